/*
 * Splits an activity result into success, with request code and data, or failure, which also
 * carries the result code.
 */
package cn.DorteMex.bridge.container.lifecycle;

import android.content.Intent;

public interface ActivityResultCallback {
    void onSuccess(int requestCode, Intent data);

    void onFailure(int resultCode, int requestCode, Intent data);
}
