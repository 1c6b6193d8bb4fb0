/*
 * Gathers the enums and int constants the manage package uses with the transfer engine:
 * configuration keys, task lifecycle states, task actions carried in ManageTaskCmd and network
 * types, plus command priority levels, command ids and client type ids. Each keyed enum pairs an
 * explicit numeric code with a Chinese description. Those codes are not the enum ordinals, as
 * APP_STATE (code 9, ordinal 5) and OFF_UNKNOWN (code -1) show.
 */
package com.obrilor.video.mobile.manage;

public class TransferConstants {

	public static enum ConfigKey {
		/**
		 * Codes skip from 4 to 9 for APP_STATE; the NETWORK description lists the same values 0,
		 * 1, 2, 3 and -1 that NetWorkType uses as codes.
		 */
		DOWNLOADSPEED_MAX(0, "全局最大下载速度(B/s)，0表示不限速"), UPLOADSPEED_MAX(1, "全局最大上传速度(B/s)，0表示不限速"), DOWNLOADCOUNT_MAX(
				2, "最大下载任务个数"), NETWORK(3, "设置网络类型（0：未知类型；1：联网wifi；2：联网3G；3：断网，网络不可达；-1：断网，未知原因）"), IP(
				4, "设置网络IP"),  APP_STATE(9,
				"设置APP状态");
		public int code;
		public String desc;

		ConfigKey(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}
	}	

	/**
	 * Carries no code; Task stores it through Java serialization, which writes enum constants by
	 * name, so renaming a constant breaks reading stored tasks.
	 */
	public static enum TaskState{
		NO_USER_PAUSE,
		COMPLETE,   
		DOWNLOADING,
		PAUSE,
		WAITING,
		INIT,		
		DELETE,
		PAUSEONSPEED,
		;
	}
	
	/**
	 * Codes run 1 to 7 in declaration order; Task builds its commands from six of these keys, all
	 * but INTEGRITY.
	 */
	public static enum TaskManageKey {
		STARTDOWNLOAD(1, "开始下载"), STOPDOWNLOAD(2, "停止下载"), 
		INTEGRITY(
				3, "检查任务完整度"), DELTASK(4, "删除任务保留文件"), DELTASKANDFILE(5,
				"删除任务和文件"), STARTPLAY(6, "开始播放"), STOPPLAY(7, "停止播放");
		public int code;
		public String desc;

		TaskManageKey(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}
	}
	
	public static enum NetWorkType{
		UNKNOWN(0,"未知类型"),
		WIFI(1,"联网wifi"),
		MOBILE(2,"联网3G"),
		UNREACHABLE(3,"断网,网络不可达"),
		OFF_UNKNOWN(-1,"断网,未知原因");
		
		public int code;
		public String desc;
		NetWorkType(int code,String desc){
			this.code = code;
			this.desc = desc;
		}
	}

	public static void debug_log(String msg) {
	}
	

	
	public static class ConfigValues {
		public static final int APP_EXIT = 0;
		public static final int APP_STARTED = 1;
		public static final int UPLOADSPEED_MAX = 0;

	}


	public static final long UPDATE_INTERVAL = 1500;

	public static final int CMDLEVEL_BASE = 1;
	public static final int CMDLEVEL_HIGH = 2;
	public static final int CMDLEVEL_MIDDLE = 3;
	public static final int CMDLEVEL_LOW = 4;

	// 一组CMDID值，作为命令ID
	public static final int CMDID_INITIALIZE = 101;

	/**
	 * Command ids run from 101 to 114 without gaps; a new id needs a value no other CMDID constant
	 * already uses.
	 */
	public static final int CMDID_DOWNLOADLIVE = 102;
	public static final int CMDID_PLAYLIVE = 103;
	public static final int CMDID_DOWNLOADVIRTUAL = 104;
	public static final int CMDID_PLAYVIRTUAL = 105;
	public static final int CMDID_DOWNLOADHTTP = 106;
	public static final int CMDID_PLAYHTTP = 107;
	public static final int CMDID_SETNETTYPE = 108;
	public static final int CMDID_SENDMESSAGE = 109;
	public static final int CMDID_QUERY = 110;
	public static final int CMDID_PROGRESS = 111;
	
	public static final int CMDID_MANAGE	=	112;
	// 全局命令
	public static final int CMDID_GLOBAL = 113;
	public static final int CMDID_COMPLETE =114;
	
	// 客户端类型
	public static final int APHONE_APP =199;
	public static final int APAD_APP =200;

}
