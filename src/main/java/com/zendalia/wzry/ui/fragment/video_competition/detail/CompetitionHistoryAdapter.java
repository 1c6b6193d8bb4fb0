/*
 * Binds each VideoInfo of a competition's history list into competition_detail_history_item,
 * showing cover, title, date and view count. The video whose v_id equals
 * ColumnDetailPresenter.currentVideoId is shown in blue with a "正在播放:" prefix. Padding depends on
 * whether the item is first, last or in between. Tapping an item that has a video URL and v_id,
 * while matchId is non-empty, passes it to NotifyVideoChangeInfo.notifyVideoChange.
 */
package com.zendalia.wzry.ui.fragment.video_competition.detail;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.ui.activity.video.NotifyVideoChangeInfo;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.video_column.detail.ColumnDetailPresenter;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 赛事视频 详情 历史赛事 adapter
 */

public class CompetitionHistoryAdapter extends BaseRecycleAdapter<VideoInfo, BaseViewHolder> {

    private static final String LOG_TAG = "CompetitionDetailHistoryAdapter";
    private String matchId;
    /**
     * The same list given to the base adapter; it is used only to find the last position.
     */
    private List videoList;
    private Activity activity;

    public CompetitionHistoryAdapter(List<VideoInfo> list, String matchId, Activity activity) {
        super(R.layout.competition_detail_history_item, list);
        this.matchId = matchId;
        this.videoList = list;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder vh, final VideoInfo info) {
        LinearLayout historyLayout = (LinearLayout) vh.itemView.findViewById(R.id.competition_detail_history_layout);
        ImageView historyIv = (ImageView) vh.itemView.findViewById(R.id.competition_detail_history_iv);
        TextView historyTitile = (TextView) vh.itemView.findViewById(R.id.competition_detail_history_title);
        TextView historyDate = (TextView) vh.itemView.findViewById(R.id.competition_detail_history_date);
        TextView historyNum = (TextView) vh.itemView.findViewById(R.id.competition_detail_history_num);
        // Padding: the first item gets 12dp left; the last gets 10dp left and 12dp right; the
        // others get 10dp left. With a single item, position 0 takes the first branch, so it gets
        // no right padding.
        if(vh.getAdapterPosition() == 0){
            vh.getConvertView().setPadding(UiUtils.dpToPx(12), 0, 0,0);
        }else if (vh.getAdapterPosition() == videoList.size()-1){
            vh.getConvertView().setPadding(UiUtils.dpToPx(10), 0,UiUtils.dpToPx(12), 0);
        }else {
            vh.getConvertView().setPadding(UiUtils.dpToPx(10), 0,0, 0);
        }
        if (ColumnDetailPresenter.currentVideoId.equals(info.v_id)) {
            historyTitile.setTextColor(Color.parseColor("#1b83ee"));
            // An empty title leaves whatever text the recycled row showed before; only the colour
            // changes.
            if (!TextUtils.isEmpty(info.title)) {
                historyTitile.setText("正在播放:" + info.title);
            }
        } else {
            historyTitile.setTextColor(Color.parseColor("#888888"));
            if (!TextUtils.isEmpty(info.title)) {
                historyTitile.setText(info.title);
            }
        }
        // The cover is loaded even when info.cover is empty.
        ImageLoader.loadImage(MyApplication.getMyContext(), info.cover, historyIv);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(LOG_TAG, "click id :" + info.v_id + "--" + info.video_url + "---" + matchId);
                // A tap is ignored when the URL, matchId or v_id is empty.
                if (TextUtils.isEmpty(info.video_url) || info == null || TextUtils.isEmpty(matchId) || TextUtils.isEmpty(info.v_id)) {
                    return;
                }
                NotifyVideoChangeInfo.getInsance().notifyVideoChange(info);
            }
        });
        // ctime is in seconds and is scaled to milliseconds before being formatted as MM-dd; an
        // empty result leaves the old date.
        long millis = info.ctime * 1000L;
        if (!TextUtils.isEmpty(DateUtil.formatMillis(millis, "MM-dd"))) {
            historyDate.setText(DateUtil.formatMillis(millis, "MM-dd"));
        }
        // view_cnt is a string formatted by UiUtils.formatCount; an empty value keeps the previous
        // count.
        if (!TextUtils.isEmpty(info.view_cnt)) {
            historyNum.setText(UiUtils.formatCount(info.view_cnt));
        }
    }
}
