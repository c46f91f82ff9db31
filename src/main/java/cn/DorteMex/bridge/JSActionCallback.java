package cn.DorteMex.bridge;

/**
 * 宿主 UI 处理完 JS 请求后，把结果回传给 H5
 */
public interface JSActionCallback {
    void onCallBack(String data);
}
