/*
 * Shows a ranked list of heroes fetched from one URL, with a type-filter popup and two sort
 * headers. The parsed HeroRankingBean reaches showRanking. It keeps the server list in
 * originalList, copies its entries into rankingList (the list the adapter shows), and sorts that
 * copy by win rate. Header clicks re-sort rankingList in place. Popup picks rebuild rankingList
 * from originalList by type code. showAll and sortByWinRate carry these choices between the popup,
 * the win-rate header and the popup's dismiss callback, which repaints the headers from
 * sortByWinRate.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.HeroRankingBean;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.ui.adapter.HeroRankingAdapter;
import com.zendalia.wzry.ui.adapter.HeroRankingPopAdapter;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class HeroRankingListFragment extends BaseNetFragment implements View.OnClickListener, PopupWindow.OnDismissListener {

    private LinearLayout allLayout;
    private TextView allText;
    private TextView winRateText;
    private ImageView winRateArrow;
    private TextView stageRateText;
    private ImageView stageRateArrow;

    private HeroRankingAdapter rankingAdapter;

    private ListView listView;
    private PopupWindow popupWindow;

    private HeroRankingPopAdapter heroAdapter;

    /**
     * The list on screen. The adapter is given this instance in initView, so it is cleared and
     * refilled here rather than reassigned.
     */
    private ArrayList<HeroRankingBean.RankingList> rankingList;
    /**
     * Server list from the last response, kept in server order. filterByType and the show-all
     * win-rate click rebuild rankingList from it. It is the bean's own list, not a copy, and
     * sorting only ever touches rankingList.
     */
    private ArrayList<HeroRankingBean.RankingList> originalList;

    /**
     * Which header is active: true for win rate, false for appearance rate. onDismiss reads it to
     * repaint the headers after the popup closes.
     */
    private boolean sortByWinRate = true;


    /**
     * Returns a HeroRankingBean, the type onDataLoaded casts its argument to, so the two must stay
     * in step.
     */
    @Override
    protected Object parseResponse(String response) {
        return parseRanking(response);
    }

    @Override
    protected void onDataLoaded(Object pager) {
        showRanking((HeroRankingBean) pager);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hero_ranking_layout;
    }


    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    protected boolean needsNetwork() {
        return true;
    }

    /**
     * rankingList must exist before the adapter is built at the end, because the adapter is given
     * that instance. The two rate headers take clicks through their RelativeLayout containers;
     * their TextViews and arrows are kept only for restyling.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initTitleBar();
        rankingList = new ArrayList<>();
        allLayout = (LinearLayout) findView(R.id.ll_ranking_all);
        allText = (TextView) findView(R.id.tv_ranking_all);
        RelativeLayout rankWinRate = (RelativeLayout) findView(R.id.rl_ranking_win_rate);
        winRateText = (TextView) findView(R.id.tv_ranking_win_rate);
        winRateArrow = (ImageView) findView(R.id.iv_ranking_win_rate);
        RelativeLayout rankStageRate = (RelativeLayout) findView(R.id.rl_anking_stage_rate);
        stageRateText = (TextView) findView(R.id.tv_anking_stage_rate);
        stageRateArrow = (ImageView) findView(R.id.iv_anking_stage_rate);
        listView = (ListView) findView(R.id.lv_ranking);

        listView.setDividerHeight(0);
        allLayout.setOnClickListener(this);
        rankWinRate.setOnClickListener(this);
        rankStageRate.setOnClickListener(this);

        rankingAdapter = new HeroRankingAdapter(rankingList);
        listView.setAdapter(rankingAdapter);
    }

    /**
     * The activity is captured once here. The back click therefore finishes whatever activity
     * hosted the fragment at init, and does nothing if there was none then.
     */
    private void initTitleBar() {
        final Activity activity = getActivity();
        getTitleBar().setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15))
                .setTitleText("英雄排行")
                .setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9)).
                showBackIcon(R.drawable.back).setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    AppManager.getInstance().finishActivity(activity);
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Null input, such as a failed parse, goes to refreshPager instead. Otherwise the title gets
     * ranking_time as a prefix when present, the header is reset to the win-rate state, and the
     * list is reloaded and sorted with sort 1.
     */
    protected void showRanking(HeroRankingBean rankingBean) {
        if (rankingBean != null) {
            if (!TextUtils.isEmpty(rankingBean.ranking_time)) {
                getTitleBar().setTitleText(rankingBean.ranking_time + "英雄排行");
            }
            // Clearing and notifying first means an empty or missing ranking_list leaves the list
            // empty rather than showing the previous rows.
            if (rankingList != null && !rankingList.isEmpty()) {
                rankingList.clear();
                rankingAdapter.notifyDataSetChanged();
            }
            allText.setText("全部英雄");
            winRateArrow.setVisibility(View.VISIBLE);
            stageRateArrow.setVisibility(View.GONE);
            winRateText.setTextColor(CommonUtils.getColor(R.color.c_2baede));
            stageRateText.setTextColor(CommonUtils.getColor(R.color.c_98abc3));

            if (rankingBean.ranking_list != null && !rankingBean.ranking_list.isEmpty()) {
                // addAll copies the entries into rankingList's own storage. The sort below
                // therefore reorders only rankingList, and originalList keeps server order for the
                // filters.
                originalList = rankingBean.ranking_list;
                rankingList.addAll(rankingBean.ranking_list);
                sortRanking(1);
                rankingAdapter.notifyDataSetChanged();
            }
        } else {
            refreshPager();
        }
    }


    /**
     * Gson maps JSON fields onto HeroRankingBean by field name. Malformed JSON throws
     * JsonSyntaxException, which is not caught here.
     */
    protected HeroRankingBean parseRanking(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, HeroRankingBean.class);
    }


    @Override
    protected String getRequestUrl() {
        return ApiUrls.heroRankingUrl;
    }

    /**
     * Three targets. The all-heroes label opens the type popup. Each rate header sets
     * sortByWinRate, swaps the highlight colours and arrows, and re-sorts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ranking_all:
                // Both arrows hide while the popup is open; onDismiss brings back the one matching
                // sortByWinRate.
                winRateArrow.setVisibility(View.GONE);
                stageRateArrow.setVisibility(View.GONE);
                showHeroPopup();
                break;
            case R.id.rl_ranking_win_rate:
                sortByWinRate = true;
                if (winRateText != null) {
                    winRateText.setTextColor(CommonUtils.getColor(R.color.c_2baede));
                }
                if (winRateArrow != null) {
                    winRateArrow.setVisibility(View.VISIBLE);
                }
                if (stageRateText != null) {
                    stageRateText.setTextColor(CommonUtils.getColor(R.color.c_98abc3));
                }
                if (stageRateArrow != null) {
                    stageRateArrow.setVisibility(View.GONE);
                }
                // With a type filter active, the filtered subset is sorted in place instead, so
                // the filter survives the switch back to win rate.
                if (showAll) {
                    // the full list keeps the server's order, which is already by win rate
                    if (originalList != null && !originalList.isEmpty() && rankingList != null) {
                        rankingList.clear();
                        rankingList.addAll(originalList);
                        rankingAdapter.notifyDataSetChanged();
                        CommonUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(0);
                            }
                        }, 100);
                    }
                } else {
                    sortRanking(1);
                }


                break;
            case R.id.rl_anking_stage_rate:
                sortByWinRate = false;
                if (stageRateText != null) {
                    stageRateText.setTextColor(CommonUtils.getColor(R.color.c_2baede));
                }
                if (stageRateArrow != null) {
                    stageRateArrow.setVisibility(View.VISIBLE);
                }
                if (winRateText != null) {
                    winRateText.setTextColor(CommonUtils.getColor(R.color.c_98abc3));
                }
                if (winRateArrow != null) {
                    winRateArrow.setVisibility(View.GONE);
                }
                // Sorts whatever rankingList holds now, so a type filter stays applied. With
                // everything shown, rows stay in appearance-rate order until a win-rate click
                // restores server order.
                sortRanking(2);
                break;
        }
    }

    // sort 1: by win rate, sort 2: by appearance rate, both descending
    private void sortRanking(final int sort) {

        // An empty list skips sorting, but the adapter is still notified and the list is still
        // scrolled to the top below.
        if (rankingList != null && !rankingList.isEmpty()) {
            Collections.sort(rankingList, new Comparator() {
                @Override
                public int compare(Object objOne, Object objTwo) {
                    HeroRankingBean.RankingList list1 = (HeroRankingBean.RankingList) objOne;
                    HeroRankingBean.RankingList list2 = (HeroRankingBean.RankingList) objTwo;
                    return compareRankings(list1, list2);
                }

                public int compareRankings(HeroRankingBean.RankingList list1, HeroRankingBean.RankingList list2) {
                    // Any sort value other than 1 or 2 leaves -1, which reports the first argument
                    // as smaller in every comparison.
                    int res = -1;
                    switch (sort) {
                        case 1:
                            // winrate may be whole or decimal; an empty or unparsable value
                            // counts as 0. Subtracting list1 from list2 gives descending
                            // order: list1 52 and list2 48 gives -4, so list1 goes first.
                            res = HeroRankingAdapter.parseWinRate(list2.winrate) - HeroRankingAdapter.parseWinRate(list1.winrate);
                            break;
                        case 2:
                            // Arguments are swapped (list2 before list1) so compareTo gives
                            // descending order. With list1 at 0.12 and list2 at 0.30 the result is
                            // positive, and list2 goes first.
                            Double double1 = new Double(list2.appearance_rate);
                            Double double2 = new Double(list1.appearance_rate);
                            res = double1.compareTo(double2);
                            break;
                    }
                    return res;
                }
            });
        }

        rankingAdapter.notifyDataSetChanged();

        // Posted with a delay of 100 instead of run directly, so the jump to row 0 comes after the
        // refreshed data has been handed to the list.
        CommonUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
            }
        }, 100);
    }

    /**
     * Rebuilds rankingList from originalList for a popup position: 0 to 5 keep entries whose first
     * type code matches that position's code, and 6 restores everything. Only type.get(0) counts,
     * and entries with a null or empty type list are skipped. Results keep server order and are
     * not re-sorted.
     */
    private void filterByType(int type) {
        // If originalList is null or empty, rankingList ends up empty whatever the position.
        if (rankingList != null) {
            rankingList.clear();
            if (originalList != null && !originalList.isEmpty()) {
                switch (type) {
                    case 0:
                        for (HeroRankingBean.RankingList list : originalList) {
                            if (list != null && list.type != null && !list.type.isEmpty()) {
                                if (list.type.get(0).equals("3")) {
                                    rankingList.add(list);
                                }
                            }
                        }
                        rankingAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        for (HeroRankingBean.RankingList list : originalList) {
                            if (list != null && list.type != null && !list.type.isEmpty()) {
                                if (list.type.get(0).equals("1")) {
                                    rankingList.add(list);
                                }
                            }
                        }
                        rankingAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        for (HeroRankingBean.RankingList list : originalList) {
                            if (list != null && list.type != null && !list.type.isEmpty()) {
                                if (list.type.get(0).equals("6")) {
                                    rankingList.add(list);
                                }
                            }
                        }
                        rankingAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        for (HeroRankingBean.RankingList list : originalList) {
                            if (list != null && list.type != null && !list.type.isEmpty()) {
                                if (list.type.get(0).equals("4")) {
                                    rankingList.add(list);
                                }
                            }
                        }
                        rankingAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        for (HeroRankingBean.RankingList list : originalList) {
                            if (list != null && list.type != null && !list.type.isEmpty()) {
                                if (list.type.get(0).equals("2")) {
                                    rankingList.add(list);
                                }
                            }
                        }
                        rankingAdapter.notifyDataSetChanged();
                        break;
                    case 5:
                        for (HeroRankingBean.RankingList list : originalList) {
                            if (list != null && list.type != null && !list.type.isEmpty()) {
                                if (list.type.get(0).equals("5")) {
                                    rankingList.add(list);
                                }
                            }
                        }
                        rankingAdapter.notifyDataSetChanged();
                        break;
                    case 6:
                        // Position 6 is the last popup label, the same position showHeroPopup
                        // treats as showAll.
                        rankingList.addAll(originalList);
                        rankingAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * True when nothing is filtered: on first load and after the last popup entry is picked. A
     * win-rate click then restores server order instead of sorting.
     */
    private boolean showAll = true;
    /**
     * Initial selection value for the popup adapter; it is read only when the popup is first
     * built.
     */
    int selectedHead = -1;

    /**
     * Builds the popup on the first call and reuses it afterwards, showing it under allLayout. The
     * first call shows it inside the build branch; later calls show it only if it is not already
     * showing. The grid adapter and click listener are built once, so the listener keeps the first
     * call's heroName array.
     */
    private void showHeroPopup() {
        String[] heroName = {"坦克", "战士", "辅助", "刺客", "法师", "射手", "全部英雄"};
        if (popupWindow == null) {
            View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popwindowlayout, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(null);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.showAsDropDown(allLayout);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            GridView gridview = (GridView) popupView.findViewById(R.id.gv_hero_ranking);
            heroAdapter = new HeroRankingPopAdapter(heroName, selectedHead);
            gridview.setAdapter(heroAdapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    CommonUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listView != null) {
                                listView.setSelection(0);
                            }
                        }
                    }, 100);
                    // Stored on the popup adapter, which is reused, so the value is still set when
                    // the popup reopens.
                    heroAdapter.selectedIndex = position;
                    rankingAdapter.notifyDataSetChanged();
                    // The last entry, index 6 of 7, means all heroes and sets showAll; any other
                    // entry is a type filter.
                    if (position == heroName.length - 1) {
                        showAll = true;
                    } else {
                        showAll = false;
                    }
                    if (!TextUtils.isEmpty(heroName[position])) {
                        allText.setText(heroName[position]);
                    }
                    // A new pick always lands in server order, so the header state is reset to win
                    // rate for onDismiss to paint.
                    sortByWinRate = true;
                    filterByType(position);
                    // Dismissing calls onDismiss through the listener set at the end of
                    // showHeroPopup.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(allLayout);
            }
        }

        // Paints the label as open (blue text, blue arrow) whenever the popup ends up showing;
        // onDismiss turns it gray again.
        if (popupWindow != null && popupWindow.isShowing()) {
            allText.setTextColor(CommonUtils.getColor(R.color.c_2baede));
            Drawable drawable = CommonUtils.getDrawableRes(R.drawable.pull_down_select_blue);
            allText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        // Set on every call; after either branch the popup is non-null here.
        popupWindow.setOnDismissListener(this);
    }


    /**
     * Also repaints the rate headers after the popup closes. This depends on an item click having
     * updated sortByWinRate before the dismiss.
     */
    @Override
    public void onDismiss() {
        allText.setTextColor(CommonUtils.getColor(R.color.c_98abc3));
        Drawable drawable = CommonUtils.getDrawableRes(R.drawable.pull_down_select_gray);
        allText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        if (sortByWinRate) {
            winRateArrow.setVisibility(View.VISIBLE);
            stageRateArrow.setVisibility(View.GONE);
            winRateText.setTextColor(CommonUtils.getColor(R.color.c_2baede));
            stageRateText.setTextColor(CommonUtils.getColor(R.color.c_98abc3));
        } else {
            stageRateArrow.setVisibility(View.VISIBLE);
            winRateArrow.setVisibility(View.GONE);
            winRateText.setTextColor(CommonUtils.getColor(R.color.c_98abc3));
            stageRateText.setTextColor(CommonUtils.getColor(R.color.c_2baede));
        }
    }


    /**
     * The page start here and the page end in onPause use the same name string, so the two
     * analytics calls match.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("英雄胖行列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("英雄胖行列表");
    }
}
