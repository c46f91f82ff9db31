/*
 * Sends a stored order record to the payment server over an SSL socket, using the card reader to
 * authenticate the message. startSend takes the order from the OrderDao and fills the trade data.
 * Reader callbacks then run in a fixed order: open the device, read device info, read date and
 * time, and only then connect the socket. The ReaderSocketBase hooks overridden here build the
 * JSON and have the reader compute a MAC over a key folded from its MD5 digest. They frame the
 * JSON and MAC behind a two-byte length, split the reply the same way, and calMacStep tells
 * onCalcMac whether a MAC is for sending or for checking.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.AnalysisDomain;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.MposLibUtils;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主动发送订单信息
 */
public class AutoSendOrderTrade extends ReaderSocketBase {

    /**
     * Source of the order; it is read again before every MAC calculation and used to delete the
     * record once the server accepts it.
     */
    private OrderDao orderDao = null;
    /**
     * Copy of the order being sent; calculateMacToServer replaces it with a fresh
     * orderDao.getData() so the MAC and the payload use current data.
     */
    private OrderInfo orderInfo = null;
    private Context context = null;
    /**
     * Reader taken from the M35 factory; every device call in this class goes through it and
     * answers through listener callbacks.
     */
    private AIPReaderInterface aipReader;

    /**
     * 构造
     */
    public AutoSendOrderTrade(Context context) {
        // 创建Socket对象
        sslSocketOperator =
                new SSLSocketOperator(AnalysisDomain
                        .analysisDomain("pos-gateway.example"),
                        29100, AipGlobalParams.cert, "KEYSTORE_PASSWORD",
                        AipGlobalParams.SOCKETTIMEOUT * 1000);
        // Registers this object as the socket listener, so socket events come back to the
        // overridden callbacks of this class.
        sslSocketOperator.setSocketOperatorListener(this);

        // 创建JsonTradeData对象
        sendTradeData = new JsonTradeData();

        // Needed by the reader and by AipSharedPreferences to load device info and the member user
        // name.
        this.context = context;

        // The reader type is fixed here, unlike BalanceTrade, which picks the factory from the
        // device name.
        aipReader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
    }

    /**
     * 开始发送
     *
     * @param orderDao
     */
    public void startSend(OrderDao orderDao, int isCallin) {
        // Keeps the DAO for the later reload and deletion, and takes the order before the trade
        // chain starts.
        this.orderDao = orderDao;
        this.orderInfo = orderDao.getData();
        this.start();
    }

    /**
     * 开始交易
     */
    private void start() {
        Log.d("Memory", "start trade " + TAG + " " + this);
        // Global flag marking a trade in progress; onReaderSocketFailed and onReaderSocketSuccess
        // both clear it.
        AipGlobalParams.isTradeProcess = true;
        // 设置交易类型
        sendTradeData.setTrans_type(926);
        //保存原始交易流水号
        if (AipGlobalParams.callInParameter != null) {
            // The original trade serial and key are copied only when call-in parameters exist;
            // otherwise these fields keep whatever sendTradeData already holds.
            sendTradeData.setTradeOrin(AipGlobalParams.callInParameter.getTradeOrin());
            sendTradeData.setTradeOrinKey(AipGlobalParams.callInParameter.getTradeOrinKey());
        }

        // 设置客户端类型
        sendTradeData.setOs_category("and");

        // 设置App版本号
        sendTradeData.setApp_ver(AipGlobalParams.appVersionName);

        // 设置手机型号
        sendTradeData.setPhone_model(Build.MODEL);

        // 设置操作系统版本
        sendTradeData.setOs_ver(Build.VERSION.RELEASE);

        // 开始交易
        startTrade();
    }


    /**
     * 打开设备
     */
    protected void startTrade() {
        // 打开设备
        aipReader.openDevice(context,
                AipSharedPreferences.getInstance(context).getDeviceInfo(),
                new AIPReaderListeners.OpenDeviceListener() {
                    @Override
                    public void openSucc() {
                        // Opening the device is the first link of the chain; only success goes on
                        // to reading device info.
                        onOpenSucc();
                    }

                    @Override
                    public void openFail() {
                        onOpenFail();
                    }
                });
    }

    public void onOpenSucc() {
        getDeviceInfo();
    }

    public void onOpenFail() {

    }

    /**
     * Reports progress, then asks the reader for its info; success continues to onGetDeviceInfo,
     * and an error ends the trade through onReaderSocketFailed.
     */
    protected void getDeviceInfo() {
        if (mOnTradeProgressListener != null) {
            mOnTradeProgressListener.onTradeProgress("获取序列号");
        }
        aipReader.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener() {

            @Override
            public void onGetDeviceInfoSucc(MPosAIPDeviceInfo deviceInfo) {
                onGetDeviceInfo(deviceInfo);
            }

            @Override
            public void onError(int errorCode, String msg) {
                onReaderSocketFailed(msg);
            }
        });
    }

    public void onGetDeviceInfo(MPosAIPDeviceInfo deviceInfo) {
        // The device serial is published globally and the info is saved in preferences before the
        // date-time step.
        AipGlobalParams.POSSN = deviceInfo.getDeviceSN();
        setSendTradeDataFromDeviceInfo(deviceInfo);
        AipSharedPreferences.getInstance(context).setMPosDeviceInfo(
                deviceInfo);
        getDateTime();
    }

    /**
     * 设置DeviceInfo
     */
    protected void setSendTradeDataFromDeviceInfo(
            MPosAIPDeviceInfo deviceInfo) {
        // 设置终端硬件序列号
        sendTradeData.setPsam_no(deviceInfo.getHardwareSN());
        // 设置设备型号
        sendTradeData.setPid(deviceInfo.getProductType());
        // 设置当前设备固件版本
        String fw_ver = deviceInfo.getDeviceSoftVer();
        sendTradeData.setFw_ver(fw_ver);
        // 设置厂商ID
        if ("M35".equalsIgnoreCase(deviceInfo.getProductType()) || "M36".equalsIgnoreCase(deviceInfo.getProductType())) {
            // The vendor id is set only for M35 or M36 product types, compared case-insensitively;
            // other types leave vid unchanged.
            sendTradeData.setVid("landi");
        }
    }

    /**
     * Last reader step before networking; the returned time is not used, and success only triggers
     * the socket connect.
     */
    protected void getDateTime() {
        aipReader.getDateTime(new AIPReaderListeners.GetDateTimeListener() {

            @Override
            public void onGetDateTimeSucc(String time) {
                // 交易准备工作完成
                sslSocketOperator.connect();
            }

            @Override
            public void onError(int errorCode, String msg) {
                onReaderSocketFailed(msg);
            }
        });
    }

    /**
     * 获取Json字符串
     */
    private String getJsonString(OrderInfo orderInfo) {
        // Stays empty if any JSON step fails, and getJSONString then cannot parse it.
        String result = new String();
        JSONObject jsonData = new JSONObject();
        JSONObject paramObj = new JSONObject();
        try {
            jsonData.put("json_data", new JSONObject(orderInfo.getJsonString()));
            // The signature is an MD5 over the order's raw JSON after spacing its punctuation, so
            // {"a":1,"b":2} becomes { "a": 1, "b": 2 } before ByteUtils converts it for hashing.
            // Every brace, colon and comma is affected, including those inside string values.
            String sign_code = Md5Util.toMd5(ByteUtils.getUTF8BytesFromGBKString(
                    orderInfo.getJsonString().toString()
                            .replace("{", "{ ").replace(":", ": ")
                            .replace(",", ", ").replace("}", " }")));
            // The member number is written into the order from the saved user name, so it is
            // available for the member_no field below.
            orderInfo.setMember_no(AipSharedPreferences.getInstance(context).getUserName());

            Log.i(TAG, sign_code);

            jsonData.put("sign_code", sign_code);
            // The signed order is nested under mall_order_json; the other fields come from the
            // order and from the trade data filled by start() and the device steps.
            paramObj.put("mall_order_json", jsonData);
            paramObj.put("pos_date", sendTradeData.getPos_date());
            paramObj.put("pos_time", sendTradeData.getPos_time());
            paramObj.put("psam_no", sendTradeData.getPsam_no());
            paramObj.put("business_code", orderInfo.getBusiness_code());
            paramObj.put("os_category", sendTradeData.getOs_category());
            paramObj.put("tradeOrinKey", sendTradeData.getTradeOrinKey());
            // The transaction type is written as the literal 926, the same value start() sets.
            paramObj.put("trans_type", 926);
            paramObj.put("tradeOrin", sendTradeData.getTradeOrin());
            paramObj.put("trace", sendTradeData.getTrace());
            paramObj.put("amount", CommUtil.formatAmount(orderInfo.getAmount()));
            paramObj.put("pan", orderInfo.getPan());
            paramObj.put("old_trace", sendTradeData.getTrace());
            paramObj.put("member_no", orderInfo.getMember_no());

            result = paramObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 计算与服务器之间通信的MAC
     */
    @Override
    protected void calculateMacToServer() {
        //每次交易前trace + 1
        AipGlobalParams.TRACE++;
        // Reloads the order so the MAC covers current DAO data; this must run before getJSONString
        // below.
        this.orderInfo = this.orderDao.getData();

        try {
            // 生成md5摘要
            MessageDigest md5 = MessageDigest.getInstance("md5");
            // The digest covers the same getJSONString output that sendDataToServer sends. Both
            // run after the trace increment, so payload and MAC agree as long as the order does
            // not change in between.
            byte[] md5_ret = md5.digest(getJSONString().getBytes("UTF-8"));// digest返回16byte
            // 将md5摘要异或运算，得到8byte MAC_KEY
            byte[] key = new byte[8];
            for (int i = 0; i < 8; i++) {
                // Folds the 16-byte digest to 8 bytes by XORing each byte of the first half with
                // its partner in the second, e.g. key[0] = md5[0] ^ md5[8].
                key[i] = (byte) (md5_ret[i] ^ md5_ret[i + 8]);
            }

            log("md5:" + ByteUtils.byteArray2HexString(md5_ret));
            log("明文:" + ByteUtils.byteArray2HexString(key));

            // Step 0 tells onCalcMac that the coming MAC belongs to the outgoing message.
            calMacStep = 0;
            // 请求刷卡器计算97_1的密文
            aipReader.calculateMac(MposLibUtils.createCalculateMacParam((byte) 1, (byte) 0, key),
                    new AIPReaderListeners.CalcMacListener() {

                @Override
                public void onError(int errorCode, String msg) {
                    onReaderSocketFailed(msg);
                }

                @Override
                public void onCalcMacSucc(byte[] mac) {
                    onCalcMac(mac);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "生成MD5异常", e);
            // 交易失败
            onReaderSocketFailed(TradeErrorCode
                    .getErrorDesc("FF000002"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getBytes(\"GBK\")异常", e);
            // 交易失败
            onReaderSocketFailed(TradeErrorCode
                    .getErrorDesc("FF000001"));
        }

    }

    /**
     * Rebuilds the payload from orderInfo on every call and overwrites trace with the current
     * global TRACE as a number; on a JSON error it returns "{}".
     */
    public String getJSONString() {
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject(getJsonString(this.orderInfo));
            obj.put("trace", AipGlobalParams.TRACE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }


    /**
     * 发送数据给服务器
     */
    @Override
    protected void sendDataToServer() {
        byte[] sendData = null;
        // 根据发送的数据创建字节数组
        try {
            // With a MAC, the frame body is the JSON bytes followed by the MAC bytes; without one,
            // only the JSON is sent.
            if (toServerMac != null) {
                log("MAC:"
                        + StringUtil.bytesToHexString(toServerMac,
                        toServerMac.length));
                // 把MAC和JSON字符串组成字节数组传给后台
                byte[] mac = toServerMac;
                // Encodes in UTF-8, the same encoding the MAC digest was computed over.
                byte[] jsonSrc = getJSONString().getBytes(
                        "UTF-8"); // 用这种编码发送，要求后台支持
                int srcLength = jsonSrc.length
                        + mac.length;
                sendData = new byte[srcLength];
                System.arraycopy(jsonSrc, 0, sendData, 0,
                        jsonSrc.length);
                System.arraycopy(mac, 0, sendData,
                        jsonSrc.length, mac.length);

            } else {
                log("MAC is NULL");
                sendData = getJSONString().getBytes("UTF-8");
            }
            log("send json: " + getJSONString());

            // 两字节长度头
            byte len[] = new byte[2];
            // Two-byte big-endian length header that counts only the body, e.g. a 300-byte body
            // gives 0x01 0x2C. Only the low 16 bits are kept, so bodies over 65535 bytes wrap.
            len[0] = (byte) ((sendData.length >> 8) & 0xff);
            len[1] = (byte) (sendData.length & 0xff);
            byte newSendData[] = new byte[sendData.length + len.length];
            System.arraycopy(len, 0, newSendData, 0, len.length);
            System.arraycopy(sendData, 0, newSendData, len.length,
                    sendData.length);
            sendData = newSendData;

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "待发送的数据格式错误", e);
            // 交易失败
            onReaderSocketFailed(TradeErrorCode
                    .getErrorDesc("FF000001"));
            // Returning here skips the send once the failure has been reported.
            return;
        }
        // 发送数据
        sslSocketOperator.send(sendData);
    }

    /**
     * 当接收到服务器发送的数据时调用
     *
     * @param receiveData 服务器发送过来的数据
     */
    @Override
    public void onDataReceived(byte[] receiveData) {
        Log.i(TAG, "接收数据成功");
        try {
            // 接收交易状态和mac
            int dataLength = receiveData.length - 8 - 2;
            byte[] jsonRes = new byte[dataLength];
            // 取后8个字节作为mac
            fromServerMac = new byte[8];
            System.arraycopy(receiveData, receiveData.length - 8,
                    fromServerMac, 0, fromServerMac.length);
            System.arraycopy(receiveData, 2, jsonRes, 0,
                    dataLength);
            String jsonStr = new String(jsonRes, "UTF-8");

            log("receive json: " + jsonStr);

            JSONObject json = new JSONObject(jsonStr);
            // getString throws when either code is missing, which also ends in the catch below.
            String returnCode = json.getString("return_code");
            String host_ret_code = json.getString("host_ret_code");

            // 设置交易返回码
            recvTradeData = new JsonTradeData();
            recvTradeData.setReturn_code(returnCode);
            recvTradeData.setHost_ret_code(host_ret_code);

            if (mOnTradeProgressListener != null) {
                mOnTradeProgressListener.onTradeProgress("接收成功");
            }
            // 计算mac并校验
            if (isNeedCalMac()) {
                // The check is given only the JSON bytes, not the header or the received MAC.
                calculateMacFromServer(jsonRes);
            } else {
                onReaderSocketSuccess();
            }
        } catch (Exception e) {
            Log.e(TAG, "接收数据出错", e);
            onReaderSocketFailed(TradeErrorCode
                    .getErrorDesc("FF000008"));
        }

    }

    /**
     * 当刷卡器计算mac完成之后调用
     *
     * @param result 计算出来的数据
     */
    @Override
    public void onCalcMac(byte[] result) {
        byte[] mac = result;
        // calMacStep decides what the result means: at 0 it is attached to the request and sent.
        switch (calMacStep) {
            case 0: // 97_1
                {
                    toServerMac = mac;
                    sendDataToServer();
                    break;
                }
            case 1: // 97_3
                {
                    boolean macValid = false;
                    // Compares byte by byte, so a difference in length also counts as a mismatch.
                    if (Arrays.equals(result, fromServerMac)) {
                        macValid = true;
                    }
                    if (macValid) {
                        onReaderSocketSuccess();
                        return;
                    } else {
                        // 交易失败
                        onReaderSocketFailed(TradeErrorCode
                                .getErrorDesc("FF000009"));
                    }
                    break;
                }
        }
    }

    @Override
    protected boolean isNeedCalMac() {
        // Always true, so every reply passes through the MAC check before success.
        return true;
    }

    /**
     * 交易失败
     */
    @Override
    protected void onReaderSocketFailed(String errorMessage) {
        // A failure only clears the flags; the order record stays in the DAO.
        AipGlobalParams.isSendOrderInfo = false;
        AipGlobalParams.isTradeProcess = false;
    }

    /**
     * 交易成功
     */
    @Override
    protected void onReaderSocketSuccess() {
        AipGlobalParams.isSendOrderInfo = false;
        AipGlobalParams.isTradeProcess = false;
        // The record is deleted only when return_code is "00" and host_ret_code is "0000" or
        // "3036"; any other reply leaves it stored. recvTradeData must already be set by
        // onDataReceived.
        if (recvTradeData.getReturn_code().equals("00") && (recvTradeData.getHost_ret_code().equals("0000") || recvTradeData.getHost_ret_code().equals("3036"))) {
            //报文已被接收的情况下删除记录
            orderDao.deleteData(orderInfo.getRetriRefNum());
        }
    }

}
