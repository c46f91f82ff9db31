/*
 * Reports which barcode format names each scanning algorithm accepts, and turns algorithms and
 * format names into display text. Every support check goes through isCodeTypeSupported. It sends
 * the name to a private lookup for the chosen algorithm; HYBRID accepts a name if either lookup
 * does. getSupportedCodeTypes runs that check over a fixed list of thirteen names, and
 * validateCodeTypes runs it over names from the caller. Names match only exactly and
 * case-sensitively.
 */
package com.dortemex.scancode.utils

import com.dortemex.scancode.config.ScanCodeAlgorithm

/**
 * 格式转换和验证器
 *
 * 提供码类型支持验证、转换和兼容性检查功能
 */
object FormatConverter {

    /**
     * 中文注释：检查码类型是否被指定算法支持
     * @param codeType 码类型字符串
     * @param algorithm 扫描算法
     * @return true 表示支持，false 表示不支持
     */
    fun isCodeTypeSupported(codeType: String, algorithm: ScanCodeAlgorithm): Boolean {
        // This `when` is used as the return value and has no else branch, so adding a
        // ScanCodeAlgorithm value will not compile until it is handled here.
        return when (algorithm) {
            ScanCodeAlgorithm.SCAN_KIT -> isScanKitSupported(codeType)
            ScanCodeAlgorithm.ML_KIT -> isMLKitSupported(codeType)
            ScanCodeAlgorithm.HYBRID -> {
                // 混合模式：ScanKit 或 MLKit 任意一个支持即可
                isScanKitSupported(codeType) || isMLKitSupported(codeType)
            }
        }
    }

    /**
     * 中文注释：获取指定算法支持的所有码类型列表
     * @param algorithm 扫描算法
     * @return 支持的码类型列表
     */
    fun getSupportedCodeTypes(algorithm: ScanCodeAlgorithm): List<String> {
        // The result keeps the order of this list. With the current lookups, every algorithm gets
        // all thirteen names back.
        val allFormats = listOf(
            "AZTEC",
            "CODABAR",
            "CODE_39",
            "CODE_93",
            "CODE_128",
            "DATA_MATRIX",
            "EAN_8",
            "EAN_13",
            "ITF_14",
            "PDF417",
            "QR_CODE",
            "UPC_A",
            "UPC_E"
        )

        return allFormats.filter { format ->
            isCodeTypeSupported(format, algorithm)
        }
    }

    /**
     * 中文注释：验证码类型列表是否与指定算法兼容
     * @param codeTypes 待验证的码类型列表
     * @param algorithm 目标算法
     * @return 验证结果，包含是否有效和不支持的格式列表
     */
    fun validateCodeTypes(codeTypes: List<String>, algorithm: ScanCodeAlgorithm): FormatValidationResult {
        // Each input name goes into exactly one of the two lists, keeping input order and any
        // duplicates. An empty input gives isValid true along with the all-supported message.
        val unsupportedFormats = mutableListOf<String>()
        val supportedFormats = mutableListOf<String>()

        codeTypes.forEach { format ->
            if (isCodeTypeSupported(format, algorithm)) {
                supportedFormats.add(format)
            } else {
                unsupportedFormats.add(format)
            }
        }

        // Example: ["QR_CODE", "qr_code"] with ML_KIT gives supported [QR_CODE] and unsupported
        // [qr_code], so isValid is false.
        val isValid = unsupportedFormats.isEmpty()
        val message = if (isValid) {
            "所有码类型都被${algorithm.name}支持"
        } else {
            "以下码类型不被${algorithm.name}支持: ${unsupportedFormats.joinToString(", ")}"
        }

        return FormatValidationResult(
            isValid = isValid,
            supportedTypes = supportedFormats,
            unsupportedTypes = unsupportedFormats,
            message = message
        )
    }

    /**
     * 中文注释：获取算法的友好名称（用于 UI 显示）
     * @param algorithm 扫描算法
     * @return 友好名称
     */
    fun getAlgorithmDescription(algorithm: ScanCodeAlgorithm): String {
        return when (algorithm) {
            ScanCodeAlgorithm.SCAN_KIT -> "Huawei ScanKit"
            ScanCodeAlgorithm.ML_KIT -> "Google ML Kit"
            ScanCodeAlgorithm.HYBRID -> "混合模式"
        }
    }

    /**
     * 中文注释：获取码类型的友好名称（用于 UI 显示）
     * @param codeType 码类型字符串
     * @return 友好名称
     */
    fun getCodeTypeDescription(codeType: String): String {
        // The keys are the thirteen format names plus MANUAL_INPUT, which neither lookup accepts.
        // Any other string gets the generic fallback label.
        return when (codeType) {
            "QR_CODE" -> "QR Code"
            "AZTEC" -> "Aztec"
            "DATA_MATRIX" -> "Data Matrix"
            "PDF417" -> "PDF417"
            "CODABAR" -> "Codabar"
            "CODE_39" -> "Code 39"
            "CODE_93" -> "Code 93"
            "CODE_128" -> "Code 128"
            "EAN_8" -> "EAN-8"
            "EAN_13" -> "EAN-13"
            "ITF_14" -> "ITF-14"
            "UPC_A" -> "UPC-A"
            "UPC_E" -> "UPC-E"
            "MANUAL_INPUT" -> "Input"
            else -> "未知类型"
        }
    }

    // ==================== 私有实现 ====================

    /**
     * ScanKit 支持的码类型
     */
    private fun isScanKitSupported(codeType: String): Boolean {
        // This lookup and the ML Kit lookup list the same thirteen names, so HYBRID currently
        // accepts the same set as either algorithm on its own.
        return when (codeType) {
            "QR_CODE", "AZTEC", "DATA_MATRIX", "PDF417",
            "CODE_128", "EAN_8", "EAN_13", "ITF_14",
            "UPC_A", "UPC_E",
            "CODABAR", "CODE_39", "CODE_93" -> true

            else -> false

        }
    }

    /**
     * ML Kit 支持的码类型
     */
    private fun isMLKitSupported(codeType: String): Boolean {
        return when (codeType) {
            "QR_CODE", "AZTEC", "DATA_MATRIX", "PDF417",
            "CODE_128", "EAN_8", "EAN_13", "ITF_14",
            "UPC_A", "UPC_E",
            "CODABAR", "CODE_39", "CODE_93" -> true

            else -> false

        }
    }

}
