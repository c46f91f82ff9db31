/*
 * Runs the card-swipe payment screen for one order. It reads the amount and order identifiers from
 * the launching intent, builds the views, and creates a PayUtil whose callbacks report which
 * paired reader was picked. The saved device name is matched against two MposConfig patterns to
 * choose one of two reader paths. Each path needs the reader signed in
 * (AipGlobalParams.TERMLOGINFLAG or MposConfig.SY_HAS_LOGIN) before a consume call; progress
 * callbacks light the step indicators. Sign-in state lives in static fields of other classes, and
 * bindEvent must run after initPayUtil because it dereferences payutil.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.trade.TradeInterfaces;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.dialog.SwipeGuideDialog;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.SignActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying.SYPayUtil;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying.SYTradeInterfaces;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.utils.WLAppData;

import java.lang.ref.WeakReference;

/**
 * 刷卡设置主界面
 */
public class SwipeActivity extends BaseActivity implements View.OnClickListener, TradeInterfaces.SignatureHandler {

	private String TAG = getClass().getSimpleName();

	// 交易金额
	private double amount;
	/**
	 * orderNo's prefix sets orderType and the title wording in initTitleBar. It is also used as a
	 * preference key that records that a consume has already been sent for this order.
	 */
	private String orderNo, orderId;
	private TextView tv_step2 = null, tv_step3 = null, tv_device_state = null,
			tv_help = null, tv_pay = null;
	private PayUtil payutil;
	private static final int ASYNC_GET_LKL_PARAMS = 0;
	/**
	 * Only set when the editable test amount is shown; hideInputWindow does nothing while it is
	 * null.
	 */
	private InputMethodManager imm;
	private String telephone;
	private ImageView iv_device_found;
	private LinearLayout ll_pay;
	private String payer;//付款人
	/**
	 * Chosen from the orderNo prefix and passed unchanged to every consume and check call.
	 */
	private String orderType;//订单类型

	BluetoothDialog blueDialog;

	/**
	 * Reader name saved under the preference key "default_device"; empty means no reader has been
	 * chosen. The PayUtil callbacks overwrite it when the user picks a reader.
	 */
	protected String default_device;

	private SwipeGuideDialog swipedialog;
	private TextView tv_amount;

	private static TradeInterfaces.onCloseTradeProcessActivityListener closeTradeProcessActivityListener;

	/**
	 * Stores the listener in a static field shared by every instance, so a later call replaces the
	 * earlier listener.
	 */
	public static void setOnCloseTradeProcessActivityListener(
			TradeInterfaces.onCloseTradeProcessActivityListener listener) {
		SwipeActivity.closeTradeProcessActivityListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置当前界面恒亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sdk_swipe_allinpay_activity_setting);

		// The extras are read inside a try, so a launch without extras leaves the fields at their
		// defaults and falls through to the orderNo check instead of crashing.
		try {
			amount = getIntent().getExtras().getDouble("amount");
			orderNo = getIntent().getExtras().getString("orderNo");
			orderId = getIntent().getExtras().getString("orderId");
			telephone = getIntent().getExtras().getString("telephone");
			payer = getIntent().getExtras().getString("payer");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Later setup calls orderNo.startsWith, so without an order number the screen closes
		// before any view is built.
		if (orderNo == null) {
			finish();
			return;
		}

		initView();
		initTitleBar();
		initPayUtil();
		bindEvent();
	}

	@Override
	public void initView() {
		tv_step2 = (TextView) findViewById(R.id.tv_step2);
		tv_step3 = (TextView) findViewById(R.id.tv_step3);
		tv_device_state = (TextView) findViewById(R.id.tv_device_state);
		tv_help = (TextView) findViewById(R.id.tv_help);
		iv_device_found = (ImageView) findViewById(R.id.iv_device_found);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_pay = (TextView) findViewById(R.id.tv_pay);


		LinearLayout ll_modifiMoney = (LinearLayout) findViewById(R.id.ll_modifiMoney);
		
		// The amount field is shown only for "TuhuTest" orders and only for the shop IDs tested
		// here; one of the IDs also requires MposConfig.isDebug.
		if (orderNo.startsWith("TuhuTest")) {
			if ((MposConfig.isDebug && Constant.ShopID.equals("38")) || Constant.ShopID.equals("7597")) {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				EditText et_modifiMoney = (EditText) findViewById(R.id.et_Money);
				ll_modifiMoney.setVisibility(View.VISIBLE);
				et_modifiMoney.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// A trailing dot is skipped, so amount keeps its last value while the user
						// types. Typing "12." keeps 12.0 from "12", and "12.5" then sets 12.5.
						// Clearing the field sets 0, which the pay paths reject.
						String str = s.toString();
						if (str.length() > 0) {
							if (!str.endsWith(".")) {
								amount = Double.parseDouble(s.toString());
								tv_amount.setText(StringUtil.formatPrice(amount));
							}
						} else {
							amount = 0D;
							tv_amount.setText(StringUtil.formatPrice(amount));
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}
				});
			} else {
				ll_modifiMoney.setVisibility(View.GONE);
			}
		} else {
			ll_modifiMoney.setVisibility(View.GONE);
		}
	}

	private void initTitleBar() {
		View title_refer = findViewById(R.id.view_title_bar_ref);
		TitleBarViewController title = new TitleBarViewController(title_refer);
		// Prefixes are checked in order: "HB7" gives Merge and "TH7" gives Normal. "TuhuTest1"
		// does not start with "TH", so it reaches the test branch. Any other prefix becomes Batch
		// and uses the pay-out wording.
		if (orderNo.startsWith("TH")) {
			title.title.setText("刷卡收款");
			orderType = "Normal";
			tv_pay.setText("立即收款");
		} else if (orderNo.startsWith("HB")) {
			orderType = "Merge";
			title.title.setText("刷卡收款");
			tv_pay.setText("立即收款");
		} else if (orderNo.startsWith("TuhuTest")) {
			orderType = "TuHuTest";
			title.title.setText("刷卡测试");
			tv_pay.setText("立即收款");
		} else {
			orderType = "Batch";
			title.title.setText("刷卡付款");
			tv_pay.setText("立即付款");
		}
		title.back.setImageResource(R.drawable.back_white);
		title.ll_back.setVisibility(View.VISIBLE);
		title.ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomUtils.finishTransparent(SwipeActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		title.ll_popup_btn.setVisibility(View.VISIBLE);
		title.popup_btn.setImageResource(R.drawable.refresh);
		title.ll_popup_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// payutil is set to null in onDestroy, so the refresh button only reopens the
				// reader picker while it exists.
				if(payutil != null) {
					payutil.showBlueToothDialog();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		setTitleBarColor(title.status_bar, R.color.white);
	}

	private void initPayUtil() {
		WeakReference<Activity> reference = new WeakReference<Activity>(this);
		payutil = new PayUtil(reference.get(), new PayUtil.BoolthInterface() {
			@Override
			public void onTongLianChecked(String defaultDevice) {
				MposConfig.SY_HAS_LOGIN = false;
				AipGlobalParams.TERMLOGINFLAG = 0;
				default_device = defaultDevice;
				iv_device_found.setImageResource(R.drawable.device_unconnected);
				tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device
						+ "\n未签到成功，交易时会先签到");
				if(WLAppData.DEBUG) {
					amount = 0.10D;
					tv_amount.setText(StringUtil.formatPrice(amount));
				}
			}

			@Override
			public void onShangYingChecked(String defaultDevice) {
				MposConfig.SY_HAS_LOGIN = false;
				AipGlobalParams.TERMLOGINFLAG = 0;
				default_device = defaultDevice;
				iv_device_found.setImageResource(R.drawable.device_unconnected);
				tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device
						+ "\n未签到成功，交易时会先签到");

				if(WLAppData.DEBUG) {
					amount = 0.01D;
					tv_amount.setText(StringUtil.formatPrice(amount));
				}
			}

			@Override
			public void onYiPosChecked(String defaultDevice) {
				// This reader touches no sign-in flag and is shown as ready at once.
				default_device = defaultDevice;
				iv_device_found.setImageResource(R.drawable.device_connected);
				tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device
						+ "\n您可以进行刷卡了");
			}
		});
	}

	private void bindEvent() {
		ll_pay.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		// The saved reader decides the status text and which sign-in is started. The listener is
		// registered before the sign-in call, so its result reaches deviceLoginListener.
		default_device = PreferenceUtil.getString(this, "default_device", "");
		if (default_device.length() > 0) {
			if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
				//签到判断
				if(AipGlobalParams.TERMLOGINFLAG == 1) {
					iv_device_found.setImageResource(R.drawable.device_connected);
					tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device + "\n签到成功，您可以进行刷卡了");
				} else {
					iv_device_found
							.setImageResource(R.drawable.device_unconnected);
					tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device
							+ "\n未签到成功，交易时会先签到");
				}
				payutil.getAllinpayutil().setDeviceLoginListener(deviceLoginListener);
				payutil.getAllinpayutil().checkLogin();
			} else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
				if(!MposConfig.SY_HAS_LOGIN) {
					iv_device_found
							.setImageResource(R.drawable.device_unconnected);
					tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device
							+ "\n未签到成功，交易时会先签到");
				} else {
					iv_device_found.setImageResource(R.drawable.device_connected);
					tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device
							+ "\n签到成功，您可以进行刷卡了");
				}

                // The listener is set statically on SYPayUtil, so it applies to whatever that
                // class runs next, not just this call.
                SYPayUtil.setLoginlistener(deviceLoginListener);
				payutil.getSypay().doDeviceLogin();
			}
		} else {
			// With no saved reader the picker opens straight away, and the status asks the user to
			// switch the reader on.
			iv_device_found.setImageResource(R.drawable.device_unconnected);
			tv_device_state.setText("请打开蓝牙刷卡器");
			payutil.showBlueToothDialog();
		}
        // Runs last, so it shows the amount as it stands after the branches above.
        tv_amount.setText(StringUtil.formatPrice(amount));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_pay) {
			// Payment starts only when checkLogin returns true. The keyboard is hidden first so it
			// does not cover the screen during the swipe.
			if (checkLogin()) {
				hideInputWindow();
				startPay();
			}
		} else if (id == R.id.tv_help) {
			if (swipedialog == null) {
				swipedialog = new SwipeGuideDialog(this, R.style.AlertDialogStyle);
			}
			swipedialog.show();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void startPay() {
		// The preference is read again because the picker may have changed the reader since
		// bindEvent. Checks run in order: reader, then network, then reader type. A name matching
		// neither pattern does nothing.
		default_device = PreferenceUtil.getString(this, "default_device", "");

		if (TextUtils.isEmpty(default_device)) {
			showToast("请先选择蓝牙读卡器");
			return;
		}

		if (!NetworkUtil.checkNet(this)) {
			showToast("请检查您的网络");
			return;
		}

		if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
			try {
				doAllinpay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
			if(!checkLogin()) {
				return;
			}

			// Stored in a static field; of the codes handled, only "CEE0" changes the view by
			// lighting step 2.
			setOntradeprogresslistener(new SYTradeInterfaces.OnTradeProgressListener() {
				@Override
				public void onTradeProgress(String progress) {
					if ("CEC0".equals(progress) || "CECF".equals(progress)) {

					} else if ("CEE0".equals(progress)) {
						tv_step2.setBackgroundResource(R.drawable.step_on);
					} else if ("CEFF".equals(progress)) {

					}
				}
			});

			// Zero or a negative amount shows a toast instead of a consume call.
			if (amount > 0) {
                SYPayUtil.setLoginlistener(deviceLoginListener);
				payutil.getSypay().doConsume(orderNo, orderId, orderType, amount, payer);
			} else {
				SwipeActivity.this.showToast("金额不能为0");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void doAllinpay() {
		if(!checkLogin()) {
			return;
		}

        // Registered before any consume, so every progress message from this trade updates the
        // steps. The server-connect message also records the start time through setCosttime.
        payutil.getAllinpayutil().setOntadeprogresslistener(new TradeInterfaces.OnTradeProgressListener() {

			@Override
			public void onTradeProgress(String progress) {
				if ("请输入密码".equals(progress)) {
					tv_step2.setBackgroundResource(R.drawable.step_on);
				} else if ("输入密码成功".equals(progress)) {
					tv_step3.setBackgroundResource(R.drawable.step_on);
				} else if ("连接服务器".equals(progress)) {
                    payutil.getAllinpayutil()
							.setCosttime(System.currentTimeMillis());
					tv_step3.setBackgroundResource(R.drawable.step_on);
				}
			}
		});

		// When already signed in, payment runs now. Otherwise a one-off login listener runs the
		// same payment after checkLogin succeeds.
		if(AipGlobalParams.TERMLOGINFLAG == 1) {
			if (amount > 0) {
				// The order-number flag means the first attempt stores "true" and consumes, and
				// any later attempt for the same order runs doCheckTrade. For example, tapping pay
				// twice on "TH1" sends one consume and then a check, not a second charge.
				String result = PreferenceUtil.getString(this, orderNo, "false");
				if("true".equals(result)){
					payutil.getAllinpayutil().doCheckTrade(orderNo, orderId, orderType, amount, payer);
				}else{
					PreferenceUtil.setString(this, orderNo, "true");
					payutil.getAllinpayutil().doConsume(orderNo, orderId, orderType, amount, payer);
				}
			} else {
				SwipeActivity.this.showToast("金额不能为0");
			}
		} else {
			// Replaces the listener set in bindEvent, so after this point sign-in results also
			// trigger the payment.
			payutil.getAllinpayutil().setDeviceLoginListener(new DeviceLoginListener() {

				@Override
				public void openSucc() {
				}

				@Override
				public void openFail() {
					tv_device_state.setText("蓝牙刷卡器 " + default_device+ "连接失败\n请打开蓝牙刷卡器或断开刷卡器蓝牙");
				}

				@Override
				public void onloginSuccess(String blue) {
					iv_device_found.setImageResource(R.drawable.device_connected);
					tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device + "\n签到成功，你可以刷卡了");
					if (amount > 0) {
						String result = PreferenceUtil.getString(SwipeActivity.this, orderNo, "false");
						if ("true".equals(result)) {
							payutil.getAllinpayutil().doCheckTrade(orderNo, orderId, orderType, amount, payer);
						} else {
							PreferenceUtil.setString(SwipeActivity.this, orderNo, "true");
							payutil.getAllinpayutil().doConsume(orderNo, orderId,
									orderType, amount, payer);
						}
					} else {
						SwipeActivity.this.showToast("金额不能为0");
					}
				}

				@Override
				public void onloginFailure() {
					iv_device_found.setImageResource(R.drawable.device_unconnected);
					tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device
							+ "\n未签到成功，交易时会先签到");
				}
			});
			payutil.getAllinpayutil().checkLogin();
		}
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed so they do not outlive the window. The one closed depends on the
		// saved reader's pattern.
		if (swipedialog != null && swipedialog.isShowing()) {
			swipedialog.dismiss();
		}

		if (default_device != null && default_device.length() > 0) {
			if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                payutil.getAllinpayutil().dismissProgressDialog();
			} else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
                payutil.getSypay().dismissDialog();
			}
		}

		// Cleared so the refresh button guard sees that PayUtil is gone.
		payutil = null;
		super.onDestroy();
	}

	@Override
	public void requestSignature(
			TradeInterfaces.OnSignatureListener signatureListener,
			TradeInfoForSign tradeInfo) {
		// The signature listener is handed to SignActivity statically before it starts, so the
		// signing screen can report back to the trade.
		SignActivity.setSignConfirmComplete(signatureListener);
		Intent intent = new Intent(SwipeActivity.this, SignActivity.class);
		intent.putExtra("Amount", tradeInfo.getAmount());
		intent.putExtra("paycard", tradeInfo.getPayCard());
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		// 清除签名监听，防止重复调用签名接口
		if (AipGlobalParams.mCurrentTrade != null){
			AipGlobalParams.mCurrentTrade.setRequestSignatureListener(null);
		}
		finish();
		CustomUtils.openTransparent(SwipeActivity.this);
	}

	public SYTradeInterfaces.OnTradeProgressListener getOntradeprogresslistener() {
		return ontradeprogresslistener;
	}

	/**
	 * An instance method that writes a static field, so every SwipeActivity shares one SY progress
	 * listener.
	 */
	public void setOntradeprogresslistener(
			SYTradeInterfaces.OnTradeProgressListener ontradeprogresslistener) {
		SwipeActivity.ontradeprogresslistener = ontradeprogresslistener;
	}

	public static SYTradeInterfaces.OnTradeProgressListener ontradeprogresslistener;

	/**
	 * Shared by both reader paths for sign-in that is started from bindEvent or before an SY
	 * consume. It only updates the status views and never starts a payment.
	 */
	DeviceLoginListener deviceLoginListener = new DeviceLoginListener() {
		@Override
		public void openSucc() {
			tv_device_state.setText("蓝牙刷卡器 " + default_device + "\n连接成功，您可以进行刷卡了");
		}

		@Override
		public void openFail() {
			tv_device_state.setText("蓝牙刷卡器 " + default_device+ "连接失败\n请打开蓝牙刷卡器或断开刷卡器蓝牙");
		}

		@Override
		public void onloginSuccess(String blue) {
			iv_device_found.setImageResource(R.drawable.device_connected);
			tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device + "\n签到成功，您可以进行刷卡了");
		}

		@Override
		public void onloginFailure() {
			iv_device_found.setImageResource(R.drawable.device_unconnected);
			tv_device_state.setText("已匹配蓝牙刷卡器 " + default_device
					+ "\n未签到成功，交易时会先签到");
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the transparent transition and is consumed. Other keys go
		// to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			CustomUtils.finishTransparent(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void hideInputWindow() {
		// The keyboard is hidden only when the test amount field created imm and a view currently
		// holds focus; getCurrentFocus supplies the window token.
		if (imm != null && imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
