/*
 * Holds the whole scan page setup (UI, algorithm, camera, scene, engine, session limits,
 * multi-code behaviour and accepted code types) and carries it across an Android Parcel. The
 * parcel constructor rebuilds it by reading fields in exactly the order writeToParcel writes them.
 * A separate top-level function supplies default weights for each code type.
 */
package com.dortemex.scancode.config

import android.os.Parcel
import android.os.Parcelable

import com.dortemex.scancode.ui.config.ScanUIConfig

/**   页面配置   处理扫码整体的页面配置  */
data class ScanCodeConfig @JvmOverloads constructor(
    /**     UI配置   */
    var uiConfig: ScanUIConfig = ScanUIConfig(),

    /**     算法配置   */
    var algorithmConfig: AlgorithmConfig = AlgorithmConfig(),

    /**     相机配置   */
    var cameraConfig: CameraConfig = CameraConfig(),

    /**     扫描场景   */
    var scanScene: ScanCodeScene = ScanCodeScene.NORMAL,

    /**     算法引擎   */
    var algorithmEngine: ScanCodeAlgorithm = ScanCodeAlgorithm.ML_KIT,

    // ========== 扫描行为配置 ==========

    /**     会话超时时间，默认10     */
    var sessionTimeout: Long = 10,

    /**     未检测到码阈值，默认25     */
    var noCodeDetectedThreshold: Int = 25,

    /**     是否启用多码识别，默认true     */
    var enableMultiCode: Boolean = true,

    /**     多码是否自动返回，默认false     */
    var autoReturnMultiCode: Boolean = false,

    /**     支持扫码类型     */
    var supportedCodeTypes: List<ScanCodeType> = listOf(
        ScanCodeType.AZTEC,
        ScanCodeType.CODABAR,
        ScanCodeType.CODE_39,
        ScanCodeType.CODE_93,
        ScanCodeType.CODE_128,
        ScanCodeType.DATA_MATRIX,
        ScanCodeType.EAN_8,
        ScanCodeType.EAN_13,
        ScanCodeType.ITF_14,
        ScanCodeType.PDF417,
        ScanCodeType.QR_CODE,
        ScanCodeType.UPC_A,
        ScanCodeType.UPC_E
    )
) : Parcelable {

    // Parcelable的具体实现
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ScanUIConfig::class.java.classLoader) ?: ScanUIConfig(),
        parcel.readParcelable(AlgorithmConfig::class.java.classLoader) ?: AlgorithmConfig(),
        parcel.readParcelable(CameraConfig::class.java.classLoader) ?: CameraConfig(),
        ScanCodeScene.fromValue(parcel.readInt()),    // 使用fromValue方法
        ScanCodeAlgorithm.fromValue(parcel.readInt()), // 使用fromValue方法
        parcel.readLong(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.createTypedArrayList(ScanCodeType.CREATOR) ?: listOf(
            ScanCodeType.AZTEC,
            ScanCodeType.CODABAR,
            ScanCodeType.CODE_39,
            ScanCodeType.CODE_93,
            ScanCodeType.CODE_128,
            ScanCodeType.DATA_MATRIX,
            ScanCodeType.EAN_8,
            ScanCodeType.EAN_13,
            ScanCodeType.ITF_14,
            ScanCodeType.PDF417,
            ScanCodeType.QR_CODE,
            ScanCodeType.UPC_A,
            ScanCodeType.UPC_E
        )
    )

    /**
     * Field order here must match the parcel constructor's read order, because Parcel has no field
     * names and a swap would shift every later read. Enums travel as their int value and are
     * decoded by fromValue. Booleans travel as one byte each, and any nonzero byte reads back as
     * true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uiConfig, flags)
        parcel.writeParcelable(algorithmConfig, flags)
        parcel.writeParcelable(cameraConfig, flags)
        parcel.writeInt(scanScene.value)        // 直接使用枚举的value
        parcel.writeInt(algorithmEngine.value)   // 直接使用枚举的value
        parcel.writeLong(sessionTimeout)
        parcel.writeInt(noCodeDetectedThreshold)
        parcel.writeByte(if (enableMultiCode) 1 else 0)
        parcel.writeByte(if (autoReturnMultiCode) 1 else 0)
        // This is read back by createTypedArrayList(ScanCodeType.CREATOR). If that read yields
        // null, the constructor falls back to the same 13 default types used by the primary
        // constructor.
        parcel.writeTypedList(supportedCodeTypes)
    }

    /**
     * Returns 0 because none of the written fields need special parcel handling, such as file
     * descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so the Kotlin companion becomes the static CREATOR field that Android's
     * Parcelable loading looks up.
     */
    companion object CREATOR : Parcelable.Creator<ScanCodeConfig> {
        override fun createFromParcel(parcel: Parcel): ScanCodeConfig {
            return ScanCodeConfig(parcel)
        }

        /**
         * Returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<ScanCodeConfig?> {
            return arrayOfNulls(size)
        }
    }
}

/** 获取默认编码优先级映射  */
fun getDefaultCodeTypePriorities(): Map<String, Float> {
    // Weights are keyed by type name string rather than ScanCodeType and run from 0.1 to 1.0. For
    // example, QR_CODE at 1.0 ranks above DATA_MATRIX at 0.9. MANUAL_INPUT has a weight even
    // though it is absent from the default supported types.
    return mapOf(
        "AZTEC" to 0.1f,
        "CODABAR" to 0.1f,
        "CODE_39" to 0.6f,
        "CODE_93" to 0.1f,
        "CODE_128" to 0.7f,
        "DATA_MATRIX" to 0.9f,
        "EAN_8" to 0.4f,
        "EAN_13" to 0.5f,
        "ITF_14" to 0.1f,
        "PDF417" to 0.8f,
        "QR_CODE" to 1.0f,
        "UPC_A" to 0.3f,
        "UPC_E" to 0.2f,
        "MANUAL_INPUT" to 0.1f
    )
}
