/*
 * Updates the reader's master key through a KMS server in a fixed chain of reader and socket
 * steps. start connects, and onConnected fetches terminal authentication data from the reader,
 * which is sent behind a 7-byte header. The server reply, minus its first 9 bytes, goes back to
 * the reader, which then supplies key-load request data that is sent the same way. The second
 * reply, also minus 9 bytes, is written by updateMasterKey, and success ends with return code 00.
 * networkProcess records which request is pending, so onDataReceived and onError know which step a
 * reply or a failure belongs to.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.TradeResult;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.network.ISocketOperatorListener;

import java.io.UnsupportedEncodingException;

/**
 * KMS主密钥更新
 */
public class KMSUpdateTrade extends BaseTrade
{
    //网络发送的数据包类型
    protected enum RequestNetworkProcess
    {
        /**
         * Set when building the authentication request fails. onDataReceived treats this state,
         * like the never-set null field, as an unexpected reply (FF00040F).
         */
        PROCESS_NONE,//无
        PROCESS_TERMINALAUTHENTIACATION,//终端认证
        PROCESS_DOWNLOADMASTERKEY//主密钥下载
    }

    //网络发送数据标签
    protected RequestNetworkProcess networkProcess;

    /**
     * Reader instance taken from the factory by device name; every key step runs through it.
     */
    private AIPReaderInterface aipReader;

    public KMSUpdateTrade(String TAG, int tradeType, String MerchantNo, String TerminalNo, int barginFreeFlag, AIPDeviceInfo deviceInfo, Context mContext, Handler mHandler)
    {
        super(TAG, tradeType, MerchantNo, TerminalNo, barginFreeFlag, deviceInfo, mContext, mHandler);
        aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
        this.TAG = "KMSUpdateTrade";
    }

    @Override
    public void start()
    {
        // Only notifies and connects; the reader work begins in onConnected once the socket is up.
        mOnTradeStartListener.onTradeStart();
        connectServer();
    }

    @Override
    protected void finishTrade()
    {
        // Overridden to only log; the inherited finishTrade is not called.
        Log.d(TAG, "FINISH TRADE");
    }

    /**
     * 获取终端认证数据
     * 
     */
    protected void acquireTerminalAuthenticationData()
    {
        Log.d(TAG, "Acquire Terminal Authentication");
        if (mOnTradeProgressListener != null)
        {
            mOnTradeProgressListener.onTradeProgress("获取终端认证数据");
        }
        aipReader.acquireTerminalAuthenticationData(new AIPReaderListeners.AcquireTerminalAuthenDataListener() {
            
            @Override
            public void onError(int errorCode, String s) {
                proError(errorCode, s);
            }
            
            @Override
            public void onAcquireTerminalAuthenDataSucc(byte[] data) {
                // The step is recorded before sending so that the reply and any send error map to
                // the authentication codes.
                networkProcess = RequestNetworkProcess.PROCESS_TERMINALAUTHENTIACATION;
                try
                {
                    // Fixed 7-byte header of five zero bytes then two 0x30 bytes, placed before
                    // the reader data; sendDataToServer later adds the two-byte length in front.
                    byte[] head = new byte[7];
                    head[0] = 0x00;
                    head[1] = 0x00;
                    head[2] = 0x00;
                    head[3] = 0x00;
                    head[4] = 0x00;
                    head[5] = 0x30;
                    head[6] = 0x30;
                    byte[] sendMessage = new byte[head.length + data.length];
                    System.arraycopy(head, 0, sendMessage, 0, head.length);
                    System.arraycopy(data, 0, sendMessage, head.length, data.length);
                    if (mOnTradeProgressListener != null)
                    {
                        mOnTradeProgressListener.onTradeProgress("获取终端认证数据成功");
                    }
                    sendDataToServer(sendMessage);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    networkProcess = RequestNetworkProcess.PROCESS_NONE;
                    tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000404"));
                }
            }
        });
    }
    
    /**
     * 向终端发送服务器认证数据
     */
    protected void dispatchServerAuthorData(final byte[] sprs)
    {
        if (mOnTradeProgressListener != null)
        {
            mOnTradeProgressListener.onTradeProgress("向终端发送服务器认证数据");
        }
        aipReader.dispatchServerAuthenticationData(sprs, new AIPReaderListeners.DispatchServerAuthenDataListener() {
            
            @Override
            public void onError(int errorCode, String s) {
                proError(errorCode, s);
            }
            
            @Override
            public void onDispatchServerAuthenDataSucc() {
                if (mOnTradeProgressListener != null)
                {
                    mOnTradeProgressListener.onTradeProgress("服务器认证成功");
                }
                // Key-load data is requested only after the reader accepts the server's
                // authentication data.
                acquireKeyLoadRequestData();
            }
        });
    }
    
    /**
     * 获取主密钥下载数据
     * 
     */
    protected void acquireKeyLoadRequestData()
    {
        if (mOnTradeProgressListener != null)
        {
            mOnTradeProgressListener.onTradeProgress("获取终端更新主密钥数据");
        }
        aipReader.acquireKeyLoadRequestData(new AIPReaderListeners.AcquireKeyLoadRequestDataListener() {
            
            @Override
            public void onError(int errorCode, String s) {
                proError(errorCode, s);
            }
            
            @Override
            public void onAcquireKeyLoadRequestDataSucc(byte[] KMSData) {
                // Recorded before sending so that the reply is routed to updateMasterKey and
                // errors map to the key-download codes.
                networkProcess = RequestNetworkProcess.PROCESS_DOWNLOADMASTERKEY;
                
                try
                {
                    byte[] head = new byte[7];
                    head[0] = 0x00;
                    head[1] = 0x00;
                    head[2] = 0x00;
                    head[3] = 0x00;
                    head[4] = 0x00;
                    head[5] = 0x30;
                    head[6] = 0x30;
                    byte[] sendMessage = new byte[head.length + KMSData.length];
                    System.arraycopy(head, 0, sendMessage, 0, head.length);
                    System.arraycopy(KMSData, 0, sendMessage, head.length, KMSData.length);
                    if (mOnTradeProgressListener != null)
                    {
                        mOnTradeProgressListener.onTradeProgress("获取主密钥下载数据成功");
                    }
                    sendDataToServer(sendMessage);
                }
                catch (UnsupportedEncodingException e)
                {
                    // Unlike the authentication step, networkProcess stays
                    // PROCESS_DOWNLOADMASTERKEY here.
                    e.printStackTrace();
                    tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000407"));
                }
            }
        });
    }
    
    /**
     * 更新主密钥
     * 
     */
    protected void updateMasterKey(byte[] KMSKeyData)
    {
        if (mOnTradeProgressListener != null)
        {
            mOnTradeProgressListener.onTradeProgress("更新主密钥");
        }
        aipReader.updateMasterKey(KMSKeyData, new AIPReaderListeners.UpdateMasterKeyListener() {
            
            @Override
            public void onError(int errorCode, String s) {
                proError(errorCode, s);
            }
            
            @Override
            public void onUpdateMasterKeySucc() {
                // Success is reported as return code 00 only after the reader confirms the key
                // write.
                tradeCompleteProcess("00");
            }
        });
    }

    @Override
    protected void tradeCompleteProcess(String returnCode)
    {
        // A fresh result holding the return code is created before the inherited completion runs.
        tradeResult = new TradeResult();
        tradeResult.setServerReturnCode(returnCode);
        super.tradeCompleteProcess(returnCode);
    }

    @Override
    protected void tradeFailedProcess(String msg)
    {
        // The failure result carries a fixed description and the specific error text before the
        // inherited failure handling runs.
        tradeResult = new TradeResult();
        tradeResult.setServerReturnCode(null);
        tradeResult.setResultDescription("主密钥下载失败");
        tradeResult.setFailedDescription(msg);
        super.tradeFailedProcess(msg);
    }

    @Override
    protected void connectServer() {
        if (mOnTradeProgressListener != null)
        {
            mOnTradeProgressListener.onTradeProgress("连接KMS服务器");
        }
        // The outcome arrives later in onConnected or onError.
        sslSocketOperator.connect();
    }

    protected void sendDataToServer(byte[] sendData) throws UnsupportedEncodingException {
        if (mOnTradeProgressListener != null)
        {
            mOnTradeProgressListener.onTradeProgress("发送数据");
        }
        // Two-byte big-endian length over header plus payload: 7 header bytes and 120 data bytes
        // give 0x00 0x7F.
        byte[] head = new byte[2];
        head[0] = (byte) ((sendData.length >> 8) & 0xff);
        head[1] = (byte) (sendData.length & 0xff);
        
        byte[] sendMsg = new byte[sendData.length + head.length];
        System.arraycopy(head, 0, sendMsg, 0, head.length);
        System.arraycopy(sendData, 0, sendMsg, head.length, sendData.length);
        
        sslSocketOperator.send(sendMsg);
    }

    @Override
    public void onConnected() {
        if (mOnTradeProgressListener != null)
        {
            mOnTradeProgressListener.onTradeProgress("连接KMS服务器成功");
        }
        acquireTerminalAuthenticationData();
    }

    @Override
    public void onDataReceived(byte[] resp_data) {
        Log.d(TAG, "接收数据成功");
        if (networkProcess == RequestNetworkProcess.PROCESS_TERMINALAUTHENTIACATION)
        {
            if (mOnTradeProgressListener != null)
            {
                mOnTradeProgressListener.onTradeProgress("接收服务器认证数据成功");
            }
            // The first 9 bytes of the reply are dropped before forwarding, so 137 bytes leave
            // 128; a reply shorter than 9 bytes throws NegativeArraySizeException.
            byte[] sendMsg = new byte[resp_data.length - 9];
            System.arraycopy(resp_data, 9, sendMsg, 0, sendMsg.length);
            dispatchServerAuthorData(sendMsg);
        }
        else if (networkProcess == RequestNetworkProcess.PROCESS_DOWNLOADMASTERKEY)
        {
            if (mOnTradeProgressListener != null)
            {
                mOnTradeProgressListener.onTradeProgress("接收主密钥下载数据成功");
            }
            // The socket is closed before the key is written, since no further server exchange
            // follows this reply.
            disconnectServer();
            byte[] sendMsg = new byte[resp_data.length - 9];
            System.arraycopy(resp_data, 9, sendMsg, 0, sendMsg.length);
            updateMasterKey(sendMsg);
        }
        else
        {
            // A reply arriving with no step recorded, or after PROCESS_NONE, fails the trade.
            tradeFailedProcess(TradeErrorCode.getErrorDesc("FF00040F"));
        }
    }

    @Override
    public void onError(ISocketOperatorListener.SocketOperatorError socketError) {
        // A connect failure has one code whatever the step. Send failures and all other socket
        // errors are each split by the pending step, with FF000410 when no step is recorded.
        if (socketError == ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED)
        {
            tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000400"));
        }
        else if (socketError == ISocketOperatorListener.SocketOperatorError.SEND_FAILED)
        {
            if (networkProcess == RequestNetworkProcess.PROCESS_TERMINALAUTHENTIACATION)
            {
                tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000401"));
            }
            else if (networkProcess == RequestNetworkProcess.PROCESS_DOWNLOADMASTERKEY)
            {
                tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000405")); 
            }
            else
            {
                tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000410")); 
            }
        }
        else
        {
            if (networkProcess == RequestNetworkProcess.PROCESS_TERMINALAUTHENTIACATION)
            {
                tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000403"));
            }
            else if (networkProcess == RequestNetworkProcess.PROCESS_DOWNLOADMASTERKEY)
            {
                tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000407")); 
            }
            else
            {
                tradeFailedProcess(TradeErrorCode.getErrorDesc("FF000410")); 
            }
        }
    }

    @Override
    protected boolean isNeedCalMac() {
        return true;
    }
    
}
