/*
 * Collects the cardholder's signature after a successful card charge, takes a customer
 * confirmation and then a merchant confirmation, and uploads the drawing through SYPayUtil. A
 * worker thread renders the PaintView to a smaller bitmap and posts coded messages to the handler.
 * The handler then drives the progress dialog, the upload and the retry rule on the main thread.
 * The upload result comes back through the OnSignUploadListener callbacks, which report to the H5
 * page's presenter held in the static h5Act and then close the activity. startSYSign is the only
 * place in this class that sets h5Act, so it should be used to open the page.
 */
package com.dortemex.mpos.charge.pos.mpos.shangying;

import android.app.Activity;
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

import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.utils.SmallBitmap;
import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.android.basetran.shangying.LandiTransData;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.listener.HomeListener;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.charge.pos.view.PaintView;
import com.dortemex.mpos.exceptions.CustomException;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

public class SYSignActivity extends BaseActivity implements SYTradeInterfaces.OnSignUploadListener {

    private Button mClearButton, mConfirmButton;
    private TextView tv_warn, tv_amount, tv_paycard;
    private PaintView mView;
    String paycard, amount;

    private int trytime;
    private Bitmap bitmap;
    private LandiTransData landitransdata;
    private boolean isCustomeConfirmed = false;
    private boolean isShopperConfirmed = false;

    protected SYTradeInterfaces.OnSignUploadListener onsignuploadlistener;
    private ProgressHUD progressHUD;
    private long costtime, signtime;
    protected long time;
    protected Intent intent;
    protected boolean hasLeave;
    private HomeListener mHomeListener;
    private static Activity h5Act;

    private int widthPixels, heightPixels;


    /**
     * Built on the thread that constructs the activity, so messages posted from the render thread
     * run where views may be touched. Code 100 shows the progress dialog, 200 uploads the finished
     * bitmap, 400 means there is no usable bitmap and 500 means rendering threw.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message arg0) {
            switch (arg0.what) {
                case 100:
                    // Locks the confirm button so another tap cannot start a second render while
                    // this one runs; the dialog is skipped once the activity is finishing, since
                    // showing one then fails.
                    mConfirmButton.setClickable(false);
                    try {
                        if (progressHUD == null) {
                            progressHUD = new ProgressHUD(SYSignActivity.this, false);
                        }
                        progressHUD.setMessage("签名处理中……");
                        if (!SYSignActivity.this.isFinishing() && !progressHUD.isShowing()) {
                            progressHUD.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 200:
                    try {
                        dismissProgress();
                        // Stays off while the upload runs, whose callbacks close the page. A
                        // reader that must reconnect first reports no failure here, so then it
                        // stays on for a retry.
                        mConfirmButton.setClickable(!LandiTrans.getInstance().isConnected());
                        SYPayUtil instance = SYPayUtil.getInstance(SYSignActivity.this, h5Act);
                        // Start mark for the upload; both callbacks subtract it from the current
                        // time to get the upload duration in milliseconds.
                        signtime = System.currentTimeMillis();

                        // This activity is passed as the listener, so the result arrives in
                        // onSignUploadSuccess or onSignUploadFailed below.
                        instance.uploadSign(bitmap, landitransdata.getTraceNo(), SYSignActivity.this);
                    } catch (Exception e) {
                        mConfirmButton.setClickable(true);
                        e.printStackTrace();
                    }
                    break;
                case 400:
                    dismissProgress();
                    // trytime counts merchant confirmations. The first failure (trytime 1)
                    // re-enables the button for a retry, and the second (trytime 2) closes the
                    // page through onSignFail.
                    if (trytime < 2) {
                        showToast("签名处理失败,请重试");
                        mConfirmButton.setClickable(true);
                    } else {
                        onSignFail();
                    }
                    break;
                case 500:
                    dismissProgress();
                    // Same retry rule as the empty-bitmap case, applied when rendering threw an
                    // exception.
                    if (trytime < 2) {
                        showToast("签名处理异常,请重试");

                        mConfirmButton.setClickable(true);
                        AipSharedPreferences.getInstance(SYSignActivity.this).getDeviceInfo().getName();
                    } else {
                        onSignFail();
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * The calling H5 activity cannot travel in an Intent, so it is kept in the static field for
     * the upload and the callbacks. The transaction data, elapsed time and result object go as
     * extras.
     */
    public static void startSYSign(Activity context, Activity h5Act, LandiTransData landitransdata, long costtime, SYResultData resultdata) {
        SYSignActivity.h5Act = h5Act;
        Intent intent = new Intent(context, SYSignActivity.class);
        intent.putExtra("landitransdata", landitransdata);
        intent.putExtra("costtime", costtime);
        intent.putExtra("startdata", resultdata);
        context.startActivity(intent);
    }

    private String orderNo;
    private SYResultData startdata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the customer signs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(com.dortemex.mpos.R.layout.sdk_v2_paint_activity);

        try {
            Bundle bundle = getIntent().getExtras();
            landitransdata = (LandiTransData) bundle.get("landitransdata");
            startdata = (SYResultData) bundle.get("startdata");
            costtime = bundle.getLong("costtime");
            // The order number is taken from the shared order info map only when the map has that
            // key.
            if (Constant.getOrderinfo().containsKey("orderNo"))
                orderNo = Constant.getOrderinfo().get("orderNo");
            // After recreation, the saved transaction data, time and order number replace the
            // extras. startdata is not saved, so it is read from the intent again.
            if (savedInstanceState != null) {
                landitransdata = (LandiTransData) savedInstanceState.get("landitransdata");
                costtime = savedInstanceState.getLong("costtime");
                orderNo = savedInstanceState.getString("orderNo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //注册home监听器
        initHomeListener();

        init();
    }

    /**
     * 注册home监听器
     */
    private void initHomeListener() {
        mHomeListener = new HomeListener(SYSignActivity.this);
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


    @Override
    protected void initView() {
        super.initView();
        showTitleBar("签名", null);
        // The back icon appears only when this preference is true; by default the toolbar has
        // none.
        if (WLSharedPreferencesMgr.getBoolean("show_tl_signboard_returnbtn", false)) {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        } else {
            toolbar.setNavigationIcon(null);//去掉返回按钮
        }
    }

    @Override
    protected boolean canFinish() {
        // Whether the base class may finish the page is also a preference, false unless it has
        // been set.
        return WLSharedPreferencesMgr.getBoolean("tl_signboard_can_return", false);
    }

    public void init() {
        initView();
        // With no transaction data, amount and card number stay null.
        if (landitransdata != null) {
            amount = landitransdata.getAmount();
            paycard = landitransdata.getCardNo();
        }

        tv_amount = (TextView) findViewById(com.dortemex.mpos.R.id.tv_amount);
        tv_paycard = (TextView) findViewById(com.dortemex.mpos.R.id.tv_paycard);
        tv_warn = (TextView) findViewById(com.dortemex.mpos.R.id.tv_warn);
        mView = (PaintView) findViewById(com.dortemex.mpos.R.id.paintView);
        tv_amount.setText(amount + "元");
        tv_paycard.setText(paycard);
        mClearButton = (Button) findViewById(com.dortemex.mpos.R.id.clear_btn);
        mConfirmButton = (Button) findViewById(com.dortemex.mpos.R.id.next_btn);
        setOnClickListener(com.dortemex.mpos.R.id.next_btn);
        setOnClickListener(com.dortemex.mpos.R.id.clear_btn);
        LinearLayout ll_container = (LinearLayout) findViewById(com.dortemex.mpos.R.id.ll_container);
        widthPixels = ScreenUtils.getScreenWidth(this);
        // The pad is as wide as the screen and 30% of that as tall; a 1080-pixel-wide screen gives
        // a 1080 by 324 area.
        heightPixels = (int) (widthPixels * 0.3);
        ll_container.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, heightPixels));
        mView.setHintText("刷卡扣款成功，请在此处签名");

        mView.requestFocus();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from Home after the customer confirmed wipes the signature and resets both
        // flags, so both confirmations must be given again. A page left before any confirmation
        // keeps its drawing.
        if (hasLeave) {
            hasLeave = false;
            if (isCustomeConfirmed) {
                showToast("你需要重新签名!");
                cleanSign();
            }
        }
    }

    /**
     * Returns the page to the customer step: clears and unlocks the pad, restores the button
     * labels, warning text and button background, and drops both confirmation flags.
     */
    private void cleanSign() {
        mView.clear(true);
        mView.setHasdraw(false);
        mView.setIscandraw(true);
        mClearButton.setText("清除签名");
        mConfirmButton.setText("顾客确认");
        tv_warn.setText("扣款成功,本人确认本次交易,同意将其计入本卡账户");
        mConfirmButton.setBackgroundResource(com.dortemex.mpos.R.drawable.aip_selector_btn_custom_confirm_sign);
        isCustomeConfirmed = false;
        isShopperConfirmed = false;
    }

    @Override
    public void treatClickEvent(View v) {
        super.treatClickEvent(v);
        if (v.getId() == com.dortemex.mpos.R.id.clear_btn) {
            // Logs the click with a file:line location taken from the current thread's stack.
            AccountSender.addInfoEvent(AccountSender.MPOS_SY_SIGN_CLEARBTN_CLICK, new AccountSender.Request("商赢签到页面清除按钮点击！", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行")));

            // After the merchant has confirmed, the drawing is kept and the pad stays locked.
            if (isShopperConfirmed) {
                showToast("签名已经确认,不能清除");
                mView.setIscandraw(false);
                return;
            }
            cleanSign();
        } else if (v.getId() == com.dortemex.mpos.R.id.next_btn) {
            AccountSender.addInfoEvent(AccountSender.MPOS_SY_SIGN_NEXTBTN_CLICK, new AccountSender.Request("商赢签到页面NEXT按钮点击！", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行")));

            // The merchant-step labels are set on every tap with a drawing, including repeated
            // merchant taps.
            if (mView.isHasdraw()) {
                mClearButton.setText("重新签名");
                mConfirmButton.setText("商家确认");
                tv_warn.setText("请商家确认该签名与卡背面签名是否一致,如因签名引发纠纷，该笔交易可能无法清算");
                mConfirmButton.setBackgroundResource(com.dortemex.mpos.R.drawable.aip_selector_btn_shop_confirm_sign);

                if (!isCustomeConfirmed) {
                    mView.setIscandraw(false);
                    isCustomeConfirmed = true;
                } else {
                    isShopperConfirmed = true;
                    // trytime rises before the network check, so a tap without network still
                    // counts toward the two-attempt limit.
                    trytime++;
                    if (NetworkUtil.checkNet(this)) {
                        // Rendering and decoding run off the main thread; results reach the UI
                        // only through the handler.
                        new Thread() {
                            public void run() {
                                try {
                                    handler.sendEmptyMessage(100);
                                    time = System.currentTimeMillis();

                                    // 把指定区域图片转为bitmap指定大小
                                    byte[] bytes = mView.saveBmpToPngByte();
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    // Sample size 2 halves each side while decoding, so a 1080 by
                                    // 324 PNG becomes 540 by 162. The result then goes to
                                    // SmallBitmap.SamllBitMap with 256 and 80, and if that call
                                    // throws, the half-size bitmap is kept.
                                    opts.inSampleSize = 2;
                                    opts.inJustDecodeBounds = false;
                                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                                    if (bitmap != null) {
                                        try {
                                            bitmap = SmallBitmap.SamllBitMap(bitmap, 256, 80);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // time ends up as the render duration in milliseconds.
                                    time = System.currentTimeMillis() - time;
                                    // A null or zero-byte bitmap is reported as 400; an exception
                                    // is reported as 500, with the exception in msg.obj.
                                    if (bitmap != null && bitmap.getByteCount() > 0) {
                                        handler.sendEmptyMessage(200);
                                    } else {
                                        handler.sendEmptyMessage(400);
                                    }
                                } catch (Exception e) {
                                    Message msg = new Message();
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


    private void dismissProgress() {
        // Handles a dialog that was never created or is already hidden, and swallows errors,
        // because pause and destroy also call this.
        try {
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 签名失败
     */
    private void onSignFail() {
        // Reached after the second failed render: frees the pad's bitmap and closes the page
        // without reporting anything to the H5 page.
        try {
            mView.recycleBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back never closes the page here; before a successful upload it only shows a toast.
        if (!isSignUploadSuccess) {
            showToast("签名未上传成功,请确认签名!");
            return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the three values that onCreate restores from savedInstanceState.
        outState.putSerializable("landitransdata", landitransdata);
        outState.putLong("costtime", costtime);
        outState.putString("orderNo", orderNo);
        String str_monitor = "";
        str_monitor = MposConfig.makeSalesSlipUrl(WLDateUtil.formatSYPayDate(landitransdata.getTransDate() + landitransdata.getTransTime()), landitransdata.getRefNo());
        landitransdata.getRefNo();
        landitransdata.getTerminalNo();

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Hides the progress dialog before the activity leaves the foreground.
        dismissProgress();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
        if (mHomeListener != null)
            mHomeListener.stop();
        // The static H5 reference is dropped only when the page really finishes, so an instance
        // recreated after a configuration change still reaches the H5 page.
        if (isFinishing())
            h5Act = null;
        // Frees the rendered signature bitmap if it is still held.
        if (bitmap != null && !bitmap.isRecycled()) {
            Log.e("SignActivity", "recycle bitmap");
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();//强制进行回收
    }

    public SYTradeInterfaces.OnSignUploadListener getOnsignuploadlistener() {
        return onsignuploadlistener;
    }

    public void setOnsignuploadlistener(SYTradeInterfaces.OnSignUploadListener onsignuploadlistener) {
        this.onsignuploadlistener = onsignuploadlistener;
    }

    /**
     * Set by the upload callbacks and read by onBackPressed.
     */
    private boolean isSignUploadSuccess;

    /**
     * 签名上传成功
     */
    @Override
    public void onSignUploadSuccess() {

        // signtime turns into the upload duration. startdata is marked with code "1" and pay type
        // PAY, and passed to the H5 page's presenter, only when the response code is "00" and the
        // result text matches. The page closes whether or not that report happens.
        showToast("签名上传成功");
        mView.recycleBitmap();
        isSignUploadSuccess = true;
        signtime = System.currentTimeMillis() - signtime;

        if ((landitransdata.getResCode().equals("00") && "00交易成功".equals(landitransdata.getTrans_result_desc()))) {
            startdata.setCode("1");
            startdata.setPayType("PAY");

            if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                try {
                    ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                } catch (Exception e) {
                    // A CustomException from the presenter is also sent to the monitor with its
                    // message and the file:line of its first stack frame.
                    if (e instanceof CustomException) {
                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                    }
                    e.printStackTrace();
                }
            }
        }
        finish();
    }


    @Override
    public void onSignUploadFailed(String returncode, String errormsg, LandiTransData data) {
        // The failure details go into startdata's field 48: device name, terminal number, card
        // number, amount, upload duration and error message. When the same response check as on
        // success passes, the result is reported with code "2" instead of "1". The page closes in
        // every case.
        isSignUploadSuccess = false;
        signtime = System.currentTimeMillis() - signtime;

        String name = AipSharedPreferences.getInstance(this).getDeviceInfo().getName();
        StringBuilder builder = new StringBuilder();
        builder.append("设备号:" + name + ",终端编号" + landitransdata.getTerminalNo() + ",卡号" + landitransdata.getCardNo() + ",交易金额" + landitransdata.getAmount() + "," + signtime + "ms:" + errormsg);

        try {
            mView.recycleBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }

        startdata.setField48Data(builder.toString());

        if ((landitransdata.getResCode().equals("00") && "00交易成功".equals(landitransdata.getTrans_result_desc()))) {
            startdata.setCode("2");
            startdata.setPayType("PAY");

            if (h5Act != null && h5Act instanceof H5ResponseActivity) {
                try {
                    ((H5ResponseActivity) h5Act).getPayPresenter().informSY(startdata);
                } catch (Exception e) {
                    if (e instanceof CustomException) {
                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), e.getStackTrace()[0].getFileName().concat(":").concat(e.getStackTrace()[0].getLineNumber() + "行"));
                    }
                    e.printStackTrace();
                }
            }

        }
        finish();
    }
}
