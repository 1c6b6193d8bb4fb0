/*
 * View contract for fragment screens that can also open the left drawer.
 */
package com.zendalia.wzry.presenter.drawer;

import com.zendalia.wzry.framework.view.FragmentSelectedListener;

/**
 * 管理视图
 */
public interface DrawerView extends FragmentSelectedListener {

    void openLeftDraw();

}
