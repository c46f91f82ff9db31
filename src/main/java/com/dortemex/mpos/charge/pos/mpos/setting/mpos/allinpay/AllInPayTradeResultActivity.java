/*
 * Shows the outcome of an allinpay card trade and lets the user query it when the outcome is
 * unknown. onCreate restores global state from a saved bundle, reads intent extras in initData,
 * then initResult chooses a result state from the trade's server return code and failure text.
 * showTradeInfo and showBaseResultInfo fill the shared result views inherited from
 * BasePayResultActivity. A query started from tv_query returns through onActivityResult, which
 * copies the queried fields into tradeResult and redraws the screen as a success. AipGlobalParams
 * and Quato.quatoMap are saved in onSaveInstanceState and restored in onCreate, and mCurrentTrade
 * is cleared in finish.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.LastQuertTraceReponse;
import com.norvedex.core.model.TradeResult;
import com.norvedex.membership.Quato;
import com.norvedex.utils.OrmliteDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.BasePayResultActivity;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;

import java.util.HashMap;

public class AllInPayTradeResultActivity extends BasePayResultActivity implements View.OnClickListener {
    private static final String DEBUG_TAG = "AllInPayTradeResultActivity";
    private long costtime;
    private AIPDeviceInfo deviceInfo;
    /**
     * True when the screen was opened from a query. It changes how the trade time is formatted and
     * lets return code "10" count as a reversal.
     */
    private boolean isQuery;
    /**
     * Set once a query result arrives, so that showTradeInfo keeps the slip path taken from the
     * query instead of building one.
     */
    private boolean isQueryResult = false;
    /**
     * Set on the two unknown-outcome paths: the receive-data failure and the void-failure display.
     */
    private boolean isUnknow;
    private String localtradetime;
    private String merchantNo;
    private String payLogtag;
    private String salesSlipurl;
    private String terminalNo;
    private TradeResult tradeResult;
    /**
     * Defaults to "", so showTradeChongZhengFailue draws nothing unless the intent carries
     * "voidfaile".
     */
    private String voidresult = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, global state is put back from the bundle written in onSaveInstanceState
        // before initData and initResult read it.
        if (savedInstanceState != null) {
            Quato.quatoMap = (HashMap) savedInstanceState.getSerializable("quatoMap");
            AipGlobalParams.setInstance((AipGlobalParams) savedInstanceState.getParcelable("AipGlobalParams"));
        }
        setContentView(R.layout.sdk_swipe_result_activity_setting);
        // Keeps the screen on while the result is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Any setup exception is only printed, so the screen can stay partly filled.
        try {
            this.posSN = PreferenceUtil.getInstance().getString("default_device", "");
            // Binds the base-class views that initResult and the show methods write into, so it
            // must run before them.
            super.initView();
            initTitleBar();
            initData();
            initResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Each extra is optional. A missing TradeResult leaves tradeResult null, and initResult
        // then takes the void-failure path.
        if (getIntent().getExtras().containsKey("TradeResult")) {
            this.tradeResult = (TradeResult) getIntent().getParcelableExtra("TradeResult");
        }
        if (getIntent().getExtras().containsKey("voidresult")) {
            this.voidresult = getIntent().getExtras().getString("voidresult");
        }
        if (getIntent().getExtras().containsKey("isQuery")) {
            this.isQuery = getIntent().getBooleanExtra("isQuery", false);
        }
        // Bundle.getLong returns 0 when "costtime" is absent.
        this.costtime = getIntent().getExtras().getLong("costtime");
        // orderType comes from the base class. "Batch" gives the 付款 label and any other value
        // gives 收款, and swipemode is spliced into most messages below.
        if ("Batch".equals(super.orderType)) {
            super.swipemode = "付款";
        } else {
            super.swipemode = "收款";
        }
    }

    private void showQuery() {
        // The title-bar button starts the query without asking for a result, so unlike tv_query
        // nothing flows back into onActivityResult. It also passes the amount unformatted.
        this.titlBarViewController.tv.setVisibility(View.VISIBLE);
        this.titlBarViewController.tv.setText("查询");
        this.titlBarViewController.tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AllInPayTradeResultActivity.this, AllinpayQueryActivity.class);
                intent.putExtra("money", AllInPayTradeResultActivity.super.amount);
                intent.putExtra("orderNo", AllInPayTradeResultActivity.super.orderNo);
                AllInPayTradeResultActivity.this.startActivity(intent);
                CustomUtils.openTransparent(AllInPayTradeResultActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    // Left-pads the invoice number with zeros to six digits
    private String make6invoice(String salesSlipamount) {
        if (salesSlipamount == null) {
            return "";
        }
        // For example, "42" gets four zeros and becomes "000042". Strings of six or more
        // characters come back unchanged.
        if (salesSlipamount.length() < 6) {
            int temp = 6 - salesSlipamount.length();
            for (int s = 0; s < temp; s++) {
                salesSlipamount = "0" + salesSlipamount;
            }
        }
        return salesSlipamount;
    }

    public void initResult() {
        try {
            // A null tradeResult skips every branch and goes to the void-failure display at the
            // end.
            if (this.tradeResult != null) {
                // A null server return code means no server reply, and the failure description
                // picks between the unknown, resend-failure and generic-failure displays.
                if (this.tradeResult.getServerReturnCode() == null) {
                    CustomUtils.ShowPayNotification(this, super.orderNo + "收款失败", false);
                    super.tv_trade_type.setText(AipGlobalParams.tradeTypeMap.get(this.tradeResult.getTransactionType()));
                    super.tv_result_value.setText(this.tradeResult.getFailedDescription());
                    if (this.tradeResult.getFailedDescription() != null) {
                        // A failure text containing 接收数据 marks the outcome as unknown. The screen
                        // offers the underlined query link, sets isUnknow and takes screenshot
                        // code 3333 instead of 2222.
                        if (this.tradeResult.getFailedDescription().contains("接收数据")) {
                            super.tv_confirm_info.setVisibility(View.VISIBLE);
                            super.iv_result_state.setImageResource(R.drawable.result_unknow);
                            super.tv_confirm_info.setText("由于网络原因获取不到交易的结果，请尝试\"刷卡交易结果查询\"，如果疑问请联系门店负责人或通联支付客服95516进行对账！");
                            super.tv_query.setVisibility(View.VISIBLE);
                            super.tv_query.setText("刷卡交易结果查询");
                            super.tv_query.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            super.tv_check.setText("请门店核对");
                            this.isUnknow = true;
                            showTradeInfo();
                            createScreenshots(3333);
                        } else if (this.tradeResult.getFailedDescription().contains("连接服务器出错") || this.tradeResult.getFailedDescription().contains("发送数据")) {
                            super.iv_result_state.setImageResource(R.drawable.result_faile);
                            super.tv_confirm_info.setVisibility(View.VISIBLE);
                            super.tv_confirm_info.setText(super.swipemode + "失败，请重新" + super.swipemode);
                            super.tv_check.setText("重新" + super.swipemode);
                            showTradeInfo();
                            createScreenshots(2222);
                            // The failure paths drop this order's stored TUHU_MERCHANT preference
                            // entry.
                            PreferenceUtil.remove(this, super.orderNo, "TUHU_MERCHANT");
                        } else {
                            super.iv_result_state.setImageResource(R.drawable.result_faile);
                            super.tv_confirm_info.setVisibility(View.VISIBLE);
                            super.tv_confirm_info.setText(super.swipemode + "失败，请重新" + super.swipemode);
                            super.tv_check.setText("重新" + super.swipemode);
                            showTradeInfo();
                            createScreenshots(2222);
                            PreferenceUtil.remove(this, super.orderNo, "TUHU_MERCHANT");
                        }
                    } else {
                        // With no failure text at all, only the failure icon and trade info are
                        // shown.
                        super.iv_result_state.setImageResource(R.drawable.result_faile);
                        showTradeInfo();
                        createScreenshots(2222);
                    }
                } else if (this.tradeResult.getServerReturnCode().equals("00")) {
                    // Under "00", type 927 is the paid case and type 904 is shown as reversed with
                    // a query button. Any other type sets nothing further.
                    if (this.tradeResult.getTransactionType() == 927) {
                        CustomUtils.ShowPayNotification(this, super.orderNo + "收款成功", true);
                        super.paySuccess = true;
                        showTradeInfo();
                        // showTradeInfo has just set tranRefNum, so this save must follow it.
                        // Orders prefixed TH or HB keep that reference number under the
                        // order-number key.
                        if (super.orderNo.startsWith("TH") || super.orderNo.startsWith("HB")) {
                            PreferenceUtil.getInstance().saveString(super.orderNo, super.tranRefNum);
                        }
                    } else if (this.tradeResult.getTransactionType() == 904) {
                        showQuery();
                        CustomUtils.ShowPayNotification(this, super.orderNo + "已冲正", false);
                        showTradeChongZhengSuccess(null);
                    }
                } else if ("10".equals(this.tradeResult.getServerReturnCode()) && this.isQuery) {
                    showQuery();
                    CustomUtils.ShowPayNotification(this, super.orderNo + "已冲正", false);
                    showTradeChongZhengSuccess(null);
                } else {
                    showQuery();
                    CustomUtils.ShowPayNotification(this, super.orderNo + "收款失败", false);
                    // These return codes require the terminal to sign in again
                    if (this.tradeResult.getServerReturnCode().equals("94")) {
                        AipGlobalParams.TERMLOGINFLAG = 0;
                    } else if (this.tradeResult.getServerReturnCode().equals("C201")) {
                        AipGlobalParams.TERMLOGINFLAG = 0;
                    } else if (this.tradeResult.getServerReturnCode().equals("99")) {
                        AipGlobalParams.TERMLOGINFLAG = 0;
                    } else if (this.tradeResult.getServerReturnCode().equals("A0")) {
                        AipGlobalParams.TERMLOGINFLAG = 0;
                    } else if (this.tradeResult.getServerReturnCode().equals("SG")) {
                        AipGlobalParams.TERMLOGINFLAG = 0;
                        // Code "SG" also blanks the stored last-login date.
                        PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                    }
                    super.iv_result_state.setImageResource(R.drawable.result_faile);
                    super.tv_confirm_info.setVisibility(View.VISIBLE);
                    super.tv_check.setText("重新" + super.swipemode);
                    super.tv_trade_type.setText(AipGlobalParams.tradeTypeMap.get(this.tradeResult.getTransactionType()));
                    super.tv_result_value.setText(super.swipemode + "失败");
                    // failedcode joins the failure and result descriptions. For example, "A" and
                    // "B" give "AB", which is appended to the result text and added after a
                    // newline in the confirm info.
                    String failedcode = "";
                    if (!TextUtils.isEmpty(this.tradeResult.getFailedDescription())) {
                        super.tv_result_value.append(this.tradeResult.getFailedDescription());
                        failedcode = failedcode + this.tradeResult.getFailedDescription();
                    }
                    if (!TextUtils.isEmpty(this.tradeResult.getResultDescription())) {
                        super.tv_result_value.append(this.tradeResult.getResultDescription());
                        failedcode = failedcode + this.tradeResult.getResultDescription();
                    }
                    super.tv_confirm_info.setText(super.swipemode + "失败，请重新" + super.swipemode + ";\n" + failedcode);
                    showTradeInfo();
                    createScreenshots(2222);
                }
            } else {
                CustomUtils.ShowPayNotification(this, super.orderNo + "收款失败", false);
                showTradeChongZhengFailue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the stored entry, labels the trade as a revoked one and says the money was returned.
     * It shows only the base info, not the card and reference block.
     */
    private void showTradeChongZhengSuccess(LastQuertTraceReponse.Details transrevcand) {
        PreferenceUtil.remove(this, super.orderNo, "TUHU_MERCHANT");
        super.tv_confirm_info.setVisibility(View.VISIBLE);
        super.tv_confirm_info.setText(super.swipemode + "失败，请重新" + super.swipemode);
        super.iv_result_state.setImageResource(R.drawable.result_faile);
        super.tv_trade_type.setText("撤销" + super.swipemode);
        super.tv_result_value.setText(super.swipemode + "失败," + super.swipemode + "已退回");
        super.tv_check.setText("重新" + super.swipemode);
        showBaseResultInfo();
        createScreenshots(2222);
    }

    private void showTradeChongZhengFailue() {
        // Only "voidfaile" produces the unknown-outcome display; any other voidresult leaves the
        // screen as the base layout draws it.
        if ("voidfaile".equals(this.voidresult)) {
            showBaseResultInfo();
            super.iv_result_state.setImageResource(R.drawable.result_unknow);
            super.tv_confirm_info.setVisibility(View.VISIBLE);
            super.tv_confirm_info.setText(super.swipemode + "可能失败，需要人工对账");
            super.tv_trade_type.setText("撤销" + super.swipemode);
            this.isUnknow = true;
            super.tv_result_value.setText("获取不到撤销" + super.swipemode + "的结果，请联系门店负责人或通联支付客服95516进行对账！");
            createScreenshots(2222);
        }
    }

    /**
     * Amount and order number are always shown. Time and card rows need a tradeResult.
     */
    private void showBaseResultInfo() {
        super.ll_amount.setVisibility(View.VISIBLE);
        super.tv_amount.setText(StringUtil.formatPriceWithoutMark(super.amount));
        super.ll_orderNo.setVisibility(View.VISIBLE);
        super.tv_orderNo.setText(super.orderNo);
        if (this.tradeResult == null) {
            return;
        }
        super.ll_tradetime.setVisibility(View.VISIBLE);
        // Query results show date and time joined by a space as given. Otherwise a missing date or
        // time falls back to the current system time, and both present are formatted from their
        // concatenation.
        if (this.isQuery) {
            super.tv_tradetime.setText(this.tradeResult.getTradedate() + " " + this.tradeResult.getTradetime());
        } else if (TextUtils.isEmpty(this.tradeResult.getTradedate()) || TextUtils.isEmpty(this.tradeResult.getTradetime())) {
            super.tv_tradetime.setText(WLDateUtil.getNowSystemTime());
        } else {
            super.tv_tradetime.setText(WLDateUtil.formatDate(this.tradeResult.getTradedate() + this.tradeResult.getTradetime()));
        }
        if (!TextUtils.isEmpty(this.tradeResult.getPayPan())) {
            super.ll_paycard.setVisibility(View.VISIBLE);
            // Cards longer than 15 characters have characters 8 to 11 masked, so
            // "6222021234567890" becomes "62220212****7890". String.replace masks every occurrence
            // of those four characters, and shorter numbers leave the row visible but unset.
            if (this.tradeResult.getPayPan().length() > 15) {
                super.tv_paycard.setText(this.tradeResult.getPayPan().replace(this.tradeResult.getPayPan().substring(8, 12), "****"));
            }
        }
    }

    private void showTradeInfo() {
        showBaseResultInfo();
        super.tv_trade_type.setText("刷卡消费");
        // For example, on a non-Batch order the result text reads 收款成功 when paySuccess is set and
        // 收款失败 when it is not.
        super.tv_result_value.setText(super.swipemode + (super.paySuccess ? "成功" : "失败"));
        if (super.paySuccess) {
            StringBuilder slipPath;
            // The path is built only when no query result supplied one. If building it throws,
            // salesSlipurl becomes "".
            if (!this.isQueryResult) {
                try {
                    // Sales slip path: date/posSN_time_invoice.png
                    slipPath = new StringBuilder();
                    // The date loses its dashes, and the time loses its colons only for query
                    // results. With invoice 42 the name ends "_000042.png".
                    slipPath.append(this.tradeResult.getTradedate().replace("-", ""));
                    slipPath.append("/");
                    slipPath.append(this.tradeResult.getPosSN());
                    slipPath.append("_");
                    if (this.isQuery) {
                        slipPath.append(this.tradeResult.getTradetime().replace(":", ""));
                    } else {
                        slipPath.append(this.tradeResult.getTradetime());
                    }
                    slipPath.append("_");
                    slipPath.append(make6invoice("" + this.tradeResult.getInvoice()));
                    slipPath.append(".png");
                    this.salesSlipurl = slipPath.toString();
                } catch (Exception e) {
                    this.salesSlipurl = "";
                    e.printStackTrace();
                }
            }
            // After a query this holds sysTraceNum, because onActivityResult stores that value as
            // the retrieval reference.
            super.tranRefNum = this.tradeResult.getRetriRefNumber();
            PreferenceUtil.getInstance().saveString("allinpay_merchantNo", this.tradeResult.getMerchant_id());
            super.paySuccess = true;
            super.ll_paycard.setVisibility(View.VISIBLE);
            // A number that already contains "****" is shown as is; otherwise the same characters
            // 8 to 11 are masked.
            if (this.tradeResult.getPayPan().contains("****")) {
                super.tv_paycard.setText(this.tradeResult.getPayPan());
            } else {
                super.tv_paycard.setText(this.tradeResult.getPayPan().replace(this.tradeResult.getPayPan().substring(8, 12), "****"));
            }
            super.ll_tranRefNum.setVisibility(View.VISIBLE);
            super.tv_tranRefNum.setText(super.tranRefNum);
            super.tv_shopsalesslip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Only orders prefixed TuhuTest take a screenshot on success, with code 1111.
            if (super.orderNo.startsWith("TuhuTest")) {
                createScreenshots(1111);
            }
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        // tv_check closes the screen. tv_query starts the query with a formatted amount under
        // request code 3333, which onActivityResult waits for.
        if (id == R.id.tv_check) {
            finish();
        } else if (id == R.id.tv_query) {
            this.intent = new Intent(this, AllinpayQueryActivity.class);
            this.intent.putExtra("money", StringUtil.formatPriceWithoutMark(super.amount));
            this.intent.putExtra("orderNo", super.orderNo);
            startActivityForResult(this.intent, 3333);
            CustomUtils.openTransparent(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void finish() {
        super.finish();
        // Clears the global current trade whenever the screen closes, so it does not carry over to
        // the next trade.
        AipGlobalParams.mCurrentTrade = null;
    }

    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is used. isQueryResult is set first so showTradeInfo keeps
        // the queried slip path, which has the shop URL prefix stripped so that it is relative
        // like the built one.
        if (requestCode == 3333 && resultCode == RESULT_OK && data != null) {
            try {
                this.isQueryResult = true;
                this.salesSlipurl = data.getStringExtra("qgdurl").replace(MposConfig.getShopUrl(), "");
                this.tradeResult.setMerchant_id(data.getStringExtra("merchantNo"));
                this.merchantNo = data.getStringExtra("merchantNo");
                this.terminalNo = data.getStringExtra("termCd");
                this.tradeResult.setPosSN(data.getStringExtra("devicecd"));
                this.tradeResult.setTerminal_id(data.getStringExtra("termCd"));
                this.tradeResult.setTradedate(data.getStringExtra("transDate"));
                this.tradeResult.setTradetime(data.getStringExtra("transTime"));
                this.tradeResult.setRetriRefNumber(data.getStringExtra("sysTraceNum"));
                this.tradeResult.setPayPan(data.getStringExtra("pan"));
                super.paySuccess = true;
                showTradeInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the ORMLite helper that OpenHelperManager manages for this context.
     */
    protected OrmliteDBHelper getHelper() {
        return OpenHelperManager.getHelper(this, OrmliteDBHelper.class);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the two globals that onCreate restores when the activity is recreated.
        outState.putParcelable("AipGlobalParams", AipGlobalParams.getInstance());
        outState.putSerializable("quatoMap", Quato.quatoMap);
    }
}
