/*
 * Runs one card payment on a card reader, from start to printed receipt. start first sends a
 * position report, and only its reply lets the base flow begin. onGetDateTime then chooses which
 * card types to wait for. The card callbacks either go online through connectServer or, when a
 * contactless card approves offline, read the reader's stored flow record and upload it through
 * QpbocTcUpload. Each path ends in tradeCompleteProcess, tradeFailedProcess or proError, and the
 * success paths print through doPrint before handing over to the base class. sendTradeData is the
 * request being built, recvTradeData the server reply, and trade type 920 switches completion and
 * printing to a branch that reads only sendTradeData.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.QpbocTradeCount;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Also acts as its own QpbocTcUpload listener, so the upload outcome comes back through
 * onQpbocTcUploadSuccess or onQpbocTcUploadFailed and both end the trade as "00".
 */
public class TaxiPayTrade extends BaseTrade implements QpbocTcUpload.QpbocTcUploadListener{
    /**
     * Passed as the option byte for every receipt line after the two copy headers, which use 0x01
     * and 0x02 instead.
     */
    private static final int PAGE = 0;
    /**
     * Print timeout in milliseconds handed to aipReader.print, so 60000 is one minute.
     */
    private static final int PRINT_TIMEOUT = 60000;
    /**
     * Holds the reader's flow count from getOfflineFlowNum, so that after one flow is deleted the
     * local database can be set to this value minus one.
     */
    private int offlineDataCount = 0;
    /**
     * Set from packTCUploadData, which returns sendTradeData itself, so this field and
     * sendTradeData are the same object rather than two copies.
     */
    private JsonTradeData copyTradeData;
    /**
     * Becomes true once doPrint has started a print; proError then ends any later non-paper error
     * as a success, because the payment itself already went through.
     */
    private Boolean DO_PRINT = false;
    /**
     * Obtained from the reader factory for the device name given to the constructor; every EMV,
     * offline-flow and print call in this class goes through it.
     */
    private AIPReaderInterface aipReader;

    /**
     * Builds the base trade state first, since aipReader is looked up from deviceInfo after super
     * has run.
     */
    public TaxiPayTrade(String business_code, int tradeType, String traceNumber, String totalAmount, int ModuleFlag, AIPDeviceInfo deviceInfo, Context context, Handler mhandler) {
        super(business_code,tradeType,traceNumber,totalAmount,ModuleFlag,deviceInfo, context,mhandler);
        this.aipReader =  AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
    }

    /**
     * Stores the formatted discount in addi_amount, which the offline upload path later passes on
     * through QpbocTcUpload.setDiscount.
     */
    public void setDiscount(String discount) {
        sendTradeData.setAddi_amount(CommUtil.formatAmount(discount));
    }

    /**
     * Updates both the field and sendTradeData so the two stay in step; packTCUploadData later
     * overwrites the request's code with "0000000001" for uploads.
     */
    public void setBusinessCode(String business_code){
        this.business_code = business_code;
        sendTradeData.setBusiness_code(business_code);
    }

    /**
     * datetime is split by position, with the first eight characters as the date and the rest as
     * the time, so a 14-character "yyyyMMddHHmmss" value gives a six-character time; a shorter
     * string throws here.
     */
    @Override
    public void onGetDateTime(String datetime) {
        if(mOnTradeProgressListener != null){
            mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
        }
        sendTradeData.setPos_date(datetime.substring(0, 8));
        sendTradeData.setPos_time(datetime.substring(8));
        // Magnetic stripe and contact IC are always allowed, and contactless is added only under
        // the condition below.
        AIPReaderListeners.WaitCardType mWaitCardType = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD;
        //如果支持非接，且交易金额不超过1000元，则优先支持非接
        if(sendTradeData.getAmount().compareTo("000000100000") <= 0 && AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportRFCard()) {
            mWaitCardType = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD;
        }
        waitingCard(mWaitCardType);
    }

    /**
     * Hands the server's online reply back to the card so the EMV flow can finish; the result
     * comes back through onEMVComplete, and a reader error goes to proError.
     */
    @Override
    protected void emvComplete() {
        Log.d(TAG,"emvComplete");
        // Field 55 data from the server reply as a hex string; it is decoded and then parsed as
        // TLV so that single tags can be looked up.
        String emvResult = recvTradeData.getEMVData();

        MPosAIPPBOCOnlineData pbocOnlineData = new MPosAIPPBOCOnlineData();
        // If parsing throws, EMVComplete still runs with whatever fields were set before the
        // failure. In the worst case it carries only the authorization response code.
        try {
            byte[] emv55Data = StringUtil.hexStringToBytes(emvResult);
            Hashtable<String, BERTLV> tlvHashtable = TlvUtils.parseTLV(emv55Data);
            // Tag 91 is issuer authentication data; when it is absent, the online data simply
            // carries none.
            BERTLV bertlv = tlvHashtable.get("91");
            if (bertlv != null) {
                log("has 91 tag");
                pbocOnlineData.setIssuerAuthentication(bertlv.getValueBytes());
            }
            // Only an exact "00" is passed to the card as approval; any other code, null included,
            // is sent as "01", so "51" reaches the card as "01".
            String authResponseCode = recvTradeData.getReturn_code();
            if ("00".equals(authResponseCode)) {
                pbocOnlineData.setAuthorizationRespCode(authResponseCode.getBytes());
            } else {
                pbocOnlineData.setAuthorizationRespCode("01".getBytes());
            }
            // Tags 71 and 72 carry issuer scripts for the card to run before and after the final
            // step; each is optional and set only when present.
            bertlv = tlvHashtable.get("71");
            if (bertlv != null) {
                log("has 71 tag");
                pbocOnlineData.setScript71(bertlv.getValueBytes());
            }
            bertlv = tlvHashtable.get("72");
            if (bertlv != null) {
                log("has 72 tag");
                pbocOnlineData.setScript72(bertlv.getValueBytes());
            }

        } catch (Exception e) {
            Log.e(TAG,"服务器响应数据解析错误",e);
            // Uses the same "00" or "01" rule as the try block, so the card's approval matches the
            // server result even when field 55 cannot be parsed.
            pbocOnlineData.setAuthorizationRespCode(("00".equals(recvTradeData.getReturn_code()) ? "00" : "01").getBytes());
        }
        aipReader.EMVComplete(pbocOnlineData, new AIPReaderListeners.EMVCompleteListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                proError(errorCode,errorMessage);
            }

            @Override
            public void onEMVCompleteSucc(MPosAIPEMVCompleteResult mPosAIPEMVCompleteResult) {
                TaxiPayTrade.this.onEMVComplete(mPosAIPEMVCompleteResult);
            }
        });


    }


    @Override
    public void start() {
        // Only sends the position report; the base trade starts in onSendPositionResult, so
        // nothing card-related happens before that reply arrives.
        sendPosition("02");
        if(mOnTradeProgressListener != null){
            mOnTradeProgressListener.onTradeProgress("设备认证中");
        }
    }

    /**
     * Starts the base flow whatever the report's result was, so a failed position request does not
     * block the trade.
     */
    @Override
    public void onSendPositionResult(MemberShip.RequestResult ret){
        super.start();
    }


    /**
     * Communication is requested before connectServer so the network is up when the connection is
     * attempted; the contact IC path below uses the same order.
     */
    @Override
    protected void onInputMagneticCardPin() {
        //打开网络，准备向服务器发送交易准备
        mOnRequestCommListener.requestCommunication();

        //连接服务器
        connectServer();
    }

    ////////////////////////////////////////////////////////////////////////
    //////////////////////////// 接 触 式 IC卡 交 易  ///////////////////////
    ///////////////////////////////////////////////////////////////////////
    @Override
    protected void onEMVContinueTradeCompleted() {
        //打开网络，准备向服务器发送交易准备
        mOnRequestCommListener.requestCommunication();

        //连接服务器
        connectServer();
   }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////    非 接 触 式 IC卡 交 易   ///////////////////////
    //////////////////////////////////////////////////////////////////////////
    @Override
    public void onPbocStartTrade(AIPReaderListeners.QpbocStartTradeResult qpbocStartTradeResult, String data55,
                                 String pan, String track2, String panSeq, String expireDate) {
        // A fresh result object for each contactless outcome, so that fields from an earlier trade
        // cannot leak into the one reported here.
        tradeResult = new TradeResult();
        // Offline approval: the card approved without the host. The newest flow record is read
        // from the reader and uploaded when there is a network connection, and counted locally
        // when there is not.
        if(qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_APPROVE) {
            aipReader.getOfflineFlowNum(new AIPReaderListeners.GetOfflineFlowNumListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    proError(errorCode, errorMessage);
                }

                @Override
                public void onGetOfflineFlowNumSucc(int flowNum) {
                    // Kept so onQpbocTcUploadSuccess can work out the remaining count after
                    // deletion; with flowNum 3, the synced count becomes 2.
                    offlineDataCount = flowNum;
                    Log.e(TAG,"读取终端流水总数"+flowNum);
                    // Reads the record at index flowNum, which is the count just returned, so the
                    // read depends on that count being current.
                    aipReader.readAOfflineFlow(flowNum, new AIPReaderListeners.ReadAOfflineFlowListener() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            proError(errorCode, errorMessage);
                        }

                        @Override
                        public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult mPosAIPQpbocReadFlowResult) {
                            boolean isNetConnect = CommUtil.isConnectionState(getContext());
                            copyTradeData =  packTCUploadData(mPosAIPQpbocReadFlowResult);
                            // From here on, tradeCompleteProcess and doPrint take the 920 branch,
                            // which builds the result and receipt from sendTradeData only.
                            setTradeType(920);
                            if (isNetConnect) {
                                // The socket reports to this trade while QpbocTcUpload uses it,
                                // and the upload's own outcome is forwarded to this class's two
                                // listener methods.
                                sslSocketOperator.setSocketOperatorListener(TaxiPayTrade.this);
                                QpbocTcUpload qpbocTcUpload = new QpbocTcUpload(aipReader, sslSocketOperator, copyTradeData, sendTradeData.getPan(),mPosAIPQpbocReadFlowResult.getFlowData(),new QpbocTcUpload.QpbocTcUploadListener() {
                                    @Override
                                    public void onQpbocTcUploadFailed(String errmsg) {

                                        TaxiPayTrade.this.onQpbocTcUploadFailed(errmsg);

                                    }

                                    @Override
                                    public void onQpbocTcUploadSuccess(String returnCode) {
                                        TaxiPayTrade.this.onQpbocTcUploadSuccess(returnCode);
                                    }
                                });
                                qpbocTcUpload.setTradeAmount(sendTradeData.getAmount());
                                qpbocTcUpload.setOnTradeProgressListener(mOnTradeProgressListener);
                                qpbocTcUpload.setDbHelper(getHelper());
                                qpbocTcUpload.setMember_no(sendTradeData.getMember_no());
                                qpbocTcUpload.setDiscount(sendTradeData.getAddi_amount());
                                qpbocTcUpload.start();
                            } else {
                                AipGlobalParams.isTradeProcess = false;
                                try {
                                    getHelper().addOrCutOneQqbpocFlow(true);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                tradeCompleteProcess("交易成功");
                            }
                        }
                    });
                }
            });
        } else if(qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_REFUSE) {
            // A terminal outcome clears the global in-progress flag. The failure result goes out
            // only if a finish listener is set; with none set, nothing is reported.
            AipGlobalParams.isTradeProcess = false;
            if(mOnTradeFinishListener != null) {
                tradeResult.setServerReturnCode("01");
                tradeResult.setFailedDescription("脱机拒绝");
                tradeResult.setResultType(0);
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
        } else if(qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.TURN_ONLINE) {
            // A missing PAN sequence number is sent as "000" so the request always carries a
            // three-digit value.
            if(panSeq != null) {
                sendTradeData.setEMVCardNo(panSeq);
            } else {
                sendTradeData.setEMVCardNo("000");
            }
            sendTradeData.setExpire_date(expireDate);
            // Turns the card's track-2 form into text form, so "6222...d2512...f" becomes
            // "6222...=2512...". Only lowercase "d" and "f" are matched.
            String sTrack2 = track2.replaceAll("d", "=").replaceAll("f", "");
            sendTradeData.setTrack2(sTrack2);
            sendTradeData.setEMVData(data55);
            Log.i("onEMVContinueTrade", data55);
            // data55 is hex, two characters per byte, so 300 characters give a length of 150.
            sendTradeData.setEMVDataLen(data55.length()/2);
            sendTradeData.setEntryMode("1000");
            sendTradeData.setPan(pan);
            sendTradeData.setCardFlag(4);
            // Online contactless continues through PIN entry, and after that the server exchange,
            // like the other online paths.
            inputPwd();
        } else if(qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_FLOW_FULL) {
            // Return code "03" marks the offline flow store as full, and the message asks for
            // settlement first; result type 0 as in the other refusal cases.
            AipGlobalParams.isTradeProcess = false;
            if(mOnTradeFinishListener != null) {
                tradeResult.setServerReturnCode("03");
                tradeResult.setFailedDescription("脱机流水满，请先结算");
                tradeResult.setResultType (0);
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
        } else if(qpbocStartTradeResult == AIPReaderListeners.QpbocStartTradeResult.QPBOC_TRADE_FAILED){
            // Return code "04" covers a contactless read that failed outright.
            AipGlobalParams.isTradeProcess = false;
            if(mOnTradeFinishListener != null) {
                tradeResult.setServerReturnCode("04");
                tradeResult.setFailedDescription("交易失败");
                tradeResult.setResultType (0);
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }

        }
    }

    /**
     * Called by QpbocTcUpload when the upload finishes. Only a "00" reply removes the uploaded
     * record from the reader; any other code leaves the record and the local count alone, yet
     * still completes.
     */
    @Override
    public void onQpbocTcUploadSuccess(String returnCode) {
        if("00".equals(returnCode)) {
            log("TC/脚本上送成功,删除终端流水数据");

            // The deletion is asynchronous. tradeCompleteProcess below runs without waiting for it;
            // the count is synced once the flow is deleted.
            aipReader.deleteAOfflineFlow(1, new AIPReaderListeners.DeleteAOfflineFlowListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG,"deleteAOfflineFlow error:" + errorCode + " " + errorMessage);
                }

                @Override
                public void onDeleteAOfflineFlowSucc() {
                    QpbocTradeCount qpbocTradeCount = new QpbocTradeCount();
                    qpbocTradeCount.setCount(offlineDataCount-1);
                    try {
                        // Writes the recomputed count to the local database; a SQLException is
                        // printed and does not change the trade outcome.
                        if(getHelper().verifyQpbocFlowCount(qpbocTradeCount)) {
                            Log.e(TAG,"同步流水总数到本地数据库成功。");
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The card already approved offline, so the trade is reported as "00" whether or not the
        // upload was accepted.
        tradeCompleteProcess("00");
    }

    @Override
    public void onQpbocTcUploadFailed(String errmsg) {
        log("TC/脚本上送失败:= " + errmsg +"本地app流水数+1");
        try {
            getHelper().addOrCutOneQqbpocFlow(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tradeCompleteProcess("00");
    }

    /**
     * Reuses sendTradeData instead of a new object, so its name, business code, card sequence,
     * PAN, amount and PSAM number are overwritten with the flow record's values and the reader's
     * hardware serial.
     */
    public JsonTradeData packTCUploadData(MPosAIPQpbocReadFlowResult result){
        MPosAIPDeviceInfo devInfo = AipSharedPreferences.getInstance(context).getMPosDeviceInfo();
        JsonTradeData json = this.sendTradeData;

        json.setTrans_name("qpboc TC/SC上送");
        json.setBusiness_code("0000000001");
        json.setEMVCardNo(result.getPanSerial());
        json.setPan(result.getPan());
        json.setAmount(result.getAmount());
        json.setPsam_no(devInfo.getHardwareSN());
        return json;
    }

    /******************************************************************************
     * 				                 通用交易流程 完成 和 异常处理                       *
     ******************************************************************************
     */

    @Override
    protected void tradeCompleteProcess(String returnCode) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(returnCode);
        tradeResult.setServerReturnCode(returnCode);
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        // The offline upload branch uses sendTradeData, because packTCUploadData put the flow
        // record's amount and PAN there and no server reply supplies them.
        if(tradeType == 920){
            tradeResult.setAmount(sendTradeData.getAmount());
            tradeResult.setPayPan(sendTradeData.getPan());
            tradeResult.setServerReturnCode("00");
            tradeResult.setResultDescription("00交易成功");
            tradeResult.setFailedDescription("");
            doPrint();
        }else {
            // Maps the server code to a description; on approval that text becomes the result
            // description, and on most refusals it does too.
            serverCode = new ServerCode();
            String resultDescription = serverCode.getCodeDesc(returnCode);

            tradeResult.setAmount(recvTradeData.getAmount());
            tradeResult.setPayPan(recvTradeData.getPan());
            // On approval the result takes host date and time, terminal, merchant, bank and
            // reference fields from the reply, then printing runs; the base completion is reached
            // through onPrint or proError.
            if (returnCode.equalsIgnoreCase("00")) {
                tradeResult.setTradedate(recvTradeData.getHost_date());
                tradeResult.setTradetime(recvTradeData.getHost_time());
                tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
                tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
                tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
                tradeResult.setPosSN(AipGlobalParams.POSSN);
                tradeResult.setBank_id(recvTradeData.getBank_id());
                tradeResult.setBank_name(recvTradeData.getBank_name());
                tradeResult.setExpire_date(recvTradeData.getExpire_date());
                tradeResult.setlBathch_no(recvTradeData.getlBatchNo() + "");
                tradeResult.setOld_trace(recvTradeData.getOld_trace() + "");
                tradeResult.setMerchant_name(recvTradeData.getMerchant_name());
                tradeResult.setTrace(recvTradeData.getTrace() + "");
                tradeResult.setAuthNumber("");
                tradeResult.setNeedVoid(false);
                tradeResult.setResultDescription(resultDescription);
                tradeResult.setFailedDescription(null);
                doPrint();
            } else {
                // "96" and any code containing the card-refusal text set needVoid. For these the
                // raw code is kept as the description, so a message string passed as returnCode
                // shows as is.
                if (returnCode.equalsIgnoreCase("96") || returnCode.indexOf("卡片拒绝") != -1) {
                    tradeResult.setNeedVoid(true);
                    tradeResult.setResultDescription(returnCode);
                } else {
                    tradeResult.setNeedVoid(false);
                    tradeResult.setResultDescription(resultDescription);
                }
                tradeResult.setFailedDescription(null);
                super.tradeCompleteProcess(returnCode);
            }
        }
    }

    /**
     * The first failure of an IC-card trade only records the error and stops EMV. Later failures,
     * and any failure of a non-IC trade, build a failure result and hand it to the base class.
     */
    @Override
    protected void tradeFailedProcess(String description) {
        // tradeException makes the stop branch run at most once per trade, since it is set here
        // before emvStop.
        if(tradeException == false && cardType == AIPReaderListeners.CardType.IC_CARD) {
            tradeException = true;
            this.errorInfo = description;
            emvStop();
        } else {
            tradeResult = new TradeResult();
            tradeResult.setTransactionType(tradeType);
            tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(description);
            tradeResult.setTraceNumber(sendTradeData.getTrace());
            tradeResult.setNeedVoid(false);
            super.tradeFailedProcess(description);
        }
    }

    /**
     * Error code 0x8E31 does not end the trade; it calls requestPaper, and printing restarts when
     * onPutPaperComplete arrives.
     */
    @Override
    public void proError(int errorCode, String errorMessage) {
        // Converts the code to hex for the compare, so 36401 becomes "8e31", matched without
        // regard to case.
        String hex = Integer.toHexString(errorCode);
        if ("8E31".equalsIgnoreCase(hex)) {
            mOnRequestPrintListener.requestPaper(this);
        } else {
            // Once printing has started, the payment is already done, so any other reader error
            // still completes it as "00" instead of failing it.
            if(DO_PRINT){
                super.tradeCompleteProcess("00");
            }else {
                super.proError(errorCode, errorMessage);
            }
        }
    }

    /**
     * Rebuilds and reprints the whole receipt, since the print list is recreated inside doPrint.
     */
    @Override
    public void onPutPaperComplete(){
        doPrint();
    }

    /**
     * When the device supports printing, builds the receipt, prints the stored page count and
     * completes in onPrint on success, while errors go to proError. Without print support, it
     * completes straight away.
     */
    private void doPrint(){
        MPosAIPDeviceInfo ai = AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo();
        if(ai.getCapability().isSupportPrint()){
            // Set before the print call so that any print error reaching proError is treated as a
            // completed trade.
            DO_PRINT = true;
            mOnRequestPrintListener.requestPrint();
            ArrayList<MPosAIPPrintLine> printContents = new ArrayList<MPosAIPPrintLine>();
            // Type 920 gets the short offline receipt; all other types get the full receipt built
            // from the server reply.
            if(tradeType == 920){
                qpbocSetPrintContent(printContents,PAGE);
            }else{
                setPrintContent(printContents, PAGE);
            }
            aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), printContents, PRINT_TIMEOUT, new AIPReaderListeners.PrintListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                   proError(errorCode, errorMessage);
                }

                @Override
                public void onPrintSucc() {
                    onPrint();
                }
            });
        }else{
            log("不支持打印");
            onPrint();
        }
    }

    /**
     * The shared end of every successful trade, whether or not a receipt was printed; it always
     * reports "00" to the base class.
     */
    public void onPrint() {
        super.tradeCompleteProcess("00");
    }

    /**
     * Builds the offline receipt. Merchant name, merchant ID and terminal ID come from stored
     * preferences and the card number from sendTradeData, because this path has no server reply to
     * draw from.
     */
    private void qpbocSetPrintContent(ArrayList<MPosAIPPrintLine> aipPrintLines,int option){
        //打印部分
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 0x01, "商户存根"));
        // The two copy headers use option bytes 0x01 and 0x02, while every later line uses the
        // option argument.
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 0x02, "持卡人存根"));
        byte optt = (byte) option;
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, optt, "logo1"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "商户名称(MERCHANT NAME):"));
        // A null stored name skips the name lines but still prints the label above them.
        String merchantName = AipSharedPreferences.getInstance(getContext()).getMerchantName();
        if (merchantName != null) {
            int size = merchantName.length();
            // Names longer than 12 characters print on two double-size lines, so a 20-character
            // name becomes lines of 12 and 8. A name of exactly 12 characters fits on one line.
            if (size > 12) {
                String namePart1 = merchantName.substring(0, 12);
                String namePart2 = merchantName.substring(12, size);
                aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, namePart1));
                aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, namePart2));
            } else {
                aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, merchantName));
            }
        }
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "商户编码(MERCHANT NO):"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, AipSharedPreferences.getInstance(getContext()).getMerchantId()));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        // The operator number on the receipt is the fixed text "0001", joined after the terminal
        // ID with spaces.
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, AipSharedPreferences.getInstance(getContext()).getTerminalId()+"     0001"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "卡号(CARD NO):"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, CommUtil.formatCard(sendTradeData.getPan())));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "交易类别(TRANS TYPE):"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, "消费"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, optt, "本人确认以上交易，同意将其记入本卡账户"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, optt, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, optt,  "GOODS SERVICES"));
    }

    /**
     * Builds the full online receipt. Most fields come from recvTradeData, while batch and voucher
     * numbers come from sendTradeData.
     */
    private void setPrintContent(ArrayList<MPosAIPPrintLine> aipPrintLines,int option) {
        //打印部分
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 0x01, "商户存根"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 0x02, "持卡人存根"));
        byte optt = (byte) option;
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, optt, "logo1"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "商户名称(MERCHANT NAME):"));

        // Uses the same 12-character split as the offline receipt, and skips the name when the
        // reply has none.
        if (recvTradeData.getMerchant_name() != null) {
            int size = recvTradeData.getMerchant_name().length();

            if (size > 12) {
                String namePart1 = recvTradeData.getMerchant_name().substring(0, 12);
                String namePart2 = recvTradeData.getMerchant_name().substring(12, size);
                aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, namePart1));
                aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, namePart2));
            } else {
                String merchantName = recvTradeData.getMerchant_name();
                aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, merchantName));
            }
        }
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "商户编码(MERCHANT NO):"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, recvTradeData.getMerchant_id()));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, recvTradeData.getTerminal_id()+"     0001"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "卡号(CARD NO):"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, CommUtil.formatCard(recvTradeData.getPan())));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, recvTradeData.getBank_name() + "     " + recvTradeData.getAcq_bank_id()));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "交易类别(TRANS TYPE):"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, recvTradeData.getTrans_name()));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "日期/时间(DATE/TIME):"));
        // If either host date or time fails to parse, the value line is dropped while its label
        // stays, and the rest of the receipt still prints.
        try {
            aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt,
                    DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd") + " "
                            + DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_time(), "HHmmss"), "HH:mm:ss")));
        } catch (ParseException e) {
            log("日期转换错误");
            e.printStackTrace();
        }
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "有效期(EXP DATE):"));
        String date = recvTradeData.getExpire_date();
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, CommUtil.formatExpireDate(date)));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        // Batch and trace are padded by intForString to six characters each.
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, com.norvedex.utils.StringUtil.intForString(sendTradeData.getlBatchNo(), 6) + "       " + com.norvedex.utils.StringUtil.intForString(sendTradeData.getTrace(), 6)));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "参考号(REFER NO):"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, optt, recvTradeData.getRetriRefNum()));

        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "金额(AMOUNT):"));
        // The amount is turned back from its 12-digit stored form by recoverAmount before "RMB "
        // is put in front.
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, optt, "RMB " + CommUtil.recoverAmount(recvTradeData.getAmount())));

        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, optt, "持卡人签名(CARDHOLDER SIGNATURE)"));

        // The signature image prints only when signing is needed and an image with data exists;
        // otherwise freePrintInfo is printed, followed by a blank spacer line.
        if(needSign && getSignJbgImage() != null && getSignJbgImage().length != 0){
            aipPrintLines.add(new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID, optt, getSignJbgImage()));
        }else{
            MPosAIPPrintTextLine line1 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, freePrintInfo);
            MPosAIPPrintTextLine line2 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, optt, "                   ");
            aipPrintLines.add(line1);
            aipPrintLines.add(line2);

        }
        // Right-aligned and upper-cased, so a null transCode throws here before the footer lines
        // are added.
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL, optt, transCode.toUpperCase()));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, optt, "本人确认以上交易，同意将其记入本卡账户"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, optt, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        aipPrintLines.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, optt, "GOODS SERVICES"));
    }
}
