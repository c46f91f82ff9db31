/*
 * Drives an order confirmation screen for one trader: it loads the order preview, lets the user
 * pick a delivery option, an order activity, a coupon, a remark and the ylb option, shows the
 * payable total, and submits the order before handing off to payment. Every network call goes
 * through requestJ with a method tag, and onSuccess and onFail branch on that tag, so requests
 * chain as orderDetail, then deliverAging and the ylb rebate query, and on submit checkShopActive,
 * then orderSubmit. The selection state (activityCurrentIndex, couponCurrentIndex, preSendType,
 * canUseCoupon, isShowylbFinal, remarkValue) lives in fields shared by the dialog listeners, the
 * redraw methods and submitOrder, and each of these recomputes fee and discount from it. The
 * shipping address comes from the shared Constants.locationBean, and onResume reloads everything
 * whenever its uid changes.
 */
package com.lanrevik.renvara.activity_order_confirm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_mycenter.OrderListActivity;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDeliveryInfo;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;
import com.lanrevik.renvara.activity_order_confirm.model.SubmitParamsInfo;
import com.lanrevik.renvara.activity_order_confirm.model.TraderParamsInfo;
import com.lanrevik.renvara.activity_order_confirm.view.DiscountView;
import com.lanrevik.renvara.activity_order_confirm.view.OrderConfirmActivityDialog;
import com.lanrevik.renvara.activity_order_confirm.view.OrderConfirmCouponDialog;
import com.lanrevik.renvara.activity_order_confirm.view.OrderConfirmGiftListDialog;
import com.lanrevik.renvara.activity_order_confirm.view.OrderConfirmProductListDialog;
import com.lanrevik.renvara.activity_order_confirm.view.OrderConfirmRemarkDialog;
import com.lanrevik.renvara.activity_order_confirm.view.PayTypeView;
import com.lanrevik.renvara.activity_order_confirm.view.PriceDetailView;
import com.lanrevik.renvara.activity_order_confirm.view.WarehouseListView;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.ConfirmDialog;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.fragment.FROM;
import com.lanrevik.renvara.fragment.OrderMergeListener;
import com.lanrevik.renvara.fragment.OrderTypeListener;
import com.lanrevik.renvara.fragment.PayFragment;
import com.lanrevik.renvara.model.LocationBean;
import com.lanrevik.renvara.model.ZSFPBean;
import com.lanrevik.renvara.utils.ActivityCallUtil;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.product.CashNumberTextView;
import com.dortemex.android.lib.dt.core.ActivityMonitor;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.popover.THPopover;
import com.dortemex.android.lib.uikit.popover.THPopoverArrowPosition;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.util.CheckNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmFragment extends BaseFragment {
    /**
     * Static, so it is shared by all instances and outlives any one of them. setOrderMergeListener
     * fills it, the PayFragment onMerge callback forwards to it when it is set, and onDestroy of
     * any instance clears it, so a caller has to set it again after a destroy.
     */
    private static OrderMergeListener mOrderMergeListener;
    //确认订单父布局
    private View rootView;
    //仓库列表控件
    private WarehouseListView ll_warehouse_container;
    //主布局
    private LinearLayout ll_container;
    //支付布局
    private PayTypeView ll_pay_type;
    //优惠布局
    private DiscountView ll_discount;
    //地址列表
    private LinearLayout ll_address;
    //门店名称
    private LinearLayout ll_shop_name;
    //默认地址
    private LinearLayout ll_default_address;
    //价格明细
    private PriceDetailView ll_price_detail;
    //支付金额
    private CashNumberTextView tv_pay_total;
    //提交按钮
    private TextView tv_submit;
    //门店名称
    private TextView tv_shop_name;
    //商品总数量和总价
    private TextView tv_total_num;
    //备注
    private OrderConfirmRemarkDialog remarkDialog;
    //优惠券
    private OrderConfirmCouponDialog couponDialog;
    //加载弹框
    private LoadingDialogKt progressUtil;
    /**
     * Address card texts, refilled from Constants.locationBean by getLocalAddress on every resume,
     * so they show whatever address was last stored there.
     */
    private TextView tv_province;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_phone;
    //活动
    private OrderConfirmActivityDialog activityDialog;
    //配送相关信息
    private List<OrderDeliveryInfo> deliveryInfoList = new ArrayList<>();
    //明细相关信息
    private OrderDetailInfo detailInfo;

    //备注内容
    private String remarkValue = "";
    //活动选中下标
    private int activityCurrentIndex = -1;
    //优惠券选中下标
    private int couponCurrentIndex = -1;
    //优惠券是否可用
    private boolean canUseCoupon = true;
    //活动信息
    private List<OrderDetailInfo.PromotionActivityInfo> activityInfoList;
    //优惠券信息
    private List<OrderDetailInfo.CouponInfo> couponInfoList;
    //当前选中的配送方式
    private String preSendType;
    //当前预览地址uid
    private String preAddressUid = "";
    //门店id
    private String tradeId = "";

    //盈利宝明细布局
    private LinearLayout ll_ylb_detail_show;
    //是否显示盈利宝布局
    private boolean isShowylb = false;
    //是否选择了价盈宝
    private boolean isShowylbFinal = true;

    /**
     * Guards the one-time copy of isShowylb into isShowylbFinal inside refreshUI. Only onResume
     * clears it, when the address uid changes, so the reload after a failed submission keeps the
     * current ylb choice.
     */
    private boolean inInit = false;
    /**
     * Intent extra key read by getData. The hosting activity's intent must carry a serializable
     * TraderParamsInfo under it, because getData reads its trader id without a null check.
     */
    public static String EXT_TRADER = "trader";

    private ImageView iv_ylb_question;
    //价盈宝是否选中布局
    private RelativeLayout RelativeLayout_ylb_select;

    /**
     * Stores the caller's merge listener in the static field. Only the PayFragment onMerge
     * callback reads it, and onDestroy resets it to null.
     */
    public static void setOrderMergeListener(OrderMergeListener orderMergeListener) {
        mOrderMergeListener = orderMergeListener;
    }

    /**
     * Only inflates the layout and prepares the loading dialog, configured with a zero dim amount
     * and outside-cancel off. Views are looked up later in initView, which runs from
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_order_confirm, container, false);
        progressUtil = LoadingDialogKt.newInstance();
        progressUtil.setD_FgTag("loading").setD_DimAmount(0f)
                .setD_OutCancel(false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, before the first onResume, so the view fields and dialog listeners
        // exist by the time onResume fills the address card and sends the first request.
        initView();
    }

    /**
     * Looks up the views, styles the card backgrounds, creates the reusable dialogs and then binds
     * the listeners. It must finish before onResume, because getLocalAddress and getData use these
     * fields.
     */
    private void initView() {
        ll_warehouse_container = rootView.findViewById(R.id.ll_warehouse_container);
        ll_container = rootView.findViewById(R.id.ll_container);
        ll_address = rootView.findViewById(R.id.ll_address);
        ll_shop_name = rootView.findViewById(R.id.ll_shop_name);
        ll_address = rootView.findViewById(R.id.ll_address);
        ll_shop_name = rootView.findViewById(R.id.ll_shop_name);
        ll_discount = rootView.findViewById(R.id.ll_discount);
        ll_pay_type = rootView.findViewById(R.id.ll_pay_type);
        ll_price_detail = rootView.findViewById(R.id.ll_price_detail);
        tv_submit = rootView.findViewById(R.id.tv_submit);
        tv_pay_total = rootView.findViewById(R.id.tv_pay_total);
        tv_shop_name = rootView.findViewById(R.id.tv_shop_name);
        RelativeLayout_ylb_select = rootView.findViewById(R.id.RelativeLayout_ylb_select);
        ll_ylb_detail_show = rootView.findViewById(R.id.ll_ylb_detail_show);
        iv_ylb_question = rootView.findViewById(R.id.iv_ylb_question);
        tv_total_num = rootView.findViewById(R.id.tv_total_num);
        //下面是默认地址
        tv_province = rootView.findViewById(R.id.tv_province);
        tv_address = rootView.findViewById(R.id.tv_address);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_phone = rootView.findViewById(R.id.tv_phone);
        ll_default_address = rootView.findViewById(R.id.ll_default_address);
        ViewBgUtil.setShapeBg(ll_default_address, Color.parseColor("#19f03744"), Color.parseColor("#F03744"), 1, (int) UIUtils.dip2px(getContext(), 4));

        // Shows zero until setTotalProductAndPrice writes the real total with the same two size
        // arguments.
        tv_pay_total.setData(new BigDecimal(0), 13, 24);

        float radiusBig = MassageUtils.dip2px(8);
        float radiusNo = 0;
        // The two arrays are mirror images: one has four large radii followed by four zeros, the
        // other the reverse. The shop-name header and the discount block therefore get opposite
        // corners rounded.
        float[] radiusBigAry = new float[]{radiusBig, radiusBig, radiusBig, radiusBig, radiusNo, radiusNo, radiusNo, radiusNo};
        float[] radiusNoAry = new float[]{radiusNo, radiusNo, radiusNo, radiusNo, radiusBig, radiusBig, radiusBig, radiusBig};

        // Standalone cards get 8dp rounding and the submit button 20dp. setSubmitBtnStatus
        // repaints the button with the same radius when it switches between the red and grey
        // states.
        ViewBgUtil.setShapeBg(ll_address, Color.parseColor("#ffffff"), (int) UIUtils.dip2px(getActivity(), 8));
        ViewBgUtil.setShapeBg(ll_pay_type, Color.parseColor("#ffffff"), (int) UIUtils.dip2px(getActivity(), 8));
        ViewBgUtil.setShapeBg(ll_price_detail, Color.parseColor("#ffffff"), (int) UIUtils.dip2px(getActivity(), 8));
        ViewBgUtil.setShapeBg(ll_shop_name, Color.parseColor("#ffffff"), radiusBigAry);
        ViewBgUtil.setShapeBg(ll_discount, Color.parseColor("#ffffff"), radiusNoAry);
        ViewBgUtil.setShapeBg(tv_submit, Color.parseColor("#F03744"), (int) UIUtils.dip2px(getActivity(), 20));

        // Dialogs are created only when missing, so if onActivityCreated runs again on the same
        // instance, the existing dialogs and their state are reused rather than replaced.
        if (activityDialog == null) {
            activityDialog = OrderConfirmActivityDialog.newInstance();
        }

        if (remarkDialog == null) {
            remarkDialog = OrderConfirmRemarkDialog.newInstance();
            // Only the remark dialog is set to bottom gravity, screen width and the popuStyle
            // animation. The other dialogs keep their own defaults.
            remarkDialog.setD_FgTag("remarkDialog").setD_Gravity(Gravity.BOTTOM)
                    .setD_AnimStyle(R.style.popuStyle).setD_Width(ScreenUtil.getScreenWidth(getContext()));
        }

        if (couponDialog == null) {
            couponDialog = OrderConfirmCouponDialog.newInstance();
        }
        // bindEvent has to follow the dialog creation above, because it attaches listeners to
        // activityDialog, remarkDialog and couponDialog directly.
        bindEvent();
    }


    /**
     * Runs on every return to the screen. The address card is always refreshed, but the preview is
     * reloaded only when the shared location's uid differs from the one seen last. Because
     * preAddressUid starts empty, the first resume loads whenever the location carries a uid.
     * Coming back from dialogs or other screens with the same address therefore keeps every
     * selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        getLocalAddress();
        if (!Constants.locationBean.getUID().equals(preAddressUid)) {
            // A new address invalidates every choice. Remark, activity, coupon, delivery option
            // and coupon permission are reset, and inInit is cleared so refreshUI recomputes the
            // ylb default for the new preview.
            remarkValue = "";
            activityCurrentIndex = -1;
            couponCurrentIndex = -1;
            preSendType = "";
            canUseCoupon = true;
            inInit = false;
            getData();
        }
        // Recorded after the comparison, so the next resume compares against the address this
        // preview was loaded for.
        preAddressUid = Constants.locationBean.getUID();
    }

    private void getLocalAddress() {
        // The default badge depends only on the isDefault flag, compared case-insensitively with
        // "1"; any other value hides it.
        if ("1".equalsIgnoreCase(Constants.locationBean.getIsDefault())) {
            ll_default_address.setVisibility(View.VISIBLE);
        } else {
            ll_default_address.setVisibility(View.GONE);
        }
        // Province and city share one line. Town, street, contacts and address remark are joined
        // without separators into the detail line.
        tv_province.setText(Constants.locationBean.getLocationProvince() + Constants.locationBean.getLocationCity());
        LocationBean bean = Constants.locationBean;
        String addrss = bean.getLocationTown() + bean.getLocationStreet() + bean.getContacts() + bean.getAddressRemark();
        tv_address.setText(addrss);
        tv_name.setText(bean.getConsignee());
        tv_phone.setText(bean.getPhone());
    }

    private void getData() {
        // Hides the content and disables submit while the preview loads. onSuccess shows the
        // container again, and the button is re-enabled only by the deliverAging reply.
        ll_container.setVisibility(View.GONE);
        setSubmitBtnStatus(false);
        Intent intent = getActivity().getIntent();
        // The trader parameters are serialised with fastjson and re-parsed into org.json, so they
        // can be nested as the only element of traderShoppingDetails. tradeId is kept for the
        // payment click event.
        TraderParamsInfo traderParamsInfo = (TraderParamsInfo) intent.getSerializableExtra(EXT_TRADER);
        String jsonStr = JSON.toJSONString(traderParamsInfo);
        tradeId = traderParamsInfo.getTraderId();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject addressJson = new JSONObject();
            JSONArray TraderArray = new JSONArray();
            TraderArray.put(new JSONObject(jsonStr));
            // Request shape: traderShoppingDetails holds the trader params and
            // userAddressInfo.addressId holds the current uid. It is tagged orderDetail, so the
            // reply reaches that branch of onSuccess or onFail.
            addressJson.put("addressId", Constants.locationBean.getUID());
            jsonObject.put("traderShoppingDetails", TraderArray);
            jsonObject.put("userAddressInfo", addressJson);
            requestJ(jsonObject, "orderDetail", URL.HTTP_URL_ORDER_CONFIRM, true);
        } catch (JSONException e) {
            // If building the body fails, nothing is sent, and the container stays hidden with
            // submit disabled.
            e.printStackTrace();
        }
    }

    //点击提交按钮
    private void submitOrder() {
        // Runs only after checkShopActive reports an active address. It rebuilds the payable
        // figures from detailInfo and the current selections instead of reading them back from the
        // views. discountPrice stays zero and only seeds the discount sum.
        BigDecimal deliverPrice = new BigDecimal(0);
        BigDecimal discountPrice = new BigDecimal(0);

        // Only the first trader is read, here and in every other method, so an order is always
        // submitted for a single trader.
        OrderDetailInfo.TraderInfo traderInfo = detailInfo.getTraderInfoList().get(0);
        List<OrderDetailInfo.DeliveryWayGroupDTO> groupList = traderInfo.getDeliveryWayGroupDTOList();
        OrderDetailInfo.PromotionInfo promotionInfo = traderInfo.getPromotionInfo();
        // A local list re-read from the promotion info, shadowing the field of the same name. It
        // is the same list setActivityAndCouponCurrent stores in that field, so couponCurrentIndex
        // indexes both alike.
        List<OrderDetailInfo.CouponInfo> couponInfoList = null;
        if (promotionInfo != null && promotionInfo.getCouponInfoList() != null) {
            couponInfoList = promotionInfo.getCouponInfoList();
        }
        //计算运费
        for (OrderDetailInfo.DeliveryWayGroupDTO groupDTO : groupList) {
            // The delivery fee is summed with the same rule as setTotalProductAndPrice. In groups
            // with fulfillmentSendType 1, only the logistic type whose description matches
            // preSendType counts; elsewhere every type with a non-empty reallyDeliveryFee counts.
            // Example: a type-1 group with options A (5) and B (8) and preSendType B, plus a
            // type-3 group whose only type costs 2, gives 8 + 2 = 10.
            if (groupDTO.getLogisticTypeList() != null) {
                for (OrderDetailInfo.LogisticType logisticType : groupDTO.getLogisticTypeList()) {
                    if (groupDTO.getFulfillmentSendType() == 1) {
                        if (!TextUtils.isEmpty(preSendType) && logisticType.getDeliveryDetail() != null
                                && preSendType.equalsIgnoreCase(logisticType.getSubdivideDeliveryTypeDesc())
                                && !TextUtils.isEmpty(logisticType.getDeliveryDetail().getReallyDeliveryFee())) {
                            deliverPrice = deliverPrice.add(new BigDecimal(logisticType.getDeliveryDetail().getReallyDeliveryFee()));
                        }
                    } else {
                        if (logisticType.getDeliveryDetail() != null && !TextUtils.isEmpty(logisticType.getDeliveryDetail().getReallyDeliveryFee())) {
                            deliverPrice = deliverPrice.add(new BigDecimal(logisticType.getDeliveryDetail().getReallyDeliveryFee()));
                        }
                    }
                }
            }
        }

        //封装参数对象
        SubmitParamsInfo paramsInfo = new SubmitParamsInfo();
        // The invoice object is attached only when isPre is 1 and the pay type view holds invoice
        // data.
        SubmitParamsInfo.InvoiceInfo invoiceInfo = new SubmitParamsInfo.InvoiceInfo();

        //支付方式
        paramsInfo.setPaymentMethod(1);
        //提交来源
        paramsInfo.setOrderChannel(27);
        //收货地址id
        paramsInfo.setAddressId(Constants.locationBean.getUID());
        //发票信息
        if (detailInfo.getIsPre() == 1 && ll_pay_type.getVoiceData() != null) {
            ZSFPBean invoiceBean = ll_pay_type.getVoiceData();
            invoiceInfo.setInvoiceId(invoiceBean.getUID());
            // Invoice type is 2 only when the bean's type is "2", otherwise 1. Without an invoice
            // address, submission stops here with a toast and no request, and the user must pick
            // one and tap submit again.
            invoiceInfo.setInvoiceType("2".equalsIgnoreCase(invoiceBean.getInvoiceType()) ? 2 : 1);
            if (invoiceBean.getAddress() == null) {
                Toast.makeText(getContext(), "请选择发票地址", Toast.LENGTH_LONG).show();
                return;
            }
            invoiceInfo.setInvoiceAddressId(invoiceBean.getAddress().getUID());
            paramsInfo.setInvoiceInfo(invoiceInfo);
        }

        //合并支付运费
        paramsInfo.setOrderDeliverPrice(UIUtils.formatCashNumber(deliverPrice));

        //优惠总价
        BigDecimal reallyDiscountPrice = discountPrice.add(new BigDecimal(traderInfo.getProductDiscountPrice()));
        // Discount = product discount + selected order activity + the selected coupon's real
        // value, capped at the total price. Here activityInfoList is still the field holding the
        // order activities; the local list of the same name is declared further down. Example:
        // total 100, product discount 10, activity 20, coupon 80 gives 110, capped to 100.
        if (activityCurrentIndex >= 0) {
            reallyDiscountPrice = reallyDiscountPrice.add(new BigDecimal(activityInfoList.get(activityCurrentIndex).getActivityDiscountAmount()));
        }
        if (couponCurrentIndex >= 0) {
            reallyDiscountPrice = reallyDiscountPrice.add(new BigDecimal(couponInfoList.get(couponCurrentIndex).getRealCouponValue()));
        }
        if (reallyDiscountPrice.compareTo(new BigDecimal(detailInfo.getTotalPrice())) >= 0) {
            reallyDiscountPrice = new BigDecimal(detailInfo.getTotalPrice());
        }
        //优惠总价
        if (!isShowylbFinal) {
            paramsInfo.setDiscountPrice(UIUtils.formatCashNumber(reallyDiscountPrice));
        } else {
            // With the ylb option chosen, the order keeps its original price. The discount is sent
            // as 0.00, and the final price below leaves the discount out.
            paramsInfo.setDiscountPrice("0.00");
        }

        paramsInfo.setOriginalFinalPrice(detailInfo.getTotalPrice());

        //商品总价 加运费减优惠总价
        if (!isShowylbFinal) {
            // Final price = total + delivery fee - discount, for example 100 + 6 - 30 = 76,
            // formatted by UIUtils.formatCashNumber. In the ylb branch it would be 100 + 6 = 106.
            paramsInfo.setTotalFinalPrice(UIUtils.formatCashNumber(new BigDecimal(detailInfo.getTotalPrice())
                    .add(deliverPrice).subtract(reallyDiscountPrice)));
        } else {
            paramsInfo.setTotalFinalPrice(UIUtils.formatCashNumber(new BigDecimal(detailInfo.getTotalPrice()).add(deliverPrice)));
        }
        //备注
        paramsInfo.setLeaveMessage(remarkValue);
        //SubmitOrderAppTrader具体参数
        List<SubmitParamsInfo.OrderAppTrader> orderAppTraders = new ArrayList<>();
        // One OrderAppTrader for the single trader. The coupon goes in as a one-element id list,
        // and only when a coupon index is selected.
        SubmitParamsInfo.OrderAppTrader orderAppTrader = new SubmitParamsInfo.OrderAppTrader();
        orderAppTrader.setTraderId(traderInfo.getTraderId());
        //设置优惠券
        if (couponInfoList != null && couponInfoList.size() > 0 && couponCurrentIndex >= 0) {
            orderAppTrader.setUserCouponId(Arrays.asList(couponInfoList.get(couponCurrentIndex).getUserCouponId()));
        }

        //优惠活动
        List<SubmitParamsInfo.ActivityInfo> activityInfoList = new ArrayList<>();
        // From here activityInfoList is the local list. Product-level activities are all sent with
        // type 1, and the selected order-level activity is appended with type 2, both only when
        // ylb is not chosen. Gifts travel with their activity.
        if (!isShowylbFinal && promotionInfo != null && promotionInfo.getProductActivityInfoList() != null && promotionInfo.getProductActivityInfoList().size() > 0) {
            for (OrderDetailInfo.PromotionActivityInfo activityInfo : promotionInfo.getProductActivityInfoList()) {
                SubmitParamsInfo.ActivityInfo activity = new SubmitParamsInfo.ActivityInfo();
                activity.setActivityNo(activityInfo.getActivityNo());
                activity.setActivityType(1);
                activity.setGiftsInfoList(activityInfo.getGiftsInfoList());
                activityInfoList.add(activity);
            }
        }

        // The promotion trial flow number is sent whenever promotion info exists, even with ylb
        // chosen.
        if (promotionInfo != null) {
            orderAppTrader.setPromotionTrialFlowNo(promotionInfo.getPromotionTrialFlowNo());
        }

        if (!isShowylbFinal && activityCurrentIndex >= 0 && promotionInfo != null) {
            if (promotionInfo.getOrderActivityInfoList() != null && promotionInfo.getOrderActivityInfoList().size() > 0) {
                // activityCurrentIndex indexes getOrderActivityInfoList. That is the same list
                // setActivityAndCouponCurrent stored in the activityInfoList field, so the
                // dialog's choice maps to the same entry here.
                OrderDetailInfo.PromotionActivityInfo activityInfo = promotionInfo.getOrderActivityInfoList().get(activityCurrentIndex);
                SubmitParamsInfo.ActivityInfo activity = new SubmitParamsInfo.ActivityInfo();
                activity.setActivityNo(activityInfo.getActivityNo());
                activity.setActivityType(2);
                activity.setGiftsInfoList(activityInfo.getGiftsInfoList());
                activityInfoList.add(activity);
            }
        }

        orderAppTrader.setOrderActivityNo(activityInfoList);

        //配送详情
        List<SubmitParamsInfo.DeliveryDto> deliveryDtoList = new ArrayList<>();

        // One DeliveryDto per chosen logistic type, each carrying the group's products. A type-1
        // group with several options sends only the one matching preSendType, and nothing if
        // preSendType is empty. Every other group, including a type-1 group with one option, sends
        // all its logistic types. Groups without logistic types are skipped, which is why
        // formatInfo gives some of them a placeholder.
        for (OrderDetailInfo.DeliveryWayGroupDTO groupDTO : groupList) {
            if (groupDTO.getLogisticTypeList() != null && groupDTO.getLogisticTypeList().size() > 0) {
                if (groupDTO.getFulfillmentSendType() == 1 && groupDTO.getLogisticTypeList().size() > 1) {
                    if (!TextUtils.isEmpty(preSendType)) {

                        for (OrderDetailInfo.LogisticType logisticType : groupDTO.getLogisticTypeList()) {
                            if (preSendType.equalsIgnoreCase(logisticType.getSubdivideDeliveryTypeDesc())) {
                                SubmitParamsInfo.DeliveryDto deliveryDto = new SubmitParamsInfo.DeliveryDto();
                                deliveryDto.setDeliveryDetailInfo(logisticType.getDeliveryDetail());
                                List<OrderDetailInfo.Product> productList = new ArrayList<>();

                                for (OrderDetailInfo.Product product : groupDTO.getProductList()) {
                                    OrderDetailInfo.Tag tag = product.getTag();
                                    // A product is dropped when its tag marks it ineffective or
                                    // out of stock; a product without a tag is kept.
                                    // getDeliveryList and showYLBLayout apply the same filter.
                                    if (tag != null && (tag.getEffective() == 0 || tag.getSufficientStock() == 0)) {
                                        continue;
                                    }
                                    //只提交有效且库存充足的商品
                                    productList.add(product);
                                }
                                deliveryDto.setProductInfoDtoList(productList);
                                deliveryDtoList.add(deliveryDto);
                            }
                        }
                    }
                } else {
                    for (OrderDetailInfo.LogisticType logisticType : groupDTO.getLogisticTypeList()) {
                        SubmitParamsInfo.DeliveryDto deliveryDto = new SubmitParamsInfo.DeliveryDto();
                        deliveryDto.setDeliveryDetailInfo(logisticType.getDeliveryDetail());
                        List<OrderDetailInfo.Product> productList = new ArrayList<>();

                        for (OrderDetailInfo.Product product : groupDTO.getProductList()) {
                            OrderDetailInfo.Tag tag = product.getTag();
                            if (tag != null && (tag.getEffective() == 0 || tag.getSufficientStock() == 0)) {
                                continue;
                            }
                            //只提交有效且库存充足的商品
                            productList.add(product);
                        }
                        deliveryDto.setProductInfoDtoList(productList);
                        deliveryDtoList.add(deliveryDto);
                    }
                }
            }
        }

        orderAppTrader.setDeliveryDtoList(deliveryDtoList);

        orderAppTraders.add(orderAppTrader);
        paramsInfo.setSubmitOrderAppTrader(orderAppTraders);

        // The params object is serialised with fastjson and re-parsed for requestJ, and the reply
        // comes back tagged orderSubmit. A parsing failure only prints the stack trace, so nothing
        // is submitted.
        String jsonStr = JSON.toJSONString(paramsInfo);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            requestJ(jsonObject, "orderSubmit", URL.HTTP_URL_ORDER_CONFIRM_SUBMIT, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for delivery details of the first trader at the current address. Each group with
     * logistic types contributes its fulfillmentSendType, its valid products (price, count, user
     * product id, warehouse) and the subdivideDeliveryType of every option that has a description.
     * The reply, tagged deliverAging, is merged back into the logistic types by onSuccess.
     */
    private void getDeliveryList(OrderDetailInfo detailInfo) {
        JSONObject jsonObject = new JSONObject();
        OrderDetailInfo.TraderInfo traderInfo = detailInfo.getTraderInfoList().get(0);
        List<OrderDetailInfo.DeliveryWayGroupDTO> groupList = traderInfo.getDeliveryWayGroupDTOList();
        try {
            jsonObject.put("traderId", traderInfo.getTraderId());
            jsonObject.put("addressId", Constants.locationBean.getUID());
            JSONArray jsonArray = new JSONArray();
            for (OrderDetailInfo.DeliveryWayGroupDTO groupDTO : groupList) {
                if (groupDTO.getLogisticTypeList() != null && groupDTO.getLogisticTypeList().size() > 0) {
                    JSONObject groupObj = new JSONObject();
                    groupObj.put("fulfillmentSendType", groupDTO.getFulfillmentSendType());
                    JSONArray productArr = new JSONArray();
                    for (OrderDetailInfo.Product product : groupDTO.getProductList()) {
                        OrderDetailInfo.Tag tag = product.getTag();
                        if (tag != null && (tag.getEffective() == 0 || tag.getSufficientStock() == 0)) {
                            continue;
                        }
                        JSONObject productJson = new JSONObject();
                        productJson.put("price", product.getPrice());
                        productJson.put("productCount", product.getProductCount());
                        productJson.put("userProductId", product.getUserProductId());
                        productJson.put("warehouseId", product.getWarehouseId());
                        productArr.put(productJson);
                    }
                    groupObj.put("productList", productArr);
                    JSONArray typeArr = new JSONArray();
                    if (groupDTO.getLogisticTypeList() != null) {
                        for (OrderDetailInfo.LogisticType logisticType : groupDTO.getLogisticTypeList()) {
                            if (!TextUtils.isEmpty(logisticType.getSubdivideDeliveryTypeDesc())) {
                                typeArr.put(logisticType.getSubdivideDeliveryType());
                            }
                        }
                    }
                    groupObj.put("subdivideDeliveryTypeList", typeArr);
                    jsonArray.put(groupObj);
                }
            }
            jsonObject.put("deliveryFeeGroupList", jsonArray);
        } catch (JSONException e) {
            // A JSONException only prints the stack trace. The request below is still sent with
            // whatever was added before the failure.
            e.printStackTrace();
        }
        requestJ(jsonObject, "deliverAging", URL.HTTP_URL_ORDER_CONFIRM_DELIVER_AGING, true);
    }

    //拉取价盈宝数据
    private void showYLBLayout(OrderDetailInfo detailInfo) {
        // Queries ylb rebate info for the current preview; the reply, tagged
        // HTTP_URL_ORDER_YLB_rebate_info, is drawn by initYlbDetailView. Each group with logistic
        // types becomes its own traderShoppingDetails entry, repeating the trader id with that
        // group's valid products, their cart ids and types, and each product's own
        // fulfillmentSendType.
        JSONObject jsonObject = new JSONObject();
        OrderDetailInfo.TraderInfo traderInfo = detailInfo.getTraderInfoList().get(0);
        List<OrderDetailInfo.DeliveryWayGroupDTO> groupList = traderInfo.getDeliveryWayGroupDTOList();

        try {
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("traderShoppingDetails", jsonArray);
            JSONObject addressObj = new JSONObject();
            jsonObject.put("userAddressInfo", addressObj);
            // The address object was put into the request before this field is set. org.json keeps
            // the reference, so the addressId still ends up in the request.
            addressObj.put("addressId", Constants.locationBean.getUID());
            for (OrderDetailInfo.DeliveryWayGroupDTO groupDTO : groupList) {
                if (groupDTO.getLogisticTypeList() != null && groupDTO.getLogisticTypeList().size() > 0) {
                    JSONArray productArr = new JSONArray();
                    for (OrderDetailInfo.Product product : groupDTO.getProductList()) {
                        OrderDetailInfo.Tag tag = product.getTag();
                        if (tag != null && (tag.getEffective() == 0 || tag.getSufficientStock() == 0)) {
                            continue;
                        }
                        JSONObject productJson = new JSONObject();
                        productJson.put("fulfillmentSendType", product.getFulfillmentSendType());
                        productJson.put("productCount", product.getProductCount());
                        productJson.put("userProductId", product.getUserProductId());
                        productJson.put("cartId", product.getCartId());
                        productJson.put("cartType", product.getCartType());
                        productArr.put(productJson);
                    }
                    JSONObject traderJson = new JSONObject();
                    traderJson.put("traderId", traderInfo.getTraderId());
                    traderJson.put("productList", productArr);
                    jsonArray.put(traderJson);
                }
            }
        } catch (Exception e) {
            // Any exception here only prints the stack trace, and the request is still sent.
            e.printStackTrace();
        }
        requestJ(jsonObject, "HTTP_URL_ORDER_YLB_rebate_info", URL.HTTP_URL_ORDER_YLB_rebate_info, true);
    }

    /**
     * 服务器解析结果
     */
    @Override
    protected void onSuccess(String result) {
        // Replies share one envelope: a method tag that is compared with the tags passed to
        // requestJ, and a body that is itself a JSON string and is parsed a second time. Only
        // JSONException is caught here.
        super.onSuccess(result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            String data = jsonObject.optString("method");
            if (data.equalsIgnoreCase("orderDetail")) {
                ll_container.setVisibility(View.VISIBLE);
                // For orderDetail the container becomes visible and the parsed preview replaces
                // detailInfo, which every later branch and listener reads.
                OrderDetailInfo detailInfo = JSON.parseObject(body.optJSONObject("data").toString(), OrderDetailInfo.class);
                this.detailInfo = detailInfo;
                // Two passes. The first refreshUI lets the warehouse list decide isShowylb and
                // sets the ylb row's visibility. Default activity and coupon are then picked only
                // if that row is hidden, and the second refreshUI draws with those picks. Without
                // the first pass, the visibility test would read the row's previous state.
                refreshUI(detailInfo);
                setActivityAndCouponCurrent(detailInfo, ll_ylb_detail_show.getVisibility() == View.VISIBLE ? false : true);
                refreshUI(detailInfo);
                // If the preview has nothing to buy or carries a message, no follow-up requests go
                // out and submit stays disabled. Otherwise formatInfo must run first, so the
                // groups it patches are included in both the deliverAging and ylb requests.
                if (checkCanSearchDelivery(this.detailInfo)) {
                    formatInfo(detailInfo);
                    getDeliveryList(detailInfo);
                    showYLBLayout(detailInfo);
                } else {
                    setSubmitBtnStatus(false);
                }
            } else if (data.equalsIgnoreCase("deliverAging")) {
                // The deliverAging reply replaces deliveryInfoList and is then merged into
                // detailInfo's logistic types. Their delivery details feed the fee sums of
                // setTotalProductAndPrice and submitOrder.
                List<OrderDeliveryInfo> orderDeliveryInfos = JSON.parseArray(body.optJSONArray("data").toString(), OrderDeliveryInfo.class);
                deliveryInfoList.clear();
                deliveryInfoList.addAll(orderDeliveryInfos);
                if (this.detailInfo != null) {
                    OrderDetailInfo.TraderInfo traderInfo = this.detailInfo.getTraderInfoList().get(0);
                    List<OrderDetailInfo.DeliveryWayGroupDTO> groupDTOList = traderInfo.getDeliveryWayGroupDTOList();
                    //提交按钮的显示隐藏逻辑
                    if (traderInfo.getPromotionTag() != null && "ERROR".equalsIgnoreCase(traderInfo.getPromotionTag())) {
                        // This first button state is provisional; the call after the price check
                        // below sets the final one.
                        setSubmitBtnStatus(false);
                    } else {
                        setSubmitBtnStatus(true);
                    }

                    // Any product with a zero price, valid or not, blocks submission. break leaves
                    // only the product loop, so the delivery merge still runs for every group.
                    boolean canSubmit = true;
                    for (OrderDetailInfo.DeliveryWayGroupDTO groupDTO : groupDTOList) {
                        for (OrderDetailInfo.Product product : groupDTO.getProductList()) {
                            BigDecimal price = new BigDecimal(product.getPrice());
                            if (price.compareTo(BigDecimal.ZERO) == 0) {
                                canSubmit = false;
                                break;
                            }
                        }
                        if (groupDTO.getLogisticTypeList() != null && groupDTO.getLogisticTypeList().size() > 0) {
                            for (OrderDetailInfo.LogisticType logisticType : groupDTO.getLogisticTypeList()) {
                                for (OrderDeliveryInfo deliveryInfo : orderDeliveryInfos) {
                                    // A returned entry is merged when both its fulfillmentSendType
                                    // and its subdivideDeliveryType equal those of the group and
                                    // option. When several entries match, the last one wins.
                                    if (deliveryInfo.getFulfillmentSendType() == groupDTO.getFulfillmentSendType()
                                            && deliveryInfo.getSubdivideDeliveryType() == logisticType.getSubdivideDeliveryType()) {
                                        logisticType.setDeliveryDetail(deliveryInfo.getDeliveryDetail());
                                    }
                                }
                            }
                            if (groupDTO.getFulfillmentSendType() == 1) {
                                // For type-1 groups, the first option becomes the selected
                                // delivery option on every deliverAging reply, replacing the
                                // user's earlier pick. With several type-1 groups, the last one
                                // decides.
                                preSendType = groupDTO.getLogisticTypeList().get(0).getSubdivideDeliveryTypeDesc();
                            }
                        }
                    }
                    if (!canSubmit) {
                        Toast.makeText(getActivity(), "商品价格异常", Toast.LENGTH_LONG).show();
                    }
                    // Submit is enabled only when every price is non-zero and the promotion tag is
                    // not ERROR. refreshUI then redraws with the merged fees.
                    setSubmitBtnStatus(canSubmit && !"ERROR".equalsIgnoreCase(traderInfo.getPromotionTag()));
                    refreshUI(this.detailInfo);
                }
            } else if (data.equalsIgnoreCase("orderSubmit")) {
                JSONObject bodyData = body.optJSONObject("data");
                JSONArray jsonArray = bodyData.optJSONArray("orderNos");
                JSONArray jsonArray2 = bodyData.optJSONArray("limitOrderNo");
                // Orders held for a purchase-limit review skip payment. The user lands on the
                // order list with orderState 1, and this screen closes.
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    Toast.makeText(getContext(), "订单待限购审核", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), OrderListActivity.class);
                    intent.putExtra("orderState", 1);
                    startActivity(intent);
                    getActivity().finish();
                    return;
                }
                if (jsonArray == null || jsonArray.length() == 0) {
                    Toast.makeText(getContext(), "数据出错", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Order numbers are joined with commas, so ["A1", "B2"] gives "A1,B2". The
                    // first element is cast to String; the rest are appended as objects.
                    StringBuffer sumOrderNo = new StringBuffer((String) jsonArray.get(0));
                    for (int i = 1; i < jsonArray.length(); i++) {
                        sumOrderNo.append(",");
                        sumOrderNo.append(jsonArray.get(i));
                    }
                    String totalPrice = bodyData.optString("price");
                    BigDecimal price = new BigDecimal(totalPrice);
                    // A zero payable price skips payment and only shows the payZero dialog.
                    if (BigDecimal.ZERO.compareTo(price) == 0) {
                        payZero();
                        return;
                    }

                    // The loading dialog stays up until PayFragment reports success or failure.
                    // Both callbacks dismiss it and finish the activity, and a failure also shows
                    // its message when it is non-empty. onMerge only forwards to the static
                    // listener.
                    progressUtil.show(getFragmentManager());
                    //打点：支付按钮点击
                    JSONObject jsonObject6 = new JSONObject();
                    jsonObject6.put("deviceId", MassageUtils.getUUID(LesvinAppApplication.getContext()));
                    jsonObject6.put("orderNum", sumOrderNo.toString());
                    jsonObject6.put("shopId", tradeId);
                    AutoTrackUtil.INSTANCE.track_click("QPL_CheckOut_Pay_Click", jsonObject6);
                    PayFragment.injectIfNeededIn(getActivity(), 1, sumOrderNo.toString(), new OrderTypeListener() {
                        @Override
                        public void onMerge(String totalMoney) {
                            if (mOrderMergeListener != null) {
                                mOrderMergeListener.onMerge();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            progressUtil.dismiss();
                            getActivity().finish();
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            progressUtil.dismiss();
                            getActivity().finish();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, FROM.CUSTOM, "");
                }
            } else if ("checkShopActive".equals(data)) {
                JSONObject bodyData = body.optJSONObject("data");
                // A missing isActive reads as false, so the address dialog is shown instead of
                // submitting.
                boolean isActive = bodyData.optBoolean("isActive");
                if (isActive) {
                    submitOrder();
                } else {
                    // The inactive-address dialog ignores outside touches. Confirming opens the
                    // address list with request code 1090 and hands the chosen address to AppUtil;
                    // onResume then reloads if the location uid changed. The order itself is not
                    // submitted on this path.
                    ConfirmDialog dialog = new ConfirmDialog("提示", "当前地址无效或无可用收货地址，可能影响功能使用，请维护收货地址，是否跳转地址维护页", "取消", "确认");
                    dialog.setLeftBtnClickListener(new ConfirmDialog.ClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });

                    dialog.setRightBtnClickListener(() -> {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), ShippingAddressListActivity.class);
                        ActivityCallUtil.startActivityForResult(getActivity(), intent, 1090, (resultCode, data1) -> {
                            if (data1 != null) {
                                AddressInfo info = (AddressInfo) data1.getSerializableExtra(ShippingAddressListActivity.EXT_ADDRESS);
                                AppUtil.resetLocationBeanByUserAddress(getActivity(), info);
                            }
                        });
                    });
                    dialog.setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(40))
                            .setD_FgTag("confirmDialog").setOutCancel(false);
                    dialog.show(getFragmentManager());
                }
            } else if ("HTTP_URL_ORDER_YLB_rebate_info".equals(data)) {
                // The ylb rebate reply is a JSON array; a missing or empty one hides the ylb row
                // in initYlbDetailView.
                JSONArray jsonArray = body.optJSONArray("data");
                initYlbDetailView(jsonArray);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the ylb detail rows from scratch, one inflated row per array entry. It hides the
     * row on empty input but never makes it visible; refreshUI and the selection listeners decide
     * that. Any exception is caught and printed.
     */
    private void initYlbDetailView(JSONArray jsonArray) {
        try {
            if (jsonArray == null || jsonArray.length() == 0) {
                ll_ylb_detail_show.setVisibility(View.GONE);
                return;
            }
            ll_ylb_detail_show.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row gets a top margin of 5 raw pixels, not dp.
            p1.setMargins(0, 5, 0, 0);
            for (int i = 0; i < jsonArray.length(); i++) {
                View child = inflater.inflate(R.layout.layout_item_ylb_order_show, null);
                TextView tv_ylb_goods_question = child.findViewById(R.id.tv_ylb_goods_question);
                ImageView iv_ylb_goods_question = child.findViewById(R.id.iv_ylb_goods_question);
                ImageView iv_ylb_goods_gth = child.findViewById(R.id.iv_ylb_goods_gth);
                // countUnit, which defaults to 0 when absent, picks the label: 0 gives a count in
                // 件, 1 an amount with ¥, 2 a capacity in 升, and anything else the bare value. For
                // example, countUnit 1 with deedValue "50" shows 盈利宝商品金额：¥50.
                int countUnit = jsonArray.optJSONObject(i).optInt("countUnit", 0);
                tv_ylb_goods_question.setText(countUnit == 0 ? "盈利宝商品数量：" + jsonArray.optJSONObject(i).optString("deedValue") + "件" : countUnit == 1 ? "盈利宝商品金额：¥" + jsonArray.optJSONObject(i).optString("deedValue") : countUnit == 2 ? "盈利宝商品容量：" + jsonArray.optJSONObject(i).optString("deedValue") + "升" : "盈利宝商品：" + jsonArray.optJSONObject(i).optString("deedValue"));
                iv_ylb_goods_question.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popover is built on each tap and anchored to the tapped icon; the
                        // question icon always shows the same fixed explanation text.
                        THPopover popover = THPopover.builder(ActivityMonitor.getInstance().getTopActivity())
                                .popoverText("盈利宝不与其他优惠共享，纳入盈利宝则需商品原价购买").paddingStart(THUiKitDensityUtil.dp2px(8))
                                .maxWidth(THUiKitDensityUtil.dp2px(150))
                                .paddingEnd(THUiKitDensityUtil.dp2px(8))
                                .popoverArrowPosition(THPopoverArrowPosition.BOTTOM_LEFT)
                                .build();
                        if (popover.isShowing()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        popover.show(iv_ylb_goods_question);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // finalI copies the loop index because the anonymous listener can only capture
                // effectively final locals. Each gth icon shows its own entry's activityName.
                int finalI = i;
                iv_ylb_goods_gth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        THPopover popover = THPopover.builder(ActivityMonitor.getInstance().getTopActivity())
                                .popoverText(jsonArray.optJSONObject(finalI).optString("activityName")).paddingStart(THUiKitDensityUtil.dp2px(8))
                                .maxWidth(THUiKitDensityUtil.dp2px(150))
                                .paddingEnd(THUiKitDensityUtil.dp2px(8))
                                .popoverArrowPosition(THPopoverArrowPosition.TOP_RIGHT)
                                .build();
                        if (popover.isShowing()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        popover.show(iv_ylb_goods_gth);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                ll_ylb_detail_show.addView(child, p1);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives each group with fulfillmentSendType above 2, products, and no logistic types a single
     * blank logistic type, changing detailInfo in place. Code that skips groups without logistic
     * types (the delivery and ylb requests, submitOrder's delivery list) then still includes them.
     * For example, a type-3 group with two products and a null list gets a one-element list.
     */
    private void formatInfo(OrderDetailInfo detailInfo) {
        //为空的配送方式列表赋默认值
        OrderDetailInfo.TraderInfo traderInfo = detailInfo.getTraderInfoList().get(0);
        List<OrderDetailInfo.DeliveryWayGroupDTO> groupList = traderInfo.getDeliveryWayGroupDTOList();
        for (OrderDetailInfo.DeliveryWayGroupDTO groupDTO : groupList) {
            if (groupDTO.getFulfillmentSendType() > 2 && (groupDTO.getLogisticTypeList() == null || groupDTO.getLogisticTypeList().size() == 0) && groupDTO.getGroupProductCount() > 0) {
                List<OrderDetailInfo.LogisticType> logisticTypeList = new ArrayList<>();
                OrderDetailInfo.LogisticType logisticType = new OrderDetailInfo.LogisticType();
                logisticTypeList.add(logisticType);
                groupDTO.setLogisticTypeList(logisticTypeList);
            }
        }
    }

    @Override
    protected void onFail(String result) {
        // Failed replies use the same envelope. Preview and delivery failures report a monitor
        // event and keep submit disabled. A submit failure clears activity, coupon, delivery
        // option and coupon permission, but not the remark or inInit, and reloads the preview. A
        // shop-check failure only reports, so nothing is submitted.
        super.onFail(result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            String data = jsonObject.optString("method");

            if ("orderDetail".equalsIgnoreCase(data)) {
                AppUtil.reportMonitorEvent("get_submit_order_info");
                setSubmitBtnStatus(false);
            } else if ("deliverAging".equalsIgnoreCase(data)) {
                AppUtil.reportMonitorEvent("get_submit_order_delivery_info");
                setSubmitBtnStatus(false);
            } else if ("orderSubmit".equalsIgnoreCase(data)) {
                AppUtil.reportMonitorEvent("submit_order_v2");
                activityCurrentIndex = -1;
                couponCurrentIndex = -1;
                preSendType = "";
                canUseCoupon = true;
                getData();
            } else if ("checkShopActive".equalsIgnoreCase(data)) {
                AppUtil.reportMonitorEvent("check_delivery_address");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否可以搜索配送方式
     */
    private boolean checkCanSearchDelivery(OrderDetailInfo info) {
        // Decides whether the follow-up requests run, after summing every group's product count. A
        // non-empty toastMsg or a zero total shows a toast and returns false. An ERROR promotion
        // tag shows a toast and disables submit but still returns true, so delivery and ylb info
        // still load while the deliverAging handler keeps submit disabled.
        OrderDetailInfo.TraderInfo traderInfo = info.getTraderInfoList().get(0);

        int productCount = 0;

        for (OrderDetailInfo.DeliveryWayGroupDTO groupDTO : traderInfo.getDeliveryWayGroupDTOList()) {
            productCount = productCount + groupDTO.getGroupProductCount();
            if (groupDTO.getLogisticTypeList() == null || groupDTO.getLogisticTypeList().size() == 0) {
                if (groupDTO.getFulfillmentSendType() != 1) {
                    groupDTO.getFulfillmentSendType();
                }
            }
        }

        if (!TextUtils.isEmpty(traderInfo.getToastMsg())) {
            Toast.makeText(getContext(), traderInfo.getToastMsg(), Toast.LENGTH_LONG).show();
            return false;
        }

        if (productCount == 0) {
            Toast.makeText(getContext(), "暂无可购买的商品", Toast.LENGTH_LONG).show();
            return false;
        }
        if (traderInfo.getPromotionTag() != null && "ERROR".equalsIgnoreCase(traderInfo.getPromotionTag())) {
            Toast.makeText(getContext(), "优惠信息获取失败，请重试", Toast.LENGTH_LONG).show();
            setSubmitBtnStatus(false);
        }
        return true;
    }

    /**
     * 设置优惠券和活动项
     *
     * @param detailInfo 数据对象
     */
    private void setActivityAndCouponCurrent(OrderDetailInfo detailInfo, boolean ifSelect) {
        // Copies the coupon and order-activity lists into the fields that the dialogs and
        // submitOrder index. With ifSelect true, the first activity is chosen and its coupon
        // permission copied, then the first coupon is chosen if coupons are allowed. With ifSelect
        // false, both indices become -1 and canUseCoupon is left as it was. A preview without
        // promotion info changes nothing.
        if (detailInfo != null) {
            OrderDetailInfo.TraderInfo traderInfo = detailInfo.getTraderInfoList().get(0);
            OrderDetailInfo.PromotionInfo promotionInfo = traderInfo.getPromotionInfo();
            if (promotionInfo != null) {
                couponInfoList = promotionInfo.getCouponInfoList();
                activityInfoList = promotionInfo.getOrderActivityInfoList();
                //默认选择第一个
                if (activityInfoList != null && activityInfoList.size() > 0 && ifSelect) {
                    // Example: activities [A, coupons not allowed] and coupons [C1]. Activity 0 is
                    // chosen, canUseCoupon becomes false and the coupon index keeps its previous
                    // value. With no activities, canUseCoupon also keeps its previous value.
                    activityCurrentIndex = 0;
                    //赋值优惠券是否可以选择
                    canUseCoupon = activityInfoList.get(0).isAvailableCoupons();
                }

                if (canUseCoupon && couponInfoList != null && couponInfoList.size() > 0) {
                    //默认选择第一个
                    if (ifSelect) couponCurrentIndex = 0;
                }
                if (
                        !ifSelect
                ) {
                    activityCurrentIndex = -1;
                    couponCurrentIndex = -1;
                }

            }
        }
    }

    /**
     * 零元支付的提示框
     */
    private void payZero() {
        // The order is already placed, so both buttons leave the screen. The left one first opens
        // the order list with orderState 2; the right one just finishes. The dialog ignores
        // outside touches.
        ConfirmDialog dialog = new ConfirmDialog("提示", "订单已提交，无需支付", "查看订单", "确定");
        dialog.setLeftBtnClickListener(new ConfirmDialog.ClickListener() {
            @Override
            public void onClick() {
                getActivity().startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("orderState", 2));
                getActivity().finish();
                dialog.dismiss();
            }
        });

        dialog.setRightBtnClickListener(() -> {
            dialog.dismiss();
            getActivity().finish();
        });
        dialog.setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(40))
                .setD_FgTag("confirmDialog").setOutCancel(false);
        dialog.show(getActivity().getSupportFragmentManager(), "confirmDialog");
    }

    /**
     * 更新数据
     *
     * @param detailInfo 数据对象
     */
    private void refreshUI(OrderDetailInfo detailInfo) {
        // Redraws shop name, warehouse list, discount and price views, the ylb row and toggle, pay
        // type and total from detailInfo and the selection fields; a null preview draws nothing.
        // The warehouse list's setData returns the value stored in isShowylb, and it is always
        // passed true here.
        if (detailInfo != null) {
            OrderDetailInfo.TraderInfo traderInfo = detailInfo.getTraderInfoList().get(0);
            tv_shop_name.setText(traderInfo.getTraderName());
            isShowylb = ll_warehouse_container.setData(traderInfo.getDeliveryWayGroupDTOList(), preSendType, true);
            // isShowylbFinal is taken from isShowylb on the first load and after an address
            // change. Other reloads keep whatever the ylb toggle and the coupon/activity listeners
            // have set.
            if (!inInit) {
                isShowylbFinal = isShowylb;
                inInit = true;
            }
            // Discount and price views are drawn after isShowylbFinal is settled just above, so
            // both use the same flag.
            ll_discount.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType,
                    remarkValue, canUseCoupon, isShowylbFinal);
            ll_price_detail.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, isShowylbFinal);

            if (isShowylb) {
                ll_ylb_detail_show.setVisibility(View.VISIBLE);
                // A new toggle listener replaces the old one on every redraw. Turning ylb off
                // picks the default activity and coupon and clears isShowylbFinal; turning it on
                // clears both selections. Each branch then redraws and repeats the three setData
                // calls with an explicit flag, overriding refreshUI's own warehouse call, which
                // always passes true.
                RelativeLayout_ylb_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured detailInfo is the argument refreshUI received; its
                        // isSelectYlb flag holds the toggle state between taps.
                        if (detailInfo.isSelectYlb()) {
                            detailInfo.setSelectYlb(false);
                            if (OrderConfirmFragment.this.detailInfo != null) {
                                setActivityAndCouponCurrent(OrderConfirmFragment.this.detailInfo, true);
                                isShowylbFinal = false;
                                refreshUI(OrderConfirmFragment.this.detailInfo);
                                ll_warehouse_container.setData(traderInfo.getDeliveryWayGroupDTOList(), preSendType, false);
                                ll_price_detail.setData(OrderConfirmFragment.this.detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, false);
                                ll_discount.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType,
                                        remarkValue, canUseCoupon, false);
                            }
                        } else {
                            detailInfo.setSelectYlb(true);
                            if (OrderConfirmFragment.this.detailInfo != null) {
                                setActivityAndCouponCurrent(OrderConfirmFragment.this.detailInfo, false);
                                isShowylbFinal = true;
                                refreshUI(OrderConfirmFragment.this.detailInfo);
                                ll_warehouse_container.setData(traderInfo.getDeliveryWayGroupDTOList(), preSendType, true);
                                ll_price_detail.setData(OrderConfirmFragment.this.detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, true);
                                ll_discount.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType,
                                        remarkValue, canUseCoupon, true);
                            }

                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                ll_ylb_detail_show.setVisibility(View.GONE);
            }

            // Pay type and total come last, so the total uses the same selections the views above
            // were drawn with.
            ll_pay_type.setData(detailInfo);
            setTotalProductAndPrice();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listener drops the reference to the caller. Because the field is
        // shared, destroying any instance clears it for all.
        mOrderMergeListener = null;
    }

    /**
     * 事件绑定
     */
    private void bindEvent() {
        // Wires every user interaction to the shared selection fields. The listeners read
        // detailInfo without null checks, so they rely on a loaded preview. Picking a delivery
        // option stores it in preSendType, redraws discount, price and warehouse views with the
        // current ylb flag, and then recomputes the total.
        ll_warehouse_container.setOnClickListener(new WarehouseListView.OnClickListener() {
            @Override
            public void OnRadioButtonClick(String type) {
                preSendType = type;
                OrderDetailInfo.TraderInfo traderInfo = detailInfo.getTraderInfoList().get(0);
                ll_discount.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, remarkValue, canUseCoupon, isShowylbFinal);
                ll_price_detail.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, isShowylbFinal);
                ll_warehouse_container.setData(traderInfo.getDeliveryWayGroupDTOList(), preSendType, isShowylbFinal);
                setTotalProductAndPrice();
            }

            @Override
            public void OnProductListClick(List<OrderDetailInfo.Product> productList, int totalNum) {
                AutoTrackUtil.INSTANCE.trackClick("QPL_CheckOut_ViewGroup_Click");
                OrderConfirmProductListDialog productListDialog = OrderConfirmProductListDialog.newInstance();
                productListDialog.setData(productList, totalNum);
                productListDialog.show(getFragmentManager(), "productListDialog");
            }

            @Override
            public void OnSingleDelivery() {
                // Redraws the discount and price views and the total without changing preSendType.
                ll_discount.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, remarkValue, canUseCoupon, isShowylbFinal);
                ll_price_detail.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, isShowylbFinal);
                setTotalProductAndPrice();
            }
        });

        ll_discount.setOnClickListener(new DiscountView.OnClickListener() {
            @Override
            public void onGiftClick(List<OrderDetailInfo.GiftsInfo> giftsInfoList) {
                AutoTrackUtil.INSTANCE.trackClick("QPL_CheckOut_ViewGift_Click");
                OrderConfirmGiftListDialog giftListDialog = OrderConfirmGiftListDialog.newInstance();
                // The gift list must be non-null, since its size is passed as the count.
                giftListDialog.setData(giftsInfoList, giftsInfoList.size());
                giftListDialog.show(getFragmentManager(), "gift_dialog");
            }

            @Override
            public void onActivityClick(List<OrderDetailInfo.PromotionActivityInfo> promotionActivityInfoList) {
                // An empty list is passed when there are no activities. The last show argument
                // tells the dialog whether the ylb row is showing.
                if (promotionActivityInfoList != null && promotionActivityInfoList.size() > 0) {
                    activityDialog.setData(promotionActivityInfoList, activityCurrentIndex);
                } else {
                    activityDialog.setData(new ArrayList<>(), activityCurrentIndex);
                }
                AutoTrackUtil.INSTANCE.trackClick("QPL_CheckOut_ShopActivity_Click");
                activityDialog.show(getFragmentManager(), "activity_dialog", ll_ylb_detail_show.getVisibility() == View.VISIBLE ? true : false);

            }

            @Override
            public void onRemarkClick() {
                // The dialog opens with the saved remark. The keyboard toggle waits 300 ms on a
                // background thread and then runs on the UI thread, after the dialog has been
                // asked to show.
                remarkDialog.setData(remarkValue);
                remarkDialog.show(getFragmentManager(), "remark_dialog");
                //弹出软键盘
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(300);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onCouponClick(List<OrderDetailInfo.CouponInfo> couponInfoList) {
                // The coupon dialog gets an empty list when the selected activity forbids coupons
                // or none exist; the current index is passed either way.
                if (!canUseCoupon) {
                    couponDialog.setData(new ArrayList<>(), couponCurrentIndex);
                } else {
                    if (couponInfoList != null && couponInfoList.size() > 0) {
                        couponDialog.setData(couponInfoList, couponCurrentIndex);
                    } else {
                        couponDialog.setData(new ArrayList<>(), couponCurrentIndex);
                    }
                }

                AutoTrackUtil.INSTANCE.trackClick("QPL_CheckOut_Coupon_Click");
                couponDialog.show(getFragmentManager(), "coupon_dialog", ll_ylb_detail_show.getVisibility() == View.VISIBLE ? true : false);
            }
        });

        couponDialog.setOnClickListener(new OrderConfirmCouponDialog.OnClickListener() {
            @Override
            public void onItemClick(int index, boolean isCheck) {
                // Checking a coupon while none was selected and the ylb row is visible shows a
                // toast that the order leaves the ylb statistics. Unchecking sets the index back
                // to -1.
                if (isCheck) {
                    if (couponCurrentIndex < 0 && index > -1
                            && (ll_ylb_detail_show.getVisibility() == View.VISIBLE)) {
                        THToast.builder(getActivity(), "您已使用其他优惠，该订单不纳入盈利宝活动统计").build().show();
                    }
                    couponCurrentIndex = index;
                } else {
                    couponCurrentIndex = -1;
                }

                ll_discount.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, remarkValue, canUseCoupon, isShowylbFinal);
                ll_price_detail.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, isShowylbFinal);
                setTotalProductAndPrice();
                couponDialog.setCurrent(couponCurrentIndex);

                // Any selected activity or coupon forces isShowylbFinal false and hides the row;
                // with nothing selected it returns to isShowylb. For example, unchecking the only
                // coupon with no activity and isShowylb true shows the row again.
                if (activityCurrentIndex > -1 || couponCurrentIndex > -1) {
                    isShowylbFinal = false;
                    ll_ylb_detail_show.setVisibility(View.GONE);
                }
                if (activityCurrentIndex <= -1 && couponCurrentIndex <= -1) {
                    isShowylbFinal = isShowylb;
                    if (isShowylbFinal) {
                        ll_ylb_detail_show.setVisibility(View.VISIBLE);
                    } else {
                        ll_ylb_detail_show.setVisibility(View.GONE);
                    }
                }
            }
        });

        // activityInfoList here is the field set by setActivityAndCouponCurrent, so index must
        // fall within it. The toast rule matches the coupon listener's.
        activityDialog.setChangeListener((index, isCheck) -> {
            if (isCheck) {
                if (activityCurrentIndex < 0 && index > -1 && (ll_ylb_detail_show.getVisibility() == View.VISIBLE)) {
                    THToast.builder(getActivity(), "您已使用其他优惠，该订单不纳入盈利宝活动统计").build().show();
                }
                activityCurrentIndex = index;
                // The chosen activity decides coupon permission, and a forbidding activity also
                // drops the selected coupon. Unchecking allows coupons again.
                canUseCoupon = activityInfoList.get(activityCurrentIndex).isAvailableCoupons();
                if (!canUseCoupon) {
                    couponCurrentIndex = -1;
                }
            } else {
                activityCurrentIndex = -1;
                canUseCoupon = true;

            }
            // True only when neither an activity nor a coupon is selected and isShowylb is set.
            isShowylbFinal = activityCurrentIndex <= -1 && couponCurrentIndex <= -1 && isShowylb;
            ll_discount.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, remarkValue, canUseCoupon, isShowylbFinal);
            ll_price_detail.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, isShowylbFinal);
            setTotalProductAndPrice();
            activityDialog.setCurrent(activityCurrentIndex);
            // isShowylbFinal was set above, before the redraw; here ylb row visibility follows the
            // selection.
            if (activityCurrentIndex > -1 || couponCurrentIndex > -1) {
                ll_ylb_detail_show.setVisibility(View.GONE);
            }
            if (activityCurrentIndex <= -1 && couponCurrentIndex <= -1) {
                if (isShowylbFinal) {
                    ll_ylb_detail_show.setVisibility(View.VISIBLE);
                } else {
                    ll_ylb_detail_show.setVisibility(View.GONE);
                }
            }
        });

        // The remark only changes the discount view's text and what submitOrder sends; prices are
        // not recomputed.
        remarkDialog.setOnClickListener(remark -> {
            AutoTrackUtil.INSTANCE.trackClick("QPL_CheckOut_Comment_Click");
            remarkValue = remark;
            ll_discount.setData(detailInfo, activityCurrentIndex, couponCurrentIndex, preSendType, remarkValue, canUseCoupon, isShowylbFinal);
        });

        tv_submit.setOnClickListener(view -> {
            // Repeat taps rejected by UIUtils.isClickValid(5000) are ignored. An accepted tap goes
            // to checkCouponWasteBeforeSubmit, then checkShopActive, then submitOrder from the
            // checkShopActive reply. The click is tracked either way.
            if (!UIUtils.isClickValid(5000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            checkCouponWasteBeforeSubmit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        ll_address.setOnClickListener(view -> {
            if (!UIUtils.isClickValid()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            //打点：切换收货地址按钮点击
            AutoTrackUtil.INSTANCE.trackClick("QPL_CheckOut_Address_Click");
            Intent intent = new Intent(getActivity(), ShippingAddressListActivity.class);
            // The picker runs with request code 1010, and the chosen address is handed to AppUtil.
            // The reload itself happens in onResume when the location uid has changed.
            ActivityCallUtil.startActivityForResult(getActivity(), intent, 1010, (resultCode, data1) -> {
                if (data1 != null) {
                    AddressInfo info = (AddressInfo) data1.getSerializableExtra(ShippingAddressListActivity.EXT_ADDRESS);
                    AppUtil.resetLocationBeanByUserAddress(getActivity(), info);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    /**
     * Asks whether the current address uid is active. The reply, tagged checkShopActive, either
     * calls submitOrder or offers the address dialog. A JSONException only prints the trace, and
     * the request is still sent.
     */
    private void checkShopActive() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressUid", Constants.locationBean.getUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJ(jsonObject, "checkShopActive", URL.HTTP_URL_CHECK_ADDRESS_ACTIVE, true);
    }

    /**
     * Recomputes the item count and payable total from detailInfo and the selections, and writes
     * both to the bottom bar. It is public but reads detailInfo without a null check, so it needs
     * a loaded preview. The fee loop uses the same rule as submitOrder's.
     */
    public void setTotalProductAndPrice() {
        int productNum = 0;
        BigDecimal price = new BigDecimal(0);
        BigDecimal activityPrice = new BigDecimal(0);

        OrderDetailInfo.TraderInfo traderInfo = detailInfo.getTraderInfoList().get(0);
        List<OrderDetailInfo.DeliveryWayGroupDTO> groupList = traderInfo.getDeliveryWayGroupDTOList();
        OrderDetailInfo.PromotionInfo promotionInfo = traderInfo.getPromotionInfo();
        List<OrderDetailInfo.CouponInfo> couponInfoList = null;
        List<OrderDetailInfo.PromotionActivityInfo> activityInfoList = null;
        List<OrderDetailInfo.PromotionActivityInfo> productActivityInfoList = null;
        if (promotionInfo != null) {
            couponInfoList = promotionInfo.getCouponInfoList();
            activityInfoList = promotionInfo.getOrderActivityInfoList();
            productActivityInfoList = promotionInfo.getProductActivityInfoList();
        }

        for (OrderDetailInfo.DeliveryWayGroupDTO groupDTO : groupList) {
            productNum += groupDTO.getGroupProductCount();
            if (groupDTO.getLogisticTypeList() != null) {
                for (OrderDetailInfo.LogisticType logisticType : groupDTO.getLogisticTypeList()) {
                    if (groupDTO.getFulfillmentSendType() == 1) {
                        if (!TextUtils.isEmpty(preSendType) && logisticType.getDeliveryDetail() != null
                                && preSendType.equalsIgnoreCase(logisticType.getSubdivideDeliveryTypeDesc())
                                && !TextUtils.isEmpty(logisticType.getDeliveryDetail().getReallyDeliveryFee())) {
                            price = price.add(new BigDecimal(logisticType.getDeliveryDetail().getReallyDeliveryFee()));
                        }
                    } else {
                        if (logisticType.getDeliveryDetail() != null && !TextUtils.isEmpty(logisticType.getDeliveryDetail().getReallyDeliveryFee())) {
                            price = price.add(new BigDecimal(logisticType.getDeliveryDetail().getReallyDeliveryFee()));
                        }
                    }
                }
            }
        }

        //赠品信息
        List<OrderDetailInfo.GiftsInfo> giftsInfoList = new ArrayList<>();
        if (productActivityInfoList != null && productActivityInfoList.size() > 0) {
            for (OrderDetailInfo.PromotionActivityInfo activityInfo : productActivityInfoList) {
                giftsInfoList.addAll(activityInfo.getGiftsInfoList());
            }
        }
        if (activityInfoList != null && activityInfoList.size() > 0 && activityCurrentIndex != -1) {
            giftsInfoList.addAll(activityInfoList.get(activityCurrentIndex).getGiftsInfoList());
        }

        //折扣信息
        if (!isShowylbFinal && !TextUtils.isEmpty(detailInfo.getProductDiscountPrice()) && new BigDecimal(detailInfo.getProductDiscountPrice()).compareTo(BigDecimal.ZERO) != 0) {
            activityPrice = activityPrice.add(new BigDecimal(detailInfo.getProductDiscountPrice()));
        }
        if (activityCurrentIndex != -1 && !TextUtils.isEmpty(activityInfoList.get(activityCurrentIndex).getActivityDiscountAmount())) {
            activityPrice = activityPrice.add(new BigDecimal(activityInfoList.get(activityCurrentIndex).getActivityDiscountAmount()));
        }
        if (couponCurrentIndex != -1 && !TextUtils.isEmpty(couponInfoList.get(couponCurrentIndex).getRealCouponValue())) {
            activityPrice = activityPrice.add(new BigDecimal(couponInfoList.get(couponCurrentIndex).getRealCouponValue()));
        }
        // The product discount and this cap apply only without ylb, while selected activity and
        // coupon amounts are always added. With ylb off: total 200, fee 10, product discount 15,
        // activity 30 gives 200 + 10 - 45 = 165. With ylb on and nothing selected it gives 210.
        if (!isShowylbFinal && !TextUtils.isEmpty(detailInfo.getTotalPrice()) && activityPrice.compareTo(new BigDecimal(detailInfo.getTotalPrice())) >= 0) {
            activityPrice = new BigDecimal(detailInfo.getTotalPrice());
        }
        //合计价格
        tv_pay_total.setData(new BigDecimal(detailInfo.getTotalPrice()).add(price).subtract(activityPrice), 13, 24);
        // The label reads 共N件 合计：, where N sums every group's product count.
        tv_total_num.setText("共" + productNum + "件 合计：");
    }

    /**
     * 设置提交按钮状态
     */
    private void setSubmitBtnStatus(boolean clickAble) {
        // Only clickability and colour change; the listener stays attached.
        // View.setOnClickListener makes a view clickable again, so this has effect only when
        // called after bindEvent, as getData does from onResume.
        tv_submit.setClickable(clickAble);
        if (clickAble) {
            ViewBgUtil.setShapeBg(tv_submit, Color.parseColor("#F03744"), (int) UIUtils.dip2px(getActivity(), 20));
        } else {
            ViewBgUtil.setShapeBg(tv_submit, Color.parseColor("#999999"), (int) UIUtils.dip2px(getActivity(), 20));
        }
    }

    /**
     * 提交订单前检查是否存在优惠券浪费
     * 如果浪费超标，弹窗提示
     */
    private void checkCouponWasteBeforeSubmit() {
        // Warns before submitting when the selected coupon would leave too much value unused.
        // Waste = coupon source value - (total - product discount - selected activity discount).
        // The dialog appears when waste is at least couponUnusedLimit; otherwise the flow falls
        // through to checkShopActive. An empty source value proceeds without a warning.
        if (couponCurrentIndex >= 0 && detailInfo != null) {
            List<OrderDetailInfo.TraderInfo> traderList = detailInfo.getTraderInfoList();
            if (!CheckNull.checkNull(traderList) && traderList.get(0) != null) {
                OrderDetailInfo.PromotionInfo promotionInfo = traderList.get(0).getPromotionInfo();
                if (promotionInfo != null) {
                    List<OrderDetailInfo.CouponInfo> couponList = promotionInfo.getCouponInfoList();
                    String couponUnusedLimit = promotionInfo.getCouponUnusedLimit();
                    if (!CheckNull.checkNull(couponList) && !CheckNull.checkNull(couponUnusedLimit)) {
                        try {
                            BigDecimal limitAmount = new BigDecimal(couponUnusedLimit);
                            // A limit of zero or less turns the check off and goes straight to the
                            // address check.
                            if (limitAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                checkShopActive();
                                return;
                            }
                        } catch (Exception e) {
                            // An unparsable limit or amount stops here. The stack trace is printed
                            // and nothing is submitted, so the tap has no visible effect.
                            e.printStackTrace();
                            return;
                        }
                        OrderDetailInfo.CouponInfo couponInfo;
                        try {
                            couponInfo = couponList.get(couponCurrentIndex);
                            String sourceValue = couponInfo.getSourceCouponValue();
                            if (TextUtils.isEmpty(sourceValue)) {
                                checkShopActive();
                                return;
                            }
                            BigDecimal totalPrice = new BigDecimal(detailInfo.getTotalPrice());
                            BigDecimal productDiscount = BigDecimal.ZERO;
                            if (!TextUtils.isEmpty(detailInfo.getProductDiscountPrice())) {
                                productDiscount = new BigDecimal(detailInfo.getProductDiscountPrice());
                            }
                            BigDecimal activityDiscount = BigDecimal.ZERO;
                            if (activityCurrentIndex >= 0 && activityInfoList != null && activityCurrentIndex < activityInfoList.size()) {
                                String actStr = activityInfoList.get(activityCurrentIndex).getActivityDiscountAmount();
                                if (!TextUtils.isEmpty(actStr)) {
                                    activityDiscount = new BigDecimal(actStr);
                                }
                            }
                            // Example: total 100, product discount 10, activity 20 leaves 70 to
                            // deduct. A coupon worth 100 then wastes 30, which meets a limit of 20
                            // and shows the dialog.
                            BigDecimal deductAmount = totalPrice.subtract(productDiscount).subtract(activityDiscount);
                            BigDecimal wasteAmount = new BigDecimal(sourceValue).subtract(deductAmount);
                            BigDecimal limitAmount = new BigDecimal(couponUnusedLimit);
                            if (wasteAmount.compareTo(limitAmount) >= 0) {
                                showCouponWasteDialog(wasteAmount);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        // When CheckNull flags the coupon list or the limit, or promotion info or
                        // the trader list is missing, the check is skipped and the flow proceeds
                        // to checkShopActive.
                        checkShopActive();
                        return;
                    }
                } else {
                    checkShopActive();
                    return;
                }
            } else {
                checkShopActive();
                return;
            }
        }
        // Reached when no coupon is selected, when there is no preview, or when the waste stays
        // below the limit.
        checkShopActive();
    }

    /**
     * Two buttons. 再看看 only closes the dialog and leaves the order unsubmitted; 继续下单 closes it and
     * continues with checkShopActive, which leads to submitOrder.
     */
    private void showCouponWasteDialog(BigDecimal wasteAmount) {
        List<THDialogButtonModel> list = new ArrayList<>();
        list.add(new THDialogButtonModel("再看看", getResources().getColor(R.color.base_main_text_color), (dialog, buttonModel) -> {
            dialog.dismiss();
        }));

        list.add(new THDialogButtonModel("继续下单", getResources().getColor(R.color.accent_red), (dialog, buttonModel) -> {
            dialog.dismiss();
            checkShopActive();
        }));


        new THDialog()
                .setTitleText("温馨提示")
                .setContentLongText("您所选的优惠券未全部抵扣完。该券仅本次可用，下次无法使用哦～\n请确认继续下单，还是再看看？")
                .setButtonList(list).show(getActivity());
    }
}
