/*
 * Callback interface that receives the page's new title as a plain string.
 */
package cn.DorteMex.bridge.container;

public interface OnTitleChangesCallback {
    void onTitleChange(String title);
}
