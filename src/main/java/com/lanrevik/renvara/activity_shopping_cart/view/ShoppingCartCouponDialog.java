/*
 * Presents a bottom sheet that lists coupons and lets the user claim them. The caller sets the
 * request kind and id with getCouponList before showing. onActivityCreated then requests the list
 * from one of two endpoints chosen by that kind and sets up the RecyclerView. The coupon list and
 * the claimed-id list are created once and shared with CouponAdapter. For that reason setData,
 * setChosenIdList and onDestroy refill them in place and notify the adapter. Claiming a coupon
 * calls a separate endpoint and adds the id from the response to the claimed list, which the
 * adapter reads.
 */
package com.lanrevik.renvara.activity_shopping_cart.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_shopping_cart.adapter.CouponAdapter;
import com.lanrevik.renvara.activity_shopping_cart.model.CouponInfo;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.RequestResultCallBack;
import com.lanrevik.renvara.utils.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartCouponDialog extends BottomSheetDialogFragment {

    private View rootView;
    private RecyclerView rv_list;
    private ImageView tv_close;
    private CouponAdapter adapter;
    private List<CouponInfo> list;
    private OnItemClickListener listener;
    /**
     * Ids of coupons already claimed, shared by reference with the adapter; a claim adds an id
     * only if it is absent.
     */
    private List<String> chosenCouponList;
    /**
     * 1 asks for coupons by trader, 2 uses the product coupon endpoint; any other value leaves the
     * request URL empty.
     */
    private int type;
    /**
     * Sent as "traderId" when type is 1 and as "uid" when type is 2.
     */
    private String id;

    /**
     * The lists are built here and never replaced, because the adapter keeps these same
     * references.
     */
    public ShoppingCartCouponDialog() {
        list = new ArrayList<>();
        chosenCouponList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_shopping_cart_coupon, container);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent before initView creates the adapter; because the list is shared and
        // setData checks for a null adapter, a result that arrives early still shows once the
        // adapter is attached.
        queryInfo();
        initView();
    }

    private void initView() {
        rv_list = rootView.findViewById(R.id.rv_list);
        tv_close = rootView.findViewById(R.id.tv_close);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CouponAdapter(getActivity(), list, chosenCouponList);
        rv_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener() {
            @Override
            public void onReceive(String id) {
                // The overlay covers rootView and both callbacks below remove it.
                LoadingDialog.getInstance().ShowLoading(getActivity(), (ViewGroup) rootView, false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("couponId", id);
                    jsonObject.put("couponPlatform", "merchant_coupons");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestUtil.getInstance().requestJ("LED_COUPON", jsonObject, "", URL.HTTP_URL_SHOPPING_CART_LED_COUPON, new RequestResultCallBack() {
                    @Override
                    public void Success(String data) {
                        LoadingDialog.getInstance().DissLoading(getActivity());
                        try {
                            JSONObject temp = new JSONObject(data);
                            JSONObject body = new JSONObject(temp.optString("body"));
                            JSONObject dataJSON = body.optJSONObject("data");
                            // The claimed id comes from the response rather than from the tapped
                            // item, and the list is redrawn only when it is new.
                            String couponId = dataJSON.optString("couponId");
                            if (!chosenCouponList.contains(couponId)) {
                                chosenCouponList.add(couponId);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(String data) {
                        LoadingDialog.getInstance().DissLoading(getActivity());
                        String errorMsg = "";
                        try {
                            JSONObject temp = new JSONObject(data);
                            JSONObject body = new JSONObject(temp.optString("body"));
                            // A failed claim reads its message from "errorMsg", while a failed
                            // list request reads "message".
                            errorMsg = body.optString("errorMsg");
                            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reports the failed claim with the tapped coupon id, even when the error
                        // body could not be parsed.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("couponId", id);
                            AppUtil.reportMonitorEvent("receive_shopping_cart_coupon", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static ShoppingCartCouponDialog newInstance() {
        return new ShoppingCartCouponDialog();
    }

    public void setData(List<CouponInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        // Before initView the adapter is null, so the data is only stored and appears when the
        // adapter is created over the same list.
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public void setChosenIdList(List<String> list) {
        this.chosenCouponList.clear();
        this.chosenCouponList.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the arguments; it must be called before onActivityCreated, since queryInfo reads
     * type and id there.
     */
    public void getCouponList(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public interface OnItemClickListener {
        void onReceive(String id);
    }

    public void queryInfo() {
        LoadingDialog.getInstance().ShowLoading(getActivity(), (ViewGroup) rootView, false);
        JSONObject json = new JSONObject();
        String url = "";
        // For a type other than 1 or 2, json stays without fields and url stays empty.
        if (this.type == 1) {
            url = URL.HTTP_URL_SHOPPING_CART_COUPON_LIST;
            try {
                json.put("traderId", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (this.type == 2) {
            url = URL.HTTP_URL_COUPON_LIST_BY_PRODUCT_ID;
            try {
                json.put("uid", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RequestUtil.getInstance().requestJ("GET_COUPON_LIST", json, "", url, new RequestResultCallBack() {
            @Override
            public void Success(String data) {
                LoadingDialog.getInstance().DissLoading(getActivity());
                try {
                    JSONObject temp = new JSONObject(data);
                    JSONObject ar2 = new JSONObject(temp.optString("body"));
                    JSONArray arra2_ = ar2.optJSONArray("data");
                    // A body without a "data" array clears the list silently, with no message.
                    if (arra2_ == null) {
                        setData(new ArrayList<CouponInfo>());
                        return;
                    }
                    List<CouponInfo> couponInfoList = JSON.parseArray(arra2_.toString(), CouponInfo.class);
                    // Both branches store the parsed list; an empty result also tells the user
                    // there are no coupons.
                    if (couponInfoList.size() > 0) {
                        setData(couponInfoList);
                    } else {
                        setData(couponInfoList);
                        Toast.makeText(getContext(), "暂无优惠券", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String data) {
                String errorMsg = "";
                try {
                    JSONObject temp = new JSONObject(data);
                    JSONObject body = new JSONObject(temp.optString("body"));
                    errorMsg = body.optString("message");
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading overlay is removed only after the error toast, and the monitor event
                // has no payload.
                LoadingDialog.getInstance().DissLoading(getActivity());
                AppUtil.reportMonitorEvent("get_shopping_cart_coupon_list");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying both shared lists lets a reused instance start without the previous coupons or
        // claims.
        chosenCouponList.clear();
        setData(new ArrayList<CouponInfo>());
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Same re-show pattern as the other dialogs: detach, then show, printing any
            // exception.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This lifecycle override and the ones below it forward visibility, pause, resume and
     * view-creation events to the analytics fragment tracker after the normal superclass handling.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
