package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Editing the fields or
 * methods can make previously serialized instances fail to deserialize. ShowDeviceMsg is stored
 * independently of DeviceAvailable, and nothing here ties the two together.
 */
public class FenQiTip implements Serializable{
	
	private boolean DeviceAvailable;//是否可以选择分期
	
	private String DeviceMsg;//不可以分期时提示文案
	
	private boolean ShowDeviceMsg;//是否需要显示提示文案

	/**
	 * @return the deviceAvailable
	 */
	public boolean isDeviceAvailable() {
		return DeviceAvailable;
	}

	/**
	 * @param deviceAvailable the deviceAvailable to set
	 */
	public void setDeviceAvailable(boolean deviceAvailable) {
		DeviceAvailable = deviceAvailable;
	}

	/**
	 * @return the deviceMsg
	 */
	public String getDeviceMsg() {
		return DeviceMsg;
	}

	/**
	 * @param deviceMsg the deviceMsg to set
	 */
	public void setDeviceMsg(String deviceMsg) {
		DeviceMsg = deviceMsg;
	}

	/**
	 * @return the showDeviceMsg
	 */
	public boolean isShowDeviceMsg() {
		return ShowDeviceMsg;
	}

	/**
	 * @param showDeviceMsg the showDeviceMsg to set
	 */
	public void setShowDeviceMsg(boolean showDeviceMsg) {
		ShowDeviceMsg = showDeviceMsg;
	}

}
