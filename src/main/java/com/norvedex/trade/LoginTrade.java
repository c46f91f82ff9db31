/*
 * Logs a user into the membership service through a card reader. The constructor picks a reader
 * implementation by device name. login opens the device, reads its serial number and software
 * version, builds and signs a LoginRequest, and hands it to MemberShip.doLogin. The serial and
 * version are first written into the shared AipGlobalParams fields and then copied from there into
 * the request. On either failure path the device is closed first, and the caller's listener is
 * told only from the close callback.
 */
package com.norvedex.trade;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.model.LoginRequest;
import com.norvedex.utils.AIPMembershipEncryptUtil;
import com.norvedex.utils.APKUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

import java.security.PublicKey;

public class LoginTrade {
	private static final String DEBUG_TAG = "LoginTrade";
	private String userName;
	private String password;
	private Context context;
	private AIPReaderInterface aipReaderInterface;
	/**
	 * Device info for this instance's reader.
	 */
	private AIPDeviceInfo deviceInfo;

	public LoginTrade(Context mcontext, String mname,AIPDeviceInfo mdeviceInfo, String mpassword) {
		context = mcontext;
		userName = mname;
		password = mpassword;
		deviceInfo = mdeviceInfo;
		aipReaderInterface = getAIPReaderInterface();
	}
	
	private AIPReaderInterface getAIPReaderInterface() {
		// A null deviceInfo falls back to the fixed name "M35" so that a reader can still be
		// chosen, but that same null deviceInfo is still passed to openDevice in login.
		String deviceName = deviceInfo != null ? deviceInfo.getName() : "M35";
		return AIPReaderFactoryManager.getFactory(deviceName).getAIPReaderInstance();
	}

	/**
	 * buffer is not used until device info arrives, when APKUtil derives from it the public key
	 * used for both the signature and the password.
	 */
	public void login(final byte[] buffer , final MemberShip.RequestLoginListener loginListener) {
		aipReaderInterface.openDevice(context, deviceInfo, new AIPReaderListeners.OpenDeviceListener() {
			
			@Override
			public void openSucc() {
				aipReaderInterface.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener() {
					
					@Override
					public void onGetDeviceInfoSucc(MPosAIPDeviceInfo deviceInfo) {
						Log.e(DEBUG_TAG, "GetDeviceInfo");
						AipGlobalParams.POSSN = deviceInfo.getDeviceSN();
						String version = deviceInfo.getDeviceSoftVer();
						Log.e(DEBUG_TAG, "HardwareVersion:"+version);
						AipGlobalParams.hardware = version;
						LoginRequest request = new LoginRequest();
						request.setAppcd("10000");						
						String  mversion= AipGlobalParams.appVersionName;
						Log.e(DEBUG_TAG, "version:"+mversion);
						request.setAppver(mversion);
						request.setDevicecd(AipGlobalParams.POSSN);
						request.setUsername(userName);
						request.setHwver(AipGlobalParams.hardware);
						PublicKey publicKey = APKUtil.getAPPPublicKey(buffer);
						// The signed string joins app code, app version, device serial and user
						// name with "|" in the same order and values set on the request above, for
						// example 10000|ver|sn|user.
						String ssdata = "10000"+"|"+mversion+"|"+AipGlobalParams.POSSN+"|"+userName;
						String sign =  AIPMembershipEncryptUtil.Sign(ssdata, publicKey);
						
						// The password is never put on the request as entered: it goes through the
						// same Sign call with the same key, and only the result is set.
						String encryptPassword = AIPMembershipEncryptUtil.Sign(
								password, publicKey);
						request.setPassword(encryptPassword);
						request.setSign(sign);
						new MemberShip(context).doLogin("https://payment-host.example/mus/smart/smartLogin.service",
								request, loginListener);
					}
					
					@Override
					public void onError(int errCode, String errDesc) {
						// errCode and errDesc are held until the device has closed, then passed
						// unchanged to the caller's onError.
						Toast.makeText(context, "读取设备序列号失败", Toast.LENGTH_SHORT).show();;
						aipReaderInterface.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
							
							@Override
							public void closeSucc() {
								loginListener.onError(errCode, errDesc);								
							}
						});
					}
				});
			}
			
			@Override
			public void openFail() {
				Log.e(DEBUG_TAG, "onOpenFail" + " " + "连接设备失败");
				Toast.makeText(context, " 连接设备失败", Toast.LENGTH_SHORT).show();
				// Clears the saved device info before closing, so the stored device choice no
				// longer points at the device that failed to open.
				AipSharedPreferences.getInstance(context).setDeviceInfo(null);
				aipReaderInterface.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
					
					@Override
					public void closeSucc() {
						loginListener.onOpenFail();//打开设备失败
					}
				});
				
			}
		});
	}
}
