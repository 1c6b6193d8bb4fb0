/*
 * Backs an expandable list of cache groups, each a CacheMode whose modes list supplies the child
 * rows. Group and child rows both bind text, icon and a checkbox from the model. Toggling a
 * checkbox writes isCheckd back to that model and reports its cachesize to the CacheCheckListener.
 * Child rows are counted only once both setChildrenEnabled(true) and setChildrenVisible(true) have
 * been called. The group list is held by reference, so the caller's edits show on the next
 * refresh.
 */
package com.zendalia.wzry.ui.adapter;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.CacheMode;
import com.zendalia.wzry.mode.ChildExistInfo;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 缓存清理列表适配器
 */
public class CacheExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Shared with the caller; when null or empty the list shows no groups.
     */
    private final ArrayList<CacheMode> groups;
    /**
     * May be null; checkbox changes then update only the models.
     */
    private final CacheCheckListener selectListener;
    /**
     * childrenVisible and childrenEnabled both start false, so getChildrenCount returns 0 until
     * each is set to true.
     */
    private boolean childrenVisible;
    private boolean childrenEnabled;

    public CacheExpandableAdapter(ArrayList<CacheMode> groups, CacheCheckListener selectListener){
        this.groups = groups;
        this.selectListener = selectListener;
    }

    @Override
    public int getGroupCount() {
        int groupCount = 0;
        if(groups != null && !groups.isEmpty()){
            groupCount = groups.size();
        }
        return groupCount;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The framework's observable throws on a null observer, so a null is dropped here instead
        // of reaching the base class.
        if(observer != null){
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a group with 3 modes gives 3 only when childrenEnabled and childrenVisible are
        // both true; if either is false, or the group or its modes list is null or empty, it gives
        // 0.
        int childrenCount = 0;
        if(groups != null && !groups.isEmpty()){
            CacheMode cacheMode = groups.get(groupPosition);
            if(cacheMode != null && childrenEnabled){
                if(childrenVisible){
                    ArrayList<ChildExistInfo> modes = cacheMode.modes;
                    if(modes != null && !modes.isEmpty()){
                        childrenCount = modes.size();
                    }
                }
            }
        }
        return childrenCount;
    }

    /**
     * Only the flag is stored; the list picks up the changed child count the next time it queries
     * the adapter, such as after notifyDataSetChanged.
     */
    public void setChildrenEnabled(boolean enabled){
        childrenEnabled = enabled;
    }
    public void setChildrenVisible(boolean childrenVisible){
        this.childrenVisible = childrenVisible;
    }

    /**
     * Reads the list directly, so groups must be non-null and groupPosition in range.
     */
    @Override
    public CacheMode getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ChildExistInfo getChild(int groupPosition, int childPosition) {
        // Returns null when groups, the group or its modes list is null or empty; unlike
        // getChildrenCount it ignores childrenEnabled and childrenVisible.
        ChildExistInfo info = null;
        if(groups != null && !groups.isEmpty()){
            CacheMode cacheMode = groups.get(groupPosition);
            if(cacheMode != null){
                ArrayList<ChildExistInfo> modes = cacheMode.modes;
                if(modes != null && !modes.isEmpty()){
                    info = modes.get(childPosition);
                }
            }
        }
        return info;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, in line with hasStableIds returning false; getChildId likewise
        // returns childPosition alone, so child ids repeat across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers none to recycle; GroupViewHolder.from then
        // finds or creates the holder cached in the view's tag.
        if (convertView == null) {
            convertView = UiUtils.inflate(R.layout.cache_group_item);
        }
        final GroupViewHolder holder = GroupViewHolder.from(convertView);
        final CacheMode cacheMode = getGroup(groupPosition);
        if(!TextUtils.isEmpty(cacheMode.tag_name)){
            holder.title.setText(cacheMode.tag_name);
        }
        if(!TextUtils.isEmpty(cacheMode.size)){
            holder.sizeText.setText(cacheMode.size);
        }
        // isWancheng picks which one of the loading view, check icon and checkbox is visible: 1
        // shows the loading view, 2 the check icon, 3 the checkbox; the other two become invisible
        // but keep their layout space.
        switch (cacheMode.isWancheng){
            case 1:
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.checkIcon.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.INVISIBLE);
                break;
            case 3:
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.checkIcon.setVisibility(View.INVISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                Logger2.log("isExpanded = "+isExpanded);
                break;
        }
        // Only the first three groups get a fixed icon, chosen by position rather than by the
        // group's data.
        switch (groupPosition){
            case 0:
                holder.icon.setImageResource(R.drawable.discover_item_icon1);
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.discover_item_icon2);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.discover_item_icon3);
                break;
        }

        // The previous binding's listener is detached first, so setChecked cannot fire it with
        // the old item.
        holder.checkBox.setOnCheckedChangeListener(null);
        if(cacheMode.isCheckd){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state in the model so a later rebind of this or a recycled row
                // shows it.
                cacheMode.isCheckd = isChecked;
                // The box already holds isChecked, so CompoundButton treats this as no change and
                // the listener is not fired again.
                holder.checkBox.setChecked(isChecked);
                if(selectListener != null){
                    try {
                        // Only positive sizes are reported. Example: checking a group with
                        // cachesize 2048 calls onSizeChecked(true, 2048) and unchecking it calls
                        // onSizeChecked(false, 2048), so the listener can add and subtract the
                        // same amount.
                        if(cacheMode.cachesize >0){
                            selectListener.onSizeChecked(isChecked,cacheMode.cachesize);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = UiUtils.inflate(R.layout.cache_child_item);
        }
        final ChildViewHolder holder = ChildViewHolder.from(convertView);

        // childInfo is used below without a null check, while getChild returns null for a group
        // with no modes; so only positions below getChildrenCount may be asked for.
        final ChildExistInfo childInfo = getChild(groupPosition,childPosition);
        if(!TextUtils.isEmpty(childInfo.name)){
            holder.title.setText(childInfo.name);
        }
        if(!TextUtils.isEmpty(childInfo.size)){
            holder.size.setText(childInfo.size);
        }
        // A null drawable falls back to the platform's default app icon.
        if(childInfo.icon == null){
            holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }else{
            holder.icon.setImageDrawable(childInfo.icon);
        }

        // Same detach, set, reattach order as the group row, for the same reason.
        holder.checkBox.setOnCheckedChangeListener(null);
        if(childInfo.isCheckd){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking a child updates only that child's model and reported size; the parent
                // group's isCheckd and checkbox stay as they are.
                childInfo.isCheckd = isChecked;
                holder.checkBox.setChecked(isChecked);
                if(selectListener != null){
                    try {
                        if(childInfo.cachesize >0){
                            selectListener.onSizeChecked(isChecked,childInfo.cachesize);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected through the list; their checkbox handles its own taps.
        return false;
    }

    /**
     * Caches the group row's views so findViewById runs once per inflated view. from() assumes the
     * tag is empty or a GroupViewHolder; any other tag fails the cast.
     */
    public static class GroupViewHolder{
        public TextView title;
        public ImageView icon;
        public ImageView arrowIcon;
        public ImageView checkIcon;
        private final TextView sizeText;
        private final View loadingView;
        public CheckBox checkBox;
        public GroupViewHolder(View contentView) {
            title = (TextView) contentView.findViewById(R.id.tv_cache_group_title);
            icon = (ImageView) contentView.findViewById(R.id.iv_cache_group_icon);
            arrowIcon = (ImageView) contentView.findViewById(R.id.iv_cache_group_jiantou);
            checkIcon = (ImageView) contentView.findViewById(R.id.iv_saomiao_duigou);
            sizeText = (TextView) contentView.findViewById(R.id.tv_cache_group_size);
            loadingView = contentView.findViewById(R.id.pb_clear_cache_loading2);
            checkBox = (CheckBox) contentView.findViewById(R.id.cb_cache_group);
        }
        public static GroupViewHolder from(View contentView) {
            GroupViewHolder holder = (GroupViewHolder) contentView.getTag();
            if(holder == null){
                holder = new GroupViewHolder(contentView);
                contentView.setTag(holder);
            }
            return holder;
        }
    }
    public static class ChildViewHolder{
        public TextView title;
        public ImageView icon;
        public TextView size;
        public CheckBox checkBox;
        public ChildViewHolder(View contentView) {
            title = (TextView) contentView.findViewById(R.id.tv_cache_child_title);
            icon = (ImageView) contentView.findViewById(R.id.iv_cache_child_icon);
            size = (TextView) contentView.findViewById(R.id.tv_cache_child_size);
            checkBox = (CheckBox) contentView.findViewById(R.id.cb_cache_child);
        }
        public static ChildViewHolder from(View contentView) {
            ChildViewHolder holder = (ChildViewHolder) contentView.getTag();
            if(holder == null){
                holder = new ChildViewHolder(contentView);
                contentView.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Receives the positive cachesize of each toggled group or child row with its new checked
     * state, so the owner can keep a running total.
     */
    public interface CacheCheckListener{
        void onSizeChecked(boolean isChecked, long size);
    }
}
