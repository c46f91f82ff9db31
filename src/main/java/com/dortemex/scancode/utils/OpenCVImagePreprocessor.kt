/*
 * Shrinks a bitmap to fit the configured camera resolution, converts it to grayscale, scores its
 * brightness, contrast and sharpness from 1 to 10, then uses those scores to pick a CLAHE clip
 * limit, a gamma curve and a Gaussian kernel before turning the result back into a bitmap. A
 * lazily created singleton holds two flags: whether initialize has run and whether the native
 * library loaded. preprocessImageWithOpenCV calls initialize on demand and hands back the input
 * bitmap when the library is missing or any step throws. getOpenCVProcessingStages runs the same
 * steps one by one, passes each intermediate bitmap to AlgorithmEngine's scanBitmap and records
 * image, timing, description and scan outcome in an ImageProcessingResult.
 */
package com.dortemex.scancode.utils

import android.graphics.Bitmap
import com.dortemex.scancode.algorithm.AlgorithmEngine
import com.dortemex.scancode.config.ScanCodeConfig
import com.dortemex.scancode.logger.ScanCodeLogger
import com.dortemex.scancode.model.ImageProcessingResult
import com.dortemex.scancode.model.ScanResult
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfDouble
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import kotlin.math.pow

/**
 * OpenCV图像预处理器
 * <p>
 * 使用OpenCV库进行图像预处理，包括灰度化、对比度增强、去噪和尺寸归一化
 * <p>
 * 主要功能：
 * - 图像灰度化：将彩色图像转换为灰度图像
 * - 对比度增强：使用CLAHE算法增强图像对比度
 * - 去噪处理：使用高斯模糊减少图像噪声
 * - 尺寸归一化：将图像缩放到目标尺寸
 */
class OpenCVImagePreprocessor private constructor() {

    companion object {
        private const val TAG = "OpenCVImagePreprocessor"
        
        /**
         * Volatile so that a thread reading instance outside the lock sees a fully constructed
         * object published by another thread.
         */
        @Volatile
        private var instance: OpenCVImagePreprocessor? = null
        
        /**
         * 获取单例实例
         */
        fun getInstance(): OpenCVImagePreprocessor {
            // Double-checked locking: the fast path reads without a lock, and the second null
            // check inside synchronized keeps two racing threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: OpenCVImagePreprocessor().also { instance = it }
            }
        }
    }

    /**
     * OpenCV库是否可用
     */
    private var isOpenCVAvailable = false
    
    /**
     * 初始化标志
     */
    private var isInitialized = false

    /**
     * 初始化OpenCV图像处理模块
     * 这个方法会加载OpenCV本地库
     */
    fun initialize() {
        // Runs the load at most once until release() clears isInitialized.
        if (!isInitialized) {
            // Throwable rather than Exception is caught because a failed System.loadLibrary raises
            // UnsatisfiedLinkError, which is an Error.
            try {
                // 加载OpenCV本地库，检查其是否可用
                System.loadLibrary("opencv_java4")
                isOpenCVAvailable = true
                ScanCodeLogger.getInstance().debug(TAG, "OpenCV库加载成功")
            } catch (e: Throwable) {
                isOpenCVAvailable = false
                ScanCodeLogger.getInstance().error(TAG, "OpenCV库加载失败: ${e.message}")
            }
            
            // Set even when loading failed, so later calls do not retry; only release() allows
            // another attempt.
            isInitialized = true
            ScanCodeLogger.getInstance().debug(TAG, "OpenCV图像处理模块初始化完成")
        }
    }

    /**
     * 使用OpenCV进行图像预处理
     * 
     * @param bitmap 原始Bitmap
     * @param config 扫码配置
     * @return 预处理后的Bitmap
     */
    fun preprocessImageWithOpenCV(bitmap: Bitmap, config: ScanCodeConfig): Bitmap {
        if (!isInitialized) {
            initialize()
        }
        
        // Without the library the caller gets its own bitmap back, indistinguishable from a
        // processed one except through isOpenCVAvailable().
        if (!isOpenCVAvailable) {
            ScanCodeLogger.getInstance().error(TAG, "OpenCV库不可用，无法执行预处理")
            return bitmap
        }
        
        // Declared outside the try so the catch block can release whatever was allocated before
        // the failure.
        var normalizedBitmap: Bitmap? = null
        var mat: Mat? = null
        var grayMat: Mat? = null
        var enhancedMat: Mat? = null
        var finalMat: Mat? = null
        try {
            val startTime = System.currentTimeMillis()
            
            // 第一步：归一化图像尺寸到cameraResolution
            normalizedBitmap = normalizeImageSize(bitmap, config)
            ScanCodeLogger.getInstance().debug(TAG, "图像规范化完成: ${normalizedBitmap.width}x${normalizedBitmap.height}")
            
            // 第二步：Bitmap转Mat进行预处理
            mat = bitmapToMat(normalizedBitmap)
            
            // 第三步：灰度化处理
            grayMat = convertToGrayscale(mat)
            
            // 第四步：图像质量评估
            val quality = assessImageQuality(grayMat)
            ScanCodeLogger.getInstance().debug(TAG, "图像质量评估: 亮度=${quality.brightness}, 对比度=${quality.contrast}, 清晰度=${quality.sharpness}")
            
            // 第五步：对比度增强
            enhancedMat = enhanceContrast(grayMat, quality, config)
            ScanCodeLogger.getInstance().debug(TAG, "对比度增强完成")
            
            // 第六步：去噪处理
            finalMat = applyDenoising(enhancedMat, quality, config)
            ScanCodeLogger.getInstance().debug(TAG, "去噪处理完成")
            
            // 第七步：Mat转回Bitmap
            val resultBitmap = matToBitmap(finalMat)
            
            val endTime = System.currentTimeMillis()
            ScanCodeLogger.getInstance().debug(TAG, "OpenCV预处理完成，耗时: ${endTime - startTime}ms")
            
            // 释放资源
            releaseMat(mat)
            releaseMat(grayMat)
            releaseMat(enhancedMat)
            releaseMat(finalMat)
            
            // 如果进行了尺寸归一化，释放中间Bitmap
            if (normalizedBitmap != bitmap) {
                normalizedBitmap.recycle()
            }
            
            return resultBitmap
            
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "OpenCV图像预处理失败: ${e.message}")
            mat?.let { releaseMat(it) }
            grayMat?.let { releaseMat(it) }
            enhancedMat?.let { releaseMat(it) }
            finalMat?.let { releaseMat(it) }
            normalizedBitmap?.let { if (it != bitmap) it.recycle() }
            // Any failure returns the untouched input bitmap.
            return bitmap
        }
    }

    /**
     * Bitmap转Mat
     * 
     * @param bitmap 输入Bitmap
     * @return OpenCV Mat对象
     */
    private fun bitmapToMat(bitmap: Bitmap): Mat {
        // Four 8-bit channels match the ARGB_8888 layout; Utils.bitmapToMat fills it in RGBA
        // order.
        val mat = Mat(bitmap.height, bitmap.width, CvType.CV_8UC4)
        Utils.bitmapToMat(bitmap, mat)
        return mat
    }

    /**
     * Mat转Bitmap
     * 
     * @param mat OpenCV Mat对象
     * @return Bitmap对象
     */
    private fun matToBitmap(mat: Mat): Bitmap {
        // The output is always ARGB_8888, with width from cols and height from rows.
        val bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888)
        val displayMat = Mat()
        // Every Mat this class passes in is single-channel (gray, CLAHE and blur output), so the
        // GRAY2RGBA branch is the one taken here.
        if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, displayMat, Imgproc.COLOR_GRAY2RGBA)
        } else {
            Imgproc.cvtColor(mat, displayMat, Imgproc.COLOR_BGR2RGBA)
        }
        Utils.matToBitmap(displayMat, bitmap)
        displayMat.release()
        return bitmap
    }

    /**
     * 将彩色图像转换为灰度图像
     * 
     * @param inputMat 输入的彩色图像Mat
     * @return 灰度图像Mat
     */
    private fun convertToGrayscale(inputMat: Mat): Mat {
        val grayMat = Mat()
        // RGBA2GRAY matches the channel order produced by bitmapToMat.
        Imgproc.cvtColor(inputMat, grayMat, Imgproc.COLOR_RGBA2GRAY)
        return grayMat
    }

    /**
     * 图像质量评估
     * @param grayMat 灰度图像Mat
     * @return 图像质量评估结果
     */
    private fun assessImageQuality(grayMat: Mat): ImageQuality {
        // 计算平均亮度
        val meanMat = MatOfDouble()
        val stdMat = MatOfDouble()
        // On a single-channel Mat this yields exactly one mean and one standard deviation.
        Core.meanStdDev(grayMat, meanMat, stdMat)
        
        // Brightness maps the mean linearly onto 1..10 with truncation, e.g. mean 128 gives 1 +
        // 128/255*9 = 5.52, so score 5.
        val meanBrightness = meanMat.get(0, 0)[0]
        // Contrast does the same with std over 128, e.g. std 40 gives 1 + 40/128*9 = 3.81, score
        // 3; any std of 128 or more clamps to 10.
        val stdBrightness = stdMat.get(0, 0)[0]
        
        // 将mean(0-255)映射到[1,10]的亮度评分
        val brightness = (1 + (meanBrightness / 255.0 * 9)).toInt().coerceIn(1, 10)
        // 将std(0-128)映射到[1,10]的对比度评分
        val contrast = (1 + (stdBrightness / 128.0 * 9)).toInt().coerceIn(1, 10)
        
        // 边缘密度评估清晰度
            val edgesMat = Mat()
            // A 64-bit float output keeps the negative second-derivative values that an 8-bit
            // result would clip to zero.
            Imgproc.Laplacian(grayMat, edgesMat, CvType.CV_64F)
            val absMat = Mat()
            val zerosMat = Mat.zeros(edgesMat.size(), edgesMat.type())
            // absdiff against an all-zero Mat of the same size and type yields the absolute
            // Laplacian.
            Core.absdiff(edgesMat, zerosMat, absMat)
            // The mean absolute Laplacian scales so that 10 reaches the top score, e.g. 5.0 gives
            // 1 + 4.5 = 5.5, sharpness 5.
            val edgeDensity = Core.mean(absMat).`val`[0]
            val sharpness = (1 + (edgeDensity / 10.0 * 9)).toInt().coerceIn(1, 10)
        
        // 释放资源
        meanMat.release()
        stdMat.release()
        edgesMat.release()
        absMat.release()
        zerosMat.release()
        
        // Argument order matches the data class fields: contrast, sharpness, brightness.
        return ImageQuality(contrast, sharpness, brightness)
    }


    /**
     * 对比度增强
     */
    private fun enhanceContrast(grayMat: Mat, quality: ImageQuality, config: ScanCodeConfig): Mat {
        val enhancedMat = Mat()

        // Lower contrast gets stronger CLAHE: score 1–2 uses clip 3.0, 3–4 uses 2.0, 5 and up uses
        // 1.5, always over 8x8 tiles.
        val clipLimit = if (quality.contrast < 3) 3.0 else if (quality.contrast < 5) 2.0 else 1.5
        val tileGridSize = Size(8.0, 8.0)

        val clahe = Imgproc.createCLAHE(clipLimit, tileGridSize)
        clahe.apply(grayMat, enhancedMat)

        // A gamma below 1 lifts midtones while 0 and 255 stay fixed, e.g. with 0.8 input 64
        // becomes (64/255)^0.8*255 ≈ 84.
        val gamma = if (quality.contrast < 3) 0.8 else if (quality.contrast < 5) 0.9 else 1.0

        if (gamma != 1.0) {
            val lookupTable = Mat(1, 256, CvType.CV_8U)
            val data = ByteArray(256)
            for (i in 0..255) {
                // toInt truncates into 0..255; toByte turns 128..255 negative, but the CV_8U table
                // reads the bytes back as unsigned.
                data[i] = ((i / 255.0).pow(gamma) * 255).toInt().toByte()
            }
            lookupTable.put(0, 0, data)
            // The lookup is applied in place, so enhancedMat is both source and destination.
            Core.LUT(enhancedMat, lookupTable, enhancedMat)
            lookupTable.release()
        }
        return enhancedMat;
    }

    /**
     * 去噪处理
     */
    private fun applyDenoising(enhancedMat : Mat, quality: ImageQuality, config: ScanCodeConfig): Mat {
        val denoisedMat = Mat()

        // A lower sharpness score picks a larger Gaussian kernel, 5x5 below 3 and 3x3 below 5;
        // sigma 0.0 lets OpenCV derive it from the kernel size.
        val denoise = if (quality.sharpness < 3) 5.0 else if (quality.sharpness < 5) 3.0 else 1.5
        Imgproc.GaussianBlur(enhancedMat, denoisedMat, Size(denoise, denoise), 0.0)
        return denoisedMat;
    }

    /**
     * 释放Mat资源
     * 
     * @param mat 要释放的Mat对象
     */
    private fun releaseMat(mat: Mat) {
        // Mats with no data are skipped.
        if (!mat.empty()) {
            mat.release()
        }
    }

    /**
     * 获取OpenCV库是否可用
     * 
     * @return 如果OpenCV库可用返回true，否则返回false
     */
    fun isOpenCVAvailable(): Boolean {
        return isOpenCVAvailable
    }

    /**
     * 重置初始化状态和可用标志
     */
    fun release() {
        // Only the two flags are cleared, so the next preprocessImageWithOpenCV call runs
        // initialize and loadLibrary again.
        isInitialized = false
        isOpenCVAvailable = false
    }

    /**
     * 获取OpenCV处理各步骤的中间图像和处理链路信息
     * 
     * @param bitmap 原始Bitmap
     * @param config 扫码配置
     * @return 处理步骤信息
     */
    suspend fun getOpenCVProcessingStages(bitmap: Bitmap, config: ScanCodeConfig): ImageProcessingResult {
        // Steps are appended in order; on failure the steps added so far are still returned.
        val stages = ImageProcessingResult()
        var mat: Mat? = null
        var grayMat: Mat? = null
        var enhancedMat: Mat? = null
        var denoisedMat: Mat? = null
        
        try {
            // 0. 原始图像
            val engine = AlgorithmEngine.getInstance()
            val startTime = System.currentTimeMillis()
            // The unprocessed bitmap is scanned first as a baseline for the later stages.
            val originalResult = engine.scanBitmap(bitmap, config)
            val processingTime = System.currentTimeMillis() - startTime
            val description = buildString {
                append("尺寸：${bitmap.width}x${bitmap.height}\n")
                append(when (originalResult) {
                    is ScanResult.Success -> "识别成功：${originalResult.code}"
                    is ScanResult.Failure -> "识别失败：${originalResult.errorMessage}"
                    else -> "识别取消"
                })
            }
            // A decoded code is passed only for ScanResult.Success; otherwise it is null and the
            // success flag is false.
            stages.addProcessingStep("原始图像", bitmap, description, processingTime, (originalResult as? ScanResult.Success)?.code, originalResult is ScanResult.Success)

                    // 1. 尺寸规范化
                    val step1StartTime = System.currentTimeMillis()
                    // The bitmaps created in this method are not recycled, because each is kept
                    // inside stages for display.
                    val normalizedBitmap = normalizeImageSize(bitmap, config)
                    val step1ProcessingTime = System.currentTimeMillis() - step1StartTime
                    val normalizedResult = engine.scanBitmap(normalizedBitmap, config)
                    val step1Description = buildString {
                        append("双线性插值，目标尺寸：${config.cameraConfig.resolution.width}x${config.cameraConfig.resolution.height}\n")
                        append(when (normalizedResult) {
                            is ScanResult.Success -> "识别成功：${normalizedResult.code}"
                            is ScanResult.Failure -> "识别失败：${normalizedResult.errorMessage}"
                            else -> "识别取消"
                        })
                    }
                    stages.addProcessingStep("尺寸规范化", normalizedBitmap, step1Description, step1ProcessingTime, (normalizedResult as? ScanResult.Success)?.code, normalizedResult is ScanResult.Success)

                    // 2. 灰度化（只转换一次，复用结果）
                // 直接从图片转成 Mat，然后进行灰度化
                mat = bitmapToMat(normalizedBitmap)
                // This timing covers grayscale conversion plus conversion back to a bitmap, not
                // the bitmapToMat call above it.
                val step2StartTime = System.currentTimeMillis()
                grayMat = convertToGrayscale(mat)
                val grayBitmap = matToBitmap(grayMat)
                val step2ProcessingTime = System.currentTimeMillis() - step2StartTime
                val grayResult = engine.scanBitmap(grayBitmap, config)
                val step2Description = buildString {
                    append("BGR转灰度\n")
                    append(when (grayResult) {
                        is ScanResult.Success -> "识别成功：${grayResult.code}"
                        is ScanResult.Failure -> "识别失败：${grayResult.errorMessage}"
                        else -> "识别取消"
                    })
                }
                stages.addProcessingStep("灰度转换", grayBitmap, step2Description, step2ProcessingTime, (grayResult as? ScanResult.Success)?.code, grayResult is ScanResult.Success)

                    // 3. 质量评估
                    val step3StartTime = System.currentTimeMillis()
                    val quality = assessImageQuality(grayMat)
                    val step3ProcessingTime = System.currentTimeMillis() - step3StartTime
                    val step4Description = "亮度：${quality.brightness}，对比度：${quality.contrast}，清晰度：${quality.sharpness}"
                    // The quality stage reuses grayBitmap as its image and records no scan result.
                    stages.addProcessingStep("质量评估", grayBitmap, step4Description, step3ProcessingTime)

                    // 4. 对比度增强
                    val step4StartTime = System.currentTimeMillis()
                    // Uses the same enhancement and denoising calls as preprocessImageWithOpenCV,
                    // so the last stage's image matches what that method returns for the same
                    // input and config.
                    enhancedMat = enhanceContrast(grayMat, quality, config)
                    val enhancedBitmap = matToBitmap(enhancedMat)
                    val step5ProcessingTime = System.currentTimeMillis() - step4StartTime
                    
                    // 用于步骤描述的对比度增强因子
            val actualContrast = when {
                // These factors are text for the description only; enhanceContrast picks its own
                // clip limit and gamma from the same score.
                quality.contrast < 3 -> 2.0
                quality.contrast < 5 -> 1.5
                else -> 1.2
            }
                    val contrastResult = engine.scanBitmap(enhancedBitmap, config)
                    val step5Description = buildString {
                        append("对比度增强因子：${actualContrast}，CLAHE启用：true\n")
                        append(when (contrastResult) {
                            is ScanResult.Success -> "识别成功：${contrastResult.code}"
                            is ScanResult.Failure -> "识别失败：${contrastResult.errorMessage}"
                            else -> "识别取消"
                        })
                    }
                    stages.addProcessingStep("对比度增强", enhancedBitmap, step5Description, step5ProcessingTime, (contrastResult as? ScanResult.Success)?.code, contrastResult is ScanResult.Success)

                    // 5. 去噪处理（基于enhancedMat）
                    val step5StartTime = System.currentTimeMillis()
                    denoisedMat = applyDenoising(enhancedMat, quality, config)
                    val denoisedBitmap = matToBitmap(denoisedMat)
                    val step6ProcessingTime = System.currentTimeMillis() - step5StartTime
                    
                    // 用于步骤描述的去噪强度
            val actualDenoise = when {
                // Likewise only descriptive; applyDenoising chooses the kernel size itself.
                quality.sharpness < 3 -> 1.5
                quality.sharpness < 5 -> 1.0
                else -> 0.5
            }
                    val denoiseResult = engine.scanBitmap(denoisedBitmap, config)
                    val step6Description = buildString {
                        append("去噪强度：${actualDenoise}，自适应阈值启用：true\n")
                        append(when (denoiseResult) {
                            is ScanResult.Success -> "识别成功：${denoiseResult.code}"
                            is ScanResult.Failure -> "识别失败：${denoiseResult.errorMessage}"
                            else -> "识别取消"
                        })
                    }
                    stages.addProcessingStep("去噪处理", denoisedBitmap, step6Description, step6ProcessingTime, (denoiseResult as? ScanResult.Success)?.code, denoiseResult is ScanResult.Success)
            // Only Mats are released here; the bitmaps stay owned by stages.
            releaseMat(mat)
            releaseMat(grayMat)
            releaseMat(enhancedMat)
            releaseMat(denoisedMat)
            return stages
            
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "获取处理步骤失败: ${e.message}")
            mat?.let { releaseMat(it) }
            grayMat?.let { releaseMat(it) }
            enhancedMat?.let { releaseMat(it) }
            denoisedMat?.let { releaseMat(it) }
            // Returns the partial list with the steps recorded before the exception.
            return stages
        }
    }

    /**
     * 1. 尺寸规范化 - 图像大于cameraResolution中规定的尺寸时，按比例缩小
     */
    private fun normalizeImageSize(bitmap: Bitmap, config: ScanCodeConfig): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height

        val targetWidth = config.cameraConfig.resolution.width
        val targetHeight = config.cameraConfig.resolution.height

        // 检查是否需要进行尺寸归一化
        if (originalWidth == targetWidth && originalHeight == targetHeight) {
            return bitmap
        }

        // 只有当图像尺寸大于cameraResolution中规定的最大尺寸时，才进行缩放
        val maxTargetDimension = maxOf(targetWidth, targetHeight)
        val maxOriginalDimension = maxOf(originalWidth, originalHeight)

        // Only the longest sides are compared, so orientation is ignored: a 720x1280 image with a
        // 1280x720 target is left alone, and smaller images are never upscaled.
        if (maxOriginalDimension > maxTargetDimension) {
            // 计算缩放因子，以最大维度为基准
            val maxScaleFactor = maxTargetDimension.toFloat() / maxOriginalDimension

            // 基于最大维度的缩放因子计算新的尺寸，保持宽高比
            val newWidth = (originalWidth * maxScaleFactor).toInt()
            val newHeight = (originalHeight * maxScaleFactor).toInt()

            ScanCodeLogger.getInstance().debug(TAG, "图像尺寸过大，进行缩放：${originalWidth}x${originalHeight} -> ${newWidth}x${newHeight} (目标尺寸：${targetWidth}x${targetHeight})")

            // filter = true applies bilinear filtering, which the stage description reports as
            // bilinear interpolation.
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        }
        
        // 如果图像尺寸小于等于目标最大尺寸，直接返回原始图像，不进行缩放
        return bitmap
    }

    /**
     * Each score has been clamped to 1..10 by assessImageQuality, and the later thresholds compare
     * against 3 and 5.
     */
    private data class ImageQuality(
        val contrast: Int,      // 1-10 对比度
        val sharpness: Int,     // 1-10 清晰度
        val brightness: Int     // 1-10 亮度
    )

}
