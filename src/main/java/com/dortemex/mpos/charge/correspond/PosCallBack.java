/*
 * Base Handler.Callback for payment-terminal results. handleMessage asks the overridable undoMsg
 * to turn a Message into JSON. undoMsg also sets the shared canSend flag, which decides whether
 * that JSON is logged and passed to the activity's pay presenter under the name posResult.
 */
package com.dortemex.mpos.charge.correspond;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;

public class PosCallBack implements Handler.Callback {

    protected H5ResponseActivity instance;
    protected boolean canSend;

    public PosCallBack(H5ResponseActivity activity){
        instance = activity;
    }
    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject = undoMsg(msg);
        if(canSend){
            // The last argument is the file name and line taken from a frame of the current
            // thread's stack trace.
            AccountSender.postNativeInvokeJs(jsonObject.toJSONString(), "posResult", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            instance.getPayPresenter().sendData("posResult", jsonObject);
        }
        // Returning true marks the message as handled whether or not anything was sent.
        return true;
    }

    /**
     * The default returns an empty object and never sets canSend, which starts false, so a plain
     * PosCallBack never sends.
     */
    protected JSONObject undoMsg(Message msg){
        return new JSONObject();
    }
}
