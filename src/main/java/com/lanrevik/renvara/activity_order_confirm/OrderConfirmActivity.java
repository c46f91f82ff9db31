/*
 * Order confirmation screen: it gives its layout id to the base class, tints the status bar white
 * and hosts the content in an OrderConfirmFragment under the tag "orderConfirm". Each time it
 * resumes it runs the address check with an empty callback, and the back icon finishes the
 * activity.
 */
package com.lanrevik.renvara.activity_order_confirm;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.check.AddressCheck;

/**
 * 页面：确认订单
 */
public class OrderConfirmActivity extends BaseActivity {

    private ImageView iv_back;

    public OrderConfirmActivity() {
        // Set in the constructor, so the value is already in place when super.onCreate runs.
        activity_LayoutId = R.layout.activity_order_confirm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
        setContentFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, not only on first creation.
        AddressCheck.checkAddress(this, () -> {
        });
    }

    @Override
    protected void initView() {
        super.initView();
        setShowLoading(false);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 用来展示 确认订单内容
     */
    private void setContentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        //开启Fragment事务
        FragmentTransaction transaction = fm.beginTransaction();
        //获取要添加的Fragment
        OrderConfirmFragment fragment = new OrderConfirmFragment();

        //添加Fragment。如果还没有该Fragment，就添加，否则就显示
        if (fm.findFragmentByTag("orderConfirm") == null) {
            transaction.add(R.id.fragment, fragment, "orderConfirm");
            transaction.commit();
        } else {
            transaction.show(fm.findFragmentByTag("orderConfirm")).commit();
        }
    }

}
