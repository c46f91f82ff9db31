package com.lanrevik.renvara.activity_mycenter;

import android.app.Activity;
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
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.TextModel;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.TraderInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.render.GroupProductRenderModel;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.ProductActivityTipDialog;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.ShopActivityDescView;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.ShopActivityPopup;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.view.ShowProductListPopup;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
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
import com.lanrevik.renvara.model.DeliveryWay;
import com.lanrevik.renvara.model.MVPUserAddress;
import com.lanrevik.renvara.model.TempOrderItems;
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
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.dialog.SimpleDialog;
import com.lanrevik.renvara.widgets.dialog.TradeTipDialog;
import com.lanrevik.renvara.widgets.dialog.TwoBtnDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page state lives in instance fields that the request builders read and the response switch
 * writes, so the order of replies matters: most builders dereference orderDetail and several
 * dereference mvpUserAddress without a null check.
 */
public class WriteOrderNewMVPActivity extends BaseActivity {

    /**
     * Server message text that marks the order data as stale; when a submit error carries exactly
     * this message, handleErrorMessage offers a refresh that restarts the whole load chain from
     * getDefaultUserAddress.
     */
    public static final String ERROR_NEED_REFRESH = "need_refresh";

    /**
     * Intent extra key under which the caller passes a serialized GetOrderInfoParams;
     * initHeaderView reads it, and getOrderInfo stops with a toast if trader, warehouse or
     * products are missing.
     */
    public static final String EXTRA_PARAMS = "params";

    /**
     * Request codes for startActivityForResult. The address and invoice codes are also the result
     * codes that onActivityResult expects back, so those picker screens must return the same
     * value; only the coupon picker is matched on RESULT_OK instead.
     */
    private final static int AddressSelect = 1000;
    private final static int ZSFPSelect = 1001;
    private final static int AddressInvoiceSelect = 1002;
    private static final int couponSelect = 1003;
    /**
     * Handed with tempOrderItems to WriteOrderNewAdapter at construction; in this class that
     * adapter is otherwise touched only by the broadcast receiver.
     */
    List<String> productIds = new ArrayList<>();
    String cityId = "";
    /**
     * Invoice hint text taken from the order detail, shown in place of an invoice choice when the
     * trader's isPre value is 0.
     */
    String IsPreTips = "";
    /**
     * Delivery type sent on submit, held as the decimal text of DeliveryWay.getDeliveryType(); an
     * empty string means no delivery row is selected.
     */
    String DeliveryType = "";
    /**
     * Type and amount of the first delivery way from the latest fee response; deselecting a type-6
     * row restores DeliveryType and deliverty to these values instead of clearing them.
     */
    String originDeliveryType = "";
    String traderId = "";
    String warehouseId = "";
    /**
     * Chosen invoice, or null for no invoice. When set, submitOrder requires it to carry an
     * address and SubmitOrder sends it as invoiceInfo.
     */
    ZSFPBean zsfpBean;
    /**
     * Shipping address in the picker's model, kept alongside mvpUserAddress so it can be handed to
     * AddressListActivity and used as the invoice-address fallback in onActivityResult.
     */
    AddressBean addressBean = null;
    WriteOrderNewAdapter mWriteOrderNewAdapter;
    View my_view;
    /**
     * Delivery fee in effect: set from the default or the tapped delivery row, added into the
     * total by calculateTotal and sent as deliveryReallyAmount on submit.
     */
    private BigDecimal deliverty = BigDecimal.ZERO;
    private BigDecimal originDeliveryAmount = BigDecimal.ZERO;
    /**
     * Held so that a successful address pick can dismiss the dialog that asked for it.
     */
    private TwoBtnDialog chooseAddressDialog;
    public TextView tv_coupons_value;
    OrderConfirmProductAdapter productAdapter;
    private ExpandableListView expandableListView;
    TradeTipDialog tradeTipDialog;

    public TextView tv_notice;

    private ImageView iv_query_delivery;
    public TextView tv_head_shopname;
    private EditText etBossName;
    private EditText etBossPhone;
    public TextView tv_address;
    public LinearLayout ll_no_complete_hint;
    public TextView tv_not_complete_hint;
    public TextView linear_noaddress;  //没有地址的页面
    private LinearLayout linear_address;  //选择收货地址
    TextView tv_car_type;

    public LinearLayout ll_notice;
    public TextView tv_noth;
    public TextView tv_productmoney;
    public TextView tv_deliverty;
    public TextView tv_coupon;
    public TextView tv_coupons;
    private EditText tv_buyer_words;
    public RelativeLayout relative_coupons;
    public LinearLayout ll_deleveryway;
    public LinearLayout linear_zsfp_address;
    public TextView tv_invoice_address;
    public RelativeLayout relative_choosefapiao;
    public ImageView iv_icon_small, iv_fapiao;

    public TextView tv_productCount;
    private LinearLayout llShopActivityTitle;
    private ShopActivityDescView shopActivityDescView;
    /**
     * Shop-level activity the order joins. setShopActivity preselects the first one offered and
     * its popup may replace it or set it to null; it feeds the discount request, the promotion
     * block on submit and the gift-stock check.
     */
    private OrderActivityInfo selectedOrderActivityInfo = null;

    public LinearLayout linear_product_list;
    public LinearLayout linear_product_zp_list;
    public ImageView iv_pic;
    public TextView tv_ProductName, tv_ListPrice, tv_count, tv_yunfei, tv_submit, tv_TotalListPrice, tv_TotalFinalPrice, tv_message;

    private boolean un_used_selected = false;  // 是否选择了不使用优惠券

    /**
     * Filled from the coupon response; the coupon row opens the picker only while this list is not
     * empty.
     */
    List<CouponModel> mCouponsLists = new ArrayList<>();  //优惠券列表
    //优惠券
    private CouponModel couponInfo;
    /**
     * 当前是否是满足所有商品的库存
     */
    private boolean isInventoryMeet = true;
    List<TempOrderItems> tempOrderItems = new ArrayList<>();
    /**
     * Blocking loader for the submit request; it is dismissed on submit errors, on a zero-amount
     * order and on payment success.
     */
    LoadingDialogKt progressUtil;

    private MVPUserAddress mvpUserAddress;
    private ConfirmOrderDetail orderDetail;
    /**
     * Built by getOrderInfo from the launch products and sent again unchanged as shoppingDetails
     * by SubmitOrder, so a submit depends on getOrderInfo having run.
     */
    private JSONArray shopDetailParams;  //下单的参数记录
    /**
     * Discount lines from the last concessional-info reply; calculateTotal sums each line's coupon
     * and promotion amounts into the discount shown.
     */
    private List<ConcretePromotionDetailInfo> concretePromotionDetailInfoList;   //优惠列表
    DeliveryDetailDialog deliveryDetailDialog;
    SingleAdapter<DeliveryWay> deliveryWaySingleAdapter;
    /**
     * Index of the selected delivery row, or -1 for none; the row binder draws the selected icon
     * from it and the row's click handler toggles it.
     */
    int clickCheckPosition = -1;

    /**
     * Launch parameters from the intent, read in initHeaderView and consumed by getOrderInfo.
     */
    private GetOrderInfoParams getOrderInfoParams;
    /**
     * Static so a caller can register it before this activity exists; the pay fragment's onMerge
     * is forwarded to it, and onDestroy clears it so the static field does not outlive this
     * screen.
     */
    private static OrderMergeListener mOrderMergeListener;

    /**
     * Chooses the page layout by assigning the inherited activity_LayoutId field in the
     * constructor.
     */
    public WriteOrderNewMVPActivity() {
        activity_LayoutId = R.layout.writeorderdetai_lay_new;
    }

    /**
     * 包含一些ui控件的初始化，页面参数初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarUtil.setColor(WriteOrderNewMVPActivity.this,
                getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(WriteOrderNewMVPActivity.this);
        // The receiver follows address and invoice changes made on other screens while this one
        // stays open; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ADDRESS_UPDATE_ACTION);
        intentFilter.addAction(Constants.ADDRESS_UPDATE_IS_DEFAUL_ACTION);
        intentFilter.addAction(Constants.ZSFP_UPDATE_ACTION);
        intentFilter.addAction(Constants.DELETE_ZSFP_ADDRESS);
        intentFilter.addAction(Constants.DELETE_ZSFP_INFO_ACTION);
        registerReceiver(myReceiver, intentFilter);
        // Starts the load chain: the default-address reply triggers getOrderInfo, and the
        // order-detail reply triggers the product check, delivery fees, coupons and discounts.
        getDefaultUserAddress();
        // The submit loader is created here but shown only by SubmitOrder; it does not dim the
        // page and cannot be cancelled by touching outside.
        progressUtil = LoadingDialogKt.newInstance();
        progressUtil.setD_FgTag("loading").setD_DimAmount(0.0f).setD_OutCancel(false);
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        super.initView();
        // Header and footer are inflated first because their views are the fields that every later
        // fill method writes into; initHeaderView also reads the launch parameters.
        View header = initHeaderView();
        View footView = initFooterView();

        mWriteOrderNewAdapter = new WriteOrderNewAdapter(this, tempOrderItems, productIds);
        tv_TotalFinalPrice = (TextView) findViewById(R.id.tv_TotalFinalPrice);
        my_view =findViewById(R.id.my_view);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // Starts with the enabled style; isInventoryMeet is still true at this point, so only
        // later checks can disable the button.
        setSubmitEnable(true);
        tv_submit.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                submitOrder();
                AutoTrackUtil.INSTANCE.trackMVPEvent("QPL_app_confirm_order_submit",
                        "极速配H5适配页");
            }
        });

        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        tv_notice = (TextView) findViewById(R.id.tv_notice);

        // The product list carries the header above and the footer below the grouped products,
        // without group indicators or dividers.
        expandableListView = (ExpandableListView) findViewById(R.id.list_view);
        expandableListView.addHeaderView(header);
        expandableListView.addFooterView(footView);
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);

        productAdapter = new OrderConfirmProductAdapter(this);
        expandableListView.setAdapter(productAdapter);
        // Tapping a group view opens a popup listing that group's products.
        productAdapter.setOnGroupViewClick(new Callback<List<OrderProductInfo>>() {
            @Override
            public void callback(List<OrderProductInfo> orderProductInfoList) {
                new ShowProductListPopup(WriteOrderNewMVPActivity.this, orderProductInfoList).show(WriteOrderNewMVPActivity.this);
            }
        });
        // Returning true consumes group clicks, so the groups that initListViewContent expands
        // cannot be collapsed by the user.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
            return true;
        });
        // Tapping a product's activity tag opens a dialog describing that activity.
        productAdapter.setOnProductActivityClick(new Callback<OrderActivityProductInfo>() {
            @Override
            public void callback(OrderActivityProductInfo info) {
                ProductActivityTipDialog dialog = new ProductActivityTipDialog(getActivity(), info);
                dialog.show();
            }
        });
    }

    public View initHeaderView() {
        // getOrderInfo reads this field, so it has to be set before the default-address reply
        // arrives and calls getOrderInfo.
        getOrderInfoParams = (GetOrderInfoParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        View topView = inflater.inflate(R.layout.write_order_head_view_mvp, null);
        tv_head_shopname = topView.findViewById(R.id.tv_head_shopname);
        iv_query_delivery = topView.findViewById(R.id.iv_quick_delivery);
        etBossName = topView.findViewById(R.id.et_bossName);
        etBossPhone = topView.findViewById(R.id.et_bossPhone);
        tv_address = topView.findViewById(R.id.tv_address);
        ll_no_complete_hint = topView.findViewById(R.id.ll_no_complete_hint);
        tv_not_complete_hint = topView.findViewById(R.id.tv_not_complete_hint);
        linear_noaddress = topView.findViewById(R.id.linear_noaddress);
        linear_address = topView.findViewById(R.id.linear_address);
        LinearLayout llChooseAddress = topView.findViewById(R.id.ll_chooseAddress);
        ViewBgUtil.setShapeBg(llChooseAddress, getResources().getColor(R.color.white), MassageUtils.dip2px(4));
        // In this flow the goods go to the store's registered address, so tapping the address row
        // only shows a notice that corrections go through sales.
        llChooseAddress.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                Toast("极速配场景，仅可送货至门店注册地址，若地址有误，请联系相关销售更正");
            }
        });

        tv_car_type = topView.findViewById(R.id.tv_car_type);
        ShopDetailInfoParams shopDetailInfoParams;
        // getProducts must be non-null here. Only the first product decides the vehicle line: it
        // is hidden when both vehicle and sales name are empty, otherwise shown with the present
        // parts joined by a space.
        if (getOrderInfoParams.getProducts().size() > 0) {
            shopDetailInfoParams = getOrderInfoParams.getProducts().get(0);
            if (StringUtil.isEmptyStrict(shopDetailInfoParams.vehicleName)
                    && StringUtil.isEmptyStrict(shopDetailInfoParams.salesName)) {
                tv_car_type.setVisibility(View.GONE);
            } else {
                String carInfo = "";
                if (!StringUtil.isEmptyStrict(shopDetailInfoParams.vehicleName)) {
                    carInfo = shopDetailInfoParams.vehicleName;
                }
                if (!StringUtil.isEmptyStrict(shopDetailInfoParams.salesName)) {
                    // With only a sales name the text starts with a space, e.g. an empty vehicle
                    // name and sales name "S1" give " S1".
                    carInfo = carInfo + " " + shopDetailInfoParams.salesName;
                }

                tv_car_type.setText("适配车型：" + carInfo);
                tv_car_type.setVisibility(View.VISIBLE);
            }
        }

        return topView;
    }

    public View initFooterView() {
        View footView = inflater.inflate(R.layout.write_order_foot_view_new, null);
        llShopActivityTitle = footView.findViewById(R.id.ll_shop_activity_title);
        shopActivityDescView = footView.findViewById(R.id.shop_activity_desc_view);
        ll_deleveryway = footView.findViewById(R.id.ll_deleveryway);
        iv_icon_small = footView.findViewById(R.id.iv_icon_small);
        iv_fapiao = footView.findViewById(R.id.iv_right);
        tv_noth = footView.findViewById(R.id.tv_noth);
        tv_productmoney = footView.findViewById(R.id.tv_productmoney);
        tv_coupon = footView.findViewById(R.id.tv_coupon);
        tv_deliverty = footView.findViewById(R.id.tv_deliverty);
        tv_coupons_value = footView.findViewById(R.id.tv_coupons_value);
        tv_coupons = footView.findViewById(R.id.tv_coupons);
        tv_buyer_words = footView.findViewById(R.id.tv_buyer_words);
        relative_coupons = footView.findViewById(R.id.relative_coupons);
        // The coupon row opens the coupon picker only when the last coupon reply listed any; it
        // passes the current coupon and the no-coupon flag along with the request code.
        relative_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCouponsLists.size() > 0) {
                    WriteOrderCouponsActivity.startActivityforResult(WriteOrderNewMVPActivity.this, mCouponsLists, couponInfo, un_used_selected, couponSelect);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        linear_zsfp_address = footView.findViewById(R.id.linear_zsfp_address);
        tv_invoice_address = footView.findViewById(R.id.tv_invoice_address);
        relative_choosefapiao = footView.findViewById(R.id.relative_choosefapiao);

        return footView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Only the title is set here; data loading is started from onCreate through
        // getDefaultUserAddress.
        setTitleText("确认订单");
    }

    /**
     * Copies the current address into the request shape used by the order-detail call.
     * mvpUserAddress must be non-null; an exception is printed and the partly filled object is
     * still returned.
     */
    private JSONObject getUserAddressParams() {
        JSONObject userAddressJson = new JSONObject();
        try {
            userAddressJson.put("provinceId", mvpUserAddress.getProvinceId());
            userAddressJson.put("cityId", mvpUserAddress.getCityId());
            userAddressJson.put("townId", mvpUserAddress.getTownId());
            userAddressJson.put("provinceName", mvpUserAddress.getProvinceName());
            userAddressJson.put("cityName", mvpUserAddress.getCityName());
            userAddressJson.put("townName", mvpUserAddress.getTownName());
            userAddressJson.put("streetId", mvpUserAddress.getStreetId());
            userAddressJson.put("streetName", mvpUserAddress.getStreetName());
            userAddressJson.put("contacts", mvpUserAddress.getContact());
            userAddressJson.put("phone", mvpUserAddress.getMobile());
            userAddressJson.put("address", mvpUserAddress.getAddress());
            userAddressJson.put("latitude", mvpUserAddress.getLatitude());
            userAddressJson.put("longitude", mvpUserAddress.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAddressJson;
    }

    /**
     * 获取下单页面信息
     */
    public void getOrderInfo() {
        // Copies trader and warehouse ids from the launch parameters into fields that later
        // requests and the submit reuse; traderId is overwritten again by the order-detail reply.
        JSONObject orderParams = new JSONObject();
        try {
            traderId = getOrderInfoParams.traderId;
            warehouseId = getOrderInfoParams.warehouseId;
            List<ShopDetailInfoParams> shopDetails = getOrderInfoParams.products;
            // A missing id or an empty product list stops here with a toast, and no later step of
            // the load chain runs.
            if (TextUtils.isEmpty(traderId) || shopDetails == null || shopDetails.size() == 0 || TextUtils.isEmpty(warehouseId)) {
                Toast("参数异常");
                return;
            }

            orderParams.put("type", 3);
            orderParams.put("traderId", traderId);
            orderParams.put("userAddressInfo", getUserAddressParams());
            // shopDetailParams is rebuilt on each call, one entry per launch product, and
            // SubmitOrder later sends it as it stands.
            shopDetailParams = new JSONArray();
            for (ShopDetailInfoParams diff : shopDetails) {
                JSONObject object = new JSONObject();
                object.put("groupId", diff.getGroupId());
                object.put("group", diff.isGroup());
                object.put("userProductId", diff.getUserProductId());
                object.put("quantity", diff.getQuantity());
                object.put("price", diff.getPrice());
                object.put("vehicleId", diff.getVehicleId());
                // The sales name is appended to the vehicle name with no separator, e.g. "V1" and
                // "S1" become "V1S1".
                String vehicleName = diff.getVehicleName();
                if (!StringUtil.isEmptyStrict(diff.getSalesName())) {
                    vehicleName = vehicleName + diff.getSalesName();
                }
                object.put("vehicleName", vehicleName);
                object.put("vin", diff.getVin());
                shopDetailParams.put(object);
            }

            orderParams.put("shoppingDetails", shopDetailParams);
            orderParams.put("warehouseId", warehouseId);
            // The loader is shown before posting; the reply is dispatched to notifyDataChanged
            // under the key GetOrderConfirmDetail.
            LoadingDialog.getInstance().ShowLoading(this, contentView, false);
            client.postRequestJ("GetOrderConfirmDetail", URL.HTTP_GetMVPOrderConfirmInfo, orderParams,
                    getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getDefaultUserAddress() {
        // First request of the chain, also rerun by the stale-order refresh dialog; the reply
        // fills mvpUserAddress or asks the user to pick an address.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject params = new JSONObject();
        try {
            // The request is keyed by the logged-in user's id.
            params.put("uid", LesvinAppApplication.getUsers().getUID());
            client.postRequestJ("GetDefaultUserAddress", URL.HTTP_URL_GetDefaultUserRegisterAddress, params, getActivityKey(),true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     */
    private void SubmitOrder(boolean ignoreGiftShortage) {
        // Shows the blocking loader, which the later submit paths dismiss.
        progressUtil.show(getSupportFragmentManager());
        JSONObject submitJsonParams = new JSONObject();
        try {
            submitJsonParams.put("traderId", traderId);
            submitJsonParams.put("warehouseId", warehouseId);

            // The order ships to the registered address with only contact and phone overridden,
            // taken from the values submitOrder has just written into mvpUserAddress.
            JSONObject addressInfo = new JSONObject();
            addressInfo.put("isUseRegisterAddress", 1);
            addressInfo.put("isUseContacts", 1);
            addressInfo.put("contacts", mvpUserAddress.getContact());
            addressInfo.put("phone", mvpUserAddress.getMobile());
            submitJsonParams.put("addressInfo", addressInfo);
            // Reuses the product list built by getOrderInfo, so a submit needs a completed
            // order-detail request.
            submitJsonParams.put("shoppingDetails", shopDetailParams);
            submitJsonParams.put("orderChannel", "7");
            // The flag is added only after the user confirmed the gift-shortage dialog in
            // submitOrder.
            if (ignoreGiftShortage) {
                submitJsonParams.put("ignoreGiftShortage", true);
            }

            // Adds promotionInfo when a product activity or a shop activity applies.
            addPromotionParams(submitJsonParams);

            // These fixed values go out with every submit from this screen.
            submitJsonParams.put("paymentMethod", "1");
            submitJsonParams.put("subType", 22);
            submitJsonParams.put("noPasswordPay", false);
            submitJsonParams.put("orderType", 1);
            submitJsonParams.put("deliveryType", DeliveryType);
            submitJsonParams.put("leaveMessage", tv_buyer_words.getText().toString());//买家留言
            JSONObject deliveryJson = new JSONObject();
            // Sends the selected delivery fee as a double; with no row selected it is zero.
            deliveryJson.put("deliveryReallyAmount", deliverty.doubleValue());
            submitJsonParams.put("deliveryInfo", deliveryJson);
            // Coupon type is 2 for coupons whose platform is platform_coupons and 3 for any other
            // platform; getCouponPlatform must be non-null.
            if (couponInfo != null) {
                JSONObject couponJsonObject = new JSONObject();
                if (couponInfo.getCouponPlatform().equals("platform_coupons")) {
                    couponJsonObject.put("couponType", 2);
                } else {
                    couponJsonObject.put("couponType", 3);
                }
                couponJsonObject.put("couponId", couponInfo.getCouponId());
                couponJsonObject.put("userCouponId", couponInfo.getUid());
                submitJsonParams.put("couponInfo", couponJsonObject);
            }
            //发票信息
            if (zsfpBean != null) {
                JSONObject zsfpJsonObject = new JSONObject();
                try {
                    // The invoice type is sent as a number when it parses, e.g. "2" becomes 2;
                    // otherwise the catch sends the original text.
                    zsfpJsonObject.put("invoiceType", Integer.parseInt(zsfpBean.getInvoiceType()));
                } catch (Exception e) {
                    zsfpJsonObject.put("invoiceType", zsfpBean.getInvoiceType());
                }

                zsfpJsonObject.put("invoiceId", zsfpBean.getUID());
                // The invoice's address must be set; submitOrder checks this before calling.
                zsfpJsonObject.put("invoiceAddressId", zsfpBean.getAddress().getUID());
                submitJsonParams.put("invoiceInfo", zsfpJsonObject);
            }

            client.postRequestJ("SubmitOrderForAndroid", URL.HTTP_SubmitOrderForAndroid, submitJsonParams,
                    getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the discounts of the current selection: coupon, products with counts and
     * unit prices, the selected shop activity and the temporary flow number. The reply fills
     * concretePromotionDetailInfoList and recomputes the total. orderDetail must be set; a JSON
     * error is dropped silently and then no request is sent.
     */
    public void getConcessionalInfo() {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject orderParams = new JSONObject();
        try {
            if (couponInfo != null) {
                JSONObject couponJsonObject = new JSONObject();
                if (couponInfo.getCouponPlatform().equals("platform_coupons")) {
                    couponJsonObject.put("couponType", 2);
                } else {
                    couponJsonObject.put("couponType", 3);
                }
                couponJsonObject.put("couponId", couponInfo.getCouponId());
                couponJsonObject.put("userCouponId", couponInfo.getUid());
                orderParams.put("couponInfo", couponJsonObject);
            }
            // orderEntrance 7 and ignoreGiftShortage true are constant in this request.
            orderParams.put("warehouseId", warehouseId);
            orderParams.put("orderEntrance", 7);

            List<OrderActivityProductInfo> orderActivityProductInfoList = orderDetail.getActivityProductInfoList();
            List<OrderProductInfo> productInfoList = orderDetail.getProductInfoList();

            JSONArray productInfoListArray = new JSONArray();
            // Products inside activities are listed first, one entry each, with groupId added only
            // when present.
            if (orderActivityProductInfoList != null && orderActivityProductInfoList.size() > 0) {
                for (int i = 0; i < orderActivityProductInfoList.size(); i++) {
                    OrderActivityProductInfo orderActivityProductInfo = orderActivityProductInfoList.get(i);
                    List<OrderProductInfo> orderProductInfoList = orderActivityProductInfo.getActivityProductInfo();
                    for (int j = 0; j < orderProductInfoList.size(); j++) {
                        OrderProductInfo orderProductInfo = orderProductInfoList.get(j);
                        JSONObject productInfoJsonObject = new JSONObject();
                        if (!TextUtils.isEmpty(orderProductInfo.getGroupId())) {
                            productInfoJsonObject.put("groupId", orderProductInfo.getGroupId());
                        }
                        productInfoJsonObject.put("count", orderProductInfo.getQuantity());
                        productInfoJsonObject.put("unitPrice", orderProductInfo.getPrice());
                        productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                        productInfoListArray.put(productInfoJsonObject);
                    }
                }
            }

            if (productInfoList != null && productInfoList.size() > 0) {
                for (int i = 0; i < productInfoList.size(); i++) {
                    OrderProductInfo orderProductInfo = productInfoList.get(i);
                    // A product with a groupId is sent through its group: the first group item
                    // with isGift 0 stands for the whole group, and its count is the order
                    // quantity times that item's group amount, e.g. 3 ordered groups of 2 units
                    // give count 6. If no item has isGift 0, the group adds nothing.
                    if (!TextUtils.isEmpty(orderProductInfo.getGroupId())) {
                        List<GroupProductInfo> groupProductInfoList = orderProductInfo.getGroupItems();
                        JSONObject productInfoJsonObject = new JSONObject();
                        if (groupProductInfoList != null && groupProductInfoList.size() > 0) {
                            for (GroupProductInfo groupProductInfo : groupProductInfoList) {
                                if (groupProductInfo.getIsGift() == 0) {   //得到主商品信息
                                    productInfoJsonObject.put("userProductId", groupProductInfo.getUserProductId());
                                    productInfoJsonObject.put("groupId", groupProductInfo.getGroupId());
                                    productInfoJsonObject.put("count", orderProductInfo.getQuantity() * groupProductInfo.getGroupAmount());    //数量为orderProductInfo的数量乘以groupProductInfo的数量
                                    productInfoJsonObject.put("unitPrice", groupProductInfo.getPrice());
                                    productInfoListArray.put(productInfoJsonObject);
                                    break;
                                }
                            }
                        } else {
                            // A grouped product without group items is sent with its own id,
                            // group, count and price.
                            productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                            productInfoJsonObject.put("groupId", orderProductInfo.getGroupId());
                            productInfoJsonObject.put("count", orderProductInfo.getQuantity());
                            productInfoJsonObject.put("unitPrice", orderProductInfo.getPrice());
                            productInfoListArray.put(productInfoJsonObject);
                        }
                    } else {
                        // Plain products are sent without a groupId.
                        JSONObject productInfoJsonObject = new JSONObject();
                        productInfoJsonObject.put("count", orderProductInfo.getQuantity());
                        productInfoJsonObject.put("unitPrice", orderProductInfo.getPrice());
                        productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                        productInfoListArray.put(productInfoJsonObject);
                    }
                }
            }
            orderParams.put("productInfoList", productInfoListArray);
            JSONObject promotionJsonObject = new JSONObject();
            promotionJsonObject.put("ignoreGiftShortage",true);
            //店铺活动
            if (selectedOrderActivityInfo != null) {
                promotionJsonObject.put("orderActivityNo", selectedOrderActivityInfo.getActivityNo());
            }

            // tempFlowNo ties the request to the order-detail reply that produced the current
            // page.
            promotionJsonObject.put("tempFlowNo", orderDetail.getTempFlowNo());
            orderParams.put("promotion", promotionJsonObject);
            orderParams.put("traderId", traderId);
            // Tells the server the registered address is used, matching isUseRegisterAddress on
            // submit.
            orderParams.put("userUserRegisteredAddress",true);
            client.postRequestJ("getConcessionalInfo", URL.ORDER_CONFIRM_PAGE_CONCESSIONAL_INFO, orderParams,
                    getActivityKey());
        } catch (JSONException e) {
        }

    }

    /**
     * 添加店铺活动或组合活动参数
     */
    public void addPromotionParams(JSONObject submitJsonParams) throws JSONException {

        // orderDetail must be set. Each product activity becomes one productActivityInfoList entry
        // with its name, number, gifts and product quantities.
        List<OrderActivityProductInfo> orderActivityProductInfoList = orderDetail.getActivityProductInfoList();
        JSONObject promotionInfoJsonObject = new JSONObject();

        JSONArray productActivityInfoListArray = new JSONArray();
        if (orderActivityProductInfoList != null && orderActivityProductInfoList.size() > 0) {
            for (int i = 0; i < orderActivityProductInfoList.size(); i++) {
                OrderActivityProductInfo orderActivityProductInfo = orderActivityProductInfoList.get(i);
                JSONObject productActivityInfoJsonObject = new JSONObject();
                productActivityInfoJsonObject.put("activityName", orderActivityProductInfo.getActivityName());
                productActivityInfoJsonObject.put("activityNo", orderActivityProductInfo.getActivityNo());
                // Gift lists go through Gson to text and back into an org.json array so they can
                // sit inside the JSONObject; the selected shop activity is converted the same way
                // below.
                Gson gson = new Gson();
                productActivityInfoJsonObject.put("giftsInfoList", new JSONArray(gson.toJson(orderActivityProductInfo.getGiftsInfoList())));
                JSONArray activityProductInfoArray = new JSONArray();
                List<OrderProductInfo> orderProductInfoList = orderActivityProductInfo.getActivityProductInfo();
                for (int j = 0; j < orderProductInfoList.size(); j++) {
                    OrderProductInfo orderProductInfo = orderProductInfoList.get(j);
                    JSONObject activityProductInfoJsonObject = new JSONObject();
                    activityProductInfoJsonObject.put("quantity", orderProductInfo.getQuantity());
                    activityProductInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                    activityProductInfoArray.put(activityProductInfoJsonObject);
                }
                productActivityInfoJsonObject.put("activityProductInfo", activityProductInfoArray);
                productActivityInfoListArray.put(productActivityInfoJsonObject);
            }
        }

        // promotionInfo is left out entirely when there are no product activities and no shop
        // activity; otherwise it carries tempFlowNo plus whichever of the two parts exist.
        if (productActivityInfoListArray.length() > 0 || selectedOrderActivityInfo != null) {
            promotionInfoJsonObject.put("tempFlowNo", orderDetail.getTempFlowNo());
            if (productActivityInfoListArray.length() > 0) {
                promotionInfoJsonObject.put("productActivityInfoList", productActivityInfoListArray);
            }

            if (selectedOrderActivityInfo != null) {
                Gson gson = new Gson();
                promotionInfoJsonObject.put("orderActivityInfo", new JSONObject(gson.toJson(selectedOrderActivityInfo)));
            }
            submitJsonParams.put("promotionInfo", promotionInfoJsonObject);
        }
    }

    //校验商品是否合法
    private void checkProductByOrder() {
        // Asks whether the products can be sold to the current address area: each product goes out
        // with isGroup 1 and its groupId when it has one, or isGroup 0 otherwise. A false flag in
        // the reply disables submit; a true flag moves on to the delivery-fee request.
        JSONObject checkProductParams = new JSONObject();
        try {
            checkProductParams.put("provinceId", mvpUserAddress.getProvinceId());
            checkProductParams.put("cityId", mvpUserAddress.getCityId());
            checkProductParams.put("lon", mvpUserAddress.getLongitude());
            checkProductParams.put("lat", mvpUserAddress.getLatitude());
            checkProductParams.put("townId",mvpUserAddress.getTownId());
            List<OrderActivityProductInfo> orderActivityProductInfoList = orderDetail.getActivityProductInfoList();
            List<OrderProductInfo> productInfoList = orderDetail.getProductInfoList();

            JSONArray productInfoListArray = new JSONArray();
            if (orderActivityProductInfoList != null && orderActivityProductInfoList.size() > 0) {
                for (int i = 0; i < orderActivityProductInfoList.size(); i++) {
                    OrderActivityProductInfo orderActivityProductInfo = orderActivityProductInfoList.get(i);
                    List<OrderProductInfo> orderProductInfoList = orderActivityProductInfo.getActivityProductInfo();
                    for (int j = 0; j < orderProductInfoList.size(); j++) {
                        OrderProductInfo orderProductInfo = orderProductInfoList.get(j);
                        JSONObject productInfoJsonObject = new JSONObject();
                        if (!TextUtils.isEmpty(orderProductInfo.getGroupId())) {   //加商
                            productInfoJsonObject.put("isGroup", 1);
                            productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                            productInfoJsonObject.put("groupId", orderProductInfo.getGroupId());
                        } else {   //纯常规
                            productInfoJsonObject.put("isGroup", 0);
                            productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                        }
                        productInfoListArray.put(productInfoJsonObject);
                    }
                }
            }

            if (productInfoList != null && productInfoList.size() > 0) {
                for (int i = 0; i < productInfoList.size(); i++) {
                    OrderProductInfo orderProductInfo = productInfoList.get(i);
                    JSONObject productInfoJsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(orderProductInfo.getGroupId())) {   //加商
                        productInfoJsonObject.put("isGroup", 1);
                        productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                        productInfoJsonObject.put("groupId", orderProductInfo.getGroupId());
                    } else {   //纯常规
                        productInfoJsonObject.put("isGroup", 0);
                        productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                    }
                    productInfoListArray.put(productInfoJsonObject);
                }
            }
            checkProductParams.put("userProductInfoList", productInfoListArray);

        } catch (Exception e) {
            // A failure while building is only printed; the request below is still sent with
            // whatever was added before it.
            e.printStackTrace();
        }
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        client.postRequestJ("checkProductByOrder", URL.HTTP_URL_CheckShowProductListJ, checkProductParams,
                getActivityKey());
    }

    //获取订单配送费用明细
    protected void GetDeliveryFeeDetail(String traderId) {
        // Without an address no fee request is made, and the delivery rows stay as they were.
        if (mvpUserAddress == null) {
            return;
        }
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject deliveryParams = new JSONObject();
        try {
            // Besides the location, each product goes out with its count and actual price total;
            // the reply rebuilds the delivery-way rows.
            deliveryParams.put("option", "GetDeliveryFeeDetail");
            deliveryParams.put("traderId", traderId);
            deliveryParams.put("lon", mvpUserAddress.getLongitude());
            deliveryParams.put("lat", mvpUserAddress.getLatitude());
            deliveryParams.put("provinceId", mvpUserAddress.getProvinceId());
            deliveryParams.put("cityId", mvpUserAddress.getCityId());
            deliveryParams.put("channel", "jisupei");

            List<OrderActivityProductInfo> orderActivityProductInfoList = orderDetail.getActivityProductInfoList();
            List<OrderProductInfo> productInfoList = orderDetail.getProductInfoList();

            JSONArray productInfoListArray = new JSONArray();
            if (orderActivityProductInfoList != null && orderActivityProductInfoList.size() > 0) {
                for (int i = 0; i < orderActivityProductInfoList.size(); i++) {
                    OrderActivityProductInfo orderActivityProductInfo = orderActivityProductInfoList.get(i);
                    List<OrderProductInfo> orderProductInfoList = orderActivityProductInfo.getActivityProductInfo();
                    for (int j = 0; j < orderProductInfoList.size(); j++) {
                        OrderProductInfo orderProductInfo = orderProductInfoList.get(j);
                        JSONObject productInfoJsonObject = new JSONObject();
                        if (!TextUtils.isEmpty(orderProductInfo.getGroupId())) {
                            productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                            productInfoJsonObject.put("groupId", orderProductInfo.getGroupId());
                        } else {
                            productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                        }
                        productInfoJsonObject.put("productCount", orderProductInfo.getQuantity());
                        // getActualPrice is parsed to a double; a non-numeric value throws, and
                        // the catch below leaves the request without productInfoModels, though it
                        // is still sent.
                        productInfoJsonObject.put("productTotalAmount", Double.parseDouble(orderProductInfo.getActualPrice()));
                        productInfoListArray.put(productInfoJsonObject);
                    }
                }
            }


            if (productInfoList != null && productInfoList.size() > 0) {
                for (int i = 0; i < productInfoList.size(); i++) {
                    OrderProductInfo orderProductInfo = productInfoList.get(i);
                    JSONObject productInfoJsonObject = new JSONObject();
                    // As in getConcessionalInfo, a grouped product is represented by its first
                    // group item with isGift 0, with quantity times group amount, e.g. 2 times 5
                    // gives productCount 10, and that item's actual price. If no such item exists,
                    // an empty object is still appended below.
                    if (!TextUtils.isEmpty(orderProductInfo.getGroupId())) {
                        List<GroupProductInfo> groupProductInfoList = orderProductInfo.getGroupItems();
                        if (groupProductInfoList != null && groupProductInfoList.size() > 0) {
                            for (GroupProductInfo groupProductInfo : groupProductInfoList) {
                                if (groupProductInfo.getIsGift() == 0) {   //得到主商品信息
                                    productInfoJsonObject.put("userProductId", groupProductInfo.getUserProductId());
                                    productInfoJsonObject.put("groupId", groupProductInfo.getGroupId());
                                    productInfoJsonObject.put("productCount", orderProductInfo.getQuantity() * groupProductInfo.getGroupAmount());    //数量为orderProductInfo的数量乘以groupProductInfo的数量
                                    productInfoJsonObject.put("productTotalAmount", Double.parseDouble(groupProductInfo.getActualPrice()));   //总的价格
                                    break;
                                }
                            }
                        } else {
                            productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                            productInfoJsonObject.put("groupId", orderProductInfo.getGroupId());
                            productInfoJsonObject.put("productCount", orderProductInfo.getQuantity());
                            // Here the price is passed as getActualPrice returns it, without
                            // parsing.
                            productInfoJsonObject.put("productTotalAmount", orderProductInfo.getActualPrice());
                        }
                    } else {
                        productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                        productInfoJsonObject.put("productCount", orderProductInfo.getQuantity());
                        productInfoJsonObject.put("productTotalAmount", Double.parseDouble(orderProductInfo.getActualPrice()));
                    }
                    productInfoListArray.put(productInfoJsonObject);
                }
            }

            deliveryParams.put("productInfoModels", productInfoListArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetDeliveryFeeDetail", URL.HTTP_GetDeliveryFeeDetail2J, deliveryParams,
                getActivityKey());
    }

    //获取可用优惠券列表
    private void GetTempOrderCouponsForAPP() {
        // Builds one eligibility entry per product, activity products first, with brand, catalog,
        // group, limit type and actual price. A JSON error skips only that entry; the trader id
        // comes from the order detail's trader info.
        JSONObject params = new JSONObject();

        List<OrderActivityProductInfo> orderActivityProductInfoList = orderDetail.getActivityProductInfoList();
        List<OrderProductInfo> productInfoList = orderDetail.getProductInfoList();

        JSONArray productInfoListArray = new JSONArray();
        if (orderActivityProductInfoList != null && orderActivityProductInfoList.size() > 0) {
            for (int i = 0; i < orderActivityProductInfoList.size(); i++) {
                OrderActivityProductInfo orderActivityProductInfo = orderActivityProductInfoList.get(i);
                List<OrderProductInfo> orderProductInfoList = orderActivityProductInfo.getActivityProductInfo();
                for (int j = 0; j < orderProductInfoList.size(); j++) {
                    OrderProductInfo orderProductInfo = orderProductInfoList.get(j);
                    JSONObject productInfoJsonObject = new JSONObject();
                    try {
                        productInfoJsonObject.put("brandId", orderProductInfo.getBrandId());
                        productInfoJsonObject.put("catalogId", orderProductInfo.getCatalogId());
                        productInfoJsonObject.put("groupId", orderProductInfo.getGroupId());
                        productInfoJsonObject.put("limitTypeDeed", orderProductInfo.getLimitTypeDeed());
                        productInfoJsonObject.put("totalPrice", orderProductInfo.getActualPrice());
                        productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                        productInfoListArray.put(productInfoJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (productInfoList != null && productInfoList.size() > 0) {
            for (int i = 0; i < productInfoList.size(); i++) {
                OrderProductInfo orderProductInfo = productInfoList.get(i);
                JSONObject productInfoJsonObject = new JSONObject();
                try {
                    productInfoJsonObject.put("brandId", orderProductInfo.getBrandId());
                    productInfoJsonObject.put("catalogId", orderProductInfo.getCatalogId());
                    productInfoJsonObject.put("groupId", orderProductInfo.getGroupId());
                    productInfoJsonObject.put("limitTypeDeed", orderProductInfo.getLimitTypeDeed());
                    productInfoJsonObject.put("totalPrice", orderProductInfo.getActualPrice());
                    productInfoJsonObject.put("userProductId", orderProductInfo.getUserProductId());
                    productInfoListArray.put(productInfoJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }



        try {
            // The reply is handled under GetTempOrderCouponsForAPP, which may pick a coupon and
            // then requests discounts.
            params.put("useChannel", "app");
            params.put("traderId", orderDetail.getTraderInfo().getTraderId());
            params.put("productItem", productInfoListArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetTempOrderCouponsForAPP", URL.HTTP_GetTempOrderCouponsForAPP, params,
                getActivityKey());
    }

    /**
     * Validates before submitting: the contact name and phone in the header must both be filled,
     * and a chosen invoice must have an address. The trimmed name and phone are written into
     * mvpUserAddress, which SubmitOrder reads. When a required gift is short, a confirmation
     * dialog sends the order with ignoreGiftShortage; otherwise it is sent directly.
     */
    public void submitOrder() {

        String bossName = etBossName.getText().toString();
        String bossPhone = etBossPhone.getText().toString();
        if (!StringUtil.isEmpty(bossName) && !StringUtil.isEmpty(bossPhone)) {
            mvpUserAddress.setContact(bossName.trim());
            mvpUserAddress.setMobile(bossPhone.trim());
        } else {
            Toast("地址信息不完整，请编辑完善");
            return;
        }

        if (zsfpBean != null) {
            if (zsfpBean.getAddress() == null) {
                Toast("请选择发票地址");
                return;
            }
        }

        if (!checkIsFullGift()) {
            // The right button submits with the shortage accepted and closes the dialog.
            TwoBtnDialog dialog = new TwoBtnDialog(this, null, "部分赠品库存不足，不足部分将不会下单，仍要继续下单吗？", "取消", "继续下单");
            dialog.setRightBtnClickListener(new TwoBtnDialog.ClickListener() {
                @Override
                public void onClick() {
                    SubmitOrder(true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            SubmitOrder(false);
        }
    }

    /**
     * Returns false as soon as a gift of type 0, in a product activity or in the selected shop
     * activity, is not fully stocked; other gift types are not checked. Each gift list must be
     * non-null. Example: one activity with a full type-0 gift and a short type-1 gift returns
     * true.
     */
    public boolean checkIsFullGift() {
        List<OrderActivityProductInfo> orderActivityProductInfoList = orderDetail.getActivityProductInfoList();
        if (orderActivityProductInfoList != null && orderActivityProductInfoList.size() > 0) {
            for (int i = 0; i < orderActivityProductInfoList.size(); i++) {
                OrderActivityProductInfo orderActivityProductInfo = orderActivityProductInfoList.get(i);
                List<OrderGiftProductInfo> giftsInfoList = orderActivityProductInfo.getGiftsInfoList();
                for (OrderGiftProductInfo orderGiftProductInfo : giftsInfoList) {
                    if (orderGiftProductInfo.getGiftType() == 0) {
                        if (!orderGiftProductInfo.isFullGift()) {
                            return false;
                        }
                    }
                }
            }
        }

        if (selectedOrderActivityInfo != null) {
            List<OrderGiftProductInfo> giftsInfoList = selectedOrderActivityInfo.getGiftsInfoList();
            for (OrderGiftProductInfo orderGiftProductInfo : giftsInfoList) {
                if (orderGiftProductInfo.getGiftType() == 0) {
                    if (!orderGiftProductInfo.isFullGift()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    //优惠券
    private void addCouponUid() {
        // Reflects the coupon choice from the picker: a chosen coupon shows its name, no coupon
        // shows the placeholder row; in both cases discounts are requested again.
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
     * 设置地址
     */
    private void setTextAddress() {
        // Joins province, city, town, street, detail address and remark with single spaces,
        // skipping parts that are empty or the text null in any case. Example: province "P", city
        // "C", town "NULL", address "A" and an empty remark give "P C A".
        if (mvpUserAddress == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(mvpUserAddress.getProvinceName());

        if (TextUtils.isEmpty(mvpUserAddress.getCityName()) || mvpUserAddress.getCityName().equalsIgnoreCase("null")) {

        } else {
            sb.append(" " + mvpUserAddress.getCityName());
        }

        if (TextUtils.isEmpty(mvpUserAddress.getTownName()) || mvpUserAddress.getTownName().equalsIgnoreCase("null")) {

        } else {
            sb.append(" " + mvpUserAddress.getTownName());
        }


        if (TextUtils.isEmpty(mvpUserAddress.getStreetName()) || mvpUserAddress.getStreetName().equalsIgnoreCase("null")) {

        } else {
            sb.append(" " + mvpUserAddress.getStreetName());
        }

        if (TextUtils.isEmpty(mvpUserAddress.getAddress()) || mvpUserAddress.getAddress().equalsIgnoreCase("null")) {

        } else {
            sb.append(" " + mvpUserAddress.getAddress());
        }

        if (TextUtils.isEmpty(mvpUserAddress.getAddressRemark()) || mvpUserAddress.getAddressRemark().equalsIgnoreCase("null")) {

        } else {
            sb.append(" " + mvpUserAddress.getAddressRemark());
        }
        tv_address.setText(sb.toString());
    }

    /**
     * 结果接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Address pick: the picker must also return result code 1000. The new address replaces
        // mvpUserAddress, is styled valid or invalid by its flag, and the order detail is loaded
        // again, which reruns the whole dependent chain.
        if (requestCode == AddressSelect && resultCode == AddressSelect) {
            addressBean = (AddressBean) data.getExtras().getSerializable("AddressBean");
            if (addressBean != null) {
                if (chooseAddressDialog != null) {
                    chooseAddressDialog.dismiss();
                }
            }
            mvpUserAddress = transAddressBeanToUserAddressNew(addressBean);
            setTextAddress();
            if (addressBean.getIsInvalid() == 1) {
                setAddressInvalidStyle();
            } else {
                setAddressValidStyle();
            }
            linear_noaddress.setVisibility(View.GONE);
            linear_address.setVisibility(View.VISIBLE);
            cityId = addressBean.getCityId();
            LoadingDialog.getInstance().ShowLoading(this, contentView, false);
            getOrderInfo();
        } else if (requestCode == ZSFPSelect && resultCode == ZSFPSelect) {
            zsfpBean = (ZSFPBean) data.getExtras().getSerializable("ZSFPBean");
            if (data.getExtras().getString("is_select").equals("1")) {
                zsfpBean = null;
            }
            if (zsfpBean != null) {
                linear_zsfp_address.setVisibility(View.VISIBLE);
                if (zsfpBean.getAddress() == null && addressBean != null && !TextUtils.isEmpty(addressBean.getUID())) {
                    // An invoice without its own address falls back to the shipping address when
                    // that is one of the user's addresses; the business address has no id, so the
                    // user picks the invoice address.
                    zsfpBean.setAddress(addressBean);
                }
                // The invoice address line shows contact and remark of the invoice address, or
                // stays empty when there is none.
                tv_invoice_address.setText(zsfpBean.getAddress() != null ? (zsfpBean.getAddress().getContacts() + " " + zsfpBean.getAddress().getAddressRemark()) : "");
                // Invoice type "2" shows the company name as the header; any other type shows the
                // title.
                if (zsfpBean.getInvoiceType().equals("2")) {
                    tv_noth.setText("增值税专用发票" + "\n" + "抬头:" + zsfpBean.getCompanyName());
                } else {
                    tv_noth.setText("普通发票" + "\n" + "抬头:" + zsfpBean.getTitle());
                }
            } else {
                tv_invoice_address.setText("");
                linear_zsfp_address.setVisibility(View.GONE);
                tv_noth.setText("不开具发票");
            }
        } else if (requestCode == AddressInvoiceSelect && resultCode == AddressInvoiceSelect) {
            AddressBean invoiceaddressBean = (AddressBean) data.getExtras().get("AddressBean");
            if (zsfpBean != null) {
                zsfpBean.setAddress(invoiceaddressBean);
            }
            if (zsfpBean != null) {
                linear_zsfp_address.setVisibility(View.VISIBLE);
                tv_invoice_address.setText(zsfpBean.getAddress() != null ? (zsfpBean.getAddress().getContacts() + " " + zsfpBean.getAddress().getAddressRemark()) : "");
            } else {
                tv_invoice_address.setText("");
                linear_zsfp_address.setVisibility(View.GONE);
            }
        } else if (requestCode == couponSelect && resultCode == Activity.RESULT_OK) {//订单优惠券信息返回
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
     * 支付金额为0返回
     */
    private void payZero() {
        // Shown when the order total is zero, so no payment step follows. Both buttons report
        // submitOrderSuccess to the caller and close this screen; the cancel path also calls
        // finshActivity on the application and opens the order list with orderState 2.
        new GDialogContext(this, "", "订单已提交，无需支付",
                "查看订单", "确定", new GDialogContext.OnGDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                setResult(Activity.RESULT_OK, new Intent().putExtra("submitOrderSuccess", true));
                finish();
            }

            @Override
            public void onDialogCancelClick() {
                LesvinAppApplication.getContext().finshActivity();
                startActivity(new Intent(WriteOrderNewMVPActivity.this, OrderListActivity.class).putExtra("orderState", 2));
                setResult(Activity.RESULT_OK, new Intent().putExtra("submitOrderSuccess", true));
                finish();
            }
        });
        // The loader and submit button are released at once, while the dialog stays up.
        progressUtil.dismiss();
        tv_submit.setEnabled(true);
    }

    /**
     * 关闭H5预览页面
     */
    private void closePreH5Page() {
        // Closes the activity recorded as previous only when it is a FastEntryActivity; any other
        // activity stays open.
        Activity preActivity = LesvinAppApplication.getApplication().getPreActivity();
        if (preActivity instanceof FastEntryActivity) {
            preActivity.finish();
        }
    }


    /**
     * Greys the address, shows the incomplete-address hint and disables submit.
     */
    public void setAddressInvalidStyle() {
        int color = Color.parseColor("#999999");
        tv_address.setTextColor(color);
        setSubmitEnable(false);
        ll_no_complete_hint.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses the invalid style; the button comes back only while isInventoryMeet holds.
     */
    public void setAddressValidStyle() {
        int color = Color.parseColor("#333333");
        tv_address.setTextColor(color);
        ll_no_complete_hint.setVisibility(View.GONE);
        setSubmitEnable(true);
    }

    /**
     * 数据解析
     */
    @Override
    public void notifyDataChanged(JSONObject jsonResult) {
        // Successful replies arrive here; the body text is parsed and the method key picks the
        // handler. An exception inside a handler, e.g. a missing data object, is printed and the
        // rest of that handler is skipped.
        super.notifyDataChanged(jsonResult);
        String data = jsonResult.optString("body");
        try {
            JSONObject object = new JSONObject(data);
            String method = jsonResult.optString("method");
            switch (method) {
                case "GetTempOrderCouponsForAPP":
                    List<CouponModel> couponModels = JSON.parseArray(object.optJSONArray("data")
                            .toString(), CouponModel.class);
                    // An empty list clears the coupon list and any earlier coupon; discounts are
                    // requested again only when a coupon was cleared. A missing data array throws
                    // above and is swallowed by the catch below.
                    if (couponModels == null || couponModels.size() <= 0) {
                        mCouponsLists.clear();
                        if (couponInfo != null) {
                            couponInfo = null;
                            tv_coupons.setText("");
                            tv_coupons.setVisibility(View.GONE);
                            tv_coupons_value.setVisibility(View.VISIBLE);
                            getConcessionalInfo();
                        }
                        return;
                    }
                    // From here on at least one coupon is listed, so the coupon picker row is
                    // shown.
                    tv_coupons_value.setVisibility(View.VISIBLE);
                    //更新选中优惠券
                    boolean selected = false;
                    // A previously chosen coupon is kept only if a coupon with the same id is
                    // still listed, and is replaced by that fresh copy; otherwise the choice is
                    // dropped in the else branch below.
                    if (couponInfo != null) {
                        for (CouponModel couponModel : couponModels) {
                            if (couponModel.getCouponId().equals(couponInfo.getCouponId())) {
                                couponInfo = couponModel;
                                selected = true;
                                break;
                            }
                        }
                    } else if (!un_used_selected) {
                        // With no earlier choice, and unless the user chose no coupon, the first
                        // coupon in the list is taken automatically.
                        couponInfo = couponModels.get(0);
                        selected = true;
                    }

                    if (selected) {
                        tv_coupons.setVisibility(View.VISIBLE);
                        tv_coupons.setText(couponInfo.getCouponName());
                        tv_coupons_value.setVisibility(View.GONE);
                    } else {
                        couponInfo = null;
                        tv_coupons.setVisibility(View.GONE);
                        tv_coupons_value.setVisibility(View.VISIBLE);
                    }

                    // The stored list is replaced and discounts are requested again with the
                    // resulting coupon.
                    mCouponsLists.clear();
                    mCouponsLists.addAll(couponModels);
                    getConcessionalInfo();
                    break;
                // Submit reply: orders held for purchase-limit review go straight to the order
                // list with orderState 1; an empty order-number list shows an error and re-enables
                // the button.
                case "SubmitOrderForAndroid":
                    JSONObject orderObject = object.optJSONObject("data");
                    JSONArray orderNoArray = orderObject.optJSONArray("orderNos");
                    JSONArray orderLimitNoArray = orderObject.optJSONArray("limitOrderNo");
                    if (orderLimitNoArray != null && orderLimitNoArray.length() > 0) {
                        Toast.makeText(this, "订单待限购审核", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, OrderListActivity.class).putExtra("orderState", 1));
                        setResult(Activity.RESULT_OK, new Intent().putExtra("submitOrderSuccess", true));
                        finish();
                        return;
                    } else if (orderNoArray == null || orderNoArray.length() == 0) {
                        Toast.makeText(WriteOrderNewMVPActivity.this, "数据出错", Toast.LENGTH_SHORT).show();
                        progressUtil.dismiss();
                        tv_submit.setEnabled(true);
                        return;
                    }
                    // Order numbers are joined with commas for the pay fragment, e.g. ["A1", "A2"]
                    // becomes "A1,A2".
                    StringBuffer sb = new StringBuffer();
                    sb.append(orderNoArray.get(0));
                    for (int i = 1; i < orderNoArray.length(); i++) {
                        sb.append(",").append(orderNoArray.get(i));
                    }
                    String orderMoney = orderObject.optString("price");
                    // compareTo ignores scale, so a price of "0.00" also counts as zero and skips
                    // payment; a non-numeric price throws and ends the handler.
                    if (BigDecimal.ZERO.compareTo(new BigDecimal(orderMoney)) == 0) {
                        payZero();
                        return;
                    }

                    // The pay fragment takes over payment: onMerge is forwarded to the static
                    // merge listener, and success and failure both return submitOrderSuccess and
                    // finish; of the two, only success dismisses the loader here.
                    PayFragment.injectIfNeededIn(this, 1, sb.toString(),
                            new OrderTypeListener() {
                                @Override
                                public void onMerge(String totalMoney) {
                                    if (mOrderMergeListener != null) {
                                        mOrderMergeListener.onMerge();
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    progressUtil.dismiss();
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("submitOrderSuccess", true));
                                    finish();
                                }

                                @Override
                                public void onFail(String msg) {
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("submitOrderSuccess", true));
                                    finish();
                                    if (!TextUtils.isEmpty(msg)) {
                                        Toast.makeText(WriteOrderNewMVPActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, FROM.CUSTOM, "");
                    // Tracks the submitted order numbers and amount; a tracking error does not
                    // stop the flow.
                    try {
                        JSONObject dataJSON = new JSONObject();
                        dataJSON.put("orderNo", orderNoArray);
                        dataJSON.put("orderAmount", orderMoney);
                        AutoTrackUtil.INSTANCE.track_click("QPL_submitOrder", dataJSON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_submit.setEnabled(true);
                    break;
                // Product-check reply: a false flag disables submit and shows the stock notice; a
                // true flag hides it, requests delivery fees and enables submit unless the address
                // is invalid.
                case "checkProductByOrder":
                    JSONObject data1 = object.optJSONObject("data");
                    if (!data1.optBoolean("flag")) {
                        setSubmitEnable(false);
                        tv_notice.setText(R.string.inventory_not_engough);
                        ll_notice.setVisibility(View.VISIBLE);
                    } else {
                        ll_notice.setVisibility(View.GONE);
                        GetDeliveryFeeDetail(traderId);
                        setSubmitEnable(!isAddressInvalid());
                    }
                    break;
                case "GetDeliveryFeeDetail":
                    // Delivery reply: the selection state is reset before the new rows are bound,
                    // so an earlier choice does not survive a reload.
                    String dataStr = object.optString("data");
                    clickCheckPosition = -1;
                    DeliveryType = "";
                    originDeliveryType = "";
                    originDeliveryAmount = BigDecimal.ZERO;
                    List<DeliveryWay> data3 = GsonParseUtil.parseArray(dataStr, DeliveryWay.class);
                    if (data3 != null && data3.size() > 0) {
                        // Each row is drawn from clickCheckPosition, and the whole list is bound
                        // into ll_deleveryway through VGUtil.
                        deliveryWaySingleAdapter = new SingleAdapter<DeliveryWay>(this, data3, R.layout.item_delevery_way) {
                            @Override
                            public void onBindViewHolder(ViewGroup parent, ViewHolder holder, DeliveryWay data, int position) {
                                if (clickCheckPosition != -1 && clickCheckPosition == position) {
                                    ((ImageView) holder.findViewById(R.id.iv_urgent_select)).setImageResource(R.drawable.writeorder_selected);
                                } else {
                                    ((ImageView) holder.findViewById(R.id.iv_urgent_select)).setImageResource(R.drawable.writeorder_unselected);
                                }
                                // Tapping the selected row deselects it: a type-6 row restores the
                                // first way's type and amount, any other clears the type and sets
                                // the fee to zero. Tapping another row selects it, e.g. a row of
                                // type 3 with amount 15 sets DeliveryType "3" and deliverty 15.
                                // The total is recomputed each time.
                                holder.findViewById(R.id.iv_urgent_select).setOnClickListener((view) -> {
                                    if (clickCheckPosition != -1) {
                                        if (clickCheckPosition == position) {
                                            clickCheckPosition = -1;
                                            if (data.getDeliveryType() == 6) {
                                                DeliveryType = originDeliveryType;
                                                deliverty = originDeliveryAmount;
                                            } else {
                                                DeliveryType = "";
                                                deliverty = BigDecimal.ZERO;
                                            }
                                        } else {
                                            clickCheckPosition = position;
                                            DeliveryType = data.getDeliveryType() + "";
                                            deliverty = new BigDecimal(data.getAmount());
                                        }
                                    } else {
                                        clickCheckPosition = position;
                                        DeliveryType = data.getDeliveryType() + "";
                                        deliverty = new BigDecimal(data.getAmount());
                                    }
                                    calculateTotal();
                                    deliveryWaySingleAdapter.notifyDatasetChanged();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                });

                                // Type-6 rows show the way name, an extra-freight label and the
                                // difference amount; the selector and detail arrow start hidden.
                                if (data.getDeliveryType() == 6) {
                                    ((TextView) holder.findViewById(R.id.tv_delevery)).setText(data.getDeliveryName());
                                    ((TextView) holder.findViewById(R.id.tv_deleveryway)).setText("需补运费");

                                    holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.GONE);
                                    holder.findViewById(R.id.iv_urgent_select).setVisibility(View.GONE);
                                    ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("¥" + UIUtils.formatCashNumber(new BigDecimal(data.getDifferenceAmount())));
                                } else if (data.getDeliveryType() == 5 || data.getDeliveryType() == 0) {
                                    // Types 5 and 0 are labelled as the delivery method with the
                                    // way name. A type-5 row with status 0 opens the fee-detail
                                    // dialog on tap, created once and reused, and only when
                                    // template items exist.
                                    if (data.getDeliveryType() == 5 && data.getStatus() == 0) {
                                        holder.itemView.setOnClickListener((v) -> {
                                            if (deliveryDetailDialog == null) {
                                                deliveryDetailDialog = new DeliveryDetailDialog();
                                                deliveryDetailDialog.setD_FgTag("Delivery").setD_Gravity(Gravity.BOTTOM).setD_Width(ScreenUtil.getScreenWidth(getApplicationContext())).setD_Height(MassageUtils.dip2px(300));
                                            }
                                            if (data.getTemplateItem() != null && data.getTemplateItem().size() > 0) {
                                                deliveryDetailDialog.setData(data, data.getTemplateItem());
                                                deliveryDetailDialog.show(getSupportFragmentManager());
                                            }
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        });
                                    }

                                    if (data.getTemplateItem() != null && data.getTemplateItem().size() > 0) {
                                        holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.VISIBLE);
                                    } else {
                                        holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.GONE);
                                    }

                                    ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText(data.getAmount() + "");
                                    ((TextView) holder.findViewById(R.id.tv_delevery)).setText("配送方式");
                                    ((TextView) holder.findViewById(R.id.tv_deleveryway)).setText(data.getDeliveryName());

                                    // A positive amount shows as formatted cash; zero or less
                                    // shows the free-shipping text.
                                    if (new BigDecimal(data.getAmount()).compareTo(BigDecimal.ZERO) > 0) {
                                        ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("¥" + UIUtils.formatCashNumber(new BigDecimal(data.getAmount())));
                                    } else {
                                        ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("包邮");
                                    }
                                } else {
                                    ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText(data.getAmount() + "");
                                    // Other types show the way name with a selector and hide the
                                    // sub-label and detail arrow.
                                    holder.findViewById(R.id.iv_urgent_select).setVisibility(View.VISIBLE);
                                    ((TextView) holder.findViewById(R.id.tv_delevery)).setText(data.getDeliveryName());
                                    holder.findViewById(R.id.tv_deleveryway).setVisibility(View.INVISIBLE);
                                    holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.INVISIBLE);
                                    if (new BigDecimal(data.getAmount()).compareTo(BigDecimal.ZERO) > 0) {
                                        ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("¥" + UIUtils.formatCashNumber(new BigDecimal(data.getAmount())));
                                    } else {
                                        ((TextView) holder.findViewById(R.id.tv_delivery_price)).setText("包邮");
                                    }
                                }

                                ((TextView) holder.findViewById(R.id.tv_ExpectedTime)).setText(data.getExpectedTime());
                                // Status 1 marks the way as unavailable: the expected-time text
                                // moves to tv_outregion, and price, selector and arrow are hidden.
                                // Other statuses restore the visible state, with final visibility
                                // set per type.
                                if(data.getStatus()==1){
                                    holder.findViewById(R.id.tv_outregion).setVisibility(View.VISIBLE);
                                    ((TextView) holder.findViewById(R.id.tv_outregion)).setText(data.getExpectedTime());
                                    holder.findViewById(R.id.tv_ExpectedTime).setVisibility(View.INVISIBLE);
                                    holder.findViewById(R.id.tv_delivery_price).setVisibility(View.INVISIBLE);
                                    holder.findViewById(R.id.iv_urgent_select).setVisibility(View.INVISIBLE);
                                    holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.GONE);
                                    holder.findViewById(R.id.tv_deleveryway).setVisibility(View.INVISIBLE);
                                }else{
                                    holder.findViewById(R.id.tv_outregion).setVisibility(View.GONE);
                                    holder.findViewById(R.id.tv_ExpectedTime).setVisibility(View.VISIBLE);
                                    holder.findViewById(R.id.tv_delivery_price).setVisibility(View.VISIBLE);
                                    if (data.getDeliveryType() == 5) {
                                        holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.VISIBLE);
                                    } else if(data.getDeliveryType() != 0){
                                        if(data.getDeliveryType() == 6) {
                                            holder.findViewById(R.id.tv_deleveryway).setVisibility(View.VISIBLE);
                                        }
                                        holder.findViewById(R.id.iv_urgent_select).setVisibility(View.VISIBLE);
                                        holder.findViewById(R.id.iv_selectdeliverydetail).setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        };

                        // Binds the adapter's rows into the footer container.
                        new VGUtil(ll_deleveryway, deliveryWaySingleAdapter).bind();
                        //默认选中第一种配送方式
                        if (data3.size() > 0) {
                            // The first way is selected by default and also remembered as the
                            // original type and amount that a type-6 deselect falls back to.
                            DeliveryType = data3.get(0).getDeliveryType() + "";
                            originDeliveryType = data3.get(0).getDeliveryType() + "";
                            deliverty = new BigDecimal(data3.get(0).getAmount());
                            originDeliveryAmount = new BigDecimal(data3.get(0).getAmount());
                            clickCheckPosition = 0;
                            deliveryWaySingleAdapter.notifyDatasetChanged();
                        }

                        // If a way's expected time equals the out-of-range text, submit is
                        // disabled with the stock notice once the total is shown.
                        boolean b = false;
                        for (int k = 0; k < data3.size(); k++) {
                            if ("超出商家配送范围".equals(data3.get(k).getExpectedTime())) {
                                b = true;
                                break;
                            }
                        }

                        calculateTotal();

                        /*
                         * 有超出物流的说明库存不足
                         */
                        if (b) {
                            setSubmitEnable(false);
                            tv_notice.setText(R.string.inventory_not_engough);
                            ll_notice.setVisibility(View.VISIBLE);
                        } else {
                            ll_notice.setVisibility(View.GONE);
                        }
                    } else {
                        // No delivery ways: a placeholder row replaces the list and submit is
                        // disabled.
                        View defaultDelivery = LayoutInflater.from(WriteOrderNewMVPActivity.this).inflate(R.layout.item_delevery_way_nodefault, null);
                        ll_deleveryway.removeAllViews();
                        ll_deleveryway.addView(defaultDelivery);
                        ll_notice.setVisibility(View.GONE);
                        setSubmitEnable(false);
                    }
                    break;
                // Order-detail reply: traderId is replaced by the trader in the detail, and
                // initListView starts the dependent requests.
                case "GetOrderConfirmDetail":
                    orderDetail = JsonParser.parseObject(object.optString("data"), ConfirmOrderDetail.class);
                    traderId = orderDetail.getTraderInfo().getTraderId();
                    initListView();
                    break;
                // Default-address reply: a parsed address also becomes addressBean and loads the
                // order detail; a missing one asks the user to pick an address.
                case "GetDefaultUserAddress":
                    mvpUserAddress = JsonParser.parseObject(object.optString("data"),MVPUserAddress.class);
                    if (mvpUserAddress!=null) {
                        addressBean = transMVPUserAddressNew2AddressBean(mvpUserAddress);
                        getOrderInfo();
                    }else {
                        showChooseAddressDialog();
                    }
                    break;
                // Discount reply: a missing data object keeps the previous discount lines; the
                // loader is closed and the total recomputed.
                case "getConcessionalInfo":
					JSONObject jsonObject = object.optJSONObject("data");
					if (jsonObject != null) {
                    	// getString throws when concessionalInfos is absent, which skips the
                    	// loader dismissal and total below.
                    	concretePromotionDetailInfoList = JsonParser.parseArray(jsonObject.getString("concessionalInfos"), ConcretePromotionDetailInfo.class);
					}
                    LoadingDialog.getInstance().DissLoading(WriteOrderNewMVPActivity.this);
                    calculateTotal();

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for an address when the user has none: the right button opens the address list in
     * shipping mode under AddressSelect, the left one closes the screen. The dialog is stored so
     * the address result can dismiss it.
     */
    public void showChooseAddressDialog() {
        chooseAddressDialog = new TwoBtnDialog(this, "", "请先选择订单收货地址", "返回", "去选择", false);
        chooseAddressDialog.setRightBtnClickListener(new TwoBtnDialog.ClickListener() {
            @Override
            public void onClick() {
                startActivityForResult(new Intent(WriteOrderNewMVPActivity.this, AddressListActivity.class)
                        .putExtra("addressBean", addressBean).putExtra("receive_address", "1"), AddressSelect);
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
     * Runs once the order detail is parsed: starts the product check, which leads to delivery
     * fees, fills header, product list and footer, where setFooterInfo also requests discounts,
     * then requests coupons. Does nothing without orderDetail.
     */
    private void initListView() {
        if (orderDetail == null) {
            return;
        }
        checkProductByOrder();
        setHeaderInfo();
        initListViewContent();
        setFooterInfo();

        if (orderDetail != null) {
            GetTempOrderCouponsForAPP();
        }
    }

    /**
     * Builds the product list groups and recomputes isInventoryMeet. Activities with two or more
     * products each get their own group; activities with fewer are merged by activity number; all
     * plain products form one last group. Example: A with 3 products, B twice with 1, C with 1
     * give [A], [B, B], [C] and the plain group, the middle ones in HashMap order.
     */
    private void initListViewContent() {
        isInventoryMeet = true;
        List<GroupProductRenderModel> adapterList = new ArrayList<>();
        Map<String, List<OrderActivityProductInfo>> activityMap = new HashMap<>();
        List<OrderActivityProductInfo> orderActivityProductInfoList = orderDetail.getActivityProductInfoList();
        if (orderActivityProductInfoList != null && orderDetail.getActivityProductInfoList().size() > 0) {
            for (OrderActivityProductInfo orderActivityProductInfo : orderDetail.getActivityProductInfoList()) {
                List<OrderProductInfo> productInfoList = orderActivityProductInfo.getActivityProductInfo();
                for (OrderProductInfo productInfo : productInfoList) {
                    // The break leaves only this activity's product loop; one short product
                    // anywhere keeps isInventoryMeet false.
                    if (!productInfo.isInventoryMeet()) {
                        isInventoryMeet = false;
                        break;
                    }
                }
                if (orderActivityProductInfo.getActivityProductInfo().size() >= 2) {
                    GroupProductRenderModel groupProductRenderModel = new GroupProductRenderModel();
                    List<OrderActivityProductInfo> list = new ArrayList<>();
                    list.add(orderActivityProductInfo);
                    groupProductRenderModel.setActivityProductInfoList(list);
                    adapterList.add(groupProductRenderModel);
                } else {
                    if (activityMap.containsKey(orderActivityProductInfo.getActivityNo())) {
                        List<OrderActivityProductInfo> list = activityMap.get(orderActivityProductInfo.getActivityNo());
                        list.add(orderActivityProductInfo);
                    } else {
                        List<OrderActivityProductInfo> list = new ArrayList<>();
                        list.add(orderActivityProductInfo);
                        activityMap.put(orderActivityProductInfo.getActivityNo(), list);
                    }
                }
            }
        }

        Set<String> keySet = activityMap.keySet();
        if (keySet != null && keySet.size() > 0) {
            for (String activityNo : keySet) {
                GroupProductRenderModel groupProductRenderModel = new GroupProductRenderModel();

                groupProductRenderModel.setActivityProductInfoList(activityMap.get(activityNo));
                adapterList.add(groupProductRenderModel);
            }

        }

        if (orderDetail.getProductInfoList() != null && orderDetail.getProductInfoList().size() > 0) {
            for (OrderProductInfo orderProductInfo : orderDetail.getProductInfoList()) {
                if (!orderProductInfo.isInventoryMeet()) {
                    isInventoryMeet = false;
                    break;
                }
            }
            GroupProductRenderModel groupProductRenderModel = new GroupProductRenderModel();
            groupProductRenderModel.setCommonProductInfoList(orderDetail.getProductInfoList());
            adapterList.add(groupProductRenderModel);

        }

        // Every group is expanded after the refresh, matching the click listener that blocks
        // collapsing.
        productAdapter.refreshData(adapterList);
        for (int i = 0; i < adapterList.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Fills the footer from the order detail: the shop activity first, which also requests
     * discounts, then invoice behaviour from the trader's isPre value. With isPre 0 the invoice
     * picker only shows a notice and the invoice hint text is displayed; otherwise the invoice
     * pickers open.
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
                // The current invoice address id, or an empty string, is passed to the address
                // list opened in invoice mode with receive_address "2".
                String address_uid = "";
                if (zsfpBean != null) {
                    AddressBean addressBean = zsfpBean.getAddress();
                    if (addressBean != null) {
                        address_uid = addressBean.getUID();
                    }
                }
                startActivityForResult(new Intent(WriteOrderNewMVPActivity.this, AddressListActivity.class).putExtra("receive_address", "2").putExtra("addressUid", address_uid), AddressInvoiceSelect);
            }
        });

        relative_choosefapiao.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (traderInfo.getIsPre() == 0) {
                    Toast("该商户默认为订单完成后统一补开发票，可在App内[我的] - [申请开票]页面申请开票。");
                    return;  //非即时开具发票
                }
                String invoice_uid = "";
                if (zsfpBean != null) {
                    invoice_uid = zsfpBean.getUID();
                }
                startActivityForResult(new Intent(WriteOrderNewMVPActivity.this, ChooseInvoiceActivity.class).putExtra("zsfpBean_uid", invoice_uid), ZSFPSelect);
            }
        });
        if (traderInfo.getIsPre() == 0) {
            iv_icon_small.setVisibility(View.VISIBLE);
            iv_fapiao.setVisibility(View.GONE);
            tv_noth.setText(IsPreTips);
        } else {
            iv_fapiao.setVisibility(View.VISIBLE);
            iv_icon_small.setVisibility(View.GONE);
        }
        // The invoice address line starts out with the shipping contact and remark.
        if (mvpUserAddress != null) {
            tv_invoice_address.setText(mvpUserAddress.getContact() + " " + mvpUserAddress.getAddressRemark());
        }
        setSubmitEnable(!isAddressInvalid());
    }

    /**
     * True only when an address is held and its invalid flag equals 1; no address counts as valid
     * here.
     */
    private boolean isAddressInvalid() {
        return mvpUserAddress != null && Integer.valueOf(1).equals(mvpUserAddress.getIsInvalid());
    }

    /**
     * The button turns active only when enable is true and isInventoryMeet holds; any other case
     * greys and disables it, so a caller passing true cannot override a stock shortage found by
     * initListViewContent.
     */
    public void setSubmitEnable(boolean enable) {
        int radius = (int) UIUtils.dip2px(this, 20);
        if (enable && isInventoryMeet) {
            ViewBgUtil.setShapeBg(tv_submit, getResources().getColor(R.color.price_carpart), radius);
            tv_submit.setEnabled(true);
        } else {
            ViewBgUtil.setShapeBg(tv_submit, getResources().getColor(R.color.gray_bg_color), radius);
            tv_submit.setEnabled(false);
        }
    }

    /**
     * Fills the address and shop name; the quick-delivery icon depends on the trader's business
     * types.
     */
    private void setHeaderInfo() {
        initAddressInfo();
        tv_head_shopname.setText(orderDetail.getTraderInfo().getTraderName());
        if (AppUtil.showQuickDeliveryIcon(orderDetail.getTraderInfo().getBusinessTypes())) {
            iv_query_delivery.setVisibility(View.VISIBLE);
        } else {
            iv_query_delivery.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the address block and copies contact and phone into the editable fields, which
     * submitOrder reads back; without an address the no-address view shows instead.
     */
    private void initAddressInfo() {
        if (mvpUserAddress != null) {
            setTextAddress();
            etBossName.setText(mvpUserAddress.getContact());
            etBossPhone.setText(mvpUserAddress.getMobile());
            cityId = mvpUserAddress.getCityId();
            linear_noaddress.setVisibility(View.GONE);
            linear_address.setVisibility(View.VISIBLE);
        } else {
            linear_noaddress.setVisibility(View.VISIBLE);
            linear_address.setVisibility(View.GONE);
        }
    }


    /**
     * Sets up the shop activity row. With no activities offered the row reads as not joining and
     * is not clickable. Otherwise the first activity is preselected and the row opens a picker
     * whose choice, possibly null, replaces selectedOrderActivityInfo and requests discounts
     * again. Both paths end with a discount request.
     */
    public void setShopActivity() {
        if (orderDetail == null) {
            return;
        }

        List<OrderActivityInfo> activityInfoList = orderDetail.getOrderActivityInfoList();
        TextView tvDesc = llShopActivityTitle.findViewById(R.id.tv_desc);
        ImageView ivChooseShopActivityArrow = llShopActivityTitle.findViewById(R.id.iv_choose_shop_activity_arrow);

        if (activityInfoList == null || activityInfoList.size() == 0) {
            tvDesc.setText("不参加店铺活动");
            ivChooseShopActivityArrow.setVisibility(View.GONE);
            selectedOrderActivityInfo = null;
            llShopActivityTitle.setOnClickListener(null);
            shopActivityDescView.setVisibility(View.GONE);
        } else {
            //默认选择第一个
            selectedOrderActivityInfo = activityInfoList.get(0);

            // The base passed to the activity description is total final price minus total
            // discount, e.g. 200 minus 30 gives 170; it is computed once and reused for later
            // picks.
            String tvTotalFinalPrice = orderDetail.getOrderSettlementInfo().getTotalFinalPrice();
            String totalDiscountAmount = orderDetail.getOrderSettlementInfo().getTotalDiscountAmount();
            BigDecimal totalProductPrice = new BigDecimal(tvTotalFinalPrice).subtract(new BigDecimal(totalDiscountAmount));
            shopActivityDescView.setData(selectedOrderActivityInfo, totalProductPrice);

            tvDesc.setText(selectedOrderActivityInfo.getActivityName());
            ivChooseShopActivityArrow.setVisibility(View.VISIBLE);
            llShopActivityTitle.setOnClickListener(v -> {
                ShopActivityPopup popup = new ShopActivityPopup(WriteOrderNewMVPActivity.this, activityInfoList, selectedOrderActivityInfo);
                popup.setOnConfirmListener(new Callback<OrderActivityInfo>() {
                    @Override
                    public void callback(OrderActivityInfo orderActivityInfo) {
                        shopActivityDescView.setData(orderActivityInfo, totalProductPrice);
                        selectedOrderActivityInfo = orderActivityInfo;
                        if (orderActivityInfo != null) {
                            tvDesc.setText(orderActivityInfo.getActivityName());
                        } else {
                            tvDesc.setText("不参加店铺活动");
                        }
                        popup.dismiss();
                        LoadingDialog.getInstance().ShowLoading(WriteOrderNewMVPActivity.this, contentView, false);
                        getConcessionalInfo();

                    }
                });
                popup.show(WriteOrderNewMVPActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });
        }
        getConcessionalInfo();
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // Error path for requests: the method name is read from the error body, falling back to
        // the outer message. Only the cancel code returns early; every other path also runs the
        // base handling.
        try {
            JSONObject object = (JSONObject) msg.obj;
            JSONObject object2 = new JSONObject(object.optString("body"));
            String method = object2.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = object.optString("method");
            }
            if ("SubmitOrderForAndroid".equals(method)) {
                // A missing code counts as 10000. Code 23000 shows the server's message, closes
                // the screen and returns 1 without calling super.
                int code = object2.optInt("code", 10000);
                if (23000 == code) {
                    String cancelMessage = object2.optString("message");
                    if (!TextUtils.isEmpty(cancelMessage)) {
                        Toast.makeText(LesvinAppApplication.getContext(), cancelMessage, Toast.LENGTH_LONG).show();
                    }
                    finish();
                    return 1;
                } else {
                    String cancelMessage = object2.optString("message");
                    // A need_refresh message offers a refresh that reruns the load chain from the
                    // default address; other messages are reported as monitor events.
                    if (ERROR_NEED_REFRESH.equals(cancelMessage)) {
                        SimpleDialog dialog = new SimpleDialog(this, null, "订单信息已过期，请刷新页面后重新提交", "刷新页面");
                        dialog.setBtnClickListener(new SimpleDialog.ClickListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                LoadingDialog.getInstance().ShowLoading(WriteOrderNewMVPActivity.this, contentView, false);
                                getDefaultUserAddress();
                            }
                        });
                        dialog.show();
                    } else {
                        AppUtil.reportMonitorEvent("submit_order", cancelMessage);
                    }
                }
                // Releases the loader and button for any submit error other than 23000.
                progressUtil.dismiss();
                tv_submit.setEnabled(true);
            } else if ("GetOrderConfirmDetail".equals(method)) {
                // A detail error with a message shows it and disables submit.
                String errorMsg = object2.optString("message");
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast(errorMsg);
                    setSubmitEnable(false);
                }
                AppUtil.reportMonitorEvent("confirm_order_info");
            } else if ("getConcessionalInfo".equals(method)) {
                // A failed discount request still closes the loader and recomputes the total from
                // the previous discount lines.
                LoadingDialog.getInstance().DissLoading(this);
                calculateTotal();
            } else if ("GetTempOrderCouponsForAPP".equals(method)) {
                AppUtil.reportMonitorEvent("coupon_list");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Total is the product total minus the coupon and promotion amounts of every discount line,
     * plus the delivery fee, floored at zero. Example: 100 - (10 + 5) + 8 gives 93; discounts of
     * 120 on 100 with no fee give 0. orderDetail and its settlement info must be set.
     */
    void calculateTotal() {
        BigDecimal productTotal = new BigDecimal(orderDetail.getOrderSettlementInfo().getTotalFinalPrice());
        tv_productmoney.setText("¥" + UIUtils.formatCashNumber(productTotal));
        BigDecimal promotionPrice = BigDecimal.ZERO;
        if (concretePromotionDetailInfoList != null && concretePromotionDetailInfoList.size() > 0) {
            for (ConcretePromotionDetailInfo concretePromotionDetailInfo : concretePromotionDetailInfoList) {
                promotionPrice = promotionPrice.add(new BigDecimal(concretePromotionDetailInfo.getCouponPrice()));
                promotionPrice = promotionPrice.add(new BigDecimal(concretePromotionDetailInfo.getPromotionPrice()));
            }
        }

        tv_coupon.setText("-¥" + UIUtils.formatCashNumber(promotionPrice));
        tv_deliverty.setText("+¥" + MassageUtils.intToFloat(deliverty + ""));

        BigDecimal calculateTotal = productTotal.subtract(promotionPrice).add(deliverty);
        if (calculateTotal.compareTo(BigDecimal.ZERO) <= 0) {
            calculateTotal = BigDecimal.ZERO;
        }
        tv_TotalFinalPrice.setText(UIUtils.formatCashNumber(calculateTotal));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the time spent on the page, closes the trade tip dialog if one was created,
        // unregisters the receiver and clears the static merge listener.
        AutoTrackUtil.INSTANCE.trackMVPEvent("QPL_app_confirm_order", "极速配H5适配页",
                durationTime);
        if (tradeTipDialog != null) {
            tradeTipDialog.close();
        }
        if (null != myReceiver) {
            unregisterReceiver(myReceiver);
        }
        mOrderMergeListener = null;
    }

    /**
     * 接收地址与发票信息变更的广播
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Keeps the invoice state in step with edits made on other screens.
            PushAutoTrackHelper.onBroadcastReceiver(this, arg0, intent);
            String intentAction = intent.getAction();
            // Address updates only refresh the older adapter; the default-address change action is
            // received but does nothing.
            if (intentAction.equals(Constants.ADDRESS_UPDATE_ACTION)) {
                mWriteOrderNewAdapter.notifyDataSetChanged();
            } else if (intentAction.equals(Constants.ADDRESS_UPDATE_IS_DEFAUL_ACTION)) {
            } else if (intentAction.equals(Constants.ZSFP_UPDATE_ACTION)) {
                // An edited invoice is copied field by field into the held object when the ids
                // match, so its chosen address stays attached.
                ZSFPBean _zsfpBean = (ZSFPBean) intent.getExtras().get("zsfp");
                if (zsfpBean != null) {
                    if (zsfpBean.getUID().equals(_zsfpBean.getUID())) {
                        zsfpBean.setUID(_zsfpBean.getUID());
                        zsfpBean.setBank(_zsfpBean.getBank());
                        zsfpBean.setBankAccount(_zsfpBean.getBankAccount());
                        zsfpBean.setCompanyName(_zsfpBean.getCompanyName());
                        zsfpBean.setCreatedDate(_zsfpBean.getCreatedDate());
                        zsfpBean.setDetails(_zsfpBean.getDetails());
                        zsfpBean.setInvoiceType(_zsfpBean.getInvoiceType());
                        zsfpBean.setIsDefault(_zsfpBean.getIsDefault());
                        zsfpBean.setIsRemove(_zsfpBean.getIsRemove());
                        zsfpBean.setRegAddress(_zsfpBean.getRegAddress());
                        zsfpBean.setRegPhone(_zsfpBean.getRegPhone());
                        zsfpBean.setTaxCode(_zsfpBean.getTaxCode());
                        zsfpBean.setUserId(_zsfpBean.getUserId());
                        zsfpBean.setTitle(_zsfpBean.getTitle());

                    }
                }  //发票信息的修改
                mWriteOrderNewAdapter.notifyDataSetChanged();
            } else if (intentAction.equals(Constants.DELETE_ZSFP_ADDRESS)) {
                // Deleting the address that the held invoice uses hides the invoice address row.
                AddressBean _addressBean = (AddressBean) intent.getExtras().get("delete_address");
                if (zsfpBean != null) {
                    AddressBean addressBean = zsfpBean.getAddress();
                    if (addressBean != null) {
                        if (addressBean.getUID().equals(_addressBean.getUID())) {  //删除发票地址，就需要更新发票的地址
                            tv_invoice_address.setText("");
                            linear_zsfp_address.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (intentAction.equals(Constants.DELETE_ZSFP_INFO_ACTION)) {
                // Deleting the held invoice resets the invoice row to show no invoice.
                String zsfp_uid = intent.getExtras().getString("delete_zsfp_id");
                if (zsfpBean != null) {
                    if (zsfp_uid.equals(zsfpBean.getUID())) {
                        tv_invoice_address.setText("");
                        linear_zsfp_address.setVisibility(View.GONE);
                        tv_noth.setText("不开具发票");
                    }
                }
            }
        }
    };


    /**
     * Static setter for the merge callback; register it before the pay step, since onDestroy
     * clears it.
     */
    public static void setOrderMergeListener(OrderMergeListener listener) {
        mOrderMergeListener = listener;
    }

    /**
     * Converts a picked address into the MVP address model field by field; null gives null. Only
     * the fields listed here carry over between the two models.
     */
    public MVPUserAddress transAddressBeanToUserAddressNew(AddressBean addressBean) {
        if (addressBean == null) {
            return null;
        }
        MVPUserAddress userAddress = new MVPUserAddress();
        userAddress.setAddressRemark(addressBean.getAddressRemark());
        userAddress.setCityName(addressBean.getCityAreaName());
        userAddress.setCityId(addressBean.getCityId());
        userAddress.setContact(addressBean.getContacts());
        userAddress.setIsInvalid(addressBean.getIsInvalid());
        userAddress.setLatitude(addressBean.getLatitude());
        userAddress.setLongitude(addressBean.getLongitude());
        userAddress.setProvinceName(addressBean.getProvinceAreaName());
        userAddress.setProvinceId(addressBean.getProvinceId());
        userAddress.setTownName(addressBean.getTownAreaName());
        userAddress.setTownId(addressBean.getTownId());
        userAddress.setStreetId(addressBean.getStreetId());
        userAddress.setStreetName(addressBean.getStreetAreaName());
        userAddress.setMobile(addressBean.getPhoneNum());
        return userAddress;
    }

    /**
     * Reverse of the converter above, used to keep addressBean in step with the default address
     * from the server; null gives null.
     */
    public AddressBean transMVPUserAddressNew2AddressBean(MVPUserAddress userAddress) {
        if (userAddress == null) {
            return null;
        }
        AddressBean addressBean = new AddressBean();
        addressBean.setAddressRemark(userAddress.getAddressRemark());
        addressBean.setCityAreaName(userAddress.getCityName());
        addressBean.setCityId(userAddress.getCityId());
        addressBean.setContacts(userAddress.getContact());
        addressBean.setIsInvalid(userAddress.getIsInvalid());
        addressBean.setLatitude(userAddress.getLatitude());
        addressBean.setLongitude(userAddress.getLongitude());
        addressBean.setProvinceAreaName(userAddress.getProvinceName());
        addressBean.setProvinceId(userAddress.getProvinceId());
        addressBean.setTownAreaName(userAddress.getTownName());
        addressBean.setTownId(userAddress.getTownId());
        addressBean.setStreetId(userAddress.getStreetId());
        addressBean.setStreetAreaName(userAddress.getStreetName());
        addressBean.setPhoneNum(userAddress.getMobile());
        return addressBean;
    }

    /**
     * Launch parameters, Serializable so they travel in the intent under EXTRA_PARAMS.
     * getOrderInfo reads the fields directly and needs traderId, warehouseId and a non-empty
     * product list.
     */
    public static class GetOrderInfoParams implements Serializable {
        private List<ShopDetailInfoParams> products;
        private String traderId;
        private String businessType;
        private String warehouseId;

        public List<ShopDetailInfoParams> getProducts() {
            return products;
        }

        public void setProducts(List<ShopDetailInfoParams> products) {
            this.products = products;
        }

        public String getTraderId() {
            return traderId;
        }

        public void setTraderId(String traderId) {
            this.traderId = traderId;
        }

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getWarehouseId() {
            return warehouseId;
        }

        public void setWarehouseId(String warehouseId) {
            this.warehouseId = warehouseId;
        }
    }

    /**
     * 参数实体
     * 店铺商品详情参数
     */
    public static class ShopDetailInfoParams implements Serializable {

        /**
         * One launch product; getOrderInfo turns each into a shoppingDetails entry, and the first
         * one also decides the vehicle line in the header.
         */
        private String userProductId;
        private String groupId;
        private boolean group;  //是否是加商
        private int quantity;  //购买数量
        private String price;  //价格
        private String vehicleId;
        private String vehicleName;
        private String vin;   //车辆识别代码
        private String salesName;   //销售名称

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

        public boolean isGroup() {
            return group;
        }

        public void setGroup(boolean group) {
            this.group = group;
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

        public String getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getSalesName() {
            return salesName;
        }

        public void setSalesName(String salesName) {
            this.salesName = salesName;
        }
    }


}
