/*
 * Turns a play request for a video or a media episode into a peer-to-peer download task and
 * reports the resulting stream URL to a caller. requestMediaPath wraps the request in a decorator
 * and records it as the newest pending request, in mPreReqData or mPreDLNAReqData depending on
 * isKeep. It then sends an HTTP request whose handler drops stale responses, keeps only h.264
 * entries, picks a definition and starts a Transfer task. Two slots hold the active tasks:
 * mReqData for local playback and mDLNAReqData for remote playback, and remotePlay moves the local
 * one into the remote slot. StreamCallBackCombine posts each URL through an Android Handler and
 * stores it on the decorator with the same unique ID.
 */
package com.milavia.xm;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obrilor.http.FSHttpParams;
import com.obrilor.video.config.ReleaseConfig;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.das.FSDasReq;
import com.obrilor.video.das.FSHandler;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.entity.FSBaseEntity.PlayDetial;
import com.obrilor.video.entity.FSBaseEntity.PlayV6;
import com.obrilor.video.entity.FSBaseEntityPlayDetialDecortor;
import com.obrilor.video.entity.FSMediaEpisodeEntity;
import com.obrilor.video.entity.FSMediaPlayEntityV6;
import com.obrilor.video.entity.FSVideoPlayEntityV6;
import com.obrilor.video.exception.FSDasException;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferCallBack;
import com.obrilor.video.mobile.manage.TransferConstants;
import com.obrilor.video.util.FSError;
import com.obrilor.video.util.PlayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FSVideoHandler {
	public final String TAG = "FSVideoHandler";

	/**
	 * The handlers' onSuccess compare their decorator to this field by reference, so a response
	 * for any earlier decorator is dropped even when its content is identical.
	 */
	public FSVideoReqDataDecrator mPreReqData;// 用于判断是否需要进行处理。只对最新的数据进行处理。保证只有一个task被启动
	public FSVideoReqDataDecrator mPreDLNAReqData;// 用于判断是否需要进行处理，只对最新的数据进行处理。保证只有一个task被启动
	/**
	 * Replaced when a non-keep response succeeds, and set to null when its decorator is handed
	 * over to the remote slot.
	 */
	public FSVideoReqDataDecrator mReqData;//正在请求播放数据的对象
	public FSVideoReqDataDecrator mDLNAReqData;//已经解析完成，并等待远程播放的数据

	/**
	 * Overwritten on every requestMediaPath call, so failures and URLs for older requests still in
	 * flight are reported to the most recent callback.
	 */
	public StreamCallback callbkForSubject;// 推流回调接口



	/**
	 * Receives, as mediaId in onRecievePlayURL, the decorator's unique ID rather than a media ID.
	 * onFailPlayURL gets a media ID, valid ID, video ID or null, depending on which path failed.
	 */
	public interface StreamCallback {
		void onRecievePlayURL(String mediaId, String infoHash, String playUrl);

		void onFailPlayURL(String mediaId, FSError fsError);
	}


	/**
	 * Reads only the local slot; returns "" when there is no local request or its episode number
	 * is null.
	 */
	public String getEpNum() {
		return mReqData != null  && mReqData.getEpNum() != null ? mReqData.getEpNum() : "";
	}

	/**
	 * Prefers the video ID over the media ID and falls back to "" when the local slot has neither.
	 */
	public String getMediaId() {
		if (mReqData != null && mReqData.getVideoId() != null ) {
			return mReqData.getVideoId();
		}else if (mReqData != null && mReqData.getMediaId() != null) {
			return mReqData.getMediaId();
		}
		return "";
	}

	/**
	 * null means no decorator has this unique ID, while "" means a decorator matched but no
	 * definition has been chosen for it yet.
	 */
	public String getDefinationCode(String uniqueID) {
		FSVideoReqDataDecrator decorator = getFSVideoReqDataDecratorByUniqueId(uniqueID);
		if (decorator == null) {
			return null;
		}
		if (decorator.getPlayInfo() != null) {
			return decorator.getPlayInfo().getCode();
		}
		return "";
	}

	/**
	 * Returns the infohash of the h.264 detail of the chosen definition, or null when the ID is
	 * unknown or no play detail exists yet.
	 */
	public String getInfoHash(String uniqueID) {
		FSVideoReqDataDecrator decorator = getFSVideoReqDataDecratorByUniqueId(uniqueID);
		if (decorator != null && decorator.getPlayInfo() != null
				&& decorator.getPlayInfo().getPlayinfo() != null) {
			return (PlayUtil.getH264Play(decorator.getPlayInfo())).getInfohash();
		}
		return null;
	}

	/**
	 * Both branches wrap the request the same way. The keep branch also reports an event built
	 * from whatever mDLNAReqData held before this request; the new decorator is not stored until
	 * the caller does it.
	 */
	private FSVideoReqDataDecrator precoessNewData(FSVideoReqData newData) {
		if (newData.isKeep()) {
			FSVideoReqDataDecrator dataDecrator =  new FSVideoReqDataDecrator(newData);
			reportRemotePlay(true);
			return dataDecrator;
		} else {
			return new FSVideoReqDataDecrator(newData);
		}
	}

	/**
	 * Any exception is swallowed, including one from a null mDLNAReqData, so reporting never
	 * interrupts the request flow.
	 */
	private void reportRemotePlay(boolean issuccess) {
		try {
			// 上报类型：视频为2，媒体为1
			FSReport.eventRep(mDLNAReqData.getValidID(),
					mDLNAReqData.getEpNum(), mDLNAReqData.isVideo() ? 2
							: 1, issuccess);
		} catch (Exception exception) {
		}
	}

	/**
	 * 选择特定码率的播放地址。
	 *
	 * @return 如果找到指定的码率，例如720则返回指定的码率的播放地址，否则返回列表中第一个播放地址。
	 */
	private PlayV6 getSpecDataRatePath(String currentDef, List<PlayV6> playList) {

		// A null result makes both response handlers report onFailPlayURL instead of starting a
		// task.
		if (playList == null || playList.size() < 1) {
			FSLogcat.w(TAG,
					"getSpecDataRatePath()  mp4 list is null or size < 1");
			return null;
		}

		// With no requested definition, the first entry is used.
		if (TextUtils.isEmpty(currentDef)) {
			return playList.get(0);
		}

		// The match ignores case, so "HD" selects an entry with code "hd". When nothing matches,
		// the first entry is still returned, so the caller gets a null result only for an empty
		// list.
		for (PlayV6 mp4 : playList) {
			if (currentDef.equalsIgnoreCase(mp4.getCode())) {
				return mp4;
			}
		}
		return playList.get(0);
	}

	/**
	 * 删除当前正在播放的任务。停止p2p任务
	 */
	public void deleteCurrentPlayingTask() {
		// Only the local slot is considered, so a task handed over to remote playback is not
		// deleted here.
		if (mReqData == null || mReqData.getPlayInfo() == null) {
			FSLogcat.d(TAG,
					"deleteCurrentPlayingTask  do nothing because of no play task");
			return;
		}
		deleteSpecTask(PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash());
		FSLogcat.i(TAG, "deleteCurrentPlayingTask() delete p2p task");
	}

	/**
	 * 删除特定的任务。停止p2p任务
	 */
	public void deleteSpecTask(String infoHash) {
		// The task is stopped into the PAUSE state before it is deleted, both times by the same
		// infohash.
		Transfer.getInstance().stop(infoHash, true, TransferConstants.TaskState.PAUSE);
		Transfer.getInstance().delete(infoHash, true);
		FSLogcat.i(TAG, "deleteCurrTask() delete p2p task");
	}

	public FSBaseEntity.PlayV6 getPlayInfo() {
		return mReqData == null ? null : mReqData.getPlayInfo();
	}

	public FSBaseEntity.PlayV6 getPlayInfoByUniqueId(String uniqueId) {

		FSVideoReqDataDecrator decorator = getFSVideoReqDataDecratorByUniqueId(uniqueId);
		return decorator != null ? decorator.getPlayInfo() : null;
	}

	public FSVideoReqDataDecrator getFSVideoReqDataDecratorByUniqueId(String uniqueId) {

		FSVideoReqDataDecrator decorator = null;
		// The remote slot is checked first, so if both slots share a unique ID the remote
		// decorator wins. TextUtils.equals treats two nulls as equal, so a null uniqueId matches a
		// decorator whose unique ID is null.
		if (mDLNAReqData != null && TextUtils.equals(uniqueId, mDLNAReqData.getUniqueID())) {
			decorator = mDLNAReqData;
		} else if (mReqData != null && TextUtils.equals(uniqueId, mReqData.getUniqueID())) {
			decorator = mReqData;
		}
		return decorator;
	}

	public FSVideoReqDataDecrator getReqData() {
		return mReqData;
	}

	public FSVideoReqDataDecrator getDLNAReqData() {
		return mDLNAReqData;
	}

	/**
	 * 暂停当前正在播放的任务
	 */
	public void pauseCurrentPlayTask() {
		// Acts only on the local slot's h.264 task; a missing request or a play not yet chosen is
		// silently ignored.
		if (mReqData == null || mReqData.getPlayInfo() == null) {
			return;
		}
		Transfer.getInstance().stop(PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash(), true,
				TransferConstants.TaskState.PAUSE);
	}

	/**
	 * 重启当前任务
	 */
	public void resumeCurrentPlayTask() {
		// Same guard as pauseCurrentPlayTask; start is called with both flags true, as in the
		// response handlers.
		if (mReqData == null || mReqData.getPlayInfo() == null) {
			return;
		}
		Transfer.getInstance().start(PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash(), true, true);
	}

	/**
	 * 远程播放 将正在播放任务的后续操作放在远程播放任务中（继续播放和暂停播放）
	 */
	public boolean remotePlay(String uniqueId) {

		// Only the request that currently occupies the local slot can be moved to remote playback.
		if (mReqData == null || !TextUtils.equals(mReqData.getUniqueID(), uniqueId)) {
			FSLogcat.d("[Remote play] Fail no play Task");
			return false;
		}

		//本地上一次播放的任务和即将进行远程播放的任务不同，则需要删除task
		if (mDLNAReqData != null && !TextUtils.equals(PlayUtil.getH264Play(mDLNAReqData.getPlayInfo()).getInfohash(), PlayUtil.getH264Play(mReqData.getPlayInfo()).getInfohash())) {
			// When the infohashes are equal the old remote task is kept, because it is the same
			// download that is about to be handed over.
			String infoHash = PlayUtil.getH264Play(mDLNAReqData.getPlayInfo()).getInfohash();
			deleteSpecTask(infoHash);
			FSLogcat.d("[Remote play] delete last remote play task");
		}
		// The handover moves the decorator object itself, flags it as kept and remote, and empties
		// the local slot. After this, pause, resume and deleteCurrentPlayingTask no longer reach
		// this task, and the report is built from the new remote decorator.
		mDLNAReqData = mReqData;
		mDLNAReqData.setRemotePlay(true);
		mDLNAReqData.isKeep = true;
		mReqData = null;
		reportRemotePlay(false);
		FSLogcat.d("[Remote play] success");
		return true;
	}



	/**
	 * 请求播放列表
	 */
	public void requestMediaPath(FSVideoReqData data, StreamCallback callback) throws Exception {
		// 对原始数据进行封装
		FSVideoReqDataDecrator dataDecorator = precoessNewData(data);
		// The newest-request marker is set before the network call so that the handler can
		// recognise its own response as current.
		if (dataDecorator.isKeep) {
			mPreDLNAReqData = dataDecorator;
		} else {
			mPreReqData = dataDecorator;
		}

		// 记录回调接口
		this.callbkForSubject = callback;

		// Videos and media episodes go to different endpoints and are parsed by different
		// handlers.
		if (data.isVideo()) {
			requestVideo(dataDecorator);
		} else {
			requestMedia(dataDecorator);
		}

	}

	/**
	 * 请求电视剧信息
	 */
	private void requestMedia(FSVideoReqDataDecrator currentReqData)
			throws Exception {
		// Episode requests send the episode number as "num"; video requests omit it.
		FSHttpParams params = FSHttpParams.newParams()
				.put("id", currentReqData.getMediaId())
				.put("num", currentReqData.getEpNum())
				.put("cp", ReleaseConfig.APICode)
				.put("access_token", currentReqData.getAccesstoken());

		MediaReqHandler mediaHandler = null;
		try {
			mediaHandler = new MediaReqHandler(currentReqData);
			// Only FSDasException is turned into onFailPlayURL here; any other exception
			// propagates to the caller of requestMediaPath.
			FSDas.getInstance().get(FSDasReq.PM_MEDIA_PMPLAY_V6, params,
					mediaHandler);
			FSLogcat.i(TAG,
					"requestMediaPath() requestion of network has be sent");
		} catch (FSDasException e) {
			FSLogcat.w(TAG, "requestMediaPath() call PM_MEDIA_PLAY error:", e);
			callbkForSubject.onFailPlayURL(
					currentReqData.getMediaId(),
					new FSError(FSError.ERR_LOGIC,
							"send request of information which be use to play"));
		}

	}

	/**
	 * Handles the episode play response for the decorator captured at request time, which may
	 * already be stale when the response arrives.
	 */
	public final class MediaReqHandler extends FSHandler {

		/** 本次请求的数据可能是最新,也可能是过期的,这个结构是跟随请求参数对象来进行处理的 */
		public FSVideoReqDataDecrator mCurrentReqData;

		/**
		 * 构造
		 */
		public MediaReqHandler(FSVideoReqDataDecrator currReqData) {
			mCurrentReqData = currReqData;
		}

		@Override
		public void onFailed(EResp eResp) {
			// No staleness check is made here, so the failure is reported with the media ID of
			// whichever request this handler was built for.
			callbkForSubject
					.onFailPlayURL(
							mCurrentReqData.getMediaId(),
							new FSError(
									eResp.getErrCode(),
									"request media information failed"
											+ eResp.toString()));
		}

		@Override
		public void onSuccess(SResp sResp) {
			FSLogcat.r_v("PlayTimeTAG:MediaReqHandler" + System.currentTimeMillis());
			FSLogcat.i(TAG, "onSuccess() MediaReqHandler --->");
			try {
				// Staleness is judged against the marker for the decorator's own slot: keep
				// requests against mPreDLNAReqData, others against mPreReqData.
				if (!mCurrentReqData.isKeep && mCurrentReqData != mPreReqData) {
					return;// 发现不再是最新的
				}
				if (mCurrentReqData.isKeep && mCurrentReqData != mPreDLNAReqData) {
					return;// 发现不再是最新的
				}
				// 获取FSMediaPlayEntityV6实体对象
				FSMediaPlayEntityV6 playEntity = (FSMediaPlayEntityV6) sResp
						.getEntity();
				if (playEntity == null) {
					callbkForSubject
							.onFailPlayURL(
									mCurrentReqData.getValidID(),
									new FSError(FSError.ERR_LOGIC,
											"server response null infomation of play"));
					return;
				}

				List<PlayV6> playList = playEntity.getPlayList();
				// 去掉非h264 格式的视频
				for (int i = 0; i < playList.size(); i++) {
					PlayV6 play = playList.get(i);
					List<PlayDetial> playInfo = play.getPlayinfo();
					for (int j = 0; j < playInfo.size(); j++) {
						PlayDetial detial = playInfo.get(j);
						if (!detial.getCodec().equals("h.264")) {
							playInfo.remove(j);
							j--;
						}
					}
					if (playInfo.size() == 0) {
						playList.remove(i);
						i--;
					}
				}
				// 移除非h264格式后的播放列表
				FSLogcat.w(TAG, "play media after remove mp4 " + playList);
				// 从新的播放列表中找到匹配的播放地址，码率
				PlayV6 h264Play = (PlayV6) getSpecDataRatePath(
						Definition.converToStringDefinition(mCurrentReqData
								.getSelectedDefinition().mDefinition),
								playList);
				if (h264Play == null) {
					// 找不到适配的播放地址
					callbkForSubject
							.onFailPlayURL(
									mCurrentReqData.getValidID(),
									new FSError(FSError.ERR_LOGIC,
											"server response null infomation of play"));
					return;
				}
				mCurrentReqData.setPlayInfo(h264Play);
				// This is the same list object that was filtered above, so later definition
				// switches see only h.264 entries.
				mCurrentReqData.setPlayInfos(playEntity.getPlayList());
				// 停止上一次没有停止的任务，因为当前已经开始了新的任务.开始下载数据
				if (mCurrentReqData.isKeep) {
					// mCurrentReqData 是双屏播放
					if (mDLNAReqData != null) {
						// If the remote slot already plays this exact infohash, no new task is
						// started. The stored URL is re-delivered under the new unique ID, and
						// mDLNAReqData is left unchanged.
						if (TextUtils.equals(PlayUtil.getH264Play(mCurrentReqData
								.getPlayInfo()).getInfohash(),
								PlayUtil.getH264Play(mDLNAReqData.getPlayInfo())
								.getInfohash())) {
							new StreamCallBackCombine(mCurrentReqData.getUniqueID(),
									callbkForSubject).onRecievePlayURL(PlayUtil
											.getH264Play(mDLNAReqData.getPlayInfo())
											.getInfohash(), mDLNAReqData.getPlayUrl());
							return;
						} else {
							// A different remote task is deleted before this one takes over the
							// remote slot.
							deleteSpecTask(PlayUtil
									.getH264Play(mDLNAReqData.getPlayInfo())
									.getInfohash());
						}
					}
					// When the local slot already plays this infohash, that local decorator is
					// promoted to remote and the local slot is cleared. A task is still registered
					// below under the new decorator's unique ID.
					if (mReqData != null && TextUtils.equals(PlayUtil.getH264Play(mCurrentReqData
							.getPlayInfo()).getInfohash(),
							PlayUtil.getH264Play(mReqData.getPlayInfo())
							.getInfohash())) {
						mDLNAReqData = mReqData;
						mDLNAReqData.isKeep = true;
						mDLNAReqData.setRemotePlay(true);
						mReqData = null;
					} else {
						mDLNAReqData = mCurrentReqData;
					}
				} else {
					// The previous local task is deleted only when its infohash differs; an
					// identical one keeps downloading.
					if (mReqData != null && !TextUtils.equals(PlayUtil.getH264Play(mCurrentReqData
							.getPlayInfo()).getInfohash(),
							PlayUtil.getH264Play(mReqData.getPlayInfo())
							.getInfohash())) {
						deleteSpecTask(PlayUtil.getH264Play(mReqData.getPlayInfo())
								.getInfohash());
					}
					mReqData = mCurrentReqData;
				}
				FSLogcat.d(TAG, "ready to play current media play");
				// The fourth argument is the media ID, episode number and definition joined as
				// text; for example "100", "3" and a definition value of 2 give "10032".
				Transfer.getInstance().playMedia(mCurrentReqData.getUniqueID(),
						PlayUtil.getH264Play(mCurrentReqData.getPlayInfo())
						.getInfohash(),
						mCurrentReqData.getMediaId(),
						mCurrentReqData.getMediaId()
						+ mCurrentReqData.getEpNum()
						+ mCurrentReqData.getSelectedDefinition().mDefinition,
						PlayUtil.getH264Play(mCurrentReqData.getPlayInfo())
						.getFilesize(),
						-1L,
						mCurrentReqData.getPlayInfo().getName(),
						new StreamCallBackCombine(mCurrentReqData
								.getUniqueID(), callbkForSubject));

				// start runs after playMedia has registered the callback; a failure here is only
				// logged and is not reported to the caller.
				try {
					Transfer.getInstance().start(
							PlayUtil.getH264Play(mCurrentReqData.getPlayInfo())
							.getInfohash(), true, true);
				} catch (Exception e) {
					FSLogcat.e(TAG, "reStartCurrTask()", e);
				}
				FSLogcat.i(
						TAG,
						"onSuccess() MediaReqHandler --->Infohash="
								+ PlayUtil.getH264Play(
										mCurrentReqData.getPlayInfo()).getInfohash());

			} catch (Exception e) {
				// Any exception during parsing or task setup is reported with the media ID, for
				// example a failed cast of the entity or a null codec.
				callbkForSubject
						.onFailPlayURL(
								mCurrentReqData.getMediaId(),
								new FSError(
										FSError.ERR_LOGIC,
										"there's exception during parsing media information:"
												+ e.toString()));
			}
		}

	}

	/**
	 * 请求电影信息
	 */
	private void requestVideo(FSVideoReqDataDecrator currReqDataDecorator)
			throws Exception {
		FSHttpParams params = FSHttpParams.newParams()
				.put("id", currReqDataDecorator.getVideoId())
				.put("cp", ReleaseConfig.APICode)
				.put("access_token", currReqDataDecorator.getAccesstoken());
		// Unlike requestMedia, every exception is caught here, so sending a video request never
		// throws.
		try {
			VideoReqHandler videoReqHandler = new VideoReqHandler(
					currReqDataDecorator);
			FSDas.getInstance().get(FSDasReq.PV_VIDEO_PVPLAY_V6, params,
					videoReqHandler);
		} catch (Exception e) {
			callbkForSubject
			.onFailPlayURL(
					currReqDataDecorator.getVideoId(),
					new FSError(
							FSError.ERR_LOGIC,
							e.toString()));
		}
	}

	public final class VideoReqHandler extends FSHandler {

		/** 本次请求的数据可能是最新,也可能是过期的,这个结构是跟随请求参数对象来进行处理的 */
		public FSVideoReqDataDecrator mCurrentReqData;

		/**
		 * 构造函数
		 */
		public VideoReqHandler(FSVideoReqDataDecrator currReqData) {
			mCurrentReqData = currReqData;
		}

		/**
		 * Failures are reported with the valid ID, where the media path uses the media ID.
		 */
		@Override
		public void onFailed(EResp eResp) {
			callbkForSubject
					.onFailPlayURL(
							mCurrentReqData.getValidID(),
							new FSError(
									eResp.getErrCode(),
									"request video information failed"
											+ eResp.toString()));
		}

		@Override
		public void onSuccess(SResp sResp) {
			FSLogcat.r_v("PlayTimeTAG:MediaReqHandler" + System.currentTimeMillis());
			FSLogcat.i(TAG, "onSuccess() VideoReqHandler --->");
			try {
				if (!mCurrentReqData.isKeep && mCurrentReqData != mPreReqData) {
					return;// 发现不再是最新的
				}
				if (mCurrentReqData.isKeep && mCurrentReqData != mPreDLNAReqData) {
					return;// 发现不再是最新的
				}

				FSVideoPlayEntityV6 playEntity = null;
				// A failed cast is only logged, leaving playEntity null so that it is reported as
				// an empty response below.
				try {
					playEntity = (FSVideoPlayEntityV6) sResp.getEntity();
				} catch (Exception e) {
					FSLogcat.d(TAG, "onSuccess() ", e);
				}

				if (playEntity == null) {
					callbkForSubject
							.onFailPlayURL(
									mCurrentReqData.getValidID(),
									new FSError(FSError.ERR_LOGIC,
											"server response null infomation of play"));
					return;
				}

				// 去掉非h264 格式的播放地址
				// 如果所有开放给h264的码率都没有，丢弃整个response结果
				for (int i = 0; i < playEntity.getPlayList().size(); i++) {
					PlayV6 play = playEntity.getPlayList().get(i);
					for (int j = 0; j < play.getPlayinfo().size(); j++) {
						PlayDetial detial = play.getPlayinfo().get(j);
						if (!detial.getCodec().endsWith("h.264")) {
							FSLogcat.w(TAG, "remove play" + detial);
							play.getPlayinfo().remove(j);
							j--;
							FSLogcat.w(TAG, "after remove play" + play);
						} else {// 将父类转化为子类
							play.getPlayinfo().remove(j);
							// 将原始的数据包装为一个decrator对象
							FSBaseEntityPlayDetialDecortor baseEntityPlayDetialDecortor = new FSBaseEntityPlayDetialDecortor(
									detial);
							play.getPlayinfo().add(j,
									baseEntityPlayDetialDecortor);
							FSLogcat.w(TAG, "after change infohash play" + play);
						}
					}
					if (play.getPlayinfo().size() == 0) {
						playEntity.getPlayList().remove(i);
						i--;
					}
				}
				// 去除非H264之后的PlayList
				FSLogcat.w(TAG, "play video after remove mp4 "
						+ playEntity.getPlayList());

				// 从新的播放列表中找到匹配的播放地址，码率。规则为找到要求的码率，如果没找到，返回第一条数据
				PlayV6 h264Play = (PlayV6) getSpecDataRatePath(
						mCurrentReqData.getSelectedDefinition()
						.getStringDefinition(), playEntity.getPlayList());
				if (h264Play == null) {
					// 找不到适合的播放地址
					callbkForSubject
							.onFailPlayURL(
									mCurrentReqData.getValidID(),
									new FSError(FSError.ERR_LOGIC,
											"server response null infomation of play"));
					return;
				}
				mCurrentReqData.setPlayInfo(h264Play);
				mCurrentReqData.setPlayInfos(playEntity.getPlayList());

				// 停止上一次没有停止的任务，因为当前已经开始了新的任务.开始下载数据
				if (mCurrentReqData.isKeep) {
					// Same slot reconciliation as MediaReqHandler: reuse an identical remote task,
					// otherwise delete it and either promote a matching local decorator or take
					// the remote slot.
					if (mDLNAReqData != null) {
						if (TextUtils.equals(PlayUtil.getH264Play(mCurrentReqData
								.getPlayInfo()).getInfohash(),
								PlayUtil.getH264Play(mDLNAReqData.getPlayInfo())
								.getInfohash())) {
							new StreamCallBackCombine(mCurrentReqData.getUniqueID(),
									callbkForSubject).onRecievePlayURL(PlayUtil
											.getH264Play(mDLNAReqData.getPlayInfo())
											.getInfohash(), mDLNAReqData.getPlayUrl());
							return;
						} else {
							deleteSpecTask(PlayUtil
									.getH264Play(mDLNAReqData.getPlayInfo())
									.getInfohash());
						}
					}
					if (mReqData != null && TextUtils.equals(PlayUtil.getH264Play(mCurrentReqData
							.getPlayInfo()).getInfohash(),
							PlayUtil.getH264Play(mReqData.getPlayInfo())
							.getInfohash())) {
						mDLNAReqData = mReqData;
						mDLNAReqData.isKeep = true;
						mDLNAReqData.setRemotePlay(true);
						mReqData = null;
					} else {
						mDLNAReqData = mCurrentReqData;
					}
				} else {
					if (mReqData != null && !TextUtils.equals(PlayUtil.getH264Play(mCurrentReqData
							.getPlayInfo()).getInfohash(),
							PlayUtil.getH264Play(mReqData.getPlayInfo())
							.getInfohash())) {
						deleteSpecTask(PlayUtil.getH264Play(mReqData.getPlayInfo())
								.getInfohash());
					}
					mReqData = mCurrentReqData;
				}
				FSLogcat.d(TAG, "ready to play video file");
				// This cast relies on the wrapping done during filtering, since every remaining
				// h.264 detail is an FSBaseEntityPlayDetialDecortor.
				FSBaseEntityPlayDetialDecortor decortor = (FSBaseEntityPlayDetialDecortor) PlayUtil
						.getH264Play(mCurrentReqData.getPlayInfo());

				// The infohash is passed twice, with the wrapper's fInfoHash between them. The key
				// is the video ID followed by the chosen definition code, and size, name and file
				// name are taken from h264Play.
				Transfer.getInstance().playVideo(
						mCurrentReqData.getUniqueID(),
						decortor.getInfohash(),
						decortor.getfInfoHash(),
						decortor.getInfohash(),
						mCurrentReqData.getVideoId()
						+ mCurrentReqData.getPlayInfo().getCode(),
						PlayUtil.getH264Play(h264Play)
						.getFilesize(), -1L,
						h264Play.getName(),
						PlayUtil.getH264Play(h264Play).getFilename(),
						new StreamCallBackCombine(mCurrentReqData
								.getUniqueID(), callbkForSubject));
				try {
					Transfer.getInstance().start(
							PlayUtil.getH264Play(
									mCurrentReqData.getPlayInfo()).getInfohash(),
									true, true);
				} catch (Exception e) {
					FSLogcat.e(TAG, "reStartCurrTask()", e);
				}
				// Logs the wrapper's fInfoHash, not the infohash that the task was started with.
				FSLogcat.i(
						TAG,
						"onSuccess() MediaReqHandler --->Infohash="
								+ decortor.getfInfoHash());
			} catch (Exception e) {
				callbkForSubject
						.onFailPlayURL(
								mCurrentReqData.getValidID(),
								new FSError(
										FSError.ERR_LOGIC,
										"there's exception during parsing video information:"
												+ e.toString()));
			}
		}
	}

	/**
	 * Binds one unique ID and one StreamCallback to a Transfer play callback, so each URL it
	 * receives is reported and stored under that unique ID.
	 */
	public class StreamCallBackCombine implements TransferCallBack.PlayCallback {

		public final int MSG_ON_RECEIVE_URL = 0;

		public StreamCallback mCallback;

		/**
		 * Created with the no-argument constructor, this Handler runs on the looper of the thread
		 * that builds the StreamCallBackCombine. URLs that Transfer delivers on other threads
		 * therefore reach the StreamCallback there.
		 */
		public Handler mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MSG_ON_RECEIVE_URL:
					// The message carries a single object, so UrlEntity bundles the URL, unique
					// ID, infohash and callback for handleMessage.
					UrlEntity entity = (UrlEntity) msg.obj;
					if (entity.mCallback != null) {
						entity.mCallback.onRecievePlayURL(entity.mediaID,
								entity.infoHash, entity.getUrl());
					}
					break;
				}
			}
		};

		public String mUniqueId;

		public StreamCallBackCombine(String uniqueid, StreamCallback callback) {
			this.mCallback = callback;
			this.mUniqueId = uniqueid;
		}

		/**
		 * Value holder for one URL delivery; mediaID holds the unique ID of the combine that
		 * created it.
		 */
		public class UrlEntity {
			public String url;
			public String mediaID;
			public String infoHash;
			public StreamCallback mCallback;

			public UrlEntity(String url, String mediaID, String infohash,
					StreamCallback callback) {
				super();
				this.url = url;
				this.mediaID = mediaID;
				infoHash = infohash;
				mCallback = callback;
			}

			public String getInfoHash() {
				return infoHash;
			}

			public String getUrl() {
				return url;
			}

			public void setmCallback(StreamCallback mCallback) {
				this.mCallback = mCallback;
			}

		}

		@Override
		public void onRecievePlayURL(String infohash, String playurl) {
			/** 放到主线程里面 */
			Message obtainMessage = mHandler.obtainMessage();
			obtainMessage.what = MSG_ON_RECEIVE_URL;
			obtainMessage.obj = new UrlEntity(playurl, mUniqueId, infohash,
					mCallback);
			mHandler.sendMessage(obtainMessage);
			FSVideoReqDataDecrator decratorByUniqueId = getFSVideoReqDataDecratorByUniqueId(mUniqueId);
			if (decratorByUniqueId != null) {
				decratorByUniqueId.setPlayUrl(playurl);
			}
		}
	}


	/**
	 * 切换到指定的清晰度：停止当前的p2p任务，并按指定的清晰度重新开始下载
	 */
	public boolean switchSpecDef(String uniqueId, String selectedDefinition,
			StreamCallback listener) {

		// Only a decorator currently in the remote or local slot can be switched; an unknown ID
		// returns false without any callback.
		FSVideoReqDataDecrator decrator = getFSVideoReqDataDecratorByUniqueId(uniqueId);

		if (decrator == null) {
			return false;
		}

		try {
			switchDefinition(decrator, selectedDefinition, listener);
		} catch (Exception execption) {
			// Exceptions from the switch are reported with a null ID, and the method returns
			// false.
			listener.onFailPlayURL(null, new FSError(FSError.ERR_LOGIC,
					"exception: " + execption.toString()));
			return false;
		}
		return true;
	}

	/**
	 * 在已获取的播放列表中切换到指定的清晰度，找不到时使用第一条数据
	 */
	private boolean switchDefinition(
			FSVideoReqDataDecrator orgDataDecorator, String selectedCode,
			StreamCallback callback) throws Exception {
		// Validation failures are reported through the callback passed in, while the restarted
		// task reports through callbkForSubject.
		if (TextUtils.isEmpty(selectedCode)) {
			callback.onFailPlayURL(
					null,
					new FSError(FSError.ERR_LOGIC,
							"definition code must not be empty"));
			return false;
		}

		if (orgDataDecorator.getPlayInfo() == null) {
			callback.onFailPlayURL(null,
					new FSError(FSError.ERR_LOGIC, "play info must not be null"));
			return false;
		}
		String mOldHashcode = PlayUtil.getH264Play(
				orgDataDecorator.getPlayInfo()).getInfohash();
		// The old task is deleted before the new definition is looked up, so choosing the current
		// definition again still restarts it.
		deleteSpecTask(mOldHashcode);
		List<PlayV6> playInfos = orgDataDecorator.getPlayInfos();
		PlayV6 newPlayInfo = null;
		Iterator<PlayV6> iter = playInfos.iterator();
		while (iter.hasNext()) {
			PlayV6 tempPlay = iter.next();
			// The code must match exactly and case-sensitively, unlike getSpecDataRatePath. A miss
			// falls back to the first entry, and an empty list throws, which switchSpecDef
			// catches.
			if (TextUtils.equals(tempPlay.getCode(), selectedCode)) {
				newPlayInfo = tempPlay;
				break;
			}
		}

		if (newPlayInfo == null) {
			newPlayInfo = orgDataDecorator.getPlayInfos().get(0);
		}
		orgDataDecorator.setPlayInfo(newPlayInfo);

		// Only video responses wrap their details in FSBaseEntityPlayDetialDecortor, so the
		// detail's type decides between playVideo and playMedia.
		if (FSBaseEntityPlayDetialDecortor.class
				.isInstance(PlayUtil.getH264Play(orgDataDecorator.getPlayInfo()))) {
			FSBaseEntityPlayDetialDecortor detial = (FSBaseEntityPlayDetialDecortor) PlayUtil
					.getH264Play(orgDataDecorator.getPlayInfo());
			// The key here is the unique ID plus the selected code, and the name has the
			// definition code appended; no Transfer start call follows, unlike the response
			// handlers.
			Transfer.getInstance().playVideo(
					orgDataDecorator.getUniqueID(),
					detial.getInfohash(),
					detial.getfInfoHash(),
					detial.getInfohash(),
					orgDataDecorator.getUniqueID() + selectedCode,
					PlayUtil.getH264Play(orgDataDecorator.getPlayInfo())
							.getFilesize(),
					-1L,
					orgDataDecorator.getPlayInfo().getName()
							+ orgDataDecorator.getPlayInfo().getCode(),
					PlayUtil.getH264Play(orgDataDecorator.getPlayInfo())
							.getFilename(), new StreamCallBackCombine(
							orgDataDecorator.getUniqueID(), callbkForSubject));
		} else {
			// The key joins media ID, episode number and the integer form of the selected code,
			// matching the layout used in MediaReqHandler.
			Transfer.getInstance().playMedia(
					orgDataDecorator.getUniqueID(),
					PlayUtil.getH264Play(orgDataDecorator.getPlayInfo())
							.getInfohash(),
					orgDataDecorator.getMediaId(),
					orgDataDecorator.getMediaId()
							+ orgDataDecorator.getEpNum()
							+ Definition.converToIntDefinition(selectedCode),
					PlayUtil.getH264Play(orgDataDecorator.getPlayInfo())
							.getFilesize(),
					-1L,
					orgDataDecorator.getPlayInfo().getName(),
					new StreamCallBackCombine(orgDataDecorator.getUniqueID(),
							callbkForSubject));
		}
		return true;
	}

	/**
	 * Builds one entry per filtered definition, copying code and name; file size is set only when
	 * that definition has an h.264 detail. Returns null when the unique ID is unknown.
	 */
	public List<FSMediaEpisodeEntity.Definition> getDefinitions(String uniqueID) {
		FSVideoReqDataDecrator fsVideoReqDataDecratorByUniqueId = getFSVideoReqDataDecratorByUniqueId(uniqueID);
		if (fsVideoReqDataDecratorByUniqueId == null) {
			return null;
		}
		List<FSMediaEpisodeEntity.Definition> list = new ArrayList<FSMediaEpisodeEntity.Definition>();
		for (PlayV6 info : fsVideoReqDataDecratorByUniqueId.getPlayInfos()) {
			FSMediaEpisodeEntity.Definition definition = new FSMediaEpisodeEntity.Definition();
			definition.setCode(info.getCode());
			definition.setName(info.getName());
			PlayDetial h264Play = PlayUtil.getH264Play(info);
			if (h264Play != null) {
				definition.setFileSize(h264Play.getFilesize());
			}
			list.add(definition);
		}
		return list;
	}

	/**
	 * Describes the chosen definition by code and name only, with no file size; returns null when
	 * the unique ID is unknown.
	 */
	public FSMediaEpisodeEntity.Definition getCurrentDef(String uniqueID) {
		FSVideoReqDataDecrator fsVideoReqDataDecratorByUniqueId = getFSVideoReqDataDecratorByUniqueId(uniqueID);
		if (fsVideoReqDataDecratorByUniqueId == null) {
			return null;
		} else {
			FSMediaEpisodeEntity.Definition defination = new FSMediaEpisodeEntity.Definition();
			defination.setCode(fsVideoReqDataDecratorByUniqueId.getPlayInfo()
					.getCode());
			defination.setName(fsVideoReqDataDecratorByUniqueId.getPlayInfo()
					.getName());
			return defination;
		}
	}

}
