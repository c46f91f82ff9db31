/*
 * Checks that network timing reports reach the server only while the config's isOn flag is set.
 * The same config object given to init is switched on afterwards, so the test relies on the module
 * reading the flag on each trackNetwork call. While the flag is off, a 1 s wait with no row counts
 * as nothing being sent.
 */
package com.dortemex.android.lib.dt.networkperformance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dortemex.android.lib.dt.Await;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThNetworkPerformanceTest {

    @Test
    public void requestTimingIsReportedOnlyWhenOn() throws Exception {
        Backend backend = StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        Api.initApi(false);
        ContextHolders.init(app);
        ThNetworkPerformanceConfig config = new ThNetworkPerformanceConfig();
        ThNetworkPerformance.init(new InitParameter("dt-app"), config);
        ThNetworkPerformance.trackNetwork("https://api.example/cart", "200", 120);
        // Waits only 1 s, because here the test expects no row at all.
        assertNull(Await.row(backend, "dtNetworkReports", 0, 1_000));

        config.isOn = true;
        // Only this second call, made while the flag is on, may produce row 0, so its code "500"
        // and time 340 are what the report must carry.
        ThNetworkPerformance.trackNetwork("https://api.example/cart", "500", 340);
        JsonObject report = Await.row(backend, "dtNetworkReports", 0, 10_000);
        assertEquals("https://api.example/cart", report.get("requestUrl").getAsString());
        assertEquals("500", report.get("repsoneCode").getAsString());
        assertEquals(340, report.get("takeTime").getAsLong());
        // The app id comes from the InitParameter passed to init.
        assertEquals("dt-app", report.getAsJsonObject("appInfo").get("appId").getAsString());
    }
}
