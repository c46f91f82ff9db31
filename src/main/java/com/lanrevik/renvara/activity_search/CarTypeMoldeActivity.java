/*
 * Lists the maintenance products that fit one vehicle, grouped under catalog tabs, second-level
 * category buttons and expandable product groups. loadData asks the server for the vehicle's
 * catalogs, and parseCatalogs and showTabs turn the reply into tabs. Selecting a tab makes
 * showToolsView build the side navigation, which requests page 1 of the product list through
 * getListWithStartPage and initlistData. Every server reply arrives in notifyDataChanged, which
 * dispatches on the reply's method name and fills the shared groupData and childData lists behind
 * the expandable list. The sort, brand, attribute, quick-arrival and special-parameter filters
 * each change a field that the next request reads, and then reload from page 1.
 */
package com.lanrevik.renvara.activity_search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lanrarel.router.Router;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener;
import com.valralio.imageloader.ImageLoadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.CarPartFitActivity;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCarActivity;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;
import com.lanrevik.renvara.adapter.CarTypeMoldeExpandAdapter;
import com.lanrevik.renvara.adapter.SpecialParamAdapter;
import com.lanrevik.renvara.broadcast.LoginSuccessReceiver;
import com.lanrevik.renvara.dialog.SelectCarDialog;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.listener.ILoginSuccess;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.model.BaoYangProductGroup;
import com.lanrevik.renvara.model.BaoYangProductJ;
import com.lanrevik.renvara.model.Brand;
import com.lanrevik.renvara.model.CarNian;
import com.lanrevik.renvara.model.CarPartFitConditionModel;
import com.lanrevik.renvara.model.CarVehicle;
import com.lanrevik.renvara.model.CataLog;
import com.lanrevik.renvara.model.MaintenanceCatalog;
import com.lanrevik.renvara.model.MaintenanceSecCatalog;
import com.lanrevik.renvara.model.SelectNian;
import com.lanrevik.renvara.model.SpecialParam;
import com.lanrevik.renvara.model.SpecialParamproperty;
import com.lanrevik.renvara.model.VinCarDetailType;
import com.lanrevik.renvara.model.VinCarVehicle;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.view.BrandPopupWindow;
import com.lanrevik.renvara.view.CarTypeAttributePopupWindow;
import com.lanrevik.renvara.view.ProductListHeadPopup;
import com.lanrevik.renvara.widgets.CusTabLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also receives login callbacks through ILoginSuccess once it has registered itself
 * with LoginSuccessReceiver in onCreate.
 */
public class CarTypeMoldeActivity extends BaseActivity implements ILoginSuccess {
    String title;
    String vin;
    private TextView txt_name;
    private TextView tv_vin;
    HorizontalScrollView horizontal_category;
    /**
     * Vehicle passed in through the "vehicle" extra; its id, tid, displacement and year go into
     * every catalog, brand and product request.
     */
    CarVehicle mCarvehicle;
    private TextView tv_no_product;
    LinearLayout relative_top;
    private ScrollView tools_scrlllview;
    private LinearLayout toolsLayout;
    private ViewGroup special_param_layout;
    private View special_param_popup;
    private RecyclerView recyclerview;
    private TextView special_param_name;
    AttributeKeyAdapter listadapter;
    private SelectCarDialog mSelectCarDialog;
    private CusTabLayout tab_layout;
    /**
     * Cached scroll-view measurements; zero means not yet measured. scrllViewWidth actually stores
     * a height (bottom minus top).
     */
    private int scrllViewWidth = 0, scrollViewMiddle = 0;
    ArrayList<String> list = new ArrayList<>();
    ArrayList<CarNian> carNians = new ArrayList<>();
    /**
     * Page size sent with each paged product-list request; page is the next page to ask for and is
     * reset to 1 by getListWithStartPage.
     */
    private int number = 5;
    private int page = 1;
    ArrayList<BaoYangProductJ> baoYangProducts = new ArrayList<>();
    SpecialParamAdapter specialParamAdapter;
    List<MaintenanceCatalog> maintenanceCatalogs = new ArrayList<>();
    List<MaintenanceSecCatalog> maintenanceSecCatalogs = new ArrayList<>();
    /**
     * Currently chosen first-level catalog and second-level category; both add categoryId and
     * secCategoryType to the list and brand requests when they are not null.
     */
    private MaintenanceCatalog cur_MaintenanceCatalog;
    private MaintenanceSecCatalog cur_MaintenanceSecCatalog;
    /**
     * Comma-terminated list of the selected attribute keys, rebuilt when the attribute popup is
     * confirmed and sent as propertKeys.
     */
    private String attribute = "";
    /**
     * Comma-terminated brand UIDs picked in the brand popup, sent as brandIds; an empty string
     * means no brand filter.
     */
    private String brandIds = "";
    private boolean IsQuickArrival = false;
    /**
     * Any true value here switches serviceType to "1" in every request this class builds.
     */
    public HashMap<String, Boolean> Promotion = new HashMap<>();
    private TextView tv_screen;
    ImageView icon_screen;
    private TextView tv_price;
    private TextView tv_quickarray;
    ImageView icon_price;
    private TextView tv_xiaoliang;
    ImageView iv_sort;
    FrameLayout fl_shoppingCart;
    private TextView tv_product_list_cart;
    LinearLayout ll_QuickArrival;
    ImageView iv_QuickArrival;
    LinearLayout no_linear_lay;
    LinearLayout linear_list_no_search;
    LinearLayout ll_category;
    /**
     * Type of the selected second-level category; an empty value makes shuaiXuanClick do nothing,
     * and showToolsView uses it to pick which navigation item to highlight.
     */
    String catalogId = "";
    ImageView iv_switch_adapter;
    /**
     * Selection state keyed by strings such as "20003,A", shared between the attribute popup and
     * AttributeKeyAdapter.
     */
    Map<String, Boolean> extMap_item = new HashMap<>();
    Map<String, Boolean> brands_select = new HashMap<>();
    List<String> nianattributeList = new ArrayList<>();
    /**
     * Parallel lists behind the expandable list: childData.get(i) holds the products of
     * groupData.get(i), so both must always be cleared and appended together.
     */
    ArrayList<BaoYangProductGroup> groupData = new ArrayList<>();
    ArrayList<ArrayList<BaoYangProductJ>> childData = new ArrayList<>();
    /**
     * Arrays rebuilt by showToolsView with one slot per second-level category; a slot's index
     * equals the id given to that navigation view.
     */
    View[] views;
    TextView[] toolsTextViews;
    ImageView[] bgImageViews;
    /**
     * 下拉刷新、上拉加载更多
     */
    private SmartRefreshLayout refreshLayout;
    private ExpandableListView mExpandableListView;
    private PopupWindow fastPopupWindow;
    private boolean isFirst;
    CarTypeMoldeExpandAdapter expandableListAdapter;

    private CarPartFitConditionModel mCarPartCondition;

    /**
     * Opens this screen for a vehicle; getIntentExtra reads the three extras back under the same
     * keys, reading the vehicle with getSerializable.
     */
    public static void startActivity(Activity activity, String title, String VIN, CarVehicle vehicle) {
        Intent intent = new Intent(activity, CarTypeMoldeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("vin", VIN);
        intent.putExtra("vehicle", vehicle);
        activity.startActivity(intent);
    }

    /**
     * Same as startActivity, plus a CarPartFitConditionModel that getIntentExtra stores in
     * mCarPartCondition.
     */
    public static void startActivityFromCarPartFit(Activity activity, String title, String vin, CarVehicle vehicle, CarPartFitConditionModel carPartCondition) {
        Intent intent = new Intent(activity, CarTypeMoldeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("vin", vin);
        intent.putExtra("vehicle", vehicle);
        intent.putExtra("carpartcondition", carPartCondition);
        activity.startActivity(intent);
    }

    /**
     * Assigns the inherited layout id in the constructor so that it is already set when the base
     * class's onCreate runs.
     */
    public CarTypeMoldeActivity() {
        super();
        activity_LayoutId = R.layout.cartype_molde_lay;
    }

    /**
     * Shows a full-screen blocking loading view, switches to a white status bar, and registers a
     * weak reference for login broadcasts; onDestroy removes the entry again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadingDialog.getInstance().ShowLoading_Lockfull(this, contentView, false, 0);
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE, this);
        LoginSuccessReceiver.addActivity(new WeakReference<>(this));
    }

    /**
     * Binds every view and listener. getIntentExtra must run before the title and VIN labels are
     * filled, because it is what sets title and vin.
     */
    @Override
    protected void initView() {
        super.initView();
        contentView.setBackgroundColor(getResources().getColor(R.color.light_bg_fa));
        whether_list = true;
        setTitleText("适配商品");
        horizontal_category = (HorizontalScrollView) findViewById(R.id.horizontal_category);
        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        txt_name = (TextView) findViewById(R.id.txt_name);
        tv_vin = (TextView) findViewById(R.id.tv_vin);
        tv_no_product = (TextView) findViewById(R.id.tv_no_product);
        relative_top = findViewById(R.id.relative_top);
        toolsLayout = findViewById(R.id.tools);
        getIntentExtra();
        txt_name.setText(title);
        // A missing VIN is shown as a fixed placeholder text instead of an empty label.
        if (!TextUtils.isEmpty(vin)) {
            tv_vin.setText(vin);
        } else {
            tv_vin.setText("暂无数据");
        }
        tools_scrlllview = (ScrollView) findViewById(R.id.tools_scrlllview);
        no_linear_lay = (LinearLayout) findViewById(R.id.no_linear_lay);
        linear_list_no_search = (LinearLayout) findViewById(R.id.linear_list_no_search);
        special_param_popup = findViewById(R.id.special_param_popup);
        special_param_layout = findViewById(R.id.special_param_layout);
        special_param_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        special_param_name = (TextView) findViewById(R.id.special_param_name);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        // The adapter receives groupData and childData themselves, so later changes made through
        // notifyDataChanged only need a notifyDataSetChanged call to show up.
        expandableListAdapter = new CarTypeMoldeExpandAdapter(groupData, childData, this);
        mExpandableListView.setAdapter(expandableListAdapter);
        // Adding to the cart needs a user: without one the login page opens, otherwise addCart
        // sends the request.
        expandableListAdapter.setOnAddCartClickListener((productId, venderId, IsPromotion) -> {
            if (LesvinAppApplication.getUsers() == null) {
                loginInterceptor();
            } else {
                addCart(productId, venderId, IsPromotion);
            }
        });
        // Toggles a group between its short and full product lists. groupPositon records the group
        // so that an asynchronous fetch reply updates the right entry.
        expandableListAdapter.setOnLoadMoreListener(position -> {
            groupPositon = position;
            BaoYangProductGroup baoYangProductGroup = groupData.get(position);
            // Collapsing. The loop adds, for each group up to and including position, one header
            // row plus maxNum rows if expanded or minNum rows if not. For example, two collapsed
            // groups with minNum 5 give 12, so the list scrolls to flat row 11 with a 100-pixel
            // offset from the top.
            if (baoYangProductGroup.getExpand()) {//已全部展开-》收起
                //将ExpandableList定位到Group
                baoYangProductGroup.setExpand(false);
                expandableListAdapter.notifyDataSetChanged();
                int groudCount = 0;
                for (int i = 0; i < groupData.size(); i++) {
                    if (i <= position) {
                        BaoYangProductGroup baoYangProductGroup1 = groupData.get(i);
                        groudCount += (baoYangProductGroup1.getExpand() ? baoYangProductGroup1.getMaxNum() : baoYangProductGroup1.getMinNum()) + 1;
                    }
                }
                mExpandableListView.smoothScrollToPositionFromTop(groudCount - 1, 100);
            } else {//收起-》展开
                // A maxNum above zero means the full list was already fetched in the
                // GetEachMaintenanceAdaptationResult reply, so the group expands without a new
                // request.
                if (baoYangProductGroup.getMaxNum() > 0) {
                    baoYangProductGroup.setExpand(true);
                    expandableListAdapter.notifyDataSetChanged();
                } else {
                    //调用接口拿数据
                    getThirdCategoryProductData(baoYangProductGroup.getCategoryType());
                }
            }
        });
        //ExpandableListView二级节点点击进入商品详情
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Opens product detail for the tapped child, looked up by the same group and child
            // indices in childData; returning true consumes the click.
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                BaoYangProductJ tpProductJ = childData.get(groupPosition).get(childPosition);
                EWUtils.toProductDetail(CarTypeMoldeActivity.this, tpProductJ.getUid());
                SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
                return true;
            }
        });
        //ExpandableListView设置Group不能折叠
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true stops header taps from collapsing groups; groups are expanded in code
            // after each list reply.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                return true;
            }
        });
        // Pull-to-refresh stays off until showToolsView has a category to load; load-more is
        // turned off here.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // Created with null, so the adapter starts with an empty list until InitPinpaiData fills
        // it.
        listadapter = new AttributeKeyAdapter(null);

        icon_price = (ImageView) findViewById(R.id.icon_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_screen = (TextView) findViewById(R.id.tv_screen);
        icon_screen = (ImageView) findViewById(R.id.icon_screen);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        iv_sort = (ImageView) findViewById(R.id.iv_sort);
        tv_product_list_cart = (TextView) findViewById(R.id.tv_product_list_cart);
        fl_shoppingCart = (FrameLayout) findViewById(R.id.fl_shoppingCart);
        // The cart badge is shown and its count requested only when a user is logged in.
        if (LesvinAppApplication.getUsers() != null) {
            getShoppingcarNum();
            fl_shoppingCart.setVisibility(View.VISIBLE);
        } else {
            fl_shoppingCart.setVisibility(View.INVISIBLE);
        }
        fl_shoppingCart.setOnClickListener(view -> {
            Intent intent = new Intent(this, ShoppingCarActivity.class);
            intent.putExtra("isMain", false);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ll_QuickArrival = findViewById(R.id.ll_QuickArrival);
        iv_QuickArrival = findViewById(R.id.iv_QuickArrival);
        tv_quickarray = findViewById(R.id.tv_quickarray);
        // Toggles the quick-arrival filter, which list requests send as cityQuicklySend. The
        // special parameter is cleared first, and loadData then requests the catalogs again.
        ll_QuickArrival.setOnClickListener(view -> {
            clearSpecialParam();
            if (IsQuickArrival) {
                IsQuickArrival = false;
                iv_QuickArrival.setImageResource(R.drawable.ck_shoppcar_false);
                tv_quickarray.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
            } else {
                iv_QuickArrival.setImageResource(R.drawable.shoppcar_select);
                tv_quickarray.setTextColor(getResources().getColor(R.color.price_carpart));
                IsQuickArrival = true;
            }
            loadData();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        initTabLayout();
    }

    /**
     * Styles the tab indicator and sets up tab selection handling.
     */
    private void initTabLayout() {
        tab_layout = findViewById(R.id.tab_layout);
        tab_layout.setSelectedTabIndicatorDrawable(getResources().getDrawable(R.drawable.tablayout_indicator));

        // Fits the indicator to a fifth of the screen width. For example, a width of 1080 gives
        // 216 per tab; if 42 dip comes to 126 pixels, each side gets (216 - 126) / 2 = 45. A
        // padding of zero or less is not applied.
        int widthTabItem = MassageUtils.getSceenWidth() / 5;
        int lineWidth = MassageUtils.dip2px(42);
        int padding = (widthTabItem - lineWidth) / 2;
        if (padding > 0) {
            tab_layout.setLinePadding(padding);
        }

        tab_layout.addOnTabSelectedListener(new CusTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CusTabLayout.Tab tab) {
                Log.e("###", "onTabSelected");
                // Tab positions match the order of maintenanceCatalogs because showTabs adds one
                // tab per catalog in list order.
                MaintenanceCatalog model = maintenanceCatalogs.get(tab.getPosition());
                if (model != null) {
                    if (model.getSecCategory() == null || model.getSecCategory().size() == 0) {
                        showEmptyTabView();
                    } else {
                        no_linear_lay.setVisibility(View.GONE);
                        relative_top.setVisibility(View.VISIBLE);
                        // Defaults to the first second-level category and copies its type into
                        // catalogId, so that showToolsView highlights it and loads its products.
                        maintenanceSecCatalogs = model.getSecCategory();
                        cur_MaintenanceCatalog = model;
                        cur_MaintenanceSecCatalog = cur_MaintenanceCatalog.getSecCategory().get(0);
                        catalogId = cur_MaintenanceSecCatalog.getType();
                        showToolsView();
                    }
                } else {
                    showEmptyTabView();
                }
            }

            // Brand and special-parameter filters belong to one tab, so they are cleared before
            // another tab takes over.
            @Override
            public void onTabUnselected(CusTabLayout.Tab tab) {
                clearBrands();
                clearSpecialParam();
            }

            @Override
            public void onTabReselected(CusTabLayout.Tab tab) {

            }
        });
    }

    /**
     * Rebuilds the second-level navigation from maintenanceSecCatalogs. Each view's id is set to
     * its index, which toolsItemListener uses to look up the category. The highlighted position is
     * the entry whose type equals catalogId, or 0 if none matches. Finally the list scrolls to the
     * top and page 1 is requested.
     */
    private void showToolsView() {
        toolsLayout.removeAllViews();
        tools_scrlllview.setVisibility(View.VISIBLE);
        refreshLayout.setEnableRefresh(true);
        toolsTextViews = new TextView[maintenanceSecCatalogs.size()];
        views = new View[maintenanceSecCatalogs.size()];
        bgImageViews = new ImageView[maintenanceSecCatalogs.size()];
        int toolsSelectPosition = 0;
        for (int i = 0; i < toolsTextViews.length; i++) {
            View vParent = inflater.inflate(R.layout.item_car_top_nav_layout, null);
            vParent.setId(i);
            vParent.setOnClickListener(toolsItemListener);
            TextView text = vParent.findViewById(R.id.text);
            String textStr = maintenanceSecCatalogs.get(i).getDisplayName();
            ImageView bg_iv = (ImageView) vParent.findViewById(R.id.bg_iv);
            if (!TextUtils.isEmpty(catalogId) && catalogId.equals(maintenanceSecCatalogs.get(i).getType())) {
                cur_MaintenanceSecCatalog = maintenanceSecCatalogs.get(i);
                toolsSelectPosition = i;
            }
            text.setText(textStr);
            toolsLayout.addView(vParent);

            bgImageViews[i] = bg_iv;
            toolsTextViews[i] = text;
            views[i] = vParent;
        }

        tools_scrlllview.smoothScrollTo(0, 0);
        changeTextColor(toolsSelectPosition);
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        getListWithStartPage();
    }

    /**
     * Shown when a tab has no second-level categories. It empties the product lists and
     * navigation, and resets cur_MaintenanceSecCatalog and catalogId so that shuaiXuanClick and
     * later list requests have no category.
     */
    private void showEmptyTabView() {
        // 没有数据
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableRefresh(false);
        linear_list_no_search.setVisibility(View.VISIBLE);
        baoYangProducts.clear();
        childData.clear();
        groupData.clear();
        expandableListAdapter.notifyDataSetChanged();
        toolsLayout.removeAllViews();
        tools_scrlllview.setVisibility(View.GONE);
        cur_MaintenanceSecCatalog = null;
        catalogId = "";
    }

    /**
     * Hides the filter bar and shows the no-product panel; an empty text keeps the label's current
     * message.
     */
    private void showEmptyView(String text) {
        findViewById(R.id.tab_top_line).setVisibility(View.GONE);
        relative_top.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text))
            tv_no_product.setText(text);
        no_linear_lay.setVisibility(View.VISIBLE);
    }

    /**
     * Without extras, title, vin, the vehicle and the condition model all stay null.
     */
    private void getIntentExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCarvehicle = (CarVehicle) extras.getSerializable("vehicle");
            title = extras.getString("title");
            vin = extras.getString("vin");
            mCarPartCondition = (CarPartFitConditionModel) extras.getSerializable("carpartcondition");
        }
    }

    /**
     * Opens the login page through the router with request code 666, passing a need_to_login flag.
     */
    private void loginInterceptor() {
        Bundle bundle = new Bundle();
        bundle.putString("need_to_login", "need_to_login");
        Router.getInstance().openUri(this, "valralio://www.valralio.cn/LoginActivity", bundle, 666);//去登录页面
    }

    ProductListHeadPopup productListHeadPopup = null;

    /**
     * Public handler taking a View; opens the sort popup and sets the sort arrow icon.
     */
    public void xiaoliangClick(View view) {
        showProductListHeadPopup();
        iv_sort.setImageResource(R.drawable.icon_down_red);
    }

    /**
     * The popup is built once and reused, but its order listener is replaced on every call. Each
     * choice updates the label and reloads through selectOrder; codes 2 and 3 both show the price
     * label but send different sort values.
     */
    private void showProductListHeadPopup() {
        if (productListHeadPopup == null) {
            productListHeadPopup = new ProductListHeadPopup(this);
            productListHeadPopup.setZongheGone();
            productListHeadPopup.setRecommandVisible();
        }
        productListHeadPopup.setOrderClickListener(order -> {
            productListHeadPopup.dismiss();//1销量 2、3价格 4促销 15综合
            switch (order) {
                case 15:
                    tv_xiaoliang.setText("综合");
                    selectOrder(15);
                    break;
                case 1:
                    tv_xiaoliang.setText("销量");
                    selectOrder(1);
                    break;
                case 2:
                    tv_xiaoliang.setText("价格");
                    selectOrder(2);
                    break;
                case 3:
                    tv_xiaoliang.setText("价格");
                    selectOrder(3);
                    break;
                case 4:
                    tv_xiaoliang.setText("促销");
                    selectOrder(4);
                    break;
            }
        });
        productListHeadPopup.setOnDismissListener(() -> iv_sort.setImageResource(R.drawable.icon_down_red));
        if (productListHeadPopup != null && !productListHeadPopup.isShowing()) {
            ScreenUtil.showSortPopup(productListHeadPopup, tv_xiaoliang);
        }
    }

    /**
     * Sort code sent as "sort" in list requests; it starts at 15.
     */
    int orderType = 15;

    /**
     * Stores the sort code, then reloads from page 1 with a loading view.
     */
    private void selectOrder(int i) {
        orderType = i;
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        getListWithStartPage();
    }

    /**
     * Resetting page to 1 makes the next list reply replace groupData and childData instead of
     * appending to them.
     */
    private void getListWithStartPage() {
        page = 1;
        initlistData();
    }

    /**
     * Reads the failed call's method name from the parsed body, falling back to the outer message.
     * A failed product-list call stops the refresh and load-more animations and reports a
     * monitoring event with the vehicle id. The inner try keeps a reporting error from skipping
     * the rest, and super.handleErrorMessage runs in every case.
     */
    @Override
    public int handleErrorMessage(Message msg) {
        try {
            JSONObject data = (JSONObject) msg.obj;
            String bodyStr = data.optString("body");
            JSONObject body = new JSONObject(bodyStr);
            String method = body.optString("method");
            if (TextUtils.isEmpty(method)) {
                method = data.optString("method");
            }
            if ("GetVehicleProductList".equals(method)) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                try {
                    JSONObject o = AppUtil.getDTCommonData();
                    o.put("vehicleId", mCarvehicle.getVehicleId());
                    AppUtil.reportMonitorEvent("search_car_product", o.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.handleErrorMessage(msg);
    }

    /**
     * Filter-button handler: without a selected second-level category it does nothing; otherwise
     * it requests the brand list, and the popup opens when the reply arrives.
     */
    public void shuaiXuanClick(View view) {
        if (TextUtils.isEmpty(catalogId)) {
            return;
        }
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        initPinPai();
    }

    CarTypeAttributePopupWindow attributePopupWindow = null;
    BrandPopupWindow brandPopupWindow = null;

    /**
     * Opens the attribute popup with the given keys and the shared extMap_item selections; the
     * popup is created once and reused.
     */
    private void showAttributePopup(List<String> list) {
        if (attributePopupWindow == null) {
            attributePopupWindow = new CarTypeAttributePopupWindow(this);
        }
        attributePopupWindow.setList(list, extMap_item);
        attributePopupWindow.setOnSureClicklistener(new CarTypeAttributePopupWindow.OnSureClicklistener() {
            @Override
            public void onSure(Map<String, Boolean> extMap_item1) {
                // Rebuilds attribute from the confirmed map as the true keys joined with trailing
                // commas, e.g. {a=true, b=false, c=true} gives "a,c," (in HashMap iteration
                // order).
                attribute = "";
                extMap_item.clear();
                extMap_item.putAll(extMap_item1);
                for (Map.Entry<String, Boolean> integerBooleanEntry : extMap_item.entrySet()) {
                    if (integerBooleanEntry.getValue() != null && integerBooleanEntry.getValue().equals(true)) {
                        attribute += integerBooleanEntry.getKey() + ",";
                    }
                }
                LoadingDialog.getInstance().ShowLoading(CarTypeMoldeActivity.this, contentView, false);
                // Requests the list from page 1, like the other filters.
                getListWithStartPage();
            }
        });
        if (!attributePopupWindow.isShowing()) {
            //这里判断版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //获取屏幕位置
                int[] location = new int[2];
                ll_category.getLocationInWindow(location);
                //弹出到指定位置
                attributePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + ll_category.getHeight());
            } else {
                //弹出到指定位置
                attributePopupWindow.showAsDropDown(ll_category, 0, 0);
            }
        }
    }

    @Override
    protected void loadData() {
        if (TextUtils.isEmpty(mCarvehicle.getTid())) {
            cancelDialog();
            showEmptyView("很抱歉，该车型信息不完整，暂时无法适配");
            return;
        }
        super.loadData();
        initGetVehicleCatalogs("GetVehicleCatalogs");
        initAttribute();
    }

    private void initAttribute() {
    }

    /**
     * Id reported with a failed add-to-cart: the vendor id for promotion items, otherwise the
     * product id.
     */
    private String tempProductId;//记录用户点击的加购商品ID

    /**
     * Adds one unit. "1" in IsPromotion marks a promotion item; that also sets the isPromotion
     * field, which the failure report in the AddProductToCart reply reads.
     */
    private void addCart(String productId, String venderId, String IsPromotion) {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        if ("1".equals(IsPromotion)) {
            this.isPromotion = true;
            tempProductId = venderId;
        } else {
            this.isPromotion = false;
            tempProductId = productId;
        }
        ShoppingCartUtils.addProduct(isPromotion, productId, venderId, 1, client, getActivityKey());
    }

    /**
     * Requests the cart count; the reply updates the badge under GetCartProductsCount.
     */
    private void getShoppingcarNum() {
        ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
    }

    /**
     * Posts the catalog request. The option string is both the request's option field and the tag
     * that notifyDataChanged switches on. A null vehicle is replaced with an empty CarVehicle so
     * its getters can be called.
     */
    public void initGetVehicleCatalogs(String option) {
        JSONObject paramsWrap = new JSONObject();
        try {
            paramsWrap.put("option", option);
            if (mCarvehicle == null) {
                mCarvehicle = new CarVehicle();
            }

            paramsWrap.put("vehicleId", mCarvehicle.getVehicleId());
            paramsWrap.put("paiLiang", mCarvehicle.getPaiLiang());
            paramsWrap.put("tid", mCarvehicle.getTid());
            // The same year value is sent under both productionYear and nian.
            paramsWrap.put("productionYear", mCarvehicle.getNian());
            paramsWrap.put("nian", mCarvehicle.getNian());
            paramsWrap.put("propertKeys", attribute);
            paramsWrap.put("brandIds", brandIds);
            paramsWrap.put("ver", "1.0");
            if (Constants.locationBean != null) {
                paramsWrap.put("provinceId", Constants.locationBean.getProvinceId());
                paramsWrap.put("cityId", Constants.locationBean.getCityId());
            }
            paramsWrap.put("lowPrice", 0 + "");//最小价格 默认传0
            paramsWrap.put("maxPrice", 0 + "");//最大价格 默认传0

            // serviceType becomes "1" as soon as any Promotion entry is true, otherwise "0".
            int serviceType = 0;
            for (Map.Entry<String, Boolean> entry : Promotion.entrySet()) {
                if (entry.getValue()) {
                    serviceType = 1;
                }
            }
            if (serviceType == 0) {
                paramsWrap.put("serviceType", "0");
            } else {
                paramsWrap.put("serviceType", "1");
            }

            // Fixed list of category codes, serialized with fastjson and then re-parsed into an
            // org.json JSONArray so it can be put into paramsWrap.
            String array = JSON.toJSON(new String[]{"1", "2", "3", "4", "6", "5"}).toString();
            JSONArray showCategory = new JSONArray(array);
            paramsWrap.put("showCategory", showCategory);

        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ(option, URL.HTTP_URL_GetMaintenanceCategoryJ, paramsWrap, getActivityKey());
    }

    /**
     * Posts a VIN lookup identified by the user name when logged in, or else by a device UUID; the
     * reply is handled under SearchVinJ.
     */
    private void SearchVin(String vin) {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject paramsWrap = new JSONObject();
        try {
            paramsWrap.put("vin", vin);
            if (LesvinAppApplication.getUsers() != null) {
                paramsWrap.put("idName", LesvinAppApplication.getUsers().getUserName());
            } else {
                paramsWrap.put("idName", MassageUtils.getUUID(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.postRequestJ("SearchVinJ", URL.HTTP_URL_SearchVinJ, paramsWrap, getActivityKey());
    }

    /**
     * Drops every brand selection and the brandIds filter, and resets the filter label's color and
     * icon.
     */
    private void clearBrands() {
        brands_select.clear();
        brandIds = "";
        if (TextUtils.isEmpty("")) {
            tv_screen.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
            icon_screen.setImageResource(R.drawable.icon_down_grey);
        } else {
            tv_screen.setTextColor(getResources().getColor(R.color.price_carpart));
            icon_screen.setImageResource(R.drawable.icon_down_red);
        }
    }

    /**
     * Setting specialParam to null lets the next product-list reply parse a fresh one, since that
     * reply only parses it while the field is null.
     */
    private void clearSpecialParam() {
        specialParam = null;
        special_param_layout.setVisibility(View.GONE);
    }

    /**
     * Shows the background image of the navigation item at the given index and hides all others.
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i == id) {
                bgImageViews[i].setVisibility(View.VISIBLE);
            } else {
                bgImageViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Scrolls so the item's vertical center meets the scroll view's middle. For example, a top of
     * 300, a height of 100 and a 600-pixel view (middle 300) give 300 - 300 + 50 = 50.
     */
    private void changeTextLocation(int v) {
        int dengyushu = views[v].getTop() - getScrollViewMiddle() + getViewheight(views[v]) / 2;
        tools_scrlllview.smoothScrollTo(0, dengyushu);
    }

    /**
     * Computed once from the cached height; stays zero and is recomputed while the view still
     * measures zero.
     */
    private int getScrollViewMiddle() {
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewheight() / 2;
        }
        return scrollViewMiddle;
    }

    private int getScrollViewheight() {
        if (scrllViewWidth == 0) {
            scrllViewWidth = tools_scrlllview.getBottom() - tools_scrlllview.getTop();
        }
        return scrllViewWidth;
    }

    private int getViewheight(View view) {
        return view.getBottom() - view.getTop();
    }

    private SpecialParam specialParam = null;

    /**
     * Shows the special-parameter bar as the property name plus the flagged value, or the first
     * value if none is flagged. When the shown value equals the first value, that first property
     * is flagged, so the next list request sends it in properties. Without a name or properties,
     * the bar is hidden.
     */
    private void showSpecialParam() {
        if (specialParam != null && !TextUtils.isEmpty(specialParam.getPropertyName()) && specialParam.getProperties() != null && !specialParam.getProperties().isEmpty()) {
            String param = specialParam.getProperties().get(0).getValue();
            for (SpecialParamproperty specialParamproperty : specialParam.getProperties()) {
                if (specialParamproperty.isFlag()) {
                    param = specialParamproperty.getValue();
                    break;
                }
            }
            special_param_name.setText(specialParam.getPropertyName() + "  " + param);
            if (param.equalsIgnoreCase(specialParam.getProperties().get(0).getValue())) {
                specialParam.getProperties().get(0).setFlag(true);
            }
            special_param_layout.setVisibility(View.VISIBLE);
        } else {
            special_param_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public void notifyDataChanged(JSONObject data) {
        try {
            String bodyStr = data.optString("body");
            JSONObject body = new JSONObject(bodyStr);
            String method = data.optString("method");
            switch (method) {
                case "GetVehicleCatalogs":
                    parseCatalogs(body);
                    break;
                case "GetVehicleProductList":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    refreshLayout.setNoMoreData(false);
                    // A reply with no data array empties the list on page 1; on later pages it
                    // only marks that there is no more data.
                    if (body.optJSONObject("data") == null || body.optJSONObject("data").optJSONArray("data") == null) {
                        if (page == 1) {
                            linear_list_no_search.setVisibility(View.VISIBLE);
                            childData.clear();
                            groupData.clear();
                            expandableListAdapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.setNoMoreData(true);
                        }
                        return;
                    }
                    // The special parameter is parsed only while none is held, so the user's
                    // flagged choice survives reloads of the same category.
                    if (specialParam == null && body.optJSONObject("data").optJSONObject("specialParam") != null) {
                        specialParam = GsonParseUtil.parseObject(body.optJSONObject("data").optJSONObject("specialParam").toString(), SpecialParam.class);
                    }
                    List<BaoYangProductGroup> baoYangProductGroups = GsonParseUtil.parseArray(body.optJSONObject("data").optJSONArray("data").toString(), BaoYangProductGroup.class);
                    if (baoYangProductGroups.size() == 0) {
                        if (page == 1) {
                            linear_list_no_search.setVisibility(View.VISIBLE);
                            childData.clear();
                            groupData.clear();
                        } else {
                            refreshLayout.setNoMoreData(true);
                        }
                    } else {
                        linear_list_no_search.setVisibility(View.GONE);
                        // Page 1 replaces the lists. Each group's own product list is appended to
                        // childData in the same order as groupData, which keeps the two indices
                        // aligned.
                        if (page == 1) {
                            groupData.clear();
                            childData.clear();
                        }
                        for (BaoYangProductGroup baoYangProductGroup : baoYangProductGroups) {
                            ArrayList<BaoYangProductJ> data1 = baoYangProductGroup.getData();
                            childData.add(data1);
                        }
                        groupData.addAll(baoYangProductGroups);
                        // minNum records how many products each group arrived with, and every
                        // group is reset to collapsed; the load-more toggle compares against these
                        // values.
                        for (BaoYangProductGroup baoYangProductGroup : groupData) {
                            baoYangProductGroup.setMinNum(baoYangProductGroup.getData().size());
                            baoYangProductGroup.setExpand(false);
                        }
                        // Advances only when a non-empty page arrived, so an empty reply asks for
                        // the same page again next time.
                        page++;
                    }
                    showSpecialParam();
                    // Every group is expanded in code; the group click listener keeps them open.
                    for (int i = 0; i < groupData.size(); i++) {
                        mExpandableListView.expandGroup(i);
                    }
                    expandableListAdapter.notifyDataSetChanged();
                    mExpandableListView.scrollTo(0, 0);
                    break;
                case "AddProductToCart":
                    JSONObject bodyAddProductObj = body.optJSONObject("data");
                    // The request succeeded when data.success is true: a toast appears and the
                    // cart count is requested again. Otherwise the error text, taken from
                    // data.errorMsg or from the body's message, is shown and reported with
                    // tempProductId.
                    if (bodyAddProductObj != null) {
                        if (bodyAddProductObj.optBoolean("success")) {
                            Toast.makeText(CarTypeMoldeActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            ShoppingCartUtils.queryCartProductCount(client, getActivityKey());
                        } else {
                            String errorMsg = bodyAddProductObj.optString("errorMsg");
                            showTopLine(errorMsg);
                            AppUtil.reportAddProductToCartError(tempProductId, isPromotion, errorMsg);
                        }
                    } else {
                        String errorMsg = body.optString("message");
                        showTopLine(errorMsg);
                        AppUtil.reportAddProductToCartError(tempProductId, isPromotion, errorMsg);
                    }
                    break;
                case "GetCartProductsCount":
                    int shoppingcarNum = 0;
                    JSONObject bodyshopCartNum = body.optJSONObject("data");
                    if (bodyshopCartNum != null) {
                        shoppingcarNum = bodyshopCartNum.optInt("cartProductCount");
                    }
                    // Shows the count on the badge and stores it in the application; 100 or more
                    // shows "99+" in smaller text, e.g. 120 becomes "99+". Zero or less hides the
                    // badge.
                    if (shoppingcarNum > 0) {
                        LesvinAppApplication.setShoppingcarNum(shoppingcarNum);
                        tv_product_list_cart.setVisibility(View.VISIBLE);
                        tv_product_list_cart.setText(shoppingcarNum + "");
                        if (shoppingcarNum >= 100) {
                            tv_product_list_cart.setText("99+");
                            tv_product_list_cart.setTextSize(8);
                        }
                    } else {
                        tv_product_list_cart.setVisibility(View.GONE);
                        tv_product_list_cart.setText("0");
                    }
                    break;
                case "SearchVinJ":
                    VinCarDetailType vinCarDetailType = JSON.parseObject(body.optString("data"), VinCarDetailType.class);
                    if (vinCarDetailType != null && vinCarDetailType.getList() != null && vinCarDetailType.getList().size() > 0) {

                        // Copies the reply's access time, channel, next level and image info onto
                        // each vehicle, because vinToCarPartFit reads them from the vehicle.
                        for (VinCarVehicle carVehicle : vinCarDetailType.getList()) {
                            carVehicle.setpAccess_time(vinCarDetailType.getAccess_time());
                            carVehicle.setpChannel(vinCarDetailType.getChannel());
                            carVehicle.setpNext_level(vinCarDetailType.getNext_level());
                            carVehicle.setpImage_info(vinCarDetailType.getImage_info());
                        }
                        // A single match goes straight to part fitting under this screen's title;
                        // several matches open a selection dialog.
                        if (vinCarDetailType.getList().size() == 1) {//只有一个车型时直接适配
                            vinCarDetailType.getList().get(0).setVehicleName(title);
                            vinToCarPartFit(vinCarDetailType.getList().get(0));
                        } else {
                            showDetailDialog(vinCarDetailType.getList());
                        }
                    }
                    break;
                case "GetEachMaintenanceAdaptationResult":
                    // Uses groupPositon, saved by the load-more listener, to know which group this
                    // full list belongs to. Its children are replaced in place and maxNum is set
                    // to the count, so expanding again needs no request. The group is marked
                    // expanded even when the reply has no data.
                    BaoYangProductGroup baoYangProductGroup = groupData.get(groupPositon);
                    if (body.optJSONArray("data") != null) {
                        List<BaoYangProductJ> baoYangProductJS = GsonParseUtil.parseArray(body.optJSONArray("data").toString(), BaoYangProductJ.class);
                        ArrayList<BaoYangProductJ> data1 = childData.get(groupPositon);
                        data1.clear();
                        data1.addAll(baoYangProductJS);
                        baoYangProductGroup.setMaxNum(baoYangProductJS.size());
                    }
                    baoYangProductGroup.setExpand(true);
                    expandableListAdapter.notifyDataSetChanged();
                    break;

                case "GetScreenProductBrands":
                    // Rebuilds the brand list from the reply. When there is exactly one brand, its
                    // UID goes into brandId and its name followed by a comma into select_brand.
                    LoadingDialog.getInstance().DissLoading(CarTypeMoldeActivity.this);
                    select_brand = "";
                    arrayListBrands.clear();
                    String singleBrandName = "";
                    JSONArray l = body.optJSONArray("data");
                    if (l != null && l.length() != 0) {
                        for (int i = 0; i < l.length(); i++) {
                            JSONObject object = l.optJSONObject(i);
                            if (object != null) {
                                Brand brand = new Brand();
                                brand.setBrandName(object.optString("brandName"));
                                brand.setIsHot(object.optInt("isHot"));
                                brand.setUID(object.optString("brandId"));
                                if (i == 0 && l.length() == 1) {
                                    brandId = brand.getUID();
                                    singleBrandName = brand.getBrandName();
                                }
                                arrayListBrands.add(brand);
                            }
                        }
                        if (!TextUtils.isEmpty(brandId))
                            select_brand = singleBrandName + ",";
                        arrayListBrands2.clear();
                        for (int i = 6; i < arrayListBrands.size(); i++) {
                            arrayListBrands2.add(arrayListBrands.get(i));
                        }
                    }

                    if (brandPopupWindow == null) {
                        brandPopupWindow = new BrandPopupWindow(this);
                    }
                    // The popup is created once and shown with the current brands_select state; a
                    // new confirm listener is attached on every reply.
                    brandPopupWindow.setList(arrayListBrands, brands_select);
                    brandPopupWindow.setOnSureClicklistener(new BrandPopupWindow.OnSureClicklistener() {
                        @Override
                        public void onSure(Map<String, Boolean> map) {
                            brands_select.clear();
                            brands_select.putAll(map);
                            brandIds = "";
                            for (int i = 0; i < arrayListBrands.size(); i++) {
                                if (map.containsKey(arrayListBrands.get(i).getBrandName()) && map.get(arrayListBrands.get(i).getBrandName())) {
                                    brandIds += arrayListBrands.get(i).getUID() + ",";
                                }
                            }
                            if (TextUtils.isEmpty(brandIds)) {
                                tv_screen.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
                                icon_screen.setImageResource(R.drawable.icon_down_grey);
                            } else {
                                tv_screen.setTextColor(getResources().getColor(R.color.price_carpart));
                                icon_screen.setImageResource(R.drawable.icon_down_red);
                            }
                            LoadingDialog.getInstance().ShowLoading(CarTypeMoldeActivity.this, contentView, false);
                            getListWithStartPage();
                        }
                    });
                    if (!brandPopupWindow.isShowing()) {
                        ScreenUtil.showSortPopup(brandPopupWindow, tv_xiaoliang);
                    }
                    break;

                case "GetScreenConditions":
                    // This reply uses an upper-case "Data" key; without it nothing changes.
                    JSONArray array = body.optJSONArray("Data");
                    if (array == null) {
                        return;
                    }
                    carNians.clear();
                    int size = 3;
                    ArrayList<String> stringArrayList = null;
                    // Splits each group's PropertyKey values into rows of three: a new row starts
                    // whenever j % 3 is 0. For example, seven keys give rows of 3, 3 and 1, and
                    // each row becomes one SelectNian.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        JSONArray jsonArray = object.optJSONArray("PropertyKey");
                        CarNian carNian = new CarNian();
                        ArrayList<SelectNian> optionNian = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (j % size == 0) {
                                stringArrayList = new ArrayList<>();
                                SelectNian selectNian = new SelectNian();
                                selectNian.setArrayStr(stringArrayList);
                                optionNian.add(selectNian);
                            }
                            stringArrayList.add(jsonArray.optString(j));
                        }
                        carNian.setArrays(optionNian);
                        carNian.setGroupName(object.optString("PropertyName"));
                        carNians.add(carNian);
                    }
                    // Binds one chip per group into ll_category. Tapping a chip flattens that
                    // group's rows back into nianattributeList and opens the attribute popup with
                    // them.
                    if (carNians.size() > 0) {
                        horizontal_category.setVisibility(View.VISIBLE);
                        ll_category.setVisibility(View.VISIBLE);
                        SingleAdapter<CarNian> adapter = new SingleAdapter<CarNian>(CarTypeMoldeActivity.this, carNians, R.layout.item_category) {
                            @Override
                            public void onBindViewHolder(ViewGroup viewGroup, ViewHolder viewHolder, CarNian data, int position) {
                                viewHolder.setText(R.id.txt_category, data.getGroupName());
                            }
                        };
                        VGUtil vgUtil = new VGUtil(ll_category, adapter, new OnItemClickListener() {
                            @Override
                            public void onItemClick(ViewGroup parent, View itemView, int position) {
                                if (carNians.get(position).getArrays() != null && carNians.get(position).getArrays().size() > 0) {
                                    nianattributeList.clear();
                                    for (int i = 0; i < carNians.get(position).getArrays().size(); i++) {
                                        nianattributeList.addAll(carNians.get(position).getArrays().get(i).getArrayStr());
                                    }
                                    showAttributePopup(nianattributeList);
                                }
                            }
                        });
                        vgUtil.bind();
                        adapter.notifyDatasetChanged();
                    }

                    // The same groups also refresh the expandable attribute adapter, even when the
                    // list is empty.
                    InitPinpaiData(carNians);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created once at full screen width and 60% of screen height; its arguments (the
     * vehicles and the VIN) are replaced on every call. A selection goes on to part fitting.
     */
    private void showDetailDialog(List<VinCarVehicle> carVehicles) {
        if (mSelectCarDialog == null) {
            mSelectCarDialog = new SelectCarDialog();
            mSelectCarDialog.setD_FgTag("SelectCar").setD_Gravity(Gravity.BOTTOM).setD_AnimStyle(R.style.popuStyle).setD_Width(ScreenUtil.getScreenWidth(this)).setD_Height((int) (ScreenUtil.getScreenHeight(this) * 0.6));
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("carvehicles", (Serializable) carVehicles);
        bundle.putString("vin", vin);
        mSelectCarDialog.setArguments(bundle);
        mSelectCarDialog.show(getSupportFragmentManager());
        mSelectCarDialog.setOnItemClickListener(vinCarVehicle -> {
            vinToCarPartFit(vinCarVehicle);
        });
    }

    /**
     * Copies the chosen VIN vehicle into a part-fit condition marked from "baoyang", opens part
     * fitting with it and the original vehicle, then finishes this screen.
     */
    private void vinToCarPartFit(VinCarVehicle vehicle) {
        CarPartFitConditionModel carPartFitConditionModel = new CarPartFitConditionModel();
        carPartFitConditionModel.setChannel(vehicle.getpChannel());
        carPartFitConditionModel.setParam(vehicle.getParam());
        carPartFitConditionModel.setToken(vehicle.getToken());
        carPartFitConditionModel.setVin(vin);
        carPartFitConditionModel.setSalesName(vehicle.getVehicleName());
        carPartFitConditionModel.setTid(vehicle.getTid());
        carPartFitConditionModel.setBrand_id(vehicle.getBrand_id());
        carPartFitConditionModel.setEpc_id(vehicle.getEpc_id());
        carPartFitConditionModel.setAccess_time(vehicle.getpAccess_time());
        carPartFitConditionModel.setBrandName(vehicle.getVehicleBrand());
        carPartFitConditionModel.setFamilyName(vehicle.getFamilyName());
        carPartFitConditionModel.setNian(vehicle.getModelYear());
        carPartFitConditionModel.setPaiLiang(vehicle.getEngineDesc());
        carPartFitConditionModel.setVehicleId(vehicle.getVehicleId());
        carPartFitConditionModel.setVehicleIdTuhu(vehicle.getVehicleId());
        carPartFitConditionModel.setFrom("baoyang");
        CarPartFitActivity.startActivityFromMaintance(this, carPartFitConditionModel, mCarvehicle);
        finish();
    }

    /**
     * Replaces the catalog list with the parsed reply. The local variable shadows the field until
     * it is assigned. An existing current catalog or second-level category is kept; otherwise the
     * first of each is used. Then the tabs are rebuilt.
     */
    private void parseCatalogs(JSONObject body) {
        maintenanceCatalogs.clear();
        List<MaintenanceCatalog> maintenanceCatalogs = JsonParser.parseArray(body.optJSONArray("data").toString(), MaintenanceCatalog.class);
        this.maintenanceCatalogs = maintenanceCatalogs;
        if (cur_MaintenanceCatalog == null && maintenanceCatalogs != null && maintenanceCatalogs.size() > 0) {
            cur_MaintenanceCatalog = this.maintenanceCatalogs.get(0);
        }
        if (cur_MaintenanceSecCatalog == null && this.maintenanceCatalogs != null && this.maintenanceCatalogs.size() > 0
                && this.maintenanceCatalogs.get(0).getSecCategory() != null
                && this.maintenanceCatalogs.get(0).getSecCategory().size() > 0) {
            cur_MaintenanceSecCatalog = this.maintenanceCatalogs.get(0).getSecCategory().get(0);
        }
        showTabs();
    }

    /**
     * Removes all tabs and adds one per catalog in list order, each with its name and an
     * asynchronously loaded icon; onTabSelected relies on this order.
     */
    private void showTabs() {
        tab_layout.removeAllTabs();
        for (MaintenanceCatalog maintenanceCatalog : maintenanceCatalogs) {
            CusTabLayout.Tab tab = tab_layout.newTab();
            View tabView = View.inflate(this, R.layout.tab_category, null);
            TextView title = tabView.findViewById(R.id.tab_title);
            ImageView icon = tabView.findViewById(R.id.icon);
            ImageLoadManager.Companion.getInstance().loadImage(this,maintenanceCatalog.getImageUrl(),icon);
            title.setText(maintenanceCatalog.getCategoryName());
            tab.setCustomView(tabView);
            tab_layout.addTab(tab);
        }
    }


    ArrayList<CataLog> cataLogs = new ArrayList<>();
    ArrayList<CataLog> cataLogs_bottom = new ArrayList<>();

    /**
     * Hands the condition groups to the expandable attribute adapter, which copies them into its
     * own list.
     */
    private void InitPinpaiData(ArrayList<CarNian> nianPinList) {
        listadapter.Refresh(nianPinList);
    }

    String select_brand = "";
    String brandId = "";
    private ArrayList<Brand> arrayListBrands = new ArrayList<>();
    private ArrayList<Brand> arrayListBrands2 = new ArrayList<>();

    /**
     * Posts the brand request for the vehicle, narrowed by the current catalog and second-level
     * category when set; the reply tag is GetScreenProductBrands.
     */
    private void initPinPai() {
        JSONObject paramsWrap = new JSONObject();
        try {
            paramsWrap.put("option", "GetScreenProductBrands");
            paramsWrap.put("vehicleId", mCarvehicle.getVehicleId());
            paramsWrap.put("paiLiang", mCarvehicle.getPaiLiang());
            paramsWrap.put("nian", mCarvehicle.getNian());
            paramsWrap.put("tid", mCarvehicle.getTid());
            paramsWrap.put("ver", "1.1");
            if (cur_MaintenanceSecCatalog != null) {
                paramsWrap.put("secCategoryType", cur_MaintenanceSecCatalog.getType());//二级分类类别
            }
            if (cur_MaintenanceCatalog != null) {
                paramsWrap.put("categoryId", cur_MaintenanceCatalog.getCategoryId());
            }
            if (Constants.locationBean != null) {
                paramsWrap.put("provinceId", Constants.locationBean.getProvinceId());
                paramsWrap.put("cityId", Constants.locationBean.getCityId());
            }
            paramsWrap.put("sort", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetScreenProductBrands", URL.HTTP_URL_GetMaintenanceProductBrandsJ, paramsWrap, getActivityKey());
    }

    /**
     * Posts one page of products using every active filter: sort code, page size and number,
     * brands, attributes, promotion, quick arrival and the special parameter.
     */
    private void initlistData() {
        JSONObject paramsWrap = new JSONObject();
        try {
            paramsWrap.put("option", "GetVehicleProductList");
            paramsWrap.put("vehicleId", mCarvehicle.getVehicleId());
            paramsWrap.put("paiLiang", mCarvehicle.getPaiLiang());
            paramsWrap.put("nian", mCarvehicle.getNian());
            paramsWrap.put("tid", mCarvehicle.getTid());
            paramsWrap.put("propertKeys", attribute);
            if (Constants.locationBean != null) {
                paramsWrap.put("provinceId", Constants.locationBean.getProvinceId());
                paramsWrap.put("cityId", Constants.locationBean.getCityId());
            }
            if (cur_MaintenanceSecCatalog != null) {
                paramsWrap.put("secCategoryType", cur_MaintenanceSecCatalog.getType());//二级分类类别
            }
            if (cur_MaintenanceCatalog != null) {
                paramsWrap.put("categoryId", cur_MaintenanceCatalog.getCategoryId());
            }
            paramsWrap.put("sort", orderType + "");
            paramsWrap.put("pageSize", number + "");
            paramsWrap.put("pageNum", page + "");
            paramsWrap.put("brandIds", brandIds + "");
            paramsWrap.put("isAll", true);
            paramsWrap.put("ver", "1.1");

            paramsWrap.put("lowPrice", 0 + "");//最小价格 默认传0
            paramsWrap.put("maxPrice", 0 + "");//最大价格 默认传0
            int serviceType = 0;
            for (Map.Entry<String, Boolean> entry : Promotion.entrySet()) {
                if (entry.getValue()) {
                    serviceType = 1;
                }
            }
            if (serviceType == 0) {
                paramsWrap.put("serviceType", "0");
            } else {
                paramsWrap.put("serviceType", "1");
            }
            paramsWrap.put("cityQuicklySend", IsQuickArrival);
            // Sends the last flagged property as a one-element properties array. If no property is
            // flagged, the array still holds one empty object.
            if (specialParam != null) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < specialParam.getProperties().size(); i++) {
                    if (specialParam.getProperties().get(i).isFlag()) {
                        jsonObject.put("propertyName", specialParam.getPropertyName());
                        jsonObject.put("propertyValue", specialParam.getProperties().get(i).getValue());
                    }
                }
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                paramsWrap.put("properties", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetVehicleProductList", URL.HTTP_URL_GetMaintenanceProductListJ, paramsWrap, getActivityKey());
    }

    /**
     * 获取三级分类下的列表数据
     */
    private void getThirdCategoryProductData(String categoryType) {
        // Fetches a whole group: the same filters as initlistData, but secCategoryType is the
        // group's own type and the request asks for 500 items on page 1. The body's option stays
        // GetVehicleProductList, while the tag passed to postRequestJ routes the reply to the
        // GetEachMaintenanceAdaptationResult case.
        JSONObject paramsWrap = new JSONObject();
        try {
            paramsWrap.put("option", "GetVehicleProductList");
            paramsWrap.put("vehicleId", mCarvehicle.getVehicleId());
            paramsWrap.put("paiLiang", mCarvehicle.getPaiLiang());
            paramsWrap.put("nian", mCarvehicle.getNian());
            paramsWrap.put("tid", mCarvehicle.getTid());
            paramsWrap.put("propertKeys", attribute);
            if (Constants.locationBean != null) {
                paramsWrap.put("provinceId", Constants.locationBean.getProvinceId());
                paramsWrap.put("cityId", Constants.locationBean.getCityId());
            }
            // The group's type is sent only while a second-level category is current; otherwise no
            // secCategoryType is sent at all.
            if (cur_MaintenanceSecCatalog != null) {
                paramsWrap.put("secCategoryType", categoryType);//三级分类
            }
            if (cur_MaintenanceCatalog != null) {
                paramsWrap.put("categoryId", cur_MaintenanceCatalog.getCategoryId());
            }
            paramsWrap.put("sort", orderType + "");
            paramsWrap.put("pageSize", "500");
            paramsWrap.put("pageNum", 1 + "");
            paramsWrap.put("isAll", true);
            paramsWrap.put("brandIds", brandIds + "");
            paramsWrap.put("ver", "1.1");

            paramsWrap.put("lowPrice", 0 + "");//最小价格 默认传0
            paramsWrap.put("maxPrice", 0 + "");//最大价格 默认传0
            int serviceType = 0;
            for (Map.Entry<String, Boolean> entry : Promotion.entrySet()) {
                if (entry.getValue()) {
                    serviceType = 1;
                }
            }
            if (serviceType == 0) {
                paramsWrap.put("serviceType", "0");
            } else {
                paramsWrap.put("serviceType", "1");
            }

            paramsWrap.put("cityQuicklySend", IsQuickArrival);
            if (specialParam != null) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < specialParam.getProperties().size(); i++) {
                    if (specialParam.getProperties().get(i).isFlag()) {
                        jsonObject.put("propertyName", specialParam.getPropertyName());
                        jsonObject.put("propertyValue", specialParam.getProperties().get(i).getValue());
                    }
                }
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                paramsWrap.put("properties", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        client.postRequestJ("GetEachMaintenanceAdaptationResult", URL.HTTP_URL_GetEachMaintenanceAdaptationResult, paramsWrap, getActivityKey());
    }


    @Override
    public void reload() {
        loadData();
    }

    /**
     * Index of the group whose full list was last requested, read when that reply arrives.
     */
    private int groupPositon;

    private boolean isPromotion;

    @Override
    public void loginSuccess() {
        getListWithStartPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the login listener list registered in onCreate.
        if (LoginSuccessReceiver.getActivitys().contains(this)) {
            LoginSuccessReceiver.getActivitys().remove(this);
        }
    }


    /**
     * Shows the dimming overlay, then a bottom popup listing the special parameter's values in a
     * horizontal list. Tapping an item flags only that one; confirming reloads page 1 and closes
     * both the popup and the overlay. The PopupWindow is reused, but its content is rebuilt each
     * time. Without values, a toast appears.
     */
    private void showPopupView() {//需要展开的时候才赋值data
        special_param_popup.setVisibility(View.VISIBLE);
        if (specialParam != null && !TextUtils.isEmpty(specialParam.getPropertyName()) && specialParam.getProperties() != null && !specialParam.getProperties().isEmpty()) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popup_special_param, null);
            TextView title = popupView.findViewById(R.id.tv_title);
            title.setText("请选择" + specialParam.getPropertyName() + "型号");
            TextView commitBtn = popupView.findViewById(R.id.commit_btn);
            RecyclerView specialParamRecycleview = popupView.findViewById(R.id.special_param_recycleview);
            specialParamRecycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            specialParamAdapter = new SpecialParamAdapter(this, R.layout.item_special_param, specialParam.getProperties());
            specialParamRecycleview.setAdapter(specialParamAdapter);
            specialParamAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {//position 是0开始的
                    for (int i = 0; i < specialParam.getProperties().size(); i++) {
                        if (i == position) {
                            specialParam.getProperties().get(i).setFlag(true);
                        } else {
                            specialParam.getProperties().get(i).setFlag(false);
                        }
                    }
                    specialParamAdapter.notifyDataSetChanged();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            commitBtn.setOnClickListener(view -> {
                LoadingDialog.getInstance().ShowLoading(this, contentView, false);
                getListWithStartPage();
                fastPopupWindow.dismiss();
                special_param_popup.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            if (fastPopupWindow == null) {
                fastPopupWindow = new PopupWindow(this);
                // A background is set, together with setFocusable(true), so that taps outside
                // close the popup and trigger the dismiss listener, which hides the overlay.
                ColorDrawable dw = new ColorDrawable(0x00000000);
                fastPopupWindow.setBackgroundDrawable(dw);
            }
            fastPopupWindow.setOnDismissListener(() -> {
                fastPopupWindow.dismiss();
                special_param_popup.setVisibility(View.GONE);
            });
            fastPopupWindow.setTouchable(true);
            fastPopupWindow.setContentView(popupView);
            fastPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            fastPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            fastPopupWindow.setAnimationStyle(R.style.popuStyle);
            fastPopupWindow.setFocusable(true);
            fastPopupWindow.update();
            fastPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            Toast("暂无数据");
        }
    }

    /**
     * 二级分类导航的点击事件
     */
    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the category that is already selected is only tracked; nothing reloads.
            if (cur_MaintenanceSecCatalog != null && !TextUtils.isEmpty(cur_MaintenanceSecCatalog.getType()) &&
                    maintenanceSecCatalogs != null && maintenanceSecCatalogs.get(v.getId()) != null &&
                    cur_MaintenanceSecCatalog.getType().equals(maintenanceSecCatalogs.get(v.getId()).getType())) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }


            // Switching category clears the brand and special-parameter filters, centers and
            // highlights the tapped item, records its type in catalogId, then reloads page 1. The
            // view id is the list index set in showToolsView.
            clearBrands();
            clearSpecialParam();
            LoadingDialog.getInstance().ShowLoading(CarTypeMoldeActivity.this, contentView, false);

            changeTextLocation(v.getId());
            changeTextColor(v.getId());
            cur_MaintenanceSecCatalog = maintenanceSecCatalogs.get(v.getId());
            catalogId = cur_MaintenanceSecCatalog.getType();

            getListWithStartPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    /**
     * Expandable adapter over condition groups. Each child row is one SelectNian of up to three
     * values shown in three text views. Selections live in the activity's extMap_item and
     * group_map.
     */
    class AttributeKeyAdapter extends BaseExpandableListAdapter {


        List<CarNian> items;

        /**
         * Keeps its own copy of the list, so later changes to the caller's list do not reach the
         * adapter; null gives an empty adapter.
         */
        public AttributeKeyAdapter(List<CarNian> items) {
            super();
            this.items = new ArrayList<CarNian>();
            this.items.clear();

            if (null == items) {
                return;
            }
            this.items.addAll(items);
        }

        public List<CarNian> getItems() {
            return items;
        }

        public void Refresh(List<CarNian> mprds) {
            items.clear();
            items.addAll(mprds);
            notifyDataSetChanged();
        }

        public void keyRefresh() {
            items.clear();
            notifyDataSetChanged();
        }

        private class GroupHolder {
            TextView tv_key, tv_value;//组名例如颜色
            ImageView iv_jiantou;
        }

        /**
         * Fills one row of up to three values. All three views are first hidden and stripped of
         * listeners, because a recycled view may still hold a longer row. The loop assumes at most
         * three values, as rows are built in threes.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, final ViewGroup parent) {

            final ChildHolder childHolder;
            final SelectNian item = items.get(groupPosition).getArrays().get(childPosition);
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = LayoutInflater.from(CarTypeMoldeActivity.this).inflate(R.layout.txt_cra_coupons_lay2, null);
                childHolder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
                childHolder.tv_center = (TextView) convertView.findViewById(R.id.tv_center);
                childHolder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            TextView[] tvs = {childHolder.tv_left, childHolder.tv_center, childHolder.tv_right};
            for (int i = 0; i < tvs.length; i++) {
                tvs[i].setVisibility(View.INVISIBLE);
                tvs[i].setOnClickListener(null);
            }
            /**
             *	1、遍历ArrayStr
             *  2、遍历TextView
             */
            for (int i = 0; i < item.getArrayStr().size(); i++) {
                final String str = item.getArrayStr().get(i);
                tvs[i].setVisibility(View.VISIBLE);
                tvs[i].setText(str);
                final int pos = i;
                // Selection key: groupPosition * 10000 + childPosition, then a comma and the
                // value; group 2, child 3, value "A" gives "20003,A".
                long id = Long.valueOf(groupPosition * 10000L + childPosition);
                if (extMap_item.get(id + "," + str) != null && extMap_item.get(id + "," + str)) {
                    tvs[i].setBackgroundResource(R.drawable.flowlayout_select);
                } else {
                    tvs[i].setBackgroundResource(R.drawable.flowlayout_no_select);
                }
                tvs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = item.getArrayStr().get(pos);
                        long id = Long.valueOf(groupPosition * 10000L + childPosition);
                        // Deselecting removes "value," from the group's string in group_map.
                        // Selecting puts the value first, so choosing "A" then "B" gives "B,A,",
                        // and then removing "A" leaves "B,".
                        if (extMap_item.get(id + "," + str) != null && extMap_item.get(id + "," + str)) {
                            extMap_item.put(id + "," + str, false);
                            v.setBackgroundResource(R.drawable.flowlayout_no_select);
                            String selectedValues = group_map.get(groupPosition);
                            selectedValues = selectedValues.replace(str + ",", "");
                            group_map.put(groupPosition, selectedValues);
                        } else {
                            String selectedValues = group_map.get(groupPosition);
                            if (selectedValues != null) {
                                group_map.put(groupPosition, str + "," + selectedValues);
                            } else {
                                group_map.put(groupPosition, str + ",");
                            }
                            v.setBackgroundResource(R.drawable.flowlayout_select);
                            extMap_item.put(id + "," + str, true);
                        }
                        // Redraws the whole adapter so the group header text reflects the new
                        // selection.
                        notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            return convertView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Number of rows of up to three values in the group, not the number of values.
            return items.get(groupPosition).getArrays().size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = inflater.inflate(R.layout.choose_attributes_item, null);
                groupHolder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
                groupHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_values);
                groupHolder.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            if (isExpanded) {
                groupHolder.iv_jiantou.setImageResource(R.drawable.icon_up);
            } else {
                groupHolder.iv_jiantou.setImageResource(R.drawable.icon_down);
            }
            // The header shows the selected values without the trailing comma, e.g. "B,A," appears
            // as "B,A", or a fixed text when nothing is selected.
            if (TextUtils.isEmpty(group_map.get(groupPosition))) {
                groupHolder.tv_value.setText("全部");
            } else {
                groupHolder.tv_value.setText(group_map.get(groupPosition).substring(0, group_map.get(groupPosition).length() - 1));
            }
            groupHolder.tv_key.setText(items.get(groupPosition).getGroupName());

            return convertView;
        }

        @Override
        public Object getGroup(int groupPosition) {

            return null;
        }

        @Override
        public int getGroupCount() {

            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {

            return 0;
        }

        @Override
        public boolean hasStableIds() {

            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

    }

    /**
     * Holds the three value slots of one attribute row, so a recycled row can reuse them without
     * looking them up again.
     */
    private static class ChildHolder {
        TextView tv_left, tv_center, tv_right;
    }

    /**
     * Maps a group position to its comma-terminated selected values; AttributeKeyAdapter both
     * writes it and shows it.
     */
    HashMap<Integer, String> group_map = new HashMap<>();

}
