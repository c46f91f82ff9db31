/*
 * Runs a transfer on top of ConsumeTrade, with the setters filling payee fields into sendTradeData
 * before the flow starts. When the POS time arrives, onGetDateTime stores the date and time and
 * asks the reader for a magnetic or IC card. calculateMacToServer advances the global trace,
 * hashes the JSON of sendTradeData into 8 bytes and has the reader compute a MAC. sendDataToServer
 * then frames the JSON and the MAC behind a two-byte length and sends them. tradeCompleteProcess
 * and tradeFailedProcess build the TradeResult, clear the global busy flag, disconnect and notify
 * the finish listener.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.MposLibUtils;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HbAtmTransferTrade extends ConsumeTrade {

    /**
     * Reader instance taken from the factory by device name; it computes the MAC in
     * calculateMacToServer.
     */
    private AIPReaderInterface aipReader;

    public HbAtmTransferTrade(String TAG,
                              int tradeType, String MerchantNo, String TerminalNo, int barginFreeFlag, AIPDeviceInfo deviceInfo, Context mContext, Handler mHandler) {
        super(TAG, tradeType, MerchantNo, TerminalNo, barginFreeFlag, deviceInfo, mContext, mHandler);
        aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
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

    public void setHolder_name2(String holder_name) {
        sendTradeData.setHolder_name2(holder_name);
    }

    public void setAccount2(String account2) {
        sendTradeData.setAccount2(account2);
    }

    @Override
    public void onGetDateTime(String dateTime) {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
        }
        // 前8位为日期(yyyyMMdd)，其余为时间
        String posDate = dateTime.substring(0, 8);
        // A 14-character value splits into 8 date and 6 time characters; a value shorter than 8
        // characters throws StringIndexOutOfBoundsException.
        String posTime = dateTime.substring(8);
        sendTradeData.setPos_date(posDate);
        sendTradeData.setPos_time(posTime);
        // Waiting for a card starts only after the date and time are in the request.
        waitingCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);
    }

    @Override
    protected void calculateMacToServer() {
        log("calculateMac");
        try {
            // The shared trace is incremented before use, so each MAC attempt takes a new number,
            // and the invoice and trace carry the same value.
            ++AipGlobalParams.TRACE;
            sendTradeData.setInvoice(AipGlobalParams.TRACE);
            sendTradeData.setTrace(AipGlobalParams.TRACE);
            sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
            String s = new String();
            // The MAC covers this JSON. sendDataToServer serializes the object again, so any field
            // changed between the two calls is not covered by the MAC.
            s = JSON.toJSONString(sendTradeData);
            MessageDigest md5 = MessageDigest.getInstance("md5");
            byte[] result = md5.digest(s.getBytes("UTF-8"));
            byte[] plaintext = new byte[8];

            // The 16-byte MD5 is folded to 8 bytes by XORing its halves: plaintext[i] = result[i]
            // ^ result[i+8], so 0x12 and 0x34 give 0x26.
            for (int i = 0; i < 8; i++) {
                plaintext[i] = (byte) (result[i] ^ result[8 + i]);
            }
            log("md5:" + ByteUtils.byteArray2HexString(result));
            log("明文:" + ByteUtils.byteArray2HexString(plaintext));
            calMacStep = 0;
            // The reader call is asynchronous. On success the MAC bytes go to the inherited
            // onCalcMac; on failure the trade fails with FF000002.
            aipReader.calculateMac(
                    MposLibUtils.createCalculateMacParam((byte) 1, (byte) 0, plaintext),
                    new AIPReaderListeners.CalcMacListener() {

                        @Override
                        public void onError(int errorCode, String s) {
                            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
                        }

                        @Override
                        public void onCalcMacSucc(byte[] mac) {
                            HbAtmTransferTrade.this.onCalcMac(mac);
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
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("发送数据");
        }

        String s = JSON.toJSONString(sendTradeData);
        log("send json length: " + s.length());
        byte[] dataToServer = null;
        try {
            // With a MAC, the first 8 hex characters (its first 4 bytes) become transCode and the
            // raw MAC bytes are appended after the JSON; without one, only the JSON is sent.
            if (toServerMac != null) {
                String resp_data = StringUtil.bytesToHexString(toServerMac,
                        toServerMac.length);
                transCode = resp_data.substring(0, 8);
                log("MAC:" + resp_data);

                log("transCode:" + transCode);
                byte[] macBytes = toServerMac;

                byte[] buff = s.getBytes("UTF-8");
                dataToServer = new byte[buff.length + macBytes.length];
                System.arraycopy(buff, 0, dataToServer, 0, buff.length);
                System.arraycopy(macBytes, 0, dataToServer, buff.length, macBytes.length);
            } else {
                log("MAC is NULL");
                dataToServer = s.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "待发送的数据格式错误", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
            return;
        }

        // Two-byte big-endian length of JSON plus MAC: 300 bytes give 0x01 0x2C, and lengths above
        // 65535 lose their high bits.
        byte[] head = new byte[2];
        head[0] = (byte) ((dataToServer.length >> 8) & 0xff);
        head[1] = (byte) (dataToServer.length & 0xff);

        byte[] sendMsg = new byte[dataToServer.length + head.length];
        System.arraycopy(head, 0, sendMsg, 0, head.length);
        System.arraycopy(dataToServer, 0, sendMsg, head.length, dataToServer.length);

        sslSocketOperator.send(sendMsg);
    }

    /**
     * Only return code 00 copies the host date, time, reference number and other reply fields into
     * the result. Both branches then clear the busy flag, disconnect, finish and call
     * onTradeResult before dropping the listeners.
     */
    @Override
    protected void tradeCompleteProcess(String returnCode) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(returnCode);
        tradeResult.setTraceNumber(sendTradeData.getTrace());

        serverCode = new ServerCode();
        String serverCodeDesc = serverCode.getCodeDesc(returnCode);

        tradeResult.setAmount(recvTradeData.getAmount());
        tradeResult.setPayPan(recvTradeData.getPan());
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
            tradeResult.setResultDescription(recvTradeData.getReturn_describe());
            tradeResult.setFailedDescription(null);
            AipGlobalParams.isTradeProcess = false;
            disconnectServer();
            finishTrade();
            if (mOnTradeFinishListener != null) {
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
            clearListeners();
        } else {
            // For code 96, or a code containing the card-refused text, the raw code is shown
            // instead of the ServerCode description.
            if (returnCode.equalsIgnoreCase("96")
                    || returnCode.indexOf("卡片拒绝") != -1) {
                tradeResult.setResultDescription(returnCode);
            } else {
                tradeResult.setResultDescription(serverCodeDesc);
            }
            tradeResult.setNeedVoid(false);
            tradeResult.setFailedDescription(null);
            AipGlobalParams.isTradeProcess = false;
            disconnectServer();
            finishTrade();
            if (mOnTradeFinishListener != null) {
                mOnTradeFinishListener.onTradeResult(tradeResult);
            }
            clearListeners();
        }
    }

    @Override
    protected void tradeFailedProcess(String msg) {
        // On the first failure of an IC card trade, the message is stored and emvStop is called
        // instead of reporting. A later call, once tradeException is set, or any failure with a
        // non-IC card builds the failed result and calls onTradeFailed.
        if (!tradeException && cardType == AIPReaderListeners.CardType.IC_CARD) {
            tradeException = true;
            this.errorInfo = msg;
            emvStop();
        } else {
            tradeResult = new TradeResult();
            tradeResult.setNeedVoid(false);
            tradeResult.setTransactionType(tradeType);
            tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
            tradeResult.setServerReturnCode(null);
            tradeResult.setResultDescription("交易失败");
            tradeResult.setFailedDescription(msg);
            tradeResult.setTraceNumber(sendTradeData.getTrace());
            AipGlobalParams.isTradeProcess = false;
            disconnectServer();
            finishTrade();
            if (mOnTradeFinishListener != null) {
                mOnTradeFinishListener.onTradeFailed(tradeResult);
            }
            clearListeners();
        }
    }
}
