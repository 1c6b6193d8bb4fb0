/*
 * Vertical LinearLayout that shows every item of a BaseAdapter at once, with no recycling or
 * scrolling. setAdapter stores the adapter and calls rebuildItems, which drops all children and
 * adds each adapter view wrapped in its own vertical row. A click on an item view reports the row
 * and its position to the listener set through setOnItemClickListener. No code here watches the
 * adapter, so rebuildItems must be called again after its data changes.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zendalia.wzry.framework.Logger2;

public class MyPingLunListView extends LinearLayout {
    private BaseAdapter adapter;
    private OnItemClickListener itemClickListener;

    public void rebuildItems() {
        Logger2.log("走了几次notify = ");
        try {
            removeAllViews();
            // Read after removeAllViews, so count is 0 and the loop builds a row for every adapter
            // position, starting at 0.
            final int count = getChildCount();
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (adapter != null) {
                for (int i = count; i < adapter.getCount(); i++) {
                    Logger2.log("i = " + i);
                    final LinearLayout row = new LinearLayout(getContext());
                    row.setLayoutParams(params);
                    row.setOrientation(LinearLayout.VERTICAL);
                    // No convertView is passed, so the adapter creates a fresh view for each item
                    // on every rebuild.
                    View view = adapter.getView(i, null, null);
                    // row and position are captured per iteration, so each click reports its own
                    // index. The listener is read at click time, so one set after the rows are
                    // built still gets clicks.
                    final int position = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger2.log("onItemClickListener == null吗 = " + itemClickListener);
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(MyPingLunListView.this, row, position);
                            }
                        }
                    });

                    LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    row.addView(view);

                    addView(row, i);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public MyPingLunListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation(attrs);
    }

    public void initOrientation(AttributeSet attrs) {
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public MyPingLunListView(Context context) {
        super(context);
        initOrientation(null);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        rebuildItems();
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
