/*
 * Wraps the fs_push_history table, which stores pushed message ids with their push times. Every
 * method forwards to an FSDao call and rethrows any exception as FSDbException with only its
 * message. exist and the entity insert bind their values as arguments, while clear builds its time
 * filter into the SQL text. No method here opens a transaction.
 */
package com.obrilor.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.video.exception.FSDbException;

public class FSPushDao extends FSDao
{

    public FSPushDao(SQLiteDatabase dao)
    {
        super(dao);
    }

    /**
     * Removes rows whose push_time is strictly below time; for example, time 1000 yields "delete
     * from fs_push_history where push_time<1000;".
     */
    public void clear(long time) throws FSDbException
    {
        try
        {
            StringBuilder b = new StringBuilder();

            b.append("delete from fs_push_history where push_time<").append(String.valueOf(time)).append(";");

            super.execute(b.toString());

        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
    }

    /**
     * Passes the clause and arguments through unchanged and returns the count reported by
     * FSDao.delete.
     */
    public int delete(String whereClause, String[] whereArgs) throws FSDbException
    {
        try
        {
            return super.delete("fs_push_history", whereClause, whereArgs);
        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
    }

    /**
     * Reports true when at least one row has this message id. The id is bound as a query argument,
     * and the cursor is closed in finally even when counting throws.
     */
    public boolean exist(String messageID) throws FSDbException
    {
        boolean existed = false;
        Cursor c = null;
        try
        {
            StringBuilder b = new StringBuilder();

            b.append("select record_id from fs_push_history where message_id=?;");

            c = super.query(b.toString(), new String[] { messageID });

            int size = c.getCount();

            // A count of 2 or more, for example from duplicate inserts, also reads as existing.
            existed = (size != 0);

        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
        finally
        {
            if (c != null)
            {
                try
                {
                    c.close();
                }
                catch (Exception e)
                {

                }
            }
        }

        return existed;
    }

    /**
     * Binds the entity's message id and push time as the two values of the new row.
     */
    public void insert(FSDbPushEntity entity) throws FSDbException
    {
        try
        {
            StringBuilder b = new StringBuilder();

            b.append("insert into fs_push_history(message_id, push_time) values(?, ?);");

            super.execute(b.toString(), new Object[] { entity.getMessageID(), entity.getPushTM() });
        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
    }

    /**
     * Returns an open cursor that is not closed here, so the caller must close it.
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy) throws FSDbException
    {
        try
        {
            return super.query("fs_push_history", columns, selection, selectionArgs, groupBy);
        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) throws FSDbException
    {
        try
        {
            return super.update("fs_push_history", values, whereClause, whereArgs);
        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
    }

    /**
     * Returns whatever FSDao.insert reports for the new row.
     */
    public long insert(ContentValues values) throws FSDbException
    {
        try
        {
            return super.insert("fs_push_history", "message_id", values);
        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
    }
}
