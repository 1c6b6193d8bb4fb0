/*
 * Hostname check that passes each call straight to HttpsURLConnection's default verifier, so it
 * accepts exactly the hosts that verifier accepts.
 */
package com.zendalia.ssp.base.core.net.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用系统默认的主机名校验
 * 
 *
 */
public final class TrustAllHostnames implements HostnameVerifier {

	public TrustAllHostnames() {
	}

	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
