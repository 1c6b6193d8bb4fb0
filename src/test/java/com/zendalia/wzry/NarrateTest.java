package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.backend.LocalBackend;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.ui.fragment.video_competition.home.SplendidVideoCompetitionFragment;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateListItemDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The narrators' page of the video tab, a narrator's page (videos, follow) and a narrated video's page; data from the local backend. */
@RunWith(RobolectricTestRunner.class)
public class NarrateTest {

  @Before
  public void signedOut() {
    UserManager.getInstance().logout();
  }

  private static Activity openNarratePage(MainActivity main) throws Exception {
    return AppDriver.openVideoPage(main, "解说");
  }

  @Test
  public void narratorsAndTheirNewestVideosPageOnAndANarratorOpens() throws Exception {
    Activity narrate = openNarratePage(AppDriver.startMain());
    RecyclerView list = (RecyclerView) narrate.findViewById(R.id.rc_video_narrate);
    RecyclerView strip = (RecyclerView) narrate.findViewById(R.id.rv_video_narrate_above);
    assertNotNull(AppDriver.scrollToText(strip, "法师研究所"));
    assertNotNull(AppDriver.scrollToText(list, "复盘：逆风翻盘的龙坑团"));
    assertNull(AppDriver.scrollToText(list, "打野的视野布置"));

    AppDriver.scrollToEnd(list);
    assertNotNull(AppDriver.scrollToText(list, "打野的视野布置"));
    assertEquals(12 + 2, list.getAdapter().getItemCount());

    Activity narrator = openNarrator(narrate, "打野老师");
    assertEquals("打野老师", ((TextView) narrator.findViewById(R.id.tv_narrate_detail_name)).getText().toString());
    assertEquals("3个视频", ((TextView) narrator.findViewById(R.id.tv_narrate_detail_count)).getText().toString());
    RecyclerView videos = (RecyclerView) narrator.findViewById(R.id.rv_narrate_detail_below_list);
    assertNotNull(AppDriver.scrollToText(videos, "反野的时机与风险"));
    assertNull(AppDriver.scrollToText(videos, "复盘：逆风翻盘的龙坑团"));
  }

  /** The tag of the row that shows this video once the list was scrolled to its end and back over rows it reuses. */
  private static String tagOnAReusedRow(RecyclerView list, String title) throws Exception {
    AppDriver.scrollToEnd(list);
    View row = list.findContainingItemView(AppDriver.scrollToText(list, title));
    return ((TextView) row.findViewById(R.id.tv_video_narrate_below_list_item_tag)).getText().toString();
  }

  @Test
  public void aVideoWithoutAKeywordNameShowsNoTagOnTheNarrateListAndTheMatchFeed() throws Exception {
    MainActivity main = AppDriver.startMain();
    Activity narrate = openNarratePage(main);
    assertEquals("", tagOnAReusedRow((RecyclerView) narrate.findViewById(R.id.rc_video_narrate), "反野的时机与风险"));
    MainActivity matches = AppDriver.openVideoPage(main, "赛事");
    View feed = AppDriver.fragmentView(matches, SplendidVideoCompetitionFragment.class).findViewById(R.id.lv_com_recycle_new);
    assertEquals("", tagOnAReusedRow((RecyclerView) feed, "城市赛半决赛：加时鏖战"));
  }

  /** Opens the narrated video "复盘：逆风翻盘的龙坑团" from the list on the narrators' page. */
  private static Activity openNarratedVideo() throws Exception {
    Activity narrate = openNarratePage(AppDriver.startMain());
    RecyclerView list = (RecyclerView) narrate.findViewById(R.id.rc_video_narrate);
    AppDriver.scrollToText(list, "复盘：逆风翻盘的龙坑团");
    AppDriver.scrollToView(list, R.id.ll_video_narrate_below_list_item).performClick();
    return AppDriver.next(narrate);
  }

  /** Opens a narrator's page from the strip of narrators on the narrators' page. */
  private static Activity openNarrator(Activity narrate, String name) throws Exception {
    AppDriver.touch(narrate, AppDriver.scrollToText((RecyclerView) narrate.findViewById(R.id.rc_video_narrate), name));
    return AppDriver.next(narrate);
  }

  private static String followButton(Activity narrator) {
    return ((TextView) narrator.findViewById(R.id.tv_narrate_detail_after_attention)).getText().toString();
  }

  @Test
  public void aNarratorFollowedAfterSigningInStaysFollowedAndIsUnfollowed() throws Exception {
    MainActivity main = AppDriver.startMain();
    Activity narrate = openNarratePage(main);
    RecyclerView list = (RecyclerView) narrate.findViewById(R.id.rc_video_narrate);
    AppDriver.scrollToEnd(list);
    Activity narrator = openNarrator(narrate, "法师研究所");
    narrator.findViewById(R.id.tv_narrate_detail_after_attention).performClick();
    AppDriver.logIn(AppDriver.next(narrator), "13800000001", "abc123");
    assertEquals("+订阅", followButton(narrator));

    AppDriver.pastDoubleTapGuard();
    narrator.findViewById(R.id.tv_narrate_detail_after_attention).performClick();
    AppDriver.settle();
    assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
    assertEquals("已订阅", followButton(narrator));
    // the narrators' page reloads its first page (it appended the last page again before)
    assertEquals(10 + 2, list.getAdapter().getItemCount());

    narrator.findViewById(R.id.iv_narrate_detail_after_back).performClick();
    narrator = openNarrator(narrate, "法师研究所");
    assertEquals("已订阅", followButton(narrator));
    narrator.findViewById(R.id.iv_narrate_detail_after_back).performClick();
    AppDriver.tapText(narrate, "查看全部");
    Activity all = AppDriver.next(narrate);
    RecyclerView grid = (RecyclerView) all.findViewById(R.id.rv_all_narrate_above);
    assertEquals("法师研究所", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_video_narrate_name)).getText().toString());

    AppDriver.touch(all, grid.getChildAt(1));
    narrator = AppDriver.next(all);
    narrator.findViewById(R.id.tv_narrate_detail_after_attention).performClick();
    AppDriver.settle();
    assertEquals("取消订阅", ShadowToast.getTextOfLatestToast());
    assertEquals("+订阅", followButton(narrator));
    assertNull(AppDriver.findText(grid, "我的关注"));
  }

  @Test
  public void aNarratedVideoOpensWithItsNarratorAndHistoryThatPagesOnAndSwitchesTheVideo() throws Exception {
    Activity video = openNarratedVideo();
    assertEquals(VideoNarrateListItemDetailActivity.class, video.getClass());
    assertEquals("复盘：逆风翻盘的龙坑团", ((TextView) video.findViewById(R.id.tv_video_narrate_detail_title)).getText().toString());
    assertEquals("峡谷说书人", ((TextView) video.findViewById(R.id.tv_video_narrate_detail_name)).getText().toString());
    assertEquals("7个解说视频", ((TextView) video.findViewById(R.id.tv_detai_video_count)).getText().toString());
    RecyclerView history = (RecyclerView) video.findViewById(R.id.rv_video_narrate_middle_horizontal);
    assertEquals(5, history.getAdapter().getItemCount());
    assertNotNull(AppDriver.scrollToText(history, "正在播放:复盘：逆风翻盘的龙坑团"));

    ImageView star = (ImageView) video.findViewById(R.id.iv_video_template_collect);
    star.performClick();
    AppDriver.settle();
    assertEquals(R.drawable.se_collect_icon, shadowOf(star.getDrawable()).getCreatedFromResId());

    history.scrollBy(100000, 0);
    AppDriver.settle();
    assertEquals(7, history.getAdapter().getItemCount());
    AppDriver.scrollToText(history, "复盘：主宰先锋的取舍");
    AppDriver.tapText(video, "复盘：主宰先锋的取舍");
    assertEquals("复盘：主宰先锋的取舍", ((TextView) video.findViewById(R.id.tv_video_narrate_detail_title)).getText().toString());
    assertNotNull(AppDriver.scrollToText(history, "正在播放:复盘：主宰先锋的取舍"));
    assertNotEquals(R.drawable.se_collect_icon, shadowOf(star.getDrawable()).getCreatedFromResId());  // not a favourite
    // the tap is reported to the statistics
    assertTrue(LocalBackend.start().received.stream().anyMatch(r -> r.startsWith("statistics ") && r.contains("event=videoClick") && r.contains("video_id=nv11")));
  }

  @Test
  public void aVideoPageStillSwitchesTheVideoAfterAnotherVideoPageAboveItCloses() throws Exception {
    Activity video = openNarratedVideo();
    Robolectric.buildActivity(VideoNarrateListItemDetailActivity.class, video.getIntent()).setup().pause().stop().destroy();
    RecyclerView history = (RecyclerView) video.findViewById(R.id.rv_video_narrate_middle_horizontal);
    history.scrollBy(100000, 0);
    AppDriver.settle();
    AppDriver.scrollToText(history, "复盘：主宰先锋的取舍");
    AppDriver.tapText(video, "复盘：主宰先锋的取舍");
    assertEquals("复盘：主宰先锋的取舍", ((TextView) video.findViewById(R.id.tv_video_narrate_detail_title)).getText().toString());
  }

  @Test
  public void aVideoOpenedFromTheNarratorsPageShowsItsHistoryAndEarlierVideosComeOnScrollingBack() throws Exception {
    Activity narrator = openNarrator(openNarratePage(AppDriver.startMain()), "峡谷说书人");
    AppDriver.tapText(narrator, "复盘：经济落后时怎么守");
    Activity video = AppDriver.next(narrator);
    RecyclerView history = (RecyclerView) video.findViewById(R.id.rv_video_narrate_middle_horizontal);
    assertEquals(4, history.getAdapter().getItemCount());
    assertNotNull(AppDriver.findText(history, "正在播放:复盘：经济落后时怎么守"));

    history.scrollBy(-100000, 0);
    AppDriver.settle();
    assertEquals(7, history.getAdapter().getItemCount());
    assertNotNull(AppDriver.scrollToText(history, "复盘：逆风翻盘的龙坑团"));
  }

  @Test
  public void signingInOnTheShownPageOfAFollowedNarratorChecksAndShowsItFollowed() throws Exception {
    Activity narrate = openNarratePage(AppDriver.startMain());
    Activity narrator = openNarrator(narrate, "打野老师");
    narrator.findViewById(R.id.tv_narrate_detail_after_attention).performClick();
    AppDriver.logIn(AppDriver.next(narrator), "13800000002", "abc456");
    AppDriver.pastDoubleTapGuard();
    narrator.findViewById(R.id.tv_narrate_detail_after_attention).performClick();
    AppDriver.settle();
    narrator.findViewById(R.id.iv_narrate_detail_after_back).performClick();

    UserManager.getInstance().logout();
    narrator = openNarrator(narrate, "打野老师");
    assertEquals("+订阅", followButton(narrator));
    narrator.findViewById(R.id.tv_narrate_detail_after_attention).performClick();
    AppDriver.logIn(AppDriver.next(narrator), "13800000002", "abc456");
    assertEquals("已订阅", followButton(narrator));
  }
}
