/*
 * Holds three strings and one flag with plain getters and setters and no checks; the fields are
 * package-private, so classes in this package can also set them directly.
 */
package com.landicorp.android.mispos;

public class SelectInfo {   
    String userInfo;
    String ctrlInfo;
    String hardwareConfig;
    boolean havePar;
	public String getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
	public String getCtrlInfo() {
		return ctrlInfo;
	}
	public void setCtrlInfo(String ctrlInfo) {
		this.ctrlInfo = ctrlInfo;
	}
	public String getHardwareConfig() {
		return hardwareConfig;
	}
	public void setHardwareConfig(String hardwareConfig) {
		this.hardwareConfig = hardwareConfig;
	}
	public boolean isHavePar() {
		return havePar;
	}
	public void setHavePar(boolean havePar) {
		this.havePar = havePar;
	}
    
    
}
