/*
 * Entry point for talking to the terminal: a lazily created instance owns the
 * CommunicationManagerBase for the chosen channel and one CommunicationCallBackImp that receives
 * every event from it. The open methods pick the channel, open the device and broadcast the new
 * connection state, and sendData then sends a frame and arms the reply timer in that callback. The
 * open, close, send and connection-check calls first run isReady, which only requires an
 * application context taken from CoreData.appContext.
 */
package com.landicorp.android.mispos;

import android.content.Context;
import android.content.Intent;

import com.landicorp.android.m35class.CoreData;
import com.landicorp.android.util.DebugHelper;
import com.landicorp.android.util.MisposAppPara;
import com.landicorp.liu.comm.api.CommParamLoader;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.api.HeadsetPlugReceiver;
import com.landicorp.robert.comm.setting.AudioCommParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 通讯总入口
 * */
public class DeviceManager implements HeadsetPlugReceiver.OnHeadsetDetechedChangeListener {
	private boolean isAudioIn = false;
	/**
	 * One callback object serves every exchange, so its timeout reflects only the latest sendData.
	 */
	public CommunicationCallBackImp cbImp = new CommunicationCallBackImp();
	private Context context = CoreData.appContext;
	public CommunicationManagerBase mCommunicateManager;
	private static DeviceManager instance;
	private CommParamLoader<AudioCommParam> param = new CommParamLoader<AudioCommParam>(
			"audio");
	
	
	
	DeviceManager() {
	}

	public static DeviceManager getInstance() {
		if (instance == null)
			instance = new DeviceManager();
		// Fills in the context if the app context was not yet set when the instance was created,
		// so isReady can pass on later calls.
		if(instance.context == null) instance.context = CoreData.appContext;
		return instance;
	}

	public boolean openDevice(String deviceInfo) {
 		if(!isReady("openDevice")) return false;
		DebugHelper.fwh("openDevice begin");
		DeviceInfo mDeviceInfo = new DeviceInfo();
		// A non-empty identifier uses CoreData.channel; null or empty falls back to the audio jack
		// with no identifier.
		if (deviceInfo != null && deviceInfo.length() > 0) {
			mDeviceInfo.setDevChannel(CoreData.channel);
			mDeviceInfo.setIdentifier(deviceInfo);
		} else {
			mDeviceInfo
					.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK);
			mDeviceInfo.setIdentifier(null);
		}
		boolean rst = false;

		// The manager is replaced on each open; a non-zero openDevice result counts as failure and
		// sends no broadcast.
		mCommunicateManager = CommunicationManagerBase.getInstance(
				mDeviceInfo.getDevChannel(), context);
		if (mCommunicateManager == null
				|| mCommunicateManager.openDevice(mDeviceInfo.getIdentifier(),
						cbImp) != 0) {
			rst = false;
		} else
			rst = true;
		DebugHelper.fwh("openDevice " + rst);
		if (rst)
			sendConnectStateBroadcast(true);
		return rst;

	}

	public boolean openDeviceWithPin(String deviceInfo,String pin) {
 		if(!isReady("openDeviceWithPin")) return false;
		DebugHelper.fwh("openDeviceWithPin begin");
		DeviceInfo mDeviceInfo = new DeviceInfo();
		if (deviceInfo != null && deviceInfo.length() > 0) {
			mDeviceInfo.setDevChannel(CoreData.channel);
			mDeviceInfo.setIdentifier(deviceInfo);
		} else {
			mDeviceInfo
					.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK);
			mDeviceInfo.setIdentifier(null);
		}
		boolean rst = false;

		mCommunicateManager = CommunicationManagerBase.getInstance(
				mDeviceInfo.getDevChannel(), context);
		// Unlike openDevice, the raw deviceInfo, possibly null, is passed along with the pin, and
		// the link opens in duplex mode.
		if (mCommunicateManager == null
				|| mCommunicateManager.openDeviceWithSetpin(deviceInfo,pin,
						cbImp,CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) != 0) {
			rst = false;
		} else
			rst = true;
		DebugHelper.fwh("openDeviceWithPin " + rst);
		if (rst)
			sendConnectStateBroadcast(true);
		return rst;

	}
	 

	public void closeDevice() {
 		if(!isReady("closeDevice")) return;
		DebugHelper.fwh("closeDevice");
		if (mCommunicateManager != null)
			mCommunicateManager.closeResource();
		// The disconnected broadcast is sent even when no manager was ever opened.
		sendConnectStateBroadcast(false);
	}

	public boolean openM15Device(){
 		// Reports success without touching any device.
 		return true;
	}
	
	public  boolean sendData(byte[] data, int timeout) {
 		boolean flag = false;
 		if(!isReady("sendData ")) return flag;
		DebugHelper.fwh("sendData timeout = " + timeout);
		if (mCommunicateManager == null)
			return false; 
		List<Byte> dataList = new ArrayList<Byte>();
		// The library takes a List<Byte>, so each byte is boxed in order.
		for (int index = 0; index < data.length; index++) {
			dataList.add(data[index]);
		}
		// The timeout is stored before the exchange so startTimer below uses it.
		this.cbImp.setWaitTimeout(timeout);
		// The library timeout is in milliseconds: a timeout of 60 becomes 60000.
		int err = mCommunicateManager.exchangeData(dataList, timeout * 1000,cbImp);
		if (err == 0){
			// The reply timer is armed only after exchangeData returns 0, and only when timeout is
			// above zero.
			cbImp.startTimer();
			flag = true;
		}
 			 
 		return flag;
	}
          
	public  boolean printSlip(String blueToolDeviceInfo, byte[] data) {
		DebugHelper.fwh("printSlip");
 		// Uses the Bluetooth manager directly, apart from the opened device; a result of 0 means
 		// printed.
 		return CommunicationManagerBase.getInstance(
				CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH,
				context).printer(blueToolDeviceInfo, data) == 0;

	}

	public  boolean hasConnect() {
		if(!isReady("hasConnect ")) return false;
		boolean hasConnect = mCommunicateManager == null ? false
				: mCommunicateManager.isConnected();
		DebugHelper.fwh("hasConnect = " + hasConnect);
		return hasConnect;
	}

	public void breakOpenProcess() {
		if (mCommunicateManager != null)
			mCommunicateManager.breakOpenProcess();
	}

	public boolean cancelExchange() {
		return mCommunicateManager == null ? false
				: mCommunicateManager.cancelExchange() == 0;
	}

	public boolean isAudioCommunicatiom() {
		// A compareTo result of 0 means the open channel is the audio jack.
		return mCommunicateManager != null
				&& mCommunicateManager.getDeviceCommunicationChannel()
						.compareTo(
								CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK) == 0;
	}
  
    public void searchDevices(CommunicationManagerBase.DeviceSearchListener listener, boolean isLookupClassicBT,
            boolean isLookupBLE, long timeoutMSeconds, Context context){
    	CommunicationManagerBase.searchDevices(listener, isLookupClassicBT, isLookupBLE, timeoutMSeconds, context);
    }
    
    public void stopSearching()  {
    	CommunicationManagerBase.stopSearchDevices();    	
    }
    
    public void updateFirmware(String filePath, DownloadCallback callback) {
    	// Unlike the open and send calls, this does not run isReady, so context must already be
    	// set.
    	CommunicationManagerBase.getInstance(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH, context.getApplicationContext()).downLoad(filePath, callback);
    }
    
	@Override
	public void onHeadsetDetechedChanged(boolean attached) {
		 	if(attached){
		 		DebugHelper.fwh("检测到音频设备插入");
		 		isAudioIn = true;
		 	}
		 	else{
		 		DebugHelper.fwh("检测到音频设备拔出");
		 		isAudioIn = false;
		 	}
 	}

	/**
	 * 向系统发送连接状态广播
	 * 
	 * @param status
	 *            连接状态
	 */
	private void sendConnectStateBroadcast(boolean status) {
		DebugHelper.fwh(MisposAppPara.getInstance()
				.getBroadcastActionName() + ":SendBroadcast");
		String packageName = this.context.getPackageName();
		// The intent is limited to this app's package and carries the state under the extra
		// "connected".
		Intent intent = new Intent().setPackage(packageName);
		intent.setAction("com.landicorp.android.ConnectState");
		intent.putExtra("connected", status);
		this.context.sendBroadcast(intent);
	}

	/**
	 * Only the context is checked; flag just labels the log line.
	 */
	boolean isReady(final String flag){
		 if (context == null){
			 DebugHelper.fwh(flag+"error!  context=null");
 			 return false;
		 }else{
			 return true;
		 }
	}
}
