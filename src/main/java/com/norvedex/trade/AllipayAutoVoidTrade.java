/*
 * Sends a request carrying an earlier transaction's type and trace number once the POS time
 * arrives in onGetDateTime. A "96" reply or a communication failure triggers a reconnect, and both
 * share tryTimes, so together they are limited by AipGlobalParams.VOIDNUMBER. Otherwise a result
 * is built from the server reply, the trade is shut down and the finish listener is told.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.CommUtil;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.network.SSLSocketOperator;

/**
 * 功能描述：AutoVoidTrade（自动撤销）交易类。 
 */
public class AllipayAutoVoidTrade extends BaseTrade {

	/**
	 * Retry counter shared by tradeCompleteProcess and tradeFailedProcess; it starts at 0 and is
	 * not reset in this class.
	 */
	protected int tryTimes;
	/**
	 * 构造函数
	 * <p/>
	 * @param ip 服务器IP
	 * @param port 服务器端口号
	 * @param certificate 证书
	 * @param password 证书密码
	 * @param timeout	交易超时时间
	 * @param mPosDeviceInfo 刷卡设备实例
	 * @param context 上下文
	 * @param handler 主线程消息处理对象
	 */

	public AllipayAutoVoidTrade(String ip, int port, String certificate,String password, int timeout, 
			AIPDeviceInfo mPosDeviceInfo, Context context, Handler handler) {

		super(ip, port,certificate,password, timeout,  mPosDeviceInfo,
				context, handler);
		TAG = "AutoVOIDTrade";
		tryTimes = 0;
	}

	/**
	 * 设置业务代码
	 * @param business_code 业务代码
	 */
	public void setBusinessCode(String business_code) {
		this.business_code = business_code;
		sendTradeData.setBusiness_code(business_code);
	}

	/**
	 * 设置上一交易交易类型
	 * @param oldTransactionType	上一交易的交易类型
	 */
	public void setOldTransactionType(int oldTransactionType) {

		sendTradeData.setOld_trans_type(oldTransactionType);
	}

	/**
	 * 设置上一交易的参照系统跟踪号
	 * @param oldTrace	上一交易的参照系统跟踪号
	 */
	public void setOldTrace(int oldTrace) {

		sendTradeData.setOld_trace(oldTrace);
	}

	/**
	 * 获取到POS本地时间<br/>
	 * @param p_DateTime 日期时间（前8位为日期，其余为时间）
	 */
	@Override
	public void onGetDateTime(String p_DateTime) {
		/**
		 * 交易进度回调
		 */
		if(mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}
		
		// The date is the first 8 characters and the time the rest; substring(0, 8) throws if
		// p_DateTime is shorter.
		sendTradeData.setPos_date(p_DateTime.substring(0, 8));
		sendTradeData.setPos_time(p_DateTime.substring(8));
		connectServer();
	}

	/**
	 * 交易完成后的处理逻辑<br/>
	 * @param responseCode ISO8583域39的值
	 */
	@Override
	protected void tradeCompleteProcess(String responseCode) {
		
		/*
		 * 状态码为96时重试撤销
		 * tryTimes为撤销次数
		 */
		if (responseCode.equalsIgnoreCase("96")
				&& (tryTimes++) < AipGlobalParams.VOIDNUMBER) {
			// tryTimes grows only when the code is "96"; with VOIDNUMBER of 2, the request is
			// resent at most twice before a "96" is reported. responseCode must be non-null or
			// equalsIgnoreCase throws.
			connectServer();
		} else {
			// Any other code, or "96" past the limit, is reported as a completed exchange with the
			// server, with no print step.
			tradeResult = new TradeResult();

			tradeResult.setTransactionType(recvTradeData.getTrans_type());
			tradeResult
					.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(recvTradeData.getReturn_code());
			serverCode = new ServerCode();
			tradeResult.setNeedVoid(false);
			tradeResult.setTraceNumber(sendTradeData.getTrace());
			tradeResult.setResultDescription(recvTradeData.getReturn_describe());
			tradeResult.setTransactionType(recvTradeData.getTrans_type());
			tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
			tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
			tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
			tradeResult.setMerchant_name(recvTradeData.getMerchant_name());
			tradeResult.setOld_trans_type(recvTradeData.getOld_trans_type());
			// Card number, amount, trace and the other fields all come from the server reply.
			tradeResult.setPayPan(CommUtil.formatCard(recvTradeData.getPan()));
			tradeResult.setAmount(recvTradeData.getAmount());
			tradeResult.setBank_id(recvTradeData.getBank_id());
			tradeResult.setTrace(recvTradeData.getTrace()+"");
			tradeResult.setFailedDescription(null);

			// Listeners are cleared last so the result callback still fires.
			AipGlobalParams.isTradeProcess = false;

			/**
			 * 与服务器断开连接
			 */
			disconnectServer();
			finishTrade();

			if (mOnTradeFinishListener != null) {
				mOnTradeFinishListener.onTradeResult(tradeResult);
			}
			clearListeners();
		}
	}

	/**
	 * 交易失败后的处理逻辑
	 * @param p_LogMessage 失败描述
	 */
	@Override
	protected void tradeFailedProcess(String p_LogMessage) {
		// Communication failures count against the same VOIDNUMBER budget as "96" replies.
		if ((tryTimes++) < AipGlobalParams.VOIDNUMBER) {
			
			log("Try Times:"+tryTimes+" Timeout:"+timeout);
			// Each retry replaces the socket operator with a new one on the same endpoint,
			// certificate and timeout, and registers this trade as its listener.
			sslSocketOperator = new SSLSocketOperator(ip, port, certificate,password, timeout); 

			sslSocketOperator.setSocketOperatorListener(this);
			connectServer();
		} else {
			// After the last retry the result has no server code, a fixed description and the
			// failure message.
			tradeResult = new TradeResult();

			tradeResult.setTransactionType(tradeType);
			tradeResult
					.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(p_LogMessage);
			tradeResult.setNeedVoid(false);

			AipGlobalParams.isTradeProcess = false;
			
			/**
			 * 与服务器断开连接
			 */
			disconnectServer();
			finishTrade();

			if(mOnTradeFinishListener != null) {
				mOnTradeFinishListener.onTradeFailed(tradeResult);
			}
			clearListeners();
		}
	}
	
	/**
	 * 需要计算MAC
	 */
	@Override
	protected boolean isNeedCalMac() {
		return true;
	}
}
