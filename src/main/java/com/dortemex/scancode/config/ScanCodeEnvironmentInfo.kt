/*
 * Holds a mutable snapshot of light, battery, charging, power-saving, device-performance and
 * memory readings, and turns it into yes/no checks and one weighted quality score. The float
 * readings are meant to lie between 0.0 and 1.0. The update methods clamp to that range, but the
 * constructor and direct property writes accept any value. The checks and the score read only the
 * current fields, so callers update first and query afterwards. Companion factories build fixed
 * presets for the default, low-light, high-performance, low-battery and charging cases.
 */
package com.dortemex.scancode.config

/**
 * 环境信息数据类
 * 
 * 用于存储和管理影响扫码性能的环境信息
 */
data class ScanCodeEnvironmentInfo(
    /** 光照水平 (0.0-1.0) */
    var lightLevel: Float = 0.5f,
    /** 电池水平 (0.0-1.0) */
    var batteryLevel: Float = 0.5f,
    /** 是否低电量模式 */
    var isLowPowerMode: Boolean = false,
    /** 是否充电中 */
    var isCharging: Boolean = false,
    /** 设备性能评分 (0.0-1.0) */
    var devicePerformance: Float = 0.5f,
    /** 可用内存 (0.0-1.0) */
    var availableMemory: Float = 0.5f
) {
    /**
     * 检测是否适合低光环境配置
     */
    fun isLowLight(): Boolean {
        // The test is strictly below 0.3, so the low-light preset's 0.2 qualifies and the default
        // 0.5 does not.
        return lightLevel < 0.3f
    }

    /**
     * 检测是否适合省电配置
     */
    fun isLowBattery(): Boolean {
        // Either a level under 0.2 or the power-saving flag alone is enough; the low-battery
        // preset sets both.
        return batteryLevel < 0.2f || isLowPowerMode
    }

    /**
     * 检测是否适合高性能配置
     */
    fun isHighPerformance(): Boolean {
        // Both limits are strict, so the charging preset, with performance exactly 0.8, fails here
        // but passes the medium check.
        return devicePerformance > 0.8f && availableMemory > 0.6f
    }

    /**
     * 检测是否适合中等性能配置
     */
    fun isMediumPerformance(): Boolean {
        return devicePerformance > 0.6f
    }

    /**
     * 检测是否正在充电
     */
    fun isCurrentlyCharging(): Boolean {
        return isCharging
    }

    /**
     * 更新光照水平
     */
    fun updateLightLevel(level: Float) {
        // Out-of-range input is clamped rather than rejected, so 1.3 is stored as 1.0 and -0.2 as
        // 0.0.
        lightLevel = level.coerceIn(0.0f, 1.0f)
    }

    /**
     * 更新电池水平
     */
    fun updateBatteryLevel(level: Float) {
        batteryLevel = level.coerceIn(0.0f, 1.0f)
    }

    /**
     * 更新低电量模式状态
     */
    fun updateLowPowerMode(lowPower: Boolean) {
        isLowPowerMode = lowPower
    }

    /**
     * 更新充电状态
     */
    fun updateChargingStatus(charging: Boolean) {
        isCharging = charging
    }

    /**
     * 更新设备性能评分
     */
    fun updateDevicePerformance(performance: Float) {
        devicePerformance = performance.coerceIn(0.0f, 1.0f)
    }

    /**
     * 更新可用内存
     */
    fun updateAvailableMemory(memory: Float) {
        availableMemory = memory.coerceIn(0.0f, 1.0f)
    }

    /**
     * 获取环境质量评分
     * 综合考虑光照、性能、内存、电池因素
     */
    fun getEnvironmentQuality(): Float {
        val lightWeight = 0.35f
        val batteryWeight = 0.15f
        val performanceWeight = 0.3f
        val memoryWeight = 0.2f
        
        // The weights sum to 1.0, so the division leaves the weighted sum unchanged, and the
        // charging and power-saving flags play no part. The defaults give 0.5, and the
        // high-performance preset gives 0.28 + 0.27 + 0.16 + 0.12 = 0.83.
        return (lightLevel * lightWeight +
                devicePerformance * performanceWeight +
                availableMemory * memoryWeight +
                batteryLevel * batteryWeight) / 
               (lightWeight + batteryWeight + performanceWeight + memoryWeight)
    }

    companion object {
        /**
         * 创建默认环境信息
         */
        fun createDefault(): ScanCodeEnvironmentInfo {
            return ScanCodeEnvironmentInfo()
        }

        /**
         * 创建低光环境信息
         */
        fun createLowLight(): ScanCodeEnvironmentInfo {
            return ScanCodeEnvironmentInfo(
                lightLevel = 0.2f,
                devicePerformance = 0.6f,
                availableMemory = 0.5f
            )
        }

        /**
         * 创建高性能环境信息
         */
        fun createHighPerformance(): ScanCodeEnvironmentInfo {
            return ScanCodeEnvironmentInfo(
                lightLevel = 0.8f,
                batteryLevel = 0.8f,
                devicePerformance = 0.9f,
                availableMemory = 0.8f
            )
        }

        /**
         * 创建低电量环境信息
         */
        fun createLowBattery(): ScanCodeEnvironmentInfo {
            return ScanCodeEnvironmentInfo(
                lightLevel = 0.6f,
                batteryLevel = 0.1f,
                isLowPowerMode = true,
                devicePerformance = 0.4f,
                availableMemory = 0.3f
            )
        }

        /**
         * 创建充电环境信息
         */
        fun createCharging(): ScanCodeEnvironmentInfo {
            return ScanCodeEnvironmentInfo(
                lightLevel = 0.7f,
                batteryLevel = 0.6f,
                isCharging = true,
                devicePerformance = 0.8f,
                availableMemory = 0.7f
            )
        }
    }
}
