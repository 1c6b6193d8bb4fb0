package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.ui.fragment.video_column.detail.VideoColumnDetailActivity;
import com.zendalia.wzry.ui.fragment.video_column.home.VideoColumnFragment;
import com.zendalia.wzry.ui.fragment.video_competition.detail.CompetitionVideoDetailActivity;
import com.zendalia.wzry.ui.fragment.video_competition.home.SplendidVideoCompetitionFragment;
import com.zendalia.wzry.ui.fragment.video_competition.list.CompetitionListActivity;
import com.zendalia.wzry.video.JCVideoPlayer;
import com.zendalia.wzry.video.JCVideoPlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The video tab's match videos (SplendidVideoCompetitionFragment -> a match's list -> a video with the match's
 * history) and video columns (VideoColumnFragment -> a column's page with its videos and the follow button), against
 * the local backend's matches and topics.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchAndColumnTest {

  /**
   * Every test starts signed out, so the follow button first leads to the login screen.
   */
  @Before
  public void signedOut() {
    UserManager.getInstance().logout();
  }

  private static Activity openPage(MainActivity main, Class<?> page) throws Exception {
    // Only the column fragment maps to "专栏"; any other class opens "赛事".
    return AppDriver.openVideoPage(main, page == VideoColumnFragment.class ? "专栏" : "赛事");
  }

  private static RecyclerView list(View root, int id) {
    return (RecyclerView) root.findViewById(id);
  }

  /** Swipes a side-scrolling strip from its start to its end, so it asks for its next page, and lets that page load. */
  private static void swipeToEnd(RecyclerView strip) throws InterruptedException {
    // Starting from position 0 makes the next scrollBy a real move with positive dx, which the
    // strip's scroll listener sees.
    strip.scrollToPosition(0);
    AppDriver.settle();
    // 100000 px is past the end of any strip. The scroll is clamped at the last item in one call.
    strip.scrollBy(100000, 0);
    AppDriver.settle();
  }

  @Test
  public void aMatchListsItsVideosPageByPageAndOneVideoPlaysWithTheMatchHistory() throws Exception {
    Activity page = openPage(AppDriver.startMain(), SplendidVideoCompetitionFragment.class);
    RecyclerView feed = list(AppDriver.fragmentView((MainActivity) page, SplendidVideoCompetitionFragment.class),
        R.id.lv_com_recycle_new);
    assertNotNull(AppDriver.scrollToText(feed, "城市赛"));
    assertNotNull(AppDriver.scrollToText(feed, "巅峰邀请赛"));
    assertNotNull(AppDriver.scrollToText(feed, "春季赛第12场：决胜局翻盘"));
    assertNotNull(AppDriver.scrollToText(feed, "城市赛决赛：东区冠军诞生"));

    assertNotNull(AppDriver.scrollToText(feed, "春季职业联赛"));
    AppDriver.tapText(page, "春季职业联赛");
    CompetitionListActivity match = (CompetitionListActivity) AppDriver.next(page);
    assertEquals("春季职业联赛", ((TextView) match.findViewById(R.id.competition_video_list_top_title)).getText().toString());
    RecyclerView videos = list(match.getWindow().getDecorView(), R.id.competition_video_list_recycle);
    assertNotNull(AppDriver.scrollToText(videos, "春季赛第3场：暴君之争"));
    // This video is on the match's second page, missing until the list is scrolled to its end.
    assertNull(AppDriver.scrollToText(videos, "春季赛第2场：视野压制"));
    AppDriver.scrollToEnd(videos);
    assertNotNull(AppDriver.scrollToText(videos, "春季赛第2场：视野压制"));
    assertNotNull(AppDriver.scrollToText(videos, "春季赛第12场：决胜局翻盘"));

    AppDriver.scrollToText(videos, "春季赛第3场：暴君之争");
    AppDriver.tapText(match, "春季赛第3场：暴君之争");
    CompetitionVideoDetailActivity detail = (CompetitionVideoDetailActivity) AppDriver.next(match);
    assertEquals("春季赛第3场：暴君之争", ((TextView) detail.findViewById(R.id.video_title_tv)).getText().toString());
    // The count is the match's 12 videos, more than its first page lists.
    assertEquals("12 个赛事视频", ((TextView) detail.findViewById(R.id.detail_history_cnt)).getText().toString());
    JCVideoPlayerStandard player = (JCVideoPlayerStandard) detail.findViewById(R.id.video_template_videoview);
    assertEquals("http://video.example/mv110.mp4", player.url);
    // before it plays, the full-screen button enters full screen and a second tap leaves it
    View fullscreen = player.findViewById(R.id.fullscreen);
    // Toggled before playback: the first tap goes to full screen, the second back to the list
    // layout.
    fullscreen.performClick();
    assertEquals(JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
    fullscreen.performClick();
    assertEquals(JCVideoPlayer.SCREEN_LAYOUT_LIST, player.currentScreen);
    RecyclerView history = list(detail.getWindow().getDecorView(), R.id.competition_detail_history_recyclerview);
    assertNotNull(AppDriver.scrollToText(history, "正在播放:春季赛第3场：暴君之争"));
    // The history strip pages too; the oldest video shows only after swipeToEnd.
    assertNull(AppDriver.scrollToText(history, "春季赛第1场：最后的主宰"));

    swipeToEnd(history);
    assertNotNull(AppDriver.scrollToText(history, "春季赛第1场：最后的主宰"));
    AppDriver.tapText(detail, "春季赛第1场：最后的主宰");
    // Tapping a history entry replaces the player's url and the title within the same activity.
    assertEquals("http://video.example/mv112.mp4", player.url);
    assertEquals("春季赛第1场：最后的主宰", ((TextView) detail.findViewById(R.id.video_title_tv)).getText().toString());
    assertNotNull(AppDriver.scrollToText(history, "正在播放:春季赛第1场：最后的主宰"));
  }

  @Test
  public void aColumnPagesThroughItsVideosAndIsFollowedOnceSignedIn() throws Exception {
    Activity page = openPage(AppDriver.startMain(), VideoColumnFragment.class);
    View home = AppDriver.fragmentView((MainActivity) page, VideoColumnFragment.class);
    RecyclerView columns = list(home, R.id.lv_com_recycle_new);
    assertNotNull(AppDriver.scrollToText(columns, "推荐栏目"));
    // Missing while signed out with nothing followed.
    assertNull(AppDriver.scrollToText(columns, "订阅栏目"));
    assertNotNull(AppDriver.scrollToText(columns, "主播集锦"));
    AppDriver.scrollToText(columns, "英雄教学");
    // findText, not scrollToText: the episode count belongs to the row just scrolled to.
    assertNotNull(AppDriver.findText(columns, "更新至12期"));

    AppDriver.tapText(page, "英雄教学");
    VideoColumnDetailActivity column = (VideoColumnDetailActivity) AppDriver.next(page);
    assertEquals("英雄教学第12期：对线细节", ((TextView) column.findViewById(R.id.tv_title)).getText().toString());
    RecyclerView history = list(column.getWindow().getDecorView(), R.id.detail_history_recyclerview);
    assertNotNull(AppDriver.scrollToText(history, "英雄教学第3期：开团时机"));
    assertNull(AppDriver.scrollToText(history, "英雄教学第2期：逆风运营"));
    swipeToEnd(history);
    assertNotNull(AppDriver.scrollToText(history, "英雄教学第1期：基础操作"));

    TextView follow = (TextView) column.findViewById(R.id.tv_subscribe);
    assertEquals("+订阅", follow.getText().toString());
    follow.performClick(); // signed out: the login screen opens
    AppDriver.settle();
    AppDriver.logIn(AppDriver.next(column), "13800000001", "abc123");
    AppDriver.pastDoubleTapGuard();
    follow.performClick();
    AppDriver.settle();
    assertEquals("已订阅", follow.getText().toString());

    // the column home (still under the column page) lists the followed column in its own section
    assertNotNull(AppDriver.scrollToText(columns, "订阅栏目"));
    AppDriver.pastDoubleTapGuard();
    follow.performClick();
    AppDriver.settle();
    assertEquals("+订阅", follow.getText().toString());
    assertNull(AppDriver.scrollToText(columns, "订阅栏目"));
  }

  /** Opens the header's match popup (its label names the match shown, "全部" at first) and picks a row. */
  private static void pickInMatchPopup(RecyclerView feed, String row) throws InterruptedException {
    AppDriver.scrollToView(feed, R.id.competition_all).performClick();
    // The popup the click above has just shown.
    View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    AppDriver.findText(popup, row).performClick();
    AppDriver.settle();
  }

  @Test
  public void theMatchPopupShowsOneMatchPageByPageAndThenAllMatchesAgain() throws Exception {
    Activity page = openPage(AppDriver.startMain(), SplendidVideoCompetitionFragment.class);
    RecyclerView feed = list(AppDriver.fragmentView((MainActivity) page, SplendidVideoCompetitionFragment.class),
        R.id.lv_com_recycle_new);
    pickInMatchPopup(feed, "春季职业联赛");
    // With one match picked, other matches' videos are gone, and this match's second page waits
    // for a scroll to the end.
    assertNull(AppDriver.scrollToText(feed, "城市赛决赛：东区冠军诞生"));
    assertNull(AppDriver.scrollToText(feed, "春季赛第2场：视野压制"));
    AppDriver.scrollToEnd(feed);
    assertNotNull(AppDriver.scrollToText(feed, "春季赛第2场：视野压制"));
    assertNotNull(AppDriver.scrollToText(feed, "春季赛第12场：决胜局翻盘"));

    pickInMatchPopup(feed, "全部");
    assertNotNull(AppDriver.scrollToText(feed, "城市赛决赛：东区冠军诞生"));
    // Back on "全部", paging restarts at the first page, so the second-page video is missing again.
    assertNull(AppDriver.scrollToText(feed, "春季赛第2场：视野压制"));
  }
}
