/*
 * Uploads a card's EMV transaction certificate to the server as a type 907 trade message. The
 * constructor takes the trade data received earlier, overwrites its PAN and keeps the certificate
 * bytes. start then fills in the send record and passes it to the inherited calculateMacToServer.
 * The outcome comes back through onReaderSocketSuccess or onReaderSocketFailed, which hand the
 * server return code or the error text to the listener.
 */
package com.norvedex.trade;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;

public class EmvTcUpload extends ReaderSocketBase {

	public interface EmvTcUploadListener{
		void onEmvTcUploadSuccess(String retCode);
		void onEmvTcUploadFailed(String errorInfo);
	}
	private EmvTcUploadListener listener;
	
	private byte[] emvTc;
	private String member_no;
	
	public EmvTcUpload(AIPReaderInterface aipReader, SSLSocketOperator sslSocketOperator
			, JsonTradeData freeVoucherData, String sprs, byte[] emvTc, EmvTcUploadListener listener) {
		super(aipReader, sslSocketOperator);
		TAG = "EmvTcUpload";
		// The caller's JsonTradeData object is reused as the request base, so the constructor
		// changes that object.
		recvTradeData = freeVoucherData;
		recvTradeData.setPan(sprs);
		this.emvTc = emvTc;
		this.listener = listener;
	}
	
	public void setMember_no(String member_no){
		this.member_no = member_no;
	}
	
	public void start(){
		Log.d(TAG, "start send EMV TC");
		sendTcst();
	}
	
	private void sendTcst(){
		// 交易请求数据
		recvTradeData.setOld_trace(AipGlobalParams.TRACE);
		// The length is the byte count, while the hex string set next is twice as long: 8 bytes
		// give 16 characters.
		recvTradeData.setEMVTCLen(emvTc.length);
		recvTradeData.setEMVTC(StringUtil.bytesToHexString(emvTc, emvTc.length));
		recvTradeData.setEMVDataLen(0);
		recvTradeData.setEMVData(null);
		// From here both fields point to the same object, so the setters below change
		// recvTradeData as well.
		sendTradeData = recvTradeData;
		sendTradeData.setTrans_type(907);
		sendTradeData.setTerm_ret_code("00");
		// setMember_no must run before start for the value to be sent; otherwise this is null.
		sendTradeData.setMember_no(member_no);
		calculateMacToServer();
	}


	@Override
	protected void onReaderSocketFailed(String msg) {
		Log.e(TAG, "error: " + msg);
		if(null != listener){
			listener.onEmvTcUploadFailed(msg);
		}
	}
	
	@Override
	protected void onReaderSocketSuccess() {
		Log.d(TAG, "success: " + recvTradeData.getReturn_code());
		listener.onEmvTcUploadSuccess(recvTradeData.getReturn_code());
	}

	@Override
	protected boolean isNeedCalMac() {
		return true;
	}

}
