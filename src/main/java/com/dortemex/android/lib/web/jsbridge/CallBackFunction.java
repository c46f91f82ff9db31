package com.dortemex.android.lib.web.jsbridge;

/**
 * 回调方法，把处理结果交还给调用方
 */
public interface CallBackFunction {
    /**
     * @param data 返回给调用方执行完操作的数据信息
     */
    void onCallBack(String data);
}
