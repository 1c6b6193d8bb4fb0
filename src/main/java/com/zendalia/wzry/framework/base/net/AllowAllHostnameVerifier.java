/*
 * Hostname verifier whose verify accepts every host name and session without inspecting either.
 */
package com.zendalia.wzry.framework.base.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return true;
    }
}
