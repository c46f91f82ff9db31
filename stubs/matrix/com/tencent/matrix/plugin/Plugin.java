// Stand-in for Tencent Matrix's Plugin: a monitor with a start/stop state that reports the issues it
// detects to the listener.
package com.tencent.matrix.plugin;

import android.app.Application;

import com.tencent.matrix.report.Issue;

public abstract class Plugin {

    private Application application;
    private PluginListener pluginListener;

    public void init(Application app, PluginListener listener) {
        this.application = app;
        this.pluginListener = listener;
        if (listener != null) {
            listener.onInit(this);
        }
    }

    public void onDetectIssue(Issue issue) {
        if (issue.getTag() == null) {
            issue.setTag(getTag());
        }
        if (pluginListener != null) {
            pluginListener.onReportIssue(issue);
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Matrix's Plugin keeps a status and throws on transitions such as starting twice or after
     * destroy; this stub keeps none, so start and stop only notify the listener.
     */
    public void start() {
        if (pluginListener != null) {
            pluginListener.onStart(this);
        }
    }

    public void stop() {
        if (pluginListener != null) {
            pluginListener.onStop(this);
        }
    }

    public String getTag() {
        return getClass().getName();
    }
}
