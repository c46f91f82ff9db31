/*
 * Shows one delivery package's tracking entries in a ListView, topped by a header with the order
 * number and a copy button. newInstance stores the DeliveryDataWrapper in the arguments, onCreate
 * reads it back, and onCreateView builds the list from it, so that argument must be present before
 * the view is made. The lifecycle overrides only forward events to the analytics
 * FragmentTrackHelper.
 */
package com.lanrevik.renvara.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.adapter.DeliveryInfoByOrderAdapter;
import com.lanrevik.renvara.model.deliver.DeliveryDataWrapper;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

/**
 * @描述: 物流信息单个Fragment
 */
public class DeliverOrderInfoFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_DELIVERY_DATA = "deliveryData";
    private DeliveryInfoByOrderAdapter adapter;
    private DeliveryDataWrapper deliveryDataWrapper;
    private ListView listView;
    private View rootView;

    public static DeliverOrderInfoFragment newInstance(DeliveryDataWrapper deliveryData) {
        DeliverOrderInfoFragment fragment = new DeliverOrderInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DELIVERY_DATA, deliveryData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deliveryDataWrapper = (DeliveryDataWrapper) getArguments().getSerializable(ARG_DELIVERY_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_deliver_order_info, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        listView = rootView.findViewById(R.id.lv);
        adapter = new DeliveryInfoByOrderAdapter(getContext());
        // Dereferences deliveryDataWrapper, which is null when the fragment was created without
        // newInstance's arguments.
        adapter.setData(deliveryDataWrapper.getDeliveryInfoList());
        listView.setAdapter(adapter);
        // The header becomes the ListView's first row, so ListView positions for data rows are
        // offset by one.
        setHeader(listView);
        ViewBgUtil.setShapeBg(listView, getResources().getColor(R.color.white_text_color), MassageUtils.dip2px(4));
    }

    /**
     * 设置头布局
     */
    private void setHeader(ListView listView) {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.delivery_info_by_order_list_header, null, false);
        TextView tvTuhuOrder = headView.findViewById(R.id.tv_tuhu_order);
        // The label shows the wrapper's order number after a fixed prefix, in fake-bold text.
        tvTuhuOrder.setText("途虎单号: " + deliveryDataWrapper.getThOrderNo());
        tvTuhuOrder.getPaint().setFakeBoldText(true);
        TextView tvCopy = headView.findViewById(R.id.tv_copy);
        ViewBgUtil.setShapeBg(tvCopy, Color.parseColor("#f7f7f7"), Color.parseColor("#eeeeee"), MassageUtils.dip2px(1), MassageUtils.dip2px(4));
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the bare order number without the label prefix, confirms with a short
                // toast and reports the click to the analytics helper.
                UIUtils.copyToClipboard(getActivity(), deliveryDataWrapper.getThOrderNo());
                Toast.makeText(getActivity(), "单号复制成功", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        listView.addHeaderView(headView);
    }

    /**
     * Each lifecycle hook below calls super first and then reports the same event to
     * FragmentTrackHelper.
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
