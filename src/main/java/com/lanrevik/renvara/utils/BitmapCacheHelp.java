/*
 * Loads local image files as downsampled bitmaps and keeps them in a singleton in-memory cache of
 * soft references keyed by file path. On a cache hit, displayBmp() puts the bitmap straight into
 * the ImageView. On a miss, it decodes on a new thread through revitionImageSize(), caches the
 * result with put(), and posts the callback to the Handler's thread. getBitMap(path, call) only
 * reuses or re-decodes paths already present in the map. saveBitmap() writes a bitmap to disk as
 * PNG. The map, the path list and the Handler are shared state, and put() and the lookups
 * synchronize on the singleton.
 */
package com.lanrevik.renvara.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片异步加载缓存类
 *
 */
public class BitmapCacheHelp {
    /**
     * 已缓存图片的路径
     */
    private ArrayList<String> list = new ArrayList<String>();

    /**
     * Replaces a null list lazily. The list records every path passed to put(), duplicates
     * included, and nothing here removes entries when soft references are cleared.
     */
    public ArrayList<String> getList() {
        if (list == null) {
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * The Handler binds to the Looper of the thread that constructs the singleton, so posted
     * callbacks run on that thread; that thread must have a Looper.
     */
    public Handler h = new Handler();

    /**
     * log标签
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * 单例
     */
    private static BitmapCacheHelp instance;

    /**
     * Creates the instance on first use, repeating the null check inside the lock so two racing
     * threads still create only one.
     */
    public static BitmapCacheHelp getInstance() {
        if (instance == null) {
            synchronized (BitmapCacheHelp.class) {
                if (instance == null) {
                    instance = new BitmapCacheHelp();
                }
            }
        }
        return instance;
    }

    private BitmapCacheHelp() {
    }

    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure. A lookup
     * can then find the key but get a null bitmap, which the callers treat as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();


    /**
     * 加入缓存
     *
     * @param path
     * @param bmp
     */
    public synchronized void put(String path, Bitmap bmp) {
        // Null or empty paths and null bitmaps are ignored. Putting the same path again replaces
        // the map entry but appends a second list entry.
        if (!TextUtils.isEmpty(path) && bmp != null) {
            list.add(path);
            imageCache.put(path, new SoftReference<Bitmap>(bmp));
        }
    }

    /**
     * Does no loading: it calls back right away with a null bitmap and path, passing the view and
     * position through.
     */
    public void getBitMap(final String path, final ImageCall call, final ImageView imageview, final int clickposion) {
        call.getImage(null, null, imageview, clickposion);
    }

    /**
     * Forwards the path and position to the ImageCallEx hook without decoding anything.
     */
    public void getBitmap(String path, ImageCallEx bitMap, int position) {
        bitMap.getImage(path, position);
    }

    public void getBitMap_ImageView(final Bitmap bit, final ImageCall call, final String str, final int clickposion) {
        call.getImage(bit, null, str, clickposion);
    }

    /**
     * Acts only when path is already a key, so an unknown path produces no callback at all. A live
     * bitmap is delivered synchronously on the caller's thread.
     */
    public synchronized void getBitMap(final String path, final ImageCall call) {
        if (imageCache.containsKey(path)) {
            SoftReference<Bitmap> softReference = imageCache.get(path);
            Bitmap bmp = softReference.get();
            if (bmp != null) {
                call.loadImage(bmp, path);
                return;
            }
            // The soft reference was cleared, so the file is decoded again on a new thread.
            // loadImage() then runs on that background thread, and the result is not put back into
            // the cache.
            new Thread() {
                Bitmap thumb;

                @Override
                public void run() {
                    try {
                        if (thumb == null) {
                            thumb = revitionImageSize(path);
                            call.loadImage(thumb, path);
                        }

                    } catch (Exception e) {
                        // Decode failures are only logged, and loadImage() is not called.
                        Log.i("llc", e.getLocalizedMessage() + "");
                    }
                }
            }.start();
        }
    }

    /**
     * The lock covers only the cache lookup and the thread start. Decoding runs outside it, and
     * put() takes the lock again when it stores the result.
     */
    public synchronized void displayBmp(final ImageView iv, final String path, final ImageCallback callback) {
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "no paths pass in");
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            if (imageCache.containsKey(path)) {
                SoftReference<Bitmap> softReference = imageCache.get(path);
                Bitmap bmp = softReference.get();
                // On a hit the callback runs before the view is set, both on the calling thread.
                // On a miss this method never sets the view; only the callback receives the
                // bitmap.
                if (bmp != null) {
                    if (callback != null) {
                        callback.imageLoad(iv, bmp, path);
                    }
                    iv.setImageBitmap(bmp);
                    return;
                }
            }
            new Thread() {
                Bitmap thumb;

                @Override
                public void run() {
                    try {
                        if (thumb == null) {
                            thumb = revitionImageSize(path);
                        }
                    } catch (Exception e) {
                        Log.i("llc", e.getLocalizedMessage() + "");
                    }
                    // If the file could not be opened or decoded, nothing is cached and the
                    // callback is not called.
                    if (thumb == null) {
                        return;
                    }
                    //将图片放入到内存缓存中
                    put(path, thumb);
                    // Only the callback is posted to the Handler's thread, because views must be
                    // touched there. With a null callback the bitmap is cached but never shown.
                    if (callback != null) {
                        // 发布到主线程中执行
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.imageLoad(iv, thumb, path);
                            }
                        });
                    }
                }
            }.start();
        }
    }


    /**
     * Receives the target view, the bitmap and, as varargs, the path it came from.
     */
    public interface ImageCallback {
        public void imageLoad(ImageView iv, Bitmap bit, Object... obj);
    }

    public interface ImageCall {
        public void getImage(Bitmap bit, String path, ImageView imageview, int position);

        public void loadImage(Bitmap bit, String path);

        public void getImage(Bitmap bit, String path, String imageview, int position);

    }

    /**
     * Gives every method an empty body so subclasses override only what they need, including the
     * path-and-position hook called by getBitmap(path, ImageCallEx, position).
     */
    public static abstract class ImageCallEx implements ImageCall {

        @Override
        public void getImage(Bitmap bit, String path, ImageView imageview, int position) {

        }

        @Override
        public void loadImage(Bitmap bit, String path) {

        }

        @Override
        public void getImage(Bitmap bit, String path, String imageview, int position) {

        }

        public void getImage(String path, int position) {

        }

    }

    /**
     * 压缩图片
     *
     * @param path
     * @return
     * @throws IOException
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        // The file is opened twice because the bounds-only pass consumes the first stream, so the
        // real decode needs a fresh one.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                new File(path)));

        // 去读图片的大小
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        onlyBoundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, onlyBoundsOptions);
        in.close();

        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;

        float hh = 500f;// 这里设置高度为500f
        float ww = 500f;// 这里设置宽度为500f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // The scale comes from the longer side against a 500 px limit. For example, 1200x800 gives
        // be = (int)(1200/500) = 2, while 300x400 stays at 1.
        if (originalWidth > originalHeight
                && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth <= originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // 比例压缩
        BitmapFactory.Options bitmapOptions = onlyBoundsOptions;
        // Reuses the bounds options object. The decoder rounds inSampleSize down to a power of
        // two, so be = 3 on a 1600 px wide image decodes it at 800 px.
        bitmapOptions.inSampleSize = be;// 设置缩放比例
        bitmapOptions.inJustDecodeBounds = false;
        in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        Bitmap bitmap;
        // The finally block closes the second stream even if decoding throws. decodeStream returns
        // null for undecodable data.
        try {
            bitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
        } finally {
            in.close();
        }

        return bitmap;
    }


    /**
     * 保存图片
     *
     * @param picName
     */
    public void saveBitmap(String picName, Bitmap bm) {
        Log.e(TAG, "保存图片");
        File f = new File(picName);
        // Any existing file at that path is deleted before writing.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect. Write failures are only
            // printed, and the caller gets no signal.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
