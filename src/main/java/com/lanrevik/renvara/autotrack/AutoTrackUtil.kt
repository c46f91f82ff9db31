/*
 * Sends analytics events through the Sensors Data SDK's shared instance, either with no
 * properties, with properties the caller builds, or with properties assembled here. The MVP-event
 * overloads start from a common set of properties: the logged-in user's fields when a user exists,
 * plus the current time. They then add the previous page name and, in one overload, a duration.
 * The methods that build properties catch JSON errors and print the stack trace instead of
 * rethrowing.
 */
package com.lanrevik.renvara.autotrack

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.lanrevik.renvara.LesvinAppApplication
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

object AutoTrackUtil {

    /**
     * The caller owns and fills params. Nothing is caught here, so any exception from the SDK
     * reaches the caller.
     */
    fun track_click(eventName: String, params: JSONObject) {
        SensorsDataAPI.sharedInstance().track(eventName, params)
    }

    /**
     * Any argument may be null. Android's JSONObject.put drops the key for a null value, so the
     * event then arrives without that property.
     */
    fun trackBridgeEvent(pageUrl: String?, jsFunName: String?, jsFunParams: String?) {
        try {
            val properties = JSONObject()
            properties.put("pageUrl", pageUrl)
            properties.put("jsFunName", jsFunName)
            properties.put("jsFunParams", jsFunParams)
            SensorsDataAPI.sharedInstance().track("bridgeEvent", properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackClick(eventName: String) {
        SensorsDataAPI.sharedInstance().track(eventName)
    }

    fun trackMVPEvent(eventName: String, lastPageName: String) {
        try {
            val properties: JSONObject = getMVPEventCommonParams()
            properties.put("lastPageName", lastPageName)
            SensorsDataAPI.sharedInstance().track(eventName, properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * This is the same as the two-argument overload, with durationTime added. The value is passed
     * through unconverted.
     */
    fun trackMVPEvent(eventName: String, lastPageName: String, duration: Long) {
        try {
            val properties: JSONObject = getMVPEventCommonParams()
            properties.put("lastPageName", lastPageName)
            properties.put("durationTime", duration)
            SensorsDataAPI.sharedInstance().track(eventName, properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 通用属性
     */
    private fun getMVPEventCommonParams(): JSONObject {
        val properties = JSONObject()
        // User fields are added only when getUsers() returns non-null. With no user, the event
        // carries browseTime and lastPageName only.
        if (LesvinAppApplication.getUsers() != null) {
            properties.put("loginId", LesvinAppApplication.getUsers().getUID())
            properties.put("loginShopId", LesvinAppApplication.getUsers().getShopNo())
            properties.put("loginShopName", LesvinAppApplication.getUsers().getShopName())
        }
        // A new formatter is made on each call and uses the device's default time zone, giving
        // text shaped like year-month-day hour:minute:second.
        properties.put("browseTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        return properties
    }

    /**
     * 报错上报
     * crash/errorMessage
     */
    fun trackAndroidError(type: String, message: String) {
        // This sends an event named Android_Error through track_click, carrying the error type and
        // message.
        val properties = JSONObject()
        try {
            properties.put("type", type)
            properties.put("message", message)
            track_click("Android_Error", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
