/*
 * Acts as an X.509 trust manager that hands each client check, server check and accepted-issuer
 * request to the platform default trust manager. It picks up that default once per instance, when
 * the instance is built. Certificate failures are passed on unchanged without being declared.
 */
package com.dortemex.android.lib.tigertalk.http.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class UnSafeTrustManager implements X509TrustManager {

    /**
     * Resolved when the instance is constructed, so constructing one throws IllegalStateException
     * if no default X.509 trust manager can be obtained.
     */
    private final X509TrustManager mDefaultTrustManager = defaultTrustManager();

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        try {
            mDefaultTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // The type argument RuntimeException lets the checked CertificateException leave a
            // method that declares no checked exceptions. The same exception object reaches the
            // caller.
            UnSafeTrustManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        try {
            mDefaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            UnSafeTrustManager.<RuntimeException>rethrow(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDefaultTrustManager.getAcceptedIssuers();
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust material.
            factory.init((KeyStore) null);
            // The factory may return several managers. The first one that is an X509TrustManager
            // is used, and if none is found the method falls through to the exception below.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        // The cast is unchecked and is erased at runtime, so the original throwable is thrown
        // whatever T is inferred as.
        throw (T) t;
    }
}
