/*
 * Lists a parent order's delivery packages and, on demand, loads each package's tracking steps
 * into its row. The caller has to call setOrderNo and setData after the view exists, because
 * setData touches the list and no-data views made in onCreateView. An arrow tap on a row either
 * toggles a row whose detail is already loaded or sends GetLogisticsDetailInfo for it. The request
 * records the row in currentIndex and blocks further requests through detailRequesting until
 * onSuccess or onFail clears the flag. transData is a separate helper that merges package counts
 * by name.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.adapter.DeliveryInfoStatusAdapter;
import com.lanrevik.renvara.adapter.NewDeliverAdapter;
import com.lanrevik.renvara.model.deliver.PackageInfo;
import com.lanrevik.renvara.model.deliver.PackageInfoForRender;
import com.lanrevik.renvara.model.logistics.DeliveryInfo;
import com.lanrevik.renvara.utils.JsonParser;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.widgets.NoDataView;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverStatusFragment extends BaseFragment {

    private List<PackageInfoForRender> listForRender;
    private NewDeliverAdapter mNewDeliverAdapter;

    private ListView listView;
    private List<String> statusList;
    private DeliveryInfoStatusAdapter statusAdapter;
    private View rootView;
    private NoDataView noDataView;
    /**
     * Sent with every detail request; it stays null unless setOrderNo is called first.
     */
    private String orderNo;
    /**
     * The same list is handed to the adapter; onSuccess updates its entry at currentIndex in
     * place.
     */
    private List<DeliveryInfo> deliveryInfos;
    /**
     * The row of the detail request now pending. Only one is tracked, so no other detail request
     * is sent until its reply arrives.
     */
    private int currentIndex = 0;
    /**
     * True while a detail request is outstanding; it is cleared by onSuccess for
     * GetLogisticsDetailInfo and by onFail.
     */
    private boolean detailRequesting = false;

    public static DeliverStatusFragment newInstance() {
        DeliverStatusFragment fragment = new DeliverStatusFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_deliver_status, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        listView = rootView.findViewById(R.id.lv);
        noDataView = rootView.findViewById(R.id.no_data_view);
    }

    public void setData(List<DeliveryInfo> deliveryInfos) {
        this.deliveryInfos = deliveryInfos;
        // Null or empty input shows the no-data view and builds no adapter.
        if (deliveryInfos == null || deliveryInfos.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setContent(getString(R.string.no_delivery_data_first_line), getString(R.string.custom_service_num));
            return;
        }
        listView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        // Each call builds a new adapter and click listener around the new list.
        mNewDeliverAdapter = new NewDeliverAdapter(getActivity());
        mNewDeliverAdapter.setArrowClickListener((index)->{
            DeliveryInfo deliveryInfo = deliveryInfos.get(index);
            // Rows already loaded never request again. A non-empty detail list toggles expansion,
            // and an empty one only shows a no-data toast.
            if (deliveryInfo.isHasDetail()) {
                if (deliveryInfo.getDetailList().size() > 0) {
                    deliveryInfo.setExpend(!deliveryInfo.isExpend());
                } else {
                    Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_LONG).show();
                }
                mNewDeliverAdapter.notifyDataSetChanged();
            } else {
                // Taps on other rows while a request is pending are dropped, so currentIndex keeps
                // pointing at the pending row.
                if (detailRequesting) {
                    return;
                }
                // requestJ sends nothing offline, and no reply then clears the flag.
                detailRequesting = MassageUtils.isNetworkConnected(getContext());
                currentIndex = index;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("orderNo", orderNo);
                    jsonObject.put("deliveryCode", deliveryInfo.getDeliveryCode());
                    jsonObject.put("deliveryCompany", deliveryInfo.getDeliveryCompany());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestJ(jsonObject, "GetLogisticsDetailInfo", URL.HTTP_QUERY_LOGISTICS, false);
            }
        });
        listView.setAdapter(mNewDeliverAdapter);
        mNewDeliverAdapter.setData(deliveryInfos);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Merges one package into listRawForRender by name. The first entry with the same name gains
     * packageInfo's count; for example, an existing "A" with 2 plus an incoming "A" with 3 gives
     * 5. Otherwise packageInfoForRender is appended.
     */
    public void transData(List<PackageInfoForRender> listRawForRender, PackageInfo packageInfo, PackageInfoForRender packageInfoForRender) {
        boolean isExisted = false;
        for (int i = 0; i < listRawForRender.size(); i++) {
            PackageInfoForRender packageForRender = listRawForRender.get(i);
            if (packageForRender.getPackageInfo().getName().equals(packageInfo.getName())) {
                packageForRender.getPackageInfo().setNum(packageForRender.getPackageInfo().getNum() + packageInfo.getNum());
                isExisted = true;
                break;
            }
        }
        if (!isExisted) {
            listRawForRender.add(packageInfoForRender);
        }
    }

    @Override
    protected void onSuccess(String res) {
        try {
            JSONObject json = new JSONObject(res);
            JSONObject body = json.optJSONObject("body");
            String method = json.optString("method");
            if ("GetLogisticsDetailInfo".equals(method)) {
                // The flag is cleared before parsing, so a reply that then fails in parsing still
                // lets the next tap send a request.
                detailRequesting = false;
                DeliveryInfo deliveryInfo = deliveryInfos.get(currentIndex);
                // The row is marked loaded and expanded first, so later taps toggle it instead of
                // requesting again.
                deliveryInfo.setHasDetail(true);
                deliveryInfo.setExpend(true);
                List<DeliveryInfo.DeliveryDetail> detailList = JsonParser.parseArray(body.optString("data"), DeliveryInfo.DeliveryDetail.class);
                // Reversed, so the rows display in the opposite order to the reply's data array.
                Collections.reverse(detailList);
                deliveryInfo.setDetailList(detailList);
                // For an empty detail list the row collapses, but hasDetail stays true, so later
                // taps only repeat the toast.
                if (detailList.size() == 0) {
                    Toast.makeText(getContext(), "暂无数据", Toast.LENGTH_LONG).show();
                    deliveryInfo.setExpend(false);
                }
                mNewDeliverAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFail(String res) {
        super.onFail(res);
        // Frees the next tap to request again; the row at currentIndex stays unloaded.
        detailRequesting = false;

    }
}
