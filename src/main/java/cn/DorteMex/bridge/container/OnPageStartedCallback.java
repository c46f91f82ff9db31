/*
 * Callback interface with one no-argument method, called when a page starts loading.
 */
package cn.DorteMex.bridge.container;

public interface OnPageStartedCallback {
    void onPageStarted();
}
