package cn.DorteMex.bridge;

import cn.DorteMex.bridge.jsbridge.module.TuHuJsCallback;

/**
 * 以 JSON 字符串回调 H5 的结果
 */
public interface CallBackFunction extends TuHuJsCallback {
    void onCallBack(String data);
}
