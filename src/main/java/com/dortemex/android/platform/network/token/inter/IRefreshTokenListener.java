package com.dortemex.android.platform.network.token.inter;

import android.content.Context;

/**
 * 初始化TokenKeeper
 */
public interface IRefreshTokenListener {

    /**
     * 接口错误类型，分为下线类型，授权失败登出。
     */
    interface RefreshType {
        /**
         * 被拉黑剔出登录
         */
        int SHIEIDING_LOGOUT = 20020;

        //下线类型
        int MUTEX_LOGOUT = 10001;

        //授权失败
        int AUTH_FAILED_LOGOUT = 10002;
    }

    /**
     * @param errorType 错误类型，见RefreshType
     * @param msg       错误信息
     */
    void refreshTokenFailure(int errorType, String msg);

    /**
     * @return Context Context
     */
    Context getContext();
}
