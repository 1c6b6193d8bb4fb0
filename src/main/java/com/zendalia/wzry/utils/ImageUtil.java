package com.zendalia.wzry.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片缩到不超过指定边长，存成JPEG到缓存目录（发帖时上传这些文件）
 */
public class ImageUtil {

    private static volatile ImageUtil instance;

    private final Context context;

    private ImageUtil(Context context) {
        // The application context is stored, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on a volatile field. Only the context from the first call is kept.
     */
    public static ImageUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageUtil.class) {
                if (instance == null) {
                    instance = new ImageUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 存图：长边大于maxSize时等比缩小，文件名取原地址的md5，存好后回调文件路径
     */
    public void saveBitmap(Bitmap bitmap, String source, int maxSize, SaveCallback callback) {
        // Scaling and compression run on the caller's thread.
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > maxSize) {
            // For example, 4000x3000 with maxSize 1000 gives scale 0.25 and a 1000x750 bitmap.
            float scale = (float) maxSize / longSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // The same source always maps to the same file name, so saving it again overwrites the
        // earlier file.
        File file = new File(context.getCacheDir(), CommonUtils.md5(source) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onSaved(file.getAbsolutePath());
    }

    public interface SaveCallback {
        void onSaved(String path);
    }
}
