/*
 * Collects a scene and an optional ready-made config through chained calls, then build() produces
 * the final config. The scene defaults to NORMAL, and each scene call overwrites it. customConfig
 * and smart write the same slot, so whichever runs last wins. Without a custom config, build()
 * asks the shared config manager for that scene's default; with one, it returns a copy tagged with
 * the builder's scene. Companion shortcuts run create, one setter and build in a single call.
 */
package com.dortemex.scancode.config

import android.content.Context

/**
 * 扫码场景配置构建器
 * 
 * 使用构建者模式，提供链式调用API来构建扫码配置
 */
class ScanCodeSceneBuilder {
    
    private var scene: ScanCodeScene = ScanCodeScene.NORMAL
    private var customConfig: ScanCodeConfig? = null
    
    /**
     * 设置扫码场景
     */
    fun setScene(scene: ScanCodeScene): ScanCodeSceneBuilder {
        this.scene = scene
        return this
    }
    
    /**
     * 设置为正常环境场景
     */
    fun normal(): ScanCodeSceneBuilder {
        this.scene = ScanCodeScene.NORMAL
        return this
    }
    
    /**
     * 设置为低光环境场景
     */
    fun lowLight(): ScanCodeSceneBuilder {
        this.scene = ScanCodeScene.LOW_LIGHT
        return this
    }
    
    /**
     * 设置为高速扫码场景
     */
    fun highSpeed(): ScanCodeSceneBuilder {
        this.scene = ScanCodeScene.HIGH_SPEED
        return this
    }
    
    /**
     * 设置为高精度扫码场景
     */
    fun highPrecision(): ScanCodeSceneBuilder {
        this.scene = ScanCodeScene.HIGH_PRECISION
        return this
    }
    
    /**
     * 设置为省电模式场景
     */
    fun powerSaving(): ScanCodeSceneBuilder {
        this.scene = ScanCodeScene.POWER_SAVING
        return this
    }
    
    /**
     * 设置自定义配置
     */
    fun customConfig(config: ScanCodeConfig): ScanCodeSceneBuilder {
        // This replaces any config stored earlier, including one produced by smart.
        this.customConfig = config
        return this
    }
    
    /**
     * 设置智能适配（根据环境信息自动选择配置）
     */
    fun smart(environmentInfo: ScanCodeEnvironmentInfo, context: Context? = null): ScanCodeSceneBuilder {
        // The config is computed now from the environment as passed, not at build time, and the
        // builder's scene is left as it was.
        this.customConfig = ScanCodeSceneConfigManager.getInstance().getSmartConfig(environmentInfo, context)
        return this
    }
    
    /**
     * 构建扫码配置
     */
    fun build(): ScanCodeConfig {
        // The builder's scene overrides whatever scene the custom config carried. So
        // create().smart(info).build() yields a config whose scanScene is NORMAL unless a scene
        // call was also made.
        return customConfig?.copy(scanScene = scene) 
            ?: ScanCodeSceneConfigManager.getInstance().getDefaultConfig(scene)
    }
    
    companion object {
        /**
         * 创建构建器实例
         */
        fun create(): ScanCodeSceneBuilder {
            return ScanCodeSceneBuilder()
        }
        
        /**
         * 快速创建正常环境配置
         */
        fun normal(): ScanCodeConfig {
            return create().normal().build()
        }
        
        /**
         * 快速创建低光环境配置
         */
        fun lowLight(): ScanCodeConfig {
            return create().lowLight().build()
        }
        
        /**
         * 快速创建高速扫码配置
         */
        fun highSpeed(): ScanCodeConfig {
            return create().highSpeed().build()
        }
        
        /**
         * 快速创建高精度扫码配置
         */
        fun highPrecision(): ScanCodeConfig {
            return create().highPrecision().build()
        }
        
        /**
         * 快速创建省电模式配置
         */
        fun powerSaving(): ScanCodeConfig {
            return create().powerSaving().build()
        }
        
        /**
         * 快速创建智能适配配置
         */
        fun smart(environmentInfo: ScanCodeEnvironmentInfo, context: Context? = null): ScanCodeConfig {
            return create().smart(environmentInfo, context).build()
        }
    }
}
