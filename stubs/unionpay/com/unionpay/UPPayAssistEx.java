// Stand-in for the UnionPay control SDK's UPPayAssistEx (vendor jar, not on Maven Central), called
// members only. No UnionPay app is on the host: startPay opens the stand-in pay screen
// (UPPayStandInActivity), which answers "pay_result" in the caller's onActivityResult, and
// getSEPayInfo finds no phone-maker (SE) pay.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {
    /** The request code the SDK answers with in onActivityResult. */
    public static final int REQUEST_CODE = 10;

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        start(context, orderInfo, mode, null);
    }

    public static void startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode, String seType) {
        start(context, orderInfo, mode, seType);
    }

    private static void start(Context context, String orderInfo, String mode, String seType) {
        Intent intent = new Intent(context, UPPayStandInActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        intent.putExtra("seType", seType);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onError(null, null, "02", "no SE pay on this device");
            }
        });
    }
}
