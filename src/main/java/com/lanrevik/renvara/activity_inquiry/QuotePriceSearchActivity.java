/*
 * Searches inquiry records by keyword and shows them as a paged, refreshable list. A search comes
 * from the launch extra, the keyboard's search action, pull-to-refresh or load-more, and each
 * calls QueryInquiry to post the page number, a page size of 10 and the keyword. The reply arrives
 * in notifyDataChanged, which picks its branch by the "method" tag, then replaces or appends to
 * mQuotePrices and advances page. The row binder shows one action panel per inquiry status. One
 * panel opens a cancel dialog that posts UpdateInquiryStatusByInquiryUid and saves the row in
 * mCancelPosition/mCancelUid until the reply arrives. Listeners registered with
 * QuotePriceSubmitActivity and ToBeQuotePriceDetailFragment reload from page 1 and are removed in
 * onDestroy.
 */
package com.lanrevik.renvara.activity_inquiry;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brivomex.UserInfos;
import com.jaeger.library.StatusBarUtil;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.adapter.ProductDetailCommentPhotoAdapter;
import com.lanrevik.renvara.fragment.ToBeQuotePriceDetailFragment;
import com.lanrevik.renvara.model.QuotePriceModelJ;
import com.lanrevik.renvara.utils.DateUtil;
import com.lanrevik.renvara.utils.HtmlStringUtil;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.view.MyGridView;
import com.lanrevik.renvara.widgets.CenterFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing onCancelInquiryListener lets ToBeQuotePriceDetailFragment call cancel() on this
 * activity, which reloads the results from the first page.
 */
public class QuotePriceSearchActivity extends BaseActivity implements ToBeQuotePriceDetailFragment.onCancelInquiryListener{

    private ImageView cancel_btn;

    private RecyclerView recyclerView;

    /**
     * The adapter is built over mQuotePrices itself, so notifyDataChanged changes that list in
     * place and then calls notifyDataSetChanged; assigning a new list would disconnect it from the
     * adapter.
     */
    CommonAdapter<QuotePriceModelJ> mQuotePricesAdapter;

    List<QuotePriceModelJ> mQuotePrices =  new ArrayList<>();

    private TextView tv_cancel;

    private EditText search_content_et;

    private SmartRefreshLayout refreshLayout;

    private EmptyViewLayoutManager mEmptyViewManager;

    /**
     * -1 means no cancel has been confirmed yet; the dialog's positive button stores the row
     * position here before the cancel request is sent.
     */
    private int mCancelPosition = -1;
    private String mCancelUid;

    /**
     * The keyword sent as searchInfo; it starts as "", so a refresh before any typing searches
     * with an empty keyword.
     */
    private String mSearch = "";

    public QuotePriceSearchActivity() {
        // Sets the layout resource into the inherited activity_LayoutId field in the constructor,
        // before onCreate runs.
        activity_LayoutId = R.layout.activity_quotepricesearch;
    }

    /**
     * 查询询价单
     * startActivity
     */
    public static void startActivity(Activity activity, String search) {
        // The keyword travels under the "search" extra, which onCreate reads back to fill the box
        // and run the first query.
        Intent intent = new Intent(activity, QuotePriceSearchActivity.class);
        intent.putExtra("search", search);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelFullProgressView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);

        if (getIntent().getExtras() != null) {


            // The assignment inside the condition always overwrites mSearch with the extra, even
            // when it is null or empty; in that case no query runs until the user searches.
            if (!TextUtils.isEmpty(mSearch = getIntent().getStringExtra("search"))) {

                // Relies on search_content_et already having been found by initView before this
                // point; setSelection puts the cursor after the last character, e.g. at 5 for
                // "ABC12".
                search_content_et.setText(mSearch);
                search_content_et.setSelection(mSearch.length());

                //查询
                QueryInquiry();

            }
        }

        // Used by notifyDataChanged to show the no_order_data layout over contentView when the
        // first page comes back empty, and to remove it before each new result is shown.
        mEmptyViewManager = EmptyViewLayoutManager.newInstance().setLayoutRes(R.layout.no_order_data);


    }

    /**
     * The next page to request: set to 1 for a new search or a refresh, and increased only after a
     * non-empty page arrives. Example: after pages 1 and 2 have loaded, page is 3, so load-more
     * asks for 3.
     */
    int page = 1;

    @Override
    protected void initView() {
        super.initView();



        tv_cancel = (TextView)findViewById(com.dortemex.android.platform.dispatch.R.id.tv_cancel) ;
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text button leaves the screen, unlike cancel_btn, which only clears the box.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        //  取消按钮
        cancel_btn = (ImageView) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(view -> {

            // Clearing the text fires onTextChanged with length 0, which hides this button; it
            // does not re-run the search.
            search_content_et.setText("");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });


        search_content_et = (EditText) findViewById(R.id.search_content_et);

        search_content_et.setHint("询价单号、车型");

        search_content_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The trimmed text is read on every editor action but is only used when the action
                // is IME_ACTION_SEARCH; other actions return false so the default handling
                // continues.
                String searchkey = search_content_et.getText().toString().trim();

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    mSearch = searchkey;
                    // Resetting page to 1 makes notifyDataChanged replace the list instead of
                    // appending the new keyword's results to the old ones.
                    page = 1;

                    //查询
                    QueryInquiry();
                    MassageUtils.hideSoftInput(search_content_et);

                    return true;
                }
                return false;
            }
        });

        //输入框获取到焦点 自动弹出软键盘
        search_content_et.setFocusable(true);
        search_content_et.setFocusableInTouchMode(true);
        search_content_et.requestFocus();

        // The no-argument Handler posts to the main thread's looper, so the soft keyboard is asked
        // for 500 ms after initView rather than at once.
        new Handler().postDelayed(new Runnable(){
            public void run() {

                MassageUtils.showSoftInput(search_content_et);

            }
        }, 500);

        //搜索框监听
        search_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    cancel_btn.setVisibility(View.VISIBLE);

                } else {

                    // INVISIBLE rather than GONE keeps the button's space, so the text field does
                    // not change width as text appears and disappears.
                    cancel_btn.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more leaves page unchanged because page already holds the next page number
                // to fetch.
                QueryInquiry();
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh goes back to the first page, so the reply replaces the whole list.
                page = 1;
                QueryInquiry();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //setLayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Holders are recycled, so every branch below sets both of its states (visible/gone,
        // text/empty, listener/none); otherwise a row would keep values from an earlier item.
        mQuotePricesAdapter = new CommonAdapter<QuotePriceModelJ>(this, R.layout.item_quote_price_center,  mQuotePrices) {

            @Override
            protected void convert(ViewHolder holder, final QuotePriceModelJ item, final int position) {


                // Status 3 gets the grey text and the closed icon; every other status gets the red
                // text and the normal icon.
                if(item.getInquiryStatus() == 3){

                    ((TextView)holder.getView(R.id.tv_status)).setTextColor(getResources().getColor(R.color.light_gray));
                    ((ImageView)holder.getView(R.id.iv_status)).setImageDrawable(getResources().getDrawable(R.drawable.icon_quote_status_close));

                }else {
                    ((TextView)holder.getView(R.id.tv_status)).setTextColor(getResources().getColor(R.color.accent_red));
                    ((ImageView)holder.getView(R.id.iv_status)).setImageDrawable(getResources().getDrawable(R.drawable.icon_quote_status));
                }

               if(!TextUtils.isEmpty(HtmlStringUtil.getInquiryStatusName(item.getInquiryStatus()))){
                   ((TextView)holder.getView(R.id.tv_status)).setText(HtmlStringUtil.getInquiryStatusName(item.getInquiryStatus()));
               }

                // dataType 6 shows the blue source icon and every other value shows the red one.
                if(item.getDataType() == 6){
                    ((ImageView)holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_blue);
                }else {
                    ((ImageView)holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_red);
                }
                // Empty strings are set in the else branches so a recycled row never keeps an
                // earlier item's number, time or car name.
                if(!TextUtils.isEmpty(item.getInquiryNo())){
                    ((TextView)holder.getView(R.id.tv_inquiry)).setText(item.getInquiryNo());
                }else {
                    ((TextView)holder.getView(R.id.tv_inquiry)).setText("");
                }
                if(!TextUtils.isEmpty(item.getEnquiryTime())){
                    ((TextView)holder.getView(R.id.tv_inquiry_time)).setText(item.getEnquiryTime());
                }else {
                    ((TextView)holder.getView(R.id.tv_inquiry_time)).setText("");
                }
                if(!TextUtils.isEmpty(item.getCarName())){
                    ((TextView)holder.getView(R.id.tv_cartype)).setText(item.getCarName());
                }else {
                    ((TextView)holder.getView(R.id.tv_cartype)).setText("");
                }

                if(TextUtils.isEmpty(item.getVin())) {
                    holder.getView(R.id.ll_vin).setVisibility(View.GONE);

                }else {
                    holder.getView(R.id.ll_vin).setVisibility(View.VISIBLE);
                    ((TextView)holder.getView(R.id.tv_vin)).setText(item.getVin());
                }


                // The parts section is hidden when the list is null or empty; the chip layout
                // below is still cleared either way.
                if(item.getPartNameList() == null || item.getPartNameList().size() == 0){
                    holder.getView(R.id.ll_goods).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.ll_goods).setVisibility(View.VISIBLE);
                }

                CenterFlowLayout flowLayout = ((CenterFlowLayout) holder.getView(R.id.tv_goodsname));
                // Clears the chips added when this holder last bound a row; without this, chips
                // would pile up each time the view is recycled.
                flowLayout.removeAllViewsInLayout();


                if (item.getPartNameList() != null) {
                    for (String key : item.getPartNameList()) {
                        TextView v = new TextView(QuotePriceSearchActivity.this);
                        v.setTextSize(12);
                        v.setTextColor(getResources().getColor(R.color.light_deep_gray));
                        v.setText(key);
                        v.setBackgroundResource(R.drawable.bg_card_f5_4);

                        // The padding is in raw pixels, while the margins below go through dip2px,
                        // so chip spacing scales with density but the inner padding does not.
                        v.setPadding(20, 3, 20,3 );

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.rightMargin = MassageUtils.dip2px(10);
                        lp.bottomMargin = MassageUtils.dip2px(10);

                        v.setLayoutParams(lp);

                        flowLayout.addView(v);
                    }
                }

                if (TextUtils.isEmpty(item.getDescription())) {
                    holder.getView(R.id.ll_remark).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
                }
                ((TextView) holder.getView(R.id.tv_remark)).setText(item.getDescription());

                //配件图片
                if (item.getPartImg() != null && item.getPartImg().length() > 0) {
                    // partImg is a comma-separated list of image URLs; for example
                    // "a.jpg,b.jpg,c.jpg,d.jpg" fills the three-column grid with two rows.
                    holder.getView(R.id.ll_photos).setVisibility(View.VISIBLE);

                    ProductDetailCommentPhotoAdapter imageAdapter = new ProductDetailCommentPhotoAdapter(QuotePriceSearchActivity.this, Arrays.asList(item.getPartImg().split(",")));
                    imageAdapter.setmColumn(3);

                    ((MyGridView) holder.getView(R.id.gridview)).setNumColumns(3);
                    ((MyGridView) holder.getView(R.id.gridview)).setAdapter(imageAdapter);
                    ((MyGridView) holder.getView(R.id.gridview)).setSelector(new ColorDrawable(Color.TRANSPARENT));
                    ((MyGridView) holder.getView(R.id.gridview)).setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            return false;
                        }
                    });
                    //点击查看大图
                    ((MyGridView) holder.getView(R.id.gridview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int gridposition, long l) {


                            Intent intent = new Intent(QuotePriceSearchActivity.this, ImageDialogActivity.class);
                            Bundle bundle2 = new Bundle();// 创建Bundle对象
                            // The URL list is split again when the cell is clicked and passed to
                            // ImageDialogActivity with the tapped index, so the viewer opens on
                            // that image.
                            bundle2.putSerializable("URL", (Serializable) Arrays.asList(item.getPartImg().split(",")));
                            bundle2.putInt("position", gridposition);
                            intent.putExtras(bundle2);// 把Bundle对象传递给Intent
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackListView(adapterView, view, gridposition);
                        }
                    });
                } else {

                    holder.getView(R.id.ll_photos).setVisibility(View.GONE);
                }


                // All three action panels are hidden first, and the switch then shows at most one;
                // a status not listed in the switch shows no panel.
                holder.getView(R.id.constraint_watchprice).setVisibility(View.GONE);
                holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.GONE);
                holder.getView(R.id.constraint_cancelprice).setVisibility(View.GONE);

                switch (item.getInquiryStatus()) {

                    //待报价
                    case 1:
                        holder.getView(R.id.constraint_watchprice).setVisibility(View.VISIBLE);


                        // A quoteTime of zero or less shows 00:00; otherwise
                        // DateUtil.getDateBySeconds splits the seconds into hour and minute
                        // strings at indexes 0 and 1.
                        if(item.getQuoteTime() <= 0){

                            ((TextView) holder.getView(R.id.tv_hour)).setText("00");
                            ((TextView) holder.getView(R.id.tv_minute)).setText("00");

                        }else{
                            String[] price_time = DateUtil.getDateBySeconds(item.getQuoteTime());

                            ((TextView) holder.getView(R.id.tv_hour)).setText(price_time[0]);
                            ((TextView) holder.getView(R.id.tv_minute)).setText(price_time[1]);
                        }

                        if (item.isUnRead()){

                            holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watched);
                            // Returning true consumes every touch, so this view never gets a
                            // normal click. DOWN shows the pressed background, CANCEL restores it,
                            // and UP restores it and opens the detail screen.
                            holder.getView(R.id.ll_watchinquiry).setOnTouchListener((view, event) -> {

                                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                                    holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watching);
                                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                                    holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watched);
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                                    // 在ACTION_UP 或 ACTION_CANCEL回复原状
                                    holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watched);

                                    // The finish listener is registered before the detail screen
                                    // opens, so when QuotePriceSubmitActivity reports it has
                                    // finished, this list reloads from page 1.
                                    QuotePriceSubmitActivity.setFinishlistener(QuotePriceSearchActivity.this, new QuotePriceSubmitActivity.OnFinishListener() {

                                        @Override
                                        public void onFinish() {

                                            page = 1;
                                            QueryInquiry();
                                        }
                                    });


                                    QuotePriceDetailActivity.startActivity(QuotePriceSearchActivity.this, item.getInquiryStatus(), item.getUid(), item.getClosedType());
                                    // The unread flag is cleared only in the local model, and the
                                    // row is rebound so the unread dot and colours disappear right
                                    // away.
                                    item.setUnRead(false);
                                    mQuotePricesAdapter.notifyItemChanged(position);
                                }

                                return true;
                            });

                            holder.getView(R.id.iv_unread).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tv_watchinquiry)).setTextColor(getResources().getColor(R.color.price_carpart));
                        }else {
                            // Removes any touch listener left by an unread item that used this
                            // recycled view, so read rows fall back to normal click handling.
                            holder.getView(R.id.ll_watchinquiry).setOnTouchListener(null);
                            holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_cancel_inquiry);
                            ((TextView) holder.getView(R.id.tv_watchinquiry)).setTextColor(getResources().getColor(R.color.hottext));
                            holder.getView(R.id.iv_unread).setVisibility(View.GONE);
                        }


                        break;

                    //客户取消
                    case 3:

                        //已报价
                    case 2:



                        // Case 3 (customer cancelled) falls through into case 2 (quoted), so both
                        // statuses share the closed panel and its re-inquiry action.
                        holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.VISIBLE);
                        holder.getView(R.id.constraint_cancelprice).setVisibility(View.GONE);

                        holder.getView(R.id.tv_reinquiry).setOnClickListener(view -> {

                            Intent intent = new Intent(QuotePriceSearchActivity.this, AddComponentActivity.class);
                            // Opens AddComponentActivity for this inquiry's uid with ResetInquiry
                            // set to true.
                            intent.putExtra("UID", item.getUid());
                            intent.putExtra("ResetInquiry", true);
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);

                        });

                        break;

                    // Case 0 has no statements and falls through to case 4, so both statuses show
                    // the cancel panel.
                    case 0:

                    case 4:
                        holder.getView(R.id.constraint_cancelprice).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_cancelinquiry).setVisibility(View.VISIBLE);

                        holder.getView(R.id.tv_cancelinquiry).setOnClickListener(view -> {

                            // The confirmation dialog sends nothing until its positive button is
                            // pressed; the null negative listener just closes the dialog.
                            new AlertDialog.Builder(QuotePriceSearchActivity.this)
                                    .setMessage("确定要取消询价吗?")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The inquiry's uid is saved here and read when the
                                            // UpdateInquiryStatusByInquiryUid response arrives,
                                            // because the response carries no row index.
                                            mCancelPosition = position;
                                            mCancelUid = item.getUid();
                                            UpdateInquiryStatusByInquiryUid(item.getUid());
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);

                                        }
                                    })
                                    .setNegativeButton("先不了", null)
                                    .show();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);

                        });
                        break;
                }

            }
        };

        recyclerView.setAdapter(mQuotePricesAdapter);
        // A tap on the row outside the touch-handled button opens the detail screen through the
        // two-argument startActivity, which passes no closedType.
        mQuotePricesAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {


                QuotePriceSubmitActivity.setFinishlistener(QuotePriceSearchActivity.this, new QuotePriceSubmitActivity.OnFinishListener() {

                    @Override
                    public void onFinish() {

                        page = 1;
                        QueryInquiry();
                    }
                });

                // The item is looked up by the adapter position given to this callback, so it must
                // still index mQuotePrices correctly at the time of the click.
                QuotePriceDetailActivity.startActivity(QuotePriceSearchActivity.this, mQuotePrices.get(position).getInquiryStatus(), mQuotePrices.get(position).getUid());
                mQuotePrices.get(position).setUnRead(false);
                mQuotePricesAdapter.notifyItemChanged(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //注册询价单状态刷新监听
        ToBeQuotePriceDetailFragment.setOnCancelInquiryListener(this);

    }

    /**
     * 查询询价单
     */
    private void QueryInquiry()  {

        JSONObject body = new JSONObject();
        try {
            // Pages are 10 items each, so page n covers items (n-1)*10+1 to n*10; for example,
            // page 3 asks for items 21 to 30.
            body.put("pageNum", page);
            body.put("pageSize", 10);
            body.put("searchInfo", mSearch);
            body.put("orderBy", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first argument is the same string that notifyDataChanged compares against the
        // reply's "method" field to choose its branch.
        client.postRequestJ("QueryInquiry", URL.HTTP_QueryInquiryJ, body, getActivityKey());
    }




    /**
     * 取消询价
     * @param inquiryuid
     */
    private void UpdateInquiryStatusByInquiryUid( String inquiryuid) {

        JSONObject body = new JSONObject();
        // When no user is stored, the closing user's name and id are sent as empty strings rather
        // than leaving the keys out.
        UserInfos user = LesvinAppApplication.getUsers();

        try {
            body.put("uid", inquiryuid);
            body.put("closedType", "1");
            body.put("closedUserName", user == null ? "" : user.getUserName() );
            body.put("closedUserId",  user == null ? "" : user.getUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is tagged "UpdateInquiryStatusByInquiryUid", which notifyDataChanged matches
        // to handle the reply.
        client.postRequestJ("UpdateInquiryStatusByInquiryUid", URL.HTTP_UpdateInquiryStatusByInquiryUidJ, body, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {

        super.notifyDataChanged(jsonObject);

        try {

            // Both the refresh and the load-more indicators are stopped on every reply, whichever
            // one started the request.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            // optJSONObject returns null when the key is absent; a null body then throws on first
            // use, and the outer catch logs it.
            JSONObject body = jsonObject.optJSONObject("body");

            String method = jsonObject.optString("method");

            if ("QueryInquiry".equals(method)) {

                mEmptyViewManager.removeEmpty(contentView);
                // A reply with no data array is handled the same way as an empty one.
                if (body.optJSONArray("data") != null) {
                    final List<QuotePriceModelJ> list = JSON.parseArray(body.optJSONArray("data").toString(), QuotePriceModelJ.class);

                    if (list != null && list.size() > 0) {

                        // Page 1 replaces the list (new search or refresh); any later page is
                        // appended to what is already shown.
                        if(page == 1){
                            mQuotePrices.clear();
                            mQuotePrices.addAll(list);
                        }else {

                            mQuotePrices.addAll(list);
                        }

                        // Advanced only after a non-empty page, so an empty or failed load-more
                        // does not skip a page number.
                        page += 1;

                        mQuotePricesAdapter.notifyDataSetChanged();
                    }else {

                        // An empty first page clears the list and shows the empty view; an empty
                        // later page only tells the refresh layout there is no more data.
                        if(page == 1){
                            mQuotePrices.clear();
                            mEmptyViewManager.setEmpty(contentView);
                            mQuotePricesAdapter.notifyDataSetChanged();
                        }else {
                            refreshLayout.setNoMoreData(true);
                        }

                    }
                }else {

                    if(page == 1){
                        mQuotePrices.clear();
                        mEmptyViewManager.setEmpty(contentView);
                        mQuotePricesAdapter.notifyDataSetChanged();
                    }else {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }

            else if ("UpdateInquiryStatusByInquiryUid".equals(method)) {

                boolean success = body.optBoolean("success");
                // The row is removed from the local list without asking the server for the list
                // again.
                if (success && mCancelPosition!=-1) {

                    Toast("取消成功");
                    // mCancelUid is the inquiry confirmed in the dialog. Its row is removed only
                    // when the server reports success and a position was recorded (-1 means none).
                    QuotePriceModelJ.removeByUid(mQuotePrices, mCancelUid);
                    mQuotePricesAdapter.notifyDataSetChanged();

                }
            }

        } catch (Exception e) {
            // Any exception while handling a reply is logged and dropped, so the screen keeps
            // whatever data it already had.
            e.printStackTrace();
        }
    }


    @Override
    public int handleErrorMessage(Message msg){

        // Stops both indicators on a failed request as well, so the pull or load-more animation
        // does not keep spinning, then passes the message to the base class.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        return super.handleErrorMessage(msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes this activity from both listener registries so neither calls back into it after
        // it has been destroyed.
        QuotePriceSubmitActivity.removeListener(this);
        ToBeQuotePriceDetailFragment.unregisterCancelInquiryListener(this);
    }

    @Override
    public void cancel() {
        // Called from the fragment's cancel callback; reloads the current keyword's results from
        // the first page.
        page = 1;
        QueryInquiry();
    }
}
