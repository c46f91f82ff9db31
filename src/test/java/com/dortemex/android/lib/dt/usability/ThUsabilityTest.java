/*
 * Drives the usability monitor end to end against the StubServer backend. It stores a monitor
 * setting with isOn, a 2000 ms lengthOfStay and a repeatOperationCount of 2, then initialises the
 * API, context holders, activity monitor and ThUsability. Each report is then read back from the
 * backend's dtUsabilityReports table by row index. The request error is row 0, the page stay row 1
 * and the repeat operation row 2, and a fourth row must not appear.
 */
package com.dortemex.android.lib.dt.usability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dortemex.android.lib.dt.Await;
import com.dortemex.android.lib.dt.core.ActivityMonitor;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;
import com.dortemex.android.lib.dt.core.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.Backend;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThUsabilityTest {

    @Test
    public void requestErrorLongPageStayAndRepeatsAreReported() throws Exception {
        // The row indexes read below assume the backend returned by reset() holds no earlier
        // reports.
        Backend backend = StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        Api.initApi(false);
        ContextHolders.init(app);
        ActivityMonitor.getInstance().initialize(app);
        // The setting is stored before ThUsability.init runs. The 2500 ms idle further down is
        // checked against this lengthOfStay of 2000, and the sku calls against this
        // repeatOperationCount of 2.
        PreferenceUtil.setString(app, "usabilityMonitor", "{\"isOn\":true,\"lengthOfStay\":2000,\"repeatOperationCount\":2}");
        ThUsability.init(app, new InitParameter("dt-app"));
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();

        ThUsability.trackRequestErrorEvent("https://api.example/cart", "500:server error", null, "retry");
        JSONObject error = new JSONObject(Await.row(backend, "dtUsabilityReports", 0, 10_000).toString())
                .getJSONObject("usabilityMonitorInfo");
        assertEquals("requesterror", error.getString("eventType"));
        assertEquals("https://api.example/cart", error.getString("eventValue"));
        assertEquals("500:server error", error.getString("eventDesc"));
        assertEquals("retry", error.getString("eventExtraInfo"));
        assertEquals("android.app.Activity", error.getString("eventClassName"));

        // Moves the main looper's clock 2500 ms past the page's start, beyond the 2000 ms
        // lengthOfStay. The pause and stop that follow then yield a stay report whose value must
        // lie in [2500, 3000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        page.pause().stop();
        JSONObject stay = new JSONObject(Await.row(backend, "dtUsabilityReports", 1, 10_000).toString())
                .getJSONObject("usabilityMonitorInfo");
        assertEquals("lengthofstay", stay.getString("eventType"));
        long measured = Long.parseLong(stay.getString("eventValue"));
        assertTrue(measured >= 2500 && measured < 3000);
        assertEquals("android.app.Activity", stay.getString("eventDesc"));

        // the same item a third time within the window is a repeat; another item starts over
        ThUsability.trackRepeatOperationEvent("sku-1", "add to cart", null, null);
        ThUsability.trackRepeatOperationEvent("sku-1", "add to cart", null, null);
        // sku-1 was sent only twice, so switching to sku-2 here must not yield a report. The third
        // sku-2 call is the one expected as row 2.
        ThUsability.trackRepeatOperationEvent("sku-2", "add to cart", null, null);
        ThUsability.trackRepeatOperationEvent("sku-2", "add to cart", null, null);
        ThUsability.trackRepeatOperationEvent("sku-2", "add to cart", null, null);
        JSONObject repeat = new JSONObject(Await.row(backend, "dtUsabilityReports", 2, 10_000).toString())
                .getJSONObject("usabilityMonitorInfo");
        assertEquals("repeatoperation", repeat.getString("eventType"));
        assertEquals("sku-2", repeat.getString("eventValue"));
        // A one-second wait for row 3 that returns null shows that sku-1's two calls produced no
        // report.
        assertNull(Await.row(backend, "dtUsabilityReports", 3, 1_000));
    }
}
