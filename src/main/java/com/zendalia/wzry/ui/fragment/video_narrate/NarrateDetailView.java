/*
 * Drives the narrated-video detail pane: the narrator header, the playing video's title, view
 * count and update date, a subscribe button, and a horizontal strip of the narrator's other
 * videos. The strip's BeforeVideoAdapter reads historySelection.history_list directly, so
 * bindItem, toSelectBean, refreshHistory and loadHistory all edit that list in place and then
 * notify the adapter. updateView has to run first, since it creates historySelection and the
 * adapter and registers for video-change and login callbacks. The playing video's id lives in the
 * static ColumnDetailPresenter.currentVideoId, written by bindItem and onVideoInfoChange.
 * explainId, set in toSelectBean, keys the history, subscribe and narrator-page requests.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.ThreadPoolManager;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.NotifyVideoChangeInfo;
import com.zendalia.wzry.ui.activity.video.VideoChangeListener;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.fragment.video_column.detail.BaseDetailView;
import com.zendalia.wzry.ui.fragment.video_column.detail.ColumnDetailPresenter;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NarrateDetailView extends BaseDetailView implements View.OnClickListener,UserManager.UserChangeListener,VideoChangeListener{

    private ImageView headIcon;
    private TextView explainNameText;
    private TextView explainText;
    private TextView attentionButton;
    private TextView titleText;
    private TextView countText;
    private TextView updateTimeText;
    private TextView allVideoText;
    private TextView videoCountText;

    private RecyclerView narrateList;
    private BeforeVideoAdapter beforeVideoAdapter;
    /**
     * Created in updateView. Its history_list is the adapter's data, so it is cleared and
     * refilled, never replaced. Its up/down has-more flags (1 means more) gate paging at each end
     * of the strip.
     */
    private VideoSelectbean historySelection;
    /**
     * Rebuilt and returned on every toSelectBean call; bindItem hands it to the all-videos click
     * handler.
     */
    private VideoSelectbean latestSelection;
    /**
     * Narrator id copied from explain_info.e_id in toSelectBean. It stays 0 until then, and every
     * URL built in this class uses it.
     */
    private int explainId;
    /**
     * "1" shows as subscribed; any other value shows as not subscribed. updateAttentionButton
     * calls equals on it while a user is logged in, so bindItem sets it before that call.
     */
    private String attentionState;
    /**
     * True while a page request is in flight, so a second scroll event cannot start a duplicate
     * request. Every exit path of loadHistory clears it.
     */
    private boolean loadingMore = false;
    /**
     * The sentinel "-1" means bindItem has not run yet for this view; after the first bind it
     * holds that video's id.
     */
    private String currentVideoId = "-1";
    private String explainName;
    private Activity activity;
    public NarrateDetailView(VideoTemplateActivity videoTemplateActivity) {
        super(videoTemplateActivity);
        activity=videoTemplateActivity;
    }

    @Override
    public View createView(Context context) {
        return super.createView(context);
    }

    /**
     * Returns null without wiring anything when the base view is null. Otherwise it finds the
     * widgets inside parent, sets up the strip and registers its listeners.
     */
    @Override
    public View updateView(Context context, View parent) {
        View view = super.updateView(context, parent);
        if (view == null) {
            return null;
        }else {

            // A fresh bean is made on each updateView call, and the adapter created below wraps
            // this bean's list.
            historySelection = new VideoSelectbean();
            titleText = (TextView) parent.findViewById(R.id.tv_video_narrate_detail_title);
            countText = (TextView) parent.findViewById(R.id.tv_video_narrate_detail_count);
            updateTimeText = (TextView) parent.findViewById(R.id.tv_video_narrate_detail_updata_time);
            headIcon = (ImageView) parent.findViewById(R.id.iv_video_narrate_detail_head_icon);
            explainNameText = (TextView) parent.findViewById(R.id.tv_video_narrate_detail_name);
            explainText = (TextView) parent.findViewById(R.id.tv_video_narrate_detail_explain);
            attentionButton = (TextView) parent.findViewById(R.id.tv_video_narrate_detail_attention_btn);
            attentionButton.setOnClickListener(attentionClickListener);
            narrateList = (RecyclerView) parent.findViewById(R.id.rv_video_narrate_middle_horizontal);
            allVideoText = (TextView) parent.findViewById(R.id.tv_detail_all_video);
            videoCountText = (TextView) parent.findViewById(R.id.tv_detai_video_count);
            // Tapping the narrator row opens the narrator page through onClick.
            parent.findViewById(R.id.rl_detail_narrate_item_view).setOnClickListener(this);

            LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            narrateList.setLayoutManager(layoutManager);
            narrateList.addOnScrollListener(new OnRecyclerViewScrollListener() {

                @Override
                public void onTop() {
                    Log.e("Main","onTop()onTop()onTop()onTop()onTop()");
                    // Start end of the strip: needs the up flag at 1, no request in flight and at
                    // least one item. The first item's v_id anchors a type=2 request, and its
                    // result is prepended.
                    if(historySelection.history_up_has_more == 1) {
                        if(!loadingMore && historySelection.history_list.size() > 0) {
                            loadingMore = true;
                            String vid = historySelection.history_list.get(0).v_id;
                            loadHistory(getHistoryUrl() + "&type=2",vid,2);
                        }
                    }
                }

                @Override
                public void onLoadMore() {
                    Log.e("Main","onBottom()onBottom()onBottom()onBottom()onBottom()");
                    // Far end of the strip: needs the down flag at 1. The last item's v_id anchors
                    // a type=1 request, and its result is appended. With ids [a, b, c] the URL
                    // ends in "&type=1&v_id=c".
                    if(historySelection.history_down_has_more == 1) {
                        if(!loadingMore && historySelection.history_list.size() > 0) {
                            loadingMore = true;
                            String vid = historySelection.history_list.get(historySelection.history_list.size() - 1).v_id;
                            loadHistory(getHistoryUrl() + "&type=1",vid,1);
                        }
                    }
                }
            });

            // The adapter gets historySelection's own list, not a copy, so the in-place edits made
            // elsewhere show after notifyDataSetChanged.
            beforeVideoAdapter = new BeforeVideoAdapter(historySelection.history_list,activity);
            narrateList.setAdapter(beforeVideoAdapter);


            // Registers with the NotifyVideoChangeInfo singleton, the same channel that
            // BeforeVideoAdapter's row taps send to.
            NotifyVideoChangeInfo.getInsance().regisNotify(this);

            // Login changes call onUserChangeListern, which fetches the subscription state again.
            UserManager.getInstance().addSessionListener(this);

            return view;
        }
    }
    /**
     * type 1 appends to the end of the list, any other value prepends. Without a network, returns
     * at once and clears loadingMore so paging can start again later.
     */
    private void loadHistory(String url,String vid,final int type) {
        // 加载更多历史消息
        if(!CommonUtils.hasActiveNetwork()) {
            // Clearing the flag here lets a later scroll try again once a network is available.
            loadingMore = false;
            return;
        }

        // The full URL is getHistoryUrl() + "&type=N" + "&v_id=" + vid, where vid belongs to an
        // end item of the strip.
        RequestTask request = new RequestTask(true,url+"&v_id="+vid);
        request.setListener(new RequestListener() {

            @Override
            public void onReuestSuccess(int code, String response) {

                // Parsed on the request callback thread before anything is posted.
                final VideoSelectbean selectbean = new Gson().fromJson(response, VideoSelectbean.class);
                // The list is mutated and the adapter notified together on the main thread via
                // CommonUtils.post; the adapter reads the same list.
                if(selectbean.error_code == 0) {
                    CommonUtils.post(new Runnable() {

                        @Override
                        public void run() {
                            // Type 1 adds after the last item. Any other type inserts at index 0,
                            // which shifts every existing position up by the page size; the full
                            // notify below covers that shift.
                            if(type == 1)
                                historySelection.history_list.addAll(selectbean.history_list);
                            else
                                historySelection.history_list.addAll(0,selectbean.history_list);

                            // The server's flags replace the old ones, so a 0 stops further paging
                            // at that end.
                            historySelection.history_down_has_more = selectbean.history_down_has_more;
                            historySelection.history_up_has_more = selectbean.history_up_has_more;
                            loadingMore = false;
                            if(beforeVideoAdapter != null)
                                beforeVideoAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // A non-zero error_code merges nothing and only releases the guard.
                    loadingMore = false;
                }
            }

            @Override
            public void onReuestError(int code, String response) {
                loadingMore = false;
            }
        });
        request.process();
    }

    /**
     * 这个方法每次打开解说视频详情页时调用、目的是，打开同一个视频时，不做初始化加载
     * @param context
     * @param position
     * @param videoNarrateListItemDetailInfo
     */
    @Override
    public void bindItem(Context context, int position, BaseMode videoNarrateListItemDetailInfo) {

        // A BaseMode of any other type is ignored.
        if (!(videoNarrateListItemDetailInfo instanceof VideoNarrateListItemDetailInfo))
            return;
            // Everything below runs only on the first bind. Later calls, such as reopening the
            // same video, return at once because currentVideoId no longer equals "-1".
            if (currentVideoId.equals("-1")){

        super.bindItem(context, position, videoNarrateListItemDetailInfo);
        currentVideoId = ((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).video_info.v_id;
        // Storing the id in the static field lets BeforeVideoAdapter and the index lookups mark
        // the playing row.
        ColumnDetailPresenter.currentVideoId = currentVideoId;
        if (videoNarrateListItemDetailInfo != null) {

            if (((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).explain_info != null) {

                if (!TextUtils.isEmpty(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).explain_info.avatar)) {
                    ImageLoader.loadCircleImage(MyApplication.getMyContext(), ((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).explain_info.avatar, headIcon);
                }

                if (!TextUtils.isEmpty(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).explain_info.name)) {
                    explainNameText.setText(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).explain_info.name);
                    explainName=((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).explain_info.name;
                    // The adapter keeps its own copy of the name for its tap event.
                    beforeVideoAdapter.setExplainName(explainName);
                }

                if (!TextUtils.isEmpty(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).explain_info.description)) {
                    explainText.setText(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).explain_info.description);
                }

            }

            if (((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).video_info != null) {

                if (!TextUtils.isEmpty(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).video_info.title)) {
                    titleText.setText(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).video_info.title);
                }

                if (!TextUtils.isEmpty(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).video_info.view_cnt)) {
                    countText.setText("" + UiUtils.formatCount(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).video_info.view_cnt) + "人观看");
                }

                Log.e("Main", "videoNarrateListItemDetailInfo.video_info.ctime ================================ " + ((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).video_info.ctime);
                // ctime is in seconds; it is shown as MM-dd followed by "更新" (updated).
                updateTimeText.setText(DateUtil.formatMillis(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).video_info.ctime*1000L, "MM-dd") + "更新");
                // Shows the server's history_cnt, however many items the strip has loaded so far.
                videoCountText.setText(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).history_cnt + "个解说视频");
            }
            }

            // The server's is_attention sets the button's first state; later subscribe calls and
            // login changes overwrite it.
            attentionState = ((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).is_attention;
            updateAttentionButton();

            // Only a non-empty incoming list replaces the strip; a null or empty list leaves the
            // current items in place.
            if (null != ((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).history_list && !((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).history_list.isEmpty()) {

                historySelection.history_list.clear();
                historySelection.history_list.addAll(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).history_list);
                beforeVideoAdapter.notifyDataSetChanged();

            }

            // Passes latestSelection as built by the most recent toSelectBean call.
            allVideoText.setOnClickListener(new BaseDetailView.ClickHandler(latestSelection) {
                @Override
                public void handleClick(View v) {
                    Log.e("Main", "-----------------------------------------");
                }
            });

            // Scrolls the strip to the first item whose id matches the playing video, then
            // returns. With ids [a, b, c] and b playing, it scrolls to position 1. With no match
            // the scroll position is left as it is.
            for (int i = 0; ((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).history_list != null && i < ((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).history_list.size(); i++
                    ){
                if (currentVideoId.equals(((VideoNarrateListItemDetailInfo) videoNarrateListItemDetailInfo).history_list.get(i).v_id)){
                    narrateList.scrollToPosition(i);
                    return;
                }
            }

            }

    }

    /**
     * While logged out, the button always reads "+订阅" (subscribe), whatever attentionState holds.
     * While logged in, "1" reads "已订阅" (subscribed).
     */
    private void updateAttentionButton() {
        if(UserManager.getInstance().getCurrentUser() != null) {
            if(attentionState.equals("1"))
                attentionButton.setText("已订阅");
            else
                attentionButton.setText("+订阅");
        }else{
            attentionButton.setText("+订阅");
        }
    }

    @Override
    public String getHistoryUrl() {
        // explainId is put into the ApiUrls format string, and loadHistory appends type and v_id
        // to the result.
        return String.format(ApiUrls.explainVideoHistoryUrl, explainId);
    }

    //根据不同的VideoInfo
    @Override
    public VideoSelectbean toSelectBean(BaseMode videoInfo) {
        // latestSelection and historySelection get the same flags and the same elements through
        // separate addAll calls. A null incoming list leaves both lists empty. The adapter is not
        // notified here.
        latestSelection = new VideoSelectbean();
        if (videoInfo instanceof VideoNarrateListItemDetailInfo) {
            // Reads explain_info directly, so the item passed in needs explain_info set.
            explainId = ((VideoNarrateListItemDetailInfo) videoInfo).explain_info.e_id;

            latestSelection.history_up_has_more = ((VideoNarrateListItemDetailInfo) videoInfo).history_up_has_more;
            latestSelection.history_down_has_more = ((VideoNarrateListItemDetailInfo) videoInfo).history_down_has_more;
            latestSelection.history_list.clear();
            if (((VideoNarrateListItemDetailInfo) videoInfo).history_list != null) {
                latestSelection.history_list.addAll(((VideoNarrateListItemDetailInfo) videoInfo).history_list);
            }

            historySelection.history_up_has_more = ((VideoNarrateListItemDetailInfo) videoInfo).history_up_has_more;
            historySelection.history_down_has_more = ((VideoNarrateListItemDetailInfo) videoInfo).history_down_has_more;
            historySelection.history_list.clear();
            if (((VideoNarrateListItemDetailInfo) videoInfo).history_list != null) {
                historySelection.history_list.addAll(((VideoNarrateListItemDetailInfo) videoInfo).history_list);
            }
        }
        return latestSelection;
    }

    /**
     * The list is replaced and the strip refreshed on the calling (main) thread; the search for the
     * playing id runs on a pool thread, which posts the scroll back to the main thread.
     */
    @Override
    public void refreshHistory(final VideoSelectbean history) {
        // The list is replaced in place so the adapter, which holds this very list, sees the new
        // data.
        historySelection.history_up_has_more = history.history_up_has_more;
        historySelection.history_down_has_more = history.history_down_has_more;
        historySelection.history_list.clear();
        historySelection.history_list.addAll(history.history_list);
        if (beforeVideoAdapter!=null){
            beforeVideoAdapter.notifyDataSetChanged();
        }

        // Only the first index whose v_id matches currentVideoId is used. With ids [x, y, z] and y
        // playing, the posted task notifies again and scrolls to position 1. With no match,
        // nothing is posted.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<historySelection.history_list.size();i++){
                    if (ColumnDetailPresenter.currentVideoId.equals(historySelection.history_list.get(i).v_id)){
                        final int position = i;
                        CommonUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (beforeVideoAdapter!=null){
                                    beforeVideoAdapter.notifyDataSetChanged();
                                }
                                narrateList.scrollToPosition(position);
                            }
                        });
                        break;
                    }

                }

            }
        });
    }

    @Override
    public int findCurrentIndex() {
        // Returns the first index whose v_id equals currentVideoId and calls markCurrent on a
        // match. With no match it returns 0 without marking, the same value a match at the head
        // gives.
        int index = 0;
        for(int i = 0;i < historySelection.history_list.size();i++) {
            if(ColumnDetailPresenter.currentVideoId.equals(historySelection.history_list.get(i).v_id)) {
                index = i;
                markCurrent(historySelection);
                break;
            }
        }
        return index;
    }

    @Override
    public void onVideoInfoChange(VideoInfo info) {
        // 切换当前播放
        if(info != null) {
            // The title and count are overwritten only when the new value is non-empty; the update
            // date is always rewritten.
            if(!TextUtils.isEmpty(info.title))
                titleText.setText(info.title);

            if(!TextUtils.isEmpty(info.view_cnt)) {
                countText.setText("" + UiUtils.formatCount(info.view_cnt) + "人观看");
            }

            updateTimeText.setText(DateUtil.formatMillis(info.ctime*1000L, "MM-dd") + "更新");
            // Updating the static id before the notify moves the "正在播放" (now playing) prefix to
            // the new item in the strip.
            ColumnDetailPresenter.currentVideoId = info.v_id;
            beforeVideoAdapter.notifyDataSetChanged();
            refreshPlaying();
        }
        // This event is reported even when info is null.
        HashMap<String, String> map = new HashMap<>();
        map.put("explain_name", explainName);
        CommonUtils.reportEvent(activity, "zhubo", map);
    }
    private DebouncedClickListener attentionClickListener = new DebouncedClickListener() {
        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.tv_video_narrate_detail_attention_btn:
                    // While logged in, state "1" sends type "2" (unsubscribe) and any other state
                    // sends type "1" (subscribe). While logged out, LoginFragment opens instead,
                    // so "-1" is never sent.
                    String type = "-1";
                    if(UserManager.getInstance().getCurrentUser() != null) {
                        if(attentionState.equals("1"))
                            type = "2";
                        else {
                            type ="1";

                        }
                        changeAttention(type);
                    } else {
                        // start loginfragment
                        CommonUtils.startFragmentActivity(LoginFragment.class.getName());
                    }
                    break;
            }
        }
    };


    private void changeAttention(final String type) {

        if(UserManager.getInstance().getCurrentUser() != null) {
            String token = UserManager.getInstance().getCurrentUser().getToken();
            // With no logged-in user or an empty token, the method does nothing.
            if(!TextUtils.isEmpty(token)) {
                String url = String.format(ApiUrls.attentionExplainUrl,token);

                RequestTask applyRequest = new RequestTask(true,url);

                HashMap<String, String> params = new HashMap<String, String>();
                // The token goes into the URL through attentionExplainUrl; type and e_id travel as
                // request parameters.
                params.put("type", type);
                params.put("e_id", String.valueOf(explainId));

                applyRequest.setParams(params);

                applyRequest.setListener(new RequestListener() {
                    @Override
                    public void onReuestSuccess(int i, String s) {

                        try {
                            JSONObject object = new JSONObject(s);

                            int error_code = object.getInt("error_code");

                            // attentionState is written on the callback thread, while the button
                            // text and the toast go through runOnMainThread.
                            if (error_code == 0) {

                                if (type.equals("1")) {
                                    //True
                                    attentionState = "1";
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            attentionButton.setText("已订阅");
                                            ToastUtils.showToast("订阅成功");
                                        }
                                    });
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("explain_name", explainName);
                                    // Only a successful subscribe reports the "zhubodingyue"
                                    // event.
                                    CommonUtils.reportEvent(activity, "zhubodingyue", map);

                                } else if(type.equals("2")) {
                                    attentionState = "0";
                                    CommonUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            attentionButton.setText("+订阅");
                                            ToastUtils.showToast("取消订阅");
                                        }
                                    });
                                }
                            } else {

                                // A non-zero error_code resets the state to "0" but leaves the
                                // button text as it is.
                                attentionState = "0";

                            }

                            // A FreshAttentionNarrate with state 1 is posted on the default
                            // EventBus after every parsed response, whether or not error_code was
                            // 0.
                            EventBus eventBus = EventBus.getDefault();
                            FreshAttentionNarrate freshAttentionNarrate = new FreshAttentionNarrate();
                            freshAttentionNarrate.state = 1;

                            eventBus.post(freshAttentionNarrate);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable response resets the state and posts no event.
                            attentionState = "0";
                        }

                    }

                    @Override
                    public void onReuestError(int i, String s) {

                        // A failed request resets the state to "0" and shows a try-again toast,
                        // but leaves the button text as it is.
                        attentionState = "0";

                        ToastUtils.showToast("出错了,再试一次吧");
                    }
                });

                applyRequest.process();

            }
        }
    }

    @Override
    public void onUserChangeListern(UserManager.UserSession accountSession) {
        // Only a logged-in user triggers a check; when no user is logged in, the button keeps its
        // current text.
        if(UserManager.getInstance().getCurrentUser() != null) {
            String token = UserManager.getInstance().getCurrentUser().getToken();
            // Uses explainId from toSelectBean, so a login change before that call checks narrator
            // 0.
            String url = String.format(ApiUrls.attentionCheckUrl,"2",explainId,token);

            RequestTask request = new RequestTask(true,url);
            request.setListener(new RequestListener() {
                @Override
                public void onReuestSuccess(int i, String s) {

                    try {
                        JSONObject object = new JSONObject(s);
                        int error_code = object.getInt("error_code");

                        if (error_code == 0) {

                            String is_attention = object.getString("is_attention");

                            // The server's string is stored as is; only "1" counts as subscribed
                            // in this class.
                            attentionState = is_attention;

                            if (is_attention.equals("1")) {

                                //True
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        attentionButton.setText("已订阅");
                                    }
                                });

                            } else {
                                //False
                                CommonUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        attentionButton.setText("+订阅");
                                    }
                                });

                            }
                        } else {
                            attentionState = "0";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        attentionState = "0";
                    }


                }

                @Override
                public void onReuestError(int i, String s) {
                    // 0 false,1 :true
                    attentionState = "0";
                }
            });
            request.process();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_detail_narrate_item_view:
                // Opens NarrateDetailFragment with explainId passed as a string argument.
                CommonUtils.startFragmentActivity(NarrateDetailFragment.class.getName(), String.valueOf(explainId));
                break;

        }
    }
}
