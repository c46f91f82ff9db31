/*
 * Maps numeric codes from ScanCodeError to one of three ScanCodeErrorCategory values and,
 * separately, to a fixed Chinese description text. classifyError is the single place where
 * categories are decided: shouldRetry, isNormalFailure, isFatalError, getErrorCategoryDescription
 * and the log method all call it, so changing one of its branches changes all of them. The class
 * keeps no state apart from the shared instance returned by getInstance.
 */
package com.dortemex.scancode.error

import com.dortemex.scancode.logger.ScanCodeLogger

/**
 * 扫码错误分类器
 * 负责区分正常失败、可重试错误和致命错误
 */
class ScanCodeErrorClassifier private constructor() {
    
    companion object {
        /**
         * Volatile makes an instance stored by one thread visible to other threads at the unlocked
         * first check in getInstance.
         */
        @Volatile
        private var INSTANCE: ScanCodeErrorClassifier? = null
        
        fun getInstance(): ScanCodeErrorClassifier {
            // The first check avoids locking once the instance exists. The second check, inside
            // the lock, stops two threads that both saw null from creating two instances.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: ScanCodeErrorClassifier().also { INSTANCE = it }
            }
        }
        
        private const val TAG = "ScanCodeErrorClassifier"
    }
    
    /**
     * 根据错误码分类错误，未列出的错误码归为可重试错误
     */
    fun classifyError(errorCode: Int): ScanCodeErrorCategory {
        // For example, 1004 gives NORMAL_FAILURE and 1001 gives FATAL_ERROR. Codes without a
        // branch, such as RETRY_REQUIRED 1010, UNSUPPORTED_CODE_TYPE 1015 and every camera code
        // from 2001 to 2007, fall to else and are counted as retryable.
        return when (errorCode) {
            // Listed explicitly even though else would give the same category.
            ScanCodeError.PROCESSING_IN_PROGRESS -> ScanCodeErrorCategory.RETRYABLE_ERROR

            ScanCodeError.PERMISSION_DENIED,
            ScanCodeError.CAMERA_ERROR,
            ScanCodeError.TIMEOUT,
            ScanCodeError.UNSUPPORTED_FORMAT -> ScanCodeErrorCategory.FATAL_ERROR

            ScanCodeError.NO_CODE_DETECTED -> ScanCodeErrorCategory.NORMAL_FAILURE

            ScanCodeError.ALGORITHM_ERROR,
            ScanCodeError.LOW_CONFIDENCE,
            ScanCodeError.LOW_LIGHT,
            ScanCodeError.BLURRY_IMAGE -> ScanCodeErrorCategory.RETRYABLE_ERROR

            ScanCodeError.IMAGE_CONVERSION_FAILED,
            ScanCodeError.IMAGE_SELECTION_FAILED -> ScanCodeErrorCategory.NORMAL_FAILURE

            ScanCodeError.ALGORITHM_ENGINE_NOT_INITIALIZED,
            ScanCodeError.SCAN_FAILED -> ScanCodeErrorCategory.FATAL_ERROR

            else -> ScanCodeErrorCategory.RETRYABLE_ERROR
        }
    }
    
    /**
     * 判断是否应该重试
     */
    fun shouldRetry(errorCode: Int): Boolean {
        return classifyError(errorCode) == ScanCodeErrorCategory.RETRYABLE_ERROR
    }
    
    /**
     * 判断是否为正常失败
     */
    fun isNormalFailure(errorCode: Int): Boolean {
        return classifyError(errorCode) == ScanCodeErrorCategory.NORMAL_FAILURE
    }
    
    /**
     * 判断是否为致命错误
     */
    fun isFatalError(errorCode: Int): Boolean {
        return classifyError(errorCode) == ScanCodeErrorCategory.FATAL_ERROR
    }
    
    /**
     * 获取错误类型描述
     */
    fun getErrorCategoryDescription(errorCode: Int): String {
        // Returns the category label, such as "可重试错误", not the per-code text that
        // getErrorDescription returns.
        return classifyError(errorCode).description
    }
    
    /**
     * 记录错误分类日志
     */
    fun logErrorClassification(errorCode: Int, errorMessage: String) {
        val logger = ScanCodeLogger.getInstance()
        val category = classifyError(errorCode)
        // This is a second, independent lookup, so the log shows both the category label and the
        // per-code text.
        val description = getErrorDescription(errorCode)
        
        // trimIndent removes the shared leading indentation, so each logged line starts flush.
        val logMessage = """
            错误分类完成:
            错误代码: $errorCode
            错误信息: $errorMessage
            错误分类: ${category.description}
            错误描述: $description
            是否需要重试: ${shouldRetry(errorCode)}
            是否为致命错误: ${isFatalError(errorCode)}
        """.trimIndent()
        
        logger.info(TAG, logMessage)
    }
    
    /**
     * 获取错误描述
     */
    fun getErrorDescription(errorCode: Int): String {
        // Covers 5001 and 1001 through 1014. UNSUPPORTED_CODE_TYPE and all 2001–2007 camera codes
        // fall to the generic "未知错误" text, even though classifyError treats them as retryable.
        return when (errorCode) {
            ScanCodeError.PROCESSING_IN_PROGRESS -> "正在处理中，请稍后重试"
            ScanCodeError.PERMISSION_DENIED -> "相机权限被拒绝"
            ScanCodeError.CAMERA_ERROR -> "相机初始化失败"
            ScanCodeError.TIMEOUT -> "扫描超时"
            ScanCodeError.NO_CODE_DETECTED -> "未检测到条码"
            ScanCodeError.UNSUPPORTED_FORMAT -> "不支持的条码格式"
            ScanCodeError.ALGORITHM_ERROR -> "算法处理错误"
            ScanCodeError.LOW_CONFIDENCE -> "识别置信度过低"
            ScanCodeError.LOW_LIGHT -> "光线不足"
            ScanCodeError.BLURRY_IMAGE -> "图像模糊"
            ScanCodeError.RETRY_REQUIRED -> "需要重试"
            ScanCodeError.IMAGE_CONVERSION_FAILED -> "图片转换失败"
            ScanCodeError.IMAGE_SELECTION_FAILED -> "图片选择失败"
            ScanCodeError.ALGORITHM_ENGINE_NOT_INITIALIZED -> "算法引擎未初始化"
            ScanCodeError.SCAN_FAILED -> "扫描失败"
            else -> "未知错误"
        }
    }
}
