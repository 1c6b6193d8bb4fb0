/*
 * Binds one row of up to three video column cards from a VideoColumnBeans item. updateView must
 * run first to cache the row root and its three child views. bindItem then fills as many cards as
 * the list holds and makes the unused slots invisible, so they still take up space and the cards
 * keep their positions. Each card shows the column image, an optional coloured tag, an update
 * count and a title. Tapping a card opens VideoColumnDetailActivity with that column entry, but
 * only when its t_id is non-empty.
 */
package com.zendalia.wzry.ui.fragment.video_column.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.fragment.video_column.detail.VideoColumnDetailActivity;
import com.zendalia.wzry.ui.weight.DebouncedClickListener;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

/**
 * 视频栏目holder
 */

public class VideoColumnHolder implements ViewCreator {

    private View firstItemView;
    private View secondItemView;
    private View thirdItemView;
    private View rootView;
    /**
     * Activity used as the launching context when a card is clicked.
     */
    private Activity activity;

    public VideoColumnHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context) {
        // Returns null without inflating anything, so this holder only works on a row view
        // inflated elsewhere and passed to updateView.
        return null;
    }

    @Override
    public View updateView(Context context, View view) {
        // On a null view nothing is cached, and the child view fields keep whatever an earlier
        // call set.
        if (view == null) {
            return null;
        }
        rootView = view;
        firstItemView = view.findViewById(R.id.child_0);
        secondItemView = view.findViewById(R.id.child_1);
        thirdItemView = view.findViewById(R.id.child_2);
        return rootView;
    }

    @Override
    public void bindItem(Context context, int position, BaseMode data) {
        if (data instanceof VideoColumnBeans) {
            final VideoColumnBeans beans = (VideoColumnBeans) data;
            // Only sizes 1, 2 and 3 are handled. An empty list or one with more than three entries
            // changes nothing, so the cards keep their content and visibility from the previous
            // bind. Entries past the third are never shown.
            if (beans.mVideoColumnBeans.size() == 1) {
                bindColumnItem(firstItemView, 0, beans);
                firstItemView.setVisibility(View.VISIBLE);
                //占位
                secondItemView.setVisibility(View.INVISIBLE);
                thirdItemView.setVisibility(View.INVISIBLE);
            } else if (beans.mVideoColumnBeans.size() == 2) {
                firstItemView.setVisibility(View.VISIBLE);
                secondItemView.setVisibility(View.VISIBLE);
                bindColumnItem(firstItemView, 0, beans);
                bindColumnItem(secondItemView, 1, beans);
                firstItemView.setVisibility(View.VISIBLE);
                secondItemView.setVisibility(View.VISIBLE);
                //占位
                thirdItemView.setVisibility(View.INVISIBLE);
            } else if (beans.mVideoColumnBeans.size() == 3) {
                // With three entries every slot is visible, so no slot is left as a placeholder.
                thirdItemView.setVisibility(View.VISIBLE);

                firstItemView.setVisibility(View.VISIBLE);
                secondItemView.setVisibility(View.VISIBLE);
                bindColumnItem(firstItemView, 0, beans);
                bindColumnItem(secondItemView, 1, beans);
                bindColumnItem(thirdItemView, 2, beans);
                firstItemView.setVisibility(View.VISIBLE);
                secondItemView.setVisibility(View.VISIBLE);
                thirdItemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills one card from entry number position of beans.mVideoColumnBeans, so position must be
     * below the list size. The rootView parameter is the card, not the row cached in the field.
     */
    private void bindColumnItem(final View rootView, final int position, final VideoColumnBeans beans) {
        final ImageView headView = (ImageView) rootView.findViewById(R.id.iv_column);
        TextView tvPeriod = (TextView) rootView.findViewById(R.id.tv_period);
        TextView tvTags = (TextView) rootView.findViewById(R.id.tv_tags);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        ImageLoader.loadCircleImageSized(MyApplication.getMyContext(), beans.mVideoColumnBeans.get(position).image, headView, R.drawable.default_icon_6);
        // Both loads target headView with the same image URL; the rounded request with radius 6 is
        // issued last.
        ImageLoader.loadRoundedImageSized(MyApplication.getMyContext(), beans.mVideoColumnBeans.get(position).image, headView, 6, R.drawable.default_icon_6);
        // The tag pill is shown only when both the text and the colour are non-empty; otherwise it
        // is GONE and takes no space.
        if (!TextUtils.isEmpty(beans.mVideoColumnBeans.get(position).tag) && !TextUtils.isEmpty(beans.mVideoColumnBeans.get(position).tag_color)) {
            tvTags.setVisibility(View.VISIBLE);
            tvTags.setText(beans.mVideoColumnBeans.get(position).tag);
            UiUtils.setPillBackground(tvTags, beans.mVideoColumnBeans.get(position).tag_color);
        } else {
            tvTags.setVisibility(View.GONE);
        }
        // For example, a period_num of 12 shows as "更新至12期".
        tvPeriod.setText("更新至" + beans.mVideoColumnBeans.get(position).period_num + "期");
        // An empty title leaves whatever text the card showed before.
        if (!TextUtils.isEmpty(beans.mVideoColumnBeans.get(position).title)) {
            tvTitle.setText(beans.mVideoColumnBeans.get(position).title);
        }
        // Each bind replaces the card's listener, which captures this beans object and position.
        rootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // A tap on an entry with an empty t_id does nothing.
                if (!TextUtils.isEmpty(beans.mVideoColumnBeans.get(position).t_id)) {
                    Intent intent = new Intent(activity, VideoColumnDetailActivity.class);
                    intent.putExtra("video_info", beans.mVideoColumnBeans.get(position));
                    activity.startActivity(intent);
                }
            }
        });
    }
}
