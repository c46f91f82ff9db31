/*
 * Collects scan-screen settings in mutable fields with defaults, and each setter changes one field
 * and returns the same builder, so calls can be chained in any order. build copies the current
 * values into a ScanUIConfig that has nested viewfinder, animation, feedback and accessibility
 * groups. No setter checks its argument, so negative sizes, zero durations or out-of-range ratios
 * pass through unchanged. Some flags are copied to more than one place or combined with another
 * flag, as noted on the fields below.
 */
package com.dortemex.scancode.config

import com.dortemex.scancode.ui.config.AccessibilityConfig
import com.dortemex.scancode.ui.config.AnimationConfig
import com.dortemex.scancode.ui.config.FeedbackConfig
import com.dortemex.scancode.ui.config.ScanUIConfig
import com.dortemex.scancode.ui.config.ViewfinderConfig

/**
 * UI配置构建器
 * 用于流式构建扫码UI配置
 */
class UIConfigBuilder {
    
    /**
     * Any field whose setter is never called keeps the default given here when build runs.
     */
    private var title: String = "扫码"
    /**
     * build copies this into both the top-level enableVibration and FeedbackConfig.enableVibrate,
     * so the two always agree.
     */
    private var enableVibration: Boolean = true
    /**
     * Copied in the same way to both the top-level enableSound and FeedbackConfig.enableBeep.
     */
    private var enableSound: Boolean = true
    private var showFlashlightButton: Boolean = true
    private var showAlbumButton: Boolean = true
    private var showManualInputButton: Boolean = true
    private var showViewfinder: Boolean = true
    private var showScanLine: Boolean = true
    private var showStatusLight: Boolean = true
    private var viewfinderColor: Int = 0xFFFFFFFF.toInt()
    /**
     * Declared next to the top-level display flags, but build places it in AnimationConfig, not
     * ViewfinderConfig.
     */
    private var scanLineColor: Int = 0xFF00FF00.toInt()
    private var statusLightColor: Int = 0xFFFF0000.toInt()
    /**
     * Never passed on by itself. build ANDs it with enableFocusAnimation, so if either one is
     * false, the focus animation is off.
     */
    private var enableFocusEffect: Boolean = true
    
    // 取景框UI配置默认值
    private var cornerLength: Float = 40f
    private var cornerWidth: Float = 8f
    private var frameWidth: Float = 4f
    /**
     * Hex literals above 0x7FFFFFFF are Long in Kotlin, so toInt() is needed. It keeps the same
     * 32-bit pattern, which is a negative Int when the top byte is FF.
     */
    private var frameColor: Int = 0xFFFFFFFF.toInt()
    /**
     * Passed to ViewfinderConfig unchanged, and no range is enforced here, so 0 or values above 1
     * reach it as given.
     */
    private var frameSize: Float = 0.6f
    private var cornerColor: Int = 0xFFFFFFFF.toInt()
    
    // 动画配置默认值
    private var scanLineSpeed: Float = 5f
    /**
     * scanLineSpeed and this duration are both forwarded, and the builder does not reconcile one
     * against the other.
     */
    private var scanLineDuration: Long = 2000L
    private var focusAnimationDuration: Long = 1000L
    private var enableScanAnimation: Boolean = true
    private var enableFocusAnimation: Boolean = true
    
    // 反馈配置默认值
    private var vibrateDuration: Long = 200L
    /**
     * Null by default. It is forwarded to FeedbackConfig as is, so a null here means no custom
     * resource is given.
     */
    private var customBeepResId: Int? = null
    
    // 无障碍配置默认值
    private var scannerDescription: String = "扫码区域"
    private var successDescription: String = "扫描成功"
    private var errorDescription: String = "扫描失败"
    private var enableHighContrast: Boolean = false
    private var enableLargeText: Boolean = false
    
    /**
     * 设置标题
     */
    fun setTitle(title: String): UIConfigBuilder {
        this.title = title
        return this
    }
    
    /**
     * 设置是否启用震动
     */
    fun setEnableVibration(enable: Boolean): UIConfigBuilder {
        this.enableVibration = enable
        return this
    }
    
    /**
     * 设置是否启用声音
     */
    fun setEnableSound(enable: Boolean): UIConfigBuilder {
        this.enableSound = enable
        return this
    }
    
    /**
     * 设置是否显示闪光灯按钮
     */
    fun setShowFlashlightButton(show: Boolean): UIConfigBuilder {
        this.showFlashlightButton = show
        return this
    }
    
    /**
     * 设置是否显示相册按钮
     */
    fun setShowAlbumButton(show: Boolean): UIConfigBuilder {
        this.showAlbumButton = show
        return this
    }
    
    /**
     * 设置是否显示手动输入按钮
     */
    fun setShowManualInputButton(show: Boolean): UIConfigBuilder {
        this.showManualInputButton = show
        return this
    }
    
    /**
     * 设置是否显示取景框
     */
    fun setShowViewfinder(show: Boolean): UIConfigBuilder {
        this.showViewfinder = show
        return this
    }
    
    /**
     * 设置是否显示扫描线
     */
    fun setShowScanLine(show: Boolean): UIConfigBuilder {
        this.showScanLine = show
        return this
    }
    
    /**
     * 设置是否显示状态指示灯
     */
    fun setShowStatusLight(show: Boolean): UIConfigBuilder {
        this.showStatusLight = show
        return this
    }
    
    /**
     * 设置取景框颜色
     */
    fun setViewfinderColor(color: Int): UIConfigBuilder {
        this.viewfinderColor = color
        return this
    }
    
    /**
     * 设置扫描线颜色
     */
    fun setScanLineColor(color: Int): UIConfigBuilder {
        this.scanLineColor = color
        return this
    }
    
    /**
     * 设置状态指示灯颜色
     */
    fun setStatusLightColor(color: Int): UIConfigBuilder {
        this.statusLightColor = color
        return this
    }
    
    /**
     * 设置是否启用对焦效果
     */
    fun setEnableFocusEffect(enable: Boolean): UIConfigBuilder {
        this.enableFocusEffect = enable
        return this
    }
    
    /**
     * 设置取景框四角线段长度
     */
    fun setCornerLength(length: Float): UIConfigBuilder {
        this.cornerLength = length
        return this
    }
    
    /**
     * 设置取景框四角线段宽度
     */
    fun setCornerWidth(width: Float): UIConfigBuilder {
        this.cornerWidth = width
        return this
    }
    
    /**
     * 设置取景框边框宽度
     */
    fun setFrameWidth(width: Float): UIConfigBuilder {
        this.frameWidth = width
        return this
    }
    
    /**
     * 设置取景框边框颜色
     */
    fun setFrameColor(color: Int): UIConfigBuilder {
        this.frameColor = color
        return this
    }
    
    /**
     * 设置取景框尺寸比例
     */
    fun setFrameSize(size: Float): UIConfigBuilder {
        this.frameSize = size
        return this
    }
    
    /**
     * 设置角标颜色
     */
    fun setCornerColor(color: Int): UIConfigBuilder {
        this.cornerColor = color
        return this
    }
    
    /**
     * 设置扫描线速度
     */
    fun setScanLineSpeed(speed: Float): UIConfigBuilder {
        this.scanLineSpeed = speed
        return this
    }
    
    /**
     * 设置扫描线动画持续时间
     */
    fun setScanLineDuration(duration: Long): UIConfigBuilder {
        this.scanLineDuration = duration
        return this
    }
    
    /**
     * 设置对焦动画持续时间
     */
    fun setFocusAnimationDuration(duration: Long): UIConfigBuilder {
        this.focusAnimationDuration = duration
        return this
    }
    
    /**
     * 设置是否启用扫描动画
     */
    fun setEnableScanAnimation(enable: Boolean): UIConfigBuilder {
        this.enableScanAnimation = enable
        return this
    }
    
    /**
     * 设置是否启用对焦动画
     */
    fun setEnableFocusAnimation(enable: Boolean): UIConfigBuilder {
        // Only takes effect while the focus-effect flag is also true. For example,
        // setEnableFocusAnimation(true) after setEnableFocusEffect(false) still builds with the
        // focus animation off.
        this.enableFocusAnimation = enable
        return this
    }
    
    /**
     * 设置震动持续时间
     */
    fun setVibrateDuration(duration: Long): UIConfigBuilder {
        this.vibrateDuration = duration
        return this
    }
    
    /**
     * 设置自定义提示音资源ID
     */
    fun setCustomBeepResId(resId: Int?): UIConfigBuilder {
        // Passing null clears a resource id set earlier.
        this.customBeepResId = resId
        return this
    }
    
    /**
     * 设置扫描区域描述
     */
    fun setScannerDescription(description: String): UIConfigBuilder {
        this.scannerDescription = description
        return this
    }
    
    /**
     * 设置扫描成功描述
     */
    fun setSuccessDescription(description: String): UIConfigBuilder {
        this.successDescription = description
        return this
    }
    
    /**
     * 设置扫描失败描述
     */
    fun setErrorDescription(description: String): UIConfigBuilder {
        this.errorDescription = description
        return this
    }
    
    /**
     * 设置是否启用高对比度
     */
    fun setEnableHighContrast(enable: Boolean): UIConfigBuilder {
        this.enableHighContrast = enable
        return this
    }
    
    /**
     * 设置是否启用大字体
     */
    fun setEnableLargeText(enable: Boolean): UIConfigBuilder {
        this.enableLargeText = enable
        return this
    }
    
    /**
     * 构建扫码UI配置对象
     */
    fun build(): ScanUIConfig {
        // Each call builds new config objects from the current field values. The builder can
        // therefore be reused, and setters called later do not alter a config that was already
        // returned.
        return ScanUIConfig(
            title = title,
            enableVibration = enableVibration,
            enableSound = enableSound,
            showFlashlightButton = showFlashlightButton,
            showAlbumButton = showAlbumButton,
            showManualInputButton = showManualInputButton,
            viewfinderConfig = ViewfinderConfig(
                cornerLength = cornerLength,
                cornerWidth = cornerWidth,
                frameWidth = frameWidth,
                frameColor = frameColor,
                frameSize = frameSize,
                cornerColor = cornerColor
            ),
            animationConfig = AnimationConfig(
                scanLineSpeed = scanLineSpeed,
                scanLineDuration = scanLineDuration,
                focusAnimationDuration = focusAnimationDuration,
                scanLineColor = scanLineColor,
                enableScanAnimation = enableScanAnimation,
                enableFocusAnimation = enableFocusAnimation && enableFocusEffect
            ),
            feedbackConfig = FeedbackConfig(
                enableVibrate = enableVibration,
                enableBeep = enableSound,
                vibrateDuration = vibrateDuration,
                customBeepResId = customBeepResId
            ),
            accessibilityConfig = AccessibilityConfig(
                scannerDescription = scannerDescription,
                successDescription = successDescription,
                errorDescription = errorDescription,
                enableHighContrast = enableHighContrast,
                enableLargeText = enableLargeText
            ),
            showStatusLight = showStatusLight,
            showScanLine = showScanLine,
            showViewfinder = showViewfinder
        )
    }
}
