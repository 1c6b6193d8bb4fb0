package com.zendalia.wzry.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.content.request.RequestListener;
import com.zendalia.wzry.content.request.RequestTask;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.framework.base.LaunchMode;
import com.zendalia.wzry.framework.base.ReqType;
import com.zendalia.wzry.framework.base.net.NetTask;
import com.zendalia.wzry.utils.ApiUrls;
import com.zendalia.wzry.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 上传图片（评论配图、头像）。以multipart/form-data提交到ApiUrls.uploadImageUrl，每张图一个"file"字段。
 * 接口返回 {"error_code":0,"img":["图片地址",...]}，顺序与上传的文件一致。结果在主线程回调。
 */
public class ImageUploader {

    private static volatile ImageUploader instance;

    private Context context;

    private ImageUploader(Context context) {
        // Only the application context is kept. The first caller's context is used, and later ones
        // are ignored.
        this.context = context.getApplicationContext();
    }

    public static ImageUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 上传多张本地图片，paths为文件路径
     */
    public void uploadImages(ArrayList<String> paths, UploadCallback callback) {
        ArrayList<File> files = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                // Null and empty paths are skipped. Whether the files exist is not checked here.
                if (!TextUtils.isEmpty(path)) {
                    files.add(new File(path));
                }
            }
        }
        upload(files, callback);
    }

    /**
     * 上传一个文件（头像）
     */
    public void uploadFile(File file, UploadCallback callback) {
        ArrayList<File> files = new ArrayList<>();
        if (file != null) {
            files.add(file);
        }
        upload(files, callback);
    }

    private void upload(final ArrayList<File> files, final UploadCallback callback) {
        // With nothing to send, onUploadFailed is still delivered on the main thread and no
        // request is made.
        if (files.isEmpty()) {
            notifyFailed(callback);
            return;
        }
        final String url = String.format(ApiUrls.uploadImageUrl, UserManager.getInstance().getLoginToken());
        // newTask is overridden so this request sends the multipart UploadTask.
        RequestTask task = new RequestTask(true, url) {
            @Override
            protected NetTask newTask() {
                return new UploadTask(context, url, files);
            }
        };
        task.setListener(new RequestListener() {
            @Override
            public void onReuestSuccess(int tag, String response) {
                Logger2.log("图片上传返回 = " + response);
                final ArrayList<String> urls = new ArrayList<>();
                int errorCode = -1;
                try {
                    JSONObject object = new JSONObject(response);
                    errorCode = object.optInt("error_code", -1);
                    JSONArray array = object.optJSONArray("img");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            urls.add(array.getString(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs code 0 and at least one address. The count is not compared with
                // the files sent.
                if (errorCode == 0 && !urls.isEmpty()) {
                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onUploadSuccess(urls);
                            }
                        }
                    });
                } else {
                    notifyFailed(callback);
                }
            }

            @Override
            public void onReuestError(int tag, String error) {
                Logger2.log("图片上传失败 = " + error);
                notifyFailed(callback);
            }
        });
        task.process();
    }

    private void notifyFailed(final UploadCallback callback) {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadFailed();
                }
            }
        });
    }

    /**
     * multipart/form-data 的上传请求
     */
    private static class UploadTask extends NetTask {
        private static final String BOUNDARY = "----WzryImageBoundary";
        private final String url;
        private final ArrayList<File> files;

        UploadTask(Context context, String url, ArrayList<File> files) {
            super(context, false);
            this.url = url;
            this.files = files;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected ReqType getReqType() {
            return ReqType.Post;
        }

        @Override
        protected void onAddHeaders(HttpURLConnection conn) {
            // This boundary must be the same one written around every part in getEntity.
            conn.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        }

        @Override
        protected void getEntity(OutputStream os) {
            try {
                for (File file : files) {
                    // Each part opens with "--" plus the boundary and a blank line before the raw
                    // bytes. Every part uses the field name "file".
                    String head = "--" + BOUNDARY + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: " + contentType(file.getName()) + "\r\n\r\n";
                    os.write(head.getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        // Files are copied 8 KB at a time rather than read whole.
                        while ((len = in.read(buffer)) > 0) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    // CRLF closes each part before the next boundary.
                    os.write("\r\n".getBytes("UTF-8"));
                }
                // The closing boundary ends with "--". Without it the body is incomplete.
                os.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static String contentType(String name) {
            // The type is chosen by lowercased extension, so "A.PNG" gives image/png. Any other
            // name, including .webp or none, is labeled image/jpeg.
            String lower = name.toLowerCase();
            if (lower.endsWith(".png")) {
                return "image/png";
            }
            if (lower.endsWith(".gif")) {
                return "image/gif";
            }
            return "image/jpeg";
        }

        @Override
        public String getName() {
            return "ImageUploadTask" + url;
        }

        @Override
        public LaunchMode getLaunchMode() {
            return LaunchMode.addnew;
        }
    }

    public interface UploadCallback {
        void onUploadSuccess(ArrayList<String> urls);

        void onUploadFailed();
    }
}
