/*
 * Stores and restores DownloadItem records in the download_info table through one shared
 * SQLiteDatabase. openDatabase and closeDatabase keep a reference count, and every operation here
 * pairs one open with one close. The connection is opened on the first use and closed when the
 * count drops back to zero. save inserts or overwrites a whole row by URL, while update and
 * clearTracker change selected columns of an existing row. loadAll first purges expired rows and
 * then rebuilds the items, and delete removes both the row and the downloaded file.
 */
package com.zendalia.wzry.framework.base.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendalia.wzry.framework.base.download.DownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDbManager {

    private static final String TAG = "DownloadDBManager";
    /**
     * Static and assigned in the constructor, so it belongs to the single instance created by
     * getInstance.
     */
    private static SQLiteOpenHelper helper;
    private static DownloadDbManager instance;
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;

    private DownloadDbManager(Context context) {
        helper=new DownloadDbHelper(context);
    }
    /**
     * Only the context given on the first call builds the helper; later contexts are ignored.
     */
    public synchronized static DownloadDbManager getInstance(Context context){
        if(instance==null){
            instance=new DownloadDbManager(context);
        }
        return  instance;
    }
    /**
     * Binds the values in REPLACE_SQL's column order. The size column takes currentFileSize,
     * net_type takes priority, and start_time is stamped with the current time. Exceptions
     * propagate to the caller.
     */
    public void save(DownloadItem item) throws Exception{
        SQLiteDatabase db=openDatabase();
        db.execSQL(DownloadDbHelper.REPLACE_SQL, new Object[]{
                item.getName(),
                item.getCurrentFileSize(), item.getDescription(), item
                .getDownloadUrl(), item
                .getDownloadedTracker(), item.getInstalledTracker(),
                item.getOpenTracker(),item.getClickTracker(),
                item.getSavePath(), item.getCurrentState(), item
                .getExpirationTime(), System.currentTimeMillis(),
                item.getPriority(), item.getETag()});
        closeDatabase();
    }
    public synchronized ArrayList<DownloadItem> loadAll(){
        Cursor cursor = null;
        SQLiteDatabase db=null;
        ArrayList<DownloadItem> items=null;
        //delete out of time data
        try {
            db=openDatabase();
            db.beginTransaction();
            db.delete(DownloadDbHelper.TABLE_NAME, " ? - start_time > expiration_time", new String[]{"" + System.currentTimeMillis()});
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }


        try {
            // The list is created first, so the method returns an empty list rather than null when
            // the query fails or the table is empty.
            items=new ArrayList<>();
            cursor = openDatabase().query(DownloadDbHelper.TABLE_NAME, new String[] {
                    "desc",
                    "size",
                    "down_path",
                    "down_url",
                    "e_tag",
                    "file_state",
                    "expiration_time",
                    "name",
                    "downloaded_tracker",
                    "open_tracker",
                    "installed_tracker",
                    "click_tracker",
                    "net_type"
            }, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    DownloadItem item = new DownloadItem();
                    item.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
                    // Size and expiry are read as 32-bit ints. The start time and the local file
                    // size are not restored here.
                    item.setCurrentFileSize(cursor.getInt(cursor.getColumnIndex("size")));
                    item.setSavePath(cursor.getString(cursor.getColumnIndex("down_path")));
                    item.setDownloadUrl(cursor.getString(cursor.getColumnIndex("down_url")));
                    item.setETag(cursor.getString(cursor.getColumnIndex("e_tag")));
                    item.setCurrentState(cursor.getInt(cursor.getColumnIndex("file_state")));
                    item.setExpirationTime(cursor.getInt(cursor.getColumnIndex("expiration_time")));
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item.setDownloadedTracker(cursor.getString(cursor.getColumnIndex("downloaded_tracker")));
                    item.setOpenTracker(cursor.getString(cursor.getColumnIndex("open_tracker")));
                    item.setInstalledTracker(cursor.getString(cursor.getColumnIndex("installed_tracker")));
                    item.setClickTracker(cursor.getString(cursor.getColumnIndex("click_tracker")));
                    item.setPriority(cursor.getInt(cursor.getColumnIndex("net_type")));
                    items.add(item);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null) {
                cursor.close();
            }
            closeDatabase();
        }
        return items;
    }

    /**
     * A null item does nothing. The file at the save path is deleted even if the row delete
     * failed.
     */
    public synchronized  void delete(DownloadItem item){

        SQLiteDatabase db=null;
        if (item != null) {
            try{
                db=openDatabase();
                db.beginTransaction();
                db.delete(DownloadDbHelper.TABLE_NAME,DownloadDbHelper.COL_DOWN_URL + " = ? ", new String[]{item.getDownloadUrl()});
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    closeDatabase();
                }
            }
            File file = new File(item.getSavePath());
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
    /**
     * Only an existing row for the item's URL is changed; if none exists, no row is written.
     */
    public synchronized void update(DownloadItem item){
        SQLiteDatabase db = null;
        if (item!= null) {
            try {
                db=openDatabase();
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(DownloadDbHelper.COL_DOWNLOADED_TRACKER, item.getDownloadedTracker());
                values.put(DownloadDbHelper.COL_INSTALLED_TRACKER, item.getInstalledTracker());
                values.put(DownloadDbHelper.COL_OPEN_TRACKER, item.getOpenTracker());
                values.put(DownloadDbHelper.COL_CLICK_TRACKER,item.getClickTracker());
                // the state is only written for states 6 and 5
                if(item.getCurrentState() == 6 || item.getCurrentState() == 5){
                    values.put(DownloadDbHelper.COL_FILE_STATE,item.getCurrentState());
                }
                values.put(DownloadDbHelper.COL_E_TAG, item.getETag());
                values.put(DownloadDbHelper.COL_SIZE, item.getCurrentFileSize());
                values.put(DownloadDbHelper.COL_NET_TYPE,item.getPriority());
                db.update(DownloadDbHelper.TABLE_NAME,
                        values, DownloadDbHelper.COL_DOWN_URL + " = ? ",
                        new String[]{item.getDownloadUrl()});
                db.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    closeDatabase();
                }
            }
        }
    }
    /**
     * Reference counting lets nested callers share one connection. For example, two opens raise
     * the count to 2, one close brings it to 1 with the database still open, and the second close
     * reaches 0 and closes it. The first open after that reopens it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            if(database!=null) {
                database.close();
            }
        }
    }
    /**
     * trackerName is expected to be one of the four tracker column names. A null name throws from
     * the string switch, and an unknown one leaves the item unchanged while the failed update is
     * caught and printed.
     */
    public void clearTracker(DownloadItem item, String trackerName){
        if (item == null) {
            return;
        }
        switch (trackerName) {
            case DownloadDbHelper.COL_DOWNLOADED_TRACKER:
                item.setDownloadedTracker("");
                break;
            case DownloadDbHelper.COL_INSTALLED_TRACKER:
                item.setInstalledTracker("");
                break;
            case DownloadDbHelper.COL_CLICK_TRACKER:
                item.setClickTracker("");
                break;
            case DownloadDbHelper.COL_OPEN_TRACKER:
                item.setOpenTracker("");
            default:
                break;
        }
        SQLiteDatabase db = null;
        try {
            db=openDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Only the named column is blanked in the row, which matches the single field cleared
            // on the item above.
            values.put(trackerName, "");
            db.update(DownloadDbHelper.TABLE_NAME,
                    values, DownloadDbHelper.COL_DOWN_URL + " = ? ",
                    new String[]{item.getDownloadUrl()});
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db != null) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
            }
        }
    }

}
