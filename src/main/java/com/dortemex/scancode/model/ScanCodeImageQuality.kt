/*
 * Averages three image scores, truncates the result and clamps it to 1–10 for the overall rating,
 * so 10, 10 and 9 give 9 and all zeros give 1. A rating of 7 or more counts as high quality and 3
 * or less as low, so 4 to 6 is neither. The scores cross a Parcel as three Ints in a fixed order.
 */
package com.dortemex.scancode.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 图像质量评估
 */
data class ScanCodeImageQuality(
    /** 亮度评分 */
    val brightnessScore: Int,
    /** 对比度评分 */
    val contrastScore: Int,
    /** 清晰度评分 */
    val sharpnessScore: Int
) : Parcelable {
    /**
     * Reads brightness, contrast and sharpness in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * 计算总体质量评分 (1-10)
     */
    val overallScore: Int
        get() = ((brightnessScore + contrastScore + sharpnessScore) / 3.0).toInt().coerceIn(1, 10)

    /**
     * 是否为高质量图像
     */
    val isHighQuality: Boolean
        get() = overallScore >= 7

    /**
     * 是否为低质量图像
     */
    val isLowQuality: Boolean
        get() = overallScore <= 3

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(brightnessScore)
        parcel.writeInt(contrastScore)
        parcel.writeInt(sharpnessScore)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The keys repeat the property names, and only the three raw scores go in, not the derived
     * rating or flags.
     */
    fun toMap(): Map<String, Int> {
        return mapOf(
            "brightnessScore" to brightnessScore,
            "contrastScore" to contrastScore,
            "sharpnessScore" to sharpnessScore
        )
    }

    companion object CREATOR : Parcelable.Creator<ScanCodeImageQuality> {
        override fun createFromParcel(parcel: Parcel): ScanCodeImageQuality {
            return ScanCodeImageQuality(parcel)
        }

        override fun newArray(size: Int): Array<ScanCodeImageQuality?> {
            return arrayOfNulls(size)
        }
    }
}
