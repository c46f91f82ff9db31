/*
 * Holds the text descriptions and display switches for accessibility, and lets them pass through
 * an Android Parcel. The secondary constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two must be changed together. CREATOR is the entry point Android uses to
 * rebuild an instance from a parcel.
 */
package com.dortemex.scancode.ui.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 无障碍配置
 */
data class AccessibilityConfig(
    /** 扫描区域内容描述 */
    val scannerDescription: String = "扫码区域",
    /** 成功提示内容描述 */
    val successDescription: String = "扫描成功",
    /** 错误提示内容描述 */
    val errorDescription: String = "扫描失败",
    /** 是否启用高对比度模式 */
    val enableHighContrast: Boolean = false,
    /** 是否启用大字体模式 */
    val enableLargeText: Boolean = false
) : Parcelable {
    /**
     * A string that reads back as null falls back to the same default as the primary constructor.
     * A flag is true for any nonzero byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "扫码区域",
        parcel.readString() ?: "扫描成功",
        parcel.readString() ?: "扫描失败",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scannerDescription)
        parcel.writeString(successDescription)
        parcel.writeString(errorDescription)
        parcel.writeByte(if (enableHighContrast) 1 else 0)
        parcel.writeByte(if (enableLargeText) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccessibilityConfig> {
        override fun createFromParcel(parcel: Parcel): AccessibilityConfig {
            return AccessibilityConfig(parcel)
        }

        override fun newArray(size: Int): Array<AccessibilityConfig?> {
            return arrayOfNulls(size)
        }
    }
}
