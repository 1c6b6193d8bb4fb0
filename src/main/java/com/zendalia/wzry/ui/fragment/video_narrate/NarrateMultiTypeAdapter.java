/*
 * Multi-type adapter that handles one view type itself and passes every other to
 * BaseVideoAdapter.convert. The constructor registers the layout for type 2000. For items whose
 * getViewType equals "video_narrate_detail_narrate_info", a NarrateDetailView is created once per
 * item view, stored on that view as a tag and rebound with the item's data position on each bind.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.app.Activity;

import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.activity.video.BaseVideoAdapter;
import com.zendalia.wzry.ui.activity.video.VideoTemplateActivity;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

/**
 * 视频点播页面多类型适配器
 *
 */
public class NarrateMultiTypeAdapter extends BaseVideoAdapter<BaseMode, BaseViewHolder> {
    /**
     * Item type that addItemType maps to the middle list-item layout in the constructor.
     */
    private static final int NARRATE_VIEW_TYPE = 2000;
    private static final String NARRATE_DETAIL_VIEW_TYPE = "video_narrate_detail_narrate_info";

    /**
     * Must be a VideoTemplateActivity, because createViewTag casts it to that type when building
     * NarrateDetailView.
     */
    private Activity activity;

    public NarrateMultiTypeAdapter(List<BaseMode> data, Activity activity) {
        super(data);
        this.activity = activity;
        addItemType(NARRATE_VIEW_TYPE, R.layout.video_narrate_list_item_layout_middle);//下部分的视频列表
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseMode item) {
        String tab = item.getViewType();

        // Any other view type goes to the superclass binding unchanged.
        if (!tab.equals(NARRATE_DETAIL_VIEW_TYPE)) {
            super.convert(helper, item);
            return;
        }

        ViewCreator creator = null;
        // The tag key comes from CommonUtils.getStaticIntField, given the view-type string and
        // R.id.class.
        int tagId = CommonUtils.getStaticIntField(tab, R.id.class);
        // The creator is built, and updateView is run, only for a view that has no creator stored
        // under this key; binds of a recycled view reuse the stored creator.
        if (helper.getConvertView() == null || helper.getConvertView().getTag(tagId) == null) {
            creator = createViewTag(tab);
            //noinspection ConstantConditions
            if (creator == null) {
                return;
            }

            creator.updateView(context, helper.getConvertView());
            helper.getConvertView().setTag(tagId, creator);

        } else {
            creator = (ViewCreator) helper.getConvertView().getTag(tagId);
        }

        // Subtracts the header rows from the layout position: position 3 with one header binds
        // data index 2.
        int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
        creator.bindItem(context, pos, item);
    }

    private ViewCreator createViewTag(String tab) {
        ViewCreator creator = null;
        switch (tab) {
            case NARRATE_DETAIL_VIEW_TYPE:
                // A non-VideoTemplateActivity activity would throw ClassCastException at this
                // cast.
                creator = new NarrateDetailView((VideoTemplateActivity) activity);
                break;
        }
        return creator;
    }

}
