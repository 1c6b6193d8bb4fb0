package com.zendalia.wzry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.zendalia.backend.LocalBackend;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program for a person: the launcher activity (or -Dactivity=...) and a screenshot of it.
 * Not a *Test class, so plain `mvn test` skips it; `mvn test -Dtest=LaunchApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    LocalBackend.start(); // the app's backends (stubs/), reached through the http.proxyHost/Port that pom.xml sets
    Context ctx = RuntimeEnvironment.getApplication();
    SpUtils.putBoolean(ConfigKeys.welcome, false); // a later start: the welcome guide (first run) has been seen
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
    List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
    assertTrue("a launcher activity in the manifest", !found.isEmpty());
    // -Dactivity overrides the choice; the default is the first launcher activity the package
    // manager returns.
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>)
        Class.forName(System.getProperty("activity", found.get(0).activityInfo.name));
    Activity a = Robolectric.buildActivity(cls, main).setup().get();
    // Runs posted work, including a launcher that starts the next screen and finishes itself.
    shadowOf(Looper.getMainLooper()).idle();
    // the launcher hands on to the next screen (MainActivity): follow the started activities
    Intent next;
    // Follows only while the current screen has finished and started another. It stops at the
    // first screen that stays open.
    while (a.isFinishing() && (next = shadowOf(a).getNextStartedActivity()) != null) {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
      a = Robolectric.buildActivity(nextCls, next).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
    }
    View root = a.getWindow().getDecorView();
    File png = ScreenshotUtil.write(root, a.getClass().getSimpleName());
    // A count of colours tells a drawn screen from a blank one, which needs the NATIVE graphics
    // mode set on the class.
    int colours = ScreenshotUtil.distinctColours(root);
    System.out.println("LAUNCHED " + a.getClass().getName() + " -> " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ", " + colours + " colours)");
    assertTrue("screenshot is not blank (LEGACY graphics gives 1-2 colours)", colours > 8);
  }
}
