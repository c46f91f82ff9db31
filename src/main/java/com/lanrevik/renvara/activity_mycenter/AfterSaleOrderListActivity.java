/*
 * Shows the user's after-sale records in a pull-to-refresh list under a four-tab menu. The first
 * three tabs request payout orders filtered by PayoutType, and the fourth requests refund
 * applications. A tab tap or a pull-down resets page to 1 and calls data(), which posts one
 * request. notifyDataChanged branches on the returned method name: it clears the rows when page is
 * 1, parses the JSON body into OrderBean rows appended to listsData, and hands them to the adapter
 * through geneItems and onLoad. listsData is one list object shared by the activity and
 * CommunityAdapter, so appends made while parsing show up in the adapter.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.GroupOrderItems;
import com.lanrevik.renvara.model.ItemModel;
import com.lanrevik.renvara.model.OrderBean;
import com.lanrevik.renvara.model.ShopOrderItemsBean;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MenuChoose;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 售后/退货列表 (废弃)
 **/
@Deprecated
public class AfterSaleOrderListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Container that MenuChoose fills with the four tabs built from menuTxt.
     */
    LinearLayout linear_menu;
    TextView tv_tuihuotuikuan,tv_tuikuan,tv_huanhuo;
    View v_tuihuotuikuan,v_tuikuan,v_huanhuo;
    /**
     * Set to the tapped tab index plus one, so 1 to 3 are sent as the payout filter and 4 selects
     * the refund application list. For example, tapping "换货" (index 2) gives 3. getView also reads
     * it to decide whether to offer the logistics button.
     */
    int PayoutType = 1;//退货/退款
    int TypeChoose =0;
    /**
     * Order matters: each tab's position plus one becomes PayoutType, so the fourth entry must
     * stay the one that data() treats as 4.
     */
    String[] menuTxt={"退货退款","退款","换货","申请列表"};
    private XListView mListView;
    ListView lv_order;
    /**
     * The same list object is given to every CommunityAdapter instance, so clearing or appending
     * here changes what the adapter shows.
     */
    ArrayList<OrderBean> listsData = new ArrayList<>();
    CommunityAdapter communityAdapter = null;
    /**
     * MaxPage from the latest answer. onLoad compares it with page to decide whether pull-to-load
     * stays enabled.
     */
    int total = 1;
    /**
     * One-based page number sent with each request. notifyDataChanged clears old rows only when it
     * equals 1.
     */
    int page = 1;
    /**
     * The layout id is set in the constructor, which runs before onCreate.
     */
    public AfterSaleOrderListActivity() {
        // BaseActivity reads activity_LayoutId to pick the screen layout.
        activity_LayoutId=R.layout.aftersaleorderlist_lay;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("售后/退货");
        linear_menu=(LinearLayout)findViewById(R.id.linear_menu);
        mListView = (XListView) findViewById(R.id.xListView);
        // Built around listsData. notifyDataChanged replaces this adapter with a fresh one on
        // every page-1 answer.
        communityAdapter = new CommunityAdapter(listsData);
        mListView.setAdapter(communityAdapter);
        // Load-more stays off until onLoad learns that more pages exist.
        mListView.setPullLoadEnable(false);
        mListView.stopLoadMore();
        mListView.setXListViewListener(this);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // MenuChoose gets the tab labels, the container, a row view inflated from menu_item and
        // the listener. onDefault sets PayoutType and refreshes just like a tap, but without
        // showing the loading dialog.
        new MenuChoose(this, menuTxt, linear_menu, new MenuChoose.OnItemSelectClickListener() {

            @Override
            public void onItemClick(int index, TextView tv) {
                // The loading overlay is shown only on an explicit tap, before the page-1 request
                // goes out.
                LoadingDialog.getInstance().ShowLoading(AfterSaleOrderListActivity.this, contentView , false);
                PayoutType = index+1;
                onRefresh();
            }

            @Override
            public void onDefault(int index) {
                PayoutType = index+1;
                onRefresh();
            }
        }, true, inflater.inflate(R.layout.menu_item, null),0);
    }

    /**
     * Every request asks for pages of 10. TypeChoose records which list the rows hold, set when its
     * answer comes: 0 for payout orders, 1 for refund applications. getView reads it to choose the row layout.
     */
    public void data(){
        // 4 means the fourth tab, "申请列表", whose rows come from a different endpoint and are parsed
        // differently.
        if(PayoutType==4){//申请列表
            RequestParams params = new RequestParams();
            params.put("option", "GetOrderRefundByUserId");
            params.put("orderNo","");
            params.put("page",page+"");
            params.put("pageSize","10");
            // The first argument is the same name that notifyDataChanged compares with the
            // answer's "method" field, so the two must stay in step.
            client.postRequest("GetOrderRefundByUserId","https://www.renvara.example/Parties/CustomerOrderRefund/GetOrderRefundByUserId", params, getActivityKey());
        }else{
            RequestParams params = new RequestParams();
            params.put("option", "GetPayoutOrderByUserId");
            params.put("PayoutType",PayoutType+"");
            params.put("page",page+"");
            params.put("pageSize","10");
            // The "GetPayoutOrderByUserId" name likewise selects the payout branch of
            // notifyDataChanged.
            client.postRequest("GetPayoutOrderByUserId","https://www.renvara.example/Parties/PayoutOrder/GetPayoutOrderByUserId", params, getActivityKey());
        }

    }
    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh so that a pull-up cannot raise page while
        // page 1 is being fetched.
        mListView.stopLoadMore();
        mListView.setPullLoadEnable(false);
        // Page 1 makes notifyDataChanged drop the old rows and rebuild the adapter.
        page=1;
        data();
    }

    @Override
    public void onLoadMore() {
        // Any page above 1 is appended to the existing rows instead of replacing them.
        page++;
        data();

    }
    private void geneItems(ArrayList<OrderBean> arry) {
        // shuaxin stores the same listsData reference and calls notifyDataSetChanged, so the list
        // redraws with the rows just appended.
        communityAdapter.shuaxin(arry);
        onLoad();
    }
    private void onLoad() {
        // Timestamp shown as the list's last refresh time.
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(str);
        // Example: after page 2 with total 3, pull-to-load stays enabled. After page 3 it is
        // disabled. If the answer had no MaxPage, optInt gives 0, so page 1 already disables it.
        if(page>=total){
            mListView.setPullLoadEnable(false);
            mListView.stopLoadMore();
        }else{
            mListView.setPullLoadEnable(true);
        }

    }
    /**
     * Draws both row kinds from listsData. getView picks the payout-order layout or the
     * refund-application layout from TypeChoose, fills it, and wires its buttons back into the
     * activity.
     */
    class CommunityAdapter extends BaseAdapter {
        ArrayList<OrderBean> listsData = new ArrayList<>();

        /**
         * getViewTypeCount reports these three types. getView only ever builds TYPE_1 or TYPE_2,
         * because TypeChoose is set only to 0 or 1.
         */
        final int VIEW_TYPE = 3;
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;
        final int TYPE_3 = 2;
        public final class ViewApplyHolder{
            public TextView btn_apply;
            public TextView tv_phone;
            public TextView tv_reson;
            public TextView tv_time;
            public TextView tv_shopname;
            public TextView tv_order_number;
        }
        public final class ViewHolder {
            public TextView tv_statues;
            public TextView tv_coupons;
            public TextView tv_shopname;
            public TextView tv_message;
            public TextView tv_ProductName;
            public TextView tv_count;
            public TextView tv_ListPrice;
            public TextView tv_productCount;
            public LinearLayout linear_product_list,linear_product_zp_list;
            public TextView tv_TotalListPrice;
            public TextView tv_yunfei;
            public TextView tv_remark;
            public TextView btn_pingjia;
        }

        /**
         * Keeps the caller's list by reference, so later appends by the activity are seen here.
         */
        CommunityAdapter(ArrayList<OrderBean> arry) {
            listsData = arry;
            notifyDataSetChanged();
        }


        public void shuaxin(ArrayList<OrderBean> arry) {
            listsData = arry;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Row count is the shared list's current size, including rows appended since the last
            // notifyDataSetChanged.
            return listsData.size();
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
        public int getItemViewType(int position) {
            // Maps 0 to TYPE_1, 1 to TYPE_2 and anything else to TYPE_3. getView passes TypeChoose
            // here, not the position.
            if (position == 0)
                return TYPE_1;
            else if (position == 1)
                return TYPE_2;
            else
                return TYPE_3;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {
            // 视图类型由当前列表种类决定，而不是由位置决定
            int type = getItemViewType(TypeChoose);
            // Only the holder that matches the type is filled; the other stays null.
            ViewHolder holder = null;
            ViewApplyHolder applyViewHolder = null;
            // A fresh row inflates the layout for its type and stores its holder as the view tag
            // for reuse.
            if (convertView == null) {
                switch (type) {
                    case TYPE_1:
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(AfterSaleOrderListActivity.this).inflate(R.layout.after_sales_list_item, null);
                        holder.tv_statues=(TextView)convertView.findViewById(R.id.tv_statues);
                        holder.linear_product_list=(LinearLayout)convertView.findViewById(R.id.linear_product_list);
                        holder.linear_product_zp_list=(LinearLayout)convertView.findViewById(R.id.linear_product_zp_list);
                        holder.tv_coupons=(TextView)convertView.findViewById(R.id.tv_coupons);
                        holder.tv_shopname=(TextView)convertView.findViewById(R.id.tv_shopname);
                        holder.tv_message=(TextView)convertView.findViewById(R.id.tv_message);
                        holder.tv_productCount=(TextView)convertView.findViewById(R.id.tv_productCount);
                        holder.tv_TotalListPrice=(TextView)convertView.findViewById(R.id.tv_TotalListPrice);
                        holder.tv_yunfei=(TextView)convertView.findViewById(R.id.tv_yunfei);
                        holder.tv_remark=(TextView)convertView.findViewById(R.id.tv_remark);
                        holder.btn_pingjia=(TextView)convertView.findViewById(R.id.btn_pingjia);
                        // Provisional text, which is replaced after the loops below by the total
                        // that includes group items.
                        holder.tv_productCount.setText("共" + listsData.get(position).getListitems().size() + "件");
                        convertView.setTag(holder);
                        break;
                    case TYPE_2:
                        applyViewHolder = new ViewApplyHolder();
                        convertView = LayoutInflater.from(AfterSaleOrderListActivity.this).inflate(R.layout.apply_item, null);
                        applyViewHolder.btn_apply=(TextView)convertView.findViewById(R.id.btn_apply);
                        applyViewHolder.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
                        applyViewHolder.tv_reson=(TextView)convertView.findViewById(R.id.tv_reson);
                        applyViewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                        applyViewHolder.tv_shopname=(TextView)convertView.findViewById(R.id.tv_shopname);
                        applyViewHolder.tv_order_number=(TextView)convertView.findViewById(R.id.tv_order_number);
                        convertView.setTag(applyViewHolder);
                        break;
                }

            } else {
                // A reused row gets its holder back from the tag. This assumes the recycled view
                // was built for the same type.
                switch (type) {
                    case TYPE_1:
                        holder = (ViewHolder) convertView.getTag();
                        break;
                    case TYPE_2:
                        applyViewHolder = (ViewApplyHolder) convertView.getTag();
                        break;
                    case TYPE_3:
                        break;
                }
            }
            switch (type) {
                case TYPE_1:
                    // 展示/进入 商品列表
                    holder.linear_product_list.removeAllViews();
                    int productCount =0;
                    for(int i=0;i<listsData.get(position).getListitems().size();i++){
                        View view = LayoutInflater.from(AfterSaleOrderListActivity.this).inflate(R.layout.order_list_item_product, null);
                        ImageView iv_pic=(ImageView)view.findViewById(R.id.iv_pic);
                        // These holder fields are pointed at each product's child view in turn, so
                        // after the loop they refer to the last product's views.
                        holder.tv_ProductName=(TextView)view.findViewById(R.id.tv_ProductName);
                        holder.tv_count=(TextView)view.findViewById(R.id.tv_count);
                        holder.tv_ListPrice=(TextView)view.findViewById(R.id.tv_ListPrice);
                        ImageLoadManager.Companion.getInstance().loadImage(AfterSaleOrderListActivity.this,listsData.get(position).getListitems().get(i).getImages(), iv_pic);
                        holder.tv_ProductName.setText(listsData.get(position).getListitems().get(i).getProductName());
                        holder.tv_count.setText("x"+listsData.get(position).getListitems().get(i).getProductCount());
                        // Adds each item's ProductCount string as an integer. A non-numeric value
                        // makes Integer.valueOf throw NumberFormatException. Example: items with
                        // counts "2" and "1" bring productCount to 3.
                        productCount=productCount+Integer.valueOf(listsData.get(position).getListitems().get(i).getProductCount());
                        holder.tv_ListPrice.setText("¥:"+listsData.get(position).getListitems().get(i).getFinalPrice());
                        holder.linear_product_list.addView(view);
                    }
                    // 加载组合商品
                    holder.linear_product_zp_list.removeAllViews();
                    for(int k = 0;k<listsData.get(position).getGroupOrderItems().size();k++){
                        // Each group adds exactly one to the total, whatever its own ProductCount.
                        // With the two items above plus one group, the row shows "共4件".
                        productCount++;
                        View groupView = LayoutInflater.from(AfterSaleOrderListActivity.this).inflate(R.layout.writeorder_item_zuhe_item, null);
                        //组合商品分为主商品和赠品
                        TextView tv_FinalPrice = (TextView) groupView.findViewById(R.id.tv_FinalPrice);
                        TextView tv_promotionType = (TextView) groupView.findViewById(R.id.tv_promotionType);
                        tv_FinalPrice.setText("¥"+listsData.get(position).getGroupOrderItems().get(k).getFinalPrice());
                        TextView tv_zp_count = (TextView) groupView.findViewById(R.id.tv_zp_count);
                        tv_zp_count.setText("x"+listsData.get(position).getGroupOrderItems().get(k).getProductCount());
                        //中间打折价格，搭配价格和组合价格
                        int promotionType = listsData.get(position).getGroupOrderItems().get(k).getPromotionType();
                        if (promotionType == 1) { //打折
                            tv_promotionType.setText("折扣价格");
                        } else if (promotionType == 2) { //搭配
                            tv_promotionType.setText("搭配价格");
                        } else if (promotionType == 3) { //组合
                            tv_promotionType.setText("组合价格");
                        } else {
                            tv_promotionType.setText("");
                        }
                        //加载赠品和主商品
                        LinearLayout linear_zp_list = (LinearLayout) groupView.findViewById(R.id.linear_zp_list);
                        linear_zp_list.removeAllViews();
                        for (int i =0 ;i<listsData.get(position).getGroupOrderItems().get(k).getItemmodels().size();i++){
                            View pingview = LayoutInflater.from(AfterSaleOrderListActivity.this).inflate(R.layout.shoppingcar_group_zengpin_item, null);
                            TextView tv_gift = (TextView) pingview.findViewById(R.id.IsGift);
                            // IsGift 0 hides the gift tag. Any other value shows it.
                            if (listsData.get(position).getGroupOrderItems().get(k).getItemmodels().get(i).getIsGift() == 0) {
                                tv_gift.setVisibility(View.GONE);
                            } else {
                                tv_gift.setVisibility(View.VISIBLE);
                            }
                            ImageView iv_zp_pic = (ImageView) pingview.findViewById(R.id.iv_zp_pic);
                            TextView tv_zp_name = (TextView) pingview.findViewById(R.id.tv_zp_name);
                            tv_zp_name.setText(listsData.get(position).getGroupOrderItems().get(k).getItemmodels().get(i).getProductName());
                            ImageLoadManager.Companion.getInstance().loadImage(AfterSaleOrderListActivity.this, listsData.get(position).getGroupOrderItems().get(k).getItemmodels().get(i).getImages(), iv_zp_pic);
                            linear_zp_list.addView(pingview);
                        }
                        holder.linear_product_zp_list.addView(groupView);
                    }
                    holder.tv_productCount.setText("共" + productCount + "件");
                    holder.tv_yunfei.setText("¥"+listsData.get(position).getDeliveryValue());
                    holder.tv_TotalListPrice.setText("¥"+listsData.get(position).getTotalListPrice());
                    holder.tv_shopname.setText(listsData.get(position).getSalesName());
                    // ReturnRemark and RefuseReason are joined with no separator.
                    holder.tv_remark.setText(listsData.get(position).getReturnRemark()+listsData.get(position).getRefuseReason());
                    // Hidden first so that a recycled row doesn't keep a button from an approved
                    // row. It is shown again only in the approved case below.
                    holder.btn_pingjia.setVisibility(View.GONE);
                    // Status codes "0" to "5" map to fixed captions. Any other code sets no text.
                    if(listsData.get(position).getPayoutStatus().equals("0")){
                        holder.tv_statues.setText("等待卖家审核");
                    }else if(listsData.get(position).getPayoutStatus().equals("1")){
                        holder.tv_statues.setText("审核通过");
                        // PayoutType 2 is the "退款" tab, where no goods are sent back, so the
                        // logistics entry is offered only on the other payout tabs.
                        if(PayoutType!=2){
                            holder.btn_pingjia.setVisibility(View.VISIBLE);
                            holder.btn_pingjia.setText("填写物流");
                            holder.btn_pingjia.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // The whole row is passed as the "OrderBean" extra, which
                                    // requires OrderBean to be Parcelable or Serializable for
                                    // putExtra to accept it.
                                    startActivity(new Intent(AfterSaleOrderListActivity.this, AfterSaleOrderSubmitActivity.class).putExtra("OrderBean", listsData.get(position)));
                                }
                            });
                        }
                    }else if(listsData.get(position).getPayoutStatus().equals("4")){
                        holder.tv_statues.setText("审核不通过");
                    }else if(listsData.get(position).getPayoutStatus().equals("2")){
                        holder.tv_statues.setText("等待卖家确认");
                    }else if(listsData.get(position).getPayoutStatus().equals("3")){
                        holder.tv_statues.setText("等待平台退款");
                    }else if(listsData.get(position).getPayoutStatus().equals("5")){
                        holder.tv_statues.setText("售后完成");
                    }

                    break;

                case TYPE_2:
                    // These fields come only from the refund-application branch of
                    // notifyDataChanged. There, RefuseReason holds the applicant's RefundReason
                    // and CompanyName holds the shop name.
                    applyViewHolder.tv_phone.setText(listsData.get(position).getMobile());
                    applyViewHolder.tv_reson.setText(listsData.get(position).getRefuseReason());
                    applyViewHolder.tv_shopname.setText(listsData.get(position).getCompanyName());
                    applyViewHolder.tv_time.setText(listsData.get(position).getCreatedDate());
                    Log.i("llc",listsData.get(position).getOrderNo());
                    applyViewHolder.tv_order_number.setText(listsData.get(position).getOrderNo());
                    // Only RefundStatus "2" offers the consult button. For other statuses it is
                    // hidden, so a recycled row does not keep it.
                    if(listsData.get(position).getRefundStatus().equals("2")){
                        applyViewHolder.btn_apply.setVisibility(View.VISIBLE);
                        applyViewHolder.btn_apply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Opens the reason dialog with an empty starting text. The row's
                                // UID becomes the request's uid.
                                showCustomDialog(listsData.get(position),"");
                            }
                        });
                    }else{
                        applyViewHolder.btn_apply.setVisibility(View.GONE);
                    }
                    break;

            }
            return convertView;
        }
    }
    @Override
    public int handleErrorMessage(Message message) {
        return super.handleErrorMessage(message);
    }
    @Override
    public void notifyDataChanged(JSONObject data) {
        // A page-1 answer replaces everything: the shared list is emptied and a new adapter is set
        // on the list, so the view starts fresh.
        if(page==1){
            listsData.clear();
            communityAdapter=null;
            communityAdapter = new CommunityAdapter(listsData);
            mListView.setAdapter(communityAdapter);
        }
        try {
            // The answer's "body" is itself a JSON string and is parsed a second time here. A
            // malformed body throws JSONException, which is caught below.
            JSONObject pagerData = new JSONObject(data.optString("body"));
            String method = data.optString("method");
            if("GetPayoutOrderByUserId".equals(method)){
                // Set before any rows are added, so getView already draws the new rows with the
                // payout-order layout.
                TypeChoose=0;
                JSONObject Data = pagerData.optJSONObject("Data");
                // If "Data" is absent, Data is null and this call throws a NullPointerException,
                // which the JSONException handler below does not catch.
                total = Data.optInt("MaxPage");
                JSONArray Items = Data.optJSONArray("Items");
                // An empty page stops both spinners and disables load-more. geneItems below still
                // runs and may enable load-more again when page is below total.
                if(Items==null||Items.length()==0){
                    mListView.setPullLoadEnable(false);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
                for(int i=0;Items!=null&&i<Items.length();i++){
                    JSONObject obj = Items.optJSONObject(i);
                    // Each payout item carries the original order. Its delivery, address and line
                    // items are read from there, and its status, reasons and amount from the
                    // payout item itself.
                    JSONObject order = obj.optJSONObject("Order");
                    OrderBean orderBean = new OrderBean();
                    JSONObject returnAddressInfo = obj.optJSONObject("ReturnAddressInfo");
                    if(returnAddressInfo!=null){
                    // Each return-address part is a nested area object whose AreaName is kept.
                    orderBean.setReturnAddressCity(returnAddressInfo.optJSONObject("CityId").optString("AreaName"));
                    orderBean.setReturnAddressStreet(returnAddressInfo.optJSONObject("StreetId").optString("AreaName"));
                    orderBean.setReturnAddressProvince(returnAddressInfo.optJSONObject("ProvinceId").optString("AreaName"));
                    orderBean.setReturnAddressTown(returnAddressInfo.optJSONObject("TownId").optString("AreaName"));
                    orderBean.setReturnConsignee(returnAddressInfo.optString("Consignee"));
                    orderBean.setReturnContacts(returnAddressInfo.optString("Contacts"));
                    orderBean.setReturnPhoneNum(returnAddressInfo.optString("PhoneNum"));
                    }
                    orderBean.setRefuseReason(obj.optString("RefuseReason"));
                    orderBean.setReturnRemark(obj.optString("ReturnRemark"));
                    orderBean.setLeaveMsg(obj.optString("LeaveMsg"));
                    orderBean.setPayoutStatus(obj.optString("PayoutStatus"));
                    orderBean.setDeliveryValue(order.optString("DelivertyValue"));
                    orderBean.setOrderStatus(order.optString("OrderStatus"));
                    orderBean.setPaymentMethod(order.optString("PaymentMethod"));
                    orderBean.setSalesName(order.optString("SalesName"));
                    orderBean.setTotalFinalPrice(order.optString("TotalFinalPrice"));
                    // The row's price field holds the payout Amount, not the order's own list
                    // price, and is shown as the row total.
                    orderBean.setTotalListPrice(obj.optString("Amount"));
                    orderBean.setUID(obj.optString("UID"));
                    orderBean.setUserName(order.optString("UserName"));
                    orderBean.setProvince(order.optString("Province"));
                    orderBean.setCity(order.optString("City"));
                    orderBean.setTown(order.optString("Town"));
                    orderBean.setStreet(order.optString("Street"));
                    orderBean.setAddress(order.optString("Address"));
                    orderBean.setCheckStatus(obj.optString("CheckStatus"));
                    JSONArray OrderItems = order.optJSONArray("OrderItems");
                    ArrayList<ShopOrderItemsBean> arrylists = new ArrayList<>();
                    // ListPrice is read with getString, so a missing key throws JSONException.
                    // That ends parsing and skips geneItems, while rows already added stay in
                    // listsData.
                    for(int j=0;j<OrderItems.length();j++){
                        ShopOrderItemsBean ShopOrderItems = new ShopOrderItemsBean();
                        JSONObject OrderItems_obj = OrderItems.optJSONObject(j);
                        ShopOrderItems.setListPrice(OrderItems_obj.getString("ListPrice"));
                        ShopOrderItems.setProductCount(OrderItems_obj.optString("ProductCount"));
                        ShopOrderItems.setProductId(OrderItems_obj.optString("ProductId"));
                        ShopOrderItems.setProductName(OrderItems_obj.optString("ProductName"));
                        ShopOrderItems.setUID(OrderItems_obj.optString("UID"));
                        ShopOrderItems.setFinalPrice(OrderItems_obj.optString("FinalPrice"));
                        JSONObject userProductInfo = OrderItems_obj.optJSONObject("UserProductInfo");
                        if(userProductInfo!=null){
                            JSONObject productInfo = userProductInfo.optJSONObject("ProductInfo");
                            if(null!=productInfo){
                                String Images = productInfo.optString("Images");
                                // Only a comma-separated list yields an image, namely its first
                                // entry. A single value without a comma stores an empty string.
                                // Example: "a.jpg,b.jpg" gives "a.jpg".
                                if(Images.indexOf(",")!=-1){
                                    String[] imgs = Images.split(",");
                                    ShopOrderItems.setImages(imgs[0]);
                                }else{
                                    ShopOrderItems.setImages("");
                                }
                            }
                        }
                        ShopOrderItems.setUserProductId(OrderItems_obj.optString("UserProductId"));
                        arrylists.add(ShopOrderItems);
                    }
                    /*
                     * 代表组合商品
                     */
                    JSONArray GroupOrderItems = order.optJSONArray("GroupOrderItems");
                    ArrayList<GroupOrderItems> groupOrderItems = new ArrayList<>();
                    // Group items are optional. Without them the row gets an empty group list, and
                    // getView adds no group views.
                    if (GroupOrderItems != null) {
                        for (int m = 0; m < GroupOrderItems.length(); m++) {
                            JSONObject GroupOrderItems_object = GroupOrderItems.optJSONObject(m);
                            GroupOrderItems groupOrderItem = new GroupOrderItems();
                            groupOrderItem.setFinalPrice(GroupOrderItems_object.optString("ListPrice"));
                            // The second call overwrites the first, so the group keeps FinalPrice,
                            // not ListPrice.
                            groupOrderItem.setFinalPrice(GroupOrderItems_object.optString("FinalPrice"));
                            groupOrderItem.setProductCount(GroupOrderItems_object.optInt("ProductCount"));
                            groupOrderItem.setPromotionType(GroupOrderItems_object.optInt("PromotionType"));
                            JSONArray ItemModel_array = GroupOrderItems_object.optJSONArray("ItemModel");
                            ArrayList<ItemModel> itemModels = new ArrayList<>();
                            // Each group's ItemModel array holds its main product and any gifts,
                            // shown one under another in getView.
                            for (int j =0;j < ItemModel_array.length();j++){
                                JSONObject ItemModels_object = ItemModel_array.optJSONObject(j);
                                ItemModel itemModel = new ItemModel();
                                itemModel.setIsGift(ItemModels_object.optInt("IsGift"));
                                itemModel.setProductName(ItemModels_object.optString("ProductName"));
                                // The trimmed name replaces the value set just above.
                                itemModel.setProductName(ItemModels_object.optString("ProductName").trim());
                                itemModel.setShowAmount(ItemModels_object.optString("ShowAmount"));
                                itemModel.setProductUnit(ItemModels_object.optString("ProductUnit"));
                                String Images = ItemModels_object.optString("Images");

                                // An empty Images value leaves the item's image unset. A value
                                // without a comma is kept whole, unlike order items above, which
                                // store an empty string in that case.
                                if (!TextUtils.isEmpty(Images)) {
                                    if (Images.indexOf(",") != -1) {
                                        String[] imgs = Images.split(",");
                                        itemModel.setImages(imgs[0]);
                                    } else {
                                        itemModel.setImages(Images);
                                    }
                                }
                                itemModels.add(itemModel);
                            }
                            groupOrderItem.setItemmodels(itemModels);
                            groupOrderItems.add(groupOrderItem);
                        }
                    }

                    orderBean.setGroupOrderItems(groupOrderItems);
                    orderBean.setListitems(arrylists);
                    listsData.add(orderBean);
                }
                // Passes the same shared list, so the adapter redraws with all rows parsed so far.
                geneItems(listsData);
            }else if("GetOrderRefundByUserId".equals(method)){
                // Switches getView to the refund-application layout for every row, including rows
                // already on screen.
                TypeChoose=1;
                JSONObject Data = pagerData.optJSONObject("Data");
                total = Data.optInt("MaxPage");
                JSONArray Items = Data.optJSONArray("Items");
                if(Items==null||Items.length()==0){
                    mListView.setPullLoadEnable(false);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
                for(int i=0;Items!=null&&i<Items.length();i++){
                    JSONObject obj = Items.optJSONObject(i);
                    OrderBean orderBean = new OrderBean();
                    orderBean.setUID(obj.optString("UID"));
                    JSONObject TraderInfo = obj.optJSONObject("TraderInfo");
                    if(TraderInfo!=null){
                        // The phone number comes from TraderInfo and the shop name from UserInfo.
                        // Either is left unset when its object is missing.
                        orderBean.setMobile(TraderInfo.optString("Phone"));
                    }
                    JSONObject UserInfo = obj.optJSONObject("UserInfo");
                    if(UserInfo!=null){
                        orderBean.setCompanyName(UserInfo.optString("ShopName"));
                    }
                    orderBean.setOrderNo(obj.optString("OrderNo"));
                    // The applicant's refund reason is stored in the RefuseReason field, which the
                    // TYPE_2 row shows as its reason.
                    orderBean.setRefuseReason(obj.optString("RefundReason"));
                    orderBean.setRefundStatus(obj.optString("RefundStatus"));
                    orderBean.setCreatedDate(obj.optString("CreatedDate"));
                    listsData.add(orderBean);
                }
                geneItems(listsData);
            }else if("OrderRefundApplayConsult".equals(method)){
                onRefresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after parsing even when a JSONException was caught, so BaseActivity's own handling
        // always sees the answer.
        super.notifyDataChanged(data);
    }
    //确认对话框
    protected void showCustomDialog(final OrderBean orderBean,String str_default) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.customdailog);
        final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_coupons);
        textView.setText("申请介入原因");
        editText.setHint("请输入原因");
        editText.setText(str_default);
        Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
        Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancle);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String storeName = editText.getText().toString();
                // An empty reason shakes the field and keeps the dialog open. No request is sent.
                if (storeName.length() == 0) {
                    editText.startAnimation(shake);
                    return;
                }
                dialog.dismiss();
                // The loading overlay is shown after the dialog closes and stays up until the
                // consult answer arrives.
                LoadingDialog.getInstance().ShowLoading(AfterSaleOrderListActivity.this, contentView, false);
                RequestParams params = new RequestParams();
                params.put("option", "OrderRefundApplayConsult");
                params.put("uid", orderBean.getUID());
                params.put("ConsultContent", editText.getText().toString());
                client.postRequest("OrderRefundApplayConsult", URL.HTTP_URL_OrderRefundApplayConsult, params, getActivityKey());
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // After 500 ms, a Timer thread toggles the soft keyboard so it appears once the dialog is
        // on screen. toggleSoftInput shows the keyboard if it is hidden, and HIDE_NOT_ALWAYS only
        // affects a later hide.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }
}
