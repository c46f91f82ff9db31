/*
 * Checks two network paths, each against its own MockWebServer that is shut down in finally. One
 * shows that HttpHelper.get hands its callback a network-error result when the connection drops
 * partway through the body. The other sends three requests through an OkHttpClient carrying
 * TimeCalibrationInterceptor. It then checks that the server time in TimeManager comes from the
 * prompt answer, not from the slow one that follows it.
 */
package com.valralio.base.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valralio.base.network.TimeCalibrationInterceptor;
import com.valralio.base.network.TimeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

/** The H5 pages' plain requests (HttpHelper): every request ends in one callback. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void aConnectionLostWhileTheBodyIsReadReachesTheCallbackAsANetworkError() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body is a complete success JSON, but the socket policy closes the connection while
        // the body is being sent, so only the headers and part of the body arrive.
        server.enqueue(new MockResponse().setBody("{\"code\":10000,\"data\":{\"name\":\"brake pad\"}}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.start();
        try {
            BlockingQueue<JSONObject> results = new LinkedBlockingQueue<>();
            // The callback only adds to a blocking queue, so the test thread can wait for it with
            // a timeout.
            HttpHelper.get(true, server.url("/h5/part").toString(), null, null, null, results::add);
            // poll gives null after 20 seconds with no callback, which the next line reports as
            // "no callback" rather than letting the test hang.
            JSONObject result = results.poll(20, TimeUnit.SECONDS);
            assertNotNull("no callback", result);
            assertEquals(OkHttpManager.CODE_NETWORK_ERROR, result.getInt(OkHttpManager.ERROR_CODE));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void aSlowAnswerDoesNotMoveTheServerTimeSetByAFastOne() throws Exception {
        MockWebServer server = new MockWebServer();
        // the first answer opens the connection and carries no date
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setHeader("Date", "Wed, 16 Dec 2026 12:00:00 GMT"));
        // Dated five minutes after the previous answer, but its headers are held back one second,
        // so its round trip is much slower.
        server.enqueue(new MockResponse().setHeader("Date", "Wed, 16 Dec 2026 12:05:00 GMT")
                .setHeadersDelay(1, TimeUnit.SECONDS));
        server.start();
        try {
            // The interceptor is tested directly on a bare client, not through HttpHelper.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TimeCalibrationInterceptor()).build();
            for (int i = 0; i < 3; i++) {
                // Reading each body fully inside try-with-resources lets the connection be
                // released before the next call.
                try (Response response = client.newCall(new Request.Builder().url(server.url("/time")).build()).execute()) {
                    response.body().string();
                }
            }
            long serverTime = TimeManager.getInstance().getServiceTime();
            // The bound is the slow answer's Date, 12:05:00 GMT on that day, in epoch
            // milliseconds; the test passes only while the reported server time stays below it.
            assertTrue(String.valueOf(serverTime), serverTime < 1797422700000L);
        } finally {
            server.shutdown();
        }
    }
}
