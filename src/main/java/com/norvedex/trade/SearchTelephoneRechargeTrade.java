/*
 * Queries a phone top-up and serves as the parent of SearchTelephoneRechargeNewTrade. Setters put
 * the date, business code and original trace into sendTradeData, and onGetDateTime stamps the POS
 * date and time and then connects. tradeCompleteProcess turns the reply into a TradeResult before
 * the base class finishes. On code 00 the fixed-width pay_msg is cut into a mobile number, an
 * amount and a status, and other codes use the ServerCodeCreditCard_TeleRecharge text.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCodeCreditCard_TeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.CommUtil;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class SearchTelephoneRechargeTrade extends BaseTrade {
	protected int tryTimes = 0;//记录尝试次数
	
	public SearchTelephoneRechargeTrade(String devicePosNo, int tradeType, String ipAddress, String portNo,
			int timeout, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
		super(devicePosNo, tradeType, ipAddress, portNo, timeout, deviceInfo, context, handler);
		TAG = "SearchTelephoneRechargeTrade";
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

	public void setOldTrace(int trace){
		sendTradeData.setOld_trace(trace);
	}

	@Override
	public void onGetDateTime(String dateTime) {
		if(mOnTradeProgressListener!=null){
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}
		// The first 8 characters are the date and the remainder is the time, so the value must be
		// at least 8 characters long.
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

		serverCode = new ServerCodeCreditCard_TeleRecharge();
		String chdStr = serverCode.getCodeDesc(responseCodeStr);

		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setNeedVoid(false);
		tradeResult.setFailedDescription(null);

		if(responseCodeStr.equalsIgnoreCase("00")){
			StringBuffer sb = new StringBuffer();
			String pay_msg = recvTradeData.getPay_msg();
			Log.e(TAG,tradeType+"查询："+recvTradeData.getPay_msg());
			try {
				// pay_msg is read at fixed offsets: status at 64 to 66, the 13-character mobile
				// field at 110 to 123, and the amount in cents from 123 to the end, so 5000 there
				// becomes 50.0 before it is formatted to two places.
				String mobile= pay_msg.substring(110, 123);
				String amount= pay_msg.substring(123, pay_msg.length());
				String status = pay_msg.substring(64,66);
				amount = CommUtil.formatDouble(Double.valueOf(amount)/100, 2);
				sb.append("充值手机号：" + mobile);
				sb.append("\n充值金额：" + amount + "元");
				sb.append("\n交易处理状态：");
				// Only statuses 31, 22 and 32 add a word (success, processing, failed); any other
				// status leaves the label bare.
				if("31".equals(status)){
					sb.append("交易成功");
				}else if("22".equals(status)){
					sb.append("处理中");
				}else if("32".equals(status)){
					sb.append("交易失败");
				}
				tradeResult.setResultDescription(sb.toString());
			} catch (Exception e) {
				// A null or shorter pay_msg, or a non-numeric amount, throws inside the try and
				// gives the fixed top-up format error text.
				tradeResult.setResultDescription("获取充值信息出错");//查询结果格式错误
			}
		}else{
			tradeResult.setResultDescription(chdStr);
		}

		super.tradeCompleteProcess(responseCodeStr);
	}

	@Override
	protected void tradeFailedProcess(String msg) {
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
	/**
	 * 是否需要MAC计算及校验
	 */
	@Override
	protected boolean isNeedCalMac(){
	    return true;
	}
}
