package com.dortemex.android.lib.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.dortemex.android.lib.dt.Await;
import com.dortemex.android.lib.track.pageview.IAutoTracker;
import com.dortemex.android.lib.track.pageview.TrackPage;
import com.dortemex.android.lib.track.pageview.lifecycle.PageLifecycle;
import com.dortemex.android.lib.track.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.Arrays;

import server.Backend;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class THTrackSDKTest {

    public static class CartActivity extends Activity implements IAutoTracker {
        private TrackPage trackPage;

        @Override
        public PageLifecycle getPageLifecycle() {
            return null;
        }

        @Override
        public TrackPage getTrackPage() {
            return trackPage;
        }

        @Override
        public void setTrackPage(TrackPage trackPage) {
            this.trackPage = trackPage;
        }

        @Override
        public Bundle getTrackBundle() {
            return getIntent().getExtras();
        }

        @Override
        public String getScreenUrl() {
            return "/cart";
        }

        @Override
        public JSONObject getTrackProperties() {
            return new JSONObject();
        }
    }

    @Test
    public void pageViewAndStayReachTheTaEndpoint() throws Exception {
        Backend backend = StubServer.start().reset();
        THTrackConfig config = new THTrackConfig("https://sa.example/sa?project=default", THDebugMode.DEBUG_OFF);
        config.setDeviceId("device-1");
        config.setOpenTATrack(true);
        config.setAutoTrackEventTypeList(Arrays.asList(THAutoTrackEventType.APP_PAGE_VIEW, THAutoTrackEventType.APP_PAGE_STAY));
        THTrackSDK.getInstance().init(RuntimeEnvironment.getApplication(), config);
        for (int i = 0; i < 50 && "".equals(SharedPreferencesUtil.getData("taTrackConfig", "")); i++) {
            Thread.sleep(100);
        }

        ActivityController<CartActivity> page = Robolectric.buildActivity(CartActivity.class).setup();
        JSONObject view = new JSONObject(Await.row(backend, "taEvents", 0, 10_000).toString());
        assertEquals("pageview", view.getString("event"));
        JSONObject viewProperties = view.getJSONObject("properties");
        assertEquals("/cart", viewProperties.getString("url"));
        String instanceId = viewProperties.getString("pageInstanceId");
        assertFalse(instanceId.isEmpty());
        assertTrue(view.getLong("report_time") > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        page.pause();
        JSONObject stay = new JSONObject(Await.row(backend, "taEvents", 1, 10_000).toString());
        assertEquals("pagestay", stay.getString("event"));
        assertEquals(instanceId, stay.getJSONObject("properties").getString("pageInstanceId"));
        long duration = stay.getJSONObject("properties").getLong("duration");
        assertTrue(duration >= 1500 && duration < 2000);
    }
}
