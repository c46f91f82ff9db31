/*
 * Keeps a Wi-Fi signal level from 0 to 3, updated from Wi-Fi state and RSSI broadcasts and read
 * through getWifiStrength. A lazy holder supplies one shared instance, and getInstance stores the
 * given context in a static field. That context is used to register the receiver, query
 * WifiManager and unregister. register builds the receiver only if none exists and then registers
 * it. destory unregisters it and clears the reference, so the next register builds a fresh
 * receiver. The level stays 0 until a handled broadcast arrives.
 */
package org.jaltavia.webrtc.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class WifiUtil {
    private static Context mContext;
    private int wifiLevel;
    private BroadcastReceiver receiver;

    private WifiUtil() {}

    public static WifiUtil getInstance(Context context) {
        // Each call overwrites the static context, so register and destory always use the context
        // from the most recent call.
        mContext = context;
        return WifiUtilHolder.instance;
    }

    private static class WifiUtilHolder {
        private static final WifiUtil instance = new WifiUtil();
    }

    public void register() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    // Set only by state broadcasts, so RSSI broadcasts are ignored until an
                    // enabled state has been seen; a newly built receiver starts with false.
                    boolean isConnected;

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                        String action = intent.getAction();
                        if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                            switch (state) {
                                case WifiManager.WIFI_STATE_DISABLED:
                                    //wifi关闭
                                    isConnected = false;
                                    // When Wi-Fi is disabled the level drops to 0 and later RSSI
                                    // broadcasts are ignored.
                                    wifiLevel = 0;
                                    break;
                                case WifiManager.WIFI_STATE_ENABLED:
                                    //wifi开启
                                    isConnected = true;
                                    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                    // On enable, the level is taken at once from the current
                                    // connection's RSSI and mapped into four buckets, 0 to 3.
                                    wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
                                    break;
                                default:
                                    break;
                            }
                        } else if (isConnected && action.equals("android.net.wifi.RSSI_CHANGED")) {
                            //wifi信号强度发生变化
                            int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
                            // A missing extra defaults to -200, far below calculateSignalLevel's
                            // weakest threshold, so it yields level 0.
                            wifiLevel = WifiManager.calculateSignalLevel(newRssi, 4);
                        }
                    }
                };
            }
            // Any failure while building or registering is printed and swallowed, leaving the
            // level unchanged.
            mContext.registerReceiver(receiver, intentFilter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getWifiStrength() {
        return wifiLevel;
    }

    public void destory() {
        try {
            if (receiver != null) {
                // An IllegalArgumentException is caught and printed, and in that case the receiver
                // reference is kept.
                mContext.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
