/*
 * Turns a TLMessage carried in a Message into JSON for the base callback. It builds a PosParamsTL
 * with fixed action, type and platform strings, then copies the amount, order number and
 * TradeResult. The params come back as JSON, with canSend true, only if the activity is the
 * current one and its current order number equals the message's. Otherwise the params are logged
 * with a different status string and an empty object is returned.
 */
package com.dortemex.mpos.charge.correspond;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.correspond.message.TLMessage;
import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.model.PosParamsTL;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;

public class TongLianCallBack extends PosCallBack {

    BAction tAction;

    public TongLianCallBack(H5ResponseActivity activity) {
        super(activity);
    }

    @Override
    protected JSONObject undoMsg(Message msg) {
        TLMessage outBoundMessage = (TLMessage) msg.obj;
        return undoResult(outBoundMessage);
    }

    private JSONObject undoResult(TLMessage t) {
        PosParamsTL posParamsTL = construct();
        posParamsTL.setAction("PAY");
        posParamsTL.setPosType("tonglian");
        // Amount is a boxed Double, so a null amount becomes the text "null" here.
        posParamsTL.setTuhu_amount(t.getAmount()+"");
        posParamsTL.setSourcePlatform("android");
        posParamsTL.setOrderNo(t.getOrderNo());
        // getTradeResult() is dereferenced, so the message must carry a trade result.
        posParamsTL.setResultType(t.getTradeResult().getResultType()+"");
        posParamsTL.setResult(t.getTradeResult());

        if (instance == PayInit.getCurrentAct()) {
            // The message's order number is the receiver of equals, so it must be non-null. A null
            // current order number simply fails the match. Unlike the SY path, there is no blank
            // check and no fallback to the stored order info.
            if ((t.getOrderNo()).equals(instance.getCurrentOrderNo())) {
                canSend = true;
                AccountSender.postResult(JSON.toJSONString(posParamsTL),"tl_pos","正常", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                return (JSONObject) JSON.toJSON(posParamsTL);
            }
        }
        canSend = false;
        AccountSender.postResult(JSON.toJSONString(posParamsTL),"tl_pos","非正常", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
        return new JSONObject();
    }

    /**
     * Unlike the other construct methods, nothing nested is attached, because the result is set
     * directly from the TradeResult.
     */
    private PosParamsTL construct() {

        PosParamsTL posParamsTL = new PosParamsTL();

        return posParamsTL;
    }
}
