package com.zendalia.wzry.picture.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 适配器基类：holder 保存在行 View 的 tag 里，只在新建行时 createHolder，每次都 bindHolder。
 */
public abstract class BasePictureAdapter<H extends BasePictureAdapter.BasePictureHolder> extends BaseAdapter {

    private final Context context;
    private final List items;

    public BasePictureAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        // A recycled row without a tag is treated as new. Holders are reused by tag whatever the
        // view type, so a subclass with several layouts must override getViewTypeCount and
        // getItemViewType to get rows of the matching type back.
        if (convertView == null || convertView.getTag() == null) {
            holder = createHolder(parent, getItemViewType(position));
            holder.getItemView().setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bindHolder(holder, position);
        return holder.getItemView();
    }

    public View inflate(int layoutId, ViewGroup parent) {
        // attachToRoot is false because ListView adds the row itself; the parent only supplies
        // layout params.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public abstract H createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(H holder, int position);

    public static class BasePictureHolder {
        private final View itemView;

        public BasePictureHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }
    }
}
