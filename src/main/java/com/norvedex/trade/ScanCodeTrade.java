/*
 * Runs a scan-code payment on an mPOS reader on top of BaseTrade, overriding its hooks in
 * sequence. start reports a position, and the inherited start runs only once that result arrives.
 * The POS date/time then fills sendTradeData, and calculateMacToServer has the reader MAC a digest
 * of that data. sendDataToServer frames the JSON with the MAC for the SSL socket. The server
 * result becomes a TradeResult, and on success a receipt is printed before completion is reported
 * with "00". sendTradeData, recvTradeData, tradeResult, toServerMac, transCode and DO_PRINT are
 * state shared across these callbacks.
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
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.MposLibUtils;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 通联扫码交易
 */
public class ScanCodeTrade extends BaseTrade {
    /**
     * Style byte given to every receipt line after the first two stub labels.
     */
    private static final int PAGE = 0;
    /**
     * Timeout handed to the reader's print call on every attempt.
     */
    private static final int PRINT_TIMEOUT = 60000;
    private AIPReaderInterface aipReader;
    /**
     * Becomes true once doPrint takes the printing branch, and is never reset here; proError uses
     * it to tell print errors from other reader errors.
     */
    private Boolean DO_PRINT = false;

    public ScanCodeTrade(String ip, int port, String terminalId, String merchantId, int transType, AIPDeviceInfo info, Context context, Handler handler) {
        super(ip, port, terminalId, merchantId, transType, info, context, handler);
        // The reader instance is looked up by the device name, so the AIPDeviceInfo must carry a
        // name the factory knows.
        aipReader = AIPReaderFactoryManager.getFactory(info.getName()).getAIPReaderInstance();
    }

    public void setBusinessCode(String business_code) {
        // Kept both in the inherited field and in the outgoing data, so the two stay equal only if
        // this setter is used.
        this.business_code = business_code;
        sendTradeData.setBusiness_code(business_code);
    }

    public void setPan(String pan) {
        sendTradeData.setPan(pan);
    }

    public void setHolder_name(String holder_name) {
        sendTradeData.setHolder_name(holder_name);
    }

    public void setTelephone(String telephone) {
        sendTradeData.setTelephone(telephone);
    }

    public void setHolder_name2(String holder_name2) {
        sendTradeData.setHolder_name2(holder_name2);
    }

    public void setAccount2(String account2) {
        sendTradeData.setAccount2(account2);
    }

    @Override
    public void start() {
        // Only the position report is sent here; the inherited start is deferred to
        // onSendPositionResult.
        sendPosition("02");
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("设备认证中");
        }
    }

    @Override
    public void onSendPositionResult(MemberShip.RequestResult result) {
        // Whatever the position result is, the trade continues with the inherited start.
        super.start();
    }


    @Override
    public void onGetDateTime(String data) {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
        }
        // The first eight characters become pos_date and the rest become pos_time; input shorter
        // than eight characters throws StringIndexOutOfBoundsException.
        sendTradeData.setPos_date(data.substring(0, 8));
        sendTradeData.setPos_time(data.substring(8));
        // Signing starts only after both date and time are stored, so they are part of the data
        // that is later serialized and MACed.
        signature();// 获取签名
    }


    @Override
    protected void calculateMacToServer() {
        log("calculateMac");
        try {
            // The global trace is raised before serializing, so the JSON carries the new value as
            // both invoice and trace. It is raised even if the MAC step later fails.
            AipGlobalParams.TRACE++;
            sendTradeData.setInvoice(AipGlobalParams.TRACE);
            sendTradeData.setTrace(AipGlobalParams.TRACE);
            sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
            String jsonStr = new String();
            jsonStr = JSON.toJSONString(sendTradeData);
            // The digest covers this exact JSON; sendDataToServer serializes sendTradeData again,
            // so changing it between the two calls makes the MAC cover different data.
            byte[] md5Result = MessageDigest.getInstance("md5").digest(jsonStr.getBytes("UTF-8"));
            byte[] keyData = new byte[8];
            // Folds the 16-byte MD5 into 8 bytes by XORing the halves, for example keyData[0] =
            // md5[0] ^ md5[8] and keyData[7] = md5[7] ^ md5[15].
            for (int i = 0; i < 8; i++) {
                keyData[i] = (byte) (md5Result[i] ^ md5Result[i + 8]);
            }
            log("md5:" + ByteUtils.byteArray2HexString(md5Result));
            log("明文:" + ByteUtils.byteArray2HexString(keyData));
            // Reset before every MAC request.
            calMacStep = 0;
            aipReader.calculateMac(MposLibUtils.createCalculateMacParam((byte) 0x01, (byte) 0x00, keyData),
                    new AIPReaderListeners.CalcMacListener() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // Any reader MAC error is reported with the same code as a missing
                            // digest algorithm.
                            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
                        }
                        @Override
                        public void onCalcMacSucc(byte[] bytes) {
                            // The result is passed to onCalcMac, which leads to sendDataToServer
                            // using toServerMac.
                            onCalcMac(bytes);
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "生成MAC异常", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getBytes(\"GBK\")异常", e);
            // The UTF-8 conversion failure is reported as FF000001, the same code sendDataToServer
            // uses for encoding errors.
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
        }

    }

    @Override
    protected void sendDataToServer() {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("发送数据");
        }
        String sendData = JSON.toJSONString(sendTradeData);
        log("send json: " + sendData);
        byte[] buff;
        try {
            if (toServerMac != null) {
                String str = StringUtil.bytesToHexString(toServerMac, toServerMac.length);
                // transCode is the first eight hex characters of the MAC, that is its first four
                // bytes, and is later printed in upper case on the receipt.
                transCode = str.substring(0, 8).toString();
                log("MAC:" + str);
                log("transCode:" + transCode);
                byte[] mac = toServerMac;
                byte[] sendJson = sendData.getBytes("UTF-8");
                // Body is the UTF-8 JSON followed directly by the raw MAC bytes, with no
                // separator.
                buff = new byte[sendJson.length + mac.length];
                System.arraycopy(sendJson, 0, buff, 0, sendJson.length);
                System.arraycopy(mac, 0, buff, sendJson.length, mac.length);
            } else {
                log("MAC is NULL");
                // Without a MAC the body is the JSON alone, and transCode keeps whatever value it
                // already had.
                buff = sendData.getBytes("UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "待发送的数据格式错误", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
            return;
        }
        byte[] length = new byte[2];
        // Two-byte big-endian length prefix for the body, for example a 300-byte body gives 0x01
        // 0x2C. Only the low 16 bits are kept, so bodies over 65535 bytes wrap.
        length[0] = (byte) ((buff.length >> 8) & 0xff);
        length[1] = (byte) ((buff.length) & 0xff);
        byte[] realBuff = new byte[buff.length + length.length];
        System.arraycopy(length, 0, realBuff, 0, length.length);
        System.arraycopy(buff, 0, realBuff, length.length, buff.length);
        sslSocketOperator.send(realBuff);
    }

    @Override
    protected void tradeCompleteProcess(String result) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(result);
        // The trace reported is the one sent, which calculateMacToServer set from the incremented
        // global counter.
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        serverCode = new ServerCode();
        String errorMsg = serverCode.getCodeDesc(result);
        String amount = recvTradeData.getAmount();
        String pan = recvTradeData.getPan();
        tradeResult.setAmount(amount);
        // Amount and PAN are filled before the result branch, so failure results carry them too.
        tradeResult.setPayPan(CommUtil.formatCard(pan));
        // Only "00" counts as success; completion is then reported from onPrint rather than here.
        if (result.equalsIgnoreCase("00")) {
            tradeResult.setInvoice(sendTradeData.getTrace());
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
            tradeResult.setNeedLastQuery(false);
            tradeResult.setResultDescription(errorMsg);
            tradeResult.setFailedDescription(null);
            // doPrint reports completion through onPrint, either after the reader prints or at
            // once when printing is not supported.
            doPrint();
        } else {
            // A blank but non-null result means the outcome on the server is unknown, so a later
            // query is requested.
            if (result != null && result.trim().length() == 0) {// 不能确定服务器接收到没有
                tradeResult.setNeedLastQuery(true);
            }

            // The ServerCode description is used when it has text; otherwise the raw code itself
            // is shown.
            if (errorMsg != null && errorMsg.trim().length() != 0) {
                tradeResult.setFailedDescription(errorMsg);
                tradeResult.setResultDescription(errorMsg);
            } else {
                tradeResult.setFailedDescription(result);
                tradeResult.setResultDescription(result);
            }
            tradeResult.setSignPage(getSignJbgImage());
            super.tradeCompleteProcess(result);
        }
    }

    @Override
    protected void tradeFailedProcess(String message) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(null);
        tradeResult.setPayPan(sendTradeData.getPan());
        tradeResult.setResultDescription("交易失败");
        tradeResult.setFailedDescription(message);
        // Only messages containing the send-failed or receive-failed text ask for a later query
        // and attach the signature image, because the server may have handled the trade.
        if (message.indexOf("发送数据失败") != -1 || message.indexOf("接收数据失败") != -1) {
            tradeResult.setSignPage(getSignJbgImage());
            tradeResult.setNeedLastQuery(true);
        } else {
            tradeResult.setNeedLastQuery(false);
        }
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        super.tradeFailedProcess(message);
    }

    private void doPrint() {
        // Print support is read from the stored device capability, not from the reader.
        if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
            DO_PRINT = true;
            // The listener is told that printing starts before the lines are built and sent.
            mOnRequestPrintListener.requestPrint();
            ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
            setPrintContent(lines, PAGE);
            // The page count comes from shared preferences; print errors go to proError and
            // success goes to onPrint.
            aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), lines,
                    PRINT_TIMEOUT, new AIPReaderListeners.PrintListener() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            proError(errorCode, errorMessage);
                        }

                        @Override
                        public void onPrintSucc() {
                            onPrint();
                        }
                    });
        } else {
            log("不支持打印");
            onPrint();
        }
    }

    public void onPrint() {
        // Always reports completion as "00", so the trade result is passed on as success.
        super.tradeCompleteProcess("00");
    }

    private void setPrintContent(ArrayList<MPosAIPPrintLine> lines, int style) {
        // The first two lines use style bytes 1 and 2 instead of the style argument.
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) 1,
                "商户存根"));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) 2,
                "持卡人存根"));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.MID, Font.NORMAL, (byte) style,
                "logo1"));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) style,
                "商户名称(MERCHANT NAME):"));
        if (recvTradeData.getMerchant_name() != null) {
            int len = recvTradeData.getMerchant_name().length();
            // Names longer than 12 characters are split over two large-font lines, for example 20
            // characters give lines of 12 and 8; the second line is not shortened further.
            if (len > 12) {
                String name1 = recvTradeData.getMerchant_name().substring(0, 12);
                String name2 = recvTradeData.getMerchant_name().substring(12, len);
                lines.add(new MPosAIPPrintTextLine(
                        AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
                        name1));
                lines.add(new MPosAIPPrintTextLine(
                        AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
                        name2));
            } else {
                String name = recvTradeData.getMerchant_name();
                lines.add(new MPosAIPPrintTextLine(
                        AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
                        name));
            }
        }
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) style,
                "商户编码(MERCHANT NO):"));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
                recvTradeData.getMerchant_id()));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) style,
                "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        // The operator number is printed as a fixed text after the terminal id.
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
                (recvTradeData.getTerminal_id() + "     0001")));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) style,
                "交易类别(TRANS TYPE):"));


        String reservedField = recvTradeData.getReserved();
        String tradeType;
        String discountAmount = "0.00";
        if (reservedField == null || reservedField.trim().length() == 0) {
            tradeType = "扫码支付";
        } else {
            String[] array;
            // String.split drops trailing empty strings, so a "0" is appended to keep the last
            // field. For example "a|b|c|" becomes "a|b|c|0" with four parts, the discount stays
            // 0.00 and the type label uses "b".
            if (reservedField.endsWith("|")) {
                array = (reservedField + "0").split("\\|");
            } else {
                array = reservedField.split("\\|");
            }
            String strDiscount = array[array.length - 1];
            // A last field of exactly 26 characters after trimming holds two 12-character amounts
            // at offsets 2 and 14; each goes through recoverAmount and the two are added with
            // BigDecimal.
            if (strDiscount != null && strDiscount.trim().length() == 26) {
                String strDiscountOffset1 = strDiscount.substring(2, 14);
                String strDiscountOffset2 = strDiscount.substring(14, 26);
                strDiscountOffset1 = CommUtil.recoverAmount(strDiscountOffset1);
                strDiscountOffset2 = CommUtil.recoverAmount(strDiscountOffset2);
                discountAmount = new BigDecimal(strDiscountOffset1).add(new BigDecimal(strDiscountOffset2)).toString();
            }
            // Takes the trade type label from the third field from the end when the reserved field
            // has at least three "|"-separated parts, and the plain label otherwise.
            tradeType = array.length >= 3 ? "扫码支付—" + array[array.length - 3] : "扫码支付";
        }
        lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) style, tradeType));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) style,
                "日期/时间(DATE/TIME):"));
        // A date or time that fails to parse drops only the date line, and the rest of the receipt
        // is still built.
        try {

            Date d = DateUtil.convertStringToDate(
                    recvTradeData.getHost_date(), "yyyyMMdd");

            lines.add(new MPosAIPPrintTextLine(
                    AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
                    DateUtil.formatDate(d, "yyyy/MM/dd")
                            + " "
                            + DateUtil.formatDate(DateUtil.convertStringToDate(
                            recvTradeData.getHost_time(), "HHmmss"),
                            "HH:mm:ss")));
        } catch (ParseException e) {
            log("日期转换错误");
            e.printStackTrace();
        }
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) style,
                "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        // Batch and voucher numbers come from the sent data, not from the server reply.
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
                (com.norvedex.utils.StringUtil.intForString(sendTradeData.getlBatchNo(), 6))
                        + "       "
                        + (com.norvedex.utils.StringUtil.intForString(sendTradeData.getTrace(), 6))));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) style,
                "参考号(REFER NO):"));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.ZOME2X2, (byte) style,
                recvTradeData.getRetriRefNum()));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.LEFT, Font.NORMAL, (byte) style,
                "金额(AMOUNT):"));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.MID, Font.ZOME2X2, (byte) style,
                "RMB "
                        + CommUtil.recoverAmount(recvTradeData.getAmount())));
        lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) style, "优惠金额(DISCOUNT AMOUNT):"));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.MID, Font.ZOME2X2, (byte) style,
                "RMB "
                        + discountAmount));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.MID, Font.NORMAL, (byte) style,
                "持卡人签名(CARDHOLDER SIGNATURE)"));

        // With no signature required or no signature image, the free print text and a spacer line
        // take the place of the image.
        if (!needSign || getSignJbgImage() == null || getSignJbgImage().length == 0) {
            MPosAIPPrintTextLine signText = new MPosAIPPrintTextLine(
                    AlignPosition.LEFT, Font.NORMAL, (byte) style,
                    freePrintInfo);
            MPosAIPPrintTextLine signText1 = new MPosAIPPrintTextLine(
                    AlignPosition.LEFT, Font.NORMAL, (byte) style,
                    "                   ");
            lines.add(signText);
            lines.add(signText1);
        } else {
            lines.add(new MPosAIPPrintElecSignCache(
                    AlignPosition.MID, (byte) style, getSignJbgImage()));
        }
        // Depends on transCode having been set by sendDataToServer.
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.RIGHT, Font.NORMAL, (byte) style,
                transCode.toUpperCase()));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.MID, Font.NORMAL, (byte) style,
                "本人确认以上交易，同意将其记入本卡账户"));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.MID, Font.NORMAL, (byte) style,
                "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
        lines.add(new MPosAIPPrintTextLine(
                AlignPosition.MID, Font.NORMAL, (byte) style,
                "GOODS SERVICES"));
    }

    @Override
    public void onPutPaperComplete() {
        // After new paper, the whole print is redone: lines are rebuilt and requestPrint is sent
        // again.
        doPrint();
    }

    @Override
    public void proError(int errorCode, String errorMessage) {
        // Integer.toHexString gives lower-case digits, so the case-insensitive compare matches
        // code 0x8E31.
        String error = Integer.toHexString(errorCode);
        if ("8E31".equalsIgnoreCase(error)) {
            // This check comes before DO_PRINT, so this code always asks for paper, whether or not
            // printing has started.
            mOnRequestPrintListener.requestPaper(this);
        } else if (DO_PRINT) {
            if (errorCode == 0x03) {
                // During printing, error code 0x03 is handled the same as a successful print.
                onPrint();
            } else {
                if (tradeResult != null) {
                    // On a server success, the hex print error code replaces "00" as the result.
                    // The result is then handled by the failure branch of tradeCompleteProcess, so
                    // it does not print again. Even errorCode == 0 gives "0", not "00".
                    if (tradeResult.getServerReturnCode().equals("00")) {
                        tradeCompleteProcess(error);
                    } else {
                        // A result that was not "00" is still completed as "00" here.
                        super.tradeCompleteProcess("00");
                    }
                } else {
                    super.tradeCompleteProcess("00");
                }
            }
        } else {
            // Errors outside printing go to the inherited handler.
            super.proError(errorCode, errorMessage);
        }
    }
}
