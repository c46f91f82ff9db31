/*
 * Builds scan configurations from five fixed scene presets and retunes them after a failed scan.
 * getDefaultConfig and getSmartConfig each create a fresh config and dispatch its scene to one
 * apply...SceneConfig preset. getSmartConfig first picks the scene from environment thresholds,
 * and may load algorithm choices from the switch_scan_pro preference into the shared singleton
 * fields. adjustConfigForFailure and adjustConfigParametersOnly write into a copy of the caller's
 * config: the first may switch scene and reapply that preset, then both apply one tweak chosen by
 * keyword match on the failure text and finish with protectExposureParameters, which caps exposure
 * compensation and ISO per scene.
 */
package com.dortemex.scancode.config

import android.content.Context
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.ui.config.ScanUIConfig
import com.dortemex.android.lib.config.ThLibConfigSharedPreferences
import org.json.JSONObject

/**
 * 扫码场景配置管理器
 * 负责管理不同场景下的扫码配置
 */
class ScanCodeSceneConfigManager private constructor() {

    /**
     * Holds the process-wide instance; the constructor is private, so getInstance is the only way
     * to obtain one.
     */
    companion object {
        private const val TAG = "ScanCodeSceneConfigManager"

        /**
         * Volatile so that a thread reading instance outside the lock in getInstance sees a fully
         * published object.
         */
        @Volatile
        private var instance: ScanCodeSceneConfigManager? = null

        /**
         * Double-checked locking: the unsynchronized read serves the common case, and the second
         * null check inside synchronized stops two racing threads from each creating an instance.
         */
        fun getInstance(): ScanCodeSceneConfigManager {
            return instance ?: synchronized(this) {
                instance ?: ScanCodeSceneConfigManager().also { instance = it }
            }
        }
    }

    // 算法优先级，可由Fasthu配置覆盖
    var firstAlgorithm: ScanCodeAlgorithm = ScanCodeAlgorithm.SCAN_KIT
    /**
     * Public and mutable on the shared instance, so every caller sees the same pair.
     * getSmartConfig overwrites them, and the values stay until the next overwrite, even if a
     * later call finds the switch off or the key missing.
     */
    var secondAlgorithm: ScanCodeAlgorithm = ScanCodeAlgorithm.ML_KIT

    /**
     * 根据场景获取默认配置
     *
     * @param scene 扫码场景
     * @return 对应场景的配置
     */
    fun getDefaultConfig(scene: ScanCodeScene): ScanCodeConfig {
        // A new config per call, so callers never share a preset object. scanScene is set before
        // the preset runs because later adjustment and exposure capping branch on it.
        val config = ScanCodeConfig()
        config.scanScene = scene

        // Exhaustive over the enum, so adding a scene without a preset fails to compile here and
        // in applySceneSpecificConfig.
        when (scene) {
            ScanCodeScene.NORMAL -> applyNormalSceneConfig(config)
            ScanCodeScene.LOW_LIGHT -> applyLowLightSceneConfig(config)
            ScanCodeScene.HIGH_SPEED -> applyHighSpeedSceneConfig(config)
            ScanCodeScene.HIGH_PRECISION -> applyHighPrecisionSceneConfig(config)
            ScanCodeScene.POWER_SAVING -> applyPowerSavingSceneConfig(config)
        }

        return config
    }

    /**
     * 获取智能配置（根据环境信息）
     *
     * @param environmentInfo 环境信息
     * @param context Android Context（用于获取Fasthu配置，可为空）
     * @return 智能配置
     */
    fun getSmartConfig(environmentInfo: ScanCodeEnvironmentInfo, context: Context?): ScanCodeConfig {
        // 基于环境信息选择最适合的场景
        val scene = detectSceneFromEnvironment(environmentInfo)

        // 从Fasthu配置中获取算法选择
        context?.let { ctx ->
            try {
                // init(ctx) runs on every call before the value is read.
                val localConfig = ThLibConfigSharedPreferences.getInstance().apply {
                    init(ctx)
                }

                // Expected to hold a JSON object with an isOn flag and optional integer fields
                // algorithmValue1 and algorithmValue2.
                val configStr = localConfig.getValue("switch_scan_pro")
                if (configStr.isNotEmpty()) {
                    val jsonObject = org.json.JSONObject(configStr)
                    val isOn = jsonObject.optBoolean("isOn", false)

                    if (isOn) {
                        val algorithmValue1 = jsonObject.optInt("algorithmValue1", -1)
                        val algorithmValue2 = jsonObject.optInt("algorithmValue2", -1)

                        // -1 is the optInt fallback for an absent or non-numeric key, so a missing
                        // entry leaves the current choice untouched; for example
                        // {"isOn":true,"algorithmValue1":2} changes only firstAlgorithm.
                        if (algorithmValue1 != -1) {
                            // 映射Fasthu整型值到算法枚举
                            firstAlgorithm = ScanCodeAlgorithm.fromValue(algorithmValue1)
                        }
                        if (algorithmValue2 != -1) {
                            secondAlgorithm = ScanCodeAlgorithm.fromValue(algorithmValue2)
                        }

                        ScanCodeLogger.getInstance().debug(TAG,
                            "Fasthu配置已加载: 第一选择=${firstAlgorithm.description}, 第二选择=${secondAlgorithm.description}")
                    } else {
                        ScanCodeLogger.getInstance().debug(TAG, "Fasthu配置开关已关闭")
                    }
                } else {
                    ScanCodeLogger.getInstance().debug(TAG, "未找到Fasthu配置")
                }
            } catch (e: Exception) {
                // Malformed JSON or any other exception is only logged. The method still returns
                // the scene preset below, and an algorithm field assigned before the failure keeps
                // its new value.
                ScanCodeLogger.getInstance().error(TAG, "解析Fasthu配置失败: ${e.message}")
            }
        }

        // The returned config depends only on the detected scene; the algorithm choices loaded
        // above are kept on this instance and are not written into the config.
        return getDefaultConfig(scene)
    }

    /**
     * 普通场景配置
     */
    private fun applyNormalSceneConfig(config: ScanCodeConfig) {
        // 算法配置：使用混合引擎
        config.algorithmEngine = ScanCodeAlgorithm.HYBRID

        // 相机配置：平衡性能和质量
        val cameraConfig = config.cameraConfig
        // All five presets assign the same camera, algorithm and UI fields, so applying one
        // replaces whatever a previous preset or adjustment put there. A field set in only one
        // preset would keep its old value when adjustConfigForFailure switches scenes.
        cameraConfig.frameRate = 30
        cameraConfig.resolution = ScanCodeResolution.FHD
        cameraConfig.useAutoExposure = true
        cameraConfig.exposureBias = 0.0f
        cameraConfig.exposureCompensation = 0.0f // 普通场景不做曝光补偿
        cameraConfig.iso = 100
        cameraConfig.enableFlashlight = false

        // 算法增强配置
        val algorithmConfig = config.algorithmConfig
        algorithmConfig.confidenceThreshold = 0.7f
        algorithmConfig.enableMultiFrameFusion = false // 不使用多帧融合
        algorithmConfig.enableMultiAlgorithmStrategy = true // 使用多算法策略

        // UI配置：通用界面
        config.uiConfig = ScanUIConfig(showViewfinder = true, showStatusLight = true, enableSound = true)
    }

    /**
     * 低光环境场景配置
     */
    private fun applyLowLightSceneConfig(config: ScanCodeConfig) {
        // 算法配置：使用混合引擎
        config.algorithmEngine = ScanCodeAlgorithm.HYBRID

        // 相机配置
        val cameraConfig = config.cameraConfig
        cameraConfig.frameRate = 25 // 适当降帧

        // 分辨率
        cameraConfig.resolution = ScanCodeResolution.HD

        // 曝光控制
        cameraConfig.useAutoExposure = true
        cameraConfig.exposureBias = 0.0f
        // This preset starts at +1.0 EV with flash on and a threshold of 0.5, so later low-light
        // adjustments build on these values rather than on zero.
        cameraConfig.exposureCompensation = 1.0f // +1.0EV
        cameraConfig.iso = 100

        // 自动开启闪光灯
        cameraConfig.enableFlashlight = true

        // 算法增强配置：低光环境优化
        val algorithmConfig = config.algorithmConfig
        algorithmConfig.confidenceThreshold = 0.5f // 降低置信度要求
        algorithmConfig.enableMultiFrameFusion = true // 启用多帧融合
        algorithmConfig.enableMultiAlgorithmStrategy = false // 使用单一算法

        // UI配置：通用界面
        config.uiConfig = ScanUIConfig(showViewfinder = true, showStatusLight = true, enableSound = true)
    }

    /**
     * 高速扫码场景配置
     */
    private fun applyHighSpeedSceneConfig(config: ScanCodeConfig) {
        // 算法配置：使用混合引擎
        config.algorithmEngine = ScanCodeAlgorithm.HYBRID

        // 相机配置：优化速度和响应性
        val cameraConfig = config.cameraConfig
        cameraConfig.frameRate = 30
        cameraConfig.resolution = ScanCodeResolution.FHD
        // protectExposureParameters allows a 0.0 EV maximum for this scene, so any compensation a
        // failure adjustment adds is reset to zero while the scene stays HIGH_SPEED.
        cameraConfig.useAutoExposure = false // 手动曝光
        cameraConfig.exposureBias = 0.0f
        cameraConfig.exposureCompensation = 0.0f
        cameraConfig.iso = 100
        cameraConfig.enableFlashlight = false

        // 算法增强配置：高速场景优化
        val algorithmConfig = config.algorithmConfig
        algorithmConfig.confidenceThreshold = 0.8f // 提高置信度减少误识别
        algorithmConfig.enableMultiFrameFusion = false // 单帧识别
        algorithmConfig.enableMultiAlgorithmStrategy = true // 使用多算法策略

        // UI配置：通用界面
        config.uiConfig = ScanUIConfig(showViewfinder = true, showStatusLight = true, enableSound = true)
    }

    /**
     * 高精度场景配置
     */
    private fun applyHighPrecisionSceneConfig(config: ScanCodeConfig) {
        // 算法配置：使用混合引擎
        config.algorithmEngine = ScanCodeAlgorithm.HYBRID

        // 相机配置：最高精度配置
        val cameraConfig = config.cameraConfig
        cameraConfig.frameRate = 30
        // QHD is the top of the VGA→HD→FHD→QHD ladder in adjustForResolution, so a resolution
        // failure in this scene changes only the threshold.
        cameraConfig.resolution = ScanCodeResolution.QHD // 最高分辨率捕获更多细节
        cameraConfig.useAutoExposure = false // 手动曝光控制
        cameraConfig.exposureBias = 0.0f
        cameraConfig.exposureCompensation = 0.0f // 不做曝光补偿
        cameraConfig.iso = 100

        cameraConfig.enableFlashlight = false

        // 算法增强配置：最高精度配置
        val algorithmConfig = config.algorithmConfig
        // Starting from 0.9, a blur or general failure lowers this to 0.85, and a resolution
        // failure raises it to the 0.95 cap.
        algorithmConfig.confidenceThreshold = 0.9f // 最高置信度要求
        algorithmConfig.enableMultiFrameFusion = true // 多帧融合
        algorithmConfig.enableMultiAlgorithmStrategy = false // 使用单一算法

        // UI配置：通用界面
        config.uiConfig = ScanUIConfig(showViewfinder = true, showStatusLight = true, enableSound = true)
    }

    /**
     * 省电模式场景配置
     */
    private fun applyPowerSavingSceneConfig(config: ScanCodeConfig) {
        // 算法配置：使用混合引擎
        config.algorithmEngine = ScanCodeAlgorithm.HYBRID

        // 相机配置
        val cameraConfig = config.cameraConfig
        // Matches the NORMAL preset in every camera and algorithm value (30 fps, FHD, auto
        // exposure, 0.7 threshold, same strategy flags) and differs only in the UI flags below.
        cameraConfig.frameRate = 30
        cameraConfig.resolution = ScanCodeResolution.FHD // 标准分辨率
        cameraConfig.useAutoExposure = true // 自动曝光
        cameraConfig.exposureBias = 0.0f
        cameraConfig.exposureCompensation = 0.0f // 不做曝光补偿
        cameraConfig.iso = 100
        cameraConfig.enableFlashlight = false

        // 算法增强配置
        val algorithmConfig = config.algorithmConfig
        algorithmConfig.confidenceThreshold = 0.7f
        algorithmConfig.enableMultiFrameFusion = false // 关闭多帧融合
        algorithmConfig.enableMultiAlgorithmStrategy = true // 使用多算法策略

        // UI配置：最小化UI
        config.uiConfig = ScanUIConfig(showViewfinder = false, showStatusLight = false, enableSound = false)
    }

    /**
     * 基于环境信息检测场景
     */
    private fun detectSceneFromEnvironment(environmentInfo: ScanCodeEnvironmentInfo): ScanCodeScene {
        // The first matching branch wins, so order sets priority: lightLevel 0.2 with batteryLevel
        // 0.1 gives LOW_LIGHT, and devicePerformance 0.9 with availableMemory 0.5 fails the
        // HIGH_PRECISION test and falls to HIGH_SPEED. Bounds are strict, so lightLevel exactly
        // 0.3 is not low light.
        return when {
            // 低光环境检测
            environmentInfo.lightLevel < 0.3f -> ScanCodeScene.LOW_LIGHT

            // 省电模式检测
            environmentInfo.batteryLevel < 0.2f || environmentInfo.isLowPowerMode -> ScanCodeScene.POWER_SAVING

            // 高精度需求检测（高性能设备）
            environmentInfo.devicePerformance > 0.8f && environmentInfo.availableMemory > 0.6f -> ScanCodeScene.HIGH_PRECISION

            // 高速扫码检测（中等性能设备）
            environmentInfo.devicePerformance > 0.6f -> ScanCodeScene.HIGH_SPEED

            // 默认普通场景
            else -> ScanCodeScene.NORMAL
        }
    }

    /**
     * 识别失败后调整配置
     *
     * @param currentConfig 当前使用的配置
     * @param failureReason 失败原因
     * @return 调整后的配置
     */
    fun adjustConfigForFailure(currentConfig: ScanCodeConfig, failureReason: String): ScanCodeConfig {
        // currentConfig is only read from here on; every change below is written through
        // adjustedConfig, which is returned.
        val adjustedConfig = currentConfig.copy()

        // 根据失败原因调整配置和场景
        val nextScene = getTargetSceneForFailure(currentConfig.scanScene, failureReason)

        // 只有当目标场景与当前场景不同时才切换
        if (nextScene != currentConfig.scanScene) {
            ScanCodeLogger.getInstance().info(TAG, "场景切换: ${currentConfig.scanScene.description} -> ${nextScene.description}")
            // The scene is set before the preset and the tweaks because adjustForLowLight,
            // adjustForBlur and protectExposureParameters branch on it. When the scene changes,
            // reapplying the preset discards earlier tuning; when it stays the same, the tweaks
            // below stack on the current values.
            adjustedConfig.scanScene = nextScene
            // 重新应用该场景的基础配置
            applySceneSpecificConfig(adjustedConfig, nextScene)
        } else {
            ScanCodeLogger.getInstance().debug(TAG, "目标场景与当前场景相同(${nextScene.description})，跳过场景切换")
        }

        when {
            // A reason matching several keyword pairs takes the first, low light. Example from
            // NORMAL: the LOW_LIGHT preset gives 1.0 EV, ISO 100 and threshold 0.5;
            // adjustForLowLight makes that 1.2 EV, ISO 110 and 0.4; the LOW_LIGHT caps of 2.0 EV
            // and ISO 300 leave them unchanged.
            failureReason.contains("低光") || failureReason.contains("光照不足") -> {
                adjustForLowLight(adjustedConfig)
            }
            failureReason.contains("模糊") || failureReason.contains("不清晰") -> {
                adjustForBlur(adjustedConfig)
            }
            failureReason.contains("分辨率") || failureReason.contains("像素") -> {
                adjustForResolution(adjustedConfig)
            }
            else -> {
                // 通用调整策略
                adjustForGeneralFailure(adjustedConfig)
            }
        }

        // 所有调整后应用曝光保护
        protectExposureParameters(adjustedConfig)

        return adjustedConfig
    }

    /**
     * 仅在当前场景内调整参数（不切换场景）
     *
     * @param currentConfig 当前使用的配置
     * @param failureReason 失败原因
     * @return 参数调整后的配置（保持原场景）
     */
    fun adjustConfigParametersOnly(currentConfig: ScanCodeConfig, failureReason: String): ScanCodeConfig {
        // Keeps currentConfig.scanScene, so tweaks start from the caller's values and repeated
        // calls accumulate up to each step's cap or floor. Example in HIGH_SPEED with a low-light
        // reason: 0.0 EV becomes 0.5 and ISO 100 becomes 130, then protectExposureParameters
        // resets compensation to 0.0 because that scene's cap is zero.
        val adjustedConfig = currentConfig.copy()

        ScanCodeLogger.getInstance().debug(TAG, "场景内参数调整，保持场景: ${currentConfig.scanScene.description}")

        when {
            failureReason.contains("低光") || failureReason.contains("光照不足") -> {
                adjustForLowLight(adjustedConfig)
            }
            failureReason.contains("模糊") || failureReason.contains("不清晰") -> {
                adjustForBlur(adjustedConfig)
            }
            failureReason.contains("分辨率") || failureReason.contains("像素") -> {
                adjustForResolution(adjustedConfig)
            }
            else -> {
                // From LOW_LIGHT preset values (threshold 0.5, multi-algorithm off, fusion on),
                // this gives threshold 0.45, multi-algorithm on and fusion off.
                adjustForGeneralFailure(adjustedConfig)
            }
        }

        // 曝光保护与adjustConfigForFailure方法一致
        protectExposureParameters(adjustedConfig)

        return adjustedConfig
    }

    /**
     * 低光环境调整策略
     */
    private fun adjustForLowLight(config: ScanCodeConfig) {
        // Step size and cap depend on the scene, and toInt truncates. For NORMAL, repeated
        // adjustConfigParametersOnly calls take ISO 100 to 130, 169, 219, 284 and then the 300
        // cap.
        when (config.scanScene) {
            ScanCodeScene.NORMAL, ScanCodeScene.HIGH_SPEED -> {
                // 普通和高速场景增强幅度最大
                config.cameraConfig.exposureCompensation =
                    (config.cameraConfig.exposureCompensation + 0.5f).coerceAtMost(1.5f)
                config.cameraConfig.iso =
                    (config.cameraConfig.iso * 1.3f).toInt().coerceAtMost(300)
            }
            ScanCodeScene.LOW_LIGHT -> {
                // 已经在低光场景，再次增强
                config.cameraConfig.exposureCompensation =
                    (config.cameraConfig.exposureCompensation + 0.2f).coerceAtMost(1.2f)
                // These caps of 1.2 EV and ISO 250 are tighter than the LOW_LIGHT limits of 2.0 EV
                // and ISO 300 that protectExposureParameters applies afterwards.
                config.cameraConfig.iso =
                    (config.cameraConfig.iso * 1.1f).toInt().coerceAtMost(250)
            }
            ScanCodeScene.HIGH_PRECISION -> {
                // 高精度场景谨慎调整
                config.cameraConfig.exposureCompensation =
                    (config.cameraConfig.exposureCompensation + 0.3f).coerceAtMost(1.0f)
                config.cameraConfig.iso =
                    (config.cameraConfig.iso * 1.2f).toInt().coerceAtMost(150)
            }
            ScanCodeScene.POWER_SAVING -> {
                // 省电场景有限调整
                config.cameraConfig.exposureCompensation =
                    (config.cameraConfig.exposureCompensation + 0.3f).coerceAtMost(1.0f)
                // After the scene branch, flash is forced on in every scene, and the threshold
                // drops by 0.1 with a floor of 0.3, for example 0.7 to 0.6.
                config.cameraConfig.iso =
                    (config.cameraConfig.iso * 1.2f).toInt().coerceAtMost(200)
            }
        }

        // 启用闪光灯
        config.cameraConfig.enableFlashlight = true
        // 降低置信度要求
        config.algorithmConfig.confidenceThreshold =
            (config.algorithmConfig.confidenceThreshold - 0.1f).coerceAtLeast(0.3f)
    }

    /**
     * 模糊环境调整策略
     */
    private fun adjustForBlur(config: ScanCodeConfig) {
        // 降低帧率（最低15fps）
        config.cameraConfig.frameRate =
            (config.cameraConfig.frameRate - 10).coerceAtLeast(15)
        // 增加曝光补偿，高精度场景上限更低
        if (config.scanScene == ScanCodeScene.HIGH_PRECISION) {
            // The frame rate above has already dropped by 10 with a floor of 15, so 30 fps becomes
            // 20 and then 15. HIGH_PRECISION gets +0.2 EV up to 1.0; every other scene gets +0.3
            // EV up to 1.2.
            config.cameraConfig.exposureCompensation =
                (config.cameraConfig.exposureCompensation + 0.2f).coerceAtMost(1.0f)
        } else {
            config.cameraConfig.exposureCompensation =
                (config.cameraConfig.exposureCompensation + 0.3f).coerceAtMost(1.2f)
        }
        // 降低置信度要求
        config.algorithmConfig.confidenceThreshold =
            (config.algorithmConfig.confidenceThreshold - 0.05f).coerceAtLeast(0.4f)
    }

    /**
     * 分辨率问题调整策略
     */
    private fun adjustForResolution(config: ScanCodeConfig) {
        // 逐级升级分辨率
        when (config.cameraConfig.resolution) {
            // One step per failure, and QHD or any other value is left as is. The threshold below
            // then rises by 0.05 up to 0.95, unlike the other tweaks, which lower it.
            ScanCodeResolution.VGA -> config.cameraConfig.resolution = ScanCodeResolution.HD
            ScanCodeResolution.HD -> config.cameraConfig.resolution = ScanCodeResolution.FHD
            ScanCodeResolution.FHD -> config.cameraConfig.resolution = ScanCodeResolution.QHD
            else -> {}
        }
        // 提高置信度要求
        config.algorithmConfig.confidenceThreshold =
            (config.algorithmConfig.confidenceThreshold + 0.05f).coerceAtMost(0.95f)
    }

    /**
     * 通用失败调整策略
     */
    private fun adjustForGeneralFailure(config: ScanCodeConfig) {
        // 降低置信度要求
        config.algorithmConfig.confidenceThreshold =
            (config.algorithmConfig.confidenceThreshold - 0.05f).coerceAtLeast(0.4f)
        // 启用多算法策略
        config.algorithmConfig.enableMultiAlgorithmStrategy = true
        // 关闭多帧融合
        config.algorithmConfig.enableMultiFrameFusion = false
    }

    /**
     * 根据失败原因获取目标场景
     */
    private fun getTargetSceneForFailure(currentScene: ScanCodeScene?, failureReason: String): ScanCodeScene {
        // Checked in the same order as the adjustment branches in adjustConfigForFailure, so the
        // target scene and the tweak come from the same keyword pair.
        return when {
            // 低光环境切换到低光场景
            failureReason.contains("低光") || failureReason.contains("光照不足") -> ScanCodeScene.LOW_LIGHT
            // 模糊环境切换到高精度场景
            failureReason.contains("模糊") || failureReason.contains("不清晰") -> ScanCodeScene.HIGH_PRECISION
            // 分辨率问题切换到高精度场景
            failureReason.contains("分辨率") || failureReason.contains("像素") -> ScanCodeScene.HIGH_PRECISION
            // 其他失败原因按当前场景切换
            else -> {
                // For unrecognised reasons the scene alternates: LOW_LIGHT, NORMAL and HIGH_SPEED
                // go to HIGH_PRECISION, while HIGH_PRECISION and POWER_SAVING go to NORMAL, so
                // consecutive general failures swing between NORMAL and HIGH_PRECISION.
                when (currentScene) {
                    // A config with no scene restarts from NORMAL.
                    null -> ScanCodeScene.NORMAL
                    ScanCodeScene.LOW_LIGHT,
                    ScanCodeScene.NORMAL,
                    ScanCodeScene.HIGH_SPEED -> ScanCodeScene.HIGH_PRECISION
                    ScanCodeScene.HIGH_PRECISION,
                    ScanCodeScene.POWER_SAVING -> ScanCodeScene.NORMAL
                }
            }
        }
    }

    /**
     * 应用指定场景的基础配置
     */
    private fun applySceneSpecificConfig(config: ScanCodeConfig, scene: ScanCodeScene) {
        // Same dispatch as getDefaultConfig, but on an existing config: only the fields the preset
        // assigns are replaced, and scanScene must already be set by the caller.
        when (scene) {
            ScanCodeScene.NORMAL -> applyNormalSceneConfig(config)
            ScanCodeScene.LOW_LIGHT -> applyLowLightSceneConfig(config)
            ScanCodeScene.HIGH_SPEED -> applyHighSpeedSceneConfig(config)
            ScanCodeScene.HIGH_PRECISION -> applyHighPrecisionSceneConfig(config)
            ScanCodeScene.POWER_SAVING -> applyPowerSavingSceneConfig(config)
        }
    }

    /**
     * 曝光防护逻辑
     * 按场景限制曝光补偿和ISO，避免调整后曝光异常
     */
    private fun protectExposureParameters(config: ScanCodeConfig) {
        // 按场景设置曝光补偿和ISO上限
        val maxExposureCompensation: Float
        // Both limits are vals with no initializer; the compiler accepts them because each branch
        // of the exhaustive when below assigns both.
        val maxIso: Int

        when (config.scanScene) {
            ScanCodeScene.LOW_LIGHT -> {
                maxExposureCompensation = 2.0f  // 低光场景允许更高曝光
                maxIso = 300
            }
            ScanCodeScene.HIGH_PRECISION -> {
                maxExposureCompensation = 1.5f
                maxIso = 200
            }
            ScanCodeScene.NORMAL -> {
                maxExposureCompensation = 1.5f
                maxIso = 400
            }
            ScanCodeScene.HIGH_SPEED -> {
                // A zero cap clamps any positive compensation to 0.0 in this scene; values at or
                // below a cap are never changed here.
                maxExposureCompensation = 0.0f  // 高速场景不允许曝光补偿
                maxIso = 300
            }
            ScanCodeScene.POWER_SAVING -> {
                maxExposureCompensation = 2.0f
                maxIso = 250
            }
        }

        // 检查并限制过度的曝光补偿
        var exposureProtected = false
        // Limits only trim values above them and never raise low ones; for example, ISO 300 in
        // HIGH_PRECISION becomes 200, while ISO 100 stays 100.
        if (config.cameraConfig.exposureCompensation > maxExposureCompensation) {
            config.cameraConfig.exposureCompensation = maxExposureCompensation
            exposureProtected = true
        }

        // 检查并限制过度的ISO
        var isoProtected = false
        if (config.cameraConfig.iso > maxIso) {
            config.cameraConfig.iso = maxIso
            isoProtected = true
        }

        // 记录保护行为日志
        if (exposureProtected || isoProtected) {
            // Only the limits actually applied are listed, so one log line covers exposure, ISO or
            // both.
            val protectionDetails = mutableListOf<String>()
            if (exposureProtected) {
                protectionDetails.add("曝光补偿限制为${maxExposureCompensation}EV")
            }
            if (isoProtected) {
                protectionDetails.add("ISO限制为$maxIso")
            }
            ScanCodeLogger.getInstance().debug(TAG,
                "${config.scanScene.description}场景曝光保护：${protectionDetails.joinToString(", ")}")
        }

        // 高精度场景分辨率不低于HD
        if (config.cameraConfig.resolution == ScanCodeResolution.VGA
            && config.scanScene == ScanCodeScene.HIGH_PRECISION) {
            // Runs after and independently of the exposure caps. Only VGA is raised, and only in
            // HIGH_PRECISION; no preset picks VGA, so this affects only configs passed in by
            // callers.
            config.cameraConfig.resolution = ScanCodeResolution.HD
            ScanCodeLogger.getInstance().debug(TAG, "高精度场景曝光保护：提升分辨率至HD")
        }
    }
}
