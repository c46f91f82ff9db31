/*
 * Downloads EMV application (AID) parameters and public keys from the server and loads them into
 * the card reader. Each request is type 906 and carries the highest versions received so far; each
 * reply is split into JSON and a MAC, its text fields are re-decoded, and its TLV lists are parsed
 * into aidList and pkeyList while the highest versions are tracked. Loading then runs as a chain
 * of reader callbacks: clear the AIDs and add each one in turn, clear the public keys and add each
 * one in turn, then report success. Any reader error reports failure through
 * EMVParameterUpdateListener.
 */
package com.norvedex.trade;

import android.util.Log;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.JsonTradeData;
import com.norvedex.utils.ByteArrayUtils;
import com.norvedex.utils.ByteUtils;
import com.norvedex.utils.MposLibUtils;
import com.norvedex.utils.TlvParser;
import com.alibaba.fastjson.JSON;
import com.landicorp.mpos.allinpay.reader.AIPReaderFactoryManager;
import com.landicorp.mpos.allinpay.reader.AIPReaderInterface;
import com.landicorp.mpos.allinpay.reader.AIPReaderListeners;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddAIDParameter;
import com.landicorp.mpos.allinpay.reader.model.MPosAIPAddPublicKeyParameter;
import com.landicorp.mpos.network.ISocketOperatorListener;
import com.landicorp.mpos.network.SSLSocketOperator;
import com.landicorp.mpos.reader.model.MPosAID;

import java.util.ArrayList;
import java.util.List;

/**
 * EMV参数更新业务类
 */
public class EMVParameterUpdate extends ReaderSocketBase{
	/**
	 * This reader, used for clearing and loading, comes from the factory by a fixed name; the
	 * constructor's reader argument goes only to the superclass.
	 */
	private AIPReaderInterface aipReaderInterface;//设备接口对象
	/**
	 * Versions announced by the server, set by the caller before start; they are compared with the
	 * highest received versions in checkLoadProcess, and the key version also in addPublicKey.
	 */
	private int serverEmvParaVer;
    private int serverEmvKeyVer;
	/**
	 * Highest version tag seen in any reply so far; it starts at 0, so the first request asks from
	 * version 0.
	 */
	private int updateAIDVersion = 0;
    private int updatePubKeyVersion = 0;
   
    /**
     * Both lists are consumed from the front during loading.
     */
    private List<MPosAID> aidList;
    private List<MPosAIPAddPublicKeyParameter> pkeyList;
    private TlvParser mTlvParser;
    private EMVParameterUpdateListener listener;
    
	public EMVParameterUpdate(AIPReaderInterface aipReaderInterface,
			SSLSocketOperator sslSocketOperator, JsonTradeData sendData, EMVParameterUpdateListener listener) {
		super(aipReaderInterface, sslSocketOperator);
		this.aipReaderInterface = AIPReaderFactoryManager.getFactory("M35")
				.getAIPReaderInstance();
		TAG="EMVParameterUpdate";
		// The same request object is reused and rewritten for every round; recvTradeData stays
		// null until the first reply arrives.
		this.sendTradeData=sendData;
		this.recvTradeData=null;
		this.listener=listener;
		aidList = new ArrayList<MPosAID>();
		pkeyList = new ArrayList<MPosAIPAddPublicKeyParameter>();
	}
	
	public void setServerEmvParaVer(int serverEmvParaVer) {
		this.serverEmvParaVer = serverEmvParaVer;
	}

	public void setServerEmvKeyVer(int serverEmvKeyVer) {
		this.serverEmvKeyVer = serverEmvKeyVer;
	}
	
	public void start(){
		Log.d(TAG, "start send EMV TC");
		prepareData();
		calculateMacToServer();
	}

	public void prepareData() {
		// Every request, repeats included, sends the versions reached so far: "0" and "0" at
		// first, then, say, "3" and "5" after a reply whose highest tags were 3 and 5.
		sendTradeData.setTrans_type(906);
		sendTradeData.setEMVParaVer(""+updateAIDVersion);
		sendTradeData.setEMVKeyVer(""+updatePubKeyVersion);
	}
	
	private void checkLoadProcess(){
		log("aidlist.size="+aidList.size());
		log("pkeyList.size="+pkeyList.size());
		log("serverEmvParaVer="+serverEmvParaVer);
		log("updateAIDVersion="+updateAIDVersion);
		log("serverEmvKeyVer="+serverEmvKeyVer);
		log("updatePubKeyVersion="+updatePubKeyVersion);
		// While the server reports a newer version than any received, another request is sent. The
		// lists are never cleared, so each round adds to them. Loading starts once both
		// versions have caught up, or when a round brings no newer entry.
		if (serverEmvParaVer > updateAIDVersion
				|| serverEmvKeyVer > updatePubKeyVersion) {
			start();
		}else{
			saveEmv();
		}
	}
	/**
	 * 解析更新返回的EMV参数信息
	 */
	private void parseEmvPara() {
		String emvPara = recvTradeData.getEMVPara();
		if (emvPara == null) {
			return;
		}
		byte[] emvParaData = ByteArrayUtils.toByteArray(emvPara);
		mTlvParser = new TlvParser(emvParaData);
		// Each TLV's tag is a BCD version and its value is one AID entry; the version is
		// re-encoded as four BCD bytes for the parsed AID, and the loop ends when parseOneTlv
		// returns null.
		while (true) {
			byte[] aid = mTlvParser.parseOneTlv();
			if (aid == null) {
				break;
			}
			int tempVersion = ByteArrayUtils.toIntFromBcd(mTlvParser.getTag());
			MPosAID p = MposLibUtils.parseAid(
					ByteArrayUtils.toFourBCDBytes(tempVersion), aid);
			aidList.add(p);
			// Only the maximum is kept, so entries may arrive in any order.
			if (tempVersion > updateAIDVersion) {
				updateAIDVersion = tempVersion;
			}
		}
	}

	/**
	 * Uses the same layout as parseEmvPara, with one public key per TLV; a missing EMVKey leaves
	 * both the key list and the key version unchanged.
	 */
	private void parseEmvKey() {
		String emvKey = recvTradeData.getEMVKey();
		if (emvKey == null) {
			return;
		}
		byte[] emvKeyData = ByteArrayUtils.toByteArray(emvKey);
		mTlvParser = new TlvParser(emvKeyData);
		while (true) {
			byte[] pkey = mTlvParser.parseOneTlv();
			if (pkey == null) {
				break;
			}
			int tempVersion = ByteArrayUtils.toIntFromBcd(mTlvParser.getTag());
			MPosAIPAddPublicKeyParameter p = MposLibUtils.parsePublicKey(
					ByteArrayUtils.toFourBCDBytes(tempVersion), pkey);
			pkeyList.add(p);
			if (tempVersion > updatePubKeyVersion) {
				updatePubKeyVersion = tempVersion;
			}
		}
	}
	
	private void parseEmvParamData() {
		parseEmvPara();
		parseEmvKey();
	}
	
	/**
	 * Socket传输错误回调
	 * @param reason
	 */
	protected void onReaderSocketFailed(String reason){
		listener.onEMVParameterUpdateFailed(reason);
	}
	
	/**
	 * Socket传输数据成功
	 */
	public void onDataReceived(byte[] data) {
		Log.i(TAG, "接收数据成功");
		try {
			Log.i(TAG, data.length+"");
			// A reply under 10 bytes cannot hold the 2-byte header and 8-byte MAC. Progress shows
			// a failure message, but the update listener is told success, so the caller goes on
			// without new parameters.
			if (data.length < 10) {
				if (mOnTradeProgressListener != null) {
					mOnTradeProgressListener.onTradeProgress("EVM下载失败");
				}
				listener.onEMVParameterUpdateSuccess();
			}else{
				// Frame layout: 2 leading bytes, then the JSON, then an 8-byte MAC. For a 110-byte
				// reply, the JSON is the 100 bytes starting at offset 2, and the MAC starts at
				// offset 102.
				byte[] jsonData=new byte[data.length-8-2];
				fromServerMac=new byte[8];
				System.arraycopy(data, data.length-8, fromServerMac, 0, fromServerMac.length);//获取MAC
				System.arraycopy(data, 2, jsonData, 0, jsonData.length);//获取json数据
				// ISO-8859-1 maps each byte to one char and back, so raw bytes survive the JSON
				// parse; the text fields below are then re-decoded, the merchant name as UTF-8 and
				// the others as GBK.
				String json=new String(jsonData,"ISO8859-1");
				log("receive json: "+json);
				byte[] temp=json.getBytes("ISO8859-1");
				log("recovery bytes:"+ByteUtils.byte2hex(temp));
				
				recvTradeData=JSON.parseObject(json,JsonTradeData.class);//解析JSON
				
				if(recvTradeData.getMerchant_name()!=null){//商户名
					//处理中文乱码
					temp=recvTradeData.getMerchant_name().getBytes("ISO8859-1");
					log("merchantNameBytes:"+ByteUtils.byte2hex(temp));
					String merchantName=new String(temp,"UTF-8");
					log("merchantName:"+merchantName);
					recvTradeData.setMerchant_name(merchantName);
				}
				if(recvTradeData.getTrans_name()!=null){//交易类型
					//处理中文乱码
					temp=recvTradeData.getTrans_name().getBytes("ISO8859-1");
					log("transNameBytes:"+ByteUtils.byte2hex(temp));
					String transName=new String(temp,"GBK");
					log("transName:"+transName);
					recvTradeData.setTrans_name(transName);
				}
				if(recvTradeData.getBank_name()!=null){//银行名
					//处理中文乱码
					temp=recvTradeData.getBank_name().getBytes("ISO8859-1");
					log("bankNameBytes:"+ByteUtils.byte2hex(temp));
					String bankName=new String(temp,"GBK");
					log("bankName:"+bankName);
					recvTradeData.setBank_name(bankName);
				}
				if(recvTradeData.getReturn_describe()!=null){//响应码描述
					//处理中文乱码
					temp=recvTradeData.getReturn_describe().getBytes("ISO8859-1");
					log("returnDescribeBytes:"+ByteUtils.byte2hex(temp));
					String returnDescribe=new String(temp,"GBK");
					log("returnDescribe:"+returnDescribe);
					recvTradeData.setReturn_describe(returnDescribe);
				}
				if(recvTradeData.getHolder_name()!=null){//持卡人姓名
					//处理中文乱码
					temp=recvTradeData.getHolder_name().getBytes("ISO8859-1");
					log("returnDescribeBytes:"+ByteUtils.byte2hex(temp));
					String holderName=new String(temp,"GBK");
					log("returnDescribe:"+holderName);
					recvTradeData.setHolder_name(holderName);
				}
				if (mOnTradeProgressListener != null) {
					mOnTradeProgressListener.onTradeProgress("接收成功");
				}
				
				// This class returns true here, so the MAC branch is the one taken.
				if(isNeedCalMac()){
					calculateMacFromServer(jsonData);//计算并验证响应MAC
				}else{
					onReaderSocketSuccess();
				}
				
			}
			
		} catch (Exception e) {
			// Any decoding exception is handled like a short reply: the progress shows failure,
			// but the listener is told success.
			Log.e(TAG, "接收数据出错", e); 			
			if (mOnTradeProgressListener != null) {
				mOnTradeProgressListener.onTradeProgress("EVM下载失败");
			}
			listener.onEMVParameterUpdateSuccess();
		}
	}
	
	/**
	 * Socket传输成功
	 */
	protected void onReaderSocketSuccess() {
		// The versions are saved before parsing so they can be compared afterwards. If neither
		// version rises, nothing newer arrived and loading starts. For example, with a server key
		// version of 5, a held version of 3 and a reply that brings 4, another request is sent.
		int lastAidVersion = updateAIDVersion;
		int lastPubKeyVersion = updatePubKeyVersion;
		parseEmvParamData();
		if (updateAIDVersion == lastAidVersion && updatePubKeyVersion == lastPubKeyVersion) {
			saveEmv();
		} else {
			checkLoadProcess();
		}
	}

	private void deleteEmvPara() {
		// Adding starts only from the clear-success callback, so no AID is added unless clearing
		// succeeded.
		aipReaderInterface.clearAids(new AIPReaderListeners.ClearAidsListener() {

			public void onError(int errorCode, String errorMessage) {
				proError(errorCode, errorMessage);
			}

			@Override
			public void onClearAidsSucc() {
				Log.d(TAG, "Clearing AIDS OK");
				addAid();
			}
		});
	}

	private void deletePublicKeys() {
		// 擦除公钥
		aipReaderInterface.clearPubKey((byte) 2, new AIPReaderListeners.ClearPubKeysListener() {

			public void onError(int errorCode, String errorMessage) {
				proError(errorCode, errorMessage);
			}

			@Override
			public void onClearPubKeysSucc() {
				Log.d(TAG, "Clearing PUBLICKEYS OK");
				addPublicKey();
			}
		});
	}
	
	
	private void saveEmv() {
		saveEmvPara();
	}
	
	private void saveEmvPara() {
		// With no AIDs, clearing is skipped, the AIDs already on the reader stay, and the key
		// stage starts directly.
		if (aidList.size() > 0) {
			// 上传新的参数之前，先擦除原有的
			deleteEmvPara();
		} else {
			saveEmvKey();
		}
	}
	
	/**
	 * Each add's success callback calls addAid again for the new head of the list. Once the list
	 * is empty, get(0) throws IndexOutOfBoundsException, and that exception is the signal to move
	 * on to the keys.
	 */
	private void addAid() {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("下载IC卡参数");
		}
		try {
			MPosAID p = aidList.get(0);
			MPosAIPAddAIDParameter aidParams = new MPosAIPAddAIDParameter();
			aidParams.setAid(p.getAid());
			aidParams.setAidType(p.getAidType());
			aidParams.setAidVersion(p.getAidVersion());
			aidParams.setAppVer(p.getAppVer());
			aidParams.setAsi(p.getAsi());
			aidParams.setDDOL(p.getDDOL());
			aidParams.setFloorLmt(p.getFloorLmt());
			aidParams.setRandomLmt(p.getRandomLmt());
			aidParams.setRandomPer(p.getRandomPer());
			aidParams.setRandomPerMax(p.getRandomPerMax());
			aidParams.setTACDefault(p.getTACDefault());
			aidParams.setTACDenial(p.getTACDenial());
			aidParams.setTACOnline(p.getTACOnline());
			
			if(p!=null){
				aipReaderInterface.AddAid(aidParams, new AIPReaderListeners.AddAidListener() {

					public void onError(int errorCode, String errorMessage) {
						
						proError(errorCode, errorMessage);
					}

					@Override
					public void onAddAidSucc() {
						addAid();
					}
				});
			}
			// The head is removed once its add has been issued; the next addAid, run from the
			// success callback, works on what remains.
			aidList.remove(0);
		} catch (IndexOutOfBoundsException e) {
			saveEmvKey();
		}
	}
		
	
	private void saveEmvKey() {
		// With no keys, clearing is skipped and success is reported at once.
		if (pkeyList.size() > 0) {
			// 擦除原有的公钥
			deletePublicKeys();
		} else {
			listener.onEMVParameterUpdateSuccess();
		}
	}
	
	private void addPublicKey() {
		if (mOnTradeProgressListener != null) {
			mOnTradeProgressListener.onTradeProgress("下载公钥");
		}
		try {
			MPosAIPAddPublicKeyParameter mk = pkeyList.get(0);
			if(mk!=null){
				// A key whose version is lower than the server's key version has its version field
				// cleared before loading; for example, a key at 3 with the server at 5 is loaded
				// with a null version.
				if(ByteUtils.byte2Int(mk.getPublicVersion())<serverEmvKeyVer){
					mk.setPublicVersion(null);//版本低于服务器版本时清空
				}
					
				aipReaderInterface.addPubKey(mk, new AIPReaderListeners.AddPubKeyListener() {
					
					@Override
					public void onError(int errorCode, String errorMessage) {
						proError(errorCode, errorMessage);
						
					}
					
					@Override
					public void onAddPubKeySucc() {
						addPublicKey();
					}
				});
			}
			pkeyList.remove(0);
		} catch (IndexOutOfBoundsException e) {
			// The empty list ends the chain, and the whole update is then reported as successful.
			listener.onEMVParameterUpdateSuccess();
		}
	}
	
	/**
	 * The reader's error code and message are not passed on; the listener always gets the same
	 * fixed description.
	 */
	public void proError(int errorCode, String errorMessage) {
		
		
		listener.onEMVParameterUpdateFailed(TradeErrorCode.getErrorDesc("FF00020F"));
			
	}
	
	/**
	 * Socket传输错误
	 */
	@Override
	public void onError(ISocketOperatorListener.SocketOperatorError error) {
		// The flag is reset before failure is reported. Connect and send failures each get their
		// own code, and any other socket error is treated as a receive failure.
		AipGlobalParams.isSendOrderInfo = false;// 恢复默认状态
		if (error == ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED) {
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000000"));
		} else if (error == ISocketOperatorListener.SocketOperatorError.SEND_FAILED) {
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000003"));
		} else {
			//接收失败
			onReaderSocketFailed(TradeErrorCode.getErrorDesc("FF000007"));
		}
	}
	
	@Override
	protected boolean isNeedCalMac() {
		return true;
	}
	
	/**
	 * Success is also reported when a reply is too short or cannot be decoded; failure comes only
	 * from socket or reader errors.
	 */
	public interface EMVParameterUpdateListener{
		public void onEMVParameterUpdateSuccess();
		public void onEMVParameterUpdateFailed(String reason);
	}

	
}
