package com.zendalia.wzry.framework.base.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every certificate chain without checks and advertises no accepted issuers.
 */
public class TrustAllManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		//不做验证，所有都通过
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		//不做验证，所有都通过
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
