package com.dortemex.scancode.model

import android.graphics.Rect
import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeType

/**
 * 码项目类
 * 表示识别到的单个码信息
 */
data class ScanCodeItem(
    /** 识别到的文本 */
    val code: String,
    /** 码格式 */
    val codeType: ScanCodeType,
    /** 置信度 */
    val confidence: Float,
    /** 码在图像中的位置 */
    val frame: Rect,
    /** 使用的算法来源 */
    val algorithmSource: ScanCodeAlgorithm = ScanCodeAlgorithm.ML_KIT
)
