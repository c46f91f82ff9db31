/*
 * Adapts the image picker's ImageLoader interface to KeFuImageLoaderUtils, and lazyInitSDK
 * installs it when no loader is set. Full images and previews load the same way at the requested
 * size, and clearMemoryCache does nothing.
 */
package com.android.tuhukefu;

import android.app.Activity;
import android.widget.ImageView;

import com.android.tuhukefu.utils.KeFuImageLoaderUtils;
import com.dortemex.android.lib.picker.imagepicker.loader.ImageLoader;

public class KeFuImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        KeFuImageLoaderUtils.display(activity, imageView, path, width, height);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        KeFuImageLoaderUtils.display(activity, imageView, path, width, height);
    }

    @Override
    public void clearMemoryCache() {

    }
}
