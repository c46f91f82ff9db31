package com.dortemex.android.platform;

/**
 * 平台请求结果接口
 */
public abstract class THHttpPlatFormResponse<T> {

    /**
     * 请求成功
     *
     * @param object 响应数据
     */
    public abstract void success(T object);

    /**
     * 请求失败
     *
     * @param code   错误码
     * @param msg    错误信息
     * @param hGCode 附加错误信息
     */
    public abstract void failed(int code, String msg, String hGCode);

    /**
     * response header 中返回的request id 此方法在needResponseHeader为true的情况下会执行
     *
     * @param requestId 唯一请求id
     */
    public void responseRequestId(String requestId) {
    }

}
