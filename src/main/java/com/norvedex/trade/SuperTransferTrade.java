/*
 * Runs a card-based transfer. Once the POS date and time arrive, it asks for a swiped or inserted
 * card, branches on the card type, finishes IC-card EMV processing with the server's response and
 * builds the final result. Before each request goes out, a copy of the outgoing details is saved
 * to a local table, which is trimmed first. The setters fill the shared outgoing data object, so
 * they must run before sending. setOrderNumEmpty decides whether the saved copy keeps the order
 * number.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.SuperTransferResult;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.CommUtil;
import com.j256.ormlite.dao.Dao;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

public class SuperTransferTrade extends TransferTrade {
	/**
	 * When true, the locally saved record gets an empty order number instead of the one in the
	 * outgoing data.
	 */
	private boolean isOrderNumEmpty = false; //订单号是否为空，用于判断插入表中的值

	public SuperTransferTrade(String tradeType, int transactionType,
			String amount, String pan, int trace, AIPDeviceInfo aipDeviceInfo,
			Context context, Handler handler) {
		super(tradeType, transactionType, amount, pan, trace, aipDeviceInfo,
				context, handler);
		TAG = "SuperTransferTrade";
	}

	@Override
	public void setAmount(String amount) {
		// Pads a single decimal digit to two, so "12.0" becomes "12.00". The raw value is stored
		// first. The formatted value replaces it only when it has fewer than 11 characters and is
		// numeric; otherwise the trade fails with error "17", but only if a finish listener is
		// registered.
		int s = amount.length();
		// Needs at least three characters, so ".0" alone is left unpadded.
		String pre = s > 2 ? amount.substring(s-2, amount.length()) : "";
		if(pre.equals(".0")){
			amount += "0";
		}
		this.amount = amount;
		sendTradeData.setAmount(amount);
		if(amount.length()<11 && CommUtil.isNumber(amount)){
			sendTradeData.setAmount(CommUtil.formatAmount(amount));
		}else{
			if(mOnTradeFinishListener != null){
				tradeFailedProcess(TradeErrorCode.getErrorDesc("17"));
			}
		}
	}
	/**
	 * Must be set before sendDataToServer runs, because that is when the flag is read.
	 */
	public void setOrderNumEmpty(boolean isEmpty){
		isOrderNumEmpty = isEmpty;
	}
	public void setHolder_name(String holder_name) {
		sendTradeData.setHolder_name(holder_name);
	}

	public void setHolder_id(String holder_id) {
		sendTradeData.setHolder_id(holder_id);
	}

	public void setTelephone(String telephone) {
		sendTradeData.setTelephone(telephone);
	}

	public void setOrder_number(String order_number) {
		sendTradeData.setOrder_number(order_number);
	}

	@Override
	protected void sendDataToServer() {
		//创建数据库
		try {
			Log.d(TAG, "超级转账数据记录: Date:"+ sendTradeData.getPos_date() +" Trace:"+ sendTradeData.getTrace());
			getHelper().getWritableDatabase();//Make sure the database has been created.
			Dao<SuperTransferResult, Integer> superTransfer = getHelper().getSuperTransferResultDao();
			List<SuperTransferResult> data = superTransfer.queryForAll();
			// Deletes the first size-4 rows in query order and then inserts one more. For example,
			// 7 rows lose 3, leaving 4, and the insert brings the table back to 5.
			if (data!=null && data.size()>4) {//Make sure there are always five data in the table
				Log.e(TAG, "SIZE:"+data.size());
				Log.e(TAG, "date:"+data.get(0).getDate());
				int size = data.size() - 4;
				for (int i = 0; i < size; i++) {
					Log.e(TAG, "i:"+i+";date:"+data.get(i).getDate());
					superTransfer.deleteById(data.get(i).getIndex());//Delete the oldest ones
				}
			}else{
				Log.d(TAG, "There is not super transfer data");
			}
			// The record is built from the outgoing data, so it reflects what was sent, not the
			// server's reply.
			SuperTransferResult superTransferResult = new SuperTransferResult();
			superTransferResult.setDate(sendTradeData.getPos_date());
			superTransferResult.setTrace(""+sendTradeData.getTrace());
			superTransferResult.setInName(sendTradeData.getHolder_name2());
			superTransferResult.setPayName(sendTradeData.getHolder_name());
			superTransferResult.setInCard(sendTradeData.getAccount2());
			superTransferResult.setPayCard(sendTradeData.getPan());
			superTransferResult.setAmount(sendTradeData.getAmount());
			superTransferResult.setHolderId(sendTradeData.getHolder_id());
			superTransferResult.setTelephone(sendTradeData.getTelephone());
			if(!isOrderNumEmpty)
				superTransferResult.setOrder_number(sendTradeData.getOrder_number());
			else
				superTransferResult.setOrder_number("");
			superTransferResult.setTime(sendTradeData.getPos_time());
			superTransfer.create(superTransferResult);//Insert the data
		} catch (SQLException e) {
			Log.e(TAG, "superTransfer add data Error", e);
		}
		// Runs after the local write, so the record exists even if the send later fails.
		super.sendDataToServer();
	}

	@Override
	public void onGetDateTime(String dateTime) {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}
		// The first 8 characters become the POS date and the rest become the time. A shorter
		// string throws here.
		sendTradeData.setPos_date(dateTime.substring(0, 8));
		sendTradeData.setPos_time(dateTime.substring(8));
		// Only swipe or insert is offered for this trade. Contactless is not requested.
		waitingCard(AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD);
	}

	@Override
	protected void waitingCard(AIPReaderListeners.WaitCardType cardType) {
		if (mOnTradeProgressListener != null) {
			String wait = "";
			if (cardType == AIPReaderListeners.WaitCardType.MAGNETIC_CARD) {
				wait = "请刷卡";
			} else if (cardType == AIPReaderListeners.WaitCardType.IC_CARD) {
				wait = "请插IC卡";
			} else if (cardType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
				wait = "请刷卡或插IC卡";
			} else if (cardType == AIPReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
				wait = "请刷/插/挥卡";
			}
			mOnTradeProgressListener.onTradeProgress(wait);
		}
		// Ten zeros are sent when no amount has been set. The card type, amount and 30 go to the
		// reader, and the result comes back through onWaitingCard or proError.
		String amountStr = "0000000000";
		if (sendTradeData.getAmount() != null) {
			amountStr = sendTradeData.getAmount();
		}
		aipReader.waitingCard(cardType, amountStr, 30, new AIPReaderListeners.WaitingCardListener() {

			public void onWaitingCardSucc(AIPReaderListeners.CardType type) {
				onWaitingCard(type);
			};

			public void onError(int code, String message) {
				proError(code, message);
			}
		});
	}

	@Override
	public void onWaitingCard(AIPReaderListeners.CardType cardType) {
		Log.d(TAG, "card type "+cardType);
		this.cardType = cardType;
		// IC cards go through EMV configuration, contactless cards through the qPBOC flow, and
		// anything else is read as a magnetic stripe.
		if(cardType==AIPReaderListeners.CardType.IC_CARD){   //IC卡流程
			configOnlineDol();
		}else if(cardType==AIPReaderListeners.CardType.RF_CARD){
			startQpbocTrade();
		}
		else{
			getPan();
		}
	}

	@Override
	protected void emvComplete() {
		Log.d(TAG, "emvComplete");
		// The server's EMV field is hex-encoded TLV. Tag 91 carries issuer authentication data,
		// and tags 71 and 72 carry issuer scripts.
		String responseData = recvTradeData.getEMVData();
		MPosAIPPBOCOnlineData onlineData = new MPosAIPPBOCOnlineData();
		
		//处理向读卡器发送联机应答数据
		try {
			Hashtable<String,BERTLV> tlvMap =  TlvUtils.parseTLV(StringUtil
					.hexStringToBytes(responseData));
			BERTLV bertlv = tlvMap.get("91");
			if (bertlv != null){
				log("has 91 tag");
				onlineData.setIssuerAuthentication(bertlv.getValueBytes());
			}
			String return_code=recvTradeData.getReturn_code();
			// The card is told "00" only when the server approved. Any other return code is passed
			// on as "01".
			if("00".equals(return_code)){
			onlineData.setAuthorizationRespCode(return_code.getBytes());
			}else{
				onlineData.setAuthorizationRespCode("01".getBytes());				
			}
			
			bertlv = tlvMap.get("71");
			if (bertlv != null){
				log("has 71 tag");
				onlineData.setScript71(bertlv.getValueBytes());
			}
			bertlv = tlvMap.get("72");
			if (bertlv != null){
				log("has 72 tag");
				onlineData.setScript72(bertlv.getValueBytes());				
			}
		} catch (Exception e) {
			Log.e(TAG, "服务器响应数据解析错误", e);
			// Resets the response code with the same "00"/"01" rule, since the exception may have
			// been thrown before it was set.
			onlineData.setAuthorizationRespCode(("00".equals(recvTradeData.getReturn_code()) ? "00" : "01").getBytes());
		}
		
		// This runs even if parsing failed, in which case it sends the authorization response code
		// and whatever was filled before the exception.
		aipReader.EMVComplete(onlineData, new AIPReaderListeners.EMVCompleteListener() {
			public void onEMVCompleteSucc(MPosAIPEMVCompleteResult result) {
				onEMVComplete(result);
			};
			public void onError(int code, String message) {
				proError(code, message);
			}
		});
	}
	@Override
	protected void tradeCompleteProcess(String serverCodeAll) {
		// Builds a fresh result each time. The receiving card is copied only when the reply holds
		// a non-empty second account.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(serverCodeAll);
		serverCode = new ServerCode();
		String failedDescription = serverCode.getCodeDesc(serverCodeAll);
		if (recvTradeData != null) {
			tradeResult.setAmount(recvTradeData.getAmount());
			tradeResult.setPayPan(recvTradeData.getPan());
			if (recvTradeData.getAccount2() != null 
					&& !((""))
					.equals(recvTradeData.getAccount2())) {
				tradeResult.setRecivePan(recvTradeData.getAccount2());
			}
		}
		Log.e(TAG,
				tradeType + "超级转账："
						+ (recvTradeData != null ? recvTradeData.getFIELD57Data() : null));
		// Success is "00" or "o0" in either case. For any other code the description comes from
		// field 57 when it starts with "AB": for example, "ABxyz" gives "xyz". Otherwise it comes
		// from the server-code table.
		if (!serverCodeAll.equals("00")
				&& !serverCodeAll
						.equalsIgnoreCase("o0")) {
			// If field 57 is empty or missing, the code description is set. A null or too-short
			// field throws inside the try and falls back to the code description too.
			if (recvTradeData != null && !"".equals(recvTradeData.getFIELD57Data())) {
				try {
					Log.i(TAG, recvTradeData.getFIELD57Data());
					String str = recvTradeData.getFIELD57Data()
							.substring(0, 2);
					Log.i(TAG + "01", recvTradeData.getFIELD57Data());
					if(str.equals("AB"))
						tradeResult.setResultDescription(recvTradeData.getFIELD57Data().substring(2));
					else
						tradeResult.setResultDescription(failedDescription);
				} catch (Exception e) {
					tradeResult.setResultDescription(failedDescription);
				}
			} else {
				tradeResult.setResultDescription(failedDescription);
			}
		} else {
			tradeResult.setServerReturnCode("00");
			failedDescription = "交易成功";
			tradeResult.setResultDescription(failedDescription);
		}
		
		tradeResult.setNeedVoid(false);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setFailedDescription(null);
		// Teardown order: the global trade flag is cleared, the connection closed and the trade
		// finished before the listener gets the result. Listeners are cleared only afterwards, so
		// the callback still reaches them.
		AipGlobalParams.isTradeProcess = false;
		disconnectServer();
		finishTrade();
		if (mOnTradeFinishListener != null) {
			mOnTradeFinishListener.onTradeResult(tradeResult);
		}
		clearListeners();
	
	}

}
