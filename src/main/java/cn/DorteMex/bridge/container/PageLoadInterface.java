/*
 * Declares three page-load stage hooks, each taking one long time value.
 */
package cn.DorteMex.bridge.container;

/**
 * 页面加载阶段：创建、加载完成、加载取消（参数为 SystemClock.uptimeMillis 时间点）
 */
public interface PageLoadInterface {
    void pageCreated(long nanoTime);

    void pageLoadCompleted(long nanoTime);

    void pageLoadCanceled(long nanoTime);
}
