/*
 * Fetches fresh details from the remote data service and writes them into the local download,
 * favorite and play-history tables. Each method sends one asynchronous GET through FSDas with an
 * FSHandler subclass. Any context the reply needs (a task, a history record, a video id, or a task
 * plus callback) is passed to the handler's constructor and read back from its inherited obj
 * field. On failure, handlers other than the download-address one only log. On success, each
 * converts the response entity into a database entity and writes it through the matching DAO.
 */
package com.obrilor.video.local;

import com.obrilor.http.FSHttpParams;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.das.FSDasReq;
import com.obrilor.video.das.FSHandler;
import com.obrilor.video.db.FSDao;
import com.obrilor.video.db.FSDb;
import com.obrilor.video.db.FSDbDownloadEntity;
import com.obrilor.video.db.FSDbFavoriteEntity;
import com.obrilor.video.db.FSDbHistoryEntity;
import com.obrilor.video.db.FSDbType;
import com.obrilor.video.db.FSDownloadDao;
import com.obrilor.video.db.FSFavoriteDao;
import com.obrilor.video.db.FSHistoryDao;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.entity.FSMediaDownloadEntity;
import com.obrilor.video.entity.FSMediaEntity;
import com.obrilor.video.entity.FSVideoEntity;
import com.obrilor.video.exception.FSDasException;
import com.obrilor.video.logger.FSLogcat;

import java.util.List;

public class FSRemote {
    /**
     * Log tag used for every error this class records.
     */
    public static final String	TAG	    = "FSRemote";

    /**
     * 根据网络同步下载地址
     * 
     * @param dTask
     *            下载任务
     * @param callBack 查询结果回调
     * @throws FSDasException 服务器异常
     */
    public static void syncMediaDownloadAddr(final FSLocalType.DTask dTask, final FSLocalCallback.AddDTaskCallBack callBack) throws FSDasException {
        // Queries the media download endpoint by media id and episode number. The task and
        // callback travel to the handler as a two-element array, task at index 0 and callback at
        // index 1, and both handler methods read them back by those positions.
        FSDas.getInstance().get(FSDasReq.PM_MEDIA_MDOWNLOAD, FSHttpParams.newParams().put("id", dTask.getMediaID()).put("num", dTask.getEpisodeNum()),
                new FSHandler(new Object[] { dTask, callBack }) {
                    @Override
                    public void onFailed(EResp eResp) {
                        // If either cast fails, the exception is only logged and the caller's
                        // callback is never told of the failure.
                        try {
                            FSLocalType.DTask dTask = (FSLocalType.DTask) ((Object[]) obj)[0];
                            FSLocalCallback.AddDTaskCallBack callBack = (FSLocalCallback.AddDTaskCallBack) ((Object[]) obj)[1];
                            // The caller sees the server's own error code and message, unchanged.
                            callBack.onFailed(dTask, eResp.getErrCode(), eResp.getErrMsg());
                        } catch (Exception e) {
                            FSLogcat.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(SResp sResp) {
                        try {
                            FSLocalType.DTask dTask = (FSLocalType.DTask) ((Object[]) obj)[0];
                            FSLocalCallback.AddDTaskCallBack callBack = (FSLocalCallback.AddDTaskCallBack) ((Object[]) obj)[1];
                            // The DAO is opened only on the success path, so a failed request
                            // touches no table.
                            FSDownloadDao downloadDao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);
                            FSMediaDownloadEntity mediaDownloadEntity = (FSMediaDownloadEntity) sResp.getEntity();
                            List<FSBaseEntity.Download> downloads = mediaDownloadEntity.getMp4();

                            // A null or empty MP4 list ends the sync with error code 101 and
                            // leaves the download table unchanged.
                            if (downloads == null || downloads.size() == 0) {
                                callBack.onFailed(dTask, 101, "no download address");
                                return;
                            }

                            // When the task names a definition, the first entry whose code matches
                            // is stored and returned. For example, a task asking for "hd" against
                            // entries [sd, hd] picks the second one.
                            if (dTask.getDefinitionCode() != null) {
                                for (FSBaseEntity.Download download : downloads) {
                                    if (dTask.getDefinitionCode().equals(download.getCode())) {
                                        FSDbDownloadEntity mediaCache = new FSDbDownloadEntity(download);
                                        downloadDao.update1(dTask.getMediaID(), dTask.getEpisodeNum(), dTask.getDefinitionCode(), mediaCache);
                                        callBack.onSuccess(dTask, download);
                                        return;
                                    }
                                }
                            }

                            // Reached when the task has no definition code or none of the entries
                            // matched; the first entry in the list is then used.
                            FSBaseEntity.Download download = downloads.get(0);
                            FSDbDownloadEntity mediaCache = new FSDbDownloadEntity(download);
                            // The row is still keyed by the task's own definition code, which may
                            // be null or differ from the code of the entry chosen above.
                            downloadDao.update1(dTask.getMediaID(), dTask.getEpisodeNum(), dTask.getDefinitionCode(), mediaCache);
                            callBack.onSuccess(dTask, download);

                        } catch (Exception e) {
                            FSLogcat.e(TAG, e.getMessage());
                        }
                    }
                });
    }

    /**
     * 同步下载详细信息
     * 
     * @param dTask 下载任务
     * @throws FSDasException 服务器异常
     */
    public static void syncMediaDownloadDetail(final FSLocalType.DTask dTask) throws FSDasException {
        // Requests the full media record by id. The task is handed to the handler so the reply can
        // be matched to its download row.
        FSDas.getInstance().get(FSDasReq.PM_MEDIA, FSHttpParams.newParams().put("id", dTask.getMediaID()), new FSHandler(dTask) {
            @Override
            public void onFailed(EResp eResp) {
                // Failures are logged only; the caller has no way to learn that the sync did not
                // happen.
                FSLogcat.e(TAG, eResp.getErrMsg());
            }

            @Override
            public void onSuccess(SResp sResp) {
                try {
                    FSMediaEntity mediaEntity = (FSMediaEntity) sResp.getEntity();
                    FSLocalType.DTask task = (FSLocalType.DTask) obj;
                    FSDownloadDao downloadDao = (FSDownloadDao) FSDb.getInstance().open(FSDao.Dao.DOWNLOAD);
                    // Builds the download row content from the media details alone; the task
                    // supplies only the key.
                    FSDbDownloadEntity downloadEntity = new FSDbDownloadEntity(mediaEntity);

                    // The update happens only if a row for this media id, episode and definition
                    // code exists; otherwise the fetched details are discarded.
                    if (downloadDao.exist(task.getMediaID(), task.getEpisodeNum(), task.getDefinitionCode())) {
                        downloadDao.update(task.getMediaID(), task.getEpisodeNum(), task.getDefinitionCode(), downloadEntity);
                    }
                } catch (Exception e) {
                    FSLogcat.e(TAG, e.getMessage());
                }
            }
        });
    }
    
    /**
     * 同步收藏电影详细信息
     * 
     * @param mediaID ID
     * @throws FSDasException 服务器异常
     */
    public static void syncMediaFavoriteDetail(final String mediaID) throws FSDasException {
        // No context is passed here, because the row key is rebuilt from the returned entity
        // rather than from the mediaID argument.
        FSDas.getInstance().get(FSDasReq.PM_MEDIA, FSHttpParams.newParams().put("id", mediaID), new FSHandler() {
            @Override
            public void onFailed(EResp eResp) {
                FSLogcat.e(TAG, eResp.getErrMsg());
            }

            @Override
            public void onSuccess(SResp sResp) {
                try {
                    FSMediaEntity mediaEntity = (FSMediaEntity) sResp.getEntity();
                    FSFavoriteDao favoriteDao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);
                    FSDbFavoriteEntity favoriteEntity = new FSDbFavoriteEntity(mediaEntity);

                    // A favorite is keyed by media type name plus media id. A media id present
                    // only under the video type would not match here.
                    if (favoriteDao.exist(FSDbType.MediaType.MEDIA.getName(), favoriteEntity.getMediaID())) {
                        favoriteDao.update(FSDbType.MediaType.MEDIA.getName(), favoriteEntity.getMediaID(), favoriteEntity);
                    }
                } catch (Exception e) {
                    FSLogcat.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 同步历史电影详细信息
     * 
     * @param history 播放历史信息
     * @throws FSDasException 服务器异常
     */
    public static void syncMediaHistoryDetail(final FSLocalType.VHistory history) throws FSDasException {
        // The history record is passed along so the update can use the id the caller asked for.
        FSDas.getInstance().get(FSDasReq.PM_MEDIA, FSHttpParams.newParams().put("id", history.getMediaID()), new FSHandler(history) {
            @Override
            public void onFailed(EResp eResp) {
                FSLogcat.e(TAG, eResp.getErrMsg());
            }

            @Override
            public void onSuccess(SResp sResp) {
                try {
                    FSMediaEntity mediaEntity = (FSMediaEntity) sResp.getEntity();
                    FSLocalType.VHistory history = (FSLocalType.VHistory) obj;
                    FSHistoryDao historyDao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);
                    FSDbHistoryEntity historyEntity = new FSDbHistoryEntity(mediaEntity);

                    // Existence is checked with the id taken from the response entity, while the
                    // update below uses the id from the caller's history record.
                    if (historyDao.exist(FSDbType.MediaType.MEDIA.getName(), historyEntity.getMediaID())) {
                        historyDao.updateMedia(history.getMediaID(), historyEntity);
                    }
                } catch (Exception e) {
                    FSLogcat.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 同步收藏视频详细信息
     * 
     * @param videoID 视频ID
     * @throws FSDasException 服务器异常
     */
    public static void syncVideoFavoriteDetail(final String videoID) throws FSDasException {
        // Follows the same flow as the media favorite sync, but uses the video endpoint and the
        // VIDEO type name for both the check and the update.
        FSDas.getInstance().get(FSDasReq.PV_VIDEO, FSHttpParams.newParams().put("id", videoID), new FSHandler() {
            @Override
            public void onFailed(EResp eResp) {
                FSLogcat.e(TAG, eResp.getErrMsg());
            }

            @Override
            public void onSuccess(SResp sResp) {
                try {
                    FSVideoEntity videoEntity = (FSVideoEntity) sResp.getEntity();
                    FSFavoriteDao favoriteDao = (FSFavoriteDao) FSDb.getInstance().open(FSDao.Dao.FAVORITE);
                    // The favorite entity is built from the video response, and its media id
                    // becomes the lookup key.
                    FSDbFavoriteEntity favoriteEntity = new FSDbFavoriteEntity(videoEntity);

                    if (favoriteDao.exist(FSDbType.MediaType.VIDEO.getName(), favoriteEntity.getMediaID())) {
                        favoriteDao.update(FSDbType.MediaType.VIDEO.getName(), favoriteEntity.getMediaID(), favoriteEntity);
                    }
                } catch (Exception e) {
                    FSLogcat.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 同步历史视频详细信息
     * 
     * @param videoID 视频ID
     * @throws FSDasException 服务器异常
     */
    public static void syncVideoHistoryDetail(final String videoID) throws FSDasException {
        // The requested video id is passed as handler context so the history update targets the id
        // that was asked for.
        FSDas.getInstance().get(FSDasReq.PV_VIDEO, FSHttpParams.newParams().put("id", videoID), new FSHandler(videoID) {
            @Override
            public void onFailed(EResp eResp) {
                FSLogcat.e(TAG, eResp.getErrMsg());
            }

            @Override
            public void onSuccess(SResp sResp) {
                try {
                    FSVideoEntity videoEntity = (FSVideoEntity) sResp.getEntity();
                    String vidwoID = (String) obj;
                    FSHistoryDao historyDao = (FSHistoryDao) FSDb.getInstance().open(FSDao.Dao.HISTORY);
                    FSDbHistoryEntity historyEntity = new FSDbHistoryEntity(videoEntity);

                    // The row is checked with the id the server returned, but updated by the
                    // requested id read back from obj.
                    if (historyDao.exist(FSDbType.MediaType.VIDEO.getName(), videoEntity.getId())) {
                        historyDao.updateVideo(vidwoID, historyEntity);
                    }
                } catch (Exception e) {
                    FSLogcat.e(TAG, e.getMessage());
                }
            }
        });
    }
}
