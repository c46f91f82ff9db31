/*
 * Runs a card transfer trade on the reader and server plumbing inherited from ConsumeTrade. Once
 * the reader's time is known it waits for a magnetic or IC card. It then bumps the global trace
 * counter and asks the reader for a MAC over an eight-byte fold of the MD5 of the request JSON. It
 * saves a local transfer record and sends the JSON plus MAC behind a two-byte length. A "00" reply
 * fills tradeResult and prints a receipt whose end runs through onPrint, while other replies and
 * failures report at once. sendTradeData, recvTradeData, tradeResult, transCode and DO_PRINT carry
 * state between these asynchronous callbacks.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.SuperTransferResult;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.MposLibUtils;
import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 特色业务交易,公共
 */
public class HelpFarmTranTrade extends ConsumeTrade {
    /**
     * Reader chosen by the device name at construction; the same instance computes the MAC and
     * prints the receipt.
     */
    private AIPReaderInterface aipReader;
    //专属页码
    private static final int PAGE = 0;
    /**
     * When true, the stored transfer record gets an empty order number instead of the one in the
     * request.
     */
    private boolean isOrderNumEmpty = false;

    public HelpFarmTranTrade(String password, int orderBy, String merchantNo, String terminalNo, int operatorNo,
                             AIPDeviceInfo deviceInfo, Context context, Handler handler) {
        super(password, orderBy, merchantNo, terminalNo, operatorNo, deviceInfo, context, handler);
        // The reader lookup runs after super, so the base class has already taken the device info
        // and context.
        aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
    }

    public void setAccount2(String str) {
        // Sets the second account on the outgoing request; sendDataToServer later copies it into
        // the local record as the in-card.
        sendTradeData.setAccount2(str);
    }

    public void setHolder_name2(String str) {
        // Sets the second holder name on the request; sendDataToServer stores it as the record's
        // in-name.
        sendTradeData.setHolder_name2(str);
    }

    @Override
    public void onGetDateTime(final String pos_datetime) {
        if (mOnTradeProgressListener != null)
            mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
        // The first eight characters become the POS date and the rest the time, so the string must
        // hold at least eight characters or substring throws.
        sendTradeData.setPos_date(pos_datetime.substring(0, 8));
        sendTradeData.setPos_time(pos_datetime.substring(8));
        // Accepts either a swiped or an inserted card; the card type read here later decides
        // whether failures go through emvStop.
        waitingCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);
    }

    @Override
    protected void calculateMacToServer() {
        log("calculateMac");
        try {
            // The shared trace counter is raised before serializing, so the MAC covers the new
            // trace, invoice and batch values. It stays raised even if the MAC call then fails.
            AipGlobalParams.TRACE++;
            sendTradeData.setInvoice(AipGlobalParams.TRACE);
            sendTradeData.setTrace(AipGlobalParams.TRACE);
            sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
            String s = "";
            // The whole request object is serialized, so any field set after this point is not
            // covered by the MAC.
            String data = JSON.toJSONString(sendTradeData);
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] origData = md.digest(data.getBytes("UTF-8"));
            // fold the 16-byte digest into 8 bytes for the reader's MAC input
            byte[] calMacData = new byte[8];
            for (int i = 0; i < 8; i++) {
                // Byte i is the XOR of digest bytes i and i+8. For example, 0x12 and 0x34 give
                // 0x26.
                calMacData[i] = (byte) (origData[i] ^ origData[8 + i]);
            }
            log("md5:" + ByteUtils.byteArray2HexString(origData));
            log("明文:" + ByteUtils.byteArray2HexString(calMacData));
            calMacStep = 0;
            // The MAC comes back asynchronously. Success hands the bytes to onCalcMac, and any
            // reader error is reported as socket failure FF000002.
            aipReader.calculateMac(MposLibUtils.createCalculateMacParam((byte) 0x01, (byte) 0x00, calMacData), new AIPReaderListeners.CalcMacListener() {

                @Override
                public void onError(int errorcode, String msg) {
                    onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
                }

                @Override
                public void onCalcMacSucc(byte[] macData) {

                    onCalcMac(macData);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "生成MAC异常", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getBytes(\"GBK\")异常", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
        }
    }


    @Override
    protected void sendDataToServer() {
        try {
            getHelper().getWritableDatabase();
            Dao<SuperTransferResult, Integer> superTransferResultDao = getHelper().getSuperTransferResultDao();
            // Local history is capped: when more than four rows exist, the first size-4 rows in
            // query order are deleted. For example, seven rows lose rows 0 to 2, and with the
            // insert below five remain.
            List<SuperTransferResult> superTransferResults = superTransferResultDao.queryForAll();
            if (superTransferResults != null && superTransferResults.size() > 4) {
                Log.e(TAG, "SIZE:" + superTransferResults.size());
                Log.e(TAG, "date:" + superTransferResults.get(0).getDate());
                for (int i = 0; i < superTransferResults.size() - 4; i++) {
                    Log.e(TAG, "i:" + i + ";date:" + superTransferResults.get(i).getDate());
                    superTransferResultDao.deleteById(superTransferResults.get(i).getIndex());
                }
            } else {
                Log.d(TAG, "There is not super transfer data");
            }
            // The record mirrors the request: holder_name and pan are the paying side,
            // holder_name2 and account2 the receiving side.
            SuperTransferResult superTransferResult = new SuperTransferResult();
            superTransferResult.setDate(sendTradeData.getPos_date());
            superTransferResult.setTrace(sendTradeData.getTrace() + "");
            superTransferResult.setInName(sendTradeData.getHolder_name2());
            superTransferResult.setPayName(sendTradeData.getHolder_name());
            superTransferResult.setInCard(sendTradeData.getAccount2());
            superTransferResult.setPayCard(sendTradeData.getPan());
            superTransferResult.setAmount(sendTradeData.getAmount());
            superTransferResult.setHolderId(sendTradeData.getHolder_id());
            superTransferResult.setTelephone(sendTradeData.getTelephone());
            if (!isOrderNumEmpty)
                superTransferResult.setOrder_number(sendTradeData.getOrder_number());
            else
                superTransferResult.setOrder_number("");
            superTransferResult.setTime(sendTradeData.getPos_time());
            superTransferResultDao.create(superTransferResult);
        } catch (SQLException e) {
            Log.e(TAG, "superTransfer add data Error", e);
        }
        if (mOnTradeProgressListener != null)
            mOnTradeProgressListener.onTradeProgress("发送数据");
        byte[] toServerData;

        String str = JSON.toJSONString(sendTradeData);

        // This logs a character count. The UTF-8 byte count sent can be larger when the JSON holds
        // Chinese text.
        this.log("send json length: " + str.length());

        try {
            // toServerMac is filled by the MAC step. When present, its first eight hex characters
            // become transCode, which setPrintContent prints at the foot of the receipt.
            if (toServerMac != null) {
                String macStr = StringUtil.bytesToHexString(toServerMac, toServerMac.length);
                transCode = macStr.substring(0, 8);

                this.log("MAC:" + macStr);
                this.log("transCode:" + this.transCode);

                byte[] macData = this.toServerMac;
                byte[] jsonData = str.getBytes("UTF-8");

                // Packet body is the JSON bytes followed directly by the raw MAC bytes, with no
                // separator.
                toServerData = new byte[jsonData.length + macData.length];

                System.arraycopy(jsonData, 0, toServerData, 0, jsonData.length);
                System.arraycopy(macData, 0, toServerData, jsonData.length, macData.length);
            } else {
                // Without a MAC only the JSON is sent and transCode keeps whatever value it
                // already had.
                this.log("MAC is NULL");
                toServerData = str.getBytes("UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "待发送的数据格式错误", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
            return;
        }

        // prefix the packet with its two-byte big-endian length
        byte len[] = new byte[2];
        // High byte first: a 300-byte body gives 0x01, 0x2C. Bodies over 65535 bytes lose their
        // upper bits in this header.
        len[0] = (byte) ((toServerData.length >> 8) & 0xFF);
        len[1] = (byte) ((toServerData.length) & 0xFF);
        byte tmp[] = toServerData;
        toServerData = new byte[tmp.length + len.length];

        System.arraycopy(len, 0, toServerData, 0, 2);
        // Copies the whole body after the two header bytes.
        System.arraycopy(tmp, 0, toServerData, 2, toServerData.length - 2);
        sslSocketOperator.send(toServerData);
    }

    @Override
    protected void tradeCompleteProcess(String serverReturnCode) {
        this.tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        // Marked as a successful exchange with the server even when the return code is a
        // rejection; the code field tells them apart.
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(serverReturnCode);
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        serverCode = new ServerCode();
        String resultDesc = serverCode.getCodeDesc(serverReturnCode);

        // Amount, paying card and fee come from the reply whatever the code, so a rejected result
        // still carries them.
        tradeResult.setAmount(this.recvTradeData.getAmount());
        tradeResult.setPayPan(recvTradeData.getPan());
        tradeResult.setTranfee(this.recvTradeData.getAddi_amount());
        // The receiving card is set only when the reply holds a non-empty second account.
        if (recvTradeData.getAccount2() != null && !"".equals(recvTradeData.getAccount2()))
            tradeResult.setRecivePan(this.recvTradeData.getAccount2());

        // Only "00" fills the host, merchant and bank details and goes on to printing. The
        // listener is then told through onPrint, not here.
        if (serverReturnCode.equalsIgnoreCase("00")) {
            tradeResult.setTradedate(recvTradeData.getHost_date());
            tradeResult.setTradetime(recvTradeData.getHost_time());
            tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
            tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
            tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
            tradeResult.setPosSN(AipGlobalParams.POSSN);
            tradeResult.setBank_id(recvTradeData.getBank_id());
            tradeResult.setBank_name(recvTradeData.getBank_name());
            tradeResult.setExpire_date(recvTradeData.getExpire_date());
            tradeResult.setlBathch_no(String.valueOf(recvTradeData.getlBatchNo()));
            tradeResult.setOld_trace(String.valueOf(recvTradeData.getOld_trace()));
            tradeResult.setMerchant_name(recvTradeData.getMerchant_name());
            tradeResult.setTrace(String.valueOf(recvTradeData.getTrace()));
            tradeResult.setAuthNumber("");
            tradeResult.setResultDescription(recvTradeData.getReturn_describe());
            tradeResult.setFailedDescription(null);
            doPrint();
        } else {
            // Code 96 and any text containing 卡片拒绝 are shown as given, and other codes are looked
            // up in ServerCode. emvStop passes error descriptions here in place of a code.
            if (serverReturnCode.equalsIgnoreCase("96") ||
                    serverReturnCode.indexOf("卡片拒绝") != -1) {
                tradeResult.setResultDescription(serverReturnCode);
            } else
                tradeResult.setResultDescription(resultDesc);
            // A rejection is still delivered through onTradeResult, not onTradeFailed, and never
            // asks for a void.
            tradeResult.setNeedVoid(false);
            tradeResult.setFailedDescription(null);
            AipGlobalParams.isTradeProcess = false;
            this.disconnectServer();
            finishTrade();
            if (mOnTradeFinishListener != null) {
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
            clearListeners();
        }

    }

    @Override
    protected void tradeFailedProcess(String errInfo) {
        // The first failure of an IC-card trade only records the error and goes through emvStop,
        // which builds and reports the failure. A second call, or any non-IC card, reports
        // directly below.
        if (!tradeException && cardType == AIPReaderListeners.CardType.IC_CARD) {
            tradeException = true;
            this.errorInfo = errInfo;
            // tradeException is set first so that emvStop takes its failure branch.
            emvStop();
        } else {
            this.tradeResult = new TradeResult();
            tradeResult.setNeedVoid(false);
            tradeResult.setTransactionType(tradeType);
            tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(errInfo);
            tradeResult.setTraceNumber(sendTradeData.getTrace());
            AipGlobalParams.isTradeProcess = false;
            this.disconnectServer();
            finishTrade();
            if (mOnTradeFinishListener != null) {
                mOnTradeFinishListener.onTradeFailed(tradeResult);
            }
            clearListeners();
        }
    }

    @Override
    protected void emvStop() {
        // Failure branch, reached from tradeFailedProcess for IC cards; errorInfo holds the text
        // saved there.
        if (tradeException) {
            disconnectServer();

            finishTrade();
            TradeResult result = new TradeResult();
            result.setTransactionType(tradeType);
            result.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            result.setServerReturnCode(null);
            result.setResultDescription("交易失败");
            result.setFailedDescription(errorInfo);
            // Only types 901 and 902 can request a void, and only when the error text mentions a
            // failed send or receive. Type 910 is forced back to false, and all other types are
            // false.
            if (tradeType == 900) {
                result.setNeedVoid(false);
            } else if (tradeType == 901
                    || tradeType == 902
                    || tradeType == 910) {
                // The trace number is attached only for types 901, 902 and 910.
                result.setTraceNumber(sendTradeData.getTrace());
                if (errorInfo.indexOf("发送数据失败") != -1
                        || errorInfo.indexOf("接收数据失败") != -1) {
                    result.setNeedVoid(true);
                } else {
                    result.setNeedVoid(false);
                }
                if (tradeType == 910)
                    result.setNeedVoid(false);
            } else if (tradeType == 903) {
                result.setNeedVoid(false);
            } else if (tradeType == 904) {
                result.setNeedVoid(false);
            } else if (tradeType == 905) {
                result.setNeedVoid(false);
            } else {
                result.setNeedVoid(false);
            }

            if (mOnTradeFinishListener != null) {
                mOnTradeFinishListener.onTradeFailed(result);
            }
            clearListeners();
        } else {
            if (emvCompleteResult != null) {
                // A response DOL from the card ends the trade normally.
                if (emvCompleteResult.getResponDOL() != null) {
                    onTradeComplete();
                } else {
                    // A server "00" that the card then declines is turned into a rejection with
                    // error FF00020C. Any other server code ends normally.
                    if (recvTradeData.getReturn_code().equalsIgnoreCase("00")) {
                        if (emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
                            log("onEMVComplete AC.AC_APPROVE NO EMVData");
                            onTradeComplete();
                        } else {
                            log("onEMVComplete AC.AC_DENIAL");
                            String code = "FF00020C";
                            this.tradeCompleteProcess(TradeErrorCode.getErrorDesc(code));
                        }
                    } else {
                        onTradeComplete();
                    }
                }
            } else {
                // With no EMV completion result, as on the non-IC path, the trade completes
                // normally.
                onTradeComplete();
            }
        }
    }

    @Override
    public void proError(int code, String msg) {
        // toHexString gives lowercase hex, hence the case-insensitive compare. 0x8E31 asks the
        // user for paper, and onPutPaperComplete then reprints.
        String errorCode = Integer.toHexString(code);
        if ("8E31".equalsIgnoreCase(errorCode)) {
            mOnRequestPrintListener.requestPaper(this);
        } else if (DO_PRINT) {
            if (code == 3) {
                onPrint();
            } else {
                if (tradeResult != null) {
                    if (tradeResult.getServerReturnCode().equals("00")) {
                        tradeCompleteProcess(errorCode);
                    } else {
                        // When no approved result exists, the base class completion runs with
                        // "00".
                        super.tradeCompleteProcess("00");
                    }
                } else {
                    super.tradeCompleteProcess("00");
                }
            }
        } else {
            // Errors outside printing keep the base class handling.
            super.proError(code, msg);
        }
    }

    @Override
    public void onPutPaperComplete() {
        // After paper is loaded the whole receipt is rebuilt and printed again from the start.
        doPrint();
    }

    /**
     * Set by doPrint; proError uses it to treat reader errors as printing errors.
     */
    private Boolean DO_PRINT = false;
    /**
     * Reader print timeout in milliseconds, 60 seconds.
     */
    private static final int PRINT_TIMEOUT = 60 * 1000;

    private void doPrint() {
        // Devices without print capability skip the receipt and report success at once through
        // onPrint.
        if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {

            DO_PRINT = true;
            // The listener is told that printing starts before the lines are built and sent.
            mOnRequestPrintListener.requestPrint();

            ArrayList<MPosAIPPrintLine> list = new ArrayList<>();
            setPrintContent(list, 0);

            AIPReaderListeners.PrintListener printListener = new AIPReaderListeners.PrintListener() {

                @Override
                public void onError(int positon, String msg) {
                    proError(positon, msg);
                }

                @Override
                public void onPrintSucc() {
                    onPrint();
                }
            };
            // The page count comes from shared preferences. Success ends in onPrint and failure in
            // proError.
            aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), list, PRINT_TIMEOUT, printListener);

        } else {
            log("不支持打印");
            onPrint();
        }
    }

    @Override
    public void onPrint() {
        // This is the last step of an approved trade. The listeners are cleared only after the
        // result is delivered, so the notification still reaches them.
        AipGlobalParams.isTradeProcess = false;
        this.disconnectServer();
        finishTrade();
        if (mOnTradeFinishListener != null) {
            mOnTradeFinishListener.onTradeResult(tradeResult);
        }
        clearListeners();
    }

    /**
     * 设置打印内容
     *
     * @param list
     */
    private void setPrintContent(ArrayList<MPosAIPPrintLine> list, int page) {
        // The first two lines carry the merchant copy and cardholder copy titles on pages 1 and 2.
        // Every later line uses the page argument, which doPrint passes as 0.
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) page, "logo1"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "商户名称(MERCHANT NAME):"));
        if (recvTradeData.getMerchant_name() != null) {
            // Names longer than 12 characters print as two double-size lines, so a 20-character
            // name gives 12 and 8. A null name prints the label alone.
            int nameLength = recvTradeData.getMerchant_name().length();
            if (nameLength > 12) {
                String merName1 = recvTradeData.getMerchant_name().substring(0, 12);
                String merName2 = recvTradeData.getMerchant_name().substring(12, nameLength);
                list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, merName1));
                list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, merName2));
            } else {
                String merName = recvTradeData.getMerchant_name();
                list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, merName));
            }
        }
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "商户编码(MERCHANT NO):"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, recvTradeData.getMerchant_id()));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        // The operator column always prints the literal 0001 after the terminal id.
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, recvTradeData.getTerminal_id() + ("     " + "0001")));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "卡号(CARD NO):"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, CommUtil.formatCard(recvTradeData.getPan())));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, recvTradeData.getBank_name() + "     " + recvTradeData.getAcq_bank_id()));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "交易类别(TRANS TYPE):"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, recvTradeData.getTrans_name()));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "日期/时间(DATE/TIME):"));
        try {
            // Host date yyyyMMdd becomes yyyy/MM/dd and time HHmmss becomes HH:mm:ss. A parse
            // failure is only logged and the line is left out.
            list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_date(),
                    "yyyyMMdd"), "yyyy/MM/dd") + " " + DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_time(), "HHmmss"), "HH:mm:ss")));
        } catch (ParseException e) {
            log("日期转换错误");
            e.printStackTrace();
        }
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "有效期(EXP DATE):"));
        String expDate = recvTradeData.getExpire_date();
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page,
                CommUtil.formatExpireDate(expDate)));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        // Batch and voucher numbers come from the request, not the reply, each formatted by
        // intForString with width argument 6.
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page,
                com.norvedex.utils.StringUtil.intForString(sendTradeData.getlBatchNo(), 6) + "       " + com.norvedex.utils.StringUtil.intForString(sendTradeData.getTrace(), 6)));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "参考号(REFER NO):"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, recvTradeData.getRetriRefNum()));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "金额(AMOUNT):"));
        // The reply amount goes through recoverAmount and is printed centered with an RMB prefix.
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, (byte) page, "RMB " + CommUtil.recoverAmount(recvTradeData.getAmount())));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) page, "持卡人签名(CARDHOLDER SIGNATURE)"));
        // The signature image is printed only when a signature is needed and the image is
        // non-empty. Otherwise freePrintInfo and a blank spacer line take its place.
        if (needSign && getSignJbgImage() != null && getSignJbgImage().length != 0) {
            list.add(new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID, (byte) page, getSignJbgImage()));
        } else {
            MPosAIPPrintTextLine line1 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, freePrintInfo);
            MPosAIPPrintTextLine line2 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) page, "                   ");
            list.add(line1);
            list.add(line2);
        }
        // The MAC-derived transCode from sendDataToServer is printed in upper case, right-aligned.
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL, (byte) page, transCode.toUpperCase()));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) page, "本人确认以上交易，同意将其记入本卡账户"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) page, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        list.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, (byte) page, "GOODS SERVICES"));
    }

}
