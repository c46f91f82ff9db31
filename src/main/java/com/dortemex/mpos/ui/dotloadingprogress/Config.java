/*
 * Static layout and timing values for the dot loading progress view: fixed counts and angle step,
 * coordinates and a radius left at zero until assigned, and animation durations in milliseconds.
 */
package com.dortemex.mpos.ui.dotloadingprogress;

public class Config {
    /**
     * 三角兔子数
     */
    public static final int RABBIT_NUM = 6;
    /**
     * 兔子相对滑轨角度增幅
     */
    public static final int DEGREE_GAP = 60;
    /**
     * 小兔子下落起始高度
     */
    public static int START_Y;
    /**
     * 滑轨中心X坐标
     */
    public static int CENTER_X;
    /**
     * 滑轨中心Y坐标
     */
    public static int CENTER_Y;
    /**
     * 文字基线
     */
    public static int BASELINE;
    /**
     * 大圆半径
     */
    public static int BIG_CIRCLE_RADIUS;
    /**
     * 小兔子开始下落的X坐标
     */
    public static int START_X;
    /**
     * 下落动画执行时长ms
     */
    public static int DURATION_DROP = 400;
    /**
     * 兔子滑轨与小花瓣动画执行时长ms
     */
    public static int DURATION_LOOP = 1000;
    /**
     * 文字动画执行时长ms
     */
    public static int DURATION_TEXT = 400;
}
