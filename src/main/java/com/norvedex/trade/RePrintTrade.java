/*
 * Reprints the slip for the last trade by running a chain of asynchronous callbacks on the card
 * reader and a membership query. getLastTrace opens the device, getDeviceInfo checks that it can
 * print and takes its serial number, conn signs and sends the trace request, and doPrint lays out
 * the slip through setPrintContent and sends it to the reader. Every ending goes through onPrint,
 * or through finishTrade and clearListeners, so the device is closed and the listeners are
 * dropped. A paper error hands this object to the print handler, which calls onPutPaperComplete to
 * print the stored trace again.
 */
package com.norvedex.trade;

import android.content.Context;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.core.model.TradeResult;
import com.norvedex.listener.LastFlowingListener;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.dao.MemberShip.RequestResult;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.trade.TradeInterfaces.OnPutPaperListener;
import com.norvedex.trade.TradeInterfaces.OnTradeFinishListener;
import com.norvedex.trade.TradeInterfaces.OnTradeProgressListener;
import com.norvedex.trade.TradeInterfaces.OnTradeStartListener;
import com.norvedex.trade.TradeInterfaces.PrintHandler;
import com.norvedex.utils.AIPMembershipEncryptUtil;
import com.norvedex.utils.APKUtil;
import com.norvedex.utils.CommUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.CloseDeviceListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.GetDeviceInfoListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.OpenDeviceListener;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners.PrintListener;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.AlignPosition;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine.Font;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;

import java.security.PublicKey;
import java.util.ArrayList;

public class RePrintTrade implements OnPutPaperListener {
	public static final String TAG = "PrintSalesSlipTrade";
	/**
	 * Page value cast to a byte for each slip line, except the two stub lines, which use 1 and 2.
	 */
	private static final int PAGE = 0;
	/**
	 * Never read or written in the code here; the print timeout comes from PRINT_TIMEOUT.
	 */
	protected int timeout;
	protected Context context;
	protected OnTradeStartListener mOnTradeStartListener;
	protected OnTradeProgressListener mOnTradeProgressListener;
	protected OnTradeFinishListener mOnTradeFinishListener;
	protected AIPDeviceInfo deviceInfo;
	protected PrintHandler mOnRequestPrintListener;
	/**
	 * Holds the last successful query response so onPutPaperComplete can print it again after
	 * paper is loaded.
	 */
	private LastQuertTraceReponse quertTrace;
	private static final int PRINT_TIMEOUT = 60 * 1000;
	private AipSharedPreferences aipSharedPreferences = null;
	private AIPReaderInterface aipReader;
	/**
	 * Set true only while a print is in flight; proError reports an error only when it is false.
	 */
	private Boolean DO_PRINT = false;

	public RePrintTrade(Context context) {
		this.context = context;
		// Device info and preferences are read once here, and aipReader is taken from the factory
		// under the fixed key "M35".
		deviceInfo = AipSharedPreferences.getInstance(context).getDeviceInfo();
		aipSharedPreferences = AipSharedPreferences.getInstance(context);
		aipReader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
	}

	public void setRequestPaperListener(PrintHandler onRequestPrintListener) {
		this.mOnRequestPrintListener = onRequestPrintListener;
	}

	public void setTradeStartListener(OnTradeStartListener onTradeStartListener) {
		this.mOnTradeStartListener = onTradeStartListener;
	}

	public void setTradeProgressListener(OnTradeProgressListener onTradeProgressListener) {
		this.mOnTradeProgressListener = onTradeProgressListener;
	}

	public void setTradeFinishListener(OnTradeFinishListener onTradeFinishListener) {
		this.mOnTradeFinishListener = onTradeFinishListener;
	}

	/**
	 * Entry point: notifies the start listener if one is set, then starts the open, info, query
	 * and print chain.
	 */
	public void getLastTrace(final QueryTraceRequest queryTraceRequest) {
		if (mOnTradeStartListener != null) {
			mOnTradeStartListener.onTradeStart();
		}
		openDevice(queryTraceRequest);

	}

	public void openDevice(final QueryTraceRequest queryTraceRequest) {
		// The progress listener is called without a null check in this chain, so it must be set
		// before getLastTrace.
		aipReader.openDevice(context, deviceInfo, new OpenDeviceListener() {

			@Override
			public void openSucc() {
				// The device info is saved back to preferences only after the open succeeds.
				AipSharedPreferences.getInstance(context).setDeviceInfo(deviceInfo);
				getDeviceInfo(queryTraceRequest);

			}

			@Override
			public void openFail() {
				mOnTradeProgressListener.onTradeProgress("打开蓝牙失败");
			}
		});

	}

	private void getDeviceInfo(final QueryTraceRequest queryTraceRequest) {
		mOnTradeProgressListener.onTradeProgress("获取设备信息中...");
		aipReader.getDeviceInfo(new GetDeviceInfoListener() {

			@Override
			public void onGetDeviceInfoSucc(MPosAIPDeviceInfo info) {
				// Only a device that reports print support goes on to the query; otherwise the
				// trade ends with code "8E13".
				if (info.getCapability().isSupportPrint()) {
					mOnTradeProgressListener.onTradeProgress("正在打印中.....");
					// The serial must be set before conn, because conn puts getDevicecd into the
					// signed string.
					queryTraceRequest.setDevicecd(info.getDeviceSN());
					conn(queryTraceRequest);
				} else {
					onPrint(TradeErrorCode.getErrorDesc("8E13"), "8E13");
				}

			}

			@Override
			public void onError(int code, String message) {
				// The int code is turned into upper-case hex for the lookup, e.g. 0x8E13 gives
				// "8E13", but the reported code is always "8E13".
				onPrint(TradeErrorCode.getErrorDesc(Integer.toHexString(code).toUpperCase()), "8E13");
			}
		});

	}

	/**
	 * Builds the signature and encodes the password with the public key taken from the request
	 * buffer, then posts the query.
	 */
	private void conn(QueryTraceRequest queryTraceRequest) {

		PublicKey publicKey = APKUtil.getAPPPublicKey(queryTraceRequest.getBuffer());
		String appver = queryTraceRequest.getAppver();

		final String username = queryTraceRequest.getUsername();
		// Signed text is "10000|appver|serial|username", e.g. "10000|2.1|SN01|bob" for appver
		// "2.1", serial "SN01" and user "bob".
		String sgin = AIPMembershipEncryptUtil.Sign("10000" + "|" + appver + "|" + queryTraceRequest.getDevicecd() + "|" + username,
				publicKey);
		queryTraceRequest.setSign(sgin);
		// The plain password in the request is replaced by its signed form before sending.
		queryTraceRequest.setPassword(AIPMembershipEncryptUtil.Sign(queryTraceRequest.getPassword(), publicKey));
		MemberShip ms = new MemberShip(context);
		ms.qursyLastTrace("https://payments.example/mus/smart/lastQuery.service",
				queryTraceRequest, new LastFlowingListener() {

					@Override
					public void onError(int code, String responseCode) {
						onPrint("获取流水失败", responseCode);
					}

					@Override
					public void onLastFlowingResult(RequestResult result, LastQuertTraceReponse queryTraceReponse) {

						// A success with no details and a non-success result both only close the
						// device and drop listeners, so the finish listener gets no TradeResult.
						if (result == RequestResult.REQUEST_SUCCESS) {
							if (queryTraceReponse.getDetails() != null) {
								// Saved before printing so a paper error can be retried with the
								// same data.
								quertTrace = queryTraceReponse;
								mOnTradeProgressListener.onTradeProgress("打开设备");
								doPrint(queryTraceReponse);
							} else {
								mOnTradeProgressListener.onTradeProgress("暂无流水");
								finishTrade();
								clearListeners();

							}
						} else {
							mOnTradeProgressListener.onTradeProgress("获取流水失败");
							finishTrade();
							clearListeners();
						}

					}

					@Override
					public void onOpenFail() {

					}
				});

	}

	public void finishTrade() {
		// The close callback does nothing, so callers do not wait for the close to finish.
		aipReader.closeDevice(new CloseDeviceListener() {

			@Override
			public void closeSucc() {

			}
		});
	}

	/**
	 * toHexString gives lower case, e.g. 36401 becomes "8e31", which is why the paper check uses
	 * equalsIgnoreCase.
	 */
	public void proError(int code, String message) {

		String strCode = Integer.toHexString(code);
		if ("8E31".equalsIgnoreCase(strCode)) {
			// On the paper code the trade is not ended; this object is passed on so the handler
			// can later call onPutPaperComplete.
			mOnRequestPrintListener.requestPaper(this);
			return;
		}
		if (!DO_PRINT) {

			Log.e(TAG, "读卡器错误 code: " + strCode + " message: " + message);
			String msg = TradeErrorCode.getErrorDesc(strCode);
			if (null == msg) {
				// If the code has no description, the text for "FFF" is used instead.
				msg = TradeErrorCode.getErrorDesc("FFF");
			}

			Log.e(TAG, "TradeErrorCode.desc msg: " + msg);
			onPrint(msg, "02");

		}

	}

	@Override
	public void onPutPaperComplete() {
		doPrint(quertTrace);
	};

	private void doPrint(LastQuertTraceReponse reponse) {
		// Print support is checked again, using the device info stored in preferences rather than
		// the info from getDeviceInfo.
		MPosAIPDeviceInfo mPosDeviceInfo = AipSharedPreferences.getInstance(context).getMPosDeviceInfo();
		if (mPosDeviceInfo.getCapability().isSupportPrint()) {
			DO_PRINT = true;
			// The handler is told a print is starting before the slip lines are built and sent.
			mOnRequestPrintListener.requestPrint();
			ArrayList<MPosAIPPrintLine> mPrintContent = new ArrayList<MPosAIPPrintLine>();

			setPrintContent(mPrintContent, reponse, PAGE);
			// The number of copies comes from the stored page count; the reader gives up after
			// PRINT_TIMEOUT, 60 seconds.
			aipReader.print(aipSharedPreferences.getPageCount(), mPrintContent, PRINT_TIMEOUT, new PrintListener() {

				@Override
				public void onPrintSucc() {
					onPrint("打印签购单成功", "00");
				}

				@Override
				public void onError(int code, String message) {
					AipGlobalParams.isTradeProcess = false;
					// DO_PRINT is cleared before proError, so any print error other than the paper
					// code reaches onPrint with code "02".
					DO_PRINT = false;
					proError(code, message);
				}
			});

		} else {
			AipGlobalParams.isTradeProcess = false;
			Log.i(TAG, "不支持打印");
			onPrint(TradeErrorCode.getErrorDesc("8E13"), "8E13");
		}

	}

	/**
	 * Builds a TradeResult from the message and code, sends it to the finish listener if one is
	 * set, echoes the message as progress, then closes the device and drops listeners.
	 */
	private void onPrint(String msg, String responseCode) {

		TradeResult result = new TradeResult();
		result.setResultDescription(msg);
		result.setServerReturnCode(responseCode);
		if (mOnTradeFinishListener != null) {
			mOnTradeFinishListener.onTradeResult(result);

		}
		mOnTradeProgressListener.onTradeProgress(msg);
		finishTrade();
		clearListeners();
	};

	protected void clearListeners() {
		// Clearing the global trade flag here frees the trade process for the next operation; the
		// print handler is kept.
		AipGlobalParams.isTradeProcess = false;
		mOnTradeFinishListener = null;
		mOnTradeProgressListener = null;
		mOnTradeStartListener = null;
	}

	/**
	 * Fills the list in print order: stub labels, logo, merchant, terminal, card, issuer, type,
	 * time, expiry, batch, reference, amount and signature block.
	 */
	private void setPrintContent(ArrayList<MPosAIPPrintLine> mPrintContent, LastQuertTraceReponse reponse, int page) {

		// The two stub lines use page bytes 1 and 2 instead of the page argument.
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 1, "商户存根"));
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 2, "持卡人存根"));

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "logo1"));
		String mchtName = aipSharedPreferences.getMerchantName();
		// The merchant name is only printed when the trace belongs to the stored merchant
		if (aipSharedPreferences.getMerchantId().equals(reponse.getDetails().getMchtCd())) {
			mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "商户名称(MERCHANT NAME):"));

			// Names longer than 12 characters take two lines, e.g. a 20 character name prints 12
			// then 8.
			if (mchtName.length() > 12) {
				String namePart1 = mchtName.substring(0, 12);
				String namePart2 = mchtName.substring(12, mchtName.length());
				mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, namePart1));
				mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, namePart2));
			} else {
				mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, mchtName));
			}
		}
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "商户编码(MERCHANT NO):"));
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, reponse.getDetails().getMchtCd()));

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		// The operator number is always printed as the fixed text "0001" after the terminal code.
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, reponse.getDetails().getTermCd()
				+ "     0001"));

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "卡号(CARD NO):"));
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, CommUtil.formatCard(reponse.getDetails()
				.getPan())));

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "发卡机构(ISSUER):        收单机构(ACQUIRE):"));
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, reponse.getDetails().getBankName() + "     " + reponse.getDetails().getAcqInsIdCd()));

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "交易类别(TRANS TYPE):"));
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, reponse.getDetails().getTransType()));

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "日期/时间(DATE/TIME):"));
		String time = reponse.getDetails().getTransDate();

		// Every dash in the date becomes a slash, e.g. "A-B-C" becomes "A/B/C".
		time = time.replace("-", "/");

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, time + " " + reponse.getDetails().getTransTime()));

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "有效期(EXP DATE):"));
		String dateExpr = reponse.getDetails().getDateExpr();
		// A non-empty expiry must have at least 4 characters, e.g. "ABCD" prints "AB/CD"; an empty
		// value prints only the label.
		if (!dateExpr.equals("")) {
			mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, dateExpr.substring(0, 2) + "/"
					+ dateExpr.substring(2, 4)));
		}
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		// The batch number goes through CommUtil.formatSixData before being joined with the
		// voucher number.
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, CommUtil.formatSixData(reponse.getDetails().getPartno()) + "      "
				+ reponse.getDetails().getTransNo()));

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "参考号(REFER NO):"));
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.ZOME2X2, (byte) page, reponse.getDetails().getSysTraceNum()));

		// 金额部分设定
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "金额(AMOUNT):"));
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.ZOME2X2, (byte) page, "RMB " + reponse.getDetails().getAmount()));
		// Marks the slip as a reprint below the amount.
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "重打印凭证(DUPLICATED)"));

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "持卡人签名(CARDHOLDER SIGNATURE)"));
		// The same blank line object is added twice, leaving two lines of room for the signature.
		MPosAIPPrintTextLine empty = new MPosAIPPrintTextLine(AlignPosition.LEFT, Font.NORMAL, (byte) page, "                   ");
		mPrintContent.add(empty);
		mPrintContent.add(empty);

		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "本人确认以上交易，同意将其记入本卡账户"));
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		mPrintContent.add(new MPosAIPPrintTextLine(AlignPosition.MID, Font.NORMAL, (byte) page, "GOODS SERVICES"));

	}

}
