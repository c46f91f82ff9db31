/*
 * Converts a camera frame to a bitmap, saves it, preprocesses it with OpenCV and decodes it with
 * the engine chosen in the config. The timings and the quality before and after preprocessing are
 * then stamped onto the result, which passes through the result filter. Any failure, including an
 * exception anywhere in this chain, is returned as a ScanResult.Failure rather than thrown.
 */
package com.dortemex.scancode.algorithm

import androidx.camera.core.ImageProxy

import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanResult
import com.dortemex.scancode.utils.ImageUtils
import com.dortemex.scancode.utils.ScanCodeImageQualityAnalyzer

/**
 * 扫码图片
 */
internal suspend fun AlgorithmEngine.scanImageWork(
    imageProxy: ImageProxy,
    config: ScanCodeConfig
): ScanResult {
    // An exception from conversion, saving, preprocessing, scanning or filtering lands in the
    // catch below and becomes failure code 1014.
    return try {
        // 记录开始时间
        val startTime = System.currentTimeMillis()

        // 将ImageProxy转换为Bitmap
        val bitmap = ImageUtils.imageProxyToBitmap(imageProxy)

        // A failed conversion returns code 1011 at once, so saving, preprocessing, scanning and
        // the filter are all skipped.
        if (bitmap == null) {
            ScanCodeLogger.Companion.getInstance().error("AlgorithmEngine", "ImageProxy转Bitmap失败")
            ScanResult.Failure(1011, "图像转换失败")
        } else {
            // 保存原始图片
            saveScannedImage(bitmap, config)

            // 对输入图像进行预处理
            val preprocessStartTime = System.currentTimeMillis()

            // 评估原始图像质量
            val originalQuality = ScanCodeImageQualityAnalyzer.evaluateImageQuality(bitmap)

            // The scanners receive only the processed bitmap; the original is still measured so
            // the result can show what preprocessing changed.
            val processedBitmap = opencvImagePreprocessor.preprocessImageWithOpenCV(bitmap, config)

            // 评估处理后图像质量
            val processedQuality = ScanCodeImageQualityAnalyzer.evaluateImageQuality(processedBitmap)

            // This span starts before the first quality evaluation, so it covers both evaluations
            // as well as the OpenCV step.
            val preprocessTime = System.currentTimeMillis() - preprocessStartTime
            ScanCodeLogger.Companion.getInstance().debug("AlgorithmEngine", "图像预处理完成，耗时: ${preprocessTime}ms")

            // 记录算法处理开始时间
            val algorithmStartTime = System.currentTimeMillis()

            // Only HYBRID gets a start time, and it gets the overall startTime, not
            // algorithmStartTime.
            val result = when (config.algorithmEngine) {
                ScanCodeAlgorithm.ML_KIT -> mlKitScanner.scanBitmap(processedBitmap, config)
                ScanCodeAlgorithm.SCAN_KIT -> scanKitScanner.scanBitmap(processedBitmap, config)
                ScanCodeAlgorithm.HYBRID ->
                    scanWithHybridMode(processedBitmap, config, startTime)
            }

            val algorithmTime = System.currentTimeMillis() - algorithmStartTime
            ScanCodeLogger.Companion.getInstance().debug("AlgorithmEngine", "算法处理完成，耗时: ${algorithmTime}ms")

            // 计算总耗时并添加到结果中
            val totalTime = System.currentTimeMillis() - startTime
            // The total also covers bitmap conversion and image saving, so it can exceed
            // preprocessTime plus algorithmTime. Success and Failure results get these times and
            // qualities copied in, and any other result kind passes through unchanged.
            ScanCodeLogger.Companion.getInstance().debug("AlgorithmEngine", "总扫描完成，耗时: ${totalTime}ms")

            // 将性能信息和质量信息添加到结果中
            val resultWithPerformanceAndQuality = when (result) {
                is ScanResult.Success -> result.copy(
                    processingTime = totalTime,
                    imageProcessTime = preprocessTime,
                    algorithmProcessTime = algorithmTime,
                    imageQualityBefore = originalQuality,
                    imageQualityAfter = processedQuality
                )

                is ScanResult.Failure -> result.copy(
                    processingTime = totalTime,
                    imageProcessTime = preprocessTime,
                    algorithmProcessTime = algorithmTime,
                    imageQualityBefore = originalQuality,
                    imageQualityAfter = processedQuality
                )

                else -> result
            }

            // 应用过滤器
            filterScanResult(resultWithPerformanceAndQuality, config)
        }
    } catch (e: Exception) {
        ScanCodeLogger.Companion.getInstance().error("AlgorithmEngine", "扫描异常: ${e.message}")
        ScanResult.Failure(1014, "扫描失败: ${e.message}")
    }
}
