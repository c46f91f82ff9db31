/*
 * Names the scanning backends with integer codes 1 to 3, and fromValue maps a stored code back to
 * its constant.
 */
package com.dortemex.scancode.config

/**
 * 扫码算法类型
 */
enum class ScanCodeAlgorithm(val value: Int, val description: String) {
    /**
     * 使用华为ScanKit库
     */
    SCAN_KIT(1, "Huawei ScanKit"),
    
    /**
     * 使用谷歌ML Kit
     */
    ML_KIT(2, "Google ML Kit"),
    
    /**
     * 混合模式
     */
    HYBRID(3, "Hybrid");
    
    companion object {
        /**
         * Any other code, including 0, yields SCAN_KIT.
         */
        fun fromValue(value: Int): ScanCodeAlgorithm {
            return values().find { it.value == value } ?: SCAN_KIT
        }
    }
}
