// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): picks the newest images of MediaStore instead of a gallery screen.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    PICASSO, GLIDE, UNIVERSAL, FRESCO
}
