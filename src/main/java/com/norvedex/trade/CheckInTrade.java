/*
 * Runs a terminal check-in against a card reader and the trade server. After the device opens, it
 * asks the reader whether a master key is present. If none is present, it downloads one through a
 * separate KMSUpdateTrade and asks again. With a master key index held, it reads device info and
 * records the local EMV versions and the last six characters of the software version, then
 * connects to the server. On a "00" reply it stores merchant and terminal details and then loads
 * the track, PIN, MAC and session keys in a chain, each started from the previous one's success
 * callback. Last, it compares EMV versions and either completes the trade or hands off to
 * EMVParameterUpdate.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.utils.ByteArrayUtils;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.MposLibUtils;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

/**
 * 主密钥更新,获取各个密钥流程交易
 *
 */
public class CheckInTrade extends BaseTrade implements
        EMVParameterUpdate.EMVParameterUpdateListener {
    /**
     * Kept so the KMSUpdateTrade built for a master key download gets the same handler that was
     * passed to the base class.
     */
    private Handler handler;
    /**
     * Chosen from the reader factory by device name; key queries, every key load and the QPS data
     * all go through this one instance.
     */
    private AIPReaderInterface aipReader;
    /**
     * Master key index reported by the reader; set only when the query answers HAS_MATERKEY. Each
     * key load passes it into createLoadKeyParameter, so it must be set before the key chain
     * starts.
     */
    private Byte masterKey;
    /**
     * Local EMV parameter version read from device info; stays 0 when the device reports none, so
     * any positive server version then triggers an update.
     */
    private int mLocalEmvParaVer = 0;
    /**
     * Local EMV public key version, filled and compared the same way as the parameter version.
     */
    private int mLocalEmvKeyVer = 0;
    /**
     * Last six characters of the device software version, set in onGetDeviceInfo and parsed as an
     * integer by setQPS.
     */
    private String deviceSoftVer6;

    private void setMasterKey(Byte masterKete) {
        this.masterKey = masterKete;
    }

    private Byte getMasterKey() {
        return this.masterKey;
    }

    /**
     * The reader factory is picked by deviceInfo.getName(), so deviceInfo must not be null here.
     */
    public CheckInTrade(String serverIP, int port, String certPath,
            String certPassword, int recvTimeout, AIPDeviceInfo deviceInfo,
            Context context, Handler handler) {
        super(serverIP, port, certPath, certPassword, recvTimeout, deviceInfo,
                context, handler);
        this.handler = handler;
        this.aipReader = AIPReaderFactoryManager.getFactory(
                deviceInfo.getName()).getAIPReaderInstance();
        TAG = "CheckInTrade";
    }

    /**
     * First step after the device opens, and repeated after a successful master key download; the
     * answer arrives asynchronously in onQuerryKeyInfo.
     */
    private void querryKeyInfo() {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("查询密钥");
        }
        aipReader.querryKeyInfo(new AIPReaderListeners.QuerryKeyInfoListener() {

            @Override
            public void onError(int errorCode, String msg) {
                proError(errorCode, msg);
            }

            @Override
            public void onQuerryKeyInfoSucc(AIPReaderListeners.QuerryMasterKeyResult result,
                    Byte masterKeyNumber) {
                onQuerryKeyInfo(result, masterKeyNumber);
            }
        });
    }

    /**
     * First link of the key chain. A null or empty key fails the trade with its own error code
     * without calling the reader; success continues through onLoadTrackKeySucc to the PIN key.
     */
    private void loadTrackKey(String keyHex) {
        if (keyHex == null || keyHex.equals("")) {
            tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000409"));
            return;
        }
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("下载TrackKey");
        }
        // The track, PIN and MAC loads pass key type byte 0x00, while the session key passes 0x01,
        // all under the stored master key index.
        aipReader.loadTrackKey(MposLibUtils.createLoadKeyParameter(
                getMasterKey(), (byte) 0x00,
                ByteUtils.hexString2ByteArray(keyHex)),
                new AIPReaderListeners.LoadTrackKeyListener() {

                    @Override
                    public void onLoadTrackKeySucc() {
                        CheckInTrade.this.onLoadTrackKeySucc();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        proError(errorCode, msg);
                    }
                });
    }

    /**
     * Second link: same empty check with a different error code; success leads through
     * onLoadPinKeySucc to the MAC key.
     */
    private void loadPinKey(String keyHex) {
        if (keyHex == null || keyHex.equals("")) {
            tradeFailedProcess(TradeErrorCode.getErrorDesc("FF00040A"));
            return;
        }
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("下载PinKey");
        }
        aipReader.loadPinKey(MposLibUtils.createLoadKeyParameter(
                getMasterKey(), (byte) 0x00,
                ByteUtils.hexString2ByteArray(keyHex)),
                new AIPReaderListeners.LoadPinKeyListener() {

                    @Override
                    public void onLoadPinKeySucc() {
                        CheckInTrade.this.onLoadPinKeySucc();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        proError(errorCode, msg);
                    }
                });
    }

    /**
     * Third link; success leads through onLoadMacKeySucc to the session key.
     */
    private void loadMacKey(String keyHex) {
        if (keyHex == null || keyHex.equals("")) {
            tradeFailedProcess(TradeErrorCode.getErrorDesc("FF00040B"));
            return;
        }
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("下载MacKey");
        }
        aipReader.loadMacKey(MposLibUtils.createLoadKeyParameter(getMasterKey(),
                (byte) 0x00, ByteUtils.hexString2ByteArray(keyHex)),
                new AIPReaderListeners.LoadMacKeyListener() {

                    @Override
                    public void onLoadMacKeySucc() {
                        CheckInTrade.this.onLoadMacKeySucc();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        proError(errorCode, msg);
                    }
                });
    }

    /**
     * Needs two hex values, the key loaded under the master key and sesKeyP; if either is missing,
     * the trade fails with a single shared error code.
     */
    private void loadSessionKey(String keyHex, String sesKeyP) {
        if (keyHex == null || keyHex.equals("") || sesKeyP == null
                || sesKeyP.equals("")) {
            tradeFailedProcess(TradeErrorCode.getErrorDesc("FF00040C"));
            return;
        }
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("下载SessionKey");
        }
        // The decoded sesKeyP is stored in the reader by setAIPSessionKey before the load and is
        // also passed into loadSessionKey.
        byte[] aipSessionKey = ByteUtils.hexString2ByteArray(sesKeyP);
        aipReader.setAIPSessionKey(aipSessionKey);
        aipReader.loadSessionKey(MposLibUtils.createLoadKeyParameter(
                getMasterKey(), (byte) 0x01,
                ByteUtils.hexString2ByteArray(keyHex)), aipSessionKey,
                new AIPReaderListeners.LoadSessionKeyListener() {

                    @Override
                    public void onLoadSessionKeySucc() {
                        CheckInTrade.this.onLoadSessionKeySucc();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        proError(errorCode, msg);
                    }
                });
    }

    /**
     * Starts the QPS step without waiting for its answer, then parses the server EMV versions. A
     * non-numeric version completes the trade with "00" and skips the EMV update instead of
     * failing.
     */
    private void checkEmv() {

        this.setQPS();

        int serverEmvParaVer;
        try {
            serverEmvParaVer = Integer.parseInt(recvTradeData.getEMVParaVer());
        } catch (NumberFormatException e) {
            Log.e(TAG,
                    "wrong server EMVParaVer: " + recvTradeData.getEMVParaVer());
            tradeCompleteProcess("00");
            return;
        }
        int serverEmvKeyVer;
        try {
            serverEmvKeyVer = Integer.parseInt(recvTradeData.getEMVKeyVer());
        } catch (NumberFormatException e) {
            Log.e(TAG,
                    "wrong server EMVKeyVer: " + recvTradeData.getEMVKeyVer());
            tradeCompleteProcess("00");
            return;
        }

        log("local EMVParaVer:" + mLocalEmvParaVer + " server EMVParaVer:"
                + serverEmvParaVer);
        log("local EMVKeyVer:" + mLocalEmvKeyVer + " server EMVKeyVer:"
                + serverEmvKeyVer);

        // An update runs if either server version is newer. For example, local 3 and 2 with server
        // 3 and 2 completes with the server's return code, while server 4 and 2 calls emvUpdate(4,
        // 2).
        if (serverEmvParaVer <= mLocalEmvParaVer
                && serverEmvKeyVer <= mLocalEmvKeyVer) {
            tradeCompleteProcess(recvTradeData.getReturn_code());
        } else {
            emvUpdate(serverEmvParaVer, serverEmvKeyVer);
        }
    }

    /**
     * Passes the reader, the open socket operator and the request data to EMVParameterUpdate, with
     * this object as its listener; the outcome comes back through onEMVParameterUpdateSuccess or
     * onEMVParameterUpdateFailed.
     */
    private void emvUpdate(int serverEmvParaVer, int serverEmvKeyVer) {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("EMV更新");
        }
        log("emvUpdate");
        EMVParameterUpdate emvParameterUpdate = new EMVParameterUpdate(
                aipReader, sslSocketOperator, sendTradeData, this);
        emvParameterUpdate.setServerEmvKeyVer(serverEmvKeyVer);
        emvParameterUpdate.setServerEmvParaVer(serverEmvParaVer);
        // Shares the progress listener so messages from the update reach the same receiver as this
        // trade's messages.
        emvParameterUpdate.mOnTradeProgressListener = this.mOnTradeProgressListener;
        emvParameterUpdate.start();
    }

    @Override
    public void onOpenSucc() {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("连接设备成功");
        }
        // Opening the device leads straight into the master key query.
        querryKeyInfo();
    }

    @Override
    public void onOpenFail() {
        tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000100"));
    }

    /**
     * Two paths. If a master key exists, its index is stored and device info is requested.
     * Otherwise a master key download runs and, on a "00" result, the query is repeated, so the
     * flow loops back here.
     */
    public void onQuerryKeyInfo(AIPReaderListeners.QuerryMasterKeyResult result,
            Byte masterKeyNumber) {
        if (result == AIPReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY) {
            Log.d(TAG, "已下装主密钥，获取序列号");
            setMasterKey(masterKeyNumber);
            if (mOnTradeProgressListener != null) {
                mOnTradeProgressListener.onTradeProgress("查询密钥成功");
            }
            getDeviceInfo();
        } else {
            Log.d(TAG, "查找不到主密钥，进行主密钥下载");
            // Built with this trade's server, certificate and timeout settings but a fixed port of
            // 29110.
            KMSUpdateTrade kmsUpdateTrade = new KMSUpdateTrade(ip,
                    29110, certificate, password, timeout,
                    deviceInfo, getContext(), handler);

            kmsUpdateTrade
                    .setTradeStartListener(new TradeInterfaces.OnTradeStartListener() {
                        @Override
                        public void onTradeStart() {
                            if (mOnTradeProgressListener != null) {
                                mOnTradeProgressListener.onTradeProgress("下载主密钥");
                            }
                        }
                    });
            // Forwards every progress message of the download to this trade's listener.
            kmsUpdateTrade
                    .setTradeProgressListener(new TradeInterfaces.OnTradeProgressListener() {
                        @Override
                        public void onTradeProgress(String msg) {
                            if (mOnTradeProgressListener != null) {
                                mOnTradeProgressListener.onTradeProgress(msg);
                            }
                        }
                    });
            // A download failure and a non-"00" download result end this trade with two different
            // error codes.
            kmsUpdateTrade
                    .setTradeFinishListener(new TradeInterfaces.OnTradeFinishListener() {
                        @Override
                        public void onTradeFailed(TradeResult tradeResult) {
                            Log.e(TAG, "主密钥下载失败");
                            tradeFailedProcess(TradeErrorCode
                                    .getErrorDesc("FF00040D"));
                        }

                        @Override
                        public void onTradeResult(TradeResult tradeResult) {
                            if (tradeResult.getServerReturnCode()
                                    .equalsIgnoreCase("00")) {
                                Log.d(TAG, "主密钥下载成功");
                                if (mOnTradeProgressListener != null) {
                                    mOnTradeProgressListener
                                            .onTradeProgress("主密钥下载成功");
                                }
                                querryKeyInfo();
                            } else {
                                Log.e(TAG, "主密钥下载失败");
                                tradeFailedProcess(TradeErrorCode
                                        .getErrorDesc("FF00040E"));
                            }
                        }
                    });
            kmsUpdateTrade.start();
        }
    }

    @Override
    public void onGetDeviceInfo(MPosAIPDeviceInfo mPosDeviceInfo) {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("获取序列号成功");
        }
        // Device info is copied into the request data and saved in shared preferences before the
        // versions are read.
        setSendTradeDataFromDeviceInfo(mPosDeviceInfo);

        AipSharedPreferences.getInstance(getContext()).setMPosDeviceInfo(
                mPosDeviceInfo);

        // A missing version field counts as 0, which makes any newer server version trigger an
        // update.
        if (mPosDeviceInfo.getEmvParamVersion() != null) {
            mLocalEmvParaVer = ByteArrayUtils
                    .toInt(mPosDeviceInfo.getEmvParamVersion());
        } else {
            mLocalEmvParaVer = 0;
        }
        if (mPosDeviceInfo.getPublicKeyVersion() != null) {
            mLocalEmvKeyVer = ByteArrayUtils.toInt(mPosDeviceInfo
                    .getPublicKeyVersion());
        } else {
            mLocalEmvKeyVer = 0;
        }

        // MiniPos软件版本号倒数6位
        deviceSoftVer6 = mPosDeviceInfo.getDeviceSoftVer();
        // Keeps the last six characters; for example, "XY011205" becomes "011205", which setQPS
        // parses as 11205.
        deviceSoftVer6 = deviceSoftVer6.substring(
                deviceSoftVer6.length() - 6, deviceSoftVer6.length());

        // The server's reply is handled in onReaderSocketSuccess.
        connectServer();
    }

    @Override
    protected void onReaderSocketSuccess() {
        // On "00" it saves merchant and terminal details, writes trace and batch numbers to static
        // AipGlobalParams fields, and starts the key chain. Any other code completes the trade
        // carrying that code.
        if (recvTradeData.getReturn_code().equalsIgnoreCase("00")) {
            saveInfo(recvTradeData.getMerchant_id(),
                    recvTradeData.getTerminal_id(),
                    recvTradeData.getMerchant_name());
            AipGlobalParams.TRACE = recvTradeData.getTrace();
            AipGlobalParams.BATCHNO = recvTradeData.getlBatchNo();
            Log.e(TAG, "onReaderSocketSuccess-----batchno----------:"
                    + AipGlobalParams.BATCHNO);
            loadTrackKey(recvTradeData.getMagKey());
        } else {
            // 错误
            tradeCompleteProcess(recvTradeData.getReturn_code());
        }
    }

    /**
     * All four keys come from the single server reply held in recvTradeData, so each success only
     * picks the next key from it.
     */
    public void onLoadTrackKeySucc() {
        Log.d(TAG, "LoadTrackKeySucc");
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("下载TrackKey成功");
        }
        loadPinKey(recvTradeData.getPinKey());
    }

    public void onLoadPinKeySucc() {
        Log.d(TAG, "LoadPinKeySucc");
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("下载PinKey成功");
        }
        loadMacKey(recvTradeData.getMacKey());
    }

    public void onLoadMacKeySucc() {
        Log.d(TAG, "LoadMacKeySucc");
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("下载MacKey成功");
        }
        loadSessionKey(recvTradeData.getSesKeyC(), recvTradeData.getSesKeyP());
    }

    /**
     * Last link of the chain; with every key loaded, the EMV version check decides how the trade
     * ends.
     */
    public void onLoadSessionKeySucc() {
        Log.d(TAG, "LoadSessionKeySucc");
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("下载SessionKey成功");
        }
        checkEmv();
    }

    /**
     * Sends reserved to the reader only when the six-character software version is at least 11201.
     * Success is only logged, and an error goes to proError while checkEmv has already moved on.
     */
    public void setQPS() {
        Log.i(TAG + "alex-mmmq:", deviceSoftVer6);
        if (Integer.parseInt(deviceSoftVer6) >= 11201) {
            Log.i("alex-reserved-mmmq", reserved);
            aipReader.setQPSData(reserved,
                    new AIPReaderListeners.SetQPSListener() {

                        @Override
                        public void onError(int errorCode, String msg) {
                            proError(errorCode, msg);
                            Log.e(TAG + "alex-mmmq:", reserved);
                            Log.e(TAG + "alex-mmmq:", "setQPSData fail!");
                        }

                        @Override
                        public void onSetQPSSucc() {
                            Log.i(TAG + "alex-mmmq:", reserved);
                            Log.i(TAG + "alex-mmmq:", "setQPSData success!");
                        }
                    });
        }
    }

    /**
     * Reports position "01" first; the base class start runs only from onSendPositionResult.
     */
    @Override
    public void start() {
        sendPosition("01");
    }

    /**
     * The base start runs whatever result the position request returns.
     */
    @Override
    public void onSendPositionResult(MemberShip.RequestResult result) {
        super.start();
    }

    /**
     * Ends the trade with the update's error message as the failure description.
     */
    @Override
    public void onEMVParameterUpdateFailed(String errorMessage) {
        tradeFailedProcess(errorMessage);
    }

    /**
     * A finished EMV update completes the trade with "00".
     */
    @Override
    public void onEMVParameterUpdateSuccess() {
        tradeCompleteProcess("00");
    }

    /**
     * Also called with non-"00" server codes, so the result type records that the server answered,
     * not that the check-in was approved. The description comes from ServerCode and the trace
     * number from sendTradeData.
     */
    @Override
    protected void tradeCompleteProcess(String serverReturnCode) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult
                .setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(serverReturnCode);
        serverCode = new ServerCode();
        String description = serverCode.getCodeDesc(serverReturnCode);
        tradeResult.setNeedVoid(false);
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        tradeResult.setResultDescription(description);
        tradeResult.setFailedDescription(null);
        super.tradeCompleteProcess(serverReturnCode);
    }

    /**
     * Leaves the server return code null, uses a generic description and puts the specific error
     * in the failed description before delegating to the base class.
     */
    @Override
    protected void tradeFailedProcess(String errorMsg) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult
                .setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(null);
        tradeResult.setResultDescription("交易失败");
        tradeResult.setFailedDescription(errorMsg);
        tradeResult.setNeedVoid(false);
        tradeResult.setTraceNumber(sendTradeData.getTrace());

        super.tradeFailedProcess(errorMsg);
    }

    /**
     * Stores the merchant id, terminal id and merchant name from the server reply in shared
     * preferences.
     */
    public void saveInfo(String merchid, String tid, String mName) {
        AipSharedPreferences.getInstance(getContext()).setMerchantId(merchid);
        AipSharedPreferences.getInstance(getContext()).setTerminalId(tid);
        AipSharedPreferences.getInstance(getContext()).setMerchantName(mName);
    }

    @Override
    protected boolean isNeedCalMac() {
        return false;
    }

}
