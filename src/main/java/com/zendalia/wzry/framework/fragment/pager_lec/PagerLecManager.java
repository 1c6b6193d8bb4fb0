/*
 * Wraps a page in a shell made of a title bar and a content area with four stacked children:
 * loading, error, empty, and a success view supplied by the subclass. Only one child is shown at a
 * time. Construction inflates the shell and the three fixed views, asks the subclass for its
 * success view, then calls updateView with the starting success state. Callers switch views with
 * the show methods, which set the shared state field and call updateView, or with setCurrenState
 * followed by their own updateView call.
 */
package com.zendalia.wzry.framework.fragment.pager_lec;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.common.core.utils.DensityUtils;
import base.common.core.widget.TitleBar;

import com.zendalia.wzry.R;

/**
 * 页面状态管理类，管理页面的状态,本类最终目的是对界面进行管理和控制
 *
 */

public abstract class PagerLecManager extends FrameLayout {

    /**
     * 当前页面状态
     **/
    public PagerState state = PagerState.STATE_SUCCESS;
    /**
     * Field initializers run right after the super constructor returns and before initView, so
     * this is already set when initView reads it.
     */
    public final Context context = getContext();
    public View loadingView;
    public View successView;
    public View errorView;
    public View emptyView;
    /**
     * 公用的Titlebar
     **/
    public TitleBar titleBar;
    public View mTitlebarView;

    public PagerLecManager(Context context) {
        this(context, null);
    }

    public PagerLecManager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PagerLecManager(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView calls the abstract getSuccessView from here, during construction, so a
        // subclass's own field initializers and constructor body have not yet run when it is
        // called.
        initView();

    }

    /**
     * Static route to the context field, used by the error button's click handler below.
     */
    public static Context getManagerContext(PagerLecManager pagerManager) {
        return pagerManager.context;
    }

    private void initView() {

        try {
            // With attachToRoot true, inflate returns this manager itself, so root is this view
            // and the lookups below search the inflated shell.
            View root = LayoutInflater.from(getContext()).inflate(R.layout.base_view_layout, this, true);
            // One params object is shared by all four children, and each child fills the whole
            // content area.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ViewGroup mFlContent = (ViewGroup) root.findViewById(R.id.fl_base_content);
            initTitleBar(root);//初始化TitlBar
            /**添加加载页面loadingView**/
            loadingView = LayoutInflater.from(context).inflate(R.layout.pager_loading, null);
            errorView = LayoutInflater.from(context).inflate(R.layout.pager_error, null);
            emptyView = LayoutInflater.from(context).inflate(R.layout.pager_empty, null);

            // The three fixed views go in before the success view, but updateView hides every
            // child first, so stacking order never decides what shows.
            mFlContent.addView(loadingView, layoutParams);
            mFlContent.addView(errorView, layoutParams);
            mFlContent.addView(emptyView, layoutParams);
            /**设置按钮点击事件**/
            TextView bt = (TextView) errorView.findViewById(R.id.tv_set_internet);
            bt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The settings screen opens only when a context exists; any failure to
                        // start it is printed and ignored.
                        if (PagerLecManager.getManagerContext(PagerLecManager.this) != null) {
                            Intent intent = new Intent(
                                    Settings.ACTION_SETTINGS);
                            PagerLecManager.getManagerContext(PagerLecManager.this).startActivity(
                                    intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /**添加加载成功页面**/
            if (successView == null)
                successView = getSuccessView();
            // A null from getSuccessView makes this throw, and the catch at the end of initView
            // prints it. The constructor still returns, but no success view is added and
            // updateView is not reached.
            if (successView == null) {
                throw new IllegalArgumentException("加载成功页面的方法必须实现getSuccessView()");
            }
            //加载成功的layout，由getSuccessView的返回值提供
            mFlContent.addView(successView, layoutParams);
            // state starts as STATE_SUCCESS, so a new page shows its success view with the other
            // three hidden.
            updateView();
        } catch (IllegalArgumentException illegal) {
            illegal.printStackTrace();
        }
    }

    /**
     * 加载成功的界面，由子类实现
     */
    public abstract View getSuccessView();

    /**
     * 显示加载空信息的UI
     */
    public void showEmptyView() {

        try {
            // Unlike the other show methods, this one hands the state change and refresh to
            // DensityUtils.runOnUiThread instead of doing them on the calling thread.
            DensityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    state = PagerState.STATE_EMPTY;
                    updateView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络连接失败，显示网络连接失败的UI
     */
    public void showError() {
        state = PagerState.STATE_ERROR;
        updateView();
    }

    /**
     * 加载中，显示加载的UI
     */
    public void showLoading() {
        state = PagerState.STATE_LOADING;
        updateView();
    }

    /**
     * 根据当前状态显示对应的界面
     */
    public void updateView() {
        // Hides all four views, then reveals the one matching state's number; for STATE_ERROR,
        // value 2 selects errorView. A value outside 0 to 3 leaves every view hidden. Any
        // exception, such as from a child that is still null, is printed and the method returns.
        try {
            loadingView.setVisibility(View.GONE);
            successView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            switch (state.getValue()) {
                case 0:
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    successView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    errorView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    emptyView.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载成功时，显示成功的UI
     */
    public void showSuccess() {
        state = PagerState.STATE_SUCCESS;
        updateView();
    }

    public Context getPageContext() {
        return context;
    }

    public TitleBar getmComTitleBar() {
        return titleBar;
    }

    /**
     * mTitlebarView is set in initTitleBar during construction, so this works once the shell has
     * been inflated.
     */
    public void setTitleBarVisible(boolean isVisible) {
        if (isVisible) {
            mTitlebarView.setVisibility(VISIBLE);
        } else {
            mTitlebarView.setVisibility(GONE);
        }
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar(View root) {
        titleBar = new TitleBar(root);
        mTitlebarView = titleBar.getTitleView();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前的显示状态，不刷新界面
     *
     * @param state 页面当前状态
     */
    public void setCurrenState(PagerState state) {
        // Only stores the state; the screen changes on the next updateView or show call.
        this.state = state;
    }

    public enum PagerState {
        /**
         * These numbers are the cases updateView switches on, so changing one means changing the
         * matching case there.
         */
        STATE_LOADING(0), STATE_SUCCESS(1), STATE_ERROR(2), STATE_EMPTY(3);
        public int value;

        PagerState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

}
