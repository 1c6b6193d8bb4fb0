package com.zendalia.wzry.ui.back;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 支持从左边缘侧滑返回的Activity
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs in onPostCreate, not onCreate, so the subclass's setContentView has already placed
        // the content that attachToActivity moves into the layout.
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * 打开或关闭侧滑返回
     */
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * 子类可重写，返回false时不能侧滑返回
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
