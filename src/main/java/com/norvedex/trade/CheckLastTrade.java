/*
 * Queries the server for a user's last transaction record. It opens the reader, puts the reader's
 * serial number and software version into AipGlobalParams, builds a QueryTraceRequest signed with
 * a public key taken from the caller's buffer, and sends it through MemberShip. A failed open and
 * a device-info error go straight to the caller's LastFlowingListener, and MemberShip receives the
 * same listener for the query itself.
 */
package com.norvedex.trade;

import android.content.Context;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.listener.LastFlowingListener;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.utils.AIPMembershipEncryptUtil;
import com.norvedex.utils.APKUtil;
import com.norvedex.utils.TimeUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;

import java.security.PublicKey;

public class CheckLastTrade {
	private static final String DEBUG_TAG = "LoginTrade";
	private Context context;
	private String userName;
	private String password;
	/**
	 * The device opened by this instance.
	 */
	private AIPDeviceInfo deviceInfo;
	/**
	 * Created once in the constructor, so deviceInfo must be assigned before it.
	 */
	private AIPReaderInterface aipReaderInterface;

	public CheckLastTrade(Context context, String userName,
			AIPDeviceInfo deviceInfo, String password) {
		this.context = context;
		this.userName = userName;
		this.password = password;
		this.deviceInfo = deviceInfo;
		aipReaderInterface = getAIPReaderInterface();
	}

	/**
	 * Falls back to "M35" when no device info was given, so a reader instance can still be
	 * created.
	 */
	private AIPReaderInterface getAIPReaderInterface() {
		String deviceName = "M35";
		if (deviceInfo != null) {
			deviceName = deviceInfo.getName();
		}
		return AIPReaderFactoryManager.getFactory(deviceName)
				.getAIPReaderInstance();
	}

	/**
	 * Returns at once; all work happens in reader callbacks, and buffer is read only after the
	 * device info arrives.
	 */
	public void check(final byte[] buffer,
			final LastFlowingListener lastFlowingListener) {
		aipReaderInterface.openDevice(context, deviceInfo,
				new AIPReaderListeners.OpenDeviceListener() {

					@Override
					public void openSucc() {
						aipReaderInterface
								.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener() {

									@Override
									public void onGetDeviceInfoSucc(
											MPosAIPDeviceInfo mPosDeviceInfo) {
										Log.e(DEBUG_TAG, "GetDeviceInfo");
										QueryTraceRequest qryRequest = new QueryTraceRequest();
										Log.e(DEBUG_TAG, "GetDeviceInfo");

										// The serial number and software version are written to
										// globals before the request is built, because both the
										// request fields and the signature read them from there.
										AipGlobalParams.POSSN = mPosDeviceInfo
												.getDeviceSN();

										String deviceSoftVer = mPosDeviceInfo
												.getDeviceSoftVer();
										Log.e(DEBUG_TAG, "HardwareVersion:"
												+ deviceSoftVer);
										AipGlobalParams.hardware = deviceSoftVer;

										qryRequest.setAppcd("10000");
										String version = AipGlobalParams.appVersionName;
										Log.e(DEBUG_TAG, "version:" + version);
										qryRequest.setAppver(version);
										qryRequest
												.setDevicecd(AipGlobalParams.POSSN);
										qryRequest.setUsername(userName);
										qryRequest
												.setHwver(AipGlobalParams.hardware);
										qryRequest.setStartdate(TimeUtil
												.getData());
										qryRequest.setEnddate(TimeUtil
												.getData());
										PublicKey publicKey = APKUtil
												.getAPPPublicKey(buffer);
										// The signature covers app code, version, serial and user
										// name joined by "|", for example "10000|2.1|SN1|bob"; the
										// password passes through the same Sign call and is sent
										// in the password field.
										String sign = AIPMembershipEncryptUtil
												.Sign("10000|" + version + "|"
														+ AipGlobalParams.POSSN
														+ "|" + userName,
														publicKey);
										String enUsername = AIPMembershipEncryptUtil
												.Sign(password, publicKey);
										qryRequest.setPassword(enUsername);
										qryRequest.setSign(sign);
										MemberShip membership = new MemberShip(
												context);
										membership
												.qursyLastTrace(
														"https://pay-backend.example/mus/smart/lastQueryFull.service",
														qryRequest,
														lastFlowingListener);

									}

									@Override
									public void onError(int errorType,
											String errorMsg) {
										// Device-info errors are forwarded unchanged, and no query
										// is sent.
										lastFlowingListener.onError(errorType,
												errorMsg);

									}
								});
					}

					@Override
					public void openFail() {
						// A failed open reaches the listener through its own callback, not through
						// onError.
						lastFlowingListener.onOpenFail();

					}
				});
	}
}
