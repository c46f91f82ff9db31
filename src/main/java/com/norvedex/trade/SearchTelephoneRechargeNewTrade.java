/*
 * Queries a phone top-up using the newer code table. It reuses the setters and date-time handling
 * of SearchTelephoneRechargeTrade but replaces how completion is reported. Its
 * tradeCompleteProcess does not call the parent's version; it builds the result from mAmount and
 * mPan held here and then ends the trade itself.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCodeNewTeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class SearchTelephoneRechargeNewTrade extends SearchTelephoneRechargeTrade {
    protected int tryTimes = 0;//记录尝试次数
    protected String mAmount;
    protected String mPan;
    public SearchTelephoneRechargeNewTrade(String devicePosNo, int tradeType, String ipAddress, String portNo,
                                           int timeOut, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
        super(devicePosNo, tradeType, ipAddress, portNo, timeOut, deviceInfo, context, handler);
        TAG = "SearchTelephoneRechargeNewTrade";
    }

    /**
     * The PAN is kept locally, not put into sendTradeData, and only appears as the result's pay
     * PAN.
     */
    public void setPan(String pan){
        this.mPan = pan ;
    }

    @Override
    protected void tradeCompleteProcess(String responseCodeStr) {
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(tradeType);
        tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        serverCode = new ServerCodeNewTeleRecharge();
        String chdStr = serverCode.getCodeDesc(responseCodeStr);
        // Codes 00, S0, S1 and SH in any case are normalized to 00; any other code leaves the
        // return code unset, while the description still comes from the table.
        if(responseCodeStr.equalsIgnoreCase("00")||responseCodeStr.equalsIgnoreCase("S0")
                || responseCodeStr.equalsIgnoreCase("S1")||responseCodeStr.equalsIgnoreCase("SH")){
            tradeResult.setServerReturnCode("00");
        }
        tradeResult.setAmount(mAmount);
        tradeResult.setPayPan(mPan);
        tradeResult.setResultDescription(chdStr);
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        tradeResult.setNeedVoid(false);
        tradeResult.setFailedDescription(null);

        // Teardown runs in order: clear the global in-progress flag, disconnect, finish, notify
        // the listener with the result, and clear listeners only after that notification.
        AipGlobalParams.isTradeProcess=false;
        disconnectServer();
        finishTrade();
        if(mOnTradeFinishListener!=null){
            mOnTradeFinishListener.onTradeResult(tradeResult);
        }
        clearListeners();
    }
}
