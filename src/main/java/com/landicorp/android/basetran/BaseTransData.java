/*
 * Holds one transaction record as flat strings and converts between it and a TLVField message in
 * both directions. changeData copies each tag of a parsed TLVField into the fields, turning binary
 * tags into hex strings and amount tags into signed strings via getAmout. It also recurses into a
 * nested session message and a list of detail records. unChangeData goes the other way: it builds
 * a fresh TLVField from the flat fields, turning hex strings back into bytes and amount strings
 * back into amount bytes via toAmount. toString dumps every non-empty field with a label for
 * logging, followed by any detail records.
 */
package com.landicorp.android.basetran;

import android.text.TextUtils;

import com.landicorp.android.m35class.TLVField;
import com.landicorp.android.util.DebugHelper;
import com.landicorp.android.util.MisposUtils;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public class BaseTransData implements Serializable {
	/**
	 * Fixed version id for Java serialization; transDetail and sessionTransData are serialized
	 * along with the record because they are themselves BaseTransData.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a hex string because changeData reads it with getHexString and unChangeData turns it
	 * back into bytes with hexString2Bytes; ic_card_data, printRuslt, signData, ic_apdu, ic_atr
	 * and the two appPin fields follow the same hex convention.
	 */
	public String transType;
	public String resCode;
	/**
	 * Signed text produced by getAmout, so a negative amount starts with "-"; eleAmount uses the
	 * same format.
	 */
	public String amount;
	public String transDate;
	public String transTime;
	public String authNo;
	/**
	 * Filled from CARD1_NO, but changeData overwrites it from the APDU response when called with
	 * key "1".
	 */
	public String cardNo;
	public String refNo;
	public String traceNo;
	public String merchantNO;
	public String merchantName;
	public String iss_bank_no;
	public String acq_bank_no;
	public String trans_result_desc;
	public String terminalNo;
	public String batchNo;
	public String old_transDate;
	public String old_merchantNO;
	public String old_refNo;
	public String old_batchNo;
	public String old_terminalNo;
	public String old_voucherNo;
	public String ic_card_data;
	/**
	 * Both this and version are read from the same VERSION tag in changeData, so after a read they
	 * hold the same text.
	 */
	public String terVersion;
	public String termType;
	public String sn;
	public String printRuslt;
	public String eleAmount;
	public String phoneNumber;
	public String phoneNumber2;
	/**
	 * Either the raw tag text or its hex form, depending on the tag length that changeData finds.
	 */
	public String tpdu;
	public String settleDate;
	public String longitude;
	public String latitude;
	public String coordinate;
	public String version;
	public String expDate;
	public String transWay;
	public String fallbackFlag;
	public String specialCode;
	public String extraCardNo;
	public String fullHardwareSn;
	public String searchIndex;
	public String searchCount;
	public String offlineCount;
	public String onlineCount;
	public String companyName;
	public String vendorsCode;
	public String productType;
	public String progressMsg;
	public String sessionId;
	public String custDevSN;
	public String dumpEnergy;// 电量
	public String ic_apdu;// ICAPDU报文
	public String ic_atr;// icatr响应数据
	public String userVersionInfo_landi;
	public String ctrlVersionInfo_landi;
	public String bootVersionInfo_landi;
	public String hardwareVersionInfo_landi;
	public String configInfo_landi;
	public String mkeyFlag;
	public String orderNo;
	public String locateInfo;
	public String isNeedSigned;
	public String signData;
	public String appPinEncRandom;
	public String appPinCipher;
	/**
	 * Starts as an empty list; changeData only appends to it, so reading into the same object
	 * twice keeps the earlier entries.
	 */
	public ArrayList<BaseTransData> transDetail = new ArrayList<BaseTransData>();
	/**
	 * Built by changeData from the nested SESSIONDETAIL tag; it is null until such a tag is read.
	 */
	public BaseTransData sessionTransData;

	public String getIc_apdu() {
		return ic_apdu;
	}

	public void setIc_apdu(String ic_apdu) {
		this.ic_apdu = ic_apdu;
	}

	public String getIc_atr() {
		return ic_atr;
	}

	public void setIc_atr(String ic_atr) {
		this.ic_atr = ic_atr;
	}

	public String getExpDate() {
		return expDate;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	/**
	 * Passes a null key, so the card number always comes from CARD1_NO and the APDU response is
	 * never read.
	 */
	public static BaseTransData changeData(BaseTransData transData,
			TLVField m35) {
		return changeData(transData, m35, null);
	}

	/**
	 * Writes into the given object and returns that same object rather than a copy; if m35 is null
	 * it returns transData untouched. A null transData with a non-null m35 throws
	 * NullPointerException at the first assignment.
	 */
	public static BaseTransData changeData(BaseTransData transData,
			TLVField m35, String key) {
		// String concatenation calls toString, so the whole current field dump is logged before
		// anything is overwritten.
		DebugHelper.fwh("BaseTransData = " + transData);
		if (m35 == null)
			return transData;
		transData.transType = m35.TRANS_TYPE.getHexString();
		transData.resCode = m35.RESP_CODE.getStringValue();

		// getAmout returns "" when the tag has no bytes or a length other than 6 or 7, so amount
		// is never null after this line.
		transData.amount = getAmout(m35.AMOUNT.getValue());
		transData.transDate = m35.TRANS_DATE.getStringValue();
		transData.transTime = m35.TRANS_TIME.getStringValue();
		transData.authNo = m35.AUTH_NO.getStringValue();
		transData.cardNo = m35.CARD1_NO.getStringValue();
		transData.refNo = m35.REF_NO.getStringValue();
		transData.traceNo = m35.VOUCHER_NO.getStringValue();
		transData.merchantNO = m35.MERCHANT_NO.getStringValue();
		transData.merchantName = m35.MERCHANT_NAME.getStringValue();
		transData.iss_bank_no = m35.ISS_BANK_NO.getStringValue();
		transData.acq_bank_no = m35.ACQ_BANK_NO.getStringValue();

		transData.trans_result_desc = m35.TRANS_RESULT_DESC.getStringValue();
		transData.terminalNo = m35.TERMINAL_ID.getStringValue();
		transData.batchNo = m35.BATCH_NO.getStringValue();
		transData.old_transDate = m35.OLD_TRANS_DATE.getStringValue();
		transData.old_merchantNO = m35.OLD_MERCHANT_NO.getStringValue();
		transData.old_refNo = m35.OLD_REF_NO.getStringValue();
		transData.old_batchNo = m35.OLD_BATCH_NO.getStringValue();
		transData.old_terminalNo = m35.OLD_TERMINAL_ID.getStringValue();
		transData.old_voucherNo = m35.OLD_VOUCHER_NO.getStringValue();
		transData.ic_card_data = m35.IC_CARD_DATA_FILED.getHexString();
		// key "1": card number is taken from the APDU response, minus its two status bytes
		if (key != null) {
			// Any failure in this block is printed and swallowed, leaving cardNo as read from
			// CARD1_NO.
			try {
				// A null value, or an array shorter than two bytes, makes the copy below throw
				// (NullPointerException or IllegalArgumentException for a negative end index); the
				// catch keeps the earlier card number.
				byte[] apduCmd = m35.APDU_CMD.getValue();
				// Only the key "1", in any letter case, triggers the override; any other non-null
				// key reads the tag and then does nothing with it.
				if (key.equalsIgnoreCase("1")) {
					transData.cardNo = new String(
							Arrays.copyOfRange(apduCmd, 0, apduCmd.length - 2),
							Charset.forName("GB2312"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		transData.terVersion = m35.VERSION.getStringValue();
		transData.termType = m35.REMARK.getStringValue();
		transData.sn = m35.SN.getStringValue();
		transData.printRuslt = m35.PRINT_RESULT.getHexString();
		transData.signData = m35.SINGDATA.getHexString();
		transData.eleAmount = getAmout(m35.ELETRONICAMOUNT.getValue());

		transData.phoneNumber = m35.PHONE_NUMBER.getStringValue();
		transData.phoneNumber2 = m35.PHONE_NUMBER_2.getStringValue();
		// A TPDU of exactly 10 bytes is kept as text; any other length, including an empty or
		// missing value, is stored as hex.
		if (m35.TPDU.value != null && m35.TPDU.value.length == 10)
			transData.tpdu = m35.TPDU.getStringValue();
		else
			transData.tpdu = m35.TPDU.getHexString();

		transData.settleDate = m35.SETTLE_DATE.getStringValue();
		transData.longitude = m35.LONGITUDE.getStringValue();
		transData.latitude = m35.LATITUDE.getStringValue();
		transData.coordinate = m35.COORDINATE.getStringValue();
		transData.version = m35.VERSION.getStringValue();
		transData.specialCode = m35.SPECIALCODE.getStringValue();
		transData.extraCardNo = m35.CARD2_NO.getStringValue();
		transData.fullHardwareSn = m35.FULLHAREWARESN.getStringValue();
		transData.companyName = m35.PRODUCTORNAME.getStringValue();
		transData.vendorsCode = m35.VENDORSCODE.getStringValue();
		transData.productType = m35.PRODUCTTYPE.getStringValue();
		transData.progressMsg = m35.PROGRESSMSG.getStringValue();
		transData.sessionId = m35.SESSIONID.getStringValue();
		transData.expDate = m35.EXP_DATE.getStringValue();
		transData.dumpEnergy = m35.dumpEnergy.getStringValue();
		transData.ic_apdu = m35.ic_apdu.getHexString();
		transData.ic_atr = m35.ic_atr.getHexString();
		transData.transWay = m35.transWay.getStringValue();
		transData.fallbackFlag = m35.fallbackFlag.getStringValue();
		transData.custDevSN = m35.CUST_DEV_SN.getStringValue();
		transData.userVersionInfo_landi = m35.LANDI_USER_VER_INFO
				.getStringValue();
		transData.ctrlVersionInfo_landi = m35.LANDI_CTRL_VER_INFO
				.getStringValue();
		transData.bootVersionInfo_landi = m35.LANDI_BOOT_VER_INFO
				.getStringValue();
		transData.hardwareVersionInfo_landi = m35.LANDI_HARDWARE_VER_INFO
				.getStringValue();
		transData.configInfo_landi = m35.LANDI_CONFIG_INFO.getStringValue();
		transData.mkeyFlag = m35.MKEY_FLAG.getStringValue();
		transData.orderNo = m35.ORDERNO.getStringValue();
		transData.appPinEncRandom = m35.APP_PIN_ENC_RANDOM.getHexString();
		transData.appPinCipher = m35.APP_PIN_CIPHER.getHexString();
		transData.locateInfo = m35.LOCATE_INFO.getStringValue();
		transData.isNeedSigned = m35.RFQPS_IS_NEED_SIGN.getStringValue();
		// SESSIONDETAIL carries a complete TLV message of its own, parsed into a separate TLVField
		// and converted recursively.
		byte[] sessionDetailDatas = m35.SESSIONDETAIL.getValue();
		if (sessionDetailDatas != null && sessionDetailDatas.length > 0) {
			TLVField t = new TLVField();
			try {
				t.resolveData(sessionDetailDatas);
				// newInstance creates the runtime class of transData, so a subclass gets a nested
				// record of the same subclass; this needs an accessible no-argument constructor.
				// The recursive call uses the two-argument form, so the nested record never takes
				// its card number from the APDU. If parsing or creation throws, the exception is
				// printed and sessionTransData keeps whatever it held before.
				transData.sessionTransData = changeData(transData.sessionTransData = (BaseTransData) transData.getClass().newInstance(), t);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// LONGUSERDEFINE2 holds the counters and the list of stored records; when it is empty, the
		// four counters and transDetail are left as they were.
		if(!m35.LONGUSERDEFINE2.isEmpty()){
		BaseSpecialFields bt = new BaseSpecialFields();
		try {
			// A parse failure is only printed, so the counters and transArray below are read from
			// whatever bt holds after a partial or failed parse.
			bt.resolveData(m35.LONGUSERDEFINE2.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		transData.onlineCount = bt.onlineCount.getStringValue();
		transData.offlineCount = bt.offlineCount.getStringValue();
		transData.searchIndex = bt.searchIndex.getStringValue();
		transData.searchCount = bt.searchCount.getStringValue();
		// Each entry becomes a new record of the runtime class and is appended to transDetail in
		// order. An entry whose creation or conversion throws is skipped, so the list can end up
		// shorter than transArray.
		for (int i = 0; i < bt.transArray.size(); i++) {
			try {
				transData.transDetail
						.add(changeData(
								(BaseTransData) transData.getClass()
										.newInstance(), bt.transArray.get(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
		return transData;
	}

	/**
	 * Always returns a new TLVField and never modifies transData; a null record gives an empty
	 * message. The detail list, session record, four counters and isNeedSigned are filled only by
	 * changeData and are not written back here.
	 */
	public static TLVField unChangeData(BaseTransData transData) {
		TLVField m35 = new TLVField();
		if (transData == null)
			return m35;

		// transType and the other hex-form fields must hold valid hex text for hexString2Bytes,
		// mirroring the getHexString reads in changeData.
		m35.TRANS_TYPE.setValue(MisposUtils.hexString2Bytes(transData.transType));
		m35.RESP_CODE.setValue(transData.resCode);

		// The guard is needed because toAmount on "" would call Double.parseDouble("") and throw
		// NumberFormatException. A non-empty value that is not a number, such as "-" alone, still
		// throws out of this method.
		if (!isEmpty(transData.amount))
			m35.AMOUNT.setValue(toAmount(transData.amount));

		m35.TRANS_DATE.setValue(transData.transDate);
		m35.TRANS_TIME.setValue(transData.transTime);
		m35.AUTH_NO.setValue(transData.authNo);
		m35.CARD1_NO.setValue(transData.cardNo);
		m35.REF_NO.setValue(transData.refNo);
		m35.VOUCHER_NO.setValue(transData.traceNo);
		m35.MERCHANT_NO.setValue(transData.merchantNO);
		m35.MERCHANT_NAME.setValue(transData.merchantName);
		m35.ISS_BANK_NO.setValue(transData.iss_bank_no);
		m35.ACQ_BANK_NO.setValue(transData.acq_bank_no);
		m35.TRANS_RESULT_DESC.setValue(transData.trans_result_desc);
		m35.TERMINAL_ID.setValue(transData.terminalNo);
		m35.BATCH_NO.setValue(transData.batchNo);
		m35.OLD_TRANS_DATE.setValue(transData.old_transDate);
		m35.OLD_MERCHANT_NO.setValue(transData.old_merchantNO);
		m35.OLD_REF_NO.setValue(transData.old_refNo);
		m35.OLD_BATCH_NO.setValue(transData.old_batchNo);
		m35.OLD_TERMINAL_ID.setValue(transData.old_terminalNo);
		m35.OLD_VOUCHER_NO.setValue(transData.old_voucherNo);
		m35.IC_CARD_DATA_FILED.setValue(MisposUtils.hexString2Bytes(transData.ic_card_data));
		// VERSION is set here from terVersion and then again further down from version, so the
		// later value is the one the message carries.
		m35.VERSION.setValue(transData.terVersion);
		m35.REMARK.setValue(transData.termType);
		m35.SN.setValue(transData.sn);
		m35.PRINT_RESULT.setValue(MisposUtils.hexString2Bytes(transData.printRuslt));
		m35.SINGDATA.setValue(MisposUtils.hexString2Bytes(transData.signData));
		if (!isEmpty(transData.eleAmount))
			m35.ELETRONICAMOUNT.setValue(toAmount(transData.eleAmount));

		m35.PHONE_NUMBER.setValue(transData.phoneNumber);
		m35.PHONE_NUMBER_2.setValue(transData.phoneNumber2);
		// An empty or null tpdu leaves the TPDU tag unset; a 10-character value is stored as text,
		// and any other length is treated as hex and converted to bytes.
		if (!TextUtils.isEmpty(transData.tpdu)) {
			if (transData.tpdu.length() == 10) {
				m35.TPDU.setValue(transData.tpdu);
			} else {
				m35.TPDU.setValue(MisposUtils.hexString2Bytes(transData.tpdu));
			}
		}
		m35.SETTLE_DATE.setValue(transData.settleDate);
		m35.LONGITUDE.setValue(transData.longitude);
		m35.LATITUDE.setValue(transData.latitude);
		m35.COORDINATE.setValue(transData.coordinate);
		m35.VERSION.setValue(transData.version);
		m35.SPECIALCODE.setValue(transData.specialCode);
		m35.CARD2_NO.setValue(transData.extraCardNo);
		m35.FULLHAREWARESN.setValue(transData.fullHardwareSn);
		m35.PRODUCTORNAME.setValue(transData.companyName);
		m35.VENDORSCODE.setValue(transData.vendorsCode);
		m35.PRODUCTTYPE.setValue(transData.productType);
		m35.PROGRESSMSG.setValue(transData.progressMsg);
		m35.SESSIONID.setValue(transData.sessionId);
		m35.EXP_DATE.setValue(transData.expDate);
		m35.dumpEnergy.setValue(transData.dumpEnergy);
		m35.ic_apdu.setValue(MisposUtils.hexString2Bytes(transData.ic_apdu));
		m35.ic_atr.setValue(MisposUtils.hexString2Bytes(transData.ic_atr));
		m35.transWay.setValue(transData.transWay);
		m35.fallbackFlag.setValue(transData.fallbackFlag);
		m35.CUST_DEV_SN.setValue(transData.custDevSN);
		m35.LANDI_USER_VER_INFO.setValue(transData.userVersionInfo_landi);
		m35.LANDI_CTRL_VER_INFO.setValue(transData.ctrlVersionInfo_landi);
		m35.LANDI_BOOT_VER_INFO.setValue(transData.bootVersionInfo_landi);
		m35.LANDI_HARDWARE_VER_INFO
				.setValue(transData.hardwareVersionInfo_landi);
		m35.LANDI_CONFIG_INFO.setValue(transData.configInfo_landi);
		m35.MKEY_FLAG.setValue(transData.mkeyFlag);
		m35.ORDERNO.setValue(transData.orderNo);
		m35.APP_PIN_ENC_RANDOM.setValue(MisposUtils.hexString2Bytes(transData.appPinEncRandom));
		m35.APP_PIN_CIPHER.setValue(MisposUtils.hexString2Bytes(transData.appPinCipher));
		m35.LOCATE_INFO.setValue(transData.locateInfo);
		return m35;
	}

	public String getIc_card_data() {
		return ic_card_data;
	}

	public void setIc_card_data(String ic_card_data) {
		this.ic_card_data = ic_card_data;
	}

	/**
	 * Treats null and "" alike; unChangeData uses it to skip amount conversion for either.
	 */
	protected static boolean isEmpty(String s) {
		return s == null || s.length() <= 0;
	}

	/**
	 * Decodes an amount tag. Seven bytes means a leading marker byte followed by a six-byte price:
	 * for example, a 'D' or 'd' first byte with the remaining six bytes gives "-" plus
	 * resolvePrice of those six. Any other first byte gives the price unsigned. Six bytes are a
	 * price with no marker, passed straight to resolvePrice. Null returns "", and every other
	 * length also returns "" because s is never reassigned.
	 */
	static String getAmout(byte[] b) {
		if (b == null)
			return "";
		String s = "";
		if (b.length == 7) {
			s = (b[0] == 'D' || b[0] == 'd') ? "-"
					+ MisposUtils.resolvePrice(Arrays.copyOfRange(b, 1, 7)) : MisposUtils
					.resolvePrice(Arrays.copyOfRange(b, 1, 7));
		} else if (b.length == 6) {// 有的金额不带标识符
			s = MisposUtils.resolvePrice(b);
		}
		return s;
	}

	/**
	 * Inverse of getAmout. For "-12.50", the leading "-" makes a = {'D'}, the rest "12.50" is
	 * parsed to 12.5, formatted by formatPrice, converted from hex to bytes, and merged after the
	 * 'D'. Without a leading "-", a stays null and only the price bytes are merged. Assumes a
	 * non-null argument, since length() is called first.
	 */
	static byte[] toAmount(String amountString) {
		byte[] a = null;
		double d;
		if (amountString.length() > 0
				&& amountString.subSequence(0, 1).toString()
						.equalsIgnoreCase("-")) {
			a = new byte[] { 'D' };
			amountString = amountString.substring(1, amountString.length());
		}
		// Throws NumberFormatException when the text after an optional "-" is empty or not a
		// number; callers here guard only against the empty case.
		d = Double.parseDouble(amountString);

		return MisposUtils.mergeByte(a, MisposUtils.hexString2Bytes(MisposUtils
				.formatPrice(d)));
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb = append(sb, "交易类型", transType);
		sb = append(sb, "交易返回码", resCode);
		sb = append(sb, "交易金额", amount);
		sb = append(sb, "交易日期", transDate);
		sb = append(sb, "交易时间", transTime);
		sb = append(sb, "授权码", authNo);
		sb = append(sb, "卡号", cardNo);
		sb = append(sb, "交易参考号", refNo);
		sb = append(sb, "交易流水号", traceNo);
		sb = append(sb, "商户代码", merchantNO);
		sb = append(sb, "商户名称", merchantName);
		sb = append(sb, "发卡行代码", iss_bank_no);
		sb = append(sb, "收单行代码", acq_bank_no);
		sb = append(sb, "交易结果说明", trans_result_desc);
		sb = append(sb, "终端号", terminalNo);
		sb = append(sb, "批次号", batchNo);
		sb = append(sb, "原交易日期", old_transDate);
		sb = append(sb, "原交易商户号", old_merchantNO);
		sb = append(sb, "原交易参考号", old_refNo);
		sb = append(sb, "原交易批次号", old_batchNo);
		sb = append(sb, "原交易终端号", old_terminalNo);
		sb = append(sb, "原交易流水号", old_voucherNo);
		sb = append(sb, "IC卡数据域", ic_card_data);
		sb = append(sb, "终端版本", terVersion);
		sb = append(sb, "终端类型", termType);
		sb = append(sb, "硬件序列号", sn);
		sb = append(sb, "打印小票结果", printRuslt);
		sb = append(sb, "电子交易金额", eleAmount);
		sb = append(sb, "电话/手机号一", phoneNumber);
		sb = append(sb, "电话/手机号二", phoneNumber2);
		sb = append(sb, "tpdu", tpdu);
		sb = append(sb, "结算日期", settleDate);
		sb = append(sb, "经度", longitude);
		sb = append(sb, "纬度", latitude);
		sb = append(sb, "坐标系", coordinate);
		sb = append(sb, "版本", version);
		sb = append(sb, "完整硬件序列号", fullHardwareSn);
		sb = append(sb, "厂商名称", companyName);
		sb = append(sb, "厂商编码", vendorsCode);
		sb = append(sb, "产品型号", productType);
		sb = append(sb, "过程消息", progressMsg);
		sb = append(sb, "会话ID ", sessionId);
		sb = append(sb, "卡有效期", expDate);
		sb = append(sb, "交易方式", transWay);
		sb = append(sb, "FALL BACK标识", fallbackFlag);
		sb = append(sb, "电量", dumpEnergy);
		sb = append(sb, "IC卡APDU报文", ic_apdu);
		sb = append(sb, "ic_atr", ic_atr);
		sb = append(sb, "额外卡号", extraCardNo);
		sb = append(sb, "联机记录数", onlineCount);
		sb = append(sb, "脱机记录数", offlineCount);
		sb = append(sb, "查询的索引", searchIndex);
		sb = append(sb, "查询的记录数", searchCount);
		sb = append(sb, "客户定制的设备序列号", custDevSN);
		sb = append(sb, "USER层版本信息", userVersionInfo_landi);
		sb = append(sb, "CTRL层版本信息", ctrlVersionInfo_landi);
		sb = append(sb, "BOOT层版本信息", bootVersionInfo_landi);
		sb = append(sb, "硬件版本信息", hardwareVersionInfo_landi);
		sb = append(sb, "硬件配置信息", configInfo_landi);
		sb = append(sb, "主密钥下装状态", mkeyFlag);
		sb = append(sb, "订单号", orderNo);
		sb = append(sb, "上位机PIN加密随机数", appPinEncRandom);
		sb = append(sb, "上位机PIN密文", appPinCipher);
		sb = append(sb, "地理位置信息", locateInfo);
		sb = append(sb, "非接快速是否免签", isNeedSigned);
		// The null check matters because setTransDetail can replace the list with null.
		if (transDetail != null && transDetail.size() > 0) {
			sb.append("***********交易明细************\n");
			for (int i = 0; i < transDetail.size(); i++) {
				sb.append("***第" + i + "条***\n");
				sb.append(transDetail.get(i).toString());
			}
		}

		return sb.toString();
	}

	public String getTransWay() {
		return transWay;
	}

	public void setTransWay(String transWay) {
		this.transWay = transWay;
	}

	public String getFallbackFlag() {
		return fallbackFlag;
	}

	public void setFallbackFlag(String fallbackFlag) {
		this.fallbackFlag = fallbackFlag;
	}

	/**
	 * Returns the same buffer it was given so calls can be chained by reassignment; null or empty
	 * values add nothing, which keeps unset fields out of the dump.
	 */
	protected StringBuffer append(StringBuffer sb, String str, String s) {
		if (s != null && s.length() > 0)
			sb.append(str + ":" + s + "\n");
		return sb;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProgressMsg() {
		return progressMsg;
	}

	public void setProgressMsg(String progressMsg) {
		this.progressMsg = progressMsg;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getAuthNo() {
		return authNo;
	}

	public void setAuthNo(String authNo) {
		this.authNo = authNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getRefNo() {
		return refNo;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getMerchantNO() {
		return merchantNO;
	}

	public void setMerchantNO(String merchantNO) {
		this.merchantNO = merchantNO;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getIss_bank_no() {
		return iss_bank_no;
	}

	public void setIss_bank_no(String iss_bank_no) {
		this.iss_bank_no = iss_bank_no;
	}

	public String getAcq_bank_no() {
		return acq_bank_no;
	}

	public void setAcq_bank_no(String acq_bank_no) {
		this.acq_bank_no = acq_bank_no;
	}

	public String getTrans_result_desc() {
		return trans_result_desc;
	}

	public void setTrans_result_desc(String trans_result_desc) {
		this.trans_result_desc = trans_result_desc;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getOld_transDate() {
		return old_transDate;
	}

	public void setOld_transDate(String old_transDate) {
		this.old_transDate = old_transDate;
	}

	public String getOld_merchantNO() {
		return old_merchantNO;
	}

	public void setOld_merchantNO(String old_merchantNO) {
		this.old_merchantNO = old_merchantNO;
	}

	public String getOld_refNo() {
		return old_refNo;
	}

	public void setOld_refNo(String old_refNo) {
		this.old_refNo = old_refNo;
	}

	public String getOld_batchNo() {
		return old_batchNo;
	}

	public void setOld_batchNo(String old_batchNo) {
		this.old_batchNo = old_batchNo;
	}

	public String getOld_terminalNo() {
		return old_terminalNo;
	}

	public void setOld_terminalNo(String old_terminalNo) {
		this.old_terminalNo = old_terminalNo;
	}

	public String getOld_voucherNo() {
		return old_voucherNo;
	}

	public String getDumpEnergy() {
		return dumpEnergy;
	}

	public void setDumpEnergy(String dumpEnergy) {
		this.dumpEnergy = dumpEnergy;
	}

	public void setOld_voucherNo(String old_voucherNo) {
		this.old_voucherNo = old_voucherNo;
	}

	public String getTerVersion() {
		return terVersion;
	}

	public void setTerVersion(String terVersion) {
		this.terVersion = terVersion;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getPrintRuslt() {
		return printRuslt;
	}

	public void setPrintRuslt(String printRuslt) {
		this.printRuslt = printRuslt;
	}

	public String getSignData() {
		return signData;
	}

	public void setSignData(String signData) {
		this.signData = signData;
	}

	public String getEleAmount() {
		return eleAmount;
	}

	public void setEleAmount(String eleAmount) {
		this.eleAmount = eleAmount;
	}

	public String getTpdu() {
		return tpdu;
	}

	public void setTpdu(String tpdu) {
		this.tpdu = tpdu;
	}

	public String getSettleDate() {
		return settleDate;
	}

	public void setSettleDate(String settleDate) {
		this.settleDate = settleDate;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSpecialCode() {
		return specialCode;
	}

	public void setSpecialCode(String specialCode) {
		this.specialCode = specialCode;
	}

	public String getExtraCardNo() {
		return extraCardNo;
	}

	public void setExtraCardNo(String extraCardNo) {
		this.extraCardNo = extraCardNo;
	}

	public String getFullHardwareSn() {
		return fullHardwareSn;
	}

	public void setFullHardwareSn(String fullHardwareSn) {
		this.fullHardwareSn = fullHardwareSn;
	}

	public String getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(String onlineCount) {
		this.onlineCount = onlineCount;
	}

	public String getOfflineCount() {
		return offlineCount;
	}

	public void setOfflineCount(String offlineCount) {
		this.offlineCount = offlineCount;
	}

	public String getSearchIndex() {
		return searchIndex;
	}

	public void setSearchIndex(String searchIndex) {
		this.searchIndex = searchIndex;
	}

	public String getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(String searchCount) {
		this.searchCount = searchCount;
	}

	/**
	 * Returns the live list, so changes by the caller show up in this record and in later
	 * changeData appends.
	 */
	public ArrayList<BaseTransData> getTransDetail() {
		return transDetail;
	}

	/**
	 * Accepts null; toString then skips the detail section, while a later changeData that tries to
	 * append to it prints an exception for each detail entry and adds none of them.
	 */
	public void setTransDetail(ArrayList<BaseTransData> transDetail) {
		this.transDetail = transDetail;
	}

	public BaseTransData getSessionTransData() {
		return sessionTransData;
	}

	/**
	 * Not used by unChangeData, so a session record set here never reaches an outgoing TLVField.
	 */
	public void setSessionTransData(BaseTransData sessionTransData) {
		this.sessionTransData = sessionTransData;
	}

	public String getLocateInfo() {
		return locateInfo;
	}

	public void setLocateInfo(String locateInfo) {
		this.locateInfo = locateInfo;
	}

}
