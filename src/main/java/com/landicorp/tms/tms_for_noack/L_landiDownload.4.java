package com.landicorp.tms.tms_for_noack;

import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.os.Message;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.utils.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

public class L_landiDownload {
	private SetupConnectionThread mSetupConnectionThread = null;
	private ExchangeThread mExchangeThread;
	private boolean mSetupConnectionSuccess = false;
	private ConditionVariable mSetupConnectionCondition = null;

	private boolean mOpenState = false;
	private boolean mSendingState = false;
	private Lock mSendingLock = null;
	private long mAckTimeout = 1000;
	private long mDataTimeout = 5000;
	private Timer mWaitAckTimeoutTimer;
	private Timer mWaitDataTimeoutTimer;
	private com.landicorp.tms_for_noack.L_CommData commdata;
	private boolean needWaitDataTimeout;// 判断是否需要等待数据超时
	private ConditionVariable mSendFrameBlockConditione;
	private int mDeviceState;
	private DownloadCallback dlCallback;

	private class WaitAckTimeoutTask extends TimerTask {
		public void run() {
			// Takes the sending lock, so the timeout message is not posted while downloadSendData
			// holds it.
			mSendingLock.lock();
			if (mCtrlHandler != null) {
				com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "WaitAckTimeoutTask-send ack timeout error handle event");
				Message msg = mCtrlHandler.obtainMessage();
				msg.arg1 = 5;
				msg.obj = null;
				msg.sendToTarget();
			}
			mSendingLock.unlock();
		}
	}

	private class WaitDataTimeoutTask extends TimerTask {
		public void run() {
			mSendingLock.lock();
			if (mCtrlHandler != null) {
				Message msg = mCtrlHandler.obtainMessage();
				msg.arg1 = 14;
				msg.obj = null;
				msg.sendToTarget();
			}
			mSendingLock.unlock();
		}
	}
	
	
/**
 * Returns {1} if the file is missing and {2} on a read or close failure, so a one-byte result is
 * treated as an error code.
 */
private byte[] file2Bytes(String filePath)
{
	com.landicorp.tms_for_noack.L_BluetoothLog.w("landiDownload", Util.getMethodLine() + "filePath=" + filePath);
	FileInputStream is;
	try {
		is = new FileInputStream(filePath);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		com.landicorp.tms_for_noack.L_BluetoothLog.w("landiDownload", Util.getMethodLine() + "downLoad FileNotFoundException--1");
		return new byte[]{1};
	}
	
	int size = 0;
	
	try {
		size = is.available();
	} catch (IOException e) {
		e.printStackTrace();
		com.landicorp.tms_for_noack.L_BluetoothLog.w("landiDownload", Util.getMethodLine() + "downLoad IOException--1");
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return new byte[]{2};
	}
	
	byte[] data = new byte[size];
	
	int readLen = 0;
	try {
		readLen = is.read(data);
	} catch (IOException e) {
		e.printStackTrace();
		com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "is.read failed--IOException--");
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return new byte[]{2};
	}
	
	// The whole file must arrive in the single read.
	if(readLen != size)
	{
		com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "file size!=readLen,size=" + size + ",readLen=" + readLen);
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return new byte[]{2};
	}
	
	try {
		is.close();
	} catch (IOException e) {
		e.printStackTrace();
		com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", Util.getMethodLine() + " is.close() failed--IOException--");
		return new byte[]{2};
	}
	
	return data;
}

/**
 * Returns a one-byte array {1} on any error. Otherwise it keeps the 128-byte header and only the
 * sub files whose name matches the config, and rebuilds offsets, count and CRC.
 */
private byte[] unsFileFilter(byte[] data, String config) {
	com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "config=" + config);
	int readLen = data.length;
	if (readLen < 128) {
		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the file is too short,readLen=" + readLen);
		return new byte[]{1};
	}
	// Sub file count, little-endian, at header bytes 18-19; each sub file has a 32-byte entry
	// after the 128-byte header.
	int fileNum2 = ((data[19] & 0xff) << 8) | (data[18] & 0xff);

	com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "readLen=" + readLen + ",fileNum2=" + fileNum2);
	// Computed in long so a large count cannot overflow before the comparison.
	if ((long) fileNum2 * 32 + 128 > readLen) {
		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the file header is illegal--fileNum2=" + fileNum2);
		return new byte[]{1};
	}
	byte[] file = new byte[readLen];
	byte[] files = new byte[readLen];
	System.arraycopy(data, 0, file, 0, 128);

	String strcfg = null;
	int hardwareBytes = 0;
	if (-1 != config.indexOf("H1S1")) {
		strcfg = "H1S1";
		hardwareBytes = 4;
	} else if (-1 != config.indexOf("H2S2")) {
		strcfg = "H2S2";
		hardwareBytes = 4;
	} else if (-1 != config.indexOf("H3S3")) {
		// config of at least 7 characters leaves at least 2 characters after the first 5; a
		// 2-character result is padded with a space to 3 characters to compare with the 3-byte
		// name.
		if (config.length() < 7) {
			com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the parameter config is illegal--config.length()<7");
			return new byte[]{1};
		}
		strcfg = config.substring(5);

		if (strcfg.length() < 3) {
			strcfg = strcfg + " ";
		}
		hardwareBytes = 3;
	} else {
		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the parameter config is illegal");
		return new byte[]{1};
	}

	com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "strcfg=" + strcfg);
	byte[] temp = new byte[hardwareBytes];
	String strFileName = null;
	int subFileNum = 0;
	// write position of the next sub file header in the new file
	int newFileHead = 128;
	int subFileData = 0;
	for (int k = 0; k < fileNum2; k++) {
		int subFileHead = k * 32 + 128;
		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "subFileHead=" + subFileHead);
		// Data offset and length are 32-bit little-endian; a set top bit makes them negative,
		// which the next check rejects.
		int addr = ((((data[subFileHead + 3] & 0xFF) << 8) | (data[subFileHead + 2] & 0xFF)) << 16) | ((((data[subFileHead + 1] & 0xFF) << 8)) | (data[subFileHead + 0] & 0xff));
		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "addr=" + addr);
		int singleFileLen = ((((data[subFileHead + 7] & 0xFF) << 8) | (data[subFileHead + 6] & 0xFF)) << 16) | ((((data[subFileHead + 5] & 0xFF) << 8)) | (data[subFileHead + 4] & 0xff));
		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "singleFileLen=" + singleFileLen);
		if (addr < 0 || singleFileLen < 0 || (long) addr + singleFileLen > readLen) {
			com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the sub file header is illegal");
			return new byte[]{1};
		}
		int nameOffset;
		// The 5-byte name offset applies only when config equals H1S1 or H2S2 exactly; any other
		// config reads the name at 48.
		if (config.compareTo("H1S1") == 0 || config.compareTo("H2S2") == 0) {
			nameOffset = 5 + addr;
		} else {
			nameOffset = 48 + addr;
		}
		if ((long) nameOffset + hardwareBytes > readLen) {
			com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the sub file header is illegal");
			return new byte[]{1};
		}
		System.arraycopy(data, nameOffset, temp, 0, hardwareBytes);
		try {
			strFileName = new String(temp, new String("UTF-8"));
			com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "strFileName=" + strFileName + ".");
			if (strFileName.compareTo(strcfg) == 0) {
				System.arraycopy(data, subFileHead, file, newFileHead, 32);
				for (int t = 0; t < 4; t++) {
					// The offset field now holds the position inside the packed data area; the
					// second loop makes it absolute.
					file[newFileHead + t] = (byte) ((subFileData >> t * 8) & 0xFF);
				}
				newFileHead += 32;
				// The rebuilt headers plus packed data must fit in the original length, since file
				// and files are that size.
				if ((long) newFileHead + subFileData + singleFileLen > readLen) {
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the sub files exceed the file length");
					return new byte[]{1};
				}
				System.arraycopy(data, addr, files, subFileData, singleFileLen);
				subFileData += singleFileLen;
				subFileNum++;
			}
		} catch (UnsupportedEncodingException e) {
			com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "get hardconfig UnsupportedEncodingException");
			e.printStackTrace();
		}
	}

	if (subFileNum < 1) {
		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "not find bin files");
		return new byte[]{1};
	}

	file[18] = (byte) (subFileNum & 0xFF);
	file[19] = (byte) ((subFileNum >> 8) & 0xFF);
	com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "subFileNum=" + subFileNum + ",newFileData[18]=" + file[18] + ",newFileData[19]=" + file[19]);
	System.arraycopy(files, 0, file, newFileHead, subFileData);
	readLen = newFileHead + subFileData;
	com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "subFilesLen=" + subFileData);
	for (int k = 0; k < subFileNum; k++) {
		int subFileHead = k * 32 + 128;
		int addr = ((((file[subFileHead + 3] & 0xFF) << 8) | (file[subFileHead + 2] & 0xFF)) << 16) | ((((file[subFileHead + 1] & 0xFF) << 8)) | (file[subFileHead + 0] & 0xff));
		int singleFileLen = ((((file[subFileHead + 7] & 0xFF) << 8) | (file[subFileHead + 6] & 0xFF)) << 16) | ((((file[subFileHead + 5] & 0xFF) << 8)) | (file[subFileHead + 4] & 0xff));
		// Adds the rebuilt header size, e.g. two kept files of 100 and 50 bytes get offsets 0 and
		// 100, which become 192 and 292.
		addr = addr + 32 * subFileNum + 128;
		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "addr=" + addr + ",subfileLen=" + singleFileLen);
		file[subFileHead + 3] = (byte) ((addr >> 24) & 0xFF);
		file[subFileHead + 2] = (byte) ((addr >> 16) & 0xFF);
		file[subFileHead + 1] = (byte) ((addr >> 8) & 0xFF);
		file[subFileHead + 0] = (byte) (addr & 0xFF);
	}

	// Must run after the count and offsets are rewritten, because the CRC covers byte 18 to the
	// end; it is stored little-endian in bytes 16-17.
	com.landicorp.tms_for_noack.L_CRC16 crc = new com.landicorp.tms_for_noack.L_CRC16();
	byte[] crcb = new byte[readLen - 18];
	System.arraycopy(file, 18, crcb, 0, crcb.length);
	short crcr = crc.getCrc(crcb);
	file[16] = (byte) (crcr & 0xFF);
	file[17] = (byte) ((crcr >> 8) & 0xFF);
	byte[] newFileData = new byte[readLen];
	System.arraycopy(file, 0, newFileData, 0, newFileData.length);
	return newFileData;
}

	/**
	 * 发送数据
	 *
	 * @param listData
	 * @param timeout
	 * @return
	 */
	private int downloadSendData(List<Byte> listData, long timeout) {
		mSendingLock.lock();
		com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", "exchange timeout:" + timeout);

		/* 判断设备状态 */
		if (false == mOpenState) {
			com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", "exhangeData Device is not open");
			mSendingLock.unlock();
			return -2;
		}

		if (true == mSendingState) {
			com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", "exchanging data,can't enter exchanging data");
			mSendingLock.unlock();
			return -1;
		}

		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "Enter Sending!");
		mSendingState = true;
		setDeviceState(3);

		byte[] data = new byte[listData.size()];
		for (int i = 0; i < listData.size(); i++) {
			data[i] = listData.get(i);
		}

		/* 创建确认帧等待计时器任务 */
		mAckTimeout = (data.length / 3072) * 1000 + 1500;
		com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "mAckTimeout = " + mAckTimeout);
		// A previous timer is cancelled first so its timeout cannot fire during this send.
		if (null != mWaitAckTimeoutTimer) {
			mWaitAckTimeoutTimer.cancel();
			mWaitAckTimeoutTimer = null;
		}
		mWaitAckTimeoutTimer = new Timer();
		mWaitAckTimeoutTimer.schedule(new WaitAckTimeoutTask(), mAckTimeout);

		// 数据帧超时时间不小于确认帧超时时间
		mDataTimeout = (timeout > mAckTimeout) ? timeout : mAckTimeout;

		if (needWaitDataTimeout) {
			/* 创建数据帧等待接收计时器任务 */
			if (null != mWaitDataTimeoutTimer) {
				mWaitDataTimeoutTimer.cancel();
				mWaitDataTimeoutTimer = null;
			}
			mWaitDataTimeoutTimer = new Timer();
			mWaitDataTimeoutTimer.schedule(new WaitDataTimeoutTask(), mDataTimeout);
		}

		/* 设置发送命令 */
		commdata = new com.landicorp.tms_for_noack.L_CommData((byte) 68, listData);
		exchangeData(commdata);

		// 发送帧采用异步方式，等待接收帧返回成功标识
		mSendFrameBlockConditione.close();
		mSendingLock.unlock();
		com.landicorp.tms_for_noack.L_BluetoothLog.w("landiDownload", "mSendFrameBlockConditione block");
		mSendFrameBlockConditione.block();
		com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", "mSendFrameBlockConditione block and close...");

		return 0;
	}

	private int getDeviceState() {
		return mDeviceState;
	}

	private void setDeviceState(int mDeviceState) {
		this.mDeviceState = mDeviceState;
	}

	/**
	 * 重置发送变量
	 */
	private void resetSendVar() {
		mAckTimeout = 1000L;
		mDataTimeout = 5000L;
		setDeviceState(2);
		mSendingState = false;
	}

	/**
	 * 重置打开变量
	 */
	private void resetOpenVar() {
		mAckTimeout = 1000L;
		mDataTimeout = 5000L;
		setDeviceState(0);
		mSendingState = false;
		mOpenState = false;
	}

	/**
	 * 连接蓝牙设备
	 *
	 * @param socket 蓝牙套接字
	 * @return 0|-2
	 */
	private int connectDevice(BluetoothSocket socket) {
		mSetupConnectionSuccess = false;
		mSetupConnectionCondition = new ConditionVariable();

		mSetupConnectionThread = new SetupConnectionThread(socket);
		mSetupConnectionThread.start();

		// Blocking for 1 minute on SetUpConnectionThread
		mSetupConnectionCondition.block(60000);
		mSetupConnectionCondition.close();
		mSetupConnectionCondition = null;

		if (true == mSetupConnectionSuccess) {
			com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", "connecting bluetooth success");
			return 0;
		}

		setDeviceState(0);
		if (null != mSetupConnectionThread) {
			mSetupConnectionThread.cancel();
			mSetupConnectionThread = null;
		}

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", "connecting bluetooth failed");
		return -2;
	}
	
	/**
	 * 发送数据
	 */
	private int exchangeData(com.landicorp.tms_for_noack.L_CommData commdata)
	{
		com.landicorp.tms_for_noack.L_CommFrame sndFrame = null;
		byte[] sendBuffer = null;
		try
		{
			sndFrame = com.landicorp.tms_for_noack.L_FrameUtil.PackBluetoothFrame(commdata);
			sendBuffer = sndFrame.toByteArray();

			/* 发送数据帧 */
			mExchangeThread.write(sendBuffer);
			return 0;
		}
		catch (NullPointerException e)
		{
			com.landicorp.tms_for_noack.L_BluetoothLog.e("landiDownload", "exchangeData(CommData commdata)--NullPointerException");
			// The open is delayed because downloadSendData closes the condition after this method
			// returns; opening it at once would be undone and leave the sender blocked.
			new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(200);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						mSendFrameBlockConditione.open();
						if(null != dlCallback)
						{
							dlCallback.onDownloadError(-100);
						}
					}
				}.start();
			return 0;
		}
	}
}
