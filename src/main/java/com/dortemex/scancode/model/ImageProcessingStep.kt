/*
 * Holds one processing stage's image, description, algorithm name, time in milliseconds and scan
 * outcome, and is Parcelable so it can travel inside ImageProcessingResult.
 */
package com.dortemex.scancode.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * 图像处理步骤
 */
data class ImageProcessingStep(
    /** 步骤标题 */
    val title: String,
    /** 处理后的图像 */
    val image: Bitmap,
    /** 步骤描述 */
    val description: String,
    /** 使用的算法名称 */
    val algorithmName: String,
    /** 处理时间(毫秒) */
    val timeCost: Long,
    /** 该步骤的扫描结果 */
    val scanResult: String? = null,
    /** 该步骤是否能成功扫描 */
    val scanSuccess: Boolean = false
) : Parcelable {
    /**
     * Reads the values in exactly the order writeToParcel writes them. A null string becomes empty
     * and a null bitmap becomes a 1×1 ARGB_8888 placeholder, while scanResult stays nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readParcelable(Bitmap::class.java.classLoader) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(image, flags)
        parcel.writeString(description)
        parcel.writeString(algorithmName)
        parcel.writeLong(timeCost)
        parcel.writeString(scanResult)
        // Sends the Boolean as 1 or 0 to match the == 1 test on read.
        parcel.writeInt(if (scanSuccess) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageProcessingStep> {
        override fun createFromParcel(parcel: Parcel): ImageProcessingStep {
            return ImageProcessingStep(parcel)
        }

        override fun newArray(size: Int): Array<ImageProcessingStep?> {
            return arrayOfNulls(size)
        }
    }
}
