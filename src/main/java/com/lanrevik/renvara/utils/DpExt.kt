package com.lanrevik.renvara.utils

/**
 * This many dp in px, for sizes and corner radii set in code.
 */
fun Int.getDp(): Int = MassageUtils.dip2px(this.toFloat())
