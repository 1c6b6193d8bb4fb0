package com.zendalia.wzry.ui.fragment.video_choice.recydraw;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.wzry.ui.fragment.video_choice.VideoLabelItem;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 视频标签选择列表：上面是已关注的标签（点击取消关注，长按拖动排序），下面是其余标签（点击关注）。
 * 关注或顺序改动时置DragState.labelsChanged，getData()返回已关注的标签（按显示顺序）。
 */
public class DragRecyclerView extends RecyclerView {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_LABEL = 1;
    private static final int SPAN_COUNT = 4;
    /**
     * The order of this list is the display order, and it is what getData() returns.
     */
    private final ArrayList<VideoLabelItem> followed = new ArrayList<>();
    private final ArrayList<VideoLabelItem> others = new ArrayList<>();
    private final LabelAdapter adapter = new LabelAdapter();

    public DragRecyclerView(Context context) {
        this(context, null);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridLayoutManager manager = new GridLayoutManager(context, SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows fill all 4 columns; each label takes one column.
                return adapter.getItemViewType(position) == TYPE_TITLE ? SPAN_COUNT : 1;
            }
        });
        setLayoutManager(manager);
        setAdapter(adapter);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    /**
     * @param activity 所在页面
     * @param followedLabels 已关注的标签
     * @param otherLabels 其余标签
     */
    public void setLabels(Activity activity, ArrayList<VideoLabelItem> followedLabels, ArrayList<VideoLabelItem> otherLabels) {
        // The given lists are copied, so later toggles and drags leave the caller's lists alone.
        // Null counts as empty.
        followed.clear();
        others.clear();
        if (followedLabels != null) {
            followed.addAll(followedLabels);
        }
        if (otherLabels != null) {
            others.addAll(otherLabels);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 已关注的标签，按显示顺序
     */
    public ArrayList<VideoLabelItem> getData() {
        // Returns the live list, not a copy, so later changes made in the view show up in it.
        return followed;
    }

    /** 列表位置：0 已关注标题，1..n 已关注标签，n+1 其余标题，之后是其余标签 */
    private boolean isFollowedLabel(int position) {
        return position >= 1 && position <= followed.size();
    }

    private class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // The two extra items are the two title rows, so with both lists empty there are still
            // 2 items.
            return followed.size() + others.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The second title sits right after the followed labels: with 3 followed labels it is
            // at position 4.
            return position == 0 || position == followed.size() + 1 ? TYPE_TITLE : TYPE_LABEL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int margin = dp(6);
            GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(32));
            params.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);
            view.setSingleLine(true);
            if (viewType == TYPE_TITLE) {
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setTextColor(0xFF98ABC3);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                view.setGravity(Gravity.CENTER);
                view.setTextColor(0xFFDCE3E9);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setBackgroundResource(R.drawable.video_label_item_bg);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            if (position == 0) {
                view.setText(R.string.video_label_followed);
            } else if (position == followed.size() + 1) {
                view.setText(R.string.video_label_others);
            } else {
                view.setText(labelAt(position).k_name);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because earlier toggles shift the
                        // rows.
                        toggle(holder.getAdapterPosition());
                    }
                });
            }
        }

        private VideoLabelItem labelAt(int position) {
            // Other labels start after the followed labels plus two titles: with 3 followed,
            // position 5 is others.get(0).
            return isFollowedLabel(position) ? followed.get(position - 1) : others.get(position - followed.size() - 2);
        }

        /** 点击已关注的标签取消关注（放到其余标签最前），点击其余标签关注（放到已关注最后） */
        private void toggle(int position) {
            // NO_POSITION means the row is no longer bound to a position, so the click is ignored.
            if (position == NO_POSITION) {
                return;
            }
            if (isFollowedLabel(position)) {
                others.add(0, followed.remove(position - 1));
            } else {
                followed.add(others.remove(position - followed.size() - 2));
            }
            DragState.labelsChanged = true;
            // The whole list is refreshed because a toggle shifts the second title and every row
            // between.
            notifyDataSetChanged();
        }
    }

    /** 长按拖动已关注的标签，只在已关注的标签之间换位置 */
    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Only followed labels get drag flags. Titles and other labels cannot be dragged, and
            // swiping is off for all rows.
            return makeMovementFlags(isFollowedLabel(viewHolder.getAdapterPosition()) ? drag : 0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder target) {
            int fromPosition = from.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Drops onto a title or another label are refused, so a drag stays within the followed
            // labels.
            if (!isFollowedLabel(toPosition)) {
                return false;
            }
            // Taking off 1 skips the title row. Remove-then-insert puts the label in the target
            // slot, matching notifyItemMoved(from, to).
            followed.add(toPosition - 1, followed.remove(fromPosition - 1));
            adapter.notifyItemMoved(fromPosition, toPosition);
            DragState.labelsChanged = true;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
