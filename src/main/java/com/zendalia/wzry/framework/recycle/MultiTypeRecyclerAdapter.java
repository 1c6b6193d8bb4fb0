package com.zendalia.wzry.framework.recycle;

import android.util.SparseIntArray;

import com.zendalia.wzry.framework.recycle.entity.ItemTypeEntity;

import java.util.List;

/**
 * 多布局Adapter：条目的getItemType()通过addItemType注册的对应关系决定布局
 */
public abstract class MultiTypeRecyclerAdapter<T extends ItemTypeEntity, VH extends BaseViewHolder> extends BaseRecycleAdapter<T, VH> {

    /**
     * Item type to layout resource id, filled by addItemType.
     */
    private final SparseIntArray layouts = new SparseIntArray();

    public MultiTypeRecyclerAdapter(List<T> data) {
        super(data);
    }

    /**
     * 注册一种条目类型的布局
     */
    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // A type never registered with addItemType falls back to the base adapter's layoutResId.
        return layouts.get(viewType, layoutResId);
    }
}
