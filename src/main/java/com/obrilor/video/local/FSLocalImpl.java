/*
 * FSLocalImpl is the local store behind FSLocal, holding favorites, view history, media and app
 * downloads, local videos, cookies and push records in the FSDb database. Apart from initi, init
 * and destroy, each public method opens one DAO from the FSDb singleton, makes one or two DAO
 * calls and catches any exception, logging it and returning a fallback of null, 0 or false. Adding
 * a favorite, history entry or download also calls FSRemote to fetch details for the new row. init
 * must run first: it opens the database and then schedules catch-up syncs for rows whose details
 * are incomplete, spacing them out on FSExecutor. It also asks the server which unfinished
 * favorites have updates.
 */
package com.obrilor.video.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrilor.http.FSHttpParams;
import com.obrilor.video.config.FSConfig;
import com.obrilor.video.config.FSPreference;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.das.FSDasReq;
import com.obrilor.video.das.FSHandler;
import com.obrilor.video.db.FSAppDownloadDao;
import com.obrilor.video.db.FSCookieDao;
import com.obrilor.video.db.FSDao;
import com.obrilor.video.db.FSDb;
import com.obrilor.video.db.FSDbAppDownloadEntity;
import com.obrilor.video.db.FSDbCookieEntity;
import com.obrilor.video.db.FSDbDownloadEntity;
import com.obrilor.video.db.FSDbFavoriteEntity;
import com.obrilor.video.db.FSDbHistoryEntity;
import com.obrilor.video.db.FSDbLocalVideoEntity;
import com.obrilor.video.db.FSDbPushEntity;
import com.obrilor.video.db.FSDbType;
import com.obrilor.video.db.FSDownloadDao;
import com.obrilor.video.db.FSFavoriteDao;
import com.obrilor.video.db.FSHistoryDao;
import com.obrilor.video.db.FSLocalVideoDao;
import com.obrilor.video.db.FSPushDao;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.entity.FSMediaUpdateEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.task.FSExecutor;
import com.obrilor.video.task.FSTask;

import java.util.List;

/**
 * The class holds no instance state, so all shared state lives in the FSDb singleton, FSPreference
 * and FSConfig.
 */
public class FSLocalImpl extends FSLocal {
    /**
     * Tag used by every log call in this class, both the debug logs on the main paths and the
     * error logs inside async callbacks.
     */
    public static final String TAG = "FSLocalImpl";

    /**
     * Only initializes the database and starts none of the sync passes that init runs.
     */
    @Override
    public void initi(Context context) {
        FSDb.getInstance().init(context);
    }

    @Override
    public void init(Context context) {
        // Has to come before the sync calls below, since each of them opens a DAO through FSDb.
        FSDb.getInstance().init(context);

        //同步未同步的收藏, 更新新的收藏详情
        syncFavoriteMediaDetail();

        //同步收藏的节目是否有更新
        syncFavoriteMediaUpdate();

        //同步未同步的播放记录
        syncHistoryMediaDetail();

        //同步未同步的下载记录
        syncDownloadMediaDetail();
    }

    /**
     * Shuts down the FSDb singleton; any later call here still goes through
     * FSDb.getInstance().open, and its result then depends on FSDb.
     */
    @Override
    public void destroy() {
        FSDb.getInstance().destroy();
    }

    /**
     * An exception gives 0, so callers cannot tell a failure apart from having no new updates.
     */
    @Override
    public int getFavoriteNewUpdateNum() {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            return dao.getUncheckedNum();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return 0;
    }

    /**
     * Writes the flag "0" for the row; syncFavoriteMediaUpdate writes "1" for updated medias, so
     * these two calls switch the state that getFavoriteNewUpdateNum counts.
     */
    @Override
    public void updateFavoriteRecordCheckked(int id) {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            dao.update(id, "0");
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    @Override
    public void addVideoFavorite(String mediaID, String mediaName) {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            // Duplicates are found by the VIDEO type plus mediaID, so a repeat call keeps the
            // first mediaName and adds no second row.
            if (!dao.exist(FSDbType.MediaType.VIDEO.getName(), mediaID)) {
                FSDbFavoriteEntity entity = new FSDbFavoriteEntity();
                entity.setType(FSDbType.MediaType.VIDEO.getName());
                entity.setMediaID(mediaID);
                entity.setMediaName(mediaName);
                dao.insert(entity);
            }

            // Runs whether or not a row was inserted, so calling again for an existing favorite
            // refreshes its details.
            FSRemote.syncVideoFavoriteDetail(mediaID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Deletes only rows of the VIDEO type; a MEDIA favorite with the same mediaID stays.
     */
    @Override
    public void delVideoFavorite(String mediaID) {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            dao.delete(FSDbType.MediaType.VIDEO.getName(), mediaID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Same flow as addVideoFavorite but keyed by the MEDIA type, so one id can be favorited once
     * under each type.
     */
    @Override
    public void addMediaFavorite(String mediaID, String mediaName) {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            if (!dao.exist(FSDbType.MediaType.MEDIA.getName(), mediaID)) {
                FSDbFavoriteEntity entity = new FSDbFavoriteEntity();
                entity.setType(FSDbType.MediaType.MEDIA.getName());
                entity.setMediaID(mediaID);
                entity.setMediaName(mediaName);
                dao.insert(entity);
            }

            FSRemote.syncMediaFavoriteDetail(mediaID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Deletes only rows of the MEDIA type for this id.
     */
    @Override
    public void delMediaFavorite(String mediaID) {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            dao.delete(FSDbType.MediaType.MEDIA.getName(), mediaID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Unlike favorites, the remote detail sync runs only when the row is first inserted; later
     * calls for the same video do nothing.
     */
    @Override
    public void addVideoHistory(String mediaID, String mediaName) {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            if (!dao.exist(FSDbType.MediaType.VIDEO.getName(), mediaID)) {
                dao.insert(new FSDbHistoryEntity(mediaID, mediaName));
                FSRemote.syncVideoHistoryDetail(mediaID);
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    @Override
    public FSDbHistoryEntity getVideoHistory(String mediaID) {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            // A null episode argument is passed for videos; the first matching row is returned, or
            // null when there is none or the query throws.
            List<FSDbHistoryEntity> entities = dao.select(FSDbType.MediaType.VIDEO.getName(), mediaID, null);
            if (0 != entities.size()) {
                return entities.get(0);
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Keyed by mediaID alone, with no media type argument, and records the episode number and
     * playback position given.
     */
    @Override
    public void updateVideoHistory(String mediaID, int episodeNum, int timePosition) {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            dao.update(mediaID, episodeNum, timePosition);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    @Override
    public FSDbHistoryEntity getMediaHistory(String mediaID, String episodeNum) {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            // Narrows the MEDIA lookup to one episodeNum; the result is null when that episode has
            // no row.
            List<FSDbHistoryEntity> entities = dao.select(FSDbType.MediaType.MEDIA.getName(), mediaID, episodeNum);
            if (0 != entities.size()) {
                return entities.get(0);
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Keeps at most one history row per media: the lookup uses a null episode so any stored
     * episode matches.
     */
    @Override
    public void addMediaHistory(FSLocalType.VHistory vHistory) {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            List<FSDbHistoryEntity> entities = dao.select(FSDbType.MediaType.MEDIA.getName(),
                    vHistory.getMediaID(),
                    null);

            // The entity is built before the branch so it serves as both the new row and the data
            // for updateEpisode.
            FSDbHistoryEntity entity = new FSDbHistoryEntity(vHistory);

            // No row yet: insert it and fetch its details, the only path here that talks to the
            // server.
            if (0 == entities.size()) {
                dao.insert(entity);
                FSRemote.syncMediaHistoryDetail(vHistory);
            } else {
                // A row exists: it is rewritten only when the episode changed, e.g. stored "3" and
                // new "4" calls updateEpisode, while new "3" leaves the row as it is.
                if (!entities.get(0).getEpisodeNum().equals(vHistory.getEpisodeNum())) {
                    dao.updateEpisode(vHistory.getMediaID(), entity);
                }
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Writes the episode number, episode id and position for the media's history row in one DAO
     * call.
     */
    @Override
    public void updateMediaHistory(String mediaID,
                                   String episodeNum,
                                   int episodeId,
                                   int timePosition) {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            dao.update(mediaID, episodeNum, episodeId, timePosition);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    @Override
    public void addMediaDownload(FSLocalType.DTask task,
                                 FSLocalCallback.AddDTaskCallBack callBack) {
        try {
            FSDownloadDao dao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);

            // A download is unique by media, episode and definition code, so the same episode in
            // another definition gets its own row.
            if (!dao.exist(task.getMediaID(), task.getEpisodeNum(), task.getDefinitionCode())) {
                dao.insert(new FSDbDownloadEntity(task));
            }

            //获取剧集信息，并异步更新数据库
            FSRemote.syncMediaDownloadDetail(task);

            //取得下载地址，并对外通知任务创建成功或者失败
            FSRemote.syncMediaDownloadAddr(task, callBack);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Gives null, not an empty list, when the query throws, so callers must check for null.
     */
    @Override
    public List<FSDbFavoriteEntity> getFavorites() {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            return dao.select();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Looks only at VIDEO-type favorites; false also covers a failed lookup.
     */
    @Override
    public boolean hasVideoFavorite(String mediaID) {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            return dao.exist(FSDbType.MediaType.VIDEO.getName(), mediaID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Looks only at MEDIA-type favorites; false also covers a failed lookup.
     */
    @Override
    public boolean hasMediaFavorite(String mediaID) {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            return dao.exist(FSDbType.MediaType.MEDIA.getName(), mediaID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Null on failure, like the other list getters here.
     */
    @Override
    public List<FSDbHistoryEntity> getViewHistories() {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            return dao.select();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * MEDIA-type history only; false on failure.
     */
    @Override
    public boolean hasMediaHistory(String mediaID) {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            return dao.exist(FSDbType.MediaType.MEDIA.getName(), mediaID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * VIDEO-type history only; false on failure.
     */
    @Override
    public boolean hasVideoHistory(String mediaID) {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            return dao.exist(FSDbType.MediaType.VIDEO.getName(), mediaID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Download rows for one media; null on failure.
     */
    @Override
    public List<FSDbDownloadEntity> getMediaDownloads(String mediaID) {
        try {
            FSDownloadDao dao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);

            return dao.select(mediaID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Every download row; null on failure.
     */
    @Override
    public List<FSDbDownloadEntity> getMediaDownloads() {
        try {
            FSDownloadDao dao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);

            return dao.select();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Every app download record; null on failure.
     */
    @Override
    public List<FSDbAppDownloadEntity> getAppDownloads() {
        try {
            FSAppDownloadDao dao = (FSAppDownloadDao) FSDb.getInstance().open(FSDao.Dao.APP_DOWNLOAD);

            return dao.select();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Null on failure, not an empty list.
     */
    @Override
    public List<FSDbLocalVideoEntity> getAllLocalVideos() {
        try {
            FSLocalVideoDao dao = (FSLocalVideoDao) FSDb.getInstance().open(FSDao.Dao.LOCAL_VIDEO);
            return dao.getAllLocalVideos();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Hands the whole list to the DAO in one call; any exception is only logged.
     */
    @Override
    public void deleteLocalVideos(List<FSDbLocalVideoEntity> entities) {
        try {
            FSLocalVideoDao dao = (FSLocalVideoDao) FSDb.getInstance().open(FSDao.Dao.LOCAL_VIDEO);
            dao.deleteVideoFiles(entities);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Deletes by row id, whatever the row's media type.
     */
    @Override
    public void delViewHistory(int id) {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            dao.delete(id);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Deletes by row id, unlike delVideoFavorite and delMediaFavorite, which key on type and media
     * id.
     */
    @Override
    public void delFavorite(int id) {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            dao.delete(id);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Removes the download row by id; only the DAO call shown here is made.
     */
    @Override
    public void delMediaDownloads(int id) {
        try {
            FSDownloadDao dao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);

            dao.delete(id);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Empties the history table through the DAO.
     */
    @Override
    public void clearViewHistory() {
        try {
            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            dao.clear();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Empties the favorites table through the DAO.
     */
    @Override
    public void clearFavorites() {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            dao.clear();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Empties the download table through the DAO.
     */
    @Override
    public void clearMediaDownloads() {
        try {
            FSDownloadDao dao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);

            dao.clear();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * No existence check is made here before the bulk insert.
     */
    @Override
    public void addLocalVideos(List<FSDbLocalVideoEntity> entities) {
        try {
            FSLocalVideoDao dao = (FSLocalVideoDao) FSDb.getInstance().open(FSDao.Dao.LOCAL_VIDEO);
            dao.insert(entities);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    @Override
    public void deleteAllVideos() {
        try {
            FSLocalVideoDao dao = (FSLocalVideoDao) FSDb.getInstance().open(FSDao.Dao.LOCAL_VIDEO);
            dao.deleteAllLocalVideos();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    @Override
    public void addAppDownloadRecord(FSDbAppDownloadEntity entity) {
        try {
            FSAppDownloadDao dao = (FSAppDownloadDao) FSDb.getInstance().open(FSDao.Dao.APP_DOWNLOAD);

            // App records are unique by id and version, so a new version of the same app gets a
            // new record.
            if (!dao.exist(entity.getId(), entity.getVersion())) {
                dao.insert(entity);
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Removes the single record matching both id and version.
     */
    @Override
    public void deleteAppDownloadRecord(String id, String version) {
        try {
            FSAppDownloadDao dao = (FSAppDownloadDao) FSDb.getInstance().open(FSDao.Dao.APP_DOWNLOAD);

            dao.delete(id, version);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Overload that sets the download state; the packageName overload below is picked by the third
     * argument's type.
     */
    @Override
    public void updateAppDownload(String id, String version, int state) {
        try {
            FSAppDownloadDao dao = (FSAppDownloadDao) FSDb.getInstance().open(FSDao.Dao.APP_DOWNLOAD);

            dao.updateState(id, version, state);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Overload that stores the package name for the id and version pair.
     */
    @Override
    public void updateAppDownload(String id, String version, String packageName) {
        try {
            FSAppDownloadDao dao = (FSAppDownloadDao) FSDb.getInstance().open(FSDao.Dao.APP_DOWNLOAD);

            dao.updatePackageName(id, version, packageName);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Stores the app size for the id and version pair.
     */
    @Override
    public void updateAppSize(String id, String version, int size) {
        try {
            FSAppDownloadDao dao = (FSAppDownloadDao) FSDb.getInstance().open(FSDao.Dao.APP_DOWNLOAD);

            dao.updateAppSize(id, version, size);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Overload that sets the episode id on a download row; the String overload below sets its
     * path.
     */
    @Override
    public void updateMediaDownload(int id, int episodeID) {
        try {
            FSDownloadDao dao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);

            dao.update(id, episodeID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Stores the path for the download row with this id.
     */
    @Override
    public void updateMediaDownload(int id, String path) {
        try {
            FSDownloadDao dao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);

            dao.update(id, path);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    @Override
    public void addCookie(FSDbCookieEntity entity) {
        try {
            FSCookieDao dao = (FSCookieDao) FSDb.getInstance().open(FSDao.Dao.COOKIE);

            // Delete then insert replaces whatever the DAO matches for this cookie; reversing the
            // order would delete the new row.
            dao.delete(entity);
            dao.insert(entity);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Null on failure.
     */
    @Override
    public List<FSDbCookieEntity> getCookies() {
        try {
            FSCookieDao dao = (FSCookieDao) FSDb.getInstance().open(FSDao.Dao.COOKIE);

            return dao.select();
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Clears cookies as the DAO selects them by createTime; the exact comparison is inside
     * FSCookieDao.
     */
    @Override
    public void clearCookies(long createTime) {
        try {
            FSCookieDao dao = (FSCookieDao) FSDb.getInstance().open(FSDao.Dao.COOKIE);

            dao.clear(createTime);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Returns true once the insert returns without throwing; there is no duplicate check here,
     * that is what existPushRecord is for.
     */
    @Override
    public boolean addPushRecord(String messageID) {
        try {
            FSPushDao dao = (FSPushDao) FSDb.getInstance().open(FSDao.Dao.PUSH);

            FSDbPushEntity entity = new FSDbPushEntity();
            entity.setMessageID(messageID);
            // Stamped in milliseconds from the system clock.
            entity.setPushTM(System.currentTimeMillis());

            dao.insert(entity);

            return true;
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return false;
    }

    @Override
    public boolean existPushRecord(String messageID) {
        try {
            FSPushDao dao = (FSPushDao) FSDb.getInstance().open(FSDao.Dao.PUSH);

            return dao.exist(messageID);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return false;
    }

    @Override
    public void clearPushRecord(long beforeTM) {
        try {
            FSPushDao dao = (FSPushDao) FSDb.getInstance().open(FSDao.Dao.PUSH);

            dao.clear(beforeTM);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Raw ContentValues insert; returns the DAO's result, or 0 on failure.
     */
    @Override
    public long insertPushRecord(ContentValues values) {
        try {
            FSPushDao dao = (FSPushDao) FSDb.getInstance().open(FSDao.Dao.PUSH);

            return dao.insert(values);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return 0;
    }

    /**
     * Passes the query arguments through unchanged; gives null on failure, and a returned Cursor
     * is the caller's to close.
     */
    @Override
    public Cursor queryPushRecord(String[] projection,
                                  String selection,
                                  String[] selectionArgs,
                                  String sortOrder) {
        try {
            FSPushDao dao = (FSPushDao) FSDb.getInstance().open(FSDao.Dao.PUSH);

            return dao.query(projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Returns the DAO's count of updated rows, or 0 on failure.
     */
    @Override
    public int updatePushRecord(ContentValues values,
                                String selection,
                                String[] selectionArgs) {
        try {
            FSPushDao dao = (FSPushDao) FSDb.getInstance().open(FSDao.Dao.PUSH);

            return dao.update(values, selection, selectionArgs);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return 0;
    }

    /**
     * Returns the DAO's count of deleted rows, or 0 on failure.
     */
    @Override
    public int deletePushRecord(String selection, String[] selectionArgs) {
        try {
            FSPushDao dao = (FSPushDao) FSDb.getInstance().open(FSDao.Dao.PUSH);

            return dao.delete(selection, selectionArgs);
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }

        return 0;
    }

    /**
     * Asks the server which unfinished favorites have new updates since the last check, flags
     * those rows, and moves the stored check time forward.
     */
    private void syncFavoriteMediaUpdate() {
        try {
            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            List<FSDbFavoriteEntity> favoriteEntities = dao.selectNotEndsMedias();
            if (0 < favoriteEntities.size()) {
                // Joins ids with commas, e.g. favorites 12, 40 and 7 give "12,40,7"; the
                // empty-string test keeps a comma off the front.
                String ids = "";
                for (FSDbFavoriteEntity fav : favoriteEntities) {
                    if (ids.equals("")) {
                        ids = ids + fav.getMediaID();
                    } else {
                        ids = ids + "," + fav.getMediaID();
                    }
                }

                //获取多个剧头是否有更新
                FSDasReq req = FSDasReq.PM_MEDIA_UPDATE;
                FSHttpParams params = FSHttpParams.newParams();
                params.put("ids", ids);
                // Sends the last check time saved by an earlier success or by the empty branch
                // below.
                params.put("ts", FSPreference
                        .getInstance()
                        .getString(FSPreference.PrefID.PREF_FAVORITE_UPDATE_LAST_CHECK_TIME));
                // The DB work happens in the callback, after this method has returned.
                FSDas.getInstance().get(req, params, new FSHandler() {
                    @Override
                    public void onFailed(EResp eResp) {
                        FSLogcat.e(TAG, eResp.getErrMsg());
                    }

                    @Override
                    public void onSuccess(SResp sResp) {
                        try {
                            // The response entity is cast to FSMediaUpdateEntity for this request
                            // type; a mismatch throws and is only logged.
                            FSMediaUpdateEntity entity = (FSMediaUpdateEntity) sResp.getEntity();

                            // Opens the DAO again inside the callback instead of using the one
                            // from the outer scope.
                            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

                            for (FSBaseEntity.Media media : entity.getMedias()) {
                                // Flags each returned media with "1" and stores its update info
                                // and end state.
                                dao.update(media.getId(),
                                        "1",
                                        media.getUpdate(),
                                        media.getIsend());
                            }

                            // Saved only after every row updated, so if one update throws the old
                            // time stays and the next init checks from that point again.
                            FSPreference
                                    .getInstance()
                                    .putString(FSPreference.PrefID.PREF_FAVORITE_UPDATE_LAST_CHECK_TIME,
                                            String.valueOf(entity.getTs()));
                        } catch (Exception e) {
                            FSLogcat.e(TAG, e.getMessage());
                        }
                    }
                });
            } else {
                // With nothing to check, the check time is set to now in whole seconds, e.g. 5,250
                // ms gives "5".
                FSPreference
                        .getInstance()
                        .putString(FSPreference.PrefID.PREF_FAVORITE_UPDATE_LAST_CHECK_TIME,
                                String.valueOf(System.currentTimeMillis() / 1000));
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Schedules one detail sync per download not yet completed, staggering them so they do not all
     * start at once.
     */
    private void syncDownloadMediaDetail() {
        try {
            // The first task waits delay and each later one waits step more, e.g. delay 10 and
            // step 5 give 10, 15 and 20 for three rows.
            int delay = FSConfig.getInstance().getInt(FSConfig.ConfigID.LOCALIZE_SYNC_DELAY_SECONDS);
            int step = FSConfig.getInstance().getInt(FSConfig.ConfigID.LOCALIZE_SYNC_STEP_SECONDS);

            FSDownloadDao dao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);

            List<FSDbDownloadEntity> entities = dao.selectUncompleted();
            for (final FSDbDownloadEntity entity : entities) {
                // The DTask goes in as the FSTask argument and proc reads it back as obj.
                final FSLocalType.DTask task = new FSLocalType.DTask(entity);

                //处理剧集信息
                FSTask fsTask = new FSTask(task) {
                    @Override
                    public void proc() {
                        try {
                            // An exception inside the task is logged at error level and does not
                            // stop the tasks scheduled after it.
                            FSRemote.syncMediaDownloadDetail((FSLocalType.DTask) obj);
                        } catch (Exception e) {
                            FSLogcat.e(TAG, e.getMessage());
                        }
                    }
                };

                FSExecutor.getInstance().submit(fsTask, delay);

                // Grows the wait for the next row only, so the spacing follows the list order.
                delay += step;
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Schedules detail syncs for incomplete favorites, using the same staggered delays as the
     * download sync.
     */
    private void syncFavoriteMediaDetail() {
        try {
            int delay = FSConfig.getInstance().getInt(FSConfig.ConfigID.LOCALIZE_SYNC_DELAY_SECONDS);
            int step = FSConfig.getInstance().getInt(FSConfig.ConfigID.LOCALIZE_SYNC_STEP_SECONDS);

            FSFavoriteDao dao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);

            List<FSDbFavoriteEntity> entities = dao.selectUncompleted();
            for (final FSDbFavoriteEntity entity : entities) {
                //处理剧集信息
                FSTask fsTask = new FSTask(new Object[]{entity.getType(), entity.getMediaID()}) {
                    @Override
                    public void proc() {
                        try {
                            String type = (String) ((Object[]) obj)[0];
                            String id = (String) ((Object[]) obj)[1];

                            // Picks the remote call by stored type; a type that is neither MEDIA
                            // nor VIDEO is logged and skipped.
                            if (type.equals(FSDbType.MediaType.MEDIA.getName())) {
                                FSRemote.syncMediaFavoriteDetail(id);
                            } else if (type.equals(FSDbType.MediaType.VIDEO.getName())) {
                                FSRemote.syncVideoFavoriteDetail(id);
                            } else {
                                FSLogcat.e(TAG, "unknown media type: " + type);
                            }
                        } catch (Exception e) {
                            FSLogcat.e(TAG, e.getMessage());
                        }
                    }
                };

                FSExecutor.getInstance().submit(fsTask, delay);

                delay += step;
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }

    /**
     * Schedules detail syncs for incomplete history rows with the same staggered delays.
     */
    private void syncHistoryMediaDetail() {
        try {
            int delay = FSConfig.getInstance().getInt(FSConfig.ConfigID.LOCALIZE_SYNC_DELAY_SECONDS);
            int step = FSConfig.getInstance().getInt(FSConfig.ConfigID.LOCALIZE_SYNC_STEP_SECONDS);

            FSHistoryDao dao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);

            List<FSDbHistoryEntity> entities = dao.selectUncompleted();
            for (final FSDbHistoryEntity entity : entities) {
                // The VHistory built here carries the media type that proc uses to pick the remote
                // call.
                final FSLocalType.VHistory history = new FSLocalType.VHistory(entity);

                //处理剧集信息
                FSTask fsTask = new FSTask(history) {
                    @Override
                    public void proc() {
                        try {
                            FSLocalType.VHistory history = (FSLocalType.VHistory) obj;

                            // MEDIA rows send the whole VHistory, VIDEO rows send only the media
                            // id, matching what the add methods send.
                            if (history.getMediaType().equals(FSDbType.MediaType.MEDIA.getName())) {
                                FSRemote.syncMediaHistoryDetail(history);
                            } else if (history.getMediaType().equals(FSDbType.MediaType.VIDEO.getName())) {
                                FSRemote.syncVideoHistoryDetail(history.getMediaID());
                            } else {
                                // Rows of any other type are only logged.
                                FSLogcat.e(TAG, "unknown media type: " + history.getMediaType());
                            }
                        } catch (Exception e) {
                            FSLogcat.e(TAG, e.getMessage());
                        }
                    }
                };

                // Queued with the current delay, which then grows by step for the next row.
                FSExecutor.getInstance().submit(fsTask, delay);

                delay += step;
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, e.getMessage());
        }
    }
}
