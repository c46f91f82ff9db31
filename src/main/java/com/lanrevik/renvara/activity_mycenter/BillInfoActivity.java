/*
 * Shows the detail of one invoice application. onCreate reads the "ApplyId" and "iid" extras and,
 * when a network is present, posts a detail request keyed by iid. The reply arrives in
 * notifyDataChanged, which parses it into an InvoiceDetail, fills the header views and builds the
 * order list and the deduction footer. The same callback handles three more replies, each started
 * from a view set up during that fill: revoking the application, loading the express company list
 * for a choice dialog, and saving the chosen company, after which the detail is fetched again. The
 * parsed detail is kept in a field because the express branches read its ids later.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.contract.TAXCommonPdfViewActivity;
import com.lanrevik.renvara.dialog.ChangeExpressDialog;
import com.lanrevik.renvara.model.ExpressListBean;
import com.lanrevik.renvara.model.InvoiceApplyItem;
import com.lanrevik.renvara.model.InvoiceDetail;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillInfoActivity extends BaseActivity {


    /**
     * Holds the same key string that onCreate passes to get for the numeric application id.
     */
    public static final String EXTRA_IID = "iid";
    /**
     * String application identifier from the "ApplyId" extra; it is sent as invoiceApplyUID when
     * revoking, while the detail request sends the numeric iid instead.
     */
    String ApplyId;

    TextView tv_billstatus, tv_number, tv_time;


    TextView tv_invoice, tv_price, tv_taxcode, tv_title, tv_context, textview_email_show, tv_bank, tv_account_opening, tv_open_address, tv_phone, tv_addressNmae, tv_tel, tv_address, tv_default;
    ListView listView;

    /**
     * Numeric id from the "iid" extra; the int cast in onCreate unboxes it, so that extra has to
     * be a non-null Integer.
     */
    int iid;
    /**
     * Made visible only when a detail reply carries a non-empty revoke reason.
     */
    TextView tv_revoke_reason;//新增的撤销原因

    /**
     * Replaced on every detail reply with a new adapter built from that reply's item list.
     */
    MyAdapter adapter;

    LinearLayout linear_layout;
    LinearLayout linearLayout_tax_address;//电子票选中的收件地址
    TextView tv_internet_common_tax_preview;
    RelativeLayout relativelayout_email;
    RelativeLayout rl_internet_tax_preview;
    RelativeLayout linear_address;

    /**
     * Last parsed detail; the express list and change-express handlers read its delivery company
     * id and uid from here rather than from the reply they are handling.
     */
    private InvoiceDetail detail;

    /**
     * Footer currently attached to the list, kept so a later detail reply can remove it before
     * adding a new one; null when none is attached.
     */
    private View deductFooter;

    /**
     * Visible only when the detail says the delivery company can be edited; a click requests the
     * express company list.
     */
    TextView tv_change_delivery;

    TextView tv_delivery_company;

    /**
     * The layout resource is chosen here, before onCreate runs, through a field inherited from
     * BaseActivity.
     */
    public BillInfoActivity() {
        activity_LayoutId = R.layout.bill_info_lay;
    }

    /**
     * Both extras must be present before any request is made. Without a network no request is
     * sent: the screen shows the no-network line and cancels the full-screen progress view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        no_net = true;
        whether_list = true;

        ApplyId = (String) getIntent().getExtras().get("ApplyId");
        iid = (int) getIntent().getExtras().get("iid");
        if (MassageUtils.isNetworkConnected(BillInfoActivity.this)) {
            GetInvoiceApplyDetail();
        } else {
            showTopLine(getString(R.string.no_network));
            cancelFullProgressView();
        }

    }

    /**
     * The head layout is inflated without a parent and added as a list header before
     * notifyDataChanged ever calls setAdapter.
     */
    @Override
    protected void initView() {
        super.initView();
        setTitleText("开票详情");

        listView = (ListView) findViewById(R.id.pull_refresh_list);
        View head = inflater.inflate(R.layout.bill_info_head, null);
        listView.addHeaderView(head);

        tv_billstatus = (TextView) findViewById(R.id.tv_billstatus);
        tv_revoke_reason = (TextView) findViewById(R.id.tv_revoke_reason);
        tv_account_opening = (TextView) findViewById(R.id.tv_account_opening);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_context = (TextView) findViewById(R.id.tv_context);
        textview_email_show = (TextView) findViewById(R.id.textview_email_show);
        relativelayout_email = (RelativeLayout) findViewById(R.id.relativelayout_email);
        //普通发票显示的
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_open_address = (TextView) findViewById(R.id.tv_open_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        linear_address = (RelativeLayout) findViewById(R.id.linear_address);
        rl_internet_tax_preview = (RelativeLayout) findViewById(R.id.rl_internet_tax_preview);
        tv_internet_common_tax_preview = (TextView) findViewById(R.id.tv_internet_common_tax_preview);
        linearLayout_tax_address = (LinearLayout) findViewById(R.id.linearLayout_tax_address);

        //收货人信息
        tv_addressNmae = (TextView) findViewById(R.id.tv_addressNmae);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_default = (TextView) findViewById(R.id.tv_default);


        linear_layout = (LinearLayout) findViewById(R.id.linear_layout);
        tv_taxcode = (TextView) findViewById(R.id.tv_taxcode);


        tv_change_delivery = (TextView) findViewById(R.id.tv_change_delivery);


        tv_delivery_company = (TextView) findViewById(R.id.tv_delivery_company);

    }


    /**
     * Posts the numeric iid under the tag GetInvoiceApplyDetail; the reply is handled in
     * notifyDataChanged. It runs from onCreate and again after a changeExressList reply, so every
     * refill of the screen goes through the same branch. An exception while building or sending is
     * caught with no handling, and the screen stays as it was.
     */
    private void GetInvoiceApplyDetail() {
        try {
            JSONObject body = new JSONObject();
            body.put("iid", iid);
            client.postRequestJ("GetInvoiceApplyDetail", URL.GET_INVOICE_APPLY_DETAIL, body, getActivityKey());

        } catch (Exception e) {

        }
    }

    /**
     * Shows the loading dialog, then posts the string ApplyId with a fixed revoke reason. It is
     * called only from the confirm dialog set up for state 1, and its RevokeInvoiceApply reply
     * closes the screen in notifyDataChanged.
     */
    private void RevokeInvoiceApply() {

        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject body = new JSONObject();
        try {
            body.put("invoiceApplyUID", ApplyId);
            body.put("revokeReason", "自主撤销");
            client.postRequestJ("RevokeInvoiceApply", URL.HTTP_RevokeInvoiceApply, body, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on each detail reply; setting the click listener again replaces the earlier one, so
     * repeated replies do not stack clicks. The click posts plantformType 1 under the tag
     * getExpressList, and that reply opens ChangeExpressDialog in notifyDataChanged.
     */
    private void addChangeListener(final InvoiceDetail detail) {


        tv_change_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog.getInstance().ShowLoading(BillInfoActivity.this, contentView, false);
                JSONObject body = new JSONObject();
                try {
                    body.put("plantformType", 1);
                    client.postRequestJ("getExpressList", URL.HTTP_EXPRESS_LIST, body, getActivityKey());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


    }

    /**
     * Parses the result's body string into JSON and branches on its method name, using the same
     * names this class passes as the first argument to postRequestJ. A JSONException while parsing
     * the body skips every branch, and an unknown method name does nothing here.
     */
    public void notifyDataChanged(JSONObject result) {
        super.notifyDataChanged(result);
        try {
            JSONObject body = new JSONObject(result.optString("body"));
            String method = result.optString("method");
            if ("GetInvoiceApplyDetail".equals(method)) {
                // A reply without a data object, or one that fastjson parses to null, leaves every
                // view as it was.
                JSONObject datas = body.optJSONObject("data");
                if (datas != null) {
                    InvoiceDetail detail = JSON.parseObject(datas.toString(), InvoiceDetail.class);
                    if (detail != null) {
                        this.detail = detail;
                        tv_billstatus.setText(detail.getApplyStateStr());
                        // The delivery number line is hidden when empty. For state 1, the code
                        // further down reuses this same view as the revoke button and overwrites
                        // the text and visibility set here.
                        if (TextUtils.isEmpty(detail.getDeliveryNo())) {
                            tv_number.setVisibility(View.GONE);
                        } else {
                            tv_number.setVisibility(View.VISIBLE);
                            tv_number.setText("快递单号：" + detail.getDeliveryNo());
                        }
                        //显示撤销原因
                        if (!TextUtils.isEmpty(detail.getRevokeReason())) {
                            tv_revoke_reason.setVisibility(View.VISIBLE);
                            tv_revoke_reason.setText("撤销原因: " + detail.getRevokeReason());
                        }
                        tv_invoice.setText(detail.getInvoiceTypeStr());

                        linear_layout.setVisibility(View.VISIBLE);
                        // Types 3, 4 and 5 show the email row and hide the postal address block;
                        // any other type shows the address block and hides both the email and
                        // preview rows.
                        if (detail.getInvoiceType() == 3||detail.getInvoiceType() == 4||detail.getInvoiceType() == 5) {
                            //电子发票
                            relativelayout_email.setVisibility(View.VISIBLE);
                            linearLayout_tax_address.setVisibility(View.GONE);
                            //显示电子邮箱
                            textview_email_show.setText(detail.getEmailAddress());

                            // The preview is wired to a click only for state 2 with a non-empty
                            // invoice list. State 2 with a missing or empty list still shows the
                            // row, but greys its text and sets no listener in that branch; any
                            // other state hides the row.
                            if (detail.getApplyState() == 2 && detail.getInvoiceInfoList() != null && !detail.getInvoiceInfoList().isEmpty()) {
                                //发票申请成功 展示查看或下载发票
                                rl_internet_tax_preview.setVisibility(View.VISIBLE);
                                tv_internet_common_tax_preview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Copies each entry's PDF URL into its url field
                                            // before the list is handed to the viewer. An
                                            // exception while copying is printed, and the viewer
                                            // still opens with whatever entries were copied.
                                            for (int i = 0; i < detail.getInvoiceInfoList().size(); i++) {
                                                detail.getInvoiceInfoList().get(i).setUrl(detail.getInvoiceInfoList().get(i).getPDFUrl());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The viewer receives the email address, the uid and the
                                        // invoice list itself, the list as parcelable extras under
                                        // pdf_url.
                                        Intent intent = new Intent(BillInfoActivity.this, TAXCommonPdfViewActivity.class);
                                        intent.putExtra("emailAddress", detail.getEmailAddress());
                                        intent.putExtra("uid",detail.getUid());//传uid
                                        intent.putParcelableArrayListExtra("pdf_url", detail.getInvoiceInfoList());
                                        startActivity(intent);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    }
                                });
                            } else if (detail.getApplyState() == 2) {
                                rl_internet_tax_preview.setVisibility(View.VISIBLE);
                                tv_internet_common_tax_preview.setTextColor(getResources().getColor(R.color.gui_txt_black_disable));
                            } else {
                                rl_internet_tax_preview.setVisibility(View.GONE);
                            }
                        } else {
                            linearLayout_tax_address.setVisibility(View.VISIBLE);
                            relativelayout_email.setVisibility(View.GONE);
                            rl_internet_tax_preview.setVisibility(View.GONE);

                        }
                        // State 1 turns tv_number into a revoke button. Confirming in the dialog
                        // calls RevokeInvoiceApply; the cancel button only closes the dialog.
                        if (detail.getApplyState() == 1) {
                            tv_number.setText("撤销申请");
                            tv_number.setVisibility(View.VISIBLE);
                            tv_number.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(BillInfoActivity.this).setTitle("是否确认撤销申请?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            RevokeInvoiceApply();
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    }).setNegativeButton("取消", null).show();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                        try {
                            // ActualPrice goes through the BigDecimal constructor, so any value it
                            // rejects shows "--" in place of a formatted price with the ¥ prefix.
                            BigDecimal b = new BigDecimal(detail.getActualPrice());
                            tv_price.setText("¥" + UIUtils.formatCashNumber(b));
                        } catch (Exception e) {
                            tv_price.setText("--");
                        }
                        tv_time.setText(detail.getCreateDate());
                        tv_title.setText(detail.getTitle());
                        tv_context.setText(detail.getDetailStr());
                        // getStrLength swaps null or empty bank and registration fields for 无, so
                        // these rows never show blank.
                        tv_bank.setText(getStrLength(detail.getBank()));
                        tv_account_opening.setText(getStrLength(detail.getBankAccount()));//开户账号
                        tv_open_address.setText(getStrLength(detail.getRegAddress()));
                        tv_phone.setText(getStrLength(detail.getRegPhone()));
                        tv_default.setVisibility(View.GONE);
                        tv_addressNmae.setText(detail.getContacts());
                        tv_delivery_company.setText(detail.getDeliveryCompany());

                        // Visibility alone gates the change; the listener set by addChangeListener
                        // is attached in both cases.
                        if (detail.isDeliveryCompanyCanEdit()) {
                            tv_change_delivery.setVisibility(View.VISIBLE);
                        } else {
                            tv_change_delivery.setVisibility(View.GONE);
                        }
                        addChangeListener(detail);
                        // Joins province, city, town, street and detail address with no separator,
                        // skipping empty parts. For example, province A, no city, no town, street
                        // B and address C give ABC.
                        StringBuffer sb = new StringBuffer();
                        if (!TextUtils.isEmpty(detail.getProvinceName())) {
                            sb.append(detail.getProvinceName());
                        }
                        if (!TextUtils.isEmpty(detail.getCityName())) {
                            sb.append(detail.getCityName());
                        }
                        if (!TextUtils.isEmpty(detail.getTownName())) {
                            sb.append(detail.getTownName());
                        }
                        if (!TextUtils.isEmpty(detail.getStreetName())) {
                            sb.append(detail.getStreetName());
                        }
                        if (!TextUtils.isEmpty(detail.getAddress())) {
                            sb.append(detail.getAddress());
                        }
                        tv_address.setText(sb.toString());

                        tv_tel.setText(detail.getPhone());
                        tv_taxcode.setText(detail.getTaxCode());

                        // A missing or empty item list becomes one placeholder item of type 0, so
                        // the list still shows one row, in the home_image layout, instead of
                        // nothing.
                        List<InvoiceApplyItem> items = detail.getItemList();
                        if (items == null || items != null && items.size() <= 0) {
                            items = new ArrayList<InvoiceApplyItem>();
                            InvoiceApplyItem item = new InvoiceApplyItem();
                            item.setPos_null_type(0);
                            items.add(item);
                        }
                        // A new adapter is set each time. The old footer is removed before any new
                        // one is added, so a refetch after an express change does not stack
                        // deduction footers.
                        adapter = new MyAdapter(items);
                        listView.setAdapter(adapter);
                        if (deductFooter != null) {
                            listView.removeFooterView(deductFooter);
                            deductFooter = null;
                        }
                        // The footer is added only when the deduction list is non-null and
                        // non-empty; otherwise the list ends after the items.
                        if (detail.getInvoiceApplyDeductList() != null && detail.getInvoiceApplyDeductList().size() > 0) {
                            initListFooter(detail.getInvoiceApplyDeductList());
                        }
                    }

                }
            } else if (method.equals("RevokeInvoiceApply")) {
                // A RevokeInvoiceApply reply closes this screen.
                finish();
            } else if (method.equals("getExpressList")) {
                // An express list reply without a data object opens no dialog.
                JSONObject dataJson = body.optJSONObject("data");
                if (dataJson == null) {
                    return;
                }
                String data = dataJson.toString();

                final ExpressListBean expressListBean = JSON.parseObject(data, ExpressListBean.class);
                ChangeExpressDialog dialog = new ChangeExpressDialog();
                dialog.setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(60)).setD_FgTag("express").setD_OutCancel(false);
                Bundle bundle = new Bundle();

                bundle.putSerializable("detail", expressListBean);
                // The current company id goes along under code. This reads the detail field, which
                // is set before the change button has any listener, since addChangeListener runs
                // only after a detail reply.
                bundle.putString("code", detail.getDeliveryCompanyId());
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager());

                // On a choice, posts the chosen value as expressCompany with the detail uid under
                // the tag changeExressList. The dialog is dismissed only when the request is built
                // without a JSONException; otherwise it stays open.
                dialog.setClickListener(value -> {
                    LoadingDialog.getInstance().ShowLoading(BillInfoActivity.this, contentView, false);
                    JSONObject request = new JSONObject();
                    try {
                        request.put("expressCompany", value);
                        request.put("uid", detail.getUid());
                        client.postRequestJ("changeExressList", URL.HTTP_CHANGE_EXPRESS, request, getActivityKey());
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });


            } else if (method.equals("changeExressList")) {
                // A changeExressList reply shows a toast and fetches the detail again, which
                // rebuilds the views, the list and the footer.
                Toast.makeText(BillInfoActivity.this, "更改成功", Toast.LENGTH_LONG).show();
                GetInvoiceApplyDetail();
            }


        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * 可开票金额扣减列表，添加为列表底部布局
     *
     * @param ListFooter
     */
    public void initListFooter(List<InvoiceDetail.ApplyDeductListItem> ListFooter) {
        // Builds one vertical card per deduction item inside a container with 8 dp side padding.
        // The container is stored in deductFooter before it is added, so notifyDataChanged can
        // remove it on the next detail reply.
        LinearLayout linearLayout = new LinearLayout(BillInfoActivity.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding((int) UIUtils.dip2px(BillInfoActivity.this, 8), 0, (int) UIUtils.dip2px(BillInfoActivity.this, 8), 0);


        int padUI = (int) UIUtils.dip2px(BillInfoActivity.this, 5);
        for (InvoiceDetail.ApplyDeductListItem applyDeductListItem : ListFooter) {
            LinearLayout itemLayout = new LinearLayout(BillInfoActivity.this);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            TextView price = new TextView(BillInfoActivity.this);
            price.setTextColor(getResources().getColor(R.color.txt_black));
            price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            BigDecimal money = BigDecimal.ZERO;

            try {
                // The NonOilMoney amount is shown with a leading minus sign after ¥. A value
                // BigDecimal rejects shows "--" instead.
                BigDecimal b = new BigDecimal(applyDeductListItem.getNonOilMoney());

                price.setText("可开票金额：" + "¥ -" + UIUtils.formatCashNumber(b));
            } catch (Exception e) {
                price.setText("可开票金额：--");
            }
            itemLayout.addView(price);

            TextView number = new TextView(BillInfoActivity.this);
            number.setTextColor(getResources().getColor(R.color.txt_black));
            number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            number.setText("售后编号：" + applyDeductListItem.getAfterSalesNo());

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the after-sales number gets a 5 dp top margin, which spaces it under the
            // amount. Each card has 5 dp padding on all sides, and a 10 dp bottom margin separates
            // it from the next card.
            param.topMargin = (int) UIUtils.dip2px(BillInfoActivity.this, 5);
            itemLayout.addView(number, param);

            itemLayout.setPadding(padUI, padUI, padUI, padUI);
            itemLayout.setBackgroundResource(R.drawable.shape4);

            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param2.bottomMargin = (int) UIUtils.dip2px(BillInfoActivity.this, 10);
            linearLayout.addView(itemLayout, param2);
        }
        deductFooter = linearLayout;
        listView.addFooterView(linearLayout);
    }

    /**
     * Returns 无 for null or empty input, and the input unchanged otherwise.
     */
    public String getStrLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return "无";
        }
        return str;
    }

    /**
     * Copies the given items into its own list, so later changes to the caller's list do not reach
     * the adapter. There are two row types: type 1 uses bill_order_info_item with the order number
     * and amount, and type 0 uses home_image with no data bound.
     */
    class MyAdapter extends BaseAdapter {
        List<InvoiceApplyItem> invoiceApplyItems = new ArrayList<InvoiceApplyItem>();
        /**
         * A field, reassigned in getView for each type-1 row and read later in the same call when
         * the order number and amount are bound.
         */
        Holder holder = null;
        HomeHolder homeholder = null;

        public MyAdapter(List<InvoiceApplyItem> invoiceApplyItems) {
            this.invoiceApplyItems.clear();
            this.invoiceApplyItems.addAll(invoiceApplyItems);
        }


        @Override

        public int getCount() {
            return invoiceApplyItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only Pos_null_type 1 is an order row; the placeholder built with 0, and any other
            // value, map to type 0.
            if (invoiceApplyItems.get(position).getPos_null_type() == 1) {
                return 1;
            } else {
                return 0;
            }
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case 1:
                    if (convertView == null) {
                        holder = new Holder();
                        convertView = inflater.inflate(R.layout.bill_order_info_item, null);
                        holder.tv_ordre_num = (TextView) convertView.findViewById(R.id.tv_ordre_num);
                        holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    break;
                case 0:
                    // A type-0 row always inflates a fresh home_image view and ignores
                    // convertView; its empty holder is only set as the tag.
                    homeholder = new HomeHolder();

                    convertView = inflater.inflate(R.layout.home_image, null);

                    convertView.setTag(homeholder);
                    break;

                default:
                    break;
            }

            if (type == 1) {
                InvoiceApplyItem invoiceApplyItem = invoiceApplyItems.get(position);
                holder.tv_ordre_num.setText("订单编号：" + invoiceApplyItem.getOrderNo());

                // If ApplyPrice does not parse, the raw value is shown after the ¥ prefix, unlike
                // the header price, which falls back to "--".
                try {

                    BigDecimal b = new BigDecimal(invoiceApplyItem.getApplyPrice());
                    holder.tv_price.setText("可开票金额：¥" + UIUtils.formatCashNumber(b));

                } catch (Exception e) {
                    holder.tv_price.setText("可开票金额：¥" + invoiceApplyItem.getApplyPrice());
                }
            }
            return convertView;
        }

        class Holder {
            TextView tv_ordre_num, tv_price;
        }

        class HomeHolder {

        }
    }

}
