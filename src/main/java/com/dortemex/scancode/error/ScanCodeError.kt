package com.dortemex.scancode.error

/**
 * 错误码
 * 统一管理所有扫码相关的错误码
 */
object ScanCodeError {

    // 处理状态
    const val PROCESSING_IN_PROGRESS = 5001 // 正在处理
    
    // 一般错误
    const val PERMISSION_DENIED = 1001      // 权限被拒绝
    /**
     * Numbering: 1xxx are scan and general errors, 2xxx are camera initialization errors, and 5001
     * is a processing state.
     */
    const val CAMERA_ERROR = 1002           // 相机初始化失败
    const val TIMEOUT = 1003                // 扫描超时
    const val NO_CODE_DETECTED = 1004       // 未检测到条码
    const val UNSUPPORTED_FORMAT = 1005     // 不支持的条码格式
    const val ALGORITHM_ERROR = 1006        // 算法处理错误
    const val LOW_CONFIDENCE = 1007         // 识别置信度过低
    const val LOW_LIGHT = 1008             // 光线不足
    const val BLURRY_IMAGE = 1009          // 图像模糊
    /**
     * The classifier does not list this code, so it falls through to RETRYABLE_ERROR.
     */
    const val RETRY_REQUIRED = 1010        // 需要重试
    const val IMAGE_CONVERSION_FAILED = 1011 // 图片转换失败
    const val IMAGE_SELECTION_FAILED = 1012  // 图片选择失败
    const val ALGORITHM_ENGINE_NOT_INITIALIZED = 1013 // 算法引擎未初始化
    const val SCAN_FAILED = 1014           // 扫描失败
    /**
     * Not listed in the classifier's description table, so its description is "未知错误".
     */
    const val UNSUPPORTED_CODE_TYPE = 1015 // 不支持的条码类型

    // 相机初始化错误码
    const val CAMERA_PROVIDER_INIT_FAILED = 2001    // 相机提供者初始化失败
    /**
     * These are the errorCode values of the CameraInitializationException subclasses. The
     * classifier lists none of them, so all are treated as retryable.
     */
    const val CAMERA_CONFIGURATION_FAILED = 2002    // 相机配置失败
    const val CAMERA_IN_USE = 2003                  // 相机被其他应用占用
    const val CAMERA_HARDWARE_ERROR = 2004          // 相机硬件错误
    const val CAMERA_RESOLUTION_UNSUPPORTED = 2005  // 相机分辨率不支持
    const val CAMERA_SURFACE_FAILED = 2006          // 相机表面创建失败
    const val CAMERA_RECOVER_FAILED = 2007          // 相机恢复异常
}
