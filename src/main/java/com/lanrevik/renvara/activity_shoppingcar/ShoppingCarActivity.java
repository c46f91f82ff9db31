/*
 * Shows the shopping cart as an expandable list grouped by trader, where the user can select
 * products, change counts, swap specifications, delete items and check out one trader group at a
 * time. Responses reach notifyDataChanged keyed by their method name. A queryProductList reply is
 * parsed into result, flattened by transferDataNew into groupRenderModelList (one group per valid
 * trader cart plus a trailing group of lost items), and bound by initListView to a fresh adapter
 * whose listeners call back into this activity. Selection and count changes update the render
 * models in place, then request delivery-fee tips for the affected group, which are stored on the
 * group and redrawn. onResume, pull-down refresh, deletions and specification swaps re-query the
 * list and badge count, while logout and shop-change events empty the local data.
 */
package com.lanrevik.renvara.activity_shoppingcar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_mycenter.WriteOrderNewActivity;
import com.lanrevik.renvara.activity_search.dialog.OnDialogListeren;
import com.lanrevik.renvara.activity_search.dialog.ShoppingcarDialog;
import com.lanrevik.renvara.activity_shoppingcar.ui.ChangeProductNumListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.ChangeSpecificationListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.ClearAllInvalidItemListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.GoPayClickListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.ProductCountClickListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.ProductSelectListener;
import com.lanrevik.renvara.activity_shoppingcar.ui.PromotionTipDialog;
import com.lanrevik.renvara.activity_shoppingcar.ui.ShopSelectListener;
import com.lanrevik.renvara.eventbus.ChangeShopEvent;
import com.lanrevik.renvara.eventbus.LogoutEvent;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.model.AddOnTips;
import com.lanrevik.renvara.model.CouponInfo;
import com.lanrevik.renvara.model.ShoppingCarChildItem;
import com.lanrevik.renvara.model.shoppingcart.ActivityGroupInfo;
import com.lanrevik.renvara.model.shoppingcart.CartProductInfo;
import com.lanrevik.renvara.model.shoppingcart.CartTraderInfo;
import com.lanrevik.renvara.model.shoppingcart.ShopShoppingCart;
import com.lanrevik.renvara.model.shoppingcart.ShoppingCartResult;
import com.lanrevik.renvara.model.shoppingcart.VehicleActivityGroupInfo;
import com.lanrevik.renvara.model.shoppingcart.render.ActivityDesc;
import com.lanrevik.renvara.model.shoppingcart.render.ActivityProductInfoRenderModel;
import com.lanrevik.renvara.model.shoppingcart.render.ProductGroupRenderModel;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;
import com.lanrevik.renvara.widgets.dialog.TwoBtnDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车 .
 */
public class ShoppingCarActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ExpandableListView>,
        ScreenAutoTracker {

    public final static int REQUEST_CODE_GO_DETAIL = 0x11;

    private ExpandableListView expandableListView;
    private PullToRefreshExpandableListView mExpandList;
    private View footerView;

    /**
     * Last parsed queryProductList payload; transferDataNew reads it and clear sets it back to
     * null.
     */
    private ShoppingCartResult result;

    // ------------------------ new ui -----------------------------
    List<ProductGroupRenderModel> groupRenderModelList;
    /**
     * Replaced with a new instance on every list response in initListView and null until the first
     * one arrives, which is why the click handlers check it before redrawing.
     */
    ShoppingCartProductListAdapter adapter;
    RelativeLayout relative_bottom;//  底部结算栏目
    CheckBox check_shoppingcar_all;//  全选按钮
    TextView tv_delete_goods;// 删除商品
    ShoppingcarDialog shoppingcarDialog;
    LinearLayout no_linear_lay;// 当无数据时
    /**
     * Product ids, held as strings, that transferDataNew rebuilds as checked; they are matched
     * against "" + the product id, so the string form must agree. Emptied on pull-down refresh and
     * in clear, and handed to every adapter instance.
     */
    List<String> selectedProducts;

    public ShoppingCarActivity() {
        // Layout id for this screen, set on the inherited field in the constructor so it is in
        // place before any lifecycle callback runs.
        activity_LayoutId = R.layout.shoopingcar_lay;
    }

    ShoppingCarChildItem childItem = null;
    /**
     * Coupon state used by the GetNewCoupons response branch: coupon_pos is the key marked in
     * listMap, and couponinfo has its received count raised.
     */
    int coupon_pos;
    boolean click_coupon;
    CouponInfo couponinfo;

    /**
     * Upper bound for the count dialog's plus button; a step from 9999 to 10000 is refused with a
     * toast.
     */
    private int PRODUCT_LIMIT = 9999;

    /**
     * 报单布里所有组价的价格
     */
    Map<Integer, Map<Integer, Double>> group_price = new HashMap<>();
    /**
     * 配送车品牌ID保存相应车品牌下的所有配送组
     */
    Map<Integer, List<ShoppingCarChildItem>> delevery_childItems = new HashMap<>();// key车品牌ID，values相应车品牌下的所有配送组

    /**
     * Overwritten in onCreate, where a missing intent extra yields true; when true the back
     * controls are hidden and Back switches tabs instead of finishing.
     */
    private boolean isMain = false; // 主练中的购物车

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fully opaque white, applied to the host's status bar when this screen lives inside
        // MainActivity.
        int color = Color.argb(255, 255, 255, 255);
        if (getParent() instanceof MainActivity) {
            ((MainActivity) getParent()).setStatusBarColor(color);
        }
        // These inherited flags are assigned ahead of super.onCreate, so any use of them during
        // the base class's creation already sees these values.
        isAddActivity = false;
        whether_list = true;
        isMain = getIntent().getBooleanExtra("isMain", true);

        isShowCheckNet = true;

        super.onCreate(savedInstanceState);
        // Without a parent activity the screen sets its own white status bar; as a tab it relies
        // on the parent's colour set above.
        if (null == getParent()) {
            StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE, this);
        }

        // Starts empty, so the first list built after creation has no product preselected.
        selectedProducts = new ArrayList<>();
    }

    @Override
    protected void loadData() {
        // Only delegates; the cart itself is fetched from onResume.
        super.loadData();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("购物车");
        // As a tab the left back controls are hidden, since Back is handled there by switching
        // tabs in onKeyDown.
        if (isMain) {
            findViewById(R.id.linear_left).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_top_left).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.linear_left).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_top_left).setVisibility(View.VISIBLE);
        }

        ((Button) findViewById(R.id.btn_top_right)).setText("编辑");

        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        tv_delete_goods = (TextView) findViewById(R.id.tv_delete_goods);
        // Deletes the products checked in edit mode; the analytics call is made by hand inside the
        // lambda.
        tv_delete_goods.setOnClickListener(view -> {
            deleteGoods();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        check_shoppingcar_all = (CheckBox) findViewById(R.id.check_shoppingcar_all);
        // Reads the box state after the click has toggled it: checked marks every group and
        // product, unchecked clears them, then the adapter redraws. selectedProducts is not
        // changed.
        check_shoppingcar_all.setOnClickListener(view -> {
            if (check_shoppingcar_all.isChecked()) {
                selectAll();
            } else {
                resetAllToUnSelected();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        mExpandList = findViewById(R.id.expandableListView_shoppingcar);
        mExpandList.setOnRefreshListener(this);
        // Only pull-from-top refresh is enabled, so onPullUpToRefresh never fires and is left
        // empty.
        mExpandList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mExpandList.setScrollingWhileRefreshingEnabled(false);

        expandableListView = mExpandList.getRefreshableView();
        // The header holds the empty-cart view, so it scrolls with the list and initListView shows
        // or hides it depending on whether any groups exist.
        View head_view = inflater.inflate(R.layout.head_view, null);
        expandableListView.addHeaderView(head_view);
        no_linear_lay = head_view.findViewById(R.id.no_linear_lay);
        // 去掉自带的向下箭头
        expandableListView.setGroupIndicator(null);
        // 去掉ExpandableListView各项之间的分隔线
        expandableListView.setDivider(null);
    }

    /**
     * Shows the loading overlay and starts the list query; the overlay is dismissed when the
     * queryProductList reply reaches notifyDataChanged or handleErrorMessage.
     */
    void queryCartProductListWithLoading() {
        LoadingDialog.getInstance().ShowLoading(this, contentView, true);
        ShoppingCartUtils.queryProductList(client, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        //根据请求接口不同 分开处理返回的数据
        try {
            // The body arrives as a string and is parsed again; a malformed body throws
            // JSONException, which is printed and the whole response dropped.
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            String apiName = jsonObject.optString("method");
            // The refresh spinner and overlay are stopped first, then result is replaced,
            // flattened, any open dialog cancelled and a new adapter bound, so the list always
            // reflects the latest parse.
            if ("queryProductList".equals(apiName)) {
                mExpandList.onRefreshComplete();
                LoadingDialog.getInstance().DissLoading(ShoppingCarActivity.this);
                result = JsonParser.parseObject(body.optString("data"), ShoppingCartResult.class);
                transferDataNew();
                cancelDialog();
                initListView();
            } else if ("deleteCartItem".equals(apiName)) {
                //删除购车商品
                check_shoppingcar_all.setChecked(false);
                ((Button) findViewById(R.id.btn_top_right)).setText("编辑");
                // A successful delete leaves edit mode entirely (select-all unchecked, button back
                // to 编辑, bottom bar hidden), then both the list and the badge count are queried
                // again.
                Toast("删除成功");
                clickOnEdit = false;
                adapter.setOnEditMode(false);
                relative_bottom.setVisibility(View.GONE);
                //更新购车列表
                ShoppingCartUtils.queryProductList(client, getActivityKey());
                //更新购车数量
                ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
            } else if ("GetCartProductsCount".equals(apiName)) {//读取购物车内商品数量
                JSONObject data = body.optJSONObject("data");
                // A missing data object counts as zero, which clears the badge both in the
                // application and in the tab host.
                int count = data != null ? data.optInt("cartProductCount") : 0;
                LesvinAppApplication.setShoppingcarNum(count);//购物车内商品数量
                //更新主框架中的购物车商品数量
                if (getParent() instanceof MainActivity) {
                    ((MainActivity) getParent()).setShoppingCarNum(count);
                }
            } else if ("GetNewCoupons".equals(apiName)) {
                //购物车内领取优惠券成功
                listMap.put(coupon_pos, true);
                // Before this check, the coupon at coupon_pos has been recorded as taken, so
                // coupon_pos and couponinfo must already be set when the reply arrives. The
                // received count grows only while the remaining amount is not the string "0": "2"
                // becomes "3", and an empty count becomes "1".
                if (!couponinfo.getAvailableAmount().equals("0")) {//优惠券剩余数量
                    //设置优惠券领取数量
                    if (!TextUtils.isEmpty(couponinfo.getReceivedNum())) {
                        String nums = "" + (Integer.parseInt(couponinfo.getReceivedNum()) + 1);
                        couponinfo.setReceivedNum(nums);
                    } else {
                        couponinfo.setReceivedNum("1");
                    }
                }
                // Reset so another coupon tap is accepted; handleErrorMessage also resets it on
                // failure.
                click_coupon = false;
                Toast("领取优惠券成功!");
            } else if ("UpdateCartItemsPriceChange".equals(apiName)) {
                // A price-change update or a specification swap means stored rows changed, so the
                // whole list is fetched again; the swap also refreshes the badge count.
                queryCartProductListWithLoading();
            } else if (apiName.equals("changeSpecification")) {
                queryCartProductListWithLoading();
                ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens result into groupRenderModelList: one group per cart that is not lost, in server
     * order, followed by one shared invalid group holding the products of every lost cart. Only
     * the first vehicle activity group of each cart is read, and carts or activity groups with no
     * entries are skipped. The list is cleared even when the reply has no carts, so initListView
     * then shows the empty view.
     */
    private void transferDataNew() {
        // With no result at all, the previous groups are kept as they were.
        if (result == null) {
            return;
        }

        List<ShopShoppingCart> allGroups = result.getShopShoppingCarts();
        if (groupRenderModelList == null) {
            groupRenderModelList = new ArrayList<>();
        } else {
            groupRenderModelList.clear();
        }
        if (allGroups == null || allGroups.size() == 0) {
            return;
        }

        // Collects lost-cart products across all traders; it is appended only when non-empty, and
        // always as the last group.
        ProductGroupRenderModel invalidGroup = new ProductGroupRenderModel();
        List<ActivityProductInfoRenderModel> invalidProducts = new ArrayList<>();
        invalidGroup.setInvalid(true);

        for (ShopShoppingCart shopShoppingCart : allGroups) {
            ProductGroupRenderModel groupRenderModel = new ProductGroupRenderModel();
            CartTraderInfo traderInfo = shopShoppingCart.getCartTraderInfo();
            List<VehicleActivityGroupInfo> vehicleActivityGroupInfos = shopShoppingCart.getVehicleActivityGroupInfoList();
            if (vehicleActivityGroupInfos == null || vehicleActivityGroupInfos.size() == 0) {
                continue;
            }

            VehicleActivityGroupInfo vehicleActivityGroupInfo = vehicleActivityGroupInfos.get(0);
            List<ActivityGroupInfo> activityGroupInfos = vehicleActivityGroupInfo.getActivityGroupInfoList();
            if (activityGroupInfos == null || activityGroupInfos.size() == 0) {
                continue;
            }

            List<ActivityProductInfoRenderModel> products = new ArrayList<>();
            // Starts checked and is turned off by any unselected product whose available status is
            // not 1, 4, 6, 7 or 10; unselected products with those statuses never clear the group
            // box.
            boolean isGroupSelected = true;   // 标记组是否选择，如果组中有一个是未选中，则组为未选中状态
            for (ActivityGroupInfo activityGroupInfo : activityGroupInfos) {
                List<CartProductInfo> productInfos = activityGroupInfo.getCartProductInfoList();
                if (productInfos == null || productInfos.size() == 0) {
                    continue;
                }
                // 活动组
                ActivityDesc activityDesc = new ActivityDesc();
                // 失效的商品不显示活动信息
                if (shopShoppingCart.getIsLost() != 1) {
                    // Lost carts keep an empty ActivityDesc, and their products are routed to the
                    // invalid group without receiving it.
                    activityDesc.setActivityId(activityGroupInfo.getActivityId());
                    activityDesc.setActivityName(activityGroupInfo.getActivityName());
                    activityDesc.setActivityNo(activityGroupInfo.getActivityNo());
                    activityDesc.setFrontDescription(activityGroupInfo.getFrontDescription());
                    activityDesc.setActivityPlay(activityGroupInfo.getActivityPlay());
                }

                for (int i = 0; i < productInfos.size(); i++) {
                    ActivityProductInfoRenderModel productRenderModel = new ActivityProductInfoRenderModel();
                    productRenderModel.setProductInfo(productInfos.get(i));
                    // Flags the first product of each activity group, not of the trader group, so
                    // a trader with two activity groups has two first items.
                    if (i == 0) {
                        // 标记每组中的第一个商品
                        productRenderModel.setFirstInGroup(true);
                    }
                    if (shopShoppingCart.getIsLost() == 1) {
                        // 为失效商品
                        invalidProducts.add(productRenderModel);
                    } else {
                        productRenderModel.setActivityDesc(activityDesc);
                        // 判断当前商品是否选中
                        if (selectedProducts != null
                                && selectedProducts.contains("" + productRenderModel.getProductInfo().getId())) {
                            // Checked only when the id, as a string, is in selectedProducts; for
                            // example id 42 matches the entry "42".
                            productRenderModel.setChecked(true);
                        } else {
                            int availableStatus = productRenderModel.getProductInfo().getAvailable();
                            if (availableStatus != 1
                                    && availableStatus != 4
                                    && availableStatus != 6
                                    && availableStatus != 7
                                    && availableStatus != 10) {
                                isGroupSelected = false;
                            }
                        }
                        products.add(productRenderModel);
                    }
                }
            }

            // Lost carts get no group of their own; their products already sit in invalidProducts.
            if (shopShoppingCart.getIsLost() != 1) {
                groupRenderModel.setActivityProductInfoList(products);
                groupRenderModel.setCartTraderInfo(traderInfo);
                groupRenderModel.setChecked(isGroupSelected);
                groupRenderModelList.add(groupRenderModel);
            }
        }

        if (invalidProducts.size() > 0) {
            invalidGroup.setActivityProductInfoList(invalidProducts);
            groupRenderModelList.add(invalidGroup);
        }
    }

    /**
     * Binds groupRenderModelList to a new adapter after each list reply, toggles the empty view
     * and edit button, and expands every group.
     */
    private void initListView() {
        // The footer is inflated and added once, since list replies call this method repeatedly.
        if (footerView == null) {
            footerView = inflater.inflate(R.layout.list_footer, null);
            expandableListView.addFooterView(footerView);
        }

        if (groupRenderModelList == null || groupRenderModelList.size() == 0) {
            no_linear_lay.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_top_right).setVisibility(View.INVISIBLE);
            // The empty case still gets an adapter, but with no listeners, so the list stays bound
            // and only the header's empty view shows.
            adapter = new ShoppingCartProductListAdapter(ShoppingCarActivity.this, groupRenderModelList, selectedProducts);
        } else {
            no_linear_lay.setVisibility(View.GONE);
            findViewById(R.id.btn_top_right).setVisibility(View.VISIBLE);
            adapter = new ShoppingCartProductListAdapter(ShoppingCarActivity.this, groupRenderModelList, selectedProducts);
            adapter.setShopSelectListener(onShopSelectedListener);
            adapter.setProductSelectListener(onProductSelectListener);
            adapter.setProductNumChangeListener(changeProductNumListener);
            adapter.setGoPayClickListener(goPayClickListener);
            adapter.setPromotionTipClickListener(onPromotionTipClickListener);
            adapter.setProductCountClickListener(productCountClickListener);
            adapter.setClearAllInvalidItemListener(clearAllInvalidItemListener);
            adapter.setChangeSpecificationListener(changeSpecificationListener);
        }
        expandableListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        int groupCount = adapter.getGroupCount();
        // Every group is expanded again because the adapter is new each time.
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }

        // Because the click is consumed, tapping a group header never collapses it.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            //return true 则认为消耗了点击事件从而屏蔽了埋点功能，此时需要手动埋点
            SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
            return true;
        });
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // A failure of any request dismisses the overlay and resets click_coupon before the base
        // class handles the message.
        LoadingDialog.getInstance().DissLoading(this);
        JSONObject responseJson = (JSONObject) msg.obj;
        JSONObject body = responseJson.optJSONObject("body");
        click_coupon = false;
        // Only a failed list query stops the pull refresh, clears the cached price and delivery
        // maps, and reports its body.
        if (body.optString("method").equals("queryProductList")) {
            onload();
            AppUtil.reportMonitorEvent("shopping_cart_info", body == null ? "" : body.toString());
        }
        return super.handleErrorMessage(msg);
    }

    boolean clickOnEdit = false;
    HashMap<Integer, Boolean> listMap = new HashMap<>();

    /**
     * Toggles edit mode using the button's own label as the state: 完成 means editing is on, so
     * tapping it leaves edit mode. Every toggle first unchecks all groups and products, so
     * selection never carries between modes. With no groups it does nothing.
     */
    @Override
    public void rightButton(View v) {
        if (groupRenderModelList == null || groupRenderModelList.size() == 0) {
            return;
        }
        resetAllToUnSelected();
        Button btn = (Button) v;
        if (btn.getText().toString().equals("完成")) {
            ((Button) findViewById(R.id.btn_top_right)).setText("编辑");
            clickOnEdit = false;
            relative_bottom.setVisibility(View.GONE);
        } else {
            // Edit mode shows the bottom bar holding select-all and delete.
            clickOnEdit = true;
            ((Button) findViewById(R.id.btn_top_right)).setText("完成");
            relative_bottom.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setOnEditMode(clickOnEdit);
            adapter.notifyDataSetChanged();
        }
    }


    private void resetAllToUnSelected() {
        toggleAllProductStatus(false);
    }

    private void selectAll() {
        toggleAllProductStatus(true);
    }

    /**
     * Sets each group flag and every product flag to the same value; only the render models
     * change, not selectedProducts, and groupRenderModelList must not be null.
     */
    private void toggleAllProductStatus(boolean isSelect) {
        for (ProductGroupRenderModel shopProductGroup : groupRenderModelList) {
            shopProductGroup.setChecked(isSelect);
            for (ActivityProductInfoRenderModel product : shopProductGroup.getActivityProductInfoList()) {
                product.setChecked(isSelect);
            }
        }
    }

    /**
     * 删除商品
     *
     */
    public void deleteGoods() {
        // Gathers checked ids from every group, the invalid group included, into the array sent to
        // the server.
        JSONArray productIds = new JSONArray();
        for (ProductGroupRenderModel groupModel : groupRenderModelList) {
            for (ActivityProductInfoRenderModel productModel : groupModel.getActivityProductInfoList()) {
                if (productModel.isChecked()) {
                    productIds.put(productModel.getProductInfo().getId());
                }
            }
        }
        // With nothing checked there is only a toast, no dialog and no request.
        if (productIds.length() == 0) {
            Toast("您还没有选择商品");
            return;
        }
        TwoBtnDialog dialog = new TwoBtnDialog(this, null, "确定删除选中商品", "不删除", "确定");
        // The request runs only after the user confirms; its reply is handled in the
        // deleteCartItem branch of notifyDataChanged.
        dialog.setRightBtnClickListener(() -> {
            dialog.dismiss();
            LoadingDialog.getInstance().ShowLoading(ShoppingCarActivity.this, contentView, false);
            ShoppingCartUtils.deleteCartItem(productIds, client, getActivityKey());
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to this screen leaves edit mode and, when logged in, reloads the list and
        // badge count; when logged out, the data already held is left as it is.
        check_shoppingcar_all.setChecked(false);
        ((Button) findViewById(R.id.btn_top_right)).setText("编辑");
        clickOnEdit = false;
        relative_bottom.setVisibility(View.GONE);
        if (LesvinAppApplication.isLogin()) {
            queryCartProductListWithLoading();
            //更新购车数量
            ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both cases: as a tab it switches the host to tab 0, standalone it
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isMain) {
                if (getParent() instanceof MainActivity) {
                    ((MainActivity) getParent()).tab(0);
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the refresh spinner and empties group_price and delevery_childItems; called after a
     * failed list query.
     */
    public void onload() {
        mExpandList.onRefreshComplete();
        group_price.clear();
        delevery_childItems.clear();
    }

    @Override
    public void reload() {
        // A retry from the base class re-runs the list query with the overlay.
        queryCartProductListWithLoading();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Forgets remembered selections so the refreshed list comes back with no product checked,
        // then reloads the list and badge count.
        selectedProducts.clear();
        queryCartProductListWithLoading();
        //更新购车数量
        ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
    }

    /**
     * Returns false only for available status 12 or 13; every other value, 0 included, returns
     * true.
     */
    public boolean selected(int available) {
        if (available == 12 || available == 13) {
            return false;
        }
        return true;
    }

    //  商户选择. .
    private ShopSelectListener onShopSelectedListener = shop -> {
        shop.getActivityProductInfoList();
        // Outside edit mode a checked shop redraws and requests its delivery-fee tips; in edit
        // mode or when unchecked the tips are dropped and the list redrawn.
        if (!clickOnEdit && shop.isChecked()) {
            adapter.notifyDataSetChanged();
            apiGetDeliveryFeeTips(shop);
        } else {
            shop.setAddOnTips(null);
            adapter.notifyDataSetChanged();
        }
    };

    // 产品选择
    private ProductSelectListener onProductSelectListener = new ProductSelectListener() {

        @Override
        public void onStatusChange(ProductGroupRenderModel shopProductGroup) {
            // Redraws first so the new checkbox state shows while tips load; in edit mode no tips
            // are requested.
            adapter.notifyDataSetChanged();
            if (!clickOnEdit) {
                apiGetDeliveryFeeTips(shopProductGroup);
            }
        }
    };

    //  更改产品计数.
    private ChangeProductNumListener changeProductNumListener = new ChangeProductNumListener() {

        @Override
        public void onChange(ProductGroupRenderModel productGroupModel, ActivityProductInfoRenderModel productModel, int targetNum) {
            new ArrayList<ActivityProductInfoRenderModel>().add(productModel);
            // The overlay shown here is dismissed by the failure path of apiChangeProductNum, by
            // afterChangeProductCount on a rejected change, or by the delivery-fee request that
            // follows a successful one.
            LoadingDialog.getInstance().ShowLoading(ShoppingCarActivity.this, contentView, false);

            // Marking the product checked puts it into the delivery-fee request sent after the
            // change.
            productModel.setChecked(true);
            apiChangeProductNum(productModel.getProductInfo(), targetNum, new Callback<String>() {
                @Override
                public void callback(String data) {
                    afterChangeProductCount(data, productGroupModel, productModel.getProductInfo(), targetNum);
                }
            });
        }
    };


    /**
     * Shows the tapped activity's promotion description in a dialog.
     */
    private Callback<ActivityDesc> onPromotionTipClickListener = desc -> {
        PromotionTipDialog promotionTipDialog = new PromotionTipDialog(this, desc);
        promotionTipDialog.show();
    };

    /*
     *  商品点击.
     * */
    private ProductCountClickListener productCountClickListener = new ProductCountClickListener() {
        @Override
        public void onClick(final ProductGroupRenderModel group, final ActivityProductInfoRenderModel productInfo) {
            // A new count dialog per tap, which cannot be dismissed by touching outside it.
            shoppingcarDialog = new ShoppingcarDialog(ShoppingCarActivity.this, R.style.dialog);
            shoppingcarDialog.setCanceledOnTouchOutside(false);
            final CartProductInfo child = productInfo.getProductInfo();
            OnDialogListeren listener = new OnDialogListeren() {

                @Override
                public void setTextViewContent(Dialog dialog, View view) {

                }

                @Override
                public void OnClick(Dialog dialog, View view, int pos,
                                    boolean bool, Object object) {
                    if (dialog instanceof ShoppingcarDialog) {
                        // Every button first reads the current number: an empty field ignores the
                        // tap, and a value of zero or less shows a toast.
                        if (TextUtils.isEmpty(shoppingcarDialog.tv_num.getText().toString())) {
                            return;
                        }
                        int num = Integer.valueOf(shoppingcarDialog.tv_num
                                .getText().toString());
                        if (num <= 0) {
                            Toast("数量不能为空");
                            return;
                        }
                        switch (view.getId()) {
                            case R.id.iv_jian:
                                // Minus stops at 1: 2 becomes 1, and a further tap does nothing.
                                if (num == 1) {
                                    return;
                                }
                                shoppingcarDialog.tv_num.setText(""
                                        + (--num));
                                break;
                            case R.id.iv_jia:
                                // Plus is capped at PRODUCT_LIMIT: 9999 would become 10000, which
                                // is refused with a toast while the field keeps 9999.
                                num++;
                                if (num > PRODUCT_LIMIT) {
                                    Toast("单次最多购买" + PRODUCT_LIMIT);
                                    return;
                                }
                                shoppingcarDialog.tv_num.setText("" + num);
                                break;
                            case R.id.btn_sure:
                                try {
                                    // Status 11 carries a minimum quantity in availableNum: with a
                                    // minimum of 5, confirming 3 shows the notice and keeps the
                                    // dialog open.
                                    if (child.getAvailable() == 11 && num < child.getAvailableNum()) {
                                        showTopLine(child.getAvailableNum() + "件起购");
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shoppingcarDialog.dismiss();
                                LoadingDialog.getInstance().ShowLoading(ShoppingCarActivity.this, contentView, false);
                                int productCount;
                                try {
                                    // The field is parsed again as the count to send, and the
                                    // change then follows the same apiChangeProductNum and
                                    // afterChangeProductCount path as the adapter's count control.
                                    productCount = Integer.parseInt(shoppingcarDialog.tv_num.getText().toString());
                                } catch (Exception e) {
                                    Toast.makeText(ShoppingCarActivity.this, "非法的参数", Toast.LENGTH_SHORT).show();
                                    break;
                                }

                                productInfo.setChecked(true);
                                apiChangeProductNum(child, productCount, (Callback<String>) s -> {
                                    afterChangeProductCount(s, group, child, productCount);
                                });
                                break;

                            default:
                                break;
                        }

                    }
                }
            };
            shoppingcarDialog.setOnDialogListeren(listener);
            // The dialog opens showing the product's current cart count.
            shoppingcarDialog.showDialog("" + child.getProductCount());
        }
    };

    /**
     * 无可用效期更换操作  id 商品id productCount 产品计数 productType 产品类型 userProductId 用户产品编号
     */
    private ChangeSpecificationListener changeSpecificationListener = (id, productCount, productType, userProductId) -> {
        // Posts a specification swap tagged changeSpecification, with the city taken from the
        // shared location bean; notifyDataChanged then reloads the list and badge count.
        LoadingDialog.getInstance().ShowLoading(ShoppingCarActivity.this, contentView, false);
        JSONObject json = new JSONObject();
        try {
            json.put("cartType", "general_car");
            json.put("cityId", Constants.locationBean.getCityId());
            json.put("id", id);
            json.put("productCount", productCount);
            json.put("productType", productType);
            json.put("userProductId", userProductId);
            client.postRequestJ("changeSpecification", URL.HTTP_ReplaceUserProductForShoppingCartAsync, json, getActivityKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * 去结算操作
     */
    private GoPayClickListener goPayClickListener = new GoPayClickListener() {
        @Override
        public void onPayClick(ProductGroupRenderModel productGroup) {
            // Checkout is per trader group: only this group's checked products are sent, together
            // with its trader uid, to the order screen.
            ArrayList<Long> productIds = new ArrayList<>();
            for (ActivityProductInfoRenderModel productModel : productGroup.getActivityProductInfoList()) {
                if (productModel.isChecked()) {
                    productIds.add(productModel.getProductInfo().getId());
                }
            }

            // When nothing in this group is checked, a toast appears instead of the order screen.
            if (productIds.size() == 0) {
                Toast("您还没有选择商品");
            } else {
                Intent intent = new Intent(ShoppingCarActivity.this, WriteOrderNewActivity.class);
                intent.putExtra("is_from_shoppingcart", true);
                intent.putExtra("trader_id", productGroup.getCartTraderInfo().getUid());
                intent.putExtra("cart_ids", productIds);
                startActivity(intent);
            }
        }
    };


    /**
     * 请求各组的配送费提示
     */
    void apiGetDeliveryFeeTips(ProductGroupRenderModel group) {
        // Builds the request from the shared location and the checked products of this group only,
        // each with its count, plus groupId and userProductId sent as empty strings when absent.
        JSONObject option = new JSONObject();
        try {
            option.put("option", "GetDeliveryFeeTips");
            option.put("traderId", group.getCartTraderInfo().getUid());
            option.put("lon", Constants.locationBean.getLongitude());
            option.put("lat", Constants.locationBean.getLatitude());
            option.put("provinceId", Constants.locationBean.getProvinceId());
            option.put("cityId", Constants.locationBean.getCityId());

            //请求模型json数组
            JSONArray stockedProductInfoModels = new JSONArray();
            for (ActivityProductInfoRenderModel productModel : group.getActivityProductInfoList()) {
                if (productModel.isChecked()) {
                    JSONObject productInfoModels = new JSONObject();
                    productInfoModels.put("productCount", productModel.getProductInfo().getProductCount());
                    if (!TextUtils.isEmpty(productModel.getProductInfo().getGroupId()))
                        productInfoModels.put("groupId", productModel.getProductInfo().getGroupId());
                    else
                        productInfoModels.put("groupId", "");

                    if (!TextUtils.isEmpty(productModel.getProductInfo().getUserProductId()))
                        productInfoModels.put("userProductId", productModel.getProductInfo().getUserProductId());
                    else
                        productInfoModels.put("userProductId", "");

                    stockedProductInfoModels.put(productInfoModels);
                }
            }
            // With nothing checked no request is made; the group's tips are cleared and the list
            // redrawn instead.
            if (stockedProductInfoModels.length() == 0) {
                if (adapter != null) {
                    group.setAddOnTips(null);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            option.put("productInfoModels", stockedProductInfoModels);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The overlay is dismissed in both callbacks, unless the activity is finishing by then.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        RequestUtil.getInstance().requestJ("GetDeliveryFeeTips", option, getActivityKey(), URL.HTTP_GetAddOnFeeTipsJ, new RequestResultCallBack() {
            @Override
            public void Success(String json) {
                // Replies that arrive while the activity is finishing are ignored.
                if (isFinishing()) {
                    return;
                }
                LoadingDialog.getInstance().DissLoading(ShoppingCarActivity.this);
                try {
                    JSONObject body = new JSONObject(json);
                    JSONObject data = new JSONObject(body.optString("body")).optJSONObject("data");

                    if (data != null) {
                        AddOnTips addOnTips = JsonParser.parseObject(data.toString(), AddOnTips.class);
                        // Tips with empty text are removed, so tips with texts "" and "x" leave
                        // only "x".
                        if (addOnTips != null && addOnTips.getTipsInfos() != null && addOnTips.getTipsInfos().size() > 0) {
                            List<AddOnTips.AddOnTip> infos = new ArrayList<>();
                            for (AddOnTips.AddOnTip info : addOnTips.getTipsInfos()) {
                                if (!TextUtils.isEmpty(info.getTips())) {
                                    infos.add(info);
                                }
                            }
                            addOnTips.setTipsInfos(infos);
                        }
                        // A data object replaces the group's tips and a missing one clears them; a
                        // JSON error leaves them unchanged, but the list is redrawn either way.
                        group.setAddOnTips(addOnTips);
                    } else {
                        group.setAddOnTips(null);
                    }

                } catch (JSONException e) {
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void Fail(String json) {
                if (isFinishing()) {
                    return;
                }
                LoadingDialog.getInstance().DissLoading(ShoppingCarActivity.this);
                try {
                    JSONObject responseJson = new JSONObject(json);
                    JSONObject body = responseJson.optJSONObject("body");
                    // The server message, when present, is shown at the top, and the failure body
                    // is reported.
                    if (!TextUtils.isEmpty(body.optString("message")))
                        showTopLine(body.optString("message"));
                    AppUtil.reportMonitorEvent("Query_Delivery_Fee", body.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the reply to a count change by reading body.data.success and errorMsg; a missing or
     * false success dismisses the overlay and shows any message. On success the model is updated
     * locally rather than by reloading the list.
     */
    private void afterChangeProductCount(String result, ProductGroupRenderModel group, CartProductInfo product, int targetCount) {
        String errorMsg = null;
        boolean success = false;
        try {
            JSONObject resultObj = new JSONObject(result).optJSONObject("body").optJSONObject("data");
            success = resultObj.optBoolean("success");
            errorMsg = resultObj.optString("errorMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!success) {
            LoadingDialog.getInstance().DissLoading(this);
            if (!TextUtils.isEmpty(errorMsg)) {
                showTopLine(errorMsg);
            }
            return;
        }
        //改变商品状态
        if (product.getAvailable() == 11 || product.getAvailable() == 2
                || product.getAvailable() == 3 || product.getAvailable() == 5
                || product.getAvailable() == 9) {
            // After a successful change, statuses 11, 2, 3, 5 and 9 are set to 0 on the local
            // model until the next list query.
            product.setAvailable(0);
        }
        // Stores the new count locally, then refreshes the badge and the group's tips, whose
        // callback redraws the list.
        product.setProductCount(targetCount);
        ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
        apiGetDeliveryFeeTips(group);

    }


    /**
     * Sends the new count for one cart item. Success hands the raw response to callback, which
     * must dismiss the overlay; failure dismisses it here and shows the server message.
     */
    void apiChangeProductNum(CartProductInfo product, int targetCount, Callback<String> callback) {
        JSONObject option = new JSONObject();
        try {
            option.put("cartType", "general_car");
            option.put("cityId", Constants.locationBean.getCityId());

            option.put("id", product.getId());
            option.put("productCount", targetCount);
            option.put("platformType", "app_android");

            RequestUtil.getInstance().requestJ("ChangeCartItemNum2", option, getActivityKey(), URL.HTTP_URL_ChangeCartItemNum, new RequestResultCallBack() {
                @Override
                public void Success(String json) {
                    callback.callback(json);
                }

                @Override
                public void Fail(String json) {
                    LoadingDialog.getInstance().DissLoading(ShoppingCarActivity.this);
                    try {
                        JSONObject responseJson = new JSONObject(json);
                        JSONObject body = responseJson.optJSONObject("body");
                        if (!TextUtils.isEmpty(body.optString("message"))) {
                            showTopLine(body.optString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every product in the given group whether or not it is checked; the reply goes
     * through the deleteCartItem branch, which reloads the list.
     */
    private ClearAllInvalidItemListener clearAllInvalidItemListener = new ClearAllInvalidItemListener() {
        @Override
        public void onClick(ProductGroupRenderModel group) {
            JSONArray cartIds = new JSONArray();
            for (ActivityProductInfoRenderModel product : group.getActivityProductInfoList()) {
                cartIds.put(product.getProductInfo().getId());
            }
            ShoppingCartUtils.deleteCartItem(cartIds, client, getActivityKey());
        }
    };


    /// 用户退出后 清空数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleLogoutEvent(LogoutEvent logoutEvent) {
        // Delivered on the main thread, so the shared lists change on the same thread that draws
        // them.
        clear();
    }

    /// 更改商店
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleChangeShopEvent(ChangeShopEvent changeShopEvent) {
        // A shop change drops the previous cart data in the same way.
        clear();
    }

    /// 清除数据源
    private void clear() {
        // Empties groupRenderModelList in place and forgets result and selections; nothing is
        // redrawn here, and the next onResume or pull-down query refills the list.
        if (groupRenderModelList != null) {
            groupRenderModelList.clear();
        }
        result = null;
        selectedProducts.clear();
    }

}
