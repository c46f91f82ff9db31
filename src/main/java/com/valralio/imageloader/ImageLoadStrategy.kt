/*
 * Defines what a loading backend must provide: load an option with or without a Context, report
 * the cache size as text, clear the cache, and download a URL to a File.
 */
package com.valralio.imageloader

import android.content.Context
import java.io.File
import java.util.concurrent.ExecutionException

interface ImageLoadStrategy {
    fun loadImage(context: Context, option: ImageLoadOption)
    fun loadImage(option: ImageLoadOption)
    fun getCacheSize(context: Context): String
    fun clearCache(context: Context)
    @Throws(InterruptedException::class, ExecutionException::class)
    fun download(context: Context, url: String): File
}
