/*
 * Adapter for video_list_item rows that stores a VideoListItemHolder on each row view under the
 * tag id resolved from the R.id field named column_tags0. On the first bind the holder looks up
 * the row's views and is stored on the row; later binds fetch it from the tag instead of repeating
 * the lookups.
 */
package com.zendalia.wzry.ui.fragment.video_column.popwindow;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class VideoListAdapter extends BaseRecycleAdapter<VideoInfo, BaseViewHolder> {

    public VideoListAdapter(List<VideoInfo> videoInfo) {
        super(R.layout.video_list_item, videoInfo);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoInfo data) {
        ViewCreator viewCreator;
        int tagId = CommonUtils.getStaticIntField("column_tags0", R.id.class);
        if (holder.getConvertView() != null && (holder.getConvertView().getTag(tagId) != null)) {
            viewCreator = (ViewCreator) holder.getConvertView().getTag(tagId);
        } else {
            viewCreator = new VideoListItemHolder();
            viewCreator.updateView(context, holder.getConvertView());
            holder.getConvertView().setTag(tagId, viewCreator);
            holder.getConvertView();
        }
        // The position passed excludes header rows, so the first data row gets 0, which
        // VideoListItemHolder uses to add top padding.
        viewCreator.bindItem(context, holder.getLayoutPosition() - getHeaderLayoutCount(), data);
    }
}
