/*
 * Bound service that, on each bind, starts a repeating background task that uploads pending QPBOC
 * TC records and sends stored orders. onBind reads the poll interval from the intent, builds the
 * task, replaces any earlier timer with a new one that runs the task at once and then every
 * interval, and returns a LocalBinder exposing the service. The task coordinates with the rest of
 * the app only through the AipGlobalParams flags it reads and sets. onDestroy cancels the timer.
 */
package com.norvedex.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.AnalysisDomain;
import com.norvedex.core.model.OrderDao;
import com.norvedex.core.model.OrderInfo;
import com.norvedex.trade.AutoSendOrderTrade;
import com.norvedex.trade.QpbocUploadTcTrade;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.OrmliteDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;

public class TCUploadService extends Service {
	// 注意访问网络问题
	// 创建定时器
	public TimerTask timeTask = null;
	private Timer timer = null;
	public int orderCount = 0;
	public OrderDao orderDao = null;
	private Handler handler;

	private OrderInfo orderInfo = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		orderDao = new OrderDao(this);
		/**
		 * 获取任务轮询时间
		 */
		long delatime = intent.getIntExtra("delaytime", 120 * 1000);
		// Created on the thread running onBind and handed to QpbocUploadTcTrade.
		handler = new Handler();
		timeTask = new TimerTask() {// 定时上传TC并发送待发订单
			@Override
			public void run() {

				boolean isNetWork = false;
				try {
					isNetWork = CommUtil.isConnectionState(getApplicationContext());
					int cnt;
					// The finally pairs each getHelper with releaseHelper even when the count
					// query throws.
					try {
						cnt = OpenHelperManager.getHelper(TCUploadService.this,
								OrmliteDBHelper.class).getQpbocTradeCount();
					} finally {
						OpenHelperManager.releaseHelper();
					}

					System.out.println("服务获取数据库记录数==" + cnt);
					AipGlobalParams.countCancel ++;
					// 判断服务的状态
					if (!AipGlobalParams.isTradeProcess
							&& !AipGlobalParams.isTcUploading
							&& AipGlobalParams.TERMLOGINFLAG == 1
							&& isNetWork && cnt >= 1) {

						// Set before the upload starts, so later timer runs skip this branch while
						// it stays true.
						AipGlobalParams.isTcUploading = true;

						AIPDeviceInfo pDeviceInfo = AipSharedPreferences
								.getInstance(TCUploadService.this)
								.getDeviceInfo();
						QpbocUploadTcTrade tcTrade = new QpbocUploadTcTrade(
								AnalysisDomain.analysisDomain("payment-gateway.example"),
								29100,
								AipGlobalParams.cert,
								"<CERT_PASSWORD>",
								AipGlobalParams.SOCKETTIMEOUT * 1000,
								pDeviceInfo, TCUploadService.this
										.getApplicationContext(), handler);
						/**
						 * 初始化商户号
						 */
						
						tcTrade.setMember_no(AipSharedPreferences.getInstance(TCUploadService.this).getUserName());
						tcTrade.uploadTc();
					}

					// Checked on its own, so an order send can start in the same run that started
					// a TC upload.
					if (!AipGlobalParams.isTradeProcess
							&& !AipGlobalParams.isSendOrderInfo
							&& isNetWork) {

						orderInfo = orderDao.getData();
						if(orderInfo!=null)
						{
							AipGlobalParams.isSendOrderInfo = true;
							new AutoSendOrderTrade(TCUploadService.this)
									.startSend(orderDao, orderCount);
						}
					}
					
				} catch (SQLException e) {
					// Clearing both flags lets the next timer run retry; only SQLException is
					// caught here.
					AipGlobalParams.isTcUploading = false;
					AipGlobalParams.isSendOrderInfo = false;
					e.printStackTrace();
				}
			}
		};
		// Cancels the earlier timer so that binding again does not leave two tasks polling.
		if (timer != null) {
			timer.cancel();
		}
		// A daemon timer thread, which does not keep the process alive by itself.
		timer = new Timer(true);
		timer.schedule(timeTask, 0,delatime);
		return new LocalBinder();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	public class LocalBinder extends Binder {
		public TCUploadService getService() {
			return TCUploadService.this;
		}
	}
	
	/**
	 * Returns a fixed message confirming that the binding succeeded.
	 */
	public String tcServiceReturn() {

		return "服务绑定成功";
	};
	


}
