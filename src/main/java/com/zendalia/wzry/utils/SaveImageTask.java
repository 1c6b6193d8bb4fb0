/*
 * Saves a bitmap as a JPEG off the UI thread and reports the outcome on it. doInBackground writes
 * the first bitmap passed to execute into the Download folder of external storage, named with a
 * millisecond timestamp. It registers the file with the MediaStore and asks the media scanner to
 * index it. onPostExecute then shows the returned message as a toast and calls the optional
 * listener on success.
 */
package com.zendalia.wzry.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.zendalia.wzry.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * AsyncTask是一个抽象类，所以我们想要使用它的话必须创建一个子类去继承它。
 * 在继承时我们可以为AsyncTask类指定三个泛型参数。
 * 1、Params：在执行AsyncTask时需要传入的参数，可用于在后台任务中使用。 2
 * 、Progress：在后台任务执行时，如果要在界面上显示当前的进度，则使用这里指定的泛型作为进度单位。 3
 * 、Result：当任务执行完毕后，如果需要对结果进行返回，则使用这里指定的泛型作为返回值类型。
 */
public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

	private OnSaveListener callback;

	@Override
	protected String doInBackground(Bitmap... bitmap) {
		return saveBitmap(bitmap);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	public void setCallback(OnSaveListener callback) {
		this.callback = callback;
	}

	public interface OnSaveListener {
		void onSaveSuccess();
	}

	protected String saveBitmap(Bitmap... bitmap) {
		try {
			String pictureFolderPath = Environment
					.getExternalStorageDirectory().toString();
			String folder = pictureFolderPath + "/Download";
			File file = new File(folder);
			if (!file.exists())
				file.mkdirs();
			String fileName = new Date().getTime() + ".jpg";
			File myCaptureFile = new File(file.getAbsolutePath(), fileName);
			FileOutputStream bos;
			bos = new FileOutputStream(myCaptureFile);
			bitmap[0].compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			try {
				// insertImage adds a copy of the file to the system image store. If it fails with
				// FileNotFoundException, the saved file is kept and the task still reports
				// success.
				MediaStore.Images.Media.insertImage(MyApplication
						.getMyContext().getContentResolver(), myCaptureFile
						.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			MyApplication.getMyContext().sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://" + myCaptureFile.getAbsolutePath())));
			if (bitmap[0].isRecycled()) {
				bitmap[0].recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "保存失败";
		}
		return "成功保存至相册";
	}

	protected void showResult(String result) {
		ToastUtils.showToast(result);
		// The listener fires only when the message equals the success text returned by saveBitmap,
		// so the two literals must stay identical.
		if (result.equals("成功保存至相册") && callback != null) {
			callback.onSaveSuccess();
		}
	}
}
