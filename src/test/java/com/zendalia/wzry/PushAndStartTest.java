package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.backend.LocalBackend;
import com.zendalia.wzry.content.updata.HjAppDownload;
import com.zendalia.wzry.content.updata.HjAppUpdateChecker;
import com.zendalia.wzry.push.IntentService;
import com.zendalia.wzry.push.PushReceiver;
import com.zendalia.wzry.ui.activity.DetailActivity;
import com.zendalia.wzry.ui.activity.ReturnActivity;
import com.zendalia.wzry.ui.activity.VideoDetailAcitvity;
import com.zendalia.wzry.ui.fragment.VideoDetailFragment;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.ConfigLoader;
import com.zendalia.wzry.utils.SpUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the system and the start run: a Getui push opens its page, the start reports activation and finds and
 * downloads a newer version, and the return splash shows when the app comes back to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndStartTest {

  /** A new install: no push waiting, no update check yet; the app's singletons start with its process. */
  @Before
  public void newInstall() throws Exception {
    SpUtils.remove(ConfigKeys.push);
    ConfigLoader.enabled = false;
    ConfigLoader.initialized = false;
    SpUtils.putLong(ConfigKeys.lastRequestUpdate, 0);
    SpUtils.putBoolean(ConfigKeys.firstShowLogo, false);
    for (String[] single : new String[][] {{HjAppUpdateChecker.class.getName(), "sUpdateChecker"},
        {HjAppDownload.class.getName(), "download"}}) {
      Field field = Class.forName(single[0]).getDeclaredField(single[1]);
      field.setAccessible(true);
      field.set(null, null);
    }
    LocalBackend.start().received.clear();
  }

  /**
   * Getui hands a pass-through message to the app's push service, or by the manifest's broadcast route to
   * push.PushReceiver; the user then comes back to the main screen.
   */
  private static void push(MainActivity main, String json, boolean byBroadcast) throws Exception {
    Intent message = new Intent().putExtra("action", 10001).putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
    if (byBroadcast) {
      new PushReceiver().onReceive(main, message);
    } else {
      Robolectric.buildService(IntentService.class, message).create().startCommand(0, 1);
    }
    AppDriver.settle();
    AppDriver.leaveAndReturn(main);
  }

  private List<String> received(String report) throws Exception {
    List<String> found = new ArrayList<>();
    for (String r : LocalBackend.start().received) {
      if (r.startsWith(report + " ")) {
        found.add(r);
      }
    }
    return found;
  }

  @Test
  public void pushedArticleOpensItsPageOnce() throws Exception {
    MainActivity main = AppDriver.startMain();
    push(main, "{\"type\":1,\"type_id\":\"10001\",\"title\":\"新赛季开启：峡谷地形调整一览\"}", false);
    DetailActivity detail = (DetailActivity) AppDriver.next(main);
    WebView page = AppDriver.find(detail.getWindow().getDecorView(), WebView.class);
    assertTrue(AppDriver.renderPage(page).contains("新赛季开启：峡谷地形调整一览"));
    AppDriver.leaveAndReturn(main);
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void aVideoPushedByBroadcastOpensItsVideoPage() throws Exception {
    MainActivity main = AppDriver.startMain();
    push(main, "{\"type\":2,\"type_id\":\"20001\",\"title\":\"新赛季打野路线教学\"}", true);
    VideoDetailAcitvity video = (VideoDetailAcitvity) AppDriver.next(main);
    RecyclerView list = (RecyclerView) video.findViewById(R.id.lv_com_recycle_new);
    assertNotNull(AppDriver.scrollToText(list, "新赛季打野路线教学"));
  }

  /** A video page that the splash's link opens goes on to the main screen at back, and stays at another key. */
  @Test
  public void aPageOpenedFromTheSplashLeavesForTheMainScreenAtBackOnly() throws Exception {
    MainActivity main = AppDriver.startMain();
    ConfigLoader.initialized = true;  // as the splash's link sets it before it opens the page
    VideoDetailAcitvity.startVideoActvity(main, VideoDetailFragment.class.getName(), "20001");
    Activity video = AppDriver.next(main);
    video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    assertFalse(video.isFinishing());
    video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(video.isFinishing());
    assertEquals(MainActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
  }

  /** The first start reports activation; the next one finds version 2.0.1, and "升级" downloads it for the installer. */
  @Test
  public void startReportsActivationThenFindsAndDownloadsANewerVersion() throws Exception {
    AppDriver.startMain();
    assertEquals(1, received("activate").size());
    assertNull(ShadowDialog.getLatestDialog());

    AppDriver.startMain();
    assertEquals(1, received("activate").size());
    assertEquals(1, received("checkupdate").size());
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    View content = dialog.getWindow().getDecorView();
    assertNotNull(AppDriver.findText(content, "v2.0.1"));
    assertNotNull(AppDriver.findText(content, "修复视频播放卡顿"));
    content.findViewById(R.id.tv_update_btn_text_yes).performClick();
    Intent install = null;
    for (int i = 0; i < 10 && install == null; i++) {  // the download runs on its own thread
      AppDriver.settle();
      install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals("content", install.getData().getScheme());  // a file's own path would be refused by the installer from Android 7
    try (InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
      assertEquals("2.0.1", new BufferedReader(new InputStreamReader(apk, StandardCharsets.UTF_8)).readLine());
    }

    AppDriver.startMain();
    assertEquals("one check a day", 1, received("checkupdate").size());
  }

  /** The user leaves the app (home key) and comes back: the splash shows its own image (no ad) and closes itself. */
  @Test
  public void comingBackShowsTheReturnSplashWhichCloses() throws Exception {
    SpUtils.putBoolean(ConfigKeys.welcome, false);
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
    ActivityController<MainActivity> main =
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
    splash.pause().stop().destroy();
    AppDriver.settle();
    assertNull(shadowOf(main.get()).getNextStartedActivity());
    // turning the phone recreates the screen without leaving the app
    main.recreate();
    AppDriver.settle();
    assertNull(shadowOf(main.get()).getNextStartedActivity());

    main.pause().saveInstanceState(new Bundle()).stop();
    main.restart().resume();
    ReturnActivity back = (ReturnActivity) AppDriver.next(main.get());
    assertFalse(MyApplication.showAd);
    ImageView image = (ImageView) back.findViewById(R.id.iv_splash);
    assertEquals(R.drawable.splash_new_style, shadowOf(image.getDrawable()).getCreatedFromResId());
    assertEquals(View.GONE, back.findViewById(R.id.tv_skip_splash).getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue(back.isFinishing());
  }

  /** The app crashes: its handler stores the report and exits the app; the next start sends it, the one after does not. */
  @Test
  public void aStoredCrashIsSentAtTheNextStartAndNotAgain() throws Exception {
    MainActivity main = AppDriver.startMain();
    System.setSecurityManager(new SecurityManager() {  // the handler ends with System.exit, which would end the tests
      @Override
      public void checkPermission(Permission permission) {
      }

      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("峡谷崩溃"));
    } finally {
      System.setSecurityManager(null);
    }
    assertTrue(main.isFinishing());
    assertTrue(received("apkcrash").isEmpty());

    AppDriver.startMain();
    assertEquals(1, received("apkcrash").size());
    assertTrue(received("apkcrash").get(0).contains("java.lang.IllegalStateException: 峡谷崩溃"));
    AppDriver.startMain();
    assertEquals(1, received("apkcrash").size());
  }
}
