package com.landicorp.tms.tms_for_noack;

import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.os.Handler;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.utils.Util;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bluetooth download session. Construction starts the exchange, control and unpack threads, and
 * downloadEnd stops them. Several fields are static, so they are shared by every instance.
 */
public class L_landiDownload {
    private static final String DEBUG_TAG = "landiDownload";
    /**
     * One parse state per frame field, in receive order. Frame number and length each take a
     * high-byte state followed by a low-byte state.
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
     * These download codes and the FRAME_* codes below reuse the same negative values (-1 to -5,
     * -11 to -14). A code means something only when you know which family returned it.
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

    public static final int FRAME_STX_ERROR=-1;
    public static final int FRAME_LENGTH_ERROR=-2;
    public static final int FRAME_TYPE_ERROR=-3;
    public static final int FRAME_LRC_ERROR=-4;
    public static final int FRAME_ETX_ERROR=-5;
    public static final int FRAME_IGNORE_ERROR=-11;
    public static final int FRAME_NUMBER_ERROR=-12;
    public static final int FRAME_PROTOCOL_ERROR=-13;
    public static final int FRAME_DATA_ERROR=-14;

    public static final int MESSAGE_READ = 0x02;
    public static final int FRAME_NOT_OVER = 0x01;
    public static final int FRAME_REPEAT = 0x0B;
    public static final int FRAME_SUB = 0x0C;
    public static final int PROMPT = 0x07;

    public static final int NEWLAND = 0x32;
    public static final int NO_SUPPORT = 0x33;

    private static final String VERSION = "1.1.7.0510";
    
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
    private ArrayList<Byte> rawDataList = new ArrayList<Byte>();
    // 数据缓存
    private ArrayList<Byte> dataList = new ArrayList<Byte>();
    // 待解包对象
    private com.landicorp.tms_for_noack.L_CommFrame commFrame = null;
    // 解析得到的本地校验字
    private byte calcLRC = 0x00;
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
    private boolean lrcError = false;
    private boolean lastStateIsConnected = false;
    private int mDeviceState;
    // 外部接口传入线程消息句柄
    private static Handler mCtrlHandler;
    // 待机状态接收到数据时的通知线程
    public Handler mUnpackDataHandler = null;

    private final int MODE_MASTERSLAVE = 0;
    private final int MODE_DUPLEX = 1;
    private int commMode = MODE_MASTERSLAVE;
    private int mRcvDataFrameNumNow = 0x12710;
    private int mRcvDataFrameNumLast = 0x12710;

    private int repeatCount = 0;
    private Timer mWaitAckTimeoutTimer = null;
    private Timer mWaitDataTimeoutTimer = null;
    private com.landicorp.tms_for_noack.L_CommData commdata = null;
    private boolean needWaitDataTimeout = true;

    private ConditionVariable mSendFrameBlockConditione = null;
    /**
     * Static like mCtrlHandler. Each constructor resets it for all instances.
     */
    private static boolean readBlockFlag = false;

    /***
     * For downloading parameter
     * -----------------------------------------------------------------
     ***/
    private int repeatCount_wrongACK = 0;
    private boolean downloadFlag = false;
    private boolean downloadSendFramFlag = false;

    private ConditionVariable mDownLoadCondition = null;

    private byte[] downloadRcvData = new byte[512];

    private byte[] downloadFinishData = {0x60, 0x55, 0x55, 0x55, 0x55};
    private static enum DownLoadState {
        DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
    }
    private DownLoadState mDownloadState = DownLoadState.DOWNLOAD_START;
    private int mDeviceState_temp = -1;

    /**
     * One sector holds two bulks: 4096 = 2 × 2048.
     */
    private final int SECTOR_SIZE = 4096;

    private final int BULK_SIZE = 2048;

    private final int DOWNLOAD_VENDOR_LANDI = 0;
    private final int DOWNLOAD_VENDOR_NEWLAND = 1;
    private int downloadVendor = DOWNLOAD_VENDOR_LANDI;

    private List<Byte> dataArray = new ArrayList<Byte>();

    private int downloadRcvLen = 0;

    private DownloadCallback dlCallback = null;
    private DownloadCallback dlCallback_temp = null;
    private int AllFileTotalFrame = 0;
    private int currentDownloadFrame = 0;
    private boolean isUnsFileDownload = false;
    private int tempValue1 = 0;
    private int tempValue2 = 0;
    private short frameLength = 0;
    private int frameNumber = 0;
    private ExchangeThread mExchangeThread;
    
    /**
     * Blocks for at least 200 ms because of the two fixed sleeps, so don't construct this on the
     * UI thread.
     */
    public L_landiDownload(BluetoothSocket socket, String extra) {
        com.landicorp.tms_for_noack.L_BluetoothLog.d(DEBUG_TAG, Util.getMethodLine() + "landiDownload version=" + VERSION);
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

        commFrame = new com.landicorp.tms_for_noack.L_CommFrame();
        try {
            // The seed is fixed, so this value is the same on every construction. Java's % keeps
            // the sign of nextInt(), so the remainder lies in -255..255 before the cast to byte.
            byte framNum = (byte) (new Random(0x100).nextInt() % 256);
            com.landicorp.tms_for_noack.L_BluetoothLog.d(DEBUG_TAG, Util.getMethodLine() + "creator fun--framNum =" + framNum);
            com.landicorp.tms_for_noack.L_FrameUtil.init(2048, (short) framNum, (short) 0x00, (byte) 0x01);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reset the unpack state under the same lock the unpack side uses, before any worker
        // thread exists.
        synchronized (unpackObjectLock_data) {
            curUnpackState = FrameState.STX;
            rawDataList.clear();
            dataList.clear();
            commFrame = new com.landicorp.tms_for_noack.L_CommFrame();
            calcLRC = 0x00;
        }
        // 创建并启动收发线程
        mExchangeThread = new ExchangeThread(socket);
        mExchangeThread.start();
        // 等待创建：延时100毫秒
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        com.landicorp.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "creat CtrlThread");
        mCtrlThread = new CtrlThread();
        mCtrlThread.start();

        com.landicorp.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "creat UnpackDataThread");
        mUnpackDataThread = new UnpackDataThread();
        mUnpackDataThread.start();

        // 等待创建：延时100毫秒
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The open flag is raised only after all three threads have been started and the second
        // delay has passed.
        mOpenState = true;
        mSendingState = false;

        setDeviceState(STATE_CONNECTED);

    }

    /**
     * Stops the timers and worker threads and resets the download state.
     */
    public void downloadEnd() {
        com.landicorp.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "downloadEnd begin");
        // The timers are cancelled before the loopers quit, so no further timer task fires after
        // teardown begins.
        if (mWaitDataTimeoutTimer != null) {
            mWaitDataTimeoutTimer.cancel();
            mWaitDataTimeoutTimer = null;
        }
        if (mWaitAckTimeoutTimer != null) {
            mWaitAckTimeoutTimer.cancel();
            mWaitAckTimeoutTimer = null;
        }
        if (mCtrlHandler != null) {
            // removeMessages(0) removes only messages whose what is 0. Quitting the looper then
            // discards any remaining pending messages without handling them.
            mCtrlHandler.removeMessages(0);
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
        // The exchange thread is cancelled last, after the handlers that could still post work
        // have stopped.
        if (mExchangeThread != null) {
            mExchangeThread.cancel();
            mExchangeThread = null;
        }
        // Every step above checks for null, so a second call skips the parts already cleared and
        // only resets these fields again.
        dataArray.clear();
        downloadFlag = false;
        downloadSendFramFlag = false;
        downloadRcvLen = 0;
        needWaitDataTimeout = true;
        mDownloadState = DownLoadState.DOWNLOAD_END;
        com.landicorp.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "downloadEnd end");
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

        com.landicorp.tms_for_noack.L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "downLoad(path, dlCB, hardcfg) begin");
        com.landicorp.tms_for_noack.L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "filePath=" + filePath + ",hardcfg="
                + hardCfgFilePathHasHardInfo);

        downloadVendor = DOWNLOAD_VENDOR_LANDI;
        // The error threads below read this field when they run, not the argument. A later call
        // that replaces the field changes which callback they report to.
        this.dlCallback_temp = dlCallback;
        // Only an exact "NLP" or "nlp" ending selects the NEWLAND vendor. Mixed case such as "Nlp"
        // stays LANDI, and no dot is required before the letters.
        if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
            com.landicorp.tms_for_noack.L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "newLand download--0");
            downloadVendor = DOWNLOAD_VENDOR_NEWLAND;
        }

        // get all bytes
        byte[] fileALLBytes = file2Bytes(filePath);
        int len = fileALLBytes.length;
        // A one-byte result is always treated as an error marker, never as file content. The
        // single byte picks the error.
        if (len == 1) {// fileNotFound
            com.landicorp.tms_for_noack.L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "downLoad FileNotFoundException");
            // Returned code and callback code differ. 0x01 returns HANDSHARK_FAILED but reports
            // FILEPATH_WRONG. 0x02 returns FILEPATH_WRONG but reports FILE_OPERATE_FAILED. Any
            // other byte returns FILEPATH_WRONG and reports nothing.
            switch (fileALLBytes[0]) {
                case 0x01:
                    // The callback runs on a new thread, so it can fire after this method has
                    // returned. A null callback skips the report.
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
        // An empty result (length 0) also lands here.
        if (len < 16) {// 16 bytes is the normal dll's len. if uns file is not
            // surppot yet ,it s filelen Will be 12.
            com.landicorp.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "fileLen<16, no surport this file");
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback_temp != null)
                        dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE);
                }
            }.start();
            return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
        }
        
        // A single 0x01 byte from the filter means no entry matched the hardware config. Any other
        // one-byte result passes through to the byte-array download.
        byte[] filterAllBytes = unsFileFilter(fileALLBytes, hardCfgFilePathHasHardInfo);
        if (filterAllBytes.length == 1 && filterAllBytes[0] == 0x01) {
            com.landicorp.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "NOT_FIND_MATCH_FILE");
            new Thread() {
                @Override
                public void run() {
                    if (dlCallback_temp != null)
                        dlCallback_temp.onDownloadError(DOWNLOAD_ERROR_NOT_FIND_MATCH_FILE);
                }
            }.start();
            // Returns NOT_SURPPORT_FILE_TYPE, while the callback receives NOT_FIND_MATCH_FILE.
            return DOWNLOAD_ERROR_NOT_SURPPORT_FILE_TYPE;
        }

        // The argument is passed on here, not the stored dlCallback_temp.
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
        // Same file checks as the three-argument overload, but without unsFileFilter, so the whole
        // file is sent unfiltered.
        com.landicorp.tms_for_noack.L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "downLoad(path, dlCB");
        downloadVendor = DOWNLOAD_VENDOR_LANDI;
        this.dlCallback_temp = dlCallback;
        if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
            com.landicorp.tms_for_noack.L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "newLand download--0");
            downloadVendor = DOWNLOAD_VENDOR_NEWLAND;
        }

        // get all bytes
        byte[] fileALLBytes = file2Bytes(filePath);
        int len = fileALLBytes.length;
        if (len == 1) {// fileNotFound
            com.landicorp.tms_for_noack.L_BluetoothLog.w(DEBUG_TAG, Util.getMethodLine() + "downLoad FileNotFoundException");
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
            com.landicorp.tms_for_noack.L_BluetoothLog.e(DEBUG_TAG, Util.getMethodLine() + "fileLen<16, no surport this file");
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
}
