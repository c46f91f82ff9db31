/*
 * Holds at most one MediaRecorder and the path of the latest file. Callers start a recording, then
 * either stop it to keep the clip or discard it to delete the file. The path and name stay set
 * after stopping so the caller can send the file; the next startRecording replaces them.
 * isRecording becomes true only after start() returns, so a prepare or start that throws leaves it
 * false.
 */
package com.android.tuhukefu.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.android.tuhukefu.KeFuManager;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message (AMR) from the microphone into the IM's voice folder.
 */
public class VoiceRecorder {
    private static final String EXTENSION = ".amr";

    private MediaRecorder recorder;
    private boolean isRecording;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;

    /** Starts a new recording; the file is named after the user and the time. */
    public String startRecording() throws IOException {
        // A recorder left from an earlier start is released first, so only one holds the
        // microphone.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        File dir = PathUtil.getInstance().getVoicePath();
        // A missing or uncreatable voice folder fails with IOException before any recorder is
        // built.
        if (dir == null) {
            throw new IOException("no voice folder");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        voiceFileName = KeFuManager.getInstance().getCurrentUser() + System.currentTimeMillis() + EXTENSION;
        voiceFilePath = new File(dir, voiceFileName).getAbsolutePath();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder, then output
        // file, all before prepare() and start().
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(voiceFilePath);
        recorder.prepare();
        recorder.start();
        isRecording = true;
        // The clock starts only after start() succeeds, and stopRecoding measures the length from
        // here.
        startTime = SystemClock.elapsedRealtime();
        return voiceFilePath;
    }

    /** Stops and deletes what was recorded. */
    public void discardRecording() {
        if (recorder != null) {
            try {
                // stop() throws a RuntimeException when no audio was captured; it is caught so
                // that release() and the file cleanup still run.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        if (voiceFilePath != null) {
            File file = new File(voiceFilePath);
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
        }
        isRecording = false;
    }

    /** Stops; the length in seconds, or a negative value when nothing usable was recorded. */
    public int stopRecoding() {
        if (recorder == null) {
            // Without an active recorder there is nothing to stop, and 0 is returned rather than
            // the negative code.
            return 0;
        }
        // The flag is cleared before stop(), so it is false even if stopping fails.
        isRecording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        File file = voiceFilePath == null ? null : new File(voiceFilePath);
        if (file == null || !file.exists() || !file.isFile()) {
            return -1011;
        }
        // An empty file means nothing was captured; it is deleted and reported the same way as a
        // missing file.
        if (file.length() == 0) {
            file.delete();
            return -1011;
        }
        // The cast applies to the millisecond difference and the division then truncates: 2500 ms
        // gives 2, and anything under 1000 ms gives 0.
        return (int) (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public MediaRecorder getRecorder() {
        return recorder;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
