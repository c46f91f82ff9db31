/*
 * Queries the status of a credit card repayment. Setters put the date, business code and original
 * trace into sendTradeData, onGetDateTime stamps the POS date and time and connects, and
 * tradeCompleteProcess turns the reply into a TradeResult before handing over to the base class.
 * On response code 00 the fixed-width pay_msg field is cut into an account, a card account, an
 * amount and a status to build a multi-line description. Any other code uses the text from
 * ServerCodeCreditCard_TeleRecharge.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCodeCreditCard_TeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.CommUtil;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

public class SearchCreditCardTrade extends BaseTrade {
	protected int tryTimes = 0;//记录尝试次数
	
	public SearchCreditCardTrade(String devicePosNo, int tradeType, String ipAddress, String portNo,
			int timeout, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
		super(devicePosNo, tradeType, ipAddress, portNo, timeout, deviceInfo, context, handler);
		TAG = "SearchCreditCardTrade";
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

		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setPayPan(recvTradeData.getPan());
		// Only a non-empty account2 sets the receiving PAN, so an empty reply field leaves it
		// unset.
		if (recvTradeData.getAccount2() != null && !"".equals(recvTradeData.getAccount2())) {
			tradeResult.setRecivePan(recvTradeData.getAccount2());
		}
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setNeedVoid(false);
		tradeResult.setFailedDescription(null);

		if(responseCodeStr.equalsIgnoreCase("00")){
			StringBuffer sb = new StringBuffer();
			String pay_msg = recvTradeData.getPay_msg();
			Log.e(TAG,tradeType+"查询："+recvTradeData.getPay_msg());
			try {
				// pay_msg is read at fixed offsets: status at 64 to 66, the repay account at 80 to
				// 110 and the card account at 110 to 130, both with spaces removed, and the amount
				// from 130 to the end.
				String repayAccount= pay_msg.substring(80, 110).replaceAll(" ", "");
				String cardAccount= pay_msg.substring(110, 130).replaceAll(" ", "");
				String amount= pay_msg.substring(130, pay_msg.length());
				String status = pay_msg.substring(64,66);
				// The amount is in cents, so a tail of 12345 becomes 123.45 before it is passed to
				// formatDouble with 2 places.
				amount = CommUtil.formatDouble(Double.valueOf(amount)/100, 2);
				sb.append("账号：" + CommUtil.formatCard(repayAccount));
				sb.append("\n信用卡账号：" + CommUtil.formatCard(cardAccount));
				sb.append("\n还款金额：" + amount + "元");
				sb.append("\n交易处理状态：");
				// Only 31, 22 and 32 add a status word (success, processing, failed); any other
				// status leaves the line ending after its label.
				if("31".equals(status)){
					sb.append("交易成功");
				}else if("22".equals(status)){
					sb.append("处理中");
				}else if("32".equals(status)){
					sb.append("交易失败");
				}
				tradeResult.setResultDescription(sb.toString());
			} catch (Exception e) {
				// A null or too-short pay_msg, or a non-numeric amount tail, throws inside the try
				// and gives the fixed query-format error text instead.
				tradeResult.setResultDescription("获取信用卡还款信息出错");//查询结果格式错误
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
