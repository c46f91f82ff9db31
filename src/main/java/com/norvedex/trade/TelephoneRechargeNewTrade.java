/*
 * Phone top-up built on the older recharge flow. It reads result text from a different code table,
 * and it advances the global trace counter on both completion and failure.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCodeNewTeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class TelephoneRechargeNewTrade extends TelephoneRechargeTrade {

	public TelephoneRechargeNewTrade(String tradeType, int transactionType,
			String amount, String pan, int trace, AIPDeviceInfo aipDeviceInfo,
			Context context, Handler handler) {
		super(tradeType, transactionType, amount, pan, trace, aipDeviceInfo,
				context, handler);
		TAG = "TelephoneRechargeNewTrade";
	}

	@Override
	protected void tradeCompleteProcess(String serverCode) {
		// Incremented before the result is built, so this happens for every completion whatever
		// the server code.
		AipGlobalParams.TRACE++;
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(serverCode);
		this.serverCode = new ServerCodeNewTeleRecharge();
		String failedDescription = this.serverCode.getCodeDesc(serverCode);;
		// For "RD" (any case), the description comes from the host's own return code instead of
		// the outer server code.
		if("RD".equalsIgnoreCase(serverCode)) {
			failedDescription = this.serverCode.getCodeDesc(recvTradeData.getHost_ret_code());
		}
		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setPayPan(recvTradeData.getPan());
		tradeResult.setTelephone(recvTradeData.getTelephone());
		tradeResult.setResultDescription(failedDescription);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setFailedDescription(null);
		// Unlike the parent, it also records the trace number the server returned.
		tradeResult.setTrace(recvTradeData.getTrace()+"");//设置流水号
		AipGlobalParams.isTradeProcess = false;
		disconnectServer();
		finishTrade();
		if (mOnTradeFinishListener != null) {
			mOnTradeFinishListener.onTradeResult(tradeResult);
		}
		clearListeners();
	}

	@Override
	protected void tradeFailedProcess(String failedDescription) {
		// The failure path advances the counter too, then hands off to the parent's failure
		// handling.
		AipGlobalParams.TRACE++;//失败的时候也要累加！
		super.tradeFailedProcess(failedDescription);
	}

	
}
