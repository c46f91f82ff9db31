/*
 * Sets up the trace module with a slow-function threshold of 450 ms and checks that Matrix's
 * TracePlugin takes it as its evil-method threshold. It then feeds the plugin an Issue tagged
 * Trace_EvilMethod by hand and checks that the upload carries the issue's cost, an action-steps
 * file and the app id.
 */
package com.dortemex.android.lib.dt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortemex.android.lib.dt.Await;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.TracePlugin;

import org.json.JSONObject;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import server.Backend;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThTraceTest {

    @Test
    public void slowMethodIssueIsUploadedWithItsActionFile() throws Exception {
        Backend backend = StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        Api.initApi(false);
        ContextHolders.init(app);
        ThTraceConfig config = new ThTraceConfig();
        config.isOn = true;
        config.slowFunction = 450;
        // the app's own start (another test of this JVM) may have set up Matrix already
        Field matrix = Matrix.class.getDeclaredField("sInstance");
        matrix.setAccessible(true);
        // Clearing the static sInstance lets ThTrace.init build a new Matrix with this config
        // rather than reuse one from an earlier start.
        matrix.set(null, null);
        ThTrace.init(app, new InitParameter("dt-app"), config);

        TracePlugin plugin = Matrix.with().getPluginByClass(TracePlugin.class);
        assertEquals(450, plugin.getTraceConfig().getEvilThresholdMs());
        // The issue is handed straight to the plugin, so no real slow method is needed. The cost
        // 812 is above the 450 ms threshold.
        Issue issue = new Issue(new JSONObject().put("cost", 812).put("stack", "com.example.Slow.run"));
        issue.setTag("Trace_EvilMethod");
        plugin.onDetectIssue(issue);

        JsonObject upload = Await.row(backend, "dtTraceReports", 0, 10_000);
        assertNotNull(upload);
        // slowFunctionInfo, file and appInfo reach the server as JSON strings, so each is parsed
        // again with org.json before its value is checked.
        assertEquals(812, new JSONObject(upload.get("slowFunctionInfo").getAsString()).getInt("cost"));
        assertTrue(new JSONObject(upload.get("file").getAsString()).has("actionSteps"));
        assertEquals("dt-app", new JSONObject(upload.get("appInfo").getAsString()).getString("appId"));
    }
}
