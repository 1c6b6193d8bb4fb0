/*
 * Stores and reads the user's follow records in a local SQLite table, one row per id, each tagged
 * with a type string, through one shared instance. Callers get the instance from getInstance,
 * which also builds the static helper. Every read and write then goes through openDatabase, which
 * opens the writable database once and hands the same handle to all later calls. Batch saves and
 * deletes run inside one transaction, so a list is written or rolled back as a whole. Failures are
 * caught and printed, so callers get -1, false, an empty list or an empty string instead of an
 * exception.
 */
package com.zendalia.wzry.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.mode.AttentionDBInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 关注数据表的数据库操作类
 */

public class AttentionDao {
    /**
     * Built once in getInstance together with the instance; several methods check it for null
     * before touching the database.
     */
    private static AttentionDbHelper helper; //数据库帮助类
    /**
     * Handle shared by all calls, set by openDatabase when the counter first reaches one.
     */
    private SQLiteDatabase database; //数据库
    /**
     * Counts openDatabase calls; only the call that moves it from 0 to 1 opens the database.
     */
    private AtomicInteger openCount = new AtomicInteger(); // 默认值为0
    private static volatile AttentionDao instance;
    /**
     * Values stored in the type column to group rows; typeColumn here is one of these type values,
     * not the column name held in AttentionDbHelper.typeColumn.
     */
    public static final String typeChoice = "attention_choice";  //精选类型
    public static final String typeNarrate = "attention_narrate"; //解说类型
    public static final String typeCompetition = "attention_competition"; //赛事类型
    public static final String typeColumn = "attention_column";  // 栏目类型

    private AttentionDao() {
    }

    /**
     * 单例
     */
    public static AttentionDao getInstance(){
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from building two instances. volatile on
        // instance makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (AttentionDao.class) {
                if (instance == null) {
                    instance = new AttentionDao();
                    // The helper is created only here, alongside the first instance.
                    helper = new AttentionDbHelper(MyApplication.getMyContext());
                }
            }
        }
        return instance;
    }

    /**
     * 判断数据库打开情况
     */
    private SQLiteDatabase openDatabase() {
        // Locking on the class makes the counter check and the open happen as one step, so two
        // threads cannot both open at once; later calls skip the open and return the stored
        // handle.
        synchronized (AttentionDao.class) {
            if (openCount.incrementAndGet() == 1) {
                // Opening new database
                database = helper.getWritableDatabase();
            }
        }
        return database;
    }

    /**
     * 添加本地数据库
     */
    public long saveAttention(String type, String id, String name, long time){
        long result = -1;
        // An empty type or id, a time of zero or less, or a missing helper skips the write and
        // returns -1.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id) && time > 0 && helper != null) {
            try {
                SQLiteDatabase database = openDatabase();
                ContentValues values = new ContentValues();
                values.put(AttentionDbHelper.typeColumn,type);
                values.put(AttentionDbHelper.idColumn,id);
                values.put(AttentionDbHelper.nameColumn,name);
                values.put(AttentionDbHelper.timeColumn,time);
                if (database != null) {
                    // replace removes any row with the same id, the primary key, before inserting.
                    // So saving id "5" with a narrate type after saving it with a column type
                    // leaves one row with the narrate type. It returns the new row id, or -1 if
                    // the insert fails, for example when a NOT NULL column such as name gets null.
                    result = database.replace(AttentionDbHelper.table,null,values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 添加多个栏目
     */
    public long saveAttentions(ArrayList<AttentionDBInfo> attentionDBInfos){
        SQLiteDatabase database = null;
        long result = -1;
        // A null or empty list returns -1 without opening the database.
        if (attentionDBInfos != null && !attentionDBInfos.isEmpty()) {
            try {
                database = openDatabase();
                if (database == null) {
                    // Returning here still runs finally, which skips endTransaction because
                    // database is null and no transaction was begun.
                    return result;
                }
                database.beginTransaction();
                for (AttentionDBInfo info : attentionDBInfos) {
                    ContentValues values = new ContentValues();
                    values.put(AttentionDbHelper.typeColumn,info.attentionType);
                    values.put(AttentionDbHelper.idColumn,info.attentionId);
                    values.put(AttentionDbHelper.nameColumn,info.attentionName);
                    values.put(AttentionDbHelper.timeColumn,info.attentionTime);
                    // Only the row id of the last replace is kept, so the return value reflects
                    // the last item of the list.
                    result = database.replace(AttentionDbHelper.table,null,values);
                }
                // Without this mark, endTransaction rolls back every replace done in the loop, so
                // an exception midway leaves the table as it was.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * 删除指定数据
     */
    public int deleteAttention(String type, String id) {
        int result=-1;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id) && helper != null) {
            try {
                SQLiteDatabase database = openDatabase();
                // Returns the number of rows removed; since id is the primary key, a match on type
                // and id removes at most one row.
                result = database.delete(AttentionDbHelper.table, AttentionDbHelper.typeColumn + "=? and " + AttentionDbHelper.idColumn + "=?",
                        new String[] { type, id });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 取关多个栏目
     */
    public int deleteAttentions(ArrayList<AttentionDBInfo> attentionDBInfos) {
        SQLiteDatabase database = null;
        int result = -1;
        if (attentionDBInfos != null && !attentionDBInfos.isEmpty()) {
            try {
                database = openDatabase();
                if (database == null) {
                    return result;
                }
                database.beginTransaction();
                for (AttentionDBInfo info : attentionDBInfos) {
                    // result keeps only the count from the last item, so 0 can be returned even
                    // when earlier items were removed.
                    result = database.delete(AttentionDbHelper.table, AttentionDbHelper.typeColumn + "=? and " + AttentionDbHelper.idColumn + "=?", new String[]{info.attentionType, info.attentionId});
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    // Commits if setTransactionSuccessful ran, otherwise rolls back every delete
                    // of the batch.
                    database.endTransaction();
                }
            }
        }
        return result;
    }

    /**
     * 删除数据库全部数据
     */
    public int deleteAll(){
        int result=-1;
        try {
            // A null where clause clears every row of every type; -1 comes back only when an
            // exception is thrown.
            result = openDatabase().delete(AttentionDbHelper.table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过指定栏目的type获取对应栏目信息列表
     */
    public ArrayList<AttentionDBInfo> queryAttentions(String type) {
        Cursor cursor = null;
        ArrayList<AttentionDBInfo> infos = new ArrayList<AttentionDBInfo>();
        try {
            // No order is given, so rows come back in whatever order SQLite returns them.
            cursor = openDatabase().query(AttentionDbHelper.table, null, AttentionDbHelper.typeColumn + "=?",
                    new String[] { type }, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    // An empty list, never null, is returned when no row has this type, and also
                    // when an exception is caught.
                    return infos;
                }
                while (cursor.moveToNext()) {
                    AttentionDBInfo info = new AttentionDBInfo();
                    info.attentionType = cursor.getString(cursor.getColumnIndexOrThrow(AttentionDbHelper.typeColumn));
                    info.attentionId = cursor.getString(cursor.getColumnIndexOrThrow(AttentionDbHelper.idColumn));
                    info.attentionName = cursor.getString(cursor.getColumnIndexOrThrow(AttentionDbHelper.nameColumn));
                    // Time is read with getLong, matching how it is stored, so millisecond values
                    // are kept whole.
                    info.attentionTime = cursor.getLong(cursor.getColumnIndexOrThrow(AttentionDbHelper.timeColumn));
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * 通过type，id判断数据是否存在于本地数据库
     */
    public boolean isAttention(String type, String id) {
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor = openDatabase().query(AttentionDbHelper.table, null,
                    AttentionDbHelper.typeColumn + "=? and " + AttentionDbHelper.idColumn + "=?",
                    new String[] { type, id }, null, null, null);
            // moveToNext is true when at least one row matches, so a present row yields true
            // without reading any column.
            flag = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * 查询指定栏目的type获取对应栏目ids
     */
    public String queryIds(String type) {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = openDatabase().query(AttentionDbHelper.table, new String[] { AttentionDbHelper.idColumn }, AttentionDbHelper.typeColumn + "=?",
                    new String[] { type }, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                // An empty string means no ids of this type were found or the query failed.
                return builder.toString();
            }
            while (cursor.moveToNext()) {
                // Each id is followed by a comma, so ids "3" and "7" give "3,7," with a trailing
                // comma.
                builder.append(cursor.getString(cursor.getColumnIndexOrThrow(AttentionDbHelper.idColumn))).append(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return builder.toString();
    }
}
