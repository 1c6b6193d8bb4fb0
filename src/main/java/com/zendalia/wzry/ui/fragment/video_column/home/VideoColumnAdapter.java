/*
 * Adapts the mixed list of headers, long-image entries and three-item rows to a RecyclerView. The
 * constructor registers each numeric item type with a layout. On each bind, convert picks a
 * ViewCreator from the entry's string view type, caches it on the row view under a tag key and
 * hands it the entry to fill.
 */
package com.zendalia.wzry.ui.fragment.video_column.home;

import android.app.Activity;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.recycle.MultiTypeRecyclerAdapter;
import com.zendalia.wzry.framework.view.ViewCreator;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.utils.CommonUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.List;

public class VideoColumnAdapter extends MultiTypeRecyclerAdapter<BaseMode, BaseViewHolder> {
    /**
     * These names and ids must match the type_name and type_id values the parser and arranger
     * write; an unmatched name gets no creator, and the row stays unbound.
     */
    private static final String TAG0_TYPE_NAME = "column_tags0";
    private static final String TAG1_TYPE_NAME = "column_tags1";
    private static final String LONG_MAP_TYPE_NAME = "column_long_map";
    private static final String THREE_MAP_TYPE_NAME = "column_three_map";

    private static final int TAG0_TYPE_ID = 100;
    private static final int TAG1_TYPE_ID = 300;
    private static final int LONG_MAP_TYPE_ID = 500;
    private static final int THREE_MAP_TYPE_ID = 700;

    private Activity activity;

    public VideoColumnAdapter(List<BaseMode> list, Activity activity) {
        super(list);
        this.activity = activity;
        // Both header ids share one layout, and their label differs only through TagViewHolder's
        // binding.
        addItemType(TAG0_TYPE_ID, R.layout.video_column_tags);
        addItemType(TAG1_TYPE_ID, R.layout.video_column_tags);
        addItemType(LONG_MAP_TYPE_ID, R.layout.video_column_long);
        addItemType(THREE_MAP_TYPE_ID, R.layout.video_column_three);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BaseMode baseMode) {
        String viewType = baseMode.getViewType();
        Logger2.log("item.getViewType() = " + baseMode.getViewType());
        ViewCreator buildItemView;
        // The view type name is turned into an int from R.id and used as the setTag key, because
        // View.setTag(int, Object) requires an application resource id as its key.
        int stId = CommonUtils.getStaticIntField(viewType, R.id.class);
        Logger2.log("tagId = " + stId);
        // 每个条目视图的ViewCreator缓存在其tag里
        if (baseViewHolder.getConvertView() == null || baseViewHolder.getConvertView().getTag(stId) == null) {
            // Runs the first time a row view is bound with this type; later binds take the cached
            // creator from the else branch.
            buildItemView = createItemView(viewType);
            if (buildItemView == null) {
                return;
            }
            Logger2.log("baseHolderView = " + buildItemView.getClass().getSimpleName());
            // updateView runs before the creator is cached, so every cached creator already holds
            // the row's child views.
            buildItemView.updateView(context, baseViewHolder.getConvertView());
            baseViewHolder.getConvertView().setTag(stId, buildItemView);
        } else {
            buildItemView = (ViewCreator) baseViewHolder.getConvertView().getTag(stId);
        }
        // The position passed on excludes header rows; for example, layout position 5 with one
        // header becomes 4.
        buildItemView.bindItem(context, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount(), baseMode);
    }

    /**
     * Both header names map to TagViewHolder and the three-item name maps to VideoColumnHolder; an
     * unknown name returns null.
     */
    private ViewCreator createItemView(String viewType) {
        ViewCreator viewCreator = null;
        switch (viewType) {
            case TAG0_TYPE_NAME:
                viewCreator = new TagViewHolder();
                break;
            case TAG1_TYPE_NAME:
                viewCreator = new TagViewHolder();
                break;
            case LONG_MAP_TYPE_NAME:
                viewCreator = new LongMapViewCreator(activity);
                break;
            case THREE_MAP_TYPE_NAME:
                viewCreator = new VideoColumnHolder(activity);
                break;
        }
        return viewCreator;
    }
}
