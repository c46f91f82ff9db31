package com.landicorp.tms.tms_for_noack;

import android.os.Handler;
import android.os.Message;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;

/**
 * Parses the byte stream frame by frame: STX, type, 2-byte frame number, 2-byte length, data, LRC,
 * ETX. Each complete frame is posted to mCtrlHandler as an L_CommData with arg1 0.
 */
public class L_landiDownload {
	private static Handler mCtrlHandler;
	//蓝牙数据帧的解析状态
	private enum FrameState
	{
		//起始符
		//帧类型
		//2字节帧流水号
		//2字节数据长度（0-65534）
		//数据
		//LRC校验码
		//结束符
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	}
	
	private FrameState curUnpackState = FrameState.STX;
	private ArrayList<Byte> rawDataList = new ArrayList<Byte>();				//蓝牙返回的数据
	private ArrayList<Byte> dataList = new ArrayList<Byte>();					//当前帧的数据部分
	private com.landicorp.tms_for_noack.L_CommFrame commFrame = null;										//生成的数据包
	private byte calcLRC = 0;															//记录这个包的LRC校验码。从 FRAMETYPE 开始逐个字节异或运算，最后得到的calcLRC的值应该等于发送方随这个包发送的LRC校验码的值
	private Object unpackObjectLock_data = new Object();
	private Lock mSendingLock = null;
	private boolean lrcError = false;
	private boolean lastStateIsConnected = false;
	private short frameLength;
	private int frameNumber;
	/**
	 * Accepts the first dwSize bytes of lpFrame, split at any point; a frame may span several
	 * calls, and one call may hold several frames.
	 */
	public void UnPackBluetoothFrame(byte[] lpFrame, int dwSize)
			throws com.landicorp.tms_for_noack.L_FrameParseException {
		// Parsing state is shared between calls, so only one caller may feed bytes at a time.
		synchronized (unpackObjectLock_data) {
			//先把参数lpFrame中的缓存数据放到一个ArrayList中存起来，
			for (int i = 0; i < dwSize; i++) {
				rawDataList.add(Byte.valueOf(lpFrame[i]));
			}
			com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "UnPackBluetoothFrame, rawDataList.size="
					+ rawDataList.size() + ",curUnpackState=" + curUnpackState);
			// All buffered bytes are consumed before returning; a partial frame keeps its state,
			// dataList and calcLRC until the next call supplies more bytes.
			while (rawDataList.size() != 0) {
				//这个switch会轮询多次，取决于传进来的lpFrame数据缓存的长度
				//（如果传进来的数据缓存只有1个字节的长度，那便只执行一次当前状态的case）
				switch (curUnpackState) {
				case STX:
					//如果起始字节不是0x02
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "STX");
					if (rawDataList.get(0).byteValue() != 2) {
						com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "STX is wrong!");
						com.landicorp.tms_for_noack.L_FrameParseException e = new com.landicorp.tms_for_noack.L_FrameParseException("STX is wrong!");
						e.setErrorType(-1);
						throw e;
					}
					//起始字节为0x02
					commFrame.setSTX(rawDataList.get(0).byteValue());
					rawDataList.remove(0);
					//下一次轮询执行case FRAMETYPE:
					curUnpackState = FrameState.FRAMETYPE;
					break;
				case FRAMETYPE:
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FRAMETYPE");
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FRAMETYPE="
							+ rawDataList.get(0));
					// Only the seven listed type bytes are accepted; anything else throws with
					// error type -3.
					if (rawDataList.get(0).byteValue() != 80
							&& rawDataList.get(0).byteValue() != 83
							&& rawDataList.get(0).byteValue() != 65
							&& rawDataList.get(0).byteValue() != 78
							&& rawDataList.get(0).byteValue() != 77
							&& rawDataList.get(0).byteValue() != 68
							&& rawDataList.get(0).byteValue() != 67) {
						com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FrameType is wrong!");
						com.landicorp.tms_for_noack.L_FrameParseException e = new com.landicorp.tms_for_noack.L_FrameParseException(
								"FrameType is wrong!");
						e.setErrorType(-3);
						throw e;
					}
					//从帧类型字节开始计算LRC
					calcLRC = (byte) (calcLRC ^ rawDataList.get(0).byteValue());
					//将这个包的类型（如：P、S、A、N、M、D、C）设置进commFrame这个帧类中
					commFrame.setFrameType(rawDataList.get(0).byteValue());
					rawDataList.remove(0);
					//下一次轮询将执行case FRAMENUMBER_HI
					curUnpackState = FrameState.FRAMENUMBER_HI;
					break;
				case FRAMENUMBER_HI:
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FRAMENUMBER_HI,FRAMENUMBER_HI="
							+ (0xFF & rawDataList.get(0).byteValue()));
					//将帧流水号高字节累加到异或计算中
					calcLRC = (byte) (calcLRC ^ rawDataList.get(0).byteValue());
					frameNumber = 0;
					//高字节左移8位
					frameNumber = (0xFF00 & rawDataList.get(0).byteValue() << 8);
					rawDataList.remove(0);
					//下一次轮询将立马执行case FRAMENUMBER_LO
					curUnpackState = FrameState.FRAMENUMBER_LO;
					break;
				case FRAMENUMBER_LO:
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FRAMENUMBER_LO,FRAMENUMBER_LO="
									+ (0xFF & rawDataList.get(0).byteValue()));
					//给this.frameNumber追加低字节的内容
					frameNumber |= 0xFF & rawDataList.get(0).byteValue();
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "RcvFrameNumber="
							+ this.frameNumber);
					//将this.frameNumber这个帧的计数累加到原先的异或计算中
					calcLRC = (byte) (calcLRC ^ rawDataList.get(0).byteValue());
					rawDataList.remove(0);
					//将这个帧计数设置进去
					commFrame.setFrameNumber(frameNumber);
					//下一轮询会立马执行FRAMELENGTH_HI
					curUnpackState = FrameState.FRAMELENGTH_HI;
					break;
				case FRAMELENGTH_HI:
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FRAMELENGTH_HI");
					//将当前字节与之前的所有异或计算
					calcLRC = (byte) (calcLRC ^ rawDataList.get(0).byteValue());
					//重置frameLength为0
					this.frameLength = 0;
					//高字节左移8位
					this.frameLength = (short) ((rawDataList.get(0).byteValue() << 8) & 0xFFFF);
					rawDataList.remove(0);
					//下一轮询将立马执行FRAMELENGTH_LO
					curUnpackState = FrameState.FRAMELENGTH_LO;
					break;
				case FRAMELENGTH_LO:
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FRAMELENGTH_LO");
					this.frameLength = (short) (this.frameLength | 0xFF & rawDataList.get(0).byteValue());
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "frameLength=" + this.frameLength);
					//数据长度必须在0-65534之间
					if ((this.frameLength < 0) || (this.frameLength > 65534)) {
						com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FrameLength is wrong!");
						com.landicorp.tms_for_noack.L_FrameParseException e = new com.landicorp.tms_for_noack.L_FrameParseException("FrameLength is wrong!");
						e.setErrorType(-2);
						throw e;
					}
					//LRC校验是比较当前字节与之前的字节的异或的
					calcLRC = (byte) (calcLRC ^ rawDataList.get(0).byteValue());
					rawDataList.remove(0);
					commFrame.setFrameLength(this.frameLength);
					//下一轮询立马执行FRAMEDATA
					curUnpackState = FrameState.FRAMEDATA;
					break;
				case FRAMEDATA:
					// Each pass moves at most one data byte, so a long body takes many passes; a
					// zero length falls straight through to FRAMELRC without consuming a byte.
					if (dataList.size() < commFrame.getFrameLength()) {
						calcLRC = (byte) (calcLRC ^ rawDataList.get(0).byteValue());
						dataList.add(rawDataList.get(0));
						rawDataList.remove(0);
					}
					if (dataList.size() == commFrame.getFrameLength()) {
						com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FRAMEDATA--read all data=" + dataList.size());
						commFrame.setFrameData(dataList);
						//正好将整个数据包的长度给遍历完了，下一轮询可以进入case FRAMELRC
						curUnpackState = FrameState.FRAMELRC;
					}
					//如果到这里还没读完整个数据部分
					//那就结束这次轮询，执行后面的代码，这里执行时，curUnpackState还是停留在FRAMEDATA
					//等待在接收到后续蓝牙返回的数据时，将进行下一波轮询，继续当前的FRAMEDATA的处理直至所有数据遍历完
					break;
				case FRAMELRC:
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FRAMELRC");
					byte compareLRC = rawDataList.get(0).byteValue();
					rawDataList.remove(0);
					int intCalcLRC = 0xFF & calcLRC;
					int intCompareLRC = 0xFF & compareLRC;
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", " calcLRC:" + intCalcLRC
							+ " compareLRC:" + intCompareLRC);
					//如果数据包的LRC校验码正确，则设置该commFrame包的 FrameLRC 为 compareLRC
					if (calcLRC == compareLRC) {
						commFrame.setFrameLRC(compareLRC);
						//如果校验码一致，还得把calcLRC值置为0，防止对下一个数据包的校验出错。
						calcLRC = 0;
						curUnpackState = FrameState.FRAMEETX;
						break;
					}
					//如果数据包的LRC校验码错误，则会抛出异常。
					
					com.landicorp.tms_for_noack.L_FrameParseException e2 = new com.landicorp.tms_for_noack.L_FrameParseException("FrameLRC is wrong! calcLRC:" + (0xFF & calcLRC) + " compareLRC:" + intCompareLRC);
					
					// lrcError is written under mSendingLock, the same lock that guards handler
					// delivery.
					mSendingLock.lock();
					lrcError = true;
					mSendingLock.unlock();
					
					e2.setErrorType(-4);
					throw e2;
				case FRAMEETX:
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "FRAMEETX");
					//FRAMEETX应该是结束字节，也就是说如果这个包数据结束符部分不是预期的0x03，那就抛出异常。
					if (rawDataList.get(0).byteValue() != 3) {
						com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "ETX is wrong!");
						com.landicorp.tms_for_noack.L_FrameParseException e = new com.landicorp.tms_for_noack.L_FrameParseException("ETX is wrong!");
						e.setErrorType(-5);
						throw e;
					}
					//如果数据包中的结束字节内容正常，那么就设置该commFrame的结束符部分内容为这个字节。
					commFrame.setETX(rawDataList.get(0).byteValue());
					rawDataList.remove(0);
					com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "rawDataList size="
							+ rawDataList.size());
					//生成一个数据包对象L_CommData，将数据放到对象中，并设置接收到的帧计数
					ArrayList<Byte> localArrayList = new ArrayList<Byte>();
					for (int i = 0; i < dataList.size(); i++) {
						localArrayList.add(dataList.get(i));
					}
					com.landicorp.tms_for_noack.L_CommData commData = new com.landicorp.tms_for_noack.L_CommData(commFrame.getFrameType(), localArrayList);
					commData.setFrameNum(commFrame.getFrameNumber());

					//重新清空dataList，并创建一个新的数据包
					dataList.clear();
					//重置 curUnpackState 为 STX，并创建新的 CommFrame 数据包，待下一个数据包的接收
					curUnpackState = FrameState.STX;
					// A fresh frame object is created so the one already described in commData is
					// not reused.
					commFrame = new com.landicorp.tms_for_noack.L_CommFrame();
					//用锁控制一下线程，于是就来事件通知（传递数据）
					mSendingLock.lock();
					if (mCtrlHandler != null) {
						//已连接(2)时切换为通信中(4)
						if (getDeviceState() == 2) {
							setDeviceState(4);
							lastStateIsConnected = true;
						}

						com.landicorp.tms_for_noack.L_BluetoothLog.d("landiDownload", "UnPackBluetoothFrame-send data handle event");
						//将这个生成的数据包通过消息机制传递出去
						Message localMessage = mCtrlHandler.obtainMessage();
						localMessage.arg1 = 0;
						localMessage.obj = commData;
						//发送消息到目标
						localMessage.sendToTarget();
					}
					
					mSendingLock.unlock();
					break;
				}
			}
		}
	}
}
