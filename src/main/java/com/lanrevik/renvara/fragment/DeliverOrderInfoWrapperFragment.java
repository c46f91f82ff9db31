/*
 * Holds one DeliverOrderInfoFragment per delivery package and takes the package list from the host
 * activity, which must be a DeliverListInfoV2. An empty list shows the no-data view, and a single
 * package is shown alone with the order header hidden. Several packages get an
 * OrderListHeaderLayout whose taps call switchOrder with the tapped index. Every child transaction
 * runs on the activity's support fragment manager into R.id.fl_order_content, and setData must
 * fill fragmentList and dataWrapperList before switchOrder or addFirstFragmentToScreen run.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.DeliverListInfoV2;
import com.lanrevik.renvara.model.deliver.DeliveryDataWrapper;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.widgets.NoDataView;
import com.lanrevik.renvara.widgets.OrderListHeaderLayout;

import java.util.ArrayList;
import java.util.List;

public class DeliverOrderInfoWrapperFragment extends Fragment {

    private NoDataView noDataView;
    private HorizontalScrollView orderListHeaderWrapper;
    private View rootView;
    /**
     * Child fragments in the same order as dataWrapperList, so header index i maps to entry i;
     * this list stays empty when there is only one package.
     */
    private List<DeliverOrderInfoFragment> fragmentList;
    private List<DeliveryDataWrapper> dataWrapperList;

    public static DeliverOrderInfoWrapperFragment newInstance() {
        DeliverOrderInfoWrapperFragment fragment = new DeliverOrderInfoWrapperFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_check_deliver_info_by_order, container, false);
        initView();
        return rootView;
    }

    private void initView() {

        orderListHeaderWrapper = rootView.findViewById(R.id.order_list_header);
        noDataView = rootView.findViewById(R.id.no_data_view);
        // Casts the host activity, so attaching this fragment to any other activity throws
        // ClassCastException.
        setData(((DeliverListInfoV2) getActivity()).getDeliveryDataWrapperList());
    }

    private void setData(List<DeliveryDataWrapper> deliveryInfoTuhuInfoList) {
        if (deliveryInfoTuhuInfoList == null || deliveryInfoTuhuInfoList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setContent(getString(R.string.no_delivery_data_first_line), getString(R.string.custom_service_num));
            // Hiding the scroll wrapper also hides the order header, and the method returns before
            // any child fragment is made.
            orderListHeaderWrapper.setVisibility(View.GONE);
            return;
        }
        fragmentList = new ArrayList<>();
        dataWrapperList = deliveryInfoTuhuInfoList;
        // With one package no header is built and fragmentList stays empty, so
        // addFirstFragmentToScreen creates the fragment itself.
        if (deliveryInfoTuhuInfoList.size() == 1) {
            orderListHeaderWrapper.setVisibility(View.GONE);
            addFirstFragmentToScreen();
        } else {
            OrderListHeaderLayout headerLayout = new OrderListHeaderLayout(getContext());
            // One header entry per package; a tap reports that entry's index to callback.
            headerLayout.setCount(dataWrapperList.size());
            headerLayout.setOnOrderClickListener(callback);
            orderListHeaderWrapper.setVisibility(View.VISIBLE);
            orderListHeaderWrapper.addView(headerLayout);
            addMultiFragment(dataWrapperList.size());
        }
    }

    /**
     * 订单头部View点击事件
     */
    private Callback<Integer> callback = new Callback<Integer>() {
        // The field initialiser runs at construction, so the callback already exists when setData
        // hands it to the header; the Integer is unboxed into switchOrder's index.
        @Override
        public void callback(Integer data) {
            switchOrder(data);
        }
    };

    /**
     * 动态添加多个Fragment，组成物流订单列表
     */
    private void addMultiFragment(int num) {
        // Only creates the fragments; none is attached until addFirstFragmentToScreen or
        // switchOrder commits a transaction.
        for (int i = 0; i < num; i++) {
            DeliverOrderInfoFragment fragment = DeliverOrderInfoFragment.newInstance(dataWrapperList.get(i));
            fragmentList.add(fragment);
        }
        addFirstFragmentToScreen();
    }

    /**
     * 切换物流订单
     */
    private void switchOrder(int type) {
        // Hides every attached fragment except the chosen one, then shows that one, or adds it on
        // its first visit. With three packages after the first load, tapping 2 hides 0, skips 1
        // (never added) and adds 2; tapping 0 then hides 2 and shows 0.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (type != i) {
                if (fragment.isAdded()) {
                    ft.hide(fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.fl_order_content, fragment);
                }
            }
        }
        ft.commit();
    }

    /**
     * 添加第一个Fragment到屏幕
     */
    private void addFirstFragmentToScreen() {
        DeliverOrderInfoFragment fragment1;
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // An empty fragmentList means the single-package path, so the fragment is made here and is
        // not kept in the list.
        if (fragmentList.size() == 0) {
            fragment1 = DeliverOrderInfoFragment.newInstance(dataWrapperList.get(0));
        } else {
            fragment1 = fragmentList.get(0);
        }
        if (fragment1.isAdded()) {
            ft.show(fragment1);
        } else {
            // replace removes whatever fragments sit in the container before adding this one.
            ft.replace(R.id.fl_order_content, fragment1);
        }
        ft.commit();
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
