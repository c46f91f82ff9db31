/*
 * Groups the callback interfaces used around a card trade: device opening, a communication
 * request, progress text, trade completion and the signature upload result. SYSignActivity
 * implements the upload listener, and both of its callbacks lead to the result screen.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import com.landicorp.android.basetran.shangying.LandiTransData;

/**
 * 交易相关的回调接口
 *
 */
public class SYTradeInterfaces {

    public interface OpenDeviceListener{
        void openSucc();
        void openFail();
    }
    public interface CommunicationHandler {
        void requestCommunication();
    }

    /**
     * 交易进度
     */
    public static interface OnTradeProgressListener {
        void onTradeProgress(String msg);
    }

    public static interface OnTradeCompleteListener {
        void onTradeComplete();
    }

    public interface OnSignUploadListener {

        void onSignUploadSuccess();

        void onSignUploadFailed(String code, String message, LandiTransData data);
    }
}
