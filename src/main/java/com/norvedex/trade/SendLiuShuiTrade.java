/*
 * Reads the offline qPBOC transaction records stored on the card reader, wraps each one as a TC
 * upload request, and sends them one at a time to the platform, deleting each from the reader once
 * the platform accepts it. startReadFlow, or openDevice through onOpenSucc, asks the reader for
 * the record count; onReadOfflineFlow then fetches records 1..count in sequence, filling the
 * parallel lists results and jsonTradeDatas and summing amount. handler receives what=1 when the
 * list is ready or fully sent, 2 when there are no records, and 0 with a text on failure. start
 * then walks position through both lists, chaining sendTcst, tradeCompleteProcess,
 * deleteAOfflineFlow and tradeHandler.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.CommUtil;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPDeviceInfo;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPQpbocReadFlowResult;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * qpboc TC上送重发交易
 */
public class SendLiuShuiTrade extends ReaderSocketBase {
	protected Context context;
	// 读卡器设备相关参数
	protected AIPDeviceInfo deviceInfo;
	
	/**
	 * Number of offline records the reader reported; it is set only when non-zero and bounds the
	 * 1-based read index number.
	 */
	private int count = 0;
	/**
	 * Index of the record being uploaded, shared by results and jsonTradeDatas; it advances only
	 * after a 00 reply, and reaching jsonTradeDatas.size() ends the upload.
	 */
	private int position = 0;
	/**
	 * Filled in the same order as results, so entry i of each list describes the same offline
	 * record; it is cleared on every new read and on any failure.
	 */
	public List<JsonTradeData> jsonTradeDatas = null;
	
	/**
	 * 1-based index of the next record to read from the reader; it runs from 1 up to count.
	 */
	private int number = 1;
	private Handler handler = null;
	/**
	 * Running total of the amounts of the records read, written to preferences as text when the
	 * read finishes.
	 */
	private Double amount = 0.00;
	private String member_no;
	protected QpbocTcUpload tcUpload;
	protected int timeout; // 超时时间
	private AipSharedPreferences aipSharedPreferences = null;
	private List<MPosAIPQpbocReadFlowResult> results;
	
	private Message errorMsg = null; //错误信息
	//读卡器接口
	private AIPReaderInterface aipReader = AIPReaderFactoryManager.getFactory("M35").getAIPReaderInstance();
	/**
	 * @param handler
	 *            结果通知
	 * @param operator
	 *            socket连接
	 * @param jsonTradeDatas
	 *            待上送的交易数据
	 * @param member_no
	 *            会员号
	 */
	public SendLiuShuiTrade(Handler handler,SSLSocketOperator operator,
			Context context,List<JsonTradeData> jsonTradeDatas,String member_no) {
		super(operator);
		this.context = context;
		this.handler = handler;
		this.member_no = member_no;
		this.jsonTradeDatas = jsonTradeDatas;
		results = new ArrayList<MPosAIPQpbocReadFlowResult>();
		deviceInfo = AipSharedPreferences.getInstance(context).getDeviceInfo();
		operator.setSocketOperatorListener(this);
		aipSharedPreferences = AipSharedPreferences.getInstance(context);
	}
	
	/**
	 * 打开读卡器
	 */
	public void openDevice(){
		aipReader.openDevice(context, deviceInfo, new AIPReaderListeners.OpenDeviceListener() {
			@Override
			public void openSucc() {
				// 打开成功被调用
				onOpenSucc();
			}
			
			@Override
			public void openFail() {
				// 打开失败被调用
				onOpenFail();
			}
		});
	}
	
	/**
	 * 获取离线交易数量
	 */
	public void startReadFlow(){
		// Resets all per-run state before reading, so a second call starts again from record 1
		// with a zero total instead of appending to the previous read.
		count = 0;
		position = 0;
    	amount = 0.00;
    	number = 1;
    	jsonTradeDatas.clear();
    	results.clear();
    	// When the reader is not connected, the count is requested from onOpenSucc after the open
    	// succeeds; otherwise it is requested right away.
    	if (!aipReader.isConnected()) {
    		Log.e(TAG, "isConnected=false");
    		aipReader.openDevice(context, deviceInfo, new AIPReaderListeners.OpenDeviceListener() {
				@Override
				public void openSucc() {
					// 打开成功被调用
					onOpenSucc();
				}
				
				@Override
				public void openFail() {
					// 打开失败被调用
					onOpenFail();
				}
			});
		} else {
			Log.e(TAG, "isConnected=true");
			aipReader.getOfflineFlowNum(new AIPReaderListeners.GetOfflineFlowNumListener() {
				@Override
				public void onGetOfflineFlowNumSucc(int count) {
					onGetOfflineFlowNum(count);
				}
				
				@Override
				public void onError(int errorCode, String errorDesc) {
					SendLiuShuiTrade.this.onError(errorCode, errorDesc);
				}
			});
		}
	}
	
	/**
	 * 读卡器打开
	 */
	public void onOpenSucc(){
		Log.e(TAG, "isConnected=true");
		aipReader.getOfflineFlowNum(new AIPReaderListeners.GetOfflineFlowNumListener() {
			@Override
			public void onGetOfflineFlowNumSucc(int count) {
				onGetOfflineFlowNum(count);
			}
			
			@Override
			public void onError(int errorCode, String errorDesc) {
				SendLiuShuiTrade.this.onError(errorCode, errorDesc);
			}
		});
	}
	
	/**
	 * 获取离线交易数据
	 * @param count 离线交易笔数
	 */
	public void onGetOfflineFlowNum(int count){
		Log.e(TAG, "count="+count);
    	// The count is stored even when it is zero, so the saved count and amount both read 0 in
    	// that case.
    	aipSharedPreferences.setCount(count+"");
		if(count == 0){
			Log.e(TAG,"暂无数据");
			aipSharedPreferences.setAmount("0");
			handler.sendEmptyMessage(2);
		} else {
			Log.e(TAG,"readAOfflineFlow");
			this.count = count;
			// Reading starts at number, which is 1 after a reset; each record triggers the next
			// read from its success callback, so reads never overlap.
			aipReader.readAOfflineFlow(number, new AIPReaderListeners.ReadAOfflineFlowListener() {
				@Override
				public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult result) {
					onReadOfflineFlow(result);
				}
				
				@Override
				public void onError(int errorCode, String errorDesc) {
					SendLiuShuiTrade.this.onError(errorCode, errorDesc);
				}
			});
		}
	}
	
	/**
	 * 读取离线交易数据
	 * @param result 交易数据
	 */
	public void onReadOfflineFlow(MPosAIPQpbocReadFlowResult result){
		results.add(result);
		JsonTradeData packTCUploadData = packTCUploadData(result);
		jsonTradeDatas.add(packTCUploadData);
		// With count 3, records 1, 2 and 3 are read while number moves from 1 to 3, and the third
		// success takes the else branch.
		if(number < count){
			number++;
			aipReader.readAOfflineFlow(number, new AIPReaderListeners.ReadAOfflineFlowListener() {
				@Override
				public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult result) {
					onReadOfflineFlow(result);
				}
				
				@Override
				public void onError(int errorCode, String errorDesc) {
					SendLiuShuiTrade.this.onError(errorCode, errorDesc);
				}
			});
		} else {
			// The sum is stored only after the last record, and what=1 then tells the handler the
			// list is ready to upload.
			aipSharedPreferences.setAmount(amount+"");
			handler.sendEmptyMessage(1);
		}
	}
	
	public void start() {
		Log.d(TAG, "start send qpboc TC");
		position = 0;
		AipGlobalParams.isTradeProcess = true; // 交易中
		// Needs at least one record read first: with empty lists get(0) throws
		// IndexOutOfBoundsException.
		sendTcst(results.get(position),jsonTradeDatas.get(position));
	}

	private void sendTcst(MPosAIPQpbocReadFlowResult result,JsonTradeData sendTradeData) {
		// The unqualified sendTradeData below names the parameter, so the flow length, the hex TC
		// and the emptied EMV fields land on the packed record, which then replaces the fresh
		// object as the request.
		this.sendTradeData = new JsonTradeData();
		sendTradeData.setOld_trace(AipGlobalParams.TRACE);
		sendTradeData.setEMVTCLen(result.getFlowData().length);
		sslSocketOperator.setSocketOperatorListener(this);
		sendTradeData.setEMVTC(StringUtil.bytesToHexString(result.getFlowData(),result.getFlowData().length));
		sendTradeData.setEMVDataLen(0);
		sendTradeData.setEMVData(null);
		this.sendTradeData = sendTradeData;
		this.sendTradeData.setTrans_type(920);
		// Old trace is overridden to 0 here, replacing the TRACE value copied in above.
		this.sendTradeData.setOld_trace(0);
		this.sendTradeData.setMember_no(member_no);
		this.sendTradeData.setTerm_ret_code("00");
		// Only the first record opens the platform connection; later records reuse it through
		// super.onConnected.
		if (position == 0) {
			connectServer();
		} else {
			// 和平台已经建立连接，直接发送
			super.onConnected();
		}
	}
	
	/**
	 * 将离线流水包装成TC上送数据，并累加总金额
	 */
	public JsonTradeData packTCUploadData(final MPosAIPQpbocReadFlowResult result) {
		// The amount is summed as a BigDecimal built from the double's decimal text, so 0.1 plus
		// 0.2 gives 0.3 rather than 0.30000000000000004.
		BigDecimal decimal = new BigDecimal(CommUtil.recoverAmount(result.getAmount()));
	 	amount = (new BigDecimal(Double.toString(amount)).add(decimal)).doubleValue();
	 	MPosAIPDeviceInfo mPosDeviceInfo = AipSharedPreferences.getInstance(context).getMPosDeviceInfo();
		// Each record starts as a clone of the current sendTradeData, so fields already on that
		// request carry over before the record-specific fields below.
		JsonTradeData d = (JsonTradeData) sendTradeData.clone();
		d.setTrans_name("qpboc TC/SC上送");
		d.setBusiness_code("0000000001");
		d.setEMVCardNo(result.getPanSerial());
		d.setPan(result.getPan());
		d.setAmount(result.getAmount());
		// Date and time are copied only when non-empty; otherwise the cloned values stay.
		if(result.getDate() != null && !result.getDate().equals("")){
			d.setPos_date(CommUtil.formatYear(result.getDate()));
		}
		if(result.getTime() != null && !result.getTime().equals("")){
			d.setPos_time(result.getTime());
		}
		d.setPsam_no(mPosDeviceInfo.getHardwareSN());
		return d;
	}
	
	/**
	 * 删除离线交易
	 */
	public void onDeleteOfflineFlow(){
		// position was already advanced in tradeCompleteProcess, so equality with the list size
		// means the last record was just deleted: disconnect, zero the stored totals and report
		// what=1.
		if(position == jsonTradeDatas.size()){
			sslSocketOperator.disconnect();
			aipSharedPreferences.setAmount("0");
			aipSharedPreferences.setCount("0");
			jsonTradeDatas.clear();
			Toast.makeText(context, "上送成功", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(1);
		} else {
			// Otherwise the next record is sent through tradeHandler, so sendTcst runs in a later
			// message, after this delete callback returns.
			tradeHandler.sendEmptyMessage(1);
		}	
	}
	
	public void finishTrade(){
		log("finishTrade");
		//关闭设备
		aipReader.closeDevice(new AIPReaderListeners.CloseDeviceListener() {
			
			@Override
			public void closeSucc() {
				
			}
		});
	}

	/**
	 * 与平台建立通信失败
	 */
	@Override
	protected void onReaderSocketFailed(String failedDesc) {
		log(failedDesc);
		// Clears both lists and the totals, then asks the reader for its count again, so the
		// records still on the reader are read afresh while the handler gets what=0 with the
		// failure text.
		jsonTradeDatas.clear();
		results.clear();
		amount = 0.00;
		position = 0;
		number = 1;
		aipSharedPreferences.setCount("0");
		aipSharedPreferences.setAmount("0");
		aipReader.getOfflineFlowNum(new AIPReaderListeners.GetOfflineFlowNumListener() {
			@Override
			public void onGetOfflineFlowNumSucc(int count) {
				onGetOfflineFlowNum(count);
			}
			
			@Override
			public void onError(int errorCode, String errorDesc) {
				SendLiuShuiTrade.this.onError(errorCode, errorDesc);
			}
		});
		
		Message msg = new Message();
		msg.what = 0;
		msg.obj = "上送失败：" + failedDesc;
		handler.sendMessage(msg);
	}

	/**
	 * 与平台上送完成
	 */
	@Override
	protected void onReaderSocketSuccess() {
		// Only the return code of the platform reply decides the next step.
		tradeCompleteProcess(recvTradeData.getReturn_code());
	}

	// 上送下一条流水
	Handler tradeHandler = new Handler(){
		// what=1 is the only message handled; it sends the record at the current position.
		public void handleMessage(android.os.Message msg) {
		    super.handleMessage(msg);
		    if(msg.what == 1){
		    	sendTcst(results.get(position),jsonTradeDatas.get(position));
		    } 
		}
	};
	
	/**
	 * 交易完成后的处理
	 */
	protected void tradeCompleteProcess(String returnCode) {
		// On 00, position moves first so onDeleteOfflineFlow can compare it with the list size;
		// index 0 is passed to the delete for every accepted record.
		if (returnCode.equals("00")) {
			position++;
			//删除已上送的离线流水
			aipReader.deleteAOfflineFlow(0, new AIPReaderListeners.DeleteAOfflineFlowListener() {
				
				@Override
				public void onDeleteAOfflineFlowSucc() {
					onDeleteOfflineFlow();
				}
				
				@Override
				public void onError(int errorCode, String errorDesc) {
					SendLiuShuiTrade.this.onError(errorCode, errorDesc);
				}
			});
		} else {
			// Any other code stops the run with what=0, and position and both lists are kept as
			// they are.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "上送失败：" + recvTradeData.getReturn_describe();
			handler.sendMessage(msg);
		}
	}

	@Override
	protected boolean isNeedCalMac() {
		return true;
	}
	
	/**
	 * Both open paths use this; it reports what=0 without clearing any state.
	 */
	public void onOpenFail(){
		errorMsg = new Message();
		errorMsg.what = 0;
		errorMsg.obj = "连接设备失败，请检查设备是否开机";
		handler.sendMessage(errorMsg);
	}
	/**
	 * 读卡器操作错误
	 */
	public void onError(int ErrorCode,String errorDesc){
		Log.d(TAG, ErrorCode+errorDesc);
		// The socket is closed first, then per-run state is zeroed as on a platform failure,
		// except that the count is not read again.
		if(sslSocketOperator != null){
			sslSocketOperator.disconnect();
		}
		jsonTradeDatas.clear();
		results.clear();
		amount = 0.00;
		position = 0;
		number = 1;
		aipSharedPreferences.setCount("0");
		aipSharedPreferences.setAmount("0");
		errorMsg = new Message();
		errorMsg.what = 0;
		errorMsg.obj = "读卡器出错："+ errorDesc+",请稍候重试";
		handler.sendMessage(errorMsg);	
	}
	
}
