/*
 * Builds the byte frame for a command sent to the reader. The header bytes, payload and Le are set
 * through setters, and toBytes derives the length field and a 4-byte MAC itself. The MAC key is
 * fixed at construction, so each instance signs only with that key.
 */
package com.landicorp.mpos.allinpay.reader.model;

import com.landicorp.mpos.reader.AbstractPacket;
import com.landicorp.mpos.util.DESedeCoder;

public class AIPRequestPacket extends AbstractPacket {

	private byte cla;

	private byte ins;

	private byte p1;

	private byte p2;

	private byte[] length;

	private byte[] data;

	private byte[] mac;

	private byte le;

	private byte[] macKey;
	
	public AIPRequestPacket(byte[] macKey){
		this.macKey = macKey;
	}

	public byte getCla() {
		return cla;
	}

	public void setCla(byte cla) {
		this.cla = cla;
	}

	public byte getIns() {
		return ins;
	}

	public void setIns(byte ins) {
		this.ins = ins;
	}

	public byte getP1() {
		return p1;
	}

	public void setP1(byte p1) {
		this.p1 = p1;
	}

	public byte getP2() {
		return p2;
	}

	public void setP2(byte p2) {
		this.p2 = p2;
	}

	private byte[] getLength() {
		return length;
	}

	private void setLength(byte[] length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	private byte[] getMac() {
		return mac;
	}

	private void setMac(byte[] mac) {
		this.mac = mac;
	}

	public byte getLe() {
		return le;
	}

	public void setLe(byte le) {
		this.le = le;
	}

	@Override
	public byte[] toBytes() throws Exception {

		byte[] allBytes;
		// 计算MAC
		byte[] mac = new byte[4];
		byte[] tmac = DESedeCoder.calculateMac(data, macKey);
		System.arraycopy(tmac, 0, mac, 0, 4);
		setMac(mac);
		int len = 0;
		if (data != null) {
			len += data.length;
		}
		// The length field counts payload plus MAC. For example, 10 payload bytes give len 14, and
		// the length bytes are 0x00 0x0E.
		len += 4; // 加上4字节MAC

		// 1.2 计算报文数据域长度
		byte[] tempLength = new byte[2];
		// Big-endian 16-bit length: only the low 16 bits of len are kept.
		tempLength[0] = (byte) ((len >> 8) & 0xFF);
		tempLength[1] = (byte) (len & 0xFF);
		setLength(tempLength);

		// 2. 组织报文
		// 报文长度 2字节中包含的内容： 2.2 data + 2.3 MAC
		int totLen = len + 1 + 2 + 4;
		allBytes = new byte[totLen];
		// 2.1 CLA INS P1 P2
		allBytes[0] = cla;
		allBytes[1] = ins;
		allBytes[2] = p1;
		allBytes[3] = p2;
		int i = 4;
		// length
		System.arraycopy(length, 0, allBytes, i, length.length);
		i += length.length;
		// 2.2 data
		if (data != null) {
			System.arraycopy(data, 0, allBytes, i, data.length);
			i += data.length;
		}
		// 2.3 mac
		System.arraycopy(mac, 0, allBytes, i, mac.length);
		i += mac.length;
		// 2.4 Le
		allBytes[i++] = le;

		return allBytes;
	}

	@Override
	public AbstractPacket fromBytes(byte[] data) {
		return null;
	}

}
