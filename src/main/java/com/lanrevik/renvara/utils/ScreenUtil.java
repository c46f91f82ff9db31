/*
 * Static helpers that measure the display and show PopupWindows anchored to a view or to the
 * window's right edge. The sort popup ties the other helpers together: on API 24 and up it sizes
 * the popup to the space below its anchor. On MIUI, when a navigation bar exists and the
 * full-screen gesture setting is on, it also adds the navigation bar height. Two static fields
 * keep the status bar height and the largest screen size seen, and they are shared by every
 * caller.
 */
package com.lanrevik.renvara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.ProductListActivity;
import com.dortemex.android.lib.util.ScreenUtils;

import java.lang.reflect.Method;

public class ScreenUtil {

    /**
     * A value of 0 means not yet measured, so a lookup that returns 0 or less is retried on the
     * next call.
     */
    private static int statusBarHeight = 0;

    /**
     * Callers all receive this same instance, so a change one caller makes to it is seen by every
     * later caller.
     */
    private static final Point screenSize = new Point();


    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics dis = new DisplayMetrics();
        defaultDisplay.getMetrics(dis);

        return dis.heightPixels;
    }

    private static final int NAVIGATION_GESTURE_OFF = 0;

    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";

    public static boolean vivoNavigationGestureEnabled(Context context) {
        // When the setting is absent the default 0 is returned, which reads as gestures off.
        int val = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF);
        return val != NAVIGATION_GESTURE_OFF;
    }

    public static Point getScreenSize(Activity context) {

        // With no activity the cached size is returned, which stays (0,0) until a measurement
        // succeeds.
        if (context == null) {
            return screenSize;
        }
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = manager.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(displayMetrics);
                int x = displayMetrics.widthPixels;
                int y = displayMetrics.heightPixels;
                // A zero reading is ignored. Both coordinates are replaced when either one grows:
                // stored 1080x2340 and then a reading of 2340x1080 gives 2340x1080, and a later
                // 1080x2340 replaces it again because y is larger.
                if (x * y > 0 && (x > screenSize.x || y > screenSize.y)) {
                    screenSize.set(x, y);
                }
            }
        }
        return screenSize;
    }

    public static int getStatusBarHeight(Context context) {
        // Only the first positive result is kept, so later calls skip the library lookup.
        if (ScreenUtil.statusBarHeight <= 0) {
            ScreenUtil.statusBarHeight = ScreenUtils.getStatusHeight(context);
        }
        return ScreenUtil.statusBarHeight;
    }

    public static void showRightPopup(Activity activity, PopupWindow popupWindow, View popview) {
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }

        popupWindow.setTouchable(true);

        // Multiplying before dividing keeps integer precision, so a width of 1080 gives 864.
        popupWindow.setWidth(getScreenWidth(activity) * 4 / 5);

        popupWindow.setAnimationStyle(R.style.popupRightStyle);
        popupWindow.setFocusable(true);

        // Gravity.RIGHT on the decor view pins the popup to the window's right edge at full offset
        // 0.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
        popupWindow.update();

    }

    public static void showSortPopup(PopupWindow popupWindow, View popview, ProductListActivity.OnPopupShowListener onPopupShowListener) {
        // A null listener means nothing is shown at all, not just that no callback runs.
        if (onPopupShowListener == null)
            return;
        showSortPopup(popupWindow, popview);
        // The callback runs even when the inner call returned early because the popup was null or
        // already showing.
        onPopupShowListener.onPopupShow();
    }

    public static void showAttrsPopup(PopupWindow popupWindow, View popview, ProductListActivity.OnPopupShowListener onPopupShowListener) {
        if (onPopupShowListener == null)
            return;
        showAttrsPopup(popupWindow, popview);
        onPopupShowListener.onPopupShow();
    }

    public static void showAttrsPopup(PopupWindow popupWindow, View popview) {
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAsDropDown(popview);
        popupWindow.update();

    }

    public static void showSortPopup(PopupWindow popupWindow, View popview) {
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配 android 7.0
            Rect visibleFrame = new Rect();
            popview.getGlobalVisibleRect(visibleFrame);
            // The popup fills from the anchor's bottom to the display bottom: a display height of
            // 2340 with an anchor bottom of 600 gives 1740.
            int remainHeight = popview.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            // 适配 MIUI 虚拟导航栏
            if (isMiUi(popview.getResources()) && deviceHasNavigationBar() && miuiNavigationGestureEnabled(popview.getContext())) {
                // This adds 0 unless isNavigationBarShow finds that the real height differs from
                // the usable height.
                remainHeight += getNavigationBarHeight(popview.getContext());
            }
            popupWindow.setHeight(remainHeight);
            popupWindow.showAsDropDown(popview, 0, 0);
        } else {
            popupWindow.showAsDropDown(popview, 0, 0);
        }
    }

    public static boolean deviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        try {
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerService = windowManagerGlobalClass.getDeclaredMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            // The method is static, so it is invoked with a null target. Any failure along this
            // chain is logged and leaves the result false.
            Object windowManagerService = getWindowManagerService.invoke(null);
            Method hasNavigationBarMethod = windowManagerService.getClass().getDeclaredMethod("hasNavigationBar");
            hasNavigationBarMethod.setAccessible(true);
            hasNavigationBar = (Boolean) hasNavigationBarMethod.invoke(windowManagerService);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNavigationBar;
    }

    /**
     * 判断当前设备是不是手势导航
     */
    public static boolean miuiNavigationGestureEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Without a default, a missing setting throws SettingNotFoundException, which is
                // caught and yields false. Below API 17 the result is always false.
                return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar") != 0;
            }

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static int getNavigationBarHeight(Context context) {
        if (!isNavigationBarShow((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))) {
            return 0;
        }

        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(identifier);
    }

    private static boolean isMiUi(Resources resources) {
        // MIUI is recognised by the runtime class name of the Resources object.
        return resources.getClass().getName().equals("android.content.res.MiuiResources");
    }

    public static boolean isNavigationBarShow(WindowManager manager) {
        boolean result = false;
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(realSize);
            // A real height of 2340 and a usable height of 2214 means the bar takes space, so the
            // result is true. Below API 17 realSize is never read and the result stays false.
            result = realSize.y != size.y;
        }

        return result;
    }

}
