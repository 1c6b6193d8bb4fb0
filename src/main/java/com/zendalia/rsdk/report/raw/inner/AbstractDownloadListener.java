/*
 * Bridges download-state callbacks to abstract hooks that a subclass fills in. Error, start, stop
 * and progress events pass straight to error, start, stop and downloading, while completed,
 * installed and opened events also send a download-success, install or activation report through
 * HjReportClient and then call finish. The context must be set before those three events arrive,
 * since it resolves the item's package name and gets the report client.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.base.download.HjDownloadItem;
import com.zendalia.base.download.listener.HjDownloadStateListener;
import com.zendalia.rsdk.report.HjReportClient;
import com.zendalia.rsdk.report.raw.listener.IHjReportSuccessListener;

public abstract class AbstractDownloadListener implements HjDownloadStateListener {

	/**
	 * Stored by setPackageName; the callbacks here take the package name from the download item
	 * instead.
	 */
	public String mPackageName ;
	
	public Context mContext;
	
	public void setContext(Context context) {
		this.mContext = context ;
	}
	
	public void setPackageName(String packageName) {
		this.mPackageName = packageName ;
	}	
	
	@Override
	public void onDownloadError(HjDownloadItem downloadItem , int errorCode , String currentPackage) {
		error(downloadItem, errorCode, currentPackage) ;
	}

	public abstract void error(HjDownloadItem downloadItem , int errorCode , String currentPackage) ;
	
	@Override
	public void onDownloadStart(HjDownloadItem downloadItem) {
		start(downloadItem) ;
	}
	
	public abstract void start(HjDownloadItem downloadItem) ;	
	

	@Override
	public void onDownloadState(String currentPackage) {

	}

	@Override
	public void onDownloadStop(HjDownloadItem downloadItem) {
		stop(downloadItem) ;
	}
	
	public abstract void stop(HjDownloadItem downloadItem) ;

	@Override
	public void onDownloaded(HjDownloadItem downloadItem) {
		// With an empty package name neither the report nor finish happens, so the subclass gets
		// no completion hook for that event.
		if (!TextUtils.isEmpty(downloadItem.getPackageName(mContext))) {
			HjReportClient.getInstance(mContext).reportDownloadSuccess(downloadItem.getPackageName(mContext), new IHjReportSuccessListener() {

				@Override
				public void onSuccess(int downloadid) {
					
				}

				@Override
				public void onFaild(int errorCode, String errorMessage) {
					
				}
				
			});
			// finish runs as soon as the report call returns; the report's own success and failure
			// callbacks are empty, so its outcome never reaches the subclass.
			finish(downloadItem) ;
		}
	}

	@Override
	public void onDownloading(HjDownloadItem downloadItem) {
		downloading(downloadItem) ;
	}

	public abstract void downloading(HjDownloadItem downloadItem ) ;
	
	@Override
	public void onInstalled(HjDownloadItem downloadItem) {
		// installed runs before the package-name check, so it fires even when no install report is
		// sent; finish can therefore run for each of the downloaded, installed and opened events
		// of one item.
		installed(downloadItem) ;
		if (!TextUtils.isEmpty(downloadItem.getPackageName(mContext))) {
			HjReportClient.getInstance(mContext).reportInstall(downloadItem.getPackageName(mContext), new IHjReportSuccessListener() {
				
				@Override
				public void onSuccess(int downloadid) {
					
				}
				
				@Override
				public void onFaild(int errorCode, String errorMessage) {
					
				}
			});
			finish(downloadItem) ;
		}
	}

	public abstract void installed(HjDownloadItem downloadItem) ;
	
	@Override
	public void onOpened(HjDownloadItem downloadItem) {
		if (!TextUtils.isEmpty(downloadItem.getPackageName(mContext))) {
			HjReportClient.getInstance(mContext).reportActive(downloadItem.getPackageName(mContext), new IHjReportSuccessListener() {
				
				@Override
				public void onSuccess(int downloadid) {
					
				}
				
				@Override
				public void onFaild(int errorCode, String errorMessage) {
					
				}
			});
			finish(downloadItem) ;
		}
	}
	
	public abstract void finish(HjDownloadItem downloadItem) ;
}
