/*
 * Callback interface with one no-argument method, called when a page finishes.
 */
package cn.DorteMex.bridge.container;

public interface PageFinishCallback {
    void onPageFinish();
}
