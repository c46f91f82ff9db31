package com.dortemex.scancode.error

/**
 * 扫码错误类型分类
 * 用于区分不同类型的错误，便于针对性处理
 */
enum class ScanCodeErrorCategory(val description: String) {
    /**
     * 正常失败
     */
    NORMAL_FAILURE("正常失败"),
    
    /**
     * 可重试错误
     * 如：识别置信度过低、图像模糊等
     */
    RETRYABLE_ERROR("可重试错误"),
    
    /**
     * 致命错误
     * 如：权限被拒绝、算法引擎未初始化等
     */
    FATAL_ERROR("致命错误"),
}
