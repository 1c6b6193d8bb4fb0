/*
 * Binds a VideoInfo to a video list row. updateView caches the title, date and cover views and
 * hides the v_line divider. bindItem fills these views and highlights the row whose v_id equals
 * ColumnDetailPresenter.currentVideoId. Tapping a row passes its VideoInfo to
 * NotifyVideoChangeInfo and turns that row's title blue.
 */
package com.zendalia.wzry.ui.fragment.video_column.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.NotifyVideoChangeInfo;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.video_column.detail.ColumnDetailPresenter;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 视频列表条目View
 */

public class VideoListItemHolder implements ViewCreator {
    private View rootView;

    private ImageView coverView;
    private TextView titleView;
    private TextView dateView;
    /**
     * Item from the latest bindItem call; the click listener reads this field.
     */
    private VideoInfo videoInfo;

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View updateView(Context context, View view) {
        if (null == view) {
            return null;
        }
        rootView = view;

        titleView = (TextView) view.findViewById(R.id.tv_video_list_title);
        dateView = (TextView) view.findViewById(R.id.tv_video_list_date);
        coverView = (ImageView) view.findViewById(R.id.iv_video_list_icon);
        // Done once per row view, so every row bound through this holder has its divider hidden.
        rootView.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void bindItem(Context context, int position, BaseMode data) {
        if (data instanceof VideoInfo) {
            videoInfo = (VideoInfo) data;
            // Only the first row gets top padding of R.dimen.video_detail_popupwindow. The other
            // rows are set back to zero because row views are reused.
            if(position == 0){
                //第一条顶部留出间距
                rootView.setPadding(0, (int)MyApplication.getMyContext().getResources().getDimension(R.dimen.video_detail_popupwindow), 0, 0);
            }else {
                rootView.setPadding(0, 0, 0, 0);
            }
            if (!TextUtils.isEmpty(videoInfo.title)) {
                titleView.setText(videoInfo.title);
            }
            // ctime is in seconds; for example, 1500000000 becomes 1500000000000 ms before being
            // formatted as MM-dd.
            long millis = videoInfo.ctime * 1000L;
            // An empty formatted date leaves the previous text in place.
            if (!TextUtils.isEmpty(DateUtil.formatMillis(millis, "MM-dd"))) {
                dateView.setText(DateUtil.formatMillis(millis, "MM-dd"));
            }
            if (!TextUtils.isEmpty(videoInfo.cover)) {
                ImageLoader.loadImage(MyApplication.getMyContext(), videoInfo.cover, coverView);
            }
            // This overwrites the title set above. The playing video gets the "正在播放:" prefix in
            // blue #1b83ee, and every other row gets its plain title in grey #505050.
            if (ColumnDetailPresenter.currentVideoId.equals(videoInfo.v_id)) {
                titleView.setText(String.format("正在播放:%s", videoInfo.title));
                titleView.setTextColor(Color.parseColor("#1b83ee"));
            } else {
                titleView.setText(videoInfo.title);
                titleView.setTextColor(Color.parseColor("#505050"));
            }
            rootView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    NotifyVideoChangeInfo.getInsance().notifyVideoChange(videoInfo);
                    // Only the tapped row turns blue here; another highlighted row keeps its
                    // colour until it is bound again.
                    titleView.setTextColor(Color.parseColor("#1b83ee"));
                }
            });
        }
    }
}
