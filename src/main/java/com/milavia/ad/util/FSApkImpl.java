/*
 * Downloads ad APKs through the system DownloadManager into a set directory and starts their
 * install when the download finishes. init must run first: it stores the application context, the
 * directory and the DownloadManager, and registers a receiver that shares the downloadTasksAD map.
 * download names each file after FSDigest.sha1 of the ad link. If that name with ".apk" already
 * exists, it reports and installs at once; otherwise it skips a task still known to
 * DownloadManager, or enqueues a new one. On the completion broadcast the receiver appends ".apk",
 * installs, and reports and watches the ad.
 */
package com.milavia.ad.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.milavia.ad.entity.FSAdEntity;
import com.milavia.ad.report.FSAdReport;
import com.milavia.ad.request.FSApkInstallResultWather;
import com.obrilor.video.config.FSApp;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.util.FSDigest;
import com.obrilor.video.util.FSFile;
import com.obrilor.video.util.FSSystem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class FSApkImpl extends FSApk {

	public static final String TAG = "FSApkImpl";

	public DownloadManager downloadManager = null;
	/**
	 * Maps the link digest to a DownloadManager id so the same link is not enqueued twice while
	 * its task still exists.
	 */
	public Map<String, Long> downloadTasks = new HashMap<String, Long>();
	/**
	 * Keyed by the download id as a decimal string, the same form the receiver builds from the
	 * broadcast extra.
	 */
	public Map<String, FSAdEntity.AD> downloadTasksAD = new HashMap<String, FSAdEntity.AD>();
	public Context contextApp = null;
	public String defaultDir = null;
	public DownloadCompletedReceiver receiver = null;

	@Override
	public void destroy() {
		try {
			// Any exception here is ignored, such as the one raised when init never ran and
			// contextApp is null.
			contextApp.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void download(FSAdEntity.AD ad, boolean bWIFI) {
		try {
			String sha1 = FSDigest.sha1(ad.getLink());

			// The name has no extension: with defaultDir "/d" and digest "ab" the download lands
			// at "/d/ab" and is renamed to "/d/ab.apk" on completion.
			String strFileName = defaultDir + '/' + sha1;

			File fileApk = new File(strFileName + ".apk");
			// A finished earlier download is reported and installed straight away instead of being
			// fetched again.
			if (fileApk.exists()) {
				FSAdReport.getInstance().reportCommonTasks(ad.getMonitor().getCompleteDownload());
				FSAdReport.getInstance().reportCommonTasks(ad.getMonitor().getStartInstall());
				FSApkInstallResultWather.getInstace().addToWatch(ad);

				FSSystem.install(FSApp.getInstance().getContext(), fileApk.getAbsolutePath());
				return;
			}
			// Skip only if DownloadManager still has a row for the stored id; if the row is gone
			// or the query throws, a new request is enqueued.
			if (downloadTasks.containsKey(sha1)) {
				try {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadTasks.get(sha1));
					Cursor cursor = downloadManager.query(query);
					if (cursor.getCount() != 0) {
						return;
					}
				} catch (Exception e) {
				}
			}

			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(ad.getLink()));

			request.setDestinationUri(Uri.fromFile(new File(strFileName)));

			request.setDescription(strFileName);

			request.setVisibleInDownloadsUi(true);
			request.setTitle(ad.getTitle());
			// When bWIFI is false the download is held to Wi-Fi; when true no network type is set.
			if (!bWIFI) {
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			}
			long nID = downloadManager.enqueue(request);

			// A new id for the same digest replaces the older one.
			downloadTasks.put(sha1, nID);
			downloadTasksAD.put(nID + "", ad);
		} catch (Exception e) {
			FSLogcat.e(TAG, e.getMessage());
		}
	}

	@Override
	public void init(Context contextApp, String strFilePath) {
		try {
			this.contextApp = contextApp.getApplicationContext();

			this.defaultDir = strFilePath;

			downloadManager = (DownloadManager) contextApp.getSystemService(Context.DOWNLOAD_SERVICE);

			IntentFilter filter = new IntentFilter();
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);

			// The receiver gets this same map, so entries added later by download are visible to
			// it.
			this.receiver = new DownloadCompletedReceiver(downloadManager, defaultDir, downloadTasksAD);
			this.contextApp.registerReceiver(receiver, filter);
		} catch (Exception e) {
			FSLogcat.e(TAG, e.getMessage());
		}
	}

	public static class DownloadCompletedReceiver extends BroadcastReceiver {

		public static final String TAG = "DownloadCompletedReceiver";

		public DownloadManager downloadManager = null;
		public String downloadDir = null;
		public Map<String, FSAdEntity.AD> downloadTasksAD = null;

		public DownloadCompletedReceiver(DownloadManager downloadManager,
										 String defaultDir, Map<String, FSAdEntity.AD> downloadTasksAD) {
			this.downloadManager = downloadManager;
			this.downloadDir = defaultDir;
			this.downloadTasksAD = downloadTasksAD;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// Notification-click broadcasts are registered in init but end here.
				if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					return;
				}

				long extraID = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// -1 is the default passed above, so it means the broadcast carried no download
				// id.
				if (extraID == -1) {
					FSLogcat.e(TAG, "error download completed broadcast received.");
					return;
				}

				DownloadManager.Query query = new DownloadManager.Query();
				Cursor cursor = downloadManager.query(query.setFilterById(extraID));

				if (cursor.moveToFirst()) {
					Uri fileUri = Uri.parse(cursor.getString(cursor
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));

					String strFileName = fileUri.getPath();

					// Only files under downloadDir are renamed and installed; any other path is
					// just logged.
					if (strFileName.startsWith(downloadDir)) {
						// After the rename, a later download call for the same link finds the
						// ".apk" and installs without fetching.
						String strToBe = strFileName + ".apk";

						FSFile.forceRename(fileUri.getPath(), strToBe);

						FSSystem.install(context, strToBe);

						// Ids missing from the map are still installed but send no reports.
						if (downloadTasksAD.containsKey(extraID + "")) {
							FSAdEntity.AD ad = downloadTasksAD.get(extraID + "");
							FSApkInstallResultWather.getInstace().addToWatch(ad);
							FSAdReport.getInstance().reportCommonTasks(ad.getMonitor().getCompleteDownload());
							FSAdReport.getInstance().reportCommonTasks(ad.getMonitor().getStartInstall());
						}
					}

					FSLogcat.d(TAG, fileUri.getPath());
				} else {
					FSLogcat.e(TAG, "error download id: " + extraID + ", no file found!");
				}
			} catch (Exception e) {
				FSLogcat.e(TAG, e.getMessage());
			}
		}
	}
}
