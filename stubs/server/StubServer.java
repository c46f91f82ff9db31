// Stands in for every server the app and its libraries call (app back end, config gateway, chat, pay and collectors): a loopback HTTP proxy that answers itself.
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;

import okhttp3.tls.HeldCertificate;

/**
 * One loopback port that the JVM's proxy settings point at. Plain http requests arrive in absolute form
 * ("GET http://host/path"); https requests arrive as CONNECT host:443, after which this server ends TLS
 * with a certificate for that host (made at first use) signed by its own CA, which
 * {@link #start()} puts into the JVM's trust settings. Every request then goes to {@link Backend}.
 *
 * Tests: {@code StubServer.start()} before the code under test builds its HTTP clients (idempotent; returns the
 * server, whose {@code backend} holds the state). Alone: {@code main} (port as argument or -Dstubserver.port,
 * default 8899).
 */
public final class StubServer {
    private static StubServer running;

    public volatile Backend backend;
    private final ServerSocket serverSocket;
    private final HeldCertificate ca;
    private final Map<String, HeldCertificate> hostCerts = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port, Backend backend) throws Exception {
        this.backend = backend;
        ca = sharedCa();
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool.execute(this::acceptLoop);
    }

    /**
     * Starts the stand-in (once per class loader: each Robolectric sandbox gets its own, with fresh state) and
     * points this JVM's proxy settings at it; the trust settings hold the CA, which all of them share.
     */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer(Integer.getInteger("stubserver.port", 0), new Backend(Backend.loadSeed()));
                running.installTrust();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        String port = String.valueOf(running.port());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        ShangyingApi.listen();
        return running;
    }

    /** One CA per JVM, kept as PEM in system properties so that servers of other class loaders sign with it too. */
    private static HeldCertificate sharedCa() throws Exception {
        String cert = System.getProperty("stubserver.ca.cert"), key = System.getProperty("stubserver.ca.key");
        if (cert == null || key == null) {
            HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).commonName("Stub server CA").build();
            System.setProperty("stubserver.ca.cert", ca.certificatePem());
            System.setProperty("stubserver.ca.key", ca.privateKeyPkcs8Pem());
            return ca;
        }
        X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert.getBytes(StandardCharsets.US_ASCII)));
        byte[] der = Base64.getMimeDecoder().decode(key.replaceAll("-----[A-Z ]+-----", ""));
        PrivateKey k = KeyFactory.getInstance(c.getPublicKey().getAlgorithm()).generatePrivate(new PKCS8EncodedKeySpec(der));
        return new HeldCertificate(new KeyPair(c.getPublicKey(), k), c);
    }

    /** Drops every write: the state is the seed again (for a test that must not see earlier tests' writes). */
    public synchronized Backend reset() throws IOException {
        backend = new Backend(Backend.loadSeed());
        return backend;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** A trust store holding only the CA: the javax.net.ssl properties, the default SSLContext and HttpsURLConnection's factory. */
    private void installTrust() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub-server-ca", ca.certificate());
        File file = File.createTempFile("stub-server-ca", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!serverSocket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** One connection: HTTP/1.1 requests with keep-alive; a CONNECT switches the same socket to TLS. */
    private void serve(Socket socket) {
        String tunnelHost = null;
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) break;
                String[] parts = requestLine.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    int colon = line.indexOf(':');
                    if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
                if ("CONNECT".equals(parts[0])) {
                    tunnelHost = parts[1].substring(0, parts[1].lastIndexOf(':'));
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    // The JVM's default TLS provider (Conscrypt under Robolectric), with the CONNECT host's certificate.
                    SSLContext serverTls = SSLContext.getInstance("TLS");
                    serverTls.init(new KeyManager[]{new HostKeyManager(tunnelHost)}, null, null);
                    SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(socket, tunnelHost, socket.getPort(), true);
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    socket = tls;
                    in = tls.getInputStream();
                    out = tls.getOutputStream();
                    int tunnelPort = Integer.parseInt(parts[1].substring(parts[1].lastIndexOf(':') + 1));
                    for (int port : AllinpayApi.TRADE_PORTS) {
                        if (port == tunnelPort) { AllinpayApi.serveTrade(backend, in, out); return; }
                    }
                    continue;
                }
                byte[] body = readBody(in, headers);
                String scheme = tunnelHost != null ? "https" : "http";
                URI target = uri(parts[1].startsWith("/") ? scheme + "://" + headers.getOrDefault("host", tunnelHost) + parts[1] : parts[1]);
                if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && TigerTalkApi.isSocketHost(target.getHost())) {
                    TigerTalkApi.serveSocket(backend, target, headers, in, out);
                    return;
                }
                Backend.Answer answer = backend.dispatch(parts[0], scheme, target, headers, body);
                byte[] bytes = answer.body;
                String head = "HTTP/1.1 " + answer.status + " " + (answer.status == 200 ? "OK" : "Error") + "\r\n"
                        + "Content-Type: " + answer.contentType + "\r\nContent-Length: " + bytes.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                if (!"HEAD".equals(parts[0])) out.write(bytes);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) break;
            }
        } catch (Exception e) {
            if (!(e instanceof java.net.SocketException) && !(e instanceof java.io.EOFException)) {
                System.err.println("stub-server: connection failed" + (tunnelHost != null ? " (" + tunnelHost + ")" : "") + ": " + e);
            }
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The request target as a URI; characters that a client left unescaped are escaped first. */
    private static URI uri(String target) {
        StringBuilder b = new StringBuilder();
        for (byte c : target.getBytes(StandardCharsets.UTF_8)) {
            int ch = c & 0xff;
            if (ch > 0x20 && ch < 0x7f && "\"<>\\^`{|}".indexOf(ch) < 0) b.append((char) ch);
            else b.append(String.format("%%%02X", ch));
        }
        return URI.create(b.toString());
    }

    /** Reads one CRLF line byte by byte, so nothing past the headers is taken from the socket. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                if (line.size() == 0) return null;
                throw new java.io.EOFException("connection closed inside a line");
            }
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) ; // trailers
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
    }

    /** Hands the TLS handshake a certificate for the host the client CONNECTed to, made on first use. */
    private final class HostKeyManager extends X509ExtendedKeyManager {
        private final HeldCertificate cert;
        private final String host;

        HostKeyManager(String host) {
            this.host = host;
            cert = hostCerts.computeIfAbsent(host, h -> new HeldCertificate.Builder()
                    .commonName(h).addSubjectAlternativeName(h).signedBy(ca).build());
        }

        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return cert.keyPair().getPrivate().getAlgorithm().equals(keyType) ? host : null;
        }

        @Override
        public String chooseEngineServerAlias(String keyType, Principal[] issuers, SSLEngine engine) {
            return chooseServerAlias(keyType, issuers, null);
        }

        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return host.equals(alias) ? new X509Certificate[]{cert.certificate(), ca.certificate()} : null;
        }

        @Override
        public PrivateKey getPrivateKey(String alias) {
            return host.equals(alias) ? cert.keyPair().getPrivate() : null;
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return new String[]{host};
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return null;
        }

        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return null;
        }
    }

    /** Runs the stand-in alone: prints the proxy port and the CA to trust, then serves until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("stubserver.port", args[0]);
        else if (Integer.getInteger("stubserver.port") == null) System.setProperty("stubserver.port", "8899");
        StubServer server = start();
        File pem = new File(System.getProperty("java.io.tmpdir"), "stub-server-ca.pem");
        try (OutputStream out = new FileOutputStream(pem)) {
            out.write(server.ca.certificatePem().getBytes(StandardCharsets.US_ASCII));
        }
        System.out.println("stub-server: proxy on 127.0.0.1:" + server.port() + " (http and https); CA certificate: " + pem);
        Thread.currentThread().join();
    }
}
