/*
 * Runs a card payment that reads a magnetic-stripe card and sends it to the server, or, when
 * onlyGetPan is set, only reads the card number and passes it to a listener. In full mode, start
 * sends a position report, and the result callback for that report starts the base trade flow.
 * Before the request goes out, the trade's date, trace, holder name, both account numbers and
 * amount are saved as the only stored payment record. After the server replies, its response code
 * and issuer data are handed to the reader to finish EMV processing. The outcome is then built as
 * a TradeResult before the base class handles completion or failure.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.CreditCardPaymentsResult;
import com.norvedex.core.model.ServerCodeCreditCard_TeleRecharge;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.j256.ormlite.dao.Dao;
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

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

public class CreditCardPayTrade extends BaseTrade {
	/**
	 * When true, the position report and server round trip are skipped, and the PAN from either
	 * card path goes to mOnGetPanListener instead; it must be set before start, because start
	 * branches on it.
	 */
	private boolean onlyGetPan = false;
	private AIPReaderInterface aipReader;//设备接口对象
	
	public CreditCardPayTrade(String tradeType,
			int id, String businessCode,
			String terminalId, int traceNumber,
			AIPDeviceInfo deviceInfo, Context context,
			Handler handler) {
		super(tradeType, id, businessCode, terminalId, traceNumber, deviceInfo,
				context, handler);
		// The reader is chosen by the device name in deviceInfo, so deviceInfo must not be null
		// here.
		aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();//通过设备管理工厂获取设备接口对象
		TAG="CreditCardPayTrade";
		
	}
	public void setOnlyGetPan(boolean onlyGetPan) {
		this.onlyGetPan = onlyGetPan;
	}
	
	/**
	 * Sets both the field and the outgoing data so that the two carry the same code.
	 */
	public void setBusinessCode(String business_code){
		this.business_code=business_code;
		sendTradeData.setBusiness_code(business_code);
	}
	
	/**
	 * Stored in the outgoing data and later copied into the saved record as its name.
	 */
	public void setHolder_name2(String holder_name){
		sendTradeData.setHolder_name2(holder_name);
	}
	
	/**
	 * Stored in the outgoing data and later copied into the saved record as its credit card
	 * number.
	 */
	public void setAccount2(String holder_account){
		sendTradeData.setAccount2(holder_account);
	}
	

	/**
	 * 入口方法
	 */
	public void start() {
		//只取PAN时直接打开设备，不发送位置信息
		if(onlyGetPan){
			// In PAN-only mode the device is opened directly, and the open result is handed to the
			// base class's open handlers.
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
		}else{
			// The base trade flow is not started here; it starts in onSendPositionResult once the
			// position report has answered.
			sendPosition("02");
			if (mOnTradeProgressListener != null) {
				mOnTradeProgressListener.onTradeProgress("设备认证中");
			}
		}
		
	}
	
	/**
	 * Runs whatever the report result is; super.start is the base flow, not this class's start, so
	 * no second position report is sent.
	 */
	@Override
	public void onSendPositionResult(MemberShip.RequestResult result) {
		super.start();
	}
	
	@Override
	protected void waitingCard(AIPReaderListeners.WaitCardType type){
		if(onlyGetPan){
			super.waitingCard(type);
		}else{
			// In full mode any requested card type is replaced, so only magnetic-stripe cards are
			// accepted.
			super.waitingCard(AIPReaderListeners.WaitCardType.MAGNETIC_CARD);// 指定只能使用磁条卡
		}
		
	}
	
	@Override
	public void onGetPAN(String pan) {
		// In PAN-only mode the flow stops here and nothing is sent; if no listener is set, the PAN
		// is simply dropped.
		if(onlyGetPan){
			if(mOnGetPanListener!=null){
				mOnGetPanListener.onGetPan(pan);
			}
		}else{
			super.onGetPAN(pan);
		}
	}
	
	@Override
	public void onEMVProcess(MPosAIPEMVProcessResult processResult) {
		if(onlyGetPan){
			// On the chip path the PAN is also stored in the outgoing data, which the magnetic
			// path above does not do.
			sendTradeData.setPan(processResult.getPan());
			if(mOnGetPanListener!=null){
				mOnGetPanListener.onGetPan(processResult.getPan());
			}
		}else{
			super.onEMVProcess(processResult);
		}
	}

	/**
	 * Replaces the stored table with exactly one record: all existing rows are deleted, then the
	 * current trade is added. A database error is only logged and the request is still sent, so a
	 * failed save never blocks the payment.
	 */
	@Override
    protected void sendDataToServer(){
		//发送联网数据之前将本次交易的数据保存，以供还款时使用
		try{
			Log.d(TAG, "还款数据记录: Date:"+sendTradeData.getPos_date()+" Trace:"+sendTradeData.getTrace());
			getHelper().getWritableDatabase();
			Dao<CreditCardPaymentsResult, Integer> dao=getHelper().getCreditCardPaymentsResultDao();
			List<CreditCardPaymentsResult> list=dao.queryForAll();
			if(list!=null&&list.size()>0){
				Log.e(TAG, "SIZE:"+list.size());
				dao.delete(list);
			}else{
				Log.d(TAG, "There is not credit card payment data");
			}
			
			CreditCardPaymentsResult result=new CreditCardPaymentsResult();
			result.setDate(sendTradeData.getPos_date());
			// String concatenation stores the trace as text.
			result.setTrace(""+sendTradeData.getTrace());
			result.setName(sendTradeData.getHolder_name2());
			result.setCreditCard(sendTradeData.getAccount2());
			// The debit card recorded here is the PAN read from the inserted or swiped card.
			result.setDebitCard(sendTradeData.getPan());
			result.setAmount(sendTradeData.getAmount());
			dao.create(result);
			
		}catch (SQLException e) {
			Log.e(TAG, "CreditCardPayment add data Error", e);
		}
		super.sendDataToServer();
	}
	
	@Override
	protected void emvComplete() {
		Log.d(TAG, "emvComplete");
		String data=recvTradeData.getEMVData();
		MPosAIPPBOCOnlineData mData=new MPosAIPPBOCOnlineData();
		String responcode_pos= recvTradeData.getReturn_code();//返回响应码
		// Only "00" is passed on to the reader as is; any other code, null included, is sent as
		// "01".
		if ("00".equals(responcode_pos)) {
			mData.setAuthorizationRespCode(responcode_pos.getBytes());
		}else{
			mData.setAuthorizationRespCode("01".getBytes());
		}
		try {
			Hashtable<String, BERTLV> hash=null;
			// The server's EMV data is a hex string of TLV items. Issuer authentication (tag 91)
			// and script tags 71 and 72 are copied across if present. If parsing throws, the error
			// is logged and completion still runs with only the response code set.
			hash=TlvUtils.parseTLV(StringUtil.hexStringToBytes(data));
			BERTLV tlv91=hash.get("91");
			if(tlv91!=null){
				log("has 91 tag");
				mData.setIssuerAuthentication(tlv91.getValueBytes());//设置有效数据
			}
			BERTLV tlv71=hash.get("71");
			if(tlv71!=null){
				log("has 71 tag");
				mData.setScript71(tlv71.getValueBytes());
			}
			BERTLV tlv72=hash.get("72");
			if(tlv72!=null){
				log("has 72 tag");
				mData.setScript72(tlv72.getValueBytes());
			}
			
		} catch (Exception e) {
			Log.e(TAG, "服务器响应数据解析错误", e);
		}
		
		// The reader's completion result goes to onEMVComplete, and reader errors go to proError.
		aipReader.EMVComplete(mData, new AIPReaderListeners.EMVCompleteListener() {
			
			@Override
			public void onEMVCompleteSucc(MPosAIPEMVCompleteResult completeResult) {
				onEMVComplete(completeResult);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				proError(errorCode, errorMessage);
			}
		});
	}
	public TradeInterfaces.OnGetPanListener getmOnGetPanListener() {
		return mOnGetPanListener;
	}
	public void setmOnGetPanListener(TradeInterfaces.OnGetPanListener mOnGetPanListener) {
		this.mOnGetPanListener = mOnGetPanListener;
	}

	/**
	 * Read by onGetPAN and onEMVProcess in PAN-only mode; when it is null, the PAN is discarded.
	 */
	private TradeInterfaces.OnGetPanListener mOnGetPanListener;
	
	/* (non-Javadoc)
	 * @see com.norvedex.trade.BaseTrade#tradeCompleteProcess(java.lang.String)
	 */
	@Override
	protected void tradeCompleteProcess(String return_code) {
		// A reply from the server counts as communication success whatever its code; whether the
		// payment went through is told by the code and by the description taken from the
		// credit-card/recharge code table.
		tradeResult=new TradeResult();
		tradeResult.setTransactionType(tradeType);//交易类型
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);//交易结果类型：与服务器通信成功
		tradeResult.setServerReturnCode(return_code);//服务器响应码
		serverCode=new ServerCodeCreditCard_TeleRecharge();
		String desc=serverCode.getCodeDesc(return_code);
		tradeResult.setNeedVoid(false);//交易结束后，无需调用“冲正操作”
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		tradeResult.setResultDescription(desc);
		tradeResult.setFailedDescription(null);//无失败描述
		//recvTradeData不为空时，取响应数据展示
		if(recvTradeData!=null){
			tradeResult.setAmount(recvTradeData.getAmount());
			tradeResult.setPayPan(recvTradeData.getPan());
			// The receiving account is set only when the reply holds a non-empty one.
			if(recvTradeData.getAccount2()!=null&&!"".equals(recvTradeData.getAccount2())){
				tradeResult.setRecivePan(recvTradeData.getAccount2());
			}
			
		}
		// The base class is called last, so it sees the fully filled tradeResult.
		super.tradeCompleteProcess(return_code);
		
	}
	
	/* (non-Javadoc)
	 * @see com.norvedex.trade.BaseTrade#tradeFailedProcess(java.lang.String)
	 */
	@Override
	protected void tradeFailedProcess(String reason) {
		// A failure here means no usable server reply, so there is no return code, and the reason
		// passed in becomes the failure description.
		tradeResult=new TradeResult();
		tradeResult.setTransactionType(tradeType);//交易类型
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);//交易结果类型：与服务器通信错误/失败
		tradeResult.setServerReturnCode(null);//没有服务器响应码
		tradeResult.setResultDescription("交易失败");//描述为“交易失败”
		tradeResult.setFailedDescription(reason);//失败描述，描述为传进来的参数reason
		tradeResult.setNeedVoid(false);//交易失败后，无需调用“冲正”
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		super.tradeFailedProcess(reason);
		
	}
	
	/* (non-Javadoc)
	 * @see com.norvedex.trade.BaseTrade#isNeedCalMac()
	 */
	@Override
	protected boolean isNeedCalMac() {
		// A MAC is always computed for this trade's messages.
		return true;
	}
	
	
	
}
