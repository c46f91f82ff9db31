package com.norvedex.trade;

import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;

/**
 * The callbacks between a trade and the app that runs it: start, progress and result, and the
 * app's part of a trade (signature pad, receipt page, paper, communication).
 */
public interface TradeInterfaces {

    interface OnTradeStartListener {
        void onTradeStart();
    }

    interface OnTradeProgressListener {
        void onTradeProgress(String message);
    }

    interface OnTradeFinishListener {
        void onTradeResult(TradeResult result);

        void onTradeFailed(TradeResult result);
    }

    /** All trade events in one, as Trade hands them to its caller. */
    interface TradeListener extends OnTradeStartListener, OnTradeProgressListener, OnTradeFinishListener {
    }

    /** The app answers a signature request through this. */
    interface OnSignatureListener {
        void onSignatureComplete(byte[] signatureData);
    }

    interface SignatureHandler {
        void requestSignature(OnSignatureListener listener, TradeInfoForSign tradeInfoForSign);
    }

    /** The app answers a receipt request (phone number to send it to, or null) through this. */
    interface OnReceiptListener {
        void onReceiptComplete(String number);
    }

    interface ReceiptHandler {
        void requestReceipt(OnReceiptListener listener);
    }

    /** The app tells through this that paper is in after a request for paper. */
    interface OnPutPaperListener {
        void onPutPaperComplete();
    }

    interface PrintHandler {
        void requestPrint();

        void requestPaper(OnPutPaperListener listener);
    }

    interface OnEnterTransferListener {
        void onEnterTransfer();
    }

    interface CommunicationHandler {
        void requestCommunication();
    }

    interface OnGetPanListener {
        void onGetPan(String pan);
    }

    interface onCloseTradeProcessActivityListener {
        void onCloseTradeProcessActivity(TradeResult transResult);
    }
}
