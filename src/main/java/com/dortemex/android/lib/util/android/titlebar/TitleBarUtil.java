/*
 * Configures the status bar area of an Activity around a caller-supplied titlebar view, which
 * serves as a full-width spacer exactly as tall as the status bar. The two color methods choose a
 * path from the translucency flag, the API level and the ROM reported by QMUIDeviceHelper. Each
 * path either hides the spacer or calls setColor or setColorCapture, which size it, turn on
 * FLAG_TRANSLUCENT_STATUS through setTranslucentStatus and then tint the bar. The immersive and
 * drawable methods instead, on API 21 and above, lay content out beneath a transparent status bar.
 * Icon color is chosen through setStatusBarTextColor or QMUIStatusBarHelper.
 */
package com.dortemex.android.lib.util.android.titlebar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIDeviceHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.dortemex.android.lib.util.R;
import com.dortemex.android.lib.util.ScreenUtils;

public class TitleBarUtil {

    /**
     * 设置merge布局的titlebar的颜色
     *
     * @param color    选择的颜色
     */
    public static void setTitleBarColorForCaptureActivity(Activity activity, View titlebar, int color,
        boolean isTransLucent) {
        // Every branch runs inside this try, so any exception, such as a titlebar with no layout
        // params, is printed and the remaining setup is skipped without reaching the caller.
        try {
            if (isTransLucent) {
                // On API 23 and above, or on a ROM that QMUIDeviceHelper detects, the requested
                // color is kept and the bar is switched to light mode, meaning dark icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || QMUIDeviceHelper.isFlyme() || QMUIDeviceHelper.isMIUI()) {
                    setColorCapture(activity, titlebar, color);
                    QMUIStatusBarHelper.setStatusBarLightMode(activity);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On API 19 to 22 the requested color is ignored and the fixed
                    // lib_util_color_cc resource is used instead, and no light mode is requested.
                    setColorCapture(activity, titlebar, R.color.lib_util_color_cc);
                } else {
                    if (titlebar != null) {
                        titlebar.setVisibility(View.GONE);
                    }
                }
            } else {
                // Without translucency only API 19 exactly gets the color; every other level,
                // higher ones included, hides the spacer.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    setColorCapture(activity, titlebar, color);
                } else {
                    if (titlebar != null) {
                        titlebar.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes and shows the spacer, makes the status bar translucent, then tints it through
     * SystemBarTintManager. Because the value goes to setStatusBarTintResource, it is treated as a
     * color resource id.
     */
    private static void setColorCapture(Activity activity, View titlebar, int color) {
        if (titlebar != null) {
            // getLayoutParams returns null for a view that has none, and the resulting exception
            // is caught by the public caller.
            ViewGroup.LayoutParams layoutParams = titlebar.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils.getStatusHeight(activity);
            titlebar.setLayoutParams(layoutParams);
            titlebar.setVisibility(View.VISIBLE);
        }
        // This still runs when titlebar is null, so the status bar turns translucent even with no
        // spacer to fill.
        setTranslucentStatus(activity, true);
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(color);
    }

    /**
     * 设置merge布局的titlebar的颜色
     *
     * @param color    选择的颜色
     */
    public static void setTitleBarColor(Activity activity, View titlebar, int color, boolean isTransLucent) {
        try {
            if (isTransLucent) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || QMUIDeviceHelper.isFlyme() || QMUIDeviceHelper.isMIUI()) {
                    setColor(activity, titlebar, color);
                    if (titlebar != null) {
                        // The status bar receives color through setColor, but the spacer view's
                        // own background is then overwritten with lib_util_color_white.
                        titlebar.setBackgroundColor(ContextCompat.getColor(activity, R.color.lib_util_color_white));
                    }
                    QMUIStatusBarHelper.setStatusBarLightMode(activity);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setColor(activity, titlebar, R.color.lib_util_color_cc);
                } else {
                    if (titlebar != null) {
                        titlebar.setVisibility(View.GONE);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setColor(activity, titlebar, color);
                } else {
                    if (titlebar != null) {
                        titlebar.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same spacer sizing as setColorCapture, but tints through
     * QMUIStatusBarHelper.translucent and accepts either a color resource id or a raw ARGB value.
     */
    private static void setColor(Activity activity, View titlebar, int color) {
        if (titlebar != null) {
            ViewGroup.LayoutParams layoutParams = titlebar.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils.getStatusHeight(activity);
            titlebar.setLayoutParams(layoutParams);
            titlebar.setVisibility(View.VISIBLE);

        }
        setTranslucentStatus(activity, true);
        try {
            // A resource id resolves to its color here. A raw value such as 0xFFFFFFFF fails the
            // lookup with NotFoundException and is passed through unchanged in the catch block.
            QMUIStatusBarHelper.translucent(activity, activity.getResources().getColor(color));
        } catch (Resources.NotFoundException e) {
            // 传入的不是颜色资源id时，按颜色值处理
            QMUIStatusBarHelper.translucent(activity, color);
        }

    }

    /**
     * Reads the window attributes, sets the FLAG_TRANSLUCENT_STATUS bit with OR or clears it with
     * AND-NOT, and writes the attributes back so the window applies the change. Every caller in
     * this class passes true.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        try {
            Window win = activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置titlebar的背景drawable
     *
     * @param drawableId
     */
    public static void setTitleBarDrawableBg(Activity activity, View titlebar, int drawableId) {
        // Defaults to dark status bar text.
        setTitleBarDrawableBg(activity, titlebar, drawableId, true);
    }

    /**
     * 设置titlebar的背景drawable
     *
     * @param drawableId
     */
    public static void setTitleBarDrawableBg(Activity activity, View titlebar, int drawableId, boolean isDarkText) {
        // On API 21 and above, LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw behind the
        // now-transparent status bar, and the drawable on the spacer shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            // titlebar must be non-null here, because it is used without a check and outside any
            // try.
            titlebar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = titlebar.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils.getStatusHeight(activity);
            titlebar.setLayoutParams(layoutParams);
            titlebar.setBackgroundResource(drawableId);
            setStatusBarTextColor(activity, isDarkText);
        } else {
            titlebar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置沉浸式标题栏
     */
    public static void setImmersiveTitleBar(Activity activity, View titlebar) {
        // Matches the drawable variant but leaves the spacer background untouched and always
        // requests dark text; below API 21 the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            titlebar.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = titlebar.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils.getStatusHeight(activity);
            titlebar.setLayoutParams(layoutParams);

            setStatusBarTextColor(activity, true);
        } else {
            titlebar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置沉浸式标题栏
     *
     * @param isDarkText
     */
    public static void setImmersiveTitleBar(Activity activity, View titlebar, boolean isDarkText) {
        // Same as the two-argument version, except that the caller chooses the text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            titlebar.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = titlebar.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils.getStatusHeight(activity);
            titlebar.setLayoutParams(layoutParams);
            setStatusBarTextColor(activity, isDarkText);
        } else {
            titlebar.setVisibility(View.GONE);
        }
    }

    /**
     * isDarkText true maps to QMUI light mode (dark text) and false to QMUI dark mode (light text).
     */
    public static void setStatusBarTextColor(Activity activity, boolean isDarkText) {
        if (isDarkText) {
            QMUIStatusBarHelper.setStatusBarLightMode(activity);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(activity);
        }
    }
}
