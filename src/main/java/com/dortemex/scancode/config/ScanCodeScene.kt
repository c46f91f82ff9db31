/*
 * Lists five scan scenes, each with a numeric code and a display label; fromValue maps a code back
 * to its scene.
 */
package com.dortemex.scancode.config

/**
 * 扫码场景类型枚举
 * 
 * 定义了不同使用场景下的扫码配置类型
 */
enum class ScanCodeScene(val value: Int, val description: String) {
    /** 正常环境配置 */
    NORMAL(0, "正常环境"),
    
    /** 低光环境配置 */
    LOW_LIGHT(1, "低光环境"),
    
    /** 高速扫描配置 */
    HIGH_SPEED(2, "高速扫描"),
    
    /** 高精度扫描配置 */
    HIGH_PRECISION(3, "高精度扫描"),
    
    /** 省电模式配置 */
    POWER_SAVING(4, "省电模式");

    companion object {
        /**
         * 根据数值获取场景类型，未匹配时返回 NORMAL
         */
        fun fromValue(value: Int): ScanCodeScene {
            // Any unmatched code, such as 7, falls back to NORMAL.
            return values().find { it.value == value } ?: NORMAL
        }
    }
}
