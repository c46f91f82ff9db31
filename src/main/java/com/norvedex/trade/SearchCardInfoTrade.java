/*
 * Runs a card information query. Setters fill sendTradeData with the PAN, entry mode and business
 * code, and onGetDateTime stamps the POS date and time and then calls connectServer. The base
 * class later reports back through tradeCompleteProcess or tradeFailedProcess. A completed
 * exchange yields a success-communication result carrying the holder name, transaction type and
 * code-table text, while a failure on an IC card first stops the EMV flow before any failure
 * result is built.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class SearchCardInfoTrade extends BaseTrade {
	private AIPReaderInterface aipReader;
	public SearchCardInfoTrade(String devicePosNo, int tradeType, String ipAddress, String portNo,
			int timeout, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
		super(devicePosNo, tradeType, ipAddress, portNo, timeout, deviceInfo, context, handler);
		// The reader instance comes from the factory chosen by the device name in deviceInfo, so
		// deviceInfo must be non-null when this constructor runs.
		aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}
	
	public void setPan(String pan) {
		sendTradeData.setPan(pan);
	}

	public void setEntryMode(String mode) {
		sendTradeData.setEntryMode(mode);
	}
	/**
	 * 设置业务码
	 * @param business_code 业务码
	 */
	public void setBusinessCode(String business_code){
		this.business_code = business_code;
		sendTradeData.setBusiness_code(business_code);
	}
	
	@Override
	public void onGetDateTime(String dateTime) {
		if(mOnTradeProgressListener!=null){
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}
		// The first 8 characters become the date and the rest become the time, so a 14-character
		// value splits into 8 and 6; input shorter than 8 characters throws here.
		sendTradeData.setPos_date(dateTime.substring(0, 8));
		sendTradeData.setPos_time(dateTime.substring(8));
		connectServer();
	}

	@Override
	protected void tradeCompleteProcess(String responseCodeStr) {
		tradeResult = new TradeResult();
		tradeResult.setHolder_name(recvTradeData.getHolder_name());
		tradeResult.setServerReturnCode(responseCodeStr);
		tradeResult.setTransactionType(recvTradeData.getTrans_type());
		serverCode = new ServerCode();
		String chdStr = serverCode.getCodeDesc(responseCodeStr);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setResultDescription(chdStr);
		tradeResult.setFailedDescription(null);
		super.tradeCompleteProcess(responseCodeStr);
	}

	@Override
	protected void tradeFailedProcess(String msg) {
		// Only the first failure on an IC card takes this branch, and it keeps msg in errorInfo;
		// any later call, once tradeException is set, builds the failure result below instead.
		if(tradeException==false&&cardType==AIPReaderListeners.CardType.IC_CARD){//发生交易异常时先终止EMV业务流程
			tradeException = true;
			errorInfo = msg;
			emvStop();
		}else{
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(tradeType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(msg);
			tradeResult.setNeedVoid(false);
			tradeResult.setTraceNumber(sendTradeData.getTrace());
			super.tradeFailedProcess(msg);
		}
	}
	
	/**
	 * 是否需要MAC计算及校验
	 */
	@Override
	protected boolean isNeedCalMac(){
	    return true;
	}
}
