/*
 * Acts as a process-wide logger singleton that formats each message with time, level, session id
 * and tag. It prints the line to standard output only in debug mode, but forwards it to the
 * optional log callback in every mode. startSession creates the session id and start time that
 * later log lines, endSession's duration and recordScanPerformance's totalTime all read.
 * recordScanPerformance bundles its arguments into a ScanCodePerformanceData and hands its map
 * form to the PerformanceCallback, if one is set.
 */
package com.dortemex.scancode.logger

import com.dortemex.scancode.callback.PerformanceCallback
import com.dortemex.scancode.model.ScanCodeImageQuality
import com.dortemex.scancode.model.ScanCodePerformanceData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * 扫码专用日志管理器
 * 
 * 专门为ScanCode SDK设计的日志系统，支持统一的日志前缀和性能数据统计
 */
class ScanCodeLogger private constructor() {
    
    companion object {
        @Volatile
        private var instance: ScanCodeLogger? = null
        
        fun getInstance(): ScanCodeLogger {
            // The double check around synchronized ensures only one logger is created even when
            // several threads ask for it at the same time.
            return instance ?: synchronized(this) {
                instance ?: ScanCodeLogger().also { instance = it }
            }
        }
    }
    
    /**
     * 日志回调
     */
    private var logCallback: ((String, String, String, Long) -> Unit)? = null
    
    /**
     * 性能数据回调
     */
    private var performanceCallback: PerformanceCallback? = null
    
    /**
     * 当前会话ID
     */
    private var currentSessionId: String = ""
    
    /**
     * 会话开始时间
     */
    private var sessionStartTime: Long = 0
    
    /**
     * 是否启用Debug模式
     */
    private var isDebugMode: Boolean = false
    
    /**
     * 是否已初始化
     */
    private var isInitialized: Boolean = false
    
    /**
     * 初始化日志系统
     * 重复调用时不做任何处理
     */
    fun initialize() {
        // Repeat calls return here, so the initialization debug line is emitted only once.
        if (isInitialized) {
            return
        }
        
        isInitialized = true
        debug("ScanCodeLogger", "日志系统初始化完成")
    }
    
    /**
     * 设置日志回调
     * 
     * @param callback 日志回调函数，参数为：level, tag, message, timestamp
     */
    fun setLogCallback(callback: (String, String, String, Long) -> Unit) {
        // Replaces any earlier callback. The third argument the callback receives is the fully
        // formatted line, not the raw message.
        logCallback = callback
    }
    
    /**
     * 设置性能数据回调
     * 
     * @param callback 性能数据回调接口
     */
    fun setPerformanceCallback(callback: PerformanceCallback?) {
        // Passing null stops performance reporting, since recordPerformanceData uses a safe call.
        performanceCallback = callback
    }
    
    /**
     * 设置Debug模式
     * 
     * @param enabled 是否启用Debug模式
     */
    fun setDebugMode(enabled: Boolean) {
        isDebugMode = enabled
        // This line is logged after the flag changes, so enabling prints it to the console and
        // disabling does not; the callback receives it either way.
        debug("ScanCodeLogger", "Debug模式已${if (enabled) "启用" else "关闭"}")
    }
    
    /**
     * 检查是否启用了Debug模式
     * 
     * @return 是否启用了Debug模式
     */
    fun isDebugModeEnabled(): Boolean {
        return isDebugMode
    }
    
    /**
     * 记录Debug日志
     * 
     * @param tag 日志标签
     * @param message 日志消息
     */
    fun debug(tag: String, message: String) {
        // One timestamp feeds both the formatted text and the callback argument, so the two always
        // agree.
        val timestamp = System.currentTimeMillis()
        val formattedMessage = formatLogMessage("DEBUG", tag, message, timestamp)
        
        // 只有在Debug模式开启时才输出日志到控制台
        if (isDebugMode) {
            println(formattedMessage)
        }
        
        logCallback?.invoke("DEBUG", tag, formattedMessage, timestamp)
    }
        
    /**
     * 记录信息日志
     * 
     * @param tag 日志标签
     * @param message 日志消息
     */
    fun info(tag: String, message: String) {
        val timestamp = System.currentTimeMillis()
        val formattedMessage = formatLogMessage("INFO", tag, message, timestamp)
        
        // 只有在Debug模式开启时才输出日志到控制台
        if (isDebugMode) {
            println(formattedMessage)
        }
        
        logCallback?.invoke("INFO", tag, formattedMessage, timestamp)
    }
    
    /**
     * 记录警告日志
     * 
     * @param tag 日志标签
     * @param message 日志消息
     */
    fun warning(tag: String, message: String) {
        val timestamp = System.currentTimeMillis()
        val formattedMessage = formatLogMessage("WARNING", tag, message, timestamp)
        
        // 只有在Debug模式开启时才输出日志到控制台
        if (isDebugMode) {
            println(formattedMessage)
        }
        
        logCallback?.invoke("WARNING", tag, formattedMessage, timestamp)
    }
    
    /**
     * 记录错误日志
     * 
     * @param tag 日志标签
     * @param message 日志消息
     */
    fun error(tag: String, message: String) {
        // The four log methods differ only in the level label they pass to the formatter and the
        // callback.
        val timestamp = System.currentTimeMillis()
        val formattedMessage = formatLogMessage("ERROR", tag, message, timestamp)
        
        // 只有在Debug模式开启时才输出日志到控制台
        if (isDebugMode) {
            println(formattedMessage)
        }
        
        logCallback?.invoke("ERROR", tag, formattedMessage, timestamp)
    }
    
    /**
     * 开始新的扫码会话
     */
    fun startSession() {
        // Stripping the hyphens leaves a 32-character hexadecimal id. Each call replaces the id
        // and resets the start time.
        currentSessionId = UUID.randomUUID().toString().replace("-", "")
        sessionStartTime = System.currentTimeMillis()
        debug("ScanCodeLogger", "开始新的扫码会话: $currentSessionId")
    }
    
    /**
     * 结束当前扫码会话
     */
    fun endSession() {
        // Before any startSession, sessionStartTime is 0, so the duration equals the current epoch
        // time in milliseconds. endSession leaves the id set, so later log lines still carry it.
        val sessionDuration = System.currentTimeMillis() - sessionStartTime
        debug("ScanCodeLogger", "结束扫码会话: $currentSessionId, 总耗时: ${sessionDuration}ms")
    }
    
    /**
     * 获取当前会话ID
     * 
     * @return 当前会话ID
     */
    fun getCurrentSessionId(): String {
        // Returns an empty string until startSession is first called.
        return currentSessionId
    }
    
    /**
     * 记录性能数据
     * 
     * @param performanceData 性能数据
     */
    fun recordPerformanceData(performanceData: ScanCodePerformanceData) {
        // Nothing is kept when no performance callback is set; the data is only passed on, never
        // stored.
        performanceCallback?.onPerformance(performanceData.toMap())
    }
    
    /**
     * 记录扫码性能数据
     * 
     * @param imageProcessTime 图像处理时间
     * @param imageQualityBefore 处理前图像质量
     * @param imageQualityAfter 处理后图像质量
     * @param algorithmProcessingTime 算法处理时间
     * @param algorithmType 算法类型
     * @param memory 内存使用量
     * @param cpu CPU使用率
     * @param scanStage 扫码阶段
     * @param scanResult 扫码结果
     * @param scanCodeType 扫码类型
     * @param scanResults 扫码结果列表
     * @param scanCodeTypes 扫码类型列表
     * @param scanType 扫码类型
     * @param scene 扫码场景
     * @param scanCodeAlgorithm 扫码算法
     * @param processingTime 处理时间
     * @param failureCode 失败码
     * @param failureReason 失败原因
     */
    fun recordScanPerformance(
        imageProcessTime: Long,
        imageQualityBefore: ScanCodeImageQuality,
        imageQualityAfter: ScanCodeImageQuality,
        algorithmProcessingTime: Long,
        algorithmType: String,
        memory: Long,
        cpu: Float,
        scanStage: String,
        scanResult: String,
        scanCodeType: String,
        scanResults: List<String>,
        scanCodeTypes: List<String>,
        scanType: String,
        scene: String,
        scanCodeAlgorithm: String,
        processingTime: Long,
        failureCode: Int = 0,
        failureReason: String = ""
    ) {
        // 构建ScanCodePerformanceData对象
        val performanceData = ScanCodePerformanceData(
            sessionId = currentSessionId,
            totalTime = System.currentTimeMillis() - sessionStartTime,
            imageProcessTime = imageProcessTime,
            imageBrightnessScoreBefore = imageQualityBefore.brightnessScore,
            imageContrastScoreBefore = imageQualityBefore.contrastScore,
            imageSharpnessScoreBefore = imageQualityBefore.sharpnessScore,
            imageBrightnessScoreAfter = imageQualityAfter.brightnessScore,
            imageContrastScoreAfter = imageQualityAfter.contrastScore,
            imageSharpnessScoreAfter = imageQualityAfter.sharpnessScore,
            algorithmProcessingTime = algorithmProcessingTime,
            algorithmType = algorithmType,
            memory = memory,
            cpu = cpu,
            scanStage = scanStage,
            scanResult = scanResult,
            scanCodeType = scanCodeType,
            scanResults = scanResults,
            scanCodeTypes = scanCodeTypes,
            scanType = scanType,
            scene = scene,
            scanCodeAlgorithm = scanCodeAlgorithm,
            processingTime = processingTime,
            failureCode = failureCode,
            failureReason = failureReason
        )
        
        // totalTime was taken above as now minus sessionStartTime, so a session started at 1000 ms
        // and recorded at 4500 ms reports 3500. When omitted, failureCode defaults to 0 and
        // failureReason to an empty string.
        recordPerformanceData(performanceData)
    }
    
    /**
     * 格式化日志消息
     * 
     * @param level 日志级别
     * @param tag 日志标签
     * @param message 日志消息
     * @param timestamp 时间戳
     * @return 格式化后的日志消息
     */
    private fun formatLogMessage(level: String, tag: String, message: String, timestamp: Long): String {
        // A new SimpleDateFormat is built on each call, so that non-thread-safe class is never
        // shared between threads. The device's default locale is used.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        val timeString = dateFormat.format(Date(timestamp))
        
        // Yields a line shaped like "[time] [INFO] [Android] [NoSession] [Tag] text" until a
        // session starts; after that the session id replaces NoSession.
        return "[${timeString}] [${level}] [Android] [${if (currentSessionId.isNotEmpty()) currentSessionId else "NoSession"}] [${tag}] ${message}"
    }
}
