// Stands in for the AMap location engine under Robolectric: a start gives one fix of the device's place.
package com.norvedex.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these methods in place of AMapLocationClient's own while a test's config names
 * this shadow.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    /** Where the device is. */
    public static double latitude = 31.2304, longitude = 121.4737;
    /**
     * The listener is kept per client instance, so each trade's client reports only to its own
     * listener.
     */
    private AMapLocationListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void startLocation() {
        // The listener is captured at start time, so setting a different one later does not
        // redirect this fix.
        final AMapLocationListener l = listener;
        // The fix is posted, not delivered at once, so it arrives only when the test idles the
        // main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            // A start without a listener drops the fix.
            if (l != null) l.onLocationChanged(fix);
        });
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }
}
