/*
 * Parses a reader reply whose tail is the status word SW1 SW2. For status 0x9000 the frame is
 * payload, then a 4-byte MAC, then SW1 SW2. The MAC is recomputed over the payload with the key
 * from construction, and on a match the payload goes into a BasicResponsePacket. Statuses C2 01,
 * C2 02 and C2 03 return a BasicResponsePacket that holds only the status word. Any other status
 * returns null.
 */
package com.landicorp.mpos.allinpay.reader.model;

import com.landicorp.mpos.reader.AbstractPacket;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.util.DESedeCoder;

import java.util.Arrays;

public class AIPResponPacket extends AbstractPacket {

	private static String DEBUG_TAG = "AIPResponPacket";
	private byte[] data;

	private byte[] mac;

	private byte sw1;

	private byte sw2;
	
	private byte[] key;
	
	public AIPResponPacket(byte[] key){
		this.key = key;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getMac() {
		return mac;
	}

	public void setMac(byte[] mac) {
		this.mac = mac;
	}

	public byte getSw1() {
		return sw1;
	}

	public void setSw1(byte sw1) {
		this.sw1 = sw1;
	}

	public byte getSw2() {
		return sw2;
	}

	public void setSw2(byte sw2) {
		this.sw2 = sw2;
	}

	/*
	 * 成功响应数据结构: Data MAC Sw1 Sw2
	 */
	@Override
	public AbstractPacket fromBytes(byte[] data) {
		// 2.1 Sw1Sw2
		setSw2(data[data.length - 1]);
		setSw1(data[data.length - 2]);
		if (getSw1() == (byte) 0x90 && getSw2() == (byte) 0x00) { // 0x9000 成功
			// 2.2 Mac
			byte[] mac = new byte[4];
			// The MAC sits just before the status word, in bytes length-6 through length-3.
			System.arraycopy(data, data.length - 6, mac, 0, 4);

			// 2.3 Data
			byte[] payLoad = new byte[data.length - 6];
			System.arraycopy(data, 0, payLoad, 0, payLoad.length);

			byte[] tmac = null;
			// If calculateMac throws, the stack trace is printed and control reaches the final
			// return null, so the caller sees the same result as for a MAC mismatch.
			try {
				tmac = DESedeCoder.calculateMac(payLoad, key);
				byte[] calMac = new byte[4];
				System.arraycopy(tmac, 0, calMac, 0, 4);

				if (Arrays.equals(calMac, mac)) {

					// Data and MAC are stored on this packet only after verification, but the
					// value returned is the new BasicResponsePacket and not this packet.
					setMac(calMac);
					setData(payLoad);
					BasicResponsePacket p = new BasicResponsePacket();
					p.fromBytes(payLoad);
					return p;
				} else {
					// 计算的MAC和应答中的MAC不一致
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if((getSw1() == (byte) (0xc2) && getSw2() == (byte) (0x01))){
			// 仅返回状态字
			BasicResponsePacket p = new BasicResponsePacket();
			p.setSw1(getSw1());
			p.setSw2(getSw2());
			return p;
		}else if((getSw1() == (byte) (0xc2) && getSw2() == (byte) (0x02))){
			// 仅返回状态字
			BasicResponsePacket p = new BasicResponsePacket();
			p.setSw1(getSw1());
			p.setSw2(getSw2());
			return p;
		}else if((getSw1() == (byte) (0xc2) && getSw2() == (byte) (0x03))){
			// 仅返回状态字
			BasicResponsePacket p = new BasicResponsePacket();
			p.setSw1(getSw1());
			p.setSw2(getSw2());
			return p;
		}
		//没有统一的命令返回格式，出错情况下不做解析
		return null;
	}

	@Override
	public byte[] toBytes() throws Exception {
		return null;
	}

}
