/*
 * Decodes barcodes and QR codes from camera frames or bitmaps with the HMS ScanKit analyzer and
 * turns its hits into ScanResult values. scanImage and scanBitmap switch to the IO dispatcher and
 * rebuild the shared analyzer when the configured code-type list changes. They then wrap the input
 * in an MLFrame, run it through scanWithAnalyzer, and filter hits by a corner-count confidence
 * against the config threshold. Single-code mode looks only at the first hit, while multi-code
 * mode keeps every hit that passes, together with its border box. setContext, or a scan whose type
 * list hash differs from the stored one, builds the analyzer, and release destroys it. Each
 * completed scan also feeds a running average of processing time that reset clears.
 */
package com.dortemex.scancode.algorithm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.util.SparseArray
import androidx.camera.core.ImageProxy
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzer
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanResult
import com.huawei.hms.mlsdk.common.MLFrame
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.config.ScanCodeType
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanCodeItem
import com.dortemex.scancode.model.ScanResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * ScanKit算法处理器实现
 * 基于华为ScanKit实现的条码和二维码识别算法
 */
internal class ScanKitScanner {
    
    
    private var context: Context? = null
    /**
     * Shared by every scan; replaced by initAnalyzerWithConfig and set to null by release, and
     * scanWithAnalyzer fails with an exception while it is null.
     */
    private var analyzer: HmsScanAnalyzer? = null
    /**
     * Starts at 0, so the first scan rebuilds the analyzer for its config; even an empty Kotlin
     * list hashes to 1 and triggers that rebuild.
     */
    private var lastConfigHash: Int = 0
    
    // 性能统计
    private var averageProcessingTime: Long = 0L
    /**
     * Divisor of the running average in updatePerformanceStats; reset sets it back to 0.
     */
    private var scanCount: Long = 0
    
    /**
     * Stores the context and immediately builds an analyzer for the default QR, Code128 and Code39
     * types, replacing any earlier analyzer.
     */
    fun setContext(context: Context) {
        this.context = context
        initAnalyzer()
    }
    
    /**
     * 初始化ScanKit分析器
     */
    private fun initAnalyzer() {
        // A null config selects the fixed three-type default instead of a config's type list.
        initAnalyzerWithConfig(null)
    }
    
    /**
     * 根据配置初始化ScanKit分析器
     */
    private fun initAnalyzerWithConfig(config: ScanCodeConfig?) {
        // A failure here is only logged; analyzer keeps its previous value, which may be null, and
        // later scans then report the missing analyzer as error 1006.
        try {
            // 根据配置设置支持的扫描类型
            val scanTypes = if (config != null) {
                // Bit-ORs the configured types into one ScanKit type mask.
                convertToScanKitFormats(config.supportedCodeTypes)
            } else {
                // 默认启用QR码、Code128和Code39
                HmsScan.QRCODE_SCAN_TYPE or 
            HmsScan.CODE128_SCAN_TYPE or
                HmsScan.CODE39_SCAN_TYPE
            }
            
            val options = HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(scanTypes)
                .setPhotoMode(false) // 实时模式
                .create()
            
            // The new analyzer is built before the old one is destroyed, so if construction
            // throws, the previous analyzer stays in place.
            val newAnalyzer = HmsScanAnalyzer(options)
            analyzer?.destroy()
            analyzer = newAnalyzer
            ScanCodeLogger.getInstance().debug("ScanKitScanner", "HmsScanAnalyzer初始化成功")
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanKitScanner", "HmsScanAnalyzer初始化失败: ${e.message}")
        }
    }
    
    /**
     * 扫描ImageProxy数据
     */
    suspend fun scanImage(imageProxy: ImageProxy, config: ScanCodeConfig): ScanResult = withContext(Dispatchers.IO) {
        // Decoding exceptions are already caught inside scanWithNV21 and returned as 1006, so this
        // 1014 path covers failures around it, such as in updateAnalyzerIfNeeded.
        try {
            val startTime = System.currentTimeMillis()
            
            // 根据配置动态更新分析器
            updateAnalyzerIfNeeded(config)
            
            // 使用相机图像进行扫描
            val result = scanWithNV21(imageProxy, config)
            
            val processingTime = System.currentTimeMillis() - startTime
            // Runs for every result that returns normally, Failure included; only a thrown
            // exception skips the timing update.
            updatePerformanceStats(processingTime)
            
            result
            
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanKitScanner", "扫描ImageProxy失败: ${e.message}")
            ScanResult.Failure(1014, "ScanKit扫描失败: ${e.message}", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
        }
    }
    
    /**
     * 扫描Bitmap
     */
    suspend fun scanBitmap(bitmap: Bitmap, config: ScanCodeConfig): ScanResult = withContext(Dispatchers.IO) {
        // Same steps as scanImage applied to a Bitmap; the type list is checked before every
        // decode, so a config change takes effect on the next call.
        try {
            val startTime = System.currentTimeMillis()
            
            // 根据配置动态更新分析器
            updateAnalyzerIfNeeded(config)
            
            // 使用Bitmap直接解码
            val result = scanWithDecodeWithBitmap(bitmap, config)
            
            val processingTime = System.currentTimeMillis() - startTime
            updatePerformanceStats(processingTime)
            
            result
            
        } catch (e: Exception) {
            ScanResult.Failure(1014, "ScanKit扫描失败: ${e.message}", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
        }
    }
    
    /**
     * 使用相机图像扫描
     */
    private suspend fun scanWithNV21(imageProxy: ImageProxy, config: ScanCodeConfig): ScanResult {
        return try {
            // ImageProxy.image can be null, in which case the frame is reported as 1011 without
            // calling the analyzer.
            val mediaImage = imageProxy.image
                ?: return ScanResult.Failure(1011, "无法获取图像数据", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
            
            // 获取图像旋转角度并转换为象限值
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            // MLFrame needs the frame's rotation as a quadrant; for example a frame reporting 90
            // degrees is passed as quadrant 0, and 180 as 3.
            val quadrant = getQuadrantFromRotation(rotationDegrees)
            val mlFrame = MLFrame.fromMediaImage(mediaImage, quadrant)
            
            // 直接使用MLFrame进行扫描
            val result = scanWithAnalyzer(mlFrame)
            
            // A null or empty hmsScans array falls through to the 1004 branch.
            if (result.hmsScans?.isNotEmpty() == true) {
                if (config.enableMultiCode) {
                    // 多码检测：返回所有检测到的码
                    val allResults = mutableListOf<ScanCodeItem>()
                    // Hits with an empty value are skipped, and the rest are kept only if their
                    // confidence reaches the threshold; sizes come from the unrotated media image.
                    result.hmsScans.forEach { hmsScan ->
                        if (!TextUtils.isEmpty(hmsScan.originalValue)) {
                            val confidence = calculateConfidence(hmsScan, mediaImage.width, mediaImage.height)
                            if (confidence >= config.algorithmConfig.confidenceThreshold) {
                                val itemFrame = getFrameFromHmsScan(hmsScan, mediaImage.width, mediaImage.height)
                                allResults.add(ScanCodeItem(
                                    code = hmsScan.originalValue ?: "",
                                    codeType = getBarcodeType(hmsScan.scanType),
                                    confidence = confidence,
                                    frame = itemFrame,
                                    algorithmSource = ScanCodeAlgorithm.SCAN_KIT
                                ))
                            }
                        }
                    }
                    
                    // Hits that were found but all filtered out give 1007 rather than 1004.
                    if (allResults.isNotEmpty()) {
                        val successResult = ScanResult.Success(detectedCodes = allResults)
                        ScanCodeLogger.getInstance().debug("ScanKitScanner", "ScanKit多码检测成功: ${allResults.size}个码")
                        successResult
                    } else {
                        ScanResult.Failure(1007, "所有检测到的码置信度都不足", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
                    }
                } else {
                    // 单码检测：只检查第一个结果
                    val firstResult = result.hmsScans[0]
                    if (!TextUtils.isEmpty(firstResult.originalValue)) {
                        val confidence = calculateConfidence(firstResult, mediaImage.width, mediaImage.height)
                        
                        ScanCodeLogger.getInstance().debug("ScanKitScanner", 
                            "检测到条码: ${firstResult.originalValue}, 类型: ${getBarcodeType(firstResult.scanType)}, 置信度: $confidence")
                        
                        // Example: four corner points give confidence 1.0, which passes a 0.8
                        // threshold; three give 0.75 and fail with 1007. This single-code Success
                        // carries no frame.
                        if (confidence >= config.algorithmConfig.confidenceThreshold) {
                            ScanResult.Success(
                                firstResult.originalValue ?: "",
                                codeType = getBarcodeType(firstResult.scanType),
                                confidence = confidence,
                                algorithmSource = ScanCodeAlgorithm.SCAN_KIT
                            )
                        } else {
                            ScanResult.Failure(1007, "置信度不足: $confidence (阈值: ${config.algorithmConfig.confidenceThreshold})", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
                        }
                    } else if (firstResult.zoomValue != 1.0) {
                        // Reached only when the first hit has no value; a zoom value other than
                        // exactly 1.0 is returned as 1009 carrying that value, otherwise the
                        // result is 1004.
                        ScanCodeLogger.getInstance().debug("ScanKitScanner", "需要调整焦距: ${firstResult.zoomValue}")
                        ScanResult.Failure(1009, "需要调整焦距: ${firstResult.zoomValue}", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
                    } else {
                        ScanResult.Failure(1004, "未检测到条码", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
                    }
                }
            } else {
                ScanResult.Failure(1004, "未检测到条码", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
            }
        } catch (e: Exception) {
            // Also receives the exception scanWithAnalyzer raises when no analyzer exists, and
            // maps it, like any decode error, to 1006.
            ScanCodeLogger.getInstance().error("ScanKitScanner", "NV21扫描异常: ${e.message}")
            ScanResult.Failure(1006, "ScanKit扫描失败: ${e.message}", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
        }
    }
    
    
    /**
     * 使用Bitmap解码扫描
     */
    private suspend fun scanWithDecodeWithBitmap(bitmap: Bitmap, config: ScanCodeConfig): ScanResult {
        return try {
            // A bitmap frame is built without a rotation quadrant, unlike the camera path.
            val mlFrame = MLFrame.fromBitmap(bitmap)
            val result = scanWithAnalyzer(mlFrame)
            
            // From here the logic matches scanWithNV21, with the bitmap's width and height in
            // place of the media image size.
            if (result.hmsScans?.isNotEmpty() == true) {
                if (config.enableMultiCode) {
                    // 多码检测：返回所有检测到的码
                    val allResults = mutableListOf<ScanCodeItem>()
                    result.hmsScans.forEach { hmsScan ->
                        if (!TextUtils.isEmpty(hmsScan.originalValue)) {
                            val confidence = calculateConfidence(hmsScan, bitmap.width, bitmap.height)
                            if (confidence >= config.algorithmConfig.confidenceThreshold) {
                                val itemFrame = getFrameFromHmsScan(hmsScan, bitmap.width, bitmap.height)
                                allResults.add(ScanCodeItem(
                                    code = hmsScan.originalValue ?: "",
                                    codeType = getBarcodeType(hmsScan.scanType),
                                    confidence = confidence,
                                    frame = itemFrame,
                                    algorithmSource = ScanCodeAlgorithm.SCAN_KIT
                                ))
                            }
                        }
                    }
                    
                    if (allResults.isNotEmpty()) {
                        val successResult = ScanResult.Success(detectedCodes = allResults)
                        ScanCodeLogger.getInstance().debug("ScanKitScanner", "ScanKit多码检测成功: ${allResults.size}个码")
                        successResult
                    } else {
                        ScanResult.Failure(1007, "所有检测到的码置信度都不足", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
                    }
                } else {
                    // 单码检测：只检查第一个结果
                    val firstResult = result.hmsScans[0]
                    if (!TextUtils.isEmpty(firstResult.originalValue)) {
                        val confidence = calculateConfidence(firstResult, bitmap.width, bitmap.height)
                        
                        ScanCodeLogger.getInstance().debug("ScanKitScanner", 
                            "检测到条码: ${firstResult.originalValue}, 类型: ${getBarcodeType(firstResult.scanType)}, 置信度: $confidence")
                        
                        if (confidence >= config.algorithmConfig.confidenceThreshold) {
                            ScanResult.Success(
                                firstResult.originalValue ?: "",
                                codeType = getBarcodeType(firstResult.scanType),
                                confidence = confidence,
                                algorithmSource = ScanCodeAlgorithm.SCAN_KIT
                            )
                        } else {
                            ScanResult.Failure(1007, "置信度不足: $confidence (阈值: ${config.algorithmConfig.confidenceThreshold})", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
                        }
                    } else if (firstResult.zoomValue != 1.0) {
                        ScanCodeLogger.getInstance().debug("ScanKitScanner", "需要调整焦距: ${firstResult.zoomValue}")
                        ScanResult.Failure(1009, "需要调整焦距: ${firstResult.zoomValue}", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
                    } else {
                        ScanResult.Failure(1004, "未检测到条码", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
                    }
                }
            } else {
                ScanResult.Failure(1004, "未检测到条码", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanKitScanner", "ScanKit扫描异常: ${e.message}")
            ScanResult.Failure(1006, "ScanKit扫描失败: ${e.message}", algorithmSource = ScanCodeAlgorithm.SCAN_KIT)
        }
    }
    
    /**
     * 计算置信度
     */
    private fun calculateConfidence(hmsScan: HmsScan, imageWidth: Int, imageHeight: Int): Float {
        // 基于角点数量计算置信度
        // 这里使用简化版本
        return if (hmsScan.cornerPoints?.isNotEmpty() == true) {
            // Confidence is the corner count divided by 4: four corners give 1.0 and two give 0.5;
            // a hit with no corner points gets 0.9.
            hmsScan.cornerPoints.size / 4.0f
        } else {
            0.9f // 默认置信度
        }
    }
    
    /**
     * 获取条码类型
     */
    private fun getBarcodeType(scanType: Int): ScanCodeType {
        // Matches by exact equality with single ScanKit type constants, so any value that is not
        // one of these lands in the else branch.
        return when (scanType) {
            HmsScan.QRCODE_SCAN_TYPE -> ScanCodeType.QR_CODE
            HmsScan.AZTEC_SCAN_TYPE -> ScanCodeType.AZTEC
            HmsScan.CODABAR_SCAN_TYPE -> ScanCodeType.CODABAR
            HmsScan.CODE39_SCAN_TYPE -> ScanCodeType.CODE_39
            HmsScan.CODE93_SCAN_TYPE -> ScanCodeType.CODE_93
            HmsScan.CODE128_SCAN_TYPE -> ScanCodeType.CODE_128
            HmsScan.DATAMATRIX_SCAN_TYPE -> ScanCodeType.DATA_MATRIX
            HmsScan.EAN8_SCAN_TYPE -> ScanCodeType.EAN_8
            HmsScan.EAN13_SCAN_TYPE -> ScanCodeType.EAN_13
            HmsScan.ITF14_SCAN_TYPE -> ScanCodeType.ITF_14
            HmsScan.PDF417_SCAN_TYPE -> ScanCodeType.PDF417
            HmsScan.UPCCODE_A_SCAN_TYPE -> ScanCodeType.UPC_A
            HmsScan.UPCCODE_E_SCAN_TYPE -> ScanCodeType.UPC_E
            else -> ScanCodeType.QR_CODE // 默认QR码
        }
    }
    
    /**
     * 使用ScanKit扫描
     */
    private suspend fun scanWithAnalyzer(mlFrame: MLFrame): HmsScanResult {
        // The analyzer runs synchronously inside the block, so the continuation is resumed before
        // the block returns, on the caller's IO thread.
        return suspendCancellableCoroutine { continuation ->
            try {
                val analyzer = this.analyzer
                if (analyzer == null) {
                    // The return stops the block after resuming, because resuming the same
                    // continuation a second time throws.
                    continuation.resumeWithException(Exception("HmsScanAnalyzer未初始化"))
                    return@suspendCancellableCoroutine
                }
                
                // 最简单的调用方式，直接使用analyseFrame
                val result: SparseArray<HmsScan>? = analyzer.analyseFrame(mlFrame)
                
                if (result != null && result.size() > 0) {
                    // 将SparseArray转换为HmsScan数组
                    val scanArray = mutableListOf<HmsScan>()
                    // SparseArray keys are dropped; valueAt walks the values in ascending key
                    // order into a plain array.
                    for (i in 0 until result.size()) {
                        scanArray.add(result.valueAt(i))
                    }
                    continuation.resume(HmsScanResult(0, scanArray.toTypedArray()))
                } else {
                    // A null or empty result resumes with an empty HmsScanResult, so a frame with
                    // no codes comes back as code 1004.
                    continuation.resume(HmsScanResult(0, emptyArray<HmsScan>()))
                }
            } catch (e: Exception) {
                // The caller receives this exception at its suspension point, where scanWithNV21
                // or scanWithDecodeWithBitmap turns it into 1006.
                continuation.resumeWithException(e)
            }
        }
    }
    
    /**
     * 将图像旋转角度转换为MLFrame象限值
     * 
     * @param rotationDegrees 图像旋转角度
     * @return MLFrame象限值
     */
    private fun getQuadrantFromRotation(rotationDegrees: Int): Int {
        // 将标准角度(0,90,180,270)转换为象限值
        return when (rotationDegrees) {
            0 -> 1
            90 -> 0
            180 -> 3
            270 -> 2
            else -> {
                // 非标准角度使用默认值1
                ScanCodeLogger.getInstance().warning("ScanKitScanner", "未知的旋转角度: $rotationDegrees，使用默认值1")
                1
            }
        }
    }
    
    /**
     * 从HmsScan中获取Frame信息
     */
    private fun getFrameFromHmsScan(hmsScan: HmsScan, imageWidth: Int, imageHeight: Int): android.graphics.Rect {
        // 获取条码在图像中的实际位置
        val borderRect = hmsScan.getBorderRect()
        // The border rect is copied into a new Rect, so the returned item does not share the
        // analyzer's object.
        if (borderRect != null) {
            return android.graphics.Rect(
                borderRect.left,
                borderRect.top,
                borderRect.right,
                borderRect.bottom
            )
        }
        
        // 如果无法获取实际位置，返回估算值（基于图像中心）
        val centerX = imageWidth / 2
        val centerY = imageHeight / 2
        // The fallback is a 100 by 100 pixel box around the image centre; for a 640x480 image it
        // is (270, 190, 370, 290), and images under 100 px wide give a negative left edge.
        return android.graphics.Rect(centerX - 50, centerY - 50, centerX + 50, centerY + 50)
    }
    
    /**
     * 更新性能统计
     */
    private fun updatePerformanceStats(processingTime: Long) {
        // Incremental mean with integer division: an average of 10 over 2 scans plus a 15 ms scan
        // gives (10*2 + 15) / 3 = 11, so fractions are dropped at each step.
        scanCount++
        averageProcessingTime = (averageProcessingTime * (scanCount - 1) + processingTime) / scanCount
    }
    
    /**
     * 重置扫描器状态
     * 清空性能统计数据
     */
    fun reset() {
        // Only timing statistics are cleared; the analyzer and lastConfigHash stay, so the next
        // scan reuses the current analyzer.
        averageProcessingTime = 0L
        scanCount = 0
    }
    
    /**
     * 根据配置动态更新ScanKit分析器
     */
    private fun updateAnalyzerIfNeeded(config: ScanCodeConfig) {
        // Only the type list is compared, by its hash, so other config changes such as the
        // confidence threshold never rebuild the analyzer; reordering the same types changes the
        // hash and does rebuild it.
        val configHash = config.supportedCodeTypes.hashCode()
        if (configHash != lastConfigHash) {
            // 配置发生变化，重新初始化分析器
            initAnalyzerWithConfig(config)
            // The hash is stored even when initAnalyzerWithConfig only logged a failure, so the
            // same list is not tried again on later scans.
            lastConfigHash = configHash
            ScanCodeLogger.getInstance().debug("ScanKitScanner", 
                "已更新ScanKit分析器，支持的码类型: ${config.supportedCodeTypes.map { it.description }.joinToString(", ")}")
        }
    }

    /**
     * 将ScanCodeType列表转换为ScanKit支持的格式
     */
    private fun convertToScanKitFormats(codeTypes: List<ScanCodeType>): Int {
        // Example: [QR_CODE, EAN_13] gives QRCODE_SCAN_TYPE or EAN13_SCAN_TYPE; a repeated type
        // sets the same bit again and changes nothing.
        var formats = 0
        codeTypes.forEach { codeType ->
            when (codeType) {
                ScanCodeType.QR_CODE -> formats = formats or HmsScan.QRCODE_SCAN_TYPE
                ScanCodeType.CODE_128 -> formats = formats or HmsScan.CODE128_SCAN_TYPE
                ScanCodeType.CODE_39 -> formats = formats or HmsScan.CODE39_SCAN_TYPE
                ScanCodeType.CODE_93 -> formats = formats or HmsScan.CODE93_SCAN_TYPE
                ScanCodeType.EAN_13 -> formats = formats or HmsScan.EAN13_SCAN_TYPE
                ScanCodeType.EAN_8 -> formats = formats or HmsScan.EAN8_SCAN_TYPE
                ScanCodeType.UPC_A -> formats = formats or HmsScan.UPCCODE_A_SCAN_TYPE
                ScanCodeType.UPC_E -> formats = formats or HmsScan.UPCCODE_E_SCAN_TYPE
                ScanCodeType.DATA_MATRIX -> formats = formats or HmsScan.DATAMATRIX_SCAN_TYPE
                ScanCodeType.PDF417 -> formats = formats or HmsScan.PDF417_SCAN_TYPE
                ScanCodeType.AZTEC -> formats = formats or HmsScan.AZTEC_SCAN_TYPE
                ScanCodeType.ITF_14 -> formats = formats or HmsScan.ITF14_SCAN_TYPE
                ScanCodeType.CODABAR -> formats = formats or HmsScan.CODABAR_SCAN_TYPE
                // A list holding only MANUAL_INPUT therefore ends with formats at 0 and takes the
                // fallback mask below.
                ScanCodeType.MANUAL_INPUT -> {
                    // 手工输入类型不添加到格式集合中
                }
            }
        }
        // 未选中任何格式时使用全部格式位掩码
        return if (formats == 0) 8191 else formats
    }
    
    /**
     * 释放资源
     * 清理扫描器占用的资源
     */
    fun release() {
        // If destroy throws, only a warning is logged and analyzer is not set to null. After a
        // successful release, scans with an unchanged type list fail with 1006 until setContext or
        // a different list builds a new analyzer.
        try {
            // 释放HmsScanAnalyzer资源
            analyzer?.destroy()
            analyzer = null
            ScanCodeLogger.getInstance().debug("ScanKitScanner", "HmsScanAnalyzer资源释放成功")
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().warning("ScanKitScanner", "释放HmsScanAnalyzer资源失败: ${e.message}")
        }
    }
}
