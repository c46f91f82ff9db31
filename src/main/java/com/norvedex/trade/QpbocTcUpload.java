/*
 * Uploads a contactless card's TC bytes to the server over an SSL socket and reports the server's
 * return code. The constructor takes the caller's trade data object, sets its PAN and keeps the TC
 * bytes. The amount, discount and member number setters must run before start(), because start()
 * packs the record and calls connectServer at once. The outcome arrives through
 * onReaderSocketSuccess, onReaderSocketFailed or onError, and each of them clears
 * AipGlobalParams.isTcUploading before notifying the listener, if one was given.
 */
package com.norvedex.trade;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.OrmliteDBHelper;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;

/** 
 * 功能描述: 脚本上送类，负责和服务器之间的TC/SC数据交换<br/>
 **/
public class QpbocTcUpload extends ReaderSocketBase {
    protected String tradeAmount;
    private QpbocTcUploadListener listener;
    private String member_no;
    private byte[] emvTc;

    private OrmliteDBHelper dbHelper;
    public QpbocTcUpload(AIPReaderInterface aipReader,
                         SSLSocketOperator operator,
                         JsonTradeData tradeData,
                         String pan,
                         byte[] AllTC,
                         QpbocTcUploadListener listener) {
        super(aipReader, operator);
        TAG = "QpbocTcUpload";
        // The caller's object is used directly, not copied, so the PAN set here and every later
        // change also appear in the caller's data.
        recvTradeData = tradeData;
        recvTradeData.setPan(pan);
        this.emvTc = AllTC;
        this.listener = listener;
    }

    public void start() {
        Log.d(TAG, "start send qpboc TC");
        sendTcst();
    }

    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
        recvTradeData.setAmount(tradeAmount);
    }

    /**
     * member_no is read only inside sendTcst, so a value set after start() is not sent.
     */
    public void setMember_no(String member_no) {
        this.member_no = member_no;
    }

    public void setDiscount(String discount){
        recvTradeData.setAddi_amount(discount);
    }

    private void sendTcst() {
        recvTradeData.setOld_trace(AipGlobalParams.TRACE);
        recvTradeData.setEMVTCLen(emvTc.length);
        // The TC is sent as hex text together with its byte length: for example, 3 bytes give a
        // length of 3 and six hex digits. EMV data is cleared so that only the TC is carried.
        recvTradeData.setEMVTC(StringUtil.bytesToHexString(emvTc, emvTc.length));
        recvTradeData.setEMVDataLen(0);
        recvTradeData.setEMVData(null);
        // From here send and receive data are one object, so every setter below also changes
        // recvTradeData, the object onReaderSocketSuccess reads the return code from.
        sendTradeData = recvTradeData;
        sendTradeData.setTrans_type(920);
        sendTradeData.setOld_trace(0);
        sendTradeData.setMember_no(member_no);
        sendTradeData.setTerm_ret_code("00");
        connectServer();
    }

    @Override
    protected void onReaderSocketFailed(String errmsg) {
        AipGlobalParams.isTcUploading = false;
        Log.e(TAG, "error: " + errmsg);
        if (listener != null) {
            listener.onQpbocTcUploadFailed(errmsg);
        }
    }

    @Override
    protected void onReaderSocketSuccess() {
        AipGlobalParams.isTcUploading = false;
        if (listener != null) {
            listener.onQpbocTcUploadSuccess(recvTradeData.getReturn_code());
        }
    }

    @Override
    protected boolean isNeedCalMac() {
        return true;
    }

    public void onError(int errCode, String errorMessage) {
        AipGlobalParams.isTcUploading = false;
        Log.e(TAG, "error: " + errorMessage);
        if (listener != null) {
            listener.onQpbocTcUploadFailed(errorMessage);
        }
    }


    public OrmliteDBHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(OrmliteDBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public interface QpbocTcUploadListener {
        void onQpbocTcUploadSuccess(String returnCode);
        void onQpbocTcUploadFailed(String errmsg);
    }
}
