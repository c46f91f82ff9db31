/*
 * Reports the outcome of a permission request as success or failure, keyed by request code.
 */
package cn.DorteMex.bridge.container.lifecycle;

public interface PermissionResultCallback {
    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
