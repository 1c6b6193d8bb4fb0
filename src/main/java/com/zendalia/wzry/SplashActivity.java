package com.zendalia.wzry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.ui.adapter.WelcomePagerAdapter;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 启动页：标记应用已启动，首次运行显示欢迎引导页（最后一页进入主界面），之后直接进入MainActivity。
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, before either branch.
        AppManager.startState = 1;
        // The default is true, so a missing key counts as a first run and shows the guide.
        if (SpUtils.getBoolean(ConfigKeys.welcome, true)) {
            ViewPager pager = new ViewPager(this);
            pager.setAdapter(new WelcomePagerAdapter(new int[]{R.drawable.welcome_1,
                    R.drawable.welcome_2, R.drawable.welcome_3}, this));
            setContentView(pager);
            // Returns without finish(), so the guide stays up; the pager's adapter receives this
            // activity.
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finished so that Back from MainActivity does not return here.
        finish();
    }
}
