/*
 * Voids a scan-code payment through a card reader and a server, then prints a receipt on the
 * reader. The caller sets the original transaction's reference number, trace, card number and
 * business code, then calls start. A position report goes first, and its callback hands control to
 * the base-class start. onGetDateTime stamps the POS date and time. calculateMacToServer advances
 * the global trace and has the reader compute a MAC, then sendDataToServer frames the JSON and the
 * MAC. A "00" reply leads to doPrint, and printer outcomes end in the base-class completion;
 * transport failures end in tradeFailedProcess.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.DateUtil;
import com.norvedex.utils.MposLibUtils;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintElecSignCache;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintLine;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPPrintTextLine;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;

public class ScanCodeVoidTrade extends BaseTrade {

	/**
	 * Page code given to every receipt line except the two leading copy labels, which carry 1 and
	 * 2.
	 */
	private static final int PAGE = 0;
	/**
	 * Print timeout in milliseconds passed to the reader, so 60 seconds.
	 */
	private static final int PRINT_TIMEOUT = 60000;
	/**
	 * Set only in doPrint on a print-capable device, so proError knows a printout was started and
	 * handles reader errors itself instead of passing them to the base class.
	 */
	private Boolean DO_PRINT = false;
	/**
	 * Reader chosen by device name in the constructor; it is used both for the MAC calculation and
	 * for printing.
	 */
	private AIPReaderInterface aipReader;

	public ScanCodeVoidTrade(String ip, int port, String bmpFilePath, String systemTraceAuditNumber, int organizationId, AIPDeviceInfo deviceInfo, Context context, Handler handler) {
		super(ip, port, bmpFilePath, systemTraceAuditNumber, organizationId, deviceInfo, context, handler);
		aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
	}
	/**
	 * Stores the code both on this trade and in sendTradeData. Like the other setters, call it
	 * before the MAC is calculated, because the MAC covers the JSON of sendTradeData.
	 */
	public void setBusinessCode(String businessCode){
		this.business_code = businessCode;
		sendTradeData.setBusiness_code(businessCode);
	}
	public void setPan(String cardNo){
		sendTradeData.setPan(cardNo);
	}
	public void setOldRetriRefNum(String oldRetriRefNum){
		sendTradeData.setOldRetriRefNum(oldRetriRefNum);
	}
	public void setOldTraceNum(int oldTraceNum){
		sendTradeData.setOld_trace(oldTraceNum);
	}

	@Override
	public void start() {
		// The position report is sent first; the base flow starts only in onSendPositionResult.
		sendPosition("02");
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("设备认证中");
		}

	}

	@Override
	public void onSendPositionResult(MemberShip.RequestResult positionResult) {
		// Continues into the base start whatever positionResult holds.
		super.start();
	}

	@Override
	public void onGetDateTime(String dateTime) {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("获取POS时间成功");
		}
		// Expects yyyyMMdd followed by the time: a 14-character value gives 8 date characters and
		// 6 time characters.
		this.sendTradeData.setPos_date(dateTime.substring(0, 8));
		this.sendTradeData.setPos_time(dateTime.substring(8));
		signature();
	}

	@Override
	protected void sendDataToServer() {

		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("发送数据");
		}
		// This serialization must equal the one hashed in calculateMacToServer, so sendTradeData
		// must not change between the MAC step and this send.
		String sendJsonData = JSON.toJSONString(sendTradeData);
		log("send json: " + sendJsonData);
		byte[] bufFromServerData = null;
		try {
			if (this.toServerMac != null) {
				String mac = StringUtil.bytesToHexString(this.toServerMac, this.toServerMac.length);
				// transCode keeps the first 8 hex digits, which are the first 4 MAC bytes;
				// setPrintContent prints it in upper case.
				transCode = mac.substring(0, 8);
				log("MAC:" + mac);
				log("transCode:" + transCode);
				byte[] macBuffer = this.toServerMac;
				byte[] jsonBuffer = sendJsonData.getBytes("UTF-8");
				// Body layout: UTF-8 JSON first, then the raw MAC bytes appended after it.
				bufFromServerData = new byte[macBuffer.length + jsonBuffer.length];
				System.arraycopy(jsonBuffer, 0, bufFromServerData, 0, jsonBuffer.length); // 拷贝数据包到目标byte数组中
				System.arraycopy(macBuffer, 0, bufFromServerData, jsonBuffer.length, macBuffer.length);// 拷贝MAC到目标byte数组中
			} else {
				log("MAC is NULL");
				bufFromServerData = sendJsonData.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e2) {
			Log.e(TAG, "待发送的数据格式错误", e2);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
			return;
		}
		// Two-byte big-endian length prefix. For example, a 300-byte body gives 0x01 0x2C,
		// followed by the body.
		byte bufLen[] = { (byte) ((bufFromServerData.length >> 8) & 0xff), // 发送数据长度
				(byte) (bufFromServerData.length & 0xff) };
		byte[] sendBuffer = new byte[bufFromServerData.length + bufLen.length];
		System.arraycopy(bufLen, 0, sendBuffer, 0, bufLen.length); // 拷贝长度域到最终的待发送数组中
		System.arraycopy(bufFromServerData, 0, sendBuffer, bufLen.length, bufFromServerData.length);// 拷贝数据包到最终的待发送数组中
		sslSocketOperator.send(sendBuffer);
	}

	@Override
	protected void tradeCompleteProcess(String serverReturnData) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		// Marks that the server was reached even when the return code is a decline; the outcome is
		// decided by the code below.
		tradeResult.setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(serverReturnData);
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		// 设置交易完成信息;00代表交易成功;其他代表交易失败
		serverCode = new ServerCode();
		String failedDescription = serverCode.getCodeDesc(serverReturnData);
		tradeResult.setAmount(recvTradeData.getAmount());
		tradeResult.setPayPan(CommUtil.formatCard(recvTradeData.getPan()));
		// On "00" the result is filled from the reply, and completion is deferred until doPrint
		// finishes or is skipped.
		if (serverReturnData.equalsIgnoreCase("00")) {
			tradeResult.setInvoice(sendTradeData.getTrace());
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
			tradeResult.setNeedVoid(false);
			tradeResult.setResultDescription(failedDescription);
			tradeResult.setFailedDescription(null);
			doPrint();
		} else {
			// A blank return code sets the last-query flag.
			if (serverReturnData != null && serverReturnData.trim().length() == 0) {
				tradeResult.setNeedLastQuery(true);
			}
			// Uses the description from ServerCode when there is one; otherwise it falls back to
			// the raw return code, so the caller always gets some text.
			if (failedDescription == null || failedDescription.trim().length() == 0) {
				tradeResult.setFailedDescription(serverReturnData);
				tradeResult.setResultDescription(serverReturnData);
			} else {
				tradeResult.setFailedDescription(failedDescription);
				tradeResult.setResultDescription(failedDescription);
			}
			tradeResult.setSignPage(getSignJbgImage());
			super.tradeCompleteProcess(serverReturnData);
		}

	}

	@Override
	protected void calculateMacToServer() {
		log("calculateMac");
		try {
			// Advances the shared global trace before hashing, so invoice, trace and batch are
			// inside the MAC. Each call consumes a new trace number.
			AipGlobalParams.TRACE = AipGlobalParams.TRACE + 1;
			sendTradeData.setInvoice(AipGlobalParams.TRACE);
			sendTradeData.setTrace(AipGlobalParams.TRACE);
			sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);
			byte[] byteArraySendData = null;
			String tmpSendString = new String();
			tmpSendString = JSON.toJSONString(sendTradeData);
			MessageDigest complete = MessageDigest.getInstance("md5");
			byteArraySendData = complete.digest(tmpSendString.getBytes("UTF-8"));
			// 交易数据MAC异或运算
			byte[] sendData = new byte[8];
			for (int i = 0; i < 8; i++) {
				sendData[i] = (byte) (byteArraySendData[i] ^ byteArraySendData[i + 8]);
			}
			log("md5:" + ByteUtils.byteArray2HexString(byteArraySendData));
			log("明文:" + ByteUtils.byteArray2HexString(sendData));
			calMacStep = 0;
			// The reader MACs the 8 folded bytes asynchronously. Success goes to onCalcMac, and a
			// reader error ends the trade with error FF000002.
			aipReader.calculateMac(MposLibUtils.createCalculateMacParam((byte) 1, (byte) 0, sendData),
					new AIPReaderListeners.CalcMacListener() {

						@Override
						public void onError(int errorcode, String message) {
							onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
						}

						@Override
						public void onCalcMacSucc(byte[] mac) {
							onCalcMac(mac);
						}
					});
			return;
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "生成MAC异常", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "getBytes(\"GBK\")异常", e);
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
		}
	}

	@Override
	protected void tradeFailedProcess(String failedReason) {
		tradeResult = new TradeResult();
		tradeResult.setTransactionType(tradeType);
		tradeResult.setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
		tradeResult.setServerReturnCode(null);
		tradeResult.setPayPan(sendTradeData.getPan());
		tradeResult.setResultDescription("交易失败");
		tradeResult.setFailedDescription(failedReason);
		// The last-query flag and the signature image are attached only for the send-failure and
		// receive-failure reasons. Any other reason leaves the flag false.
		if (failedReason.indexOf("发送数据失败") != -1 || failedReason.indexOf("接收数据失败") != -1) {
			tradeResult.setSignPage(getSignJbgImage());
			tradeResult.setNeedLastQuery(true);
		} else {
			tradeResult.setNeedLastQuery(false);
		}
		tradeResult.setTraceNumber(sendTradeData.getTrace());
		// 设置交易状态为false
		AipGlobalParams.isTradeProcess = false;

		// 交易不完整，主动关闭Socket连接
		disconnectServer();

		// 交易关闭操作
		finishTrade();

		// 执行交易错误回调
		if (mOnTradeFinishListener != null) {
			mOnTradeFinishListener.onTradeFailed(tradeResult);
		}

		clearListeners();
	}

	private void doPrint() {
		// The print capability comes from the device info saved in shared preferences. When it is
		// absent, printing is skipped and completion follows at once.
		if (AipSharedPreferences.getInstance(getContext()).getMPosDeviceInfo().getCapability().isSupportPrint()) {
			DO_PRINT = true;
			mOnRequestPrintListener.requestPrint();
			ArrayList<MPosAIPPrintLine> printData = new ArrayList<MPosAIPPrintLine>();
			// 初始化页码
			int currentPageIndex = ScanCodeVoidTrade.PAGE;
			setPrintContent(printData, currentPageIndex);
			// The number of copies comes from preferences. Both print success and print errors
			// come back asynchronously, through onPrint or proError.
			aipReader.print(AipSharedPreferences.getInstance(context).getPageCount(), printData, PRINT_TIMEOUT, new AIPReaderListeners.PrintListener() {

				@Override
				public void onError(int errorcode, String message) {
					proError(errorcode, message);
				}

				@Override
				public void onPrintSucc() {
					onPrint();
				}
			});
		} else {
			log("不支持打印");
			this.onPrint();
		}
	}

	/**
	 * A single exit after printing: it runs on print success, when the device has no printer, and
	 * for reader error code 3. Each of these passes "00" to the base completion.
	 */
	public void onPrint() {
		// 调用Process处理服务器返回数据
		super.tradeCompleteProcess("00");
	}

	/**
	 * Builds the receipt lines in print order; the two copy labels come first with page codes 1
	 * and 2.
	 */
	private void setPrintContent(ArrayList<MPosAIPPrintLine> printData, int printPageCode) {
		// 设置打印的内容
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 1,
				"商户存根"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, (byte) 2,
				"持卡人存根"));
		byte pageCode = (byte) printPageCode;
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"logo1"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"商户名称(MERCHANT NAME):"));
		if (recvTradeData.getMerchant_name() != null) {
			// Names longer than 12 characters go on two double-size lines. The first line holds
			// characters 0–11 and the second holds the rest, however long. A null name prints only
			// the label.
			if (recvTradeData.getMerchant_name().length() > 12) {
				String printMerchantName1 = recvTradeData.getMerchant_name().substring(0, 12);
				String printMerchantName2 = recvTradeData.getMerchant_name().substring(12, recvTradeData.getMerchant_name().length());
				printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
						printMerchantName1));
				printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
						printMerchantName2));
			} else {
				String printMerchantName = recvTradeData.getMerchant_name();
				printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
						printMerchantName));
			}
		}
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"商户编码(MERCHANT NO):"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
				recvTradeData.getMerchant_id()));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"终端编码(TERMINAL NO):   操作号(OPERATOR NO):"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
				recvTradeData.getTerminal_id() + "     0001"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"交易类别(TRANS TYPE):"));
		// 解析扫码信息
		String printStr = "扫码支付撤销";
		String recvReservedStr = recvTradeData.getReserved();
		String selfReceivedRealPayStr = "0.00";
		if (recvReservedStr != null && recvReservedStr.trim().length() != 0) {
			String[] temp;
			// String.split drops trailing empty fields, so a trailing "|" gets a "0" added to keep
			// that empty slot counted. For example, "A|B|" becomes "A|B|0", which splits to [A, B,
			// 0].
			if (recvReservedStr.endsWith("|")) {
				temp = (recvReservedStr + "0").split("\\|");
			} else {
				temp = recvReservedStr.split("\\|");
				String scanPayFlag = temp[temp.length - 1];
				// Only a last field of 26 characters, after trimming, is read: characters 2–13
				// give the pay amount and 14–25 the subsidy amount. Their BigDecimal sum is
				// printed under the discount label; otherwise "0.00" is printed.
				if (scanPayFlag != null && scanPayFlag.trim().length() == 26) {
					// 获取实际支付金额和补贴金额
					String payAmount = CommUtil.recoverAmount(scanPayFlag.substring(2, 14));
					String subsidyAmount = CommUtil.recoverAmount(scanPayFlag.substring(14, 26));
					selfReceivedRealPayStr = (new BigDecimal(payAmount).add(new BigDecimal(subsidyAmount))).toString();
				}
			}
			// Appends the third-from-last field to the transaction type, so a non-blank reserved
			// string needs at least three fields.
			printStr = "扫码支付撤销—" + temp[temp.length - 3];
		}
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
				printStr));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"日期/时间(DATE/TIME):"));
		// If host date or time fails to parse, the date/time value line is left out and the rest
		// of the receipt still prints.
		try {
			printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
					DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_date(), "yyyyMMdd"), "yyyy/MM/dd") + " "
							+ DateUtil.formatDate(DateUtil.convertStringToDate(recvTradeData.getHost_time(), "HHmmss"), "HH:mm:ss")));
		} catch (ParseException e) {
			log("日期转换错误");
			e.printStackTrace();
		}
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"批次号(BATCH NO):        凭证号(VOUCHER NO):"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
				com.norvedex.utils.StringUtil.intForString(sendTradeData.getlBatchNo(), 6) + "       " + com.norvedex.utils.StringUtil.intForString(sendTradeData.getTrace(), 6)));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"参考号(REFER NO):"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
				recvTradeData.getRetriRefNum()));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"金额(AMOUNT):"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
				"RMB " + CommUtil.recoverAmount(recvTradeData.getAmount())));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"优惠金额(DISCOUNT AMOUNT):"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.ZOME2X2, pageCode,
				"RMB " + selfReceivedRealPayStr));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"持卡人签名(CARDHOLDER SIGNATURE)"));
		// 打签名信息
		if (needSign && getSignJbgImage() != null && getSignJbgImage().length != 0) {
			printData.add(new MPosAIPPrintElecSignCache(MPosAIPPrintLine.AlignPosition.MID, pageCode,
					getSignJbgImage()));
		} else {
			MPosAIPPrintTextLine line1 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
					freePrintInfo);
			MPosAIPPrintTextLine line2 = new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.LEFT, MPosAIPPrintLine.Font.NORMAL, pageCode,
					"                   ");
			printData.add(line1);
			printData.add(line2);
		}
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.RIGHT, MPosAIPPrintLine.Font.NORMAL, pageCode,
				transCode.toUpperCase()));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"本人确认以上交易，同意将其记入本卡账户"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE"));
		printData.add(new MPosAIPPrintTextLine(MPosAIPPrintLine.AlignPosition.MID, MPosAIPPrintLine.Font.NORMAL, pageCode,
				"GOODS SERVICES"));
	}

	/**
	 * Rerunning doPrint rebuilds the whole receipt and prints it again from the start.
	 */
	@Override
	public void onPutPaperComplete() {
		doPrint();
	}

	@Override
	public void proError(int errorcode, String message) {
		// Integer.toHexString gives lower case, for example 36401 becomes "8e31", so the
		// comparison ignores case. That code asks the listener for paper and passes this trade,
		// whose onPutPaperComplete then reprints.
		String ireportErrorCodeStr = Integer.toHexString(errorcode);
		if ("8E31".equalsIgnoreCase(ireportErrorCodeStr)) {
			mOnRequestPrintListener.requestPaper(this);
		} else {
			// Errors that happen before any printout was started go to the base handler.
			if (DO_PRINT) {
				if (errorcode == 3) {
					// 直接将交易结束即可
					onPrint();
				} else {
					if (tradeResult != null) {
						// A stored "00" result is reported again through this class's completion,
						// using the hex error string as the return code. Any other stored code, or
						// no result at all, ends the trade as "00".
						if (tradeResult.getServerReturnCode().equals("00")) {
							this.tradeCompleteProcess(ireportErrorCodeStr);
						} else {
							super.tradeCompleteProcess("00");// 以交易成功了结交易
						}
					} else {
						super.tradeCompleteProcess("00");// 以交易成功了结交易
					}
				}
			} else {
				super.proError(errorcode, message);
			}
		}

	}

}
