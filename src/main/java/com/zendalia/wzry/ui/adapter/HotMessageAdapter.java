/*
 * Multi-type recycler adapter for a hot message feed. The constructor registers three int types
 * with their layouts, and each item is bound through a ViewCreator. The item's view type string
 * both chooses which ViewCreator to build and, resolved to an R.id constant by reflection, serves
 * as the tag key under which that creator is cached on the row view. Binding then goes through
 * bindItem with the position adjusted for headers.
 */
package com.zendalia.wzry.ui.adapter;

import android.app.Activity;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.recycle.MultiTypeRecyclerAdapter;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.view.HotSwitchView;
import com.zendalia.wzry.ui.view.HotTwoBannerView;
import com.zendalia.wzry.ui.view.MessageItemView;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class HotMessageAdapter extends MultiTypeRecyclerAdapter<BaseMode, BaseViewHolder> {

    /**
     * Int keys registered with their layouts through addItemType in the constructor.
     */
    private static final int VIEW_TYPE_HOT_SWITCH = 100;
    private static final int VIEW_TYPE_HOT_MESSAGE_TWO = 200;
    private static final int VIEW_TYPE_MESSAGE_ITEM = 300;

    /**
     * The view type strings that createHolderView recognises; any other string yields no creator.
     */
    private static final String TYPE_HOT_ONE = "hot_message_one";
    private static final String TYPE_HOT_TWO = "hot_message_two";
    private static final String TYPE_MESSAGE_ITEM = "message_item";

    private Activity activity;

    public HotMessageAdapter(List<BaseMode> list,Activity activity) {
        super(list);

        addItemType(VIEW_TYPE_HOT_SWITCH, R.layout.hot_switch);
        addItemType(VIEW_TYPE_HOT_MESSAGE_TWO, R.layout.hot_message_item_two);
        addItemType(VIEW_TYPE_MESSAGE_ITEM, R.layout.message_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseMode item) {
        ViewCreator baseHolderView;

        String itemType = item.getViewType();
        Logger2.log("itemType = " + itemType);
        int itemViewType = CommonUtils.getStaticIntField(item.getViewType(), R.id.class);
        // A creator already cached under this tag is reused, so updateView runs once per row view
        // and type.
        if (holder.getConvertView() != null && holder.getConvertView().getTag(itemViewType) != null) {
            baseHolderView = (ViewCreator) holder.getConvertView().getTag(itemViewType);
        } else {
            baseHolderView = createHolderView(itemType);
            Logger2.log("holderView = " + baseHolderView);
            // An unrecognised type returns before tagging or binding, which leaves the row as it
            // was inflated.
            if (baseHolderView == null) return;
            baseHolderView.updateView(context, holder.getConvertView());
            holder.getConvertView().setTag(itemViewType, baseHolderView);
        }

        // With one header, layout position 4 is bound as item 3.
        baseHolderView.bindItem(context, holder.getLayoutPosition() - getHeaderLayoutCount(), item);

    }

    private ViewCreator createHolderView(String itemType) {
        ViewCreator holderView = null;
        // A switch on a String throws NullPointerException if itemType is null.
        switch (itemType) {
            case TYPE_HOT_ONE:
                holderView = new HotSwitchView();
                break;
            case TYPE_HOT_TWO:
                holderView = new HotTwoBannerView();
                break;

            case TYPE_MESSAGE_ITEM:
                holderView = new MessageItemView(activity);
                ((MessageItemView) holderView).setSourceType(1);
                break;

        }
        return holderView;
    }

}
