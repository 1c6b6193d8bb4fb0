/*
 * Adds one row type to BaseVideoAdapter. Items whose view type is "opetition_detail_tag" are drawn
 * in competition_detail_history_layout by a CompetitionDetailHistoryView, and all other items go
 * to the base adapter. A single history view is built in the constructor from the activity, source
 * id and match id. It is stored on the row view's tag, so later binds read it back from the tag.
 */
package com.zendalia.wzry.ui.fragment.video_competition.detail;

import com.zendalia.base.utils.LogUtils;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.BaseVideoAdapter;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 赛事视频 详情adapter
 */

public class CompetitionDetailAdapter extends BaseVideoAdapter {

    private static final String TAG = "CompetitionDetailAdapter";

    /**
     * Must match VideoCompetitionDetailBean.getViewType, and ITEM_TYPE its getItemType, or the
     * detail item is sent to the base adapter.
     */
    private static final String TAG_VIEW_TYPE = "opetition_detail_tag";
    private static final int ITEM_TYPE = 200;
    private CompetitionDetailHistoryView historyView;

    public CompetitionDetailAdapter(List data, VideoTemplateActivity templateActivity, String sourceId, String matchId) {
        super(data);
        addItemType(ITEM_TYPE, R.layout.competition_detail_history_layout);
        historyView = new CompetitionDetailHistoryView(templateActivity, sourceId, matchId);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseMode data) {
        // getViewType() is called on every item, so it must not return null.
        if (!data.getViewType().equals(TAG_VIEW_TYPE)) {
            super.convert(holder, data);
        } else {
            String itemType = data.getViewType();
            int tagId = CommonUtils.getStaticIntField(itemType, R.id.class);
            LogUtils.d(TAG, "itemType :" + itemType + "  --tagId "+ tagId);
            LogUtils.d(TAG, "mHistoryView :" + (historyView == null));
            if (holder.getConvertView() != null && (holder.getConvertView().getTag(tagId)) != null) {
                // Reads the instance cached on the row; because only one instance is ever created,
                // this is the same object.
                historyView = (CompetitionDetailHistoryView) holder.getConvertView().getTag(tagId);
                LogUtils.d(TAG, "getTAG:" );
            } else {
                LogUtils.d(TAG, "creatView :" );
                // First bind of a row: the single history view looks up its children in this row
                // and is stored on the row's tag.
                historyView.updateView(context, holder.getConvertView());
                holder.getConvertView().setTag(tagId, historyView);
            }
            LogUtils.d(TAG, "mHistoryView :" + (historyView == null));
            historyView.bindItem(context, holder.getLayoutPosition() - getHeaderLayoutCount(), data);
        }
    }
}
