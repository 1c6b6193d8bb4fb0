/*
 * Shares one writable database connection between callers by counting references. Each
 * openDatabase call must be paired with exactly one closeDatabase call, and only the call that
 * brings the count back to zero closes the connection.
 */
package com.zendalia.ssp.base.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.ssp.base.device.AppContext2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库辅助类，利用引用计数来管理数据库连接
 * 
 * 
 */
public class DbManager {

	private SQLiteDatabase database;
	private AtomicInteger refCount = new AtomicInteger();
	private static DbManager instance;
	private static SQLiteOpenHelper helper;

	private DbManager() {
		helper = new DbHelper(AppContext2.getContext());
	}

	public static synchronized DbManager getInstance() {
		if (instance == null) {
			instance = new DbManager();
		}
		return instance;
	}

	/**
	 * 打开数据库
	 */
	public synchronized final SQLiteDatabase openDatabase() {
		// Only the first opener, taking the count from 0 to 1, fetches the database; later openers
		// get the same object until the count returns to zero.
		if (refCount.incrementAndGet() == 1) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * 关闭数据库
	 */
	public synchronized final void closeDatabase() {
		if (refCount.decrementAndGet() == 0 && null != database) {
			database.close();
		}
	}
}
