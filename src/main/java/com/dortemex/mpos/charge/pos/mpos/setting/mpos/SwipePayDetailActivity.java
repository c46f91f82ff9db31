/*
 * Shows the details of one card-swipe payment record, which arrives as a SwipePayResult in the
 * intent extra "swipepay". onCreate inflates the layout, injects views, binds the text rows in
 * initView and builds the title bar in initTitleBar, then fills the rows from the record. The
 * sales-slip row is shown only for the allinpay and sypay pay types and hidden for any other.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.model.SwipePayResult;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;

public class SwipePayDetailActivity extends BaseActivity {
    LinearLayout ll_qgd;
    TextView txt_swipepay_cankaohao;
    TextView txt_swipepay_cardno;
    TextView txt_swipepay_money;
    TextView txt_swipepay_result;
    TextView txt_swipepay_time;
    TextView txt_swipepay_type;
    TextView txt_swipepay_watch;
    /**
     * Read from the intent in onCreate, and only after initView has bound the rows it is written
     * into.
     */
    SwipePayResult swipePayResult;
    TitleBarViewController titleBarViewController;

    @Override
    protected void initView() {
        super.initView();
        // Runs after setContentView in onCreate, because findViewById can only resolve ids in the
        // inflated layout.
        this.txt_swipepay_cankaohao = (TextView) findViewById(R.id.txt_swipepay_cankaohao);
        this.txt_swipepay_cardno = (TextView) findViewById(R.id.txt_swipepay_cardno);
        this.txt_swipepay_money = (TextView) findViewById(R.id.txt_swipepay_money);
        this.txt_swipepay_result = (TextView) findViewById(R.id.txt_swipepay_result);
        this.txt_swipepay_time = (TextView) findViewById(R.id.txt_swipepay_time);
        this.txt_swipepay_type = (TextView) findViewById(R.id.txt_swipepay_type);
        this.txt_swipepay_watch = (TextView) findViewById(R.id.txt_swipepay_watch);
        this.ll_qgd = (LinearLayout) findViewById(R.id.ll_qgd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_swipepaydetail_setting);
        ViewUtils.inject(this);
        initView();
        initTitleBar();
        if (getIntent() != null) {
            this.swipePayResult = (SwipePayResult) getIntent().getSerializableExtra("swipepay");
            // The result text changes only when the qiangoudan value is non-null and non-empty;
            // null or "" leaves the layout's own text in place.
            if (!(this.swipePayResult.getQiangoudan() == null || this.swipePayResult.getQiangoudan().length() <= 0)) {
                this.txt_swipepay_result.setText("收款成功");
            }
            this.txt_swipepay_cankaohao.setText(this.swipePayResult.getCankaohao());
            // The card number row is always hidden on this screen.
            this.txt_swipepay_cardno.setVisibility(View.GONE);
            // The money string is shown exactly as stored in the record, with no price formatting.
            this.txt_swipepay_money.setText(this.swipePayResult.getMoney());
            this.txt_swipepay_type.setText("刷卡消费");
            // The sales slip row is only offered for these two pay channels
            if ("allinpay".equals(this.swipePayResult.getPaytype()) || "sypay".equals(this.swipePayResult.getPaytype())) {
                this.ll_qgd.setVisibility(View.VISIBLE);
                // The tap handler only reports the click to the analytics helper.
                this.txt_swipepay_watch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // setFlags replaces all other paint flags rather than adding to them.
                this.txt_swipepay_watch.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // Returning here skips the hide below, which would otherwise undo the
                // setVisibility(View.VISIBLE) above.
                return;
            }
            // Reached for every other pay type, including a null one, because
            // "allinpay".equals(null) is false.
            this.ll_qgd.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        // The controller wraps the included title-bar view, so its title, back button and status
        // bar come from that layout.
        this.titleBarViewController = new TitleBarViewController(findViewById(R.id.view_title_bar_ref));
        this.titleBarViewController.title.setText("刷卡记录详情");
        this.titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        this.titleBarViewController.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the activity comes before the transparent exit transition is applied.
                SwipePayDetailActivity.this.finish();
                CustomUtils.finishTransparent(SwipePayDetailActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Tints the status bar area with the header color so it matches the title bar.
        setTitleBarColor(this.titleBarViewController.status_bar, R.color.head_colors);
    }
}
