/*
 * Gathers battery, charging, power-saving, processor, heap and light readings into one
 * ScanCodeEnvironmentInfo and hands it to a callback. A single process-wide instance keeps that
 * info object and one light detector for its whole life. Each detection call first refreshes
 * battery, performance and memory, each inside its own try block. It then starts light detection,
 * whose callback stores the light level and passes the info on. release() frees only the light
 * detector.
 */
package com.dortemex.scancode.config

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import com.dortemex.scancode.hardware.ScanCodeLightDetector
import com.dortemex.scancode.logger.ScanCodeLogger

/**
 * 扫码场景检测器
 * 
 * 采集光照、电池、性能和内存等环境参数
 */
class ScanCodeSceneDetector private constructor(private val context: Context) {
    
    companion object {
        private const val TAG = "ScanCodeSceneDetector"
        
        @Volatile
        private var instance: ScanCodeSceneDetector? = null
        
        /**
         * Double-checked locking on the volatile field creates the instance at most once; the
         * context from the first call is kept and later contexts are ignored.
         */
        fun getInstance(context: Context): ScanCodeSceneDetector {
            return instance ?: synchronized(this) {
                instance ?: ScanCodeSceneDetector(context).also { instance = it }
            }
        }
    }

    /**
     * This one object is reused by every detection and passed to every completion, so a caller
     * that keeps it sees later updates. Readings that are not refreshed keep their previous or
     * default values.
     */
    private val environmentInfo = ScanCodeEnvironmentInfo()
    
    // 光照检测器
    private val lightDetector = ScanCodeLightDetector.getInstance(context)

    /**
     * 执行一次性环境检测
     * 获取当前环境信息，主要是光照水平
     */
    fun performOneTimeEnvironmentDetection(completion: (ScanCodeEnvironmentInfo) -> Unit) {
        val logger = ScanCodeLogger.getInstance()
        logger.info(TAG, "执行一次性环境检测")
        
        // 更新环境信息
        updateEnvironmentInfo()
        
        // 执行光照检测
        lightDetector.performOneTimeLightDetection { lightLevel ->
            environmentInfo.updateLightLevel(lightLevel)
            val lightPercentage = String.format("%.2f", lightLevel)
            ScanCodeLogger.getInstance().info(TAG, "一次性光照检测完成: $lightPercentage")
            
            // 检测完成后返回环境信息
            completion(environmentInfo)
        }
    }
    
    /**
     * 更新环境信息
     */
    private fun updateEnvironmentInfo() {
        // 更新电池信息
        updateBatteryInfo()
        
        // 更新设备性能信息
        updateDevicePerformance()
        
        // 更新内存信息
        updateMemoryInfo()
    }
    
    /**
     * 更新电池信息
     */
    private fun updateBatteryInfo() {
        try {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            
            // 获取电池电量
            val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            // The capacity property is a percentage, so 45 becomes 0.45.
            environmentInfo.updateBatteryLevel(batteryLevel / 100.0f)
            
            // 检查充电状态
            val chargingStatus = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
            // Both the charging status and the full status count as charging.
            val isCharging = chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING || 
                           chargingStatus == BatteryManager.BATTERY_STATUS_FULL
            environmentInfo.updateChargingStatus(isCharging)
            
            // 检查是否处于省电模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                val isPowerSaveMode = powerManager.isPowerSaveMode
                environmentInfo.updateLowPowerMode(isPowerSaveMode)
            }
            
        } catch (e: Exception) {
            val logger = ScanCodeLogger.getInstance()
            logger.warning(TAG, "获取电池信息失败: ${e.message}")
        }
    }
    
    /**
     * 更新设备性能信息
     */
    private fun updateDevicePerformance() {
        try {
            val runtime = Runtime.getRuntime()
            val maxMemory = runtime.maxMemory()
            val availableProcessors = runtime.availableProcessors()
            
            // 性能评分：基于可用处理器数量和内存大小
            val cpuScore = minOf(availableProcessors / 8.0f, 1.0f)
            val memoryScore = minOf(maxMemory.toFloat() / (8L * 1024 * 1024 * 1024), 1.0f)
            // The processor count is scored against 8 and the heap limit against 8 GiB, each
            // capped at 1.0. For example, 4 cores and a 512 MiB limit give (0.5 + 0.0625) / 2 =
            // 0.28125.
            val performanceScore = (cpuScore + memoryScore) / 2.0f
            
            environmentInfo.updateDevicePerformance(performanceScore)
            
        } catch (e: Exception) {
            val logger = ScanCodeLogger.getInstance()
            logger.warning(TAG, "获取设备性能信息失败: ${e.message}")
        }
    }
    
    /**
     * 更新内存信息
     */
    private fun updateMemoryInfo() {
        try {
            val runtime = Runtime.getRuntime()
            val maxMemory = runtime.maxMemory()
            val usedMemory = runtime.totalMemory() - runtime.freeMemory()
            // Usage is measured against the heap limit, not the current heap size. For example, a
            // limit of 256 MiB with 100 MiB total and 20 MiB free gives 80/256 = 0.3125 used and
            // 0.6875 available.
            val memoryUsage = usedMemory.toFloat() / maxMemory.toFloat()
            
            // 可用内存比例
            val availableMemory = 1.0f - memoryUsage
            environmentInfo.updateAvailableMemory(availableMemory)
            
        } catch (e: Exception) {
            val logger = ScanCodeLogger.getInstance()
            logger.warning(TAG, "获取内存信息失败: ${e.message}")
        }
    }
    
    /**
     * 释放光照检测器资源
     */
    fun release() {
        lightDetector.release()
    }
}
