// Stands in for com.landicorp.mpos.network.SSLSocketOperator of the Landi reader library: TLS socket to the trade host.
package com.landicorp.mpos.network;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Connects to ip:port and ends TLS, trusting the host certificate handed in (hex of an X.509
 * certificate) and the JVM's own trust settings. When the JVM has an HTTPS proxy set
 * (https.proxyHost/https.proxyPort) the connection is tunnelled through it with CONNECT.
 */
public class SSLSocketOperator extends AbstractSocketOperator {
    private final String ip;
    private final int port;
    private final String certificate;
    private final int timeout;

    public SSLSocketOperator(String ip, int port, String certificate, String password, int timeout) {
        this.ip = ip;
        this.port = port;
        this.certificate = certificate;
        this.timeout = timeout;
    }

    @Override
    public Socket createSocket() throws Exception {
        if (ip == null) throw new java.io.IOException("no host address");
        String proxyHost = System.getProperty("https.proxyHost");
        Socket raw;
        if (proxyHost != null && !proxyHost.isEmpty()) {
            int proxyPort = Integer.parseInt(System.getProperty("https.proxyPort", "443"));
            raw = new Socket(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
        } else {
            raw = new Socket();
        }
        raw.connect(proxyHost != null && !proxyHost.isEmpty()
                ? InetSocketAddress.createUnresolved(ip, port) : new InetSocketAddress(ip, port), timeout);
        raw.setSoTimeout(timeout);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{trustManager()}, null);
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(raw, ip, port, true);
        socket.startHandshake();
        return socket;
    }

    /** Trusts what the JVM trusts, and the handed-in host certificate. */
    private X509TrustManager trustManager() throws Exception {
        TrustManagerFactory jvm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        jvm.init((KeyStore) null);
        final X509TrustManager jvmTrust = (X509TrustManager) jvm.getTrustManagers()[0];
        X509TrustManager given = null;
        if (certificate != null) {
            try {
                Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(
                        new ByteArrayInputStream(com.landicorp.mpos.util.ByteUtils.hex2byte(certificate)));
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                ks.load(null, null);
                ks.setCertificateEntry("host", cert);
                TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                f.init(ks);
                given = (X509TrustManager) f.getTrustManagers()[0];
            } catch (Exception e) {
                given = null;
            }
        }
        final X509TrustManager hostTrust = given;
        return new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                jvmTrust.checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    jvmTrust.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    if (hostTrust == null) throw e;
                    hostTrust.checkServerTrusted(chain, authType);
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return jvmTrust.getAcceptedIssuers();
            }
        };
    }
}
