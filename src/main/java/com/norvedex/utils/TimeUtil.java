/*
 * Formats the current local time as compact digit strings, by day or down to milliseconds.
 */
package com.norvedex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * 获取yyyyMMdd格式的时间
     * 
     * @return
     */
    public static String getData() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }

    /**
     * 获取yyyyMMddHHmmssSSS格式的时间
     * 
     * @return
     */
    public static String getDataTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sdf.format(new Date());
    }
}
