package com.dortemex.android.lib.dt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortemex.android.lib.dt.LoopbackCollector;
import com.dortemex.android.lib.dt.core.ContextHolders;
import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.network.Api;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.TracePlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ThTraceTest {

    @Test
    public void slowMethodIssueIsUploadedWithItsActionFile() throws Exception {
        try (LoopbackCollector collector = new LoopbackCollector(r -> LoopbackCollector.json("{\"code\":10000}"))) {
            Application app = RuntimeEnvironment.getApplication();
            Api.initApi(false);
            ContextHolders.init(app);
            ThTraceConfig config = new ThTraceConfig();
            config.isOn = true;
            config.slowFunction = 450;
            ThTrace.init(app, new InitParameter("dt-app"), config);

            TracePlugin plugin = Matrix.with().getPluginByClass(TracePlugin.class);
            assertEquals(450, plugin.getTraceConfig().getEvilThresholdMs());
            Issue issue = new Issue(new JSONObject().put("cost", 812).put("stack", "com.example.Slow.run"));
            issue.setTag("Trace_EvilMethod");
            plugin.onDetectIssue(issue);

            RecordedRequest upload = collector.take("/log-report/app/occur-fps-slow-function", 10);
            assertNotNull(upload);
            String body = upload.getBody().readUtf8();
            assertTrue(body.contains("name=\"slowFunctionInfo\""));
            assertTrue(body.contains("\"cost\":812"));
            assertTrue(body.contains(".txt.zip\""));
        }
    }
}
