/*
 * Turns activity lifecycle callbacks, and the page lifecycle events of IAutoTracker pages, into
 * page-view and stay-duration records handed to one ITrackPageData sink. One instance keeps the
 * navigation state for all activities: the URL, virtual URL, instance id and bundle of the page
 * last resumed, which become the referrer and source of the next page. When a tracked page is
 * created it gets a TrackPage whose source is that last page. On resume the page view is emitted
 * and the current values shift into the referrer fields. On pause the time since the last resume
 * is reported, and on destroy the page's cached public properties are dropped. Untracked
 * activities are recorded only when virtual URL collection is switched on.
 */
package com.dortemex.android.lib.track.pageview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dortemex.android.lib.track.THTrackSDK;
import com.dortemex.android.lib.track.util.THTrackUtil;

import org.json.JSONException;

public class TrackActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * May be null; every emit checks it, so with null the referrer shifting and property caching
     * still run.
     */
    private final ITrackPageData mITrackPageData;

    public TrackActivityLifecycleCallbacks(ITrackPageData iTrackPageData) {
        this.mITrackPageData = iTrackPageData;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof IAutoTracker) {
            IAutoTracker autoTracker = (IAutoTracker) activity;

            // The source fields read the page last resumed before this one was created, e.g.
            // opening B from A gives B the sourceUrl of A; a later resume of B overwrites
            // mCurrentUrl, so the values are captured at creation.
            TrackPage trackPage = new TrackPage();
            trackPage.setSourceUrl(mCurrentUrl);
            trackPage.setSourcePageInstanceId(mPageInstanceId);
            trackPage.setPageInstanceId(THTrackUtil.getInstanceId(autoTracker.getScreenUrl()));
            trackPage.setCurrentUrl(autoTracker.getScreenUrl());
            // 设置来源
            autoTracker.setTrackPage(trackPage);

            // Pages that drive their own PageLifecycle route create, resume, pause and destroy
            // through the same private handlers, so they share the referrer chain with whole
            // activities.
            if (autoTracker.getPageLifecycle() != null) {
                autoTracker.getPageLifecycle().addObserver(new PageLifecycleObserver() {
                    @Override
                    public void onCreate() {
                        // Rebuilds the TrackPage when the page is created again; the current URL
                        // is left unset here and is filled in by resumed.
                        TrackPage trackPage = new TrackPage();
                        trackPage.setSourceUrl(mCurrentUrl);
                        trackPage.setSourcePageInstanceId(mPageInstanceId);
                        trackPage.setPageInstanceId(THTrackUtil.getInstanceId(autoTracker.getScreenUrl()));
                        autoTracker.setTrackPage(trackPage);
                    }

                    @Override
                    public void onResume() {
                        resumed(autoTracker);
                    }

                    @Override
                    public void onPause() {
                        paused(autoTracker);
                    }

                    @Override
                    public void onDestroy() {
                        destroyed(autoTracker);
                    }
                });
            }
        } else {
            // Creating an untracked activity clears the instance id, so the next tracked page
            // created gets an empty source instance id unless a tracked page is resumed in
            // between.
            mPageInstanceId = "";
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Untracked activities go to the overload that depends on the virtual URL collection
        // switch.
        if (activity instanceof IAutoTracker) {
            resumed((IAutoTracker) activity);
        } else {
            resumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof IAutoTracker) {
            paused((IAutoTracker) activity);
        } else {
            paused(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Untracked activities put nothing in the cache, so their destroy removes nothing.
        if (activity instanceof IAutoTracker) {
            destroyed((IAutoTracker) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * Navigation state for all activities and pages; after any resume that updates the referrer,
     * at most one of mReferUrl and mReferVirUrl is non-empty.
     */
    private String mCurrentUrl;
    private String mReferUrl;
    private String mVirUrl;
    private String mReferVirUrl;
    private String mPageInstanceId;
    private Bundle mReferBundle;

    /**
     * Uptime of the last resume, shared by both pause paths; uptimeMillis does not advance during
     * deep sleep.
     */
    private long resumeTime;

    private void resumed(IAutoTracker autoTracker) {
        resumeTime = SystemClock.uptimeMillis();
        mCurrentUrl = autoTracker.getScreenUrl();
        mVirUrl = "";
        TrackPage autoTrackPage = autoTracker.getTrackPage();
        if (autoTrackPage != null) {
            // Without a TrackPage the previous instance id stays, so properties are cached under
            // that older id.
            mPageInstanceId = autoTrackPage.getPageInstanceId();
        }

        Bundle ttPassCodes = autoTracker.getTrackBundle();

        // An empty screen URL skips caching, the page view and the referrer shift, yet mCurrentUrl
        // still takes that empty value, so the next page created gets an empty source URL.
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            try {
                // Properties are keyed by page instance id and removed again in destroyed; a JSON
                // failure only skips caching, and the view is still sent.
                THTrackSDK.getInstance().putPagePublicPropertiesToCache(mPageInstanceId, autoTracker.getTrackProperties());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mITrackPageData != null) {
                // The referrer fields still hold the previously resumed page here, e.g. resuming A
                // then B emits B with referUrl A; mVirUrl is always empty on this path.
                TrackPage trackPage = new TrackPage(
                        mCurrentUrl,
                        mVirUrl,
                        mReferUrl,
                        mReferVirUrl,
                        autoTrackPage != null ? autoTrackPage.getSourceUrl() : "",
                        mPageInstanceId,
                        autoTrackPage != null ? autoTrackPage.getSourcePageInstanceId() : "",
                        ttPassCodes,
                        mReferBundle
                );
                mITrackPageData.trackPageView(trackPage);
            }
            // Shifted only after emitting, so this page becomes the referrer of the next resume.
            mReferUrl = mCurrentUrl;
            mReferVirUrl = "";
            mReferBundle = ttPassCodes;
        }

        // Writes the resolved URL back so the pause handler reports stay time against it.
        if (autoTrackPage != null) {
            autoTrackPage.setCurrentUrl(mCurrentUrl);
            autoTracker.setTrackPage(autoTrackPage);
        }
    }

    private void paused(IAutoTracker autoTracker) {
        // Duration since the last resume of any page, e.g. resumed at 10000 ms and paused at 13500
        // ms reports 3500.
        long resign = SystemClock.uptimeMillis() - resumeTime;

        if (mITrackPageData != null) {

            // The stay record reuses the page's own TrackPage, with its current URL set to the
            // last resumed URL.
            autoTracker.getTrackPage().setCurrentUrl(mCurrentUrl);
            mITrackPageData.trackPageStay(autoTracker.getTrackPage(), resign);
        }
    }

    /**
     * Removes the cache entry under the page instance id of the tracked page being destroyed.
     */
    private void destroyed(IAutoTracker autoTracker) {
        TrackPage trackPage = autoTracker.getTrackPage();
        if (trackPage != null) {
            THTrackSDK.getInstance().removePagePublicPropertiesToCache(trackPage.getPageInstanceId());
        }
    }

    private void resumed(Activity activity) {
        // With virtual URL collection off, untracked activities leave all shared state untouched,
        // including resumeTime.
        if (THTrackSDK.getInstance().getTrackConfig().isOpenVirUrlCollection()) {
            resumeTime = SystemClock.uptimeMillis();
            // The class name serves as the virtual URL and the logical URL is cleared, so the
            // emitted view has empty source URL and instance ids.
            mVirUrl = activity.getClass().getName();
            mCurrentUrl = "";
            // The intent extras are the pass-through bundle and become the referrer bundle of the
            // next page.
            Bundle ttPassCodes = activity.getIntent().getExtras();

            if (!TextUtils.isEmpty(mVirUrl)) {
                if (mITrackPageData != null) {
                    TrackPage trackPage = new TrackPage(mCurrentUrl,
                            mVirUrl,
                            mReferUrl,
                            mReferVirUrl,
                            "",
                            "",
                            "",
                            ttPassCodes,
                            mReferBundle);

                    mITrackPageData.trackPageView(trackPage);
                }
                // The mirror of the tracked path: the virtual URL becomes the referrer and the
                // logical referrer is cleared.
                mReferVirUrl = mVirUrl;
                mReferUrl = "";
                mReferBundle = ttPassCodes;
            }

        }
    }

    private void paused(Activity activity) {
        if (THTrackSDK.getInstance().getTrackConfig().isOpenVirUrlCollection()) {
            // Pairs with the resume above; the stay record carries only the current URL, empty
            // after an untracked resume, and this activity's intent extras.
            long resign = SystemClock.uptimeMillis() - resumeTime;
            if (mITrackPageData != null) {

                TrackPage trackPage = new TrackPage();
                trackPage.setCurrentUrl(mCurrentUrl);
                trackPage.setCurrentBundle(activity.getIntent().getExtras());

                mITrackPageData.trackPageStay(trackPage, resign);
            }
        }
    }
}
