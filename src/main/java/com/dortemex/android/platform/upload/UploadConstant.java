/*
 * Holds a process-wide static switch that UploadNetWorkImpl reads when it picks its HTTP client.
 */
package com.dortemex.android.platform.upload;

public class UploadConstant {

    // 是否开启了单独的上传
    public static boolean isAloneRequest = false;

}
