/*
 * Builds and parses framed messages exchanged with the M35 side. Each frame has a 4-byte random, a
 * 1-byte path, a 1-byte return code, a 2-byte length and a data body. Constructors fill the parts
 * through setData: its string form turns hex into bytes, and its byte form derives the length
 * field from the body. toData then joins the parts in that order. resolveData does the reverse: it
 * splits a received frame, hands the body to tlvField according to the path, and checks the random
 * against the static random that all instances share through useRandom and clearRandom.
 */
package com.landicorp.android.m35class;

import com.landicorp.android.util.DebugHelper;
import com.landicorp.android.util.MisposUtils;

import java.util.Arrays;
import java.util.Calendar;

public class MessageDefine {
	/**
	 * Shared by every instance. It is set only while empty (see useRandom) and reset by
	 * clearRandom, so frames built by the TLVField-only constructor reuse one value, and replies
	 * are checked against it.
	 */
	public static String random = "";
	public TLVDefine syn;// 随机数
	public TLVDefine path;// 路径
	public TLVDefine retCode;// 返回码
	public TLVDefine data;// 数据
	public TLVField tlvField;
	/**
	 * Holds the 8583 part of a received body when the path is not 0, 2 or 3; only resolveData
	 * fills it.
	 */
	public TLVDefine data8583;

	public MessageDefine() {
		// The sizes are the part lengths: 4 bytes random, 1 path, 1 return code, 2 length. The 0
		// for the body marks it as variable length.
		syn = new TLVDefine("随机数", 0, 4, null);
		path = new TLVDefine("路径", 0, 1, null);
		retCode = new TLVDefine("返回码", 0, 1, null);
		lenth = new TLVDefine("长度", 0, 2, null);
		data = new TLVDefine("数据", 0, 0, null);
		tlvField = new TLVField();
		data8583 = new TLVDefine("8583数据", 0, 0, null);
	}

	public MessageDefine(TLVField tlvField) throws Exception {
		syn = new TLVDefine("随机数", 0, 4, null);
		path = new TLVDefine("路径", 0, 1, null);
		retCode = new TLVDefine("返回码", 0, 1, null);
		lenth = new TLVDefine("长度", 0, 2, null);
		data = new TLVDefine("数据", 0, 0, null);
		data8583 = new TLVDefine("8583数据", 0, 0, null);

		this.tlvField = tlvField;
		// The last eight decimal digits of the current millisecond time are offered as the random.
		// useRandom keeps them only if no random is stored yet, so after the first message the
		// stored value is used. Read as hex, eight digits give the four random bytes.
		String timestamp = Calendar.getInstance().getTimeInMillis() + "";
		useRandom(timestamp.substring(timestamp.length() - 8, timestamp.length()));
		// Path and return code are both 00, and the body is the TLV encoding of tlvField.
		setData(random, "00", "00", MisposUtils.bytes2HexString(tlvField.toTLVByte()));
	}

	public MessageDefine(String syn, TLVField tlvField) throws Exception {
		this.syn = new TLVDefine("随机数", 0, 4, null);
		this.path = new TLVDefine("路径", 0, 1, null);
		this.retCode = new TLVDefine("返回码", 0, 1, null);
		this.lenth = new TLVDefine("长度", 0, 2, null);
		this.data = new TLVDefine("数据", 0, 0, null);
		this.data8583 = new TLVDefine("8583数据", 0, 0, null);

		this.tlvField = tlvField;
		// Uses the given hex random as it is and leaves the shared random untouched.
		setData(syn, "00", "00", MisposUtils.bytes2HexString(tlvField.toTLVByte()));
	}

	public MessageDefine(String syn, String path, String retCode, TLVField tlvField) throws Exception {
		this.syn = new TLVDefine("随机数", 0, 4, null);
		this.path = new TLVDefine("路径", 0, 1, null);
		this.retCode = new TLVDefine("返回码", 0, 1, null);
		this.lenth = new TLVDefine("长度", 0, 2, null);
		this.data = new TLVDefine("数据", 0, 0, null);
		this.data8583 = new TLVDefine("8583数据", 0, 0, null);

		this.tlvField = tlvField;
		setData(syn, path, retCode, MisposUtils.bytes2HexString(tlvField.toTLVByte()));
	}

	public MessageDefine(String syn, String path, String retCode, String data8583Hex, TLVField tlvField) throws Exception {
		this.syn = new TLVDefine("随机数", 0, 4, null);
		this.path = new TLVDefine("路径", 0, 1, null);
		this.retCode = new TLVDefine("返回码", 0, 1, null);
		this.lenth = new TLVDefine("长度", 0, 2, null);
		this.data = new TLVDefine("数据", 0, 0, null);
		this.data8583 = new TLVDefine("8583数据", 0, 0, null);

		this.tlvField = tlvField;
		// The body is the 8583 hex followed directly by the TLV bytes, which is the layout
		// resolveData splits for paths other than 0, 2 and 3.
		setData(syn, path, retCode, data8583Hex + MisposUtils.bytes2HexString(tlvField.toTLVByte()));
	}

	/**
	 * Takes parts that are already encoded; tlvField starts as a fresh empty TLVField.
	 */
	public MessageDefine(byte[] syn, byte[] path, byte[] retCode, byte[] data) throws Exception {
		this.syn = new TLVDefine("随机数", 0, 4, null);
		this.path = new TLVDefine("路径", 0, 1, null);
		this.retCode = new TLVDefine("返回码", 0, 1, null);
		this.lenth = new TLVDefine("长度", 0, 2, null);
		this.data = new TLVDefine("数据", 0, 0, null);
		this.tlvField = new TLVField();
		this.data8583 = new TLVDefine("8583数据", 0, 0, null);

		setData(syn, path, retCode, data);
	}

	/**
	 * When building, setData derives this from the body; when parsing, it is read from the frame.
	 */
	public TLVDefine lenth;

	/***
	 * 以十六进制字符串设置报文各部分
	 */
	void setData(String syn, String path, String retCode, String data) throws Exception {
		// Each hex string becomes its bytes, e.g. "00" becomes one zero byte, so path and return
		// code take two hex digits and the random takes eight.
		setData(MisposUtils.hexString2Bytes(syn), MisposUtils.hexString2Bytes(path),
				MisposUtils.hexString2Bytes(retCode), MisposUtils.hexString2Bytes(data));
	}

	void setData(byte[] syn, byte[] path, byte[] retCode, byte[] data) throws Exception {
		this.syn.setValue(syn);
		this.path.setValue(path);
		this.retCode.setValue(retCode);
		// A 10-byte body gives a length field of 10 and an 18-byte frame from toData.
		this.lenth.setValue(MisposUtils.intToByte(data.length, 2));
		this.data.setValue(data);
	}

	/***
	 * 根据路径自动解析TLV的格式
	 */
	public boolean resolveData(byte[] data) {
		// Checks the random by default.
		return resolveData(data, true);
	}

	public boolean resolveData(byte[] data, boolean checkSyn) {
		DebugHelper.dumpHex("接受M35返回数据", data);
		// Eight bytes is the bare header (random, path, return code, length) with an empty body.
		if (data == null || data.length < 8)
			return false;
		try {
			int p = 0;
			// p moves on as each part is sliced: 0-4 random, 4-5 path, 5-6 return code, 6-8
			// length, leaving p at 8 for the body.
			this.syn.setValue(Arrays.copyOfRange(data, p, p = p + 4));
			this.path.setValue(Arrays.copyOfRange(data, p, p = p + 1));
			this.retCode.setValue(Arrays.copyOfRange(data, p, p = p + 1));
			this.lenth.setValue(Arrays.copyOfRange(data, p, p = p + 2));
			// The frame must be exactly header plus declared length. A length field of 10 is
			// accepted only with 18 bytes, so partial or joined frames are rejected.
			if (data.length != 8 + MisposUtils.byteToInt(this.lenth.getValue())) {
				return false;
			}
			this.data.setValue(Arrays.copyOfRange(data, p, p = data.length));
			if (this.data.getValue() != null) {
				//判断路径是否为0或者3TLV，一种为TLV格式，一种为8583+TLV格式
				if (this.path.getValue()[0] == 0 || this.path.getValue()[0] == 3) {
					//TLV格式
					tlvField.resolveData(this.data.getValue());
				}else if(this.path.getValue()[0] == 2){
					//TLV格式，不校验随机数
					tlvField.resolveData(this.data.getValue());
					// Path 2 replies skip the random check even when the caller asked for it.
					checkSyn = false;
				}else {
					//8583+TLV格式
					byte[] tmp = this.data.getValue();
					// The body's first two bytes give the 8583 length n, and data8583 keeps those
					// two bytes plus n more. A prefix reading 16 takes 18 bytes, and the TLV part
					// starts at body offset 18.
					this.data8583.setValue(Arrays.copyOfRange(tmp, 0, p = MisposUtils.byteToInt(Arrays.copyOf(tmp, 2)) + 2));
					tlvField.resolveData(Arrays.copyOfRange(tmp, p, tmp.length));
				}

				tlvField.printDebugMsg();
			}
			DebugHelper.d("end", "-------------------------------------------------------------");
			// If no random is stored, useRandom adopts the reply's random and the comparison
			// passes. Otherwise the hex of the received random must match the stored one, ignoring
			// case.
			if (checkSyn) {
				String msgsyn = MisposUtils.bytes2HexString(this.syn.getValue());
				useRandom(msgsyn);
				if (!random.equalsIgnoreCase(msgsyn)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			// Any exception from slicing or TLV parsing is printed and reported as false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Joins the parts in wire order: random, path, return code, length, body.
	 */
	public byte[] toData() {
		byte[] revTLVByte = null;
		revTLVByte = syn.getValue();
		revTLVByte = MisposUtils.mergeByte(revTLVByte, path.getValue());
		revTLVByte = MisposUtils.mergeByte(revTLVByte, retCode.getValue());
		revTLVByte = MisposUtils.mergeByte(revTLVByte, lenth.getValue());
		revTLVByte = MisposUtils.mergeByte(revTLVByte, data.getValue());

		DebugHelper.dumpHex("向Ｍ３５发送数据", revTLVByte);
		if (tlvField != null) {
			tlvField.printDebugMsg();
			// tlvField is dropped once logged, so only the first toData call prints it.
			tlvField = null;
		}
		DebugHelper.d("end", "-------------------------------------------------------------");
		return revTLVByte;
	}

	/**
	 * Stores r only while the shared random is null or empty; later calls leave it as it is until
	 * clearRandom.
	 */
	public static void useRandom(String r) {
		if (random == null || random.length() <= 0) {
			random = r;
		}
	}

	/**
	 * Empties the shared random so that the next useRandom call sets a new one.
	 */
	public static void clearRandom() {
		random = "";
	}
}
