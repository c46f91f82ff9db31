/*
 * Drives a list screen built from a server layout: it fetches a list of typed entries, places them
 * in a top-level list or in sub-lists keyed by an index, and fills each entry with banner,
 * promotion, star shop or category data, first from the ACache store and then from network
 * requests. initInterface shows any cached layout and then calls GetResourceModel; responses come
 * back through getResultTreatment and PitResultTreatment, which either run one of the two
 * AsyncTask classes or patch a single entry. desigModle and desigModle_Serach build request keys
 * of the form name,left,i so that PitResultTreatment can find the entry to update; left -1 means
 * listdata and any other value means the sub-list stored in map under that index. The adapter, the
 * pull-to-refresh list, listdata and map are shared state that all these paths change, and changes
 * reach the screen through ResourceAdapter.refresh or setIndexData.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrevik.renvara.ACache;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.HttpClient;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_car.FirstChosenCarActivity;
import com.lanrevik.renvara.activity_search.BrandListActivityV2;
import com.lanrevik.renvara.activity_search.CarTypeFindSubActivity;
import com.lanrevik.renvara.adapter.ResourceAdapter;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.FastEntryModleType;
import com.lanrevik.renvara.model.ResourceBanner;
import com.lanrevik.renvara.model.ResourceFeaturedJ;
import com.lanrevik.renvara.model.ResourceInfo;
import com.lanrevik.renvara.model.ResourceInfoModle;
import com.lanrevik.renvara.model.Resource_ClassModle;
import com.lanrevik.renvara.model.Resource_Promotion;
import com.lanrevik.renvara.model.Resource_StartShop;
import com.lanrevik.renvara.model.Statistic;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one page_flag and writes into the listdata, map, ListView and adapter it is
 * given, so callers share those objects with it; background work runs only inside the two
 * AsyncTask classes.
 */
public class ResourcesManager {

    /**
     * Page identifier that prefixes every cache key built here; the value "renvara" also skips the
     * scroll-state listener in the constructor.
     */
    private String page_flag = "";

    private HttpClient client;
    /**
     * Top-level entries, addressed when a key carries left -1; an entry must already be in this
     * list before the cache pass for its index runs, because that pass writes into
     * listdata.get(i).
     */
    private List<BaseMode> listdata;
    BaseActivity mContext;
    private ListView listview;
    private PullToRefreshListView pullListview;
    /**
     * Only read here: cached data is looked up by page_flag, method name, left and i, so left -1
     * and i 3 give page_flag + "_GetBannersListBannerType-13".
     */
    private ACache mcache;

    private ResourceAdapter resourceadapter;
    /**
     * Passed with each request to the HttpClient.
     */
    private String activityKey = "";
    /**
     * Inflated once; onLoad removes and re-adds this same view as the list footer.
     */
    View footerView;
    /**
     * number is read by onLoad, where zero shows the footer and narrows the pull-to-refresh modes.
     */
    private int number, page = 1;
    /**
     * Sub-lists keyed by the left index; setMap replaces this map with the caller's own.
     */
    private HashMap<Integer, ArrayList<BaseMode>> map = new HashMap<>();
    /**
     * Indexed by left to copy a content type into the single-entry type-7 lists built for a
     * sub-list.
     */
    private ArrayList<FastEntryModleJ> fastEntryModles;
    /**
     * Set to true by both tasks when decideCache accepts a fresh layout.
     */
    private boolean isClearCache;
    /**
     * Holds "0" or "1" and is sent with layout requests.
     */
    private String isSmallScreen = "";

    /**
     * The context is cast to BaseActivity without a check, and the listeners call assignmentJump,
     * getParent and startActivity on it, so it must be a BaseActivity.
     */
    public ResourcesManager(String page_flag, final Context mContext, List<BaseMode> listdata, ListView listview, HttpClient client, PullToRefreshListView pullListview, ACache mcache, String ACTIVITY_KEY) {
        // Widths above 750 count as large: 1080 gives "0", while 720 and 750 itself give "1".
        if(MassageUtils.getSceenWidth() > 750) {
            isSmallScreen = "0";
        } else {
            isSmallScreen = "1";
        }
        this.mContext = (BaseActivity) mContext;
        this.listdata = listdata;
        this.client = client;
        this.activityKey = ACTIVITY_KEY;
        this.pullListview = pullListview;
        this.page_flag = page_flag;
        this.listview = listview;
        // Inflated without a parent so that onLoad can attach it to the list as a footer.
        footerView = View.inflate(mContext, R.layout.main_bottom_view, null);
        // For every page except "renvara", scroll state is written to the global
        // Constants.RenvaRaScrollStatus. Touch scroll and fling count as scrolling, and idle
        // counts as not scrolling.
        if(!page_flag.equals("renvara")) {
            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        Constants.RenvaRaScrollStatus = Constants.RenvaRaScroll;
                    } else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        Constants.RenvaRaScrollStatus = Constants.RenvaRaScroll;
                    } else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        Constants.RenvaRaScrollStatus = Constants.RenvaRaNoScroll;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        this.mcache = mcache;
        if (resourceadapter == null) {
            resourceadapter = new ResourceAdapter(mContext, listdata, listview, page_flag);
        } else {
            resourceadapter.refresh(listdata);
        }

        // Routes taps from the adapter to the search web view, to enhanced web view URLs, to
        // activities, or to assignmentJump.
        resourceadapter.setOnMessageItemListener(new ResourceAdapter.OnMessageItemListener() {
            @Override
            public void onResoucePosClicked(FastEntryModleType inEntry, Statistic statistic) {
                // Content type 4 builds a JSON object with searchWord, brandId and categoryId,
                // URL-encodes it as ewRouterQuery and hands the URL to EWUtils with the parent
                // activity; a content key of "tyre" becomes searchWord "tyre" inside the encoded
                // query.
                if (4 == inEntry.getContentType()) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("searchWord", inEntry.getContentKey());
                        params.put("brandId", inEntry.getBrandID());
                        params.put("categoryId", inEntry.getCategoryID());
                        EWUtils.handleEW(((BaseActivity) mContext).getParent(), "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods"
                                + "&ewRouterQuery=" + URLEncoder.encode(params.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A URL that already uses the enhanced web view scheme is passed through
                    // unchanged; a null URL falls through to the copy branch.
                    if (inEntry.getUrl() != null && inEntry.getUrl().startsWith("valralio:///enhancedWebView")) {
                        EWUtils.handleEW(((BaseActivity) mContext).getParent(), inEntry.getUrl());
                    } else {
                        // Copies the tapped entry's fields into a ResourceInfo for assignmentJump;
                        // the int content type becomes text through + "", so 2 becomes "2".
                        ResourceInfo tempInfo = new ResourceInfo();
                        tempInfo.setBrandID(inEntry.getBrandID());
                        tempInfo.setBrandNmae(inEntry.getBrandNmae());
                        tempInfo.setCategoryID(inEntry.getCategoryID());
                        tempInfo.setContentKey(inEntry.getContentKey());
                        tempInfo.setContentType(inEntry.getContentType() + "");
                        tempInfo.setImgUrl(inEntry.getImgUrl());
                        tempInfo.setProductID(inEntry.getProductID());
                        tempInfo.setTraderID(inEntry.getTraderID());
                        tempInfo.setTraderIDName(inEntry.getTraderName());
                        tempInfo.setMarkTitle(inEntry.getMarkTitle());
                        tempInfo.setMarketPrice(inEntry.getMarketPrice());
                        tempInfo.setUserProductID(inEntry.getUserProductID());
                        tempInfo.setUrl(inEntry.getUrl());
                        // 保存车型
                        tempInfo.setModelDetailMarkName(inEntry
                                .getModelDetailMarkName());
                        tempInfo.setModelDetailMarkId(inEntry
                                .getModelDetailMarkId());
                        tempInfo.setModelStructId(inEntry.getModelStructId());
                        ((BaseActivity) mContext).assignmentJump(tempInfo, statistic);
                    }
                }
            }

            // Forwards the FastEntry as is, with a null statistic in place of the one passed in.
            @Override
            public void ONResourceXSQGClicked(FastEntry fasentry, Statistic statistic) {

                ((BaseActivity) mContext).assignmentJump(fasentry, null);
            }

            @Override
            public void OnResourceGridViewClicked(int pos, Resource_ClassModle inEntry, Statistic statistic) {

                // isEmp runs first, so the saved model and brand name are blanked on every grid
                // tap; only the pos 18 data branch writes new values over the blanks.
                isEmp();

                // Both arguments null marks a fixed cell rather than a data item: pos 17 opens the
                // brand list, pos 18 opens the car chooser with "cartype" set to "baoyangjian" and
                // the adapt flag true, and any other position does nothing; the return keeps the
                // code below from reading a null inEntry.
                if (inEntry == null && statistic == null) {
                    if (pos == 17) {
                        mContext.startActivity(new Intent(mContext,
                                BrandListActivityV2.class));
                    } else if (pos == 18) {
                        mContext.startActivity(new Intent(mContext,
                                FirstChosenCarActivity.class).putExtra("cartype", "baoyangjian").putExtra(FirstChosenCarActivity.EXTRA_ADAPT_TYPE, true));
                    }
                    return;
                }

                // Positions 15, 16 and 17 all build the same search query from the item's data
                // name and open it through EWUtils.
                if (pos == 15) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("searchWord", inEntry.getDataName());
                        EWUtils.handleEW(((BaseActivity) mContext).getParent(), "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods"
                                + "&ewRouterQuery=" + URLEncoder.encode(params.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (pos == 16) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("searchWord", inEntry.getDataName());
                        EWUtils.handleEW(((BaseActivity) mContext).getParent(), "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods"
                                + "&ewRouterQuery=" + URLEncoder.encode(params.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (pos == 17) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("searchWord", inEntry.getDataName());
                        EWUtils.handleEW(((BaseActivity) mContext).getParent(), "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods"
                                + "&ewRouterQuery=" + URLEncoder.encode(params.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (pos == 18) {
                    // Stores the item's UID under choose_molderName and its data name under
                    // choose_molderBandName, then passes the UID as the "brandname" extra.
                    MassageUtils.saveToSP(mContext, Constants.chooseInfo, Constants.choose_molderName, inEntry.getUID());
                    MassageUtils.saveToSP(mContext, Constants.chooseInfo, Constants.choose_molderBandName, inEntry.getDataName());
                    Intent intent = new Intent(mContext, CarTypeFindSubActivity.class);
                    intent.putExtra("brandname", inEntry.getUID());
                    mContext.startActivity(intent);
                }

            }

            // Taps on featured items are ignored.
            @Override
            public void onResourceJXTJClicked(ResourceFeaturedJ temp, Statistic statistic) {
            }

        });
        listview.setAdapter(resourceadapter);
    }

    /**
     * Keeps the caller's map object itself, so entries written by the tasks and by
     * PitResultTreatment are seen by the caller, and changes the caller makes are seen here.
     */
    public void setMap(HashMap<Integer, ArrayList<BaseMode>> map) {
        this.map = map;
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not affect
     * content-type lookups; a null argument makes addAll throw.
     */
    public void setFastEntryModle(ArrayList<FastEntryModleJ> fastEntryModles) {
        this.fastEntryModles = new ArrayList<>();
        this.fastEntryModles.clear();
        this.fastEntryModles.addAll(fastEntryModles);
    }

    /**
     * When isCache is true, shows the cached top-level layout and fills each entry from cache
     * only. When isNetworkEable is true, it then requests a fresh layout. With ispage "1" and
     * cached data present, it also starts AppUtil's timing event.
     */
    public void initInterface(String ispage, boolean isCache, boolean isNetworkEable) {
        JSONObject params = null;
        if (isCache) {
            // Adding -1 appends the text "-1", so this is the same key that LoadAsyncTask passes
            // as the second decideCache argument for a top-level layout.
            params = mcache.getAsJSONObject(page_flag + "_GetResourceMarkInfoBy" + -1);
            if (params != null) {
                if ("1".equals(ispage)) {
                    AppUtil.trackTimeEvent();
                }
                ResourceInfoModle infoModle = JSON
                        .parseObject(params.toString(),
                                ResourceInfoModle.class);

                List<FastEntryModleJ> infomodels = infoModle.getItems();
                if (infomodels == null) {
                    infomodels = new ArrayList<FastEntryModleJ>();
                }

                // Keeps the last entry of type 5 if there are several: types [2,5,4,5] give index
                // 3.
                int index = -1;
                for (int i = 0; i < infomodels.size(); i++) {
                    FastEntryModleJ temp = infomodels.get(i);
                    if (MassageUtils.getFastEntryType(temp).getMOD_ETTYPE() == 5) {// 找出返回的主图推荐
                        index = i;
                    }

                }

                // The type-5 entry moves to the end when online and is dropped when offline:
                // [2,5,4,7] becomes [2,4,7,5] online and [2,4,7] offline.
                if (index != -1) {
                    FastEntryModleJ temp = infomodels.remove(index);
                    if (MassageUtils.isNetworkConnected(mContext)) {// 如果网络异常，不显示主图推荐
                        infomodels.add(infomodels.size(), temp);
                    }
                }


                // Each entry is added before desigModle runs, because with left -1 the cache
                // branch writes into listdata.get(i).
                for (int i = 0; i < infomodels.size(); i++) {
                    FastEntryModleJ tempInfo = infomodels.get(i);
                    listdata.add(tempInfo);
                    desigModle(-1, i, tempInfo, true, false);
                }
                resourceadapter.refresh(listdata);
                // Clearing after the refresh lets the later LoadAsyncTask pass append from index
                // 0, so its i values match listdata positions.
                listdata.clear();
            }
        }
        if (isNetworkEable) {
            GetResourceModel(ispage);
        }

    }

    /**
     * Posts the page type, the app version name and isSmallScreen. Exceptions while adding params
     * are swallowed, and the request still goes out with whatever was set.
     */
    private void GetResourceModel(String ispage) {
        LogUtils.i("time:GetResourceModel");
        JSONObject params = new JSONObject();
        try {
            params.put("pageType", ispage);
            params.put("version", MassageUtils.getVerName());
            params.put("isSmallScreen", isSmallScreen);
        } catch (Exception e) {
        }

        client.postRequestJ("GetResourceMarkInfoBy", URL.HTTP_GetResourceMarkInfo, params, activityKey);
    }

    /**
     * Hands the top-level layout response to LoadAsyncTask with a key ending in ",-1", so the task
     * reads left as -1.
     */
    public void getResultTreatment(JSONObject o) {
        new LoadAsyncTask().execute(o, page_flag + "Resource"
                + "GetResourceMarkInfoBy" + ",-1");
    }

    /**
     * Splits method on commas: strs[1] is left and strs[2] is i, as desigModle builds them, so
     * "GetStarShopByGroupID,2,0" gives left 2 and i 0. method needs at least one comma because
     * onLoad reads strs[1] first, and the banner, promotion, star shop and category branches also
     * read strs[2] to build cache names.
     */
    public void PitResultTreatment(String method, JSONObject session) {

        String[] strs = method.split(",");
        // Runs for every response before parsing: it ends pull-to-refresh and sets the list modes,
        // with left used as the page marker.
        onLoad(strs[1]);
        //拿到各个页面的banner数据
        if (method.contains("GetBannersListBannerType")) {
            if (strs.length > 0) {
                JSONArray data = null;
                // The switch chooses between the lowercase "data" field and the capitalised "Data"
                // field.
                if (ApiUpdateSwitch.isApiUpdated) {
                    data = session.optJSONArray("data");
                } else {
                    data = session.optJSONArray("Data");
                }
                // Data is used only when it is present and decideCache returns true for the "_key"
                // name and the cache name; the "_key" name is then recorded with
                // putActivityCacheKey.
                if (data != null && mContext.decideCache(page_flag + "_" + "GetBannersListBannerType" + "_key" + strs[1] + strs[2], page_flag + "_"
                        + "GetBannersListBannerType" + strs[1] + strs[2], data)) {
                    mContext.putActivityCacheKey(page_flag + "_"
                            + "GetBannersListBannerType" + "_key" + strs[1] + strs[2]);
                    ArrayList<ResourceBanner> resourceBanners = (ArrayList<ResourceBanner>) JSON.parseArray(
                            data.toString(), ResourceBanner.class);
                    // There are three cases. Left -1 with i set patches listdata[i]. Left and i
                    // both set patch item i of that sub-list. i of -1 replaces the whole sub-list
                    // with one new type-2 entry.
                    if (strs.length > 2) {
                        int left = Integer.parseInt(strs[1]);
                        int i = Integer.parseInt(strs[2]);
                        if (left == -1 && i != -1) {
                            FastEntryModleJ fastEntryModleJ = (FastEntryModleJ) listdata.get(i);
                            fastEntryModleJ.setResourceBanners(resourceBanners);
                            // The adapter is updated at position i in both the top-level and the
                            // sub-list cases.
                            resourceadapter.setIndexData(i, fastEntryModleJ);
                        } else if (i != -1) {
                            if (map != null && map.get(left) != null) {
                                FastEntryModleJ fastEntryModleJ = (FastEntryModleJ) map.get(left)
                                        .get(i);
                                fastEntryModleJ.setResourceBanners(resourceBanners);
                                resourceadapter.setIndexData(i, fastEntryModleJ);
                            }
                        } else {
                            if (map != null && map.get(left) != null) {
                                ArrayList<BaseMode> listmapdata = map.get(left);
                                // The list is empty after clear, so the size check passes and the
                                // sub-list is always rebuilt with a single entry.
                                listmapdata.clear();
                                if (listmapdata.size() == 0) {
                                    FastEntryModleJ fastEntryModleJ = new FastEntryModleJ();
                                    fastEntryModleJ.setMOD_ETTYPE(2);
                                    fastEntryModleJ.setResourceBanners(resourceBanners);
                                    listmapdata.add(fastEntryModleJ);

                                    map.put(left, listmapdata);
                                    resourceadapter.refresh(listmapdata);
                                }
                            }
                        }
                    }
                }
            }
            //拿到各个页面的推广活动信息信息
        } else if (method.contains("ViewCurrentBuyLimitPromotionByGroupID")) {
            if (strs.length > 0) {
                // Promotions are always read from the capitalised "Data" object, whatever the API
                // switch says, and become one Resource_Promotion.
                JSONObject data = session.optJSONObject("Data");
                if (data != null && mContext.decideCache(page_flag + "_" + "ViewCurrentBuyLimitPromotionByGroupID" + "_key" + strs[1] + strs[2], page_flag + "_"
                        + "ViewCurrentBuyLimitPromotionByGroupID" + strs[1] + strs[2], data)) {
                    mContext.putActivityCacheKey(page_flag + "_"
                            + "ViewCurrentBuyLimitPromotionByGroupID" + "_key" + strs[1] + strs[2]);

                    Resource_Promotion promotion = JSON.parseObject(
                            data.toString(), Resource_Promotion.class);
                    int left = Integer.parseInt(strs[1]);
                    int i = Integer.parseInt(strs[2]);
                    if (left == -1 && i != -1) {
                        FastEntryModleJ fastEntryModleJ = (FastEntryModleJ) listdata.get(i);
                        fastEntryModleJ.setResource_Promotion(promotion);
                        resourceadapter.setIndexData(i, fastEntryModleJ);
                    } else if (i != -1) {
                        if (map != null && map.get(left) != null) {
                            FastEntryModleJ fastEntryModleJ = (FastEntryModleJ) map.get(left)
                                    .get(i);
                            fastEntryModleJ.setResource_Promotion(promotion);
                            resourceadapter.setIndexData(i, fastEntryModleJ);
                        }
                    } else {
                        if (map != null && map.get(left) != null) {
                            ArrayList<BaseMode> listmapdata = map.get(left);
                            listmapdata.clear();
                            if (listmapdata.size() == 0) {
                                FastEntryModleJ fastEntryModleJ = new FastEntryModleJ();
                                // The single new entry carries type 4, so the adapter treats it as
                                // a promotion.
                                fastEntryModleJ.setMOD_ETTYPE(4);
                                fastEntryModleJ.setResource_Promotion(promotion);
                                listmapdata.add(fastEntryModleJ);

                                map.put(left, listmapdata);
                                resourceadapter.refresh(listmapdata);
                            }
                        }
                    }
                }
            }
        } else if (method.contains("GetStarShopByGroupID")) {
            if (strs.length > 0) {
                // Star shops are always read from the lowercase "data" array.
                JSONArray data = session.optJSONArray("data");
                if (data != null && mContext.decideCache(page_flag + "_" + "GetStarShopByGroupID" + "_key" + strs[1] + strs[2], page_flag + "_"
                        + "GetStarShopByGroupID" + strs[1] + strs[2], data)) {
                    mContext.putActivityCacheKey(page_flag + "_"
                            + "GetStarShopByGroupID" + "_key" + strs[1] + strs[2]);
                    ArrayList<Resource_StartShop> startShops = (ArrayList<Resource_StartShop>) JSON.parseArray(
                            data.toString(), Resource_StartShop.class);
                    int left = Integer.parseInt(strs[1]);
                    int i = Integer.parseInt(strs[2]);
                    if (left == -1 && i != -1) {
                        FastEntryModleJ fastEntryModleJ = (FastEntryModleJ) listdata.get(i);
                        fastEntryModleJ.setResource_StartShops(startShops);
                        resourceadapter.setIndexData(i, fastEntryModleJ);
                    } else if (i != -1) {
                        if (map != null && map.get(left) != null) {
                            FastEntryModleJ fastEntryModleJ = (FastEntryModleJ) map.get(left)
                                    .get(i);
                            fastEntryModleJ.setResource_StartShops(startShops);
                            resourceadapter.setIndexData(i, fastEntryModleJ);
                        }
                    } else {
                        if (map != null && map.get(left) != null) {
                            ArrayList<BaseMode> listmapdata = map.get(left);
                            listmapdata.clear();
                            if (listmapdata.size() == 0) {
                                FastEntryModleJ fastEntryModleJ = new FastEntryModleJ();
                                // The single new entry carries type 3 with the parsed star shops.
                                fastEntryModleJ.setMOD_ETTYPE(3);
                                fastEntryModleJ.setResource_StartShops(startShops);
                                listmapdata.add(fastEntryModleJ);
                                map.put(left, listmapdata);
                                resourceadapter.refresh(listmapdata);
                            }
                        }
                    }
                }
            }
        } else if (method.contains("GetDataByContentTypeAndKey")) {
            // Category data is read from "Data", and strs[1] and strs[2] are used for the cache
            // names before the length check below.
            JSONArray data = session.optJSONArray("Data");
            if (data != null && mContext.decideCache(page_flag + "_" + "GetDataByContentTypeAndKey" + "_key" + strs[1] + strs[2], page_flag + "_"
                    + "GetDataByContentTypeAndKey" + strs[1] + strs[2], data)) {
                mContext.putActivityCacheKey(page_flag + "_"
                        + "GetDataByContentTypeAndKey" + "_key" + strs[1] + strs[2]);
                ArrayList<Resource_ClassModle> resource_ClassModles = (ArrayList<Resource_ClassModle>) JSON.parseArray(
                        data.toString(), Resource_ClassModle.class);
                if (strs.length > 2) {
                    int left = Integer.parseInt(strs[1]);
                    int i = Integer.parseInt(strs[2]);
                    if (left == -1 && i != -1) {
                        FastEntryModleJ fastEntryModleJ = (FastEntryModleJ) listdata.get(i);
                        fastEntryModleJ.setResource_ClassModles(resource_ClassModles);
                        resourceadapter.setIndexData(i, fastEntryModleJ);
                    } else if (i != -1) {
                        FastEntryModleJ fastEntryModleJ = (FastEntryModleJ) map.get(left)
                                .get(i);
                        fastEntryModleJ.setResource_ClassModles(resource_ClassModles);
                        resourceadapter.setIndexData(i, fastEntryModleJ);
                    } else {
                        if (map != null && map.get(left) != null) {
                            ArrayList<BaseMode> listmapdata = map.get(left);
                            listmapdata.clear();
                            if (listmapdata.size() == 0) {
                                FastEntryModleJ fastEntryModleJ = new FastEntryModleJ();
                                // When fastEntryModles is set, the content type comes from its
                                // entry at index left, so left must be a valid index into it.
                                if (fastEntryModles != null) {
                                    fastEntryModleJ.setContentType(fastEntryModles.get(left).getContentType());
                                }
                                // The single new entry carries type 7 with the parsed category
                                // items.
                                fastEntryModleJ.setMOD_ETTYPE(7);
                                fastEntryModleJ.setResource_ClassModles(resource_ClassModles);
                                listmapdata.add(fastEntryModleJ);
                                map.put(left, listmapdata);
                                resourceadapter.refresh(listmapdata);
                            }
                        }
                    }
                }
            }
            //拿到各个页面的数据
        } else if (method.contains("GetResourceMarkInfoBy")) {
            // Keys of the form "GetResourceMarkInfoBy,left" come from the type-8 branch, and
            // LoadAsyncTask2 reads that left as strs[1].
            new LoadAsyncTask2().execute(session, method);
        }
    }

    /**
     * Rebuilds the sub-list for one left index from a nested layout response in the background,
     * then refreshes the adapter with it in onPostExecute.
     */
    class LoadAsyncTask2 extends AsyncTask<Object, Void, List<BaseMode>> {

        @Override
        protected List<BaseMode> doInBackground(Object... params) {
            // Nested layouts are read only from the capitalised "Data" field.
            JSONObject data = ((JSONObject) params[0]).optJSONObject("Data");
            String[] strs = ((String) params[1]).split(",");
            // When decideCache accepts the data, the task sets isClearCache and asks the activity
            // to delete its activity cache.
            if (mContext.decideCache(page_flag + "_" + "GetResourceMarkInfoBy" + "_key" + strs[1], page_flag + "_"
                    + "GetResourceMarkInfoBy" + strs[1], data)) {
                isClearCache = true;
                mContext.DeleteActivityCahce();
            }
            ArrayList<BaseMode> listmapdata = null;
            // Reuses and empties the existing sub-list, so the map keeps the same list object
            // under left.
            if (map != null && map.get(Integer.parseInt(strs[1])) != null) {
                listmapdata = map.get(Integer.parseInt(strs[1]));
                listmapdata.clear();
            }
            if (data != null) {
                ResourceInfoModle infoModle = JSON
                        .parseObject(data.toString(),
                                ResourceInfoModle.class);

                List<FastEntryModleJ> infomodels = infoModle.getItems();
                if (infomodels == null) {
                    infomodels = new ArrayList<FastEntryModleJ>();
                }

                // The type-5 entry is moved to the end here whether or not the device is online.
                int index = -1;
                for (int i = 0; i < infomodels.size(); i++) {
                    FastEntryModleJ temp = infomodels.get(i);
                    if (MassageUtils.getFastEntryType(temp).getMOD_ETTYPE() == 5) {// 找出返回的主图推荐
                        index = i;
                    }

                }

                if (index != -1) {
                    FastEntryModleJ temp = infomodels.remove(index);
                    infomodels.add(infomodels.size(), temp);
                }

                // Entries are added before desigModle_Serach runs, because that method writes
                // cached data only into an index that already exists in the sub-list.
                for (int i = 0; i < infomodels.size(); i++) {
                    FastEntryModleJ tempInfo = infomodels.get(i);
                    listmapdata.add(tempInfo);
                    desigModle_Serach(Integer.parseInt(strs[1]), i, tempInfo, true, true);
                }
                map.put(Integer.parseInt(strs[1]), listmapdata);
            }

            // Returns whatever the map holds for left; when data is null, that is the sub-list
            // emptied above.
            return map.get(Integer.parseInt(strs[1]));
        }

        @Override
        protected void onPostExecute(List<BaseMode> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the adapter refresh happens there.
            resourceadapter.refresh(result);
        }
    }

    /**
     * Parses the top-level layout in the background into the shared listdata and fills each entry
     * from cache and network.
     */
    class LoadAsyncTask extends AsyncTask<Object, Void, List<BaseMode>> {

        @Override
        protected List<BaseMode> doInBackground(Object... params) {
            JSONObject data;
            if (ApiUpdateSwitch.isApiUpdated) {
                data = ((JSONObject) params[0]).optJSONObject("data");
            } else {
                data = ((JSONObject) params[0]).optJSONObject("Data");
            }
            String[] strs = ((String) params[1]).split(",");
            // For left -1 the second key is page_flag + "_GetResourceMarkInfoBy-1", the same key
            // that initInterface reads from mcache.
            if (mContext.decideCache(page_flag + "_" + "GetResourceMarkInfoBy" + "_key" + strs[1], page_flag + "_"
                    + "GetResourceMarkInfoBy" + strs[1], data)) {
                isClearCache = true;
                // listdata is cleared only when the data is accepted; otherwise new entries are
                // appended after the existing ones.
                listdata.clear();
                mContext.DeleteActivityCahce();
            }
            if (data != null) {
                ResourceInfoModle infoModle = JSON
                        .parseObject(data.toString(),
                                ResourceInfoModle.class);

                List<FastEntryModleJ> infomodels = infoModle.getItems();
                if(infomodels == null) {
                    infomodels = new ArrayList<FastEntryModleJ>();
                }
                int index = -1;
                for (int i = 0; i < infomodels.size(); i++) {
                    FastEntryModleJ temp = infomodels.get(i);
                    if (MassageUtils.getFastEntryType(temp).getMOD_ETTYPE() == 5) {// 找出返回的主图推荐
                        index = i;
                    }

                }

                if (index != -1) {
                    FastEntryModleJ temp = infomodels.remove(index);
                    infomodels.add(infomodels.size(), temp);
                }

                for (int i = 0; i < infomodels.size(); i++) {
                    FastEntryModleJ tempInfo = infomodels.get(i);
                    listdata.add(tempInfo);
                    // The try around each entry lets one failing entry be skipped while the rest
                    // are still processed.
                    try {
                        desigModle(Integer.parseInt(strs[1]), i, tempInfo, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Returns the shared listdata, so the adapter refresh uses the same list this class
            // keeps appending to.
            return listdata;
        }

        @Override
        protected void onPostExecute(List<BaseMode> result) {
            super.onPostExecute(result);
            resourceadapter.refresh(result);
        }
    }

    /**
     * Fills entry i of list left according to its type: cached data first when isCache is true,
     * then a network request whose key name,left,i lets PitResultTreatment find the entry. Types
     * 2, 4, 3, 7 and 8 are handled, and any other type is left as is.
     */
    public void desigModle(int left, int i, FastEntryModleJ fastEntryModleJ, boolean isCache, boolean isNetworkEable) {
        // A sub-list that already holds entries is shown as is and no cache or network work is
        // done; a missing sub-list is created empty, so the map.get(left) calls below return a
        // list.
        if (map != null && left != -1) {
            ArrayList<BaseMode> listmapdata = map.get(left);
            if (listmapdata != null) {
                if (listmapdata.size() != 0) {
                    resourceadapter.refresh(listmapdata);
                    return;
                }
            } else {
                map.put(left, new ArrayList<BaseMode>());
            }
        }

        // The type and the items that supply each request's content key come from
        // MassageUtils.getFastEntryType rather than from the raw entry.
        FastEntryModleJ fastEntryModleType = MassageUtils
                .getFastEntryType(fastEntryModleJ);

        if (fastEntryModleType.getMOD_ETTYPE() == 2) {//主banner

            if (isCache) {
                JSONArray params = mcache.getAsJSONArray(page_flag + "_" + "GetBannersListBannerType" + left + i);
                if (params != null) {
                    ArrayList<ResourceBanner> resourceBanners = (ArrayList<ResourceBanner>) JSON.parseArray(
                            params.toString(), ResourceBanner.class);
                    // Top-level entries are patched in place, while a sub-list gets a new single
                    // banner entry only while it is empty.
                    if (left == -1 && i != -1) {
                        ((FastEntryModleJ) listdata.get(i)).setResourceBanners(resourceBanners);
                    } else {
                        ArrayList<BaseMode> listmapdata = map.get(left);
                        if (listmapdata.size() == 0) {
                            FastEntryModleJ temp = new FastEntryModleJ();
                            temp.setMOD_ETTYPE(2);
                            temp.setResourceBanners(resourceBanners);
                            listmapdata.add(temp);
                            map.put(left, listmapdata);
                            resourceadapter.refresh(listmapdata);
                        }
                    }
                }
            }
            if (isNetworkEable) {
                // The switch decides between a JSON post to the new URL and a form post to the old
                // URL; both use the same key.
                if (ApiUpdateSwitch.isApiUpdated) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("option", "GetBannersListBannerType");
                        // bannerType is the first item's content key, or "" when the items are
                        // missing.
                        params.put("bannerType", fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null ? fastEntryModleType.getItems().get(0).getContentKey() : "");
                    } catch (Exception e) {
                    }

                    // With left -1 and i 2 the key is "GetBannersListBannerType,-1,2".
                    String key = "GetBannersListBannerType" + "," + left + "," + i;
                    client.postRequestJ(key, URL.HTTP_GetBannersListBannerType, params, activityKey);
                } else {
                    RequestParams params = new RequestParams();
                    params.put("option", "GetBannersListBannerType");
                    params.put("bannerType", fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null ? fastEntryModleType.getItems().get(0).getContentKey() : "");
                    String key = "GetBannersListBannerType" + "," + left + "," + i;
                    client.postRequest(key, URL.HTTP_GetBannersListBannerType_OLD, params, activityKey);
                }
            }


        } else if (fastEntryModleType.getMOD_ETTYPE() == 4) {//推广活动

            if (isCache) {//从缓存中取得活动信息
                JSONObject params = mcache.getAsJSONObject(page_flag + "_" + "ViewCurrentBuyLimitPromotionByGroupID" + left + i);
                if (params != null) {
                    Resource_Promotion promotion = JSON.parseObject(
                            params.toString(), Resource_Promotion.class);
                    if (left == -1 && i != -1) {
                        ((FastEntryModleJ) listdata.get(i)).setResource_Promotion(promotion);
                    } else {
                        ArrayList<BaseMode> listmapdata = map.get(left);
                        if (listmapdata.size() == 0) {
                            FastEntryModleJ temp = new FastEntryModleJ();
                            temp.setMOD_ETTYPE(4);
                            temp.setResource_Promotion(promotion);
                            listmapdata.add(temp);
                            map.put(left, listmapdata);
                            resourceadapter.refresh(listmapdata);
                        }
                    }
                }
            }

            if (isNetworkEable) {
                JSONObject params = new JSONObject();
                try {
                    params.put("option", "ViewCurrentBuyLimitPromotionByGroupID");
                    params.put("groupId", fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null ? fastEntryModleType.getItems().get(0).getContentKey() : "");
                    // Asks for five promotions from page 1, with address fields added by
                    // UIUtils.addAddressParams.
                    params.put("pageSize", 5);
                    params.put("pageNum", 1);
                    UIUtils.addAddressParams(params);
                    String key = "ViewCurrentBuyLimitPromotionByGroupID" + "," + left + "," + i;
                    // The post is inside the try, so a JSONException while building params stops
                    // the request from being sent.
                    client.postRequestJ(key, URL.HTTP_URL_ViewCurrentBuyLimitPromotionByGroupID, params, activityKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (fastEntryModleType.getMOD_ETTYPE() == 3) {

            if (isCache) {
                JSONArray params = mcache.getAsJSONArray(page_flag + "_" + "GetStarShopByGroupID" + left + i);
                if (params != null) {
                    ArrayList<Resource_StartShop> startShops = (ArrayList<Resource_StartShop>) JSON.parseArray(
                            params.toString(), Resource_StartShop.class);
                    if (left == -1 && i != -1) {
                        ((FastEntryModleJ) listdata.get(i)).setResource_StartShops(startShops);
                    } else {
                        ArrayList<BaseMode> listmapdata = map.get(left);
                        if (listmapdata.size() == 0) {
                            FastEntryModleJ temp = new FastEntryModleJ();
                            temp.setMOD_ETTYPE(3);
                            temp.setResource_StartShops(startShops);
                            listmapdata.add(temp);
                            map.put(left, listmapdata);
                            resourceadapter.refresh(listmapdata);
                        }
                    }
                }
            }

            if (isNetworkEable) {
                // Exceptions while building params are swallowed, and the star shop request is
                // still sent with whatever was set.
                JSONObject params = new JSONObject();
                try {
                    params.put("option", "GetStarShopByGroupID");
                    params.put("groupId", fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null ? fastEntryModleType.getItems().get(0).getContentKey() : "");
                } catch (Exception e) {
                }
                String key = "GetStarShopByGroupID" + "," + left + "," + i;
                client.postRequestJ(key, URL.HTTP_URL_GetStarShopByGroupID, params, activityKey);
            }

        } else if (fastEntryModleType.getMOD_ETTYPE() == 7) {

            if (isCache) {
                JSONArray params = mcache.getAsJSONArray(page_flag + "_" + "GetDataByContentTypeAndKey" + left + i);
                if (params != null) {
                    ArrayList<Resource_ClassModle> resource_ClassModles = (ArrayList<Resource_ClassModle>) JSON.parseArray(
                            params.toString(), Resource_ClassModle.class);
                    if (left == -1 && i != -1) {
                        ((FastEntryModleJ) listdata.get(i)).setResource_ClassModles(resource_ClassModles);
                    } else {
                        ArrayList<BaseMode> listmapdata = map.get(left);
                        if (listmapdata.size() == 0) {
                            FastEntryModleJ temp = new FastEntryModleJ();
                            temp.setMOD_ETTYPE(7);
                            temp.setResource_ClassModles(resource_ClassModles);
                            // When set, fastEntryModles supplies the content type for the new
                            // entry, indexed by left.
                            if (fastEntryModles != null) {
                                temp.setContentType(fastEntryModles.get(left).getContentType());
                            }
                            listmapdata.add(temp);
                            map.put(left, listmapdata);
                            resourceadapter.refresh(listmapdata);
                        }
                    }
                }
            }

            if (isNetworkEable) {
                // Form params: content key and content type come from the first item, with the
                // type sent as text such as "3", and topNum is "8".
                RequestParams params = new RequestParams();
                params.put("option", "GetDataByContentTypeAndKey");
                String contenttype = "";
                String contentKey = "";
                if (fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null) {
                    contentKey = fastEntryModleType.getItems().get(0).getContentKey();
                    contenttype = "" + fastEntryModleType.getItems().get(0).getContentType();
                }
                params.put("ContentKey", contentKey);
                params.put("ContentType", contenttype);
                params.put("topNum", 8 + "");
                String key = "GetDataByContentTypeAndKey" + "," + left + "," + i;
                client.postRequest(key, URL.HTTP_URL_GetDataByContentTypeAndKey, params, activityKey);
            }

        } else if (fastEntryModleType.getMOD_ETTYPE() == 8) {

            if (isCache) {
                // A type-8 entry points to a nested layout cached under its left index, so left 2
                // reads page_flag + "_GetResourceMarkInfoBy2".
                JSONObject params = mcache.getAsJSONObject(page_flag + "_" + "GetResourceMarkInfoBy" + left);
                if (params != null) {
                    ResourceInfoModle infoModle = JSON
                            .parseObject(params.toString(),
                                    ResourceInfoModle.class);

                    List<FastEntryModleJ> infomodels = infoModle.getItems();
                    if (infomodels == null) {
                        infomodels = new ArrayList<FastEntryModleJ>();
                    }
                    // For left other than -1, the guard at the top of this method has already put
                    // a list into the map under this key.
                    ArrayList<BaseMode> listmapdata = map.get(left);
                    int index = -1;
                    for (int ii = 0; ii < infomodels.size(); ii++) {
                        FastEntryModleJ temp = infomodels.get(ii);
                        if (MassageUtils.getFastEntryType(temp).getMOD_ETTYPE() == 5) {// 找出返回的主图推荐
                            index = ii;
                        }

                    }

                    if (index != -1) {
                        FastEntryModleJ temp = infomodels.remove(index);
                        infomodels.add(infomodels.size(), temp);
                    }
                    // Nested entries are filled from cache only; their network requests are sent
                    // once the nested layout response arrives in LoadAsyncTask2.
                    for (int ii = 0; ii < infomodels.size(); ii++) {
                        FastEntryModleJ tempInfo = infomodels.get(ii);
                        listmapdata.add(tempInfo);
                        desigModle_Serach(left, ii, tempInfo, true, false);
                    }

                    map.put(left, listmapdata);
                    resourceadapter.refresh(listmapdata);
                }
            }

            if (isNetworkEable) {
                RequestParams params = new RequestParams();
                params.put("isSmallScreen", isSmallScreen);
                String contentKey = "";
                if (fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null) {
                    contentKey = fastEntryModleType.getItems().get(0).getContentKey();
                }
                params.put("resourceMarkId", contentKey);
                // The key carries only left, so PitResultTreatment sends the response to
                // LoadAsyncTask2.
                String key = "GetResourceMarkInfoBy" + "," + left;
                // Sends the first item's content key as resourceMarkId, with isSmallScreen.
                client.postRequest(key, URL.HTTP_URL_GetResourceMarkInfoByID, params, activityKey);
            }

        }

    }

    /**
     * Fills entry i of sub-list left. Unlike desigModle, it does not return early for filled
     * sub-lists, does not create single-entry lists, and has no type-8 branch, so nesting stops
     * after one level.
     */
    public void desigModle_Serach(int left, int i, FastEntryModleJ fastEntryModleJ, boolean isCache, boolean isNetworkEable) {

        FastEntryModleJ fastEntryModleType = MassageUtils
                .getFastEntryType(fastEntryModleJ);

        if (fastEntryModleType.getMOD_ETTYPE() == 2) {//主banner

            if (isCache) {
                JSONArray params = mcache.getAsJSONArray(page_flag + "_" + "GetBannersListBannerType" + left + i);
                if (params != null) {
                    ArrayList<ResourceBanner> resourceBanners = (ArrayList<ResourceBanner>) JSON.parseArray(
                            params.toString(), ResourceBanner.class);
                    // Returns when the sub-list is missing or i is out of range, for example size
                    // 3 with i 3; this return also skips the network request below.
                    if (map.get(left) == null)
                        return;
                    if (map.get(left)
                            .size() <= i)
                        return;
                    ((FastEntryModleJ) map.get(left)
                            .get(i)).setResourceBanners(resourceBanners);
                }
            }
            if (isNetworkEable) {
                if (ApiUpdateSwitch.isApiUpdated) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("option", "GetBannersListBannerType");
                        params.put("bannerType", fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null ? fastEntryModleType.getItems().get(0).getContentKey() : "");
                    } catch (Exception e) {
                    }

                    String key = "GetBannersListBannerType" + "," + left + "," + i;
                    client.postRequestJ(key, URL.HTTP_GetBannersListBannerType, params, activityKey);
                } else {
                    RequestParams params = new RequestParams();
                    params.put("option", "GetBannersListBannerType");
                    params.put("bannerType", fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null ? fastEntryModleType.getItems().get(0).getContentKey() : "");
                    String key = "GetBannersListBannerType" + "," + left + "," + i;
                    client.postRequest(key, URL.HTTP_GetBannersListBannerType_OLD, params, activityKey);
                }
            }


        } else if (fastEntryModleType.getMOD_ETTYPE() == 4) {//推广活动

            if (isCache) {//从缓存中取得活动信息
                JSONObject params = mcache.getAsJSONObject(page_flag + "_" + "ViewCurrentBuyLimitPromotionByGroupID" + left + i);
                if (params != null) {
                    Resource_Promotion promotion = JSON.parseObject(
                            params.toString(), Resource_Promotion.class);
                    // The same range check applies to promotions, and failing it also skips the
                    // promotion request.
                    if (map.get(left) == null)
                        return;
                    if (map.get(left)
                            .size() <= i)
                        return;
                    ((FastEntryModleJ) map.get(left)
                            .get(i)).setResource_Promotion(promotion);
                }
            }

            if (isNetworkEable) {
                JSONObject params = new JSONObject();
                try {
                    params.put("option", "ViewCurrentBuyLimitPromotionByGroupID");
                    params.put("groupId", fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null ? fastEntryModleType.getItems().get(0).getContentKey() : "");
                    params.put("pageSize", 5);
                    params.put("pageNum", 1);
                    UIUtils.addAddressParams(params);
                    String key = "ViewCurrentBuyLimitPromotionByGroupID" + "," + left + "," + i;
                    client.postRequestJ(key, URL.HTTP_URL_ViewCurrentBuyLimitPromotionByGroupID, params, activityKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (fastEntryModleType.getMOD_ETTYPE() == 3) {

            if (isCache) {
                JSONArray params = mcache.getAsJSONArray(page_flag + "_" + "GetStarShopByGroupID" + left + i);
                if (params != null) {
                    ArrayList<Resource_StartShop> startShops = (ArrayList<Resource_StartShop>) JSON.parseArray(
                            params.toString(), Resource_StartShop.class);
                    // The same range check applies to star shops.
                    if (map.get(left) == null)
                        return;
                    if (map.get(left)
                            .size() <= i)
                        return;
                    ((FastEntryModleJ) map.get(left)
                            .get(i)).setResource_StartShops(startShops);
                }
            }

            if (isNetworkEable) {
                // Here the star shop request is a form post through postRequest, where desigModle
                // sends a JSON post.
                RequestParams params = new RequestParams();
                params.put("option", "GetStarShopByGroupID");
                params.put("groupId", fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null ? fastEntryModleType.getItems().get(0).getContentKey() : "");
                String key = "GetStarShopByGroupID" + "," + left + "," + i;
                client.postRequest(key, URL.HTTP_URL_GetStarShopByGroupID, params, activityKey);
            }

        } else if (fastEntryModleType.getMOD_ETTYPE() == 7) {

            if (isCache) {
                JSONArray params = mcache.getAsJSONArray(page_flag + "_" + "GetDataByContentTypeAndKey" + left + i);
                if (params != null) {
                    ArrayList<Resource_ClassModle> resource_ClassModles = (ArrayList<Resource_ClassModle>) JSON.parseArray(
                            params.toString(), Resource_ClassModle.class);
                    // The same range check applies to category items.
                    if (map.get(left) == null)
                        return;
                    if (map.get(left)
                            .size() <= i)
                        return;
                    ((FastEntryModleJ) map.get(left)
                            .get(i)).setResource_ClassModles(resource_ClassModles);
                }
            }
            if (isNetworkEable) {
                // Category request params match desigModle's: the first item's content key and
                // type, with topNum "8".
                RequestParams params = new RequestParams();
                params.put("option", "GetDataByContentTypeAndKey");
                String contenttype = "";
                String contentKey = "";
                if (fastEntryModleType != null && fastEntryModleType.getItems() != null && fastEntryModleType.getItems().get(0) != null) {
                    contentKey = fastEntryModleType.getItems().get(0).getContentKey();
                    contenttype = "" + fastEntryModleType.getItems().get(0).getContentType();
                }
                params.put("ContentKey", contentKey);
                params.put("ContentType", contenttype);
                params.put("topNum", 8 + "");
                String key = "GetDataByContentTypeAndKey" + "," + left + "," + i;
                client.postRequest(key, URL.HTTP_URL_GetDataByContentTypeAndKey, params, activityKey);
            }

        }

    }

    /**
     * Ends the pull-to-refresh animation on every call, then sets the modes and footer from the
     * page marker and number.
     */
    private void onLoad(String page) {
        pullListview.onRefreshComplete();

        // "-1" marks the top-level page: a zero number shows the footer and allows only pull from
        // the start, and any other number allows both directions.
        if ("-1".equals(page)) {
            if (number == 0) {
                // The footer is removed before being added back, so the list does not end up with
                // it twice.
                if(listview.getFooterViewsCount() > 0) {
                    listview.removeFooterView(footerView);
                }
                listview.addFooterView(footerView);
                pullListview
                        .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullListview.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            // Other pages allow pull from the end, and a zero number turns pulling off and shows
            // the footer.
            pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            if (number == 0) {
                pullListview.setMode(PullToRefreshBase.Mode.DISABLED);
                if(listview.getFooterViewsCount() > 0) {
                    listview.removeFooterView(footerView);
                }
                listview.addFooterView(footerView);
            }
        }

    }

    /**
     * Blanks the saved model and brand name in the chooseInfo preferences.
     */
    void isEmp() {
        MassageUtils.saveToSP(mContext, Constants.chooseInfo, Constants.choose_molderName, "");
        MassageUtils.saveToSP(mContext, Constants.chooseInfo, Constants.choose_molderBandName, "");
    }
}
