/*
 * Base for the state views that PagerManger shows. The constructor calls createView once and keeps
 * the result, and getView throws IllegalArgumentException if that result was null. createView runs
 * before subclass field initializers, so it may only use its argument.
 */
package com.zendalia.wzry.framework.view;

import android.view.View;

public abstract class PagerBaseView {
    private final View view;

    public PagerBaseView(PagerManger pagerManger) {
        view = createView(pagerManger);
    }


    public View getView() {
        if (view == null) {
            throw new IllegalArgumentException("PagerBaseView的initView（）方法返回的view为空");
        }
        return view;
    }

    //********************************************************************************
    // 由子类创建状态对应的View
    //********************************************************************************
    public abstract View createView(PagerManger pagerManger);

}
