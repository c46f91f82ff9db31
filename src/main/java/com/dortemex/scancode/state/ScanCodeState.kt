/*
 * Enumerates the scan system's states, each with a numeric value and a display description. The
 * companion maps an integer back to its state and names IDLE as the default.
 */
package com.dortemex.scancode.state

/**
 * 扫码系统状态
 */
enum class ScanCodeState(
    val value: Int,
    val description: String
) {
    IDLE(0, "空闲"),
    SCANNING(1, "扫描中"),
    RETRYING(2, "重试中"),
    ADJUSTING(3, "调整中"),
    TIMEOUT(4, "超时"),
    SUCCESS(5, "成功"),
    FAILURE(6, "失败");

    companion object {
        /**
         * 根据值获取状态，找不到时返回 null
         */
        fun fromValue(value: Int): ScanCodeState? {
            return values().find { it.value == value }
        }

        /**
         * 获取默认状态
         */
        fun getDefault(): ScanCodeState = IDLE
    }
}
