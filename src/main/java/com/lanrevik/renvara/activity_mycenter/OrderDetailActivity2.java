/*
 * Shows the detail screen for one order. It posts the order number to the detail endpoint on each
 * resume or new intent, parses the reply into detailBean, and setOrderDetailData builds the
 * status, address, payment, invoice, price, product, group and gift sections and the bottom action
 * buttons from it. Each request goes through client.postRequestJ with a method tag, and
 * notifyDataChanged picks the handling branch by that same tag. Some buttons start chains of
 * requests: cancelling an unpaid order checks for linked orders, loads the cancel reasons and then
 * posts the cancel, and paying checks stock before handing off to PayFragment. The payment
 * countdown, the under-stock dialog and the static merge listener are released in onDestroy.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuParams;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.dialog.CancelOrderDialog;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.dialog.MergePayDialog;
import com.lanrevik.renvara.dialog.OrderListCancelReasonDialog;
import com.lanrevik.renvara.dialog.QCustomDialog;
import com.lanrevik.renvara.dialog.UnderStockDialog;
import com.lanrevik.renvara.fragment.FROM;
import com.lanrevik.renvara.fragment.OrderMergeListener;
import com.lanrevik.renvara.fragment.OrderTypeListener;
import com.lanrevik.renvara.fragment.PayFragment;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.DictionaryNameEntity;
import com.lanrevik.renvara.model.DiscountPromotionBean;
import com.lanrevik.renvara.model.GroupOrderItems;
import com.lanrevik.renvara.model.ItemModel;
import com.lanrevik.renvara.model.OrderBean;
import com.lanrevik.renvara.model.OrderDetailBean;
import com.lanrevik.renvara.model.ShopOrderItemsBean;
import com.lanrevik.renvara.model.XiaoNeng;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.model.im.OrderInfoForIMH5;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.OrderActivityListView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity2 extends BaseActivity {

    /**
     * Static, so it can be set through setOrderMergeListener without an instance. The merge
     * dialogs in checkMergePay call its onMerge or onCancel only when it is non-null. onDestroy
     * sets it back to null, which clears it for every instance, not only the one being destroyed.
     */
    private static OrderMergeListener mOrderMergeListener;
    LinearLayout linear_status;
    public LinearLayout ll_btn_container;
    public ImageView iv_icon_small;

    public TextView tv_coupons;
    /**
     * 在线客服
     */
    public ImageView online_customer;
    public RelativeLayout relative_message;
    public TextView tv_message;
    public TextView tv_yunfei;
    public ImageView iv_pic;
    public TextView tv_ProductName;
    public TextView tv_ListPrice;
    public TextView tv_count;
    public TextView tv_shopname;
    public TextView tv_productCount;
    public TextView tv_real_price;
    public TextView tv_TotalListPrice;
    public View view_line;
    public LinearLayout linear_product_list;
    public LinearLayout linear_product_zp_list;
    View v_order_status;
    TextView tv_activity_name;
    public LinearLayout ll_activity;
    private LinearLayout ll_manual_discount_price;
    private TextView tv_manual_discount_price;
    public ImageView contact_sale;
    Ringtone ringtonenotification;
    private RelativeLayout mycenter_ylb_tag_grid;
    public TextView textView_ylb_tag;

    private boolean isRefresh = false;
    private RelativeLayout rl_confirmDelivery;
    private TextView tvComplain;//投诉
    /**
     * Holds the latest parsed OrderDetail reply and is null until the first reply arrives. Each
     * reload replaces it with a new object, and button handlers read this field when they are
     * clicked rather than at render time.
     */
    private OrderDetailBean detailBean = null;
    private TextView tv_order_status, tv_order_num, tv_order_time, tv_addressNmae, tv_tel, tv_address,
            tv_paymothod, tv_purchaseway, tv_invoice_context, tv_product_money, tv_actual_price, tv_coupon, tv_deliverty,
            btn_pingjia, btn_shouhou, btn_quxiao, btn_fukuan, tv_staff;
    TextView tv_copy;
    private LinearLayout ll_vin;
    private TextView tv_car_vehicle, tv_vin, tv_demand_order_no, tv_demand_order_no_copy, tv_enquiry_date;
    private ClipboardManager myClipboard;
    /**
     * Assigned only when the reply has promotions. It holds one entry for each promotion with a
     * non-zero discount amount, and that list is what the activity list view shows.
     */
    private List<DiscountPromotionBean> refactorDiscountPromotionList;
    private List<DiscountPromotionBean> discountPromotionList;
    View relative_delivery_view;
    /**
     * Filled in two places: from the trade info in setOrderDetailData, and from the Data array of
     * a XiaoNeng reply. When its Available value is "0", the online customer button is hidden.
     */
    XiaoNeng xiaoneng = new XiaoNeng();

    /**
     * Handle of the running payment countdown. It is disposed before a new countdown starts, when
     * a reload shows a status other than 1, and in onDestroy, so ticks never pile up from earlier
     * loads.
     */
    Disposable disposable;
    // 物流
    private LinearLayout ll_logistics_container;
    private TextView
            tv_logistics_company,    // 物流公司
            tv_logistics_no,         // 物流单号
            tv_logistics_phone;      // 物流电话号码
    RelativeLayout relative_invoice_address;
    RelativeLayout relative_delivery;
    private TextView
            tv_invoice_info,
            tv_invoice_address;//开票地址
    private TextView tv_order_taketime;
    private ZSFPBean zsfpBean;
    private TextView
            tv_wholesaler_stock,
            tv_validateTime;
    /**
     * Put in front of the displayed order number and removed again by the copy handler, so both
     * places must use this same constant for the copied text to be the bare number.
     */
    private static final String ORDER_NO_PREFIX = "订单号：";
    /**
     * Set from the IsHaveExOrderByOrderNo reply and passed to the cancel reason dialog as the
     * argument of the same name.
     */
    private boolean mIsHaveExOrderByOrderNo;
    String orderNo;
    private String cancelOrderNo, cancelOrderId;
    private OrderListCancelReasonDialog mCancelReasonDialog;
    private DictionaryNameEntity mSelectReason;
    /**
     * Progress dialog for the payment hand-off. It is shown before PayFragment is injected and
     * dismissed on success, on failure, or when the user declines a merged payment.
     */
    LoadingDialogKt progressUtil;
    private UnderStockDialog underStockDialog;

    public OrderDetailActivity2() {
        // Layout id is stored in the field inherited from BaseActivity; the constructor runs
        // before onCreate, so the value is already set when the base class creates the screen.
        activity_LayoutId = R.layout.orderdetail_lay2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        // Light mode gives the status bar dark icons, so they stay visible on the white bar colour
        // set just above.
        StatusBarUtil.setLightMode(this);
        progressUtil = LoadingDialogKt.newInstance();
        // Configured once here and reused by both branches of checkMergePay: no background dimming
        // and outside-cancel turned off.
        progressUtil.setD_FgTag("loading").setD_DimAmount(0.f).setD_OutCancel(false);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("订单详情");
        // Without extras orderNo stays null. JSONObject.put with a null value leaves the key out,
        // so the detail request would then carry no orderNo at all.
        if (getIntent().getExtras() != null) {
            orderNo = getIntent().getExtras().getString("orderNo");
        }

        // Notification sound built from the app's raw msg resource through an android.resource
        // URI.
        ringtonenotification = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.msg));

        String strUID = "";
        String shopName = "";
        if (LesvinAppApplication.getUsers() != null) {
            strUID = LesvinAppApplication.getApplication().getUsers().getUID();
            shopName = LesvinAppApplication.getApplication().getUsers().getShopName();
        }
        if (TextUtils.isEmpty(strUID) || TextUtils.isEmpty(shopName)) {
        }


        linear_status = findViewById(R.id.linear_status);
        online_customer = findViewById(R.id.online_customer);
        // Ignores taps until the first detail reply has been parsed, because chat() reads the
        // order number from detailBean.
        online_customer.setOnClickListener(view -> {
            if (detailBean == null) return;
            chat();
        });
        ll_logistics_container = findViewById(R.id.ll_logistics_container);
        tv_logistics_company = findViewById(R.id.tv_logistics_company);
        tv_logistics_no = findViewById(R.id.tv_logistics_no);
        tv_logistics_phone = findViewById(R.id.tv_logistics_phone);
        iv_icon_small = findViewById(R.id.iv_icon_small);
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_addressNmae = findViewById(R.id.tv_addressNmae);
        tv_tel = findViewById(R.id.tv_tel);
        tv_address = findViewById(R.id.tv_address);
        tv_paymothod = findViewById(R.id.tv_paymothod);
        tv_purchaseway = findViewById(R.id.tv_purchaseway);
        tv_invoice_context = findViewById(R.id.tv_invoice_context);
        tv_product_money = findViewById(R.id.tv_product_money);
        tv_actual_price = findViewById(R.id.tv_actual_price);
        tv_shopname = findViewById(R.id.tv_shopname);
        contact_sale = findViewById(R.id.contact_sale);
        tv_coupon = findViewById(R.id.tv_coupon);
        ll_manual_discount_price = findViewById(R.id.ll_manual_discount_price);
        tv_manual_discount_price = findViewById(R.id.tv_manual_discount_price);
        tv_deliverty = findViewById(R.id.tv_deliverty);
        btn_pingjia = findViewById(R.id.btn_pingjia);

        btn_shouhou = findViewById(R.id.btn_shouhou);
        btn_quxiao = findViewById(R.id.btn_quxiao);
        btn_fukuan = findViewById(R.id.btn_fukuan);
        relative_message = findViewById(R.id.relative_message);
        tv_message = findViewById(R.id.tv_message);

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        v_order_status = findViewById(R.id.v_order_status);
        tv_copy = findViewById(R.id.tv_copy);
        tv_staff = findViewById(R.id.tv_staff);
        ll_btn_container = findViewById(R.id.linearlayout);

        ll_vin = findViewById(R.id.ll_vin);
        tv_car_vehicle = findViewById(R.id.tv_car_vehicle);
        tv_vin = findViewById(R.id.tv_vin);
        tv_demand_order_no = findViewById(R.id.tv_demand_order_no);
        tv_demand_order_no_copy = findViewById(R.id.tv_demand_order_no_copy);
        tv_enquiry_date = findViewById(R.id.tv_enquiry_date);
        tv_copy.setOnClickListener(item -> {
            // Copies the number without its display prefix, e.g. "订单号：A1" is copied as "A1".
            ClipData myClip = ClipData.newPlainText("text", tv_order_num.getText().toString().replace(ORDER_NO_PREFIX, ""));
            myClipboard.setPrimaryClip(myClip);
            Toast("订单号已复制");
        });

        tv_demand_order_no_copy.setOnClickListener(item -> {
            // Reads the inquiry number from detailBean's vin info at click time.
            ClipData myClip = ClipData.newPlainText("text", detailBean.getVinInfo().getInquiryNo());
            myClipboard.setPrimaryClip(myClip);
            Toast("需求单号已复制");
        });
        relative_invoice_address = findViewById(R.id.relative_invoice_address);

        tv_invoice_address = findViewById(R.id.tv_invoice_address);
        tv_invoice_info = findViewById(R.id.tv_invoice_info);
        relative_delivery = findViewById(R.id.relative_delivery);
        relative_delivery_view = findViewById(R.id.relative_delivery_view);

        tv_order_taketime = findViewById(R.id.tv_order_taketime);
        rl_confirmDelivery = findViewById(R.id.rl_confirmDelivery);
        tv_validateTime = findViewById(R.id.tv_validateTime);
        tv_wholesaler_stock = findViewById(R.id.tv_wholesaler_stock);
        tvComplain = findViewById(R.id.tv_complain);
        // Forwards the order number and the trade name; taps before the first detail reply are
        // ignored.
        tvComplain.setOnClickListener(v -> {
            if (detailBean != null) {
                AppUtil.forwardComplainPage(this, detailBean.getOrderNo(), detailBean.getTradeInfo().getTradeName());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail on every resume, so coming back from another screen such as comments
        // or after-sales shows the current status and buttons.
        CustomerOrder();
    }

    /**
     * A new intent carries the order to show: its orderNo replaces the one read in initView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without extras the previous orderNo is kept and the same order is requested again.
        if (intent.getExtras() != null) {
            orderNo = intent.getExtras().getString("orderNo");
        }
        CustomerOrder();
    }

    /**
     * Posts orderNo, platform type "1" and, when a user is logged in, the user id, under the tag
     * OrderDetail. notifyDataChanged parses the reply into detailBean and calls
     * setOrderDetailData. If building the JSON throws, the partly filled object is still sent.
     */
    private void CustomerOrder() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderNo", orderNo);
            json.put("plantFormType", "1");
            if (LesvinAppApplication.getUsers() != null) {
                json.put("userId", LesvinAppApplication.getUsers().getUID());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("OrderDetail", URL.QUERY_REFACTOR_ORDER_DETAIL, json, getActivityKey());
    }

    /**
     * First step of cancelling an unpaid order. It shows the loading overlay and asks whether the
     * order has linked orders. The IsHaveExOrderByOrderNo reply stores the answer in
     * mIsHaveExOrderByOrderNo and then calls getDictionaryByTypeName.
     */
    private void IsHaveExOrderByOrderNo(String OrderNo) {
        LoadingDialog.getInstance().ShowLoading(OrderDetailActivity2.this, contentView, true);
        JSONObject object = new JSONObject();
        try {
            object.put("orderNo", OrderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("IsHaveExOrderByOrderNo", URL.HTTP_IS_HAVE_EX_ORDER_BY_ORDER_NO, object, getActivityKey());
    }

    /**
     * Last step of the unpaid-order cancel. It sends the chosen reason's dictionary name and
     * detailBean's order number under the tag CancelOrderByOrderId; that reply shows a toast, sets
     * result 2000 and finishes. Any exception while building or sending, such as a null reason, is
     * swallowed, and then no request goes out.
     */
    private void CancelOrderByOrderId(String OrderNo, String OrderId, DictionaryNameEntity mReason) {
        LoadingDialog.getInstance().ShowLoading(OrderDetailActivity2.this, contentView, true);
        JSONObject json = new JSONObject();
        try {
            json.put("cancelDesc", mReason.getDictionaryName());
            json.put("orderNo", detailBean.getOrderNo());
            client.postRequestJ("CancelOrderByOrderId", URL.CANCEL_ORDER, json, getActivityKey());

        } catch (Exception e) {
        }
    }

    /**
     * Loads the cancel reasons by dictionary type. The reply reaches showCancelReasonDialog only
     * when it parses to a non-empty list; otherwise the cancel flow stops with no message.
     */
    private void getDictionaryByTypeName() {
        JSONObject json = new JSONObject();
        try {
            json.put("typeName", "OrderCancelReason");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("getDictionaryByTypeName", URL.getDictionaryByTypeName, json, getActivityKey());
    }

    /**
     * Creates the bottom sheet once and reuses it. It is full screen width and 70% of screen
     * height, e.g. 1400 px on a 2000 px screen. Each call replaces its arguments with the current
     * reasons and the linked-order flag before showing it. Picking a reason stores it in
     * mSelectReason and posts the cancel.
     */
    private void showCancelReasonDialog(List<DictionaryNameEntity> list) {
        if (mCancelReasonDialog == null) {
            mCancelReasonDialog = new OrderListCancelReasonDialog();
            mCancelReasonDialog
                    .setD_FgTag("PickPart")
                    .setD_Gravity(Gravity.BOTTOM)
                    .setD_AnimStyle(R.style.popuStyle)
                    .setD_Width(ScreenUtil.getScreenWidth(this))
                    .setD_Height((int) (ScreenUtil.getScreenHeight(this) * 0.7));
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("reasons", (Serializable) list);
        bundle.putBoolean("IsHaveExOrderByOrderNo", mIsHaveExOrderByOrderNo);
        mCancelReasonDialog.setArguments(bundle);
        mCancelReasonDialog.show(getSupportFragmentManager());

        mCancelReasonDialog.setOnCancelOrderListener(data -> {
            mSelectReason = data;
            CancelOrderByOrderId(cancelOrderNo,
                    cancelOrderId, data);
        });
    }

    // 获取地址
    public String getAddressText(OrderBean orderBean) {
        StringBuilder addressInfo = new StringBuilder("");
        if (!StringUtil.isEmptyStrict(orderBean.getProvince())) {
            addressInfo.append(orderBean.getProvince().trim()).append(" ");
        }
        if (!StringUtil.isEmptyStrict(orderBean.getCity())) {
            addressInfo.append(orderBean.getCity().trim()).append(" ");
        }
        if (!StringUtil.isEmptyStrict(orderBean.getTown())) {
            addressInfo.append(orderBean.getTown().trim()).append(" ");
        }
        if (!StringUtil.isEmptyStrict(orderBean.getStreet())) {
            addressInfo.append(orderBean.getStreet().trim()).append(" ");
        }
        if (!StringUtil.isEmptyStrict(orderBean.getAddress())) {
            addressInfo.append(orderBean.getAddress().trim());
        }
        return addressInfo.toString();
    }


    /**
     * Builds the whole screen from detailBean in one pass and must run on the main thread. It
     * expects the delivery list, pay info, customer info, trade info, order item lists, group list
     * and operation buttons to be non-null. Every dynamic list is cleared before it is refilled,
     * so repeated loads do not stack rows.
     */
    public void setOrderDetailData() {
        TextView[] btn_array = {btn_pingjia, btn_shouhou, btn_quxiao, btn_fukuan};
        // Hides all four action buttons and resets them to the default background and white text,
        // so styling from an earlier load does not carry over. The operation-button loop further
        // down makes the needed buttons visible again.
        setBackColor(btn_array);
        linear_product_list = findViewById(R.id.linear_product_list);
        linear_product_zp_list = findViewById(R.id.linear_product_zp_list);

        // Only status 1 runs a payment countdown. Any other status hides the countdown text and
        // stops a countdown left over from an earlier load.
        if (detailBean.getOrderStatus() != 1) {
            tv_validateTime.setVisibility(View.GONE);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }

        final List<OrderDetailBean.OrderDelivery> deliveryList = detailBean.getOrderDeliveryList();
        // 物流信息
        if (deliveryList.size() > 0) {
            ll_logistics_container.setVisibility(View.VISIBLE);
            OrderDetailBean.OrderDelivery delivery = deliveryList.get(0);
            tv_logistics_company.setText(delivery.getDeliveryComp());
            tv_logistics_no.setText(delivery.getDeliveryCode());
            if (TextUtils.isEmpty(delivery.getPhoneNum())) {
                tv_logistics_phone.setText("暂无");
            } else {
                tv_logistics_phone.setText(delivery.getPhoneNum());
            }
        } else {
            ll_logistics_container.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(detailBean.getNote())) {
            relative_message.setVisibility(View.GONE);
        } else {
            relative_message.setVisibility(View.VISIBLE);
            tv_message.setText(detailBean.getNote());
        }

        tv_order_status.setText(detailBean.getOrderStatusStr());

        // For status 1 the wholesaler stock note is shown only when it is non-empty. A residual
        // payment time of 0, or missing pay info, leaves the countdown text as it was.
        if (detailBean.getOrderStatus() == 1) {
            if (TextUtils.isEmpty(detailBean.getWholesalerStockStr())) {
                tv_wholesaler_stock.setVisibility(View.GONE);
            } else {
                tv_wholesaler_stock.setVisibility(View.VISIBLE);
                tv_wholesaler_stock.setText(detailBean.getWholesalerStockStr());
            }

            tv_validateTime.setVisibility(View.VISIBLE);
            final OrderDetailBean.OrderPayInfo tempOrderPaymentInof = detailBean.getOrderPayInfo();
            if (tempOrderPaymentInof != null) {
                final long timer = tempOrderPaymentInof.getResidualPaymentTime();
                if (timer != 0) {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    // Emits 0, 1, 2, ... once a second, limited to timer + 1 values and mapped to
                    // timer minus the index. A timer of 3 therefore yields 3, 2, 1, 0 and then
                    // completes. Results are observed on the main thread so onNext can update the
                    // view.
                    Observable.interval(0, 1, TimeUnit.SECONDS)
                            .take(timer + 1)
                            .map(new Function<Long, Long>() {
                                @Override
                                public Long apply(Long aLong) throws Exception {
                                    return timer - aLong;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {
                                }
                            }).subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The subscription is kept so that a later load with a status other
                            // than 1, or onDestroy, can stop the ticks. Each new countdown
                            // stops the one before it and replaces the stored handle.
                            disposable = d;
                        }

                        @Override
                        public void onNext(Long o) {
                            // Above 60 the value is rounded up to whole minutes, and above 60
                            // minutes the minutes are rounded up again to whole hours. For
                            // example, 125 becomes 3 minutes, and 7300 becomes 122 minutes and
                            // then 3 hours. Values of 60 or less, including the last tick 0, show
                            // one minute.
                            if (o > 60) {
                                long temp0 = o % 60;
                                long temp = o / 60;
                                if (temp0 != 0) {
                                    temp = temp + 1;
                                }
                                tv_validateTime.setText(temp + "分钟后支付将关闭");
                                if (temp > 60) {
                                    long temp02 = temp % 60;
                                    long temp2 = temp / 60;
                                    if (temp02 != 0) {
                                        temp2 = temp2 + 1;
                                    }
                                    tv_validateTime.setText(temp2 + "小时后支付将关闭");
                                }
                            } else {
                                tv_validateTime.setText("1分钟后支付将关闭");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }
        }


        final OrderDetailBean.TradeInfo tradeInfo = detailBean.getTradeInfo();
        // The shop name opens the trader detail page for this trade's uid; without trade info the
        // name and its click are left unset.
        if (tradeInfo != null) {
            tv_shopname.setText(tradeInfo.getTradeName());
            tv_shopname.setOnClickListener(v -> EWUtils.toTraderDetail(OrderDetailActivity2.this, tradeInfo.getUid()));
        }

        tv_order_num.setText(ORDER_NO_PREFIX + detailBean.getOrderNo());
        // Turns an ISO-style timestamp into display text. The 'T' becomes a space and everything
        // from the first dot onward is dropped, which removes the fractional seconds. A string
        // with no dot is shown whole.
        String createTime = detailBean.getCreateTime().replace("T", " ");
        String[] arr = createTime.split("\\.");

        tv_order_time.setText(arr[0]);

        // The confirm-delivery row appears only when a confirm time exists.
        if (!TextUtils.isEmpty(detailBean.getConfirmDeliveryTime())) {
            rl_confirmDelivery.setVisibility(View.VISIBLE);
            tv_order_taketime.setText(detailBean.getConfirmDeliveryTime());
        } else {
            rl_confirmDelivery.setVisibility(View.GONE);
        }

        final OrderDetailBean.CustomerInfo customerInfo = detailBean.getCustomerInfo();
        if (customerInfo != null) {
            tv_addressNmae.setText(customerInfo.getConsignee());
            tv_tel.setText(customerInfo.getConsigneePhone());
        }
        // Built from the customer info's province, city, district, street and address; see
        // refactorGetAddressText.
        tv_address.setText(refactorGetAddressText());
        // 实付款
        tv_actual_price.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(detailBean.getTotalFinalPrice())));

        final OrderDetailBean.OrderPayInfo orderPaymentInfo = detailBean.getOrderPayInfo();
        // Pay type 1 shows online payment, followed by "-" and the channel name when one exists.
        // Every other type shows cash on delivery.
        if (orderPaymentInfo.getOrderPayType() == 1) {
            String payMethodStr = "在线支付";
            if (!TextUtils.isEmpty(orderPaymentInfo.getOrderPayChannelStr())) {
                payMethodStr += "-" + orderPaymentInfo.getOrderPayChannelStr();
            }
            tv_paymothod.setText(payMethodStr);
        } else {
            tv_paymothod.setText("货到付款");
        }

        // The invoice address row starts hidden. It is shown only when the invoice was requested
        // with the order, not applied for afterwards, and invoice info is present.
        relative_invoice_address.setVisibility(View.GONE);
        final OrderDetailBean.InvoiceInfo invoiceInfo = detailBean.getInvoiceInfo();

        if (detailBean.getIsBehindApplyInvoice() == 0) {
            // 发票信息
            if (invoiceInfo != null) {
                tv_invoice_info.setVisibility(View.VISIBLE);
                relative_invoice_address.setVisibility(View.VISIBLE);

                // Any invoice type other than 1 shows the VAT-special label with the company
                // details. Type 1 with an empty title leaves both texts as they were.
                if (invoiceInfo.getInvoiceType() != 1) {
                    tv_invoice_context.setText("增值税专用发票");
                    tv_invoice_info.setText(
                            "公司名称:" + invoiceInfo.getCompanyName() + "\n" +
                                    "税号:" + invoiceInfo.getTaxCode() + "\n" +
                                    "开户行:" + invoiceInfo.getBank() + "\n" +
                                    "开户行账号:" + invoiceInfo.getBankAccount() + "\n" +
                                    "注册电话:" + invoiceInfo.getRegPhone() + "\n" +
                                    "注册地址:" + invoiceInfo.getRegAddress());
                } else {
                    if (!TextUtils.isEmpty(invoiceInfo.getTitle())) {
                        tv_invoice_context.setText("普通发票");
                        tv_invoice_info.setText("发票抬头:" + invoiceInfo.getTitle() + "\n" +
                                "税号:" + invoiceInfo.getTaxCode());
                    }
                }
                tv_invoice_address.setText("寄送至：" + invoiceInfo.getAddress());
            } else {
                tv_invoice_context.setText("无需开票");
            }
        } else {
            // For invoices applied for after ordering, only the apply-state text from the server
            // is shown.
            tv_invoice_info.setVisibility(View.GONE);
            tv_invoice_context.setText(detailBean.getInvoiceApplyStateStr());
        }

        if (!TextUtils.isEmpty(detailBean.getDeliveryTypeStr())) {
            tv_purchaseway.setText(detailBean.getDeliveryTypeStr());
        }

        tv_product_money.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(detailBean.getOriginalProductPriceSum())));

        //处理商品信息
        ArrayList<ShopOrderItemsBean> shopOrderItems = new ArrayList<>();
        ShopOrderItemsBean shopOrderItemsBean;

        // Copies each customer order item into a ShopOrderItemsBean, turning numbers into strings,
        // so that the product rows below handle regular items and promotion gifts as one type.
        // Regular items go in first, ahead of any gifts.
        for (int j = 0; j < detailBean.getCustomerOrderItemList().size(); j++) {
            OrderDetailBean.CustomerOrderItem customerOrderItem = detailBean.getCustomerOrderItemList().get(j);

            {
                shopOrderItemsBean = new ShopOrderItemsBean();
                shopOrderItemsBean.setListPrice(customerOrderItem.getListPrice() + "");
                shopOrderItemsBean.setRebatesTag(customerOrderItem.isRebatesTag());
                shopOrderItemsBean.setActivityNo(customerOrderItem.getActivityNo());
                shopOrderItemsBean.setActivityName2(customerOrderItem.getActivityName());
                shopOrderItemsBean.setProductCount(customerOrderItem.getProductCount() + "");
                shopOrderItemsBean.setProductId(customerOrderItem.getProductId());
                shopOrderItemsBean.setProductName(customerOrderItem.getProductName());
                shopOrderItemsBean.setFinalPrice(customerOrderItem.getFinalPrice() + "");
                shopOrderItemsBean.setImages(customerOrderItem.getProductImages());
                shopOrderItemsBean.setUserProductId(customerOrderItem.getUserProductId());
                shopOrderItemsBean.setNonDeliverySharePrice(customerOrderItem.getNonDeliverySharePrice() + "");
                shopOrderItemsBean.setOriginalFinalPrice(customerOrderItem.getOriginalFinalPrice() + "");
                shopOrderItemsBean.setVehicleId(customerOrderItem.getVehicleId());
                shopOrderItemsBean.setVehicleName(customerOrderItem.getVehicleName());
                shopOrderItems.add(shopOrderItemsBean);

            }
        }
        // A promotion with a non-zero discount amount becomes one entry in the activity list. A
        // promotion with a zero discount instead adds its non-null item promotions to the product
        // list as gift rows, with empty product ids and the product price copied into all the
        // price fields.
        final List<OrderDetailBean.PromotionInfo> refactorPromotionInfoList = detailBean.getPromotionInfoList();
        if (refactorPromotionInfoList != null && refactorPromotionInfoList.size() > 0) {
            refactorDiscountPromotionList = new ArrayList<>();
            for (final OrderDetailBean.PromotionInfo the : refactorPromotionInfoList) {
                if (the.getDiscountAmount() != 0) {
                    DiscountPromotionBean discountPromotionBean = new DiscountPromotionBean(the.getActivityName(), the.getDiscountAmount() + "");
                    refactorDiscountPromotionList.add(discountPromotionBean);
                } else {
                    for (final OrderDetailBean.OrderItemPromotion promotion : the.getOrderItemPromotionList()) {
                        if (promotion != null) {
                            ShopOrderItemsBean temp = new ShopOrderItemsBean();
                            temp.setListPrice(promotion.getProductPrice() + "");
                            temp.setPromotionProductType(promotion.getPromotionProductType());
                            temp.setPromotionPrice(promotion.getPromotionPrice() + "");
                            temp.setProductCount(promotion.getPromotionGiftCount() + "");
                            temp.setProductId("");
                            temp.setProductName(promotion.getProductName());
                            temp.setUID("");
                            temp.setFinalPrice(promotion.getProductPrice() + "");
                            temp.setProductId("");
                            temp.setImages(promotion.getProductImg());
                            temp.setUserProductId("");
                            temp.setNonDeliverySharePrice(promotion.getProductPrice() + "");
                            temp.setOriginalFinalPrice(promotion.getProductPrice() + "");
                            temp.setGift(true);
                            // 设置活动名称
                            temp.setActivityName(promotion.getActivityName());
                            shopOrderItems.add(temp);
                        }
                    }
                }
            }
        }
        OrderActivityListView activityListView = findViewById(R.id.activity_list);
        // The activity list view is fed only when there is at least one discount entry.
        if (refactorDiscountPromotionList != null && refactorDiscountPromotionList.size() > 0) {
            activityListView.setData(refactorDiscountPromotionList);
        }

        final OrderDetailBean.OrderCoupon orderCoupon = detailBean.getOrderCoupon();
        // Coupon total is the real coupon value plus the real cash coupon value, e.g. 10 and 5
        // show "-¥" followed by 15 in the cash format.
        float couponPrice = 0;
        if (orderCoupon != null) {
            couponPrice = orderCoupon.getRealCouponValue() + orderCoupon.getRealCrashCouponValue();
        }
        tv_coupon.setText("-¥" + UIUtils.formatCashNumber(new BigDecimal(couponPrice)));
        BigDecimal temp = BigDecimal.ZERO;
        // The manual discount row is shown only when the amount is strictly greater than zero; a
        // missing coupon counts as zero.
        BigDecimal temp2 = orderCoupon != null ? new BigDecimal(orderCoupon.getManualDiscountPrice()) : BigDecimal.ZERO;
        if (temp2.compareTo(temp) > 0) {
            ll_manual_discount_price.setVisibility(View.VISIBLE);
            tv_manual_discount_price.setText("-¥ " + UIUtils.formatCashNumber(temp2));
        } else {
            ll_manual_discount_price.setVisibility(View.GONE);
        }
        tv_deliverty.setText("+￥" + UIUtils.formatCashNumber(new BigDecimal(detailBean.getOrderDeliverPrice())));

        // Converts each group order item and its item models into GroupOrderItems and ItemModel
        // view beans. The group's productID ends up as the last item model's product id, because
        // it is overwritten on every inner pass.
        final List<OrderDetailBean.GroupOrderItem> groupOrderItemList = detailBean.getGroupOrderItemList();
        //处理组装信息
        ArrayList<GroupOrderItems> groupOrderItems = new ArrayList<>();
        for (int m = 0; m < groupOrderItemList.size(); m++) {
            final OrderDetailBean.GroupOrderItem groupOrderItem = groupOrderItemList.get(m);
            GroupOrderItems groupOrderItem1 = new GroupOrderItems();
            groupOrderItem1.setListPrice(groupOrderItem.getListPrice() + "");
            groupOrderItem1.setFinalPrice(groupOrderItem.getFinalPrice() + "");
            groupOrderItem1.setProductCount(groupOrderItem.getProductCount());
            groupOrderItem1.setPromotionType(groupOrderItem.getPromotionType());
            groupOrderItem1.setPromotionType_Str(groupOrderItem.getPromotionTypeStr());
            groupOrderItem1.setNonDeliverySharePrice(groupOrderItem.getNonDeliverySharePrice() + "");
            groupOrderItem1.setOriginalFinalPrice(groupOrderItem.getOriginalFinalPrice() + "");
            //优惠间信息
            final List<OrderDetailBean.ItemModel> orderItemModels = groupOrderItem.getItemModelList();
            ArrayList<ItemModel> itemModelArrayList = new ArrayList<>();

            if (orderItemModels != null && orderItemModels.size() > 0) {
                for (int i = 0; i < orderItemModels.size(); i++) {
                    final OrderDetailBean.ItemModel itemModel = orderItemModels.get(i);
                    ItemModel itemModel1 = new ItemModel();
                    itemModel1.setIsGift(itemModel.getIsGift());
                    itemModel1.setProductName(itemModel.getProductName());
                    itemModel1.setGroupAmount(itemModel.getGroupAmount() + "");
                    itemModel1.setPromotionId(itemModel.getPromotionId());
                    itemModel1.setListPrice(itemModel.getListPrice() + "");
                    itemModel1.setProductName(itemModel.getProductName());
                    itemModel1.setShowAmount("");
                    itemModel1.setProductUnit("");
                    itemModel1.setMarketPrice(itemModel.getMarketPrice() + "");
                    itemModel1.setProductId(itemModel.getProductId());
                    itemModel1.setUserProductId(itemModel.getUserProductId());
                    groupOrderItem1.setProductID(itemModel.getProductId());
                    final String images = itemModel.getProductImages();
                    if (!TextUtils.isEmpty(images)) {
                        // Only the first of several comma-separated image URLs is kept, e.g.
                        // "a.jpg,b.jpg" keeps "a.jpg".
                        if (images.indexOf(",") != -1) {
                            String[] imageArr = images.split(",");
                            itemModel1.setImages(imageArr[0]);
                        } else {
                            itemModel1.setImages(images);
                        }
                    }
                    itemModelArrayList.add(itemModel1);
                }
                groupOrderItem1.setItemmodels(itemModelArrayList);
            }
            groupOrderItems.add(groupOrderItem1);
        }

        // 处理赠品
        linear_product_zp_list.removeAllViews();
        for (int i = 0; i < groupOrderItems.size(); i++) {
            GroupOrderItems bean = groupOrderItems.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.writeorder_item_zuhe_item3, null);

            TextView tv_Real_Price = (TextView) view.findViewById(R.id.tv_Real_Price);
            TextView tv_ProductName = (TextView) view.findViewById(R.id.childText);
            TextView tv_FinalPrice = view.findViewById(R.id.tv_FinalPrice);//主商品划线的价格
            TextView tv_promotionType = view.findViewById(R.id.tv_promotionType);
            ImageView iv_child_pic = view.findViewById(R.id.iv_child_pic);
            TextView tv_zp_count = view.findViewById(R.id.tv_zp_count);


            tv_Real_Price.setText("优惠后¥" + MassageUtils.intToFloat(bean.getFinalPrice()));
            try {
                // The discounted price is hidden when it equals the list price after both strings
                // from MassageUtils.intToFloat are parsed as floats. If parsing fails, the
                // exception is printed and the list price text is not set.
                if (Float.parseFloat(MassageUtils.intToFloat(bean.getFinalPrice())) == Float.parseFloat(MassageUtils.intToFloat(bean.getListPrice()))) {
                    tv_Real_Price.setVisibility(View.GONE);
                }
                tv_FinalPrice.setText("¥" + MassageUtils.intToFloat(bean.getListPrice()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            tv_ProductName.setText(bean.getItemmodels().get(0).getProductName());

            // Picks the display type: 1 is a plain row, 2 lists gifts, 3 lists the other set items
            // with a set price, and 0 hides the promotion label. Promotion types 1 and 3 also
            // depend on whether the first item's promotion id equals the fixed comparison string.
            // Type 1 gives display 1 when it matches and 3 when it does not; type 3 gives display
            // 2 when it matches and 0 when it does not. Promotion types 4 and 6 give 1, 2 and 5
            // give 2, and unknown types give 0.
            int pid = bean.getPromotionType();
            tv_promotionType.setText(bean.getPromotionType_Str());
            // 展示方式：2 展示赠品，3 展示套装商品及套装价
            int type;
            switch (pid) {
                case 1:
                    if (!bean.getItemmodels().get(0).getPromotionId().equals("000000000000000000000000000000")) {
                        tv_zp_count.setText("X" + bean.getProductCount() + "套");
                        type = 3;
                    } else {
                        tv_zp_count.setText("X" + bean.getProductCount());
                        type = 1;
                    }
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    if (bean.getItemmodels().get(0).getPromotionId().equals("000000000000000000000000000000")) {
                        tv_zp_count.setText("X" + bean.getProductCount() + "套");
                        type = 2;
                    } else {
                        tv_promotionType.setText("");
                        tv_promotionType.setVisibility(View.INVISIBLE);
                        type = 0;
                    }
                    break;
                case 4:
                    tv_zp_count.setText("X" + bean.getProductCount() + "套");
                    type = 1;
                    break;
                case 5:
                    tv_zp_count.setText("X" + bean.getProductCount() + "套");
                    type = 2;
                    break;
                case 6:
                    tv_zp_count.setText("X" + bean.getProductCount() + "套");
                    type = 1;
                    break;
                default:
                    tv_promotionType.setText("");
                    tv_promotionType.setVisibility(View.INVISIBLE);
                    type = 0;
                    break;

            }

            view_line = view.findViewById(R.id.view_line);
            // The divider under the last group row is hidden; the index is compared with the group
            // list size, which equals the number of converted groups.
            if ((detailBean.getGroupOrderItemList().size() - 1) == i) {
                view_line.setVisibility(View.GONE);
            }

            final LinearLayout linear_gift = (LinearLayout) view.findViewById(R.id.linear_gift);
            final LinearLayout linear_group = (LinearLayout) view.findViewById(R.id.linear_group);
            final LinearLayout linear_price = (LinearLayout) view.findViewById(R.id.linear_price);

            linear_gift.removeAllViews();
            linear_group.removeAllViews();
            linear_price.removeAllViews();
            // Overrides the count and price set by the switch above. Display type 3 shows the
            // first item's group amount per set and its market price in black; every other type
            // shows "X" with the product count and the first item's list price.
            if (bean.getItemmodels() != null && bean.getItemmodels().size() > 0) {
                switch (type) {
                    case 3:
                        tv_Real_Price.setTextColor(getResources().getColor(R.color.txt_black));
                        tv_Real_Price.setText("");

                        tv_zp_count.setText(bean.getItemmodels().get(0).getGroupAmount() + "件/套");

                        tv_FinalPrice.setTextColor(getResources().getColor(R.color.txt_black));
                        tv_FinalPrice.setText(
                                "¥" + MassageUtils.intToFloat(bean.getItemmodels().get(0).getMarketPrice()));

                        tv_FinalPrice.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tv_zp_count.setText("X" + bean.getProductCount());
                        tv_FinalPrice.setText(
                                "¥" + MassageUtils.intToFloat(bean.getItemmodels().get(0).getListPrice()));
                        break;
                }
                if (!TextUtils.isEmpty(bean.getItemmodels().get(0).getImages())) {
                    ImageLoadManager.Companion.getInstance().loadImage(this, bean.getItemmodels().get(0).getImages(), iv_child_pic);
                }
            }

            // Only types 2 and 3 add child views; types 0 and 1 keep just the header row. Both
            // loops start at index 1 because item 0 is already shown in the header.
            switch (type) {
                case 2:

                    List<ItemModel> itemModelList1 = bean.getItemmodels();

                    //赠品
                    for (int t = 1; t < itemModelList1.size(); t++) {
                        View item_gift = LayoutInflater.from(this)
                                .inflate(R.layout.shoppingcar_group_zengpin_item_2, null);
                        final TextView tv_gift_count = (TextView) item_gift.findViewById(R.id.tv_count);
                        final TextView tv_gift_name = (TextView) item_gift.findViewById(R.id.tv_gift_name);
                        // The group amount string is parsed as an integer here, so a value such as
                        // "2.0" would throw NumberFormatException, and nothing in this method
                        // catches it.
                        tv_gift_count.setText(Integer.parseInt(itemModelList1.get(t).getGroupAmount()) + "件/套");
                        tv_gift_name.setText(itemModelList1.get(t).getProductName());
                        linear_gift.addView(item_gift);
                    }
                    break;
                case 3:
                    // 套装内其余商品
                    List<ItemModel> itemModelList = bean.getItemmodels();
                    for (int n = 1; n < itemModelList.size(); n++) {
                        View item_giv = inflater.inflate(R.layout.wirte_order_cart_group_item, null);
                        final TextView tv_child_name = (TextView) item_giv.findViewById(R.id.childText);
                        ImageView iv_child = (ImageView) item_giv.findViewById(R.id.iv_child_pic);
                        final TextView tv_count = (TextView) item_giv.findViewById(R.id.tv_FinalPrice);
                        TextView tv_invalid = (TextView) item_giv.findViewById(R.id.tv_invalid_productCount);

                        TextView tv_promotionType1 = (TextView) item_giv.findViewById(R.id.tv_promotionType);
                        tv_promotionType1.setText(bean.getPromotionType_Str());

                        if (itemModelList != null && itemModelList.size() > 0) {
                            // Items flagged as gifts still add a row, but its name, price, image
                            // and count stay as the layout inflates them.
                            if (itemModelList.get(n).getIsGift() == 0) {
                                tv_child_name.setText(itemModelList.get(n).getProductName());
                                tv_count.setText(
                                        "¥" + MassageUtils.intToFloat(itemModelList.get(n).getMarketPrice()));
                                tv_count.setTextColor(getResources().getColor(R.color.txt_black));
                                if (!TextUtils.isEmpty(itemModelList.get(n).getImages())) {
                                    ImageLoadManager.Companion.getInstance().loadImage(this, itemModelList.get(n).getImages(), iv_child);
                                }
                                tv_invalid.setText(itemModelList.get(n).getGroupAmount() + "件/套");
                            }
                        }
                        linear_group.addView(item_giv);
                    }
                    // 套装价格
                    View item_gc = (View) inflater.inflate(R.layout.write_group_price, null);

                    TextView tv_title = (TextView) item_gc.findViewById(R.id.tv_real_price);

                    // The set price comes from the non-delivery share price, and the
                    // struck-through price comes from the original final price.
                    tv_title.setText("套装价: " + "¥" + MassageUtils.intToFloat(bean.getNonDeliverySharePrice()));
                    final TextView tv_price = (TextView) item_gc.findViewById(R.id.tv_group_price);

                    // The original price becomes INVISIBLE, keeping its space, when it is not
                    // above the set price, e.g. original 100 against a set price of 100.
                    if (Float.parseFloat(MassageUtils.intToFloat(bean.getOriginalFinalPrice())) <= Float.parseFloat(
                            MassageUtils.intToFloat(bean.getNonDeliverySharePrice()))) {
                        tv_price.setVisibility(View.INVISIBLE);
                    }
                    tv_price.setText("¥" + MassageUtils.intToFloat(bean.getOriginalFinalPrice()));
                    tv_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    TextView tv_group_count = (TextView) item_gc.findViewById(R.id.tv_invalid_productCount);
                    tv_group_count.setText("x" + bean.getProductCount() + "套");

                    linear_price.addView(item_gc);
                    break;
            }

            linear_product_zp_list.addView(view);

        }
        //商品
        linear_product_list.removeAllViews();
        // Builds one row per product bean. Regular items come first because they were added first,
        // and promotion gifts follow them.
        for (int i = 0; i < shopOrderItems.size(); i++) {
            final ShopOrderItemsBean shopBean = shopOrderItems.get(i);
            // The loop stops at the first entry whose promotion product type is 2, so that entry
            // and every one after it are not drawn.
            if (shopBean.getPromotionProductType() == 2) break;
            View view = LayoutInflater.from(this).inflate(R.layout.order_list_item_product3, null);
            ImageView iv_pic = view.findViewById(R.id.iv_pic);
            tv_ProductName = view.findViewById(R.id.tv_ProductName);
            mycenter_ylb_tag_grid = view.findViewById(R.id.mycenter_ylb_tag_grid);
            textView_ylb_tag = view.findViewById(R.id.textView_ylb_tag);
            // Rebate-tagged items show the activity tag. Tapping it opens the activity detail in
            // the enhanced web view when an activity number exists, and the activity list
            // otherwise.
            if (shopBean.isRebatesTag()) {
                mycenter_ylb_tag_grid.setVisibility(View.VISIBLE);
                textView_ylb_tag.setText("盈利宝｜" + shopBean.getActivityName2());
                mycenter_ylb_tag_grid.setOnClickListener(v -> {
                    if (!TextUtils.isEmpty(shopBean.getActivityNo())) {
                        EWUtils.handleEW(OrderDetailActivity2.this,
                                "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-detail&ewRouterQuery={\"activityNo\":\"" +
                                        shopBean.getActivityNo() +
                                        "\"}");
                    } else {
                        EWUtils.handleEW(OrderDetailActivity2.this,
                                "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-list");
                    }
                });
            } else {
                mycenter_ylb_tag_grid.setVisibility(View.GONE);
            }

            TextView tv_car_type = view.findViewById(R.id.tv_car_type);
            ll_activity = view.findViewById(R.id.ll_activity);
            tv_count = view.findViewById(R.id.tv_count);
            tv_ListPrice = view.findViewById(R.id.tv_ListPrice);
            tv_real_price = view.findViewById(R.id.tv_real_price);
            view_line = view.findViewById(R.id.view_line);

            tv_activity_name = view.findViewById(R.id.tv_activity_name);

            // Sizes of 1 and 4 dp are converted to pixels for the current screen density before
            // the shape background is applied.
            ViewBgUtil.setShapeBg(ll_activity, Color.parseColor("#ffffff"),
                    Color.parseColor("#FFBE9E"), (int) UIUtils.dip2px(getBaseContext(), 1),
                    (int) UIUtils.dip2px(getBaseContext(), 4));

            if (!StringUtil.isEmptyStrict(shopBean.getVehicleName())) {
                tv_car_type.setVisibility(View.VISIBLE);
                tv_car_type.setText("适配车型：" + shopBean.getVehicleName());
            } else {
                tv_car_type.setVisibility(View.GONE);
            }

            tv_real_price.setText("优惠后¥" + MassageUtils.intToFloat(shopBean.getFinalPrice()));
            // The divider is hidden only when i equals the product count plus the group count
            // minus one. With 3 products and no groups that is i = 2; when groups exist, no
            // product row reaches that index.
            if (shopOrderItems.size() + groupOrderItems.size() - 1 == i) {
                view_line.setVisibility(View.GONE);
            }
            ImageLoadManager.Companion.getInstance().loadImage(this, shopBean.getImages(), iv_pic);
            tv_ProductName.setText(shopBean.getProductName());
            tv_count.setText("X" + shopBean.getProductCount());
            try {
                // Same price comparison as the group rows: the discounted price is hidden when it
                // equals the list price, and a parse failure leaves the list price text unset.
                if (Float.parseFloat(MassageUtils.intToFloat(shopBean.getFinalPrice())) == Float.parseFloat(
                        MassageUtils.intToFloat(shopBean.getListPrice()))) {
                    tv_real_price.setVisibility(View.GONE);
                }
                tv_ListPrice.setText("¥" + MassageUtils.intToFloat(shopBean.getListPrice()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Gift rows from promotions show their activity name in the bordered label; regular
            // items hide it.
            if (shopBean.isGift()) {
                ll_activity.setVisibility(View.VISIBLE);
                tv_activity_name.setText(shopBean.getActivityName());
            } else {
                ll_activity.setVisibility(View.GONE);
            }
            linear_product_list.addView(view);
        }

        //设置小能实体bean信息
        xiaoneng.setTranderID(tradeInfo.getUid());
        xiaoneng.setSiteID(tradeInfo.getSiteID());
        xiaoneng.setSellerID(tradeInfo.getSellerID());
        xiaoneng.setSettingID(tradeInfo.getSettingID());
        xiaoneng.setSettingName(tradeInfo.getShopName());
        if (TextUtils.isEmpty(xiaoneng.getSettingID())) {
            xiaoneng.setAvailable("0");
        } else {
            xiaoneng.setAvailable("1");
        }

        if (xiaoneng.getAvailable().equals("0")) {
            online_customer.setVisibility(View.GONE);
        }

        final List<OrderDetailBean.OperationButton> readTimes = detailBean.getOperationButtons();
        // Fills the action buttons from the right. The list is reversed in place, and item i goes
        // to child size - 1 - i. With four children and buttons A, B, C, the reversed C, B, A land
        // in children 3, 2 and 1, so they read A, B, C from left to right, ending at the rightmost
        // slot.
        if (readTimes.size() > 0) {
            int size = ll_btn_container.getChildCount();
            Collections.reverse(readTimes);
            for (int i = 0; i < readTimes.size(); i++) {
                final OrderDetailBean.OperationButton the = readTimes.get(i);
                TextView btn = (TextView) ll_btn_container.getChildAt(size - 1 - i);
                btn.setText(the.getKeyDesc());
                btn.setVisibility(View.VISIBLE);

                // 支付、确认收货、评价按钮改变样式
                if (the.getKey().equals("3") ||
                        the.getKey().equals("7") ||
                        the.getKey().equals("8")) {
                    btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape2));
                    btn.setTextColor(getResources().getColor(R.color.txt_white));
                }
                if (the.getKey().equals("3")) {
                    // 处理被限制输样式
                    if (detailBean.getLimitedPrice() == 1 ||
                            detailBean.getLimitedPurchase() == 1 ||
                            detailBean.getLimitedPurchase() == 2) {
                        btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape6));
                    }
                }
                // Each handler reads the key captured for its own button. Cancel takes two routes:
                // status 1 goes through the linked-order check and the reason dictionary, and any
                // other status uses the free-text CancelOrderDialog. Both routes post to the same
                // cancel URL under different tags.
                btn.setOnClickListener(v -> {
                    // 2：全单取消；3：支付；4：申请售后；5：查看物流；6：重新购买；7：确认收货；8：评价；17、18：售后详情
                    if (the.getKey().equals("2")) {
                        if (detailBean.getOrderStatus() == 1) {
                            IsHaveExOrderByOrderNo(detailBean.getOrderNo());
                        } else {
                            fillCancelReasonDialog(detailBean.getOrderNo());
                        }
                    } else if (the.getKey().equals("3")) {
                        checkInventoryBeforePay(detailBean.getOrderNo(), tradeInfo.getUid());
                    } else if (the.getKey().equals("4")) {
                        refactorApplyCustomer();
                    } else if (the.getKey().equals("5")) {
                        AppUtil.LogisticsInformation(this, detailBean.getOrderNo());

                    } else if (the.getKey().equals("6")) {
                        refactorAgainBuy(detailBean);
                    } else if (the.getKey().equals("7")) {
                        // Confirms receipt with the logged-in shop name as operator under the tag
                        // ConfirmReceived, with the extra false argument to postRequestJ. The
                        // reply shows a toast, sets result 2000 and finishes.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("orderNo", detailBean.getOrderNo());
                            json.put("receivedOperator", LesvinAppApplication.getUsers().getShopName());
                            client.postRequestJ("ConfirmReceived", URL.HTTP_URL_ConfirmReceived, json, getActivityKey(), false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (the.getKey().equals("8")) {
                        // Opens the review page with an empty order id, then sets result 2000 and
                        // closes this screen, so the caller sees the change.
                        Intent intent = new Intent(this, OrderCommentActivity.class);
                        intent.putExtra("OrderId", "");
                        intent.putExtra("OrderNo", detailBean.getOrderNo());
                        intent.putExtra("TraderUID", tradeInfo.getUid());
                        intent.putExtra("ShopName", tradeInfo.getTradeName());
                        startActivity(intent);
                        setResult(2000);
                        finish();
                    } else if (the.getKey().equals("17") || the.getKey().equals("18")) {
                        salesDetail("");
                    }
                });
            }
        }
        final OrderDetailBean.VinInfo vinInfo = detailBean.getVinInfo();
        // The vehicle block is shown only when the order has VIN info; otherwise it is hidden.
        if (vinInfo != null) {
            ll_vin.setVisibility(View.VISIBLE);
            tv_car_vehicle.setText(vinInfo.getSalesName());
            tv_vin.setText("VIN：" + vinInfo.getVinCode());
            tv_demand_order_no.setText("需求单号：" + vinInfo.getInquiryNo());
            tv_enquiry_date.setText("询价时间：" + vinInfo.getCreateTime());
        } else {
            ll_vin.setVisibility(View.GONE);
        }
    }

    /**
     * Same joining rules as getAddressText, but it reads detailBean's customer info and uses
     * district where getAddressText uses town. It needs detailBean and its customer info to be
     * non-null.
     */
    public String refactorGetAddressText() {
        StringBuilder addressInfo = new StringBuilder("");
        final OrderDetailBean.CustomerInfo orderBean = detailBean.getCustomerInfo();
        if (!StringUtil.isEmptyStrict(orderBean.getProvince())) {
            addressInfo.append(orderBean.getProvince().trim()).append(" ");
        }
        if (!StringUtil.isEmptyStrict(orderBean.getCity())) {
            addressInfo.append(orderBean.getCity().trim()).append(" ");
        }
        if (!StringUtil.isEmptyStrict(orderBean.getDistrict())) {
            addressInfo.append(orderBean.getDistrict().trim()).append(" ");
        }
        if (!StringUtil.isEmptyStrict(orderBean.getStreet())) {
            addressInfo.append(orderBean.getStreet().trim()).append(" ");
        }
        if (!StringUtil.isEmptyStrict(orderBean.getAddress())) {
            addressInfo.append(orderBean.getAddress().trim());
        }
        return addressInfo.toString();
    }

    public void callPhoneClick(View view) {
        // Both a missing detail and a missing or empty trade phone show the same no-phone toast
        // and stop.
        if (detailBean == null) {
            Toast.makeText(this, "暂无商家电话!", Toast.LENGTH_LONG).show();
            return;
        }
        final OrderDetailBean.TradeInfo tradeInfo = detailBean.getTradeInfo();
        if (tradeInfo == null || TextUtils.isEmpty(tradeInfo.getTradePhone())) {
            Toast.makeText(this, "暂无商家电话!", Toast.LENGTH_LONG).show();
            return;
        }
        // The call confirmation appears only after the CALL_PHONE permission request passes.
        // Confirming starts ACTION_CALL with a "tel: " URI, and a failure to start it is reported
        // with a toast instead of being thrown.
        PermissionUtil.requestPermission(this, new String[]{Manifest.permission.CALL_PHONE},
                () -> new GDialogContext(OrderDetailActivity2.this, "", "是否拨打 " + tradeInfo.getTradePhone() + " ？", "不拨打", "拨打", new GDialogContext.OnGDialogClickListener() {
                    @Override
                    public void onDialogSureClick() {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + tradeInfo.getTradePhone()));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(OrderDetailActivity2.this, "拨打电话失败,查看是否被第三方软件禁用!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDialogCancelClick() {
                    }
                }));
    }

    /**
     * Routes each successful reply by its method tag, which is the first argument given to
     * client.postRequestJ. Cancel, confirm receipt, refund apply and Extended replies each show a
     * toast, set result 2000 and finish. The rest update views or continue a flow.
     */
    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        try {
            // The body must parse as JSON. If it does not, no branch runs, the exception is
            // printed, and super is still called.
            JSONObject json = new JSONObject(jsonObject.optString("body"));

            String method = jsonObject.optString("method");
            if ("CancelOrderByOrderId".equals(method)) {
                Toast("取消订单成功");
                setResult(2000);
                finish();
            } else if ("ConfirmReceived".equals(method)) {
                Toast("完成收货");
                setResult(2000);
                finish();
            } else if ("OrderRefundApply".equals(method)) {
                Toast("订单取消申请已提交!");
                setResult(2000);
                finish();
            } else if ("Extended".equals(method)) { // Extended:延长收货
                Toast("延长收货成功");
                setResult(2000);
                finish();
            } else if ("BuyAgain".equals(method)) {
                JSONObject jo = json.getJSONObject("data");
                // On success the cart screen of MainActivity is opened with content key "002",
                // except for customer type "2", which gets only the toast.
                if (jo.optBoolean("success")) { // 再次购买成功
                    Toast("添加成功");
                    if (!LesvinAppApplication.getUsers().getCustomerType().equals("2")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("contentkey", "002");
                        startActivity(intent);
                    }
                } else {
                    Toast("添加商品失败");
                }
            } else if ("checkInventoryBeforePay".equals(method)) {
                // The reply's data is read as a list of under-stock product names. A non-empty
                // list shows the under-stock dialog; an empty or unparsable list continues to
                // payment.
                final JSONArray ja = json.optJSONArray("data");
                List<String> underStockProductNames = JsonParser.parseArray(ja.toString(), String.class);
                if (underStockProductNames != null && underStockProductNames.size() > 0) {
                    toastUnderStockDialog(underStockProductNames);
                } else {
                    // 支付
                    checkMergePay();
                }
            } else {
                // Each element of the Data array overwrites the same holder, so the last element
                // decides the values; an Available of "0" hides the online customer button.
                if (method.equals("XiaoNeng")) {
                    JSONArray datas = json.optJSONArray("Data");
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject object = datas.optJSONObject(i);
                        xiaoneng.setId(object.optString("ID"));
                        xiaoneng.setTranderID(object.optString("TranderID"));
                        xiaoneng.setSiteID(object.optString("SiteID"));
                        xiaoneng.setSellerID(object.optString("SellerID"));
                        xiaoneng.setSettingID(object.optString("SettingID"));
                        xiaoneng.setSettingName(object.optString("SettingName"));
                        xiaoneng.setType(object.optString("Type"));
                        xiaoneng.setIsRemove(object.optString("IsRemove"));
                        xiaoneng.setAvailable(object.optString("Available"));
                    }
                    if (xiaoneng.getAvailable().equals("0")) {
                        online_customer.setVisibility(View.GONE);
                    }
                } else if (method.equals("OrderDetail")) {
                    // Parsed with fastjson and rendered straight away, replacing the previous
                    // detailBean.
                    detailBean = JSON.parseObject(json.optString("data"), OrderDetailBean.class);
                    setOrderDetailData();
                } else if (method.equals("OrderDetailStatus")) {
                    // Builds one after-sales row for each record and clears older rows first. A
                    // non-empty array reveals the status area, and tapping a row opens the
                    // after-sales detail for that record's UID.
                    JSONArray jsonArray = json.optJSONArray("Data");
                    if (jsonArray != null) {
                        linear_status.removeAllViews();
                        if (jsonArray.length() > 0) {
                            v_order_status.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            View view = inflater.inflate(R.layout.oreder_realative_status, null);
                            final JSONObject obj = jsonArray.optJSONObject(i);
                            view.setOnClickListener(v -> salesDetail(obj.optString("UID")));
                            ImageView iv_refund = view.findViewById(R.id.iv_refund);
                            TextView tv_explain = view.findViewById(R.id.tv_explain);
                            TextView tv_status_explain = view.findViewById(R.id.tv_status_explain);
                            String Money = "";
                            String title = "";
                            boolean ext = false;

                            String ApplyType = obj.optString("ApplyType");
                            String ApplyStatus = obj.optString("ApplyStatus");
                            String ApplyProductType = obj.optString("ApplyProductType");
                            // Apply product type "2" is a whole-order cancel. Status "11" shows
                            // the refunded amount, "12" shows closed, and any other status is in
                            // progress and shown in red.
                            if (ApplyProductType.equals("2")) {//订单取消
                                tv_status_explain
                                        .setTextColor(getResources().getColor(R.color.txt_black));
                                tv_explain.setTextColor(getResources().getColor(R.color.txt_black));
                                title = "整单取消";
                                if (ApplyStatus.equals("11") || ApplyStatus.equals("12")) {
                                    if (ApplyStatus.equals("11")) {
                                        ext = false;
                                        Money = "订单已取消，已退款¥" + obj.optString("ApplyAccount");
                                    } else if (ApplyStatus.equals("12")) {
                                        ext = false;
                                        Money = "申请已关闭";
                                    }
                                } else {
                                    ext = true;
                                    Money = "进行中，申请退款¥" + obj.optString("ApplyAccount");
                                }
                            } else {
                                // Other records take their title from ApplyTypeStr. Status "12" is
                                // closed. Type "3" is in progress until status "11", which shows
                                // completed without an amount. Any other type with "11" shows
                                // completed with the refund amount, and the rest are in progress
                                // with the amount. For example, type "1" with status "11" shows
                                // the completed text with the amount in black.
                                title = obj.optString("ApplyTypeStr");
                                if (ApplyStatus.equals("12")) {//已关闭
                                    Money = "售后关闭";
                                    ext = false;
                                } else if (ApplyType.equals("3") ||
                                        ApplyStatus.equals("11") ||
                                        ApplyStatus.equals("12")) {
                                    if (!ApplyType.equals("3") &&
                                            ApplyStatus.equals("11")) {
                                        Money = "售后完成，已退款¥" + obj.optString("ApplyAccount");
                                        ext = false;
                                    } else if (ApplyType.equals("3") &&
                                            !ApplyStatus.equals("11") &&
                                            !ApplyStatus.equals("12")) {
                                        Money = "进行中";
                                        ext = true;
                                    } else {
                                        if (ApplyType.equals("3") && ApplyStatus.equals("11")) {
                                            Money = "售后完成";
                                        } else if (ApplyType.equals("3") &&
                                                ApplyStatus.equals("12")) {
                                            Money = "售后关闭";
                                        }
                                        ext = false;
                                    }
                                } else {
                                    Money = "进行中，申请退款¥" + obj.optString("ApplyAccount");
                                    ext = true;
                                }
                            }
                            // In-progress rows get red text and the red refund icon; finished or
                            // closed rows get black text and the grey icon.
                            if (ext) {
                                tv_status_explain.setTextColor(getResources().getColor(R.color.txt_red2));
                                tv_explain.setTextColor(getResources().getColor(R.color.txt_red2));
                                iv_refund.setImageDrawable(getResources().getDrawable(R.drawable.refund_red));
                            } else {
                                tv_status_explain
                                        .setTextColor(getResources().getColor(R.color.txt_black));
                                tv_explain.setTextColor(getResources().getColor(R.color.txt_black));
                                iv_refund.setImageDrawable(
                                        getResources().getDrawable(R.drawable.refund_grey));
                            }
                            tv_explain.setText(title);
                            tv_status_explain.setText(Money);
                            linear_status.addView(view);

                        }
                    }
                } else if ("IsHaveExOrderByOrderNo".equals(method)) {
                    // The flag is stored for the reason dialog, and the flow always continues to
                    // loading the cancel reasons, whichever way it came back.
                    final boolean data = json.optBoolean("data");
                    if (data) {
                        mIsHaveExOrderByOrderNo = true;
                    } else {
                        mIsHaveExOrderByOrderNo = false;
                    }
                    // 取消订单
                    getDictionaryByTypeName();
                } else if ("getDictionaryByTypeName".equals(method)) {
                    // Parsed with Gson; an empty or unparsable list stops the cancel flow without
                    // showing anything.
                    String result = json.optString("data");
                    @SuppressWarnings("unchecked")
                    List<DictionaryNameEntity> cancelReasons = GsonParseUtil.parseArray(result, DictionaryNameEntity.class);
                    if (cancelReasons != null && cancelReasons.size() > 0) {
                        showCancelReasonDialog(cancelReasons);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after every reply, whether or not a branch matched or parsing failed.
        super.notifyDataChanged(jsonObject);
    }

    @Override
    public int handleErrorMessage(Message msg) {
        try {
            final JSONObject tempMsg = (JSONObject) msg.obj;
            final String tempBody = tempMsg.optString("body");
            JSONObject json = new JSONObject(tempBody);

            String method = json.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = tempMsg.optString("method");
            }

            final JSONObject temp = AppUtil.getDTCommonData();
            temp.put("orderNo", orderNo);

            // Tags map to event names: CustomerOrder to order_detail, ConfirmReceived to
            // confirm_get_product, OrderRefundApply to cancel_order. Other tags report nothing.
            if ("CustomerOrder".equals(method)) {
                AppUtil.reportMonitorEvent("order_detail", temp.toString());
            } else if ("ConfirmReceived".equals(method)) {
                AppUtil.reportMonitorEvent("confirm_get_product", temp.toString());
            } else if ("OrderRefundApply".equals(method)) {
                AppUtil.reportMonitorEvent("cancel_order", temp.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Takes the four fixed action buttons, not the container's children, and makes each one
     * invisible with the default background and white text.
     */
    private void setBackColor(TextView[] text) {
        for (int i = 0; i < text.length; i++) {
            text[i].setVisibility(View.INVISIBLE);
            text[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.order_detail));
            text[i].setTextColor(getResources().getColor(R.color.txt_white));
        }
    }

    public void logistics(final OrderBean bean) {
        // Trades marked self-operated (isSelf 1) open DeliverListInfoV2 with both order numbers;
        // all other cases open DeliveryInfoListActivity keyed by the order number.
        if (bean != null && bean.getIsSelf() == 1) {
            Intent intent = new Intent(this, DeliverListInfoV2.class);
            intent.putExtra("ThOrderNo", bean.getThOrderNo());
            intent.putExtra("orderNo", bean.getOrderNo());
            startActivity(intent);
        } else {
            startActivity(
                    new Intent(this, DeliveryInfoListActivity.class).putExtra("uid", bean.getOrderNo()));
        }
    }

    public void refactorLogistics(final OrderDetailBean bean) {
        final OrderDetailBean.TradeInfo tradeInfo = bean.getTradeInfo();
        // Same routing as logistics, except the self-operated check reads the trade info and the
        // ThOrderNo extra is empty.
        if (tradeInfo != null && tradeInfo.getIsSelf() == 1) {
            Intent intent = new Intent(this, DeliverListInfoV2.class);
            intent.putExtra("ThOrderNo", "");
            intent.putExtra("orderNo", bean.getOrderNo());
            startActivity(intent);
        } else {
            startActivity(
                    new Intent(this, DeliveryInfoListActivity.class).putExtra("uid", bean.getOrderNo()));
        }
    }

    private void refactorApplyCustomer() {
        // Hands the order number to AppUtil.applyCustomer, which the operation button with key 4
        // uses for after-sales.
        AppUtil.applyCustomer(this, detailBean.getOrderNo());
    }

    public void orderCancelClose(final OrderBean bean) {
        // Uses the refund id and after-sales number carried by an OrderBean.
        AppUtil.salesDetail(this, bean.getRefundId(), bean.getAfterSalesNo());
    }

    public void salesDetail(String OrderId) {
        // Operation buttons pass an empty id and the status rows pass the record UID. The
        // after-sales number always comes from detailBean, which must have after-sales info.
        AppUtil.salesDetail(this, OrderId, detailBean.getAfterSales().getAfterSalesNo());
    }

    /**
     * 再次购买
     */
    public void refactorAgainBuy(final OrderDetailBean bean) {
        // Adds the order's items to the general cart under the tag BuyAgain; the reply's
        // data.success decides between the success and failure toasts.
        JSONObject json = new JSONObject();
        try {
            json.put("cartType", "general_car");
            json.put("orderNo", bean.getOrderNo());
            client.postRequestJ("BuyAgain", URL.HTTP_URL_Again_buy, json, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same request as refactorAgainBuy, but the order number comes from an OrderBean.
     */
    public void againBuy(final OrderBean bean) {
        JSONObject json = new JSONObject();
        try {
            json.put("cartType", "general_car");
            json.put("orderNo", bean.getOrderNo());
            client.postRequestJ("BuyAgain", URL.HTTP_URL_Again_buy, json, getActivityKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消订单
     */
    public void fillCancelReasonDialog(final String orderNo) {
        // Cancel route for orders whose status is not 1. The free-text reason from the dialog is
        // posted under the tag OrderRefundApply, and that reply shows a toast, sets result 2000
        // and finishes. Build or send exceptions are swallowed after the loading overlay is shown.
        final CancelOrderDialog dialog = new CancelOrderDialog();
        dialog
                .setD_FgTag("CancelOrder")
                .setD_Gravity(Gravity.BOTTOM)
                .setD_AnimStyle(R.style.popuStyle)
                .setD_Width(ScreenUtil.getScreenWidth(this));
        dialog.setViewClickListener(new CancelOrderDialog.ViewClickListener() {
            @Override
            public void onCancelBtnClick() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmBtnClick(String reason) {
                dialog.dismiss();
                LoadingDialog.getInstance().ShowLoading(OrderDetailActivity2.this, contentView, true);
                JSONObject json = new JSONObject();
                try {
                    json.put("cancelDesc", reason);
                    json.put("orderNo", orderNo);
                    client.postRequestJ("OrderRefundApply", URL.CANCEL_ORDER, json, getActivityKey());
                } catch (Exception e) {
                }
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen started with request code 2000 that returns 2000 is passed up the same
        // way, so the caller of this screen also sees the change.
        if (requestCode == 2000 && resultCode == 2000) {
            setResult(2000);
            finish();
        }
    }

    /**
     * Opens the support chat with the shared parameters. The order number and token are wrapped in
     * an object, turned into JSON with Gson, URL-encoded and set as the chat info id. Starting the
     * chat resets the global unread-message marker.
     */
    private void chat() {
        KeFuParams keFuParams = AppUtil.getCommonKeFuParams(this);
        keFuParams.setSourceText("订单详情");
        OrderInfoForIMH5 orderInfoForIMH5 = new OrderInfoForIMH5();
        orderInfoForIMH5.setToken(Constants.TOKEN_V2);
        orderInfoForIMH5.setOrderNo(detailBean.getOrderNo());
        // The one-argument URLEncoder.encode uses the platform default charset.
        String str = URLEncoder.encode(new Gson().toJson(orderInfoForIMH5));
        keFuParams.setChatinfoId(str);

        KeFuManager.getInstance().startChatBySdkKey(this, "YOUR_KEFU_SDK_KEY", keFuParams);
        Constants.UNREAD_MESSAGE = Constants.UNREAD_MASSAGE_UNEXIST;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, clears the shared merge listener and closes the under-stock dialog,
        // so none of them outlive the screen.
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        mOrderMergeListener = null;
        if (underStockDialog != null) {
            underStockDialog.close();
        }
    }

    /**
     * Callers that want to react to a merged payment register here before the user confirms the
     * merge dialog.
     */
    public static void setOrderMergeListener(OrderMergeListener listener) {
        mOrderMergeListener = listener;
    }

    /**
     * Only constructs the dialog; the reference is kept so onDestroy can close it.
     */
    private void toastUnderStockDialog(List<String> underStockProductNames) {
        underStockDialog = new UnderStockDialog(OrderDetailActivity2.this, underStockProductNames);
    }

    /**
     * 是否有库存 校验
     */
    private void checkInventoryBeforePay(String orderNo, String shopId) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderNo", orderNo);
            json.put("flag", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
        client.postRequestJ("checkInventoryBeforePay", URL.checkInventoryBeforePay, json, getActivityKey());
    }

    /**
     * Starts payment. An order whose limited price is 2 first needs a confirmation, and any other
     * value goes straight to PayFragment. In both branches onMerge shows the merged-payment prompt
     * with the total. Confirming calls the shared listener's onMerge; declining dismisses the
     * progress dialog and calls onCancel. onSuccess dismisses the progress dialog, and onFail also
     * shows the error text.
     */
    private void checkMergePay() {
        if (detailBean.getLimitedPrice() == 2) {
            new QCustomDialog.Builder(OrderDetailActivity2.this)
                    .setContent("订单未通过审核，需要继续付款吗？")
                    .setPositive("确定", dialog -> {
                        final OrderDetailBean.TradeInfo tradeInfo = detailBean.getTradeInfo();
                        dialog.dismiss();
                        progressUtil.show(getSupportFragmentManager());
                        // Injects the payment fragment for this order's type and number with
                        // source FROM.CUSTOM; its OrderTypeListener callbacks are the only place
                        // the progress dialog is dismissed after a successful hand-off.
                        PayFragment.injectIfNeededIn(OrderDetailActivity2.this, detailBean
                                .getOrderType(), detailBean.getOrderNo()
                                , new OrderTypeListener() {
                                    @Override
                                    public void onMerge(String totalMoney) {
                                        new MergePayDialog.Builder(OrderDetailActivity2.this)
                                                .setTitle("提示")
                                                .setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，支付金额为下单时的合计金额。")
                                                .setPrice("¥" + totalMoney)
                                                .setPositive("确定", d -> {
                                                    d.dismiss();
                                                    if (mOrderMergeListener != null) {
                                                        mOrderMergeListener.onMerge();
                                                    }
                                                })
                                                .setNegative("考虑一下", d -> {
                                                    d.dismiss();
                                                    progressUtil.dismiss();
                                                    if (mOrderMergeListener != null) {
                                                        mOrderMergeListener.onCancel();
                                                    }
                                                }).create().setD_FgTag("custom").show(getSupportFragmentManager());
                                    }

                                    @Override
                                    public void onSuccess() {
                                        progressUtil.dismiss();
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        progressUtil.dismiss();
                                        showTopLine(errorMsg);
                                    }
                                }, FROM.CUSTOM, "");
                    })
                    .setNegative("取消", dialog -> {
                        // Cancelling the confirmation only closes it; no progress dialog was shown
                        // yet, so nothing else needs undoing.
                        dialog.dismiss();
                    })
                    .create().setD_FgTag("unchecked").show(getSupportFragmentManager());
        } else {
            // Unrestricted orders skip the confirmation, and the progress dialog is shown right
            // away before the payment fragment is injected.
            progressUtil.show(getSupportFragmentManager());
            PayFragment.injectIfNeededIn(OrderDetailActivity2.this, detailBean
                    .getOrderType(), detailBean.getOrderNo()
                    , new OrderTypeListener() {
                        @Override
                        public void onMerge(String totalMoney) {
                            new MergePayDialog.Builder(OrderDetailActivity2.this)
                                    .setTitle("提示")
                                    .setContent("此订单有关联订单，去支付时所关联的订单需要一起支付，支付金额为下单时的合计金额。")
                                    .setPrice("¥" + totalMoney)
                                    .setPositive("确定", dialog -> {
                                        dialog.dismiss();
                                        if (mOrderMergeListener != null) {
                                            mOrderMergeListener.onMerge();
                                        }
                                    })
                                    .setNegative("考虑一下", dialog -> {
                                        dialog.dismiss();
                                        progressUtil.dismiss();
                                        if (mOrderMergeListener != null) {
                                            mOrderMergeListener.onCancel();
                                        }
                                    }).create().setD_FgTag("custom").show(getSupportFragmentManager());
                        }

                        @Override
                        public void onSuccess() {
                            progressUtil.dismiss();
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            progressUtil.dismiss();
                            showTopLine(errorMsg);
                        }
                    }, FROM.CUSTOM, "");
        }
    }
}
