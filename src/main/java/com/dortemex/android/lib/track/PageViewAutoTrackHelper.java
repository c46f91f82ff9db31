/*
 * Registers an application-wide activity lifecycle listener that turns each reported page visit
 * into a page-view event sent through the SDK singleton. The callback builds a JSON payload from
 * the page's URL, referrer and instance ids plus selected bundle extras, tracks it, then records
 * the last instance id and URL on this helper for later reads.
 */
package com.dortemex.android.lib.track;

import android.app.Application;
import android.content.Context;

import com.dortemex.android.lib.track.pageview.ITrackPageData;
import com.dortemex.android.lib.track.pageview.TrackActivityLifecycleCallbacks;
import com.dortemex.android.lib.track.pageview.TrackPage;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewAutoTrackHelper {

    private String mLastPageUrl;
    private String mLastJsonString;
    private String mLastPageInstanceId;


    public String getLastPageUrl() {
        return mLastPageUrl;
    }

    public void setLastPageUrl(String lastPageUrl) {
        this.mLastPageUrl = lastPageUrl;
    }

    public void setLastJsonString(String jsonString) {
        this.mLastJsonString = jsonString;
    }

    public String getLastPageInstanceId() {
        return mLastPageInstanceId;
    }

    public void setLastPageInstanceId(String lastPageInstanceId) {
        this.mLastPageInstanceId = lastPageInstanceId;
    }


    /**
     * Call once per process: each call registers another callback, and each registered callback
     * receives every lifecycle event.
     */
    public void enablePageViewAutoTrack(Context context){
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new TrackActivityLifecycleCallbacks(new ITrackPageData() {
            @Override
            public void trackPageView(TrackPage pageUrl) {
                if (pageUrl == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();

                try {
                    // Stored before the puts, so the instance id updates even if a later put
                    // throws; null fields become empty strings so every key is present.
                    setLastPageInstanceId(pageUrl.getPageInstanceId() != null ? pageUrl.getPageInstanceId() : "");
                    jsonObject.put("url", pageUrl.getCurrentUrl() != null ? pageUrl.getCurrentUrl() : "");
                    jsonObject.put("refer_url", pageUrl.getReferUrl() != null ? pageUrl.getReferUrl() : "");
                    jsonObject.put("pageInstanceId", pageUrl.getPageInstanceId() != null ? pageUrl.getPageInstanceId() : "");
                    jsonObject.put("sourcePageInstanceId", pageUrl.getSourcePageInstanceId() != null ? pageUrl.getSourcePageInstanceId() : "");

                    // Copy only the bundle extras that are configured as page view outside keys
                    if (pageUrl.getCurrentBundle() != null && THTrackSDK.getInstance().getPageViewOutsideKeys() != null && !THTrackSDK.getInstance().getPageViewOutsideKeys().isEmpty()) {
                        for (String key : pageUrl.getCurrentBundle().keySet()) {
                            if (THTrackSDK.getInstance().getPageViewOutsideKeys().contains(key)) {
                                // Extras keep their own key name, so a configured extra named
                                // "url" would replace the page URL written above.
                                jsonObject.put(key, pageUrl.getCurrentBundle().get(key));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // The partly filled object is still tracked below.
                    e.printStackTrace();
                }
                THTrackSDK.getInstance().track(THTrackEvent.PAGE_VIEW.getEventValue(), jsonObject);
                // Stored only after tracking, and may be null here even though the payload sent an
                // empty string.
                setLastPageUrl(pageUrl.getCurrentUrl());
            }
        }));
    }
}
