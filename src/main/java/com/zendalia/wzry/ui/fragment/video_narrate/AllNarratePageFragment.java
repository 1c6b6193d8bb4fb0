/*
 * Shows every commentator in a 4-column grid built from two lists, followed commentators and all
 * commentators, which are fed to NarrateAboveAdapter. The request URL carries the current user's
 * token, or an empty string when no one is signed in. Gson parses the response into an
 * AllNarrateBean, and handleData replaces both lists with its contents. Pull-to-refresh and
 * FreshAttentionNarrate events with state 1 both clear the isLoaded and isLoading flags and call
 * reloadData. The event subscription is made in initView and removed in onDestroy.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.presenter.BasePresenter;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllNarratePageFragment extends BaseNetFragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyRefreshLayout refreshLayout;

    private NarrateAboveAdapter adapter;
    private boolean isLoading;
    /**
     * Cleared together with isLoading before every reloadData call.
     */
    private boolean isLoaded;
    private ArrayList<VideoNarrateBean.VideoNarrateAboveBean> attentionList;
    private ArrayList<VideoNarrateBean.VideoNarrateAboveBean> explainList;

    @Override
    protected Object parseResponse(String response) {
        return parseBean(response);
    }

    @Override
    protected void onDataLoaded(Object data) {
        handleData((AllNarrateBean) data);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.all_narrate_page_fragment_layout;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The adapter keeps these two instances, and handleData edits them in place, so they are
        // created before the adapter and never replaced.
        attentionList = new ArrayList<>();
        explainList = new ArrayList<>();
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        initTitleBar();

        View footerView = UiUtils.inflate(R.layout.listview_footer);
        TextView moreText = (TextView) footerView.findViewById(R.id.text_more);
        ProgressBar progressBar = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);

        refreshLayout = (MyRefreshLayout) findView(R.id.rl_all_narrate);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView detailRecycle = (RecyclerView) findView(R.id.rv_all_narrate_above);
        // Four spans per row; getSpanSize below sets how wide each item is.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        adapter = new NarrateAboveAdapter(getActivity(), attentionList, explainList);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every other view type takes one of the four spans, so four such items fill a
                // row.
                int type = adapter.getItemViewType(position);
                // view types 0 and 2 take the whole row
                if (type == 0 || type == 2) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        detailRecycle.setLayoutManager(manager);
        detailRecycle.setAdapter(adapter);

    }

    /**
     * Runs on the main thread; only state 1 triggers a reload, so an event left at its default of
     * -1 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshAttentionList(FreshAttentionNarrate fresh) {
        if (fresh.state == 1) {
            isLoaded = false;
            isLoading = false;
            reloadData();
        }
    }

    private void initTitleBar() {
        getTitleBar().setTitleText("全部解说").setTitleBarBackgroundColor(CommonUtils.getColor(R.color.c_050c15)).setTitleTextColor(CommonUtils.getColor(R.color.c_dce3e9)).showBackIcon
                (R.drawable.back).setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getActivity can return null once the fragment is detached.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    protected void handleData(AllNarrateBean bean) {
        isLoading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (bean != null) {
            // Both lists are cleared on every response; there is no paging here, and has_more is
            // never read.
            attentionList.clear();
            explainList.clear();
            if (bean.attention_list != null && !bean.attention_list.isEmpty()) {
                attentionList.addAll(bean.attention_list);
            }

            if (bean.explain_list != null && !bean.explain_list.isEmpty()) {
                explainList.addAll(bean.explain_list);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A null bean goes to the base class refreshPager instead of changing the grid.
            refreshPager();
        }
    }

    protected AllNarrateBean parseBean(String str) {

        Gson gson = new Gson();
        AllNarrateBean bean = gson.fromJson(str, AllNarrateBean.class);
        return bean;
    }

    @Override
    protected String getRequestUrl() {
        // With no signed-in user, the token part of the URL is left empty.
        String visitorId = "";
        if (UserManager.getInstance().getCurrentUser() != null) {
            visitorId = UserManager.getInstance().getCurrentUser().getToken();
        }

        return String.format(ApiUrls.explainListUrl,visitorId);
    }

    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onRefresh() {
        // With a network connection, the flags are reset and the data is reloaded. Without one, a
        // toast is shown and the spinner stopped at once.
        if (CommonUtils.hasActiveNetwork()) {
            isLoaded = false;
            isLoading = false;
            refreshLayout.setShowHintText(true);
            reloadData();
        } else {
            ToastUtils.showToast("无网络");
            refreshLayout.setShowHintText(false);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base class teardown so no event can reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
