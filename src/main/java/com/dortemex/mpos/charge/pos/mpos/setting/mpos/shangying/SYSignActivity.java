/*
 * Captures the cardholder's handwritten signature after a card charge and hands it off for upload,
 * then forwards the order and transaction data to SYTradeResultActivity. Those values come from
 * the launching Intent or, after recreation, from saved state. The confirm button runs two steps:
 * the first locks the drawing as the customer's, and the second records the merchant's approval
 * and starts a worker thread that shrinks the image. The thread reports to a main-thread Handler
 * with codes 100, 200, 400 and 500, and upload results come back through a static
 * OnSignUploadListener whose two callbacks both end in showResult.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.utils.CommUtil;
import com.norvedex.utils.SmallBitmap;
import com.landicorp.android.basetran.shangying.LandiTransData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.listener.HomeListener;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.charge.pos.view.PaintView;

/**
 * Screen state lives in the two confirmation flags: both are false while drawing, the customer
 * flag is set after the first confirm, and the merchant flag after the second. cleanSign resets
 * both, and onResume calls it when the user returns from Home after the customer step.
 */
public class SYSignActivity extends BaseActivity implements View.OnClickListener {

    private View titleBar;
    private Button mClearButton, mConfirmButton;
    private TextView tv_amount, tv_paycard, tv_warn;
    private PaintView mView;
    /**
     * 顾客是否已确认签名、商家是否已确认签名
     */
    private boolean isCustomeConfirmed = false, isShopperConfirmed = false;
    private int heightPixels;
    private int widthPixels;
    private Bitmap bitmap;
    /**
     * Milliseconds spent decoding and shrinking the signature in the worker thread; it first holds
     * the start timestamp, then is overwritten with the difference.
     */
    protected long time;
    /**
     * Duration passed in by the caller and forwarded as the first half of the timing string built
     * in showResult.
     */
    private long costtime;
    /**
     * Zero until case 200 stamps the moment the upload starts; showResult turns it into elapsed
     * milliseconds, or leaves 0 if no upload was started.
     */
    private long signtime;
    private LandiTransData landitransdata;
    String paycard;
    protected boolean hasLeave;
    protected Intent intent;
    private ProgressHUD progressHUD;
    /**
     * Counts merchant-confirm presses and is incremented before the network check, so presses
     * without network also count. Handler cases 400 and 500 allow a retry only while it is below
     * 2.
     */
    private int trytime;
    private boolean isSignUploadSuccess;
    private HomeListener mHomeListener;
    private TitleBarViewController titlBarViewController;
    private String orderId;
    /**
     * Static, so the listener is shared by every instance of this class; init installs one and
     * onDestroy sets it back to null.
     */
    protected static SYTradeInterfaces.OnSignUploadListener onsignuploadlistener;
    private String orderNo;
    private String orderType;
    private double amount;
    private String payer;

    /**
     * Values are read from the Intent extras first and then, after recreation, overwritten from
     * the saved Bundle using the same keys onSaveInstanceState writes. Any exception here is only
     * printed, leaving the affected fields at their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.sdk_v2_paint_activity);
        try {
            landitransdata = (LandiTransData) getIntent().getExtras().get("landitransdata");
            costtime = getIntent().getExtras().getLong("costtime");
            orderId = getIntent().getExtras().getString("orderId");
            orderNo = getIntent().getExtras().getString("orderNo");
            orderType = getIntent().getExtras().getString("orderType");
            payer = getIntent().getExtras().getString("payer");
            amount = getIntent().getExtras().getDouble("amount");
            if (savedInstanceState != null) {

                landitransdata = (LandiTransData) savedInstanceState.get("landitransdata");
                costtime = savedInstanceState.getLong("costtime");
                orderNo = savedInstanceState.getString("orderNo");
                orderId = savedInstanceState.getString("orderId");
                orderType = savedInstanceState.getString("orderType");
                payer = savedInstanceState.getString("payer");
                amount = savedInstanceState.getDouble("amount");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initTitleBar();
        initHomeListener();
        init();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.view_title_bar_ref);
        titlBarViewController = new TitleBarViewController(titleBar);
        titlBarViewController.title.setText("电子签名");
        setTitleBarColor(titlBarViewController.status_bar, R.color.head_colors);
    }

    private void initHomeListener() {
        mHomeListener = new HomeListener(this);
        // Both short and long Home presses warn and set hasLeave, which onResume later uses to
        // discard a customer-confirmed signature.
        mHomeListener.setOnHomeBtnPressListener(new HomeListener.OnHomeBtnPressLitener() {
            @Override
            public void onHomeBtnPress() {
                try {
                    showToast("请不要按Home键离开本页面！");
                    hasLeave = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHomeBtnLongPress() {
                try {
                    showToast("请不要按Home键离开本页面！");
                    hasLeave = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mHomeListener.start();
    }

    public void init() {
        paycard = landitransdata.getCardNo();

        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_paycard = (TextView) findViewById(R.id.tv_paycard);
        tv_warn = (TextView) findViewById(R.id.tv_warn);
        mView = (PaintView) findViewById(R.id.paintView);
        mClearButton = (Button) findViewById(R.id.clear_btn);
        mConfirmButton = (Button) findViewById(R.id.next_btn);
        // Concatenating the double uses Java's default formatting, so 12.5 shows as "12.5元" and 12
        // as "12.0元".
        tv_amount.setText(amount + "元");
        tv_paycard.setText(CommUtil.formatCard(paycard));
        mClearButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        // Both outcomes free the paint view's bitmap and go to the result screen. Only success
        // sets isSignUploadSuccess, and only the failure path guards the recycle with a try.
        setOnsignuploadlistener(new SYTradeInterfaces.OnSignUploadListener() {
            @Override
            public void onSignUploadSuccess() {
                showToast("签名上传成功");
                mView.recycleBitmap();
                isSignUploadSuccess = true;
                showResult();

            }

            @Override
            public void onSignUploadFailed(String code, String message, LandiTransData data) {
                isSignUploadSuccess = false;
                try {
                    mView.recycleBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showResult();
            }
        });
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.ll_container);
        widthPixels = ScreenUtils.getScreenWidth(this);
        // The signature area is 60 percent as tall as the screen is wide, so a 1080-pixel-wide
        // screen gives a 1080 by 648 container.
        heightPixels = (int) (widthPixels * 0.60);
        layout1.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels));
        mView.setHintText("刷卡扣款成功，请在此处签名");
        mView.requestFocus();
    }

    private void showResult() {
        // Converts the upload start stamp into a duration: if case 200 stamped T and this runs at
        // T + 850, signtime becomes 850, and with costtime 1200 the extra reads "1200ms;850ms".
        signtime = signtime > 0 ? System.currentTimeMillis() - signtime : 0;
        String time = costtime + "ms;" + signtime + "ms";
        // The order fields and transaction data are forwarded as received; only costtime is
        // replaced by the combined timing string.
        intent = new Intent(SYSignActivity.this, SYTradeResultActivity.class);
        intent.putExtra("landitransdata", landitransdata);
        intent.putExtra("costtime", time);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("amount", amount);
        intent.putExtra("payer", payer);
        startActivity(intent);
        finish();
        CustomUtils.openTransparent(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a signature the customer already confirmed is discarded; strokes not yet confirmed
        // stay on the canvas.
        if (hasLeave) {
            hasLeave = false;
            if (isCustomeConfirmed) {
                showToast("你需要重新签名!");
                cleanSign();
            }
        }
    }

    /**
     * Returns the screen to its first step: empties the canvas, re-enables drawing, restores the
     * customer-step labels and clears both confirmation flags.
     */
    private void cleanSign() {
        mView.clear(true);
        mView.setHasdraw(false);
        mView.setIscandraw(true);
        mClearButton.setText("清除签名");
        mConfirmButton.setText("顾客确认");
        tv_warn.setText("扣款成功,本人确认本次交易,同意将其计入本卡账户");
        mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_custom_confirm_sign);
        isCustomeConfirmed = false;
        isShopperConfirmed = false;
    }

    /**
     * Clear is refused once the merchant has confirmed; otherwise it resets the screen to the
     * customer step. Confirm only warns until something has been drawn.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_btn) {//清除签名按钮
            if (isShopperConfirmed) {
                showToast("签名已经确认,不能清除");
                mView.setIscandraw(false);
                // Tracking is called here because the early return skips the shared call at the
                // end.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            cleanSign();
        } else if (v.getId() == R.id.next_btn) {//确认按钮
            if (mView.isHasdraw()) {
                mClearButton.setText("重新签名");
                mConfirmButton.setText("商家确认");
                tv_warn.setText("请商家确认该签名与卡背面签名是否一致,如因签名引发纠纷，该笔交易可能无法清算");
                mConfirmButton.setBackgroundResource(R.drawable.aip_selector_btn_shop_confirm_sign);
                // On the first confirm, drawing is locked so the customer's signature cannot
                // change before the merchant sees it.
                if (!isCustomeConfirmed) {//顾客确认
                    mView.setIscandraw(false);
                    isCustomeConfirmed = true;
                } else {//商家确认
                    isShopperConfirmed = true;
                        trytime++;
                        // With no network the merchant flag stays set and the press is still
                        // counted, but nothing is processed; pressing confirm again repeats the
                        // attempt.
                        if (NetworkUtil.checkNet(SYSignActivity.this)) {
                            // 起线程压缩签名图片
                            new Thread(){
                                @Override
                                public void run() {
                                    try {
                                        // Posting 100 first shows the progress dialog and disables
                                        // confirm on the main thread while the work below runs on
                                        // this thread.
                                        handler.sendEmptyMessage(100);
                                        time = System.currentTimeMillis();
                                        byte[] b = mView.saveBmpToPngByte();
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // Decodes the PNG at half width and half height, so a 1080
                                        // by 648 image decodes to 540 by 324 before the further
                                        // shrink.
                                        options.inSampleSize = 2;
                                        options.inJustDecodeBounds = false;
                                        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                                        if (bitmap != null) {
                                            try {
                                                // A failure while shrinking is printed, and the
                                                // half-size bitmap is kept for upload.
                                                bitmap = SmallBitmap.SamllBitMap(bitmap, 256, 80);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        time = System.currentTimeMillis() - time;
                                        // Code 200 is sent only for a bitmap with pixel data; a
                                        // null or empty result sends 400.
                                        if(bitmap!=null&&bitmap.getByteCount()>0){
                                            handler.sendEmptyMessage(200);
                                        }else{
                                            handler.sendEmptyMessage(400);
                                        }
                                    } catch (Exception e) {
                                        // The exception travels in obj; the handler treats 500
                                        // like 400 apart from the toast text.
                                        Message tMessage = new Message();
                                        tMessage.obj = e;
                                        tMessage.what = 500;
                                        handler.sendMessage(tMessage);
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
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Created on the main thread with the no-argument constructor, so its messages are handled on
     * that thread, where the views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    // Confirm is disabled while processing so another press cannot start a second
                    // thread. Case 200 keeps it disabled while a connected reader uploads, and 400
                    // and 500 re-enable it only below the retry limit.
                    mConfirmButton.setClickable(false);
                    try {
                        if (progressHUD == null) {
                            progressHUD = new ProgressHUD(SYSignActivity.this, false);
                        }
                        progressHUD.setMessage("签名处理中……");
                        if (!isFinishing()) {
                            if (!progressHUD.isShowing()) {
                                progressHUD.show();
                            }
                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 200: {
                    try {
                        dismissProgress();
                        SYPayUtil mPayUtil = new SYPayUtil(SYSignActivity.this);
                        // A connected reader always reports the upload back, which ends this
                        // screen. A reconnect first can end without a report, so confirm stays
                        // open then.
                        mConfirmButton.setClickable(!mPayUtil.isDeviceConnected());
                        signtime = System.currentTimeMillis();
                        // Starts the upload with the compressed bitmap and the transaction's trace
                        // number.
                        mPayUtil.uploadSign(orderNo,orderId,orderType,amount,payer,bitmap,landitransdata.getTraceNo());
                    }catch (Exception e){
                        mConfirmButton.setClickable(true);
                        e.printStackTrace();
                    }
                }
                break;
                case 500: {
                    dismissProgress();
                    // Retry rule: after the first merchant attempt trytime is 1, so confirm is
                    // re-enabled. On the second attempt it is 2, and onSignFail moves on to the
                    // result screen without uploading.
                    if(trytime<2) {
                        showToast("签名处理异常,请重试");
                        mConfirmButton.setClickable(true);
                    }else{
                        onSignFail();
                    }
                }
                break;
                case 400: {
                    dismissProgress();
                    if(trytime<2) {
                        showToast("签名处理失败,请重试");
                        mConfirmButton.setClickable(true);
                    }else{
                        onSignFail();
                    }
                }
                break;
            }
        }
    };
    private void dismissProgress() {
        try {
            if (progressHUD != null&&progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Used once retries are exhausted; it frees the canvas bitmap and leaves through showResult,
     * as an upload failure would.
     */
    private void onSignFail(){
        try {
            mView.recycleBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showResult();
    }

    @Override
    public void onBackPressed() {
        if(!isSignUploadSuccess){
            showToast("签名未上传成功,请确认签名!");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads back after recreation.
        outState.putSerializable("landitransdata", landitransdata);
        outState.putLong("costtime", costtime);
        outState.putString("orderNo", orderNo);
        outState.putString("orderId", orderId);
        outState.putString("orderType", orderType);
        outState.putString("payer", payer);
        outState.putDouble("amount", amount);
        String batchId = landitransdata.getRefNo();
        String reqTimestamp = WLDateUtil.formatSYPayDate(landitransdata.getTransDate()+landitransdata.getTransTime());
        String url = MposConfig.makeSalesSlipUrl(reqTimestamp,batchId);
        String invoiceId = landitransdata.getRefNo();
        String transactionId = landitransdata.getTerminalNo();
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onPause() {
        // The dialog is dismissed on pause and again on destroy; case 100 shows it only while the
        // activity is not finishing.
        dismissProgress();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
        if (mHomeListener != null) {
            mHomeListener.stop();
        }
        // The static field would otherwise keep referring to this instance's callbacks after
        // destruction.
        setOnsignuploadlistener(null);
        // Frees the compressed upload bitmap; the canvas bitmap is freed separately through
        // recycleBitmap in the result paths.
        if (bitmap != null && !bitmap.isRecycled()) {
            Log.e("SignActivity", "recycle bitmap");
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

    public SYTradeInterfaces.OnSignUploadListener getOnsignuploadlistener() {
        return onsignuploadlistener;
    }

    public void setOnsignuploadlistener(SYTradeInterfaces.OnSignUploadListener onsignuploadlistener) {
        SYSignActivity.onsignuploadlistener = onsignuploadlistener;
    }
}
