package com.zendalia.wzry.ui.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 模糊效果（背景图），radius为模糊半径（像素）。
 * 用两遍横竖方向的均值模糊近似高斯模糊，不依赖RenderScript。
 */
public class BlurTransformation extends BitmapTransformation {

    private int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // The output keeps the source size; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // One int per pixel: a 1000x1000 image needs about 4 MB here and the same again for temp.
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] temp = new int[pixels.length];
            // Each round blurs horizontally into temp, then vertically back into pixels; two
            // rounds approximate a Gaussian. Radius 0 or less copies the image unchanged.
            for (int i = 0; i < 2; i++) {
                blurPass(pixels, temp, width, height, radius, true);
                blurPass(temp, pixels, width, height, radius, false);
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 一个方向的均值模糊：每个像素取前后radius个像素的平均值，边缘重复边缘像素
     */
    private static void blurPass(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        // Window length; r = 3 averages 7 pixels.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Prime the running sums with the window centred on index 0, repeating the edge pixel
            // for indexes below 0.
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                // The unsigned shift keeps alpha in 0..255; a signed shift would go negative for
                // alpha of 128 or more.
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Write the average, then slide the window one step: drop the pixel at i - r and
                // add the one at i + r + 1.
                dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        if (index < 0) {
            return 0;
        }
        if (index >= length) {
            return length - 1;
        }
        return index;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so Glide caches each radius separately.
        return "com.zendalia.wzry.ui.transform.BlurTransformation(radius=" + radius + ")";
    }
}
