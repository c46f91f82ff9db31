// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): picks the newest images of MediaStore instead of a gallery screen.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import java.util.ArrayList;
import java.util.List;

public class RxGalleryFinal {

    private final Context context;
    private boolean radio;
    private int maxSize = 9;
    private List<MediaBean> selected = new ArrayList<>();
    private RxBusResultDisposable subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        radio = true;
        return this;
    }

    public RxGalleryFinal multiple() {
        radio = false;
        return this;
    }

    public RxGalleryFinal selected(List<MediaBean> list) {
        selected = list != null ? list : new ArrayList<>();
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /**
     * The loader type is ignored here; the library uses it to draw the gallery's thumbnails.
     */
    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    /**
     * No crop step follows the pick here, unlike the library's crop option.
     */
    public RxGalleryFinal crop() {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<?> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    /**
     * Picks the newest images (radio: one, multiple: up to maxSize, the already selected first) and
     * hands the result to the subscriber on the main thread.
     */
    @SuppressWarnings("unchecked")
    public void openGallery() {
        final List<MediaBean> picked = new ArrayList<>();
        if (!radio) {
            for (MediaBean bean : selected) {
                if (bean != null && picked.size() < maxSize) {
                    picked.add(bean);
                }
            }
        }
        int limit = radio ? 1 : maxSize;
        for (MediaBean bean : queryImages(context, limit + picked.size())) {
            if (picked.size() >= limit) {
                break;
            }
            boolean known = false;
            for (MediaBean old : picked) {
                if (old.getOriginalPath() != null && old.getOriginalPath().equals(bean.getOriginalPath())) {
                    known = true;
                }
            }
            if (!known) {
                picked.add(bean);
            }
        }
        final RxBusResultDisposable target = subscriber;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target.isDisposed()) {
                return;
            }
            if (radio) {
                if (!picked.isEmpty()) {
                    target.onNext(new ImageRadioResultEvent(picked.get(0)));
                }
            } else {
                target.onNext(new ImageMultipleResultEvent(picked));
            }
        });
    }

    static List<MediaBean> queryImages(Context context, int limit) {
        List<MediaBean> list = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && list.size() < limit) {
                MediaBean bean = new MediaBean();
                bean.setId(cursor.getLong(0));
                bean.setOriginalPath(cursor.getString(1));
                bean.setLength(cursor.getLong(2));
                bean.setMimeType(cursor.getString(3));
                list.add(bean);
            }
        } catch (Exception e) {
            cn.finalteam.rxgalleryfinal.utils.Logger.e("query images: " + e);
        }
        return list;
    }
}
