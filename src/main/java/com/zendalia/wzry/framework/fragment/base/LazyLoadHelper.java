package com.zendalia.wzry.framework.fragment.base;

import android.support.v4.app.Fragment;

/**
 * 懒加载辅助类：把Fragment的resume/pause状态和ViewPager设置的UserVisibleHint合并成一个
 * "对用户可见"的状态，状态变化时回调onVisibilityChanged。
 */
public class LazyLoadHelper {

    /**
     * Fragment实现此接口，由LazyLoadHelper回调
     */
    public interface LazyVisibleCallback {
        /** 是否已经对用户可见过一次 */
        boolean isLoaded();

        /** 设置当前是否对用户可见 */
        void setLazyVisible(boolean visible);

        /** 当前是否对用户可见 */
        boolean isVisibleLazy();

        /** 直接调用Fragment自身的setUserVisibleHint，不再经过LazyLoadHelper */
        void setUserVisibleHintCompat(boolean isVisibleToUser);

        /**
         * 可见状态变化
         *
         * @param visible      当前是否可见
         * @param firstVisible 是否第一次变为可见
         */
        void onVisibilityChanged(boolean visible, boolean firstVisible);
    }

    private final Fragment fragment;
    private final LazyVisibleCallback callback;
    /** 最近一次通知出去的可见状态 */
    private boolean lazyVisible;
    /** 是否已经可见过 */
    private boolean loaded;

    public LazyLoadHelper(Fragment fragment, LazyVisibleCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * 视图创建完成时按当前状态同步一次（此时尚未resume，通常为不可见）
     */
    public void onActivityCreated() {
        setLazyVisible(isVisibleNow());
    }

    public void onResume() {
        setLazyVisible(isVisibleNow());
    }

    public void onPause() {
        // Pausing always reports invisible, whatever the hint says.
        setLazyVisible(false);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before resume, the hint is only stored by the fragment. onResume reads it later through
        // isVisibleNow.
        if (fragment.isResumed()) {
            setLazyVisible(isVisibleNow());
        }
        // 父Fragment的可见性变化同步给已添加的子Fragment
        if (fragment.getActivity() != null && fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                // Only resumed children are updated here. The others sync when they resume.
                if (child instanceof LazyVisibleCallback && child.isResumed()) {
                    LazyVisibleCallback childCallback = (LazyVisibleCallback) child;
                    // A child is visible only when the parent's new hint and the child's own hint
                    // are both true.
                    childCallback.setLazyVisible(isVisibleToUser && child.getUserVisibleHint());
                }
            }
        }
    }

    /**
     * 已resume、UserVisibleHint为true，且父Fragment（如果有）也可见
     */
    private boolean isVisibleNow() {
        Fragment parent = fragment.getParentFragment();
        return fragment.isResumed() && fragment.getUserVisibleHint()
                && (parent == null || parent.getUserVisibleHint());
    }

    public boolean isVisibleLazy() {
        return lazyVisible;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 状态有变化时才回调，第一次变为可见时firstVisible为true
     */
    public void setLazyVisible(boolean visible) {
        // Repeated calls with the same value are ignored, so onVisibilityChanged fires once per
        // change.
        if (lazyVisible == visible) {
            return;
        }
        lazyVisible = visible;
        // loaded never resets, so firstVisible is true on only the first change to visible.
        boolean firstVisible = visible && !loaded;
        if (visible) {
            loaded = true;
        }
        callback.onVisibilityChanged(visible, firstVisible);
    }
}
