package com.dortemex.scancode.utils

/**
 * 格式验证结果
 *
 * @property isValid 格式是否完全支持
 * @property supportedTypes 受支持的格式列表
 * @property unsupportedTypes 不受支持的格式列表
 * @property message 验证结果消息
 */
data class FormatValidationResult(
    val isValid: Boolean,
    val supportedTypes: List<String>,
    val unsupportedTypes: List<String>,
    val message: String
)
