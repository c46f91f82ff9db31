/*
 * Reports whether a window's display has a cutout, through one shared instance.
 */
package com.dortemex.mpos.utils.notchtools;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * 刘海屏工具: whether the window's display has a cutout (notch).
 */
public class NotchTools {

    private static final NotchTools INSTANCE = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return INSTANCE;
    }

    public boolean isNotchScreen(Window window) {
        // DisplayCutout exists from API 28 (P), so older devices and a null window report no
        // cutout.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decor = window.getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        // Root insets stay null until the decor view is attached to a window, so calling this too
        // early gives false.
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // A cutout object with no bounding rectangles also counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
