package com.dortemex.scancode.model

import com.dortemex.scancode.config.ScanCodeAlgorithm
import com.dortemex.scancode.config.ScanCodeType

/**
 * 扫描结果
 */
sealed class ScanResult {
    /**
     * 扫描成功
     * @property code 扫码结果字符串
     * @property codeType 条码类型
     * @property confidence 可信度
     * @property processingTime 总处理时间（毫秒）
     * @property detectedCodes 检测到的所有条码列表
     * @property isMultiCode 是否为多码识别结果
     * @property algorithmSource 算法来源
     * @property imageProcessTime 图片处理阶段耗时（毫秒）
     * @property algorithmProcessTime 算法解码阶段耗时（毫秒）
     * @property imageQualityBefore 处理前的图片质量信息（可选）
     * @property imageQualityAfter 处理后的图片质量信息（可选）
     */
    data class Success(
        /**
         * 扫码结果字符串（最佳识别结果）
         */
        val code: String,
        /**
         * 条码类型
         */
        val codeType: ScanCodeType,
        /**
         * 可信度
         */
        val confidence: Float,
        /**
         * 总处理时间（毫秒）
         */
        val processingTime: Long = 0L,
        /**
         * 检测到的所有条码列表
         */
        val detectedCodes: List<ScanCodeItem> = emptyList(),
        /**
         * 是否为多码识别结果
         */
        val isMultiCode: Boolean = false,
        /**
         * 算法来源
         */
        val algorithmSource: ScanCodeAlgorithm = ScanCodeAlgorithm.ML_KIT,

        /**
         * 图片处理阶段耗时（毫秒）
         */
        val imageProcessTime: Long = 0L,
        /**
         * 算法解码阶段耗时（毫秒）
         */
        val algorithmProcessTime: Long = 0L,
        /**
         * 处理前的图片质量信息（可选）
         */
        val imageQualityBefore: ScanCodeImageQuality? = null,
        /**
         * 处理后的图片质量信息（可选）
         */
        val imageQualityAfter: ScanCodeImageQuality? = null
    ) : ScanResult() {

        /**
         * 辅助构造函数：由检测到的条码列表构造，取可信度最高的条码作为主结果
         */
        constructor(
            detectedCodes: List<ScanCodeItem>,
            processingTime: Long = 0L,
            imageProcessTime: Long = 0L,
            algorithmProcessTime: Long = 0L,
            imageQualityBefore: ScanCodeImageQuality? = null,
            imageQualityAfter: ScanCodeImageQuality? = null
        ) : this(
            code = detectedCodes.maxByOrNull { it.confidence }?.code ?: "",
            codeType = detectedCodes.maxByOrNull { it.confidence }?.codeType ?: ScanCodeType.QR_CODE,
            confidence = detectedCodes.maxByOrNull { it.confidence }?.confidence ?: 0f,
            processingTime = processingTime,
            detectedCodes = detectedCodes,
            isMultiCode = detectedCodes.size > 1,
            algorithmSource = detectedCodes.maxByOrNull { it.confidence }?.algorithmSource ?: ScanCodeAlgorithm.ML_KIT,
            imageProcessTime = imageProcessTime,
            algorithmProcessTime = algorithmProcessTime,
            imageQualityBefore = imageQualityBefore,
            imageQualityAfter = imageQualityAfter
        )
    }

    /**
     * 扫描失败
     * @property errorCode 错误码
     * @property errorMessage 错误信息
     * @property processingTime 总处理时间（毫秒）
     * @property imageProcessTime 图片处理阶段耗时（毫秒，可选）
     * @property algorithmProcessTime 算法解码阶段耗时（毫秒，可选）
     * @property imageQualityBefore 处理前的图片质量信息（可选）
     * @property imageQualityAfter 处理后的图片质量信息（可选）
     * @property algorithmSource 算法来源
     */
    data class Failure(
        val errorCode: Int,
        val errorMessage: String,
        /**
         * 总处理时间（毫秒）
         */
        val processingTime: Long = 0L,
        /**
         * 图片处理阶段耗时（毫秒，可选）
         */
        val imageProcessTime: Long = 0L,
        /**
         * 算法解码阶段耗时（毫秒，可选）
         */
        val algorithmProcessTime: Long = 0L,
        /**
         * 处理前的图片质量信息（可选）
         */
        val imageQualityBefore: ScanCodeImageQuality? = null,
        /**
         * 处理后的图片质量信息（可选）
         */
        val imageQualityAfter: ScanCodeImageQuality? = null,
        /**
         * 算法来源（可选，用于记录失败时使用的算法）
         */
        val algorithmSource: ScanCodeAlgorithm = ScanCodeAlgorithm.ML_KIT
    ) : ScanResult()

    /**
     * 已取消
     */
    object Cancelled : ScanResult()
}
