/*
 * Provides two byte-size helpers: one sums the lengths of all files below a directory by
 * recursion, and one turns a byte count into a text size in B, KB, MB, GB or TB.
 */
package com.valralio.imageloader

import java.io.File
import java.math.BigDecimal

/**
 * @Description
 * 文件大小工具类
 */
object FileUtil {
    /**
     * Returns 0 when listFiles gives null, which covers a path that is not a directory, so a plain
     * file passed in yields 0 rather than its length. An exception stops the walk and returns the
     * partial sum.
     */
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            val dir = file

            val fileList = dir.listFiles()

            fileList?.let {
                fileList.forEach{
                    size = if (it.isDirectory) {
                        size + this@FileUtil.getFolderSize(it)
                    } else {
                        size + it.length()
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    /**
     * 格式化单位
     */
    fun getFormatSize(size: Long): String {
        // Division by 1024 picks the unit. 500 gives "500B". 1536 gives kiloByte 1.5, so the result
        // is "1.50KB".
        val kiloByte = size / 1024.0
        // Any size below 1024, zero and negative values included, comes back as a whole byte
        // count.
        if (kiloByte < 1) {
            return "${size}B"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // The BigDecimal is built from the double's decimal string, so rounding works on the
            // printed digits; for example 1536 gives "1.50".
            val result1 = BigDecimal(kiloByte.toString())
            return "${result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString()}KB"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return "${result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString()}MB"
        }

        // Sizes of 1024 GB or more fall through to TB, the largest unit used.
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return "${result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString()}GB"
        }
        val result4 = BigDecimal(teraBytes)
        return "${result4.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString()}TB"
    }

}
