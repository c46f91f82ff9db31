package com.landicorp.tms.tms_for_noack;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.tms_for_noack.L_BluetoothLog;
import com.landicorp.tms_for_noack.L_CommData;
import com.landicorp.tms_for_noack.L_CommFrame;
import com.landicorp.tms_for_noack.L_FrameUtil;
import com.landicorp.tms_for_noack.L_ResultCode;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

public class L_landiDownload {
    private static final byte  STX = 0x02;
    private SetupConnectionThread mSetupConnectionThread = null;
	private ExchangeThread mExchangeThread ;
	private boolean mSetupConnectionSuccess = false;
	private ConditionVariable mSetupConnectionCondition = null;
	
	/**
	 * This field is static, so all instances share one control handler. It is set to null on
	 * disconnect, which is why every poster checks it first.
	 */
	private static Handler mCtrlHandler = null;
	private CtrlThread mCtrlThread = null;
 
    private UnpackDataThread mUnpackDataThread = null; 

    public Handler mUnpackDataHandler = null;
    
    private FrameState curUnpackState = FrameState.STX;   
        
    private ArrayList<Byte> rawDataList = new ArrayList<Byte>();
    
    private ArrayList<Byte> dataList = new ArrayList<Byte>();
    
    private L_CommFrame commFrame = null;
    
    private byte calcLRC = (byte) 0;
    
    private Object unpackObjectLock_data = new Object();
    
    private boolean mOpenState=false;
    
    private boolean mSendingState = false;
    
    private Lock mSendingLock =null;
    
    /**
     * ACK timeout in milliseconds, as passed to Timer.schedule.
     */
    private long mAckTimeout = 1000;  

    private boolean lrcError = false;//received data lrc error flag
    private int commMode;//mode of communication

    private boolean lastStateIsConnected = false;//last state is state connected

    private int mRcvDataFrameNumNow;//current frame number that received
    private int mRcvDataFrameNumLast;//last time current frame number that we received
    
    private int frameNumber;

	private int repeatCount ;
	private int repeatCount_wrongACK ;
	private L_CommData commdata;//lastly sent package

	private Timer mWaitAckTimeoutTimer ;

	private Timer mWaitDataTimeoutTimer ;

	private ConditionVariable mSendFrameBlockConditione ;

	private boolean downloadFlag = false;
	private boolean downloadSendFramFlag = false;

	private ConditionVariable mDownLoadCondition ;
	private byte downloadRcvData[];
	private int downloadRcvLen ;
	private DownLoadState mDownloadState;
	
	private DownloadCallback dlCallback;
	
	/**
	 * Unpacking follows the field order of a frame: STX, type, frame number (high byte then low
	 * byte), length (high byte then low byte), data, LRC and ETX.
	 */
	private enum FrameState {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX, 
	};
	
	private int mDeviceState_temp;

	private enum DownLoadState{
	
		DOWNLOAD_START,
		DOWNLOAD_END,
		DOWNLOAD_SEND_OK,
		DOWNLOAD_RECEIVE,
		DOWNLOAD_TIMEOUT,
		DOWNLOAD_ERROR

	}

	/**
	 * This posts arg1 = 5 to the control thread. Because 5 is neither 0 nor 20, the message takes
	 * the error branch, where in the sending state it triggers a resend or, after the retry limit,
	 * gives up.
	 */
	private class WaitAckTimeoutTask extends TimerTask{

		@Override
		public void run() {
			mSendingLock.lock();
			if(mCtrlHandler != null){
				L_BluetoothLog.d("landiDownload", "WaitAckTimeoutTask-send ack timeout error handle event");
			Message msg = mCtrlHandler.obtainMessage();
			msg.arg1 = 5;//send ack timeout
			msg.obj = null;
			msg.sendToTarget();
			}
			mSendingLock.unlock();
		}
		
	}


	private class CtrlThread extends Thread{

		@Override
		public void run() {
			Looper.prepare();
			mCtrlHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					L_BluetoothLog.e("landiDownload","CtrlThread handleMessage result:" + msg.arg1);
					mSendingLock.lock();
					L_BluetoothLog.e("landiDownload","CtrlThread  lock 1");
					if(msg.arg1 == 0) {//frame received successfully
						L_CommData recvCommData =(L_CommData)msg.obj;
						if(recvCommData == null){
							L_BluetoothLog.e("landiDownload","recvCommData==null");
						}
						L_BluetoothLog.e("landiDownload","Device state:" + getDeviceState());
						switch(getDeviceState()){
						case 0:
							mSendingLock.unlock();
							break;
						case 1:
							mSendingLock.unlock();
							break;
						case 2://connected
							mSendingLock.unlock();
							break;
						case 4://receiving state

							if(recvCommData == null){
								L_BluetoothLog.d("landiDownload","recvCommData==null in ctrl thread");
							}

							if(recvCommData.getData() == null){
								L_BluetoothLog.d("landiDownload","recvCommData.getData()==null in ctrl thread");
							}

							L_BluetoothLog.d("landiDownload","SUCCESS STATE_RECVING");

							mRcvDataFrameNumNow = recvCommData.getFrameNum();

							L_BluetoothLog.d("landiDownload","SUCCESS STATE_RECVING,FrameNum= "+mRcvDataFrameNumNow);

							// The only branch that moves state 4 back to connected (2) is the one
							// for ACK, NAK and parameter frames. The data and message branches
							// only clear lastStateIsConnected.
							if (recvCommData.getType() == 65 ||
								recvCommData.getType() == 78 ||
								recvCommData.getType() == 80) {//ACK/NAK/parameters: abandon

								L_BluetoothLog.d("landiDownload","COMMAND/NAK/PARAMATER ABANDON");

								if(lastStateIsConnected){

									L_BluetoothLog.d("landiDownload","lastStateIsConnected=true,set it false--1");
									lastStateIsConnected = false;
									setDeviceState(2);
								}
								mSendingLock.unlock();

							}else if(recvCommData.getType() == 68){
                                //receive data package
								if(lastStateIsConnected){

									L_BluetoothLog.d("landiDownload","lastStateIsConnected=true,set it false--2");
									lastStateIsConnected = false;
								}

								byte[] resultData = new byte[recvCommData.getData().size()];

								for (int i = 0; i < recvCommData.getData().size(); i++) {
									resultData[i] = recvCommData.getData().get(i);
									if(downloadFlag){
										// When downloadFlag is set, downloadRcvData must be at
										// least as long as the received data, since it is filled
										// index by index without a size check.
										downloadRcvData[i] = recvCommData.getData().get(i);
									}
								}
								//send ACK
								L_CommData sendCommData = new L_CommData((byte) 65,null);
								int frameNumBackup = L_FrameUtil.getSendFrameNumber();

								// An ACK carries the peer's frame number plus 1, not our own
								// counter. The counter is borrowed for this one frame and put
								// back, so our outgoing numbering is unaffected. The (short) cast
								// keeps only the low 16 bits.
								L_FrameUtil.setSendFrameNumber((short)(mRcvDataFrameNumNow + 1));

								exchangeData(sendCommData);//send ACK

								L_FrameUtil.setSendFrameNumber((short)frameNumBackup);
								//check if we already received the fram
								if (mRcvDataFrameNumNow == mRcvDataFrameNumLast) {
									L_BluetoothLog.d("landiDownload","received same fram,but we have received it last time,abandon it now");
									resetSendVar();
									mSendingLock.unlock();
									return;//abandon received data room
								}
								//update variable for next check
								mRcvDataFrameNumLast = mRcvDataFrameNumNow;

								resetSendVar();
								// The data timer is cancelled only when a new frame is accepted. A
								// duplicate returns earlier and leaves the timer running.
								if(mWaitDataTimeoutTimer != null){
									mWaitDataTimeoutTimer.cancel();
									mWaitDataTimeoutTimer = null;
								}

								mSendingLock.unlock();

								L_BluetoothLog.d("landiDownload","downloadFlag="+downloadFlag+",commMode="+commMode);
								if(downloadFlag){
									downloadRcvLen = resultData.length;
									mDownloadState = DownLoadState.DOWNLOAD_RECEIVE;
									mDownLoadCondition.open();
									L_BluetoothLog.d("landiDownload","mDownLoadCondition open--3");
								}


							}else if(recvCommData.getType() == 77){//message
								if(lastStateIsConnected){

									L_BluetoothLog.d("landiDownload","lastStateIsConnected=true,set it false--3");
									lastStateIsConnected = false;
								}

								byte[] resultData = new byte[recvCommData.getData().size()];
									for (int i = 0; i < recvCommData.getData().size(); i++) {
										resultData[i] = recvCommData.getData().get(i);
									}

								if(downloadFlag){
									
									if(mWaitAckTimeoutTimer != null){
										mWaitAckTimeoutTimer.cancel();
										mWaitAckTimeoutTimer = null;
									}
									if(mWaitDataTimeoutTimer != null){
										mWaitDataTimeoutTimer.cancel();
										mWaitDataTimeoutTimer = null;
									}
									resetSendVar();
									mSendingLock.unlock();
									mDownloadState = DownLoadState.DOWNLOAD_ERROR;
									mDownLoadCondition.open();
									L_BluetoothLog.d("landiDownload","mDownLoadCondition open--333");
									// Download callbacks run on a fresh thread, so the control
									// looper is not blocked by them. At this point mSendingLock
									// has already been released.
									new Thread(){
								    	@Override
										public void run() {
											if(dlCallback != null){

												dlCallback.onDownloadError(-9);
											}
										}
								    }.start();
								
								}

							}
							else{
								//drop tag package
								if(lastStateIsConnected){
									L_BluetoothLog.d("landiDownload","lastStateIsConnected=true,set it false--4");
									lastStateIsConnected = false;
								}
								
								if(mWaitAckTimeoutTimer != null){
									mWaitAckTimeoutTimer.cancel();
									mWaitAckTimeoutTimer = null;
								}
								
								if(mWaitDataTimeoutTimer != null){
									mWaitDataTimeoutTimer.cancel();
									mWaitDataTimeoutTimer = null;
								}
								resetSendVar();
								mSendingLock.unlock();

								if(downloadFlag){
									

									mDownloadState = DownLoadState.DOWNLOAD_ERROR;
									mDownLoadCondition.open();
									L_BluetoothLog.d("landiDownload","mDownLoadCondition open--4");
									new Thread(){
								    	public void run() {
											if(dlCallback != null){

												dlCallback.onDownloadError(-9);
											}
										}
								    }.start();
								}

							}

							break;
						case 3://sending state
							// In duplex mode a data frame arriving while we are sending is
							// acknowledged at once, and the sending state is kept. The data is not
							// passed on.
							if(commMode == 1 && recvCommData.getType()==68 ){//duplex mode: data has been received
								L_BluetoothLog.d("landiDownload","in state_sending--MODE_DUPLEX--receive data");
								mRcvDataFrameNumNow = recvCommData.getFrameNum();
								L_BluetoothLog.d("landiDownload","recvData framNum=" + mRcvDataFrameNumNow);
								byte[] resultData = new byte[recvCommData.getData().size()];

								for (int i = 0; i < recvCommData.getData().size(); i++) {
									resultData[i] = recvCommData.getData().get(i);
								}

								L_CommData sendCommData = new L_CommData((byte) 65,null);
								int frameNumBackup = L_FrameUtil.getSendFrameNumber();
								L_FrameUtil.setSendFrameNumber((short)(mRcvDataFrameNumNow + 1));
								exchangeData(sendCommData);
								L_FrameUtil.setSendFrameNumber((short)frameNumBackup);

								if (mRcvDataFrameNumNow == mRcvDataFrameNumLast) {
									L_BluetoothLog.d("landiDownload","in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
								} else {
									mRcvDataFrameNumLast = mRcvDataFrameNumNow;
								}
								mSendingLock.unlock();
							
								return;
															
							}else if(recvCommData.getType() == 65){//received ack package
								L_BluetoothLog.w("landiDownload","received ACK:FrameNum=" + recvCommData.getFrameNum() + ",last send data framNUM=" + (L_FrameUtil.getSendFrameNumber() - 8));
								
								int frameNumExpected = 0;//the valid ACK frame number should be,set value 0 initially
								boolean correctACK = false;																
								// The send counter is kept 8 ahead of the last data frame sent, so
								// the frame being acknowledged is getSendFrameNumber() - 8 and a
								// valid ACK carries that number plus 1. Counter values 0..7 mean
								// that subtraction wrapped below zero, so 65536 is added. For
								// example, counter 3 gives 65531 and expects ACK 65532, while
								// counter 7 gives 65535, whose successor is 0, hence the special
								// case below.
								if(L_FrameUtil.getSendFrameNumber() >=0  && L_FrameUtil.getSendFrameNumber() <= 7){																		
									frameNumExpected = L_FrameUtil.getSendFrameNumber() + 65536 - 8;//get modulus 65536															
									
									if(recvCommData.getFrameNum() == 0 && frameNumExpected == 65535){//frame number wraps from 65535 to 0
										correctACK = true;
									}else if(recvCommData.getFrameNum() == frameNumExpected + 1){//check if the received ACK frame number is same as just sent data frams
										correctACK = true;
									}
									
								}else{

									// Here there is no wrap: counter 20 means data frame 12 was
									// sent, so only ACK frame number 13 is accepted.
									frameNumExpected = L_FrameUtil.getSendFrameNumber() - 8 + 1;
																																
									if(recvCommData.getFrameNum() == frameNumExpected){
										correctACK = true;
									}									
									
								}
								
								// A correct ACK ends the send. It resets both retry counters,
								// moves to receiving (4) and releases the sender blocked on
								// mSendFrameBlockConditione. The download waiter is woken only
								// when downloadSendFramFlag is set.
								if(correctACK ){//we have received right acknowledge package
									repeatCount = 0;//send successful															
									repeatCount_wrongACK = 0;//send successful
						
									mSendingState = false;
									setDeviceState(4);//send successful, now we jump to receive data state.
									if(mWaitAckTimeoutTimer != null){
										mWaitAckTimeoutTimer.cancel();
										mWaitAckTimeoutTimer = null;
									}
									L_BluetoothLog.w("landiDownload","send open 2");
									mSendFrameBlockConditione.open();
									repeatCount = 0;
									if(downloadFlag){
										mDownloadState = DownLoadState.DOWNLOAD_SEND_OK;
										if(downloadSendFramFlag){
											mDownLoadCondition.open();
											L_BluetoothLog.d("landiDownload","mDownLoadCondition open--0");
										}
									}
								
									
								}else{
									
									// Wrong ACKs have their own counter. At 3 resends the frame is
									// abandoned, and a download reports -8.
									if(repeatCount_wrongACK >= 3){//we have already sent 3 times and not received right response
										repeatCount_wrongACK = 0;
										resetSendVar();
										L_BluetoothLog.w("landiDownload","STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
										L_BluetoothLog.w("landiDownload","send open 9");
			
										
										mSendFrameBlockConditione.open();
										if(mWaitAckTimeoutTimer != null){
											mWaitAckTimeoutTimer.cancel();
											mWaitAckTimeoutTimer = null;
										}
										if(downloadFlag){
										mDownloadState = DownLoadState.DOWNLOAD_ERROR;
										mDownLoadCondition.open();
										L_BluetoothLog.d("landiDownload","mDownLoadCondition open--1");
										new Thread(){
									    	public void run() {
												if(dlCallback != null){

													dlCallback.onDownloadError(-8);
												}
											}
									    }.start();
										}
										
									}else{
										//received ACK,but the frame number is not agree with we sent last.
										L_BluetoothLog.e("landiDownload","received wrong ACK, resend data");
										int frameNumBackup = L_FrameUtil.getSendFrameNumber();
									
										// Before resending, the counter is stepped back 8 so the
										// resent frame goes out with its original number. It is
										// restored afterwards so the next new frame keeps its
										// place in the sequence.
										L_FrameUtil.setSendFrameNumber((short)(frameNumBackup - 8));
									
								
										L_BluetoothLog.e("landiDownload","resend data framNumber=" + L_FrameUtil.getSendFrameNumber());
										if(mWaitAckTimeoutTimer != null){
											mWaitAckTimeoutTimer.cancel();
											mWaitAckTimeoutTimer = null;
										}
									
									
										mWaitAckTimeoutTimer = new Timer();
										mWaitAckTimeoutTimer.schedule(new WaitAckTimeoutTask(), mAckTimeout);//start ACK timeout timer again
										exchangeData(commdata);//resend data		
									
										L_FrameUtil.setSendFrameNumber((short)frameNumBackup);
										repeatCount_wrongACK ++;
									}									
								}					
								
							}else if(recvCommData.getType() == 78){//received nak package
									// repeatCount is shared with the ACK-timeout resend path, so
									// NAKs and timeouts together allow three resends before the
									// send is abandoned with -8.
									if(repeatCount >= 3){
										repeatCount = 0;
										resetSendVar();//reset some flags
									
										L_BluetoothLog.w("landiDownload","STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
										
										L_BluetoothLog.w("landiDownload","send open 3");
										mSendFrameBlockConditione.open();
										if(mWaitAckTimeoutTimer != null){
											mWaitAckTimeoutTimer.cancel();
											mWaitAckTimeoutTimer = null;
										}
										if(mWaitDataTimeoutTimer != null){
											mWaitDataTimeoutTimer.cancel();
											mWaitDataTimeoutTimer = null;
										}
										
										if(downloadFlag){
										mDownloadState = DownLoadState.DOWNLOAD_ERROR;
										mDownLoadCondition.open();
										L_BluetoothLog.d("landiDownload","mDownLoadCondition open--2");
										new Thread(){
									    	public void run() {
									    		if(dlCallback != null){

									    			dlCallback.onDownloadError(-8);
									    		}
									    	}
										}.start();
										}
																	}else{										
										L_BluetoothLog.e("landiDownload","received NAK, resend data");							
										int frameNumBackup = L_FrameUtil.getSendFrameNumber();
									
										L_FrameUtil.setSendFrameNumber((short)(frameNumBackup - 8));
									
									
										L_BluetoothLog.e("landiDownload","resend data framNumber=" + L_FrameUtil.getSendFrameNumber());
										
										if(mWaitAckTimeoutTimer != null){//cancel ack timeout timer
											mWaitAckTimeoutTimer.cancel();
											mWaitAckTimeoutTimer = null;
										}
										
										
										mWaitAckTimeoutTimer = new Timer();//start ack timeout timer again
										mWaitAckTimeoutTimer.schedule(new WaitAckTimeoutTask(), mAckTimeout);
										exchangeData(commdata);//resend data		
										
										L_FrameUtil.setSendFrameNumber((short)frameNumBackup);
										repeatCount ++;
										
									}
																				
								}else if(recvCommData.getType() == 77||
										 recvCommData.getType() == 68){
									L_BluetoothLog.d("landiDownload","received data or message in sending state");
									// A data frame whose number matches the last one accepted
									// means the device did not get our ACK. It is acknowledged
									// again so the device can move on.
									if(recvCommData.getType() == 68 &&
											mRcvDataFrameNumLast == recvCommData.getFrameNum()){
										//we know the device have lost ack
										L_CommData sendCommData = new L_CommData((byte) 65,null);
										int frameNumBackup = L_FrameUtil.getSendFrameNumber();
										L_FrameUtil.setSendFrameNumber((short)(mRcvDataFrameNumNow + 1));
										exchangeData(sendCommData);
										L_FrameUtil.setSendFrameNumber((short)frameNumBackup); 
										
									}
								}
								else if (recvCommData.getType() == 80) {
									L_BluetoothLog.d("landiDownload","receive paramater fram in sending state,abandon");
								}else{
									
									L_BluetoothLog.d("landiDownload","unknoe commond,abandon...");
								}
								
								mSendingLock.unlock();							
								break;
						default:
							break;
						}

					}else if(msg.arg1 == 20){//device disconnected with android
						L_BluetoothLog.e("landiDownload","ctrl thread--disconnect,deviceState=" + getDeviceState());
						
						switch(getDeviceState()){
						case 0:
							mDeviceState_temp = 0;
							mSendingLock.unlock();
							break;
						case 1:
							// In state 1 a disconnect means setup failed. The flag is cleared
							// before the condition is opened, so SetupConnectionThread reads the
							// failure once it wakes.
							mSetupConnectionSuccess = false;
							mSendingLock.unlock();
							mSetupConnectionCondition.open();//open so that SetupConnectionThread will continue
							mDeviceState_temp = 1;
							break;
						case 2://connected
							if(!mOpenState){
								L_BluetoothLog.e("landiDownload","already closed device");
								mSendingLock.unlock();								
							}else{
								if(mSetupConnectionThread != null){
									mSetupConnectionThread.cancel();
									mSetupConnectionThread = null;
								}
								if(mExchangeThread != null){
									mExchangeThread.cancel();
									mExchangeThread = null;
								}																
								
								// Teardown order: stop the worker threads, drop the shared handler
								// and quit the unpack looper, cancel the ACK timer, then quit this
								// thread's own looper. mDeviceState_temp records the state at the
								// time of disconnect.
								mCtrlHandler = null;								
								mCtrlThread = null;
								if(mUnpackDataHandler != null){
									mUnpackDataHandler.removeMessages(0);
									mUnpackDataHandler.getLooper().quit();
									mUnpackDataHandler = null;
									mUnpackDataThread = null;
								}								
								if(mWaitAckTimeoutTimer != null){
									mWaitAckTimeoutTimer.cancel();
									mWaitAckTimeoutTimer = null;
								}
								getLooper().quit();
								mDeviceState_temp = 2;
								mSendingLock.unlock();
								
							}
							break;
						case 3://sending
							if(!mOpenState){
								L_BluetoothLog.e("landiDownload","already closed device");
								mSendingLock.unlock();								
							}else{
								if(mSetupConnectionThread != null){
									mSetupConnectionThread.cancel();
									mSetupConnectionThread = null;
								}
								if(mExchangeThread != null){
									mExchangeThread.cancel();
									mExchangeThread = null;
								}	
								
								mCtrlHandler = null;							
								mCtrlThread = null;
								if(mUnpackDataHandler != null){
									mUnpackDataHandler.removeMessages(0);
									mUnpackDataHandler.getLooper().quit();
									mUnpackDataHandler = null;
									mUnpackDataThread = null;
								}								
								if(mWaitAckTimeoutTimer != null){
									mWaitAckTimeoutTimer.cancel();
									mWaitAckTimeoutTimer = null;
								}
								
								L_BluetoothLog.d("landiDownload","send open 7");
								// A sender waiting for an ACK is released here, so it is not left
								// blocked after the disconnect.
								mSendFrameBlockConditione.open();
								getLooper().quit();
								
								mSendingLock.unlock();								
								mDeviceState_temp = 3;						
							}
							
							break;
						case 4://receiving
							if(!mOpenState){
								L_BluetoothLog.e("landiDownload","already closed device");
								mSendingLock.unlock();								
							}else{
								if(mSetupConnectionThread != null){
									mSetupConnectionThread.cancel();
									mSetupConnectionThread = null;
								}
								if(mExchangeThread != null){
									mExchangeThread.cancel();
									mExchangeThread = null;
								}
								mCtrlHandler = null;								
								mCtrlThread = null;
								if(mUnpackDataHandler != null){
									mUnpackDataHandler.removeMessages(0);
									mUnpackDataHandler.getLooper().quit();
									mUnpackDataHandler = null;
									mUnpackDataThread = null;
								}								
								if(mWaitAckTimeoutTimer != null){
									mWaitAckTimeoutTimer.cancel();
									mWaitAckTimeoutTimer = null;
								}
								getLooper().quit();
																	
								mSendingLock.unlock();								
								mDeviceState_temp = 4;		
							}
							break;
						default:
							break;
						}
						
					}else {						
						L_ResultCode result = new L_ResultCode(8, "Unknown Error, call closeResource and open device again.");
						result.setCode(msg.arg1);
						result.autoDespriction(msg.arg1);						
						int curFrameNumber = 0;
						if(msg.arg1==7){//frame format error
							L_BluetoothLog.e("landiDownload","ctrlThead--FRAMEFORMAT ERROR,code=" +msg.arg1);
							mSendingLock.unlock();
							// mSendingLock is released while the unpack state is reset under
							// unpackObjectLock_data and retaken afterwards, so this thread never
							// holds both locks at once. The broken frame's number is read first
							// because the NAK below is numbered from it.
							synchronized (unpackObjectLock_data) {
								curUnpackState = FrameState.STX;
								rawDataList.clear();
								dataList.clear();
								curFrameNumber = commFrame.getFrameNumber();
								L_BluetoothLog.e("landiDownload","ctrlThead--FRAMEFORMAT ERROR,frameNum =" +curFrameNumber);
								commFrame = new L_CommFrame();
								calcLRC = (byte)0;
							}
							mSendingLock.lock();
						}
						
						L_BluetoothLog.w("landiDownload","DeviceState="+getDeviceState());
						
						switch(getDeviceState()){
						case 0:
							mSendingLock.unlock();
							break;
						case 1:
							mSendingLock.unlock();							
							break;
						case 2://connected
							
							//we have not enter send status yet
							//the only thing we should do with lrc error package is to send NAK
							if(msg.arg1 == 7){
								L_BluetoothLog.d("landiDownload","STATE_CONNECTED--lrcError=" +lrcError);
								// A NAK is sent only when the format error came with an LRC error.
								// It is numbered from the broken frame, as an ACK would be.
								if(lrcError){
									L_BluetoothLog.d("landiDownload","STATE_CONNECTED--LRC ERROR,send NAK");
									L_CommData commdata = new L_CommData((byte) 78,null);
									
									int frameNumBackup = L_FrameUtil.getSendFrameNumber();
									L_FrameUtil.setSendFrameNumber((short)(curFrameNumber + 1));
									exchangeData(commdata);
									L_FrameUtil.setSendFrameNumber((short)frameNumBackup);
									lrcError = false;
								}
									
								mSendingLock.unlock();
							}else{
								if(mWaitAckTimeoutTimer != null){
									mWaitAckTimeoutTimer.cancel();
									mWaitAckTimeoutTimer = null;
								}
								mSendingLock.unlock();
								if(downloadFlag){
									mDownloadState = DownLoadState.DOWNLOAD_ERROR;
									mDownLoadCondition.open();
									L_BluetoothLog.d("landiDownload","mDownLoadCondition open--9");
								
								}
							}
							break;
						case 3://sending
							//check counter
							//if reached max counter,send stop signal
							//or resend current frame							
							if(msg.arg1 == 14){//wait data timeout
								L_BluetoothLog.d("landiDownload","wait data timeout--state=STATE_SENDING");
							}
							
							// In the sending state, the same counter limits resends after an ACK
							// timeout or other error. Past 3 the send is abandoned and a download
							// reports -11.
							if(repeatCount >= 3){
								resetSendVar();
								L_BluetoothLog.d("landiDownload","STATE_SEND-reconnect--send reach max 2");
								mSendFrameBlockConditione.open();						
								
								if(mWaitAckTimeoutTimer != null){//timer occurs 3 times timeout,we stop resend it.
									mWaitAckTimeoutTimer.cancel();
									mWaitAckTimeoutTimer = null;
								}
								if(mWaitDataTimeoutTimer != null){
									mWaitDataTimeoutTimer.cancel();
									mWaitDataTimeoutTimer = null;
								}															
								L_BluetoothLog.e("landiDownload","reconnect--send reach max 2, set STATE_DISCONNECT");
								
								if(downloadFlag){
									mDownloadState = DownLoadState.DOWNLOAD_ERROR;
									mDownLoadCondition.open();
									L_BluetoothLog.d("landiDownload","mDownLoadCondition open--11");
									new Thread(){
								    	public void run() {
											if(dlCallback != null){

												dlCallback.onDownloadError(-11);
											}
										}
								    }.start();
								}
								
								
							}else{
								L_BluetoothLog.e("landiDownload","timeout, resend data");
								int frameNumBackup = L_FrameUtil.getSendFrameNumber();													
								L_FrameUtil.setSendFrameNumber((short)(frameNumBackup - 8));													
								L_BluetoothLog.e("landiDownload","resend data framNumber=" + L_FrameUtil.getSendFrameNumber());
								if(mWaitAckTimeoutTimer != null){//cancel ack timeout timer first
									mWaitAckTimeoutTimer.cancel();
									mWaitAckTimeoutTimer = null;
								}				
													
								mWaitAckTimeoutTimer = new Timer();//start waiting ack timer again 
								mWaitAckTimeoutTimer.schedule(new WaitAckTimeoutTask(), mAckTimeout);				
								exchangeData(commdata);//resend current data							
													
								L_FrameUtil.setSendFrameNumber((short)frameNumBackup);
								repeatCount ++;		
								
							}
													
							mSendingLock.unlock();
							break;
						case 4://receiving
							if(msg.arg1 == 7){									
								L_BluetoothLog.d("landiDownload","STATE_RECVING--lrcError=" +lrcError);
								if(lrcError){
									L_BluetoothLog.d("landiDownload","STATE_RECVING--LRC ERROR,send NAK");
									L_CommData commdata = new L_CommData((byte) 78,null);									
									int frameNumBackup = L_FrameUtil.getSendFrameNumber();													
									L_FrameUtil.setSendFrameNumber((short)(curFrameNumber + 1));
									exchangeData(commdata);
									L_FrameUtil.setSendFrameNumber((short)frameNumBackup);												
									lrcError = false;
								}
								
								mSendingLock.unlock();
							}else{
								resetSendVar();
								
								if(mWaitAckTimeoutTimer != null){
									mWaitAckTimeoutTimer.cancel();
									mWaitAckTimeoutTimer = null;
								}
								
								if(mWaitDataTimeoutTimer != null){
									mWaitDataTimeoutTimer.cancel();
									mWaitDataTimeoutTimer = null;
								}
								mSendingLock.unlock();	
								
								// In the receiving state, a data timeout reports -12 to the
								// download callback, and any other error reports -100.
								if(msg.arg1 == 14){//wait data timeout
									L_BluetoothLog.d("landiDownload","wait data timeout--state=STATE_RECVING");
									if(downloadFlag){
										mDownloadState = DownLoadState.DOWNLOAD_TIMEOUT;
										mDownLoadCondition.open();
										L_BluetoothLog.d("landiDownload","mDownLoadCondition open--12"); 
										new Thread(){
									    	public void run() {
												if(dlCallback != null){
													L_BluetoothLog.d("landiDownload","call download callback--DOWNLOAD_ERROR_HANDSHARK_TIMEOUT");
													dlCallback.onDownloadError(-12);
												}else{
													L_BluetoothLog.d("landiDownload","dlCallback==null");
												}
											}
									    }.start();
									}
								}else if(downloadFlag){
									mDownloadState = DownLoadState.DOWNLOAD_ERROR;
									mDownLoadCondition.open();
									L_BluetoothLog.d("landiDownload","mDownLoadCondition open--13");
									new Thread(){
								    	public void run() {
											if(dlCallback != null){

												dlCallback.onDownloadError(-100);
											}
										}
								    }.start();
								}
								
												
							}						
							break;
						default:
							break;
						
						}
					}
				}

			};
			Looper.loop();
		}
		
	}
}
