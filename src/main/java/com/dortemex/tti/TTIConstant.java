/*
 * Thresholds and timing for TTI detection: the coverage ratio, the image completion share and
 * count cutoff, and the polling interval and cap, so polling ends after five counted 100 ms
 * passes.
 */
package com.dortemex.tti;

/**
 * @Description 相关配置
 *
 */

public class TTIConstant {

    //view覆盖率
    public final static double ratio = 0.8;

    //图片复用的覆盖率
    public final static double imageCountRatio = 0.9;

    //图片复用的个数小于此值是视为全部加载完成
    public final static int imageCountLimit = 5;

    //递归间隔 ms
    public final static int recursionDuration = 100;

    //递归最大次数
    public final static int recursionMaxCount = 5;

    /**
     * Labels passed as checkWay, naming which signal's completion led to the report.
     */
    interface VIEW_CHECK_WAY {
        //总体覆盖率
        String CHECK_WAY_AREA = "checkArea";
        //rn TTi覆盖率
        String CHECK_WAY_COUNT = "checkCount";
        //主线程空闲
        String CHECK_WAY_THREAD_IDLE = "checkIdle";
    }
    //需要按整体计算的tag
    public static final String TTI_AS_WHOLE_TAG = "TTI_AS_WHOLE_TAG";
    //需要不参与tti计算的tag
    public static final String TTI_EXCLUDE_TAG = "TTI_EXCLUDE_TAG";

}
