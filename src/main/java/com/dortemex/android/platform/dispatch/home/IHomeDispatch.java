package com.dortemex.android.platform.dispatch.home;

import android.app.Activity;

/**
 * judgeFunctionState returns a boolean for the caller to branch on; clickCash returns nothing.
 */
public interface IHomeDispatch {
    /**
     * 跳转提现
     * @param mContext
     */
    void clickCash(Activity mContext);

    /**
     * 处理冻结、离职等分发逻辑
     * @param mContext
     * @return
     */
    boolean judgeFunctionState(Activity mContext);
}
