/*
 * Wraps Glide so callers can load images into an ImageView or a bitmap target. Every loading
 * method first returns if KeFuCommonUtils reports the context destroyed or the view is null, then
 * builds a request from a URL or a drawable resource id. The variants differ in what they add to
 * the request: an override size, DiskCacheStrategy.DATA (which caches the downloaded source data),
 * a cross-fade, placeholder and error drawables, or cropping or fitting followed by rounded
 * corners through GlideRoundTransform. getImageViewSize works out bubble dimensions from the
 * screen width that KeFuSystemAPPUtil caches.
 */
package com.android.tuhukefu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.DorteMex.utils.DensityUtils;

import com.android.tuhukefu.utils.glide.GlideRoundTransform;
import com.android.tuhukefu.utils.glide.ImgLoaderTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class KeFuImageLoaderUtils {

    /**
     * Loads with Glide's default options. An empty URL loads nothing, so the view keeps whatever
     * drawable it already had.
     */
    public static void display(Context context, ImageView imageView, String url) {
        if (KeFuCommonUtils.isContextDestroyed(context)) return;
        if (imageView == null || TextUtils.isEmpty(url)) return;
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * override makes Glide decode at width by height instead of the view's measured size. When the
     * URL is empty, nothing is requested.
     */
    public static void display(Context context, ImageView imageView, String url, int width, int height) {
        if (KeFuCommonUtils.isContextDestroyed(context)) return;
        if (imageView == null) return;
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .override(width, height))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * With a URL, the thumbnail resource shows while loading and the error resource shows if the
     * load fails. With an empty URL, the error resource is loaded directly, so the view still ends
     * up showing it.
     */
    public static void display(Context context, ImageView imageView, int thumbnail, int error, String url, int width, int height) {
        if (KeFuCommonUtils.isContextDestroyed(context)) return;
        if (imageView == null) return;
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(thumbnail)
                            .error(error)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .override(width, height))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            Glide.with(context).load(error)
                    .into(imageView);

        }
    }

    /**
     * The single error resource serves as both placeholder and failure image.
     */
    public static void display(Context context, ImageView imageView, int error, String url) {
        if (KeFuCommonUtils.isContextDestroyed(context)) return;
        if (imageView == null) return;
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(error)
                            .error(error))
                    .into(imageView);
        } else {
            Glide.with(context).load(error)
                    .into(imageView);

        }
    }

    /**
     * 利用Glide缓存
     * ps. transform，相当于一个处理这张图片的处理器，集成了对图片做了下面几个处理：
     * 1:centerCrop是对图片的一个裁剪；
     * 2:roundedCorner：实现对图片的四边进行裁切（变成圆角）。
     */
    public static void displayWithCorner(Context context, ImageView imageView, String url, float corner) {
        if (KeFuCommonUtils.isContextDestroyed(context)) return;
        // CenterCrop runs before the rounding, so the corners are cut on the cropped edges that
        // are actually shown. optionalTransform skips resource types Glide cannot transform
        // instead of failing the load.
        MultiTransformation multiTransformation = new MultiTransformation(
                new CenterCrop(),
                new GlideRoundTransform(context, corner, GlideRoundTransform.CornerType.ALL));
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .optionalTransform(multiTransformation);
        // The options above are built before this check and are simply discarded when the request
        // is skipped.
        if (imageView == null || TextUtils.isEmpty(url)) return;
        Glide.with(context)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * The parameter is boxed so that a null resource id can be rejected before it reaches Glide.
     */
    public static void displayResource(Context context, ImageView imageView, Integer url) {
        if (KeFuCommonUtils.isContextDestroyed(context)) return;
        if (imageView == null || url == null) return;
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 利用Glide缓存
     * ps. transform，相当于一个处理这张图片的处理器，集成了对图片做了下面几个处理：
     * 1:fitCenter是对图片的一个缩放；
     * 2:roundedCorner：实现对图片的四边进行裁切（变成圆角）。
     */
    public static void displayWithCorner(Context context, ImageView imageView, int thumbnail, int error, String url, float corner, int width, int height) {
        if (KeFuCommonUtils.isContextDestroyed(context)) return;
        if (imageView == null) return;
        // FitCenter scales the whole image to fit inside the bounds rather than cropping it, and
        // the rounding is applied to the scaled result.
        MultiTransformation multiTransformation = new MultiTransformation(
                new FitCenter(),
                new GlideRoundTransform(context, corner, GlideRoundTransform.CornerType.ALL));
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .optionalTransform(multiTransformation)
                .skipMemoryCache(false)
                .override(width, height);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .placeholder(thumbnail)
                    .error(error)
                    .into(imageView);
        } else {
            // The error resource goes through the same options, so it gets the same size, fit and
            // rounded corners as a real image.
            Glide.with(context).load(error)
                    .apply(options)
                    .into(imageView);

        }
    }

    /**
     * Delivers the decoded Bitmap to theImgLoaderTarget rather than to a view. When the URL is
     * empty, the target is never called.
     */
    public static void getResource(Context context, ImageView imageView, int widthIntrinsic, int heightIntrinsic, String url, ImgLoaderTarget<Bitmap> theImgLoaderTarget) {
        if (KeFuCommonUtils.isContextDestroyed(context)) return;
        if (imageView == null) return;
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .skipMemoryCache(false);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(theImgLoaderTarget);
        }
    }

    /**
     * maxW is half the screen width minus 28dp. For example, a 1080 px screen at density 3 gives
     * 540 - 84 = 456. A 1000x500 image has its width clamped, giving 456x228. A 400x1000 image has
     * its height clamped, giving 182x456 after integer truncation. The method then recurses and
     * returns the size once both sides fit.
     */
    public static int[] getImageViewSize(Context context, int w, int h) {
        int maxW = KeFuSystemAPPUtil.getWidth(context) / 2 - DensityUtils.dip2px(context, 28.0f);
        int newW = w;
        int newH = h;
        if (maxW >= w && maxW >= h) {
            int[] result = new int[2];
            result[0] = w;
            result[1] = h;
            return result;
        }
        if (w > maxW) {
            newW = maxW;
            newH = (newW * h) / w;
        }
        // A second clamp for tall images, including the height produced by the width clamp, keeps
        // the aspect ratio with the height capped at maxW.
        if (newH > maxW) {
            newW = (newW * maxW) / newH;
            newH = maxW;
        }
        return getImageViewSize(context, newW, newH);
    }
}
