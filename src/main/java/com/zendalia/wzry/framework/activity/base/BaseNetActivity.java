/*
 * Base for activities whose screen is filled from a network request. BaseActivity.onCreate calls
 * createContentView, which builds a PagerManger whose hooks delegate to this class's abstract and
 * overridable methods, and which starts a load right away when autoLoad holds. A raw response goes
 * through parseResponse: a non-null result marks the data as loaded and reaches the subclass's
 * onDataLoaded through the application's handler, while a null result or a parse exception posts
 * the empty state instead. The dataLoaded flag makes loadData do nothing after a success until
 * freshData clears it.
 */
package com.zendalia.wzry.framework.activity.base;

import android.view.LayoutInflater;
import android.view.View;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.view.PagerManger;
import com.zendalia.wzry.utils.UiUtils;

import java.util.HashMap;

/**
 * 和网络相关的activity的基类，必须给予开发者一个使用pageManger的option.
 */
public abstract class BaseNetActivity<T> extends BaseActivity {

    private PagerManger pagerManager;
    private boolean dataLoaded;
    /**
     * Set when the page manager asks for its success view; null before that.
     */
    private View layoutView;
    /**
     * Read during onCreate, so a subclass must change it in a field initializer or in
     * onAfterCreate for it to affect the first load.
     */
    protected boolean autoLoad = true;

    @Override
    protected View createContentView() {
        // The manager is built once per activity; on a later call it is detached from its current
        // parent so it can be returned as content again.
        if (pagerManager == null) {
            pagerManager = new PagerManger(this) {
                @Override
                protected boolean isEncrypted() {
                    return isZendaliaUri();
                }

                @Override
                protected View getSuccessView() {
                    if (setLayouId() > 0) {
                        layoutView = LayoutInflater.from(BaseNetActivity.this)
                                .inflate(setLayouId(), null);
                        return layoutView;
                    }
                    // A layout id of 0 or less is an error here, since that layout is the success
                    // view.
                    throw new IllegalArgumentException("没有返回一个布局id");
                }

                @Override
                protected String getUrl() {
                    return setUrl();
                }

                @Override
                protected void onDataLoaded(String result) {
                    T parsed = null;
                    try {

                        // A parse exception is printed and treated like a null result.
                        parsed = parseResponse(result);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (parsed != null) {
                        dataLoaded = true;
                        postResult(parsed);
                    } else {
                        onLoadFailed();
                    }
                }

                @Override
                protected HashMap<String, String> getParams() {
                    return BaseNetActivity.this.getRequestParams();
                }

                @Override
                public boolean hasNetwork() {
                    // Network is always reported as available.
                    return true;
                }

                @Override
                protected boolean hasLocalData() {
                    return useCache();
                }

                @Override
                protected boolean isAsync() {
                    return setIsPreExeture();
                }

                @Override
                protected void prepareData() {
                    doInBackgrounde();
                }
            };
        } else {
            UiUtils.removeFromParent(pagerManager);
        }
        // Title bar visibility is applied on every call, whether the manager is new or reused.
        pagerManager.setTitleBarVisible(setIsShowTitle());

        if (isAutoLoad()) {
            // Loading starts before the returned view is placed in the window.
            loadData();
        }

        return pagerManager;
    }

    private void onLoadFailed() {
        // Posted through the application's handler, like successful results.
        MyApplication.getMyHanlder().post(new Runnable() {
            @Override
            public void run() {
                showEmptyState();
            }
        });
    }

    private void postResult(final T parsed) {
        MyApplication.getMyHanlder().post(new Runnable() {
            @Override
            public void run() {
                onDataLoaded(parsed);
            }
        });
    }

    public void loadData() {
        // Does nothing after a successful parse, or before the manager exists.
        if (!dataLoaded && pagerManager != null)
            pagerManager.load();
    }

    public void freshData() {
        dataLoaded = false;
        loadData();
    }

    /**
     * 根据是否自动调用而区分，如果调用者想要自己控制数据请求，则返回false
     */
    protected boolean isAutoLoad() {
        return this.autoLoad;
    }

    public View getLayoutView() {
        return layoutView;
    }

    protected void showEmptyState() {
        if (pagerManager != null) {
            // Same effect as showEmptyView.
            pagerManager.showEmpty();
        }
    }

    protected void showEmptyView() {
        if (pagerManager != null) {
            pagerManager.showEmpty();
        }
    }

    protected void showErrorView() {
        if (pagerManager != null) {
            pagerManager.showError();
        }
    }

    protected void hideLoading() {
        if (pagerManager != null) {
            // Switches to the success view, which lets a subclass leave the loading state itself.
            pagerManager.showSuccess();
        }
    }

    protected abstract T parseResponse(String result);

    protected abstract void onDataLoaded(T data);

    protected abstract HashMap<String, String> getRequestParams();

    public abstract String setUrl();

    /**
     * （提供可替换的视图）loading
     */
    protected View getLoadingView() {
        return null;
    }

    /**
     * 错误界面
     */
    protected View getErrorView() {
        return null;
    }

    /**
     * 空界面
     */
    protected View getEmptyView() {
        return null;
    }

    /**
     * 是否使用本地缓存
     */
    protected boolean useCache() {
        return true;
    }

    public boolean isZendaliaUri() {
        return true;
    }

    /**
     * 是否显示TitleBaView
     */
    public boolean setIsShowTitle() {
        return true;
    }


    /**
     * 子类想要加载前期预加数据可重写此来决定是否需要异步
     */
    public boolean setIsPreExeture() {
        return false;
    }

    /**
     * preData
     */
    public void doInBackgrounde() {

    }

}
