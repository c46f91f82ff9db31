package com.android.tuhukefu.utils.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target for a loaded resource that isn't shown in a view (the caller places it itself).
 */
public abstract class ImgLoaderTarget<T> extends CustomTarget<T> {
    public ImgLoaderTarget() {
        super();
    }

    public ImgLoaderTarget(int width, int height) {
        super(width, height);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
