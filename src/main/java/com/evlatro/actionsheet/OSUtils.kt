/*
 * Tells whether the ROM is of one vendor type by reading the system property
 * "ro.build.version.emui" through reflection on android.os.SystemProperties. Any reflection
 * failure gives the empty default, so the answer is then "not present".
 */
package com.evlatro.actionsheet

import android.text.TextUtils

/**
 * 系统 ROM 判断（读系统属性）
 */
object OSUtils {

    private const val KEY_EMUI_VERSION_NAME = "ro.build.version.emui"

    @JvmStatic
    fun isEMUI(): Boolean = !TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION_NAME, ""))

    /**
     * EMUI 3.0 / 3.1
     */
    @JvmStatic
    fun isEMUI3_x(): Boolean {
        val version = getEMUIVersion()
        // The match is by substring, so "EmotionUI_3.1.2" counts as 3.x. An empty version matches
        // none of the three.
        return version.contains("EmotionUI_3.0") || version.contains("EmotionUI 3") || version.contains("EmotionUI_3.1")
    }

    @JvmStatic
    fun getEMUIVersion(): String = if (isEMUI()) getSystemProperty(KEY_EMUI_VERSION_NAME, "") else ""

    private fun getSystemProperty(key: String, defaultValue: String): String {
        return try {
            val clz = Class.forName("android.os.SystemProperties")
            val get = clz.getMethod("get", String::class.java, String::class.java)
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            get.invoke(clz, key, defaultValue) as String
        } catch (e: Exception) {
            defaultValue
        }
    }
}
