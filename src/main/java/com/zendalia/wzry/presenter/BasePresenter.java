/*
 * Base for presenters that bind a view in their constructor and then follow a start, pause and
 * destroy cycle defined by subclasses.
 */
package com.zendalia.wzry.presenter;

import com.zendalia.wzry.framework.view.FragmentSelectedListener;

/**包装presenter接口*/
public abstract class BasePresenter {
    /**
     * 绑定view，一般在初始化中调用该方法
     */
    public BasePresenter(FragmentSelectedListener view) {
        // Runs before the subclass's field initializers and constructor body, so a view stored
        // here can be overwritten by a subclass field initializer.
        attachView(view);
    }
    /**
     * 绑定view，一般在初始化中调用该方法
     */
    public abstract void attachView(FragmentSelectedListener view);

    /**
     * 开始
     */
    public abstract void start();

    /**
     * 停止
     */
    public abstract void pause();

    /**
     * 销毁
     */
    public abstract void destroy();
}
