/*
 * Queries the server about an earlier transaction, identified by its type and trace number,
 * retrying while the reply code is blank, then builds a result, prints a receipt on approval and
 * reports to the finish listener. The flow starts when the POS time arrives in onGetDateTime,
 * which stamps the request and connects. The reply or a communication failure then lands in
 * tradeCompleteProcess or tradeFailedProcess, which share the tryTimes counter, so both kinds of
 * retry draw on one budget of AipGlobalParams.LAST_QUERY_NUMBER. A "00" reply triggers doPrint,
 * and its reader callbacks and proError decide how printing ends.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.StringUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 功能描述：AutoLastQueryTrade（POS自动后续交易查询）交易类。
 */
public class AllipayAutoLastQueryTrade extends BaseTrade {
	/**
	 * Style byte handed to setPrintContent and stamped on every receipt line after the first two
	 * fixed ones.
	 */
	private final static int PAGE = 0;//page0
	
	/**
	 * 已重试次数
	 */
	protected int tryTimes;
	/**
	 * Reader picked at construction through the factory for the device name; used only to send the
	 * receipt to the printer.
	 */
	private AIPReaderInterface aipReader;
	private static final int PRINT_TIMEOUT = 60 * 1000;
	/**
	 * Set to true once doPrint starts a print job and not cleared in this class, so afterwards
	 * proError handles reader errors as print errors instead of passing them to the base class.
	 */
	private Boolean DO_PRINT = false;
	
	/**
	 * Caller-supplied trade parameters; this class reads the keys "transactionType", "pan",
	 * "reserved" and "signPage" from it.
	 */
	private Map<String, Object> valueMap;
	/**
	 * 构造函数
	 * @param ip 服务器IP
	 * @param port 服务器端口号
	 * @param certificate 证书
	 * @param password 证书密码
	 * @param timeout	交易超时时间
	 * @param mPosDeviceInfo 刷卡设备实例
	 * @param context 上下文
	 * @param handler 主线程消息处理对象
	 * @param map 交易参数
	 */
	public AllipayAutoLastQueryTrade(String ip, int port,String certificate,String password, int timeout,  
			AIPDeviceInfo mPosDeviceInfo, Context context, Handler handler, Map<String, Object> map) {
		super(ip, port, certificate, password,timeout, mPosDeviceInfo,
				context, handler);
		TAG = "AutoLastQueryTrade";
		tryTimes = 0;
		this.valueMap = map;
		// The reader is looked up by the device name, so mPosDeviceInfo must be non-null here.
		this.aipReader = AIPReaderFactoryManager.getFactory(mPosDeviceInfo.getName()).getAIPReaderInstance();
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
		// substring(0, 8) throws StringIndexOutOfBoundsException if p_DateTime is shorter than 8
		// characters.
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
		// A non-null but blank reply code is not taken as final, so the same query is sent again;
		// short-circuit evaluation means tryTimes grows only when the code is blank. With
		// LAST_QUERY_NUMBER of 3 and no failures, blank replies at tryTimes 0, 1 and 2 reconnect,
		// and the fourth blank reply falls through to the result below.
		if (responseCode!= null && responseCode.trim().length()==0 && (tryTimes++) < AipGlobalParams.LAST_QUERY_NUMBER) {
			connectServer();
		} else {
			// Past the retry limit a blank code also lands here and is reported like any other
			// code.
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(sendTradeData.getOld_trans_type());
			tradeResult
					.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(recvTradeData.getReturn_code());
			serverCode = new ServerCode();
			String returnDescription = serverCode.getCodeDesc(responseCode);
			tradeResult.setNeedLastQuery(false);
			tradeResult.setTraceNumber(sendTradeData.getTrace());
			tradeResult.setResultDescription(recvTradeData.getReturn_describe());
			
			// The transaction type set above is replaced by the caller's "transactionType" entry,
			// which must be a String holding an integer or the cast or parseInt throws.
			tradeResult.setTransactionType(Integer.parseInt((String) valueMap.get("transactionType")));
			tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
			tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
			tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
			tradeResult.setMerchant_name(recvTradeData.getMerchant_name());
			tradeResult.setOld_trans_type(recvTradeData.getOld_trans_type());
			// The card number comes from the caller's map, not from the server reply.
			tradeResult.setPayPan(CommUtil.formatCard((String) valueMap.get("pan")));
			tradeResult.setAmount(recvTradeData.getAmount());
			tradeResult.setBank_id(recvTradeData.getBank_id());
			tradeResult.setTrace(recvTradeData.getTrace()+"");
			// Prefers the ServerCode text for the reply code; when there is none, the raw code
			// becomes both descriptions, replacing the server's return_describe set earlier.
			if (returnDescription != null
					&& returnDescription.trim().length() != 0) {
				tradeResult.setFailedDescription(returnDescription);
				tradeResult.setResultDescription(returnDescription);
			} else {
				tradeResult.setFailedDescription(responseCode);
				tradeResult.setResultDescription(responseCode);
			}
			// Only a "00" reply prints a receipt; the completion steps below run after doPrint
			// returns either way.
			if ("00".equalsIgnoreCase(responseCode)) {
				doPrint();
			}

			// Ends in this order: clear the global in-progress flag, drop the connection,
			// finishTrade, deliver the result, and only then clear listeners so the callback is
			// still registered when it fires.
			AipGlobalParams.isTradeProcess = false;
			
			/**
			 * 与服务器断开连接
			 */
			disconnectServer();
			
			finishTrade();
			if(mOnTradeFinishListener != null) {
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
		
		// Shares tryTimes with the blank-code retry in tradeCompleteProcess, so communication
		// failures and blank replies together get at most LAST_QUERY_NUMBER retries.
		if ((tryTimes++) < AipGlobalParams.LAST_QUERY_NUMBER) {
			log("Try Times:"+tryTimes+" Timeout:"+timeout);
			// Each retry gets a new socket operator on the same endpoint, certificate and timeout,
			// with this trade registered as its listener before reconnecting.
			sslSocketOperator = new SSLSocketOperator(ip, port, certificate,password, timeout); 

			sslSocketOperator.setSocketOperatorListener(this);
			connectServer();
		} else {
			// The final failure carries no server code, a fixed description and the failure
			// message as the failed description.
			tradeResult = new TradeResult();

			tradeResult.setTransactionType(tradeType);
			tradeResult
					.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(p_LogMessage);
			tradeResult.setNeedLastQuery(false);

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
	 * Builds the receipt and sends it to the reader when the stored device info reports print
	 * support, otherwise goes straight to onPrint. Reader errors go to proError and success to
	 * onPrint; a paper request from proError comes back here through onPutPaperComplete.
	 */
	private void doPrint(){
		//判断是否支持打印
		if(AipSharedPreferences.getInstance(getContext())
    			.getMPosDeviceInfo().getCapability().isSupportPrint()){
		
			DO_PRINT = true;
			mOnRequestPrintListener.requestPrint();
			// Lines are built fresh on every call, so a retry after loading paper prints the full
			// receipt again.
			ArrayList<MPosAIPPrintLine> lines = new ArrayList<MPosAIPPrintLine>();
			//设置打印内容
			setPrintContent(lines, PAGE);
			//参数：打印份数、打印内容、超时时间、回调
			aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), lines, PRINT_TIMEOUT, new AIPReaderListeners.PrintListener() {
				
				@Override
				public void onError(int errorcode, String message) {
					proError(errorcode, message);
				}
				
				@Override
				public void onPrintSucc() {
					// 打印成功。
					onPrint();
				}
			});
		}else{
			//不支持打印，走正常逻辑
			log("不支持打印");
			onPrint();
		}
	}
	
	/**
	 * Called once printing ends or is skipped; it passes "00" to the base class's completion
	 * handling, not to the override above, so no new query starts.
	 */
	public void onPrint(){
		super.tradeCompleteProcess("00");
	}
	
	/**
	 * Appends the receipt lines in print order; it reads recvTradeData, sendTradeData and
	 * valueMap, so it must run after the server reply has been stored.
	 */
	private void setPrintContent(ArrayList<MPosAIPPrintLine> lines, int style) {
		//默认两个分割参数
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)1, "商户存根"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)2, "持卡人存根"));
				
		// >>>第一联：起始符(商户存根)
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)style, "logo1"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)style, "商户名称(MERCHANT NAME):"));
		JsonTradeData retWapper = recvTradeData;
		if (retWapper.getMerchant_name() != null) {
			String merchantName1 = "";
			String merchantName2 = "";
			int merchantNameLength = retWapper.getMerchant_name().length();
			// Names longer than 12 characters are split into two large lines; for example, a
			// 20-character name prints as 12 and then 8 characters, and the second part is not cut
			// further.
			if (merchantNameLength > 12) {
				merchantName1 = retWapper.getMerchant_name().substring(0, 12);
				merchantName2 = retWapper.getMerchant_name().substring(12, merchantNameLength);
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,Font.ZOME2X2, (byte)style, merchantName1));
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,Font.ZOME2X2, (byte)style, merchantName2));

			} else {
				String merchantName = retWapper.getMerchant_name();
				lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,Font.ZOME2X2, (byte)style, merchantName));
			}
		}
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte)style, "商户编码(MERCHANT NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,Font.ZOME2X2, (byte)style, retWapper.getMerchant_id()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)style, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT,Font.ZOME2X2, (byte)style, retWapper.getTerminal_id()+"     0001"));
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)style, "交易类别(TRANS TYPE):"));
		// String.valueOf accepts a non-String value, unlike the cast in tradeCompleteProcess; only
		// 942 and 943 set transName and the reserved text used below.
		int ttt = Integer.parseInt(String.valueOf(valueMap.get("transactionType")));
		String transName = null;
		String transTypeName = null;
		String[] arr = null;
		String billInfo = null;

		// 942：扫码支付，943：扫码支付撤销
		if (ttt == 942) {
			transTypeName = retWapper.getReserved();
			transName = "扫码支付";
		} else if (ttt == 943) {
			transTypeName = String.valueOf(valueMap.get("reserved"));
			transName = "扫码支付撤销";
		}
		// Stays "0.00" unless the reserved text ends in a 26-character bill field.
		String discountAmount = "0.00";
		if (transTypeName != null && transTypeName.trim().length() != 0) {
			String transTypeNameAll = transTypeName;
			// String.split drops trailing empty strings, so a trailing "|" gets a "0" appended to
			// keep a last element; "A|B|C|" becomes "A|B|C|0", splitting into A, B, C and 0, with
			// billInfo "0".
			if (transTypeNameAll.endsWith("|")) {
				transTypeNameAll += "0";
				arr = transTypeNameAll.split("\\|");
			} else {
				arr = transTypeNameAll.split("\\|");
			}
			billInfo = arr[arr.length - 1];
			// In a 26-character bill field, characters 2 to 13 and 14 to 25 are two 12-character
			// amounts; each goes through CommUtil.recoverAmount, and the two are summed with
			// BigDecimal to give the discount.
			if(billInfo != null && billInfo.trim().length() == 26){
				String fee = CommUtil.recoverAmount(billInfo.substring(2, 14));
				String disc = CommUtil.recoverAmount(billInfo.substring(14, 26));
				
				discountAmount = new BigDecimal(fee).add(new BigDecimal(disc)).toString();
			}
			// The third element from the end is appended to the transaction name, so the reserved
			// text needs at least three "|"-separated elements or this index throws.
			String payFlag = arr[arr.length - 3];
			transName +="—"+payFlag;
		}
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)style,transName));
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)style,"日期/时间(DATE/TIME):"));
		// Host date yyyyMMdd and time HHmmss are reprinted as yyyy/MM/dd HH:mm:ss; if either fails
		// to parse, the date line is left out and the rest of the receipt is still built.
		try {
			String transData = DateUtil.formatDate(DateUtil
					.convertStringToDate(retWapper.getHost_date(),
							"yyyyMMdd"), "yyyy/MM/dd");
			String transTime = DateUtil.formatDate(DateUtil
					.convertStringToDate(retWapper.getHost_time(),
							"HHmmss"), "HH:mm:ss")
			;
			lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)style,transData + " "
					+ transTime));
		} catch (ParseException pe) {
			log("日期转换错误");
			pe.printStackTrace();
		}
	
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)style,"批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		
		lines.add(
				new MPosAIPPrintTextLine(
						AlignPosition.LEFT,
						Font.ZOME2X2,
						(byte)style,
								StringUtil.intForString(sendTradeData.getlBatchNo(),6)
										+ "       "
										+ StringUtil.intForString(
												sendTradeData.getTrace(), 6)));
		
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)style,"参考号(REFER NO):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,  (byte)style,retWapper.getRetriRefNum()));
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)style,"金额(AMOUNT):"));
		// The server amount goes through CommUtil.recoverAmount and is printed centred after "RMB
		// ".
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,  (byte)style,"RMB " + CommUtil.recoverAmount(recvTradeData.getAmount())));
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,  (byte)style,"优惠金额(DISCOUNT AMOUNT):"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,  (byte)style,"RMB " + discountAmount));
		
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) style, "持卡人签名(CARDHOLDER SIGNATURE)"));
		//电子签名
		lines.add(new MPosAIPPrintElecSignCache(AlignPosition.MID, (byte) style, (byte[]) valueMap.get("signPage")));
		
		// transCode is inherited and must be non-null here.
		lines.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT, Font.NORMAL, (byte)style, transCode.toUpperCase()));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)style, "本人确认以上交易，同意将其记入本卡账户"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)style, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		lines.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte)style, "GOODS SERVICES"));
	}

	@Override
	public void onPutPaperComplete() {
		// Runs after paper is loaded following a paper request from proError, and restarts the
		// whole print job.
		doPrint();
	}
	
	@Override
	public void proError(int errorCode, String error) {
		// Integer.toHexString gives lowercase digits, so the comparison below ignores case.
		String errInInt = Integer.toHexString(errorCode);
		if ("8E31".equalsIgnoreCase(errInInt)) { //errorCode == 36401
			mOnRequestPrintListener.requestPaper(this);
		}else if(DO_PRINT){
			// During a print job, error code 3 finishes the trade as if printing had succeeded.
			if (errorCode == 3) {
				onPrint();			
				return;
			}
			
			// If the stored result was approved, the hex error text goes back into this class's
			// tradeCompleteProcess; it is neither blank nor "00", so the result is rebuilt and
			// reported with that code and nothing is printed again. Otherwise the base completion
			// runs with "00".
			if(tradeResult != null){
				if(tradeResult.getServerReturnCode().equals("00")){
					this.tradeCompleteProcess(errInInt);
				}else{
					super.tradeCompleteProcess("00");
				}
			}else{
				super.tradeCompleteProcess("00");
			}
		}else{
			// Errors outside a print job keep the base class's handling.
			super.proError(errorCode, error);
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
