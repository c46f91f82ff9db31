/*
 * Declares the tracking facade over the Sensors Data API interface, adding a test-mode switch and
 * test hook, event listener registration, extra page-view bundle keys, and access to the last page
 * url and instance id.
 */
package com.dortemex.android.lib.track;

import com.sensorsdata.analytics.android.sdk.ISensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;
import com.dortemex.android.lib.track.test.ITrackTestAPI;

import java.util.List;

public interface ITrackSDK extends ISensorsDataAPI {

    void enableTrackTest(boolean isTestMode);

    void addEventListener(SAEventListener listener);

    void addEventListener();

    List<String> getPageViewOutsideKeys();

    void setPageViewOutsideKeys(String[] pageViewOutsideKeys);

    String getLastPageUrl();

    void clearLastPageUrl();

    String getLastPageInstanceId();

    void clearLastPageInstanceId();

    void setTrackTestImpl(ITrackTestAPI iTrackTestAPI);

}
