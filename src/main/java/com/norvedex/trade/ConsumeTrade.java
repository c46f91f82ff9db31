/*
 * Runs a card payment (consume) trade on a card reader device. start sends a position report, and
 * onSendPositionResult then continues into the base start flow. onGetDateTime stamps the trade and
 * waits for a card, and onPbocStartTrade branches on the contactless start result.
 * Offline-approved payments read the stored offline flow from the reader and upload it through
 * QpbocTcUpload as trade type 920; online payments go to PIN entry, and emvComplete later passes
 * the server's response to the card. Both paths reach tradeCompleteProcess, which prints through
 * doPrint and enters base completion only afterwards via onPrint. The DO_PRINT flag, tradeResult
 * and IC_COMPELETE_TIMEOUT are shared state that change how proError and the completion methods
 * react.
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
import com.j256.ormlite.dao.Dao;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * 消费交易
 */
public class ConsumeTrade extends BaseTrade implements
        QpbocTcUpload.QpbocTcUploadListener {
    /**
     * Builds the base trade, then picks the reader implementation from AIPReaderFactoryManager by
     * the device's name; every reader call in this class goes through that single instance.
     */
    public ConsumeTrade(String business_code, int amount, String track2,
            String traceNumber, int needDecoding, AIPDeviceInfo deviceInfo,
            Context context, Handler requestCallBackHander) {
        super(business_code, amount, track2, traceNumber, needDecoding,
                deviceInfo, context, requestCallBackHander);

        aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName())
                .getAIPReaderInstance();
        TAG = "ConsumeTrade";
    }

    /**
     * True marks an IC card trade; in this class only its getter and setter touch it.
     */
    protected Boolean isPbocTrade = false;// 标记是否是ic卡交易
    protected Dao<QpbocTradeCount, Integer> creditCardPaymentsResultDao;
    private static final int PAGE = 0;
    /**
     * Passed as the timeout argument to the aipReader.print call made by doPrint.
     */
    private final static int PRINT_TIMEOUT = 60000;
    /**
     * Holds what packTCUploadData returns, which is the sendTradeData object itself with some
     * fields overwritten, not a separate copy.
     */
    private JsonTradeData copyTradeData;
    /**
     * Offline flow count last read from the reader. After a successful delete, the local database
     * is synced to this value minus one, so 3 read gives 2.
     */
    private int offlineDataCount = 0;
    private AIPReaderInterface aipReader;

    /**
     * Keeps the field and the outgoing request data in step, so later packing sends the same
     * business code.
     */
    public void setBusinessCode(String business_code) {
        this.business_code = business_code;
        sendTradeData.setBusiness_code(business_code);
    }

	public void setOrderNumber(String orderNumber){
    	sendTradeData.setOrder_number(orderNumber);
    }
    
    public Boolean getIsPbocTrade() {
        return isPbocTrade;
    }

    public void setIsPbocTrade(Boolean isPbocTrade) {
        this.isPbocTrade = isPbocTrade;
    }

    @Override
    protected void emvComplete() {
        Log.d(TAG, "emvComplete");
        String emvData = recvTradeData.getEMVData();
        MPosAIPPBOCOnlineData onlineData = new MPosAIPPBOCOnlineData();
        String returnCode = recvTradeData.getReturn_code();
        // Only an exact "00" is passed to the card, as its ASCII bytes; any other or null server
        // code is sent as "01".
        if ("00".equals(returnCode)) {
            onlineData.setAuthorizationRespCode(returnCode.getBytes());
        } else {
            // 不为00时，服务器返回的返回码不正确，强制转换上送
            onlineData.setAuthorizationRespCode("01".getBytes());
        }
        // Parses the server's hex EMV data as BER-TLV. Issuer authentication data (tag 91) and
        // issuer scripts (tags 71 and 72) are attached only when each tag is present.
        try {
            Hashtable<String, BERTLV> TLV = TlvUtils.parseTLV(StringUtil
                    .hexStringToBytes(emvData));
            BERTLV tlv = TLV.get("91");
            // 只有有返回91域时才发下去
            if (tlv != null) {
                log("has 91 tag");
                onlineData.setIssuerAuthentication(tlv.getValueBytes());
            }
            tlv = TLV.get("71");
            // 只有有返回71域时才发下去
            if (tlv != null) {
                log("has 71 tag");
                onlineData.setScript71(tlv.getValueBytes());
            }
            tlv = TLV.get("72");
            // 只有有返回72域时才发下去
            if (tlv != null) {
                log("has 72 tag");
                onlineData.setScript72(tlv.getValueBytes());
            }
        } catch (Exception e) {
            // A parse failure is only logged; EMVComplete still runs with just the response code
            // set.
            Log.e(TAG, "服务器响应数据解析错误", e);
        }
        // Success continues in onEMVComplete. An error sets IC_COMPELETE_TIMEOUT before proError
        // runs, and that flag later forces needVoid true in both tradeCompleteProcess and
        // tradeFailedProcess.
        aipReader.EMVComplete(onlineData,
                new AIPReaderListeners.EMVCompleteListener() {
                    @Override
                    public void onEMVCompleteSucc(
                            MPosAIPEMVCompleteResult result) {
                        ConsumeTrade.this.onEMVComplete(result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ConsumeTrade.this.IC_COMPELETE_TIMEOUT = true;
                        ConsumeTrade.this.proError(code, msg);
                    }
                });
    }

    /**
     * The position report "02" goes out first; the base start runs only from onSendPositionResult.
     */
    @Override
    public void start() {
        // Sequence 1
        sendPosition("02");
        if (mOnTradeProgressListener != null)
            mOnTradeProgressListener.onTradeProgress("设备认证中");
    }

    /**
     * Continues into the base start whatever the result holds, because the result is never
     * checked.
     */
    @Override
    public void onSendPositionResult(MemberShip.RequestResult result) {
        // 成功
        // 发送签到
        super.start();
    }

    /**
     * The first 8 characters become the POS date and the rest the POS time, so a 14-character
     * value gives 8 and 6; fewer than 8 characters makes substring throw.
     */
    @Override
    public void onGetDateTime(String dateTime) {
        if (mOnTradeProgressListener != null)
            mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
        // 设置交易的时间
        sendTradeData.setPos_date(dateTime.substring(0, 8));
        sendTradeData.setPos_time(dateTime.substring(8));
        // Waits for magnetic or contact IC cards by default. Contactless is added only when the
        // device supports RF and the amount string compares at or below "000000100000". compareTo
        // is lexicographic, so it acts as a numeric limit only for 12-digit zero-padded amounts:
        // "000000050000" enables RF, while "000000100001" keeps it off.
        AIPReaderListeners.WaitCardType cardType = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD;
        // Sequence 13
        if (sendTradeData.getAmount().compareTo("000000100000") <= 0
                && AipSharedPreferences
                        .getInstance(getContext())
                        .getMPosDeviceInfo()
                        .getCapability()
                        .isSupportRFCard()) { // 小于等于1000元,支持闪付
            cardType = AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD;
        }
        waitingCard(cardType);
    }

    @Override
    public void onPbocStartTrade(AIPReaderListeners.QpbocStartTradeResult result,
                                       String emvData, String pan, String track2,
                                       String panSerial, String expireDate) {
        // A fresh TradeResult on each entry, so the failure branches below never carry fields from
        // an earlier trade.
        tradeResult = new TradeResult();
        // After an offline approval, the code reads the flow count, then reads one flow by passing
        // that count. It packs the flow into upload data and either uploads it or records it as
        // pending.
        if (result == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_APPROVE) {
            // 脱机批准,读取脱机流水上送服务器
            aipReader
                    .getOfflineFlowNum(new AIPReaderListeners.GetOfflineFlowNumListener() {
                        @Override
                        public void onGetOfflineFlowNumSucc(int num) {
                            offlineDataCount = num;
                            Log.e(TAG, "读取终端流水总数" + num);
                            // 读取脱机数据
                            aipReader
                                    .readAOfflineFlow(
                                            num,
                                            new AIPReaderListeners.ReadAOfflineFlowListener() {
                                                @Override
                                                public void onReadAOfflineFlowSucc(
                                                        MPosAIPQpbocReadFlowResult result) {
                                                    // 脱机数据读取完，把其他的数据填充进去
                                                    boolean isNetWork = CommUtil
                                                            .isConnectionState(getContext());
                                                    // packTCUploadData overwrites sendTradeData fields.
                                                    // setTradeType(920) makes tradeCompleteProcess take
                                                    // its offline branch and doPrint choose the qpboc
                                                    // receipt layout.
                                                    copyTradeData = packTCUploadData(result);
                                                    setTradeType(920);
                                                    if (isNetWork) {
                                                        // The shared socket's listener is pointed at this
                                                        // trade before the uploader gets the socket. The
                                                        // anonymous listener forwards both outcomes to this
                                                        // class's own upload callbacks.
                                                        sslSocketOperator
                                                                .setSocketOperatorListener(ConsumeTrade.this);
                                                        QpbocTcUpload qpbocTcUpload = new QpbocTcUpload(
                                                                aipReader,
                                                                sslSocketOperator,
                                                                copyTradeData,
                                                                sendTradeData
                                                                        .getPan(),
                                                                result.getFlowData(),
                                                                new QpbocTcUpload.QpbocTcUploadListener() {

                                                                    @Override
                                                                    public void onQpbocTcUploadFailed(
                                                                            String reason) {
                                                                        ConsumeTrade.this
                                                                                .onQpbocTcUploadFailed(reason);
                                                                    }

                                                                    @Override
                                                                    public void onQpbocTcUploadSuccess(
                                                                            String returnCode) {
                                                                        ConsumeTrade.this
                                                                                .onQpbocTcUploadSuccess(returnCode);
                                                                    }
                                                                });
                                                        // Amount, member number, progress listener and
                                                        // database helper are all set before start, which is
                                                        // the last call.
                                                        qpbocTcUpload
                                                                .setTradeAmount(sendTradeData
                                                                        .getAmount());
                                                        qpbocTcUpload
                                                                .setMember_no(member_no);
                                                        qpbocTcUpload
                                                                .setOnTradeProgressListener(mOnTradeProgressListener);
                                                        qpbocTcUpload
                                                                .setDbHelper(getHelper());
                                                        qpbocTcUpload.start();
                                                    } else {
                                                        // With no network, the trade-in-progress flag is
                                                        // cleared and the local pending flow count is raised
                                                        // by one. The trade still completes as "交易成功". An
                                                        // SQLException there is only printed and does not
                                                        // stop completion.
                                                        AipGlobalParams.isTradeProcess = false;
                                                        // 不联网，如果都能获取流水，则上一条流水上送失败
                                                        try {
                                                            getHelper()
                                                                    .addOrCutOneQqbpocFlow(
                                                                            true);
                                                        } catch (SQLException e1) {
                                                            e1.printStackTrace();
                                                        }
                                                        tradeCompleteProcess("交易成功");
                                                    }
                                                }

                                                // A failed flow read ends the trade through
                                                // proError; nothing is uploaded or counted.
                                                @Override
                                                public void onError(int code,
                                                        String msg) {
                                                    // 流水读取失败，上送失败
                                                    proError(code, msg);
                                                }
                                            });
                        }

                        // A failed count read ends the trade through proError before any flow is
                        // read.
                        @Override
                        public void onError(int code, String msg) {
                            // 流水总数读取失败，上送失败
                            proError(code, msg);
                        }
                    });
        } else if (result == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_REFUSE) {// 脱机拒绝
            // An offline refusal clears the trade-in-progress flag and reports server code "01"
            // with result type 0 to the finish listener, when one is set.
            AipGlobalParams.isTradeProcess = false;
            if (mOnTradeFinishListener != null) {
                tradeResult.setServerReturnCode("01");
                tradeResult.setFailedDescription("脱机拒绝");
                tradeResult.setResultType(0); // 交易失败
                mOnTradeFinishListener.onTradeResult(tradeResult);
                return;
            }
        } else if (result == AIPReaderListeners.QpbocStartTradeResult.TURN_ONLINE) {// 转联机处理
            // When the card turns the trade online, the code copies the card data into the
            // request. A missing PAN serial is sent as "000".
            if (panSerial != null) {
                sendTradeData.setEMVCardNo(panSerial);
            } else {
                sendTradeData.setEMVCardNo("000");
            }
            sendTradeData.setExpire_date(expireDate);
            // Converts the reader's hex-style track 2: each 'd' separator becomes '=' and 'f'
            // padding is removed, so "1234d5678f" gives "1234=5678". replaceAll is case-sensitive,
            // so an uppercase 'D' or 'F' stays.
            String track2A = track2.replaceAll("d", "=");
            track2A = track2A.replaceAll("f", "");
            sendTradeData.setTrack2(track2A);
            sendTradeData.setEMVData(emvData);
            Log.i("onEMVContinueTrade", emvData);
            // The length is sent in bytes at two hex characters per byte, so a 300-character
            // string gives 150.
            sendTradeData.setEMVDataLen(emvData.length() / 2);
            // Sequence 15
            sendTradeData.setEntryMode("1000");
            sendTradeData.setPan(pan);
            sendTradeData.setCardFlag(4);
            inputPwd();
        } else if (result == AIPReaderListeners.QpbocStartTradeResult.OFFLINE_FLOW_FULL) {// 脱机交易，脱机流水满
            // When offline flow storage is full, reports code "03" with a request to settle first,
            // and starts no reader work.
            AipGlobalParams.isTradeProcess = false;
            if (mOnTradeFinishListener != null) {
                tradeResult.setServerReturnCode("03");
                tradeResult.setFailedDescription("脱机流水满，请先结算");
                tradeResult.setResultType(0); // 交易失败
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
            return;
        } else if (result == AIPReaderListeners.QpbocStartTradeResult.QPBOC_TRADE_FAILED) {
            // Any other failed contactless start reports code "04". A result matching none of the
            // five branches leaves only the new, empty tradeResult.
            AipGlobalParams.isTradeProcess = false;
            if (mOnTradeFinishListener != null) {
                tradeResult.setServerReturnCode("04");
                tradeResult.setFailedDescription("交易失败");
                tradeResult.setResultType(0); // 交易失败
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
            return;
        }
    }

    /**
     * Only a "00" return code deletes one stored flow from the reader. tradeCompleteProcess("00")
     * runs right after the delete request is issued, for every returnCode, and does not wait for
     * the delete callback.
     */
    @Override
    public void onQpbocTcUploadSuccess(String returnCode) {
        // 删除脱机交易流水,每次删除一条
        if ("00".equals(returnCode)) {
            log("TC/脚本上送成功,删除终端流水数据");
            // Deletes one flow per successful upload. The local count is updated once the
            // delete has finished.
            aipReader
                    .deleteAOfflineFlow(
                            1,
                            new AIPReaderListeners.DeleteAOfflineFlowListener() {
                                @Override
                                public void onDeleteAOfflineFlowSucc() {
                                    // Checks offlineDataCount minus one against the local
                                    // database; a mismatch or an SQLException is only logged.
                                    QpbocTradeCount qpbocTradeCount = new QpbocTradeCount();
                                    qpbocTradeCount.setCount(offlineDataCount - 1);
                                    try {
                                        if (getHelper().verifyQpbocFlowCount(qpbocTradeCount)) {
                                            Log.e(TAG, "同步流水总数到本地数据库成功。");
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    // A delete error is only logged, so the flow stays on the
                                    // reader and the local count is left unchanged.
                                    Log.e(TAG, "deleteAOfflineFlow error:" + code + " " + msg);
                                }
                            });
        }
        tradeCompleteProcess("00");
    }

    @Override
    public void onQpbocTcUploadFailed(String reason) {
        // When the upload fails, the flow stays on the reader and the local pending count goes up
        // by one. The trade still completes with "00".
        log("TC/脚本上送失败:= " + reason + "本地app流水数+1");
        // app流水数+1
        try {
            getHelper().addOrCutOneQqbpocFlow(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tradeCompleteProcess("00");
    }

    /**
     * 填充TC上送数据
     */
    public JsonTradeData packTCUploadData(
            MPosAIPQpbocReadFlowResult mPosAipQpbocReadFlowResult) {
        // Returns sendTradeData itself after overwriting its name, PAN serial, PAN and amount with
        // the flow record, and its PSAM number with the device's hardware serial. Any later read
        // of sendTradeData sees these values.
        MPosAIPDeviceInfo mPosAipDeviceInfo = AipSharedPreferences.getInstance(
                context).getMPosDeviceInfo();
        JsonTradeData jsonTradeData = sendTradeData;
        jsonTradeData.setTrans_name("qpboc TC/SC上送");
        jsonTradeData.setBusiness_code(sendTradeData.getBusiness_code());
        jsonTradeData
                .setEMVCardNo(mPosAipQpbocReadFlowResult.getPanSerial());
        jsonTradeData.setPan(mPosAipQpbocReadFlowResult.getPan());
        jsonTradeData.setAmount(mPosAipQpbocReadFlowResult.getAmount());
        jsonTradeData.setPsam_no(mPosAipDeviceInfo.getHardwareSN());
        return jsonTradeData;
    }

    /**
     * 交易完成处理
     * 
     * @param returnCode
     */
    @Override
    protected void tradeCompleteProcess(String returnCode) {
        // Every call starts a new TradeResult with the trade type, the success-communication
        // result type, the given code and the trace number.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);// 交易类型
        tradeResult
                .setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);// 交易结果
        tradeResult.setServerReturnCode(returnCode);// 服务返回码
        tradeResult.setTraceNumber(sendTradeData.getTrace());// 交易流水号
        // For type 920 (offline upload), amount and PAN come from sendTradeData, which now holds
        // the flow record. The code is forced to "00" whatever was passed, then the receipt
        // prints; base completion runs only later, from onPrint.
        if (tradeType == 920) {
            tradeResult.setAmount(sendTradeData.getAmount());// 交易金额
            tradeResult.setPayPan(sendTradeData.getPan()); // 交易卡号
            tradeResult.setServerReturnCode("00");
            tradeResult.setResultDescription("00交易成功");
            tradeResult.setFailedDescription("");
            tradeResult.setInvoice(sendTradeData.getTrace());// 交易凭证号
            // 打印小票
            doPrint();
            return;
        } else {
            // For online trades, the description comes from ServerCode for the given code, and
            // amount and formatted PAN come from the server response.
            serverCode = new ServerCode();
            String desc = serverCode.getCodeDesc(returnCode);
            tradeResult.setAmount(recvTradeData.getAmount());// 交易金额
            tradeResult.setPayPan(CommUtil.formatCard(recvTradeData.getPan()));// 交易卡号
            // A "00" result fills the receipt fields from the response and prints; base completion
            // is left to onPrint after the print ends.
            if (returnCode.equalsIgnoreCase("00")) {
                tradeResult.setInvoice(sendTradeData.getTrace());// 交易凭证号
                tradeResult.setTradedate(recvTradeData.getHost_date());// 交易日期
                tradeResult.setTradetime(recvTradeData.getHost_time());// 交易时间
                tradeResult.setTerminal_id(recvTradeData.getTerminal_id());// 终端号
                tradeResult.setMerchant_id(recvTradeData.getMerchant_id());// 商户号
                tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());// 系统参考号
                tradeResult.setPosSN(AipGlobalParams.POSSN);

                tradeResult.setBank_id(recvTradeData.getBank_id());
                tradeResult.setBank_name(recvTradeData.getBank_name());
                tradeResult.setExpire_date(recvTradeData.getExpire_date());
                tradeResult.setlBathch_no(recvTradeData.getlBatchNo() + "");
                tradeResult.setOld_trace("" + recvTradeData.getOld_trace());
                tradeResult.setMerchant_name(recvTradeData.getMerchant_name());
                tradeResult.setTrace(recvTradeData.getTrace() + "");
                tradeResult.setAuthNumber("");
                tradeResult.setNeedVoid(false);
                tradeResult.setResultDescription(desc);
                tradeResult.setFailedDescription(null);
                // 打印小票
                doPrint();
                return;
            } else if (returnCode.equalsIgnoreCase("96")
                    || returnCode.indexOf("卡片拒绝") != -1) {
                tradeResult.setNeedVoid(true);// 失败后冲正
                tradeResult.setResultDescription(returnCode);
            } else if (returnCode.equalsIgnoreCase("8E10")) {
                tradeResult.setNeedVoid(true);// 失败后冲正
                tradeResult.setResultDescription(returnCode);
            } else {
                tradeResult.setNeedVoid(false);
                tradeResult.setResultDescription(desc);
            }
            // The IC completion error flag overrides the choice above and always sets needVoid.
            if (IC_COMPELETE_TIMEOUT) {
                tradeResult.setNeedVoid(true);
            }
            tradeResult.setFailedDescription(null);
            // 进行自动冲正和交易撤销的操作
            super.tradeCompleteProcess(returnCode);
        }
    }

    @Override
    protected void tradeFailedProcess(String errorInfo) {
        // On the first failure of an IC card trade, the code only records the error and stops EMV,
        // returning without a result. A later call, with tradeException now true, builds the
        // failure result. Other card types go straight to the else branch.
        if (!tradeException && cardType == AIPReaderListeners.CardType.IC_CARD) {
            tradeException = true;
            this.errorInfo = errorInfo;
            emvStop();
            return;
        } else {
            tradeResult = new TradeResult();
            tradeResult.setTransactionType(tradeType);
            tradeResult
                    .setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(errorInfo);
            // needVoid is set when errorInfo contains 发送数据失败 or 接收数据失败. Any other text leaves it
            // false unless the IC completion flag is set. errorInfo must be non-null here.
            if (errorInfo.indexOf("发送数据失败") != -1
                    || errorInfo.indexOf("接收数据失败") != -1)
                tradeResult.setNeedVoid(true);// 失败后冲正
            else
                tradeResult.setNeedVoid(false);
            if (IC_COMPELETE_TIMEOUT) {
                tradeResult.setNeedVoid(true);
            }
            tradeResult.setTraceNumber(sendTradeData.getTrace());
            super.tradeFailedProcess(errorInfo);

        }

    }

    // 针对安联支付特殊处理
	@Override
	public void proError(int code, String msg) {
		// toHexString gives lowercase hex without padding, so 0x8E31 becomes "8e31", which matches
		// case-insensitively. Paper-out asks the print listener for paper and stops;
		// onPutPaperComplete later runs doPrint again.
		String ec = Integer.toHexString(code);
		if("8E31".equalsIgnoreCase(ec)){	//打印缺纸
			mOnRequestPrintListener.requestPaper(this);
			return;
		}
		
		//安联打印标识
		if(DO_PRINT){
			// Once doPrint has set DO_PRINT, errors end the trade instead of going to the base
			// proError. Code 3 finishes like a successful print. Otherwise, an online trade whose
			// server code is "00" reruns tradeCompleteProcess with the hex code so its reversal
			// rules apply, and all other cases go to base completion with "00". The server code
			// must be non-null when tradeType is not 920.
			if(code == 3){
				onPrint();
			}else{
				
				//1\电签打印  2\服务器冲正
				if(tradeResult!=null){
					if(tradeType != 920 && tradeResult.getServerReturnCode().equals("00")){
						
						tradeCompleteProcess(ec);
					}else{
						super.tradeCompleteProcess("00");
					}
				}else{
					super.tradeCompleteProcess("00");
				}
			}
		}else{
			super.proError(code, msg);
		}
	}

	/**
	 * False until doPrint finds print support. Only doPrint assigns it, so once set it stays true
	 * for the life of this object.
	 */
	private Boolean DO_PRINT = false;
	
    @Override
    protected boolean isNeedCalMac() {
        return true;
    }
    

	/**
	 * Runs after paper is loaded; rebuilds the print content and prints the whole receipt again.
	 */
	@Override
	public void onPutPaperComplete() {
		doPrint();
	}
	
    /**
     * When the device can print, DO_PRINT is set before printing so that print errors take the
     * completion path in proError. The receipt is built for page 0, using the qpboc layout for
     * type 920 and the online layout otherwise, and printed with the page count from preferences.
     * Success and a device without printing both reach onPrint; print errors go to proError.
     */
    private void doPrint() {
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo()
				.getCapability().isSupportPrint()) {
			DO_PRINT = true;
			mOnRequestPrintListener.requestPrint();
			ArrayList<MPosAIPPrintLine> printContent = new ArrayList<MPosAIPPrintLine>();
			if (tradeType == 920) {
				qpbocSetPrintContent(printContent, PAGE);
			} else {
				setPrintContent(printContent, PAGE);
			}
			aipReader.print(AipSharedPreferences.getInstance(context)
					.getPageCount(), printContent, PRINT_TIMEOUT,
					new AIPReaderListeners.PrintListener() {
						@Override
						public void onPrintSucc() {
							onPrint();
						}

						@Override
						public void onError(int code, String msg) {
							proError(code, msg);
						}
					});
		} else {
			log("不支持打印");
			onPrint();
		}
	}

	/**
	 * Single entry into base completion with "00", reached after the receipt prints or when
	 * printing is skipped or ends.
	 */
	public void onPrint() {
        super.tradeCompleteProcess("00");
    }
    
    /**
     * The offline receipt reads merchant name, merchant id and terminal id from preferences, and
     * PAN and amount from sendTradeData (the flow record after packTCUploadData). The two stub
     * title lines use page values 1 and 2; every other line uses pageIndex.
     */
    private void qpbocSetPrintContent(
            ArrayList<MPosAIPPrintLine> printContent, int pageIndex) {
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, (byte) 1,  "商户存根"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, (byte) 2,  "持卡人存根"));
        byte page = (byte) pageIndex;
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
                page, "logo1"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page,  "商户名称(MERCHANT NAME):"));
        String merchantName = AipSharedPreferences.getInstance(getContext())
                .getMerchantName();
        // A name longer than 12 characters is split at 12, so a 20-character name prints as 12
        // then 8. A null name prints only the label.
        if (merchantName != null) {
            int mLength = merchantName.length();
            if (mLength > 12) {// 商户名过长 需要分行打印
                String firstLine = merchantName.substring(0, 12);
                String available = merchantName.substring(12, mLength);
                printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                		Font.ZOME2X2, page, firstLine));
                printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                		Font.ZOME2X2, page,  available));
            } else {
                printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                		Font.ZOME2X2, page,  merchantName));
            }
        }
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                page,  "商户编码(MERCHANT NO):"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                Font.ZOME2X2, page,  AipSharedPreferences.getInstance(
                        getContext()).getMerchantId()));
        printContent.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL,
                page,  "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        // The operator number "0001" is fixed and appended to the terminal id after five spaces.
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.ZOME2X2, page, AipSharedPreferences.getInstance(
                        getContext()).getTerminalId()
                        + "     0001"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                Font.NORMAL, page,  "卡号(CARD NO):"));
        String pan = CommUtil.formatCard(sendTradeData.getPan());
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                Font.ZOME2X2, page,  pan));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page, "交易类别(TRANS TYPE):"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.ZOME2X2, page, "消费"));

        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page, "金额(AMOUNT):"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID,
        		Font.ZOME2X2, page,  "RMB "
                        + CommUtil.recoverAmount(sendTradeData.getAmount())));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID,
        		Font.NORMAL, page,  "本人确认以上交易，同意将其记入本卡账户"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID,
        		Font.NORMAL, page,  "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID,
        		Font.NORMAL, page,  "GOODS SERVICES"));

    }

    /**
     * The online receipt reads the server response, adding issuer and acquirer, transaction name,
     * host date and time, expiry, batch and voucher numbers, reference number and the signature
     * area.
     */
    private void setPrintContent(ArrayList<MPosAIPPrintLine> printContent,
            int pageIndex) {
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, (byte) 1,  "商户存根"));

        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, (byte) 2,  "持卡人存根"));

        byte page = (byte) pageIndex;

        // 打印logo图片
        String logoInfo = "logo1";

        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
                page, logoInfo));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page,  "商户名称(MERCHANT NAME):"));

        // Same 12-character split as the offline receipt; a null response name prints only the
        // label.
        if (recvTradeData.getMerchant_name() != null) {
            int mLength = recvTradeData.getMerchant_name().length();
            if (mLength > 12) {// 商户名过长 需要分行打印
                String firstLine = recvTradeData.getMerchant_name().substring(
                        0, 12);
                String available = recvTradeData.getMerchant_name().substring(
                        12, mLength);
                printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                		Font.ZOME2X2, page,  firstLine));
                printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                		Font.ZOME2X2, page,  available));
            } else {
                String merchantName = recvTradeData.getMerchant_name();
                printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                		Font.ZOME2X2, page, merchantName));
            }
        }
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,
                page,  "商户编码(MERCHANT NO):"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                Font.ZOME2X2, page,  recvTradeData.getMerchant_id()));
        printContent.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL,
                page,  "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.ZOME2X2, page,  recvTradeData.getTerminal_id()
                        + "     0001"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                Font.NORMAL, page,  "卡号(CARD NO):"));
        String pan = CommUtil.formatCard(recvTradeData.getPan());
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
                Font.ZOME2X2, page,  pan));
        printContent.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL,
                page,  "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.ZOME2X2, page, recvTradeData.getBank_name() + "     "
                        + recvTradeData.getAcq_bank_id()));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page, "交易类别(TRANS TYPE):"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.ZOME2X2, page, recvTradeData.getTrans_name()));

        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page, "日期/时间(DATE/TIME):"));

        // Reformats yyyyMMdd to yyyy/MM/dd and HHmmss to HH:mm:ss, joined by a space. A
        // ParseException drops only this value line, and its label still prints.
        try {
            Date dateStr1 = DateUtil.convertStringToDate(
                    recvTradeData.getHost_date(), "yyyyMMdd");

            String date1 = DateUtil.formatDate(dateStr1, "yyyy/MM/dd");

            Date dateStr2 = DateUtil.convertStringToDate(
                    recvTradeData.getHost_time(), "HHmmss");

            String date2 = DateUtil.formatDate(dateStr2, "HH:mm:ss");

            printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
            		Font.ZOME2X2, page,  (date1 + " " + date2)));
        } catch (ParseException e) {
            log("日期转换错误");
            e.printStackTrace();
        }

        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page, "有效期(EXP DATE):"));

        String expireDate = recvTradeData.getExpire_date();
        expireDate = CommUtil.formatExpireDate(expireDate);
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.ZOME2X2, page, expireDate));

        // Batch and voucher numbers come from the request, not the response; each goes to
        // intForString with width 6, and the two are joined by seven spaces.
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page,  "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        // 批次号和凭证号取自发送数据
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.ZOME2X2, page,
                com.norvedex.utils.StringUtil.intForString(sendTradeData.getlBatchNo(), 6)
                        + "       " + com.norvedex.utils.StringUtil.intForString(sendTradeData
                        .getTrace(), 6)));

        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page,  "参考号(REFER NO):"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.ZOME2X2, page, recvTradeData.getRetriRefNum()));

        printContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,
        		Font.NORMAL, page, "金额(AMOUNT):"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID,
        		Font.ZOME2X2, page,  "RMB "
                        + CommUtil.recoverAmount(recvTradeData.getAmount())));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,
                page,  "持卡人签名(CARDHOLDER SIGNATURE)"));

        // 打印签名
        if (needSign && getSignJbgImage() != null
                && getSignJbgImage().length != 0) {
            // The signature image prints only when needSign is set and the image is non-null and
            // non-empty. Otherwise freePrintInfo prints, followed by a blank spacer line.
            printContent.add(new MPosAIPPrintElecSignCache(
                    AlignPosition.MID, page, getSignJbgImage()));
        } else {
            MPosAIPPrintTextLine line1 = new MPosAIPPrintTextLine(
                    AlignPosition.LEFT, Font.NORMAL, page,
                    super.freePrintInfo);
            MPosAIPPrintTextLine line2 = new MPosAIPPrintTextLine(
                    AlignPosition.LEFT, Font.NORMAL, page,  "                   ");
            printContent.add(line1);
            printContent.add(line2);
        }

        // transCode is printed upper-cased and right-aligned; it must be non-null here.
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT,
                Font.NORMAL, page,  transCode
                        .toUpperCase()));

        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID,
        		Font.NORMAL, page,  "本人确认以上交易，同意将其记入本卡账户"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID,
        		Font.NORMAL, page,  "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        printContent.add(new MPosAIPPrintTextLine(AlignPosition.MID,
        		Font.NORMAL, page,  "GOODS SERVICES"));

    }

}
