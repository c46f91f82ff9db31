/*
 * Builds and parses the framed byte messages of a two-way link, and converts frame bytes to and
 * from an 11-bits-per-byte serial form. A frame is STX, a type byte, a 16-bit frame number, a
 * 16-bit data length, the data, an XOR LRC over everything between STX and the LRC, and ETX or
 * ETB. PackFrame and UnPackFrame switch on the protocol byte set by init: 0 sends one frame with a
 * fixed number, while 1 numbers the frames, splits long data into ETB sub-frames and merges them
 * again on receipt. All state is static and shared: the send and expected-receive numbers, the
 * queue of received sub-frames, the first-data flag, and the bytes bluetoothReadMsg reads ahead
 * for UnPackBluetoothFrame. init must run before packing, since it sets the split size and fills
 * the extension bytes put on frames from PackFrame.
 */
package com.landicorp.tms.tms_for_noack;


import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

/**
 * Every member is static, so all callers in the process share one set of frame counters, one
 * sub-frame queue and one read-ahead buffer.
 */
public class L_FrameUtil {

    /**
     * Selects the frame format. 0 and 1 are the two handled values; any other value makes
     * PackFrame return null and UnPackFrame return FRAME_PROTOCOL_ERROR.
     */
    private static byte commProtocol;  //通讯协议版本

	/**
	 * Sets every counter and size in one call. It also refills the extension list with ten bytes
	 * of 0x05; clearing the list first keeps a second init from growing it to twenty. Frame
	 * numbers are stored as 0..65535, so a short of -1 becomes 65535.
	 */
	public static void init(int maxsize, short sendNum, short recvNum, byte protocol) {
		setMaxFrameSize(maxsize);
		setSendFrameNumber(sendNum);
		setRecvFrameNumber(recvNum);
		setCommProtocol(protocol);
		
		FrameExtensionList.clear();
		for(int i = 0; i < 10; i++)
			FrameExtensionList.add((byte)0x05);
	}
	
	/**
	 * Largest number of data bytes PackFrame puts in one sub-frame under protocol 1. Data of
	 * exactly this size still makes a single frame.
	 */
	private static int maxFrameSize = 0;   //最大分包数据长度
	/**
	 * Step added to the send number once per packed message, by PackFrame under protocol 1 and by
	 * PackBluetoothFrame. The sub-frames of one message use consecutive numbers starting from the
	 * advanced value.
	 */
	public static final short FRAME_NUMBER_INCRESE_FACTOR = 8; //帧号递增因子
	/**
	 * Held as an unsigned 16-bit value. An accepted ACK under protocol 1 moves it to the
	 * acknowledged number, e.g. from 16 to 17, so the next PackFrame message starts at 25.
	 */
	private static int sendFrameNumber = 0; //下一帧帧号
	/**
	 * Set to one past each accepted DATA frame, so a three-piece message numbered 40, 41 and 42
	 * leaves it at 43.
	 */
	private static int recvFrameNumber = 0; //期望接收的下一帧帧号

    /**
     * Results of UnPackFrame and Bit2Frame. Zero and positive values mean the frame was taken or
     * recognised; negative values name the check that failed.
     */
    public static final int SUCCESS = 0;

	public static final int FRAME_NOT_OVER = 1; //多包和包合并中间包

	public static final int FRAME_STX_ERROR = -1;
	
	public static final int FRAME_LENGTH_ERROR = -2;
	
	public static final int FRAME_TYPE_ERROR = -3;
	
	public static final int FRAME_LRC_ERROR = -4;
	
	public static final int FRAME_ETX_ERROR = -5;

	public static final int BIT_LENGTH_ERROR = -6;

	public static final int BIT_INVAILEDCHAR_ERROR = -7;

	public static final int BIT_STX_ERROR = -8;

	public static final int BIT_LRC_ERROR = -9;

	public static final int BIT_ETX_ERROR = -10;

	/**
	 * Returned in place of the specific error when the failing frame has type 77, so callers can
	 * tell a bad type-77 frame from other failures.
	 */
	public static final int FRAME_IGNORE_ERROR = -11;

	/**
	 * Returned by UnPackFrame for an ETB sub-frame with a good LRC but a number that is neither
	 * expected nor a repeat. UnPackBluetoothFrame throws it for a frame number with the top bit
	 * set.
	 */
	public static final int FRAME_NUMBER_ERROR = -12;

    public static final int FRAME_PROTOCOL_ERROR = -13;

    public static final int FRAME_DATA_ERROR = -14;

    public static final int BIT_INVALID_DATA = -11;

    /**
     * Returned when a frame with a valid LRC is a repeat: an ACK equal to the current send number,
     * or a DATA frame one below the expected number. The counters are left unchanged.
     */
    public static final int FRAME_REPEAT = 11;

	public static final int FRAME_SUB = 12;
		
	private static final byte STX = 0x02;
	
	private static final byte ETX = 0x03;
	
	/**
	 * Ends every sub-frame except the last of a split message under protocol 1. UnPackFrame queues
	 * such frames and waits for the one that ends in ETX.
	 */
	private static final byte ETB = 0x17;
	
	/**
	 * Filled by init and attached to each frame PackFrame builds; PackBluetoothFrame attaches
	 * none.
	 */
	private static final List<Byte> FrameExtensionList = new ArrayList<Byte>();

    /**
     * Accepted ETB sub-frames wait here in arrival order until an ETX frame merges them. The queue
     * is cleared after an ETX frame passes its LRC check, and by PackFrame under protocol 0 for
     * every type except ACK and NAK.
     */
    private static Queue<L_CommFrame> separateFrameQueue = new LinkedList<>();

    /**
     * Bytes of the next frame that bluetoothReadMsg read together with the frame it returned; the
     * next call takes them first.
     */
    private static byte[] nextFrameData = new byte[0]; //下一帧已读取的数据

    /**
     * While true, UnPackFrame accepts a DATA frame of any number and takes that number as the new
     * start. The first accepted DATA frame clears the flag, and resetRecvDataFlag sets it again.
     */
    private static boolean bHavnotRecvDataFlag = true; //重启接收标志位
    /**
     * Number of the DATA frame that cleared the first-data flag; resetRecvDataFlag sets it back to
     * 0.
     */
    private static int subFrameBeginNum = 0; //分包数据首包帧号


    public static final String DEBUG_TAG = "FRAMEUTIL";

    /**
     * States of UnPackBluetoothFrame, passed through in this order. Each state consumes one byte,
     * except FRAMEDATA, which stays until the data length is reached.
     */
    private enum FrameState{
		STX,
		FRAMETYPE,
		FRAMENUMBER_HI,
		FRAMENUMBER_LO,
		FRAMELENGTH_HI,
		FRAMELENGTH_LO,
		FRAMEDATA,
		FRAMELRC,
		FRAMEETX
	}
	
	public static void setCommProtocol(byte commProtocol) {
		L_FrameUtil.commProtocol = commProtocol;
	}

	public static byte getCommProtocol() {
		return L_FrameUtil.commProtocol;
	}
	
	public static void setMaxFrameSize(int frameSize) {
		L_FrameUtil.maxFrameSize = frameSize;
	}

	public static int getMaxFrameSize() {
		return L_FrameUtil.maxFrameSize;
	}

	public static int getSendFrameNumber(){
		return L_FrameUtil.sendFrameNumber;
	}

	public static void setSendFrameNumber(short frame){
		L_FrameUtil.sendFrameNumber = frame & 0xFFFF;
	}

	public static int getRecvFrameNumber(){
		return L_FrameUtil.recvFrameNumber;
	}

	/**
	 * Private, so only init and UnPackFrame move the expected receive number.
	 */
	private static void setRecvFrameNumber(short frame){
		L_FrameUtil.recvFrameNumber = frame & 0xFFFF;
	}

	/**
	 * Call when a new exchange starts, so the next DATA frame is accepted whatever its number.
	 */
	public static void resetRecvDataFlag() {
        bHavnotRecvDataFlag = true;
    	subFrameBeginNum = 0;
	}

    public static boolean getRecvDataFlag() {
        return bHavnotRecvDataFlag;
    }

    /**
     * Turns one message into the list of frames to send. Under protocol 0 the list has one frame
     * numbered 0x5A5A. Under protocol 1 the data is cut into pieces of at most getMaxFrameSize()
     * bytes, each with its own number and LRC. Returns null for an unhandled protocol, for a
     * protocol-0 SHUTDOWN, CANCEL, ACK or NAK that carries data, and for a protocol-1 type not
     * listed below.
     */
    public static List<L_CommFrame> PackFrame(L_CommData commData) {
		short dataLength = 0;
		List<L_CommFrame> commFrameList = new ArrayList<L_CommFrame>();
		if(getCommProtocol() == 0){
		    L_BluetoothLog.w("FrameUtil", "old protocol");
            byte commFrameType = commData.getType();
			// Only DATA and PARAM take a length from the data; the other types keep length 0.
			if (commFrameType == 68) { // DATA
				   if(commData.getData() != null){
					    dataLength = (short) commData.getData().size();
				   }else{
				     dataLength = 0;
				   }
				   L_BluetoothLog.d(DEBUG_TAG,"PackFrame Data Lenght="+ dataLength);
			} else if (commFrameType == 83) { // SHUTDOWN
					L_BluetoothLog.d(DEBUG_TAG,"PackFrame ShutDown");
					if (commData.getData() != null) {
						L_BluetoothLog.e(DEBUG_TAG,"Data and type not match");
						return null;
					}
			} else if (commFrameType == 67) { // CANCEL
					L_BluetoothLog.d(DEBUG_TAG,"PackFrame Cancel");
					 if (commData.getData() != null) {
						 L_BluetoothLog.e(DEBUG_TAG,"Data and type not match");
						 return null;
					 }
			} else if (commFrameType == 78 || commFrameType == 65) { // NAK / ACK
					L_BluetoothLog.d(DEBUG_TAG,"PackFrame Command");
					 if (commData.getData() != null) {
						 L_BluetoothLog.e(DEBUG_TAG,"Data and type not match");
						 return null;
					 }
			} else if (commFrameType == 80) { // PARAM
					if(commData.getData() != null){
						dataLength = (short)commData.getData().size();
					}else{
						dataLength = 0;
					}
					L_BluetoothLog.d(DEBUG_TAG,"PackFrame Paramater Length="+ dataLength);
			}

			// ACK/NAK 不清理包队列
			if((commFrameType != 65) &&
					(commFrameType != 78)){
                // Packing a new non-reply message drops any half-received split message, so its
                // queued sub-frames are never merged with later ones.
                L_BluetoothLog.e("LRC", "Clear Frame Queue");
                separateFrameQueue.clear();
            }

			L_CommFrame commFrame = new L_CommFrame();
			commFrame.setSTX(STX);
			commFrame.setFrameType(commFrameType);
			commFrame.setFrameNumber((short) 0x5A5A);
			commFrame.setFrameLength(dataLength);

			// Both number bytes are 0x5A and cancel each other in the XOR, so the LRC comes to
			// type ^ length HI ^ length LO ^ each data byte. For example, type 68 with no data
			// gives an LRC of 68.
			byte LRC = 0;
			LRC ^= commFrameType;
			LRC = (byte)(LRC ^ 0x5A);
			LRC = (byte)(LRC ^ 0x5A);//(short) 0x5A5A high
			LRC ^= (byte)((dataLength >> 8) & 0xff);
			LRC ^= (byte)(dataLength & 0xff);
			commFrame.setFrameData(commData.getData());
			if(commData.getData()!=null)
			{
			    for(int i = 0; i < commData.getData().size(); i++)
			    {
				    LRC ^= commData.getData().get(i);
			    }
			}
			commFrame.setFrameLRC(LRC);
			commFrame.setETX(ETX);
			commFrame.setFrameExtension(FrameExtensionList);
			
			commFrameList.add(commFrame);
		}
		else if(getCommProtocol() == 1)
		{
		    L_BluetoothLog.w("FrameUtil", "new protocol");
			byte LRC = 0;

			byte firstCommFrameType = commData.getType();
            // The send number moves on by 8 before any sub-frame is built, so the first frame of
            // this message carries the advanced value; e.g. 16 becomes 24.
            short firstFrameNum = (short) getSendFrameNumber();
			firstFrameNum = (short) (firstFrameNum + FRAME_NUMBER_INCRESE_FACTOR);
			setSendFrameNumber(firstFrameNum);
			L_BluetoothLog.e("LRC", "firstFrameNum = "+ firstFrameNum);
            byte firstCommFrameNumber_HI = (byte) ((firstFrameNum >> 8) & 0xff);
            byte firstCommFrameNumber_LO = (byte) (firstFrameNum & 0xff);



			if (firstCommFrameType == 68) { // DATA
                if (commData.getData() != null) {
                    dataLength = (short) commData.getData().size();
                } else {
                    dataLength = 0;
                }
				L_BluetoothLog.d(DEBUG_TAG, "PackFrame DATA Length=" + dataLength);
			} else if (firstCommFrameType == 83) { // SHUTDOWN
				L_BluetoothLog.i("LRC", "++ sendFrameNum(S) = " + getSendFrameNumber());
				L_BluetoothLog.d(DEBUG_TAG, "PackFrame ShutDown");
			} else if (firstCommFrameType == 67) { // CANCEL
				L_BluetoothLog.i("LRC", "++ sendFrameNum(C) = " + getSendFrameNumber());
				L_BluetoothLog.d(DEBUG_TAG, "PackFrame Cancel");
			} else if ((firstCommFrameType == 65) || (firstCommFrameType == 78)) { // ACK / NAK
                L_BluetoothLog.e("LRC", "=============ACK/NAK=============");

                // 应答帧使用期望接收的帧号
                firstFrameNum = (short) getRecvFrameNumber();
                // The send number stays advanced by the step above even for these replies.
                firstCommFrameNumber_HI = (byte) ((firstFrameNum >> 8) & 0xff);
                firstCommFrameNumber_LO = (byte) (firstFrameNum & 0xff);

				L_BluetoothLog.d(DEBUG_TAG, "PackFrame Command");
			} else if (firstCommFrameType == 80) { // PARAM
                if (commData.getData() != null) {
                    dataLength = (short) commData.getData().size();
                } else {
                    dataLength = 0;
                }
				L_BluetoothLog.d(DEBUG_TAG, "PackFrame Paramater Lenght=" + dataLength);
			} else {
				return null;
			}

			L_BluetoothLog.d(DEBUG_TAG, "before pack data remainderLen:" + dataLength);

			// 如果数据包大小大于分包大小,进行分包处理
            int remainder = dataLength;
            int frameNum = firstFrameNum;
            int subFrameIndex = 0;
            // The loop runs at least once, so a message with no data still yields one frame of
            // length 0. With a maximum size of 100 and 250 bytes of data, the pieces are 100, 100
            // and 50 bytes, numbered n, n+1 and n+2, and remainder is 150, 50 and 0 after each
            // pass.
            do{
                List<Byte> frameData = null;
                if(remainder >0){
                    if(remainder-getMaxFrameSize()>=0){
                        // subList returns views into the message data rather than copies, so the
                        // message list must not be structurally changed while the frames are in
                        // use.
                        frameData = commData.getData().subList(subFrameIndex, subFrameIndex+getMaxFrameSize());
                        subFrameIndex += frameData.size();
                        remainder -= frameData.size();
                    }else{
                        frameData = commData.getData().subList(subFrameIndex, subFrameIndex+remainder);
                        subFrameIndex += frameData.size();
                        remainder -= frameData.size();
                    }
                }
                L_BluetoothLog.d(DEBUG_TAG,"remainder data length:" + remainder);
				L_CommFrame commFrame = new L_CommFrame();
				commFrame.setSTX(STX);
				commFrame.setFrameType(firstCommFrameType); // multi frame type is same
				commFrame.setFrameNumber(frameNum++);
                if(frameData != null) {
                    commFrame.setFrameLength((short) frameData.size());
                }else{
                    commFrame.setFrameLength((short) 0);
                }
				commFrame.setFrameData(frameData);
                // Every piece gets ETB here; after the loop, the last piece is switched to ETX. A
                // one-piece message therefore ends in ETX and has no ETB frame at all.
                commFrame.setETX(ETB);
                commFrame.setFrameExtension(FrameExtensionList);

                //计算每个子帧的LRC
                L_BluetoothLog.d("LRC","======SUB LRC=====");
				// Each piece's own LRC covers its type, its number, its piece length and its piece
				// bytes. This is the value UnPackFrame checks on ETB frames.
				LRC = 0;
                LRC ^= commFrame.getFrameType();
                L_BluetoothLog.d("LRC","LRC ^ Type:"+firstCommFrameType+" LRC ="+LRC);
                LRC = (byte)(LRC ^ ((commFrame.getFrameNumber() >> 8) & 0xff));
                L_BluetoothLog.d("LRC","LRC ^ Num:"+(byte)((commFrame.getFrameNumber() >> 8) & 0xff)+" LRC ="+LRC);
                LRC = (byte)(LRC ^ (commFrame.getFrameNumber() & 0xff));
                L_BluetoothLog.d("LRC","LRC ^ Num:"+(byte)(commFrame.getFrameNumber() & 0xff)+" LRC ="+LRC);
                LRC = (byte)(LRC ^ ((commFrame.getFrameLength() >> 8) & 0xff));
                L_BluetoothLog.d("LRC","LRC ^ Type:"+(byte)((commFrame.getFrameLength() >> 8) & 0xff)+" LRC ="+LRC);
                LRC = (byte) (LRC ^ (commFrame.getFrameLength() & 0xff));
                L_BluetoothLog.d("LRC","LRC ^ Type:"+(byte)(commFrame.getFrameLength() & 0xff)+" LRC ="+LRC);
                if (commFrame.getFrameData() != null) {
                    L_BluetoothLog.w(DEBUG_TAG, "commFrame:byteSize = [" + commFrame.getFrameData().size() + "]");
                    for(int i = 0; i < commFrame.getFrameData().size(); i++)
                    {
                        LRC ^= commFrame.getFrameData().get(i);
                    }
				}
                L_BluetoothLog.d("LRC","LRC = "+LRC);
				commFrame.setFrameLRC(LRC);

                L_BluetoothLog.e(DEBUG_TAG, "send framNumber:" + getSendFrameNumber() + " except receive framNumber:"+(byte)(getSendFrameNumber() + 1));

                commFrameList.add(commFrame);
			}while(remainder>0); // remainderLen is 0 Represents the completion of the split packet

             // 只在分包末尾的帧添加ETX
            commFrameList.get(commFrameList.size()-1).setETX(ETX);

			// 计算LRC
            L_BluetoothLog.d("LRC","======LRC=====");
			// The last frame's LRC is replaced by one over the whole message: the type, the first
			// frame's number, the total length and all data bytes. UnPackFrame rebuilds the same
			// value when it merges the queued pieces, so it checks the message as a whole. For a
			// one-piece message the two LRCs are equal.
			LRC = 0;
			LRC ^= firstCommFrameType;
			L_BluetoothLog.d("LRC", "LRC ^ " + firstCommFrameType + " LRC =" + LRC);
			byte firstCommFrameNumber_HI_before = firstCommFrameNumber_HI;
			LRC = (byte) (LRC ^ firstCommFrameNumber_HI);  // high
			L_BluetoothLog.d("LRC", "LRC ^ framNumber:" + firstCommFrameNumber_HI_before + " LRC =" + LRC);
            byte firstCommFrameNumber_LO_before = firstCommFrameNumber_LO;
			LRC = (byte) (LRC ^ firstCommFrameNumber_LO);  // low
			L_BluetoothLog.d("LRC", "LRC ^ framNumber:" + firstCommFrameNumber_LO_before + " LRC =" + LRC);
            byte dataLength_HI = (byte) ((dataLength >> 8) & 0xff);
			LRC = (byte) (LRC ^ dataLength_HI);  // length HI
			L_BluetoothLog.d("LRC", "LRC ^ len:" + dataLength_HI + " LRC =" + LRC);
			byte dataLength_LO = (byte) (dataLength &  0xff);
			LRC = (byte) (LRC ^ dataLength_LO);  // length LO
			L_BluetoothLog.d("LRC", "LRC ^len:" + dataLength_LO + " LRC =" + LRC);
            if(commData.getData()!=null)
            {
                for (int i = 0; i < dataLength; i++) {
                    byte commFrameDataLRC = commData.getData().get(i);
                    LRC = (byte) (LRC ^ commFrameDataLRC);
                }
            }
			L_BluetoothLog.d("LRC","LRC = "+LRC);
			commFrameList.get(commFrameList.size()-1).setFrameLRC(LRC);
        }
        else{
			commFrameList = null;
		}
		return commFrameList;
	}

    /**
     * Parses one complete received frame in pack_list and, when the frame is taken, stores its
     * type and data in commData. For types other than ACK, CANCEL, SHUTDOWN and NAK, the list size
     * must be exactly length + 8, so a trailing byte fails the check. Under protocol 1 it also
     * checks frame numbers, updates the counters and collects ETB pieces until the ETX piece
     * arrives. Returns SUCCESS, FRAME_NOT_OVER for a queued piece, FRAME_REPEAT, or an error code;
     * many errors on a type-77 frame come back as FRAME_IGNORE_ERROR.
     */
    public static int UnPackFrame(List<Byte> pack_list, L_CommData commData) {
        if (getCommProtocol() == 0) {
            byte FrameType = 0;

            short dataLength = 0;

            // Two bytes are enough to check STX and the type; the remaining header checks need the
            // minimum frame of 8 bytes.
            if (pack_list.size() < 2) {
                return FRAME_LENGTH_ERROR;
            }
            if (STX != pack_list.get(0)) {
                return FRAME_STX_ERROR;
            }
            FrameType = pack_list.get(1);
            if (65 != FrameType && //A
                    68 != FrameType && //D
                    80 != FrameType && //P
                    67 != FrameType && //C
                    83 != FrameType && //S
                    77 != FrameType && //M
                    78 != FrameType) {//N
                return FRAME_TYPE_ERROR;
            }
            // Protocol 0 folds each byte into the LRC as it is read; STX is left out.
            byte LRC = (byte) (0 ^ FrameType);
            if ( pack_list.size() < 8) {
                if ( 77 == FrameType )
                    return FRAME_IGNORE_ERROR;
                else
                    return FRAME_LENGTH_ERROR;
            }
            LRC = (byte) (LRC ^ pack_list.get(2));
            byte frameNumber_HI = pack_list.get(2);
            LRC = (byte) (LRC ^ pack_list.get(3));
            byte frameNumber_LO = pack_list.get(3);
            LRC = (byte) (LRC ^ pack_list.get(4));
            // The length is read as a signed 16-bit value, and the short cast keeps only the low
            // 16 bits; e.g. bytes 0x01 0x2C give 300.
            dataLength = (short) ((pack_list.get(4) << 8) | ((pack_list.get(5)) & 0xff));
            LRC = (byte) (LRC ^ pack_list.get(5));

            L_BluetoothLog.d(DEBUG_TAG,"length"+dataLength);

            // Types that may carry data must have exactly length bytes after the header, while
            // ACK, CANCEL, SHUTDOWN and NAK must state length 0. For example, a 13-byte DATA frame
            // must declare a length of 5.
            if ((65 != FrameType)
                    && (67 != FrameType)
                    && (83 != FrameType)
                    && (78 != FrameType)
                    ) {
                if (dataLength != ( pack_list.size() - 8)) {
                    if ( 77 == FrameType )
                    {
                        L_BluetoothLog.e(DEBUG_TAG, "type is MESSAGE,ignore the error");
                        return FRAME_IGNORE_ERROR;
                    }
                    else
                    {
                        L_BluetoothLog.d(DEBUG_TAG,"PACKLIST SIZE="+( pack_list.size()) + "Length=" + (int)dataLength );
                        return FRAME_LENGTH_ERROR;
                    }
                }
            } else {			//"ACK" "CANCEL" "SHUTDOWN" "NAK"
                if (dataLength != 0) {
                    if ( 77 == FrameType )
                    {
                        L_BluetoothLog.e(DEBUG_TAG, "type is MESSAGE,ignore the error");
                        return FRAME_IGNORE_ERROR;
                    }
                    else
                        return FRAME_LENGTH_ERROR;
                }
            }
            List<Byte> packdata = new ArrayList<Byte>();
            int offset = 6;
            for (int i = offset; i < dataLength + offset; i++) {
                LRC = (byte) (LRC ^ pack_list.get(i));
                packdata.add(pack_list.get(i));
            }
            int offset2 = offset+1;
            // The LRC byte follows the data at 6 + length, and ETX sits at 7 + length. With 5 data
            // bytes, the LRC is at index 11 and ETX at index 12.
            if (LRC != pack_list.get(offset + dataLength)) {
                if ( 77 == FrameType )
                {
                    L_BluetoothLog.e(DEBUG_TAG, "type is MESSAGE,ignore the error");
                    return FRAME_IGNORE_ERROR;
                }
                else
                    return FRAME_LRC_ERROR;
            }

            if (ETX != pack_list.get(offset2+ dataLength)) {
                if ( 77 == FrameType )
                {
                    L_BluetoothLog.e(DEBUG_TAG, "type is MESSAGE,ignore the error");
                    return FRAME_IGNORE_ERROR;
                }
                else
                    return FRAME_ETX_ERROR;
            }
            // Only DATA, PARAM and type 77 hand back data; the other types set the data to null.
            if (68 == FrameType) {
                L_BluetoothLog.d(DEBUG_TAG,"Receive Data");
                commData.setType(FrameType);
                commData.setData(packdata);
            } else if (67 == FrameType) {
                L_BluetoothLog.d(DEBUG_TAG,"Receive Cancel");
                commData.setType(FrameType);
                commData.setData(null);
            } else if (83 == FrameType) {
                L_BluetoothLog.d(DEBUG_TAG,"Receive ShutDown");
                commData.setType(FrameType);
                commData.setData(null);
            } else if ((65 == FrameType) || (78 == FrameType)) {
                L_BluetoothLog.d(DEBUG_TAG,"Receive Command or NAK");
                commData.setType(FrameType);
                commData.setData(null);
            } else if (80 == FrameType) {
                L_BluetoothLog.d(DEBUG_TAG,"Receive Paramater");
                commData.setType(FrameType);
                commData.setData(packdata);
            } else if (77 == FrameType) {
                L_BluetoothLog.d(DEBUG_TAG,"Receive Message");
                commData.setType(FrameType);
                commData.setData(packdata);
            } else {
                commData.setType(FrameType);
                commData.setData(packdata);
            }
            return SUCCESS;
        } else if (getCommProtocol() == 1) {
            byte FrameType = 0;

            short dataLength = 0;

            // Protocol 1 first copies the fields into a frame object, so the LRC can be rechecked
            // the way PackFrame built it: per piece for ETB, or over the merged message for ETX.
            L_CommFrame data_parser = new L_CommFrame();
            if (pack_list.size() < 2) {
                L_BluetoothLog.e("WAV2CMD", "Unpack FRAME_LENGTH_ERROR");
                return FRAME_LENGTH_ERROR;
            }
            //STX
            if (STX != pack_list.get(0)) {
                L_BluetoothLog.e("WAV2CMD", "Unpack FRAME_STX_ERROR");
                return FRAME_STX_ERROR;
            }
            data_parser.setSTX(STX);
            //FrameType
            FrameType = pack_list.get(1);
            if (65 != FrameType &&  //A
                    68 != FrameType && //D
                    80 != FrameType && //P
                    67 != FrameType && //C
                    83 != FrameType && //S
                    77 != FrameType && //M
                    78 != FrameType)//N
            {
                L_BluetoothLog.e("WAV2CMD", "Unpack FRAME_TYPE_ERROR");
                return FRAME_TYPE_ERROR;
            }
            data_parser.setFrameType(FrameType);
            if ( pack_list.size() < 8) {

                // detect the message frame
                if ( 77 == FrameType )
                {
                    L_BluetoothLog.e("WAV2CMD", "Unpack FRAME_IGNORE_ERROR");
                    return FRAME_IGNORE_ERROR;
                }
                else
                {
                    L_BluetoothLog.e("WAV2CMD", "Unpack FRAME_TYPE_ERROR [2]");
                    return FRAME_LENGTH_ERROR;
                }
            }

            //FrameNumber
            int frameNumber = ((pack_list.get(2) << 8)& 0xff00) | ((pack_list.get(3)) & 0xff);
            // The number bytes are masked into an unsigned value from 0 to 65535, matching how the
            // stored counters are kept.
            L_BluetoothLog.e(DEBUG_TAG,"current FrameNumber:"+frameNumber+" expect FrameNumber:"+getRecvFrameNumber());

            //接收成功的帧号更新标志位，重复接收的标志,默认都为false
            boolean bAcceptFrame = false; // 接收帧
            // The number checks below only set these flags. The counters are written later, and
            // only after an LRC check passes, so a frame with a bad length, end byte or LRC never
            // moves them.
            boolean bUpdateSendNumberFlag = false;
            int newSendFrameNumber = 0; //默认帧号为0
            boolean bUpdateRecvNumberFlag = false;
            int newRecvFrameNumber = 0; //默认帧号为0
            boolean bResponseRepeat = false; //重复帧

            //检查帧号
            if(65 == FrameType) //发送端收到ACK，正确帧号是发送帧号+1
            {
                // Differences are taken as 16-bit values so that numbers wrap. With a send number
                // of 65535, an ACK numbered 0 gives (short)(0 - 65535) = 1 and is accepted.
                if((short)(frameNumber - getSendFrameNumber()) == 1 ){
                    bUpdateSendNumberFlag = true;
                    newSendFrameNumber = frameNumber; //保存发送成功的帧号
                    bAcceptFrame = true;
                }else if((short)(getSendFrameNumber()- frameNumber) == 0){ //重复应答
                    L_BluetoothLog.e(DEBUG_TAG, "\u63a5\u6536\u91cd\u53d1\u5e94\u7b54\ufffd?..\u63a5\u6536\u5230\u7684 frame = "+frameNumber+" \u4fdd\u5b58\u7684sendframe = "+getSendFrameNumber());
                    bResponseRepeat = true;
                }else{ //不一致
                    L_BluetoothLog.e(DEBUG_TAG, "\u63a5\u6536\u9519\u8bef\u5e94\u7b54\ufffd?..\u63a5\u6536\u5230\u7684 frame = "+frameNumber+" \u4fdd\u5b58\u7684sendframe = "+getSendFrameNumber());
                }
            }else if(68 == FrameType){//收到DATA
                if((!bHavnotRecvDataFlag)) {

                    // With an expected number of 40, frame 40 is new and moves the expectation to
                    // 41, and frame 39 is a resend. Any other number, e.g. 45, is neither accepted
                    // nor marked as a repeat.
                    if((short)(frameNumber - getRecvFrameNumber()) == 0){ //情况一，接收帧为期望的新帧
                        bUpdateRecvNumberFlag = true;
                        newRecvFrameNumber = frameNumber + 1; // 保存下次的期望帧号，自增一
                        bAcceptFrame = true;
                    }else if((short)(getRecvFrameNumber() - frameNumber) == 1){ // 情况二：接收帧为旧帧（重发）
                        bAcceptFrame = false;
                        bResponseRepeat = true;
                        L_BluetoothLog.e(DEBUG_TAG, "\u63a5\u6536DATA\u91cd\u53d1\ufffd?..\u63a5\u6536\u5230\u7684 frame = "+frameNumber+" \u4fdd\u5b58\u7684recvframe = "+getRecvFrameNumber());
                    }else{
                        L_BluetoothLog.e(DEBUG_TAG, "\u63a5\u6536DATA\u5e27\u9519\ufffd?..\u63a5\u6536\u5230\u7684 frame = "+frameNumber+" \u4fdd\u5b58\u7684recvframe = "+getRecvFrameNumber());
                    }
                }else{//情况三：尚未接收过数据包，接收首帧

                        bUpdateRecvNumberFlag = true;
                        newRecvFrameNumber = frameNumber + 1; // 保存下次的期望帧号，自增一
                        bAcceptFrame = true;
                }
            }else if(80 == FrameType){
                // PARAM frames skip the number check and move the send number on by one.
                bUpdateSendNumberFlag = true;
                newSendFrameNumber = getSendFrameNumber()+1;
                bAcceptFrame = true;
            }else{
                //其他类型不判帧号
                bAcceptFrame = true;
                L_BluetoothLog.e(DEBUG_TAG, "\u63a5\u6536\u5176\u4ed6\u7c7b\u578b\u4e0d\u5224\ufffd?..\u63a5\u6536frame = " + frameNumber + " \u4fdd\u5b58recvframe = " + getRecvFrameNumber()+ " \u4fdd\u5b58sendframe = "+getSendFrameNumber());
            }


            data_parser.setFrameNumber(frameNumber);

            //Length
            dataLength = (short) ((pack_list.get(4) << 8) | ((pack_list.get(5)) & 0xff));
            L_BluetoothLog.d(DEBUG_TAG,"length"+dataLength);

            // The length is read as in protocol 0, and the same size and zero-length rules apply,
            // but no LRC has been folded in yet.
            if ((65 != FrameType)
                    && (67 != FrameType)
                    && (83 != FrameType)
                    && (78 != FrameType)
                    ) {
                if (dataLength != ( pack_list.size() - 8)) {
                    L_BluetoothLog.d(DEBUG_TAG,"PACKLIST SIZE="+( pack_list.size()) + "Length=" + (int)dataLength );
                    if ( 77 == FrameType )
                        return FRAME_IGNORE_ERROR;
                    else
                        return FRAME_LENGTH_ERROR;
                }
            } else {			//"ACK" "CANCEL" "SHUTDOWN" "NAK"
                if (dataLength != 0) {
                    if ( 77 == FrameType )
                        return FRAME_IGNORE_ERROR;
                    else
                        return FRAME_LENGTH_ERROR;
                }
            }
            data_parser.setFrameLength(dataLength);

            List<Byte> packdata = new ArrayList<Byte>();
            int offset = 6;
            for (int i = offset; i < dataLength + offset; i++) {
                packdata.add(pack_list.get(i));
            }
            data_parser.setFrameData(packdata);
            int offset2 = offset+1;
            // The received LRC is stored here. It is compared only once the end byte shows whether
            // it is a piece LRC (ETB) or a whole-message LRC (ETX).
            byte LRC = pack_list.get(offset + dataLength);
            data_parser.setFrameLRC(LRC);

            // Protocol 1 accepts ETB as well as ETX as the end byte.
            if ((ETB != pack_list.get(offset2+ dataLength)) && (ETX != pack_list.get(offset2+ dataLength))) {
                if ( 77 == FrameType )
                    return FRAME_IGNORE_ERROR;
                else
                    return FRAME_ETX_ERROR;
            }
            data_parser.setETX(pack_list.get(offset2 + dataLength));

            L_BluetoothLog.d("LRC", "^^^^^^^recv data^^^^^^");
            // For an ETB piece, its own LRC must match; the piece is then queued only if its
            // number was accepted.
            if(ETB == pack_list.get(offset2+dataLength))
            {
                L_BluetoothLog.d(DEBUG_TAG,"Recv Frame ETB");
                List<Byte> partFrameData = data_parser.getFrameData();
                //计算子帧的LRC
                LRC = 0;
                LRC ^= data_parser.getFrameType();
                LRC = (byte)(LRC ^ ((data_parser.getFrameNumber() >> 8) & 0xff));
                LRC = (byte)(LRC ^ (data_parser.getFrameNumber() & 0xff));
                LRC = (byte)(LRC ^ ((data_parser.getFrameLength() >> 8) & 0xff));
                LRC = (byte)(LRC ^ (data_parser.getFrameLength() & 0xff));
                for (int i = 0; i < partFrameData.size(); i++) {
                    LRC = (byte) (LRC ^ partFrameData.get(i));
                }

                if (LRC != data_parser.getFrameLRC()) {
                    L_BluetoothLog.e("LRC", "ETB LRC WRONG " + (int)data_parser.getFrameType() +" LRC="+(int)LRC+":"+(int)data_parser.getFrameLRC());
                    return FRAME_LRC_ERROR;
                }else{
                    L_BluetoothLog.d("LRC", "ETB LRC OK" + (int)data_parser.getFrameType() +" LRC="+(int)LRC);
                }

                // Marks that more pieces are due. commData still receives this piece's type, data
                // and number.
                commData.setFrameOver(false);
                // 多包和包-----------------------
                if(bAcceptFrame){
                    // The parsed frame object is queued, and the ETX frame later concatenates the
                    // queued data in offer order.
                    L_BluetoothLog.e("LRC", "ETB Add queue");
                    // 放到队列中
                    separateFrameQueue.offer(data_parser);
                    commData.setType(data_parser.getFrameType());
                    commData.setData(data_parser.getFrameData());
                    commData.setFrameNum(data_parser.getFrameNumber());

                    L_BluetoothLog.e(DEBUG_TAG, "ETB 正确");
                    if(bUpdateSendNumberFlag){
                    setSendFrameNumber((short) newSendFrameNumber);
                    L_BluetoothLog.e(DEBUG_TAG, "\u53d1\ufffd?\u5e27\u53f7\u66f4\u65b0 = "+getSendFrameNumber());
                    }
                    if(bUpdateRecvNumberFlag){
                    setRecvFrameNumber((short)newRecvFrameNumber);
                    L_BluetoothLog.e(DEBUG_TAG, "接收帧号更新 = "+getRecvFrameNumber());
                    }
                    if(68 == FrameType){
                        if(bHavnotRecvDataFlag) {
                            bHavnotRecvDataFlag = false;
                            subFrameBeginNum = (short)frameNumber;
                            L_BluetoothLog.e(DEBUG_TAG, "重置首帧 "+" = "+subFrameBeginNum);
                        }
                    }
                    // Returning here leaves the counters updated, so the next piece, numbered one
                    // higher, passes the DATA check.
                    return FRAME_NOT_OVER;
                }else if(bResponseRepeat){
                    return FRAME_REPEAT;
                }
                L_BluetoothLog.e(DEBUG_TAG, "FrameNumber is Wrong");
                return FRAME_NUMBER_ERROR;
            }
            else // ETX: 合包处理
            {
                L_BluetoothLog.d(DEBUG_TAG,"Recv Frame ETX");
                // Set before the checks below, so commData reports the frame as the last one even
                // when an error code is returned.
                commData.setFrameOver(true);

                // Merging appends the data of queued pieces of the same type in order, then this
                // frame's data. The LRC is computed over the first piece's type and number, the
                // merged length and all merged bytes.
                if(bAcceptFrame){
                    // 解析单包或者合包数据
                    List<Byte> separateFrames = new ArrayList<Byte>();
                    L_BluetoothLog.e("LRC", "ETB num = "+separateFrameQueue.size());

                    boolean isFirst = true;
                    LRC = 0;

                    // A queued piece that has data and a different type from this frame is skipped
                    // entirely, so the LRC starts from the first piece that is not skipped.
                    for (L_CommFrame frame : separateFrameQueue) {
                        if(frame.getFrameData() != null){
                            if(frame.getFrameType() != data_parser.getFrameType()){
                                L_BluetoothLog.e("LRC","\u53d1\u73b0\u4e0d\u540cTYPE \ufffd?" + (int)data_parser.getFrameType() + " frameType = " + (int)frame.getFrameType());
                                continue;
                            }
                            separateFrames.addAll(frame.getFrameData());
                        }
                        // 首帧的类型和帧号参与LRC
                        if(isFirst){
                            isFirst = false;
                            LRC = 0;
                            LRC = (byte)(LRC  ^ frame.getFrameType());
                            LRC = (byte)(LRC  ^ ((frame.getFrameNumber() >> 8) & 0xff));
                            LRC = (byte)(LRC  ^ (frame.getFrameNumber()  & 0xff));
                        }
                    }
                    if(data_parser.getFrameData() != null)
                        separateFrames.addAll(data_parser.getFrameData());

                    // 队列为空时由当前帧计算LRC
                    if(isFirst){
                        LRC = (byte)(LRC ^ data_parser.getFrameType());
                        LRC = (byte)(LRC  ^ ((data_parser.getFrameNumber() >> 8) & 0xff));
                        LRC = (byte)(LRC  ^ (data_parser.getFrameNumber()  & 0xff));
                    }

                    //  frame N
                    LRC = (byte) (LRC ^ ((separateFrames.size() >> 8) & 0xff));
                    LRC = (byte) (LRC ^ (separateFrames.size() & 0xff));
                    L_BluetoothLog.e(DEBUG_TAG, "All Frame Size"+separateFrames.size());

                    for (int i = 0; i < separateFrames.size(); i++) {
                        LRC = (byte) (LRC ^ separateFrames.get(i));
                    }

                    L_BluetoothLog.d(DEBUG_TAG,"clacLRC:"+LRC+" compareLRC:"+data_parser.getFrameLRC());
                    // Only a matching whole-message LRC clears the queue and applies the counter
                    // updates; a mismatch keeps the queued pieces.
                    if (LRC == data_parser.getFrameLRC()) {
                        //清空
                        L_BluetoothLog.e("LRC", "Clear Frame Queue");
                        L_BluetoothLog.e(DEBUG_TAG, "ETX 正确");
                        separateFrameQueue.clear();
                        commData.setType(data_parser.getFrameType());
                        commData.setData(separateFrames);

                        if(bUpdateSendNumberFlag){
                            setSendFrameNumber((short) newSendFrameNumber);
                            L_BluetoothLog.e(DEBUG_TAG, "\u53d1\ufffd?\u5e27\u53f7\u66f4\u65b0 = "+getSendFrameNumber());
                        }
                        if(bUpdateRecvNumberFlag){
                            setRecvFrameNumber((short)newRecvFrameNumber);
                            L_BluetoothLog.e(DEBUG_TAG, "接收帧号更新 = "+getRecvFrameNumber());
                        }
                        if(68 == FrameType){
                            if(bHavnotRecvDataFlag) {
                                bHavnotRecvDataFlag = false;
                                subFrameBeginNum = (short)frameNumber;
                                L_BluetoothLog.e(DEBUG_TAG, "重置首帧 "+" = "+subFrameBeginNum);
                            }
                        }

                        L_BluetoothLog.d("LRC","ETX LRC OK "+(int)data_parser.getFrameType()+ " LRC = "+(int)LRC);
                        return SUCCESS;
                    } else {
                        L_BluetoothLog.e("LRC","ETX LRC WRONG "+(int)data_parser.getFrameType());
                        if ( 77 != FrameType ) {
                            return FRAME_LRC_ERROR;
                        }
                        else {
                            return FRAME_IGNORE_ERROR;
                        }
                    }
                }
                else{
                    L_BluetoothLog.e(DEBUG_TAG, "FrameNumber is Wrong");
                    // 帧号不符时仍然校验单帧LRC
                    byte LRCTemp = 0;
                    LRCTemp ^= data_parser.getFrameType();
                    LRCTemp = (byte) (LRCTemp ^ ((data_parser.getFrameNumber() >> 8) & 0xff));
                    LRCTemp = (byte) (LRCTemp ^ (data_parser.getFrameNumber() & 0xff));
                    LRCTemp = (byte) (LRCTemp ^ ((data_parser.getFrameLength() >> 8) & 0xff));
                    LRCTemp = (byte) (LRCTemp ^ (data_parser.getFrameLength() & 0xff));
                    if (data_parser.getFrameData() != null) {
                        for (int i = 0; i < data_parser.getFrameData().size(); i++) {
                            LRCTemp ^= data_parser.getFrameData().get(i);
                        }
                    }
                    // A frame with a wrong number but an intact single-frame LRC still clears the
                    // queue and hands back its own data. It returns FRAME_REPEAT for a resend and
                    // SUCCESS otherwise.
                    if (LRCTemp == data_parser.getFrameLRC()) {
                        int result;
                        if(bResponseRepeat){
                            result = FRAME_REPEAT;
                        }else{
                            L_BluetoothLog.e(DEBUG_TAG, "ETX 帧号错误，仍然SUCCESS");
                            if(bUpdateSendNumberFlag){
                                setSendFrameNumber((short) newSendFrameNumber);
                                L_BluetoothLog.e(DEBUG_TAG, "\u53d1\ufffd?\u5e27\u53f7\u66f4\u65b0 = "+getSendFrameNumber());
                            }
                            if(bUpdateRecvNumberFlag){
                                setRecvFrameNumber((short)newRecvFrameNumber);
                                L_BluetoothLog.e(DEBUG_TAG, "接收帧号更新 = "+getRecvFrameNumber());
                            }
                            if(68 == FrameType){
                                if(bHavnotRecvDataFlag) {
                                    bHavnotRecvDataFlag = false;
                                    subFrameBeginNum = (short)frameNumber;
                                    L_BluetoothLog.e(DEBUG_TAG, "重置首帧 "+" = "+subFrameBeginNum);
                                }
                            }
                            result = SUCCESS;
                        }

                        L_BluetoothLog.d("LRC"," - ETX LRC OK "+(int)data_parser.getFrameType()+ " LRC = "+(int)LRCTemp);
                        L_BluetoothLog.e("LRC", "Clear Frame Queue");
                        separateFrameQueue.clear();
                        commData.setType(data_parser.getFrameType());
                        commData.setData(data_parser.getFrameData());
                        commData.setFrameNum(data_parser.getFrameNumber());
                        return result;
                    }else{
                        L_BluetoothLog.e("LRC"," - ETX LRC FAIL "+(int)data_parser.getFrameType());
                        if ( 77 != FrameType ) {
                            return FRAME_LRC_ERROR;
                        }
                        else {
                            return FRAME_IGNORE_ERROR;
                        }
                    }
                }
            }
        }
        // Reached only when the protocol byte is neither 0 nor 1.
        return FRAME_PROTOCOL_ERROR;
    }

    /**
     * Builds one frame without splitting, numbered with the current send number, ending in ETX and
     * carrying no extension bytes. It then advances the send number by 8 for the next call.
     * Returns null for a type other than the six listed, leaving the send number unchanged.
     */
    public static L_CommFrame PackBluetoothFrame(L_CommData commData)
    {
        short dataLength = 0;
        byte FrameType = commData.getType();

        L_BluetoothLog.d(DEBUG_TAG, "PackBluetoothFrame--commFrameType=" + FrameType);
        if (FrameType == 68) // DATA
        {
            if(commData.getData() != null){
                dataLength = (short) commData.getData().size();
            }else{
                dataLength = 0;
            }
            L_BluetoothLog.d(DEBUG_TAG,"PackFrame DATA Length=" + dataLength);
        }
        else if (FrameType == 83) // SHUTDOWN
        {
            L_BluetoothLog.d(DEBUG_TAG, "PackFrame ShutDown");
        }
        else if (FrameType == 67) // CANCEL
        {
            L_BluetoothLog.d(DEBUG_TAG, "PackFrame Cancel");
        }
        else if (FrameType == 65) // ACK
        {
            L_BluetoothLog.d(DEBUG_TAG, "PackFrame Command");
        }
        else if (FrameType == 78) // NAK
        {
            L_BluetoothLog.d(DEBUG_TAG, "PackFrame NAK");
        }
        else if (FrameType == 80) // PARAM
        {
            if(commData.getData() != null){
                dataLength = (short)commData.getData().size();
            }else{
                dataLength = 0;
            }
            L_BluetoothLog.d(DEBUG_TAG, "PackFrame Paramater Lenght=" + dataLength);
        }
        else
        {
            return null;
        }

        // The LRC covers the type, both bytes of the current send number, the length bytes and the
        // data; UnPackBluetoothFrame recomputes it over the same fields.
        byte LRC = 0;
        LRC ^= FrameType;
        LRC = (byte) (LRC ^ ((((short)getSendFrameNumber()) >> 8) & 0xff));
        LRC = (byte) (LRC ^ (((short)getSendFrameNumber()) & 0xff));
        LRC ^= (byte) ((dataLength >> 8) & 0xff);
        LRC ^= (byte) (dataLength & 0xff);

        for(int i = 0; i < dataLength; i++)
        {
            LRC ^= commData.getData().get(i);
        }

        L_CommFrame commFrame = new L_CommFrame();
        commFrame.setSTX(STX);
        commFrame.setFrameType(FrameType);
        commFrame.setFrameNumber(getSendFrameNumber());
        if(commData.getData() != null){
            commFrame.setFrameLength((short) commData.getData().size());
        }else{
            commFrame.setFrameLength((short) 0);
        }
        commFrame.setFrameData(commData.getData());
        commFrame.setFrameLRC(LRC);
        commFrame.setETX(ETX);
        commFrame.setFrameExtension(null);

        short sendFrameNumber_this = (short) getSendFrameNumber();
        L_BluetoothLog.d(DEBUG_TAG, "sendFrameNumber_this=" + (0xffff & sendFrameNumber_this));

        // The step wraps within 16 bits, so 0xFFF8 plus 8 becomes 0 and the next frame is numbered
        // 0.
        sendFrameNumber_this = (short)(sendFrameNumber_this+FRAME_NUMBER_INCRESE_FACTOR);

        L_BluetoothLog.d(DEBUG_TAG, "sendFrameNumber_next=" + (0xffff & sendFrameNumber_this));

        if(sendFrameNumber_this == 0x00) { //如果带符号的帧号=0 ，则下次发送帧号为0
            setSendFrameNumber((short) 0);
        }else
            setSendFrameNumber(sendFrameNumber_this);

        return commFrame;
    }



	/**
	 * Reads one frame into data. The first read normally holds the 6-byte header, whose length field
	 * sets how many bytes remain (data + LRC + ETX). Bytes left from the previous call come first.
	 * Returns firstReadNum plus the bytes read after it, the frame's length when the first read
	 * holds all of it, a first read of fewer than 6 bytes as it is, 0 for an empty read or an
	 * out-of-range length, or -1 on an I/O error. Stops at timeOut, when no bytes
	 * are available, or when a read returns 0.
	 */
	public static int bluetoothReadMsg(InputStream input, byte[] data,int length,int timeOut) {

		// Becomes true once the header pass has been made and the stream's available count
		// re-read; later passes only append bytes.
		boolean bfirst = false;
		int size = 0;
		long start = System.currentTimeMillis();

		// Sized to length, so a first read can hold a whole frame plus the start of the next one.
		byte[] framHeadBuf = new byte[length];    //首次读取的缓存，检查是否已包含完整帧
		boolean isTmpCpy = false;

		int firstReadNum = 0;

		L_BluetoothLog.i(DEBUG_TAG, "bluetoothReadMsg read...");
		try
		{
			while((System.currentTimeMillis()-start < timeOut) && ((size <length))) {
				int len = input.available();
				// Leftover bytes from the previous call count as input even when the stream
				// reports none available.
				if (len != 0 || nextFrameData.length != 0) { //判断是否有读入流
					if (!bfirst) {
						System.arraycopy(nextFrameData, 0, framHeadBuf, 0, nextFrameData.length);
						// Leftover bytes go first, then the stream fills the rest of the buffer;
						// e.g. 3 leftover bytes and 20 available bytes give up to 23 bytes in
						// framHeadBuf.
						firstReadNum = nextFrameData.length + (len != 0 ? input.read(framHeadBuf, nextFrameData.length, length - nextFrameData.length) : 0);
						nextFrameData = new byte[0];
						// Fewer than 6 bytes are handed back as they are, without a header check;
						// an empty read returns 0.
						if(firstReadNum < 6){ //帧头 6个字节
							L_BluetoothLog.i(DEBUG_TAG, "head length is less than 6");
							if (firstReadNum > 0) {
								System.arraycopy(framHeadBuf, 0, data, 0, firstReadNum);
								return firstReadNum;
							}
							return 0;
						}

						// Bytes 4 and 5 give the data length as a signed 16-bit value, so a high
						// byte of 0x80 or more makes it negative, and it is rejected below.
						int recvLen = (short) (framHeadBuf[4] << 8) | (framHeadBuf[5] & 0xff);

						L_BluetoothLog.i(DEBUG_TAG, "framHeadBuf--recv len="+firstReadNum+",frameLength="+recvLen);
						// recvLen + 8 is the full frame size and must fit in data; e.g. with a
						// 100-byte data array, a length of 93 is rejected.
						if (recvLen < 0 || recvLen + 8 > data.length) {
							L_BluetoothLog.i(DEBUG_TAG, "frameLength out of range");
							return 0;
						}

						System.arraycopy(framHeadBuf, 0, data, 0, 6);
						// From here, length counts the bytes after the 6-byte header; e.g. a data
						// length of 20 leaves 22 bytes to read.
						length = recvLen + 2; //data+lrc+etx 数据长度+1+1
						// If exactly 6 bytes were read, only the header has been copied, and later
						// reads land from index 6.
						if (firstReadNum > 6) {
							recvLen += 8;
							// recvLen is now the full frame size. If the first read already holds
							// it, no further reads are made, and the bytes after it are kept for
							// the next call.
							if (firstReadNum >= recvLen) { //该次读取的数据包含一个完整帧，返回帧长度
								L_BluetoothLog.i(DEBUG_TAG, "all frame in one read");
								System.arraycopy(framHeadBuf, 0, data, 0, recvLen);
								nextFrameData = Arrays.copyOfRange(framHeadBuf, recvLen, firstReadNum);
								return recvLen;
							}else { //记录已读取的部分数据，后续数据接在其后
								L_BluetoothLog.i(DEBUG_TAG, "the readed data len less than frameLength+8,continue read...");
								System.arraycopy(framHeadBuf, 0, data, 0, firstReadNum);
								isTmpCpy = true;
							}
						}
					}
				} else {
					Thread.sleep(10);
				}

				// The first pass re-reads the available count, so the same pass can append bytes
				// that arrived after the header read.
				if(!bfirst && len != 0){
					len = input.available();
					bfirst = true;
				}
				if (len != 0) {
					byte[] tmp;
					// base is where appended bytes start, and room keeps each read within both the
					// rest of the frame and data. Example: a first read of 10 bytes with data
					// length 20 gives length 22, base 10 and room 22 - 4 - 0 = 18, so the call
					// ends with 10 + 18 = 28 = 20 + 8 bytes.
					int base = isTmpCpy ? firstReadNum : 6;
					int room = Math.max(0, Math.min(length - (base - 6) - size, data.length - base - size));
					if((len>=0)&&(len <= room)){
						tmp = new byte[len];
					}else{
						tmp = new byte[room]; //超出剩余长度时只读取剩余部分
					}

					int count=0;
					count = input.read(tmp);
					L_BluetoothLog.i(DEBUG_TAG, "input.read() success,len="+count);
					// A zero-byte read ends the loop; this also happens once room reaches 0, since
					// reading into an empty array returns 0.
					if(count == 0){
						break;
					}
					if(isTmpCpy){
						System.arraycopy(tmp, 0,  data, size+firstReadNum, count);
					}
					else{
						System.arraycopy(tmp, 0,  data, size+6, count);
					}
					size += count;
				} else {
					// Any pass that finds nothing available ends the call, including when only
					// leftover bytes were used. With no input at all, the call returns 0 after
					// about 20 ms, and UnPackBluetoothFrame's loop does the waiting.
					Thread.sleep(10);
					break;
				}
			}
		}
		catch (IOException e){
			e.printStackTrace();
			// A failing read returns -1, whatever was read before it.
			return -1;
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The interrupt flag is restored and the bytes read so far are returned.
			// UnPackBluetoothFrame then sees the flag and throws InterruptedIOException.
			Thread.currentThread().interrupt();
		}

		L_BluetoothLog.i(DEBUG_TAG, "receive length:" + size + firstReadNum);
		return size+firstReadNum;
	}

    /**
     * Reads bytes with bluetoothReadMsg and feeds them one at a time through the FrameState
     * machine until a frame ends in ETX, then returns its type, data and number. Parser state and
     * the running LRC survive between reads, so a frame spread over several reads is still
     * assembled. Throws L_FrameParseException with the matching error code on the first bad field,
     * IOException when a read fails, and TimeoutException when timeOut milliseconds pass without a
     * complete frame. The stored frame counters are neither checked nor changed here.
     */
    public static L_CommData UnPackBluetoothFrame(InputStream in,long timeOut) throws L_FrameParseException,TimeoutException,IOException
    {
        L_CommData commData = null;
        byte rcvFrameType = 0x00;    //保存帧类型
        short rcvFrameNumber = 0;   //保存帧号
        short rcvFrameLength = 0;   //保存帧数据长度
        List<Byte> rcvFrameData = new ArrayList<Byte>();       //保存帧数据
        byte rcvFrameLRC = 0x00;
        byte LRC = 0x00;
        L_CommFrame commFrame = new L_CommFrame();
        long start = System.currentTimeMillis();

        FrameState frameState = FrameState.STX;
        int offset = 0;
        int len = 0;

        while (System.currentTimeMillis() - start <= timeOut) {

            // A fresh buffer is used each pass; the parser state lives in the locals outside the
            // loop, not in the buffer.
            byte[] recvBuf = new byte[65543];   //数据最大
            // A return of 0 just leads to another pass, until timeOut runs out.
            len = bluetoothReadMsg(in, recvBuf, recvBuf.length, (int)timeOut);
            if (len < 0) {
                throw new IOException("bluetooth read failed");
            }
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("bluetooth read interrupted");
            }
            offset = 0;
            L_BluetoothLog.d("FRAMEUTIL", "receive data");
            while (len > 0 ) {
                switch (frameState) {
                    case STX:
                        L_BluetoothLog.d(DEBUG_TAG, "STX");
                        // STX is checked but, as in the packing methods, not folded into the LRC.
                        if (recvBuf[offset] != STX) {
                            L_FrameParseException fpe = new L_FrameParseException("STX is wrong!");
                            fpe.setErrorType(FRAME_STX_ERROR);
                            throw fpe;
                        }
                        commFrame.setSTX(recvBuf[offset]);
                        frameState = FrameState.FRAMETYPE;
                        break;
                    case FRAMETYPE:
                        L_BluetoothLog.d(DEBUG_TAG, "FRAMETYPE");
                        if (recvBuf[offset] != 80
                                && recvBuf[offset] != 83
                                && recvBuf[offset] != 65
                                && recvBuf[offset] != 78
                                && recvBuf[offset] != 77
                                && recvBuf[offset] != 68
                                && recvBuf[offset] != 67) {
                            L_FrameParseException fpe = new L_FrameParseException("FrameType is wrong!");
                            fpe.setErrorType(FRAME_TYPE_ERROR);
                            throw fpe;
                        }
                        L_BluetoothLog.d(DEBUG_TAG, "FRAMETYPE="+recvBuf[offset]);
                        rcvFrameType = recvBuf[offset];
                        LRC ^= recvBuf[offset];
                        commFrame.setFrameType(rcvFrameType);
                        frameState = FrameState.FRAMENUMBER_HI;
                        break;
                    case FRAMENUMBER_HI: // high byte
                        L_BluetoothLog.d(DEBUG_TAG, "FRAMENUMBER_HI");
                        LRC ^= recvBuf[offset];
                        rcvFrameNumber = (short) (recvBuf[offset] << 8);
                        frameState = FrameState.FRAMENUMBER_LO;
                        break;
                    case FRAMENUMBER_LO: // low byte
                        L_BluetoothLog.d(DEBUG_TAG, "FRAMENUMBER_LO");
                        rcvFrameNumber = (short) (rcvFrameNumber | ((recvBuf[offset]) & 0xff));
                        // A number with the top bit set (0x8000 and above) is refused here, so
                        // this path accepts only 0..32767.
                        if (rcvFrameNumber < 0) {
                            L_FrameParseException fpe = new L_FrameParseException("FrameNumber is wrong!");
                            fpe.setErrorType(FRAME_NUMBER_ERROR);
                            throw fpe;
                        }
                        L_BluetoothLog.d(DEBUG_TAG, "RcvFrameNumber=" + rcvFrameNumber);
                        LRC ^= recvBuf[offset];
                        commFrame.setFrameNumber(rcvFrameNumber);
                        frameState = FrameState.FRAMELENGTH_HI;
                        break;
                    case FRAMELENGTH_HI: // HI byte of data length
                        L_BluetoothLog.d(DEBUG_TAG, "FRAMELENGTH_HI");
                        LRC ^= recvBuf[offset];
                        rcvFrameLength = (short) (recvBuf[offset] << 8);
                        frameState = FrameState.FRAMELENGTH_LO;
                        break;
                    case FRAMELENGTH_LO: // LO byte of data length
                        L_BluetoothLog.d(DEBUG_TAG, "FRAMELENGTH_LO");
                        rcvFrameLength = (short) (rcvFrameLength | ((recvBuf[offset]) & 0xff));
                        // Data longer than 2048 bytes is refused before any of it is collected.
                        if (rcvFrameLength < 0 || rcvFrameLength > 2048) {
                            L_FrameParseException fpe = new L_FrameParseException("FrameLength is wrong!");
                            fpe.setErrorType(FRAME_LENGTH_ERROR);
                            throw fpe;
                        }
                        L_BluetoothLog.d(DEBUG_TAG, "frameLength=" + rcvFrameLength);
                        LRC ^= recvBuf[offset];
                        commFrame.setFrameLength(rcvFrameLength);
                        frameState = FrameState.FRAMEDATA;
                        break;
                    case FRAMEDATA: // accumulate frame data
                        // The size guard stops extra bytes from being added, and the equality test
                        // moves on once all the data is in.
                        if (rcvFrameData.size() < rcvFrameLength){
                            LRC ^= recvBuf[offset];
                            rcvFrameData.add(recvBuf[offset]);
                        }
                        if (rcvFrameData.size() == rcvFrameLength) {
                            L_BluetoothLog.d(DEBUG_TAG, "FRAMEDATA");
                            commFrame.setFrameData(rcvFrameData); // synchronize
                            frameState = FrameState.FRAMELRC;
                        }
                        break;
                    case FRAMELRC: // check LRC
                        L_BluetoothLog.d(DEBUG_TAG, "FRAMELRC");
                        rcvFrameLRC = recvBuf[offset];
                        L_BluetoothLog.e(DEBUG_TAG, "offset:" + offset);
                        if (LRC != rcvFrameLRC) {
                            L_FrameParseException fpe = new L_FrameParseException("FrameLRC is wrong! calcLRC:" + (int)LRC + " compareLRC:" + (int)rcvFrameLRC);
                            fpe.setErrorType(FRAME_LRC_ERROR);
                            throw fpe;
                        }
                        commFrame.setFrameLRC(rcvFrameLRC);
                        frameState = FrameState.FRAMEETX;
                        break;
                    case FRAMEETX:
                        L_BluetoothLog.d(DEBUG_TAG, "FRAMEETX");

                        if (recvBuf[offset] != ETX)
                        {
                            L_FrameParseException fpe = new L_FrameParseException("ETX is wrong!");
                            fpe.setErrorType(FRAME_ETX_ERROR);
                            throw fpe;
                        }
                        commFrame.setETX(recvBuf[offset]);
                        // Returns as soon as ETX is read; any bytes after it in this buffer are
                        // not looked at.
                        commData = new L_CommData(commFrame.getFrameType(), commFrame.getFrameData());
                        commData.setFrameNum(commFrame.getFrameNumber());
                        return commData;
                }

                // 数据长度为0时，当前字节即为LRC，不移动偏移
                if (frameState == FrameState.FRAMELRC) {
                    if (rcvFrameLength != 0) {
                        offset++;
                        len--;
                    }
                }else {
                    offset++;
                    len--;
                }

            }
        }
        L_BluetoothLog.d(DEBUG_TAG, "Timeout");
        throw new TimeoutException("Unpack frame timeout");
    }



    /**
     * Turns each byte into 11 bits starting at index*11: a 0 start bit, the 8 data bits lowest
     * first, a parity bit set when the byte has an odd number of 1 bits, and a 1 stop bit. For
     * 0x03 the bits are 0, 1,1,0,0,0,0,0,0, parity 0, 1. The last stop bit is set, so length() of
     * the result is 11 times the byte count; an empty list gives an empty BitSet.
     */
    public static BitSet Frame2Bit(List<Byte> commFrame)
    {
        BitSet bs = new BitSet();
        int bitNumber = 0;
        Byte b = 0;
        for(int index=0; index<commFrame.size(); index++)
        {
            int bitCount = 0;
            b = commFrame.get(index);
            bs.set(bitNumber, false);//start bit
            for(int i=0; i < 8; i++)
            {
                bitNumber++;
                if((b & (1 << i)) != 0)
                {
                    bs.set(bitNumber, true);
                    bitCount++;
                }
                else
                {
                    bs.set(bitNumber, false);
                }
            }
            bitNumber++;
            // This is even parity: the data bits plus this bit always hold an even number of 1s.
            if(bitCount%2 == 0)//odd even
            {
                bs.set(bitNumber, false);
            }
            else
            {
                bs.set(bitNumber, true);
            }
            bitNumber++;
            bs.set(bitNumber, true);//stop bit
            bitNumber++;
        }
        return bs;
    }
    /**
     * Decodes 11-bit groups from bit back into bytes appended to commFrame, checking each group's
     * start bit, parity and stop bit. Bits past the last whole group are ignored, so 25 bits
     * decode two bytes, and fewer than 11 bits give BIT_LENGTH_ERROR. Returns 0 when all groups
     * pass. It stops at the first bad group, and bytes decoded from earlier groups stay in
     * commFrame.
     */
    public static int Bit2Frame(int[] bit, int bitCount, List<Byte> commFrame)
    {
        int mod = bitCount%11;
        int bitCount_temp = bitCount;
        // Trims the count down to whole groups; e.g. bitCount 25 leaves 22.
        if(mod != 0)
        {
            bitCount_temp = bitCount - mod;
        }

        if((bitCount_temp == 0) || ((bitCount_temp % 11) != 0))
        {
            return BIT_LENGTH_ERROR;
        }

        int[] bit2 = new int[11];
        int bit2_size = 0;
        int bit_temp = 0;
        byte b = 0;
        int errorCount = 0;
        int error = 0;
        int i = 0;
        for(i = 0; i < bitCount_temp; i+=11)
        {
            System.arraycopy(bit, i, bit2, 0, 11);
            bit2_size=11;
            for(int j = 0; j < bit2_size; j++)
            {
                // Group bit 0 must be 0; bits 1 to 8 give data bits 0 to 7, so a set group bit 3
                // adds 0x04. Bit 9 must make the count of 1s even, and bit 10 must be 1.
                if((j == 0)&&(bit2[j] != 0))
                {
                    error = BIT_STX_ERROR;
                    break;
                }
                if(j == 9) //parity bit
                {
                    // errorCount here holds the number of 1s among the 8 data bits only, because
                    // bit 0 is 0 whenever the loop gets this far.
                    if(((errorCount%2 == 0)&&(bit2[j] != 0))||((errorCount%2 == 1)&&(bit2[j] != 1)))
                    {
                        error = BIT_LRC_ERROR;
                        break;
                    }
                    continue;
                }
                if((j == 10)&&(bit2[j] != 1))
                {
                    error = BIT_ETX_ERROR;
                    break;
                }
                if(bit2[j] == 1)
                {
                    bit_temp = 1 << (j-1);
                    b |= bit_temp;
                    errorCount++;
                }
            }
            if(error != 0)
            {
                break;
            }
            commFrame.add(b);
            b = 0;
            errorCount = 0;
        }
        if(error != 0)
        {
            L_BluetoothLog.e(DEBUG_TAG, "BIT2FRAME FAILED:"+error +" "+i);
            // A failure in a group starting before bit 50, i.e. one of the first five groups at 0,
            // 11, 22, 33 or 44, is reported as BIT_INVALID_DATA. A later failure keeps its own
            // code; e.g. a bad stop bit in the sixth group, at 55, returns BIT_ETX_ERROR.
            if(i < 50)
                error = BIT_INVALID_DATA;
        }

        return error;
    }
    /**
     * Performs the same decoding from a string of '0' and '1' characters. The string is cut to a
     * multiple of 11 before the characters are checked, so a stray character in the dropped tail
     * goes unnoticed. A stray character in the kept part returns BIT_INVAILEDCHAR_ERROR before any
     * byte is added. A bad group returns its own error at once, without the first-groups remapping
     * of the int[] form.
     */
    public static int Bit2Frame(String tmp, List<Byte> commFrame)
    {
        BitSet bitSet = new BitSet();
        int tmp_length = tmp.length();
        int mode=tmp_length%11;
        if(mode != 0)
        {
            int cuttingLength = tmp_length - mode;
            tmp = tmp.substring(0, cuttingLength);
        }
        if((tmp.length() == 0) || (tmp.length()%11 != 0))
        {
            return BIT_LENGTH_ERROR;
        }
        for(int i=0; i < tmp.length(); i++)
        {
            if(tmp.charAt(i)=='1')
            {
                bitSet.set(i, true);
            }
            else if(tmp.charAt(i) == '0')
            {
                bitSet.set(i, false);
            }
            else
            {
                return BIT_INVAILEDCHAR_ERROR;
            }
        }
        int errorCount = 0;
        BitSet bst = new BitSet();
        byte b = 0;
        int b_temp = 0;
        for(int i = 0; i < tmp.length(); i+=11)
        {
            // get(i, i+11) copies the group into a new BitSet indexed 0..10, so the same bit
            // positions apply as in the int[] form.
            bst=bitSet.get(i, i+11);
            int error = 0;
            for(int j = 0; j < 11; j++)
            {
                if((j == 0)&&(bst.get(j) == true))
                {
                    error = BIT_STX_ERROR;
                    break;
                }
                if(j == 9) //parity bit
                {
                    if(((errorCount%2 == 0)&&(bst.get(j) == true))||((errorCount%2 == 1)&&(bst.get(j) != true)))
                    {
                        error = BIT_LRC_ERROR;
                        break;
                    }
                    continue;
                }
                if((j == 10)&&(bst.get(j) != true))
                {
                    error = BIT_ETX_ERROR;
                    break;
                }
                if(bst.get(j) == true)
                {
                    b_temp=1 << (j-1);
                    b |= b_temp;
                    errorCount++;
                }
            }
            if(error != 0)
            {
                return error;
            }
            commFrame.add(b);
            b = 0;
            errorCount = 0;
            bst.clear();
        }
        return 0;
    }
}
