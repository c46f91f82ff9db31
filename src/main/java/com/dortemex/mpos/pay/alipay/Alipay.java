/*
 * Runs an Alipay app payment and reports the outcome through PayResponse. pay() starts a new
 * background thread that calls the Alipay SDK's PayTask.payV2 with payInfo.orderInfo. It then
 * moves back to the activity's UI thread to turn the result status into a code on payType and a
 * callback. The callback's second argument is the inherited isH5Callback flag. The static
 * checkAliPayInstalled() separately reports whether any installed activity can open the alipays:
 * URI.
 */
package com.dortemex.mpos.pay.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.PayImpl;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.callback.PayResponse;
import com.dortemex.mpos.utils.WLToastUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付宝支付
 */
public class Alipay extends PayImpl {
    /**
     * Uses a PayType built from "ALIPAY_APP", so callbacks always receive a non-null payType.
     */
    public Alipay(PayResponse payResponse) {
        super();
        this.payResponse = payResponse;
        this.payType = new PayType("ALIPAY_APP");
    }

    /**
     * Takes the PayType from the caller. If it is null, the status codes are not recorded, but
     * payResponse is still called with that null.
     */
    public Alipay(PayType payType, PayResponse callback) {
        super();
        this.payType = payType;
        this.payResponse = callback;
    }

    /**
     * 请求支付
     *
     * @param activity     从哪个 Activity 跳转
     * @param payInfo      支付信息
     * @param fromH5       是否由 H5 发起
     */
    @Override
    public void pay(final Activity activity, final PayInfo payInfo, boolean fromH5) {
        // The base pay runs first, even for a null activity. With a null activity no thread starts
        // and payResponse is never called.
        super.pay(activity, payInfo, fromH5);
        if (activity == null) {
            return;
        }
        // PayTask is given the activity through this weak reference.
        final WeakReference<Activity> act = new WeakReference<>(activity);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(act.get());
                // payV2 blocks until the Alipay flow returns, which is why it runs on this worker
                // thread and not on the UI thread.
                final Map<String, String> res = alipay.payV2(payInfo.orderInfo, true);
                // The result is handled on the UI thread, so PayResponse implementations can
                // update views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(res.toString())) {
                            // ResultV2 wraps the raw result map and exposes its resultStatus
                            // string for the comparisons below.
                            ResultV2 resultV2 = new ResultV2(res);
                            String resultStatus = resultV2.getResultStatus();
                            // Status "9000" is the only path to onSuccess. It first sets payType's
                            // code to 1.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                if (payResponse != null){
                                    if (payType != null){
                                        payType.setCode(1);
                                    }
                                    // Both branches pass isH5Callback through unchanged, so this
                                    // equals onSuccess(payType, isH5Callback).
                                    if (!isH5Callback) payResponse.onSuccess(payType, false);
                                    else
                                        payResponse.onSuccess(payType, true);
                                }
                            }else if (TextUtils.equals(resultStatus, "6001")) {
                                // Status "6001" reports failure with code -2, which keeps it apart
                                // from the generic -1 failure.
                                if (payResponse != null){
                                    if (payType != null){
                                        payType.setCode(-2);
                                    }
                                    if (!isH5Callback) payResponse.onFailure(payType, false);
                                    else
                                        payResponse.onFailure(payType, true);
                                }
                            }  else if (TextUtils.equals(resultStatus, "8000")) {
                                // Status "8000" only shows a toast. No callback fires and
                                // payType's code is left unchanged, so a caller waiting on
                                // payResponse hears nothing for this case.
                                WLToastUtil.showInBottom(PayInit.getContext(), "支付结果确认中");
                            }else {
                                // Any other status counts as failure with code -1.
                                if (payResponse != null){
                                    if (payType != null){
                                        payType.setCode(-1);
                                    }
                                    if (!isH5Callback) payResponse.onFailure(payType, false);
                                    else
                                        payResponse.onFailure(payType, true);
                                }
                            }
                        }else {
                            // An empty result string is also reported as failure with code -1.
                            if (payResponse != null) {
                                if (payType != null){
                                    payType.setCode(-1);
                                }
                                if (!isH5Callback) payResponse.onFailure(payType, false);
                                else
                                    payResponse.onFailure(payType, true);
                            }
                        }
                    }
                });
            }
        };
        // Each pay() call starts its own unnamed thread. No reference to it is kept, so it cannot
        // be cancelled from here.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 清空资源
     */
    @Override
    public void clear() {
        // Adds nothing to PayImpl's cleanup.
        super.clear();
    }

    /**
     * Builds an ACTION_VIEW intent for the alipays URI and returns true only when the package
     * manager resolves it to an activity. PayInit.getContext() must already be set.
     */
    public static boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(PayInit.getContext().getPackageManager());
        return componentName != null;
    }
}
