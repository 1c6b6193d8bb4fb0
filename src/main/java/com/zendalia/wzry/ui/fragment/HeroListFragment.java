/*
 * One page of the hero grid: takes the parsed HeroListBean and a tab index from its arguments or
 * from saved state, copies the matching list into items, and shows it three columns wide. Tapping
 * a cell opens the hero detail screen with that hero's id and reports a "detailhero" event
 * carrying the hero's name. When no bean is found, the page only logs and sets up nothing.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerItemClickListener;
import com.zendalia.wzry.mode.HeroListBean;
import com.zendalia.wzry.ui.adapter.HeroListAdapter;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @des 英雄列表
 */
public class HeroListFragment extends BaseFragment {

    private RecyclerView recyclerView;

    /**
     * Shared bean holding every hero plus the per-type lists that HeroFragment fills while
     * parsing.
     */
    private HeroListBean heroList;
    /**
     * Tab index that chooses which list of the bean this page shows.
     */
    private int position;
    /**
     * Copy of the chosen list; the click listener indexes into it.
     */
    private ArrayList<HeroListBean.HeroListItem> items;
    private Bundle savedArgs;

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must run first, since everything below depends on heroList and position.
        restoreState(savedInstanceState);
        if (heroList == null) {
            Logger2.log("mEquipInfo = null 退出");
        } else {
            MyRefreshLayout refreshLayout = findView(R.id.refresh_com_recycle_new);
            refreshLayout.setCanScoll(false);
            recyclerView = findView(R.id.lv_com_recycle_new);
            // Left padding is 16dp, reduced to 4dp when UiUtils.getScreenWidth() reports under
            // 500.
            recyclerView.setPadding(UiUtils.dpToPx(16), 0, 0, 0);
            if (UiUtils.getScreenWidth() < 500) {
                recyclerView.setPadding(UiUtils.dpToPx(4), 0, 0, 0);
            }
            GridLayoutManager manager = new GridLayoutManager(MyApplication.getMyContext(), 3);
            recyclerView.setLayoutManager(manager);

            items = new ArrayList<>();
            // Index 0 shows every hero and 1–6 pick a typed list; any other index leaves items
            // empty.
            switch (position) {
                case 0:
                    items.addAll(heroList.list);
                    break;
                case 1:
                    items.addAll(heroList.tanke_list);
                    break;
                case 2:
                    items.addAll(heroList.zhanshi_list);
                    break;
                case 3:
                    items.addAll(heroList.cike_list);
                    break;
                case 4:
                    items.addAll(heroList.fashi_list);
                    break;
                case 5:
                    items.addAll(heroList.sheshou_list);
                    break;
                case 6:
                    items.addAll(heroList.fuzhu_list);
                    break;
            }

            recyclerView.setAdapter(new HeroListAdapter(items));
            recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener() {

                @Override
                public void onItemClick(BaseRecycleAdapter adapter, View view, int position) {
                    // Here position is the tapped adapter position, which hides the tab-index
                    // field; a position outside items throws, and the catch prints it.
                    try {
                        HeroListBean.HeroListItem item = items.get(position);
                        if (item != null) {
                            CommonUtils.startFragmentActivity(HeroDetailGroupFragment.class.getName(), item.hero_id);

                            HashMap<String, String> result = new HashMap<>();
                            result.put("hero_name", item.name);
                            CommonUtils.reportEvent(getActivity(), "detailhero", result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle bundle) {
        // A null bundle leaves savedArgs, heroList and position unchanged.
        if (bundle != null) {
            savedArgs = bundle;
            heroList = bundle.getParcelable("hero_list_info");
            position = bundle.getInt("hero_index_position");
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // Lookup order: values from initData win, then saved state, then the kept arguments, with
        // heroList and position always read as a pair.
        if (heroList == null) {
            if (savedInstanceState != null) {
                heroList = savedInstanceState.getParcelable("hero_list_info");
                position = savedInstanceState.getInt("hero_index_position");
            }
            if (savedArgs != null && heroList == null) {
                heroList = savedArgs.getParcelable("hero_list_info");
                position = savedArgs.getInt("hero_index_position");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Written under the same keys that initData and restoreState read.
            savedInstanceState.putParcelable("hero_list_info", heroList);
            savedInstanceState.putInt("hero_index_position", position);
        }
    }

}
