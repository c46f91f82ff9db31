/*
 * Listens for Intent.ACTION_CLOSE_SYSTEM_DIALOGS and maps its "reason" extra to the listener:
 * "homekey" calls onHomePressed, "recentapps" calls onHomeLongPressed, and any other reason is
 * ignored. The calls must come in order: setOnHomePressedListener builds the receiver, startWatch
 * registers it, and stopWatch unregisters it. Before a listener has been set, startWatch and
 * stopWatch do nothing.
 */
package com.lanrevik.renvara.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Tells its listener when the user presses Home (or holds it for the recent apps), from the
 * system's close-dialogs broadcast.
 */
public class HomeListenerService {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeListenerService(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        // The receiver reads the listener field on each broadcast, so it reaches whichever
        // listener was set most recently.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts without a reason are dropped, and so are broadcasts that arrive after
                // the listener was set to null.
                if (reason == null || HomeListenerService.this.listener == null) {
                    return;
                }
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    HomeListenerService.this.listener.onHomePressed();
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    HomeListenerService.this.listener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        if (receiver != null) {
            // RECEIVER_EXPORTED lets a broadcast sent by the system reach a receiver registered at
            // runtime on Android versions that demand an export flag.
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
