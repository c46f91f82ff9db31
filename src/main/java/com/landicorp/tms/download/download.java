/*
 * Sends a file to a connected terminal over a CommunicationManagerBase link, one command at a
 * time. Each step puts the outgoing bytes in dataArray and calls exchangeData with this object as
 * the callback. It then blocks on mSendOkCondition until onSendOK or onError is seen, and, where a
 * reply is expected, on mDataReadCondition until onReceive has copied the reply into
 * downloadRcvData. The callbacks are turned into messages for a private Looper thread
 * (notifyEventThread), which writes the shared fields and opens the conditions, so the public
 * entry points block the caller's thread until the download ends. Results always reach the
 * DownloadCallback through onDownloadError, onDownloadProgress or onDownloadComplete, each called
 * from a newly started thread. All steps share dataArray, downloadRcvData, error and the condition
 * variables, so downloads on one instance must not overlap.
 */
package com.landicorp.tms.download;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.liu.comm.api.CRC16;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.uns.result;
import com.landicorp.uns.unsUtil;
import com.landicorp.utils.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives link events through CommunicationCallBack. Only onSendOK, onError and onReceive drive
 * the download; onTimeout logs and onProgress does nothing.
 */
public class download implements CommunicationCallBack {

	private static final String DEBUG_TAG = "download";
	
	/**
	 * One frame is 4096 bytes and is sent as up to four 1024-byte bulks. A file needs
	 * ceil(len/4096) frames, computed as (len + 4095) / 4096; for 10000 bytes that is 3 frames of
	 * 4096, 4096 and 1808 bytes.
	 */
	private final int SECTOR_SIZE = 4096;
	private final int BULK_SIZE = 1024;
	/**
	 * Only the declaration assigns this private field, so it stays false. Both downLoad entry
	 * points therefore take the old-protocol branch, and the 0x80 handshake and downLoad_Abroad
	 * run only when it is true.
	 */
	private boolean bAbroadVersion = false;
	
	/** 一包数据发送成功*/
	private static final int SEND_OK = 1;
	/** 接收到一包数据*/
	private static final int DATA_READ = 2;
	/** 出现某些错误*/
	private static final int ERROR_HAPPEN = 3;
	
	/**
	 * These two file-type codes share a value space with USER..DLM. They are kept at 50 and 51,
	 * apart from 0..13, and downLoadSingleFile sends 'N' for both.
	 */
	public static final int NEWLAND = 50;
	public static final int NO_SUPPORT = 51;
	
	/**
	 * File-type codes chosen by matching text in a file's first 16 bytes. downLoadSingleFile turns
	 * each into the second byte of its 'P' command.
	 */
	public static final int USER=1;
	public static final int CTRL=0;
	public static final int PARA=2;
	public static final int UNS=3;
	public static final int FONT=4;
	public static final int USCFG=5;
	public static final int DBCFG=6;
	public static final int PROMPT=7;
	public static final int BTFW=8;
	public static final int GM=9;
	public static final int DLA=10;
	public static final int VOICE=11;
	public static final int JPG=12;
	public static final int DLM=13;

	/**
	 * Codes passed to onDownloadError. downLoadSingleFile returns
	 * DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE as its general failure value for every failure except
	 * suspend, while the callback receives the specific code.
	 */
	public static final int DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE = -1;
	public static final int DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS = -2;
	public static final int DOWNLOAD_ERROR_HANDSHARK_FAILED = -3;
	public static final int DOWNLOAD_ERROR_FILEPATH_WRONG = -4;
	public static final int DOWNLOAD_ERROR_FILE_OPERATE_FAILED = -5;
	public static final int DOWNLOAD_ERROR_DEVICE_NOT_OPEN = -6;
	public static final int DOWNLOAD_ERROR_IS_DOWNLOADING_STATE = -7;
	public static final int DOWNLOAD_ERROR_NO_RESPOND_ACK = -8;
	public static final int DOWNLOAD_ERROR_WRONG_FRAM = -9;
	public static final int DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE = -10;
	public static final int DOWNLOAD_ERROR_BLUETOOTH_DISCONNECTED = -11;
	public static final int DOWNLOAD_ERROR_HANDSHARK_TIMEOUT = -12;
	public static final int DOWNLOAD_ERROR_UNS_FILE_CRC_ERROR = -13;
	public static final int DOWNLOAD_ERROR_SUSPEND_OK = -14;
	public static final int DOWNLOAD_ERROR_SUSPEND_FAILED = -15;
	public static final int DOWNLOAD_ERROR_CLEAR_DEVICE_BUFFER_FAILED = -16;
	public static final int DOWNLOAD_ERROR_COM_MODE_NOT_DUPLEX = -17;
	public static final int DOWNLOAD_ERROR_NOT_FIND_MATCH_FILE = -18;
	public static final int DOWNLOAD_ERROR_UNKNOWN_ERROR = -100;
	
	/**
	 * Reset to DOWNLOAD_VENDOR_LANDI at the start of both path-based old-protocol methods and
	 * switched to DOWNLOAD_VENDOR_NEWLAND for paths ending in NLP or nlp. downLoad_old(byte[])
	 * reads it to decide whether to inspect the file header at all.
	 */
	private int downloadVendor = 0;
	private final int DOWNLOAD_VENDOR_LANDI = 0;
	private final int DOWNLOAD_VENDOR_NEWLAND = 1;
	
	/**
	 * The anonymous reporter threads read this field when they run, not when they are created, so
	 * a later assignment decides which callback they reach.
	 */
	private DownloadCallback dlCallback_temp = null;

	/**
	 * Reused outgoing buffer. Every command clears it and refills it before exchangeData.
	 */
	private List<Byte> dataArray = new ArrayList<Byte>();
	/**
	 * Holds the most recent reply. The handler truncates longer replies to 512 bytes, and most
	 * commands zero it first so stale bytes are not taken as a new reply.
	 */
	private byte[] downloadRcvData = new byte[512];
	
	/**
	 * Each wait follows the pattern block(timeout) then close(), so the flag is shut again and the
	 * next wait needs a fresh open from the handler. Both conditions are created anew at the start
	 * of each downLoad call.
	 */
	private ConditionVariable mDataReadCondition = null;
	private ConditionVariable mSendOkCondition = null;
	private notifyEventThread mNotifyEventThread = null;
	private Handler mNotifyEventHandler = null;

	/**
	 * Set from onError's code by the handler thread and reset to 0 only when a download starts.
	 * Once non-zero it fails every later send check in the same download; the value 20 is reported
	 * as a Bluetooth disconnect.
	 */
	private int error = 0;
	private int downloadRcvLen = 0;
	
	/**
	 * True only while newDownload is running its inner downLoad call. Only downLoad_Abroad reads
	 * it, to send the clear-buffer command first.
	 */
	private boolean bDownloadClear = false;
	/**
	 * Set by cancelDownload and polled before each bulk in the frame loops; it is cleared only
	 * when a loop acts on it. A cancel issued while no loop is running therefore suspends the next
	 * download at its first bulk.
	 */
	private boolean bDownloadSuspend = false;
	/**
	 * Frame index and total for progress reports. downLoad_Abroad's reporter thread reads them
	 * when it runs; downLoadSingleFile copies them into finals first.
	 */
	private int tempValue1 = 0;
	private int tempValue2 = 0;
	
	/**
	 * Five-byte command sent after the last frame. downLoad_Abroad then expects the reply 0x60
	 * 0x05; downLoad_old(byte[]) waits only for the send confirmation.
	 */
	private byte[] downloadFinishData = {0x60,0x55,0x55,0x55,0x55};
	/**
	 * True while downLoad_old is sending the sub files of a checked UNS package. It makes
	 * downLoadSingleFile report progress against AllFileTotalFrame instead of the single file's
	 * frame count.
	 */
	private boolean isUnsFileDownload = false;
	/**
	 * AllFileTotalFrame is the frame total over every sub file, and currentDownloadFrame is the
	 * number of frames in sub files already finished. Together they give the cumulative progress
	 * figure.
	 */
	private int AllFileTotalFrame = 0;
	private int currentDownloadFrame = 0;
	/**
	 * Timeout in ms for data bulks only; handshake and finish commands use a fixed 3000 ms.
	 * downLoad sets it to 25000 for the AUDIOJACK channel and to 3000 otherwise.
	 */
	private int sendTimeout = 3000;

	/**
	 * 下载类构造函数
	 */
	public download() {
		
	}

	/**
	 * Requests the running download to be suspended.
	 */
	public void cancelDownload(){
		// Only raises the flag. The running loop notices it before its next bulk, sends the
		// suspend command and reports SUSPEND_OK or SUSPEND_FAILED through onDownloadError.
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "set bDownloadSuspend = true");
		bDownloadSuspend = true;
	}
	
	public void newDownload(CommunicationManagerBase mManager, String path, boolean bCheckUNS, DownloadCallback dlCB){
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "set bDownloadClear = true");
		// downLoad returns only after the whole download has ended, so the flag covers exactly
		// that one run and is lowered again after it.
		bDownloadClear = true;
		
		downLoad(mManager, path, bCheckUNS, dlCB);
		
		bDownloadClear = false;
	}
	
	/**
	 * Checks the link, picks the bulk timeout, starts the notify thread, then runs either the old
	 * protocol or the handshake followed by downLoad_Abroad. Every exit stops the notify thread,
	 * except the two early returns that come before it is started.
	 */
	public void downLoad(CommunicationManagerBase mManager, String path,
			boolean bCheckUNS, DownloadCallback dlCB) {
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "downLoad(mManager, path, dlCB) begin");
		dlCallback_temp = dlCB;
		// The notify thread is not started yet, so these early exits only report the error and
		// return.
		if (mManager.isConnected()==false) {
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "device is not open");
			
			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_DEVICE_NOT_OPEN);
				}
			}.start();
			return;
		}
		
		// 1: duplex mode
		if(mManager.getCommunicationMode() != 1){
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "Communication Mode is not MODE_DUPLEX");
			
			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_COM_MODE_NOT_DUPLEX);
				}
			}.start();
			return;
		}
		
		// Only data bulks use sendTimeout; the handshake steps keep their own fixed timeouts.
		if(mManager.getDeviceCommunicationChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK){
			sendTimeout = 25000;
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "sendTimeout="+sendTimeout);
		}
		else{
			sendTimeout = 3000;
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "sendTimeout="+sendTimeout);
		}
		
		// Clearing error and replacing both conditions keeps an open flag or an error code from a
		// previous download out of this one.
		error = 0;
		mDataReadCondition = new ConditionVariable();
		mSendOkCondition = new ConditionVariable();
		BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "creat receiveDataThread");
		// The thread assigns mNotifyEventHandler and opens mReady once its Looper is prepared.
		// exitNotifyEventThread waits on mReady before quitting that Looper.
		mNotifyEventThread = new notifyEventThread();
		mNotifyEventThread.start();
		
		if(bAbroadVersion == false){
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "bAbroadVersion=false,old protocal");
			// downLoad_old blocks until the whole download has ended, so the notify thread can be
			// stopped as soon as it returns.
			downLoad_old(mManager, path, bCheckUNS, dlCB);
			
			exitNotifyEventThread();
			
			return;
		}
		
		// Handshake of the newer protocol: the single byte 0x80 is sent, followed by 3000 ms for
		// the send confirmation and 3000 ms for a reply.
		dataArray.clear();
		byte sendData = (byte) 0x80;
		dataArray.add(sendData);
			
		for(int j=0;j<downloadRcvData.length;j++)
			downloadRcvData[j] = 0;
			
		downloadRcvLen = 0;
			
		mManager.exchangeData(dataArray, 3000, this);
		
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition block");
		
		// onError also opens this condition, so a true result alone does not mean success and
		// error must be checked as well.
		boolean isSendOK=mSendOkCondition.block(3000);
		mSendOkCondition.close();
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition close");
		
		if (isSendOK && error == 0) {
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDataReadCondition block");
				
			boolean isReadDataOK=mDataReadCondition.block(3000);
			//close this flag,will continue to be used in next time
			mDataReadCondition.close();
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDataReadCondition close");
			if (isReadDataOK == false) {
				//no answer: fall back to the old protocol
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "old protocal");
				downLoad_old(mManager, path, bCheckUNS, dlCB);
				exitNotifyEventThread();
				
		        return;
			}
			
			// A reply shorter than 2 bytes cannot be tested below and counts as a failed
			// handshake.
			if(downloadRcvLen < 2){
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "downloadRcvLen<2");
				
				exitNotifyEventThread();
				
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
					}
				}.start();

				return;
			}
			
			byte tmprcv1 = downloadRcvData[0];
			byte tmprcv2 = downloadRcvData[1];
			
			// Either a first byte of 0x80 or a second byte of 0x01 is enough to go on to
			// downLoad_Abroad.
			if((tmprcv1 == (byte) 0x80) || (tmprcv2 == (byte)0x01)){
				downLoad_Abroad(mManager, path, dlCB);
				exitNotifyEventThread();
			}else{
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "(tmprcv1!=0x80)&&(tmprcv2!=0x01)");
				
				exitNotifyEventThread();
				
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
					}
				}.start();

				return;
			}
		}else {
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "onSendOk not called,failed...");
				
			exitNotifyEventThread();
			
			new Thread(){
				public void run() {
					if(null != dlCallback_temp){
						//error 20 is reported as a Bluetooth disconnect
						if(error == 20)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_BLUETOOTH_DISCONNECTED);
						else
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
					}
				}
			}.start();
			
			return;
		}
		
	}
	
	/**
	 * Newer-protocol upload of a whole UNS package. It reads the file, sends the optional
	 * clear-buffer command, then 'p' with the package CRC and length, then 0x06 'B'. After that it
	 * sends the frames, resuming after frames the device already has, and finally the finish
	 * command, which must be answered with 0x60 0x05. Each failure reports its own code on a new
	 * thread and returns.
	 */
	private void downLoad_Abroad(CommunicationManagerBase mManager,
			String path, DownloadCallback dlCB) {
		dlCallback_temp = dlCB;
		
		downloadRcvLen = 0;
		for(int j=0;j<downloadRcvData.length;j++)
			downloadRcvData[j] = 0;
		
		int fileLen = 0;
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "filePath=" + path);
		FileInputStream is = null;
		try {
			is = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "downLoad FileNotFoundException--1");

			dataArray.clear();
			downloadRcvLen = 0;

			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILEPATH_WRONG);
				}
			}.start();
			
			return;
		}
		
		try {
			// available() is taken as the file length, and the single read below must return
			// exactly that many bytes or the file counts as unreadable.
			fileLen = is.available();
		} catch (IOException e) {
			e.printStackTrace();
			BluetoothLog.w(DEBUG_TAG,
					Util.getMethodLine() + "downLoad IOException--1");

			dataArray.clear();
			downloadRcvLen = 0;
			
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILE_OPERATE_FAILED);
				}
			}.start();
			
			return;
		}
		
		byte[] rawFileData = new byte[fileLen];
		int readLen = 0;
		try {
			readLen = is.read(rawFileData);
			if (readLen != fileLen) {
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine()+"file size!=readLen,size="+fileLen+",readLen="+readLen);
				
				dataArray.clear();
				downloadRcvLen = 0;
				
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILE_OPERATE_FAILED);
					}
				}.start();
				
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "is.read failed--IOException--");
			
			dataArray.clear();
			downloadRcvLen = 0;
			
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILE_OPERATE_FAILED);
				}
			}.start();
			
			return;
		}
		
		// The type check below reads 16 header bytes, so shorter files are rejected before it.
		if(readLen<16) {
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "fileLen<16, no surport this file");

			dataArray.clear();
			downloadRcvLen = 0;

			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE);
				}
			}.start();
			
		    return;
		}
		
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "is.close() failed--IOException--11--");

			dataArray.clear();
			downloadRcvLen = 0;
			
			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILE_OPERATE_FAILED);
				}
			}.start();
			
			return;
		}
		
		byte[] fileType1 = new byte[16];
		for (int i = 0; i < 16; i++)
			fileType1[i] = rawFileData[i];
		
		String fileTypeString = "";
		try {
			// UTF-8 is always supported in Java, so the catch only logs. Only files whose first 16
			// bytes contain the UNS marker text go on.
			fileTypeString = new String(fileType1, new String("UTF-8"));
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+ "fileTypeString=" + fileTypeString);
	
			if (fileTypeString.contains("LANDI-UNS")) {
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+ "file is UNS file");
			} else {
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "no surport type");
				
				dataArray.clear();
				downloadRcvLen = 0;

				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE);
					}
				}.start();
				
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "UnsupportedEncodingException");
		}

		// Sent only when newDownload started this run: type 0x30 and command 0x43 are sent, and
		// the reply must be 0x30 followed by 5 within 10000 ms.
		if(bDownloadClear){
			BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+ "clear device buffer");

			int command = 67 ; //0x43
			int type = 48 ; //0x30

			dataArray.clear();
			byte sendData = (byte) type;
			dataArray.add(sendData);
			sendData = (byte) command;
			dataArray.add(sendData);
			for(int j=0;j<downloadRcvData.length;j++)
				downloadRcvData[j] = 0;
			downloadRcvLen = 0;
			
			mManager.exchangeData(dataArray, 3000, this);
	
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition block");
			boolean isSendOK=mSendOkCondition.block(3000);
			mSendOkCondition.close();
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition close");
			if (isSendOK==false || error != 0) {
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "onSendOk not called, failed");
				
				dataArray.clear();
				downloadRcvLen = 0;
				bDownloadClear = false;
				
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_CLEAR_DEVICE_BUFFER_FAILED);
					}
				}.start();

				return;
			}else {
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDataReadCondition block");
				
				boolean isReadDataOK=mDataReadCondition.block(10000);
				//close this flag,will continue to be used in next time
				mDataReadCondition.close();
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDataReadCondition close");
				if (isReadDataOK) {
					// The byte in the buffer is promoted to int before comparing, so 0x30 matches
					// type 48.
					if((downloadRcvData[0] == type) && (downloadRcvData[1] == 5)){
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "clear device buf successful");
					}
					else{
						BluetoothLog.e(DEBUG_TAG,Util.getMethodLine()+  "clear device buf failed");

						dataArray.clear();
						downloadRcvLen = 0;
						bDownloadClear = false;
						
						new Thread(){
							public void run() {
								if(null != dlCallback_temp)
									dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_CLEAR_DEVICE_BUFFER_FAILED);
							}
						}.start();

						return;
					}
					
				} else {
					BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "read data timeout");

					dataArray.clear();
					downloadRcvLen = 0;
					bDownloadClear = false;
					
					new Thread(){
						public void run() {
							if(null != dlCallback_temp)
								dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_CLEAR_DEVICE_BUFFER_FAILED);
						}
					}.start();

					return;
				}
			}
		}
		
		// The CRC covers the whole file, header included, unlike the UNS check in downLoad_old,
		// which starts at byte 18.
		CRC16 checker = new CRC16();
		int cac_uns_CRC16 = checker.getCrc(rawFileData);
		byte cac_uns_CRC16_hi = (byte) ((cac_uns_CRC16 >> 8) & 0xFF);
		byte cac_uns_CRC16_low = (byte) (cac_uns_CRC16 & 0xFF);
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "cac_uns_CRC16_hi="
				+ (((int) cac_uns_CRC16_hi) & 0xFF) + ",cac_uns_CRC16_low="
				+ (((int) cac_uns_CRC16_low) & 0xFF) + ",cac_uns_CRC16="
				+ (cac_uns_CRC16&0xFFFF));
		
		int totalFrame = (readLen + SECTOR_SIZE - 1) / SECTOR_SIZE;
		
		// Header command: 'p', CRC high, CRC low, then the length as four bytes with the high byte
		// first. Only the first 7 of the 20 bytes are sent; for readLen 10000 (0x2710) the length
		// bytes are 00 00 27 10.
		byte[] sendData = new byte[20];
		sendData[0] = 'p';
		sendData[1] = cac_uns_CRC16_hi;
		sendData[2] = cac_uns_CRC16_low;
		sendData[3] = (byte) ((readLen >> 24) & 0xff);
		sendData[4] = (byte) ((readLen >> 16) & 0xff);
		sendData[5] = (byte) ((readLen >> 8) & 0xff);
		sendData[6] = (byte) (readLen & 0xff);
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
				+ "size=" + readLen + ",data[3]=" + (((int) sendData[3]) & 0xFF)
				+ ",data[4]=" + (((int) sendData[4]) & 0xFF) + ",data[5]="
				+ (((int) sendData[5]) & 0xFF) + ",data[6]="
				+ (((int) sendData[6]) & 0xFF));
		
		dataArray.clear();
		for(int i=0; i<7; i++)
			dataArray.add(sendData[i]);
		
		for(int j=0;j<downloadRcvData.length;j++)
			downloadRcvData[j] = 0;
		downloadRcvLen = 0;
		
		mManager.exchangeData(dataArray, 3000, this);
		
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition block");
		
		boolean isSendOK=mSendOkCondition.block(3000);
		mSendOkCondition.close();
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition close");
		
		if (isSendOK == false || error != 0) {
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "onSendOk not called,failed");
			
			dataArray.clear();
			downloadRcvLen = 0;

			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
				}
			}.start();
			
			return;
		} else {
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDataReadCondition block");
			
			boolean isReadDataOK=mDataReadCondition.block(10000);
			//close this flag,will continue to be used in next time
			mDataReadCondition.close();
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDataReadCondition close");
			if (isReadDataOK == false) {
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "read data timeout");
				
				dataArray.clear();
				downloadRcvLen = 0;

				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
					}
				}.start();
				
				return;
			}
			
			// Expected reply: 'p', the CRC the device holds (high, low), then a frame number in
			// two bytes with the high byte first.
			byte tmprcv1 = downloadRcvData[0];
			if ((tmprcv1 != (byte) 'p')) {
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "hand shake failed,tmprcv!=0x70");
				
				dataArray.clear();
				downloadRcvLen = 0;
				
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
					}
				}.start();

				return;
			}
			
			int cmp_CRC16_hi = downloadRcvData[1];
			int cmp_CRC16_low = downloadRcvData[2];
			// The byte is sign-extended before the multiply, and the 0xff00 mask restores its
			// unsigned value. Bytes 0x81 0x02 give -127*256 = 0xFFFF8100, masked to 0x8100, plus 2
			// = 0x8102. 0xffff means no frame is held and becomes 0.
			int rcvFrameno = downloadRcvData[3] * 256;
			rcvFrameno &= 0xff00;
			rcvFrameno += (int)downloadRcvData[4]&0xff;
			if(rcvFrameno == 0xffff){
				rcvFrameno = 0;
			}
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
					+ " rcv_CRC16_hi = " + cmp_CRC16_hi + ",rcv_CRC16_low="
					+ cmp_CRC16_low + ",rcvFrameno=" + rcvFrameno);

			// The match is only logged here; it is tested again for every frame to decide which
			// frames to skip.
			if ((cac_uns_CRC16_hi == cmp_CRC16_hi)
					&& (cac_uns_CRC16_low == cmp_CRC16_low)) {
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + " receive crc==send crc");
			} else {
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + " receive crc!=send crc");
			}
			
			// Second handshake step: 0x06 0x42 ('B') is sent, and the reply must carry the same
			// two bytes.
			dataArray.clear();
			byte prepare[] = new byte[2];
			prepare[0] = 0X06;
			prepare[1] = 0X42;
			for(int i=0; i<2; i++)
				dataArray.add(prepare[i]);

			for(int j=0;j<downloadRcvData.length;j++)
				downloadRcvData[j] = 0;
			downloadRcvLen = 0;
			
			mManager.exchangeData(dataArray, 3000, this);
			
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition block");

			isSendOK=mSendOkCondition.block(3000);
			mSendOkCondition.close();
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition close");
			if (isSendOK==false || error != 0) {
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "onSendOk not called, failed");

				dataArray.clear();
				downloadRcvLen = 0;
				
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
					}
				}.start();
				
				return;
			}else {
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDataReadCondition block");
				
				isReadDataOK=mDataReadCondition.block(10000);
				//close this flag,will continue to be used in next time
				mDataReadCondition.close();
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDataReadCondition close");
				if (isReadDataOK == false) {
					BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "read data timeout");

					dataArray.clear();
					downloadRcvLen = 0;
					
					new Thread(){
						public void run() {
							if(null != dlCallback_temp)
								dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
						}
					}.start();
	
					return;
				}
				
				if ((downloadRcvData[0] != (byte) 0x06)
						|| (downloadRcvData[1] != (byte) 'B')) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "hand shake failed,downloadRcvData[0]!=0x06||downloadRcvData[1]!=B");

					dataArray.clear();
					downloadRcvLen = 0;
					
					new Thread(){
						public void run() {
							if(null != dlCallback_temp)
								dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
						}
					}.start();
					
					return;
				}
			
				try {
				      //short pause before the frames are sent
				      Thread.sleep(100);
				  }catch (InterruptedException e1) {
				      e1.printStackTrace();
				      BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "downLoad IOException");
				      
				      dataArray.clear();
				      downloadRcvLen = 0;
					
				      new Thread(){
				  		public void run() {
				  			if(null != dlCallback_temp)
				  				dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
				  		}
				  	}.start();
					
				      return;
				  }
				
				// k counts file bytes already taken, and inside the loop fileLen is reused as the
				// bytes still remaining.
				int h = 0;
				int k = 0;
				int i = 0;
				for (i = 0; i < totalFrame; i++) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
							+ "totalFrame=" + totalFrame
							+ ",rcvFrameno=" + rcvFrameno + ",i=" + i);
					byte sectorData[] = new byte[SECTOR_SIZE];
					// h takes 0, 1024, 2048 and 3072, giving four bulks per frame.
					for (h = 0; h < SECTOR_SIZE; h += BULK_SIZE) {
						
						// cancelDownload is noticed here and in downLoadSingleFile, before each
						// bulk. The suspend result is reported through onDownloadError, with
						// SUSPEND_OK on success.
						if(bDownloadSuspend){
							int re = downloadSuspend_internal(mManager);
							if( re == 0){
								BluetoothLog.w(DEBUG_TAG,
										Util.getMethodLine() + " downLoadSuspend ok");
								
								new Thread(){
									public void run() {
										if(null != dlCallback_temp)
											dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_SUSPEND_OK);
									}
								}.start();
							} else{
								BluetoothLog.e(DEBUG_TAG,
										Util.getMethodLine() + "downLoadSuspend failed");
								
								new Thread(){
									public void run() {
										if(null != dlCallback_temp)
											dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_SUSPEND_FAILED);
									}
								}.start();
							}
							
							dataArray.clear();
							downloadRcvLen = 0;
							bDownloadSuspend = false;
							return;
						}
						
						// realsize is min(1024, remaining). For a 10000-byte file the third frame
						// sends 1024 and then 784 bytes.
						int realsize = BULK_SIZE;
						if(fileLen > BULK_SIZE){
							realsize = BULK_SIZE;
						}else{
							realsize = fileLen;
						}
						
						BluetoothLog.w(DEBUG_TAG,
								Util.getMethodLine() + "h=" + 0 + ",sendLen="
										+ k + ",sendLeft=" + fileLen);
						for (int j = 0; j < realsize; j++) {
							sectorData[j] = rawFileData[j + k];
						}
						// k advances even for bulks that are skipped below, so later frames still
						// read from the right file offset.
						k += realsize;
						
						fileLen = readLen - k;
						
						//frames the device already holds are skipped when the CRC matches
						if (((cac_uns_CRC16_hi == cmp_CRC16_hi)
								&& (cac_uns_CRC16_low == cmp_CRC16_low))
								&& (i < rcvFrameno)) {
							continue;
						}
						
						// Bulk packet: frame number high and low (i/256, i%256), a last-bulk flag,
						// a zero byte, then the data.
						byte rawData[] = new byte[realsize + 4];
						rawData[0] = (byte) (i / 256);
						rawData[1] = (byte) (i % 256);
						//0x80 marks the last bulk of a frame
						if((h == (SECTOR_SIZE - BULK_SIZE)) || (realsize<BULK_SIZE)){
							rawData[2] = (byte) 0x80;
						}else{
							rawData[2] = 0;
						}
						rawData[3] = 0;
						BluetoothLog.w(DEBUG_TAG,
								Util.getMethodLine() + "sendData[2]="
										+ rawData[2] + ",sendData[3]="
										+ rawData[3] + ",realsize="
										+ realsize);
						System.arraycopy(sectorData, 0, rawData, 4, realsize);
						
						dataArray.clear();
						for(int p=0; p<(realsize + 4); p++)
							dataArray.add(rawData[p]);
						
						// Each bulk waits only for the send confirmation; no per-bulk reply is
						// read.
						mManager.exchangeData(dataArray, sendTimeout, this);

						BluetoothLog.w(DEBUG_TAG,
								Util.getMethodLine() + "mSendOkCondition block");
						boolean isSendOK2 = mSendOkCondition.block(sendTimeout);
						mSendOkCondition.close();
						BluetoothLog.w(DEBUG_TAG,
								Util.getMethodLine() + "mSendOkCondition close");
						if (isSendOK2 == false || error != 0) {
							BluetoothLog
									.w(DEBUG_TAG, Util.getMethodLine()
											+ "onSendOk not called, failed");

							dataArray.clear();
							downloadRcvLen = 0;
							
							new Thread(){
								public void run() {
									if(null != dlCallback_temp)
										dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
								}
							}.start();
							
							return;
						} else {
							BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()
									+ "mDownLoadCondition block");
						}
						
					    try {
						      //keeps the device from being flooded with data
						      Thread.sleep(30);
						}catch (InterruptedException e) {
						      e.printStackTrace();
						      BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "downLoad IOException");
						      
						      dataArray.clear();
						      downloadRcvLen = 0;
							
						      new Thread(){
						  		public void run() {
						  			if(null != dlCallback_temp)
						  				dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
						  		}
						  	}.start();
							
						      return;
						}
					}
					
					// Progress is reported only for frames actually sent, as i+1 of totalFrame, so
					// resumed frames produce no report.
					if (!(((cac_uns_CRC16_hi == cmp_CRC16_hi)
							&& (cac_uns_CRC16_low == cmp_CRC16_low))
							&& (i < rcvFrameno))) {
						//数据发送成功后通知上层当前进度的变化
						tempValue1 = i;
						tempValue2 = totalFrame;
						new Thread(){
							public void run() {
								if(null != dlCallback_temp)
									dlCallback_temp.onDownloadProgress(tempValue1+1,tempValue2);
							}
						}.start();
					}
				}
				// Every early exit in the loop returns, so a loop that finishes leaves i equal to
				// totalFrame.
				if (i == totalFrame) {
					dataArray.clear();
					for(int j=0; j<downloadFinishData.length; j++)
						dataArray.add(downloadFinishData[j]);
					
					for(int p=0;p<downloadRcvData.length;p++)
						downloadRcvData[p] = 0;
					downloadRcvLen = 0;
					
					// The reply wait grows with file size: 0.04 ms per byte plus 6000 ms. For
					// 100000 bytes that is 4000 + 6000 = 10000 ms, and the block below waits 10005
					// ms.
					long timeout = (long) ((0.04 * readLen) + 6000);
					
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+ "size="+ readLen + ",timeout=" + timeout);
					
					mManager.exchangeData(dataArray, 3000, this);
					
					BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()+ "mSendOkCondition block");
					isSendOK = mSendOkCondition.block(3000);
					mSendOkCondition.close();
					BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mSendOkCondition close");
					if (isSendOK == false || error != 0) {
						BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()+ "onSendOk not called, failed");

						dataArray.clear();
						downloadRcvLen = 0;
						
						new Thread(){
							public void run() {
								if(null != dlCallback_temp)
									dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
							}
						}.start();
						
						return;
					} else {
						BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()+ "mDownLoadCondition block");
						
						isReadDataOK=mDataReadCondition.block(timeout + 5);
						mDataReadCondition.close();
						BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()+ "mDownLoadCondition close");
						if (isReadDataOK == false) {
							BluetoothLog.e(DEBUG_TAG,
									Util.getMethodLine() + "DOWNLOAD_TIMEOUT");

							dataArray.clear();
							downloadRcvLen = 0;
							
							new Thread(){
								public void run() {
									if(null != dlCallback_temp)
										dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
								}
							}.start();

							return;
						} else {
							// Only the reply 0x60 0x05 counts as success; success is followed by
							// onDownloadComplete and closeResource.
							if (!((downloadRcvData[0] == (byte) 0x60) && (downloadRcvData[1] == (byte) 0x05))) {
								BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "download failed,downloadRcvData[0]!=0x60||downloadRcvData[1]!=0x05");
								
								dataArray.clear();
								downloadRcvLen = 0;
								
								new Thread(){
									public void run() {
										if(null != dlCallback_temp)
											dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
									}
								}.start();
								
								return;
							} else {
								BluetoothLog.w(DEBUG_TAG,
										Util.getMethodLine()+ "Download successful");
								
								dataArray.clear();
								downloadRcvLen = 0;
								
								new Thread(){
									public void run() {
										if(null != dlCallback_temp)
											dlCallback_temp.onDownloadComplete();
									}
								}.start();
								
								mManager.closeResource();
								
								return;
							}
						}
					}

				} else {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "Download failed--" + i
									+ " files downloaded");

					dataArray.clear();
					downloadRcvLen = 0;

					new Thread(){
						public void run() {
							if(null != dlCallback_temp)
								dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
						}
					}.start();
					
					return;
				}
			}
		}
			
	}

	/**
	 * Downloads with a hardware configuration string; the filter list is passed as null.
	 */
	public void downLoad(CommunicationManagerBase mManager, String path, DownloadCallback dlCb, String hardcfg){
		downLoad(mManager,path,dlCb,hardcfg,null);
	}
	
	/**
	 * Downloads with platform filters; the configuration string is passed as null.
	 */
	public void downLoad(CommunicationManagerBase mManager, String path, List<LDPlatformFilter> filters, DownloadCallback dlCb){
		downLoad(mManager,path,dlCb,null,filters);
	}
	
	/**
	 * Makes the same link checks and setup as the four-argument downLoad, then always takes the
	 * filtering path downLoad_cfg. When bAbroadVersion is true it only logs and stops the thread,
	 * and no callback is made.
	 */
	private void downLoad(final CommunicationManagerBase mManager, String path,
			final DownloadCallback dlCB_temp, String hardcfg, List<LDPlatformFilter> filters) {
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "downLoad(mManager, path, dlCB, hardcfg) begin");
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "filePath=" + path + ",hardcfg=" + hardcfg);
		this.dlCallback_temp = dlCB_temp;
		if (mManager.isConnected() == false) {
			BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "device is not open");

			new Thread() {
				public void run() {
					if (null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_DEVICE_NOT_OPEN);
				}
			}.start();
			return;
		}

		// 1: duplex mode
		if (mManager.getCommunicationMode() != 1) {
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "Communication Mode is not MODE_DUPLEX");

			new Thread() {
				public void run() {
					if (null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_COM_MODE_NOT_DUPLEX);
				}
			}.start();
			return;
		}
		
		if(mManager.getDeviceCommunicationChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK){
			sendTimeout = 25000;
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "sendTimeout="+sendTimeout);
		}
		else{
			sendTimeout = 3000;
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "sendTimeout="+sendTimeout);
		}

		error = 0;
		mDataReadCondition = new ConditionVariable();
		mSendOkCondition = new ConditionVariable();
		BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "creat receiveDataThread");
		mNotifyEventThread = new notifyEventThread();
		mNotifyEventThread.start();

		if (bAbroadVersion == false) {
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "bAbroadVersion=false,old protocal");
			downLoad_cfg(mManager, path, dlCB_temp,hardcfg,filters);
			
			exitNotifyEventThread();

			return;
		}

		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "no support");
		
		exitNotifyEventThread();
	}
	
	/**
	 * Loads the file and checks its size before handing the bytes to downLoad_old(byte[]). A path
	 * ending in NLP or nlp switches the vendor so that no header inspection is done.
	 */
	private void downLoad_old(CommunicationManagerBase mManager, String path, boolean bCheckUNS, DownloadCallback dlCallback) {
		BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "filePath=" + path);
		
		//default
		downloadVendor = DOWNLOAD_VENDOR_LANDI;
		this.dlCallback_temp = dlCallback;
		if(path.endsWith("NLP") || path.endsWith("nlp")){
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "newLand download--0");
			downloadVendor = DOWNLOAD_VENDOR_NEWLAND;
		}

		byte[] rawFileData = file2Bytes(path);
		int fileLen = rawFileData.length;
		// file2Bytes signals failures with a one-byte array: {1} for a missing file and {2} for
		// other I/O errors. A real one-byte file also takes this branch and, unless its byte is 1
		// or 2, returns without any callback.
		if (fileLen == 1) {
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "downLoad FileNotFoundException");
			if(rawFileData[0] == 1){
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILEPATH_WRONG);
					}
				}.start();
				
				return;
			}
			else if(rawFileData[0] == 2){
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILE_OPERATE_FAILED);
					}
				}.start();
				
				return;
			}
			return;
		}
		// Type detection reads 16 bytes, so anything shorter is reported as unsupported.
		if (fileLen < 16) {
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "fileLen<16, no surport this file");

			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE);
				}
			}.start();

			return;
		}

		downLoad_old(mManager, rawFileData, bCheckUNS ,dlCallback);
	}
			
	/**
	 * Sends file bytes with the old protocol. A checked UNS package is validated, then each sub
	 * file goes through downLoadSingleFile; any other file is sent whole after a 0x70 CRC command.
	 * The finish command follows when every part succeeded, and then completion is reported and
	 * closeResource is called.
	 */
	private void downLoad_old(CommunicationManagerBase mManager, byte[] rawFileData, boolean bCheckUNS, DownloadCallback dlCallback) {
		
		int fileLen = rawFileData.length;

		int i = 0;
		downloadRcvLen = 0;
		for (i = 0; i < downloadRcvData.length; i++)
			downloadRcvData[i] = 0;
		
		byte[] fileType1 = new byte[16];
		int fileType = -1;
		String fileTypeString = "";
		
		// The tests run in order and the first match wins; a header containing both "USER" and
		// "GM" becomes USER. Text matching none of them becomes NO_SUPPORT and is still sent, with
		// command byte 'N'.
		if(downloadVendor == DOWNLOAD_VENDOR_LANDI){
			for (i = 0; i < 16; i++)
				fileType1[i] = rawFileData[i];
			try {
				fileTypeString = new String(fileType1, new String("UTF-8"));
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+ "fileTypeString=" + fileTypeString);
		
				if (fileTypeString.contains("CTRL")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is CTRL file");
					fileType = CTRL;
				} else if (fileTypeString.contains("USER")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is USER file");
					fileType = USER;
				}
				else if(fileTypeString.contains("PAR")){ //matches every type name that contains "PAR"
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is PARA file");
					fileType = PARA;
				}
				//check this file is UNS files
				else if (fileTypeString.contains("LANDI-UNS")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is UNS file");
					fileType = UNS;
				}
				else if (fileTypeString.contains("FONT")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is FONT file");
					fileType = FONT;
				}
				else if (fileTypeString.contains("USCFG")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is USCFG file");
					fileType = USCFG;
				}
				else if (fileTypeString.contains("DBCFG")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is DBCFG file");
					fileType = DBCFG;
				}
				else if (fileTypeString.contains("PMPT")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is PROMPT file");
					fileType = PROMPT;
				}
				else if (fileTypeString.contains("BTFW")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is BTFW file");
					fileType = BTFW;
				}
				else if (fileTypeString.contains("GM")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is GM file");
					fileType = GM;
				}
				else if (fileTypeString.contains("DLA")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is BTFW file");
					fileType = DLA;
				}
				else if (fileTypeString.contains("VOICE")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is BTFW file");
					fileType = VOICE;
				}
				else if (fileTypeString.contains("JPG")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is BTFW file");
					fileType = JPG;
				}
				else if (fileTypeString.contains("DLM")) {
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "file is BTFW file");
					fileType = DLM;
				}
				else {
					BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "no surport type, set type=NO_SUPPORT, then download it to mPOS directly");
					fileType = NO_SUPPORT;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "download:UnsupportedEncodingException");
			}
		}
		//newland
		else if(downloadVendor == DOWNLOAD_VENDOR_NEWLAND){
			
			fileType = NEWLAND;
		}

		int fileNum = 0;
		int j = 0;
		// With bCheckUNS false, a UNS file takes the else branch and is sent whole as a single
		// file of type UNS.
		if (fileType == UNS && bCheckUNS) {
			isUnsFileDownload = true;
			// The UNS header keeps its CRC at bytes 16-17 and its sub-file count at 18-19, so at
			// least 20 bytes are needed.
			if (fileLen < 20) {
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "uns header too short");

				dataArray.clear();
				downloadRcvLen = 0;

				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE);
					}
				}.start();

				return;
			}
			byte uns_CRC16_hi = rawFileData[17];
			byte uns_CRC16_low = rawFileData[16];

			// Little-endian count: byte 18 is the low byte and byte 19 the high byte. Bytes 0x05
			// 0x81 give 5 + (-127*256) = -32507, which the 0xffff mask turns into 0x8105 = 33029.
			fileNum = rawFileData[18];
			fileNum &= 0xff;
			fileNum += rawFileData[19]*256;
			fileNum &= 0xffff;
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "rawFileData[16]="
					+ rawFileData[16] + ",rawFileData[17]=" + rawFileData[17]
					+ ",rawFileData[18]=" + rawFileData[18] + ",rawFileData[19]="
					+ rawFileData[19]);
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "((int)rawFileData[18])&0xff="
					+ (((int) rawFileData[18]) & 0xff));
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "fileNum=" + fileNum);
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "uns_CRC16_hi=" + uns_CRC16_hi
					+ ",uns_CRC16_low=" + uns_CRC16_low);

			// The stored CRC covers everything from byte 18 to the end, so the CRC bytes
			// themselves are left out.
			byte[] fileData = new byte[fileLen - 18];
			for (i = 18; i < fileLen; i++)
				fileData[i - 18] = rawFileData[i];

			CRC16 checker = new CRC16();
			int cac_uns_CRC16 = checker.getCrc(fileData);
			byte cac_uns_CRC16_low = (byte) (0xFF & cac_uns_CRC16);
			byte cac_uns_CRC16_hi = (byte) (0xFF & (cac_uns_CRC16 >> 8));
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "cac_uns_CRC16_hi=" + (cac_uns_CRC16_hi & 0xFF)
					+ ",cac_uns_CRC16_low=" + (cac_uns_CRC16_low & 0xFF) + ",cac_uns_CRC16="
					+ (0xFFFF & cac_uns_CRC16));

			if ((cac_uns_CRC16_low != uns_CRC16_low)
					|| (cac_uns_CRC16_hi != uns_CRC16_hi)) {
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "uns CRC wrong");

				dataArray.clear();
				downloadRcvLen = 0;

				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNS_FILE_CRC_ERROR);
					}
				}.start();

				return;
			}
			
			//here we need do some thing to count all files nums in this UNS file
			AllFileTotalFrame = 0;
			currentDownloadFrame = 0;
			for (int k = 0; k < fileNum; k++) {
				// Entry k is 32 bytes at 128 + 32k: offset at +0..3 and length at +4..7, both
				// little-endian. The check guarantees that byte 135 + 32k exists.
				if (32 * k + 135 >= fileLen) {
					BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "k="+k+",uns entry out of range");

					dataArray.clear();
					downloadRcvLen = 0;

					new Thread(){
						public void run() {
							if(null != dlCallback_temp)
								dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS);
						}
					}.start();

					return;
				}
				// Each byte is shifted into place and masked to drop sign extension. Bytes 0x00
				// 0x10 0x00 0x00 at +0..3 give 0x1000 = 4096.
				int fileOffSet = (rawFileData[32 * k + 131] * 256 * 256 * 256) & 0xff000000;
				fileOffSet += (rawFileData[32 * k + 130] * 256 * 256) & 0x00ff0000;
				fileOffSet += (rawFileData[32 * k + 129] * 256) & 0x0000ff00;
				fileOffSet += rawFileData[32 * k + 128] & 0xff;

				int fileLen1 = (rawFileData[32 * k + 135] * 256 * 256 * 256) & 0xff000000;
				fileLen1 += (rawFileData[32 * k + 134] * 256 * 256) & 0x00ff0000;
				fileLen1 += (rawFileData[32 * k + 133] * 256) & 0x0000ff00;
				fileLen1 += rawFileData[32 * k + 132] & 0xff;

				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "k="+k+",fileOffSet="+fileOffSet+",fileLen="+fileLen1);

				// A sub file needs a 16-byte type header and must lie inside the package. The end
				// is checked as offset > fileLen - length, avoiding the int overflow of offset +
				// length.
				if (fileOffSet < 0 || fileLen1 < 16 || fileOffSet > fileLen - fileLen1) {
					BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "k="+k+",sub file out of range");

					dataArray.clear();
					downloadRcvLen = 0;

					new Thread(){
						public void run() {
							if(null != dlCallback_temp)
								dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS);
						}
					}.start();

					return;
				}
				
				// Sub files are matched against the same type texts as the top level, without the
				// UNS marker. Any unknown type stops the whole package.
				byte[] fileType_temp = new byte[16];
				String fileTypeString_temp = "";
				for (i = 0; i < 16; i++)
					fileType_temp[i] = rawFileData[i + fileOffSet];
				try {
					fileTypeString_temp = new String(fileType_temp, new String("UTF-8"));
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+ "k="+k+",fileTypeString=" + fileTypeString_temp);
			
					if (fileTypeString_temp.contains("CTRL")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is CTRL file");
					} else if (fileTypeString_temp.contains("USER")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is USER file");
					}
					else if(fileTypeString_temp.contains("PAR")){ //matches every type name that contains "PAR"
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is PARA file");
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",PARA file--fileLen="+fileLen1);
					}
					else if (fileTypeString_temp.contains("FONT")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is FONT file");
					}
					else if (fileTypeString_temp.contains("USCFG")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is USCFG file");
					}
					else if (fileTypeString_temp.contains("DBCFG")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is DBCFG file");
					}
					else if (fileTypeString_temp.contains("PMPT")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is PROMPT file");
					}
					else if (fileTypeString_temp.contains("BTFW")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is BTFW file");
					}
					else if (fileTypeString_temp.contains("GM")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is GM file");
					}
					else if (fileTypeString_temp.contains("DLA")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is DLA file");
					}
					else if (fileTypeString_temp.contains("VOICE")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is VOICE file");
					}
					else if (fileTypeString_temp.contains("JPG")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is JPGfile");
					}
					else if (fileTypeString_temp.contains("DLM")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "k="+k+",file is DLM file");
					}
					else {
						BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "k="+k+",no surport type--0");
						
						dataArray.clear();
						downloadRcvLen = 0;

						new Thread(){
							public void run() {
								if(null != dlCallback_temp)
									dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS);
							}
						}.start();
						
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "i="+0+",UnsupportedEncodingException--11");
				}

				//Count next file,single File need how much frames
				int singleFileTotalFrame = (fileLen1 + SECTOR_SIZE - 1) / SECTOR_SIZE;
				//All files Add together
				AllFileTotalFrame += singleFileTotalFrame;
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "k="
						+ k + ",fileLen=" + fileLen1
						+ ",singleFileTotalFrame=" + singleFileTotalFrame);
				
			}
			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "AllFileTotalFrame=" + AllFileTotalFrame);
			
			//UNS header command 0x70, followed by the UNS CRC, high byte first
			byte[] sendUnsHeadExe = new byte[3];
			sendUnsHeadExe[0] = 'p';
			sendUnsHeadExe[1] = uns_CRC16_hi;
			sendUnsHeadExe[2] = uns_CRC16_low;

			dataArray.clear();
			dataArray.add(sendUnsHeadExe[0]);
			dataArray.add(sendUnsHeadExe[1]);
			dataArray.add(sendUnsHeadExe[2]);

			// Only the send confirmation is awaited here; the next reply read happens inside
			// downLoadSingleFile.
			mManager.exchangeData(dataArray, 3000, this);

			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition block");
			boolean isSendOK = mSendOkCondition.block(3000);
			mSendOkCondition.close();
			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mSendOkCondition close");

			if (isSendOK == false || error != 0) {
				BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "onSendOk not called, failed");
				
				dataArray.clear();
				downloadRcvLen = 0;

				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
					}
				}.start();

				return;
			}
			
			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mDownLoadCondition block");
			int k = 0;
			// Second pass: the entries were already validated, so each sub file is copied out,
			// classified again and sent. The loop stops at the first non-zero result.
			for(k=0; k<fileNum; k++){
				int fileOffSet = (rawFileData[32 * k + 131] * 256 * 256 * 256) & 0xff000000;
				fileOffSet += (rawFileData[32 * k + 130] * 256 * 256) & 0x00ff0000;
				fileOffSet += (rawFileData[32 * k + 129] * 256) & 0x0000ff00;
				fileOffSet += rawFileData[32 * k + 128] & 0xff;
	
				int fileLen1 = (rawFileData[32 * k + 135] * 256 * 256 * 256) & 0xff000000;
				fileLen1 += (rawFileData[32 * k + 134] * 256 * 256) & 0x00ff0000;
				fileLen1 += (rawFileData[32 * k + 133] * 256) & 0x0000ff00;
				fileLen1 += rawFileData[32 * k + 132] & 0xff;
				BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "i=" + k 
						+ ",fileOffSet="+ fileOffSet + ",fileLen=" + fileLen1);
				byte[] subFile = new byte[fileLen1];

				int l = 0;
				for (int p = fileOffSet; p < (fileOffSet + fileLen1); p++) {
					subFile[p - fileOffSet] = rawFileData[p]; //here copy the sub file data to subFile
				}
				
				byte[] fileType1_temp = new byte[16];
				int fileType_temp = -1;
				String fileTypeString_temp = "";
				for (l = 0; l < 16; l++)
					fileType1_temp[l] = subFile[l];
				try {
					fileTypeString_temp = new String(fileType1_temp, new String("UTF-8"));
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+ "i=" + k
							+ ",fileTypeString=" + fileTypeString_temp);
					if (fileTypeString_temp.contains("CTRL")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is CTRL file");
						fileType_temp = CTRL;
					} else if (fileTypeString_temp.contains("USER")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is USER file");
						fileType_temp = USER;
					}
					else if(fileTypeString_temp.contains("PAR")){ //matches every type name that contains "PAR"
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is PARA file");
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "i="
								+ k
								+ ",PARA file--fileLen=" + fileLen1);
						fileType_temp = PARA;
					}
					else if (fileTypeString_temp.contains("FONT")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is FONT file");
						fileType_temp = FONT;
					}
					else if (fileTypeString_temp.contains("USCFG")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is USCFG file");
						fileType_temp = USCFG;
					}
					else if (fileTypeString_temp.contains("DBCFG")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is DBCFG file");
						fileType_temp = DBCFG;
					}
					else if (fileTypeString_temp.contains("PMPT")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is PROMPT file");
						fileType_temp = PROMPT;
					}
					else if (fileTypeString_temp.contains("BTFW")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is BTFW file");
						fileType_temp = BTFW;
					}
					else if (fileTypeString_temp.contains("GM")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is GM file");
						fileType_temp = GM;
					}
					else if (fileTypeString_temp.contains("DLA")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is DLA file");
						fileType_temp = DLA;
					}
					else if (fileTypeString_temp.contains("VOICE")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is VOICE file");
						fileType_temp = VOICE;
					}
					else if (fileTypeString_temp.contains("JPG")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is JPGfile");
						fileType_temp = JPG;
					}
					else if (fileTypeString_temp.contains("DLM")) {
						BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()
								+ "i=" + k + ",file is DLM file");
						fileType_temp = DLM;
					}
					else {
						BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "i="
								+ k + ",no surport type--0");
						
						dataArray.clear();
						downloadRcvLen = 0;

						new Thread(){
							public void run() {
								if(null != dlCallback_temp)
									dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS);
							}
						}.start();
						
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "i="+ k + ",UnsupportedEncodingException--11");
				}
				
				int ret = 0;
				if(fileType_temp == PARA){
						byte[] fileData1 = new byte[fileLen1];
						for (l = 0; l < fileLen1; l++)
							fileData1[l] = subFile[l];
						ret = downLoadSingleFile(mManager, fileData1, fileType_temp, fileLen1);
				}else{
						ret = downLoadSingleFile(mManager, subFile, fileType_temp, fileLen1);
				}
				
				// downLoadSingleFile has already reported its own error, and breaking leaves k
				// below fileNum, so the check below takes the failure branch.
				if(ret != 0){
					break;
				}

				// Adds the frames of the finished sub file so that the next sub file's progress
				// continues from the running total.
				currentDownloadFrame += (fileLen1 + SECTOR_SIZE - 1) / SECTOR_SIZE;
			}
			j = k;
		} else {
			// Not a checked UNS package: 0x70 with the whole-file CRC, high byte first, is sent,
			// and only its send confirmation is awaited before downLoadSingleFile.
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "not uns file");
			
			CRC16 checker = new CRC16();
			int data_CRC16 = checker.getCrc(rawFileData);
			
			int data_CRC16_low = (0xFF & data_CRC16);
			int data_CRC16_hi = (0xFF & (data_CRC16 >> 8));
			
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+ "0x70+crc-- data_CRC16 = " + (data_CRC16&0xFFFF)
					+ ",data_CRC16_hi=" + data_CRC16_hi + ",data_CRC16_low=" + data_CRC16_low);
			
			dataArray.clear();
			
			int cmdID = 0x70;
			dataArray.add((byte)cmdID);
			dataArray.add((byte)data_CRC16_hi);
			dataArray.add((byte)data_CRC16_low);
			
			mManager.exchangeData(dataArray, 3000, this);

			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()+ "mSendOkCondition block");
			boolean isSendOK = mSendOkCondition.block(3000);
			mSendOkCondition.close();
			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mSendOkCondition close");

			if (isSendOK == false || error != 0) {
				BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()+ "onSendOk not called, failed-");
				
				dataArray.clear();
				downloadRcvLen = 0;

				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
					}
				}.start();

				return;
			}
					
			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mDownLoadCondition block");
				
			currentDownloadFrame = 0;
			isUnsFileDownload = false;
			
			boolean shakeOk = true;
			int ret = 0;
			if(fileType == PARA){
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+  "PARA file--fileLen="+fileLen);
				
				AllFileTotalFrame = (fileLen + SECTOR_SIZE - 1) / SECTOR_SIZE;
				
				BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "AllFileTotalFrame="+ AllFileTotalFrame);
				byte[] fileData = new byte[fileLen];
				for (int idx=0;idx<fileLen;idx++)
					fileData[idx] = rawFileData[idx];
				ret = downLoadSingleFile(mManager, fileData, fileType, fileLen);
				if(ret != 0) shakeOk = false;
			}
			else{	
				AllFileTotalFrame = (fileLen + SECTOR_SIZE - 1) / SECTOR_SIZE;
				BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "AllFileTotalFrame="+ AllFileTotalFrame);
				ret = downLoadSingleFile(mManager, rawFileData, fileType, fileLen);
				if(ret != 0) shakeOk = false;
			}
			
			// One file was sent, so j is 1 on success and 0 on failure, to be compared with
			// fileNum below.
			fileNum = 1;
			j = shakeOk ? 1:0;
		}
		
		BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "fileNum=" + fileNum + ",i=" + j);

		// j equals fileNum only when every part succeeded. A package that lists zero sub files has
		// both at 0 and goes straight to the finish command.
		if (j == fileNum) {
			dataArray.clear();
			for(int k=0; k<downloadFinishData.length; k++)
				dataArray.add(downloadFinishData[k]);
			
			mManager.exchangeData(dataArray, 3000, this);
			
			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()+ "mSendOkCondition block");
			boolean isSendOK = mSendOkCondition.block(3000);
			mSendOkCondition.close();
			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mSendOkCondition close");
			if (isSendOK == false || error != 0) {
				BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()+ "onSendOk not called, failed");
				
				dataArray.clear();
				downloadRcvLen = 0;

				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
					}
				}.start();

				return;
			} else {
				BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mDownLoadCondition block");
				
				BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+ "Download successful");
				
				dataArray.clear();
				downloadRcvLen = 0;
				
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadComplete();
					}
				}.start();
				
				mManager.closeResource();
				
				return;
			}

		} else {
			// No callback here, because each step that fails on the way to this branch has already
			// reported its own error.
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "Download failed--" + j
					+ " files downloaded");

			dataArray.clear();
			downloadRcvLen = 0;

			return;
		}
	}
	
	/**
	 * Same loading and size checks as downLoad_old(path), but the bytes first go through
	 * unsFileFilter, and the result is always sent as a checked UNS package.
	 */
	private void downLoad_cfg(final CommunicationManagerBase mManager, String path, DownloadCallback dlCallback, String hardcfg, List<LDPlatformFilter> filters) {
		BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "filePath=" + path);
		
		//default
		downloadVendor = DOWNLOAD_VENDOR_LANDI;
		this.dlCallback_temp = dlCallback;
		if(path.endsWith("NLP") || path.endsWith("nlp")){
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "newLand download--0");
			downloadVendor = DOWNLOAD_VENDOR_NEWLAND;
		}

		byte[] rawFileData = file2Bytes(path);
		int fileLen = rawFileData.length;
		if (fileLen == 1) {
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "downLoad FileNotFoundException");
			if(rawFileData[0] == 1){
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILEPATH_WRONG);
					}
				}.start();
				
				return;
			}
			else if(rawFileData[0] == 2){
				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILE_OPERATE_FAILED);
					}
				}.start();
				
				return;
			}
			return;
		}
		else if (fileLen < 16) {
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "fileLen<16, no surport this file");

			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE);
				}
			}.start();

			return;
		}
		
		byte[] filtered = unsFileFilter(rawFileData, hardcfg, filters);
		
		// unsFileFilter returns {1} when no sub file matches or the input is malformed. With
		// neither hardcfg nor filters it returns the input unchanged.
		if(filtered.length == 1 && filtered[0]==1){
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "NOT_FIND_MATCH_FILE");

			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_FIND_MATCH_FILE);
				}
			}.start();

			return;
		}
		
		downLoad_old(mManager, filtered, true, dlCallback);
	}

	/**
	 * Sends one file or sub file. The 'P' command with a type letter must be answered with 'P',
	 * the device CRC and a frame number. Then 0x06, the CRC and the length must be answered with
	 * 0x06, and the frames follow. Returns 0 only when every frame was handled, otherwise a
	 * negative code after reporting the error.
	 */
	private int downLoadSingleFile(CommunicationManagerBase mManager, byte[] fileData, int type, int fileLen) {
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "begin,type=" +type);
		
		byte[] sendData = new byte[1];
		
		
		int i = 0;
		downloadRcvLen = 0;
		for (i = 0; i < downloadRcvData.length; i++)
			downloadRcvData[i] = 0;
				
		dataArray.clear();
		sendData[0] = (byte) 'P';
		dataArray.add(sendData[0]);
		// Several types share a letter: DLA, VOICE, JPG, DLM and USER all send 'U', and NEWLAND
		// and NO_SUPPORT send 'N'. Any other value, such as the -1 left after an encoding
		// exception, is rejected.
		if(type == CTRL){
			sendData[0] = (byte) 'C';
			dataArray.add(sendData[0]);
		}else if(type == USER){
			sendData[0] = (byte) 'U';
			dataArray.add(sendData[0]);
		}else if(type == UNS){
			sendData[0] = (byte) 'P';
			dataArray.add(sendData[0]);
		}
		else if(type == PARA){
			sendData[0] = (byte) 'P';
			dataArray.add(sendData[0]);
		}
		else if(type == FONT){
			sendData[0] = (byte) 'D';
			dataArray.add(sendData[0]);
		}
		else if(type == USCFG){
			sendData[0] = (byte) 'G';
			dataArray.add(sendData[0]);
		}
		else if(type == DBCFG){
			sendData[0] = (byte) 'H';
			dataArray.add(sendData[0]);
		}
		else if(type == PROMPT){
			sendData[0] = (byte) 'O';
			dataArray.add(sendData[0]);
		}
		else if(type == BTFW){
			sendData[0] = (byte) 'Q';
			dataArray.add(sendData[0]);
		}
		else if(type == GM){
			sendData[0] = (byte) 'I';
			dataArray.add(sendData[0]);
		}
		else if(type == DLA){
			sendData[0] = (byte) 'U';
			dataArray.add(sendData[0]);
		}
		else if(type == VOICE){
			sendData[0] = (byte) 'U';
			dataArray.add(sendData[0]);
		}
		else if(type == JPG){
			sendData[0] = (byte) 'U';
			dataArray.add(sendData[0]);
		}
		else if(type == DLM){
			sendData[0] = (byte) 'U';
			dataArray.add(sendData[0]);
		}
		else if(type == NEWLAND){
			sendData[0] = (byte) 'N';
			dataArray.add(sendData[0]);
		}
		else if(type == NO_SUPPORT){
			sendData[0] = (byte) 'N';
			dataArray.add(sendData[0]);
		}
		else{
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "no surport type");
			
			dataArray.clear();
			downloadRcvLen = 0;
					
			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE);
				}
			}.start();
					
			return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
		}

		mManager.exchangeData(dataArray, 3000, this);

		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition block");
		boolean isSendOK = mSendOkCondition.block(3000);
		mSendOkCondition.close();
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition close");
		if (isSendOK && error == 0) {
			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mDataReadCondition block");
			boolean isReadDataOK = mDataReadCondition.block(10000);
			// close this flag,will continue to be used in next time
			mDataReadCondition.close();
			BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mDataReadCondition close");
			if (isReadDataOK == false) {
				BluetoothLog.e(DEBUG_TAG, Util.getMethodLine()+ "read data timeout");

				dataArray.clear();
				downloadRcvLen = 0;

				new Thread(){
					public void run() {
						if(null != dlCallback_temp)
							dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
					}
				}.start();

				return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
			} else {

				byte tmprcv1 = downloadRcvData[0];

				if ((tmprcv1 != (byte) 'P')) {
					BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "hand shake failed,tmprcv!=0x50");

					dataArray.clear();
					downloadRcvLen = 0;

					new Thread(){
						public void run() {
							if(null != dlCallback_temp)
								dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
						}
					}.start();

					return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
				} else {
					int cmp_CRC16_hi = downloadRcvData[1];
					int cmp_CRC16_low = downloadRcvData[2];
					// Decoded the same way as in downLoad_Abroad: high byte masked to 0xff00 plus
					// the unsigned low byte, with 0xffff mapped to 0.
					int rcvFrameno = downloadRcvData[3] * 256;
					rcvFrameno &= 0xff00;
					rcvFrameno += (int)downloadRcvData[4]&0xff;
					if(rcvFrameno == 0xffff){
						rcvFrameno = 0;
					}
					BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()
							+ " rcv_CRC16_hi = " + cmp_CRC16_hi + ",rcv_CRC16_low="
							+ cmp_CRC16_low+ ",rcvFrameno=" + rcvFrameno);
					
					dataArray.clear();
					byte remote_data[] = new byte[20];
					//remote_data: 0x06, CRC16 hi, CRC16 low, file size (4 bytes, high byte first)
					remote_data[0] = 0x06;
					int k;

					CRC16 checker = new CRC16();
					int data_CRC16 = checker.getCrc(fileData);
					
					int data_CRC16_low = (0xFF & data_CRC16);
					int data_CRC16_hi = (0xFF & (data_CRC16 >> 8));
					
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "data_CRC16 = " + (data_CRC16&0xFFFF)
							+ ",data_CRC16_hi=" + data_CRC16_hi + ",data_CRC16_low=" + data_CRC16_low);

					boolean needSend = false;//when the CRC differs every frame is sent again
					// The int CRC halves are cast to byte so they sign-extend like the reply
					// bytes. A high byte of 0xA3 becomes -93 on both sides and compares equal.
					if(((byte) data_CRC16_hi != cmp_CRC16_hi) || ((byte) data_CRC16_low != cmp_CRC16_low)){
						needSend = true;
					}
					else{
						needSend = false;
					}
					remote_data[1] = (byte) data_CRC16_hi;
					remote_data[2] = (byte) data_CRC16_low;
					// Writes the length with the high byte first: k=3 shifts by 24, k=4 by 16, k=5
					// by 8, k=6 by 0. 5000 (0x1388) gives 00 00 13 88.
					for (k = 3; k < 3 + 4; k++)	{
						remote_data[k] = (byte) ((fileLen >> ((4 - (k - 3) - 1) * 8)) & 0xff);
					}
					
					int totalFrame = (fileLen + SECTOR_SIZE - 1) / SECTOR_SIZE;
					BluetoothLog.w(DEBUG_TAG, Util.getMethodLine()
							+ " size = " + fileLen + ",totalframe=" + totalFrame
							+ ",rcvFrameno=" + rcvFrameno);
					
					for (k = 0; k < 7; k++)
						dataArray.add(remote_data[k]);

					mManager.exchangeData(dataArray, 3000, this);
					
					BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mSendOkCondition block");
					
					isSendOK = mSendOkCondition.block(3000);
					mSendOkCondition.close();
					BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mSendOkCondition close");
					if (isSendOK && error == 0) {
						BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mDataReadCondition block");
						isReadDataOK = mDataReadCondition.block(10000);
						// close this flag,will continue to be used in next time
						mDataReadCondition.close();
						BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "mDataReadCondition close");
						if (isReadDataOK == false) {
							BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "read data timeout");

							dataArray.clear();
							downloadRcvLen = 0;

							new Thread(){
								public void run() {
									if(null != dlCallback_temp)
										dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
								}
							}.start();

							return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
						} else {
							if ((downloadRcvData[0] != (byte) 0x06)) {
								BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "hand shake failed,tmprcv!=0x06");

								dataArray.clear();
								downloadRcvLen = 0;

								new Thread(){
									public void run() {
										if(null != dlCallback_temp)
											dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
									}
								}.start();

								return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
							} else {
							
								try {
									  //short pause before the frames are sent
									  Thread.sleep(100);
								} catch (InterruptedException e) {
								      e.printStackTrace();
								      BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "downLoad IOException");
								      
								      dataArray.clear();
								      downloadRcvLen = 0;
									
								      new Thread(){
								  		public void run() {
								  			if(null != dlCallback_temp)
								  				dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
								  		}
								  	}.start();
									
								      return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
								}
								
								int h = 0;
								int p = 0;
								// p counts bytes already taken and sendLeft the bytes still
								// remaining; both move for skipped bulks too.
								int sendLeft = fileLen;
								int frame = 0;
								for (frame = 0; frame < totalFrame; frame++) {
									BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+ "totalFrame=" + totalFrame
											+ ",rcvFrameno=" + rcvFrameno + ",i=" + frame);
									byte sectorData[] = new byte[SECTOR_SIZE];
									for (h = 0; h < SECTOR_SIZE; h += BULK_SIZE) {
										
										// cancelDownload is noticed before each bulk, as in
										// downLoad_Abroad, and reported the same way.
										if(bDownloadSuspend){
											// The flag is cleared before the suspend command is
											// sent. The returned suspend code is non-zero, so a
											// UNS caller stops at this sub file.
											bDownloadSuspend = false;
											final int re = downloadSuspend_internal(mManager) == 0 ? DOWNLOAD_ERROR_SUSPEND_OK : DOWNLOAD_ERROR_SUSPEND_FAILED;
											dataArray.clear();
											downloadRcvLen = 0;
											new Thread(){
												public void run() {
													if(null != dlCallback_temp)
														dlCallback_temp.onDownloadError(re);
												}
											}.start();
											return re;
										}
										
										int realsize = BULK_SIZE;
										if(sendLeft > BULK_SIZE){
											realsize = BULK_SIZE;
										}else{
											realsize = sendLeft;
										}

										BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + " h=" + 0 + ",sendLen="
														+ p + ",sendLeft=" + sendLeft);
										for (int j = 0; j < realsize; j++) {
											sectorData[j] = fileData[j + p];
										}
										p += realsize;
										
										sendLeft = fileLen - p;
										
										// When the device CRC matches, frames below the device's
										// frame number are skipped; when it differs, every frame
										// is sent again.
										if(!needSend && (frame < rcvFrameno))
											continue;
										// Frames after the end of the data yield empty bulks. For
										// 5000 bytes, frame 1 sends 904 bytes and its three
										// remaining bulks are skipped.
										if(realsize<=0)
											continue;
										
										byte rawData[] = new byte[realsize + 4];
										rawData[0] = (byte) (frame / 256);
										rawData[1] = (byte) (frame % 256);
										//0x01 marks the last bulk of a frame
										if((h == (SECTOR_SIZE - BULK_SIZE)) || (realsize<BULK_SIZE) || (0 == sendLeft)){
											rawData[2] = (byte) 0x01;
										}else{
											rawData[2] = 0;
										}
										rawData[3] = 0;
										System.arraycopy(sectorData, 0, rawData, 4, realsize);

										dataArray.clear();
										for(int k1=0; k1<(realsize + 4); k1++)
											dataArray.add(rawData[k1]);

										mManager.exchangeData(dataArray, sendTimeout, this);

										BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition block");
										isSendOK = mSendOkCondition.block(sendTimeout);
										mSendOkCondition.close();
										BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition close");
										if (isSendOK == false || error != 0) {
											BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "onSendOk not called,failed");

											dataArray.clear();
											downloadRcvLen = 0;
											
											new Thread(){
												public void run() {
													if(null != dlCallback_temp)
														dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_UNKNOWN_ERROR);
												}
											}.start();
											
											return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
										} else {
											BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDownLoadCondition block");
										}

									}

									if(!needSend && frame < rcvFrameno)
										continue;
							
									// UNS progress is cumulative: frame + 1 + currentDownloadFrame
									// out of AllFileTotalFrame. Frame 0 of a sub file that follows
									// a 2-frame sub file reports 3. The values go into finals so
									// the thread reports the numbers of this frame.
									if(isUnsFileDownload){
										//数据发送成功后通知上层当前进度的变化
										tempValue1 = frame;
										
										tempValue2 = currentDownloadFrame;
										final int mTempValue1 = tempValue1;
										final int mTempValue2 = tempValue2;
										final int mTotalFrame = AllFileTotalFrame;
										new Thread(){
											public void run() {
												if(null != dlCallback_temp){
													dlCallback_temp.onDownloadProgress(mTempValue1+1+mTempValue2,mTotalFrame);
												}
											}
										}.start();
									}
									else{
										//数据发送成功后通知上层当前进度的变化
										tempValue1 = frame;
										tempValue2 = totalFrame;
										final int mTempValue1 = tempValue1;
										final int mTempValue2 = tempValue2;
										new Thread(){
											public void run() {
												if(null != dlCallback_temp){
													dlCallback_temp.onDownloadProgress(mTempValue1+1,mTempValue2);
												}
											}
										}.start();
									}

								}
								
								if (frame != totalFrame) {
									return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
								} else {
									return 0;
								}
								
							}
						}
						
					} else {
						BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "onSendOk not called,failed");
						
						dataArray.clear();
						downloadRcvLen = 0;
						
						new Thread(){
							public void run() {
								if(null != dlCallback_temp)
									dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
							}
						}.start();
						
						return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
					}
					
				}
			}
		} else {
			BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "onSendOk not called, failed");
			
			dataArray.clear();
			downloadRcvLen = 0;
			
			new Thread(){
				public void run() {
					if(null != dlCallback_temp)
						dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_HANDSHARK_FAILED);
				}
			}.start();
			
			return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
		}
	}

	/**
	 * Sends ff ff ff ff 'S', waits 3000 ms for the send confirmation and 10000 ms for a reply.
	 * Returns 0 only for the reply 0x06 'S', otherwise -1. It uses the shared conditions, so it
	 * must run on the thread doing the download.
	 */
	private int downloadSuspend_internal(CommunicationManagerBase mManager) {
		//here send suspend cmd to device
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "download suspend");

		byte[] sendData = new byte[20];
		sendData[0] = (byte) 0xff;
		sendData[1] = (byte) 0xff;
		sendData[2] = (byte) 0xff;
		sendData[3] = (byte) 0xff;
		sendData[4] = (byte) 'S';
		
		dataArray.clear();
		for(int k=0; k<5; k++)
			dataArray.add(sendData[k]);

		for(int i=0; i<downloadRcvData.length; i++)
			downloadRcvData[i] = 0;
		downloadRcvLen = 0;

		mManager.exchangeData(dataArray, 3000, this);

		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition block");
		boolean isSendOK = mSendOkCondition.block(3000);
		mSendOkCondition.close();
		BluetoothLog
				.w(DEBUG_TAG,Util.getMethodLine() + "mSendOkCondition close");
		if (isSendOK && error == 0) {
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "mDataReadCondition block");
			
			boolean isReadDataOK = mDataReadCondition.block(10000);
			// close this flag,will continue to be used in next time
			mDataReadCondition.close();
			BluetoothLog.w(DEBUG_TAG,
					Util.getMethodLine() + "mDataReadCondition close");
			if (isReadDataOK == false) {
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "read data timeout");

				dataArray.clear();
				downloadRcvLen = 0;

				return -1;
			} else {

				byte tmprcv1 = downloadRcvData[0];
				byte tmprcv2 = downloadRcvData[1];

				if ((tmprcv1 == (byte) 0x06)
						&& (tmprcv2 == (byte) 'S')) {
					return 0;
				} else {
					BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "downloadRcvData[0]!=0x06||downloadRcvData[1]!='S'");

					return -1;
				}
			}
		} else {
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "onSendOk not called, failed");
			
			dataArray.clear();
			downloadRcvLen = 0;

			return -1;
		}
	}


	/**
	 * Reads a whole file into memory, using available() as its length. Failures return a one-byte
	 * marker, {1} for a missing file and {2} for any other I/O error, which callers test for by a
	 * length of 1.
	 */
	private byte[] file2Bytes(String path){
		BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "filePath=" + path);
		FileInputStream is = null;
		try {
			is = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			BluetoothLog.w(DEBUG_TAG,Util.getMethodLine() + "downLoad FileNotFoundException--1");

			return new byte[]{1};
		}
		
		int fileLen = 0;
		try {
			fileLen = is.available();
		} catch (IOException e) {
			e.printStackTrace();
			BluetoothLog.w(DEBUG_TAG,
					Util.getMethodLine() + "downLoad IOException--1");

			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			return new byte[]{2};
		}
		
		byte[] rawFileData = new byte[fileLen];
		int readLen = 0;
		try {
			readLen = is.read(rawFileData);
			if (readLen != fileLen) {
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine()+" file size!=readLen,size="+fileLen+",readLen="+readLen);
				
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				return new byte[]{2};
			}
		} catch (IOException e) {
			e.printStackTrace();
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + "is.read failed--IOException--");
			
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			return new byte[]{2};
		}
		
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine() + " is.close() failed--IOException--");
			
			return new byte[]{2};
		}
		return rawFileData;
	}
	
	//config format as such -- H1S1
	private byte[] unsFileFilter(byte[] rawFileData, String config){
		BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"config="+config);
		//copy head
		int fileLen = rawFileData.length;
		if(fileLen < 128){
			BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"uns header too short");
			return new byte[]{1};
		}
		// Sub-file count, little-endian from bytes 18 and 19.
		int fileNum = (((int)rawFileData[18]&0xff)&0xff)|((((int)rawFileData[19]&0xff)&0xff)<<8);
		BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"readLen="+fileLen+",fileNum2="+fileNum);
		
		// The output can never be larger than the input, so both work buffers take the input
		// length; matching sub-file data is gathered in newSubFiles and appended at the end.
		byte[] newFile = new byte[fileLen];
		byte[] newSubFiles = new byte[fileLen];
		System.arraycopy(rawFileData, 0, newFile, 0, 128);
		
		//extract str from config.
		String strcfg = null;
		int strcfgLength = 0;
		if(config.contains("H1S1")){
			strcfg = "H1S1";
			strcfgLength = 4;
		}
		else if(config.contains("H2S2")){
			strcfg = "H2S2";
			strcfgLength = 4;
		}
		else if(config.contains("H3S3")){
			if(config.length()<7){
				BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"the parameter config is illegal--config.length()<7");
				return new byte[]{1};
			}
			else{
				// For H3S3 the name is the config text from index 5 on, padded to three
				// characters. "H3S3-AB" gives "AB " and is compared over 3 bytes.
				strcfg = config.substring(5);
				if(strcfg.length()<3){
					strcfg += " ";
				}
				strcfgLength = 3;
			}
		}
		else{
			BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"the parameter config is illegal");
			return new byte[]{1};
		}

		BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"strcfg="+strcfg);
		
		//the name read from each sub file is compared with strcfg
		byte[] strFileName = null;
		strFileName = new byte[strcfgLength];
				
		int newFileLen = 128;
		int temp = 0;
		int subFileNum=0;
		for(int k=0; k<fileNum; k++){
			//copy next sub file into next
			int subFileHead = 128 + k * 32;
			BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"subFileHead="+subFileHead);
			// The entry's offset and length occupy its first 8 bytes, which must lie inside the
			// file.
			if(subFileHead > fileLen - 8){
				BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"sub file header out of range");
				return new byte[]{1};
			}
			// Little-endian 32-bit offset, built from byte +3 down to byte +0.
			int fileOffSet = ((((((int)rawFileData[subFileHead+3])&0xff)&0xff)<<8|(((int)rawFileData[subFileHead+2])&0xff)&0xff)<<8|(((int)rawFileData[subFileHead+1])&0xff)&0xff)<<8|(((int)rawFileData[subFileHead])&0xff);
			BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"addr="+fileOffSet);
			
			int fileLen1 = ((((((int)rawFileData[subFileHead+7])&0xff)&0xff)<<8|(((int)rawFileData[subFileHead+6])&0xff)&0xff)<<8|(((int)rawFileData[subFileHead+5])&0xff)&0xff)<<8|(((int)rawFileData[subFileHead+4])&0xff);
			BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"singleFileLen="+fileLen1);
			
			if(fileOffSet < 0 || fileLen1 < 0 || fileOffSet > fileLen - fileLen1){
				BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"sub file out of range");
				return new byte[]{1};
			}
			// The name is read at offset + 5 only when config equals "H1S1" or "H2S2" exactly; any
			// other config, including a longer string containing them, reads it at offset + 48.
			int nameOffSet = fileOffSet + 48;
			if(config.compareTo("H1S1")==0 || config.compareTo("H2S2")==0){
				nameOffSet = fileOffSet + 5;
			}
			if(nameOffSet > fileLen - strcfgLength){
				BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"sub file name out of range");
				return new byte[]{1};
			}
			System.arraycopy(rawFileData, nameOffSet, strFileName, 0, strcfgLength);
			String strfilename = null;
			try {
				strfilename = new String(strFileName, new String("UTF-8"));
				BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"strFileName="+strfilename+".");
				if(strfilename.compareTo(strcfg)==0){
					if(subFileHead > fileLen - 32 || newFileLen > fileLen - 32 || temp > fileLen - fileLen1){
						BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"sub files exceed file size");
						return new byte[]{1};
					}
					// The whole 32-byte entry is copied, then its first 4 bytes are replaced by
					// temp, the position of this sub file within newSubFiles, little-endian; the
					// other 28 bytes stay as copied.
					System.arraycopy(rawFileData, subFileHead, newFile, newFileLen, 32);
					//change subfile offset addr in newfile
					for(int i=0; i<4; i++){
						newFile[newFileLen] = (byte)((temp>>(i*8))&0xff);
						newFileLen++;
					}
					newFileLen+=28; //skip the rest of the copied header entry
					System.arraycopy(rawFileData, fileOffSet, newSubFiles, temp, fileLen1);
					// temp is both the next write position in newSubFiles and the total of matched
					// data.
					temp = temp + fileLen1;
					subFileNum++;
				}
			} catch (UnsupportedEncodingException e) {
				BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"get hardconfig UnsupportedEncodingException");
				e.printStackTrace();
			}

		}
		if(subFileNum<1){
			BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"not find bin files");
			return new byte[]{1};
		}
		// The new sub-file count goes in little-endian, low byte at 18.
		newFile[18]=(byte)(subFileNum&0xff);
		newFile[19]=(byte)((subFileNum>>8)&0xff);
		BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"subFileNum="+subFileNum+","+"newFileData[18]="+newFile[18]+","+"newFileData[19]="+newFile[19]);
		//copy sub files
		if(temp > fileLen - newFileLen){
			BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"sub files exceed file size");
			return new byte[]{1};
		}
		System.arraycopy(newSubFiles, 0, newFile, newFileLen, temp);
		newFileLen+=temp;
		BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"subFilesLen="+temp);

		//amend header
		for(int k2=0; k2<subFileNum; k2++){
			int subFileHead = 128 + k2 * 32;
			int fileOffSet = ((((((int)newFile[subFileHead+3])&0xff)&0xff)<<8|(((int)newFile[subFileHead+2])&0xff)&0xff)<<8|(((int)newFile[subFileHead+1])&0xff)&0xff)<<8|(((int)newFile[subFileHead])&0xff);
			int fileLen1 = ((((((int)newFile[subFileHead+7])&0xff)&0xff)<<8|(((int)newFile[subFileHead+6])&0xff)&0xff)<<8|(((int)newFile[subFileHead+5])&0xff)&0xff)<<8|(((int)newFile[subFileHead+4])&0xff);
			fileOffSet += 128 + subFileNum * 32;
			BluetoothLog.d(DEBUG_TAG,Util.getMethodLine()+"addr="+fileOffSet+",subfileLen="+fileLen1);
			newFile[subFileHead+3]=(byte)(fileOffSet>>24&0xff);
			newFile[subFileHead+2]=(byte)(fileOffSet>>16&0xff);
			newFile[subFileHead+1]=(byte)(fileOffSet>>8&0xff);
			newFile[subFileHead]=(byte)(fileOffSet&0xff);
		}
		
		//cal head crc
		int fileLen2 = newFileLen - 18;
		byte[] newFileSimplified = new byte[fileLen2];
		System.arraycopy(newFile, 18, newFileSimplified, 0, fileLen2);
		CRC16 checker = new CRC16();
		int crcnum = checker.getCrc(newFileSimplified);
		newFile[16]=(byte)(crcnum&0xff);
		newFile[17]=(byte)((crcnum>>8)&0xff);
		// Trims the working buffer to the bytes actually written.
		byte[] result = new byte[newFileLen];
		System.arraycopy(newFile, 0, result, 0, newFileLen);
		
		return result;
	}
	
	
	/**
	 * Adds index i to the rule set whenever isFilteredOut returns true for that sub file's version
	 * info. The value returned by unsUtil_UNSFileRuleIndexSetAdd replaces ruleIndexes and is
	 * handed back to the caller.
	 */
	protected long pickCommonFilesInUNS(byte[] rawFileData, LDPlatformFilter filter, int fileNums, long ruleIndexes, unsUtil util){
		for(int i=0; i<fileNums; i++){
			if(filter.isFilteredOut(util.unsUtil_GetSubFileVersionInfo(rawFileData, rawFileData.length, i))){
				ruleIndexes = util.unsUtil_UNSFileRuleIndexSetAdd(ruleIndexes, i);
			}
		}
		return ruleIndexes;
	}
	
	/**
	 * Same as pickCommonFilesInUNS, but it reads version info with
	 * unsUtil_GetSubM3XFileVersionInfo.
	 */
	protected long pickM3XFilesInUNS(byte[] rawFileData, LDPlatformFilter filter, int fileNums, long ruleIndexes, unsUtil util){
		for(int i=0; i<fileNums; i++){
			if(filter.isFilteredOut(util.unsUtil_GetSubM3XFileVersionInfo(rawFileData, rawFileData.length, i)))
				ruleIndexes = util.unsUtil_UNSFileRuleIndexSetAdd(ruleIndexes, i);
		}
		return ruleIndexes;
	}
	
	/**
	 * Applies every filter in list order, collecting indices into one rule set, then builds the
	 * new package. unsUtil_CreateNewUNSFileFromOtherOne is called first with a null buffer to get
	 * the size and again to fill an array of that size. Returns {1} on an invalid package, zero
	 * sub files, no picked index or a size of 0 or less.
	 */
	private byte[] unsFileFilter(byte[] rawFileData, List<LDPlatformFilter> filters){
		unsUtil util = new unsUtil();
		byte[] newFile = new byte[]{1};
		if(util.unsUtil_CheckValid(rawFileData,rawFileData.length)==result.SUCCESS_UNS_FILE){
			int fileNums = util.unsUtil_GetSubFileCount(rawFileData, rawFileData.length);
			if(fileNums>0){
				long ruleIndexes = 0;
				for(LDPlatformFilter filter:filters){
					BluetoothLog.w(DEBUG_TAG,Util.getMethodLine()+",filter="+filter);
					LDPlatformFilter.LD_PlatformFilterType type = filter.getFilterType();
					switch (type) {
					case LD_PlatformFilterType_COMMON:
						ruleIndexes = pickCommonFilesInUNS(rawFileData, filter, fileNums, ruleIndexes, util);
						break;
					case LD_PlatformFilterType_M3X:
						ruleIndexes = pickM3XFilesInUNS(rawFileData, filter,fileNums, ruleIndexes, util);
						break;
					// Filters of an unknown type are logged and add nothing to the rule set.
					default:
						BluetoothLog.e(DEBUG_TAG,Util.getMethodLine()+"Unknown filterType of "+type);
						break;
					}
				}
				
				if(0!=ruleIndexes){
					int size = util.unsUtil_CreateNewUNSFileFromOtherOne(rawFileData, rawFileData.length, null, 0, ruleIndexes);
					if(size > 0){
						newFile = new byte[size];
						util.unsUtil_CreateNewUNSFileFromOtherOne(rawFileData, rawFileData.length, newFile, newFile.length, ruleIndexes);
					}
					util.unsUtil_UNSFileRuleIndexSetRelease(ruleIndexes);					
				}else{
					BluetoothLog.e(DEBUG_TAG,Util.getMethodLine()+"no file is picked");	
				}
			}else{
				BluetoothLog.e(DEBUG_TAG,Util.getMethodLine()+"UNS file has "+fileNums+" files");				
			}
		}else{
			BluetoothLog.e(DEBUG_TAG,Util.getMethodLine()+"UNS file has a bad CRC");
		}
		
		return newFile;
	}
	
	/**
	 * Filters take precedence over the configuration string; with neither, the bytes pass through
	 * unchanged.
	 */
	private byte[] unsFileFilter(byte[] rawFileData, String config, List<LDPlatformFilter> filters){
		if(null!=filters){
			rawFileData = unsFileFilter(rawFileData, filters);
		}else if(null!=config){
			rawFileData = unsFileFilter(rawFileData, config);
		}
		return rawFileData;
	}

	/**
	 * Copies the bytes into a new array for the handler thread and posts DATA_READ with the length
	 * in arg1. Nothing is posted once the handler has been cleared.
	 */
	@Override
	public void onReceive(byte[] data) {
		BluetoothLog.w(DEBUG_TAG,"onReceive-data=" + Util.byte2string(data, true));
		
		int len = data.length;
		byte[] rcvData = new byte[len];
		for (int i = 0; i < len; i++)
			rcvData[i] = data[i];
		if(mNotifyEventHandler != null)
			mNotifyEventHandler.obtainMessage(DATA_READ, len, -1, rcvData).sendToTarget();
	}

	public void onHealthDataChange(byte[] data) {

	}

	/**
	 * Only logs: timeouts are detected by the timed blocks on the conditions.
	 */
	@Override
	public void onTimeout() {
		BluetoothLog.w(DEBUG_TAG,"onTimeout");

	}
	
	/**
	 * Waiting on mReady makes sure the handler exists before its Looper is quit. Clearing both
	 * references makes later callbacks post nothing.
	 */
	private void exitNotifyEventThread(){
		if(mNotifyEventThread != null)
			mNotifyEventThread.mReady.block();
		if(mNotifyEventHandler != null){
			mNotifyEventHandler.removeMessages(0);
			mNotifyEventHandler.getLooper().quit();
			mNotifyEventHandler = null;
			mNotifyEventThread = null;
		}
	}

	/**
	 * Posts SEND_OK; the handler thread then opens mSendOkCondition for the waiting step.
	 */
	@Override
	public void onSendOK() {
		BluetoothLog.w(DEBUG_TAG,"onSendOK");
		if(mNotifyEventHandler != null)
			mNotifyEventHandler.obtainMessage(SEND_OK, -1, -1, null).sendToTarget();
	}

	/**
	 * The code travels in arg1. The handler stores it in error before opening mSendOkCondition, so
	 * the woken step sees error != 0 and fails.
	 */
	@Override
	public void onError(int errorCode, final String msg) {
		BluetoothLog.w(DEBUG_TAG,"onError-code=" + errorCode + "," + "msg=" + msg);
		if(mNotifyEventHandler != null)
			mNotifyEventHandler.obtainMessage(ERROR_HAPPEN, errorCode, -1, null).sendToTarget();
	}

	@Override
	public void onProgress(byte[] data) {
		
	}
	
	/**
	 * Looper thread that handles all link events one at a time. Each message updates error or
	 * downloadRcvData before opening the matching condition, so the waiting download thread reads
	 * complete values.
	 */
	private class notifyEventThread extends Thread{
		final ConditionVariable mReady = new ConditionVariable();
		@Override
		public void run() {
			
			// The no-argument Handler constructor binds to the current thread's Looper, so prepare
			// must come first.
			Looper.prepare();
			mNotifyEventHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					BluetoothLog.w(DEBUG_TAG,"NotifyEventHandler--handle event=:" + msg.what);
					switch (msg.what) {
					
					case SEND_OK:
						BluetoothLog.w(DEBUG_TAG,"NotifyEventHandler--send ok");
						mSendOkCondition.open();
						break;
						
					case ERROR_HAPPEN:
						BluetoothLog.w(DEBUG_TAG,"NotifyEventHandler--error happen,errorCode=" + msg.arg1);
												
						error = msg.arg1;
						mSendOkCondition.open();
						break;
						
					case DATA_READ:
						
						BluetoothLog.w(DEBUG_TAG,"NotifyEventHandler--received data," + "len=:" + msg.arg1);
						byte[] rcvData = (byte[]) msg.obj;
						// Replies longer than the 512-byte buffer are cut to 512, and
						// downloadRcvLen never exceeds what was copied.
						int copyLen = Math.min(rcvData.length, downloadRcvData.length);
						for (int i = 0; i < copyLen; i++)
							downloadRcvData[i] = rcvData[i];
						downloadRcvLen = Math.min(msg.arg1, copyLen);
						mDataReadCondition.open();
						break;
					}
				}
			};
			
			// Opened only after mNotifyEventHandler is assigned, which is the point
			// exitNotifyEventThread waits for.
			mReady.open();
			Looper.loop();
			
		}
	}

}
