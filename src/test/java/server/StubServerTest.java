package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The setting that points runs at the stand-in: the app's OkHttp and HttpURLConnection reach it for the app's real host names. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static JsonObject post(OkHttpClient client, String url, String token, String body, int status) throws Exception {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
        if (token != null) request.header("AuthorizationV2", token);
        try (Response response = client.newCall(request.build()).execute()) {
            assertEquals(status, response.code());
            if (url.startsWith("https:")) {
                X509Certificate peer = (X509Certificate) response.handshake().peerCertificates().get(0);
                assertTrue(peer.getSubjectX500Principal().getName(), peer.getSubjectX500Principal().getName().contains(response.request().url().host()));
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void okHttpGoesThroughTheProxyAndTrustsTheStandIn() throws Exception {
        StubServer.start();
        OkHttpClient client = new OkHttpClient();
        // URL.HTTP_GET_MVP_NAV_BOTTOM_INFO (production gateway); the caller's shop (10002) has the SPEED_DATING layout.
        JsonObject tabs = post(client, "https://gateway.shop-main.example/qpl-resource-biz/forApp/grayscale/getBottomNavigation", "token-503", "{}", 200);
        assertEquals(10000, tabs.get("code").getAsInt());
        assertEquals("SPEED_DATING", tabs.getAsJsonArray("data").get(0).getAsJsonObject().get("type").getAsString());
        // A write changes later reads: after logout (legacy mall host) the token no longer identifies the user.
        JsonObject reminder = post(client, "https://gateway.group-test.example/qpl-trade-shop/bill/cashOnDeliveryBill/repaymentReminder", "token-502", "{}", 200);
        assertTrue(reminder.get("data").getAsString(), reminder.get("data").getAsString().contains("2笔"));
        assertTrue(post(client, "https://mall.shop-main.example/Account/Logout", "token-502", "", 200).get("Success").getAsBoolean());
        assertEquals(-401, post(client, "https://gateway.shop-main.example/qpl-trade-shop/bill/cashOnDeliveryBill/repaymentReminder", "token-502", "{}", 200).get("code").getAsInt());
    }

    @Test
    public void httpUrlConnectionReachesItOverHttpAndHttps() throws Exception {
        StubServer.start();
        HttpURLConnection plain = (HttpURLConnection) new URL("http://mall.shop-main.example/Home/GetKeFuMaile").openConnection();
        plain.setRequestMethod("POST");
        assertEquals(200, plain.getResponseCode());
        try (InputStream in = plain.getInputStream()) {
            assertEquals("400-000-0000", JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("Data").getAsString());
        }
        HttpsURLConnection tls = (HttpsURLConnection) new URL("https://shop-gateway.group-main.example/md-lanhu-app-service/app/config/get-config").openConnection();
        tls.setDoOutput(true);
        tls.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = tls.getOutputStream()) {
            out.write("{\"configType\":\"switch_path_net_or_java\"}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = tls.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(false, reply.getAsJsonObject("data").getAsJsonObject("config").get("isOn").getAsBoolean());
        }
    }

    @Test
    public void anUnknownRequestFailsLoudly() throws Exception {
        StubServer server = StubServer.start();
        JsonObject reply = post(new OkHttpClient(), "https://gateway.shop-main.example/qpl-nothing/here", null, "{}", 404);
        assertTrue(reply.get("message").getAsString().contains("no handler"));
        assertTrue(server.backend.unknown.contains("POST https://gateway.shop-main.example/qpl-nothing/here"));
        server.backend.unknown.clear();
    }
}
