/*
 * Lists the shops the user has added to favourites, with their rating scores. loadData posts a
 * "CollectShop" request. Its reply fills collectShops, copies the list into the adapter, and then
 * asks for scores for all listed trader ids. The score reply fills dimensionMaps, keyed by trader
 * id, which getView reads to fill each row's three score pairs. A long press asks for confirmation
 * and then posts a delete, whose reply reloads the whole list. A tap opens the shop's detail page.
 */
package com.lanrevik.renvara.activity_mycenter;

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
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.CollectShop;
import com.lanrevik.renvara.model.DimensionListModel;
import com.lanrevik.renvara.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类   名：收藏夹店铺名字
 */

public class CollectShopNameActivity extends BaseActivity {
    private ListView listView;
    CommunityAdapter communityAdapter;
    LinearLayout no_linear_lay;
    /**
     * Maps a trader id (the "Key" of each score entry) to its score dimensions. Entries are only
     * added or overwritten, never removed, so ids that drop out of the list keep their old entry.
     */
    Map<String, List<DimensionListModel>> dimensionMaps = new HashMap<>();
    /**
     * Holds the most recently fetched shops. The adapter keeps its own copy, so changes here reach
     * the screen only through shuaxin.
     */
    ArrayList<CollectShop> collectShops = new ArrayList<>();

    {
        activity_LayoutId = R.layout.collect_shop_lay;
    }

    protected void initView() {
        super.initView();
        listView = (ListView) findViewById(R.id.list_collect);
        listView.setDivider(null);
        // The adapter starts from a copy of the still-empty list and is filled later by the
        // "CollectShop" reply.
        communityAdapter = new CommunityAdapter(collectShops);
        listView.setAdapter(communityAdapter);
        no_linear_lay = findViewById(R.id.no_linear_lay);
        setTitleText("收藏店铺");
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                GDialogContext dialog_gdc = new GDialogContext(CollectShopNameActivity.this, "", "确定不再关注该商户?", "取消", "确定", new GDialogContext.OnGDialogClickListener() {
                    @Override
                    public void onDialogSureClick() {
                        // The loading dialog is shown with false as its last argument, while
                        // CancelAccountActivity passes true for the same call.
                        LoadingDialog.getInstance().ShowLoading(CollectShopNameActivity.this, contentView, false);
                        JSONObject j_arg = new JSONObject();
                        try {
                            // Indexes into the adapter's copy, which matches collectShops as of
                            // the last refresh. Any exception here is only logged, and the request
                            // is still sent, without traderId.
                            j_arg.put("traderId", communityAdapter.getArrayData().get(i).getTraderid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        client.postRequestJ("DelFavoriteShopByUid", URL.HTTP_URL_DelFavoriteShopByUidJ, j_arg, getActivityKey());
                    }

                    @Override
                    public void onDialogCancelClick() {

                    }
                });
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is read from the adapter's list, because getItem always returns null.
                CollectShop collectShop = communityAdapter.getArrayData().get(i);
                EWUtils.toTraderDetail(CollectShopNameActivity.this, collectShop.getTraderid());
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        JSONObject j_arg = new JSONObject();
        try {
            // The "option" value repeats the method tag "CollectShop" that the reply is matched
            // on.
            j_arg.put("option", "CollectShop");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("CollectShop", URL.HTTP_URL_CollectShopJ, j_arg, getActivityKey());
    }

    /**
     * Sends all trader ids in one request under "uids"; the reply is handled in the
     * "QueryTraderScoreForList" branch.
     */
    public void getTraderScore(JSONArray array) {
        JSONObject j_body = new JSONObject();
        try {
            j_body.put("uids", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("QueryTraderScoreForList", URL.HTTP_URL_QueryTraderScoreForListJ, j_body, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject obj) {
        super.notifyDataChanged(obj);
        String body = obj.optString("body");
        try {
            // The body must parse as a JSON object; otherwise JSONException skips every branch and
            // the screen stays unchanged.
            JSONObject subJson = new JSONObject(body);
            String method = obj.optString("method");
            switch (method) {
                case "DelFavoriteShopByUid":
                    // After a delete the full list is fetched again instead of removing the row
                    // locally, so the next reply runs the "CollectShop" branch.
                    loadData();
                    break;
                case "CollectShop":
                    JSONArray jsonArray = subJson.optJSONArray("data");
                    // The list is cleared before refilling, so repeated loads do not add duplicate
                    // rows.
                    collectShops.clear();
                    // A missing "data" array is treated as an empty list.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        CollectShop collectShop = new CollectShop();
                        collectShop.setShopName(jsonObject.optString("shopName"));
                        collectShop.setContact(jsonObject.optString("contact"));
                        collectShop.setMobile(jsonObject.optString("mobile"));
                        collectShop.setPhone(jsonObject.optString("phone"));
                        collectShop.setUserName(jsonObject.optString("userName"));
                        collectShop.setAreaName(jsonObject.optString("areaName"));
                        collectShop.setImages(jsonObject.optString("images"));
                        collectShop.setFavoriteCount(jsonObject.optInt("favoriteCount"));
                        collectShop.setTraderid(jsonObject.optString("traderid"));
                        collectShops.add(collectShop);
                    }
                    // The empty-state view is hidden first and shown again only when no shop was
                    // parsed.
                    no_linear_lay.setVisibility(View.GONE);
                    if (collectShops.size() <= 0) {
                        no_linear_lay.setVisibility(View.VISIBLE);
                    }
                    communityAdapter.shuaxin(collectShops);
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < collectShops.size(); i++) {
                        array.put(collectShops.get(i).getTraderid());
                    }
                    // With no shops there are no ids, so the score request is skipped and only one
                    // request is made.
                    if (array.length() > 0) {
                        getTraderScore(array);
                    }
                    break;
                case "QueryTraderScoreForList":
                    JSONArray data = subJson.optJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = (JSONObject) data.get(i);
                            // A missing "Data" array gives an empty dimension list, so the row's
                            // score views show blank text.
                            List<DimensionListModel> list_d = jsonObject.optJSONArray("Data") == null ? new ArrayList<DimensionListModel>()
                                    : JSON.parseArray(jsonObject.optJSONArray("Data").toString(), DimensionListModel.class);
                            // Entries with an empty "Key" are dropped, since no row could match
                            // them.
                            if (!TextUtils.isEmpty(jsonObject.optString("Key"))) {
                                dimensionMaps.put(jsonObject.optString("Key"), list_d);
                            }
                        }
                    }
                    // Only a redraw is needed here, because rows look up scores in dimensionMaps
                    // while they are drawn.
                    communityAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs the list view with its own copy of the shops, replaced as a whole through shuaxin.
     */
    class CommunityAdapter extends BaseAdapter {
        ArrayList<CollectShop> listData;

        CommunityAdapter(ArrayList<CollectShop> list2) {
            listData = new ArrayList<>();
            listData.clear();
            listData.addAll(list2);
            notifyDataSetChanged();
        }

        /**
         * Replaces the adapter's contents with the given list and redraws.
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
        public Object getItem(int i) {
            // getItem always returns null and getItemId always returns 0; the click handlers in
            // this class read rows through getArrayData instead.
            return null;
        }

        /**
         * Returns the adapter's live list rather than a copy.
         */
        public ArrayList<CollectShop> getArrayData() {
            return listData;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            }
            // Inflates a new row when there is no view to reuse, or when the reused view lacks a
            // holder with the expected fields.
            if (view == null || holder == null || holder.tv_favoriteCount == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CollectShopNameActivity.this).inflate(
                        R.layout.collect_shop_item_1, null);
                holder.iv_pic = (ImageView) view.findViewById(R.id.iv_image);
                holder.tv_favoriteCount = (TextView) view.findViewById(R.id.tv_favoriteCount);
                holder.tv_shop = (TextView) view.findViewById(R.id.tv_shopname);
                holder.tv_goods = (TextView) view.findViewById(R.id.tv_goods);
                holder.tv_goodsgrade = (TextView) view.findViewById(R.id.tv_goodsgrade);
                holder.tv_logistics = (TextView) view.findViewById(R.id.tv_logistics);
                holder.tv_logisticsgrade = (TextView) view.findViewById(R.id.tv_logisticsgrade);
                holder.tv_service = (TextView) view.findViewById(R.id.tv_service);
                holder.tv_servicegrade = (TextView) view.findViewById(R.id.tv_servicegrade);
                view.setTag(holder);
            }
            CollectShop item = listData.get(position);
            // For example, a favoriteCount of 12 shows as "12人关注".
            holder.tv_favoriteCount.setText(item.getFavoriteCount() + "人关注");
            holder.tv_shop.setText(item.getShopName());
            ImageLoadManager.Companion.getInstance().loadImage(CollectShopNameActivity.this, item.getImages(), holder.iv_pic);
            // Until the score reply has filled the map, the score views are left untouched and
            // keep their state from the layout or the reused row.
            if (dimensionMaps.size() > 0) {
                if (dimensionMaps.containsKey(item.getTraderid())) {
                    List<DimensionListModel> list_d = dimensionMaps.get(item.getTraderid());
                    try {
                        // The text is cleared and the views made visible first, so a reused row
                        // never shows the previous shop's scores.
                        holder.tv_goods.setText("");
                        holder.tv_goodsgrade.setText("");
                        holder.tv_logistics.setText("");
                        holder.tv_logisticsgrade.setText("");
                        holder.tv_service.setText("");
                        holder.tv_servicegrade.setText("");
                        holder.tv_goods.setVisibility(View.VISIBLE);
                        holder.tv_goodsgrade.setVisibility(View.VISIBLE);
                        holder.tv_logistics.setVisibility(View.VISIBLE);
                        holder.tv_logisticsgrade.setVisibility(View.VISIBLE);
                        holder.tv_service.setVisibility(View.VISIBLE);
                        holder.tv_servicegrade.setVisibility(View.VISIBLE);
                        // Expects at least three dimensions, in order: goods, logistics, service.
                        // With fewer, the exception is caught and the missing values stay blank.
                        holder.tv_goods.setText(list_d.get(0).getDimensionName());
                        holder.tv_goodsgrade.setText(list_d.get(0).getAvgScore());
                        holder.tv_logistics.setText(list_d.get(1).getDimensionName());
                        holder.tv_logisticsgrade.setText(list_d.get(1).getAvgScore());
                        holder.tv_service.setText(list_d.get(2).getDimensionName());
                        holder.tv_servicegrade.setText(list_d.get(2).getAvgScore());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Shops with no score entry hide the score views but keep their space, since
                    // INVISIBLE still reserves room in the layout.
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
         * Caches a row's child views so a reused row skips the findViewById lookups.
         */
        public final class ViewHolder {
            public TextView tv_MinListPrice;
            public View view_line;
            public TextView tv_favoriteCount;
            public TextView tv_shop;
            public ImageView iv_pic;
            public TextView tv_goods;
            public TextView tv_logistics;
            public TextView tv_service;
            public TextView tv_goodsgrade;
            public TextView tv_logisticsgrade;
            public TextView tv_servicegrade;
        }
    }
}
