/*
 * Captures the cardholder's handwritten signature for the current trade and hands it back to the
 * trade flow. After drawing, the confirm button must be pressed twice. The first press locks the
 * canvas as the customer's confirmation. The second records the merchant's check and, if the
 * network is up, encodes the drawing into JBIG data on a worker thread. The worker reports through
 * the main-thread handler, which re-enables the button; on success it calls startCurrentTrade,
 * which passes the data to the static OnSignatureListener and finishes once the trade asks for a
 * receipt. Leaving via Home after the customer has confirmed forces a fresh signature.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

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
import android.widget.Toast;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.trade.TradeInterfaces;
import com.norvedex.utils.CommUtil;
import com.norvedex.utils.SmallBitmap;
import com.landicorp.android.mposcomm.bitmap.JBigUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.listener.HomeListener;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.view.PaintView;
import com.dortemex.mpos.utils.WLToastUtil;

public class SignActivity extends BasePayActivity implements View.OnClickListener {

    private static final String DEBUG_TAG = "SignActivity";

    private HomeListener mHomeListener;

    private TextView tv_amount, tv_paycard, tv_warn;
    private PaintView mView;
    private Button mClearButton, mConfirmButton;

    private String payer;
    private String orderId;
    private String orderNo;
    private String orderType;
    private double amount;

    private TitleBarViewController titlBarViewController;

    private View titleBar;
    /**
     * Set by the Home listener and consumed once in onResume.
     */
    private boolean hasLeave = false;

    /**
     * Two-stage confirmation state: the customer confirms first, then the merchant; cleanSign
     * resets both.
     */
    private boolean isCustomeConfirmed;
    private boolean isShopperConfirmed;

    private Bitmap bitmap;
    /**
     * BMP header followed by the vertically reversed JBIG data. It is built on the worker thread,
     * read by the handler and delivered to onSignatureComplete, and stays null until an encoding
     * succeeds.
     */
    protected byte[] serverJBIGData;
    protected byte[] compressdata;
    String paycard;
    /**
     * Static so the trade flow can register it before this activity exists; startCurrentTrade
     * clears it after one delivery.
     */
    private static TradeInterfaces.OnSignatureListener onSignatureListener;

    private int widthPixels;
    private int heightPixels;

    public static void setSignConfirmComplete(
            TradeInterfaces.OnSignatureListener onSignatureComplete) {
        setOnSignatureListener(onSignatureComplete);
    }

    /**
     * Created on the main thread, so these cases run there and may touch views. The worker posts
     * 100 before encoding, then one of 200, 400 or 500.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Blocks repeated confirm presses while the worker is encoding.
                    mConfirmButton.setClickable(false);
                    break;

                // Encoding finished: the button is released and, when data exists, it goes on
                // through startCurrentTrade.
                case 200:
                    mConfirmButton.setClickable(true);
                    if (serverJBIGData == null) {
                        String currentDeviceName = PreferenceUtil.getInstance().getString("default_device", "");
                        showToast("签名处理失败,请重试!");
                    } else {
                        startCurrentTrade();
                    }

                    break;

                // The decoded bitmap was null; the button is released so the merchant can confirm
                // again.
                case 400:
                    showToast("签名处理失败,请重试");
                    String currentDeviceName = PreferenceUtil.getInstance().getString("default_device", "");
                    String number = SignActivity.this.orderNo;
                    String price = StringUtil.formatPrice(amount);
                    mConfirmButton.setClickable(true);

                    break;
                // msg.obj carries the exception thrown on the worker thread.
                case 500:
                    showToast("签名处理失败,请重试");
                    mConfirmButton.setClickable(true);
                    String error = msg.obj.toString();
                    String currentDeviceName1 = PreferenceUtil.getInstance().getString("default_device", "");
                    String number1 = SignActivity.this.orderNo;
                    String amount1 = StringUtil.formatPrice(amount);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the customer signs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.sdk_v2_paint_activity);

        initHomeListener();
        initTitleBar();

        // Extras are read before initView, which displays the amount and the formatted card
        // number.
        paycard = getIntent().getStringExtra("paycard");
        orderId = getIntent().getExtras().getString("orderId");
        orderNo = getIntent().getExtras().getString("orderNo");
        orderType = getIntent().getExtras().getString("orderType");
        payer = getIntent().getExtras().getString("payer");
        amount = getIntent().getExtras().getDouble("amount");

        initView();
    }

    @Override
    public void initView() {
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_paycard = (TextView) findViewById(R.id.tv_paycard);
        tv_warn = (TextView) findViewById(R.id.tv_warn);

        mView = (PaintView) findViewById(R.id.paintView);
        mClearButton = (Button) findViewById(R.id.clear_btn);
        mConfirmButton = (Button) findViewById(R.id.next_btn);
        tv_amount.setText(amount + "元");
        tv_warn.setText("本人确认本次交易,同意将其计入本卡账户");
        tv_paycard.setText(CommUtil.formatCard(paycard));

        mClearButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);

        widthPixels = ScreenUtils.getScreenWidth(this);
        // The signing area is the screen width by three fifths of it, e.g. a 1080 px wide screen
        // gives 1080 x 648.
        heightPixels = widthPixels * 3 / 5;
        ll_container.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels));

        mView.requestFocus();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.view_title_bar_ref);
        titlBarViewController = new TitleBarViewController(titleBar);
        titlBarViewController.title.setText("电子签名");
        setTitleBarColor(titlBarViewController.status_bar, R.color.head_colors);
    }

    private void initHomeListener() {
        mHomeListener = new HomeListener(this);
        mHomeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
            public void onHomeBtnPress() {
                // Only flags the departure here; any reset happens in onResume.
                WLToastUtil.showInCenter("请不要按Home键离开本页面！", Toast.LENGTH_SHORT);
                hasLeave = true;
            }

            public void onHomeBtnLongPress() {
                WLToastUtil.showInCenter("请不要按Home键离开本页面！", Toast.LENGTH_SHORT);
                hasLeave = true;
            }
        });
        mHomeListener.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumed once per return. A drawing not yet confirmed by the customer is kept, while one
        // already confirmed is wiped so the signer must draw and confirm again.
        if (hasLeave) {
            hasLeave = false;
            //判断是否已经签名过了..
            if (isCustomeConfirmed) {
                //提示重签
                showToast("你需要重新签名!");
                cleanSign();
            }
        }

    }

    /**
     * Returns the screen to the customer stage: an empty canvas that accepts drawing, the original
     * labels, warning text and button background, and both confirmation flags cleared.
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
    public void onClick(View v) {
        if (v.getId() == R.id.clear_btn) {

            //判断是否已经确认
            if (isShopperConfirmed) {
                showToast("签名已经确认,不能清除");
                mView.setIscandraw(false);
            } else {
                //清除签名
                cleanSign();
            }
        } else {
            if (v.getId() == R.id.next_btn) {

                // Until something is drawn, a press only shows a toast. The merchant-stage labels,
                // warning and background are applied on every press, before the stage is chosen.
                if (mView.isHasdraw()) {
                    mClearButton.setText("重新签名");
                    mConfirmButton.setText("商家确认");
                    //商家背面签名确认
                    tv_warn.setText("请商家确认该签名与卡背面签名是否一致,如因签名引发纠纷，该笔交易可能无法清算");
                    mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_shop_confirm_sign);

                    //如果没有确认...
                    if (!isCustomeConfirmed) {
                        mView.isHasdraw();
                        mView.setIscandraw(false);
                        isCustomeConfirmed = true;
                    } else {
                        // Second press: the merchant has compared it with the back of the card,
                        // and encoding starts only when a network connection is present.
                        isShopperConfirmed = true;
                        mView.isHasdraw();

                        if (NetworkUtil.checkNet(this)) {
                            
                            new Thread() {
                                public void run() {
                                    try {
                                        handler.sendEmptyMessage(100);
                                        byte[] data = mView.saveBmpToPngByte();
                                        BitmapFactory.Options op = new BitmapFactory.Options();
                                        // Decodes at half width and half height, e.g. a 1080 x 648
                                        // drawing becomes 540 x 324 before SmallBitmap.SamllBitMap
                                        // is called with 256 and 80.
                                        op.inSampleSize = 2;
                                        op.inJustDecodeBounds = false;
                                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, op);
                                        if (bitmap != null) {
                                            bitmap = SmallBitmap.SamllBitMap(bitmap, 256, 80);
                                            byte[] bmpheader = JBigUtil.createBMPHeader(bitmap);
                                            compressdata = JBigUtil.JBIGCompressVerticalReverse(bitmap);
                                            // Joins header and compressed bytes into one array,
                                            // header first.
                                            serverJBIGData = new byte[bmpheader.length + compressdata.length];
                                            System.arraycopy(bmpheader, 0, serverJBIGData, 0, bmpheader.length);
                                            System.arraycopy(compressdata, 0, serverJBIGData,
                                                    bmpheader.length, compressdata.length);
                                            
                                            // A separate printer JBIG encoding of the same bitmap
                                            // is stored on the current trade, independent of
                                            // serverJBIGData.
                                            byte[] signPrinterData = JBigUtil.JBIGCompressForPinter(bitmap);

                                            AipGlobalParams.mCurrentTrade.setSignJbgImage(signPrinterData);

                                            SignActivity.this.handler.sendEmptyMessage(200);
                                        } else {
                                            SignActivity.this.handler.sendEmptyMessage(400);
                                        }
                                    } catch (Exception e) {
                                        Message msg = Message.obtain();
                                        msg.what = 500;
                                        msg.obj = e;
                                        SignActivity.this.handler.sendMessage(msg);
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
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void startCurrentTrade() {
        try {
            // The receipt handler answers with null, frees the canvas bitmap and closes this
            // screen, so the activity finishes only when the trade requests a receipt.
            AipGlobalParams.mCurrentTrade.setRequestReceiptListener(new TradeInterfaces.ReceiptHandler() {
                private String telephone;

                public void requestReceipt(TradeInterfaces.OnReceiptListener onReceiptListener) {
                    onReceiptListener.onReceiptComplete(null);
                    mView.recycleBitmap();
                    CustomUtils.finishTransparent(SignActivity.this);
                }
            });

            // Delivered at most once per registration; the listener is cleared so a later run does
            // not deliver again.
            if (onSignatureListener != null) {
                onSignatureListener.onSignatureComplete(serverJBIGData);
                setOnSignatureListener(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // With no current trade, back is swallowed and the screen stays open. Otherwise the trade
        // is cancelled, the global reference cleared and the screen finished.
        if (AipGlobalParams.mCurrentTrade == null)
            return;
        Log.d(DEBUG_TAG, "Trade Cancel");
        AipGlobalParams.mCurrentTrade.cancelTrade();
        AipGlobalParams.mCurrentTrade = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Home listener that onCreate started.
        if (mHomeListener != null)
            mHomeListener.stop();
    }

    public static TradeInterfaces.OnSignatureListener getOnSignatureListener() {
        return onSignatureListener;
    }

    public static void setOnSignatureListener(TradeInterfaces.OnSignatureListener onSignatureListener) {
        SignActivity.onSignatureListener = onSignatureListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key-down except back, so other keys get no default handling on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        return true;
    }
}
