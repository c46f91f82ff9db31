/*
 * Builds and sends a merchant/terminal check request and turns the server's reply into a
 * TradeResult. onGetDateTime stores the reader's date and time and the chosen trade type in
 * sendTradeData, then calls connectServer. sendDataToServer takes the next global trace number and
 * serializes sendTradeData to JSON with fastjson. It encodes the JSON as GBK, appends toServerMac
 * when one is set, prefixes a two-byte length and sends the result on sslSocketOperator.
 * tradeCompleteProcess and tradeFailedProcess build the success or failure result and pass it on
 * to the superclass handling.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class CheckMerTerTrade extends BaseTrade {
    /**
     * Held here until onGetDateTime copies it into sendTradeData, so a setTradeType call after the
     * date has arrived does not reach the request.
     */
    private int trans_type;
    private AIPReaderInterface aipReader;

    public CheckMerTerTrade(String serverIp, int serverPort, String ssl_ca, String serial, int timeout, AIPDeviceInfo readerDeviceInfo, Context context, Handler mainHandler) {
        super(serverIp, serverPort, ssl_ca, serial, timeout, readerDeviceInfo, context, mainHandler);

        // The reader is looked up by device name, so readerDeviceInfo must be non-null here.
        aipReader = AIPReaderFactoryManager.getFactory(readerDeviceInfo.getName()).getAIPReaderInstance();
    }

    public void setBusiness_code(String business_code) {
        this.business_code = business_code;
        sendTradeData.setBusiness_code(business_code);
    }

    @Override
    public void setTradeType(int trans_type) {
        this.trans_type = trans_type;
    }

    @Override
    public void onGetDateTime(String dateTime) {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
        }
        // The first eight characters become pos_date and the rest become pos_time; a string
        // shorter than eight characters throws StringIndexOutOfBoundsException.
        sendTradeData.setPos_date(dateTime.substring(0, 8));
        sendTradeData.setPos_time(dateTime.substring(8));
        sendTradeData.setTrans_type(trans_type);
        connectServer();
    }

    @Override
    protected void sendDataToServer() {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("发送数据");
        }

        // The shared counter is bumped before each send, so every request carries a new number,
        // used for both invoice and trace.
        AipGlobalParams.TRACE++; // 流水累加
        sendTradeData.setInvoice(AipGlobalParams.TRACE); // 流水累加
        sendTradeData.setTrace(AipGlobalParams.TRACE); // 流水累加
        sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
        String jsonString = JSON.toJSONString(sendTradeData);
        log("send json: " + jsonString);

        byte[] sendData;

        if (null != toServerMac) {
            String mac = StringUtil.bytesToHexString(this.toServerMac, this.toServerMac.length);
            // transCode is the first eight hex characters, which are the first four MAC bytes.
            transCode = mac.substring(0, 8);
            log("MAC:" + mac);
            log("transCode:" + transCode);

            try {
                byte[] macBy = this.toServerMac;
                byte[] jsonBuff = jsonString.getBytes("GBK");

                // The body is the GBK JSON followed directly by the raw MAC; a 200-byte JSON with
                // an 8-byte MAC gives a 208-byte body with the MAC at offsets 200 to 207.
                sendData = new byte[macBy.length + jsonBuff.length];

                System.arraycopy(jsonBuff, 0, sendData, 0, jsonBuff.length);

                System.arraycopy(macBy, 0, sendData, jsonBuff.length, macBy.length);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "待发送的数据格式错误", e);
                onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
                return;
            }
        } else {
            log("MAC is NULL");
            try {
                sendData = jsonString.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "待发送的数据格式错误", e);
                onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
                return;
            }
        }

        // The big-endian length counts the body only, not these two bytes: a 300-byte body gives
        // 0x01 0x2C, and only the low 16 bits of the length are kept.
        byte b1 = (byte) (sendData.length >> 8 & 0xff); // 数据总长度
        byte b2 = (byte) (sendData.length & 0xff); // 数据总长度
        byte[] length = {b1, b2};

        byte[] buff = new byte[sendData.length + length.length];
        System.arraycopy(length, 0, buff, 0, length.length);
        System.arraycopy(sendData, 0, buff, length.length, sendData.length);

        sslSocketOperator.send(buff);
    }

    /**
     * 通信成功
     */
    @Override
    protected void tradeCompleteProcess(String errorCode) {
        // Merchant and terminal ids are read from recvTradeData, so the reply must already be
        // parsed into it when this runs.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(errorCode);
        serverCode = new ServerCode();
        String resultDescription = serverCode.getCodeDesc(errorCode);
        tradeResult.setNeedVoid(false);
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        tradeResult.setResultDescription(resultDescription);
        tradeResult.setFailedDescription(null);
        // 保存商户号和终端号
        tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
        tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
        super.tradeCompleteProcess(errorCode);
    }

    /**
     * 通信失败
     */
    @Override
    protected void tradeFailedProcess(String errorInfo) {
        // This path has no server code; errorInfo becomes the failed description while the result
        // description stays generic.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        // 交易失败，服务端错误码为null
        tradeResult.setServerReturnCode(null);
        tradeResult.setResultDescription("交易失败");
        // 具体失败描述
        tradeResult.setFailedDescription(errorInfo);
        tradeResult.setNeedVoid(false);
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        super.tradeFailedProcess(errorInfo);
    }

    @Override
    protected boolean isNeedCalMac() {
        return false;
    }
}
