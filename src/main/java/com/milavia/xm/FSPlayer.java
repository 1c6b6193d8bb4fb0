package com.milavia.xm;

import android.content.Context;

/**
 * 视频播放器
 * 
 */
public class FSPlayer {
	public static FSPlayerImp mInstance;

	/**
	 * 创建或返回FSPlayer实例。 <br>
	 * 该创建内部并不阻塞线程。 <br>
	 * 例如：
	 * 
	 * <pre>
	 *  try {
	 * 		FSCallback callback = new FSCallback() {
	 *			// 实现具体回调方法
	 *		};
	 * 
	 * 		// xm version
	 * 		FSIVideoPlayer player = FSPlayer.create(context, callback);
	 * 	} catch (Exception e) {
	 * 
	 * 	}
	 * </pre>
	 * 
	 * @param ctx
	 *            由于系统原因，需要使用Application的Context，而不是Activity的Context
	 * 
	 * @param callback 实现的回调方法
	 * 
	 * @return FSPlayer对象
	 * 
	 * @throws Exception
	 *             ctx合法性检查抛出的异常
	 */
	public static FSIVideoPlayer create(Context ctx, FSCallback callback)
			throws Exception {
		// A single static instance is shared. A later call ignores ctx and only replaces the
		// callback, so earlier callers lose their callbacks. This check-and-create is not
		// synchronized.
		if (mInstance == null) {
			mInstance = new FSPlayerImp(ctx, callback);
		} else {
			mInstance.setCallBack(callback);
		}
		return mInstance;
	}
	
	/**
	 * 初始化支撑sdk正常运行的环境。<br>
	 * 例如：
	 * 
	 * <pre>
	 * init(context,appCode);
	 * </pre>
	 * 
	 * @param ctx
	 *            为应用Context
	 * @param apiCode
	 *            合作商申请apiCode
	 */
	public static void init(Context ctx, String apiCode) {
		// Must run before requestAndPrepare, because it sets the API code and the Transfer app
		// type used by FSConfigInit.
		FSPlayerImp.init(ctx, apiCode);
	}
}
