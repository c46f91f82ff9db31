// Stand-in for BluetoothKit's BluetoothStateListener (com.inuker.bluetooth:library), called members only.
package com.inuker.bluetooth.library.connect.listener;

public abstract class BluetoothStateListener {
    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
