/*
 * Runs an electronic-cash TC upload as a trade. It makes sure the reader is open, reads offline
 * flow record 0 from the terminal, repacks it into the trade's own sendTradeData, and hands it to
 * a QpbocTcUpload that talks to the server. When the server answers "00", the record is deleted
 * from the terminal and the local flow count is lowered. Every result path shown clears
 * AipGlobalParams.isTcUploading and calls finishTrade, and the upload result paths also drop the
 * server connection.
 */
package com.norvedex.trade;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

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

/** 
 * 功能描述:电子现金脚本上送类 <br/> 
 **/
public class QpbocUploadTcTrade extends BaseTrade implements
        QpbocTcUpload.QpbocTcUploadListener {

    protected String tradeAmount;
    protected QpbocTcUpload tcUpload;
    private AIPReaderInterface aipReader;

    /**
     * 构造函数
     */
    public QpbocUploadTcTrade(String tradeName, int tradeType, String tradeCode,
                              String tradeNo, int tradeResult, AIPDeviceInfo deviceInfo,
                              Context context, Handler handler) {
        super(tradeName, tradeType, tradeCode, tradeNo, tradeResult, deviceInfo, context, handler);
        // deviceInfo must be non-null here because its name selects the reader factory; unlike
        // LoginTrade, there is no default name.
        aipReader = AIPReaderFactoryManager.getFactory(deviceInfo.getName()).getAIPReaderInstance();
    }

    /**
     * Writes straight into sendTradeData, but packTCUploadData later overwrites the amount with
     * the one read from the terminal's flow record.
     */
    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
        sendTradeData.setAmount(tradeAmount);
    }

    /**
     * packTCUploadData replaces this business code on sendTradeData with a fixed value, so only
     * the business_code field keeps the value passed here.
     */
    public void setBusinessCode(String businessCode) {
        this.business_code = businessCode;
        sendTradeData.setBusiness_code(businessCode);
    }


    /**
     * When the reader is not connected, the work continues in onOpenSucc after openDevice;
     * otherwise the same read-and-upload steps run here at once, so the two copies must be kept in
     * step.
     */
    public void uploadTc() {
        if (!aipReader.isConnected()) {
            aipReader.openDevice(context, deviceInfo, new AIPReaderListeners.OpenDeviceListener() {
                @Override
                public void openSucc() {
                    onOpenSucc();
                }

                @Override
                public void openFail() {
                    onOpenFail();
                }
            });
        } else {
            // Reads the offline flow record at index 0, the same index deleteAOfflineFlow removes
            // after a "00" answer.
            aipReader.readAOfflineFlow(0, new AIPReaderListeners.ReadAOfflineFlowListener() {
                @Override
                public void onError(int errCode, String errorMessage) {
                    proError(errCode, errorMessage);
                }

                @Override
                public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult qpbocReadFlowResult) {
                    JsonTradeData tcUploadTradeData = packTCUploadData(qpbocReadFlowResult);
                    // Socket events go to this trade, while the upload result comes back through
                    // the anonymous listener, which forwards to this object's own
                    // QpbocTcUploadListener methods.
                    sslSocketOperator.setSocketOperatorListener(QpbocUploadTcTrade.this);
                    // sendTradeData.getPan() already returns the flow's PAN here, because
                    // tcUploadTradeData is sendTradeData and packTCUploadData has just set it.
                    tcUpload = new QpbocTcUpload(aipReader, sslSocketOperator,
                            tcUploadTradeData, sendTradeData.getPan(),
                            qpbocReadFlowResult.getFlowData(),
                            new QpbocTcUpload.QpbocTcUploadListener() {
                                @Override
                                public void onQpbocTcUploadSuccess(String returnCode) {
                                    QpbocUploadTcTrade.this.onQpbocTcUploadSuccess(returnCode);
                                }

                                @Override
                                public void onQpbocTcUploadFailed(String errmsg) {
                                    QpbocUploadTcTrade.this.onQpbocTcUploadFailed(errmsg);
                                }
                            });
                    tcUpload.setOnTradeProgressListener(mOnTradeProgressListener);
                    tcUpload.setDbHelper(getHelper());
                    // The member number has to be set before start(), because start() packs it
                    // into the send data immediately.
                    tcUpload.setMember_no(member_no);
                    tcUpload.start();
                }

            });
        }
    }

	@Override
	public void onOpenSucc() {
        // Runs the same read, pack and upload steps as the connected branch of uploadTc, but only
        // after the device has opened.
        aipReader.readAOfflineFlow(0, new AIPReaderListeners.ReadAOfflineFlowListener() {
            @Override
            public void onReadAOfflineFlowSucc(MPosAIPQpbocReadFlowResult qpbocReadFlowResult) {
                JsonTradeData tcUploadTradeData = packTCUploadData(qpbocReadFlowResult);
                sslSocketOperator.setSocketOperatorListener(QpbocUploadTcTrade.this);
                tcUpload = new QpbocTcUpload(aipReader, sslSocketOperator,
                        tcUploadTradeData, sendTradeData.getPan(), qpbocReadFlowResult.getFlowData(),
                        new QpbocTcUpload.QpbocTcUploadListener() {
                            @Override
                            public void onQpbocTcUploadSuccess(String returnCode) {
                                QpbocUploadTcTrade.this.onQpbocTcUploadSuccess(returnCode);
                            }

                            @Override
                            public void onQpbocTcUploadFailed(String errmsg) {
                                QpbocUploadTcTrade.this.onQpbocTcUploadFailed(errmsg);
                            }
                        });
                tcUpload.setOnTradeProgressListener(mOnTradeProgressListener);
                tcUpload.setDbHelper(getHelper());
                tcUpload.setMember_no(member_no);
                tcUpload.start();

            }

            @Override
            public void onError(int errCode, String errorMessage) {
                QpbocUploadTcTrade.this.proError(errCode, errorMessage);
            }
        });
    }

	@Override
	public void onOpenFail() {
		 Log.e("faile", "打开失败");
		 AipGlobalParams.isTcUploading = false;
		finishTrade();
	}

	@Override
	public void proError(int errCode, String errorMessage) {
		// Reader errors end the trade without calling disconnectServer, unlike the upload result
		// paths.
		tcUpload = null;
	      AipGlobalParams.isTcUploading = false;
	      finishTrade();
	}

    /**
     * Changes sendTradeData in place and returns that same object, so the amount, PAN and business
     * code set earlier are replaced by the flow's values.
     */
    public JsonTradeData packTCUploadData(MPosAIPQpbocReadFlowResult flowResult) {
        AipSharedPreferences preferences = AipSharedPreferences.getInstance(getContext());
        // A saved MPos device info is required here, because its hardware serial becomes the PSAM
        // number below.
        MPosAIPDeviceInfo deviceInfo = preferences.getMPosDeviceInfo();
        JsonTradeData tcUploadTrade = sendTradeData;
        tcUploadTrade.setTrans_name("qpboc TC/SC上送");
        tcUploadTrade.setBusiness_code("0000000001");
        tcUploadTrade.setEMVCardNo(flowResult.getPanSerial());
        tcUploadTrade.setPan(flowResult.getPan());
        tcUploadTrade.setAmount(flowResult.getAmount());
        // Date and time are copied only when the flow has non-empty values; otherwise
        // sendTradeData keeps whatever it already held.
        if (null != flowResult.getDate() && !flowResult.getDate().equals("")) {
            tcUploadTrade.setPos_date(CommUtil.formatYear(flowResult.getDate()));
        }
        if (flowResult.getTime() != null && !flowResult.getTime().equals("")) {
            tcUploadTrade.setPos_time(flowResult.getTime());
        }
        tcUploadTrade.setPsam_no(deviceInfo.getHardwareSN());
        return tcUploadTrade;
    }

    @Override
	public void onQpbocTcUploadSuccess(String returnCode) {
        this.tcUpload = null;
        AipGlobalParams.isTcUploading = false;
        // Only a "00" return code removes the record; with any other code the record stays on the
        // terminal and in the local count.
        if ("00".equals(returnCode)) {
			Log.e(TAG, "tcUpload success:00");
			try {
				log("服务上送非接流水数据成功，删除终端流水 本地流水记录-1");
				// The delete runs asynchronously. The local count is lowered in the success
				// callback, once the terminal record is gone.
				aipReader.deleteAOfflineFlow(0, new AIPReaderListeners.DeleteAOfflineFlowListener() {

					@Override
					public void onError(int errCode, String errMessage) {
						Log.e(TAG, "deleteAOfflineFlow error:" + errCode + " " + errMessage);
					}

					@Override
					public void onDeleteAOfflineFlowSucc() {
						try {
							// Passing false lowers the local qpboc flow count by one, matching the
							// terminal record that was just deleted.
							getHelper().addOrCutOneQqbpocFlow(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // Disconnect and finish run right after the delete request is issued, without waiting for
        // its callback.
        disconnectServer();
        finishTrade();
	}

    @Override
    public void onQpbocTcUploadFailed(String errmsg) {
        log("TC/脚本上送失败:= " + errmsg);
        tcUpload = null;
        AipGlobalParams.isTcUploading = false;
        disconnectServer();
        finishTrade();
    }

	@Override
	protected void tradeFailedProcess(String errmsg) {
		log("TC/脚本上送失败:= " + errmsg);
		tcUpload = null;
		AipGlobalParams.isTcUploading = false;
		disconnectServer();
		finishTrade();
	}
}
