package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.backend.LocalBackend;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.content.updata.HjAppUpdateChecker;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.ui.fragment.VideoCollectFragment;
import com.zendalia.wzry.ui.fragment.left_comment.CommentArticleFragment;
import com.zendalia.wzry.ui.fragment.left_comment.CommentChatFragment;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceChildFragment;
import com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.SubscriptionColumnFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.SubscriptionNarrateFragment;
import com.zendalia.wzry.utils.AppConfig;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user-centre pages that the left drawer's rows open. */
@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {

  /**
   * Every test starts signed out; a test that needs a user signs in itself or lets openRow log in
   * as u4.
   */
  @Before
  public void signedOut() {
    UserManager.getInstance().logout();
  }

  /** Opens a row of the drawer; a page of the user's own asks to sign in first (the data's user u4). */
  private static Activity openRow(MainActivity main, String row) throws Exception {
    main.openLeftDraw();
    AppDriver.drawFrames(main);
    AppDriver.tapText(main, row);
    Activity page = AppDriver.next(main);
    // Logs in only when nobody is signed in and the page that opened is the login screen. A
    // signed-in user gets the page at once.
    if (UserManager.getInstance().getCurrentUser() == null && page.findViewById(R.id.tv_login_btn) != null) {
      AppDriver.logIn(page, "13800000004", "abc789");
      // The row is tapped a second time soon after the first, so the double-tap guard must be
      // passed before that tap counts.
      AppDriver.pastDoubleTapGuard();
      // The first tap only reached the login screen, so the row is tapped again to open the page
      // itself.
      AppDriver.tapText(main, row);
      page = AppDriver.next(main);
    }
    return page;
  }

  /**
   * Several pages use the same list id, so the tab's fragment class picks the list. The page must
   * be a FragmentActivity with that fragment attached.
   */
  private static RecyclerView list(Activity page, Class<? extends android.support.v4.app.Fragment> tab, int id) {
    return (RecyclerView) AppDriver.fragmentView((FragmentActivity) page, tab).findViewById(id);
  }

  @Test
  public void myCommentsListACommentPostedEarlierUnderItsArticle() throws Exception {
    AppDriver.signIn("u1", "峡谷新人");
    Activity comments = openRow(AppDriver.startMain(), "我的评论");
    assertNotNull(AppDriver.findText(comments, "英雄"));
    // The comment is listed under the article it was posted to, so the row's parent also holds the
    // article title.
    TextView comment = AppDriver.scrollToText(list(comments, CommentArticleFragment.class, R.id.lv_com_recycle_new), "限定头像框在哪里领？");
    assertNotNull(comment);
    assertNotNull(AppDriver.findText((View) comment.getParent(), "周末活动：登录即领限定头像框"));
    AppDriver.tapText(comments, "论坛");
    // Lays out the newly shown tab so its fragment's list exists before the lookup.
    AppDriver.drawFrames(comments);
    RecyclerView forums = list(comments, CommentChatFragment.class, R.id.lv_com_recycle_new);
    View forum = AppDriver.scrollToText(forums, "连招练熟了再进排位");
    assertNotNull(AppDriver.findText((View) forum.getParent(), "青锋连招教学"));
    assertNotNull(AppDriver.findText((View) forum.getParent(), "2023-11-15"));

    // twelve forum comments: page 2 comes on scrolling to the end, and its row takes a thumbs-up
    AppDriver.scrollToEnd(forums);
    // This row appears only on page 2, which loads once the list is scrolled to its end.
    forums.findContainingItemView(AppDriver.scrollToText(forums, "下路要稳")).findViewById(R.id.tv_user_comment_thumbs).performClick();
    AppDriver.settle();
    // The row is found again after settling, because the list may have rebound its views when the
    // count changed.
    View thumbs = forums.findContainingItemView(AppDriver.scrollToText(forums, "下路要稳")).findViewById(R.id.tv_user_comment_thumbs);
    assertEquals("1", ((TextView) thumbs).getText().toString());
  }

  @Test
  @Config(qualifiers = "h900dp")  // a screen that shows a whole page of posts (four)
  public void myPostsListThePostsOfEveryTagAndOneOpens() throws Exception {
    AppDriver.signIn("u1", "峡谷新人");
    Activity posts = openRow(AppDriver.startMain(), "我的帖子");
    RecyclerView list = (RecyclerView) posts.findViewById(R.id.lv_com_recycle_new);
    assertNotNull(AppDriver.scrollToText(list, "今晚有人一起上分吗"));
    assertNotNull(AppDriver.scrollToText(list, "青锋连招教学"));
    // The h900dp screen shows all four posts of page 1, so page 2 loads only from this scroll.
    AppDriver.scrollToEnd(list);
    assertNotNull(AppDriver.scrollToText(list, "峡谷新人报到"));  // page 2
    // Scrolls the post back into view so tapText can find it.
    AppDriver.scrollToText(list, "青锋连招教学");
    AppDriver.tapText(posts, "青锋连招教学");
    assertEquals(DetailWebActivity.class, AppDriver.next(posts).getClass());
  }

  @Test
  public void mySubscriptionsListAFollowedNarratorsVideosAndAFollowedColumn() throws Exception {
    AppDriver.signIn("u4", "常驻玩家");
    MainActivity main = AppDriver.startMain();
    Activity narrate = AppDriver.openVideoPage(main, "解说");
    AppDriver.touch(narrate, AppDriver.scrollToText((RecyclerView) narrate.findViewById(R.id.rc_video_narrate), "打野老师"));
    Activity narrator = AppDriver.next(narrate);
    // Follows the narrator. The toast confirms it before the subscription list is checked.
    narrator.findViewById(R.id.tv_narrate_detail_after_attention).performClick();
    AppDriver.settle();
    assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
    Activity columns = AppDriver.openVideoPage(main, "专栏");
    AppDriver.scrollToText(list(columns, VideoColumnFragment.class, R.id.lv_com_recycle_new), "版本速递");
    AppDriver.tapText(columns, "版本速递");
    // Subscribes to the column from its own page, so the 栏目 tab has an entry to list.
    AppDriver.next(columns).findViewById(R.id.tv_subscribe).performClick();
    AppDriver.settle();

    // u4 is already signed in here, so openRow goes straight to the page.
    Activity subscriptions = openRow(main, "我的订阅");
    assertNotNull(AppDriver.scrollToText(list(subscriptions, SubscriptionNarrateFragment.class, R.id.rc_video_narrate), "反野的时机与风险"));
    AppDriver.tapText(subscriptions, "栏目");
    AppDriver.drawFrames(subscriptions);
    RecyclerView followed = list(subscriptions, SubscriptionColumnFragment.class, R.id.rc_video_narrate);
    assertNotNull(AppDriver.scrollToText(followed, "版本速递"));
    // The list holds two items, and the column followed above is one of them.
    assertEquals(1 + 1, followed.getAdapter().getItemCount());
  }

  @Test
  public void favouritesListAFavouriteVideoAndRemoveIt() throws Exception {
    // Clears stored favourites so only the video starred here is counted at the end.
    VideoDatabaseManager.getInstance().deleteAllVideos();
    MainActivity main = AppDriver.startMain();
    Activity latest = AppDriver.openVideoPage(main, "最新");
    star(AppDriver.scrollToText(list(latest, VideoChoiceChildFragment.class, R.id.lv_com_recycle_new), "打野开局路线")).performClick();
    AppDriver.settle();

    Activity favourites = openRow(main, "我的收藏");
    RecyclerView list = list(favourites, VideoCollectFragment.class, R.id.lv_com_recycle_new);
    // Tapping the star on the favourites page removes the video again.
    star(AppDriver.scrollToText(list, "打野开局路线")).performClick();
    View empty = favourites.findViewById(R.id.iv_video_collect_empty);
    for (int i = 0; i < 10 && !empty.isShown(); i++) {  // the list reloads after a delay that grows with the DB's listeners
      AppDriver.settle();
    }
    assertTrue(empty.isShown());
    // Removal shows the empty view and also deletes the row from the database.
    assertEquals(0, VideoDatabaseManager.getInstance().getVideoCount());
  }

  /** The favourite star of the video row that shows this title. */
  private static View star(View title) {
    // Climbs from the title until a view contains the star. The title must sit inside a row that
    // has the star.
    while (title.findViewById(R.id.iv_video_choice_child_item_collection) == null) {
      title = (View) title.getParent();
    }
    return title.findViewById(R.id.iv_video_choice_child_item_collection);
  }

  @Test
  public void updateCheckAnswersLatestOrOffersTheNewerVersion() throws Exception {
    // Clears the cached checker so this test builds its own from the current apkVersion rather
    // than reusing one from an earlier test.
    Field checker = HjAppUpdateChecker.class.getDeclaredField("sUpdateChecker");
    checker.setAccessible(true);
    checker.set(null, null);
    MainActivity main = AppDriver.startMain();
    // apkVersion is static and shared by other tests, so it is put back in the finally block.
    String version = AppConfig.apkVersion;
    try {
      // With the app's own version, the backend offers v2.0.1 as newer.
      checkForUpdateShows(main, "v2.0.1");
      // Once the app claims 2.0.1, the same check answers that it is already the latest.
      AppConfig.apkVersion = "2.0.1";
      checkForUpdateShows(main, "已是最新版本\n2.0.1");
    } finally {
      AppConfig.apkVersion = version;
    }
  }

  /** Taps the drawer's update check: the dialog that answers shows this text. */
  private static void checkForUpdateShows(MainActivity main, String text) throws Exception {
    main.openLeftDraw();
    AppDriver.drawFrames(main);
    AppDriver.tapText(main, "检查更新");
    // The newest dialog is the answer. Dismissing it at 183 keeps the next call from seeing a
    // stale one.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(AppDriver.findText(dialog.getWindow().getDecorView(), text));
    dialog.dismiss();
  }

  @Test
  public void changeTheNicknameAndSeeItInTheDrawer() throws Exception {
    MainActivity main = AppDriver.startMain();
    // Signed out at the start, so openRow logs in as u4, whose nickname and masked number the
    // profile shows.
    Activity profile = openRow(main, "修改资料");
    assertNotNull(AppDriver.findText(profile, "常驻玩家"));
    assertNotNull(AppDriver.findText(profile, "138****0004"));
    profile.findViewById(R.id.rl_modification_nickname).performClick();
    Activity nickname = AppDriver.next(profile);
    ((EditText) nickname.findViewById(R.id.et_register_set_nickname_save_btn)).setText("峡谷常客");
    nickname.findViewById(R.id.tv_register_set_nickname_save_btn).performClick();
    AppDriver.settle();
    assertTrue(nickname.isFinishing());
    assertNotNull(AppDriver.findText(profile, "峡谷常客"));
    // The new nickname also reaches the drawer header without reopening the drawer.
    assertEquals("峡谷常客", ((TextView) main.findViewById(R.id.tv_main_drawer_name)).getText().toString());
  }

  @Test
  public void bindAnotherPhoneNumberAndTheProfileShowsItAtOnce() throws Exception {
    Activity profile = openRow(AppDriver.startMain(), "修改资料");
    bindPhone(profile, "13900000004");
    assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    assertNotNull(AppDriver.findText(profile, "139****0004"));
    bindPhone(profile, "13800000004");  // back to the number that the other tests sign in with
    assertNotNull(AppDriver.findText(profile, "138****0004"));
  }

  /** Binds a number from the profile: asks for the SMS code, types the one that reached the phone, confirms. */
  private static void bindPhone(Activity profile, String phone) throws Exception {
    // The profile row may have been tapped moments before, so the tap guard is passed first.
    AppDriver.pastDoubleTapGuard();
    profile.findViewById(R.id.rl_modification_phone_number).performClick();
    Activity bind = AppDriver.next(profile);
    ((EditText) bind.findViewById(R.id.et_forget_password_account_number)).setText(phone);
    bind.findViewById(R.id.tv_forget_password_get_verilication).performClick();
    // Settling lets the code request reach the backend. Only then does smsCode hold the code sent
    // to this number.
    AppDriver.settle();
    ((EditText) bind.findViewById(R.id.et_forget_password_input_verilication)).setText(LocalBackend.start().smsCode(phone));
    AppDriver.pastDoubleTapGuard();
    bind.findViewById(R.id.tv_forget_password_next).performClick();
    AppDriver.settle();
    // The bind screen finishes only when the number was accepted.
    assertTrue(bind.isFinishing());
  }

  @Test
  public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
    MainActivity main = AppDriver.startMain();
    Activity feedback = openRow(main, "意见反馈");
    // The title bar's share icon acts as the send button here. An empty form is refused with a
    // toast.
    feedback.findViewById(R.id.iv_com_title_shared).performClick();
    assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

    ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望加入夜间模式");
    ((EditText) feedback.findViewById(R.id.et_qq_number)).setText("123456");
    feedback.findViewById(R.id.iv_com_title_shared).performClick();
    AppDriver.settle();
    assertEquals("提交成功,感谢您提出的宝贵意见", ShadowToast.getTextOfLatestToast());
    assertTrue(feedback.isFinishing());
    // The last request the backend received is the feedback just sent.
    List<String> received = LocalBackend.start().received;
    String sent = received.get(received.size() - 1);
    // The content value is followed directly by channel_id= with no separator between them.
    assertTrue(sent, sent.startsWith("feedback") && sent.contains("contact=123456") && sent.contains("content=希望加入夜间模式channel_id="));
  }
}
