/*
 * Hosts three pages, each a PaymentAfterArrivalFragment made with index 0, 1 or 2. They sit in a
 * ViewPager tied to a SlidingTabLayout, with tab titles taken from a string array. In the title
 * bar, the back area closes the screen and the history link opens
 * MoneyReceivingCodeRecordActivity. A result of 5000 for request 5000 is passed back up and closes
 * this screen as well. BillStatus and PayStatus hold the numeric status codes.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.adapter.TableViewPagerAdapter;
import com.lanrevik.renvara.fragment.paymentafterarrival.PaymentAfterArrivalFragment;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.widgets.pageindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentAfterArrivalOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 单据状态 0 待挂账 1 待结款 2 已结束
     */
    public interface BillStatus {
        int TO_BE_CREDIT = 0;
        int TO_BE_PAYED = 1;
        int FINISHED = 2;
    }

    /**
     * 付款状态 0 未付款 1 已付款
     */
    public interface PayStatus {
        int NOT_PAYED = 0;
        int PAYED = 1;
    }


    List<Fragment> fragmentsList;
    List<String> tabTitleList;
    private SlidingTabLayout vpTab;
    private ViewPager headViewPager;
    private TableViewPagerAdapter tableViewPagerAdapter;
    private TextView tvTitle;
    private LinearLayout llBack;

    public PaymentAfterArrivalOrderActivity() {
        activity_LayoutId = R.layout.activity_payment_after_arrival_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        // Sets a white status bar with alpha 0; light mode then switches the status icons to dark
        // so they stay visible on white.
        StatusBarUtil.setColor(this, Color.parseColor("#ffffff"), 0);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false);
        initTitle();
        initViewPager();
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    private void initTitle() {
        // These ids come from R classes of other libraries, so the layout must contain views with
        // those ids, or the listener setup fails on a null view.
        llBack = findViewById(com.dortemex.android.platform.dispatch.R.id.ll_back);
        tvTitle = findViewById(com.baijiayun.livecore.R.id.tv_title);
        llBack.setOnClickListener(this);
        findViewById(R.id.tv_qr_history).setOnClickListener(this);
    }

    private void initViewPager() {
        vpTab = (SlidingTabLayout) findViewById(R.id.vp_tab);
        headViewPager = (ViewPager) findViewById(R.id.head_viewpager);
        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(PaymentAfterArrivalFragment.newInstance(0));
        fragmentsList.add(PaymentAfterArrivalFragment.newInstance(1));
        fragmentsList.add(PaymentAfterArrivalFragment.newInstance(2));
        // Titles are given to the adapter in the same order as the fragments, so the first array
        // entry names page 0.
        tabTitleList = Arrays.asList(getActivity().getResources().getStringArray(R.array.payment_after_arrival_order_tab));
        tableViewPagerAdapter = new TableViewPagerAdapter(getSupportFragmentManager(), fragmentsList, tabTitleList);
        headViewPager.setAdapter(tableViewPagerAdapter);
        // With 3 pages and a limit of 2, every page is within two steps of any other, so all three
        // fragments stay alive while the user switches tabs.
        headViewPager.setOffscreenPageLimit(2);
        vpTab.setViewPager(headViewPager, tabTitleList.toArray(new String[0]));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 5000/5000 is handled; the same code is set as this activity's result, and
        // any other result is ignored.
        if (requestCode == 5000 && resultCode == 5000) {
            setResult(5000);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.dortemex.android.platform.dispatch.R.id.ll_back) {
            finish();
        } else if (id == R.id.tv_qr_history) {
            // If UIUtils.isClickValid returns false, the tap is dropped and no record screen is
            // started.
            if (!UIUtils.isClickValid()) return;
            startActivity(new Intent(this, MoneyReceivingCodeRecordActivity.class));
        }
    }
}
