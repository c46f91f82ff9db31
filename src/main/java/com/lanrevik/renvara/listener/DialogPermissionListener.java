/*
 * Callback with no arguments, used when a permission dialog is cancelled.
 */
package com.lanrevik.renvara.listener;

public interface DialogPermissionListener {
    void cancel();
}
