/*
 * Exposes a payment-terminal transaction API: each public transaction method wraps its request
 * fields in a PackField and hands it to doTrans, which checks readiness and starts the exchange
 * through CallbackFun. Replies come back through the static CoreData.transCB callback installed by
 * the constructor, which relays host-bound messages through the configured Commnunication or
 * NewCommnunication and forwards progress, success and failure to the current TransResultListener.
 * Only one transaction is tracked at a time, through the shared listener and inspectResult fields.
 * Multi-step jobs such as mixed text and image printing, striped bitmap printing and firmware
 * update chain the next doTrans call from the previous step's onSucc.
 */
package com.landicorp.android.basetran;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.landicorp.android.m35class.CoreData;
import com.landicorp.android.m35class.ErrorResult;
import com.landicorp.android.m35class.TLVField;
import com.landicorp.android.m35class.TransType;
import com.landicorp.android.mispos.CallbackFun;
import com.landicorp.android.mispos.DeviceManager;
import com.landicorp.android.mispos.LG;
import com.landicorp.android.mispos.ProgressTips;
import com.landicorp.android.misposprinter.MPosPrintData;
import com.landicorp.android.misposprinter.MPosPrintNewData;
import com.landicorp.android.misposprinter.PrintableImage;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.landicorp.android.util.BitmapUtil;
import com.landicorp.android.util.DebugHelper;
import com.landicorp.android.util.MisposAppPara;
import com.landicorp.android.util.MisposUtils;
import com.landicorp.liu.comm.api.BluetoothManager_raw;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseTrans {
	/**
	 * Exception messages that a Commnunication can throw to pick the deny code in onTradeToApp:
	 * SENDERROR gives "0A", RCVERROR gives "03".
	 */
	public static final String RCVERROR = "接收异常";
	public static final String SENDERROR = "发送异常";
	/**
	 * True from the start of doTrans until the first onTradeResult or onTradeFail, so callbacks
	 * reach the listener only while a transaction is active and at most one final result is
	 * delivered per doTrans.
	 */
	private boolean inspectResult = false;
	private Commnunication commnunication;
	private NewCommnunication newCommnunication;
	private TransType transType = null;
	/**
	 * Consumed by the next initTrans whose field has no session id, then reset to null, so it
	 * applies to one transaction only.
	 */
	public String sessionId;
	// 经度
	public String defLongitude;
	// 纬度
	public String defLatitude;
	// 坐标系
	public String defCoordinate;
	// 地理位置描述
	public String locateInfo;

	/**
	 * Operator id used by initTrans when the field has none; if empty, "01" is used.
	 */
	public String defOperNo;
	/**
	 * Last transaction type code written by initTrans or by the raw APDU methods.
	 */
	public String curTran;
	/**
	 * Set to "1" by readCardTran and "2" by the raw printBmptran; not read in this class.
	 */
	public String APDUCMD;
	/**
	 * Transaction type codes for the search requests; public and not final, so a caller can
	 * replace them before searchTran, onlineSearchTran or offlineSearchTran reads them.
	 */
	public static String TRANSSERACH = "41";
	public static String ONLINETRANSSERACH = "42";
	public static String OFFLINETRANSSERACH = "43";
	public static String PRINTLASTTRANS = "44";
	/**
	 * When non-empty, doTrans writes it into the APPNAME field after packing, overriding any value
	 * the packer set.
	 */
	private byte[] appName = null;

	public void setAppName(byte[] appName) {
		this.appName = appName;
	}

	/**
	 * A null transType is replaced by a new default TransType.
	 */
	public BaseTrans(TransType transType) {
		if (transType == null) {
			this.transType = new TransType();
		} else {
			this.transType = transType;
		}
		// The callback is stored in a static field, so each new BaseTrans replaces it and the most
		// recently constructed instance receives every device callback.
		CoreData.transCB = new CallbackFun.TransCallBack() {
			// Called when the device has a message for the host. The hex string is sent through
			// whichever communication object is set, and the reply goes back to the device. If no
			// transaction is active, the device gets a "0A" deny straight away.
			public void onTradeToApp(String data8583, TLVField field) {
				if ((listener != null) && (inspectResult)) {
					try {
						listener.onProgress("CEFF",
								LG.get("与服务器交互中", "communicationning with service"), field);
						if (commnunication != null) {
							byte[] resp = commnunication.exchangeDataWithService(MisposUtils.hexString2Bytes(data8583));
							CallbackFun.receiveServiceData(resp);
						} else if (newCommnunication != null) {
							field = newCommnunication.exchangeDataWithService(MisposUtils.hexString2Bytes(data8583),
									field);
							CallbackFun.receiveServiceData(field.msg8583, field);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						// The exception message picks the deny code: SENDERROR gives "0A",
						// RCVERROR gives "03", and any other exception also gives "03" with a
						// general message.
						if (SENDERROR.equalsIgnoreCase(ex.getMessage())) {
							DebugHelper.fwh(SENDERROR);
							CallbackFun.sendTransDeny("0A",
									LG.get("发送数据失败", "fail to send data"), true, 60);
						} else if (RCVERROR.equalsIgnoreCase(ex.getMessage())) {
							DebugHelper.fwh(RCVERROR);
							CallbackFun.sendTransDeny("03",
									LG.get("接收数据失败", "fail to receive data"), true, 60);
						} else {
							CallbackFun.sendTransDeny("03", LG.get("网络通信收发数据失败", "communication error"), true,
									60);
						}
					}
				} else {
					CallbackFun.sendTransDeny("0A", LG.get("发送数据失败", "fail to send data"), true, 60);
				}
			}

			public void onTradeResult(TLVField result) {
				if ((listener != null) && (BaseTrans.this.inspectResult)) {
					// The flag is cleared before onSucc runs so that a chained doTrans started
					// inside onSucc can set it back to true without being overwritten afterwards.
					BaseTrans.this.inspectResult = false;
					listener.onSucc(result);
				}
			}

			public void onTradeFail(String code, String message, TLVField result) {
				if ((listener != null) && (BaseTrans.this.inspectResult)) {
					// Cleared before onFail for the same reason as in onTradeResult: a retry
					// started from onFail, as getBluethTerminalMsgTran does, must keep its own
					// true flag.
					BaseTrans.this.inspectResult = false;
					listener.onFail(code, message, result);
				}
			}

			// Intermediate messages leave the flag set, so any number of progress calls may come
			// before the single final result.
			public void onTradeOperMessage(String code, String message, TLVField result) {
				if ((listener != null) && (BaseTrans.this.inspectResult)) {
					listener.onProgress(code, message, result);
				}
			}
		};
	}

	/**
	 * Must run before any transaction, because doTrans refuses to start while CoreData.appContext
	 * is null. The application context is stored first because the later initialisers and
	 * searchDevices read the static context.
	 */
	public void init(Context context) {
		DebugHelper.fwh("版本号：" + CoreData.version);
		CoreData.appContext = context.getApplicationContext();
		ProgressTips.init();
		ErrorResult.init();
		TransType.init();
		MisposAppPara.getInstance().init(context);
		BluetoothManager_raw.getInstance(context);
	}

	/**
	 * Static, and relies on CoreData.appContext, so init must have run on some instance first.
	 */
	public static void searchDevices(CommunicationManagerBase.DeviceSearchListener listener, long searchTime) {
		DeviceManager.getInstance().searchDevices(listener, false, true, searchTime, CoreData.appContext);
	}

	public boolean openDevice(String devName) {
		return DeviceManager.getInstance().openDevice(devName);
	}

	public boolean openM15Device() {
		return DeviceManager.getInstance().openM15Device();
	}

	public void cancelTrans() {
		DeviceManager.getInstance().cancelExchange();
	}

	/**
	 * Always reports true, whatever the device manager does.
	 */
	public boolean closeDevice() {
		DeviceManager.getInstance().closeDevice();
		return true;
	}

	public void breakOpenProcess() {
		DeviceManager.getInstance().breakOpenProcess();
	}

	public void stopSearching() {
		DeviceManager.getInstance().stopSearching();
	}

	public boolean isConnected() {
		return DeviceManager.getInstance().hasConnect();
	}

	/**
	 * The two communication setters exclude each other: setting one clears the other, so
	 * onTradeToApp uses exactly the one set last.
	 */
	public void setCommnucation(Commnunication commnunication) {
		this.commnunication = commnunication;
		newCommnunication = null;
	}

	public void setNewCommnucation(NewCommnunication newCommnunication) {
		this.newCommnunication = newCommnunication;
		commnunication = null;
	}

	/**
	 * Passes tag "00" to the device with the default terminal wait timeout.
	 */
	public void receiveSuccAppProgressData(TLVField field) {
		CallbackFun.receiveAppProgressData("00", field, CoreData.waitTermTimeout);
	}

	public void receiveAppProgressData(String ceffTag, TLVField field) {
		CallbackFun.receiveAppProgressData(ceffTag, field, CoreData.waitTermTimeout);
	}

	/**
	 * Receiver of callbacks for the transaction in progress; each doTrans replaces it, so starting
	 * a new transaction before the last one finishes redirects the remaining callbacks.
	 */
	private TransResultListener listener;

	/**
	 * Uses no progress tips and CoreData.waitTermTimeout.
	 */
	public void doTrans(final PackField packField, TransResultListener listener) {
		doTrans(packField, null, CoreData.waitTermTimeout, listener);
	}

	/**
	 * Checks run in a fixed order: library initialised, listener present, device connected,
	 * communication set. Only the last two report through listener.onFail; the first two only show
	 * a toast. Packing runs only after all checks pass, so a PackField with side effects on this
	 * instance does not run for a rejected request. An exception thrown while packing is reported
	 * as a packet error.
	 */
	public void doTrans(final PackField packField, String progressTips, int waitTimeout,
			TransResultListener listener) {
		try {
			this.inspectResult = true;
			this.listener = listener;
			if (CoreData.appContext == null) {
				MisposUtils.showToast(LG.get("未初始化库！", "init JAR error"));
				return;
			}
			if (this.listener == null) {
				MisposUtils.showToast(LG.get("监听器未设置！", "empty listener"));
				return;
			}
			if (!DeviceManager.getInstance().hasConnect()) {
				this.inspectResult = false;

				this.listener.onFail("", LG.get("未与设备连接！", "have not connectted"), null);
				return;
			}
			if ((this.commnunication == null) && (this.newCommnunication == null)) {
				MisposUtils.showToast("网络通信未设置");
				this.inspectResult = false;

				this.listener.onFail("", LG.get("网络通信未设置", "empty communication setting"), null);
				return;
			}
			TLVField field = packField.doPackField();
			// Applied after doPackField, so the instance's appName wins over a value set by the
			// packer.
			if ((this.appName != null) && (this.appName.length > 0)) {
				field.APPNAME.setValue(this.appName);
			}
			TextUtils.isEmpty(progressTips);
			boolean startTtransRet = CallbackFun.startTrans(field, waitTimeout, progressTips);
			// A false return from startTrans means no device callback will come, so the failure is
			// reported here and the flag cleared.
			if (!startTtransRet) {
				this.inspectResult = false;

				this.listener.onFail("", LG.get("交易发起失败", "start trans failed"), null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.inspectResult = false;

			this.listener.onFail("", LG.get("交易发起失败，打包请求报文出错", "start trans failed,wrong packet"), null);
		}
	}

	/**
	 * Each of these wrappers packs lazily: the field is filled and initTrans run only inside
	 * doPackField, after doTrans has passed its readiness checks.
	 */
	public void icPowerUp(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "4D");
			}
		}, listener);
	}

	public void icSendApdu(final TLVField field, final byte[] ic_apdu, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.ic_apdu.setValue(ic_apdu);
				return BaseTrans.this.initTrans(field, "4E");
			}
		}, listener);
	}

	public void icPowerDown(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "4F");
			}
		}, listener);
	}

	/**
	 * TPDU, merchant number and terminal id are written before initTrans fills the common
	 * defaults.
	 */
	public void setTermParaTran(final TLVField field, final String tpduStr, final String termNo, final String mertNo,
			TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.TPDU.setValue(tpduStr);
				field.MERCHANT_NO.setValue(mertNo);
				field.TERMINAL_ID.setValue(termNo);
				return BaseTrans.this.initTrans(field, "FA");
			}
		}, listener);
	}

	public void paraDownloadTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "FB");
			}
		}, listener);
	}

	/**
	 * Fills the shared header of a request. The transaction code is stored as bytes from its hex
	 * text, e.g. "11" becomes one byte. Operator id, password, session id and location fields are
	 * filled only when the caller left them empty, so values set explicitly on the field always
	 * win. Returns the same field object it was given.
	 */
	public TLVField initTrans(TLVField field, String tranStr) throws Exception {
		this.curTran = tranStr;
		field.TRANS_TYPE.setValue(MisposUtils.hexString2Bytes(this.curTran));
		if (field.OPERATOR_ID.isEmpty()) {
			if (TextUtils.isEmpty(this.defOperNo)) {
				field.OPERATOR_ID.setValue("01");
			} else {
				field.OPERATOR_ID.setValue(this.defOperNo);
			}
		}
		if (field.OPER_PASSWORD.isEmpty()) {
			field.OPER_PASSWORD.setValue("0000");
		}
		// The stored session id is handed over once and then cleared, even when it was already
		// null.
		if (field.SESSIONID.isEmpty()) {
			field.SESSIONID.setValue(this.sessionId);
			this.sessionId = null;
		}
		if (field.LONGITUDE.isEmpty()) {
			field.LONGITUDE.setValue(this.defLongitude);
		}
		if (field.LATITUDE.isEmpty()) {
			field.LATITUDE.setValue(this.defLatitude);
		}
		if (field.COORDINATE.isEmpty()) {
			field.COORDINATE.setValue(this.defCoordinate);
		}
		if (field.LOCATE_INFO.isEmpty()) {
			field.LOCATE_INFO.setValue(this.locateInfo);
		}
		return field;
	}

	public void kEKDownloadTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "F9");
			}
		}, listener);
	}

	public void loginTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				// The date is taken from the device clock in the default time zone, in yyyyMMdd
				// form.
				field.TRANS_DATE.setValue(new SimpleDateFormat("yyyyMMdd").format(new Date()));
				return BaseTrans.this.initTrans(field, "00");
			}
		}, listener);
	}

	public void checkOutTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "23");
			}
		}, listener);
	}

	public void balanceTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "10");
			}
		}, listener);
	}

	/**
	 * Amount fields in this class are formatted by MisposUtils.formatPrice into a hex string and
	 * stored as the bytes it encodes.
	 */
	public void consumeTran(final TLVField field, TransResultListener listener, final double amount) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.AMOUNT.setValue(MisposUtils.hexString2Bytes(MisposUtils.formatPrice(amount)));
				return BaseTrans.this.initTrans(field, "11");
			}
		}, listener);
	}

	/**
	 * Besides the amount, the original reference, voucher and batch numbers and the card number
	 * are sent so the earlier transaction can be identified.
	 */
	public void cancelTran(final TLVField field, TransResultListener listener, final String oldRefNo,
			final double amount, final String oldVoucherStr, final String oldBatchNumStr, final String cardNo) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.AMOUNT.setValue(MisposUtils.hexString2Bytes(MisposUtils.formatPrice(amount)));
				field.OLD_REF_NO.setValue(oldRefNo);
				field.OLD_VOUCHER_NO.setValue(oldVoucherStr);
				field.OLD_BATCH_NO.setValue(oldBatchNumStr);
				field.CARD1_NO.setValue(cardNo);
				return BaseTrans.this.initTrans(field, "12");
			}
		}, listener);
	}

	public void queryWaterTran(final TLVField field, TransResultListener listener, final String oldVoucher) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.OLD_VOUCHER_NO.setValue(oldVoucher);
				return BaseTrans.this.initTrans(field, "C0");
			}
		}, listener);
	}

	public void refundTran(final TLVField field, TransResultListener listener, final String oldRefNumber,
			final double amount) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.AMOUNT.setValue(MisposUtils.hexString2Bytes(MisposUtils.formatPrice(amount)));
				field.OLD_REF_NO.setValue(oldRefNumber);
				return BaseTrans.this.initTrans(field, "30");
			}
		}, listener);
	}

	public void quickPayTran(final TLVField field, TransResultListener listener, final double amount) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.AMOUNT.setValue(MisposUtils.hexString2Bytes(MisposUtils.formatPrice(amount)));
				return BaseTrans.this.initTrans(field, "20");
			}
		}, listener);
	}

	public void uploadOffTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "25");
			}
		}, listener);
	}

	public void settleTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "22");
			}
		}, listener);
	}

	public void searchTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, TRANSSERACH);
			}
		}, listener);
	}

	public void onlineSearchTran(final TLVField field, TransResultListener listener, final int searchIndex,
			final int searchCount) {
		onlineSearchTran(field, listener, searchIndex, searchCount, "开始交易");
	}

	/**
	 * The search window goes into LONGUSERDEFINE2 as a TLV-encoded BaseSpecialFields holding the
	 * decimal index and count, e.g. index 0 and count 10 are stored as the strings "0" and "10".
	 */
	public void onlineSearchTran(final TLVField field, TransResultListener listener, final int searchIndex,
			final int searchCount, String tips) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {

				BaseSpecialFields baseSpecialFields = new BaseSpecialFields();
				baseSpecialFields.searchIndex.setValue("" + searchIndex);
				baseSpecialFields.searchCount.setValue("" + searchCount);
				field.LONGUSERDEFINE2.setValue(baseSpecialFields.toTLVByte());

				return BaseTrans.this.initTrans(field, ONLINETRANSSERACH);
			}
		}, tips, CoreData.waitTermTimeout, listener);
	}

	/**
	 * Same search-window packing as onlineSearchTran, but with the offline search code and no
	 * custom tips.
	 */
	public void offlineSearchTran(final TLVField field, TransResultListener listener, final int searchIndex,
			final int searchCount) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {

				BaseSpecialFields baseSpecialFields = new BaseSpecialFields();
				baseSpecialFields.searchIndex.setValue("" + searchIndex);
				baseSpecialFields.searchCount.setValue("" + searchCount);
				field.LONGUSERDEFINE2.setValue(baseSpecialFields.toTLVByte());

				return BaseTrans.this.initTrans(field, OFFLINETRANSSERACH);
			}
		}, listener);
	}

	/**
	 * Chooses the transport-specific variant; if the audio check or the audio call throws, the
	 * request falls back to the Bluetooth variant with the same listener.
	 */
	public void getTerminalMsgTran(final TLVField field, final TransResultListener listener) {
		try {
			if (DeviceManager.getInstance().isAudioCommunicatiom()) {
				DebugHelper.fwh("音频 获取终端信息");
				getAudioTerminalMsgTran(field, listener);
			} else {
				DebugHelper.fwh("蓝牙 获取终端信息");
				getBluethTerminalMsgTran(field, listener);
			}
		} catch (Exception ex) {
			DebugHelper.fwh("蓝牙 获取终端信息");
			getBluethTerminalMsgTran(field, listener); // 音频方式获取信息失败后
														// 自动改为蓝牙方式寻找
		}
	}

	public void getAudioTerminalMsgTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "FC");
			}
		}, listener);
	}

	/**
	 * This uses a wait timeout of 3. On a "WAITTIMEOUT" failure it retries once, straight to
	 * listener, so there are at most two attempts. Any other failure is passed through unchanged.
	 */
	public void getBluethTerminalMsgTran(final TLVField field, final TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "FC");
			}
		}, null, 3, new TransResultListener() {

			@Override
			public void onSucc(TLVField result) {
				listener.onSucc(result);
			}

			@Override
			public void onProgress(String code, String message, TLVField result) {
				listener.onProgress(code, message, result);
			}

			@Override
			public void onFail(String code, String message, TLVField result) {

				// The retry passes the caller's listener directly, so a second timeout goes to the
				// caller unchanged instead of retrying again.
				if ("WAITTIMEOUT".equalsIgnoreCase(code)) {
					doTrans(new PackField() {
						public TLVField doPackField() throws Exception {
							return BaseTrans.this.initTrans(field, "FC");
						}
					}, null, 3, listener);
				} else {
					listener.onFail(code, message, result);
				}
			}
		});
	}

	public void eCashLoadingTran(final TLVField field, TransResultListener listener, final double amount) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.AMOUNT.setValue(MisposUtils.hexString2Bytes(MisposUtils.formatPrice(amount)));
				return BaseTrans.this.initTrans(field, "13");
			}
		}, listener);
	}

	public void electonicCashQueryTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "24");
			}
		}, listener);
	}

	public void signUpTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "FD");
			}
		}, listener);
	}

	/**
	 * The signature is scaled to 240 by 80, JBIG-compressed and rejected before any device
	 * exchange if the result is larger than maxSize bytes. The compressed bytes are stored in
	 * SINGDATA immediately, not during packing.
	 */
	public void signUpTran(TLVField field, Bitmap signBitmap, int maxSize, TransResultListener listener) {
		Bitmap tmpBitmap = BitmapUtil.scaleImg(signBitmap, 240, 80);
		final byte[] imgArr = JBigUtil.JBIGCompressForPinter(tmpBitmap);
		if (imgArr.length > maxSize) {
			listener.onFail("", LG.get("图片数据过大", "data is too bit"), null);
			return;
		}
		field.SINGDATA.setValue(imgArr);
		signUpTran(field, listener);
	}

	public void voidTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "F1");
			}
		}, listener);
	}

	public void electronicCashTran(final TLVField field, TransResultListener listener, final double amount) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.AMOUNT.setValue(MisposUtils.hexString2Bytes(MisposUtils.formatPrice(amount)));
				return BaseTrans.this.initTrans(field, "21");
			}
		}, listener);
	}

	public void printLastTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "44");
			}
		}, listener);
	}

	/**
	 * Setting SESSIONID explicitly means initTrans does not consume the stored sessionId for this
	 * request.
	 */
	public void transResultEnsureTran(final TLVField field, final String SESSIONID,
			TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.SESSIONID.setValue(SESSIONID);
				return BaseTrans.this.initTrans(field, "45");
			}
		}, listener);
	}

	public void printLoopM36Tran(TLVField field, MPosPrintNewData printData, TransResultListener listener) {
		printLoopM36Tran(0, 0, field, printData, listener);
	}

	private void printLoopM36Tran(int index, int imageIndex, TLVField field, MPosPrintNewData printData,
			TransResultListener listener) {
		if (imageIndex < printData.imageInfos.size()) {
			if (index < printData.imageInfos.get(imageIndex).pos) {
				printLoopText(index, printData.imageInfos.get(imageIndex).pos, imageIndex, field, printData, listener);
			} else {
				printLoopImage(index, imageIndex, field, printData, listener);
			}
		} else if (index < printData.lines.size()) {
			printLoopText(index, printData.lines.size(), imageIndex, field, printData, listener);
		} else {
			// Reached only when all images and all lines are done; an empty print job succeeds at
			// once without contacting the device.
			listener.onSucc(new TLVField());
		}
	}

	/**
	 * Sends lines index to targetIndex - 1 as one print request; on success recursion resumes at
	 * targetIndex with the same image index. Failures and progress go straight to the caller's
	 * listener and stop the loop.
	 */
	private void printLoopText(int index, final int targetIndex, final int imageIndex, final TLVField field,
			final MPosPrintNewData printData, final TransResultListener listener) {
		MPosPrintData textRun = new MPosPrintData();
		for (int i = index; i < targetIndex; ++i) {
			textRun.lines.add(printData.lines.get(i));
		}
		printM36Tran(field, textRun.toData(), new TransResultListener() {
			@Override
			public void onSucc(TLVField result) {
				printLoopM36Tran(targetIndex, imageIndex, field, printData, listener);
			}

			@Override
			public void onProgress(String code, String message, TLVField result) {
				listener.onProgress(code, message, result);
			}

			@Override
			public void onFail(String code, String message, TLVField result) {
				listener.onFail(code, message, result);
			}
		});
	}

	/**
	 * Prints one image with its own width, height and bitmap, then moves on to the next image
	 * while keeping the line index.
	 */
	private void printLoopImage(final int index, final int imageIndex, final TLVField field,
			final MPosPrintNewData printData, final TransResultListener listener) {
		MPosPrintNewData.ImageInfo info = printData.imageInfos.get(imageIndex);
		printCompressBmpTran(field, info.w, info.h, info.bm, new TransResultListener() {
			@Override
			public void onSucc(TLVField result) {
				printLoopM36Tran(index, imageIndex + 1, field, printData, listener);
			}

			@Override
			public void onProgress(String code, String message, TLVField result) {
				listener.onProgress(code, message, result);
			}

			@Override
			public void onFail(String code, String message, TLVField result) {
				listener.onFail(code, message, result);
			}
		});
	}

	public void printM36Tran(final TLVField field, final byte[] printData, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.PRINT_DATA.setValue(printData);
				return BaseTrans.this.initTrans(field, "32");
			}
		}, listener);
	}

	/**
	 * Builds the request without initTrans, so session id, location and default operator settings
	 * are not applied; operator "01" and password "0000" are always forced.
	 */
	public void readCardTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				BaseTrans.this.curTran = "FF";
				BaseTrans.this.APDUCMD = "1";
				field.TRANS_TYPE.setValue(MisposUtils.hexString2Bytes(BaseTrans.this.curTran));
				field.OPERATOR_ID.setValue("01");
				field.OPER_PASSWORD.setValue("0000");
				field.APDU_CMD.setValue(MisposUtils.hexString2Bytes("7EFF010000"));
				return field;
			}
		}, listener);
	}

	public void misReadCardTran(final TLVField field, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "FE");
			}
		}, listener);
	}

	public void updateTran(final String path, final TLVField field, final TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "46");
			}
		}, new TransResultListener() {
			@Override
			public void onSucc(TLVField result) {
				DeviceManager.getInstance().updateFirmware(path, new DownloadCallback() {
					@Override
					public void onDownloadProgress(int progress, int total) {
						listener.onProgress("CEFE",
								LG.get("已更新", "have update ") + progress
										+ LG.get("帧，总帧数", " frame,total frame is") + total + ".",
								null);
					}

					@Override
					public void onDownloadError(int errcode) {
						listener.onFail(errcode + "", LG.get("更新失败", "update failed"), null);
					}

					@Override
					public void onDownloadComplete() {
						listener.onSucc(new TLVField());
					}
				});
			}

			@Override
			public void onProgress(String code, String message, TLVField result) {
				listener.onProgress(code, message, result);
			}

			@Override
			public void onFail(String code, String message, TLVField result) {
				listener.onFail(code, message, result);
			}
		});
	}

	/**
	 * Builds a raw APDU without initTrans. The packet is assembled by prepending, so the final
	 * order is the "7EFF1000" header, data length, offset, width and height (two bytes each), the
	 * image data, and one trailing zero byte.
	 */
	public void printBmptran(final TLVField field, final int offset, final int imageSizeW, final int imageSizeH,
			final byte[] imageData, TransResultListener listener) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				BaseTrans.this.curTran = "FF";
				BaseTrans.this.APDUCMD = "2";
				byte[] packet = MisposUtils.mergeByte(imageData, new byte[1]);
				packet = MisposUtils.mergeByte(MisposUtils.intToByte(imageSizeH, 2), packet);
				packet = MisposUtils.mergeByte(MisposUtils.intToByte(imageSizeW, 2), packet);
				packet = MisposUtils.mergeByte(MisposUtils.intToByte(offset, 2), packet);
				packet = MisposUtils.mergeByte(MisposUtils.intToByte(imageData.length, 2), packet);
				packet = MisposUtils.mergeByte(MisposUtils.hexString2Bytes("7EFF1000"), packet);
				field.TRANS_TYPE.setValue(MisposUtils.hexString2Bytes(BaseTrans.this.curTran));
				field.OPERATOR_ID.setValue("01");
				field.OPER_PASSWORD.setValue("0000");
				field.APDU_CMD.setValue(packet);
				return field;
			}
		}, listener);
	}

	public void findBlackPosTran(final TLVField field, TransResultListener listener,final int blackLength) {
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				field.blackLenth.setValue(blackLength+"");
				return BaseTrans.this.initTrans(field, "4A");
			}
		}, listener);
	}
	
	/**
	 * Writes the bitmap as a 1-bit BMP file under the app files directory, compressed or not as
	 * chosen, and prints from that file; each call overwrites the same print.bmp.
	 */
	public void printBmptran(TLVField field, int offset, Bitmap bitmap, boolean isCompress,
			TransResultListener listener) {
		String bmpPath = CoreData.appContext.getFilesDir() + File.separator + "print.bmp";
		if (isCompress) {
			new BitmapUtil().save1bBmpxFile(bitmap, bmpPath);
		} else {
			new BitmapUtil().save1bBmpFile(bitmap, bmpPath);
		}
		DebugHelper.fwh(bmpPath);
		printBmptran(field, offset, bmpPath, listener);
	}

	/**
	 * Picks a strip height: starting from the full image height, it drops by 8 rows until width
	 * times height is under 6000 or the height is 8 or less. Example: width 384 and height 20
	 * gives 20 then 12, since 384 x 12 = 4608. Width 384 and height 200 goes down to 8.
	 */
	public void printBmptran(TLVField field, int offset, String bmpPath, TransResultListener listener) {
		PrintableImage bmp;
		try {
			bmp = PrintableImage.create(bmpPath);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFail("", e.getMessage(), null);
			return;
		}
		int norH = bmp.h;
		while (norH > 8) {
			if (bmp.w * norH < 6000)
				break;
			else
				norH -= 8;
		}
		loopPrintOnePacketBmptran(0, norH, field, offset, bmp, listener);
	}

	/**
	 * Sends strip number count, covering rows count*norH onward, then recurses on success. The
	 * last strip holds the remaining rows, e.g. height 20 with norH 12 gives a 12-row strip then
	 * an 8-row strip. Each row takes w/8 bytes of the 1-bit image data.
	 */
	private void loopPrintOnePacketBmptran(final int count, final int norH, final TLVField field, final int offset,
			final PrintableImage bmp, final TransResultListener listener) {
		int offsetH = norH * count;
		// Success is reported once the start row passes the image height, including at once for a
		// zero-height image.
		if (offsetH >= bmp.getHeight()) {
			listener.onSucc(new TLVField());
		} else {

			PrintableImage printImage = new PrintableImage();
			if ((count + 1) * norH > bmp.getHeight()) {
				printImage.h = bmp.getHeight() % norH;
			} else {
				printImage.h = norH;
			}
			printImage.w = bmp.w;

			byte[] imgData = new byte[printImage.h * printImage.w / 8];
			System.arraycopy(bmp.getImageData(), offsetH * bmp.w / 8, imgData, 0, imgData.length);
			printImage.imageData = imgData;

			printOnePacketBmptran(field, offset, printImage, new TransResultListener() {

				@Override
				public void onSucc(TLVField result) {
					loopPrintOnePacketBmptran(count + 1, norH, field, offset, bmp, listener);
				}

				@Override
				public void onProgress(String code, String message, TLVField result) {
					listener.onProgress(code, message, result);
				}

				@Override
				public void onFail(String code, String message, TLVField result) {
					listener.onFail(code, message, result);
				}
			});

		}

	}

	private void printOnePacketBmptran(final TLVField field, final int offset, final PrintableImage bmp,
			TransResultListener listener) {

		// The offset plus the strip width may not exceed 384 pixels; larger values fail before any
		// device exchange.
		if (bmp.getWidth() + offset > 384) {
			listener.onFail("", "偏移量和打印图片宽度不能超过384个像素", null);
			return;
		}
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				// 偏移量、高、宽各占2字节，后接图像数据
				byte[] imgData = MisposUtils.intToByte(offset, 2);
				imgData = MisposUtils.mergeByte(imgData, MisposUtils.intToByte(bmp.getHeight(), 2));
				imgData = MisposUtils.mergeByte(imgData, MisposUtils.intToByte(bmp.getWidth(), 2));
				imgData = MisposUtils.mergeByte(imgData, bmp.getImageData());
				field.printBmpData.setValue(imgData);
				return BaseTrans.this.initTrans(field, "4B");
			}
		}, listener);
	}

	/**
	 * Scales the bitmap to the given size, JBIG-compresses it and rejects results over 1000 bytes.
	 * SINGDATA is set at once, before doTrans runs its readiness checks.
	 */
	public void printCompressBmpTran(TLVField field, int imageW, int imageH, Bitmap signBitmap,
			TransResultListener listener) {
		Bitmap tmpBitmap = BitmapUtil.scaleImg(signBitmap, imageW, imageH);
		final byte[] imgArr = JBigUtil.JBIGCompressForPinter(tmpBitmap);
		if (imgArr.length > 1000) {
			listener.onFail("", "图片数据过大", null);
			return;
		}
		field.SINGDATA.setValue(imgArr);
		doTrans(new PackField() {
			public TLVField doPackField() throws Exception {
				return BaseTrans.this.initTrans(field, "4C");
			}
		}, listener);
	}

	/**
	 * Result receiver for one doTrans: onProgress may fire any number of times, while onSucc or
	 * onFail comes at most once through the device callback path.
	 */
	public static abstract interface TransResultListener {
		public abstract void onSucc(TLVField result);

		public abstract void onProgress(String code, String message, TLVField result);

		public abstract void onFail(String code, String message, TLVField result);
	}

	/**
	 * Sends a request to the host and returns the raw reply bytes. Throwing with message SENDERROR
	 * or RCVERROR selects the matching deny code.
	 */
	public static abstract interface Commnunication {
		public abstract byte[] exchangeDataWithService(byte[] request) throws Exception;
	}

	/**
	 * Like Commnunication but returns a TLVField; its msg8583 is passed back to the device
	 * together with the field itself.
	 */
	public abstract interface NewCommnunication {
		public abstract TLVField exchangeDataWithService(byte[] request, TLVField field)
				throws Exception;
	}

	/**
	 * Fills the request field; doTrans calls it only after its readiness checks, and any exception
	 * it throws is reported as a packet error.
	 */
	public abstract interface PackField {
		public abstract TLVField doPackField() throws Exception;
	}
}
