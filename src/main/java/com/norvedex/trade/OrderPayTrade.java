/*
 * Runs a card payment and then uploads the matching order record on the same server connection, in
 * two phases chosen by isTrade. In the payment phase sendTradeData is serialized, signed with a
 * MAC through the card reader and sent. A "00" reply switches isTrade to false and starts the
 * order phase: the order is saved in OrderDao, an order JSON carrying pay_info and a sign_code is
 * sent, and the saved record is deleted once the order platform answers "00". Both phases share
 * sendTradeData and recvTradeData, and both frame messages as a two-byte length, the JSON and an
 * 8-byte MAC. Every outcome ends in doPrint or onPrint, which print a slip when the device can and
 * report tradeResult to the finish listener.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.OrderSharedPrefereces;
import com.norvedex.core.model.PayInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.trade.EmvTcUpload.EmvTcUploadListener;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.MposLibUtils;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CalcMacListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.PrintListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult.AC;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入口参数 order_type 
 */
public class OrderPayTrade extends ConsumeTrade {
	/**
	 * Copied into the order JSON as order_type, so it matters only in the order phase.
	 */
	private String order_type;
	/**
	 * Fallback order number for the order JSON when sendTradeData has none. After the order reply
	 * it holds the number printed on the slip, and it is set to an empty string when no number
	 * should be printed.
	 */
	private String order_no;
	/**
	 * Rebuilt by every getPayString call, so it holds the pay_info of the latest JSON that was
	 * built.
	 */
	private PayInfo payInfo = null;
    /**
     * Print timeout in milliseconds handed to aipReader.print, that is 60 seconds.
     */
    public static final int PRINT_TIMEOUT = 60000;
    /**
     * Base page index: the two copy captions in setPrintContent use PAGE+1 and PAGE+2, while every
     * other line uses the page argument.
     */
    public static final int PAGE = 0;
	/**
	 * Raw mall message text; when it is non-blank and valid JSON it is nested as addtnl_data in
	 * the order JSON.
	 */
	private String addJsonString = null;
	/**
	 * Phase flag: true while the card payment runs and false once tradeCompleteProcess moves to
	 * the order upload. It decides the JSON shape, the GBK or UTF-8 encoding and how replies are
	 * parsed.
	 */
	private boolean isTrade = true;
	/**
	 * Filled by the order branch of calculateMacToServer and stored through orderDao before the
	 * order message is sent.
	 */
	private OrderInfo orderInfo = null;
	/**
	 * Created only in the order branch of calculateMacToServer. tradeCompleteProcess uses it to
	 * delete the stored order after a "00" order reply, so it must be set by then.
	 */
	private OrderDao orderDao = null;
	/**
	 * When true, the slip gets the manual-matching note. It is set when host_ret_code is not
	 * "0000", when the order upload fails, or when an EMV failure happens in the order phase.
	 */
	private boolean isPrint = false;
	
	/**
	 * Set to true when doPrint starts printing on a device that supports it; this class never
	 * reads it.
	 */
	public Boolean DO_PRINT = false;
	private AIPReaderInterface aipReader;
	/**
	 * Passes every argument to ConsumeTrade, then picks the reader implementation that matches
	 * deviceInfo.getName().
	 */
	public OrderPayTrade(String tradeName, int tradeType, String merchantId, String terminalId,
			int lBatchNo, AIPDeviceInfo deviceInfo, Context context, Handler hander) {
		super(tradeName, tradeType, merchantId, terminalId, lBatchNo, deviceInfo, context, hander);
		orderInfo = new OrderInfo();
		aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}
	
	public void setOrder_type(String orderType) {
		this.order_type = orderType;
	}

	/**
	 * Stored in sendTradeData rather than in a field. When set, it takes priority over order_no in
	 * the order JSON and on the slip.
	 */
	public void setOrder_num(String orderNum) {
		sendTradeData.setOrder_number(orderNum);
	}
	
	public void setOrder_no(String orderNo) {
		this.order_no = orderNo;
	}

	public void setAddJsonString(String addJsonString) {
		this.addJsonString = addJsonString;
	}

	/**
	 * Selects the starting phase. tradeCompleteProcess sets it to false itself after the payment
	 * reply.
	 */
	public void setTrade(boolean isTrade) {
		this.isTrade = isTrade;
	}

	public void setTrans_code(String transCode) {
		sendTradeData.setTrans_code(transCode);
	}

	public void setApp_ver(String appVer) {
		sendTradeData.setApp_ver(appVer);
	}
	
	@Override
	public void onGetDateTime(String posDateTime) {
		if(mOnTradeProgressListener != null)
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		// posDateTime is split after its eighth character: the first 8 characters become pos_date
		// and the rest pos_time, so a 14-character value gives 8 + 6. A value shorter than 8
		// characters throws StringIndexOutOfBoundsException.
		sendTradeData.setPos_date(posDateTime.substring(0, 8));
		sendTradeData.setPos_time(posDateTime.substring(8));
		
		// Card reading starts only after the POS time is stored, and it accepts either a magnetic
		// stripe card or an IC card.
		waitingCard(WaitCardType.MAGNETIC_IC_CARD);
	}
	

	/**
	 * Builds the body that calculateMacToServer hashes and sendDataToServer sends. It is rebuilt
	 * on each call, so the fields it reads must not change between those two calls or the MAC will
	 * not match the bytes sent. On a JSONException the order branch returns an empty string.
	 */
	private String getJsonString() {
		String result = new String();
		if(isTrade){
			// The batch number is refreshed from AipGlobalParams on every build, just before
			// fastjson serializes sendTradeData.
			sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
			result = JSON.toJSONString(sendTradeData);
		}else{
			JSONObject paramObj = new JSONObject();
			JSONObject jsonData = new JSONObject();
			try {
				// getAddJSonString runs here and again for the sign text, and each call builds a
				// fresh object and PayInfo.
				jsonData.put("json_data", getAddJSonString());
				String signText = getAddJSonString().toString();
				// The sign text adds a space after each { : , and before each }, including such
				// characters inside values. For example {"a":1,"b":2} becomes { "a": 1, "b": 2 }.
				// The MD5 is taken over this spaced form, not over the compact JSON that is sent.
				signText = signText.replace("{", "{ ");
				signText = signText.replace(":", ": ");
				signText = signText.replace(",", ", ");
				signText = signText.replace("}", " }");
				String signCode = Md5Util.toMd5(ByteUtils.getUTF8BytesFromGBKString(signText));
				if(AipGlobalParams.isLog){
					Log.i(TAG, signCode);
				}
				jsonData.put("sign_code", signCode);
				paramObj.put("mall_order_json", jsonData);
				paramObj.put("pos_date", sendTradeData.getPos_date());
				paramObj.put("pos_time", sendTradeData.getPos_time());
				paramObj.put("psam_no", sendTradeData.getPsam_no());
				paramObj.put("business_code", sendTradeData.getBusiness_code());
				paramObj.put("os_category",sendTradeData.getOs_category());
				paramObj.put("tradeOrinKey", sendTradeData.getTradeOrinKey());
				// The order message uses the fixed trans_type 926, the same value
				// tradeCompleteProcess and tradeFailedProcess give the order result.
				paramObj.put("trans_type", 926);
				paramObj.put("tradeOrin", sendTradeData.getTradeOrin());
				paramObj.put("trace", sendTradeData.getTrace());
				paramObj.put("amount", sendTradeData.getAmount());
				paramObj.put("pan", sendTradeData.getPan());
				// old_trace comes from the payment reply in recvTradeData, while trace is the new
				// value calculateMacToServer set for this order message.
				paramObj.put("old_trace", recvTradeData.getTrace());
				paramObj.put("member_no", sendTradeData.getMember_no());
				result = paramObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Assembles json_data from the merchant and terminal of the payment reply, the order type and
	 * number, the optional addtnl_data and pay_info. A JSONException from any put except
	 * addtnl_data is caught once at the end, so the object keeps only the keys added before the
	 * failure.
	 */
	private JSONObject getAddJSonString(){
		JSONObject addtnlDataObject = new JSONObject(); 
		try {
			addtnlDataObject.put("merchant_id", recvTradeData.getMerchant_id()); //商户号
			addtnlDataObject.put("terminal_id", recvTradeData.getTerminal_id()); //终端代码
			addtnlDataObject.put("order_type", order_type); //订单类型
			if(sendTradeData.getOrder_number()==null) {
				addtnlDataObject.put("order_no", order_no); //订单号
			}else {
				addtnlDataObject.put("order_no", sendTradeData.getOrder_number()); //订单号
			}
			 
			// addtnl_data is added only when non-blank. If it is not valid JSON, addtnl_data is
			// left out and pay_info is still added.
			if(addJsonString != null && addJsonString.trim().length() != 0){
				try {
					addtnlDataObject.put("addtnl_data", new JSONObject(addJsonString));//商城报文
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The getPayString output is parsed back into a JSONObject so that pay_info is nested
			// as an object, not as a quoted string.
			addtnlDataObject.put("pay_info", new JSONObject(getPayString()));//支付信息
			if(AipGlobalParams.isLog){
				Log.i(TAG, addtnlDataObject.toString());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return addtnlDataObject;
	}
	
	/**
	 * Combines the amount, card number and expiry that were sent with the reference number, bank
	 * ids, merchant, batch and invoice from the payment reply. Its output is therefore meaningful
	 * only after that reply has been parsed.
	 */
	private String getPayString(){
		String jsonString = new String();
		payInfo = new PayInfo();
		payInfo.setTrans_amt(sendTradeData.getAmount());//交易金额
		payInfo.setCurrcy_code(AipGlobalParams.MONEYTYPE);//货币代码
		payInfo.setCard_no(sendTradeData.getPan());//卡号
		payInfo.setExp_date(sendTradeData.getExpire_date());//有效期
		payInfo.setReference(recvTradeData.getRetriRefNum());
		payInfo.setBank_code(recvTradeData.getBank_id());//发卡机构
		payInfo.setIns_id_cd(recvTradeData.getAcq_bank_id());//收单机构
		// The pay_info trans_code is the fixed value "1011", independent of the trans_code in
		// sendTradeData.
		payInfo.setTrans_code("1011");
		payInfo.setMerchant_id(recvTradeData.getMerchant_id());//商户编号
		payInfo.setTerminal_id(recvTradeData.getTerminal_id());//终端号
		payInfo.setBatch_no(recvTradeData.getlBatchNo()+"");//批次号
		payInfo.setTerm_ssn(recvTradeData.getInvoice()+"");//受卡方终端流水号
		payInfo.setMcht_name(recvTradeData.getMerchant_name());
		// pos_date and pos_time from the reply are joined without a separator.
		String datetime = recvTradeData.getPos_date() + recvTradeData.getPos_time();
		payInfo.setTrans_datetime(datetime);
		jsonString = JSON.toJSONString(payInfo);
		return jsonString;
	}

	@Override
	protected void calculateMacToServer() {
		// The global trace is incremented before the try, so it advances even when hashing or
		// encoding fails. The same value becomes both invoice and trace, and therefore becomes
		// part of the hashed JSON.
		AipGlobalParams.TRACE += 1;
		try {
			sendTradeData.setInvoice(AipGlobalParams.TRACE);
			sendTradeData.setTrace(AipGlobalParams.TRACE);
			//获取md5
			MessageDigest messageDigest=MessageDigest.getInstance("md5");
			byte[] md5Source = null;
			//交易用GBK编码,订单用UTF-8编码
			if(isTrade){
				md5Source = messageDigest.digest(getJsonString().getBytes("GBK"));
			}else{
				md5Source = messageDigest.digest(getJsonString().getBytes("UTF-8"));
				// The order is saved through OrderDao before it is sent. tradeCompleteProcess
				// deletes it by reference number only on a "00" order reply, so any other outcome
				// leaves the record stored.
				orderInfo.setJsonString(getAddJSonString().toString());
				orderInfo.setRetriRefNum(recvTradeData.getRetriRefNum());
				// recoverAmount converts the reply amount into the display form that the slip also
				// prints after "RMB ".
				String amount = CommUtil.recoverAmount(recvTradeData.getAmount());
				orderInfo.setAmount(amount);
				String host_date = recvTradeData.getHost_date();
				// The host date (yyyyMMdd) becomes yyyy/MM/dd and the host time (HHmmss) becomes
				// HH:mm:ss, for example 143005 becomes 14:30:05; the two are joined with a space.
				// An unparsable value throws ParseException, which is handled below before
				// anything is saved or sent.
				Date hostDate = DateUtil.convertStringToDate(host_date, "yyyyMMdd");
				String hosrUrl = DateUtil.formatDate(hostDate, "yyyy/MM/dd");
				String host_time = recvTradeData.getHost_time();
				Date hostTime = DateUtil.convertStringToDate(host_time, "HHmmss");
				String hostTir = DateUtil.formatDate(hostTime, "HH:mm:ss");
				String trade_time = hosrUrl+" "+hostTir;
				orderInfo.setTrade_time(trade_time);
				orderInfo.setMember_no(sendTradeData.getMember_no());
				orderInfo.setPos_sn(AipGlobalParams.POSSN);
				orderInfo.setBusiness_code(business_code);
				orderInfo.setPan(sendTradeData.getPan());
				orderInfo.setTrade_date(recvTradeData.getHost_date());
				orderDao = new OrderDao(context);
				orderDao.addData(orderInfo);
			}
			//MD5按字节异或
			byte[] mac = new byte[8];
			// Folds the 16-byte MD5 to 8 bytes by XORing byte j with byte j+8; for example 0x12
			// and 0x34 give 0x26.
			for(int j = 0 ; j < 8 ; j++){
				mac[j] = (byte) (md5Source[j]^md5Source[j+8]);
			}
			if(AipGlobalParams.isLog){
				log("md5:" + ByteUtils.byteArray2HexString(md5Source));
				log("明文:" + ByteUtils.byteArray2HexString(mac));
			}
			
			calMacStep = 0;
			// The folded digest is the data given to the reader's MAC calculation. The resulting
			// bytes go to onCalcMac and reader errors go to proError.
			aipReader.calculateMac(MposLibUtils.createCalculateMacParam((byte) 0x01, (byte) 0x00, mac), new CalcMacListener() {
				
				@Override
				public void onError(int errorCode, String message) {
					proError(errorCode, message);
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
			Log.e(TAG, "getBytes(\"UTF-8\")异常", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
		} catch (ParseException e) {
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
		}
	}

	@Override
	protected void sendDataToServer() {
		if(mOnTradeProgressListener != null)
			mOnTradeProgressListener.onTradeProgress("发送数据");
		byte[] tempData = null;
		byte[] sendData = null;
		String encode = null;
		//交易用GBK编码,订单用UTF-8编码
		if(isTrade){
			encode = "GBK";
		}else{
			encode = "UTF-8";
		}
		try {
			//拼子域和mac
			if(toServerMac != null){
				// Only the payment phase sets transCode: it takes the first 8 hex characters, that
				// is the first 4 bytes of the MAC, and setPrintContent prints them upper-cased.
				if(isTrade){
					transCode = StringUtil.bytesToHexString(toServerMac, toServerMac.length).substring(0,8);//取MAC前8位
				}
				if(AipGlobalParams.isLog){
					log("MAC:" + StringUtil.bytesToHexString(toServerMac, toServerMac.length));
				}
				
				byte[] mac = toServerMac;
				byte[] jsonString = getJsonString().getBytes(encode);
				int dataLen = jsonString.length+mac.length;
				tempData = new byte[dataLen];
				System.arraycopy(jsonString, 0, tempData, 0, jsonString.length);
				System.arraycopy(mac, 0, tempData, jsonString.length, mac.length);
			}else{
				log("MAC is NULL");
				tempData = getJsonString().getBytes(encode);
			}
			
			if(AipGlobalParams.isLog){
				log("send json: " + getJsonString());
			}
			
			// For example, 300 JSON bytes plus 8 MAC bytes give 308 = 0x0134, sent as 0x01 0x34.
			// Only the low 16 bits are kept, so lengths above 65535 wrap around.
			byte[] length = new byte[]{(byte)((tempData.length >> 8) & 0xFF),(byte)(tempData.length & 0xFF)};
			sendData = new byte[length.length + tempData.length];
			System.arraycopy(length, 0, sendData, 0, length.length);
			System.arraycopy(tempData, 0, sendData, length.length, tempData.length);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "待发送的数据格式错误", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
			return;
		}
		
		// This line is reached only when encoding succeeded; on failure the catch returns first.
		sslSocketOperator.send(sendData);
	}
	
	@Override
	public void onDataReceived(byte[] bytes) {
		Log.i(TAG, "接收数据成功");
		try {
			int mac_len = 8;
			int jsonDatalen = bytes.length - 2 - mac_len;
			byte[] recvData = new byte[jsonDatalen];
			fromServerMac = new byte[mac_len];
			//拆子域mac
			System.arraycopy(bytes, bytes.length-8, fromServerMac, 0, fromServerMac.length);
			//接收到的json数据
			System.arraycopy(bytes, 2, recvData, 0, recvData.length);
			//解析json
			if(isTrade){
	            // The JSON is read as ISO8859-1 so that each byte maps to exactly one character.
	            // Text fields are later turned back into their original bytes and decoded with
	            // their own charset.
	            String jsonString = new String(recvData, "ISO8859-1");
	            if(AipGlobalParams.isLog){
	            	log("receive json: " + jsonString);
	            }
	            // In the payment phase, recvTradeData is replaced entirely by the parsed reply.
	            recvTradeData = JSON.parseObject(jsonString, JsonTradeData.class);
	            String tempString = null;
			    byte[] tempByte = null;
	            if(recvTradeData.getMerchant_name() != null ){//商户名
	            	tempByte = recvTradeData.getMerchant_name().getBytes("ISO8859-1");
	            	log("merchantNameBytes:" + ByteUtils.byte2hex(tempByte));
	            	// merchant_name is decoded as UTF-8, while trans_name, bank_name and
	            	// return_describe are decoded as GBK.
	            	tempString = new String(tempByte, "UTF-8");
	            	log("merchantName:" + tempString);
	            	
	            	recvTradeData.setMerchant_name(tempString);
	            }
	            
	            if(recvTradeData.getTrans_name() != null ){//交易类型
	            	tempByte = recvTradeData.getTrans_name().getBytes("ISO8859-1");
	            	if(AipGlobalParams.isLog){
	            		log("transNameBytes:" + ByteUtils.byte2hex(tempByte));
	            	}
	            	tempString = new String(tempByte, "GBK");
	            	if(AipGlobalParams.isLog){
	            		log("transName:" + tempString);
	            	}
	            	recvTradeData.setTrans_name(tempString);
	            }

	            if(recvTradeData.getBank_name() != null){//避免为null时调出错
	            	tempByte = recvTradeData.getBank_name().getBytes("ISO8859-1");
	            	if(AipGlobalParams.isLog){
	            		log("bankNameBytes:" + ByteUtils.byte2hex(tempByte));
	            	}
	            	tempString = new String(tempByte, "GBK");
	            	if(AipGlobalParams.isLog){
	            		log("bankName:" + tempString);
	            	}
	            	recvTradeData.setBank_name(tempString);
	            }
	            
	            if(recvTradeData.getReturn_describe() != null){//返回描述
	            	tempByte = recvTradeData.getReturn_describe().getBytes("ISO8859-1");
	            	log("returnDescribeBytes:" + ByteUtils.byte2hex(tempByte));
	            	tempString = new String(tempByte, "GBK");
	            	log("returnDescribe:" + tempString);
	            	recvTradeData.setReturn_describe(tempString);
	            }
			}else{
				// Order reply: recvTradeData keeps the card payment reply and only return_code,
				// trans_name, return_describe and host_ret_code are replaced. trans_name and
				// return_describe are replaced only when this JSON has them; getString throws if
				// another key is missing.
				String jsonString = new String(recvData, "ISO8859-1");
				if(AipGlobalParams.isLog){
					log("receive json: " + jsonString);
				}
				JSONObject jsonObject = new JSONObject(jsonString);
				if(jsonObject.has("trans_name")){//交易类型
	            	byte[] tempByte = jsonObject.getString("trans_name").getBytes("ISO8859-1");
	            	if(AipGlobalParams.isLog){
	            		log("transNameBytes:" + ByteUtils.byte2hex(tempByte));
	            	}
	            	String tempString = new String(tempByte, "GBK");
	            	if(AipGlobalParams.isLog){
	            		log("transName:" + tempString);
	            	}
	            	recvTradeData.setTrans_name(tempString);
	            }
				if(jsonObject.has("return_describe")){//返回描述
	            	byte[] tempByte = jsonObject.getString("return_describe").getBytes("ISO8859-1");
	            	log("returnDescribeBytes:" + ByteUtils.byte2hex(tempByte));
	            	String tempString = new String(tempByte, "GBK");
	            	log("returnDescribe:" + tempString);
	            	recvTradeData.setReturn_describe(tempString);
	            }
				recvTradeData.setReturn_code(jsonObject.getString("return_code"));
				recvTradeData.setHost_ret_code(jsonObject.getString("host_ret_code"));
			}
			
			if(mOnTradeProgressListener != null)
				mOnTradeProgressListener.onTradeProgress("接收成功");
			// When isNeedCalMac asks for it, the MAC check covers recvData, which is the JSON
			// bytes without the length prefix and the MAC.
			if(isNeedCalMac()){
				calculateMacFromServer(recvData);
			}else{
				onReaderSocketSuccess();
			}
		} catch (Exception e) {
			Log.e(TAG, "接收数据出错", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000008"));
		} 
		
	}
	

	@Override
	protected void onReaderSocketSuccess() {
    	if(cardType == CardType.IC_CARD){
			if(isTrade){
				emvComplete();
			}else{
				tradeCompleteProcess(recvTradeData.getReturn_code());
			}
		}else{
			 onTradeComplete();
		}
	}

	@Override
	protected void tradeCompleteProcess(String serverReturnCode) {
		serverCode = new ServerCode();
    	String serverReturnDesc = serverCode.getCodeDesc(serverReturnCode);

    	tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(serverReturnCode);
		tradeResult.setPayPan(CommUtil.formatCard(recvTradeData.getPan()));
		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
		tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
		tradeResult.setInvoice(recvTradeData.getInvoice());
		tradeResult.setTrace(recvTradeData.getTrace()+"");
		if(isTrade){
			// isTrade becomes false whether or not the payment was approved.
			isTrade = false;
			if(serverReturnCode.equals("00")){
				// An approved payment reuses the open connection: this object stays the socket
				// listener, the cached order data is cleared, and calculateMacToServer builds and
				// signs the order message.
				sslSocketOperator.setSocketOperatorListener(this);
				if(mOnTradeProgressListener != null)
					mOnTradeProgressListener.onTradeProgress("向订单平台发送订单信息");
				OrderSharedPrefereces preferences = new OrderSharedPrefereces(context);
				preferences.clearData();
				
				calculateMacToServer();
			}else{
				// needVoid is set for code 96, or when the text contains 卡片拒绝. In that case the
				// code or text itself becomes the description instead of its ServerCode
				// description.
				if(serverReturnCode.equalsIgnoreCase("96") || (serverReturnCode.indexOf("卡片拒绝") != -1)){
					tradeResult.setNeedVoid(true);
					tradeResult.setResultDescription(serverReturnCode);
				}else{
					tradeResult.setNeedVoid(false);
					tradeResult.setResultDescription(serverReturnDesc);
				}
				tradeResult.setFailedDescription(null);
				AipGlobalParams.isTradeProcess = false;
				// A payment that is not approved ends here: the connection is closed and the
				// result is reported without printing.
				disconnectServer();
				if(mOnTradeFinishListener != null){
					mOnTradeFinishListener.onTradeResult(tradeResult);
				}
			}
		}else{
			tradeResult.setTransactionType(926);
			String host_ret_code = recvTradeData.getHost_ret_code();
			if(serverReturnCode.equals("00")){//交易成功
				if(host_ret_code.equals("0000")){//成功匹配
					isPrint = false;
					if(sendTradeData.getOrder_number() != null){
						order_no = sendTradeData.getOrder_number();
					}
				}else{//其它状态,需手动匹配
					// Clearing order_no removes the order number lines from the slip, and isPrint
					// adds the manual-matching note.
					order_no = "";
					isPrint = true;
				}
				tradeResult.setTradedate(recvTradeData.getHost_date());
				tradeResult.setTradetime(recvTradeData.getHost_time());
				// The record saved in calculateMacToServer is removed only on a "00" order reply.
				orderDao.deleteData(recvTradeData.getRetriRefNum());
				tradeResult.setResultDescription(serverReturnDesc);
				doPrint();//上送成功调用打印
			}else{
				// An order upload that the platform rejects still prints a slip, without an order
				// number, with the platform's return_describe as the result.
				tradeResult.setNeedVoid(false);
				tradeResult.setFailedDescription(null);
				tradeResult.setResultDescription(recvTradeData.getReturn_describe());
				order_no = "";
				doPrint();//交易成功,上送失败调用打印
			}

		}
	}

	@Override
	public void onEMVStop() {
		if(tradeException){
			disconnectServer();
			finishTrade();
			TradeResult result = new TradeResult();
			result.setTransactionType(tradeType);
			result.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			result.setServerReturnCode(null);
			result.setResultDescription("交易失败");
			result.setFailedDescription(errorInfo);
			// needVoid is true only for types 901 and 902 when errorInfo contains 发送数据失败 or
			// 接收数据失败. Type 910 is set back to false, and every other type gets false.
			if(tradeType == 900){
				result.setNeedVoid(false);
			}else if(tradeType == 901 || tradeType == 902 || 
					tradeType == 910){
				result.setTraceNumber(sendTradeData.getTrace());
				if(errorInfo.indexOf("发送数据失败") == -1 && errorInfo.indexOf("接收数据失败") == -1){
					result.setNeedVoid(false);
				}else{
					result.setNeedVoid(true);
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
			
			if (mOnTradeFinishListener != null) {
				mOnTradeFinishListener.onTradeFailed(result);
			}
			
			// In the order phase the failure is followed by onPrint, which reports tradeResult
			// through onTradeResult as well.
			if(!isTrade){
				isPrint = true;
				onPrint();
			}
			clearListeners();
		}else{
			if(emvCompleteResult == null){
				onTradeComplete();
				return;
			}
			
			if(emvCompleteResult.getResponDOL() != null){
				emvTc = emvCompleteResult.getResponDOL();
				
				// A clone is passed to EmvTcUpload, which keeps recvTradeData, read again in
				// onEmvTcUploadSuccess, apart from the upload's copy.
				JsonTradeData clone = (JsonTradeData) recvTradeData.clone();
				EmvTcUpload emvTcUpload = new EmvTcUpload(aipReader, sslSocketOperator, clone, sendTradeData.getPan(), emvTc, new EmvTcUploadListener() {
							
							@Override
							public void onEmvTcUploadSuccess(String host_return_code) {
								OrderPayTrade.this.onEmvTcUploadSuccess(host_return_code);
							}
							
							@Override
							public void onEmvTcUploadFailed(String error_description) {
								OrderPayTrade.this.onEmvTcUploadFailed(error_description);
							}
						});
				emvTcUpload.setMember_no(member_no);
				emvTcUpload.setOnTradeProgressListener(mOnTradeProgressListener);
				emvTcUpload.start();
			}else{
				// Without response data the decision is made here. An approved reply with an
				// approving card goes to onTradeComplete. An approved reply that the card declines
				// goes through tradeCompleteProcess with the FF00020C description. Any other reply
				// goes to onTradeComplete.
				if(recvTradeData.getReturn_code().equalsIgnoreCase("00")){
					if(emvCompleteResult.getAc() == AC.AC_APPROVE){
						log("onEMVComplete AC.AC_APPROVE NO EMVData");
						onTradeComplete();
					}else{
						log("onEMVComplete AC.AC_DENIAL");
						String serverReturnDesc = TradeErrorCode.getErrorDesc("FF00020C");
						tradeCompleteProcess(serverReturnDesc);
					}
				}else{
					onTradeComplete();
				}
				
			}
		}
			
	}

	@Override
	protected void tradeFailedProcess(String errorInfo) {
		if(tradeException || cardType != CardType.IC_CARD){
			
			tradeResult = new TradeResult();
			if(isTrade){
				// Type 927 is used in the payment phase and 926 in the order phase, matching the
				// trans_type of the order message.
				tradeResult.setTransactionType(927);
			}else{
				tradeResult.setTransactionType(926);
			}
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			if(isTrade){
				tradeResult.setResultDescription("交易失败");
				tradeResult.setFailedDescription("交易失败," + errorInfo);
			}else{
				tradeResult.setFailedDescription("交易已成功,发往订单保存数据失败," + errorInfo);
				tradeResult.setResultDescription("交易已成功,发往订单保存数据失败");
			}
			if(errorInfo.indexOf("发送数据失败") == -1 && errorInfo.indexOf("接收数据失败") == -1){
				tradeResult.setNeedVoid(false);
			}else{
				// needVoid is set to true only in the payment phase. In the order phase a send or
				// receive failure leaves needVoid as TradeResult created it.
				if(isTrade){
					tradeResult.setNeedVoid(true);
				}
			}
			tradeResult.setTraceNumber(sendTradeData.getTrace());
			
			AipGlobalParams.isTradeProcess = false;
			if(isTrade){
				disconnectServer();
				if (mOnTradeFinishListener != null) {
					mOnTradeFinishListener.onTradeFailed(tradeResult);
				}
				
				clearListeners();
			}else{
				disconnectServer();
				if (mOnTradeFinishListener != null) {
					mOnTradeFinishListener.onTradeFailed(tradeResult);
				}
				// After the failure is reported, the order phase still prints a slip with no order
				// number and with the manual-matching note. onPrint then reports the same
				// tradeResult through onTradeResult.
				order_no = "";
				isPrint = true;
				doPrint();
			}
			
		}else{
			tradeException = true;
			this.errorInfo = errorInfo;
			emvStop();
		}
	}
	
	@Override
	public void onEmvTcUploadSuccess(String host_return_code) {
		if(!isTrade) {
			disconnectServer();
		}
		log("TC/脚本上送成功");
		if(recvTradeData == null){
			onTradeComplete();
		}else if(recvTradeData.getReturn_code().equalsIgnoreCase("00")){
			if(emvCompleteResult.getAc() == AC.AC_APPROVE){
				onTradeComplete();
			}else{
				log("onEMVComplete AC.AC_DENIAL");
				String serverReturnDesc = TradeErrorCode.getErrorDesc("FF00020E");
				tradeCompleteProcess(serverReturnDesc);
			}
		}else{
			onTradeComplete();
		}
	}
	/**
	 * Prints only when the saved device capability allows it; otherwise it goes straight to
	 * onPrint, so the result is reported either way. The slip is rebuilt on every call with page 0
	 * and the current order_no.
	 */
	private void doPrint(){
		
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
			
			DO_PRINT = true;
			// mOnRequestPrintListener is called without a null check, so it must be set before a
			// device that can print reaches this point.
			mOnRequestPrintListener.requestPrint();
			ArrayList<MPosAIPPrintLine> strArray = new ArrayList<MPosAIPPrintLine>();
			setPrintContent(strArray,0,order_no);
			
			PrintListener printListener = new PrintListener() {
				
				@Override
				public void onError(int errorCode, String message) {
					proError(errorCode, message);
				}
				
				@Override
				public void onPrintSucc() {
					onPrint();
				}
			};
			
			// The page count comes from AipSharedPreferences. Success continues in onPrint and
			// errors go to proError.
			aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), strArray, PRINT_TIMEOUT, printListener);
			
		} else {
			log("不支持打印");
			onPrint();
		}
	}
	@Override
	public void onPrint() {
		// 打印完成
		
		AipGlobalParams.isTradeProcess = false;
		disconnectServer();
		finishTrade();
		if (mOnTradeFinishListener != null) {
			mOnTradeFinishListener.onTradeResult(tradeResult);
		}
		clearListeners();
	}

	@Override
	public void onPutPaperComplete() {
		doPrint();
	}

	
	/**
	 * Appends the slip lines to strArray in print order. Most values come from recvTradeData; the
	 * batch and trace come from sendTradeData, and the final code line comes from transCode, which
	 * only the payment phase sets.
	 */
	public void setPrintContent(ArrayList<MPosAIPPrintLine> strArray,int page,String order_no) {
		
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) (PAGE+1), "商户存根"));
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) (PAGE+2), "持卡人存根"));

		strArray.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,(byte) page, "logo1"));

		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "商户名称(MERCHANT NAME):"));
		if(recvTradeData.getMerchant_name()!=null) {
			int num = recvTradeData.getMerchant_name().length();
			// Names longer than 12 characters are split at character 12 into two lines; for
			// example, 20 characters print as 12 and then 8. The second line holds the whole
			// remainder, however long it is.
			if(num>12) {
				String merchant_name1 = recvTradeData.getMerchant_name().substring(0,12);
				String merchant_name2 = recvTradeData.getMerchant_name().substring(12,num);
				strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, merchant_name1));
				strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, merchant_name2));
			}else {
				String merchant_name = recvTradeData.getMerchant_name();
				strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, merchant_name));
			}	
		}
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "商户编码(MERCHANT NO):"));
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, recvTradeData.getMerchant_id()));

		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, recvTradeData.getTerminal_id()+"     0001"));

		
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "卡号(CARD NO):"));
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, CommUtil.formatCard(recvTradeData.getPan())));

		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page,recvTradeData.getBank_name()+"     "+recvTradeData.getAcq_bank_id()));

		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "交易类别(TRANS TYPE):"));
		// str is printed further down, under the amount, not next to the transaction type.
		String str = "";
		if(isPrint){
			str = "(需手动匹配收款)";
		}
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, recvTradeData.getTrans_name()));

		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "日期/时间(DATE/TIME):"));
		
		// If the host date or time cannot be parsed, the date line is skipped and the rest of the
		// slip is still built.
		try {
			String host_date = recvTradeData.getHost_date();
			Date hostDate = DateUtil.convertStringToDate(host_date, "yyyyMMdd");
			String hosrUrl = DateUtil.formatDate(hostDate, "yyyy/MM/dd");
			String host_time = recvTradeData.getHost_time();
			Date hostTime = DateUtil.convertStringToDate(host_time, "HHmmss");
			String hostTir = DateUtil.formatDate(hostTime, "HH:mm:ss");
			strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, hosrUrl + " "+hostTir));
		} catch (ParseException e) {
			log("日期转换错误");
			e.printStackTrace();
		}
		
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "有效期(EXP DATE):"));
		String expireDate = recvTradeData.getExpire_date();
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page,
				CommUtil.formatExpireDate(expireDate)));
		
		// When tradeCompleteProcess or tradeFailedProcess sets order_no to "", both order number
		// lines are left out.
		if(!order_no.trim().equals("")){
			strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "订单号(ORDER NUMBER):"));
			strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, order_no));
		}
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// The batch number and trace are each passed to intForString with a width of 6.
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, com.norvedex.utils.StringUtil.intForString(sendTradeData.getlBatchNo(), 6)+"       "+com.norvedex.utils.StringUtil.intForString(sendTradeData.getTrace(), 6)));
		
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "参考号(REFER NO):"));
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2,(byte) page, recvTradeData.getRetriRefNum()));
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "金额(AMOUNT):"));
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2, (byte) page,
				"RMB " + CommUtil.recoverAmount(recvTradeData.getAmount())));

		
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2,(byte) page, str));
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,(byte) page, "持卡人签名(CARDHOLDER SIGNATURE)"));
		
		// Without a signature image, two blank lines are left as writing space; otherwise the
		// electronic signature is printed centred.
		if (getSignJbgImage().length == 0) {
			MPosAIPPrintTextLine line = new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL,(byte) page, "                ");
			strArray.add(line);
			strArray.add(line);
		} else {
			strArray.add(new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID,(byte) page, getSignJbgImage()));
		}
		
		// transCode is the MAC prefix taken in sendDataToServer during the payment phase.
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.RIGHT, Font.NORMAL,(byte) page, transCode.toUpperCase()));//8位大写
		
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,(byte) page, "本人确认以上交易，同意将其记入本卡账户"));
		strArray.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL,(byte) page, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE GOODS SERVICES"));

	}

}
