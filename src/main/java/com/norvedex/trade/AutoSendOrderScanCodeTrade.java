/*
 * Runs a scan-code order notification (transaction type 926) through a card reader and a socket
 * link to a server. startSend picks the order and fills the shared request fields. Then a chain of
 * reader callbacks follows in a fixed order: open the device, read its info, read its clock, and
 * connect. Before sending, the order JSON is hashed, folded to 8 bytes and passed to the reader
 * for a MAC, which is sent after the JSON. The reply's trailing 8-byte MAC is checked the same way
 * before tradeCompleteProcess or tradeFailedProcess builds the TradeResult.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.ServerCode;
import com.norvedex.core.model.TradeResult;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.Md5Util;
import com.norvedex.utils.MposLibUtils;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoSendOrderScanCodeTrade extends BaseTrade{
    
    /**
     * Order being notified, set by startSend; every later JSON build and both result builders read
     * it, so it must be set before startOrder runs.
     */
    private OrderInfo orderInfo = null;
    private Context context = null;
    /**
     * Reader chosen once in the constructor by the device name; every device step and both MAC
     * calculations go through it.
     */
    private AIPReaderInterface aipReader;
    
    /**
     * Constructor with core parameters  
     * @param name 
     * @param tradeType
     * @param userName
     * @param password
     * @param portNumber
     * @param aipDeviceInfo
     * @param ctx
     * @param handler
     */
    public AutoSendOrderScanCodeTrade(String name, int tradeType, String userName, String password,
            int portNumber, AIPDeviceInfo aipDeviceInfo, Context ctx,Handler handler)
    {
        // invoke the constructor of father class
        super(name, tradeType, userName, password, portNumber,aipDeviceInfo,ctx,handler);
        this.context = ctx;
        // The factory is looked up by aipDeviceInfo's name, so that object must be non-null and
        // carry a name the factory manager knows.
        aipReader = AIPReaderFactoryManager.getFactory(aipDeviceInfo.getName()).getAIPReaderInstance();
    }
    
    /**
     * start the payment process
     * @param inf	the information of the order, or null to use the scan code order
     */
    public void startSend(OrderInfo inf)
    {
        // A null argument falls back to the static order held by OrderScanCodeTrade, so that class
        // must have stored an order first.
        if(inf!=null)
        {
            this.orderInfo = inf;
        }
        else
        {
            this.orderInfo = OrderScanCodeTrade.orderInfo;
        }
        startOrder();
    }

    /**
     * start order process
     */
    private void startOrder()
    {
        Log.d("Memory", "start trade " + TAG + " " + this);
        // Marks a trade as running in the global params; onReaderSocketSuccess and
        // onReaderSocketFailed are the paths that clear it again.
        AipGlobalParams.isTradeProcess = true;
        // trans type
        sendTradeData.setTrans_type(926);
        // the source of trade
        if (AipGlobalParams.callInParameter != null)
        {
            // Trade source and key are copied only when a call-in parameter exists; otherwise they
            // stay at whatever sendTradeData already holds and go into the JSON as such.
            sendTradeData.setTradeOrin(AipGlobalParams.callInParameter
                    .getTradeOrin());
            sendTradeData.setTradeOrinKey(AipGlobalParams.callInParameter
                    .getTradeOrinKey());
        }
        sendTradeData.setOs_category("and");
        // SDK版本信息、手机型号、手机OS版本信息
        sendTradeData.setApp_ver(AipGlobalParams.appVersionName);
        sendTradeData.setPhone_model(Build.MODEL);
        sendTradeData.setOs_ver(Build.VERSION.RELEASE);
        // Starts the asynchronous chain; startOrder returns before the device has opened.
        startTrade();
    }
    
    /**
     * open device
     */
    @Override
    protected void startTrade() {
        // The device info used here is the one stored in shared preferences, not the aipDeviceInfo
        // given to the constructor.
        aipReader.openDevice(context, AipSharedPreferences.getInstance(context)
                .getDeviceInfo(), new AIPReaderListeners.OpenDeviceListener() {
            @Override
            public void openSucc() {
                onOpenSucc();
            }
            
            @Override
            public void openFail() {
                onOpenFail();
            }
        });
    }
    
    /**
     * 打开设备成功后，获取设备信息
     */
    @Override
    public void onOpenSucc() {
        // The next reader step begins only after a successful open.
        getDeviceInfo();
    }
    
    /**
     * 获取设备信息
     */
    @Override
    protected void getDeviceInfo() {
        // The progress listener is optional, so each progress message is guarded by a null check.
        if (mOnTradeProgressListener != null)
        {
            mOnTradeProgressListener.onTradeProgress("获取序列号");
        }
        aipReader.getDeviceInfo(new AIPReaderListeners.GetDeviceInfoListener() {
            @Override
            public void onGetDeviceInfoSucc(MPosAIPDeviceInfo mPosAIPDeviceInfo) {
                onGetDeviceInfo(mPosAIPDeviceInfo);
            }
            
            @Override
            public void onError(int errorCode, String errorDesc) {
                proError(errorCode, errorDesc);
            }
        });
    }
    
    /**
     * 获取设备信息成功后回调
     */
    @Override
    public void onGetDeviceInfo(MPosAIPDeviceInfo mPosAIPDeviceInfo) {
        // The serial number is saved globally because tradeCompleteProcess later copies
        // AipGlobalParams.POSSN into a successful result.
        AipGlobalParams.POSSN = mPosAIPDeviceInfo.getDeviceSN();
        // 设置交易上送参数
        this.setSendTradeDataFromDeviceInfo(mPosAIPDeviceInfo);
        // The device info is also stored in shared preferences for later use, before the chain
        // moves on to the clock.
        AipSharedPreferences.getInstance(context).setMPosDeviceInfo(mPosAIPDeviceInfo);

        getDateTime();
    }
    
    /**
     * set Trade Data from device info
     * 
     * @param mPosAIPDeviceInfo
     */
    @Override
    protected void setSendTradeDataFromDeviceInfo(
            MPosAIPDeviceInfo mPosAIPDeviceInfo) {
        sendTradeData.setPsam_no(mPosAIPDeviceInfo.getHardwareSN());
        sendTradeData.setPid(mPosAIPDeviceInfo.getProductType());
        String fversion = mPosAIPDeviceInfo.getDeviceSoftVer();
        sendTradeData.setFw_ver(fversion);
        // The vendor id is set only for product types M35 or M36 (case ignored); for any other
        // type vid keeps its earlier value.
        if ("M35".equalsIgnoreCase(mPosAIPDeviceInfo.getProductType())
                || "M36".equalsIgnoreCase(mPosAIPDeviceInfo.getProductType())) {
            sendTradeData.setVid("landi");
        }
    }
    
    /**
     * 获取终端时间，成功后连接服务器
     */
    @Override
    protected void getDateTime() {
        aipReader
                .getDateTime(new AIPReaderListeners.GetDateTimeListener() {
                    
                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        proError(errorCode, errorDesc);
                    }
                    
                    @Override
                    public void onGetDateTimeSucc(String dateTime) {
                        // The returned time is not used; a successful clock read only serves as
                        // the trigger to connect to the server.
                        sslSocketOperator.connect();
                    }
                });
    }
    
    /**
     * trade complete process,and invokes the result leverage method and release
     * resource;
     * 
     * @param responseCode
     *            response code;
     */
    @Override
    protected void tradeCompleteProcess(String responseCode) {
        // A new result is built on each completion, so nothing from an earlier trade carries over.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(926);
        tradeResult
                .setResultType(TradeResult.RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(responseCode);
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        
        serverCode = new ServerCode();
        String responseDescription = serverCode.getCodeDesc(responseCode);
        
        // Amount comes from the reply, but recvTradeData as built in onDataReceived holds only the
        // return codes, so it is whatever that object returns by default.
        tradeResult.setAmount(recvTradeData.getAmount());
        tradeResult.setPayPan(CommUtil.formatCard(orderInfo.getPan()));
        
        // Only "00" (case ignored) counts as success; any other code takes the failure branch
        // below.
        if (responseCode.equalsIgnoreCase("00"))
        {
            tradeResult.setInvoice(sendTradeData.getTrace());
            tradeResult.setTradedate(recvTradeData.getHost_date());
            tradeResult.setTradetime(recvTradeData.getHost_time());
            tradeResult.setTerminal_id(recvTradeData.getTerminal_id());
            tradeResult.setMerchant_id(recvTradeData.getMerchant_id());
            tradeResult.setRetriRefNumber(recvTradeData.getRetriRefNum());
            tradeResult.setPosSN(AipGlobalParams.POSSN);
            tradeResult.setBank_id(recvTradeData.getBank_id());
            tradeResult.setBank_name(recvTradeData.getBank_name());// 发卡行名称
            tradeResult.setExpire_date(recvTradeData.getExpire_date());
            tradeResult.setlBathch_no(recvTradeData.getlBatchNo() + "");
            tradeResult.setOld_trace(recvTradeData.getOld_trace() + "");
            tradeResult.setMerchant_name(recvTradeData.getMerchant_name());
            tradeResult.setTrace(recvTradeData.getTrace() + "");
            tradeResult.setAuthNumber("");
            // A success reply is final, so no follow-up query is asked for.
            tradeResult.setNeedLastQuery(false);
            
            tradeResult.setResultDescription(responseDescription);
            tradeResult.setFailedDescription(null);
            
        }
        else
        {
            // A code of only blank characters (for example " ") means the server gave no verdict,
            // so a last-trade query is flagged; a non-blank failure code is treated as a definite
            // answer.
            if (responseCode != null
                    && responseCode.trim().length() == 0)
            {
                tradeResult.setNeedLastQuery(true);
            }
            
            // 错误码不能翻译
            if (responseDescription == null
                    || responseDescription.trim().length() == 0)
            {
                // When ServerCode has no text for the code, the raw code is shown instead, so the
                // result never carries an empty description for a known code.
                tradeResult.setFailedDescription(responseCode);
                tradeResult.setResultDescription(responseCode);
            }
            else
            {
                tradeResult.setFailedDescription(responseDescription);
                tradeResult.setResultDescription(responseDescription);
            }
            
            // 交易失败时也需要获取签名信息
            tradeResult.setSignPage(getSignJbgImage());
        }
        
        // release resource
        super.tradeCompleteProcess(responseCode);
    }
    
    /**
     * trade failed process,the result invokes result leverage method and the
     * resource will be released
     * 
     * @param responseCode
     *            response code
     */
    @Override
    protected void tradeFailedProcess(String responseCode) {
        // Reached through onReaderSocketFailed, so responseCode here is an error description text,
        // not a server return code.
        tradeResult = new TradeResult();
        tradeResult.setTransactionType(926);
        tradeResult
                .setResultType(TradeResult.RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER);
        tradeResult.setServerReturnCode(null);
        // The pan is passed as stored in the order, unlike the completion path, which formats it
        // with CommUtil.formatCard.
        tradeResult.setPayPan(orderInfo.getPan());
        
        tradeResult.setFailedDescription("订单交易已成功,订单通知失败,"
                + responseCode);
        tradeResult.setResultDescription("订单交易已成功,订单通知失败");
        
        // Only errors whose text contains the send-failure or receive-failure message set
        // needLastQuery, since the server's state is unknown then; other errors, such as a MAC
        // mismatch, do not.
        if (responseCode.indexOf("发送数据失败") != -1
                || responseCode.indexOf("接收数据失败") != -1)
        {
            // 网络错误的话需要交易查询
            tradeResult.setSignPage(getSignJbgImage());
            tradeResult.setNeedLastQuery(true);
        }
        else
        {
            tradeResult.setNeedLastQuery(false);
        }
        
        // The trace is set last, after all the failure text fields, before the base class releases
        // resources.
        tradeResult.setTraceNumber(sendTradeData.getTrace());
        // release resource
        super.tradeFailedProcess(responseCode);
    }
    

    /**
     * assembles the order JSON
     * 
     * @return the order JSON string;
     */
    private String getJsonString(OrderInfo inf)
    {
        // Stays empty if the first put fails; after the signing step it holds the MD5 text until
        // it is replaced by the full JSON.
        String orderString = new String();
        JSONObject totalJson = new JSONObject();// 最外层JSON
        
        JSONObject jsonMall = new JSONObject();
        try
        {
            jsonMall.put("json_data", new JSONObject(inf.getJsonString()));
            // The sign code is the MD5 of the order JSON after spaces are added: {"a":1,"b":2}
            // becomes { "a": 1, "b": 2 } before byte conversion. The server must rebuild the same
            // spacing to match.
            orderString = Md5Util.toMd5(ByteUtils.getUTF8BytesFromGBKString((inf.getJsonString().toString()
                    							.replace("{", "{ ").replace(":", ": ").replace(",", ", ").replace("}", " }"))));
            // member_no is written into the order after the sign code has been computed, so the
            // signed text does not depend on this value but the outer JSON does.
            inf.setMember_no(AipSharedPreferences.getInstance(context)
                    .getUserName());
            Log.i(TAG, orderString);
            jsonMall.put("sign_code", orderString);
            totalJson.put("mall_order_json", jsonMall);
            totalJson.put("pos_date", sendTradeData.getPos_date());
            totalJson.put("pos_time", sendTradeData.getPos_time());
            totalJson.put("psam_no", sendTradeData.getPsam_no());
            totalJson.put("business_code", inf.getBusiness_code());
            totalJson.put("os_category", sendTradeData.getOs_category());
            totalJson.put("tradeOrinKey", sendTradeData.getTradeOrinKey());
            totalJson.put("trans_type", 926);
            totalJson.put("tradeOrin", sendTradeData.getTradeOrin());
            // trace and old_trace both take the trace from sendTradeData here; getJSONString then
            // overwrites trace with the global counter.
            totalJson.put("trace", sendTradeData.getTrace());
            // The amount is formatted by CommUtil.formatAmount rather than sent as the raw order
            // value.
            totalJson.put("amount", CommUtil.formatAmount(inf.getAmount()));
            totalJson.put("pan", inf.getPan());
            totalJson.put("old_trace", sendTradeData.getTrace());
            totalJson.put("member_no", inf.getMember_no());
            orderString = totalJson.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return orderString;
    }
    
    /**
     * Starts the outgoing MAC step; its result comes back through onCalcMac with calMacStep still
     * 0.
     */
    @Override
    protected void calculateMacToServer()
    {
        // 报文序号
        AipGlobalParams.TRACE++;
        
        try
        {
            byte[] tmpBody;
            try
            {
                // The MAC covers exactly these UTF-8 bytes. sendDataToServer calls getJSONString
                // again, so the order data and TRACE must not change between the two calls or the
                // server's check fails.
                tmpBody = getJSONString().getBytes("UTF-8");
                MessageDigest digest = MessageDigest.getInstance("md5");
                byte[] md5 = digest.digest(tmpBody);
                // 对MD5值的高8字节和低8字节进行异或；
                byte[] smallMd5 = new byte[8];
                for (int i = 0; i < smallMd5.length; i++)
                {
                    // Folds the 16-byte digest into 8 bytes: byte 0 XOR byte 8, byte 1 XOR byte 9,
                    // through byte 7 XOR byte 15. For example, 0x12 and 0x34 give 0x26.
                    smallMd5[i] = (byte) (md5[i] ^ md5[i + 8]);
                }
                log("md5:" + ByteUtils.byteArray2HexString(md5));
                log("明文:" + ByteUtils.byteArray2HexString(smallMd5));
                // 计算MAC
                calMacStep = 0;
                
                aipReader
                        .calculateMac(MposLibUtils.createCalculateMacParam(
                                (byte) 0x01, (byte) 0x00, smallMd5),
                                new AIPReaderListeners.CalcMacListener() {
                                    @Override
                                    public void onError(int errorCode,
                                            String errorDesc) {
                                        // A reader MAC error ends the trade through the failure
                                        // path, which clears the global flags.
                                        onReaderSocketFailed(errorDesc);
                                    }
                                    
                                    @Override
                                    public void onCalcMacSucc(byte[] mac) {
                                        onCalcMac(mac);
                                    }
                                });
            }
            catch (NoSuchAlgorithmException e)
            {
                Log.e(TAG, "生成MD5异常", e);
                // Both exception paths report a fixed error code through onReaderSocketFailed and
                // stop, so no data is sent.
                onReaderSocketFailed(TradeErrorCode
                        .getErrorDesc("FF000002"));
                return;
            }
            
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "getBytes(\"GBK\")异常", e);
            onReaderSocketFailed(TradeErrorCode
                    .getErrorDesc("FF000001"));
            return;
        }
    }
    
    /**
     * 组装JSON数据，并写入当前报文序号
     * 
     * @return
     */
    public String getJSONString()
    {
        JSONObject JSON = null;
        try
        {
            // Rebuilds the full order JSON on every call from orderInfo, and the trace field is
            // replaced with the current global counter.
            JSON = new JSONObject(getJsonString(orderInfo));
            JSON.put("trace", AipGlobalParams.TRACE);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Returns an empty string if parsing or the put fails, so callers would then hash or send
        // an empty body.
        return JSON == null ? "" : JSON.toString();
    }

	@Override
	protected void sendDataToServer() {
		// 交易明文和MAC报文发送
        byte[] mab = null;
        try
        {
            
            // With a MAC the body is JSON bytes followed by the MAC bytes; without one only the
            // JSON is sent.
            if (toServerMac != null)
            {
                log("MAC:" + StringUtil.bytesToHexString(toServerMac, toServerMac.length));
                
                byte[] macBtsTmp = toServerMac;
                byte[] tradeBtsTmp = getJSONString().getBytes("UTF-8");
                mab = new byte[tradeBtsTmp.length + macBtsTmp.length];
                System.arraycopy(tradeBtsTmp, 0, mab, 0, tradeBtsTmp.length);
                System.arraycopy(macBtsTmp, 0, mab, tradeBtsTmp.length,
                        macBtsTmp.length);
            }
            else
            {
                log("MAC is NULL");
                mab = getJSONString().getBytes("UTF-8");
            }
            
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "待发送的数据格式错误", e);
            onReaderSocketFailed(TradeErrorCode
                    .getErrorDesc("FF000001"));
            return;
        }
        
        // A third getJSONString call, used only for the log line.
        log("send json: " + getJSONString());
        // send length of meabi + 2 bytes message head
        byte[] returnbuff = new byte[2 + mab.length];
        byte[] bs = new byte[] {
                (byte) ((mab.length >> 8) & 0xff),
                (byte) (mab.length & 0xff) };
        System.arraycopy(bs, 0, returnbuff, 0, 2);
        System.arraycopy(mab, 0, returnbuff, 2, mab.length);
        
        // Sends the whole frame in one call; the reply arrives later in onDataReceived.
        sslSocketOperator.send(returnbuff);
	}

	/**
     * receive data from server
     * <p>
     * parses the response and checks its MAC before the trade result is
     * processed.
     * 
     * @param recvByteArray
     *            network port data
     */
	@Override
	public void onDataReceived(byte[] recvByteArray) {
		Log.i(TAG, "接收数据成功");
        try
        {
            // 报文头长度为2
            byte[] rawData = new byte[recvByteArray.length - 8 - 2];
            
            // The trailing MAC is kept in a field so onCalcMac can compare it once the reader
            // returns the local MAC.
            fromServerMac = new byte[8];
            System.arraycopy(recvByteArray, recvByteArray.length - 8, fromServerMac,
                    0, fromServerMac.length);
            
            System.arraycopy(recvByteArray, 2, rawData, 0, rawData.length);
            
            // 协议为UTF-8编码
            String resultJSON = new String(rawData, "UTF-8");
            log("receive json: " + resultJSON);
            JSONObject rootJson = new JSONObject(resultJSON);
            // getString throws if either key is missing, which is also handled by the catch as a
            // receive error.
            String rtnCode = rootJson.getString("return_code");
            String hostRtnCode = rootJson.getString("host_ret_code");
            
            // Only the two codes are stored; recvTradeData is replaced on each reply, and success
            // later reads return_code from it.
            recvTradeData = new JsonTradeData();
            recvTradeData.setReturn_code(rtnCode);
            recvTradeData.setHost_ret_code(hostRtnCode);
            
            
            // 回调提示：（接收数据成功）
            if (mOnTradeProgressListener != null)
            {
                mOnTradeProgressListener.onTradeProgress("接收成功");
            }
            
            // 根据需要，计算MAC
            if (isNeedCalMac())
            {
                // The MAC over the reply body is left to calculateMacFromServer; its result is
                // checked in onCalcMac step 1 against fromServerMac.
                calculateMacFromServer(rawData);
            }
            else
            {
                onReaderSocketSuccess();
            }
        }
        catch (Exception e)
        {
            // Any parse, length or encoding error ends in the failure path with the receive-error
            // code.
            Log.e(TAG, "接收数据出错", e);
            onReaderSocketFailed(TradeErrorCode
                    .getErrorDesc("FF000008"));
        }
	}

    
	/**
	 * One callback serves both MAC uses, and calMacStep picks the branch. Step 0 sends the request
	 * and step 1 checks the reply; any other value leaves the trade without a next step.
	 */
	@Override
	public void onCalcMac(byte[] mac) {
		// 计算MAC
        if (calMacStep == 0)
        {
            toServerMac = mac;
            sendDataToServer();
        }
        else if (calMacStep == 1)
        {
            // 验证MAC
            if (Arrays.equals(mac, fromServerMac))
            {
                onReaderSocketSuccess();
            }
            else
            {
                // 验证失败
                onReaderSocketFailed(TradeErrorCode
                        .getErrorDesc("FF000009"));
            }
        }
	}

	@Override
	public void onOpenFail() {
	}

	@Override
	protected void onReaderSocketFailed(String errorDesc) {
		// Both global flags are cleared before the result is built, so any end through this path
		// leaves no trade marked as running.
		AipGlobalParams.isSendOrderInfo = false;
        AipGlobalParams.isTradeProcess = false;
        tradeFailedProcess(errorDesc);
	}

	@Override
	protected void onReaderSocketSuccess() {
		// Same flag reset as the failure path; the reply's return_code then decides success or
		// failure inside tradeCompleteProcess.
		AipGlobalParams.isSendOrderInfo = false;
        AipGlobalParams.isTradeProcess = false;
        // 回调提示：（交易完成）
        tradeCompleteProcess(recvTradeData.getReturn_code());
	}
	/**
     * 该交易是否需要验证服务器返回的MAC
     * 
     * @return true为需要验证MAC,false反之
     */
    @Override
    protected boolean isNeedCalMac() {
        // Always true, so every reply goes through the MAC check before the result is processed.
        return true;
    }

}
