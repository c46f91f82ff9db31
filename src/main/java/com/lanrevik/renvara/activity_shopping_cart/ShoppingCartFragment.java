/*
 * Shows the shopping cart as one flat list of merchant headers, promotion headers, product rows
 * and invalid-product groups, and handles selection, quantity changes, deletion, coupon claiming
 * and checkout. onResume checks the address and calls getShopCartList. Most user actions only
 * change chosenProductIds and then reload the list. onSuccess rebuilds cart_list from the response
 * and re-applies check marks from chosenProductIds; in checkout mode it then requests a price,
 * whose reply fills in the total, delivery info and the pay detail popup. isEdit switches between
 * checkout rules (one merchant, in-stock items) and edit rules (any items, for deletion).
 */
package com.lanrevik.renvara.activity_shopping_cart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_address.model.AddressInfo;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_order_confirm.OrderConfirmActivity;
import com.lanrevik.renvara.activity_order_confirm.OrderConfirmFragment;
import com.lanrevik.renvara.activity_order_confirm.model.TraderParamsInfo;
import com.lanrevik.renvara.activity_shopping_cart.adapter.CartAdapter;
import com.lanrevik.renvara.activity_shopping_cart.model.CalcInfo;
import com.lanrevik.renvara.activity_shopping_cart.model.CartInfo;
import com.lanrevik.renvara.activity_shopping_cart.model.CouponInfo;
import com.lanrevik.renvara.activity_shopping_cart.model.FailProductInfo;
import com.lanrevik.renvara.activity_shopping_cart.model.MerchantInfo;
import com.lanrevik.renvara.activity_shopping_cart.model.PromotionInfo;
import com.lanrevik.renvara.activity_shopping_cart.view.AddProductNumDialog;
import com.lanrevik.renvara.activity_shopping_cart.view.PayDetailPopup;
import com.lanrevik.renvara.activity_shopping_cart.view.ShoppingCartCouponDialog;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.check.AddressCheck;
import com.lanrevik.renvara.dialog.AddToShoppingCartDialog;
import com.lanrevik.renvara.dialog.CommonBottomSheetDialog;
import com.lanrevik.renvara.dialog.ConfirmDialog;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.utils.ActivityCallUtil;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.product.CashNumberTextView;
import com.dortemex.android.lib.util.log.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; initView looks up every child view from it, so it must exist
     * before onActivityCreated runs.
     */
    private View rootView;
    private LinearLayout ll_pay;
    private LinearLayout ll_del;
    private RecyclerView rv_list;
    /**
     * Upper bound for the plus and minus buttons. For example, with a count of 999 and stock of
     * 2000, pressing plus gives 1000, which is over 999, so it returns without sending a request.
     */
    private int maxProductNum = 999;
    private CartAdapter adapter;
    private CashNumberTextView tv_total_price;
    private TextView tv_change_status;
    private LinearLayout ll_pay_container;
    private LinearLayout ll_del_container;
    private LinearLayout ll_detail_container;
    private LinearLayout ll_address_container;
    private ImageView iv_detail;
    private ImageView iv_back;
    private TextView tv_view_detail;
    private TextView tv_address;
    private TextView tv_pay_count;
    private TextView tv_del_count;
    private CheckBox cb_all;
    /**
     * Mixed list of MerchantInfo, PromotionInfo, FailProductInfo and CartInfo.ItemInfo rows,
     * shared by reference with CartAdapter. Positions from adapter callbacks index straight into
     * it, and each callback casts to the row type it expects. It is cleared and refilled on every
     * successful getCartList.
     */
    private List<Object> cart_list = new ArrayList<>();
    /**
     * Selected cart ids. They outlive list reloads and decide every check mark shown.
     * clearChosenId prunes ids that no longer qualify, and onSuccess copies this state onto the
     * rows.
     */
    private List<Long> chosenProductIds = new ArrayList<>();
    private PayDetailPopup payDetailPopup;
    private AddProductNumDialog addProductNumDialog;
    /**
     * False means checkout mode (pay button, one merchant, in-stock items only). True means delete
     * mode (delete button, any items). Toggling it always clears the selection.
     */
    private boolean isEdit = false;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Set in onActivityCreated when the hosting activity's parent is MainActivity; it then hides
     * the back arrow and shows the padding view instead.
     */
    private boolean isMain = false;
    /**
     * Built when the pay button is tapped and read later when checkShopActive succeeds, so it
     * carries the chosen products across that request.
     */
    private TraderParamsInfo paramsInfo;
    private static int SELECT_ADDRESS_REQUEST_CODE = 2002;
    private CommonBottomSheetDialog promotionDialog;
    private ShoppingCartCouponDialog couponDialog;
    /**
     * Coupon ids claimed through the coupon dialog while this fragment lives, each stored once and
     * handed back to the dialog.
     */
    private List<String> receivedCouponIdList = new ArrayList<>();
    private View vw_padding;
    /**
     * Position of the row whose quantity dialog is open; -1 until the first onNumClick. onConfirm
     * bounds-checks it because the list may have reloaded in between.
     */
    private int operateIndex = -1;

    public ShoppingCartFragment() {

    }


    /**
     * Only inflates the layout; views are looked up later in initView, after onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before initView, because initView reads isMain to choose between the back arrow and
        // the top padding.
        if (getActivity().getParent() instanceof MainActivity) {
            isMain = true;
        }

        initView();
    }


    /**
     * Looks up every view, sets the initial zero total, connects the adapter to cart_list, creates
     * the popup and dialogs, and then calls bindEvent, which registers listeners on all of these
     * objects and so must run last.
     */
    private void initView() {
        ll_pay = rootView.findViewById(R.id.ll_pay);
        ll_del = rootView.findViewById(R.id.ll_del);
        rv_list = rootView.findViewById(R.id.rv_list);
        tv_total_price = rootView.findViewById(R.id.tv_total_price);
        tv_change_status = rootView.findViewById(R.id.tv_change_status);
        ll_pay_container = rootView.findViewById(R.id.ll_pay_container);
        ll_del_container = rootView.findViewById(R.id.ll_del_container);
        ll_detail_container = rootView.findViewById(R.id.ll_detail_container);
        tv_pay_count = rootView.findViewById(R.id.tv_pay_count);
        tv_del_count = rootView.findViewById(R.id.tv_del_count);
        cb_all = rootView.findViewById(R.id.cb_all);
        ll_address_container = rootView.findViewById(R.id.ll_address_container);
        tv_address = rootView.findViewById(R.id.tv_address);
        iv_back = rootView.findViewById(R.id.iv_back);
        vw_padding = rootView.findViewById(R.id.vw_padding);


        smartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        iv_detail = rootView.findViewById(R.id.iv_detail);
        tv_view_detail = rootView.findViewById(R.id.tv_view_detail);
        // The cart comes back from one request, so only pull-to-refresh is used.
        smartRefreshLayout.setEnableLoadMore(false);


        if (isMain) {
            iv_back.setVisibility(View.GONE);
            vw_padding.setVisibility(View.VISIBLE);
        } else {
            iv_back.setVisibility(View.VISIBLE);
            vw_padding.setVisibility(View.GONE);
        }

        // Pay and delete buttons get the same red background with corners of 20dp converted to
        // pixels.
        ViewBgUtil.setShapeBg(ll_pay, Color.parseColor("#F03744"), (int) UIUtils.dip2px(getActivity(), 20));
        ViewBgUtil.setShapeBg(ll_del, Color.parseColor("#F03744"), (int) UIUtils.dip2px(getActivity(), 20));

        // The total starts at zero until a price response arrives; the same call shape is used
        // wherever the total is reset.
        BigDecimal bigDecimal = new BigDecimal(0.00);
        tv_total_price.setData(bigDecimal, 12, 24);

        // The adapter holds the same list instance, so filling cart_list and calling
        // notifyDataSetChanged is enough to redraw it.
        adapter = new CartAdapter(getActivity(), cart_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setAdapter(adapter);

        // The popup and quantity dialog are created once, but the promotion and coupon dialogs are
        // recreated on each initView.
        if (payDetailPopup == null) {
            payDetailPopup = new PayDetailPopup(getActivity());
        }

        if (addProductNumDialog == null) {
            addProductNumDialog = AddProductNumDialog.newInstance();
        }
        promotionDialog = CommonBottomSheetDialog.newInstance();

        couponDialog = ShoppingCartCouponDialog.newInstance();

        // Price detail controls stay hidden until a price has been requested for a non-empty
        // selection.
        setViewDetailVisible(false);
        bindEvent();
    }


    /**
     * Each time the fragment resumes, the address is checked first and the cart is reloaded in the
     * callback, so returning from the address list or order confirmation refreshes both the
     * address line and the cart.
     */
    @Override
    public void onResume() {
        super.onResume();

        AddressCheck.checkAddress(getActivity(), () -> {
            // The address line is the location's street followed by its contacts.
            tv_address.setText(Constants.locationBean.getLocationStreet() + Constants.locationBean.getContacts());
            getShopCartList();
        });
    }


    /**
     * Drops selected ids that no longer qualify after a reload. In edit mode, any item still in
     * the list qualifies. In checkout mode, only items with stock info and inventory above zero
     * qualify. Example: selection [10, 11], item 11 now has inventory 0, checkout mode, so 11 is
     * removed and [10] is left.
     */
    private void clearChosenId() {
        if (chosenProductIds != null && chosenProductIds.size() > 0) {
            List<Long> temp_ids = new ArrayList<>();
            if (cart_list != null && cart_list.size() > 0) {
                for (Object obj : cart_list) {
                    if (obj instanceof CartInfo.ItemInfo) {
                        CartInfo.ItemInfo itemInfo = (CartInfo.ItemInfo) obj;
                        CartInfo.CartStockInfo stockInfo = itemInfo.getCartStockInfo();
                        if (isEdit) {
                            temp_ids.add(itemInfo.getCartId());
                        } else {
                            if (stockInfo != null && stockInfo.getInventoryAmount() > 0) {
                                temp_ids.add(itemInfo.getCartId());
                            }
                        }
                    }
                }
            }

            // Ids are collected first and removed afterwards so that chosenProductIds is not
            // changed while it is being looped over.
            List<Long> remove_ids = new ArrayList<>();
            for (Long child_cartId : chosenProductIds) {
                int idsIndex = temp_ids.indexOf(child_cartId);
                if (idsIndex == -1) {
                    remove_ids.add(child_cartId);
                }
            }

            if (remove_ids.size() > 0) {
                chosenProductIds.removeAll(remove_ids);
            }
        }
    }

    /**
     * Asks for the whole general cart for the current location's UID. Its "getCartList" tag is the
     * method name that onSuccess and onFail test to handle the reply.
     */
    private void getShopCartList() {
        LogUtil.e("lwj_shopcart", "getShopCartList start");
        JSONObject object = new JSONObject();
        try {
            object.put("cartType", "general_car");
            object.put("platformType", "app_android");
            object.put("addressId", Constants.locationBean.getUID());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJ(object, "getCartList", URL.HTTP_URL_CART_LIST, true);
    }

    /**
     * Handles failures by the request's method name. Price and list failures reset the UI; the
     * other cases only report a monitor event.
     */
    @Override
    protected void onFail(String resp) {
        super.onFail(resp);

        try {
            JSONObject respObject = new JSONObject(resp);
            JSONObject bodyObject = new JSONObject(respObject.optString("body"));

            String method = respObject.optString("method");

            // The selected ids are copied into the event payload before the selection is cleared.
            // The total then goes back to zero and the list is reloaded, so no stale check marks
            // or price are left on screen.
            if ("getCartPrice".equalsIgnoreCase(method)) {
                JSONObject jsonObject = new JSONObject();
                JSONArray array = new JSONArray();
                for (Long ids : chosenProductIds) {
                    array.put(ids);
                }
                jsonObject.put("cartIds", array);

                resetPayTotal();
                chosenProductIds.clear();
                // 获取购物车列表
                getShopCartList();

                AppUtil.reportMonitorEvent("shopping_cart_try_calculate", jsonObject.toString());
            } else if ("getCartList".equalsIgnoreCase(method)) {
                // The refresh spinner is stopped and the list is emptied, so a failed load shows
                // an empty cart rather than old rows.
                smartRefreshLayout.finishRefresh();
                cart_list.clear();
                setViewDetailVisible(false);
                adapter.notifyDataSetChanged();
                AppUtil.reportMonitorEvent("get_shopping_cart_info");
            } else if ("editShoppingCartNum".equalsIgnoreCase(method)) {
                AppUtil.reportMonitorEvent("shopping_cart_count_change");
            } else if ("checkShopActive".equalsIgnoreCase(method)) {
                AppUtil.reportMonitorEvent("check_delivery_address");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply body and branches on its method name; every request method in this class
     * leads into one of these branches.
     */
    @Override
    protected void onSuccess(String resp) {
        super.onSuccess(resp);

        try {
            JSONObject respObject = new JSONObject(resp);
            JSONObject bodyObject = new JSONObject(respObject.optString("body"));

            String method = respObject.optString("method");
            // Rebuilds cart_list from the cart groups. Merchant groups become a MerchantInfo
            // header followed by promotion headers and items; invalid groups become a
            // FailProductInfo header followed by their items.
            if (method.equalsIgnoreCase("getCartList")) {
                smartRefreshLayout.finishRefresh();
                CartInfo cartInfo = JSON.parseObject(bodyObject.optJSONObject("data").toString(), CartInfo.class);
                List<CartInfo.CartGroup> data = cartInfo.getCartGroups();

                // A missing group list is handled as an empty cart.
                if (data == null) {
                    data = new ArrayList<>();
                }
                cart_list.clear();
                for (int i = 0; i < data.size(); i++) {
                    CartInfo.CartGroup cartGroup = data.get(i);
                    if (cartGroup.getType().equalsIgnoreCase("merchants")) {
                        // 商户
                        MerchantInfo merchantInfo = new MerchantInfo();
                        // child_cartIds collects every item under the merchant, including
                        // promotion items. noEmptyChildCartIds keeps only those with stock info
                        // and inventory other than zero; checkout mode uses it for the header
                        // check mark.
                        List<Long> child_cartIds = new ArrayList<>();
                        List<Long> noEmptyChildCartIds = new ArrayList<>();
                        List<CartInfo.ItemInfo> no_activity_item_info = cartGroup.getItemInfos();
                        merchantInfo.setName(cartGroup.getName());
                        merchantInfo.setTraderId(cartGroup.getTraderId());
                        for (CartInfo.ItemInfo info : no_activity_item_info) {
                            // Only the merchant's direct items are marked as having no activity;
                            // promotion items are not marked.
                            info.setNoActivity(true);
                            child_cartIds.add(info.getCartId());
                            if (info.getCartStockInfo() != null && info.getCartStockInfo().getInventoryAmount() != 0) {
                                noEmptyChildCartIds.add(info.getCartId());
                            }
                        }

                        if (cartGroup.getCartGroups() != null) {
                            for (int j = 0; j < cartGroup.getCartGroups().size(); j++) {
                                CartInfo.CartGroup promotionGroup = cartGroup.getCartGroups().get(j);
                                if (promotionGroup.getType().equalsIgnoreCase("promotion")) {
                                    List<CartInfo.ItemInfo> promotion_product = promotionGroup.getItemInfos();
                                    for (CartInfo.ItemInfo info : promotion_product) {
                                        child_cartIds.add(info.getCartId());
                                        CartInfo.CartStockInfo stockInfo = info.getCartStockInfo();
                                        if (stockInfo != null && stockInfo.getInventoryAmount() != 0) {
                                            noEmptyChildCartIds.add(info.getCartId());
                                        }
                                    }
                                }
                            }
                        }
                        merchantInfo.setChildCartIds(child_cartIds);
                        // Minimum total quantity the pay button enforces for this merchant.
                        merchantInfo.setMinLimit(cartGroup.getLimitPurchaseQuantity());
                        merchantInfo.setNoEmptyChildCartIds(noEmptyChildCartIds);
                        cart_list.add(merchantInfo);

                        // Direct items are placed just before the first promotion group whose
                        // first cart id is smaller than the first direct item's id. Example:
                        // direct first id 50, promotions starting at 80 then 40, gives header,
                        // promo 80 and its items, direct items, promo 40 and its items. With no
                        // direct items the id stays 0, which is never greater, so the empty list
                        // is added at the end.
                        Long nowActivityFirstCartId = 0L;
                        if (no_activity_item_info != null && no_activity_item_info.size() > 0) {
                            nowActivityFirstCartId = no_activity_item_info.get(0).getCartId();
                        }

                        boolean isDone = false;
                        if (cartGroup.getCartGroups() != null) {
                            for (int j = 0; j < cartGroup.getCartGroups().size(); j++) {
                                CartInfo.CartGroup promotionGroup = cartGroup.getCartGroups().get(j);
                                if (promotionGroup.getType().equalsIgnoreCase("promotion")) {
                                    // Reads the first item of each promotion group, so every
                                    // promotion group is expected to hold at least one item.
                                    Long promotionFirstCartId = promotionGroup.getItemInfos().get(0).getCartId();

                                    if (nowActivityFirstCartId > promotionFirstCartId && !isDone) {
                                        cart_list.addAll(no_activity_item_info);
                                        isDone = true;
                                    }


                                    PromotionInfo promotionInfo = new PromotionInfo();
                                    promotionInfo.setName(promotionGroup.getName());
                                    promotionInfo.setFrontDescription(promotionGroup.getFrontDescription());
                                    // Each promotion header is followed directly by its own items.
                                    cart_list.add(promotionInfo);
                                    cart_list.addAll(promotionGroup.getItemInfos());
                                }
                            }
                        }
                        // If no promotion group came first, the direct items go after all
                        // promotion groups.
                        if (!isDone) {
                            cart_list.addAll(no_activity_item_info);
                        }
                    } else if (cartGroup.getType().equalsIgnoreCase("invalid")) {
                        //失效商品
                        FailProductInfo info = new FailProductInfo();
                        List<CartInfo.ItemInfo> fail_product_info = cartGroup.getItemInfos();
                        info.setNum(cartGroup.getItemInfos().size());
                        List<Long> ids = new ArrayList<>();

                        for (CartInfo.ItemInfo itemInfo : fail_product_info) {
                            itemInfo.setFail(true); //设置失效商品状态
                            ids.add(itemInfo.getCartId());
                        }
                        info.setChildCartIds(ids);
                        cart_list.add(info);
                        cart_list.addAll(fail_product_info);
                    }
                }

                // Pruning must happen before check marks are re-applied, otherwise removed ids
                // would still show as checked.
                clearChosenId();
                if (chosenProductIds.size() > 0) {
                    // Each item row's check mark is reset from the selection, because the rows are
                    // fresh objects from the reply.
                    for (int i = 0; i < cart_list.size(); i++) {
                        Object obj = cart_list.get(i);
                        if (obj instanceof CartInfo.ItemInfo) {
                            if (chosenProductIds.contains(((CartInfo.ItemInfo) obj).getCartId())) {
                                ((CartInfo.ItemInfo) obj).setCheck(true);
                            } else {
                                ((CartInfo.ItemInfo) obj).setCheck(false);
                            }
                        }
                    }

                    // A header is checked when the selection contains all its relevant ids: every
                    // child in edit mode, only in-stock children in checkout mode. Out-of-stock
                    // items therefore do not block the header check. An empty id list counts as
                    // contained.
                    for (int i = 0; i < cart_list.size(); i++) {
                        Object obj = cart_list.get(i);
                        if (obj instanceof MerchantInfo) {
                            List<Long> ids = ((MerchantInfo) obj).getChildCartIds();
                            if (isEdit) {
                                ids = ((MerchantInfo) obj).getChildCartIds();
                            } else {
                                ids = ((MerchantInfo) obj).getNoEmptyChildCartIds();
                            }
                            if (chosenProductIds.containsAll(ids)) {
                                ((MerchantInfo) obj).setCheck(true);
                            } else {
                                ((MerchantInfo) obj).setCheck(false);
                            }
                        }
                    }


                    // In checkout mode the adapter is not refreshed here; the getCartPrice reply
                    // calls notifyDataSetChanged after attaching delivery info and tips.
                    if (!isEdit && chosenProductIds != null && chosenProductIds.size() > 0) {
                        getProductPrice(chosenProductIds);
                    }
                    // The price detail link appears only when something is selected.
                    setViewDetailVisible(chosenProductIds.size() > 0 ? true : false);
                } else {
                    // With nothing selected in checkout mode, the detail is hidden and the total
                    // is zeroed here, because no price request will follow.
                    if (!isEdit) {
                        setViewDetailVisible(false);
                        BigDecimal bigDecimal = new BigDecimal(0.00);
                        tv_total_price.setData(bigDecimal, 12, 24);
                    }
                }

                setCountNum();
                // Refreshes now only when no price reply is coming: in edit mode, or when the
                // selection is empty.
                if (isEdit || chosenProductIds.size() == 0) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("getCartPrice".equalsIgnoreCase(method)) {
                // Only the first calculation entry is used; it supplies the total, delivery
                // estimates and free-shipping tips.
                List<CalcInfo> data = JSON.parseArray(bodyObject.optJSONArray("data").toString(), CalcInfo.class);
                CalcInfo calcInfo = data.get(0);
                CalcInfo.CartProductPriceInfo cartProductPriceInfo = calcInfo.getProductPriceInfo();
                CalcInfo.FreeTips freeTips = calcInfo.getFreeTips();
                float priceTotal = cartProductPriceInfo.getFinalProductTotalPrice();
                List<CartInfo.CartDeliveryAgingInfo> cartDeliveryAgingInfos = calcInfo.getCartDeliveryAgingInfo();

                //配送到家，要把预计送达时间形成到相应的数据上
                for (Object object : cart_list) {
                    if (object instanceof CartInfo.ItemInfo) {
                        CartInfo.ItemInfo itemInfo = (CartInfo.ItemInfo) object;
                        if (itemInfo.isCheck()) {
                            boolean isMatch = false;
                            for (CartInfo.CartDeliveryAgingInfo cartDeliveryAgingInfo : cartDeliveryAgingInfos) {
                                if (cartDeliveryAgingInfo.getCartId().longValue() == itemInfo.getCartId().longValue()) {
                                    isMatch = true;
                                    itemInfo.setCartDeliveryAgingInfo(cartDeliveryAgingInfo);
                                    break;
                                }
                            }
                            if (!isMatch) {
                                CartInfo.CartDeliveryAgingInfo whiteInfo = itemInfo.getCartDeliveryAgingInfo();
                                whiteInfo.setExpectedArrivedDate(null);
                                whiteInfo.setRidingDistance(0);
                            }
                        }
                    }
                }
                // Tips go to the first merchant whose ids include the whole selection. Checkout
                // mode limits selection to one merchant, so that merchant is the selected one.
                if (freeTips != null) {
                    for (Object object : cart_list) {

                        if (object instanceof MerchantInfo) {
                            MerchantInfo temp = (MerchantInfo) object;
                            if (temp.getChildCartIds().containsAll(chosenProductIds)) {
                                temp.setFreeTipsTypeDesc(freeTips.getFreeTipsTypeDesc());
                                temp.setTips(freeTips.getTips());
                                break;
                            }
                        }
                    }
                }

                // This is the deferred redraw for checkout mode, after check marks, delivery info
                // and tips are all set.
                adapter.notifyDataSetChanged();
                // The float total from the price info is converted to BigDecimal for the price
                // view.
                BigDecimal bigDecimal = new BigDecimal(priceTotal);
                tv_total_price.setData(bigDecimal, 12, 24);

                if (payDetailPopup != null) {
                    payDetailPopup.setData(calcInfo);
                }

            } else if ("editShoppingCartNum".equalsIgnoreCase(method)) {
                // 更新购物车
                ShoppingCartUtils.queryCartProductCount(((BaseActivity) getActivity()).client, ((BaseActivity) getActivity()).getActivityKey());
                getShopCartList();
            } else if ("delShoppingCartNum".equalsIgnoreCase(method)) {
                // In edit mode the deleted ids are dropped from the selection. Unchecking cb_all
                // also runs its listener if it was checked, which clears the selection and
                // requests another reload.
                if (isEdit) {
                    chosenProductIds.clear();
                    cb_all.setChecked(false);
                }
                ShoppingCartUtils.queryCartProductCount(((BaseActivity) getActivity()).client, ((BaseActivity) getActivity()).getActivityKey());
                getShopCartList();
            } else if ("getCouponList".equalsIgnoreCase(method)) {
                JSON.parseArray(bodyObject.optJSONArray("data").toString(), CouponInfo.class).size();

            } else if ("GetDefaultUserAddress".equalsIgnoreCase(method)) {
                JSONObject tempObject = bodyObject.optJSONObject("data");
                getShopCartList();
            } else if ("ledCoupon".equalsIgnoreCase(method)) {
                // Records each claimed coupon id once and passes the updated list to the coupon
                // dialog.
                String couponId = bodyObject.optJSONObject("data").optString("couponId");
                if (!receivedCouponIdList.contains(couponId)) {
                    receivedCouponIdList.add(couponId);
                    couponDialog.setChosenIdList(receivedCouponIdList);
                }
            } else if ("checkShopActive".equals(method)) {
                JSONObject data = bodyObject.optJSONObject("data");
                if (data.optBoolean("isActive")) {
                    Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                    intent.putExtra(OrderConfirmFragment.EXT_TRADER, paramsInfo);
                    getActivity().startActivity(intent);
                } else {
                    ConfirmDialog dialog = new ConfirmDialog("提示", "当前地址无效或无可用收货地址，可能影响功能使用，请维护收货地址，是否跳转地址维护页", "取消", "确认");

                    dialog.setLeftBtnClickListener(new ConfirmDialog.ClickListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });

                    dialog.setRightBtnClickListener(() -> {
                        dialog.dismiss();
                        Intent shippingIntent = new Intent(getActivity(), ShippingAddressListActivity.class);
                        // Request code 1090 is used here; any returned address resets the
                        // location, and onResume then reloads the cart with it.
                        ActivityCallUtil.startActivityForResult(getActivity(), shippingIntent, 1090, (resultCode, arg1) -> {
                            if (arg1 != null) {
                                AddressInfo addressInfo = (AddressInfo) arg1.getSerializableExtra(ShippingAddressListActivity.EXT_ADDRESS);
                                AppUtil.resetLocationBeanByUserAddress(getActivity(), addressInfo);
                            }
                        });
                    });

                    // The dialog is the screen width minus 40dp wide and does not close on an
                    // outside touch.
                    dialog.setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(40)).setD_FgTag("confirmDialog").setOutCancel(false);
                    dialog.show(getFragmentManager());
                }
            }

        } catch (Exception e) {
            // Any parse failure, such as a missing data object, still redraws the adapter so the
            // list matches cart_list as it stands.
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the selection size on the pay button in checkout mode or on the delete button in edit
     * mode. For example, 3 selected ids show "(3)" and none show "(0)".
     */
    private void setCountNum() {
        if (!isEdit) {
            if (chosenProductIds.size() > 0) {
                tv_pay_count.setText("(" + chosenProductIds.size() + ")");
            } else {
                tv_pay_count.setText("(0)");
            }
        } else {
            if (chosenProductIds.size() > 0) {
                tv_del_count.setText("(" + chosenProductIds.size() + ")");
            } else {
                tv_del_count.setText("(0)");
            }
        }
    }

    /**
     * Sends the same cart type, platform and address as the list request, plus the ids to price;
     * the reply is handled under "getCartPrice".
     */
    private void getProductPrice(List<Long> productPriceIds) {
        JSONObject object = new JSONObject();
        try {
            object.put("cartType", "general_car");
            object.put("platformType", "app_android");
            object.put("addressId", Constants.locationBean.getUID());
            JSONArray jsonArray = new JSONArray();
            for (Long id : productPriceIds) {
                jsonArray.put(id);
            }
            object.put("cartIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestJ(object, "getCartPrice", URL.HTTP_URL_CALC_PRODUCT_PRICE, true);
    }

    /**
     * Sends the new absolute count for one cart id, not a change amount; the reply reloads the
     * badge and the list.
     */
    private void editShoppingCart(Long cartId, int productNum) {
        JSONObject object = new JSONObject();
        try {
            object.put("cartType", "general_car");
            object.put("platformType", "app_android");
            object.put("addressId", Constants.locationBean.getUID());
            object.put("productCount", productNum);
            object.put("cartId", cartId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJ(object, "editShoppingCartNum", URL.HTTP_URL_SHOPPING_CART_UPDATE, true);
    }

    /**
     * Deletes the given cart ids in one request; unlike the other cart calls, it sends no address
     * id.
     */
    private void delShoppingCart(List<Long> cartIds) {
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (Long id : cartIds) {
                array.put(id);
            }
            object.put("cartType", "general_car");
            object.put("platformType", "app_android");
            object.put("cartIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJ(object, "delShoppingCartNum", URL.HTTP_URL_SHOPPING_CART_DEL, true);
    }

    /**
     * Requests the coupons for one trader id under the "getCouponList" method name.
     */
    private void getCouponList(String traderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("traderId", traderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJ(object, "getCouponList", URL.HTTP_URL_SHOPPING_CART_COUPON_LIST, true);
    }

    /**
     * Claims one coupon by its id under a fixed coupon platform; the reply adds the id to
     * receivedCouponIdList.
     */
    private void ledCouponAction(String uid) {
        JSONObject object = new JSONObject();
        try {
            object.put("couponId", uid);
            object.put("couponPlatform", "merchant_coupons");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJ(object, "ledCoupon", URL.HTTP_URL_SHOPPING_CART_LED_COUPON, true);
    }

    /**
     * Connects adapter callbacks and buttons. Selection handlers only change chosenProductIds and
     * call getShopCartList; check marks and prices come from the reload.
     */
    private void bindEvent() {
        adapter.setOnItemClick(new CartAdapter.OnItemClick() {
            @Override
            public void OnParentClick(int position) {
                if (position >= 0 && position < cart_list.size()) {
                    MerchantInfo merchantInfo = (MerchantInfo) cart_list.get(position);

                    AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_ShopCheckAll_Click");
                    // 父类多选
                    if (!isEdit) {
                        if (merchantInfo.isCheck()) {
                            chosenProductIds.removeAll(merchantInfo.getChildCartIds());
                            getShopCartList();
                        } else {
                            if (chosenProductIds.size() > 0) {
                                if (!merchantInfo.getChildCartIds().containsAll(chosenProductIds)) {
                                    Toast.makeText(getActivity(), "只能选择一个商户下的商品", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            chosenProductIds.clear();
                            chosenProductIds.addAll(merchantInfo.getChildCartIds());
                            getShopCartList();
                        }
                    } else {
                        // In edit mode, ids are removed and then re-added, so selections under
                        // other merchants stay and no id appears twice.
                        if (merchantInfo.isCheck()) {
                            chosenProductIds.removeAll(merchantInfo.getChildCartIds());
                            getShopCartList();
                        } else {
                            List<Long> ids = merchantInfo.getChildCartIds();
                            for (int i = 0; i < ids.size(); i++) {
                                chosenProductIds.remove(ids.get(i));
                            }

                            chosenProductIds.addAll(ids);
                            getShopCartList();
                        }
                    }
                }
            }

            @Override
            public void OnChildClick(int position) {
                AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_CheckItem_Click");
                if (position < 0) {
                    return;
                }

                if (cart_list.size() == 0) {
                    return;
                }

                CartInfo.ItemInfo itemInfo = null;
                if (cart_list.size() > position) {
                    itemInfo = (CartInfo.ItemInfo) cart_list.get(position);
                }

                if (itemInfo == null) {
                    return;
                }

                // 子类选择
                if (!isEdit) {
                    // 只能选择一个商户下的商品
                    if (!itemInfo.isCheck()) {
                        // Only when checking an item in checkout mode: the merchant owning the
                        // first selected id is found, and an item outside that merchant is
                        // refused. Example: selected [10] under merchant A, tapping item 20 under
                        // merchant B shows the toast and returns.
                        List<MerchantInfo> merchantInfos = new ArrayList<>();
                        for (Object obj : cart_list) {
                            if (obj instanceof MerchantInfo) {
                                merchantInfos.add((MerchantInfo) obj);
                            }
                        }

                        if (chosenProductIds.size() > 0) {
                            Long firstId = chosenProductIds.get(0);
                            MerchantInfo targetMerchant = null;
                            for (MerchantInfo merchantInfo : merchantInfos) {
                                if (merchantInfo.getChildCartIds().contains(firstId)) {
                                    targetMerchant = merchantInfo;
                                    break;
                                }
                            }
                            if (targetMerchant != null) {
                                if (!targetMerchant.getChildCartIds().contains(itemInfo.getCartId())) {
                                    Toast.makeText(getActivity(), "只能选择一个商户下的商品", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                    }

                    // The contains checks keep the selection free of duplicates and skip the
                    // reload when nothing changed.
                    if (itemInfo.isCheck()) {
                        if (chosenProductIds.contains(itemInfo.getCartId())) {
                            chosenProductIds.remove(itemInfo.getCartId());
                            getShopCartList();
                        }
                    } else {
                        if (!chosenProductIds.contains(itemInfo.getCartId())) {
                            chosenProductIds.add(itemInfo.getCartId());
                            getShopCartList();
                        }
                    }
                } else {
                    // 编辑状态
                    if (itemInfo.isCheck()) {
                        // Edit mode has no merchant limit; remove-then-add keeps each id once.
                        chosenProductIds.remove(itemInfo.getCartId());
                        getShopCartList();
                    } else {
                        chosenProductIds.remove(itemInfo.getCartId());
                        chosenProductIds.add(itemInfo.getCartId());
                        getShopCartList();
                    }
                }
            }

            @Override
            public void OnChildNumAdd(int position) {
                if (position >= 0 && position < cart_list.size()) {
                    CartInfo.ItemInfo info = (CartInfo.ItemInfo) cart_list.get(position);
                    int num = info.getProductCount();
                    int stock = info.getCartStockInfo().getInventoryAmount();

                    int num1 = num + 1;
                    if (num1 > stock) {
                        return;
                    }
                    if (num1 > maxProductNum) {
                        return;
                    }
                    AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_Increase_Click");
                    editShoppingCart(info.getCartId(), num1);
                }
            }

            @Override
            public void OnChildNumMinus(int position) {
                if (position >= 0 && position < cart_list.size()) {
                    CartInfo.ItemInfo info = (CartInfo.ItemInfo) cart_list.get(position);
                    int stock = info.getCartStockInfo().getInventoryAmount();
                    int num = info.getProductCount();
                    int num1 = num - 1;
                    if (num1 <= 0) {
                        return;
                    }

                    int minNum = stock >= maxProductNum ? maxProductNum : stock;
                    if (num1 >= minNum) {
                        num1 = minNum;
                    } else if (num1 < 1) {
                        num1 = 1;
                    }

                    AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_Decrease_Click");
                    editShoppingCart(info.getCartId(), num1);
                }
            }

            @Override
            public void OnNumChange(int position, int num) {
                if (position >= 0 && position < cart_list.size()) {
                    CartInfo.ItemInfo info = (CartInfo.ItemInfo) cart_list.get(position);
                    if (num > 0) {
                        if (num > info.getCartStockInfo().getInventoryAmount()) {
                            editShoppingCart(info.getCartId(), info.getCartStockInfo().getInventoryAmount());
                        } else {
                            editShoppingCart(info.getCartId(), num);
                        }
                    } else {
                        getShopCartList();
                    }
                }
            }

            @Override
            public void OnPromotionClick(int position) {
                if (position >= 0 && position < cart_list.size()) {
                    AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_ViewActivity_Click");
                    PromotionInfo info = (PromotionInfo) cart_list.get(position);
                    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shopping_cart_promotion, null);
                    ((TextView) contentView.findViewById(R.id.tv_info)).setText(info.getFrontDescription());
                    promotionDialog.setContentView(info.getName(), contentView);
                    promotionDialog.show(getFragmentManager(), "promotion_dialog");
                }
            }

            @Override
            public void OnDelFailProduct(int position) {
                if (position >= 0 && position < cart_list.size()) {
                    try {
                        FailProductInfo info = (FailProductInfo) cart_list.get(position);
                        List<Long> child_cart_id = info.getChildCartIds();
                        delShoppingCart(child_cart_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnReceiveCoupon(int position) {
                if (position >= 0 && position < cart_list.size()) {
                    AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_Coupon_Click");
                    MerchantInfo merchantInfo = (MerchantInfo) cart_list.get(position);
                    couponDialog.getCouponList(1, merchantInfo.getTraderId());
                    couponDialog.show(getFragmentManager(), "coupon_dialog");
                }
            }

            @Override
            public void OnChangeDeliver(int position) {
                // Returns early when UIUtils.isClickValid rejects the tap.
                if (!UIUtils.isClickValid()) {
                    return;
                }
                if (position >= 0 && position < cart_list.size()) {
                    AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_ShipType_Click");
                    CartInfo.ItemInfo info = (CartInfo.ItemInfo) cart_list.get(position);
                    AddToShoppingCartDialog dialog = AddToShoppingCartDialog.newInstance(getContext());
                    dialog.show(getFragmentManager(), "AddToShoppingCartDialog");
                    // The dialog gets the item's product id, current send type, count and cart id.
                    // Its callback reloads the list and badge and rewrites the address line from
                    // the stored location.
                    dialog.setData(info.getUserProductId(), 3, info.getFulfillmentSendType(), info.getProductCount(), info.getCartId(), vo -> {
                        getShopCartList();
                        ShoppingCartUtils.queryCartProductCount(((BaseActivity) getActivity()).client, ((BaseActivity) getActivity()).getActivityKey());
                        tv_address.setText(Constants.locationBean.getLocationStreet() + Constants.locationBean.getContacts());
                    });
                }
            }

            @Override
            public void OnProductClick(int position) {
                if (!UIUtils.isClickValid()) {
                    return;
                }
                if (position >= 0 && position < cart_list.size()) {
                    // The instanceof check keeps header rows from being cast to items.
                    if (cart_list.get(position) instanceof CartInfo.ItemInfo) {
                        CartInfo.ItemInfo itemInfo = (CartInfo.ItemInfo) cart_list.get(position);
                        EWUtils.toProductDetail(getActivity(), itemInfo.getUserProductId());
                    }
                }
            }

            @Override
            public void OnShopClick(int position) {
                if (!UIUtils.isClickValid()) {
                    return;
                }

                if (position >= 0 && position < cart_list.size()) {
                    AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_ShopName_Click");
                    MerchantInfo merchantInfo = (MerchantInfo) cart_list.get(position);
                    EWUtils.toTraderDetail(getActivity(), merchantInfo.getTraderId());
                }
            }

            @Override
            public void onNumClick(int position) {
                if (position >= 0 && position < cart_list.size()) {
                    if (isEdit) {
                        return;
                    }
                    operateIndex = position;
                    CartInfo.ItemInfo itemInfo = (CartInfo.ItemInfo) cart_list.get(position);
                    CartInfo.CartStockInfo cartStockInfo = itemInfo.getCartStockInfo();
                    addProductNumDialog.setData(itemInfo.getProductCount(), cartStockInfo.getInventoryAmount());
                    addProductNumDialog.show(getFragmentManager(), "num_dialog");
                }
            }
        });

        // Switching mode in either direction clears the selection, because checkout and edit apply
        // different selection rules. The adapter is told the new mode and the list is reloaded.
        tv_change_status.setOnClickListener((View v) -> {
            if (isEdit) {
                AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_Finish_Click");
                isEdit = false;
                ll_pay_container.setVisibility(View.VISIBLE);
                ll_del_container.setVisibility(View.GONE);
                tv_change_status.setText("编辑");
                tv_change_status.setTextColor(Color.parseColor("#333333"));
            } else {
                AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_Edit_Click");
                isEdit = true;
                ll_pay_container.setVisibility(View.GONE);
                ll_del_container.setVisibility(View.VISIBLE);
                tv_change_status.setText("完成");
                tv_change_status.setTextColor(Color.parseColor("#F03744"));
                // When entering edit mode, unchecking cb_all also runs its listener if it was
                // checked.
                cb_all.setChecked(false);
            }
            chosenProductIds.clear();
            adapter.setEditStatus(isEdit);
            getShopCartList();
        });

        ll_detail_container.setOnClickListener((View v) -> {
            // A tap while the popup is open only closes it. Otherwise the popup opens only when
            // something is selected, and the arrow turns 180 degrees until the dismiss listener
            // resets it.
            if (payDetailPopup.isShowing()) {
                payDetailPopup.dismiss();
                return;
            }

            if (payDetailPopup == null || payDetailPopup.isShowing() || chosenProductIds.size() <= 0) {
                return;
            }

            AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_ViewPriceDetail_Click");
            iv_detail.setRotation(180);
            payDetailPopup.showUp(ll_pay_container);
        });

        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_EditCheckAll_Click");
                if (isChecked) {
                    if (cart_list.size() > 0) {
                        chosenProductIds.clear();
                        for (Object o : cart_list) {
                            if (o instanceof CartInfo.ItemInfo) {
                                CartInfo.ItemInfo productInfo = (CartInfo.ItemInfo) o;
                                if (!productInfo.isFail()) {
                                    chosenProductIds.add(productInfo.getCartId());
                                }
                            }
                        }
                        getShopCartList();
                    }
                } else {
                    chosenProductIds.clear();
                    getShopCartList();
                }
            }
        });

        // Deletes only after confirmation; the reply is handled in the "delShoppingCartNum"
        // branch.
        ll_del.setOnClickListener((View v) -> {
            if (chosenProductIds.size() == 0) {
                Toast.makeText(getActivity(), "请选择删除商品", Toast.LENGTH_LONG).show();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog("提示", "确认删除选中商品", "取消", "确认");

                confirmDialog.setLeftBtnClickListener(() -> confirmDialog.dismiss());

                confirmDialog.setRightBtnClickListener(() -> {
                    confirmDialog.dismiss();
                    delShoppingCart(chosenProductIds);
                });

                confirmDialog.setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(40)).setD_FgTag("confirmDialog").setOutCancel(false);
                confirmDialog.show(getFragmentManager());
            }
        });

        ll_address_container.setOnClickListener((View v) -> {
            if (!UIUtils.isClickValid()) {
                return;
            }
            AutoTrackUtil.INSTANCE.trackClick("QPL_MyCart_Address_Click");
            // 进入收货地址页
            Intent intent = new Intent(getActivity(), ShippingAddressListActivity.class);
            // A returned address resets the stored location; onResume then reloads the cart for
            // it.
            ActivityCallUtil.startActivityForResult(getActivity(), intent, SELECT_ADDRESS_REQUEST_CODE, (resultCode, arg1) -> {
                if (arg1 != null) {
                    AddressInfo addressInfo = (AddressInfo) arg1.getSerializableExtra(ShippingAddressListActivity.EXT_ADDRESS);
                    AppUtil.resetLocationBeanByUserAddress(getActivity(), addressInfo);
                }
            });
        });

        ll_pay.setOnClickListener((View v) -> {
            // Taps are checked by UIUtils.isClickValid with a 1000 argument.
            if (!UIUtils.isClickValid(1000)) {
                return;
            }
            if (chosenProductIds == null || chosenProductIds.size() == 0) {
                Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_LONG).show();
            } else {
                // Builds the order from selected items in list order, summing their counts into
                // total, and finds the merchant whose ids contain the whole selection to get its
                // trader id and minimum quantity.
                paramsInfo = new TraderParamsInfo();
                int total = 0;
                List<TraderParamsInfo.Product> list = new ArrayList<>();
                boolean hasMerchant = false;
                int minLimitQuantity = 0;
                String traderId = "";
                for (int i = 0; i < cart_list.size(); i++) {
                    Object obj = cart_list.get(i);
                    if (obj instanceof CartInfo.ItemInfo) {
                        CartInfo.ItemInfo itemInfo = (CartInfo.ItemInfo) obj;
                        if (chosenProductIds.contains(itemInfo.getCartId())) {
                            total += itemInfo.getProductCount();
                            TraderParamsInfo.Product product = new TraderParamsInfo.Product();
                            product.setCartId(itemInfo.getCartId());
                            product.setCartType(itemInfo.getCartType());
                            product.setProductCount(itemInfo.getProductCount());
                            product.setFulfillmentSendType(itemInfo.getFulfillmentSendType());
                            product.setUserProductId(itemInfo.getUserProductId());
                            list.add(product);
                        }
                    }

                    if (obj instanceof MerchantInfo) {
                        MerchantInfo merchantInfo = (MerchantInfo) cart_list.get(i);
                        if (merchantInfo.getChildCartIds() != null && merchantInfo.getChildCartIds().size() > 0) {
                            if (merchantInfo.getChildCartIds().containsAll(chosenProductIds)) {
                                hasMerchant = true;
                                minLimitQuantity = merchantInfo.getMinLimit();
                                paramsInfo.setTraderId(merchantInfo.getTraderId());
                                traderId = merchantInfo.getTraderId();
                            }
                        }
                    }
                }
                paramsInfo.setProductList(list);

                if (hasMerchant) {
                    // Enforces the merchant minimum. Example: minimum 3 with two items of count 1
                    // each gives a total of 2, so the toast appears. If no merchant contains the
                    // whole selection, the "请选择商品" toast appears instead.
                    if (total >= minLimitQuantity) {
                        if (payDetailPopup.isShowing()) {
                            payDetailPopup.dismiss();
                        }

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("shopId", traderId);
                            jsonObject.put("deviceId", MassageUtils.getUUID(LesvinAppApplication.getContext()));
                            AutoTrackUtil.INSTANCE.track_click("QPL_MyCart_Confirm_Click", jsonObject);
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }

                        // The order page opens only from this call's reply, which reads paramsInfo
                        // set above.
                        checkShopActive();
                    } else {
                        Toast.makeText(getActivity(), "该商户最少需购买" + minLimitQuantity + "件商品", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Puts the detail arrow back however the popup closes.
        payDetailPopup.setOnDismissListener(() -> iv_detail.setRotation(0));

        couponDialog.setOnItemClickListener(uid -> {
            ledCouponAction(uid);
        });

        // Pull-to-refresh updates the badge and the list; both the success and failure handling of
        // getCartList stop the spinner.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                ShoppingCartUtils.queryCartProductCount(((BaseActivity) getActivity()).client, ((BaseActivity) getActivity()).getActivityKey());
                getShopCartList();
            }
        });

        iv_back.setOnClickListener((View v) -> {
            getActivity().finish();
        });

        addProductNumDialog.setOnClickListener(new AddProductNumDialog.OnClickListener() {
            @Override
            public void onConfirm(int num) {
                addProductNumDialog.dismiss();
                if (operateIndex >= 0 && operateIndex < cart_list.size()) {
                    CartInfo.ItemInfo info = (CartInfo.ItemInfo) cart_list.get(operateIndex);
                    if (num > 0) {
                        if (num > info.getCartStockInfo().getInventoryAmount()) {
                            editShoppingCart(info.getCartId(), info.getCartStockInfo().getInventoryAmount());
                        } else {
                            editShoppingCart(info.getCartId(), num);
                        }
                    } else {
                        getShopCartList();
                    }
                }
            }
        });
    }

    /**
     * Sends the current location's UID so the pay step can find out whether the shop is active for
     * that address.
     */
    private void checkShopActive() {
        JSONObject object = new JSONObject();
        try {
            object.put("addressUid", Constants.locationBean.getUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestJ(object, "checkShopActive", URL.HTTP_URL_CHECK_ADDRESS_ACTIVE, true);
    }

    /**
     * Sets the displayed total to zero with the same arguments initView uses.
     */
    private void resetPayTotal() {
        BigDecimal bigDecimal = new BigDecimal(0);
        tv_total_price.setData(bigDecimal, 12, 24);
    }

    /**
     * Has no effect in edit mode, so calls made there leave the detail controls as they were.
     */
    private void setViewDetailVisible(boolean isVisible) {
        if (!isEdit) {
            tv_view_detail.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            iv_detail.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
