/*
 * Lists the ways several scanned codes can be merged, each with an integer value and a label. A
 * constant is parcelled as its value followed by its label. Reading goes through CREATOR, which
 * takes the value, skips the label and returns the matching existing constant instead of building
 * a new one.
 */
package com.dortemex.scancode.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 多码融合模式
 */
enum class MultiCodeFusionMode(val value: Int, val description: String) : Parcelable {
    /**
     * 基于优先级融合
     */
    PRIORITY_BASED(0, "基于优先级融合"),
    
    /**
     * 基于置信度融合
     */
    CONFIDENCE_BASED(1, "基于置信度融合"),
    
    /**
     * 基于位置融合
     */
    POSITION_BASED(2, "基于位置融合"),
    
    /**
     * 混合策略
     */
    HYBRID(3, "混合策略");
    
    companion object CREATOR : Parcelable.Creator<MultiCodeFusionMode> {
        /**
         * A value with no match falls back to the default, so 9 gives PRIORITY_BASED.
         */
        fun fromValue(value: Int): MultiCodeFusionMode {
            return values().find { it.value == value } ?: PRIORITY_BASED
        }
        
        /**
         * The discarded string read must stay, so that any later reads from the same parcel start
         * after this entry.
         */
        override fun createFromParcel(parcel: Parcel): MultiCodeFusionMode {
            val value = parcel.readInt()
            // 跳过 writeToParcel 写入的描述
            parcel.readString()
            return fromValue(value)
        }
        
        override fun newArray(size: Int): Array<MultiCodeFusionMode?> {
            return arrayOfNulls(size)
        }
    }
    
    constructor(parcel: Parcel) : this(
        value = parcel.readInt(),
        description = parcel.readString() ?: ""
    )
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
        parcel.writeString(description)
    }
    
    override fun describeContents(): Int = 0
}
