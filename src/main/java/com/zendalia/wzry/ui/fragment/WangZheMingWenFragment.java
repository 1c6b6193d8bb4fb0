/*
 * Runs a rune-page simulator over thirty hexagon slots in a MingWenGroup. Rune JSON, from the
 * network response or a cached copy, is sorted by parseMode into fifteen lists by type 1–3 and
 * level 1–5. Tapping a hexagon opens a bottom dialog with a level-tabbed grid of runes for that
 * slot's colour group. Picking a rune opens a detail page whose buttons fill either that one slot
 * or all ten slots of the group. Each change writes per-slot attribute records into two maps keyed
 * by slot index, then zeroes and re-sums the common and adventure totals that two list adapters
 * and a level label display. Schemes are saved in the background as '#'-joined positions and icons
 * plus JSON of both maps, and a scheme passed in arguments or saved state is redrawn once rune
 * data has loaded.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.MingWenDao;
import com.zendalia.wzry.databases.MingWenSava;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.MingWenAttrsBean;
import com.zendalia.wzry.mode.MingWenItem;
import com.zendalia.wzry.mode.MingWenMode;
import com.zendalia.wzry.mode.ShuXingMode;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.AttributeAdapter;
import com.zendalia.wzry.ui.adapter.MingWenDialogAdapter;
import com.zendalia.wzry.ui.weight.MingWenGroup;
import com.zendalia.wzry.ui.weight.MyDrawLineGridVIew;
import com.zendalia.wzry.ui.weight.dialog.Effectstype;
import com.zendalia.wzry.ui.weight.dialog.BottomDialog;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ConfigKeys;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.SaveImageTask;
import com.zendalia.wzry.utils.SpUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.zendalia.wzry.view.TitleBar;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 王者荣耀铭文模拟器
 */
public class WangZheMingWenFragment extends BaseNetFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MingWenGroup.OnMingWenClickListener {


    /**
     * Content of the slot dialog, inflated once in initViews and reused on every hexagon tap. It
     * holds either the level tabs with the grid or one rune's detail page; onMingWenClick and
     * onItemClick swap between the two.
     */
    private LinearLayout dialogContainer;
    /**
     * Grid of runes for the current type and level, backed by itemAdapter over adapterItems.
     */
    private MyDrawLineGridVIew gridView;
    /**
     * Row of five level tabs. It is made INVISIBLE, not GONE, while a detail page is shown, so it
     * keeps its space, and it is made visible again on the next hexagon tap.
     */
    private View levelLayout, lev1Tab, lev2Tab, lev3Tab, lev4Tab, lev5Tab;
    /**
     * Inflated on the first grid pick and reused afterwards. The four fields below cache its icon,
     * name and two attribute containers so later picks only refill them.
     */
    private View detailView;
    private ImageView detailIcon;
    private TextView detailName;
    private LinearLayout commonAttrContainer;
    private LinearLayout adventureAttrContainer;
    /**
     * currentSlot is the child index of the tapped hexagon, currentType its colour group 1–3 from
     * getSlotGroup, and selectedIndex the grid position last picked. equipItem and replaceItem
     * read all three.
     */
    private int currentSlot, currentType, selectedIndex;
    //类型为1到类型为3
    private ArrayList<Integer> redSlots = new ArrayList<Integer>();
    /**
     * Slot index lists for groups 2 and 3, filled together with redSlots in bindViews. A slot's
     * group is decided by membership: red is checked first, then blue, and anything else counts as
     * green.
     */
    private ArrayList<Integer> blueSlots = new ArrayList<Integer>();
    private ArrayList<Integer> greenSlots = new ArrayList<Integer>();

    /**
     * Type "1" runes bucketed by level by parseMode. showLevelItems picks one of the fifteen
     * buckets from currentType and the chosen level.
     */
    private ArrayList<MingWenItem> type1Level1Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type1Level2Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type1Level3Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type1Level4Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type1Level5Items = new ArrayList<MingWenItem>();

    /**
     * Type "2" buckets, filled and read the same way as the type "1" lists.
     */
    private ArrayList<MingWenItem> type2Level1Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type2Level2Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type2Level3Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type2Level4Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type2Level5Items = new ArrayList<MingWenItem>();

    /**
     * Type "3" buckets, filled and read the same way as the type "1" lists.
     */
    private ArrayList<MingWenItem> type3Level1Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type3Level2Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type3Level3Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type3Level4Items = new ArrayList<MingWenItem>();
    private ArrayList<MingWenItem> type3Level5Items = new ArrayList<MingWenItem>();

    /**
     * Backing list handed once to itemAdapter. showItemList clears and refills it in place, so the
     * adapter keeps working on the same list object.
     */
    private ArrayList<MingWenItem> adapterItems = new ArrayList<MingWenItem>();
    /**
     * The bucket currently shown, held by reference and not as a copy. Grid positions index it
     * directly, which lines up because adapterItems is filled from this list in the same order. It
     * stays null until the first non-empty bucket is shown.
     */
    private ArrayList<MingWenItem> shownItems;

    //保存点击装备的铭文位置
    private ArrayList<String> type1Positions = new ArrayList<String>();
    /**
     * Slot indices are stored as strings, in step with the icon lists: entry i of type2Positions
     * belongs with entry i of type2Icons. saveScheme concatenates groups 1, 2 and 3 in the same
     * order for both, which keeps them aligned in the saved text.
     */
    private ArrayList<String> type2Positions = new ArrayList<String>();
    private ArrayList<String> type3Positions = new ArrayList<String>();
    //保存点击装备的铭文图标网络地址
    private ArrayList<String> type1Icons = new ArrayList<String>();
    /**
     * Icon URLs parallel to the position lists above. equipItem, replaceItem and loadSavedScheme
     * always add a position and its icon together, and the reset clears both.
     */
    private ArrayList<String> type2Icons = new ArrayList<String>();
    private ArrayList<String> type3Icons = new ArrayList<String>();


    /**
     * Hexagon container. Its child at index n is the ImageView for slot n, so the slot numbers in
     * the group lists are used directly as child indices.
     */
    private MingWenGroup mingWenGroup;

    /**
     * Lists commonTotal through commonAdapter. adventureAttrList does the same for adventureTotal.
     * Both adapters are set lazily on the first equip, replace or scheme load.
     */
    private ListView commonAttrList;

    private ListView adventureAttrList;

    //保存点击装备的通用属性铭文:位置,ShuXingMode
    private HashMap<Integer, ShuXingMode> commonAttrMap = new HashMap<Integer, ShuXingMode>();

    //保存点击装备的冒险属性铭文:位置,ShuXingMode
    private HashMap<Integer, ShuXingMode> adventureAttrMap = new HashMap<Integer, ShuXingMode>();

    /**
     * Shows "铭文总等级:" followed by commonTotal.level, with the part from the colon onward coloured.
     */
    private TextView totalLevelText;
    /**
     * The current slot dialog. A new one is created on each hexagon tap after dismissing this one,
     * and it is dismissed after an equip, a replace or a scheme load.
     */
    private BottomDialog dialog;

    /**
     * Each adapter is built once around its totals object. Later updates zero and refill that same
     * object and then call notifyDataSetChanged.
     */
    private AttributeAdapter commonAdapter;
    private AttributeAdapter adventureAdapter;
    /**
     * Sums over every record in commonAttrMap or adventureAttrMap. Each sum is always rebuilt from
     * zero with zhiKong instead of being adjusted, so an overwritten slot never leaves its old
     * amounts behind. Only commonTotal.level is ever increased.
     */
    private ShuXingMode commonTotal = new ShuXingMode();
    private ShuXingMode adventureTotal = new ShuXingMode();

    /**
     * Save/screenshot menu anchored under the title bar's share icon, built on the first click and
     * reused after that.
     */
    private PopupWindow popupWindow;

    /**
     * Grid adapter, created once in initViews over adapterItems.
     */
    private MingWenDialogAdapter itemAdapter;

    //是否存在修改未保存的方案
    private boolean schemeModified;

    /**
     * Arguments bundle from initData, read only by restoreState when the view is built.
     */
    private Bundle savedArgs;
    /**
     * Scheme to redraw once rune data arrives. It comes from the arguments, is then overridden by
     * saved instance state when that exists, and is written back in onSaveInstanceState.
     */
    private MingWenSava savedScheme;

    /**
     * Only stores the bundle. It is applied later in initView through restoreState, so a bundle
     * supplied after the view is built is not read.
     */
    @Override
    public void initData(Bundle bundle) {
        this.savedArgs = bundle;
    }

    /**
     * 恢复数据
     * @param savedInstanceState
     */
    private void restoreState(Bundle savedInstanceState){

        // Arguments are read first and a non-null savedInstanceState second. A recreated fragment
        // therefore uses the scheme it saved, even when that saved value is null.
        if(savedArgs != null){
            savedScheme = (MingWenSava) savedArgs.getSerializable(WangZheMingWenFragment.class.getName());
        }

        if (savedInstanceState != null) {

            savedScheme = (MingWenSava) savedInstanceState.getSerializable(WangZheMingWenFragment.class.getName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only the savedScheme reference goes into the bundle. The per-slot maps, totals and
        // position/icon lists built since are not part of it.
        outState.putSerializable(WangZheMingWenFragment.class.getName(),savedScheme);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wangzhe_fragment_mingwen_layout;
    }

    /**
     * Returns false only when the cached copy was used. That happens when a cached rune JSON
     * exists and CommonUtils.shouldReportDailyStat() is true: the cache is parsed, any saved
     * scheme is redrawn, and resumePager is called. Otherwise it returns true.
     */
    @Override
    protected boolean isLazyEnabled() {

        try {

            boolean load = true;
            // Raw response text written by parseMode whenever a response has a non-empty rune
            // list; the empty string is the default when nothing was cached.
            String dongtaiStr = SpUtils.getString(ConfigKeys.wangzhePlainCatch, "");

            if (!TextUtils.isEmpty(dongtaiStr)) {

                boolean isDay = CommonUtils.shouldReportDailyStat();

                if (isDay) {

                    load = false;
                    // parseMode appends to the fifteen buckets and writes the same string back to
                    // the cache.
                    MingWenMode wangZheMode = parseMode(dongtaiStr);
                    onModeLoaded(wangZheMode);
                    resumePager();
                }
            }

            return load;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the try block threw. A failure while using the cache therefore gives
        // the same result as having no cache.
        return true;
    }


    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    /**
     * Uses the same parseMode as the cache path, so the buckets are filled and the cache refreshed
     * by the time the mode is returned.
     */
    @Override
    protected Object parseResponse(String s) {

        MingWenMode mode = parseMode(s);

        return mode;
    }

    @Override
    protected void onDataLoaded(Object result) {

        // The cast expects the MingWenMode from parseResponse. A null mode still reaches
        // onModeLoaded, which looks only at savedScheme.
        MingWenMode mode = (MingWenMode) result;

        onModeLoaded(mode);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * restoreState must run first so savedScheme is set. bindViews fills mingWenGroup and the
     * three slot lists that every later handler relies on. initViews then builds the dialog
     * content that onMingWenClick reuses.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        restoreState(savedInstanceState);
        bindViews(rootView);
        setupTitleBar(rootView);
        initViews();
    }

    /**
     * Inflates the dialog content without a parent and routes the title row, the five level tabs
     * and grid item clicks to this fragment's handlers.
     */
    private void initViews() {

        dialogContainer = (LinearLayout) UiUtils.inflate(R.layout.mingwen_dialog_layout);
        gridView = (MyDrawLineGridVIew) dialogContainer.findViewById(R.id.gv_mingwen_dialog);
        levelLayout = dialogContainer.findViewById(R.id.ll_mingwen_levl_layout);
        dialogContainer.findViewById(R.id.rl_mingwen_dialog_title).setOnClickListener(this);

        lev1Tab = dialogContainer.findViewById(R.id.tv_mingwen_lev1);
        lev2Tab = dialogContainer.findViewById(R.id.tv_mingwen_lev2);
        lev3Tab = dialogContainer.findViewById(R.id.tv_mingwen_lev3);
        lev4Tab = dialogContainer.findViewById(R.id.tv_mingwen_lev4);
        lev5Tab = dialogContainer.findViewById(R.id.tv_mingwen_lev5);

        lev1Tab.setOnClickListener(this);
        lev2Tab.setOnClickListener(this);
        lev3Tab.setOnClickListener(this);
        lev4Tab.setOnClickListener(this);
        lev5Tab.setOnClickListener(this);

        gridView.setOnItemClickListener(this);

        // The adapter is bound to adapterItems, which showItemList mutates in place rather than
        // replacing.
        if(itemAdapter == null){

            itemAdapter = new MingWenDialogAdapter(adapterItems);
            gridView.setAdapter(itemAdapter);
        }
    }

    /**
     * 设置titlebar
     * @param rootView
     */
    private void setupTitleBar(View rootView) {

        final TitleBar titleBar = getTitleBar();
        titleBar.setTitleText("铭文模拟器");
        titleBar.setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15));
        titleBar.showBackIcon(R.drawable.back);
        titleBar.hideTitleBarRoot();
        titleBar.hideTitleLine();
        titleBar.setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9));
        titleBar.hideCollectIcon();
        // The share icon shown here also serves as the anchor the save/screenshot popup drops down
        // from.
        titleBar.showSharedIcon(R.drawable.point_list);

        //点击弹出保存/截图菜单
        titleBar.setSharedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The popup is built on the first click only. Later clicks reuse it and call
                // showAsDropDown only when it is not already showing.
                if (popupWindow == null) {

                    View popView = UiUtils.inflate(R.layout.mingwen_sava_popup);
                    View tvSava = popView.findViewById(R.id.tv_popup_sava);
                    View tvJieTu = popView.findViewById(R.id.tv_popup_jietu);
                    tvSava.setOnClickListener(WangZheMingWenFragment.this);
                    tvJieTu.setOnClickListener(WangZheMingWenFragment.this);

                    // The popup is 100 dp wide with its height taken from the content. It is
                    // focusable and outside-touchable, so a tap elsewhere or Back closes it, and
                    // it has an empty ColorDrawable as background.
                    popupWindow = new PopupWindow(popView, UiUtils.dpToPx(100), ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable());
                }

                if (!popupWindow.isShowing()) {

                    popupWindow.showAsDropDown(titleBar.getSharedIcon());
                }
            }
        });

        //点击退出
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Captured once so that the confirm button, which runs later, finishes this same
                // activity.
                final Activity activity = getActivity();

                // With unsaved changes the user must confirm in an AlertDialog before AppManager
                // finishes the activity. Without them the activity finishes at once.
                if (schemeModified) {

                    new AlertDialog.Builder(activity).setMessage("方案未保存，确定退出吗")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    AppManager.getInstance().finishActivity(activity);
                                }
                            })
                            .show();
                } else {

                    if (activity != null) AppManager.getInstance().finishActivity(activity);
                }
            }
        });
    }

    /**
     * Finds the hexagon group, both attribute lists and the total-level label, wires the save and
     * reset buttons to onClick, and fills the three slot index lists.
     */
    private void bindViews(View rootView) {

        mingWenGroup = (MingWenGroup) rootView.findViewById(R.id.mingwen_view);
        mingWenGroup.setOnMingWenClick(this);

        commonAttrList = (ListView) rootView.findViewById(R.id.lv_wangzhe_mingwen1);
        adventureAttrList = (ListView) rootView.findViewById(R.id.lv_wangzhe_mingwen2);

        totalLevelText = (TextView) rootView.findViewById(R.id.tv_wangzhe_mingwen_dengji);

        //保存
        TextView tvBaoCun = (TextView) rootView.findViewById(R.id.tv_wangzhe_mingwen_baocun);

        //重置
        TextView tvChongZhi = (TextView) rootView.findViewById(R.id.tv_wangzhe_mingwen_chongzhi);

        tvChongZhi.setOnClickListener(this);
        tvBaoCun.setOnClickListener(this);

        // The loop body runs ten times, so each list holds the same ten indices repeated, 100
        // entries in all. contains() and the reset loops work with any count. equipItem's per-slot
        // records use only entries 0–9, which are the ten distinct indices.
        for (int i = 0; i < 10; i++) {

            // The three lists are disjoint and together cover 0–29, so every child index up to 29
            // belongs to exactly one colour group.
            redSlots.add(2);
            redSlots.add(3);
            redSlots.add(6);
            redSlots.add(7);
            redSlots.add(11);
            redSlots.add(16);
            redSlots.add(22);
            redSlots.add(25);
            redSlots.add(28);
            redSlots.add(29);

            blueSlots.add(0);
            blueSlots.add(1);
            blueSlots.add(4);
            blueSlots.add(5);
            blueSlots.add(8);
            blueSlots.add(12);
            blueSlots.add(17);
            blueSlots.add(23);
            blueSlots.add(26);
            blueSlots.add(27);

            greenSlots.add(9);
            greenSlots.add(10);
            greenSlots.add(13);
            greenSlots.add(14);
            greenSlots.add(15);
            greenSlots.add(18);
            greenSlots.add(19);
            greenSlots.add(20);
            greenSlots.add(21);
            greenSlots.add(24);
        }
    }

    /**
     * Deserializes the rune list with Gson. Only when the list is non-empty does it cache the raw
     * JSON and append each item to the bucket for its type and level. The buckets are never
     * cleared here, so each call adds to what earlier calls put in them.
     */
    protected MingWenMode parseMode(String s) {

        Gson gson = new Gson();
        MingWenMode mode = gson.fromJson(s, MingWenMode.class);

        // A null result or an empty list returns before the cache write, so such a response does
        // not replace the cached copy.
        if (mode == null) {
            return mode;
        }

        List<MingWenItem> list = mode.list;

        if (list == null || list.isEmpty()) {
            return mode;
        }

        // Stored before the items are sorted, so the cache holds the whole raw response text.
        SpUtils.putString(ConfigKeys.wangzhePlainCatch, s);

        for (MingWenItem item : list) {

            // Null items and items with an empty type are skipped. Types other than "1", "2" and
            // "3", and levels outside 1–5, match no case and are dropped. Example: type "2" with
            // level 4 goes to type2Level4Items.
            if (item == null) continue;

            String type = item.type;

            if (TextUtils.isEmpty(type)) continue;

            switch (type) {

                case "1"://类型为1

                    switch (item.level) {
                        case 1:

                            type1Level1Items.add(item);
                            break;

                        case 2:

                            type1Level2Items.add(item);
                            break;

                        case 3:

                            type1Level3Items.add(item);
                            break;

                        case 4:

                            type1Level4Items.add(item);
                            break;

                        case 5:

                            type1Level5Items.add(item);
                            break;
                    }

                    break;

                case "2"://类型为2

                    switch (item.level) {
                        case 1:

                            type2Level1Items.add(item);
                            break;

                        case 2:

                            type2Level2Items.add(item);
                            break;

                        case 3:

                            type2Level3Items.add(item);
                            break;

                        case 4:

                            type2Level4Items.add(item);
                            break;

                        case 5:

                            type2Level5Items.add(item);
                            break;
                    }

                    break;

                case "3"://类型为3

                    switch (item.level) {
                        case 1:

                            type3Level1Items.add(item);
                            break;

                        case 2:

                            type3Level2Items.add(item);
                            break;

                        case 3:

                            type3Level3Items.add(item);
                            break;

                        case 4:

                            type3Level4Items.add(item);
                            break;

                        case 5:

                            type3Level5Items.add(item);
                            break;
                    }

                    break;
            }
        }

        return mode;
    }

    @Override
    protected String getRequestUrl() {

        return ApiUrls.inscriptionListUrl;
    }


    /**
     * Opens the rune picker for the tapped hexagon. It resets the shared dialog content to the
     * grid, records the slot and its colour group, preselects level 5, and shows a fresh
     * BottomDialog holding that content.
     */
    @Override
    public void onMingWenClick(MingWenGroup mingWenGroup, View v, int position) {

        try {

            Activity activity = getActivity();

            if (activity != null && !activity.isFinishing()) {

                // The container is passed to CommonUtils.removeFromParent before it is reused as a
                // custom view. The grid is then put back after removing detailView, so the dialog
                // reopens on the grid and not on a previous detail page.
                CommonUtils.removeFromParent(dialogContainer);
                CommonUtils.removeFromParent(gridView);
                dialogContainer.removeView(detailView);
                dialogContainer.addView(gridView);
                levelLayout.setVisibility(View.VISIBLE);

                // Set before selectLevelTab, because it reads currentType to choose the bucket.
                currentSlot = position;
                currentType = getSlotGroup(position);

                // Level 5 is the default tab on every hexagon tap, and this call also refills the
                // grid for the new group.
                selectLevelTab(lev5Tab, lev4Tab, lev3Tab, lev2Tab, lev1Tab, 5);

                // Any earlier dialog is closed before a new one is created around the same
                // container.
                if (dialog != null) {

                    dialog.dismiss();
                }

                dialog = BottomDialog.create(activity);
                dialog.setTitle((CharSequence) null).setMessage((CharSequence) null).setDuration(700).setEffect(Effectstype.Fadein).setCustomView(dialogContainer).hideButtons().show();
                // Analytics event recorded each time the picker is shown.
                MobclickAgent.onEvent(activity, "pvp_inscriptions_list");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 选中当前等级tab
     *
     * @param selectTab
     * @param colorTab1
     * @param colorTab2
     * @param colorTab3
     * @param colorTab4
     * @param level
     */
    private void selectLevelTab(View selectTab, View colorTab1, View colorTab2, View colorTab3, View colorTab4, int level) {


        // Highlights selectTab and gives the other four the default background, so the order of
        // those four arguments does not matter. The bucket is shown even if one of the tab views
        // is null.
        if (selectTab != null && colorTab1 != null && colorTab2 != null && colorTab3 != null && colorTab4 != null) {

            selectTab.setBackgroundResource(R.drawable.mingwenselect_select);
            colorTab1.setBackgroundResource(R.drawable.mingwenselect_default);
            colorTab2.setBackgroundResource(R.drawable.mingwenselect_default);
            colorTab3.setBackgroundResource(R.drawable.mingwenselect_default);
            colorTab4.setBackgroundResource(R.drawable.mingwenselect_default);
        }

        showLevelItems(currentType, level);
    }

    /**
     * 根据铭文类型和等级显示对应的铭文列表
     *
     * @param type
     * @param level
     */
    private void showLevelItems(int type, int level) {

        switch (type) {

            case 1://类型为1

                switch (level) {

                    case 1:

                        showItemList(type1Level1Items, level);

                        break;

                    case 2:

                        showItemList(type1Level2Items, level);

                        break;

                    case 3:

                        showItemList(type1Level3Items, level);

                        break;

                    case 4:

                        showItemList(type1Level4Items, level);

                        break;

                    case 5:

                        showItemList(type1Level5Items, level);

                        break;

                }

                break;

            case 2://类型为2

                switch (level) {

                    case 1:

                        showItemList(type2Level1Items, level);

                        break;

                    case 2:

                        showItemList(type2Level2Items, level);

                        break;

                    case 3:

                        showItemList(type2Level3Items, level);

                        break;

                    case 4:

                        showItemList(type2Level4Items, level);

                        break;

                    case 5:

                        showItemList(type2Level5Items, level);

                        break;

                }

                break;

            case 3://类型为3

                switch (level) {

                    case 1:

                        showItemList(type3Level1Items, level);

                        break;

                    case 2:

                        showItemList(type3Level2Items, level);

                        break;

                    case 3:

                        showItemList(type3Level3Items, level);

                        break;

                    case 4:

                        showItemList(type3Level4Items, level);

                        break;

                    case 5:

                        showItemList(type3Level5Items, level);

                        break;

                }

                break;
        }
    }


    /**
     * 获取点击的六边形属于哪个类型的铭文
     *
     * @param slot
     * @return
     */
    private int getSlotGroup(int slot) {

        if (redSlots.contains(slot)) {

            return 1;
        }

        if (blueSlots.contains(slot)) {

            return 2;
        }

        return 3;
    }

    /**
     * 显示每种类型的铭文
     *
     * @param items
     * @param level
     */
    private void showItemList(ArrayList<MingWenItem> items, int level) {

        // An empty bucket returns early and leaves both the grid and shownItems on the previously
        // shown bucket. A level with no runes therefore keeps the last list visible and clickable.
        if (items == null || items.isEmpty()) {

            return;
        }

        // Set before the refill, so later clicks index the same list the grid is about to show.
        shownItems = items;

        if (adapterItems != null && itemAdapter != null) {

            adapterItems.clear();
            adapterItems.addAll(items);
            itemAdapter.clearCache();
            itemAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Replaces the grid with the detail page for the picked rune: its icon, its level plus "级" and
     * name, and one row per basic and adventure attribute. The pick is kept in selectedIndex for
     * the replace and equip buttons on that page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tap is ignored when the current slot has no child view or no bucket has been shown
        // yet.
        ImageView slot = (ImageView) mingWenGroup.getChildAt(currentSlot);

        if (slot == null || shownItems == null || shownItems.isEmpty()) {

            return;
        }

        MingWenItem mingWenItem = shownItems.get(position);

        //点击了adapter中的某一项，记录此项点击的位置
        selectedIndex = position;

        if (mingWenItem != null && dialogContainer != null) {

            // The grid and the detail page take turns inside dialogContainer; onMingWenClick
            // reverses this swap.
            dialogContainer.removeView(gridView);
            //隐藏等级
            levelLayout.setVisibility(View.INVISIBLE);

            // The detail view and its child references are created once and reused. button1
            // reaches replaceItem and button2 reaches equipItem through onClick.
            if (detailView == null) {

                detailView = UiUtils.inflate(R.layout.mingwendetail_item);
                detailView.setOnClickListener(this);
                detailIcon = (ImageView) detailView.findViewById(R.id.iv_mingwen_detail);
                detailName = (TextView) detailView.findViewById(R.id.tv_mingwen_detail_name);
                commonAttrContainer = (LinearLayout) detailView.findViewById(R.id.ll_mingwen_detail_tongyong);
                adventureAttrContainer = (LinearLayout) detailView.findViewById(R.id.ll_mingwen_detail_maoxian);
                View button1 = detailView.findViewById(R.id.tv_mingwen_detail_button1);
                View button2 = detailView.findViewById(R.id.tv_mingwen_detail_button2);
                button1.setOnClickListener(this);
                button2.setOnClickListener(this);
            }

            // Detached from any parent before it is added at the end of this method, since a view
            // can have only one parent.
            CommonUtils.removeFromParent(detailView);

            ImageLoader.loadImageWithError(MyApplication.getMyContext(), mingWenItem.icon, detailIcon, R.drawable.inscription_default_icon);

            if (!TextUtils.isEmpty(mingWenItem.name)) {

                // A rune with an empty name leaves whatever name the previously shown rune set.
                detailName.setText(mingWenItem.level + "级" + "\t\t" + mingWenItem.name);
            }

            //一个铭文对应多个属性
            MingWenAttrsBean attrs;

            // Rows from the previously shown rune are removed before the new rows are added.
            commonAttrContainer.removeAllViews();
            adventureAttrContainer.removeAllViews();

            if (mingWenItem.attrs != null) {

                attrs = mingWenItem.attrs;

                //如果通用属性有值
                if (!(attrs.basic == null || attrs.basic.isEmpty())) {

                    for (Map.Entry<String, String> entry : mingWenItem.attrs.basic.entrySet()) {

                        String key = entry.getKey();
                        String value = entry.getValue();
                        // "#.00" rounds to two decimals and the text is parsed back: "5.678"
                        // becomes "5.68", giving 5.68, and "0.5" becomes ".50", giving 0.5. A
                        // value that is not a number throws NumberFormatException, which this
                        // method does not catch.
                        DecimalFormat decimalFormat = new DecimalFormat("#.00");
                        double attributeValue = Double.parseDouble(decimalFormat.format(Double.parseDouble(value)));

                        View view2 = UiUtils.inflate(R.layout.mingwen_shuxing_text);
                        TextView text1 = (TextView) view2.findViewById(R.id.tv_mingwen_shuxing_text1);
                        TextView text2 = (TextView) view2.findViewById(R.id.tv_mingwen_shuxing_text2);

                        //如果属性名有值
                        if (!TextUtils.isEmpty(getAttrName(key))) {

                            text1.setText(getAttrName(key));
                        }


                        // These six keys are shown with a percent sign, and the others show the
                        // bare number. Example: crit_rate "5" is formatted to 5.0 and displayed as
                        // "5.0%".
                        if (key.equals("physical_vampire") || key.equals("magic_vampire") || key.equals("move_speed")
                                || key.equals("cooling_reduction") || key.equals("crit_effect") || key.equals("crit_rate")) {

                            text2.setText(attributeValue + "%");

                        } else {

                            text2.setText(String.valueOf(attributeValue));
                        }

                        /******添加子view到父view**/
                        commonAttrContainer.addView(view2);
                    }
                }


                //如果冒险属性有值
                if (!(attrs.adventure == null || attrs.adventure.isEmpty())) {

                    // Adventure attributes are formatted exactly like the basic ones and go into
                    // the second container.
                    for (Map.Entry<String, String> entry : attrs.adventure.entrySet()) {

                        String key = entry.getKey();
                        String value = entry.getValue();
                        DecimalFormat decimalFormat = new DecimalFormat("#.00");
                        double attributeValue = Double.parseDouble(decimalFormat.format(Double.parseDouble(value)));

                        View view2 = UiUtils.inflate(R.layout.mingwen_shuxing_text);
                        TextView text1 = (TextView) view2.findViewById(R.id.tv_mingwen_shuxing_text1);
                        TextView text2 = (TextView) view2.findViewById(R.id.tv_mingwen_shuxing_text2);

                        //如果属性名有值
                        if (!TextUtils.isEmpty(getAttrName(key))) {

                            text1.setText(getAttrName(key));
                        }

                        if (key.equals("physical_vampire") || key.equals("magic_vampire") || key.equals("move_speed")
                                || key.equals("cooling_reduction") || key.equals("crit_effect") || key.equals("crit_rate")) {

                            text2.setText(attributeValue + "%");

                        } else {

                            text2.setText(String.valueOf(attributeValue));
                        }

                        /******添加子view到父view**/
                        adventureAttrContainer.addView(view2);
                    }

                }
            }

            // Added last, after all rows are built, so the page appears fully filled.
            dialogContainer.addView(detailView);
        }
    }

    /**
     * 增加点击的铭文的等级到总等级
     *
     * @param attr
     */
    private void addLevel(ShuXingMode attr) {

        if (attr != null) {

            commonTotal.level += attr.level;
        }
    }

    /**
     * 给总的加属性值
     *
     * @param attr
     * @param total
     */
    private void accumulateAttrs(ShuXingMode attr, ShuXingMode total) {

        if (attr != null && total != null) {

            if (attr.physical_attack > 0) {//1、物理攻击

                total.physical_attack += attr.physical_attack;
            }

            if (attr.magic_attack > 0) {//2、法术攻击

                total.magic_attack += attr.magic_attack;
            }

            if (attr.physical_vampire > 0) {//3、物理吸血

                total.physical_vampire += attr.physical_vampire;
            }

            if (attr.magic_vampire > 0) {//4、法术吸血

                total.magic_vampire += attr.magic_vampire;
            }

            if (attr.physical_pen > 0) {//5、物理穿透

                total.physical_pen += attr.physical_pen;
            }

            if (attr.magic_pen > 0) {//6、法术穿透

                total.magic_pen += attr.magic_pen;
            }

            if (attr.physical_defense > 0) {//7、物理防御

                total.physical_defense += attr.physical_defense;
            }

            if (attr.magic_defense > 0) {//8、魔法抗性

                total.magic_defense += attr.magic_defense;
            }

            if (attr.attack_speed > 0) {//9、攻击速度

                total.attack_speed += attr.attack_speed;
            }

            if (attr.move_speed > 0) {//10、移动速度

                total.move_speed += attr.move_speed;
            }

            if (attr.cooling_reduction > 0) {//11、冷却缩减

                total.cooling_reduction += attr.cooling_reduction;
            }

            if (attr.crit_effect > 0) {//12、暴击效果

                total.crit_effect += attr.crit_effect;
            }

            if (attr.crit_rate > 0) {//13、暴击几率

                total.crit_rate += attr.crit_rate;
            }


            if (attr.max_life > 0) {//14、最大生命值

                total.max_life += attr.max_life;
            }

            if (attr.recover_per_5s > 0) {//15、每五秒回血

                total.recover_per_5s += attr.recover_per_5s;
            }
        }
    }

    /**
     * 设置属性值
     *
     * @param key
     * @param value
     * @param attr
     */
    private void setAttr(String key, double value, ShuXingMode attr) {

        switch (key) {

            case "physical_attack":

                attr.physical_attack = value;

                break;

            case "magic_attack":

                attr.magic_attack = value;

                break;

            case "physical_vampire":

                attr.physical_vampire = value;

                break;

            case "magic_vampire":

                attr.magic_vampire = value;

                break;

            case "physical_pen":

                attr.physical_pen = value;

                break;

            case "magic_pen":

                attr.magic_pen = value;

                break;

            case "physical_defense":

                attr.physical_defense = value;

                break;

            case "magic_defense":

                attr.magic_defense = value;

                break;

            case "attack_speed":

                attr.attack_speed = value;

                break;

            case "move_speed":

                attr.move_speed = value;

                break;

            case "cooling_reduction":

                attr.cooling_reduction = value;

                break;

            case "crit_effect":

                attr.crit_effect = value;

                break;

            case "crit_rate":

                attr.crit_rate = value;

                break;

            case "max_life":

                attr.max_life = value;

                break;

            case "recover_per_5s":

                attr.recover_per_5s = value;

                break;
        }
    }

    /**
     * 根据key获取属性名
     *
     * @param key
     * @return
     */
    public static String getAttrName(String key) {

        String attrName = "";

        switch (key) {

            case "physical_attack":

                attrName = "物理攻击";

                break;

            case "magic_attack":

                attrName = "法术攻击";

                break;

            case "physical_vampire":

                attrName = "物理吸血";

                break;

            case "magic_vampire":

                attrName = "法术吸血";

                break;

            case "physical_pen":

                attrName = "物理穿透";

                break;

            case "magic_pen":

                attrName = "法术穿透";

                break;

            case "physical_defense":

                attrName = "物理防御";

                break;

            case "magic_defense":

                attrName = "魔法抗性";

                break;

            case "attack_speed":

                attrName = "攻击速度";

                break;

            case "move_speed":

                attrName = "移动速度";

                break;

            case "cooling_reduction":

                attrName = "冷却缩减";

                break;

            case "crit_effect":

                attrName = "暴击效果";

                break;

            case "crit_rate":

                attrName = "暴击几率";

                break;

            case "max_life":

                attrName = "最大生命值";

                break;

            case "recover_per_5s":

                attrName = "每五秒回血";

                break;
        }

        return attrName;
    }

    /**
     * Single dispatcher for the level tabs, popup items, detail buttons and the save/reset
     * buttons. Ids with no case, such as the dialog title row, fall through and do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_mingwen_lev5:

                // Each tab case passes the chosen tab first, then the other four in any order,
                // then its level number.
                selectLevelTab(lev5Tab, lev3Tab, lev2Tab, lev1Tab, lev4Tab, 5);

                break;

            case R.id.tv_mingwen_lev4:

                selectLevelTab(lev4Tab, lev3Tab, lev2Tab, lev1Tab, lev5Tab, 4);

                break;

            case R.id.tv_mingwen_lev3:

                selectLevelTab(lev3Tab, lev1Tab, lev2Tab, lev4Tab, lev5Tab, 3);

                break;

            case R.id.tv_mingwen_lev2:

                selectLevelTab(lev2Tab, lev1Tab, lev3Tab, lev4Tab, lev5Tab, 2);

                break;

            case R.id.tv_mingwen_lev1:

                selectLevelTab(lev1Tab, lev2Tab, lev3Tab, lev4Tab, lev5Tab, 1);

                break;

            case R.id.tv_popup_sava://打开收藏
                openCollection();

                break;

            case R.id.tv_popup_jietu://截图

                takeScreenshot();

                break;

            case R.id.tv_mingwen_detail_button1://替换装备

                replaceItem();

                break;

            case R.id.tv_mingwen_detail_button2://装备铭文

                equipItem();

                break;

            case R.id.tv_wangzhe_mingwen_baocun://保存

                showSaveDialog();

                break;

            case R.id.tv_wangzhe_mingwen_chongzhi://重置

                showResetDialog();

                break;
        }
    }

    /**
     * 开启收藏界面
     */
    private void openCollection() {

        try {
            Activity activity = getActivity();

            if (activity != null) {

                CommonUtils.startFragmentActivity(MingWenCollectFragment.class.getName());
            }

            if (popupWindow != null) {

                popupWindow.dismiss();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 对屏幕截图并交给SaveImageTask处理
     */
    private void takeScreenshot() {


        // Captures the whole window by enabling the drawing cache of the decor view's root and
        // passing the resulting bitmap to SaveImageTask.execute.
        Activity activity = getActivity();

        if (activity != null) {

            View view = activity.getWindow().getDecorView().getRootView();

            //设置缓存
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            //获取当前屏幕的缓存图
            Bitmap bitmap = view.getDrawingCache();

            // A null cache bitmap skips the save, and the popup is closed either way.
            if (bitmap != null) {
                new SaveImageTask().execute(bitmap);
            }

            if (popupWindow != null) {

                popupWindow.dismiss();
            }
        }

    }

    /**
     * 保存方案的对话框
     */
    private void showSaveDialog() {
        // Asks for a scheme name in a BottomDialog whose custom view holds the EditText
        // ed_mingwen_sava. The dialog stays open on an empty or duplicate name and closes only
        // once a save has been started.
        try {

            final FragmentActivity activity = getActivity();

            if (activity != null) {

                final BottomDialog dialog = BottomDialog.create(activity);
                dialog
                        .setTitle((CharSequence) "请输入保存方案名称")
                        .setTitleColor("#222222")
                        .setTitleTextSize(16)
                        .setDividerColor("#00000000")
                        .setMessage((CharSequence) null)
                        .setNegativeText((CharSequence) "取消")
                        .setPositiveText((CharSequence) "确定")
                        .setNegativeClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // The negative button only hides the keyboard and closes
                                        // the dialog; nothing is saved.
                                        EditText editText = (EditText) dialog.findViewById(R.id.ed_mingwen_sava);

                                        //隐藏键盘
                                        hideKeyboard(editText);
                                        dialog.dismiss();
                                    }
                                }).setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        EditText editText = (EditText) dialog.findViewById(R.id.ed_mingwen_sava);

                        // Trimmed first, so a name made only of spaces counts as empty.
                        String text = editText.getText().toString().trim();

                        if (TextUtils.isEmpty(text)) {

                            ToastUtils.showToast("请输入保存方案名称");

                            //隐藏键盘
                            hideKeyboard(editText);

                        } else {

                            // Duplicate names are checked here on the click thread, before the
                            // background save begins.
                            MingWenDao mingWenDao = MingWenDao.getInstance();

                            //如果方案名称已存在
                            if (mingWenDao.exists(text)) {

                                ToastUtils.showToast("方案名称已存在");
                                //隐藏键盘
                                hideKeyboard(editText);

                            } else {

                                // SaveSchemeTask reads the fragment's current lists and maps while
                                // it runs and reports the outcome with a toast.
                                new SaveSchemeTask().execute(text);

                                //隐藏键盘
                                hideKeyboard(editText);
                                dialog.dismiss();
                            }

                        }
                    }
                })
                        .setNegativeTextColor(R.color.c_98abc3)
                        .setPositiveTextColor(R.color.c_68b7ff).setCustomView(UiUtils.inflate(R.layout.mingwen_sava_dialog))
                        .show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 隐藏键盘
     */

    private void hideKeyboard(EditText editText) {

        Activity activity = getActivity();
        if (activity != null && editText != null) {

            try {

                IBinder iBinder = editText.getWindowToken();
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (iBinder != null) {

                    inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * 重置所有铭文
     */
    private void showResetDialog() {


        FragmentActivity activity = getActivity();

        if (activity != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("确定重置所有铭文吗");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (mingWenGroup != null) {

                        // Backgrounds are set per group (green, red, blue), using the slot index
                        // directly as the child index.
                        for (int i = 0; i < greenSlots.size(); i++) {

                            ImageView imgview = (ImageView) mingWenGroup.getChildAt(greenSlots.get(i));

                            if (imgview != null) {

                                imgview.setImageResource(R.drawable.mingwen_greenbg);
                            }
                        }

                        for (int i = 0; i < redSlots.size(); i++) {

                            ImageView imgview = (ImageView) mingWenGroup.getChildAt(redSlots.get(i));

                            if (imgview != null) {

                                imgview.setImageResource(R.drawable.mingwen_redbg);
                            }
                        }

                        for (int i = 0; i < blueSlots.size(); i++) {

                            ImageView imgview = (ImageView) mingWenGroup.getChildAt(blueSlots.get(i));

                            if (imgview != null) {

                                imgview.setImageResource(R.drawable.mingwen_bluebg);
                            }
                        }
                    }

                    commonAttrMap.clear();
                    adventureAttrMap.clear();

                    // Zeroed in place, so the adapters built around these same objects show empty
                    // values once notified.
                    commonTotal.zhiKong();
                    adventureTotal.zhiKong();

                    // The label keeps only its prefix, with no number, until the next equip,
                    // replace or load.
                    totalLevelText.setText("铭文总等级:");

                    if (commonAdapter != null && adventureAdapter != null) {

                        commonAdapter.notifyDataSetChanged();
                        adventureAdapter.notifyDataSetChanged();
                    }

                    type1Positions.clear();
                    type2Positions.clear();
                    type3Positions.clear();

                    type1Icons.clear();
                    type2Icons.clear();
                    type3Icons.clear();

                    // A reset page counts as unmodified, so Back no longer asks for confirmation.
                    schemeModified = false;
                }
            });

            builder.show();
        }

    }


    /**
     * 装备铭文
     */
    private void equipItem() {

        try {

            // Returns without change when nothing is shown or the hexagon group is missing.
            // selectedIndex refers to shownItems from the last grid pick.
            if (shownItems == null || shownItems.isEmpty()) {

                return;
            }

            MingWenItem mingWenItem = shownItems.get(selectedIndex);

            if (mingWenItem == null) {

                return;
            }

            if (mingWenGroup == null) {

                return;
            }

            //根据点击的铭文位置定位为哪种类型
            ArrayList<Integer> positions = null;

            // The group's earlier positions and icons, including single-slot replacements, are
            // cleared and replaced by ten entries built from the first ten slot indices and the
            // same icon.
            switch (currentType) {

                case 1://类型为1的铭文

                    type1Positions.clear();
                    type1Icons.clear();

                    //设置10个同种类型的铭文
                    for (int i = 0; i < 10; i++) {

                        type1Positions.add(String.valueOf(redSlots.get(i)));//装备此铭文的六边形在容器中的位置
                        type1Icons.add(mingWenItem.icon);//保存点击装备的铭文的网络地址
                    }


                    positions = redSlots;

                    break;

                case 2://类型为2的铭文

                    type2Positions.clear();
                    type2Icons.clear();

                    //设置10个同种类型的铭文
                    for (int i = 0; i < 10; i++) {

                        type2Positions.add(String.valueOf(blueSlots.get(i)));
                        type2Icons.add(mingWenItem.icon);
                    }

                    positions = blueSlots;

                    break;

                case 3://类型为3的铭文

                    type3Positions.clear();
                    type3Icons.clear();

                    //设置10个同种类型的铭文
                    for (int i = 0; i < 10; i++) {

                        type3Positions.add(String.valueOf(greenSlots.get(i)));
                        type3Icons.add(mingWenItem.icon);
                    }

                    positions = greenSlots;

                    break;
            }

            // A currentType outside 1–3 leaves positions null and returns here, before any map
            // changes.
            if (positions == null || positions.isEmpty()) return;

            //加载图片
            for (int i = 0; i < positions.size(); i++) {

                ImageView imgview = (ImageView) mingWenGroup.getChildAt(positions.get(i));

                if (imgview != null) {

                    ImageLoader.loadImageWithError(MyApplication.getMyContext(), mingWenItem.icon, imgview, R.drawable.inscription_default_icon);
                }
            }

            // "#0.00" keeps a leading zero: 0.5 becomes "0.50", giving 0.5. replaceItem's "#.00"
            // gives ".50", which parses to the same 0.5.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");

            //一个铭文多个属性
            MingWenAttrsBean attrs;

            // Skipped when the rune has no basic attributes, so the group's slots keep whatever
            // common records they had.
            if (!(mingWenItem.attrs == null || mingWenItem.attrs.basic == null || mingWenItem.attrs.basic.isEmpty())) {

                attrs = mingWenItem.attrs;

                // Ten separate records are built so each slot owns its own object. Each one
                // carries the rune level, so addLevel counts every slot.
                HashMap<String, String> basic = attrs.basic;

                //通用属性

                ShuXingMode attr1 = new ShuXingMode();
                attr1.level = mingWenItem.level;
                ShuXingMode attr2 = new ShuXingMode();
                attr2.level = mingWenItem.level;
                ShuXingMode attr3 = new ShuXingMode();
                attr3.level = mingWenItem.level;
                ShuXingMode attr4 = new ShuXingMode();
                attr4.level = mingWenItem.level;
                ShuXingMode attr5 = new ShuXingMode();
                attr5.level = mingWenItem.level;

                ShuXingMode attr6 = new ShuXingMode();
                attr6.level = mingWenItem.level;
                ShuXingMode attr7 = new ShuXingMode();
                attr7.level = mingWenItem.level;
                ShuXingMode attr8 = new ShuXingMode();
                attr8.level = mingWenItem.level;
                ShuXingMode attr9 = new ShuXingMode();
                attr9.level = mingWenItem.level;
                ShuXingMode attr10 = new ShuXingMode();
                attr10.level = mingWenItem.level;

                for (Map.Entry<String, String> entry : basic.entrySet()) {

                    String key = entry.getKey();
                    String value = entry.getValue();

                    // Entries with an empty key or value are skipped. Every record gets the same
                    // rounded value for each key.
                    if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {

                        double attr = Double.parseDouble(decimalFormat.format(Double.parseDouble(value)));

                        setAttr(key, attr, attr1);
                        setAttr(key, attr, attr2);
                        setAttr(key, attr, attr3);
                        setAttr(key, attr, attr4);
                        setAttr(key, attr, attr5);
                        setAttr(key, attr, attr6);
                        setAttr(key, attr, attr7);
                        setAttr(key, attr, attr8);
                        setAttr(key, attr, attr9);
                        setAttr(key, attr, attr10);

                    }
                }

                //添加当前点击的位置到hashmap
                switch (currentType) {

                    case 1:

                        // Keys are the group's first ten indices, which are its ten distinct
                        // slots; put overwrites any earlier record for those slots.
                        commonAttrMap.put(redSlots.get(0), attr1);
                        commonAttrMap.put(redSlots.get(1), attr2);
                        commonAttrMap.put(redSlots.get(2), attr3);
                        commonAttrMap.put(redSlots.get(3), attr4);
                        commonAttrMap.put(redSlots.get(4), attr5);

                        commonAttrMap.put(redSlots.get(5), attr6);
                        commonAttrMap.put(redSlots.get(6), attr7);
                        commonAttrMap.put(redSlots.get(7), attr8);
                        commonAttrMap.put(redSlots.get(8), attr9);
                        commonAttrMap.put(redSlots.get(9), attr10);

                        break;

                    case 2:

                        commonAttrMap.put(blueSlots.get(0), attr1);
                        commonAttrMap.put(blueSlots.get(1), attr2);
                        commonAttrMap.put(blueSlots.get(2), attr3);
                        commonAttrMap.put(blueSlots.get(3), attr4);
                        commonAttrMap.put(blueSlots.get(4), attr5);

                        commonAttrMap.put(blueSlots.get(5), attr6);
                        commonAttrMap.put(blueSlots.get(6), attr7);
                        commonAttrMap.put(blueSlots.get(7), attr8);
                        commonAttrMap.put(blueSlots.get(8), attr9);
                        commonAttrMap.put(blueSlots.get(9), attr10);

                        break;

                    case 3:

                        commonAttrMap.put(greenSlots.get(0), attr1);
                        commonAttrMap.put(greenSlots.get(1), attr2);
                        commonAttrMap.put(greenSlots.get(2), attr3);
                        commonAttrMap.put(greenSlots.get(3), attr4);
                        commonAttrMap.put(greenSlots.get(4), attr5);

                        commonAttrMap.put(greenSlots.get(5), attr6);
                        commonAttrMap.put(greenSlots.get(6), attr7);
                        commonAttrMap.put(greenSlots.get(7), attr8);
                        commonAttrMap.put(greenSlots.get(8), attr9);
                        commonAttrMap.put(greenSlots.get(9), attr10);

                        break;
                }

                //清零后再累加
                commonTotal.zhiKong();

                // The total is rebuilt from every slot in the map, not just the ten just changed.
                // Example: ten level-5 red slots plus one level-3 blue slot from an earlier
                // replace give level 53.
                for (ShuXingMode attr : commonAttrMap.values()) {

                    if (attr != null) {

                        //属性相加
                        accumulateAttrs(attr, commonTotal);

                        //等级相加
                        addLevel(attr);
                    }
                }

                // For "铭文总等级: 53", indexOf(':') is 5 and the length is 9, so the colour covers ":
                // 53".
                String attribute = "铭文总等级: " + commonTotal.level;

                int start = attribute.indexOf(":");
                int end = attribute.length();

                // makeColoredTextWithColor is called twice with the same arguments: once for the
                // emptiness check and once to produce the label text.
                if (!TextUtils.isEmpty(CommonUtils.makeColoredTextWithColor(attribute, start, end, false, R.color.c_2c88e2))) {

                    totalLevelText.setText(CommonUtils.makeColoredTextWithColor(attribute, start, end, false, R.color.c_2c88e2));
                }

                // The adapter is created once around commonTotal. Later calls only notify, because
                // commonTotal is updated in place.
                if (commonAdapter == null) {

                    commonAdapter = new AttributeAdapter(commonTotal);
                    commonAttrList.setAdapter(commonAdapter);

                } else {

                    commonAdapter.notifyDataSetChanged();
                }
            }

            //冒险属性
            if (!(mingWenItem.attrs == null || mingWenItem.attrs.adventure == null)) {

                // Adventure records carry no level, so they never affect the level total. Unlike
                // the basic block, an empty but non-null adventure map still stores ten empty
                // records, which clears the group's earlier adventure stats.
                ShuXingMode attr1 = new ShuXingMode();
                ShuXingMode attr2 = new ShuXingMode();
                ShuXingMode attr3 = new ShuXingMode();
                ShuXingMode attr4 = new ShuXingMode();
                ShuXingMode attr5 = new ShuXingMode();

                ShuXingMode attr6 = new ShuXingMode();
                ShuXingMode attr7 = new ShuXingMode();
                ShuXingMode attr8 = new ShuXingMode();
                ShuXingMode attr9 = new ShuXingMode();
                ShuXingMode attr10 = new ShuXingMode();

                for (Map.Entry<String, String> entry : mingWenItem.attrs.adventure.entrySet()) {

                    String key = entry.getKey();
                    String value = entry.getValue();

                    if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {

                        double attr = Double.parseDouble(decimalFormat.format(Double.parseDouble(value)));

                        setAttr(key, attr, attr1);
                        setAttr(key, attr, attr2);
                        setAttr(key, attr, attr3);
                        setAttr(key, attr, attr4);
                        setAttr(key, attr, attr5);
                        setAttr(key, attr, attr6);
                        setAttr(key, attr, attr7);
                        setAttr(key, attr, attr8);
                        setAttr(key, attr, attr9);
                        setAttr(key, attr, attr10);

                    }
                }

                //添加当前点击的位置到hashmap
                switch (currentType) {

                    case 1://根据当前点击的六边形的铭文位置来确定

                        adventureAttrMap.put(redSlots.get(0), attr1);
                        adventureAttrMap.put(redSlots.get(1), attr2);
                        adventureAttrMap.put(redSlots.get(2), attr3);
                        adventureAttrMap.put(redSlots.get(3), attr4);
                        adventureAttrMap.put(redSlots.get(4), attr5);

                        adventureAttrMap.put(redSlots.get(5), attr6);
                        adventureAttrMap.put(redSlots.get(6), attr7);
                        adventureAttrMap.put(redSlots.get(7), attr8);
                        adventureAttrMap.put(redSlots.get(8), attr9);
                        adventureAttrMap.put(redSlots.get(9), attr10);

                        break;

                    case 2:

                        adventureAttrMap.put(blueSlots.get(0), attr1);
                        adventureAttrMap.put(blueSlots.get(1), attr2);
                        adventureAttrMap.put(blueSlots.get(2), attr3);
                        adventureAttrMap.put(blueSlots.get(3), attr4);
                        adventureAttrMap.put(blueSlots.get(4), attr5);

                        adventureAttrMap.put(blueSlots.get(5), attr6);
                        adventureAttrMap.put(blueSlots.get(6), attr7);
                        adventureAttrMap.put(blueSlots.get(7), attr8);
                        adventureAttrMap.put(blueSlots.get(8), attr9);
                        adventureAttrMap.put(blueSlots.get(9), attr10);

                        break;

                    case 3:

                        adventureAttrMap.put(greenSlots.get(0), attr1);
                        adventureAttrMap.put(greenSlots.get(1), attr2);
                        adventureAttrMap.put(greenSlots.get(2), attr3);
                        adventureAttrMap.put(greenSlots.get(3), attr4);
                        adventureAttrMap.put(greenSlots.get(4), attr5);

                        adventureAttrMap.put(greenSlots.get(5), attr6);
                        adventureAttrMap.put(greenSlots.get(6), attr7);
                        adventureAttrMap.put(greenSlots.get(7), attr8);
                        adventureAttrMap.put(greenSlots.get(8), attr9);
                        adventureAttrMap.put(greenSlots.get(9), attr10);

                        break;
                }

                //清零后再累加
                adventureTotal.zhiKong();

                // Adventure totals receive stats only; addLevel is not called for these records.
                for (ShuXingMode attr : adventureAttrMap.values()) {

                    if (attr != null) {

                        //属性相加
                        accumulateAttrs(attr, adventureTotal);
                    }
                }

                //属性加一块
                if (adventureAdapter == null) {

                    adventureAdapter = new AttributeAdapter(adventureTotal);
                    adventureAttrList.setAdapter(adventureAdapter);

                } else {

                    adventureAdapter.notifyDataSetChanged();
                }
            }

            // Closes the slot dialog; the next hexagon tap creates a new one.
            if (dialog != null) {
                dialog.dismiss();
            }

            //方案已修改
            schemeModified = true;

        } catch (Exception e) {

            // An exception partway through, for example an unparseable value, is printed, and the
            // changes already made stay in place.
            e.printStackTrace();
        }
    }


    /**
     * 替换铭文
     */

    private void replaceItem() {

        try {

            //此铭文
            MingWenItem mingWenItem = shownItems.get(selectedIndex);
            //六边形图标
            ImageView slotImageView = (ImageView) mingWenGroup.getChildAt(currentSlot);

            // The rune and the hexagon come from the last grid pick and the last hexagon tap. A
            // null rune or a missing hexagon view leaves everything unchanged.
            if (!(mingWenItem == null || slotImageView == null)) {

                //加载图片
                ImageLoader.loadImageWithError(MyApplication.getMyContext(), mingWenItem.icon, slotImageView, R.drawable.inscription_default_icon);

                //根据铭文类型保存位置和图标
                switch (currentType) {

                    // Positions are appended, not replaced, so replacing the same slot twice
                    // stores it twice. When such a scheme is redrawn, the later entry is drawn
                    // last and is the icon left visible.
                    case 1:

                        //保存替换的铭文的位置
                        type1Positions.add(String.valueOf(currentSlot));
                        //替换的铭文的网络地址
                        type1Icons.add(mingWenItem.icon);

                        break;

                    case 2:

                        type2Positions.add(String.valueOf(currentSlot));
                        type2Icons.add(mingWenItem.icon);

                        break;

                    case 3:

                        type3Positions.add(String.valueOf(currentSlot));
                        type3Icons.add(mingWenItem.icon);

                        break;
                }

                // Rounds to two decimals with "#.00"; it differs from equipItem's "#0.00" only in
                // the formatted text, not in the parsed value.
                DecimalFormat decimalFormat = new DecimalFormat("#.00");

                //一个铭文对应多个属性
                MingWenAttrsBean attrs;

                if (!(mingWenItem.attrs == null || mingWenItem.attrs.basic == null || mingWenItem.attrs.basic.isEmpty())) {

                    attrs = mingWenItem.attrs;

                    //通用属性
                    ShuXingMode mode = new ShuXingMode();
                    // The rune level goes only on the common record, because that is the record
                    // passed to addLevel.
                    mode.level = mingWenItem.level;

                    for (Map.Entry<String, String> entry : attrs.basic.entrySet()) {

                        String key = entry.getKey();
                        String value = entry.getValue();

                        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {

                            double attr = Double.parseDouble(decimalFormat.format(Double.parseDouble(value)));
                            //根据key值设置属性
                            setAttr(key, attr, mode);
                        }
                    }

                    // Keyed by currentSlot, so it overwrites whatever equipItem or an earlier
                    // replace stored for this hexagon.
                    commonAttrMap.put(currentSlot, mode);

                    //清零后再累加
                    commonTotal.zhiKong();

                    // Recomputed over all slots. Example: after ten level-5 red runes, replacing
                    // one red slot with a level-3 rune gives 9×5+3 = 48.
                    for (ShuXingMode attr : commonAttrMap.values()) {

                        if (attr != null) {

                            //属性相加
                            accumulateAttrs(attr, commonTotal);
                            //铭文等级相加
                            addLevel(attr);
                        }
                    }

                    String attribute = "铭文总等级: " + commonTotal.level;

                    int start = attribute.indexOf(":");
                    int end = attribute.length();

                    if (!TextUtils.isEmpty(CommonUtils.makeColoredTextWithColor(attribute, start, end, false, R.color.c_2c88e2))) {

                        totalLevelText.setText(CommonUtils.makeColoredTextWithColor(attribute, start, end, false, R.color.c_2c88e2));
                    }

                    if (commonAdapter == null) {

                        commonAdapter = new AttributeAdapter(commonTotal);
                        commonAttrList.setAdapter(commonAdapter);

                    } else {

                        commonAdapter.notifyDataSetChanged();
                    }

                }

                // A rune without adventure attributes leaves the slot an empty adventure entry.
                if (!(mingWenItem.attrs == null || mingWenItem.attrs.adventure == null)) {

                    //冒险属性
                    ShuXingMode mode = new ShuXingMode();

                    // Uses the same key/value filtering and rounding as the basic block.
                    for (Map.Entry<String, String> entry : mingWenItem.attrs.adventure.entrySet()) {

                        String key = entry.getKey();
                        String value = entry.getValue();

                        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {

                            double attr = Double.parseDouble(decimalFormat.format(Double.parseDouble(value)));
                            //根据key值设置属性
                            setAttr(key, attr, mode);
                        }
                    }

                    // Overwrites this slot's adventure record; the new record has no level set.
                    adventureAttrMap.put(currentSlot, mode);

                    //清零后再累加
                    adventureTotal.zhiKong();

                    for (ShuXingMode attr : adventureAttrMap.values()) {

                        if (attr != null) {

                            //属性相加
                            accumulateAttrs(attr, adventureTotal);
                        }
                    }

                    if (adventureAdapter == null) {

                        adventureAdapter = new AttributeAdapter(adventureTotal);
                        adventureAttrList.setAdapter(adventureAdapter);

                    } else {

                        adventureAdapter.notifyDataSetChanged();
                    }
                }

                // Closes the slot dialog after a successful replace.
                if (dialog != null) {
                    dialog.dismiss();
                }

                //方案已修改
                schemeModified = true;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * doInBackground builds and stores a MingWenSava with the given name, and onPostExecute shows
     * a success or failure toast on the UI thread.
     */
    private class SaveSchemeTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {

            return saveScheme(params);
        }

        @Override
        protected void onPostExecute(String s) {

            showSaveResult(s);
        }

        /**
         * 保存方案
         *
         * @param params
         */
        protected String saveScheme(String... params) {

            String result = "failure";

            String scheme = params[0];

            try {

                if (!TextUtils.isEmpty(scheme)) {

                    MingWenSava cacheScheme = new MingWenSava();
                    cacheScheme.name = scheme;

                    // Positions and icons are concatenated group by group in the same order (1, 2,
                    // 3), so index i of one still matches index i of the other.
                    List<String> allPositions = new ArrayList<String>();
                    allPositions.addAll(type1Positions);
                    allPositions.addAll(type2Positions);
                    allPositions.addAll(type3Positions);

                    List<String> allIcons = new ArrayList<String>();
                    allIcons.addAll(type1Icons);
                    allIcons.addAll(type2Icons);
                    allIcons.addAll(type3Icons);

                    StringBuilder builder = new StringBuilder();

                    // Joined with '#' and the trailing separator cut off: ["2","3","9"] becomes
                    // "2#3#9#", then "2#3#9". With no entries the field is an empty string.
                    for (int i = 0; i < allPositions.size(); i++) {

                        builder.append(allPositions.get(i)).append("#");
                    }

                    String positionText = builder.toString();

                    if (positionText.length() > 0) {

                        cacheScheme.mingwen_positon = positionText.substring(0, positionText.length() - 1);

                    } else {

                        cacheScheme.mingwen_positon = positionText;
                    }

                    builder.delete(0, builder.length());

                    for (int i = 0; i < allIcons.size(); i++) {

                        builder.append(allIcons.get(i)).append("#");
                    }

                    String iconText = builder.toString();

                    if (iconText.length() > 0) {

                        cacheScheme.mingwen_icon = iconText.substring(0, iconText.length() - 1);

                    } else {

                        cacheScheme.mingwen_icon = iconText;
                    }

                    builder.delete(0, builder.length());

                    // Gson writes each slot map as a JSON object whose integer keys become
                    // strings. loadSavedScheme reads them back through a TypeToken for
                    // HashMap<Integer, ShuXingMode>.
                    cacheScheme.tongyong_map = new Gson().toJson(commonAttrMap);
                    cacheScheme.maoxian_map = new Gson().toJson(adventureAttrMap);
                    // The stored level is the current common total as text, for example "48".
                    cacheScheme.level = String.valueOf(commonTotal.level);

                    if (MingWenDao.getInstance().save(cacheScheme) > 0) {

                        result = "success";
                    }

                    return result;
                }

            } catch (Exception e) {
                result = "failure";
                e.printStackTrace();
            }

            return result;
        }

        /**
         * 显示保存结果
         *
         * @param saveResult 保存结果
         */
        protected void showSaveResult(String saveResult) {

            // Compares by value. Any result other than "success", including null, shows the
            // failure toast.
            if (TextUtils.equals("success", saveResult)) {

                ToastUtils.showToast("方案保存成功");

            } else {

                ToastUtils.showToast("方案保存失败");
            }
        }
    }

    /**
     * 加载保存的方案
     */
    public void loadSavedScheme() {

        try {

            // Needs both a scheme and the hexagon group, so it must run after bindViews.
            if (savedScheme == null || mingWenGroup == null) return;

            String mingwen_positon = savedScheme.mingwen_positon;

            String mingwen_icon = savedScheme.mingwen_icon;

            String tongyong_map = savedScheme.tongyong_map;

            String maoxian_map = savedScheme.maoxian_map;

            //位置
            String[] iconPosition = mingwen_positon.split("#");

            //图标地址
            String[] icon = mingwen_icon.split("#");

            // The TypeToken keeps the key type Integer, so restored keys match the Integer
            // currentSlot used by replaceItem's put.
            Type type = new TypeToken<HashMap<Integer, ShuXingMode>>() {
            }.getType();

            // Both fields now point at newly deserialized maps, and any records held before are
            // dropped.
            commonAttrMap = new Gson().fromJson(tongyong_map, type);
            adventureAttrMap = new Gson().fromJson(maoxian_map, type);

            Logger2.log("iconPosition.length = " + iconPosition.length);
            Logger2.log("icon[i] = " + icon.length);

            // iconPosition[i] and icon[i] describe the same slot, as saveScheme joined them.
            // Example: positions "2#0#9" draw on children 2, 0 and 9 and file them under groups 1,
            // 2 and 3.
            for (int i = 0; i < iconPosition.length; i++) {

                //根据铭文图标位置找到对应的图片的url，更换图片
                ImageView imgview = (ImageView) mingWenGroup.getChildAt(Integer.valueOf(iconPosition[i]));

                if (imgview != null) {

                    ImageLoader.loadImageWithError(MyApplication.getMyContext(), icon[i], imgview, R.drawable.inscription_default_icon);
                }

                //按六边形的类型恢复位置和图标，再保存时方案仍带着它们
                switch (getSlotGroup(Integer.valueOf(iconPosition[i]))) {

                    case 1:

                        type1Positions.add(iconPosition[i]);
                        type1Icons.add(icon[i]);

                        break;

                    case 2:

                        type2Positions.add(iconPosition[i]);
                        type2Icons.add(icon[i]);

                        break;

                    case 3:

                        type3Positions.add(iconPosition[i]);
                        type3Icons.add(icon[i]);

                        break;
                }
            }

            //清零后再累加
            commonTotal.zhiKong();

            //所有的属性累加到总的上面去
            for (ShuXingMode attr : commonAttrMap.values()) {

                if (attr != null) {

                    //属性相加
                    accumulateAttrs(attr, commonTotal);

                    // Each restored record carries the level saved for its slot, so the level
                    // total is rebuilt from the saved data.
                    addLevel(attr);
                }
            }

            //属性加一块
            if (commonAdapter == null) {

                commonAdapter = new AttributeAdapter(commonTotal);
                commonAttrList.setAdapter(commonAdapter);

            } else {

                commonAdapter.notifyDataSetChanged();
            }

            String attribute = "铭文总等级: " + commonTotal.level;

            int start = attribute.indexOf(":");
            int end = attribute.length();

            // Uses colour c_28b5eb for this label, while equip and replace use c_2c88e2.
            if (!TextUtils.isEmpty(CommonUtils.makeColoredTextWithColor(attribute, start, end, false, R.color.c_28b5eb))) {

                totalLevelText.setText(CommonUtils.makeColoredTextWithColor(attribute, start, end, false, R.color.c_28b5eb));
            }

            //清零后再累加
            adventureTotal.zhiKong();

            //所有的属性累加到总的上面去
            for (ShuXingMode attr : adventureAttrMap.values()) {

                if (attr != null) {

                    //属性相加
                    accumulateAttrs(attr, adventureTotal);
                }
            }

            //属性加一块
            if (adventureAdapter == null) {

                adventureAdapter = new AttributeAdapter(adventureTotal);
                adventureAttrList.setAdapter(adventureAdapter);

            } else {

                adventureAdapter.notifyDataSetChanged();
            }

            // Also closes any open slot dialog. A redrawn scheme is then marked modified, so
            // leaving afterwards asks for confirmation.
            if (dialog != null) {
                dialog.dismiss();
            }

            //方案已修改
            schemeModified = true;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Runs after rune data is parsed, from the cache path or from onDataLoaded. The mode itself is
     * not read here; the only effect is redrawing savedScheme when one was given.
     */
    protected void onModeLoaded(MingWenMode wangZheMode) {
        if(savedScheme != null) {
            loadSavedScheme();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired across onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("铭文模拟");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("铭文模拟");
    }
}
