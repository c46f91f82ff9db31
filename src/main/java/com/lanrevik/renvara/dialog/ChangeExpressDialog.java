/*
 * Lets the user pick a courier from the companies in the ExpressListBean passed as "detail". Each
 * company becomes an inflated radio row, and the row whose code matches expressCompanyCode is
 * checked. Tapping any row's button rebuilds the whole list with the new code selected. Confirm
 * hands the selected code to the ClickListener without closing the dialog, while cancel only
 * dismisses it.
 */
package com.lanrevik.renvara.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.ExpressListBean;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

public class ChangeExpressDialog extends BaseDialog {
    TextView tv_cancel, tv_confirm;
    TextView tv_tip;
    private ExpressListBean detail;
    LinearLayout ll_express_list;
    public ClickListener mClickListener;
    /**
     * This code is preselected when the arguments have no "code" key. A "code" key mapped to null
     * leaves this field null, and confirm then rejects it with a toast.
     */
    private String expressCompanyCode = "YTO";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            detail = (ExpressListBean) bundle.getSerializable("detail");
            if (bundle.containsKey("code")) {
                expressCompanyCode = bundle.getString("code");
            }
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Gives the root a white shape background, passing 8dp through UIUtils.dip2px.
        ViewBgUtil.setShapeBg(rootView, Color.parseColor("#ffffff"), (int) UIUtils.dip2px(getContext(),8));
        tv_tip = (TextView) rootView.findViewById(R.id.tv_tip);
        ll_express_list = (LinearLayout) rootView.findViewById(R.id.ll_express_list);
        tv_cancel = (TextView) rootView.findViewById(com.dortemex.android.platform.dispatch.R.id.tv_cancel);
        tv_confirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        // detail has to be supplied in the arguments, and its tip text heads the list.
        tv_tip.setText(detail.getEditDeliveryTips());
        ll_express_list.removeAllViews();
        for (final ExpressListBean.ExpressCompanyInfo expressCompanyInfo : detail.getExpressCompanyInfoList()) {
            View expressView=LayoutInflater.from(getContext()).inflate(R.layout.express_radio_button,null);
            RadioButton rb= (RadioButton) expressView.findViewById(R.id.rb);
            TextView tv_express_name= (TextView) expressView.findViewById(R.id.tv_express_company);
            tv_express_name.setText(expressCompanyInfo.deliveryCompany);
            // Comparing from the company's side means a null selected code does not throw. With
            // the default code, the row whose code is "YTO" starts checked.
            if(expressCompanyInfo.deliveryCompanyCode.equals(expressCompanyCode))
            {
                rb.setChecked(true);
            }
            ll_express_list.addView(expressView);
            rb.setOnClickListener(view -> {
                // A tap does not toggle just this button; rewriteList redraws every row from the
                // chosen code.
                rewriteList(expressCompanyInfo.getDeliveryCompanyCode());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        bindEvent();
    }
    /**
     * Clears and reinflates every row, so the checked states follow expressCompanyCode alone. For
     * example, choosing code B unchecks A and checks each row whose code equals B.
     */
    private void rewriteList(String code)
    {
        expressCompanyCode=code;
        ll_express_list.removeAllViews();

        for (final ExpressListBean.ExpressCompanyInfo expressCompanyInfo : detail.getExpressCompanyInfoList()) {
            View expressView=LayoutInflater.from(getContext()).inflate(R.layout.express_radio_button,null);
            RadioButton rb= (RadioButton) expressView.findViewById(R.id.rb);
            TextView tv_express_name= (TextView) expressView.findViewById(R.id.tv_express_company);
            tv_express_name.setText(expressCompanyInfo.deliveryCompany);
            if(expressCompanyCode.equals(expressCompanyInfo.deliveryCompanyCode)) {
                rb.setChecked(true);
            }
            else{
                rb.setChecked(false);
            }
            ll_express_list.addView(expressView);
            rb.setOnClickListener(view -> {
                rewriteList(expressCompanyInfo.getDeliveryCompanyCode());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }
    private void bindEvent() {
        tv_cancel.setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null code, confirm only shows a toast. Otherwise the code goes to
                // mClickListener if one is set, and closing the dialog is left to the caller.
                if(expressCompanyCode==null)
                {
                    Toast.makeText(getContext(),"请选择物流公司",Toast.LENGTH_LONG).show();
                }
                else if(mClickListener!=null)
                    mClickListener.onClick(expressCompanyCode);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setClickListener(ClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    protected int layoutRes() {
        return R.layout.dialog_express_list;
    }

    public interface ClickListener {
        public void onClick(String expressCompanyCode);
    }
}
