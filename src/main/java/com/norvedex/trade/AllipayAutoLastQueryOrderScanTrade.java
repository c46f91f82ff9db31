/*
 * Queries the gateway for the outcome of an earlier transaction, identified by its original type
 * and trace, and reports the result. Once the POS date and time arrive, onGetDateTime connects to
 * the server. The reply reaches tradeCompleteProcess, and send or connection failures reach
 * tradeFailedProcess; both retry within a limit that shares one counter. A "00" status stores an
 * OrderInfo built from the reply and passes it to doOrderNotice together with the request,
 * listener and stream carried in valueMap. Any other status is handed to the base class.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.call.Request;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.PayInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.network.SSLSocketOperator;

import java.io.InputStream;
import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllipayAutoLastQueryOrderScanTrade extends BaseTrade {

	private String order_no;
	private Map<String, Object> valueMap;
	private String addJsonString = null;
	/**
	 * Shared by the empty-reply retry and the failure retry, so together they get
	 * LAST_QUERY_NUMBER retries in all. The post-increment compares the old value: with a limit of
	 * 3, counts 0, 1 and 2 retry, and the fourth check sees 3 < 3 and stops.
	 */
	protected int tryTimes = 0;
	public static OrderInfo info;
	private PayInfo payInfo = null;
	private AIPReaderInterface aipReader;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getAddJsonString() {
		return addJsonString;
	}

	public void setAddJsonString(String addJsonString) {
		this.addJsonString = addJsonString;
	}

	public AllipayAutoLastQueryOrderScanTrade(String ip, int port,
			String certificatePath, String certificatePwd, int timeout,
			AIPDeviceInfo dInfo, Context context, Handler handler,
			Map<String, Object> valueMap) {

		super(ip, port, certificatePath, certificatePwd, timeout, dInfo,
				context, handler);
		TAG = "AllipayAutoLastQueryOrderScanTrade";
		this.valueMap = valueMap;
		// The reader is picked from the factory by device name, so dInfo and its name must be
		// present.
		aipReader = AIPReaderFactoryManager.getFactory(dInfo.getName())
				.getAIPReaderInstance();
	}

	/**
	 * 设置业务代码
	 * 
	 * @param business_code
	 */
	public void setBusinessCode(String business_code) {
		// The code is kept on this object and also copied into the outgoing request data.
		this.business_code = business_code;
		sendTradeData.setBusiness_code(business_code);
	}

	/**
	 * 原交易类型
	 * 
	 * @param p
	 */
	public void setOldTransactionType(int p) {
		sendTradeData.setOld_trans_type(p);
	}

	/**
	 * 原交易流水号
	 */
	public void setOldTrace(int trace) {
		sendTradeData.setOld_trace(trace);
	}

	@Override
	public void onGetDateTime(String dateTime) {
		// 通知交易进度
		if (null != mOnTradeProgressListener) {
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}

		// dateTime is read as eight date characters followed by the time, so "YYYYMMDDHHMMSS"
		// splits into "YYYYMMDD" and "HHMMSS". A string shorter than eight characters throws.
		sendTradeData.setPos_date(dateTime.substring(0, 8)); // 银联Pos日期(YYYYMMDD)
		sendTradeData.setPos_time(dateTime.substring(8)); // 银联Pos时间(HHMMSS)

		// The connection is made only after the POS date and time are set, so the request carries
		// them.
		connectServer();
	}

	/**
	 * 网关交易完成
	 */
	@Override
	protected void tradeCompleteProcess(String receiveAfterDecrypt) {
		// 返回为空时，在次数限制内重新查询
		if (receiveAfterDecrypt != null
				&& receiveAfterDecrypt.trim().length() == 0
				&& tryTimes++ < AipGlobalParams.LAST_QUERY_NUMBER) {
			// Only a reply that is empty or whitespace is retried. A null reply skips the retry
			// and goes on to build the result.
			connectServer();
			return;
		}

		tradeResult = new TradeResult();
		tradeResult.setTransactionType(sendTradeData.getOld_trans_type());
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(recvTradeData.getReturn_code());
		serverCode = new ServerCode();
		// When the code has no description, the raw reply text is used as the description below.
		String describe = serverCode.getCodeDesc(receiveAfterDecrypt);
		tradeResult.setNeedLastQuery(false);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setResultDescription(recvTradeData.getReturn_describe());
		// Overrides the type set above with the caller's value. A missing or non-numeric
		// "transactionType" entry throws here.
		tradeResult.setTransactionType(Integer.parseInt((String) valueMap.get("transactionType")));
		tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
		tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
		tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
		tradeResult.setMerchant_name(recvTradeData.getMerchant_name());
		tradeResult.setOld_trans_type(recvTradeData.getOld_trans_type());
		tradeResult.setPayPan(CommUtil.formatCard((String) valueMap.get("pan")));
		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setBank_id(recvTradeData.getBank_id());
		tradeResult.setTrace(recvTradeData.getTrace() + "");
		if (describe == null || describe.trim().length() == 0) {
			tradeResult.setFailedDescription(receiveAfterDecrypt);
			tradeResult.setResultDescription(receiveAfterDecrypt);
		} else {
			tradeResult.setFailedDescription(describe);
			tradeResult.setResultDescription(describe);
		}

		// 有支付信息时，以其中的状态码为准
		String status_code = recvTradeData.getPay_msg();
		if (status_code != null && status_code.trim().length() != 0) {
			// Characters 2 and 3 of the pay message become the status, so "xx00yy" gives "00". A
			// message shorter than four characters throws.
			receiveAfterDecrypt = status_code.substring(2, 4);
		}

		// Only "00" is treated as a completed payment; it is saved locally and then announced.
		if (receiveAfterDecrypt.equalsIgnoreCase("00")) {
			OrderInfo info = new OrderInfo();
			/** 支付系统需要的字段 */
			/* 第一部分，订单通用字段 */
			info.setJsonString(getAddJSonString().toString());

			/* 第二部分 二维码扫码的特殊字段 */
			info.setRetriRefNum(recvTradeData.getRetriRefNum());
			info.setAmount(CommUtil.recoverAmount(recvTradeData.getAmount()));
			String trade_time = "";
			// Produces "yyyy/MM/dd HH:mm:ss". If either part fails to parse, trade_time stays an
			// empty string.
			try {
				trade_time = DateUtil.formatDate(
						DateUtil.convertStringToDate(
								recvTradeData.getHost_date(), "yyyyMMdd"),
						"yyyy/MM/dd")
						+ " "
						+ DateUtil.formatDate(DateUtil.convertStringToDate(
								recvTradeData.getHost_time(), "HHmmss"),
								"HH:mm:ss");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			info.setTrade_time(trade_time);
			info.setMember_no(recvTradeData.getMember_no());
			info.setPos_sn(AipGlobalParams.POSSN);

			info.setBusiness_code(recvTradeData.getBusiness_code());

			info.setPan(recvTradeData.getPan());
			info.setTrade_date(recvTradeData.getHost_date());
			OrderDao dao = new OrderDao(context);
			// The order is written to local storage before the notice is sent.
			dao.addData(info);
			// The original request, listener and input stream are taken from valueMap under the
			// "_org" keys and cast. A missing key passes null.
			doOrderNotice((Request) valueMap.get("request_org"),
					(TradeInterfaces.TradeListener) valueMap.get("listener_org"), tradeResult,
					(InputStream) valueMap.get("insStream_org"), info);
		} else {
			// Every status other than "00" goes through the base class handling.
			super.tradeCompleteProcess(receiveAfterDecrypt);
		}
	}

	/**
	 * 网关交易失败
	 * 
	 */
	@Override
	protected void tradeFailedProcess(String failedDescription) {
		// 未超过重试次数时，重新连接服务器
		if (tryTimes++ < AipGlobalParams.LAST_QUERY_NUMBER) {
			log("Try Times:" + tryTimes + " " + "Timeout:" + timeout);
			// Each retry builds a new socket operator and registers this object again, so the next
			// callbacks return here.
			sslSocketOperator = new SSLSocketOperator(ip, port,
					certificate, password, timeout);
			sslSocketOperator.setSocketOperatorListener(this);
			connectServer();
		} else {
			// Runs once the retries are used up, and builds an error result before the base
			// failure handling.
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(tradeType);
			tradeResult
					.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(failedDescription);
			tradeResult.setNeedLastQuery(false);

			super.tradeFailedProcess(failedDescription);
		}
	}

	/**
	 * Builds merchant, terminal, order type and number, then the optional addtnl_data and
	 * pay_info. A JSONException in the outer block is logged, and the object is returned with
	 * whatever was added before it.
	 */
	private JSONObject getAddJSonString() {
		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("merchant_id", recvTradeData.getMerchant_id());
			jsonObject.put("terminal_id", recvTradeData.getTerminal_id());
			jsonObject.put("order_type", recvTradeData.getOld_trans_type());
			jsonObject.put("order_no", order_no);

			// addtnl_data is added only when addJsonString is a JSON object; pay_info is added
			// either way.
			if ((null != addJsonString) && (addJsonString.trim().length() != 0)) {
				try {
					// An addJsonString that is not a JSON object is logged and left out, and
					// pay_info is still added.
					jsonObject.put("addtnl_data", new JSONObject(addJsonString));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			jsonObject.put("pay_info", new JSONObject(getPayString()));

			if (AipGlobalParams.isLog) {
				Log.i(TAG, jsonObject.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Fills a PayInfo from both the sent and received trade data, then serialises it with
	 * fastjson. The caller parses the result again into an org.json object.
	 */
	private String getPayString() {
		String mPayString = new String();

		payInfo = new PayInfo();
		payInfo.setTrans_amt(sendTradeData.getAmount());
		payInfo.setCurrcy_code(AipGlobalParams.MONEYTYPE);
		// The card number is a constant string of zeros and is not taken from the trade data.
		payInfo.setCard_no("0000000000000000000");
		payInfo.setExp_date(sendTradeData.getExpire_date());
		payInfo.setReference(recvTradeData.getRetriRefNum());
		payInfo.setBank_code(recvTradeData.getBank_id());
		payInfo.setIns_id_cd(recvTradeData.getAcq_bank_id());
		payInfo.setTrans_code("1011");
		payInfo.setMerchant_id(recvTradeData.getMerchant_id());
		payInfo.setTerminal_id(recvTradeData.getTerminal_id());
		payInfo.setBatch_no(recvTradeData.getlBatchNo() + "");
		payInfo.setTerm_ssn(recvTradeData.getInvoice() + "");
		payInfo.setMcht_name(recvTradeData.getMerchant_name());

		// The received POS date and time are joined directly, for example eight date digits plus
		// six time digits give a 14-character value.
		String mTransDateTime = recvTradeData.getPos_date()
				+ recvTradeData.getPos_time();
		payInfo.setTrans_datetime(mTransDateTime);

		mPayString = JSON.toJSONString(payInfo);

		return mPayString;
	}

	@Override
	protected boolean isNeedCalMac() {
		// Always returns true for this trade.
		return true;
	}
}
