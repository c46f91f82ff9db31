/*
 * Holds the scanning camera's settings as mutable fields with defaults, so it can be built with
 * any subset of arguments, and passes them through an Android Parcel. writeToParcel flattens the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two must always change together.
 */
package com.dortemex.scancode.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 相机配置
 */
data class CameraConfig @JvmOverloads constructor(
    /**
     * 分辨率
     */
    var resolution: ScanCodeResolution = ScanCodeResolution.HD,
    
    /**
     * 帧率
     */
    var frameRate: Int = 30,
    
    /**
     * 是否启用自动对焦
     */
    var enableAutoFocus: Boolean = true,
    
    /**
     * 是否启用闪光灯
     */
    var enableFlashlight: Boolean = true,
    
    /**
     * 曝光补偿
     */
    var exposureCompensation: Float = 0.0f,
    
    /**
     * ISO感光度
     */
    var iso: Int = 100,
    
    /**
     * 是否使用自动曝光
     */
    var useAutoExposure: Boolean = true,
    
    /**
     * 曝光偏差
     */
    var exposureBias: Float = 0.0f
) : Parcelable {
    
    /**
     * Each boolean comes back true for any nonzero byte. Reordering, adding or dropping a read
     * here shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        resolution = ScanCodeResolution.fromValue(parcel.readInt()),
        frameRate = parcel.readInt(),
        enableAutoFocus = parcel.readByte() != 0.toByte(),
        enableFlashlight = parcel.readByte() != 0.toByte(),
        exposureCompensation = parcel.readFloat(),
        iso = parcel.readInt(),
        useAutoExposure = parcel.readByte() != 0.toByte(),
        exposureBias = parcel.readFloat()
    )
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Resolution is written as its integer value and turned back into a constant by
        // ScanCodeResolution.fromValue when read.
        parcel.writeInt(resolution.value)
        parcel.writeInt(frameRate)
        parcel.writeByte(if (enableAutoFocus) 1 else 0)
        parcel.writeByte(if (enableFlashlight) 1 else 0)
        parcel.writeFloat(exposureCompensation)
        parcel.writeInt(iso)
        parcel.writeByte(if (useAutoExposure) 1 else 0)
        parcel.writeFloat(exposureBias)
    }
    
    /**
     * Zero because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<CameraConfig> {
        override fun createFromParcel(parcel: Parcel): CameraConfig {
            return CameraConfig(parcel)
        }
        
        override fun newArray(size: Int): Array<CameraConfig?> {
            return arrayOfNulls(size)
        }
    }
}
