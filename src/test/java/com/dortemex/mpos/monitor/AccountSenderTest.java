/*
 * Exercises AccountSender against a stub backend. setUp resets the backend, runs PayInit's builder
 * with version 2.1 and empties WLRequestParams.data. Events posted by the tests appear as rows in
 * the backend's payEvents table, which collected polls. The tests cover a direct post, a scheduled
 * polling service, and a WLHttp.post with no params.
 */
package com.dortemex.mpos.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.net.http2.HttpCallback;
import com.dortemex.mpos.net.http2.WLHttp;
import com.dortemex.mpos.net.http2.WLHttpParams;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import com.dortemex.mpos.service.pollingservice.DataPollingServiceFactory;
import com.dortemex.mpos.service.pollingservice.PollingService;
import com.dortemex.mpos.service.pollingservice.WLPollingService;

import java.time.Duration;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import server.Backend;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSenderTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        // Version 2.1 lets the first test see the app version copied into the posted events'
        // app_version.
        new PayInit.Builder().setContext(app).setPackageName(app.getPackageName()).setAppVersion("2.1").Build();
        // The queue is static, so it is cleared here to keep an earlier test's events out of the
        // batch.
        WLRequestParams.data.clear();
    }

    /**
     * Polls every 50 ms, up to 100 times, until the table holds atLeast rows, and returns the list
     * either way. Callers then assert its size, so a timeout shows up as a count mismatch.
     */
    private List<JsonObject> collected(int atLeast) throws InterruptedException {
        List<JsonObject> events = backend.table("payEvents");
        for (int i = 0; i < 100 && events.size() < atLeast; i++) Thread.sleep(50);
        return events;
    }

    /** The cashier's events are queued and posted as one batch to the collector; the sent batch is emptied. */
    @Test
    public void queuedEventsArePostedToTheCollector() throws Exception {
        AccountSender.postLoadStart();
        AccountSender.postLoadResource("https://cashier.example/a.js|");
        // Two events are queued before a single post, so the backend should end with two rows.
        AccountSender.postAccounts();

        List<JsonObject> events = collected(2);
        assertEquals(2, events.size());
        assertEquals("2.1", events.get(0).get("app_version").getAsString());
        assertTrue(WLRequestParams.data.isEmpty());
    }

    /** The polling service posts again on each tick, so what is queued later goes out with the next one. */
    @Test
    public void thePollingServicePostsWhatIsQueuedLater() throws Exception {
        // The same Runnable instance given to startPolling must later be passed to endPolling to
        // stop it.
        PollingService polling = DataPollingServiceFactory.getINSTANCE().creatService(WLPollingService.class, "upload_test");
        Runnable upload = AccountSender::postAccounts;
        polling.startPolling(upload, 200);
        AccountSender.postLoadOver();
        // Advancing the shadow clock 300 ms passes the 200 ms interval, so a tick sends the event
        // that postLoadOver queued after polling started.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));

        assertEquals(1, collected(1).size());
        polling.endPolling(upload);
    }

    /** A post with no params sends nothing and tells its callback it failed. */
    @Test
    public void aPostWithNoParamsReportsAFailure() {
        // A one-element array lets the anonymous callback set a flag the test can read. The assert
        // right after the call expects onFailure to have run before post returns.
        final boolean[] failed = new boolean[1];
        WLHttp.post("https://collector.example/", new WLHttpParams(), new HttpCallback() {
            public void onSuccess(Call call, Response response) { }
            public void onFailure(Call call) { failed[0] = true; }
        });
        assertTrue(failed[0]);
    }
}
