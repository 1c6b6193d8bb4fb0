/*
 * Base for a screen section built from a layout resource. The constructor inflates getLayoutId()
 * against the given activity into rootView with no parent, subclasses reach child views through
 * findView, and they fill them in bindData. getLayoutId is called from the constructor before
 * subclass fields are initialized, so it must not depend on them.
 */
package com.zendalia.wzry.framework.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseView {
    public View rootView;
    private Activity activity;
    private Bundle bundle;

    public BaseView(Activity activity) {
        this.activity = activity;
        rootView = View.inflate(this.activity, getLayoutId(), null);
    }

    public View getRootView() {
        return rootView;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * inflate出来的view中找到对应子view
     */
    public <T extends View> T findView(final int resId) {

        final View view = rootView;
        if (view == null) {
            throw new IllegalArgumentException("BaseView inflateView == null");
        }
        T v = (T) view.findViewById(resId);
        return v;
    }

    public abstract int getLayoutId();


    public abstract View createView();

    /**
     * 初始化界面数据
     */
    public abstract void bindData(Context context, Object obj);


    public Activity getActivity() {
        return activity;
    }
}
