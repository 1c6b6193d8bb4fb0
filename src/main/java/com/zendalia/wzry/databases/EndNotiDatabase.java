/*
 * Keeps ended notifications in the SQLite table named by EndNotiOpenHelper, using that class's
 * column constants for each read and write: title, text, package name, time and an optional icon.
 * It follows the same single-instance pattern: getInstance builds the object and helper once, and
 * each operation gets the shared handle from openWritableDb. Icons go in as PNG blobs and come
 * back as Bitmaps. Errors are caught, logged and turned into fallback return values. It also keeps
 * a list of data-change listeners that callers register and unregister.
 */
package com.zendalia.wzry.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.EndNotificationBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class EndNotiDatabase {

	public static final int MODE_WRITE = 1;
	public static final int MODE_READ = 2;
	private static EndNotiDatabase instance;
	private static EndNotiOpenHelper helper;

	private SQLiteDatabase db;
	private AtomicInteger openCount = new AtomicInteger();
	private ArrayList<VideoDatabaseManager.DataChangeListener> listeners = new ArrayList<VideoDatabaseManager.DataChangeListener>();

	private EndNotiDatabase() {

	}

	public void addListener(VideoDatabaseManager.DataChangeListener listener) {
		// contains compares with equals, so a listener already present is not added again and the
		// list holds each one at most once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(VideoDatabaseManager.DataChangeListener listener) {
		// remove(Object) drops the first equal entry, which is the only one because addListener
		// rejects duplicates.
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new EndNotiDatabase();
			helper = new EndNotiOpenHelper(MyApplication.getMyContext());
		}
	}

	public synchronized static EndNotiDatabase getInstance() {

		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	private synchronized SQLiteDatabase openWritableDb() {
		// Same counting as the call table: the first request opens the database through the
		// helper, and later ones reuse db until closeDb brings the count back to zero.
		if (openCount.incrementAndGet() == 1) {
			db = helper.getWritableDatabase();
		}

		return db;
	}

	private synchronized SQLiteDatabase openReadableDb() {

		if (openCount.incrementAndGet() == 1) {
			db = helper.getReadableDatabase();
		}
		return db;
	}

	private synchronized void closeDb() {
		if (openCount.decrementAndGet() == 0) {
			db.close();
		}
	}

	/*
	 * 存入
	 */
	public long insert(EndNotificationBean bean) {
		// -1 signals failure: a null bean, a null handle, an exception while compressing or
		// inserting, or SQLite's own -1.
		long id = -1;
		Logger2.log("调用存入了");
		if (helper != null && bean != null) {
			try {
				Logger2.log("准备了 = " + bean);
				SQLiteDatabase db = openWritableDb();
				ContentValues value = new ContentValues();
				value.put(EndNotiOpenHelper.COL_NAME, bean.name);
				value.put(EndNotiOpenHelper.COL_CONTENT, bean.content1);
				value.put(EndNotiOpenHelper.COL_PACKNAME, bean.packName);
				value.put(EndNotiOpenHelper.COL_TIME, Long.valueOf(bean.ctime));
				if (bean.icon != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The icon is compressed into memory as PNG with quality 50, and the bytes go
					// into the BLOB column.
					bean.icon.compress(Bitmap.CompressFormat.PNG, 50, baos);
					byte[] appImage = baos.toByteArray();
					value.put(EndNotiOpenHelper.COL_IMAGE, appImage);
				}
				Logger2.log("存入时 = " + bean);
				if (db != null)
					id = db.insert(EndNotiOpenHelper.TABLE_NAME, null, value);
				Logger2.log("存入成功 = " + id);
			} catch (Exception e) {
				Logger2.log("存入出错 = " + e.getMessage());
				e.printStackTrace();
			}
		}
		return id;
	}

	/*
	 * 删除所有
	 */
	public void deleteAll() {
		if (helper != null) {
			try {
				SQLiteDatabase db = openWritableDb();
				if (db != null) {
					if (db.isOpen()) {
						// A null where clause removes every row; unlike EndCallDatabase, the
						// deleted count is not read.
						db.delete(EndNotiOpenHelper.TABLE_NAME,
								null, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 查询所有结束通知消息
	 */
	public ArrayList<EndNotificationBean> queryAll() {
		ArrayList<EndNotificationBean> bn = new ArrayList<EndNotificationBean>();
		if (helper != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = openWritableDb();
				if (db != null) {
					cursor = db.rawQuery("select * from "
							+ EndNotiOpenHelper.TABLE_NAME, null);
					Logger2.log("查询了");
					// As in the call table, an empty result returns null while a null handle
					// returns an empty list, so callers see two different empty cases.
					if (cursor != null && cursor.getCount() != 0) {
						Logger2.log("cursor不等于null = " + cursor.getCount());
						while (cursor.moveToNext()) {
							EndNotificationBean bean = new EndNotificationBean();
							bean.name = (cursor.getString(cursor
									.getColumnIndexOrThrow(EndNotiOpenHelper.COL_NAME)));
							bean.content1 = (cursor.getString(cursor
									.getColumnIndexOrThrow(EndNotiOpenHelper.COL_CONTENT)));
							bean.packName = (cursor.getString(cursor
									.getColumnIndexOrThrow(EndNotiOpenHelper.COL_PACKNAME)));
							bean.ctime = (cursor.getLong(cursor
									.getColumnIndexOrThrow(EndNotiOpenHelper.COL_TIME)));

							byte[] hotIcon = cursor
									.getBlob(cursor
											.getColumnIndexOrThrow(EndNotiOpenHelper.COL_IMAGE));
							// Rows inserted without an icon have a null blob, so their bean keeps
							// icon null and nothing is decoded.
							if (hotIcon != null) {
								Bitmap bitmap = BitmapFactory.decodeByteArray(
										hotIcon, 0, hotIcon.length);
								bean.icon = bitmap;
							}
							bn.add(bean);
						}
					} else {
						return null;
					}
				} else {
					return bn;
				}
			} catch (Exception e) {
				Logger2.log("取出出错 = " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return bn;
	}

	public int count() {
		int count = 0;
		Cursor cursor = null;
		if (helper != null) {
			try {
				SQLiteDatabase db = openWritableDb();
				if (db != null) {
					cursor = db.rawQuery("select * from "
							+ EndNotiOpenHelper.TABLE_NAME, null);
					// Row count of a full select; 0 for an empty table, a null handle or an error.
					if (cursor != null && cursor.getCount() != 0) {
						count = cursor.getCount();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return count;
	}

	/**
	 * Callback that receives a total count and a new count as ints.
	 */
	public interface OnChangeListener {
		public void onChanged(int totalCount, int newCount);
	}
}
