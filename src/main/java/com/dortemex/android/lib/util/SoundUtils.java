/*
 * Plays raw-resource or asset sounds through one SoundPool of up to five streams, at a volume
 * scaled from the chosen stream's current level. Each play call loads the sample, records its loop
 * count under the sample id, and replaces the pool's single load listener. That listener plays
 * whichever sample finishes loading, using the count recorded for it. release() frees the pool,
 * and volumnUp and volumnDown change that stream's system volume with on-screen UI.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.dortemex.android.lib.util.log.LogUtil;

import java.io.IOException;

public class SoundUtils {
    private SoundPool soundPool;
    private Context context;
    int currentStreamId;
    private int soundVolType = AudioManager.STREAM_MUSIC;
    /**
     * Loop counts waiting for their sample to finish loading, keyed by sample id. Because only the
     * latest listener exists, this map lets a sample from an earlier call still play with its own
     * count.
     */
    private final SparseIntArray pendingPlayTimes = new SparseIntArray();

    AudioManager audioManager;
    float currentVolumn;
    float volumnRatio;
    float maxVolumn;

    public SoundUtils(Context context, int soundVolType) {
        this.context = context;
        this.soundVolType = soundVolType;
        // Arguments are max streams 5, the chosen stream type and source quality 0.
        soundPool = new SoundPool(5, soundVolType, 0);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playRawSound(int rawId) {
        playRawSound(rawId, 0);
    }

    //playTimes 播放次数，>0为正常次数，-1为循环播放
    public void playRawSound(int rawId, final int playTimes) {
        //获取当前系统的媒体音量
        maxVolumn = audioManager.getStreamMaxVolume(soundVolType);
        currentVolumn = audioManager.getStreamVolume(soundVolType);
        // The ratio lies in 0..1 and is used for both the left and right volume; for example,
        // level 6 of max 15 gives 0.4. The field is read when loading completes, so a later call
        // can change it for a sample still loading.
        volumnRatio = currentVolumn / maxVolumn;
        pendingPlayTimes.put(soundPool.load(context, rawId, 1), playTimes);
        this.currentStreamId = rawId;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Falls back to this call's playTimes when the id is not in the map. SoundPool
                // treats the loop argument as repeats, so 0 plays once and -1 loops until stopped.
                int times = pendingPlayTimes.get(sampleId, playTimes);
                pendingPlayTimes.delete(sampleId);
                soundPool.play(sampleId, volumnRatio, volumnRatio, 1, times, 1.0f);
            }
        });
    }

    public void playAssetSound(String filePath) {
        playAssetSound(filePath, 0);
    }

    public void playAssetSound(String filePath, final int playTimes) {
        maxVolumn = audioManager.getStreamMaxVolume(soundVolType);
        currentVolumn = audioManager.getStreamVolume(soundVolType);
        volumnRatio = currentVolumn / maxVolumn;
        try {
            // If openFd throws IOException, nothing is loaded and the exception is only printed.
            AssetFileDescriptor descriptor = context.getApplicationContext().getAssets().openFd(filePath);
            pendingPlayTimes.put(soundPool.load(descriptor, 0), playTimes);
            descriptor.close();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    currentStreamId = sampleId;
                    int times = pendingPlayTimes.get(sampleId, playTimes);
                    pendingPlayTimes.delete(sampleId);
                    soundPool.play(sampleId, volumnRatio, volumnRatio, 1, times, 1.0f);
                    LogUtil.i("onLoadComplete 播放声音");
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            // Unloads only the id held in currentStreamId, then releases the pool; any exception
            // is printed and swallowed.
            if (currentStreamId != 0) {
                soundPool.unload(currentStreamId);
            }
            soundPool.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调节音量
    public void volumnUp() {
        audioManager.adjustStreamVolume(soundVolType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void volumnDown() {
        audioManager.adjustStreamVolume(soundVolType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

}
