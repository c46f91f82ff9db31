package com.landicorp.tms.tms_for_noack;

import android.os.ConditionVariable;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.tms_for_noack.L_BluetoothLog;
import com.landicorp.tms_for_noack.L_CRC16;
import com.landicorp.utils.Util;
import java.util.List;

/**
 * Drives one file transfer as a fixed exchange: a handshake, a file-info message, then numbered
 * data frames. Each step sends, waits on mDownLoadCondition for up to 10 s, and acts on
 * mDownloadState as it stands once the wait ends.
 */
public class L_landiDownload {
    private boolean needWaitDataTimeout;
    private boolean downloadFlag;
    private boolean downloadSendFramFlag;
    private ConditionVariable mDownLoadCondition;
    private byte[] downloadRcvData;
    private DownLoadState mDownloadState;
    private List<Byte> dataArray;
    private int downloadRcvLen;
    private DownloadCallback dlCallback;
    private int AllFileTotalFrame;
    private int currentDownloadFrame;
    private boolean isUnsFileDownload;
    private int tempValue1;
    private int tempValue2;

    private enum DownLoadState {
        DOWNLOAD_START,
        DOWNLOAD_END,
        DOWNLOAD_SEND_OK,
        DOWNLOAD_RECEIVE,
        DOWNLOAD_TIMEOUT,
        DOWNLOAD_ERROR
    }
   
    /**
     * Returns 0 once every frame is handled. It returns -1 for an unsupported type, -2 for a
     * failed handshake step, -5 for a failed data packet, and -8 if the pause before the frames is
     * interrupted. Error callbacks run on a new thread, so the return value comes back before
     * onDownloadError fires.
     */
    private int downLoadSingleFile(byte[] data, int type, int size) {
        L_BluetoothLog.w("landiDownload", Util.getMethodLine() + "begin,type=" + type);
        byte rcv_CRC16_hi;
        byte rcv_CRC16_low;

        // Clear the state left by any earlier file, so a stale reply cannot pass for this one.
        mDownloadState = DownLoadState.DOWNLOAD_START;
        needWaitDataTimeout = false;
        downloadSendFramFlag = false;
        downloadRcvLen = 0;
        //1.发握手请求 ，2.发待传输文件信息

        for (int i = 0; i < downloadRcvData.length; i++)
            downloadRcvData[i] = 0;

        // handshake request: 'P' followed by a file type code
        dataArray.clear();
        dataArray.add((byte) 80);
        // Types 50 and 51 send the same code. Any type not listed here, including 3, ends the
        // download with -1.
        if (type == 0) {
        	dataArray.add((byte) 67);
        } else if (type == 1) {
        	dataArray.add((byte) 85);
        } else if (type == 2) {
        	dataArray.add((byte) 80);
        } else if (type == 4) {
        	dataArray.add((byte) 68);
        } else if (type == 5) {
        	dataArray.add((byte) 71);
        } else if (type == 6) {
        	dataArray.add((byte) 72);
        } else if (type == 7) {
        	dataArray.add((byte) 79);
        }else if(type==8){
        	dataArray.add((byte) 81);
        } else if (type == 9) {
        	dataArray.add((byte) 73);
		} else if (type == 50) {
			dataArray.add((byte) 78);
		} else if (type == 51) {
			dataArray.add((byte) 78);
		} else {
        	L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "no surport type--2");
            dataArray.clear();
            downloadFlag = false;
            downloadSendFramFlag = false;
            downloadRcvLen = 0;
            needWaitDataTimeout = true;
            mDownloadState = DownLoadState.DOWNLOAD_END;
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback != null) {
                        dlCallback.onDownloadError(-1);
                    }
                }
            }.start();
            return -1;
		}
        // Handshake sends set needWaitDataTimeout true, while data packets set it false before
        // sending.
        needWaitDataTimeout = true;
		if (downloadSendData(dataArray,5000) < 0) {
            L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "downloadSendData failed--1");
            dataArray.clear();
            downloadFlag = false;
            downloadSendFramFlag = false;
            downloadRcvLen = 0;
            needWaitDataTimeout = true;
            mDownloadState = DownLoadState.DOWNLOAD_END;
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback != null) {
                        dlCallback.onDownloadError(-3);
                    }
                }
            }.start();
            return -2;
        }
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownLoadCondition block--1");
        // close() after block() re-arms the condition. Without it, the next block() would return
        // at once and read the state left over from this step.
        mDownLoadCondition.block(10000);
        mDownLoadCondition.close();
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownLoadCondition close--1");
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownloadState=" + mDownloadState);
        // Only DOWNLOAD_RECEIVE lets the handshake go on. A wait that ends with the state still
        // DOWNLOAD_START falls to default and fails with -2.
        switch (mDownloadState) {
            case DOWNLOAD_RECEIVE:
                break;
            case DOWNLOAD_TIMEOUT:
            	L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "DOWNLOAD_TIMEOUT--1");
                dataArray.clear();
                downloadFlag = false;
                downloadSendFramFlag = false;
                downloadRcvLen = 0;
                needWaitDataTimeout = true;
                mDownloadState = DownLoadState.DOWNLOAD_END;
                new Thread() {
                    @Override
                    public void run() {
                        if (dlCallback != null) {
                            dlCallback.onDownloadError(-3);
                        }
                    }
                }.start();
                return -2;
            case DOWNLOAD_ERROR:
                L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "DOWNLOAD_ERROR--1");
                dataArray.clear();
                downloadFlag = false;
                downloadSendFramFlag = false;
                downloadRcvLen = 0;
                needWaitDataTimeout = true;
                mDownloadState = DownLoadState.DOWNLOAD_END;
                new Thread() {
                    @Override
                    public void run() {
                        if (dlCallback != null) {
                            dlCallback.onDownloadError(-3);
                        }
                    }
                }.start();
                return -2;
            default:
                L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "default--DOWNLOAD_ERROR--1");
                dataArray.clear();
                downloadFlag = false;
                downloadSendFramFlag = false;
                downloadRcvLen = 0;
                needWaitDataTimeout = true;
                mDownloadState = DownLoadState.DOWNLOAD_END;
                new Thread() {
                    @Override
                    public void run() {
                        if (dlCallback != null) {
                            dlCallback.onDownloadError(-3);
                        }
                    }
                }.start();
                return -2;
        }
        // The reply must start with the same 80 the request began with.
        byte tmprcv = downloadRcvData[0];
        if (tmprcv != 80) {
            L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "hand shake failed,tmprcv!=0x50");
            dataArray.clear();
            downloadFlag = false;
            downloadSendFramFlag = false;
            downloadRcvLen = 0;
            needWaitDataTimeout = true;
            mDownloadState = DownLoadState.DOWNLOAD_END;
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback != null) {
                        dlCallback.onDownloadError(-3);
                    }
                }
            }.start();
            return -2;
        }
        rcv_CRC16_hi = downloadRcvData[1];
        rcv_CRC16_low = downloadRcvData[2];
        
        // Reply bytes 3 and 4 hold the frame number, high byte first. For example, 0x01 and 0x02
        // give 258. 0xffff is treated as 0, so sending starts from the first frame.
        int rcv_frameno = (256 * (downloadRcvData[3] & 0xff) & 0xff00) + (downloadRcvData[4] & 0xff);
        if (rcv_frameno == 0xffff)
            rcv_frameno = 0;
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "rcv_CRC16_hi = " + rcv_CRC16_hi
            + ",rcv_CRC16_low=" + rcv_CRC16_low + ",rcvFrameno=" + rcv_frameno);

        dataArray.clear();
        byte[] handshak = new byte[20];
        handshak[0] = 6;
        L_CRC16 crc16 = new L_CRC16();
        // The CRC covers the whole data array, not only its first size bytes.
        short data_CRC16 = crc16.getCrc(data);

        byte data_CRC16_low = (byte) (data_CRC16 & 0xff);
        byte data_CRC16_hi = (byte) ((data_CRC16 >> 8) & 0xff);
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "data_CRC16 = " + (data_CRC16 & 0xffff) + ",data_CRC16_hi="
            + (data_CRC16_hi & 0xff) + ",data_CRC16_low=" + (data_CRC16_low & 0xff));
        // a CRC mismatch means the whole file has to be sent again
        boolean needSendFrame = false;
        // A matching CRC resumes the transfer: frames below rcv_frameno are skipped.
        if (data_CRC16_hi != rcv_CRC16_hi || data_CRC16_low != rcv_CRC16_low) {
        	needSendFrame = true;
        }

        handshak[1] = data_CRC16_hi;//crc高八位
        handshak[2] = data_CRC16_low;//crc低八位
		int put_size = size; //发送的文件长度
		// Frames are 4096 bytes, rounded up. For example, size 10000 gives 3 frames. Size 0 gives
		// no frames, and the method returns 0 with nothing sent.
		int totalFrame =   (size + 4096 - 1) / 4096;
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "size = " + size + ",totalframe="
				+ totalFrame + ",rcvFrameno=" + rcv_frameno);

		// file length in four bytes, most significant first
		handshak[3] = (byte) ((put_size >> 24) & 0xff);
		handshak[4] = (byte) ((put_size >> 16) & 0xff);
		handshak[5] = (byte) ((put_size >> 8) & 0xff);
		handshak[6] = (byte) ((put_size) & 0xff);
		// Only the first 7 bytes of handshak are sent: 6, CRC high, CRC low and the 4 length
		// bytes.
		for(int i=0;i<7;i++){
			dataArray.add(handshak[i]);
		}

        needWaitDataTimeout = true;
        if (downloadSendData(dataArray,5000) < 0) {
            dataArray.clear();
            downloadFlag = false;
            downloadSendFramFlag = false;
            downloadRcvLen = 0;
            needWaitDataTimeout = true;
            mDownloadState = DownLoadState.DOWNLOAD_END;
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback != null) {
                        dlCallback.onDownloadError(-3);
                    }
                }
            }.start();
            return -2;
        }

        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownLoadCondition block--2");
        mDownLoadCondition.block(10000);
        mDownLoadCondition.close();
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownLoadCondition close--2");
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownloadState=" + mDownloadState);
        switch (mDownloadState) {
            case DOWNLOAD_RECEIVE:
                break;
            case DOWNLOAD_TIMEOUT:
            	L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "DOWNLOAD_TIMEOUT--1");
                dataArray.clear();
                downloadFlag = false;
                downloadSendFramFlag = false;
                downloadRcvLen = 0;
                needWaitDataTimeout = true;
                mDownloadState = DownLoadState.DOWNLOAD_END;
                new Thread() {
                    @Override
                    public void run() {
                        if (dlCallback != null) {
                            dlCallback.onDownloadError(-3);
                        }
                    }
                }.start();
                return -2;
            case DOWNLOAD_ERROR:
                L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "DOWNLOAD_ERROR--1");
                dataArray.clear();
                downloadFlag = false;
                downloadSendFramFlag = false;
                downloadRcvLen = 0;
                needWaitDataTimeout = true;
                mDownloadState = DownLoadState.DOWNLOAD_END;
                new Thread() {
                    @Override
                    public void run() {
                        if (dlCallback != null) {
                            dlCallback.onDownloadError(-3);
                        }
                    }
                }.start();
                return -2;
            default:
                L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "default--DOWNLOAD_ERROR--1");
                dataArray.clear();
                downloadFlag = false;
                downloadSendFramFlag = false;
                downloadRcvLen = 0;
                needWaitDataTimeout = true;
                mDownloadState = DownLoadState.DOWNLOAD_END;
                new Thread() {
                    @Override
                    public void run() {
                        if (dlCallback != null) {
                            dlCallback.onDownloadError(-3);
                        }
                    }
                }.start();
                return -2;
        }
        tmprcv = downloadRcvData[0];
        // The device must echo the leading 6 of the file-info message.
        if (tmprcv != 6) {
            L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "hand shake failed,tmprcv!=0x06");
            dataArray.clear();
            downloadFlag = false;
            downloadSendFramFlag = false;
            downloadRcvLen = 0;
            needWaitDataTimeout = true;
            mDownloadState = DownLoadState.DOWNLOAD_END;
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback != null) {
                        dlCallback.onDownloadError(-3);
                    }
                }
            }.start();
            return -2;
        }

		// Pause for 100 ms before the first data packet. If interrupted, the download reports -100
		// and returns -8.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "downLoad IOException--2");
			dataArray.clear();
			downloadFlag = false;
			downloadSendFramFlag = false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;
			new Thread() {
				@Override
				public void run() {
					if (dlCallback != null) {
						dlCallback.onDownloadError(-100);
					}
				}
			}.start();
			return -8;
		}

		// Each packet is a 4-byte header followed by up to 2048 data bytes.
		byte[] sendDataBuf = new byte[2048+4];
		byte[] rawData = new byte[2048]; 
		int pointer = 0;
		int sendLen = 0;
		// sendLen and sendLeft advance for skipped frames too, which keeps the data offset equal
		// to i * 4096 plus h.
		int sendLeft = size;
		int realSize;
		int i = 0;
		for (i = 0; i < totalFrame; i++) {
			L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "totalFrame=" + totalFrame + ",rcvFrameno="
					+ rcv_frameno + ",i=" + i);
			pointer = 0;
			// each 4096-byte frame goes out as two 2048-byte packets
			for (int h = 0; h < 4096; h+=2048) {
				downloadSendFramFlag = true;
				if (sendLeft > 2048)
					realSize = 2048;
				else
					realSize = sendLeft;
				L_BluetoothLog.d("landiDownload", Util.getMethodLine() + " h=" + pointer + ",sendLen=" + sendLen
						+ ",sendLeft=" + sendLeft);

				for (int k = 0; k < realSize; k++) {
					rawData[k] = data[k + sendLen];
				}

				sendLen = sendLen + realSize;
				sendLeft = size - sendLen;
               
				// realSize is 0 for a second half that falls past the end of the data, and that
				// packet is not sent. For example, with size 2048 frame 0 sends a single packet.
				if ((needSendFrame || i >= rcv_frameno) && realSize > 0) {

					// Header bytes 0 and 1 hold the frame number, high byte first. Byte 2 marks
					// the last packet of a frame, and byte 3 is always 0.
					sendDataBuf[0] = (byte) (i / 256);//帧号
					sendDataBuf[1] = (byte) (i % 256);
					L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "sendData[0]=" + sendDataBuf[0]
							+ ",sendData[1]=" + sendDataBuf[1] + ",realsize=" + realSize);

					// The second half always ends a frame. The first half also ends it when it is
					// not full or when no data is left. For example, size 3000 gives 0 on the
					// 2048-byte packet and 1 on the 952-byte one, while size 2048 gives 1 on its
					// only packet.
					if (h + 2048 == 4096) {
						sendDataBuf[2] = 1;
					} else {
						if (realSize >= 2048 && sendLeft >= 1)
							sendDataBuf[2] = 0;
						else
							sendDataBuf[2] = 1;
					}
					sendDataBuf[3] = 0;
					System.arraycopy(rawData, 0, sendDataBuf, 4, realSize);
					dataArray.clear();
					for(int l=0;l<realSize+4;l++){
						dataArray.add(sendDataBuf[l]);
					}

					needWaitDataTimeout = false;
					// Data packets use a 1000 ms send timeout, against 5000 ms for the handshake
					// messages.
					if (downloadSendData(dataArray,1000) < 0) {
						L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "downloadSendData failed--2");
						dataArray.clear();
						downloadFlag = false;
						downloadSendFramFlag = false;
						downloadRcvLen = 0;
						needWaitDataTimeout = true;
						mDownloadState = DownLoadState.DOWNLOAD_END;
						new Thread() {
							@Override
							public void run() {
								if (dlCallback != null) {
									dlCallback.onDownloadError(-100);
								}
							}
						}.start();
						return -5;
					}
					L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownLoadCondition block--3");
					mDownLoadCondition.block(10000);
					mDownLoadCondition.close();
					L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownLoadCondition close--3");
					L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownloadState="
							+ mDownloadState);

					// Data packets need DOWNLOAD_SEND_OK, not the DOWNLOAD_RECEIVE the handshake
					// steps wait for.
					switch (mDownloadState) {
						case DOWNLOAD_SEND_OK:
							break;
						// These failure paths start no onDownloadError callback, so the caller
						// learns of them only through -5.
						case DOWNLOAD_TIMEOUT:
							L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "DOWNLOAD_TIMEOUT--3");
							dataArray.clear();
							downloadFlag = false;
							downloadSendFramFlag = false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							return -5;
						case DOWNLOAD_ERROR:
							L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "DOWNLOAD_ERROR--3");
							dataArray.clear();
							downloadFlag = false;
							downloadSendFramFlag = false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							return -5;
						default:
							L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "default--DOWNLOAD_ERROR--3");
							dataArray.clear();
							downloadFlag = false;
							downloadSendFramFlag = false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							return -5;
					}
				}
			}
			//显示进度
			if (needSendFrame || i >= rcv_frameno) {

				// For this kind of download, progress counts across files. For example, with
				// currentDownloadFrame 10 and i 2, the callback gets 13 out of AllFileTotalFrame.
				if (isUnsFileDownload) { 
					tempValue1 = i;
					tempValue2 = currentDownloadFrame;
					new Thread(){			
						@Override
						public void run() {
							if(dlCallback!=null){
								dlCallback.onDownloadProgress(tempValue1 + 1 + tempValue2,
										AllFileTotalFrame);
							}
						}							
					}.start();				
				} else {
					// Here progress counts this file only. For example, i 2 of 3 frames reports 3
					// of 3.
					tempValue1 = i;
					tempValue2 = totalFrame;
					new Thread(){
						@Override
						public void run() {
							if(dlCallback!=null){
								dlCallback.onDownloadProgress(tempValue1 + 1,
										tempValue2);								
							}
						}
						
					}.start();
				}
			}
		}
		if(i == totalFrame)
			return 0;
		else
			return -8;
    }
}
