/*
 * Decodes barcodes from camera frames and bitmaps by sending them to ScanKitScanner, MLKitScanner,
 * or a hybrid layer that combines the two. The engine is a process-wide singleton. init must
 * complete first: it sets up the OpenCV preprocessor and creates both scanners, and scanImage and
 * scanBitmap return Failure 1013 until then. scanBitmap saves the input, scores image quality
 * before and after OpenCV preprocessing, dispatches on config.algorithmEngine, stamps timings onto
 * the result and finally drops codes whose type is not in config.supportedCodeTypes. The hybrid
 * path picks one of four strategies from flags in config.algorithmConfig.
 */
package com.dortemex.scancode.algorithm

import android.content.Context
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanCodeItem
import com.dortemex.scancode.model.ScanResult
import com.dortemex.scancode.utils.FormatConverter
import com.dortemex.scancode.utils.OpenCVImagePreprocessor
import com.dortemex.scancode.utils.ScanCodeImageQualityAnalyzer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * 算法引擎 - 管理多套解码算法的切换和调度
 */
class AlgorithmEngine private constructor() {

    /**
     * Set only at the end of a successful init and cleared by reset and release; the public scan
     * methods check it before touching the lateinit scanners.
     */
    private var isInitialized = false

    /**
     * Assigned in init, and again on each init that follows reset or release; reading it before
     * any init throws UninitializedPropertyAccessException.
     */
    internal lateinit var scanKitScanner: ScanKitScanner
    /**
     * Same lifecycle as scanKitScanner; it is also the scanner used when the hybrid path falls
     * through to the single-algorithm default.
     */
    lateinit var mlKitScanner: MLKitScanner

    // OpenCV图像预处理器 - 纯OpenCV处理流水线
    internal val opencvImagePreprocessor = OpenCVImagePreprocessor.getInstance()

    // 协程调度器
    private val processingQueue = Dispatchers.IO

    companion object {
        @Volatile
        private var instance: AlgorithmEngine? = null

        fun getInstance(): AlgorithmEngine {
            return instance ?: synchronized(this) {
                instance ?: AlgorithmEngine().also { instance = it }
            }
        }
    }

    /**
     * 初始化引擎
     */
    suspend fun init(context: Context) {
        // Returns at once after a previous successful call; a call after reset or release runs the
        // full setup again and creates fresh scanner objects.
        if (isInitialized) {
            return
        }

        withContext(Dispatchers.IO) {
            // 初始化OpenCV图像预处理器
            try {
                // A failure here is logged and rethrown, so the scanners are not created,
                // isInitialized stays false and the caller receives the exception.
                opencvImagePreprocessor.initialize()
                ScanCodeLogger.getInstance().debug("AlgorithmEngine", "OpenCV图像预处理器初始化成功")
            } catch (e: Exception) {
                ScanCodeLogger.getInstance().error("AlgorithmEngine", "OpenCV图像预处理器初始化失败: ${e.message}")
                throw e
            }

            mlKitScanner = MLKitScanner()
            scanKitScanner = ScanKitScanner()
            scanKitScanner.setContext(context)

            // 验证格式转换器配置
            validateFormatConverters()

            // Set last, so a throw anywhere above leaves the engine reporting itself
            // uninitialised.
            isInitialized = true

            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "算法引擎初始化完成")
        }
    }

    /**
     * 扫描图像帧（核心方法）
     */
    suspend fun scanImage(imageProxy: ImageProxy, config: ScanCodeConfig): ScanResult {
        // Callers get Failure 1013 here instead of an exception from the lateinit scanners.
        if (!isInitialized) {
            ScanCodeLogger.getInstance().error("AlgorithmEngine", "算法引擎未初始化")
            return ScanResult.Failure(1013, "算法引擎未初始化")
        }

        // 在扫描开始前验证配置
        validateConfigCodeTypes(config)

        // The validation above only logs, so an unsupported code type never stops the scan;
        // decoding runs on the IO dispatcher held in processingQueue.
        return withContext(processingQueue) {
            scanImageWork(imageProxy, config)
        }
    }

    /**
     * 扫描位图图像
     */
    suspend fun scanBitmap(bitmap: Bitmap, config: ScanCodeConfig): ScanResult {
        if (!isInitialized) {
            return ScanResult.Failure(1013, "算法引擎未初始化")
        }
        // Everything below runs inside one try, so an exception from preprocessing, either scanner
        // or the filter becomes Failure 1014.
        return withContext(processingQueue) {
            try {
                // startTime also covers the image save. The hybrid strategies receive it and
                // measure their own elapsed time from this point.
                val startTime = System.currentTimeMillis()

                // 保存扫描图像和配置
                saveScannedImage(bitmap, config)

                // preprocessTime spans both quality evaluations as well as the OpenCV pass.
                val preprocessStartTime = System.currentTimeMillis()
                // The untouched bitmap was stored by saveScannedImage before any OpenCV work; its
                // quality score is kept so the result can report quality before and after
                // processing.
                val originalQuality = ScanCodeImageQualityAnalyzer.evaluateImageQuality(bitmap)

                // 纯OpenCV图像预处理
                val preprocessedBitmap = opencvImagePreprocessor.preprocessImageWithOpenCV(bitmap, config)
                val processedQuality = ScanCodeImageQualityAnalyzer.evaluateImageQuality(preprocessedBitmap)

                val preprocessTime = System.currentTimeMillis() - preprocessStartTime
                ScanCodeLogger.getInstance().debug("AlgorithmEngine", "图像预处理完成，耗时: ${preprocessTime}ms")

                // 使用预处理后的图像进行扫描
                val algorithmStartTime = System.currentTimeMillis()
                // All three enum values are covered, so the when needs no else branch.
                val result = when (config.algorithmEngine) {
                    ScanCodeAlgorithm.ML_KIT -> mlKitScanner.scanBitmap(preprocessedBitmap, config)
                    ScanCodeAlgorithm.SCAN_KIT -> scanKitScanner.scanBitmap(preprocessedBitmap, config)
                    ScanCodeAlgorithm.HYBRID -> {
                        scanWithHybridMode(preprocessedBitmap, config, startTime)
                    }
                }
                // Example: 40 ms preprocessing and 60 ms decoding give a totalTime of 100 ms plus
                // the image save and logging, which neither sub-timer measures.
                val algorithmTime = System.currentTimeMillis() - algorithmStartTime
                ScanCodeLogger.getInstance().debug("AlgorithmEngine", "算法处理完成，耗时: ${algorithmTime}ms")

                val totalTime = System.currentTimeMillis() - startTime
                // Below, Success and Failure are copied with the three timings and both quality
                // scores; any other result, such as Cancelled, passes through unchanged before
                // filtering.
                ScanCodeLogger.getInstance().debug("AlgorithmEngine", "总扫描完成，耗时: ${totalTime}ms")

                // 更新结果中的性能信息和图像质量数据
                val finalResult = when (result) {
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

                // 根据配置的码类型过滤扫描结果
                filterScanResult(finalResult, config)
            } catch (e: Exception) {
                // The exception becomes Failure 1014 carrying its message but none of the timing
                // or quality data.
                ScanCodeLogger.getInstance().error("AlgorithmEngine", "扫描异常: ${e.message}")
                ScanResult.Failure(1014, "扫描失败: ${e.message}")
            }
        }
    }

    /**
     * 获取当前算法状态
     */
    fun getAlgorithmStatus(): Map<String, Boolean> {
        // Reports whether each lateinit scanner has ever been assigned rather than reading
        // isInitialized, so both entries stay true after release or reset; hybrid is always listed
        // as available.
        return mapOf(
            "mlkit_available" to this::mlKitScanner.isInitialized,
            "scankit_available" to this::scanKitScanner.isInitialized,
            "hybrid_available" to true
        )
    }

    /**
     * 保存扫描的图像和配置
     */
    internal fun saveScannedImage(bitmap: Bitmap, config: ScanCodeConfig) {
        try {
            // The bitmap and config are handed to the ScanCodeManager singleton; any exception is
            // logged and swallowed, so a failed save never aborts the scan.
            val scanCodeManager = com.dortemex.scancode.ScanCodeManager.getInstance()
            scanCodeManager.setLastScannedImage(bitmap)
            scanCodeManager.setLastScannedConfig(config)

            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "扫描图像和配置已保存: ${bitmap.width}x${bitmap.height}")
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("AlgorithmEngine", "保存扫描图像和配置失败: ${e.message}")
        }
    }

    /**
     * 重置引擎
     */
    fun reset() {
        // Requires init to have run at least once, since both scanners are lateinit and reading
        // them earlier throws. The flag is cleared, so the next init call builds new scanners.
        isInitialized = false
        mlKitScanner.reset()
        scanKitScanner.reset()
    }

    /**
     * 释放资源
     */
    fun release() {
        // Does nothing unless the engine is initialised, so calling it twice or before init
        // returns quietly; init must run again before scanning.
        if (isInitialized) {
            mlKitScanner.release()
            scanKitScanner.release()
            isInitialized = false
        }
    }

    /**
     * 验证格式转换器配置
     */
    private fun validateFormatConverters() {
        // Used for logging only: the type lists from FormatConverter for all three algorithms are
        // written to the info log, and nothing is checked or stored.
        val algorithms = listOf(
            ScanCodeAlgorithm.SCAN_KIT,
            ScanCodeAlgorithm.ML_KIT,
            ScanCodeAlgorithm.HYBRID
        )

        algorithms.forEach { algorithm ->
            val supportedTypes = FormatConverter.getSupportedCodeTypes(algorithm)
            ScanCodeLogger.getInstance().info("AlgorithmEngine", "${algorithm.name}支持的码类型: ${supportedTypes.joinToString(", ")}")
        }
    }

    /**
     * 验证配置中的码类型是否都被支持
     */
    private fun validateConfigCodeTypes(config: ScanCodeConfig) {
        // Checks the configured types by enum name against what FormatConverter accepts for the
        // chosen engine. The outcome is only logged, as a warning on a mismatch, and never changes
        // the config or blocks the scan.
        val codeTypeNames = config.supportedCodeTypes.map { it.name }
        val validationResult = FormatConverter.validateCodeTypes(codeTypeNames, config.algorithmEngine)

        if (!validationResult.isValid) {
            ScanCodeLogger.getInstance().warning("AlgorithmEngine", validationResult.message)
        } else {
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "配置验证通过，支持的码类型: ${validationResult.supportedTypes.joinToString(", ")}")
        }
    }

    /**
     * 根据配置的码类型过滤扫描结果
     */
    internal fun filterScanResult(result: ScanResult, config: ScanCodeConfig): ScanResult {
        // Only a Success is filtered; Failure and Cancelled are returned unchanged.
        if (result !is ScanResult.Success) {
            return result
        }

        // A Success can carry a single code in code and codeType, a list in detectedCodes, or
        // both, and each part is checked against this set.
        val supportedTypes = config.supportedCodeTypes

        // 过滤单码结果
        val isSingleCodeSupported = if (result.code.isNotEmpty()) {
            // An empty code means there is no single-code result, which counts as supported so
            // that only detectedCodes decide the outcome.
            result.codeType in supportedTypes
        } else {
            true
        }

        // 过滤多码结果
        val filteredDetectedCodes = result.detectedCodes.filter { codeItem ->
            codeItem.codeType in supportedTypes
        }

        // 如果单码不支持，或多码结果全部被过滤掉，则返回失败
        if ((!isSingleCodeSupported && result.code.isNotEmpty()) ||
            (result.detectedCodes.isNotEmpty() && filteredDetectedCodes.isEmpty())) {
            // Example: with only type X configured, detected codes of types Y and Z filter to an
            // empty list and give Failure 1015, while X and Y give a copy that holds only the X
            // item.
            val supportedTypeNames = supportedTypes.map { it.description }.joinToString(", ")
            // The reported type comes from the single code when present, otherwise from the first
            // entry of the unfiltered detectedCodes list.
            val unsupportedTypeName = if (result.code.isNotEmpty()) {
                result.codeType.description
            } else {
                result.detectedCodes.firstOrNull()?.codeType?.description ?: "未知"
            }
            ScanCodeLogger.getInstance().info("AlgorithmEngine", "过滤掉不支持的码类型: $unsupportedTypeName，配置支持: $supportedTypeNames")

            // The failure keeps processingTime from the success, but the other timings and quality
            // scores are dropped.
            return ScanResult.Failure(
                errorCode = 1015,
                errorMessage = "检测到的码类型 '$unsupportedTypeName' 不在配置的支持范围内",
                processingTime = result.processingTime
            )
        }

        // 如果多码结果被过滤掉了部分，更新结果
        if (result.detectedCodes.isNotEmpty() && filteredDetectedCodes.size < result.detectedCodes.size) {
            // Partial filtering keeps the success and replaces only detectedCodes; the single code
            // already passed the check above.
            ScanCodeLogger.getInstance().info("AlgorithmEngine", "多码结果过滤: ${result.detectedCodes.size} -> ${filteredDetectedCodes.size}")
            return result.copy(detectedCodes = filteredDetectedCodes)
        }

        // Reached when nothing was removed, including a Success with an empty code and no detected
        // codes.
        return result
    }

    /**
     * 混合模式扫描:已平行算法为主，单算法为辅
     */
    internal suspend fun scanWithHybridMode(bitmap: Bitmap, config: ScanCodeConfig, startTime: Long): ScanResult {
        // 第一步：检查算法融合策略（包含多码融合）
        if (config.algorithmConfig.enableMultiCodeFusion) {
            // The three flags are checked in a fixed order and the first enabled one wins; for
            // example, with both enableMultiCodeFusion and enableMultiFrameFusion set, only
            // multi-code fusion runs.
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "启用多码融合策略")
            return scanWithMultiCodeFusion(bitmap, config, startTime)
        }

        // 第二步：检查多帧融合策略（包含多算法并行处理）
        if (config.algorithmConfig.enableMultiFrameFusion) {
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "启用多帧融合策略（包含多算法并行处理）")
            return scanWithTrueMultiFrameFusion(bitmap, config, startTime)
        }

        // 第三步：检查多算法策略
        if (config.algorithmConfig.enableMultiAlgorithmStrategy) {
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "启用多算法策略（串行降级）")
            return scanWithMultiAlgorithmStrategy(bitmap, config, startTime)
        }

        // 第四步：如果都没启用，使用单算法作为默认
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "使用单算法策略")
        // Reached only when none of the three flags is set.
        return scanWithSingleAlgorithm(bitmap, config, startTime)
    }

    /**
     * 多帧融合策略
     * 依次使用ScanKit和ML Kit扫描，并融合多算法结果
     */
    private suspend fun scanWithTrueMultiFrameFusion(
        bitmap: Bitmap,
        config: ScanCodeConfig,
        startTime: Long
    ): ScanResult {
        // Collects successes only. A Failure or a thrown exception from either scanner is dropped,
        // so one scanner failing does not stop the other.
        val algorithmResults = mutableListOf<ScanResult.Success>()

        // 第一层：依次使用多个算法处理
        // 主算法：ScanKit
        try {
            // The scanners run one after the other on the same preprocessed bitmap, ScanKit first.
            // Because sortedByDescending is stable, ScanKit stays ahead on equal confidence in
            // fuseAlgorithmResults.
            val scanKitResult = scanKitScanner.scanBitmap(bitmap, config)
            if (scanKitResult is ScanResult.Success) {
                algorithmResults.add(scanKitResult)
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("AlgorithmEngine", "ScanKit算法异常: ${e.message}")
        }

        // 辅助算法：ML Kit
        try {
            val mlKitResult = mlKitScanner.scanBitmap(bitmap, config)
            if (mlKitResult is ScanResult.Success) {
                algorithmResults.add(mlKitResult)
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("AlgorithmEngine", "ML Kit算法异常: ${e.message}")
        }

        // 第二层：多算法结果融合决策
        val fusedResult = fuseAlgorithmResults(algorithmResults, config)

        // Null means neither scanner succeeded, which becomes Failure 1004; the computed
        // processingTime is only logged and not stored in either result.
        return if (fusedResult != null) {
            val processingTime = System.currentTimeMillis() - startTime
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "多算法融合成功，耗时: ${processingTime}ms")
            fusedResult
        } else {
            val processingTime = System.currentTimeMillis() - startTime
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "多算法融合失败，耗时: ${processingTime}ms")
            ScanResult.Failure(1004, "多算法融合未检测到有效结果")
        }
    }

    /**
     * 多算法策略：先尝试第一算法，如果失败再尝试第二算法
     */
    private suspend fun scanWithMultiAlgorithmStrategy(bitmap: Bitmap, config: ScanCodeConfig, startTime: Long): ScanResult {
        // The first and second algorithms come from the scene configuration singleton, not from
        // the passed config.
        val sceneConfigManager = com.dortemex.scancode.config.ScanCodeSceneConfigManager.getInstance()
        val firstAlgorithm = sceneConfigManager.firstAlgorithm
        val secondAlgorithm = sceneConfigManager.secondAlgorithm

        // 第一步：尝试第一算法
        val firstResult = scanWithAlgorithm(firstAlgorithm, bitmap, config)
        // Scanner exceptions are not caught in this strategy; they propagate to scanBitmap, which
        // turns them into Failure 1014.
        if (firstResult is ScanResult.Success) {
            val processingTime = System.currentTimeMillis() - startTime
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "多算法策略${firstAlgorithm.description}成功，耗时: ${processingTime}ms")
            return firstResult
        }

        // 第二步：如果第一算法失败，尝试第二算法
        val secondResult = scanWithAlgorithm(secondAlgorithm, bitmap, config)

        // If the second attempt also fails, its result is returned and the first failure is
        // discarded, so the caller sees the second algorithm's error code and message.
        if (secondResult is ScanResult.Success) {
            val processingTime = System.currentTimeMillis() - startTime
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "多算法策略${secondAlgorithm.description}成功，耗时: ${processingTime}ms")
            return secondResult
        }

        // 第三步：都失败，返回第二算法的结果
        val processingTime = System.currentTimeMillis() - startTime
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "多算法策略完成，耗时: ${processingTime}ms")
        return secondResult
    }

    /**
     * 使用指定算法进行扫描
     */
    private suspend fun scanWithAlgorithm(algorithm: ScanCodeAlgorithm, bitmap: Bitmap, config: ScanCodeConfig): ScanResult {
        // Maps an algorithm to its scanner. HYBRID cannot re-enter the hybrid path here, so it
        // goes to ScanKit with a warning.
        return when (algorithm) {
            ScanCodeAlgorithm.SCAN_KIT -> scanKitScanner.scanBitmap(bitmap, config)
            ScanCodeAlgorithm.ML_KIT -> mlKitScanner.scanBitmap(bitmap, config)
            ScanCodeAlgorithm.HYBRID -> {
                // 如果指定算法是HYBRID，则不应该进入多算法策略，直接使用默认算法
                // 这里作为防护措施，使用ScanKit作为默认
                ScanCodeLogger.getInstance().warning("AlgorithmEngine", "多算法策略中不应使用hybrid模式，回退到SCAN_KIT")
                scanKitScanner.scanBitmap(bitmap, config)
            }
        }
    }

    /**
     * 单算法策略：只使用一个算法（ML Kit）
     */
    private suspend fun scanWithSingleAlgorithm(bitmap: Bitmap, config: ScanCodeConfig, startTime: Long): ScanResult {
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "单算法策略：使用ML Kit作为默认算法")
        // startTime comes from scanBitmap, so the logged time includes preprocessing as well as
        // this ML Kit call.
        val result = mlKitScanner.scanBitmap(bitmap, config)
        val processingTime = System.currentTimeMillis() - startTime
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "单算法策略完成，耗时: ${processingTime}ms")
        return result
    }

    /**
     * 多算法扫描结果融合决策
     * @param results 多算法扫描结果列表
     * @param config 扫描配置
     * @return 融合后的最佳结果，如果无法融合则返回null
     */
    private fun fuseAlgorithmResults(results: List<ScanResult.Success>, config: ScanCodeConfig): ScanResult.Success? {
        // An empty list means no scanner succeeded; null lets the caller report Failure 1004.
        if (results.isEmpty()) {
            return null
        }

        results.forEach { result ->
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "排序前：算法是 ${result.algorithmSource.description}")
        }

        // 按置信度排序（高到低）
        val sortedResults = results.sortedByDescending { it.confidence }

        sortedResults.forEach { result ->
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "排序后：算法是 ${result.algorithmSource.description}")
        }

        // 检查是否有多个算法结果一致
        val consistentResults = findConsistentResults(sortedResults)

        // consistentResults keeps the sorted order, so its first element is the most confident
        // result that another scanner agrees with. With at most two results, as
        // scanWithTrueMultiFrameFusion supplies, both branches pick sortedResults.first(); they
        // can differ only with three or more. Example: ScanKit 0.7 and ML Kit 0.9 for the same
        // content sort to ML Kit first, match, and ML Kit's result is returned.
        if (consistentResults.isNotEmpty()) {
            // 发现一致结果，选择最高置信度的那个
            val bestResult = consistentResults.first()
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "发现${consistentResults.size}个一致结果，选择第一个最高置信度: ${bestResult.confidence}")
            return bestResult
        } else {
            // 没有发现一致结果，选择置信度最高的结果
            val bestResult = sortedResults.first()
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "${sortedResults.size}个码中，未发现有一致的结果，选择第一个最高置信度: ${bestResult.confidence}")
            return bestResult
        }
    }

    /**
     * 查找一致的扫描结果
     * @param results 按置信度排序的扫描结果列表
     * @return 一致的扫描结果列表
     */
    private fun findConsistentResults(results: List<ScanResult.Success>): List<ScanResult.Success> {
        // With fewer than two results there is nothing to compare, so the list is returned as is
        // and a single success counts as consistent.
        if (results.size < 2) {
            return results
        }

        val consistentResults = mutableListOf<ScanResult.Success>()

        // Each result is added at most once, on its first later match, and only the earlier
        // element of a matching pair is added. Example: contents [a:x, b:y, c:x] give [a], while
        // [a:x, b:x, c:x] give [a, b] because b also matches c.
        for (i in 0 until results.size - 1) {
            val currentResult = results[i]

            // 检查后续结果是否与当前结果一致
            for (j in i + 1 until results.size) {
                val compareResult = results[j]

                // 检查码内容和码类型是否一致
                if (currentResult.code == compareResult.code &&
                    currentResult.codeType == compareResult.codeType) {
                    consistentResults.add(currentResult)
                    break
                }
            }
        }

        return consistentResults
    }

    /**
     * 多码融合策略
     * 当一张图片中存在多个可识别的码时，进行融合和智能排序
     */
    private suspend fun scanWithMultiCodeFusion(
        bitmap: Bitmap,
        config: ScanCodeConfig,
        startTime: Long
    ): ScanResult {
        // Unlike the other hybrid strategies, this one keeps every code found instead of choosing
        // one result.
        val detectedCodes = mutableListOf<ScanCodeItem>()

        // 第一步：并行使用ScanKit和ML Kit进行识别
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "开始多码融合策略，融合模式: ${config.algorithmConfig.multiCodeFusionMode.description}")
        // processingTime holds startTime until the empty case below turns it into elapsed
        // milliseconds.
        var processingTime = startTime
        // Both scanners run at the same time. As in the multi-frame path, each scanner is caught
        // on its own, so an exception in one is logged and the other's codes are still used.
        val results = withContext(Dispatchers.IO) {
            // awaitAll returns the results in list order, ScanKit first. filterNotNull then drops
            // the null from a scanner that threw, leaving zero to two results.
            listOf(
                async {
                    try {
                        scanKitScanner.scanBitmap(bitmap, config)
                    } catch (e: Exception) {
                        ScanCodeLogger.getInstance().error("AlgorithmEngine", "ScanKit算法异常: ${e.message}")
                        null
                    }
                },
                async {
                    try {
                        mlKitScanner.scanBitmap(bitmap, config)
                    } catch (e: Exception) {
                        ScanCodeLogger.getInstance().error("AlgorithmEngine", "ML Kit算法异常: ${e.message}")
                        null
                    }
                }
            ).awaitAll().filterNotNull()
        }

        // Each success adds its detectedCodes when that list is non-empty, otherwise its single
        // code. A success with neither adds nothing, and failures and cancellations are only
        // logged.
        for (result in results) {
            when (result) {
                is ScanResult.Success -> {
                    // 收集多码结果
                    if (result.detectedCodes.isNotEmpty()) {
                        detectedCodes.addAll(result.detectedCodes)
                        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "收集到${result.detectedCodes.size}个码")
                    } else if (result.code.isNotEmpty()) {
                        // 单码结果转换为ScanCodeItem（多码融合模式下保留所有码）
                        val scanCodeItem = ScanCodeItem(
                            code = result.code,
                            codeType = result.codeType,
                            confidence = result.confidence,
                            frame = android.graphics.Rect(),
                            algorithmSource = result.algorithmSource
                        )
                        // A converted single code gets an empty Rect with top and left of 0, so
                        // position ordering places it ahead of codes with positive coordinates.
                        detectedCodes.add(scanCodeItem)
                        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "收集到单码结果: ${result.code}")
                    }
                }
                is ScanResult.Failure -> {
                    ScanCodeLogger.getInstance().debug("AlgorithmEngine", "算法失败: ${result.errorMessage}")
                }
                is ScanResult.Cancelled -> {
                    ScanCodeLogger.getInstance().debug("AlgorithmEngine", "算法被取消")
                }
            }
        }

        // 如果没有检测到任何码，失败
        if (detectedCodes.isEmpty()) {
            // processingTime now becomes the time since startTime and is stored in the failure.
            processingTime = System.currentTimeMillis() - processingTime
            ScanCodeLogger.getInstance().debug("AlgorithmEngine", "多码融合未检测到任何码")
            return ScanResult.Failure(1004, "多码融合未检测到任何码", processingTime)
        }

        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "总共收集到${detectedCodes.size}个码，开始融合处理")

        // 第二步：执行多码融合逻辑
        val fusedCodes = fuseMultipleCodes(detectedCodes, config)

        // The success carries only detectedCodes; scanBitmap then fills in the timings and quality
        // scores and filters the list by configured type.
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "融合完成，最终保留${fusedCodes.size}个码")

        // 返回融合结果
        return ScanResult.Success(
            detectedCodes = fusedCodes
        )
    }

    /**
     * 多码融合处理逻辑
     * 应用融合模式、排序策略、去重和数量限制
     */
    private fun fuseMultipleCodes(
        detectedCodes: List<ScanCodeItem>,
        config: ScanCodeConfig
    ): List<ScanCodeItem> {
        // Steps run in this order: deduplicate, sort by multiCodeSortStrategy, cut to
        // multiCodeMaxCount, then reorder by multiCodeFusionMode. The sort strategy therefore
        // decides which codes survive the cut, and the fusion mode decides their final order.
        var processedCodes = detectedCodes

        // 1. 去重处理
        processedCodes = removeDuplicateCodes(processedCodes)
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "去重后保留${processedCodes.size}个码")

        // 2. 排序处理
        processedCodes = sortCodesByStrategy(
            processedCodes,
            config.algorithmConfig.multiCodeSortStrategy,
            config.algorithmConfig.codeTypePriorities
        )

        // 3. 数量限制
        processedCodes = processedCodes.take(config.algorithmConfig.multiCodeMaxCount)
        // take keeps the first multiCodeMaxCount items, or all of them when the count exceeds the
        // size. It throws on a negative count, which scanBitmap reports as Failure 1014.
        ScanCodeLogger.getInstance().debug("AlgorithmEngine", "限制数量后保留${processedCodes.size}个码")

        // 4. 应用融合模式
        processedCodes = when (config.algorithmConfig.multiCodeFusionMode) {
            com.dortemex.scancode.config.MultiCodeFusionMode.PRIORITY_BASED -> {
                fusePriorityBased(processedCodes, config.algorithmConfig.codeTypePriorities)
            }
            com.dortemex.scancode.config.MultiCodeFusionMode.CONFIDENCE_BASED -> {
                fuseConfidenceBased(processedCodes)
            }
            com.dortemex.scancode.config.MultiCodeFusionMode.POSITION_BASED -> {
                fusePositionBased(processedCodes)
            }
            com.dortemex.scancode.config.MultiCodeFusionMode.HYBRID -> {
                fuseHybrid(processedCodes, config.algorithmConfig.codeTypePriorities)
            }
        }

        return processedCodes
    }
    /**
     * 去重处理
     * 基于码内容和码类型进行去重
     */
    private fun removeDuplicateCodes(codes: List<ScanCodeItem>): List<ScanCodeItem> {
        // The key joins content and type name, so the same content read as two types stays as two
        // entries. Because mutableMapOf is a LinkedHashMap, each key keeps the position of its
        // first occurrence even when a more confident duplicate later replaces the value.
        val seen = mutableMapOf<String, ScanCodeItem>()

        for (code in codes) {
            val key = "${code.code}_${code.codeType.name}"
            val existing = seen[key]

            // 如果已存在相同码，保留置信度更高的
            if (existing == null || code.confidence > existing.confidence) {
                // The comparison is strictly greater, so on equal confidence the earlier item is
                // kept; this is ScanKit's item when both scanners report the code.
                seen[key] = code
            }
        }

        return seen.values.toList()
    }

    /**
     * 排序处理
     * 根据排序策略对码进行排序
     */
    private fun sortCodesByStrategy(
        codes: List<ScanCodeItem>,
        strategy: com.dortemex.scancode.config.MultiCodeSortStrategy,
        codeTypePriorities: Map<String, Float>
    ): List<ScanCodeItem> {
        // Types missing from codeTypePriorities rank at 50. These sorts are stable, so items with
        // equal keys keep their deduplicated order.
        return when (strategy) {
            com.dortemex.scancode.config.MultiCodeSortStrategy.CONFIDENCE_DESC -> {
                codes.sortedByDescending { it.confidence }
            }
            com.dortemex.scancode.config.MultiCodeSortStrategy.PRIORITY_DESC -> {
                codes.sortedByDescending { codeTypePriorities[it.codeType.name] ?: 50f }
            }
            com.dortemex.scancode.config.MultiCodeSortStrategy.POSITION_TOP_LEFT -> {
                // 根据位置从上到下、从左到右排序
                codes.sortedWith { a, b ->
                    if (a.frame.top != b.frame.top) {
                        // Compares top first and left only on a tie, giving row order; for
                        // example, a frame at top 10, left 90 comes before one at top 20, left 0.
                        a.frame.top - b.frame.top
                    } else {
                        a.frame.left - b.frame.left
                    }
                }
            }
            com.dortemex.scancode.config.MultiCodeSortStrategy.CODE_TYPE_GROUP -> {
                // 按码类型分组，同组内按置信度降序排序
                codes.sortedWith { a, b ->
                    if (a.codeType != b.codeType) {
                        // Groups by the alphabetical enum name, not by priority, and puts the
                        // higher confidence first within each group.
                        a.codeType.name.compareTo(b.codeType.name)
                    } else {
                        b.confidence.compareTo(a.confidence)
                    }
                }
            }
        }
    }

    /**
     * 基于优先级的融合
     */
    private fun fusePriorityBased(
        codes: List<ScanCodeItem>,
        codeTypePriorities: Map<String, Float>
    ): List<ScanCodeItem> {
        // Uses the same key as PRIORITY_DESC; confidence matters only through the stable order
        // left by the earlier sort.
        return codes.sortedByDescending { code ->
            codeTypePriorities[code.codeType.name] ?: 50f
        }
    }

    /**
     * 基于置信度的融合
     */
    private fun fuseConfidenceBased(codes: List<ScanCodeItem>): List<ScanCodeItem> {
        // Same ordering as CONFIDENCE_DESC, applied after the count cut.
        return codes.sortedByDescending { it.confidence }
    }

    /**
     * 基于位置的融合
     * 图片上方优先，同位置时左侧优先
     */
    private fun fusePositionBased(codes: List<ScanCodeItem>): List<ScanCodeItem> {
        // Same comparator as POSITION_TOP_LEFT: the smaller top wins, then the smaller left.
        return codes.sortedWith { a, b ->
            if (a.frame.top != b.frame.top) {
                a.frame.top - b.frame.top
            } else {
                a.frame.left - b.frame.left
            }
        }
    }

    /**
     * 混合融合
     * 结合优先级、置信度和位置信息
     */
    private fun fuseHybrid(
        codes: List<ScanCodeItem>,
        codeTypePriorities: Map<String, Float>
    ): List<ScanCodeItem> {
        // Scores 0.7 times the type priority (50 when unlisted) plus 0.3 times confidence scaled
        // by 100. Example: priority 80 with confidence 0.9 scores 56 + 27 = 83, which ranks above
        // priority 50 with confidence 1.0 at 35 + 30 = 65.
        return codes.sortedByDescending { code ->
            // 计算综合评分：优先级权重 + 置信度权重
            val priorityScore = codeTypePriorities[code.codeType.name] ?: 50f
            val confidenceScore = code.confidence * 100f

            // 简单的混合评分算法
            (priorityScore * 0.7f) + (confidenceScore * 0.3f)
        }
    }

    /**
     * 切换算法（始终返回true，算法选择通过配置控制）
     */
    fun switchAlgorithm(algorithm: String): Boolean {
        // The argument is ignored and true is always returned; each scan reads its engine from
        // config.algorithmEngine.
        return true
    }
}
