/*
 * Contract for a tracked screen: ScreenAutoTracker plus an observable page lifecycle, a held
 * TrackPage and a pass-through Bundle.
 */
package com.dortemex.android.lib.track.pageview;

import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.dortemex.android.lib.track.pageview.lifecycle.PageLifecycle;

public interface IAutoTracker extends ScreenAutoTracker {

    PageLifecycle getPageLifecycle();

    TrackPage getTrackPage();

    void setTrackPage(TrackPage trackPage);

    Bundle getTrackBundle();
}
