/*
 * Holds one scan session's performance figures as an immutable record: timings, image quality
 * scores before and after processing, memory, CPU, results and failure details. It can cross
 * Android component boundaries as a Parcel and can be flattened into a string-keyed map. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR is
 * the entry point Android uses to rebuild instances from that stream.
 */
package com.dortemex.scancode.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 扫码性能数据实体类
 * 支持序列化和反序列化
 **/

data class ScanCodePerformanceData(
    val sessionId: String,
    val totalTime: Long,
    val imageProcessTime: Long,
    val imageBrightnessScoreBefore: Int,
    val imageContrastScoreBefore: Int,
    val imageSharpnessScoreBefore: Int,
    val imageBrightnessScoreAfter: Int,
    val imageContrastScoreAfter: Int,
    val imageSharpnessScoreAfter: Int,
    val algorithmProcessingTime: Long,
    val algorithmType: String,
    val memory: Long,
    val cpu: Float,
    val scanStage: String,
    val scanResult: String,
    val scanCodeType: String,
    val scanResults: List<String>,
    val scanCodeTypes: List<String>,
    val scanType: String,
    val scene: String,
    val scanCodeAlgorithm: String,
    val processingTime: Long,
    val failureCode: Int = 0,
    val failureReason: String = "",
    val timestamp: Long = System.currentTimeMillis()
) : Parcelable {

    /**
     * Reads the parcel strictly in the order writeToParcel used, with no field tags, so a position
     * mismatch silently shifts every later value. A null string becomes "" and a null list becomes
     * an empty list. The timestamp is read back rather than defaulted, so a rebuilt copy keeps its
     * original creation time.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readFloat(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: emptyList(),
        parcel.createStringArrayList() ?: emptyList(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readLong()
    )

    /**
     * Any new field must be written and read at the same position in both places. For example,
     * adding an Int here before totalTime without also reading it there would make totalTime pick
     * up the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        parcel.writeLong(totalTime)
        parcel.writeLong(imageProcessTime)
        parcel.writeInt(imageBrightnessScoreBefore)
        parcel.writeInt(imageContrastScoreBefore)
        parcel.writeInt(imageSharpnessScoreBefore)
        parcel.writeInt(imageBrightnessScoreAfter)
        parcel.writeInt(imageContrastScoreAfter)
        parcel.writeInt(imageSharpnessScoreAfter)
        parcel.writeLong(algorithmProcessingTime)
        parcel.writeString(algorithmType)
        parcel.writeLong(memory)
        parcel.writeFloat(cpu)
        parcel.writeString(scanStage)
        parcel.writeString(scanResult)
        parcel.writeString(scanCodeType)
        // Each list is written as a count followed by its strings, which createStringArrayList
        // reads back in the constructor.
        parcel.writeStringList(scanResults)
        parcel.writeStringList(scanCodeTypes)
        parcel.writeString(scanType)
        parcel.writeString(scene)  // 写入场景
        parcel.writeString(scanCodeAlgorithm)
        parcel.writeLong(processingTime)
        parcel.writeInt(failureCode)
        parcel.writeString(failureReason)
        // Written last, so the receiver gets the sender's time instead of the default current time
        // at rebuild.
        parcel.writeLong(timestamp)
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Builds a new map whose keys are the property names prefixed with "scanCodePro_". Values keep
     * their own types (String, Long, Int, Float or List), so readers must cast each one. Entries
     * come out in the order listed.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "scanCodePro_sessionId" to sessionId,
            "scanCodePro_totalTime" to totalTime,
            "scanCodePro_imageProcessTime" to imageProcessTime,
            "scanCodePro_imageBrightnessScoreBefore" to imageBrightnessScoreBefore,
            "scanCodePro_imageContrastScoreBefore" to imageContrastScoreBefore,
            "scanCodePro_imageSharpnessScoreBefore" to imageSharpnessScoreBefore,
            "scanCodePro_imageBrightnessScoreAfter" to imageBrightnessScoreAfter,
            "scanCodePro_imageContrastScoreAfter" to imageContrastScoreAfter,
            "scanCodePro_imageSharpnessScoreAfter" to imageSharpnessScoreAfter,
            "scanCodePro_algorithmProcessingTime" to algorithmProcessingTime,
            "scanCodePro_algorithmType" to algorithmType,
            "scanCodePro_memory" to memory,
            "scanCodePro_cpu" to cpu,
            "scanCodePro_scanStage" to scanStage,
            "scanCodePro_scanResult" to scanResult,
            "scanCodePro_scanCodeType" to scanCodeType,
            "scanCodePro_scanResults" to scanResults,
            "scanCodePro_scanCodeTypes" to scanCodeTypes,
            "scanCodePro_scanType" to scanType,
            "scanCodePro_scene" to scene,
            "scanCodePro_scanCodeAlgorithm" to scanCodeAlgorithm,  // 扫码算法
            "scanCodePro_processingTime" to processingTime,
            "scanCodePro_failureCode" to failureCode,
            "scanCodePro_failureReason" to failureReason,
            "scanCodePro_timestamp" to timestamp
        )
    }

    /**
     * Naming the companion CREATOR lets Android's Parcelable mechanism find it under the name it
     * expects.
     */
    companion object CREATOR : Parcelable.Creator<ScanCodePerformanceData> {
        override fun createFromParcel(parcel: Parcel): ScanCodePerformanceData {
            return ScanCodePerformanceData(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<ScanCodePerformanceData?> {
            return arrayOfNulls(size)
        }
    }
}
