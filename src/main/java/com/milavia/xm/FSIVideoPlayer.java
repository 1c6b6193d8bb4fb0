package com.milavia.xm;

/**
 * This is the player contract returned by FSPlayer.create. The caller's player forwards its error
 * and prepared events back through onMediaPlayerError and onMediaPlayerPrepared.
 */
public interface FSIVideoPlayer {
	
	/**
	 * 请求视频播放地址。内部将会创建异步任务 <br>
	 * 前置条件：已执行{@link FSPlayer#init(Context, String)} 方法 <br>
	 * 在子线程中执行此方法
	 * 
	 * <br>
	 * 例如：
	 * 
	 * <pre>
	 * FSVideoReqData videoData = getVideoData();
	 * requestAndPrepare(videoData, apiCode);
	 * </pre>
	 * 
	 * @param videoData
	 *            请求参数
	 * @param apiCode
	 *            合作方apiCode
	 */
	void requestAndPrepare(FSVideoReqData videoData, String apiCode);
	
	/**
	 * 抛弃当前播放恢复
	 */
	void release();
	
	/**
	 * Activity的onPause调用
	 */
	void onActivityPause();
	
	/**
	 * Activity的onResume调用
	 */
	void onActivityResume();
	
	/**
	 * Activity的onDestroy调用
	 */
	void onActivityDestroy();
	
	/**
	 * 切换清晰度<br>
	 * 需要在播放状态时调用(即表示播放器已经成功准备)
	 * 
	 * @param uniqueId
	 *            标识影片唯一标识
	 * @param definition
	 *            切换的清晰度
	 * 
	 */
	void changeDefinition(String uniqueId, Definition definition);
	/**
	 * 播放器出错时调用
	 * @param what 错误类型
	 * @param extra 错误码
	 */
	void onMediaPlayerError(int what, int extra);
	
	/**
	 * 播放器准备成功时调用
	 */
	void onMediaPlayerPrepared();
	/**
	 * 遥控时调用
	 * @param favId 遥控的集合id
	 */
	boolean remotePlay(String favId);
	/**
	 * 日志设置
	 * @param debug 调试模式才打印日志
	 */
	void setDebug(boolean debug);
}
