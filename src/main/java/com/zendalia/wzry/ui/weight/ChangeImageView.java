package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 随滚动进度变化的按钮图标：进度 0 时背景（衬在头图上的底色）完全显示，进度到 1 时背景淡出，
 * 只剩图标留在标题栏上。
 */
public class ChangeImageView extends ImageView implements ProgressListener {

    public ChangeImageView(Context context) {
        super(context);
    }

    public ChangeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setProgress(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        Drawable background = getBackground();
        if (background != null) {
            // The inverse of the tab bar: progress 0.25 gives alpha 191. mutate() keeps shared
            // drawables unaffected.
            background.mutate().setAlpha((int) (255 * (1f - p)));
        }
    }
}
