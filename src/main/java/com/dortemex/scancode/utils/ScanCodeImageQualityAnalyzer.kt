/*
 * Scores a bitmap's brightness, contrast and sharpness from its gray values. Brightness comes from
 * the mean gray value, contrast from its standard deviation, and sharpness from the average
 * Laplacian edge strength. Each score is scaled to the range 1 to 10 and clamped.
 */
package com.dortemex.scancode.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.dortemex.scancode.model.ScanCodeImageQuality
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * 图像质量评估（亮度、对比度、清晰度，各1-10分）
 */
object ScanCodeImageQualityAnalyzer {

    fun evaluateImageQuality(bitmap: Bitmap): ScanCodeImageQuality {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // Gray is the plain average of red, green and blue; alpha is ignored.
        val gray = IntArray(pixels.size) { (Color.red(pixels[it]) + Color.green(pixels[it]) + Color.blue(pixels[it])) / 3 }

        var sum = 0.0
        for (g in gray) sum += g
        val mean = if (gray.isEmpty()) 0.0 else sum / gray.size
        var variance = 0.0
        for (g in gray) variance += (g - mean) * (g - mean)
        val std = if (gray.isEmpty()) 0.0 else sqrt(variance / gray.size)

        var edgeSum = 0.0
        for (y in 1 until height - 1) {
            for (x in 1 until width - 1) {
                val i = y * width + x
                // Four-neighbour Laplacian over interior pixels only; images under 3 pixels wide
                // or high add nothing.
                edgeSum += abs(4 * gray[i] - gray[i - 1] - gray[i + 1] - gray[i - width] - gray[i + width])
            }
        }
        // Divided by all pixels, border included; an empty bitmap gives zeros and so scores of 1.
        val edgeDensity = if (gray.isEmpty()) 0.0 else edgeSum / gray.size

        // Scores truncate; e.g. mean 128 gives 1+4.52=5, std 64 gives 5, and edge density 10 or
        // more gives 10.
        return ScanCodeImageQuality(
            brightnessScore = (1 + mean / 255.0 * 9).toInt().coerceIn(1, 10),
            contrastScore = (1 + std / 128.0 * 9).toInt().coerceIn(1, 10),
            sharpnessScore = (1 + edgeDensity / 10.0 * 9).toInt().coerceIn(1, 10)
        )
    }
}
