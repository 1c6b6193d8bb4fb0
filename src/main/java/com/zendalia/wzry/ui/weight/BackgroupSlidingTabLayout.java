package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zendalia.wzry.ui.weight.tablayout.SlidingTabLayout;

/**
 * 背景随滚动进度变化的标签栏：进度 0 时背景透明，进度到 1 时背景完全显示（标签栏吸顶）。
 */
public class BackgroupSlidingTabLayout extends SlidingTabLayout implements ProgressListener {

    public BackgroupSlidingTabLayout(Context context) {
        super(context);
    }

    public BackgroupSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroupSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setProgress(float progress) {
        // Clamped to 0..1; progress 0.5 gives alpha 127.
        float p = Math.max(0f, Math.min(1f, progress));
        Drawable background = getBackground();
        if (background != null) {
            // mutate() keeps the alpha change off other views that share this drawable's state.
            background.mutate().setAlpha((int) (255 * p));
        }
    }
}
