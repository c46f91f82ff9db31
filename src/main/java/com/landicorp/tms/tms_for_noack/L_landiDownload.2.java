package com.landicorp.tms.tms_for_noack;
import android.os.ConditionVariable;

import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.tms_for_noack.L_BluetoothLog;
import com.landicorp.tms_for_noack.L_CRC16;
import com.landicorp.utils.Util;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Drives one download to the device in three steps: a start frame of 0x70 plus a CRC16, the file
 * data through downLoadSingleFile, then the downloadFinishData frame. After each frame it waits up
 * to 10 s for the reply to set mDownloadState.
 */
public class L_landiDownload  {
	//DownLoadState lookup table: DOWNLOAD_TIMEOUT -> 5, DOWNLOAD_ERROR -> 6
	private static int[] $SWITCH_TABLE$com$landicorp$tms$tms_for_noack$L_landiDownload$DownLoadState;
	
	/**
	 * Set only once a download has been accepted. dlCallback_temp takes every caller's callback,
	 * including rejected ones.
	 */
	private DownloadCallback dlCallback;// 下载回调
	private DownloadCallback dlCallback_temp;
	private boolean mOpenState = false;
	
	private byte[] downloadRcvData;
	private int downloadRcvLen;
	private byte[] downloadFinishData;
	private List<Byte> dataArray;
	
	//下载文件 建立的条件变量
	private ConditionVariable mDownLoadCondition;
	private boolean downloadFlag;
	private boolean downloadSendFramFlag;
	private int downloadVendor;
	private boolean needWaitDataTimeout;
	private enum DownLoadState{DOWNLOAD_START,DOWNLOAD_END,DOWNLOAD_SEND_OK,DOWNLOAD_RECEIVE,DOWNLOAD_TIMEOUT,DOWNLOAD_ERROR}
	private DownLoadState mDownloadState;
	
	/**
	 * Total number of 4096-byte frames for the whole download. currentDownloadFrame counts the
	 * frames of files already sent.
	 */
	private int AllFileTotalFrame;
	private int currentDownloadFrame;
	private boolean isUnsFileDownload;
	
	
	
	/**
	 * 检查UNS文件头中第index个文件项及其数据是否在rawFileData范围内
	 */
	private boolean unsEntryInRange(byte[] data, int index)
	{
		// Header entries are 32 bytes each, starting at byte 128. The first 4 bytes are the offset
		// and the next 4 the length, both little-endian; for example, index 2 reads bytes
		// 192..199.
		int entry = 128 + 32 * index;
		if(entry < 0 || entry + 8 > data.length)
		{
			return false;
		}
		// Each byte is masked after scaling so a negative byte adds only its own 8 bits. For
		// example, bytes 00 02 00 00 give offset 0x200 = 512, and a byte of -1 in position 1 adds
		// 0xff00.
		int offset = ((0xff000000&(data[entry+3]*256*256*256))+(0x00ff0000&(data[entry+2]*256*256))+(0x0000ff00&(data[entry+1]*256))+(0x000000ff&data[entry]));
		int len = ((0xff000000&(data[entry+7]*256*256*256))+(0x00ff0000&(data[entry+6]*256*256))+(0x0000ff00&(data[entry+5]*256))+(0x000000ff&data[entry+4]));
		// The offset must leave room for the 16 type bytes read at fileOffSet, and offset+len must
		// fit in data, so the later copies stay inside rawFileData.
		return offset >= 0 && offset <= data.length - 16 && len >= 0 && len <= data.length - offset;
	}
	
	/**
	 * 文件下载
	 * @param dlCallback_temp 下载回调
	 */
	private int downLoad(byte[] rawFileData, DownloadCallback dlCallback_temp)
	{
		int ret = 0;
		int size = rawFileData.length;
		
		this.dlCallback_temp = dlCallback_temp;
		if(mOpenState == false)
		{
			L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"Device is not open");
			dataArray.clear();
			downloadFlag = false;
			downloadSendFramFlag = false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;
			
			// Callbacks always run on a new thread, never on the caller's thread.
			new Thread(){
				public void run() {
					if(L_landiDownload.this.dlCallback_temp != null)
					{
						L_landiDownload.this.dlCallback_temp.onDownloadError(-6);
					}	
				};
			}.start();
			
			return -6;
		}
		// A busy request leaves every field of the running download unchanged and only reports -7.
		if(downloadFlag == true)
		{
			L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"is downloading state,you cann't download again");

			new Thread(){
				public void run() {
					if(L_landiDownload.this.dlCallback_temp != null)
					{
						L_landiDownload.this.dlCallback_temp.onDownloadError(-7);
					}	
				};
			}.start();
			return -7;
		}
		
		// A fresh condition per download. block(10000L) returns after 10 s even if nothing opens
		// it, so mDownloadState alone decides the result.
		mDownLoadCondition  = new ConditionVariable();
		dlCallback = dlCallback_temp;
		downloadFlag = true;
		mDownloadState = DownLoadState.DOWNLOAD_START;
		needWaitDataTimeout = false;
		downloadSendFramFlag = false;
		downloadRcvLen = 0;
		
		// Clears leftover bytes so a reply from an earlier exchange is not read as this one.
		for(int n=0;n<downloadRcvData.length;n++)
		{
			downloadRcvData[n] = 0x00;
		}
		
		//文件列表中特定文件支持情况
		int fileType= -1;
		
		byte[] typeByte = new byte[16];
		
		// Vendor 0 detects the type from the first 16 bytes, vendor 1 is always type 50, and any
		// other vendor gives -1.
		if(downloadVendor == 0)
		{
			//确定文件类型
			//取得前16个字节(文件类型信息)
			
			for(int i =0;i<16 && i<size;i++)
			{
				typeByte[i] = rawFileData[i];
			}
			
			String fileTypeString_temp;
			try {
				fileTypeString_temp = new String(typeByte,new String("UTF-8"));
				
				
				L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"fileTypeString="+fileTypeString_temp);
					
				// The order of these checks matters, because the first match wins. A header
				// holding both "PAR" and "LANDI-UNS" is taken as PARA, and "GM" matches last.
				if (fileTypeString_temp.contains("CTRL"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is CTRL file");
					fileType = 0;
				}
				else if (fileTypeString_temp.contains("USER"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is USER file");
					fileType = 1;
				}
				else if (fileTypeString_temp.contains("PAR"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is PARA file");
					fileType = 2;
				}
				else if (fileTypeString_temp.contains("LANDI-UNS"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is UNS file");
					fileType = 3;
				}
				else if (fileTypeString_temp.contains("FONT"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is FONT file");
					fileType = 4;
				}
				else if (fileTypeString_temp.contains("USCFG"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is USCFG file");
					fileType = 5;
				}
				else if (fileTypeString_temp.contains("DBCFG"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is DBCFG file");
					fileType = 6;
				}
				else if (fileTypeString_temp.contains("PMPT"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is PROMPT file");
					fileType = 7;
				}
				else if (fileTypeString_temp.contains("BTFW"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is BTFW file");
					fileType = 8;
				}
				else if (fileTypeString_temp.contains("GM"))
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"file is GM file");
					fileType = 9;
				}
				else
				{
					BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"no surport type, set type=NO_SUPPORT, then download it to mPOS directly");
					// Unknown types are still downloaded, as type 51.
					fileType = 51;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				
				L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"UnsupportedEncodingException");
				fileType= -1;
			}
		}
		else if(downloadVendor == 1)
		{	
			fileType = 50;
		}
		else 
		{
			fileType = -1;
		}
		
		int i=0;
		if(fileType == 3)//files contains UNS file
		{
			isUnsFileDownload = true;
			// The UNS header needs bytes 16..19: CRC low, CRC high and a 16-bit file count.
			if(size < 20)
			{
				L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"uns file header too short");
				dataArray.clear();
				downloadFlag = false;
				downloadSendFramFlag = false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				
				new Thread(){
					public void run() {
						if(dlCallback != null)
						{
							dlCallback.onDownloadError(-13);
						}	
					};
				}.start();
				
				return -1;
			}
			byte uns_CRC16_low = rawFileData[16];
			byte uns_CRC16_hi = rawFileData[17];
			
			// Little-endian file count from 0 to 65535. For example, bytes 03 00 give 3.
			int fileNum = (0x0000ff00&(rawFileData[19]*256))+(0x000000ff&rawFileData[18]);
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"rawFileData[16]="+rawFileData[16]+",rawFileData[17]="+rawFileData[17]+",rawFileData[18]="+rawFileData[18]+",rawFileData[19]="+rawFileData[19]);
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"((int)rawFileData[18])&0xff="+(rawFileData[18]&0xff));
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"fileNum="+fileNum);
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"uns_CRC16_hi="+uns_CRC16_hi+",uns_CRC16_low="+uns_CRC16_low);
			
			// The CRC covers everything after the stored CRC, from byte 18 to the end. Because
			// size is at least 20, this array has at least 2 bytes.
			byte[] uns_CRC = new byte[size - 18];
			for(int m =18;m<size;m++)
			{
				uns_CRC[m-18] = rawFileData[m];
			}
			
			/***** 增加CRC 校验 *****/
			short cac_uns_CRC16 = new L_CRC16().getCrc(uns_CRC);
			byte cac_uns_CRC16_hi = (byte) ((cac_uns_CRC16>>8) & 0xff);
			byte cac_uns_CRC16_low = (byte) (cac_uns_CRC16 & 0xff);
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"cac_uns_CRC16_hi="+(cac_uns_CRC16_hi&0xff)+",cac_uns_CRC16_low="+(cac_uns_CRC16_low&0xff)+",cac_uns_CRC16="+(cac_uns_CRC16&0xffff));
			if(cac_uns_CRC16_low != uns_CRC16_low || cac_uns_CRC16_hi != uns_CRC16_hi)
			{
				L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"uns CRC wrong");
				dataArray.clear();
				downloadFlag = false;
				downloadSendFramFlag = false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				
				new Thread(){
					public void run() {
						if(dlCallback != null)
						{
							dlCallback.onDownloadError(-13);
						}	
					};
				}.start();
				
				return -1;
			}
			
			// The first pass checks every entry and totals the frames before anything is sent, so
			// a bad entry aborts with nothing sent to the device.
			AllFileTotalFrame = 0;
			currentDownloadFrame = 0;
			for(i = 0;i<fileNum;i++)
			{
				if(!unsEntryInRange(rawFileData, i))
				{
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"k="+i+",uns file entry out of range");
					dataArray.clear();
					downloadFlag = false;
					downloadSendFramFlag = false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					mDownloadState = DownLoadState.DOWNLOAD_END;
					
					new Thread(){
						public void run() {
							if(dlCallback != null)
							{
								dlCallback.onDownloadError(-13);
							}	
						};
					}.start();
					
					return -1;
				}
				int fileOffSet = 0;
				fileOffSet = ((0xff000000&(rawFileData[131+32*i]*256*256*256))+(0x00ff0000&(rawFileData[130+32*i]*256*256))+(0x0000ff00&(rawFileData[129+32*i]*256))+(0x000000ff&rawFileData[128+32*i]));
				
				int fileLen = ((0xff000000&(rawFileData[135+32*i]*256*256*256))+(0x00ff0000&(rawFileData[134+32*i]*256*256))+(0x0000ff00&(rawFileData[133+32*i]*256))+(0x000000ff&rawFileData[132+32*i]));
				
				L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",fileOffSet="+fileOffSet+",fileLen="+fileLen);
			
				for(int n =0;n<16;n++)
				{
					typeByte[n] = rawFileData[fileOffSet+n];
				}
				
				String fileTypeString_temp;
				try {
					fileTypeString_temp = new String(typeByte,new String("UTF-8"));
					
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",fileTypeString="+fileTypeString_temp);
					
					if (fileTypeString_temp.contains("CTRL"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",file is CTRL file");
					}
					else if (fileTypeString_temp.contains("USER"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",file is USER file");
					}
					else if (fileTypeString_temp.contains("PAR"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",file is PARA file");
						//PARA file size is limited to 8192
						if(fileLen > 8192)
						{
							L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",PARA file--fileLen="+fileLen+",set it to 8192");
							fileLen = 8192;
						}else
						{
							L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",PARA file--fileLen="+fileLen);
						}
					}
					else if (fileTypeString_temp.contains("FONT"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",file is FONT file");
					}
					else if (fileTypeString_temp.contains("USCFG"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",file is USCFG file");
					}
					else if (fileTypeString_temp.contains("DBCFG"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",file is DBCFG file");
					}
					else if (fileTypeString_temp.contains("PMPT"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",file is PROMPT file");
					}
					else if (fileTypeString_temp.contains("BTFW"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",file is BTFW file");
					}
					else if (fileTypeString_temp.contains("GM"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",file is GM file");
					}
					else 
					{
						L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"k="+i+",no surport type--"+0+"");
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"i="+0+",UnsupportedEncodingException--11");
				}
				int singleFileTotalFrame = 0;
				
				//单包发送数据长度定为4k
				singleFileTotalFrame = (fileLen + 4096 - 1)/4096;
				
				AllFileTotalFrame = AllFileTotalFrame+singleFileTotalFrame;
				L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",fileLen="+fileLen+",singleFileTotalFrame="+singleFileTotalFrame);
			}
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"AllFileTotalFrame="+AllFileTotalFrame);
			
			// The start frame carries CRC high then low, the reverse of the stored order. These
			// stored bytes equal the computed ones after the check above.
			dataArray.clear();
			dataArray.add((byte)0x70);
			dataArray.add(uns_CRC16_hi);
			dataArray.add(uns_CRC16_low);

			downloadSendFramFlag = true;
			needWaitDataTimeout = false;
			if(downloadSendData(dataArray,1000L) < 0)
			{
				L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"downloadSendData failed--222222");
				dataArray.clear();
				downloadFlag = false;
				downloadSendFramFlag = false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				
				new Thread(){
					public void run() {
						if(dlCallback != null)
						{
							dlCallback.onDownloadError(-3);
						}	
					};
				}.start();
				
				return -2;
			}
			
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownLoadCondition block--3333333");
			mDownLoadCondition.block(10000L);
			mDownLoadCondition.close();
			
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownLoadCondition close--333333333");
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownloadState="+mDownloadState);
			
			if(mDownloadState != DownLoadState.DOWNLOAD_SEND_OK)
			{
				// DOWNLOAD_START, DOWNLOAD_END and DOWNLOAD_RECEIVE fall to default. Every branch
				// does the same reset and returns -2, and the callback is not called on these
				// paths.
				switch ($SWITCH_TABLE$com$landicorp$tms$tms_for_noack$L_landiDownload$DownLoadState()[mDownloadState.ordinal()]) 
				{
				case 5://DOWNLOAD_TIMEOUT
				{
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"DOWNLOAD_TIMEOUT--"+3);
					dataArray.clear();
					downloadFlag = false;
					downloadSendFramFlag = false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					mDownloadState = DownLoadState.DOWNLOAD_END;
					
					return -2;
				}
				case 6://DOWNLOAD_ERROR
				{
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"DOWNLOAD_ERROR--"+3);
					dataArray.clear();
					downloadFlag = false;
					downloadSendFramFlag = false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					mDownloadState = DownLoadState.DOWNLOAD_END;
					return -2;
				}
				default:
				{
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"default--"+"DOWNLOAD_ERROR--"+3);
					dataArray.clear();
					downloadFlag = false;
					downloadSendFramFlag = false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					
					mDownloadState = DownLoadState.DOWNLOAD_END;
					return -2;
				}
				}
			}
			
			//only the first file entry is handled here
			for(i=0;i<1;i++)
			{
				if(!unsEntryInRange(rawFileData, i))
				{
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"i="+i+",uns file entry out of range");
					dataArray.clear();
					downloadFlag = false;
					downloadSendFramFlag = false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					mDownloadState = DownLoadState.DOWNLOAD_END;
					
					new Thread(){
						public void run() {
							if(dlCallback != null)
							{
								dlCallback.onDownloadError(-13);
							}	
						};
					}.start();
					
					return -1;
				}
				int fileOffSet = 0;
				fileOffSet = ((0xff000000&(rawFileData[131+32*i]*256*256*256))+(0x00ff0000&(rawFileData[130+32*i]*256*256))+(0x0000ff00&(rawFileData[129+32*i]*256))+(0x000000ff&rawFileData[128+32*i]));
				
				int fileLen = ((0xff000000&(rawFileData[135+32*i]*256*256*256))+(0x00ff0000&(rawFileData[134+32*i]*256*256))+(0x0000ff00&(rawFileData[133+32*i]*256))+(0x000000ff&rawFileData[132+32*i]));
				
				L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",fileOffSet="+fileOffSet+",fileLen="+fileLen);
				
				// In range because of the unsEntryInRange check just above.
				byte[] fileData = new byte[fileLen];
				for(int n=fileOffSet;n<fileOffSet+fileLen;n++)
				{
					fileData[n-fileOffSet] = rawFileData[n];
				}
				
				//确定文件类型
				//取得前16个字节(文件类型信息)
				for(int n =0;n<16;n++)
				{
					typeByte[n] = rawFileData[fileOffSet+n];
				}
				
				String fileTypeString_temp;
				try {
					fileTypeString_temp = new String(typeByte,new String("UTF-8"));	
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",fileTypeString="+fileTypeString_temp);
			
					if (fileTypeString_temp.contains("CTRL"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",file is CTRL file");
						fileType = 0;
					}
					else if (fileTypeString_temp.contains("USER"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",file is USER file");
						fileType = 1;
					}
					else if (fileTypeString_temp.contains("PAR"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",file is PARA file");
						fileType = 2;
						//PARA file size is limited to 8192
						if(fileLen > 8192)
						{
							L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",PARA file--fileLen="+fileLen+",set it to 8192");
							fileLen = 8192;
						}
						else
						{
							L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",PARA file--fileLen="+fileLen);
						}
					}
					else if (fileTypeString_temp.contains("FONT"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",file is FONT file");
						fileType = 4;
					}
					else if (fileTypeString_temp.contains("USCFG"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",file is USCFG file");
						fileType = 5;
					}
					else if (fileTypeString_temp.contains("DBCFG"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",file is DBCFG file");
						fileType = 6;
					}
					else if (fileTypeString_temp.contains("PMPT"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",file is PROMPT file");
						fileType = 7;
					}
					else if (fileTypeString_temp.contains("BTFW"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",file is BTFW file");
						fileType = 8;
					}
					else if (fileTypeString_temp.contains("GM"))
					{
						L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"i="+i+",file is GM file");
						fileType = 9;
					}
					else
					{
						L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"i="+i+",no surport type--"+0+"");
						// Inside a UNS file an unknown type is sent as type 1, not 51 as at top
						// level.
						fileType = 1;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"i="+i+",UnsupportedEncodingException--11");
					fileType= -1;
				}
				// PARA sends only the entry's data, cut to 8192 bytes. Other types pass the whole
				// rawFileData with its full size.
				if(fileType == 2)//PARA
				{
					byte[] paraData = new byte[fileLen];
					for(int n =0;n<fileLen;n++)
					{
						paraData[n] = fileData[n];
					}
					ret = downLoadSingleFile(paraData,fileType,fileLen);
					if(ret != 0)
					{
						// Leaving the loop early keeps i at 0, so the check below returns ret.
						break;
					}
				}
				else
				{
					ret = downLoadSingleFile(rawFileData,fileType,size);	
					if(ret != 0)
					{
						break;
					}
				}
				// Advanced only after the file succeeds, using the capped length for PARA.
				currentDownloadFrame = currentDownloadFrame+(fileLen+4096-1)/4096;
			
			}
		}
		else//not uns file  
		{
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"not uns file");
			// Outside UNS the CRC is computed over the whole file, and nothing in the file is
			// compared with it.
			short crc16 = new L_CRC16().getCrc(rawFileData);
			byte data_CRC16_hi = (byte) ((crc16>>8) & 0xff);
			byte data_CRC16_low = (byte) (crc16 & 0xff);
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"0x70+crc-- data_CRC16 = "+(crc16&0xffff)+",data_CRC16_hi="+(data_CRC16_hi&0xff)+",data_CRC16_low="+(data_CRC16_low&0xff));

			dataArray.clear();
			dataArray.add((byte)0x70);
			dataArray.add(data_CRC16_hi);
			dataArray.add(data_CRC16_low);

			downloadSendFramFlag = true;
			needWaitDataTimeout = false;
			if(downloadSendData(dataArray,1000L) < 0)
			{
				L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"downloadSendData failed--3333333");
				dataArray.clear();
				downloadFlag = false;
				downloadSendFramFlag = false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				
				new Thread(){
					public void run() {
						if(dlCallback != null)
						{
							dlCallback.onDownloadError(-3);
						}	
					};
				}.start();
				
				return -2;
			}
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownLoadCondition block--44444444");
			mDownLoadCondition.block(10000L);//wait 70 back
			mDownLoadCondition.close();
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownLoadCondition close--44444444444");
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownloadState="+mDownloadState);
			if(mDownloadState != DownLoadState.DOWNLOAD_SEND_OK)
			{
				switch ($SWITCH_TABLE$com$landicorp$tms$tms_for_noack$L_landiDownload$DownLoadState()[mDownloadState.ordinal()]) 
				{
				case 5://DOWNLOAD_TIMEOUT
				{
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"DOWNLOAD_TIMEOUT--"+3);
					dataArray.clear();
					downloadFlag = false;
					downloadSendFramFlag = false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					mDownloadState = DownLoadState.DOWNLOAD_END;
					
					return -2;
				}
				case 6://DOWNLOAD_ERROR
				{
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"DOWNLOAD_ERROR--"+3);
					dataArray.clear();
					downloadFlag = false;
					downloadSendFramFlag = false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					mDownloadState = DownLoadState.DOWNLOAD_END;
					return -2;
				}
				default:
				{
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"default--"+"DOWNLOAD_ERROR--"+3);
					dataArray.clear();
					downloadFlag = false;
					downloadSendFramFlag = false;
					downloadRcvLen = 0;
					needWaitDataTimeout = true;
					
					mDownloadState = DownLoadState.DOWNLOAD_END;
					return -2;
				}
				}
			}
			// These are reset only after the start frame is acknowledged.
			currentDownloadFrame = 0;
			isUnsFileDownload = false;			
			
			if(fileType == 2)
			{
				// Bytes past 8192 are dropped. For example, 10000 bytes become 8192, which is 2
				// frames.
				if(size > 8192)
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"PARA file--size="+size+",set it to 8192");
					size = 8192;
				}
				else
				{
					L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"PARA file--fileLen="+size);
				}
				
				//单包发送数据长度定为4k		
				AllFileTotalFrame = (size + 4096 - 1)/4096;
								
				L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"AllFileTotalFrame="+AllFileTotalFrame);
				
				byte[] paraData = new byte[size];
				for(int n =0;n<size;n++)
				{
					paraData[n] = rawFileData[n];
				}
				ret = downLoadSingleFile(paraData,fileType,size);	
				if(ret != 0)
				{
					// i counts files downloaded, 0 or 1, and is compared with fileNum below.
					i = 0;
				}
				else
				{
					i = 1;
				}
			}
			else
			{
				//单包发送数据长度定为4k		
				AllFileTotalFrame = (size + 4096 - 1)/4096;
				
				L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"AllFileTotalFrame="+AllFileTotalFrame);
				
				ret = downLoadSingleFile(rawFileData,fileType,size);	
				if(ret != 0)
				{
					i = 0;
				}
				else
				{
					i = 1;
				}
			}
		}

		int fileNum = 1;
		L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"fileNum="+fileNum+",i="+i);
		if(i != fileNum)//failed 
		{	
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"Download failed--"+i+" files downloaded");
			// This is downLoadSingleFile's own code. The finish frame is not sent.
			return ret;
		}
		
		
		// The finish frame is sent only after all file data succeeded.
		dataArray.clear();
		for(int m =0;m<downloadFinishData.length;m++)
		{
			dataArray.add(downloadFinishData[m]);
		}	
		downloadSendFramFlag = true;
		needWaitDataTimeout = false;
		if(downloadSendData(dataArray,1000L) < 0)
		{
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"downloadSendData failed--5");
			dataArray.clear();
			downloadFlag = false;
			downloadSendFramFlag = false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;
			
			new Thread(){
				public void run() {
					if(dlCallback != null)
					{
						dlCallback.onDownloadError(-100);
					}	
				};
			}.start();
			
			return -8;
		}
		
		L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownLoadCondition block--5");
		mDownLoadCondition.block(10000L);
		mDownLoadCondition.close();
		L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownLoadCondition close--5");
		
		L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownloadState="+mDownloadState);
		
		if(mDownloadState != DownLoadState.DOWNLOAD_SEND_OK)
		{
			switch ($SWITCH_TABLE$com$landicorp$tms$tms_for_noack$L_landiDownload$DownLoadState()[mDownloadState.ordinal()]) 
			{
			case 5://DOWNLOAD_TIMEOUT
			{
				L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"DOWNLOAD_TIMEOUT--5");
				dataArray.clear();
				downloadFlag = false;
				downloadSendFramFlag = false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				return -8;
			}
			case 6://DOWNLOAD_ERROR
			{
				L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"DOWNLOAD_ERROR--5");
				dataArray.clear();
				downloadFlag = false;
				downloadSendFramFlag = false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				return -8;
			}
			default:
			{
				L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"default--"+"DOWNLOAD_ERROR--5");
				dataArray.clear();
				downloadFlag = false;
				downloadSendFramFlag = false;
				downloadRcvLen = 0;
				needWaitDataTimeout = true;
				mDownloadState = DownLoadState.DOWNLOAD_END;
				return -8;
			}
			}
		}
		else
		{
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"Download successful");
			// Success is reported only after the device acknowledges the finish frame.
			new Thread(){
				public void run() {
					if(dlCallback != null)
					{
						dlCallback.onDownloadComplete();
					}	
				};
			}.start();
			
			return 0;
		}	
					  
	}
}
