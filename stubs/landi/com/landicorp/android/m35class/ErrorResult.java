// Stands in for com.landicorp.android.m35class.ErrorResult of the Landi MISPOS library: terminal error texts.
package com.landicorp.android.m35class;

import java.util.HashMap;
import java.util.Map;

public class ErrorResult {
    private static final Map<Integer, String> DESC = new HashMap<Integer, String>();

    /** Codes are 30 + the terminal's return code. */
    public static void init() {
        DESC.put(30, "交易成功");
        DESC.put(31, "交易失败");
        DESC.put(32, "用户取消");
        DESC.put(33, "超时");
        DESC.put(34, "读卡失败");
        DESC.put(35, "密码错误");
        DESC.put(36, "数据格式错误");
        DESC.put(37, "MAC校验失败");
        DESC.put(38, "打印机缺纸");
    }

    public static String getErrorDesc(int code) {
        String d = DESC.get(code);
        return d != null ? d : "终端错误(" + code + ")";
    }
}
