/*
 * Turns an ImageLoadOption into a Glide RequestOptions and loads its url or resource id into the
 * option's ImageView. When the option carries a listener, a CustomViewTarget shows each drawable
 * itself and reports fail or success to that listener; otherwise Glide's plain ImageView target is
 * used. Both loadImage overloads build the options the same way and differ only in which context
 * starts the request and whether a finishing Activity is skipped. Cache size, disk cache clearing
 * and blocking file download are also served through Glide.
 */
package com.valralio.imageloader.glide

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valralio.imageloader.FileUtil
import com.valralio.imageloader.ImageLoadOption
import com.valralio.imageloader.ImageLoadStrategy

import java.io.File
import java.util.concurrent.ExecutionException

import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GlideLoadStrategy:ImageLoadStrategy {
    /**
     * Glide.with(context) binds the request to this context's lifecycle, so the isDestroy check
     * below has to pass before any request is started.
     */
    override fun loadImage(context: Context, option: ImageLoadOption) {
        // Each option field is applied only when it is non-null, so anything left unset keeps
        // Glide's default, for example the default disk cache strategy.
        val requestOptions = RequestOptions()
        option.placeHolder?.let { requestOptions.placeholder(it) }
        option.errorHolder?.let { requestOptions.error(it) }
        option.skipMemoryCache?.let { requestOptions.skipMemoryCache(it) }
        // Maps each option value to the Glide DiskCacheStrategy constant with the same name.
        option.diskStrategy?.let {
            when(it){
                ImageLoadOption.DiskStrategy.ALL -> requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
                ImageLoadOption.DiskStrategy.RESOURCE -> requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ImageLoadOption.DiskStrategy.DATA -> requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
                ImageLoadOption.DiskStrategy.AUTOMATIC -> requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                ImageLoadOption.DiskStrategy.NONE -> requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
            }
        }
        // The transform is added only when corner is true; a false or null corner leaves the image
        // unrounded, and radius and margin are then ignored.
        option.corner?.let {
            if(it){
                val radius = option.corner_radius
                val margin = option.margin
                // Used as an expression, so every option corner type needs a branch here; each one
                // maps by name to the transformation library's CornerType.
                val corner = when(option.cornerType){
                    ImageLoadOption.CornerType.ALL -> CornerType.ALL
                    ImageLoadOption.CornerType.BOTTOM -> CornerType.BOTTOM
                    ImageLoadOption.CornerType.BOTTOM_LEFT -> CornerType.BOTTOM_LEFT
                    ImageLoadOption.CornerType.BOTTOM_RIGHT -> CornerType.BOTTOM_RIGHT
                    ImageLoadOption.CornerType.DIAGONAL_FROM_TOP_LEFT -> CornerType.DIAGONAL_FROM_TOP_LEFT
                    ImageLoadOption.CornerType.DIAGONAL_FROM_TOP_RIGHT -> CornerType.DIAGONAL_FROM_TOP_RIGHT
                    ImageLoadOption.CornerType.LEFT -> CornerType.LEFT
                    ImageLoadOption.CornerType.OTHER_BOTTOM_LEFT -> CornerType.OTHER_BOTTOM_LEFT
                    ImageLoadOption.CornerType.OTHER_BOTTOM_RIGHT -> CornerType.OTHER_BOTTOM_RIGHT
                    ImageLoadOption.CornerType.OTHER_TOP_LEFT -> CornerType.OTHER_TOP_LEFT
                    ImageLoadOption.CornerType.OTHER_TOP_RIGHT -> CornerType.OTHER_TOP_RIGHT
                    ImageLoadOption.CornerType.RIGHT -> CornerType.RIGHT
                    ImageLoadOption.CornerType.TOP -> CornerType.TOP
                    ImageLoadOption.CornerType.TOP_LEFT -> CornerType.TOP_LEFT
                    ImageLoadOption.CornerType.TOP_RIGHT -> CornerType.TOP_RIGHT
                }
                // Radius and margin go unchanged to RoundedCornersTransformation, together with
                // the corner set chosen above.
                requestOptions.transform(RoundedCornersTransformation(radius,margin,corner))
            }
        }
        // A finishing or destroyed Activity gets no request at all, so neither the view nor the
        // listener is touched.
        if (!isDestroy(context)) {
            if (option.listener != null) {
                option.listener?.let {
                    // url wins whenever it is non-null; resId is loaded only when url is null.
                    Glide.with(context).load(option.url ?: option.resId).apply(requestOptions)
                            .into(object: CustomViewTarget<ImageView, Drawable>(option.imageView){
                                // Clearing, for example when the view gets another request, is
                                // reported to the listener as a failure.
                                override fun onResourceCleared(placeholder: Drawable?) {
                                    option.imageView.setImageDrawable(placeholder)
                                    it.fail()
                                }

                                // Only shows the placeholder; the listener is not notified while
                                // loading.
                                override fun onResourceLoading(placeholder: Drawable?) {
                                    option.imageView.setImageDrawable(placeholder)
                                }

                                // Shows the error drawable, which may be null if no errorHolder
                                // was set, and then reports failure.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    option.imageView.setImageDrawable(errorDrawable)
                                    it.fail()
                                }

                                // The drawable is set on the view before the listener receives it
                                // along with the transition.
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    option.imageView.setImageDrawable(resource)
                                    it.success(resource, transition)
                                }
                            }
                    )

                }
            } else {
                // Without a listener, Glide's built-in ImageView target handles placeholder, error
                // and result.
                Glide.with(context).load(option.url ?: option.resId)
                        .apply(requestOptions)
                        .into(option.imageView)
            }
        }
    }

    /**
     * Has no context parameter, so it takes the context from the ImageView and skips the isDestroy
     * check that the other overload performs.
     */
    override fun loadImage(option: ImageLoadOption) {
        val requestOptions = RequestOptions()
        option.placeHolder?.let { requestOptions.placeholder(it) }
        option.errorHolder?.let { requestOptions.error(it) }
        option.skipMemoryCache?.let { requestOptions.skipMemoryCache(it) }
        option.diskStrategy?.let {
            when(it){
                ImageLoadOption.DiskStrategy.ALL -> requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
                ImageLoadOption.DiskStrategy.RESOURCE -> requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ImageLoadOption.DiskStrategy.DATA -> requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
                ImageLoadOption.DiskStrategy.AUTOMATIC -> requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                ImageLoadOption.DiskStrategy.NONE -> requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
            }
        }
        option.corner?.let {
            if(it){
                val radius = option.corner_radius
                val margin = option.margin
                val corner = when(option.cornerType){
                    ImageLoadOption.CornerType.ALL -> CornerType.ALL
                    ImageLoadOption.CornerType.BOTTOM -> CornerType.BOTTOM
                    ImageLoadOption.CornerType.BOTTOM_LEFT -> CornerType.BOTTOM_LEFT
                    ImageLoadOption.CornerType.BOTTOM_RIGHT -> CornerType.BOTTOM_RIGHT
                    ImageLoadOption.CornerType.DIAGONAL_FROM_TOP_LEFT -> CornerType.DIAGONAL_FROM_TOP_LEFT
                    ImageLoadOption.CornerType.DIAGONAL_FROM_TOP_RIGHT -> CornerType.DIAGONAL_FROM_TOP_RIGHT
                    ImageLoadOption.CornerType.LEFT -> CornerType.LEFT
                    ImageLoadOption.CornerType.OTHER_BOTTOM_LEFT -> CornerType.OTHER_BOTTOM_LEFT
                    ImageLoadOption.CornerType.OTHER_BOTTOM_RIGHT -> CornerType.OTHER_BOTTOM_RIGHT
                    ImageLoadOption.CornerType.OTHER_TOP_LEFT -> CornerType.OTHER_TOP_LEFT
                    ImageLoadOption.CornerType.OTHER_TOP_RIGHT -> CornerType.OTHER_TOP_RIGHT
                    ImageLoadOption.CornerType.RIGHT -> CornerType.RIGHT
                    ImageLoadOption.CornerType.TOP -> CornerType.TOP
                    ImageLoadOption.CornerType.TOP_LEFT -> CornerType.TOP_LEFT
                    ImageLoadOption.CornerType.TOP_RIGHT -> CornerType.TOP_RIGHT
                }
                requestOptions.transform(RoundedCornersTransformation(radius,margin,corner))
            }
        }
        if (option.listener != null) {
            option.listener?.let {
                // Same target logic as the context overload, so any change to one callback should
                // be mirrored there.
                Glide.with(option.imageView.context).load(option.url ?: option.resId).apply(requestOptions)
                        .into(object: CustomViewTarget<ImageView, Drawable>(option.imageView){
                            override fun onResourceCleared(placeholder: Drawable?) {
                                option.imageView.setImageDrawable(placeholder)
                                it.fail()
                            }

                            override fun onResourceLoading(placeholder: Drawable?) {
                                option.imageView.setImageDrawable(placeholder)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                option.imageView.setImageDrawable(errorDrawable)
                                it.fail()
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                option.imageView.setImageDrawable(resource)
                                it.success(resource, transition)
                            }
                        }
                )

            }
        } else {
            // Same plain-target fallback as in the context overload, but started from the view's
            // context.
            Glide.with(option.imageView.context).load(option.url ?: option.resId)
                    .apply(requestOptions)
                    .into(option.imageView)
        }
    }

    /**
     * Sums the files in Glide's photo cache directory and formats the total; if that directory is
     * null, the result is "0KB".
     */
    override fun getCacheSize(context: Context): String {
        return Glide.getPhotoCacheDir(context)?.let {
            FileUtil.getFormatSize(FileUtil.getFolderSize(it))
        }?:"0KB"
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so it runs on the IO dispatcher. The
     * call returns before clearing finishes, and GlobalScope ties the job to no lifecycle.
     */
    override fun clearCache(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            Glide.get(context).clearDiskCache()
        }
    }



    @Throws(InterruptedException::class, ExecutionException::class)
    override fun download(context: Context, url: String): File {
        return Glide.with(context).asFile().load(url).submit().get()
    }
    /**
     * Returns true only for an Activity that is finishing or already destroyed; any non-Activity
     * context returns false.
     */
    fun isDestroy(context: Context): Boolean {
        if (context is Activity) {
            if (context.isFinishing) {
                return true
            }
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older versions
            // only isFinishing is checked.
            val ver = Build.VERSION.SDK_INT
            if (ver >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
                return true
            }
        }
        return false
    }
}
