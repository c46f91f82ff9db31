/*
 * Turns activity lifecycle callbacks into page-view and page-stay events sent through the
 * THTrackSDK singleton. enablePageAutoTrack registers a TrackActivityLifecycleCallbacks whose
 * ITrackPageData builds a JSONObject from each TrackPage and calls track, and each kind is sent
 * only if its constructor flag is set. After a page view it keeps the page's url and instance id,
 * which THTrackSDK reads for getLastPageUrl, getLastPageInstanceId and as the fallback
 * pageInstanceId in track.
 */
package com.dortemex.android.lib.track;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dortemex.android.lib.track.pageview.ITrackPageData;
import com.dortemex.android.lib.track.pageview.TrackActivityLifecycleCallbacks;
import com.dortemex.android.lib.track.pageview.TrackPage;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PageAutoTrackHelper {

    /**
     * Holds the raw current url of the last page view sent, so it is null until the first one and
     * null again after a page without a url.
     */
    private String mLastPageUrl;
    private String mLastPageInstanceId;
    private boolean mPageViewIsOpen;
    private boolean mPageStayIsOpen;

    public PageAutoTrackHelper(boolean isOpenPageViewAutoTrack, boolean isOpenPageStayAutoTrack) {
        this.mPageViewIsOpen = isOpenPageViewAutoTrack;
        this.mPageStayIsOpen = isOpenPageStayAutoTrack;
    }

    public String getLastPageUrl() {
        return mLastPageUrl;
    }

    public void setLastPageUrl(String lastPageUrl) {
        this.mLastPageUrl = lastPageUrl;
    }

    public String getLastPageInstanceId() {
        return mLastPageInstanceId;
    }

    public void setLastPageInstanceId(String lastPageInstanceId) {
        this.mLastPageInstanceId = lastPageInstanceId;
    }

    /**
     * Each call registers another callback, so calling it twice sends every page event twice. The
     * cast needs getApplicationContext to return an Application.
     */
    public void enablePageAutoTrack(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new TrackActivityLifecycleCallbacks(new ITrackPageData() {

            @Override
            public void trackPageView(TrackPage page) {
                if (page != null) {
                    if (mPageViewIsOpen) {
                        JSONObject json = new JSONObject();
                        try {
                            // The five core keys are always present, with nulls written as empty
                            // strings, while virtual urls below are added only when non-empty.
                            json.put("url", page.getCurrentUrl() != null ? page.getCurrentUrl() : "");
                            json.put("refer_url", page.getReferUrl() != null ? page.getReferUrl() : "");
                            json.put("sourceUrl", page.getSourceUrl() != null ? page.getSourceUrl() : "");
                            json.put("pageInstanceId", page.getPageInstanceId() != null ? page.getPageInstanceId() : "");
                            json.put("sourcePageInstanceId", page.getSourcePageInstanceId() != null ? page.getSourcePageInstanceId() : "");
                            if (!TextUtils.isEmpty(page.getVirUrl())) {
                                json.put("virurl", page.getVirUrl());
                            }
                            if (!TextUtils.isEmpty(page.getReferVirUrl())) {
                                json.put("refer_virurl", page.getReferVirUrl());
                            }
                            // Copies only bundle entries whose key is in the SDK's outside-key
                            // list; with keys ["id"] and a bundle {id: 7, tab: 2} only id: 7 is
                            // added, and it can overwrite a core key of the same name.
                            if (page.getCurrentBundle() != null && THTrackSDK.getInstance().getPageViewOutsideKeys() != null && !THTrackSDK.getInstance().getPageViewOutsideKeys().isEmpty()) {
                                Set<String> sets = page.getCurrentBundle().keySet();
                                for (String key : sets) {
                                    if (THTrackSDK.getInstance().getPageViewOutsideKeys().contains(key)) {
                                        json.put(key, page.getCurrentBundle().get(key));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException only skips the remaining puts; the event below is
                            // still sent with whatever was added.
                            e.printStackTrace();
                        }
                        THTrackSDK.getInstance().track(THTrackEvent.PAGE_VIEW.getEventValue(), json);
                        // Updated after sending, so track still has the previous page id as
                        // fallback, though this json already carries its own pageInstanceId.
                        setLastPageUrl(page.getCurrentUrl());
                        setLastPageInstanceId(page.getPageInstanceId() != null ? page.getPageInstanceId() : "");
                    }
                }
            }

            @Override
            public void trackPageStay(TrackPage page, long stayDuration) {
                if (page != null) {
                    if (mPageStayIsOpen) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("url", page.getCurrentUrl() != null ? page.getCurrentUrl() : "");
                            json.put("sourceUrl", page.getSourceUrl() != null ? page.getSourceUrl() : "");
                            json.put("pageInstanceId", page.getPageInstanceId() != null ? page.getPageInstanceId() : "");
                            json.put("sourcePageInstanceId", page.getSourcePageInstanceId() != null ? page.getSourcePageInstanceId() : "");
                            json.put("duration", stayDuration);
                            // Extensions are copied unfiltered after duration, so an ext named
                            // "duration" or "url" replaces the value set above.
                            if (page.getExts() != null && !page.getExts().isEmpty()) {
                                Set<String> keys = page.getExts().keySet();
                                for (String key : keys) {
                                    json.put(key, page.getExts().get(key));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        THTrackSDK.getInstance().track(THTrackEvent.PAGE_STAY.getEventValue(), json);
                    }
                }
            }
        }));
    }
}
