/*
 * Shows the outcome of a card sale run through the LandiTrans SDK, using the LandiTransData and
 * cost time passed in the intent extras to fill the result views that BasePayResultActivity
 * provides. A clear success or failure is only displayed. An unclear result goes through
 * SYPayUtil, either as a result confirmation or as a void. The two LandiTransResult callbacks feed
 * each other: failed voids retry and then fall back to a confirmation, and a confirmation can ask
 * for a void. They share landitransdata, consumeSessionId, voidtime, voidtimes and
 * isNeeddoResultConfirm, and the back key is routed to the check button.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.landicorp.android.basetran.shangying.LandiTrans;
import com.landicorp.android.basetran.shangying.LandiTransData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.BasePayResultActivity;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;

public class SYTradeResultActivity extends BasePayResultActivity implements View.OnClickListener {

    /**
     * Session id taken from the first result; the confirm callback's void and the manual confirm
     * on tap use it, even after landitransdata has been replaced.
     */
    private String consumeSessionId;

    /**
     * Starts as the result from the intent extras; a successful confirmation that carries
     * sessionTransData replaces it.
     */
    private LandiTransData landitransdata;

    private String salesSlipurl;


    private String costtime;

    /**
     * Holds the start time in milliseconds while a void is running, and the elapsed milliseconds
     * once a response arrives.
     */
    private long voidtime;

    /**
     * Counts the void retries made so far; with the cap of 2 in onFail, a void is tried at most
     * three times.
     */
    private int voidtimes;

    /**
     * Set when a failed result has no session id, so tapping the check button sends a result
     * confirmation instead of closing; cleared when a confirmation succeeds.
     */
    private boolean isNeeddoResultConfirm;

    private SYPayUtil sypayutil;

    /**
     * Original button label, saved before showTradeFailed renames it to a retry label and put back
     * when a confirmation later succeeds.
     */
    private CharSequence checkText;




    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sdk_swipe_result_activity_setting);
        getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Extras are read in their own try, so missing extras leave landitransdata null;
        // initResult then shows nothing and the check button just closes the screen.
        try {
            landitransdata = (LandiTransData) getIntent().getExtras().get("landitransdata");
            costtime = getIntent().getExtras().getString("costtime");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The views must be bound before use, and checkText is read before initResult because a
        // failure rewrites the button text.
        try {
            initView();
            initTitleBar();
            initData();
            tv_check.setOnClickListener(this);
            checkText = tv_check.getText();
            initResult();
            tv_amount.setText(StringUtil.formatPrice(amount));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initData() {
        // Terminal serial from preferences, or an empty string if none is stored.
        posSN = PreferenceUtil.getInstance().getString("default_device", "");

    }


    /**
     * 初始化结果
     */
    public void initResult() {
        try {
            if (landitransdata != null) {
                consumeSessionId = landitransdata.getSessionId();
                // A missing response code counts as a failure, with no confirmation or void.
                if (landitransdata.getResCode() == null) {
                    showTradeFailed();
                } else if (landitransdata.getResCode().equals("00")) {
                    // Code "00" counts as success only with this exact description; any other
                    // description is treated as unclear, shown as failed and then checked by a
                    // result confirmation.
                    if ("00交易成功".equals(landitransdata.getTrans_result_desc())) {
                        CustomUtils.ShowPayNotification(this, orderNo + "收款成功", true);
                        showTradeSuccess();
                    } else {
                        showTradeFailed();
                        checkSypayutil();
                        sypayutil.doResultConfirm(orderNo, orderId, orderType, amount, payer, resultComfirmTransResult, landitransdata.getSessionId());
                    }
                } else {
                    showTradeFailed();
                    // Without a session id nothing can be confirmed now, so the user must trigger
                    // it by tapping; with one, a void is sent only when the SDK flags isNeededVoid
                    // as "1".
                    if (TextUtils.isEmpty(landitransdata.getSessionId())) {
                        isNeeddoResultConfirm = true;
                    } else {
                        if ("1".equals(landitransdata.isNeededVoid)) {
                            checkSypayutil();
                            voidtime = System.currentTimeMillis();

                            sypayutil.doVoid(orderNo, orderId, orderType, amount, payer, voidTransResult, landitransdata.getSessionId());
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates one SYPayUtil on first use and reuses it for all later confirmations and voids.
     */
    private void checkSypayutil() {
        if (sypayutil == null) {
            sypayutil = new com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying.SYPayUtil(SYTradeResultActivity.this);
        }
    }


    private void showTradeSuccess() {
        paySuccess = true;
        try {
            tranRefNum = landitransdata.getRefNo();
            // Date and time strings are joined before formatting; if building the URL throws, the
            // slip URL becomes an empty string.
            salesSlipurl = MposConfig.makeSalesSlipUrl(WLDateUtil.formatSYPayDate(landitransdata.getTransDate() + landitransdata.getTransTime()), tranRefNum);
        } catch (Exception e) {
            salesSlipurl = "";
            e.printStackTrace();
        }
        try {
            iv_result_state.setImageResource(R.drawable.result_success);
            tv_trade_type.setText("刷卡消费");
            tv_result_value.setText(swipemode + "成功");
            ll_paycard.setVisibility(View.VISIBLE);
            ll_amount.setVisibility(View.VISIBLE);
            ll_tranRefNum.setVisibility(View.VISIBLE);
            ll_orderNo.setVisibility(View.VISIBLE);
            ll_tradetime.setVisibility(View.VISIBLE);
            tv_shopsalesslip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            // Masks characters 8 to 11, so "6222021234567890" shows as "62220212****7890";
            // String.replace swaps every occurrence of those four characters, and a number shorter
            // than 12 throws into the catch.
            tv_paycard.setText(landitransdata.getCardNo().replace(landitransdata.getCardNo().substring(8, 12), "****"));
            tv_tranRefNum.setText(tranRefNum);
            tv_tradetime.setText(WLDateUtil.formatDate(landitransdata.getTransDate() + landitransdata.getTransTime()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A screenshot with code 1111 is taken only for this one order number.
        if ("TuhuTest".equals(orderNo)) {
            createScreenshots(1111);
        }
    }

    /**
     * Handles void replies: "00" and "12" are shown as a deduction that was refunded, while "25"
     * and every other code are shown as no deduction. Only "00" records the elapsed time.
     */
    LandiTrans.LandiTransResult voidTransResult = new LandiTrans.LandiTransResult() {

        @Override
        public void onSucc(LandiTransData rspData) {
            if ("00".equals(rspData.getResCode())) {
                voidtime = System.currentTimeMillis() - voidtime;
                showVoidSuccessHasPaid();
            } else if ("12".equals(rspData.getResCode())) {
                showVoidSuccessHasPaid();
            } else if ("25".equals(rspData.getResCode())) {
                showVoidSuccessNotPaid();
            } else {
                showVoidSuccessNotPaid();
            }
        }

        @Override
        public void onFail(String FailCode, String FailDsc, LandiTransData fatltData) {


            // The elapsed value written first is overwritten at once by the new start time, so
            // each retry is timed from its own start.
            if (voidtimes < 2) {
                voidtimes++;
                voidtime = System.currentTimeMillis() - voidtime;
                voidtime = System.currentTimeMillis();
                sypayutil.doVoid(orderNo, orderId, orderType, amount, payer, voidTransResult, landitransdata.getSessionId());
            } else {
                // After the third failed void the query link appears and a result confirmation
                // with the original session id decides the outcome.
                voidtime = System.currentTimeMillis() - voidtime;
                tv_query.setVisibility(View.VISIBLE);
                tv_query.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                sypayutil.doResultConfirm(orderNo, orderId, orderType, amount, payer, resultComfirmTransResult, landitransdata.getSessionId());
            }
        }

        @Override
        public void onProgress(String Code, String ErrDsc, LandiTransData data) {

        }
    };

    /**
     * Result confirmation reply: without session data it can only start a void; with session data
     * the screen switches to success when the stored transaction passes all checks.
     */
    LandiTrans.LandiTransResult resultComfirmTransResult = new LandiTrans.LandiTransResult() {

        @Override
        public void onSucc(LandiTransData rspData) {
            isNeeddoResultConfirm = false;
            if (rspData.sessionTransData == null) {
                if ("1".equals(rspData.isNeededVoid)) {
                    if (sypayutil == null) {
                        sypayutil = new SYPayUtil(SYTradeResultActivity.this);
                    }
                    voidtime = System.currentTimeMillis();
                    // Uses consumeSessionId because landitransdata may already describe a
                    // different response.
                    sypayutil.doVoid(orderNo, orderId, orderType, amount, payer, voidTransResult, consumeSessionId);
                }
            } else {
                landitransdata = (LandiTransData) rspData.sessionTransData;
                if ("00".equals(landitransdata.getResCode())) {
                    if ("00交易成功".equals(landitransdata.getTrans_result_desc())) {
                        try {
                            double payamount = Double.parseDouble(landitransdata.getAmount());
                            // Exact double comparison, so "10.0" matches an amount of 10.0; on a
                            // mismatch or an unparsable amount the failed screen stays.
                            if (payamount == amount) {
                                CustomUtils.ShowPayNotification(SYTradeResultActivity.this, orderNo + "收款成功", true);
                                tv_confirm_info.setVisibility(View.GONE);
                                tv_check.setText(checkText);
                                showTradeSuccess();
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }

        @Override
        public void onFail(String FailCode, String FailDsc, LandiTransData fatltData) {
            // Only the timer changes; isNeeddoResultConfirm stays set, so another tap sends the
            // confirmation again.
            voidtime = System.currentTimeMillis() - voidtime;
        }

        @Override
        public void onProgress(String Code, String ErrDsc, LandiTransData data) {

        }
    };

    private void showVoidSuccessHasPaid() {
        CustomUtils.ShowPayNotification(this, orderNo + "退款成功", false);
        tv_confirm_info.setText("扣款已经退回，请重新" + swipemode);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("(扣款已经退回)");
        // The red span covers all 8 characters of the bracketed text.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_result_value.append(stringBuilder);
        createScreenshots(2222);
    }

    private void showVoidSuccessNotPaid() {
        CustomUtils.ShowPayNotification(this, orderNo + "退款成功", false);
        tv_confirm_info.setText("未扣款，请重新" + swipemode);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("(未扣款)");
        // The span covers all 5 characters of "(未扣款)".
        stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_result_value.append(stringBuilder);
        createScreenshots(2222);
    }

    /**
     * Callers reach this only with a non-null landitransdata, since it reads the description and
     * card number directly.
     */
    private void showTradeFailed() {
        CustomUtils.ShowPayNotification(this, orderNo + "收款失败", false);
        iv_result_state.setImageResource(R.drawable.result_faile);
        tv_confirm_info.setVisibility(View.VISIBLE);
        tv_confirm_info.setText(swipemode + "失败，请重新" + swipemode);
        tv_check.setText("重新" + swipemode);
        tv_trade_type.setText("刷卡消费");
        tv_result_value.setText(swipemode + "失败");

        // A null description is replaced by a generic error suffix.
        if (landitransdata.getTrans_result_desc() == null) {
            tv_result_value.append(",通用错误");
        } else {
            tv_result_value.append("," + landitransdata.getTrans_result_desc());
        }
        ll_amount.setVisibility(View.VISIBLE);
        ll_orderNo.setVisibility(View.VISIBLE);
        ll_tradetime.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(landitransdata.getCardNo())) {
            ll_paycard.setVisibility(View.VISIBLE);
            // The card row becomes visible for any non-empty number, but the masked number is
            // written only when it has more than 15 characters.
            if (landitransdata.getCardNo().length() > 15) {
                tv_paycard.setText(landitransdata.getCardNo().replace(landitransdata.getCardNo().substring(8, 12), "****"));
            }
        }
        // Uses the current time because a failed result may carry no transaction time.
        tv_tradetime.setText(WLDateUtil.getNowSystemTime());

        createScreenshots(2222);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                checkOrRepay();
                break;
            default:
                break;
        }
        // Every click is reported to the tracking helper, including ones the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 查询订单
     */
    private void checkOrRepay() {
        if (landitransdata != null) {

            // Confirms only when initResult flagged a missing session id; every other path,
            // including a null result, closes the screen.
            if (isNeeddoResultConfirm) {
                try {
                    checkSypayutil();
                    sypayutil.doResultConfirm(orderNo, orderId, orderType, amount, payer, resultComfirmTransResult, consumeSessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                finishWithAlphaTransparent();
            }
        } else {
            finishWithAlphaTransparent();
        }
    }

    /**
     * 重写屏蔽返回键
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like tapping the check button, and returning true for every key also swallows
        // all other keys.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            tv_check.performClick();
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection after teardown; the VM may ignore the request.
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
