/*
 * Holds the drawing settings for a scanner viewfinder overlay: corner line length and width, frame
 * line width, two colors, and a frame size ratio. It can travel between Android components as a
 * Parcelable. The Parcel constructor must read the six fields in the same order that writeToParcel
 * writes them.
 */
package com.dortemex.scancode.ui.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 取景框 View 特定配置
 *
 * @property cornerLength 四角线条长度
 * @property cornerWidth 四角线条粗细
 * @property frameWidth 边框线宽
 * @property frameColor 边框颜色 (Color Int)
 * @property frameSize 取景框尺寸比例，默认 0.6f
 * @property cornerColor 四角线条颜色 (Color Int)
 */
data class ViewfinderConfig(
    val cornerLength: Float = 40f,
    val cornerWidth: Float = 8f,
    val frameWidth: Float = 4f,
    val frameColor: Int = android.graphics.Color.WHITE,
    val frameSize: Float = 0.6f,
    val cornerColor: Int = android.graphics.Color.WHITE
) : Parcelable {

    /**
     * The reads follow the write order exactly: three floats, an int, a float, an int. Reordering
     * either side shifts every value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(cornerLength)
        parcel.writeFloat(cornerWidth)
        parcel.writeFloat(frameWidth)
        parcel.writeInt(frameColor)
        parcel.writeFloat(frameSize)
        parcel.writeInt(cornerColor)
    }

    override fun describeContents(): Int = 0

    /**
     * Android's Parcelable mechanism looks up a static member named CREATOR, so the companion
     * object keeps that name and passes the Parcel straight to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ViewfinderConfig> {
        override fun createFromParcel(parcel: Parcel): ViewfinderConfig = ViewfinderConfig(parcel)

        override fun newArray(size: Int): Array<ViewfinderConfig?> = arrayOfNulls(size)
    }
}
