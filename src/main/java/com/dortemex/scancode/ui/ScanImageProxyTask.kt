/*
 * Runs one scan of a camera frame and routes the outcome back into ScanCodeActivity. process()
 * hands the ImageProxy and the activity's config to the activity's business scanner. It copies the
 * timing and image-quality figures from the result into activity fields, then calls the activity
 * handler for success, failure or cancellation. A success also closes the performance session
 * before branching into multi-code or single-code handling. The task closes the frame once
 * processing ends, whatever the outcome.
 */
package com.dortemex.scancode.ui

import androidx.camera.core.ImageProxy
import com.dortemex.scancode.logger.ScanCodeLogger

/**
 * ImageProxy扫码处理任务
 */
class ScanImageProxyTask(
    private val activity: ScanCodeActivity,
    private val imageProxy: ImageProxy
) {

    /**
     * 处理扫码任务
     */
    suspend fun process() {
        // Exceptions from scanning or from the handlers are only logged, and no failure callback
        // is made for them.
        try {
            // 调用ImageProxy扫码方法
            val result = activity.business.scanImage(imageProxy, activity.config)

            // 处理扫码结果
            when (result) {
                is com.dortemex.scancode.model.ScanResult.Success -> {
                    ScanCodeLogger.getInstance().debug("ScanCodeActivity", "扫描成功: enableMultiCode=${activity.config.enableMultiCode}, detectedCodes.size=${result.detectedCodes.size}, isMultiCode=${result.isMultiCode}")

                    // 添加性能监控埋点 - 记录图像处理和算法处理时间
                    activity.lastScanImageProcessTime = result.imageProcessTime
                    activity.lastScanAlgorithmProcessTime = result.algorithmProcessTime

                    // 添加图像质量指标埋点
                    activity.imageQualityBefore = result.imageQualityBefore
                    activity.imageQualityAfter = result.imageQualityAfter

                    // 结束性能监控会话
                    activity.endPerformanceSession("success", result)

                    // 处理多码结果
                    if (activity.config.enableMultiCode && result.detectedCodes.isNotEmpty() && result.detectedCodes.size > 1) {
                        // Multi-code handling needs enableMultiCode and more than one code. Two
                        // detected codes take this path, while a single code goes to single-code
                        // handling even when enableMultiCode is on.
                        handleMultiCodeSuccess(result)
                    } else {
                        handleSingleCodeSuccess(result)
                    }
                }
                is com.dortemex.scancode.model.ScanResult.Failure -> {
                    // 添加性能监控埋点
                    activity.lastScanImageProcessTime = result.imageProcessTime
                    activity.lastScanAlgorithmProcessTime = result.algorithmProcessTime
                    activity.imageQualityBefore = result.imageQualityBefore
                    activity.imageQualityAfter = result.imageQualityAfter

                    activity.handleScanFailure(result)
                }
                is com.dortemex.scancode.model.ScanResult.Cancelled -> {
                    // Cancellation skips the metric fields and the performance session, and the
                    // activity is not finished here.
                    activity.callback.onCancelled()
                }
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanCodeActivity","扫码处理异常: ${e.message}")
        } finally {
            // 在处理完成后关闭ImageProxy
            try {
                // This runs on every path, including a caught exception, so the frame is always
                // released; a failing close is only logged, not rethrown.
                imageProxy.close()
            } catch (closeException: Exception) {
                ScanCodeLogger.getInstance().error("ScanCodeActivity","关闭ImageProxy失败: ${closeException.message}")
            }
        }
    }

    /**
     * 处理多码扫描成功
     */
    private fun handleMultiCodeSuccess(result: com.dortemex.scancode.model.ScanResult.Success) {
        if (activity.config.autoReturnMultiCode) {
            ScanCodeLogger.getInstance().info("ScanCodeActivity","自动返回多码结果，设置scanCompleted=true")

            // 设置扫描完成标志，防止重复处理
            activity.scanCompleted = true

            // 记录自动返回的日志
            ScanCodeLogger.getInstance().debug("ScanCodeActivity","自动返回多码中的第一个结果")

            // 构建所有码列表
            val allCodes = result.detectedCodes.map { it.code }

            // scanCompleted is already true when the callback runs. The callback gets the primary
            // code and its type plus every code in detectedCodes order, and then the activity
            // finishes.
            activity.callback.onSuccess(result.code, result.codeType.name, allCodes)
            activity.finish()
        } else {
            ScanCodeLogger.getInstance().debug("ScanCodeActivity","进入多码检测处理")
            // Without auto-return, the whole list goes to the activity for its own multi-code
            // handling, and the activity stays open here.
            activity.handleMultiCodeDetection(result.detectedCodes)
        }
    }

    /**
     * 处理单码扫描成功
     */
    private fun handleSingleCodeSuccess(result: com.dortemex.scancode.model.ScanResult.Success) {
        ScanCodeLogger.getInstance().debug("ScanCodeActivity","进入单码检测处理")
        activity.handleSingleCodeDetection(result)
    }
}
