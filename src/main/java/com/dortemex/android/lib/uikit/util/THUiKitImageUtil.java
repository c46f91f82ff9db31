/*
 * Loads images into an ImageView through Glide as bitmaps, from either a URL string or a drawable
 * resource id. The two-argument overloads delegate with placeholder 0. The three-argument ones log
 * an error and skip loading when the view has no context, the source is empty, or the context is
 * an Activity that is destroyed or finishing. A placeholder of 0 falls back to the kit's default
 * drawable.
 */
package com.dortemex.android.lib.uikit.util;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortemex.android.lib.uikit.R;

/**
 * 描述: glide使用工具类
 */
public class THUiKitImageUtil {

    /**
     * @param iv       图片的显示控件
     * @param imageURL 图片链接
     */
    public static void displayImage(ImageView iv, String imageURL) {
        // Passing 0 selects the default placeholder in the overload below.
        displayImage(iv, imageURL, 0);
    }

    /**
     * @param iv            图片的显示控件
     * @param imageURL      图片链接
     * @param placeHolderId 加载中的占位图片
     */
    public static void displayImage(ImageView iv, String imageURL, int placeHolderId) {
        // checkNull also rejects the literal "null", so a URL field holding that text is logged
        // instead of loaded.
        if (iv.getContext() == null || THUiKitCheckUtil.checkNull(imageURL)) {
            Log.e(THUiKitImageUtil.class.getSimpleName(), "displayImage: imageView's context is null or imageURL is null");
        } else {
            if (iv.getContext() instanceof Activity) {
                // Glide refuses to start a load for a destroyed Activity, so this check returns
                // before reaching Glide.with.
                if (((Activity) iv.getContext()).isDestroyed() || ((Activity) iv.getContext()).isFinishing()) {
                    Log.e(THUiKitImageUtil.class.getSimpleName(), "displayImage: activity is null or activity is destroyed or activity is finishing");
                    return;
                }
            }
            Glide.with(iv.getContext()).asBitmap()
                    .load(imageURL)
                    .apply(new RequestOptions().placeholder(iv.getContext().getResources().getDrawable(placeHolderId == 0 ? R.drawable.uikit_placeholder_lanhu : placeHolderId)))
                    .into(iv);
        }
    }

    /**
     * @param iv            图片的显示控件
     * @param imageResource 图片资源文件
     */
    public static void displayImage(ImageView iv, int imageResource) {
        displayImage(iv, imageResource, 0);
    }

    /**
     * @param iv            图片的显示控件
     * @param imageResource 图片资源文件
     * @param placeHolderId 加载中的占位图片
     */
    public static void displayImage(ImageView iv, int imageResource, int placeHolderId) {
        // Resource id 0 is never a valid resource, so it is treated as missing.
        if (iv.getContext() == null || imageResource == 0) {
            Log.e(THUiKitImageUtil.class.getSimpleName(), "displayImage: imageView's context is null or imageResource is 0");
        } else {
            if (iv.getContext() instanceof Activity) {
                if (((Activity) iv.getContext()).isDestroyed() || ((Activity) iv.getContext()).isFinishing()) {
                    Log.e(THUiKitImageUtil.class.getSimpleName(), "displayImage: activity is null or activity is destroyed or activity is finishing");
                    return;
                }
            }
            Glide.with(iv.getContext()).asBitmap()
                    .load(imageResource)
                    .apply(new RequestOptions().placeholder(iv.getContext().getResources().getDrawable(placeHolderId == 0 ? R.drawable.uikit_placeholder_lanhu : placeHolderId)))
                    .into(iv);
        }
    }

}
