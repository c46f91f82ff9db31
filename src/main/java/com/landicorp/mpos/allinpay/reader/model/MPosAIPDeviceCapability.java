/*
 * Records which interfaces and functions a reader supports: audio, Bluetooth, USB, magnetic
 * stripe, contact and contactless chip cards, printing and electronic signature. Each flag is a
 * primitive boolean, so an object that was never filled in reports no support for anything.
 * toString turns the flags into a readable report for display or logging.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPDeviceCapability {
	private boolean isSupportAudio;
	private boolean isSupportBlueTooth;
	private boolean isSupportUSB;
	private boolean isSupportMagCard;
	private boolean isSupportICCard;
	private boolean isSupportRFCard;
	private boolean isSupportPrint;
	private boolean isSupportElecSign;
	
	
	public boolean isSupportAudio() {
		return isSupportAudio;
	}
	public void setSupportAudio(boolean isSupportAudio) {
		this.isSupportAudio = isSupportAudio;
	}
	public boolean isSupportBlueTooth() {
		return isSupportBlueTooth;
	}
	public void setSupportBlueTooth(boolean isSupportBlueTooth) {
		this.isSupportBlueTooth = isSupportBlueTooth;
	}
	public boolean isSupportUSB() {
		return isSupportUSB;
	}
	public void setSupportUSB(boolean isSupportUSB) {
		this.isSupportUSB = isSupportUSB;
	}
	public boolean isSupportMagCard() {
		return isSupportMagCard;
	}
	public void setSupportMagCard(boolean isSupportMagCard) {
		this.isSupportMagCard = isSupportMagCard;
	}
	public boolean isSupportICCard() {
		return isSupportICCard;
	}
	public void setSupportICCard(boolean isSupportICCard) {
		this.isSupportICCard = isSupportICCard;
	}
	public boolean isSupportRFCard() {
		return isSupportRFCard;
	}
	public void setSupportRFCard(boolean isSupportRFCard) {
		this.isSupportRFCard = isSupportRFCard;
	}
	public boolean isSupportPrint() {
		return isSupportPrint;
	}
	public void setSupportPrint(boolean isSupportPrint) {
		this.isSupportPrint = isSupportPrint;
	}
	public boolean isSupportElecSign() {
		return isSupportElecSign;
	}
	public void setSupportElecSign(boolean isSupportElecSign) {
		this.isSupportElecSign = isSupportElecSign;
	}
	
	@Override
	public String toString() {
		// Writes one line per flag in the same order as the fields, each with a Chinese label and
		// 是 for true or 否 for false, ending with a newline. An object with all flags unset
		// therefore gives eight lines, each ending in 否.
		StringBuilder builder = new StringBuilder();
		builder.append("是否支持音频："+(isSupportAudio?"是":"否")+"\n");
		builder.append("是否支持蓝牙："+(isSupportBlueTooth?"是":"否")+"\n");
		builder.append("是否支持USB："+(isSupportUSB?"是":"否")+"\n");
		builder.append("是否支持磁条卡："+(isSupportMagCard?"是":"否")+"\n");
		builder.append("是否支持接触式IC卡："+(isSupportICCard?"是":"否")+"\n");
		builder.append("是否支持非接触式IC卡："+(isSupportRFCard?"是":"否")+"\n");
		builder.append("是否支持打印："+(isSupportPrint?"是":"否")+"\n");
		builder.append("是否支持电子签名："+(isSupportElecSign?"是":"否")+"\n");
		
		return builder.toString();
	}
	
	
	
}
