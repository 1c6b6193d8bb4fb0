package com.zendalia.ssp.base.core.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.task2.ThreadPools;
import com.zendalia.ssp.base.device.AppContext2;
import com.zendalia.ssp.base.device.Logger2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告图片的下载与解码
 */
public final class ImageLoader {

	private static final int TIMEOUT = 10000;

	private ImageLoader() {
	}

	/**
	 * 同步下载，失败时返回 null。不要在主线程调用
	 */
	public static byte[] getByteArray(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		byte[] data = null;
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url.trim()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			// Any 3xx or error status yields null without reading the body.
			if (code >= 300) {
				Logger2.warn("图片下载失败 httpCode : " + code + "  url : " + url);
			} else {
				in = connection.getInputStream();
				data = SspDeviceUtils.readStream(in);
			}
		} catch (Exception e) {
			Logger2.error("图片下载失败 : " + url);
			Logger2.debug(e);
		} finally {
			SspDeviceUtils.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return data;
	}

	/**
	 * 同步下载并解码，失败时返回 null。不要在主线程调用
	 */
	public static Bitmap loadBitmap(String url) {
		// No view is passed, so the image is always decoded at full size.
		return decodeBitmap(null, getByteArray(url));
	}

	/**
	 * 解码图片数据；view 已有尺寸时按其尺寸缩小采样。无法解码时返回 null
	 */
	public static Bitmap decodeBitmap(View view, byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Doubles the sample size while the halved image still covers the view on both axes. A
			// 1000×800 image for a 200×150 view stops at 4, decoding 250×200.
			options.inSampleSize = 1;
			if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
				options.inJustDecodeBounds = true;
				// If the data cannot be decoded, outWidth is -1, the loop does not run and the
				// final decode returns null.
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				while (options.outWidth / (options.inSampleSize * 2) >= view.getWidth()
						&& options.outHeight / (options.inSampleSize * 2) >= view.getHeight()) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
			}
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			Logger2.error("图片解码内存不足");
		} catch (Exception e) {
			Logger2.error("图片解码失败");
			Logger2.debug(e);
		}
		return bitmap;
	}

	/**
	 * 后台下载后在主线程显示：ImageView 设置图片，其他 View 设置背景
	 */
	public static void display(final View view, final String url) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		ThreadPools.getPool().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				// On failure the view keeps whatever it showed before.
				if (bitmap == null) {
					return;
				}
				AppContext2.postToMainThread(new Runnable() {
					@Override
					public void run() {
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bitmap);
						} else {
							view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
						}
					}
				});
			}
		});
	}
}
