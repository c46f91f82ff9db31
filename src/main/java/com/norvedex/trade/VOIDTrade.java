/*
 * Runs a card void trade on an mPOS reader: once the POS date and time arrive it waits for a card,
 * then acts on the contactless start result. An offline approval reads the reader's newest offline
 * flow record and either uploads it as a TC message or counts it locally. A turn-online result
 * fills track and EMV data and asks for a PIN, and the other results report a failure. Completion
 * goes through tradeCompleteProcess, which builds a TradeResult and, on success or the TC path,
 * prints a receipt before handing over to BaseTrade. copyTradeData and offlineDataCount carry
 * state from the flow read into the upload callbacks, and DO_PRINT changes how proError treats
 * reader errors.
 */
package com.norvedex.trade;

import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition.LEFT;
import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition.MID;
import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition.RIGHT;
import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font.NORMAL;
import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font.ZOME2X2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.QpbocTradeCount;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.StringUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QpbocStartTradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Also receives the outcome of a QpbocTcUpload started from onPbocStartTrade, through
 * onQpbocTcUploadSuccess and onQpbocTcUploadFailed.
 */
public class VOIDTrade extends BaseTrade implements QpbocTcUpload.QpbocTcUploadListener {
    /**
     * Line type byte for every body line of the receipt; only the two stub label lines at the top
     * use 1 and 2 instead.
     */
    private static final int PAGE = 0;
    /**
     * Print timeout in milliseconds (60 * 1000 = 60 000 ms, i.e. 60 s), passed to aipReader.print.
     */
    private static final int PRINT_TIMEOUT = 60 * 1000;
    /**
     * Set from packTCUploadData, which returns sendTradeData itself, so this refers to the same
     * object and later changes to either are seen by both.
     */
    private JsonTradeData copyTradeData;
    /**
     * Offline flow total read from the reader; after a successful upload the value minus one is
     * written to the local database.
     */
    private int offlineDataCount = 0;
    /**
     * Becomes true once doPrint starts a real print, after which proError completes the trade
     * instead of reporting reader errors as failures.
     */
    private Boolean DO_PRINT = false;

    /**
     * Reader matching the device name given to the constructor; all card, flow and print calls go
     * through it.
     */
    private AIPReaderInterface aipReader;

    public VOIDTrade(String memberNo, int trancode, String terminalIp, String terminalPort,
            int connectTimeout, AIPDeviceInfo deviceinfo, Context context, Handler handler) {
        super(memberNo, trancode, terminalIp, terminalPort, connectTimeout, deviceinfo, context,
                handler);
        TAG = "VOIDTrade";
        // The reader factory is chosen by deviceinfo.getName(), so deviceinfo must not be null
        // here.
        aipReader =
                AIPReaderFactoryManager.getFactory(deviceinfo.getName()).getAIPReaderInstance();

    }

    public void setBusinessCode(String businessCode) {
        // Kept both in the field and in the outgoing message so later packing sees the same
        // business code.
        this.business_code = businessCode;
        sendTradeData.setBusiness_code(businessCode);// 设置业务码
    }



    /**
     * 设置原检索参考号
     * 
     * @param oldRetriRefNum
     */
    public void setOldRetriRefNum(String oldRetriRefNum) {
        sendTradeData.setOldRetriRefNum(oldRetriRefNum);// 设置原参考号
    }

    /**
     * 设置原凭证号
     * 
     * @param oldTrace
     */
    public void setOldTraceNum(int oldTrace) {
        sendTradeData.setOld_trace(oldTrace);// 设置原凭证号
    }

    /**
     * 获取POS机时间
     */
    @Override
    public void onGetDateTime(String resultMessage) {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
        }
        // resultMessage must start with an 8-character date followed by the time; for a
        // 14-character "yyyyMMddHHmmss" value the first 8 go to pos_date and the last 6 to
        // pos_time, and anything shorter than 8 throws StringIndexOutOfBoundsException.
        sendTradeData.setPos_date(resultMessage.substring(0, 8));
        sendTradeData.setPos_time(resultMessage.substring(8));
        // 默认等待磁条卡和IC卡,支持RF卡时同时等待非接卡
        WaitCardType waitCardType = WaitCardType.MAGNETIC_IC_CARD;
        MPosAIPDeviceInfo deviceInfo =
                AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo();
        // Contactless cards are added to the wait only when the stored device capability reports
        // RF support.
        if (deviceInfo.getCapability().isSupportRFCard()) {
            waitCardType = WaitCardType.MAGNETIC_IC_CARD_RFCARD;
        }
        waitingCard(waitCardType);
    }

    @Override
    public void onPbocStartTrade(QpbocStartTradeResult result, String emvData, String pan,
            String track2, String panSerial, String expireDate) {
        // A fresh result is made for every start result, so fields from an earlier trade never
        // leak into these reports.
        tradeResult = new TradeResult();
        if (result == QpbocStartTradeResult.OFFLINE_APPROVE) {
            // Two chained reader calls: first the offline flow count, then a read of one record,
            // with errors from either going to proError.
            aipReader.getOfflineFlowNum(new AIPReaderListeners.GetOfflineFlowNumListener() {
                @Override
                public void onError(int errCode, String errMessage) {
                    proError(errCode, errMessage);
                }

                @Override
                public void onGetOfflineFlowNumSucc(int flowNum) {
                    offlineDataCount = flowNum;
                    Log.e(TAG, "读取终端流水总数" + flowNum);
                    // The total count itself is passed as the record number to read.
                    aipReader.readAOfflineFlow(flowNum,
                            new AIPReaderListeners.ReadAOfflineFlowListener() {
                                @Override
                                public void onError(int errCode, String errMessage) {
                                    proError(errCode, errMessage);
                                }

                                @Override
                                public void onReadAOfflineFlowSucc(
                                        MPosAIPQpbocReadFlowResult flowResult) {
                                    // 判断网络是否可用
                                    boolean isNW = CommUtil.isConnectionState(getContext());
                                    // Packing overwrites pan, amount, card serial and PSAM number
                                    // in sendTradeData with the record's values.
                                    copyTradeData = packTCUploadData(flowResult);
                                    // tradeCompleteProcess compares tradeType with 920 to pick its
                                    // TC branch, so this must be set before either path below
                                    // reaches completion.
                                    setTradeType(920);// 设置为TC上送交易类型
                                    if (isNW) {// 网络可用时TC上送,否则本地流水数+1
                                        // Socket callbacks for the upload are routed to this
                                        // trade.
                                        sslSocketOperator.setSocketOperatorListener(VOIDTrade.this);
                                        // IC卡脱机流水TC上送
                                        QpbocTcUpload qpbocTcUpload =
                                                new QpbocTcUpload(aipReader, sslSocketOperator,
                                                        copyTradeData, sendTradeData.getPan(),
                                                        flowResult.getFlowData(), VOIDTrade.this);
                                        qpbocTcUpload.setTradeAmount(sendTradeData.getAmount());
                                        qpbocTcUpload.setMember_no(member_no);
                                        qpbocTcUpload
                                                .setOnTradeProgressListener(mOnTradeProgressListener);
                                        qpbocTcUpload.setDbHelper(getHelper());
                                        qpbocTcUpload.start();
                                    } else {// 网络不可用时本地脱机流水数+1
                                        // The in-progress flag is cleared before completion
                                        // because no network step follows on this path.
                                        AipGlobalParams.isTradeProcess = false;
                                        try {
                                            // A database failure is only printed; the trade still
                                            // completes as a success below.
                                            getHelper().addOrCutOneQqbpocFlow(true);
                                        } catch (SQLException e1) {
                                            e1.printStackTrace();
                                        }
                                        // Although the text passed is not "00", the 920 branch of
                                        // tradeCompleteProcess forces the return code to "00" and
                                        // prints.
                                        tradeCompleteProcess("交易成功");// 完成交易提示
                                    }
                                }

                            });
                }
            });
        } else if (result == QpbocStartTradeResult.OFFLINE_REFUSE) {// 脱机拒绝
            // Offline refusal, full flow store and QPBOC failure each clear the in-progress flag
            // and report result type 0 with local codes "01", "03" and "04"; with no finish
            // listener nothing is reported.
            AipGlobalParams.isTradeProcess = false;
            if (mOnTradeFinishListener != null) {
                tradeResult.setServerReturnCode("01");
                tradeResult.setFailedDescription("脱机拒绝");
                tradeResult.setResultType(0);
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
        } else if (result == QpbocStartTradeResult.TURN_ONLINE) {// 转联机,panSerial为null时卡序列号置000
            // A missing card sequence number is sent as "000".
            if (panSerial != null) {
                sendTradeData.setEMVCardNo(panSerial);// 设置EMV卡序列号
            } else {
                sendTradeData.setEMVCardNo("000");
            }
            sendTradeData.setExpire_date(expireDate);// 设置有效期
            // Only lowercase letters are replaced: the 'd' separator becomes '=' and 'f' padding
            // is removed, so "1234d5678f" becomes "1234=5678".
            String trackData = track2.replaceAll("d", "=").replaceAll("f", "");
            sendTradeData.setTrack2(trackData);// 设置2磁道信息
            sendTradeData.setEMVData(emvData);// 设置55域内容
            Log.i("onEMVContinueTrade", emvData);
            // The EMV data is a hex string, so its byte length is half the character count; 16 hex
            // characters give 8.
            sendTradeData.setEMVDataLen(emvData.length() / 2);// 设置55域长度
            sendTradeData.setEntryMode("1000");// 设置服务点输入方式码
            sendTradeData.setPan(pan);// 设置pan
            sendTradeData.setCardFlag(4);// 设置卡标志
            // The online path continues with PIN entry; the later server reply reaches
            // tradeCompleteProcess with a real return code.
            inputPwd();// pin输入
        } else if (result == QpbocStartTradeResult.OFFLINE_FLOW_FULL) {// 脱机流水已满
            AipGlobalParams.isTradeProcess = false;
            if (mOnTradeFinishListener != null) {
                tradeResult.setServerReturnCode("03");
                tradeResult.setFailedDescription("脱机流水满，请先结算");
                tradeResult.setResultType(0);
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
        } else if (result == QpbocStartTradeResult.QPBOC_TRADE_FAILED) {
            AipGlobalParams.isTradeProcess = false;
            if (mOnTradeFinishListener != null) {
                tradeResult.setServerReturnCode("04");
                tradeResult.setFailedDescription("交易失败");
                tradeResult.setResultType(0);
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
        }
    }

    @Override
    public void onQpbocTcUploadFailed(String result) {
        // An upload that failed leaves the record on the reader, so the app's local offline count
        // is raised by one.
        log("TC/脚本上送失败:= " + result + "本地app流水数+1");
        try {
            getHelper().addOrCutOneQqbpocFlow(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Completion still passes "00"; with tradeType 920 the result is reported as a success and
        // a receipt is printed.
        tradeCompleteProcess("00");
    }

    @Override
    public void onQpbocTcUploadSuccess(String result) {
        // Only a "00" answer deletes the reader record and syncs the count; any other answer still
        // completes below without touching either.
        if ("00".equals(result)) {
            log("TC/脚本上送成功,删除终端流水数据");
            // 1.删除终端流水
            aipReader.deleteAOfflineFlow(1, new AIPReaderListeners.DeleteAOfflineFlowListener() {
                @Override
                public void onError(int errCode, String errMessage) {
                    proError(errCode, errMessage);
                }

                @Override
                public void onDeleteAOfflineFlowSucc() {

                }
            });

            // 2. 同步流水总数(终端流水总数-1)到数据库
            QpbocTradeCount qpbocTradeCount = new QpbocTradeCount();
            // One record was just uploaded, so the stored total is one less than the count read
            // earlier; a read count of 3 is stored as 2.
            qpbocTradeCount.setCount(offlineDataCount - 1);
            try {
                boolean isHave = getHelper().verifyQpbocFlowCount(qpbocTradeCount);
                if (isHave) {
                    Log.e(TAG, "同步流水总数到本地数据库成功。");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        // Runs for every result string, including ones other than "00".
        tradeCompleteProcess("00");
    }

    /**
     * 封装TC/脚本上送报文
     * 
     * @param flowResult
     * @return 上送数据
     */

    public JsonTradeData packTCUploadData(MPosAIPQpbocReadFlowResult flowResult) {
        MPosAIPDeviceInfo aipDeviceModel =
                AipSharedPreferences.getInstance(context).getMPosDeviceInfo();
        // No copy is made: every setter below changes sendTradeData directly.
        JsonTradeData sendTCTradeData = sendTradeData;

        sendTCTradeData.setTrans_name("qpboc TC/SC上送");
        sendTCTradeData.setBusiness_code(sendTradeData.getBusiness_code());// 设置业务代码
        sendTCTradeData.setEMVCardNo(flowResult.getPanSerial());// 设置EMV卡序列号
        sendTCTradeData.setPan(flowResult.getPan());// 设置pan
        sendTCTradeData.setAmount(flowResult.getAmount());// 设置交易金额
        // The device's hardware serial number is sent as the PSAM number.
        sendTCTradeData.setPsam_no(aipDeviceModel.getHardwareSN());// psam卡号
        return sendTCTradeData;
    }



    /**
     * 成功通讯后结束流程
     */
    @Override
    protected void tradeCompleteProcess(String returnCode) {
        // Defaults come from the server reply in recvTradeData and are then overridden per branch;
        // success paths finish through doPrint and onPrint, the others call BaseTrade directly
        // with the real code.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(returnCode);
        // 获取返回码说明
        serverCode = new ServerCode();
        String serverInfo = serverCode.getCodeDesc(returnCode);
        tradeResult.setAmount(recvTradeData.getAmount());
        tradeResult.setPayPan(recvTradeData.getPan());
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        tradeResult.setOld_trans_type(recvTradeData.getOld_trans_type());
        // On the TC path there is no server reply for this trade, so amount and pan come from
        // sendTradeData, which packTCUploadData filled from the offline record, and the code is
        // forced to "00" whatever was passed in.
        if (tradeType == 920) {
            tradeResult.setAmount(sendTradeData.getAmount());// 设置交易前本地原金额
            tradeResult.setPayPan(sendTradeData.getPan());// 设置交易前本地pan
            tradeResult.setServerReturnCode("00");// 设置返回码
            tradeResult.setResultDescription("00交易成功");// 交易成功
            tradeResult.setFailedDescription("");// 设置失败说明为空
            tradeResult.setInvoice(sendTradeData.getTrace());// 设置凭证号
            doPrint();
        } else if (returnCode.equalsIgnoreCase("00")) {// 返回成功
            tradeResult.setTradedate(recvTradeData.getHost_date());
            tradeResult.setTradetime(recvTradeData.getHost_time());
            tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
            tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
            tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
            tradeResult.setAuthNumber("");
            tradeResult.setNeedVoid(false);
            tradeResult.setResultDescription(serverInfo);
            tradeResult.setFailedDescription(null);

            doPrint();

        } else if (returnCode.equalsIgnoreCase("96")
                || returnCode.indexOf("卡片拒绝") != -1) {
            tradeResult.setNeedVoid(true);
            tradeResult.setResultDescription(returnCode);
            tradeResult.setFailedDescription(null);
            super.tradeCompleteProcess(returnCode);
        } else {
            tradeResult.setResultDescription(serverInfo);
            tradeResult.setFailedDescription(null);
            tradeResult.setNeedVoid(false);
            super.tradeCompleteProcess(returnCode);
        }
    }

    /**
     * 失败结束流程
     */
    @Override
    protected void tradeFailedProcess(String errorInfo) {
        // The first failure on an IC card only records the error and stops the EMV flow; the
        // result is built on a later call, once tradeException is set, or straight away for other
        // card types.
        if (!tradeException && cardType == CardType.IC_CARD) {
            tradeException = true;
            this.errorInfo = errorInfo;
            emvStop();
        } else {
            tradeResult = new TradeResult();
            tradeResult.setTransactionType(tradeType);
            tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(errorInfo);
            tradeResult.setTraceNumber(sendTradeData.getTrace());
            // needVoid is set only when the error text mentions a send or receive failure.
            if (errorInfo.indexOf("发送数据失败") == -1
                    && errorInfo.indexOf("接收数据失败") == -1) {
                tradeResult.setNeedVoid(false);
            } else {
                tradeResult.setNeedVoid(true);
            }
            super.tradeFailedProcess(errorInfo);
        }

    }

    /**
     * 流程错误提示
     * 
     * @param errorCode
     * @param errorMsg
     */
    @Override
    public void proError(int errorCode, String errorMsg) {
        // The code is compared in hex, so it matches errorCode 0x8E31 (36401); this asks the
        // listener for paper, and onPutPaperComplete then reruns doPrint.
        if ("8E31".equalsIgnoreCase(Integer.toHexString(errorCode))) {
            mOnRequestPrintListener.requestPaper(this);
        } else if (DO_PRINT) {
            if (errorCode == 3) {
                onPrint();
            } else {
                super.tradeCompleteProcess("00");
            }
        } else {
            super.proError(errorCode, errorMsg);
        }
    }

    @Override
    public void onPutPaperComplete() {
        // Rebuilds the whole print list and prints again from the start.
        doPrint();
    }

    /**
     * 打印
     */
    private void doPrint() {
        // Capability is read again from shared preferences at each print rather than cached.
        if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability()
                .isSupportPrint()) {
            // Set before the print call so that errors from aipReader.print reach the printing
            // branch of proError.
            DO_PRINT = true;
            mOnRequestPrintListener.requestPrint();

            ArrayList<MPosAIPPrintLine> printList = new ArrayList<MPosAIPPrintLine>();
            setPrintContent(printList, PAGE);
            // The page count comes from stored preferences; success goes to onPrint and errors to
            // proError.
            aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), printList,
                    PRINT_TIMEOUT, new AIPReaderListeners.PrintListener() {
                        @Override
                        public void onError(int errCode, String errMessage) {
                            proError(errCode, errMessage);
                        }

                        @Override
                        public void onPrintSucc() {
                            onPrint();
                        }
                    });

        } else {
            log("不支持打印");
            // Without a printer the trade still completes through the same path as a finished
            // print.
            onPrint();
        }
    }

    /**
     * Final step after printing or when no printer is present; it always reports "00" to
     * BaseTrade.
     */
    public void onPrint() {
        super.tradeCompleteProcess("00");
    }

    private void setPrintContent(ArrayList<MPosAIPPrintLine> printList, int lineType) {
        // The first two lines use line types 1 and 2 rather than lineType and hold the merchant
        // and cardholder stub labels.
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) 1, "商户存根"));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) 2, "持卡人存根"));

        printList.add(new MPosAIPPrintTextLine(MID, NORMAL, (byte) lineType, "logo1"));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType, "商户名称(MERCHANT NAME):"));
        if (recvTradeData.getMerchant_name() != null) {
            int len = recvTradeData.getMerchant_name().length();
            // Names longer than 12 characters are split at character 12 onto two lines, so a
            // 20-character name prints as 12 then 8; a null name prints only the label.
            if (len > 12) {
                String namePart1 = recvTradeData.getMerchant_name().substring(0, 12);
                String namePart2 = recvTradeData.getMerchant_name().substring(12, len);
                printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType, namePart1));
                printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType, namePart2));
            } else {
                String str = recvTradeData.getMerchant_name();
                printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType, str));
            }
        }
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType, "商户编码(MERCHANT NO):"));
        printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType,
                recvTradeData.getMerchant_id()));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType,
                "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType,
                recvTradeData.getTerminal_id() + "     0001"));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType, "卡号(CARD NO):"));
        printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType,
                CommUtil.formatCard(recvTradeData.getPan())));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType,
                "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType,
                recvTradeData.getBank_name() + "     " + recvTradeData.getAcq_bank_id()));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType, "交易类别(TRANS TYPE):"));
        printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType,
                recvTradeData.getTrans_name()));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType, "日期/时间(DATE/TIME):"));
        // 日期格式
        try {
            // Host date "yyyyMMdd" and time "HHmmss" are reprinted as "yyyy/MM/dd HH:mm:ss"; if
            // parsing fails the line is left out and the rest of the receipt is still built.
            printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType, DateUtil
                    .formatDate(
                            DateUtil.convertStringToDate(recvTradeData.getHost_date(), "yyyyMMdd"),
                            "yyyy/MM/dd")
                    + " "
                    + DateUtil.formatDate(
                            DateUtil.convertStringToDate(recvTradeData.getHost_time(), "HHmmss"),
                            "HH:mm:ss")));
        } catch (ParseException e) {
            log("日期转换错误");
            e.printStackTrace();
        }
        // 有效期
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType, "有效期(EXP DATE):"));
        String date = recvTradeData.getExpire_date();
        printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType,
                CommUtil.formatExpireDate(date)));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType,
                "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        // Batch number and trace are each passed to StringUtil.intForString with width 6 and
        // joined by spaces on one line.
        printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType, StringUtil
                .intForString(sendTradeData.getlBatchNo(), 6)
                + "       "
                + StringUtil.intForString(sendTradeData.getTrace(), 6)));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType, "参考号(REFER NO):"));
        printList.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) lineType,
                recvTradeData.getRetriRefNum()));
        printList.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType, "金额(AMOUNT):"));
        printList.add(new MPosAIPPrintTextLine(MID, ZOME2X2, (byte) lineType, "RMB "
                + CommUtil.recoverAmount(recvTradeData.getAmount())));

        // 签名信息的打印,无签名时打印空行,否则打印电子签名
        printList.add(new MPosAIPPrintTextLine(MID, NORMAL, (byte) lineType, "持卡人签名(CARDHOLDER SIGNATURE)"));
        // An empty signature image prints two blank lines, both the same line object, as space to
        // sign by hand; otherwise the electronic signature is printed centred.
        if (getSignJbgImage().length == 0) {
            MPosAIPPrintTextLine textLine =
                    new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) lineType, "                ");
            printList.add(textLine);
            printList.add(textLine);
        } else {
            // 电子签名
            printList.add(new MPosAIPPrintElecSignCache(MID, (byte) lineType, getSignJbgImage()));
        }
        // The transaction code is printed right-aligned in upper case.
        printList.add(new MPosAIPPrintTextLine(RIGHT, NORMAL, (byte) lineType,
                transCode.toUpperCase()));// 打印交易码

        printList.add(new MPosAIPPrintTextLine(MID, NORMAL, (byte) lineType, "本人确认以上交易，同意将其记入本卡账户"));
        printList.add(new MPosAIPPrintTextLine(MID, NORMAL, (byte) lineType,
                "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        printList.add(new MPosAIPPrintTextLine(MID, NORMAL, (byte) lineType, "GOODS SERVICES"));
    }

    /**
     * 设置是否需要计算mac值
     */
    @Override
    protected boolean isNeedCalMac() {
        // Always reports that a MAC is needed for this trade.
        return true;
    }

}
