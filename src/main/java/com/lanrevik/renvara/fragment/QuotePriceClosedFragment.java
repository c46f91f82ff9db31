/*
 * Shows a paged list of closed inquiries in a RecyclerView with pull-to-refresh and load-more.
 * Every load path (loadData, refresh, load-more and the activity's sort listener) goes through
 * QueryInquiry. QueryInquiry builds a JSON request from the shared page counter and the inherited
 * mSort, then calls requestJ. onSuccess parses body.data into the same list the adapter holds,
 * replaces or appends rows, advances page and redraws; convert then binds each row. initView must
 * run before any response arrives, because onSuccess and onFail use refreshLayout,
 * mEmptyViewManager and mRootView.
 */
package com.lanrevik.renvara.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_inquiry.AddComponentActivity;
import com.lanrevik.renvara.activity_inquiry.QuotePriceCenterActivity;
import com.lanrevik.renvara.activity_inquiry.QuotePriceDetailActivity;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.adapter.ProductDetailCommentPhotoAdapter;
import com.lanrevik.renvara.model.QuotePriceModelJ;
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

public class QuotePriceClosedFragment extends BaseQuoteFragment {

    /**
     * Empty-state overlay. onSuccess removes it at the start of every QueryInquiry response and
     * adds it back only when page 1 comes back with no rows.
     */
    EmptyViewLayoutManager mEmptyViewManager;

    private RecyclerView recyclerview;
    private SmartRefreshLayout refreshLayout;

    CommonAdapter<QuotePriceModelJ> mQuotePriceClosedAdapter;
    /**
     * The adapter holds this exact list object, so onSuccess changes it in place and then calls
     * notifyDataSetChanged. Assigning a new list here would detach the adapter from the data.
     */
    List<QuotePriceModelJ> mQuotePricesClosed = new ArrayList<>();

    /**
     * Next page number to request, starting at 1. It is reset to 1 on refresh, on a sort change
     * and in onDestroyView. It is incremented only after a non-empty page arrives, so a failed or
     * empty load-more asks for the same page again.
     */
    int page = 1;
    /**
     * Kept so onSuccess can attach and detach the empty view on the fragment root, which it casts
     * to ViewGroup.
     */
    private View mRootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);

        // initView expects this layout to contain the recyclerview and refreshLayout ids.
        View view = inflater.inflate(R.layout.fragment_tobequoteprice, container, false);

        mRootView = view;

        initView(view);

        return view;
    }

    private void initView(View view) {

        recyclerview = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mEmptyViewManager = EmptyViewLayoutManager.newInstance().setLayoutRes(R.layout.no_order_data);

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerview.setAdapter(mQuotePriceClosedAdapter = new CommonAdapter<QuotePriceModelJ>(getContext(),
                R.layout.item_quote_price_center, mQuotePricesClosed) {

            @Override
            protected void convert(ViewHolder holder, QuotePriceModelJ s, int position) {

                // Status 3 gets gray status text and the closed icon; every other status gets red
                // text and the normal status icon.
                if (s.getInquiryStatus() == 3) {
                    ((TextView)holder.getView(R.id.tv_status)).setTextColor(QuotePriceClosedFragment.this.getContext().getResources().getColor(R.color.light_gray));
                    ((ImageView)holder.getView(R.id.iv_status)).setImageDrawable(QuotePriceClosedFragment.this.getContext().getResources().getDrawable(R.drawable.icon_quote_status_close));
                } else {
                    ((TextView)holder.getView(R.id.tv_status)).setTextColor(QuotePriceClosedFragment.this.getContext().getResources().getColor(R.color.accent_red));
                    ((ImageView)holder.getView(R.id.iv_status)).setImageDrawable(QuotePriceClosedFragment.this.getContext().getResources().getDrawable(R.drawable.icon_quote_status));
                }

                // The label is set only when HtmlStringUtil returns a non-empty name for the
                // status. Otherwise the recycled view keeps the text it already had.
                if (!TextUtils.isEmpty(HtmlStringUtil.getInquiryStatusName(s.getInquiryStatus()))) {
                    ((TextView)holder.getView(R.id.tv_status)).setText(HtmlStringUtil.getInquiryStatusName(s.getInquiryStatus()));
                }
                // A dataType of 6 selects the blue source icon; any other value selects the red
                // one.
                if (s.getDataType() == 6) {
                    ((ImageView)holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_blue);
                } else {
                    ((ImageView)holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_red);
                }

                // Each text field is cleared explicitly when its value is empty, so a recycled row
                // never shows the previous item's value.
                if (!TextUtils.isEmpty(s.getInquiryNo())) {
                    ((TextView)holder.getView(R.id.tv_inquiry)).setText(s.getInquiryNo());
                } else {
                    ((TextView)holder.getView(R.id.tv_inquiry)).setText("");
                }
                if (!TextUtils.isEmpty(s.getEnquiryTime())) {
                    ((TextView) holder.getView(R.id.tv_inquiry_time)).setText(s.getEnquiryTime());
                } else {
                    ((TextView) holder.getView(R.id.tv_inquiry_time)).setText("");
                }
                if (!TextUtils.isEmpty(s.getCarName())) {
                    ((TextView)holder.getView(R.id.tv_cartype)).setText(s.getCarName());
                } else {
                    ((TextView)holder.getView(R.id.tv_cartype)).setText("");
                }
                // The VIN row is hidden entirely when there is no VIN, instead of showing an empty
                // label.
                if (TextUtils.isEmpty(s.getVin())) {
                    holder.getView(R.id.ll_vin).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_vin).setVisibility(View.VISIBLE);
                    ((TextView)holder.getView(R.id.tv_vin)).setText(s.getVin());
                }

                if (s.getPartNameList() == null || s.getPartNameList().size() == 0) {
                    holder.getView(R.id.ll_goods).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_goods).setVisibility(View.VISIBLE);
                }

                CenterFlowLayout centerFlowLayout = holder.getView(R.id.tv_goodsname);
                // The holder is recycled, so the old chips must be removed first. Without this
                // step, chips would pile up on every bind.
                centerFlowLayout.removeAllViewsInLayout();

                // At most four part-name chips are shown. For example, 6 names give 4 chips, 2
                // names give 2, and a null list gives 0 so the loop is skipped.
                int size = s.getPartNameList() == null ? 0 : (s.getPartNameList().size() > 4 ? 4 : s.getPartNameList().size());
                for (int i = 0; i < size; i++) {
                    String name = s.getPartNameList().get(i);
                    TextView textView = new TextView(QuotePriceClosedFragment.this.getContext());
                    textView.setTextSize(12);
                    textView.setTextColor(getResources().getColor(R.color.light_deep_gray));
                    textView.setText(name);
                    textView.setBackgroundResource(R.drawable.bg_card_f5_4);
                    // Padding is given in raw pixels, while the margins below are converted from
                    // dp through dip2px.
                    textView.setPadding(20, 3, 20, 3);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = MassageUtils.dip2px(10);
                    params.bottomMargin = MassageUtils.dip2px(10);
                    textView.setLayoutParams(params);
                    centerFlowLayout.addView(textView);
                }

                // Only the container's visibility depends on the description; the text is set in
                // both cases.
                if (TextUtils.isEmpty(s.getDescription())) {
                    holder.getView(R.id.ll_remark).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
                }
                ((TextView)holder.getView(R.id.tv_remark)).setText(s.getDescription());

                // partImg is a comma-separated string, and only its first three entries are shown.
                // For example, "a,b,c,d" becomes [a, b, c]; an empty or null string hides the
                // photo block.
                if (s.getPartImg() != null && s.getPartImg().length() > 0) {
                    holder.getView(R.id.ll_photos).setVisibility(View.VISIBLE);
                    // Arrays.asList returns a fixed-size view, so the entries are copied into a
                    // fresh ArrayList. That ArrayList is also what the click handler puts into the
                    // Bundle as a Serializable.
                    List<String> imagesList = Arrays.asList(s.getPartImg().split(","));
                    List<String> images = new ArrayList<>();
                    int size1 = imagesList.size() > 3 ? 3 : imagesList.size();
                    for (int i = 0; i < size1; i++) {
                        images.add(imagesList.get(i));
                    }
                    // A new photo adapter is created on every bind, showing three columns to match
                    // the grid.
                    ProductDetailCommentPhotoAdapter adapter = new ProductDetailCommentPhotoAdapter(QuotePriceClosedFragment.this.getContext(), images);
                    adapter.setmColumn(3);
                    ((MyGridView)holder.getView(R.id.gridview)).setNumColumns(3);
                    ((MyGridView)holder.getView(R.id.gridview)).setAdapter(adapter);
                    ((MyGridView)holder.getView(R.id.gridview)).setSelector(new ColorDrawable(Color.TRANSPARENT));
                    ((MyGridView)holder.getView(R.id.gridview)).setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            return false;
                        }
                    });

                    ((MyGridView)holder.getView(R.id.gridview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int gridposition, long id) {
                            // Opens the image viewer with the capped image list and the tapped
                            // index, so the viewer can start at the chosen photo.
                            Intent intent = new Intent(QuotePriceClosedFragment.this.getContext(), ImageDialogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("URL", (Serializable) images);
                            bundle.putInt("position", gridposition);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // The analytics hook runs after the activity has been started.
                            SensorsDataAutoTrackHelper.trackListView(parent, view, gridposition);
                        }
                    });

                } else {
                    holder.getView(R.id.ll_photos).setVisibility(View.GONE);
                }

                // Statuses 1 and 2 show the watch-price block. Statuses 0 and 4 show the cancel
                // block and the cancel button. Status 3 shows the closed block and hides the
                // cancel block. Any other value changes none of these views.
                switch (s.getInquiryStatus()) {

                    case 2:
                    case 1:

                        holder.getView(R.id.constraint_watchprice).setVisibility(View.VISIBLE);

                        break;
                    case 0:
                    case 4:

                        holder.getView(R.id.constraint_cancelprice).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_cancelinquiry).setVisibility(View.VISIBLE);

                        break;
                    case 3:

                        holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.VISIBLE);
                        holder.getView(R.id.constraint_cancelprice).setVisibility(View.GONE);

                        // Re-inquiry opens AddComponentActivity with this item's UID and
                        // ResetInquiry set to true. The click listener captures the bound item s.
                        holder.getView(R.id.tv_reinquiry).setOnClickListener(v -> {

                            Intent intent = new Intent(QuotePriceClosedFragment.this.getContext(), AddComponentActivity.class);
                            intent.putExtra("UID", s.getUid());
                            intent.putExtra("ResetInquiry", true);
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });

                        break;
                }
            }
        });

        mQuotePriceClosedAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // The adapter position is used directly as an index into the shared list. The
                // detail screen receives mode 3, the item's UID and its closed type.
                QuotePriceDetailActivity.startActivity(getActivity(), 3, mQuotePricesClosed.get(position).getUid(), mQuotePricesClosed.get(position).getClosedType());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more does not touch page, because onSuccess already advanced it after the
                // last non-empty page.
                QueryInquiry();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Resetting to page 1 makes onSuccess replace the list instead of appending to it.
                page = 1;
                QueryInquiry();
            }
        });

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers with the host activity, keyed by this fragment; onDestroyView removes the
        // registration. ASC or DESC stores its value in mSort and any other option clears it.
        // Either way the list reloads from page 1.
        QuotePriceCenterActivity.setmSortAndSearchListener(this, mSearchBean -> {
            switch (mSearchBean) {
                case ASC:
                case DESC:
                    mSort = mSearchBean.getmValue();
                    break;
                default:
                    mSort = "";
                    break;
            }
            page = 1;
            QueryInquiry();
        });
    }

    private void QueryInquiry() {

        JSONObject object = new JSONObject();
        try {
            // Always requests status 3, ten rows per page.
            object.put("enquiryStatus", 3);
            object.put("pageNum", page);
            object.put("pageSize", 10);
            // "asc" sends orderBy true, while "desc" or an empty mSort sends false. A non-empty
            // mSort that matches neither value leaves orderBy out of the request.
            if (!TextUtils.isEmpty(mSort)) {
                if (mSort.equals("asc")) {
                    object.put("orderBy", true);
                } else if (mSort.equals("desc")) {
                    object.put("orderBy", false);
                }
            } else {
                object.put("orderBy", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // onSuccess only handles a response whose method field equals this same name, so the two
        // strings must stay in step.
        requestJ(object, "QueryInquiry", URL.HTTP_QueryInquiryJ, true);
    }


    @Override
    protected void loadData() {
        super.loadData();

        // Requests whatever page the counter currently holds, which is 1 on a fresh fragment.
        QueryInquiry();
    }

    @Override
    protected void onSuccess(String result) {
        super.onSuccess(result);

        // Both spinners are stopped whichever action started the request, before the response is
        // parsed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        try {

            JSONObject object = new JSONObject(result);
            JSONObject body = object.optJSONObject("body");

            if ("QueryInquiry".equals(object.optString("method"))) {
                // The empty view is removed first and added back below only when the first page is
                // empty.
                mEmptyViewManager.removeEmpty((ViewGroup) mRootView);
                // If body is missing, this call throws a NullPointerException. The catch below
                // logs it, and the list stays unchanged.
                if (body.optJSONArray("data") != null) {

                    List<QuotePriceModelJ> quotePriceModelJS = JSON.parseArray(body.optJSONArray("data").toString(), QuotePriceModelJ.class);
                    if (quotePriceModelJS != null && quotePriceModelJS.size() > 0) {

                        // Page 1 replaces the list; later pages append to it. For example, with
                        // page 2 and 10 new rows, the list grows from 10 to 20 rows and page
                        // becomes 3.
                        if (page == 1) {
                            mQuotePricesClosed.clear();
                            mQuotePricesClosed.addAll(quotePriceModelJS);
                        } else {
                            mQuotePricesClosed.addAll(quotePriceModelJS);
                        }

                        // page advances only here, after rows were actually received.
                        page ++;

                        mQuotePriceClosedAdapter.notifyDataSetChanged();

                    } else {
                        // An empty array on page 1 clears the list and shows the empty view. On a
                        // later page it only marks that there is no more data, which stops further
                        // load-more.
                        if (page == 1) {
                            mQuotePricesClosed.clear();
                            mQuotePriceClosedAdapter.notifyDataSetChanged();
                            mEmptyViewManager.setEmpty((ViewGroup) mRootView);
                        } else {
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                } else {
                    // A missing data array is treated the same way as an empty one.
                    if (page == 1) {
                        mQuotePricesClosed.clear();
                        mQuotePriceClosedAdapter.notifyDataSetChanged();
                        mEmptyViewManager.setEmpty((ViewGroup) mRootView);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }


        } catch (Exception e) {
            // Parse errors are only logged; the spinners were already stopped above.
            e.printStackTrace();
        }
    }

    @Override
    protected void onFail(String json) {
        super.onFail(json);

        // Stops the spinners. page is left unchanged, so the next load-more or retry fetches the
        // same page.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resetting page makes a recreated view start again from page 1. The list itself is not
        // cleared here.
        page = 1;
        // Unregisters from the activity so that sort changes no longer trigger requests for this
        // fragment once its view is gone.
        QuotePriceCenterActivity.removeListener(this);
    }
}
