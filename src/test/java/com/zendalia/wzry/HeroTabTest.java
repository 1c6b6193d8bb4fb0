package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.ui.activity.ImageDetailActivity;
import com.zendalia.wzry.ui.fragment.HeroDetailFragmentOne;
import com.zendalia.wzry.ui.fragment.HeroDetailFragmentThree;
import com.zendalia.wzry.ui.fragment.HeroDetailFragmentTwo;
import com.zendalia.wzry.ui.fragment.HeroDetailGroupFragment;
import com.zendalia.wzry.ui.fragment.HeroDetailPingLun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hero tab (fourth tab of MainActivity) and a hero's page; heroes, guides and equipment from the local backend. */
@RunWith(RobolectricTestRunner.class)
public class HeroTabTest {

  /**
   * Every test starts signed out, so the comment box leads to the login screen.
   */
  @Before
  public void signedOut() {
    UserManager.getInstance().logout();
  }

  private static MainActivity openHeroTab() throws Exception {
    MainActivity main = AppDriver.startMain();
    AppDriver.showTab(main, R.id.rb_main_hero);
    return main;
  }

  /** The list of the hero list page now on screen. */
  private static RecyclerView shownList(MainActivity main) {
    // Each role has its own ViewPager page and list; only the page now shown is searched.
    return (RecyclerView) AppDriver.shownPage((ViewPager) main.findViewById(R.id.vp_equipment)).findViewById(R.id.lv_com_recycle_new);
  }

  /** Opens the hero's page from the hero tab. */
  private static Activity openHero(MainActivity main, String name) throws Exception {
    AppDriver.touch(main, AppDriver.scrollToText(shownList(main), name));
    Activity hero = AppDriver.next(main);
    AppDriver.fragmentView((FragmentActivity) hero, HeroDetailGroupFragment.class);
    return hero;
  }

  @Test
  public void heroTabListsAllHeroesAndARoleTabOnlyItsOwn() throws Exception {
    MainActivity main = openHeroTab();
    RecyclerView all = shownList(main);
    assertNotNull(AppDriver.scrollToText(all, "青锋"));
    assertNotNull(AppDriver.scrollToText(all, "霜语"));
    assertNotNull(AppDriver.scrollToText(all, "磐石"));

    // The role tab is found by its text inside the tab bar, then laid out and settled so its list
    // has loaded.
    AppDriver.findText(main.findViewById(R.id.tl_equipment), "坦克").performClick();
    AppDriver.drawFrames(main);
    AppDriver.settle();
    RecyclerView tanks = shownList(main);
    assertNotNull(AppDriver.scrollToText(tanks, "磐石"));
    assertNotNull(AppDriver.scrollToText(tanks, "烈阳"));
    // A role page lists only the heroes of that role.
    assertNull(AppDriver.scrollToText(tanks, "青锋"));
    assertNull(AppDriver.scrollToText(tanks, "霜语"));
  }

  /** Switches the hero page to the tab with this title. */
  private static void heroTab(Activity hero, String title) throws Exception {
    AppDriver.findText(hero.findViewById(R.id.tl_tab_hero_detail), title).performClick();
    AppDriver.drawFrames(hero);
    AppDriver.settle();
  }

  private static View page(Activity hero, Class<? extends Fragment> cls) {
    return AppDriver.fragmentView((FragmentActivity) hero, cls);
  }

  @Test
  public void heroPageShowsItsDataSkillsEquipmentOverlayAndGuides() throws Exception {
    Activity hero = openHero(openHeroTab(), "青锋");
    View data = page(hero, HeroDetailFragmentOne.class);
    assertNotNull(AppDriver.findText(data, "破空"));
    assertNotNull(AppDriver.findText(hero, "长风剑客"));
    // the first item of the first build (the code numbers its icons) opens the equipment overlay
    hero.findViewById(671353).performClick();
    AppDriver.settle();
    assertNotNull(AppDriver.findText(hero, "急速战靴"));

    heroTab(hero, "攻略");
    RecyclerView guides = (RecyclerView) page(hero, HeroDetailFragmentTwo.class).findViewById(R.id.lv_com_recycle_new);
    assertNotNull(AppDriver.scrollToText(guides, "青锋入门：技能连招全解析"));
    // The guide list holds only this hero's guides, not another hero's.
    assertNull(AppDriver.scrollToText(guides, "霜语出装思路：先手控制还是持续输出"));
  }

  @Test
  public void heroSkinOpensFullScreen() throws Exception {
    Activity hero = openHero(openHeroTab(), "青锋");
    heroTab(hero, "周边");
    TextView skin = AppDriver.findText(page(hero, HeroDetailFragmentThree.class), "青锋·霜刃");
    ((View) skin.getParent()).performClick();
    Activity image = AppDriver.next(hero);
    assertEquals(ImageDetailActivity.class, image.getClass());
    // The viewer's counter reads 2/2, and it shows the skin's name.
    assertNotNull(AppDriver.findText(image, "2/2"));
    assertNotNull(AppDriver.findText(image, "青锋·霜刃"));
  }

  @Test
  public void heroCommentsListAndTakeANewOneWhenSignedIn() throws Exception {
    Activity hero = openHero(openHeroTab(), "青锋");
    heroTab(hero, "评论");
    View comments = page(hero, HeroDetailPingLun.class);
    RecyclerView list = (RecyclerView) comments.findViewById(R.id.lv_com_recycle_hero_pinglun);
    assertNotNull(AppDriver.scrollToText(list, "青锋的二技能手感真好"));
    assertNotNull(AppDriver.scrollToText(list, "打野青锋前期节奏很快"));

    EditText input = (EditText) comments.findViewById(R.id.et_input_container);
    AppDriver.touch(hero, input); // signed out: the comment box opens the login screen
    Activity login = AppDriver.next(hero);
    AppDriver.logIn(login, "13800000002", "abc456");
    // Logging in from the comment box brings the user back to the hero page signed in.
    assertEquals("老司机", UserManager.getInstance().getCurrentUser().getUsername());
    input.setText("青锋出半肉更稳");
    comments.findViewById(R.id.btn_send).performClick();
    AppDriver.settle();
    // The new comment shows in the same list without reopening the page.
    assertNotNull(AppDriver.scrollToText(list, "青锋出半肉更稳"));
  }
}
