/*
 * Declares app-wide accessors: the application Context, a debug flag, opening a page from a route
 * string, the current top Activity and an initial API environment name.
 */
package com.dortemex.android.platform.dispatch.base;

import android.app.Activity;
import android.content.Context;

public interface IBusinessBaseDispatch {
    /**
     * 获取上下文
     *
     * @return
     */
    Context getApplicationContext();

    /**
     * 是否是debug模式
     *
     * @return
     */
    boolean isDebug();

    /**
     * 根据路由地址跳转页面
     *
     * @param url
     */
    void openActivity(String url);

    /**
     * 获取Activity启动栈中顶部的Activity
     *
     * @return
     */
    Activity getTopActivity();

    /**
     * 初始化ApiEnvironment时候空流程
     *
     * @return
     */
    String getInitApiEnvironmentName();
}
