/*
 * Shows a set of heroes from one response as a row of heads, and, for the selected hero, a big
 * image, skills, equipment and inscriptions as list headers above a paged list of messages about
 * that hero. The heroes arrive as a WeekFreeBean parsed by parseResponse and pass from
 * onDataLoaded through showFreeData to refreshViews, which runs each bind method and resets
 * paging. Scrolling to the list end requests the next message page, and its callbacks post to
 * uiHandler tagged with requestGeneration. Hero clicks and pull-to-refresh set page to 1 first so
 * that old rows are cleared.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.HotMessageMode;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.WeekFreeBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.MessageListAdapter;
import com.zendalia.wzry.ui.view.equip_dialog.EquipDialogManager;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.ui.weight.dialog.BottomDialog;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment registers itself as the refresh, click and scroll listener, so each header slot and
 * the list share the single onClick and onScrollStateChanged below.
 */
public class WeekFreeFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Message page counter. The value 1 marks a fresh load, and refreshViews clears the rows
     * before it sets the counter back to 0. A scroll to the end then increments it before each
     * request, so the first request after a reset asks for page 1.
     */
    private int page = 0;
    private boolean canRefresh = true;
    private ProgressBar progressBar;
    private TextView moreText;
    private View footerView;
    private boolean canLoadMore = true;
    private MessageListAdapter adapter;
    private ListView listView;
    private View skillHeader;
    /**
     * Message codes for uiHandler. Every message also carries in arg1 the requestGeneration that
     * was current when its request started.
     */
    private static final int MSG_SHOW_DATA = 1;
    private static final int MSG_SHOW_EMPTY = 2;
    /**
     * 1 means another page may be requested. Each request clears it to 0, and only MSG_SHOW_DATA
     * writes it back from the response's has_more. After an empty or failed page it stays 0, so
     * the next scroll to the end shows the bottom text instead.
     */
    private int hasMore = 0;
    /**
     * Incremented by refreshViews. A request captures the value it had at start, and the handler
     * drops any result whose arg1 no longer matches, so a page for a previously selected hero or a
     * pre-refresh load never lands in messageList.
     */
    private int requestGeneration;
    /**
     * The same list object is handed to the adapter in initView and is only changed in place
     * (clear, addAll), so the adapter keeps seeing it.
     */
    private ArrayList<MessageMode> messageList = new ArrayList<>();
    /**
     * Created with no looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment. The request callbacks reach the views only through it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DATA:
                    // Stale result: a hero switch or a refresh has happened since this request
                    // started.
                    if (msg.arg1 != requestGeneration) {
                        break;
                    }
                    HotMessageMode msgMode = (HotMessageMode) msg.obj;
                    // has_more is taken before the rows are appended. isLoading is cleared later,
                    // inside appendHeroMessages.
                    hasMore = msgMode.has_more;
                    appendHeroMessages(msgMode);
                    break;
                case MSG_SHOW_EMPTY:
                    if (msg.arg1 != requestGeneration) {
                        break;
                    }
                    // Empty or failed page: loading ends at once, and hasMore keeps the 0 set at
                    // request time.
                    isLoading = false;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    if (moreText != null) {
                        moreText.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Equipment ids for slots 1 to 6, written by bindEquipments and read when the matching icon is
     * clicked. A slot whose entry has an empty id keeps whatever value it held before.
     */
    private String equipId1;
    private String equipId2;
    private String equipId3;
    private String equipId4;
    private String equipId5;
    private String equipId6;
    private BottomDialog inscriptionDialog;
    /**
     * Heroes from the latest non-empty response. selectedHeroIndex indexes into it.
     */
    private ArrayList<WeekFreeBean.FreeListBean> freeList;
    /**
     * Set to 0 to 6 by the hero head clicks and reset to 0 by onRefresh. Every bind method and
     * selectSkill read the hero at this index.
     */
    private int selectedHeroIndex = 0;
    private View inscriptionView;
    private View listAboveView;
    private View equipView;
    private View heroBigView;
    private MyRefreshLayout refreshLayout;
    /**
     * True while a message page request is in flight, and for 800 ms after a page is appended, so
     * that scroll events start no second request.
     */
    private boolean isLoading;
    /**
     * Lets the bottom text be scheduled again only after refreshViews or onRefresh clears it.
     */
    private boolean bottomToastShown;
    private EquipDialogManager equipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.home_week_free_fragment_layout;
    }

    @Override
    public boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The pull-to-refresh container calls onRefresh on this fragment.
        refreshLayout = (MyRefreshLayout) findView(R.id.week_free_refresh);
        refreshLayout.setOnRefreshListener(this);
        footerView = UiUtils.inflate(R.layout.listview_footer);
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        listView = (ListView) findView(R.id.lv_week_free);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        // The footer holds the progress bar and the bottom text. It counts as a list item, so
        // getCount in onScrollStateChanged includes it.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        // The adapter is built on messageList itself, which is why that list is cleared and filled
        // in place.
        adapter = new MessageListAdapter(messageList, getActivity());
        // The five headers are added before setAdapter, which older ListView versions require.
        // Their add order is their order on screen: big image, skills, equipment, inscriptions,
        // then the view just above the messages.
        heroBigView = View.inflate(MyApplication.getMyContext(), R.layout.week_free_hero_big_img, null);
        listView.addHeaderView(heroBigView);
        skillHeader = View.inflate(MyApplication.getMyContext(), R.layout.week_free_hero_skill_layout, null);
        listView.addHeaderView(skillHeader);
        equipView = View.inflate(MyApplication.getMyContext(), R.layout.week_free_equipment_layout, null);
        listView.addHeaderView(equipView);
        inscriptionView = View.inflate(MyApplication.getMyContext(), R.layout.week_free_inscription_layout, null);
        listView.addHeaderView(inscriptionView);
        listAboveView = View.inflate(MyApplication.getMyContext(), R.layout.list_above_layout, null);
        listView.addHeaderView(listAboveView);
        listView.setAdapter(adapter);
    }


    /**
     * Fills the inscription header from the first recommended set of the selected hero. Slot n is
     * found by resolving the id named "inscription" plus n through CommonUtils.getStaticIntField.
     * Any exception is printed, and binding stops at that entry.
     */
    private void bindInscriptions() {
        LinearLayout llInscriptionLayout = (LinearLayout) inscriptionView.findViewById(R.id.ll_week_free_inscription);
        if (freeList != null && !freeList.isEmpty()) {
            try {
                // Requires a non-empty first set whose entry list is also non-empty, so entry i
                // below maps to slot i+1.
                if (freeList.get(selectedHeroIndex).rec_inscriptions != null && !freeList.get(selectedHeroIndex).rec_inscriptions.isEmpty() && freeList.get(selectedHeroIndex).rec_inscriptions.size() >= 1
                        && freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list != null && !freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.isEmpty()) {
                    for (int i = 0; i < freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.size(); i++) {
                        // Example: i = 2 resolves the field "inscription3", which onClick maps to
                        // showInscriptionDialog(2).
                        View view = llInscriptionLayout.findViewById(CommonUtils.getStaticIntField("inscription" + (i + 1), R.id.class));
                        ImageView ivInscriptionIcon = (ImageView) view.findViewById(R.id.iv_week_free_inscription_item_icon);
                        ImageLoader.loadImageWithError(MyApplication.getMyContext(), freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(i).icon, ivInscriptionIcon, R.drawable.inscription_default_icon);
                        TextView tvInscriptionLevel = (TextView) view.findViewById(R.id.tv_week_free_inscription_item_level);
                        if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(i).level)) {
                            // The level is shown with a fixed suffix, and only when the field is
                            // non-empty, so an empty level leaves the text already in the view.
                            tvInscriptionLevel.setText(freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(i).level + "级");
                        }
                        TextView tvInscriptionName = (TextView) view.findViewById(R.id.tv_week_free_inscription_item_name);
                        if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(i).name)) {
                            tvInscriptionName.setText(freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(i).name);
                        }
                        // onClick handles only inscription1 to inscription3, so a fourth slot
                        // would get the listener but no action.
                        view.setOnClickListener(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the equipment header from the first equip_choice of the selected hero: the set title
     * goes to tv_suit_name, and each entry's icon goes to the slot whose id is
     * "week_free_equipment_icon" plus its position. Exceptions are printed and end the binding.
     */
    private void bindEquipments() {
        LinearLayout llEquipLayout = (LinearLayout) equipView.findViewById(R.id.ll_week_free_equipment);
        if (freeList != null && !freeList.isEmpty()) {
            try {
                if (freeList.get(selectedHeroIndex).equip_choice != null && !freeList.get(selectedHeroIndex).equip_choice.isEmpty()) {
                    TextView tvSuitName = (TextView) equipView.findViewById(R.id.tv_suit_name);
                    if (freeList.get(selectedHeroIndex).equip_choice.size() >= 1) {
                        if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).equip_choice.get(0).title)) {
                            tvSuitName.setText(freeList.get(selectedHeroIndex).equip_choice.get(0).title);
                        }
                        if (freeList.get(selectedHeroIndex).equip_choice.get(0).list != null && !freeList.get(selectedHeroIndex).equip_choice.get(0).list.isEmpty()) {
                            for (int i = 0; i < freeList.get(selectedHeroIndex).equip_choice.get(0).list.size(); i++) {
                                // Example: i = 0 resolves "week_free_equipment_icon1", the id that
                                // onClick pairs with equipId1.
                                ImageView ivEquipIcon = (ImageView) llEquipLayout.findViewById(CommonUtils.getStaticIntField("week_free_equipment_icon" + (i + 1), R.id.class));
                                // An entry with an empty icon gets no image, no stored id and no
                                // click listener.
                                if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).icon)) {
                                    ImageLoader.loadCircleImage(MyApplication.getMyContext(), freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).icon, ivEquipIcon);
                                    // Maps entry positions 0 to 5 onto the six id fields. Entries
                                    // past the sixth get an icon, but their ids are not kept.
                                    switch (i) {
                                        case 0:
                                            if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id)) {
                                                equipId1 = freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id;
                                            }
                                            break;
                                        case 1:
                                            if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id)) {
                                                equipId2 = freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id;
                                            }
                                            break;
                                        case 2:
                                            if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id)) {
                                                equipId3 = freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id;
                                            }
                                            break;
                                        case 3:
                                            if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id)) {
                                                equipId4 = freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id;
                                            }
                                            break;
                                        case 4:
                                            if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id)) {
                                                equipId5 = freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id;
                                            }
                                            break;
                                        case 5:
                                            if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id)) {
                                                equipId6 = freeList.get(selectedHeroIndex).equip_choice.get(0).list.get(i).equip_id;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    ivEquipIcon.setOnClickListener(this);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the skill header for the selected hero. The first skill starts highlighted and its
     * HTML description fills tv_skill_intro. Exceptions are printed and end the binding.
     */
    private void bindSkills() {
        // All five slots are hidden first, so slots the previous hero used but this hero lacks do
        // not stay on screen.
        for (int i = 0; i < 5; i++) {
            View v = skillHeader.findViewById(CommonUtils.getStaticIntField("week_free_skill" + (i + 1), R.id.class));
            v.setVisibility(View.INVISIBLE);
        }
        if (freeList != null && !freeList.isEmpty()) {
            try {
                if (freeList.get(selectedHeroIndex).skill_list != null && !freeList.get(selectedHeroIndex).skill_list.isEmpty()) {
                    for (int i = 0; i < freeList.get(selectedHeroIndex).skill_list.size(); i++) {
                        WeekFreeBean.FreeListBean.SkillListBean skillBean = freeList.get(selectedHeroIndex).skill_list.get(i);
                        RelativeLayout rlSkillView = (RelativeLayout) skillHeader.findViewById(CommonUtils.getStaticIntField("week_free_skill" + (i + 1), R.id.class));
                        // A slot is made visible only when its skill entry is non-null. A null
                        // entry is set INVISIBLE below, so it keeps its space in the row.
                        rlSkillView.setVisibility(View.GONE);
                        if (skillBean != null) {
                            rlSkillView.setVisibility(View.VISIBLE);
                            // Only the first skill's description is shown up front. selectSkill
                            // replaces it when another slot is tapped.
                            if (i == 0 && freeList.get(selectedHeroIndex).skill_list.size() >= 1) {
                                TextView tvSkillIntro = (TextView) skillHeader.findViewById(R.id.tv_skill_intro);
                                if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).skill_list.get(0).description)) {
                                    tvSkillIntro.setText(Html.fromHtml(freeList.get(selectedHeroIndex).skill_list.get(0).description));
                                }
                            }
                            // The fifth skill slot is only shown for heroes with more than four skills
                            if (freeList.get(selectedHeroIndex).skill_list.size() > 4) {
                                skillHeader.findViewById(R.id.week_free_skill5).setVisibility(View.VISIBLE);
                            } else {
                                skillHeader.findViewById(R.id.week_free_skill5).setVisibility(View.GONE);
                                if (i == 4)
                                    break;
                            }
                            // Example: with four skills, slots 1 to 4 are filled and slot 5 is
                            // GONE. With five skills all five are filled and slot 5 stays visible.
                            final ImageView ivSkillIcon = (ImageView) rlSkillView.findViewById(R.id.iv_skill_icon);
                            ImageLoader.loadCircleImage(MyApplication.getMyContext(), freeList.get(selectedHeroIndex).skill_list.get(i).icon, ivSkillIcon);
                            TextView tvFreeSkillName = (TextView) rlSkillView.findViewById(R.id.tv_free_skill_name);
                            if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).skill_list.get(i).name)) {
                                tvFreeSkillName.setText(freeList.get(selectedHeroIndex).skill_list.get(i).name);
                            }
                            final ImageView ivSanjiao = (ImageView) rlSkillView.findViewById(R.id.iv_skill_sanjiao);
                            // The same filter, colour and marker pair that selectSkill uses for
                            // the selected and unselected states, so the first skill starts out as
                            // the selected one.
                            if (i == 0) {
                                ivSkillIcon.setColorFilter(CommonUtils.createGrayscaleFilter(1.0F));
                                tvFreeSkillName.setTextColor(CommonUtils.getColor(R.color.c_505050));
                                ivSanjiao.setVisibility(View.VISIBLE);
                            } else {
                                ivSkillIcon.setColorFilter(CommonUtils.createGrayscaleFilter(0.0F));
                                tvFreeSkillName.setTextColor(CommonUtils.getColor(R.color.c_a0a0a0));
                                ivSanjiao.setVisibility(View.INVISIBLE);
                            }
                            TextView tvSkillEffect = (TextView) rlSkillView.findViewById(R.id.tv_skill_effect);
                            if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).skill_list.get(i).intro)) {
                                tvSkillEffect.setText(freeList.get(selectedHeroIndex).skill_list.get(i).intro);
                            }
                            // A click on the slot goes to onClick, which turns week_free_skillN
                            // into selectSkill(N-1).
                            rlSkillView.setOnClickListener(this);
                        } else {
                            rlSkillView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds one head per hero in freeList to the slots named with positions 1, 2 and so on, and
     * marks the selected one with the blue background. It runs only from refreshViews, after
     * freeList has been assigned. A failing slot is printed and skipped, and the loop goes on with
     * the next one.
     */
    private void bindHeroHeads() {
        LinearLayout llHeroLayout = (LinearLayout) findView(R.id.week_free_hero_layout);
        for (int i = 0; i < freeList.size(); i++) {
            try {
                FrameLayout flHeroLayout = (FrameLayout) llHeroLayout.findViewById(CommonUtils.getStaticIntField("fl_free_hero_head_layout" + (i + 1), R.id.class));
                ImageView ivHeroIcon = (ImageView) llHeroLayout.findViewById(CommonUtils.getStaticIntField("iv_free_hero_head_icon" + (i + 1), R.id.class));
                ImageView ivHeroLayoutBlueBackground = (ImageView) llHeroLayout.findViewById(CommonUtils.getStaticIntField("iv_free_hero_head_blue_background" + (i + 1), R.id.class));
                // Example: with seven heroes and selectedHeroIndex 2, every head gets an icon and
                // a listener, but only the third shows its blue background.
                if (freeList != null && !freeList.isEmpty()) {
                    ImageLoader.loadCircleImage(MyApplication.getMyContext(), freeList.get(i).icon, ivHeroIcon);
                }
                flHeroLayout.setOnClickListener(this);
                if (i == selectedHeroIndex) {
                    ivHeroLayoutBlueBackground.setVisibility(View.VISIBLE);
                } else {
                    ivHeroLayoutBlueBackground.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The big image, title and name of the selected hero.
     */
    private void bindBigHero() {
        // The index check guards against a selection beyond a newly shorter hero list. In that
        // case the header keeps its old contents.
        if (freeList != null && !freeList.isEmpty()) {
            try {
                if (selectedHeroIndex < freeList.size()) {
                    ImageView ivFreeHeroBigIcon = (ImageView) heroBigView.findViewById(R.id.iv_free_hero_big_icon);
                    // A tap on the big image goes to onClick, which opens the detail screen for
                    // this hero's hero_id.
                    ivFreeHeroBigIcon.setOnClickListener(this);
                    ImageLoader.loadImage(MyApplication.getMyContext(), freeList.get(selectedHeroIndex).cover, ivFreeHeroBigIcon);
                    TextView tvTitleName = (TextView) heroBigView.findViewById(R.id.tv_title_name);
                    if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).title)) {
                        tvTitleName.setText(freeList.get(selectedHeroIndex).title);
                    }
                    TextView tvHerioName = (TextView) heroBigView.findViewById(R.id.tv_hero_name);
                    if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).name)) {
                        tvHerioName.setText(freeList.get(selectedHeroIndex).name);
                    }
                    ImageView ivHeroTypeIcon = (ImageView) heroBigView.findViewById(R.id.iv_hero_type_icon);
                    // Only the first entry in type chooses the icon. A value outside "1" to "6"
                    // leaves the icon that was set before.
                    if (freeList.get(selectedHeroIndex).type != null && !freeList.get(selectedHeroIndex).type.isEmpty()) {
                        switch (freeList.get(selectedHeroIndex).type.get(0)) {
                            case "1":
                                ivHeroTypeIcon.setImageResource(R.drawable.week_free_hero_type1);
                                break;
                            case "2":
                                ivHeroTypeIcon.setImageResource(R.drawable.week_free_hero_type2);
                                break;
                            case "3":
                                ivHeroTypeIcon.setImageResource(R.drawable.week_free_hero_type3);
                                break;
                            case "4":
                                ivHeroTypeIcon.setImageResource(R.drawable.week_free_hero_type4);
                                break;
                            case "5":
                                ivHeroTypeIcon.setImageResource(R.drawable.week_free_hero_type5);
                                break;
                            case "6":
                                ivHeroTypeIcon.setImageResource(R.drawable.week_free_hero_type6);
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected boolean isAutoRefresh() {
        return true;
    }

    @Override
    protected void onDataLoaded(Object data) {
        WeekFreeBean freeData = (WeekFreeBean) data;
        showFreeData(freeData);
    }

    /**
     * Stops the refresh spinner first, whatever the outcome. A response with no heroes returns
     * early and keeps the old heroes on screen. A null bean goes to refreshPager instead.
     */
    protected void showFreeData(WeekFreeBean bean) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (bean != null) {
            if (bean.free_list == null || bean.free_list.isEmpty()) {
                return;
            }
            // page is 1 only after onRefresh or a hero head click, and refreshViews sets it back
            // to 0.
            if (page == 1) {
                if (freeList != null) {
                    freeList.clear();
                }
            }
            // The response list replaces the field, so selectedHeroIndex now indexes the new
            // heroes.
            freeList = bean.free_list;
            refreshViews();

        } else {
            refreshPager();
        }
    }


    /**
     * Rebinds every header for selectedHeroIndex, then resets message paging. The page == 1 checks
     * must run before page is set to 0 at the end.
     */
    private void refreshViews() {
        bindHeroHeads();
        bindBigHero();
        bindSkills();
        bindEquipments();
        bindInscriptions();
        if (page == 1) {
            // On a fresh load the old hero's messages go. The list stays empty until the next
            // scroll to the end fetches page 1.
            if (messageList != null) {
                messageList.clear();
            }
        }
        adapter.notifyDataSetChanged();
        if (page == 1) {
            // Scrolls back to the first header, so the new hero's big image is shown.
            listView.setSelection(0);
        }
        if (footerView != null) {
            // The footer stays hidden, with its progress bar armed and the bottom text gone, until
            // a scroll to the end shows it again.
            footerView.setVisibility(View.INVISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (moreText != null) {
                moreText.setVisibility(View.GONE);
            }
        }
        // Example: after this reset, the first scroll to the end sees hasMore == 1, increments
        // page to 1 and requests that page.
        page = 0;
        hasMore = 1;
        // Invalidates any page request still in flight. Together with isLoading = false, a new
        // request may start at once.
        requestGeneration++;
        isLoading = false;
        bottomToastShown = false;
    }

    protected WeekFreeBean parseJson(String content) {
        // Gson maps the JSON fields onto WeekFreeBean by name. Malformed JSON throws a
        // JsonSyntaxException.
        return new Gson().fromJson(content, WeekFreeBean.class);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseJson(response);
    }

    @Override
    protected String getRequestUrl() {

        return ApiUrls.freeHeroUrl;
    }

    @Override
    public void onRefresh() {
        if (CommonUtils.hasActiveNetwork()) {
            page = 1;
            bottomToastShown = false;
            isLoading = false;
            selectedHeroIndex = 0;
            refreshLayout.setShowHintText(true);
            reloadData();
        } else {
            ToastUtils.showToast("网络异常");
            refreshLayout.setShowHintText(false);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        String id = "";
        String title = "";
        // The id and name are taken now, so a request always targets the hero selected when the
        // scroll happened.
        if (freeList != null && !freeList.isEmpty()) {
            id = freeList.get(selectedHeroIndex).hero_id;
            title = freeList.get(selectedHeroIndex).name;
        }
        // Reaching the end of the list loads the next page of messages for the selected hero
        if (view.getLastVisiblePosition() >= (view.getCount() - 1)) {
            if (!CommonUtils.hasActiveNetwork()) {
                ToastUtils.showToast("网络异常");
                return;
            }
            footerView.setVisibility(View.VISIBLE);
            // The footer is shown even when a request is already running, but no second request
            // starts.
            if (isLoading) {
                return;
            }
            Logger2.log("mPage = " + page + "mHasMore = " + hasMore + "isLoadMore = 2130772164");
            if (page >= 0 && hasMore == 1) {
                // Cleared before the request, so repeated scrolls to the end cannot request the
                // same page twice. MSG_SHOW_DATA restores it from has_more.
                hasMore = 0;
                progressBar.setVisibility(View.VISIBLE);
                page++;
                isLoading = true;
                // The hero id, the new page number and the URL-encoded hero name fill the
                // placeholders of heroRaidersUrl in that order.
                String surl = String.format(ApiUrls.heroRaidersUrl, id, page, CommonUtils.urlEncode(title));
                refreshLayout.setShowHintText(false);
                // Captured for the callbacks, so that a result arriving after a hero switch or
                // refresh can be recognised and dropped.
                final int generation = requestGeneration;
                RequestTask task = new RequestTask(true, surl);
                task.setListener(new RequestListener() {

                    @Override
                    public void onReuestSuccess(int requestId, String response) {
                        // Runs off the UI thread, so results go through uiHandler. hasMore is
                        // written there and read on the next scroll to the end.
                        HotMessageMode msgMode = new Gson().fromJson(response, HotMessageMode.class);
                        // Message.obtain reuses a pooled message rather than allocating a new one.
                        Message msg = Message.obtain();
                        msg.arg1 = generation;
                        if (msgMode != null) {
                            // An empty page is handled like an error: loading ends and the bottom
                            // text appears.
                            if (msgMode.list == null || msgMode.list.isEmpty()) {
                                msg.what = MSG_SHOW_EMPTY;
                                uiHandler.sendMessage(msg);
                                return;
                            }
                            msg.what = MSG_SHOW_DATA;
                            msg.obj = msgMode;
                            uiHandler.sendMessage(msg);
                        } else {
                            msg.what = MSG_SHOW_EMPTY;
                            uiHandler.sendMessage(msg);
                        }
                    }


                    @Override
                    public void onReuestError(int requestId, String msg) {
                        // A failed request also ends loading through the handler, tagged with the
                        // same generation as its request.
                        Message msg2 = Message.obtain();
                        msg2.what = MSG_SHOW_EMPTY;
                        msg2.arg1 = generation;
                        uiHandler.sendMessage(msg2);
                    }
                });
                // Starts the request. Its outcome reaches the fragment only through the listener
                // set above.
                task.process();
            } else if (!bottomToastShown) {
                progressBar.setVisibility(View.VISIBLE);
                CommonUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        moreText.setText(CommonUtils.getStringRes(R.string.bottom_toast));
                        moreText.setVisibility(View.VISIBLE);
                        bottomToastShown = true;
                    }
                }, 1000);
            }
        } else {
            // Away from the end of the list, no progress spinner is left visible.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends a page of messages to the list the adapter shows. isLoading stays true for 800 ms
     * after the rows are added, so a scroll to the end during that window returns early without a
     * new request. A null or empty page changes nothing.
     */
    private void appendHeroMessages(HotMessageMode modes) {
        if (modes != null) {
            if (modes.list != null && !modes.list.isEmpty()) {
                messageList.addAll(modes.list);
                adapter.notifyDataSetChanged();
                CommonUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                    }
                }, 800);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.week_free_skill1:
                selectSkill(0);
                break;
            case R.id.week_free_skill2:
                selectSkill(1);
                break;
            case R.id.week_free_skill3:
                selectSkill(2);
                break;
            case R.id.week_free_skill4:
                selectSkill(3);
                break;
            case R.id.week_free_skill5:
                selectSkill(4);
                break;
            case R.id.week_free_equipment_icon1:
                showEquipDialog(equipId1);
                break;
            case R.id.week_free_equipment_icon2:
                showEquipDialog(equipId2);
                break;
            case R.id.week_free_equipment_icon3:
                showEquipDialog(equipId3);
                break;
            case R.id.week_free_equipment_icon4:
                showEquipDialog(equipId4);
                break;
            case R.id.week_free_equipment_icon5:
                showEquipDialog(equipId5);
                break;
            case R.id.week_free_equipment_icon6:
                showEquipDialog(equipId6);
                break;
            case R.id.inscription1:
                showInscriptionDialog(0);
                break;
            case R.id.inscription2:
                showInscriptionDialog(1);
                break;
            case R.id.inscription3:
                showInscriptionDialog(2);
                break;
            // Setting page to 1 before refreshViews makes it clear the previous hero's messages
            // and scroll to the top. After that the analytics event is sent for the new index.
            case R.id.fl_free_hero_head_layout1:
                selectedHeroIndex = 0;
                page = 1;
                refreshViews();
                reportFreeDetail(0);
                break;
            case R.id.fl_free_hero_head_layout2:
                selectedHeroIndex = 1;
                page = 1;
                refreshViews();
                reportFreeDetail(1);
                break;
            case R.id.fl_free_hero_head_layout3:
                selectedHeroIndex = 2;
                page = 1;
                refreshViews();
                reportFreeDetail(2);
                break;
            case R.id.fl_free_hero_head_layout4:
                selectedHeroIndex = 3;
                page = 1;
                refreshViews();
                reportFreeDetail(3);
                break;
            case R.id.fl_free_hero_head_layout5:
                selectedHeroIndex = 4;
                page = 1;
                refreshViews();
                reportFreeDetail(4);
                break;
            case R.id.fl_free_hero_head_layout6:
                selectedHeroIndex = 5;
                page = 1;
                refreshViews();
                reportFreeDetail(5);
                break;
            case R.id.fl_free_hero_head_layout7:
                selectedHeroIndex = 6;
                page = 1;
                refreshViews();
                reportFreeDetail(6);
                break;
            case R.id.iv_free_hero_big_icon:
                // Opening the detail screen and the two analytics reports run in separate try
                // blocks, so a failure in the first still lets the second event be sent.
                try {
                    CommonUtils.startFragmentActivity(HeroDetailGroupFragment.class.getName(), freeList.get(selectedHeroIndex).hero_id);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("hero_name", freeList.get(selectedHeroIndex).name);
                    CommonUtils.reportEvent(getActivity(), "detailhero", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("hero_name", freeList.get(selectedHeroIndex).name);
                    CommonUtils.reportEvent(getActivity(), "zhoumianxiangqing", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Reports the hero's title, not its name, under the key hero_name. An index outside freeList
     * throws inside the try and is only printed.
     */
    public void reportFreeDetail(int index) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("hero_name", freeList.get(index).title);
            CommonUtils.reportEvent(getActivity(), "detailfree", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * Builds a new bottom dialog on each call and stores it in the field that the close button
     * reads. It shows the icon and the name, with a fixed prefix, of the tapped inscription entry,
     * then one attribute row for every entry in the first set. Because each call starts from a
     * fresh dialog, rows from earlier calls do not pile up.
     */
    private void showInscriptionDialog(int index) {
        FragmentActivity context = getActivity();
        if (context != null) {
            inscriptionDialog = BottomDialog.create(context);
        }
        if (index >= 0) {
            inscriptionDialog
                    .setContentView(R.layout.week_free_inscription_dialog_layout)
                    .setPadding(50, 50)
                    .setBackgroundColor(CommonUtils.getColor(R.color.c_ffffffff))
                    .setCornerRadius(0)
                    .show();
            ImageView ivInscriptionIcon = (ImageView) inscriptionDialog.findViewById(R.id.iv_inscription_icon);
            if (freeList != null && !freeList.isEmpty()) {
                if (selectedHeroIndex >= 0 && freeList.get(selectedHeroIndex).rec_inscriptions != null && !freeList.get(selectedHeroIndex).rec_inscriptions.isEmpty() && freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list != null && !freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.isEmpty()) {
                    if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(index).icon)) {
                        ImageLoader.loadImageWithError(MyApplication.getMyContext(), freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(index).icon, ivInscriptionIcon, R.drawable.inscription_default_icon);
                    }
                    TextView tvInscriptionName = (TextView) inscriptionDialog.findViewById(R.id.tv_inscription_name);
                    if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(index).name)) {
                        tvInscriptionName.setText("5级:" + freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(index).name);
                    }
                    LinearLayout llInscriptionAttributes = (LinearLayout) inscriptionDialog.findViewById(R.id.ll_inscription_attrs);
                    if (freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list != null && !freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.isEmpty()) {
                        // Example: with three entries the dialog lists three attribute lines in
                        // blue at 14 sp, whichever slot was tapped.
                        for (int i = 0; i < freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.size(); i++) {
                            TextView tvInscriptionAttr = new TextView(MyApplication.getMyContext());
                            if (!TextUtils.isEmpty(freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(i).attrs)) {
                                tvInscriptionAttr.setText(freeList.get(selectedHeroIndex).rec_inscriptions.get(0).list.get(i).attrs);
                            }
                            tvInscriptionAttr.setTextColor(CommonUtils.getColor(R.color.c_2baede));
                            tvInscriptionAttr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            llInscriptionAttributes.addView(tvInscriptionAttr);
                        }
                    }
                }
                // The close listener is set only when freeList has heroes. It dismisses whatever
                // dialog the field holds when it is clicked.
                inscriptionDialog.findViewById(R.id.iv_week_free_dialog_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inscriptionDialog != null && inscriptionDialog.isShowing()) {
                            inscriptionDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * One dialog manager is created lazily and reused. The id is null for any slot that
     * bindEquipments never filled.
     */
    private void showEquipDialog(String id) {
        if (equipDialog == null) {
            equipDialog = new EquipDialogManager();
        }
        equipDialog.show(id);
    }

    /**
     * Only acts when the index names an existing skill of the selected hero. It sets the intro
     * text to that skill's description and gives the matching slot the selected colour, filter and
     * marker, while dimming every other slot.
     */
    private void selectSkill(int index) {
        if (freeList.get(selectedHeroIndex).skill_list != null && !freeList.get(selectedHeroIndex).skill_list.isEmpty() && freeList.get(selectedHeroIndex).skill_list.size() > index) {
            for (int i = 0; i < freeList.get(selectedHeroIndex).skill_list.size(); i++) {
                RelativeLayout rlSkillView = (RelativeLayout) skillHeader.findViewById(CommonUtils.getStaticIntField("week_free_skill" + (i + 1), R.id.class));
                TextView tvSkillIntro = (TextView) skillHeader.findViewById(R.id.tv_skill_intro);
                Spanned introdution = Html.fromHtml(freeList.get(selectedHeroIndex).skill_list.get(index).description);
                if (!TextUtils.isEmpty(introdution)) {
                    tvSkillIntro.setText(introdution);
                }
                TextView tvFreeSkillName = (TextView) rlSkillView.findViewById(R.id.tv_free_skill_name);
                ImageView ivSkillIcon = (ImageView) rlSkillView.findViewById(R.id.iv_skill_icon);
                ImageView ivSkillSanjiao = (ImageView) rlSkillView.findViewById(R.id.iv_skill_sanjiao);
                // Example: index 2 with four skills highlights slot 3, dims slots 1, 2 and 4, and
                // shows skill 3's description.
                if (i == index) {
                    tvFreeSkillName.setTextColor(CommonUtils.getColor(R.color.c_505050));
                    ivSkillIcon.setColorFilter(CommonUtils.createGrayscaleFilter(1.0F));
                    ivSkillSanjiao.setVisibility(View.VISIBLE);
                } else {
                    tvFreeSkillName.setTextColor(CommonUtils.getColor(R.color.c_a0a0a0));
                    ivSkillIcon.setColorFilter(CommonUtils.createGrayscaleFilter(0.0F));
                    ivSkillSanjiao.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause use the same page name, so the analytics
        // library can pair them. Each resume also reports one "homefree" event.
        MobclickAgent.onPageStart("周免英雄");
        CommonUtils.reportEvent(getActivity(), "homefree", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("周免英雄");
    }
}
