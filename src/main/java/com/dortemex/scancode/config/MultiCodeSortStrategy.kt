/*
 * Lists the orders in which several scanned codes can be sorted, each with an integer value and a
 * label. A constant is parcelled as its value followed by its label. CREATOR reads the value,
 * skips the label and returns the existing constant that matches.
 */
package com.dortemex.scancode.config

import android.os.Parcel
import android.os.Parcelable

/**
 * 多码排序策略
 */
enum class MultiCodeSortStrategy(val value: Int, val description: String) : Parcelable {
    /**
     * 按置信度降序
     */
    CONFIDENCE_DESC(0, "按置信度降序"),
    
    /**
     * 按优先级降序
     */
    PRIORITY_DESC(1, "按优先级降序"),
    
    /**
     * 按位置从左上开始
     */
    POSITION_TOP_LEFT(2, "按位置从左上开始"),
    
    /**
     * 按码类型分组
     */
    CODE_TYPE_GROUP(3, "按码类型分组");
    
    companion object CREATOR : Parcelable.Creator<MultiCodeSortStrategy> {
        fun fromValue(value: Int): MultiCodeSortStrategy {
            // A value with no match falls back to the default, so 5 or -1 gives CONFIDENCE_DESC.
            return values().find { it.value == value } ?: CONFIDENCE_DESC
        }
        
        /**
         * The label must still be consumed so that later reads of the same parcel stay aligned.
         */
        override fun createFromParcel(parcel: Parcel): MultiCodeSortStrategy {
            val value = parcel.readInt()
            // 跳过 writeToParcel 写入的描述
            parcel.readString()
            return fromValue(value)
        }
        
        override fun newArray(size: Int): Array<MultiCodeSortStrategy?> {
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
