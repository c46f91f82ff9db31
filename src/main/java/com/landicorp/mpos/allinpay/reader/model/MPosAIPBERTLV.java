/*
 * Plain holder for a BER-TLV element split into raw tag bytes, length bytes as encoded and value
 * bytes. It does no parsing or checking that the encoded length matches the value size.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPBERTLV {
	
	private byte[] tagBytes ;
	
	private byte[] rawEncodedLengthBytes ;
	
	private byte[] valueBytes ;

	public MPosAIPBERTLV() {
		super();
	}

	public byte[] getTagBytes() {
		return tagBytes;
	}

	public byte[] getRawEncodedLengthBytes() {
		return rawEncodedLengthBytes;
	}

	public byte[] getValueBytes() {
		return valueBytes;
	}

	public void setTagBytes(byte[] tagBytes) {
		this.tagBytes = tagBytes;
	}

	public void setRawEncodedLengthBytes(byte[] rawEncodedLengthBytes) {
		this.rawEncodedLengthBytes = rawEncodedLengthBytes;
	}

	public void setValueBytes(byte[] valueBytes) {
		this.valueBytes = valueBytes;
	}


}
