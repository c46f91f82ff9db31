/*
 * Wraps ML Kit barcode detection for camera frames and bitmaps and turns each detection into a
 * ScanResult. Both public scan methods switch to the IO dispatcher, rebuild the ML Kit client when
 * the configured code types change, and pass an InputImage to scanWithMLKit. That method bridges
 * ML Kit's task callbacks into a single suspended result and applies the confidence threshold, in
 * either single-code or multi-code mode. Afterwards the elapsed time is folded into a running
 * average. The client, the config hash and the statistics are mutable fields shared by every call
 * on one instance.
 */
package com.dortemex.scancode.algorithm

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.config.ScanCodeType
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanCodeItem
import com.dortemex.scancode.model.ScanResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * ML Kit 扫码器
 * 封装 ML Kit 扫码逻辑
 */
class MLKitScanner {
    
    // 根据配置动态更新扫描器
    private var currentScanner = BarcodeScanning.getClient()
    /**
     * Starting at 0 makes the first scan build a client from the config, unless the type list
     * hashes to exactly 0. An empty list hashes to 1, so it also triggers a rebuild.
     */
    private var lastConfigHash = 0
    
    // 性能统计
    private var averageProcessingTime: Long = 0
    /**
     * Counts scans that returned from scanWithMLKit, whether the result was a success or a
     * failure. Scans that ended in an exception are not counted.
     */
    private var scanCount: Long = 0
    
    /**
     * 处理ImageProxy扫码
     */
    suspend fun scanImage(
        imageProxy: ImageProxy, 
        config: ScanCodeConfig
    ): ScanResult = withContext(Dispatchers.IO) {
        // Any exception becomes Failure 1014. This includes the NullPointerException raised by the
        // !! below when the proxy carries no media image.
        try {
            // Wall-clock milliseconds, so the measured time also includes any client rebuild done
            // just after.
            val startTime = System.currentTimeMillis()
            
            // 根据配置更新扫描器
            updateScannerIfNeeded(config)
            
            // Passing the frame's rotation lets ML Kit treat the sensor image as upright without
            // rotating the pixels here.
            val image = InputImage.fromMediaImage(imageProxy.image!!, imageProxy.imageInfo.rotationDegrees)
            val result = scanWithMLKit(image, config)
            
            val endTime = System.currentTimeMillis()
            // Statistics are updated for every returned result, including "no code" and
            // low-confidence failures.
            updatePerformanceStats(endTime - startTime)
            
            return@withContext result
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("MLKitScanner", "扫描ImageProxy失败: ${e.message}")
            // Same error code and message format as the bitmap path, so callers cannot tell the
            // two sources apart by code.
            return@withContext ScanResult.Failure(
                errorCode = 1014,
                errorMessage = "ML Kit扫描失败: ${e.message}",
                algorithmSource = ScanCodeAlgorithm.ML_KIT
            )
        }
    }
    
    /**
     * 扫描Bitmap
     */
    suspend fun scanBitmap(
        bitmap: Bitmap, 
        config: ScanCodeConfig
    ): ScanResult = withContext(Dispatchers.IO) {
        try {
            ScanCodeLogger.getInstance().debug("MLKitScanner", "开始ML Kit扫描，图像尺寸: ${bitmap.width}x${bitmap.height}")
            val startTime = System.currentTimeMillis()
            
            // 根据配置更新扫描器
            updateScannerIfNeeded(config)
            
            // Rotation 0 means the bitmap is scanned exactly as given; it must already be upright.
            val image = InputImage.fromBitmap(bitmap, 0)
            ScanCodeLogger.getInstance().debug("MLKitScanner", "创建InputImage成功")
            val result = scanWithMLKit(image, config)
            
            val endTime = System.currentTimeMillis()
            val processingTime = endTime - startTime
            updatePerformanceStats(processingTime)
            
            ScanCodeLogger.getInstance().debug("MLKitScanner", "ML Kit扫描完成，结果: $result")
            return@withContext result
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("MLKitScanner", "ML Kit扫描异常: ${e.message}")
            return@withContext ScanResult.Failure(
                errorCode = 1014,
                errorMessage = "ML Kit扫描失败: ${e.message}",
                algorithmSource = ScanCodeAlgorithm.ML_KIT
            )
        }
    }
    
    /**
     * 使用ML Kit扫描
     */
    private suspend fun scanWithMLKit(
        image: InputImage, 
        config: ScanCodeConfig
    ): ScanResult = suspendCancellableCoroutine { continuation ->
        ScanCodeLogger.getInstance().debug("MLKitScanner", "开始ML Kit处理图像")
        // process returns a Task, and exactly one of the two listeners resumes the continuation.
        // No cancellation handler is registered, so cancelling the caller does not stop ML Kit's
        // work, and a later resume on the cancelled continuation is ignored.
        currentScanner.process(image)
            .addOnSuccessListener { barcodes ->
                ScanCodeLogger.getInstance().debug("MLKitScanner", "ML Kit处理成功，检测到 ${barcodes.size} 个条码")
                // An empty detection list falls through to Failure 1004 in both modes.
                if (barcodes.isNotEmpty()) {
                    // 检查是否启用多码识别
                    if (config.enableMultiCode) {
                        ScanCodeLogger.getInstance().debug("MLKitScanner", "启用多码检测模式，置信度阈值: ${config.algorithmConfig.confidenceThreshold}")
                        // 多码识别模式
                        val multiCodeItems = mutableListOf<ScanCodeItem>()
                        
                        // Barcodes are checked in the order ML Kit returned them. Those below the
                        // threshold are dropped, and the order of the rest is kept.
                        for (barcode in barcodes) {
                            val confidence = calculateConfidence(barcode, image)
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "码: ${barcode.rawValue}, 置信度: $confidence, 阈值: ${config.algorithmConfig.confidenceThreshold}, 通过: ${confidence >= config.algorithmConfig.confidenceThreshold}")
                            // The threshold is inclusive: with a threshold of 0.9, a default
                            // confidence of exactly 0.9 passes.
                            if (confidence >= config.algorithmConfig.confidenceThreshold) {
                                // Only multi-code items carry a frame; the single-code Success
                                // below carries none.
                                val frame = getFrameFromBarcode(barcode, image)
                                val codeItem = ScanCodeItem(
                                    code = barcode.rawValue ?: "",
                                    codeType = getBarcodeType(barcode.format),
                                    confidence = confidence,
                                    frame = frame,
                                    algorithmSource = ScanCodeAlgorithm.ML_KIT
                                )
                                multiCodeItems.add(codeItem)
                            }
                        }
                        
                        // A single passing barcode is enough for Success. Failure 1007 is returned
                        // only when every detection fell below the threshold.
                        if (multiCodeItems.isNotEmpty()) {
                            val multiSuccess = ScanResult.Success(
                                detectedCodes = multiCodeItems
                            )
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "ML Kit多码检测成功: ${multiCodeItems.size}个码")
                            continuation.resume(multiSuccess)
                        } else {
                            // 置信度不足
                            val confidenceFailure = ScanResult.Failure(
                                errorCode = 1007,
                                errorMessage = "所有检测到的码置信度都不足",
                                algorithmSource = ScanCodeAlgorithm.ML_KIT
                            )
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "所有检测到的码置信度都不足: $confidenceFailure")
                            continuation.resume(confidenceFailure)
                        }
                    } else {
                        // 单码识别模式
                        val barcode = barcodes[0]
                        // Only the first barcode is scored. If it fails the threshold, the result
                        // is 1007 even when a later barcode would have passed.
                        val confidence = calculateConfidence(barcode, image)
                        
                        ScanCodeLogger.getInstance().debug("MLKitScanner", "检测到条码: ${barcode.rawValue}, 类型: ${getBarcodeType(barcode.format)}, 置信度: $confidence")
                        
                        if (confidence >= config.algorithmConfig.confidenceThreshold) {
                            val success = ScanResult.Success(
                                code = barcode.rawValue ?: "",
                                codeType = getBarcodeType(barcode.format),
                                confidence = confidence,
                                algorithmSource = ScanCodeAlgorithm.ML_KIT
                            )
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "扫码成功: $success")
                            continuation.resume(success)
                        } else {
                            // The message embeds both the score and the threshold, so the log
                            // shows how far short the barcode fell.
                            val failure = ScanResult.Failure(
                                errorCode = 1007,
                                errorMessage = "置信度不足: $confidence (阈值: ${config.algorithmConfig.confidenceThreshold})",
                                algorithmSource = ScanCodeAlgorithm.ML_KIT
                            )
                            ScanCodeLogger.getInstance().debug("MLKitScanner", "置信度不足: $failure")
                            continuation.resume(failure)
                        }
                    }
                } else {
                    val failure = ScanResult.Failure(
                        errorCode = 1004,
                        errorMessage = "未检测到条码",
                        algorithmSource = ScanCodeAlgorithm.ML_KIT
                    )
                    ScanCodeLogger.getInstance().debug("MLKitScanner", "未检测到条码: $failure")
                    continuation.resume(failure)
                }
            }
            .addOnFailureListener { exception ->
                ScanCodeLogger.getInstance().error("MLKitScanner", "ML Kit处理失败: ${exception.message}")
                // Error 1006 marks a failure inside ML Kit itself, as distinct from a detection
                // that was rejected (1004 or 1007).
                val failure = ScanResult.Failure(
                    errorCode = 1006,
                    errorMessage = "ML Kit处理失败: ${exception.message}",
                    algorithmSource = ScanCodeAlgorithm.ML_KIT
                )
                continuation.resume(failure)
            }
    }
    
    /**
     * 计算置信度
     */
    private fun calculateConfidence(barcode: Barcode, image: InputImage): Float {
        val cornerPoints = barcode.cornerPoints
        // The image argument is not used here; the score depends only on the corner count.
        if (cornerPoints != null && cornerPoints.isNotEmpty()) {
            // 简单的置信度计算：基于角点数量
            val baseConfidence = cornerPoints.size / 4.0f
            return baseConfidence
        }
        
        // Reached when corners are null or empty, so a barcode without geometry still passes any
        // threshold up to 0.9.
        return 0.9f // 默认置信度
    }
    
    /**
     * 获取条码类型
     */
    private fun getBarcodeType(format: Int): ScanCodeType {
        // This table and convertToMLKitFormats map the same 13 pairs in opposite directions; ML
        // Kit's ITF corresponds to ITF_14 both ways. Add any new type to both tables.
        return when (format) {
            Barcode.FORMAT_QR_CODE -> ScanCodeType.QR_CODE
            Barcode.FORMAT_CODE_128 -> ScanCodeType.CODE_128
            Barcode.FORMAT_CODE_39 -> ScanCodeType.CODE_39
            Barcode.FORMAT_CODE_93 -> ScanCodeType.CODE_93
            Barcode.FORMAT_EAN_13 -> ScanCodeType.EAN_13
            Barcode.FORMAT_EAN_8 -> ScanCodeType.EAN_8
            Barcode.FORMAT_UPC_A -> ScanCodeType.UPC_A
            Barcode.FORMAT_UPC_E -> ScanCodeType.UPC_E
            Barcode.FORMAT_DATA_MATRIX -> ScanCodeType.DATA_MATRIX
            Barcode.FORMAT_PDF417 -> ScanCodeType.PDF417
            Barcode.FORMAT_AZTEC -> ScanCodeType.AZTEC
            Barcode.FORMAT_ITF -> ScanCodeType.ITF_14
            Barcode.FORMAT_CODABAR -> ScanCodeType.CODABAR
            else -> ScanCodeType.QR_CODE // 默认返回二维码
        }
    }
    
    /**
     * 从条码获取边界框
     */
    private fun getFrameFromBarcode(barcode: Barcode, image: InputImage): android.graphics.Rect {
        val boundingBox: android.graphics.Rect? = barcode.boundingBox
        if (boundingBox != null) {
            // The copy keeps the returned frame independent of the Rect object held by the
            // Barcode.
            return android.graphics.Rect(boundingBox)
        }
        // 如果没有边界框，返回默认的中心区域
        val imageWidth = image.width
        val imageHeight = image.height
        // Fallback example: a 640x480 image gives centre (320, 240) and Rect(270, 190, 370, 290),
        // a 100-pixel square.
        val centerX = imageWidth / 2
        val centerY = imageHeight / 2
        val defaultSize = 100
        return android.graphics.Rect(
            centerX - defaultSize / 2,
            centerY - defaultSize / 2,
            centerX + defaultSize / 2,
            centerY + defaultSize / 2
        )
    }
    
    /**
     * 更新性能统计
     */
    private fun updatePerformanceStats(processingTime: Long) {
        // Incremental mean in Long arithmetic, which truncates. Worked example: after one 30 ms
        // scan the average is 30; a second scan of 45 ms gives (30*1 + 45) / 2 = 37, not 37.5.
        scanCount++
        // 增量计算平均耗时
        averageProcessingTime = (averageProcessingTime * (scanCount - 1) + processingTime) / scanCount
    }
    
    /**
     * 重置统计信息
     */
    fun reset() {
        // Clears only the statistics; the current client and the config hash are left as they are.
        averageProcessingTime = 0
        scanCount = 0
    }
    
    /**
     * 根据配置更新扫描器
     */
    private fun updateScannerIfNeeded(config: ScanCodeConfig) {
        // List hashCode depends on order, so [QR_CODE, EAN_13] and [EAN_13, QR_CODE] hash
        // differently and trigger a rebuild, although they yield the same format mask.
        val configHash = config.supportedCodeTypes.hashCode()
        if (configHash != lastConfigHash) {
            // 配置已更改，更新扫描器
            val mlKitFormats = convertToMLKitFormats(config.supportedCodeTypes)
            val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(mlKitFormats)
                .build()
            
            // 更新扫描器
            currentScanner.close()
            // The old client was closed on the previous line, so the instance holds only one open
            // client at a time.
            currentScanner = BarcodeScanning.getClient(options)
            // Storing the hash after the rebuild means repeated scans with the same type list
            // reuse this client.
            lastConfigHash = configHash
            
            ScanCodeLogger.getInstance().debug("MLKitScanner", "已更新ML Kit扫描器，支持的码类型: ${config.supportedCodeTypes.map { it.description }.joinToString(", ")}")
        }
    }
    
    /**
     * Builds ML Kit's format bitmask by ORing one flag per type. Because OR is idempotent,
     * duplicate types in the list add nothing.
     */
    private fun convertToMLKitFormats(codeTypes: List<ScanCodeType>): Int {
        var formats = 0
        codeTypes.forEach { codeType ->
            val format = when (codeType) {
                ScanCodeType.QR_CODE -> Barcode.FORMAT_QR_CODE
                ScanCodeType.CODE_128 -> Barcode.FORMAT_CODE_128
                ScanCodeType.CODE_39 -> Barcode.FORMAT_CODE_39
                ScanCodeType.CODE_93 -> Barcode.FORMAT_CODE_93
                ScanCodeType.EAN_13 -> Barcode.FORMAT_EAN_13
                ScanCodeType.EAN_8 -> Barcode.FORMAT_EAN_8
                ScanCodeType.UPC_A -> Barcode.FORMAT_UPC_A
                ScanCodeType.UPC_E -> Barcode.FORMAT_UPC_E
                ScanCodeType.DATA_MATRIX -> Barcode.FORMAT_DATA_MATRIX
                ScanCodeType.PDF417 -> Barcode.FORMAT_PDF417
                ScanCodeType.AZTEC -> Barcode.FORMAT_AZTEC
                ScanCodeType.ITF_14 -> Barcode.FORMAT_ITF
                ScanCodeType.CODABAR -> Barcode.FORMAT_CODABAR
                else -> 0
            }
            // Types without an ML Kit flag map to 0 and are skipped, so they leave the mask
            // unchanged.
            if (format != 0) {
                formats = formats or format
            }
        }
        return formats
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // Closes the client held at this moment; the timing statistics are not reset.
        currentScanner.close()
    }
}
