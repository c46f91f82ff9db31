/*
 * Process-wide singleton that sits between callers and AlgorithmEngine. init stores the callback
 * and initializes the engine once. scanImage (camera frames) and scanBitmap (album images) forward
 * to the engine and route its result through the success or failure handler. Two flags gate
 * scanning: isProcessing rejects overlapping calls and stays set after a success, and hasSucceeded
 * makes scanImage reject later frames, so reset is required before another scan is accepted. With
 * multi-frame fusion enabled, successes collect in frameBuffer until three are present, and the
 * highest-confidence one is then returned.
 */
package com.dortemex.scancode.business

import android.app.Activity
import android.graphics.Bitmap
import androidx.camera.core.ImageProxy
import com.dortemex.scancode.algorithm.AlgorithmEngine
import com.dortemex.scancode.callback.ScanCodeCallback
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.config.ScanCodeType
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ScanResult
import com.dortemex.scancode.utils.ScanCodeSystemMonitor

/**
 * 业务逻辑服务 - 独立实现高级业务功能
 * 
 * 支持相册扫描、实时扫描、多帧融合等
 * 
 * @property algorithmEngine 算法引擎实例
 * @property frameBuffer 帧缓冲区，用于多帧融合
 * @property callback 扫码回调实例
 * @property isProcessing 是否正在处理中
 * @property isInitialized 是否已初始化
 * 
 * @see com.dortemex.scancode.algorithm.AlgorithmEngine 算法引擎
 * @see com.dortemex.scancode.config.ScanCodeConfig 扫码配置
 * @see com.dortemex.scancode.model.ScanResult 扫码结果
 */
class ScanCodeBusiness private constructor() {
    
    companion object {
        @Volatile
        private var cachedInstance: ScanCodeBusiness? = null
        
        /**
         * 获取ScanCodeBusiness实例（双重检查锁定）
         * 
         * @return ScanCodeBusiness实例
         */
        fun getInstance(): ScanCodeBusiness {
            // Double-checked locking: the unsynchronized read avoids the lock once the instance
            // exists, and @Volatile makes the published instance visible to other threads.
            return cachedInstance ?: synchronized(this) {
                cachedInstance ?: ScanCodeBusiness().also { 
                    cachedInstance = it 
                }
            }
        }
    }
    
    private lateinit var algorithmEngine: AlgorithmEngine
    private val frameBuffer = mutableListOf<ScanResult.Success>()
    private var callback: ScanCodeCallback? = null
    private var isProcessing = false
    private var isInitialized = false
    private var hasSucceeded = false
    
    /**
     * 初始化业务逻辑服务
     * 
     * 初始化算法引擎，必须在使用前调用。
     * 如果已初始化，只更新callback不重新初始化。
     * 
     * @param activity 当前Activity
     * @param config 扫码配置
     * @param callback 扫码回调
     */
    suspend fun init(activity: Activity, config: ScanCodeConfig, callback: ScanCodeCallback) {
        // Assigned before the isInitialized check, so a repeated init still replaces the callback
        // even though it skips engine setup.
        this.callback = callback
        
        if (isInitialized) {
            ScanCodeLogger.getInstance().debug("ScanCodeBusiness", "业务逻辑已经初始化，跳过重复初始化，但已更新callback")
            return
        }
        // Until this runs, the lateinit engine is unset, and scanImage or scanBitmap would throw
        // UninitializedPropertyAccessException.
        algorithmEngine = AlgorithmEngine.getInstance()
        algorithmEngine.init(activity)
        isInitialized = true
        ScanCodeLogger.getInstance().debug("ScanCodeBusiness", "业务逻辑初始化完成")
    }
    
    /**
     * 扫描实时图像
     * 
     * 处理相机帧，实时扫描二维码。
     * 支持多帧融合。
     * 
     * 工作流程：
     * 1. 检查是否正在处理或已成功
     * 2. 记录系统性能指标
     * 3. 调用算法引擎扫描
     * 4. 处理成功/失败结果
     * 
     * @param imageProxy 相机图像代理
     * @param config 扫码配置
     * @return 扫码结果
     * @throws Exception 当扫码过程发生严重异常时
     */
    suspend fun scanImage(imageProxy: ImageProxy, config: ScanCodeConfig): ScanResult {
        // Busy or finished calls get Failure code 5001 instead of an exception; hasSucceeded takes
        // precedence when choosing the message.
        if (isProcessing || hasSucceeded) {
            val reason = if (hasSucceeded) "扫描已成功完成，忽略后续帧" else "正在处理中，请稍后重试"
            return ScanResult.Failure(5001, reason)
        }
        ScanCodeSystemMonitor.recordCpuAndMemory()
        
        // Set before the suspending engine call, so calls arriving while this one is suspended
        // receive the 5001 failure.
        isProcessing = true
        return try {
            val result = when (val scanResult = algorithmEngine.scanImage(imageProxy, config)) {
                is ScanResult.Success -> {
                    hasSucceeded = true
                    ScanCodeLogger.getInstance().info("ScanCodeBusiness", "扫描成功，设置hasSucceeded=true，后续帧将被忽略")
                    handleSuccessResult(scanResult, config)
                }
                is ScanResult.Failure -> handleFailureResult(scanResult, config)
                is ScanResult.Cancelled -> scanResult
            }
            // 成功后保持处理中状态，直到reset
            if (result !is ScanResult.Success) {
                // Failure and Cancelled clear the flag so the next frame is scanned; Success
                // leaves it set, blocking both scan methods until reset.
                isProcessing = false
            }
            result
        } catch (e: Exception) {
            // Cleared before rethrowing, so an engine exception does not leave later calls
            // permanently rejected.
            isProcessing = false
            throw e
        }
    }
    
    /**
     * 扫描Bitmap
     * 
     * 用于相册图片扫描。
     * 
     * @param bitmap 待扫描的Bitmap
     * @param config 扫码配置
     * @return 扫码结果
     * @throws Exception 当扫描过程发生异常时
     */
    suspend fun scanBitmap(bitmap: Bitmap, config: ScanCodeConfig): ScanResult {
        // hasSucceeded is not checked here, but a prior success still keeps isProcessing true, so
        // this also returns 5001 until reset.
        if (isProcessing) {
            return ScanResult.Failure(5001, "正在处理中，请稍后重试")
        }
        isProcessing = true
        return try {
            val result = when (val scanResult = algorithmEngine.scanBitmap(bitmap, config)) {
                is ScanResult.Success -> {
                    // Marking success here also makes scanImage ignore camera frames afterwards.
                    hasSucceeded = true
                    ScanCodeLogger.getInstance().info("ScanCodeBusiness", "相册扫描成功，设置hasSucceeded=true")
                    handleSuccessResult(scanResult, config)
                }
                is ScanResult.Failure -> handleFailureResult(scanResult, config)
                is ScanResult.Cancelled -> scanResult
            }
            if (result !is ScanResult.Success) {
                isProcessing = false
            }
            result
        } catch (e: Exception) {
            isProcessing = false
            throw e
        }
    }
    
    /**
     * 重置业务逻辑状态
     * 
     * 清空帧缓冲区，重置所有状态标志，允许再次扫描
     */
    fun reset() {
        frameBuffer.clear()
        isProcessing = false
        hasSucceeded = false
        // Clearing this makes the next init call AlgorithmEngine.init again rather than only
        // updating the callback.
        isInitialized = false
        ScanCodeLogger.getInstance().debug("ScanCodeBusiness", "业务状态已重置，hasSucceeded=false")
    }
    
    /**
     * 处理扫描成功的结果
     * 
     * 根据配置决定是否进行多帧融合
     * 
     * @param result 扫码结果
     * @param config 扫码配置
     * @return 处理后的结果
     */
    private suspend fun handleSuccessResult(result: ScanResult.Success, config: ScanCodeConfig): ScanResult {
        if (config.algorithmConfig.enableMultiFrameFusion) {
            frameBuffer.add(result)
            // Example: buffered confidences 0.6, 0.9 and 0.7 return the 0.9 result and empty the
            // buffer. The first two successes fall through and are returned unchanged.
            if (frameBuffer.size >= 3) {
                val fusedResult = performMultiFrameFusion(frameBuffer)
                frameBuffer.clear()
                return fusedResult
            }
        }
        // Only reached when no fusion happened, so fused results are returned without this log
        // line.
        ScanCodeLogger.getInstance().debug("ScanCodeBusiness", "扫描成功: ${result.code}, 类型: ${result.codeType}, 置信度: ${result.confidence}")
        return result
    }
    
    /**
     * 处理扫描失败的结果
     * 
     * @param failure 失败结果
     * @param config 扫码配置
     * @return 失败结果
     */
    private suspend fun handleFailureResult(failure: ScanResult.Failure, config: ScanCodeConfig): ScanResult {
        ScanCodeLogger.getInstance().debug("ScanCodeBusiness", "扫描失败: ${failure.errorMessage}")
        return failure
    }
    
    /**
     * 执行多帧融合
     * 
     * 从多帧扫描结果中选择最佳结果。
     * 选择标准：置信度最高
     * 
     * @param results 多帧扫描结果列表
     * @return 融合后的最佳结果
     */
    private fun performMultiFrameFusion(results: List<ScanResult.Success>): ScanResult.Success {
        // The fallback applies only to an empty list; the sole caller passes at least three
        // entries.
        return results.maxByOrNull { it.confidence } ?: ScanResult.Success("", ScanCodeType.QR_CODE, 0.0f)
    }
}
