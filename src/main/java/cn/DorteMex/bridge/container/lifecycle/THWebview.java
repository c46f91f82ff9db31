/*
 * Extends the bridge WebView with the bookkeeping a preload pool needs: a type tag, preload flags,
 * the preload URL, its pub version and start time, H5 load parameters, two listener slots and an
 * attached JsBridge. All of this is plain fields that outside code sets and reads. The class acts
 * on its own state in only two places. reload() runs the base reload and then notifies the reload
 * listener. resetStatus() returns most of the fields to their defaults so one instance can be
 * handed out again.
 */
package cn.DorteMex.bridge.container.lifecycle;

import android.content.Context;
import android.util.AttributeSet;

import cn.DorteMex.bridge.jsbridge.JsBridge;

import com.dortemex.android.lib.web.thbridge.THWebView;

public class THWebview extends THWebView {
    /**
     * These tags are the values stored in webviewType. They are public static and not final, so
     * any code can reassign them. TYPE_DEFAULT is both the starting value and the value
     * resetStatus restores.
     */
    public static String TYPE_DEFAULT = "default";
    public static String TYPE_PRELOAD = "preload";
    public static String TYPE_PREINIT = "preinit";
    public static String TYPE_PRELOADING = "preloading";

    private onH5LoadListener onH5LoadListener;

    private String onH5LoadParams;
    private String preLoadUrl;
    private String preLoadPubVersion;
    /**
     * The unit is whatever the caller stores; this class only ever writes 0 here, from
     * resetStatus.
     */
    private long proLoadStartTime;

    /**
     * Starts as TYPE_DEFAULT and is compared only by outside code, so values other than the four
     * tags are accepted unchecked.
     */
    private String webviewType = TYPE_DEFAULT;
    /**
     * 是否预加载过H5
     */
    private boolean hasPreloaded = false;
    /**
     * 是否正在预加载H5
     */
    private boolean isPreloading = false;

    private JsBridge jsBridge;

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }


    public THWebview(Context context) {
        super(context);
    }

    public THWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public boolean hasPreloaded() {
        return hasPreloaded;
    }

    public void setHasPreloaded(boolean hasPreloaded) {
        this.hasPreloaded = hasPreloaded;
    }

    public boolean isPreloading() {
        return isPreloading;
    }

    public void setPreloading(boolean preloading) {
        isPreloading = preloading;
    }

    public String getOnH5LoadParams() {
        return onH5LoadParams;
    }

    public void setOnH5LoadParams(String onH5LoadParams) {
        this.onH5LoadParams = onH5LoadParams;
    }

    public String getPreLoadUrl() {
        return preLoadUrl;
    }

    public void setPreLoadUrl(String preLoadUrl) {
        this.preLoadUrl = preLoadUrl;
    }

    public String getPreLoadPubVersion() {
        return preLoadPubVersion;
    }

    public void setPreLoadPubVersion(String preLoadPubVersion) {
        this.preLoadPubVersion = preLoadPubVersion;
    }

    public long getProLoadStartTime() {
        return proLoadStartTime;
    }

    public void setProLoadStartTime(long proLoadStartTime) {
        this.proLoadStartTime = proLoadStartTime;
    }

    public String getWebviewType() {
        return webviewType;
    }

    public void setWebviewType(String webviewType) {
        this.webviewType = webviewType;
    }

    public interface onH5LoadListener {
        void onH5Load();
    }


    public interface reloadListener {
        void onReload();
    }


    /**
     * This is package-private and null by default, in which case reload() notifies nobody.
     */
    reloadListener mReloadListener = null;

    @Override
    public void reload() {
        // The base reload is issued first, and then the listener runs synchronously on the calling
        // thread.
        super.reload();
        if (mReloadListener != null) {
            mReloadListener.onReload();
        }
    }


    public void setReloadListener(reloadListener reloadListener) {
        this.mReloadListener = reloadListener;
    }


    public onH5LoadListener getOnH5LoadListener() {
        return onH5LoadListener;
    }

    public void setOnH5LoadListener(onH5LoadListener onH5LoadListener) {
        this.onH5LoadListener = onH5LoadListener;
    }

    /*
    特殊字段重置
     */
    public void resetStatus() {
        // This clears the flags, the start time, the type, both listeners, the params and the pub
        // version. preLoadUrl and jsBridge keep whatever was last set.
        setPreloading(false);
        setHasPreloaded(false);
        setProLoadStartTime(0);
        setWebviewType(TYPE_DEFAULT);
        // These are reset to an empty string rather than null, so their getters return non-null
        // values after a reset.
        setOnH5LoadParams("");
        setOnH5LoadListener(null);
        setPreLoadPubVersion("");
        setReloadListener(null);
    }
}
