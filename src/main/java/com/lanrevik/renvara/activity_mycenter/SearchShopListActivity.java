/*
 * Shows the shops that match a search word passed in the launching intent, loading them ten per
 * page into a pull-up list. loadData posts a request for the current page. notifyDataChanged adds
 * the parsed shops to collectShops, asks for scores for every UID gathered so far, and after a 500
 * ms delay copies the list into the adapter and updates the pull mode through onLoad. Score
 * replies fill dimensionMaps, keyed by shop UID, and getView reads that map to show three score
 * names and averages on each row. Pulling up raises page before the next request.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.CollectShop;
import com.lanrevik.renvara.model.DimensionListModel;
import com.lanrevik.renvara.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索以后查看店铺列表
 */
public class SearchShopListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    ListView listView;
    CommunityAdapter communityAdapter;
    String tread_word;

    TextView et_Search;

    /**
     * Shop UID to its score dimensions; only score replies write to it and nothing clears it, so a
     * later reply for the same UID replaces the earlier one.
     */
    Map<String, List<DimensionListModel>> dimensionMaps = new HashMap<>();

    public PullToRefreshListView xpulltotefreshlistView;
    /**
     * One-based page number sent as pageNum; it only ever goes up, so reload asks for the current
     * page again.
     */
    int page = 1;
    /**
     * Every shop from every page loaded so far; the adapter keeps its own copy, which is refreshed
     * through shuaxin.
     */
    ArrayList<CollectShop> collectShops = new ArrayList<>();
    /**
     * Read from each page reply and compared directly with page in onLoad.
     */
    int total;
    //默认没有数据的时候显示
    LinearLayout no_linear_lay;

    public SearchShopListActivity() {
        // Chooses the layout resource through the inherited field before any view setup runs.
        activity_LayoutId = R.layout.searchshop_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("店铺列表");
        xpulltotefreshlistView = findViewById(R.id.pulltorefreshlistVie);
        listView = xpulltotefreshlistView.getRefreshableView();
        xpulltotefreshlistView.setOnRefreshListener(this);
        // Pulling starts disabled; onLoad turns on pull-from-end only after a page arrives and
        // page is still below total.
        xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setDivider(null);
        et_Search = (TextView) findViewById(R.id.et_Search);
        et_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the search text closes this screen instead of letting the user edit the
                // word here.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        //获取上一级的搜索词
        Intent intent = getIntent();
        tread_word = intent.getStringExtra("tread_word");

        et_Search.setText(tread_word);
        communityAdapter = new CommunityAdapter(collectShops);
        listView.setAdapter(communityAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position to get the adapter index, so row 0 is
                // treated as a header; tapping position 3 opens the shop at index 2.
                String UIDshop = communityAdapter.getArrayData().get(position-1).getUID();
                EWUtils.toTraderDetail(SearchShopListActivity.this, UIDshop);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });

        no_linear_lay=findViewById(R.id.no_linear_lay);
    }

    @Override
    protected void loadData() {
        super.loadData();
        JSONObject jsonObject = new JSONObject();
        try {
            // The page size is fixed at "10", and pageNum is sent as a string.
            jsonObject.put("searchWord", tread_word);
            jsonObject.put("pageSize", "10");
            jsonObject.put("pageNum", page + "");
            // addressId is added only when a location with a non-empty UID is present.
            if (Constants.locationBean != null && !TextUtils.isEmpty(Constants.locationBean.getUID()))
            {
                jsonObject.put("addressId",Constants.locationBean.getUID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply comes back through notifyDataChanged under the method name
        // "GetTradersByCondition".
        client.postRequestJ("GetTradersByCondition", URL.HTTP_URL_SearchTraderJ, jsonObject, getActivityKey(), false);

    }


    /**
     * 店铺评分
     */
    public void getTraderScore(String json) {
        JSONObject jsonObject = new JSONObject();
        try {
            // json must be the text of a JSON array of UIDs; if it fails to parse, "uids" is left
            // out but the request is still sent.
            jsonObject.put("uids", new JSONArray(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("QueryTraderScoreForList", URL.HTTP_URL_QueryTraderScoreForListJ, jsonObject, getActivityKey());

    }


    public void cancleClick(View view) {
        finish();
    }

    @Override
    public void reload() {
        loadData();
    }

    @Override
    public void notifyDataChanged(JSONObject bodyObject) {
        try {
            // Each reply carries its payload as a string under "body" and the request name under
            // "method", which selects the branch below.
            JSONObject jsonObject = new JSONObject(bodyObject.optString("body"));
            String method = bodyObject.optString("method");
            if (method.equals("GetTradersByCondition")) {
                JSONObject myObject = jsonObject.getJSONObject("data");
                JSONArray results = myObject.getJSONArray("results");
                total = myObject.optInt("total");
                // The empty-state view appears only when the first page has no results; an empty
                // later page hides it.
                if (page == 1 && results.length() == 0) {
                    no_linear_lay.setVisibility(View.VISIBLE);
                } else {
                    no_linear_lay.setVisibility(View.GONE);
                }
                for (int i = 0; i < results.length(); i++) {
                    JSONObject myList = results.optJSONObject(i);
                    CollectShop collectShop = new CollectShop();
                    collectShop.setUID(myList.optString("uid"));
                    collectShop.setShopName(myList.optString("shopName"));
                    collectShop.setImages(myList.optString("image"));
                    collectShop.setCity(myList.optString("city"));


                    collectShops.add(collectShop);
                }
                JSONArray jsonArray = new JSONArray();
                // Scores are requested for all shops gathered so far, not just the new page; after
                // two full pages, twenty UIDs are sent.
                if (collectShops.size() > 0) {
                    for (int i = 0; i < collectShops.size(); i++) {
                        jsonArray.put(collectShops.get(i).getUID());
                    }
                    getTraderScore(jsonArray.toString());
                }

                // The list update and the refresh-state reset wait 500 ms before they run.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        communityAdapter.shuaxin(collectShops);
                        onLoad();
                    }
                }, 500);
            } else if ("QueryTraderScoreForList".equals(method)) {
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    // Each entry's "Data" array is parsed with fastjson into dimension models, and
                    // entries with an empty "Key" are dropped.
                    List<DimensionListModel> list = JSON.parseArray(object.getJSONArray("Data").toString(), DimensionListModel.class);
                    if (!TextUtils.isEmpty(object.optString("Key"))) {
                        dimensionMaps.put(object.optString("Key"), list);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLoad() {
        xpulltotefreshlistView.onRefreshComplete();
        // With total 3, pages 1 and 2 allow pulling from the end, and page 3 disables pulling.
        if (page >= total) {
            xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用
        } else {
            xpulltotefreshlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//底部可滑动
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listviewPullToRefreshBase) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listviewPullToRefreshBase) {
        // The page is raised before the request, so the reply is appended after the shops already
        // shown.
        page++;
        loadData();
    }


    /**
     * Draws each shop row from its own copy of the shop list, and looks up that shop's scores in
     * the activity's dimensionMaps.
     */
    class CommunityAdapter extends BaseAdapter {

        ArrayList<CollectShop> listData;

        CommunityAdapter(ArrayList<CollectShop> list) {
            listData = new ArrayList<>();
            listData.clear();
            listData.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Replaces the adapter's contents with the current list and redraws the rows.
         */
        public void shuaxin(ArrayList<CollectShop> list) {
            listData.clear();
            listData.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return listData.size();
        }

        @Override
        public Object getItem(int arg0) {

            // Returns null for every position, so item clicks read shops through getArrayData
            // instead.
            return null;
        }

        public ArrayList<CollectShop> getArrayData() {
            return listData;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(SearchShopListActivity.this).inflate(R.layout.collect_shop_item,
                        null);
                holder.iv_pic = (ImageView) view.findViewById(R.id.iv_image);
                holder.tv_shop = (TextView) view.findViewById(R.id.tv_shopname);

                holder.tv_goods = (TextView) view.findViewById(R.id.tv_goods);
                holder.tv_goodsgrade = (TextView) view.findViewById(R.id.tv_goodsgrade);
                holder.tv_logistics = (TextView) view.findViewById(R.id.tv_logistics);
                holder.tv_logisticsgrade = (TextView) view.findViewById(R.id.tv_logisticsgrade);
                holder.tv_service = (TextView) view.findViewById(R.id.tv_service);
                holder.tv_servicegrade = (TextView) view.findViewById(R.id.tv_servicegrade);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            CollectShop collectShop = listData.get(position);
            holder.tv_shop.setText(collectShop.getShopName());
            ImageLoadManager.Companion.getInstance().loadImage(SearchShopListActivity.this, collectShop.getImages(), holder.iv_pic);

            // Until any scores arrive, the score views keep whatever visibility the layout or the
            // recycled row already has.
            if (dimensionMaps.size() > 0) {
                if (dimensionMaps.containsKey(collectShop.getUID())) {
                    List<DimensionListModel> dimensionListModels = dimensionMaps.get(collectShop.getUID());
                    try {
                        holder.tv_goods.setVisibility(View.VISIBLE);
                        holder.tv_goodsgrade.setVisibility(View.VISIBLE);
                        holder.tv_logistics.setVisibility(View.VISIBLE);
                        holder.tv_logisticsgrade.setVisibility(View.VISIBLE);
                        holder.tv_service.setVisibility(View.VISIBLE);
                        holder.tv_servicegrade.setVisibility(View.VISIBLE);
                        // The order of the dimension list decides each label: index 0 fills the
                        // goods views, 1 the logistics views and 2 the service views; a shorter
                        // list throws, and the catch stops at the first missing index.
                        holder.tv_goods.setText(dimensionListModels.get(0).getDimensionName());
                        holder.tv_goodsgrade.setText(dimensionListModels.get(0).getAvgScore());

                        holder.tv_logistics.setText(dimensionListModels.get(1).getDimensionName());
                        holder.tv_logisticsgrade.setText(dimensionListModels.get(1).getAvgScore());

                        holder.tv_service.setText(dimensionListModels.get(2).getDimensionName());
                        holder.tv_servicegrade.setText(dimensionListModels.get(2).getAvgScore());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shops with no scores hide these views with INVISIBLE rather than GONE, so
                    // the row keeps its height.
                    holder.tv_goods.setVisibility(View.INVISIBLE);
                    holder.tv_goodsgrade.setVisibility(View.INVISIBLE);
                    holder.tv_logistics.setVisibility(View.INVISIBLE);
                    holder.tv_logisticsgrade.setVisibility(View.INVISIBLE);
                    holder.tv_service.setVisibility(View.INVISIBLE);
                    holder.tv_servicegrade.setVisibility(View.INVISIBLE);
                }
            }


            return view;
        }

        /**
         * Holds the row's child views in the view tag, so recycled rows skip findViewById.
         */
        public final class ViewHolder {
            public ImageView iv_pic;
            public TextView tv_shop;
            public TextView tv_MinListPrice;
            public View view_line;
            public TextView tv_goods, tv_goodsgrade, tv_logistics, tv_logisticsgrade, tv_service, tv_servicegrade;
        }
    }

}
