package com.dortemex.android.platform.scancode.huawei;

import android.graphics.Bitmap;

/**
 * On failure both arguments are null.
 */
public interface ScannerResult {
    /**
     *  把拿到的结果展示在界面或者Toast中
     * @param result
     * @param originalValue
     */
    void handleDecode(String result, Bitmap originalValue);
}
