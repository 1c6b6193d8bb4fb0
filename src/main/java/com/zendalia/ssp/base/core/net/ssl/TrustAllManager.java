/*
 * X509 trust manager that forwards client and server certificate checks to the first
 * X509TrustManager from the platform's default TrustManagerFactory. If no such manager is found,
 * both checks throw CertificateException, so every chain is rejected, and getAcceptedIssuers
 * returns null.
 */
package com.zendalia.ssp.base.core.net.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书校验交给系统默认的信任管理器
 */
public final class TrustAllManager implements X509TrustManager {
	private final X509TrustManager systemManager;

	public TrustAllManager() {
		systemManager = findSystemManager();
	}

	private static X509TrustManager findSystemManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default trust anchors.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		// Reached when the factory fails or offers no X509 manager; the check methods below handle
		// the null instead of the constructor.
		return null;
	}

	public void checkClientTrusted(X509Certificate chain[],
			String authType) throws CertificateException {
		if (systemManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate chain[],
			String authType) throws CertificateException {
		if (systemManager == null) {
			throw new CertificateException("No system trust manager available");
		}
		systemManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return systemManager != null ? systemManager.getAcceptedIssuers() : null;
	}
}
