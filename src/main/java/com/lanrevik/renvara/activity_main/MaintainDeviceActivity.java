/*
 * Drives a two-pane catalog of maintenance-tool products for one device, with a banner on top,
 * categories on the left and a paged product list on the right. Startup sends banner and catalog
 * requests; each request is sent with a method name, and notifyDataChanged matches that name
 * against the response's method field. A catalog response picks the active category, then asks for
 * its products and, unless a brand filter has been applied, its brands. Confirming brands in the
 * popup rebuilds the comma-joined brandIds and reloads the catalog, so products arrive filtered
 * through the same chain. mainId, mSelectCatalogId, brandIds and pageIndex are shared by every
 * request builder, so they must be set before the matching call.
 */
package com.lanrevik.renvara.activity_main;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarel.router.Router;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.evlatro.loadstate.LoadState;
import com.evlatro.loadstate.NoDataLoadState;
import com.evlatro.loadstate.NoDataNoReloadLoadState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_shoppingcar.ShoppingCartUtils;
import com.lanrevik.renvara.adapter.BannerImageAdapter;
import com.lanrevik.renvara.adapter.BaoYangProductAdapter;
import com.lanrevik.renvara.adapter.MaintainCatalogLeftAdapter;
import com.lanrevik.renvara.dialog.AddToShoppingCartDialog;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.model.BaoYangProductJ;
import com.lanrevik.renvara.model.MaintainDeviceBannerModel;
import com.lanrevik.renvara.model.MaintainDeviceBrandModel;
import com.lanrevik.renvara.model.MaintainDeviceCatalogModel;
import com.lanrevik.renvara.recyclerview.TobeQuotePriceItemDecoration;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.GsonParseUtil;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.view.MaintainDeviceBrandPopupWindow;
import com.yc.cn.ycbannerlib.banner.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The screen logic is built on BaseActivity, whose client, contentView and getActivityKey are used
 * by every request below.
 */
public class MaintainDeviceActivity extends BaseActivity {
    private BannerView banner_maintain;
    private LinearLayout ll_list;
    private TextView tv_brand;
    private LoadingDialogKt loading;
    private MaintainCatalogLeftAdapter leftAdapter;
    private BaoYangProductAdapter productAdapter;
    private RecyclerView list_left;
    private RecyclerView list_right;
    private SmartRefreshLayout refreshLayout;
    /**
     * Both stay null unless the launching intent carries "modelDetailMarkId", which leaves the
     * default title and no mainId in the requests.
     */
    private String mainId,title;

    private List<MaintainDeviceCatalogModel>maintainDeviceCatalogList = new ArrayList<>();
    private List<BaoYangProductJ> products = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * -1 means no category chosen yet; the catalog response treats it as first entry and selects
     * the first category.
     */
    private int mSelectCatalogId = -1;
    private List<MaintainDeviceBrandModel> mBrands = new ArrayList<>();
    /**
     * Keyed by brand name, not id, with true for checked; the popup edits it and the confirm
     * handler maps names back to ids through mBrands.
     */
    private Map<String, Boolean> mSelectBrands = new HashMap<>();
    private MaintainDeviceBrandPopupWindow mBrandPopupWindow;
    /**
     * Remains null until the first brand confirmation; Android's JSONObject.put drops a key whose
     * value is null, so early requests carry no brand filter.
     */
    private String brandIds;

    //用于刷新品牌列表，标记是否点击过筛选
    private boolean mOnClickBrand = false;
    /**
     * Both LoadState fields wrap their panes with empty-state views and retry callbacks and are
     * created in initView.
     */
    private LoadState mLeftLoadState;
    private LoadState mRightLoadState;

    public MaintainDeviceActivity() {
        // Set in the constructor so the layout id is in place before BaseActivity's own setup
        // runs.
        activity_LayoutId = R.layout.activity_maintaindevice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE,this);
        loading = LoadingDialogKt.newInstance();
        // No dimming, and a tap outside does not cancel it; it is dismissed only by the product
        // response or the product error path.
        loading.setD_FgTag("loading").setD_DimAmount(0f).setD_OutCancel(false);
        // The two startup requests run independently; the banner result never influences the
        // catalog chain.
        GetMaintenanceToolBannerAsync();
        GetMaintenanceToolCatalogAsync();
    }

    @Override
    protected void initView() {
        super.initView();
        initIntent();
        if (TextUtils.isEmpty(title)) {
            setTitleText("维修设备");
        } else {
            setTitleText(title);
        }
        ll_list = findViewById(R.id.ll_list);
        tv_brand = findViewById(R.id.tv_brand);
        // A single popup is created lazily and reused; each tap hands it the current brand list
        // and selection and re-binds the confirm handler.
        tv_brand.setOnClickListener(v -> {
            if (mBrandPopupWindow == null) {
                mBrandPopupWindow = new MaintainDeviceBrandPopupWindow(this);
            }
            mBrandPopupWindow.setList(mBrands, mSelectBrands);
            mBrandPopupWindow.setOnSureClicklistener(brands -> {
                mSelectBrands.clear();
                mSelectBrands.putAll(brands);
                // Builds a comma list with a trailing comma in mBrands order, e.g. checked brands
                // with ids 3 and 7 give "3,7,"; an empty result means no filter.
                brandIds = "";
                for (int i = 0; i < mBrands.size(); i++) {
                    if (brands.containsKey(mBrands.get(i).getName()) && brands.get(mBrands.get(i).getName())) {
                        brandIds += mBrands.get(i).getId() + ",";
                    }
                }

                if (TextUtils.isEmpty(brandIds)) {
                    //品牌不为选中状态
                    tv_brand.setTextColor(getResources().getColor(R.color.txt_dark_gray3));
                } else {
                    //品牌选中状态
                    tv_brand.setTextColor(getResources().getColor(R.color.price_carpart));
                }

                // Setting the flag keeps the next catalog response from refetching brands, so the
                // list shown in the popup stays the one the user filtered from.
                mOnClickBrand = true;
                pageIndex = 1;
                GetMaintenanceToolCatalogAsync();
            });
            // Guards against showing the popup a second time while it is already open.
            if (!mBrandPopupWindow.isShowing()) {
                ScreenUtil.showSortPopup(mBrandPopupWindow, tv_brand);
            }
        });
        banner_maintain = findViewById(R.id.banner_maintain);
        list_left = findViewById(R.id.list_left);
        leftAdapter = new MaintainCatalogLeftAdapter(this,R.layout.item_searchsort_left,maintainDeviceCatalogList);
        list_left.addItemDecoration(new TobeQuotePriceItemDecoration(this,1, MassageUtils.dip2px(2)));
        list_left.setLayoutManager(new LinearLayoutManager(this));
        list_left.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Taps within 1000 ms of the previous accepted one are ignored, so rapid taps do
                // not launch overlapping product requests.
                if(!UIUtils.isClickValid(1000)){
                    return;
                }
                leftAdapter.checkItemClick(position);
                mSelectCatalogId = maintainDeviceCatalogList.get(position).getId();
                // A new category always starts from page 1, while the current brand filter is kept
                // and sent again with the product request.
                pageIndex = 1;
                GetMaintenanceToolProductAsync();
                // Brands are refetched for the newly chosen category so the popup lists what that
                // category offers.
                GetMaintenanceToolBrandAsync();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        list_right = findViewById(R.id.list_right);
        productAdapter = new BaoYangProductAdapter(this,R.layout.bao_list_product_item,products);
        list_right.setAdapter(productAdapter);
        list_right.addItemDecoration(new TobeQuotePriceItemDecoration(this,1, MassageUtils.dip2px(2)));
        list_right.setLayoutManager(new LinearLayoutManager(this));
        productAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens product details by the product's uID through EWUtils.
                BaoYangProductJ product = products.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("ProductBeanId",product.getuID());
                EWUtils.toProductDetail(MaintainDeviceActivity.this, product.getuID());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                GetMaintenanceToolProductAsync();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets to page 1 so the response clears the old list before
                // adding.
                pageIndex = 1;
                GetMaintenanceToolProductAsync();
            }
        });
        // Guests are sent to login; signed-in users get an add-to-cart dialog for the tapped
        // product.
        productAdapter.setOnAddCartCLickListener((productId, promotionId, isGroup) -> {
            if (LesvinAppApplication.getUsers() == null) {
                loginInterceptor();
            } else {
                AddToShoppingCartDialog dialog = AddToShoppingCartDialog.newInstance(this);
                dialog.setData(productId, 1, 0, 1, null);
                dialog.show("AddToShoppingCartDialog", getSupportFragmentManager());
            }
        });

        // The left pane's retry reruns the catalog request; afterwards the list container is set
        // to fill its parent in both directions.
        mLeftLoadState = LoadState.newInstance().register(ll_list, () -> {
            GetMaintenanceToolCatalogAsync();
        });
        ViewGroup.LayoutParams lp1 = ll_list.getLayoutParams();
        lp1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ll_list.setLayoutParams(lp1);

        // The right pane's retry restarts from page 1; its container only gets full width and
        // keeps its layout height.
        mRightLoadState = LoadState.newInstance().register(refreshLayout, () -> {
            pageIndex = 1;
            GetMaintenanceToolProductAsync();
        });
        ViewGroup.LayoutParams lp2 = refreshLayout.getLayoutParams();
        lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshLayout.setLayoutParams(lp2);
    }

    private void loginInterceptor() {
        Bundle bdl = new Bundle();
        bdl.putString("need_to_login", "need_to_login");
        // The login route receives a "need_to_login" flag and request code 666, for handling in a
        // result callback.
        Router.getInstance().openUri(this, "valralio://www.valralio.cn/LoginActivity", bdl, 666);
    }

    private void initIntent() {
        Bundle bdl = getIntent().getExtras();
        if (bdl != null) {
            // Without "modelDetailMarkId" neither field is read, even if "deviceTitle" is present.
            if (!bdl.containsKey("modelDetailMarkId")) {
                return;
            }
            mainId = bdl.getString("modelDetailMarkId");
            title = bdl.getString("deviceTitle");
        }
    }

    /**
     * Takes a non-empty list; the empty case hides the banner before this is reached.
     */
    private void setBanner(List<MaintainDeviceBannerModel> BannerModel){
        List<String> bannerUrls = new ArrayList<>();
        for (int i=0;i<BannerModel.size();i++){
            bannerUrls.add(BannerModel.get(i).getImageUrl());
        }
        // 初始化banner数据
        banner_maintain.setPlayDelay(2000); // 播放延迟
        banner_maintain.setAdapter(new BannerImageAdapter(bannerUrls)); // 设置适配器
        banner_maintain.setHintGravity(1); // 居中
        banner_maintain.setHintMode(1);
        // Banner taps open the tapped model's navUrl through RouterMapping, using the same list
        // the image URLs came from, so positions line up.
        banner_maintain.setOnBannerClickListener(position -> {
            RouterMapping.start(MaintainDeviceActivity.this, BannerModel.get(position).getNavUrl());
        });
    }

    private void GetMaintenanceToolBannerAsync(){
        JSONObject jsondata = new JSONObject();
        try{
            jsondata.put("mainId",mainId);
        }catch (Exception e){
            e.printStackTrace();
        }
        client.postRequestJ("GetMaintenanceToolBannerAsync", URL.GetMaintenanceToolBannerAsyncJ, jsondata, getActivityKey(),false);
    }

    private void GetMaintenanceToolCatalogAsync(){
        // Shows the shared LoadingDialog over contentView, separate from the fragment spinner that
        // product requests use.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        JSONObject jsondata = new JSONObject();
        try{
            jsondata.put("mainId",mainId);
            // brandIds limits the returned categories to the confirmed brands.
            jsondata.put("brandIds",brandIds);
        }catch (Exception e){
            e.printStackTrace();
        }
        client.postRequestJ("GetMaintenanceToolCatalogAsync", URL.GetMaintenanceToolCatalogAsyncJ, jsondata, getActivityKey(),false);
    }

    private void GetMaintenanceToolProductAsync(){
        // isAdded prevents adding the same dialog fragment twice when a refresh overlaps a request
        // already in flight.
        if (!loading.isAdded()) {
            loading.show(getSupportFragmentManager());
        }
        JSONObject jsondata = new JSONObject();
        try{
            jsondata.put("mainId",mainId);
            // catalogId and pageNum are sent as strings; -1 is sent if no category has been chosen
            // yet.
            jsondata.put("catalogId", "" + mSelectCatalogId);
            jsondata.put("brandIds", brandIds);
            jsondata.put("sort","1");
            jsondata.put("ver","2.0");
            jsondata.put("pageNum", "" + pageIndex);
            jsondata.put("pageSize","10");
        }catch (Exception e){
            e.printStackTrace();
        }
        client.postRequestJ("GetMaintenanceToolProductAsync", URL.GetMaintenanceToolProductAsyncJ, jsondata, getActivityKey());
    }

    private void GetMaintenanceToolBrandAsync(){
        JSONObject jsondata = new JSONObject();
        try{
            jsondata.put("mainId",mainId);
            jsondata.put("catalogId", "" + mSelectCatalogId);
        }catch (Exception e){
            e.printStackTrace();
        }
        client.postRequestJ("GetMaintenanceToolBrandAsync", URL.GetMaintenanceToolBrandAsyncJ, jsondata, getActivityKey(),false);
    }

    boolean isPromotion;
    private String tempProductId;

    /**
     * isGroup "1" marks a promotion; the id stored for error reporting is then promotionId,
     * otherwise productId.
     */
    private void addCart(String productId, String promotionId, String isGroup) {
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        if ("1".equals(isGroup)) {
            isPromotion = true;
        } else {
            isPromotion = false;
        }
        tempProductId = isPromotion ? promotionId : productId;
        ShoppingCartUtils.addProduct(isPromotion, productId, promotionId, 1, client, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject data) {
        super.notifyDataChanged(data);
        try {
            // Each branch reads the payload from body.data; the method field decides which branch
            // runs.
            JSONObject body = data.optJSONObject("body");
            String method = data.optString("method");
            if("GetMaintenanceToolBannerAsync".equals(method)){
                List<MaintainDeviceBannerModel> bannerModel = GsonParseUtil.parseArray(body.optString("data"),MaintainDeviceBannerModel.class);
                // An empty or unparsable banner list hides the banner view.
                if(bannerModel!=null && bannerModel.size()>0){
                    setBanner(bannerModel);
                }else{
                    banner_maintain.setVisibility(View.GONE);
                }
            } else if ("GetMaintenanceToolCatalogAsync".equals(method)) {
                List<MaintainDeviceCatalogModel> catalogModels = GsonParseUtil.parseArray(body.optString("data"),MaintainDeviceCatalogModel.class);
                // A non-empty catalog replaces the whole left list; an empty one shows the no-data
                // view with retry and keeps the previous items.
                if (catalogModels != null && catalogModels.size() > 0) {
                    mLeftLoadState.hideLoadViewState(NoDataLoadState.class);
                    maintainDeviceCatalogList.clear();
                    maintainDeviceCatalogList.addAll(catalogModels);
                    // 已选分类仍在新列表中则保留，否则选中第一项
                    boolean isContains = false;
                    int pos = -1;
                    // Example: categories [5, 8, 9] with 8 selected keep 8 at position 1; if 8
                    // disappeared, 5 becomes selected at position 0.
                    if (mSelectCatalogId != -1) {
                        for (int i = 0; i < catalogModels.size(); i++) {
                            if (mSelectCatalogId == catalogModels.get(i).getId()) {
                                isContains = true;
                                pos = i;
                                break;
                            }
                        }
                        if (!isContains) {
                            mSelectCatalogId = (catalogModels.get(0)).getId();
                            leftAdapter.checkItemClick(0);
                        } else {
                            if (pos != -1) {
                                leftAdapter.checkItemClick(pos);
                            }
                        }
                    } else {
                        //第一次进入界面
                        mSelectCatalogId = (catalogModels.get(0)).getId();
                    }

                    // Products are always reloaded after a catalog response, so every brand
                    // confirmation refreshes the right pane.
                    GetMaintenanceToolProductAsync();
                    // After a brand confirmation the flag is true, so the brand list is not
                    // refetched.
                    if (!mOnClickBrand) {
                        //当没有点击过筛选品牌时，初始化品牌列表
                        GetMaintenanceToolBrandAsync();
                        mOnClickBrand = false;
                    }
                } else {
                    mLeftLoadState.showLoadViewState(NoDataLoadState.class);
                }
                leftAdapter.notifyDataSetChanged();
            } else if ("GetMaintenanceToolProductAsync".equals(method)) {
                // The spinner and refresh indicators stop before parsing, so a later parse failure
                // caught below leaves none running.
                loading.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                List<BaoYangProductJ> datas = GsonParseUtil.parseArray(body.optJSONArray("data").toString(), BaoYangProductJ.class);
                if (datas != null && datas.size() > 0) {
                    mRightLoadState.hideLoadViewState(NoDataNoReloadLoadState.class);
                    // Page 1 clears old items and re-enables load-more; a non-empty page then
                    // advances pageIndex, e.g. 1 to 2 after the first ten items.
                    if (pageIndex == 1) {
                        refreshLayout.setNoMoreData(false);
                        products.clear();
                    }
                    pageIndex++;
                    products.addAll(datas);
                } else {
                    // An empty first page shows the no-data view without retry; an empty later
                    // page only marks the end of the list.
                    if (pageIndex == 1) {
                        mRightLoadState.showLoadViewState(NoDataNoReloadLoadState.class);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                }
                productAdapter.notifyDataSetChanged();
            } else if ("GetMaintenanceToolBrandAsync".equals(method)) {
                List<MaintainDeviceBrandModel> brandModels = GsonParseUtil.parseArray(body.optString("data"),MaintainDeviceBrandModel.class);
                // An empty brand response keeps the previous brands rather than clearing the popup
                // list.
                if(brandModels!=null && brandModels.size()>0) {
                    mBrands.clear();
                    mBrands.addAll(brandModels);
                }
            } else if ("AddProductToCart".equals(method)) {
                JSONObject jsonObject = body.optJSONObject("data");
                if (jsonObject != null) {
                    if (jsonObject.optBoolean("success")) {
                        Toast.makeText(MaintainDeviceActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String errorMsg = jsonObject.optString("errorMsg");
                        showTopLine(errorMsg);
                        // The failure message is shown and reported with the id and promotion flag
                        // last set by addCart.
                        AppUtil.reportAddProductToCartError(tempProductId, isPromotion, errorMsg);
                    }
                } else {
                    String msg = body.optString("message");
                    showTopLine(msg);
                    AppUtil.reportAddProductToCartError(tempProductId, isPromotion, msg);
                }
            }
        } catch (Exception jsone) {
            // Any exception from parsing or missing fields is printed and the rest of that
            // response is skipped.
            jsone.printStackTrace();

        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // The error payload is read as a JSONObject whose body carries the failing method name.
        if (msg.obj != null) {
            JSONObject jo = (JSONObject) msg.obj;
            String mtd = jo.optJSONObject("body").optString("method");
            // Only product failures need cleanup here: the spinner and both refresh indicators
            // would otherwise stay active.
            if (mtd.equals("GetMaintenanceToolProductAsync")) {
                if (loading != null) {
                    loading.dismiss();
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        }

        // The base class still handles every error after the product-specific cleanup.
        return super.handleErrorMessage(msg);
    }
}
