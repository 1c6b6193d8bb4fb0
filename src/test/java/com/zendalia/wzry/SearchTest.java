package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.ui.activity.DetailActivity;
import com.zendalia.wzry.ui.activity.SeachActivity;
import com.zendalia.wzry.ui.fragment.HeroDetailGroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search screen opened from the home tab's search button: suggestions, results with paging, the hint word, the
 * recent words; results and suggestions from the local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

  private static SeachActivity openSearch(MainActivity main) throws Exception {
    main.findViewById(R.id.iv_home_seach).performClick();
    return (SeachActivity) AppDriver.next(main);
  }

  private static void search(SeachActivity search, String words) throws Exception {
    ((EditText) search.findViewById(R.id.et_home_serch_input_box)).setText(words);
    AppDriver.settle();
    search.findViewById(R.id.iv_seach_button).performClick();
    AppDriver.settle();
  }

  private static RecyclerView results(SeachActivity search) {
    return (RecyclerView) search.findViewById(R.id.rlv_seach);
  }

  /** The list of the suggestion / recent-word popup under the search box, or null when it is not shown. */
  private static ListView popupList() {
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    return popup != null && popup.isShowing() ? (ListView) popup.getContentView().findViewById(R.id.lv_search) : null;
  }

  @Test
  public void typedWordsShowSuggestionsAndAPickedOneIsSearched() throws Exception {
    SeachActivity search = openSearch(AppDriver.startMain());
    ((EditText) search.findViewById(R.id.et_home_serch_input_box)).setText("霜");
    AppDriver.settle();
    ListView suggestions = popupList();
    View hero = AppDriver.findText(suggestions, "霜语");
    assertNotNull(AppDriver.findText(suggestions, "霜语出装思路：先手控制还是持续输出"));

    suggestions.performItemClick(hero, suggestions.getPositionForView(hero), 0);
    AppDriver.settle();
    assertNotNull(AppDriver.scrollToText(results(search), "霜语入门：霜环的释放时机"));
    assertNotNull(AppDriver.findText(search, "\"霜语\"的相关推荐"));
  }

  @Test
  public void resultsPageOnAtTheEndOfTheList() throws Exception {
    SeachActivity search = openSearch(AppDriver.startMain());
    search(search, "青锋");
    assertNotNull(AppDriver.scrollToText(results(search), "体验服调整：青锋一技能伤害降低"));
    assertNotNull(AppDriver.scrollToText(results(search), "青锋逆风局：稳住发育等待机会"));
    assertNull(AppDriver.scrollToText(results(search), "青锋巅峰赛心得：节奏比操作更重要"));

    AppDriver.scrollToEnd(results(search));
    assertNotNull(AppDriver.scrollToText(results(search), "青锋巅峰赛心得：节奏比操作更重要"));
    assertNotNull(AppDriver.scrollToText(results(search), "青锋入门：技能连招全解析"));
  }

  @Test
  public void anEmptySearchBoxSearchesThePopularHintWord() throws Exception {
    SeachActivity search = openSearch(AppDriver.startMain());
    String hint = ((EditText) search.findViewById(R.id.et_home_serch_input_box)).getHint().toString();
    String word = hint.substring(hint.indexOf("\" ") + 2, hint.lastIndexOf('"'));
    search(search, "");
    assertNotNull(AppDriver.scrollToText(results(search),
        word.equals("青锋") ? "青锋技能调整：二技能冷却缩短" : "新赛季开启：峡谷地形调整一览"));
  }

  @Test
  public void aRecentWordComesBackAfterReopeningUntilCleared() throws Exception {
    MainActivity main = AppDriver.startMain();
    SeachActivity search = openSearch(main);
    search(search, "磐石");
    // the keyboard's search key with the same word keeps the results, as the button does
    AppDriver.pastDoubleTapGuard();
    ((EditText) search.findViewById(R.id.et_home_serch_input_box)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    AppDriver.settle();
    assertNotNull(AppDriver.scrollToText(results(search), "磐石开团教学：山崩的最佳角度"));
    search.findViewById(R.id.iv_seach_back).performClick();

    openSearch(main);
    assertNotNull(AppDriver.findText(popupList(), "磐石"));
    ((View) popupList().getParent()).findViewById(R.id.tv_clear_search).performClick();
    assertNull(popupList());

    openSearch(main);
    assertNull(popupList());
  }

  @Test
  public void anArticleResultOpensTheArticleAndTheHeroHeaderTheHeroPage() throws Exception {
    MainActivity main = AppDriver.startMain();
    SeachActivity search = openSearch(main);
    search(search, "青锋");
    AppDriver.tapText(search, "青锋入门：技能连招全解析");
    Activity article = AppDriver.next(search);
    assertEquals(DetailActivity.class, article.getClass());

    View hero = AppDriver.scrollToView(results(search), R.id.tv_half_hero_name);
    while (!hero.hasOnClickListeners()) {
      hero = (View) hero.getParent();
    }
    hero.performClick();
    AppDriver.fragmentView((FragmentActivity) AppDriver.next(search), HeroDetailGroupFragment.class);
    assertFalse(search.isFinishing());
  }
}
