package com.dortemex.mpos.net.http2;

import okhttp3.Headers;

public class WLHttp {

    public static void post(String url, HttpParams content, HttpCallback httpCallback) {
        try {
            // Headers.of needs an even count of name and value strings. If build() throws on empty
            // data, nothing is sent and httpCallback gets onFailure with no call.
            if(content.readHeaders()!=null && content.readHeaders().size() > 0) {
                PostUtil.getInstance()
                        .post(url, content.build(), httpCallback, Headers.of(content.readHeaders().toArray(new String[0])));
            } else {
                PostUtil.getInstance().post(url, content.build(), httpCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (httpCallback != null) httpCallback.onFailure(null);
        }
    }

    public static void get(String url, HttpParams content, HttpCallback httpCallback) {
        PostUtil.getInstance().get(url, content.readData(), httpCallback);

    }

}
