/*
 * Adapter for the detail screen list. Items whose view type is video_choice_detail_info are drawn
 * by a VideoChoiceDetailView built for that item, and every other type falls back to
 * BaseVideoAdapter's convert. The constructor registers the recommend layout under type 1000.
 */
package com.zendalia.wzry.ui.fragment.video_choice;

import android.app.Activity;

import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.BaseVideoAdapter;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 视频详情Adapter
 */
public class VideoChoiceDetailAdapter extends BaseVideoAdapter<BaseMode, BaseViewHolder> {
    private static final String DETAIL_INFO_TYPE = "video_choice_detail_info";
    private static final int RECOMMEND_TYPE = 1000;
    private Activity activity;

    public VideoChoiceDetailAdapter(Activity a, List<BaseMode> data) {
        super(data);
        activity = a;
        addItemType(RECOMMEND_TYPE, R.layout.video_choice_detail_recommend);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseMode obj) {
        // getViewType must not return null, since equals is called on its result.
        String viewType = obj.getViewType();
        if (viewType.equals(DETAIL_INFO_TYPE)) {//详情的视图内容
            // A new VideoChoiceDetailView is created on every bind, and it updates the recycled
            // view in place.
            ViewCreator creator = createItemView(viewType, obj);
            if (creator != null && creator instanceof VideoChoiceDetailView) {
                creator.updateView(context, holder.getConvertView());
            }
        } else {
            super.convert(holder, obj);
        }

    }

    /**
     * Returns null for any type other than DETAIL_INFO_TYPE.
     */
    private ViewCreator createItemView(String viewType, BaseMode bean) {
        ViewCreator view = null;
        switch (viewType) {
            case DETAIL_INFO_TYPE:
                view = new VideoChoiceDetailView(activity, bean);
                break;
        }
        return view;
    }

}
