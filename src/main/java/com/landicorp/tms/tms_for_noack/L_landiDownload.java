/*
 * Runs a framed file download to a device over a connected Bluetooth socket, using three worker
 * threads and a caller thread that blocks between steps. ExchangeThread polls the socket and posts
 * raw byte chunks to UnpackDataThread, whose handler feeds them to UnPackBluetoothFrame; that
 * parser posts a complete frame, or a parse error, to the static mCtrlHandler run by CtrlThread.
 * The caller's downLoad path checks and filters the file, then sends each step's payload through
 * downloadSendData, which blocks on mSendFrameBlockConditione until CtrlThread sees an ACK or
 * gives up, and afterwards blocks on mDownLoadCondition until CtrlThread records an outcome in
 * mDownloadState. Two Timer tasks post ACK and data timeouts to the same handler, which resends up
 * to three times before failing. Device state, timers and send flags are shared across these
 * threads under mSendingLock, parser state under unpackObjectLock_data, and DownloadCallback
 * results arrive on short-lived new threads.
 */
package com.landicorp.tms.tms_for_noack;

import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.utils.Util;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance serves one socket: the constructor starts the worker threads and marks the device
 * open, downLoad calls then run one at a time on a caller thread, and downloadEnd stops the timers
 * and threads. The public constants are the codes returned by downLoad and passed to
 * onDownloadError, plus file-type and frame-error codes.
 */
public class L_landiDownload {
    private static final String DEBUG_TAG = "landiDownload";
    /**
     * Fields of an incoming frame in wire order; curUnpackState keeps the current one between
     * calls, so a frame may be split across several socket reads. Each state consumes one byte
     * except FRAMEDATA, which consumes up to the frame's length and moves on once the data list is
     * full.
     */
    private enum FrameState {
        STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
    }
    // 帧收发过程相关常数
    private static final byte STX = 0x02;
    private static final byte ETB = 0x17;
    private static final byte ETX = 0x03;

    private static final int REPEAT_TIMES_MAX = 3;
    
    // 对单片机通信相关的常数
    private static final int STATE_DISCONNECT = 0; // 蓝牙模块与远端模块未连接
    private static final int STATE_CONNECTING = 1; // 蓝牙模块正在尝试连接远端模块
    private static final int STATE_CONNECTED = 2; // 蓝牙模块已与远端模块连接
    
    private static final int STATE_SENDING = 3; // 系统正在通过蓝牙模块向远端模块发送数据
    private static final int STATE_RECVING = 4; // 系统正在从蓝牙模块接收数据
    
    private static final int STATE_CANCEL = 5;  // 从模块在被取消时发给主模块的消息
    
    private static final int STATE_CLOSING = 6; // 系统正在关闭蓝牙钱包相关资源文件及线程
    
    // 下载工具相关常数
    public static final int USER = 0x01; // 交易主程序
    public static final int CTRL = 0x00; // 控制程序
    public static final int PARA = 0x02; // 参数文件
    public static final int UNS  = 0x03;
    public static final int USCFG = 0x05; // 硬件信息文件
    public static final int FONT = 0x04; // 字库文件
    public static final int DBCFG = 0x06; // DUB配置文件
    public static final int BTFW = 0x08; // 蓝牙芯片固件文件
    public static final int GM = 0x09; // 补丁

    /**
     * this error is part of call return,<br/>
     * it indicate the file type is not support.
     */
    public static final int DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE = -1;
    /**
     * this error is part of call return,<br/>
     * it indicate the file type is not support in uns file.
     */
    public static final int DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE_IN_UNS = -2;
    /**
     * The method bodies mostly pass bare numbers rather than these names, for example -6 for a
     * closed device, -7 for a download already running, -3 for a failed handshake, -8 for an
     * unacknowledged send and -9 for an unexpected frame.
     */
    public static final int DOWNLOAD_ERROR_HANDSHARK_FAILED = -3;    // 握手失败
    public static final int DOWNLOAD_ERROR_FILEPATH_WRONG = -4;    // 升级文件路径错误
    public static final int DOWNLOAD_ERROR_FILE_OPERATE_FAILED = -5;    // 文件操作失败
    public static final int DOWNLOAD_ERROR_DEVICE_NOT_OPEN = -6;    // 未打开设备
    public static final int DOWNLOAD_ERROR_IS_DOWNLOADING_STATE = -7;    // 正在下载过程中
    public static final int DOWNLOAD_ERROR_NO_RESPOND_ACK = -8;    // 未收到ACK
    public static final int DOWNLOAD_ERROR_WRONG_FRAM = -9;    // 不正确的ACK
    public static final int DOWNLOAD_ERROR_EXCHANGE_ERROR_STATE = -10;// 数据交换状态错误
    public static final int DOWNLOAD_ERROR_NOT_FIND_MATCH_FILE = -18;

    /**
     * Error types attached to L_FrameParseException by UnPackBluetoothFrame; the parser in this
     * class throws the STX, type, length, LRC and ETX kinds. They are a separate family from the
     * download error codes, so equal numbers such as -11, -12 and -13 mean different things in the
     * two sets.
     */
    public static final int FRAME_STX_ERROR=-1;
    public static final int FRAME_LENGTH_ERROR=-2;
    public static final int FRAME_TYPE_ERROR=-3;
    public static final int FRAME_LRC_ERROR=-4;
    public static final int FRAME_ETX_ERROR=-5;
    public static final int FRAME_IGNORE_ERROR=-11;
    public static final int FRAME_NUMBER_ERROR=-12;
    public static final int FRAME_PROTOCOL_ERROR=-13;
    public static final int FRAME_DATA_ERROR=-14;

    /**
     * MESSAGE_READ equals the message 'what' value 2 that ExchangeThread posts and
     * UnpackDataThread's handler accepts as raw frame bytes.
     */
    public static final int MESSAGE_READ = 0x02;
    public static final int FRAME_NOT_OVER = 0x01;
    public static final int FRAME_REPEAT = 0x0B;
    public static final int FRAME_SUB = 0x0C;
    public static final int PROMPT = 0x07;

    /**
     * NEWLAND (50) and NO_SUPPORT (51) match the internal fileType values downLoad assigns to
     * vendor-1 files and to files whose header names no known type; both send the same handshake
     * code in downLoadSingleFile. Internal fileType values 0 to 9 follow the constants above, with
     * 3 marking an UNS bundle and 7 a PMPT file.
     */
    public static final int NEWLAND = 0x32;
    public static final int NO_SUPPORT = 0x33;

    /**
     * Written to the log when an instance is constructed.
     */
    private static final String VERSION = "1.1.7.0510";
    
    /**
     * -11 is reported when three retries in the sending state fail, -12 when no reply data frame
     * arrives before the data timer fires, and -13 when the UNS header, entry table or CRC check
     * fails.
     */
    public static final int DOWNLOAD_ERROR_COM_MODE_NOT_DUPLEX = -17;
    public static final int DOWNLOAD_ERROR_BLUETOOTH_DISCONNECTED = -11;
    public static final int DOWNLOAD_ERROR_HANDSHARK_TIMEOUT = -12;
    public static final int DOWNLOAD_ERROR_UNS_FILE_CRC_ERROR = -13;
    public static final int DOWNLOAD_ERROR_UNKNOWN_ERROR = -100;
    // 控制线程
    private CtrlThread mCtrlThread = null;
    // 拆包线程
    private UnpackDataThread mUnpackDataThread = null;
    // 与单片机异步连接对象
    private SetupConnectionThread mSetupConnectionThread = null;
    // 异步连接结果
    private boolean mSetupConnectionSuccess = false;
    // 异步连接上锁信号
    private ConditionVariable mSetupConnectionCondition = null;
    // Socket上锁信号
    private Lock msocketLock = null;
    // 当前解包状态
    private FrameState curUnpackState = FrameState.STX;
    // 通信底层数据缓存
    private ArrayList<Byte> rawDataList = new ArrayList<Byte>(); //蓝牙返回的数据
    // 数据缓存
    private ArrayList<Byte> dataList = new ArrayList<Byte>(); //当前帧的数据部分
    // 待解包对象
    private L_CommFrame commFrame = null; //生成的数据包
    // 解析得到的本地校验字
    private byte calcLRC = 0x00; //记录这个包的LRC校验码。从 FRAMETYPE 开始逐个字节异或运算，最后得到的calcLRC的值应该等于发送方随这个包发送的LRC校验码的值
    // 解包线程锁
    private Object unpackObjectLock = new Object();
    // 通信底层数据缓存线程锁
    private Object unpackObjectLock_data = new Object();
    // 收发数据线程锁
    private Object socketObjectLock = new Object();
    // 开关标志
    private boolean mOpenState = false;
    // 发送过程标志
    private boolean mSendingState = false;
    // 发送过程锁
    private Lock mSendingLock = null;
    // 发送过程等待ACK反馈超时
    private long mAckTimeout = 1000;
    // 待机过程等待数据帧超时
    private long mDataTimeout = 5000;
    /**
     * Set by the parser under mSendingLock when a frame's LRC does not match; CtrlThread reads it
     * on the parse-error message (arg1 7) to decide whether to answer with a NAK, then clears it.
     * Other parse errors leave it false, so they get no NAK.
     */
    private boolean lrcError = false;
    /**
     * Marks that the parser itself moved the device from CONNECTED to RECVING on receiving a
     * frame; CtrlThread clears it, and for dropped A, N and P frames uses it to put the state back
     * to CONNECTED.
     */
    private boolean lastStateIsConnected = false;
    /**
     * Holds one of the STATE_ constants and selects CtrlThread's branch for every message. The
     * constructor sets CONNECTED, downloadSendData sets SENDING, a correct ACK sets RECVING, the
     * parser turns CONNECTED into RECVING on an incoming frame, and resetSendVar returns to
     * CONNECTED.
     */
    private int mDeviceState;
    // 外部接口传入线程消息句柄
    /**
     * This field is static, so all instances share one control handler. It is set to null on
     * disconnect, which is why every poster checks it first. Its messages carry the event code in
     * arg1, for example 5, 7, 14 and 20.
     */
    private static Handler mCtrlHandler;
    // 待机状态接收到数据时的通知线程
    public Handler mUnpackDataHandler = null;

    private final int MODE_MASTERSLAVE = 0;
    private final int MODE_DUPLEX = 1;
    /**
     * Selects master-slave handling; the branch in CtrlThread that acknowledges data frames while
     * still sending runs only when this is 1 (MODE_DUPLEX).
     */
    private int commMode = MODE_MASTERSLAVE;
    /**
     * Frame numbers of the data frame just received and of the one before, used to drop repeats.
     * Both start at 0x12710 (75536), above the 0 to 65535 range the parser builds from two bytes,
     * so the first real data frame is not mistaken for a repeat.
     */
    private int mRcvDataFrameNumNow = 0x12710;
    private int mRcvDataFrameNumLast = 0x12710;

    /**
     * Counts resends after a NAK or an ACK/data timeout in the sending state; once it reaches 3
     * the next failure stops resending, wakes the sender and reports an error. A correct ACK
     * resets it to 0.
     */
    private int repeatCount = 0;
    private Timer mWaitAckTimeoutTimer = null;
    private Timer mWaitDataTimeoutTimer = null;
    /**
     * Last payload frame built by downloadSendData; the resend paths in CtrlThread pass it to
     * exchangeData again.
     */
    private L_CommData commdata = null;
    /**
     * Tells downloadSendData whether to arm the data-frame timer. downLoadSingleFile sets it true
     * before its two handshakes, where a reply data frame is awaited, and false before file
     * packets, where the ACK alone ends the step.
     */
    private boolean needWaitDataTimeout = true;

    /**
     * Blocks the sending thread inside downloadSendData until CtrlThread accepts an ACK or gives
     * up, a disconnect is handled in the sending state, or exchangeData hits a
     * NullPointerException. The wait has no timeout, so one of these paths has to open it.
     */
    private ConditionVariable mSendFrameBlockConditione = null;
    private static boolean readBlockFlag = false;

    /***
     * For downloading parameter
     * -----------------------------------------------------------------
     ***/
    private int repeatCount_wrongACK = 0;
    /**
     * True from the start of downLoad(byte[]) until it ends; while set, CtrlThread copies received
     * data into downloadRcvData and reports outcomes through mDownloadState and
     * mDownLoadCondition. A second downLoad while it is set is refused with -7.
     */
    private boolean downloadFlag = false;
    /**
     * Whether a correct ACK by itself completes the current step. It is false during the
     * handshakes in downLoadSingleFile, so those steps wait for the device's reply data frame, and
     * true for the CRC query, file packets and the finish frame, where the ACK sets
     * DOWNLOAD_SEND_OK and opens mDownLoadCondition.
     */
    private boolean downloadSendFramFlag = false;

    /**
     * Created fresh for each download; the downloading thread blocks on it for up to 10 seconds
     * per step and closes it afterwards, and CtrlThread opens it after setting mDownloadState.
     */
    private ConditionVariable mDownLoadCondition = null;

    /**
     * Receives the payload of each data frame while a download runs; downLoadSingleFile reads byte
     * 0 as the reply code and, after the first handshake, bytes 1 to 4 as the device's CRC and
     * resume frame number. Bytes not overwritten keep older values, so it is zeroed at the start
     * of each download and each file.
     */
    private byte[] downloadRcvData = new byte[512];

    /**
     * Payload of the closing frame sent after the file; its ACK ends the download with
     * onDownloadComplete.
     */
    private byte[] downloadFinishData = {0x60, 0x55, 0x55, 0x55, 0x55};
    private static enum DownLoadState {
        DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
    }
    /**
     * Outcome of the step being waited on. CtrlThread writes it before opening mDownLoadCondition;
     * if the 10-second wait expires with no event it keeps whatever value it held before the send.
     */
    private DownLoadState mDownloadState = DownLoadState.DOWNLOAD_START;
    /**
     * Records which device state the disconnect message (arg1 20) found; written by CtrlThread.
     */
    private int mDeviceState_temp = -1;

    /**
     * SECTOR_SIZE and BULK_SIZE equal the 4096-byte frame and 2048-byte packet sizes that downLoad
     * and downLoadSingleFile write as literals.
     */
    private final int SECTOR_SIZE = 4096;

    private final int BULK_SIZE = 2048;

    private final int DOWNLOAD_VENDOR_LANDI = 0;
    private final int DOWNLOAD_VENDOR_NEWLAND = 1;
    /**
     * Chosen by the path-based downLoad methods from the file name: a name ending in NLP or nlp
     * selects the vendor-1 path, which skips header parsing and sends type 50.
     */
    private int downloadVendor = DOWNLOAD_VENDOR_LANDI;

    /**
     * Scratch payload list reused for every send; it is cleared and refilled before each
     * downloadSendData call and cleared again on the failure paths.
     */
    private List<Byte> dataArray = new ArrayList<Byte>();

    /**
     * Length of the last data payload received during a download; set by CtrlThread and reset to 0
     * by the reset paths.
     */
    private int downloadRcvLen = 0;

    /**
     * dlCallback receives results during a download; dlCallback_temp is set first by the public
     * entry points so errors found before downLoad(byte[]) copies it over can still be reported.
     */
    private DownloadCallback dlCallback = null;
    private DownloadCallback dlCallback_temp = null;
    /**
     * Progress counters in 4096-byte frames: AllFileTotalFrame is the total for the whole job and
     * currentDownloadFrame the frames of UNS entries already finished, which downLoadSingleFile
     * adds to its own index when reporting progress.
     */
    private int AllFileTotalFrame = 0;
    private int currentDownloadFrame = 0;
    private boolean isUnsFileDownload = false;
    private int tempValue1 = 0;
    private int tempValue2 = 0;
    /**
     * Frame length and number being assembled by the parser across the header states.
     */
    private short frameLength = 0;
    private int frameNumber = 0;
    /**
     * Reads the socket and writes frames; set to null after cancel in downloadEnd or on
     * disconnect, after which exchangeData takes its NullPointerException path.
     */
    private ExchangeThread mExchangeThread;
    
    /**
     * Resets the flags, seeds the frame counter, then starts ExchangeThread, CtrlThread and
     * UnpackDataThread before marking the device open. The socket is used as given; the
     * constructor does not connect it.
     */
    public L_landiDownload(BluetoothSocket socket, String extra) {
        L_BluetoothLog.d(DEBUG_TAG, Util.getMethodLine() + "landiDownload version=" + VERSION);
        mCtrlThread = null;
        mUnpackDataThread = null;
        commFrame = null;
        calcLRC = 0x00;
        mOpenState = false;
        mSendingState = false;
        lrcError = false;
        mCtrlHandler = null;
        lastStateIsConnected = false;
        mUnpackDataHandler = null;
        repeatCount = 0;
        mWaitAckTimeoutTimer = null;
        mWaitDataTimeoutTimer = null;
        commdata = null;
        needWaitDataTimeout = true;
        // 初始化读数据上锁信号
        mSendFrameBlockConditione = new ConditionVariable();
        readBlockFlag = false;
        repeatCount_wrongACK = 0;
        downloadFlag = false;
        downloadSendFramFlag = false;

        curUnpackState = FrameState.STX;
        mSendingLock = new ReentrantLock();
        msocketLock = new ReentrantLock();

        rawDataList.clear();
        dataList.clear();

        commFrame = new L_CommFrame();
        try {
            // nextInt() % 256 lies in -255..255 and the byte cast folds it into -128..127, which
            // is then widened to short and passed to L_FrameUtil.init with the other fixed
            // settings.
            byte framNum = (byte) (new Random(0x100).nextInt() % 256);
            L_BluetoothLog.d(DEBUG_TAG, Util.getMethodLine() + "creator fun--framNum =" + framNum);
            L_FrameUtil.init(2048, (short) framNum, (short) 0x00, (byte) 0x01);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Parser state is reset under the same lock UnPackBluetoothFrame holds, so the worker
        // threads started below begin from STX with an empty buffer and a zero LRC.
        synchronized (unpackObjectLock_data) {
            curUnpackState = FrameState.STX;
            rawDataList.clear();
            dataList.clear();
            commFrame = new L_CommFrame();
            calcLRC = 0x00;
        }
        // 创建并启动收发线程
        mExchangeThread = new ExchangeThread(socket);
        // ExchangeThread polls until mUnpackDataHandler exists, so bytes that arrive before
        // UnpackDataThread's looper is ready stay in the socket instead of being dropped.
        mExchangeThread.start();
        // 等待创建：延时100毫秒
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "creat CtrlThread");
        // CtrlThread assigns the static mCtrlHandler from inside its run, so the handler exists
        // only once the thread has started its looper.
        mCtrlThread = new CtrlThread();
        mCtrlThread.start();

        L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "creat UnpackDataThread");
        mUnpackDataThread = new UnpackDataThread();
        mUnpackDataThread.start();

        // 等待创建：延时100毫秒
        try {
            // The pause gives CtrlThread and UnpackDataThread time to create their handlers; until
            // mCtrlHandler is set, timeout tasks and parsed frames have nowhere to be posted and
            // are skipped.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Only after this do downloadSendData and downLoad(byte[]) accept work; both refuse while
        // mOpenState is false.
        mOpenState = true;
        mSendingState = false;

        // Starting in CONNECTED means the parser turns the first incoming frame into a RECVING
        // transition, and the first downloadSendData switches to SENDING.
        setDeviceState(STATE_CONNECTED);

    }

    /**
     * Stops the timers and worker threads and resets the download state.
     */
    public void downloadEnd() {
        L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "downloadEnd begin");
        // Timers are cancelled first so no timeout task posts to a handler that is about to quit.
        if (mWaitDataTimeoutTimer != null) {
            mWaitDataTimeoutTimer.cancel();
            mWaitDataTimeoutTimer = null;
        }
        if (mWaitAckTimeoutTimer != null) {
            mWaitAckTimeoutTimer.cancel();
            mWaitAckTimeoutTimer = null;
        }
        // mCtrlHandler is static, so quitting it here stops control handling for any instance
        // sharing it; clearing it makes later posts from timers and the parser skip.
        if (mCtrlHandler != null) {
            mCtrlHandler.removeMessages(0);
            // removeMessages(0) drops the queued control messages, which use what 0 from
            // obtainMessage(), before the looper quits and CtrlThread's run returns.
            mCtrlHandler.getLooper().quit();
            mCtrlHandler = null;
            mCtrlThread = null;
        }
        if (mUnpackDataHandler != null) {
            mUnpackDataHandler.removeMessages(0);
            mUnpackDataHandler.getLooper().quit();
            mUnpackDataHandler = null;
            mUnpackDataThread = null;
        }
        // cancel only sets a flag that ends ExchangeThread's read loop; the socket itself is left
        // open here.
        if (mExchangeThread != null) {
            mExchangeThread.cancel();
            mExchangeThread = null;
        }
        // Download flags go back to their idle values so a later downLoad is not refused with -7.
        dataArray.clear();
        downloadFlag = false;
        downloadSendFramFlag = false;
        downloadRcvLen = 0;
        needWaitDataTimeout = true;
        mDownloadState = DownLoadState.DOWNLOAD_END;
        L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "downloadEnd end");
    }

    /**
     * This method should be invoked in thread other than UI thread.
     * downLoad the dll and dat.<br/>
     * it need the uns cfg file .
     *
     * @param filePath                   the uns file path
     * @param dlCallback                 the download call back from
     *                                   DownloadCallback bean
     * @param hardCfgFilePathHasHardInfo the hard cfg file path has hard info
     * @return it can be a error call back when wrong hard cfg file,the
     * bigger system type is not match the uns type.
     * @see com.landicorp.liu.comm.api.DownloadCallback
     */
    public int downLoad(String filePath, DownloadCallback dlCallback, String hardCfgFilePathHasHardInfo) {

        // Reads the file, checks the error markers and minimum length, keeps only the UNS entries
        // whose hardware name matches the configuration through unsFileFilter, and passes the
        // rebuilt bytes to downLoad(byte[]). Errors found here go to the callback on a new thread
        // and are also returned.
        L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "downLoad(path, dlCB, hardcfg) begin");
        L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "filePath=" + filePath + ",hardcfg="
                + hardCfgFilePathHasHardInfo);

        // The vendor is reset on every call, so an earlier NLP download does not carry over.
        downloadVendor = DOWNLOAD_VENDOR_LANDI;
        this.dlCallback_temp = dlCallback;
        if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
            L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "newLand download--0");
            downloadVendor = DOWNLOAD_VENDOR_NEWLAND;
        }

        // get all bytes
        byte[] fileALLBytes = file2Bytes(filePath);
        // file2Bytes signals failure with a one-byte array: 1 when the file cannot be opened, 2
        // when reading fails. A genuine one-byte file is taken as one of these markers too and
        // rejected.
        int len = fileALLBytes.length;
        if (len == 1) {// fileNotFound
            L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "downLoad FileNotFoundException");
            // Case 1 reports -4 to the callback and returns -3; case 2 reports -5 and returns -4;
            // any other single byte returns -4 with no callback.
            switch (fileALLBytes[0]) {
                case 0x01:
                    // The callback runs on a new thread, so it may arrive after this method has
                    // returned its code.
                    new Thread() {
                        @Override
                        public void run() {
                            if (dlCallback_temp != null) {
                                dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILEPATH_WRONG);
                            }
                        }
                    }.start();
                    return DOWNLOAD_ERROR_HANDSHARK_FAILED;
                case 0x02:
                    new Thread() {
                        @Override
                        public void run() {
                            if (dlCallback_temp != null) {
                                dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILE_OPERATE_FAILED);
                            }
                        }
                    }.start();
                    return DOWNLOAD_ERROR_FILEPATH_WRONG;
                default:
                    return DOWNLOAD_ERROR_FILEPATH_WRONG;
            }
        }
        // Every supported file begins with a 16-byte type header, so anything shorter cannot be
        // classified.
        if (len < 16) {// 16 bytes is the normal dll's len. if uns file is not
            // surppot yet ,it s filelen Will be 12.
            L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "fileLen<16, no surport this file");
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback_temp != null)
                        dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE);
                }
            }.start();
            return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
        }
        
        // unsFileFilter returns {1} for any header error or when no entry matches; a successful
        // result is at least 128 bytes, so the one-byte test identifies failure.
        byte[] filterAllBytes = unsFileFilter(fileALLBytes, hardCfgFilePathHasHardInfo);
        if (filterAllBytes.length == 1 && filterAllBytes[0] == 0x01) {
            L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "NOT_FIND_MATCH_FILE");
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback_temp != null)
                        dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_FIND_MATCH_FILE);
                }
            }.start();
            // The callback receives -18 while the caller gets -1.
            return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
        }

        return downLoad(filterAllBytes, dlCallback);
    }

    /**
     * This method should be invoked in thread other than UI thread.
     * downLoad the dll and dat.<br/>
     * it need the uns cfg file .
     *
     * @param filePath   the uns file path
     * @param dlCallback the download call back from DownloadCallback bean
     * @return If you are not sure about the hard info,please disconnect first
     * then use this API.
     *         <li>the return play roles of the before support API's.
     *         <li>this function has a little encapsulation.
     * @see com.landicorp.liu.comm.api.DownloadCallback
     */
    public int downLoad(String filePath, DownloadCallback dlCallback) {
        // Same checks as the three-argument form but without hardware filtering: the whole file,
        // UNS bundle or single file, goes to downLoad(byte[]).
        L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "downLoad(path, dlCB");
        downloadVendor = DOWNLOAD_VENDOR_LANDI;
        this.dlCallback_temp = dlCallback;
        if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
            L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "newLand download--0");
            downloadVendor = DOWNLOAD_VENDOR_NEWLAND;
        }

        // get all bytes
        byte[] fileALLBytes = file2Bytes(filePath);
        int len = fileALLBytes.length;
        if (len == 1) {// fileNotFound
            L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "downLoad FileNotFoundException");
            switch (fileALLBytes[0]) {
                case 0x01:
                    new Thread() {
                        @Override
                        public void run() {
                            if (dlCallback_temp != null) {
                                dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILEPATH_WRONG);
                            }
                        }
                    }.start();
                    return DOWNLOAD_ERROR_HANDSHARK_FAILED;
                case 0x02:
                    new Thread() {
                        @Override
                        public void run() {
                            if (dlCallback_temp != null) {
                                dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_FILE_OPERATE_FAILED);
                            }
                        }
                    }.start();
                    return DOWNLOAD_ERROR_FILEPATH_WRONG;
                default:
                    return DOWNLOAD_ERROR_FILEPATH_WRONG;
            }
        }
        if (len < 16) {// 16 bytes is the normal dll's len. if uns file is not
            // surppot yet ,it s filelen Will be 12.
            L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "fileLen<16, no surport this file");
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback_temp != null)
                        dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE);
                }
            }.start();
            return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
        }

        return downLoad(fileALLBytes, dlCallback);
    }

	/**
	 * 检查UNS文件头中第index个文件项及其数据是否在rawFileData范围内
	 */
	private boolean unsEntryInRange(byte[] data, int index)
	{
		// An UNS file has a 128-byte header followed by 32-byte entries; entry k starts at 128 +
		// 32k and begins with a 4-byte little-endian offset and a 4-byte little-endian length. For
		// index 2 the entry starts at 192.
		int entry = 128 + 32 * index;
		// entry < 0 catches an index so large that the multiplication wraps; the second test makes
		// the 8 bytes of offset and length readable.
		if(entry < 0 || entry + 8 > data.length)
		{
			return false;
		}
		// Each byte is multiplied into place and masked, which drops the sign extension of
		// negative bytes: bytes 0x10 0x27 0x00 0x00 give 16 + 39 * 256 = 10000, and 0xFF in the
		// lowest byte adds 255, not -1.
		int offset = ((0xff000000&(data[entry+3]*256*256*256))+(0x00ff0000&(data[entry+2]*256*256))+(0x0000ff00&(data[entry+1]*256))+(0x000000ff&data[entry]));
		int len = ((0xff000000&(data[entry+7]*256*256*256))+(0x00ff0000&(data[entry+6]*256*256))+(0x0000ff00&(data[entry+5]*256))+(0x000000ff&data[entry+4]));
		// The offset must leave room for the 16-byte type header the download reads there, and
		// offset plus length must stay inside the data; a value with its top bit set is negative
		// and fails the >= 0 tests.
		return offset >= 0 && offset <= data.length - 16 && len >= 0 && len <= data.length - offset;
	}

	/**
	 * 文件下载
	 * @param dlCallback_temp 下载回调
	 */
	private int downLoad(byte[] rawFileData, DownloadCallback dlCallback_temp)
	{
		// Classifies the bytes, asks the device about its stored CRC, downloads one file with
		// downLoadSingleFile, then sends the finish frame and reports completion. Each send is
		// followed by a wait of up to 10 seconds on mDownLoadCondition, and the failure paths
		// reset the download flags before returning a negative code.
		int ret = 0;
		int size = rawFileData.length;
		
		this.dlCallback_temp = dlCallback_temp;
		// A closed device is reported as -6 both to the callback and to the caller.
		if(mOpenState == false)
		{
			L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"Device is not open");
			dataArray.clear();
			downloadFlag = false;
			downloadSendFramFlag = false;
			downloadRcvLen = 0;
			needWaitDataTimeout = true;
			mDownloadState = DownLoadState.DOWNLOAD_END;
			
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
		// Only one download may run at a time; the flags are left alone on this path because they
		// belong to the running download.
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
		
		// A new condition per download, so no open state from an earlier run lets the first wait
		// return early.
		mDownLoadCondition  = new ConditionVariable();
		dlCallback = dlCallback_temp;
		// From here on CtrlThread routes received data and errors to this download.
		downloadFlag = true;
		mDownloadState = DownLoadState.DOWNLOAD_START;
		// The CRC query expects only an ACK, so no data-frame timer is armed for it.
		needWaitDataTimeout = false;
		downloadSendFramFlag = false;
		downloadRcvLen = 0;
		
		for(int n=0;n<downloadRcvData.length;n++)
		{
			downloadRcvData[n] = 0x00;
		}
		
		//文件列表中特定文件支持情况
		int fileType= -1;
		
		// Holds the 16-byte type header of the whole file or of an UNS entry; the entry loops
		// below reuse it.
		byte[] typeByte = new byte[16];
		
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
					
				// The header is searched for type names in a fixed order and the first match wins,
				// so a header containing both PAR and USCFG is treated as PARA.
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
					// Unknown headers are still downloaded, using the handshake code that
					// downLoadSingleFile shares with type 50.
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
			// Vendor-1 files skip header parsing entirely.
			fileType = 50;
		}
		else 
		{
			fileType = -1;
		}
		
		int i=0;
		// UNS bundle: header bytes 16 and 17 hold a CRC16 (low, high) over everything from byte
		// 18, and bytes 18 and 19 the little-endian entry count.
		if(fileType == 3)//files contains UNS file
		{
			isUnsFileDownload = true;
			// Bytes 16 to 19 must exist before the CRC and entry count are read.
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
			
			// For bytes 18 = 3 and 19 = 0 this gives 3 entries; the masks keep a byte such as 0x80
			// from turning the count negative.
			int fileNum = (0x0000ff00&(rawFileData[19]*256))+(0x000000ff&rawFileData[18]);
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"rawFileData[16]="+rawFileData[16]+",rawFileData[17]="+rawFileData[17]+",rawFileData[18]="+rawFileData[18]+",rawFileData[19]="+rawFileData[19]);
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"((int)rawFileData[18])&0xff="+(rawFileData[18]&0xff));
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"fileNum="+fileNum);
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"uns_CRC16_hi="+uns_CRC16_hi+",uns_CRC16_low="+uns_CRC16_low);
			
			// The CRC is computed over bytes 18 to the end, the same span unsFileFilter covers
			// when it rewrites the header, so a file rebuilt there carries a matching value.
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
			// A mismatch is reported as -13 to the callback while the method returns -1.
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
			
			// This first pass only validates entry bounds and totals frames for progress, with
			// PARA entries capped at 8192 bytes first. A 10000-byte entry counts (10000 + 4095) /
			// 4096 = 3 frames, a 10000-byte PARA entry 2.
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
				// Same little-endian reads as unsEntryInRange, which has just accepted this entry.
				fileOffSet = ((0xff000000&(rawFileData[131+32*i]*256*256*256))+(0x00ff0000&(rawFileData[130+32*i]*256*256))+(0x0000ff00&(rawFileData[129+32*i]*256))+(0x000000ff&rawFileData[128+32*i]));
				
				int fileLen = ((0xff000000&(rawFileData[135+32*i]*256*256*256))+(0x00ff0000&(rawFileData[134+32*i]*256*256))+(0x0000ff00&(rawFileData[133+32*i]*256))+(0x000000ff&rawFileData[132+32*i]));
				
				L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"k="+i+",fileOffSet="+fileOffSet+",fileLen="+fileLen);
			
				// unsEntryInRange guarantees 16 readable bytes at the offset.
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
			
			// The CRC query payload is 0x70 followed by the bundle's stored CRC, high byte first;
			// downloadSendFramFlag makes the device's ACK alone complete the step.
			dataArray.clear();
			dataArray.add((byte)0x70);
			dataArray.add(uns_CRC16_hi);
			dataArray.add(uns_CRC16_low);

			downloadSendFramFlag = true;
			needWaitDataTimeout = false;
			// A negative result means the device is closed or another send is in progress;
			// otherwise the call returns once CtrlThread has handled the ACK or given up.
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
			// Waits up to 10 seconds for CtrlThread to open the condition; close() re-arms it for
			// the next step. On expiry mDownloadState still holds DOWNLOAD_START and the default
			// branch below returns -2.
			mDownLoadCondition.block(10000L);
			mDownLoadCondition.close();
			
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownLoadCondition close--333333333");
			
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownloadState="+mDownloadState);
			
			// These branches return -2 without calling the callback.
			if(mDownloadState != DownLoadState.DOWNLOAD_SEND_OK)
			{
				switch (mDownloadState)
				{
				case DOWNLOAD_TIMEOUT:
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
				case DOWNLOAD_ERROR:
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
				// Only entry 0 is downloaded, so on success i ends at 1, which matches fileNum at
				// the check after this branch.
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
				
				// The entry's own bytes are copied out; the PARA path below sends this copy.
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
						// An unrecognised entry type is sent with the USER handshake code (type
						// 1).
						fileType = 1;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					
					L_BluetoothLog.e("landiDownload",""+Util.getMethodLine()+"i="+i+",UnsupportedEncodingException--11");
					fileType= -1;
				}
				// PARA data is cut to at most 8192 bytes before sending; other types pass the
				// whole UNS buffer and its full size to downLoadSingleFile.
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
						// break leaves i at 0, so the later i != fileNum check returns ret.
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
				// Advances the progress offset by this entry's frame count, for example 3 for a
				// 10000-byte entry.
				currentDownloadFrame = currentDownloadFrame+(fileLen+4096-1)/4096;
			
			}
		}
		else//not uns file  
		{
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"not uns file");
			// A single file: the CRC query carries the CRC16 of the whole file, high byte first.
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
				switch (mDownloadState)
				{
				case DOWNLOAD_TIMEOUT:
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
				case DOWNLOAD_ERROR:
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
			// Single files report progress against their own frame count, with no UNS offset.
			currentDownloadFrame = 0;
			isUnsFileDownload = false;			
			
			// PARA files are capped at 8192 bytes, so a 10000-byte file is sent as 8192 bytes in 2
			// frames.
			if(fileType == 2)
			{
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
					// i becomes a success flag, 1 on success, for the shared check below.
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

		// One file is downloaded on both paths, so success means i == 1.
		int fileNum = 1;
		L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"fileNum="+fileNum+",i="+i);
		if(i != fileNum)//failed 
		{	
			L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"Download failed--"+i+" files downloaded");
			return ret;
		}
		
		
		// After the file, the fixed finish payload is sent; its ACK (DOWNLOAD_SEND_OK) is the last
		// step.
		dataArray.clear();
		for(int m =0;m<downloadFinishData.length;m++)
		{
			dataArray.add(downloadFinishData[m]);
		}	
		downloadSendFramFlag = true;
		needWaitDataTimeout = false;
		// A send failure here reports -100 to the callback and returns -8.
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
		// Waits for the finish frame's ACK; any other outcome returns -8 without a callback.
		mDownLoadCondition.block(10000L);
		mDownLoadCondition.close();
		L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownLoadCondition close--5");
		
		L_BluetoothLog.d("landiDownload",""+Util.getMethodLine()+"mDownloadState="+mDownloadState);
		
		if(mDownloadState != DownLoadState.DOWNLOAD_SEND_OK)
		{
			switch (mDownloadState)
			{
			case DOWNLOAD_TIMEOUT:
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
			case DOWNLOAD_ERROR:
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
			// Only downloadFlag is cleared here; the other flags keep their last values until the
			// next download sets them.
			downloadFlag = false;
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

    /**
     * Sends one file in three phases: a handshake naming the file type, answered by a data frame
     * starting with 80 that carries the device's CRC and resume frame number; a second handshake
     * with the file's CRC and length, answered by a data frame starting with 6; then the data in
     * 4096-byte frames. When the device's CRC equals the file's, frames below the resume number
     * are skipped. Returns 0 on success, or a negative code after resetting the flags and usually
     * calling the callback.
     */
    private int downLoadSingleFile(byte[] data, int type, int size) {
        L_BluetoothLog.w("landiDownload", Util.getMethodLine() + "begin,type=" + type);
        byte rcv_CRC16_hi;
        byte rcv_CRC16_low;

        // With downloadSendFramFlag false the handshake ACKs do not end the waits; the reply data
        // frames do, setting DOWNLOAD_RECEIVE.
        mDownloadState = DownLoadState.DOWNLOAD_START;
        needWaitDataTimeout = false;
        downloadSendFramFlag = false;
        downloadRcvLen = 0;
        //1.发握手请求 ，2.发待传输文件信息

        for (int i = 0; i < downloadRcvData.length; i++)
            downloadRcvData[i] = 0;

        // handshake request: 'P' followed by a file type code
        dataArray.clear();
        // The second byte is a per-type code; types 50 and 51 share one, and any other value,
        // including 3 and -1 from a decode failure, is rejected with -1.
        dataArray.add((byte) 80);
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
        // Arms the data timer: if no reply data frame arrives within the larger of 5000 ms and the
        // ACK timeout, CtrlThread sees arg1 14 in RECVING and ends the wait with DOWNLOAD_TIMEOUT.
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
        // Waits up to 10 seconds; only DOWNLOAD_RECEIVE, set when the reply data frame arrives,
        // lets the handshake continue.
        mDownLoadCondition.block(10000);
        mDownLoadCondition.close();
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownLoadCondition close--1");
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
        byte tmprcv = downloadRcvData[0];
        // A reply whose first byte is not 80 fails the handshake with -3 to the callback and -2
        // returned.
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
        
        // The resume frame number is big-endian in reply bytes 3 and 4: 0x00 0x05 gives 5. 0xFFFF
        // is read as 0, so sending starts from the first frame.
        int rcv_frameno = (256 * (downloadRcvData[3] & 0xff) & 0xff00) + (downloadRcvData[4] & 0xff);
        if (rcv_frameno == 0xffff)
            rcv_frameno = 0;
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "rcv_CRC16_hi = " + rcv_CRC16_hi
            + ",rcv_CRC16_low=" + rcv_CRC16_low + ",rcvFrameno=" + rcv_frameno);

        dataArray.clear();
        byte[] handshak = new byte[20];
        handshak[0] = 6;
        L_CRC16 crc16 = new L_CRC16();
        // CRC16 of the bytes passed in; it is compared with the device's value and also sent in
        // the second handshake.
        short data_CRC16 = crc16.getCrc(data);

        byte data_CRC16_low = (byte) (data_CRC16 & 0xff);
        byte data_CRC16_hi = (byte) ((data_CRC16 >> 8) & 0xff);
        L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "data_CRC16 = " + (data_CRC16 & 0xffff) + ",data_CRC16_hi="
            + (data_CRC16_hi & 0xff) + ",data_CRC16_low=" + (data_CRC16_low & 0xff));
        // a CRC mismatch means the whole file has to be sent again
        boolean needSendFrame = false;
        // When the CRCs match, only frames from rcv_frameno onward go out; with rcv_frameno 0 that
        // is still every frame.
        if (data_CRC16_hi != rcv_CRC16_hi || data_CRC16_low != rcv_CRC16_low) {
        	needSendFrame = true;
        }

        handshak[1] = data_CRC16_hi;//crc高八位
        handshak[2] = data_CRC16_low;//crc低八位
		int put_size = size; //发送的文件长度
		// The frame count rounds up: 10000 bytes gives 3 frames, the last holding 1808 bytes.
		int totalFrame =   (size + 4096 - 1) / 4096;
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "size = " + size + ",totalframe="
				+ totalFrame + ",rcvFrameno=" + rcv_frameno);

		// file length in four bytes, most significant first
		handshak[3] = (byte) ((put_size >> 24) & 0xff);
		// A 10000-byte file is encoded as 00 00 27 10.
		handshak[4] = (byte) ((put_size >> 16) & 0xff);
		handshak[5] = (byte) ((put_size >> 8) & 0xff);
		handshak[6] = (byte) ((put_size) & 0xff);
		// Only the first 7 of the 20 bytes are sent: code 6, CRC high, CRC low and the 4-byte
		// length.
		for(int i=0;i<7;i++){
			dataArray.add(handshak[i]);
		}

        // Again a reply data frame ends the wait, this time expected to start with 6.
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

		try {
			// A short pause before the first data packet; an interrupt here aborts with -100 to
			// the callback and -8 returned.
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

		// Packet layout: 2-byte big-endian frame index, a last-packet flag, a zero byte, then up
		// to 2048 data bytes.
		byte[] sendDataBuf = new byte[2048+4];
		byte[] rawData = new byte[2048]; 
		int pointer = 0;
		int sendLen = 0;
		// sendLen and sendLeft advance for every packet, sent or skipped, so the data offset stays
		// aligned with the frame index when resuming.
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
				// realSize is 2048 or whatever remains, and 0 for the second half of a final frame
				// that fits in one packet.
				if (sendLeft > 2048)
					realSize = 2048;
				else
					realSize = sendLeft;
				L_BluetoothLog.d("landiDownload", Util.getMethodLine() + " h=" + pointer + ",sendLen=" + sendLen
						+ ",sendLeft=" + sendLeft);

				// Copying happens even for skipped frames; only the send below is conditional.
				for (int k = 0; k < realSize; k++) {
					rawData[k] = data[k + sendLen];
				}

				sendLen = sendLen + realSize;
				sendLeft = size - sendLen;
               
				// realSize > 0 drops the empty second packet: for 10000 bytes, frame 2's first
				// packet carries 1808 bytes and its second would carry none.
				if ((needSendFrame || i >= rcv_frameno) && realSize > 0) {

					// For frame 300 this writes 1 and 44, since 300 = 256 + 44.
					sendDataBuf[0] = (byte) (i / 256);//帧号
					sendDataBuf[1] = (byte) (i % 256);
					L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "sendData[0]=" + sendDataBuf[0]
							+ ",sendData[1]=" + sendDataBuf[1] + ",realsize=" + realSize);

					// The flag is 1 on the second packet of a frame and on a first packet that is
					// short or leaves nothing to send; it is 0 only for a full first packet with
					// data still to come. 1808 bytes with 0 left gives 1.
					if (h + 2048 == 4096) {
						sendDataBuf[2] = 1;
					} else {
						if (realSize >= 2048 && sendLeft >= 1)
							sendDataBuf[2] = 0;
						else
							sendDataBuf[2] = 1;
					}
					sendDataBuf[3] = 0;
					// Only realSize + 4 bytes go into the payload, so bytes left in the buffer
					// from a larger packet are not sent.
					System.arraycopy(rawData, 0, sendDataBuf, 4, realSize);
					dataArray.clear();
					for(int l=0;l<realSize+4;l++){
						dataArray.add(sendDataBuf[l]);
					}

					// File packets arm only the ACK timer: (2052 / 3072) * 1000 + 1500 = 1500 ms
					// for a full 2052-byte payload.
					needWaitDataTimeout = false;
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
					// A correct ACK sets DOWNLOAD_SEND_OK and, because downloadSendFramFlag is
					// true, opens the condition.
					mDownLoadCondition.block(10000);
					mDownLoadCondition.close();
					L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownLoadCondition close--3");
					L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "mDownloadState="
							+ mDownloadState);

					switch (mDownloadState) {
						case DOWNLOAD_SEND_OK:
							break;
						case DOWNLOAD_TIMEOUT:
							L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "DOWNLOAD_TIMEOUT--3");
							dataArray.clear();
							downloadFlag = false;
							downloadSendFramFlag = false;
							downloadRcvLen = 0;
							needWaitDataTimeout = true;
							mDownloadState = DownLoadState.DOWNLOAD_END;
							// These failure returns give -5 without a callback.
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

				// UNS progress adds the frames of finished entries: index 1 after 3 earlier frames
				// reports 1 + 1 + 3 = 5 of AllFileTotalFrame.
				if (isUnsFileDownload) { 
					tempValue1 = i;
					tempValue2 = currentDownloadFrame;
					final int mTempValue1 = tempValue1;
					final int mTempValue2 = tempValue2;
					final int mTotalFrame = AllFileTotalFrame;
					new Thread(){			
						@Override
						public void run() {
							if(dlCallback!=null){
								dlCallback.onDownloadProgress(mTempValue1 + 1 + mTempValue2,
										mTotalFrame);
							}
						}							
					}.start();				
				} else {
					// Single-file progress counts i + 1 of this file's frames, for example 2 of 3
					// after index 1.
					tempValue1 = i;
					tempValue2 = totalFrame;
					final int mTempValue1 = tempValue1;
					final int mTempValue2 = tempValue2;
					new Thread(){
						@Override
						public void run() {
							if(dlCallback!=null){
								dlCallback.onDownloadProgress(mTempValue1 + 1,
										mTempValue2);								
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

	/**
	 * Fires once per send after mAckTimeout and posts arg1 5; in the sending state CtrlThread
	 * treats it as a missing ACK and resends, giving up after three resends. The post happens
	 * under mSendingLock, the lock the handler and sender hold while they change state and timers.
	 */
	private class WaitAckTimeoutTask extends TimerTask {
		public void run() {
			mSendingLock.lock();
			if (mCtrlHandler != null) {
				L_BluetoothLog.d("landiDownload", "WaitAckTimeoutTask-send ack timeout error handle event");
				Message msg = mCtrlHandler.obtainMessage();
				msg.arg1 = 5;
				msg.obj = null;
				msg.sendToTarget();
			}
			mSendingLock.unlock();
		}
	}

	/**
	 * Posts arg1 14 once mDataTimeout passes with no reply data frame. In RECVING during a
	 * download this ends the wait with DOWNLOAD_TIMEOUT and error -12; in SENDING it is counted as
	 * a retry like an ACK timeout.
	 */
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
 * Reads a whole file into memory. Failure comes back as a one-byte array, {1} if the file cannot
 * be opened and {2} for any read or close problem, which the callers test before anything else.
 */
private byte[] file2Bytes(String filePath)
{
	L_BluetoothLog.w("landiDownload", Util.getMethodLine() + "filePath=" + filePath);
	FileInputStream is;
	try {
		is = new FileInputStream(filePath);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		L_BluetoothLog.w("landiDownload", Util.getMethodLine() + "downLoad FileNotFoundException--1");
		return new byte[]{1};
	}
	
	int size = 0;
	
	try {
		// available() serves as the file size; for a FileInputStream on a regular file it gives
		// the bytes remaining.
		size = is.available();
	} catch (IOException e) {
		e.printStackTrace();
		L_BluetoothLog.w("landiDownload", Util.getMethodLine() + "downLoad IOException--1");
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
		// A single read must fill the buffer, and a short read counts as failure {2}. An empty
		// file yields size 0, the read returns 0 and an empty array comes back, which the callers
		// reject as shorter than 16 bytes.
		readLen = is.read(data);
	} catch (IOException e) {
		e.printStackTrace();
		L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "is.read failed--IOException--");
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return new byte[]{2};
	}
	
	if(readLen != size)
	{
		L_BluetoothLog.e("landiDownload", Util.getMethodLine() + "file size!=readLen,size=" + size + ",readLen=" + readLen);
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
		L_BluetoothLog.e("landiDownload", Util.getMethodLine() + " is.close() failed--IOException--");
		// A close failure also discards the data read.
		return new byte[]{2};
	}
	
	return data;
}

/**
 * Builds a new UNS bundle holding only the entries whose hardware name matches config: copies the
 * 128-byte header, copies each matching 32-byte entry and its data, rewrites the entry count and
 * the data offsets for the new layout, and recomputes the CRC at bytes 16 and 17. Returns {1} for
 * a malformed header, an unrecognised config or no match.
 */
private byte[] unsFileFilter(byte[] data, String config) {
	L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "config=" + config);
	int readLen = data.length;
	if (readLen < 128) {
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the file is too short,readLen=" + readLen);
		return new byte[]{1};
	}
	// Entry count, little-endian in bytes 18 and 19.
	int fileNum2 = ((data[19] & 0xff) << 8) | (data[18] & 0xff);

	L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "readLen=" + readLen + ",fileNum2=" + fileNum2);
	// The whole entry table must fit in the input; the long product keeps the comparison exact.
	if ((long) fileNum2 * 32 + 128 > readLen) {
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the file header is illegal--fileNum2=" + fileNum2);
		return new byte[]{1};
	}
	// file collects the header, table and finally the data; files collects the matching entries'
	// data back to back. Both are sized to the input, the largest the result can be.
	byte[] file = new byte[readLen];
	byte[] files = new byte[readLen];
	System.arraycopy(data, 0, file, 0, 128);

	String strcfg = null;
	int hardwareBytes = 0;
	// config selects the name to compare: H1S1 or H2S2 anywhere in config compares 4 bytes against
	// that text; H3S3 compares 3 bytes against config from index 5. For H3S3-AB the name is AB
	// plus a space, for H3S3-ABC it is ABC.
	if (-1 != config.indexOf("H1S1")) {
		strcfg = "H1S1";
		hardwareBytes = 4;
	} else if (-1 != config.indexOf("H2S2")) {
		strcfg = "H2S2";
		hardwareBytes = 4;
	} else if (-1 != config.indexOf("H3S3")) {
		// Seven characters guarantee at least two after index 5.
		if (config.length() < 7) {
			L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the parameter config is illegal--config.length()<7");
			return new byte[]{1};
		}
		strcfg = config.substring(5);

		if (strcfg.length() < 3) {
			strcfg = strcfg + " ";
		}
		hardwareBytes = 3;
	} else {
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the parameter config is illegal");
		return new byte[]{1};
	}

	L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "strcfg=" + strcfg);
	byte[] temp = new byte[hardwareBytes];
	String strFileName = null;
	int subFileNum = 0;
	// write position of the next sub file header in the new file
	int newFileHead = 128;
	// Running length of matching data already copied into files, which is also the next entry's
	// offset within the new data area.
	int subFileData = 0;
	for (int k = 0; k < fileNum2; k++) {
		int subFileHead = k * 32 + 128;
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "subFileHead=" + subFileHead);
		// Offset and length are read little-endian as in unsEntryInRange, here with shifts.
		int addr = ((((data[subFileHead + 3] & 0xFF) << 8) | (data[subFileHead + 2] & 0xFF)) << 16) | ((((data[subFileHead + 1] & 0xFF) << 8)) | (data[subFileHead + 0] & 0xff));
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "addr=" + addr);
		int singleFileLen = ((((data[subFileHead + 7] & 0xFF) << 8) | (data[subFileHead + 6] & 0xFF)) << 16) | ((((data[subFileHead + 5] & 0xFF) << 8)) | (data[subFileHead + 4] & 0xff));
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "singleFileLen=" + singleFileLen);
		// Both must be non-negative and the sub file must end inside the input.
		if (addr < 0 || singleFileLen < 0 || (long) addr + singleFileLen > readLen) {
			L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the sub file header is illegal");
			return new byte[]{1};
		}
		int nameOffset;
		// The name sits 5 bytes into the sub file only when config is exactly H1S1 or H2S2; a
		// longer config containing those names, and H3S3, read it 48 bytes in.
		if (config.compareTo("H1S1") == 0 || config.compareTo("H2S2") == 0) {
			nameOffset = 5 + addr;
		} else {
			nameOffset = 48 + addr;
		}
		if ((long) nameOffset + hardwareBytes > readLen) {
			L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the sub file header is illegal");
			return new byte[]{1};
		}
		System.arraycopy(data, nameOffset, temp, 0, hardwareBytes);
		try {
			strFileName = new String(temp, new String("UTF-8"));
			L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "strFileName=" + strFileName + ".");
			if (strFileName.compareTo(strcfg) == 0) {
				// The matching entry goes to the next table slot, and its first 4 bytes are
				// replaced with the little-endian offset within the data area; the fix-up loop
				// below makes it absolute.
				System.arraycopy(data, subFileHead, file, newFileHead, 32);
				for (int t = 0; t < 4; t++) {
					file[newFileHead + t] = (byte) ((subFileData >> t * 8) & 0xFF);
				}
				newFileHead += 32;
				// The data must fit after the table written so far.
				if ((long) newFileHead + subFileData + singleFileLen > readLen) {
					L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "the sub files exceed the file length");
					return new byte[]{1};
				}
				System.arraycopy(data, addr, files, subFileData, singleFileLen);
				subFileData += singleFileLen;
				subFileNum++;
			}
		} catch (UnsupportedEncodingException e) {
			L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "get hardconfig UnsupportedEncodingException");
			e.printStackTrace();
		}
	}

	if (subFileNum < 1) {
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "not find bin files");
		return new byte[]{1};
	}

	// New entry count, little-endian.
	file[18] = (byte) (subFileNum & 0xFF);
	file[19] = (byte) ((subFileNum >> 8) & 0xFF);
	L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "subFileNum=" + subFileNum + ",newFileData[18]=" + file[18] + ",newFileData[19]=" + file[19]);
	// Data starts right after the last table slot written, at 128 + 32 * subFileNum.
	System.arraycopy(files, 0, file, newFileHead, subFileData);
	readLen = newFileHead + subFileData;
	L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "subFilesLen=" + subFileData);
	for (int k = 0; k < subFileNum; k++) {
		int subFileHead = k * 32 + 128;
		int addr = ((((file[subFileHead + 3] & 0xFF) << 8) | (file[subFileHead + 2] & 0xFF)) << 16) | ((((file[subFileHead + 1] & 0xFF) << 8)) | (file[subFileHead + 0] & 0xff));
		int singleFileLen = ((((file[subFileHead + 7] & 0xFF) << 8) | (file[subFileHead + 6] & 0xFF)) << 16) | ((((file[subFileHead + 5] & 0xFF) << 8)) | (file[subFileHead + 4] & 0xff));
		// Makes offsets absolute: with two matching entries the data area starts at 128 + 64 =
		// 192, so relative offsets 0 and 100 become 192 and 292.
		addr = addr + 32 * subFileNum + 128;
		L_BluetoothLog.d("landiDownload", Util.getMethodLine() + "addr=" + addr + ",subfileLen=" + singleFileLen);
		// Written back little-endian, the order downLoad and unsEntryInRange read.
		file[subFileHead + 3] = (byte) ((addr >> 24) & 0xFF);
		file[subFileHead + 2] = (byte) ((addr >> 16) & 0xFF);
		file[subFileHead + 1] = (byte) ((addr >> 8) & 0xFF);
		file[subFileHead + 0] = (byte) (addr & 0xFF);
	}

	// CRC16 over bytes 18 to the new end, stored low byte at 16 and high byte at 17, the layout
	// downLoad checks.
	L_CRC16 crc = new L_CRC16();
	byte[] crcb = new byte[readLen - 18];
	System.arraycopy(file, 18, crcb, 0, crcb.length);
	short crcr = crc.getCrc(crcb);
	file[16] = (byte) (crcr & 0xFF);
	file[17] = (byte) ((crcr >> 8) & 0xFF);
	// The working buffer is trimmed to header, table and data.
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
		// Sends one payload as a type-68 frame and blocks until CtrlThread accepts an ACK or gives
		// up. Returns -2 when the device is closed and -1 when another send is already in
		// progress; otherwise 0 after waking, whatever the outcome, so callers read mDownloadState
		// to learn it.
		mSendingLock.lock();
		L_BluetoothLog.e("landiDownload", "exchange timeout:" + timeout);

		/* 判断设备状态 */
		if (false == mOpenState) {
			L_BluetoothLog.e("landiDownload", "exhangeData Device is not open");
			mSendingLock.unlock();
			return -2;
		}

		if (true == mSendingState) {
			L_BluetoothLog.e("landiDownload", "exchanging data,can't enter exchanging data");
			mSendingLock.unlock();
			return -1;
		}

		L_BluetoothLog.d("landiDownload", "Enter Sending!");
		// Marks the send as in progress and moves CtrlThread to its sending branch, where ACK, NAK
		// and timeouts are handled.
		mSendingState = true;
		setDeviceState(STATE_SENDING);

		byte[] data = new byte[listData.size()];
		for (int i = 0; i < listData.size(); i++) {
			data[i] = listData.get(i);
		}

		/* 创建确认帧等待计时器任务 */
		mAckTimeout = (data.length / 3072) * 1000 + 1500;
		// The ACK timeout grows by a second per full 3072 bytes: 3 bytes gives 1500 ms, a
		// 2052-byte packet also 1500 ms, 7000 bytes 3500 ms.
		L_BluetoothLog.d("landiDownload", "mAckTimeout = " + mAckTimeout);
		// A timer from an earlier send is cancelled so only one ACK timeout is pending.
		if (null != mWaitAckTimeoutTimer) {
			mWaitAckTimeoutTimer.cancel();
			mWaitAckTimeoutTimer = null;
		}
		mWaitAckTimeoutTimer = new Timer();
		mWaitAckTimeoutTimer.schedule(new WaitAckTimeoutTask(), mAckTimeout);

		// 数据帧超时时间不小于确认帧超时时间
		mDataTimeout = (timeout > mAckTimeout) ? timeout : mAckTimeout;

		// With a 5000 ms request and a 1500 ms ACK timeout, the data timer fires after 5000 ms.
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
		commdata = new L_CommData((byte) 68, listData);
		// The frame is packed and written on this thread; a write failure becomes a disconnect
		// message through ExchangeThread.write.
		exchangeData(commdata);

		// 发送帧采用异步方式，等待接收帧返回成功标识
		mSendFrameBlockConditione.close();
		// The condition was closed while still holding mSendingLock, and CtrlThread needs that
		// lock to open it, so an ACK handled before block() leaves it open and block() returns at
		// once.
		mSendingLock.unlock();
		L_BluetoothLog.w("landiDownload", "mSendFrameBlockConditione block");
		// No timeout: this returns only when CtrlThread or exchangeData's error path opens the
		// condition.
		mSendFrameBlockConditione.block();
		L_BluetoothLog.e("landiDownload", "mSendFrameBlockConditione block and close...");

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
		// Returns to the idle connected state after a send or receive ends; timers are cancelled
		// separately by the callers.
		mAckTimeout = 1000L;
		mDataTimeout = 5000L;
		setDeviceState(STATE_CONNECTED);
		mSendingState = false;
	}

	/**
	 * 重置打开变量
	 */
	private void resetOpenVar() {
		// Back to closed; after this downloadSendData and downLoad(byte[]) refuse to run.
		mAckTimeout = 1000L;
		mDataTimeout = 5000L;
		setDeviceState(STATE_DISCONNECT);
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
		// Connects through SetupConnectionThread and waits up to 60 seconds; the thread, or
		// CtrlThread on a disconnect in the CONNECTING state, opens the condition. Returns 0 on
		// success and -2 otherwise, after cancelling the thread, which closes its socket.
		mSetupConnectionSuccess = false;
		mSetupConnectionCondition = new ConditionVariable();

		mSetupConnectionThread = new SetupConnectionThread(socket);
		mSetupConnectionThread.start();

		// Blocking for 1 minute on SetUpConnectionThread
		mSetupConnectionCondition.block(60000);
		mSetupConnectionCondition.close();
		mSetupConnectionCondition = null;

		if (true == mSetupConnectionSuccess) {
			L_BluetoothLog.e("landiDownload", "connecting bluetooth success");
			return 0;
		}

		setDeviceState(STATE_DISCONNECT);
		if (null != mSetupConnectionThread) {
			mSetupConnectionThread.cancel();
			mSetupConnectionThread = null;
		}

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		L_BluetoothLog.e("landiDownload", "connecting bluetooth failed");
		return -2;
	}
	
	/**
	 * 发送数据
	 */
	private int exchangeData(L_CommData commdata)
	{
		// Packs the payload into a frame with L_FrameUtil and writes it through ExchangeThread; it
		// returns 0 whenever it returns normally.
		L_CommFrame sndFrame = null;
		byte[] sendBuffer = null;
		try
		{
			sndFrame = L_FrameUtil.PackBluetoothFrame(commdata);
			sendBuffer = sndFrame.toByteArray();

			/* 发送数据帧 */
			mExchangeThread.write(sendBuffer);
			return 0;
		}
		catch (NullPointerException e)
		{
			L_BluetoothLog.e("landiDownload", "exchangeData(CommData commdata)--NullPointerException");
			// A NullPointerException, for example after mExchangeThread was cleared by downloadEnd
			// or a disconnect, wakes the blocked sender after 200 ms and reports -100; the delay
			// makes the open() land after downloadSendData closes the condition, which would
			// otherwise undo it.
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

	/**
	 * Appends dwSize bytes to rawDataList and advances the frame state machine until the buffer is
	 * empty, so one call can finish several frames or leave one half-built for the next call. On a
	 * malformed byte it throws with the remaining bytes still buffered and the state unchanged;
	 * CtrlThread's handling of arg1 7 clears both.
	 */
	public void UnPackBluetoothFrame(byte[] lpFrame, int dwSize)
			throws L_FrameParseException {
		synchronized (unpackObjectLock_data) {
			//先把参数lpFrame中的缓存数据放到一个ArrayList中存起来，
			for (int i = 0; i < dwSize; i++) {
				rawDataList.add(Byte.valueOf(lpFrame[i]));
			}
			L_BluetoothLog.d("landiDownload", "UnPackBluetoothFrame, rawDataList.size="
					+ rawDataList.size() + ",curUnpackState=" + curUnpackState);
			while (rawDataList.size() != 0) {
				//这个switch会轮询多次，取决于传进来的lpFrame数据缓存的长度
				//（如果传进来的数据缓存只有1个字节的长度，那便只执行一次当前状态的case）
				switch (curUnpackState) {
				case STX:
					//如果起始字节不是0x02
					L_BluetoothLog.d("landiDownload", "STX");
					if (rawDataList.get(0).byteValue() != 2) {
						L_BluetoothLog.d("landiDownload", "STX is wrong!");
						L_FrameParseException e = new L_FrameParseException("STX is wrong!");
						e.setErrorType(FRAME_STX_ERROR);
						throw e;
					}
					//起始字节为0x02
					commFrame.setSTX(rawDataList.get(0).byteValue());
					rawDataList.remove(0);
					//下一次轮询执行case FRAMETYPE:
					curUnpackState = FrameState.FRAMETYPE;
					break;
				case FRAMETYPE:
					L_BluetoothLog.d("landiDownload", "FRAMETYPE");
					L_BluetoothLog.d("landiDownload", "FRAMETYPE="
							+ rawDataList.get(0));
					if (rawDataList.get(0).byteValue() != 80
							&& rawDataList.get(0).byteValue() != 83
							&& rawDataList.get(0).byteValue() != 65
							&& rawDataList.get(0).byteValue() != 78
							&& rawDataList.get(0).byteValue() != 77
							&& rawDataList.get(0).byteValue() != 68
							&& rawDataList.get(0).byteValue() != 67) {
						L_BluetoothLog.d("landiDownload", "FrameType is wrong!");
						L_FrameParseException e = new L_FrameParseException(
								"FrameType is wrong!");
						e.setErrorType(FRAME_TYPE_ERROR);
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
					L_BluetoothLog.d("landiDownload", "FRAMENUMBER_HI,FRAMENUMBER_HI="
							+ (0xFF & rawDataList.get(0).byteValue()));
					//将帧流水号高字节累加到异或计算中
					calcLRC = (byte) (calcLRC ^ rawDataList.get(0).byteValue());
					// frameNumber starts at 0; the high byte is shifted before the mask is
					// applied, so 0x80 (-128) gives 0x8000 rather than a negative value.
					frameNumber = 0;
					//高字节左移8位
					frameNumber = (0xFF00 & rawDataList.get(0).byteValue() << 8);
					rawDataList.remove(0);
					//下一次轮询将立马执行case FRAMENUMBER_LO
					curUnpackState = FrameState.FRAMENUMBER_LO;
					break;
				case FRAMENUMBER_LO:
					L_BluetoothLog.d("landiDownload", "FRAMENUMBER_LO,FRAMENUMBER_LO="
									+ (0xFF & rawDataList.get(0).byteValue()));
					//给this.frameNumber追加低字节的内容
					frameNumber |= 0xFF & rawDataList.get(0).byteValue();
					L_BluetoothLog.d("landiDownload", "RcvFrameNumber="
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
					L_BluetoothLog.d("landiDownload", "FRAMELENGTH_HI");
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
					L_BluetoothLog.d("landiDownload", "FRAMELENGTH_LO");
					// 0xFF & binds before |, so the low byte is added unsigned. The value stays a
					// short: a high byte of 0x80 or more makes it negative, which the check below
					// rejects, so accepted lengths run from 0 to 32767.
					this.frameLength = (short) (this.frameLength | 0xFF & rawDataList.get(0).byteValue());
					L_BluetoothLog.d("landiDownload", "frameLength=" + this.frameLength);
					//数据长度必须在0-65534之间
					if ((this.frameLength < 0) || (this.frameLength > 65534)) {
						L_BluetoothLog.d("landiDownload", "FrameLength is wrong!");
						L_FrameParseException e = new L_FrameParseException("FrameLength is wrong!");
						e.setErrorType(FRAME_LENGTH_ERROR);
						throw e;
					}
					//LRC校验是比较当前字节与之前的字节的异或的
					calcLRC = (byte) (calcLRC ^ rawDataList.get(0).byteValue());
					rawDataList.remove(0);
					// commFrame holds the length that FRAMEDATA compares dataList against.
					commFrame.setFrameLength(this.frameLength);
					//下一轮询立马执行FRAMEDATA
					curUnpackState = FrameState.FRAMEDATA;
					break;
				case FRAMEDATA:
					// Takes at most one byte per loop turn. A zero-length frame skips this take
					// and moves straight to FRAMELRC on the same turn without consuming anything.
					if (dataList.size() < commFrame.getFrameLength()) {
						calcLRC = (byte) (calcLRC ^ rawDataList.get(0).byteValue());
						dataList.add(rawDataList.get(0));
						rawDataList.remove(0);
					}
					if (dataList.size() == commFrame.getFrameLength()) {
						L_BluetoothLog.d("landiDownload", "FRAMEDATA--read all data=" + dataList.size());
						commFrame.setFrameData(dataList);
						//正好将整个数据包的长度给遍历完了，下一轮询可以进入case FRAMELRC
						curUnpackState = FrameState.FRAMELRC;
					}
					//如果到这里还没读完整个数据部分
					//那就结束这次轮询，执行后面的代码，这里执行时，curUnpackState还是停留在FRAMEDATA
					//等待在接收到后续蓝牙返回的数据时，将进行下一波轮询，继续当前的FRAMEDATA的处理直至所有数据遍历完
					break;
				case FRAMELRC:
					L_BluetoothLog.d("landiDownload", "FRAMELRC");
					byte compareLRC = rawDataList.get(0).byteValue();
					rawDataList.remove(0);
					int intCalcLRC = 0xFF & calcLRC;
					int intCompareLRC = 0xFF & compareLRC;
					L_BluetoothLog.d("landiDownload", " calcLRC:" + intCalcLRC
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
					
					L_FrameParseException e2 = new L_FrameParseException("FrameLRC is wrong! calcLRC:" + (0xFF & calcLRC) + " compareLRC:" + intCompareLRC);
					
					// lrcError is set under mSendingLock because CtrlThread reads and clears it
					// under that lock when it handles the resulting arg1 7.
					mSendingLock.lock();
					lrcError = true;
					mSendingLock.unlock();
					
					e2.setErrorType(FRAME_LRC_ERROR);
					throw e2;
				case FRAMEETX:
					L_BluetoothLog.d("landiDownload", "FRAMEETX");
					//FRAMEETX应该是结束字节，也就是说如果这个包数据结束符部分不是预期的0x03，那就抛出异常。
					if (rawDataList.get(0).byteValue() != 3) {
						L_BluetoothLog.d("landiDownload", "ETX is wrong!");
						L_FrameParseException e = new L_FrameParseException("ETX is wrong!");
						e.setErrorType(FRAME_ETX_ERROR);
						throw e;
					}
					//如果数据包中的结束字节内容正常，那么就设置该commFrame的结束符部分内容为这个字节。
					commFrame.setETX(rawDataList.get(0).byteValue());
					rawDataList.remove(0);
					L_BluetoothLog.d("landiDownload", "rawDataList size="
							+ rawDataList.size());
					//生成一个数据包对象L_CommData，将数据放到对象中，并设置接收到的帧计数
					ArrayList<Byte> frameData = new ArrayList<Byte>();
					// The payload is copied because dataList is cleared and reused for the next
					// frame right after.
					for (int i = 0; i < dataList.size(); i++) {
						frameData.add(dataList.get(i));
					}
					L_CommData commData = new L_CommData(commFrame.getFrameType(), frameData);
					commData.setFrameNum(commFrame.getFrameNumber());

					//重新清空dataList，并创建一个新的数据包
					dataList.clear();
					//重置 curUnpackState 为 STX，并创建新的 CommFrame 数据包，待下一个数据包的接收
					curUnpackState = FrameState.STX;
					commFrame = new L_CommFrame();
					//用锁控制一下线程，于是就来事件通知（传递数据）
					mSendingLock.lock();
					// If mCtrlHandler is null the finished frame is discarded.
					if (mCtrlHandler != null) {
						//已连接(2)时切换为通信中(4)
						if (getDeviceState() == STATE_CONNECTED) {
							setDeviceState(STATE_RECVING);
							lastStateIsConnected = true;
						}

						L_BluetoothLog.d("landiDownload", "UnPackBluetoothFrame-send data handle event");
						//将这个生成的数据包通过消息机制传递出去
						Message msg = mCtrlHandler.obtainMessage();
						// arg1 0 marks a successfully parsed frame; obj carries it.
						msg.arg1 = 0;
						msg.obj = commData;
						//发送消息到目标
						msg.sendToTarget();
					}
					
					mSendingLock.unlock();
					break;
				}
			}
		}
	}

	/**
	 * Owns the looper behind the static mCtrlHandler and handles, one at a time, parsed frames
	 * (arg1 0), disconnects (arg1 20) and errors or timeouts (5, 7, 14 and others). Each message
	 * takes mSendingLock at entry; the branches release it, usually before opening a condition or
	 * starting a callback thread.
	 */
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
						// What a frame means depends on the device state; in DISCONNECT,
						// CONNECTING and CONNECTED it is ignored.
						switch(getDeviceState()){
						case STATE_DISCONNECT:
							mSendingLock.unlock();
							break;
						case STATE_CONNECTING:
							mSendingLock.unlock();
							break;
						case STATE_CONNECTED://connected
							mSendingLock.unlock();
							break;
						case STATE_RECVING://receiving state

							if(recvCommData == null){
								L_BluetoothLog.d("landiDownload","recvCommData==null in ctrl thread");
							}

							if(recvCommData.getData() == null){
								L_BluetoothLog.d("landiDownload","recvCommData.getData()==null in ctrl thread");
							}

							L_BluetoothLog.d("landiDownload","SUCCESS STATE_RECVING");

							mRcvDataFrameNumNow = recvCommData.getFrameNum();

							L_BluetoothLog.d("landiDownload","SUCCESS STATE_RECVING,FrameNum= "+mRcvDataFrameNumNow);

							// A, N and P frames are dropped while receiving; if the parser had
							// moved the state from CONNECTED, it goes back.
							if (recvCommData.getType() == 65 ||
								recvCommData.getType() == 78 ||
								recvCommData.getType() == 80) {//ACK/NAK/parameters: abandon

								L_BluetoothLog.d("landiDownload","COMMAND/NAK/PARAMATER ABANDON");

								if(lastStateIsConnected){

									L_BluetoothLog.d("landiDownload","lastStateIsConnected=true,set it false--1");
									lastStateIsConnected = false;
									setDeviceState(STATE_CONNECTED);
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
									// While a download runs the payload is also written to
									// downloadRcvData, which downLoadSingleFile reads after its
									// wait.
									if(downloadFlag){
										downloadRcvData[i] = recvCommData.getData().get(i);
									}
								}
								//send ACK
								L_CommData sendCommData = new L_CommData((byte) 65,null);
								int frameNumBackup = L_FrameUtil.getSendFrameNumber();

								L_FrameUtil.setSendFrameNumber((short)(mRcvDataFrameNumNow + 1));

								exchangeData(sendCommData);//send ACK

								L_FrameUtil.setSendFrameNumber((short)frameNumBackup);
								//check if we already received the fram
								if (mRcvDataFrameNumNow == mRcvDataFrameNumLast) {
									// A repeat carries the same number as the previous frame; it
									// has been acknowledged again but is not passed on to the
									// download.
									L_BluetoothLog.d("landiDownload","received same fram,but we have received it last time,abandon it now");
									resetSendVar();
									mSendingLock.unlock();
									return;//abandon received data room
								}
								//update variable for next check
								mRcvDataFrameNumLast = mRcvDataFrameNumNow;

								// A new frame ends the receive: the state returns to CONNECTED and
								// the data timer is cancelled so no timeout follows.
								resetSendVar();
								if(mWaitDataTimeoutTimer != null){
									mWaitDataTimeoutTimer.cancel();
									mWaitDataTimeoutTimer = null;
								}

								mSendingLock.unlock();

								L_BluetoothLog.d("landiDownload","downloadFlag="+downloadFlag+",commMode="+commMode);
								// The waiting download is woken after the lock is released, with
								// DOWNLOAD_RECEIVE.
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

								// A message frame during a download ends it with DOWNLOAD_ERROR
								// and error -9; outside a download it is ignored.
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
									new Thread(){
								    	@Override
										public void run() {
											if(dlCallback != null){

												dlCallback.onDownloadError(-9);
											}
										}
								    }.start();
								
								}else{
									mSendingLock.unlock();
								}

							}
							else{
								//drop tag package
								if(lastStateIsConnected){
									L_BluetoothLog.d("landiDownload","lastStateIsConnected=true,set it false--4");
									lastStateIsConnected = false;
								}
								
								// Any other frame type cancels both timers and, during a download,
								// ends it with error -9.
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
						case STATE_SENDING://sending state
							// Only in duplex mode: a data frame arriving while still sending is
							// acknowledged at once and recorded for repeat detection, while the
							// send keeps waiting for its own ACK.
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
								
								// Decides whether this ACK belongs to the last payload frame. The
								// send counter minus 8 is taken as that frame's number (the resend
								// paths step the counter back by the same 8), and a matching ACK
								// carries that number plus 1.
								int frameNumExpected = 0;//the valid ACK frame number should be,set value 0 initially
								boolean correctACK = false;																
								if(L_FrameUtil.getSendFrameNumber() >=0  && L_FrameUtil.getSendFrameNumber() <= 7){																		
									// When the counter has wrapped to 0..7, the frame number is
									// counter + 65536 - 8: counter 3 gives 65531 and an expected
									// ACK of 65532; counter 7 gives 65535, whose ACK is 0.
									frameNumExpected = L_FrameUtil.getSendFrameNumber() + 65536 - 8;//get modulus 65536															
									
									if(recvCommData.getFrameNum() == 0 && frameNumExpected == 65535){//frame number wraps from 65535 to 0
										correctACK = true;
									}else if(recvCommData.getFrameNum() == frameNumExpected + 1){//check if the received ACK frame number is same as just sent data frams
										correctACK = true;
									}
									
								}else{

									// Without a wrap, counter 100 means frame 92 and an expected
									// ACK of 93.
									frameNumExpected = L_FrameUtil.getSendFrameNumber() - 8 + 1;
																																
									if(recvCommData.getFrameNum() == frameNumExpected){
										correctACK = true;
									}									
									
								}
								
								// A correct ACK ends the send: counters reset, the state goes to
								// RECVING, where a reply data frame or the data timer is handled
								// next, the ACK timer is cancelled and the sender wakes.
								if(correctACK ){//we have received right acknowledge package
									repeatCount = 0;//send successful															
									repeatCount_wrongACK = 0;//send successful
						
									mSendingState = false;
									setDeviceState(STATE_RECVING);//send successful, now we jump to receive data state.
									if(mWaitAckTimeoutTimer != null){
										mWaitAckTimeoutTimer.cancel();
										mWaitAckTimeoutTimer = null;
									}
									L_BluetoothLog.w("landiDownload","send open 2");
									mSendFrameBlockConditione.open();
									repeatCount = 0;
									if(downloadFlag){
										mDownloadState = DownLoadState.DOWNLOAD_SEND_OK;
										// Only steps that set downloadSendFramFlag finish on the
										// ACK; handshakes keep waiting for the reply data frame.
										if(downloadSendFramFlag){
											mDownLoadCondition.open();
											L_BluetoothLog.d("landiDownload","mDownLoadCondition open--0");
										}
									}
								
									
								}else{
									
									// After three resends on wrong ACKs the send is abandoned: the
									// sender wakes and a running download ends with -8.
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
									
										// Steps the counter back 8 for the resend, matching the
										// frame-number arithmetic above, and restores it right
										// after.
										L_FrameUtil.setSendFrameNumber((short)(frameNumBackup - 8));
									
								
										L_BluetoothLog.e("landiDownload","resend data framNumber=" + L_FrameUtil.getSendFrameNumber());
										if(mWaitAckTimeoutTimer != null){
											mWaitAckTimeoutTimer.cancel();
											mWaitAckTimeoutTimer = null;
										}
									
									
										// A fresh ACK timer covers the resent frame.
										mWaitAckTimeoutTimer = new Timer();
										mWaitAckTimeoutTimer.schedule(new WaitAckTimeoutTask(), mAckTimeout);//start ACK timeout timer again
										exchangeData(commdata);//resend data		
									
										L_FrameUtil.setSendFrameNumber((short)frameNumBackup);
										repeatCount_wrongACK ++;
									}									
								}					
								
							}else if(recvCommData.getType() == 78){//received nak package
									// NAK follows the same resend-or-abandon rule using
									// repeatCount; abandoning also cancels the data timer.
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
									// A repeat of the last data frame while sending is
									// acknowledged again, numbered from mRcvDataFrameNumNow; other
									// data and message frames are ignored here.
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
						// arg1 20 comes from a failed socket write. In CONNECTED, SENDING and
						// RECVING an open device is torn down: threads cancelled, handlers cleared
						// and this looper quit, so no further control messages are handled.
						L_BluetoothLog.e("landiDownload","ctrl thread--disconnect,deviceState=" + getDeviceState());
						
						switch(getDeviceState()){
						case STATE_DISCONNECT:
							mDeviceState_temp = STATE_DISCONNECT;
							mSendingLock.unlock();
							break;
						case STATE_CONNECTING:
							mSetupConnectionSuccess = false;
							mSendingLock.unlock();
							// Lets connectDevice stop waiting, with a failed result.
							mSetupConnectionCondition.open();//open so that SetupConnectionThread will continue
							mDeviceState_temp = STATE_CONNECTING;
							break;
						case STATE_CONNECTED://connected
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
								
								// Clearing the static handler makes later posts from timers, the
								// parser and ExchangeThread.write skip.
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
								mDeviceState_temp = STATE_CONNECTED;
								mSendingLock.unlock();
								
							}
							break;
						case STATE_SENDING://sending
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
								// In the sending state the blocked sender is also woken;
								// mDownLoadCondition is not opened here, so a waiting download
								// ends at its own 10-second limit.
								mSendFrameBlockConditione.open();
								getLooper().quit();
								
								mSendingLock.unlock();								
								mDeviceState_temp = STATE_SENDING;						
							}
							
							break;
						case STATE_RECVING://receiving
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
								mDeviceState_temp = STATE_RECVING;		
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
						// Parse error (arg1 7). mSendingLock is released before taking
						// unpackObjectLock_data because the parser takes the two locks in the
						// opposite order, and holding both the other way round could deadlock. The
						// parser is reset to wait for a new STX, and the broken frame's number is
						// kept for the NAK.
						if(msg.arg1==7){//frame format error
							L_BluetoothLog.e("landiDownload","ctrlThead--FRAMEFORMAT ERROR,code=" +msg.arg1);
							mSendingLock.unlock();
							synchronized (unpackObjectLock_data) {
								curUnpackState = FrameState.STX;
								rawDataList.clear();
								dataList.clear();
								curFrameNumber = commFrame.getFrameNumber();
								L_BluetoothLog.e("landiDownload","ctrlThead--FRAMEFORMAT ERROR,frameNum =" +curFrameNumber);
								commFrame = new L_CommFrame();
								calcLRC = (byte)0;
							}
							// The lock is taken again so the state switch below runs under it as
							// in the other branches.
							mSendingLock.lock();
						}
						
						L_BluetoothLog.w("landiDownload","DeviceState="+getDeviceState());
						
						switch(getDeviceState()){
						case STATE_DISCONNECT:
							mSendingLock.unlock();
							break;
						case STATE_CONNECTING:
							mSendingLock.unlock();							
							break;
						case STATE_CONNECTED://connected
							
							//we have not enter send status yet
							//the only thing we should do with lrc error package is to send NAK
							if(msg.arg1 == 7){
								// The NAK is numbered one past the broken frame, borrowing and
								// restoring the send counter as the ACKs do; a parse error other
								// than LRC gets no reply.
								L_BluetoothLog.d("landiDownload","STATE_CONNECTED--lrcError=" +lrcError);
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
								// Timeouts or other codes in the connected state cancel the ACK
								// timer and end a running download with DOWNLOAD_ERROR, without a
								// callback.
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
						case STATE_SENDING://sending
							//check counter
							//if reached max counter,send stop signal
							//or resend current frame							
							if(msg.arg1 == 14){//wait data timeout
								L_BluetoothLog.d("landiDownload","wait data timeout--state=STATE_SENDING");
							}
							
							// In the sending state any of these messages counts as a failed
							// attempt: after three resends the send is abandoned with error -11,
							// otherwise the last frame is resent under a fresh ACK timer.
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
						case STATE_RECVING://receiving
							// While receiving, an LRC error gets a NAK as in the connected case;
							// any other code ends the receive, cancels both timers and returns to
							// CONNECTED.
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
								
								if(msg.arg1 == 14){//wait data timeout
									L_BluetoothLog.d("landiDownload","wait data timeout--state=STATE_RECVING");
									// A data timeout during a download ends the wait with
									// DOWNLOAD_TIMEOUT and error -12.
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
									// Any other code during a download ends it with DOWNLOAD_ERROR
									// and error -100.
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
			// Runs until downloadEnd or the disconnect branch quits the looper.
			Looper.loop();
		}
		
	}

    /**
     * Connects a socket for connectDevice and reports the result through mSetupConnectionSuccess
     * and mSetupConnectionCondition.
     */
    private class SetupConnectionThread extends Thread { // 蓝牙连接线程
        private BluetoothSocket mmSocket;

        public SetupConnectionThread(BluetoothSocket socket) {
            mmSocket = socket;
        }

        public void run() {
            final String TAG = "landiDownload";
            L_BluetoothLog.i(TAG, "BEGIN ConnectThread ");
            boolean connectSuccess = false;

            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a successful connection or an exception
                if (mmSocket != null) {
                    // Waits 3 seconds before the blocking connect(); an interrupt here counts as
                    // failure.
                    Thread.sleep(3000);

                    L_BluetoothLog.d(TAG, "BEGIN mmSocket.connect()");
                    mmSocket.connect();
                    connectSuccess = true;
                } else {
                    L_BluetoothLog.e(TAG, "mmSocket == null--1--");
                }

            } catch (java.io.IOException e) {
                L_BluetoothLog.e(TAG, "connect failed--1--IOException--message=" + e.getMessage());
                connectSuccess = false;

            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
                L_BluetoothLog.e(TAG, "connect failed--1--InterruptedException");
                connectSuccess = false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
                L_BluetoothLog.e(TAG, "connect failed--2--NullPointerException");
                connectSuccess = false;
            }

            if (connectSuccess) {
                L_BluetoothLog.e(TAG, "connect ok");

                // The flag is set before open() so connectDevice reads the result after waking.
                mSetupConnectionSuccess = true;
                mSetupConnectionCondition.open();
                return;
            } else {
                L_BluetoothLog.e(TAG, "connect failed");

                // On failure, including an IllegalArgumentException that leaves connectSuccess
                // false, the thread cancels itself through the field, closing the socket, and
                // clears the field.
                if (mSetupConnectionThread != null) {
                    mSetupConnectionThread.cancel();
                }
                mSetupConnectionThread = null;

                mSetupConnectionSuccess = false;
                mSetupConnectionCondition.open();
                return;
            }
        }


        /**
         * Closes the socket after waiting up to one second for msocketLock; the socket is closed
         * whether or not the lock was obtained, and the lock is released only if it was.
         */
        public void cancel() {
            final String TAG = "landiDownload";
            // Close the socket

            try {
                L_BluetoothLog.d(TAG, "SetupConnectionThread--cancel()");
                boolean socketObjectLock = false; // 获取套接字、socket引用 锁
                try {
                    socketObjectLock = msocketLock.tryLock(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    socketObjectLock = false;
                }
                L_BluetoothLog.d(TAG, "SetupConnectionThread--cancel()--get socketObjectLock");

                if (mmSocket != null) {
                    mmSocket.close();
                    mmSocket = null;
                }
                if (socketObjectLock)
                    msocketLock.unlock();

            } catch (java.io.IOException e) {
                L_BluetoothLog.e(TAG, "unable to close socket,socket during connection failure", e);
            }
        }

    }


    private class ExchangeThread extends Thread { // 数据发送、接收子线程

        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private BluetoothSocket mmSocket;

        /**
         * If the socket streams cannot be obtained they stay null, and run then exits at once.
         */
        public ExchangeThread(BluetoothSocket socket) {
            final String TAG = "landiDownload";
            L_BluetoothLog.d(TAG, "create ExchangeThread");
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the BluetoothSocket input and output streams
            try {
                tmpIn = socket.getInputStream(); // InputStream
                tmpOut = socket.getOutputStream(); // OutputStream
            } catch (IOException e) {
                L_BluetoothLog.e(TAG, "temp sockets not created", e);
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            final String TAG = "landiDownload";
            // Read buffer; each read is copied out before posting, so the buffer can be reused.
            byte[] buffer = new byte[4096];
            // Hands what arrives to UnpackDataThread as frame data (what 2) until cancel. Reads only
            // what is there, so a cancelled thread takes nothing from the socket the next file uses.
            while (!cancelled && mmInStream != null) {
                try {
                    Handler handler = mUnpackDataHandler;
                    // Polling available() every 5 ms keeps the loop out of a blocking read, so it
                    // notices cancel within about 5 ms.
                    if (handler == null || mmInStream.available() <= 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    int len = mmInStream.read(buffer);
                    // A negative length is end of stream and stops the loop.
                    if (len < 0) break;
                    // what 2 with the length in arg1; the copy keeps later reads from overwriting
                    // data still queued.
                    handler.obtainMessage(2, len, 0, java.util.Arrays.copyOf(buffer, len)).sendToTarget();
                } catch (IOException e) {
                    L_BluetoothLog.e(TAG, "disconnected", e);
                    break;
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        /**
         * Writes on the caller's thread. A failure is reported as arg1 20, which CtrlThread
         * handles as a disconnect.
         */
        public void write(byte[] buffer) { // 向远端设备发送数据
            final String TAG = "landiDownload";
            try {
                mmOutStream.write(buffer);
            } catch (IOException e) { // 发送数据失败
                L_BluetoothLog.e(TAG, "Exception during write", e);
                //send fail
                if (mCtrlHandler != null) {
                    Message DownloadMessage = mCtrlHandler.obtainMessage();
                    DownloadMessage.arg1 = 20; // 发送失败
                    DownloadMessage.obj = null;
                    DownloadMessage.sendToTarget();
                }
            }
        }

        /**
         * volatile so the loop in run sees a cancel made from another thread.
         */
        private volatile boolean cancelled;

        public void cancel() { // 关闭线程，释放资源
            cancelled = true;
        }
    }


    /**
     * Owns the looper behind mUnpackDataHandler; chunks are parsed one message at a time, in
     * arrival order, on this thread.
     */
    private class UnpackDataThread extends Thread { // 解析数据包并处理的子线程

        public void run() {
            Looper.prepare();
            mUnpackDataHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    final String TAG = "landiDownload";

                    L_BluetoothLog.d(TAG, "UnpackDataThread handleMessage data len=:" + msg.arg1);

                    // Only what 2 carries frame bytes; other messages are ignored.
                    if (msg.what == 2) { // 帧数据
                        byte[] pdu = (byte[]) msg.obj;
                        L_BluetoothLog.d(TAG, "data len=" + pdu.length);
                        try {
                            // A parse error is turned into arg1 7 for CtrlThread, which resets the
                            // parser and may send a NAK.
                            UnPackBluetoothFrame(pdu, pdu.length);
                        } catch (L_FrameParseException se) {
                            L_BluetoothLog.e(TAG, se.toString());
                            //send error
                            if (mCtrlHandler != null) {
                                Message DownloadMessage = mCtrlHandler.obtainMessage();
                                DownloadMessage.arg1 = 7; // 解包失败
                                DownloadMessage.obj = null;
                                DownloadMessage.sendToTarget();
                            }
                        }
                    }
                }
            };
            Looper.loop();
        }

    }
}
