/*
 * Groups the callback interfaces used by the trade flow. SYSignActivity implements
 * OnSignUploadListener and receives the signature upload outcome through its two methods.
 */
package com.dortemex.mpos.charge.pos.mpos.shangying;

import com.landicorp.android.basetran.shangying.LandiTransData;

public class SYTradeInterfaces {

    public interface CommunicationHandler {

        void requestCommunication();
    }

    public interface OnTradeProgressListener {
        void onTradeProgress(String msg);
    }

    public interface OnTradeCompleteListener {

        void onTradeComplete();
    }

    public interface OpenDeviceListener {
        void openSucc();
        void openFail();
    }
    public interface OnSignUploadListener {

        void onSignUploadSuccess();

        /**
         * Besides the code and message, the failure callback also receives the transaction data.
         */
        void onSignUploadFailed(String hexString, String message, LandiTransData data);
    }
}
