package com.zendalia.wzry.ui.fragment.video_column.detail;

import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.BaseVideoAdapter;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 栏目视频详情页的列表Adapter：头部的栏目详情(ColumnDetailBean)由ColumnDetailPresenter绑定，其余条目交给BaseVideoAdapter
 */
public class ColumnDetailAdapter extends BaseVideoAdapter<BaseMode, BaseViewHolder> {
    /**
     * Item type of the header row. It must match what ColumnDetailBean.getItemType() returns.
     */
    public static final int COLUMN_DETAIL_TYPE = 3000;
    public static final String COLUMN_DETAIL_VIEW_TYPE = "column_detail_info";

    private VideoTemplateActivity activity;

    public ColumnDetailAdapter(List<BaseMode> data, VideoTemplateActivity activity) {
        super(data);
        this.activity = activity;
        addItemType(COLUMN_DETAIL_TYPE, R.layout.column_detail_header_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseMode item) {
        // Rows are told apart by getViewType. Every row that is not the header goes to
        // BaseVideoAdapter.
        if (!COLUMN_DETAIL_VIEW_TYPE.equals(item.getViewType())) {
            super.convert(holder, item);
            return;
        }
        // 每个头部视图只创建一个ColumnDetailPresenter，保存在视图上，重新绑定时只调用bindItem
        ColumnDetailPresenter presenter = (ColumnDetailPresenter) holder.getConvertView().getTag(R.id.column_detail_header);
        if (presenter == null) {
            presenter = new ColumnDetailPresenter(activity);
            presenter.updateView(context, holder.getConvertView());
            holder.getConvertView().setTag(R.id.column_detail_header, presenter);
        }
        // The position passed on has the adapter's header rows taken off.
        presenter.bindItem(context, holder.getLayoutPosition() - getHeaderLayoutCount(), item);
    }
}
