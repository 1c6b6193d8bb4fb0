/*
 * Binds each VideoInfo into a list row with title, MM-dd date and cover, and makes a tapped row
 * open VideoNarrateListItemDetailActivity for that video. The narrator id is not a constructor
 * argument; setExplainId supplies it, and until then a tap sends a null explain_id.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.shared_animation.SharedAnimationUtil;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class VideoListAdapter extends BaseRecycleAdapter<VideoInfo, BaseViewHolder> {

    private Activity activity;
    /**
     * Read inside the click handler rather than at bind time, so a later setExplainId also applies
     * to rows already on screen.
     */
    private String explainId;

    public VideoListAdapter(List<VideoInfo> data, Activity activity) {
        super(R.layout.video_list_item, data);
        this.activity=activity;
    }
    public void setExplainId(String explainId){
        this.explainId=explainId;
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, final VideoInfo item) {

        TextView title = (TextView) viewHolder.getView(R.id.tv_video_list_title);
        title.setText(item.title);

        TextView date = (TextView) viewHolder.getView(R.id.tv_video_list_date);
        // ctime is in seconds; the long literal makes the millisecond product a long.
        date.setText(DateUtil.formatMillis(item.ctime*1000L, "MM-dd"));

        ImageView icon = (ImageView) viewHolder.getView(R.id.iv_video_list_icon);
        ImageLoader.loadImage(MyApplication.getMyContext(), item.cover, icon);

        viewHolder.getConvertView().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // Only explain_id and v_id are filled in. The activity receives the bean under
                // "video_narrate_list_item_detail_info", and the row view goes to
                // SharedAnimationUtil as the transition source.
                VideoNarrateBean.VideoNarrateInfo info = new VideoNarrateBean.VideoNarrateInfo();
                info.explain_id = explainId;
                info.v_id = item.v_id;
                Intent intent = new Intent(activity, VideoNarrateListItemDetailActivity.class);
                intent.putExtra("video_narrate_list_item_detail_info", info);
                SharedAnimationUtil.startSharedActivity(activity, intent, viewHolder.getConvertView(), false);

            }
        });
    }
}
