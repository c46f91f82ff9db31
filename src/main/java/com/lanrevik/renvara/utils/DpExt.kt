package com.lanrevik.renvara.utils

/**
 * This many dp in px, for sizes and corner radii set in code.
 */
fun Int.getDp(): Int = MassageUtils.dip2px(this.toFloat())

/** The same, called with the dp as argument (named apart on the JVM from the extension). */
@JvmName("getDpOf")
fun getDp(dp: Int): Int = dp.getDp()
