package com.dortemex.mpos.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The Alipay SDK's payV2 answer: resultStatus (9000 paid, 8000 in progress, 6001 cancelled, ...),
 * result and memo.
 */
public class ResultV2 {
    private String resultStatus;

    public ResultV2(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
