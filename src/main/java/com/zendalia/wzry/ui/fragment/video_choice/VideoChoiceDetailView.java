/*
 * Fills an existing detail header view from a VideoChoiceDetailBean with the title, view count, an
 * MM-dd update date and a list of related videos. Each related video gets a freshly inflated row:
 * its keyword opens InformationListFragment and its body opens another VideoChoiceDetailActivity.
 * createView returns null, so the view must be supplied through updateView.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.InformationListFragment;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.DateUtil;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * Description: 视频选择的详情页面的视图
 */
public class VideoChoiceDetailView implements ViewCreator {
    private Activity activity;
    private VideoChoiceDetailBean detailBean;

    public VideoChoiceDetailView(Activity a, BaseMode bean) {
        activity = a;
        // The bean must be a VideoChoiceDetailBean; any other BaseMode throws ClassCastException
        // here.
        detailBean = (VideoChoiceDetailBean) bean;
    }

    @Override
    public View createView(Context mContext) {
        return null;
    }

    @Override
    public View updateView(Context c, View detailView) {
        // A null view is returned as null, with nothing bound.
        if (detailView == null) {
            detailView = null;
        } else {
            LayoutInflater mInflater = LayoutInflater.from(c);
            TextView tvDetailTitle = (TextView) detailView.findViewById(R.id.video_choice_detail_title);
            if (!TextUtils.isEmpty(detailBean.video_info.title)) {
                tvDetailTitle.setText(detailBean.video_info.title);
            }
            ((TextView) detailView.findViewById(R.id.video_choice_detail_tv_watch_num)).setText(detailBean.video_info.view_cnt + "人观看");
            TextView tvDetailData = (TextView) detailView.findViewById(R.id.video_choice_detail_tv_data);
            // ctime is in seconds and is widened to long before multiplying by 1000, so the
            // millisecond value cannot overflow int; for example, 1500000000 becomes
            // 1500000000000.
            if (!TextUtils.isEmpty(DateUtil.formatMillis(Long.valueOf(((long) detailBean.video_info.ctime) * 1000), "MM-dd"))) {
                tvDetailData.setText(DateUtil.formatMillis(Long.valueOf(((long) detailBean.video_info.ctime) * 1000), "MM-dd") + "更新");
            }
            LinearLayout detailLin = (LinearLayout) detailView.findViewById(R.id.video_choice_detail_lin);
            LinearLayout detailChildLin = (LinearLayout) detailView.findViewById(R.id.video_choice_detail_lin_lin);
            // The holder view is reused, so old rows must be cleared; without this, each rebind
            // would append another copy of the related list.
            if (detailChildLin.getChildCount() != 0) {
                detailChildLin.removeAllViews();
            }
            // With no related videos, the section is hidden and its padding set to zero.
            if (detailBean.related_list == null || detailBean.related_list.size() <= 0) {
                detailLin.setPadding(0, 0, 0, 0);
                detailLin.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < detailBean.related_list.size(); i++) {
                    // Rows are inflated with a null parent, so layout params from the item XML
                    // root are not applied before addView.
                    addRelatedItem(detailChildLin, mInflater.inflate(R.layout.video_choice_detail_message_item, null), detailBean.related_list.get(i));
                }
                detailLin.setVisibility(View.VISIBLE);
            }
        }
        return detailView;
    }

    @Override
    public void bindItem(Context context, int position, BaseMode item) {
    }

    /**
     * A related video may have an empty or null keyword_list; the keyword text is then left
     * unset, in the same way as the guarded click handler below.
     */
    private void addRelatedItem(ViewGroup parentView, View itemView, final VideoInfo videoInfo) {
        ((TextView) itemView.findViewById(R.id.tv_video_choice_detail_recommand_title)).setText(videoInfo.title);
        TextView tvKeyword = (TextView) itemView.findViewById(R.id.tv_video_choice_detail_recommand_keyword);
        if (videoInfo.keyword_list != null && !videoInfo.keyword_list.isEmpty()) {
            tvKeyword.setText("#" + videoInfo.keyword_list.get(0).k_name);
        }
        tvKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInfo != null) {
                    StateInfo st = new StateInfo();
                    st.state = "1";
                    if (videoInfo.keyword_list != null && !videoInfo.keyword_list.isEmpty()) {
                        st.tag = videoInfo.keyword_list.get(0).k_name;
                    }
                    CommonUtils.startFragmentActivity(InformationListFragment.class.getName(), st);
                }
            }
        });
        TextView tvTime = (TextView) itemView.findViewById(R.id.tv_video_choice_detail_recommand_date);
        // Same seconds-to-milliseconds conversion as the header date.
        long startTime = ((long) videoInfo.ctime) * 1000;
        if (!TextUtils.isEmpty(DateUtil.formatMillis(Long.valueOf(startTime), "MM-dd"))) {
            tvTime.setText(DateUtil.formatMillis(Long.valueOf(startTime), "MM-dd"));
        }
        // Falls back to message_default when the cover fails to load.
        ImageLoader.loadImageWithError(MyApplication.getMyContext(), videoInfo.cover, (ImageView) itemView.findViewById(R.id.tv_video_choice_detail_recommand_cover), R.drawable.message_default);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInfo != null && activity != null) {
                    Intent i = new Intent(activity, VideoChoiceDetailActivity.class);
                    i.putExtra("video_choice_detail_activity_info", videoInfo);
                    // Unlike the list adapter, this starts the activity without a shared-element
                    // transition.
                    activity.startActivity(i);
                }
            }
        });
        // Rows are appended in related-list order.
        parentView.addView(itemView);
    }
}
