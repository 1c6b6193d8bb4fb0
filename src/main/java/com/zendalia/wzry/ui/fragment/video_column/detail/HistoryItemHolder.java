/*
 * Binds one entry of the column detail history strip. It shows the title and a two-digit episode
 * number, highlights the entry whose v_id matches ColumnDetailPresenter.currentVideoId, and on
 * click broadcasts that video through NotifyVideoChangeInfo. createView returns null, so the
 * holder works only on a view passed to updateView, which must run before bindItem.
 */
package com.zendalia.wzry.ui.fragment.video_column.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.NotifyVideoChangeInfo;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.tencent.tmgp.sgame.gl.wx.R;

public class HistoryItemHolder implements ViewCreator {
    private RelativeLayout historyLayout;
    private TextView nameView;
    private ImageView playingIcon;
    private TextView historyNumView;

    private View rootView;

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View updateView(Context context, View contentView) {
        if (contentView == null){
            return null;
        }

        historyLayout = contentView.findViewById(R.id.rl_history);
        nameView = contentView.findViewById(R.id.tv_history_name);
        historyNumView = contentView.findViewById(R.id.tv_history_num);
        playingIcon = contentView.findViewById(R.id.iv_isplaying);

        rootView = contentView;
        return rootView;
    }

    @Override
    public void bindItem(Context context, int pos, BaseMode mVideoInfo) {
        if (mVideoInfo instanceof VideoInfo){
            final VideoInfo info = (VideoInfo) mVideoInfo;
            if (!TextUtils.isEmpty(info.title)){
                nameView.setText(info.title);
            }
            // A period_num of 0 hides both the number and the icon. A single digit is padded, so 7
            // shows as 07, while longer values such as 12 show as they are. An empty value leaves
            // visibility as it was.
            if (!TextUtils.isEmpty(info.period_num)) {
                if("0".equals(info.period_num)){
                    playingIcon.setVisibility(View.GONE);
                    historyNumView.setVisibility(View.GONE);
                }else if(info.period_num.length() == 1){
                    historyNumView.setVisibility(View.VISIBLE);
                    historyNumView.setText("0"+info.period_num);
                }else{
                    historyNumView.setVisibility(View.VISIBLE);
                    historyNumView.setText(info.period_num);
                }
            }
            historyLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    // Highlights this item at once; the other items change only when the adapter
                    // rebinds them after onVideoInfoChange.
                    NotifyVideoChangeInfo.getInsance().notifyVideoChange(info);
                    playingIcon.setVisibility(View.VISIBLE);
                    historyNumView.setVisibility(View.GONE);
                    nameView.setTextColor(Color.parseColor("#1b83ee"));
                }
            });
            // This check runs after the number block and overrides it. The playing item hides its
            // number and turns blue; the others hide the icon and turn grey, with the number shown
            // unless period_num is 0.
            if (ColumnDetailPresenter.currentVideoId.equals(info.v_id)){
                playingIcon.setVisibility(View.VISIBLE);
                historyNumView.setVisibility(View.GONE);
                nameView.setTextColor(Color.parseColor("#1b83ee"));
            }else {
                playingIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(info.period_num)) {
                    if("0".equals(info.period_num)){
                        historyNumView.setVisibility(View.GONE);
                    }else{
                        historyNumView.setVisibility(View.VISIBLE);
                    }
                }
                nameView.setTextColor(Color.parseColor("#888888"));
            }
        }
    }

}
