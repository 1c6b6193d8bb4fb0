package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import java.time.Duration;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.ui.weight.CustomDrawerLaoyout;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher -> welcome guide on the first run -> MainActivity with its tab bar and drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void firstRunShowsWelcomeGuideWhoseLastPageOpensMain() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertFalse(splash.isFinishing());
    ViewPager pager = (ViewPager) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(3, pager.getAdapter().getCount());
    pager.setCurrentItem(2, false);
    shadowOf(Looper.getMainLooper()).idle();
    currentPage(pager).performClick();

    assertTrue(splash.isFinishing());
    assertFalse(SpUtils.getBoolean(ConfigKeys.welcome, true));
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    assertFalse(main.isFinishing());
    RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tabs);
    assertEquals(View.VISIBLE, tabs.getVisibility());
    assertEquals(5, tabs.getChildCount());
    main.openLeftDraw();
    drawFrames(main.getWindow().getDecorView());
    assertTrue(((CustomDrawerLaoyout) main.findViewById(R.id.dl_main)).isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void laterStartGoesStraightToMain() {
    SpUtils.putBoolean(ConfigKeys.welcome, false);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertTrue(splash.isFinishing());
    assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
  }

  /** The drawer slides open on animation frames, which Robolectric does not draw by itself. */
  private static void drawFrames(View root) {
    Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      root.draw(canvas);
    }
  }

  private static View currentPage(ViewPager pager) {
    for (int i = 0; i < pager.getChildCount(); i++) {
      View page = pager.getChildAt(i);
      if (page.hasOnClickListeners()) {
        return page;
      }
    }
    throw new AssertionError("no page of the guide leads on");
  }
}
