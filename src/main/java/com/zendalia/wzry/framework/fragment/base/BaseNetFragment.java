/*
 * Extends the base fragment with a network-backed page: the view given to the framework is a
 * PagerManger whose success view wraps the subclass's content view. The anonymous PagerManger
 * subclass routes each of its hooks to an overridable method here and passes the raw response
 * through parseResponse. A non-null result sets dataLoaded and is posted to onDataLoaded(T) on the
 * main thread. lazyLoad starts the pager's load only while the page is visible and no data has
 * arrived, and reloadData clears that flag to fetch again.
 */
package com.zendalia.wzry.framework.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.view.PagerManger;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.view.TitleBar;

import java.util.HashMap;

public abstract class BaseNetFragment<T> extends BaseFragment {

    /**
     * Read through isLazyEnabled. When false, neither onCreateView nor setUserVisibleHint calls
     * lazyLoad, so loading happens only through reloadData or a direct lazyLoad call.
     */
    protected boolean needLazyLoad = true;
    protected Activity activity;
    private View contentView;
    private PagerManger pagerManager;
    /**
     * Set only after a response parses to a non-null value; it stops lazyLoad from loading again
     * until reloadData clears it.
     */
    private boolean dataLoaded;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (pagerManager == null) {
            // Each pager hook forwards to a method of this class: isEncrypted to isNetRequired,
            // hasNetwork to needsNetwork, hasLocalData to useCache, isAsync to isForceLoading,
            // prepareData to onRetry, and the URL and parameters to the two abstract request
            // methods.
            pagerManager = new PagerManger(getActivity()) {
                @Override
                protected boolean isEncrypted() {
                    return isNetRequired();
                }

                @Override
                protected View getSuccessView() {
                    // Built once, with the same precedence as BaseFragment: a custom view first,
                    // otherwise a positive layout id. With neither, the exception is printed and
                    // null is returned.
                    if (contentView == null) {
                        try {
                            View view = createCustomView();
                            if (view == null) {
                                int layoutId = getLayoutId();
                                if (layoutId > 0) {
                                    contentView = inflater.inflate(layoutId, container, false);
                                } else {
                                    throw new IllegalArgumentException("没有返回一个view或者没有返回一个布局id");
                                }
                            } else {
                                contentView = view;
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    return contentView;
                }

                @Override
                protected String getUrl() {
                    return getRequestUrl();
                }

                @Override
                protected void onDataLoaded(String json) {
                    try {
                        // A response equal to the literal "notnet" is dropped before parsing,
                        // which leaves the pager state and dataLoaded unchanged.
                        if (null != json && json.equals("notnet")) {
                            return;
                        }
                        Object item = null;
                        // A parser that throws is treated like one that returns null, so the page
                        // falls through to the empty state.
                        try {
                            item = parseResponse(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Activity activity = BaseNetFragment.this.getActivity();
                        // Nothing is shown once the host is gone or finishing, and dataLoaded
                        // stays false, so a later lazyLoad can try again.
                        if (activity == null||activity.isFinishing()) {
                            return;
                        }
                        if (item != null) {
                            // The flag is set before the result is posted, so a visibility change
                            // that arrives in between does not start a second load.
                            dataLoaded = true;
                            deliverResult((T) item);
                        } else {
                            // Unqualified, this resolves to the pager's own showEmpty, since this
                            // class declares none.
                            showEmpty();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean hasNetwork() {
                    return needsNetwork();
                }

                @Override
                protected boolean hasLocalData() {
                    return useCache();
                }

                @Override
                protected boolean isAsync() {
                    return isForceLoading();
                }

                @Override
                protected void prepareData() {
                    onRetry();
                }

                @Override
                protected HashMap<String, String> getParams() {
                    return getRequestParams();
                }

            };
            
			createPresenter();
            initView(contentView, savedInstanceState);
        } else {
            // On a later view creation the existing pager is reused and passed to
            // UiUtils.removeFromParent so it can be returned again. Presenter creation and
            // initView are not redone.
            UiUtils.removeFromParent(pagerManager);
        }
        pagerManager.setTitleBarVisible(isTitleEnabled());
        // setUserVisibleHint may arrive before the pager exists, and lazyLoad does nothing then
        // because pagerManager is null, so a page that is already visible is loaded here.
        if (isLazyEnabled() && getUserVisibleHint()) {
        	Logger2.log(this.getClass().getName() + "onCreateView = " + getUserVisibleHint());
            lazyLoad();
        }

        return pagerManager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.log(this.getClass().getName() + "setUserVisibleHint = " + isVisibleToUser);
        if (isLazyEnabled() && isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 初始化布局
     */
    @Override
    protected abstract void initView(View inflateView, Bundle savedInstanceState);

    @Override
    public <T extends View> T findView(int id) {
        if (contentView == null) {
            throw new IllegalArgumentException("BaseNetFragment inflateView == null");
        }
        return contentView.findViewById(id);
    }

    protected boolean needsNetwork() {
        return true;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 检测是否已经有了Presenter(数据获取和解析)
     */
    private void checkPresenter(BasePresenter presenter) {
        if (presenter == null) {
            throw new IllegalStateException("必须创建一个Presenter作为联结者");
        }
    }

    private void deliverResult(final T result) {
        Log.e("runInMainThread", "runInMainThread");
        // The typed result reaches onDataLoaded through UiUtils.runOnMainThread; an exception
        // thrown there is printed rather than propagated.
        UiUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onDataLoaded(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the pager's empty state. The next three helpers show the error, success and loading
     * states in turn, and each does nothing before onCreateView has built the pager.
     */
    protected void refreshPager() {
        if (pagerManager != null) {
            pagerManager.showEmpty();
        }
    }

    protected void pausePager() {
        if (pagerManager != null) {
            pagerManager.showError();
        }
    }

    protected void resumePager() {
        if (pagerManager != null) {
            pagerManager.showSuccess();
        }
    }

    protected void stopPager() {
        if (pagerManager != null) {
            pagerManager.showLoading();
        }
    }

    protected boolean isLazyEnabled() {
        return needLazyLoad;
    }

    /**
     * 懒加载
     */
    public void lazyLoad() {
        // All three conditions must hold. For example, after a successful load dataLoaded is true,
        // so becoming visible again does not refetch.
        if (!dataLoaded && getUserVisibleHint() && pagerManager != null) {
            pagerManager.load();
        }
    }

    @Override
    public void onDestroy() {
        UiUtils.removeFromParent(pagerManager);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The pager, not the content view, is what the framework holds as this fragment's view, so
        // it is the one passed to UiUtils.removeFromParent.
        UiUtils.removeFromParent(pagerManager);
        super.onDestroyView();
    }

    /**
     * 是否开启缓存
     */
    protected boolean useCache() {
        return true;
    }

    /**
     * 刷新数据
     */
    public void reloadData() {
        // Clearing the flag first is what lets lazyLoad pass its guard; the load still waits until
        // the page is visible and the pager exists.
        dataLoaded = false;
        lazyLoad();
    }

    public PagerManger getPagerManager() {
        return pagerManager;
    }


    public boolean isTitleEnabled() {
        return true;
    }

    public TitleBar getTitleBar() {
        // Null until onCreateView has created the pager.
        return pagerManager != null ? pagerManager.getmComTitleBar() : null;
    }

    /** 每次加载数据是否是联网状态 */
    public boolean isNetRequired() {
        return true;
    }

    /** 是否强制在子线程里面加载 */
    public boolean isForceLoading() {
        return false;
    }

    public void onRetry() {
    }

    protected abstract HashMap<String, String> getRequestParams();

    protected abstract String getRequestUrl();

    /** 数据解析 */
    protected abstract T parseResponse(String result);

    protected abstract void onDataLoaded(T result);
}
