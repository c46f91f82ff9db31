/*
 * Starts the second UnionPay integration by launching MainActivity for a result, passing the order
 * as JSON together with a mode string chosen by the online flag.
 */
package com.dortemex.mpos.pay.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.valbedor.mobilepayment.activity.MainActivity;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.PayImpl;
import com.dortemex.mpos.utils.GsonUtils;

public class UnionPay2 extends PayImpl {


    //银联sdk第2种
    public static final int REQ_CODE = 0x01;

    @Override
    public void pay(Activity activity, PayInfo payInfo, boolean isH5) {
        super.pay(activity, payInfo, isH5);

        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("orderInfo", GsonUtils.toJson(payInfo.orderInfo2));
        if (PayInit.isIsOnline()) {
            //线上
            intent.putExtra("mode", "00");
        } else {
            //非线上环境
            intent.putExtra("mode", "01");
        }
        // The result returns through the calling activity's onActivityResult under REQ_CODE, so
        // the caller must compare against this public constant.
        activity.startActivityForResult(intent, REQ_CODE);
    }
}
