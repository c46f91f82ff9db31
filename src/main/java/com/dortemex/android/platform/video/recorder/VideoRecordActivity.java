/*
 * goVideoRecorder starts this screen for a result, passing the configuration as a Parcelable
 * extra. onCreate falls back to a default-built configuration and starts recording at once.
 * startRecord and stopRecord share the recorder and path fields, and recorder is null whenever
 * nothing is recording. That lets stopRecord run from both the max-duration listener and onPause
 * without acting twice.
 */
package com.dortemex.android.platform.video.recorder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;

import java.io.File;

/**
 * Records one video with the camera and microphone under the settings of a VideoConfigV2 and hands
 * the file back to the caller (RESULT_OK, path under EXTRA_PATH); recording stops at the maximum
 * time or when the user leaves the screen. A recorder that cannot start gives RESULT_CANCELED.
 */
public class VideoRecordActivity extends Activity implements IVideoRecorder {
    public static final String EXTRA_CONFIG = "video_config";
    public static final String EXTRA_PATH = "video_path";

    private VideoConfigV2 config;
    private MediaRecorder recorder;
    private String path;

    public static void goVideoRecorder(Activity activity, int requestCode, VideoConfigV2 config) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getIntent().getParcelableExtra(EXTRA_CONFIG);
        if (config == null) {
            config = new VideoConfigV2.Builder().build();
        }
        startRecord(this);
    }

    @Override
    public void startRecord(Activity activity) {
        // A null folder in the configuration falls back to the app's cache directory.
        String folder = config.getFilePathFolder() != null ? config.getFilePathFolder() : activity.getCacheDir().getPath();
        File dir = new File(folder);
        // The current time in milliseconds gives each recording a new file name.
        path = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
        recorder = new MediaRecorder();
        try {
            // An existing directory passes; otherwise mkdirs must succeed, and its failure goes
            // through the same catch as a recorder error.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
            // MediaRecorder needs its sources set before the output format, and the format before
            // size, rate, encoders and file; other orders throw IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoSize(config.getOutWidth(), config.getOutHeight());
            recorder.setVideoFrameRate(config.getFrameRate());
            recorder.setVideoEncodingBitRate(config.getBitRate());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Seconds become milliseconds, so a limit of 15 gives 15000.
            recorder.setMaxDuration(config.getRecordMaxTime() * 1000);
            recorder.setOutputFile(path);
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecord();
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Released and nulled so that the later onPause call to stopRecord returns at once.
            recorder.release();
            recorder = null;
            recorderFail();
        }
    }

    private void stopRecord() {
        if (recorder == null) {
            return;
        }
        boolean recorded = true;
        try {
            // stop throws a RuntimeException when no valid data was captured, for example when
            // stopped right after start, and that case reports failure.
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        recorder.release();
        // Cleared before the result is set, so a second stop arriving from onPause after finish
        // does nothing.
        recorder = null;
        if (recorded) {
            recorderSuccess();
        } else {
            recorderFail();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecord();
    }

    @Override
    public void recorderSuccess() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, path));
        finish();
    }

    @Override
    public void recorderFail() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
