/*
 * Stores ended-call contacts (name, phone number, time and an optional picture) in the
 * end_call_tab SQLite table and reads them back as MyContacts objects. A single lazily built
 * instance, obtained through getInstance, holds the database helper. Each public method gets the
 * shared handle from openWritableDb before running its statement. Bitmaps are written as PNG byte
 * blobs and decoded again on read. Each method catches its own exceptions, logs them and returns a
 * fallback value instead of throwing.
 */
package com.zendalia.wzry.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.MyContacts;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class EndCallDatabase {
	public static final int MODE_WRITE = 1;
	public static final int MODE_READ = 2;
	/**
	 * Created together with helper in createInstance; both stay null until the first getInstance
	 * call.
	 */
	private static EndCallDatabase instance;
	private static EndCallDbHelper helper;
	private SQLiteDatabase db;
	/**
	 * Counts handle requests. Only the request that raises it from 0 to 1 asks the helper for a
	 * database, and closeDb closes that database when the count falls back to 0.
	 */
	private AtomicInteger openCount = new AtomicInteger();

	private EndCallDatabase() {

	}

	private static synchronized void createInstance() {
		if (instance == null) {
			instance = new EndCallDatabase();
			helper = new EndCallDbHelper(MyApplication.getMyContext());
		}
	}

	/**
	 * Synchronized on the class, as createInstance is, so two threads racing on the first call
	 * still get the same object.
	 */
	public synchronized static EndCallDatabase getInstance() {

		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	private synchronized SQLiteDatabase openWritableDb() {
		// For example, a first call makes the count 1 and opens the database; a second call makes
		// it 2 and returns the cached handle.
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
	public long insert(MyContacts bean) {
		// Stays -1 when bean is null, the handle is null or the insert throws; otherwise it holds
		// the row id from SQLite, which also reports a failed insert as -1.
		long id = -1;
		Logger2.log("调用存入了");
		if (helper != null && bean != null) {
			try {
				Logger2.log("准备了 = " + bean);
				SQLiteDatabase db = openWritableDb();
				ContentValues value = new ContentValues();
				value.put("end_call_name", bean.name);
				value.put("end_call_phone", bean.phone_num);
				value.put("end_call_time", Long.valueOf(bean.ctime));
				// With no icon the image column is left out of the row, so queryAll later reads a
				// null blob and leaves the bean's icon unset.
				if (bean.icon != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bean.icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] appImage = baos.toByteArray();
					value.put("end_call_image", appImage);
				}
				Logger2.log("存入时 = " + bean);
				if (db != null)
					id = db.insert("end_call_tab", null, value);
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
						// A null selection deletes every row; the returned count is only logged.
						int delete = db.delete(
								"end_call_tab", null, null);
						Logger2.log("delete = " + delete);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int deleteByPhone(String phone_num) {
		// Returns the number of rows whose phone column matches exactly, 0 if none match, or -1
		// when the handle is null or the delete throws.
		int state = -1;
		if (helper != null) {
			try {
				SQLiteDatabase db = openWritableDb();
				if (db != null) {
					state = db.delete("end_call_tab",
							"end_call_phone=?",
							new String[] { phone_num });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return state;

	}

	/*
	 * 查询所有结束来电消息
	 */
	public ArrayList<MyContacts> queryAll() {
		ArrayList<MyContacts> bn = new ArrayList<MyContacts>();
		if (helper != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = openWritableDb();
				if (db != null) {
					cursor = db.rawQuery("select * from end_call_tab", null);
					Logger2.log("查询了");
					// An empty table returns null rather than the list, while a null handle
					// returns the empty list, so callers must handle both cases.
					if (cursor != null && cursor.getCount() != 0) {
						Logger2.log("cursor不等于null = " + cursor.getCount());
						while (cursor.moveToNext()) {
							MyContacts bean = new MyContacts();
							bean.name = (cursor.getString(cursor
									.getColumnIndexOrThrow("end_call_name")));
							bean.phone_num = (cursor.getString(cursor
									.getColumnIndexOrThrow("end_call_phone")));
							bean.ctime = (cursor.getLong(cursor
									.getColumnIndexOrThrow("end_call_time")));

							byte[] hotIcon = cursor
									.getBlob(cursor
											.getColumnIndexOrThrow("end_call_image"));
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
				// Runs on every path, including the early returns above, so the cursor is closed
				// either way.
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
					// Loads all rows only to read the cursor's row count, giving 0 for an empty
					// table or any exception.
					cursor = db.rawQuery("select * from end_call_tab", null);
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

	/*
	 * 按号码查询结束来电消息
	 */
	public MyContacts queryByPhone(String phone_num) {
		MyContacts bean = null;
		if (helper != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = openWritableDb();
				if (db != null) {
					cursor = db.query("end_call_tab", null,
							"end_call_phone=?",
							new String[] { phone_num }, null, null, null);
				}
				if (cursor != null && cursor.getCount() != 0) {
					// If several rows share the number, each pass replaces bean, so the last row
					// the cursor yields is the one returned; null means no match.
					while (cursor.moveToNext()) {
						bean = new MyContacts();
						bean.name = (cursor.getString(cursor
								.getColumnIndexOrThrow("end_call_name")));
						bean.phone_num = (cursor.getString(cursor
								.getColumnIndexOrThrow("end_call_phone")));
						bean.ctime = (cursor.getLong(cursor
								.getColumnIndexOrThrow("end_call_time")));
						byte[] hotIcon = cursor
								.getBlob(cursor
										.getColumnIndexOrThrow("end_call_image"));
						Bitmap bitmap = BitmapFactory.decodeByteArray(hotIcon,
								0, hotIcon.length);
						bean.icon = bitmap;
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

		return bean;
	}
}
