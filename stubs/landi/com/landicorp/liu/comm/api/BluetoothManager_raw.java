// Stands in for com.landicorp.liu.comm.api.BluetoothManager_raw of the Landi comm library (raw Bluetooth channel).
package com.landicorp.liu.comm.api;

import android.content.Context;

public class BluetoothManager_raw {
    private static BluetoothManager_raw instance;

    public static synchronized BluetoothManager_raw getInstance(Context context) {
        if (instance == null) instance = new BluetoothManager_raw();
        return instance;
    }
}
