/*
 * Adapts a VideoTask to Runnable. Running it passes the wrapped task to the static
 * VideoTask.execute, and wrap is the only way to create one.
 */
package com.tencent.rtmp.video.task;

final class DelegatingRunnable implements Runnable
{
	private final VideoTask target;

	private DelegatingRunnable(VideoTask target) {
		this.target = target;
	}

	public static Runnable wrap(VideoTask target) {
		return new DelegatingRunnable(target);
	}

	@Override
	public final void run() {
		VideoTask.execute(this.target);
	}
}
