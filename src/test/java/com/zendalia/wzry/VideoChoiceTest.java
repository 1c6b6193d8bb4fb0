package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.databases.BehaviorDao;
import com.zendalia.wzry.databases.VideoDatabaseManager;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceFragment;
import com.zendalia.wzry.video.JCVideoPlayer;
import com.zendalia.wzry.video.JCVideoPlayerStandard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The video tab's latest videos (VideoChoiceFragment): a keyword's videos page by page, following keywords on the
 * label page (VideoLabelFragment), and a video's page (VideoChoiceDetailActivity) with its player, related videos,
 * comments and the favourite; data from stubs/backend/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChoiceTest {

  /**
   * Signed out, nothing watched, no favourites, mobile data not yet allowed (these outlive a test); the latest-videos
   * pages of earlier tests, whose screens are never destroyed here, no longer take the label page's changes.
   */
  @Before
  public void signedOutWithNothingWatched() throws Exception {
    UserManager.getInstance().logout();
    JCVideoPlayer.allowMobileData = false;
    BehaviorDao.getInstance().deleteAll();
    VideoDatabaseManager.getInstance().deleteAllVideos();
    Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
    subscribers.setAccessible(true);
    for (Object page : ((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet().toArray()) {
      if (page instanceof VideoChoiceFragment) {
        EventBus.getDefault().unregister(page);
      }
    }
  }

  private static FragmentActivity openLatestVideos(MainActivity main) throws Exception {
    return AppDriver.openVideoPage(main, "最新");
  }

  /** The latest videos' view (the video tab's own tab strip and pager have the same ids). */
  private static View latestVideos(FragmentActivity page) {
    return AppDriver.fragmentView(page, VideoChoiceFragment.class);
  }

  /** Taps a keyword's tab and returns the list of its page. */
  private static RecyclerView keyword(FragmentActivity page, String name) throws Exception {
    AppDriver.findText(latestVideos(page).findViewById(R.id.tl_tab_game_group_video), name).performClick();
    AppDriver.drawFrames(page);
    AppDriver.settle();
    return (RecyclerView) AppDriver.shownPage((ViewPager) latestVideos(page).findViewById(R.id.video_vp)).findViewById(R.id.lv_com_recycle_new);
  }

  @Test
  public void aKeywordListsItsLatestVideosAndPagesOn() throws Exception {
    FragmentActivity page = openLatestVideos(AppDriver.startMain());
    RecyclerView list = keyword(page, "上分攻略");
    assertNotNull(AppDriver.scrollToText(list, "上分攻略12：野区入侵"));
    assertNotNull(AppDriver.scrollToText(list, "上分攻略03：小地图要看什么"));
    assertNull(AppDriver.scrollToText(list, "上分攻略02：对线期补刀节奏"));
    assertNull(AppDriver.scrollToText(list, "闪现撞墙合集"));

    AppDriver.scrollToEnd(list);
    assertNotNull(AppDriver.scrollToText(list, "上分攻略01：排位前的三个准备"));
    AppDriver.scrollToEnd(list); // the last page: nothing more is added
    assertEquals(12 + 1, list.getAdapter().getItemCount());
  }

  /** Labels of the tab strip, in order. */
  private static String tabs(FragmentActivity page) {
    ViewGroup strip = (ViewGroup) ((ViewGroup) latestVideos(page).findViewById(R.id.tl_tab_game_group_video)).getChildAt(0);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < strip.getChildCount(); i++) {
      out.append(i == 0 ? "" : " ").append(((TextView) strip.getChildAt(i)).getText());
    }
    return out.toString();
  }

  /** Opens the label page with the button beside the tabs, taps a label (follow / unfollow) and leaves with back. */
  private static void toggleLabel(FragmentActivity page, String label) throws Exception {
    AppDriver.pastDoubleTapGuard();
    page.findViewById(R.id.video_choice_open_label).performClick();
    Activity labels = AppDriver.next(page);
    AppDriver.tapText(labels, label);
    labels.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    AppDriver.settle();
    assertTrue(labels.isFinishing());
  }

  @Test
  public void aFollowedKeywordGetsItsPageAndLosesItWhenUnfollowed() throws Exception {
    MainActivity main = AppDriver.startMain();
    main.openLeftDraw();
    AppDriver.drawFrames(main);
    AppDriver.tapText(main, "登录 / 注册");
    AppDriver.logIn(AppDriver.next(main), "13800000001", "abc123");
    FragmentActivity page = openLatestVideos(main);
    assertEquals("全部 国服英雄 上分攻略 搞笑集锦", tabs(page));

    toggleLabel(page, "打野教学");
    assertEquals("全部 国服英雄 打野教学 上分攻略 搞笑集锦", tabs(page));
    assertNotNull(AppDriver.scrollToText(keyword(page, "打野教学"), "反野的时机"));

    toggleLabel(page, "打野教学");
    assertEquals("全部 国服英雄 上分攻略 搞笑集锦", tabs(page));

    // an offered keyword, followed and unfollowed, is offered again; with no follows left, the offered ones stay
    toggleLabel(page, "上分攻略");
    toggleLabel(page, "上分攻略");
    assertEquals("全部 国服英雄 上分攻略 搞笑集锦", tabs(page));
    toggleLabel(page, "国服英雄");
    assertEquals("全部 上分攻略 搞笑集锦", tabs(page));
    toggleLabel(page, "国服英雄");
    assertEquals("全部 国服英雄 上分攻略 搞笑集锦", tabs(page));
  }

  @Test
  public void aVideoPlaysWithItsRelatedVideosAndCommentsAndBecomesAFavourite() throws Exception {
    // the host's media player: whatever it is given plays for ten seconds
    final List<DataSource> played = new ArrayList<>();
    ShadowMediaPlayer.setMediaInfoProvider(source -> {
      played.add(source);
      return new ShadowMediaPlayer.MediaInfo(10000, 0);
    });
    FragmentActivity page = openLatestVideos(AppDriver.startMain());
    RecyclerView list = keyword(page, "上分攻略");
    AppDriver.tapText(page, "上分攻略12：野区入侵");
    Activity video = AppDriver.next(page);

    // not on Wi-Fi: the player asks first
    View warning = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertNotNull(AppDriver.findText(warning, "流量提醒"));
    AppDriver.findText(warning, "继续播放").performClick();
    AppDriver.settle();
    JCVideoPlayerStandard player = (JCVideoPlayerStandard) video.findViewById(R.id.video_template_videoview);
    assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
    assertEquals(Collections.singletonList(DataSource.toDataSource("http://content.example/video/v112.mp4")), played);

    RecyclerView detail = (RecyclerView) video.findViewById(R.id.video_template_recycle);
    assertNotNull(AppDriver.scrollToText(detail, "上分攻略11：翻盘的关键"));
    assertNotNull(AppDriver.scrollToText(detail, "这套出装很稳"));
    assertNotNull(AppDriver.scrollToText(detail, "学到了，今晚试试"));

    video.findViewById(R.id.iv_video_template_collect).performClick();
    AppDriver.settle();
    assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    video.onBackPressed();
    AppDriver.drawFrames(page);
    AppDriver.settle();
    View row = AppDriver.scrollToText(list, "上分攻略12：野区入侵");
    while (row.findViewById(R.id.iv_video_choice_child_item_collection) == null) {
      row = (View) row.getParent();
    }
    ImageView star = (ImageView) row.findViewById(R.id.iv_video_choice_child_item_collection);
    assertEquals(R.drawable.video_choice_child_item_collention_bright, shadowOf(star.getDrawable()).getCreatedFromResId());
  }

  /** How many shown texts under root read exactly {@code text}. */
  private static int count(View root, String text) {
    int found = root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText()) ? 1 : 0;
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      found += count(((ViewGroup) root).getChildAt(i), text);
    }
    return found;
  }

  @Test
  public void repliesPostedBeforeTheMoreRepliesShowOnceEach() throws Exception {
    AppDriver.signIn("u1", "峡谷新人");
    FragmentActivity page = openLatestVideos(AppDriver.startMain());
    keyword(page, "上分攻略");
    AppDriver.tapText(page, "上分攻略12：野区入侵");
    Activity video = AppDriver.next(page);
    RecyclerView detail = (RecyclerView) video.findViewById(R.id.video_template_recycle);
    TextView input = (TextView) video.findViewById(R.id.et_input_container);
    for (String text : new String[] {"我也来", "再来一条"}) {
      AppDriver.scrollToText(detail, "学到了，今晚试试");
      AppDriver.tapText(video, "学到了，今晚试试");
      input.append(text);
      video.findViewById(R.id.btn_send).performClick();
      AppDriver.settle();
      Thread.sleep(5000);  // the app takes one comment or reply per 5 s (of wall-clock time)
    }
    AppDriver.scrollToText(detail, "更多1条回复....");
    AppDriver.tapText(video, "更多1条回复....");
    View comment = AppDriver.scrollToText(detail, "学到了，今晚试试");
    while (count(comment, "峡谷老玩家：记得带惩击") == 0) {
      comment = (View) comment.getParent();
    }
    for (String reply : new String[] {"射手不怕死：一起试", "打野小能手：晚上组队", "峡谷老玩家：记得带惩击", "峡谷新人：我也来", "峡谷新人：再来一条"}) {
      assertEquals(reply, 1, count(comment, reply));
    }
  }

  @Test
  public void aGuestIsOfferedTheKeywordOfAVideoWatchedAtTheNextStart() throws Exception {
    FragmentActivity page = openLatestVideos(AppDriver.startMain());
    assertEquals("全部 上分攻略 搞笑集锦", tabs(page));
    assertNotNull(AppDriver.scrollToText(keyword(page, "全部"), "打野开局路线"));
    AppDriver.tapText(page, "打野开局路线");
    AppDriver.next(page).onBackPressed();

    assertEquals("全部 上分攻略 搞笑集锦 打野教学", tabs(openLatestVideos(AppDriver.startMain())));
  }
}
