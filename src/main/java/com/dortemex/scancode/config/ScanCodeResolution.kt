package com.dortemex.scancode.config

/**
 * 相机分辨率枚举
 * 
 * 定义了相机预览和拍摄的分辨率选项
 */
enum class ScanCodeResolution(val value: Int, val description: String, val width: Int, val height: Int) {
    /** VGA分辨率 (640x480) */
    VGA(0, "VGA", 640, 480),
    
    /** HD分辨率 (1280x720) */
    HD(1, "HD", 1280, 720),
    
    /** Full HD分辨率 (1920x1080) */
    FHD(2, "Full HD", 1920, 1080),
    
    /** Quad HD分辨率 (2560x1440) */
    QHD(3, "Quad HD", 2560, 1440);

    companion object {
        /**
         * 根据数值获取分辨率，未匹配时返回 HD
         */
        fun fromValue(value: Int): ScanCodeResolution {
            // Unknown values fall back to HD instead of throwing, so a bad stored value still
            // yields a usable resolution.
            return values().find { it.value == value } ?: HD
        }
    }
}
