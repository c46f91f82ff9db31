package cn.DorteMex.ew.http;

/**
 * 请求回调，在主线程回调
 */
public interface PostCallBack {
    void onSuccess(String result);

    void onFailure(int errorCode, String errorMessage);
}
