/*
 * Shows the products of an order being confirmed in a bottom sheet, following the same flow as the
 * gift sheet. The caller uses newInstance, then setData, then show, after which initView binds the
 * list to OrderConfirmProductAdapter on the shared list layout. Unlike the gift sheet, the count
 * label shows the totalNum passed by the caller instead of a sum computed here. The close icon
 * dismisses the sheet, and lifecycle events go to the analytics helper.
 */
package com.lanrevik.renvara.activity_order_confirm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.adapter.OrderConfirmProductAdapter;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmProductListDialog extends BottomSheetDialogFragment {
    private View rootView;
    private RecyclerView rv_list;
    private TextView tv_title;
    private ImageView tv_close;
    private TextView tv_count;
    private OrderConfirmProductAdapter adapter;

    /**
     * Owned list that setData refills; the field itself is never reassigned.
     */
    private List<OrderDetailInfo.Product> list = new ArrayList<>();
    private int totalNum;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root so initView can find the list, title, count and close views.
        rootView = inflater.inflate(R.layout.dialog_order_confirm_product_list, container);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView reads the list and totalNum only once, here, so setData has to come before the
        // activity is created.
        initView();
    }

    private void initView() {
        rv_list = rootView.findViewById(R.id.rv_list);
        tv_close = rootView.findViewById(R.id.tv_close);
        tv_count = rootView.findViewById(R.id.tv_count);
        tv_title = rootView.findViewById(R.id.tv_title);
        // The adapter is built over the list field, which setData has already filled.
        adapter = new OrderConfirmProductAdapter(getActivity(), list);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setAdapter(adapter);
        // Uses the caller's totalNum as given: setData(items, 4) shows 4 whatever the list size,
        // and without setData it shows 0.
        tv_count.setText("(共" + totalNum + "件有效商品)");
        tv_title.setText("商品清单");
        tv_close.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears and refills the owned list so the same instance stays in use; a null argument makes
     * addAll throw.
     */
    public void setData(List<OrderDetailInfo.Product> list, int totalNum) {
        this.list.clear();
        this.list.addAll(list);
        this.totalNum = totalNum;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static OrderConfirmProductListDialog newInstance() {
        OrderConfirmProductListDialog fragment = new OrderConfirmProductListDialog();
        return fragment;
    }

    public void show(FragmentManager manager, String tag) {
        try {
            // Removing first lets an instance already held by this manager be shown again.
            // Exceptions are printed and swallowed, which leaves the sheet hidden.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Lifecycle overrides from here on pass each change to FragmentTrackHelper after the
        // framework call.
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
