package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.ui.fragment.ClearCacheFragment;
import com.zendalia.wzry.ui.fragment.PictureSetDetailFragmentTwo;
import com.zendalia.wzry.utils.SpUtils;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The discover tab (fifth tab of MainActivity) and the pages its items open; data from the local backend. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

  /** The switches start off (the app's preferences outlive a test). */
  @Before
  public void switchesOff() {
    // SpUtils keys shared with the app. Preferences outlive a test, so every switch starts off.
    for (String key : new String[] {"switch_clear", "switch_call", "switch_notification"}) {
      SpUtils.putBoolean(key, false);
    }
  }

  /** Opens an item of the discover tab. */
  private static FragmentActivity open(String item) throws Exception {
    MainActivity main = AppDriver.startMain();
    FragmentActivity activity = (FragmentActivity) AppDriver.openDiscoverItem(main, item);
    // Frames and pending work are run so pagers and lists are laid out before they are read.
    AppDriver.drawFrames(activity);
    AppDriver.settle();
    return activity;
  }

  @Test
  public void equipmentByTypeWithTheItemOverlay() throws Exception {
    FragmentActivity page = open("装备大全");
    AppDriver.findText(page.findViewById(R.id.tl_equipment), "法术").performClick();
    // The pager shows the picked tab's page only after frames are drawn.
    AppDriver.drawFrames(page);
    AppDriver.settle();
    View magic = AppDriver.shownPage((ViewPager) page.findViewById(R.id.vp_equipment));
    // The name's parent is the item cell that takes the touch.
    View staff = (View) AppDriver.findText(magic, "回响之杖").getParent();
    assertNull(AppDriver.findText(magic, "铁剑"));
    AppDriver.touch(page, staff);
    AppDriver.settle();
    assertNotNull(AppDriver.findText(page, "法术攻击+240"));
  }

  private static String[] names(ListView list) {
    // getView with no convertView builds every row fresh, so rows off screen are read too.
    String[] names = new String[list.getAdapter().getCount()];
    for (int i = 0; i < names.length; i++) {
      names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_ranking_hero_name)).getText().toString();
    }
    return names;
  }

  private static void pickType(FragmentActivity page, String type) throws Exception {
    page.findViewById(R.id.ll_ranking_all).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    android.widget.GridView grid = (android.widget.GridView) popup.getContentView().findViewById(R.id.gv_hero_ranking);
    int position = 0;
    // Walks the positions until the text matches, with no bound. A type missing from the grid runs
    // past the adapter.
    while (!type.contentEquals(((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_hero_ranking_pop_item)).getText())) {
      position++;
    }
    grid.performItemClick(null, position, 0);
    AppDriver.settle();
  }

  @Test
  public void heroRankingSortsAndFiltersByRole() throws Exception {
    FragmentActivity page = open("英雄排行");
    ListView list = (ListView) page.findViewById(R.id.lv_ranking);
    assertNotNull(AppDriver.findText(page, "本周英雄排行"));
    assertEquals("逐风", names(list)[0]);
    // This header re-sorts the list, so a different hero leads.
    page.findViewById(R.id.rl_anking_stage_rate).performClick();
    AppDriver.settle();
    assertEquals("霜语", names(list)[0]);

    pickType(page, "坦克");
    assertEquals(1, names(list).length);
    assertEquals("磐石", names(list)[0]);
  }

  @Test
  public void allHeroesComeBackAfterARoleWithNoHeroInTheRanking() throws Exception {
    FragmentActivity page = open("英雄排行");
    ListView list = (ListView) page.findViewById(R.id.lv_ranking);
    // No hero of this role is in the ranking, so the list empties. "全部英雄" then brings back all
    // six.
    pickType(page, "辅助");
    assertEquals(0, names(list).length);
    pickType(page, "全部英雄");
    assertEquals(6, names(list).length);
  }

  @Test
  public void galleriesPageOnAndAGalleryOpensWithItsPicturesToSave() throws Exception {
    FragmentActivity page = open("精彩图集");
    RecyclerView grid = (RecyclerView) page.findViewById(R.id.rv_picture_set);
    assertNotNull(AppDriver.scrollToText(grid, "峡谷风景"));
    assertNull(AppDriver.scrollToText(grid, "星空系列"));
    // The next page of galleries loads only at the end of the grid.
    AppDriver.scrollToEnd(grid);
    assertNotNull(AppDriver.scrollToText(grid, "星空系列"));

    ((View) AppDriver.scrollToText(grid, "英雄原画").getParent()).performClick();
    FragmentActivity gallery = (FragmentActivity) AppDriver.next(page);
    AppDriver.fragmentView(gallery, PictureSetDetailFragmentTwo.class);
    assertNotNull(AppDriver.findText(gallery, "英雄原画"));
    ViewPager pictures = (ViewPager) gallery.findViewById(R.id.vp_gallery_info);
    assertEquals(2, pictures.getAdapter().getCount());

    // A long press on the shown picture opens a menu whose first item saves it.
    AppDriver.shownPage(pictures).performLongClick();
    android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    menu.getListView().performItemClick(null, 0, 0);
    AppDriver.settle();
    assertEquals("成功保存至相册", ShadowToast.getTextOfLatestToast());
    File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "Download").listFiles();
    // Exactly one file is written to Download under external storage.
    assertEquals(1, saved.length);
    // and it is put into the album
    List<ShadowContentResolver.InsertStatement> inserts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
    // The last insert must be the album entry, named after the saved file.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
    assertEquals(saved[0].getName(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
  }

  @Test
  public void gameAndVersionNotices() throws Exception {
    FragmentActivity page = open("游戏公告");
    ViewPager pager = (ViewPager) page.findViewById(R.id.vp_game_announcement_group);
    assertNotNull(AppDriver.scrollToText((ListView) AppDriver.shownPage(pager).findViewById(R.id.lv_infofmation), "停机维护公告：本周四凌晨更新"));
    AppDriver.findText(page.findViewById(R.id.tl_game_announcement_group), "版本介绍").performClick();
    AppDriver.drawFrames(page);
    AppDriver.settle();
    ListView versions = (ListView) AppDriver.shownPage(pager).findViewById(R.id.lv_infofmation);
    assertNotNull(AppDriver.scrollToText(versions, "新版本介绍：新英雄与新赛季"));
    assertNull(AppDriver.scrollToText(versions, "停机维护公告：本周四凌晨更新"));
  }

  /** A file the clean-up can delete, in the app's cache. */
  private static File cachedFile() throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old_cover.png");
    // The assert fails if the file is already there.
    assertTrue(file.createNewFile());
    return file;
  }

  @Test
  public void cleanUpEmptiesTheCache() throws Exception {
    File cached = cachedFile();
    FragmentActivity page = open("自动清理");
    AppDriver.fragmentView(page, ClearCacheFragment.class);
    assertNotNull(AppDriver.findText(page, "缓存垃圾"));
    AppDriver.tapText(page, "一键清理");
    assertNotNull(AppDriver.findText(page, "清理完成"));
    assertFalse(cached.exists());
  }

  @Test
  public void theStartButtonSaysWhenTheGameIsNotInstalled() throws Exception {
    MainActivity main = AppDriver.startMain();
    AppDriver.showTab(main, R.id.rb_main_discover);
    AppDriver.tapText(main, "启动游戏");
    // No launcher entry for the game is registered in this test, so it counts as not installed.
    assertEquals("游戏未安装，无法启动", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void withAutoCleanOnTheStartButtonCleansFirstThenStartsTheGame() throws Exception {
    String game = "com.tencent.tmgp.sgame";
    // A launcher entry for the game's package makes it count as installed.
    ResolveInfo launcher = new ResolveInfo();
    launcher.activityInfo = new ActivityInfo();
    launcher.activityInfo.packageName = game;
    launcher.activityInfo.name = game + ".SGameActivity";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game), launcher);
    File cached = cachedFile();
    MainActivity main = AppDriver.startMain();
    AppDriver.showTab(main, R.id.rb_main_discover);
    main.findViewById(R.id.switch_item_sb_buuton).performClick();
    AppDriver.tapText(main, "启动游戏");
    Activity cleanUp = AppDriver.next(main);
    // The clean-up page finishes itself once the cache is deleted.
    assertTrue(cleanUp.isFinishing());
    assertFalse(cached.exists());

    // The game is started only after the main screen is back in front.
    AppDriver.leaveAndReturn(main);
    assertEquals(game, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
  }
}
