/*
 * Shows the details of one after-sale request. data() posts the "uid" from the launching intent to
 * the GetDetailsById endpoint. notifyDataChanged then refills the shared delivers list: one
 * Customer per ItemList progress entry (title, detail, date), followed by one Customer built from
 * the Details object. The Details record also decides which action buttons appear, based on its
 * service type and status ids. MyBaseAdapter renders each progress entry as a short text row and
 * the Details record as a full summary with products, images and amounts. Closing the request,
 * applying for platform intervention, and returning from AfterSaleOrderSubmitActivity all call
 * data() again, so the page reloads from the server.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.dialog.DialogContext;
import com.lanrevik.renvara.model.Customer;
import com.lanrevik.renvara.model.CustomerItem;
import com.lanrevik.renvara.utils.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后详情
 *
 */
public class Customerdetails extends BaseActivity {
    private TextView tv_statusName;
    private Button btn_logistics;//跳转到物流
    private ListView list;
    /**
     * Holds the progress entries in server order, with the Details record appended last. It is
     * cleared and refilled on each successful GetDetailsById reply, and MyBaseAdapter holds this
     * same list object.
     */
    private List<Customer> delivers = new ArrayList<Customer>();
    /**
     * Stays "" when the intent has no extras, and data() still sends it in that case.
     */
    private String uid = "";
    private MyBaseAdapter adapter;
    private Button btn_interver;
    private View v_line;

    public Customerdetails() {
        // Set in the constructor so the layout id is already in place when BaseActivity's onCreate
        // runs.
        activity_LayoutId = R.layout.customerdetail_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        setTitleText("售后详情");
        list = (ListView) findViewById(R.id.listView1);
        // The buttons, status text and line view are looked up only when extras exist.
        // notifyDataChanged dereferences all of them while parsing Details, so it depends on this
        // branch having run.
        if (getIntent().getExtras() != null) {
            uid = getIntent().getExtras().getString("uid");
            btn_logistics = (Button) findViewById(R.id.btn_logistics);
            btn_interver = (Button) findViewById(R.id.btn_interver);
            tv_statusName = (TextView) findViewById(R.id.tv_statusName);
            v_line = (View) findViewById(R.id.v_line);
        } else {
            Toast(getString(R.string.data_error));
        }
    }


    public void Check_logistics(View view) {
        // Sends the last entry of delivers, which after a parse that included Details is the
        // Details record. The list must not be empty here, or get(size - 1) throws
        // IndexOutOfBoundsException.
        Intent intent = new Intent(this, AfterSaleOrderSubmitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("customer", delivers.get(delivers.size() - 1));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        super.loadData();
        data();
    }

    void data() {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // The first argument is the tag that notifyDataChanged compares against the reply's
        // "method" to decide how to handle it.
        client.postRequest("GetDetailsById", URL.HTTP_URL_GetDetailsById, params, getActivityKey());
    }

    /**
     * The response body arrives as a JSON string under "body". Any JSONException stops the rest of
     * the parse; the list adapter is then told of what the shared list holds.
     */
    public void notifyDataChanged(JSONObject msg) {
        super.notifyDataChanged(msg);

        try {
            // The body is parsed before the method is checked, so a body that is not JSON throws
            // here for every method, including the two refund actions, and their reload is
            // skipped.
            JSONObject jsonObject = new JSONObject(msg.optString("body"));
            String method = msg.optString("method");
            if ("GetDetailsById".equals(method)) {
                // getJSONObject and getJSONArray throw when "Data" or "ItemList" is missing. In
                // that case delivers is not cleared and keeps its previous content.
                JSONObject jsonRes = jsonObject.getJSONObject("Data");
                JSONArray customerArray = jsonRes.getJSONArray("ItemList");
                delivers.clear();
                if (customerArray != null && customerArray.length() > 0) {
                    for (int i = 0; i < customerArray.length(); i++) {
                        JSONObject obj = customerArray.getJSONObject(i);
                        Customer customer = new Customer();
                        // getString throws on an absent field, which ends the loop early. Entries
                        // added before it stay in the list, and the Details record is not
                        // appended.
                        customer.setDetail(obj.getString("detail"));
                        customer.setCreateDate(obj.getString("createdate"));
                        customer.setTitle(obj.getString("title"));
                        delivers.add(customer);
                    }
                }
                // Declared final so the click listeners below can capture this record.
                final Customer customer;
                // optJSONObject returns null when "Details" is missing. Only progress entries are
                // then listed, and the buttons keep whatever state they had before.
                JSONObject obj = jsonRes.optJSONObject("Details");
                if (obj != null) {
                    customer = new Customer();
                    customer.setUID(obj.optString("UID"));
                    customer.setCreateDate(obj.optString("CreateDate"));
                    customer.setUserId(obj.optString("UserId"));
                    customer.setTraderId(obj.optString("TraderId"));
                    customer.setOrderId(obj.optString("OrderId"));
                    customer.setOrderNo(obj.optString("OrderNo"));
                    customer.setServiceTypeId(obj.optString("ServiceTypeId"));
                    customer.setServiceTypeName(obj.optString("ServiceTypeName"));
                    customer.setStatusId(obj.optString("StatusId"));
                    customer.setStatusName(obj.optString("StatusName"));
                    tv_statusName.setText(obj.optString("StatusName"));
                    customer.setExStatus(obj.optString("ExStatus"));
                    customer.setShopName(obj.optString("ShopName"));
                    customer.setTraderName(obj.optString("TraderName"));
                    customer.setDescription(obj.optString("Description"));
                    customer.setImage(obj.optString("Images"));
                    customer.setAmount(obj.optString("Amount"));
                    JSONArray array = obj.optJSONArray("ItemList");
                    String ServiceTypeId = customer.getServiceTypeId();
                    String statusId = customer.getStatusId();

                    // The intervene button is hidden first, and only the type "99" / status "2"
                    // branch shows it again.
                    btn_interver.setVisibility(View.GONE);
                    // && binds tighter than ||, so this reads as (type 1 and status 1) or (type 3
                    // and status 1). For example, type "3" with status "1" shows the
                    // logistics-entry button, while type "2" with status "1" falls to the last
                    // branch and hides it.
                    if (ServiceTypeId.equals("1")  && statusId.equals("1")
                            || customer.getServiceTypeId().equals("3") && customer.getStatusId().equals("1")) {
                        btn_logistics.setText("填写物流");
                        btn_logistics.setVisibility(View.VISIBLE);
                        btn_logistics.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Customerdetails.this, AfterSaleOrderSubmitActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("customer", customer);
                                intent.putExtras(bundle);
                                // onActivityResult reloads the page for any request and result
                                // code, so this code of 1000 is never checked there.
                                startActivityForResult(intent, 1000);
                                /*********自动埋点************/
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else if (ServiceTypeId.equals("99")&& statusId.equals("2")){
                        btn_logistics.setVisibility(View.VISIBLE);
                        btn_logistics.setText("关闭申请");
                        btn_logistics.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RequestParams params = new RequestParams();
                                params.put("option", "OrderRefundClose");
                                params.put("modelType", "1");
                                params.put("uid", customer.getUID());
                                // The reply comes back tagged "OrderRefundClose", and that branch
                                // of notifyDataChanged calls data() to refresh the page.
                                client.postRequest("OrderRefundClose", URL.HTTP_URL_OrderRefundClose, params, getActivityKey());
                                /*********自动埋点************/
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        btn_interver.setVisibility(View.VISIBLE);
                        btn_interver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the confirm callback posts the intervention request, and
                                // its reply triggers a reload. Cancel does nothing.
                                new DialogContext(Customerdetails.this, "确定申请平台介入", new DialogContext.OnDialogClickListener() {
                                    @Override
                                    public void onDialogSureClick() {
                                        RequestParams params = new RequestParams();
                                        params.put("option", "OrderRefundApplayConsult");
                                        params.put("modelType", "1");
                                        params.put("uid", customer.getUID());
                                        client.postRequest("OrderRefundApplayConsult", URL.HTTP_URL_OrderRefundApplayConsultApply, params, getActivityKey());
                                    }

                                    @Override
                                    public void onDialogCancleClick() {

                                    }
                                }, true, true, "取消");
                                /*********自动埋点************/
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        btn_logistics.setVisibility(View.GONE);
                    }

                    // Product items are attached only when the array has entries. getView loops
                    // over getCustomeritem() for this record.
                    if (array != null && array.length() > 0) {
                        List<CustomerItem> listArray = new ArrayList<CustomerItem>();
                        for (int x = 0; x < array.length(); x++) {
                            JSONObject json = array.optJSONObject(x);
                            CustomerItem customerItem = new CustomerItem();
                            customerItem.setProductCount(json.optString("ProductCount"));
                            customerItem.setProductName(json.optString("ProductName"));
                            listArray.add(customerItem);
                        }
                        customer.setCustomeritem(listArray);
                    }
                    // Appended last on purpose: Check_logistics picks the final index, and getView
                    // treats this record as the summary row because its title is never set.
                    delivers.add(customer);
                }
                // v_line is made visible once anything has been parsed, and nothing in this class
                // hides it again.
                if (delivers.size() > 0) {
                    v_line.setVisibility(View.VISIBLE);
                }
                // A new adapter is built and set on every successful reply, rather than reusing
                // the existing one.
                getItem(delivers);
            } else if ("OrderRefundApplayConsult".equals(method)) {
                //申请介入重新刷新数据页面
                data();
            } else if ("OrderRefundClose".equals(method)) {
                //关闭申请
                data();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // After a JSON error, the existing adapter is refreshed so the rows match what
            // delivers now holds, which may be a partial refill.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * ********带图片的列表**************
     **/
    private void getItem(List<Customer> deliverList) {
        // Passes the field rather than the parameter. The adapter shares this list object, so
        // later clear and add calls on delivers show up in it.
        adapter = new MyBaseAdapter(delivers);
        list.setAdapter(adapter);
    }

    class MyBaseAdapter extends BaseAdapter {
        /**
         * This initial list is replaced by the constructor argument.
         */
        List<Customer> delivers = new ArrayList<Customer>();

        public MyBaseAdapter(List<Customer> delivers) {
            super();
            this.delivers = delivers;
        }

        @Override
        public int getCount() {
            return delivers.size();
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
        public View getView(final int position, View cView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            if (cView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(Customerdetails.this).inflate(R.layout.customer_list_item, parent, false);
                holder.date = (TextView) view.findViewById(R.id.txt_date_time);
                holder.line = (View) view.findViewById(R.id.v_line);
                holder.title = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
                holder.linear_image = (LinearLayout) view.findViewById(R.id.linear_image);
                holder.tv_product_remark = (TextView) view.findViewById(R.id.tv_product_remark);
                holder.tv_product_money = (TextView) view.findViewById(R.id.tv_product_money);
                holder.tv_cause = (TextView) view.findViewById(R.id.tv_cause);
                holder.tv_appaly_mold = (TextView) view.findViewById(R.id.tv_appaly_mold);
                holder.tv_appaly_date = (TextView) view.findViewById(R.id.tv_appaly_date);
                holder.tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
                holder.tv_sale = (TextView) view.findViewById(R.id.tv_sale);
                holder.txt_context = (TextView) view.findViewById(R.id.txt_context);
                holder.image1 = (ImageView) view.findViewById(R.id.image1);
                holder.image2 = (ImageView) view.findViewById(R.id.image2);
                holder.image3 = (ImageView) view.findViewById(R.id.image3);
                holder.image4 = (ImageView) view.findViewById(R.id.image4);
                holder.linear_product = (LinearLayout) view.findViewById(R.id.linear_product);
                holder.order_product = (TextView) view.findViewById(R.id.order_product);
                holder.view_item_line = (View) view.findViewById(R.id.view_item_line);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) cView.getTag();
                view = cView;
            }
            // Every summary view is hidden first, because a recycled row may previously have shown
            // the Details summary.
            setVisible(holder, View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
            // A date header shows on the first row and wherever a row's date differs from the row
            // above. For dates A, A, B, rows 0 and 2 get a header, while row 1 hides it and its
            // line spans only the content. The "T" in the date is replaced by a space.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.date.setText(delivers.get(position).getCreateDate().replace("T", " "));
                // Both anchor rules are set in every branch, so a recycled row's shared layout
                // params never keep an anchor left over from an earlier position.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout1);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linear_context);
            } else {
                if (delivers.get(position).getCreateDate().equals(delivers.get(position - 1).getCreateDate())) {
                    holder.title.setVisibility(View.GONE);
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.linear_context);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linear_context);
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.date.setText(delivers.get(position).getCreateDate().replace("T", " "));
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout1);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linear_context);
                }
            }
            // Progress entries carry a title. The Details record has none, so it takes the else
            // branch and is drawn as the full summary.
            if (delivers.get(position).getTitle() != null) {
                holder.txt_context.setText(delivers.get(position).getTitle());
                // The remark is shown only for a non-empty detail. Otherwise it stays hidden from
                // the reset above.
                if (!TextUtils.isEmpty(delivers.get(position).getDetail())) {
                    holder.tv_product_remark.setVisibility(View.VISIBLE);
                    holder.tv_product_remark.setText(delivers.get(position).getDetail());
                }
            } else {
                setVisible(holder, View.VISIBLE);
                holder.tv_product_remark.setVisibility(View.GONE);
                // Old product rows are cleared first, so a recycled row does not pile up products
                // from earlier bindings.
                holder.linear_product.removeAllViews();
                for (int i = 0; i < delivers.get(position).getCustomeritem().size(); i++) {
                    View convertView = inflater.inflate(R.layout.list_item_item, null);
                    // These holder fields serve only as temporaries for each inflated product row
                    // and are overwritten on every loop pass.
                    holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
                    holder.tv_product_count = (TextView) convertView.findViewById(R.id.tv_product_count);
                    holder.tv_product_name.setText(delivers.get(position).getCustomeritem().get(i).getProductName());
                    // The count is prefixed with "X", so a count of 2 reads "X2".
                    holder.tv_product_count.setText("X" + delivers.get(position).getCustomeritem().get(i).getProductCount());
                    holder.linear_product.addView(convertView);
                }

                //图片加载
                final String image = delivers.get(position).getImage();
                if (!TextUtils.isEmpty(image)) {
                    // All four image views are hidden before showing any, so a recycled row does
                    // not keep images from an earlier binding.
                    ImageView[] imageViews = new ImageView[]{holder.image1, holder.image2, holder.image3, holder.image4};
                    for (int i = 0; i < 4; i++) {
                        imageViews[i].setVisibility(View.GONE);
                    }
                    // Images arrive as one comma-separated string. Five URLs "a,b,c,d,e" give size
                    // 4, so only the first four load.
                    String[] urls = image.split(",");
                    int size = urls.length > 4 ? 4 : urls.length;
                    for (int i = 0; i < size; i++) {
                        imageViews[i].setVisibility(View.VISIBLE);
                        ImageLoadManager.Companion.getInstance().loadImage(Customerdetails.this, urls[i], imageViews[i]);
                    }
                } else {
                    // With no image string, the whole image row is hidden.
                    holder.linear_image.setVisibility(View.GONE);
                }
                //文字加载
                if (delivers.get(position).getServiceTypeId().equals("1")) {
                    holder.txt_context.setText("退货退款申请已提交，等待商户处理");
                } else if (delivers.get(position).getServiceTypeId().equals("2")) {
                    holder.txt_context.setText("退款申请已提交，等待商户处理");
                } else if (delivers.get(position).getServiceTypeId().equals("3")) {
                    holder.txt_context.setText("换货申请已提交，等待商户处理");
                    holder.tv_product_money.setVisibility(View.GONE);
                } else {
                    holder.txt_context.setText("订单取消申请已提交，等待商户处理");
                }


                // The amount text is set even when type 3 has hidden its view.
                holder.tv_product_money.setText("金额：¥ " + delivers.get(position).getAmount() + "");
                if (!TextUtils.isEmpty(delivers.get(position).getDescription())) {
                    holder.tv_cause.setText("退款说明：" + delivers.get(position).getDescription());
                } else {
                    holder.tv_cause.setText("退款说明：无");
                }
                holder.tv_appaly_mold.setText("申请类型：" + delivers.get(position).getServiceTypeName());
                holder.tv_appaly_date.setText("申请时间：" + delivers.get(position).getCreateDate().replace("T", " "));
                holder.tv_order_num.setText("订单编号：" + delivers.get(position).getOrderNo());
                holder.tv_sale.setText("商户：" + delivers.get(position).getTraderName());

            }

            holder.line.setLayoutParams(layoutParams);
            return view;
        }

        /**
         * Toggles all the summary-only views together. getView hides them for every row and shows
         * them only for the Details record.
         */
        private void setVisible(ViewHolder holder, int isView) {
            holder.tv_product_remark.setVisibility(isView);
            holder.tv_product_money.setVisibility(isView);
            holder.tv_cause.setVisibility(isView);
            holder.tv_appaly_mold.setVisibility(isView);
            holder.tv_appaly_date.setVisibility(isView);
            holder.tv_order_num.setVisibility(isView);
            holder.tv_sale.setVisibility(isView);
            holder.tv_appaly_date.setVisibility(isView);
            holder.linear_image.setVisibility(isView);
            holder.linear_product.setVisibility(isView);
            holder.order_product.setVisibility(isView);
            holder.view_item_line.setVisibility(isView);
        }

        /**
         * Caches one row's views in the row's tag, so findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {
            TextView date;
            RelativeLayout title;
            View line;
            TextView txt_context;
            ImageView image1;
            ImageView image2;
            ImageView image3;
            ImageView image4;
            LinearLayout linear_image;
            LinearLayout linear_product;
            TextView view_line;
            TextView tv_product_remark;
            TextView tv_product_name;
            TextView tv_product_count;
            TextView tv_product_money;
            TextView tv_cause;
            TextView tv_appaly_mold;
            TextView tv_appaly_date;
            TextView tv_order_num;
            TextView tv_sale;
            View view_item_line;
            TextView order_product;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning activity, including a logistics submission, so the status
        // and buttons reflect the server's state.
        data();
    }
}
