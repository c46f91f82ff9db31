/*
 * Callback interface that receives a page URL together with an isOversea flag.
 */
package cn.DorteMex.bridge.container;

public interface PVCallback {
    void onPV(String url, boolean isOversea);
}
