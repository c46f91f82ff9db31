/*
 * Watches system volume-change broadcasts and forwards changes of the music and voice-call streams
 * to a single listener. The caller sets a listener and calls registerReceiver, which creates a
 * nested receiver that holds this observer only weakly; unregisterReceiver removes that receiver
 * and drops its per-stream cache and the listener. For each broadcast the receiver reads the
 * stream type and the new and previous volume from the intent extras. It suppresses a broadcast
 * whose new volume equals the last one it reported for that stream. The two getters ask
 * AudioManager directly for a stream's current and maximum volume.
 */
package org.jaltavia.webrtc.sdk.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VolumeChangeObserver {
    /**
     * The same action string is added to the intent filter and checked again in onReceive before
     * any extras are read.
     */
    private static final String VOLUME_CHANGED_ACTION =
            "android.media.VOLUME_CHANGED_ACTION";

    private static final String EXTRA_VOLUME_STREAM_TYPE =
            "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /**
     * Public keys for the new and previous stream volume, read from the broadcast extras in
     * onReceive.
     */
    public static final String EXTRA_VOLUME_STREAM_VALUE =
            "android.media.EXTRA_VOLUME_STREAM_VALUE";

    public static final String EXTRA_PREV_VOLUME_STREAM_VALUE =
            "android.media.EXTRA_PREV_VOLUME_STREAM_VALUE";

    private static final String EXTRA_VOLUME_STREAM_TYPE_ALIAS =
            "android.media.EXTRA_VOLUME_STREAM_TYPE_ALIAS";

    private final AudioManager audioManager;
    private final Context context;
    private VolumeBroadcastReceiver volumeBroadcastReceiver;
    private VolumeChangeListener volumeChangeListener;
    /**
     * True after registerReceiver and until unregisterReceiver succeeds; without it,
     * unregisterReceiver does nothing.
     */
    private boolean registerd;

    public VolumeChangeObserver(Context context) {
        this.context = context;
        // AudioManager comes from the application context, while the context passed in is the one
        // used to register and unregister the receiver.
        this.audioManager =
                (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getCurrentVolumeByType(int type) {
        if (this.audioManager != null) {
            return this.audioManager.getStreamVolume(type);
        }
        // -1 marks a missing AudioManager, so it cannot be confused with a real volume of 0.
        return -1;
    }

    public int getMaxVolumeByType(int type) {
        if (this.audioManager != null) {
            return this.audioManager.getStreamMaxVolume(type);
        }
        // Without an AudioManager a fixed fallback of 15 is returned instead of an error value.
        return 15;
    }


    public VolumeChangeListener getVolumeChangeListener() {
        return this.volumeChangeListener;
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    public void registerReceiver() {
        // A new receiver starts with an empty cache, so the first qualifying broadcast for each
        // stream after registering is always reported.
        this.volumeBroadcastReceiver = new VolumeBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VOLUME_CHANGED_ACTION);
        this.context.registerReceiver(this.volumeBroadcastReceiver, intentFilter);
        registerd = true;
    }

    public void unregisterReceiver() {
        if (registerd) {
            try {
                // If unregistering throws, the fields are left as they were and registerd stays
                // true, so a later call tries again.
                this.context.unregisterReceiver(this.volumeBroadcastReceiver);
                volumeBroadcastReceiver.clear();
                volumeBroadcastReceiver = null;
                volumeChangeListener = null;
                registerd = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static class VolumeBroadcastReceiver extends BroadcastReceiver {
        /**
         * A weak reference keeps the registered receiver from holding the observer alive; once it
         * is collected, onReceive ignores broadcasts.
         */
        private final WeakReference<VolumeChangeObserver> volumeChangeObserver;
        /**
         * Last volume reported to the listener, keyed by stream type.
         */
        private Map<Integer, Integer> streamVolume;

        public VolumeBroadcastReceiver(VolumeChangeObserver observer) {
            this.volumeChangeObserver = new WeakReference<VolumeChangeObserver>(observer);
            streamVolume = new HashMap<>();
        }

        public void clear(){
            streamVolume.clear();
        }
        private boolean shouldNotify(int stream, int currentVolume) {
            // The Integer value is unboxed for the comparison. If the music stream is cached at 7,
            // a broadcast with 7 returns false; a broadcast with 8 stores 8 and returns true.
            if (streamVolume.containsKey(stream) && streamVolume.get(stream) == currentVolume) {
                return false;
            } else {
                streamVolume.put(stream, currentVolume);
                return true;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                // Only music and voice-call broadcasts pass, and other streams never reach the
                // cache.
                if (streamType != AudioManager.STREAM_MUSIC &&
                        streamType != AudioManager.STREAM_VOICE_CALL) {
                    return;
                }
                VolumeChangeObserver observer = this.volumeChangeObserver.get();
                if (observer == null) {
                    return;
                }
                VolumeChangeListener listener = observer.getVolumeChangeListener();
                if (listener == null) {
                    return;
                }
                // Missing extras read as -1, and a -1 volume is cached and passed on like any
                // other value.
                int volume = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, -1);
                int prevVolume = intent.getIntExtra(EXTRA_PREV_VOLUME_STREAM_VALUE, -1);
                // The cache is only updated here, after the observer and listener checks, so
                // broadcasts that arrive while no listener is set are not recorded.
                if(shouldNotify(streamType, volume)) {
                    listener.onVolumeChanged(streamType, volume, prevVolume);
                }
            }
        }
    }

    /**
     * preVolume is the previous value carried by the intent, not the value cached by the receiver.
     */
    public interface VolumeChangeListener {
        void onVolumeChanged(int streamType, int volume,int preVolume);
    }
}
