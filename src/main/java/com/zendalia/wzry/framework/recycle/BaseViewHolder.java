package com.zendalia.wzry.framework.recycle;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * RecyclerView通用ViewHolder，缓存findViewById的结果
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 条目的根布局
     */
    public View getConvertView() {
        return itemView;
    }

    /**
     * The cast is unchecked, so asking for the wrong view type only fails with ClassCastException
     * where the caller assigns the result. An id missing from the layout is stored as null and
     * looked up again on the next call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Throws NullPointerException when viewId is not in this item's layout.
     */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
