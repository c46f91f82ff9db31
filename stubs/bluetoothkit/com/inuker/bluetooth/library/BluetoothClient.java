// Stand-in for the BluetoothKit library's BluetoothClient (com.inuker.bluetooth:library), called members only.
// Bluetooth is a device: the search reports the adapter's bonded devices, on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.List;

public class BluetoothClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private SearchResponse searching;

    public BluetoothClient(Context context) {
        this.context = context;
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter a = adapter();
        return a != null && a.isEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter a = adapter();
        // Listeners hear true as soon as enable() accepts the request, not when the adapter is on,
        // and nothing here ever reports false; BluetoothKit reports both from the system's adapter
        // state broadcasts.
        if (a == null || !a.enable()) return false;
        for (final BluetoothStateListener l : new ArrayList<>(stateListeners)) {
            main.post(new Runnable() {
                public void run() {
                    l.onBluetoothStateChanged(true);
                }
            });
        }
        return true;
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.remove(listener);
    }

    /** Reports each bonded device once, then stops after the request's total duration (or at stopSearch). */
    public void search(final SearchRequest request, final SearchResponse response) {
        searching = response;
        main.post(new Runnable() {
            public void run() {
                if (searching != response) return;
                response.onSearchStarted();
                BluetoothAdapter a = adapter();
                if (a != null && a.isEnabled() && a.getBondedDevices() != null) {
                    for (BluetoothDevice d : a.getBondedDevices()) {
                        if (searching != response) return;
                        response.onDeviceFounded(new SearchResult(d));
                    }
                }
            }
        });
        main.postDelayed(new Runnable() {
            public void run() {
                if (searching == response) {
                    searching = null;
                    response.onSearchStopped();
                }
            }
        }, request.getDuration());
    }

    public void stopSearch() {
        SearchResponse r = searching;
        searching = null;
        if (r != null) r.onSearchCanceled();
    }
}
