/*
 * Shows a paged list of add-on products fetched by a JSON request, and lets the user add one of
 * them to the cart. The "tip" and "traderId" arguments, read in onCreateView, fill the request.
 * onViewCreated sends the page-1 request, and onActivityCreated then builds the list, adapter and
 * empty view. Responses come back through onSuccess and onFail, which route on their "method"
 * field. Page responses append to products and update the footer, pull mode and empty state in
 * loadFinish; cart responses show a toast and notify AddToShoppingCarListener. pageIndex and
 * pageLoading together let a failed pull-up page be rolled back.
 */
package com.lanrevik.renvara.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.AddOnProductsAdapter;
import com.lanrevik.renvara.model.AddOnProductBeanJ;
import com.lanrevik.renvara.model.AddOnTips;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOnProductListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView productsListView;
    private View rootView;
    private List<AddOnProductBeanJ> products = new ArrayList<>();
    private AddOnProductsAdapter addOnProductsAdapter;

    /**
     * Starts at 1, goes up by one on each pull-up and back by one when that page fails to load;
     * it is never reset inside this class.
     */
    private int pageIndex = 1;
    /**
     * Sent as the string "10" in every page request.
     */
    private static final short PAGE_SIZE = 10;
    /**
     * Taken from body.total; while it is 0, loadFinish never treats the list as complete, so
     * loading more stays enabled.
     */
    private int total = 0;
    private ListView mListView;
    private View foot_view;
    private EmptyViewLayoutManager mEmptyViewManager;
    private ViewGroup lay_content;
    /**
     * Holds only the position from the latest AddToCart call, and onSuccess reads
     * products.get(cusPos) when the cart reply arrives.
     */
    private int cusPos = 0;
    private AddToShoppingCarListener addToShoppingCarListener;

    private AddOnTips.AddOnTip tips;
    private String traderId;
    /**
     * True only between a pull-up and its response; onPageLoadFailed undoes the page step only
     * when this is set, so a failed first load leaves pageIndex at 1.
     */
    private boolean pageLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_add_on_products, container, false);
        // Arguments are optional; without them tips and traderId stay null, and loadData sends
        // empty strings in their place.
        if (getArguments() != null) {
            Bundle args = getArguments();
            tips = (AddOnTips.AddOnTip) args.getSerializable("tip");
            traderId = args.getString("traderId");
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested here, which is before initView runs in onActivityCreated.
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void setAddToShoppingCarListener(AddToShoppingCarListener addToShoppingCarListener) {
        this.addToShoppingCarListener = addToShoppingCarListener;
    }

    private void initView() {

        lay_content = (ViewGroup) rootView.findViewById(R.id.content);
        mEmptyViewManager = EmptyViewLayoutManager.newInstance(R.layout.no_brand);
        mEmptyViewManager.setBackGround(Color.WHITE);
        mEmptyViewManager.setTipImage(R.id.icon, R.drawable.no_products);
        mEmptyViewManager.setTipMsg(R.id.msg, "暂时没有凑单商品，请选购其他商品");


        productsListView = rootView.findViewById(R.id.add_on_products_list_view);
        mListView = productsListView.getRefreshableView();
        // Only the pull-up (load more) gesture is enabled, which is why onPullDownToRefresh is
        // empty.
        productsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        addOnProductsAdapter = new AddOnProductsAdapter(getContext(), products);
        productsListView.setAdapter(addOnProductsAdapter);
        // A tap on an item's cart button passes its list position and bean to AddToCart.
        addOnProductsAdapter.setClickInterface(new AddOnProductsAdapter.ClickInterface() {
            @Override
            public void addToShoppingCar(View v, int position, AddOnProductBeanJ addOnProductBean) {
                AddToCart(position, addOnProductBean);
            }
        });
        productsListView.setOnRefreshListener(this);

    }

    @Override
    protected void loadData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("option", "GetMakeFreeFreightProductsByPagingAsync");
            // A null value is replaced with an empty string so the key is always sent.
            jsonObject.put("traderId", traderId == null ? "" : traderId);

            jsonObject.put("makePoolUids", tips == null ? "" : tips.getPoolUIDs());
            jsonObject.put("templateId", tips == null ? "" : tips.getTemplateID());
            // The page number is sent as a string, for example "3" after two pull-ups.
            jsonObject.put("pageNum", pageIndex + "");
            jsonObject.put("pageSize", PAGE_SIZE + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The second argument is the same string that onSuccess and onFail compare against
        // "method" to route the reply.
        requestJ(jsonObject, "GetMakeFreeFreightProductsByPagingAsync", URL.HTTP_GetMakeFreeFreightProductsByPagingAsyncJ, true);

    }

    //添加到购物车
    private void AddToCart(int position, final AddOnProductBeanJ addOnProductBean) {
        this.cusPos = position;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("cartType", "general_car");
            jsonObject.put("cityId", Constants.locationBean.getCityId());
            jsonObject.put("count", "1");


            // For example, a bean with isGroup 1 is sent as productType 1 with its promotionId;
            // any other value sends productType 0 with its uID.
            if (addOnProductBean.getIsGroup() == 1) {
                jsonObject.put("productType", 1);
                jsonObject.put("userProductId", addOnProductBean.getPromotionId());
            } else {
                jsonObject.put("productType", 0);
                jsonObject.put("userProductId", addOnProductBean.getuID());
            }

            requestJ(jsonObject, "AddProductToCart", URL.HTTP_URL_AddProductToCart, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject responseJson = new JSONObject(response);
            // body arrives as a string and is parsed a second time; a parse failure here lands in
            // the catch below.
            JSONObject body = new JSONObject(responseJson.optString("body"));

            String method = responseJson.optString("method");

            // Each branch runs only when the method matches and body.success is true; a failed
            // page response rolls back the page, other responses are ignored.
            if (("GetMakeFreeFreightProductsByPagingAsync").equals(method) && body.optBoolean("success")) {
                pageLoading = false;
                total = body.optInt("total");
                getProducts(body.optJSONArray("data"));
            } else if ("AddProductToCart".equals(method) && body.optBoolean("success")) {
                // The reply has two success flags: body.success selects this branch, and
                // data.success decides between the toast and data.errorMsg; without data,
                // body.message is shown instead.
                JSONObject jsonObject = body.optJSONObject("data");

                if (jsonObject != null) {
                    if (jsonObject.optBoolean("success")) {
                        Toast("已成功加入购物车");
                        if (addToShoppingCarListener != null) {
                            // The listener gets the uID of the product at cusPos, the
                            // ShopCarItemUid from the body, and the product bean itself.
                            addToShoppingCarListener.onAfter(products.get(cusPos).getuID(), body.optString("ShopCarItemUid"), products.get(cusPos));
                        }
                    } else {
                        showTopLine(jsonObject.optString("errorMsg"));
                    }
                } else {
                    showTopLine(body.optString("message"));
                }
            } else if ("GetMakeFreeFreightProductsByPagingAsync".equals(method)) {
                onPageLoadFailed();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse error counts as a page failure, but it is rolled back only when a pull-up
            // is pending.
            onPageLoadFailed();

        }

    }

    @Override
    protected void onFail(String response) {
        super.onFail(response);
        try {
            JSONObject responseJson = new JSONObject(response);

            // The server's ErrorMsg is shown only when the body object exists and the message is
            // non-empty.
            if (responseJson.optJSONObject("body") != null && !TextUtils.isEmpty(responseJson.optJSONObject("body").optString("ErrorMsg"))) {
                Toast(responseJson.optJSONObject("body").optString("ErrorMsg"));
            }
            // Every failure except a cart failure is treated as a page failure.
            if (!"AddProductToCart".equals(responseJson.optString("method"))) {
                onPageLoadFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onPageLoadFailed();

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request is sent; onPageLoadFailed steps it back if that page fails.
        pageIndex += 1;
        pageLoading = true;
        loadData();
    }

    public void getProducts(JSONArray jsonArray) {
        if (jsonArray != null) {
            // An empty page adds nothing, but loadFinish still runs so the refresh spinner stops.
            List<AddOnProductBeanJ> addOnProductBeans = JsonParser.parseArray(jsonArray.toString(), AddOnProductBeanJ.class);

            if (addOnProductBeans.size() != 0) {
                products.addAll(addOnProductBeans);
            }
        }


        loadFinish();

    }

    private void onPageLoadFailed() {
        if (pageLoading) {
            pageLoading = false;
            // For example, a pull-up moves pageIndex to 3 and that page fails, so it goes back to
            // 2 and the next pull-up asks for page 3 again.
            pageIndex -= 1;
            loadFinish();
        }
    }

    private void loadFinish() {
        productsListView.onRefreshComplete();

        // For example, with total 25, once products reaches 25 the footer is shown and pulling
        // stops; with total 0 this branch is never taken.
        if ((products.size() >= total) && (total > 0)) {
            if (null == foot_view) {
                foot_view = getLayoutInflater().inflate(R.layout.list_no_more_white, null);
            }
            // Removing before adding keeps a single footer when loadFinish runs more than once.
            mListView.removeFooterView(foot_view);
            mListView.addFooterView(foot_view);
            productsListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            if (null != foot_view) {
                mListView.removeFooterView(foot_view);
            }
            productsListView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);

        }

        // With no products, the empty view takes the list's place inside lay_content.
        if (products == null || products.size() == 0) {
            mEmptyViewManager.setEmpty(lay_content);
            productsListView.setVisibility(View.GONE);
        } else {
            mEmptyViewManager.removeEmpty(lay_content);
            productsListView.setVisibility(View.VISIBLE);
            // The adapter is handed the full accumulated list each time.
            addOnProductsAdapter.setProducts(products);

        }


    }


    /**
     * Notified after a successful add-to-cart, with the cart item id returned by the server.
     */
    public interface AddToShoppingCarListener {
        void onAfter(String uID, String ShopCarItemUid, AddOnProductBeanJ addOnProductBean);
    }

}
