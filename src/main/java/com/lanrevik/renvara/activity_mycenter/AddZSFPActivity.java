/*
 * Form for adding, editing or deleting one invoice record, with the mode taken from the launching
 * Intent's extras. Type "2" uses all six fields; type "1" hides the company block and needs only
 * the name and tax code. save validates the boxes, onStoreAD posts an add or change request, and
 * the top-right button confirms and then posts a delete. Each request is named so
 * notifyDataChanged can branch on the response's method. A success sets result code 100 and
 * finishes; delete and edit also broadcast the change.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 - 添加、编辑、删除发票
 */
public class AddZSFPActivity extends BaseActivity {
    @Override
    protected void initView() {
        super.initView();
        // Callers must pass isZSFP and is_update, because equals is called on both. is_update "0"
        // adds a record and "1" edits the passed ZSFPBean. A combination that matches no branch,
        // such as editing with a null bean, leaves the title, button state and invoiceType "1"
        // unchanged.
        isZSFP = getIntent().getExtras().getString("isZSFP");
        zsfpbean = (ZSFPBean) getIntent().getExtras().get("ZSFPBean");
        is_update = (String) getIntent().getExtras().get("is_update");
        tv_title = (TextView) findViewById(com.baijiayun.livecore.R.id.tv_title);
        linear_zsfp = (LinearLayout) findViewById(R.id.linear_zsfp);
        ed_CompanyName = (EditText) findViewById(R.id.ed_CompanyName);
        ed_Code = (EditText) findViewById(R.id.ed_Code);
        ed_Address = (EditText) findViewById(R.id.ed_Address);
        ed_Phone = (EditText) findViewById(R.id.ed_Phone);
        ed_Bank = (EditText) findViewById(R.id.ed_Bank);
        ed_BankAccount = (EditText) findViewById(R.id.ed_BankAccount);
        Button btn_top_right = (Button) findViewById(R.id.btn_top_right);
        btn_top_right.setText("删除");
        if (isZSFP.equals("true") && is_update.equals("0")){
            setTitleText("添加增税发票");
            btn_top_right.setVisibility(View.GONE);
            invoiceType = "2";

        }else if (isZSFP.equals("false") && is_update.equals("0")){
            setTitleText("添加普通发票");
            invoiceType = "1";
            linear_zsfp.setVisibility(View.GONE);
            btn_top_right.setVisibility(View.GONE);
        }else if (is_update.equals("1") && isZSFP.equals("true") && zsfpbean != null){
            // Editing a type 2 record fills every box through getStrNotNull, so a null, blank or
            // "null" value shows as empty.
            setTitleText("编辑发票信息");
            invoiceType = "2";
            select_id = getIntent().getExtras().getString("select_id");
            ed_CompanyName.setText(getStrNotNull(zsfpbean.getCompanyName()));
            Selection.setSelection(ed_CompanyName.getText(), ed_CompanyName.getText().length());
            setSelect(ed_CompanyName);
            ed_Code.setText(getStrNotNull(zsfpbean.getTaxCode()));
            setSelect(ed_Code);
            ed_Address.setText(getStrNotNull(zsfpbean.getRegAddress()));
            setSelect(ed_Address);
            ed_Phone.setText(getStrNotNull(zsfpbean.getRegPhone()));
            setSelect(ed_Phone);
            ed_Bank.setText(getStrNotNull(zsfpbean.getBank()));
            setSelect(ed_Bank);
            ed_BankAccount.setText(getStrNotNull(zsfpbean.getBankAccount()));
            setSelect(ed_BankAccount);
            btn_top_right.setVisibility(View.VISIBLE);
        }else if (is_update.equals("1") && isZSFP.equals("false") && zsfpbean != null){
            setTitleText("编辑发票信息");
            invoiceType = "1";
            select_id = getIntent().getExtras().getString("select_id");
            linear_zsfp.setVisibility(View.GONE);
            // When editing type 1, the name box shows the bean's title. Values are set without
            // getStrNotNull, and only the tax code box gets the cursor-to-end listener.
            ed_CompanyName.setText(zsfpbean.getTitle());
            ed_Code.setText(zsfpbean.getTaxCode());
            setSelect(ed_Code);
            Selection.setSelection(ed_CompanyName.getText(), ed_CompanyName.getText().length());
            btn_top_right.setVisibility(View.VISIBLE);
        }
    }
    /**
     * True for null, empty or whitespace-only text, or the word null in any case. Example: "  "
     * trims to empty and gives true, and "NULL" gives true, but "null " gives false because the
     * null comparison uses the untrimmed text.
     */
    public static boolean strIsNull(String str) {
        return TextUtils.isEmpty(str) || str.trim().equals("")
                || "null".equalsIgnoreCase(str);
    }

    public static String getStrNotNull(String str) {
        return strIsNull(str) ? "" : str;
    }

    public AddZSFPActivity() {
        activity_LayoutId = R.layout.add_zsfp_lay;
    }

    TextView tv_title;
    LinearLayout linear_zsfp;
    EditText ed_CompanyName, ed_Code, ed_Address, ed_Phone, ed_Bank, ed_BankAccount;

    private ZSFPBean zsfpbean;
    String isZSFP;
    String is_update;
    String invoiceType = "1";
    String select_id = "";
    /**
     * Set when a request is sent and cleared on a response or an error, so only one add or change
     * is in flight at a time.
     */
    private boolean add_repeat = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning keeps the focused box visible above the keyboard instead of resizing the layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        cancelFullProgressView();
    }

    private void setSelect(EditText edit) {
        edit.setOnFocusChangeListener(listener);
    }

    // 获取焦点时将光标移到末尾
    View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            final EditText et = (EditText) v;
            // The cursor move is posted 1 ms later so it runs after the focus change in progress
            // has been handled. It runs when focus is lost as well as gained.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Editable etext = et.getText();
                    Selection.setSelection(etext, etext.length());
                }
            }, 1);
        }
    };

    @Override
    protected void rightButton(View bt) {
        // The top-right delete button is made visible only in the edit branches, which require a
        // non-null zsfpbean for the UID read below.
        submitClick(bt);
    }
    public void submitClick(View view) {
        new GDialogContext(AddZSFPActivity.this, "", "确定删除该发票？", "不删除", "确定", new GDialogContext.OnGDialogClickListener() {
            @Override
            public void onDialogSureClick() {//确定
                // Runs only after confirmation. The response returns to notifyDataChanged under
                // the name DelUserInvoice.
                RequestParams params = new RequestParams();
                params.put("option", "DelUserInvoice");
                params.put("UID", zsfpbean.getUID());
                client.postRequest("DelUserInvoice",
                        URL.HTTP_URL_DelUserInvoice, params, getActivityKey());
            }

            @Override
            public void onDialogCancelClick() {//取消
            }
        });
    }
    public void save(View view) {
        save();
    }
    private void save() {
        // Example: a type 1 form with the name ACME and an empty tax code fails this check and
        // shows the toast. Type 2 needs all six trimmed boxes to be non-empty.
        if (invoiceType.equals("2")) {
            if (TextUtils.isEmpty(ed_CompanyName.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_Code.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_Address.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_Phone.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_Bank.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_BankAccount.getText().toString().trim()))
                Toast("请完善发票信息!");
            else
                onStoreAD();
        } else {
            if (TextUtils.isEmpty(ed_CompanyName.getText().toString().trim()) ||
                    TextUtils.isEmpty(ed_Code.getText().toString().trim()))
                Toast("请完善发票信息");
            else
                onStoreAD();
        }
    }
    private void onStoreAD() {
        // The loading dialog shows before the guard, and the flag is set before posting, so a
        // repeat tap while a request is pending sends nothing.
        LoadingDialog.getInstance().ShowLoading(AddZSFPActivity.this, contentView, false);
        if (add_repeat) return;
        add_repeat = true;
        RequestParams params = new RequestParams();
        params.put("invoiceType", invoiceType);
        // Title and companyName both come from the name box. Every value is trimmed and passed
        // through MassageUtils.trans_brackets.
        params.put("title", MassageUtils.trans_brackets(ed_CompanyName.getText().toString().trim()));
        params.put("details", "");
        // Type 2 sends the bank and address fields from the form; type 1 sends them as empty
        // strings.
        if (invoiceType.equals("2")){
            params.put("companyName", MassageUtils.trans_brackets(ed_CompanyName.getText().toString().trim()));
            params.put("TaxCode", MassageUtils.trans_brackets(ed_Code.getText().toString().trim()));
            params.put("regAddress", MassageUtils.trans_brackets(ed_Address.getText().toString().trim()));
            params.put("regPhone", MassageUtils.trans_brackets(ed_Phone.getText().toString().trim()));
            params.put("Bank", MassageUtils.trans_brackets(ed_Bank.getText().toString().trim()));
            params.put("bankAccount", MassageUtils.trans_brackets(ed_BankAccount.getText().toString().trim()));
            params.put("invoiceType", "2");
            params.put("isDefault", "1");

        }else {
            params.put("companyName", MassageUtils.trans_brackets(ed_CompanyName.getText().toString().trim()));
            params.put("taxCode", MassageUtils.trans_brackets(ed_Code.getText().toString().trim()));
            params.put("regAddress", "");
            params.put("regPhone", "");
            params.put("bank", "");
            params.put("bankAccount", "");
            params.put("invoiceType", "1");
        }
        // Edits post ChangeUserInvoice with the bean's UID and isDefault "0". New records post
        // AddUserInvoice with isDefault "1".
        if (is_update.equals("1") && zsfpbean != null) {
            params.put("isDefault", "0");
            params.put("option", "ChangeUserInvoice");
            params.put("uid", zsfpbean.getUID());
            client.postRequest("ChangeUserInvoice",
                    URL.HTTP_URL_ChangeUserInvoice, params, getActivityKey());
        } else {
            params.put("isDefault", "1");
            params.put("option", "AddUserInvoice");
            client.postRequest("AddUserInvoice",
                    URL.HTTP_URL_AddUserInvoice, params, getActivityKey());
        }

    }
    @Override
    public int handleErrorMessage(Message msg) {
        // Clearing the flag and dismissing the dialog lets the user retry after a failed request.
        add_repeat = false;
        LoadingDialog.getInstance().DissLoading(AddZSFPActivity.this);
        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(JSONObject response) {
        LoadingDialog.getInstance().DissLoading(AddZSFPActivity.this);
        try {
            add_repeat = false;
            // Parsing the body only checks that it is JSON. If it is not, JSONException skips
            // every success branch, though super.notifyDataChanged still runs.
            new JSONObject(response.optString("body"));
            // A missing or unknown method matches no branch, and the screen stays open.
            String method = response.optString("method", "");
            if ("AddUserInvoice".equals(method)) {//添加
                Toast("发票添加成功");
                setResult(100);
                finish();
            } else if ("DelUserInvoice".equals(method)) {//删除
                Intent intent = new Intent();
                intent.setAction(Constants.DELETE_ZSFP_INFO_ACTION);
                // Receivers get the deleted record's UID under delete_zsfp_id.
                intent.putExtra("delete_zsfp_id", zsfpbean.getUID());
                sendBroadcast(intent);
                Toast("删除成功");
                setResult(100);
                finish();

            } else if ("ChangeUserInvoice".equals(method)) {//编辑
                // The broadcast bean is rebuilt from the boxes' untrimmed text. Its shape follows
                // the original record's invoice type rather than the invoiceType field.
                ZSFPBean addbean = new ZSFPBean();

                Intent intent = new Intent();
                intent.setAction(Constants.ZSFP_UPDATE_ACTION);
                if (zsfpbean.getInvoiceType().equals("2")) {

                    addbean.setTitle(ed_CompanyName.getText().toString());
                    addbean.setBank(ed_Bank.getText().toString());
                    addbean.setCompanyName(ed_CompanyName.getText().toString());
                    addbean.setTaxCode(ed_Code.getText().toString());
                    addbean.setBankAccount(ed_BankAccount.getText().toString());
                    addbean.setInvoiceType("2");
                    addbean.setRegAddress(ed_Address.getText().toString());
                    addbean.setRegPhone(ed_Phone.getText().toString());
                    addbean.setUID(zsfpbean.getUID());

                } else {

                    addbean.setTitle(ed_CompanyName.getText().toString());
                    addbean.setCompanyName(ed_CompanyName.getText().toString());
                    addbean.setTaxCode(ed_Code.getText().toString());
                    addbean.setInvoiceType("1");
                    addbean.setUID(zsfpbean.getUID());

                }

                intent.putExtra("zsfp", addbean);
                sendBroadcast(intent);
                Toast("发票编辑成功");
                setResult(100);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.notifyDataChanged(response);
    }
}
