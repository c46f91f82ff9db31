/*
 * Holds one tag, a length and a byte value, and converts it to and from TLV bytes. The length
 * field is two bytes for tags that TLVField.isSepcialTag accepts and one byte otherwise. A
 * declared length of 0 makes the field variable length, which relaxes the length check in setTLV.
 * Constructors can register the field in a tag-keyed map, and setValue keeps lenth equal to the
 * value's length.
 */
package com.landicorp.android.m35class;

import com.landicorp.android.util.MisposUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TLVDefine {
	public byte[] value;
	public int tag;
	public int lenth;
	public String name;
	public boolean varLen;

	public TLVDefine(String name, int tag, int lenth, HashMap<Integer, TLVDefine> tlvlist) {
		init(name, tag, lenth, tlvlist);
	}

	public TLVDefine(String name, int tag, HashMap<Integer, TLVDefine> tlvlist) {
		init(name, tag, 0, tlvlist);
	}

	void init(String name, int tag, int lenth, HashMap<Integer, TLVDefine> tlvlist) {
		this.tag = tag;
		this.lenth = lenth;
		this.name = name;
		this.value = null;
		// A declared length of 0 means any length is accepted when parsing.
		if (lenth == 0) {
			varLen = true;
		} else {
			varLen = false;
		}

		if (tlvlist != null) {
			// A later field with the same tag replaces this one in the map.
			tlvlist.put(tag, this);
		}
	}

	public boolean isEmpty() {
		return (value == null || value.length <= 0);
	}

	public byte[] getValue() {
		return value;
	}

	public String getStringValue() {
		if (value == null)
			return "";

		// Text is decoded as GB2312, the same charset setValue encodes with.
		return new String(value, Charset.forName("GB2312"));
	}

	public String getHexString() {
		if (value == null)
			return "";

		return MisposUtils.bytes2HexString(value);
	}

	public void setBcdString(String hexstring) {
		setValue(MisposUtils.hexString2Bytes(hexstring));
	}

	public void setValue(String value) {
		// A null string clears the value only when CoreData.checkLenth is set; otherwise the old
		// value stays.
		if (value == null && !CoreData.checkLenth)
			return;
		setValue(value == null ? null : value.getBytes(Charset.forName("GB2312")));
	}

	public void setValue(byte[] value) {
		this.value = value;
		if (this.value != null) {
			this.lenth = this.value.length;
		} else {
			this.lenth = 0;
		}
	}

	public void addTlv(ArrayList<BERTLV> bertlvlist) {
		if (value != null) {
			// The tag is cut to its low byte, and fields with no value are left out of the list.
			BERTLV tlv = new BERTLV(new byte[] { (byte) tag }, value);
			bertlvlist.add(tlv);
		}
	}

	public void setTLV(byte[] tlv) throws Exception {
		if (tlv == null) {
			throw new Exception(name + ":data = null");
		}
		if (tlv.length < 2) {
			throw new Exception(name + "数据长度小于２");
		}
		if ((tlv[0] & 0xff) != tag) {
			throw new Exception("标签内容不为" + name);
		}
		if (TLVField.isSepcialTag(tlv[0])) {
			// Special tags carry a two-byte length after the tag, high byte first, so 01 2C means
			// 300 and the value starts at offset 3.
			int len = (0x00ff & tlv[1]) * 256 + (0x00ff & tlv[2]);

			// The length is accepted if the field is variable, if it matches the bytes after the
			// header, or if it equals the declared length.
			if (varLen || len == tlv.length - 3 || len == lenth) {
				value = Arrays.copyOfRange(tlv, 3, len + 3);
				this.lenth = tlv.length - 3;
			} else {
				throw new Exception(name + "：数据长度不正确");
			}

		} else {
			if (varLen || (0x00ff & tlv[1]) == tlv.length - 2 || (0x00ff & tlv[1]) == lenth) {
				value = Arrays.copyOfRange(tlv, 2, (0x00ff & tlv[1]) + 2);
				// lenth becomes the count of bytes after the tag and length byte, not the decoded
				// length.
				this.lenth = tlv.length - 2;
			} else {
				throw new Exception(name + "：数据长度不正确");
			}
		}
	}

	public byte[] toTLVbyte() {
		if (value != null) {
			byte[] byte_tlv = null;
			if (TLVField.isSepcialTag((byte) tag)) {
				byte_tlv = MisposUtils.mergeByte(new byte[] { (byte) tag }, MisposUtils.intToByte(this.lenth, 2));
				byte_tlv = MisposUtils.mergeByte(byte_tlv, value);
			} else {
				// Normal tags write lenth as a single byte.
				byte_tlv = MisposUtils.mergeByte(new byte[] { (byte) tag, (byte) this.lenth }, value);
			}
			return byte_tlv;
		}
		return null;
	}
}
