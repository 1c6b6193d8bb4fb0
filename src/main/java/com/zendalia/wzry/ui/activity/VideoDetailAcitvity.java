/*
 * Hosts a VideoDetailFragment in fl_main, created by FragmentLoader from the class name in the
 * class_name extra. The activity hands the fragment the launch source bounds and the Serializable
 * read under the ITEM key before committing it. The static startVideoActvity overloads start this
 * activity from the top activity or a given one. They put the class name and, when given, the item
 * stored under a key equal to that class name. Swipe-back is always off.
 */
package com.zendalia.wzry.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.zendalia.wzry.factory.FragmentLoader;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.mode.VideoItemBean;
import com.zendalia.wzry.ui.fragment.VideoDetailFragment;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.io.Serializable;

public class VideoDetailAcitvity extends BaseActivity {

    /**
     * Fragment全类名
     */
    public static final String FRAGMENT_NAME = "class_name";
    /**
     * Intent extra key that initView reads the VideoItemBean from.
     */
    public static String ITEM = "item";

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public int setLayouId() {
        return R.layout.activity_fragment_layout;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();

        // getSourceBounds returns null when the launching intent set no bounds.
        Rect sourceBounds = getIntent().getSourceBounds();

        String className = intent.getStringExtra(FRAGMENT_NAME);
        // The ITEM extra is null when it is absent. A value of another type makes this cast throw.
        VideoItemBean item = (VideoItemBean) intent.getSerializableExtra(ITEM);
            Bundle extras = intent.getExtras();
            VideoDetailFragment fragment;
            if (extras != null) {
                // The loaded fragment is cast to VideoDetailFragment, so class_name must name that
                // class or a subclass.
                fragment = (VideoDetailFragment) FragmentLoader.getInstance().getFragment(className, extras, false);
            } else {
                fragment = (VideoDetailFragment) FragmentLoader.getInstance().getFragment(className);
            }
            if (fragment != null) {
                // The bounds and item are set before the transaction is committed, so they are in
                // place before the fragment's lifecycle starts.
                fragment.setContentRect(sourceBounds);
                fragment.setPendingVideoItem(item);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragment).commitAllowingStateLoss();
            }

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * 以带参形式打开界面
     * @param className  传入fragment的完整包名类名
     */
    public static void startVideoActvity(String className, Serializable item) {

        // Returns quietly when there is no usable top activity. Errors while starting are only
        // printed.
        try {
            Activity activity = AppManager.getInstance().getTopActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, VideoDetailAcitvity.class);
            intent.putExtra(FRAGMENT_NAME, className);
            // The item is stored under the class name as its key. It reaches FragmentLoader
            // through the intent extras.
            intent.putExtra(className, item);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startVideoActvity(Activity activity, String className, Serializable item) {

        try {
            // Same as the overload above, but it starts from the given activity instead of the top
            // one.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, VideoDetailAcitvity.class);
            intent.putExtra(FRAGMENT_NAME, className);
            intent.putExtra(className, item);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以无参形式打开界面
     * @param className  传入fragment的完整包名类名
     */
    public static void startVideoActvity(String className) {

        // Starts the activity with only the class name extra, using the top activity if it is not
        // finishing.
        try {
            Activity activity = AppManager.getInstance().getTopActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            Intent intent = new Intent(activity, VideoDetailAcitvity.class);
            intent.putExtra(FRAGMENT_NAME, className);
            activity.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    private void setStatusBarTranslucent() {
        // Adds the translucent status bar flag on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            //状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onPause() {
        // Adds nothing beyond the base class pause.
        super.onPause();
    }
}
