/*
 * Keeps one process-wide receiver for connectivity broadcasts and fans each broadcast out to a
 * static list of observers, classing the active network as lost, wifi, or mobile for anything
 * else. Registering the receiver and registering observers are independent; observers hear nothing
 * until registerReceiver has run once.
 */
package com.dortemex.android.lib.tigertalk.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity and tells the observers when the network is lost, or comes back on mobile or wifi.
 */
public class TTNetworkChangeReceiver extends BroadcastReceiver {

    public interface NetStateChangeObserver {
        void onDisconnect();

        void onMobileConnect();

        void onWifiConnect();
    }

    private static final List<NetStateChangeObserver> OBSERVERS = new ArrayList<>();
    private static TTNetworkChangeReceiver receiver;

    public static synchronized void registerReceiver(Context context) {
        // Only the first call registers; using the application context keeps the receiver alive
        // beyond the caller's screen.
        if (receiver != null) {
            return;
        }
        receiver = new TTNetworkChangeReceiver();
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void registerObserver(NetStateChangeObserver observer) {
        // Null and duplicate observers are ignored, so each observer gets exactly one call per
        // broadcast.
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        List<NetStateChangeObserver> observers;
        // Copied under the same class lock the static methods hold, so observers can register
        // while this loop runs.
        synchronized (TTNetworkChangeReceiver.class) {
            observers = new ArrayList<>(OBSERVERS);
        }
        for (NetStateChangeObserver observer : observers) {
            if (info == null || !info.isConnected()) {
                observer.onDisconnect();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                observer.onWifiConnect();
            } else {
                observer.onMobileConnect();
            }
        }
    }
}
