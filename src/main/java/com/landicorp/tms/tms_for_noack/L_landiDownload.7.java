package com.landicorp.tms.tms_for_noack;

import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.landicorp.tms_for_noack.L_BluetoothLog;
import com.landicorp.tms_for_noack.L_FrameParseException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * tms 下载业务类
 */
public class L_landiDownload {

    /**
     * Static, so it is shared by all instances; its messages carry the event code in arg1, for
     * example 5, 7, 14 and 20.
     */
    private static Handler mCtrlHandler; // 主控制handler

    /*************************开始接收数据相关*************************/

    private SetupConnectionThread mSetupConnectionThread = null; // 建立连接的线程
    /**
     * Written by the connection thread and read only after mSetupConnectionCondition opens.
     */
    private boolean mSetupConnectionSuccess = false; // 建立连接成功
    private ConditionVariable mSetupConnectionCondition = null; // 线程同步变量

    /*-----加锁，防止多线程访问相关变量-----*/
    private Lock msocketLock = null; // 套接字锁
    private Lock mSendingLock = null; // 发送数据锁

    /*-----加锁，防止多线程访问相关变量 结束-----*/

    /*************************解析数据包相关*************************/
    public Handler mUnpackDataHandler = null; // 数据解析线程的Handler

    private enum DownLoadState {
        DOWNLOAD_START, // 开始事件
        DOWNLOAD_END, // 结束事件
        DOWNLOAD_SEND_OK, // 发送数据成功事件，接收到ACK包
        DOWNLOAD_RECEIVE, // 收到数据包
        DOWNLOAD_TIMEOUT, // 超时事件
        DOWNLOAD_ERROR, // 错误事件
    }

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
                    // Waits 3 seconds before the blocking connect, and an interrupt during this
                    // wait counts as a failed connection.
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

                mSetupConnectionSuccess = true;
                // The flag is set before the condition opens, so a thread blocked on
                // mSetupConnectionCondition reads the final result once it wakes.
                mSetupConnectionCondition.open();
                return;
            } else {
                L_BluetoothLog.e(TAG, "connect failed");

                // On failure the socket is closed through the thread held in
                // mSetupConnectionThread, and the reference is then cleared.
                if (mSetupConnectionThread != null) {
                    mSetupConnectionThread.cancel();
                }
                mSetupConnectionThread = null;

                mSetupConnectionSuccess = false;
                // The condition opens on failure too, so a waiter is released either way and must
                // check mSetupConnectionSuccess.
                mSetupConnectionCondition.open();
                return;
            }
        }


        public void cancel() {
            final String TAG = "landiDownload";
            // Close the socket

            try {
                L_BluetoothLog.d(TAG, "SetupConnectionThread--cancel()");
                boolean socketObjectLock = false; // 获取套接字、socket引用 锁
                try {
                    // Waits at most one second for the socket lock and closes the socket even if
                    // the lock was not obtained.
                    socketObjectLock = msocketLock.tryLock(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    socketObjectLock = false;
                }
                L_BluetoothLog.d(TAG, "SetupConnectionThread--cancel()--get socketObjectLock");

                // Clearing mmSocket after close makes a second cancel call a no-op.
                if (mmSocket != null) {
                    mmSocket.close();
                    mmSocket = null;
                }
                // Unlock only when tryLock succeeded, because unlocking a lock this thread does
                // not hold throws.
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

            // Either stream may be null if getting it threw; the final fields are assigned exactly
            // once.
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
        }

        public void write(byte[] buffer) { // 向远端设备发送数据
            final String TAG = "landiDownload";
            try {
                // A failed write is reported only through mCtrlHandler with arg1 20, and nothing
                // is thrown to the caller.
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

        public void cancel() { // 关闭线程，释放资源
        }
    }


    private class UnpackDataThread extends Thread { // 解析数据包并处理的子线程

        public void run() {
            // The Looper must be prepared before the Handler is created so that the Handler binds
            // to this thread; mUnpackDataHandler stays null until this point runs.
            Looper.prepare();
            mUnpackDataHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    final String TAG = "landiDownload";

                    L_BluetoothLog.d(TAG, "UnpackDataThread handleMessage data len=:" + msg.arg1);

                    // Only what == 2 is handled, and obj must then be a byte array; the length
                    // logged above comes from arg1, not from the array.
                    if (msg.what == 2) { // 帧数据
                        byte[] pdu = (byte[]) msg.obj;
                        L_BluetoothLog.d(TAG, "data len=" + pdu.length);
                        try {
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
            // Blocks here and handles queued messages until the Looper quits.
            Looper.loop();
        }

    }


    private enum FrameState {
        STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO,
        FRAMEDATA, FRAMELRC, FRAMEETX
    }


    /*************************超时类相关*************************/

    private class WaitAckTimeoutTask extends TimerTask { // 定时器超时事件

        public void run() {

            final String TAG = "landiDownload";
            // Holding mSendingLock makes the timeout report wait for any other holder of this
            // lock.
            mSendingLock.lock();

            if (mCtrlHandler != null) {
                L_BluetoothLog.d(TAG, "WaitAckTimeoutTask-send ack timeout error handle event");
                Message DownloadMessage = mCtrlHandler.obtainMessage();
                DownloadMessage.arg1 = 5; // 等待ACK超时
                DownloadMessage.obj = null;
                DownloadMessage.sendToTarget();
            }
            mSendingLock.unlock();
        }
    }

    private class WaitDataTimeoutTask extends TimerTask { // 定时器超时事件

        public void run() {
            mSendingLock.lock();
            if (mCtrlHandler != null) {
                Message DownloadMessage = mCtrlHandler.obtainMessage();
                DownloadMessage.arg1 = 14; // 等待数据超时
                DownloadMessage.obj = null;
                DownloadMessage.sendToTarget();
            }
            mSendingLock.unlock();
        }
    }
}
