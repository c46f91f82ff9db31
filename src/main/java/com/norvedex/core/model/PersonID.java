/*
 * Holds an identity number in encrypted and plain form. toString gives the encrypted form, or an
 * empty string when that is null, so printing the object never shows the plain value.
 */
package com.norvedex.core.model;

public class PersonID {
	//加密身份证号
	private String cipherID;
	//明文身份证号
	private String plainID;
	public String getCipherID() {
		return cipherID;
	}
	/**
	 * 加密身份证号
	 * @param cipherID
	 */
	public void setCipherID(String cipherID) {
		this.cipherID = cipherID;
	}
	public String getPlainID() {
		return plainID;
	}
	/**
	 * 明文身份证号
	 * @param plainID
	 */
	public void setPlainID(String plainID) {
		this.plainID = plainID;
	}
	
	@Override
	public String toString() {
		
		return cipherID != null? cipherID:"";
		
	}
	
	
}
