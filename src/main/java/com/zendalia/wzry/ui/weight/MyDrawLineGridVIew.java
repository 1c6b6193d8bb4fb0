package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that draws thin lines between its cells: a line under every cell that has a row below
 * it, and a line right of every cell that is not last in its row.
 */
public class MyDrawLineGridVIew extends GridView {

    private final Paint linePaint = new Paint();

    public MyDrawLineGridVIew(Context context) {
        super(context);
        init();
    }

    public MyDrawLineGridVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyDrawLineGridVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(0xFFE6E6E6);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children so they sit on top.
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        int columns = getNumColumns();
        if (childCount == 0 || columns <= 0) {
            return;
        }
        // Rounded up: 7 cells in 3 columns make 3 rows.
        int rows = (childCount + columns - 1) / columns;
        for (int i = 0; i < childCount; i++) {
            View cell = getChildAt(i);
            // The last column and the very last cell get no right line, so a partial last row has
            // no trailing line.
            if ((i + 1) % columns != 0 && i + 1 < childCount) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            // Only the last row gets no bottom line; with 7 cells in 3 columns, cells 0 to 5 get
            // one.
            if (i / columns < rows - 1) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
