/*
 * Delegates hostname checks to Apache HttpClient's shared browser-compatible verifier and returns
 * its verdict unchanged, so the two always agree.
 */
package com.selnotro.network.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 标准的主机名校验（与 BaseHttp.useSystemTrustChecks 设置的相同）
 */
public class MyHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, session);
    }
}
