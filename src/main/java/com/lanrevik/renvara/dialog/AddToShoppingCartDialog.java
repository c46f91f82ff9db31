/*
 * Runs a bottom-sheet purchase dialog in which the user picks a product variant, a delivery type
 * and a quantity, then adds the item to the cart, hands the selection back through a callback, or
 * modifies an existing cart line. setData fills the inputs, and once the host activity is created
 * a chain of three requests runs: the product query picks the selected product, the delivery-type
 * query picks a fulfillment type, and the delivery-info query loads fee rows and stock. Each
 * response stores its result in the shared model and redraws its part of the sheet. Product
 * changes, address changes, warehouse taps and quantity changes restart the chain from the
 * matching step. The fields selectedProductInfo, selectedDeliveryType and productCount carry the
 * current choice between steps, and every request reads the address id from the shared location in
 * Constants.
 */
package com.lanrevik.renvara.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_address.ShippingAddressListActivity;
import com.lanrevik.renvara.activity_shopping_cart.view.AddProductNumDialog;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.dialog.th.OnDismissListener;
import com.lanrevik.renvara.dialog.th.ViewHolder;
import com.lanrevik.renvara.hybrid.vo.H5AddingToShoppingCartVo;
import com.lanrevik.renvara.hybrid.vo.H5Address;
import com.lanrevik.renvara.model.AddToShoppingCartDialogModel;
import com.lanrevik.renvara.utils.ActivityCallUtil;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.utils.StringUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.ProductSizeLayout;
import com.lanrevik.renvara.view.product.CashNumberTextView;
import com.lanrevik.renvara.view.product.ProductNameTextView;
import com.dortemex.mpos.charge.pos.utils.ScreenUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout, width, height and bottom anchoring come from newInstance; the base dialog calls bindData
 * with the inflated views, and onActivityCreated starts the first request.
 */
public class AddToShoppingCartDialog extends com.lanrevik.renvara.dialog.th.BaseDialog {

    private OnClickListener listener;
    private TextView tvSure;
    private TextView tvFrontWareHouse;
    private TextView tvBigWareHouse;
    private TextView tvAddress;
    private ImageView ivFrontWareHouseArrow;
    private ImageView ivBigWareHouseArrow;
    private LinearLayout llAddress;
    private CashNumberTextView tvPrice;
    private ProductNameTextView tvProductName;
    private ImageView ivProduct;
    private ProductSizeLayout productSizeLayout;
    private TextView tvTitle;
    private BaseActivity activity;
    /**
     * Fulfillment type requested by the caller through setData; zero means no preference. It is
     * matched against the returned delivery types only on the first delivery-type query.
     */
    private int fulfillmentSendType;
    private RelativeLayout rootView;
    private View viewSpaceHolder;
    private ImageView ivMinus;
    private ImageView ivPlus;
    private TextView tvCount;
    private TextView tvInventory;
    private LinearLayout llChangeCount;

    /**
     * Product the user has chosen. It is set by queryProductInfo, onProductChange and
     * getSelectedProduct, and many methods dereference it without a null check, so they must run
     * only after a product query has succeeded.
     */
    AddToShoppingCartDialogModel.ProductInfo selectedProductInfo = null;
    /**
     * Null means no delivery type is chosen yet; the next query then picks a default. Product and
     * address changes set it back to null so the types are chosen again.
     */
    AddToShoppingCartDialogModel.DeliveryType selectedDeliveryType = null;
    /**
     * Uid of the product to preselect, sent as "uid" in the product query and matched against the
     * returned list.
     */
    private String userProductId;
    private OnDismissListener onDismissListener;
    /**
     * Replaced with a new instance on each product query. It holds the product list, the
     * delivery-type list and the fee/stock result; a null fee/stock result keeps the quantity
     * buttons disabled.
     */
    private AddToShoppingCartDialogModel model;
    /**
     * Current quantity. setData raises it to at least 1, package products reset it to one package,
     * and every delivery-info, add and change request sends it.
     */
    private int productCount = 1;
    private Callback<H5AddingToShoppingCartVo> cartDialogCallback;
    /**
     * One of the CartDialogAction values. It chooses what the confirm button does and, for
     * CART_CHANGE, strips package data from the product list.
     */
    private int cartDialogActionType;
    /**
     * Cart line id, set only by the six-argument setData and sent by changeCartItem.
     */
    private long cartId;
    LinearLayout llDeliveryWrapper;
    /**
     * Set when the user picks another variant. The next successful delivery-info response resets
     * the count to one package or to 1, then clears the flag.
     */
    private boolean isProductChange = false;
    private ImageView ivXiaoshida;

    public interface OnClickListener {
        void onClick(int productNum);
    }

    /**
     * Applies a count typed in the number dialog: it stores the clamped value in productCount,
     * shows it, updates the plus/minus buttons and returns it. When stock is not loaded yet the
     * count passes through unchanged.
     */
    public int resetCountInEditText(int count){
        if(model.getDeliveryInfoAndInventoryModel() != null){
            int inventory = model.getDeliveryInfoAndInventoryModel().getInventory();
            if(selectedProductInfo.getProductPackage() != null){
                int packageNum = selectedProductInfo.getProductPackage().getPackageNum();

                // Package products move in whole packages. A count below one package becomes one
                // package. Otherwise the count rises to the next whole package (a whole-package
                // count stays), capped at the largest whole-package multiple of stock. Example:
                // package 4, stock 10, count 6 gives min(8, 8) = 8. packageNum must be non-zero,
                // or the division throws ArithmeticException.
                if (count < packageNum)  count = packageNum;
                else count = Math.min((count + packageNum - 1) / packageNum * packageNum, inventory/packageNum*packageNum);

            } else {

                // Plain products are capped at stock only. For example, stock 5 with a typed 8
                // gives 5, and a typed 3 stays 3.
                count = Math.min(inventory, count);

            }
        }
        // productCount must be updated here because the delivery-info query that the caller runs
        // next sends this field.
        productCount = count;
        tvCount.setText(""+count);
        setMinusAndPlusAction(count);
        return count;
    }

    /**
     * 根据是否大于库存，是否>=1, 是否套组商品
     * @param count
     */
    public void setMinusAndPlusAction(int count){
        if(count == 1){
            ivPlus.setEnabled(true);
            ivMinus.setEnabled(false);
        }
        if(model.getDeliveryInfoAndInventoryModel() != null){
            // With stock 1500 the cap gives 999, so a plain product at 999 has plus disabled.
            int inventory = Math.min(model.getDeliveryInfoAndInventoryModel().getInventory(), 999);

            if(selectedProductInfo.getProductPackage() != null) {
                int packageNum = selectedProductInfo.getProductPackage().getPackageNum();
                // The largest whole-package count within the capped stock. For example, package 6
                // and stock 20 give 18: a count of 18 disables plus and a count of 6 disables
                // minus. A package size of zero would throw ArithmeticException here.
                int packageMaxNum = inventory / packageNum * packageNum;
                if(count == packageMaxNum && count == packageNum){
                    ivPlus.setEnabled(false);
                    ivMinus.setEnabled(false);
                }else if(count == packageMaxNum){
                    ivPlus.setEnabled(false);
                    ivMinus.setEnabled(true);
                } else if(count == packageNum ){
                    ivPlus.setEnabled(true);
                    ivMinus.setEnabled(false);
                } else {
                    ivPlus.setEnabled(true);
                    ivMinus.setEnabled(true);
                }

            } else {
                // A single unit in stock with a count of 1 leaves neither direction possible, so
                // both buttons are disabled.
                if(count == inventory && count == 1){
                    ivPlus.setEnabled(false);
                    ivMinus.setEnabled(false);
                }else if(count == inventory){
                    ivPlus.setEnabled(false);
                    ivMinus.setEnabled(true);
                } else if(count == 1 ){
                    ivPlus.setEnabled(true);
                    ivMinus.setEnabled(false);
                } else {
                    ivPlus.setEnabled(true);
                    ivMinus.setEnabled(true);
                }
            }
        } else {
            // With no fee/stock result, neither button works until a delivery-info query succeeds.
            ivPlus.setEnabled(false);
            ivMinus.setEnabled(false);
        }
    }

    public void setOnItemClickListener(OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * The host must be a BaseActivity or the cast throws. Its activity key is passed with every
     * request so responses are tied to this screen.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();

        queryProductInfo();
    }

    public void setCartDialogCallback(Callback<H5AddingToShoppingCartVo> cartDialogCallback) {
        this.cartDialogCallback = cartDialogCallback;
    }

    /**
     * Looks up all views, wires the shared click listener, styles the count box and the confirm
     * button, and leaves confirm disabled until a delivery-info response enables it.
     */
    private void bindView(ViewHolder viewholder) {
        setOnDismissListener(onDismissListener);
        rootView = (RelativeLayout) viewholder.getItemView();
        // The close control only dismisses; onDismiss then notifies the registered listener.
        viewholder.getView(R.id.ll_close).setOnClickListener(v->{
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvTitle = viewholder.getView(R.id.tv_title);
        productSizeLayout = viewholder.getView(R.id.layout_product_size);
        ivProduct = viewholder.getView(R.id.iv_product);
        tvProductName = viewholder.getView(R.id.tv_product_name);
        ivFrontWareHouseArrow = viewholder.getView(R.id.iv_front_warehouse_arrow);
        ivBigWareHouseArrow = viewholder.getView(R.id.iv_big_warehouse_arrow);
        llAddress = viewholder.getView(R.id.ll_address);
        llAddress.setOnClickListener(onClickListener);
        tvAddress = viewholder.getView(R.id.tv_address);
        tvPrice = viewholder.getView(R.id.tv_price);
        tvSure = viewholder.getView(R.id.tv_sure);
        ViewBgUtil.setShapeBg(tvSure, getResources().getColor(R.color.accent_red), (int) UIUtils.dip2px(getContext(),56));
        tvFrontWareHouse = viewholder.getView(R.id.tv_front_warehouse);
        ivXiaoshida = viewholder.getView(R.id.iv_xiaoshida);
        tvBigWareHouse = viewholder.getView(R.id.tv_big_warehouse);
        llDeliveryWrapper = viewholder.getView(R.id.ll_delivery_wrapper);
        ivMinus = viewholder.getView(R.id.iv_minus);
        ivPlus = viewholder.getView(R.id.iv_plus);
        llChangeCount = viewholder.getView(R.id.ll_change_count);
        viewSpaceHolder = viewholder.getView(R.id.view_space_holder);
        tvCount = viewholder.getView(R.id.tv_count);
        tvInventory = viewholder.getView(R.id.tv_inventory);
        // Shows the count passed to setData. A package product later overwrites it with the
        // package size in initProductInfoUI.
        tvCount.setText(String.valueOf(productCount));
        llAddress.setOnClickListener(onClickListener);
        tvSure.setOnClickListener(onClickListener);
        ivMinus.setOnClickListener(onClickListener);
        ivPlus.setOnClickListener(onClickListener);
        ViewBgUtil.setShapeBg(llChangeCount,Color.parseColor("#ffffff"), Color.parseColor("#ABAFB8"), (int)UIUtils.dip2px(getContext(),1), (int) UIUtils.dip2px(getContext(),4));
        // Confirm stays disabled until stock is known and greater than zero.
        disableSure();
    }

    /**
     * First step of the request chain. It needs setData to have been called and
     * Constants.locationBean to be non-null, because the request body reads both directly.
     */
    public void queryProductInfo(){
        model = new AddToShoppingCartDialogModel();

        JSONObject object = new JSONObject();
        try {
            object.put("uid", userProductId);
            object.put("addressId",Constants.locationBean.getUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loading overlay stays up through the delivery-type query; that query dismisses it on
        // success.
        showLoading();
        RequestUtil.getInstance().requestJ("queryProductInfo", object, activity.getActivityKey()
                , URL.QUERY_PRODUCT_BY_SKU_ID, new RequestResultCallBack() {
                    @Override
                    public void Success(String returnData) {
                        // Drops the response when the fragment is detached, so no views of a
                        // closed dialog are touched.
                        if (isDetached()) return;
                        try {
                            JSONObject object = new JSONObject(returnData);
                            // The body arrives as a JSON string nested inside the outer object, so
                            // it is parsed a second time.
                            JSONObject body = new JSONObject(object.optString("body"));
                            List<AddToShoppingCartDialogModel.ProductInfo> list = JSON.parseArray(
                                    body.optJSONArray("data").toString(),
                                    AddToShoppingCartDialogModel.ProductInfo.class);
                            // An empty product list ends the chain with a toast, so no delivery
                            // query runs.
                            if(list == null || list.size() == 0){
                                activity.Toast("查询商品失败");
                                return;
                            }

                            model.setProductInfoList(list);

                            // Marks the product whose uid matches userProductId as selected.
                            // Outside cart-change mode the loop stops at the first match; in
                            // cart-change mode it visits every entry so that each one loses its
                            // package.
                            for(AddToShoppingCartDialogModel.ProductInfo productInfo : list){
                                if(cartDialogActionType == CartDialogAction.CART_CHANGE){
                                    productInfo.setProductPackage(null);//购物车中选定的产品，展示出来的弹窗，不能选套组商品
                                }
                                if(productInfo.getUid().equals(userProductId)){
                                    productInfo.setSelected(true);
                                    selectedProductInfo = productInfo;
                                    // In cart-change mode the products after it lose their package too.
                                    if(cartDialogActionType != CartDialogAction.CART_CHANGE) break;
                                }
                            }
                            // When no uid matches, the first product becomes the selection, e.g. a
                            // stale uid still opens the dialog on the first variant.
                            if(selectedProductInfo == null) {
                                list.get(0).setSelected(true);
                                selectedProductInfo = list.get(0);
                            }


                            // Package products start at one package, overriding the count from
                            // setData.
                            if(selectedProductInfo.getProductPackage() != null){
                                productCount = selectedProductInfo.getProductPackage().getPackageNum();
                            }

                            initProductInfoUI();

                            // True marks the first query, so the requested fulfillment type is
                            // matched and the delivery-info step does not open a second loading
                            // overlay.
                            queryDeliveryType(true);



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Shows the server message from the body, or the default text when it has
                    // none.
                    @Override
                    public void Fail(String returnData) {
                        hideLoading();
                        showQueryFailString(returnData,"查询商品失败");
                    }
                });
    }

    /**
     * Second step: fetches the delivery types available for the selected product, the address and
     * the current count, then runs the delivery-info query or clears fee/stock when no type is
     * available.
     */
    public void queryDeliveryType(boolean isInitQuery) {
        JSONObject object = new JSONObject();
        try {
            object.put("cartType","general_car");
            object.put("platformType","app_android");
            object.put("productType", 0);
            object.put("pid", selectedProductInfo.getUid());
            object.put("addressId",Constants.locationBean.getUID());
            // The count is sent because available types may depend on quantity; callers update
            // productCount before calling.
            object.put("productCount",productCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtil.getInstance().requestJ("sendType", object, activity.getActivityKey()
                , URL.QUERY_SEND_TYPE, new RequestResultCallBack() {
                    @Override
                    public void Success(String returnData) {
                        if(isDetached()) return;


                        // Dismisses the overlay opened by the product query or by a later
                        // showLoading.
                        LoadingDialog.getInstance().DissLoading(activity);
                        try {
                            JSONObject object = new JSONObject(returnData);
                            JSONObject body = object.optJSONObject("body");
                            // A response counts as a success when "success" is true or the code is
                            // 10000.
                            if(body.optBoolean("success") || body.getInt("code") == 10000){
                                List<AddToShoppingCartDialogModel.DeliveryType> deliveryTypes =
                                        JSON.parseArray(body.optJSONArray("data").toString(), AddToShoppingCartDialogModel.DeliveryType.class);

                                model.setDeliveryTypeList(deliveryTypes);

                                if(deliveryTypes != null && deliveryTypes.size() >0){
                                    //首次查询且有指定的发货类型时，选中该类型，再查询运费和库存
                                    for(AddToShoppingCartDialogModel.DeliveryType deliveryType : deliveryTypes) {
                                        // Preselection happens only on the first query and only
                                        // for a non-zero requested type. Later queries leave
                                        // selectedDeliveryType as the caller set it (null after a
                                        // product or address change).
                                        if(isInitQuery && fulfillmentSendType != 0 && deliveryType.getFulfillmentSendType() == fulfillmentSendType){
                                            deliveryType.setSelected(true);
                                            selectedDeliveryType = deliveryType;
                                            break;
                                        }
                                    }

                                    // When nothing matched, queryDeliveryInfo picks the default
                                    // type itself.
                                    queryDeliveryInfo(isInitQuery);
                                }else {
                                    //没有可用的发货方式时，清空运费和库存信息
                                    model.setDeliveryInfoAndInventoryModel(null);
                                    initDeliveryInfoUI();
                                    initInventoryUI();
                                }

                            }

                            // Restyles the warehouse buttons even when the response was not a
                            // success, using whatever list the model now holds.
                            initDeliveryType();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the delivery types are restyled from the model's current list,
                    // and fee and stock are cleared, which hides the counter and disables confirm.
                    @Override
                    public void Fail(String returnData) {
                        hideLoading();
                        initDeliveryType();
                        model.setDeliveryInfoAndInventoryModel(null);
                        initDeliveryInfoUI();
                        initInventoryUI();
                        showQueryFailString(returnData,"查询发货类型失败");
                    }
                });

    }

    /**
     * Third step: fetches the fee rows and stock for the selected product, delivery type and
     * count. On success it enables the count and the confirm button and, after a product change,
     * resets the count.
     */
    public void queryDeliveryInfo(boolean isInitQuery) {
        JSONObject object = new JSONObject();
        try {
            object.put("cartType","general_car");
            object.put("platformType","app_android");
            object.put("productType", 0);

            object.put("productCount",productCount);

            // Default choice: the first type, unless it is not type 1 and a second exists. For
            // example, types [2, 1] give the type at index 1. This needs a non-empty type list,
            // which the caller at the type-query step guarantees.
            if(selectedDeliveryType == null){
                selectedDeliveryType = model.getDeliveryTypeList().get(0);
                if (selectedDeliveryType.getFulfillmentSendType() != 1 && model.getDeliveryTypeList().size() > 1){
                    selectedDeliveryType = model.getDeliveryTypeList().get(1);
                }
            }
            object.put("pid", selectedProductInfo.getUid());
            object.put("addressId",Constants.locationBean.getUID());
            object.put("fulfillmentSendType",selectedDeliveryType.getFulfillmentSendType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On the first query the overlay from the product query is still showing, so another one
        // is not opened.
        if(!isInitQuery) {
            showLoading();
        }
        RequestUtil.getInstance().requestJ("queryDeliveryInfo", object, activity.getActivityKey()
                , URL.QUERY_DELIVERY_INFO, new RequestResultCallBack() {
                    @Override
                    public void Success(String returnData) {
                        if (isDetached()) return;
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(returnData);
                            JSONObject body = object.optJSONObject("body");
                            // Here the code check uses optInt, so a missing code reads as 0 and a
                            // response with "success" false counts as a failure.
                            if(body.optBoolean("success") || body.optInt("code") == 10000){

                                Gson gson = new Gson();
                                AddToShoppingCartDialogModel.DeliveryInfoAndInventoryModel deliveryInfoAndInventoryModel
                                        = gson.fromJson(body.optString("data"), AddToShoppingCartDialogModel.DeliveryInfoAndInventoryModel.class);

                                // The result is stored only when "data" parses to an object;
                                // otherwise the previous fee/stock result stays in the model.
                                if(deliveryInfoAndInventoryModel != null){
                                    model.setDeliveryInfoAndInventoryModel(
                                            deliveryInfoAndInventoryModel);
                                    enableEtCount();
                                    // After a variant change the old count may not fit, so it
                                    // returns to one package, e.g. 4 for a four-pack, or to 1 for
                                    // a plain product.
                                    if(isProductChange){
                                        if(selectedProductInfo.getProductPackage() != null){
                                            productCount = selectedProductInfo.getProductPackage().getPackageNum();
                                            tvCount.setText(selectedProductInfo.getProductPackage().getPackageNum()+"");
                                        } else {
                                            productCount = 1;
                                            tvCount.setText("1");
                                        }
                                        isProductChange = false;
                                    }
                                    enableSure();
                                }
                            }

                            // The table and the stock line are redrawn even on a non-success body;
                            // initInventoryUI may disable confirm again after it was enabled
                            // above.
                            initDeliveryInfoUI();
                            initInventoryUI();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the table and stock line are redrawn from the last stored result,
                    // and a monitoring event is reported.
                    @Override
                    public void Fail(String returnData) {
                        hideLoading();
                        initDeliveryInfoUI();
                        initInventoryUI();
                        showQueryFailString(returnData,"查询运费失败");
                        AppUtil.reportMonitorEvent("get_add_product_delivery_info");
                    }
                });
    }

    /**
     * Joins the street and the contact text with no separator. When both are empty or no location
     * is set it shows "--".
     */
    public void setAddressText() {
        if (Constants.locationBean != null){
            String addressText = "";
            if(!StringUtil.isEmptyStrict(Constants.locationBean.getLocationStreet())){
                addressText += Constants.locationBean.getLocationStreet();
            }
            if(!StringUtil.isEmptyStrict(Constants.locationBean.getContacts())){
                addressText += Constants.locationBean.getContacts();
            }
            // TextUtils.isEmpty treats the empty string built above as missing, which selects the
            // "--" branch.
            if(!TextUtils.isEmpty(addressText)){
                tvAddress.setText(addressText);
            }else{
                tvAddress.setText("--");
            }
        }else {
            tvAddress.setText("--");
        }
    }

    /**
     * Gives the count view its normal color once stock is known.
     */
    public void enableEtCount(){
        tvCount.setEnabled(true);
        tvCount.setTextColor(getResources().getColor(R.color.text_normal_color));
    }

    public void showLoading(){
        LoadingDialog.getInstance().ShowLoading(activity, rootView,true);
    }

    public void hideLoading(){
        LoadingDialog.getInstance().DissLoading(activity);
    }

    /**
     * Fills the variant selector, hooks variant changes, shows the address and product details,
     * and makes the count view open a numeric input dialog.
     */
    private void initProductInfoUI() {
        productSizeLayout.setData(model.getProductInfoList());
        productSizeLayout.setOnProductChanged(onProductChange);
        setAddressText();
        getSelectedProduct();
        initProductDesc();
        // A package product shows its package size, matching the productCount set in the product
        // query.
        if(selectedProductInfo.getProductPackage() != null){
            int packageNum = selectedProductInfo.getProductPackage().getPackageNum();

            tvCount.setText("" + packageNum);
        } else {
            tvCount.setText(""+productCount);
        }
        // The number dialog opens only once stock is known; a tap before that is tracked and
        // ignored.
        tvCount.setOnClickListener(v->{
            if(model != null && model.getDeliveryInfoAndInventoryModel() != null){
                AddProductNumDialog numDialog = AddProductNumDialog.newInstance();
                // The dialog gets the raw stock; the 999 cap and the package rounding are applied
                // afterward in resetCountInEditText.
                numDialog.setData(productCount, model.getDeliveryInfoAndInventoryModel().getInventory());
                numDialog.show(getFragmentManager(), "ChangeCount");
                numDialog.setOnClickListener(count -> {
                    numDialog.dismiss();

                    // Clamps the typed count, then asks for fees and stock at the new quantity.
                    count = resetCountInEditText(count);
                    showLoading();
                    queryDeliveryInfo(false);
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }else {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Runs when the user picks a variant in the selector. It stores the pick, shows its details,
     * marks it selected in the list, refreshes the selector, then restarts the chain at the
     * delivery-type query with the type selection cleared.
     */
    private Callback<AddToShoppingCartDialogModel.ProductInfo> onProductChange = selectedProductInfo -> {
        for(AddToShoppingCartDialogModel.ProductInfo productInfo: model.getProductInfoList()){
            if(productInfo.getUid().equals(selectedProductInfo.getUid())){
                selectedProductInfo.setSelected(true);
                this.selectedProductInfo = selectedProductInfo;
            }else {
                selectedProductInfo.setSelected(false);
            }
        }
        // Updates name, price and image before the list is redrawn.
        initProductDesc();
        // Sets each list entry's selected flag by uid, so exactly the matching entries are
        // selected before the selector is refilled.
        for(AddToShoppingCartDialogModel.ProductInfo productInfo: model.getProductInfoList()){
            if(productInfo.getUid().equals(selectedProductInfo.getUid())){
                productInfo.setSelected(true);
            } else {
                productInfo.setSelected(false);
            }
        }
        productSizeLayout.setData(model.getProductInfoList());
        // Confirm stays off until the new delivery-info query succeeds; isProductChange makes that
        // response reset the count.
        disableSure();
        isProductChange = true;
        selectedDeliveryType = null; //切换商品时，将发货方式置为空，重新查询发货方式、运费和库存
        queryDeliveryType(false);
    };

    /**
     * Styles the two warehouse buttons from the type list and the current selection. Type 1 drives
     * the front button and any other type drives the big button.
     */
    private void initDeliveryType() {
        List<AddToShoppingCartDialogModel.DeliveryType> deliveryTypes = model.getDeliveryTypeList();
        // No types: both buttons are greyed and disabled, and the badge is hidden.
        if(deliveryTypes == null || deliveryTypes.size() == 0){
            disableDeliveryType(tvFrontWareHouse);
            ivXiaoshida.setVisibility(View.GONE);
            disableDeliveryType(tvBigWareHouse);
        }else if(deliveryTypes.size() == 1){
            if(selectedDeliveryType == null){
                selectedDeliveryType = deliveryTypes.get(0);
                if(selectedDeliveryType.getFulfillmentSendType() == 1){
                    selectFrontWareHouse();
                    disableDeliveryType(tvBigWareHouse);
                    tvBigWareHouse.setEnabled(false);
                } else {
                    selectBigWareHouse();
                    disableDeliveryType(tvFrontWareHouse);
                    ivXiaoshida.setVisibility(View.GONE);
                    tvFrontWareHouse.setEnabled(false);
                }
            } else if (selectedDeliveryType.getFulfillmentSendType() == 1) {
                selectFrontWareHouse();
                disableDeliveryType(tvBigWareHouse);
                tvBigWareHouse.setEnabled(false);
            } else {
                selectBigWareHouse();
                disableDeliveryType(tvFrontWareHouse);
                ivXiaoshida.setVisibility(View.GONE);
                tvFrontWareHouse.setEnabled(false);
            }

        }else{
            // Several types: with no selection it chooses the first type when it is type 1,
            // otherwise the second, which is the same rule queryDeliveryInfo uses.
            if(selectedDeliveryType == null){
                if(deliveryTypes.get(0).getFulfillmentSendType() == 1){
                    selectedDeliveryType = deliveryTypes.get(0);
                }else {
                    selectedDeliveryType = deliveryTypes.get(1);
                }
                selectFrontWareHouse();
                makeDeliveryTypeAsNormalStyle(tvBigWareHouse);
            } else if (selectedDeliveryType.getFulfillmentSendType() == 1) {
                selectFrontWareHouse();
                makeDeliveryTypeAsNormalStyle(tvBigWareHouse);
            } else {
                selectBigWareHouse();
                makeDeliveryTypeAsNormalStyle(tvFrontWareHouse);
                // With several types the front option stays available, so its badge stays visible
                // even while the big button is selected.
                ivXiaoshida.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are attached again on each call; setOnClickListener replaces the previous one,
        // so taps are not doubled.
        tvFrontWareHouse.setOnClickListener(onClickListener);
        tvBigWareHouse.setOnClickListener(onClickListener);
    }

    /**
     * Greys a warehouse button and disables it so its taps are not delivered.
     */
    private void disableDeliveryType(TextView tv){
        tv.setTextColor(Color.parseColor("#BAC1CF"));
        ViewBgUtil.setShapeBg(tv, Color.parseColor("#F5F6F7"), (int) UIUtils.dip2px(getContext(),4));
        tv.setEnabled(false);
    }

    /**
     * Shared handler for the counter, the warehouse buttons, the address row and confirm. Each
     * path ends in exactly one tracking call, either before an early return or at the end.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            switch (v.getId()){
                case R.id.iv_plus:
                    // The count cannot change before stock is known, because plus and minus read
                    // the stored stock.
                    if (model.getDeliveryInfoAndInventoryModel() == null){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    AutoTrackUtil.INSTANCE.trackClick("QPL_AddCart_Increase_Click");
                    productCountPlus();
                    break;
                case R.id.iv_minus:
                    if (model.getDeliveryInfoAndInventoryModel() == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    AutoTrackUtil.INSTANCE.trackClick("QPL_AddCart_Decrease_Click");
                    productCountMinus();
                    break;
                case R.id.tv_big_warehouse: {
                    // A tap on the big button is ignored when a non-front type is already
                    // selected.
                    if(selectedDeliveryType.getFulfillmentSendType() != 1){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    AutoTrackUtil.INSTANCE.trackClick("QPL_AddCart_BigHouse_Click");
                    selectBigWareHouse();
                    List<AddToShoppingCartDialogModel.DeliveryType> types = model.getDeliveryTypeList();
                    // Selects the first type that is not type 1, then fetches fees and stock for
                    // it.
                    for (AddToShoppingCartDialogModel.DeliveryType type : types) {
                        if (type.getFulfillmentSendType() != 1) {
                            selectedDeliveryType = type;
                            break;
                        }
                    }
                    // With two types the front button stays tappable; otherwise it is greyed out
                    // along with its badge.
                    if(types.size() == 2){
                        makeDeliveryTypeAsNormalStyle(tvFrontWareHouse);
                    } else {
                        disableDeliveryType(tvFrontWareHouse);
                        ivXiaoshida.setVisibility(View.GONE);
                    }
                    showLoading();
                    queryDeliveryInfo(false);
                    break;
                }
                case R.id.tv_front_warehouse: {
                    // A tap on the front button is ignored when type 1 is already selected.
                    if(selectedDeliveryType.getFulfillmentSendType() == 1){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    AutoTrackUtil.INSTANCE.trackClick("QPL_AddCart_PreHouse_Click");
                    selectFrontWareHouse();
                    List<AddToShoppingCartDialogModel.DeliveryType> types = model.getDeliveryTypeList();
                    // Selects the first type 1 entry, then fetches fees and stock for it.
                    for (AddToShoppingCartDialogModel.DeliveryType type : types) {
                        if (type.getFulfillmentSendType() == 1) {
                            selectedDeliveryType = type;
                            break;
                        }
                    }
                    if(types.size() == 2){
                        makeDeliveryTypeAsNormalStyle(tvBigWareHouse);
                    } else {
                        disableDeliveryType(tvBigWareHouse);//大仓不可用
                    }
                    showLoading();
                    queryDeliveryInfo(false);


                    break;
                }
                case R.id.ll_address:
                    // Debounces the address row with the utility's default interval.
                    if(!UIUtils.isClickValid()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    changeAddress();

                    break;
                case R.id.tv_sure:
                    // Confirm uses a one-second debounce to block repeated submissions.
                    if(!UIUtils.isClickValid(1000)){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // An empty count text stops the submission, because the confirm paths parse
                    // this text as an integer.
                    if (TextUtils.isEmpty(tvCount.getText().toString())) {
                        activity.Toast("请输入数量");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    AutoTrackUtil.INSTANCE.trackClick("QPL_AddCart_Confirm_Click");
                    // ADD_TO_CAT sends an add request, MODIFY_SPEC only returns the selection, and
                    // CART_CHANGE updates the existing cart line.
                    if(cartDialogActionType == CartDialogAction.ADD_TO_CAT) {
                        addToShoppingCart();
                    } else if (cartDialogActionType == CartDialogAction.MODIFY_SPEC){
                        callbackBackToH5();
                    } else if (cartDialogActionType == CartDialogAction.CART_CHANGE){
                        changeCartItem();
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Decreases by one package or by one unit, then requests fees and stock again. A parse failure
     * leaves the count at 0 before the step.
     */
    private void productCountMinus(){
        int count = 0;
        try {
            count = Integer.parseInt(tvCount.getText().toString());
        } catch (Exception e){
            e.printStackTrace();
        }
        // Package products step down a whole package and stop at one package. For example, package
        // 3 goes from count 9 to 6, and from 3 to 0, which is restored to 3.
        if(selectedProductInfo.getProductPackage() != null){
            int packageNum = selectedProductInfo.getProductPackage().getPackageNum();
            count = count - packageNum;
            if(count == 0) count = packageNum;
        } else {
            // Plain products never go below 1: a count of 1 stays 1.
            count = Math.max(1, count - 1);
        }
        // productCount is set before the query because queryDeliveryInfo sends it.
        productCount = count;
        setMinusAndPlusAction(count);
        tvCount.setText(String.valueOf(productCount));
        showLoading();
        queryDeliveryInfo(false);
    }

    /**
     * Increases by one package or by one unit within stock capped at 999, then requests fees and
     * stock again. The caller has already checked that stock is known.
     */
    private void productCountPlus(){
        int count = 0;
        try {
            count = Integer.parseInt(tvCount.getText().toString());
        } catch (Exception e){
            e.printStackTrace();
        }

        int inventory = Math.min(model.getDeliveryInfoAndInventoryModel().getInventory(), 999);

        // A count below one package jumps to one package. Otherwise it adds a package, capped at
        // the largest whole-package multiple, e.g. package 4 with stock 2000 (capped at 999) stops
        // at 996.
        if(selectedProductInfo.getProductPackage() != null){
            int packageNum = selectedProductInfo.getProductPackage().getPackageNum();
            if (count >= packageNum)
                count = Math.min(count + packageNum, inventory/packageNum*packageNum);
            else count = packageNum;

        } else {

            // Stock 3 with a count of 3 stays 3, and a count of 2 becomes 3.
            count = Math.min(inventory, ++count);

        }
        productCount = count;
        setMinusAndPlusAction(count);
        tvCount.setText(String.valueOf(productCount));
        showLoading();
        queryDeliveryInfo(false);
    }

    /**
     * Packs the current product, count, first fee row, delivery type, stock and address into a
     * value object, passes it to the callback and closes the dialog. Without a callback it only
     * closes.
     */
    private void callbackBackToH5(){
        if(this.cartDialogCallback == null){
            dismiss();
            return;
        }
        H5AddingToShoppingCartVo h5AddingToShoppingCartVo = new H5AddingToShoppingCartVo();
        // Reads the count from the view, which holds the last clamped value, and stores it on the
        // product sent back.
        productCount = Integer.parseInt(tvCount.getText().toString());
        selectedProductInfo.setCount(productCount);
        h5AddingToShoppingCartVo.setProductInfo(selectedProductInfo);
        // Only the first fee row is returned; with no rows the delivery info is null.
        if(model.getDeliveryInfoAndInventoryModel() != null
                && model.getDeliveryInfoAndInventoryModel().getDeliveryInfoList() != null
                && model.getDeliveryInfoAndInventoryModel().getDeliveryInfoList().size() != 0){
            h5AddingToShoppingCartVo.setDeliveryInfo(model.getDeliveryInfoAndInventoryModel().getDeliveryInfoList().get(0));
        } else {
            h5AddingToShoppingCartVo.setDeliveryInfo(null);
        }
        h5AddingToShoppingCartVo.setDeliveryType(selectedDeliveryType);
        // Stock is reported as 0 when fees and stock were never loaded.
        if(model.getDeliveryInfoAndInventoryModel() == null) {
            h5AddingToShoppingCartVo.setInventory(0);
        } else {
            h5AddingToShoppingCartVo.setInventory(model.getDeliveryInfoAndInventoryModel().getInventory());
        }
        h5AddingToShoppingCartVo.setAddressInfo(H5Address.transfer2H5Address(Constants.locationBean));
        cartDialogCallback.callback(h5AddingToShoppingCartVo);
        dismiss();
    }

    /**
     * Adds the selection to the cart using the displayed count and the selected product, delivery
     * type and address.
     */
    private void addToShoppingCart(){
        JSONObject object = new JSONObject();
        productCount = Integer.parseInt(tvCount.getText().toString());
        try {
            object.put("cartType","general_car");
            object.put("platformType","app_android");
            object.put("productType", 0);
            object.put("productCount", productCount);
            object.put("pid", selectedProductInfo.getUid());
            object.put("addressId",Constants.locationBean.getUID());
            object.put("fulfillmentSendType",selectedDeliveryType.getFulfillmentSendType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestUtil.getInstance().requestJ("AddToCart", object, activity.getActivityKey()
                , URL.ADD_TO_SHOPPING_CART, new RequestResultCallBack() {
                    @Override
                    public void Success(String returnData) {
                        if(isDetached()) return;
                        showLoading();
                        LoadingDialog.getInstance().DissLoading(activity);
                        try {
                            JSONObject object = new JSONObject(returnData);
                            JSONObject body = object.optJSONObject("body");
                            // On success it shows a toast, closes the dialog, then forwards the
                            // selection through the callback when one is set.
                            if(body.optBoolean("success") || body.optInt("code") == 10000){
                                activity.Toast("您已成功加购！");
                                dismiss();
                                callbackBackToH5();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(String returnData) {
                        hideLoading();
                        dismiss();
                        callbackBackToH5();
                        showQueryFailString(returnData,"添加购物车失败");
                        JSONObject param = new JSONObject();
                        try {
                            param.put("pid", selectedProductInfo.getUid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppUtil.reportMonitorEvent("add_product", param.toString());
                    }
                });
    }

    /**
     * Updates an existing cart line identified by cartId with the selected product, delivery type,
     * count and address.
     */
    private void changeCartItem(){
        JSONObject object = new JSONObject();
        try {
            object.put("cartType","general_car");
            object.put("platformType","app_android");
            object.put("productType", 0);
            // The count is sent as the view's text, not as the int in productCount.
            object.put("productCount", tvCount.getText().toString());
            object.put("pid", selectedProductInfo.getUid());
            object.put("addressId",Constants.locationBean.getUID());
            object.put("cartId",cartId);
            object.put("fulfillmentSendType",selectedDeliveryType.getFulfillmentSendType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestUtil.getInstance().requestJ("changeCartItem", object, activity.getActivityKey()
                , URL.MODIFY_SHOPPING_CART_PRODUCT, new RequestResultCallBack() {
                    @Override
                    public void Success(String returnData) {
                        if(isDetached()) return;
                        showLoading();
                        LoadingDialog.getInstance().DissLoading(activity);
                        try {
                            JSONObject object = new JSONObject(returnData);
                            JSONObject body = object.optJSONObject("body");
                            if(body.optBoolean("success") || body.optInt("code") == 10000){
                                activity.Toast("修改成功");
                                dismiss();
                                // The callback receives null on success, so cart-change callers
                                // must set a callback and must not expect a value.
                                cartDialogCallback.callback(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(String returnData) {
                        hideLoading();
                        dismiss();
                        showQueryFailString(returnData,"修改失败");
                        JSONObject param = new JSONObject();
                        try {
                            param.put("cartId", cartId);
                            param.put("pid", selectedProductInfo.getUid());
                            AppUtil.reportMonitorEvent("shopping_cart_change_delivery", param.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the "message" from the response body when it is non-empty, otherwise the given default
     * text.
     */
    public void showQueryFailString(String returnData,String defaultMsg){
        try {
            JSONObject object = new JSONObject(returnData);
            JSONObject body = object.optJSONObject("body");
            String showInfo = body.optString("message");
            if(!StringUtil.isEmptyStrict(showInfo)){
                activity.Toast(showInfo);
            }else {
                activity.Toast(defaultMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the address list for a result; "2" in the receive_address extra is read by that
     * screen.
     */
    private void changeAddress(){
        AutoTrackUtil.INSTANCE.trackClick("QPL_AddCart_Address_Click");
        Intent intent = new Intent(activity, ShippingAddressListActivity.class);
        String type = "2";
        intent.putExtra("receive_address", type);
        // Any non-null result refreshes the address text and restarts the delivery-type query with
        // the type selection cleared; the result code is not checked.
        ActivityCallUtil.startActivityForResult(activity, intent, 1, (resultCode, data) -> {
            if (data != null) {
                try {

                    setAddressText();

                    selectedDeliveryType = null;
                    queryDeliveryType(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the fee table each time: a title, a three-column header for method, estimated time
     * and estimated fee, then one row per fee entry, or a single row of dashes when there are
     * none.
     */
    private void initDeliveryInfoUI() {

        // The local variable shadows the field; below, model means the fee/stock result, not the
        // dialog model.
        AddToShoppingCartDialogModel.DeliveryInfoAndInventoryModel model = this.model.getDeliveryInfoAndInventoryModel();
        // Old rows are removed first so repeated queries do not stack tables.
        llDeliveryWrapper.removeAllViews();
        TextView textView = new TextView(getActivity());
        textView.setText("运费试算");
        textView.setTextColor(getResources().getColor(R.color.text_normal_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        textView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) UIUtils.dip2px(getContext(), 12);
        layoutParams.topMargin = (int) UIUtils.dip2px(getContext(), 12);
        llDeliveryWrapper.addView(textView, layoutParams);
        TableLayout tableLayout = new TableLayout(getActivity());
        tableLayout.setBackground(activity.getDrawable(R.drawable.bg_delivery_table));
        tableLayout.setDividerDrawable(activity.getDrawable(R.drawable.bg_delivery_table_divider));
        tableLayout.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableLayoutParams.leftMargin = (int) UIUtils.dip2px(activity, 12);
        tableLayoutParams.topMargin = tableLayoutParams.leftMargin;
        tableLayoutParams.rightMargin = tableLayoutParams.leftMargin;
        tableLayout.setLayoutParams(tableLayoutParams);
        tableLayout.setStretchAllColumns(true);

        TableRow tableHead = new TableRow(getActivity());
        tableHead.setOrientation(LinearLayout.HORIZONTAL);
        tableHead.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
        tableHead.setDividerDrawable(activity.getDrawable(R.drawable.bg_delivery_table_divider));
        TableRow.LayoutParams headCellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        headCellParams.bottomMargin = (int) UIUtils.dip2px(getActivity(), 7.5f) ;
        headCellParams.topMargin = headCellParams.bottomMargin;

        TextView headCell0 = new TextView(activity);
        headCell0.setText("配送方式");
        setTableTitleStyle(headCell0, headCellParams);
        tableHead.addView(headCell0);

        TextView headCell1 = new TextView(activity);
        headCell1.setText("预估时效");
        setTableTitleStyle(headCell1, headCellParams);
        tableHead.addView(headCell1);

        TextView headCell2 = new TextView(activity);
        headCell2.setText("预估费用");
        setTableTitleStyle(headCell2, headCellParams);
        tableHead.addView(headCell2);

        tableLayout.addView(tableHead);

        // A missing result, a null list or an empty list all produce one placeholder row.
        if(model == null || model.getDeliveryInfoList() == null || model.getDeliveryInfoList().size() <= 0){

            TableRow tableHead0 = new TableRow(getActivity());
            tableHead0.setOrientation(LinearLayout.HORIZONTAL);
            tableHead0.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
            tableHead0.setDividerDrawable(getResources().getDrawable(R.drawable.bg_delivery_table_divider));

            TextView headCellA = new TextView(activity);
            headCellA.setText("-");
            headCellA.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            headCellA.setGravity(Gravity.CENTER);
            headCellA.setLayoutParams(headCellParams);
            headCellA.setTextColor(activity.getResources().getColor(R.color.text_normal_color));
            tableHead0.addView(headCellA);

            TextView headCellB = new TextView(activity);
            headCellB.setText("-");
            headCellB.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            headCellB.setGravity(Gravity.CENTER);
            headCellB.setLayoutParams(headCellParams);
            headCellB.setTextColor(activity.getResources().getColor(R.color.text_normal_color));
            tableHead0.addView(headCellB);

            TextView headCellC = new TextView(activity);
            headCellC.setText("-");
            headCellC.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            headCellC.setGravity(Gravity.CENTER);
            headCellC.setLayoutParams(headCellParams);
            headCellC.setTextColor(activity.getResources().getColor(R.color.text_normal_color));
            tableHead0.addView(headCellC);

            tableLayout.addView(tableHead0);
        } else {
            // Each fee entry becomes a row, and the header's cell params are reused for every
            // cell.
            for (AddToShoppingCartDialogModel.DeliveryInfo deliveryInfo : model.getDeliveryInfoList()) {
                TableRow tableHead1 = new TableRow(getActivity());
                tableHead1.setOrientation(LinearLayout.HORIZONTAL);
                tableHead1.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
                tableHead1.setDividerDrawable(getResources().getDrawable(R.drawable.bg_delivery_table_divider));

                TextView headCellA = new TextView(activity);
                headCellA.setText(deliveryInfo.getSubdivideDeliveryTypeDesc());
                headCellA.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                headCellA.setGravity(Gravity.CENTER);
                headCellA.setLayoutParams(headCellParams);
                headCellA.setTextColor(activity.getResources().getColor(R.color.text_normal_color));
                tableHead1.addView(headCellA);

                TextView headCellB = new TextView(activity);
                // For type 1 the time column combines the arrival time and the riding distance. A
                // zero time and a distance under 0.1 give "-", a zero time alone gives the
                // distance, a short distance gives only the time, and otherwise the text is
                // time(distance). This reads selectedDeliveryType, so it must be set whenever rows
                // exist.
                if (selectedDeliveryType.getFulfillmentSendType() == 1){
                    if(deliveryInfo.getExpectedArrivedDate() == 0 && deliveryInfo.getRidingDistance() < 0.1) {
                        headCellB.setText("-");
                    } else if(deliveryInfo.getExpectedArrivedDate() == 0){
                        headCellB.setText(formatDistance(deliveryInfo.getRidingDistance()));
                    }else if(deliveryInfo.getRidingDistance() < 0.1){
                        headCellB.setText(UIUtils.toAgingString(deliveryInfo.getExpectedArrivedDate(),true));
                    } else{
                        headCellB.setText(UIUtils.toAgingString(deliveryInfo.getExpectedArrivedDate(),true)+"("+formatDistance(deliveryInfo.getRidingDistance())+"）");
                    }

                    headCellB.setTextColor(activity.getResources().getColor(R.color.green_text_color_2));
                }else {
                    if (deliveryInfo.getExpectedArrivedDate() != 0){
                        headCellB.setText(UIUtils.toAgingString(deliveryInfo.getExpectedArrivedDate(),false));
                    }else {
                        headCellB.setText("-");
                    }
                    headCellB.setTextColor(activity.getResources().getColor(R.color.text_normal_color));
                }

                headCellB.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                headCellB.setGravity(Gravity.CENTER);
                headCellB.setLayoutParams(headCellParams);
                tableHead1.addView(headCellB);

                TextView headCellC = new TextView(activity);
                // "-" appears only when both fees are empty. An empty or unparsable fee becomes
                // zero, so a row with only an original fee shows a zero real fee.
                if(StringUtil.isEmptyStrict(deliveryInfo.getReallyDeliveryFee()) && StringUtil.isEmptyStrict(deliveryInfo.getOriginalDeliveryFee())){
                    headCellC.setText("-");
                }else {
                    BigDecimal reallyfee = BigDecimal.ZERO;
                    if(!StringUtil.isEmptyStrict(deliveryInfo.getReallyDeliveryFee())){
                        try{
                            reallyfee = new BigDecimal(deliveryInfo.getReallyDeliveryFee());
                        } catch (Exception ex){

                        }
                    }

                    BigDecimal originfee = BigDecimal.ZERO;
                    if(!StringUtil.isEmptyStrict(deliveryInfo.getOriginalDeliveryFee())){
                        try{
                            originfee = new BigDecimal(deliveryInfo.getOriginalDeliveryFee());
                        } catch (Exception ex){

                        }
                    }

                    String reallyStr = UIUtils.formatCashNumber(reallyfee);
                    String origionStr = UIUtils.formatCashNumber(originfee);

                    // Text is sign, real fee, space, sign, original fee. For example, with
                    // reallyStr "5.00" and origionStr "8.00" the content is "¥5.00 ¥8.00", of
                    // length 11.
                    SpannableString content = new SpannableString("¥"+ reallyStr
                            +" ¥"+origionStr);

                    ForegroundColorSpan span1 = new ForegroundColorSpan(
                            getResources().getColor(R.color.accent_red));
                    AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan((int) UIUtils.dip2px(getContext(),14));
                    ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#666666"));
                    StrikethroughSpan strikethroughSpan2 = new StrikethroughSpan();
                    StyleSpan style1 = new StyleSpan(Typeface.BOLD);

                    headCellC.setTextColor(activity.getResources().getColor(R.color.accent_red));
                    headCellC.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);

                    AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan((int) UIUtils.dip2px(getContext(),10));
                    // Setting a span object that is already attached moves it, so span1 and
                    // absoluteSizeSpan2 keep only their last ranges. The leading sign gets its red
                    // color and 10dip size from the cell's own text color and size.
                    content.setSpan(span1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(absoluteSizeSpan2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(span1, 1, reallyStr.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(absoluteSizeSpan1, 1, reallyStr.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(style1, 1, reallyStr.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // From just after the space to the end the original fee is grey, struck
                    // through and 10dip. With "5.00" this covers indices 6 to 11, while indices 1
                    // to 5 hold the bold 14dip red real fee.
                    content.setSpan(span2, 1+reallyStr.length()+1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(strikethroughSpan2, 1+reallyStr.length()+1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(absoluteSizeSpan2, 1+reallyStr.length()+1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    headCellC.setText(content);
                }


                headCellC.setGravity(Gravity.CENTER);
                headCellC.setLayoutParams(headCellParams);
                tableHead1.addView(headCellC);

                tableLayout.addView(tableHead1);
            }
        }

        // The table is added after all rows, below the title.
        llDeliveryWrapper.addView(tableLayout);

    }

    private String formatTime(int minutes) {
        Calendar todayCalendar = Calendar.getInstance();
        Calendar calculatedCalendar = Calendar.getInstance();
        calculatedCalendar.add(Calendar.MINUTE, minutes);
        if (minutes < 60) {
            return minutes + "分钟达";
        } else if (minutes < 60 * 24) {
            if (calculatedCalendar.get(Calendar.DAY_OF_MONTH) != todayCalendar.get(Calendar.DAY_OF_MONTH)) {
                return "明天达";
            }
            return minutes / 60 + "小时达";
        } else if (minutes < 60 * 24 * 2){
            todayCalendar.add(Calendar.DATE, 2);
            if (calculatedCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)) {
                return "后天达";
            }
            return calculatedCalendar.get(Calendar.MONTH) + 1 + "月" + calculatedCalendar.get(Calendar.DAY_OF_MONTH) + "日达";
        } else {
            return calculatedCalendar.get(Calendar.MONTH) + 1 + "月" + calculatedCalendar.get(Calendar.DAY_OF_MONTH) + "日达";
        }
    }

    /**
     * Under 10 km the distance has two decimals, otherwise it is rounded to whole km. For example,
     * 3.456 gives "3.46km" and 12.6 gives "13km". String.format uses the default locale, so the
     * decimal separator follows the device.
     */
    private String formatDistance(double distance){

        if(distance < 10){
            return String.format("%.2f", distance) +"km";
        }else{
            return Math.round(distance)+"km";
        }

    }

    /**
     * Common style for the three header cells: 12dip, centered, normal color and fake bold.
     */
    public void setTableTitleStyle(TextView headCell0, TableRow.LayoutParams headCellParams) {
        headCell0.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        headCell0.setGravity(Gravity.CENTER);
        headCell0.setLayoutParams(headCellParams);
        headCell0.setTextColor(activity.getResources().getColor(R.color.text_normal_color));
        headCell0.getPaint().setFakeBoldText(true);
    }

    /**
     * Notifies the listener set through setOnDismissListener, passing this dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        OnDismissListener onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * Sets the title only when it is non-empty and appends the view to the root layout, so the
     * root must already be bound.
     */
    public void setContentView(String title, View view) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        rootView.addView(view);
    }

    /**
     * The enabled state and the red background change together so the button looks tappable only
     * when it is.
     */
    private void enableSure(){
        tvSure.setEnabled(true);
        ViewBgUtil.setShapeBg(tvSure, getResources().getColor(R.color.accent_red), (int) UIUtils.dip2px(getContext(),56));
    }

    /**
     * Disabled confirm uses the page color with the same 56dp rounding.
     */
    private void disableSure(){
        tvSure.setEnabled(false);
        ViewBgUtil.setShapeBg(tvSure, getResources().getColor(R.color.pagecolor), (int) UIUtils.dip2px(getContext(),56));
    }

    /**
     * Sets the stock text, the visibility of the counter (the spacer takes its place when hidden)
     * and the confirm state, then updates plus/minus from productCount. The default text is used
     * whenever the counter is hidden.
     */
    private void initInventoryUI() {
        AddToShoppingCartDialogModel.DeliveryInfoAndInventoryModel inventoryModel = model.getDeliveryInfoAndInventoryModel();

        String inventoryText = "暂时无货";
        // With no result, or with stock below 1, the counter is hidden and confirm is disabled.
        if(inventoryModel == null){
            disableSure();
            llChangeCount.setVisibility(View.GONE);
            viewSpaceHolder.setVisibility(View.VISIBLE);
        } else {
            int inventory = model.getDeliveryInfoAndInventoryModel().getInventory();
            if (inventory < 1){
                llChangeCount.setVisibility(View.GONE);
                viewSpaceHolder.setVisibility(View.VISIBLE);
                disableSure();
            }else{
                if(selectedProductInfo != null){
                    // The package check applies only when the package has a non-empty description;
                    // a package with an empty description is handled like a plain product.
                    if(selectedProductInfo.getProductPackage() != null && !TextUtils.isEmpty(selectedProductInfo.getProductPackage().getPackageDesc())) {
                        if (selectedProductInfo.getProductPackage().getPackageNum() > inventory) {
                            //套组商品的数量大于实际库存
                            llChangeCount.setVisibility(View.GONE);
                            viewSpaceHolder.setVisibility(View.VISIBLE);
                            disableSure();
                        } else {
                            // Type 1 shows the numeric stock up to 999 and "999+" from 1000. Other
                            // types show a generic in-stock label with no number.
                            if (selectedDeliveryType.getFulfillmentSendType() == 1) {
                                if(inventory < 1000){
                                    inventoryText = "库存: " + inventory;
                                }else {
                                    inventoryText = "库存: 999+";
                                }
                            } else {
                                inventoryText = "库存: 有货";
                            }
                            llChangeCount.setVisibility(View.VISIBLE);
                            viewSpaceHolder.setVisibility(View.GONE);
                            enableSure();
                        }

                    } else {
                        if (selectedDeliveryType.getFulfillmentSendType() == 1){
                            if(inventory < 1000){
                                inventoryText = "库存: " + inventory;
                            }else {
                                inventoryText = "库存: 999+";
                            }
                        }else {
                            inventoryText = "库存: 有货";
                        }
                        llChangeCount.setVisibility(View.VISIBLE);
                        viewSpaceHolder.setVisibility(View.GONE);
                        enableSure();
                    }

                } else {
                    // With stock but no selected product the counter is hidden while confirm stays
                    // enabled.
                    llChangeCount.setVisibility(View.GONE);
                    viewSpaceHolder.setVisibility(View.VISIBLE);
                    enableSure();
                }
            }
        }


        tvInventory.setText(inventoryText);

        // This call reads selectedProductInfo whenever a result exists, so it must not run before
        // a product is selected.
        setMinusAndPlusAction(productCount);
    }

    /**
     * Shows the selected product's name, self-operated mark, price and image, falling back to the
     * list's selected flag when the field is null.
     */
    private void initProductDesc(){
        if(selectedProductInfo == null){
            getSelectedProduct();
        }
        tvProductName.setContent(selectedProductInfo.getProductName(),selectedProductInfo.isSelf());
        // The sales price must be a numeric string for the BigDecimal constructor; the price view
        // uses sizes 14 and 20.
        tvPrice.setData(new BigDecimal(selectedProductInfo.getProductPrice().getSalesPrice()), 14, 20);
        ImageLoadManager.Companion
                .getInstance().loadImage(activity,selectedProductInfo.getImage(), ivProduct);
    }

    /**
     * Highlights the front button in green, shows its badge and moves the arrow under it; the
     * caller restyles the big button.
     */
    private void selectFrontWareHouse() {

        ivXiaoshida.setVisibility(View.VISIBLE);

        tvFrontWareHouse.setEnabled(true);
        tvFrontWareHouse.setTextColor(getResources().getColor(R.color.green_text_color_2));
        ViewBgUtil.setShapeBg(tvFrontWareHouse,getResources().getColor(R.color.green_bg),getResources().getColor(R.color.green_text_color_2),(int) UIUtils.dip2px(getContext(),1), (int) UIUtils.dip2px(getContext(),4));

        ivFrontWareHouseArrow.setVisibility(View.VISIBLE);
        ivBigWareHouseArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Highlights the big button in red and moves the arrow under it; the front button and badge
     * are left to the caller.
     */
    private void selectBigWareHouse() {

        tvBigWareHouse.setEnabled(true);
        ViewBgUtil.setShapeBg(tvBigWareHouse,Color.parseColor("#FEEBEC"),getResources().getColor(R.color.accent_red),(int) UIUtils.dip2px(getContext(),1), (int) UIUtils.dip2px(getContext(),4));
        tvBigWareHouse.setTextColor(getResources().getColor(R.color.accent_red));

        ivFrontWareHouseArrow.setVisibility(View.INVISIBLE);
        ivBigWareHouseArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the neutral grey style and makes the button tappable again.
     */
    private void makeDeliveryTypeAsNormalStyle(TextView tv){
        tv.setEnabled(true);
        tv.setTextColor(getResources().getColor(R.color.text_normal_color));
        ViewBgUtil.setShapeBg(tv,getResources().getColor(R.color.button_normal_gray), (int) UIUtils.dip2px(getContext(),4));
    }

    /**
     * Hook from the base dialog with the inflated layout; all view fields are assigned here.
     */
    @Override
    protected void bindData(ViewHolder vh) {
        bindView(vh);

    }

    /**
     * Builds the dialog full width, anchored at the bottom, with a height of 80% of the screen,
     * e.g. 1600 px on a 2000 px screen.
     */
    public static AddToShoppingCartDialog newInstance(Context context){
        AddToShoppingCartDialog addShoppingCartDialog = new AddToShoppingCartDialog();
        Bundle bundle = new Bundle();
        addShoppingCartDialog.configs(ViewGroup.LayoutParams.MATCH_PARENT, R.layout.add_to_cart_dialog, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.getScreenHeight(context) * 0.8), LayoutIndexs.Bottom,
                bundle, R.style.CustomBottomSheetDialog);
        return addShoppingCartDialog;
    }

    /**
     * The last list entry with the selected flag wins; when none has the flag the field keeps its
     * old value.
     */
    private void getSelectedProduct() {
        for(AddToShoppingCartDialogModel.ProductInfo productInfo: model.getProductInfoList()){
            if(productInfo.isSelected()){
                selectedProductInfo = productInfo;
            }
        }
    }

    /**
     * Must be called before the host activity is created, because queryProductInfo reads these
     * values.
     */
    public void setData(String userProductId, int actionType, int fulfillmentSendType, int count, Callback<H5AddingToShoppingCartVo> cartDialogCallback) {
        this.userProductId = userProductId;
        this.cartDialogActionType = actionType;
        this.fulfillmentSendType = fulfillmentSendType;
        // Counts below 1 become 1, so 0 or -2 start at 1.
        this.productCount = count < 1 ? 1 : count;
        this.cartDialogCallback = cartDialogCallback;
    }

    /**
     * Cart-change variant that also stores the cart line id for changeCartItem.
     */
    public void setData(String userProductId, int actionType, int fulfillmentSendType, int count, long cartId, Callback<H5AddingToShoppingCartVo> cartDialogCallback) {
        this.setData(userProductId, actionType, fulfillmentSendType, count, cartDialogCallback);
        this.cartId = cartId;
    }

    /**
     * Values for cartDialogActionType, chosen by the caller and compared in the confirm handler
     * and in the product query.
     */
    public static interface CartDialogAction{
        public final static int ADD_TO_CAT = 1;
        public final static int MODIFY_SPEC = 2;
        public final static int CART_CHANGE = 3;
    }
}
