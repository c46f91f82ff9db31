/*
 * Runs a card-to-card transfer by reusing the consume trade flow it inherits and replacing the
 * steps that differ. When the POS time arrives it stores the date and time, then waits for a
 * magnetic or IC card. calculateMacToServer advances the shared global trace counter, hashes the
 * request JSON and has the card reader compute a MAC, which it passes to onCalcMac.
 * sendDataToServer frames the JSON and MAC behind a two-byte length and sends it through
 * sslSocketOperator. tradeCompleteProcess and tradeFailedProcess build a TradeResult, clear the
 * global in-progress flag, disconnect and notify the finish listener.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.ByteUtils;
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

/**
 * 卡卡转账交易
 * 
 */
public class CardCardTransferTrade extends ConsumeTrade {
	
	/**
	 * Reader used only to compute the MAC over the hashed request.
	 */
	private AIPReaderInterface aipReader ;

	public CardCardTransferTrade(String tradePrefix, int tradeType, String account, String passwd, int cardtype, AIPDeviceInfo aipDeviceInfo, Context mContext, Handler handler) {
		super(tradePrefix, tradeType, account, passwd, cardtype, aipDeviceInfo, mContext, handler);

		// The reader implementation is looked up by the device name, so aipDeviceInfo must name a
		// device the factory manager knows.
		aipReader = AIPReaderFactoryManager.getFactory(aipDeviceInfo.getName()).getAIPReaderInstance();
	}
	
	/**
	 * Must be set before calculateMacToServer, because the MAC covers the serialized request,
	 * including this field.
	 */
	public void setHolder_name2(String holder_name2){
		sendTradeData.setHolder_name2(holder_name2);
	}
	
	public void setAccount2(String account2){
		sendTradeData.setAccount2(account2);
	}

	@Override
	public void onGetDateTime(String dateTime) {
		if (mOnTradeProgressListener != null)
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		//POS日期时间
		sendTradeData.setPos_date(dateTime.substring(0, 8));
		// dateTime must be at least 8 characters: a 14-digit value splits into an 8-digit date and
		// a 6-digit time, and anything shorter throws.
		sendTradeData.setPos_time(dateTime.substring(8));
		//读取银行卡
		waitingCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);
	}
	
	/**
	 * 计算发送至服务器数据的MAC
	 */
	@Override
	protected void calculateMacToServer() {
		log("calculateMac");
		try {
			// TRACE is global and is raised before every MAC, so invoice and trace both carry the
			// new number, e.g. 41 becomes 42 for both.
			AipGlobalParams.TRACE ++;
			sendTradeData.setInvoice(AipGlobalParams.TRACE);
			sendTradeData.setTrace(AipGlobalParams.TRACE);
			sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
			String json = new String();
			json = JSON.toJSONString(sendTradeData);
			// The digest covers the whole JSON, so any change to sendTradeData after this point no
			// longer matches the MAC.
			byte[] md = MessageDigest.getInstance("md5").digest(json.getBytes("UTF-8"));
		    
		    // Folds the 16-byte MD5 into 8 bytes by XORing each byte of the first half with its
		    // partner in the second half, e.g. md[0]=0x12 and md[8]=0x34 give mac[0]=0x26.
		    byte[] mac = new byte[8];
		    for (int i = 0; i < 8; i++)
		      mac[i] = (byte) (md[i] ^ md[(i + 8)]);
		    log("md5:" + ByteUtils.byteArray2HexString(md));
		    log("明文:" + ByteUtils.byteArray2HexString(mac));
		    calMacStep = 0;

		    // Asynchronous: the result arrives later on one of the two callbacks below, not before
		    // this method returns.
		    aipReader.calculateMac(MposLibUtils.createCalculateMacParam((byte) 0x01, (byte) 0x00, mac), new AIPReaderListeners.CalcMacListener() {
				
				@Override
				public void onError(int errorCode, String errorMessage) {
					// Any reader error is reported as a failure with the FF000002 description,
					// whatever the reader's own code.
					onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
				}
				
				@Override
				public void onCalcMacSucc(byte[] macData) {
					onCalcMac(macData);
				}
			});
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "生成MAC异常", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "getBytes(\"GBK\")异常", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
		}
	}

	
	/**
	 * 发送计算好MAC的数据至服务器
	 */
	@Override
	protected void sendDataToServer() {
		if (mOnTradeProgressListener != null)
			mOnTradeProgressListener.onTradeProgress("发送数据");
		
		// Serialized again here, so it matches the hashed JSON only if sendTradeData has not
		// changed since calculateMacToServer.
		String json = JSON.toJSONString(sendTradeData);
		log("send json length: " + json.length());
		
		byte[] socketBytes = null;
		try {
			if (toServerMac != null) {
				String macStr = StringUtil.bytesToHexString(toServerMac, toServerMac.length);
				// transCode holds the first 8 hex digits, i.e. the first 4 MAC bytes.
				transCode = macStr.substring(0,8);
				log("MAC:"+macStr);
				log("transCode:"+transCode);
				byte[] src1 = toServerMac;
				byte[] src2 = json.getBytes("UTF-8");
				// Body is the UTF-8 JSON followed by the raw MAC bytes; without a MAC the JSON
				// goes out alone.
				byte[] result = new byte[src2.length+src1.length];
				System.arraycopy(src2, 0, result, 0, src2.length);
				System.arraycopy(src1, 0, result, src2.length, src1.length);
				socketBytes = result;
			} else {
				log("MAC is NULL");
				socketBytes = json.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "待发送的数据格式错误", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
			return;
		}
		//计算发送包长度
		byte[] length = null;
		length = new byte[2];
		int len = socketBytes.length;
		// Big-endian two-byte length of the body only, e.g. 300 bytes gives 0x01 0x2C; bits above
		// 65535 are dropped.
		length[0] = (byte) ((len >> 8) & 0xFF);
		length[1] = (byte) (len & 0xFF);
		//将包头与数据组合
		byte[] sends = new byte[2+socketBytes.length];
		System.arraycopy(length, 0, sends, 0, 2);//复制包头
		System.arraycopy(socketBytes, 0, sends, 2, socketBytes.length);//复制数组body部分拼接
		sslSocketOperator.send(sends);
	}
	
	/**
	 * 交易完成后的处理
	 * @param returnCode
	 */
	@Override
	protected void tradeCompleteProcess(String returnCode) {
		// Trace comes from what was sent, amount and PAN from the reply, whatever the return code.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		//错误描述
		serverCode = new ServerCode();
		String returnDescriber = serverCode.getCodeDesc(returnCode);
		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setPayPan(recvTradeData.getPan());
		//交易成功或异常
		if (returnCode.equalsIgnoreCase("00")) {
			tradeResult.setTradedate(recvTradeData.getHost_date());
			tradeResult.setTradetime(recvTradeData.getHost_time());
			tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
			tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
			tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
			tradeResult.setPosSN(AipGlobalParams.POSSN);
			tradeResult.setBank_id(recvTradeData.getBank_id());
			tradeResult.setBank_name(recvTradeData.getBank_name());
			tradeResult.setExpire_date(recvTradeData.getExpire_date());
			tradeResult.setlBathch_no(recvTradeData.getlBatchNo() + "");
			tradeResult.setOld_trace(recvTradeData.getOld_trace() + "");
			tradeResult.setMerchant_name(recvTradeData.getMerchant_name());
			tradeResult.setTrace(recvTradeData.getTrace() + "");
			
			tradeResult.setAuthNumber("");
			tradeResult.setResultDescription(recvTradeData.getReturn_describe());
			tradeResult.setFailedDescription(null);
			AipGlobalParams.isTradeProcess = false;
			disconnectServer();
			finishTrade();
			if (mOnTradeFinishListener != null)
				mOnTradeFinishListener.onTradeResult(tradeResult);
			clearListeners();
		} else if (returnCode.equalsIgnoreCase("96")|| returnCode.indexOf("卡片拒绝") != -1) {
			tradeResult.setResultDescription(returnCode);
			tradeResult.setNeedVoid(false);
			tradeResult.setFailedDescription(null);
			AipGlobalParams.isTradeProcess = false;
			disconnectServer();
			finishTrade();
			if (mOnTradeFinishListener != null)
				mOnTradeFinishListener.onTradeResult(tradeResult);
			clearListeners();
		} else {
			tradeResult.setResultDescription(returnDescriber);
			tradeResult.setNeedVoid(false);
			tradeResult.setFailedDescription(null);
			AipGlobalParams.isTradeProcess = false;
			disconnectServer();
			finishTrade();
			if (mOnTradeFinishListener != null)
				mOnTradeFinishListener.onTradeResult(tradeResult);
			clearListeners();
		}
	}

	/**
	 * 交易失败的处理
	 * 
	 * @param errInfo
	 */
	@Override
	protected void tradeFailedProcess(String errInfo) {
		// Non-IC cards, or an IC card whose trade already failed once, are reported at once
		// through onTradeFailed.
		if (tradeException || cardType != AIPReaderListeners.CardType.IC_CARD) {
			tradeResult = new TradeResult();
			tradeResult.setNeedVoid(false);
			tradeResult.setTransactionType(tradeType);
			tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(errInfo);
			tradeResult.setTraceNumber(sendTradeData.getTrace());
			AipGlobalParams.isTradeProcess = false;
			disconnectServer();
			finishTrade();
			if (mOnTradeFinishListener != null)
				mOnTradeFinishListener.onTradeFailed(tradeResult);
			clearListeners();
		} else {
			// On the first IC failure the error is kept and EMV is stopped; since tradeException
			// is now set, any later call takes the first branch.
			tradeException = true;
			this.errorInfo = errInfo;
			emvStop();
		}
	}
}
