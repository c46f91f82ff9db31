/*
 * Works out the pixel height of the system navigation bar for an Activity, returning 0 whenever
 * the bar is judged absent. getNavigationBarHeight first asks hasNavBar, which checks vendor
 * settings that hide the bar (the MIUI key, then the EMUI keys depending on OSUtils) and then
 * compares the real screen size with the usable display size. Only when a bar is found does it
 * read the framework "navigation_bar_height" dimension through getInternalDimensionSize, which
 * reconciles the app's and the system's densities.
 */
package com.evlatro.actionsheet

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Display

class ScreenUtils {
    companion object{

        // 小米手机隐藏导航栏的设置项
        const val IMMERSION_MIUI_NAVIGATION_BAR_HIDE_SHOW = "force_fsg_nav_bar"
        // 华为手机隐藏导航栏的设置项
        const val IMMERSION_EMUI_NAVIGATION_BAR_HIDE_SHOW = "navigationbar_is_min"

        // 获得导航栏的高
        fun getNavigationBarHeight(context: Context): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The cast needs an Activity; any other Context throws ClassCastException here.
                if (hasNavBar(context as Activity)) {
                    return getInternalDimensionSize(context, "navigation_bar_height")
                }
            }
            return 0
        }

        // 判断是否有导航栏
        private fun hasNavBar(activity: Activity): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // getInt defaults to 0, so a missing setting counts as "bar shown"; any nonzero
                // value means the user hid it.
                if (Settings.Global.getInt(activity.getContentResolver(), IMMERSION_MIUI_NAVIGATION_BAR_HIDE_SHOW, 0) != 0) {
                    return false
                }
                // EMUI builds not on 3.x and running Lollipop or later keep the key in
                // Settings.Global; other EMUI builds keep it in Settings.System.
                if (OSUtils.isEMUI() && !OSUtils.isEMUI3_x() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Settings.Global.getInt(activity.getContentResolver(), IMMERSION_EMUI_NAVIGATION_BAR_HIDE_SHOW, 0) != 0) {
                        return false
                    }
                } else if (OSUtils.isEMUI() && Settings.System.getInt(activity.getContentResolver(), IMMERSION_EMUI_NAVIGATION_BAR_HIDE_SHOW, 0) != 0) {
                    return false
                }
            }
            val d: Display = activity.getWindowManager().getDefaultDisplay()
            val realDisplayMetrics = DisplayMetrics()
            // Below JELLY_BEAN_MR1 realDisplayMetrics keeps its zero sizes, so the comparison at
            // the end is false and no bar is reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                d.getRealMetrics(realDisplayMetrics)
            }
            val realHeight = realDisplayMetrics.heightPixels
            val realWidth = realDisplayMetrics.widthPixels
            val displayMetrics = DisplayMetrics()
            d.getMetrics(displayMetrics)
            val displayHeight = displayMetrics.heightPixels
            val displayWidth = displayMetrics.widthPixels
            // For example, real 1080x2340 against usable 1080x2210 gives a height difference of
            // 130, so a bar is assumed; a difference in either dimension is enough.
            return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
        }

        private fun getInternalDimensionSize(context: Context, key: String): Int {
            try {
                val resourceId = Resources.getSystem().getIdentifier(key, "dimen", "android")
                // getIdentifier returns 0 when the framework has no such dimen, which falls
                // through to return 0.
                if (resourceId > 0) {
                    val result = context.getResources().getDimensionPixelSize(resourceId)
                    val sizeOne = Resources.getSystem().getDimensionPixelSize(resourceId)
                    // If the system resources give at least the app's value, the system value
                    // wins.
                    if (sizeOne >= result) {
                        return sizeOne
                    }
                    val densityOne = context.getResources().getDisplayMetrics().density
                    val densityTwo = Resources.getSystem().getDisplayMetrics().density
                    // Otherwise the app value is rescaled from app density to system density and
                    // rounded half up, e.g. 144 px at 3.0 with a system density of 2.75 gives
                    // 132.0, which stays 132.
                    val f = result * densityTwo / densityOne
                    return (f + 0.5f).toInt()
                }
            } catch (e: Resources.NotFoundException) {
                return 0
            }

            return 0
        }
    }

}
