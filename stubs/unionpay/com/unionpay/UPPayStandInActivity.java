// Stand-in for the UnionPay app's pay screen (vendor, not on the host): nothing is paid here, so it
// answers "cancel" for the order unless payResult was set for the next payment.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayStandInActivity extends Activity {
    /** The answer of the next payment ("success", "fail" or "cancel"); read once. */
    public static String payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = payResult != null ? payResult : "cancel";
        payResult = null;
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
