/*
 * Binds each VideoNarrateInfo to a message_item row, showing its title, cover image and a
 * month-day date built from ctime, with the row's top marker and date views hidden. A tap on a row
 * opens CompetitionVideoDetailActivity through a shared-element transition from that row. The item
 * is passed in the intent and given the adapter's match id, but only when both the item's v_id and
 * that match id are non-empty.
 */
package com.zendalia.wzry.ui.fragment.video_competition.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.shared_animation.SharedAnimationUtil;
import com.zendalia.wzry.ui.fragment.video_competition.detail.CompetitionVideoDetailActivity;
import com.zendalia.wzry.ui.fragment.video_narrate.VideoNarrateBean;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class CompetitionVideoListAdapter extends BaseRecycleAdapter<VideoNarrateBean.VideoNarrateInfo, BaseViewHolder> {

    private static final String LOG_TAG = "CompetitionVideoListAdapter";


    private String matchId;
    private Activity activity;

    /**
     * matchId may be null, which turns off row clicks; activity is the starting point for the
     * shared transition.
     */
    public CompetitionVideoListAdapter(List<VideoNarrateBean.VideoNarrateInfo>  list,String matchId,Activity activity) {
        super(R.layout.message_item, list);
        this.matchId = matchId;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoNarrateBean.VideoNarrateInfo info) {

        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_message_item_root);
        TextView title = (TextView) helper.getView(R.id.tv_hot_message_title);
        TextView tagTextView = (TextView) helper.getView(R.id.tv_hot_message_tag);
        TextView topTextView = (TextView) helper.getView(R.id.tv_hot_message_top);
        TextView timeView = (TextView) helper.getView(R.id.tv_hot_message_date);
        ImageView headImg = (ImageView) helper.getView(R.id.iv_hot_message_image);
        // These two views are hidden on every bind, because rows are reused and this list shows
        // neither.
        topTextView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(info.title)) {
            title.setText(info.title);
        }
        ImageLoader.loadImage(MyApplication.getMyContext(), info.cover, headImg);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(LOG_TAG, "视频列表点击 ：" + info.title + "--" + info.video_url + "--" + info.v_id + "---" + matchId);

                // Rows without a video id, or an adapter without a match id, do nothing when
                // tapped.
                if (info != null && !TextUtils.isEmpty(info.v_id) && !TextUtils.isEmpty(matchId)) {
                    Intent intent = new Intent(context, CompetitionVideoDetailActivity.class);
                    // The whole item is passed under the key m_id, the same key
                    // CompetitionListActivity uses for its competition id extra.
                    intent.putExtra("m_id", info);
                    info.match_id = matchId;
                    // The tapped row's root layout is passed as the shared element, so the
                    // transition animates from that row.
                    SharedAnimationUtil.startSharedActivity(activity, intent, linearLayout, false);
                }
            }
        });


        // ctime is in seconds and is multiplied by 1000L to get milliseconds; the long literal
        // keeps the product from overflowing int, e.g. 1500000000 becomes 1500000000000.
        long timeMillim = info.ctime * 1000L;
        // The date tag is written only when formatting returns a non-empty month-day string.
        if (!TextUtils.isEmpty(DateUtil.formatMillis(timeMillim, "MM-dd"))) {
            tagTextView.setText(DateUtil.formatMillis(timeMillim, "MM-dd"));
        }

    }
}
