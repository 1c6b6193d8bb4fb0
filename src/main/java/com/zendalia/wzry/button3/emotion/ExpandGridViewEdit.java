/*
 * A GridView that measures its height with a huge AT_MOST limit so it takes the full height of
 * every row.
 */
package com.zendalia.wzry.button3.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridViewEdit extends GridView {
    public ExpandGridViewEdit(Context context) {
        super(context);
    }

    public ExpandGridViewEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridViewEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large AT_MOST height so the grid shows all rows
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting MAX_VALUE right by two keeps the size clear of the two top bits MeasureSpec
        // uses for the mode, and the width spec passes through as given.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
