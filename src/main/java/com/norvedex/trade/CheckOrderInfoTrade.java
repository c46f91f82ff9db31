/*
 * Sends an order-information query and parses the reply into a TradeResult. Callers first set the
 * merchant, terminal, order type, order number and extra JSON. calculateMacToServer assigns a
 * trace, hashes the JSON built by getJsonString with MD5, folds the hash to eight bytes and has
 * the card reader compute a MAC over it. sendDataToServer rebuilds the same JSON, appends the MAC
 * and prefixes a two-byte length. onDataReceived splits the reply into message and MAC and
 * restores the GBK text fields; tradeCompleteProcess or tradeFailedProcess then builds the result,
 * clears the global trade flag, disconnects and notifies mOnTradeFinishListener.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.MposLibUtils;
import com.alibaba.fastjson.JSON;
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

/**
 * 查询订单信息交易
 */
public class CheckOrderInfoTrade extends BaseTrade{

	private String order_no;
	private String order_type;
	private AIPReaderInterface aipReader;

	/**
	 * Must hold JSON object text before a request is built, because getAddJSonString parses it
	 * into the addtnl_data member.
	 */
	private String addJsonString = null;
	
	public CheckOrderInfoTrade(String serverIp, int serverPort, String ssl_ca,
                               String serial, int timeout, AIPDeviceInfo readerDeviceInfo,
                               Context context, Handler mainHandler) {
		super(serverIp, serverPort, ssl_ca, serial, timeout, readerDeviceInfo, context,
				mainHandler);

		aipReader = AIPReaderFactoryManager.getFactory(readerDeviceInfo.getName()).getAIPReaderInstance();
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	@Override
	public void onGetDateTime(String dateTime) {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}
		sendTradeData.setPos_date(dateTime.substring(0, 8));
		sendTradeData.setPos_time(dateTime.substring(8));
		connectServer();
	}

	public void setBusiness_code(String business_code) {
		this.business_code = business_code;
		sendTradeData.setBusiness_code(business_code);
	}

	public void setAddJsonString(String addJsonString) {
		Log.i(TAG,addJsonString);
		this.addJsonString = addJsonString;
	}

	@Override
	public void setTradeType(int  tradeType) {
		// getJsonString writes trans_type 926 itself, so this value does not appear in the JSON
		// that is sent.
		sendTradeData.setTrans_type(tradeType);
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
		sendTradeData.setOrder_number(order_no);
	}

	private String merchant_id;

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	private String terminal_id;

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}
	/**
	 * 发送的数据结构：
	 * 数据总长度（两个字节) + 业务数据 + MAC
	 */
	@Override
	protected void sendDataToServer() {

		if(mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("发送数据");
		}
		
		// The JSON is rebuilt here rather than reused, so it matches the MAC only if the fields
		// hashed in calculateMacToServer are unchanged since then.
		String jsonString = getJsonString();
		
		byte[] sendData;
								
		if(null != toServerMac){
			String mac = StringUtil.bytesToHexString(this.toServerMac, this.toServerMac.length);
				
			log("MAC:" + mac);
			
			try {
				byte[] macBy = this.toServerMac;
				byte[] jsonBuff = jsonString.getBytes("UTF-8");
				
				sendData = new byte[macBy.length + jsonBuff.length];
				
				System.arraycopy(jsonBuff, 0, sendData, 0, jsonBuff.length);
				
				System.arraycopy(macBy, 0, sendData, jsonBuff.length, macBy.length);
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "待发送的数据格式错误", e);
				
				onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
				return;
			}
		}else{
			log("MAC is NULL");
			try {
				sendData = jsonString.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "待发送的数据格式错误", e);
				
				onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
				return;
			}
		}

		log("send json: " + jsonString);
		
		// Two-byte big-endian length of the body, not counting these two bytes; a 256-byte body
		// gives 0x01 0x00.
		byte b1 = (byte) (sendData.length >> 8 & 0xff); // 数据总长度
        byte b2 = (byte) ( sendData.length & 0xff); // 数据总长度
        byte[] length = {b1, b2};
        byte[] buff = new byte[sendData.length + length.length];
        System.arraycopy(length, 0, buff, 0, length.length);
        System.arraycopy(sendData, 0, buff, length.length, sendData.length); 
		
		sslSocketOperator.send(buff);
	}
	

	/**
	 * Expects the reply as two length bytes, then the message, then an eight-byte MAC, but the
	 * split uses buffer.length alone and never reads the length bytes. For a 110-byte buffer, len
	 * is 100, the message is bytes 2 to 101 and the MAC is bytes 102 to 109. A buffer under ten
	 * bytes gives a negative array size, and the catch reports it as a receive failure.
	 */
	@Override
	public void onDataReceived(byte[] buffer) {
		Log.i(TAG, "接收数据成功");
		try {
			int len = buffer.length - 8 - 2;

			byte[] messageBuffer = new byte[len];

			fromServerMac = new byte[8];
			
			System.arraycopy(buffer, buffer.length - 8, fromServerMac, 0, fromServerMac.length);
			System.arraycopy(buffer, 2, messageBuffer, 0, len);
			
			// ISO8859-1 maps each byte to one char, so the fields below can recover the original
			// bytes with getBytes("ISO8859-1") and decode them again as GBK.
			String messageString = new String(messageBuffer, "ISO8859-1");
			log("receive json: " + messageString);
			
			JSONObject msgJson = new JSONObject(messageString);
			// The same text is parsed twice: fastjson fills recvTradeData, while msgJson gives raw
			// access to the fields that need decoding again.
			recvTradeData = JSON.parseObject(messageString, JsonTradeData.class);
			// mall_order_json 为GBK编码，需转码后取出 json_data 中的 addtnl_data
			if (msgJson.has("mall_order_json")) {
				byte[] orderJsonBytes = msgJson.getString("mall_order_json").getBytes("ISO8859-1");
				String orderJsonString = new String(orderJsonBytes, "GBK");
				String jsonDataString = new JSONObject(orderJsonString).getString("json_data");
				// addtnl_data_str keeps its earlier value when the reply has no mall_order_json.
				addtnl_data_str = new JSONObject(jsonDataString).getString("addtnl_data");
			}
            
			// A non-null trans_name in recvTradeData serves as the check that the key exists
			// before msgJson.getString reads it; the GBK-decoded text then replaces the value.
			if(recvTradeData.getTrans_name() != null){
				byte[] transNameBytes = msgJson.getString("trans_name").getBytes("ISO8859-1");
				log("transNameBytes:"+ByteUtils.byte2hex(transNameBytes));
				String transName = new String(transNameBytes, "GBK");
				log("transName:"+transName);
				recvTradeData.setTrans_name(transName);
			}
			
			if(recvTradeData.getReturn_describe() != null){
				byte[] returnDescribeBytes = msgJson.getString("return_describe").getBytes("ISO8859-1");
				log("returnDescribeBytes:"+ByteUtils.byte2hex(returnDescribeBytes));
				String returnDescribe = new String(returnDescribeBytes, "GBK");
				log("returnDescribe:"+returnDescribe);
				recvTradeData.setReturn_describe(returnDescribe);
			}
			
			if(mOnTradeProgressListener != null) {
				mOnTradeProgressListener.onTradeProgress("接收成功");
			}
			
			onReaderSocketSuccess();
		} catch (Exception e) {
			Log.e(TAG, "接收数据出错", e);
			
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000008"));
		}
	}

	/**
	 * 通信成功
	 */
	@Override
	protected void tradeCompleteProcess(String returnCode) {
		// The trace number comes from the request; the pan, amount, ids, reference number, invoice
		// and trace come from the reply. The transaction type ends up as 926.
		serverCode = new ServerCode();
		String resultDescription = serverCode.getCodeDesc(returnCode);
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setPayPan(recvTradeData.getPan());
		tradeResult.setAmount(recvTradeData.getAmount()); 
		tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
		tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
		tradeResult.setInvoice((recvTradeData.getInvoice()));
		tradeResult.setTrace(recvTradeData.getTrace() + "");
		tradeResult.setTransactionType(926);
		tradeResult.setResultDescription(resultDescription);

		// Only a "00" server code adds the host date, time and addtnl_data. In that case any
		// host_ret_code other than "0000", say "12", replaces "00" as the return code and brings
		// its own description.
		if(returnCode.equals("00")){
			tradeResult.setTradedate(recvTradeData.getHost_date());
			tradeResult.setTradetime(recvTradeData.getHost_time());
			tradeResult.setAddtnl_data(addtnl_data_str);
			if(!recvTradeData.getHost_ret_code().equals("0000")){
				tradeResult.setServerReturnCode(recvTradeData.getHost_ret_code());
				String hostCode = serverCode.getCodeDesc(recvTradeData.getHost_ret_code());
				tradeResult.setResultDescription(hostCode);
			}
		}else{
			tradeResult.setNeedVoid(false);
			tradeResult.setFailedDescription(null);
		}
		// The global flag is cleared and the server disconnected before the listener is told, and
		// clearListeners runs last so the finish listener is still set when it is called.
		AipGlobalParams.isTradeProcess = false; //完成一笔流程置标记位
		disconnectServer(); //通信成功，后台要优先断开连接
		if(mOnTradeFinishListener != null){
			mOnTradeFinishListener.onTradeResult(tradeResult);
		}
		clearListeners();
	}

	/**
	 * 通信失败/EMV过程中失败，都会走此进而判断, 这里涉及的业务流程：
	 * 1. 与后台断开通信时 2.EMV过程执行emvStop() 3.流程中出现错误执行tradeFailedProcess(errorInfo)
	 */
	@Override
	protected void tradeFailedProcess(String errorInfo) {
		// For an IC card, the first failure only records errorInfo, sets tradeException and calls
		// emvStop. A later call with the flag set, or a failure with a non-IC card, builds the
		// failure result and calls onTradeFailed.
		if(!tradeException && cardType == AIPReaderListeners.CardType.IC_CARD){
			tradeException = true;
			this.errorInfo = errorInfo;
			emvStop();
		}else{
			tradeResult = new TradeResult();
			tradeResult.setTransactionType(926);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			// 交易失败，服务端错误码为null
			tradeResult.setServerReturnCode(null);
			order_no = "";
			tradeResult.setFailedDescription(""+errorInfo);
			tradeResult.setResultDescription("后台接受数据失败");
			if(errorInfo.indexOf("发送数据失败") != -1 || errorInfo.indexOf("接收数据失败") != -1){
				tradeResult.setNeedVoid(false);
			}else {
				tradeResult.setNeedVoid(false);
			}
			tradeResult.setTraceNumber(sendTradeData.getTrace());
			AipGlobalParams.isTradeProcess = false; //失败一笔流程置标记位
			disconnectServer(); //失败掉后台要主动断开连接
			if(mOnTradeFinishListener != null){
				mOnTradeFinishListener.onTradeFailed(tradeResult);
			}
			clearListeners();
		}

	}

	@Override
	protected boolean isNeedCalMac() {
		return true;
	}




	//后台返回的 addtnl_data
    private String addtnl_data_str ;

	/**
	 * mall_order_json holds json_data and sign_code, an MD5 over a spaced text form of that data,
	 * so {"a":"b"} is hashed as { "a": "b" }. The other fields come from sendTradeData, with
	 * trans_type fixed at 926 and old_trace equal to trace. On a JSONException an empty string is
	 * returned.
	 */
	private String getJsonString() {
		String jsonString = new String();


		JSONObject mall_order_json = new JSONObject();           //创建一个空的JSONObejct
		JSONObject data = new JSONObject();



		try {
			JSONObject addResult = getAddJSonString();
			mall_order_json.put("json_data",addResult);
			byte[] data10 = ByteUtils.getUTF8BytesFromGBKString(addResult.toString()
					.replace("{","{ ")
					.replace(":",": ")
					.replace(",",", ")
					.replace("}"," }"));//如果后台给的数据不是按照此格式的话，这样不行
			String md5 = Md5Util.toMd5(data10);
			Log.i(TAG,md5);
			mall_order_json.put("sign_code",md5);
			data.put("mall_order_json",mall_order_json); //往data里面加上mall_order_json数据，即订单信息，
			data.put("pos_date",sendTradeData.getPos_date());
			data.put("pos_time",sendTradeData.getPos_time());
			data.put("psam_no",sendTradeData.getPsam_no());
			data.put("business_code",sendTradeData.getBusiness_code());
			data.put("os_category",sendTradeData.getOs_category());
			data.put("tradeOrinKey",sendTradeData.getTradeOrinKey());
			data.put("trans_type",926);
			data.put("tradeOrin",sendTradeData.getTradeOrin());
			data.put("trace",sendTradeData.getTrace());
			data.put("amount",sendTradeData.getAmount());
			data.put("pan",sendTradeData.getPan());
			data.put("old_trace",sendTradeData.getTrace());
			data.put("member_no",sendTradeData.getMember_no());

			jsonString = data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}



	//建立一个addJson的数据结构
	private JSONObject getAddJSonString() {
		// order_no is taken from sendTradeData's order number, which setOrder_no fills. If
		// addJsonString does not parse, the JSONException is printed and the object is returned
		// without addtnl_data.
		JSONObject json = new JSONObject();
		try {

			json.put("merchant_id",merchant_id);
			json.put("terminal_id",terminal_id);
			json.put("order_type",order_type);
			json.put("order_no",sendTradeData.getOrder_number());
			json.put("addtnl_data",new JSONObject(addJsonString));
			Log.i(TAG,json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}


	//交易时需要在PUSH前生成一个MAC
	@Override
	protected void calculateMacToServer() {
		// 生成MD5值
		AipGlobalParams.TRACE++; // 流水累加
		// The trace is bumped and written into sendTradeData before hashing, because getJsonString
		// includes trace and old_trace; this way the MAC covers the values that are sent.
		try {
			sendTradeData.setInvoice(AipGlobalParams.TRACE); // 流水累加
			sendTradeData.setTrace(AipGlobalParams.TRACE); // 流水累加
			sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
			MessageDigest md = MessageDigest.getInstance("md5");
			byte[] md5 = md.digest(getJsonString().getBytes("UTF-8"));

			// 生成明文
			byte[] md5_8 = new byte[8]; // 明文
			// Folds the 16-byte MD5 into eight bytes by XORing each byte of the first half with
			// the matching byte of the second half; md5[0]=0x12 with md5[8]=0x34 gives 0x26.
			for (int i = 0; i < 8; i++) {
				md5_8[i] = (byte) (md5[i] ^ md5[8 + i]);
			}

			log("md5:" + ByteUtils.byteArray2HexString(md5));
			log("明文:" + ByteUtils.byteArray2HexString(md5_8));
			calMacStep = 0;

			// The result comes back through the listener: success goes to onCalcMac and errors go
			// to proError.
			aipReader.calculateMac(MposLibUtils.createCalculateMacParam(
					(byte) 0x01, (byte) 0x00, md5_8),
					new AIPReaderListeners.CalcMacListener() {

						@Override
						public void onError(int errorCode, String errorMessage) {
							proError(errorCode, errorMessage);
						}

						@Override
						public void onCalcMacSucc(byte[] mac) {
							onCalcMac(mac);
						}
					});
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "生成MD5异常", e);

			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
			return;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "getBytes(\"UTF-8\")异常", e);

			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
		}

	}



}
