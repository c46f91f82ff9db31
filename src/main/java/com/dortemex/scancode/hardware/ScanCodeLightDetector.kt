/*
 * Produces a single light reading in the 0 to 1 range through a callback.
 * performOneTimeLightDetection registers a listener on the default light sensor. The first light
 * event normalizes the lux value, reports it and unregisters. stopLightDetection resets the shared
 * isDetecting and lightLevelCallback state. Without a sensor, or when registration fails or
 * throws, a fallback value is reported instead. The detector is a process-wide singleton built
 * from the first Context passed in.
 */
package com.dortemex.scancode.hardware

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager
import com.dortemex.scancode.logger.ScanCodeLogger

/**
 * 扫码SDK专用光照检测工具
 *
 * 使用光线传感器检测光照环境，当传感器不可用时使用智能默认值
 * 专门为扫码SDK设计，提供高性能和可靠的光照检测解决方案
 */
class ScanCodeLightDetector private constructor(private val context: Context) {
    
    companion object {
        private const val TAG = "ScanCodeLightDetector"
        private const val DEFAULT_LIGHT_LEVEL = 0.5f // 光照值范围应该是0-1，0.5是中等亮度的默认值
        
        @Volatile
        private var instance: ScanCodeLightDetector? = null
        
        /**
         * 获取单例实例
         */
        fun getInstance(context: Context): ScanCodeLightDetector {
            // The unsynchronized read is the fast path once the instance exists. The second check
            // inside synchronized stops two racing threads from building two detectors. Context
            // arguments passed after the first call are ignored.
            return instance ?: synchronized(this) {
                instance ?: ScanCodeLightDetector(context).also { instance = it }
            }
        }
    }
    
    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val lightSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)

    private var isDetecting = false
    private var lightLevelCallback: ((Float) -> Unit)? = null

    /**
     * 当前光照强度（0-1范围）
     */
    private var currentLightLevel: Float = 0.5f
    
    /**
     * 光线传感器监听器
     */
    private val lightSensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            event?.let {
                if (it.sensor.type == Sensor.TYPE_LIGHT) {
                    // 光线传感器返回的是勒克斯值，需要转换为0-1范围
                    val lightValue = it.values[0]
                    // Lux is divided by 1000 and clamped, so 250 lux gives 0.25 and anything from
                    // 1000 lux up gives 1.0.
                    val normalizedLightLevel = (lightValue / 1000f).coerceIn(0f, 1f)
                    currentLightLevel = normalizedLightLevel
                    
                    // The callback is invoked before stopLightDetection clears it; swapping these
                    // two steps would drop the result.
                    lightLevelCallback?.invoke(normalizedLightLevel)
                    // 停止检测，避免持续监听
                    stopLightDetection()
                }
            }
        }
        
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            // 不需要处理精度变化
        }
    }
    
    /**
     * 智能默认光照值
     * 在传感器不可用时使用，根据省电模式选择默认值
     */
    private fun getSmartDefaultLightLevel(): Float {
        // 检查设备是否处于省电模式
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

        val isPowerSaveMode = powerManager.isPowerSaveMode

        // Power-save mode yields 0.4 and otherwise 0.6. These differ from DEFAULT_LIGHT_LEVEL,
        // which is used only when sensor registration fails or throws.
        return if (isPowerSaveMode) {
            // 低电量模式，使用较低默认值
            ScanCodeLogger.getInstance().info(TAG, "低电量模式，使用较低默认光照值")
            0.4f
        } else {
            // 正常模式，使用中等默认值
            ScanCodeLogger.getInstance().info(TAG, "使用正常默认光照值")
            0.6f
        }
    }
    
    /**
     * 单次光照检测
     * 
     * 检测一次光照强度后立即返回结果，避免持续监听和电量消耗
     * 
     * @param completion 检测完成后的回调函数
     */
    fun performOneTimeLightDetection(completion: (Float) -> Unit) {
        // A request made while another is pending is answered at once with the last stored level
        // and does not replace the pending completion.
        if (isDetecting) {
            completion(currentLightLevel)
            return
        }
        
        // 检查光线传感器是否可用
        if (lightSensor == null) {
            ScanCodeLogger.getInstance().warning(TAG, "设备没有光线传感器，使用智能默认光照值")
            val defaultLevel = getSmartDefaultLightLevel()
            completion(defaultLevel)
            return
        }
        
        // The flag and callback must be set before startLightDetection, because its failure paths
        // invoke lightLevelCallback and then clear both.
        isDetecting = true
        lightLevelCallback = { level ->
            currentLightLevel = level
            completion(level)
        }
        
        startLightDetection()
    }
    
    /**
     * 启动光照检测
     */
    private fun startLightDetection() {
        try {
            val success = sensorManager.registerListener(
                lightSensorListener,
                lightSensor,
                SensorManager.SENSOR_DELAY_NORMAL // 使用普通延迟，减少电量消耗
            )
            
            if (!success) {
                // 如果启动失败，直接使用默认值
                ScanCodeLogger.getInstance().warning(TAG, "光线传感器注册失败，使用默认光照值")
                lightLevelCallback?.invoke(DEFAULT_LIGHT_LEVEL)
                stopLightDetection()
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "光照检测启动失败: ${e.message}")
            // 发生异常时使用默认值，确保不会卡住
            lightLevelCallback?.invoke(DEFAULT_LIGHT_LEVEL)
            stopLightDetection()
        }
    }

    /**
     * 停止光照检测
     */
    private fun stopLightDetection() {
        isDetecting = false
        lightLevelCallback = null

        // The flag and callback are already reset above, so any exception from unregistering is
        // swallowed without leaving the detector stuck in the detecting state.
        try {
            sensorManager.unregisterListener(lightSensorListener, lightSensor)
        } catch (e: Exception) {
            // 取消注册失败时忽略，不影响应用功能
        }
    }
    
    /**
     * 清理资源
     */
    private fun cleanupLightDetection() {
        stopLightDetection()
    }
    
    /**
     * 释放检测器资源
     */
    fun release() {
        cleanupLightDetection()
    }
}
