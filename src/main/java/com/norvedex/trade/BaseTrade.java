/*
 * Runs one card transaction on an external card reader by chaining asynchronous reader calls, each
 * success callback starting the next step and each error going to proError. The chain opens the
 * device, reads device info and the reader clock, waits for a card, then branches into contact
 * EMV, contactless qPBOC or magnetic swipe; PIN, signature and receipt steps follow.
 * onReceiptComplete then sends the request through the inherited SSL socket, and an IC card
 * finishes EMV with the host reply and may upload the final cryptogram. sendTradeData,
 * recvTradeData, cardType and the needPin/needSign flags carry state between steps, together with
 * static flags in AipGlobalParams. tradeCompleteProcess and tradeFailedProcess report the result
 * and drop the listeners; the class also sends location reports and starts follow-up void,
 * last-query and order-notice trades.
 */
package com.norvedex.trade;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norvedex.call.Request;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.AnalysisDomain;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.dao.MemberShip.SendPositionResultListener;
import com.norvedex.membership.model.PositionRequest;
import com.norvedex.trade.EmvTcUpload.EmvTcUploadListener;
import com.norvedex.trade.TradeInterfaces.CommunicationHandler;
import com.norvedex.trade.TradeInterfaces.OnEnterTransferListener;
import com.norvedex.trade.TradeInterfaces.OnPutPaperListener;
import com.norvedex.trade.TradeInterfaces.OnReceiptListener;
import com.norvedex.trade.TradeInterfaces.OnSignatureListener;
import com.norvedex.trade.TradeInterfaces.OnTradeFinishListener;
import com.norvedex.trade.TradeInterfaces.OnTradeProgressListener;
import com.norvedex.trade.TradeInterfaces.OnTradeStartListener;
import com.norvedex.trade.TradeInterfaces.PrintHandler;
import com.norvedex.trade.TradeInterfaces.ReceiptHandler;
import com.norvedex.trade.TradeInterfaces.SignatureHandler;
import com.norvedex.trade.TradeInterfaces.TradeListener;
import com.norvedex.utils.AIPMembershipEncryptUtil;
import com.norvedex.utils.APKUtil;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.MposLibUtils;
import com.norvedex.utils.OrmliteDBHelper;
import com.norvedex.utils.SmallBitmap;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.ConfigDolListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVCompleteListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVContinueTradeListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVProcessListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.EMVStopListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetDateTimeListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetDeviceInfoListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetPANListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetSignatureDataListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetTrackDataCipherListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.InputPinListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QpbocStartListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.QpbocStartTradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.StartEmvTradeListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitCardType;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.WaitingCardListener;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPCardHolderValidResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDOLType;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVCompleteResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVContinueTradeResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPEMVProcessResult;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPGetPANParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPBOCOnlineData;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQPBOCStartTradeParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPSelectApplicationResult;
import com.landicorp.mpos.network.ISocketOperatorListener.SocketOperatorError;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.io.InputStream;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Abstract base that every concrete trade builds on. It implements the signature, receipt,
 * TC-upload, position-result and location callbacks itself, so helper objects can report back into
 * the same instance. run() is the Runnable entry point that sends a cell-based position when no
 * location fix has arrived.
 */
public abstract class BaseTrade extends ReaderSocketBase implements OnSignatureListener, OnReceiptListener,SendPositionResultListener,OnEnterTransferListener,EmvTcUploadListener, AMapLocationListener, Runnable, OnPutPaperListener {
	private final String DEBUG_TAG = "BaseTrade";
	/**
	 * Status code written by proError: "3" for one specific reader error code, "2" for every other
	 * reader error.
	 */
	protected String result = "";
	/**
	 * Read by onEMVStop; when true, that method reports a server-communication failure instead of
	 * finishing the EMV completion path.
	 */
	protected boolean tradeException;//通信或其他异常
	protected OnTradeStartListener mOnTradeStartListener;
	protected OnTradeFinishListener mOnTradeFinishListener;
	protected SignatureHandler mOnRequestSignatureListener;
	protected ReceiptHandler mOnRequestReceiptListener;
	protected PrintHandler mOnRequestPrintListener;
	protected CommunicationHandler mOnRequestCommListener;
	/**
	 * Passed as it stands to the finish listener by tradeCompleteProcess and tradeFailedProcess;
	 * it starts null in this class.
	 */
	protected TradeResult tradeResult = null;
	protected ServerCode serverCode = null;

	protected String ip;
	protected int port;
	protected String certificate;
	protected String password;
	protected int timeout;

	/**
	 * Drives the transaction-type byte given to startEMVTrade and the void decision in onEMVStop;
	 * start() copies it into sendTradeData.
	 */
	protected int tradeType;
	/**
	 * Holds the amount after setAmount's ".0" padding; the formatted form used for the reader
	 * lives in sendTradeData.
	 */
	public String amount = null;
	protected TradeInfoForSign forSign;

	protected String member_no;
	public String business_code;
	
	/**
	 * Starts true. The qPBOC flags can clear it, and when it is false inputPwd skips the keypad
	 * and passes an all-0xFF PIN block.
	 */
	public boolean needPin;
	
	/**
	 * Starts true; signature() sends the trade straight to the receipt step when this is false.
	 */
	public boolean needSign;
	
	/**
	 * Set when the reader's EMVStop call fails.
	 */
	public boolean IC_COMPELETE_TIMEOUT = false;
	
	private Handler handler;
	
	protected AIPDeviceInfo deviceInfo;
	/**
	 * Reader instance from the factory keyed by the device name; it is only created when
	 * deviceInfo is non-null, and every reader step goes through it.
	 */
	private AIPReaderInterface aipReader;
	/**
	 * dolStep takes one of these two values so onConfigDol knows whether the response DOL still
	 * has to be sent or the EMV trade can start.
	 */
	protected final static int CONFIG_ONLINE_DOL = 1;
	protected final static int CONFIG_RESPONSE_DOL = 2;
	
	protected int dolStep;
	
	/**
	 * Set in onWaitingCard. It decides whether a PIN continues the EMV trade and whether a server
	 * reply goes through emvComplete.
	 */
	protected CardType cardType;
	
	protected Context context;
	
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Kept because the position request is built later, in the asynchronous location callback or
	 * in run().
	 */
	private String positionTranstype;
	/**
	 * Non-null once a location fix has arrived; run() checks it so that the cell-based fallback is
	 * sent only when no fix came.
	 */
	private AMapLocation aMapLocation;
	/**
	 * Printer-ready compressed signature set by proSignatureData; it is kept apart from the Base64
	 * image that goes to the server.
	 */
	private byte[] signJbgImage;
	
	public byte[] getSignJbgImage() {
		return signJbgImage;
	}

	public void setSignJbgImage(byte[] signJbgImage) {
		Log.e("BaseTrade", "signJBGImage:"+ByteUtils.byte2hex(signJbgImage));
		this.signJbgImage = signJbgImage;
	}

	/**
	 * Raw DOL bytes from the last ONLINE_REQUEST result of the EMV continue step.
	 */
	private byte[] dol;
	
	/**
	 * Response DOL from EMV completion, passed to EmvTcUpload.
	 */
	protected byte[] emvTc;
	
	/**
	 * Stays null until the reader's EMVComplete succeeds; onEMVStop treats null as "no completion
	 * data" and finishes the trade directly.
	 */
	protected MPosAIPEMVCompleteResult emvCompleteResult;
	/**
	 * Set by startQpbocTrade. Only when true may the card's no-PIN/no-sign flags take effect.
	 */
	public boolean typeOk;
	/**
	 * Searched with indexOf in onEMVStop for trade types 901, 902 and 910, so it must be non-null
	 * whenever tradeException is set for those types.
	 */
	protected String errorInfo;

	/**
	 * Builds the reader from the device name, creates the SSL socket operator with the given host,
	 * port, certificate, password and timeout, and registers this object as its listener. It also
	 * starts a fresh JsonTradeData and sets needPin and needSign to true. typeOk starts false.
	 */
	public BaseTrade(String ip, int port, String certificate, String password,
			int timeout,AIPDeviceInfo deviceInfo,Context context,Handler handler) {

		if(deviceInfo!=null)
		{
			aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();	
		}

		this.ip = ip;
		this.port = port;
		this.certificate = certificate;
		this.password = password;
		this.timeout = timeout;
		this.handler = handler;
		this.deviceInfo = deviceInfo;
		this.context = context;

		sslSocketOperator = new SSLSocketOperator(ip, port, certificate,
				password, timeout);

		sslSocketOperator.setSocketOperatorListener(this);
		sendTradeData = new JsonTradeData();
		needPin = true;
		needSign = true;
		typeOk = false;
	}
	
	/**
	 * Text for the no-PIN/no-sign receipt line, built in the qPBOC callback and also stored as
	 * extinfo; noPinAmt and noSignAmt hold the card's limits after CommUtil.recoverAmount.
	 */
	String freePrintInfo;
	String noPinAmt;
	String noSignAmt;

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public int getTradeType()
	{
		return this.tradeType;
	}
	public Context getContext()
	{
		return this.context;
	}
	
	/**
	 * Also copied into sendTradeData so that the request carries the member number.
	 */
	public void setMember_no(String member_no) {
		this.member_no = member_no;
		sendTradeData.setMember_no(member_no);
	}
	
	/**
	 * amount must be non-null. A value ending in ".0" and longer than two characters gets a second
	 * zero: "12.0" becomes "12.00" and "5.0" becomes "5.00", while ".0" itself stays as it is.
	 * startTrade later checks the length and format.
	 */
	public void setAmount(String amount) {
		if(amount.length() > 2&&(amount.substring(amount.length()-2,amount.length())).equals(".0")){
			amount = amount + "0";
		}
		this.amount = amount;
		sendTradeData.setAmount(amount);
	}
	
	/**
	 * Builds a cell-location string: "L", a two-character operator type, then cell id, LAC and
	 * system id, each left-padded to 8 characters by format. Any exception falls back to the fixed
	 * string at the end.
	 */
	public String getLocation()
	{
		try
		{
			TelephonyManager phone = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			String   operator   =   phone.getNetworkOperator();
			final GsmCellLocation location; 
			final CdmaCellLocation   locationCdmo; 
			Log.e("BaseTrade", "operator="+operator);
			// An operator string shorter than three characters makes substring throw, and the
			// catch then returns the fallback string.
			String   mcc   =   operator.substring(0,3);
			String   mnc   =   operator.substring(3,operator.length());
			StringBuilder lac = new StringBuilder();
			StringBuilder cellId = new StringBuilder();
			StringBuilder sid = new StringBuilder();
			String locType = "  ";
			
			// Only MCC 460 is mapped; the MNC picks "01", "02" or "03", and any other combination
			// keeps two spaces.
			if   (mcc.equalsIgnoreCase("460"))   {
			        if   (mnc.equalsIgnoreCase("00"))         //china   mobile   
			        	locType = "01";
	                if   (mnc.equalsIgnoreCase("02"))          //china   mobile   
	                	locType = "01";
	                if   (mnc.equalsIgnoreCase("07"))          //china   mobile   
	                	locType = "01";
			       
	                if   (mnc.equalsIgnoreCase("01"))          //china   unicom 
	                	locType = "02";
	                if   (mnc.equalsIgnoreCase("06"))          //china   unicom   
	                	locType = "02";
	              
	                if   (mnc.equalsIgnoreCase("20"))          //china   tietong 
	                	locType  = "  ";
	                if   (mnc.equalsIgnoreCase("03"))          //china   telecom 
	                	locType = "03";
	                if   (mnc.equalsIgnoreCase("05"))          //china   telecom  
	                	locType = "03";
			}else{
				locType = "  ";
				
			}		
			   // Types "01" and "02" read a GSM cell location; "03" and the blank type go to the
			   // CDMA branch. There, a cell location of another class makes the cast throw, and
			   // the catch returns the fallback.
			   if(locType.equalsIgnoreCase("01")||locType.equalsIgnoreCase("02"))
			   {
				    location= (GsmCellLocation) phone.getCellLocation(); 
				    if(location!=null)
				    {
				         int cid = location.getCid();    //基站id
				                 int geoLac = location.getLac();    //获得LAC号  
				                 Log.i(TAG, "geoLat" + geoLac + "geolnt:" + cid);
				                 String hex_cid = Integer.toHexString(cid);
				                 log("CELL ID " + hex_cid);
				                 int len  = hex_cid.length();
				                 // Keeps only the low 16 bits of the cell id when its hex form is
				                 // longer than 4 digits. 0x1A2B3C gives "1a2b3c", then "2b3c",
				                 // which is 11068. An unknown id of -1 gives "ffffffff", then
				                 // "ffff", which is 65535.
				                 if(len>4)
				                 {
				                	 hex_cid = hex_cid.substring(len-4,len);
				                	 cid = Integer.valueOf(hex_cid, 16);
				                 }
				                 cellId.append(cid);
				                 lac.append(geoLac);
				    }else
				    {
				    	cellId.append("");
				    	lac.append("");
				    }
				                 
			   }else
			   {
				   locationCdmo= (CdmaCellLocation) phone.getCellLocation();
					if(locationCdmo!= null){
							int bid = locationCdmo.getBaseStationId();//获得基站ID
							locationCdmo.getBaseStationLatitude();
							Log.i(TAG, "Latitude:" + locationCdmo.getBaseStationLatitude());
							Log.i(TAG, "Longitude:" + locationCdmo.getBaseStationLongitude());
							// CDMA values of -1 are skipped, so those fields stay empty and format
							// turns them into 8 spaces.
							if(bid!=-1)
								cellId.append(String.valueOf(bid));
							
							int nid = locationCdmo.getNetworkId();//获得网络ID
							if(nid!=-1)
								lac.append(String.valueOf(nid));
							
							int sysId = locationCdmo.getSystemId();
							if(sysId!=-1)
								sid.append(String.valueOf(sysId));
					}else
					{
						cellId.append("");
						lac.append("");
						sid.append("");						
					}
															
			   }
			   // The GSM branch never fills sid, so there it always becomes 8 spaces.
			   format(cellId);
			   format(lac);
			   format(sid);
			    StringBuilder sb = new StringBuilder();
    				sb.append("L");
    				sb.append(locType);
    				sb.append(cellId);
    				sb.append(lac);
    				sb.append(sid);
    				Log.e(TAG, "LOC:"+sb.toString());
    				return sb.toString();
			
		}catch (Exception ex)
		{
			Log.e(TAG, "error to get loaction", ex);
		}
		
		// Returned whenever the block above throws.
		return "L                          ";
	}
	/**
	 * Left-pads the builder with spaces to 8 characters, so "12345" becomes "   12345". Longer
	 * content makes len negative, and the content is left unchanged.
	 */
	protected void format(StringBuilder sb)
	{
		int len = 8 - sb.toString().length();
		for(int i=0; i<len;i++)
		{
			sb.insert(0,' ');
		}
	}
	public void setTradeStartListener(OnTradeStartListener listener) {
		mOnTradeStartListener = listener;
	}

	public void setTradeProgressListener(OnTradeProgressListener listener) {
		mOnTradeProgressListener = listener;
	}

	public void setTradeFinishListener(OnTradeFinishListener listener) {
		mOnTradeFinishListener = listener;
	}

	public void setRequestSignatureListener(SignatureHandler listener) {
		mOnRequestSignatureListener = listener;
	}

	public void setRequestReceiptListener(ReceiptHandler listener) {
		mOnRequestReceiptListener = listener;

	}

	public void setRequestPaperListener(PrintHandler listener) {
		mOnRequestPrintListener = listener;
	}

	public void setRequestCommListener(CommunicationHandler listener) {
		mOnRequestCommListener = listener;
	}

	/**
	 * Any socket failure ends the trade through tradeFailedProcess.
	 */
	protected void onReaderSocketFailed(String errorDescription) {
		tradeFailedProcess(errorDescription);
	}

	/**
	 * Called after the server exchange. A contact IC card must hand the issuer reply back to the
	 * card through emvComplete; contactless and magnetic trades finish at once.
	 */
	protected void onReaderSocketSuccess() {
		if (cardType == CardType.IC_CARD) {
			emvComplete();
		} else {
			onTradeComplete();
		}
	}

	/**
	 * Tells the start listener, marks a trade as in progress, and fills the terminal fields of the
	 * request before startTrade. The transaction type has to be set here because startQpbocTrade
	 * later switches on sendTradeData.getTrans_type().
	 */
	public void start() {
		Log.d("Memory", "start trade " + TAG + " " + this);
		if (mOnTradeStartListener != null) {
			mOnTradeStartListener.onTradeStart();
		}
		AipGlobalParams.isTradeProcess = true;
		sendTradeData.setTrans_type(tradeType);
		if (AipGlobalParams.callInParameter != null) {
			sendTradeData
					.setTradeOrin(AipGlobalParams.callInParameter
							.getTradeOrin());
			sendTradeData.setTradeOrinKey(AipGlobalParams.callInParameter
					.getTradeOrinKey());
		}
		sendTradeData.setOs_category("and");
		sendTradeData.setApp_ver(AipGlobalParams.appVersionName);
		sendTradeData.setPhone_model(Build.MODEL);
		sendTradeData.setOs_ver(Build.VERSION.RELEASE);
		sendTradeData.setPos_sn(AipGlobalParams.POSSN);
		startTrade();
	}

	/**
	 * Checks global settings and the amount before opening the reader. Each guard stops the trade
	 * only when a finish listener is registered; without one, execution continues past it.
	 */
	protected void startTrade() {
		// The socket timeout must lie in 0 to 120; 121 or -1 fails with error "18".
		if(AipGlobalParams.SOCKETTIMEOUT>120||AipGlobalParams.SOCKETTIMEOUT<0)
		{
			if(mOnTradeFinishListener!=null)
			{
				tradeFailedProcess(TradeErrorCode.getErrorDesc("18"));	
				return;
			}
		}
		
		// At least one void attempt must be configured; zero or a negative value fails with error
		// "19".
		if(AipGlobalParams.VOIDNUMBER<0||AipGlobalParams.VOIDNUMBER==0)
		{
			if(mOnTradeFinishListener!=null)
			{
				tradeFailedProcess(TradeErrorCode.getErrorDesc("19"));	
				return;
			}
		}
		
		// A null amount means no amount is needed, and the reader is opened without checks.
		if( sendTradeData.getAmount()!=null)
		{
			String amount = sendTradeData.getAmount();
		
			// Ten characters at most, and numeric by CommUtil.isNumber: "1234567.89" (10
			// characters) passes, while "12345678.90" (11 characters) fails with error "17".
			if(amount.length()>=11||!CommUtil.isNumber(amount))
			{
				if(mOnTradeFinishListener!=null)
				{
					tradeFailedProcess(TradeErrorCode.getErrorDesc("17"));	
				}
			}else
			{
				// The formatted amount replaces the raw one, and the EMV, qPBOC and PIN steps
				// later read it from sendTradeData.
				amount = CommUtil.formatAmount(amount);
				sendTradeData.setAmount(amount);
				if (mOnTradeProgressListener != null) {
					mOnTradeProgressListener.onTradeProgress("连接设备");
				}
				aipReader.openDevice(context, deviceInfo,
						new OpenDeviceListener() {

							public void openSucc() {
								onOpenSucc();

							}

							public void openFail() {
								onOpenFail();
							}
						});
			}
		}else
		{
			if (mOnTradeProgressListener != null) {
				mOnTradeProgressListener.onTradeProgress("连接设备");
			}
			aipReader.openDevice(context, deviceInfo,
					new OpenDeviceListener() {

						public void openSucc() {
							onOpenSucc();

						}

						public void openFail() {
							onOpenFail();
						}
					});
		}
		

	}

	/**
	 * Step after opening the device; onGetDeviceInfo stores the result and moves on to reading the
	 * date and time.
	 */
	protected void getDeviceInfo() {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("获取序列号");
		}
		aipReader.getDeviceInfo(new GetDeviceInfoListener() {

			public void onGetDeviceInfoSucc(MPosAIPDeviceInfo deviceInfo) {
				onGetDeviceInfo(deviceInfo);
			}

			public void onError(int code, String msg) {
				proError(code, msg);
			}
		});
	}

	/**
	 * Reads the reader clock; onGetDateTime splits it into date and time for the request and the
	 * EMV parameters.
	 */
	protected void getDateTime() {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("获取POS时间");
		}
		aipReader.getDateTime(new GetDateTimeListener() {

			public void onError(int code, String msg) {
				proError(code, msg);
			}

			public void onGetDateTimeSucc(String dateTime) {
				onGetDateTime(dateTime);
			}
		});
	}

	/**
	 * Shows a prompt that matches the accepted card types, then waits for a card with the current
	 * amount and 30 as the wait value; onWaitingCard routes by the card type detected.
	 */
	protected void waitingCard(WaitCardType type) {

		if (mOnTradeProgressListener != null) {
			String msg = "";
			if (type == WaitCardType.MAGNETIC_CARD) {
				msg = "请刷卡";
			} else if (type == WaitCardType.IC_CARD) {
				msg = "请插IC卡";
			} else if (type == WaitCardType.MAGNETIC_IC_CARD) {
				msg = "请刷卡或插IC卡";
			} else if (type == WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
				msg = "请刷/插/挥卡";
			}

			mOnTradeProgressListener.onTradeProgress(msg);
		}
		String amount;
		if (sendTradeData.getAmount() != null) {
			amount = sendTradeData.getAmount();
		} else {
			// Twelve zero digits stand in for the amount when none is set, so the reader always
			// gets a fixed-width value.
			amount = "000000000000";// 查余
		}
		aipReader.waitingCard(type, amount, 30, new WaitingCardListener() {

			public void onWaitingCardSucc(CardType cardType) {
				onWaitingCard(cardType);
			}

			public void onError(int code, String msg) {
				proError(code, msg);
			}
		});
	}

	/**
	 * Sends the contactless online DOL list, then starts the qPBOC transaction with the amount,
	 * date and time. The DOL call is asynchronous, and this method does not wait for its callback
	 * before calling qpbocStartTrade.
	 */
	protected void startQpbocTrade() {
		configOnlineDolQpboc();
		MPosAIPQPBOCStartTradeParameter qpbocStartTradeParameter = new MPosAIPQPBOCStartTradeParameter();
		String amount;
		if (sendTradeData.getAmount() != null) {
			amount = sendTradeData.getAmount();
		} else {
			amount = "000000000000";// 查余
		}
		// Drops the first two characters of the stored date: an 8-character date becomes its last
		// 6 characters.
		qpbocStartTradeParameter.setDate(sendTradeData.getPos_date().substring(
				2));
		qpbocStartTradeParameter.setOtherAmount("000000000000");
		qpbocStartTradeParameter.setTime(sendTradeData.getPos_time());
		qpbocStartTradeParameter.setTradeAmount(amount);
		qpbocStartTradeParameter.setTradeType((byte) 0);

		// 强制联机
		qpbocStartTradeParameter.setForceOnline((byte) 0x80);

		// Only trade types 901 and 929 keep the card's no-PIN/no-sign flags; for every other type
		// the callback turns PIN and signature back on.
		switch (sendTradeData.getTrans_type()) {
		case 901:
		case 929:
			typeOk = true;
			break;
		default:
			typeOk = false;
			break;
		}
		aipReader.qpbocStartTrade(qpbocStartTradeParameter,
				new QpbocStartListener() {

					public void onQpbocStartSucc(QpbocStartTradeResult result,
							String cardNum, String expDate,
							String track2EquData, String track3EquData,
							String serviceCode, byte noPinFlag,
							byte noSignFlag, String pNoPinAmount, String pNoSignAmount) {

						noPinAmt = pNoPinAmount;
						noSignAmt = pNoSignAmount;
						
						noPinAmt = CommUtil.recoverAmount(noPinAmt);
						noSignAmt = CommUtil.recoverAmount(noSignAmt);
						
						// A flag of 0x00 from the card allows skipping the step; skipping the PIN
						// also sets the request's pass flag to 1.
						if (noPinFlag == 0x00) {
							needPin = false;
							sendTradeData.setPassFlag(1);
						}
						
						if (noSignFlag == 0x00) {
							needSign = false;
						}
	
						
						if(!typeOk){
							needPin = true;
							needSign = true;
						}
						
						// When no signature is needed, the receipt text depends on whether the PIN
						// was skipped too. With a 300 no-PIN limit and no PIN, the text reads
						// "…交易未超过300元,免密免签"; otherwise the no-sign limit text is used.
						if (!needSign){
							String noPinString = "          交易未超过" + noPinAmt + "元,免密免签";
							String noSignString = "            交易未超过" + noSignAmt + "元,免签";
							if (!needPin)
								freePrintInfo = noPinString;
							else
								freePrintInfo = noSignString;
							sendTradeData.setExtinfo(freePrintInfo);
						}
						onPbocStartTrade(result, cardNum, expDate,
								track2EquData, track3EquData, serviceCode);
					}

					public void onError(int code, String msg) {
						proError(code, msg);
					}
				});
	}

	/**
	 * DOL list for contactless trades. It matches configOnlineDol without 5F34 and 57. Setting
	 * dolStep to CONFIG_ONLINE_DOL makes onConfigDol send the response DOL next.
	 */
	protected void configOnlineDolQpboc() {
		List<String> dols = new ArrayList<String>();
		dols.add("9F26");
		dols.add("9F27");
		dols.add("9F10");
		dols.add("9F37");
		dols.add("9F36");
		dols.add("95");
		dols.add("9A");
		dols.add("9C");
		dols.add("9F02");

		dols.add("5F2A");
		dols.add("82");
		dols.add("9F1A");
		dols.add("9F03");
		dols.add("9F33");
		dols.add("9F34");
		dols.add("9F35");
		dols.add("9F1E");
		dols.add("84");
		dols.add("9F09");
		dols.add("9F41");// 添加联机DOL完成
		dolStep = CONFIG_ONLINE_DOL;
		Log.i("configOnlineDol", dols.toString());
		aipReader.configDOL(MPosAIPDOLType.ONLINE_DOL, dols,
				new ConfigDolListener() {

					public void onConfigDolSucc() {
						onConfigDol();
					}

					public void onError(int code, String msg) {
						proError(code, msg);
					}
				});
	}
	
	/**
	 * Online DOL for contact IC cards. It adds 5F34 and 57, which onEMVContinueTrade takes out of
	 * the returned DOL into separate request fields before the remaining tags are sent as EMV
	 * data.
	 */
	protected void configOnlineDol()
	{
		List<String> dols = new ArrayList<String>();
		dols.add("9F26");
		dols.add("9F27");
		dols.add("9F10");
		dols.add("9F37");
		dols.add("9F36");
		dols.add("95");
		dols.add("9A");
		dols.add("9C");
		dols.add("9F02");

		dols.add("5F2A");
		dols.add("82");
		dols.add("9F1A");
		dols.add("9F03");
		dols.add("9F33");
		dols.add("9F34");
		dols.add("9F35");
		dols.add("9F1E");
		dols.add("84");
		dols.add("9F09");
		dols.add("9F41");
		dols.add("5F34");
		dols.add("57");
		dolStep = CONFIG_ONLINE_DOL;
		Log.i("configOnlineDol", dols.toString());
		aipReader.configDOL(MPosAIPDOLType.ONLINE_DOL, dols,
				new ConfigDolListener() {

					public void onConfigDolSucc() {
						onConfigDol();
					}

					public void onError(int code, String msg) {
						proError(code, msg);
					}
				});
	}

	/**
	 * Second DOL step: once dolStep is CONFIG_RESPONSE_DOL, the next onConfigDol starts the EMV
	 * trade.
	 */
	protected void configResponseDol() {
		List<String> dols = new ArrayList<String>();
		dols.add("9F26");
		dols.add("9F27");
		dols.add("9F10");
		dols.add("9F37");
		dols.add("9F36");
		dols.add("95");
		dols.add("9A");
		dols.add("9C");
		dols.add("9F02");

		dols.add("5F2A");
		dols.add("82");
		dols.add("9F1A");
		dols.add("9F03");
		dols.add("9F33");
		dols.add("9F34");
		dols.add("9F35");
		dols.add("9F1E");
		dols.add("84");
		dols.add("9F09");
		dols.add("9F41");
		dols.add("5F34");
		dolStep = CONFIG_RESPONSE_DOL;
		Log.i("configResponseDol", dols.toString());
		aipReader.configDOL(MPosAIPDOLType.RESPONSE_DOL, dols,
				new ConfigDolListener() {

					public void onConfigDolSucc() {
						onConfigDol();
					}

					public void onError(int code, String msg) {
						proError(code, msg);
					}
				});
	}

	/**
	 * Starts contact EMV application selection with the amount, a zero other-amount, the date
	 * without its first two characters, and the time.
	 */
	protected void startEMVTrade() {
		Log.d(TAG, "startEMVTrade");
		String amount;
		if (sendTradeData.getAmount() != null) {
			amount = sendTradeData.getAmount();
		} else {
			amount = "000000000000";// 查余
		}
		byte tag = 0x00;
		// The transaction-type byte sent to the reader depends on tradeType; types other than 902
		// and 905 use 0x00.
		if(tradeType==901)
			tag = 0x00;
		else if(tradeType==902)
			tag = 0x20;
		else if(tradeType==905)
			tag = 0x31;
		
		
		aipReader.startEMVTrade(MposLibUtils
				.createMPosEMVStartParameter(false, tag, amount,
						"000000000000", sendTradeData.getPos_date().substring(
								2), sendTradeData.getPos_time()),
				new StartEmvTradeListener() {

					public void onStartEmvTradeSucc(
							MPosAIPSelectApplicationResult result) {
						onStartEmvTrade(result);
					}

					public void onError(int code, String msg) {
						proError(code, msg);
					}
				});
	}

	/**
	 * Runs EMV processing without extra parameters; onEMVProcess reads the PAN and the cardholder
	 * verification method.
	 */
	protected void emvProcess() {
		Log.d(TAG, "emvProcess");
		aipReader.EMVProcess(null, new EMVProcessListener() {

			public void onEMVProcessSucc(MPosAIPEMVProcessResult result) {
				onEMVProcess(result);
			}

			public void onError(int code, String msg) {
				proError(code, msg);
			}
		});
	}

	/**
	 * Reached only from onInputPin for IC cards. It tells the reader that online-PIN cardholder
	 * validation is complete, and onEMVContinueTrade receives the DOL for the online request.
	 */
	protected void emvContinueTrade() {
		
		Log.d(TAG, "emvContinueTrade");
		MPosAIPCardHolderValidResult cardHolderValidResult = new MPosAIPCardHolderValidResult();
		cardHolderValidResult.setStep(MPosAIPCardHolderValidResult.CardHolderValidationStep.COMPLETE);
		cardHolderValidResult.setWay(MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
		aipReader.EMVContinueTrade(cardHolderValidResult,
				new EMVContinueTradeListener() {

					public void onEMVContinueTradeSucc(
							MPosAIPEMVContinueTradeResult result) {
						onEMVContinueTrade(result);
					}

					public void onError(int code, String msg) {
						proError(code, msg);
					}
				});
	}

	/**
	 * If a signature is needed, a reader with electronic-signature support captures it on the
	 * device; otherwise the app is asked through requestSignature. Both routes, and the
	 * no-signature route, lead to requestReceipt, whose onReceiptComplete sends the request. The
	 * capability comes from the device info saved in onGetDeviceInfo, so that step must have run.
	 */
	protected void signature() {
		if (needSign) {
			if (AipSharedPreferences.getInstance(getContext())
					.getMPosDeviceInfo().getCapability().isSupportElecSign()) {
				getSignatureData();
			} else {
				forSign = new TradeInfoForSign();
				String amount = sendTradeData.getAmount();
				forSign.setAmount(CommUtil.recoverAmount(amount));
				forSign.setPayCard(sendTradeData.getPan());
				forSign.setTradeType(sendTradeData.getTrans_type());
				Log.d(TAG, "signature:forSign.amount=" + forSign.getAmount() + ";paycard=" + forSign.getPayCard());
				mOnRequestSignatureListener.requestSignature(this, forSign);
			}
		} else {
			mOnRequestReceiptListener.requestReceipt(this);
		}

	}

	protected void emvComplete() {
		Log.d(TAG, "emvComplete");
		String mEMVData = recvTradeData.getEMVData();
		// With no EMV data in the reply, the card is stopped without EMVComplete;
		// emvCompleteResult is not set here, and onEMVStop then finishes the trade directly.
		if (TextUtils.isEmpty(mEMVData)) {
			emvStop();
			return;
		}
		MPosAIPPBOCOnlineData mPosAIPPBOCOnlineData = new MPosAIPPBOCOnlineData();
		String retCode = recvTradeData.getReturn_code();
		// Only "00" is passed to the card as it is; any other host code goes to the card as "01".
		if ("00".equals(retCode)) {
			mPosAIPPBOCOnlineData.setAuthorizationRespCode(retCode
					.getBytes());
		} else {
			mPosAIPPBOCOnlineData
					.setAuthorizationRespCode("01"
							.getBytes());
		}
		try {
			// Issuer authentication data (tag 91) and the two script templates (71, 72) are copied
			// only when present. A parse error is logged, and EMVComplete still runs with the
			// fields set so far.
			byte[] recvEmvData = StringUtil.hexStringToBytes(mEMVData);
			Hashtable<String, BERTLV> tlvs = TlvUtils.parseTLV(recvEmvData);

			BERTLV bertlv91 = tlvs.get("91");
			if (null != bertlv91) {
				log("has 91 tag");
				mPosAIPPBOCOnlineData.setIssuerAuthentication(bertlv91
						.getValueBytes());
			}

			BERTLV bertlv71 = tlvs.get("71");
			if (null != bertlv71) {
				log("has 71 tag");
				mPosAIPPBOCOnlineData
						.setScript71(bertlv71.getValueBytes());
			}

			BERTLV bertlv72 = tlvs.get("72");
			if (null != bertlv72) {
				log("has 72 tag");
				mPosAIPPBOCOnlineData
						.setScript72(bertlv72.getValueBytes());
			}

		} catch (Exception e) {
			Log.e(TAG, "服务器响应数据解析错误", e);
		}
		aipReader.EMVComplete(mPosAIPPBOCOnlineData,
				new EMVCompleteListener() {

					public void onEMVCompleteSucc(
							MPosAIPEMVCompleteResult result) {
						onEMVComplete(result);
					}

					public void onError(int code, String msg) {
						proError(code, msg);
					}
				});
	}

	/**
	 * Ends the EMV session; onEMVStop then decides how the trade finishes.
	 */
	protected void emvStop() {
		aipReader.EMVStop(new EMVStopListener() {

			public void onEMVStopSucc() {
				onEMVStop();
			}

			public void onError(int code, String msg) {
				IC_COMPELETE_TIMEOUT = true;
				proError(code, msg);
			}
		});
	}

	/**
	 * Reads the plain PAN after a swipe without forcing a swipe; onGetPAN stores it and asks for
	 * the encrypted track data.
	 */
	protected void getPan() {
		MPosAIPGetPANParameter mPosAIPGetPANParameter = new MPosAIPGetPANParameter();
		mPosAIPGetPANParameter.setForceSwipe(false);
		aipReader.getPANPlain(mPosAIPGetPANParameter,
				new GetPANListener() {

					public void onError(int code, String msg) {
						proError(code, msg);
					}

					public void onGetPANSucc(String AC) {
						onGetPAN(AC);
					}
				});
	}

	/**
	 * Asks the reader for encrypted track data with algorithm byte 0x01; the tracks go into the
	 * request, and PIN entry follows.
	 */
	protected void getTrackData() {
		Log.e("BaseTrade", "getTrackData====");
		if(mOnTradeProgressListener!=null) {
			mOnTradeProgressListener.onTradeProgress("终端正在加密数据");
		}
		byte algorithms = (byte) 0x01;
		aipReader.getTrackDataCipher(MposLibUtils
				.createMPosTrackParameter(algorithms, (byte) 0x00),
				new GetTrackDataCipherListener() {

					public void onGetTrackDataCipherSucc(String pan,
							String track2, String track3) {
						onGetTrackDataCipher(pan, track2, track3);
					}

					public void onError(int code, String msg) {
						proError(code, msg);
					}
				});
	}

	/**
	 * When no PIN is needed, an 8-byte block of 0xFF goes straight to onInputPin, which stores it
	 * as 16 hex digits. Otherwise the reader keypad takes the PIN, given the amount as hex bytes
	 * and the PAN.
	 */
	protected void inputPwd() {
		if (!needPin) {
			byte[] pinBlock = new byte[8];
			for (int i = 0; i < 8; i++)
				pinBlock[i] = (byte) 0xff;
			onInputPin(pinBlock);
		} else{
			if (mOnTradeProgressListener != null) {
				mOnTradeProgressListener.onTradeProgress("请输入密码");
			}
			byte algorithms = (byte) 0x01;
			aipReader.inputPin(MposLibUtils
					.createMPosInputPinDataIn(algorithms, (byte) 0x00, (byte) 0x3c,
							ByteUtils.hexString2ByteArray(sendTradeData
									.getAmount()), sendTradeData.getPan()), new InputPinListener() {

				public void onInputPinSucc(byte[] pinBlock) {
					onInputPin(pinBlock);
				}

				public void onError(int code, String msg) {
					proError(code, msg);
				}
			});
		}
	}

	/**
	 * Device-side signature capture with 30 as the wait value; proSignatureData converts the
	 * result.
	 */
	protected void getSignatureData() {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("终端正在签名");
		}
		aipReader.getSignatureData(30, null, new GetSignatureDataListener() {

			public void onGetSignatureData(String signatureData) {
				proSignatureData(signatureData);
			}

			public void onError(int code, String msg) {
				proError(code, msg);
			}
		});
	}

	/**
	 * Normal finish, passing the host return code along.
	 */
	protected void onTradeComplete() {
		tradeCompleteProcess(recvTradeData.getReturn_code());
	}

	// 当最后处理完后调用
	protected void tradeCompleteProcess(String retCode) {
		AipGlobalParams.isTradeProcess = false;
		disconnectServer();
		finishTrade();
		if (mOnTradeFinishListener != null) {
			mOnTradeFinishListener.onTradeResult(tradeResult);
		}
		clearListeners();

	}

	/**
	 * Same order as tradeCompleteProcess, but the finish listener gets onTradeFailed.
	 */
	protected void tradeFailedProcess(String errorDescription) {
		AipGlobalParams.isTradeProcess = false;
		disconnectServer();
		finishTrade();
		if (mOnTradeFinishListener != null) {
			mOnTradeFinishListener.onTradeFailed(tradeResult);
		}
		clearListeners();

	}

	/**
	 * Hook called on every finish path before the listeners are told; here it only logs.
	 */
	protected void finishTrade() {
		log("finishTrade");
	}

	public void onOpenSucc() {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("连接设备成功");
		}
		getDeviceInfo();
	}

	public void onOpenFail() {
		tradeFailedProcess(TradeErrorCode
				.getErrorDesc("FF000100"));
	}

	/**
	 * Publishes the reader serial number globally and saves the device info in shared preferences,
	 * where signature() later reads the electronic-signature capability.
	 */
	public void onGetDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("获取序列号成功");
		}

		AipGlobalParams.POSSN = deviceInfo.getDeviceSN();
		setSendTradeDataFromDeviceInfo(deviceInfo);
		AipSharedPreferences.getInstance(getContext()).setMPosDeviceInfo(
				deviceInfo);

		getDateTime();
	}

	/**
	 * Copies the reader hardware serial, product type and firmware version into the request; the
	 * vendor id is set only for product types M35 and M36.
	 */
	protected void setSendTradeDataFromDeviceInfo(MPosAIPDeviceInfo deviceInfo)
	{
		sendTradeData.setPsam_no(deviceInfo.getHardwareSN());
		sendTradeData.setPid(deviceInfo.getProductType());
		String softVersion = deviceInfo.getDeviceSoftVer();
		sendTradeData.setFw_ver(softVersion);

		Log.d(TAG, "ProductType:" + deviceInfo.getProductType());
		if ("M35".equalsIgnoreCase(deviceInfo.getProductType())
				|| "M36".equalsIgnoreCase(deviceInfo.getProductType()))
			sendTradeData.setVid("landi");
	}
	
	public void onGetDateTime(String dateTime) {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}
		// The first 8 characters become the date and the rest the time; startEMVTrade and
		// startQpbocTrade later drop the first two characters of this date.
		sendTradeData.setPos_date(dateTime.substring(0, 8));
		sendTradeData.setPos_time(dateTime.substring(8));

		// Follow-up trades started by doLastQuery and the order helpers set isWaitingCard to true,
		// which skips card reading and goes straight to signature and receipt.
		if (AipGlobalParams.isWaitingCard) {
			signature();
		} else {
			waitingCard(WaitCardType.MAGNETIC_IC_CARD);
		}
	}

	/**
	 * Routes by card type: contact IC goes through the two DOL steps into EMV, contactless into
	 * qPBOC, and any other type into the magnetic PAN and track path.
	 */
	public void onWaitingCard(CardType cardType) {
		Log.d(TAG, "card type " + cardType);
		this.cardType = cardType;
		if (cardType == CardType.IC_CARD) {
			configOnlineDol();
		} else if (cardType == CardType.RF_CARD) {
			startQpbocTrade();
		} else {
			getPan();
		}
	}

	/**
	 * Two-stage chain: online DOL, then response DOL, then EMV start.
	 */
	public void onConfigDol() {
		if (dolStep == CONFIG_ONLINE_DOL) {
			configResponseDol();
		} else {
			startEMVTrade();
		}
	}

	/**
	 * Only a completed selection continues. Manual application selection fails the trade. A
	 * fallback result waits for a magnetic swipe, and that swipe goes through the non-IC branch of
	 * onWaitingCard. Any other result leaves the flow waiting.
	 */
	public void onStartEmvTrade(MPosAIPSelectApplicationResult result) {
		if (result.getResult() == MPosAIPSelectApplicationResult.SelectApplication.SELECT_COMPLETE) {// 选择完成
			if (mOnTradeProgressListener != null) {
				mOnTradeProgressListener.onTradeProgress("IC卡处理中");
			}
			Log.i("onStartEmvTrade", "");
			emvProcess();
		} else if (result.getResult() == MPosAIPSelectApplicationResult.SelectApplication.SELECT_MANUAL) {// 人工选择应用
			Log.e(TAG, "暂不支持手动选择AID");
			tradeFailedProcess(TradeErrorCode
					.getErrorDesc("FF000201"));
		} else if (result.getResult() == MPosAIPSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK) {// 降级处理
			if (mOnTradeProgressListener != null) {
				mOnTradeProgressListener.onTradeProgress("IC卡暂不支持");
			}
			waitingCard(WaitCardType.MAGNETIC_CARD);
		}
	}

	/**
	 * Stores the PAN; only online-PIN verification continues the chain, through inputPwd.
	 */
	public void onEMVProcess(MPosAIPEMVProcessResult result) {
		sendTradeData.setPan(result.getPan());
		Log.i("MPOS", "ForceOnline 为false 终端返回：" + result.getAuthentication());
		if (result.getAuthentication() == MPosAIPEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH) {// 联机PIN验证
			Log.i("onEMVProcess", "");
			inputPwd();
		}
	}

	/**
	 * For an online request, copies the card sequence (5F34) and the track-2-equivalent data (57)
	 * into their own fields, removes them, and sends the remaining tags as EMV data.
	 */
	public void onEMVContinueTrade(MPosAIPEMVContinueTradeResult result) {
		if (result.getOption() == MPosAIPEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) {// 需要联机
			dol  = result.getDol();
			Hashtable<String,BERTLV> tables = TlvUtils.parseTLV(dol);
			BERTLV bertlv = tables.get("5F34");
			if(bertlv!=null){
				// The sequence bytes in hex get a leading "0": the single byte 0x01 gives "01",
				// then "001". Without the tag, "000" is used.
				String cardSeq  = StringUtil.bytesToHexString(bertlv.getValueBytes(),bertlv.getValueBytes().length);
				sendTradeData.setEMVCardNo("0"+cardSeq);
				Log.e("line:1144:", "0"+cardSeq);
			}else {
				sendTradeData.setEMVCardNo("000");
			}
			bertlv = tables.get("57");
			if(bertlv!=null){
				// Lowercase "d" becomes the "=" separator and lowercase "f" padding is dropped, so
				// "1234d5678f" becomes "1234=5678".
				String track2  = StringUtil.bytesToHexString(bertlv.getValueBytes(),bertlv.getValueBytes().length).replaceAll("d", "=").replaceAll("f", "");
				Log.e(TAG, "等效二磁道长度:"+ track2.length());
				sendTradeData.setTrack2(track2);
			}
			tables.remove("5F34");

			tables.remove("57");
			// Re-encodes the tags that remain after the two removals; the length sent is the byte
			// count of this encoding.
			byte[] emvData = TlvUtils.makeTlvHex(tables);
			sendTradeData.setEntryMode("1000");
			sendTradeData.setEMVData(StringUtil.bytesToHexString(emvData, emvData.length));
			Log.i("onEMVContinueTrade", StringUtil.bytesToHexString(emvData, emvData.length));
			sendTradeData.setEMVDataLen(emvData.length);
			Log.i("onEMVContinueTrade", emvData.length + "");
			onEMVContinueTradeCompleted();
		} else {// 不支持脱机
			Log.e(TAG, "暂不支持OFFLINE");
			tradeFailedProcess(TradeErrorCode
					.getErrorDesc("FF000209"));
		}
	}

	/**
	 * Hook after the EMV continue step; by default it goes on to signature.
	 */
	protected void onEMVContinueTradeCompleted() {
		signature();
	}

	/**
	 * Keeps the completion result for onEMVStop and closes the EMV session.
	 */
	public void onEMVComplete(MPosAIPEMVCompleteResult result) {
		this.emvCompleteResult = result;
		emvStop();
	}

	/**
	 * Final step for IC trades. With a communication exception it reports a failure of its own;
	 * otherwise it finishes directly, uploads the response DOL first, or checks the card's
	 * decision against the host code.
	 */
	public void onEMVStop() {
		if (tradeException) {
			disconnectServer();
			finishTrade();
			// A local result object built here is what gets reported on this path; the tradeResult
			// field is not used.
			TradeResult tradeResult = new TradeResult();
			tradeResult.setTransactionType(tradeType);
			tradeResult
					.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
			tradeResult.setServerReturnCode(null);
			tradeResult.setResultDescription("交易失败");
			tradeResult.setFailedDescription(errorInfo);

			// A void is requested only for 901 and 902 when the error text reports a failed send
			// or receive; 910 takes the same branch but always ends without a void.
			switch (tradeType) {
			case 900:
				tradeResult.setNeedVoid(false);
				break;
			case 901:
			case 902:
			case 910:
				tradeResult.setTraceNumber(sendTradeData.getTrace());
				if (errorInfo
						.indexOf("发送数据失败") != -1
						|| errorInfo
								.indexOf("接收数据失败") != -1)
					tradeResult.setNeedVoid(true);
				else
					tradeResult.setNeedVoid(false);
				
			  if (tradeType==910)
				  tradeResult.setNeedVoid(false);
				break;
			default:
				tradeResult.setNeedVoid(false);
				break;
			}
			if (mOnTradeFinishListener != null) {
				mOnTradeFinishListener.onTradeFailed(tradeResult);
			}
			
			clearListeners();
		}else {
			// No completion data, for example after the reply carried no EMV data, means the trade
			// finishes directly.
			if (emvCompleteResult == null) {
				onTradeComplete();
			}else {
				if (emvCompleteResult.getResponDOL() != null) {
					emvTc = emvCompleteResult.getResponDOL();

					// The upload gets a clone of the host reply and shares this trade's socket
					// operator; its result comes back through onEmvTcUploadSuccess or
					// onEmvTcUploadFailed.
					JsonTradeData data = (JsonTradeData) recvTradeData.clone();
					EmvTcUpload emvTcUpload = new EmvTcUpload(aipReader,
							sslSocketOperator, data, sendTradeData.getPan(),
							emvTc, new EmvTcUpload.EmvTcUploadListener() {

								public void onEmvTcUploadSuccess(String result) {
									BaseTrade.this.onEmvTcUploadSuccess(result);
								}

								public void onEmvTcUploadFailed(String result) {
									BaseTrade.this.onEmvTcUploadFailed(result);
								}
							});
					emvTcUpload.setMember_no(member_no);
					emvTcUpload.setOnTradeProgressListener(mOnTradeProgressListener);
					emvTcUpload.start();
				}else {
					// Host approval with a card approval completes. Host approval with any other
					// card decision completes with description FF00020C. A host decline completes
					// as is.
					if (recvTradeData.getReturn_code().equalsIgnoreCase("00")) {
						if (emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
							log("onEMVComplete AC.AC_APPROVE NO EMVData");
							onTradeComplete();
						}
						else {
							// AC_DENIAL批准交易却，返回是拒绝，需要冲正
							log("onEMVComplete AC.AC_DENIAL");
							tradeCompleteProcess(TradeErrorCode
									.getErrorDesc("FF00020C"));
						}
					}else {
						onTradeComplete();
					}
				
				}
			}
		}
	}

	/**
	 * Upload failure uses the same decision as onEMVStop, with FF00020D for a card that declines
	 * after host approval; a missing reply just completes.
	 */
	public void onEmvTcUploadFailed(String result) {
		disconnectServer();
		log("EMV上送失败");
		if (recvTradeData != null) {
			if (recvTradeData.getReturn_code().equalsIgnoreCase("00")) {
				if (emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE) {
					onTradeComplete();
				}else {
					log("onEMVComplete AC.AC_DENIAL");
					tradeCompleteProcess(TradeErrorCode
							.getErrorDesc("FF00020D"));
				}
			}else {
				onTradeComplete();
			}
		
		}else {
			onTradeComplete();
		}
	}

	/**
	 * Same decision as the failure case, but with FF00020E when the card declines after host
	 * approval.
	 */
	public void onEmvTcUploadSuccess(String result) {
		disconnectServer();
		log("TC/脚本上送成功");
		if (recvTradeData != null) {
			if (recvTradeData.getReturn_code().equalsIgnoreCase("00")) {
				if (emvCompleteResult.getAc() == MPosAIPEMVCompleteResult.AC.AC_APPROVE)
					onTradeComplete();
				else {
					// AC_DENIAL批准交易却，返回是拒绝，需要冲正
					log("onEMVComplete AC.AC_DENIAL");

					tradeCompleteProcess(TradeErrorCode
							.getErrorDesc("FF00020E"));
				}
			}else {
				onTradeComplete();
				}
		}else {
			onTradeComplete();
			}

	}

	/**
	 * The reader returns the PAN in the parameter named AC; it is stored before the track data is
	 * read.
	 */
	public void onGetPAN(String AC) {
		sendTradeData.setPan(AC);
		getTrackData();
	}

	/**
	 * An empty result clears the image fields and stores an empty image on the global current
	 * trade. Otherwise the hex data is decompressed, scaled to a 256 by 80 bitmap and re-encoded
	 * twice: a BMP header plus vertically compressed body for the server, and a printer
	 * compression kept in signJbgImage. The receipt step follows either way.
	 */
	public  void proSignatureData(String signatureData)
	{
		Log.e("BaseTrade","jdoe:"+signatureData);
		
		if (signatureData.length() == 0) {
			AipGlobalParams.mCurrentTrade.setSignJbgImage("".getBytes());
			sendTradeData.setImage("");
			sendTradeData.setImageLen(0);
		} else {
			
			byte[] jbigData = JBigUtil.JBIGDecompressReverse(ByteUtils.hex2byte(signatureData));
            Bitmap bmp = SmallBitmap.SamllBitMap(jbigData, 256, 80);
            byte[] header = JBigUtil.createBMPHeader(bmp);
            byte[] body = JBigUtil.JBIGCompressVerticalReverse(bmp);
            // With a header of h bytes and a body of b bytes, data holds h + b bytes, and the body
            // starts at offset h.
            byte[] data = new byte[header.length + body.length];
             
            System.arraycopy(header, 0, data, 0, header.length);
            System.arraycopy(body, 0, data, header.length, body.length);

            byte[] jbigcompressData = JBigUtil.JBIGCompressForPinter(bmp);
            
            setSignJbgImage(jbigcompressData);
			sendTradeData.setImage(Base64.encodeToString(data, Base64.DEFAULT));
			
			sendTradeData.setImageLen(data.length);
		}
		mOnRequestReceiptListener.requestReceipt(BaseTrade.this);
	}

	
	/**
	 * The PAN stored by onGetPAN is kept; only the two tracks are written before PIN entry.
	 */
	public void onGetTrackDataCipher(String pan, String track2, String track3) {
		if(mOnTradeProgressListener!=null) {
			mOnTradeProgressListener.onTradeProgress("终端加密数据成功");
		}
		Log.e("BaseTrade","onGetTrackDataCipher====终端加密数据成功");
		sendTradeData.setTrack2(track2);
		sendTradeData.setTrack3(track3);
		inputPwd();
	}

	/**
	 * Contact IC cards resume EMV with the PIN; other cards go through onInputMagneticCardPin, and
	 * an exception there fails the trade with FF001008.
	 */
	public void onInputPin(byte[] pinBlock) {
		sendTradeData.setPasswd(ByteUtils.byteArray2HexString(pinBlock));
		if (cardType == CardType.IC_CARD)
			emvContinueTrade();
		else {
			if (mOnTradeProgressListener != null) {
				mOnTradeProgressListener.onTradeProgress("输入密码成功");
			}
			try {


				onInputMagneticCardPin();
			} catch (Exception e) {
				Log.e(TAG, "Exception:" + e.toString());
				tradeFailedProcess(TradeErrorCode
						.getErrorDesc("FF001008"));

			}
		}
	}

	/**
	 * Hook for non-IC cards after PIN entry; by default it goes to signature.
	 */
	protected void onInputMagneticCardPin() {
		signature();
}

	/**
	 * The error description is looked up by the lowercase hex of the code (0x8e11 looks up
	 * "8e11"). An unknown code falls back to "FFF". The trade then fails.
	 */
	public void proError(int code, String msg) {
		String errorCode = Integer.toHexString(code);
		Log.e(TAG, "读卡器错误 code: " + errorCode + " message: " + msg);
		
		String errorlog = TradeErrorCode.getErrorDesc(errorCode);
		if (errorlog == null)
			errorlog = TradeErrorCode.getErrorDesc("FFF");

		Log.e(TAG, "TradeErrorCode.desc msg: " + errorlog);

		if(code==0x8e11)
		{
			result = "3";
		}else {
			result = "2";
		}
		tradeFailedProcess(errorlog);
	}

	/**
	 * Maps socket errors to three descriptions: connect failure, send failure, and everything
	 * else.
	 */
	public void proError(SocketOperatorError error) {
		if (error == SocketOperatorError.CONNECTED_FIAILED) {
			tradeFailedProcess(TradeErrorCode
					.getErrorDesc("FF000000"));
		} else if (error == SocketOperatorError.SEND_FAILED) {
			tradeFailedProcess(TradeErrorCode
					.getErrorDesc("FF000003"));
		} else {
			tradeFailedProcess(TradeErrorCode
					.getErrorDesc("FF000007"));
		}
	}

	// 回调
	public void onReceiptComplete(String number) {
		sendTradeData.setSms_telephone(number);
		connectServer();
	}

	/**
	 * App-captured signature bytes are sent as Base64 with their raw length, and then the receipt
	 * is requested.
	 */
	public void onSignatureComplete(byte[] signatureData) {
		sendTradeData.setImage(Base64.encodeToString(signatureData,
				Base64.DEFAULT));
		Log.i("BaseTrade_data_last", sendTradeData.getImage());
		sendTradeData.setImageLen(signatureData.length);
		mOnRequestReceiptListener.requestReceipt(BaseTrade.this);
		
	}

	/**
	 * Also resets the global in-progress flag. The print and communication handlers are not
	 * cleared here.
	 */
	protected void clearListeners() {
		log("clearListeners");
		AipGlobalParams.isTradeProcess = false;
		mOnRequestReceiptListener = null;
		mOnRequestSignatureListener = null;
		mOnTradeFinishListener = null;
		mOnTradeProgressListener = null;
		mOnTradeStartListener = null;
	}

	/**
	 * Logs under the same "Memory" tag as start() so that trade instances can be matched to their
	 * release.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.d("Memory", "finalize _trade " + TAG + " " + this);
	}

	@SneakyThrows
	protected void sendPosition(String transtype) {
		positionTranstype = transtype;
		locationClient = new AMapLocationClient(context);
		//设置定位监听
		locationClient.setLocationListener(this);
		
		//初始化定位参数
		locationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//定位间隔时间
		locationOption.setInterval(2000);
		//单次定位，并返回地址信息
		locationOption.setOnceLocation(true);
		locationOption.setNeedAddress(true);
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();
	}
	
	/**
	 * Destroys the client and drops both references; the null check makes repeated calls harmless.
	 */
	private void stopLocation()
    {
    	if(locationClient!=null)
    	{
    		locationClient.onDestroy();
    		locationClient = null;
    		locationOption = null;
    	}
    }

	/**
	 * 定位结果回调
	 * 
	 * @param location
	 *            位置信息
	 */
	public void onLocationChanged(AMapLocation location) {

		if(location!=null)
		{
			aMapLocation =location;
			String locationDesc="";
			String cityCode = "";
			String descode =  "";
			
			Double lat_0 = location.getLatitude(); // 纬度
			Double lon_0 = location.getLongitude(); // 经度
			Log.i(TAG, "geoLat"+lat_0+"geolnt:"+lon_0);
			Bundle ext  = location.getExtras();
			if(ext!=null)
			{
				cityCode = ext.getString("citycode");
				descode = ext.getString("desc");
			}
			
			String space    = "                      ";
			StringBuilder   sb = new StringBuilder();
		
			sb.append("G");
			// Each coordinate is right-aligned in 22 characters after the "G": latitude 31.2 has 4
			// characters, so it is preceded by 18 spaces.
			sb.append(space.substring(0,22-lat_0.toString().length()));
			sb.append(lat_0.toString());
			sb.append(space.substring(0,22-lon_0.toString().length()));
			sb.append(lon_0.toString());
			locationDesc = sb.toString();
			
			
		
			StringBuilder sb2 = new StringBuilder();
			sb2.append("定位成功:(").append(location.getLongitude()).append(",").append(location.getLatitude()).append(")").append("\n");
			sb2.append("精    度    :").append(location.getAccuracy()).append("米").append("\n");
			sb2.append("定位方式:").append(location.getProvider()).append("\n");
			sb2.append("城市编码:").append(cityCode).append("\n");
			sb2.append("位置描述:").append(descode).append("\n");
			sb2.append("省:").append(location.getProvince()).append("\n");
			sb2.append("市:").append(location.getCity()).append("\n");
			sb2.append("区(县):").append(location.getDistrict()).append("\n");
			sb2.append("区域编码:").append(location.getAdCode());
			Log.i(TAG, sb2.toString());
			
			stopLocation();
			
			String app_version = "";
			app_version = AipGlobalParams.appVersionName;

			String phoString = AipSharedPreferences.getInstance(context)
					.getUserName();

			PublicKey publicKey  = APKUtil.getAPPPublicKey(context);
			// Signed text is the app code, app version, POS serial and user name joined with "|",
			// signed with the app's public key.
			String textFor = "10000"
					+"|"+app_version+"|"+AipGlobalParams.POSSN+"|"+ phoString;
			String signStr = AIPMembershipEncryptUtil.Sign(textFor,publicKey);
			Date date3 = new Date();
			// The year and an MMddHHmmss stamp come from the phone clock at send time.
			SimpleDateFormat dateFormatyy = new SimpleDateFormat("yyyy");
			String year = dateFormatyy.format(date3);
			SimpleDateFormat dateFormatMMddhhmmss = new SimpleDateFormat(
					"MMddHHmmss");
			String datetime = dateFormatMMddhhmmss.format(date3);
			PositionRequest request = new PositionRequest();
			request.setAppcd("10000");
			request.setAppver(app_version);
			request.setHwver(AipGlobalParams.hardware);
			request.setDevicecd(AipGlobalParams.POSSN);
			request.setUsername(phoString);
			request.setTranstype(positionTranstype);
			request.setApptype("01");
			request.setPassword(null);
			request.setYear(year);
			request.setDatetime(datetime);
			request.setPosition(locationDesc);
			request.setDesc(descode);
			request.setProvince(location.getProvince());
			request.setCity(location.getCity());
			request.setDistrict(location.getDistrict());
			request.setCode(cityCode);
			request.setAdCode(location.getAdCode());
			request.setSign(signStr);
			MemberShip membership = new MemberShip(context);
			
			String url = "https://pos-gateway.example/mus/smart/smartPosition.service";
			// 发送定位数据包
			membership.sendPosition(url, request, this);
		}

	}
	
	/**
	 * Fallback when no location fix has been stored: it stops the location client and sends the
	 * same signed request with getLocation()'s cell string as the position, without address
	 * fields.
	 */
	public void run() {
		if(aMapLocation==null)
		{
			stopLocation();
			String app_version = "";
			app_version = AipGlobalParams.appVersionName;

			String phoString = AipSharedPreferences.getInstance(context)
					.getUserName();

			PublicKey publicKey  = APKUtil.getAPPPublicKey(context);
			String textFor = "10000"
					+"|"+app_version+"|"+AipGlobalParams.POSSN+"|"+ phoString;
			String signStr = AIPMembershipEncryptUtil.Sign(textFor,publicKey);
			Date date3 = new Date();
			SimpleDateFormat dateFormatyy = new SimpleDateFormat("yyyy");
			String year = dateFormatyy.format(date3);
			SimpleDateFormat dateFormatMMddhhmmss = new SimpleDateFormat(
					"MMddHHmmss");
			String datetime = dateFormatMMddhhmmss.format(date3);
			PositionRequest request = new PositionRequest();
			request.setAppcd("10000");
			request.setAppver(app_version);
			request.setHwver(AipGlobalParams.hardware);
			request.setDevicecd(AipGlobalParams.POSSN);
			request.setApptype("01");
			request.setUsername(phoString);
			request.setPassword(null);
			request.setTranstype(positionTranstype);
			request.setYear(year);
			request.setDatetime(datetime);
	        request.setPosition(getLocation());
	        request.setSign(signStr);
			MemberShip membership = new MemberShip(context);
			
			String url = "https://pos-gateway.example/mus/smart/smartPosition.service";
			// 发送定位数据包
			membership.sendPosition(url, request, this);
		}
	}
	
	
	/**
	 * Only runs the finish hook and drops the listeners; it neither disconnects nor notifies
	 * anyone.
	 */
	public void cancelTrade()
	{
		finishTrade();
		clearListeners();
	}

	/**
	 * Gets the shared ORMLite helper from OpenHelperManager; callers should balance it with
	 * OpenHelperManager.releaseHelper.
	 */
	protected OrmliteDBHelper getHelper()
	{
		 return OpenHelperManager.getHelper(context, OrmliteDBHelper.class);
	}

	public void doAutoVoid(final TradeListener tradeListener,
			TradeResult tradeResult, InputStream mSocketInputStream) {
		Log.d("BaseTrade", "冲正");
		try 
		{
			// The certificate is read once from the stream, kept globally as hex, and the stream
			// is closed; later calls reuse the cached value and leave their stream untouched.
			if(AipGlobalParams.cert==null)
			{
				byte[]  bCert = new byte[mSocketInputStream.available()];
				mSocketInputStream.read(bCert);
				AipGlobalParams.cert = ByteUtils.byte2hex(bCert);
				mSocketInputStream.close();
			}
			
			Handler handler = new Handler();
			// The timeout is SOCKETTIMEOUT times 1000, so a setting of 60 passes 60000.
			final AllipayAutoVoidTrade allipayAutoVoidTrade = new AllipayAutoVoidTrade(
					AnalysisDomain.analysisDomain("pos-gateway.example"),
					29100,
					AipGlobalParams.cert, "CERT_PASSWORD_PLACEHOLDER", AipGlobalParams.SOCKETTIMEOUT*1000, deviceInfo,
					context, handler);
			// Builds a type-904 trade that refers to the original trace and transaction type and
			// forwards its result to the caller's listener. Its start message goes through this
			// trade's progress listener, if that is still set.
			allipayAutoVoidTrade
					.setTradeType(904);
			
			allipayAutoVoidTrade.setOldTrace(tradeResult.getTraceNumber());
			allipayAutoVoidTrade.setOldTransactionType(tradeResult
					.getTransactionType());
			allipayAutoVoidTrade
			.setMember_no(member_no);
			allipayAutoVoidTrade.setBusinessCode(business_code);
			allipayAutoVoidTrade
					.setTradeStartListener(new OnTradeStartListener() {

						public void onTradeStart() {
							if (mOnTradeProgressListener != null) {
								mOnTradeProgressListener
										.onTradeProgress("交易异常，冲正中...");
							}
						}
					});
		
			
			allipayAutoVoidTrade
			.setTradeFinishListener(new OnTradeFinishListener() {
	
				public void onTradeResult(TradeResult tradeResult) {
					tradeListener.onTradeResult(tradeResult);
				}
	
				public void onTradeFailed(TradeResult tradeResult) {
					tradeListener.onTradeFailed(tradeResult);
				}
			});
			
			allipayAutoVoidTrade.start();
			
		} 
		catch (Exception e)
		{
			// Any exception while preparing the void reports the original result as failed.
			tradeListener.onTradeFailed(tradeResult);
			Log.e("BaseTrade", "冲正异常:" + e.toString());
		}

	
	}

	public void doLastQuery(final Request request,final TradeListener tradeListener,
			TradeResult tradeResult, InputStream mSocketInputStream) {
		Log.d("BaseTrade", "末笔查询");
		try {
			if(AipGlobalParams.cert==null)
			{
				byte[]  bCert = new byte[mSocketInputStream.available()];
				mSocketInputStream.read(bCert);
				AipGlobalParams.cert = ByteUtils.byte2hex(bCert);
				mSocketInputStream.close();
			}			
			Handler handler = new Handler();
			
			Map dateMap = new HashMap();
			dateMap.put("pan", tradeResult.getPayPan());
			dateMap.put("transactionType", String.valueOf(tradeResult.getTransactionType()));
			// The extra reserved field is added only for transaction type 943.
			if(tradeResult.getTransactionType() == 943){
				dateMap.put("reserved", request.getSmData());
			}
			dateMap.put("signPage", tradeResult.getSignPage());
			
	         
			final AllipayAutoLastQueryTrade allipayAutoLastQueryTrade = new AllipayAutoLastQueryTrade(
					AnalysisDomain.analysisDomain("pos-gateway.example"),
					29100,
					AipGlobalParams.cert, "CERT_PASSWORD_PLACEHOLDER", AipGlobalParams.SOCKETTIMEOUT*1000, deviceInfo,
					context, handler,dateMap);
			allipayAutoLastQueryTrade
					.setTradeType(915);
			
			allipayAutoLastQueryTrade.setOldTrace(tradeResult.getTraceNumber());
			allipayAutoLastQueryTrade.setOldTransactionType(tradeResult
					.getTransactionType());
			allipayAutoLastQueryTrade
			.setMember_no(member_no);
			allipayAutoLastQueryTrade.setBusinessCode(business_code);
			
			allipayAutoLastQueryTrade
					.setTradeStartListener(new OnTradeStartListener() {

						public void onTradeStart() {
							if (mOnTradeProgressListener != null) {
								mOnTradeProgressListener
										.onTradeProgress("交易超时，自动发起末笔查询");
							}
						}
					});
		
			
			allipayAutoLastQueryTrade
			.setTradeFinishListener(new OnTradeFinishListener() {
	
				public void onTradeResult(TradeResult tradeResult) {
					tradeListener.onTradeResult(tradeResult);
				}
	
				public void onTradeFailed(TradeResult tradeResult) {
					tradeListener.onTradeFailed(tradeResult);
				}
			});
			allipayAutoLastQueryTrade
				.setRequestPaperListener(request.getRequestPaperListener());
			
			// The query becomes the global current trade, and isWaitingCard makes its
			// onGetDateTime skip card reading.
			AipGlobalParams.mCurrentTrade = allipayAutoLastQueryTrade;
			AipGlobalParams.isWaitingCard = true;
			
			allipayAutoLastQueryTrade.start();
		} 
		catch (Exception e)
		{
			tradeListener.onTradeFailed(tradeResult);
			Log.e("BaseTrade", "末笔查询异常:" + e.toString());
		}
	}
	
	public void doOrderNotice(final Request request,final TradeListener tradeListener,
			TradeResult tradeResult,InputStream mSocketInputStream,final OrderInfo orderInfo) {
		Log.d("BaseTrade", "订单通知");
		try {
			if(AipGlobalParams.cert==null)
			{
				byte[]  bCert = new byte[mSocketInputStream.available()];
				mSocketInputStream.read(bCert);
				AipGlobalParams.cert = ByteUtils.byte2hex(bCert);
				mSocketInputStream.close();
			}	
			
			Handler handler = new Handler();
			
			final AutoSendOrderScanCodeTrade autoSendOrderScanCodeTrade = new AutoSendOrderScanCodeTrade(
					AnalysisDomain.analysisDomain("pos-gateway.example"),
					29100,
					AipGlobalParams.cert, "CERT_PASSWORD_PLACEHOLDER", AipGlobalParams.SOCKETTIMEOUT*1000, deviceInfo,
					context, handler);
			
			autoSendOrderScanCodeTrade.setTradeStartListener(new OnTradeStartListener() {

						public void onTradeStart() {

							if (mOnTradeProgressListener != null) {
								mOnTradeProgressListener
										.onTradeProgress("订单支付交易成功，自动发起订单通知");
							}
						}
					});
			// Every progress step of the notice trade is shown as the same fixed message.
			autoSendOrderScanCodeTrade.setTradeProgressListener(new OnTradeProgressListener() {
				
				@Override
				public void onTradeProgress(String currentStepDescription) {
					if (mOnTradeProgressListener != null) {
						mOnTradeProgressListener
								.onTradeProgress("订单支付交易成功，自动发起订单通知");
					}
				}
			});
			autoSendOrderScanCodeTrade
			.setTradeFinishListener(new OnTradeFinishListener() {
	
				public void onTradeResult(TradeResult tradeResult) {
					tradeListener.onTradeResult(tradeResult);
				}
	
				public void onTradeFailed(TradeResult tradeResult) {
					tradeListener.onTradeFailed(tradeResult);
				}
			});
			
			AipGlobalParams.mCurrentTrade = autoSendOrderScanCodeTrade;
			AipGlobalParams.isWaitingCard = true;
			
			// Starts with startSend and the order details rather than start().
			autoSendOrderScanCodeTrade.startSend(orderInfo);
		} 
		
		catch (Exception e)
		{
			tradeListener.onTradeFailed(tradeResult);
			Log.e("BaseTrade", "订单通知" + e.toString());
		}
	}
	
	public void doOrderScanCodeLastQuery(final Request request,final TradeListener tradeListener,
			TradeResult tradeResult, InputStream mSocketInputStream) {
		Log.d("BaseTrade", "订单扫码支付末笔查询");
		try {
			if(AipGlobalParams.cert==null)
			{
				byte[]  bCert = new byte[mSocketInputStream.available()];
				mSocketInputStream.read(bCert);
				AipGlobalParams.cert = ByteUtils.byte2hex(bCert);
				mSocketInputStream.close();
			}			
			Handler handler = new Handler();
			
			Map<String ,Object> dateMap = new HashMap<String, Object>();
			dateMap.put("pan", tradeResult.getPayPan());
			dateMap.put("transactionType", String.valueOf(tradeResult.getTransactionType()));
			
			// The original request, listener and input stream go into the map, so the query trade
			// has the original request objects.
			dateMap.put("request_org", request);
			dateMap.put("listener_org", tradeListener);
			dateMap.put("insStream_org", request.getInsStream());
			
			
			final AllipayAutoLastQueryOrderScanTrade allipayAutoLastQueryOrderScanTrade = new AllipayAutoLastQueryOrderScanTrade(
					AnalysisDomain.analysisDomain("pos-gateway.example"),
					29100,
					AipGlobalParams.cert, "CERT_PASSWORD_PLACEHOLDER", AipGlobalParams.SOCKETTIMEOUT*1000, deviceInfo,
					context, handler,dateMap);
			
			allipayAutoLastQueryOrderScanTrade
					.setTradeType(915);
			
			allipayAutoLastQueryOrderScanTrade.setOldTrace(tradeResult.getTraceNumber());
			allipayAutoLastQueryOrderScanTrade.setOldTransactionType(tradeResult
					.getTransactionType());
			allipayAutoLastQueryOrderScanTrade.setMember_no(member_no);
			allipayAutoLastQueryOrderScanTrade.setBusinessCode(business_code);
			allipayAutoLastQueryOrderScanTrade.setAddJsonString(request.getTNLData());
			allipayAutoLastQueryOrderScanTrade.setOrder_no(request.getOrderId());
			
			
			allipayAutoLastQueryOrderScanTrade.setTradeStartListener(new OnTradeStartListener() {

				public void onTradeStart() {
					if (mOnTradeProgressListener != null) {
						mOnTradeProgressListener
								.onTradeProgress("订单扫码支付交易超时，自动发起末笔查询");
					}
				}
			});
			allipayAutoLastQueryOrderScanTrade.setTradeFinishListener(new OnTradeFinishListener() {
	
				public void onTradeResult(TradeResult tradeResult) {
					tradeListener.onTradeResult(tradeResult);
				}
	
				public void onTradeFailed(TradeResult tradeResult) {
					tradeListener.onTradeFailed(tradeResult);
				}
			});
			allipayAutoLastQueryOrderScanTrade
				.setRequestPaperListener(request.getRequestPaperListener());
			
			AipGlobalParams.mCurrentTrade = allipayAutoLastQueryOrderScanTrade;
			AipGlobalParams.isWaitingCard = true;
			
			allipayAutoLastQueryOrderScanTrade.start();
		} 
		catch (Exception e)
		{
			tradeListener.onTradeFailed(tradeResult);
			Log.e("BaseTrade", "订单扫码支付末笔查询异常:" + e.toString());
		}
	}

	/**
	 * Returns true for every trade built on this class; subclasses can override it.
	 */
	@Override
	protected boolean isNeedCalMac() {
		return true;
	}

	@Override
	public void onEnterTransfer() {
		
	}
	/**
	 * Called at the end of a successful qPBOC start with the card data; it does nothing here, so
	 * the contactless flow goes on only where a subclass overrides it.
	 */
	public void onPbocStartTrade( QpbocStartTradeResult result, String cardNum, String expDate,
			String track2EquData, String track3EquData,
			String serviceCode)
	{
	
	}

	@Override
	public void onPutPaperComplete() {
		
	}

    @Override
    public void onSendPositionResult(MemberShip.RequestResult result) {

    }
}
