/*
 * Passes communication events on to CallbackFun after the TimeoutCallBack timer handling; errors
 * other than codes 12 and 13, the cancel results in getErrorDes, close the device and fail the
 * transaction, and a timer expiry fails it with code "WAITTIMEOUT".
 */
package com.landicorp.android.mispos;

/**
 * 功能描述: 继承通讯接口，用于实现所有通讯消息回调
 * */
public class CommunicationCallBackImp extends TimeoutCallBack {
	
	
	@Override
	public void onError(final int code,String message) {
		String des = getErrorDes(code, message);
		super.onError(code,des);
		if (code != 12&&code != 13){
			DeviceManager.getInstance().closeDevice();
			CallbackFun.onTradeFail("", des, null);
		}
	}

	@Override
	public void onProgress(byte[] data) {
		super.onProgress(data);
		CallbackFun.onProgress(data);
	}

	@Override
	public void onReceive(byte[] data) {
		super.onReceive(data);
		CallbackFun.onReceive(data);
	}

	@Override
	public void onSendOK() {
		super.onSendOK();
	}

	@Override
	public void onTimeout() {
		super.onTimeout();
		CallbackFun.onTradeFail("WAITTIMEOUT", LG.get("等待终端数据超时","timeout to receive terminal data"), null);
	}
 


}
