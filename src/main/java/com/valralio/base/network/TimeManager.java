package com.valralio.base.network;

import android.os.SystemClock;

/**
 * Server time: set from a response's Date header, then carried on by the device's monotonic clock.
 */
public class TimeManager {
    private static final TimeManager INSTANCE = new TimeManager();
    private long serverTime;
    private long elapsedAtServerTime;
    private boolean calibrated;

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initServerTime(long serverTimeMillis) {
        serverTime = serverTimeMillis;
        elapsedAtServerTime = SystemClock.elapsedRealtime();
        calibrated = true;
    }

    /**
     * Current server time in milliseconds; the device time until a server time is known.
     */
    public synchronized long getServiceTime() {
        if (!calibrated) {
            return System.currentTimeMillis();
        }
        return serverTime + SystemClock.elapsedRealtime() - elapsedAtServerTime;
    }
}
