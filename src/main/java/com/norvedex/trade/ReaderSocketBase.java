/*
 * Runs one request/response exchange with the payment server over an SSL socket and leaves each
 * outcome to a subclass. A subclass fills sendTradeData and calls connectServer. onConnected then
 * either asks the card reader for a MAC or sends right away, and onDataSent starts the receive.
 * onDataReceived splits the frame, re-decodes text fields and, if the subclass wants a MAC, has
 * the reader recompute it. The reader reports back through onCalcMac, which uses calMacStep to
 * tell sending from checking. The static reserved value kept from a response is what getFreeV
 * later searches.
 */
package com.norvedex.trade;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.MposLibUtils;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.network.ISocketOperatorListener;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 与银联服务器对接的基类
 * 负责报文的发送、接收以及MAC的计算与校验
 */
public abstract class ReaderSocketBase implements ISocketOperatorListener {
    /**
     * This is an instance field, so a subclass can assign its own tag to label its log lines.
     */
    protected String TAG = "ReaderSocketBase";

    protected SSLSocketOperator sslSocketOperator;

    protected JsonTradeData sendTradeData;
    /**
     * The reader comes from the factory for "M35" by default; only the two-argument constructor
     * replaces it.
     */
    private AIPReaderInterface aipReaderInterface = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();

    // 发送给银联服务器的MAC数据
    protected byte[] toServerMac;
    // 银联服务器返回的MAC数据
    protected byte[] fromServerMac;
    /**
     * Replaced as a whole by the parsed response in onDataReceived, so the instance made in the
     * constructor only lasts until the first reply.
     */
    protected JsonTradeData recvTradeData;

    /**
     * Set only when an outgoing MAC exists: it holds the first 8 hex characters, which are the
     * first 4 MAC bytes.
     */
    protected String transCode;
    protected static final int CAL_MAC_OUT_DATA = 0; // 计算发送的数据
    protected static final int CAL_MAC_IN_DATA = 1;  // 验证接收的数据
    /**
     * The reader callback carries no phase, so this must be set before every calculateMac call;
     * onCalcMac reads it to decide whether to send or to verify.
     */
    protected int calMacStep;

    // VISA的免密标志位
    protected static String reserved;
    protected static String mmmqreserved;



    /**
     * Optional: every progress report below checks it for null first.
     */
    protected TradeInterfaces.OnTradeProgressListener mOnTradeProgressListener;

    /**
     * Leaves the socket operator and both trade data objects null and registers no socket
     * listener, so a subclass using it must provide them before connecting.
     */
    public ReaderSocketBase() {
    }

    /**
     * Registers this object as the socket listener, so connect, send and receive results come back
     * to onConnected, onDataSent, onDataReceived and onError.
     */
    public ReaderSocketBase(AIPReaderInterface aip, SSLSocketOperator sslSocketOperator) {
        this.aipReaderInterface = aip;
        this.sslSocketOperator = sslSocketOperator;
        recvTradeData = new JsonTradeData();
        sendTradeData = new JsonTradeData();
        sslSocketOperator.setSocketOperatorListener(this);
    }

    /**
     * Same as the two-argument constructor, but keeps the default reader from the field
     * initializer.
     */
    public ReaderSocketBase(SSLSocketOperator sslSocketOperator2) {
        this.sslSocketOperator = sslSocketOperator2;
        recvTradeData = new JsonTradeData();
        sendTradeData = new JsonTradeData();
        sslSocketOperator.setSocketOperatorListener(this);
    }

    /**
     * 设置交易的进度监听函数
     */
    public void setOnTradeProgressListener(
                                           TradeInterfaces.OnTradeProgressListener mOnTradeProgressListener) {
        this.mOnTradeProgressListener = mOnTradeProgressListener;
    }

    /**
     * 连接到银联服务器
     */
    protected void connectServer() {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("连接服务器");
        }
        // The exchange continues in onConnected, or in onError with FF000000 if the connection
        // fails.
        sslSocketOperator.connect();
    }

    /**
     * 生成发送到银联服务器的MAC数据
     */
    protected void calculateMacToServer() {
        log("calculateMac");

        try {
            // A new trace number is taken for each MAC'd send and used as both invoice and trace,
            // so a retry uses a new number, e.g. TRACE 41 becomes 42.
            AipGlobalParams.TRACE++;
            sendTradeData.setInvoice(AipGlobalParams.TRACE);
            sendTradeData.setTrace(AipGlobalParams.TRACE);
            sendTradeData.setLBatchNo(AipGlobalParams.BATCHNO);

            // The MAC covers the JSON as it is after the trace fields are set; sendDataToServer
            // serializes sendTradeData again, so it must not change in between.
            String toCheckSignData = new String();
            toCheckSignData = JSON.toJSONString(sendTradeData);
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            // MD5 yields 16 bytes of the GBK-encoded JSON.
            byte[] send = messageDigest.digest(toCheckSignData.getBytes("GBK"));
            // MD5的前8字节与后8字节异或，作为MAC计算的输入
            byte[] macData = new byte[8];
            // Folds the 16-byte digest to 8 bytes, e.g. send[0]=0x12 and send[8]=0x34 give 0x26.
            for (int i = 0; i < 8; i++) {
                macData[i] = (byte) (send[i] ^ send[8 + i]);
            }

            calMacStep = CAL_MAC_OUT_DATA;
            // The reader's MAC goes to onCalcMac, which, in the CAL_MAC_OUT_DATA phase, stores it
            // in toServerMac and sends.
            aipReaderInterface.calculateMac(MposLibUtils.createCalculateMacParam((byte) 1, (byte) 0, macData), new AIPReaderListeners.CalcMacListener() {
                @Override
                public void onCalcMacSucc(byte[] calcedMac) {
                    ReaderSocketBase.this.onCalcMac(calcedMac);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // A reader failure is reported with the same code as a missing MD5 algorithm.
                    ReaderSocketBase.this.onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
                }
            });
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "生成MAC异常", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000002"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getBytes(\"GBK\")异常", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
        }
    }

    /**
     * 发送数据到银联服务器
     */
    protected void sendDataToServer() {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("发送数据");
        }
        // Must serialize to the same text that was hashed in calculateMacToServer, or the server's
        // MAC check will not match.
        String sendData = JSON.toJSONString(sendTradeData);
        if (AipGlobalParams.isLog) {
            log("send json: " + sendData);
        }

        byte[] buf = null;
        try {
            // toServerMac is only assigned in onCalcMac, so it stays null on an instance that has
            // never computed a MAC, and the body is then the JSON alone.
            if (toServerMac == null) {
                log("MAC is NULL");
                buf = sendData.getBytes("GBK");
            } else {
                String mac = StringUtil.bytesToHexString(toServerMac, toServerMac.length);
                transCode = mac.substring(0, 8);
                if (AipGlobalParams.isLog) {
                    log("MAC:" + mac);
                    log("transCode:" + transCode);
                }
                // 组合Json和MAC
                byte[] send = sendData.getBytes("GBK");
                // The body is the GBK JSON bytes followed directly by the raw MAC bytes.
                buf = new byte[toServerMac.length + send.length];
                System.arraycopy(send, 0, buf, 0, send.length);
                System.arraycopy(toServerMac, 0, buf, send.length, toServerMac.length);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "待发送的数据格式错误", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000001"));
            // Returns so that nothing is sent when encoding fails.
            return;
        }

        // 在json前加入长度，两字节，高字节在前，低字节在后
        byte[] temp = new byte[2];
        // Big-endian 2-byte length of the body, e.g. 300 bytes gives 0x01 0x2C; only the low 16
        // bits are kept, so a body must stay below 65536 bytes.
        temp[0] = (byte) ((buf.length >> 8) & 0xFF);
        temp[1] = (byte) (buf.length & 0xFF);
        byte[] packageData = new byte[buf.length + 2];
        System.arraycopy(temp, 0, packageData, 0, 2);
        System.arraycopy(buf, 0, packageData, 2, buf.length);

        // Success leads to onDataSent and failure to onError with FF000003.
        sslSocketOperator.send(packageData);
    }


    /**
     * 接收银联服务器的数据
     */
    protected void recvDataFromServer() {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("接收数据");
        }
        // The reply arrives in onDataReceived.
        sslSocketOperator.recv();
    }

    /**
     * 生成银联服务器MAC数据
     */
    protected void calculateMacFromServer(byte[] srcData) {
        // srcData is the JSON exactly as received, without length prefix or MAC, so the digest
        // covers the server's own bytes rather than re-encoded fields.
        log("calculateServerMac");
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            byte[] send = messageDigest.digest(srcData);
            byte[] macData = new byte[8];
            for (int i = 0; i < 8; i++) {
                macData[i] = (byte) (send[i] ^ send[8 + i]);
            }
            // Logs the whole 16-byte digest, not the 8 folded bytes sent to the reader.
            String mac = ByteUtils.byteArray2HexString(send);
            if (AipGlobalParams.isLog) {
                log("mac:" + mac);
                log("明文:" + ByteUtils.byteArray2HexString(macData));
            }

            if (mOnTradeProgressListener != null) {
                mOnTradeProgressListener.onTradeProgress("验证数据");
            }
            // Sets the phase so that onCalcMac compares the result with fromServerMac instead of
            // sending.
            calMacStep = CAL_MAC_IN_DATA;
            aipReaderInterface.calculateMac(MposLibUtils.createCalculateMacParam((byte) 1,
                    (byte) 0, macData), new AIPReaderListeners.CalcMacListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    // A reader failure here uses the same code as a MAC mismatch.
                    ReaderSocketBase.this.onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000009"));
                }

                @Override
                public void onCalcMacSucc(byte[] bytes) {
                    ReaderSocketBase.this.onCalcMac(bytes);
                }

            });
        } catch (NoSuchAlgorithmException e) {
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000006"));
            Log.e(TAG, "计算服务器MAC数据出错", e);
        }
    }

    /**
     * 断开到银联服务器的链接
     */
    protected void disconnectServer() {
        sslSocketOperator.disconnect();
    }

    /**
     * Dispatches the reader's MAC by phase. On a send it stores the MAC and sends. On a check,
     * Arrays.equals needs the same length and bytes, so the reader's result must be exactly the 8
     * bytes the server appended.
     */
    public void onCalcMac(byte[] mac) {
        switch (calMacStep) {
            case CAL_MAC_OUT_DATA:
                toServerMac = mac;
                sendDataToServer();
                break;
            case CAL_MAC_IN_DATA:
                if (Arrays.equals(mac, fromServerMac)) {
                    onReaderSocketSuccess();
                } else {
                    // 服务器的MAC校验不通过
                    onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000009"));
                }
                break;
            // Any other phase value drops the MAC silently.
            default:
                break;
        }
    }


    @Override
    public void onConnected() {
        // The subclass decides per exchange whether a MAC is added to the request and checked on
        // the reply.
        if (isNeedCalMac()) {
            calculateMacToServer();
        } else {
            sendDataToServer();
        }
    }

    /**
     * A disconnect triggers no callback to the subclass.
     */
    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDataSent(byte[] data) {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("发送数据成功");
        }
        // Each successful send is followed directly by a receive.
        recvDataFromServer();
    }

    @Override
    public void onDataReceived(byte[] data) {
        Log.i(TAG, "接收数据成功");

        try {
            // 报文格式：2字节长度 + json + 8字节MAC
            byte[] macData = new byte[data.length - 8 - 2];
            fromServerMac = new byte[8];
            System.arraycopy(data, data.length - 8, fromServerMac, 0, fromServerMac.length);
            System.arraycopy(data, 2, macData, 0, macData.length);

            // ISO8859-1 maps each byte to one char and back unchanged, so each field below can
            // recover its original bytes and decode them in its own charset.
            String result = new String(macData, "ISO8859-1");
            if (AipGlobalParams.isLog){
                log("receive json: " + result);
            }

            // This copy is only used for logging.
            byte[] b = result.getBytes("ISO8859-1");
            if (AipGlobalParams.isLog){
                log("recovery bytes:" + ByteUtils.byte2hex(b));
            }
            recvTradeData = JSON.parseObject(result, JsonTradeData.class);
            if (recvTradeData.getMerchant_name() != null) {
                // Merchant name, holder name and reserved are decoded as UTF-8; transaction name,
                // bank name, return text and FIELD57 are decoded as GBK.
                b = recvTradeData.getMerchant_name().getBytes("ISO8859-1");
                if (AipGlobalParams.isLog){
                    log("merchantNameBytes:" + ByteUtils.byte2hex(b));
                }
                String merchantName = new String(b, "UTF-8");
                log("merchantName:" + merchantName);
                recvTradeData.setMerchant_name(merchantName);
            }
            if (recvTradeData.getTrans_name() != null) {
                b = recvTradeData.getTrans_name().getBytes("ISO8859-1");
                if (AipGlobalParams.isLog){
                    log("transNameBytes:" + ByteUtils.byte2hex(b));
                }
                String transName = new String(b, "GBK");
                log("transName:" + transName);
                recvTradeData.setTrans_name(transName);
            }
            if (recvTradeData.getBank_name() != null) {
                b = recvTradeData.getBank_name().getBytes("ISO8859-1");
                String bankName = new String(b, "GBK");
                if (AipGlobalParams.isLog) {
                    log("bankNameBytes:" + ByteUtils.byte2hex(b));
                    log("bankName:" + bankName);
                }
                recvTradeData.setBank_name(bankName);
            }
            if (recvTradeData.getReturn_describe() != null) {
                b = recvTradeData.getReturn_describe().getBytes("ISO8859-1");
                log("returnDescribeBytes:" + ByteUtils.byte2hex(b));
                String returnDescribe = new String(b, "GBK");
                log("returnDescribe:" + returnDescribe);
                recvTradeData.setReturn_describe(returnDescribe);
            }
            if (recvTradeData.getHolder_name() != null) {
                b = recvTradeData.getHolder_name().getBytes("ISO8859-1");
                String holder_name = new String(b, "UTF-8");
                if (AipGlobalParams.isLog) {
                    log("returnDescribeBytes:" + ByteUtils.byte2hex(b));
                    log("returnDescribe:" + holder_name);
                }
                recvTradeData.setHolder_name(holder_name);
            }
            if (recvTradeData.getFIELD57Data() != null) {
                b = recvTradeData.getFIELD57Data().getBytes("ISO8859-1");
                log("FIELD57Data:" + ByteUtils.byte2hex(b));
                String FIELD57Data = new String(b, "GBK");
                log("FIELD57Data:" + FIELD57Data);
                recvTradeData.setFIELD57Data(FIELD57Data);
            }
            //VISA免密交易 需要 reseverd 里的数据
            if (recvTradeData.getReserved() != null) {
                b = recvTradeData.getReserved().getBytes("ISO8859-1");
                log("reservedBytes:" + ByteUtils.byte2hex(b));
                // Also stored in the static field that getFV reads, shared by all instances. A
                // response without reserved leaves the previous value in place.
                reserved = new String(b, "UTF-8");
                log("reserved:" + reserved);
                recvTradeData.setReserved(reserved);
            }

            if (mOnTradeProgressListener != null) {
                mOnTradeProgressListener.onTradeProgress("接收成功");
            }
            // The check uses the received bytes in macData, so the field re-decoding above does
            // not affect it.
            if (isNeedCalMac()) {
                calculateMacFromServer(macData);
            } else {
                onReaderSocketSuccess();
            }
        } catch (Exception e) {
            // Any failure, including a parse error, a bad charset or a short frame, ends in
            // FF000008.
            Log.e(TAG, "接收数据出错", e);
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000008"));
        }
    }

    @Override
    public void onError(SocketOperatorError error) {
        // Any socket error clears this global flag before the failure is reported.
        AipGlobalParams.isSendOrderInfo = false;
        // Connect failure maps to FF000000, send failure to FF000003, and every other error to
        // FF000007.
        if (error == SocketOperatorError.CONNECTED_FIAILED) {
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000000"));
        }
        else if (error == SocketOperatorError.SEND_FAILED) {
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000003"));
        }
        else {
            onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000007"));
        }
    }

    /**
     * 是否生成MAC
     */
    protected abstract boolean isNeedCalMac();

    /**
     * 进行MAC验证和接收数据都成功
     */
    protected abstract void onReaderSocketSuccess();

    /**
     * 失败
     */
    protected abstract void onReaderSocketFailed(String resultMsg);

    protected void log(String msg) {
        Log.d(TAG, msg);
    }

    protected void logv(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * Each constant is mapped to one tag searched for in reserved by getFreeV.
     */
    public enum FreeVisaType {
        CONTACTLESS_SWITCH,//非接是否支持
        BRUSH_TIME,//最小间隔时间
        RECORDING_TIME, //记录条数
        FREE_QUOTA,//免签限额
        FAST_IDENTITY,//快捷身份识别
        A_TABLE,//paypass活动参数1234（包括3#，4#）
        B_TABLE,//paypass活动参数5
        CDCVM_ID,//cdcvm快速身份识别国际代码
        VISA_QUOTA,//visa免签限额
        VISA_LOGO,//在免密免签打开时所在国家visa弹压位置信息
    }

    /**
     * VISA免密免签字段
     */
    public String getFreeV(FreeVisaType freeVisaType) {
        // Stays empty if the tag or the stored reserved value is missing.
        String type = "";
        // A null argument throws NullPointerException here, since Java switches on an enum through
        // the value itself.
        switch (freeVisaType) {

            case CONTACTLESS_SWITCH:
                type = getFV("FF805D");//非接是否支持
                break;
            case BRUSH_TIME:
                type = getFV("FF803A");//最小间隔时间
                break;
            case RECORDING_TIME:
                type = getFV("FF803C"); //记录条数
                break;
            case VISA_QUOTA:
                type = getFV("FF8059");//visa免签限额
                break;
            case FREE_QUOTA:
                type = getFV("FF8058");//免签限额
                break;
            case FAST_IDENTITY:
                type = getFV("FF8054");//快捷身份识别
                break;
            case A_TABLE:
                type = getFV("FF8055");//paypass活动参数1234（包括3#，4#）
                break;
            case B_TABLE:
                type = getFV("FF8056");//paypass活动参数5
                break;
            case CDCVM_ID:
                type = getFV("FF8057");//cdcvm快速身份识别国际代码
                break;
            case VISA_LOGO:
                type = getFV("FF805A");//在免密免签打开时所在国家visa弹压位置信息
                break;
        }
        return type;
    }

    /***
     *
     * VISA免密免签字段：标签后跟3位长度，再跟对应长度的值
     */
    private String getFV(String slotTag) {
        // Reads a value stored as tag, then three decimal digits of length, then the value. For
        // example "FF8058003123" gives the length "003" and so "123".
        String tag6f;
        int index;
        String str = reserved;
        if (str == null) {
            return "";
        }
        // An empty value is only logged; indexOf then returns -1 and "" is returned.
        if(str.length()==0){
            log("reserved 实际长度与应下发长度不符:"+str);
        }

        // Takes the first match anywhere in the text, which may lie inside another tag's value.
        index = str.indexOf(slotTag);
        if (index < 0) {
            return "";
        }
        tag6f = str.substring(index + slotTag.length(), index
                + slotTag.length() + 3);
        int len = 0;
        try {
            // Non-numeric length digits leave len at 0, so an empty string is returned.
            len = Integer.parseInt(tag6f);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // If reserved ends before the stated length, substring throws
        // StringIndexOutOfBoundsException, which is not caught here.
        tag6f = str.substring(index + slotTag.length() + 3, index
                + slotTag.length() + 3 + len);
        return tag6f;
    }
}
