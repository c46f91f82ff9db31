// Stand-in for Tencent Matrix's TracePlugin. Without Matrix's bytecode instrumentation it traces
// whole main-thread messages: one that runs past the evil-method threshold is reported as
// "Trace_EvilMethod" with its cost and the main-thread stack seen at the threshold; with FPS on, the
// frames the main thread draws (its Choreographer frame messages) are counted and the frame rate of
// every 10 s is reported as "Trace_FPS" (at the configured sample rate). It only watches: it asks
// for no frames itself.
package com.tencent.matrix.trace;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.config.TraceConfig;

import org.json.JSONObject;

public class TracePlugin extends Plugin {

    private static final long FPS_WINDOW_MS = 10_000;

    private final TraceConfig traceConfig;
    private Handler watchdog;
    private volatile String slowStack;
    private long dispatchStart;
    private long frameWindowStart;
    private int frameCount;
    private boolean fpsRunning;

    public TracePlugin(TraceConfig config) {
        this.traceConfig = config;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }

    @Override
    public void start() {
        super.start();
        new Handler(Looper.getMainLooper()).post(() -> {
            fpsRunning = traceConfig.isFPSEnable();
            frameWindowStart = 0;
            if (traceConfig.isEvilMethodTraceEnable() || fpsRunning) {
                startMainThreadTrace(traceConfig.isEvilMethodTraceEnable());
            }
        });
    }

    @Override
    public void stop() {
        super.stop();
        fpsRunning = false;
        // Setting null here also drops any printer the app itself had set on the main looper.
        Looper.getMainLooper().setMessageLogging(null);
    }

    @Override
    public String getTag() {
        return "Trace";
    }

    private final Runnable captureStack = () -> {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append(element).append('\n');
        }
        slowStack = sb.toString();
    };

    private void startMainThreadTrace(final boolean evilMethod) {
        HandlerThread thread = new HandlerThread("matrix_trace_watchdog");
        thread.start();
        watchdog = new Handler(thread.getLooper());
        final int threshold = traceConfig.getEvilThresholdMs();
        // This Printer replaces whatever printer the main looper already had and does not pass
        // lines on to it, whereas Matrix's LooperMonitor keeps the previous printer and forwards
        // each line to it.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                if (fpsRunning && x.startsWith(">>>>> Dispatching") && x.contains("FrameDisplayEventReceiver")) {
                    onFrame();
                }
                if (!evilMethod) {
                    return;
                }
                if (x.startsWith(">>>>> Dispatching")) {
                    dispatchStart = SystemClock.uptimeMillis();
                    slowStack = null;
                    watchdog.postDelayed(captureStack, threshold);
                } else if (x.startsWith("<<<<< Finished")) {
                    watchdog.removeCallbacks(captureStack);
                    long cost = SystemClock.uptimeMillis() - dispatchStart;
                    if (cost >= threshold) {
                        reportEvilMethod(cost, slowStack);
                    }
                }
            }
        });
    }

    private void reportEvilMethod(long cost, String stack) {
        try {
            JSONObject content = new JSONObject();
            content.put("detail", "NORMAL");
            content.put("cost", cost);
            content.put("stack", stack != null ? stack : "");
            content.put("stackKey", stack != null && stack.contains("\n") ? stack.substring(0, stack.indexOf('\n')) : "");
            Issue issue = new Issue(content);
            issue.setTag("Trace_EvilMethod");
            onDetectIssue(issue);
        } catch (Exception ignored) {
        }
    }

    private void onFrame() {
        long now = SystemClock.uptimeMillis();
        if (frameWindowStart == 0) {
            frameWindowStart = now;
            frameCount = 0;
            return;
        }
        frameCount++;
        long window = now - frameWindowStart;
        if (window >= FPS_WINDOW_MS) {
            float fps = frameCount * 1000f / window;
            if (Math.random() < traceConfig.getFpsSampleRate()) {
                reportFps(fps, window);
            }
            frameWindowStart = now;
            frameCount = 0;
        }
    }

    private void reportFps(float fps, long window) {
        try {
            JSONObject content = new JSONObject();
            content.put("fps", fps);
            content.put("sumTime", window);
            Issue issue = new Issue(content);
            issue.setTag("Trace_FPS");
            onDetectIssue(issue);
        } catch (Exception ignored) {
        }
    }
}
