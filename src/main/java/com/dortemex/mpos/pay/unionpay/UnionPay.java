/*
 * Starts UnionPay SDK payments and queries which SE payment apps the device supports. Both pay
 * overloads call the matching base pay first, then hand payInfo.orderInfo to UPPayAssistEx,
 * choosing startSEPay only when an SE app name is given. getSupportPayInfo runs the asynchronous
 * SDK query inside a ToExcute wrapper. Its excute method turns the SDK's result or error into a
 * UnionEntiry with state 1 or 0, emits it and completes. Its callback method then routes code 1 to
 * onSuccess and code 0 to onFailure, and timeOut forwards to onError. UnionEntiry carries the
 * values between these steps, and PayInfoCallback is how callers receive them.
 */
package com.dortemex.mpos.pay.unionpay;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.mpos.model.BaseToModel;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.PayImpl;
import com.dortemex.mpos.support.Action;
import com.dortemex.mpos.support.timeout.ToExcute;
import com.dortemex.mpos.support.timeout.ToFactory;
import com.dortemex.mpos.utils.WLStrUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

public class UnionPay extends PayImpl {

    @Override
    public void pay(Activity activity, PayInfo payInfo, boolean isH5) {
        super.pay(activity, payInfo, isH5);

        UPPayAssistEx.startPay(activity, null, null, payInfo.orderInfo, "00");
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, String sePayAppName, boolean isH5) {
        super.pay(activity, payInfo, sePayAppName, isH5);
        // A null activity returns only after super.pay has run, so whatever the base pay does has
        // already happened even though no payment starts.
        if (activity == null)
            return;
        WeakReference<Activity> weakReference = new WeakReference<>(activity);

        // A non-blank SE app name selects the SE payment flow for that app. A blank or null name
        // falls back to the three-argument overload, which also calls the base three-argument pay.
        if (WLStrUtil.isNotBlank(sePayAppName)) {
            UPPayAssistEx.startSEPay(weakReference.get(), null, null, payInfo.orderInfo, "00", sePayAppName);
        } else {
            pay(weakReference.get(), payInfo, isH5);
        }
    }

    /**
     * 获取支持的 se MPA 信息
     */
    public static void getSupportPayInfo(Activity activity, PayInfoCallback payInfoCallback) {
        if (activity == null)
            return;
        final WeakReference<Activity> act = new WeakReference<>(activity);

        // The wrapper is created as "timeoutExcute" and run with the value 5, with both schedulers
        // set to the Android main thread. excute starts the SDK query, callback receives the
        // emitted entity, and timeOut receives the Throwable the wrapper reports.
        ToFactory.getInstance().
                creatService(ToExcute.class, "timeoutExcute")
                .init(act.get(), new Action<UnionEntiry>() {
                    @Override
                    public void callback(int code, UnionEntiry result) {
                        // Codes 0 and 1 mirror the setState values written in excute, and any
                        // other code reaches neither callback method.
                        if (0 == code) {
                            if (payInfoCallback != null) {
                                payInfoCallback.onFailure(result.seName, result.setype,result.errorCode,result.errorDesc);
                            }
                        } else if (1 == code) {
                            if (payInfoCallback != null) {
                                payInfoCallback.onSuccess(result.seName, result.setype, result.cardNum,result.reserved);
                            }
                        }

                    }

                    @Override
                    public void timeOut(Throwable e) {
                        if (payInfoCallback != null) {
                            payInfoCallback.onError(e);
                        }
                    }

                    @Override
                    public void excute(ObservableEmitter<UnionEntiry> emitter) {

                        // Each SDK callback builds one entity, emits it and completes the stream,
                        // so the wrapper gets one value per SDK reply.
                        UPQuerySEPayInfoCallback mQuerySEPayInfoCallback = new UPQuerySEPayInfoCallback() {
                            @Override
                            public void onResult(String seName, String setype, int cardNum, Bundle reserved) {
                                UnionEntiry fuDouPayEntiry = new UnionEntiry();
                                fuDouPayEntiry.seName = seName;
                                fuDouPayEntiry.setype = setype;
                                fuDouPayEntiry.reserved = reserved;
                                fuDouPayEntiry.cardNum = cardNum;
                                fuDouPayEntiry.setState(1);
                                emitter.onNext(fuDouPayEntiry);
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(String seName, String setype, String errorCode, String errorDesc) {
                                UnionEntiry fuDouPayEntiry = new UnionEntiry();
                                fuDouPayEntiry.seName = seName;
                                fuDouPayEntiry.setype = setype;
                                fuDouPayEntiry.errorCode=errorCode;
                                fuDouPayEntiry.errorDesc=errorDesc;
                                fuDouPayEntiry.setState(0);
                                emitter.onNext(fuDouPayEntiry);
                                emitter.onComplete();
                            }
                        };
                        // act.get() returns null here if the activity was garbage-collected after
                        // the weak reference was taken.
                        UPPayAssistEx.getSEPayInfo(act.get(), mQuerySEPayInfoCallback);
                    }
                }).run(5, AndroidSchedulers.mainThread(), AndroidSchedulers.mainThread());
    }

    /**
     * Holds either the result fields (cardNum, reserved) or the error fields (errorCode,
     * errorDesc), beside seName and setype, which both paths fill. The group that is not set stays
     * at the Java defaults of null or 0.
     */
    public static class UnionEntiry extends BaseToModel {
        /**
         * 查询mpos包含的支付渠道的结果
         */
        String seName;
        String setype;
        int cardNum;
        Bundle reserved;
        String errorCode;
        String errorDesc;
    }


    /**
     * onSuccess and onFailure receive the SDK's own values unchanged, while onError receives only
     * the Throwable passed to the wrapper's timeOut.
     */
    public interface PayInfoCallback{
        void onSuccess(String seName,String setype,int cardNum,Bundle reserved);
        void onFailure(String seName,String setype,String errorCode,String errorDesc);
        void onError(Throwable error);
    }
}
