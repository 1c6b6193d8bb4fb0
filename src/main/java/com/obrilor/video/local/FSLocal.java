/*
 * Defines the local storage API for cookies, app and media downloads, view history, favorites,
 * scanned local videos and push records. All of it is reached through one shared instance.
 * getInstance creates an FSLocalImpl on first use, and FSInit calls init at startup and destroy on
 * teardown. Most data moves as entity types from com.obrilor.video.db, while push records use
 * ContentValues, selection strings and a Cursor in the style of Android's database APIs.
 */
package com.obrilor.video.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrilor.video.db.FSDbAppDownloadEntity;
import com.obrilor.video.db.FSDbCookieEntity;
import com.obrilor.video.db.FSDbDownloadEntity;
import com.obrilor.video.db.FSDbFavoriteEntity;
import com.obrilor.video.db.FSDbHistoryEntity;
import com.obrilor.video.db.FSDbLocalVideoEntity;

import java.util.List;

public abstract class FSLocal {
    /**
     * This field is public and non-final, so any code can read or replace the shared instance.
     * getInstance only fills it while it is still null.
     */
    public static FSLocal instance;
	public static FSLocal getInstance() {
		if(instance == null) {
			instance = new FSLocalImpl();
		}
		return instance;
	}
	
	/**
	 * FSInit.init calls this after FSCache and FSDas are initialized and before FSReporter.
	 */
	public abstract void init(Context context);

	public abstract void initi(Context context);

	public abstract void destroy();
	
	public abstract void clearCookies(long time);
	
	public abstract void addCookie(FSDbCookieEntity cookie);
	
	public abstract List<FSDbCookieEntity> getCookies();

    public abstract void updateAppSize(String name, String version, int size);

	public abstract void addAppDownloadRecord(FSDbAppDownloadEntity record);
	
	public abstract void updateAppDownload(String name, String version, String state);

	/**
	 * This overload takes an int state in place of the String state. updateMediaDownload follows
	 * the same pairing.
	 */
	public abstract void updateAppDownload(String name, String version, int state);

    public abstract void deleteAppDownloadRecord(String name, String version);

	public abstract List<FSDbAppDownloadEntity> getAppDownloads();
	
	/**
	 * Media history is looked up by a pair of keys, while video history below uses a single vid.
	 */
	public abstract FSDbHistoryEntity getMediaHistory(String cibn, String castid);

	public abstract FSDbHistoryEntity getVideoHistory(String vid);

	public abstract boolean hasMediaHistory(String cibn);

	public abstract boolean hasVideoHistory(String vid);

	public abstract void addMediaHistory(FSLocalType.VHistory history);

	public abstract void addVideoHistory(String vid, String duration);

	public abstract void updateMediaHistory(String cibn, String castid, int process, int duration);

	public abstract void updateVideoHistory(String vid, int process, int duration);

	public abstract List<FSDbHistoryEntity> getViewHistories();

	public abstract void delViewHistory(int id);

	public abstract void clearViewHistory();
	
	public abstract boolean hasVideoFavorite(String vid);

	public abstract boolean hasMediaFavorite(String cibn);

	public abstract void addVideoFavorite(String vid, String title);

	public abstract void delVideoFavorite(String vid);

	public abstract void addMediaFavorite(String cibn, String title);

	public abstract void delMediaFavorite(String cibn);

	public abstract void delFavorite(int id);

	public abstract void clearFavorites();

	public abstract void updateFavoriteRecordCheckked(int id);

	public abstract List<FSDbFavoriteEntity> getFavorites();

	public abstract int getFavoriteNewUpdateNum();
	
	public abstract void addLocalVideos(List<FSDbLocalVideoEntity> videos);

	public abstract void deleteAllVideos();

	public abstract List<FSDbLocalVideoEntity> getAllLocalVideos();

	public abstract void deleteLocalVideos(List<FSDbLocalVideoEntity> videos);
	
	public abstract void clearMediaDownloads();

	public abstract void delMediaDownloads(int id);

	public abstract void updateMediaDownload(int id, String state);

	public abstract void updateMediaDownload(int id, int state);

	/**
	 * The result is reported through the callback rather than a return value, unlike the other add
	 * methods here.
	 */
	public abstract void addMediaDownload(FSLocalType.DTask task, FSLocalCallback.AddDTaskCallBack callback);

	public abstract List<FSDbDownloadEntity> getMediaDownloads(String cstId);

	public abstract List<FSDbDownloadEntity> getMediaDownloads();

	public abstract long insertPushRecord(ContentValues value);

	/**
	 * The signature mirrors Android's update call: selection holds the WHERE clause and
	 * selectionArgs its values, with an int result.
	 */
	public abstract int updatePushRecord(ContentValues value, String selection, String[] selectionArgs);

	public abstract int deletePushRecord(String selection, String[] selectionArgs);

	public abstract boolean existPushRecord(String id);

	public abstract boolean addPushRecord(String id);

	public abstract void clearPushRecord(long time);

	/**
	 * Returns a raw Cursor, which the caller has to close after reading.
	 */
	public abstract Cursor queryPushRecord(String[] projection, String selection, String[] selectionArgs, String sortOrder);
}
