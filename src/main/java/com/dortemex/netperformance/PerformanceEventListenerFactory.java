/*
 * Creates a new PerformanceEventListener for each OkHttp call, reading the sampling decision, rate
 * and both listeners from the subclass at that moment. Subclasses supply the device ID, sampling
 * rate, debug flag and listeners.
 */
package com.dortemex.netperformance;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.EventListener;

import org.json.JSONObject;

public abstract class PerformanceEventListenerFactory implements EventListener.Factory {

    @Override
    public EventListener create(Call call) {
        return new PerformanceEventListener(isTrack(), getNetworkMonitorRate(), getTrackListener(),getRequestStatsListener());
    }

    public abstract String getDeviceId();

    public abstract float getNetworkMonitorRate();

    public abstract boolean isDebugMode();

    public abstract TrackListener getTrackListener();

    public abstract RequestStatsListener getRequestStatsListener();

    public boolean isTrack() {
        String deviceId = getDeviceId();
        String ensureUiltForDefaultConfigurations = (TextUtils.isEmpty(deviceId) ? "" : deviceId) + (System.currentTimeMillis());
        // Debug mode always tracks; otherwise the hash of device ID plus current millis, taken mod
        // 10000, must fall below rate times 10000, e.g. rate 0.05 passes values below 500.
        return isDebugMode() || Math.abs(ensureUiltForDefaultConfigurations.hashCode()) % 10000 < getNetworkMonitorRate() * 10000;
    }

    public interface RequestStatsListener {
        void setStats(Performance performance);
    }

    public interface TrackListener {
        void track(JSONObject json);
    }
}
