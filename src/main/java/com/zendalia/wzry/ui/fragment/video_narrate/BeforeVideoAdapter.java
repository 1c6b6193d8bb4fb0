/*
 * Binds each VideoInfo into a row of a horizontal strip with cover, MM-dd date, view count and
 * title, and highlights the row whose v_id equals the static ColumnDetailPresenter.currentVideoId.
 * Tapping a row that has a non-empty video_url sends the item through the NotifyVideoChangeInfo
 * singleton and reports a "zhubo" event tagged with explainName.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.ui.activity.video.NotifyVideoChangeInfo;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.video_column.detail.ColumnDetailPresenter;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.HashMap;
import java.util.List;

public class BeforeVideoAdapter extends BaseRecycleAdapter<VideoInfo, BaseViewHolder> {

    /**
     * Same list object that is handed to the base adapter; here only its size is read, to detect
     * the last position.
     */
    private List<VideoInfo> videoList;
    private Activity activity;
    /**
     * Starts as an empty string so the reported event map has a value before setExplainName is
     * called.
     */
    private String explainName = "";
    public BeforeVideoAdapter(List<VideoInfo> data,Activity activity) {
        super(R.layout.before_video_item, data);
        this.activity=activity;
        this.videoList = data;

    }
    public void setExplainName(String explainName){
        this.explainName=explainName;
    }
    @Override
    protected void convert(BaseViewHolder viewHolder, VideoInfo item) {

        // Edge padding: position 0 gets 12dp on the left, the last position gets 10dp left and
        // 12dp right, and any other position gets 10dp left. With three items that gives 12/0,
        // 10/0 and 10/12 (left/right). A one-item list takes only the first branch, so it gets no
        // right padding.
        if (viewHolder.getAdapterPosition() == 0)
            viewHolder.getConvertView().setPadding(UiUtils.dpToPx(12), 0, 0, 0);
        else if (viewHolder.getAdapterPosition() == videoList.size() - 1)
            viewHolder.getConvertView().setPadding(UiUtils.dpToPx(10), 0, UiUtils.dpToPx(12), 0);
        else
            viewHolder.getConvertView().setPadding(UiUtils.dpToPx(10), 0, 0, 0);



        ImageView icon = (ImageView) viewHolder.getView(R.id.iv_before_video_item_icon);
        ImageLoader.loadImage(MyApplication.getMyContext(), item.cover, icon);

        TextView date = (TextView) viewHolder.getView(R.id.tv_before_video_item_date);
        // ctime is in seconds; the long literal makes the millisecond product a long.
        date.setText(DateUtil.formatMillis(item.ctime*1000L, "MM-dd"));

        TextView count = (TextView) viewHolder.getView(R.id.tv_before_video_item_count);
        count.setText(UiUtils.formatCount(item.view_cnt));

        final TextView title = (TextView) viewHolder.getView(R.id.tv_before_video_item_title);
        title.setText(item.title);

        // A row without a video_url ignores taps. Otherwise the title turns blue at once, and the
        // next bind recolours it from currentVideoId.
        viewHolder.getConvertView().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                if(TextUtils.isEmpty(item.video_url)){
                    return;
                }
                if(item != null) {
                    title.setTextColor(Color.parseColor("#1b83ee"));
                    NotifyVideoChangeInfo.getInsance().notifyVideoChange(item);
                    HashMap<String,String> map = new HashMap<>();
                    map.put("explain_name",explainName);
                    CommonUtils.reportEvent(activity,"zhubo",map);
                }
                return;
            }
        });

        //判断是否播放中
        if (ColumnDetailPresenter.currentVideoId.equals(item.v_id)){
            // Both branches set the text and the colour, so a recycled row never keeps an earlier
            // item's "正在播放:" (now playing) prefix or its blue colour.
            title.setText("正在播放:"+item.title);
            title.setTextColor(Color.parseColor("#1b83ee"));
        }else{
            title.setText(item.title);
            title.setTextColor(Color.parseColor("#888888"));

        }
    }

}
