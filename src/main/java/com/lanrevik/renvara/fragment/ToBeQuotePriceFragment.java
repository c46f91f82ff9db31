/*
 * Shows inquiries still waiting for a quote, requested with enquiryStatus 0, as a paged,
 * pull-to-refresh RecyclerView list. loadData sends the first request, and only when the user is
 * logged in. A refresh, a sort change from QuotePriceCenterActivity or a cancel callback from
 * ToBeQuotePriceDetailFragment resets page to 1 and calls QueryInquiry, while load-more reuses the
 * current page. onSuccess tells replies apart by the reply's "method" field, checked against the
 * same names passed to requestJ, and either merges a page into the list or removes a cancelled
 * row. The listeners registered in initView and onActivityCreated are removed again in
 * onDestroyView.
 */
package com.lanrevik.renvara.fragment;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.lanrevik.renvara.activity_inquiry.QuotePriceCenterActivity;
import com.lanrevik.renvara.activity_inquiry.QuotePriceDetailActivity;
import com.lanrevik.renvara.activity_search.ImageDialogActivity;
import com.lanrevik.renvara.adapter.ProductDetailCommentPhotoAdapter;
import com.lanrevik.renvara.model.QuotePriceModelJ;
import com.lanrevik.renvara.utils.HtmlStringUtil;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.view.MyGridView;
import com.lanrevik.renvara.view.QuotePriceSortPopup;
import com.lanrevik.renvara.widgets.CenterFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the cancel listener so that ToBeQuotePriceDetailFragment can make this list reload
 * through cancel().
 */
public class ToBeQuotePriceFragment extends BaseQuoteFragment implements ToBeQuotePriceDetailFragment.onCancelInquiryListener {
    private View mRootView=null;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerview;
    /**
     * The adapter is built over this same list object, so clear and addAll followed by
     * notifyDataSetChanged are how rows change.
     */
    List<QuotePriceModelJ> mTobeQuotePrices=new ArrayList<>();
    CommonAdapter<QuotePriceModelJ> mTobeQuotePriceAdapter;
    /**
     * Number of the next page to request. It starts at 1, rises only after a non-empty page
     * arrives in onSuccess, and goes back to 1 on refresh, sort, cancel and onDestroyView.
     */
    int page=1;
    EmptyViewLayoutManager mEmptyViewManager;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_tobequoteprice, container, false);
        initView(mRootView);
        return mRootView;
    }

    private void initView(View view) {
        recyclerview = view.findViewById(R.id.recyclerview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // This layout is laid over mRootView when the user is not logged in or page 1 comes back
        // empty.
        mEmptyViewManager = EmptyViewLayoutManager.newInstance()
                .setLayoutRes(R.layout.no_order_data);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is assigned inside the setAdapter call, so mTobeQuotePriceAdapter is set
        // before the item click listener below is added.
        recyclerview.setAdapter(mTobeQuotePriceAdapter=new CommonAdapter<QuotePriceModelJ>(getContext(),R.layout.item_quote_price_center,mTobeQuotePrices) {
            @Override
            protected void convert(ViewHolder holder, final QuotePriceModelJ s, int position) {
                // Status 3 gets the closed icon and every other status gets the normal icon.
                if (s.getInquiryStatus()==3){
                    ((ImageView) holder.getView(R.id.iv_status)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_quote_status_close));
                }else
                {
                    ((ImageView) holder.getView(R.id.iv_status)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_quote_status));
                }
                if (!TextUtils.isEmpty(HtmlStringUtil.getInquiryStatusName(s.getInquiryStatus()))){
                    ((TextView) holder.getView(R.id.tv_status)).setText(HtmlStringUtil.getInquiryStatusName(s.getInquiryStatus()));
                }
                // Data type 6 shows the blue source icon and any other type shows the red one.
                if (s.getDataType()==6){
                    ((ImageView) holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_blue);
                }else {
                    ((ImageView) holder.getView(R.id.iv_inquiry_from)).setImageResource(R.drawable.icon_inquiry_red);
                }
                // Empty text is written on purpose, because holders are reused and would otherwise
                // keep the previous row's inquiry number.
                if (!TextUtils.isEmpty(s.getInquiryNo())){
                    ((TextView) holder.getView(R.id.tv_inquiry)).setText(s.getInquiryNo());
                }else {
                    ((TextView) holder.getView(R.id.tv_inquiry)).setText("");
                }
                if (!TextUtils.isEmpty(s.getEnquiryTime())){
                    ((TextView) holder.getView(R.id.tv_inquiry_time)).setText(s.getEnquiryTime());
                }else {
                    ((TextView) holder.getView(R.id.tv_inquiry_time)).setText("");
                }
                if (!TextUtils.isEmpty(s.getCarName())){
                    ((TextView) holder.getView(R.id.tv_cartype)).setText(s.getCarName());
                }else {
                    ((TextView) holder.getView(R.id.tv_cartype)).setText("");
                }
                // The VIN row is hidden for a null or empty VIN and shown again otherwise, since a
                // reused holder may have hidden it.
                if (TextUtils.isEmpty(s.getVin())){
                    holder.getView(R.id.ll_vin).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.ll_vin).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_vin)).setText(s.getVin());
                }
                // The parts row is hidden when the list is null or empty.
                if (s.getPartNameList()==null||s.getPartNameList().size()==0){
                    holder.getView(R.id.ll_goods).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.ll_goods).setVisibility(View.VISIBLE);
                }
                CenterFlowLayout textView=(CenterFlowLayout) holder.getView(R.id.tv_goodsname);
                // Reused holders still hold the chips of their earlier row, so the flow layout is
                // cleared before new ones are added.
                textView.removeAllViewsInLayout();
                // at most four part names are shown
                int size=s.getPartNameList()==null?0:(s.getPartNameList().size()>4?4:s.getPartNameList().size());
                // With six part names, size is 4 and names 0 to 3 get chips. With a null list,
                // size is 0 and the loop does not run.
                for (int i = 0; i <size ; i++) {
                    String goods=s.getPartNameList().get(i);
                    TextView goodname=new TextView(getContext());
                    goodname.setTextSize(12);
                    goodname.setTextColor(getResources().getColor(R.color.light_deep_gray));
                    goodname.setText(goods);
                    goodname.setBackgroundResource(R.drawable.bg_card_f5_4);
                    // Padding is given in raw pixels, while the margins below are converted from
                    // dp by dip2px.
                    goodname.setPadding(20,3,20,3);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = MassageUtils.dip2px(10);
                    layoutParams.bottomMargin=MassageUtils.dip2px(10);
                    goodname.setLayoutParams(layoutParams);
                    textView.addView(goodname);
                }
                // The remark row is hidden for an empty description. The text is still set either
                // way.
                if (TextUtils.isEmpty(s.getDescription())){
                    holder.getView(R.id.ll_remark).setVisibility(View.GONE);
                }else
                {
                    holder.getView(R.id.ll_remark).setVisibility(View.VISIBLE);
                }
                ((TextView) holder.getView(R.id.tv_remark)).setText(s.getDescription());
                // partImg is a comma-separated list of images. For "a,b,c,d" the split gives 4
                // entries, len becomes 3 and imagesList is [a, b, c].
                if ((s.getPartImg()!=null&&s.getPartImg().length()>0)){
                    holder.getView(R.id.ll_photos).setVisibility(View.VISIBLE);
                    List<String> imageLists = Arrays.asList(s.getPartImg().split(","));
                    // The trimmed copy both feeds the grid and goes to the image viewer, so a
                    // tapped grid index points at the same image there.
                    List<String> imagesList=new ArrayList<>();
                    int len=imageLists.size()>3?3:imageLists.size();
                    for (int i = 0; i <len ; i++) {
                        imagesList.add(imageLists.get(i));
                    }
                    ProductDetailCommentPhotoAdapter adapter = new ProductDetailCommentPhotoAdapter(getContext(),imagesList);
                    adapter.setmColumn(3);
                    ((MyGridView)holder.getView(R.id.gridview)).setNumColumns(3);
                    ((MyGridView)holder.getView(R.id.gridview)).setAdapter(adapter);
                    ((MyGridView)holder.getView(R.id.gridview)).setSelector(new ColorDrawable(0));
                    ((MyGridView)holder.getView(R.id.gridview)).setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            return false;
                        }
                    });
                    ((MyGridView)holder.getView(R.id.gridview)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int gridposition, long id) {
                            // Opens ImageDialogActivity with the shown images under "URL" and the
                            // tapped index under "position".
                            Intent intent = new Intent(getContext(), ImageDialogActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("URL", (Serializable) imagesList);
                            bundle.putInt("position", gridposition);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            SensorsDataAutoTrackHelper.trackListView(parent, view, gridposition);
                        }
                    });
                }else {
                    holder.getView(R.id.ll_photos).setVisibility(View.GONE);
                }
                // All three action areas are hidden first, so a reused holder shows at most the
                // one the switch picks. A status outside 0 to 4 shows none.
                holder.getView(R.id.constraint_watchprice).setVisibility(View.GONE);
                holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.GONE);
                holder.getView(R.id.constraint_cancelprice).setVisibility(View.GONE);
                switch (s.getInquiryStatus()) {
                    case 1:
                        holder.getView(R.id.constraint_watchprice).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.getView(R.id.constraint_watchprice).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.getView(R.id.constraint_quoteprice_close).setVisibility(View.VISIBLE);
                        break;
                    // Statuses 0 and 4 show the cancel button. The cancel request is sent only
                    // after the dialog's positive button is pressed.
                    case 0:
                    case 4:
                        holder.getView(R.id.constraint_cancelprice).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_cancelinquiry).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_cancelinquiry).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                new AlertDialog.Builder(getContext())
                                        .setMessage("确定要取消询价吗?")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The position and uid are kept in fields because
                                                // the reply arrives later in onSuccess. Removal
                                                // there goes by uid, and the position only marks
                                                // that a cancel has happened.
                                                mCancelPosition=position;
                                                mCancelUid=s.getUid();
                                                UpdateInquiryStatusByInquiryUid(s.getUid());
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        })
                                        .setNegativeButton("先不了", null).show();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        break;
                }
            }
        });
        mTobeQuotePriceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A row tap opens the detail screen for that row's uid, with 0 as the mode
                // argument.
                QuotePriceDetailActivity.startActivity(getActivity(), 0,mTobeQuotePrices.get(position).getUid());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
        // The listener is registered statically on the detail fragment and has to be unregistered
        // in onDestroyView.
        ToBeQuotePriceDetailFragment.setOnCancelInquiryListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more requests the current page, which onSuccess has already moved past the
                // last non-empty page.
                QueryInquiry();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh restarts from page 1, so the reply replaces the list instead of
                // appending to it.
                page=1;
                QueryInquiry();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers with the activity under this fragment. DESC and ASC store the rule's value in
        // mSort, any other rule clears it, and the list then reloads from page 1.
        QuotePriceCenterActivity.setmSortAndSearchListener(this, new QuotePriceCenterActivity.SortAndSearchListener() {
            @Override
            public void sortandsearch(QuotePriceSortPopup.SortRule rule) {
                switch (rule){
                    case DESC:
                    case ASC:
                        mSort=rule.getmValue();
                        break;
                    default:
                        mSort="";
                        break;
                }
                page=1;
                QueryInquiry();
            }

        });
    }

    /**
     * Builds the list request: status 0, the current page, 10 rows per page and orderBy. "asc"
     * maps to true, while "desc" or an empty sort maps to false. Any other non-empty mSort leaves
     * orderBy out.
     */
    private void QueryInquiry(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("enquiryStatus",0);
            jsonObject.put("pageNum",page);
            jsonObject.put("pageSize",10);
            if (!TextUtils.isEmpty(mSort)) {
                if (mSort.equals("asc")){
                    jsonObject.put("orderBy", true);
                }
                else if (mSort.equals("desc")){
                    jsonObject.put("orderBy", false);
                }
            }
            else {
                    jsonObject.put("orderBy", false);
            }
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with the fields already
            // added.
            e.printStackTrace();
        }
        // The "QueryInquiry" tag is the method name that onSuccess looks for.
        requestJ(jsonObject,"QueryInquiry", URL.HTTP_QueryInquiryJ,true);
    }
    /**
     * Stays -1 until the first cancel is confirmed in the dialog.
     */
    private int mCancelPosition=-1;
    private String mCancelUid;

    /**
     * Closes an inquiry with closedType "1" and the current user's name and id. Empty strings are
     * sent when there is no user.
     */
    private void UpdateInquiryStatusByInquiryUid(String uid){
        UserInfos userInfo = LesvinAppApplication.getUsers();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("uid",uid);
            jsonObject.put("closedType","1");
            jsonObject.put("closedUserName",userInfo == null ? "" : userInfo.getUserName());
            jsonObject.put("closedUserId",userInfo == null ? "" : userInfo.getUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestJ(jsonObject,"UpdateInquiryStatusByInquiryUid", URL.HTTP_UpdateInquiryStatusByInquiryUidJ,true);
    }
    @Override
    protected void loadData() {
        super.loadData();
        if (LesvinAppApplication.isLogin()) {
            QueryInquiry();
        }else{
            mEmptyViewManager.setEmpty((ViewGroup) mRootView);
        }
    }

    @Override
    protected void onSuccess(String response) {
        super.onSuccess(response);
        // Both spinners are stopped for every reply, whichever request it answers.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        try {
            JSONObject jsonobject=new JSONObject(response);
            // If "body" is missing, json is null, so the next call throws and the outer catch only
            // logs it, leaving the list unchanged.
            JSONObject json =jsonobject.optJSONObject("body");
            String method = jsonobject.optString("method");
            if ("QueryInquiry".equals(method)) {
                // The empty view is taken off before each list reply and put back below if page 1
                // turns out empty.
                mEmptyViewManager.removeEmpty((ViewGroup) mRootView);
                if (json.optJSONArray("data") != null) {
                    // fastjson maps each element of "data" onto QuotePriceModelJ.
                    List<QuotePriceModelJ> orderInfoJS = JSON.parseArray(json.optJSONArray("data").toString(), QuotePriceModelJ.class);
                    if (orderInfoJS != null && orderInfoJS.size() > 0) {
                        // The list is rebuilt when page 1 comes back; an empty page 1 clears it
                        // below.
                        if (page == 1) {
                            mTobeQuotePrices.clear();
                            mTobeQuotePrices.addAll(orderInfoJS);
                        } else {
                            mTobeQuotePrices.addAll(orderInfoJS);
                        }
                        // Page 1 returning 10 rows makes page 2, so the next load-more asks for
                        // page 2. If page 2 is then empty, no-more-data is set and page stays 2.
                        page++;
                        mTobeQuotePriceAdapter.notifyDataSetChanged();
                    } else {
                        if (page == 1) {
                            mTobeQuotePrices.clear();
                            mTobeQuotePriceAdapter.notifyDataSetChanged();
                            mEmptyViewManager.setEmpty((ViewGroup) mRootView);
                        } else {
                            // An empty later page keeps the rows already shown and only stops
                            // further load-more.
                            refreshLayout.setNoMoreData(true);
                        }
                    }
                } else {
                    if (page == 1) {
                        mTobeQuotePrices.clear();
                        mTobeQuotePriceAdapter.notifyDataSetChanged();
                        mEmptyViewManager.setEmpty((ViewGroup) mRootView);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                }
            }else if ("UpdateInquiryStatusByInquiryUid".equals(method)){
                // This removes the row whose uid was saved when the cancel was confirmed. The
                // position is never set back to -1 here, so later cancel replies also look for a
                // row to remove.
                if (mCancelPosition!=-1){
                    Toast("取消成功");
                    // Removes by the saved uid, so the right row goes even if the list changed
                    // since the dialog was confirmed.
                    QuotePriceModelJ.removeByUid(mTobeQuotePrices, mCancelUid);
                    mTobeQuotePriceAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Parse errors and other exceptions while handling a reply are only logged.
            e.printStackTrace();

        }

    }


    @Override
    protected void onFail(String response) {
        // A failure only stops the spinners. The list and page keep their values, so retrying asks
        // for the same page.
        super.onFail(response);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Page is reset and both static registrations are removed, so neither the activity nor the
        // detail fragment keeps calling into a fragment whose view is gone.
        page=1;
        QuotePriceCenterActivity.removeListener(this);
        ToBeQuotePriceDetailFragment.unregisterCancelInquiryListener(this);
    }

    @Override
    public void cancel() {
        page=1;
        QueryInquiry();
    }
}
