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

/**
 * 来电拦截的白名单（white_list_tab），增删后通知监听者
 */
public class WhiteListDao {
	public static final int ACTION_INSERT = 1;
	public static final int ACTION_DELETE = 2;

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static WhiteListDao instance;
	private WhiteListDatabaseHelper helper;
	private ArrayList<OnDataChangeListener> listeners = new ArrayList<OnDataChangeListener>();

	private WhiteListDao() {
		helper = new WhiteListDatabaseHelper(MyApplication.getMyContext());
	}

	public static synchronized WhiteListDao getInstance() {
		if (instance == null) {
			instance = new WhiteListDao();
		}
		return instance;
	}

	public void addListener(OnDataChangeListener listener) {
		// Null and duplicate listeners are ignored, so each listener gets one callback per change.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(OnDataChangeListener listener) {
		listeners.remove(listener);
	}

	private void notifyChanged(int type, int count) {
		// Iterates over a copy, so a listener may add or remove listeners inside onDataChanged
		// without a ConcurrentModificationException.
		ArrayList<OnDataChangeListener> copy = new ArrayList<OnDataChangeListener>(listeners);
		for (OnDataChangeListener listener : copy) {
			listener.onDataChanged(type, count);
		}
	}

	/**
	 * 加入白名单
	 */
	public long insertContact(MyContacts bean) {
		// -1 is both the result for a null bean and the value SQLiteDatabase.insert returns on
		// failure, so callers check a single value.
		long id = -1;
		if (bean == null) {
			return id;
		}
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put(WhiteListDatabaseHelper.COL_NAME, bean.name);
			value.put(WhiteListDatabaseHelper.COL_PHONE, bean.phone_num);
			// A ctime of zero or below is replaced with the current time in milliseconds.
			value.put(WhiteListDatabaseHelper.COL_TIME, bean.ctime > 0 ? bean.ctime : System.currentTimeMillis());
			// Without an icon the image column is left unset. readContact then reads null and
			// bean.icon stays null.
			if (bean.icon != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect.
				bean.icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
				value.put(WhiteListDatabaseHelper.COL_IMAGE, baos.toByteArray());
			}
			id = db.insert(WhiteListDatabaseHelper.TABLE_NAME, null, value);
			Logger2.log("白名单存入 = " + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Listeners hear only about a row that was actually inserted. An exception keeps id at -1.
		if (id != -1) {
			notifyChanged(ACTION_INSERT, 1);
		}
		return id;
	}

	/**
	 * 清空白名单
	 */
	public void deleteAll() {
		int count = 0;
		try {
			count = helper.getWritableDatabase().delete(WhiteListDatabaseHelper.TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Emptying a table that is already empty sends no notification.
		if (count > 0) {
			notifyChanged(ACTION_DELETE, count);
		}
	}

	/**
	 * 按号码移出白名单
	 */
	public int deleteByPhone(String phone_num) {
		int count = 0;
		if (phone_num == null) {
			return count;
		}
		try {
			// Deletes every row with this number, so count can be above 1 if the number was stored
			// more than once.
			count = helper.getWritableDatabase().delete(WhiteListDatabaseHelper.TABLE_NAME,
					WhiteListDatabaseHelper.COL_PHONE + "=?", new String[] { phone_num });
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (count > 0) {
			notifyChanged(ACTION_DELETE, count);
		}
		return count;
	}

	/**
	 * 全部白名单，最新加入的在前；没有时为空列表
	 */
	public ArrayList<MyContacts> queryAll() {
		ArrayList<MyContacts> list = new ArrayList<MyContacts>();
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().query(WhiteListDatabaseHelper.TABLE_NAME, null,
					null, null, null, null, "_id desc");
			while (cursor != null && cursor.moveToNext()) {
				list.add(readContact(cursor));
			}
		} catch (Exception e) {
			// If reading fails part way, the rows read so far are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 按号码查询，不在白名单时为null
	 */
	public MyContacts queryByPhone(String phone_num) {
		MyContacts bean = null;
		if (phone_num == null) {
			return bean;
		}
		Cursor cursor = null;
		try {
			cursor = helper.getReadableDatabase().query(WhiteListDatabaseHelper.TABLE_NAME, null,
					WhiteListDatabaseHelper.COL_PHONE + "=?", new String[] { phone_num }, null, null, null);
			// If the number is stored more than once, only the first matching row is returned.
			if (cursor != null && cursor.moveToFirst()) {
				bean = readContact(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	private MyContacts readContact(Cursor cursor) {
		MyContacts bean = new MyContacts();
		// getColumnIndexOrThrow throws when a column is missing. Both query methods catch this and
		// print it.
		bean.name = cursor.getString(cursor.getColumnIndexOrThrow(WhiteListDatabaseHelper.COL_NAME));
		bean.phone_num = cursor.getString(cursor.getColumnIndexOrThrow(WhiteListDatabaseHelper.COL_PHONE));
		bean.ctime = cursor.getLong(cursor.getColumnIndexOrThrow(WhiteListDatabaseHelper.COL_TIME));
		byte[] image = cursor.getBlob(cursor.getColumnIndexOrThrow(WhiteListDatabaseHelper.COL_IMAGE));
		if (image != null) {
			bean.icon = BitmapFactory.decodeByteArray(image, 0, image.length);
		}
		return bean;
	}

	/**
	 * 白名单变化的监听，type为ACTION_INSERT或ACTION_DELETE，method为变化的条数
	 */
	public interface OnDataChangeListener {
		void onDataChanged(int type, int method);
	}
}
