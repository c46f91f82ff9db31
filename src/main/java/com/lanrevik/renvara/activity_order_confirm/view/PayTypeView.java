/*
 * Renders the payment and invoice part of order confirmation and keeps the invoice the user picks.
 * setData switches between the pre-order and common containers from the order's pre flag. Tapping
 * the invoice row opens ChooseInvoiceActivity; through an ActivityCallUtil callback, it stores the
 * returned ZSFPBean and updates the title and address labels. Tapping the address row opens the
 * address list and writes the chosen address into that bean, so this step only takes effect after
 * an invoice was chosen. getVoiceData hands the bean to the caller.
 */
package com.lanrevik.renvara.activity_order_confirm.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_mycenter.ChooseInvoiceActivity;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.utils.ActivityCallUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.UIUtils;

public class PayTypeView extends LinearLayout {
    private View rootView;
    private Context mContext;
    /**
     * Created on the first tip tap and reused on later taps.
     */
    private InvoiceTipPopupWindow popupWindow;
    private ImageView iv_tip;
    private LinearLayout ll_common_container;
    private LinearLayout ll_pre_container;
    private LinearLayout ll_invoice_info;
    private LinearLayout ll_invoice_address;
    private TextView tv_voice_title;
    private TextView tv_voice_address;
    /**
     * The invoice in effect. It is null until one is chosen, and again after a no-invoice result;
     * the address flow replaces its address.
     */
    private ZSFPBean zsfpBean;

    public PayTypeView(@NonNull Context context) {
        this(context, null);
    }

    public PayTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Orientation is set before inflating, so the inflated children stack vertically in this
        // view.
        setOrientation(VERTICAL);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with this view as parent attaches the layout, so rootView is this view itself.
        rootView = inflater.inflate(R.layout.item_order_confirm_pay_type, this);
        iv_tip = rootView.findViewById(R.id.iv_tip);
        ll_common_container = rootView.findViewById(R.id.ll_common_container);
        ll_pre_container = rootView.findViewById(R.id.ll_pre_container);
        ll_invoice_info = rootView.findViewById(R.id.ll_invoice_info);
        ll_invoice_address = rootView.findViewById(R.id.ll_invoice_address);

        tv_voice_title = rootView.findViewById(R.id.tv_voice_title);
        tv_voice_address = rootView.findViewById(R.id.tv_voice_address);

        iv_tip.setOnClickListener(view -> {
            if (popupWindow == null)
                popupWindow = new InvoiceTipPopupWindow(mContext);
            // Places the popup 226dp to the left of the icon, converted to pixels for the screen
            // density.
            popupWindow.showAsDropDown(iv_tip, -(int) (UIUtils.dip2px(mContext, 226)), 0);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ll_invoice_info.setOnClickListener(view -> {
            //开具发票
            Intent intent = new Intent(mContext, ChooseInvoiceActivity.class);
            // The request carries an empty uid extra.
            intent.putExtra("zsfpBean_uid", "");
            ActivityCallUtil.startActivityForResult(mContext, intent, 1001, new ActivityCallUtil.ActivityCallback() {
                @Override
                public void call(int resultCode, @Nullable Intent data) {
                    // The callback does not check resultCode and acts whenever extras come back; a
                    // result without extras leaves the bean and labels unchanged.
                    if (data != null && data.getExtras() != null) {
                        zsfpBean = (ZSFPBean) data.getExtras().getSerializable("ZSFPBean");
                        // An is_select value of 1 discards the invoice just read, so the branch
                        // below shows the no-invoice state and hides the address row.
                        if (data.getExtras().getString("is_select").equals("1")) {
                            zsfpBean = null;
                        }
                        if (zsfpBean != null) {
                            ll_invoice_address.setVisibility(VISIBLE);
                            // Type 2, compared ignoring case, gets the special VAT title; any
                            // other type gets the plain title, and both end with the company name.
                            if (zsfpBean.getInvoiceType().equalsIgnoreCase("2")) {
                                tv_voice_title.setText("增值税专用发票\n抬头:" + zsfpBean.getCompanyName());
                            } else {
                                tv_voice_title.setText("普通\n抬头:" + zsfpBean.getCompanyName());
                            }

                            // When the invoice has no address, it gets a new one that carries only
                            // the UID of Constants.locationBean, and the label shows that bean's
                            // contacts and remark.
                            if (zsfpBean.getAddress() != null) {
                                AddressBean addressBean = zsfpBean.getAddress();
                                tv_voice_address.setText(addressBean.getContacts() + " " + addressBean.getAddressRemark());
                            } else {
                                AddressBean addressBean = new AddressBean();
                                addressBean.setUID(Constants.locationBean.getUID());
                                zsfpBean.setAddress(addressBean);
                                tv_voice_address.setText(Constants.locationBean.getContacts() + " " + Constants.locationBean.getAddressRemark());
                            }
                        } else {
                            tv_voice_title.setText("不开具发票");
                            ll_invoice_address.setVisibility(GONE);
                        }
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ll_invoice_address.setOnClickListener(view -> {
            /**
             * 收货地址
             * */
            Intent intent = new Intent(mContext, ShippingAddressListActivity.class);
            intent.putExtra(ShippingAddressListActivity.EXT_CHANGE, false);
            // The current address UID is sent only when it is non-empty, so otherwise the list
            // opens with no preset.
            if (zsfpBean != null && zsfpBean.getAddress() != null) {
                if (!TextUtils.isEmpty(zsfpBean.getAddress().getUID())) {
                    intent.putExtra(ShippingAddressListActivity.EXT_UID, zsfpBean.getAddress().getUID());
                }
            }
            ActivityCallUtil.startActivityForResult(mContext, intent, 1020, new ActivityCallUtil.ActivityCallback() {
                @Override
                public void call(int resultCode, @Nullable Intent data) {
                    if (data != null) {
                        // A chosen address is applied only while an invoice bean exists; otherwise
                        // the result is dropped.
                        if (zsfpBean != null) {
                            AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra(ShippingAddressListActivity.EXT_ADDRESS);
                            // Copies the ids field by field into a fresh AddressBean that replaces
                            // the invoice's address; contacts is filled from the address text, and
                            // the label shows it with the remark.
                            AddressBean addressBean = new AddressBean();
                            addressBean.setUID(addressInfo.getUid());
                            //收货地址ID
                            addressBean.setProvinceId(addressInfo.getProvinceId());
                            addressBean.setCityId(addressInfo.getCityId());
                            addressBean.setTownId(addressInfo.getTownId());
                            addressBean.setStreetId(addressInfo.getStreetId());
                            addressBean.setThCityId(addressInfo.getThCityId());
                            addressBean.setThProvinceId(addressInfo.getThProvinceId());
                            addressBean.setThStreetId(addressInfo.getThStreetId());
                            addressBean.setThTownId(addressInfo.getThTownId());
                            addressBean.setContacts(addressInfo.getAddress());
                            addressBean.setAddressRemark(addressInfo.getAddressRemark());
                            zsfpBean.setAddress(addressBean);
                            tv_voice_address.setText(addressBean.getContacts() + " " + addressBean.getAddressRemark());
                        }
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    public void setData(OrderDetailInfo orderDetailInfo) {
        // A pre flag of 0 shows the common container, and any other value shows the pre-order one;
        // exactly one is visible after the call.
        if (orderDetailInfo.getIsPre() == 0) {
            ll_pre_container.setVisibility(GONE);
            ll_common_container.setVisibility(VISIBLE);
        } else {
            ll_pre_container.setVisibility(VISIBLE);
            ll_common_container.setVisibility(GONE);
        }
    }

    /**
     * Returns null when no invoice is in effect.
     */
    public ZSFPBean getVoiceData() {
        return zsfpBean;
    }
}
