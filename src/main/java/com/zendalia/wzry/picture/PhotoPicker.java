package com.zendalia.wzry.picture;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zendalia.wzry.content.ThreadPoolManager;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 从系统相册（可选相机）选取图片。选中的图片复制到应用缓存目录，结果以本地路径的 PhotoInfo 回调。
 * 结果经由一个不可见的 Fragment 接收，调用方不用转发 onActivityResult。
 */
public class PhotoPicker {

    /**
     * Used as the request code of the picker launch and passed back as reqCode in every callback.
     */
    public static final int REQUEST_CODE_PICK = 0x5101;

    private static final String FRAGMENT_TAG = "photo_picker_fragment";

    /** 裁剪（头像）时输出的正方形边长 */
    private static final int CROP_SIZE = 480;

    private boolean showCamera;

    public PhotoPicker() {
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * @param maxCount 最多可选几张
     * @param crop     为 true 时只取一张，并裁成居中的正方形（头像用）
     */
    public void startPick(Activity activity, int maxCount, boolean crop, PhotoPickCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        if (maxCount <= 0) {
            callback.onPickFailed(REQUEST_CODE_PICK, "已达到可选图片上限");
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        Fragment old = fm.findFragmentByTag(FRAGMENT_TAG);
        if (old != null) {
            // Removes a fragment left by an earlier pick, so only the newest pick can receive a
            // result.
            fm.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        PickFragment fragment = new PickFragment();
        // Crop always means a single image, whatever maxCount is.
        fragment.maxCount = crop ? 1 : maxCount;
        fragment.crop = crop;
        fragment.showCamera = showCamera;
        fragment.callback = callback;
        // The fragment has no view and does all its work in onCreate. commitAllowingStateLoss lets
        // a pick start even after the activity has saved its state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public interface PhotoPickCallback {

        void onPhotosPicked(int reqCode, List<PhotoInfo> resultList);

        void onPickFailed(int reqCode, String errMsg);
    }

    /**
     * 发起选图并接收结果，收到后把自己移除。
     */
    public static class PickFragment extends Fragment {

        int maxCount = 1;
        boolean crop;
        boolean showCamera;
        PhotoPickCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // 进程重建后回调已丢失，不再重复打开相册
                return;
            }
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection is requested only when more than one image is allowed. The result
            // is still capped to maxCount below, because a picker may return more.
            if (maxCount > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            Intent intent = pick;
            if (showCamera) {
                // The camera appears as an extra entry in a chooser. Because no output file is
                // given, a camera result comes back as a thumbnail in the "data" extra.
                intent = Intent.createChooser(pick, "选择图片");
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            }
            try {
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult and the caller has nothing to forward.
                startActivityForResult(intent, REQUEST_CODE_PICK);
            } catch (Exception e) {
                e.printStackTrace();
                fail("没有可用的相册应用");
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE_PICK) {
                return;
            }
            // A cancel and a missing result intent are both reported through onPickFailed.
            if (resultCode != Activity.RESULT_OK || data == null) {
                fail("取消了选择");
                return;
            }
            final List<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Items beyond maxCount are dropped without notice.
                for (int i = 0; i < clipData.getItemCount() && uris.size() < maxCount; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        uris.add(uri);
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // 相机未指定输出文件时只返回一张缩略图
            Bitmap thumb = null;
            // The thumbnail is used only when no URI came back.
            if (uris.isEmpty() && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                thumb = (Bitmap) data.getExtras().get("data");
            }
            if (uris.isEmpty() && thumb == null) {
                fail("没有取到图片");
                return;
            }
            // The application context is used because the copying runs on a pool thread and may
            // outlive the activity.
            final Context context = getActivity().getApplicationContext();
            final Bitmap cameraBitmap = thumb;
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final List<PhotoInfo> result = new ArrayList<>();
                    File dir = new File(context.getCacheDir(), "photo_picker");
                    dir.mkdirs();
                    // All files from one pick share one timestamp. The index suffix keeps them
                    // apart, for example pick_<now>_0.jpg and pick_<now>_1.jpg.
                    long now = System.currentTimeMillis();
                    if (cameraBitmap != null) {
                        File out = new File(dir, "pick_" + now + ".jpg");
                        if (saveBitmap(crop ? cropSquare(cameraBitmap) : cameraBitmap, out)) {
                            result.add(new PhotoInfo(out.getAbsolutePath()));
                        }
                    }
                    for (int i = 0; i < uris.size(); i++) {
                        File out = new File(dir, "pick_" + now + "_" + i + ".jpg");
                        // An image that fails to copy is skipped. The pick counts as a failure
                        // only when every image failed.
                        if (copyImage(context, uris.get(i), out, crop)) {
                            result.add(new PhotoInfo(out.getAbsolutePath()));
                        }
                    }
                    CommonUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.isEmpty()) {
                                fail("图片读取失败");
                            } else {
                                if (callback != null) {
                                    callback.onPhotosPicked(REQUEST_CODE_PICK, result);
                                }
                                removeSelf();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Reports the failure and removes the fragment, so each pick gets at most one callback. A
         * fragment recreated from saved state reports nothing.
         */
        private void fail(String msg) {
            Logger2.logError("选取照片失败 = " + msg);
            if (callback != null) {
                callback.onPickFailed(REQUEST_CODE_PICK, msg);
            }
            removeSelf();
        }

        private void removeSelf() {
            // Cleared first so nothing later can report this pick a second time.
            callback = null;
            // Null once the fragment is detached; nothing is left to remove then.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        private static boolean copyImage(Context context, Uri uri, File out, boolean crop) {
            InputStream in = null;
            OutputStream os = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return false;
                }
                // Crop decodes the whole image into memory and re-encodes it. Without crop, the
                // original bytes are copied unchanged and keep their format, even though the file
                // name ends in .jpg.
                if (crop) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    return bitmap != null && saveBitmap(cropSquare(bitmap), out);
                }
                os = new FileOutputStream(out);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Also returned for a URI that cannot be opened or read.
                return false;
            } finally {
                try {
                    if (in != null) in.close();
                    if (os != null) os.close();
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * 取居中的正方形，再缩到不超过 CROP_SIZE
         */
        private static Bitmap cropSquare(Bitmap src) {
            // Example: a 1200x800 image gives the 800x800 square at x=200, y=0, which is then
            // scaled to 480x480. A square of 480 or smaller keeps its size.
            int size = Math.min(src.getWidth(), src.getHeight());
            int x = (src.getWidth() - size) / 2;
            int y = (src.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(src, x, y, size, size);
            if (size > CROP_SIZE) {
                square = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
            }
            return square;
        }

        private static boolean saveBitmap(Bitmap bitmap, File out) {
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(out);
                // JPEG at quality 90. Returns false when encoding fails, so the caller skips the
                // file.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (os != null) os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
