/*
 * Declares the callbacks through which each AIPReaderInterface method reports its result, along
 * with the enums those callbacks carry. A caller passes one listener per operation. Every listener
 * except OpenDeviceListener and CloseDeviceListener extends OnErrorListener, so an implementer
 * must supply both a success method and onError(code, msg). Some enums come in request/answer
 * pairs: waitingCard takes a WaitCardType naming the card entries to accept, and
 * WaitingCardListener hands back a CardType for the card that was read.
 */
package com.landicorp.mpos.allinpay.reader;

import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceCapability;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;
import com.landicorp.mpos.allinpay.reader.model.MPosTUSNInfo;

public interface AIPReaderListeners {

    /**
     * 出错的错误码，请查看ErrorCode
     */
    interface OnErrorListener {

        /**
         * Inherited by every listener below except the open and close ones, so a single override
         * handles failure for any operation that uses such a listener.
         */
        void onError(int code, String msg);


    }

    /**
     * Not an OnErrorListener, so openDevice reports failure only through openFail.
     */
    interface OpenDeviceListener {
        void openSucc();

        /**
         * Takes no code or message, unlike onError, so the caller learns only that opening failed,
         * not why.
         */
        void openFail();
    }


    /**
     * Declares only a success callback; closeDevice has no failure method to report through.
     */
    interface CloseDeviceListener {

        void closeSucc();
    }


    interface StartEmvTradeListener extends OnErrorListener {

        /**
         * Returns the same MPosAIPSelectApplicationResult type that FinalSelectListener returns,
         * so code handling startEMVTrade and finalSelectCmd results can share one handler.
         */
        void onStartEmvTradeSucc(MPosAIPSelectApplicationResult result);
    }


    interface SetTLVListener extends OnErrorListener {

        void onSetTLVSucc();
    }

    /**
     * POS设备的电池电量状态
     */
    enum DeviceElectricity {
        /**
         * 电池损坏
         */
        BAD_BATTERY,
        /**
         * 需要充电
         */
        NEED_CHARGE,
        /**
         * 电池电量很低，建议充电
         */
        LOW_BATTERY,
        /**
         * 电池正常
         */
        NORMAL_BATTERY,
        /**
         * 电池电量高
         */
        HIGH_BATTERY,
        /**
         * 电池电量满
         */
        FULL_BATTERY;

    }

    /**
     * DeviceElectricity constants run from BAD_BATTERY to FULL_BATTERY in rising charge order, so
     * ordinal() comparisons follow that order; reordering the constants would change them.
     */
    interface GetDeviceElectricityListener extends OnErrorListener {

        void onGetDeviceElectricitySucc(DeviceElectricity battery);
    }


    interface WaitingCardListener extends OnErrorListener {

        /**
         * Receives one of the three single CardType values. The combined WaitCardType requests,
         * such as MAGNETIC_IC_CARD, have no counterpart here, because the answer names one card
         * kind.
         */
        void onWaitingCardSucc(CardType mCardType);
    }


    /**
     * 此处获取到的是读卡的POS设备的打印机信息
     *
     */
    enum PrintState {
        /**
         * 正常
         */
        PRINT_NORMAL,
        /**
         * 纸张缺失
         */
        OUT_OF_PAPER,
        /**
         * 打印机忙
         */
        PRINT_BUSY,
        /**
         * 打印机无响应
         */
        NOT_RESPONSE,
        /**
         * 打印错误
         */
        PRINT_ERROR,
        /**
         * 电池电量太低
         */
        LOW_BATTERY,
        /**
         * 无电池
         */
        NO_BATTERY
    }

    interface GetPrintStateListener extends OnErrorListener {

        void onGetPrintState(PrintState mPrintState);
    }


    interface EMVStopListener extends OnErrorListener {

        void onEMVStopSucc();
    }


    interface DisplayLinesListener extends OnErrorListener {

        void onDisplayLinesSucc();
    }


    /**
     * 读到的卡类型：刷卡、插卡或挥卡
     */
    enum CardType {

        MAGNETIC_CARD, IC_CARD, RF_CARD;
    }


    /**
     * Request mask for waitingCard, with each accepted combination spelled out as its own
     * constant. For example, MAGNETIC_IC_CARD_RFCARD admits all three kinds that CardType can
     * report.
     */
    enum WaitCardType {

        MAGNETIC_CARD,
        IC_CARD,
        MAGNETIC_IC_CARD,
        RF_CARD,
        MAGNETIC_IC_CARD_RFCARD,

    }


    /**
     * 获取PAN原文
     */
    interface GetPANListener extends OnErrorListener {

        void onGetPANSucc(String PAN);
    }


    interface GetPANCipherListener extends OnErrorListener {

        void onGetPANCipherSucc(String panCipher);
    }

    /**
     * 获取磁道密文及KSN
     */
    interface GetTrackDataCipherListener extends OnErrorListener {

        /**
         * Delivers two track ciphertexts plus the KSN that goes with track two, in that parameter
         * order.
         */
        void onGetTrackDataCipherSucc(String TrackData1, String TrackData2, String Track2KSN);
    }

    /**
     * EMV加密数据交换服务器
     */
    interface EMVProcessListener extends OnErrorListener {

        void onEMVProcessSucc(MPosAIPEMVProcessResult processResult);
    }

    /**
     * 发送服务器认证数据：第二阶段
     */
    interface DispatchServerAuthenDataListener extends OnErrorListener {

        void onDispatchServerAuthenDataSucc();
    }

    /**
     * EMV 交易继续
     */
    interface EMVContinueTradeListener extends OnErrorListener {

        void onEMVContinueTradeSucc(MPosAIPEMVContinueTradeResult continueTradeResult);
    }

    /**
     * Answer to querryKeyInfo; the constant spelling HAS_MATERKEY must be kept as is by any code
     * that names it.
     */
    enum QuerryMasterKeyResult {

        HAS_MATERKEY,

        NO_MASTERKEY;
    }

    interface QuerryKeyInfoListener extends OnErrorListener {
        /**
         * KeyInfoByte is a boxed Byte, unlike the primitive bytes in onQpbocStartSucc, so an
         * implementer should unbox it with care.
         */
        void onQuerryKeyInfoSucc(QuerryMasterKeyResult querryResult, Byte KeyInfoByte);

    }

    interface GetSignatureDataListener extends OnErrorListener {

        void onGetSignatureData(String SignData);
    }

    interface UpdateFirmwareListener extends OnErrorListener {

        /**
         * Reports progress as a current count out of total; for example, current 512 with total
         * 2048 means a quarter is done.
         */
        void onDownloadProgress(int total, int current);

        void onDownloadComplete();

    }

    interface ResetDeviceListener extends OnErrorListener {

        void onResetDeviceSucc();

    }

    interface SetDateTimeListener extends OnErrorListener {

        void onSetDateTimeSucc();

    }


    interface GetDateTimeListener extends OnErrorListener {

        void onGetDateTimeSucc(String strDateTime);

    }


    interface ConfigDolListener extends OnErrorListener {

        void onConfigDolSucc();

    }

    interface SetQPSListener extends OnErrorListener {

        void onSetQPSSucc();

    }

    /**
     * Outcome passed first to onQpbocStartSucc; the other arguments are only meaningful alongside
     * the outcome they came with.
     */
    enum QpbocStartTradeResult {
        OFFLINE_APPROVE,
        OFFLINE_REFUSE,
        TURN_ONLINE,
        OFFLINE_FLOW_FULL,
        QPBOC_TRADE_FAILED
    }

    interface QpbocStartListener extends OnErrorListener {

        /**
         * Ten positional values are flattened into one call: the outcome, then track two data,
         * account, expiry date, sequence number, TGR, TVR and TSI as single bytes, ATC and issuer
         * data. Implementers must keep this parameter order.
         */
        void onQpbocStartSucc(QpbocStartTradeResult tradeResult, String strTrackTwoData,
                              String strAccount, String strExpiredDate, String strSequenceNumber,
                              String strTGR, byte ucTVRByte, byte ucTSIByte,
                              String strAtc, String strIssuerData);
    }


    interface InputPinListener extends OnErrorListener {

        /**
         * Gives the PIN block as raw bytes rather than a string, unlike most of the text results
         * in this interface.
         */
        void onInputPinSucc(byte[] retPinBlock);
    }

    interface CalcMacListener extends OnErrorListener {

        /**
         * Gives the MAC computed by calculateMac as raw bytes.
         */
        void onCalcMacSucc(byte[] RetMac);
    }


    interface UpdateMasterKeyListener extends OnErrorListener {

        void onUpdateMasterKeySucc();

    }

    interface GetDeviceInfoListener extends OnErrorListener {

        void onGetDeviceInfoSucc(MPosAIPDeviceInfo deviceInfo);

    }

    interface BeepListener extends OnErrorListener {

        void onBeepSucc();

    }

    interface DeleteAOfflineFlowListener extends OnErrorListener {

        void onDeleteAOfflineFlowSucc();

    }

    interface ReadAOfflineFlowListener extends OnErrorListener {

        /**
         * Returns one stored flow chosen by the index passed to readAOfflineFlow.
         */
        void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult qpbocReadFlowResult);

    }

    interface GetTUSNInfoListener extends OnErrorListener {

        void onGetTUSNInfoSucc(MPosTUSNInfo tusnInfo);

    }

    interface GetDeviceCapabilityListener extends OnErrorListener {

        void onGetDeviceCapabilitySucc(MPosAIPDeviceCapability deviceCapability);

    }

    interface DeletePubKeyListener extends OnErrorListener {

        void onDeletePubKeySucc();

    }

    interface DeleteAidListener extends OnErrorListener {

        void onDeleteAidSucc();

    }

    interface AddPubKeyListener extends OnErrorListener {

        void onAddPubKeySucc();

    }

    interface AddAidListener extends OnErrorListener {

        void onAddAidSucc();

    }

    interface ClearAidsListener extends OnErrorListener {

        void onClearAidsSucc();

    }

    interface ClearPubKeysListener extends OnErrorListener {

        void onClearPubKeysSucc();

    }

    interface GetOfflineFlowNumListener extends OnErrorListener {

        /**
         * Count reported by getOfflineFlowNum; readAOfflineFlow and deleteAOfflineFlow each take
         * an int index into these stored flows.
         */
        void onGetOfflineFlowNumSucc(int mFlowNum);

    }

    interface AcquireKeyLoadRequestDataListener extends OnErrorListener {

        /**
         * Gives the bytes produced by acquireKeyLoadRequestData as raw data.
         */
        void onAcquireKeyLoadRequestDataSucc(byte[] mRequestData);

    }

    interface AcquireTerminalAuthenDataListener extends OnErrorListener {

        /**
         * Gives the bytes produced by acquireTerminalAuthenticationData; this has the same shape
         * as the key-load request callback.
         */
        void onAcquireTerminalAuthenDataSucc(byte[] mRequestData);

    }

    interface EMVCompleteListener extends OnErrorListener {

        void onEMVCompleteSucc(MPosAIPEMVCompleteResult mMPosAIPEMVCompleteResult);

    }

    interface FinalSelectListener extends OnErrorListener {

        /**
         * Shares its result type with StartEmvTradeListener.
         */
        void onFinalSelectSucc(MPosAIPSelectApplicationResult result);

    }

    interface LoadTrackKeyListener extends OnErrorListener {

        void onLoadTrackKeySucc();

    }

    interface LoadMacKeyListener extends OnErrorListener {

        void onLoadMacKeySucc();

    }

    interface LoadPinKeyListener extends OnErrorListener {

        void onLoadPinKeySucc();

    }

    interface LoadSessionKeyListener extends OnErrorListener {

        /**
         * Confirms loadSessionKey, which takes both a key parameter and separate session key
         * bytes.
         */
        void onLoadSessionKeySucc();

    }

    interface PrintListener extends OnErrorListener {

        /**
         * Confirms print, which sends its lines together with a start position and a gray level.
         */
        void onPrintSucc();

    }
}
