// Stand-in for the video SDK's VideoTask (com.tencent.rtmp, not served): a unit of work; execute runs it on the calling thread.
package com.tencent.rtmp.video.task;

public abstract class VideoTask {

    protected abstract void run();

    static void execute(VideoTask task) {
        task.run();
    }
}
