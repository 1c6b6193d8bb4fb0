/*
 * Declares the public face of the transfer engine as an abstract class whose shared instance, a
 * TransferImpl built when the class loads, is returned by getInstance. Callers give it network
 * identity, client type and an Android Context through init, then drive tasks by hash or gcid:
 * playing, starting, stopping, deleting, reporting and fetching Task objects. It also takes global
 * settings such as speed limits, download count, media path, network type and app state. Queries
 * are passed as lists of FSNativeRequest.RequestQuery, and updateInfo takes an FsTasksInfo.
 */
package com.obrilor.video.mobile.manage;

import android.content.Context;

import com.obrilor.proxy.FsTasksInfo;
import com.obrilor.video.mobile.api.FSNativeRequest;
import com.obrilor.video.mobile.manage.TransferCallBack.PlayCallback;
import com.obrilor.video.mobile.manage.TransferConstants.NetWorkType;
import com.obrilor.video.mobile.manage.TransferConstants.TaskState;

import java.util.ArrayList;
import java.util.List;

public abstract class Transfer {

    /**
     * Carries the same identity values init also takes as separate arguments; every field starts
     * with a fixed default and appType is empty, so a caller that sets only some fields leaves the
     * rest at those defaults.
     */
    public static class TransferInitParam{
        public String ip = "255.255.255.255";
        public String mac = "111111111111";
        public String version = "0.0.0.0";
        public int clientType = 0;
        public String appType = "";
    }
	/**
	 * Created eagerly during class initialisation; the field is public and not final, so
	 * getInstance returns whatever was last assigned to it.
	 */
	public static Transfer mInstance = new TransferImpl();
	
	public Transfer(){

	}
	
	public static Transfer getInstance(){
		return mInstance;
	}


	public abstract void init(String ip, String mac, String version, int clientType,Context context,TransferInitParam transferInitParam);

	public abstract void reInit();

	public abstract Context getContext();
	
	public abstract String getMediaPath();
	
	public abstract String getPlayInfoHash();
	
	public abstract void setAppState(int state);

	/**
	 * 设置当前网络类型
	 * @param msg 网络状态描述
	 * @param state 当前网络状态
	 */
	public abstract void setNetInfo(String msg,NetWorkType state);

	public abstract void changeMediaPath(String newMediaFolder);
	
	/**
	 * playVideo takes a uniqueId and clarityName that playMedia lacks, and the two list taskname
	 * and medianame in opposite order, so arguments must be matched by position with care.
	 */
	public abstract void playVideo(String mid,String hashid,String taskname,String medianame,String clarityName,long fileSize,long times, String filePath,String uniqueId, PlayCallback playCallback);
	
	public abstract void playMedia(String mid,String hashid,String medianame,String taskName,long fileSize,long times, String filePath,  PlayCallback playCallback);
	
	/**
	 * One overload targets a task by hashid with separate play and download flags; the other takes
	 * no hashid and only autoPlay.
	 */
	public abstract void start(String hashid,boolean autoPlay,boolean autoDownload);
	
	public abstract void start(boolean autoPlay);
	
	public abstract void stop(String hashid,boolean autoDownload,TaskState state);
	
	public abstract void stop(TaskState state);
	
	public abstract void setPlayPosition(String gcid,int progress);
	
	public abstract void delete(String gcid,boolean deleteFile);
		
	public abstract void remove(String gcid,boolean source);
	
	public abstract void setDownloadSpeed(int speed);
	
	public abstract void setUploadSpeed(int speed);
	
	public abstract void setMaxDownloadCount(int newCount);
	
	public abstract Task get(String gcid);
	
	@Deprecated
	public abstract ArrayList<Task> get();
	
	public abstract ArrayList<Task> get(ArrayList<String> list);

	public abstract void queryTasksInfo(List<FSNativeRequest.RequestQuery> lstReqQueries);
	
	public abstract void updateInfo(FsTasksInfo taskInfo);
	
	public abstract void queryAllTaskInfo(boolean isUseForPlay);
	
	public abstract void notifyAddComplete();
	
	public abstract void cmdServiceAddComplete();
	
	public abstract void destroy();
	
	public abstract void report(String gcid);
}
