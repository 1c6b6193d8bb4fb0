/*
 * Holds the state of one video, album or live transfer task as a serializable, cloneable record:
 * identity keys, names, sizes, progress, rate, a TaskState lifecycle value and a bit set telling
 * whether the task sits in the play queue, the download queue, or both. canStart and canStop read
 * only the status field to decide whether an action fits the current state. The start, stop and
 * delete methods change no field; each wraps this task and one or two TaskManageKey actions in a
 * CmdImpl.ManageTaskCmd and posts it to the CmdService singleton, and new values are written
 * through the setters.
 */
package com.obrilor.video.mobile.manage;

import android.annotation.SuppressLint;
import android.util.Log;

import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.mobile.manage.TransferConstants.TaskManageKey;
import com.obrilor.video.mobile.manage.TransferConstants.TaskState;

import java.io.Serializable;

@SuppressLint("DefaultLocale") public class Task implements Serializable, Cloneable {

    public enum TaskType{
    	MEDIA_TASK,//视频下载任务
    	VIDEO_TASK,//专辑下载任务
    	LIVE_TASK,//直播下载任务
    }
    
	/**
	 * Fixed so that tasks written with Java serialization can still be read after the class
	 * changes; altering it makes previously stored tasks fail to deserialize.
	 */
	public static final long serialVersionUID = 833033735525534615L;

    public String uniqueId;
    
    /**
     * setHashid lowercases the value, but the field is public, so a direct write keeps whatever
     * case it is given.
     */
    public String hashid;//小写
    
    public String mid;
    
	public String taskname; // 任务名(专辑名/频道名)

	public String medianame;// 视频名

	public long times;

    public String filePath;// 文件路径
	
    public String clarityName;// 清晰度

    public long fileSize;// 文件大小
    
    public int progress;// 进度
    
    public long downloadedSize;//已经下载的大小
    
    public int rate;// 速率

    /**
     * New tasks begin in INIT, which canStart and canStop both accept.
     */
    public TaskState status = TaskState.INIT;
    
    public TaskType type;
    
    /**
     * A bit set, not a single value: PLAY_STATE is bit 0 and DOWNLOAD_STATE is bit 4, so a task in
     * both queues holds 1 | 16 = 17.
     */
    public int playDownloadState = NONE_STATE;

    public TransferCallBack.PlayCallback mPlayCallback;
    
    public static final int NONE_STATE = 0; //默认状态
    
    public static final int PLAY_STATE = 1; //task在播放队列
    
    public static final int DOWNLOAD_STATE = 16; //task在下载队列

    public boolean isPlayStart = false;
    
    public boolean isDownloadStart = false;
    
	public Task() {
	}


	/**
	 * Returns false for COMPLETE, DOWNLOADING and WAITING; a PAUSE task may only resume
	 * downloading, so with status PAUSE canStart(true) is true and canStart(false) is false. Every
	 * other state, including INIT, DELETE, NO_USER_PAUSE and PAUSEONSPEED, falls to default and
	 * returns true.
	 */
	public boolean canStart(boolean isDownload) {
		boolean ret = true;
		switch (status) {
			case COMPLETE:
			case DOWNLOADING:
			case WAITING:
				ret = false;
				break;
			case PAUSE:
				ret = isDownload;
				break;
			default:
				break;
		}

		return ret;
	}

	/**
	 * Only COMPLETE and PAUSE refuse a stop; DOWNLOADING, WAITING and all other states, INIT and
	 * DELETE included, return true.
	 */
	public boolean canStop() {
		boolean ret = true;
		switch (status) {
			case COMPLETE:
			case PAUSE:
				ret = false;
				break;
			case DOWNLOADING:
			case WAITING:
			default:
				break;
		}

		return ret;
	}


	/**
	 * Picks DELTASKANDFILE when the file on disk should go too, else DELTASK, which keeps the
	 * file; nothing is removed in this method, the removal is left to whatever handles the posted
	 * command.
	 */
	public void delete(boolean shouldDeleteFile){
		FSLogcat.d("FE", "Transfer task delete"+shouldDeleteFile);
		CmdImpl.ManageTaskCmd cmd;
		if(shouldDeleteFile){
			cmd = new CmdImpl.ManageTaskCmd(this,new TaskManageKey[]{TaskManageKey.DELTASKANDFILE});
		}else{
			cmd = new CmdImpl.ManageTaskCmd(this,new TaskManageKey[]{TaskManageKey.DELTASK});
		}
		CmdService.getInstance().postCmd(cmd);
	}
    

    public String getClarityName() {
		return clarityName;
	}
    
    public long getDownloadedSize() {
        return downloadedSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getHashid() {
        return hashid;
    }

	public String getMedianame() {
		return medianame;
	}

	public String getMid() {
		return mid;
	}

	public TransferCallBack.PlayCallback getPlayCallback() {
		return mPlayCallback;
	}

    //任务目标状态
	public int getPlayDownloadState() {
		return playDownloadState;
	}

    public int getProgress() {
        return progress;
    }

	public int getRate() {
        return rate;
    }

    public TaskState getStatus() {
        return status;
    }

    public String getTaskname() {
        return taskname;
    }

	public long getTimes() {
		return times;
	}

	public TaskType getType() {
		return type;
	}

	public boolean isDownload(){
		// Tests only the download bit, so a value of 17 counts as both download and play.
		return (this.playDownloadState&DOWNLOAD_STATE)!=0;
	}

    public boolean isDownloadStart() {
        return this.isDownloadStart;
    }

	public boolean isNone() {
		// True only when no bit is set; any queue flag, even PLAY_STATE alone, makes it false.
		return this.playDownloadState==NONE_STATE;
	}

	public boolean isPlay(){
		return (this.playDownloadState&PLAY_STATE)!=0;
	}

    public boolean isPlayStart() {
        return this.isPlayStart;
    }
    
    public void setClarityName(String clarityName) {
		this.clarityName = clarityName;
	}
    
    public void setDownloadStart(boolean isDownloadStart) {
        this.isDownloadStart = isDownloadStart;
    }

	public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHashid(String hashid) {
        // Lowercases before storing so every hash set this way has one case; a null argument
        // throws NullPointerException here.
        this.hashid = hashid.toLowerCase();
    }

	public void setMedianame(String medianame) {
		this.medianame = medianame;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setPlayCallback(TransferCallBack.PlayCallback callback) {
		this.mPlayCallback = callback;
	}

	/**
	 * 下载及播放状态
	 * @param state 参考Task中定义
	 */
	public void setPlayDownloadState(int state) {
		// ORs the flag in, so it adds to the queues already recorded and never clears one: with 1
		// stored, setPlayDownloadState(16) leaves 17. Only unsetPlayDownloadState removes a flag.
		this.playDownloadState |= state;
	}

	public void setPlayStart(boolean isPlayStart) {
        this.isPlayStart = isPlayStart;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

	public void setRate(int rate) {
        this.rate = rate;
    }

    public void setStatus(TaskState status) {
        this.status = status;
    }
    
    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

	public void setTimes(long times) {
		this.times = times;
	}

	public void setType(TaskType type) {
		this.type = type;
	}
    
    public void startDownload() {
    	CmdImpl.ManageTaskCmd cmd = new CmdImpl.ManageTaskCmd(this, new TaskManageKey[]{TaskManageKey.STARTDOWNLOAD});
    	CmdService.getInstance().postCmd(cmd);
    	Log.d("FSFE", "StartDownloadTask"+cmd.toString());
    }

    public void startDownloadAndPlay(){
    	// Sends both actions in one command, download first and then play, rather than posting two
    	// separate commands.
    	CmdImpl.ManageTaskCmd cmd = new CmdImpl.ManageTaskCmd(
    			this, new TaskManageKey[]{TransferConstants.TaskManageKey.STARTDOWNLOAD,TaskManageKey.STARTPLAY});
    	CmdService.getInstance().postCmd(cmd);
    	Log.d("FSFE", "startPlay"+cmd.toString());
    }
    
    public void startPlay() {
    	CmdImpl.ManageTaskCmd cmd = new CmdImpl.ManageTaskCmd(this, new TaskManageKey[]{TaskManageKey.STARTPLAY});
    	CmdService.getInstance().postCmd(cmd);
    	Log.d("FSFE", "startPlay"+cmd.toString());
    }
    
    public void stopDownload() {
    	CmdImpl.ManageTaskCmd cmd = new CmdImpl.ManageTaskCmd(this, new TaskManageKey[]{TaskManageKey.STOPDOWNLOAD});
    	CmdService.getInstance().postCmd(cmd);
    	Log.d("FSFE", "stopDownload"+cmd.toString());
    }

    public void stopPlay() {
    	CmdImpl.ManageTaskCmd cmd = new CmdImpl.ManageTaskCmd(this, new TaskManageKey[]{TaskManageKey.STOPPLAY});
    	CmdService.getInstance().postCmd(cmd);
    	Log.d("FSFE", "stopPlay"+cmd.toString());
    }

	public void unsetPlayDownloadState(int state) {
		// Clears just the given bits: 17 & ~1 leaves 16, so the task stays in the download queue
		// after leaving the play queue.
		this.playDownloadState &= ~state;
	}

    @Override
	public Task clone() throws CloneNotSupportedException {
		return (Task) super.clone();
	}


	@Override
	public String toString() {
		return "";
	}
}
