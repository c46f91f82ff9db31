/*
 * Exposes a singleton facade for one set of terminal transactions, such as login, sale, cancel,
 * refund, settlement, key and parameter download, printing and firmware update. Most calls put the
 * session ID, and sometimes extended tags, into a fresh TLVField and pass it to the shared
 * BaseTrans inherited from BaseExtendTrans. Each such call also wraps the caller's
 * LandiTransResult with getResultListener, so results arrive as LandiTransData. init initialises
 * BaseTrans and registers the extended tags 192–196 that setTermParaTran writes and LandiTransData
 * reads. Firmware update goes to UpdateTerminal instead and reports to the listener directly.
 */
package com.landicorp.android.basetran.shangying;

import android.content.Context;
import android.graphics.Bitmap;

import com.landicorp.android.basetran.BaseExtendTrans;
import com.landicorp.android.basetran.BaseTrans;
import com.landicorp.android.m35class.TLVField;
import com.landicorp.android.mispos.UpdateTerminal;

/**
 * Because baseTrans is a static field of BaseExtendTrans, constructing this class replaces the
 * BaseTrans seen by every BaseExtendTrans instance.
 */
public class LandiTrans extends BaseExtendTrans {
	/**
	 * Caller-facing callbacks; each carries a LandiTransData built from the transaction's TLV
	 * result, while updateFirmware passes null data in all three.
	 */
	public interface LandiTransResult {
		public abstract void onSucc(LandiTransData result);

		public abstract void onProgress(String strCode, String strMessage,
				LandiTransData transData);

		public abstract void onFail(String errorCode, String strMessage,
				LandiTransData transData);
	}

	private static LandiTrans instance;

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static LandiTrans getInstance() {
		if (instance == null) {
			instance = new LandiTrans();
		}

		return instance;
	}

	/**
	 * Private, so instances come only from getInstance; LandiTranstype is passed so BaseTrans is
	 * built with this extension's transaction type.
	 */
	private LandiTrans() {
		super(new LandiTranstype());
	}

	@Override
	public void init(Context context) {
		// Runs the base initialisation with the context first, then registers the extended
		// transaction types (addExtendTransType has an empty body) and the tags 192–196.
		super.init(context);
		LandiTranstype.addExtendTransType();
		LandiTransData.initExtendField();
	}

	/**
	 * 设置终端参数的交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param newTerminal
	 *            新终端号
	 * @param newMerId
	 *            新商户号
	 * @param newBathNo
	 *            新批次号
	 * @param reserved
	 *            预留
	 * @param affectTime
	 *            接受后台超时时间
	 * @param reverseCount
	 *            冲正次数
	 * @param sessionId
	 *            会话ID
	 */
	public void setTermParaTran(
			LandiTransResult resultListener,
			String newTerminal, String newMerId, String newBathNo,
			String reserved, String affectTime, String reverseCount,
			String sessionId) {
		// The new terminal, merchant and batch numbers go to BaseTrans as separate arguments; only
		// the timeout and reversal count go into the TLV data, as extended tags 195 and 196, which
		// init registers.
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		tagSendData.getTlv(195).setValue(affectTime);
		tagSendData.getTlv(196).setValue(reverseCount);
		baseTrans.setTermParaTran(tagSendData, newTerminal, newMerId, newBathNo,
				getResultListener(resultListener));
	}

	/**
	 * 密钥下载交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void kEKDownloadTran(
			LandiTransResult resultListener,
			String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.kEKDownloadTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * 设置位置信息
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 * @param coordinate
	 *            坐标系类型
	 */
	public void setPosition(String longitude, String latitude, String coordinate) {
		// Only stores default values on the shared BaseTrans; nothing is sent to the device here.
		baseTrans.defLongitude = longitude;
		baseTrans.defLatitude = latitude;
		baseTrans.defCoordinate = coordinate;
	}

	/**
	 * 签名上传交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param bitmap
	 *            签名图片
	 * @param voucherNo
	 *            原交易凭证号
	 * @param sessionId
	 *            会话ID
	 */
	public void signUpTran(LandiTransResult resultListener, Bitmap bitmap,
			String voucherNo, String sessionId) {
		TLVField tagSendData = new TLVField();
		// The original voucher number goes into the TLV data here, unlike cancelTran and
		// refundTran, which pass it as a separate argument.
		tagSendData.VOUCHER_NO.setValue(voucherNo);
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.signUpTran(tagSendData, bitmap, 600, getResultListener(resultListener));
	}

	/**
	 * 登录交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void loginTran(LandiTransResult resultListener, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.loginTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * 签退交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void checkOutTran(LandiTransResult resultListener, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.checkOutTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * 余额查询交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void balanceTran(LandiTransResult resultListener, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.balanceTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * 消费交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param price
	 *            交易金额
	 * @param sessionId
	 *            会话ID
	 */
	public void consumeTran(
			LandiTransResult resultListener,
			double price, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		// The amount is forwarded as a double, with no conversion in this class.
		baseTrans.consumeTran(tagSendData, getResultListener(resultListener), price);
	}

	/**
	 * 撤销交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param voucherNo
	 *            原交易凭证号
	 * @param price
	 *            交易金额
	 * @param origTime
	 *            原交易时间
	 * @param orderNo
	 *            原交易参考号
	 * @param sessionId
	 *            会话ID
	 */
	public void cancelTran(LandiTransResult resultListener, String voucherNo,
			double price, String origTime, String orderNo, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		// The original voucher number, time and reference number go as separate arguments, and the
		// last argument is always null here.
		baseTrans.cancelTran(tagSendData, getResultListener(resultListener),
				voucherNo, price, origTime, orderNo, null);
	}

	/**
	 * 快速支付交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param price
	 *            交易金额
	 * @param sessionId
	 *            会话ID
	 */
	public void quickPayTran(LandiTransResult resultListener, double price,
			String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.quickPayTran(tagSendData, getResultListener(resultListener),
				price);
	}

	/**
	 * 电子现金余额查询
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void electonicCashQueryTran(LandiTransResult resultListener,
			String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.electonicCashQueryTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * 电子现金圈存
	 * 
	 * @param resultListener
	 *            回调
	 * @param price
	 *            交易金额
	 * @param sessionId
	 *            会话ID
	 */
	public void eCashLoadingTran(LandiTransResult resultListener, double price,
			String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.eCashLoadingTran(tagSendData, getResultListener(resultListener),
				price);
	}

	/**
	 * 脱机数据上送
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void uploadOffTran(LandiTransResult resultListener, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.uploadOffTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * 结算交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void settleTran(LandiTransResult resultListener, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.settleTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * 获取终端信息的交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void getTerminalMsgTran(LandiTransResult resultListener,
			String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.getTerminalMsgTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * 退货交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param voucherNo
	 *            原交易凭证号
	 * @param price
	 *            退货金额
	 * @param sessionId
	 *            会话ID
	 */
	public void refundTran(LandiTransResult resultListener, String voucherNo,
			double price, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.refundTran(tagSendData, getResultListener(resultListener), voucherNo,
				price);
	}

	/**
	 * 参数下发交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void paraDownloadTran(LandiTransResult resultListener,
			String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.paraDownloadTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * M36打印交易
	 * 
	 * @param resultListener
	 *            回调
	 * @param printData
	 *            待打印数据
	 * @param sessionId
	 *            会话ID
	 */
	public void m36PrintTran(
			LandiTransResult resultListener,
			byte[] printData, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		// The raw printData bytes go to BaseTrans as given, beside the TLV data that holds the
		// session ID.
		baseTrans.printM36Tran(tagSendData,printData,
				getResultListener(resultListener));
	}

	/**
	 * 交易结果确认
	 * 
	 * @param resultListener
	 *            回调
	 * @param sessionId
	 *            会话ID
	 */
	public void transResultEnsureTran(LandiTransResult resultListener,
			String sessionId) {
		// Unlike the other calls, the session ID is passed as its own argument and the TLVField is
		// left empty.
		baseTrans.transResultEnsureTran(new TLVField(), sessionId,
				getResultListener(resultListener));
	}

	public void voidTran(LandiTransResult resultListener, String sessionId) {
		TLVField tagSendData = new TLVField();
		tagSendData.SESSIONID.setValue(sessionId);
		baseTrans.voidTran(tagSendData, getResultListener(resultListener));
	}

	/**
	 * 固件下载
	 * 
	 * @param filePath
	 *            固件路径
	 * @param resultListener
	 *            回调
	 */
	public void updateFirmware(String filePath,
			final LandiTransResult resultListener) {
		// Bypasses BaseTrans; the callback methods below forward to the caller's listener without
		// building any LandiTransData.
		UpdateTerminal.updateFirmware(filePath,
				new UpdateTerminal.UpdateCallback() {
					@Override
					public void onSucc() {
						resultListener.onProgress("","固件下载成功！\n终端重启中，请稍后。",null);
						// 等待终端重启
						try {
							// Blocks the thread that delivered onSucc for 10 seconds before
							// reporting success; an interrupt ends the wait early, and onSucc is
							// still called.
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						resultListener.onSucc(null);
					}

					@Override
					public void onProgress(int current, int max) {
						TLVField tagSendData = new TLVField();
						int percent = current / max * 100;
						try {
							tagSendData.getTlv(116).setValue(percent + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reports the raw frame counts in the message text, with an empty code and
						// null data.
						resultListener.onProgress("","已更新"+current+"帧，总帧数"+max+".",null);
					}

					@Override
					public void onError(String title, String msg) {
						// The title is dropped; only the message reaches onFail, with an empty
						// code.
						resultListener.onFail("",msg,null);
					}
				});
	}

	/**
	 * Adapts BaseTrans callbacks to LandiTransResult; each TLVField goes through
	 * LandiTransData.changeData, which turns a null field into an empty LandiTransData rather than
	 * null.
	 */
	BaseTrans.TransResultListener getResultListener(
			final LandiTransResult resultListener) {

		return new BaseTrans.TransResultListener() {
			@Override
			public void onSucc(TLVField data) {
				resultListener.onSucc(LandiTransData.changeData(data));
			}

			@Override
			public void onProgress(String code, String msg, TLVField transData) {
				resultListener.onProgress(code, msg,
						LandiTransData.changeData(transData));
			}

			@Override
			public void onFail(String code, String msg, TLVField transData) {
				resultListener.onFail(code, msg,
						LandiTransData.changeData(transData));
			}
		};
	}
}
