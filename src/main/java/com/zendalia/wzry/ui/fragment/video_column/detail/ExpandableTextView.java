package com.zendalia.wzry.ui.fragment.video_column.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的简介文字：收起时只显示两行，点击展开/收起；
 * 展开状态按条目位置记在外部传入的SparseBooleanArray里，条目重新绑定时保持原状态
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 2;

    private SparseBooleanArray collapsedStates;
    private int position;
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        applyState();
    }

    public void bindText(CharSequence text, SparseBooleanArray collapsedStates, int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;
        // A position with no stored entry, or no map at all, starts collapsed.
        collapsed = collapsedStates == null || collapsedStates.get(position, true);
        applyState();
        setText(text);
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        if (collapsedStates != null) {
            // Stored by position so a recycled view gets this state back on the next bindText.
            collapsedStates.put(position, collapsed);
        }
        applyState();
    }

    private void applyState() {
        if (collapsed) {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // Integer.MAX_VALUE lifts the line limit entirely.
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
    }
}
