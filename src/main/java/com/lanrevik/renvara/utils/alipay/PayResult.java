/*
 * Splits Alipay's raw result at ";" and keeps the text inside each part's "key={...}" as
 * resultStatus, result or memo. A part whose name isn't one of these is ignored. When the raw text
 * is empty, or a part is absent, that getter returns null.
 */
package com.lanrevik.renvara.utils.alipay;

import android.text.TextUtils;

/**
 * The result text Alipay hands back ("resultStatus={9000};memo={..};result={..}"), taken apart.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    private static String value(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // The last closing brace is taken, so braces inside the value are kept: "memo={a{b}}"
        // gives "a{b}"; without a prefix or a closing brace the value is "".
        int end = content.lastIndexOf("}");
        return start < 0 || end < start ? "" : content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
