/*
 * Sends a stored mall order notification to the platform and removes the order from local storage
 * when the platform confirms it. start(OrderInfo) fills the shared request fields and begins the
 * trade. Once the reader's date and time arrive, onGetDateTime connects the socket.
 * calculateMacToServer hashes the JSON body and has the reader compute a MAC over it, and
 * sendDataToServer frames the JSON and MAC behind a two-byte length. tradeCompleteProcess and
 * tradeFailedProcess turn the reply or failure into a TradeResult and clear the in-trade flag
 * before passing on to BaseTrade.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.MposLibUtils;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendOrderTrade extends BaseTrade {
	private OrderInfo orderInfo;//订单信息类
	private AIPDeviceInfo deviceInfo;
	//读卡器接口
	private AIPReaderInterface aipReader;

	/**
	 * Field initializers run after the super constructor, so context here is whatever BaseTrade's
	 * constructor left in it.
	 */
	private OrderDao orderDao = new OrderDao(context);

	/**
	 * @param host 主机地址
	 * @param port 端口
	 * @param mechantCode 商业服务代码
	 * @param terminalCode 终端号
	 * @param tradeType 交易类型
	 */
	public SendOrderTrade(String host, int port, String mechantCode,
						  String terminalCode, int tradeType, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
		super(host, port, mechantCode, terminalCode, tradeType, deviceInfo, context, handler);

		AipGlobalParams.isTradeProcess = true; // 交易中

		this.deviceInfo = deviceInfo;

		aipReader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();

	}

	/**
	 * 发起交易
	 */
	public void start(OrderInfo orderInfo) {
		Log.d("Memory", "start trade "+ TAG + " " + this);
		if (mOnTradeStartListener != null) {
			mOnTradeStartListener.onTradeStart();
		}

		AipGlobalParams.isTradeProcess = true; // 交易中
		sendTradeData.setTrans_type(tradeType);

		// Caller-supplied tradeOrin and tradeOrinKey are used only when callInParameter is set;
		// otherwise sendTradeData keeps its existing values.
		if (AipGlobalParams.callInParameter != null) {
			// 如果调用方调用时提供了tradeOrin和tradeOrinKey，则使用提供的值，
			sendTradeData.setTradeOrin(AipGlobalParams.callInParameter
					.getTradeOrin());
			sendTradeData.setTradeOrinKey(AipGlobalParams.callInParameter
					.getTradeOrinKey());

		}

		sendTradeData.setOs_category("and"); // 固定为and
		sendTradeData.setApp_ver(AipGlobalParams.appVersionName); // 应用版本
		sendTradeData.setPhone_model(Build.MODEL); // 手机型号
		sendTradeData.setOs_ver(Build.VERSION.RELEASE); // 安卓操作系统版本
		startTrade();

		// orderInfo is stored only after startTrade() returns, and getJsonString reads it, so the
		// MAC and send steps rely on it being set by then.
		this.orderInfo = orderInfo;

	}

	/**
	 * Builds the request body: the order JSON nested under mall_order_json.json_data with an MD5
	 * sign_code, plus flat trade fields; on a JSONException it returns the empty string created at
	 * the start.
	 */
	private String getJsonString(){
		String rtnJsonString = new String();
		JSONObject json_data = new JSONObject();
		JSONObject json = new JSONObject();

		JSONObject jo = null;
		try {
			jo = new JSONObject(orderInfo.getJsonString());
			json_data.put("json_data", jo);
			String input = orderInfo.getJsonString().toString();

			// The sign is taken over a spaced-out copy of the order JSON rather than over jo, e.g.
			// {"a":1,"b":2} becomes { "a": 1, "b": 2 }; the replaces also touch these characters
			// inside string values.
			input = input.replace("{", "{ ");
			input = input.replace(":", ": ");
			input = input.replace(",", ", ");
			input = input.replace("}", " }");

			byte[] utf8Bytes = ByteUtils.getUTF8BytesFromGBKString(input);

			String sign_code = Md5Util.toMd5(utf8Bytes);

			Log.i(TAG, sign_code);

			json_data.put("sign_code", sign_code);

			json.put("mall_order_json", json_data);
			json.put("pos_date", sendTradeData.getPos_date());
			json.put("pos_time", sendTradeData.getPos_time());
			json.put("psam_no", sendTradeData.getPsam_no());
			json.put("business_code", orderInfo.getBusiness_code());
			json.put("os_category", sendTradeData.getOs_category());
			json.put("tradeOrinKey", sendTradeData.getTradeOrinKey());
			// trans_type in the body is fixed at 926 whatever tradeType the constructor got, and
			// old_trace repeats the trace read here.
			json.put("trans_type", 926);
			json.put("tradeOrin", sendTradeData.getTradeOrin());
			json.put("trace", sendTradeData.getTrace());
			json.put("amount", CommUtil.formatAmount(orderInfo.getAmount()));
			json.put("pan", orderInfo.getPan());
			json.put("old_trace", sendTradeData.getTrace());
			json.put("member_no", orderInfo.getMember_no());
			rtnJsonString = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rtnJsonString;

	}

	@Override
	public void start() {
		if(mOnTradeProgressListener != null){
			mOnTradeProgressListener.onTradeProgress("连接设备");
		}
		AipGlobalParams.isTradeProcess = true; // 交易中

		//打开读卡器
		aipReader.openDevice(context, deviceInfo, new AIPReaderListeners.OpenDeviceListener() {
			@Override
			public void openSucc() {
				// 打开成功被调用
				onOpenSucc();
			}
			
			@Override
			public void openFail() {
				// 打开失败被调用
				onOpenFail();
			}
		});
	}

	/**
	 * 获取POS机日期时间后的回调函数
	 */
	@Override
	public void onGetDateTime(String dateTime) {
		if(mOnTradeProgressListener != null){
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}
		// dateTime must have at least 8 characters: the first 8 become pos_date and the rest
		// pos_time, so a 14-character value splits into 8 and 6.
		sendTradeData.setPos_date(dateTime.substring(0, 8));
		sendTradeData.setPos_time(dateTime.substring(8));

		// 获取POS机日期时间后进入连接阶段
		sslSocketOperator.connect();
	}

	@Override
	protected void calculateMacToServer() {
		// TRACE is incremented before hashing, and getJSONString writes TRACE into trace, so the
		// MAC covers the body with the new value; sendDataToServer rebuilds the same body as long
		// as TRACE does not change between the two calls.
		AipGlobalParams.TRACE++;
		try {

			MessageDigest md = MessageDigest.getInstance("md5");
			md.reset();
			byte[] md5 = md.digest(getJSONString().getBytes("UTF-8"));
			byte[] data = new byte[8];
			// Folds the 16-byte MD5 into 8 bytes by XORing each of the first 8 bytes with the byte
			// 8 positions later, e.g. byte 0 with byte 8.
			for (int i = 0; i < 8; ++i) {
				data[i] = (byte) (md5[i] ^ md5[i + 8]);
			}
			log("md5:" + ByteUtils.byteArray2HexString(md5));
			log("明文:" + ByteUtils.byteArray2HexString(data));
			calMacStep = 0;
			//计算MAC
			aipReader.calculateMac(MposLibUtils.createCalculateMacParam((byte)0x01,(byte)0x00,data), new AIPReaderListeners.CalcMacListener() {
				
				// Reader MAC errors are routed through onReaderSocketFailed, the same path as
				// connection errors.
				@Override
				public void onError(int errorCode, String errorDesc) {
					onReaderSocketFailed(errorDesc);
				}
				
				@Override
				public void onCalcMacSucc(byte[] mac) {
					onCalcMac(mac);
				}
			});
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "生成MD5异常", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "getBytes(\"GBK\")异常", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
		}
	}

	/**
	 * Rebuilds the body on each call and overwrites trace with the current global TRACE; if
	 * getJsonString returned empty text, parsing throws and an empty string is returned.
	 */
	public String getJSONString(){
		JSONObject obj = null;
		try {
			obj = new JSONObject(getJsonString());
			obj.put("trace", AipGlobalParams.TRACE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj == null ? "" : obj.toString();
	}


	/**
	 * 发送数据至平台
	 */
	@Override
	protected void sendDataToServer() {
		if(mOnTradeProgressListener != null){
			mOnTradeProgressListener.onTradeProgress("发送数据");
		}
		byte[] reqData = null;
		try {
			// 有效数据 = 交易数据 + MAC
			byte[] data;
			// 发送数据的格式是 数据长度（两字节） + 交易数据 + MAC
			if (toServerMac != null) {
				log("MAC:" + StringUtil.bytesToHexString(toServerMac,toServerMac.length));

				//组mac加json数据成一个byte数组
				byte[] temp = toServerMac;
				byte[] json = getJSONString().getBytes("UTF-8");
				data = new byte[temp.length+json.length];
				System.arraycopy(json, 0, data, 0,json.length);
				System.arraycopy(temp, 0, data, json.length,temp.length);

				byte[] header = new byte[2];
				//计算命令报文的总长度
				header[0] = (byte) ((data.length >> 8) & 0xff);
				header[1] = (byte) ((data.length & 0xff));

				//添加报文总长度
				byte[] send = new byte[header.length + data.length];
				System.arraycopy(header, 0, send, 0, header.length);
				System.arraycopy(data, 0, send, header.length, data.length);
				reqData = send;
			} else {
				log("MAC is NULL");
				data = getJSONString().getBytes("UTF-8");

				byte[] header = new byte[2];
				//计算命令报文的总长度
				header[0] = (byte) ((data.length >> 8) & 0xff);
				header[1] = (byte) ((data.length & 0xff));

				//添加报文总长度
				byte[] sdata = new byte[header.length + data.length];
				System.arraycopy(header, 0, sdata, 0, header.length);
				System.arraycopy(data, 0, sdata, header.length, data.length);
				reqData = sdata;
			}
			log("send json: " + getJSONString());

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "待发送的数据格式错误", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
			return;
		}
		sslSocketOperator.send(reqData);
	}

	@Override
	protected void tradeCompleteProcess(String returnCode) {
		tradeResult = new TradeResult();
		// Transaction type is fixed at 9261 here, while tradeFailedProcess uses tradeType.
		tradeResult.setTransactionType(9261);// 交易类型
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		// A 00 return code alone does not delete the order: host code 0000 or 3036 removes it by
		// retrieval reference number, and any other host code leaves it stored.
		if (returnCode.equalsIgnoreCase("00")) {

			if(recvTradeData.getHost_ret_code().equals("0000")){
				tradeResult.setResultDescription("订单通知成功");
				orderDao.deleteData(orderInfo.getRetriRefNum());
			} else if(recvTradeData.getHost_ret_code().equals("3036")){
				tradeResult.setResultDescription(recvTradeData.getReturn_describe());
				orderDao.deleteData(orderInfo.getRetriRefNum());

			} else {
				tradeResult.setResultDescription(recvTradeData.getReturn_describe());

			}
		} else {
			tradeResult.setResultDescription("订单通知失败");
		}

		// The in-trade flag is cleared before the base handling runs.
		AipGlobalParams.isTradeProcess = false; // 交易结束

		super.tradeCompleteProcess(returnCode);
	}

	@Override
	protected void tradeFailedProcess(String failedDesc) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);// 交易类型
		tradeResult
				.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(failedDesc);
		// 只有发送数据之后出错了才需要冲正
		if (failedDesc.indexOf("发送数据失败") != -1
				|| failedDesc.indexOf("接收数据失败") != -1) {
			tradeResult.setNeedVoid(true);
		} else {
			tradeResult.setNeedVoid(false);
		}
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		AipGlobalParams.isTradeProcess = false; // 交易结束
		super.tradeFailedProcess(failedDesc);
	}

	@Override
	protected boolean isNeedCalMac() {
		return true;
	}
}
