/*
 * Keeps a count per keyword tag for each behavior type, ranking the tags a user clicks in video
 * details. saveKeywords adds one to the stored count of each keyword of a video, reading the
 * current row through queryKeyword inside the same transaction. queryKeywords and queryKeywordIds
 * then return the tags sorted by that count, highest first. All calls share one instance and one
 * database handle opened by openDatabase, and errors are printed and turned into empty, null or -1
 * results.
 */
package com.zendalia.wzry.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.ui.activity.video.KeyWordList;
import com.zendalia.wzry.ui.activity.video.VideoInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BehaviorDao {
    /**
     * Created in getInstance together with the instance and used by openDatabase to open the
     * database.
     */
    private static BehaviorDbHelper helper; //数据库帮助类
    private SQLiteDatabase database; //数据库
    /**
     * Only the openDatabase call that moves this from 0 to 1 opens the database; later calls reuse
     * the stored handle.
     */
    private AtomicInteger openCount = new AtomicInteger(); // 默认值为0
    private static BehaviorDao instance;

    /**
     * Values stored in the type column; typeColumn here is a type value, not the column name from
     * BehaviorDbHelper.
     */
    public static final String typeChoice = "behavior_choice";  //精选类型
    public static final String typeNarrate = "behavior_narrate"; //解说类型
    public static final String typeCompetition = "behavior_competition"; //赛事类型
    public static final String typeColumn = "behavior_column";  // 栏目类型

    private BehaviorDao() {
    }

    /**
     * 单例
     */
    public static BehaviorDao getInstance(){
        // Builds the instance and its helper under the class lock when none exists yet.
        if (instance == null) {
            synchronized (BehaviorDao.class) {
                instance = new BehaviorDao();
                helper = new BehaviorDbHelper(MyApplication.getMyContext());
            }
        }
        return instance;
    }

    /**
     * 判断数据库打开情况
     */
    private SQLiteDatabase openDatabase() {
        // The lock makes the counter check and the open one step, so two threads do not both open
        // the database.
        synchronized (BehaviorDao.class) {
            if (openCount.incrementAndGet() == 1) {
                // Opening new database
                database = helper.getWritableDatabase();
            }
        }
        return database;
    }

    /**
     * 存本地数据库,点击事件累加
     */
    public long saveKeywords(VideoInfo videoInfo){
        long result = -1;
        SQLiteDatabase database = null;
        // A null video, or a missing or empty keyword list, skips the work and returns -1.
        if (videoInfo != null && videoInfo.keyword_list != null &&!videoInfo.keyword_list.isEmpty() ) {
            try {
                database = openDatabase();
                if (database == null) {
                    return result;
                }
                database.beginTransaction();
                for (KeyWordList keyWordList : videoInfo.keyword_list) {
                    // This lookup calls openDatabase again and gets the same handle, so it reads
                    // inside the open transaction and sees rows written earlier in this loop.
                    KeyWordList list = queryKeyword(videoInfo.behaviorType,keyWordList.k_id);
                    ContentValues values = new ContentValues();
                    values.put(BehaviorDbHelper.typeColumn,videoInfo.behaviorType);
                    values.put(BehaviorDbHelper.idColumn,keyWordList.k_id);
                    values.put(BehaviorDbHelper.nameColumn,keyWordList.k_name);
                    if (list != null) {
                        // An existing row is raised by one: a stored count of 3 is written back as
                        // 4.
                        values.put(BehaviorDbHelper.operationColumn,list.behavior_count + 1);
                    }else {
                        // A new keyword keeps its own behavior_count as given; the column's
                        // DEFAULT 1 does not apply because a value is always put.
                        values.put(BehaviorDbHelper.operationColumn,keyWordList.behavior_count);
                    }
                    // replace deletes any row with this id, the primary key, then inserts. So an
                    // id already stored under another type moves to this type with the new count.
                    database.replace(BehaviorDbHelper.tableName,null,values);
                }
                // Without this mark, endTransaction rolls back all counts of the batch, so a
                // failure midway changes nothing.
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
     * 查询行为数据
     */
    public ArrayList<KeyWordList> queryKeywords(String type){
        Cursor cursor = null;
        ArrayList<KeyWordList> keyWordListArrayList = new ArrayList<>();

        try {
            // Sorted by count, descending, so the most clicked keyword comes first; each row is
            // also written to the log.
            cursor = openDatabase().query(BehaviorDbHelper.tableName,null,BehaviorDbHelper.typeColumn + "=?",new String[]{type},null,null,BehaviorDbHelper.operationColumn + " desc");
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    // An empty list, never null, is returned when the type has no rows or the
                    // query throws.
                    return keyWordListArrayList;
                }
                while (cursor.moveToNext()) {
                    KeyWordList gammaKeyWordList = new KeyWordList();
                    gammaKeyWordList.k_id = cursor.getString(cursor.getColumnIndexOrThrow(BehaviorDbHelper.idColumn));
                    gammaKeyWordList.k_name = cursor.getString(cursor.getColumnIndexOrThrow(BehaviorDbHelper.nameColumn));
                    gammaKeyWordList.behavior_count = cursor.getInt(cursor.getColumnIndexOrThrow(BehaviorDbHelper.operationColumn));
                    Logger2.log("id = " + gammaKeyWordList.k_id + ", name = " + gammaKeyWordList.k_name + ", 操作数 =" + gammaKeyWordList.behavior_count);
                    keyWordListArrayList.add(gammaKeyWordList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor !=null){
                cursor.close();
            }
        }
        return keyWordListArrayList;
    }

    /**
     * 查询行为数据的id
     */
    public String queryKeywordIds(String type) {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = openDatabase().query(BehaviorDbHelper.tableName, new String[] { BehaviorDbHelper.idColumn }, BehaviorDbHelper.typeColumn + "=?",
                    new String[] { type }, null, null, BehaviorDbHelper.operationColumn + " desc");
            if (cursor == null || cursor.getCount() == 0) {
                return builder.toString();
            }
            while (cursor.moveToNext()) {
                builder.append(cursor.getString(cursor.getColumnIndexOrThrow(BehaviorDbHelper.idColumn))).append(",");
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

    /**
     * 查询行为对应type，id的数据
     */
    public KeyWordList queryKeyword(String type, String id) {
        Cursor cursor = null;
        KeyWordList keyWordList = null;
        try {
            cursor = openDatabase().query(BehaviorDbHelper.tableName, null,
                    BehaviorDbHelper.typeColumn + "=? and " + BehaviorDbHelper.idColumn + "=?",
                    new String[] { type, id }, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    // null means no row for this type and id; null is also returned if the query
                    // throws before the object is made.
                    return null;
                }
                keyWordList = new KeyWordList();
                // id is the primary key, so at most one row matches and the loop copies it once.
                while (cursor.moveToNext()){
                    keyWordList.k_id = cursor.getString(cursor.getColumnIndexOrThrow(BehaviorDbHelper.idColumn));
                    keyWordList.k_name = cursor.getString(cursor.getColumnIndexOrThrow(BehaviorDbHelper.nameColumn));
                    keyWordList.behavior_count = cursor.getInt(cursor.getColumnIndexOrThrow(BehaviorDbHelper.operationColumn));
                    Logger2.log("id = " + keyWordList.k_id + ", name = " + keyWordList.k_name + ", 操作数 =" + keyWordList.behavior_count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyWordList;
    }

    /**
     * 删除数据库全部数据
     */
    public int deleteAll(){
        int result=-1;
        try {
            // Clears every row of every type; -1 means an exception was caught.
            result = openDatabase().delete(BehaviorDbHelper.tableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
