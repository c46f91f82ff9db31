/*
 * Lists the barcode formats a scan can target, each with a numeric value and a display label. Only
 * that value is written to a Parcel, and reading it back goes through fromValue, with QR_CODE used
 * as the fallback.
 */
package com.dortemex.scancode.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 扫码支持的条码类型
 */
enum class ScanCodeType(val value: Int, val description: String) :Parcelable{
    AZTEC(0, "Aztec"),              // 阿兹特克码
    CODABAR(1, "Codabar"),          // 库德巴码
    CODE_39(2, "Code 39"),          // 39码
    CODE_93(3, "Code 93"),          // 93码
    CODE_128(4, "Code 128"),        // 128码
    DATA_MATRIX(5, "Data Matrix"),  // Data Matrix二维码
    EAN_8(6, "EAN-8"),              // EAN-8商品码
    EAN_13(7, "EAN-13"),            // EAN-13商品码
    ITF_14(8, "ITF-14"),            // ITF-14物流码
    PDF417(9, "PDF417"),            // PDF417二维码
    QR_CODE(10, "QR Code"),         // QR码二维码
    UPC_A(11, "UPC-A"),             // UPC-A商品码
    UPC_E(12, "UPC-E"),              // UPC-E商品码
    MANUAL_INPUT(13, "Input");             //手工输入

    /**
     * Because only value is written, the values must stay unique for each entry to be read back as
     * itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScanCodeType> {
        override fun createFromParcel(parcel: Parcel): ScanCodeType {
            // An int with no matching entry, such as 99, gives QR_CODE rather than null or an
            // exception.
            return fromValue(parcel.readInt()) ?: QR_CODE
        }

        override fun newArray(size: Int): Array<ScanCodeType?> {
            return arrayOfNulls(size)
        }
        /**
         * 根据值获取扫码类型
         */
        fun fromValue(value: Int): ScanCodeType? {
            // Searches every entry and returns null for an unknown value such as -1.
            return values().find { it.value == value }
        }

        /**
         * 根据描述获取扫码类型
         */
        fun fromString(typeString: String): ScanCodeType? {
            // Compares against description, not the enum name, so "qr code" finds QR_CODE but
            // "QR_CODE" finds nothing.
            return values().find { it.description.equals(typeString, ignoreCase = true) }
        }
    }
}
