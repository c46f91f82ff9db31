/*
 * Runs a scan-code order payment on an mPOS reader as a chain of BaseTrade callbacks: start sends
 * a position request, its result triggers the base start, and onGetDateTime stamps the POS date
 * and time on the request and calls signature. calculateMacToServer advances the global trace
 * number, hashes the GBK JSON of sendTradeData and has the reader compute a MAC over the folded
 * digest, and sendDataToServer frames that JSON plus the MAC behind a two-byte length.
 * tradeCompleteProcess and tradeFailedProcess turn the server reply or error into a TradeResult,
 * and a "00" reply also stores an OrderInfo with nested pay data through OrderDao. doPrint,
 * setPrintContent, proError and onPutPaperComplete build the receipt, send it to the reader and
 * route paper-out, print and other reader errors back into completion. The steps share the
 * inherited sendTradeData, recvTradeData and toServerMac plus the transCode that sendDataToServer
 * sets and the receipt prints.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.PayInfo;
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
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码下订单交易
 */
public class OrderScanCodeTrade extends BaseTrade {
    /**
     * Passed by doPrint as the index that setPrintContent casts to the feed byte used on most
     * receipt lines.
     */
    private static final int PAGE = 0;
    /** 打印超时时间 */
    private static final int PRINT_TIMEOUT = 60 * 1000;
    /** 支付交易信息 */
    private PayInfo payInfo = null;
    /** 订单分类 */
    private String order_type = null;
    /** 订单号 */
    private String order_no = null;
    /** 订单附加信息 */
    private String addJsonString = null;
    /**
     * Static, so all instances share one OrderInfo, and each new instance replaces it in the
     * constructor.
     */
    public static OrderInfo orderInfo;
    public OrderDao orderDao = null;
    /**
     * Set only when a print is actually started, so proError can tell print-phase reader errors
     * apart from errors in earlier steps.
     */
    private Boolean DO_PRINT = false;
    /**
     * Reader picked from the factory by the device name, used both for the MAC calculation and for
     * printing.
     */
    private AIPReaderInterface aipReader;

    public OrderScanCodeTrade(String serverIp, int serverPort, String posSn, String tradeKey,
                              int socketTimeout, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
        // The base constructor is expected to prepare sendTradeData, which every setter below
        // writes into.
        super(serverIp, serverPort, posSn, tradeKey, socketTimeout, deviceInfo, context, handler);
        orderInfo = new OrderInfo();
        // Requires deviceInfo to be non-null, because its name selects the reader factory.
        aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
    }

    /**
     * 设置交易类型
     * @param business_code
     */
    public void setBusinessCode(String business_code) {
        // Stored both on the base class and on the outgoing request, so the business code is part
        // of the JSON that is MAC'd and sent.
        super.business_code = business_code;
        super.sendTradeData.setBusiness_code(business_code);
    }

    /**
     * 设置卡号
     * @param pan
     */
    public void setPan(String pan) {
        super.sendTradeData.setPan(pan);
    }

    /**
     * 设置持卡人
     * @param holder_name
     */
    public void setHolder_name(String holder_name) {
        super.sendTradeData.setHolder_name(holder_name);
    }

    /**
     * 设置电话号码
     * @param telephone
     */
    public void setTelephone(String telephone) {
        super.sendTradeData.setTelephone(telephone);
    }

    /**
     * 设置第二持卡人
     * @param holder_name
     */
    public void setHolder_name2(String holder_name) {
        super.sendTradeData.setHolder_name2(holder_name);
    }

    /**
     * 设置第二卡号
     * @param account
     */
    public void setAccount2(String account) {
        super.sendTradeData.setAccount2(account);
    }

    /**
     * Keeps the order number locally for the receipt and also puts it in the request;
     * getAddJSonString uses the request's copy first and falls back to this field.
     */
    public void setOrderId(String order_no) {
        this.order_no = order_no;
        sendTradeData.setOrder_number(order_no);
    }

    /**
     * 设置订单附加信息
     * @param addJsonString
     */
    public void setAddJsonString(String addJsonString) {
        // Must hold a JSON object text to be attached; getAddJSonString ignores a blank value and
        // logs and drops one that fails to parse.
        this.addJsonString = addJsonString;
    }

    /**
     * 设置订单分类
     * @param order_type
     */
    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
    /**
     * 开始交易
     */
    @Override
    public void start() {
        // 先发送设备认证
        sendPosition("02");
        // Progress reports are optional, so every listener call is guarded against null.
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("设备认证中");
        }
    }

    /**
     * 设备认证结果回调
     */
    @Override
    public void onSendPositionResult(MemberShip.RequestResult result) {
        // 获取POS的系统日期和时间
        super.start();
    }

    /**
     * 获取交易日期时间后回调方法
     *
     * @param dateTime
     *            交易日期时间，yyyyMMddHHmmss
     */
    @Override
    public void onGetDateTime(String dateTime) {
        // Reached after the base start has fetched the POS clock, and it hands off to signature
        // for the MAC step.
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
        }
        // Expects the 14-character form yyyyMMddHHmmss: the first 8 characters become the date and
        // the rest the time, and a string shorter than 8 characters throws.
        sendTradeData.setPos_date(dateTime.substring(0, 8));
        sendTradeData.setPos_time(dateTime.substring(8));
        // 发送MAC
        signature();
    }

    /**
     * 计算MAC
     *
     */
    @Override
    protected void calculateMacToServer() {
        // Trace, invoice and batch are set before hashing, so the MAC covers the new trace number;
        // sendDataToServer serializes the same object again and sends the hashed text only while
        // sendTradeData is left unchanged between the two steps.
        log("calculateMac");
        /**
         * 实现MAC算法规则：
         * 对发送的数据明文生成MD5（16个bytes），MD5与MD5的右8byte做异或运算，ByteXor（原8byte，新8byte）。
         * 异或后的8byte作为MAC验证码发送给读卡器
         */
        try {
            // 添加流水号
            AipGlobalParams.TRACE++;
            // The global counter is incremented on every MAC calculation, including retries, and
            // invoice and trace always get the same new value.
            sendTradeData.setInvoice(AipGlobalParams.TRACE);
            // 流水凭证号相同
            sendTradeData.setTrace(AipGlobalParams.TRACE);
            // 添加批次号
            sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
            MessageDigest md5 = MessageDigest.getInstance("md5");
            byte[] buff = new byte[8];
            // getJsonString sets the batch number again and serializes sendTradeData; GBK is the
            // encoding used for both hashing and sending.
            byte[] md5Value = md5.digest(getJsonString().getBytes("GBK"));
            // Folds the 16-byte digest into 8 bytes by XOR of each byte with the one 8 positions
            // later, for example md5Value[0]=0x12 and md5Value[8]=0x34 give buff[0]=0x26.
            for (int i = 0; i < 8; i++) {
                buff[i] = (byte) (md5Value[i] ^ md5Value[i + 8]);
            }
            log("md5:" + ByteUtils.byteArray2HexString(md5Value));
            log("明文:" + ByteUtils.byteArray2HexString(buff));
            // 2. 将buff进行MAC
            calMacStep = 0;
            // The reader does the MAC step asynchronously: success continues through onCalcMac,
            // and any reader error ends the trade through the socket failure path with the same
            // description used for a missing MD5 algorithm.
            aipReader.calculateMac(MposLibUtils.createCalculateMacParam((byte) 0x01, (byte) 0x00, buff),
                    new AIPReaderListeners.CalcMacListener() {

                        public void onError(int errorCode, String errorMessage) {
                            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
                        }

                        public void onCalcMacSucc(byte[] bytes) {
                            onCalcMac(bytes);
                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "生成MAC异常", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
        } catch (UnsupportedEncodingException e) {
            // The GBK encoding error gets a different error description from the MD5 failure, so
            // the two causes can be told apart.
            Log.e(TAG, "getBytes(\"GBK\")异常", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
        }
    }

    /**
     * Builds the wire frame as a two-byte big-endian length, then the GBK JSON, then the MAC
     * bytes, and sends it through sslSocketOperator.
     */
    @Override
    protected void sendDataToServer() {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("发送数据");
        }

        String msg = JSON.toJSONString(sendTradeData);
        log("send json: " + msg);
        byte[] msgBuff = null;
        try {
            if (toServerMac != null) {
                String strMAC = StringUtil.bytesToHexString(toServerMac, toServerMac.length);
                // The first 8 hex characters, that is the first 4 MAC bytes, become transCode,
                // which is later printed in upper case on the receipt.
                transCode = strMAC.substring(0, 8);
                log("MAC:" + strMAC);
                log("transCode:" + transCode);
                byte[] macBuff = toServerMac;
                byte[] dataBuff = msg.getBytes("GBK");
                // Data comes first and the MAC is appended after it, so the receiver can split
                // them by the MAC length.
                msgBuff = new byte[macBuff.length+dataBuff.length];
                System.arraycopy(dataBuff, 0, msgBuff, 0, dataBuff.length);
                System.arraycopy(macBuff, 0, msgBuff, dataBuff.length, macBuff.length);
            } else {
                log("MAC is NULL");
                // Without a MAC the bare JSON is sent and transCode keeps whatever value it had
                // before.
                msgBuff = msg.getBytes("GBK");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "待发送的数据格式错误", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
            return;
        }

        // The length counts data plus MAC but not these 2 bytes; for a 300-byte JSON with an
        // 8-byte MAC, 308 = 0x0134 gives {0x01, 0x34}. Only the low 16 bits are kept, so frames
        // longer than 65535 bytes lose their upper length bits.
        byte[] msgLen = new byte[2];
        msgLen[0] = (byte) ((msgBuff.length >> 8) & 0xff);
        msgLen[1] = (byte) ((msgBuff.length) & 0xff);

        byte[] buff = new byte[msgBuff.length + 2];
        System.arraycopy(msgLen, 0, buff, 0, 2);
        System.arraycopy(msgBuff, 0, buff, 2, msgBuff.length);

        sslSocketOperator.send(buff);
    }


    /**
     * 交易完成过程
     *
     * @param returnCode
     */
    @Override
    protected void tradeCompleteProcess(String returnCode) {
        // Fills the TradeResult from both sides: the trace comes from the request, while card,
        // amount, ids, reference, invoice and trace string come from the server reply.
        serverCode = new ServerCode();
        String serverCodeDesc = serverCode.getCodeDesc(returnCode);
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(944);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(returnCode);
        tradeResult.setPayPan(CommUtil.formatCard(recvTradeData.getPan()));
        tradeResult.setAmount(recvTradeData.getAmount());
        tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
        tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
        tradeResult.setInvoice(recvTradeData.getInvoice());
        tradeResult.setTrace(recvTradeData.getTrace() + "");
        // Only return code "00" records the order, and only when the shared orderInfo is still
        // set.
        if (returnCode.equals("00")) {
            if (orderInfo != null) {
                // The extra JSON bundles ids, order number, optional additional data and a nested
                // pay_info object built from the reply.
                orderInfo.setJsonString(getAddJSonString().toString());

                orderInfo.setRetriRefNum(recvTradeData.getRetriRefNum());
                String amount = CommUtil.recoverAmount(recvTradeData.getAmount());
                orderInfo.setAmount(amount);
                String str = "";
                // Formats the host date and time as yyyy/MM/dd HH:mm:ss; if either fails to parse,
                // the trade time stays an empty string and the record is still saved.
                try {
                    str = DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_date(),
                            "yyyyMMdd"), "yyyy/MM/dd")
                            + " "
                            + DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_time(),
                            "HHmmss"), "HH:mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                orderInfo.setTrade_time(str);
                orderInfo.setMember_no(recvTradeData.getMember_no());
                orderInfo.setPos_sn(AipGlobalParams.POSSN);
                orderInfo.setBusiness_code(recvTradeData.getBusiness_code());
                orderInfo.setPan(recvTradeData.getPan());
                orderInfo.setTrade_date(recvTradeData.getHost_date());
                // A new OrderDao is created on each successful completion and keeps the persisted
                // order.
                orderDao = new OrderDao(context);
                orderDao.addData(orderInfo);
            }
        } else {
            // A blank return code marks the result as needing a later query of the last trade.
            if (returnCode != null && returnCode.trim().length()==0) {
                tradeResult.setNeedLastQuery(true);
            }
            // Uses the description mapped from the return code when there is one, otherwise falls
            // back to the raw code as the description.
            if(serverCodeDesc != null && serverCodeDesc.trim().length()!=0) {
                tradeResult.setFailedDescription(serverCodeDesc);
                tradeResult.setResultDescription(serverCodeDesc);
            } else {
                tradeResult.setFailedDescription(returnCode);
                tradeResult.setResultDescription(returnCode);
            }
            // Non-"00" results carry the signature image as the sign page.
            tradeResult.setSignPage(getSignJbgImage());
        }
        super.tradeCompleteProcess(returnCode);
    }

    /**
     * 交易失败后进入此处理
     *
     * @param error
     *            错误描述
     */
    @Override
    protected void tradeFailedProcess(String error) {
        // Builds a fresh error result using only request data, since no reply is available here.
        tradeResult = new TradeResult();
        tradeResult.setPayPan(sendTradeData.getPan());
        tradeResult.setTransactionType(944);
        tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(null);
        tradeResult.setResultDescription("交易失败");
        tradeResult.setFailedDescription("交易失败," + error);
        // Only send or receive failures, matched by substring in the error text, leave the outcome
        // unknown, so they attach the signature and ask for a last-trade query; all other errors
        // do not.
        if (error.indexOf("发送数据失败") != -1 || error.indexOf("接收数据失败") != -1) {
            tradeResult.setSignPage(getSignJbgImage());
            tradeResult.setNeedLastQuery(true);
        } else {
            tradeResult.setNeedLastQuery(false);
        }
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        super.tradeFailedProcess(error);
    }

    /**
     * 打印
     */
    private void doPrint() {
        // 判断设备是否支持打印
        if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
            DO_PRINT = true;
            // Notifies the UI before printing starts, and DO_PRINT is set first so that print
            // errors are routed through the print branch of proError.
            mOnRequestPrintListener.requestPrint();
            // 设置打印内容
            ArrayList<MPosAIPPrintLine> printLines = new ArrayList<MPosAIPPrintLine>();
            setPrintContent(printLines, PAGE, order_no);
            // Prints the configured page count with a 60-second timeout; success completes the
            // trade with "00" and errors go through proError.
            aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), printLines, PRINT_TIMEOUT,
                    new AIPReaderListeners.PrintListener() {

                        public void onPrintSucc() {
                            onPrint();
                        }

                        public void onError(int errorCode, String errorMessage) {
                            proError(errorCode, errorMessage);
                        }
                    });
        } else {
            log("不支持打印");
            onPrint();
        }
    }

    /**
     * Completes through the base class with "00" directly, bypassing this class's
     * tradeCompleteProcess, so no new TradeResult is built and no order is saved again.
     */
    public void onPrint() {
        super.tradeCompleteProcess("00");
    }

    /**
     * 设置打印内容
     */
    public void setPrintContent(ArrayList<MPosAIPPrintLine> printContent, int index, String order_no) {
        // index is cast to a byte and used as the feed value on every line except the first two,
        // which carry their own fixed values.
        byte FEED = (byte) index;
        // 打印内容
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                (byte) 0x01, "商户存根"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                (byte) 0x02, "持卡人存根"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, FEED,
                "logo1"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "商户名称(MERCHANT NAME):"));
        if (recvTradeData.getMerchant_name() != null) {
            int length = recvTradeData.getMerchant_name().length();
            // Names longer than 12 characters are split into two double-size lines; a 20-character
            // name prints as 12 and then 8 characters. A null name prints neither the name nor a
            // blank line.
            if (length > 12) {
                String merchant_name1 = recvTradeData.getMerchant_name().substring(0, 12);
                String merchant_name2 = recvTradeData.getMerchant_name().substring(12, length);
                printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,
                        MPosAIPPrintLine.Font.ZOME2X2, FEED, merchant_name1));
                printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,
                        MPosAIPPrintLine.Font.ZOME2X2, FEED, merchant_name2));
            } else {
                String merchant_name = recvTradeData.getMerchant_name();
                printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,
                        MPosAIPPrintLine.Font.ZOME2X2, FEED, merchant_name));
            }
        }
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "商户编码(MERCHANT NO):"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                FEED, recvTradeData.getMerchant_id()));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                FEED, recvTradeData.getTerminal_id() + "     0001"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "卡号(CARD NO):"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                FEED, CommUtil.formatCard(recvTradeData.getPan())));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                FEED, recvTradeData.getBank_name() + "     " + recvTradeData.getAcq_bank_id()));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "交易类别(TRANS TYPE):"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                FEED, recvTradeData.getTrans_name()));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "日期/时间(DATE/TIME):"));
        // If the host date or time cannot be parsed, the date/time value line is left out and only
        // its label is printed.
        try {
            printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,
                    MPosAIPPrintLine.Font.ZOME2X2, FEED, DateUtil.formatDate(DateUtil.convertStringToDate(
                    recvTradeData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd")
                    + " "
                    + DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_time(), "HHmmss"),
                    "HH:mm:ss")));
        } catch (ParseException e) {
            log("日期转换错误");
            e.printStackTrace();
        }
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "有效期(EXP DATE):"));
        String exp = recvTradeData.getExpire_date();
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                FEED, CommUtil.formatExpireDate(exp)));
        // A blank order number skips both the label and the value line.
        if (!order_no.trim().equals("")) {
            printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                    FEED, "订单号(ORDER NUMBER):"));
            printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,
                    MPosAIPPrintLine.Font.ZOME2X2, FEED, order_no));
        }
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
        // Batch and trace come from the request and are padded to 6 digits by intForString.
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                FEED, com.norvedex.utils.StringUtil.intForString(sendTradeData.getlBatchNo(), 6) + "       "
                + com.norvedex.utils.StringUtil.intForString(sendTradeData.getTrace(), 6)));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "参考号(REFER NO):"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2,
                FEED, recvTradeData.getRetriRefNum()));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL,
                FEED, "金额(AMOUNT):"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2,
                FEED, "RMB " + CommUtil.recoverAmount(recvTradeData.getAmount())));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL,
                FEED, "持卡人签名(CARDHOLDER SIGNATURE)"));
        // With no captured signature, two blank lines leave room for a hand signature; otherwise
        // the image is printed in the middle.
        if (getSignJbgImage().length == 0) {
            MPosAIPPrintTextLine blankLine = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT,
                    MPosAIPPrintLine.Font.NORMAL, FEED, "                ");
            printContent.add(blankLine);
            printContent.add(blankLine);
        } else {
            printContent.add(new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID, FEED, getSignJbgImage()));
        }
        // transCode is the MAC prefix set in sendDataToServer, so this line depends on the send
        // step having run with a MAC.
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL,
                FEED, transCode.toUpperCase()));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL,
                FEED, "本人确认以上交易，同意将其记入本卡账户"));
        printContent.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL,
                FEED, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE GOODS SERVICES"));
    }

    /**
     * 缺纸回调方法 子类需要重写
     */
    @Override
    public void onPutPaperComplete() {
        // Runs after a paper request started in proError, so printing restarts from the beginning
        // with a freshly built line list.
        doPrint();
    }

    @Override
    public void proError(int iErrorCode, String desc) {
        // Compares the hex form of the code, so error code 0x8E31 asks the UI for paper and passes
        // this trade, whose onPutPaperComplete then retries the print.
        if ("8E31".equalsIgnoreCase(Integer.toHexString(iErrorCode))) {
            mOnRequestPrintListener.requestPaper(this);
        } else {
            // Only errors raised while printing are handled here; other errors fall through to the
            // base handling.
            if (DO_PRINT) {
                // Reader error code 0x0003 is treated like a finished print and completes with
                // "00".
                if (iErrorCode == 0x0003) {
                    onPrint();
                } else {
                    if (tradeResult != null) {
                        // After a "00" reply, the hex error code is passed as a return code, so
                        // 0x1A becomes "1a" and takes the failure branch with a description and
                        // sign page; otherwise the base completes with "00".
                        if (tradeResult.getServerReturnCode().equals("00")) {
                            tradeCompleteProcess(Integer.toHexString(iErrorCode));
                        } else {
                            super.tradeCompleteProcess("00");
                        }
                    } else {
                        super.tradeCompleteProcess("00");
                    }
                }
            } else {
                super.proError(iErrorCode, desc);
            }
        }
    }

    /**
     * 整理增加数据
     *
     * @return
     */
    private JSONObject getAddJSonString() {
        // Each value is added in turn, so an exception stops further additions and the fields
        // added so far are still returned.
        JSONObject json = new JSONObject();
        try {
            if (recvTradeData.getMerchant_id() != null)
                json.put("merchant_id", recvTradeData.getMerchant_id());
            if (recvTradeData.getTerminal_id() != null)
                json.put("terminal_id", recvTradeData.getTerminal_id());
            // The order type written here is the fixed value "2502"; the value given to
            // setOrder_type is not read here.
            json.put("order_type", "2502");
            if (sendTradeData.getOrder_number() == null) {
                json.put("order_no", order_no);
            } else {
                json.put("order_no", sendTradeData.getOrder_number());
            }
            // Additional data is added only if it parses as a JSON object; a parse error is logged
            // and the rest of the record is kept.
            if (addJsonString != null && addJsonString.trim().length() != 0) {
                // 追加数据
                try {
                    JSONObject addJson = new JSONObject(addJsonString);
                    json.put("addtnl_data", addJson);
                } catch (JSONException e) {
                    Log.e(TAG, "订单附加信息格式错误", e);
                }
            }
            // getPayString serializes with fastjson, and the text is parsed back into an org.json
            // object so it nests as an object rather than a string.
            json.put("pay_info", new JSONObject(getPayString()));
            if (AipGlobalParams.isLog)
                Log.i(TAG, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 交易信息整理
     *
     * @return
     */
    private String getPayString() {
        // Mixes sources: amount and expiry come from the request, while reference, bank codes,
        // ids, batch, invoice, merchant name and POS date and time come from the server reply.
        String jsonString = new String();
        payInfo = new PayInfo();
        payInfo.setTrans_amt(sendTradeData.getAmount());
        payInfo.setCurrcy_code(AipGlobalParams.MONEYTYPE);
        payInfo.setCard_no("0000000000000000000");
        payInfo.setExp_date(sendTradeData.getExpire_date());
        payInfo.setReference(recvTradeData.getRetriRefNum());
        payInfo.setBank_code(recvTradeData.getBank_id());
        payInfo.setIns_id_cd(recvTradeData.getAcq_bank_id());
        payInfo.setTrans_code("1011");
        payInfo.setMerchant_id(recvTradeData.getMerchant_id());
        payInfo.setTerminal_id(recvTradeData.getTerminal_id());
        payInfo.setBatch_no(recvTradeData.getlBatchNo() + "");
        payInfo.setTerm_ssn(recvTradeData.getInvoice() + "");
        payInfo.setMcht_name(recvTradeData.getMerchant_name());
        // Joins the reply's POS date and time, giving the yyyyMMddHHmmss form when both parts are
        // present.
        String trans_datetime = recvTradeData.getPos_date() + recvTradeData.getPos_time();
        payInfo.setTrans_datetime(trans_datetime);
        jsonString = JSON.toJSONString(payInfo);
        return jsonString;
    }

    /**
     * 获取MAC运算数据
     *
     * @return
     */
    private String getJsonString() {
        // Sets the batch number again right before serializing, so the hashed JSON carries the
        // current global batch.
        String jsonString = new String();
        sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
        jsonString = JSON.toJSONString(sendTradeData);
        return jsonString;
    }

}
