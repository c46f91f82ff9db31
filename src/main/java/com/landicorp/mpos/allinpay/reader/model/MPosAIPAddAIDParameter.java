/*
 * Holds the settings of one terminal application (AID) entry, such as selection mode, version,
 * action codes, floor and random-selection limits and DOL data. It does no encoding or validation,
 * and the byte sizes in the field notes are not enforced. Each field starts as null, and a null
 * getter result means the caller never set that value. Single-byte settings are boxed Byte so they
 * can stay unset, unlike primitive bytes.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPAddAIDParameter {
	 //1字节，参数版本号
	 private byte[] aidVersion;
	 //1字节，必须。0：应用选择时候使用EMV应用选择方法1：应用选择时候使用部分匹配方法
	 private Byte aidType = null;
	 //0~16字节，必须。应用ID用于CTLS接口专用描述:此接口返回CTLS应用参数中应用ID长度
	 private byte[] aid = null;
	 //B1:1---部分匹配，Ox--全匹配.2：1---对同一AID终端支持的所有应用版本大部分相同,0--终端对同一AID支持的应用版本都不相同。TVR用于在接触模式获取AIP.终端行为分析.如果byteO的B1为1,根据该AIP获取AIP.判断终端行为分析用.为0根据用户选择的应用版本的AIP.获取AIP.用于判断终端行为分析.此字段名字又为交易特征属性字段TTQ.参考NFC论坛卡仿真处理. CTLS此域可以不使用。字段名子 Application Selection lndicator（ASI)
	 private Byte asi = null;
	 //1---2字节，必须。应用版本号
	 private byte[] appVer = null;
	 //5字节，必须。参考EMV3.1.1 B2.4和B2.25
	 private byte[] TACDefault = null;
	 //5字节。参考EMV3.1.1 B2.4和B2.25
	 private byte[] TACOnline = null;
	 //5字节。参考EMV3.1.1 B2.4和B2.25
	 private byte[] TACDenial = null;
	 //1---6字节，必须。交易金额达到此限额，值0表示不进行最低限额检查。
	 private byte[] floorLmt = null;
	 //1---6字节。达到或超过此金额，则应从此阈值中减去随机数作为目标百分比，值0表示不进行随机百分比选择检查、
	 private byte[] randomLmt = null;
	 //1字节。0---99对超过Threshold.Value的交易进行联机处理。值0表示所有交易不进行交易选择
	 private Byte randomPerMax = null;
	 //1字节。0---99，对低于Threshold Value的交易进行联机处理。
	 private Byte randomPer = null;
	 //1----32字节，可选：PDOL.如果应用不支持PDOL，没有配置。参考params_psam_pdol
	 private byte[] DDOL = null;
	
	/**
	 * No explicit initializer, but as an object field it also starts as null.
	 */
	public byte[] getAidVersion() {
		return aidVersion;
	}
	public void setAidVersion(byte[] aidVersion) {
		this.aidVersion = aidVersion;
	}
	public Byte getAidType() {
		return aidType;
	}
	/**
	 * Accepts null, so a value set earlier can be cleared again.
	 */
	public void setAidType(Byte aidType) {
		this.aidType = aidType;
	}
	public byte[] getAid() {
		return aid;
	}
	public void setAid(byte[] aid) {
		this.aid = aid;
	}
	public Byte getAsi() {
		return asi;
	}
	public void setAsi(Byte asi) {
		this.asi = asi;
	}
	public byte[] getAppVer() {
		return appVer;
	}
	public void setAppVer(byte[] appVer) {
		this.appVer = appVer;
	}
	/**
	 * The array is returned as stored, with no copy, so changes made by the caller show up in this
	 * object.
	 */
	public byte[] getTACDefault() {
		return TACDefault;
	}
	public void setTACDefault(byte[] tACDefault) {
		TACDefault = tACDefault;
	}
	public byte[] getTACOnline() {
		return TACOnline;
	}
	public void setTACOnline(byte[] tACOnline) {
		TACOnline = tACOnline;
	}
	public byte[] getTACDenial() {
		return TACDenial;
	}
	public void setTACDenial(byte[] tACDenial) {
		TACDenial = tACDenial;
	}
	/**
	 * The limits are raw byte arrays; their numeric encoding is whatever the consumer of this
	 * object expects.
	 */
	public byte[] getFloorLmt() {
		return floorLmt;
	}
	public void setFloorLmt(byte[] floorLmt) {
		this.floorLmt = floorLmt;
	}
	public byte[] getRandomLmt() {
		return randomLmt;
	}
	public void setRandomLmt(byte[] randomLmt) {
		this.randomLmt = randomLmt;
	}
	public Byte getRandomPerMax() {
		return randomPerMax;
	}
	public void setRandomPerMax(Byte randomPerMax) {
		this.randomPerMax = randomPerMax;
	}
	public Byte getRandomPer() {
		return randomPer;
	}
	public void setRandomPer(Byte randomPer) {
		this.randomPer = randomPer;
	}
	/**
	 * The field notes call this value PDOL, but the accessor name says DDOL.
	 */
	public byte[] getDDOL() {
		return DDOL;
	}
	public void setDDOL(byte[] dDOL) {
		DDOL = dDOL;
	}
	
	
}
