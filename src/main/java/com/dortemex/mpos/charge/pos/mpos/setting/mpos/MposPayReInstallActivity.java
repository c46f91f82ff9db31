/*
 * Shows the payment confirmation screen. It reads the order number, transaction reference number
 * and amount from the launching Intent's extras, then sets up the title bar and views. It writes a
 * message that holds the order number and the first 12 characters of the reference number, then
 * removes the preference entry keyed by that order number. The back button and tv_check both close
 * the screen through CustomUtils.finishTransparent.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.model.SwipePayResult;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;

/**
 * Description：  收款确认页
 */
public class MposPayReInstallActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tv_result, tv_shopsalesslip, tv_orderNo, tv_result_value;
    private ImageView iv_result_state;
    private TextView tv_amount, tv_tranRefNum, tv_tradetime;
    private TextView tv_check, tv_query,tv_tag_num;
    private LinearLayout ll_result, ll_amount, ll_tranRefNum,ll_shopsalesslip,
            ll_tradetime, ll_orderNo;
    private Intent intent;
    private String deviceName;
    private int trytime;
    private String payLogtag;
    private String orderNo, ordercankaohao;
    private int confirmResultCode;
    private TextView tv_confirm_info;
    private TextView tv_screen_info;
    SwipePayResult payResult;
    private double amount;
    private View titleBar;
    private ProgressHUD loadingdialog;
    private TitleBarViewController titlBarViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_mpos_pay_reinstall_setting);

        // Every step runs inside one try block. A missing extras Bundle, or a reference number
        // shorter than 12 characters, throws; the exception is only printed and all later steps
        // are skipped. For example, a short reference number leaves tv_confirm_info unset and
        // keeps the preference key.
        try {
            deviceName = getIntent().getExtras().getString("deviceName");
            ordercankaohao = getIntent().getExtras().getString("tranRefNum");
            orderNo = getIntent().getExtras().getString("orderNo");
            amount = getIntent().getExtras().getDouble("amount");
            // initView must run before the message is set below, because it assigns
            // tv_confirm_info.
            initTitleBar();
            initView();
            // For example, orderNo "A1" with reference "123456789012345" gives
            // "A1收款成功,参考号为123456789012" followed by the fixed instruction text.
            String sucessInfo = orderNo + "收款成功,参考号为" + ordercankaohao.substring(0, 12)
                    + ",请在网页版输入交易参考号进行确认，再联系门店负责人对账。";
            tv_confirm_info.setText(sucessInfo);
            // Removes the stored entry for this order only after the message has been built
            // without error.
            PreferenceUtil.getInstance().removeKey(orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView() {
        iv_result_state = (ImageView) findViewById(R.id.iv_result_state);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result_value = (TextView) findViewById(R.id.tv_result_value);

        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);

        // 交易参考号
        ll_tranRefNum = (LinearLayout) findViewById(R.id.ll_tranRefNum);
        ll_shopsalesslip = (LinearLayout) findViewById(R.id.ll_shopsalesslip);
        ll_orderNo = (LinearLayout) findViewById(R.id.ll_orderNo);
        ll_tradetime = (LinearLayout) findViewById(R.id.ll_tradetime);

        tv_tranRefNum = (TextView) findViewById(R.id.tv_tranRefNum);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);

        tv_tag_num = (TextView) findViewById(R.id.tv_tag_num);
        tv_tradetime = (TextView) findViewById(R.id.tv_tradetime);
        tv_shopsalesslip = (TextView) findViewById(R.id.tv_shopsalesslip);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_confirm_info = (TextView) findViewById(R.id.tv_confirm_info);
        tv_screen_info = (TextView) findViewById(R.id.tv_screen_info);

        tv_query = (TextView) findViewById(R.id.tv_query);
        // tv_query shares this activity's onClick, which acts only on tv_check, so tapping it only
        // reports the click to analytics.
        tv_query.setOnClickListener(this);
        // tv_check starts hidden; the second lookup returns the same view, which still receives
        // the text and click listener below.
        tv_check.setVisibility(View.GONE);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setText("请门店确认");
        tv_check.setOnClickListener(this);
    }

    /**
     * Wraps the included title bar in a TitleBarViewController, sets the title and the white back
     * icon, makes back close the screen, and colors the status bar.
     */
    private void initTitleBar() {

        titleBar = findViewById(R.id.view_title_bar_ref);
        titlBarViewController = new TitleBarViewController(titleBar);

        titlBarViewController.title.setText("确认收款");
        titlBarViewController.back.setImageResource(R.drawable.back_white);
        titlBarViewController.ll_back.setVisibility(View.VISIBLE);
        titlBarViewController.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomUtils.finishTransparent(MposPayReInstallActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //设置状态栏颜色
        setTitleBarColor(titlBarViewController.status_bar, R.color.head_colors);

    }

    /**
     * Every click, handled or not, is passed to SensorsDataAutoTrackHelper after any action runs.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_check) {
            checkOrRepay();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Closes the screen the same way the back button does.
     */
    private void checkOrRepay() {
        CustomUtils.finishTransparent(this);
    }

}
