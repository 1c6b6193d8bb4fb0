/*
 * Frame layout that stacks a loading, an error, an empty and a success view in one container and
 * shows one of them according to a PagerState, while driving a data load through subclass hooks.
 * Construction inflates the title-bar layout, builds the three state helpers and the subclass
 * success view, and shows the loading state. load() checks network and local data, then either
 * calls requestData on the calling thread or first runs prepareData on a pooled thread and posts
 * requestData to the application handler. Request callbacks set the state and post refreshView,
 * which hides all four views and shows the one for that state.
 */
package com.zendalia.wzry.framework.view;

import static com.zendalia.wzry.framework.view.PagerManger.PagerState.STATE_EMPTY;
import static com.zendalia.wzry.framework.view.PagerManger.PagerState.STATE_ERROR;
import static com.zendalia.wzry.framework.view.PagerManger.PagerState.STATE_LOADING;
import static com.zendalia.wzry.framework.view.PagerManger.PagerState.STATE_SUCCESS;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.utils.UrlUtil;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public abstract class PagerManger extends FrameLayout {

    public enum PagerState {
        /**
         * getValue exposes the int values 0 to 3; refreshView switches on the constants, not on
         * these numbers.
         */
        STATE_LOADING(0), STATE_SUCCESS(1), STATE_ERROR(2), STATE_EMPTY(3);
        private int value;

        private PagerState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Starts as loading, so the first refreshView in initViews shows the loading view; request
     * callbacks and posted runnables write it later.
     */
    private PagerState state = STATE_LOADING;

    private TitleBar titleBar;
    private View titleBarView;
    private View bannerView;
    public View loadingView;
    private View errorView;
    private View emptyView;
    private View successView;
    private PagerBaseView loadingHelper;
    private PagerBaseView errorHelper;
    private PagerBaseView emptyHelper;

    private final Context pageContext;

    public PagerManger(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pageContext = getContext();
        // initViews runs during construction and calls the abstract getSuccessView before subclass
        // fields are initialized.
        initViews();
    }

    public Context getPageContext() {
        return pageContext;
    }

    public PagerManger(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerManger(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Exceptions from laying out or measuring children are printed instead of propagating.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        try {
            // 1 提供Titlebar、TitleBanner、FrameLayout(放各个状态View的容器)
            View view = LayoutInflater.from(getContext()).inflate(R.layout.base_view_layout, this, true);
            // One match-parent params object is shared by all four state views, which overlap in
            // the container.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ViewGroup vgContainer = (ViewGroup) view.findViewById(R.id.fl_base_content);
            // 2 Titlebar部分初始化
            initTitleBar(view);
            // 3 加载状态初始化
            loadingHelper = new LoadingPagerView(this);
            errorHelper = new ErrorPagerView(this);
            emptyHelper = new EmptyPagerView(this);

            // 4 容器添加4中状态View
            if (loadingView == null) {
                loadingView = loadingHelper.getView();
            }
            vgContainer.addView(loadingView, layoutParams);

            if (errorView == null) {
                errorView = errorHelper.getView();
            }
            vgContainer.addView(errorView, layoutParams);

            if (emptyView == null) {
                emptyView = emptyHelper.getView();
            }
            vgContainer.addView(emptyView, layoutParams);

            if (successView == null) {
                successView = getSuccessView();
            }
            // A null success view throws here; the catch prints it and skips the rest of
            // initViews, including the first refreshView.
            if (successView == null) {
                throw new IllegalArgumentException("加载成功页面的方法必须实现getSuccessView()");
            }
            vgContainer.addView(successView, layoutParams);

            // 5 根据刚才状态State显示Pager
            refreshView();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached pool used only by startLoad for the asynchronous prepare step; idle threads are
     * reused and a new one is made when none is free.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    private void initTitleBar(View view) {
        // 1 获取Title view，给子布局了解依据
        titleBar = new TitleBar(view);
        titleBarView = titleBar.getTitleBarView();
        // 2获取Banner view，给子布局了解依据
        bannerView = view.findViewById(R.id.vv_base_banner);
    }

    //********************************************************************************
    // 步骤1： 外部调用PagerManger的load方法加载 PagerManger
    //********************************************************************************
    public void load() {
        try {
            // With network, a true hasLocalData runs startLoad with the current state; otherwise
            // the success view is shown first and startLoad runs after it.
            if (hasNetwork()) {
                if (hasLocalData()) {
                    startLoad();// 异步加载数据
                } else {
                    state = STATE_SUCCESS;
                    refreshView();
                    startLoad();// 异步加载数据                
                }
            } else {
                // Without network, after 100 ms the success view is shown and onDataLoaded
                // receives the literal "notnet" in place of response text, so subclasses see that
                // string.
                UiUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        state = STATE_SUCCESS;
                        onDataLoaded("notnet");
                        refreshView();
                    }
                }, 100);
            }
        } catch (Exception e) {
            // Exceptions thrown synchronously, including requestData's IllegalArgumentException on
            // the non-async path, are printed here.
            e.printStackTrace();
        }
    }

    protected abstract boolean hasLocalData();
    public abstract boolean hasNetwork();
    //********************************************************************************
    // 步骤2： 根据状态是否为异步加载，创建FutureTask或者调用requestData()
    //********************************************************************************
    private void startLoad() {
        // Async: prepareData runs on the pool and requestData follows through onPrepared. Sync:
        // requestData runs on the calling thread.
        if (isAsync()) {
            executor.submit(createLoadTask());
        } else {
            requestData();
        }
    }

    protected abstract boolean isAsync();

    //********************************************************************************
    // 步骤3： 组装参数， 异步请求接口返回数据（onReuestSuccess中根据数据跟解析结果显示相应页面）
    //********************************************************************************
    private void requestData() {
        //4 获取URL
        String url = getUrl();
        // An empty URL throws. isEncrypted both decides whether common parameters are added to the
        // URL and is passed to RequestTask.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("getUrl() == 空");
        } else {
            //5 为url添加Common参数
            if (isEncrypted()) {
                url = UrlUtil.appendCommonParams(url);
            }
        }

        //6 请求数据
        RequestTask requestTask = new RequestTask(isEncrypted(), url);
        requestTask.setParams(getParams());
        requestTask.setListener(new RequestListener() {

            @Override
            public void onReuestSuccess(int resultCode, final String result) {
                //7 更新状态，返回数据给子类实现
                state = resolveState(result);
                // state was just set by resolveState with a String, so the List branch does not
                // apply: non-null text, even empty, gives STATE_SUCCESS and null gives
                // STATE_ERROR. onDataLoaded runs on the callback's thread before the view switch
                // is posted.
                onDataLoaded(result);
                //8 刷新view， 显示状态对应到其的View
                CommonUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }

            @Override
            public void onReuestError(int resultCode, String result) {
                // Any request error shows the error view, whose retry button calls load again.
                state = STATE_ERROR;
                CommonUtils.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }
        });
        requestTask.process();
    }

    //********************************************************************************
    // 步骤2.1： 异步加载中，创建FutureTask，prepareData()完成后回调onPrepared()，为true时执行步骤3
    //********************************************************************************


    private FutureTask createLoadTask() {
        // call always returns true, so onPrepared receives true whenever prepareData returns
        // normally.
        FutureTask futureTask = new FutureTask<Boolean>(new PrepareCallable() {
            //9 同步线程方法
            @Override
            public Object call() throws Exception {
                prepareData();
                return true;
            }
        }) {
            @Override
            protected void done() {
                // done() runs once call finishes or the task is cancelled, so get does not wait
                // here.
                try {

                    boolean isSuccess = (boolean) this.get();
                    // 准备完成回调
                    onPrepared(isSuccess);

                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    // An exception from prepareData is wrapped in a RuntimeException thrown from
                    // done(), and interruption and cancellation are dropped; in all three cases
                    // onPrepared is not called and no request is made.
                    throw new RuntimeException("子线程准备出错", e.getCause());
                } catch (CancellationException e) {
                }
            }
        };
        return futureTask;
    }


    /**
     * Empty Callable base used only to build the task in createLoadTask.
     */
    private abstract static class PrepareCallable<T> implements Callable<T> {

    }

    private void onPrepared(boolean isSuccess) {
        // Posts requestData to the application handler, so the request starts from that handler's
        // thread rather than the pool thread.
        if (isSuccess) {
            MyApplication.getMyHanlder().post(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            });
        }
    }

    //********************************************************************************
    // 步骤2.2： 子线程中调用同步方法prepareData()
    //********************************************************************************
    protected abstract void prepareData();

    //********************************************************************************
    // 步骤3.1： 返回请求的URL
    //********************************************************************************
    protected abstract String getUrl();

    //********************************************************************************
    // 步骤3.2： 返回是否使用Common参数
    //********************************************************************************
    protected abstract boolean isEncrypted();

    //********************************************************************************
    // 步骤3.3： 返回请求的参数名-值
    //********************************************************************************
    protected abstract HashMap<String, String> getParams();

    //********************************************************************************
    // 步骤3.4： 返回请求数据结果的状态
    //********************************************************************************
    protected PagerState resolveState(Object result) {
        // Default mapping: null or an empty List gives STATE_ERROR, and a non-empty List or any
        // other object gives STATE_SUCCESS. It never returns STATE_EMPTY, which only showEmpty or
        // setCurrenState set.
        if (result != null) {
            if (result instanceof List) {
                List list = (List) result;
                if (list.size() == 0) {
                    return STATE_ERROR;
                } else {
                    return STATE_SUCCESS;
                }
            } else {
                return STATE_SUCCESS;
            }
        } else {
            return STATE_ERROR;
        }
    }

    //********************************************************************************
    // 步骤3.5： 数据返回后执行该方法，返回请求的结果
    //********************************************************************************
    protected abstract void onDataLoaded(String result);

    //********************************************************************************
    // 步骤4： 根据请求情况设置状态对应的View的Visiable
    //********************************************************************************
    public void refreshView() {
        // Hides all four views first so only the state's view is visible afterwards; a null view,
        // as when initViews stopped early, sends control to the catch, which prints and skips the
        // rest.
        try {
            loadingView.setVisibility(GONE);
            successView.setVisibility(GONE);
            errorView.setVisibility(GONE);
            emptyView.setVisibility(GONE);

            switch (state) {
                case STATE_LOADING:
                    loadingView.setVisibility(VISIBLE);
                    break;
                case STATE_SUCCESS:
                    //10 加载成功，返回成功的View
                    successView.setVisibility(VISIBLE);
                    break;
                case STATE_ERROR:
                    errorView.setVisibility(VISIBLE);
                    break;
                case STATE_EMPTY:
                    emptyView.setVisibility(VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //********************************************************************************
    // 步骤4.1 提供开发者手动转换状态的方法
    //********************************************************************************
    public void showEmpty() {
        // Unlike the other show methods, the state change and refresh are deferred through
        // CommonUtils.post; the others act at once on the calling thread.
        try {
            CommonUtils.post(new Runnable() {
                @Override
                public void run() {
                    state = STATE_EMPTY;
                    refreshView();
                }
            });
        } catch (Exception e) {            e.printStackTrace();
        }
    }

    public void showLoading() {
        state = STATE_LOADING;
        refreshView();
    }

    public void showSuccess() {
        state = STATE_SUCCESS;
        refreshView();
    }

    public void showError() {
        state = STATE_ERROR;
        refreshView();
    }

    public void setCurrenState(PagerState state) {
        // Only stores the state; call refreshView to show it.
        this.state = state;
    }

    protected abstract View getSuccessView();

    //Getters
    public TitleBar getmComTitleBar() {
        return titleBar;
    }

    //Setters
    public void setTitleBarVisible(boolean visible) {
        if (visible) {
            // Hiding uses GONE, so the title bar gives up its space.
            titleBarView.setVisibility(VISIBLE);
        } else {
            titleBarView.setVisibility(GONE);
        }
    }

    public View getmVVBaner() {
        return bannerView;
    }
}
