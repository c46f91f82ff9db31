package com.landicorp.mpos.allinpay.reader.model;

/**
 * Chooses which stored public key to delete, by type, index and RID. The setters take primitive
 * bytes, so once set, type and index cannot be cleared back to null.
 */
public class MPosAIPDeletePublicKeyParameter {
    //1字节。0：删除CA公钥信息CAPK1：删除服务商公钥信息SPPK2：删除包含服务商返回私钥的公钥信息SPPK_DK
	private Byte type;
	//1字节。type=0字段为公钥索引type!=0字段无意义
	private Byte index;
	//通常由此开始的5个字节表示注册应用提供者标识
	private byte[] rid;
	public Byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public Byte getIndex() {
		return index;
	}
	public void setIndex(byte index) {
		this.index = index;
	}
	public byte[] getRid() {
		return rid;
	}
	public void setRid(byte[] rid) {
		this.rid = rid;
	}
	



	
	
}
