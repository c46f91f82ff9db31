/*
 * Converts SY terminal result messages into JSON for the base callback. undoMsg casts the message
 * object to SYMessage, and processResult copies its result data into a new PosParamsSY with a
 * nested PosResultSY. The data, params and action stay in fields that the getters expose. The
 * params come back as JSON, with canSend true, only when the bound activity is the current one and
 * its non-blank current order number matches the result's order number or the stored order info.
 * Every other case logs the params with a different status string and yields an empty object.
 */
package com.dortemex.mpos.charge.correspond;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.correspond.message.SYMessage;
import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYResultData;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.model.PosParamsSY;
import com.dortemex.mpos.model.PosResultSY;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.utils.WLStrUtil;

public class SYCallBack extends PosCallBack {

    /**
     * Holds the most recent non-null action, so it can outlive the message that carried it.
     */
    BAction syAction;
    SYResultData data;
    PosParamsSY params;

    public SYResultData getData() {
        return data;
    }

    public BAction getSyAction() {
        return syAction;
    }

    public PosParamsSY getParams() {
        return params;
    }

    public SYCallBack(H5ResponseActivity h5) {
        super(h5);
    }

    @Override
    protected JSONObject undoMsg(Message msg) {
        SYMessage syMessage = (SYMessage) msg.obj;
        return processResult(syMessage);
    }

    /**
     * data and params are overwritten on every message, even when the result is later rejected, so
     * the getters reflect the latest message, not the latest accepted one.
     */
    private JSONObject processResult(SYMessage syMessage){
        data = syMessage.getSyResultData();
        // construct attaches an empty PosResultSY, which is why the getResult() calls below cannot
        // return null.
        params = construct();

        params.setPosType("shangying");
        params.setTotalTime(syMessage.getSyResultData().getTotalTime()+"");
        params.setAction(syMessage.getSyResultData().getPayType());
        params.setSourcePlatform("android");
        params.setOrderNo(syMessage.getSyResultData().getOrderNo());
        params.setTuhu_amount(syMessage.getSyResultData().getAmount());
        params.setOrderNo(syMessage.getSyResultData().getOrderNo());

        // The nested result's code, msg, msgCode and data come from the result data's code, arg1,
        // arg0 and data respectively.
        params.getResult().setCode(syMessage.getSyResultData().getCode());
        params.getResult().setMsg(syMessage.getSyResultData().getArg1());
        params.getResult().setMsgCode(syMessage.getSyResultData().getArg0());
        params.getResult().setData(syMessage.getSyResultData().getData());

        // A message without an action leaves the previously stored action in place.
        if (syMessage.getAction() != null) {
            syAction = syMessage.getAction();
        }

        if (instance != null) {
            // A null activity, an activity that is not the current one, or a blank current order
            // number each fall to their own else branch, and all three log the same way.
            if (instance == PayInit.getCurrentAct()
                    && WLStrUtil.isNotBlank(instance.getCurrentOrderNo())) {
                // Either source can match. For example, a current order "A1" and a result order
                // "B2" still pass if Constant.getOrderinfo() holds "A1" under orderNo.
                if ((instance.getCurrentOrderNo()).equals(syMessage.getSyResultData().getOrderNo())
                        || (instance.getCurrentOrderNo()).equals(Constant.getOrderinfo().get("orderNo"))) {
                    AccountSender.postResult(JSON.toJSONString(params),"sy_pos","正常", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                    canSend = true;
                    return (JSONObject) JSON.toJSON(params);
                }else {
                    AccountSender.postResult(JSON.toJSONString(params),"sy_pos","非正常", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
                }
            }else {
                AccountSender.postResult(JSON.toJSONString(params),"sy_pos","非正常", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            }
        }else {
            AccountSender.postResult(JSON.toJSONString(params),"sy_pos","非正常", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
        }
        // Reached only on a mismatch, so a canSend left true by an earlier accepted message does
        // not carry over.
        canSend = false;
        return new JSONObject();
    }

    private PosParamsSY construct(){

        PosParamsSY posParamsSY = new PosParamsSY();
        PosResultSY posResultSY = new PosResultSY();

        posParamsSY.setResult(posResultSY);

        return posParamsSY;
    }
}
