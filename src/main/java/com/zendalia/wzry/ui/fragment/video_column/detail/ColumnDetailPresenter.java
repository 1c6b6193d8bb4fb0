/*
 * Drives the detail panel of a video column on the video template screen. It fills the header with
 * topic and current video info, keeps a horizontal strip of the column's episode history, and lets
 * the user follow or unfollow the topic. updateView must run first: it binds the views, creates
 * historyData and registers this object for video change and user session callbacks, and
 * toSelectBean and findCurrentIndex then read historyData. The header is filled only on the first
 * bindItem; later video switches arrive through onVideoInfoChange, which moves currentVideoId and
 * redraws the history items. Paging requests add pages at either end of historyData.history_list
 * and share the loadingMore flag, so a second page is not requested while one is pending.
 */
package com.zendalia.wzry.ui.fragment.video_column.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.ThreadPoolManager;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.AppManager;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.NotifyVideoChangeInfo;
import com.zendalia.wzry.ui.activity.video.VideoChangeListener;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.fragment.video_column.ColumnManager;
import com.zendalia.wzry.ui.fragment.video_column.popwindow.VideoSelectbean;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnDetailPresenter extends BaseDetailView implements UserManager.UserChangeListener,VideoChangeListener {
    private TextView tagView, subscribeView,allButton,titleView,watchNumView,dateView;
    private ImageView coverImage;
    // Id of the video currently playing, read by the history items
   public static String currentVideoId = "";
    /**
     * Set from the bound ColumnDetailBean in toSelectBean and formatted into the history URL; it
     * stays 0 until then.
     */
    private int topicId;
    private ExpandableTextView expandTextView;
    /**
     * Passed with the item position to expandTextView.bindText; a new one is made on every
     * updateView.
     */
    private SparseBooleanArray expandStates;

    private RecyclerView historyRecycler;

    /**
     * Rebuilt on every toSelectBean call and handed to the all-button's ClickHandler in bindItem,
     * while historyData's list is the one the history adapter is created with.
     */
    private VideoSelectbean selectBean;

    private ColumnDetailBean detailBean;

    /**
     * Backing data of the history strip; its has_more flags gate paging at each end, where 1 lets
     * a request go out.
     */
    private VideoSelectbean historyData;
    private HistoryAdapter historyAdapter;

    // Stays "-1" until the first bind
    private String lastVideoId = "-1";

    /**
     * Set when a page request starts and cleared on every outcome: no network, nonzero error code,
     * request error, or after the page is merged. This keeps scroll callbacks from stacking
     * requests.
     */
    private boolean loadingMore = false;

    public ColumnDetailPresenter(VideoTemplateActivity activity) {
        super(activity);
    }

    @Override
    public String getHistoryUrl() {
        return String.format(ApiUrls.topicVideoHistoryUrl,topicId);
    }

    @Override
    public VideoSelectbean toSelectBean(BaseMode mHistoryVideoInfo) {
        selectBean = new VideoSelectbean();
        if (mHistoryVideoInfo instanceof ColumnDetailBean){
            topicId = ((ColumnDetailBean) mHistoryVideoInfo).topic_info.t_id;
            selectBean.history_up_has_more = ((ColumnDetailBean) mHistoryVideoInfo).history_up_has_more;
            selectBean.history_down_has_more = ((ColumnDetailBean) mHistoryVideoInfo).history_down_has_more;
            selectBean.history_list.clear();
            selectBean.history_list.addAll(((ColumnDetailBean) mHistoryVideoInfo).history_list);

            historyData.history_up_has_more = ((ColumnDetailBean) mHistoryVideoInfo).history_up_has_more;
            historyData.history_down_has_more = ((ColumnDetailBean) mHistoryVideoInfo).history_down_has_more;
            // Replaces rather than merges, so a repeated call leaves no stale items from the last
            // bind.
            historyData.history_list.clear();
            historyData.history_list.addAll(((ColumnDetailBean) mHistoryVideoInfo).history_list);
        }
        return selectBean;
    }

    @Override
    public int findCurrentIndex() {
        int length = historyData.history_list.size();
        for (int i=0;i<length;i++){
            if (currentVideoId.equals(historyData.history_list.get(i).v_id)){
                markCurrent(historyData);
                return i;
            }
        }
        return 0;
    }

    @Override
    public View createView(Context mContext) {
        return super.createView(mContext);
    }

    @Override
    public View updateView(Context mContext, View contentView) {
        View view = super.updateView(mContext, contentView);
        if (view == null){
            return null;
        }
        bindViews(contentView);
        // A fresh historyData and expandStates on each call discard any earlier history and expand
        // states.
        historyData = new VideoSelectbean();
        expandStates = new SparseBooleanArray();
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                MyApplication.getMyContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        historyRecycler.setLayoutManager(layoutManager);
        historyRecycler.addOnScrollListener(new OnRecyclerViewScrollListener(){
            @Override
            public void onLoadMore() {
                if (historyData.history_down_has_more == 1 && !loadingMore && historyData.history_list.size() > 0){
                    loadingMore = true;
                    int size = historyData.history_list.size();
                    String lastId = historyData.history_list.get(size - 1).v_id;
                    loadHistory(getHistoryUrl()+"&type=1",lastId,1);
                }
            }

            @Override
            public void onTop() {
                if (historyData.history_up_has_more == 1 && !loadingMore && historyData.history_list.size() > 0){
                    loadingMore = true;
                    String lastId = historyData.history_list.get(0).v_id;
                    loadHistory(getHistoryUrl()+"&type=2",lastId,2);
                }
            }
        });

        // These registrations feed onVideoInfoChange and onUserChangeListern.
        NotifyVideoChangeInfo.getInsance().regisNotify(this);
        UserManager.getInstance().addSessionListener(this);
        return view;
    }

    /**
     * Fetches one page anchored on vId and merges it into historyData on the posted runnable. Type
     * 1 appends and takes the down flag; any other type inserts at index 0 and takes the up flag.
     * For example, with items 5 to 8 shown, a type 2 reply of 1 to 4 gives 1 to 8.
     */
    private void loadHistory(String url, String vId, final int type) {
        boolean isConnect = CommonUtils.hasActiveNetwork();
        // With no network nothing is sent and loadingMore is cleared so paging can try again.
        if (!isConnect) {
            loadingMore = false;
            return;
        }
        RequestTask requestTask = new RequestTask(true, url + "&v_id=" + vId);
        requestTask.setListener(new RequestListener() {
            @Override
            public void onReuestSuccess(int requestCode, String result) {
                Gson gson = new Gson();
                final VideoSelectbean selectbean = gson.fromJson(result,
                        VideoSelectbean.class);
                // A nonzero error_code clears loadingMore so later pages can still be requested.
                if (selectbean.error_code == 0) {
                    CommonUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 1) {
                                // The list is changed on the posted runnable, right before the
                                // adapter is told.
                                historyData.history_list.addAll(selectbean.history_list);
                                historyData.history_down_has_more = selectbean.history_down_has_more;
                            } else {
                                // Inserting at index 0 keeps the page's own order ahead of the
                                // existing items.
                                historyData.history_list.addAll(0,selectbean.history_list);
                                historyData.history_up_has_more = selectbean.history_up_has_more;
                            }
                            loadingMore = false;
                            if (historyAdapter != null){
                                historyAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    loadingMore = false;
                }
            }
            @Override
            public void onReuestError(int requestCode, String error) {
                loadingMore = false;
            }
        });
        requestTask.process();
    }

    private void bindViews(View view) {
        expandTextView = view.findViewById(R.id.expand_text_view);
        historyRecycler = view.findViewById(R.id.detail_history_recyclerview);
        allButton = view.findViewById(R.id.tv_all);
        titleView = view.findViewById(R.id.tv_title);
        watchNumView = view.findViewById(R.id.tv_watch_num);
        dateView = view.findViewById(R.id.tv_data);
        coverImage = view.findViewById(R.id.iv_column_detail);
        tagView = view.findViewById(R.id.tv_tag_name);
        subscribeView = view.findViewById(R.id.tv_subscribe);
    }


    @Override
    public void bindItem(Context mContext, int pos, BaseMode mVideoInfo) {
        if (mVideoInfo instanceof ColumnDetailBean){
            detailBean = (ColumnDetailBean) mVideoInfo;
            if (lastVideoId.equals("-1")){
                super.bindItem(mContext, pos, mVideoInfo);

                // The adapter is created once, over the current historyData list.
                if (historyAdapter == null){
                    historyAdapter = new HistoryAdapter(historyData.history_list);
                    historyRecycler.setAdapter(historyAdapter);
                }

                currentVideoId = detailBean.video_info.v_id;
                // Once lastVideoId is set, later calls skip this whole setup branch.
                lastVideoId = currentVideoId;

                if (!TextUtils.isEmpty(detailBean.topic_info.description)){
                    expandTextView.bindText(detailBean.topic_info.description,expandStates,pos);
                }
                if (!TextUtils.isEmpty(detailBean.topic_info.title)){
                    tagView.setText(detailBean.topic_info.title);
                }
                ImageLoader.loadRoundedImageSized(MyApplication.getMyContext(),detailBean.topic_info.image,coverImage,6,R.drawable.default_icon_6);
                if (!TextUtils.isEmpty(detailBean.video_info.title)){
                    titleView.setText(detailBean.video_info.title);
                }
                if (!TextUtils.isEmpty(detailBean.video_info.view_cnt)){

                    watchNumView.setText(UiUtils.formatCount(detailBean.video_info.view_cnt) + "人观看");
                }
                // ctime is in seconds and is scaled to milliseconds before month-day formatting,
                // so 86,400 becomes 86,400,000.
                dateView.setText(DateUtil.formatMillis(detailBean.video_info.ctime*1000l,"MM-dd")+"更新");

                // is_attention 1 shows the subscribed label; any other value shows the subscribe
                // label.
                if (detailBean.is_attention == 1){
                    subscribeView.setText("已订阅");
                }else {
                    subscribeView.setText("+订阅");
                }
                subscribeView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onDebouncedClick(View v) {
                        if(UserManager.getInstance().getCurrentUser() != null) {
                            // Follow sends type 1 and unfollow sends type 2, chosen from the
                            // current is_attention. Without a logged-in user, the login screen
                            // opens instead.
                            String type = detailBean.is_attention == 1?"2":"1";
                            followTopic(type,""+detailBean.topic_info.t_id);
                        }else {
                            CommonUtils.startFragmentActivity(LoginFragment.class.getName());
                        }
                    }
                });

                allButton.setOnClickListener(new ClickHandler(selectBean) {
                    @Override
                    public void handleClick(View v) {

                    }
                });

            }
        }
    }

    @Override
    public void refreshHistory(VideoSelectbean selectBean) {
        historyData.history_up_has_more = selectBean.history_up_has_more;
        historyData.history_down_has_more = selectBean.history_down_has_more;
        historyData.history_list.clear();
        historyData.history_list.addAll(selectBean.history_list);
        if (historyAdapter != null){
            historyAdapter.notifyDataSetChanged();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < historyData.history_list.size(); i++){
                    if (currentVideoId.equals(historyData.history_list.get(i).v_id)){
                        final int target = i;
                        CommonUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                historyRecycler.scrollToPosition(target);
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onVideoInfoChange(VideoInfo info) {
        if (info != null){
            try {
                if (!TextUtils.isEmpty(info.title)){
                    titleView.setText(info.title);
                }
                if (!TextUtils.isEmpty(info.view_cnt)){
                    watchNumView.setText(UiUtils.formatCount(info.view_cnt) + "人观看");
                }
                dateView.setText(DateUtil.formatMillis(info.ctime*1000l,"MM-dd")+"更新");
                currentVideoId = info.v_id;
                if (historyAdapter != null){
                    historyAdapter.notifyDataSetChanged();
                }
                refreshPlaying();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts type and t_id to the attention URL built from the user's token, and returns without a
     * request when no user is logged in or the token is empty. On error_code 0, type 1 sets
     * is_attention to 1 and type 2 sets it to 0, and the label, toast and ColumnManager refresh
     * run on the main thread.
     */
    private void followTopic(final String type,String topicId){
        if(UserManager.getInstance().getCurrentUser() != null) {
            String sid = UserManager.getInstance().getCurrentUser().getToken();
            if (TextUtils.isEmpty(sid)) {
                return;
            }
            String url = String.format(ApiUrls.attentionTopicUrl, sid);
            RequestTask requestTask = new RequestTask(true, url);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("t_id", topicId);
            requestTask.setParams(params);
            requestTask.setListener(new RequestListener() {
                @Override
                public void onReuestSuccess(int requestCode, String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int errorCode = jsonObject.getInt("error_code");
                        if(errorCode == 0) {
                            // Only the follow path also reports a subscribe event carrying the
                            // video title.
                            if(type.equals("1")) {
                                detailBean.is_attention = 1;
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String,String> child = new HashMap<>();
                                        child.put("vzhuanlandingyue_tile",detailBean.getVideoInfo().title);
                                        CommonUtils.reportEvent(AppManager.getInstance().getTopActivity(),"vzhuanlandingyue",child);
                                        subscribeView.setText("已订阅");
                                        ToastUtils.showToast("订阅成功");
                                        ColumnManager.getInstance().refresh();
                                    }
                                });

                            }else if(type.equals("2")) {
                                detailBean.is_attention = 0;
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        subscribeView.setText("+订阅");
                                        ToastUtils.showToast("取消订阅");
                                        ColumnManager.getInstance().refresh();
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed resets is_attention to 0; the label is
                        // left as it was.
                        detailBean.is_attention = 0;
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReuestError(int requestCode, String error) {
                    detailBean.is_attention = 0;
                    ToastUtils.showToast("出错了,再试一次吧");
                }
            });
            requestTask.process();
        }
    }

    @Override
    public void onUserChangeListern(UserManager.UserSession session) {
        try {
            if(UserManager.getInstance().getCurrentUser() != null) {
                String sid = UserManager.getInstance().getCurrentUser().getToken();
                String url = String.format(ApiUrls.attentionCheckUrl,
                        "3", detailBean.topic_info.t_id, sid);
                RequestTask requestTask = new RequestTask(true, url);
                requestTask.setListener(new RequestListener() {
                    @Override
                    public void onReuestSuccess(int requestCode, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errorCode = jsonObject.getInt("error_code");
                            if (errorCode == 0) {
                                int isAttention = jsonObject.getInt("is_attention");
                                detailBean.is_attention = isAttention;
                                if (isAttention == 1) {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            subscribeView.setText("已订阅");
                                        }
                                    });
                                } else {
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            subscribeView.setText("+订阅");
                                        }
                                    });
                                }
                            } else {
                                detailBean.is_attention = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            detailBean.is_attention = 0;
                        }
                    }

                    @Override
                    public void onReuestError(int requestCode, String error) {
                        detailBean.is_attention = 0;
                    }
                });
                requestTask.process();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
