/*
 * Checks the tracking SDK end to end, with TA tracking on and automatic page view and page stay
 * events. A CartActivity's page view and stay, and a RecyclerView's item exposure, are read back
 * from the backend's taEvents table. After flush, the page view is read from saEvents. The test
 * waits up to about five seconds for taTrackConfig to be stored before opening any page. The page
 * view's pageInstanceId links the checks: the stay event and the Sensors Analytics copy must carry
 * the same value.
 */
package com.dortemex.android.lib.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.track.exposure.ExposureDataProcessingImpl;
import com.dortemex.android.lib.track.exposure.IExposureItem;
import com.dortemex.android.lib.track.exposure.RVExposureHelper;
import com.dortemex.android.lib.track.exposure.RVExposureHelperBuilder;
import com.dortemex.android.lib.track.pageview.IAutoTracker;
import com.dortemex.android.lib.track.pageview.TrackPage;
import com.dortemex.android.lib.track.pageview.lifecycle.PageLifecycle;
import com.dortemex.android.lib.track.util.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import server.Backend;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
// Sensors Analytics keeps one SDK instance per process: a sandbox of its own (native graphics) keeps this
// test off the instance other tests start with other settings.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class THTrackSDKTest {

    /**
     * A page implementing IAutoTracker. "/cart" is the url the page view must carry, and
     * setTrackPage stores what it is given so getTrackPage can return it.
     */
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

    /**
     * Each row reports id "g" plus its adapter position, that position as its real index, and a
     * price of (position + 1) * 10. Rows 0 to 2 thus give g0, g1, g2 and prices 10, 20, 30, as
     * asserted below.
     */
    static class GoodsHolder extends RecyclerView.ViewHolder implements IExposureItem {
        int position;

        GoodsHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String getExposureItemId() {
            return "g" + position;
        }

        @Override
        public String getExposureItemRealIndex() {
            return String.valueOf(position);
        }

        @Override
        public Map<String, Object> getExposureItemExts() {
            Map<String, Object> ext = new HashMap<>();
            ext.put("price", (position + 1) * 10);
            return ext;
        }

        @Override
        public boolean isNeedExposureCollect() {
            return true;
        }
    }

    /**
     * Three fixed 100-pixel rows. Binding only sets the position, which the holder's exposure
     * methods read.
     */
    static class GoodsAdapter extends RecyclerView.Adapter<GoodsHolder> {
        @Override
        public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new GoodsHolder(row);
        }

        @Override
        public void onBindViewHolder(GoodsHolder holder, int position) {
            holder.position = position;
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void pageViewStayAndListExposureReachTaAndSensorsAnalytics() throws Exception {
        Backend backend = StubServer.start().reset();
        // install-time permissions, granted on a device with the app
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        THTrackConfig config = new THTrackConfig("https://sa.shop-main.example/sa?project=default", THDebugMode.DEBUG_OFF);
        config.setDeviceId("device-1");
        config.setOpenTATrack(true);
        config.setAutoTrackEventTypeList(Arrays.asList(THAutoTrackEventType.APP_PAGE_VIEW, THAutoTrackEventType.APP_PAGE_STAY));
        THTrackSDK.getInstance().init(RuntimeEnvironment.getApplication(), config);
        // Polls up to 50 times at 100 ms, about five seconds, until the stored taTrackConfig is
        // non-empty. If it never appears, the loop simply ends and the test goes on.
        for (int i = 0; i < 50 && "".equals(SharedPreferencesUtil.getData("taTrackConfig", "")); i++) {
            Thread.sleep(100);
        }

        // setup() brings the page to resumed, after which the page view event is expected in
        // taEvents.
        ActivityController<CartActivity> page = Robolectric.buildActivity(CartActivity.class).setup();
        JSONObject view = new JSONObject(event(backend, "pageview").toString());
        assertEquals("pageview", view.getString("event"));
        JSONObject viewProperties = view.getJSONObject("properties");
        assertEquals("/cart", viewProperties.getString("url"));
        String instanceId = viewProperties.getString("pageInstanceId");
        assertFalse(instanceId.isEmpty());
        assertTrue(view.getLong("report_time") > 0);

        // Moves the main looper clock 1500 ms. The pause that follows ends the stay, so its
        // duration must fall in [1500, 2000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        page.pause();
        JSONObject stay = new JSONObject(event(backend, "pagestay").toString());
        assertEquals("pagestay", stay.getString("event"));
        assertEquals(instanceId, stay.getJSONObject("properties").getString("pageInstanceId"));
        long duration = stay.getJSONObject("properties").getLong("duration");
        assertTrue(duration >= 1500 && duration < 2000);

        // rows shown in a list are collected on page visible and sent as one event when the page pauses
        ActivityController<FragmentActivity> list = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecyclerView recyclerView = new RecyclerView(list.get());
        recyclerView.setLayoutManager(new LinearLayoutManager(list.get()));
        recyclerView.setAdapter(new GoodsAdapter());
        list.get().setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // putOutSide lifts each item's price ext into a "prices" array on the event. The integer
        // prices come back as the strings "10", "20" and "30".
        ExposureDataProcessingImpl processing = new ExposureDataProcessingImpl("goodsExposure");
        processing.putOutSide("price", "prices");
        processing.setExt(new JSONObject().put("isNRTU", true));
        RVExposureHelper helper = new RVExposureHelperBuilder(list.get())
                .setRecyclerView(recyclerView)
                .setExposureDataProcessing(processing)
                .setOpenAutoUpload(true)
                .buildRecyclerViewExposureHelper();
        // onPageVisible starts collecting the rows on screen. Idling lets the list lay out before
        // the pause makes the auto upload send one event.
        helper.onPageVisible();
        shadowOf(Looper.getMainLooper()).idle();
        list.pause();
        JSONObject exposure = new JSONObject(event(backend, "goodsExposure").toString());
        assertEquals("goodsExposure", exposure.getString("event"));
        JSONObject exposed = exposure.getJSONObject("properties");
        assertEquals(3, exposed.getInt("itemCount"));
        assertEquals("[\"g0\",\"g1\",\"g2\"]", exposed.getJSONArray("items").toString());
        assertEquals("[\"10\",\"20\",\"30\"]", exposed.getJSONArray("prices").toString());

        // the same events reach the Sensors Analytics server when the SDK flushes
        THTrackSDK.getInstance().flush();
        JsonObject saView = null;
        // Scans saEvents every 50 ms for up to 10 seconds. Within one pass, the last pageview row
        // found is the one kept.
        for (long end = System.currentTimeMillis() + 10_000; saView == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (JsonObject event : backend.table("saEvents")) {
                if ("pageview".equals(event.get("event").getAsString())) {
                    saView = event;
                }
            }
        }
        assertNotNull(saView);
        assertEquals(instanceId, saView.getAsJsonObject("properties").get("pageInstanceId").getAsString());
    }

    /** The first TA event of that name (another test's app start in this JVM may have added a second listener). */
    private static JsonObject event(Backend backend, String name) throws InterruptedException {
        // Scans a fresh copy of the table on each 50 ms pass, so the loop works on a fixed
        // snapshot. After 10 seconds without a match, the method returns null.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (JsonObject row : new java.util.ArrayList<>(backend.table("taEvents"))) {
                if (name.equals(row.get("event").getAsString())) {
                    return row;
                }
            }
        }
        return null;
    }
}
