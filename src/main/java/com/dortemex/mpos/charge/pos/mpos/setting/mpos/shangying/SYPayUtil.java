/*
 * Drives a card reader session through LandiTrans by starting chains of SYTrade steps, each built
 * from a numeric code and a progress message. An OnTradeCompleteListener on one step creates and
 * starts the next step, so each public operation is a callback chain: connect with step 101 if the
 * reader is not connected, then the later steps. The trade field holds whichever step was built
 * last. MposConfig.SY_HAS_LOGIN is set by checkIsNeedLogin and read by doDeviceLogin and
 * doConsume. The constructor routes every packet the library exchanges with the service through
 * sendSoketData.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.landicorp.android.basetran.BaseTrans;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.utils.WLToastUtil;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SYPayUtil {

	/**
	 * Created lazily by showDialog and then reused with a new message; dismissDialog hides it.
	 */
	public ProgressHUD loadingdialog;

	private String TAG = "SYPayUtil";

	private Toast mToast;

	/**
	 * Most operations overwrite this with each new step, including inside callbacks, so it only
	 * reflects the latest stage; uploadSign's connected path uses a local instead.
	 */
	private SYTrade trade;

	private Activity mactivity;

	/**
	 * Static, so one listener is shared by every instance; only doLoginAndConsume notifies it,
	 * after step 102 completes.
	 */
	static DeviceLoginListener loginlistener;
	public static byte[] qianmingarray;// 用于保存签名的baos
	private String sypay_lastlogindate;

	/**
	 * Initialises the LandiTrans singleton with the activity and installs a callback so that its
	 * data exchanges with the service go through sendSoketData on this instance.
	 */
	public SYPayUtil(Activity act) {
		mactivity = act;
		LandiTrans.getInstance().init(act);
		LandiTrans.getInstance().setCommnucation(new BaseTrans.Commnunication() {
			@Override
			public byte[] exchangeDataWithService(byte[] dataPacket) throws Exception {
				return sendSoketData(dataPacket);
			}
		});
	}

	/**
	 * @Description : 打开设备
	 */
	public void openAndConnectDevice() {
		// Starts only the connect step, with no completion listener, so nothing follows it.
		SYTrade.start(new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……"));
	}

	/**
	 * @Description : 关闭设备
	 */
	public void closeDevice() {
		if (isDeviceConnected()){
			SYTrade.start(new SYTrade(mactivity, 105, "蓝牙刷卡器断开中……"));
		}
	}

	/**
	 * @Description : 检查该天是否需要重新签到
	 */
	public boolean checkIsNeedLogin() {
		// Compares the stored date string with WLDateUtil's today value and sets the global flag
		// as a side effect; returns true when they differ.
		sypay_lastlogindate = PreferenceUtil.getInstance().getString("sypay_lastlogindate", "");
		MposConfig.SY_HAS_LOGIN = sypay_lastlogindate.equals(WLDateUtil.getToadayDate());
		return !MposConfig.SY_HAS_LOGIN;
	}

	/**
	 * @Description : 签到操作
	 */
	public void doDeviceLogin() {
		// Skips everything when the global flag says today's login already happened.
		if (MposConfig.SY_HAS_LOGIN)
			return;
		// A connected reader goes straight to the parameter step; otherwise the connect step runs
		// first and continues there on completion.
		if (isDeviceConnected()) {
			checkIsNeedUpload();
		}
		else {
			trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					checkIsNeedUpload();
				}
			});
			SYTrade.start(trade);
		}
	}
	
	/**
	 * Connects first, then on completion starts step 109 with a fixed download address passed as
	 * an extra constructor argument.
	 */
	public void doChangeToTLPay(){
		trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
		trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
			@Override
			public void onTradeComplete() {
				trade = new SYTrade(mactivity, 109, "正在下载固件程序……","https://trello-attachments.s3.amazonaws.com/56612e330a709a679e1874b7/5783648ab04af5a6ecc77983/6abb504aff15a7e6eb4b86f822589089/M35_011101010701.uns");
				SYTrade.start(trade);
			}
		});
		SYTrade.start(trade);
	}
	/**
	 * @Description : 切换为SY固件
	 */
	public void doChangeToSYPay(){
		trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
		trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
			@Override
			public void onTradeComplete() {
				// Same chain as doChangeToTLPay, but the address comes from the SYPAY_UPDATE_URL
				// string resource.
				trade = new SYTrade(mactivity, 109, "正在下载固件程序……",mactivity.getResources().getString(R.string.SYPAY_UPDATE_URL));
				SYTrade.start(trade);
			}
		});
		SYTrade.start(trade);
	}

	/**
	 * Runs step 106 and, on its completion, hands over to doDeviceLoginAfterConnected, which
	 * chooses the next step.
	 */
	private void checkIsNeedUpload() {// 还需判断版本号才进行升级（省去固件升级）
		if (PreferenceUtil.getInstance().getInt("SYPayDeviceNewVersionCode", 10111) > PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode", 10105) || !PreferenceUtil.getBoolean(mactivity, "symposmainkeyhasload", true)) {
			trade = new SYTrade(mactivity, 106, "正在获取终端参数……");
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					doDeviceLoginAfterConnected();
				}
			});
			SYTrade.start(trade);
		}
		else {
			trade = new SYTrade(mactivity, 106, "正在获取终端参数……");
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					doDeviceLoginAfterConnected();
				}
			});
			SYTrade.start(trade);
		}
	}

	private void doDeviceLoginAfterConnected() {
		// Without a network the chain stops here with a toast, leaving the reader connected but
		// not logged in.
		if(NetworkUtil.checkNet(mactivity)){
			// Reads symposmainkeyhasload (default true) through the overload that also takes
			// "TUHU_MERCHANT". When it is false, step 107 runs instead of step 102. Neither step
			// has a listener, so this chain ends and loginlistener is not notified.
			if (!PreferenceUtil.getBoolean(mactivity, "symposmainkeyhasload", true, "TUHU_MERCHANT")) {
				trade = new SYTrade(mactivity, 107, "正在下载主密钥……");
				SYTrade.start(trade);
			}
			else {
				trade = new SYTrade(mactivity, 102, "正在签到中……");
				SYTrade.start(trade);
			}
		}else {
			showToast("请检查你的网络");
		}
		
	}

	/**
	 * @Description : 执行消费交易
	 */
	public void doConsume(final String orderNo, final String orderId, final String orderType, final double amount, final String payer) {
		// After a fresh connection, login always runs via checkIsNeedUpdatebeforeConsume, whatever
		// SY_HAS_LOGIN says. The network is checked later, in doLoginAndConsume.
		if (!isDeviceConnected()) {
			trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					checkIsNeedUpdatebeforeConsume(orderNo, orderId, orderType, amount, payer);
				}
			});
			SYTrade.start(trade);
		}
		else {
			// Connected reader: a network is required, and login is skipped only when the global
			// flag is already set.
			if(NetworkUtil.checkNet(mactivity)){
				if (MposConfig.SY_HAS_LOGIN)
					doConsumeAfterLogin(orderNo, orderId, orderType, amount, payer);
				else {
					checkIsNeedUpdatebeforeConsume(orderNo, orderId, orderType, amount, payer);
				}
			}else {
				showToast("请检查你的网络");
			}
		}
	}

	private void checkIsNeedUpdatebeforeConsume(final String orderNo, final String orderId, final String orderType, final double amount, final String payer) {
		// Only a stored local version code exactly equal to 10108 (unset reads as 10105) inserts
		// step 106 before login; any other value logs in directly.
		if (PreferenceUtil.getInstance().getInt("SYPayDeviceLocalVersionCode", 10105) == 10108) {
			trade = new SYTrade(mactivity, 106, "正在获取终端参数……");
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					doLoginAndConsume(orderNo, orderId, orderType, amount, payer);
				}
			});
			SYTrade.start(trade);
		}
		else
			doLoginAndConsume(orderNo, orderId, orderType, amount, payer);
	}

	/**
	 * Login step 102; on completion it notifies the shared listener with an empty string, then
	 * starts the transaction chain.
	 */
	private void doLoginAndConsume(final String orderNo, final String orderId, final String orderType, final double amount, final String payer) {
		if (NetworkUtil.checkNet(mactivity)) {
			trade = new SYTrade(mactivity, 102, "正在签到中……");
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
				@Override
				public void onTradeComplete() {
					if (loginlistener != null)
						loginlistener.onloginSuccess("");
					doConsumeAfterLogin(orderNo, orderId, orderType, amount, payer);
				}
			});
			SYTrade.start(trade);
		}
		else {
			showToast("请检查你的网络");
		}
	}

	private void doConsumeAfterLogin(final String orderNo, final String orderId, final String orderType, final double amount, final String payer) {
		// Chain: step 103 with the amount, then on completion settlement step 111, then another
		// step 103 with the same order data. That last step has no listener, so the chain ends
		// there.
		trade = new SYTrade(mactivity, 103, "交易进行中……", amount);
		trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
		trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
			@Override
			public void onTradeComplete() {
				//执行交易的结算
				trade = new SYTrade(mactivity, 111, "正在进行结算……");
				trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
				trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {
					@Override
					public void onTradeComplete() {
						trade = new SYTrade(mactivity, 103, "交易进行中……", amount);
						trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
						SYTrade.start(trade);
					}
				});
				SYTrade.start(trade);
			}
		});
		SYTrade.start(trade);
	}

	/**
	 * @Description : 上传签名
	 */
	public void uploadSign(String orderNo, String orderId, String payType, double amount, String isShopPos, Bitmap bitmap, String traceNo) {
		// Uses a local step so the trade field is left untouched; a disconnected reader goes
		// through uploadSignCheck, which connects first.
		if (isDeviceConnected()) {
			SYTrade signTrade = new SYTrade(mactivity, 104, "正在上传签名……", bitmap, traceNo);
			signTrade.initPayInfo(orderNo, orderId, payType, amount, isShopPos);
			SYTrade.start(signTrade);
		}
		else {
			uploadSignCheck(orderNo, orderId, payType, amount, isShopPos, bitmap, traceNo);
		}
	}

	/**
	 * @Description : 交易结果确认
	 * @param sytransresult
	 */
	public void doResultConfirm(String orderNo, String orderId, String orderType, double amount, String payer, LandiTrans.LandiTransResult sytransresult, String uuid) {
		if (isDeviceConnected()) {
			// This constructor takes the message before the uuid and code, unlike the other steps.
			trade = new SYTrade(mactivity, "交易结果正在确认中……", uuid, 112, sytransresult);
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			SYTrade.start(trade);
		}
		else {
			trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
			trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
			trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {

				@Override
				public void onTradeComplete() {
					trade = new SYTrade(mactivity, "交易结果正在确认中……", uuid, 112, sytransresult);
					trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
					SYTrade.start(trade);
				}
			});
			SYTrade.start(trade);
		}
	}

	public void doVoid(String orderNo, String orderId, String payType, double amount, String isShopPos, LandiTrans.LandiTransResult sytransresult, String cardNo) {
		// With no connected reader nothing happens: there is no connect fallback and no toast.
		if (isDeviceConnected()) {
			trade = new SYTrade(mactivity, 113, "正在进行冲正……", cardNo, sytransresult);
			trade.initPayInfo(orderNo, orderId, payType, amount, isShopPos);
			SYTrade.start(trade);
		}
	}

	public void uploadSignCheck(String orderNo, String orderId, String orderType, double amount, String payer, Bitmap bitmap, String traceNo) {
		trade = new SYTrade(mactivity, 101, "蓝牙刷卡器连接中……");
		trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
		trade.setOntradeCompleteListener(new SYTradeInterfaces.OnTradeCompleteListener() {

			@Override
			public void onTradeComplete() {
				// The network is checked only after the connect step completes; without one, the
				// signature is not uploaded and a toast is shown.
				if (NetworkUtil.checkNet(mactivity)) {
					trade = new SYTrade(mactivity, 104, "正在上传签名中……", bitmap, traceNo);
					trade.initPayInfo(orderNo, orderId, orderType, amount, payer);
					SYTrade.start(trade);
				}
				else {
					showToast("请检查你的网络");
				}
			}
		});
		SYTrade.start(trade);
	}

	public boolean isDeviceConnected() {
		LandiTrans.getInstance().isConnected();
		return LandiTrans.getInstance().isConnected();
	}

	public byte[] sendSoketData(byte[] data) throws Exception {
		// Each exchange opens a new socket; connect and read timeouts are both 30 * 1000 = 30000
		// ms.
		Socket socket = new Socket();
		try {
		socket.connect(new InetSocketAddress(MposConfig.SHANGYING_HOST, MposConfig.getSYPort()), 30 * 1000);
		socket.setSoTimeout(30 * 1000);
		InputStream in = socket.getInputStream();
		OutputStream os = socket.getOutputStream();
		os.write(data);
		os.flush();
		// The reply is framed by a 2-byte big-endian length. For example, header bytes 0x01 0x2C
		// give 300, and readFully then blocks for exactly 300 body bytes. readFully throws if the
		// stream ends early, or if the 30 s read timeout passes.
		byte[] lengthStr = new byte[2];
		DataInputStream din = new DataInputStream(in);
		din.readFully(lengthStr, 0, 2);
		int length = byteToInt(lengthStr);
		byte[] readStr = new byte[length];
		if (length > 0) {
			din.readFully(readStr, 0, length);
		}
		// The header is kept in front of the body, so a 300-byte body returns 302 bytes.
		byte[] retData = mergeByte(lengthStr, readStr);
		in.close();
		os.close();
		socket.close();
		return retData;
		} finally {
			// Runs on every path, including exceptions thrown while connecting or reading; closing
			// an already closed Socket has no effect.
			socket.close();
		}
	}

	/**
	 * @Description : 数组合并
	 */
	public byte[] mergeByte(byte[] a, byte[] b) {
		// If one array is null the other is returned as is, without copying; if both are null the
		// result is null.
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Treats the bytes as an unsigned big-endian number by masking each byte to 0..255 and
	 * shifting it by its distance from the end. For example, {0x01, 0x2C} gives 1 << 8 + 44 = 300,
	 * two bytes range over 0..65535, and an empty array gives 0.
	 */
	public int byteToInt(byte[] b) {
		int ret = 0;
		for (int i = 0; i < b.length; i++) {
			ret += (b[i] & 0xff) << (b.length - i - 1) * 8;
		}
		return ret;
	}

	public void showDialog(String message) {
		if (loadingdialog == null)
			loadingdialog = new ProgressHUD(mactivity, message, false, true, null, true);
		else
			loadingdialog.setMessage(message);
		loadingdialog.show();
	}

	public void dismissDialog() {
		// Any exception from isShowing or dismiss is printed and swallowed, so callers never see
		// it.
		try {
			if (loadingdialog != null && loadingdialog.isShowing()) {
				loadingdialog.dismiss();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(String msg) {
		WLToastUtil.showInCenter(mactivity,msg);
	}

	/**
	 * Instance getter for the static field, so every instance returns the same listener.
	 */
	public DeviceLoginListener getLoginlistener() {
		return loginlistener;
	}

	public static void setLoginlistener(DeviceLoginListener loginlistener) {
		SYPayUtil.loginlistener = loginlistener;
	}

}
