/*
 * Shows a paged list of articles in a pull-to-refresh RecyclerView, with an optional banner image
 * and native express ads placed among the items. getRequestUrl builds each request from the page
 * counter, parseResponse turns the JSON into a HotMessageMode, and onDataLoaded merges the items
 * into dataList, which the adapter is built on. Each merged page records adInsertBase and requests
 * ads, and onADLoaded later inserts them at offsets from that mark, so both paths change the same
 * list. Pull-to-refresh sets page back to 1, which switches the URL and makes the next result
 * replace the list instead of extending it.
 */
package com.zendalia.wzry.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.bdtracker.Jp;
import com.bytedance.bdtracker.kq;
import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.GDTListAdBean;
import com.zendalia.wzry.mode.HotMessageMode;
import com.zendalia.wzry.ui.autopage.BannerBean;
import com.zendalia.wzry.ui.weight.MyRefreshLayout;
import com.zendalia.wzry.ui.weight.OnItemClickListener;
import com.zendalia.wzry.utils.AdConfig;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.EventTracker;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.SharedPrefsHelper;
import com.zendalia.wzry.utils.SpKeys;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.ViewUtil;
import com.zendalia.wzry.view.ExperienceDataHelper;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tencent.tmgp.sgame.gl.wx.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExperienceServersFragmentNew extends BaseNetFragment<HotMessageMode> implements SwipeRefreshLayout.OnRefreshListener,NativeExpressAD.NativeExpressADListener {
    MyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Holds article entries and ad entries together; onDataLoaded and onADLoaded both change it
     * and then call notifyDataSetChanged.
     */
    private ArrayList<BaseMode> dataList;
    private kq adapter;
    ExperienceDataHelper dataHelper;
    private View bannerView;
    private ImageView bannerImage;
    /**
     * Cleared whenever a response arrives and on refresh.
     */
    boolean isLoading;
    BannerBean banner;
    /**
     * Page counter; 1 selects the article URL and makes onDataLoaded replace the list instead of
     * appending.
     */
    int page = 1;
    /**
     * Size of dataList just before the latest page was appended, which is the index of that page's
     * first item; ad positions are offsets from it.
     */
    private int adInsertBase;

    /**
     * Copied from has_more on each non-null response.
     */
    int hasMore = 1;
    private NativeExpressAD nativeExpressAD;

    private OnItemClickListener bannerClickListener = new BannerClickListener(this);
    private long lastClickTime = 0;
    public static final int REQUEST_CODE = 1000;
    private static final int PAGE_SIZE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.com_recycleview_layout;
    }

    @Override
    protected void initView(View mView, Bundle savedInstanceState) {
        refreshLayout = (MyRefreshLayout) this.findView(R.id.refresh_com_recycle_new);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) this.findView(R.id.lv_com_recycle_new);
        LinearLayoutManager llm = new LinearLayoutManager(MyApplication.getMyContext());
        recyclerView.setLayoutManager(llm);
        bannerView = ViewUtil.inflate(R.layout.competition_banner);
        bannerView.setOnClickListener(bannerClickListener);
        bannerImage = (ImageView) bannerView.findViewById(R.id.iv_competition);
        dataList = new ArrayList<>();
        dataHelper = new ExperienceDataHelper();
        recyclerView.addOnScrollListener(new ExperienceScrollListener(this));
    }

    public boolean needsRefresh() {
        return true;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

    @Override
    protected String getRequestUrl() {
        // The first page uses the article URL and later pages the list URL, each formatted with
        // page; for example page 3 fills 3 into experienceListUrl.
        if(page==1){
            return String.format(ApiUrls.experienceArticleUrl,page);
        }else {
            return String.format(ApiUrls.experienceListUrl,page);
        }
    }

    @Override
    public boolean useCache() {
        return false;
    }

    @Override
    protected HotMessageMode parseResponse(String result) {
        // Gson throws JsonSyntaxException on malformed JSON and returns null for empty input,
        // which onDataLoaded skips.
        return new Gson().fromJson(result,HotMessageMode.class);
    }

    @Override
    protected void onDataLoaded(HotMessageMode msgMode) {
        // The flag and the spinner are reset before the null check, so even a null result ends the
        // refresh.
        isLoading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (msgMode != null) {
            // Page 1 replaces the list, so a refresh does not add to stale entries, earlier ad
            // entries included.
            if (page == 1) {
                dataList.clear();
            }
            hasMore = msgMode.has_more;
            if (msgMode.first_sec_list != null && !msgMode.first_sec_list.isEmpty()) {
                bannerImage.setVisibility(View.VISIBLE);
                banner = msgMode.first_sec_list.get(0);
                ImageLoader.loadImage(MyApplication.getMyContext(), banner.img_url, bannerImage);
            } else if (page == 1) {
                bannerImage.setVisibility(View.GONE);
            }
            if (msgMode.list != null && !msgMode.list.isEmpty()) {
                // Example: 20 entries present and 20 arriving gives adInsertBase 20. Ads are
                // requested only when the page brought items.
                adInsertBase = dataList.size();
                dataList.addAll(msgMode.list);
                loadNativeAd();
            }
            // The adapter is built once, from the first non-null response, and bannerView is
            // handed to it only then and only if that response had a banner list; later responses
            // just notify.
            if (adapter == null) {
                adapter = new kq(dataList, getActivity());
                if (msgMode.first_sec_list != null && !msgMode.first_sec_list.isEmpty()) {
                    adapter.b(bannerView);
                }
                adapter.a(dataHelper.getData());
                adapter.j(PAGE_SIZE);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected Jp createCacheHelper() {
        return null;
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped and a toast is shown, and page and the list
        // stay as they were.
        if (EventTracker.isNetworkAvailable()) {
            page = 1;
            isLoading = false;
            refreshLayout.setShowHintText(true);
            reloadData();
        } else {
            refreshLayout.setShowHintText(false);
            refreshLayout.setRefreshing(false);
            ToastUtils.showToast("网络异常 ! ");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onEvent((Context)getActivity(), "testserver", (HashMap)null);
        // Page timing starts here and ends in onPause, so the two calls must stay paired.
        MobclickAgent.onPageStart("体验服");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("体验服");
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // The load is logged before the list is checked, so empty deliveries are counted too.
        HashMap hashMap = new HashMap();
        hashMap.put("native", "onADLoaded_tiyanfu");
        EventTracker.onEvent((Context)getActivity(), "gdtnative", hashMap);
        if(null != list && !list.isEmpty()){
            GDTListAdBean nativeBean = new GDTListAdBean();
            nativeBean.nativeExpressADView = list.get(0);
            // The first ad goes right after the page's first item, at index 21 when adInsertBase
            // is 20. The page brought at least one item, so this index never exceeds the size. The
            // second ad needs two ads and a list reaching past adInsertBase + 11 after the first
            // insert: a 20-item page makes the size 41, above 31, so it lands at index 30.
            dataList.add(adInsertBase + 1, nativeBean);
            if (dataList.size() > adInsertBase + 11 && list.size() > 1) {
                nativeBean = new GDTListAdBean();
                nativeBean.nativeExpressADView = list.get(1);
                dataList.add(adInsertBase + 10, nativeBean);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onADClicked(NativeExpressADView arg0) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView arg0) {
    }

    @Override
    public void onADClosed(NativeExpressADView arg0) {
    }

    @Override
    public void onADExposure(NativeExpressADView arg0) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView arg0) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView arg0) {
    }

    @Override
    public void onNoAD(AdError arg0) {
        // A failed fill is logged under the same event name as a successful load, told apart by
        // the map value.
        HashMap hashMap = new HashMap();
        hashMap.put("native", "onNoAD_tiyanfu");
        EventTracker.onEvent((Context)getActivity(), "gdtnative", hashMap);
    }

    @Override
    public void onRenderFail(NativeExpressADView arg0) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView arg0) {
    }
    /**
     * Returns at once when the AD_CLOSED preference is 1. The loader is created once, picking the
     * ID pair by whether AdConfig.PACKAGE_NAME equals the package string, then reused for every
     * page. Each call asks for two ads, matching the two slots onADLoaded can fill.
     */
    private void loadNativeAd() {
        if (SharedPrefsHelper.getInt(SpKeys.AD_CLOSED, 0) == 1) {
            return;
        }
        if (nativeExpressAD == null) {
            ADSize size=new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
            if ("com.tencent.tmgp.sgame.gl.wx".equals(AdConfig.PACKAGE_NAME)) {
                nativeExpressAD = new NativeExpressAD(getActivity(), size,  AdConfig.GDT_APP_ID,  AdConfig.GDT_NATIVE_POS_ID, this);
            } else {
                nativeExpressAD = new NativeExpressAD(getActivity(), size,  AdConfig.GDT_APP_ID_OTHER,  AdConfig.GDT_NATIVE_POS_ID_OTHER, this);

            }
            nativeExpressAD.setMaxVideoDuration(30);
            nativeExpressAD.setVideoPlayPolicy(1);
        }
        nativeExpressAD.loadAD(2);
    }
}
