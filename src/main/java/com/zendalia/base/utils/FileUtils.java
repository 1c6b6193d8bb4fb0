/*
 * Gathers static file helpers: quiet closing of streams and cursors, paths under the external
 * storage root, directory and file creation, byte copying and writing, and reading one key from a
 * properties file in that root. Paths are built in a chain: getDownloadDir calls
 * getExternalStoragePath, which calls isSDCardAvailable, and readProperties reads from the same
 * root. close, writeFile and readProperties log their errors through LogUtils instead of throwing
 * them, while createFile and copyFile pass IOException to the caller.
 */
package com.zendalia.base.utils;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

public class FileUtils {
	public static final String TAG = "FileUtils";
	/**
	 * 运用属性文件存储
	 */
	public static final String WANKA_PROPERTIES = "wanka_properties";
	/**SDCard中自主目录*/
	public static final String ROOT_DIR = "zendalia";
	/**下载目录*/
	public static final String DOWNLOAD_DIR = "download";
	
	/**
	 * Returns true whether the argument is null or closing failed; a failure is only logged.
	 */
	public static boolean close(Closeable closeable){
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				LogUtils.e(TAG, e.getMessage());
			}
		}
		return true;
	}
	
	public static boolean close(Cursor cursor){
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				LogUtils.e(TAG, e.getMessage());
			}
		}
		return true;
	}
	
	public static boolean isEmpty(String str) {
		// Treats null, blank text and the word null in any case as empty, so "  NULL " gives true.
		return str == null || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim());
	}
	
	/**
	 * .判断SDCard是否可用
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 1.获取SDCard路径
	 * 
	 * @return
	 */
	public static String getExternalStoragePath() {
		// Returns an empty string rather than null when storage is not mounted, so callers can
		// trim the result.
		if (!isSDCardAvailable()) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR;
	}

	/**
	 * 2.获得下载目录
	 * 
	 * @return
	 */
	public static String getDownloadDir() {
		StringBuffer sb = new StringBuffer();
		// With storage unmounted the prefix is empty, so on a slash separator the result is
		// "/download".
		sb.append(getExternalStoragePath()).append(File.separator).append(DOWNLOAD_DIR);
		return sb.toString();
	}
	
	/**
	 * 创建文件目录
	 * @param rootDirs
	 * @return
	 */
	public static boolean createDirs(String rootDirs) {
		File file = new File(rootDirs);
		// A path that exists as a plain file also goes to mkdirs, which then returns false.
		if (!file.exists() || !file.isDirectory()) {
			return file.mkdirs();
		}
		return true;
	}
	
	/**
	 * 创建文件
	 * @param file
	 * @return 是否成功
	 * @throws IOException
	 */
	public static boolean createFile(File file) throws IOException{
		if (file.exists() && !file.isDirectory()) {
			return true;
		}
		String parentDir = file.getParent();
		if(createDirs(parentDir)){
			return file.createNewFile();
		}
		return false;
	}
	
	/**
	 * 文件拷贝
	 * @param inputStream
	 * @param newFile 目标文件
	 * @return 是否成功
	 * @throws IOException
	 */
	public static boolean copyFile(InputStream inputStream, File newFile) throws IOException{
		if(inputStream == null){
			return false;
		}
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(newFile, "rw");
			// Seeking to the current length makes the copy append to any existing content instead
			// of overwriting it.
			randomAccessFile.seek(newFile.length());
			int bytes;
			// 读取文件并追加写入目标文件
			byte[] buffer = new byte[1024];
			while ((bytes = inputStream.read(buffer)) > 0) {
				randomAccessFile.write(buffer, 0, bytes);
			}
		} finally {
			close(randomAccessFile);
			close(inputStream);
		}
		return true;
	}
	
	/**
	 * 写文件
	 * @param sourceBytes
	 * @param newFile
	 * @param isAppend 是否追加
	 * @return 是否成功
	 */
	public static boolean writeFile(byte[] sourceBytes, File newFile, boolean isAppend){
		RandomAccessFile randomAccessFile = null;
		boolean success = false;
		try {
			if(newFile.exists()){
				// Without append an existing file is recreated empty, so the seek below lands at
				// 0.
				if(!isAppend){
					newFile.delete();
					newFile.createNewFile();
				}
			}else{
				boolean isSuccess = newFile.createNewFile();
				if(!isSuccess){
					return false;
				}
			}
			if(newFile.canWrite()){
				// Mode rws asks that each write of content and metadata reach storage before the
				// call returns.
				randomAccessFile = new RandomAccessFile(newFile, "rws");
				randomAccessFile.seek(randomAccessFile.length());
				randomAccessFile.write(sourceBytes);
				success = true;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage());
		}finally {
			close(randomAccessFile);
		}
		return success;
	} 
	
	/**
	 * 取Properties值
	 * @param key Properties key
	 * @param defaultValue 如果没有取到使用
	 * @return Properties 值
	 */
	public static String readProperties(String key, String defaultValue) {
		FileInputStream in = null;
		try {
			String destDir = getExternalStoragePath();
			// Returns the default early when storage is unmounted, since there is then no root
			// path to read from.
			if (TextUtils.isEmpty(destDir.trim())) {
				return defaultValue;
			}
			in = new FileInputStream(new File(destDir, WANKA_PROPERTIES));
			Properties properties = new Properties();
			properties.load(in);
			return properties.getProperty(key, defaultValue);
		} catch (Exception e) {
			// A missing file or a failed load is logged as a warning, and the method then returns
			// the default.
			LogUtils.w(TAG, e.getMessage());
		} finally {
			close(in);
		}
		return defaultValue;
	}
	
}
