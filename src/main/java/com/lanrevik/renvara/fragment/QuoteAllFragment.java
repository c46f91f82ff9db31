/*
 * Shows every quote inquiry, whatever its status, in a paged RecyclerView, fetches pages through
 * the inherited requestJ call and handles the replies in onSuccess, which branches on the reply's
 * "method" field. The adapter's convert binds each row and picks one action block from the inquiry
 * status: cancel for 0 and 4, view quote for 1, and re-inquire for 2 and 3. The page counter, the
 * sort and unread filters and the list behind the adapter are shared by every path. Each request
 * sends the current page, and a non-empty reply moves the counter forward, so refresh, filter
 * changes and returns from the submit screen first set page back to 1. Listeners registered with
 * the center and submit activities are removed again in onDestroyView.
 */
package com.lanrevik.renvara.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brivomex.UserInfos;
import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.emptyview.EmptyViewLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.AddComponentActivity;
import com.lanrevik.renvara.activity_inquiry.QuotePriceCenterActivity;
import com.lanrevik.renvara.activity_inquiry.QuotePriceDetailActivity;
import com.lanrevik.renvara.activity_inquiry.QuotePriceSubmitActivity;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.adapter.ProductDetailCommentPhotoAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部
 */

public class QuoteAllFragment extends BaseQuoteFragment {
    private RecyclerView recyclerview;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter keeps this same list object, so onSuccess changes it in place with clear and
     * addAll and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    List<QuotePriceModelJ> mQuotePrices = new ArrayList<>();
    CommonAdapter<QuotePriceModelJ> mQuoteAdapter;
    EmptyViewLayoutManager mEmptyViewManager;
    /**
     * The 1-based number of the next page to request. After pages 1 and 2 load with data it holds
     * 3, so load-more asks for page 3.
     */
    int page = 1;
    /**
     * Set by the sort listener, but QueryInquiry takes it as an argument without writing it into
     * the request body.
     */
    private String mUnRead;
    private View mRootView = null;
    /**
     * -1 means no cancel has been confirmed; onSuccess removes a row after a cancel reply only
     * when this differs from -1.
     */
    private int mCancelPosition = -1;
    private String mCancelUid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the view is handed back to the fragment framework, which
        // attaches it.
        mRootView = inflater.inflate(R.layout.fragment_tobequoteprice, container, false);
        // initView assigns refreshLayout, mEmptyViewManager and the adapter, which loadData,
        // onSuccess and onFail all use.
        initView(mRootView);
        return mRootView;
    }

    private void initView(View view) {
        recyclerview = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        //空页面
        mEmptyViewManager = EmptyViewLayoutManager.newInstance().setLayoutRes(R.layout.no_order_data);

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setAdapter(mQuoteAdapter = new CommonAdapter<QuotePriceModelJ>(getContext(), R.layout.item_quote_price_center, mQuotePrices) {
            @Override
            protected void convert(ViewHolder holder, QuotePriceModelJ quotePrice, int position) {
                // Status 3 gets grey text and the closed icon; every other status gets red text
                // and the normal icon.
                if (quotePrice.getInquiryStatus() == 3) { //关闭
                    ((TextView) holder.getView(R.id.tv_status)).setTextColor(getContext().getResources().getColor(R.color.light_gray));
                    ((ImageView) holder.getView(R.id.iv_status)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_quote_status_close));
                } else {
                    ((TextView) holder.getView(R.id.tv_status)).setTextColor(getContext().getResources().getColor(R.color.accent_red));
                    ((ImageView) holder.getView(R.id.iv_status)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_quote_status));
                }
                // The label comes from HtmlStringUtil for the status code and is set only when
                // that lookup returns non-empty text.
                if (!TextUtils.isEmpty(HtmlStringUtil.getInquiryStatusName(quotePrice.getInquiryStatus())))
                    ((TextView) holder.getView(R.id.tv_status)).setText(HtmlStringUtil.getInquiryStatusName(quotePrice.getInquiryStatus()));

                // A dataType of 6 selects the blue source icon; any other value selects the red
                // one.
                if (quotePrice.getDataType() == 6) {
                    ((ImageView) holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_blue);
                } else {
                    ((ImageView) holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_red);
                }
                // Each text field is set explicitly, to "" when the value is empty, because a
                // recycled holder would otherwise still show an earlier row's text.
                if (!TextUtils.isEmpty(quotePrice.getInquiryNo()))
                    ((TextView) holder.getView(R.id.tv_inquiry)).setText(quotePrice.getInquiryNo());
                else ((TextView) holder.getView(R.id.tv_inquiry)).setText("");
                //询价时间
                if (!TextUtils.isEmpty(quotePrice.getEnquiryTime()))
                    ((TextView) holder.getView(R.id.tv_inquiry_time)).setText(quotePrice.getEnquiryTime());
                else ((TextView) holder.getView(R.id.tv_inquiry_time)).setText("");
                if (!TextUtils.isEmpty(quotePrice.getCarName()))
                    ((TextView) holder.getView(R.id.tv_cartype)).setText(quotePrice.getCarName());
                else ((TextView) holder.getView(R.id.tv_cartype)).setText("");

                // The VIN row is hidden when the VIN is empty, and shown and filled otherwise.
                if (TextUtils.isEmpty(quotePrice.getVin())) {
                    holder.getView(R.id.ll_vin).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_vin).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_vin)).setText(quotePrice.getVin());
                }

                // The parts row is hidden when the name list is null or empty.
                if (quotePrice.getPartNameList() == null || quotePrice.getPartNameList().size() == 0) {
                    holder.getView(R.id.ll_goods).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_goods).setVisibility(View.VISIBLE);
                }
                CenterFlowLayout centerFlowLayout = holder.getView(R.id.tv_goodsname);
                // A recycled holder still holds the tag views of its last row, so they are cleared
                // before new ones are added.
                centerFlowLayout.removeAllViewsInLayout();
                // At most four names are shown: a list of 6 gives size 4, a list of 2 gives 2, and
                // a null list leaves 0 so the loop does not run.
                int size = 0;
                if (quotePrice.getPartNameList() != null) {
                    if (quotePrice.getPartNameList().size() > 4) {
                        size = 4;
                    } else {
                        size = quotePrice.getPartNameList().size();
                    }
                }
                TextView goodTextView = null;
                //询问商品
                for (int i = 0; i < size; i++) {
                    String goodName = quotePrice.getPartNameList().get(i);
                    goodTextView = new TextView(getContext());
                    goodTextView.setTextSize(12);
                    goodTextView.setTextColor(getResources().getColor(R.color.light_deep_gray));
                    goodTextView.setText(goodName);
                    goodTextView.setBackgroundResource(R.drawable.bg_card_f5_4);
                    // Padding is given in raw pixels, while the margins below are converted from
                    // dp through dip2px.
                    goodTextView.setPadding(20, 3, 20, 3);
                    LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cardParams.rightMargin = MassageUtils.dip2px(10);
                    cardParams.bottomMargin = MassageUtils.dip2px(10);
                    goodTextView.setLayoutParams(cardParams);
                    centerFlowLayout.addView(goodTextView);
                }
                //询价备注
                if (TextUtils.isEmpty(quotePrice.getDescription()))
                    holder.getView(R.id.ll_remark).setVisibility(View.GONE);
                else holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
                //询价备注
                ((TextView) holder.getView(R.id.tv_remark)).setText(quotePrice.getDescription());

                //询价图片
                if (quotePrice.getPartImg() != null && quotePrice.getPartImg().length() > 0) {//展示图片
                    // The photo block appears only when partImg is non-null and non-empty.
                    holder.getView(R.id.ll_photos).setVisibility(View.VISIBLE);
                    // partImg holds comma-separated URLs; "a,b,c,d" splits into four entries, and
                    // the loop below copies only the first three into urlList.
                    String[] photosStr = quotePrice.getPartImg().split(",");
                    List<String> photoList = Arrays.asList(photosStr);
                    //图片最多展示3张
                    List<String> urlList = new ArrayList<>();
                    int photoSize = 0;
                    if (photoList.size() > 3) {
                        photoSize = 3;
                    } else {
                        photoSize = photoList.size();
                    }
                    for (int i = 0; i < photoSize; i++) {
                        urlList.add(photoList.get(i));
                    }
                    // A new photo adapter is built on each bind and shown in a three-column grid.
                    ProductDetailCommentPhotoAdapter adapter = new ProductDetailCommentPhotoAdapter(getContext(), urlList);
                    //图片列数
                    adapter.setmColumn(3);
                    ((MyGridView) holder.getView(R.id.gridview)).setNumColumns(3);
                    ((MyGridView) holder.getView(R.id.gridview)).setAdapter(adapter);
                    ((MyGridView) holder.getView(R.id.gridview)).setSelector(new ColorDrawable(Color.TRANSPARENT));
                    ((MyGridView) holder.getView(R.id.gridview)).setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            return false;
                        }
                    });
                    ((MyGridView) holder.getView(R.id.gridview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Opens ImageDialogActivity with the capped list of at most three URLs
                            // under "URL" and the tapped index under "position"; urlList is an
                            // ArrayList, so the Serializable cast holds.
                            Intent intent = new Intent(getContext(), ImageDialogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("URL", (Serializable) urlList);
                            bundle.putInt("position", position);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // The analytics helper records the grid tap after the viewer has been
                            // started.
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        }
                    });
                } else {//不展示图片
                    // Rows without images hide the photo block completely.
                    holder.getView(R.id.ll_photos).setVisibility(View.GONE);
                }

                // Each case shows one of the three action blocks and hides the other two, so a
                // recycled row shows just the block that matches its status.
                switch (quotePrice.getInquiryStatus()) {
                    case 0:
                    case 4:
                        holder.getView(R.id.constraint_cancelprice).setVisibility(View.VISIBLE);
                        holder.getView(R.id.constraint_watchprice).setVisibility(View.GONE);
                        holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.GONE);
                        holder.getView(R.id.tv_cancelinquiry).setVisibility(View.VISIBLE);
                        // The tap only opens a confirmation dialog. The cancel request goes out
                        // only from the positive button; the negative button, given a null
                        // listener, just dismisses it.
                        holder.getView(R.id.tv_cancelinquiry).setOnClickListener(v -> {
                            new AlertDialog.Builder(getContext())
                                    .setMessage("确定要取消询价吗?")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The inquiry's uid is saved here. onSuccess later
                                            // removes the row with this uid once the cancel
                                            // request reports success.
                                            mCancelPosition = position;
                                            mCancelUid = quotePrice.getUid();
                                            // Sends the cancel request; the reply comes back
                                            // through onSuccess under
                                            // "UpdateInquiryStatusByInquiryUid".
                                            UpdateInquiryStatusByInquiryUid(quotePrice.getUid());
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    }).setNegativeButton("先不了", null).show();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        break;
                    case 1:
                        holder.getView(R.id.constraint_watchprice).setVisibility(View.VISIBLE);
                        holder.getView(R.id.constraint_cancelprice).setVisibility(View.GONE);
                        holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.GONE);
                        // A quoteTime of zero or less shows 00 and 00. Otherwise
                        // DateUtil.getDateBySeconds returns an array whose items 0 and 1 fill
                        // tv_hour and tv_minute.
                        if (quotePrice.getQuoteTime() <= 0) {
                            ((TextView) holder.getView(R.id.tv_hour)).setText("00");
                            ((TextView) holder.getView(R.id.tv_minute)).setText("00");
                        } else {
                            String[] dateString = DateUtil.getDateBySeconds(quotePrice.getQuoteTime());
                            ((TextView) holder.getView(R.id.tv_hour)).setText(dateString[0]);
                            ((TextView) holder.getView(R.id.tv_minute)).setText(dateString[1]);
                        }
                        //未读标记
                        if (quotePrice.isUnRead()) {
                            // An unread row gets the highlighted background, the unread dot and a
                            // touch listener that opens the detail screen.
                            holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watched);
                            // This touch listener only swaps the pressed and normal backgrounds
                            // and, when the finger lifts, opens the detail. It returns true for
                            // every event, so it consumes the whole gesture on this view.
                            holder.getView(R.id.ll_watchinquiry).setOnTouchListener((v, event) -> {
                                {
                                    // ACTION_DOWN shows the pressed drawable, and ACTION_CANCEL
                                    // and ACTION_UP restore the normal one, so the view gives its
                                    // own press feedback.
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watching);
                                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watched);
                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watched);

                                        // Registered before the detail screen opens, so that when
                                        // the submit activity finishes, the list reloads from page
                                        // 1 with the current filters.
                                        QuotePriceSubmitActivity.setFinishlistener(getContext(), () -> {
                                            page = 1;
                                            QueryInquiry(mSort, mUnRead);
                                        });
                                        // The closed type is passed to the detail screen together
                                        // with the status and uid.
                                        QuotePriceDetailActivity.startActivity(getActivity(), quotePrice.getInquiryStatus(), quotePrice.getUid(), quotePrice.getClosedType());
                                        // Clearing the model's unread flag and rebinding this
                                        // position sends the row through the read branch, which
                                        // hides the dot and removes this touch listener.
                                        quotePrice.setUnRead(false);
                                        notifyItemChanged(position);
                                    }
                                    return true;
                                }
                            });
                            holder.getView(R.id.iv_unread).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tv_watchinquiry)).setTextColor(getResources().getColor(R.color.price_carpart));
                        } else {
                            // Read rows clear the touch listener, so a recycled view does not keep
                            // the unread handling of an earlier row.
                            holder.getView(R.id.ll_watchinquiry).setOnTouchListener(null);
                            holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_cancel_inquiry);
                            ((TextView) holder.getView(R.id.tv_watchinquiry)).setTextColor(getResources().getColor(R.color.hottext));
                            holder.getView(R.id.iv_unread).setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                    case 3://询价关闭
                        holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.VISIBLE);
                        holder.getView(R.id.constraint_cancelprice).setVisibility(View.GONE);
                        holder.getView(R.id.constraint_watchprice).setVisibility(View.GONE);
                        // Re-inquiring opens AddComponentActivity with the inquiry uid and
                        // ResetInquiry set to true.
                        holder.getView(R.id.tv_reinquiry).setOnClickListener(v -> {//重新询价
                            Intent intent = new Intent(getContext(), AddComponentActivity.class);
                            intent.putExtra("UID", quotePrice.getUid());
                            intent.putExtra("ResetInquiry", true);
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        break;
                }
            }
        });

        // A tap on the whole row registers the same reload-on-finish listener, opens the detail
        // screen, marks the item read and rebinds it.
        mQuoteAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                QuotePriceSubmitActivity.setFinishlistener(getContext(), () -> {
                    page = 1;
                    QueryInquiry(mSort, mUnRead);
                });
                // The item is looked up by adapter position in mQuotePrices, the list the adapter
                // draws from; this call does not pass the closed type.
                QuotePriceDetailActivity.startActivity(getActivity(), mQuotePrices.get(position).getInquiryStatus(), mQuotePrices.get(position).getUid());
                mQuotePrices.get(position).setUnRead(false);
                mQuoteAdapter.notifyItemChanged(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });


        // Load-more requests the current page and keeps what is already listed. Refresh sets page
        // to 1 first, so onSuccess replaces the list.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                QueryInquiry(mSort, mUnRead);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                QueryInquiry(mSort, mUnRead);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ASC and DESC set the sort and clear unread, UNREAD sets unread and clears the sort, and
        // any other rule clears both. The list then reloads from page 1.
        QuotePriceCenterActivity.setmSortAndSearchListener(this, sortRule -> {
            switch (sortRule) {
                case ASC:
                case DESC:
                    mSort = sortRule.getmValue();
                    mUnRead = "";
                    break;
                case UNREAD:
                    mUnRead = sortRule.getmValue();
                    mSort = "";
                    break;
                default:
                    mSort = "";
                    mUnRead = "";
                    break;
            }
            page = 1;
            QueryInquiry(mSort, mUnRead);
        });
    }

    /**
     * 询价单列表查询
     *
     * @param sort   排序 "":默认排序  asc：升序 desc：降序
     * @param unRead 未读优先，不参与请求参数
     */
    private void QueryInquiry(String sort, String unRead) {
        // Each request asks for ten items of the current page. "asc" sends orderBy true, "desc" or
        // an empty sort sends false, and any other non-empty value sends no orderBy key.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("pageNum", page);
            requestBody.put("pageSize", 10);
            if (!TextUtils.isEmpty(sort)) {
                if (sort.equals("asc")) {
                    requestBody.put("orderBy", true);
                } else if (sort.equals("desc")) {
                    requestBody.put("orderBy", false);
                }
            } else requestBody.put("orderBy", false);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        // The name "QueryInquiry" is the value onSuccess branches on to handle the list reply.
        requestJ(requestBody, "QueryInquiry", URL.HTTP_QueryInquiryJ, true);
    }

    /**
     * 取消询价单，closedType 1：取消询价
     *
     * @param inquiryUid 询价单uid
     */
    private void UpdateInquiryStatusByInquiryUid(String inquiryUid) {
        JSONObject requestBody = new JSONObject();
        // With no logged-in user, the closing user's name and id are sent as empty strings.
        UserInfos users = LesvinAppApplication.getUsers();
        try {
            requestBody.put("uid", inquiryUid);
            // closedType is sent as the string "1".
            requestBody.put("closedType", "1");
            requestBody.put("closedUserName", users == null ? "" : users.getUserName());
            requestBody.put("closedUserId", users == null ? "" : users.getUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is handled in onSuccess under "UpdateInquiryStatusByInquiryUid".
        requestJ(requestBody, "UpdateInquiryStatusByInquiryUid", URL.HTTP_UpdateInquiryStatusByInquiryUidJ, true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Logged-in users get page-1 data with no sort or unread filter; otherwise only the empty
        // page is shown and no request is made.
        if (LesvinAppApplication.isLogin()) {
            QueryInquiry("", "");
        } else mEmptyViewManager.setEmpty((ViewGroup) mRootView);
    }

    @Override
    protected void onSuccess(String json) {
        super.onSuccess(json);
        // Both indicators are stopped on every reply, since it is not tracked whether a refresh or
        // a load-more started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        try {
            JSONObject bodyObj = new JSONObject(json);
            JSONObject mainObject = bodyObj.optJSONObject("body");
            String method = bodyObj.optString("method");
            switch (method) {
                case "QueryInquiry":
                    // Any list reply first removes the empty page; it is laid over again below
                    // only when page 1 comes back empty.
                    mEmptyViewManager.removeEmpty((ViewGroup) mRootView);
                    // A missing "data" array is handled like an empty page.
                    if (mainObject.optJSONArray("data") != null) {
                        JSONArray array = mainObject.optJSONArray("data");
                        // The array is turned back into text and parsed into QuotePriceModelJ
                        // objects with fastjson.
                        List<QuotePriceModelJ> quotePrices = JSON.parseArray(array.toString(), QuotePriceModelJ.class);
                        if (quotePrices != null && quotePrices.size() > 0) {
                            // Page 1 replaces the list, as after a refresh or a filter change; any
                            // later page is appended.
                            if (page == 1) {
                                mQuotePrices.clear();
                                mQuotePrices.addAll(quotePrices);
                            } else {
                                mQuotePrices.addAll(quotePrices);
                            }
                            // page moves forward only after a page with data, so an empty reply
                            // leaves it unchanged.
                            page++;
                            mQuoteAdapter.notifyDataSetChanged();
                        } else {//为空显示
                            // An empty first page clears the list and shows the empty layout; an
                            // empty later page marks no more data, which stops further load-more
                            // calls.
                            if (page == 1) {
                                mQuotePrices.clear();
                                mQuoteAdapter.notifyDataSetChanged();
                                mEmptyViewManager.setEmpty((ViewGroup) mRootView);
                            } else {
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                    } else {
                        if (page == 1) {
                            mQuotePrices.clear();
                            mQuoteAdapter.notifyDataSetChanged();
                            mEmptyViewManager.setEmpty((ViewGroup) mRootView);
                        } else {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                    break;
                case "UpdateInquiryStatusByInquiryUid":
                    // The reply must report success and a cancel must have been confirmed. The row
                    // is then removed through QuotePriceModelJ.removeByUid using the saved uid,
                    // not the saved position.
                    if (mainObject.optBoolean("success") && mCancelPosition != -1) {
                        Toast("取消成功");
                        QuotePriceModelJ.removeByUid(mQuotePrices, mCancelUid);
                        mQuoteAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any error while reading the reply is caught here and printed, including a missing
            // "body" object that leaves mainObject null.
            e.printStackTrace();
        }
    }

    @Override
    protected void onFail(String json) {
        // A failed request only stops the refresh and load-more indicators; the list and page are
        // left as they were.
        super.onFail(json);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // page goes back to 1 so a recreated view starts from the first page, and the listeners
        // registered with the center and submit activities are removed.
        page = 1;
        QuotePriceCenterActivity.removeListener(this);
        QuotePriceSubmitActivity.removeListener(getContext());
    }
}
