package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.backend.LocalBackend;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.activity.DetailActivity;
import com.zendalia.wzry.ui.activity.ReplacFragmentActivity;
import com.zendalia.wzry.ui.fragment.CompetitionSubjectFragment;
import com.zendalia.wzry.ui.fragment.ExperienceServersFragment;
import com.zendalia.wzry.ui.fragment.HotMessageFragment;
import com.zendalia.wzry.ui.fragment.WeekFreeFragment;
import com.zendalia.wzry.ui.weight.CustomDrawerLaoyout;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab (first tab of MainActivity): hot feed, weekly free heroes, match and test-server pages, tag lists;
 * texts come from the local backend's stubs/backend/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

  /**
   * The headlines asserted present before scrollToEnd are on the first page. The one asserted
   * absent at first only comes with the next page.
   */
  @Test
  public void feedShowsFirstPageThenNextPageOnScrollingToItsEnd() throws Exception {
    MainActivity main = AppDriver.startMain();
    assertNotNull(AppDriver.findText(main, "王者荣耀盒子"));  // the title bar names the app
    RecyclerView feed = (RecyclerView) AppDriver.fragmentView(main, HotMessageFragment.class).findViewById(R.id.lv_com_recycle_new);
    // the hot line's headlines take turns
    View hot = AppDriver.scrollToView(feed, R.id.hot_switch);
    assertNotNull(hot);
    // Moves the main looper's clock on 3.6 s so the hot line has turned to a later headline.
    // Without this wait only the first one is shown.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
    assertNotNull(AppDriver.findText(hot, "青锋技能调整：二技能冷却缩短"));

    assertNotNull(AppDriver.scrollToText(feed, "新赛季开启：峡谷地形调整一览"));
    assertNotNull(AppDriver.scrollToText(feed, "装备调整：破甲弓属性变化"));
    // Must still be missing here. Otherwise the next-page check below would pass without any
    // load-more request.
    assertNull(AppDriver.scrollToText(feed, "新手入门：五分钟了解补刀与经济"));

    AppDriver.scrollToEnd(feed);
    assertNotNull(AppDriver.scrollToText(feed, "新手入门：五分钟了解补刀与经济"));
    assertNotNull(AppDriver.scrollToText(feed, "社区投票结果：最受欢迎的坦克英雄"));

    // the avatar in the home tab's header opens the drawer
    main.findViewById(R.id.iv_setting_home_icon).performClick();
    // The drawer opens by animation, so frames must run before isDrawerOpen can report it.
    AppDriver.drawFrames(main);
    assertTrue(((CustomDrawerLaoyout) main.findViewById(R.id.dl_main)).isDrawerOpen(GravityCompat.START));
  }

  @Test
  public void aBannerThatComesWithARefreshShowsAtTheTopOfTheHotAndTestServerFeeds() throws Exception {
    // Reaches into the local backend's private JSON tree. Edits made to it change what later
    // requests are answered with, until they are put back.
    Field field = LocalBackend.class.getDeclaredField("data");
    field.setAccessible(true);
    JsonObject home = ((JsonObject) field.get(LocalBackend.start())).getAsJsonObject("home");
    JsonObject experience = ((JsonObject) field.get(LocalBackend.start())).getAsJsonObject("experience");
    JsonElement hotBanners = home.get("banner_list");
    JsonElement testBanners = experience.get("banner_list");
    // With empty banner lists on the first loads, a banner seen later can only have come from the
    // refresh.
    home.add("banner_list", new JsonArray());  // the first loads come without banners
    experience.add("banner_list", new JsonArray());
    try {
      MainActivity main = AppDriver.startMain();
      home.add("banner_list", hotBanners);
      AppDriver.fragment(main, HotMessageFragment.class).onRefresh();
      AppDriver.settle();
      RecyclerView feed = (RecyclerView) AppDriver.fragmentView(main, HotMessageFragment.class).findViewById(R.id.lv_com_recycle_new);
      assertNotNull(AppDriver.scrollToView(feed, R.id.com_conBanner));
      // with no network, a refresh stops its spinner
      ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Kept so the real network can be put back right after the offline refresh.
      NetworkInfo network = connectivity.getActiveNetworkInfo();
      MyRefreshLayout refresh = (MyRefreshLayout) AppDriver.fragmentView(main, HotMessageFragment.class).findViewById(R.id.refresh_com_recycle_new);
      // Start with the spinner on, so the check below proves the offline refresh turned it off.
      refresh.setRefreshing(true);
      shadowOf(connectivity).setActiveNetworkInfo(null);
      AppDriver.fragment(main, HotMessageFragment.class).onRefresh();
      // No settle runs before the assert, so the offline branch of onRefresh must stop the spinner
      // by itself, synchronously.
      shadowOf(connectivity).setActiveNetworkInfo(network);
      assertFalse(refresh.isRefreshing());

      AppDriver.tapText(main, "体验服");
      AppDriver.drawFrames(main);
      AppDriver.settle();
      // The test-server banners come back only after that tab's first, bannerless load.
      experience.add("banner_list", testBanners);
      AppDriver.fragment(main, ExperienceServersFragment.class).onRefresh();
      AppDriver.settle();
      ListView test = (ListView) AppDriver.fragmentView(main, ExperienceServersFragment.class).findViewById(R.id.lv_infofmation);
      AppDriver.touch(main, AppDriver.scrollToView(test, R.id.iv_experience_service_banner));
      assertEquals(DetailActivity.class, AppDriver.next(main).getClass());
    } finally {
      // The tree is changed in place, so both lists are restored even when an assert fails.
      home.add("banner_list", hotBanners);
      experience.add("banner_list", testBanners);
    }
  }

  @Test
  public void freeHeroShowsItsGuidesAndItsEquipmentOverlay() throws Exception {
    MainActivity main = AppDriver.startMain();
    AppDriver.tapText(main, "周免");
    AppDriver.drawFrames(main);
    AppDriver.settle();
    View week = AppDriver.fragmentView(main, WeekFreeFragment.class);
    ListView list = (ListView) week.findViewById(R.id.lv_week_free);

    week.findViewById(R.id.fl_free_hero_head_layout5).performClick();
    AppDriver.settle();
    assertEquals("夜刃", ((TextView) week.findViewById(R.id.tv_hero_name)).getText().toString());  // six free heroes
    assertEquals("暗夜刺客", ((TextView) week.findViewById(R.id.tv_title_name)).getText().toString());
    assertNotNull(AppDriver.scrollToText(list, "夜刃"));
    assertNotNull(AppDriver.scrollToText(list, "影袭"));
    // The guide checked next is on this hero's second page.
    AppDriver.scrollToEnd(list);
    assertNotNull(AppDriver.scrollToText(list, "夜刃刺杀思路：盯住对方后排"));

    // the first hero's guides start again from their first page
    week.findViewById(R.id.fl_free_hero_head_layout1).performClick();
    AppDriver.settle();
    // Switching heroes drops the pages loaded before. A second-page guide is gone until the list
    // is paged again.
    assertNull(AppDriver.scrollToText(list, "夜刃刺杀思路：盯住对方后排"));
    AppDriver.scrollToEnd(list);
    assertNotNull(AppDriver.scrollToText(list, "青锋入门：技能连招全解析"));

    AppDriver.scrollToView(list, R.id.week_free_equipment_icon1).performClick();
    AppDriver.settle();
    assertNotNull(AppDriver.findText(main, "急速战靴"));
  }

  @Test
  public void matchAndTestServerPagesListTheirArticles() throws Exception {
    MainActivity main = AppDriver.startMain();
    AppDriver.tapText(main, "赛事");
    AppDriver.drawFrames(main);
    AppDriver.settle();
    RecyclerView match = (RecyclerView) AppDriver.fragmentView(main, CompetitionSubjectFragment.class).findViewById(R.id.lv_com_recycle_new);
    assertNotNull(AppDriver.scrollToText(match, "职业联赛第一周：卫冕冠军三比零开门红"));
    assertNotNull(AppDriver.scrollToText(match, "城市赛报名开启：五人组队即可参加"));

    AppDriver.tapText(main, "体验服");
    AppDriver.drawFrames(main);
    AppDriver.settle();
    ListView test = (ListView) AppDriver.fragmentView(main, ExperienceServersFragment.class).findViewById(R.id.lv_infofmation);
    assertNotNull(AppDriver.scrollToText(test, "体验服更新：新英雄夜刃开放测试"));
    assertNotNull(AppDriver.scrollToText(test, "体验服调整：霜语大招范围扩大"));
  }

  @Test
  public void tagOpensItsArticleListWhoseArticleOpensDetail() throws Exception {
    MainActivity main = AppDriver.startMain();
    RecyclerView feed = (RecyclerView) AppDriver.fragmentView(main, HotMessageFragment.class).findViewById(R.id.lv_com_recycle_new);
    // Scrolled into view first so tapText finds a laid-out row.
    assertNotNull(AppDriver.scrollToText(feed, "#版本资讯"));
    AppDriver.tapText(main, "#版本资讯");

    Activity tagList = AppDriver.next(main);
    assertEquals(ReplacFragmentActivity.class, tagList.getClass());
    ListView articles = (ListView) tagList.findViewById(R.id.lv_infofmation);
    assertNotNull(AppDriver.scrollToText(articles, "排位赛段位继承规则说明"));
    assertNotNull(AppDriver.scrollToText(articles, "装备调整：破甲弓属性变化"));
    assertNull(AppDriver.scrollToText(articles, "周末活动：登录即领限定头像框"));

    AppDriver.tapText(tagList, "排位赛段位继承规则说明");
    Intent detail = shadowOf(tagList).getNextStartedActivity();
    assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
    // The detail screen gets the tapped article as a MessageMode extra. Its detail_id must be that
    // article's id in the stub data.
    assertEquals("10005", ((MessageMode) detail.getParcelableExtra(DetailActivity.ARTICLE_INFO)).detail_id);
  }
}
