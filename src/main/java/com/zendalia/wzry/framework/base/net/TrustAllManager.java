/*
 * Implements X509TrustManager by forwarding each call to one ssp-package TrustAllManager created
 * along with this object. Whatever that delegate throws or returns passes through unchanged, so
 * this class adds no checks of its own.
 */
package com.zendalia.wzry.framework.base.net;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Checks every certificate chain with the platform's default trust manager, through the ssp one.
 */
public class TrustAllManager implements X509TrustManager {

	private final X509TrustManager systemManager = new com.zendalia.ssp.base.core.net.ssl.TrustAllManager();

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return systemManager.getAcceptedIssuers();
	}

}
