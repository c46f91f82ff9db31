package com.lanrevik.renvara.activity_mycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.OrderConfirmProductAdapter;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.ConcretePromotionDetailInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.ConfirmOrderDetail;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.CouponModel;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.GroupProductInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderActivityInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderActivityProductInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderGiftProductInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderProductInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.ProductGroupInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.TextModel;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.TraderInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.render.GroupProductRenderModel;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.ProductActivityTipDialog;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.ShopActivityDescView;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.ShopActivityPopup;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.ShowProductListPopup;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.adapter.WriteOrderNewAdapter;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.DeliveryDetailDialog;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.fragment.FROM;
import com.lanrevik.renvara.fragment.OrderMergeListener;
import com.lanrevik.renvara.fragment.OrderTypeListener;
import com.lanrevik.renvara.fragment.PayFragment;
import com.lanrevik.renvara.model.AddressBean;
import com.lanrevik.renvara.model.DeliveryDetail;
import com.lanrevik.renvara.model.DeliveryWay;
import com.lanrevik.renvara.model.NewDeliveryModelWrapper;
import com.lanrevik.renvara.model.TempOrderItems;
import com.lanrevik.renvara.model.UserAddressNew;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.dialog.SimpleDialog;
import com.lanrevik.renvara.widgets.dialog.TradeTipDialog;
import com.lanrevik.renvara.widgets.dialog.TwoBtnDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request tags passed to client.postRequestJ come back as the "method" field of the callback
 * object, so a tag string used in a request must match a case label in notifyDataChanged or the
 * reply is ignored.
 */
public class WriteOrderNewActivity extends BaseActivity {

    /**
     * Intent extra keys read by getOrderInfo. When EXTRA_IS_FROM_SHOPPINGCART is true,
     * EXTRA_CART_IDS is read as an ArrayList<Long>; otherwise EXTRA_PRODUCT_DETAIL is read as a
     * ShopDetailInfoParams. EXTRA_TRADER_ID is sent in the confirm-detail request.
     */
    public static final String EXTRA_CART_IDS = "cart_ids";
    public static final String EXTRA_TRADER_ID = "trader_id";
    public static final String EXTRA_IS_FROM_SHOPPINGCART = "is_from_shoppingcart";
    public static final String EXTRA_PRODUCT_DETAIL = "product_detail";

    /**
     * Compared with the "message" of a failed SubmitOrderForAndroid reply in handleErrorMessage;
     * on a match the user is offered a refresh that restarts loading from the default address.
     */
    public static final String ERROR_NEED_REFRESH = "need_refresh";
    /**
     * Used both as the request tag in getDeliveryFeeDetailNew and as a case label in
     * notifyDataChanged and handleErrorMessage; being a compile-time constant is what lets it
     * appear in the switch.
     */
    public static final String METHOD_DELIVERY_FEE_DETAIL_NEW = "GetDeliveryFeeDetailNew";
    /**
     * Static so a caller can set it through setOrderMergeListener before the screen exists;
     * PayFragment's onMerge callback forwards to it, and onDestroy clears it.
     */
    private static OrderMergeListener mOrderMergeListener;

    /**
     * Handed to WriteOrderNewAdapter together with tempOrderItems when the views are built.
     */
    List<String> productIds = new ArrayList<>();

    View my_view;
    /**
     * tv_notice 通知
     */
    public LinearLayout ll_notice;
    public TextView tv_not_complete_hint, tv_notice;
    public LinearLayout ll_no_complete_hint;

    public RelativeLayout relative_choosefapiao, relative_coupons;
    private EditText tv_buyer_words;
    public TextView tv_shopname, tv_message, tv_address, tv_addressNmae,
            tv_tel, tv_yunfei, tv_head_shopname, tv_invoice_address,
            tv_productCount, tv_count, tv_TotalListPrice,
            tv_ListPrice, tv_ProductName, tv_TotalFinalPrice, tv_productmoney, tv_coupon, tv_deliverty, tv_coupons, tv_coupons_value;
    public TextView tv_default, tv_noth, tv_submit;
    private LinearLayout linear_address;
    public LinearLayout linear_zsfp_address, linear_product_list, linear_product_zp_list;
    public TextView linear_noaddress;
    public ImageView iv_pic, iv_icon_small, iv_fapiao;
    private ImageView iv_query_delivery;
    public LinearLayout ll_deleveryway;
    private LinearLayout ll_new_delivery_way;

    OrderConfirmProductAdapter productAdapter;
    /**
     * Passed to the coupon chooser so it knows the user picked "no coupon"; set true when the
     * chooser returns without a "coupon" extra and false when it returns one.
     */
    private boolean un_used_selected = false;//标记选择了不使用优惠券
    /**
     * Replaced with every non-empty coupon reply; the coupon row opens the chooser only while this
     * list has entries.
     */
    List<CouponModel> mCouponsLists = new ArrayList<>();
    private ExpandableListView expandableListView;
    private LinearLayout llShopActivityTitle;
    private ShopActivityDescView shopActivityDescView;

    /**
     * Filled from the getConcessionalInfo reply; calculateTotal adds every entry's coupon price
     * and promotion price into the discount. A reply without "data" leaves the previous list in
     * place.
     */
    private List<ConcretePromotionDetailInfo> concretePromotionDetailInfoList;//具体促销信息列表
    /**
     * Set from the GetOrderConfirmDetail reply. The delivery, coupon, discount and submit builders
     * all read it, so they are only meaningful after that reply.
     */
    private ConfirmOrderDetail orderDetail;
    /**
     * Used only on the new-freight path: the first delivery detail of the first time slot of the
     * first wrapper in the new delivery reply. When non-null it is serialized whole into the new
     * submit request and its amount drives the fee in calculateTotal.
     */
    private DeliveryDetail deliveryDetailInfo;
    /**
     * The coupon currently applied; null means none. The coupon reply may replace it with the
     * matching object from the fresh list or, when it is null, with the first coupon offered.
     */
    private CouponModel couponInfo;
    /**
     * Recomputed in initListViewContent. setSubmitEnable requires it to be true as well as its own
     * argument, so a stock shortfall keeps the submit button disabled whatever later callers pass.
     */
    private boolean isInventoryMeet = true;
    /**
     * Captured in getOrderInfo so the submit request can resend exactly the cart items or the
     * single product that the confirm page was built from.
     */
    private JSONArray cardIdParams;
    private JSONArray shopDetailParams;

    DeliveryDetailDialog deliveryDetailDialog;
    SingleAdapter<DeliveryWay> deliveryWaySingleAdapter;
    WriteOrderNewAdapter mWriteOrderNewAdapter;
    TradeTipDialog tradeTipDialog;

    /**
     * DeliveryType holds the numeric delivery code as text (empty when nothing is selected) and is
     * sent as "deliveryType" by the old submit path; originDeliveryType keeps the first offered
     * code so deselecting a type-6 row can restore it.
     */
    String cityId = "",
            IsPreTips = "",//发票提示语
            DeliveryType = "",
            originDeliveryType = "", // 默认送货时的配送方式
            traderId = "";//商家ID

    List<TempOrderItems> tempOrderItems = new ArrayList<TempOrderItems>();

    /**
     * addressid is the uid of the shipping address in use; while it is empty submitOrder refuses
     * to post and asks the user to choose an address.
     */
    AddressBean addressBean = null;
    String addressid = "";

    /**
     * Selected invoice info; null means no invoice is requested. Its nested address is the invoice
     * delivery address and must be set before submitOrder lets the order through.
     */
    ZSFPBean zsfpBean;

    /**
     * The shipping address every request reads; it comes from the default-address reply or is
     * converted from an AddressBean returned by the address picker or a broadcast.
     */
    UserAddressNew userAddressNew;
    /**
     * Delivery fee added to the payable total. On the old path it follows the selected delivery
     * row; on the new path calculateTotal sets it from deliveryDetailInfo.
     */
    private BigDecimal deliverty = BigDecimal.ZERO;
    /**
     * Fee of the first offered delivery way, restored together with originDeliveryType when the
     * user deselects a type-6 row.
     */
    private BigDecimal originDeliveryAmount = BigDecimal.ZERO;
    private TwoBtnDialog chooseAddressDialog;
    LoadingDialogKt progressUtil;

    boolean isFromShoppingCart = false;
    /**
     * Shop-level activity sent with the discount and submit requests; setShopActivity defaults it
     * to the first offered activity, and the activity popup may set it to null for "not joining".
     */
    private OrderActivityInfo selectedOrderActivityInfo = null;
    /**
     * Index of the ticked delivery row, or -1 when none is ticked; the row binder compares it with
     * each row position to pick the ticked or unticked icon.
     */
    int clickCheckPosition = -1;

    /**
     * The layout is chosen through BaseActivity's activity_LayoutId field instead of a
     * setContentView call.
     */
    public WriteOrderNewActivity() {
        activity_LayoutId = R.layout.writeorderdetai_lay_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the default-address request so edits broadcast while
        // the page loads are not missed; the loading dialog built at the end is only shown when an
        // order is posted.
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ADDRESS_UPDATE_ACTION);
        filter.addAction(Constants.ADDRESS_UPDATE_IS_DEFAUL_ACTION);
        filter.addAction(Constants.ZSFP_UPDATE_ACTION);
        filter.addAction(Constants.DELETE_ZSFP_ADDRESS);
        filter.addAction(Constants.DELETE_ZSFP_INFO_ACTION);
        // Every action added to this filter is handled in myReceiver; the registration is undone
        // in onDestroy.
        registerReceiver(myReceiver, filter);

        // Starts the load chain; the reply continues it in notifyDataChanged.
        getDefaultUserAddress();
        progressUtil = LoadingDialogKt.newInstance();
        // No dimming and no dismissal by touching outside, so the user cannot leave the submit in
        // progress by tapping away.
        progressUtil.setD_FgTag("loading").setD_DimAmount(0f).setD_OutCancel(false);
    }


    @Override
    protected void initView() {
        // Header and footer views are added to the ExpandableListView before setAdapter, which
        // older platform versions require.
        super.initView();
        View headerView = initHeaderView();
        View footerView = initFooterView();
        mWriteOrderNewAdapter = new WriteOrderNewAdapter(WriteOrderNewActivity.this,
                tempOrderItems, productIds);


        tv_TotalFinalPrice = (TextView) findViewById(R.id.tv_TotalFinalPrice);
        my_view = (View) findViewById(R.id.my_view);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // Enabled at start because isInventoryMeet starts true; later address, stock and delivery
        // checks switch it off.
        setSubmitEnable(true);
        // Submit goes through submitOrder, which runs the address, invoice and gift-stock checks
        // before anything is posted.
        tv_submit.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                submitOrder();
            }
        });
        ll_notice = findViewById(R.id.ll_notice);
        tv_notice = findViewById(R.id.tv_notice);

        expandableListView = findViewById(R.id.list_view);
        expandableListView.addHeaderView(headerView);
        expandableListView.addFooterView(footerView);
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        productAdapter = new OrderConfirmProductAdapter(this);
        expandableListView.setAdapter(productAdapter);
        // A tap on a product group header opens a popup listing that group's products.
        productAdapter.setOnGroupViewClick(new Callback<List<OrderProductInfo>>() {
            @Override
            public void callback(List<OrderProductInfo> orderProductInfo) {
                ShowProductListPopup popup = new ShowProductListPopup(WriteOrderNewActivity.this, orderProductInfo);
                popup.show(WriteOrderNewActivity.this);
            }
        });
        // Returning true consumes the group click, so a tap never collapses a group;
        // initListViewContent expands every group after each refresh instead.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
            return true;
        });
        // A tap on a product activity shows a tip dialog describing that activity.
        productAdapter.setOnProductActivityClick(new Callback<OrderActivityProductInfo>() {
            @Override
            public void callback(OrderActivityProductInfo orderActivityProductInfo) {
                ProductActivityTipDialog dialog = new ProductActivityTipDialog(getActivity(), orderActivityProductInfo);
                dialog.show();
            }
        });
    }


    /**
     * 初始化 头
     *
     * @return
     */
    public View initHeaderView() {
        // Inflated without a parent because ExpandableListView owns header layout parameters once
        // the view is added.
        View header_view = inflater.inflate(R.layout.write_order_head_view_new, null);
        tv_head_shopname = (TextView) header_view.findViewById(R.id.tv_head_shopname);
        iv_query_delivery = (ImageView) header_view.findViewById(R.id.iv_quick_delivery);
        tv_default = (TextView) header_view.findViewById(R.id.tv_default);
        tv_default.getPaint().setFakeBoldText(true);
        ViewBgUtil.setShapeBg(tv_default, Color.parseColor("#FFEBEC"), Color.parseColor("#F03744"), MassageUtils.dip2px(1), MassageUtils.dip2px(2));
        tv_addressNmae = (TextView) header_view.findViewById(R.id.tv_addressNmae);
        tv_address = (TextView) header_view.findViewById(R.id.tv_address);
        ll_no_complete_hint = (LinearLayout) header_view.findViewById(R.id.ll_no_complete_hint);
        tv_not_complete_hint = (TextView) header_view.findViewById(R.id.tv_not_complete_hint);
        tv_tel = (TextView) header_view.findViewById(R.id.tv_tel);
        linear_noaddress = (TextView) header_view.findViewById(R.id.linear_noaddress);
        linear_address = (LinearLayout) header_view.findViewById(R.id.linear_address);
        ll_chooseAddress = header_view.findViewById(R.id.ll_chooseAddress);
        ViewBgUtil.setShapeBg(ll_chooseAddress, getResources().getColor(R.color.white), MassageUtils.dip2px(4));
        // Ignored until the order detail has loaded. The picker is opened with request code 1000
        // and the current addressBean so it can mark the selection; the result is handled in
        // onActivityResult.
        ll_chooseAddress.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (orderDetail != null) {
                    startActivityForResult(new Intent(WriteOrderNewActivity.this, AddressListActivity.class).putExtra(
                            "addressBean", addressBean).putExtra("receive_address", "1"), 1000);// AddressBean
                }

            }
        });
        return header_view;
    }

    /**
     * Shipping-address row wired in initHeaderView.
     */
    private LinearLayout ll_chooseAddress;

    /**
     * 初始化 尾巴
     *
     * @return
     */
    public View initFooterView() {
        // Finds the footer's activity, delivery, price, coupon, message and invoice views; the
        // invoice click listeners are attached later in setFooterInfo because they depend on the
        // trader info in orderDetail.
        View foot_view = inflater.inflate(R.layout.write_order_foot_view_new, null);

        llShopActivityTitle = foot_view.findViewById(R.id.ll_shop_activity_title);
        shopActivityDescView = foot_view.findViewById(R.id.shop_activity_desc_view);
        ll_deleveryway = (LinearLayout) foot_view.findViewById(R.id.ll_deleveryway);
        ll_new_delivery_way = foot_view.findViewById(R.id.ll_new_delivery_way);
        iv_icon_small = (ImageView) foot_view.findViewById(R.id.iv_icon_small);
        iv_fapiao = (ImageView) foot_view.findViewById(R.id.iv_right);
        tv_noth = (TextView) foot_view.findViewById(R.id.tv_noth);
        tv_productmoney = (TextView) foot_view.findViewById(R.id.tv_productmoney);
        tv_coupon = foot_view.findViewById(R.id.tv_coupon);
        tv_deliverty = (TextView) foot_view.findViewById(R.id.tv_deliverty);
        tv_coupons_value = foot_view.findViewById(R.id.tv_coupons_value);
        tv_coupons = (TextView) foot_view.findViewById(R.id.tv_coupons);
        tv_buyer_words = (EditText) foot_view.findViewById(R.id.tv_buyer_words);

        relative_coupons = (RelativeLayout) foot_view.findViewById(R.id.relative_coupons);
        // Does nothing but record the click while the coupon list is empty; otherwise opens the
        // chooser with request code 1003 and the current coupon and "no coupon" flag, handled in
        // onActivityResult.
        relative_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCouponsLists.size() > 0) {
                    WriteOrderCouponsActivity.startActivityforResult(WriteOrderNewActivity.this, mCouponsLists, couponInfo,
                            un_used_selected, 1003);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        linear_zsfp_address = (LinearLayout) foot_view.findViewById(R.id.linear_zsfp_address);
        tv_invoice_address = (TextView) foot_view.findViewById(R.id.tv_invoice_address);
        relative_choosefapiao = (RelativeLayout) foot_view.findViewById(R.id.relative_choosefapiao);

        return foot_view;
    }

    @Override
    protected void loadData() {
        // Only sets the title; the data load itself starts in onCreate with the default-address
        // request.
        super.loadData();
        setTitleText("确认订单");

    }

    /**
     * 订单相关信息
     */
    public void getOrderInfo() {
        JSONObject json = new JSONObject();
        try {
            boolean isShoppingCart = getIntent().getBooleanExtra(EXTRA_IS_FROM_SHOPPINGCART, false);
            // Cart orders send cartType, the cart item ids and type 2; direct purchases send a
            // one-element shoppingDetails array built from ShopDetailInfoParams and type 1.
            // Whichever array is built is kept for the submit request.
            if (isShoppingCart) {
                isFromShoppingCart = true;
                json.put("cartType", "general_car");
                ArrayList<Long> cartIds = (ArrayList<Long>) getIntent().getSerializableExtra(
                        EXTRA_CART_IDS);
                JSONArray array = new JSONArray();
                for (Long id : cartIds) {
                    array.put(id);
                }
                // Kept so the submit request can resend the same cart item ids.
                cardIdParams = array;
                json.put("cartItemIds", array);
                json.put("type", 2);
            } else {
                ShopDetailInfoParams shopDetailInfo = (ShopDetailInfoParams) getIntent()
                        .getSerializableExtra(EXTRA_PRODUCT_DETAIL);
                JSONObject object = new JSONObject();
                object.put("group", shopDetailInfo.isGroup);
                object.put("userProductId", shopDetailInfo.getUserProductId());
                object.put("groupId", shopDetailInfo.getGroupId());
                object.put("quantity", shopDetailInfo.getQuantity());
                object.put("price", shopDetailInfo.getPrice());
                JSONArray array = new JSONArray();
                array.put(object);
                json.put("shoppingDetails", array);

                // Kept so the submit request can resend the same product detail.
                shopDetailParams = array;
                json.put("type", 1);
            }
            // This local traderId shadows the field; the field is filled from the reply's trader
            // info in notifyDataChanged, not from the intent.
            String traderId = getIntent().getStringExtra(EXTRA_TRADER_ID);
            json.put("traderId", traderId);

            // 地址信息
            JSONObject addressInfo = new JSONObject();
            addressInfo.put("cityId", userAddressNew.getCityId());
            addressInfo.put("provinceId", userAddressNew.getProvinceId());
            addressInfo.put("townId", userAddressNew.getTownId());
            addressInfo.put("latitude", userAddressNew.getLatitude());
            addressInfo.put("longitude", userAddressNew.getLongitude());
            json.put("userAddressInfo", addressInfo);

            LoadingDialog.getInstance().ShowLoading(this, contentView, false);
            client.postRequestJ("GetOrderConfirmDetail",
                    URL.HTTP_URL_GetOrderConfirmDetail, json, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认地址
     */
    public void getDefaultUserAddress() {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject json = new JSONObject();
        try {
            json.put("uid", LesvinAppApplication.getUsers().getUID());
            client.postRequestJ("GetDefaultUserAddress", URL.HTTP_URL_GetDefaultUserAddress, json, getActivityKey());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Entry point for posting the order. When the order detail's switch info has isNewFreight
     * equal to 1 the request is built by SubmitOrderNewVersion; otherwise this old path sends the
     * selected DeliveryType and the fee in deliverty.
     */
    private void SubmitOrder(boolean ignoreGiftShortage){
        if (orderDetail != null && orderDetail.getSwitchInfo() != null && orderDetail.getSwitchInfo().getIsNewFreight() == 1){
            SubmitOrderNewVersion(ignoreGiftShortage);
            return;
        }

        // Shown before posting; dismissed by the submit reply handlers, the zero-payment path or
        // the pay fragment's success callback.
        progressUtil.show(getSupportFragmentManager());
        JSONObject json = new JSONObject();
        try {
            JSONObject addressInfo = new JSONObject();
            addressInfo.put("isUseRegisterAddress", 0);
            addressInfo.put("isUseContacts", 0);
            addressInfo.put("addressId", userAddressNew.getUid());
            addressInfo.put("contacts", userAddressNew.getContacts());
            addressInfo.put("phone", userAddressNew.getPhoneNum());
            json.put("addressInfo", addressInfo);//地址信息
            json.put("orderChannel", "7");
            // The key is present only when the user accepted missing gifts; otherwise it is left
            // out.
            if (ignoreGiftShortage){
                json.put("ignoreGiftShortage", true);
            }
            // Adds "promotionInfo" only when there is a product activity or a selected shop
            // activity; see addPromotionParams.
            addPromotionParams(json);
            json.put("paymentMethod", "1");//支付方式 1:线上支付 2:货到付款
            json.put("noPasswordPay",false);//是否支持免密支付
            json.put("orderType", 1);
            json.put("leaveMessage",   tv_buyer_words.getText().toString());
            json.put("deliveryType", DeliveryType);
            JSONObject deliveryInfo = new JSONObject();
            // The fee chosen on the delivery rows, sent as a double.
            deliveryInfo.put("deliveryReallyAmount", deliverty.doubleValue());

            json.put("deliveryInfo", deliveryInfo);

            // Any coupon whose platform is "platform_coupons" is sent as type 2; every other
            // coupon is sent as type 3, so type 1 is never produced here.
            if (couponInfo != null) {
                JSONObject couponInfoJson = new JSONObject();
                if (couponInfo.getCouponPlatform().equals("platform_coupons")) {
                    couponInfoJson.put("couponType", 2);//优惠券类型 1、会员优惠券 2、平台优惠券 3、商家券
                } else {
                    couponInfoJson.put("couponType", 3);//优惠券类型 1、会员优惠券 2、平台优惠券 3、商家券
                }
                couponInfoJson.put("couponId", couponInfo.getCouponId());//优惠券id,平台优惠券和商家券免筛时优惠券和userCouponId相等
                couponInfoJson.put("userCouponId", couponInfo.getUid());//用户优惠券id,平台优惠券免筛时如果userCouponId有值则使用会员领取的优惠券
                json.put("couponInfo", couponInfoJson);
            }

            // Resends whichever of the cart ids or the product detail array getOrderInfo stored,
            // matching how the confirm page was loaded.
            if (isFromShoppingCart) {

                json.put("cartType", "general_car");
                json.put("cartItemIds", cardIdParams);
            } else {
                json.put("shoppingDetails", shopDetailParams);
            }
            // Uses the trader id from the confirm-detail reply.
            json.put("traderId", traderId);//商家ID

            // Invoice type goes as an integer when it parses, e.g. "2" becomes 2; if parsing fails
            // the raw string is sent instead. The invoice address uid is read here, and
            // submitOrder has already rejected an invoice without an address.
            if (zsfpBean != null) {
                JSONObject invoiceInfoJson = new JSONObject();
                try {
                    invoiceInfoJson.put("invoiceType", Integer.parseInt(zsfpBean.getInvoiceType()));//发票类型 1,普通发票 2,增值税专票
                } catch (Exception e) {
                    invoiceInfoJson.put("invoiceType", zsfpBean.getInvoiceType());
                }
                invoiceInfoJson.put("invoiceId", zsfpBean.getUID());//开票信息的id
                invoiceInfoJson.put("invoiceAddressId", zsfpBean.getAddress().getUID());//发票收货信息的ID
                json.put("invoiceInfo", invoiceInfoJson);
            }
            client.postRequestJ("SubmitOrderForAndroid", URL.HTTP_SubmitOrderForAndroid, json, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     */
    private void SubmitOrderNewVersion(boolean ignoreGiftShortage) {
        progressUtil.show(getSupportFragmentManager());
        JSONObject json = new JSONObject();
        try {
            JSONObject addressInfo = new JSONObject();
            addressInfo.put("isUseRegisterAddress", 0);//isUseRegisterAddress 是否使用用户注册地址 0 否 1是
            addressInfo.put("isUseContacts", 0);// 是否使用收货联系人 0 否 1是
            addressInfo.put("addressId", userAddressNew.getUid());//addressId(收货人信息ID)
            addressInfo.put("contacts", userAddressNew.getContacts());//联系人姓名
            addressInfo.put("phone", userAddressNew.getPhoneNum());//联系人电话
            json.put("addressInfo", addressInfo);//地址信息
            json.put("orderChannel", "7");
            if (ignoreGiftShortage){
                json.put("ignoreGiftShortage", true);
            }
            addPromotionParams(json);//放在json参数中
            json.put("paymentMethod", "1");//支付方式 1:线上支付 2:货到付款
            json.put("noPasswordPay",false);//是否支持免密支付
            json.put("orderType", 1);
            json.put("leaveMessage",   tv_buyer_words.getText().toString());

            if (deliveryDetailInfo != null) {
                json.put("deliveryType", 9);
                // Gson turns the model into a JSON string, which is then reparsed as an org.json
                // object so it can be nested in the request built with org.json.
                Gson deliveryGson = new Gson();
                String deliverInfoJsonStr = deliveryGson.toJson(deliveryDetailInfo);//deliverInfo对象转 json字符串
                JSONObject deliverInfoPluginJson = new JSONObject(deliverInfoJsonStr);
                json.put("deliveryInfo", deliverInfoPluginJson);
            }
            // orderDetail is non-null here because SubmitOrder reaches this method only after
            // checking it.
            if (orderDetail.getProductGroupList() != null) {//不为空
                Gson orderDetailGson = new Gson();
                String orderDetailJsonStr = orderDetailGson.toJson(orderDetail.getProductGroupList());//productGroupList转 json字符串

                JSONArray productGroupListJsonArray = new JSONArray(orderDetailJsonStr);
                json.put("productGroupInfo", productGroupListJsonArray);

            }
            if (couponInfo != null) {
                JSONObject couponInfoJson = new JSONObject();
                if (couponInfo.getCouponPlatform().equals("platform_coupons")) {
                    couponInfoJson.put("couponType", 2);//优惠券类型 1、会员优惠券 2、平台优惠券 3、商家券
                } else {
                    couponInfoJson.put("couponType", 3);//优惠券类型 1、会员优惠券 2、平台优惠券 3、商家券
                }
                couponInfoJson.put("couponId", couponInfo.getCouponId());//优惠券id,平台优惠券和商家券免筛时优惠券和userCouponId相等
                couponInfoJson.put("userCouponId", couponInfo.getUid());//用户优惠券id,平台优惠券免筛时如果userCouponId有值则使用会员领取的优惠券
                json.put("couponInfo", couponInfoJson);
            }

            if (isFromShoppingCart) {

                json.put("cartType", "general_car");
                json.put("cartItemIds", cardIdParams);
            } else {
                json.put("shoppingDetails", shopDetailParams);
            }
            json.put("traderId", traderId);//商家ID

            if (zsfpBean != null) {
                JSONObject invoiceInfoJson = new JSONObject();
                try {
                    invoiceInfoJson.put("invoiceType", Integer.parseInt(zsfpBean.getInvoiceType()));//发票类型 1,普通发票 2,增值税专票
                } catch (Exception e) {
                    invoiceInfoJson.put("invoiceType", zsfpBean.getInvoiceType());
                }
                invoiceInfoJson.put("invoiceId", zsfpBean.getUID());//开票信息的id
                invoiceInfoJson.put("invoiceAddressId", zsfpBean.getAddress().getUID());//发票收货信息的ID
                json.put("invoiceInfo", invoiceInfoJson);
            }
            client.postRequestJ("SubmitOrderForAndroid", URL.HTTP_SubmitOrderForAndroid, json, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a request for the discount amounts that apply to the current products, coupon and shop
     * activity; the reply fills concretePromotionDetailInfoList and refreshes the totals. Called
     * after the coupon list arrives, after the coupon chooser returns, from setShopActivity and
     * after a new shop activity is picked.
     */
    public void getConcessionalInfo(){
       LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressId", userAddressNew.getUid());
            if (couponInfo != null) {
                JSONObject couponInfoJson = new JSONObject();
                if (couponInfo.getCouponPlatform().equals("platform_coupons")) {
                    couponInfoJson.put("couponType", 2);//优惠券类型 1、会员优惠券 2、平台优惠券 3、商家券
                } else {
                    couponInfoJson.put("couponType", 3);//优惠券类型 1、会员优惠券 2、平台优惠券 3、商家券
                }
                couponInfoJson.put("couponId", couponInfo.getCouponId());//优惠券id,平台优惠券和商家券免筛时优惠券和userCouponId相等
                couponInfoJson.put("userCouponId", couponInfo.getUid());//用户优惠券id,平台优惠券免筛时如果userCouponId有值则使用会员领取的优惠券
                jsonObject.put("couponInfo", couponInfoJson);
            }
            // Fixed entrance code for this screen in the discount request.
            jsonObject.put("orderEntrance",7);

            // Products inside activities are flattened first, each as count, unit price and
            // product id, with the group id only when one is set.
            List<OrderActivityProductInfo> productActivityInfoList = orderDetail.getActivityProductInfoList();
            List<OrderProductInfo> productInfoList = orderDetail.getProductInfoList();
                JSONArray productInfoArray = new JSONArray();

                if (productActivityInfoList != null && productActivityInfoList.size() > 0) {
                    for (int j = 0; j < productActivityInfoList.size(); j++) {
                        OrderActivityProductInfo orderActivityProductInfo = productActivityInfoList.get(j);
                        List<OrderProductInfo> activityProductInfo = orderActivityProductInfo.getActivityProductInfo();
                        for (int i = 0; i < activityProductInfo.size(); i++) {
                            OrderProductInfo product = activityProductInfo.get(i);
                            JSONObject productJson = new JSONObject();
                            if (!TextUtils.isEmpty(product.getGroupId())) {
                                productJson.put("groupId", product.getGroupId());
                            }
                            productJson.put("count", product.getQuantity());
                            productJson.put("unitPrice", product.getPrice());
                            productJson.put("userProductId", product.getUserProductId());
                            productInfoArray.put(productJson);
                        }
                    }
                }

                // Plain products follow. A grouped product with items is sent as its first
                // non-gift item, with count equal to the product quantity times that item's group
                // amount, e.g. 3 packs of a group holding 2 units each gives count 6; a grouped
                // product with no items is sent as itself, and an ungrouped one without a group
                // id.
                if(productInfoList != null && productInfoList.size() > 0){
                    for (int i = 0; i < productInfoList.size(); i++) {
                        OrderProductInfo product = productInfoList.get(i);
                        if (!TextUtils.isEmpty(product.getGroupId())) {
                            List<GroupProductInfo> groupItems = product.getGroupItems();
                            JSONObject productJson = new JSONObject();
                            if (groupItems != null && groupItems.size() > 0) {
                                for (GroupProductInfo groupProductInfo : groupItems) {
                                    if (groupProductInfo.getIsGift() == 0) {
                                        productJson.put("userProductId", groupProductInfo.getUserProductId());
                                        productJson.put("groupId", groupProductInfo.getGroupId());
                                        productJson.put("count", product.getQuantity() * groupProductInfo.getGroupAmount());
                                        productJson.put("unitPrice", groupProductInfo.getPrice());
                                        productInfoArray.put(productJson);
                                        // Only the first non-gift item is sent; if every item is a
                                        // gift nothing is added for this product.
                                        break;
                                    }

                                }

                            } else {
                                productJson.put("userProductId", product.getUserProductId());
                                productJson.put("groupId", product.getGroupId());
                                productJson.put("count", product.getQuantity());
                                productJson.put("unitPrice", product.getPrice());
                                productInfoArray.put(productJson);
                            }
                        } else {
                            JSONObject json = new JSONObject();
                            json.put("count", product.getQuantity());
                            json.put("unitPrice", product.getPrice());
                            json.put("userProductId", product.getUserProductId());
                            productInfoArray.put(json);
                        }
                    }
                }
                jsonObject.put("productInfoList", productInfoArray);

            // 促销信息
            JSONObject promotionInfoJson = new JSONObject();
            // Always sent as true in this request, so missing gifts never block the discount
            // calculation; the order activity number is added only when a shop activity is
            // selected.
            promotionInfoJson.put("ignoreGiftShortage",true);
            if (selectedOrderActivityInfo != null){
                promotionInfoJson.put("orderActivityNo",selectedOrderActivityInfo.getActivityNo());
            }
            promotionInfoJson.put("tempFlowNo",orderDetail.getTempFlowNo());
            jsonObject.put("promotion",promotionInfoJson);

            jsonObject.put("traderId", traderId);

            // The registered address is never used here; the shipping address goes as addressId
            // above.
            jsonObject.put("userUserRegisteredAddress",false);
            client.postRequestJ("getConcessionalInfo", URL.ORDER_CONFIRM_PAGE_CONCESSIONAL_INFO, jsonObject, getActivityKey());
        } catch (JSONException e) {

        }

    }

    /**
     * Adds a "promotionInfo" object to the submit request. Each product activity contributes its
     * name, number, gift list (serialized with Gson) and the quantity and id of each of its
     * products; the temp flow number is added with them. If there is no product activity and no
     * selected shop activity the key is left out entirely, e.g. a plain order with "not joining"
     * chosen sends no promotion data.
     */
    public void addPromotionParams(JSONObject json) throws JSONException {

        List<OrderActivityProductInfo> productActivityInfoList = orderDetail.getActivityProductInfoList();

        JSONObject promotionInfo = new JSONObject();
        JSONArray orderActivityInfoArray = new JSONArray();

        if (productActivityInfoList != null && productActivityInfoList.size() > 0){

            for (int i = 0; i < productActivityInfoList.size(); i++) {
                OrderActivityProductInfo activityProductInfo = productActivityInfoList.get(i);
                JSONObject orderActivityInfo = new JSONObject();
                orderActivityInfo.put("activityName",activityProductInfo.getActivityName());
                orderActivityInfo.put("activityNo",activityProductInfo.getActivityNo());
                orderActivityInfo.put("giftsInfoList",new JSONArray(new Gson().toJson(activityProductInfo.getGiftsInfoList())));
                JSONArray activityProductInfoArray = new JSONArray();
                List<OrderProductInfo> orderProductInfoList = activityProductInfo.getActivityProductInfo();
                for (int j = 0; j < orderProductInfoList.size(); j++) {
                    OrderProductInfo productInfo = orderProductInfoList.get(j);
                    JSONObject json1 = new JSONObject();
                    json1.put("quantity", productInfo.getQuantity());
                    json1.put("userProductId", productInfo.getUserProductId());
                    activityProductInfoArray.put(json1);
                }
                orderActivityInfo.put("activityProductInfo",activityProductInfoArray);
                orderActivityInfoArray.put(orderActivityInfo);
            }
        }
        // The temp flow number is sent only when some promotion is present.
        if (orderActivityInfoArray.length() > 0 || selectedOrderActivityInfo != null) {
            promotionInfo.put("tempFlowNo", orderDetail.getTempFlowNo());
            if (orderActivityInfoArray.length() > 0) {
                promotionInfo.put("productActivityInfoList", orderActivityInfoArray);
            }

            if (selectedOrderActivityInfo != null) {
                promotionInfo.put("orderActivityInfo", new JSONObject(new Gson().toJson(selectedOrderActivityInfo)));
            }

            json.put("promotionInfo", promotionInfo);
        }
    }

    /**
     * 配送方式
     */
    protected void GetDeliveryFeeDetail(String traderId) {
        if (userAddressNew!=null&&userAddressNew.getLongitude()!=null&&userAddressNew.getLatitude()!=null){
            LoadingDialog.getInstance().ShowLoading(this, contentView, false);
            JSONObject json = new JSONObject();
            try {
                json.put("option", "GetDeliveryFeeDetail");
                json.put("traderId", traderId);
                json.put("lon", userAddressNew.getLongitude());
                json.put("lat", userAddressNew.getLatitude());
                json.put("provinceId", userAddressNew.getProvinceId());
                json.put("cityId", userAddressNew.getCityId());//城市id

                List<OrderActivityProductInfo> products = orderDetail.getActivityProductInfoList();
                List<OrderProductInfo> productItemList = orderDetail.getProductInfoList();
                JSONArray productInfoModels = new JSONArray();

                // Activity products go first. Grouped ones also send their group id; each carries
                // its quantity and actual price parsed to a double.
                if (products != null && products.size() > 0){
                    for (int j = 0; j < products.size(); j++) {
                        OrderActivityProductInfo orderActivityProductInfo = products.get(j);
                        List<OrderProductInfo> activityProductInfoList = orderActivityProductInfo.getActivityProductInfo();
                        for (int i = 0; i < activityProductInfoList.size(); i++) {
                            OrderProductInfo shoppingDetailModel = activityProductInfoList.get(i);
                            JSONObject productItemJson = new JSONObject();
                            if (!TextUtils.isEmpty(shoppingDetailModel.getGroupId())){
                                productItemJson.put("userProductId", shoppingDetailModel.getUserProductId());
                                productItemJson.put("groupId", shoppingDetailModel.getGroupId());
                            } else {
                                productItemJson.put("userProductId", shoppingDetailModel.getUserProductId());
                            }
                            productItemJson.put("productCount", shoppingDetailModel.getQuantity());
                            productItemJson.put("productTotalAmount", Double.parseDouble(shoppingDetailModel.getActualPrice()));
                            productInfoModels.put(productItemJson);
                        }

                    }
                }

                // Plain grouped products with items are sent as their first non-gift item, with
                // the count multiplied by that item's group amount and that item's actual price;
                // if every item is a gift, an empty object is still appended for the product.
                if(productItemList != null && productItemList.size() > 0){
                    for (int i = 0; i < productItemList.size(); i++) {
                        OrderProductInfo product = productItemList.get(i);
                        JSONObject productJson = new JSONObject();
                        if (!TextUtils.isEmpty(product.getGroupId())) {
                            List<GroupProductInfo> groupItems = product.getGroupItems();

                            if (groupItems != null && groupItems.size() > 0) {
                                for (GroupProductInfo groupProductInfo : groupItems) {
                                    if (groupProductInfo.getIsGift() == 0) {
                                        productJson.put("userProductId", groupProductInfo.getUserProductId());
                                        productJson.put("groupId", groupProductInfo.getGroupId());
                                        productJson.put("productCount", product.getQuantity() * groupProductInfo.getGroupAmount());
                                        productJson.put("productTotalAmount", Double.parseDouble(groupProductInfo.getActualPrice()));
                                        break;
                                    }
                                }
                            } else {
                                productJson.put("userProductId", product.getUserProductId());
                                productJson.put("groupId", product.getGroupId());
                                productJson.put("productCount", product.getQuantity());
                                productJson.put("productTotalAmount", product.getActualPrice());
                            }
                        } else {
                            productJson.put("userProductId", product.getUserProductId());
                            productJson.put("productCount", product.getQuantity());
                            productJson.put("productTotalAmount", Double.parseDouble(product.getActualPrice()));
                        }
                        productInfoModels.put(productJson);
                    }
                }

                json.put("productInfoModels", productInfoModels);
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.postRequestJ("GetDeliveryFeeDetail", URL.HTTP_GetDeliveryFeeDetail2J, json, getActivityKey());
        }
    }



    /**
     * 配送方式-新接口
     */
    protected void getDeliveryFeeDetailNew(String traderId) {
        if (userAddressNew != null && userAddressNew.getLongitude() != null && userAddressNew.getLatitude() != null) {
            LoadingDialog.getInstance().ShowLoading(this, contentView, false);
            JSONObject jsonMain = new JSONObject();
            try {
                JSONObject addressInfoJson = new JSONObject();//收货人信息 --父级
                addressInfoJson.put("latitude", userAddressNew.getLatitude());//纬度，
                addressInfoJson.put("longitude", userAddressNew.getLongitude());//经度
                addressInfoJson.put("areaId", userAddressNew.getCityId());//详细地址中的地市区id
                addressInfoJson.put("areaName", userAddressNew.getCity());//详细地址中地市区名称
                addressInfoJson.put("provinceId", userAddressNew.getProvinceId());//详细地址中的省份id
                addressInfoJson.put("provinceName", userAddressNew.getProvince());//详细地址中的省份名称
                jsonMain.put("addressInfo", addressInfoJson);

                jsonMain.put("traderId", traderId);//商户ID，商品信息中可以获取
                jsonMain.put("plantFormType", "1");//业务线唯一标识 默认1
                jsonMain.put("orderSource", "COMMON_SOURCE");//订单来源，如果是预约单或者快捷送单的时候需区别标识值：快捷送：QUICK_SOURCE，预约单：COMMON_SOURCE

                JSONArray trailCalculateListArray = new JSONArray();

                // For each product group, products from both lists whose id matches the group's
                // product id are appended to the array for that group's warehouse, so groups
                // sharing a warehouse share one array, e.g. groups A and C in warehouse w1 and B
                // in w2 give two entries, with w1 holding the products of A and C.
                List<ProductGroupInfo> productGroupList = orderDetail.getProductGroupList();
                JSONObject groupJsonTemp;
                Map<String, JSONArray> params = new HashMap<>();
                for (ProductGroupInfo productGroup : productGroupList) {
                    JSONArray trailArray;
                    // Reusing the array already stored for the warehouse is what merges groups;
                    // the put at the end of the loop stores it again under the same key.
                    if (params.containsKey(productGroup.getWarehouseId())) {
                        trailArray = params.get(productGroup.getWarehouseId());
                    } else {
                        trailArray = new JSONArray();
                    }

                    List<OrderActivityProductInfo> activityProductInfoList = orderDetail.getActivityProductInfoList();
                    if (activityProductInfoList != null && activityProductInfoList.size() > 0) {
                        for (OrderActivityProductInfo orderActivityProductInfo : activityProductInfoList) {
                            List<OrderProductInfo> activityProductInfo = orderActivityProductInfo.getActivityProductInfo();
                            for (OrderProductInfo orderProductInfo : activityProductInfo) {
                                if (productGroup.getUserProductId().equals(orderProductInfo.getUserProductId())) {
                                    groupJsonTemp = new JSONObject();
                                    constructProductJson(orderProductInfo, groupJsonTemp);
                                    trailArray.put(groupJsonTemp);
                                }
                            }
                        }
                    }

                    List<OrderProductInfo> productInfoList = orderDetail.getProductInfoList();
                    if(productInfoList != null && productInfoList.size() > 0){
                        for (OrderProductInfo orderProductInfo : productInfoList) {
                            if (productGroup.getUserProductId().equals(orderProductInfo.getUserProductId())) {
                                groupJsonTemp = new JSONObject();
                                if (!TextUtils.isEmpty(orderProductInfo.getGroupId())) {
                                    List<GroupProductInfo> groupItems = orderProductInfo.getGroupItems();
                                    if (groupItems != null && groupItems.size() > 0) {
                                        for (GroupProductInfo groupProductInfo : groupItems) {
                                            if (groupProductInfo.getIsGift() == 0) {
                                                constructProductJson(orderProductInfo, groupJsonTemp);
                                                // For a grouped product the count becomes its
                                                // quantity times the first non-gift item's group
                                                // amount, e.g. 2 × 3 = 6, overriding the count
                                                // constructProductJson wrote; price and ids stay
                                                // those of the grouped product.
                                                groupJsonTemp.put("productCount", orderProductInfo.getQuantity() * groupProductInfo.getGroupAmount());
                                                trailArray.put(groupJsonTemp);
                                                break;
                                            }
                                        }
                                    } else {
                                        constructProductJson(orderProductInfo, groupJsonTemp);
                                        trailArray.put(groupJsonTemp);
                                    }
                                } else {
                                    constructProductJson(orderProductInfo, groupJsonTemp);
                                    trailArray.put(groupJsonTemp);
                                }
                            }
                        }
                    }
                    params.put(productGroup.getWarehouseId(), trailArray);
                }

                // HashMap iteration order is unspecified, so the "组" numbering follows the map's
                // order, not the order of the product groups.
                Iterator<Map.Entry<String, JSONArray>> iterator = params.entrySet().iterator();
                int index = 1;
                while (iterator.hasNext()) {
                    Map.Entry<String, JSONArray> next = iterator.next();

                    groupJsonTemp = new JSONObject();
                    groupJsonTemp.put("groupName", "组" + index);//groupName
                    groupJsonTemp.put("repositoryUID", next.getKey());//仓库uid
                    groupJsonTemp.put("productInfoList", next.getValue());// 商品列表信息
                    trailCalculateListArray.put(groupJsonTemp);
                    index ++;
                }

                jsonMain.put("trailCalculateList", trailCalculateListArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted outside the try, so a building error still sends a partial request.
            client.postRequestJ(METHOD_DELIVERY_FEE_DETAIL_NEW, URL.HTTP_GetDeliveryFeeDetailNEW, jsonMain, getActivityKey());
        }
    }

    /**
     * Fills the product fields used by the new delivery-fee request; every product is marked as a
     * self-built product and as not a booking order. Callers may overwrite productCount
     * afterwards.
     */
    private void constructProductJson(OrderProductInfo orderProductInfo, JSONObject groupJsonTemp) throws JSONException {
        groupJsonTemp.put("listPrice", orderProductInfo.getPrice());//商品原价
        groupJsonTemp.put("productCount", orderProductInfo.getQuantity());//商品数量
        groupJsonTemp.put("userSku", orderProductInfo.getUserSku());//用户sku
        groupJsonTemp.put("productType", "SELF");//SELF，包含自建商品和组品
        groupJsonTemp.put("productId", orderProductInfo.getUserProductId());//商品ID
        groupJsonTemp.put("bookingOrder", "NON_BOOK");//非预约单
    }


    /**
     * 获取优惠券
     */
    private void GetTempOrderCouponsForAPP() {
        JSONObject json = new JSONObject();

        List<OrderActivityProductInfo> products = orderDetail.getActivityProductInfoList();
        List<OrderProductInfo> productItemList = orderDetail.getProductInfoList();
        JSONArray productInfoModels = new JSONArray();

        if (products != null && products.size() > 0){
            for (int j = 0; j < products.size(); j++) {
                OrderActivityProductInfo orderActivityProductInfo = products.get(j);
                List<OrderProductInfo> activityProductInfoList = orderActivityProductInfo.getActivityProductInfo();
                for (int i = 0; i < activityProductInfoList.size(); i++) {
                    OrderProductInfo shoppingDetailModel = activityProductInfoList.get(i);
                    JSONObject productItemJson = new JSONObject();
                    try {
                        productItemJson.put("brandId",shoppingDetailModel.getBrandId());
                        productItemJson.put("catalogId",shoppingDetailModel.getCatalogId());
                        productItemJson.put("groupId",shoppingDetailModel.getGroupId());
                        productItemJson.put("limitTypeDeed",shoppingDetailModel.getLimitTypeDeed());
                        productItemJson.put("totalPrice",shoppingDetailModel.getActualPrice());
                        productItemJson.put("userProductId",shoppingDetailModel.getUserProductId());
                        productInfoModels.put(productItemJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        if(productItemList != null && productItemList.size() > 0){
            for (int i = 0; i < productItemList.size(); i++) {
                OrderProductInfo shoppingDetailModel = productItemList.get(i);
                JSONObject productItemJson = new JSONObject();
                try {
                    productItemJson.put("brandId", shoppingDetailModel.getBrandId());
                    productItemJson.put("catalogId", shoppingDetailModel.getCatalogId());
                    productItemJson.put("groupId", shoppingDetailModel.getGroupId());
                    productItemJson.put("limitTypeDeed", shoppingDetailModel.getLimitTypeDeed());
                    productItemJson.put("totalPrice", shoppingDetailModel.getActualPrice());
                    productItemJson.put("userProductId", shoppingDetailModel.getUserProductId());
                    productInfoModels.put(productItemJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            json.put("useChannel","app");
            json.put("traderId", orderDetail.getTraderInfo().getTraderId());
            json.put("productItem", productInfoModels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetTempOrderCouponsForAPP", URL.HTTP_GetTempOrderCouponsForAPP, json, getActivityKey());
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast: no address chosen,
     * address marked invalid, invoice without a delivery address, order not loaded. Then, if some
     * required gifts are short, the user must confirm before the order is posted with
     * ignoreGiftShortage set.
     */
    public void submitOrder() {
        if (TextUtils.isEmpty(addressid)) {
            Toast("请选择收货地址");
            return;
        }
        if (userAddressNew != null && userAddressNew.getIsInvalid() == 1) {
            Toast("地址定位信息不完善，请编辑完善");
            return;
        }
        if (zsfpBean != null && zsfpBean.getAddress() == null){
            Toast("请选择发票地址");
            return;
        }
        if (orderDetail == null) {
            return;
        }
        // Cancelling the dialog leaves the page as it is; only the right button posts the order.
        if (!checkIsFullGift()){
            TwoBtnDialog btnDialog = new TwoBtnDialog(this, null, "部分赠品库存不足，不足部分将不会下单，仍要继续下单吗？", "取消", "继续下单");
            btnDialog.setRightBtnClickListener(new TwoBtnDialog.ClickListener() {
                @Override
                public void onClick() {
                    SubmitOrder(true);
                    btnDialog.dismiss();
                }
            });
            btnDialog.show();
            return;
        }
        SubmitOrder(false);
    }

    /**
     * 判断所有赠品是否满足条件
     * @return 全部满足时为 true
     */
    public boolean checkIsFullGift(){
        List<OrderActivityProductInfo> activityProductInfoList = orderDetail.getActivityProductInfoList();
        // Scans the gifts of every product activity, then those of the selected shop activity, and
        // returns false at the first gift of type 0 that is not fully available; gifts of other
        // types are not checked, and with no activities at all the result is true.
        if (activityProductInfoList != null && activityProductInfoList.size() > 0) {

            for (int i = 0; i < activityProductInfoList.size(); i++) {
                OrderActivityProductInfo orderActivityProductInfo = activityProductInfoList
                        .get(i);
                List<OrderGiftProductInfo> giftsInfoList = orderActivityProductInfo.getGiftsInfoList();
                for (OrderGiftProductInfo giftProductInfo : giftsInfoList) {
                    if (giftProductInfo.getGiftType() == 0 && !giftProductInfo.isFullGift()){
                        return false;
                    }
                }

            }
        }

        if (selectedOrderActivityInfo != null){
            List<OrderGiftProductInfo> giftsInfoList = selectedOrderActivityInfo.getGiftsInfoList();
            for (OrderGiftProductInfo orderGiftProductInfo : giftsInfoList) {
                if (orderGiftProductInfo.getGiftType() == 0 && !orderGiftProductInfo.isFullGift()){
                    return false;
                }
            }
        }


        return true;
    }

    /**
     * 优惠券
     */
    private void addCouponUid() {

        if (couponInfo != null) {
            tv_coupons.setText(couponInfo.getCouponName());
            tv_coupons.setVisibility(View.VISIBLE);
            tv_coupons_value.setVisibility(View.GONE);
        } else {
            tv_coupons_value.setVisibility(View.VISIBLE);

            tv_coupons.setText("");
        }
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        getConcessionalInfo();

    }

    /**
     * Builds the shipping address line from province, city, town, street, contacts and remark.
     * Parts that are empty or the literal text "null" in any case are skipped, and the remark is
     * preceded by a space, e.g. province "P", city "null", town "T", remark "R" gives "PT R".
     */
    private void setTextAddress() {
        if (userAddressNew == null)
            return;
        StringBuilder stringBuilder = new StringBuilder(userAddressNew.getProvince());
        if (!TextUtils.isEmpty(userAddressNew.getCity()) && !userAddressNew.getCity().equalsIgnoreCase("null")) {
            stringBuilder.append(userAddressNew.getCity());
        }
        if (!TextUtils.isEmpty(userAddressNew.getTown()) && !userAddressNew.getTown().equalsIgnoreCase("null")) {
            stringBuilder.append(userAddressNew.getTown());
        }
        if (!TextUtils.isEmpty(userAddressNew.getStreet()) && !userAddressNew.getStreet().equalsIgnoreCase("null")) {
            stringBuilder.append(userAddressNew.getStreet());
        }
        if (!TextUtils.isEmpty(userAddressNew.getContacts()) && !userAddressNew.getContacts().equalsIgnoreCase("null")) {
            stringBuilder.append(userAddressNew.getContacts());
        }
        if (!TextUtils.isEmpty(userAddressNew.getAddressRemark()) && !userAddressNew.getAddressRemark().equalsIgnoreCase("null")) {
            stringBuilder.append(" " + userAddressNew.getAddressRemark());
        }
        tv_address.setText(stringBuilder.toString());
    }

    /**
     * Request codes: 1000 shipping address, 1001 invoice info, 1002 invoice address, 1003 coupon.
     * The first three expect a result code equal to the request code; the coupon chooser uses
     * RESULT_OK (-1).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new shipping address updates the header, replaces userAddressNew and addressid, and
        // reloads the whole order through getOrderInfo, whose reply reruns initListView and with
        // it the delivery, coupon and discount requests.
        if (requestCode == 1000 && resultCode == 1000) {// 返回地址
            addressBean = (AddressBean) data.getExtras().getSerializable(
                    "AddressBean");
            // Closes the "choose an address first" dialog once an address has come back.
            if (addressBean != null && chooseAddressDialog != null) {
                chooseAddressDialog.dismiss();
            }

            tv_addressNmae.setText(addressBean.getConsignee());
            userAddressNew = transAddressBeanToUserAddressNew(addressBean);
            setTextAddress();
            tv_tel.setText(addressBean.getPhoneNum());
            addressid = userAddressNew.getUid();
            if (addressBean.getIsDefault().equals("1")) {
                tv_default.setVisibility(View.VISIBLE);
            } else {
                tv_default.setVisibility(View.GONE);
            }
            if (addressBean.getIsInvalid() == 1) {
                setAddressInvalidStyle();
            } else {
                setAddressValidStyle();
            }

            linear_noaddress.setVisibility(View.GONE);
            linear_address.setVisibility(View.VISIBLE);

            // cityId is refreshed alongside the address fields.
            cityId = addressBean.getCityId();
            LoadingDialog.getInstance().ShowLoading(this, contentView, false);
            getOrderInfo();


        } else if (requestCode == 1001 && resultCode == 1001) {
            zsfpBean = (ZSFPBean) data.getExtras()
                    .getSerializable("ZSFPBean");
            // An "is_select" of "1" means the user chose no invoice, so any returned invoice is
            // discarded.
            if (data.getExtras().getString("is_select").equals("1")) {
                zsfpBean = null;
            }
            if (zsfpBean != null) {
                linear_zsfp_address.setVisibility(View.VISIBLE);

                // An invoice with no delivery address falls back to the current shipping address.
                if (zsfpBean.getAddress() == null) {
                    zsfpBean.setAddress(addressBean);
                }
                tv_invoice_address.setText(zsfpBean.getAddress() != null ? zsfpBean.getAddress()
                        .getContacts() + " " + zsfpBean.getAddress().getAddressRemark() : "");
                // Invoice type "2" shows the special VAT invoice label; any other type shows the
                // ordinary invoice label, each followed by the company title.
                if (zsfpBean.getInvoiceType().equals("2")) {
                    tv_noth.setText("增值税专用发票\n抬头:"
                            + zsfpBean.getCompanyName());
                } else {
                    tv_noth.setText("普通发票\n抬头:"
                            + zsfpBean.getCompanyName());
                }
            } else {
                tv_invoice_address.setText("");
                linear_zsfp_address.setVisibility(View.GONE);
                tv_noth.setText("不开具发票");
            }
        } else if (requestCode == 1002 && resultCode == 1002) {
            // This local addressBean shadows the shipping-address field; it only becomes the
            // invoice's delivery address, and nothing changes when no invoice is selected.
            AddressBean addressBean = (AddressBean) data.getExtras().get("AddressBean");
            if (zsfpBean != null) {
                zsfpBean.setAddress(addressBean);
            }
            if (zsfpBean != null) {
                linear_zsfp_address.setVisibility(View.VISIBLE);
                tv_invoice_address.setText(zsfpBean.getAddress() != null ? zsfpBean.getAddress()
                        .getContacts() + " " + zsfpBean.getAddress().getAddressRemark() : "");

            } else {
                tv_invoice_address.setText("");
                linear_zsfp_address.setVisibility(View.GONE);
            }
        } else if (requestCode == 1003 && resultCode == -1) {// 优惠券 Activity.RESULT_OK
            // A result without a "coupon" extra means the user picked "no coupon".
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("coupon")) {
                couponInfo = (CouponModel) data.getExtras().getSerializable("coupon");
                un_used_selected = false;
            } else {
                couponInfo = null;
                un_used_selected = true;
            }
            addCouponUid();
        }
    }

    /**
     * Handles an order whose payable amount is zero: the dialog's confirm button closes this
     * screen, the other one calls the application's finshActivity and opens the order list with
     * orderState 2 before closing. The loading dialog is dismissed and the submit button
     * re-enabled.
     */
    private void payZero() {
        GDialogContext dialogContext = new GDialogContext(this, "", "订单已提交，无需支付",
                "查看订单", "确定", new GDialogContext.OnGDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                finish();
            }

            @Override
            public void onDialogCancelClick() {
                LesvinAppApplication.getContext().finshActivity();
                startActivity(new Intent(WriteOrderNewActivity.this, OrderListActivity.class)
                        .putExtra("orderState", 2));
                finish();
            }
        });
        progressUtil.dismiss();
        tv_submit.setEnabled(true);
    }

    /**
     * Greys out the address texts, shows the incomplete-address hint and disables submit.
     */
    public void setAddressInvalidStyle() {
        int color = Color.parseColor("#999999");
        tv_addressNmae.setTextColor(color);
        tv_tel.setTextColor(color);
        tv_address.setTextColor(color);
        setSubmitEnable(false);
        ll_no_complete_hint.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the address colours and hides the hint; submit is re-enabled only if stock is also
     * sufficient, since setSubmitEnable checks isInventoryMeet.
     */
    public void setAddressValidStyle() {
        int color = Color.parseColor("#333333");
        tv_addressNmae.setTextColor(color);
        tv_tel.setTextColor(color);
        tv_address.setTextColor(color);
        ll_no_complete_hint.setVisibility(View.GONE);
        setSubmitEnable(true);
    }


    /**
     * Every successful reply lands here and is routed by its "method" tag; the body is a JSON
     * string parsed first. The whole switch is in one try, so a malformed reply is only logged and
     * the page stays as it was.
     */
    @Override
    public void notifyDataChanged(JSONObject callbackObject) {
        super.notifyDataChanged(callbackObject);
        try{
            JSONObject bodyJobject = new JSONObject(callbackObject.optString("body"));

            String method = callbackObject.optString("method");
            switch (method) {
                case "GetDefaultUserAddress": {//默认地址
                    // No default address opens the dialog that asks the user to pick one;
                    // otherwise it is also converted to an AddressBean so the address picker can
                    // mark it.
                    UserAddressNew address = JsonParser.parseObject(bodyJobject.optString("data"), UserAddressNew.class);
                    userAddressNew = address;
                    if (userAddressNew != null) {
                        addressBean = transUserAddressNew2AddressBean(address);//userAddressNew格式换对应的addressBean格式
                        getOrderInfo();
                    } else {
                        showChooseAddressDialog();
                    }
                    break;
                }
                case "GetTempOrderCouponsForAPP": {//优惠卷
                    // An empty coupon list changes nothing and does not request discounts from
                    // here. Otherwise the current coupon is swapped for its match in the fresh
                    // list; with no current coupon the first one offered is selected, even after
                    // the user chose "no coupon". If the current coupon is absent from the list
                    // its label is hidden but couponInfo itself is left unchanged.
                    List<CouponModel> couponModels = JSON.parseArray(bodyJobject.optJSONArray("data").toString(), CouponModel.class);
                    if (couponModels != null && couponModels.size() > 0) {
                        tv_coupons_value.setVisibility(View.VISIBLE);
                        boolean hasCouponInfo = false;
                        if (couponInfo != null){
                            for (CouponModel couponModel : couponModels) {
                                if (couponModel.getCouponId().equals(couponInfo.getCouponId())){
                                    hasCouponInfo = true;
                                    couponInfo = couponModel;
                                    break;
                                }
                            }

                        } else {
                            couponInfo = couponModels.get(0);
                            hasCouponInfo = true;
                        }
                        if (hasCouponInfo){
                            tv_coupons.setVisibility(View.VISIBLE);
                            tv_coupons.setText(couponInfo.getCouponName());
                            tv_coupons_value.setVisibility(View.GONE);
                        }else {
                            tv_coupons.setVisibility(View.GONE);
                            tv_coupons_value.setVisibility(View.VISIBLE);
                        }
                        mCouponsLists.clear();
                        mCouponsLists.addAll(couponModels);

                        // 请求优惠
                        getConcessionalInfo();
                    }
                    break;
                }
                case "GetOrderConfirmDetail": {//确认页面信息
                    orderDetail = JsonParser.parseObject(bodyJobject.optString("data"), ConfirmOrderDetail.class);
                    // The trader id for all later requests comes from this reply.
                    traderId = orderDetail.getTraderInfo().getTraderId();
                    initListView();
                    break;
                }
                case "GetDeliveryFeeDetail": {//配送方式
                    String data = bodyJobject.optString("data");

                    // A new old-style delivery reply clears the previous selection and fee
                    // defaults before rebuilding the rows, and switches from the new delivery
                    // block to the old list.
                    clickCheckPosition = -1;
                    DeliveryType = "";//勾选的配送方式-重置
                    originDeliveryType = "";// 默认送货时的配送方式-重置
                    originDeliveryAmount = BigDecimal.ZERO;
                    ll_new_delivery_way.setVisibility(View.GONE);
                    ll_deleveryway.setVisibility(View.VISIBLE);

                    List<DeliveryWay> deliveryWays = GsonParseUtil.parseArray(data, DeliveryWay.class);
                    if (deliveryWays != null && deliveryWays.size() > 0) {

                        // Binds one delivery row. The tick icon follows clickCheckPosition.
                        // Tapping the ticked row unticks it: a type-6 row restores the first
                        // offered type and fee, any other row clears the type and sets the fee to
                        // zero. Tapping another row ticks it and takes its type and amount, e.g.
                        // with rows (type 1, ¥5) and (type 3, ¥8) and row 0 ticked, tapping row 1
                        // gives "3" and 8, and tapping it again gives "" and 0.
                        deliveryWaySingleAdapter = new SingleAdapter<DeliveryWay>(WriteOrderNewActivity.this, deliveryWays, R.layout.item_delevery_way) {
                            @Override
                            public void onBindViewHolder(final ViewGroup parent, final ViewHolder holder, final DeliveryWay data, final int pos) {
                                if (clickCheckPosition != -1 && clickCheckPosition == pos) {
                                    ImageView view = (ImageView) holder
                                            .findViewById(R.id.iv_urgent_select);
                                    view.setImageResource(R.drawable.writeorder_selected);

                                } else {
                                    ImageView view = (ImageView) holder
                                            .findViewById(R.id.iv_urgent_select);
                                    view.setImageResource(R.drawable.writeorder_unselected);
                                }
                                holder.findViewById(R.id.iv_urgent_select).setOnClickListener(v -> {
                                    if (clickCheckPosition != -1){
                                        if (clickCheckPosition == pos){
                                            clickCheckPosition = -1;
                                            if (data.getDeliveryType() == 6){
                                                DeliveryType = originDeliveryType;
                                                deliverty = originDeliveryAmount;
                                            } else {
                                                DeliveryType = "";
                                                deliverty = BigDecimal.ZERO;
                                            }
                                        } else {
                                            clickCheckPosition = pos;
                                            DeliveryType = data.getDeliveryType() + "";
                                            deliverty = new BigDecimal(data.getAmount());
                                        }
                                    } else {
                                        clickCheckPosition = pos;
                                        DeliveryType = data.getDeliveryType() + "";
                                        deliverty = new BigDecimal(data.getAmount());
                                    }
                                    calculateTotal();
                                    deliveryWaySingleAdapter.notifyDatasetChanged();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                });

                                // Three row styles: type 6 shows the extra freight still owed
                                // (difference amount) without a detail arrow; types other than 0,
                                // 5 and 6 are selectable rows showing their name and price; types
                                // 0 and 5 show "配送方式" with the way's name and, when template items
                                // exist, a detail arrow.
                                if (data.getDeliveryType() == 6) {

                                    ((TextView) holder.findViewById(R.id.tv_delevery)).setText(data.getDeliveryName());
                                    ((TextView) holder.findViewById(R.id.tv_deleveryway)).setText("需补运费");//填充“需补运费”
                                    holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.GONE);//不显示“配送时间按商家实际配送为准”button
                                    holder.findViewById(R.id.iv_urgent_select).setVisibility(View.GONE);

                                    ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("¥" + UIUtils.formatCashNumber(new BigDecimal(data.getDifferenceAmount())));

                                } else if (data.getDeliveryType() != 5
                                        && data.getDeliveryType() != 0) {
                                    ((TextView) holder.findViewById(R.id.tv_delivery_price))
                                            .setText(data.getAmount() + "");
                                    holder.findViewById(R.id.iv_urgent_select).setVisibility(View.VISIBLE);
                                    ((TextView) holder.findViewById(R.id.tv_delevery)).setText(data.getDeliveryName());
                                    ((TextView) holder.findViewById(R.id.tv_deleveryway)).setVisibility(View.INVISIBLE);
                                    holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.INVISIBLE);//不显示“配送时间按商家实际配送为准”button

                                    // A positive amount is shown as a formatted ¥ price, zero or
                                    // less as free shipping.
                                    if (new BigDecimal(data.getAmount()).compareTo(BigDecimal.ZERO) > 0){
                                        ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("¥" + UIUtils.formatCashNumber(new BigDecimal(data.getAmount())));

                                    } else {
                                        ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("包邮");
                                    }

                                } else {
                                    // Only a type-5 row with status 0 opens the detail dialog,
                                    // which is created on first use and reused; it opens only when
                                    // the row has template items.
                                    if (data.getDeliveryType() == 5 && data.getStatus() == 0) {
                                        holder.itemView.setOnClickListener(clickView -> {
                                            if (deliveryDetailDialog == null) {
                                                deliveryDetailDialog = new DeliveryDetailDialog();
                                                deliveryDetailDialog.setD_FgTag("Delivery").setD_Gravity(Gravity.BOTTOM).setD_Width(ScreenUtil.getScreenWidth(getApplicationContext())).setD_Height(MassageUtils.dip2px(300));
                                            }
                                            if (data.getTemplateItem() != null && data.getTemplateItem().size() > 0) {
                                                deliveryDetailDialog.setData(data, data.getTemplateItem());
                                                deliveryDetailDialog.show(getSupportFragmentManager());
                                            }
                                            SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
                                        });
                                    }

                                    if (data.getTemplateItem() != null && data.getTemplateItem().size() > 0) {
                                        holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.VISIBLE);//有缩小箭头
                                    } else {
                                        holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.GONE);
                                    }

                                    ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText(data.getAmount() + "");//填充配送费用from服务器的数据
                                    ((TextView) holder.findViewById(R.id.tv_delevery)).setText("配送方式");//填充配送方式
                                    ((TextView) holder.findViewById(R.id.tv_deleveryway)).setText(data.getDeliveryName());


                                    if (new BigDecimal(data.getAmount()).compareTo(BigDecimal.ZERO) > 0) {
                                        ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("¥" + UIUtils.formatCashNumber(new BigDecimal(data.getAmount())));
                                    } else {
                                        ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("包邮");
                                    }

                                }
                                ((TextView) holder.findViewById(R.id.tv_ExpectedTime))
                                        .setText(data.getExpectedTime());

                                // Status 1 marks a row outside the delivery range: its
                                // expected-time text moves to the out-of-region label and the
                                // price, selector, detail arrow and way name are hidden.
                                if (data.getStatus() == 1) {//配送范围外
                                    holder.findViewById(R.id.tv_outregion).setVisibility(View.VISIBLE);
                                    ((TextView) holder.findViewById(R.id.tv_outregion))
                                            .setText(data.getExpectedTime());
                                    holder.findViewById(R.id.tv_ExpectedTime).setVisibility(View.INVISIBLE);
                                    holder.findViewById(R.id.tv_delivery_price).setVisibility(View.INVISIBLE);
                                    holder.findViewById(R.id.iv_urgent_select).setVisibility(View.INVISIBLE);
                                    holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.GONE);
                                    holder.findViewById(R.id.tv_deleveryway).setVisibility(View.INVISIBLE);
                                } else {
                                    holder.findViewById(R.id.tv_outregion).setVisibility(View.GONE);
                                    holder.findViewById(R.id.tv_ExpectedTime).setVisibility(View.VISIBLE);

                                    holder.findViewById(R.id.tv_delivery_price).setVisibility(View.VISIBLE);
                                    // Runs after the type-specific styling, so for rows in range
                                    // the selector is shown again for every type other than 0 and
                                    // 5, type 6 included.
                                    if (data.getDeliveryType() == 5) {
                                        holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.VISIBLE);
                                    } else if (data.getDeliveryType() != 0) {
                                        if (data.getDeliveryType() == 6) {
                                            holder.findViewById(R.id.tv_deleveryway).setVisibility(View.VISIBLE);
                                        }
                                        holder.findViewById(R.id.iv_urgent_select).setVisibility(View.VISIBLE);
                                        holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        };
                        // VGUtil inflates the adapter's rows into the plain LinearLayout.
                        VGUtil vgUtil = new VGUtil(ll_deleveryway, deliveryWaySingleAdapter);
                        vgUtil.bind();
                        // The first way is ticked by default, and its type and fee are also kept
                        // as the values restored when a type-6 row is unticked.
                        if(deliveryWays.size() > 0) {
                            DeliveryType = deliveryWays.get(0).getDeliveryType() + "";
                            originDeliveryType = deliveryWays.get(0).getDeliveryType() + "";
                            deliverty = new BigDecimal(deliveryWays.get(0).getAmount());
                            originDeliveryAmount = new BigDecimal(deliveryWays.get(0).getAmount());
                            clickCheckPosition = 0;
                            deliveryWaySingleAdapter.notifyDatasetChanged();
                        }

                        // A way whose expected-time text equals the out-of-range message disables
                        // submit and shows the notice; the check is by exact text.
                        boolean isContainsNotSupport = false;
                        for (int i = 0; i < deliveryWays.size(); i++) {
                            if ("超出商家配送范围".equals(deliveryWays.get(i).getExpectedTime())) {
                                isContainsNotSupport = true;
                                break;
                            }
                        }
                        calculateTotal();
                        if (isContainsNotSupport) {//暂不支持配送
                            setSubmitEnable(false);
                            tv_notice.setText(R.string.inventory_not_engough);
                            ll_notice.setVisibility(View.VISIBLE);
                        } else {
                            ll_notice.setVisibility(View.GONE);
                        }
                    } else {//无可用配送方式
                        // No delivery ways: a placeholder row replaces the list and submit is
                        // disabled.
                        View no_default_delivery_view = LayoutInflater.from(this).inflate(R.layout.item_delevery_way_nodefault, null);
                        ll_deleveryway.removeAllViews();
                        ll_deleveryway.addView(no_default_delivery_view);
                        ll_notice.setVisibility(View.GONE);
                        setSubmitEnable(false);
                    }
                    break;
                }
                // New delivery reply: an empty list clears the selection and shows the
                // not-supported placeholder; otherwise the first delivery detail of the first time
                // slot of the first wrapper is used, if that chain is complete.
                case METHOD_DELIVERY_FEE_DETAIL_NEW:{
                    String data = bodyJobject.optString("data");
                    List<NewDeliveryModelWrapper> newDeliveryModelWrappers = GsonParseUtil.parseArray(data, NewDeliveryModelWrapper.class);
                    if (newDeliveryModelWrappers == null || newDeliveryModelWrappers.size() == 0) {
                        deliveryDetailInfo = null;
                        showNotSupportDeliveryUI();
                        calculateTotal();
                        break;
                    }
                    NewDeliveryModelWrapper first = newDeliveryModelWrappers.get(0);
                    if (first != null && first.getDeliveryTimeDetail() != null && first.getDeliveryTimeDetail().size() != 0
                            && first.getDeliveryTimeDetail().get(0).getDeliveryDetailList() != null
                            && first.getDeliveryTimeDetail().get(0).getDeliveryDetailList().size() != 0) {
                        deliveryDetailInfo = first.getDeliveryTimeDetail().get(0).getDeliveryDetailList().get(0);
                        initNewDeliveryWayUI();
                    } else {
                        deliveryDetailInfo = null;
                        showNotSupportDeliveryUI();
                    }
                    calculateTotal();

                    break;
                }

                // Submit reply. A non-empty limitOrderNo means the order awaits purchase-limit
                // review: a toast is shown and the order list opens with orderState 1. An empty
                // orderNos shows an error and re-enables submit. Otherwise the numbers are joined
                // with commas, e.g. ["A1","B2"] becomes "A1,B2".
                case "SubmitOrderForAndroid": {//提交订单
                    JSONObject jdata = bodyJobject.optJSONObject("data");
                    JSONArray orderNos = jdata.optJSONArray("orderNos");
                    JSONArray limitOrderNos = jdata.optJSONArray("limitOrderNo");
                    if (limitOrderNos != null && limitOrderNos.length() > 0){
                        Toast.makeText(this,"订单待限购审核",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, OrderListActivity.class).putExtra("orderState",1));
                        finish();
                        return;
                    }
                    if (orderNos == null || orderNos.length() == 0) {
                        Toast.makeText(this, "数据出错", Toast.LENGTH_SHORT).show();
                        progressUtil.dismiss();
                        tv_submit.setEnabled(true);
                        return;
                    }

                    StringBuffer order = new StringBuffer(((String) orderNos.get(0)));
                    for (int i = 1; i < orderNos.length(); i++) {
                        order.append(",");
                        order.append(orderNos.get(i));
                    }

                    String totalMoney = jdata.optString("price");
                    // compareTo ignores scale, so "0", "0.0" and "0.00" all count as nothing to
                    // pay.
                    if (BigDecimal.ZERO.compareTo(new BigDecimal(totalMoney)) == 0) {//订单已提交，无需支付
                        payZero();
                        return;
                    }

                    // Payment is handed to PayFragment with the joined order numbers; its success
                    // callback closes the screen, failure closes it and shows the message if there
                    // is one.
                    PayFragment.injectIfNeededIn(this, 1, order.toString(), new OrderTypeListener() {
                        @Override
                        public void onMerge(String totalMoney) {
                            if (mOrderMergeListener != null)
                                mOrderMergeListener.onMerge();
                        }

                        @Override
                        public void onSuccess() {
                            progressUtil.dismiss();
                            finish();
                        }

                        @Override
                        public void onFail(String message) {
                            finish();
                            if(!TextUtils.isEmpty(message)) {
                                Toast.makeText(WriteOrderNewActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        }

                    }, FROM.CUSTOM, "");
                    // Reports the submitted order numbers and amount to the tracking helper; a
                    // failure here is only logged.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("orderNo", orderNos);
                        json.put("orderAmount", totalMoney);
                        AutoTrackUtil.INSTANCE.track_click("QPL_submitOrder", json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_submit.setEnabled(true);
                    break;
                }
                // Refreshes the discount list, closes the loading overlay and recalculates the
                // totals.
                case "getConcessionalInfo": {//优惠金额
                    JSONObject data = bodyJobject.optJSONObject("data");
                    if (data != null) {
                        concretePromotionDetailInfoList = JsonParser.parseArray(data.getString("concessionalInfos"), ConcretePromotionDetailInfo.class);
                    }
                    LoadingDialog.getInstance().DissLoading(WriteOrderNewActivity.this);
                    calculateTotal();
                    break;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the placeholder row in the old delivery container, hides the new one, hides the notice
     * and disables submit.
     */
    private void showNotSupportDeliveryUI() {
        View no_default_delivery_view = LayoutInflater.from(this).inflate(R.layout.item_delevery_way_nodefault, null);
        ll_deleveryway.setVisibility(View.VISIBLE);
        ll_new_delivery_way.setVisibility(View.GONE);
        ll_deleveryway.removeAllViews();
        ll_deleveryway.addView(no_default_delivery_view);
        ll_notice.setVisibility(View.GONE);
        setSubmitEnable(false);
    }

    /**
     * Shows the new delivery block with the expected arrival time and the fee, or free shipping
     * when the fee is not positive, and re-enables submit subject to stock.
     */
    private void initNewDeliveryWayUI() {
        if (deliveryDetailInfo == null)
            return;
        ll_new_delivery_way.setVisibility(View.VISIBLE);
        ll_deleveryway.setVisibility(View.GONE);
        TextView tv_ExpectedTime = ll_new_delivery_way.findViewById(R.id.tv_ExpectedTime);
        TextView tv_delivery_price = ll_new_delivery_way.findViewById(R.id.tv_delivery_price);
        tv_ExpectedTime.setText(deliveryDetailInfo.getExpectedArrivedTimeStr());//设置配送时间

        if (new BigDecimal(deliveryDetailInfo.getDeliveryReallyAmount()).compareTo(BigDecimal.ZERO) > 0) {
            tv_delivery_price.setText("¥" + UIUtils.formatCashNumber(new BigDecimal(deliveryDetailInfo.getDeliveryReallyAmount())));
        } else {
            tv_delivery_price.setText("包邮");
        }
        setSubmitEnable(true);
    }

    /**
     * The dialog is built with its last flag false; "返回" closes this screen, "去选择" opens the
     * address picker with request code 1000.
     */
    public void showChooseAddressDialog() {
        chooseAddressDialog = new TwoBtnDialog(WriteOrderNewActivity.this, "", "请先选择订单收货地址", "返回", "去选择", false);
        chooseAddressDialog.setRightBtnClickListener(new TwoBtnDialog.ClickListener() {

            @Override
            public void onClick() {
                startActivityForResult(new Intent(WriteOrderNewActivity.this, AddressListActivity.class).putExtra(
                        "addressBean", addressBean).putExtra("receive_address", "1"), 1000);// AddressBean

            }
        });
        chooseAddressDialog.setLeftBtnClickListener(new TwoBtnDialog.ClickListener() {

            @Override
            public void onClick() {
                finish();
            }
        });
        chooseAddressDialog.show();
    }


    /**
     * Order matters here. The header sets addressid and the address style. The list content sets
     * isInventoryMeet before the footer calls setSubmitEnable. The footer is set before the
     * delivery handling, so the delivery state decides submit, and coupons come last.
     */
    private void initListView() {
        if (orderDetail == null)
            return;
        if (userAddressNew == null) {
            showChooseAddressDialog();
            return;
        }
        setHeaderInfo();
        initListViewContent();
        setFooterInfo();
        // With isNewFreight 1 the warehouse-grouped endpoint is used, which needs the product
        // group list; an empty list shows the not-supported row without posting. Otherwise the old
        // endpoint is called.
        if (orderDetail.getSwitchInfo() != null && orderDetail.getSwitchInfo().getIsNewFreight() == 1){
            if (orderDetail.getProductGroupList() != null && orderDetail.getProductGroupList().size() > 0){
                getDeliveryFeeDetailNew(traderId);
            } else {
                showNotSupportDeliveryUI();
            }

        } else {
            GetDeliveryFeeDetail(traderId);
        }
        GetTempOrderCouponsForAPP();
    }

    /**
     * Builds the list groups and recomputes stock. An activity with two or more products becomes
     * its own group; activities with a single product are merged by activity number; all plain
     * products form one last group. For example activities A (2 products), B and C (one product
     * each, same number) give groups [A], [B, C], then the plain products.
     */
    private void initListViewContent() {
        isInventoryMeet = true;

        List<GroupProductRenderModel> renderList = new ArrayList<>();
        Map<String,List<OrderActivityProductInfo>> groups = new HashMap<>();
        List<OrderActivityProductInfo> productActivityInfoList = orderDetail.getActivityProductInfoList();
        if (productActivityInfoList != null && orderDetail.getActivityProductInfoList().size() > 0) {
            for (OrderActivityProductInfo orderActivityProductInfo : orderDetail.getActivityProductInfoList()) {
                List<OrderProductInfo> activityProductInfo = orderActivityProductInfo.getActivityProductInfo();
                for (OrderProductInfo productInfo : activityProductInfo) {
                    // Any product without enough stock sets isInventoryMeet to false; the break
                    // only leaves this activity's inner loop.
                    if (!productInfo.isInventoryMeet()){
                        isInventoryMeet = false;
                        break;
                    }
                }
                if (orderActivityProductInfo.getActivityProductInfo().size() >= 2){
                    GroupProductRenderModel model = new GroupProductRenderModel();
                    List<OrderActivityProductInfo> groupList = new ArrayList<>();
                    groupList.add(orderActivityProductInfo);
                    model.setActivityProductInfoList(groupList);
                    renderList.add(model);
                } else {
                    String activityNo = orderActivityProductInfo.getActivityNo();
                    if (groups.containsKey(activityNo)){
                        List<OrderActivityProductInfo> orderActivityProductInfos = groups.get(activityNo);
                        orderActivityProductInfos.add(orderActivityProductInfo);
                    } else {
                        List<OrderActivityProductInfo> groupList = new ArrayList<>();
                        groupList.add(orderActivityProductInfo);
                        groups.put(activityNo,groupList);
                    }

                }
            }
        }
        // Merged groups come out in HashMap order, not in the order of the activity list.
        Set<String> groupKeys = groups.keySet();
        if (groupKeys != null && groupKeys.size() > 0){
            for (String groupKey : groupKeys) {
                List<OrderActivityProductInfo> orderProductInfos = groups.get(groupKey);
                GroupProductRenderModel model = new GroupProductRenderModel();
                model.setActivityProductInfoList(orderProductInfos);
                renderList.add(model);
            }
        }
        if (orderDetail.getProductInfoList() != null && orderDetail.getProductInfoList().size() > 0) {
            for (OrderProductInfo orderProductInfo : orderDetail.getProductInfoList()) {
                if (!orderProductInfo.isInventoryMeet()){
                    isInventoryMeet = false;
                    break;
                }
            }
            GroupProductRenderModel model = new GroupProductRenderModel();
            model.setCommonProductInfoList(orderDetail.getProductInfoList());
            renderList.add(model);
        }

        // Every group is expanded because group clicks are consumed and cannot expand them.
        productAdapter.refreshData(renderList);
        for (int i = 0; i < renderList.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Fills the footer: shop activity (which also requests discounts), invoice text and the two
     * invoice click handlers. isPre 0 means the trader only issues invoices after the order
     * completes, so the invoice chooser is replaced by a toast and the invoice text comes from the
     * order detail.
     */
    private void setFooterInfo() {

        setShopActivity();

        final TraderInfo traderInfo = orderDetail.getTraderInfo();

        TextModel textModel = orderDetail.getText();

        if (textModel != null) {
            IsPreTips = textModel.getInvoiceText();
        }

        linear_zsfp_address.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                String addressUid = "";
                if (zsfpBean != null){
                    AddressBean address = zsfpBean.getAddress();
                    if (address != null){
                        addressUid = address.getUID();
                    }
                }
                // Opens the address picker in invoice mode with the current invoice address uid;
                // the result comes back as request 1002.
                startActivityForResult(new Intent(WriteOrderNewActivity.this, AddressListActivity.class).putExtra("receive_address", "2").putExtra("addressUid", addressUid), 1002);// AddressBean
            }
        });


        relative_choosefapiao.setOnClickListener(new SingleOnClickListener() {

            @Override
            public void onSingleClick(View v) {

                if (traderInfo.getIsPre() == 0) {//订单完成后统一补开票
                    Toast("该商户默认为订单完成后统一补开票，可在App内[我的] - [申请开票]页面申请开票。");
                    return;
                }
                String uuid = "";
                if (zsfpBean != null)
                    uuid = zsfpBean.getUID();
                // Opens the invoice chooser with the current invoice uid (empty when none); the
                // result comes back as request 1001.
                startActivityForResult(new Intent(WriteOrderNewActivity.this, ChooseInvoiceActivity.class).putExtra("zsfpBean_uid", uuid), 1001);
            }
        });
        if (traderInfo.getIsPre() == 0) {//如果是0，不支持开发票
            iv_icon_small.setVisibility(View.VISIBLE);
            iv_fapiao.setVisibility(View.GONE);
            tv_noth.setText(IsPreTips);
        } else {
            iv_fapiao.setVisibility(View.VISIBLE);
            iv_icon_small.setVisibility(View.GONE);
        }
        if (userAddressNew != null) {
            tv_invoice_address.setText(userAddressNew.getContacts() + " " + userAddressNew.getAddressRemark());
        }
        // Re-enables submit subject to stock, even after an invalid address disabled it in
        // setHeaderInfo; submitOrder still rejects an invalid address with a toast, and the
        // delivery handling that follows can disable it again.
        setSubmitEnable(true);
    }

    /**
     * Submit is active only when the caller asks for it and stock is sufficient; the button's
     * shape background is recoloured to match the state.
     */
    public void setSubmitEnable(boolean is_submit) {
        int cornerSize = (int) UIUtils.dip2px(this, 20);
        if (is_submit && isInventoryMeet) {
            ViewBgUtil.setShapeBg(tv_submit, getResources().getColor(R.color.price_carpart), cornerSize);
            tv_submit.setEnabled(true);
        } else {
            ViewBgUtil.setShapeBg(tv_submit, getResources().getColor(R.color.gray_bg_color), cornerSize);
            tv_submit.setEnabled(false);
        }
    }

    private void setHeaderInfo() {
        initAddressInfo();
        tv_head_shopname.setText(orderDetail.getTraderInfo().getTraderName());
        // The quick-delivery icon depends on the trader's business types.
        if (AppUtil.showQuickDeliveryIcon(orderDetail.getTraderInfo().getBusinessTypes())) {
            iv_query_delivery.setVisibility(View.VISIBLE);
        } else {
            iv_query_delivery.setVisibility(View.GONE);
        }

    }

    private void initAddressInfo() {
        if (userAddressNew != null) {
            // "1".equals tolerates a null flag, which simply hides the default badge.
            if ("1".equals(userAddressNew.getIsDefault())) {
                tv_default.setVisibility(View.VISIBLE);
            } else {
                tv_default.setVisibility(View.GONE);
            }
            tv_addressNmae.setText(userAddressNew.getConsignee());
            setTextAddress();
            tv_tel.setText(userAddressNew.getPhoneNum());
            addressid = userAddressNew.getUid();
            cityId = userAddressNew.getCityId();
            linear_noaddress.setVisibility(View.GONE);
            linear_address.setVisibility(View.VISIBLE);

            if(userAddressNew.getIsInvalid() == 1){
                setAddressInvalidStyle();
            } else {
                setAddressValidStyle();
            }
        } else {
            linear_noaddress.setVisibility(View.VISIBLE);
            linear_address.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the shop-activity row. With activities, the first one is selected by default and the
     * description uses the final price minus the total discount, e.g. 100.00 − 15.50 = 84.50.
     * Choosing from the popup stores the choice, which may be null for "not joining", and
     * re-requests discounts. Without activities the row is disabled and the selection cleared.
     */
    public void setShopActivity() {
        if (orderDetail == null) {
            return;
        }
        List<OrderActivityInfo> orderActivityInfoList = orderDetail.getOrderActivityInfoList();
        TextView tvDesc = llShopActivityTitle.findViewById(R.id.tv_desc);
        ImageView ivArrow = llShopActivityTitle.findViewById(R.id.iv_choose_shop_activity_arrow);
        if (orderActivityInfoList != null && orderActivityInfoList.size() != 0) {
            selectedOrderActivityInfo = orderActivityInfoList.get(0);

            String totalFinalPrice = orderDetail.getOrderSettlementInfo().getTotalFinalPrice();
            String totalDiscountAmount = orderDetail.getOrderSettlementInfo().getTotalDiscountAmount();

            BigDecimal amount = new BigDecimal(totalFinalPrice).subtract(new BigDecimal(totalDiscountAmount));
            shopActivityDescView.setData(selectedOrderActivityInfo,amount);
            tvDesc.setText(selectedOrderActivityInfo.getActivityName());
            ivArrow.setVisibility(View.VISIBLE);
            llShopActivityTitle.setOnClickListener(v -> {
                ShopActivityPopup popup = new ShopActivityPopup(this, orderActivityInfoList,
                        selectedOrderActivityInfo);//选中/当前
                popup.setOnConfirmListener(new Callback<OrderActivityInfo>() {
                    @Override
                    public void callback(OrderActivityInfo orderActivityInfo) {
                        shopActivityDescView.setData(orderActivityInfo,amount);


                        selectedOrderActivityInfo = orderActivityInfo;

                        if (orderActivityInfo != null) {
                            tvDesc.setText(orderActivityInfo.getActivityName());
                        } else {
                            tvDesc.setText("不参加店铺活动");
                        }
                        popup.dismiss();

                        LoadingDialog.getInstance().ShowLoading(WriteOrderNewActivity.this, contentView, false);
                        getConcessionalInfo();
                    }
                });
                popup.show(this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            tvDesc.setText("不参加店铺活动");
            ivArrow.setVisibility(View.GONE);
            selectedOrderActivityInfo = null;
            llShopActivityTitle.setOnClickListener(null);
            shopActivityDescView.setVisibility(View.GONE);
        }
        // Runs in both branches, so every initListView requests discounts once from here.
        getConcessionalInfo();
    }

    /**
     * Failed replies are routed by the tag from the body, falling back to the outer object. A
     * submit error either offers a refresh or is reported, and re-enables submit; a confirm-detail
     * error with a message shows it and disables submit; a discount error recalculates with the
     * old discounts; a new delivery error shows the not-supported row. The superclass handler runs
     * in every case.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        try {
            JSONObject object = (JSONObject) msg.obj;
            JSONObject bodyJson = new JSONObject(object.optString("body"));
            String method = bodyJson.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = object.optString("method");
            }
            if ("SubmitOrderForAndroid".equals(method)){
                String message = bodyJson.optString("message");
                if (ERROR_NEED_REFRESH.equals(message)){
                    SimpleDialog simpleDialog = new SimpleDialog(this,null, "订单信息已过期，请刷新页面后重新提交", "刷新页面");
                    simpleDialog.setBtnClickListener(new SimpleDialog.ClickListener() {
                        @Override
                        public void onClick() {
                            simpleDialog.dismiss();
                            LoadingDialog.getInstance().ShowLoading(WriteOrderNewActivity.this, contentView, false);
                            getDefaultUserAddress();
                        }
                    });
                    simpleDialog.show();
                } else {
                    AppUtil.reportMonitorEvent("submit_order", message);
                }

                progressUtil.dismiss();
                tv_submit.setEnabled(true);
            } else if ("GetOrderConfirmDetail".equals(method)){
                String message = bodyJson.optString("message");
                if (!TextUtils.isEmpty(message)){
                    Toast(message);
                    setSubmitEnable(false);
                }
                AppUtil.reportMonitorEvent("confirm_order_info");
            } else if ("getConcessionalInfo".equals(method)){
                LoadingDialog.getInstance().DissLoading(WriteOrderNewActivity.this);
                calculateTotal();
            } else if ("GetTempOrderCouponsForAPP".equals(method)){
                AppUtil.reportMonitorEvent("coupon_list");
            } else if (METHOD_DELIVERY_FEE_DETAIL_NEW.equals(method)){
                showNotSupportDeliveryUI();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Payable total = product total − (sum of coupon and promotion prices) + delivery fee, floored
     * at zero, e.g. 100 − (10 + 5) + 8 = 93, while 10 − 15 + 0 = −5 shows 0.
     */
    void calculateTotal() {
        BigDecimal totalFinalPrice = new BigDecimal(orderDetail.getOrderSettlementInfo().getTotalFinalPrice());
        tv_productmoney.setText("¥" + UIUtils.formatCashNumber(totalFinalPrice));
        BigDecimal couponTotal = BigDecimal.ZERO;

        if (concretePromotionDetailInfoList != null && concretePromotionDetailInfoList.size() > 0){
            for (ConcretePromotionDetailInfo concretePromotionDetailInfo : concretePromotionDetailInfoList) {
                BigDecimal couponPrice = new BigDecimal(concretePromotionDetailInfo.getCouponPrice());
                BigDecimal promotionPrice = new BigDecimal(concretePromotionDetailInfo.getPromotionPrice());
                couponTotal = couponTotal.add(couponPrice).add(promotionPrice);
            }
        }
        tv_coupon.setText("-¥" + UIUtils.formatCashNumber(couponTotal));

        // On the new path a positive delivery detail amount becomes the fee; with isNewFreight 1
        // and no detail the fee is zero; in other cases the fee chosen on the old delivery rows is
        // kept.
        if (deliveryDetailInfo != null && deliveryDetailInfo.getDeliveryReallyAmount() > 0){
            deliverty = new BigDecimal(deliveryDetailInfo.getDeliveryReallyAmount());
        } else if (orderDetail.getSwitchInfo() != null && orderDetail.getSwitchInfo().getIsNewFreight() == 1 && deliveryDetailInfo == null){
            deliverty = BigDecimal.ZERO;
        }
        tv_deliverty.setText("+¥" + MassageUtils.intToFloat(deliverty + ""));

        BigDecimal totalAmount = totalFinalPrice.subtract(couponTotal).add(deliverty);
        if (totalAmount.compareTo(BigDecimal.ZERO) <= 0){
            totalAmount = BigDecimal.ZERO;
        }
        tv_TotalFinalPrice.setText(UIUtils.formatCashNumber(totalAmount));
    }


    /**
     * Keeps the page in step with address and invoice edits made on other screens while this one
     * is open.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // When the updated address is the one in use, its fields are copied into addressBean,
            // userAddressNew is rebuilt and the header is refreshed without reloading the order.
            // The address line here joins the parts directly, without the "null" filtering done in
            // setTextAddress.
            if (action.equals(Constants.ADDRESS_UPDATE_ACTION)) {
                AddressBean updateaddressBean = (AddressBean) intent.getExtras()
                        .get(Constants.Address.UPDATEADDRESS);
                if (updateaddressBean.getUID().equals(addressid)) {
                    addressBean.setCityAreaName(updateaddressBean.getCityAreaName());
                    addressBean.setCityId(updateaddressBean.getCityId());
                    addressBean.setConsignee(updateaddressBean.getConsignee());
                    addressBean.setIsDefault(updateaddressBean.getIsDefault());
                    addressBean.setPhoneNum(updateaddressBean.getPhoneNum());
                    addressBean.setProvinceAreaName(updateaddressBean.getProvinceAreaName());
                    addressBean.setProvinceId(updateaddressBean.getProvinceId());
                    addressBean.setStreetAreaName(updateaddressBean.getStreetAreaName());
                    addressBean.setStreetId(updateaddressBean.getStreetId());
                    addressBean.setTownAreaName(updateaddressBean.getTownAreaName());
                    addressBean.setTownId(updateaddressBean.getTownId());
                    addressBean.setUID(updateaddressBean.getUID());
                    addressBean.setUserId(updateaddressBean.getUserId());
                    addressBean.setContacts(updateaddressBean.getContacts());
                    addressBean.setIsInvalid(updateaddressBean.getIsInvalid());
                    addressBean.setAddressRemark(updateaddressBean.getAddressRemark());
                    userAddressNew = transAddressBeanToUserAddressNew(addressBean);
                    tv_addressNmae.setText(userAddressNew.getConsignee());
                    tv_tel.setText(userAddressNew.getPhoneNum());
                    String address = updateaddressBean.getProvinceAreaName()
                            + updateaddressBean.getCityAreaName()
                            + updateaddressBean.getTownAreaName()
                            + updateaddressBean.getStreetAreaName()
                            + updateaddressBean.getContacts();
                    if (!TextUtils.isEmpty(updateaddressBean.getAddressRemark())){
                        address = address + " " + updateaddressBean.getAddressRemark();
                    }
                    tv_address.setText(address);
                    if (updateaddressBean.getIsDefault() != null) {
                        if (updateaddressBean.getIsDefault().equals("1")) {
                            tv_default
                                    .setVisibility(View.VISIBLE);
                        } else {
                            tv_default.setVisibility(View.GONE);
                        }
                    }
                    if (updateaddressBean.getIsInvalid() == 1) {
                        setAddressInvalidStyle();
                    } else {
                        setAddressValidStyle();
                    }
                } else {
                    // Another address changed: only while the default badge is visible, it is
                    // hidden if that other address became the default.
                    if (!TextUtils.isEmpty(addressid)) {
                        String updateisdefault = updateaddressBean.getIsDefault();
                        if (tv_default.getVisibility() == View.VISIBLE) {
                            if (updateisdefault.equals("1")) {
                                tv_default.setVisibility(View.GONE);
                            } else {
                                tv_default.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // An invoice delivery address with the same uid is replaced by the updated one.
                if (zsfpBean != null&&zsfpBean.getAddress()!=null) {
                    if (zsfpBean.getAddress().getUID().equals(updateaddressBean.getUID())) {
                        zsfpBean.setAddress(updateaddressBean);
                    }
                }
                mWriteOrderNewAdapter.notifyDataSetChanged();
            } else if (action.equals(Constants.ADDRESS_UPDATE_IS_DEFAUL_ACTION)) {
                if (!TextUtils.isEmpty(addressid)) {
                    String updateisdefault = (String) intent.getExtras().get("isdefault");
                    if (tv_default.getVisibility() == View.VISIBLE) {
                        if (updateisdefault.equals("1")) {
                            tv_default.setVisibility(View.GONE);
                        } else {
                            tv_default.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (action.equals(Constants.ZSFP_UPDATE_ACTION)) {
                // When the edited invoice info is the one selected, its fields are copied into the
                // selected object so the submit request uses the new values.
                ZSFPBean bean = (ZSFPBean) intent.getExtras().get("zsfp");
                if (zsfpBean != null) {
                    if (zsfpBean.getUID().equals(bean.getUID())) {
                        zsfpBean.setUID(bean.getUID());
                        zsfpBean.setBank(bean.getBank());
                        zsfpBean.setBankAccount(bean.getBankAccount());
                        zsfpBean.setCompanyName(bean.getCompanyName());
                        zsfpBean.setCreatedDate(bean.getCreatedDate());
                        zsfpBean.setDetails(bean.getDetails());
                        zsfpBean.setInvoiceType(bean.getInvoiceType());
                        zsfpBean.setIsDefault(bean.getIsDefault());
                        zsfpBean.setIsRemove(bean.getIsRemove());
                        zsfpBean.setRegAddress(bean.getRegAddress());
                        zsfpBean.setRegPhone(bean.getRegPhone());
                        zsfpBean.setTaxCode(bean.getTaxCode());
                        zsfpBean.setUserId(bean.getUserId());
                        zsfpBean.setTitle(bean.getTitle());

                    }
                }
                mWriteOrderNewAdapter.notifyDataSetChanged();

            } else if (action.equals(Constants.DELETE_ZSFP_ADDRESS)) {
                AddressBean addressBean = (AddressBean) intent.getExtras()
                        .get("delete_address");
                if (zsfpBean != null) {
                    AddressBean zsfpaddress = zsfpBean.getAddress();
                    if (zsfpaddress != null) {
                        // A deleted invoice address hides the block and is removed from
                        // zsfpBean.
                        if (zsfpaddress.getUID().equals(addressBean.getUID())) {
                            zsfpBean.setAddress(null);
                            tv_invoice_address.setText("");
                            linear_zsfp_address.setVisibility(View.GONE);

                        }
                    }
                }
            } else if (action.equals(Constants.DELETE_ZSFP_INFO_ACTION)) {
                // Deleting the selected invoice info clears the invoice choice and its display.
                String deleteId = intent.getExtras().getString("delete_zsfp_id");
                if (zsfpBean != null) {
                    if (deleteId.equals(zsfpBean.getUID())) {
                        zsfpBean = null;

                        tv_invoice_address.setText("");
                        linear_zsfp_address.setVisibility(View.GONE);
                        tv_noth.setText("不开具发票");

                    }
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        // The receiver is unregistered to match the registration in onCreate, and the static merge
        // listener is dropped with the screen.
        super.onDestroy();
        if (tradeTipDialog != null)
            tradeTipDialog.close();
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        mOrderMergeListener = null;
    }

    /**
     * Must be set before this screen's payment callback can fire; onDestroy resets it to null.
     */
    public static void setOrderMergeListener(OrderMergeListener orderMergeListener){
        mOrderMergeListener = orderMergeListener;
    }


    /**
     * Serializable so it can travel as the EXTRA_PRODUCT_DETAIL extra for a direct purchase;
     * getOrderInfo reads isGroup directly since the nested class is inside this one.
     */
    public static class ShopDetailInfoParams implements Serializable {
        private boolean isGroup;
        private String userProductId;
        private String groupId;
        private int quantity;
        private String price;

        public boolean isGroup() {
            return isGroup;
        }

        public void setGroup(boolean group) {
            isGroup = group;
        }

        public String getUserProductId() {
            return userProductId;
        }

        public void setUserProductId(String userProductId) {
            this.userProductId = userProductId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * Copies the seventeen address fields from the picker's model into the model the requests
     * read; the reverse converter below copies the same seventeen fields back. Both return null
     * for null input.
     */
    public UserAddressNew transAddressBeanToUserAddressNew(AddressBean addressBean) {
        if (addressBean == null) return null;
        UserAddressNew userAddressNew = new UserAddressNew();
        userAddressNew.setAddressRemark(addressBean.getAddressRemark());
        userAddressNew.setCity(addressBean.getCityAreaName());
        userAddressNew.setCityId(addressBean.getCityId());
        userAddressNew.setConsignee(addressBean.getConsignee());
        userAddressNew.setContacts(addressBean.getContacts());
        userAddressNew.setIsDefault(addressBean.getIsDefault());
        userAddressNew.setIsInvalid(addressBean.getIsInvalid());
        userAddressNew.setLatitude(addressBean.getLatitude());
        userAddressNew.setLongitude(addressBean.getLongitude());
        userAddressNew.setProvince(addressBean.getProvinceAreaName());
        userAddressNew.setProvinceId(addressBean.getProvinceId());
        userAddressNew.setTown(addressBean.getTownAreaName());
        userAddressNew.setTownId(addressBean.getTownId());
        userAddressNew.setStreetId(addressBean.getStreetId());
        userAddressNew.setStreet(addressBean.getStreetAreaName());
        userAddressNew.setUid(addressBean.getUID());
        userAddressNew.setPhoneNum(addressBean.getPhoneNum());
        return userAddressNew;
    }

    public AddressBean transUserAddressNew2AddressBean(UserAddressNew userAddressNew) {
        if (userAddressNew == null) return null;
        AddressBean addressBean = new AddressBean();
        addressBean.setUID(userAddressNew.getUid());
        addressBean.setAddressRemark(userAddressNew.getAddressRemark());
        addressBean.setCityAreaName(userAddressNew.getCity());
        addressBean.setCityId(userAddressNew.getCityId());
        addressBean.setConsignee(userAddressNew.getConsignee());
        addressBean.setContacts(userAddressNew.getContacts());
        addressBean.setIsDefault(userAddressNew.getIsDefault());
        addressBean.setIsInvalid(userAddressNew.getIsInvalid());
        addressBean.setLatitude(userAddressNew.getLatitude());
        addressBean.setLongitude(userAddressNew.getLongitude());
        addressBean.setProvinceAreaName(userAddressNew.getProvince());
        addressBean.setProvinceId(userAddressNew.getProvinceId());
        addressBean.setTownAreaName(userAddressNew.getTown());
        addressBean.setTownId(userAddressNew.getTownId());
        addressBean.setStreetId(userAddressNew.getStreetId());
        addressBean.setStreetAreaName(userAddressNew.getStreet());
        addressBean.setPhoneNum(userAddressNew.getPhoneNum());
        return addressBean;
    }

}
