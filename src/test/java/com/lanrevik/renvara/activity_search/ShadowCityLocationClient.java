// Stands in for the AMap location engine under Robolectric: a start gives one fix of the device's place; when the
// option asks for the address, the fix carries the place the stand-in server's reverse geocode gives for that point
// (the engine asks its own server for it).
package com.lanrevik.renvara.activity_search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Shadows the AMap location client under Robolectric. The constructor, stopLocation and onDestroy
 * do nothing, so no real engine is set up or torn down. Each startLocation builds one fix from the
 * static coordinates and posts it.
 */
@Implements(AMapLocationClient.class)
public class ShadowCityLocationClient {
    /** Where the device is. */
    public static double latitude = 31.2397, longitude = 121.4908;
    /**
     * Stays null until a listener is set; startLocation reads it at start time.
     */
    private AMapLocationListener listener;
    /**
     * Stays false until an option is set, and then a start sends only the coordinates, with no
     * HTTP call.
     */
    private boolean needAddress;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
        needAddress = option.isNeedAddress();
    }

    @Implementation
    protected void startLocation() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        if (needAddress) {
            try {
                // The query puts longitude before latitude, so the defaults give
                // location=121.4908,31.2397. The URL is opened exactly as written.
                JSONObject regeo = get("https://restapi.amap.com/v3/geocode/regeo?location=" + longitude + "," + latitude
                        + "&radius=1000&extensions=all&output=json").getJSONObject("regeocode");
                JSONObject place = regeo.getJSONObject("addressComponent");
                fix.setProvince(place.optString("province"));
                fix.setCity(place.optString("city"));
                fix.setDistrict(place.optString("district"));
                fix.setCityCode(place.optString("citycode"));
                fix.setAdCode(place.optString("adcode"));
                fix.setAddress(regeo.optString("formatted_address"));
                JSONArray pois = regeo.getJSONArray("pois");
                // An empty pois array leaves the POI name empty instead of throwing on index 0.
                fix.setPoiName(pois.length() == 0 ? "" : pois.getJSONObject(0).optString("name"));
            } catch (Exception e) {
                // Any failure (connection, missing key, bad JSON) sets the connection error code.
                // Fields already set before the failure stay on the fix.
                fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
            }
        }
        // The listener is captured now, so one set after this call does not receive this fix.
        final AMapLocationListener l = listener;
        // The fix arrives only when the main looper next runs, never inside startLocation. A null
        // listener drops it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) l.onLocationChanged(fix);
        });
    }

    /**
     * Reads the whole body as UTF-8 and parses it as one JSON object. An error status makes
     * getInputStream throw, which startLocation turns into the error code.
     */
    private static JSONObject get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString(StandardCharsets.UTF_8));
        } finally {
            // Runs whether reading or parsing fails, so each request releases its connection.
            connection.disconnect();
        }
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }
}
