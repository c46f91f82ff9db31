/*
 * Sets the Activity's status bar to one of five colors from app resources, chosen by a
 * StatusStrategry value and applied through StatusBarUtil. WHITE, GRAY and GRAY_F6 also switch on
 * light mode, while RED and PRICE do not.
 */
package com.lanrevik.renvara.manager

import android.app.Activity
import com.jaeger.library.StatusBarUtil
import com.lanrevik.renvara.R

fun SetStatusStrategry(strategry: StatusStrategry, context: Activity) {
    // Each of the five StatusStrategry values has its own branch here.
    when (strategry) {
        StatusStrategry.WHITE -> {
            StatusBarUtil.setColor(context, context.resources.getColor(R.color.white_text_color), 0)
            // Light mode gives dark status-bar icons, which show up against this pale color.
            StatusBarUtil.setLightMode(context)
        }
        StatusStrategry.RED -> {
            StatusBarUtil.setColor(context, context.resources.getColor(R.color.h5_page_status_bar_red), 0)
        }
        StatusStrategry.PRICE -> {
            StatusBarUtil.setColor(context, context.resources.getColor(R.color.price_carpart), 0)
        }
        StatusStrategry.GRAY -> {
            StatusBarUtil.setColor(context, context.resources.getColor(R.color.gray_f7), 0)
            StatusBarUtil.setLightMode(context)
        }
        StatusStrategry.GRAY_F6 -> {
            StatusBarUtil.setColor(context, context.resources.getColor(R.color.gray_bg_f6), 0)
            StatusBarUtil.setLightMode(context)
        }
    }
}
