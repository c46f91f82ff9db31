/*
 * Checks the video recorder's round trip under Robolectric. A plain activity starts the recorder
 * through goVideoRecorder with a config that names an output folder. The started intent is then
 * replayed into a real VideoRecordActivity. Pausing that activity is expected to finish it with
 * RESULT_OK and a path inside the folder.
 */
package com.dortemex.android.platform.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    @Test
    public void aRecordingStartedFromTheChatComesBackAsAFileInTheChosenFolder() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        File folder = new File(chat.getCacheDir(), "video");
        // Request code 4 must come back unchanged on the started intent. Of the config values,
        // only the folder is asserted; the time, bit rate and frame rate are not checked.
        VideoRecordActivity.goVideoRecorder(chat, 4, new VideoConfigV2.Builder()
                .setRecordMaxTime(15).setBitRate(1024 * 1024).setFrameRate(15)
                .setFilePathFolder(folder.getPath()).build());
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(4, started.requestCode);

        ActivityController<VideoRecordActivity> recorder = Robolectric.buildActivity(VideoRecordActivity.class, started.intent).setup();
        // Pause is the only lifecycle step after setup, so the test expects it alone to end the
        // recording, set the result and finish the activity.
        recorder.pause();

        ShadowActivity shadow = shadowOf(recorder.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra(VideoRecordActivity.EXTRA_PATH);
        // The path is also the assertion message, so a failure shows it. The separator in the
        // prefix stops a sibling folder such as videoX from matching.
        assertTrue(path, path.startsWith(folder.getPath() + File.separator) && path.endsWith(".mp4"));
        assertTrue(recorder.get().isFinishing());
    }
}
