/*
 * Drives a card transfer trade on top of BaseTrade, using an AIP card reader picked by the device
 * name. In normal mode, start sends a "02" position request, and onSendPositionResult then runs
 * the base start sequence. Card waiting is narrowed to magnetic stripe; an IC card ends the trade
 * as failed, while a magnetic card leads to getPan. In PAN-only mode the reader is opened
 * directly, the requested card type is kept, and PANs go to the OnGetPanListener. The complete and
 * failed hooks turn the server reply into a TradeResult, and emvComplete hands the issuer response
 * back to the reader for chip cards.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.utils.CommUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.util.Hashtable;

/**
 * 类功能描述：转账交易
 */
public class TransferTrade extends BaseTrade {

	public static enum AccountType {
		OUT_ACCOUNT, IN_ACCOUNT
	};
	
	/**
	 * Reader obtained in the constructor from the factory registered for deviceInfo's name; it
	 * opens the device in PAN-only mode and finishes EMV processing.
	 */
	public AIPReaderInterface aipReader;
	protected TradeInterfaces.OnGetPanListener mOnGetPanListener;
	/**
	 * Read by start, waitingCard and onWaitingCard, so it has to be set before start is called to
	 * take effect for the whole trade.
	 */
	protected boolean onlyGetPan = false;
	/**
	 * Kept from onEMVProcess so onEnterTransfer can check the cardholder authentication method
	 * chosen during EMV processing.
	 */
	protected MPosAIPEMVProcessResult onEMVProcessResult;			

	public TransferTrade(String serverIp, int serverPort, String tradeId, String posId, int cardRangeTimeOut,
			AIPDeviceInfo deviceInfo,Context appContext,Handler activityHandler) {
		super(serverIp, serverPort, tradeId, posId, cardRangeTimeOut,deviceInfo,appContext,activityHandler);
		// TAG is set after the super call so log lines written through it carry this class's name.
		TAG = TransferTrade.class.getSimpleName();
		aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}

	@Override
	protected boolean isNeedCalMac() {
		return true;
	}

	/**
	 * 是否只获取PAN：此模式下不做任何交易处理，只返回获取到的PAN。
	 */
	public boolean isOnlyGetPan() {
		return onlyGetPan;
	}

	public void setOnlyGetPan(boolean onlyGetPan) {
		this.onlyGetPan = onlyGetPan;
	}

	public void setHolder_name2(String holder_name2) {
		sendTradeData.setHolder_name2(holder_name2);
	}

	public void setPan(String pan) {
		sendTradeData.setPan(pan);
	}

	@Override
	public void setAmount(String amount) {
		// The amount is normalised by CommUtil.formatAmount before it is stored in the outgoing
		// trade data.
		amount = CommUtil.formatAmount(amount);
		sendTradeData.setAmount(amount);
	}

	public void setAccount2(String account2) {
		sendTradeData.setAccount2(account2);
	}

	public void setBusinessCode(String businessCode) {
		// Stored both in the inherited business_code field and in the outgoing trade data.
		business_code = businessCode;
		sendTradeData.setBusiness_code(businessCode);
	}

	@Override
	public void start() {
		if (onlyGetPan) { // PAN获取模式直接打开设备,不发送设备认证
			aipReader.openDevice(context, deviceInfo, new AIPReaderListeners.OpenDeviceListener() {

				@Override
				public void openSucc() {
					onOpenSucc();
				}

				@Override
				public void openFail() {
					onOpenFail();
				}
			});
		} else { // 正常模式则发送设备认证
			// The trade itself continues only when onSendPositionResult is called back.
			sendPosition("02");
			if(mOnTradeProgressListener!=null){
				mOnTradeProgressListener.onTradeProgress("设备认证中");
			}
		}
	}

	@Override
	public void onSendPositionResult(MemberShip.RequestResult result) {
		// Runs the base start sequence whatever the position request returned, so a failed report
		// does not stop the trade.
		super.start();
	}

	@Override
	protected void waitingCard(AIPReaderListeners.WaitCardType type) {
		if (onlyGetPan) {
			super.waitingCard(type);
		} else {
			// Outside PAN-only mode the requested type is ignored and only a magnetic card is
			// waited for.
			super.waitingCard(AIPReaderListeners.WaitCardType.MAGNETIC_CARD);
		}
	}

	public TradeInterfaces.OnGetPanListener getmOnGetPanListener() {
		return mOnGetPanListener;
	}

	public void setmOnGetPanListener(TradeInterfaces.OnGetPanListener mOnGetPanListener) {
		this.mOnGetPanListener = mOnGetPanListener;
	}

	@Override
	protected void tradeCompleteProcess(String returnCode) {
		// Builds a fresh result from the server reply: amount, paying PAN and receiving account
		// come from the received data, and the trace number from the sent data. The base handler
		// then runs.
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(returnCode);

		serverCode = new ServerCode();
		serverCode.getCodeDesc(returnCode);

		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setPayPan(recvTradeData.getPan());
		tradeResult.setRecivePan(recvTradeData.getAccount2());
		tradeResult.setServerReturnCode(returnCode);
		tradeResult.setResultDescription(recvTradeData.getReturn_describe());

		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setNeedVoid(false);
		tradeResult.setFailedDescription(null);

		super.tradeCompleteProcess(returnCode);
	}

	@Override
	protected void tradeFailedProcess(String errorDesc) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		// A failure is recorded as a server communication error with no return code and a fixed
		// description; errorDesc goes into the failed description.
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(errorDesc);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setNeedVoid(false);
		super.tradeFailedProcess(errorDesc);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 设备接口回调函数

	@Override
	public void onEnterTransfer() {
		Log.e(TAG, "onEnterTransfer");		
		// For an IC card, a PIN is requested only when EMV processing asked for online PIN
		// authentication, and otherwise nothing more is started here. Other cards go on to read
		// track data.
		if (cardType == AIPReaderListeners.CardType.IC_CARD) {
			if(onEMVProcessResult.getAuthentication() == MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH)
				inputPwd();
		} else {
			getTrackData();
		}		
	}

	@Override
	public void onWaitingCard(AIPReaderListeners.CardType cardType) {
		this.cardType = cardType;
		Log.d(TAG, "card type " + cardType);
		if (onlyGetPan) {
			super.onWaitingCard(cardType);
		} else {
			if (cardType == AIPReaderListeners.CardType.IC_CARD) {
				// In normal mode chip cards are refused: the trade ends through tradeFailedProcess
				// with the description looked up for FF00020A.
				tradeFailedProcess(TradeErrorCode.getErrorDesc("FF00020A"));
			} else {
				getPan();
			}
		}

	}

	@Override
	public void onGetPAN(String pan) {
		// In this path the PAN is only handed to the listener, and nothing else is done with it.
		mOnGetPanListener.onGetPan(pan);
	}

	@Override
	public void onEMVProcess(MPosAIPEMVProcessResult result) {		
		// The PAN is copied into the outgoing data and the result is kept for onEnterTransfer
		// before the listener is told.
		sendTradeData.setPan(result.getPan());
		onEMVProcessResult = result;	
		mOnGetPanListener.onGetPan(result.getPan());
	}

	@Override
	protected void emvComplete() {
		Log.d(TAG, "emvComplete");
		String emvdata = recvTradeData.getEMVData();
		MPosAIPPBOCOnlineData onlineData = new MPosAIPPBOCOnlineData();
		// 返回码非"00"时授权响应码统一置为"01"
		String returnCode = recvTradeData.getReturn_code();
		// Any other return code, null included, is passed to the card as "01"; for example, "51"
		// becomes "01".
		if ("00".equals(returnCode)) {
			onlineData.setAuthorizationRespCode(returnCode.getBytes());
		} else {
			onlineData.setAuthorizationRespCode("01".getBytes());
		}
		try {
			// 解析TLV格式的数据
			Hashtable<String, BERTLV> tlvList = TlvUtils.parseTLV(StringUtil.hexStringToBytes(emvdata));
			BERTLV tlv = tlvList.get("91");
			if (tlv != null) {
				log("has 91 tag");
				onlineData.setIssuerAuthentication(tlv.getValueBytes());
			}

			BERTLV tlv71 = tlvList.get("71");
			if (tlv71 != null) {
				log("has 71 tag");
				onlineData.setScript71(tlv71.getValueBytes());
			}

			BERTLV tlv72 = tlvList.get("72");
			if (tlv72 != null) {
				log("has 72 tag");
				onlineData.setScript72(tlv72.getValueBytes());
			}

		} catch (Exception e) {
			Log.e(TAG, "服务器响应数据解析错误", e);
		}

		// Reader errors go to proError, and a completed EMV run goes to onEMVComplete.
		aipReader.EMVComplete(onlineData, new AIPReaderListeners.EMVCompleteListener() {

					@Override
					public void onError(int errorCode, String message) {
						proError(errorCode, message);
					}

					@Override
					public void onEMVCompleteSucc(MPosAIPEMVCompleteResult result) {
						onEMVComplete(result);
					}
				});
	}

	// dev interface end
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
