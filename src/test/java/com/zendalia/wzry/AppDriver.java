package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.backend.LocalBackend;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Drives the app the way a user does: from the launcher, through the screens each one opens, with the
 * local backend (stubs/) answering the app's hosts through the proxy setting that pom.xml gives the test JVM.
 */
final class AppDriver {
  private AppDriver() {
  }

  /** A later start (the welcome guide was seen): launcher -> MainActivity. */
  static MainActivity startMain() throws Exception {
    LocalBackend.start();
    SpUtils.putBoolean2(ConfigKeys.welcome, false);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    MainActivity main = (MainActivity) next(splash);
    settle();
    return main;
  }

  /** Builds the activity that {@code from} started last (as the system would) and lets it load. */
  static Activity next(Activity from) throws Exception {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    settle();
    return activity;
  }

  /** Lets the main looper run while background requests to the local backend finish; draws frames for animations. */
  static void settle() throws InterruptedException {
    for (int i = 0; i < 30; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
  }

  /** Draws the window a few times: Robolectric draws no frames by itself, and scrollers/drawers move on frames. */
  static void drawFrames(Activity activity) {
    View root = activity.getWindow().getDecorView();
    Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      root.draw(canvas);
    }
  }

  /** The shown view whose text is exactly {@code text}, or null. */
  static TextView findText(View root, String text) {
    if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
      return (TextView) root;
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        TextView found = findText(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  static TextView findText(Activity activity, String text) {
    return findText(activity.getWindow().getDecorView(), text);
  }

  /** Taps the shown text (or the nearest clickable parent of it). */
  static void tapText(Activity activity, String text) throws InterruptedException {
    View view = findText(activity, text);
    assertNotNull("no shown text '" + text + "'", view);
    while (!view.isClickable() && view.getParent() instanceof View) {
      view = (View) view.getParent();
    }
    assertEquals(true, view.performClick());
    settle();
  }
}
