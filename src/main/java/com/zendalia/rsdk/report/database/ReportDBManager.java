/*
 * Keeps one SQLite row per app package to track download and install states, with a timestamp and
 * URL. A single instance shares one database handle through a reference count. openDatabase opens
 * the handle on the first open, and closeDatabase closes it when the count returns to zero. Each
 * public method is synchronized and follows the same steps: open, begin a transaction, run its
 * work, then end the transaction and close in finally. Changes are kept only when
 * setTransactionSuccessful runs, so an exception rolls back that method's work.
 */
package com.zendalia.rsdk.report.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.rsdk.report.raw.bean.ReportBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理本地数据表的管理类
 */
public class ReportDBManager {

	public static final String TAG = "ReportDBManager";
	
	/**
	 * State codes written to the STATE column. INSTALL_REPORT_FAIL (-1) is the value
	 * queryInstallFailed looks for.
	 */
	public static final int DOWNLOAD_START_STATE = 1;
	public static final int DOWNLOAD_SUCCESS_STATE = 2;
	public static final int INSTALL_SUCCESS_STATE = 3;
	public static final int INSTALL_REPORT_FAIL = -1;
	
	/**
	 * A string because deleteOverTime pastes its argument directly into the WHERE clause text.
	 */
	public static final String EXPIRATION_TIME = "7200";

	public static ReportDBManager mInstance;

	/**
	 * Counts openDatabase calls not yet matched by closeDatabase, and decides when the shared
	 * handle is really opened or closed.
	 */
	public AtomicInteger mOpenCounter = new AtomicInteger();
	/**
	 * Static but assigned in the constructor, so creating a new manager replaces the helper for
	 * all users.
	 */
	public static SQLiteOpenHelper mDatabaseHelper;
	public SQLiteDatabase mDatabase;

	public ReportDBManager(Context context) {
		mDatabaseHelper = new ReportDBHelper(context);
	}

	/**
	 * 初始化单例
	 */
	public static synchronized ReportDBManager getInstance(Context context) {
		// Synchronized on the class; only the first context is used.
		if (mInstance == null) {
			mInstance = new ReportDBManager(context);
		}
		return mInstance;
	}

	/**
	 * 打开数据库
	 */
	public synchronized SQLiteDatabase openDatabase() {
		// Example: two nested opens bring the count to 1 (opens) and then 2 (reuses). Two closes
		// bring it to 1 (keeps open) and then 0 (closes).
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * Acts as an upsert keyed on package name: the row is stamped with the current time in
	 * milliseconds, the state and the URL. REPORT_DATA is not written.
	 */
	public synchronized void add(final ReportBean info, final int state, final String url) {
		// 有更新就直接更新,否则增加
		if (info == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			// 封装记录
			db = openDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(ReportDBHelper.PACKAGE_NAME, info.getPackageName());
			values.put(ReportDBHelper.TIMESTAMP, System.currentTimeMillis());
			values.put(ReportDBHelper.STATE, state);
			values.put(ReportDBHelper.DOWNLOAD_URL, url);
			int count = db.update(ReportDBHelper.TABLE_NAME, values,
					ReportDBHelper.PACKAGE_NAME + " = ?", new String[] { info.getPackageName() });
			// No row matched the package name, so a new row is inserted with the same values.
			if (count == 0) {
				db.insert(ReportDBHelper.TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The null check pairs the close with a returned open. Ending a transaction that was
			// never marked successful rolls back the update or insert.
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				closeDatabase();
			}
		}
	}

	/***
	 * 根据包名删除相关数据
	 */
	public synchronized void delete(String packageName) {
		// Removes every row for the package; a null name does nothing.
		if (packageName == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.beginTransaction();
			db.delete(ReportDBHelper.TABLE_NAME, ReportDBHelper.PACKAGE_NAME + " = ? ",
					new String[] { packageName });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				closeDatabase();
			}
		}
	}
	/**
	 * 删除超一定时间的数据
	 *
	 */
	public synchronized void deleteOverTime(final String time) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.beginTransaction();
			// Rows where now minus timestamp exceeds time are removed. Example: now 10000,
			// timestamp 2000, time "7200" gives 8000 > 7200, so the row is deleted.
			db.delete(ReportDBHelper.TABLE_NAME, " ? - " + ReportDBHelper.TIMESTAMP + " > " + time,
					new String[] { System.currentTimeMillis() + "" });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				closeDatabase();
			}
		}
	}

	/**
	 * 更新状态
	 * @param packageName
	 * @param state
	 */
	public synchronized void update(String packageName , final int state) {
		if (packageName == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(ReportDBHelper.STATE, state);
			// Changes only STATE; if the package has no row, nothing is written and no row is
			// added.
			db.update(ReportDBHelper.TABLE_NAME, values, ReportDBHelper.PACKAGE_NAME + " = ?", new String[] { packageName });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				closeDatabase();
			}
		}
	}
	
	/***
	 * 关闭数据库
	 */
	public synchronized void closeDatabase() {
		// Only the last matching close shuts the handle, so a method running inside another's open
		// keeps it alive.
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
	}

	/**
	 * 根据包名查询
	 * 
	 * @param packageName
	 */
	public synchronized String query(String packageName) {
		SQLiteDatabase db = null;
		Cursor c = null;
		String state = "";
		try {
			db = openDatabase();
			db.beginTransaction();
			c = db.query(ReportDBHelper.TABLE_NAME, new String[] {
					ReportDBHelper.PACKAGE_NAME, ReportDBHelper.STATE },
					ReportDBHelper.PACKAGE_NAME + " = ?", new String[] { packageName }, null, null,
					null);
			// Exactly one matching row is required; zero or several rows give the empty string.
			if (c != null && c.getCount() != 0 && c.getCount() <= 1) {
				c.moveToFirst();
				state = c.getString(c.getColumnIndex(ReportDBHelper.STATE));
				// The read runs inside a transaction only for the shared open/close pattern, and
				// it is committed only when a row was found.
				db.setTransactionSuccessful();
			}else{
				// Returning from inside try still runs finally, which closes the cursor, ends the
				// transaction and closes the database.
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			closeDatabase();
		}
		// Stays "" if an exception occurred before the state was read.
		return state;
	}
	
	/**
	 * 查询状态为安装失败的所有应用，如果查询到结果，则只返回包名
	 * @return
	 */
	public synchronized List<ReportBean> queryInstallFailed() {
		SQLiteDatabase db = null;
		Cursor c = null;
		List<ReportBean> list = new ArrayList<ReportBean>();
		try {
			db = openDatabase();
			db.beginTransaction();
			c = db.query(ReportDBHelper.TABLE_NAME, new String[] { ReportDBHelper.PACKAGE_NAME, ReportDBHelper.STATE },
			        ReportDBHelper.STATE + " = ?", new String[] { INSTALL_REPORT_FAIL + "" }, null, null,
			                null);
			if (c == null || c.getCount() == 0) {
				// Returns null rather than an empty list when nothing matches, so callers must
				// check for null.
				return null;
			}else{
				while(c.moveToNext()){
					ReportBean bean = new ReportBean();
					// Only the package name is set on each bean; the state column is read by the
					// query but not copied.
					bean.setPackageName(c.getString(c.getColumnIndex(ReportDBHelper.PACKAGE_NAME)));
					list.add(bean);
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			closeDatabase();
		}
		return list;
	}
	
	/***
	 * 根据包名查询时间和上报的url
	 * 只查询出一条记录则返回
	 * @param packageName
	 */
	public synchronized Map<String, String> queryTime(String packageName) {
		SQLiteDatabase db = null;
		Cursor c = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			db = openDatabase();
			db.beginTransaction();
			c = db.query(ReportDBHelper.TABLE_NAME, new String[] {
					ReportDBHelper.PACKAGE_NAME, ReportDBHelper.TIMESTAMP , ReportDBHelper.DOWNLOAD_URL },
					ReportDBHelper.PACKAGE_NAME + " = ?", new String[] { packageName }, null, null,
					null);
			// Like query, exactly one row is required; otherwise the result is null.
			if (c == null || c.getCount() == 0 || c.getCount() > 1) {
				return null;
			}else{
				c.moveToFirst();
				// SQLite returns the BIGINT millisecond timestamp as decimal text, so callers must
				// parse it back.
				String time = c.getString(c.getColumnIndex(ReportDBHelper.TIMESTAMP));
				String url = c.getString(c.getColumnIndex(ReportDBHelper.DOWNLOAD_URL));
				map.put("time", time);
				// The URL may be null if the row was added with a null URL.
				map.put("url", url);
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			closeDatabase();
		}	
		// After an exception, an empty map is returned instead of null.
		return map;
	}

}
