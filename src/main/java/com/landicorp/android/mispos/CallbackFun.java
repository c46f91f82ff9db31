/*
 * Turns frames from the payment terminal into application callbacks and builds the frames sent
 * back to it. onReceive parses a frame with MessageDefine and reports a non-zero return code as a
 * failure. Otherwise the path byte chooses between a final result, data for the app to confirm, a
 * request for a chained new transaction, or a non-financial exchange. All methods share the
 * CoreData.isTraning flag, the registered CoreData callbacks and MessageDefine.random: startTrans
 * raises the flag, the reply senders reuse random, and onTradeResult and onTradeFail clear both.
 */
package com.landicorp.android.mispos;

import android.text.TextUtils;

import com.landicorp.android.m35class.CoreData;
import com.landicorp.android.m35class.ErrorResult;
import com.landicorp.android.m35class.MessageDefine;
import com.landicorp.android.m35class.TLVField;
import com.landicorp.android.util.DebugHelper;
import com.landicorp.android.util.MisposUtils;

import java.util.Arrays;

public class CallbackFun {
	/** 交易进行中，需要双方操作才变状态的交易回调接口 */
    public interface TransCallBack {
        /**
         * 终端交易成功时回调接口，并返回交易等有关信息
         * 
         * @param tlv
         *            交易完成后，包含了交易结果信息的TLV域
         */
        void onTradeResult(TLVField tlv);
        /**
         * 终端交易出错回调接口，并返回错误码和错误描述
         * */
        void onTradeFail(String code, String message, TLVField tlv);
        /**
         * 交易成功等待应用确认数据，交易数据由8583域和TLV域组成，应用需要原封不动返回。
         * */
        void onTradeToApp(String data8583, TLVField tlv);
        /**
         * 等待用户操作时回调接口，并返回进度信息 在交易过程中会返回当前等待的事件和描述
         * */
        void onTradeOperMessage(String code, String message, TLVField tlv);
    }
    /** 交易过程中需要发送非金融交易时由应用返回 */
    public interface ProcessExchangeTrans {
        void onTradeProcessExchange(TLVField tlv);
    }
    /** 交易出现连发情况时，由应用确认新交易 */
    public interface RequestNewTrans {
        void onRequestNewTrans(TLVField tlv);
    }

    /** 终端返回数据处理 */
    public static void onReceive(byte[] data) {
    	MessageDefine msg = new MessageDefine();
    	if(!msg.resolveData(data)){
    		onTradeFail("", LG.get("解析终端返回报文出错","fail to resolve message"), null);
    		return;
    	}
    	// A non-zero first byte of the return code means the transaction was not completed; the
    	// path byte is not read in that case.
    	if(msg.retCode.getValue()[0] != 0){
    		String retCode = MisposUtils.bytes2HexString(msg.retCode.getValue());
    		// First byte 2 together with response code "00" is reported as a terminal rejection
    		// instead of with the terminal's own description.
    		if(msg.retCode.getValue()[0] == 2
    				&&msg.tlvField.RESP_CODE.getStringValue().equalsIgnoreCase("00")){
    			onTradeFail(retCode, LG.get("终端交易拒绝", "terminal reject tran"), msg.tlvField);
    		}else{
    			if(!msg.tlvField.TRANS_RESULT_DESC.isEmpty()){
    				onTradeFail(retCode, msg.tlvField.TRANS_RESULT_DESC.getStringValue(), msg.tlvField);
    			}else{
        		    // With no result text, the first byte is offset by 30 to pick a generic
        		    // description, so a byte of 5 looks up ErrorResult.getErrorDesc(35).
        		    onTradeFail(retCode, ErrorResult.getErrorDesc(30 + msg.retCode.getValue()[0]), msg.tlvField);	
    			}
    		}
    		return;
    	}
    	// Only the first byte of the path field picks the branch; any value outside 0 to 3 fails
    	// the transaction.
    	int path = msg.path.getValue()[0];
    	switch(path){
    	case 0://返回交易结果
    		onTradeResult(msg.tlvField);
    		break;
    	case 1://交易成功等待确认数据
    		onTradeToApp(msg.data8583.getHexString(), msg.tlvField);
    		break;
    	case 2:
    		//终端请求连发交易
    		com.landicorp.android.m35class.MessageDefine.clearRandom();
    		CoreData.isTraning = false;
    		if(CoreData.transNew != null){
    			CoreData.transNew.onRequestNewTrans(msg.tlvField);
    		}
    		break;
    	case 3:
    		//非金融消息
    		if(CoreData.progressExchange != null){
    			// Unlike path 2, the busy flag and random are left as they are here.
    			CoreData.progressExchange.onTradeProcessExchange(msg.tlvField);
    		}
    		break;
    	default:
    		onTradeFail("", "返回路径不正确", null);
    	   break;
    	}
    }
    

    /** 过程消息处理 */
    public static void onProgress(byte[] data) {
        // A null frame is ignored, and a frame shorter than two bytes falls through both branches
        // with no callback.
        if (data == null)
            return;
        DebugHelper.dumpHex("过程消息", data);
        TLVField tlv = new TLVField();
        // A bare two-byte frame is only a tag: for bytes CE E0 the callback code is "E0", the
        // second byte, and the description is looked up with the whole hex text.
        if (data.length == 2) {
            String temp = MisposUtils.bytes2HexString(data);
            onTradeOperMessage(temp.toUpperCase().substring(2, 4), ProgressTips
                    .getTipsDesc(temp), tlv);
        } else if (data.length > 2) {
            // Longer frames end with the two-byte tag; the bytes before it are parsed as TLV data.
            String tag = MisposUtils.bytes2HexString(Arrays.copyOfRange(data,
                    data.length - 2, data.length));
            // A TLV parse error is ignored, so the tip is still delivered with whatever the field
            // holds.
            try {
                tlv
                        .resolveData(Arrays.copyOfRange(data, 0,
                                data.length - 2));
                DebugHelper.fwh(tlv.printDebugMsg());
            } catch (Exception e) {

            }
            String msg = ProgressTips.getTipsDesc(tag.toUpperCase());
            if (!TextUtils.isEmpty(tlv.PROGRESSMSG.getStringValue())) {
                msg = tlv.PROGRESSMSG.getStringValue();
            }
            // Here the code is the full four-digit tag, such as "CEE0", not just its second byte.
            onTradeOperMessage(tag.toUpperCase(), msg, tlv);
        }
    }
    
    public static boolean startTrans(TLVField tlvField, int timeout, String message){
    	// Without a connection it shows a toast and returns false, without raising onTradeFail.
    	if (!DeviceManager.getInstance().hasConnect()){
    		MisposUtils.showToast(LG.get("未连接不能交易！","cant trans without connected!"));
    		return false;
    	}
		// The busy flag is set before sending and lowered when the send fails or throws, so a
		// failed start leaves no transaction open.
		CoreData.isTraning = true;
    	if(!TextUtils.isEmpty(message))	onTradeOperMessage("", message, null);
		boolean send = false;
		try {
			MessageDefine msg = new MessageDefine(tlvField);
			// timeout is in seconds; DeviceManager.sendData converts it to milliseconds and arms
			// the reply timer.
			send = DeviceManager.getInstance().sendData(msg.toData(),timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!send) CoreData.isTraning = false;
		return send;
    }
    

	public static boolean sendTransDeny(String code, String reason,
			boolean isEndTrans, int timeout) {
    	DebugHelper.fwh("交易拒绝：CODE="+code +"  REASON="+reason+"  ENDTRAN="+isEndTrans + "  timeout="+timeout);
		boolean send = false;
		try {
			TLVField field = new TLVField();
			field.TRANS_RESULT_DESC.setValue(reason);
			// The denial frame carries the current random, type "01" and the caller's code, with
			// the reason in TRANS_RESULT_DESC; it is built before the end-of-transaction reset
			// below.
			MessageDefine msg = new MessageDefine(com.landicorp.android.m35class.MessageDefine.random, "01",code,field);
			if(isEndTrans){
				com.landicorp.android.m35class.MessageDefine.clearRandom();
				CoreData.isTraning = false;
			}
			send = DeviceManager.getInstance().sendData(msg.toData(), timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return send;
	}
	

	public static void receiveServiceData(byte[] data) {
		String hex = MisposUtils.bytes2HexString(data);
		// The send result is dropped; the wait time is CoreData.waitTermTimeout.
		receivePospData(hex, null, CoreData.waitTermTimeout);
	}
	

	public static void receiveServiceData(byte[] data, TLVField tlvField) {
		String hex = MisposUtils.bytes2HexString(data);
		receivePospData(hex, tlvField, CoreData.waitTermTimeout);
	}

    /**获取服务器报文
     * @param data 报文消息体
     * @param tlvField tlv信息
     * @param timeout 
	*/
    public static boolean receivePospData(String data,TLVField tlvField, int timeout){
    	// Returns whether the frame was handed to the device; a failure here does not raise
    	// onTradeFail.
    	boolean send = false;
		try {
			// A null TLV is replaced with an empty one so the frame always has a TLV part.
			if(tlvField == null)tlvField = new TLVField();
			MessageDefine msg = new MessageDefine(com.landicorp.android.m35class.MessageDefine.random, "01", "00", data,
					tlvField);
			send = DeviceManager.getInstance().sendData(msg.toData(),timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return send;
    }
    


    /** 应用回复信息 */
    public static void receiveAppProgressData(String tlv, TLVField tlvField,
    		int timeout) {
		// A failed send or any exception ends the transaction through onTradeFail, passing the TLV
		// that was to be sent.
		try {
			if(tlvField == null)tlvField = new TLVField();
			MessageDefine msg = new MessageDefine(
					com.landicorp.android.m35class.MessageDefine.random, "03",
					tlv, tlvField);
			boolean flag = DeviceManager.getInstance()
					.sendData(msg.toData(), timeout);
			if (!flag) {
				onTradeFail("", LG.get("发送数据失败","fail to send data"), tlvField);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onTradeFail("", LG.get("发送数据失败","fail to receive data"), tlvField);
		}
	}

    /** 终端交易成功，等待应用确认数据 */
    public static void onTradeToApp(String data8583, TLVField tlv) {
    	// isTraning and random are left as they are, since the transaction goes on after the app
    	// confirms.
    	if(CoreData.transCB != null)	CoreData.transCB.onTradeToApp(data8583, tlv);
    }
    /** 终端交易结果 */
    public static void onTradeResult(TLVField tlv) {
    	// State is cleared before the callback so the app can start another transaction from
    	// inside onTradeResult.
    	CoreData.isTraning = false;
    	com.landicorp.android.m35class.MessageDefine.clearRandom();
    	if(CoreData.transCB != null)	CoreData.transCB.onTradeResult(tlv);
    }
    /** 终端交易失败 */
    public static void onTradeFail(String returnCode, String message, TLVField tlv) {
    	// Every failure path, including local send and parse errors, ends here and clears the
    	// session state before notifying the app.
    	com.landicorp.android.m35class.MessageDefine.clearRandom();
    	CoreData.isTraning = false;
    	if(CoreData.transCB != null)	CoreData.transCB.onTradeFail(returnCode, message, tlv);
    }
       
    /** 等待用户操作。返回等待事件和描述 */
    public static void onTradeOperMessage(String code, String message, TLVField tlv) {
    	if(CoreData.transCB != null)	CoreData.transCB.onTradeOperMessage(code, message, tlv);
    }
}
