// Stand-in for Tencent Matrix's DefaultPluginListener: logs plugin states and issues.
package com.tencent.matrix.plugin;

import android.content.Context;
import android.util.Log;

import com.tencent.matrix.report.Issue;

public class DefaultPluginListener implements PluginListener {

    private static final String TAG = "Matrix.DefaultPluginListener";

    public DefaultPluginListener(Context context) {
    }

    @Override
    public void onInit(Plugin plugin) {
        // This stub logs through android.util.Log directly, while the library's listener logs
        // through its MatrixLog wrapper.
        Log.i(TAG, plugin.getTag() + " plugin is inited");
    }

    @Override
    public void onStart(Plugin plugin) {
        Log.i(TAG, plugin.getTag() + " plugin is started");
    }

    @Override
    public void onStop(Plugin plugin) {
        Log.i(TAG, plugin.getTag() + " plugin is stopped");
    }

    @Override
    public void onDestroy(Plugin plugin) {
        Log.i(TAG, plugin.getTag() + " plugin is destroyed");
    }

    @Override
    public void onReportIssue(Issue issue) {
        Log.i(TAG, "report issue content: " + issue);
    }
}
