package com.zendalia.wzry.ui.fragment.video_column.detail;

import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 栏目详情头部横向的往期视频列表，每一条由HistoryItemHolder绑定
 */
public class HistoryAdapter extends BaseRecycleAdapter<VideoInfo, BaseViewHolder> {

    public HistoryAdapter(List<VideoInfo> data) {
        super(R.layout.column_detail_history_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoInfo item) {
        // HistoryItemHolder只查找一次子View，保存在条目视图上
        ViewCreator creator = (ViewCreator) holder.getConvertView().getTag(R.id.rl_history);
        // A view without a cached holder gets one here, bound to its child views once, and every
        // later bind reuses it.
        if (creator == null) {
            creator = new HistoryItemHolder();
            creator.updateView(context, holder.getConvertView());
            holder.getConvertView().setTag(R.id.rl_history, creator);
        }
        // Subtracting the header count turns the adapter position into an index within the data
        // list.
        creator.bindItem(context, holder.getLayoutPosition() - getHeaderLayoutCount(), item);
    }
}
