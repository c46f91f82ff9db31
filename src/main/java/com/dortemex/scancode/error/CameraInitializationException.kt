package com.dortemex.scancode.error

/**
 * 相机初始化异常
 * 用于处理相机初始化过程中的具体错误
 */
open class CameraInitializationException(
    message: String,
    cause: Throwable? = null,
    val errorCode: Int = ScanCodeError.CAMERA_PROVIDER_INIT_FAILED
) : Exception(message, cause) {

    /**
     * 相机硬件错误
     */
    class CameraHardwareException(message: String, cause: Throwable? = null) :
        CameraInitializationException(message, cause, ScanCodeError.CAMERA_HARDWARE_ERROR)

    /**
     * 相机配置失败
     */
    class CameraConfigurationException(message: String, cause: Throwable? = null) :
        CameraInitializationException(message, cause, ScanCodeError.CAMERA_CONFIGURATION_FAILED)

    /**
     * Surface创建失败
     */
    class SurfaceCreationException(message: String, cause: Throwable? = null) :
        CameraInitializationException(message, cause, ScanCodeError.CAMERA_SURFACE_FAILED)

    /**
     * 相机被占用
     */
    class CameraInUseException(message: String, cause: Throwable? = null) :
        CameraInitializationException(message, cause, ScanCodeError.CAMERA_IN_USE)

    /**
     * 不支持的分辨率
     */
    class UnsupportedResolutionException(message: String, cause: Throwable? = null) :
        CameraInitializationException(message, cause, ScanCodeError.CAMERA_RESOLUTION_UNSUPPORTED)
}
