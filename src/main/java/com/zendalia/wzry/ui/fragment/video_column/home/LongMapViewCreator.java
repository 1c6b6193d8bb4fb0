/*
 * Binds one single-cover column entry to an already inflated row. updateView caches the row's
 * image and text views, and bindItem fills them from a VideoColumnBean and sets a click that opens
 * the column detail screen. The adapter calls updateView once per row view before caching this
 * creator, so bindItem relies on those fields being set.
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

public class LongMapViewCreator implements ViewCreator {


    private ImageView coverView;
    private TextView tagView;
    private TextView titleView;
    private TextView updateView;
    private View rootView;
    private Activity activity;

    public LongMapViewCreator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context) {
        // Returns null because the adapter inflates the rows; this creator only works on views
        // handed to updateView.
        return null;
    }

    @Override
    public View updateView(Context context, View parentView) {
        // A null parent returns null and leaves the cached fields unset, so a later bindItem would
        // fail on them.
        if (parentView == null) {
            return null;
        }
        rootView = parentView;
        coverView = (ImageView) parentView.findViewById(R.id.iv_column);
        tagView = (TextView) parentView.findViewById(R.id.tv_tags);
        titleView = (TextView) parentView.findViewById(R.id.tv_title);
        updateView = (TextView) parentView.findViewById(R.id.tv_update);
        return rootView;
    }

    @Override
    public void bindItem(Context context, int position, BaseMode info) {
        if (info instanceof VideoColumnBeans.VideoColumnBean) {
            final VideoColumnBeans.VideoColumnBean bean = (VideoColumnBeans.VideoColumnBean) info;
            // Loads bean.cover into the cover view with rounded corners, falling back to the
            // default icon drawable.
            ImageLoader.loadRoundedImageSized(MyApplication.getMyContext(), bean.cover, coverView, 6, R.drawable.default_icon_6);
            // The pill tag shows only when both its text and its colour are present, so a missing
            // colour hides the tag even when text exists.
            if (TextUtils.isEmpty(bean.tag) || TextUtils.isEmpty(bean.tag_color)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(bean.tag);
                UiUtils.setPillBackground(tagView, bean.tag_color);
            }
            // An empty title leaves the view's current text in place rather than clearing it.
            if (!TextUtils.isEmpty(bean.title)) {
                titleView.setText(bean.title);
            }
            updateView.setText("更新至" + bean.period_num + "期");
            // The listener is replaced on every bind so it captures the bean this reused row now
            // shows.
            rootView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    // Only beans with a non-empty t_id open the detail screen, which receives the
                    // whole bean under the video_info extra.
                    if (!TextUtils.isEmpty(bean.t_id)) {
                        Intent intent = new Intent(activity, VideoColumnDetailActivity.class);
                        intent.putExtra("video_info", bean);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
}
