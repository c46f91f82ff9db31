/*
 * Holds tunable settings for the scan algorithm and lets them travel in an Android Parcel. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must change together. CREATOR is how the platform rebuilds an instance.
 */
package com.dortemex.scancode.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 算法配置
 */
data class AlgorithmConfig(
    var confidenceThreshold: Float = 0.7f,
    var enableMultiCodeFusion: Boolean = false,
    var multiCodeFusionMode: MultiCodeFusionMode = MultiCodeFusionMode.PRIORITY_BASED,
    var multiCodeMaxCount: Int = 5,
    var multiCodeSortStrategy: MultiCodeSortStrategy = MultiCodeSortStrategy.CONFIDENCE_DESC,
    var codeTypePriorities: Map<String, Float> = getDefaultCodeTypePriorities(),
    var enableMultiFrameFusion: Boolean = false,
    var enableMultiAlgorithmStrategy: Boolean = false,
    var maxProcessingTime: Long = 2
) : Parcelable {
    /**
     * Enum fields travel as their int value and are mapped back through fromValue. If the value
     * read for the map is null or not a Map, the default priorities are used.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readByte() != 0.toByte(),
        MultiCodeFusionMode.fromValue(parcel.readInt()),
        parcel.readInt(),
        MultiCodeSortStrategy.fromValue(parcel.readInt()),
        (parcel.readSerializable() as? Map<String, Float>) ?: getDefaultCodeTypePriorities(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong()
    )
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(confidenceThreshold)
        // Each boolean is written as one byte, 1 or 0, and is read back as true when it is
        // nonzero.
        parcel.writeByte(if (enableMultiCodeFusion) 1 else 0)
        parcel.writeInt(multiCodeFusionMode.value)
        parcel.writeInt(multiCodeMaxCount)
        parcel.writeInt(multiCodeSortStrategy.value)
        // Copying into a HashMap gives writeSerializable a Serializable object, whatever Map
        // implementation is held.
        parcel.writeSerializable(HashMap<String, Float>(codeTypePriorities))
        parcel.writeByte(if (enableMultiFrameFusion) 1 else 0)
        parcel.writeByte(if (enableMultiAlgorithmStrategy) 1 else 0)
        parcel.writeLong(maxProcessingTime)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<AlgorithmConfig> {
        override fun createFromParcel(parcel: Parcel): AlgorithmConfig {
            return AlgorithmConfig(parcel)
        }
        
        override fun newArray(size: Int): Array<AlgorithmConfig?> {
            return arrayOfNulls(size)
        }
    }
}
