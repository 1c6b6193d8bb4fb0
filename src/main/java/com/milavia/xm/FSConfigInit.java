/*
 * Runs one-time SDK start-up. When given an Activity it keeps the application context instead. It
 * builds the app info and initialises the singletons in order: ids, executor, ads, preferences,
 * app config, directories, the base and media modules, and the reporter. It then cleans the
 * directories, starts network monitoring, and sets up the transfer engine with directory paths and
 * network identity. Finally it uploads dumps and starts an hourly timer that re-runs the
 * statistics SDK initialisation on the main thread. mInited blocks repeat calls until destroy
 * clears it.
 */
package com.milavia.xm;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.ad.request.FSAd;
import com.milavia.ad.util.FSApk;
import com.obrilor.toolkits.android.tksdk.SDKInit;
import com.obrilor.video.cache.FSCache;
import com.obrilor.video.config.FSApp;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.config.FSPreference;
import com.obrilor.video.config.FSSDKVersion;
import com.obrilor.video.config.ReleaseConfig;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.exception.FSDump;
import com.obrilor.video.fudid.FSAppType;
import com.obrilor.video.fudid.FSUdid;
import com.obrilor.video.init.FSAppInfo;
import com.obrilor.video.init.FSInit;
import com.obrilor.video.init.FSPartnerType;
import com.obrilor.video.local.FSLocal;
import com.obrilor.video.mobile.manage.Transfer;
import com.obrilor.video.net.FSNetMonitor;
import com.obrilor.video.report.FSReporter;
import com.obrilor.video.task.FSExecutor;
import com.obrilor.video.util.FSDevice;

import java.util.Timer;
import java.util.TimerTask;

public class FSConfigInit {

	/**
	 * initTK creates this only while it is null, and destroy leaves it in place, so a later init
	 * reuses the running timer.
	 */
	public static Timer mTimer;
	/**
	 * Set only after every step has finished, so an exception part-way leaves it false and the
	 * next call reruns the whole sequence.
	 */
	public static boolean mInited = false;
	public static Context mContext = null;

	public synchronized static void init(Context ctx) {
		if (mInited) {
			return;
		}
		// Only mContext is normalised, and mTimerHandler reads it later; every other init call
		// below still receives ctx exactly as passed.
		if (ctx instanceof Activity) {
			mContext = ctx.getApplicationContext();
		} else {
			mContext = ctx;
		}

		FSAppInfo appinfo = new FSAppInfo(FSAppType.APHONE,
				FSSDKVersion.SDK_VSERION_NAME, FSPartnerType.XIAOMI);
		// FSUdid comes first because FSApp.init reads FSUdid.get() and the transfer setup uses its
		// getFackMac value.
		FSUdid.getInstance().init(
				ctx,
				new FSUdid.Args(appinfo.getAppType(), 0, "", "", ""));

		FSExecutor.getInstance().init();
		FSAd.getInstance().init(ctx, appinfo);
		FSPreference.getInstance().init(ctx);
		FSApp.getInstance().init(ctx, appinfo.getAppType().getName(),
				appinfo.getVersion(), appinfo.getPartner(),
				FSUdid.getInstance().get(), "0");

		// Directories must exist before FSApk and Transfer, which take their paths from FSDirMgmt.
		FSDirMgmt.getInstance().init(ctx, appinfo.getAppType());

		// base module
		FSCache.getInstance().init(ctx);
		FSDas.getInstance().init(ctx);
		FSDump.getInstance().init(ctx);

		// media module
		FSLocal.getInstance().init(ctx);
		FSApk.getInstance().init(ctx,
				FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.AD_APK));

		FSReporter.getInstance().init();

		// clean
		FSDirMgmt.getInstance().clean();

		// start monitor network
		FSNetMonitor.getInstance().init(ctx);

		Log.e("Transfer", "Go transfer init");
		Transfer.TransferInitParam tip = new Transfer.TransferInitParam();
		tip.ip = FSDevice.Wifi.getIPAddress(ctx);
		tip.mac = FSUdid.getInstance().getFackMac();
		tip.version = ReleaseConfig.SDK_VSERION_NAME;
		tip.clientType = 199;
		tip.appType = ReleaseConfig.APP_TYPE_FOR_TRANSFER;

		// Empty ip or mac values are replaced with placeholders, so Transfer always receives
		// non-empty network identity.
		if (TextUtils.isEmpty(tip.ip)) {
			tip.ip = "0.0.0.0";
		}
		if (TextUtils.isEmpty(tip.mac)) {
			tip.mac = "0:0:0:0:0:0";
		}
		// The paths are passed in order: root work dir, media dir, then the p2p dump dir.
		Transfer.getInstance().init(
				FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT),
				FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA),
				FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.DUMP_P2P),
				3, ctx, tip);

		FSDump.getInstance().upload();

		initTK();
		mInited = true;
	}

	// 每小时初始化一次统计SDK
	public static void initTK() {
		// Any exception here is swallowed, so a timer failure does not stop init from setting
		// mInited.
		try {
			if (mTimer == null) {
				mTimer = new Timer();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						mTimerHandler.sendEmptyMessage(0);
					}
				};
				// The first run is immediate (delay 0), then it repeats every 60*60*1000 =
				// 3,600,000 ms. The task runs on the Timer's own thread, so it only posts a
				// message to the handler.
				mTimer.schedule(task, 0, 60 * 60 * 1000);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The handler is bound to the main looper, so SDKInit.initialize runs on the main thread with
	 * mContext, which init sets before calling initTK.
	 */
	public static Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				SDKInit.initialize(mContext, ReleaseConfig.APICode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only the flag is reset here; mContext and the timer are kept.
	 */
	public static void destroy() {
		FSInit.destory();
		mInited = false;

	}
}
