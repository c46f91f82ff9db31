// Stands in for the platform's camera video recorder screen (a device): it opens, records nothing and returns "cancelled".
package com.dortemex.android.platform.video.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoRecordActivity extends Activity {
    public static final String EXTRA_CONFIG = "video_config";

    public static void goVideoRecorder(Activity activity, int requestCode, VideoConfigV2 config) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
