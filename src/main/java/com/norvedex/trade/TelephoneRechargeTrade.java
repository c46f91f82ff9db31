/*
 * Phone top-up paid by magnetic-stripe card only. It forces a swipe prompt, rejects inserted IC
 * cards, and turns the server reply into a result with the top-up number, amount and card.
 * Completion goes to the finish listener's onTradeResult, failure to onTradeFailed, and both end
 * with the same teardown sequence.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCodeCreditCard_TeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class TelephoneRechargeTrade extends ConsumeTrade {
	public TelephoneRechargeTrade(String tradeType, int transType, String amount, String pan, int trace, AIPDeviceInfo aipDeviceInfo, Context context, Handler handler) {
		super(tradeType, transType, amount, pan, trace, aipDeviceInfo, context, handler);
		TAG = "TelephoneRechargeTrade";
	}
	
	public void setTelephone(String telephone) {
		sendTradeData.setTelephone(telephone);
	}
	
	@Override
	protected void waitingCard(AIPReaderListeners.WaitCardType cardType) {
		// Whatever type the caller asks for, only a swipe is requested.
		super.waitingCard(AIPReaderListeners.WaitCardType.MAGNETIC_CARD);
	}
	
	@Override
	public void onWaitingCard(AIPReaderListeners.CardType cardType) {
		this.cardType = cardType;
		Log.d(TAG, "card type "+cardType);
		// An inserted IC card ends the trade with error "FF00020A". Every other card type
		// continues as a stripe read.
		if(cardType==AIPReaderListeners.CardType.IC_CARD){
			tradeFailedProcess(TradeErrorCode.getErrorDesc("FF00020A"));
		}else{
			getPan();
		}
	}

	@Override
	protected void tradeCompleteProcess(String serverCode) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(serverCode);
		this.serverCode = new ServerCodeCreditCard_TeleRecharge();
		String failedDescription = this.serverCode.getCodeDesc(serverCode);;
		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setPayPan(recvTradeData.getPan());
		tradeResult.setTelephone(recvTradeData.getTelephone());
		tradeResult.setResultDescription(failedDescription);
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setFailedDescription(null);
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
		
		// Builds its own failure result and does not call the parent. The summary is always the
		// fixed failure text, the given reason goes into the failure detail, and no server code is
		// set.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(failedDescription);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setNeedVoid(false);
		AipGlobalParams.isTradeProcess = false;
		disconnectServer();
		finishTrade();
		if (mOnTradeFinishListener != null) {
			mOnTradeFinishListener.onTradeFailed(tradeResult);
		}
		clearListeners();
	}
}
