package cn.DorteMex.bridge.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.math.BigDecimal;

/**
 * Wraps Glide to download or preload images, bound to one Activity, platform Fragment, AndroidX
 * Fragment or Context chosen through init or create, which are interchangeable. Each request first
 * returns silently when the URL is empty or when the bound Activity, or the Activity behind the
 * fragment or context, is finishing or destroyed. The setters set a flag and return the same
 * instance for chaining.
 */
public class ImageLoaderUtil {

    public static final String WEBP_SUFFIX = "@.webp";
    public static final String PNG = "PNG";
    public static final String JPG = "JPG";
    private static int networkType = 1;
    /**
     * Rounded half-up to two places: 16/9 = 1.777… becomes 1.78, and 9/16 = 0.5625 becomes 0.56.
     */
    private static double aspectRatioBigger =
            new BigDecimal((double) 16 / (double) 9).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    private static double aspectRatioSmaller =
            new BigDecimal((double) 9 / (double) 16).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    private Fragment mFrament1;
    private androidx.fragment.app.Fragment mFrament2;
    private Context mContext;
    private Activity activity;
    private boolean isFullSize = false;
    private boolean skipMemroyCache = false;

    private static int executeTime = 0;

    private ImageLoaderUtil(Activity view) {
        activity = view;
    }

    private ImageLoaderUtil(Fragment view) {
        mFrament1 = view;
    }

    private ImageLoaderUtil(Context context) {
        mContext = context;
    }

    private ImageLoaderUtil(androidx.fragment.app.Fragment view) {
        mFrament2 = view;
    }

    public ImageLoaderUtil setFullSize(boolean fullSize) {
        isFullSize = fullSize;
        return this;
    }

    /**
     * Each instance has exactly one source field set, so checking Activity, platform Fragment,
     * then AndroidX Fragment picks it, with Context as the fallback.
     */
    private RequestManager RequestManager() {
        if (activity != null) {
            return Glide.with(activity);
        } else if (mFrament1 != null) {
            return Glide.with(mFrament1);
        } else if (mFrament2 != null) {
            return Glide.with(mFrament2);
        } else {
            return Glide.with(mContext);
        }
    }

    public static ImageLoaderUtil init(Context context) {
        return create(context);
    }

    public static ImageLoaderUtil init(Fragment fragment) {
        return create( fragment);
    }

    public static ImageLoaderUtil init(androidx.fragment.app.Fragment fragment) {
        return create( fragment);
    }

    public static ImageLoaderUtil init(Activity activity) {
        return create(activity);
    }


    /**
     * glide使用最好传application
     * @param context
     */
    public static ImageLoaderUtil create(Context context) {
        return new ImageLoaderUtil(context);
    }

    public static ImageLoaderUtil create(androidx.fragment.app.Fragment view) {
        return new ImageLoaderUtil(view);
    }

    public static ImageLoaderUtil create(Fragment view) {
        return new ImageLoaderUtil(view);
    }

    public static ImageLoaderUtil create(Activity view) {
        return new ImageLoaderUtil(view);
    }

    public ImageLoaderUtil skipMemoryCache() {
        skipMemroyCache = true;
        return this;
    }

    /**
     * 不需要填充画面时，可以用到，直接缓存文件
     * @param url
     */
    public void downloadWithTarget(String url, RequestListener<File> listener) {
        if (isContextDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // downloadOnly caches the original file without decoding it, and preload starts the
        // request with no view target; the listener receives the File or the failure.
        RequestManager().downloadOnly()
                .load(url)
                .listener(listener)
                .preload();
    }

    /**
     * 预加载
     */
    public void preload(String url, RequestListener<Drawable> listener) {
        if (isContextDestroyed() || TextUtils.isEmpty(url)) {
            return;
        }

        // DiskCacheStrategy.ALL caches both the source data and the decoded resource on disk, so a
        // later load of the same URL can be served from disk.
        RequestManager()
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(listener)
                .preload();

    }

    boolean isContextDestroyed() {
        Activity act = activity;
        if (act == null) {
            // A fragment not attached to an Activity, or a non-Activity context such as the
            // application, yields no Activity, and the request then goes ahead.
            if (mFrament1 != null && mFrament1.getActivity() != null) {
                act = mFrament1.getActivity();
            } else if (mFrament2 != null && mFrament2.getActivity() != null) {
                act = mFrament2.getActivity();
            } else if(mContext!=null&&mContext instanceof Activity){
                act = (Activity) mContext;
            }
        }
        if (act != null) {
            return isActivityDestroyed(act);
        }

        return false;
    }

    boolean isGif(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (path != null) {
            return path.endsWith(".gif");
        } else {
            return false;
        }
    }

    public static boolean isActivityDestroyed(Context ctx) {
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            if (activity.isFinishing()) {
                return true;
            }
            // isDestroyed exists only from API 17; on older releases only isFinishing is
            // consulted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return isActivityDestroyedInMr1(activity);
            }

        }
        return false;
    }

    @TargetApi(17)
    private static boolean isActivityDestroyedInMr1(Activity activity) {
        return activity.isDestroyed();
    }
}
