// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): picks the newest images of MediaStore instead of a gallery screen.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class RxGalleryFinalApi {

    private static RxGalleryFinalApi instance;
    private Activity activity;

    public static RxGalleryFinalApi getInstance(Activity activity) {
        if (instance == null) {
            instance = new RxGalleryFinalApi();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * The type and media type are ignored in this stub and the same instance comes back unchanged,
     * unlike RxGalleryFinal, where these arguments choose what kind of media is picked and how it
     * is selected.
     */
    public RxGalleryFinalApi setType(int type, int mediaType) {
        return this;
    }

    public static RxGalleryFinal openRadioSelectImage(Activity context, RxBusResultDisposable<ImageRadioResultEvent> rxBusResultDisposable, boolean flag) {
        RxGalleryFinal gallery = RxGalleryFinal.with(context).image().radio().imageLoader(ImageLoaderType.GLIDE)
                .subscribe(rxBusResultDisposable);
        gallery.openGallery();
        return gallery;
    }

    public static RxGalleryFinal openMultiSelectImage(Activity context, int maxSize, RxBusResultDisposable<ImageMultipleResultEvent> rxBusResultDisposable) {
        RxGalleryFinal gallery = RxGalleryFinal.with(context).image().multiple().maxSize(maxSize)
                .imageLoader(ImageLoaderType.GLIDE).subscribe(rxBusResultDisposable);
        gallery.openGallery();
        return gallery;
    }
}
