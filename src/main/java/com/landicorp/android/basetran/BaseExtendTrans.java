package com.landicorp.android.basetran;

import android.content.Context;

import com.landicorp.android.m35class.TransType;
import com.landicorp.android.mispos.DeviceManager;
import com.landicorp.robert.comm.api.CommunicationManagerBase;

/**
 * Thin front over one BaseTrans shared by every instance and subclass through a static field.
 */
public class BaseExtendTrans {
	protected static BaseTrans baseTrans;

	/** 构造函数 */
	public BaseExtendTrans() {
		// Each construction replaces the shared baseTrans, so earlier instances then act on the
		// newest one.
		baseTrans = new BaseTrans(null);
	}

	/**
	 * 构造函数，用于扩展的交易类型
	 * 
	 * @param transType
	 *            扩展的交易类型
	 */
	public BaseExtendTrans(TransType transType) {
		baseTrans = new BaseTrans(transType);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 */
	public void init(Context context) {
		baseTrans.init(context);
	}

	/**
	 * 设置包名
	 * 
	 * @param appName
	 *            包名的字节数组
	 */
	public void setAppName(byte[] appName) {
		baseTrans.setAppName(appName);
	}

	/**
	 * 设置会话 ID
	 * 
	 * @param sessionID
	 *            会话 ID
	 */
	public void setSessionId(String sessionID) {
		baseTrans.sessionId = sessionID;
	}

	/**
	 * 设置通讯接口
	 * 
	 * @param comm
	 *            通讯接口
	 */
	public void setCommnucation(BaseTrans.Commnunication comm) {
		baseTrans.setCommnucation(comm);
	}

	public void setNewCommnucation(BaseTrans.NewCommnunication comm) {
		baseTrans.setNewCommnucation(comm);
	}

	/**
	 * 搜索设备
	 * 
	 * @param callback
	 *            搜索回调
	 * @param timeout
	 *            搜索时长
	 */
	public void searchDevices(CommunicationManagerBase.DeviceSearchListener callback, long timeout) {
		BaseTrans.searchDevices(callback, timeout);
	}

	/**
	 * Goes straight to the DeviceManager singleton, not through baseTrans.
	 */
	public boolean openDeviceWithPin(String deviceId, String devicePin) {
		return DeviceManager.getInstance().openDeviceWithPin(deviceId,
				devicePin);
	}

	/**
	 * 打开设备
	 * 
	 * @param deviceName
	 *            设备 ID
	 */
	public boolean openDevice(String deviceName) {
		return baseTrans.openDevice(deviceName);
	}

	/**
	 * 打开设备，设备 ID 为 null 时打开 M15 设备
	 * 
	 * @param deviceId
	 *            设备 ID
	 */
	public boolean openM15Device(String deviceId) {
		// A null id selects the M15 path; any other id behaves as openDevice.
		if (deviceId == null)
			return baseTrans.openM15Device();
		else
			return baseTrans.openDevice(deviceId);
	}

	/**
	 * 关闭当前连接的设备
	 */
	public boolean closeDevice() {
		// Returns true whatever the close does.
		baseTrans.closeDevice();
		return true;
	}

	public boolean isConnected() {
		return baseTrans.isConnected();
	}

	/**
	 * 打断设备打开的过程
	 */
	public void breakOpenProcess() {
		baseTrans.breakOpenProcess();
	}

	public void stopSearching() {
		DeviceManager.getInstance().stopSearching();
	}

}
