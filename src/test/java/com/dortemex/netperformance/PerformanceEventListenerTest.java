/*
 * Sends one real OkHttp call to StubServer through a client whose event listener factory supplies
 * a device id, a 0.1 sample rate, debug mode and a track listener that collects JSON records.
 * After the body is read and the response closed, exactly one record must have been tracked. It
 * carries the status code, the URL path without its query, the host, the byte counts, the phase
 * durations, the sample ratio and a nested detailInfo JSON string.
 */
package com.dortemex.netperformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PerformanceEventListenerTest {

    @Test
    public void okHttpCallIsTimedAndTracked() throws Exception {
        List<JSONObject> tracked = new ArrayList<>();
        StubServer.start();
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(new PerformanceEventListenerFactory() {
            @Override
            public String getDeviceId() {
                return "device-1";
            }

            @Override
            public float getNetworkMonitorRate() {
                return 0.1f;
            }

            @Override
            public boolean isDebugMode() {
                return true;
            }

            @Override
            public TrackListener getTrackListener() {
                // The method reference fits TrackListener's single method, so each tracked record
                // lands in the local list.
                return tracked::add;
            }

            @Override
            public RequestStatsListener getRequestStatsListener() {
                // Returning null checks that tracking still works with no stats listener.
                return null;
            }
        }).build();
        // The query string is absent from the expected requestUrlPath, so that check also shows
        // the query is stripped.
        String url = "https://dt-gateway.example/log-report/app/config/info?appId=qpl_android";
        // try-with-resources closes the response before the tracked record is examined.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(response.body().string().contains("\"code\":10000"));
        }
        assertEquals(1, tracked.size());
        JSONObject json = tracked.get(0);
        assertEquals(200, json.getInt("httpCode"));
        assertEquals("https://dt-gateway.example/log-report/app/config/info", json.getString("requestUrlPath"));
        assertEquals("dt-gateway.example", json.getString("requestHost"));
        assertTrue(json.getLong("rx") > 0);
        assertTrue(json.getDouble("secureConnectionDuration") > 0);
        assertTrue(json.getLong("tx") > 0);
        assertTrue(json.getDouble("duration") > 0);
        assertTrue(json.getDouble("connectDuration") > 0);
        // The delta is zero, so 0.1f must come back as the double 0.1 and not as the widened float
        // 0.10000000149011612.
        assertEquals(0.1, json.getDouble("currentSampleRatio"), 0.0);
        assertTrue(new JSONObject(json.getString("detailInfo")).getDouble("responseEnd") > 0);
    }
}
