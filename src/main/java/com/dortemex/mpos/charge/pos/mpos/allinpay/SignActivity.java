/*
 * Shows a signature pad for a card payment and runs a two-step confirmation, first by the customer
 * and then by the merchant, before turning the drawing into bytes for the trade. onCreate reads
 * the amount and card from the intent, and initView lays out the pad. Taps on the confirm button
 * move the isCustomeConfirmed and isShopperConfirmed flags forward. The second confirmation starts
 * a worker thread that encodes the image and posts result codes to the main-thread handler, which
 * calls startCurrentTrade. The static listener must be registered beforehand, because it is used
 * once and then cleared.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.trade.TradeInterfaces;
import com.norvedex.utils.SmallBitmap;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.listener.HomeListener;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;
import com.dortemex.mpos.charge.pos.view.PaintView;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

/**
 * SignPanel界面
 */
public class SignActivity extends BasePayActivity {

	private static final String DEBUG_TAG = "SignActivity";

	private PaintView mView;
	private Button mClearButton;
	private Button mConfirmButton;
	String amount;
	String paycard;
	private TextView tv_amount;
	private TextView tv_paycard;
	private TextView tv_warn;

	private Bitmap bitmap;

	/**
	 * Static, so it is shared by every instance of this screen; startCurrentTrade calls it once
	 * and then sets it back to null.
	 */
	private static TradeInterfaces.OnSignatureListener onSignatureListener = null;

	private int widthPixels;

	private int heightPixels;
	private View titleBar;
	private HomeListener mHomeListener;
	/**
	 * Set by the Home key callbacks and consumed in onResume, so a customer-confirmed signature is
	 * discarded after the user leaves the page.
	 */
	private boolean hasLeave = false;

	/**
	 * Must be called before the merchant confirms; otherwise startCurrentTrade finds no listener
	 * and the signature bytes are not delivered.
	 */
	public static void setSignConfirmComplete(TradeInterfaces.OnSignatureListener listener) {
		setOnSignatureListener(listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sdk_v2_paint_activity);
		initHomeListener();
		amount = getIntent().getStringExtra("Amount");
		paycard = getIntent().getStringExtra("paycard");
		try {
			showTitleBar("签名", null);
			// The back arrow is hidden unless this preference is true, which keeps the user on the
			// pad by default.
			if (WLSharedPreferencesMgr.getBoolean("show_tl_signboard_returnbtn", false)) {
				toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
			} else {
				toolbar.setNavigationIcon(null);
			}
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected boolean canFinish() {
		// Defaults to false when the preference is missing.
		return WLSharedPreferencesMgr.getBoolean("tl_signboard_can_return", false);
	}
	
	@Override
	protected void initView() {
		super.initView();
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_paycard = (TextView) findViewById(R.id.tv_paycard);
		tv_warn = (TextView) findViewById(R.id.tv_warn);
		mView = (PaintView) findViewById(R.id.paintView);
		mClearButton = (Button) findViewById(R.id.clear_btn);
		mConfirmButton = (Button) findViewById(R.id.next_btn);
		setOnClickListener(R.id.clear_btn);
		setOnClickListener(R.id.next_btn);
		tv_amount.setText(amount + "元");
		tv_warn.setText("本人确认本次交易,同意将其计入本卡账户");
		tv_paycard.setText(paycard);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_container);
		widthPixels = ScreenUtils.getScreenWidth(this);
		// The pad height is derived from the screen width; for example, a width of 1080 gives
		// 1080*2/5 - 150 = 282 pixels.
		heightPixels = widthPixels * 2 / 5 - 150;
		layout.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels));

		mView.requestFocus();
	}

	private void initHomeListener() {
		mHomeListener = new HomeListener(this);
		mHomeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
			@Override
			public void onHomeBtnPress() {
				showToast("请不要按Home键离开本页面！");
				hasLeave = true;
			}

			@Override
			public void onHomeBtnLongPress() {
				showToast("请不要按Home键离开本页面！");
				hasLeave = true;
			}
		});
		mHomeListener.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a signature that the customer already confirmed is wiped; a drawing that is not yet
		// confirmed survives the trip away.
		if (hasLeave) {
			hasLeave = false;
			if (isCustomeConfirmed) {
				showToast("你需要重新签名!");
				cleanSign();
			}
		}
	}

	/**
	 * Returns the screen to the first step: it empties and re-enables the pad, restores the
	 * customer texts and background, and resets both confirmation flags.
	 */
	private void cleanSign() {
		mView.clear(true);
		mView.setHasdraw(false);
		mView.setIscandraw(true);
		mClearButton.setText("清除签名");
		mConfirmButton.setText("顾客确认");
		tv_warn.setText("本人确认本次交易,同意将其计入本卡账户");
		mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_custom_confirm_sign);
		isCustomeConfirmed = false;
		isShopperConfirmed = false;
	}

	@Override
	public void treatClickEvent(View v) {
		super.treatClickEvent(v);
		if (v.getId() == R.id.clear_btn) {
			AccountSender.addInfoEvent(AccountSender.MPOS_TL_SIGN_CLEARBTN_CLICK,
					new AccountSender.Request("通联签到页面清除按钮点击！",
							Thread.currentThread().getStackTrace()[2].getFileName()
									+ ":" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
			WLLog.d("mpos", "MPOS_TL_SIGN_CLEARBTN_CLICK");
			// After the merchant confirms, clearing is refused and drawing stays locked, so the
			// encoded image matches what was approved.
			if (isShopperConfirmed) {
				showToast("签名已经确认,不能清除");
				mView.setIscandraw(false);
				return;
			}
			cleanSign();

		} else if (v.getId() == R.id.next_btn) {
			AccountSender.addInfoEvent(AccountSender.MPOS_TL_SIGN_NEXTBTN_CLICK,
					new AccountSender.Request("通联签到页面NEXT按钮点击！",
							Thread.currentThread().getStackTrace()[2].getFileName()
									+ ":" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
			WLLog.d("mpos", "MPOS_TL_SIGN_NEXTBTN_CLICK");
			// The first tap with a drawing marks the customer's confirmation and locks the pad;
			// the second tap marks the merchant's confirmation and starts encoding. Tapping with
			// an empty pad only shows a prompt.
			if (mView.isHasdraw()) {
				mClearButton.setText("重新签名");
				mConfirmButton.setText("商家确认");
				tv_warn.setText("请商家确认该签名与卡背面签名是否一致,如因签名引发纠纷，该笔交易可能无法清算");
				mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_shop_confirm_sign);
				if (!isCustomeConfirmed) {
					mView.setIscandraw(false);
					isCustomeConfirmed = true;
				} else {
					isShopperConfirmed = true;
					if (NetworkUtil.checkNet(this)) {
						// Blocks repeated taps that would start a second encoding thread; the
						// handler enables the button again on codes 200, 400 and 500.
						mConfirmButton.setClickable(false);
						new Thread() {
							@Override
							public void run() {
								try {
									// The worker must not touch views, so it asks the handler to
									// disable the button on the main thread.
									handler.sendEmptyMessage(100);
                                    byte[] jbig = mView.saveBmpToPngByte();

									BitmapFactory.Options options = new BitmapFactory.Options();
									// Decodes at half the width and height, for example 1000x300
									// becomes 500x150, before the fixed resize to 256x80.
									options.inSampleSize = 2;
									options.inJustDecodeBounds = false;
									bitmap = BitmapFactory.decodeByteArray(jbig, 0, jbig.length, options);
									if (bitmap != null) {
										bitmap = SmallBitmap.SamllBitMap(bitmap, 256, 80);
										// The header is built from the resized bitmap, so its
										// dimensions describe the 256x80 image that follows it.
										byte[] headerdata = JBigUtil.createBMPHeader(bitmap);
										compressdata = JBigUtil.JBIGCompressVerticalReverse(bitmap);

										// BMP header followed by the JBIG-compressed signature
										serverJBIGData = new byte[headerdata.length + compressdata.length];
										System.arraycopy(headerdata, 0, serverJBIGData, 0, headerdata.length);
										System.arraycopy(compressdata, 0, serverJBIGData, headerdata.length,
												compressdata.length);
										// A second compression for printing is stored on the
										// current trade, apart from the bytes sent to the
										// listener.
										AipGlobalParams.mCurrentTrade.setSignJbgImage(JBigUtil.JBIGCompressForPinter(bitmap));
										handler.sendEmptyMessage(200);
									} else {
										// Code 400 means the PNG bytes could not be decoded into a
										// bitmap.
										handler.sendEmptyMessage(400);
									}
								} catch (Exception e) {
									// Code 500 carries the exception in obj, but the handler only
									// shows a toast.
									Message msg = Message.obtain();
									msg.what = 500;
									msg.obj = e;
									handler.sendMessage(msg);
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						showToast("请检查你的网络");
					}
				}
			} else {
				showToast("请先签名!");
			}
		}
	}

	private boolean isCustomeConfirmed;
	private boolean isShopperConfirmed;
	/**
	 * Created during field initialisation on the UI thread, so it runs worker messages where views
	 * may be changed. The codes are: 100 lock the button, 200 encoding succeeded, 400 decode
	 * failed, 500 exception.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mConfirmButton.setClickable(false);
				break;
			case 200:
				mConfirmButton.setClickable(true);

				// Proceeds only if the combined header and JBIG data was produced.
				if (serverJBIGData == null) {
					PreferenceUtil.getInstance().getString("default_device", "");
					showToast("签名处理失败,请重试!");
					return;
				}
				startCurrentTrade();
				break;
			case 400:

				showToast("签名处理失败,请重试");
				mConfirmButton.setClickable(true);
				break;
			case 500:
				showToast("签名处理失败,请重试");
				mConfirmButton.setClickable(true);
				break;
			}
		}
	};

	protected byte[] compressdata;

	protected byte[] serverJBIGData;

	/**
	 * Registers a receipt handler before notifying the listener, so the trade can close this
	 * screen as soon as it asks for a receipt.
	 */
	private void startCurrentTrade() {
		try {
			AipGlobalParams.mCurrentTrade.setRequestReceiptListener(new TradeInterfaces.ReceiptHandler() {
				@Override
				public void requestReceipt(TradeInterfaces.OnReceiptListener listener) {
					// Completes the receipt step with null, then frees the pad bitmap, records the
					// finish time in the order info and closes this screen and the transparent
					// one.
					listener.onReceiptComplete(null);
					mView.recycleBitmap();
					Constant.getOrderinfo().put("costtime",
							System.currentTimeMillis()+"");
					SignActivity.this.finish();
					CustomUtils.finishTransparent(SignActivity.this);
				}
			});
			if (onSignatureListener != null) {
				onSignatureListener.onSignatureComplete(serverJBIGData);
				// Cleared so that a later trade cannot receive this signature twice.
				onSignatureListener = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back acts only while a trade is active: it cancels the trade, clears the global
		// reference and closes the page. With no trade, back does nothing.
		if (AipGlobalParams.mCurrentTrade != null) {
			Log.d(DEBUG_TAG, "Trade Cancel");
			AipGlobalParams.mCurrentTrade.cancelTrade();
			AipGlobalParams.mCurrentTrade = null;
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press but back is reported as handled, so none of them falls through to the
		// default Activity handling. Back goes on to onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		return true;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the Home key listener that initHomeListener started, so its callbacks do not
		// outlive the activity.
		if (mHomeListener != null) {
			mHomeListener.stop();
		}
	}

	public static TradeInterfaces.OnSignatureListener getOnSignatureListener() {
		return onSignatureListener;
	}

	public static void setOnSignatureListener(TradeInterfaces.OnSignatureListener onSignatureListener) {
		SignActivity.onSignatureListener = onSignatureListener;
	}

}
