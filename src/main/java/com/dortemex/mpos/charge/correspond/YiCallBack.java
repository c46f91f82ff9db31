/*
 * Turns a YIMessage carried in a Message into JSON for the base callback. The message's public
 * fields are copied into a PosParamsYI and its nested PosResultYI. The params go back as JSON with
 * canSend true only when the activity is the current one and its current order number equals the
 * message's. Otherwise they are logged with a different status string and an empty object is
 * returned.
 */
package com.dortemex.mpos.charge.correspond;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.correspond.message.YIMessage;
import com.dortemex.mpos.model.PosParamsYI;
import com.dortemex.mpos.model.PosResultYI;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;

public class YiCallBack extends PosCallBack {

    public YiCallBack(H5ResponseActivity activity) {
        super(activity);
    }

    @Override
    protected JSONObject undoMsg(Message msg) {
        YIMessage yii = (YIMessage) msg.obj;
        return undoResult(yii);
    }


    private JSONObject undoResult(YIMessage yii) {

        PosParamsYI posParamsYI = construct();
        posParamsYI.setAction("PAY");
        posParamsYI.setPosType("epos");
        // The outer amount comes from the lower-case amount field, and the nested result's amount
        // comes from the separate capitalized Amount field, so the two can differ.
        posParamsYI.setTuhu_amount(yii.amount);
        posParamsYI.setOrderNo(yii.orderNo);
        posParamsYI.setSourcePlatform("android");
        // Always the string "1" here, regardless of payStatus or orderState.
        posParamsYI.setResultType("1");

        posParamsYI.getResult().setOrderState(yii.orderState);
        posParamsYI.getResult().setRefNo(yii.refNo);
        posParamsYI.getResult().setPayStatus(yii.payStatus);
        posParamsYI.getResult().setCard_id(yii.card_id);
        posParamsYI.getResult().setMerchantId(yii.merchantId);
        posParamsYI.getResult().setTermId(yii.termId);
        posParamsYI.getResult().setTrans_date(yii.trans_date);
        posParamsYI.getResult().setAmount(yii.Amount);

        if (instance == PayInit.getCurrentAct()) {
            // yii.orderNo is the receiver of equals, so a message without an order number throws
            // here rather than being rejected.
            if ((yii.orderNo).equals(instance.getCurrentOrderNo())) {
                canSend = true;
                // Gson serializes by fields and the string is then parsed by fastjson, so keys
                // follow Gson's field-based naming, not the getter-based conversion the other
                // callbacks use.
                AccountSender.postResult(new Gson().toJson(posParamsYI),"yi_pos","正常", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                return JSON.parseObject(new Gson().toJson(posParamsYI));
            }
        }
        // Also reached when the activity is current but the order numbers differ, which resets any
        // earlier true value.
        canSend = false;
        AccountSender.postResult(new Gson().toJson(posParamsYI),"yi_pos","非正常", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
        return new JSONObject();
    }

    /**
     * Attaches an empty PosResultYI so that the getResult() setters in undoResult have an object
     * to fill.
     */
    private PosParamsYI construct() {
        PosParamsYI posParamsYI = new PosParamsYI();
        PosResultYI posResultYI = new PosResultYI();

        posParamsYI.setResult(posResultYI);

        return posParamsYI;
    }
}
