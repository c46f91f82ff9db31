package cn.DorteMex.ew.http;

import android.content.Context;

/**
 * Subclasses decide how a url is opened. This class holds no state.
 */
public abstract class EWRouter {
    /**
     * 跳转动态刷新对应的页面
     *
     * @param context 上下文
     * @param url     动态刷新对应的落地页
     */
    public abstract void actRouter(Context context, String url);
}
