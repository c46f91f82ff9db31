/*
 * Collects a captured bitmap and an ordered list of processing steps, and makes the whole set
 * Parcelable. Callers append steps through addProcessingStep, which picks each step's description
 * from its title, and getTotalTime sums their times. The original image is written and read before
 * the step list, and each step goes through ImageProcessingStep.CREATOR.
 */
package com.dortemex.scancode.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * 图像处理结果
 * 包含所有处理步骤的信息
 */
data class ImageProcessingResult(
    /** 原始图像 */
    var originalImage: Bitmap? = null,
    
    /** 处理步骤列表 */
    val processingSteps: MutableList<ImageProcessingStep> = mutableListOf()
) : Parcelable {
    
    /**
     * Reads the fields in the same order writeToParcel writes them. A null typed list becomes an
     * empty mutable list, so addProcessingStep can still append.
     */
    constructor(parcel: Parcel) : this(
        originalImage = parcel.readParcelable(Bitmap::class.java.classLoader),
        processingSteps = parcel.createTypedArrayList(ImageProcessingStep.CREATOR) ?: mutableListOf()
    )
    
    /**
     * 添加处理步骤
     */
    fun addProcessingStep(
        title: String,
        image: Bitmap,
        algorithmName: String,
        timeCost: Long,
        scanResult: String? = null,
        scanSuccess: Boolean = false
    ) {
        // The title must match exactly. Only the original-image title adds the bitmap size, so a
        // 640×480 frame ends in "尺寸：640×480", and any other title falls to the generic text.
        val description = when(title) {
            "原始图像" -> {
                // 获取图片尺寸
                val width = image.width
                val height = image.height
                "摄像头捕获的原始图像，未经任何处理\n尺寸：${width}×${height}"
            }
            "去噪处理" -> "去除图像噪声，提高清晰度"
            "尺寸调整" -> "使用双线性插值调整图像尺寸，优化处理性能"
            "对比度增强" -> "增强图像对比度，提升识别效果"
            "锐化处理" -> "锐化图像边缘，提升二维码识别率"
            else -> "图像处理步骤"
        }
        
        processingSteps.add(
            ImageProcessingStep(
                title = title,
                image = image,
                description = description,
                algorithmName = algorithmName,
                timeCost = timeCost,
                scanResult = scanResult,
                scanSuccess = scanSuccess
            )
        )
    }
    
    /**
     * 获取总处理时间
     */
    fun getTotalTime(): Long {
        // Adds up every step's timeCost, so steps of 12 ms and 30 ms give 42, and an empty list
        // gives 0.
        var total = 0L
        processingSteps.forEach { step ->
            total += step.timeCost
        }
        return total
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(originalImage, flags)
        parcel.writeTypedList(processingSteps)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<ImageProcessingResult> {
        override fun createFromParcel(parcel: Parcel): ImageProcessingResult {
            return ImageProcessingResult(parcel)
        }
        
        override fun newArray(size: Int): Array<ImageProcessingResult?> {
            return arrayOfNulls(size)
        }
    }
}
