/*
 * Saves, lists, checks and deletes MingWenSava entries in the table defined by MingWenDbHelper.
 * getInstance builds the one shared helper on first use. Every method checks for that helper and,
 * without it, returns its default or does nothing. Each call opens the writable database, runs one
 * statement, prints and swallows any exception, and closes only its cursor, leaving the connection
 * open. save, exists and getAll are synchronized on the instance, while the two deletes are not.
 */
package com.zendalia.wzry.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendalia.wzry.MyApplication;

import java.util.ArrayList;

/**
 * 自定义铭文收藏  ：数据库，增删改查
 */
public class MingWenDao {
	private static MingWenDbHelper databaseHelper;

	/**
	 * volatile, so the double-checked lock in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile MingWenDao instance;
	private MingWenDao() {
	}

	public static MingWenDao getInstance() {
		if(instance == null){
			synchronized(MingWenDao.class){
				if(instance == null){
					instance = new MingWenDao();
					databaseHelper =  new MingWenDbHelper(MyApplication.getMyContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * 保存铭文方案
	 * @param sava 铭文方案
	 * @return 返回-1：保存失败  ；>0：保存ID
	 */
	public synchronized long save(MingWenSava sava) {
		// Stays -1 when the helper or the entry is null, or when the write fails; otherwise it
		// holds the new row id.
		long result = -1;
		if(databaseHelper!=null&&sava !=null){
			SQLiteDatabase db = null;
			try {
				db = databaseHelper.getWritableDatabase();
				if(db!=null&&db.isOpen()){
					ContentValues cv = new ContentValues();
					cv.put(MingWenDbHelper.COLUMN_SAVE_NAME, sava.name);
					cv.put(MingWenDbHelper.COLUMN_LEVEL, sava.level);
					cv.put(MingWenDbHelper.COLUMN_MAOXIAN_MAP, sava.maoxian_map);
					cv.put(MingWenDbHelper.COLUMN_TONGYONG_MAP, sava.tongyong_map);
					cv.put(MingWenDbHelper.COLUMN_POSITION, sava.mingwen_positon);
					cv.put(MingWenDbHelper.COLUMN_ICON, sava.mingwen_icon);
					// No _id is given and no other column is UNIQUE, so replace always adds a new
					// row; saving the same name twice leaves two rows.
					result = db.replace(MingWenDbHelper.TABLE_NAME , null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeResources(db, null,null);
			}
			
		}
		return result;
	}

	/**
	 * 判断保存的方案名字是否存在
	 */
	public synchronized boolean exists(String name) {
		if (databaseHelper == null) {
			return false;
		}
		boolean result = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = databaseHelper.getWritableDatabase();
			if (db != null && db.isOpen()) {
				// String.valueOf turns a null name into the text "null", so a null name matches a
				// row saved under that literal name.
				cursor = db.query(MingWenDbHelper.TABLE_NAME, null, MingWenDbHelper.COLUMN_SAVE_NAME + " = ? ", new String[] { String.valueOf(name)}, null, null, null);
				// The first matching row is enough; the loop stops there.
				while (cursor.moveToNext()) {
						result = true;
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, cursor, databaseHelper);
		}
		return result;
	}

	public synchronized ArrayList<MingWenSava> getAll() {
		ArrayList<MingWenSava> savaArrayList = new ArrayList<MingWenSava>();
 		Cursor cursor = null;
 		SQLiteDatabase db = null;
		if (databaseHelper != null) {
			try {
				db = databaseHelper.getWritableDatabase();
				if (db != null && db.isOpen()) {
					cursor = db.rawQuery("select * from " + MingWenDbHelper.TABLE_NAME, null);
					if(cursor!=null){
						while(cursor.moveToNext()){
							MingWenSava sava = new MingWenSava();
							// Positions follow MingWenDbHelper's CREATE_TABLE_SQL, 1 through 6:
							// name, level, maoxian_map, tongyong_map, position, icon.
							sava.name = cursor.getString(1);
							sava.level = cursor.getString(2);
							sava.maoxian_map  = cursor.getString(3);
							sava.tongyong_map = cursor.getString(4);
							sava.mingwen_positon = cursor.getString(5);
							sava.mingwen_icon = cursor.getString(6);
							savaArrayList.add(sava);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeResources(db, cursor, null);
			}
		}
		return savaArrayList;

	}
 /**
  * 根据名字删除
  * @param name
  */
	public void deleteByName(String name) {
		if (databaseHelper != null) {
			SQLiteDatabase db = null;
			try {
				db = databaseHelper.getWritableDatabase();
				if (db != null && db.isOpen()) {
					// Every row with this name is removed. A null name makes the argument binding
					// throw, which is caught, so nothing is deleted.
					db.delete(MingWenDbHelper.TABLE_NAME, MingWenDbHelper.COLUMN_SAVE_NAME + " = ?", new String[] { name });
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeResources(db, null,null);
			}
		}
	}
	/**
	  * 删除全部
	   */
		public void deleteAll() {
			if (databaseHelper != null) {
				SQLiteDatabase db = null;
				try {
					db = databaseHelper.getWritableDatabase();
					if (db != null && db.isOpen()) {
						// A null where clause deletes every row in the table.
						db.delete(MingWenDbHelper.TABLE_NAME, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeResources(db, null, null);
				}
			}
		}
		
/**
 * 关闭数据库一些资源
 * 
 * @param db
 * @param cursor
 * @param mDatabaseHelper
 */
	private void closeResources(SQLiteDatabase db, Cursor cursor, MingWenDbHelper mDatabaseHelper) {
		// Closes the cursor if one was opened; the database is left open for the shared helper to
		// reuse.
		if (cursor != null) {
			cursor.close();
		}
     }

}
