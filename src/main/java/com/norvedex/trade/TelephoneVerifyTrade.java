/*
 * Looks up the carrier of a phone number through the server without reading a card. start first
 * sends a position report. When its answer arrives, the base start runs; after the POS time
 * arrives, the request goes straight to the server. On success, the second field of the reply
 * message picks one of three carrier names as the description, and the base class completes the
 * trade.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCodeNewTeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class TelephoneVerifyTrade extends BaseTrade {
	public TelephoneVerifyTrade(String tradeType, int transType, String amount, String pan, int trace, AIPDeviceInfo aipDeviceInfo, Context context, Handler handler) {
		super(tradeType, transType, amount, pan, trace, aipDeviceInfo, context, handler);
		TAG = "TelephoneVerifyTrade";
	}
	
	public void setTelephone(String telephone) {
		sendTradeData.setTelephone(telephone);
	}

	@Override
	public void start() {
		// Only the position report is sent here. The base start is deferred until
		// onSendPositionResult.
		sendPosition("02");
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("设备认证中");
		}
	}
	
	@Override
	public void onSendPositionResult(MemberShip.RequestResult requestResult) {
		// The base flow continues whatever the position request returned.
		super.start();
	}
	
	@Override
	public void onGetDateTime(String dateTime) {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}
		sendTradeData.setPos_date(dateTime.substring(0, 8));
		sendTradeData.setPos_time(dateTime.substring(8));
		// Connects right away, since no card step exists for this trade.
		connectServer();
	}
	public void setBusinessCode(String business_code){
		this.business_code=business_code;
		sendTradeData.setBusiness_code(business_code);
	}
	@Override
	protected void tradeCompleteProcess(String serverCode) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(serverCode);
		this.serverCode = new ServerCodeNewTeleRecharge();
		// Stays null when the code is "00" but the message has fewer than two fields, or a second
		// field other than "1", "2" or "3".
		String failedDescription = null;
		if (serverCode.equalsIgnoreCase("00")) {
			String pay_msg = recvTradeData.getPay_msg();
			// the carrier code is the second field, separated by '|' or '丨'
			String[] s = pay_msg.split("\\||丨");
			if(s.length>1){
				Log.d(TAG, s[1]);
				if("1".equals(s[1])){
					failedDescription = "中国移动";
				}else if("2".equals(s[1])){
					failedDescription = "中国联通";
				}else if("3".equals(s[1])){
					failedDescription = "中国电信";
				}
				
			}
		}else{
			failedDescription = this.serverCode.getCodeDesc(serverCode);
			
		}
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setNeedVoid(false);
		tradeResult.setResultDescription(failedDescription);
		tradeResult.setFailedDescription(null);

		// The result is filled in before the base completion runs.
		super.tradeCompleteProcess(serverCode);
	}
	@Override
	protected void tradeFailedProcess(String failedDescription) {
		
		// Fills the result with the fixed failure summary and the given reason, then leaves the
		// rest of the failure handling to the base class.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(failedDescription);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		super.tradeFailedProcess(failedDescription);
	}
	
	
}
