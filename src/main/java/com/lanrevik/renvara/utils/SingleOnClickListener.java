/*
 * Lets at most one click through per 1000 ms to onSingleClick. lastClickTime is static, so every
 * instance shares the window: a click on one button suppresses clicks on others. Sensors tracking
 * runs for every click, suppressed or not.
 */
package com.lanrevik.renvara.utils;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public abstract class SingleOnClickListener implements View.OnClickListener {

    // 时间间隔
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void onSingleClick(View v);
}
