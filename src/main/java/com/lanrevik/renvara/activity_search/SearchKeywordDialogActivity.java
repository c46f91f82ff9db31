/*
 * A full-window search screen that takes a keyword for either goods or shops and sends it on,
 * while showing three helper lists: saved search history, hot keywords and live suggestions. The
 * field searchType ("0" or "1") is the shared switch that nearly every handler reads to choose
 * lists, storage keys and destinations. History lives in two per-type lists and is persisted as
 * Gson JSON through MassageUtils; the displayed list historys is refilled from whichever one is
 * active. Network replies for hot keywords and suggestions all come back through
 * notifyDataChanged, dispatched on the "method" tag given when the request was posted. A goods
 * search either opens an enhanced web view route or returns the keyword to the caller, and a shop
 * search opens SearchShopListActivity.
 */
package com.lanrevik.renvara.activity_search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.ApiUpdateSwitch;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_mycenter.SearchShopListActivity;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.HotSearchHistory;
import com.lanrevik.renvara.model.HotSearchModel;
import com.lanrevik.renvara.model.SuggestSearch;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.lanrevik.renvara.view.ChooseHotPop;
import com.lanrevik.renvara.view.FlowLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeywordDialogActivity extends BaseActivity {
    FlowLayout flow_history;
    FlowLayout flow_hot;
    /**
     * Initial query taken from the "text" extra and placed in the search box.
     */
    String text = "";
    EditText ed_search;
    SingleAdapter<HotSearchHistory> historyFlowAdapter;
    SingleAdapter<HotSearchModel> hotAdapter;
    ImageView ivDeleteText;
    TextView tv_cancel;
    LinearLayout ll_suggest, ll_hotsearch,
    ll_goods, ll_shop, ll_clearHistory, ll_choosehot;
    TextView tv_shop, tv_goods, tv_choosehot;
    View shopline, goodsline;
    /**
     * Only the value "1" makes a goods search open the web view route; any other value, including
     * the default empty string, returns the keyword to the calling activity.
     */
    private String productlist = "";
    RecyclerView recycle_view_suggest;
    CommonAdapter suggestAdapter;
    /**
     * Backing list of the history flow adapter. It is always cleared and refilled in place from
     * historys_goods or historys_shop, because the adapter holds this same list instance.
     */
    List<HotSearchHistory> historys = new ArrayList<>();
    /**
     * Per-type history lists, newest first, capped at 20 entries and saved under the
     * "hothistory_shop" and "hothistory_goods" keys after each change.
     */
    List<HotSearchHistory> historys_shop = new ArrayList<>();
    List<HotSearchHistory> historys_goods = new ArrayList<>();
    /**
     * Filled only from GetSuggestText replies and shown in recycle_view_suggest.
     */
    List<SuggestSearch> suggest_list = new ArrayList<>();
    /**
     * Hot keywords shown in flow_hot; first seeded from the goods cache, then replaced by each
     * network reply.
     */
    List<HotSearchModel> hotsearchs = new ArrayList<>();
    Animation shake;
    InputMethodManager imm;
    /**
     * Created on the first tap of ll_choosehot and reused after that.
     */
    ChooseHotPop chooseHotPop;
    ImageView iv_rectangle;
    String searchType = "0";//0 商品 1 店铺

    /**
     * Selects the search layout through the inherited activity_LayoutId field before any lifecycle
     * callback runs.
     */
    public SearchKeywordDialogActivity() {
        activity_LayoutId = R.layout.searchgoods;
    }

    @Override
    protected void initView() {
        super.initView();
        Dissloading = true;
        // Both extras are optional, so each read is guarded by a null check on the extras bundle.
        if (getIntent().getExtras() != null) {
            productlist = getIntent().getExtras().getString("productlist", "");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("text")) {
            text = getIntent().getExtras().getString("text");
        }
        ll_suggest = (LinearLayout) findViewById(R.id.ll_suggest);
        recycle_view_suggest = findViewById(R.id.recycle_view_suggest);
        ed_search = (EditText) findViewById(R.id.et_search);
        ed_search.setFocusable(true);
        ed_search.setFocusableInTouchMode(true);
        // Focusing the box here, together with SOFT_INPUT_STATE_ALWAYS_VISIBLE in onCreate, lets
        // the user type at once.
        ed_search.requestFocus();
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ed_search.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        // The initial text is set before TextWatcher_Enum is attached, so prefilling the box fires
        // no suggestion request and does not open the suggestion panel.
        ed_search.setText(text);
        if (!TextUtils.isEmpty(text)) {
            ed_search.setSelection(text.length());
        } else {
            ivDeleteText.setVisibility(View.INVISIBLE);
        }
        // Only the keyboard's search action is consumed; it routes the trimmed text by searchType,
        // and every other action returns false so the default handling goes on.
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String s = ed_search.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchType.equals("0")) {
                        searchWord(s);
                    } else {
                        SearchShop(s);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        ed_search.addTextChangedListener(new TextWatcher_Enum());
        tv_cancel = (TextView) findViewById(com.dortemex.android.platform.dispatch.R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        flow_hot = (FlowLayout) findViewById(R.id.flow_hot);
        flow_history = (FlowLayout) findViewById(R.id.flow_history);
        ll_clearHistory = (LinearLayout) findViewById(R.id.ll_clearHistory);
        // Clears the stored history only for the active type and empties the displayed list; the
        // other type's saved history is left intact.
        ll_clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchType.equals("0")) {
                    historys_goods.clear();
                    MassageUtils.deleteToSP(SearchKeywordDialogActivity.this, "hothistory_goods");
                } else if (searchType.equals("1")) {
                    historys_shop.clear();
                    MassageUtils.deleteToSP(SearchKeywordDialogActivity.this, "hothistory_shop");
                }
                historys.clear();
                historyFlowAdapter.notifyDatasetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        goodsline = (View) findViewById(R.id.goodsline);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        shopline = (View) findViewById(R.id.shopline);
        tv_choosehot = findViewById(R.id.tv_choosehot);

        iv_rectangle = findViewById(R.id.iv_rectangle);
        ll_choosehot = findViewById(R.id.ll_choosehot);
        ll_choosehot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 24 and above the popup is placed at an absolute window position just
                // under ll_choosehot; for example, a top at y=120 and a height of 44 put it at
                // y=164. Older versions use showAsDropDown.
                if (chooseHotPop == null) {
                    chooseHotPop = new ChooseHotPop(SearchKeywordDialogActivity.this);
                }
                if (!chooseHotPop.isShowing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        int[] location = new int[2];
                        ll_choosehot.getLocationInWindow(location);
                        chooseHotPop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + ll_choosehot.getHeight());
                    } else {
                        chooseHotPop.showAsDropDown(ll_choosehot, 0, 0);
                    }
                }
                // The arrow points up while the popup is open and is set back to down by either
                // choice callback.
                iv_rectangle.setImageResource(R.drawable.up_search_product_list_arrow);
                // Both choice listeners are attached again on every tap. Each choice switches
                // searchType, then reloads the hot keywords from the network and the history from
                // storage for that type.
                chooseHotPop.setOnGoodsClickListener(new ChooseHotPop.OnGoodsClickListener() {
                    @Override
                    public void onGoodsClick() {
                        tv_choosehot.setText("商品");
                        ed_search.setHint("搜商品");
                        iv_rectangle.setImageResource(R.drawable.down_search_product_list_arrow);
                        searchType = "0";
                        GetHotKeyModelListBySearchType(searchType);
                        getHistorys(searchType);
                    }
                });
                chooseHotPop.setOnShopClickListener(new ChooseHotPop.OnShopClickListener() {
                    @Override
                    public void onShopClick() {
                        tv_choosehot.setText("店铺");
                        ed_search.setHint("搜店铺");
                        iv_rectangle.setImageResource(R.drawable.down_search_product_list_arrow);
                        searchType = "1";
                        GetHotKeyModelListBySearchType(searchType);
                        getHistorys(searchType);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The goods tab restyles the tab pair, sets searchType to "0" and refetches hot keywords,
        // but it does not reload the history list.
        ll_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_goods.setTextColor(getResources().getColor(R.color.red_text_color));
                goodsline.setVisibility(View.VISIBLE);
                goodsline.setBackgroundColor(getResources().getColor(R.color.red_text_color));
                tv_shop.setTextColor(getResources().getColor(R.color.text_normal_color));
                shopline.setVisibility(View.INVISIBLE);
                ed_search.setHint("搜商品");
                searchType = "0";
                GetHotKeyModelListBySearchType(searchType);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Mirror of the goods tab: it highlights the shop tab and underline, sets searchType to
        // "1" and refetches hot keywords.
        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_goods.setTextColor(getResources().getColor(R.color.text_normal_color));
                goodsline.setVisibility(View.INVISIBLE);
                shopline.setBackgroundColor(getResources().getColor(R.color.red_text_color));
                tv_shop.setTextColor(getResources().getColor(R.color.red_text_color));
                shopline.setVisibility(View.VISIBLE);
                ed_search.setHint("搜店铺");
                searchType = "1";
                GetHotKeyModelListBySearchType(searchType);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Each suggestion row shows only the name of the matching suggest_list entry.
        recycle_view_suggest.setAdapter(suggestAdapter = new CommonAdapter(this, R.layout.item_historysearch, suggest_list) {
            @Override
            protected void convert(ViewHolder holder, Object o, final int position) {
                SuggestSearch suggestion = suggest_list.get(position);
                holder.setText(R.id.tv_historysearch, suggest_list.get(position).name);
            }
        });
        recycle_view_suggest.setLayoutManager(new LinearLayoutManager(this));
        suggestAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A position of -1 means the tapped row no longer has an adapter position, so it
                // is ignored.
                if (position == -1)
                    return;
                // A goods suggestion is searched by name through the two-argument searchWord; a
                // shop suggestion goes through SearchShop by name only.
                if (searchType.equals("0")) {
                    searchWord(suggest_list.get(position).name, suggest_list.get(position).id);
                } else if (searchType.equals("1")) {
                    SearchShop(suggest_list.get(position).name);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        ll_hotsearch = (LinearLayout) findViewById(R.id.ll_hotsearch);
        // Order matters here: getHistorys calls historyFlowAdapter.notifyDatasetChanged, so
        // initHistorySearch must create that adapter first. The first load always uses goods
        // history, matching the default searchType of "0".
        initHistorySearch();
        getHistorys("0");
        GetHotKeyModelListBySearchType(searchType);
        // hotAdapter is created here, and notifyDataChanged needs it before it can show a
        // hot-keyword reply.
        initHotSearch();
    }

    /**
     * Binds historys to flow_history through VGUtil, one tag per entry showing its history text; a
     * tap searches that text as a goods or shop query.
     */
    private void initHistorySearch() {
        historyFlowAdapter = new SingleAdapter<HotSearchHistory>(this, historys, R.layout.item_flow_history_search) {
            @Override
            public void onBindViewHolder(ViewGroup parent, com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder holder, HotSearchHistory data, int pos) {
                holder.setText(R.id.txt_category, data.history);
            }
        };

        new VGUtil(flow_history, historyFlowAdapter, new com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position) {
                if (position == -1)
                    return;
                if (searchType.equals("0")) {
                    searchWord(historys.get(position).history);
                } else if (searchType.equals("1")) {
                    SearchShop(historys.get(position).history);
                }
            }
        }).bind();
    }

    /**
     * Binds hotsearchs to flow_hot, then seeds it at once from the cached goods hot keywords so
     * the panel is filled before the network reply comes.
     */
    private void initHotSearch() {
        hotAdapter = new SingleAdapter<HotSearchModel>(this, hotsearchs, R.layout.item_hotsearch) {
            @Override
            public void onBindViewHolder(ViewGroup parent, com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder holder, HotSearchModel data, int pos) {
                holder.setText(R.id.txt_category, data.getKeywords());
            }
        };

        new VGUtil(flow_hot, hotAdapter, new com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position) {
                // Any searchType other than "1" is treated as a goods search.
                if (searchType.equals("1")) {
                    SearchShop(hotsearchs.get(position).getKeywords());
                } else {
                    searchWord(hotsearchs.get(position).getKeywords());
                }
            }
        }).bind();
        // No scheduler is applied, so this reads and parses the cache on the calling thread during
        // subscribe. If the cache is empty or fastjson returns null, nothing is emitted and the
        // list stays as it was.
        Observable.create(new ObservableOnSubscribe<List<HotSearchModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HotSearchModel>> e) throws Exception {
                String cache = MassageUtils.getFromSP(SearchKeywordDialogActivity.this, "hotsearch", "hotsearch_goods");
                if (!TextUtils.isEmpty(cache)) {
                    List<HotSearchModel> data = JSON.parseArray(cache, HotSearchModel.class);
                    if (data != null) {
                        e.onNext(data);
                        e.onComplete();
                    }
                }
            }
        }).subscribe(new Consumer<List<HotSearchModel>>() {
            @Override
            public void accept(List<HotSearchModel> hotSearchModels) throws Exception {
                // This appends rather than replaces; a later GetHotKeyModelListBySearchType reply
                // clears hotsearchs before adding its own data.
                hotsearchs.addAll(hotSearchModels);
                hotAdapter.notifyDatasetChanged();
            }
        });

    }

    public void setCookeie(View view) {
        RequestParams params = new RequestParams();
        client.postRequest("", "http://api-test.example/test/setcookie", params, null);
    }

    /**
     * The reply is tagged "ReadCooKie", which matches neither branch in notifyDataChanged, so only
     * the base class handles it.
     */
    public void readCookie(View view) {
        RequestParams params = new RequestParams();
        client.postRequest("ReadCooKie", "http://api-test.example/test/readcookie", params, getActivityKey());
    }

    /**
     * ApiUpdateSwitch.isApiUpdated chooses between a JSON body on the new URL and form params on
     * the old URL. Both are tagged "GetHotKeyModelListBySearchType" so that notifyDataChanged
     * handles either reply.
     */
    public void GetHotKeyModelListBySearchType(String searchType) {
        if (ApiUpdateSwitch.isApiUpdated) {
            JSONObject object = new JSONObject();
            try {
                object.put("SearchType", searchType);
            } catch (Exception e) {
            }
            client.postRequestJ("GetHotKeyModelListBySearchType", URL.HTTP_URL_GetHotKeyModelListBySearchType, object, getActivityKey());
        } else {
            RequestParams params = new RequestParams();
            params.put("SearchType", searchType);
            client.postRequest("GetHotKeyModelListBySearchType", URL.HTTP_URL_GetHotKeyModelListBySearchType_OLD, params, getActivityKey());
        }
    }

    /**
     * Hides the keyboard first and finishes 100 ms later, so the hide request is made while the
     * window still exists.
     */
    public void cancleClick(View v) {
        hideInputMethouManager(ed_search);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        cancelFullProgressView();
        // Keeps the soft keyboard shown whenever this window has focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    private void hideInputMethouManager(EditText et) {
        if (et == null) {
            return;
        }
        InputMethodManager inputMethouManager = (InputMethodManager) et.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The token comes from the currently focused
        // view rather than from et.
        inputMethouManager.hideSoftInputFromWindow(SearchKeywordDialogActivity.this.getCurrentFocus().getWindowToken(), 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Records a goods search in history, then routes it. setText also fires TextWatcher_Enum, so a
     * non-blank word shows the suggestion panel and sends one more suggestion request.
     */
    private void searchWord(String word) {
        ed_search.setText(word);
        ed_search.setSelection(word.length());
        if (!TextUtils.isEmpty(word)) {
            statistic_fun("Search_KeyWord", "SearchKeyWord", "REFFER", word);
            // The cap is kept at 20 by dropping the oldest entry before the duplicate pass. For
            // example, 20 entries with the word at index 5 go to 19, then 18, then 19 after the
            // insert; 20 entries without the word go to 19, then 20.
            if (historys_goods.size() == 20) {
                historys_goods.remove(historys_goods.size() - 1);
            }
            if (historys_goods != null) {
                // The index is stepped back after each removal so the entry shifted into slot i is
                // still checked, which removes every earlier copy of the word.
                for (int i = 0; i < historys_goods.size(); i++) {
                    if (!TextUtils.isEmpty(historys_goods.get(i).history) && historys_goods.get(i).history.equals(word)) {
                        historys_goods.remove(i);
                        i--;
                    }
                }
            }
            // The new entry goes to the front so the flow layout shows the most recent search
            // first.
            historys_goods.add(0, new HotSearchHistory(word, false));
            historys.clear();
            historys.addAll(historys_goods);
            historyFlowAdapter.notifyDatasetChanged();
            MassageUtils.saveToSP(SearchKeywordDialogActivity.this, "hothistory_goods", "hothistory_goods", new Gson().toJson(historys_goods));
        }
        // Blank words skip the history step but are still routed.
        if (productlist.equals("1")) {
            toEWSearchActivity(word);
        } else {
            Intent it = new Intent();
            it.putExtra("keyword", word);
            it.putExtra("catalogId", "");
            // The caller gets result code 5600 with the keyword and an empty catalogId, and this
            // screen closes.
            setResult(5600, it);
            finish();
        }
    }

    /**
     * Variant used by suggestion clicks; it takes the same history, cap and routing steps as
     * searchWord(String).
     */
    private void searchWord(String word, int id) {
        ed_search.setText(word);
        ed_search.setSelection(word.length());
        if (!TextUtils.isEmpty(word)) {
            statistic_fun("Search_KeyWord", "SearchKeyWord", "REFFER", word);
            if (historys_goods.size() == 20) {
                historys_goods.remove(historys_goods.size() - 1);
            }
            if (historys_goods != null) {
                for (int i = 0; i < historys_goods.size(); i++) {
                    if (!TextUtils.isEmpty(historys_goods.get(i).history) && historys_goods.get(i).history.equals(word)) {
                        historys_goods.remove(i);
                        i--;
                    }
                }
            }
            historys_goods.add(0, new HotSearchHistory(word, false));
            historys.clear();
            historys.addAll(historys_goods);
            historyFlowAdapter.notifyDatasetChanged();
            MassageUtils.saveToSP(SearchKeywordDialogActivity.this, "hothistory_goods", "hothistory_goods", new Gson().toJson(historys_goods));
        }
        if (productlist.equals("1")) {
            toEWSearchActivity(word);
        } else {
            Intent it = new Intent();
            it.putExtra("keyword", word);
            it.putExtra("catalogId", "");
            setResult(5600, it);
            finish();
        }
    }

    /**
     * Wraps the word as {"searchWord": words}, URL-encodes the JSON and passes it as ewRouterQuery
     * to EWUtils.handleEW. For example, tea becomes %7B%22searchWord%22%3A%22tea%22%7D.
     */
    public void toEWSearchActivity(String words) {
        JSONObject object = new JSONObject();
        try {
            object.put("searchWord", words);
            EWUtils.handleEW(this, "valralio:///enhancedWebView?url=qpl&ewRouter=SearchGoods&ewRouterQuery=" + URLEncoder.encode(object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads the displayed history for one type from its saved Gson JSON. The per-type list is
     * replaced only when parsing yields a list; otherwise historys stays empty and the per-type
     * list keeps its old contents.
     */
    private void getHistorys(String searchType) {
        historys.clear();
        // Any value other than "0" loads the shop history.
        if (searchType.equals("0")) {
            String cache = MassageUtils.getFromSP(SearchKeywordDialogActivity.this, "hothistory_goods", "hothistory_goods");
            if (cache != null) {
                List<HotSearchHistory> historyList = new Gson().fromJson(cache, new TypeToken<List<HotSearchHistory>>() {
                }.getType());
                if (historyList != null) {
                    historys_goods.clear();
                    historys_goods.addAll(historyList);
                    historys.addAll(historys_goods);
                }
            }
        } else {
            String cache = MassageUtils.getFromSP(SearchKeywordDialogActivity.this, "hothistory_shop", "hothistory_shop");
            if (cache != null) {
                List<HotSearchHistory> historyList = new Gson().fromJson(cache, new TypeToken<List<HotSearchHistory>>() {
                }.getType());
                if (historyList != null) {
                    historys_shop.clear();
                    historys_shop.addAll(historyList);
                    historys.addAll(historys_shop);
                }
            }
        }
        // The notify always runs, including when nothing was loaded, so the flow layout never
        // keeps stale tags after historys.clear().
        historyFlowAdapter.notifyDatasetChanged();
    }

    /**
     * Shop search keeps its own capped, deduplicated history. Unlike searchWord, it has no empty
     * check, so even a blank name is recorded and searched.
     */
    public void SearchShop(String SaveShopName) {
        ed_search.setText(SaveShopName);
        ed_search.setSelection(SaveShopName.length());
        if (historys_shop.size() == 20) {
            historys_shop.remove(historys_shop.size() - 1);
        }
        if (historys_shop != null) {
            for (int i = 0; i < historys_shop.size(); i++) {
                if (!TextUtils.isEmpty(historys_shop.get(i).history) && historys_shop.get(i).history.equals(SaveShopName)) {
                    historys_shop.remove(i);
                    i--;
                }
            }
        }
        // The second constructor argument is true here and false for goods entries.
        historys_shop.add(0, new HotSearchHistory(SaveShopName, true));
        historys.clear();
        historys.addAll(historys_shop);
        historyFlowAdapter.notifyDatasetChanged();
        MassageUtils.saveToSP(SearchKeywordDialogActivity.this, "hothistory_shop", "hothistory_shop", new Gson().toJson(historys_shop));
        // Shop results open in a new activity while this one stays on the back stack.
        Intent intent = new Intent(this, SearchShopListActivity.class);
        intent.putExtra("tread_word", SaveShopName);
        startActivity(intent);
    }

    /**
     * Handles every tagged network reply; the "method" field picks the branch, and the reply's
     * body field is parsed as a JSON object string.
     */
    @Override
    public void notifyDataChanged(JSONObject rs) {
        super.notifyDataChanged(rs);
        try {
            JSONObject body = new JSONObject(rs.optString("body"));
            String method = rs.optString("method");
            if ("GetHotKeyModelListBySearchType".equals(method)) {
                // The cache key follows searchType at the moment the reply is handled, not when
                // the request was sent.
                if (searchType.equals("0")) {
                    // The new API returns the list under "data" and the old one under "Data"; the
                    // same split appears when parsing below.
                    if (ApiUpdateSwitch.isApiUpdated) {
                        MassageUtils.saveToSP(this, "hotsearch", "hotsearch_goods", body.optString("data"));
                    } else {
                        MassageUtils.saveToSP(this, "hotsearch", "hotsearch_goods", body.optString("Data"));
                    }

                } else if (searchType.equals("1")) {
                    if (ApiUpdateSwitch.isApiUpdated) {
                        MassageUtils.saveToSP(this, "hotsearch", "hotsearch_shop", body.optString("data"));
                    } else {
                        MassageUtils.saveToSP(this, "hotsearch", "hotsearch_shop", body.optString("Data"));
                    }
                }
                List<HotSearchModel> data = null;
                if (ApiUpdateSwitch.isApiUpdated) {
                    data = JSON.parseArray(body.optString("data"), HotSearchModel.class);
                } else {
                    data = JSON.parseArray(body.optString("Data"), HotSearchModel.class);
                }
                // An empty or missing list hides the whole hot-search section; otherwise the
                // section is shown and its contents are replaced.
                if (data != null) {
                    if (data.size() == 0) {
                        ll_hotsearch.setVisibility(View.GONE);
                    } else {
                        ll_hotsearch.setVisibility(View.VISIBLE);
                    }
                    hotsearchs.clear();
                    hotsearchs.addAll(data);
                    hotAdapter.notifyDatasetChanged();
                } else {
                    ll_hotsearch.setVisibility(View.GONE);
                }
            } else if ("GetSuggestText".equalsIgnoreCase(method)) {
                // Suggestions are always read from "data". The list is cleared before the check,
                // so an empty reply empties the panel.
                List<SuggestSearch> arrays = JSON.parseArray(body.optJSONArray("data").toString(), SuggestSearch.class);
                suggest_list.clear();
                if (arrays != null && arrays.size() > 0) {
                    suggest_list.addAll(arrays);
                }
                suggestAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any parse failure is only logged, which leaves the lists as they were.
            e.printStackTrace();
        }
    }

    /**
     * A result for request 1000 that carries data is searched at once. A null or empty "text" is
     * still passed on, and searchWord(null) fails when it reads the word's length.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && data != null) {
            String stringExtra = data.getStringExtra("text");
            if (!TextUtils.isEmpty(stringExtra)) {
                ed_search.setText(stringExtra);
                ed_search.setSelection(stringExtra.length());
            }
            if (searchType.equals("0")) {
                searchWord(stringExtra);
            } else {
                SearchShop(stringExtra);
            }
        }
    }

    /**
     * 查询关键字
     */
    public void searchSuggestAction(String searcTxt) {
        // Builds {"keyword": text} and posts it tagged "GetSuggestText", so the reply lands in the
        // suggestion branch of notifyDataChanged.
        JSONObject object = new JSONObject();
        try {
            object.put("keyword", searcTxt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetSuggestText", URL.QUERY_PRODUCT_LIST_SUGGEST, object, getActivityKey(), 1);
    }

    /**
     * Drives the delete icon and the suggestion panel from the box's trimmed content on every
     * change.
     */
    class TextWatcher_Enum implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Each change with non-blank text sends its own suggestion request, and replies fill
            // suggest_list in the order they arrive. Blank text hides the panel without clearing
            // suggest_list.
            if (ed_search.getText().toString().trim().length() != 0) {
                ivDeleteText.setVisibility(View.VISIBLE);
                searchSuggestAction(ed_search.getText().toString().trim());
                ll_suggest.setVisibility(View.VISIBLE);
            } else {
                ivDeleteText.setVisibility(View.INVISIBLE);
                ll_suggest.setVisibility(View.GONE);
            }


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
