/*
 * Hosts one fragment, chosen by its fully qualified class name in the class_name extra, inside
 * fl_main. FragmentLoader creates the fragment and receives the intent's extras when there are
 * any. Four detail fragments turn off swipe-back and keep the normal status bar. All other
 * fragments get a translucent status bar.
 */
package com.zendalia.wzry.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zendalia.wzry.factory.FragmentLoader;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.activity.base.BaseActivity;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentSelectedListener;
import com.zendalia.wzry.ui.fragment.HeroDetailGroupFragment;
import com.zendalia.wzry.ui.fragment.MeReplyFragment;
import com.zendalia.wzry.ui.fragment.PingLunDetailFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.NarrateDetailFragment;
import com.tencent.tmgp.sgame.gl.wx.R;

public class ReplacFragmentActivity extends BaseActivity implements FragmentSelectedListener {
    /**
     * Returned by isSwipeBackEnabled. It is cleared in initView for the four detail fragments.
     */
    private boolean swipeBackEnabled =true;
    /**
     * Fragment全类名
     */
    public static final String FRAGMENT_NAME = "class_name";

    @Override
    public int setLayouId() {
        return R.layout.activity_fragment_layout;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String className = intent.getStringExtra(FRAGMENT_NAME);


        // TextUtils.equals also accepts a null class name, which simply matches none of the four.
        if(TextUtils.equals(className, HeroDetailGroupFragment.class.getName())
                || TextUtils.equals(className, PingLunDetailFragment.class.getName())
                || TextUtils.equals(className, MeReplyFragment.class.getName())
                || TextUtils.equals(className, NarrateDetailFragment.class.getName()) ){

            swipeBackEnabled =false;
        }else {
            setStatusBarTranslucent();
        }


        // When the intent has extras, they are passed to the loader along with the class name.
        // Otherwise the fragment is built from the name alone.
        Bundle extras=intent.getExtras();
        BaseFragment fragment;
        if (extras != null) {
          fragment =FragmentLoader.getInstance().getFragment(className, extras, false);
          }else{
              fragment = FragmentLoader.getInstance().getFragment(className);
          }
          // A null result leaves fl_main empty. commitAllowingStateLoss lets the commit go through
          // even after the state has been saved.
          if(fragment != null){
              getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragment).commitAllowingStateLoss();
          }
      }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Needs API 19 or above. Older versions keep the opaque status bar.
     */
    private void setStatusBarTranslucent(){
        if (Build.VERSION.SDK_INT >= 19) {
            //状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    protected boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
