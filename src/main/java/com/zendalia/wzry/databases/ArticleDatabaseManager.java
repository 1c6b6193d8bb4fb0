/*
 * Keeps a local SQLite table of saved articles and gives the rest of the app one shared manager
 * for it. getInstance must be called first, because it creates the single static ArticleDbHelper.
 * Every other method checks that helper for null and, without it, returns an empty list, false or
 * 0, or writes nothing. Each method opens the writable database through the helper, runs one query
 * or write, prints and swallows any exception, then closes only its cursor in closeResources, so
 * the connection stays open for reuse. Readers map rows by column position, so they depend on the
 * column order in CREATE_TABLE_SQL.
 */
package com.zendalia.wzry.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.mode.HjSaveArticleInfo;
import com.zendalia.wzry.mode.MessageMode;

import java.util.ArrayList;

/**
 * 文章已阅数据库
 */
public class ArticleDatabaseManager
{
	/**
	 * Shared by every call and created once in getInstance; until then it is null and each method
	 * quietly does nothing.
	 */
	private static ArticleDbHelper databaseHelper;

	private static ArticleDatabaseManager instance;

	/**
	 * Synchronized, so two threads cannot both see a null instance and build two helpers. The
	 * helper is built from MyApplication.getMyContext() on the first call only, and later calls
	 * return the same instance.
	 */
	public static synchronized ArticleDatabaseManager getInstance(Context context)
	{
		Log.e("Main", "instance = " + instance);
		Log.e("Main", "mDatabaseHelper = " + databaseHelper);
		if (instance == null)
		{
			instance = new ArticleDatabaseManager();
			databaseHelper = new ArticleDbHelper(MyApplication.getMyContext());
		}
		return instance;
	}
	/**
	 * 查询当前文章id对应的记录
	 * @param articleId
	 * @return
	 */
	public ArrayList<MessageMode>  queryByArticleId(int articleId){
		ArrayList<MessageMode> list = new ArrayList<MessageMode>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		if(databaseHelper!=null){
			// An exception inside this block is swallowed, so any rows read before the failure are
			// still returned.
			try
			{
				db = databaseHelper.getWritableDatabase();
				if (db != null && db.isOpen())
				{
					// Matches on articleid with a bound argument; the int is sent as text to
					// compare with the TEXT column.
					cursor = db.query(ArticleDbHelper.TABLE_NAME, null, ArticleDbHelper.COLUMN_ARTICLE_ID+" = ? ", new String[]{String.valueOf(articleId)}, null, null, null);
					if(cursor!=null){
						while(cursor.moveToNext()){
							MessageMode mode = new MessageMode();
							// Positions follow CREATE_TABLE_SQL: 2 is the name, 3 the image, 4
							// ctime and 6 the tags name. The stored ctime is multiplied by 1000,
							// so a stored 1500 comes back as 1500000.
							mode.title = cursor.getString(2);
							mode.cover =cursor.getString(3);
							mode.ctime =cursor.getLong(4)*1000L;
							mode.tags_name = cursor.getString(6);
							list.add(mode);
						}
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				closeResources(db, cursor, databaseHelper);
			}
		}
		return list;
	}
	/**
	 * 判断当前文章id是否已保存
	 * @param articleId
	 * @return 存在返回true，否则返回false
	 */
	public boolean  existsByArticleId(String articleId){
		boolean result = false ;
		if(articleId==null){
			return result;
		}
		Cursor cursor = null;
		SQLiteDatabase db = null;
		if(databaseHelper!=null){
			try
			{
				db = databaseHelper.getWritableDatabase();
				if (db != null && db.isOpen())
				{
					cursor = db.query(ArticleDbHelper.TABLE_NAME, null, ArticleDbHelper.COLUMN_ARTICLE_ID+" = ? ", new String[]{articleId}, null, null, null);
					// True when at least one row carries this articleid; any error leaves the
					// result false.
					result = (cursor.moveToNext() != false);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				closeResources(db, cursor, databaseHelper);
			}
		}
		return result;
	}
	/**
	 * 保存一个文章阅读
	 *@param mode
	 */
	public synchronized void  insert(MessageMode mode){
		// Synchronized on the instance, so inserts run one at a time; a null mode or a missing
		// helper writes nothing.
		if (mode == null || databaseHelper == null)
		{
			return;
		}
		SQLiteDatabase db = null;
		try
		{
			db = databaseHelper.getWritableDatabase();
			if (db != null && db.isOpen())
			{
				ContentValues cv = new ContentValues();
				// articleid, articlename and articlectime are NOT NULL, so a null detail_id or
				// title makes SQLiteDatabase.insert fail and add no row. The caller is not told
				// either way, and articleid has no UNIQUE rule, so saving the same article twice
				// gives two rows.
				cv.put(ArticleDbHelper.COLUMN_ARTICLE_ID,mode.detail_id);
				cv.put(ArticleDbHelper.COLUMN_ARTICLE_NAME, mode.title);
				cv.put(ArticleDbHelper.COLUMN_ARTICLE_IMAGE, mode.cover);
				Logger2.log("数据库存的是-------------" + mode.cover);
				// ctime is stored as given; queryByArticleId and getAll multiply it by 1000 when
				// reading it back.
				cv.put(ArticleDbHelper.COLUMN_ARTICLE_CTIME, mode.ctime);
				cv.put(ArticleDbHelper.COLUMN_TAGS_TYPE, mode.show_tags_type);
				cv.put(ArticleDbHelper.COLUMN_TAGS_NAME, mode.tags_name);
				cv.put(ArticleDbHelper.COLUMN_KEY_WORD_NAME, mode.keyword_name);
				db.insert(ArticleDbHelper.TABLE_NAME, null, cv);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeResources(db, null, databaseHelper);
		}

	}

	/**
	 * 清空所有保存的文章阅读
	 */
	public void  deleteAll(){
		if(databaseHelper==null){
			return;
		}
		SQLiteDatabase db = null;
		try
		{
			db = databaseHelper.getWritableDatabase();
			if (db != null && db.isOpen())
			{
				// The bound "0" is text and articleid has TEXT affinity, so only rows whose
				// articleid sorts above "0" as text are removed.
				db.delete(ArticleDbHelper.TABLE_NAME,ArticleDbHelper.COLUMN_ARTICLE_ID+">?",new String[]{"0"});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeResources(db, null, databaseHelper);
		}
	}
	
	/**
	 * 删除当前文章
	 *@param articleId
	 */
	public void  deleteByArticleId(String articleId){
		if(articleId==null|| databaseHelper==null){
			return;
		}
		SQLiteDatabase db = null;
		try
		{
			db = databaseHelper.getWritableDatabase();
			if (db != null && db.isOpen())
			{
				// Removes every row with this articleid, including duplicates left by repeated
				// inserts.
				db.delete(ArticleDbHelper.TABLE_NAME,ArticleDbHelper.COLUMN_ARTICLE_ID+"=?",new String[]{articleId});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeResources(db, null, databaseHelper);
		}
	}
	 
/**
 * 数据库操作辅助类
 * 
 */
	public static class ArticleDbHelper extends SQLiteOpenHelper
	{

		public static final String DATABASE_NAME = "hjofficalstrategy.db";

		public static final String TABLE_NAME = "articlesave";

		public static final String COLUMN_ARTICLE_ID = "articleid";

		public static final String COLUMN_ARTICLE_NAME = "articlename";

		public static final String COLUMN_ARTICLE_CTIME = "articlectime";

		public static final String COLUMN_ARTICLE_IMAGE = "articlecimage";
		
		public static final String COLUMN_TAGS_TYPE = "tags_type";
		
		public static final String COLUMN_TAGS_NAME = "tags_name";
		
		public static final String COLUMN_KEY_WORD_NAME = "key_word_name";
		
		private static final int DATABASE_VERSION = 1;

		/**
		 * Readers depend on this column order: 0 _id, 1 articleid, 2 articlename, 3 articlecimage,
		 * 4 articlectime, 5 tags_type, 6 tags_name, 7 key_word_name. Reorder it only together with
		 * every cursor index. AUTOINCREMENT keeps _id rising, and queryPage relies on that for
		 * newest-first order.
		 */
		private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_ARTICLE_ID + " TEXT "
				+ " NOT NULL" + " , " + COLUMN_ARTICLE_NAME + " TEXT NOT NULL" + " , " + COLUMN_ARTICLE_IMAGE + " TEXT" + " , " + COLUMN_ARTICLE_CTIME + " INTEGER NOT NULL" + ", "+ COLUMN_TAGS_TYPE + " TEXT"  + " , "+ COLUMN_TAGS_NAME + " TEXT" 
				  + " , "+ COLUMN_KEY_WORD_NAME + " TEXT " + "); ";

		public ArticleDbHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			try
			{
				// A failure here is only printed; the database then has no table, and later
				// queries throw and are caught by their callers.
				db.execSQL(CREATE_TABLE_SQL);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{

		}

	}

	/**
	 * 关闭数据库一些资源
	 * 
	 * @param db
	 * @param cursor
	 * @param mDatabaseHelper
	 */
	private void closeResources(SQLiteDatabase db, Cursor cursor, ArticleDbHelper mDatabaseHelper)
	{
		// Only the cursor is closed; the database stays open and is reached again through the
		// shared helper.
		if (cursor != null)
		{
		 cursor.close();
		}
	}
	
	/**
	 * 分页查询
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public ArrayList<MessageMode> queryPage(int page, int pageSize)
	{
		Cursor cursor = null;
		SQLiteDatabase db = null;
		ArrayList<MessageMode> result = new ArrayList<MessageMode>();
		if(databaseHelper!=null){
			try
			{
				db = databaseHelper.getWritableDatabase();
				if (db != null && db.isOpen())
				{
					// Orders by _id descending, so the newest saved rows come first.
					String sql = "select * from articlesave order by _id desc limit ?,?";
					// page starts at 1: page 3 with pageSize 10 gives offset 20 and limit 10,
					// which is rows 21 to 30. For page 0 the offset is negative, and SQLite treats
					// a negative offset as 0.
					String[] params = new String[] {String.valueOf(pageSize * (page - 1)), String.valueOf(pageSize)};
					cursor = db.rawQuery(sql, params);
					while (cursor.moveToNext())
					{
						MessageMode messageMode = new MessageMode();
						messageMode.detail_id = cursor.getString(1);
						messageMode.title = cursor.getString(2);
						messageMode.cover = cursor.getString(3);
						// ctime is returned here exactly as stored, with no factor of 1000.
						messageMode.ctime = cursor.getLong(4);
						messageMode.show_tags_type = cursor.getString(5);
						messageMode.tags_name = cursor.getString(6);
						messageMode.keyword_name = cursor.getString(7);
						result.add(messageMode);
					} 
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				closeResources(db, cursor, databaseHelper);
			}
		}
		return result;
	}
	public ArrayList<HjSaveArticleInfo> getAll(){
		ArrayList<HjSaveArticleInfo> result = new ArrayList<HjSaveArticleInfo>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		if(databaseHelper!=null){
			try
			{
				db = databaseHelper.getWritableDatabase();
				if (db != null && db.isOpen())
				{
					String sql = "select * from articlesave";
					cursor = db.rawQuery(sql, null);
					while (cursor.moveToNext())
					{
						HjSaveArticleInfo saveArticleInfo = new HjSaveArticleInfo();
						// Columns are read by position: 1 id, 2 name, 3 read as an int for type, 4
						// ctime times 1000, 5 read as an int for shichang.
						saveArticleInfo.setId(cursor.getString(1));
						saveArticleInfo.setArticleName(cursor.getString(2));
						saveArticleInfo.setType(cursor.getInt(3));
						saveArticleInfo.setCtime(cursor.getLong(4)*1000L);
						saveArticleInfo.shichang = cursor.getInt(5);
						result.add(saveArticleInfo);
					} 
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				closeResources(db, cursor, databaseHelper);
			}
		}
		return result;
	}
	
	public int count2()
	{
		Cursor cursor = null;
		SQLiteDatabase db = null;
		if(databaseHelper!=null){
			try
			{
				db = databaseHelper.getWritableDatabase();
				if (db != null && db.isOpen())
				{
					String sql = "select count(*) from articlesave";
					cursor = db.rawQuery(sql, null);
					// count(*) always returns exactly one row; the return reads it, and the
					// finally block closes the cursor after the value is read.
					while (cursor.moveToNext())
					{
						return cursor.getInt(0);
					} 
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				closeResources(db, cursor, databaseHelper);
			}
		}
		// Reached when the helper is missing or the query threw.
		return 0; 
	}
}
