/*
 * Holds whether the device supports a TUSN, together with the TUSN value and its encrypted form.
 * Nothing links the flag to the strings.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosTUSNInfo {
	
	private boolean isSupportTUSN;
	private String tusn; // Trusted Unique Serial Number
	private String tusnEnc; // Encrypted TUSN

	public boolean getIsSupportTUSN() {
		return isSupportTUSN;
	}

	public void setIsSupportTUSN(boolean value) {
		isSupportTUSN = value;
	}
	
	public String getTusn() {
		return tusn;
	}

	public void setTusn(String value) {
		tusn = value;
	}
	
	public String getTusnEnc() {
		return tusnEnc;
	}

	public void setTusnEnc(String value) {
		tusnEnc = value;
	}
}
