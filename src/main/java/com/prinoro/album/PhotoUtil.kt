/*
 * Top-level helpers that start the system camera and point its output at a file shared through
 * FileProviderAdapter. createImageFile picks a timestamped JPEG in the app's external Pictures
 * folder and returns null when that storage is not mounted. Each dispatchTakePictureIntent
 * overload first checks that a camera activity exists, then builds the intent around that file.
 * The Activity overload keeps the file in photoFile so getCurrentFile can hand it back once the
 * result arrives. photoIntent instead targets a path the caller supplies.
 */
package com.prinoro.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.os.EnvironmentCompat
import androidx.fragment.app.Fragment
import com.dortemex.android.lib.util.FileUtils
import com.dortemex.android.lib.util.android.ContextHolder
import com.prinoro.libraryforfileprovider.FileProviderAdapter
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A single shared slot: each Activity-based dispatch overwrites it, and a failed file creation
 * sets it to null, so only the latest capture can be read.
 */
var photoFile: File? = null

/**
 * 调用相机拍照
 */
fun photoIntent(path: String, context: Context): Intent {
    //需要跳转到系统照相机
    val intentToTakePhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    //判断sd卡是否存在
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        // The SDPATH folder is made only when storage is mounted. Otherwise no EXTRA_OUTPUT is
        // set.
        val dir = File(SDPATH)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderAdapter.getUriForFile(context, File(path)))
    }
    return intentToTakePhoto
}

/**
 * Computed once, when this file's top-level members are first accessed, from whatever context
 * ContextHolder holds at that time.
 */
var SDPATH = FileUtils.getFolderBaseUrl(ContextHolder.getContext()) + "/Photo_LJ/"
//-------------------------------------------------------------------------拍照--------------------------------------------------
/**
 * 调用相机拍照，照片文件只在本次调用中使用，结果交给 fragment
 */
fun dispatchTakePictureIntent(fragment: Fragment, requestCode: Int) {
    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

    // Ensure that there's a camera activity to handle the intent
    if (fragment.activity?.packageManager?.let { takePictureIntent.resolveActivity(it) } != null) {
        // Create the File where the photo should go
        var file: File? = null
        try {
            // fragment.activity was non-null in the check above. An IOException leaves file null,
            // so no camera is started.
            file = createImageFile(fragment.activity!!)
        } catch (ex: IOException) {
            // Error occurred while creating the File
        }

        // Continue only if the File was successfully created
        if (file != null) {
            val photoURI = FileProviderAdapter.getUriForFile(fragment.activity, file)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // Pre-Lollipop camera apps need an explicit URI grant, because the intent flags do not
            // cover EXTRA_OUTPUT there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val resInfoList = fragment.activity?.packageManager!!.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)

                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    fragment.activity?.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            // The result goes to the fragment. The file is kept only in this local, unlike the
            // Activity overload.
            fragment.startActivityForResult(takePictureIntent, requestCode)
        }
    }
}

fun dispatchTakePictureIntent(activity: Activity, requestCode: Int) {
    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

    // Ensure that there's a camera activity to handle the intent
    if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
        // Create the File where the photo should go
        try {
            // Stored in the shared photoFile, so getCurrentFile returns this file after the camera
            // returns.
            photoFile = createImageFile(activity)
        } catch (ex: IOException) {
            // Error occurred while creating the File
            photoFile = null
        }

        // Continue only if the File was successfully created
        if (photoFile != null) {
            val photoURI = FileProviderAdapter.getUriForFile(activity, photoFile!!)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val resInfoList = activity.packageManager.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    activity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            activity.startActivityForResult(takePictureIntent, requestCode)
        }
    }
}


/**
 * Returns null before any Activity-based capture, or after file creation failed.
 */
fun getCurrentFile(): File? {
    return photoFile
}


/**
 * 创建拍照的图片文件
 */
@Throws(IOException::class)
fun createImageFile(context: Context): File? {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss",
            Locale.getDefault()).format(Date())
    // The pattern has second precision, so two calls in the same second give the same file name.
    val imageFileName = String.format("JPEG_%s.jpg", timeStamp)
    // This can return null when shared storage is unavailable. The mounted check below then
    // decides the result.
    val storageDir = context.getExternalFilesDir(
            Environment.DIRECTORY_PICTURES)
    val imageFile = File(storageDir, imageFileName)
    // Returns null rather than throwing, and every caller treats null the same way as an
    // IOException, by not launching the camera.
    return if (Environment.MEDIA_MOUNTED != EnvironmentCompat.getStorageState(imageFile))
        null
    else imageFile

}
