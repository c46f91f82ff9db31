/*
 * Shared base for payment-result screens. It binds the result layout and uses the order-number
 * prefix to set the order label and the 收款/付款 mode. The confirm button and the back key both lead
 * to doQuit, which logs the outcome and broadcasts orderHasPaid on success. doQuit dereferences
 * orderNo and payLog, so both must be set before the user can quit. Screenshots go from
 * createScreenshots through the handler into autoScreen, and the do* and saveTuhuPayLog methods
 * build request parameters from a PayLog plus the order fields.
 */
package com.dortemex.mpos.charge.pos;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.model.PayLog;
import com.dortemex.mpos.charge.pos.utils.APPLogUtil;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;

import java.util.HashMap;

public abstract class BasePayResultActivity extends BaseActivity {
    /**
     * Read from the intent in initTitleBar; its prefix picks the label and mode there and names
     * the screenshot file in autoScreen.
     */
    public String orderNo;
    /**
     * Sent as mergedPaymentId by doUpdateOrderPayStatusBatch and doHBOrderInstall; only the former
     * checks it for emptiness.
     */
    public String orderId;
    /**
     * When empty, most request builders fall back to payLog.getPayer(); doShopOrderInstall sends
     * it unchecked.
     */
    public String payer;
    public String tranRefNum;
    public String amount;
    /**
     * Selects the success or failure branch in doQuit.
     */
    public boolean paySuccess;
    public boolean installSuccess;
    /**
     * Must be non-null when doQuit runs, since it reads amount, reference, failure info and method
     * from it.
     */
    public PayLog payLog;
    public int installState;
    public int retryTime;
    public String posSN;
    public Intent intent;
    public HashMap<String, String> paymap;
    /**
     * Set in initTitleBar: stays 收款 for a null orderNo and for the TH, TuhuTest and HB prefixes,
     * and becomes 付款 for any other number.
     */
    public String swipemode;
    /**
     * Mirrors window focus; createScreenshots delays the capture while it is false.
     */
    public boolean isOnFocus;
    public ImageView iv_result_state;
    public TextView tv_confirm_info;
    public LinearLayout ll_trade_type;
    public TextView tv_trade_type;
    public TextView tv_result;
    public TextView tv_result_value;
    public LinearLayout ll_paycard;
    public TextView tv_payText;
    public TextView tv_paycard;
    public LinearLayout ll_amount;
    public TextView tv_amount;
    public LinearLayout ll_tranRefNum;
    public TextView tv_tranRefNum;
    public LinearLayout ll_orderNo;
    public TextView tv_order_type;
    public TextView tv_orderNo;
    public LinearLayout ll_tradetime;
    public TextView tv_tradetime;
    public LinearLayout ll_shopsalesslip;
    public TextView tv_shopsalesslip;
    public TextView tv_query;
    public TextView tv_notice;
    public TextView tv_screen_info;
    public TextView tv_check;
    /**
     * Bound to the looper of the thread that creates the activity, so autoScreen runs there with
     * msg.what as the screenshot code.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            autoScreen(msg.what);
        }
    };

    /**
     * Needs initView to have run first, because it writes to tv_order_type and tv_orderNo. If a
     * view is missing or the extras bundle is absent, the call throws inside the try, and the
     * catch keeps the fields already read and skips the rest. Example: HB42 gets the merged-number
     * label and keeps 收款, A42 gets the batch label and 付款, and TH42 changes neither.
     */
    public void initTitleBar() {
        try {
            if (getIntent().getExtras().containsKey("orderNo")) {
                orderNo = getIntent().getStringExtra("orderNo");
            }
            if (getIntent().getExtras().containsKey("orderId")) {
                orderId = getIntent().getStringExtra("orderId");
            }
            if (getIntent().getExtras().containsKey("payer")) {
                payer = getIntent().getStringExtra("payer");
            }
            swipemode = "收款";
            if (orderNo != null && !orderNo.startsWith("TH") && !orderNo.startsWith("TuhuTest")) {
                if (orderNo.startsWith("HB")) {
                    tv_order_type.setText("合并编号：");
                } else {
                    swipemode = "付款";
                    tv_order_type.setText("批  次  号：");
                }
            }
            // Runs even when orderNo is null, which leaves the number field empty.
            tv_orderNo.setText(orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        iv_result_state = (ImageView) findViewById(R.id.iv_result_state);
        tv_confirm_info = (TextView) findViewById(R.id.tv_confirm_info);
        ll_trade_type = (LinearLayout) findViewById(R.id.ll_trade_type);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result_value = (TextView) findViewById(R.id.tv_result_value);
        ll_paycard = (LinearLayout) findViewById(R.id.ll_paycard);
        tv_payText = (TextView) findViewById(R.id.tv_payText);
        tv_paycard = (TextView) findViewById(R.id.tv_paycard);
        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        ll_tranRefNum = (LinearLayout) findViewById(R.id.ll_tranRefNum);
        tv_tranRefNum = (TextView) findViewById(R.id.tv_tranRefNum);
        ll_orderNo = (LinearLayout) findViewById(R.id.ll_orderNo);
        tv_order_type = (TextView) findViewById(R.id.tv_tag_num);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        ll_tradetime = (LinearLayout) findViewById(R.id.ll_tradetime);
        tv_tradetime = (TextView) findViewById(R.id.tv_tradetime);
        ll_shopsalesslip = (LinearLayout) findViewById(R.id.ll_shopsalesslip);
        tv_shopsalesslip = (TextView) findViewById(R.id.tv_shopsalesslip);
        tv_query = (TextView) findViewById(R.id.tv_query);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_screen_info = (TextView) findViewById(R.id.tv_screen_info);

        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setText("请门店确认");
        // Together with onKeyDown, this makes the confirm button and the back key take the same
        // doQuit path.
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doQuit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * For the TuhuTest prefix both outcomes are logged and the activity always finishes. For other
     * orders a success logs and broadcasts orderHasPaid with the orderNo extra but does not call
     * finish here. A failure logs and then calls beforeQuitOnPayFail.
     */
    public void doQuit() {
        if (orderNo.startsWith("TuhuTest")) {
            if (paySuccess) {
                APPLogUtil.saveLog("PayResult_" + orderNo, orderNo + "收款成功, 金额：" + payLog.getSumMoney() + ", 参考号"
                        + payLog.getTradeRef(), getClass().getSimpleName(), payLog.getPayMethod(), "");
                Intent intent = new Intent();
                intent.setAction("orderHasPaid");
                intent.putExtra("orderNo", orderNo);
                sendBroadcast(intent);
            } else {
                APPLogUtil.saveLog("PayResult_" + orderNo, orderNo + "收款失败, 金额：" + payLog.getSumMoney() + ", 失败原因："
                        + payLog.getTradeFailInfo(), getClass().getSimpleName(), payLog.getPayMethod(), "");
            }
            finish();
        } else {
            if (paySuccess) {
                APPLogUtil.saveLog("PayResult_" + orderNo, orderNo + "收款成功, 金额：" + payLog.getSumMoney() + ", 参考号"
                        + payLog.getTradeRef(), getClass().getSimpleName(), payLog.getPayMethod(), "");
                Intent intent = new Intent();
                intent.setAction("orderHasPaid");
                intent.putExtra("orderNo", orderNo);
                sendBroadcast(intent);
            } else {
                APPLogUtil.saveLog("PayResult_" + orderNo, orderNo + "收款失败, 金额：" + payLog.getSumMoney() + ", 失败原因："
                        + payLog.getTradeFailInfo(), getClass().getSimpleName(), payLog.getPayMethod(), "");
                beforeQuitOnPayFail();
            }
        }
    }

    /**
     * Hook reached only by failed orders outside the test prefix; the default finishes, and
     * subclasses can override it to act before leaving.
     */
    public void beforeQuitOnPayFail() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only records the flag, which createScreenshots reads to decide whether to delay.
        isOnFocus = hasFocus;
    }

    /**
     * Maps a handler code to a screenshot named orderNo plus _Y, _N or _?. Any other code leaves
     * filepath null and shows the failure toast. Example: code 2222 for order A42 saves A42_N. On
     * success tv_screen_info is shown and a media-scan broadcast is sent for the file.
     */
    public void autoScreen(int msgID) {
        String filepath = null;
        try {
            if (msgID == 1111) {// 收款成功
                filepath = FileUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_Y");
            } else if (msgID == 2222) {// 失败

                filepath = FileUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_N");
            } else if (msgID == 3333) {// 状态未知

                filepath = FileUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_?");
            }
            if (null == filepath || filepath.length() == 0) {
                showToast("截图失败");
            } else {
                showToast("截图成功");
                tv_screen_info.setVisibility(View.VISIBLE);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.parse(filepath);
                intent.setData(uri);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            showToast("内存不足，截图失败");
            System.gc();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟截图的接口
     *
     * @param msgid
     */
    public void createScreenshots(int msgid) {
        // The preference defaults to true, so captures happen unless the setting was stored as
        // false.
        boolean autoScreen = PreferenceUtil.getInstance().getBoolean("isAotuScreen", true);
        if (autoScreen) {
            // Without focus the message is posted 600 ms later; focus is not checked again when it
            // is handled.
            if (!isOnFocus) {
                handler.sendEmptyMessageDelayed(msgid, 600);
            } else {
                handler.sendEmptyMessage(msgid);
            }
        }
    }

    /**
     * Builds parameters only for a non-empty orderNo. Card payments and the two SH scan types send
     * the trade reference as tranRefNum. The OnShopline, OnShopWeiXin and OnShopYiPay types send
     * it as refNo, and any other swipe type sends it in both. The SH and in-store branches also
     * overwrite payMethod on the caller's PayLog.
     */
    public void doShopOrderInstall(PayLog payLog) {
        if (!TextUtils.isEmpty(orderNo)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("shopId", Constant.ShopID);
            params.addQueryStringParameter("orderNo", orderNo);
            if ("刷卡".equals(payLog.getPayMethod())) {
                params.addQueryStringParameter("refNo", "");
                params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
            } else {
                if ("SHOnShoplinePaying".equals(payLog.getSwipeType())) {
                    payLog.setPayMethod("到店扫码付支付宝");
                    params.addQueryStringParameter("refNo", "");
                    params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
                } else if ("SHOnShopWeiXinPaying".equals(payLog.getSwipeType())) {
                    payLog.setPayMethod("到店扫码付微信");
                    params.addQueryStringParameter("refNo", "");
                    params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
                } else if ("OnShoplinePaying".equals(payLog.getSwipeType())) {
                    payLog.setPayMethod("到店支付宝");
                    params.addQueryStringParameter("refNo", payLog.getTradeRef());
                    params.addQueryStringParameter("tranRefNum", "");
                } else if ("OnShopWeiXinPaying".equals(payLog.getSwipeType())) {
                    payLog.setPayMethod("到店微信");
                    params.addQueryStringParameter("refNo", payLog.getTradeRef());
                    params.addQueryStringParameter("tranRefNum", "");
                } else if ("OnShopYiPay".equals(payLog.getSwipeType())) {
                    payLog.setPayMethod("到店翼支付");
                    params.addQueryStringParameter("refNo", payLog.getTradeRef());
                    params.addQueryStringParameter("tranRefNum", "");
                } else {
                    params.addQueryStringParameter("refNo", payLog.getTradeRef());
                    params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());
                }
            }

            params.addQueryStringParameter("merchantNo", payLog.getMerchantNo());
            params.addQueryStringParameter("terminalNo", payLog.getTerminalNo());
            params.addQueryStringParameter("deviceName", payLog.getPosSn());
            params.addQueryStringParameter("sumPaid", String.valueOf(payLog.getSumMoney()));
            // The same tradeQGD value fills both the large and the small picture fields.
            params.addQueryStringParameter("tranPicUrlBig", payLog.getTradeQGD());
            params.addQueryStringParameter("tranPicUrlSmall", payLog.getTradeQGD());
            // Read after the branches above, so it carries any label they set.
            params.addQueryStringParameter("payMothed", payLog.getPayMethod());
            params.addQueryStringParameter("swipeType", payLog.getSwipeType());
            // Sent as is, without the payLog.getPayer() fallback the other builders use.
            params.addQueryStringParameter("payer", payer);

        } else {
            showToast("订单号错误");
        }
    }

    /**
     * Sends orderNo as ShopPayOffID and the trade reference as TranNum; an empty orderNo only
     * shows a toast.
     */
    public void doBatchPayConfirm(PayLog payLog) {
        if (!TextUtils.isEmpty(orderNo)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("shopId", Constant.ShopID);
            // 批次
            params.addQueryStringParameter("ShopPayOffID", orderNo);
            // 参考号
            params.addQueryStringParameter("TranNum", payLog.getTradeRef());
            params.addQueryStringParameter("merchantNo", payLog.getMerchantNo());
            params.addQueryStringParameter("terminalNo", payLog.getTerminalNo());
            params.addQueryStringParameter("deviceName", payLog.getPosSn());
            params.addQueryStringParameter("TranMoney", String.valueOf(payLog.getSumMoney()));
            params.addQueryStringParameter("TranPicUrlBig", payLog.getTradeQGD());
            params.addQueryStringParameter("TranPicUrlSmall", payLog.getTradeQGD());

            params.addQueryStringParameter("payMothed", payLog.getPayMethod());
            params.addQueryStringParameter("swipeType", payLog.getSwipeType());

        } else {
            showToast("订单号错误");
        }
    }

    /**
     * Guarded on orderId rather than orderNo; the trade reference fills both tranRefNum and refNo
     * whatever the swipe type.
     */
    public void doUpdateOrderPayStatusBatch(PayLog payLog) {
        if (!TextUtils.isEmpty(orderId)) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("shopId", Constant.ShopID);
            params.addQueryStringParameter("payMethod", payLog.getPayMethod());// 收款方式
            params.addQueryStringParameter("mergedPaymentId", orderId);// 业务订单号
            params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());// 交易流水号
            params.addQueryStringParameter("refNo", payLog.getTradeRef());
            params.addQueryStringParameter("tranPicUrlBig", payLog.getTradeQGD());
            params.addQueryStringParameter("TranPicUrlSmall", payLog.getTradeQGD());
            // The amount goes through StringUtil.formatPriceWithoutMark here, while the other
            // builders use String.valueOf.
            params.addQueryStringParameter("sumPaid", StringUtil.formatPriceWithoutMark(payLog.getSumMoney()));// 金额
            params.addQueryStringParameter("buyer", payLog.getTradeBuyer());// 买家
            params.addQueryStringParameter("deviceName", payLog.getPosSn());
            params.addQueryStringParameter("terminalNo", payLog.getTerminalNo());
            params.addQueryStringParameter("merchantNo", payLog.getMerchantNo());
            params.addQueryStringParameter("swipeType", payLog.getSwipeType());
            params.addQueryStringParameter("payer", TextUtils.isEmpty(payer) ? payLog.getPayer() : payer);

        } else {
            showToast("orderId为空");
        }

    }

    /**
     * Unlike doUpdateOrderPayStatusBatch, this does not check orderId before adding it as
     * mergedPaymentId.
     */
    public void doHBOrderInstall(PayLog payLog) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", Constant.ShopID);
        params.addQueryStringParameter("mergedPaymentId", orderId);
        params.addQueryStringParameter("payMethod", payLog.getPayMethod());// 收款方式
        params.addQueryStringParameter("tranRefNum", payLog.getTradeRef());// 交易流水号
        params.addQueryStringParameter("payer", TextUtils.isEmpty(payer) ? payLog.getPayer() : payer);
        params.addQueryStringParameter("swipeType", payLog.getSwipeType());

    }

    // 记录收款及设备的信息
    public void saveTuhuPayLog(PayLog payLog) {
        // Adds device model, OS release and network type to the payment fields. The network lookup
        // uses PosPayInit's stored context, which is null unless Builder.setContext was called.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", Constant.ShopID);
        params.addQueryStringParameter("orderId", orderId);
        params.addQueryStringParameter("orderNo", orderNo);// 业务订单号
        params.addQueryStringParameter("payMethod", payLog.getPayMethod());// 收款方式
        params.addQueryStringParameter("swipeType", payLog.getSwipeType());// 收款方式第二种定义

        params.addQueryStringParameter("sumMoney", String.valueOf(payLog.getSumMoney()));// 金额
        params.addQueryStringParameter("tradeTime", payLog.getTradeTime());
        params.addQueryStringParameter("tradeResult", payLog.getTradeResult());
        params.addQueryStringParameter("tradeFailInfo", payLog.getTradeFailInfo());
        // 参考号
        params.addQueryStringParameter("tradeRef", payLog.getTradeRef());

        // 买家
        params.addQueryStringParameter("tradeBuyer", payLog.getTradeBuyer());

        params.addQueryStringParameter("tradeQGD", payLog.getTradeQGD());
        params.addQueryStringParameter("merchantNo", payLog.getMerchantNo());
        // 终端号
        params.addQueryStringParameter("terminalNo", payLog.getTerminalNo());
        // 设备的sn
        params.addQueryStringParameter("posSn", payLog.getPosSn());
        // 收款人
        params.addQueryStringParameter("payer", TextUtils.isEmpty(payer) ? payLog.getPayer() : payer);
        // 银行卡用户卡号
        params.addQueryStringParameter("bankCardNo", payLog.getBankCardNo());
        // App版本号
        params.addQueryStringParameter("appVersion", Constant.appversion);
        // 设备名
        params.addQueryStringParameter("phoneName", android.os.Build.MODEL);
        // 网络类型
        params.addQueryStringParameter("netType", NetworkUtil.getNetInfo(PosPayInit.getInstance().getApplicationContext()));
        // 版本号
        params.addQueryStringParameter("phoneVersion", android.os.Build.VERSION.RELEASE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is turned into a click on tv_check, so it runs the same quit logic as the confirm
        // button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (tv_check != null) {
                tv_check.performClick();
            }
        }
        // Returning true for every key consumes all key events, so back never reaches the default
        // handling that would finish the activity.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a hint to the runtime; Java does not guarantee a collection.
        System.gc();
    }
}
