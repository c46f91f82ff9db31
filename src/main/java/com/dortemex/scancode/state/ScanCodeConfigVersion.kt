package com.dortemex.scancode.state

import com.dortemex.scancode.config.ScanCodeConfig
import java.util.Date

/**
 * 扫码配置版本信息
 *
 * @property version 版本号
 * @property config 扫码配置
 * @property timestamp 创建时间
 * @property reason 调整原因
 * @property adjustmentType 调整类型
 */
data class ScanCodeConfigVersion(
    val version: Int,
    val config: ScanCodeConfig,
    val timestamp: Date = Date(),
    val reason: String,
    val adjustmentType: String
)
