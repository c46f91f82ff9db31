package com.dortemex.android.lib.uikit.util;

import android.content.res.Resources;

/**
 * 描述: 尺寸转换工具类 (dp 与 px 互转)
 */
public class THUiKitDensityUtil {

    /**
     * dp 转 px，按屏幕密度换算并四舍五入
     */
    public static int dp2px(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * px 转 dp
     */
    public static float px2dp(float pxValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return pxValue / density;
    }
}
