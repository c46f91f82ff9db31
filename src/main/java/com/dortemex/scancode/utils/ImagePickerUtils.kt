/*
 * Opens an external image picker and turns the chosen content URI into a downsampled Bitmap. Both
 * launch methods build the same three image intents in a fixed order (ACTION_PICK on external
 * images, ACTION_GET_CONTENT, ACTION_OPEN_DOCUMENT) and launch the first one that some installed
 * activity can handle. pickImageFromGallery uses startActivityForResult with REQUEST_PICK_IMAGE,
 * so the host Activity must pass its onActivityResult arguments to handlePickImageResult;
 * pickImageWithLauncher hands the intent to a caller-supplied ActivityResultLauncher instead.
 * getBitmapFromUri opens the URI twice: once to read only the bounds and once to decode with a
 * power-of-two sample size. Failures are logged through ScanCodeLogger and reported as a null
 * Bitmap rather than thrown.
 */
package com.dortemex.scancode.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import com.dortemex.scancode.logger.ScanCodeLogger
import java.io.InputStream

/**
 * 相册选择工具类
 * 用于处理从相册选择图片功能
 */
object ImagePickerUtils {
    
    private const val TAG = "ImagePickerUtils"
    /**
     * Links the startActivityForResult call in pickImageFromGallery to the check in
     * handlePickImageResult; a result carrying any other request code takes the else branch there,
     * and the callback still receives null.
     */
    const val REQUEST_PICK_IMAGE = 1001
    
    /**
     * 启动相册选择
     * @param activity 当前Activity
     * @param callback 选择结果回调
     */
    fun pickImageFromGallery(activity: Activity, callback: (Bitmap?) -> Unit) {
        // On this path the callback is invoked only when nothing could be started (no handler or
        // an exception); a real pick reaches the caller only through handlePickImageResult.
        try {
            val intentList = mutableListOf<Intent>()
            
            // 方法1: 标准PICK Intent
            val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            pickIntent.type = "image/*"
            intentList.add(pickIntent)
            
            // 方法2: GET_CONTENT Intent
            val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
            getContentIntent.type = "image/*"
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE)
            intentList.add(getContentIntent)
            
            // 方法3: OPEN_DOCUMENT Intent
            val systemGalleryIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            systemGalleryIntent.type = "image/*"
            systemGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE)
            intentList.add(systemGalleryIntent)
            
            // 尝试每个Intent，找到第一个可用的
            var workingIntent: Intent? = null
            // The first intent with a handler wins, so ACTION_PICK is preferred and OPEN_DOCUMENT
            // is the last resort; resolveActivity returns null when no activity matches the action
            // and type.
            for (intent in intentList) {
                if (intent.resolveActivity(activity.packageManager) != null) {
                    workingIntent = intent
                    break
                }
            }
            
            if (workingIntent != null) {
                activity.startActivityForResult(workingIntent, REQUEST_PICK_IMAGE)
                ScanCodeLogger.getInstance().debug(TAG, "启动相册选择图片，使用Intent: ${workingIntent.action}")
            } else {
                ScanCodeLogger.getInstance().error(TAG, "没有找到可用的图片选择应用")
                callback(null)
            }
            
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "启动相册选择失败: ${e.message}")
            callback(null)
        }
    }
    
    /**
     * 处理相册选择结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     * @param context 应用上下文
     * @param callback 处理结果回调
     */
    fun handlePickImageResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        context: Context,
        callback: (Bitmap?) -> Unit
    ) {
        // Both conditions must hold; a cancelled pick or a result meant for another request is
        // logged as a cancellation and reported as null.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // The run branch runs only when the Intent or its URI is null, because the callback
            // inside let returns Unit, never null.
            data?.data?.let { uri ->
                try {
                    val bitmap = getBitmapFromUri(uri, context)
                    if (bitmap != null) {
                        ScanCodeLogger.getInstance().debug(TAG, "成功获取图片，尺寸: ${bitmap.width}x${bitmap.height}")
                        callback(bitmap)
                    } else {
                        ScanCodeLogger.getInstance().error(TAG, "无法解析选择的图片")
                        callback(null)
                    }
                } catch (e: Exception) {
                    ScanCodeLogger.getInstance().error(TAG, "处理图片选择结果失败: ${e.message}")
                    callback(null)
                }
            } ?: run {
                ScanCodeLogger.getInstance().error(TAG, "选择的图片URI为空")
                callback(null)
            }
        } else {
            ScanCodeLogger.getInstance().debug(TAG, "用户取消图片选择")
            callback(null)
        }
    }
    
    /**
     * 从URI获取Bitmap
     * @param uri 图片URI
     * @param context 应用上下文
     * @return Bitmap对象，失败返回null
     */
    fun getBitmapFromUri(uri: android.net.Uri, context: Context): Bitmap? {
        return try {
            val inputStream = uri.toInputStream(context)
            
            // 首先获取图片尺寸
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
            // outWidth and outHeight; that read consumes the stream, which is why a second stream
            // is opened below.
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream?.close()
            
            // 计算合适的采样率：按2倍递增，直到宽高都不超过1024
            var sampleSize = 1
            // Integer division is used, so 3000x2000 gives 1500x1000 at 2 (still too wide) and
            // stops at 4 (750x500), while 2049x100 stops at 2 because 2049/2 is exactly 1024.
            while (options.outWidth / sampleSize > 1024 || options.outHeight / sampleSize > 1024) {
                sampleSize *= 2
            }
            
            // 重新读取图片
            val finalOptions = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
                // ARGB_8888 uses 4 bytes per pixel, so the 1024 cap bounds the decoded buffer at
                // about 4 MB plus the rounding from the power-of-two steps.
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            
            val finalInputStream = uri.toInputStream(context)
            val bitmap = BitmapFactory.decodeStream(finalInputStream, null, finalOptions)
            finalInputStream?.close()
            
            bitmap
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "从URI获取Bitmap失败: ${e.message}")
            null
        }
    }
    
    /**
     * 打开URI的输入流，失败返回null
     */
    private fun Uri.toInputStream(context: Context): InputStream? {
        // Exceptions are logged and turned into null here, so getBitmapFromUri receives a null
        // stream instead of catching the failure itself.
        return try {
            context.contentResolver.openInputStream(this)
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "打开URI输入流失败: ${e.message}")
            null
        }
    }
    
    /**
     * 使用Launcher启动相册选择
     * @param activity 当前Activity
     * @param launcher ActivityResultLauncher实例
     */
    fun pickImageWithLauncher(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        // There is no callback here: when no handler exists or launching throws, the failure is
        // only logged, and on success the picked URI arrives at whatever callback the launcher was
        // registered with, which must decode it itself (for example via getBitmapFromUri).
        try {
            val intentList = mutableListOf<Intent>()
            
            // 方法1: 标准PICK Intent
            val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            pickIntent.type = "image/*"
            intentList.add(pickIntent)
            
            // 方法2: GET_CONTENT Intent
            val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
            getContentIntent.type = "image/*"
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE)
            intentList.add(getContentIntent)
            
            // 方法3: OPEN_DOCUMENT Intent
            val systemGalleryIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            systemGalleryIntent.type = "image/*"
            systemGalleryIntent.addCategory(Intent.CATEGORY_OPENABLE)
            intentList.add(systemGalleryIntent)
            
            // 尝试每个Intent，找到第一个可用的
            var workingIntent: Intent? = null
            for (intent in intentList) {
                if (intent.resolveActivity(activity.packageManager) != null) {
                    workingIntent = intent
                    break
                }
            }
            
            if (workingIntent != null) {
                launcher.launch(workingIntent)
                ScanCodeLogger.getInstance().debug(TAG, "使用Launcher启动相册选择图片，使用Intent: ${workingIntent.action}")
            } else {
                ScanCodeLogger.getInstance().error(TAG, "没有找到可用的图片选择应用")
            }
            
        } catch (e: Exception) {
            ScanCodeLogger.getInstance().error(TAG, "使用Launcher启动相册选择失败: ${e.message}")
        }
    }
    
    /**
     * 创建ActivityResultLauncher的回调处理函数
     * @param activity 当前Activity
     * @param callback 处理结果回调
     * @return 始终返回null
     */
    fun createImagePickerLauncher(
        activity: Activity,
        callback: (Bitmap?) -> Unit
    ): ActivityResultLauncher<Intent>? {
        ScanCodeLogger.getInstance().debug(TAG, "createImagePickerLauncher: 需要API 21+支持")
        return null
    }
}
