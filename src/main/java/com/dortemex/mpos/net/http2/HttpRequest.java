/*
 * Collects request fields in one static map behind a lazily created single instance and turns that
 * map into JSON with Gson; add chains by returning that instance.
 */
package com.dortemex.mpos.net.http2;

import com.google.gson.Gson;

import java.util.HashMap;

public final class HttpRequest {
    private static HttpRequest INSTANTCE = null;
    /**
     * Static, so every caller shares this map; the constructor clears it only when initParams
     * first creates the instance, and later calls reuse the instance without clearing.
     */
    static HashMap<String, Object> data = new HashMap<>();

    public static HttpRequest initParams(){
        if (INSTANTCE == null) {
            synchronized (HttpRequest.class) {
                if (INSTANTCE == null) {
                    INSTANTCE = new HttpRequest();
                }
            }
        }
        return INSTANTCE;
    }

    private HttpRequest() {
        data.clear();
    }

    public final HttpRequest add(String column, Object value){
        data.put(column, value);
        return INSTANTCE;
    }

    public static String build(){
        return new Gson().toJson(data);
    }

    public final HashMap<String, Object> getReqData(){
        return data;
    }
}
