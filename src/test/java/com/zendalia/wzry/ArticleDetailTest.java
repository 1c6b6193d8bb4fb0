package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.picture.PhotoPicker;
import com.zendalia.wzry.ui.activity.DetailActivity;
import com.zendalia.wzry.ui.activity.ImageDetailActivity;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;
import com.zendalia.wzry.ui.activity.ReplacFragmentActivity;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.fragment.PingLunDetailFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The article page (DetailActivity) opened from the home feed: the article in the web view with its comments below,
 * posting and replying, the outer page, share and a comment's picture; data from stubs/backend/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

  /**
   * The signed-in user is held by a singleton that outlives a test, so every test starts signed
   * out and a tap on the comment box leads to the login screen.
   */
  @Before
  public void signedOut() {
    UserManager.getInstance().logout();
  }

  /** A tap on the comment box while signed out opens LoginFragment, where the data's first user signs in. */
  private static void signInFromCommentBox(DetailActivity detail) throws Exception {
    View input = detail.findViewById(R.id.et_input_container);
    // Down and up share one down time and are 50 ms apart, so the box gets them as a single tap at
    // (5, 5) inside its bounds.
    long now = SystemClock.uptimeMillis();
    input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    input.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    // The tap itself starts the login screen, so the next activity started from the article page
    // is the one signed in on.
    signIn(AppDriver.next(detail));
  }

  /** Signs the data's first user in on the login screen that was opened. */
  private static void signIn(Activity login) throws Exception {
    assertEquals(ReplacFragmentActivity.class, login.getClass());
    // The LoginFragment's view has to exist before the form is filled.
    AppDriver.fragmentView((ReplacFragmentActivity) login, LoginFragment.class);
    AppDriver.logIn(login, "13800000001", "abc123");
    // A successful sign-in finishes the login screen, and the username shows that the data's first
    // user is the one signed in.
    assertTrue(login.isFinishing());
    assertEquals("峡谷新人", UserManager.getInstance().getCurrentUser().getUsername());
  }

  /** Taps a comment, which puts "回复 author :" in the comment box, and sends text: the signed-in user's reply is listed. */
  private static void replyTo(Activity screen, ViewGroup list, String comment, String author, String text) throws Exception {
    assertNotNull(AppDriver.scrollToText(list, comment));
    AppDriver.tapText(screen, comment);
    EditText input = (EditText) screen.findViewById(R.id.et_input_container);
    // Tapping a comment puts the author's prefix in the box, and the text is appended after it.
    // The listed reply is matched as the signed-in user's name, a full-width colon and the text.
    assertEquals("回复 " + author + " :", input.getText().toString());
    input.append(text);
    screen.findViewById(R.id.btn_send).performClick();
    AppDriver.settle();
    assertNotNull(AppDriver.scrollToText(list, "峡谷新人：" + text));
  }

  private static ListView comments(DetailActivity detail) {
    return (ListView) detail.findViewById(R.id.listView_Content);
  }

  @Test
  public void articleShowsItsCommentsAndTheNextPageAtTheEnd() throws Exception {
    DetailActivity detail = AppDriver.openArticle(AppDriver.startMain(), "新赛季开启：峡谷地形调整一览");
    ListView list = comments(detail);
    // Only the first page of comments is loaded here. "打团更加激烈了" comes with the next page.
    assertNotNull(AppDriver.scrollToText(list, "地形改了以后支援快多了"));
    assertNotNull(AppDriver.scrollToText(list, "打野小能手：同感，支援快了"));
    assertNotNull(AppDriver.scrollToText(list, "希望匹配机制也改改"));
    assertNull(AppDriver.scrollToText(list, "打团更加激烈了"));

    // Reaching the end of the list loads the next page, after which both of its comments can be
    // found.
    AppDriver.scrollToEnd(list);
    assertNotNull(AppDriver.scrollToText(list, "打团更加激烈了"));
    assertNotNull(AppDriver.scrollToText(list, "这次改动我给满分"));
  }

  @Test
  public void signedOutPostOpensLoginThenTheCommentIsPostedAndListed() throws Exception {
    MainActivity main = AppDriver.startMain();
    DetailActivity detail = AppDriver.openArticle(main, "青锋技能调整：二技能冷却缩短");
    signInFromCommentBox(detail);

    // an emoji from the emoji panel, a picture from the gallery through the picture panel, then the text
    detail.findViewById(R.id.cb_smile).performClick();
    // The emoji panel has to be shown before its grid is looked up.
    AppDriver.settle();
    GridView emojis = AppDriver.find(detail.findViewById(R.id.fl_emoji_contanier), GridView.class);
    // The first emoji's string is kept because the posted comment must start with it.
    String emoji = (String) emojis.getAdapter().getItem(0);
    emojis.performItemClick(null, 0, 0);
    detail.findViewById(R.id.cb_add_pic).performClick();
    AppDriver.settle();
    detail.findViewById(R.id.rl_select_picture_add).performClick();
    AppDriver.settle();
    // The picked picture is written as an 8x8 PNG in the cache, so the picker has a real file
    // behind the returned Uri.
    File picture = new File(detail.getCacheDir(), "gallery.png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // the gallery answers the picker (its own fragment, which asked for the result)
    for (android.app.Fragment picker : detail.getFragmentManager().getFragments()) {
      // Every fragment of the activity gets the result. Only the picker that asked with
      // REQUEST_CODE_PICK is meant to act on it.
      picker.onActivityResult(PhotoPicker.REQUEST_CODE_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
    AppDriver.settle();
    // "1/3" means one picture is picked out of at most three.
    assertNotNull(AppDriver.findText(detail, "可选图片 1/3"));

    ((EditText) detail.findViewById(R.id.et_input_container)).append("二技能终于好用了");
    detail.findViewById(R.id.btn_send).performClick();
    AppDriver.settle();
    assertNotNull(AppDriver.scrollToText(comments(detail), emoji + "二技能终于好用了"));

    // A fresh article page is opened, so the checks below see the comment as the backend returns
    // it, not the row added locally.
    DetailActivity again = AppDriver.openArticle(main, "青锋技能调整：二技能冷却缩短");
    TextView text = AppDriver.scrollToText(comments(again), emoji + "二技能终于好用了");
    // The emoji is shown as exactly one ImageSpan in the stored text.
    assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
    View row = text;
    // Walks up from the text to the row holding the username. If no ancestor has it, getParent
    // ends at a non-View and the cast fails.
    while (row.findViewById(R.id.tv_user_name) == null) {
      row = (View) row.getParent();
    }
    assertEquals("峡谷新人", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
    // The picture sent with the comment is shown in its row.
    assertTrue(row.findViewById(R.id.iv_pinglun_img).isShown());
  }

  @Test
  public void commentBoxRefusesAnEmptyCommentAndOneWithinFiveSecondsOfTheLast() throws Exception {
    DetailActivity detail = AppDriver.openArticle(AppDriver.startMain(), "周末活动：登录即领限定头像框");
    signInFromCommentBox(detail);
    EditText input = (EditText) detail.findViewById(R.id.et_input_container);
    // This row count is taken before anything is sent, so a refused comment must leave it
    // unchanged.
    int rows = comments(detail).getCount();

    // A comment of only spaces counts as empty.
    input.setText("   ");
    detail.findViewById(R.id.btn_send).performClick();
    AppDriver.settle();
    assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
    assertEquals(rows, comments(detail).getCount());

    // Each send is moved past the button's guard, so the refusal below comes from the five-second
    // comment rule and not the button.
    AppDriver.pastDoubleTapGuard();
    input.setText("头像框已领到");
    detail.findViewById(R.id.btn_send).performClick();
    AppDriver.settle();
    assertEquals(rows + 1, comments(detail).getCount());
    AppDriver.pastDoubleTapGuard();
    input.setText("再发一条");
    detail.findViewById(R.id.btn_send).performClick();
    AppDriver.settle();
    // The second real comment within five seconds is refused. Only the start of the toast is
    // fixed.
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您评论的频率太快了"));
    assertNull(AppDriver.scrollToText(comments(detail), "再发一条"));
  }

  @Test
  public void aSessionThatTheServerNoLongerKnowsIsSignedOutWhenPosting() throws Exception {
    DetailActivity detail = AppDriver.openArticle(AppDriver.startMain(), "霜语出装思路：先手控制还是持续输出");
    // A session is saved straight into storage with a token the backend does not know. Posting
    // with it must sign out instead of posting.
    UserManager.UserSession stale = new UserManager.UserSession();
    stale.setToken("token-gone");
    stale.setUsername("旧账号");
    stale.save();

    ((EditText) detail.findViewById(R.id.et_input_container)).setText("还有人吗");
    detail.findViewById(R.id.btn_send).performClick();
    AppDriver.settle();
    assertNull(UserManager.getInstance().getCurrentUser());
    assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
    assertNull(AppDriver.scrollToText(comments(detail), "还有人吗"));
  }

  @Test
  public void moreRepliesLoadAndAReplyToTheCommentIsAdded() throws Exception {
    DetailActivity detail = AppDriver.openArticle(AppDriver.startMain(), "新赛季开启：峡谷地形调整一览");
    signInFromCommentBox(detail);
    ListView list = comments(detail);
    // Hidden replies are not in the list until "更多3条回复...." is tapped.
    assertNull(AppDriver.scrollToText(list, "闪现撞墙：支持楼主"));
    assertNotNull(AppDriver.scrollToText(list, "更多3条回复...."));
    AppDriver.tapText(detail, "更多3条回复....");
    assertNotNull(AppDriver.scrollToText(list, "辅助也能C：多练练就好"));
    assertNotNull(AppDriver.scrollToText(list, "闪现撞墙：支持楼主"));

    replyTo(detail, list, "地形改了以后支援快多了", "峡谷老玩家", "我也觉得");
  }

  /** Whether the headline in place on the hot line (not one sliding in or out) is this one. */
  private static boolean onTheLine(ViewGroup hot, String headline) {
    for (int i = 0; i < hot.getChildCount(); i++) {
      View line = hot.getChildAt(i);
      // Headlines slide in and out. A line counts only when it is shown and has no Y translation,
      // so one mid-slide is skipped.
      if (line.isShown() && line.getTranslationY() == 0 && headline.contentEquals(((TextView) line).getText())) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void liveMatchLinkOpensTheOuterPage() throws Exception {
    MainActivity main = AppDriver.startMain();
    // the hot line takes its headlines in turn: it is tapped while it shows the live match
    ViewGroup hot = (ViewGroup) main.findViewById(R.id.hot_switch);
    // Waits at most 20 steps of 500 ms of main-looper time. If the headline never settles, the tap
    // lands on another headline and the class check fails.
    for (int i = 0; i < 20 && !onTheLine(hot, "职业联赛直播：东部赛区第一场"); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
    hot.performClick();
    Activity outer = AppDriver.next(main);
    assertEquals(OuterDetailActivitiy.class, outer.getClass());
    // The outer page's web view must render the match page, whose title carries the headline.
    String page = AppDriver.renderPage(AppDriver.find(outer.getWindow().getDecorView(), WebView.class));
    assertTrue(page.contains("<title>职业联赛直播：东部赛区第一场</title>"));
  }

  @Test
  public void shareGoesThroughTheShareSdkWhoseAnswerIsShown() throws Exception {
    DetailActivity detail = AppDriver.openArticle(AppDriver.startMain(), "新赛季开启：峡谷地形调整一览");
    detail.findViewById(R.id.iv_com_title_shared).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
    AppDriver.settle();
    // The share SDK answers with a cancel here, and that answer is what the toast shows.
    assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void commentPictureOpensFullScreen() throws Exception {
    DetailActivity detail = AppDriver.openArticle(AppDriver.startMain(), "新赛季开启：峡谷地形调整一览");
    View row = AppDriver.scrollToText(comments(detail), "暴君位置下移，下路更难守了");
    // Walks up from the comment text to the row that holds its picture.
    while (row.findViewById(R.id.iv_pinglun_img) == null) {
      row = (View) row.getParent();
    }
    row.findViewById(R.id.iv_pinglun_img).performClick();
    Activity image = AppDriver.next(detail);
    assertEquals(ImageDetailActivity.class, image.getClass());
    // A comment with one picture opens a pager of one page, labelled "1/1".
    assertEquals(1, ((ViewPager) image.findViewById(R.id.vp_image_detail)).getAdapter().getCount());
    assertNotNull(AppDriver.findText(image, "1/1"));
  }

  @Test
  public void myRepliesOpenTheCommentWithItsRepliesWhereAReplyIsAdded() throws Exception {
    MainActivity main = AppDriver.startMain();
    main.openLeftDraw();
    // Frames are drawn so the opened drawer is laid out before its item is tapped.
    AppDriver.drawFrames(main);
    AppDriver.tapText(main, "我的回复");
    // The first tap, while signed out, opens login. The item is tapped again after sign-in to open
    // the replies page.
    signIn(AppDriver.next(main));
    AppDriver.tapText(main, "我的回复");
    Activity replies = AppDriver.next(main);
    ListView list = (ListView) replies.findViewById(R.id.lv_me_reply);
    View reply = AppDriver.scrollToText(list, "登录后在邮件里领");
    assertNotNull(AppDriver.findText(replies, "我的评论：限定头像框在哪里领？"));
    // performItemClick needs the row's adapter position, so it is taken from the row view.
    list.performItemClick(reply, list.getPositionForView(reply), 0);

    Activity thread = AppDriver.next(replies);
    RecyclerView comment = (RecyclerView) AppDriver.fragmentView((ReplacFragmentActivity) thread, PingLunDetailFragment.class)
        .findViewById(R.id.lv_com_recycle_hero_pinglun);
    assertNotNull(AppDriver.scrollToText(comment, "老司机：登录后在邮件里领"));
    // The comment replied to is the user's own, so the prefix carries the signed-in user's name.
    replyTo(thread, comment, "限定头像框在哪里领？", "峡谷新人", "收到，谢谢");

    // This button opens the article the comment belongs to.
    thread.findViewById(R.id.tv_start_yuanwen).performClick();
    assertEquals(DetailActivity.class, AppDriver.next(thread).getClass());
  }
}
