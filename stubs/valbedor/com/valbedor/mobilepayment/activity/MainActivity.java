// Stand-in for the Valbedor mobile-payment SDK's pay screen (vendor, not served): nothing is paid
// here, so it answers "resultInfo" with code 1111 (not paid) for the given orderInfo unless
// respCode was set for the next payment ("0000" is paid).
package com.valbedor.mobilepayment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valbedor.mobilepayment.global.ResultInfo;

public class MainActivity extends Activity {
    /** The answer code of the next payment; read once. */
    public static String respCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = respCode != null ? respCode : "1111";
        respCode = null;
        Intent data = new Intent();
        data.putExtra("resultInfo", new ResultInfo(code, "0000".equals(code) ? "支付成功" : "未支付", getIntent().getStringExtra("orderInfo")));
        setResult(RESULT_OK, data);
        finish();
    }
}
