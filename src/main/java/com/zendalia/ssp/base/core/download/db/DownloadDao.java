/*
 * Persists download items and install-failure counts in the SQLite file created by
 * DownloadDbHelper. One process-wide instance is kept. Every operation opens the database through
 * a reference count and releases it afterwards, so the connection closes only when the last holder
 * lets go. Items are keyed by download URL: save replaces the whole row, update and clearTracker
 * rewrite selected columns, delete removes the row and the saved file, and loadAll first purges
 * expired rows. Failures are counted per app name and package, and popInstallFailures turns them
 * into a JSON report and empties the table.
 */
package com.zendalia.ssp.base.core.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.ssp.base.SspDeviceUtils;
import com.zendalia.ssp.base.core.download.model.DownloadItem;
import com.zendalia.ssp.base.device.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONStringer;

public final class DownloadDao {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static DownloadDao instance;
	/**
	 * Shared handle, valid only while refCount is above zero.
	 */
	private SQLiteDatabase database;
	private SQLiteOpenHelper dbHelper;
	/**
	 * Number of callers currently holding the database open.
	 */
	private AtomicInteger refCount = new AtomicInteger();

	private DownloadDao(Context context) {
		dbHelper = new DownloadDbHelper(context);
	}

	/**
	 * 获取单例
	 */
	public final synchronized static DownloadDao getInstance(Context context) {
		// Only the first call's Context is used to build the helper; contexts passed later are
		// ignored.
		if (instance == null) {
			instance = new DownloadDao(context);
		}
		return instance;
	}

	/**
	 * DB中insert or replace download item
	 */
	public final synchronized void save(DownloadItem downloadItem) throws Exception {
		SQLiteDatabase db = openDatabase();
		// REPLACE drops any row with the same down_url key and inserts a fresh one, so every
		// column is overwritten. start_time is reset to now, which restarts the expiry clock
		// checked in loadAll. Exceptions from execSQL propagate to the caller.
		db.execSQL("REPLACE INTO download_info(name , size , desc , down_url , downloaded_tracker , installed_tracker , open_tracker , click_tracker , deep_link_tracker , deep_link_path , down_path , file_state , download_expiration_time , start_time , net_type , e_tag) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { downloadItem.getName(), downloadItem.getCurrentFileSize(), downloadItem.getDescription(),
						downloadItem.getDownLoadUrl(), downloadItem.getDownloadedTracker(), downloadItem.getInstalledTracker(),
						downloadItem.getOpenTracker(), downloadItem.getClickTracker(), downloadItem.getDeepLinkTracker(),
						downloadItem.getDeepLinkPath(), downloadItem.getSavePath(), downloadItem.getCurrentState(), downloadItem.getExpirationTime(),
						System.currentTimeMillis(), downloadItem.getNetType(), downloadItem.getETag() });
		releaseDatabase();
	}

	/**
	 * 获取所有download item
	 */
	public final synchronized ArrayList<DownloadItem> loadAll() {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.beginTransaction();
			// 根据超时时间删除任务
			db.delete("download_info", " ? - start_time > download_expiration_time",
					new String[] { "" + System.currentTimeMillis() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failed purge is only printed; loading continues either way.
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				releaseDatabase();
			}
		}

		ArrayList<DownloadItem> downloadItems = new ArrayList<DownloadItem>();
		Cursor cursor = null;
		try {
			// The purge and the read each use their own open/release pair.
			db = openDatabase();
			// Local size, package name, builder and observer are not stored, so loaded items start
			// with local size 0 and those fields at their defaults.
			cursor = db.query("download_info",
					new String[] { "desc", "size", "down_path", "down_url", "e_tag", "file_state",
							"download_expiration_time", "name", "downloaded_tracker", "open_tracker", "installed_tracker",
							"click_tracker", "deep_link_tracker", "deep_link_path", "net_type" },
					null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					DownloadItem downloadItem = new DownloadItem();
					downloadItem.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
					downloadItem.setCurrentFileSize(cursor.getInt(cursor.getColumnIndex("size")));
					downloadItem.setSavePath(cursor.getString(cursor.getColumnIndex("down_path")));
					downloadItem.setDownLoadUrl(cursor.getString(cursor.getColumnIndex("down_url")));
					downloadItem.setETag(cursor.getString(cursor.getColumnIndex("e_tag")));
					downloadItem.setCurrentState(cursor.getInt(cursor.getColumnIndex("file_state")));
					downloadItem.setExpirationTime(cursor.getInt(cursor.getColumnIndex("download_expiration_time")));
					downloadItem.setName(cursor.getString(cursor.getColumnIndex("name")));
					downloadItem.setDownloadedTracker(cursor.getString(cursor.getColumnIndex("downloaded_tracker")));
					downloadItem.setOpenTracker(cursor.getString(cursor.getColumnIndex("open_tracker")));
					downloadItem.setDeepLinkTracker(cursor.getString(cursor.getColumnIndex("deep_link_tracker")));
					downloadItem.setDeepLinkPath(cursor.getString(cursor.getColumnIndex("deep_link_path")));
					downloadItem.setInstalledTracker(cursor.getString(cursor.getColumnIndex("installed_tracker")));
					downloadItem.setClickTracker(cursor.getString(cursor.getColumnIndex("click_tracker")));
					downloadItem.setNetType(cursor.getInt(cursor.getColumnIndex("net_type")));
					downloadItems.add(downloadItem);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A read error is printed and the items gathered so far are still returned.
			e.printStackTrace();
		} finally {
			SspDeviceUtils.closeQuietly(cursor);
			releaseDatabase();
		}

		return downloadItems;
	}

	/**
	 * 从db中删除item
	 */
	public final synchronized void delete(DownloadItem downloadItem) {
		if (downloadItem == null) {
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.beginTransaction();
			// Only the row with this exact URL is affected; if there is none, nothing is deleted.
			db.delete("download_info", "down_url = ? ", new String[] {downloadItem.getDownLoadUrl() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				releaseDatabase();
			}
		}

		// delete the downloaded file
		File file = new File(downloadItem.getSavePath());
		// The saved file is removed whether or not the row deletion succeeded; a failed delete is
		// only logged.
		if (file.exists()) {
           if(file.delete()) {
           	Logger2.info("安装包成功删除");
           }else {
           	Logger2.info("安装包删除失败");
           }
		}
	}

	/**
	 * Rewrites trackers, tag, total size and network type of the row with this URL; nothing is
	 * inserted when no row matches.
	 */
	public final synchronized void update(DownloadItem downloadItem) {
		if (downloadItem == null) {
			return;
		}

		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.beginTransaction();
			ContentValues contentValues = new ContentValues();
			contentValues.put("downloaded_tracker", downloadItem.getDownloadedTracker());
			contentValues.put("installed_tracker", downloadItem.getInstalledTracker());
			contentValues.put("open_tracker", downloadItem.getOpenTracker());
			contentValues.put("deep_link_tracker", downloadItem.getDeepLinkTracker());
			contentValues.put("deep_link_path", downloadItem.getDeepLinkPath());
			contentValues.put("click_tracker", downloadItem.getClickTracker());
			// file_state is written only for states 5 and 6; any other value leaves the stored
			// state as it was.
			if (downloadItem.getCurrentState() == 6
					|| downloadItem.getCurrentState() == 5) {
				contentValues.put("file_state", downloadItem.getCurrentState());
			}
			contentValues.put("e_tag", downloadItem.getETag());
			contentValues.put("size", downloadItem.getCurrentFileSize());
			contentValues.put("net_type", downloadItem.getNetType());

			db.update("download_info", contentValues, "down_url = ? ",new String[] { downloadItem.getDownLoadUrl() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				releaseDatabase();
			}
		}
	}

	/**
	 * Blanks one tracker on both the item and its row; key is used directly as the column name.
	 */
	public final void clearTracker(DownloadItem downloadItem, String key) {
		if (downloadItem != null) {
			// A key matching no case changes no field on the item.
			switch (key) {
			case "downloaded_tracker":
				downloadItem.setDownloadedTracker("");
				break;
			case "installed_tracker":
				downloadItem.setInstalledTracker("");
				break;
			case "open_tracker":
				downloadItem.setOpenTracker("");
				break;
			case "deep_link_tracker":
				downloadItem.setDeepLinkTracker("");
				break;
			case "click_tracker":
				downloadItem.setClickTracker("");
				break;
		}

			SQLiteDatabase db = null;
			try {
				db = openDatabase();
				db.beginTransaction();
				ContentValues contentValues = new ContentValues();
				contentValues.put(key, "");
				db.update("download_info", contentValues, "down_url = ? ", new String[]{downloadItem.getDownLoadUrl()});
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					if (db.inTransaction()) {
						db.endTransaction();
					}
					releaseDatabase();
				}
			}
		}
	}

	public final void recordInstallFailure(String appName,String appPackageName) throws Exception {
		SQLiteDatabase db = openDatabase();
		// 记录不存在时先插入，再将失败次数加一
		db.execSQL("INSERT OR IGNORE INTO install_failed_table_name(app_name , app_package_name , count ) VALUES (?,?,0)",new Object[]{appName,appPackageName});
		db.execSQL("UPDATE install_failed_table_name SET count = count + 1 WHERE app_name = ? AND app_package_name = ?",new Object[]{appName,appPackageName});
		releaseDatabase();
	}
    
	/**
	 * From rows with counts 2 and 3 this builds {"apps":[...],"count":5,"ero_code":-10}. It
	 * returns "" when the query gives no cursor and null when the table is empty.
	 */
	public final String popInstallFailures() {
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.query("install_failed_table_name", new String[]{"app_name","app_package_name","count"}, null, null, null, null, null);
		if(cursor == null){
			return "";
		}
	    int count = 0;
		String result = null;
		JSONStringer stringer = null;
		try {
			if(cursor.moveToFirst()){
				stringer = new JSONStringer();
				stringer.object();
				// Each JSONStringer call returns the same builder, so endArray on appsArray closes
				// the array opened here.
				JSONStringer appsArray = stringer.key("apps").array();
				do {
					stringer = stringer.object().key("app_name").value(cursor.getString(cursor.getColumnIndex("app_name")))
							.key("app_package_name").value(cursor.getString(cursor.getColumnIndex("app_package_name")))
							.key("count").value(cursor.getInt(cursor.getColumnIndex("count")))
							.endObject();
					count += cursor.getInt(cursor.getColumnIndex("count"));
				} while (cursor.moveToNext());
				appsArray.endArray();
				stringer.key("count").value(count).key("ero_code").value(-10L);
				stringer.endObject();
				// Rows are cleared only after all of them are in the JSON; a JSONException skips
				// the delete.
				db.delete("install_failed_table_name", null, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			SspDeviceUtils.closeQuietly(cursor);
			releaseDatabase();
		}
		if(stringer != null){
			result = stringer.toString();
		}
		return result;
	}

	// 引用计数，首次引用时打开数据库
	private synchronized SQLiteDatabase openDatabase() {
		// Only the step from 0 to 1 fetches a writable database; callers that open it while it is
		// already held share that handle.
		if(refCount.incrementAndGet() == 1) {
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}
	
	// 引用计数归零时关闭数据库
	private synchronized void releaseDatabase() {
		// The database closes when the count returns to 0; each openDatabase needs exactly one
		// matching releaseDatabase, or the count drifts.
		if(refCount.decrementAndGet() == 0) {
			if(database != null) {
				database.close();
			}
		}
	}
}
