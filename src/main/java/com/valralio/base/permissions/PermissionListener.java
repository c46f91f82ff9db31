package com.valralio.base.permissions;

import java.util.List;

/**
 * Callback for a permission request result; onDenied receives the list of refused permissions.
 */
public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
