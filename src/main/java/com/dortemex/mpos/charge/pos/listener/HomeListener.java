/*
 * Turns the system's close-system-dialogs broadcast into Home button events: start registers the
 * receiver on the given context, and each broadcast's "reason" extra decides which listener method
 * runs. stop must follow a start on the same instance, since unregistering a receiver that is not
 * registered throws IllegalArgumentException.
 */
package com.dortemex.mpos.charge.pos.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home键监听: tells the listener when the system dialogs close because Home was pressed (or held).
 */
public class HomeListener {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_LONG_PRESS = "recentapps";

    private final Context mContext;
    private final IntentFilter mHomeBtnIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomeBtnPressLitener mOnHomeBtnPressListener;
    private final BroadcastReceiver mHomeBtnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener set, broadcasts are still received but ignored; the listener can be
            // set before or after start.
            if (mOnHomeBtnPressListener == null) {
                return;
            }
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Any other reason, or none, calls neither method.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mOnHomeBtnPressListener.onHomeBtnPress();
            } else if (SYSTEM_DIALOG_REASON_LONG_PRESS.equals(reason)) {
                mOnHomeBtnPressListener.onHomeBtnLongPress();
            }
        }
    };

    public HomeListener(Context context) {
        mContext = context;
    }

    public void setOnHomeBtnPressListener(OnHomeBtnPressLitener listener) {
        mOnHomeBtnPressListener = listener;
    }

    public void start() {
        mContext.registerReceiver(mHomeBtnReceiver, mHomeBtnIntentFilter);
    }

    public void stop() {
        mContext.unregisterReceiver(mHomeBtnReceiver);
    }

    public interface OnHomeBtnPressLitener {
        void onHomeBtnPress();

        void onHomeBtnLongPress();
    }
}
