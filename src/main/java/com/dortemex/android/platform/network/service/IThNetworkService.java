package com.dortemex.android.platform.network.service;

import android.app.Activity;
import android.app.Dialog;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

import java.util.List;

import okhttp3.Interceptor;

/**
 * Obtained through THServiceManager.get on every use. getBaseUrl is prefixed to the relative
 * refresh URI in TokenKeeper.setToken. TokenInterceptor reports its timings through
 * trackPlatformNetworkInterceptor.
 */
@THServiceInterfaceDeclare(
)
public interface IThNetworkService {
    /**
     * 发网络确认相关事件
     *
     * @param action   eg:拦截器 刷新token等
     * @param url      网络地址
     * @param operator 操作 eg:"乐观时长","刷token时长"等
     * @param msg      具体数据
     */
    void trackPlatformNetwork(String action, String url, String operator, String msg);

    /**
     * 网络确认拦截器数据
     *
     * @param flag      哪个拦截器
     * @param url       名称
     * @param before    是否先刷新了token
     * @param startTime 开始时间
     * @param befor     刷新token或发起请求前的时间
     * @param end       结束时间
     */
    void trackPlatformNetworkInterceptor(String flag, String url, boolean before, long startTime, long befor, long end);


    /**
     * 网络确认拦截器数据
     *
     * @param flag      哪个拦截器
     * @param url       名称
     * @param start     开始时间
     * @param before    before刷新token时间
     * @param end       结束时间
     */
    void trackPlatformNetworkOperate(String flag, String url, long operator, long start, long before, long end, long complete);

    /**
     * 获取baseUrl
     */
    String getBaseUrl();

    /**
     * 默认Tag
     */
    String getLogTag();

    /**
     * @return List<Interceptor> 如果有自定义拦截器就返回
     */
    List<Interceptor> customInterceptors();

    /**
     * 是否需要默认的Token拦截器
     */
    boolean needDefaultTokenInterceptor();

    Dialog getLoadingDialog(Activity context, boolean isCanceledOnTouchOutside, OnDialogCancelListener actionListener);
}
