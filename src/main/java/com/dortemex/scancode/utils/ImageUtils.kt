/*
 * Converts CameraX frames into Bitmaps and measures simple grayscale statistics used to judge
 * image quality. imageProxyToBitmap sends YUV_420_888 frames through yuv420ToNv21, then YuvImage
 * compression to JPEG at quality 100, then BitmapFactory; other formats have plane 0 decoded as
 * encoded image bytes. resizeBitmapWithBilinearInterpolation and fixImageOrientation return the
 * input bitmap when an exception occurs, and fixImageOrientation recycles the input when it
 * produced a new one. detectImageQuality uses getHistogram's counts for contrast and brightness
 * and adds a neighbour-difference sharpness score. No state is kept between calls.
 */
package com.dortemex.scancode.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import androidx.camera.core.ImageProxy
import com.dortemex.scancode.logger.ScanCodeLogger
import java.io.ByteArrayOutputStream
import kotlin.math.abs

/**
 * 图像处理工具类
 * 提供图片格式转换、尺寸调整、质量检测等功能
 */
object ImageUtils {
    
    /**
     * 将ImageProxy转换为Bitmap
     * @param imageProxy CameraX提供的图像代理
     * @return Bitmap对象，失败返回null
     */
    fun imageProxyToBitmap(imageProxy: ImageProxy): Bitmap? {
        return try {
            ScanCodeLogger.getInstance().debug("ImageUtils", "开始转换ImageProxy，格式: ${imageProxy.format}, 尺寸: ${imageProxy.width}x${imageProxy.height}")
            
            when (imageProxy.format) {
                ImageFormat.YUV_420_888 -> {
                    ScanCodeLogger.getInstance().debug("ImageUtils", "处理YUV_420_888格式")
                    // 将YUV_420_888格式转换为NV21格式的字节数组
                    val imageProxyImage = imageProxy.image ?: return null
                    val nv21: ByteArray = yuv420ToNv21(imageProxyImage)
                    
                    // 从NV21字节数组创建YuvImage
                    val yuvImage = YuvImage(
                        nv21,
                        ImageFormat.NV21,
                        imageProxy.width,
                        imageProxy.height,
                        null
                    )
                    
                    // 将YuvImage压缩为JPEG字节数组
                    val outputStream = ByteArrayOutputStream()
                    // The crop Rect covers the full frame; the JPEG round trip is what lets
                    // BitmapFactory, which cannot read raw NV21, produce the Bitmap.
                    yuvImage.compressToJpeg(
                        Rect(0, 0, imageProxy.width, imageProxy.height),
                        100,
                        outputStream
                    )
                    val jpegBytes = outputStream.toByteArray()
                    ScanCodeLogger.getInstance().debug("ImageUtils", "YUV转JPEG成功，字节数: ${jpegBytes.size}")
                    
                    // 从JPEG字节数组创建Bitmap
                    val bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size)
                    if (bitmap != null) {
                        ScanCodeLogger.getInstance().debug("ImageUtils", "YUV转换成功，Bitmap尺寸: ${bitmap.width}x${bitmap.height}")
                        bitmap
                    } else {
                        ScanCodeLogger.getInstance().error("ImageUtils", "YUV转换失败，decodeByteArray返回null")
                        null
                    }
                }
                
                ImageFormat.JPEG -> {
                    // JPEG格式直接解码
                    val buffer = imageProxy.planes[0].buffer
                    // remaining() counts from the buffer's current position to its limit, and
                    // get() advances the position, so a second read of the same plane would find
                    // it empty.
                    val bytes = ByteArray(buffer.remaining())
                    buffer.get(bytes)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }
                
                else -> {
                    // 其他格式直接按编码数据解码
                    val buffer = imageProxy.planes[0].buffer
                    val bytes = ByteArray(buffer.remaining())
                    buffer.get(bytes)
                    // decodeByteArray returns null when the bytes are not a format BitmapFactory
                    // recognises, and that null is returned as is.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }
            }
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ImageUtils", "图像转换失败: ${e.message}")
            null
        }
    }
    
    /**
     * 将YUV_420_888格式转换为NV21格式
     */
    fun yuv420ToNv21(image: Image): ByteArray {
        val width = image.width
        val height = image.height
        val ySize = width * height
        val uvSize = width * height / 4

        // For a 640x480 frame this allocates 307200 luma bytes plus 2 * 76800 chroma bytes, 460800
        // in total, laid out as all Y first and then interleaved V/U pairs.
        val nv21 = ByteArray(ySize + uvSize * 2)

        val yBuffer = image.planes[0].buffer // Y
        val uBuffer = image.planes[1].buffer // U
        val vBuffer = image.planes[2].buffer // V

        // 按rowStride逐行拷贝Y平面
        val rowStride = image.planes[0].rowStride
        var pos = 0
        for (row in 0 until height) {
            // rowStride can be larger than width because of row padding, so each row is located by
            // absolute offset and only width bytes are copied, dropping the padding.
            yBuffer.position(row * rowStride)
            yBuffer.get(nv21, pos, width)
            pos += width
        }

        // NV21格式: Y + VUVU...，U/V均按U平面的rowStride和pixelStride取值
        var uvPos = ySize
        val uPlane = image.planes[1]
        val uPixelStride = uPlane.pixelStride
        val uRowStride = uPlane.rowStride

        // One chroma sample is written per 2x2 pixel block, V before U, which is the NV21 order
        // expected by YuvImage above.
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                // With pixelStride 2 and rowStride 640, row 1 and col 3 give index 646; the
                // absolute get(index) calls leave the buffer positions untouched.
                val uIdx = row * uRowStride + col * uPixelStride
                val vIdx = row * uRowStride + col * uPixelStride
                nv21[uvPos++] = vBuffer.get(vIdx) // V
                nv21[uvPos++] = uBuffer.get(uIdx) // U
            }
        }
        return nv21
    }
    
    /**
     * 使用双线性插值调整图片尺寸
     * @param bitmap 原始图片
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 调整后的图片
     */
    fun resizeBitmapWithBilinearInterpolation(
        bitmap: Bitmap,
        targetWidth: Int,
        targetHeight: Int
    ): Bitmap {
        return try {
            // Images that already fit are returned unchanged, so this method only ever shrinks and
            // never enlarges.
            if (bitmap.width <= targetWidth && bitmap.height <= targetHeight) {
                ScanCodeLogger.getInstance().debug("ImageUtils", "图片尺寸合适，无需调整: ${bitmap.width}x${bitmap.height}")
                return bitmap
            }
            
            val scaleX = targetWidth.toFloat() / bitmap.width
            val scaleY = targetHeight.toFloat() / bitmap.height
            // Taking the smaller factor keeps the aspect ratio: 2000x1000 into 1024x1024 gives
            // scale 0.512 and a 1024x512 result.
            val scale = minOf(scaleX, scaleY)
            
            val newWidth = (bitmap.width * scale).toInt()
            val newHeight = (bitmap.height * scale).toInt()
            
            // Passing true as the filter flag is what makes createScaledBitmap use bilinear
            // filtering.
            val resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            ScanCodeLogger.getInstance().debug("ImageUtils", "图片过大，缩小尺寸: ${bitmap.width}x${bitmap.height} -> ${newWidth}x${newHeight}")
            resizedBitmap
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ImageUtils", "双线性插值调整尺寸失败: ${e.message}")
            bitmap
        }
    }
    
    /**
     * 修复图像方向
     * @param bitmap 原始图片
     * @return 修复方向后的图片
     */
    fun fixImageOrientation(bitmap: Bitmap): Bitmap {
        return try {
            val matrix = android.graphics.Matrix()
            val isLandscape = bitmap.width > bitmap.height
            
            // Only images wider than tall are rotated 90 degrees clockwise; portrait and square
            // images still pass through createBitmap with an identity matrix.
            if (isLandscape) {
                matrix.postRotate(90f)
            }
            
            val fixedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // createBitmap may hand back the source itself when nothing changes; otherwise the
            // input is recycled, so callers must use only the returned bitmap afterwards.
            if (fixedBitmap != bitmap) {
                bitmap.recycle()
            }
            
            fixedBitmap
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error("ImageUtils", "修复图像方向失败: ${e.message}")
            bitmap
        }
    }
    
    /**
     * 生成图片直方图
     * @param bitmap 输入图片
     * @return 直方图数组（256个元素）
     */
    fun getHistogram(bitmap: Bitmap): IntArray {
        val histogram = IntArray(256)
        
        for (x in 0 until bitmap.width) {
            for (y in 0 until bitmap.height) {
                val pixel = bitmap.getPixel(x, y)
                // The plain mean of R, G and B always lies in 0..255, so it indexes the 256-entry
                // array directly; alpha is ignored.
                val gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3
                histogram[gray]++
            }
        }
        
        return histogram
    }
    
    /**
     * 检测图片质量
     * @param bitmap 输入图片
     * @return 质量评估结果
     */
    fun detectImageQuality(bitmap: Bitmap): ImageQuality {
        val histogram = getHistogram(bitmap)
        
        // 计算对比度
        val minVal = histogram.indexOfFirst { it > 0 }
        val maxVal = histogram.indexOfLast { it > 0 }
        val contrast = maxVal - minVal
        
        // 计算亮度
        val totalPixels = bitmap.width * bitmap.height
        var brightnessSum = 0L
        for (i in 0..255) {
            brightnessSum += histogram[i].toLong() * i
        }
        // The weighted sum divided by the pixel count is the mean gray level, truncated to an
        // integer.
        val brightness = (brightnessSum / totalPixels).toInt()
        
        // 计算锐度（简单的边缘检测）
        var sharpness = 0
        // Border pixels lack four neighbours and are skipped, yet the sum is still divided by the
        // full pixel count at the end.
        for (x in 1 until bitmap.width - 1) {
            for (y in 1 until bitmap.height - 1) {
                val center = bitmap.getPixel(x, y)
                val left = bitmap.getPixel(x - 1, y)
                val right = bitmap.getPixel(x + 1, y)
                val top = bitmap.getPixel(x, y - 1)
                val bottom = bitmap.getPixel(x, y + 1)
                
                val centerGray = (Color.red(center) + Color.green(center) + Color.blue(center)) / 3
                val leftGray = (Color.red(left) + Color.green(left) + Color.blue(left)) / 3
                val rightGray = (Color.red(right) + Color.green(right) + Color.blue(right)) / 3
                val topGray = (Color.red(top) + Color.green(top) + Color.blue(top)) / 3
                val bottomGray = (Color.red(bottom) + Color.green(bottom) + Color.blue(bottom)) / 3
                
                // A flat patch scores 0, while a centre of 200 with four neighbours of 100 scores
                // 4*200-400 = 400, so strong local edges raise the total.
                val edge = abs(4 * centerGray - leftGray - rightGray - topGray - bottomGray)
                sharpness += edge
            }
        }
        sharpness /= totalPixels
        
        return ImageQuality(
            contrast = contrast,
            brightness = brightness,
            sharpness = sharpness
        )
    }
    
    /**
     * 图片质量评估结果
     */
    data class ImageQuality(
        val contrast: Int,      // 对比度
        val brightness: Int,    // 亮度
        val sharpness: Int      // 锐度
    )

}
