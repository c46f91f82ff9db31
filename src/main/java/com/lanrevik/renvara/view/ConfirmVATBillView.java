/*
 * Builds in code a vertical panel with a title, a list of label and value rows and two buttons of
 * equal width. initView fills the rows from a ConfirmVATBillModel, showing only the fields that
 * have text, and can be called again to replace them. The screen that hosts the view sets what the
 * two buttons do through setLeftClickListener and setRightClickListener, each getting the clicked
 * view. The nested model has only getters and setters and is Serializable, so it can be passed in
 * an Intent or Bundle.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.MassageUtils;

import java.io.Serializable;

/**
 * The VAT invoice details to confirm before applying: one row per filled field, then "change" and
 * "confirm" buttons.
 */
public class ConfirmVATBillView extends LinearLayout {
    /**
     * Row container kept separate so initView can clear and refill it without touching the title
     * or buttons.
     */
    private final LinearLayout rows;
    private final Button left;
    private final Button right;

    public ConfirmVATBillView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp of padding on each side, converted to pixels.
        int pad = MassageUtils.dip2px(16);
        setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("请确认开票信息");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#FF333333"));
        addView(title);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        LinearLayout buttons = new LinearLayout(context);
        left = new Button(context);
        left.setText("返回修改");
        right = new Button(context);
        right.setText("确认提交");
        // A width of 0 with weight 1 for each button splits the row equally between them.
        buttons.addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    public void initView(ConfirmVATBillModel model) {
        // Rows from an earlier call are removed first, so repeated calls don't stack.
        rows.removeAllViews();
        // Rows appear in this fixed order, whatever the order the model was filled in.
        addRow("发票类型", model.getInvoiceType());
        addRow("发票抬头", model.getHeader());
        addRow("税号", model.getTaxNo());
        addRow("开户银行", model.getBank());
        addRow("银行账号", model.getAccount());
        addRow("注册地址", model.getRegisterAddress());
        addRow("注册电话", model.getRegisterPhone());
        addRow("开票金额", model.getAmount());
        addRow("收票人", model.getUsername());
        addRow("收票人电话", model.getPhone());
        addRow("收票地址", model.getAddress());
        addRow("电子邮箱", model.getEmailAddress());
    }

    private void addRow(String label, String value) {
        // Null or empty fields get no row, so a personal invoice without bank details shows only
        // the fields it has.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView row = new TextView(getContext());
        // Each row is the label, a full-width colon and the value, 6 dp below the previous row.
        row.setText(label + "：" + value);
        row.setTextColor(Color.parseColor("#FF666666"));
        row.setPadding(0, MassageUtils.dip2px(6), 0, 0);
        rows.addView(row);
    }

    public void setLeftClickListener(Callback callback) {
        // The callback is invoked on click, so a null callback fails only when the button is
        // tapped.
        left.setOnClickListener(v -> callback.callback(v));
    }

    public void setRightClickListener(Callback callback) {
        // Calling again replaces the earlier listener on the confirm button.
        right.setOnClickListener(v -> callback.callback(v));
    }

    /**
     * Plain holder of the invoice fields shown by initView; every field may be null, and addRow
     * skips it then.
     */
    public static class ConfirmVATBillModel implements Serializable {
        private String amount;
        private String header;
        private String taxNo;
        private String bank;
        private String account;
        private String registerAddress;
        private String registerPhone;
        private String phone;
        private String address;
        private String username;
        private String emailAddress;
        /**
         * Shown first in the panel, though declared last.
         */
        private String invoiceType;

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

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getRegisterAddress() {
            return registerAddress;
        }

        public void setRegisterAddress(String registerAddress) {
            this.registerAddress = registerAddress;
        }

        public String getRegisterPhone() {
            return registerPhone;
        }

        public void setRegisterPhone(String registerPhone) {
            this.registerPhone = registerPhone;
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

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public String getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }
    }
}
