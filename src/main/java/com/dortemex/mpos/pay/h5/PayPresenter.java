/*
 * Presenter for the H5 payment activity. It logs data before passing it to the view, maps serial
 * numbers to default SNs and device types using MposConfig patterns, and drives the Bluetooth
 * card-reader search. The inform methods wrap a terminal's trade result into a TL, YI or SY
 * message. Each one marks the activity's dialog as shown, creates the matching MessageGrasp
 * handler if absent, and starts that terminal's retry helper. The activity is held in a static
 * weak reference that every constructor overwrites. As a result, static hideDialog and alertDialog
 * act on the activity of the most recently built presenter, and clear() on any presenter cuts that
 * link for all of them.
 */
package com.dortemex.mpos.pay.h5;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvedex.core.model.TradeResult;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.SYCallBack;
import com.dortemex.mpos.charge.correspond.TongLianCallBack;
import com.dortemex.mpos.charge.correspond.YiCallBack;
import com.dortemex.mpos.charge.correspond.message.SYMessage;
import com.dortemex.mpos.charge.correspond.message.TLMessage;
import com.dortemex.mpos.charge.correspond.message.YIMessage;
import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYResultData;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.exceptions.CustomException;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.unionpay.UnionPay;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;
import com.dortemex.mpos.utils.WLStrUtil;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * H5 支付页面的 Presenter
 */
public class PayPresenter implements PayContract.Presenter {
    /**
     * Static, so it is shared by all presenters. The last constructor call decides which activity
     * the inform and dialog methods reach.
     */
    private static WeakReference<H5ResponseActivity> instance = null;
    private PayContract.View view;

    public PayPresenter(PayContract.View view) {
        this.view = view;
        // The cast throws ClassCastException unless the view is an H5ResponseActivity.
        instance = new WeakReference<H5ResponseActivity>((H5ResponseActivity) this.view);
    }

    public void sendData(String method, JSONObject data) {
        try{
            // Logs the payload and method together with a stack frame's file name and line number,
            // followed by the suffix 行. If this posting throws, view.sendData is skipped, because
            // both calls share one try block.
            AccountSender.postNativeInvokeJs(data.toString(), method, Thread.currentThread().getStackTrace()[2].getFileName().concat(":") + Thread.currentThread().getStackTrace()[2].getLineNumber() + "行");
            view.sendData(method, data);
        }catch(Exception e){
            // Any failure, including a null data, is only logged here and never rethrown.
            WLLog.e("mpos", e.getMessage());
        }
    }

    @Override
    public synchronized void chooseSwipetor() {
        // Synchronized, like checkBlueDevices; its only job is to show the Bluetooth device
        // dialog.
        view.showBlueToothDialog();
    }

    /**
     * 根据产品型号获取SN号
     *
     * @param pname 产品型号
     * @return 默认SN号，型号不匹配时为空串
     */
    public String getSN(String pname) {
        Pattern pattern_tonglian = MposConfig.pattern_tonglian;
        Pattern pattern_shangying = MposConfig.pattern_shangying;
        Pattern pattern_yipos = MposConfig.pattern_yipos;
        // Patterns are tried in the order tonglian, shangying, yipos, and the first match wins. A
        // null pname throws from matcher.
        if (pattern_tonglian.matcher(pname).matches()) {
            //通联默认SN
            return "50768798";
        } else if (pattern_shangying.matcher(pname).matches()) {
            //商盈默认SN
            return "99024793";
        } else if (pattern_yipos.matcher(pname).matches()) {
            //易POS默认SN
            return "02536571";
        }
        // An unmatched model gives an empty string, not null.
        return "";
    }

    public final void informTL(double amount, String orderId, String orderNo, String payer, long totalTime, TradeResult tradeResult, boolean isVoidSuccess, String stateCode) throws Exception {
        TLMessage message = new TLMessage();
        message.setAmount(amount);
        message.setStateCode(stateCode);
        message.setOrderId(orderId);
        message.setOrderNo(orderNo);
        message.setTotalTime(totalTime);
        message.setPayer(payer);
        // TL messages always carry type 2 and pay way "TL_POS".
        message.setType(2);
        message.setVoidSuccess(isVoidSuccess);
        message.setTradeResult(tradeResult);
        message.setPayWay("TL_POS");
        // Only the reference is checked. After clear() this branch is skipped and a
        // CustomException is thrown instead.
        if (instance != null) {
            instance.get().setShouldShow(true);
            if (instance.get().TongLianMsgHandle == null)
                instance.get().TongLianMsgHandle = new MessageGrasp(new TongLianCallBack(instance.get()));
            // The amount is passed as text through string concatenation, e.g. 12.5 becomes "12.5"
            // and 100 becomes "100.0".
            instance.get().retryUtilsTl.start(instance.get(), orderNo, amount + "", message, H5ResponseActivity.retryActionTl, null);
        } else
            throw new CustomException("H5ReponseActivity instance is null!", 0);
    }

    public final void informYI(String orderNo, Bundle data) throws Exception {
        // A null bundle returns silently; no retry starts and no exception is thrown.
        if (data == null) return;
        YIMessage message = new YIMessage();
        // The key "cost" fills amount. The separate Amount field, filled from the key "Amount"
        // below, is the one handed to the retry helper.
        message.amount = data.getString("cost");
        message.orderNo = orderNo;
        // orderState prefers a non-blank orderState value, then falls back to respInfo, and ends
        // as "" if both are blank.
        if (data.containsKey("orderState") && WLStrUtil.isNotBlank(data.getString("orderState"))) {
            message.orderState = data.getString("orderState");
        } else {
            if (data.containsKey("respInfo") && WLStrUtil.isNotBlank(data.getString("respInfo"))) {
                message.orderState = data.getString("respInfo");
            } else {
                message.orderState = "";
            }
        }
        // refId is preferred and refno is the fallback. If both are blank, refNo keeps its
        // default.
        if (data.containsKey("refId") && WLStrUtil.isNotBlank(data.getString("refId"))) {
            message.refNo = data.getString("refId");
        } else {
            if (data.containsKey("refno") && WLStrUtil.isNotBlank(data.getString("refno"))) {
                message.refNo = data.getString("refno");
            }
        }
        if (data.containsKey("payStatus") && WLStrUtil.isNotBlank(data.getString("payStatus"))) {
            message.payStatus = data.getString("payStatus");
        }
        if (data.containsKey("pAccount") && WLStrUtil.isNotBlank(data.getString("pAccount"))) {
            message.card_id = data.getString("pAccount");
        }
        if (data.containsKey("merchantId") && WLStrUtil.isNotBlank(data.getString("merchantId"))) {
            message.merchantId = data.getString("merchantId");
        }
        if (data.containsKey("termId") && WLStrUtil.isNotBlank(data.getString("termId"))) {
            message.termId = data.getString("termId");
        }
        if (data.containsKey("dealDate") && WLStrUtil.isNotBlank(data.getString("dealDate"))) {
            message.trans_date = data.getString("dealDate");
            if (message.trans_date != null) {
                // Keeps the first ten characters without dashes, so yyyy-MM-dd… becomes yyyyMMdd.
                // A value shorter than ten characters throws StringIndexOutOfBoundsException to
                // the caller.
                message.trans_date = message.trans_date.substring(0, 10).replace("-", "");
            }
        }
        if (data.containsKey("Amount") && WLStrUtil.isNotBlank(data.getString("Amount"))) {
            message.Amount = data.getString("Amount");
        }
        if (instance != null) {
            instance.get().setShouldShow(true);
            if (instance.get().YiMsgHandle == null)
                instance.get().YiMsgHandle = new MessageGrasp(new YiCallBack(instance.get()));
            // message.Amount is null when the bundle had no non-blank "Amount".
            instance.get().retryUtilsYi.start(instance.get(), orderNo, message.Amount, message, H5ResponseActivity.retryActionYi, null);
        } else
            throw new CustomException("H5ReponseActivity instance is null!", 0);
    }

    /**
     * Same as the single-argument overload, but forwards action to the retry helper instead of
     * null.
     */
    public final void informSY(SYResultData result, BAction action) throws Exception {
        if (result == null) return;
        SYMessage message = new SYMessage();
        message.setSyResultData(result);
        if (instance != null) {
            instance.get().setShouldShow(true);
            if (instance.get().SYMsgHandle == null)
                instance.get().SYMsgHandle = new MessageGrasp(new SYCallBack(instance.get()));
            instance.get().retryUtilsSy.start(instance.get(), result.getOrderNo(), result.getAmount(), message, H5ResponseActivity.retryActionSY, action);
        } else
            throw new CustomException("H5ReponseActivity instance is null!", 0);
    }

    /**
     * A null result returns silently. The order number and amount for the retry come from the
     * result itself.
     */
    public final void informSY(SYResultData data) throws Exception {
        if (data == null) return;
        SYMessage message = new SYMessage();
        message.setSyResultData(data);
        if (instance != null) {
            instance.get().setShouldShow(true);
            if (instance.get().SYMsgHandle == null)
                instance.get().SYMsgHandle = new MessageGrasp(new SYCallBack(instance.get()));
            instance.get().retryUtilsSy.start(instance.get(), data.getOrderNo(), data.getAmount(), message, H5ResponseActivity.retryActionSY, null);
        } else
            throw new CustomException("H5ReponseActivity instance is null!", 0);
    }

    /**
     * Message.obtain stores message as obj with what 0. sendToTarget then queues it on the
     * handler's looper. A null handler or message is silently ignored.
     */
    final void sendTLMsg(MessageGrasp msgHandle, TLMessage message) {
        if (msgHandle == null || message == null) return;
        Message msg = Message.obtain(msgHandle, 0, message);
        msg.sendToTarget();
    }

    final void sendYIMsg(MessageGrasp msgHandle, YIMessage message) {
        if (msgHandle == null || message == null) return;
        Message msg = Message.obtain(msgHandle, 0, message);
        msg.sendToTarget();
    }

    final void sendSYMsg(MessageGrasp msgHandle, SYMessage message, BAction action) {
        if (message == null || msgHandle == null) return;
        // The action is attached only when given, so an action already on the message stays when
        // null is passed.
        if (action != null) message.setAction(action);
        Message msg = Message.obtain(msgHandle, 0, message);
        msg.sendToTarget();
    }

    public void getUnionSupportPay(UnionPay.PayInfoCallback gcallback) {
        // After clear() the view is null and this returns without calling the callback.
        if (view == null) return;
        WeakReference<Activity> act = new WeakReference<Activity>((Activity) view);
        UnionPay.getSupportPayInfo(act.get(), gcallback);
    }

    /**
     * Reads the saved default device serial and stores it on the activity. With a serial and the
     * "yi_success" flag set (it defaults to true), it records the saved POS type and starts a
     * device search with handler. Otherwise it opens the reader chooser on the UI thread.
     */
    synchronized void getDevices(Handler handler) {
        if (view instanceof H5ResponseActivity) {
            H5ResponseActivity h = ((H5ResponseActivity) view);
            String sn = PreferenceUtil.getInstance().getString("default_device", "");
            h.default_device = sn;
            if (WLStrUtil.isNotBlank(sn)) {
                if (WLSharedPreferencesMgr.getBoolean("yi_success", true)) {
                    String product = WLSharedPreferencesMgr.getString("default_pos_type", "");
                    ((H5ResponseActivity) view).default_pos_type = product;
                    ((H5ResponseActivity) view).getPayUtil().doSearchDevices(sn, handler);
                } else {
                    ((H5ResponseActivity) view).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sets the flag back to true before showing the chooser, so the next
                            // call searches automatically again.
                            WLSharedPreferencesMgr.setBoolean("yi_success", true);
                            chooseSwipetor();
                        }
                    });
                }
            } else {
                ((H5ResponseActivity) view).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chooseSwipetor();
                    }
                });

            }
        }
    }

    /**
     * 检查蓝牙是否打开，已打开则查找设备，否则打开蓝牙
     */
    public synchronized void checkBlueDevices(Handler handler) {
        try {
            // With Bluetooth on, the saved device is searched for. Otherwise Bluetooth is opened,
            // unless the activity reports a fast double click, which avoids repeated open
            // requests.
            if (PayInit.getBluetToothClient().isBluetoothOpened()) {
                //查找默认设备
                getDevices(handler);
            } else {
                if (!((H5ResponseActivity) view).isFastDoubleClick()) {
                    PayInit.getBluetToothClient().openBluetooth();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param sn Pos机的sn号
     * @return 设备类型，不匹配时为空串
     */
    public final String getDeviceType(String sn) {
        Pattern pattern_tonglian = MposConfig.pattern_tonglian;
        Pattern pattern_shangying = MposConfig.pattern_shangying;
        Pattern pattern_yipos = MposConfig.pattern_yipos;
        // Same pattern order as getSN. The yipos pattern maps to the type "epos", not "yipos".
        if (pattern_tonglian.matcher(sn).matches()) {
            return "tonglian";
        } else if (pattern_shangying.matcher(sn).matches()) {
            return "shangying";
        } else if (pattern_yipos.matcher(sn).matches()) {
            return "epos";
        }
        return "";
    }

    public final void clear() {
        // Clears the static reference shared by all presenters, not only this presenter's own
        // view.
        if (instance != null) instance = null;
        if (view != null) view = null;
    }

    public final static void hideDialog() {
        if (instance != null) {
            // Clears the shouldShow flag before hiding, the reverse of what the inform methods
            // set. Does nothing when no activity reference is held.
            instance.get().setShouldShow(false);
            instance.get().hideDialog();
        }
    }

    public final static void alertDialog(String msg) {
        if (instance != null) {
            // Shows msg on the current activity only while the static reference is set; otherwise
            // the call is silently dropped.
            instance.get().showDialog(msg);
        }
    }

}
