/*
 * Implements the player facade. requestAndPrepare validates the request, resets the per-request
 * flags and timestamp, and asks FSVideoHandler to resolve a media path, passing itself as
 * StreamCallback. Results come back through onRecievePlayURL or onFailPlayURL, which forward
 * definitions, URLs or errors to the FSCallback. The host player's prepared and error events
 * arrive through onMediaPlayerPrepared and onMediaPlayerError. Across these paths, mIsReported
 * allows one first-buffer report per request, with status 0, -1 or -100 and the elapsed ms. A
 * network observer keeps the transfer engine's network info current.
 */
package com.milavia.xm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obrilor.http.FSHttp;
import com.obrilor.video.config.FSDasConfig;
import com.obrilor.video.config.FSSDKVersion;
import com.obrilor.video.config.ReleaseConfig;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.mobile.manage.TransferConstants;
import com.obrilor.video.net.FSNetMonitor;
import com.obrilor.video.net.FSNetObserver;
import com.obrilor.video.util.FSCompleteDeviceInfo;
import com.obrilor.video.util.FSDevice;
import com.obrilor.video.util.FSError;
import com.obrilor.video.util.PlayUtil;

/**
 * 视频播放器
 * 
 */
public class FSPlayerImp implements FSIVideoPlayer, FSVideoHandler.StreamCallback {
	public final String TAG = "FSPlayerImp";
	public final String TAGRP = "FSPlayerImpR";

	public Context mCtx;

	/**
	 * Set when the host player reports prepared and reset on each request; while it is true,
	 * onMediaPlayerError reports nothing.
	 */
	public boolean mIsPrepare = false; // video play life tag
	
	/**
	 * reqTime holds the request start in ms and is the baseline for the elapsed time in every
	 * first-buffer report.
	 */
	public FSReport.ReportKeeper mRepData = new FSReport.ReportKeeper();
	public FSVideoHandler mVideoGetter = new FSVideoHandler();
	
	public FSCallback mCallback;
	public FSNetObserver mFSNetObserver;

	public FSVideoReqData mFsVideoReqData;

	public static final String TIME_TAG = "PlayTimeTAG:";

	/**
	 * A latch for one report per request; it is reset in requestAndPrepare, and each report path
	 * checks it and then sets it.
	 */
	public boolean mIsReported = false;

	/**
	 * When false, a Wi-Fi connection is announced to Transfer as MOBILE.
	 */
	public boolean isAlowP2P = true;

	/**
	 * Throws for a null ctx or callback before any field is set. The observer is registered with
	 * the global FSNetMonitor and removed only in release.
	 */
	public FSPlayerImp(Context ctx, FSCallback callback) throws Exception {
		FSLogcat.r_v("Init VERSION:" + FSSDKVersion.SDK_VSERION_NAME);
		if (ctx == null) {
			throw new Exception("param ctx must not be null");
		}

		if (callback == null) {
			throw new Exception("param call must not be null");
		}

		if (Activity.class.isInstance(ctx)) {
			FSLogcat.d(TAG, "Activity.class.isInstance(ctx) return true");
		} else {
			FSLogcat.d(TAG, "Activity.class.isInstance(ctx) return false");
		}
		this.mCtx = ctx;
		this.mCallback = callback;

		mFSNetObserver = new FSNetObserver() {
			@Override
			public void notify(FSNetObserver.NetAction action) {
				if (action.isAvailable()) {
					String ip = "";
					if (action.isWifi()) {
						ip = FSDevice.Wifi.getIPAddress(mCtx);
						if (!isAlowP2P) {
							Transfer.getInstance().setNetInfo(ip,
									TransferConstants.NetWorkType.MOBILE);
						} else {
							Transfer.getInstance().setNetInfo(ip,
									TransferConstants.NetWorkType.WIFI);
						}
					} else {
						ip = FSDevice.Network.getIPAddress();
						Transfer.getInstance().setNetInfo(ip,
								TransferConstants.NetWorkType.MOBILE);
					}
				} else {
					Transfer.getInstance().setNetInfo("0.0.0.0",
							TransferConstants.NetWorkType.OFF_UNKNOWN);
				}

			}
		};
		FSNetMonitor.getInstance().addObserver(mFSNetObserver);

	}

	/**
	 * Maps a definition code to the report's numeric level: empty or null gives "0", "tv" "1",
	 * "dvd" "2", "hd" "3", "sdvd" "4", "1080P" "5", and anything else "0". The match is
	 * case-sensitive, so "1080p" gives "0".
	 */
	private String getDefinitionNumber(String pd) {
		if (TextUtils.isEmpty(pd)) {
			return "0";
		}
		if (pd.equals("tv")) {
			return "1";
		} else if (pd.equals("dvd")) {
			return "2";
		} else if (pd.equals("hd")) {
			return "3";
		} else if (pd.equals("sdvd")) {
			return "4";
		} else if (pd.equals("1080P")) {
			return "5";
		}
		return "0";
	}

	/**
	 * Sets the global APICode and the derived transfer app type before FSConfigInit.init reads
	 * them; apiCode "abc" gives "aphone_sdk_abc". Once FSConfigInit has run, a second call updates
	 * APICode but Transfer keeps its first app type.
	 */
	public static void init(Context ctx, String apiCode) {
		ReleaseConfig.APICode = apiCode;
		ReleaseConfig.APP_TYPE_FOR_TRANSFER = "aphone_sdk_" + ReleaseConfig.APICode;
		FSConfigInit.init(ctx);
	}

	@Override
	public void changeDefinition(String uniqueId, Definition definition) {
		FSLogcat.d(TAG, "call changeDefinition" + definition);
		if (mVideoGetter == null) {
			if (mCallback != null) {
				mCallback.onFailed(new FSError(FSError.ERR_LOGIC,
						"Video getter is null switch definition failed !"));
			}
			return;
		}
		// The level is sent as its string code (CLARITY_HIGH gives "hd"), and the outcome returns
		// through this object's StreamCallback methods.
		mVideoGetter.switchSpecDef(uniqueId,
				definition.getStringDefinition(), this);
	}

	@Override
	public boolean remotePlay(String favId) {
		return mVideoGetter.remotePlay(favId);
	}

	@Override
	public synchronized void onActivityDestroy() {
		FSLogcat.d(TAG, "onActivityDestroy() ");
	}

	@Override
	public synchronized void onActivityPause() {
		if (mVideoGetter != null) {
			mVideoGetter.pauseCurrentPlayTask();
		}
	}

	@Override
	public synchronized void onActivityResume() {
		if (mVideoGetter != null) {
			mVideoGetter.resumeCurrentPlayTask();
		}
	}

	@Override
	public synchronized void onFailPlayURL(String uniqueId, FSError error) {
		FSLogcat.d(TAG, "onFailPlayURL() uniqueId is " + uniqueId + " msg is "
				+ error + " mIsReported " + mIsReported);
		if (mCallback != null) {
			mCallback.onFailed(error);
		}
		// The failure reaches the callback every time; only the report is deduplicated.
		if (mIsReported) {
			return;
		}
		FSBaseEntity.PlayV6 playV6 = mVideoGetter.getPlayInfo();
		if (playV6 == null) {
			return;
		}
		mIsReported = true;
		// type is 2 for a video request and 1 otherwise. Status -100 marks a URL failure, and
		// elapsed is now minus reqTime.
		int type = mFsVideoReqData.isVideo() ? 2 : 1;
		FSReport.firstBufferRep(ReleaseConfig.APICode, PlayUtil
				.getH264Play(playV6).getInfohash(),
				getDefinitionNumber(mVideoGetter.getDefinationCode(uniqueId)),
				-100, mVideoGetter.getMediaId(),
				mVideoGetter.getEpNum(),
				System.currentTimeMillis() - mRepData.reqTime, type,
				FSCompleteDeviceInfo.getPackageName(mCtx),
				FSCompleteDeviceInfo.getAPPName(mCtx));
	}

	@Override
	public void onMediaPlayerError(int i, int i1) {
		FSLogcat.e(TAG, "play error when play video");
		// Errors after preparation are ignored, so only failures before the first buffer are
		// reported, with status -1.
		if (mIsPrepare) {
			return;
		}
		if (mIsReported) {
			return;
		}
		FSBaseEntity.PlayV6 playV6 = mVideoGetter.getPlayInfo();
		if (playV6 == null) {
			return;
		}
		playV6 = mVideoGetter.getPlayInfo();
		if (playV6 == null) {
			return;
		}
		mIsReported = true;
		try {
			FSLogcat.e(TAGRP, "mVdErrListener onError() Report the error -1");
			int type = mFsVideoReqData.isVideo() ? 2 : 1;
			FSReport.firstBufferRep(ReleaseConfig.APICode, PlayUtil
					.getH264Play(playV6).getInfohash(),
					getDefinitionNumber(playV6.getCode()), -1,
					mVideoGetter.getMediaId(),
					mVideoGetter.getEpNum(),
					System.currentTimeMillis() - mRepData.reqTime, type,
					FSCompleteDeviceInfo.getPackageName(mCtx),
					FSCompleteDeviceInfo.getAPPName(mCtx));
		} catch (Exception e) {
			FSLogcat.e(TAG, "onError() video on error:", e);
			e.printStackTrace();
		}
	}

	@Override
	public void onMediaPlayerPrepared() {
		FSLogcat.d(TAG, "mVdPrepListener onPrepared()  success! mIsReported"
				+ mIsReported);
		// Set before the report check, so later errors are ignored even when a report was already
		// sent.
		mIsPrepare = true;
		if (mIsReported) {
			return;
		}
		FSBaseEntity.PlayV6 playV6 = mVideoGetter.getPlayInfo();
		if (playV6 == null) {
			return;
		}
		mIsReported = true;
		int type = mFsVideoReqData.isVideo() ? 2 : 1;
		FSReport.firstBufferRep(ReleaseConfig.APICode, PlayUtil
				.getH264Play(playV6).getInfohash(),
				getDefinitionNumber(playV6.getCode()), 0,
				mVideoGetter.getMediaId(), mVideoGetter.getEpNum(),
				System.currentTimeMillis() - mRepData.reqTime, type,
				FSCompleteDeviceInfo.getPackageName(mCtx),
				FSCompleteDeviceInfo.getAPPName(mCtx));
	}

	@Override
	public synchronized void onRecievePlayURL(String uniqueId,
			String playInfoHash, String playURL) {
		FSLogcat.r_v("Got play url");
		// A null hash is dropped without a callback. A hash that differs, ignoring case, from the
		// one held for uniqueId belongs to another episode and is ignored.
		if (playInfoHash == null) {
			FSLogcat.d(TAG,
					"onRecievePlayURL() exception result in that infohash is null");
			return;
		} else {
			String temp = mVideoGetter.getInfoHash(uniqueId);
			if (!playInfoHash.equalsIgnoreCase(temp)) {
				FSLogcat.d(TAG,
						"onRecievePlayURL() is not same episode, don't process ! infohash="
								+ playInfoHash + ", temp=" + temp);
				return;
			}
		}

		// An empty URL only triggers the failure callback; no first-buffer report is made here.
		if (TextUtils.isEmpty(playURL)) {
			FSLogcat.d(TAG,
					"onRecievePlayURL() exception which receive url is null or \"\"");
			if (mCallback != null) {
				mCallback.onFailed(new FSError(FSError.ERR_LOGIC,
						"p2p return error info(ih is null)"));
			}
			return;
		}

		if (mCallback != null) {
			// The definitions list and the current definition reach the callback before the URL.
			Definition[] definitionArray = DefinitionUtils
					.convertDefinitionList(mVideoGetter.getDefinitions(uniqueId));

			mCallback.onDefinition(definitionArray, new Definition(
					mVideoGetter.getCurrentDef(uniqueId)));
		}
		FSLogcat.d(TAG,
				"onRecievePlayURL() there are two players, it will prepare with special player of video url"
						+ playURL);
		try {
			FSLogcat.r_v("Call player to play");
			if (mCallback != null) {
				mCallback.onReceiveUrl(playURL);
			}
			// This is inside the try, so an exception from the callback or this report also leads
			// to the failure path below.
			FSReport.cpRequestRep(ReleaseConfig.APICode, uniqueId, null, 2,
					FSCompleteDeviceInfo.getPackageName(mCtx),
					FSCompleteDeviceInfo.getAPPName(mCtx));
		} catch (Exception e) {
			// The failure callback is always sent, followed by one status -1 report if none has
			// been made for this request.
			e.printStackTrace();
			// videoplayer prepare error
			FSLogcat.d(TAG,
					"onRecievePlayURL() prepareAsync failed with special player of video");
			FSError error = new FSError(
					FSError.ERR_LOGIC,
					"there's error which happened during call video player prepareAsync");
			if (mCallback != null) {
				mCallback.onFailed(error);
			}

			if (mIsReported) {
				return;
			}
			FSBaseEntity.PlayV6 playV6 = mVideoGetter.getPlayInfo();
			if (playV6 == null) {
				return;
			}
			mIsReported = true;

			FSLogcat.d(TAGRP,
					"onRecievePlayURL() get Exception Report -1! ");
			int type = mFsVideoReqData.isVideo() ? 2 : 1;
			FSReport.firstBufferRep(ReleaseConfig.APICode, PlayUtil
					.getH264Play(playV6).getInfohash(),
					getDefinitionNumber(mVideoGetter.getDefinationCode(uniqueId)),
					-1, mVideoGetter.getMediaId(),
					mVideoGetter.getEpNum(),
					System.currentTimeMillis() - mRepData.reqTime, type,
					FSCompleteDeviceInfo.getPackageName(mCtx),
					FSCompleteDeviceInfo.getAPPName(mCtx));

		}
	}

	@Override
	public void release() {
		// The callback is cleared first so no further events reach the caller. release also tears
		// down global SDK state via FSConfigInit.destroy and drops the static FSPlayer instance,
		// so a later create and init build both anew.
		mCallback = null;
		FSPlayer.mInstance = null;
		// 清理数据
		mVideoGetter.deleteCurrentPlayingTask();
		FSConfigInit.destroy();
		if (mFSNetObserver != null) {
			FSNetMonitor.getInstance().delObserver(mFSNetObserver);
		}
	}

	@Override
	public synchronized void requestAndPrepare(FSVideoReqData data,
			String apiCode) {
		FSLogcat.r_v(TIME_TAG + "requestAndPrepare"
				+ System.currentTimeMillis());
		ReleaseConfig.APICode = apiCode;
		FSHttp.defaultHttpClient().setUserAgent(FSDasConfig.getUserAgent(mCtx, "aphone"));
		// Invalid data fails before the per-request state is reset, so the previous request's data
		// and flags stay in place.
		if (!FSVideoReqData.isValid(data)) {
			if (mCallback != null) {
				mCallback.onFailed(new FSError(FSError.ERR_LOGIC,
						"FSVideoReqData is null or"
								+ " values in FSVideoReqData is null"));
			}
			return;
		}
		mFsVideoReqData = data;
		// Clearing both flags lets the new request produce its own single report.
		mIsPrepare = false;
		mIsReported = false;
		mRepData.reqTime = System.currentTimeMillis();
		try {
			// An exception thrown directly by requestMediaPath becomes an ERR_LOGIC failure on the
			// callback.
			mVideoGetter.requestMediaPath(data, this);
		} catch (Exception e) {
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.onFailed(new FSError(FSError.ERR_LOGIC,
						"Request media path faile. Maybe param of request "
								+ "network is illegal !"));
			}
		}
	}

	/**
	 * FSPlayer.create uses this to rebind the callback when an instance already exists.
	 */
	public void setCallBack(FSCallback callBack) {
		this.mCallback = callBack;
	}

	@Override
	public void setDebug(boolean debug) {
		// Sets the static FSLogcat.DEBUG flag, which is shared process-wide rather than held per
		// instance.
		FSLogcat.DEBUG = debug;
		
	}

}
