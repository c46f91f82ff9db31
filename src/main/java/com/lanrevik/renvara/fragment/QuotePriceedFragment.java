/*
 * Shows a paged list of inquiries in a RecyclerView with pull-to-refresh and load-more. Data flows
 * from loadData or a refresh, sort or filter change into QueryInquiry, which builds the JSON
 * request for requestJ. onSuccess then parses body.data into QuotePriceModelJ rows, replacing or
 * appending them by page. The sort and unread filter live in the inherited fields mSort and
 * mUnRead, set by the listener registered with QuotePriceCenterActivity. Opening a detail screen
 * registers a finish callback on QuotePriceSubmitActivity that reloads page 1. Both listeners are
 * removed in onDestroyView.
 */
package com.lanrevik.renvara.fragment;

import android.content.Intent;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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

import org.json.JSONException;
import org.json.JSONObject;

public class QuotePriceedFragment extends BaseQuoteFragment {
    /**
     * Rows are rendered from mQuotePrices; onSuccess edits that list in place and then notifies
     * this adapter, and the row click handler indexes the same list by adapter position.
     */
    CommonAdapter<QuotePriceModelJ> mQuotePriceedAdapter;
    List<QuotePriceModelJ> mQuotePrices = new ArrayList<>();
    /**
     * Next page number to request: 1 means the response replaces the list, anything larger means
     * it is appended. onSuccess increments it after each non-empty page, so after a first load of
     * 10 rows it is 2 and load-more asks for pageNum 2.
     */
    int page = 1;

    private RecyclerView recyclerview;
    private SmartRefreshLayout refreshLayout;
    EmptyViewLayoutManager mEmptyViewManager;
    /**
     * Kept so the empty view manager can add and remove its placeholder; it is cast to ViewGroup
     * in loadData and onSuccess, so the inflated layout root must be a ViewGroup.
     */
    private View mRootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's returned view is not used; this fragment returns its own inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tobequoteprice, container, false);
        mRootView = view;
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Placeholder shown when the user is not logged in or the first page comes back empty.
        mEmptyViewManager = EmptyViewLayoutManager.newInstance().setLayoutRes(R.layout.no_order_data);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // convert runs for every bind of a recycled holder, so each branch sets the view in both
        // directions (text or empty, visible or gone) to avoid showing data left from a previous
        // row.
        mQuotePriceedAdapter = new CommonAdapter<QuotePriceModelJ>(getContext(), R.layout.item_quote_price_center, mQuotePrices) {
            @Override
            protected void convert(ViewHolder holder, QuotePriceModelJ model, int position) {
                // Status 3 gets the closed icon; every other status gets the default one.
                if (model.getInquiryStatus() == 3) {
                    ((ImageView) holder.getView(R.id.iv_status)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_quote_status_close));
                } else {
                    ((ImageView) holder.getView(R.id.iv_status)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_quote_status));
                }
                // When the status name is empty, tv_status is left unchanged.
                if (!TextUtils.isEmpty(HtmlStringUtil.getInquiryStatusName(model.getInquiryStatus()))) {
                    ((TextView) holder.getView(R.id.tv_status)).setText(HtmlStringUtil.getInquiryStatusName(model.getInquiryStatus()));
                }
                // dataType 6 selects the blue source icon; any other value selects the red one.
                if (model.getDataType() == 6) {
                    ((ImageView) holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_blue);
                } else {
                    ((ImageView) holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_red);
                }
                // Empty values are written as "" rather than skipped, clearing text a recycled
                // holder may still show.
                if (!TextUtils.isEmpty(model.getInquiryNo())) {
                    ((TextView) holder.getView(R.id.tv_inquiry)).setText(model.getInquiryNo());
                } else {
                    ((TextView) holder.getView(R.id.tv_inquiry)).setText("");
                }
                if (!TextUtils.isEmpty(model.getEnquiryTime())) {
                    ((TextView) holder.getView(R.id.tv_inquiry_time)).setText(model.getEnquiryTime());
                } else {
                    ((TextView) holder.getView(R.id.tv_inquiry_time)).setText("");
                }

                if (!TextUtils.isEmpty(model.getCarName())) {
                    ((TextView) holder.getView(R.id.tv_cartype)).setText(model.getCarName());
                } else {
                    ((TextView) holder.getView(R.id.tv_cartype)).setText("");
                }
                // The VIN row is hidden when there is no VIN.
                if (TextUtils.isEmpty(model.getVin())) {
                    holder.getView(R.id.ll_vin).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_vin).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_vin)).setText(model.getVin());
                }
                // The parts row is hidden when the part name list is null or empty; the tag loop
                // below then runs zero times.
                if (model.getPartNameList() == null || model.getPartNameList().size() == 0) {
                    holder.getView(R.id.ll_goods).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_goods).setVisibility(View.VISIBLE);
                }
                CenterFlowLayout tv_goodsname = holder.getView(R.id.tv_goodsname);
                // Removes tags added during this holder's previous bind; without it, tags would
                // pile up each time the row is reused.
                tv_goodsname.removeAllViewsInLayout();
                // 最多显示四个配件名
                int length = model.getPartNameList() == null ? 0
                        : model.getPartNameList().size() > 4 ? 4 : model.getPartNameList().size();
                // length is capped at 4, so a list of 6 names yields 4 tags and a null list yields
                // none.
                for (int i = 0; i < length; i++) {
                    String name = model.getPartNameList().get(i);
                    TextView textView = new TextView(getContext());
                    // The single-float setTextSize takes scaled pixels, so this is 12sp.
                    textView.setTextSize(12);
                    textView.setTextColor(getResources().getColor(R.color.light_deep_gray));
                    textView.setText(name);
                    textView.setBackgroundResource(R.drawable.bg_card_f5_4);
                    // Padding is given in raw pixels, while the margins below are converted from
                    // dp with MassageUtils.dip2px.
                    textView.setPadding(20, 3, 20, 3);
                    // Right and bottom margins of 10dp set the gap between neighbouring tags and
                    // between wrapped lines.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = MassageUtils.dip2px(10);
                    params.bottomMargin = MassageUtils.dip2px(10);
                    textView.setLayoutParams(params);
                    tv_goodsname.addView(textView);
                }

                // The remark row is hidden when the description is empty; the remark text is still
                // set in both cases.
                if (TextUtils.isEmpty(model.getDescription())) {
                    holder.getView(R.id.ll_remark).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
                }
                ((TextView) holder.getView(R.id.tv_remark)).setText(model.getDescription());
                // 配件图片
                if (model.getPartImg() != null && model.getPartImg().length() > 0) {
                    // partImg holds comma-separated image URLs, so "a,b,c,d" splits into four
                    // entries, of which only the first three are kept.
                    holder.getView(R.id.ll_photos).setVisibility(View.VISIBLE);
                    // 加载图片列表
                    List<String> photosFirst = Arrays.asList(model.getPartImg().split(","));
                    // A new list is built on every bind and captured by the click listener below,
                    // so the viewer receives exactly the URLs this row shows.
                    List<String> imagesList = new ArrayList<>();
                    int length1 = photosFirst.size() > 3 ? 3 : photosFirst.size();//最多显示三张图片
                    for (int i = 0; i < length1; i++) {
                        imagesList.add(photosFirst.get(i));
                    }
                    ProductDetailCommentPhotoAdapter imgAdapter = new ProductDetailCommentPhotoAdapter(getContext(), imagesList);
                    // The adapter's column count is kept equal to the grid's numColumns of 3.
                    imgAdapter.setmColumn(3);
                    ((MyGridView) holder.getView(R.id.gridview)).setNumColumns(3);
                    ((MyGridView) holder.getView(R.id.gridview)).setAdapter(imgAdapter);
                    ((MyGridView) holder.getView(R.id.gridview)).setSelector(new ColorDrawable(0));//设置点击背景色透明，关闭点击效果
                    ((MyGridView) holder.getView(R.id.gridview)).setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            return false;
                        }
                    });
                    ((MyGridView) holder.getView(R.id.gridview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //跳转到放大图查看页面
                            Intent intent = new Intent(getContext(), ImageDialogActivity.class);
                            Bundle bundle = new Bundle();
                            // imagesList is an ArrayList, which implements Serializable, so the
                            // cast succeeds. The viewer receives the URL list under "URL" and the
                            // tapped index under "position".
                            bundle.putSerializable("URL", (Serializable) imagesList);
                            bundle.putInt("position", position);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // The grid click is also passed to the Sensors Data tracking helper
                            // after the viewer is started.
                            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        }
                    });
                } else {
                    holder.getView(R.id.ll_photos).setVisibility(View.GONE);
                }
                // All three status panels are hidden and the touch listener is cleared before the
                // switch, so only the panel for this status shows and a recycled row does not keep
                // the unread handler.
                holder.getView(R.id.constraint_watchprice).setVisibility(View.GONE);
                holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.GONE);
                holder.getView(R.id.constraint_cancelprice).setVisibility(View.GONE);
                holder.getView(R.id.ll_watchinquiry).setOnTouchListener(null);
                switch (model.getInquiryStatus()) {
                    case 1:
                    {
                        holder.getView(R.id.constraint_watchprice).setVisibility(View.VISIBLE);
                        // A quoteTime of 0 or less shows 00:00. Otherwise, the first two entries
                        // of the array returned by DateUtil.getDateBySeconds fill the hour and
                        // minute fields.
                        if (model.getQuoteTime() <= 0) {
                            ((TextView) holder.getView(R.id.tv_hour)).setText("00");
                            ((TextView) holder.getView(R.id.tv_minute)).setText("00");
                        } else {
                            String hourAndMinute[] = DateUtil.getDateBySeconds(model.getQuoteTime());
                            ((TextView) holder.getView(R.id.tv_hour)).setText(hourAndMinute[0]);
                            ((TextView) holder.getView(R.id.tv_minute)).setText(hourAndMinute[1]);
                        }
                        // Unread rows get a touch listener that swaps in the pressed background on
                        // ACTION_DOWN and restores it on CANCEL or UP; only UP opens the detail.
                        // Returning true consumes every event on this button, so touches there do
                        // not reach the row's item click.
                        if (model.isUnRead()) {//未读
                            holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watched);
                            holder.getView(R.id.ll_watchinquiry).setOnTouchListener((v, event) -> {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watching);
                                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watched);
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_quoteprice_watched);
                                    // 详情页结束后刷新列表
                                    QuotePriceSubmitActivity.setFinishlistener(getContext(), () -> {
                                        page = 1;
                                        QueryInquiry(mSort, mUnRead);
                                    });
                                    // This path passes closedType to the detail screen; the row
                                    // click path below passes only the uid.
                                    QuotePriceDetailActivity.startActivity(getActivity(), 1, model.getUid(), model.getClosedType());
                                    // Marks the row read locally and rebinds it, so it switches to
                                    // the read styling and, through the reset above, loses this
                                    // touch listener without waiting for the server.
                                    model.setUnRead(false);
                                    notifyItemChanged(position);
                                }
                                return true;
                            });
                            holder.getView(R.id.iv_unread).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tv_watchinquiry)).setTextColor(getResources().getColor(R.color.price_carpart));
                        } else {//已读
                            // Read rows get the plain button background and text colour and hide
                            // the unread dot.
                            holder.getView(R.id.ll_watchinquiry).setBackgroundResource(R.drawable.shape_cancel_inquiry);
                            ((TextView) holder.getView(R.id.tv_watchinquiry)).setTextColor(getResources().getColor(R.color.hottext));
                            holder.getView(R.id.iv_unread).setVisibility(View.GONE);
                        }
                    }
                    break;
                    // Status 2 shows the same panel as status 1 but does not update the countdown,
                    // unread dot or button styling.
                    case 2:
                        holder.getView(R.id.constraint_watchprice).setVisibility(View.VISIBLE);
                        break;
                    // Status 3 shows only the closed panel.
                    case 3://询价结束
                        holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.VISIBLE);
                        break;
                    // Statuses 0 and 4 share the cancelled panel.
                    case 0:
                    case 4://取消询价
                        holder.getView(R.id.constraint_cancelprice).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_cancelinquiry).setVisibility(View.VISIBLE);
                        break;
                    // Any other status leaves all three panels hidden.
                    default:
                        break;
                }
            }
        };
        recyclerview.setAdapter(mQuotePriceedAdapter);
        // A row click opens the detail screen with just the uid, marks the row read, and rebinds
        // it, registering the same reload-on-finish callback as the unread button.
        mQuotePriceedAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 详情页结束后刷新列表
                QuotePriceSubmitActivity.setFinishlistener(getContext(), () -> {
                    page = 1;
                    QueryInquiry(mSort, mUnRead);
                });
                QuotePriceDetailActivity.startActivity(getActivity(), 1, mQuotePrices.get(position).getUid());
                mQuotePrices.get(position).setUnRead(false);
                mQuotePriceedAdapter.notifyItemChanged(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Load-more requests the current page value without resetting it, while refresh resets it
        // to 1 so the response replaces the list.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                QueryInquiry(mSort, mUnRead);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                QueryInquiry(mSort, mUnRead);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is keyed by this fragment and removed in onDestroyView. ASC or DESC sets
        // the sort and clears the unread filter, and UNREAD does the reverse, so only one is
        // active at a time; any other rule clears both. Each change reloads from page 1.
        QuotePriceCenterActivity.setmSortAndSearchListener(this, mRule -> {
            switch (mRule) {
                case ASC:
                case DESC:
                    mSort = mRule.getmValue();
                    mUnRead = "";
                    break;
                case UNREAD:
                    mUnRead = mRule.getmValue();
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


    /***
     * 查询询价基本信息
     *
     * @param orderBy 排序方式 asc 或 desc
     * @param mUnRead 该字段表示 1:已读，0:未读
     */
    private void QueryInquiry(String orderBy, String mUnRead) {
        // The request always asks for enquiryStatus 1, with 10 rows per page.
        JSONObject params = new JSONObject();
        try {
            params.put("enquiryStatus", 1);
            params.put("pageNum", page);
            params.put("pageSize", 10);
            // "asc" maps to orderBy true and "desc" to false, and an empty sort also sends false.
            // Any other non-empty string leaves orderBy out of the request.
            if (!TextUtils.isEmpty(orderBy)) {
                if (orderBy.equals("asc")) {
                    params.put("orderBy", true);
                } else if (orderBy.equals("desc")) {
                    params.put("orderBy", false);
                }
            } else {//没有排序时默认传false
                params.put("orderBy", false);
            }
            // unRead is sent as true only when the filter value is "0"; any other value leaves the
            // key out.
            if (!TextUtils.isEmpty(mUnRead)) {
                if (mUnRead.equals("0")) {
                    params.put("unRead", true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onSuccess handles only responses whose method field equals "QueryInquiry".
        requestJ(params, "QueryInquiry", URL.HTTP_QueryInquiryJ, true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // When logged out, the placeholder is shown and no request is made.
        if (LesvinAppApplication.isLogin()) {
            QueryInquiry("", "");
        } else {
            mEmptyViewManager.setEmpty((ViewGroup) mRootView);
        }
    }

    @Override
    protected void onSuccess(String result) {
        super.onSuccess(result);
        // Both finish calls run on every response, so whichever of refresh or load-more is active
        // stops its indicator.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject body = jsonObject.optJSONObject("body");
            if ("QueryInquiry".equals(jsonObject.optString("method"))) {
                // The placeholder is removed first and added back below only when the first page
                // is empty.
                mEmptyViewManager.removeEmpty((ViewGroup) mRootView);
                if (body.optJSONArray("data") != null) {
                    List<QuotePriceModelJ> mQuotePriceHaveds = JSON.parseArray(body.optJSONArray("data").toString(), QuotePriceModelJ.class);
                    if (mQuotePriceHaveds != null && mQuotePriceHaveds.size() > 0) {
                        // Page 1 replaces the list; later pages append. For example, a third page
                        // of 10 rows grows the list by 10 and sets page to 4.
                        if (page == 1) {
                            mQuotePrices.clear();
                            mQuotePrices.addAll(mQuotePriceHaveds);
                        } else {
                            mQuotePrices.addAll(mQuotePriceHaveds);
                        }
                        page++;
                        mQuotePriceedAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the list and shows the placeholder; an empty
                        // later page marks that there is no more data so load-more stops.
                        if (page == 1) {
                            mQuotePrices.clear();
                            mQuotePriceedAdapter.notifyDataSetChanged();
                            mEmptyViewManager.setEmpty((ViewGroup) mRootView);
                        } else {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                } else {
                    // A response with no data array is handled the same way as an empty one.
                    if (page == 1) {
                        mQuotePrices.clear();
                        mQuotePriceedAdapter.notifyDataSetChanged();
                        mEmptyViewManager.setEmpty((ViewGroup) mRootView);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFail(String result) {
        // A failure only stops the indicators; page and the list are unchanged, so the next
        // load-more asks for the same page again.
        super.onFail(result);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //退出时重置页码
        page = 1;
        // Listeners are removed with the same keys used to register them: this fragment for the
        // center activity and the context for the submit activity callback.
        QuotePriceCenterActivity.removeListener(this);
        QuotePriceSubmitActivity.removeListener(getContext());
    }
}
