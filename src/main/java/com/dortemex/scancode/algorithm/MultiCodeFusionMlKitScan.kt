/*
 * Runs ML Kit on a bitmap and turns any exception into failure 1014 instead of letting it
 * propagate.
 */
package com.dortemex.scancode.algorithm

import android.graphics.Bitmap

import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanResult

/**
 * ML Kit 扫描 Bitmap
 */
internal suspend fun AlgorithmEngine.scanBitmapWithMlKit(
    bitmap: Bitmap,
    config: ScanCodeConfig,
    startTime: Long
): ScanResult {
    return try {
        mlKitScanner.scanBitmap(bitmap, config)
    } catch (e: Exception) {
        ScanCodeLogger.Companion.getInstance().error("AlgorithmEngine", "ML Kit扫描失败: ${e.message}")
        // The elapsed time is measured from the startTime supplied by the caller, so it spans
        // whatever work the caller did before this call.
        ScanResult.Failure(1014, "ML Kit扫描失败: ${e.message}", System.currentTimeMillis() - startTime)
    }
}
