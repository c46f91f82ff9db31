/*
 * Runs a card payment as two server requests over the inherited socket: first a card trade, then,
 * when that trade returns "00", an order-platform request built from the card trade's reply. The
 * isTrade flag picks the stage, and tradeCompleteProcess sets it to false and calls
 * calculateMacToServer again, so the JSON bodies, charsets and failure paths all branch on it.
 * calculateMacToServer hashes the JSON and has the reader compute a MAC. sendDataToServer frames
 * the JSON and MAC behind a two-byte length, and onDataReceived splits the reply and moves on to
 * MAC checking or completion. An order-stage reply of "00" prints a receipt, and onPrint then
 * reports tradeResult and clears the listeners.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.OrderSharedPrefereces;
import com.norvedex.core.model.PayInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.MposLibUtils;
import com.norvedex.utils.StringUtil;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition.LEFT;
import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition.MID;
import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition.RIGHT;
import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font.NORMAL;
import static com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font.ZOME2X2;

public class VoidOrderPayTrade extends ConsumeTrade{
	/**
	 * Page byte for every receipt line except the two stub labels, which use 1 and 2 directly.
	 */
	public static final int PAGE = 0;
	/**
	 * Timeout handed unchanged to the reader's print call.
	 */
	public static final int PRINT_TIMEOUT = 60000;
	
	/**
	 * Rebuilt by getAddJSonString as order_no_prefix plus the padded posp trace.
	 * tradeCompleteProcess blanks it to drop the order line from the receipt.
	 */
	private String order_no;
	/**
	 * Keeps the caller's base order number, so each rebuild of order_no starts from it and never
	 * from an earlier result.
	 */
	private String order_no_prefix;
	private String order_type;
	
	private PayInfo payInfo = null;
	
	/**
	 * Parsed into addtnl_data; text that is not a JSON object is logged and left out of the order
	 * JSON.
	 */
	private String addJsonString = null;

	/**
	 * Stage flag: true while the card trade runs, false once the order-platform request starts.
	 */
	private boolean isTrade = true;
	
	private OrderInfo orderInfo = null;
	
	/**
	 * When true, the receipt adds a manual-match note under the amount.
	 */
	private boolean isPrint = false;
	
	/**
	 * Card-trade result kept for the order stage; it is reported with needVoid set if the order
	 * request fails.
	 */
	private TradeResult consumTradeResult = null;
	
	/**
	 * Set once doPrint reaches the printer; proError then treats reader errors as print errors.
	 */
	private Boolean DO_PRINT = false;
	private AIPReaderInterface aipReader;
	/**
	 * 支付运行对象
	 * @param ip
	 * @param port
	 * @param businessNo
	 * @param businessKey
	 * @param timeout
	 * @param aipDeviceInfo
	 * @param context
	 * @param handle
	 */
	public VoidOrderPayTrade(String ip, int port, String businessNo,
			String businessKey, int timeout, AIPDeviceInfo aipDeviceInfo,
			Context context, Handler handle) {
		super(ip, port, businessNo, businessKey, timeout, aipDeviceInfo, context,
				handle);
		orderInfo = new OrderInfo();
		// Reader instance chosen by the device name, so aipDeviceInfo must be non-null here.
		aipReader = AIPReaderFactoryManager.getFactory(aipDeviceInfo.getName()).getAIPReaderInstance();
	}

	/**
	 * 设置订单平台类型
	 * @param order_type
	 */
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public void setOrder_num(String order_no){
		// Writes straight into the outgoing trade data; this is separate from order_no, which only
		// feeds the order JSON.
		sendTradeData.setOrder_number(order_no);
	}
	
	/**
	 * 设置订单号
	 * @param order_no
	 */
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
		// Both fields take the same value until getAddJSonString appends the trace to order_no.
		this.order_no_prefix = order_no;
	}

	
	/**
	 * 设置附加字符串
	 * @param addJsonString
	 */
	public void setAddJsonString(String addJsonString) {
		this.addJsonString = addJsonString;
	}

	/**
	 * 设置交易标志
	 * @param isTrade
	 */
	public void setTrade(boolean isTrade) {
		this.isTrade = isTrade;		
	}

	
	/**
	 * 设置交易码
	 * @param trans_code
	 */
	public void setTrans_code(String trans_code) {
		sendTradeData.setTrans_code(trans_code);
	}
	
	/**
	 * 设置app版本
	 * @param app_ver
	 */
	public void setApp_ver(String app_ver) {
		sendTradeData.setApp_ver(app_ver);
	}
	
	/**
	 * 获得POS时间
	 */
	@Override
	public void onGetDateTime(String dtreaderTimeg) {
		if(mOnTradeProgressListener!=null)
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		// The reader time string splits into date and time: the first 8 characters are the date
		// and the rest is the time. A string shorter than 8 characters throws.
		sendTradeData.setPos_date(dtreaderTimeg.substring(0, 8));
		sendTradeData.setPos_time(dtreaderTimeg.substring(8));
		// Card reading starts only after the POS time is stored, because both request bodies carry
		// it.
		waitingCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);
	}
	
	private String getJsonString(){
		String jsonStr = new String();
		
		if(isTrade){
			// The global batch number is copied in just before serializing, so every trade-stage
			// body carries the current value.
			sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
			jsonStr = JSON.toJSONString(sendTradeData); 
		}else{
			JSONObject jsonstring = new JSONObject();
			JSONObject jsonMall = new JSONObject();
			try {
				jsonstring.put("json_data", getAddJSonString());
				// Signs the order JSON after adding a space after each "{", ":" and "," and before
				// each "}". For example {"a":1} becomes { "a": 1 }. These replacements also touch
				// such characters inside string values.
				String signCode = Md5Util.toMd5(ByteUtils.getUTF8BytesFromGBKString(
						getAddJSonString().toString().replace("{", "{ ").replace(":", ": ").replace(",", ", ")
								.replace("}", " }")));
				if (AipGlobalParams.isLog)
					Log.i(TAG, signCode);
				jsonstring.put("sign_code", signCode);
				jsonMall.put("mall_order_json", jsonstring);
				jsonMall.put("pos_date", sendTradeData.getPos_date());
				jsonMall.put("pos_time", sendTradeData.getPos_time());
				jsonMall.put("psam_no", sendTradeData.getPsam_no());
				jsonMall.put("business_code", sendTradeData.getBusiness_code());
				jsonMall.put("os_category", sendTradeData.getOs_category());
				jsonMall.put("tradeOrinKey", sendTradeData.getTradeOrinKey());
				// Fixed order-stage type, the same 926 that tradeCompleteProcess and
				// tradeFailedProcess report for this stage.
				jsonMall.put("trans_type", 926);
				jsonMall.put("tradeOrin", sendTradeData.getTradeOrin());
				jsonMall.put("trace", sendTradeData.getTrace());
				jsonMall.put("amount", sendTradeData.getAmount());
				jsonMall.put("pan", sendTradeData.getPan());
				// recvTradeData still holds the card trade's reply here, so this is that reply's
				// trace.
				jsonMall.put("old_trace", recvTradeData.getTrace());
				jsonMall.put("member_no", sendTradeData.getMember_no());

				jsonStr = jsonMall.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonStr;
	}

	/**
	 * Each call rebuilds order_no and payInfo. It runs twice per getJsonString and again in
	 * calculateMacToServer, so all copies match only while the inputs stay unchanged.
	 */
	private JSONObject getAddJSonString() {
		JSONObject jsonObjData	= new JSONObject();
		try {
			jsonObjData.put("merchant_id", recvTradeData.getMerchant_id());
			jsonObjData.put("terminal_id", recvTradeData.getTerminal_id());
			jsonObjData.put("order_type", order_type);
			String sposn = StringUtil.intForString(recvTradeData.getPosp_trace(),6);
			// The suffix is the reply's posp trace rendered by StringUtil.intForString at width 6.
			order_no = order_no_prefix + sposn;
						
			jsonObjData.put("order_no", order_no);
			try {
				jsonObjData.put("addtnl_data", new JSONObject(addJsonString));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSONException here skips the remaining puts, and the partly filled object is still
			// returned.
			jsonObjData.put("pay_info", new JSONObject(getPayString()));
			if(AipGlobalParams.isLog)
				Log.i(TAG, jsonObjData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObjData;
	}
	
	/**
	 * Card fields come from the request and acquiring details from the card trade's reply. The
	 * trans_code is fixed at "1011", and the datetime is the reply's POS date followed by its
	 * time.
	 */
	private String getPayString(){
		String payString = new String();
		payInfo = new PayInfo();
		payInfo.setTrans_amt(sendTradeData.getAmount());
		payInfo.setCurrcy_code(AipGlobalParams.MONEYTYPE);
		payInfo.setCard_no(sendTradeData.getPan());
		payInfo.setExp_date(sendTradeData.getExpire_date());
		payInfo.setReference(recvTradeData.getRetriRefNum());
		payInfo.setBank_code(recvTradeData.getBank_id());
		payInfo.setIns_id_cd(recvTradeData.getAcq_bank_id());
		payInfo.setTrans_code("1011");
		payInfo.setMerchant_id(recvTradeData.getMerchant_id());
		payInfo.setTerminal_id(recvTradeData.getTerminal_id());
		payInfo.setBatch_no(recvTradeData.getlBatchNo()+"");
		payInfo.setTerm_ssn(recvTradeData.getInvoice()+"");
		payInfo.setMcht_name(recvTradeData.getMerchant_name());
		
		String datetime = recvTradeData.getPos_date()+recvTradeData.getPos_time();
		payInfo.setTrans_datetime(datetime);
		
		payString = JSON.toJSONString(payInfo);
		
		return payString;
	}

	@Override
	protected void calculateMacToServer() {	
		// TRACE is incremented before the try block, so a failed attempt still uses up a number.
		// The order stage takes a fresh trace while old_trace keeps the card trade's trace.
		AipGlobalParams.TRACE++;
		try {
			/**交易流水号加1**/
			sendTradeData.setInvoice(AipGlobalParams.TRACE);
			sendTradeData.setTrace(AipGlobalParams.TRACE);
			
			MessageDigest md = MessageDigest.getInstance("md5");
			byte[] md5Bytes;
			if(isTrade){
				// The charset must match the one sendDataToServer uses for the same stage, or the
				// MAC will not cover the bytes actually sent.
				md5Bytes = md.digest(getJsonString().getBytes("GBK"));//需要check返回数据中文
			}else{
				md5Bytes = md.digest(getJsonString().getBytes("UTF-8"));//需要check返回数据中文
				//记录订单信息
				orderInfo.setJsonString(getAddJSonString().toString());
				orderInfo.setRetriRefNum(recvTradeData.getRetriRefNum());
				String amount = CommUtil.recoverAmount(recvTradeData.getAmount());
				orderInfo.setAmount(amount);
				Date host_date = DateUtil.convertStringToDate(recvTradeData.getHost_date(), "yyyyMMdd");
				String hostDateStr = DateUtil.formatDate(host_date, "yyyy/MM/dd");
				Date host_time = DateUtil.convertStringToDate(recvTradeData.getHost_time(), "HHmmss");
				String hostTimeStr = DateUtil.formatDate(host_time, "HH:mm:ss");
				String trade_time = hostDateStr+" "+hostTimeStr;
				orderInfo.setTrade_time(trade_time);
				orderInfo.setMember_no(sendTradeData.getMember_no());
				orderInfo.setPos_sn(AipGlobalParams.POSSN);
				orderInfo.setBusiness_code(business_code);
				orderInfo.setPan(sendTradeData.getPan());
				orderInfo.setTrade_date(recvTradeData.getHost_date());
			}
			byte[] triData = new byte[8];
			
			// Folds the 16-byte MD5 into 8 bytes by XOR-ing byte i with byte i+8; for example 0x12
			// and 0x34 give 0x26.
			for (int i = 0; i < triData.length; i++) {
				triData[i] = (byte)(md5Bytes[i]^md5Bytes[i+8]);
			}	
			if(AipGlobalParams.isLog){
				log("md5:"+ByteUtils.byteArray2HexString(md5Bytes));
				log("明文:"+ByteUtils.byteArray2HexString(triData));
			}
			calMacStep = 0;
			// Reader errors go to proError, which forwards them to the superclass while no print
			// is in progress. A success passes the MAC to the inherited onCalcMac.
			aipReader.calculateMac(MposLibUtils.createCalculateMacParam((byte) 1, (byte) 0, triData),new AIPReaderListeners.CalcMacListener() {
				@Override
				public void onError(int errorCode, String errorMsg) {
					proError(errorCode, errorMsg);				
				}
				@Override
				public void onCalcMacSucc(byte[] mac) {
					onCalcMac(mac);
				}
			});  
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "生成MD5异常",e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "getBytes(\"UTF-8\")异常",e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
		} catch (ParseException e) {
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
		}
	}
	
	@Override
	protected void sendDataToServer() {
		if(mOnTradeProgressListener != null)
			mOnTradeProgressListener.onTradeProgress("发送数据");
		
		//判断是否是下单交易或者是订单交易
		String charsetName = "GBK";
		if(isTrade){
			charsetName = "GBK";
		}else{
			charsetName = "UTF-8";
		}
		try {
			byte[] bytesData;
			if (toServerMac != null) {
				if(AipGlobalParams.isLog)
					log("MAC:"+com.landicorp.mpos.util.StringUtil.bytesToHexString(toServerMac, toServerMac.length));
				if(isTrade){
					// Only the card trade sets transCode: the first 8 hex digits of its MAC. The
					// receipt prints it upper-cased.
					transCode = com.landicorp.mpos.util.StringUtil.bytesToHexString(toServerMac, toServerMac.length).substring(0, 8);
				}
				byte[] macData = toServerMac;

				// The body is the JSON bytes followed by the MAC bytes.
				byte[] bytesOfJson = getJsonString().getBytes(charsetName);
				bytesData = new byte[macData.length + bytesOfJson.length];
				System.arraycopy(bytesOfJson, 0, bytesData, 0,
						bytesOfJson.length);

				System.arraycopy(macData, 0, bytesData, bytesOfJson.length,
						macData.length);
			} else {
				log("MAC is NULL");
				bytesData = getJsonString().getBytes(charsetName);
			}
			if(AipGlobalParams.isLog)
				log("send json: " + getJsonString());
			
			byte[] lengthData = new byte[2];
			// Big-endian two-byte length of the body, for example 300 bytes gives 0x01 0x2C.
			// Lengths above 65535 keep only their low 16 bits.
			lengthData[0] = (byte) ((bytesData.length >> 8) & 0xFF);
			lengthData[1] = (byte) (bytesData.length & 0xFF);

			byte[] sendData = new byte[bytesData.length + 2];
			System.arraycopy(lengthData, 0, sendData, 0, lengthData.length);
			System.arraycopy(bytesData, 0, sendData, 2, bytesData.length);
			sslSocketOperator.send(sendData);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "待发送的数据格式错误", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
		}
	}
	
	@Override
	public void onDataReceived(byte[] data) {
		Log.i(TAG, "接收数据成功");
		try {
			// The reply is laid out as 2 length bytes, the JSON, and an 8-byte MAC. A 110-byte
			// reply gives JSON from bytes 2 to 101 and the MAC from 102 to 109. Fewer than 10
			// bytes gives a negative array size, which the catch-all reports as a receive failure.
			byte[] bytesOfString = new byte[data.length - 8 - 2];
			fromServerMac = new byte[8];
			
			System.arraycopy(data, data.length - 8, fromServerMac, 0, fromServerMac.length);
			System.arraycopy(data, 2, bytesOfString, 0, bytesOfString.length);
			
			if(isTrade){
				// ISO8859-1 maps each byte to one char, so the later getBytes("ISO8859-1") calls
				// recover the raw bytes for decoding. The merchant name is decoded as UTF-8 and
				// the other texts as GBK.
				String jsonInfo = new String(bytesOfString, "ISO8859-1");//需要无转换二进制数据，因为中文字段在mac校验中是bytes进行校验的
				if (AipGlobalParams.isLog) {
					log("receive json: " + jsonInfo);
				}
				recvTradeData = JSON.parseObject(jsonInfo,
						JsonTradeData.class);
				
				if(recvTradeData.getMerchant_name() != null){
					//需要解析的，中文的字节转换
					byte[]  merchantNameBytes = recvTradeData.getMerchant_name().getBytes("ISO8859-1");
					log("merchantNameBytes:"+ByteUtils.byte2hex(merchantNameBytes));
					String merchantName = new String(merchantNameBytes,"UTF-8");
					log("merchantName:"+merchantName);
					recvTradeData.setMerchant_name(merchantName);
				}
				
				if(recvTradeData.getTrans_name() != null){
					//需要解析的，中文的字节转换
					byte[]  transNameBytes = recvTradeData.getTrans_name().getBytes("ISO8859-1");
					if(AipGlobalParams.isLog)
						log("transNameBytes:"+ByteUtils.byte2hex(transNameBytes));
					String transName = new String(transNameBytes,"GBK");
					if(AipGlobalParams.isLog)
						log("transName:"+transName);
					recvTradeData.setTrans_name(transName);
				}
				if(recvTradeData.getBank_name() != null){
					//需要解析的，中文的字节转换
					byte[]  bankNameBytes = recvTradeData.getBank_name().getBytes("ISO8859-1");
					if(AipGlobalParams.isLog)
						log("bankNameBytes:"+ByteUtils.byte2hex(bankNameBytes));
					String bankName = new String(bankNameBytes,"GBK");
					if(AipGlobalParams.isLog)
						log("bankName:"+bankName);
					recvTradeData.setBank_name(bankName);
				}
				
				if(recvTradeData.getReturn_describe() != null){
					//需要解析的，中文的字节转换
					byte[]  returnDescribeBytes = recvTradeData.getReturn_describe().getBytes("ISO8859-1");
					log("returnDescribeBytes:"+ByteUtils.byte2hex(returnDescribeBytes));
					String returnDescribe = new String(returnDescribeBytes,"GBK");
					log("returnDescribe:"+returnDescribe);
					recvTradeData.setReturn_describe(returnDescribe);
				}
			}else{
				String jsonInfo = new String(bytesOfString, "ISO8859-1");//需要无转换二进制数据，因为中文字段在mac校验中是bytes进行校验的
				if (AipGlobalParams.isLog) {
					log("receive json: " + jsonInfo);
				}
				
				// Only four fields are copied from the order reply, and return_code and
				// host_ret_code must be present or getString throws. Every other recvTradeData
				// field keeps the card trade's value, which the result and receipt then use.
				JSONObject jsonStrObject = new JSONObject(jsonInfo);
				
				if(jsonStrObject.has("trans_name")){
					//需要解析的，中文的字节转换
					byte[]  transNameBytes = (jsonStrObject
							.getString("trans_name")).getBytes("ISO8859-1");
					if(AipGlobalParams.isLog)
						log("transNameBytes:"+ByteUtils.byte2hex(transNameBytes));
					String transName = new String(transNameBytes,"GBK");
					if(AipGlobalParams.isLog)
						log("transName:"+transName);
					recvTradeData.setTrans_name(transName);
				}
				
				if(jsonStrObject.has("return_describe")){
					//需要解析的，中文的字节转换
					byte[]  returnDescribeBytes = (jsonStrObject
							.getString("return_describe")).getBytes("ISO8859-1");
					log("returnDescribeBytes:"+ByteUtils.byte2hex(returnDescribeBytes));
					String returnDescribe = new String(returnDescribeBytes,"GBK");
					log("returnDescribe:"+returnDescribe);
					recvTradeData.setReturn_describe(returnDescribe);
				}
				recvTradeData.setReturn_code(jsonStrObject.getString("return_code"));
				recvTradeData.setHost_ret_code(jsonStrObject.getString("host_ret_code"));
			}
			
			if(mOnTradeProgressListener != null)
				mOnTradeProgressListener.onTradeProgress("接收成功");
			
			if(isNeedCalMac()){
				// The MAC is checked over the raw JSON bytes, not over the re-decoded strings.
				calculateMacFromServer(bytesOfString);
			}else{
				onReaderSocketSuccess();
			}
			
		}catch(Exception e){
			Log.e(TAG, "接收数据出错", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000008"));
		}
	}
	
	@Override
	protected void onReaderSocketSuccess() {
		// IC cards run EMV completion after the card trade, but go straight to
		// tradeCompleteProcess after the order request. Other cards complete through
		// onTradeComplete in both stages.
		if (cardType == AIPReaderListeners.CardType.IC_CARD) {
			if(isTrade){
				emvComplete();
			}else{
				//订单支付交易时回到这块
				tradeCompleteProcess(recvTradeData.getReturn_code());
			}
		} else {
			//非IC卡交易
			onTradeComplete();
		}
	}
	
	@Override
	protected void tradeCompleteProcess(String returnCode){
		//解析返回码，并封装交易结果于result对象
		serverCode = new ServerCode();
		String errorDesc = serverCode.getCodeDesc(returnCode);
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		
		//设置tradeResult
		tradeResult.setPayPan(recvTradeData.getPan());
		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
		tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
		tradeResult.setInvoice(recvTradeData.getInvoice());
		tradeResult.setTrace(recvTradeData.getTrace()+"");
		
		if(isTrade){
			//判断返回码
			if(returnCode.equals("00")){
				isTrade = false;
				sslSocketOperator.setSocketOperatorListener(this);
				if(mOnTradeProgressListener != null)
					mOnTradeProgressListener.onTradeProgress("向订单平台发送订单信息");
				consumTradeResult = tradeResult;
				
				//清除上次保存的订单号
				OrderSharedPrefereces orderPre = new OrderSharedPrefereces(context);
				orderPre.clearData();
				//计算MAC运行下一步
				calculateMacToServer();
			}else if(returnCode.equalsIgnoreCase("96")||returnCode.indexOf("卡片拒绝")!= -1){
				tradeResult.setNeedVoid(true);
				tradeResult.setResultDescription(returnCode);
				tradeResult.setFailedDescription(null);
				AipGlobalParams.isTradeProcess = false;
				disconnectServer();
				if(mOnTradeFinishListener != null)
					mOnTradeFinishListener.onTradeResult(tradeResult);
			}else{
				tradeResult.setNeedVoid(false);
				tradeResult.setResultDescription(errorDesc);
				tradeResult.setFailedDescription(null);
				AipGlobalParams.isTradeProcess = false;
				disconnectServer();
				if(mOnTradeFinishListener != null)
					mOnTradeFinishListener.onTradeResult(tradeResult);	
			}
		}else{
			//设置tradeResult
			tradeResult.setTransactionType(926);
			String host_ret_code = recvTradeData.getHost_ret_code();
			tradeResult.setTradedate(recvTradeData.getHost_date());
			tradeResult.setTradetime(recvTradeData.getHost_time());
			if(returnCode.equals("00")){
				// Both outcomes print and end in onPrint. A host code other than "0000" blanks
				// order_no, so the receipt has no order line, and sets isPrint so it carries the
				// manual-match note.
				if(host_ret_code.equals("0000")){
					isPrint  = false;
					tradeResult.setResultDescription(errorDesc);
					//打印
					doPrint();
				}else{
					order_no = "";
					String host_errorDesc = serverCode.getCodeDesc(host_ret_code);
					tradeResult.setResultDescription(host_errorDesc);
					isPrint = true;
					//打印
					doPrint();
				}
			}else{
				// An order-stage failure reports the card trade's result, marked for voiding, with
				// the order reply's description.
				consumTradeResult.setNeedVoid(true);
				consumTradeResult.setFailedDescription(null);
				consumTradeResult.setResultDescription(recvTradeData.getReturn_describe());
				
				AipGlobalParams.isTradeProcess = false;
				disconnectServer();
				if(mOnTradeFinishListener != null)
					mOnTradeFinishListener.onTradeResult(consumTradeResult);
			}
		}
	}
	
	@Override
	protected void tradeFailedProcess(final String errorInfo) {
		// The first failure on an IC card only stops EMV and stores errorInfo; onEMVStop then
		// finishes the trade. Later failures, or failures on other cards, build the failure result
		// here.
		if (!tradeException && cardType == AIPReaderListeners.CardType.IC_CARD) {
			tradeException = true;
			this.errorInfo = errorInfo;
			emvStop();
		} else {
			tradeResult = new TradeResult();
			
			//在准备完成或IC卡及重新请求流水号阶段出错后，通知用户交易失败，并根据标志决定是否需要发起撤销交易
			if(isTrade)
				tradeResult.setTransactionType(927);
			else
				tradeResult.setTransactionType(926);
			
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			
			if(isTrade){
				tradeResult.setResultDescription("交易失败");
				tradeResult.setFailedDescription("交易失败,"+errorInfo);
				// In the card stage, needVoid is set only when the error text mentions a send or
				// receive failure.
				if(errorInfo.indexOf("发送数据失败")!=-1||errorInfo.indexOf("接收数据失败")!=-1){
					if(isTrade){
						tradeResult.setNeedVoid(true);
					}
				}else{
					tradeResult.setNeedVoid(false);
				}
			}else{
				tradeResult.setNeedVoid(true);
			}
			tradeResult.setTraceNumber(sendTradeData.getTrace());
			
			AipGlobalParams.isTradeProcess = false;
			if(isTrade){
				disconnectServer();

				if(mOnTradeFinishListener != null)
					mOnTradeFinishListener.onTradeFailed(tradeResult);
				clearListeners();
			}else{
				consumTradeResult.setNeedVoid(true);
				consumTradeResult.setFailedDescription(null);
				consumTradeResult.setResultDescription(recvTradeData.getReturn_describe());
				AipGlobalParams.isTradeProcess = false;
				disconnectServer();
				if(mOnTradeFinishListener != null)
					mOnTradeFinishListener.onTradeResult(consumTradeResult);
			}
		}
	}
	

	@Override
	public void onEmvTcUploadSuccess(String amout) {
		// The order stage disconnects before checking the result, because nothing more is sent
		// after the TC upload.
		if(!isTrade){
			disconnectServer();
		}
		log("TC/脚本上送成功");
		if(recvTradeData!= null && recvTradeData.getReturn_code().equalsIgnoreCase("00")){
			if (emvCompleteResult.getAc() != MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
				log("onEMVComplete AC.AC_DENIAL");
				// When the card declines a "00" trade, the FF00020E description is passed in as
				// the return code.
				tradeCompleteProcess(TradeErrorCode.getErrorDesc("FF00020E"));
		    }else{
		    	onTradeComplete();
		    }  
		}else{
			//交易未成功
			onTradeComplete();
		}
	}

	/**
	 * EMV流程结束：异常时通知交易失败，否则上送TC或完成交易
	 */
	@Override
	public void onEMVStop() {
		if(tradeException){//发送或接收数据异常
			//交易中止
			if(isTrade)
				disconnectServer();
			finishTrade();
			TradeResult result = new TradeResult();
			result.setTransactionType(tradeType);
			result.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			result.setServerReturnCode(null);
			result.setResultDescription("交易失败");
			result.setFailedDescription(errorInfo);
			// needVoid can be true only for 901 or 902 with a send or receive failure. Every other
			// type, 910 included, gets false.
			if(tradeType == 900){
				result.setNeedVoid(false);
			}else if(tradeType == 901||tradeType == 902||tradeType == 910){
				result.setTraceNumber(sendTradeData.getTrace());
				if(errorInfo.indexOf("发送数据失败")!=-1||errorInfo.indexOf("接收数据失败")!=-1){
					result.setNeedVoid(true);
				}else{
					result.setNeedVoid(false);
				}
				if(tradeType == 910){
					result.setNeedVoid(false);
				}
			}else if(tradeType == 903){
				result.setNeedVoid(false);
			}else if(tradeType == 904){
				result.setNeedVoid(false);
			}else if(tradeType == 905){
				result.setNeedVoid(false);
			}else{
				result.setNeedVoid(false);
			}
			// In the order stage the trade ends through onPrint, which reports tradeResult, so the
			// result built above is used only in the card stage.
			if(!isTrade){
				isPrint = true;
				onPrint();
			}else if(mOnTradeFinishListener != null)
				mOnTradeFinishListener.onTradeFailed(result);
			clearListeners();
		}else{
			// With no EMV completion result the trade completes directly.
			if(emvCompleteResult==null){
				onTradeComplete();
			}else{
				if ((emvCompleteResult.getResponDOL() != null)) {
					emvTc = emvCompleteResult.getResponDOL();
					// The TC upload gets a clone of the reply data, and its callbacks route back
					// into this object.
					JsonTradeData tradeData = (JsonTradeData)recvTradeData.clone();
					EmvTcUpload tcUpload = new EmvTcUpload(aipReader, sslSocketOperator
							, tradeData,sendTradeData.getPan(),emvTc, new EmvTcUpload.EmvTcUploadListener(){
								@Override
								public void onEmvTcUploadFailed(String errorInfo) {
									VoidOrderPayTrade.this.onEmvTcUploadFailed(errorInfo);
								}
	
								@Override
								public void onEmvTcUploadSuccess(String amount) {
									VoidOrderPayTrade.this.onEmvTcUploadSuccess(amount);
								}
						});
					tcUpload.setMember_no(member_no);
					tcUpload.setOnTradeProgressListener(mOnTradeProgressListener);
					tcUpload.start();
				}else{
					//没有55域数据
					if(recvTradeData.getReturn_code().equalsIgnoreCase("00")){
						if (emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
							log("onEMVComplete AC.AC_APPROVE NO EMVData");
							onTradeComplete();
					    }else{
					    	log("onEMVComplete AC.AC_DENIAL");
					    	tradeCompleteProcess(TradeErrorCode.getErrorDesc("FF00020C"));
					    }   
					}else{
						//交易未成功
						onTradeComplete();	
					}
				}
			}
		}
	}	
	
	/**
	 * 打印凭条
	 */
	private void doPrint(){
		// DO_PRINT is set before printing starts, so later reader errors are handled as print
		// errors. Devices that cannot print go straight to onPrint.
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
			DO_PRINT = true;
			mOnRequestPrintListener.requestPrint();
			ArrayList<MPosAIPPrintLine> contents = new ArrayList<MPosAIPPrintLine>();
			setPrintContent(contents, PAGE,order_no);
			aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), contents,
	   				PRINT_TIMEOUT, new AIPReaderListeners.PrintListener() {				
				@Override
				public void onError(int errorCode, String errorMsg) {
	   			   proError(errorCode, errorMsg);
	   				
	   			}
	   			@Override
	   			public void onPrintSucc() {
	   				onPrint();
	   			}
			});	
		}else{
			log("不支持打印");
			onPrint();
		}
	}
	
	@Override
    public void proError(final int errorCode, final String errorInfo) {
		//请放入纸张时走这一步
		final String errorCodeStr = Integer.toHexString(errorCode);
		// This hex code asks the listener for paper. onPutPaperComplete then runs doPrint again,
		// rebuilding the whole receipt.
		if("8E31".equalsIgnoreCase(errorCodeStr)){
			/**
			 * 如果打印纸张不足需要放入纸张
			 */
			mOnRequestPrintListener.requestPaper(this);
		} else {
			if (DO_PRINT) {
				// During printing, code 3 still finishes through onPrint, and any other code
				// completes through the superclass with "00".
				if (errorCode == 3) {
					onPrint();
				} else {
					super.tradeCompleteProcess("00");
				}
			} else {
				if (errorCode == 3) {
					// Before printing, code 3 records a print-failure note. The card stage then
					// defers to the superclass, while the order stage finishes through onPrint.
					tradeResult.setFailedDescription("打印签购单"+errorInfo);
					if(isTrade){
						super.proError(errorCode, errorInfo);
					}else{
						onPrint();
					}
				} else {
					super.proError(errorCode, errorInfo);
				}
			}
		}
	}

	@Override
	public void onPrint() {
		// Single finishing point after printing: it disconnects, finishes the trade and reports
		// tradeResult.
		AipGlobalParams.isTradeProcess = false;
		disconnectServer();

		finishTrade();
		if(mOnTradeFinishListener!=null)
			mOnTradeFinishListener.onTradeResult(tradeResult);
		clearListeners();
	}
	
	@Override
	public void onPutPaperComplete() {
		this.doPrint();
	}
	
	/**
	 * 设置打印内容
	 * @param list 打印内容
	 * @param Page 多页打印使用
	 */
	public void setPrintContent(ArrayList<MPosAIPPrintLine> list,int Page,String order_no){
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) 1, "商户存根"));
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) 2, "持卡人存根"));
		list.add(new MPosAIPPrintTextLine(MID, NORMAL, (byte) Page, "logo1"));
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "商户名称(MERCHANT NAME):"));
		// Merchant names longer than 12 characters print on two lines; a 20-character name prints
		// as 12 then 8. A name of exactly 12 characters stays on one line.
		if (recvTradeData.getMerchant_name() != null) {
			int mercNameLength = recvTradeData.getMerchant_name().length();
			if (mercNameLength > 12) {
				String strMercName1 = recvTradeData.getMerchant_name()
						.substring(0, 12);
				String strMercName2 = recvTradeData.getMerchant_name()
						.substring(12, mercNameLength);
				list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, strMercName1));
				list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, strMercName2));
			} else {
				String strMercName1 = recvTradeData.getMerchant_name();
				list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, strMercName1));
			}
		}
		//商户编码
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "商户编码(MERCHANT NO):"));
		list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, recvTradeData.getMerchant_id()));		
		//终端编码
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, recvTradeData.getTerminal_id() + "     0001"));		
		//卡号
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "卡号(CARD NO):"));
		list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, CommUtil.formatCard(recvTradeData.getPan())));		
		
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, recvTradeData.getBank_name() 
				+ "     " + recvTradeData.getAcq_bank_id()));
		
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "交易类别(TRANS TYPE):"));
		// Printed below the amount; when isPrint is false it still adds an empty line.
		String needMatchStr = isPrint ? "(需手动匹配收款)":"";
		list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, recvTradeData.getTrans_name()));		
		//日期/时间
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "日期/时间(DATE/TIME):"));
		Date host_date = null;
		// A date or time parse failure drops only the date/time value line.
		try {
			host_date = DateUtil.convertStringToDate(recvTradeData.getHost_date(),
					"yyyyMMdd");
			String host_date_str = DateUtil.formatDate(host_date,
					"yyyy/MM/dd");
			Date host_time = DateUtil.convertStringToDate(recvTradeData.getHost_time(), "HHmmss");
			String host_time_str = DateUtil.formatDate(host_time,
					"HH:mm:ss");
			list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, host_date_str + " "
					+ host_time_str));
		} catch (ParseException e1) {
			log("日期转换错误");
			e1.printStackTrace();
		}
		//有效期
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "有效期(EXP DATE):"));		
		String expire_date_str = recvTradeData.getExpire_date();
		list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, CommUtil.formatExpireDate(expire_date_str)));
		// order_no is blank after a host code other than "0000", which leaves out both order
		// lines.
		if (!order_no.trim().equals("")) {
			list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "订单号(ORDER NUMBER):"));
			list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, order_no));
		}
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "批次号(BATCH NO):"
				+ "        凭证号(VOUCHER NO):"));
		// Batch and voucher numbers come from the outgoing data, so after the order stage the
		// voucher is the order request's trace.
		list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, StringUtil
				.intForString(sendTradeData.getlBatchNo(),6)
				+ "       " + StringUtil.intForString(sendTradeData.getTrace(), 6)));		
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "参考号(REFER NO):"));
		list.add(new MPosAIPPrintTextLine(LEFT, ZOME2X2, (byte) Page, recvTradeData.getRetriRefNum()));		
		//金额
		list.add(new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "金额(AMOUNT):"));
		list.add(new MPosAIPPrintTextLine(MID, ZOME2X2, (byte) Page, "RMB "
				+ CommUtil.recoverAmount(recvTradeData.getAmount())));
		list.add(new MPosAIPPrintTextLine(MID, ZOME2X2, (byte) Page, needMatchStr));
		list.add(new MPosAIPPrintTextLine(MID, NORMAL, (byte) Page, "持卡人签名(CARDHOLDER SIGNATURE)"));
		// Without a signature image, two lines of spaces leave room for a handwritten signature.
		if (getSignJbgImage().length == 0) {
			MPosAIPPrintTextLine textLine = new MPosAIPPrintTextLine(LEFT, NORMAL, (byte) Page, "                ");
			list.add(textLine);
			list.add(textLine);
		} else {
			list.add(new MPosAIPPrintElecSignCache(MID, (byte) Page, getSignJbgImage()));
		}
		// transCode was set from the card trade's MAC in sendDataToServer.
		list.add(new MPosAIPPrintTextLine(RIGHT, NORMAL, (byte) Page, transCode.toUpperCase()));
		list.add(new MPosAIPPrintTextLine(MID, NORMAL, (byte) Page, "本人确认以上交易，同意将其记入本卡账户"));
		list.add(new MPosAIPPrintTextLine(MID, NORMAL, (byte) Page, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE GOODS SERVICES"));
	}
}
