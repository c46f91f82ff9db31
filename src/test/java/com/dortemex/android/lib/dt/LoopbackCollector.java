package com.dortemex.android.lib.dt;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Collector on loopback for the report hosts the code names: the JVM's https proxy points at it, it
 * accepts the CONNECT tunnel and ends TLS with a certificate for those hosts that the run trusts.
 * Each request is kept and answered by the given function.
 */
public class LoopbackCollector implements AutoCloseable {

    private static final String[] HOSTS = {"dt-gateway.example", "dt-gateway.test.example",
            "mkt-gateway.example", "mkt-gateway.test.example", "sa.example"};

    private final MockWebServer server = new MockWebServer();
    private final LinkedBlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    public LoopbackCollector(Function<RecordedRequest, MockResponse> answer) throws Exception {
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("collector");
        for (String host : HOSTS) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate certificate = builder.build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        server.useHttps(serverCerts.sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                // read while a connection opens: the CONNECT tunnel turns into TLS
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                requests.add(request);
                return answer.apply(request);
            }
        });
        server.start();
        // HttpURLConnection takes the factory, OkHttp reads the trust store properties.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("collector", certificate.certificate());
        File file = File.createTempFile("collector", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, "collector".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "collector");
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * The next request whose path starts with the prefix, waiting up to the timeout; others are
     * skipped.
     */
    public RecordedRequest take(String pathPrefix, long timeoutSeconds) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutSeconds * 1000;
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = requests.poll(100, TimeUnit.MILLISECONDS);
            if (request != null && request.getPath().startsWith(pathPrefix)) {
                return request;
            }
        }
        return null;
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Override
    public void close() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }
}
