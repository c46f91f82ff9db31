/*
 * Builds the content of a confirmation popup for a common invoice. The constructors only call the
 * superclass, so nothing appears until initView inflates the layout into this LinearLayout and
 * fills it from a ConfirmCommonBillModel. Depending on whether an email is set, it shows either
 * the email address or the name, phone and postal address. The cancel and submit labels get
 * mirrored, half-rounded backgrounds. onClick forwards taps on them to the left and right Callback
 * fields, which are read at tap time, so they may be set before or after initView.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

/**
 * 功能：确认普通发票信息弹窗
 */
public class ConfirmCommonBillView extends LinearLayout implements View.OnClickListener {

  /**
   * Optional handlers for the cancel and submit labels; when one is null, that tap does nothing
   * except the tracking call.
   */
  private Callback leftClickListener;
  private Callback rightClickListener;

  public ConfirmCommonBillView(Context context) {
    this(context, null);
  }

  public ConfirmCommonBillView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ConfirmCommonBillView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * 左边点击事件
   */
  public void setLeftClickListener(Callback leftClickListener) {
    this.leftClickListener = leftClickListener;
  }

  /**
   * 右边点击事件
   */
  public void setRightClickListener(Callback rightClickListener) {
    this.rightClickListener = rightClickListener;
  }

  /**
   * 界面展示
   */
  public void initView(ConfirmCommonBillModel confirmBillModel) {
    // The layout is attached to this view itself, so the findViewById calls below search the
    // children just inflated.
    inflate(getContext(), R.layout.confirm_common_bill_dialog_layout, this);
    setOrientation(VERTICAL);
    int padding = (int) UIUtils.dip2px(getContext(), 16);
    setPadding(padding, 0, padding, 0);

    TextView tvTitle = findViewById(R.id.tv_title);
    TextView tvAmount = findViewById(R.id.tv_amount);
    TextView tvTaxHeader = findViewById(R.id.tv_common_bill_header);
    TextView tvTaxNo = findViewById(R.id.common_tax_no);
    TextView tvUserName = findViewById(R.id.tv_username);
    TextView tvEmailAddress = findViewById(R.id.tv_email_address);
    TextView tvPhone = findViewById(R.id.tv_phone);
    TextView tvAddress = findViewById(R.id.tv_address);
    TextView tvCancel = findViewById(R.id.tv_cancel);
    TextView tvSubmit = findViewById(R.id.tv_submit);
    TextView tvTaxType = findViewById(R.id.tv_common_tax_type);
    // A null or empty email selects the postal-delivery branch and hides the email row. Otherwise
    // only the email row is shown, and the name, address and phone rows are hidden.
    if (TextUtils.isEmpty(confirmBillModel.getEmailAddress())) {
      tvUserName.setText(confirmBillModel.getUserName());
      tvPhone.setText(confirmBillModel.getPhone());
      tvAddress.setText(confirmBillModel.getAddress());
      tvEmailAddress.setVisibility(GONE);
    }else{
      tvEmailAddress.setVisibility(VISIBLE);
      tvEmailAddress.setText(confirmBillModel.getEmailAddress());
      tvUserName.setVisibility(GONE);
      tvAddress.setVisibility(GONE);
      tvPhone.setVisibility(GONE);
    }
    // The invoice type label reads the model's private title field directly, which the enclosing
    // class is allowed to do with its nested class.
    tvTaxType.setText(confirmBillModel.title);
    tvTitle.getPaint().setFakeBoldText(true);
    // Appends the currency unit to the amount string exactly as the model holds it.
    tvAmount.setText(confirmBillModel.getAmount() + "元");
    tvTaxHeader.setText(confirmBillModel.getHeader());
    tvTaxNo.setText(confirmBillModel.getTaxNo());

    float radius = UIUtils.dip2px(getContext(), 20);
    // Eight values form x and y radius pairs, one pair per corner. Read in Android's corner-radii
    // order (top-left, top-right, bottom-right, bottom-left), this array rounds only the cancel
    // label's left corners, and the next one only the submit label's right corners.
    float[] cancelLeftRadius = {radius, radius, 0, 0, 0, 0, radius, radius};

    float[] submitRightRadius = {0, 0, radius, radius, radius, radius, 0, 0};
    ViewBgUtil.setShapeBg(tvCancel, getContext().getResources().getColor(R.color.white),
        Color.parseColor("#d9d9d9"), 1, cancelLeftRadius);
    ViewBgUtil.setShapeBg(tvSubmit,
        getContext().getResources().getColor(R.color.accent_red), submitRightRadius);
    tvCancel.setOnClickListener(this);
    tvSubmit.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Taps are dispatched by view id, because both labels share this one listener.
    if (v.getId() == R.id.tv_cancel) {
      if (leftClickListener != null) {
        leftClickListener.callback(v);
      }
    } else if (v.getId() == R.id.tv_submit) {
      if (rightClickListener != null) {
        rightClickListener.callback(v);
      }
    }
    // Tracking runs for every click, including clicks that have no matching listener.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Plain holder for the values initView displays; emailAddress alone decides which delivery rows
   * are visible.
   */
  public static class ConfirmCommonBillModel {

    private String title;

    private String amount;

    private String header;

    private String taxNo;

    private String userName;

    private String phone;

    private String address;

    public String getEmailAddress() {
      return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
      this.emailAddress = emailAddress;
    }

    private String emailAddress;

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getAmount() {
      return amount;
    }

    public void setAmount(String amount) {
      this.amount = amount;
    }

    public String getHeader() {
      return header;
    }

    public void setHeader(String header) {
      this.header = header;
    }

    public String getTaxNo() {
      return taxNo;
    }

    public void setTaxNo(String taxNo) {
      this.taxNo = taxNo;
    }

    public String getUserName() {
      return userName;
    }

    public void setUserName(String userName) {
      this.userName = userName;
    }

    public String getPhone() {
      return phone;
    }

    public void setPhone(String phone) {
      this.phone = phone;
    }

    public String getAddress() {
      return address;
    }

    public void setAddress(String address) {
      this.address = address;
    }
  }
}
