/*
 * Contract for a video recorder: start recording from an Activity, then report success or failure.
 */
package com.dortemex.android.platform.video.recorder;

import android.app.Activity;

public interface IVideoRecorder {

    /**
     * 录制成功
     */
    void recorderSuccess();

    /**
     * 录制失败
     */
    void recorderFail();

    /**
     * 开始录制视频
     */
    void startRecord(Activity activity);
}
