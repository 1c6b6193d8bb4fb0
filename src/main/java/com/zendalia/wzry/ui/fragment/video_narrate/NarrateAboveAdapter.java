/*
 * Builds one vertical list from two narrator lists: a title row, the above narrators, a second
 * title row, then the below narrators. getItemCount and getItemViewType map each adapter position
 * onto one of these sections, and onCreateViewHolder inflates a matching holder. onBindViewHolder
 * turns the position back into an index in aboveList or belowList. When aboveList is empty, its
 * title row is dropped and the below title moves to position 0. Narrator rows share one layout and
 * one binding method, and tapping a row opens NarrateDetailFragment for that narrator.
 */
package com.zendalia.wzry.ui.fragment.video_narrate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;

public class NarrateAboveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. TYPE_BELOW_HEADER and TYPE_BELOW_TITLE share
     * the value 2, so both names reach the same switch case in onCreateViewHolder.
     */
    public static final int TYPE_ABOVE_TITLE = 0;
    public static final int TYPE_ABOVE_ITEM = TYPE_ABOVE_TITLE + 1;
    public static final int TYPE_BELOW_HEADER = TYPE_ABOVE_ITEM + 1;
    public static final int TYPE_BELOW_TITLE = TYPE_BELOW_HEADER;
    public static final int TYPE_BELOW_ITEM = TYPE_BELOW_TITLE + 1;
    private final ArrayList<VideoNarrateBean.VideoNarrateAboveBean> aboveList;
    private final ArrayList<VideoNarrateBean.VideoNarrateAboveBean> belowList;
    private final Context context;
    /**
     * Number of title rows, 2 or 1. getItemCount writes it and onBindViewHolder reads it to find
     * the last position.
     */
    private int itemCount;

    public NarrateAboveAdapter(Context context, ArrayList<VideoNarrateBean.VideoNarrateAboveBean> aboveList, ArrayList<VideoNarrateBean.VideoNarrateAboveBean> belowList) {
        this.context = context;
        this.aboveList = aboveList;
        this.belowList = belowList;
    }

    /**
     * Both narrator kinds inflate video_narrate_above_item and differ only in holder class, which
     * onBindViewHolder uses to pick the source list. A view type outside the four cases returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case TYPE_ABOVE_TITLE:
                itemView = inflater.inflate(R.layout.above_narrate_title, parent, false);
                viewHolder = new AboveTitleHolder(itemView);
                break;
            case TYPE_ABOVE_ITEM:
                itemView = inflater.inflate(R.layout.video_narrate_above_item, parent, false);
                viewHolder = new AboveItemHolder(itemView);
                break;
            case TYPE_BELOW_TITLE:
                itemView = inflater.inflate(R.layout.below_narrate_title, parent, false);
                viewHolder = new BelowTitleHolder(itemView);
                break;
            case TYPE_BELOW_ITEM:
                itemView = inflater.inflate(R.layout.video_narrate_above_item, parent, false);
                viewHolder = new NarrateBelowItemHolder(itemView);
                break;
        }
        return viewHolder;
    }

    private VideoNarrateBean.VideoNarrateAboveBean getAboveItem(int position) {
        // Position 0 is the above title, so above narrators start at position 1; for example,
        // position 3 maps to aboveList index 2.
        return aboveList.get(position - 1);
    }

    private VideoNarrateBean.VideoNarrateAboveBean getBelowItem(int position) {
        // Skips all above rows plus the title rows in front of the below list. With 3 above
        // narrators, position 5 gives 5 - 3 - 2 = 0; with none, position 1 gives 1 - 0 - 1 = 0.
        int tmp = aboveList.isEmpty() ? 1 : 2;
        return belowList.get(position - aboveList.size() - tmp);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title holders match neither check, so they get no data and only the padding below.
        if (holder instanceof AboveItemHolder) {
            bindItemHolder((AboveItemHolder) holder, getAboveItem(position));
        }
        if (holder instanceof NarrateBelowItemHolder) {
            bindItemHolder((NarrateBelowItemHolder) holder, getBelowItem(position));
        }
        // 最后一个条目底部留出间距
        if (position == aboveList.size() + belowList.size() + itemCount - 1) {
            // itemCount comes from the last getItemCount call. With 3 above and 4 below narrators,
            // 3 + 4 + 2 - 1 = 8 is the last position and gets 16dp of bottom padding.
            holder.itemView.setPadding(0, 0, 0, UiUtils.dpToPx(16));
        } else {
            // Recycled holders keep their old padding, so every other row resets it to zero.
            holder.itemView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Fills the avatar, name, optional tag and a "<video_cnt>个视频" count. The tag is hidden when
     * null or empty and made visible otherwise, because a recycled holder keeps its last
     * visibility.
     */
    private void bindItemHolder(NarrateItemHolder holder, VideoNarrateBean.VideoNarrateAboveBean bean) {
        ImageLoader.loadCircleImage(MyApplication.getMyContext(), bean.avatar, holder.avatarView);
        holder.nameText.setText(bean.name);
        if (TextUtils.isEmpty(bean.tag)) {
            holder.tagText.setVisibility(View.GONE);
        } else {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(bean.tag);
        }
        holder.countText.setVisibility(View.VISIBLE);
        holder.countText.setText(bean.video_cnt + "个视频");
        //点击进入专属页
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The narrator's e_id is the argument handed to the detail page.
                CommonUtils.startFragmentActivity(NarrateDetailFragment.class.getName(), bean.e_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        itemCount = 2;
        if (aboveList.isEmpty()) {
            itemCount = 1;
        }
        return aboveList.size() + belowList.size() + itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // tmp counts the above title row, so the below title sits at aboveList.size() + tmp. With
        // 3 above, positions 1–3 are items and 4 is the below title; with none, position 0 is the
        // below title and every later position is a below item.
        int tmp;
        if (aboveList.isEmpty()) {
            tmp = 0;
        } else {
            tmp = 1;
        }
        if (position == 0 && aboveList.size() > 0) {
            return TYPE_ABOVE_TITLE;
        } else if (position > 0 && position < aboveList.size() + tmp) {
            return TYPE_ABOVE_ITEM;
        } else if (position == aboveList.size() + tmp) {
            return TYPE_BELOW_HEADER;
        } else {
            return TYPE_BELOW_ITEM;
        }
    }

    static class AboveTitleHolder extends RecyclerView.ViewHolder {

        public AboveTitleHolder(View itemView) {
            super(itemView);
        }
    }

    private static class AboveItemHolder extends NarrateItemHolder {

        public AboveItemHolder(View itemView) {
            super(itemView);
        }
    }

    private static class BelowTitleHolder extends RecyclerView.ViewHolder {

        public BelowTitleHolder(View itemView) {
            super(itemView);
        }
    }

    private static class NarrateBelowItemHolder extends NarrateItemHolder {

        public NarrateBelowItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the four views of a narrator row once, so bindItemHolder can fill either subclass.
     */
    static class NarrateItemHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView nameText;
        public TextView tagText;
        public TextView countText;

        public NarrateItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_video_narrate_name);
            tagText = (TextView) itemView.findViewById(R.id.tv_video_narrate_has_updata_tag);
            countText = (TextView) itemView.findViewById(R.id.tv_video_narrate_count);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_video_narrate_above_head_icon);
        }
    }
}
