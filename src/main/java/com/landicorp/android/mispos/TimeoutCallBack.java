/*
 * Base communication callback that runs a reply watchdog through MisposTimerhelper. setWaitTimeout
 * stores the wait and startTimer arms it, each progress event restarts it, and a received frame,
 * error or expiry stops it and zeroes the wait. While the wait is zero, every timer step is
 * skipped.
 */
package com.landicorp.android.mispos;

import com.landicorp.android.util.DebugHelper;
import com.landicorp.android.util.MisposTimerhelper;
import com.landicorp.robert.comm.api.CommunicationCallBack;

/**
 * 功能描述: 超时基类
 * */
public class TimeoutCallBack implements CommunicationCallBack {
	private MisposTimerhelper timerhelper = new MisposTimerhelper();
	private int time;

	public TimeoutCallBack() {
		super();
	}

	public void setWaitTimeout(int time) {
		this.time = time;
	}

	@Override
	public void onError(int code, String message) {
		DebugHelper.fwh("onError  " + code + "  " + message);
		// Zeroing the wait makes later events skip the timer until the next send.
		if (time > 0) {
			timerhelper.endTimeout();
			time = 0;
		}
	}

	public void onHealthDataChange(byte[] data) {

	}

	@Override
	public void onProgress(byte[] data) {
		DebugHelper.fwh("onProgress");
		// Progress restarts the wait, so a slow user step does not expire the exchange.
		if (time > 0)
			timerhelper.resetTimeout();
	}

	@Override
	public void onReceive(byte[] data) {
		DebugHelper.fwh("onReceive");
		if (time > 0) {
			timerhelper.endTimeout();
			time = 0;
		}
	}

	@Override
	public void onSendOK() {

	}

	public void startTimer(){
		DebugHelper.fwh("onSendOK timeout = " + time);
		if (time > 0)
			timerhelper.startTimeout(new Runnable() {

				@Override
				public void run() {
					// Calls the possibly overridden onTimeout, so a subclass sees the expiry.
					TimeoutCallBack.this.onTimeout();
				}
			}, time);
	}
	
	@Override
	public void onTimeout() {
		DebugHelper.fwh("onTimeout");
		if (time > 0) {
			timerhelper.endTimeout();
			time = 0;
		}
	}

	public String getErrorDes(int code, String message) {
 		// Outside Chinese, and for any code not listed, the caller's message is returned
 		// unchanged.
 		if (!LG.isCh())
			return message;
		switch (code) {

		case 3:
			return "音频波形解码失败";

		case 4:
			return "内存不足";

		case 5:
			return "通信超时";

		case 6:
			return "字节格式错误";

		case 7:
			return "帧格式错误";

		case 8:
			return "未知错误";

		case 9:
			return "音频播放异常";

		case 10:
			return "音频录音异常";

		case 11:
			return "数据交互状态异常";

		case 12:
			return "取消操作成功";

		case 13:
			return "取消操作失败";

		case 14:
			return "未检测到可用设备";

		case 15:
			return "音频资源被其他应用抢占";

		case 20:
			return "蓝牙连接已断开";

		default:
			return message;

		}
	}
}
