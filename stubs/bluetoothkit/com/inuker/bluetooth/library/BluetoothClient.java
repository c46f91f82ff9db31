// Stand-in for the BluetoothKit library's BluetoothClient (com.inuker.bluetooth:library), called members only.
package com.inuker.bluetooth.library;

import android.content.Context;

public class BluetoothClient {
    private final Context context;

    public BluetoothClient(Context context) {
        this.context = context;
    }
}
