/*
 * Mutable holder for one error report; ErrorReporter.report fills in errorCode and errorMsg just
 * before the JSON is built.
 */
package com.zendalia.ssp.base.core.errorreport;

import com.zendalia.ssp.base.core.common.ConstantPool;

/**
 * 描述错误信息的数据结构
 * 
 *
 */
public final class ErrorInfo {

	// 错误上报结构所需信息
	int errorCode;
	String errorMsg;
	public String responseId;
	public long requestTime;
	public long returnTime;
	public String adSlotId;
	public ConstantPool.AdType adType;
	public String appId;
}
