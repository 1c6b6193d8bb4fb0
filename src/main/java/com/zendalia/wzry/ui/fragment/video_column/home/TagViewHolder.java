/*
 * Fills a section header row: updateView caches the header text view, and bindItem writes a fixed
 * label chosen from the entry's view type.
 */
package com.zendalia.wzry.ui.fragment.video_column.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.tencent.tmgp.sgame.gl.wx.R;

public class TagViewHolder implements ViewCreator {

    private TextView tagView;
    private View rootView;

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public View updateView(Context context, View parentView) {
        if (parentView == null) {
            return null;
        }
        rootView = parentView;
        tagView = (TextView) parentView.findViewById(R.id.tv_column_tag);
        return rootView;
    }

    @Override
    public void bindItem(Context context, int position, BaseMode info) {
        if (info instanceof VideoColumnBeans.VideoColumnTag) {
            // The view type column_tags0 gets the subscribed-columns label and column_tags1 gets
            // the recommended label; any other type leaves the text unchanged.
            if (info.getViewType().equals("column_tags0")) {
                tagView.setText("订阅栏目");
            } else if (info.getViewType().equals("column_tags1")) {
                tagView.setText("推荐栏目");
            }
        }
    }
}
