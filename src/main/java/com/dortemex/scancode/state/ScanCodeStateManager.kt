/*
 * Keeps one process-wide record of where a scan session stands: its state, how many retries were
 * spent in the current scene and overall, and how many config adjustments were made. Callers move
 * the session through transitionToState, which applies the allowed-transition table and starts or
 * stops the retry and adjustment clocks. canRetry and canAdjustToConfig gate the next step, and
 * recordRetry and recordConfigAdjustment count what was actually done. Per-scene limits are read
 * from the current config, which is held weakly and falls back to defaults when absent. Terminal
 * states accept no further transition until reset returns everything to IDLE.
 */
package com.dortemex.scancode.state

import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.config.ScanCodeScene
import com.dortemex.scancode.logger.ScanCodeLogger
import java.lang.ref.WeakReference
import java.util.Date

/**
 * 扫码状态管理器
 *
 * 负责管理扫码系统的状态转换、重试次数和配置调整
 */
class ScanCodeStateManager private constructor() {
    
    companion object {
        private const val TAG = "ScanCodeStateManager"
        
        /**
         * Volatile so the unlocked first read in getInstance sees an instance fully published by
         * the write made inside the lock.
         */
        @Volatile
        private var INSTANCE: ScanCodeStateManager? = null
        
        /**
         * 获取状态管理器单例
         */
        fun getInstance(): ScanCodeStateManager {
            // The lock is only taken while no instance exists; the second null check inside it
            // stops two threads that both passed the first check from each creating one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ScanCodeStateManager().also { INSTANCE = it }
            }
        }
    }
    
    // 当前状态
    private var currentState: ScanCodeState = ScanCodeState.IDLE
    private var stateStartTime: Date? = null
    /**
     * States entered through accepted transitions, newest last, capped at 20; the initial IDLE is
     * never added because only transitions append.
     */
    private val stateHistory = mutableListOf<ScanCodeState>()
    
    // 重试控制
    private var totalRetryCount: Int = 0
    /**
     * Cleared by reset and by recordConfigAdjustment when the recorded config's scene differs from
     * the current config's scene.
     */
    private var currentSceneRetryCount: Int = 0  // 当前场景重试次数
    /**
     * Raised by canAdjustToConfig on each check that matches the last adjusted scene, and cleared
     * when the scene differs.
     */
    private var consecutiveSameConfigAdjustments: Int = 0
    /**
     * With 2, the first repeat of the same scene passes (counter 1) and the second is refused
     * (counter 2).
     */
    private var maxConsecutiveSameConfigAdjustments: Int = 2
    /**
     * Set on entering RETRYING and cleared on SUCCESS, FAILURE, TIMEOUT or reset; while null,
     * canRetry skips the timeout check.
     */
    private var retryStartTime: Date? = null
    /**
     * Compared with whole elapsed seconds using a strict greater-than, so at 10.9 s the truncated
     * value 10 still allows a retry.
     */
    private var retryTimeout: Long = 10  // 秒
    
    // 配置管理
    private var currentConfig: WeakReference<ScanCodeConfig>? = null
    private val configVersions = mutableListOf<ScanCodeConfigVersion>()
    /**
     * Raised on each recorded adjustment and set back by rollbackToVersion; reset leaves it and
     * configVersions untouched.
     */
    private var currentConfigVersion: Int = 0
    private var maxConfigVersions: Int = 10
    
    // 调整控制
    private var adjustmentCount: Int = 0
    /**
     * Also stamped on entering ADJUSTING, so canAdjustConfig right after that transition waits out
     * the full interval.
     */
    private var lastAdjustmentTime: Date? = null
    private var lastAdjustedConfig: ScanCodeConfig? = null
    /**
     * Compared against adjustmentCount, which only reset clears.
     */
    private var maxAdjustments: Int = 5
    
    /**
     * 获取当前状态
     */
    fun getCurrentState(): ScanCodeState {
        return currentState
    }
    
    /**
     * 获取当前场景重试次数
     */
    fun getCurrentSceneRetryCount(): Int {
        return currentSceneRetryCount
    }
    
    /**
     * 转换到指定状态
     */
    fun transitionToState(newState: ScanCodeState, reason: String = "") {
        val oldState = currentState
        
        // 状态没有变化，直接返回
        if (oldState == newState) {
            ScanCodeLogger.getInstance().debug(
                TAG,
                "状态未变化: ${oldState.description}, 原因: $reason"
            )
            return
        }
        
        // 验证状态转换是否合法
        if (!canTransitionToState(newState)) {
            ScanCodeLogger.getInstance().warning(
                TAG,
                "不允许的状态转换: ${oldState.description} -> ${newState.description}, 原因: $reason"
            )
            return
        }
        
        // 执行状态转换
        currentState = newState
        stateStartTime = Date()
        stateHistory.add(newState)
        
        // 限制状态历史长度
        if (stateHistory.size > 20) {
            stateHistory.removeAt(0)
        }
        
        ScanCodeLogger.getInstance().info(
            TAG,
            "状态转换: ${oldState.description} -> ${newState.description}, 原因: $reason"
        )
        
        // 根据新状态进行相应处理
        when (newState) {
            ScanCodeState.RETRYING -> startRetry()
            ScanCodeState.ADJUSTING -> startAdjustment()
            ScanCodeState.SUCCESS, ScanCodeState.FAILURE, ScanCodeState.TIMEOUT -> endRetry()
            else -> { /* 其他状态无需处理 */ }
        }
    }
    
    /**
     * 验证从当前状态转换到新状态是否合法
     */
    private fun canTransitionToState(newState: ScanCodeState): Boolean {
        // Terminal states are checked first, and no branch allows a move to IDLE, so only reset
        // leaves SUCCESS, FAILURE or TIMEOUT.
        val current = currentState
        
        // 最终状态不能再转换到其他状态（除非重置）
        if (current == ScanCodeState.SUCCESS || 
            current == ScanCodeState.FAILURE || 
            current == ScanCodeState.TIMEOUT) {
            return false
        }
        
        // IDLE 状态可以转换到任何状态
        if (current == ScanCodeState.IDLE) {
            return true
        }
        
        // RETRYING cannot go back to SCANNING; a new scan pass after a retry has to go through
        // ADJUSTING.
        return when (current) {
            ScanCodeState.SCANNING -> {
                // 扫描中可转换为：重试、调整、成功、失败、超时
                newState == ScanCodeState.RETRYING || 
                newState == ScanCodeState.ADJUSTING ||
                newState == ScanCodeState.SUCCESS ||
                newState == ScanCodeState.FAILURE ||
                newState == ScanCodeState.TIMEOUT
            }
            ScanCodeState.RETRYING -> {
                // 重试中可转换为：调整、成功、失败、超时
                newState == ScanCodeState.ADJUSTING ||
                newState == ScanCodeState.SUCCESS ||
                newState == ScanCodeState.FAILURE ||
                newState == ScanCodeState.TIMEOUT
            }
            ScanCodeState.ADJUSTING -> {
                // 调整中可转换为：扫描、成功、失败、超时
                newState == ScanCodeState.SCANNING ||
                newState == ScanCodeState.SUCCESS ||
                newState == ScanCodeState.FAILURE ||
                newState == ScanCodeState.TIMEOUT
            }
            else -> false
        }
    }
    
    /**
     * 检查是否可以重试
     *
     * 依次检查当前场景重试上限、全局重试上限和重试超时
     *
     * @return 是否可以继续重试
     */
    fun canRetry(): Boolean {
        // The per-scene cap comes from the current config; for LOW_LIGHT, four recordRetry calls
        // make the count 4 and this returns false.
        val maxRetries = getMaxRetryCountForCurrentScene()
        
        // 检查当前场景重试次数
        if (currentSceneRetryCount >= maxRetries) {
            ScanCodeLogger.getInstance().warning(
                TAG,
                "当前场景重试次数已达上限(${maxRetries}次)"
            )
            return false
        }
        
        // 检查全局重试次数，防止跨场景无限重试
        if (totalRetryCount >= 10) {
            ScanCodeLogger.getInstance().warning(
                TAG,
                "全局重试次数已达上限(${10}次)"
            )
            return false
        }
        
        // 检查重试超时
        val startTime = retryStartTime
        if (startTime != null) {
            // Integer division truncates to whole seconds before the comparison.
            val elapsed = (System.currentTimeMillis() - startTime.time) / 1000
            if (elapsed > retryTimeout) {
                ScanCodeLogger.getInstance().warning(TAG, "重试超时(${elapsed}s)")
                return false
            }
        }
        
        return true
    }
    
    /**
     * 检查是否可以调整配置
     *
     * 检查调整次数上限以及距上次调整的间隔
     *
     * @return 是否可以继续调整
     */
    fun canAdjustConfig(): Boolean {
        // 检查调整次数
        if (adjustmentCount >= maxAdjustments) {
            // Reached after five recorded adjustments; recordConfigAdjustment counts each call
            // whether or not this check passed.
            ScanCodeLogger.getInstance().warning(
                TAG,
                "配置调整次数已达上限(${maxAdjustments}次)"
            )
            return false
        }
        
        // 检查调整间隔
        val lastAdjTime = lastAdjustmentTime
        if (lastAdjTime != null) {
            val elapsed = (System.currentTimeMillis() - lastAdjTime.time) / 1000
            // With the shown scene delays of 1, 2 or 3 seconds the interval works out to 5
            // seconds, so adjustments are at least 5 s apart.
            val currentInterval = getDynamicAdjustmentInterval()
            
            if (elapsed < currentInterval) {
                ScanCodeLogger.getInstance().info(
                    TAG,
                    "距离上次调整时间过短(${elapsed}s < ${currentInterval}s)"
                )
                return false
            }
        }
        
        return true
    }
    
    /**
     * 检查是否可以调整到指定配置
     *
     * 与上次调整的配置场景相同时累加连续次数，达到上限后禁止调整；
     * 否则清零连续次数
     *
     * @param newConfig 新的配置
     * @return 是否可以调整到新配置
     */
    fun canAdjustToConfig(newConfig: ScanCodeConfig): Boolean {
        // Cap and cooldown are checked first, so a refusal there leaves the same-scene counter
        // unchanged.
        if (!canAdjustConfig()) {
            return false
        }
        
        // 检查是否与上次调整的配置相同
        val lastConfig = lastAdjustedConfig
        if (lastConfig != null) {
            // Only the scene is compared, so configs that differ in other fields still count as
            // the same.
            if (isSameConfig(lastConfig, newConfig)) {
                // The counter rises per check rather than per recorded adjustment, so checking
                // twice without recording also advances it.
                consecutiveSameConfigAdjustments++
                ScanCodeLogger.getInstance().warning(
                    TAG,
                    "检测到相同配置调整，连续次数: $consecutiveSameConfigAdjustments/$maxConsecutiveSameConfigAdjustments"
                )
                if (consecutiveSameConfigAdjustments >= maxConsecutiveSameConfigAdjustments) {
                    ScanCodeLogger.getInstance().warning(
                        TAG,
                        "同一配置连续调整次数已达上限(${maxConsecutiveSameConfigAdjustments}次)，禁止继续调整"
                    )
                    return false
                }
                return true
            }
        }
        
        // Reached when there is no previous adjustment or the scene changed, starting a new
        // streak.
        consecutiveSameConfigAdjustments = 0
        return true
    }
    
    /**
     * 记录重试
     */
    fun recordRetry() {
        // No limit is checked here; canRetry is the gate that reads these counters.
        totalRetryCount++
        currentSceneRetryCount++
        val maxRetries = getMaxRetryCountForCurrentScene()
        ScanCodeLogger.getInstance().info(
            TAG,
            "记录重试，场景重试次数: $currentSceneRetryCount/$maxRetries, 总重试次数: $totalRetryCount"
        )
    }
    
    /**
     * 记录配置调整
     */
    fun recordConfigAdjustment(
        config: ScanCodeConfig,
        reason: String,
        adjustmentType: String
    ) {
        // Null when setCurrentConfig was never called, after reset, or after collection; then the
        // scene-switch reset below is skipped.
        val oldConfig = currentConfig?.get()
        
        adjustmentCount++
        currentConfigVersion++
        
        // 场景切换时重置当前场景重试计数
        if (oldConfig != null && oldConfig.scanScene != config.scanScene) {
            ScanCodeLogger.getInstance().info(
                TAG,
                "场景切换: ${oldConfig.scanScene.description} -> ${config.scanScene.description}, 重置场景重试次数"
            )
            // A new scene starts with its full retry allowance, while totalRetryCount keeps
            // counting.
            currentSceneRetryCount = 0
        }
        
        lastAdjustedConfig = config.copy()
        
        // 创建配置版本
        val version = ScanCodeConfigVersion(
            version = currentConfigVersion,
            config = config,
            reason = reason,
            adjustmentType = adjustmentType
        )
        
        configVersions.add(version)
        // Starts the cooldown that canAdjustConfig measures.
        lastAdjustmentTime = Date()
        
        // 限制配置历史长度
        if (configVersions.size > maxConfigVersions) {
            configVersions.removeAt(0)
        }
        
        ScanCodeLogger.getInstance().info(
            TAG,
            "记录配置调整，版本: $currentConfigVersion, 调整次数: $adjustmentCount/$maxAdjustments"
        )
    }
    
    /**
     * 获取当前场景重试信息
     */
    fun getCurrentSceneRetryInfo(): Map<String, Any> {
        val maxRetries = getMaxRetryCountForCurrentScene()
        return mapOf(
            "currentSceneRetryCount" to currentSceneRetryCount,
            "maxSceneRetries" to maxRetries,
            "remainingRetries" to maxOf(0, maxRetries - currentSceneRetryCount),
            "totalRetryCount" to totalRetryCount
        )
    }
    
    /**
     * 重置状态管理器
     */
    fun reset() {
        // Config versions and the version number survive, so rollback can still reach earlier
        // configs; clearing currentConfig makes limits use defaults until setCurrentConfig is
        // called again.
        currentState = ScanCodeState.IDLE
        stateStartTime = null
        stateHistory.clear()
        totalRetryCount = 0
        currentSceneRetryCount = 0
        retryStartTime = null
        adjustmentCount = 0
        lastAdjustmentTime = null
        lastAdjustedConfig = null
        consecutiveSameConfigAdjustments = 0
        currentConfig = null
        
        ScanCodeLogger.getInstance().info(TAG, "状态管理器已重置")
    }
    
    /**
     * 获取状态统计信息
     */
    fun getStateStatistics(): Map<String, Any> {
        // Returns a snapshot; the history is mapped to a new list of descriptions.
        return mapOf(
            "currentState" to currentState.description,
            "totalRetryCount" to totalRetryCount,
            "currentSceneRetryCount" to currentSceneRetryCount,
            "maxSceneRetries" to getMaxRetryCountForCurrentScene(),
            "adjustmentCount" to adjustmentCount,
            "maxAdjustments" to maxAdjustments,
            "currentConfigVersion" to currentConfigVersion,
            "stateHistory" to stateHistory.map { it.description }
        )
    }
    
    /**
     * 回滚到指定版本
     */
    fun rollbackToVersion(version: Int): ScanCodeConfig? {
        // Only the retained versions are searched, so numbers dropped by the length cap are not
        // found.
        val targetVersion = configVersions.find { it.version == version }
        if (targetVersion == null) {
            ScanCodeLogger.getInstance().warning(TAG, "配置版本 $version 不存在")
            return null
        }
        
        // Only the version number moves; the current config and counters are left as they are, and
        // the caller applies the returned config.
        currentConfigVersion = version
        ScanCodeLogger.getInstance().info(TAG, "回滚到配置版本: $version")
        
        return targetVersion.config
    }
    
    // 开始重试计时
    private fun startRetry() {
        retryStartTime = Date()
        ScanCodeLogger.getInstance().debug(TAG, "开始重试计时")
    }
    
    // 结束重试计时
    private fun endRetry() {
        retryStartTime = null
        ScanCodeLogger.getInstance().debug(TAG, "结束重试计时")
    }
    
    // 开始配置调整
    private fun startAdjustment() {
        lastAdjustmentTime = Date()
        ScanCodeLogger.getInstance().debug(TAG, "开始配置调整")
    }
    
    /**
     * 获取动态调整间隔（秒）
     *
     * 以当前场景重试延时的 10 倍计算，并限制在 1-5 秒之间
     */
    private fun getDynamicAdjustmentInterval(): Long {
        // Clamped to 1..5 seconds: LOW_LIGHT gives 2 × 10 = 20, limited to 5.
        return minOf(maxOf(getCurrentConfigRetryDelay() * 10, 1L), 5L)
    }
    
    /**
     * 设置当前配置
     */
    fun setCurrentConfig(config: ScanCodeConfig) {
        // Only weakly held; the caller has to keep its own reference or the scene limits revert to
        // defaults.
        currentConfig = WeakReference(config)
    }
    
    /**
     * 获取当前场景的重试延时时间
     */
    fun getCurrentConfigRetryDelay(): Long {
        return getRetryDelayForCurrentScene()
    }
    
    /**
     * 检查在当前场景内是否应该继续重试
     *
     * @return Boolean 是否应该继续在当前场景重试
     */
    fun shouldRetryInCurrentScene(): Boolean {
        // Unlike canRetry, this ignores the global cap and the timeout and looks only at the scene
        // count.
        val maxRetries = getMaxRetryCountForCurrentScene()
        
        if (currentSceneRetryCount < maxRetries) {
            return true
        }
        
        ScanCodeLogger.getInstance().info(
            TAG,
            "场景内重试次数已达上限($currentSceneRetryCount/$maxRetries)，允许切换场景"
        )
        
        return false
    }
    
    /**
     * 获取当前场景的最大重试次数
     *
     * - LOW_LIGHT 场景：4 次
     * - HIGH_SPEED/POWER_SAVING 场景：2 次
     * - 其他场景或无配置：3 次
     */
    private fun getMaxRetryCountForCurrentScene(): Int {
        // LOW_LIGHT allows 4 retries, HIGH_SPEED and POWER_SAVING 2, any other scene 3.
        val config = currentConfig?.get()
        if (config != null) {
            return when (config.scanScene) {
                ScanCodeScene.LOW_LIGHT -> 4
                ScanCodeScene.HIGH_SPEED, ScanCodeScene.POWER_SAVING -> 2
                else -> 3
            }
        }
        return 3  // 默认3次
    }
    
    /**
     * 获取当前场景的重试延时（秒）
     *
     * - LOW_LIGHT 场景：2 秒
     * - HIGH_PRECISION 场景：3 秒
     * - 其他场景或无配置：1 秒
     */
    private fun getRetryDelayForCurrentScene(): Long {
        val config = currentConfig?.get()
        if (config != null) {
            return when (config.scanScene) {
                ScanCodeScene.LOW_LIGHT -> 2
                ScanCodeScene.HIGH_PRECISION -> 3
                else -> 1
            }
        }
        return 1  // 默认1秒
    }
    
    // 以扫码场景判断两个配置是否相同
    private fun isSameConfig(config1: ScanCodeConfig, config2: ScanCodeConfig): Boolean {
        return config1.scanScene == config2.scanScene
    }
}
