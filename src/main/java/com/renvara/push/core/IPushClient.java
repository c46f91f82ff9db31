/*
 * Calls a vendor push backend exposes to PushCore; initContext supplies the Context the others
 * rely on, so it comes first.
 */
package com.renvara.push.core;

import android.content.Context;

public interface IPushClient {

    /**
     * 初始化Context
     */
    void initContext(Context context);

    /**
     * 注册
     */
    void register();

    /**
     * 注销
     */
    void unRegister();

    /**
     * 设置别名
     */
    void bindAlias(String alias);

    /**
     * 删除别名
     */
    void unBindAlias(String alias);

    /**
     * 获取RegId
     */
    String getRegId();
}
