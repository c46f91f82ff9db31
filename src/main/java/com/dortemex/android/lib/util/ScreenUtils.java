/*
 * Screen size, status bar height and a screenshot of an Activity window.
 */
package com.dortemex.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier gives 0 when no such framework dimen exists, and the height is then 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 当前屏幕截图，不包含状态栏
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = getScreenWidth(activity);
        int height = getScreenHeight(activity);
        // The decor view is drawn into a bitmap of its own size. Each side is at least 1 pixel,
        // since createBitmap rejects zero, so a view not yet laid out still yields a bitmap.
        Bitmap full = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(full));
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The top edge of the visible frame is taken as the status bar height.
        int statusBarHeight = frame.top;
        int w = Math.min(width, full.getWidth());
        // The crop height is the smaller of screen and bitmap height, minus that top: screen 2000,
        // bitmap 2100 and top 80 give 1920.
        int h = Math.min(height - statusBarHeight, full.getHeight() - statusBarHeight);
        // When no room is left below the status bar, the uncropped image is returned.
        if (h <= 0) {
            return full;
        }
        return Bitmap.createBitmap(full, 0, statusBarHeight, w, h);
    }
}
