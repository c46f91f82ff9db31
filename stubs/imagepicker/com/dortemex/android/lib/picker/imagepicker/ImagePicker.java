// Stands in for the in-house image picker library (gallery and camera picking screens): holds the loader the host app sets.
package com.dortemex.android.lib.picker.imagepicker;

import com.dortemex.android.lib.picker.imagepicker.loader.ImageLoader;

public class ImagePicker {
    private static volatile ImagePicker instance;
    private ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
