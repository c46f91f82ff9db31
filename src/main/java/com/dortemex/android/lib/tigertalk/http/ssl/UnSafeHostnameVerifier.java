/*
 * Checks a hostname by passing it and its session to the platform's default HTTPS hostname
 * verifier and returning that verifier's answer.
 */
package com.dortemex.android.lib.tigertalk.http.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class UnSafeHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The default verifier is looked up on every call, so it uses whatever default is set when
        // verify runs.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
