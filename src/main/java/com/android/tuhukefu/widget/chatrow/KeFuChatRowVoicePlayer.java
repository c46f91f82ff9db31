/*
 * Keeps one process-wide player built on the application context, with at most one MediaPlayer
 * alive. play stops the current one first, then starts the new source unless the same message was
 * tapped. Once a listener is set, the proximity sensor flips speakerOn. routeAudio applies that
 * flag to the audio manager before each playback and on each change. unregister stops playback,
 * drops the sensor and restores the speaker.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.android.tuhukefu.bean.KeFuMessage;

import java.io.IOException;

/**
 * Plays one voice message at a time. With the proximity sensor covered (phone at the ear) it plays through the
 * earpiece instead of the speaker, and tells the listener.
 */
public class KeFuChatRowVoicePlayer implements SensorEventListener {
    /** The output changed: speaker on or off, and whether a voice is playing. */
    public interface SpeakerphoneOnListener {
        void onSpeakerChanged(boolean speakerOn, boolean isPlayVoice);
    }

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile KeFuChatRowVoicePlayer instance;

    private final AudioManager audioManager;
    private final SensorManager sensorManager;
    private final Sensor proximity;
    private MediaPlayer mediaPlayer;
    private String playingId;
    /**
     * The sensor and unregister flip this flag. Each playback routes audio from it.
     */
    private boolean speakerOn = true;
    private SpeakerphoneOnListener speakerphoneOnListener;

    private KeFuChatRowVoicePlayer(Context context) {
        // Uses the application context, so the singleton holds no activity.
        Context app = context.getApplicationContext();
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /**
     * Only the first call's context is used. Later calls return the same instance whatever they
     * pass.
     */
    public static KeFuChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (KeFuChatRowVoicePlayer.class) {
                if (instance == null) {
                    instance = new KeFuChatRowVoicePlayer(context);
                }
            }
        }
        return instance;
    }

    public void setSpeakerphoneOnListener(SpeakerphoneOnListener listener) {
        this.speakerphoneOnListener = listener;
        if (sensorManager != null && proximity != null) {
            // Sensor events start arriving only from here. Without a listener set, output stays on
            // the speaker.
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /** Stops listening to the sensor and playing (the chat screen is closing). */
    public void unregister() {
        stop();
        speakerphoneOnListener = null;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Puts the audio manager back to speaker and normal mode if the sensor left it on the
        // earpiece.
        if (!speakerOn) {
            speakerOn = true;
            routeAudio();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public String getCurrentPlayingId() {
        return playingId;
    }

    /** Plays the message's local file, else its address; a message already playing is stopped instead. */
    public void play(KeFuMessage message, MediaPlayer.OnCompletionListener completion) {
        // The local file wins when both URLs are set.
        String source = message.getLocalUrl() != null ? message.getLocalUrl() : message.getRemoteUrl();
        // Checked before stop(), because stop() clears playingId.
        boolean same = message.getMsgId() != null && message.getMsgId().equals(playingId);
        stop();
        // Tapping the message now playing just stops it. With no source, the tap only stops what
        // was playing.
        if (same || source == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            // Applies the current speaker or earpiece choice before the stream is opened.
            routeAudio();
            mediaPlayer.setDataSource(source);
            mediaPlayer.setOnCompletionListener(mp -> {
                // Releases the player and clears playingId before the caller's callback runs, so a
                // refresh there already sees nothing playing.
                stop();
                if (completion != null) {
                    completion.onCompletion(mp);
                }
            });
            // prepare() is synchronous, so for a remote URL the calling thread waits for the
            // stream.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Set only after start succeeds. A failed start leaves playingId null.
            playingId = message.getMsgId();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releases the half-built player so the next play starts clean.
            stop();
        }
    }

    public void stop() {
        playingId = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void routeAudio() {
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(speakerOn);
        // Communication mode goes with the earpiece, and normal mode with the speaker.
        audioManager.setMode(speakerOn ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading below the sensor's maximum range counts as near. For example, 0 on a 5 cm
        // sensor means covered.
        boolean near = event.values[0] < event.sensor.getMaximumRange();
        // Ignores readings that do not change the output, so neither routing nor the listener sees
        // repeats.
        if (speakerOn == !near) {
            return;
        }
        speakerOn = !near;
        routeAudio();
        if (speakerphoneOnListener != null) {
            speakerphoneOnListener.onSpeakerChanged(speakerOn, isPlaying());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
