/*
 * Reports a click as too fast when it comes within 1000 ms of the last accepted click; only
 * accepted clicks update the shared static timestamp.
 */
package com.dortemex.android.lib.util;

/**
 * 快速点击判断工具类
 */
public class FastClickUtils {
	private static long lastClickTime; //上次点击的时间
	private static final long interval = 1000; // 两次点击的间隔时间

	/**
	 * 判断是不是快速连续点击
	 * @return
	 */
	public static boolean isFastDoubleClick(){
		boolean retVal = false;
		long time = System.currentTimeMillis();
		if (time - lastClickTime < interval){
			retVal = true;
		}
		else{
			lastClickTime = time;
		}
		return retVal;
	}
}
