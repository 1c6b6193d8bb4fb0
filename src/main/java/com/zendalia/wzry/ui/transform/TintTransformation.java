package com.zendalia.wzry.ui.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 在图片上叠加一层颜色（颜色带透明度时为半透明蒙层）
 */
public class TintTransformation extends BitmapTransformation {

    private int color;

    public TintTransformation(Context context, int color) {
        super(context);
        this.color = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        // The source is drawn first because SRC_ATOP only tints where it already has pixels.
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Transparent areas stay transparent. A translucent colour blends over the image; an
        // opaque one replaces its colours but keeps its shape.
        canvas.drawColor(color, PorterDuff.Mode.SRC_ATOP);
        return result;
    }

    @Override
    public String getId() {
        // The colour is in the id, so each tint is cached separately.
        return "com.zendalia.wzry.ui.transform.TintTransformation(color=" + color + ")";
    }
}
