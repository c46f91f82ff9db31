// Stands in for com.landicorp.robert.comm.api.HeadsetPlugReceiver of the Landi comm library (audio-jack readers).
package com.landicorp.robert.comm.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    public interface OnHeadsetDetechedChangeListener {
        void onHeadsetDetechedChanged(boolean attached);
    }

    private OnHeadsetDetechedChangeListener listener;

    public void setOnHeadsetDetechedChangeListener(OnHeadsetDetechedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()))
            listener.onHeadsetDetechedChanged(intent.getIntExtra("state", 0) == 1);
    }
}
