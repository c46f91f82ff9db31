/*
 * Supplies a do-nothing callback wherever a Bitmap handler is required.
 */
package com.dortemex.scancode.ui

import android.graphics.Bitmap

/**
 * 空Bitmap回调处理器
 */
object EmptyBitmapHandler : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        // 空实现
    }
}
