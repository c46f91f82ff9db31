/*
 * Lazily creates one shared manager that turns short calls into ImageLoadOption objects and
 * forwards them, along with cache and download requests, to a swappable ImageLoadStrategy that
 * starts as the Glide-based one. Every loadImage overload except the one taking a ready option
 * sets the same default drawable as both placeholder and error image.
 */
package com.valralio.imageloader

import android.content.Context
import android.widget.ImageView
import com.valralio.imageloader.glide.GlideLoadStrategy
import java.io.File
import java.util.concurrent.ExecutionException

class ImageLoadManager private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy means the first getInstance call from any thread creates the instance
         * once, and all later calls get that same object.
         */
        private val inst: ImageLoadManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ImageLoadManager()
        }

        fun getInstance(): ImageLoadManager = inst
    }

    /**
     * Because the manager is shared, replacing the strategy here or through setImageLoadStrategy
     * changes every later call made through it.
     */
    var mImageLoadStrategy: ImageLoadStrategy = GlideLoadStrategy()


    fun setImageLoadStrategy(strategy: ImageLoadStrategy) {
        mImageLoadStrategy = strategy
    }


    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        // A null url falls back to loading the default drawable by resource id, so the view shows
        // that image rather than nothing.
        if (url != null) {
            mImageLoadStrategy.loadImage(
                context,
                getNormalOption(url, imageView)
            )
        } else {
            loadImage(context, R.drawable.moren_icon, imageView)
        }
    }


    fun loadImage(context: Context, resId: Int, imageView: ImageView) {
        val imageLoadOption = ImageLoadOption.Builder(imageView)
            .resId(resId)
            .errorHolder(R.drawable.moren_icon)
            .placeHolder(R.drawable.moren_icon)
            .diskStrategy(ImageLoadOption.DiskStrategy.ALL)
            .build()
        mImageLoadStrategy.loadImage(context, imageLoadOption)
    }


    fun loadImage(context: Context, option: ImageLoadOption) {
        mImageLoadStrategy.loadImage(context, option)
    }

    fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView, loadListener: ImageLoadListener
    ) {
        // No diskStrategy is set here, so the builder's default of ALL applies, the same as in
        // getNormalOption.
        val imageLoadOption = ImageLoadOption.Builder(imageView)
            .url(url)
            .errorHolder(R.drawable.moren_icon)
            .placeHolder(R.drawable.moren_icon)
            .listener(loadListener)
            .build()
        mImageLoadStrategy.loadImage(context, imageLoadOption)
    }

    fun getNormalOption(url: String, imageView: ImageView): ImageLoadOption {
        return ImageLoadOption.Builder(imageView)
            .url(url)
            .errorHolder(R.drawable.moren_icon)
            .placeHolder(R.drawable.moren_icon)
            .diskStrategy(ImageLoadOption.DiskStrategy.ALL)
            .build()
    }

    fun getCacheSize(context: Context): String{
        return mImageLoadStrategy.getCacheSize(context)
    }

    fun clearCache(context: Context){
        mImageLoadStrategy.clearCache(context)
    }

    /**
     * The declared exceptions come from the strategy's download and are passed on unchanged to the
     * caller.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun download(context: Context, url: String): File {
        return mImageLoadStrategy.download(context,url)
    }
}
