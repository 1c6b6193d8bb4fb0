package com.zendalia.wzry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.tmgp.sgame.gl.wx.R;
import com.zendalia.wzry.databases.MingWenDao;
import com.zendalia.wzry.ui.fragment.MingWenCollectFragment;
import com.zendalia.wzry.ui.fragment.WangZheMingWenFragment;
import com.zendalia.wzry.ui.weight.MingWenGroup;
import com.zendalia.wzry.ui.weight.MyDrawLineGridVIew;
import com.zendalia.wzry.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The inscription planner: the list from the local backend, picking inscriptions for slots and the attribute
 * totals, saving a scheme and opening it again from the saved schemes, reset, screenshot.
 */
@RunWith(RobolectricTestRunner.class)
public class MingWenPlannerTest {

  private static FragmentActivity openPlanner() throws Exception {
    return (FragmentActivity) AppDriver.openDiscoverItem(AppDriver.startMain(), "铭文模拟");
  }

  /** Touches slot {@code slot} of the 30 and picks the inscription {@code name} (level 5) in the dialog; returns the dialog. */
  private static Dialog pick(FragmentActivity planner, int slot, String name) throws Exception {
    MingWenGroup slots = (MingWenGroup) planner.findViewById(R.id.mingwen_view);
    AppDriver.touch(planner, slots.getChildAt(slot));
    Dialog dialog = ShadowDialog.getLatestDialog();
    MyDrawLineGridVIew grid = AppDriver.find(dialog.getWindow().getDecorView(), MyDrawLineGridVIew.class);
    TextView item = AppDriver.findText(grid, name);
    assertNotNull("no inscription " + name, item);
    // The grid reacts to item clicks, not to clicks on the text view, so the click goes through
    // performItemClick.
    grid.performItemClick(item, grid.getPositionForView(item), 0);
    AppDriver.settle();
    return dialog;
  }

  /** Opens the title bar's menu (a popup) and taps an entry. */
  private static void menu(FragmentActivity planner, String entry) throws Exception {
    planner.findViewById(R.id.iv_com_title_shared).performClick();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    AppDriver.findText(popup.getContentView(), entry).performClick();
    AppDriver.settle();
  }

  private static void tapIn(Dialog dialog, int id) throws Exception {
    dialog.findViewById(id).performClick();
    AppDriver.settle();
  }

  /** The rows (name + value) of an attribute list, e.g. "攻击速度 16". */
  private static ArrayList<String> rows(FragmentActivity planner, int listId) {
    ListView list = (ListView) planner.findViewById(listId);
    ArrayList<String> rows = new ArrayList<>();
    // A list with no adapter yet gives no rows, which reads as "[]".
    for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
      // Building each row with a null convertView reads every row, including rows scrolled out of
      // view.
      View row = list.getAdapter().getView(i, null, list);
      rows.add(((TextView) row.findViewById(R.id.tv_mingwen_shuxing_text1)).getText() + " "
          + ((TextView) row.findViewById(R.id.tv_mingwen_shuxing_text2)).getText());
    }
    return rows;
  }

  /** The shown total level line, or null when the planner's page is not shown. */
  private static String totalLevel(FragmentActivity planner) {
    TextView total = (TextView) planner.findViewById(R.id.tv_wangzhe_mingwen_dengji);
    // Null when hidden, so a check on a page that is not shown fails instead of reading leftover
    // text.
    return total.isShown() ? total.getText().toString() : null;
  }

  @Test
  public void anInscriptionEquippedOnASlotFillsItsColourAndTheTotals() throws Exception {
    FragmentActivity planner = openPlanner();
    Dialog dialog = pick(planner, 2, "红月");
    assertNotNull(AppDriver.findText(dialog.getWindow().getDecorView(), "5级\t\t红月"));
    tapIn(dialog, R.id.tv_mingwen_detail_button2);

    // One level-5 pick totals 50, so it fills every slot of that colour: ten slots × level 5.
    assertEquals("铭文总等级: 50", totalLevel(planner));
    assertEquals("[攻击速度 16, 暴击几率 5%]", rows(planner, R.id.lv_wangzhe_mingwen1).toString());
    assertEquals("[攻击速度 32]", rows(planner, R.id.lv_wangzhe_mingwen2).toString());

    // one without adventure stats on every red slot leaves none
    tapIn(pick(planner, 2, "宿命"), R.id.tv_mingwen_detail_button2);
    // With 宿命 on every red slot, the adventure list has no rows left.
    assertEquals("[]", rows(planner, R.id.lv_wangzhe_mingwen2).toString());
  }

  /** Saves the planner's scheme under a new name. */
  private static void save(FragmentActivity planner, String name) throws Exception {
    planner.findViewById(R.id.tv_wangzhe_mingwen_baocun).performClick();
    Dialog save = ShadowDialog.getLatestDialog();
    ((EditText) save.findViewById(R.id.ed_mingwen_sava)).setText(name);
    tapIn(save, R.id.tv_bottom_dialog_positive);
    assertEquals("方案保存成功", ShadowToast.getTextOfLatestToast());
  }

  /** Opens a saved scheme from the menu's saved schemes; returns the planner that shows it. */
  private static FragmentActivity reopen(FragmentActivity planner, String name) throws Exception {
    menu(planner, "我的方案");
    FragmentActivity collect = (FragmentActivity) AppDriver.next(planner);
    ListView list = (ListView) AppDriver.fragmentView(collect, MingWenCollectFragment.class).findViewById(R.id.lv_mingwen_collect);
    TextView scheme = AppDriver.scrollToText(list, name);
    list.performItemClick(scheme, list.getPositionForView(scheme), 0);
    return (FragmentActivity) AppDriver.next(collect);
  }

  private static int slotImage(FragmentActivity planner, int slot) {
    ImageView image = (ImageView) ((MingWenGroup) planner.findViewById(R.id.mingwen_view)).getChildAt(slot);
    // The drawable's resource id tells a slot's empty colour background apart from an inscription
    // image.
    return shadowOf(image.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void aSavedSchemeOpensAgainAndSavedWithOneSlotReplacedKeepsEveryInscription() throws Exception {
    FragmentActivity planner = openPlanner();
    tapIn(pick(planner, 0, "调和"), R.id.tv_mingwen_detail_button2);
    save(planner, "坦克回血");
    FragmentActivity restored = reopen(planner, "坦克回血");

    assertEquals("铭文总等级: 50", totalLevel(restored));
    assertEquals("[最大生命值 450, 每五秒回血 52]", rows(restored, R.id.lv_wangzhe_mingwen1).toString());
    assertEquals("[最大生命值 900]", rows(restored, R.id.lv_wangzhe_mingwen2).toString());

    // the reopened scheme, one slot replaced, saves with every inscription it shows
    tapIn(pick(restored, 1, "怜悯"), R.id.tv_mingwen_detail_button1);
    save(restored, "坦克乙");

    FragmentActivity again = reopen(restored, "坦克乙");
    // Slot 4 still shows an inscription rather than its empty blue background.
    assertTrue(slotImage(again, 4) != R.drawable.mingwen_bluebg);  // a slot that was not replaced
    // Replacing one slot of ten leaves the total at ten × level 5 = 50.
    assertEquals("铭文总等级: 50", totalLevel(again));
  }

  @Test
  public void resetClearsTheSlotsAndTheTotals() throws Exception {
    FragmentActivity planner = openPlanner();
    tapIn(pick(planner, 9, "鹰眼"), R.id.tv_mingwen_detail_button2);
    planner.findViewById(R.id.tv_wangzhe_mingwen_chongzhi).performClick();
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.settle();

    // After reset the total line has no number at all.
    assertEquals("铭文总等级:", totalLevel(planner));
    // An emptied slot shows its green background again.
    assertEquals(R.drawable.mingwen_greenbg, slotImage(planner, 9));
    assertEquals("[]", rows(planner, R.id.lv_wangzhe_mingwen1).toString());
    assertEquals("[]", rows(planner, R.id.lv_wangzhe_mingwen2).toString());
  }

  @Test
  public void aScreenshotIsSavedToThePictures() throws Exception {
    FragmentActivity planner = openPlanner();
    menu(planner, "截图");
    assertEquals("成功保存至相册", ShadowToast.getTextOfLatestToast());
    String[] pictures = new File(Environment.getExternalStorageDirectory(), "Download").list();
    // Exactly one file, so the test relies on external storage starting empty for each test.
    assertEquals(1, pictures.length);
    assertTrue(pictures[0].endsWith(".jpg"));
  }

  @Test
  public void replacingOneSlotCountsThatSlotOnce() throws Exception {
    FragmentActivity planner = openPlanner();
    tapIn(pick(planner, 2, "红月"), R.id.tv_mingwen_detail_button2);
    tapIn(pick(planner, 3, "无双"), R.id.tv_mingwen_detail_button1);

    assertEquals("铭文总等级: 50", totalLevel(planner));
    // Replacing one of ten 红月 slots with 无双 keeps nine tenths of 红月's share: 16 × 9/10 = 14.4 and
    // 32 × 9/10 = 28.8.
    assertEquals("[攻击速度 14.4, 暴击效果 3.6%, 暴击几率 5.2%]", rows(planner, R.id.lv_wangzhe_mingwen1).toString());
    assertEquals("[攻击速度 28.8, 暴击几率 1.4%]", rows(planner, R.id.lv_wangzhe_mingwen2).toString());

    // one without adventure stats takes the slot's adventure stats away
    tapIn(pick(planner, 3, "宿命"), R.id.tv_mingwen_detail_button1);
    // 宿命 on slot 3 removes that slot's adventure crit. Nine tenths of 红月's attack speed remains.
    assertEquals("[攻击速度 28.8]", rows(planner, R.id.lv_wangzhe_mingwen2).toString());
  }

  @Test
  public void aSchemeNeedsANameNotSavedBefore() throws Exception {
    FragmentActivity planner = openPlanner();
    tapIn(pick(planner, 9, "隐匿"), R.id.tv_mingwen_detail_button2);
    // Counted first, because schemes saved earlier may already be stored.
    int saved = MingWenDao.getInstance().getAll().size();
    // Order matters: the duplicate-name try only fails because the try before it saved the same
    // name.
    String[][] tries = {{"", "请输入保存方案名称"}, {"打野隐匿", "方案保存成功"}, {"打野隐匿", "方案名称已存在"}};
    for (String[] nameAndToast : tries) {
      planner.findViewById(R.id.tv_wangzhe_mingwen_baocun).performClick();
      Dialog save = ShadowDialog.getLatestDialog();
      ((EditText) save.findViewById(R.id.ed_mingwen_sava)).setText(nameAndToast[0]);
      tapIn(save, R.id.tv_bottom_dialog_positive);
      assertEquals(nameAndToast[1], ShadowToast.getTextOfLatestToast());
    }
    // Of the three tries, only the one success adds a scheme.
    assertEquals(saved + 1, MingWenDao.getInstance().getAll().size());
  }

  @Test
  public void reopenedTheSameDayThePlannerShowsItsCachedList() throws Exception {
    FragmentActivity planner = openPlanner();
    // Two more starts the same day; the last planner must show its slots from the cached list.
    for (int i = 0; i < 2; i++) {
      CommonUtils.startFragmentActivity(WangZheMingWenFragment.class.getName());
      planner = (FragmentActivity) AppDriver.next(planner);
    }
    assertTrue(planner.findViewById(R.id.mingwen_view).isShown());
    tapIn(pick(planner, 0, "怜悯"), R.id.tv_mingwen_detail_button2);
    assertEquals("[冷却缩减 10%]", rows(planner, R.id.lv_wangzhe_mingwen1).toString());
  }
}
