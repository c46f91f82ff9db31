/*
 * Launches a scan in one of two scanner activities, chosen by the PayInit hardware-scan flag, and
 * extracts the scanned text from the matching activity result.
 */
package com.dortemex.mpos.charge.scanner.utils;

import android.app.Activity;
import android.content.Intent;

import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.scanner.activity.CaptureActivity;
import com.dortemex.mpos.scan.activity.ScannerActivity;

public class ScanUtil {

    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    public static final int REQ_CODE = 0xf0f0;

    public static synchronized void scanCode(Activity activity) {
        if (PayInit.getHasConfigHwScan()) {
            ScannerActivity.startScan(activity);
        } else {
            CaptureActivity.startScan(activity);
        }
    }

    public static String result(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        return data.getStringExtra(EXTRA_SCAN_RESULT);
                    }
                }
                break;
            default:
                break;
        }
        // Cancel, another request code or null data give an empty string; data lacking the extra
        // still gives null from getStringExtra.
        return "";
    }
}
