/*
 * Gives a Uri for a local file that other apps can open. From Android 7.0 (API 24) it uses a
 * FileProvider content Uri under the package-based authority; below that it uses a plain file Uri.
 * setIntentDataAndType applies the same version split to an Intent and adds the URI permission
 * flags the content Uri needs.
 */
package com.prinoro.libraryforfileprovider

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * 文件 Uri 适配：7.0 起经 FileProvider（authority 为 包名.fileprovider），之前用 file:// Uri
 */
object FileProviderAdapter {

    /**
     * The value is packageName plus ".fileprovider". FileProvider.getUriForFile throws
     * IllegalArgumentException unless a provider with exactly this authority is declared and the
     * file lies under one of its configured paths.
     */
    @JvmStatic
    fun authority(context: Context): String = context.packageName + ".fileprovider"

    @JvmStatic
    fun getUriForFile(context: Context?, file: File?): Uri? {
        // A null context or file returns null instead of throwing.
        if (context == null || file == null) return null
        // On API 24 and later a file Uri passed to another app raises FileUriExposedException, so
        // only older versions get Uri.fromFile.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) getUriForFile24(context, file) else Uri.fromFile(file)
    }

    @JvmStatic
    fun getUriForFile24(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, authority(context), file)
    }

    /**
     * 设置 Intent 的数据与类型；7.0 起授予读（及可选的写）权限
     */
    @JvmStatic
    fun setIntentDataAndType(context: Context, intent: Intent, type: String, file: File, writeAble: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The context and file are non-null here, so getUriForFile goes to the FileProvider
            // branch.
            intent.setDataAndType(getUriForFile(context, file), type)
            // Without the read grant the receiving app cannot open the content Uri. The write
            // grant is added only when writeAble is true.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        } else {
            // A file Uri needs no grant flags on these older versions.
            intent.setDataAndType(Uri.fromFile(file), type)
        }
    }
}
