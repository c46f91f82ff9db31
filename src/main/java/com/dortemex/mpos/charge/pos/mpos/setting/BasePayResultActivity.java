/*
 * Shows the outcome of a card payment and closes the screen once the user confirms. Subclasses
 * call initView to bind the widgets and then initTitleBar, which reads the order extras and labels
 * the order row by the order number's prefix. The order of those two calls matters, because
 * initTitleBar writes into views that initView binds. The confirm tap and the back key both end in
 * doQuitNew. createScreenshots posts a result code to handler, and autoScreen turns that code into
 * a saved screenshot named after the order.
 */
package com.dortemex.mpos.charge.pos.mpos.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BasePayResultActivity extends BaseActivity {
    public String orderNo;
    public String orderType; //待上传订单类型
    public String tranRefNum;
    public String payer;
    public double amount;
    public Intent intent;
    /**
     * Selects the success or failure branch of doQuitNew; nothing in this class assigns it, so it
     * starts false.
     */
    public boolean paySuccess;
    public String posSN;
    public ArrayList<String> orderList;
    public String sumPaid;
    public LinearLayout ll_orderNo;
    public TextView tv_orderNo;
    public TextView tv_order_type;
    public String swipemode;
    public TextView tv_query;
    public View titleBar;
    public TitleBarViewController titlBarViewController;
    public TextView tv_result;
    public TextView tv_result_value;
    public LinearLayout ll_tranRefNum;
    public TextView tv_tranRefNum;
    public LinearLayout ll_tradetime;
    public TextView tv_tradetime;
    public LinearLayout ll_shopsalesslip;
    public TextView tv_shopsalesslip;
    public TextView tv_check;
    public boolean installSuccess;
    public TextView tv_notice;
    public String orderId;
    public TextView tv_confirm_info;
    public int retryTime;
    public TextView tv_payText;
    public LinearLayout ll_paycard;
    public TextView tv_paycard;
    public LinearLayout ll_amount;
    public TextView tv_amount;
    public LinearLayout ll_trade_type;
    public TextView tv_trade_type;
    public ImageView iv_result_state;
    /**
     * Starts true, but initTitleBar replaces it with the intent extra, which is false when the
     * extra is absent.
     */
    public boolean isUseTuhuPay = true;
    /**
     * onWindowFocusChanged keeps this in step, and createScreenshots reads it to decide whether to
     * defer the capture.
     */
    public boolean isOnFocus;//窗口是否获得焦点
    public TextView tv_screen_info;
    public HashMap<String, String> paymap;

    /**
     * Needs initView first, since it writes tv_orderNo, ll_orderNo and tv_order_type; unbound
     * views throw inside the try, where the exception is printed after the title is already set.
     * Missing extras fall back to payer "user", amount 0 and orderType "Normal".
     */
    public void initTitleBar() {
        orderNo = getIntent().getStringExtra("orderNo");
        orderId = getIntent().getStringExtra("orderId");
        payer = getIntent().getExtras().getString("payer", "user");
        amount = getIntent().getDoubleExtra("amount", 0);
        orderType = getIntent().getExtras().getString("orderType", "Normal");
        isUseTuhuPay = getIntent().getBooleanExtra("isUseTuhuPay", false);
        try {
            titleBar = findViewById(R.id.view_title_bar_ref);
            titlBarViewController = new TitleBarViewController(titleBar);
            swipemode = "收款";
            titlBarViewController.title.setText("交易结果");
            // The prefix overrides the orderType extra: "TH" and "TuhuTest" give Normal, "HB"
            // gives Merge with its own label, and any other prefix gives Normal, swipemode "付款"
            // and another label. A null orderNo keeps the extra's value.
            if (orderNo != null) {
                if (orderNo.startsWith("TH")) {
                    orderType = "Normal";
                } else if (orderNo.startsWith("TuhuTest")) {
                    orderType = "Normal";
                } else if (orderNo.startsWith("HB")) {
                    orderType = "Merge";
                    tv_order_type.setText("合并编号：");
                } else {
                    orderType = "Normal";
                    swipemode = "付款";
                    tv_order_type.setText("批  次  号：");
                }
            }
            tv_orderNo.setText(orderNo);
            ll_orderNo.setVisibility(View.VISIBLE);
            setTitleBarColor(titlBarViewController.status_bar, R.color.white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        iv_result_state = (ImageView) findViewById(R.id.iv_result_state);
        tv_confirm_info = (TextView) findViewById(R.id.tv_confirm_info);
        ll_trade_type = (LinearLayout) findViewById(R.id.ll_trade_type);
        tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result_value = (TextView) findViewById(R.id.tv_result_value);
        ll_paycard = (LinearLayout) findViewById(R.id.ll_paycard);
        tv_payText = (TextView) findViewById(R.id.tv_payText);
        tv_paycard = (TextView) findViewById(R.id.tv_paycard);
        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        ll_tranRefNum = (LinearLayout) findViewById(R.id.ll_tranRefNum);
        tv_tranRefNum = (TextView) findViewById(R.id.tv_tranRefNum);
        ll_orderNo = (LinearLayout) findViewById(R.id.ll_orderNo);
        tv_order_type = (TextView) findViewById(R.id.tv_tag_num);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        ll_tradetime = (LinearLayout) findViewById(R.id.ll_tradetime);
        tv_tradetime = (TextView) findViewById(R.id.tv_tradetime);
        ll_shopsalesslip = (LinearLayout) findViewById(R.id.ll_shopsalesslip);
        tv_shopsalesslip = (TextView) findViewById(R.id.tv_shopsalesslip);
        tv_query = (TextView) findViewById(R.id.tv_query);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_screen_info = (TextView) findViewById(R.id.tv_screen_info);

        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setText("请门店确认");
        tv_check.setOnClickListener((v) -> {
            doQuitNew();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * On success, only an orderNo starting with "TuhuTest" broadcasts "orderHasPaid" with the
     * number and closes the screen; other successful orders leave it open. On failure, the hook
     * decides what happens.
     */
    public void doQuitNew() {
        if (paySuccess) {
            if (orderNo != null && orderNo.startsWith("TuhuTest")) {
                Intent intent = new Intent();
                intent.setAction("orderHasPaid");
                intent.putExtra("orderNo", orderNo);
                sendBroadcast(intent);
                finishWithAlphaTransparent();
            }
        } else {
            beforeQuitOnPayFail();
        }
    }

    /**
     * Override point for a failed payment; by default it only closes the screen with the
     * transparent transition.
     */
    public void beforeQuitOnPayFail() {
        finishWithAlphaTransparent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isOnFocus = hasFocus;
    }

    /**
     * Codes 1111, 2222 and 3333 save a capture named orderNo plus "_Y", "_N" or "_?"; for example,
     * order "HB01" with 2222 gives "HB01_N". Any other code leaves filePath null, which is
     * reported as a failure. OutOfMemoryError gets its own toast and a GC request.
     */
    public void autoScreen(int what) {
        String filePath = null;
        try {
            if (what == 1111) {
                filePath = FileUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_Y");
            } else if (what == 2222) {
                filePath = FileUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_N");
            } else if (what == 3333) {
                filePath = FileUtils.saveScreenShotWithoutTitleBar(this, orderNo + "_?");
            }

            // A null or empty path counts as failure; only a saved file is announced and added to
            // the album.
            if (filePath != null && filePath.length() != 0) {
                showToast("截图成功");
                tv_screen_info.setVisibility(View.VISIBLE);
                FileUtils.insertIntoAlbum(this, filePath);
            } else {
                showToast("截图失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            showToast("内存不足，截图失败");
            System.gc();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the "isAotuScreen" preference, which defaults to true, is false. Without
     * window focus the message is posted 600 ms later, and focus is not checked again.
     */
    public void createScreenshots(int what) {
        boolean isAutoScreenshots = PreferenceUtil.getInstance().getBoolean("isAotuScreen", true);
        if (isAutoScreenshots) {
            if (!isOnFocus) {
                handler.sendEmptyMessageDelayed(what, 600);
            } else
                handler.sendEmptyMessage(what);
        }
    }

    //收到消息后执行截图
    public Handler handler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that builds the activity,
        // so autoScreen runs there with msg.what as the screenshot code.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            autoScreen(msg.what);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed by returning true. BACK alone acts, by simulating a tap on the
        // confirm text so that it follows the same exit path and analytics record.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            tv_check.performClick();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
