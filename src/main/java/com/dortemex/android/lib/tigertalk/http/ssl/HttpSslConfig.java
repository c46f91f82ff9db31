/*
 * Holds the SSL socket factory and X.509 trust manager that are used together for HTTPS
 * connections. Both are fixed when the object is built and are only read back through the getters.
 */
package com.dortemex.android.lib.tigertalk.http.ssl;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 
 * Description: http安全认证
 */
public final class HttpSslConfig {
    
    private final SSLSocketFactory mSSLSocketFactory;

    private final X509TrustManager mTrustManager;

    /**
     * Package-private, so only code in this package can create an instance, and it pairs the
     * factory with its trust manager. Neither argument is checked, so null values are stored as
     * they are.
     */
    HttpSslConfig(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        this.mSSLSocketFactory = sslSocketFactory;
        this.mTrustManager = trustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return mSSLSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return mTrustManager;
    }

}
