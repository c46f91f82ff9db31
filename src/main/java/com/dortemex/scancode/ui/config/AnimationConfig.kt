/*
 * Holds the scan-line and focus animation settings, and carries them across an Android Parcel.
 * Fields are written and read in one fixed sequence: a float, two longs, an int color, then two
 * flag bytes. Any reordering or new field must therefore change writeToParcel and the parcel
 * constructor together.
 */
package com.dortemex.scancode.ui.config

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

/**
 * 动画配置
 */
data class AnimationConfig(
    /** 扫描线移动速度 */
    val scanLineSpeed: Float = 5f,
    /** 扫描线持续时间（毫秒）*/
    val scanLineDuration: Long = 2000L,
    /** 聚焦动画持续时间（毫秒）*/
    val focusAnimationDuration: Long = 1000L,
    /** 扫描线颜色 */
    val scanLineColor: Int = Color.GREEN,
    /** 是否启用扫描线动画 */
    val enableScanAnimation: Boolean = true,
    /** 是否启用聚焦动画 */
    val enableFocusAnimation: Boolean = true,
) : Parcelable {
    /**
     * These reads have no null case, so every value comes straight from the parcel with no
     * default. A flag is true for any nonzero byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(scanLineSpeed)
        parcel.writeLong(scanLineDuration)
        parcel.writeLong(focusAnimationDuration)
        parcel.writeInt(scanLineColor)
        parcel.writeByte(if (enableScanAnimation) 1 else 0)
        parcel.writeByte(if (enableFocusAnimation) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnimationConfig> {
        override fun createFromParcel(parcel: Parcel): AnimationConfig {
            return AnimationConfig(parcel)
        }

        override fun newArray(size: Int): Array<AnimationConfig?> {
            return arrayOfNulls(size)
        }
    }
}
