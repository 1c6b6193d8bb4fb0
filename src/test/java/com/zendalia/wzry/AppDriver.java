package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.backend.LocalBackend;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.ui.activity.DetailActivity;
import com.zendalia.wzry.ui.fragment.HotMessageFragment;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.SpUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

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
    // With the guide marked as seen, the splash screen goes straight to MainActivity.
    SpUtils.putBoolean(ConfigKeys.welcome, false);
    // setup() takes the splash screen through create, start and resume, so it starts the next
    // screen.
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    MainActivity main = (MainActivity) next(splash);
    settle();
    return main;
  }

  /** A user of the data signed in earlier (the session the app keeps). */
  static void signIn(String uid, String name) {
    UserManager.UserSession session = new UserManager.UserSession();
    // The token is derived from the uid; for example, uid "7" gives "token-7".
    session.setToken("token-" + uid);
    session.setUsername(name);
    session.save();
  }

  /** Opens the article with this title from the home feed and lets the page load. */
  static DetailActivity openArticle(MainActivity main, String title) throws Exception {
    RecyclerView feed = (RecyclerView) fragmentView(main, HotMessageFragment.class).findViewById(R.id.lv_com_recycle_new);
    // The title's row must be laid out and shown, because tapText only finds shown views.
    assertNotNull(scrollToText(feed, title));
    tapText(main, title);
    DetailActivity detail = (DetailActivity) next(main);
    // The page has to be rendered here, since the bridge calls and finish callback happen only in
    // renderPage.
    assertTrue(renderPage(find(detail.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class)).contains(title));
    return detail;
  }

  /** Shows a tab of the main screen by its button in the bottom bar. */
  static void showTab(MainActivity main, int button) throws InterruptedException {
    main.findViewById(button).performClick();
    // Frames let the tab switch finish moving before views on the new tab are looked up.
    drawFrames(main);
    settle();
  }

  /** Opens what an item or row of the discover tab opens. */
  static Activity openDiscoverItem(MainActivity main, String item) throws Exception {
    showTab(main, R.id.rb_main_discover);
    tapText(main, item);
    return next(main);
  }

  /** Shows a page of the video tab by its title in the tab's strip. */
  static MainActivity openVideoPage(MainActivity main, String title) throws InterruptedException {
    showTab(main, R.id.rb_main_video);
    // The search is limited to the strip, so the same title elsewhere on screen is not tapped.
    findText(main.findViewById(R.id.tl_tab_game_group_video), title).performClick();
    drawFrames(main);
    settle();
    return main;
  }

  /** The page of a pager that is now on screen. */
  static View shownPage(ViewPager pager) {
    for (int i = 0; i < pager.getChildCount(); i++) {
      View page = pager.getChildAt(i);
      // The page on screen is the one whose left edge equals the pager's scroll. With 480-wide
      // pages and scrollX 960, that is the page at left 960. Mid-scroll, no page matches.
      if (page.getLeft() == pager.getScrollX()) {
        return page;
      }
    }
    throw new AssertionError("no page on screen");
  }

  /**
   * Weak keys let finished activities be collected. Only activities built by next have an entry.
   */
  private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

  /** The user leaves a screen opened by {@link #next} (e.g. for the system settings) and comes back to it. */
  static void leaveAndReturn(Activity activity) throws InterruptedException {
    // An activity not built by next has no controller here, and this line throws a
    // NullPointerException.
    controllers.get(activity).pause().resume();
    settle();
  }

  /** Builds the activity that {@code from} started last, gives its window the focus (as the system would) and lets it load. */
  static Activity next(Activity from) throws Exception {
    // Robolectric hands out each started intent once, so a second call for the same start fails
    // the assert.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    // Window focus is given as the system would, so views that wait for focus behave as on a
    // device.
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
    controllers.put(controller.get(), controller);
    settle();
    return controller.get();
  }

  /** Lets the main looper run while background requests to the local backend finish; draws frames for animations. */
  static void settle() throws InterruptedException {
    // 40 rounds advance the looper 2 s in total (40 × 50 ms) and sleep about 0.6 s of real time
    // for the backend's replies.
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(15);
    }
  }

  /**
   * Waits (in real time) past the app's guard against double taps, which drops a second tap on the same listener
   * within DebouncedClickListener.CLICK_INTERVAL of wall-clock time, as a user's next tap would.
   */
  static void pastDoubleTapGuard() throws InterruptedException {
    // The 100 ms margin keeps the tap past the guard despite timer slack.
    Thread.sleep(DebouncedClickListener.CLICK_INTERVAL + 100);
  }

  /** Draws the window a few times: Robolectric draws no frames by itself, and scrollers/drawers move on frames. */
  static void drawFrames(Activity activity) {
    View root = activity.getWindow().getDecorView();
    // The decor view must already be laid out, because createBitmap rejects a zero width or
    // height.
    Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    // 40 frames at 20 ms give 800 ms of looper time for scrollers and drawers.
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      root.draw(canvas);
    }
  }

  /**
   * Plays the browser for the page that the app's web view (the X5 stand-in) loaded last, as Robolectric's web view
   * renders nothing: fetches it from the local backend, tells the page client it finished, then runs the calls that
   * the page's script makes to the app's JavaScript bridge ("window.zendalia.name(JSON.stringify({...}))"). Returns
   * the page.
   */
  static String renderPage(com.tencent.smtt.sdk.WebView view) throws Exception {
    // The shadow tracks the platform WebView, which this code takes to be the first child of the
    // X5 view.
    android.webkit.WebView platform = (android.webkit.WebView) view.getChildAt(0);
    ShadowWebView shadow = shadowOf(platform);
    String url = shadow.getLastLoadedUrl();
    String html;
    try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
      // The "\A" delimiter reads the whole body as one token; an empty body yields "".
      html = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
    }
    // As in a browser, the page-finished callback comes first, then the script's bridge calls.
    shadow.getWebViewClient().onPageFinished(platform, url);
    Object bridge = shadow.getJavascriptInterface("zendalia");
    // Group 1 is the method name and group 2 the object literal. For
    // window.zendalia.share(JSON.stringify({"a":1})), the method is share and the argument is
    // {"a":1}. A call must sit on one line, and the literal ends at its first "}))".
    Matcher call = Pattern.compile("window\\.zendalia\\.(\\w+)\\(JSON\\.stringify\\((\\{.*?\\})\\)\\)").matcher(html);
    // With no bridge registered under "zendalia", the calls are skipped.
    while (bridge != null && call.find()) {
      Method method = bridge.getClass().getMethod(call.group(1), String.class);
      // Needed when the bridge class or method is not public.
      method.setAccessible(true);
      method.invoke(bridge, call.group(2));
    }
    settle();
    return html;
  }

  /** The first view of this class in the tree, or null. */
  static <T extends View> T find(View root, Class<T> cls) {
    if (cls.isInstance(root)) {
      return cls.cast(root);
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        T found = find(((ViewGroup) root).getChildAt(i), cls);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The shown view whose text is exactly {@code text}, or null. */
  static TextView findText(View root, String text) {
    // Only an exact match on a shown view counts: "登录" does not match "登录 / 注册", and hidden views
    // are skipped.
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

  /** The added fragment of this class, looked up through nested fragments too (a tab's pages). */
  static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
    Fragment fragment = findFragment(activity.getSupportFragmentManager(), cls);
    assertNotNull("no " + cls.getSimpleName() + " in " + activity.getClass().getSimpleName(), fragment);
    return cls.cast(fragment);
  }

  static View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
    return fragment(activity, cls).getView();
  }

  private static Fragment findFragment(FragmentManager manager, Class<? extends Fragment> cls) {
    // Depth-first, parents before their children; fragments that are not added are skipped with
    // their children.
    for (Fragment fragment : manager.getFragments()) {
      if (fragment.isAdded() && cls.isInstance(fragment)) {
        return fragment;
      }
      if (fragment.isAdded()) {
        Fragment found = findFragment(fragment.getChildFragmentManager(), cls);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Moves a list (RecyclerView or ListView) item by item from the top until a shown view with this text is laid
   * out; null when no item has it. Moving to a position reports no scroll, so no next page is asked for.
   */
  static TextView scrollToText(ViewGroup list, final String text) {
    return (TextView) scrollUntil(list, new Lookup() {
      @Override
      public View find(ViewGroup list) {
        return findText(list, text);
      }
    });
  }

  /** As scrollToText, for the shown view with this id (e.g. a list header's button). */
  static View scrollToView(ViewGroup list, final int id) {
    return scrollUntil(list, new Lookup() {
      @Override
      public View find(ViewGroup list) {
        View view = list.findViewById(id);
        return view != null && view.isShown() ? view : null;
      }
    });
  }

  private interface Lookup {
    View find(ViewGroup list);
  }

  private static View scrollUntil(ViewGroup list, Lookup lookup) {
    // The count is read once, so items that load during the walk are not visited.
    int count = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((AbsListView) list).getCount();
    for (int i = 0; i < count; i++) {
      moveTo(list, i);
      View found = lookup.find(list);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static void moveTo(ViewGroup list, int position) {
    if (list instanceof RecyclerView) {
      ((RecyclerView) list).scrollToPosition(position);
    } else {
      ((AbsListView) list).setSelection(position);
    }
    // The 100 ms idle lets the list lay out the new position before the lookup.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /**
   * Scrolls a list to its end the way a finger does, so its scroll listener asks for the next page, and lets that
   * page load: a RecyclerView is scrolled from the top past its end, a ListView at its end is dragged on.
   */
  static void scrollToEnd(ViewGroup list) throws InterruptedException {
    if (list instanceof RecyclerView) {
      moveTo(list, 0);
      ((RecyclerView) list).scrollBy(0, 1000000);
    } else {
      moveTo(list, ((AbsListView) list).getCount() - 1);
      long down = SystemClock.uptimeMillis();
      float x = list.getWidth() / 2f;
      float y = list.getHeight() / 2f;
      // A drag upward in four 15 px moves and a release 60 px above the start pulls the list past
      // its last item.
      list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
      for (int i = 1; i <= 4; i++) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y - 15 * i, 0));
      }
      list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y - 60, 0));
    }
    settle();
  }

  /** Logs in on the login screen (LoginFragment) that was opened, with a telephone and password of the backend's data. */
  static void logIn(Activity login, String telephone, String password) throws InterruptedException {
    ((EditText) login.findViewById(R.id.et_login_account_number)).setText(telephone);
    ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
    login.findViewById(R.id.tv_login_btn).performClick();
    settle();
  }

  /** Touches the middle of a shown view through its window, as a finger does (lists that take taps as touches). */
  static void touch(Activity activity, View view) throws InterruptedException {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    float x = at[0] + view.getWidth() / 2f;
    float y = at[1] + view.getHeight() / 2f;
    View root = activity.getWindow().getDecorView();
    long down = SystemClock.uptimeMillis();
    // Dispatching in window coordinates to the decor view lets whatever view is on top at that
    // point get the touch.
    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    settle();
  }

  /** Taps the shown text (or the nearest clickable parent of it). */
  static void tapText(Activity activity, String text) throws InterruptedException {
    View view = findText(activity, text);
    assertNotNull("no shown text '" + text + "'", view);
    // If no ancestor is clickable, the climb stops at the root and the click assert below fails.
    while (!view.isClickable() && view.getParent() instanceof View) {
      view = (View) view.getParent();
    }
    // performClick returns true only when a click listener ran.
    assertEquals(true, view.performClick());
    settle();
  }
}
