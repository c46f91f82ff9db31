/*
 * Acts as the SDK's single entry point: it sets up logging, the OpenCV preprocessor and the
 * algorithm engine once, then starts ScanCodeActivity with a scan config passed as an Intent
 * extra. Smart scans first run a one-time environment detection. They then merge the caller's
 * config over the detected one field by field, and a caller value wins only when it differs from
 * the type's default constructor value. The caller's callback is kept in smartScanCallback. Later
 * the handleScanSuccess, handleScanFailure and handleScanCancelled methods invoke it and move the
 * shared ScanCodeStateManager to SUCCESS, FAILURE or IDLE. initialize must succeed before any
 * start call, or the callback receives failure code 1013.
 */
package com.dortemex.scancode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.dortemex.scancode.algorithm.AlgorithmEngine
import com.dortemex.scancode.business.ScanCodeBusiness
import com.dortemex.scancode.callback.PerformanceCallback
import com.dortemex.scancode.callback.ScanCodeCallback
import com.dortemex.scancode.config.AlgorithmConfig
import com.dortemex.scancode.config.CameraConfig
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.config.ScanCodeSceneConfigManager
import com.dortemex.scancode.config.ScanCodeSceneDetector
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ImageProcessingResult
import com.dortemex.scancode.state.ScanCodeState
import com.dortemex.scancode.state.ScanCodeStateManager
import com.dortemex.scancode.ui.ScanCodeActivity
import com.dortemex.scancode.ui.config.ScanUIConfig
import com.dortemex.scancode.utils.OpenCVImagePreprocessor
import kotlinx.coroutines.runBlocking

/**
 * 扫码引擎管理器
 * 单例模式，负责SDK的初始化和扫码流程管理
 */
class ScanCodeManager private constructor() {
    
    /**
     * Assigned only at the end of initialize, so reading it earlier throws
     * UninitializedPropertyAccessException; reset checks isInitialized before touching it.
     */
    internal lateinit var business: ScanCodeBusiness
        private set
    /**
     * Set to true only after every step of initialize has run, so if the OpenCV step throws it
     * stays false and a later initialize call tries again.
     */
    private var isInitialized = false
    
    // 当前配置
    var currentConfig: ScanCodeConfig? = null
        /**
         * Overwritten by startScanWithConfig on every launch and null until the first launch; for
         * smart scans it holds the merged config, not the caller's.
         */
        private set
    
    // 上次扫码成功的配置和图片
    private var lastScannedConfig: ScanCodeConfig? = null
    
    /**
     * Kept until replaced by the next setLastScannedImage; neither reset nor the result handlers
     * below clear it.
     */
    private var lastScannedImage: Bitmap? = null

    fun getLastScannedImage(): Bitmap? = lastScannedImage

    /**
     * Replaces any earlier bitmap reference and logs its width and height, so a non-null bitmap is
     * required.
     */
    fun setLastScannedImage(bitmap: Bitmap) {
        lastScannedImage = bitmap
        ScanCodeLogger.getInstance().debug("ScanCodeManager", "设置扫码成功图像: ${bitmap.width}x${bitmap.height}")
    }

    fun setLastScannedConfig(config: ScanCodeConfig) {
        lastScannedConfig = config
        ScanCodeLogger.getInstance().debug("ScanCodeManager", "设置扫码成功配置")
    }

    /**
     * Returns null until setLastScannedConfig has been called.
     */
    fun getLastScannedConfig(): ScanCodeConfig? = lastScannedConfig
    
    // 场景检测器（用于智能扫码）
    private var sceneDetector: ScanCodeSceneDetector? = null
    
    // 扫码回调
    private var smartScanCallback: ScanCodeCallback? = null
    
    // 图像预处理器
    private val opencvImagePreprocessor = OpenCVImagePreprocessor.getInstance()

    
    // 状态管理器
    private val stateManager = ScanCodeStateManager.getInstance()
    
    // 场景配置管理器
    private val sceneConfigManager = ScanCodeSceneConfigManager.getInstance()
    
    // 扫码失败次数记录
    private var failureCount = 0
    
    // 最后一次失败原因
    private var lastFailureReason: String? = null
    
    companion object {
        @Volatile
        private var instance: ScanCodeManager? = null
        
        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both saw null from each constructing a manager.
         */
        fun getInstance(): ScanCodeManager {
            return instance ?: synchronized(this) {
                instance ?: ScanCodeManager().also { instance = it }
            }
        }
    }
    
    /**
     * 初始化SDK
     * @param context 应用上下文
     * @param config 默认配置
     */
    fun initialize(context: Context, config: ScanCodeConfig) {
        // Later calls return at once whatever arguments they carry, so the first successful call's
        // setup stays in force.
        if (isInitialized) {
            return
        }
        
        // 初始化日志系统
        ScanCodeLogger.getInstance().initialize()
        
        // OpenCV初始化
        try {
            // 初始化OpenCV预处理器
            opencvImagePreprocessor.initialize()
            // Reached only if the preprocessor initialized without throwing.
            ScanCodeLogger.getInstance().info("ScanCodeManager", "OpenCV图像预处理器初始化成功")
        } catch (e: Exception) {
            // OpenCV故障处理
            ScanCodeLogger.getInstance().error("ScanCodeManager", "OpenCV图像预处理器初始化失败: ${e.message}")
            // Rethrowing aborts initialize before the engine setup and the business assignment,
            // leaving isInitialized false.
            throw e // 立即抛出异常，不考虑降级方案
        }
        // 初始化算法引擎
        try {
            // runBlocking holds the calling thread until AlgorithmEngine.init has finished. An
            // exception from it is logged and swallowed, so the SDK is still marked initialized
            // when the engine fails.
            runBlocking {
                AlgorithmEngine.getInstance().init(context)
            }
        } catch (e: Exception) {
            // 算法引擎初始化失败，记录错误但不影响主流程
            ScanCodeLogger.getInstance().error("ScanCodeManager", "算法引擎初始化失败: ${e.message}")
        }
        // Assigned only after both preprocessor and engine steps, which is what makes the
        // isInitialized guard in reset sufficient.
        business = ScanCodeBusiness.getInstance()

        isInitialized = true
        ScanCodeLogger.getInstance().debug("ScanCodeManager", "SDK初始化完成")
    }
    
    /**
     * 启动智能场景扫码（自动检测环境并优化扫码）
     * @param context 上下文
     * @param config 基础配置
     * @param callback 扫码回调
     */
    fun startSmartScan(context: Context, config: ScanCodeConfig, callback: ScanCodeCallback) {
        // 开始性能统计会话
        ScanCodeLogger.getInstance().startSession()
        
        // The performance session has already been started above, so it begins even when this
        // check rejects the call.
        if (!isInitialized) {
            handleNotInitialized(callback)
            return
        }

        try {
            // Launch happens inside the completion, after detection delivers a config. This try
            // catches exceptions from inside the completion only if the detector runs it before
            // performOneTimeEnvironmentDetection returns.
            performOneTimeEnvironmentDetectionAsync(context) { smartConfig ->
                // 合并用户配置和智能配置
                val mergedConfig = mergeWithSmartConfig(config, smartConfig)
                // 启动扫码Activity
                startScanWithConfig(context, mergedConfig, callback, "智能场景（配置模式）")
            }
            
        } catch (e: Exception) {
            // Reports code 1014 with the exception message to the caller's callback; no activity
            // has been started in this path.
            handleStartupError(e, callback, "智能场景（配置模式）")
        }
    }



    /**
     * 启动普通扫码
     * @param context 上下文
     * @param config 扫码配置
     * @param callback 扫码回调
     */
    fun startScan(context: Context, config: ScanCodeConfig, callback: ScanCodeCallback) {
        // 开始性能统计会话
        ScanCodeLogger.getInstance().startSession()
        
        if (!isInitialized) {
            handleNotInitialized(callback)
            return
        }

        
        // Unlike startSmartScan, the caller's config is used unchanged with no environment
        // detection.
        try {
            // 启动扫码Activity
            startScanWithConfig(context, config, callback, "普通")
            
        } catch (e: Exception) {
            handleStartupError(e, callback, "普通")
        }
    }
    
    /**
     * 合并用户配置和智能配置
     * 用户配置优先，智能配置作为默认值
     */
    private fun mergeWithSmartConfig(userConfig: ScanCodeConfig, smartConfig: ScanCodeConfig): ScanCodeConfig {
        // 获取默认的ScanCodeConfig用于比较
        val defaultConfig = ScanCodeConfig()
        
        // 创建初始合并配置
        val initialMergedConfig = ScanCodeConfig(
            uiConfig = mergeUIConfig(userConfig.uiConfig, smartConfig.uiConfig),
            algorithmConfig = mergeAlgorithmConfig(userConfig.algorithmConfig, smartConfig.algorithmConfig),
            cameraConfig = mergeCameraConfig(userConfig.cameraConfig, smartConfig.cameraConfig)
        )
        
        // 然后应用用户直接设置的非默认值
        return initialMergedConfig.copy(
            scanScene = if (userConfig.scanScene != defaultConfig.scanScene) userConfig.scanScene else smartConfig.scanScene,
            algorithmEngine = if (userConfig.algorithmEngine != defaultConfig.algorithmEngine) userConfig.algorithmEngine else smartConfig.algorithmEngine,
            sessionTimeout = if (userConfig.sessionTimeout != defaultConfig.sessionTimeout) userConfig.sessionTimeout else smartConfig.sessionTimeout,
            noCodeDetectedThreshold = if (userConfig.noCodeDetectedThreshold != defaultConfig.noCodeDetectedThreshold) userConfig.noCodeDetectedThreshold else smartConfig.noCodeDetectedThreshold,
            enableMultiCode = if (userConfig.enableMultiCode != defaultConfig.enableMultiCode) userConfig.enableMultiCode else smartConfig.enableMultiCode,
            autoReturnMultiCode = if (userConfig.autoReturnMultiCode != defaultConfig.autoReturnMultiCode) userConfig.autoReturnMultiCode else smartConfig.autoReturnMultiCode,
            supportedCodeTypes = if (userConfig.supportedCodeTypes != defaultConfig.supportedCodeTypes) userConfig.supportedCodeTypes else smartConfig.supportedCodeTypes
        )
    }
    
    /**
     * 合并用户UI配置和智能UI配置
     */
    private fun mergeUIConfig(userUIConfig: ScanUIConfig, smartUIConfig: ScanUIConfig): ScanUIConfig {
        // A user value is kept only when it differs from the ScanUIConfig() default, so a caller
        // who sets a field explicitly to its default value gets the detected value instead.
        // Example: if the default title is T and the user passes T while detection supplies S, the
        // result is S.
        val defaultUIConfig = ScanUIConfig()
        // Copying from the detected config means any UI fields not listed here take the detected
        // values, and the caller's values for them are dropped.
        return smartUIConfig.copy(
            title = if (userUIConfig.title != defaultUIConfig.title) userUIConfig.title else smartUIConfig.title,
            showViewfinder = if (userUIConfig.showViewfinder != defaultUIConfig.showViewfinder) userUIConfig.showViewfinder else smartUIConfig.showViewfinder,
            showScanLine = if (userUIConfig.showScanLine != defaultUIConfig.showScanLine) userUIConfig.showScanLine else smartUIConfig.showScanLine,
            showFlashlightButton = if (userUIConfig.showFlashlightButton != defaultUIConfig.showFlashlightButton) userUIConfig.showFlashlightButton else smartUIConfig.showFlashlightButton,
            showAlbumButton = if (userUIConfig.showAlbumButton != defaultUIConfig.showAlbumButton) userUIConfig.showAlbumButton else smartUIConfig.showAlbumButton,
            showManualInputButton = if (userUIConfig.showManualInputButton != defaultUIConfig.showManualInputButton) userUIConfig.showManualInputButton else smartUIConfig.showManualInputButton,
            enableVibration = if (userUIConfig.enableVibration != defaultUIConfig.enableVibration) userUIConfig.enableVibration else smartUIConfig.enableVibration,
            enableSound = if (userUIConfig.enableSound != defaultUIConfig.enableSound) userUIConfig.enableSound else smartUIConfig.enableSound
        )
    }
    
    /**
     * 合并用户算法配置和智能算法配置
     */
    private fun mergeAlgorithmConfig(userAlgorithmConfig: AlgorithmConfig, smartAlgorithmConfig: AlgorithmConfig): AlgorithmConfig {
        // Same rule as the UI merge: a caller value counts only when it differs from the
        // AlgorithmConfig() default.
        val defaultAlgorithmConfig = AlgorithmConfig()
        // Built with the constructor instead of copy, so any AlgorithmConfig field not listed
        // takes its constructor default rather than the caller's or the detected value.
        return AlgorithmConfig(
            confidenceThreshold = if (userAlgorithmConfig.confidenceThreshold != defaultAlgorithmConfig.confidenceThreshold) userAlgorithmConfig.confidenceThreshold else smartAlgorithmConfig.confidenceThreshold,
            enableMultiCodeFusion = if (userAlgorithmConfig.enableMultiCodeFusion != defaultAlgorithmConfig.enableMultiCodeFusion) userAlgorithmConfig.enableMultiCodeFusion else smartAlgorithmConfig.enableMultiCodeFusion,
            multiCodeFusionMode = if (userAlgorithmConfig.multiCodeFusionMode != defaultAlgorithmConfig.multiCodeFusionMode) userAlgorithmConfig.multiCodeFusionMode else smartAlgorithmConfig.multiCodeFusionMode,
            multiCodeMaxCount = if (userAlgorithmConfig.multiCodeMaxCount != defaultAlgorithmConfig.multiCodeMaxCount) userAlgorithmConfig.multiCodeMaxCount else smartAlgorithmConfig.multiCodeMaxCount,
            multiCodeSortStrategy = if (userAlgorithmConfig.multiCodeSortStrategy != defaultAlgorithmConfig.multiCodeSortStrategy) userAlgorithmConfig.multiCodeSortStrategy else smartAlgorithmConfig.multiCodeSortStrategy,
            codeTypePriorities = if (userAlgorithmConfig.codeTypePriorities != defaultAlgorithmConfig.codeTypePriorities) userAlgorithmConfig.codeTypePriorities else smartAlgorithmConfig.codeTypePriorities,
            enableMultiFrameFusion = if (userAlgorithmConfig.enableMultiFrameFusion != defaultAlgorithmConfig.enableMultiFrameFusion) userAlgorithmConfig.enableMultiFrameFusion else smartAlgorithmConfig.enableMultiFrameFusion,
            enableMultiAlgorithmStrategy = if (userAlgorithmConfig.enableMultiAlgorithmStrategy != defaultAlgorithmConfig.enableMultiAlgorithmStrategy) userAlgorithmConfig.enableMultiAlgorithmStrategy else smartAlgorithmConfig.enableMultiAlgorithmStrategy,
            maxProcessingTime = if (userAlgorithmConfig.maxProcessingTime != defaultAlgorithmConfig.maxProcessingTime) userAlgorithmConfig.maxProcessingTime else smartAlgorithmConfig.maxProcessingTime
        )
    }
    
    /**
     * 合并用户摄像头配置和智能摄像头配置
     */
    private fun mergeCameraConfig(userCameraConfig: CameraConfig, smartCameraConfig: CameraConfig): CameraConfig {
        // Same differ-from-default rule, compared against CameraConfig().
        val defaultCameraConfig = CameraConfig()
        // Copied from the detected config, so unlisted camera fields keep the detected values.
        return smartCameraConfig.copy(
            resolution = if (userCameraConfig.resolution != defaultCameraConfig.resolution) userCameraConfig.resolution else smartCameraConfig.resolution,
            frameRate = if (userCameraConfig.frameRate != defaultCameraConfig.frameRate) userCameraConfig.frameRate else smartCameraConfig.frameRate,
            enableAutoFocus = if (userCameraConfig.enableAutoFocus != defaultCameraConfig.enableAutoFocus) userCameraConfig.enableAutoFocus else smartCameraConfig.enableAutoFocus,
            enableFlashlight = if (userCameraConfig.enableFlashlight != defaultCameraConfig.enableFlashlight) userCameraConfig.enableFlashlight else smartCameraConfig.enableFlashlight,
            exposureCompensation = if (userCameraConfig.exposureCompensation != defaultCameraConfig.exposureCompensation) userCameraConfig.exposureCompensation else smartCameraConfig.exposureCompensation,
            iso = if (userCameraConfig.iso != defaultCameraConfig.iso) userCameraConfig.iso else smartCameraConfig.iso
        )
    }

    /**
     * 处理SDK未初始化的情况
     */
    private fun handleNotInitialized(callback: ScanCodeCallback) {
        ScanCodeLogger.getInstance().error("ScanCodeManager", "SDK未初始化")
        // Code 1013 is the only signal a caller gets that initialize has not completed; no
        // activity is started.
        callback.onFailure(1013, "SDK未初始化")
    }
    
    /**
     * 处理启动错误
     */
    private fun handleStartupError(e: Exception, callback: ScanCodeCallback, scanType: String) {
        ScanCodeLogger.getInstance().error("ScanCodeManager", "启动${scanType}扫码失败: ${e.message}")
        // Code 1014 covers any exception thrown while starting; a null exception message appears
        // as the text null in the string.
        callback.onFailure(1014, "启动失败: ${e.message}")
    }
    
    /**
     * 使用配置启动扫码Activity
     */
    private fun startScanWithConfig(context: Context, config: ScanCodeConfig, callback: ScanCodeCallback, scanType: String) {
        // Each launch replaces the previous config and zeroes the failure counter, so counts never
        // carry over between scans.
        currentConfig = config
        failureCount = 0
        
        // 重置状态管理器并更新配置
        stateManager.reset()
        // The order matters: resetting first keeps the reset from wiping the new config, and the
        // SCANNING transition then starts from a clean state.
        stateManager.setCurrentConfig(config)
        stateManager.transitionToState(ScanCodeState.SCANNING, "开始${scanType}扫码")
        
        // Only one callback is held; starting a new scan replaces it, so results of an earlier
        // scan still in flight would be delivered to the new caller.
        smartScanCallback = callback

        ScanCodeLogger.getInstance().info("ScanCodeManager", "扫码回调已保存")
        
        val intent = Intent(context, ScanCodeActivity::class.java).apply {
            // The activity gets the config under the key config; this putExtra call resolves to
            // the Parcelable or Serializable overload, so ScanCodeConfig must be one of them.
            putExtra("config", config)
        }
        ScanCodeLogger.getInstance().info("ScanCodeManager", "启动ScanCodeActivity: ${intent.extras}")
        // startActivity returns at once; results come back later through the handle methods below.
        context.startActivity(intent)
    }
    
    /**
     * 执行一次性环境检测（异步版本）
     */
    private fun performOneTimeEnvironmentDetectionAsync(context: Context, completion: (ScanCodeConfig) -> Unit) {
        ScanCodeLogger.getInstance().info("ScanCodeManager", "开始一次性环境检测（异步）")
        
        if (sceneDetector == null) {
            // Created once and reused by later smart scans, so the detector keeps whatever the
            // context of the first call gave it.
            sceneDetector = ScanCodeSceneDetector.getInstance(context)
        }
        
        // The not-null assertion holds because the field was assigned just above if it was null.
        // The log multiplies batteryLevel and availableMemory by 100 only for display as
        // percentages.
        sceneDetector!!.performOneTimeEnvironmentDetection { environmentInfo ->
            val smartConfig = sceneConfigManager.getSmartConfig(environmentInfo, context)
            
            // 记录环境信息
            ScanCodeLogger.getInstance().info("ScanCodeManager", """
                一次性环境检测完成:
                场景: ${smartConfig.scanScene.description}
                光照强度: ${environmentInfo.lightLevel}
                电池电量: ${environmentInfo.batteryLevel * 100}%
                设备性能: ${environmentInfo.devicePerformance}
                可用内存: ${environmentInfo.availableMemory * 100}%
                低电量模式: ${if (environmentInfo.isLowPowerMode) "是" else "否"}
                正在充电: ${if (environmentInfo.isCurrentlyCharging()) "是" else "否"}
            """.trimIndent())
            
            // 调用完成回调
            completion(smartConfig)
        }
    }

    fun setLogCallback(callback: (String, String, String, Long) -> Unit) {
        // Forwarded unchanged to the logger, which owns the callback from here on.
        ScanCodeLogger.getInstance().setLogCallback(callback)
    }
    
    fun setPerformanceCallback(callback: PerformanceCallback) {
        // Forwarded unchanged to the logger, which reports performance for the sessions started in
        // startScan and startSmartScan.
        ScanCodeLogger.getInstance().setPerformanceCallback(callback)
    }
    
    /**
     * 重置SDK状态
     */
    fun reset() {
        // Skipped before initialization because business would still be unassigned. Dropping the
        // callback makes later handle calls only log a warning; currentConfig, failureCount and
        // the last scanned image and config are left as they were.
        if (isInitialized) {
            business.reset()
            smartScanCallback = null
        }
    }
    
    /**
     * 获取OpenCV处理的详细阶段信息
     */
    suspend fun getImageProcessingDetails(bitmap: Bitmap, config: ScanCodeConfig): ImageProcessingResult? {
        return try {
            // Any exception from the preprocessor is logged and turned into a null result, so
            // callers must treat null as failure.
            opencvImagePreprocessor.getOpenCVProcessingStages(bitmap, config)
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ScanCodeManager", "获取图像处理详情失败: ${e.message}")
            null
        }
    }
    
    /**
     * 处理扫码成功回调
     */
    fun handleScanSuccess(code: String, codeType: String, allCodes: List<String> = listOf(code)) {
        // allCodes defaults to a one-item list holding code. The callback runs first; if it
        // throws, the catch logs it and the counter reset and SUCCESS transition are skipped. The
        // callback is not cleared, so later handle calls reach the same caller.
        if (smartScanCallback != null) {
            try {
                smartScanCallback!!.onSuccess(code, codeType, allCodes)
                ScanCodeLogger.getInstance().info("ScanCodeManager", "扫码成功回调已执行: ${code}")
                
                // 重置失败计数
                failureCount = 0
                lastFailureReason = null
                // The state is reset before moving to SUCCESS, so the transition starts from a
                // clean state rather than from SCANNING or FAILURE.
                stateManager.reset()
                
                // 更新状态到成功
                stateManager.transitionToState(ScanCodeState.SUCCESS, "扫码成功")
            } catch (e: Exception) {
                ScanCodeLogger.getInstance().error("ScanCodeManager", "扫码成功回调执行失败: ${e.message}")
            }
        } else {
            ScanCodeLogger.getInstance().warning("ScanCodeManager", "扫码成功回调为空")
        }
    }
    
    /**
     * 处理扫码失败回调
     */
    fun handleScanFailure(errorCode: Int, errorMessage: String) {
        // failureCount rises only when the callback returns normally, and it is cleared only by
        // success, cancel or a new launch. Example: two failures in one session leave it at 2.
        if (smartScanCallback != null) {
            try {
                smartScanCallback!!.onFailure(errorCode, errorMessage)
                ScanCodeLogger.getInstance().info("ScanCodeManager", "扫码失败回调已执行: $errorCode - $errorMessage")
                
                // 增加失败计数
                failureCount++
                lastFailureReason = errorMessage
                
                // 更新状态到失败
                stateManager.transitionToState(ScanCodeState.FAILURE, "扫码失败: $errorMessage")
            } catch (e: Exception) {
                ScanCodeLogger.getInstance().error("ScanCodeManager", "扫码失败回调执行失败: ${e.message}")
            }
        } else {
            ScanCodeLogger.getInstance().warning("ScanCodeManager", "扫码失败回调为空")
        }
    }
    
    /**
     * 处理扫码取消回调
     */
    fun handleScanCancelled() {
        // Cancelling clears the counters and resets the state before moving to IDLE, mirroring the
        // success path. If the callback throws, those steps are skipped.
        if (smartScanCallback != null) {
            try {
                smartScanCallback!!.onCancelled()
                ScanCodeLogger.getInstance().info("ScanCodeManager", "扫码取消回调已执行")
                
                // 重置失败计数
                failureCount = 0
                lastFailureReason = null
                stateManager.reset()
                
                // 更新状态到空闲
                stateManager.transitionToState(ScanCodeState.IDLE, "用户取消扫码")
            } catch (e: Exception) {
                ScanCodeLogger.getInstance().error("ScanCodeManager", "扫码取消回调执行失败: ${e.message}")
            }
        } else {
            ScanCodeLogger.getInstance().warning("ScanCodeManager", "扫码取消回调为空")
        }
    }

}
