/*
 * Queries a super transfer. Setters put the date, business code, amount and original trace into
 * sendTradeData, and onGetDateTime stamps the POS date and time and connects. tradeCompleteProcess
 * then builds the TradeResult before the base class finishes. It checks recvTradeData for null
 * before reading it, and for a failing code it prefers a server message carried in field 57 over
 * the code-table text.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class SearchSuperTransferTrade extends  BaseTrade {
    protected int tryTimes = 0;//记录尝试次数

    public SearchSuperTransferTrade(String devicePosNo, int tradeType, String ipAddress, String portNo,
                                    int timeout, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
        super(devicePosNo, tradeType, ipAddress, portNo, timeout, deviceInfo, context, handler);
        TAG = "SearchSuperTransferTrade";
    }

    public void setDate(String date){
        sendTradeData.setDate(date);
    }

    /**
     * 设置业务码
     * @param business_code 业务码
     */
    public void setBusinessCode(String business_code){
        this.business_code = business_code;
        sendTradeData.setBusiness_code(business_code);
    }

    public void setTradeAmount(String tradeAmount){
        sendTradeData.setAmount(tradeAmount);
    }
    public void setOldTrace(int trace){
        sendTradeData.setOld_trace(trace);
    }

    @Override
    public void onGetDateTime(String dateTime) {
        if(mOnTradeProgressListener!=null){
            mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
        }
        sendTradeData.setPos_date(dateTime.substring(0, 8));
        sendTradeData.setPos_time(dateTime.substring(8));
        connectServer();
    }

    @Override
    protected void tradeCompleteProcess(String responseCodeStr) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(responseCodeStr);

        serverCode = new ServerCode();
        String chdStr = serverCode.getCodeDesc(responseCodeStr);

        // Amount and PAN are copied only when a reply was parsed; a null recvTradeData leaves them
        // unset but still produces a result.
        if (recvTradeData != null) {
            tradeResult.setAmount(recvTradeData.getAmount());
            tradeResult.setPayPan(recvTradeData.getPan());
            if (recvTradeData.getAccount2() != null && !"".equals(recvTradeData.getAccount2())) {
                tradeResult.setRecivePan(recvTradeData.getAccount2());
            }
        }
        Log.e(TAG,tradeType+"超级转账："+(recvTradeData != null ? recvTradeData.getFIELD57Data() : null));
        //00为成功
        if(responseCodeStr.equals("00")||responseCodeStr.equalsIgnoreCase("o0")){
            tradeResult.setServerReturnCode("00");
            tradeResult.setResultDescription("交易成功");
        }else {
            // If field 57 is empty or missing, a failing code gets the code table text.
            if (recvTradeData != null && !"".equals(recvTradeData.getFIELD57Data())){
                try {
                    // A field starting with AB carries the server's own error text, which is shown
                    // with those two characters removed; AB followed by a message shows just the
                    // message.
                    if(recvTradeData.getFIELD57Data().substring(0,2).equals("AB")){//以AB开头的是错误信息
                        tradeResult.setResultDescription(recvTradeData.getFIELD57Data().substring(2));
                    }else {
                        tradeResult.setResultDescription(chdStr);
                    }
                } catch (Exception e) {
                    // A null field, or one shorter than two characters, makes substring throw, and
                    // the code-table text is used instead.
                    tradeResult.setResultDescription(chdStr);
                }
            } else {
                tradeResult.setResultDescription(chdStr);
            }
        }

        // Trace, void flag and failed description are set after the branches, so every outcome
        // carries them.
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        tradeResult.setNeedVoid(false);
        tradeResult.setFailedDescription(null);

        super.tradeCompleteProcess(responseCodeStr);
    }

    @Override
    protected void tradeFailedProcess(String msg) {
        // A communication failure reports no server code, the generic failure text and msg as the
        // detail, along with the trace of the request that failed.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(null);
        tradeResult.setResultDescription("交易失败");
        tradeResult.setFailedDescription(msg);
        tradeResult.setTraceNumber(sendTradeData.getTrace());

        tradeResult.setNeedVoid(false);
        super.tradeFailedProcess(msg);
    }
    /**
     * 是否需要MAC计算及校验
     */
    @Override
    protected boolean isNeedCalMac(){
        return true;
    }
}
