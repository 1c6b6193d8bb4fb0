package com.zendalia.wzry.framework.base.net;

/**
 * Receives the HTTP status and response text of a completed request.
 */
public interface NetResponseListener {
	
	public void onRecive(int errorCode, String data);
	
}
