/*
 * Implements the SDK interface by turning each report call into a processor that gets a listener,
 * and in most cases a task manager, and is then started, and by running downloads.
 * downloadItemWithShow works on a new thread: it builds a download item from the bean, attaches
 * the listener, looks up the stored time and address for the package, and either reuses that
 * address while the record is fresh or first reports a download start and takes the address from
 * its response. One task manager is created lazily and then shared by every report call that asks
 * for one.
 */
package com.zendalia.rsdk.report.raw.inner;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zendalia.base.HjTaskManager;
import com.zendalia.base.download.HjDownLoadManager;
import com.zendalia.base.download.HjDownloadItem;
import com.zendalia.base.utils.LogUtils;
import com.zendalia.rsdk.report.database.ReportDBManager;
import com.zendalia.rsdk.report.raw.bean.DownloadBean;
import com.zendalia.rsdk.report.raw.bean.HjDownloadBean;
import com.zendalia.rsdk.report.raw.listener.IHjDownloadListener;
import com.zendalia.rsdk.report.raw.listener.IHjReportListener;
import com.zendalia.rsdk.report.raw.listener.IHjReportSuccessListener;
import com.zendalia.rsdk.report.raw.listener.IHjRequestRecommendListListener;
import com.zendalia.rsdk.sdkdexloader.HjSDKInterface;

import java.util.HashSet;
import java.util.Map;

public class HjRawReportTransactionProxy implements HjSDKInterface {
	public final static String TAG = "HjRawReportTransactionProxy" ;
	// 应用上下文
	public Context mContext = null;
	// 任务管理器
	public volatile HjTaskManager mTaskManager = null;

	/**
	 * 构造方法
	 * @param context
	 */
	public HjRawReportTransactionProxy(Context context) {
		// Stores the application context, which init may replace later.
		mContext = context.getApplicationContext() ;
	}

    /**
	 * 删除过期项
	 */
	private void deleteOverTime(){
		ReportDBManager.getInstance(mContext).deleteOverTime("60 * 60 * 24 * 1000") ;
	}
	
	/**
	 * Copies the bean's network type, package, address, builder, save path, name and description
	 * into a fresh item; the update and resume flags are not carried over.
	 */
	private HjDownloadItem getHjDownloadItem(HjDownloadBean hjdowloadbean){
		HjDownloadItem item = new HjDownloadItem() ;
		item.setNetType(hjdowloadbean.getNetType());
		item.setPackageName(hjdowloadbean.getPackageName());
		item.setDownLoadUrl(hjdowloadbean.getDownLoadUrl());
		item.setBuilder(hjdowloadbean.getBuilder());
		item.setSavePath(hjdowloadbean.getSavePath());
		item.setName(hjdowloadbean.getName());
		item.setDescription(hjdowloadbean.getDescription());
		return item ;
	}

    /**
	 * private 初化单线程任务管理器
	 * @return
	 */
	private HjTaskManager initSingleTaskManager() {
		// Double-checked creation on a volatile field: the outer check skips locking once a
		// manager exists, and the inner check stops two threads from each creating one. The lock
		// is the class object, shared by all instances.
		if(mTaskManager ==null) {
			synchronized (HjRawReportTransactionProxy.class) {
				if(mTaskManager ==null) {
					mTaskManager = new HjTaskManager(mContext, HjTaskManager.MOD_SINGLE);
				}
			}
		}
		return mTaskManager ;
	}
	
	/**
	 * private 初始化多线程任务管理器
	 * @return
	 */
	private HjTaskManager initTaskManager() {
		if(mTaskManager ==null) {
			synchronized (HjRawReportTransactionProxy.class) {
				if(mTaskManager ==null) {
					// Whichever of the two init methods runs first fixes the mode: if reportActive
					// comes first, a single-mode manager is made and reportDetailClick later gets
					// that same one, and the other way round a normal-mode manager serves
					// activation and install reports too.
					mTaskManager = new HjTaskManager(mContext, HjTaskManager.MOD_NORMAL);
				}
			}
		}
		return mTaskManager ;
	}
	
	/**
	 * 记录未过期时沿用记录中的下载地址
	 * @param item
	 * @param isNeedReport
	 * @param map
	 */
	private boolean isNeedReport(HjDownloadItem item ,boolean isNeedReport ,Map<String , String> map){
		// Returns the passed flag when there is no record. With a record, a missing or non-numeric
		// time makes Long.parseLong throw, which ends the download thread before any download
		// starts.
		if (null != map) {
			String timeString = map.get("time");
			String  urlString = map.get("url") ;
			long currenttime = System.currentTimeMillis() ;
			long recordtime = Long.parseLong(timeString);
			
			SharedPreferences preferences = mContext.getSharedPreferences("hj_app_list_sp_msdk", Context.MODE_PRIVATE);
			// The clean_interval preference, default 2 * 60 * 60 * 1000 = 7,200,000 ms, decides
			// freshness: a record made 3,600,000 ms ago is fresh, so its address goes on the item
			// and no report is sent, while one made 10,800,000 ms ago leads to a new report.
			long timeinterva =preferences.getLong("clean_interval", 2 * 60 * 60 * 1000) ;
			
			if (currenttime - recordtime < timeinterva) {
				item.setDownLoadUrl(urlString);
				return false ;
			}
			return true ;
			
		}
		return isNeedReport;
	}
	
	/**
	 * @param item
	 * @param hjDownloadBean
	 */
	private void replaceUrl(final HjDownloadItem item ,HjDownloadBean hjDownloadBean){
		// The download starts in both callbacks, so a failed start report still downloads from the
		// bean's own address; only a success swaps in the address from the response.
		reportDownloadStart(hjDownloadBean, new IHjDownloadListener() {
			
			@Override
			public void onSuccess(int downloadid, DownloadBean downloadbean) {
				item.setDownLoadUrl(downloadbean.getApkUrl());
				HjDownLoadManager.getInstance(mContext).downloadWithShow(item);
			}
			
			@Override
			public void onFaild(int errorCode, String errorMessage, HjDownloadBean mhjDownloadBean) {
				HjDownLoadManager.getInstance(mContext).downloadWithShow(item);
			}
		});//初始化监听器
	}
	
	/**
	 * @param listener
	 * @param hjDownloadBean
	 * @param item
	 */
	private void setListener(AbstractDownloadListener listener ,HjDownloadBean hjDownloadBean ,HjDownloadItem item){
		// The context set here is what lets the listener's completed, installed and opened
		// callbacks resolve package names and send reports.
		listener.setPackageName(hjDownloadBean.getPackageName());
		listener.setContext(mContext);
		item.setDownloadStateListener(listener);
	}
	
	/**
	 * 下载方法
	 * @param hjDownloadBean
	 * @param listener
	 */
	@Override
	public void downloadItemWithShow(final HjDownloadBean hjDownloadBean ,final AbstractDownloadListener listener){
		LogUtils.d(TAG, "downloadItemWithShow") ;
		// An empty package name does nothing at all: no thread, no download and no listener call.
		if(!TextUtils.isEmpty(hjDownloadBean.getPackageName())){
			// Keeps the database lookup and the choice of address off the caller's thread; on the
			// report path the download itself is started from the response callbacks.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HjDownloadItem item = getHjDownloadItem(hjDownloadBean) ;
					setListener(listener, hjDownloadBean, item);//设置监听器
					boolean isNeedReport = true;//是否上传标识位
					Map<String , String> map = ReportDBManager.getInstance(mContext).queryTime(hjDownloadBean.getPackageName()) ;
					isNeedReport = isNeedReport(item, isNeedReport, map);//是否需要上传临时变量
					if (isNeedReport) {
						replaceUrl(item, hjDownloadBean);
					}else {
						HjDownLoadManager.getInstance(mContext).downloadWithShow(item);
					}
				}
			}).start() ;
		}
	}

    /**
     * 初始化。
     */
    @Override
    public void init(Context applicationContext) {
        LogUtils.d(TAG,"#########init###########");
        // Replaces the constructor's context with this one before old records are deleted.
        mContext = applicationContext.getApplicationContext();
        // 删除过期数据
        deleteOverTime() ;
    }

    @Override
    public void onCreate() {

    }

    /**
     * 释放。
     */
    @Override
    public void onRelase() {
        LogUtils.d(TAG,"#########HjMonitorProxyRelease###########");
    }
	
	/**
	 * 激活
	 * @param packageName
	 * @param listener
	 */
	@Override
	public void reportActive(String packageName, IHjReportSuccessListener listener) {
		LogUtils.d(TAG, "reportActive");
		// Activation and install reports ask for the single-mode manager; detail-click,
		// download-start, download-success and exposure reports ask for the normal one, subject to
		// whichever was created first.
		HjReportActiveProcessor processor = new HjReportActiveProcessor(mContext,packageName) ;
		processor.setTaskManager(initSingleTaskManager()) ;
		processor.setListener(listener);
		processor.process() ;
	}
	
	/**
	 * 详情点击上报
	 * @param packageName
	 * @param listener
	 */
	@Override
	public void reportDetailClick(String packageName, IHjReportSuccessListener listener) {
		LogUtils.d(TAG, "reportDetailClick");
		HjReportDetailClickProcessor processor = new HjReportDetailClickProcessor(mContext,packageName) ;
		processor.setTaskManager(initTaskManager()) ;
		processor.setListener(listener);
		processor.process() ;
	}
	
	/**
	 * 开始下载
	 * @param hjDownloadBean
	 * @param listener
	 */
	@Override
	public void reportDownloadStart(HjDownloadBean hjDownloadBean, IHjDownloadListener listener) {
		LogUtils.d(TAG, "reportDownloadStart");
		HjreportDownloadStartProcessor processor = new HjreportDownloadStartProcessor(mContext,hjDownloadBean) ;
		processor.setTaskManager(initTaskManager()) ;
		processor.setListener(listener);
		processor.process() ;
	}
	
	/**
	 * 下载成功上报
	 * @param packageName
	 * @param listener
	 */
	@Override
	public void reportDownloadSuccess(String packageName, IHjReportSuccessListener listener) {
		LogUtils.d(TAG, "reportDownloadSuccess");
		HjReportDownloadSuccessProcessor processor = new HjReportDownloadSuccessProcessor(mContext,packageName) ;
		processor.setTaskManager(initTaskManager()) ;
		processor.setListener(listener);
		processor.process() ;
	}
	
	/**
	 * apk曝光
	 * @param packages
	 * @param listener
	 * @param showRecommendList
	 */
	@Override
	public void reportExposure(HashSet<String> packages, IHjReportListener listener, boolean showRecommendList) {
		LogUtils.d(TAG, "reportExposure");
		HjReportExposureProcessor processor = new HjReportExposureProcessor(mContext,packages,showRecommendList) ;
		processor.setTaskManager(initTaskManager()) ;
		processor.setListener(listener);
		processor.process() ;
	}
	
	/**
	 * 安装上报
	 * @param packageName
	 * @param listener
	 */
	@Override
	public void reportInstall(String packageName, IHjReportSuccessListener listener) {
		LogUtils.d(TAG, "reportInstall");
		HjReportInstallProcessor processor = new HjReportInstallProcessor(mContext,packageName) ;
		processor.setTaskManager(initSingleTaskManager()) ;
		processor.setListener(listener);
		processor.process() ;
	}
	
	
	@Override
	public void requestRecommendList(int oriPackagesCount,
			int recommendCount, IHjRequestRecommendListListener listener) {
		LogUtils.d(TAG, "requestRecommendList");
		// This processor is started without a task manager, unlike the report calls.
		HjRequestRecommendListProcessor processor = new HjRequestRecommendListProcessor(oriPackagesCount, recommendCount,mContext) ;
		processor.setListener(listener);
		processor.process() ;
	}
}
