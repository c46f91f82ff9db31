// Stands in for com.landicorp.liu.comm.api.BluetoothManager of the Landi comm library: the Bluetooth channel to the reader.
package com.landicorp.liu.comm.api;

import com.landicorp.robert.comm.api.CommunicationManagerBase;

public class BluetoothManager extends CommunicationManagerBase {
    public enum ManufacturerType { LANDI, NEWLAND }

    private static BluetoothManager instance;

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) instance = new BluetoothManager();
        return instance;
    }

    public int downLoad(String path, DownloadCallback callback, ManufacturerType type) {
        return downLoad(path, callback);
    }
}
