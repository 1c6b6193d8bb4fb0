/*
 * Reads and writes rows of the fs_local_video table through the FSDao base methods, and turns most
 * failures into FSDbException carrying only the original message. The two bulk writers and
 * deleteVideoFiles open a transaction with beginTransaction, call setTransactionSuccessful only
 * after every statement has run, and call endTransaction in finally on every path.
 * getAllLocalVideos reads six columns into FSDbLocalVideoEntity objects and always closes its
 * cursor. deleteVideoFiles and getAllLocalVideos are synchronized on the DAO instance, while
 * deleteAllLocalVideos and insert are not.
 */
package com.obrilor.video.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obrilor.video.exception.FSDbException;

import java.util.ArrayList;
import java.util.List;

public class FSLocalVideoDao extends FSDao
{
    /**
     * All later reads and writes go through the database handed to FSDao here.
     */
    public FSLocalVideoDao(SQLiteDatabase db)
    {
        super(db);
    }

    /**
     * Empties the whole table in one transaction; any failure is rethrown as FSDbException after
     * the finally block has ended the transaction.
     */
    public void deleteAllLocalVideos() throws FSDbException
    {
        try
        {
            super.beginTransaction();

            String cmd = "delete from fs_local_video";
            super.execute(cmd);

            // Reached only when the delete did not throw, so only a completed delete is marked
            // successful.
            super.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
        finally
        {
            // Runs on success and on failure alike, so the transaction begun above is never left
            // open.
            super.endTransaction();
        }
    }

    /**
     * Deletes rows by path only; entries with a null or empty path are skipped. A null list does
     * nothing. Errors are printed and swallowed, not thrown, and the transaction is then rolled
     * back because it was never marked successful.
     */
    public synchronized void deleteVideoFiles(List<FSDbLocalVideoEntity> deleteVideoFileList) {
        if (null == deleteVideoFileList) {
            return;
        }
        try {
            super.beginTransaction();
            int deleteVideoFileCount = deleteVideoFileList.size();
            // An empty list ends the transaction it began with nothing deleted.
            if (0 == deleteVideoFileCount) {
                return;
            }
            // Each path is bound as an argument rather than spliced into the SQL; a path listed
            // twice simply matches no rows the second time.
            for (int deleteVideoFileIndex = 0; deleteVideoFileIndex < deleteVideoFileCount; deleteVideoFileIndex++) {
                String deleteFilePath = deleteVideoFileList.get(deleteVideoFileIndex).
                        getPath();
                if (!TextUtils.isEmpty(deleteFilePath)) {
                    String delCmd = "delete from fs_local_video where path = ?";
                    super.execute(delCmd, new Object[] {deleteFilePath});
                }
            }
            super.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.endTransaction();
        }
    }

    /**
     * Builds a new list on each call, which is empty when the table has no rows; any query or read
     * error becomes FSDbException instead of a partial list.
     */
    public synchronized List<FSDbLocalVideoEntity> getAllLocalVideos() throws FSDbException
    {
        List<FSDbLocalVideoEntity> videos = new ArrayList<FSDbLocalVideoEntity>();

        Cursor c = null;
        try
        {
            c = super.query("fs_local_video", new String[]
            { "name", "path", "thumbnail",
                    "size", "play_tm", "duration",
            }, null, null, "name");

            // Column indexes are looked up by name for every row, so the order of the column array
            // passed to query does not matter.
            while (c.moveToNext())
            {
                FSDbLocalVideoEntity v = new FSDbLocalVideoEntity();
                v.setName(c.getString(c.getColumnIndex("name")));
                v.setPath(c.getString(c.getColumnIndex("path")));
                v.setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
                v.setSize(c.getLong(c.getColumnIndex("size")));
                v.setPlayTm(c.getLong(c.getColumnIndex("play_tm")));
                v.setDuration(c.getLong(c.getColumnIndex("duration")));

                videos.add(v);
            }
        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
        finally
        {
            // The cursor is closed whether reading finished or threw, and errors from close are
            // ignored so they cannot replace the result or the exception already in flight.
            if (null != c && !c.isClosed())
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

        return videos;
    }

    /**
     * Inserts every entity in one transaction; the first failing statement stops the loop, and
     * that transaction is never marked successful. A null list fails inside the try and surfaces
     * as FSDbException.
     */
    public void insert(List<FSDbLocalVideoEntity> videos) throws FSDbException
    {
        try
        {
            super.beginTransaction();

            for(FSDbLocalVideoEntity video : videos)
            {
                String cmd = "insert into fs_local_video(" +
                        "name, " +
                        "path, " +
                        "thumbnail" +
                        ", size" +
                        ", play_tm" +
                        ", duration" +
                        ") values(" ;

                // The three text columns go through quote, and the numeric columns are appended as
                // plain decimal text.
                String name = this.quote(video.getName()) + ",";
                String path = this.quote(video.getPath()) + ",";
                String thumbnail = this.quote(video.getThumbnail()) + ",";
                String size = video.getSize() + ",";
                String playTm = video.getPlayTm() + ",";
                String duration = video.getDuration() + ");";

                // For example, size 10, play_tm 0 and duration 5 end the statement with
                // ",10,0,5);" after the three quoted text values.
                cmd = cmd + name + path + thumbnail + size + playTm + duration;

                super.execute(cmd);
            }

            super.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            throw new FSDbException(e.getMessage());
        }
        finally
        {
            super.endTransaction();
        }
    }
}
