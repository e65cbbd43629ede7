/*
 * Builds an Apache SSLSocketFactory from a given trust store and also keeps its own TLS
 * SSLContext, set up with the platform-default key and trust managers.
 */
package com.selnotro.network.https;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https 的 SSLSocketFactory，使用系统默认的证书校验
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * Created as a field initializer, after super(truststore) returns; a missing TLS provider
     * surfaces as the constructor's NoSuchAlgorithmException.
     */
    public SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // 默认的 KeyManager 与 TrustManager
        sslContext.init(null, null, null);
    }
}
