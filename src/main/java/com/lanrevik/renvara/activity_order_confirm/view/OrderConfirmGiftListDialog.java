/*
 * Shows the gifts of an order being confirmed in a bottom sheet. The caller creates it with
 * newInstance, fills it through setData and then shows it. Once the activity is created, initView
 * binds the list to the adapter and labels the count with the summed gift quantities. The close
 * icon dismisses the sheet, and the remaining lifecycle overrides forward each event to the
 * analytics FragmentTrackHelper.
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
import com.lanrevik.renvara.activity_order_confirm.adapter.OrderConfirmGiftAdapter;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmGiftListDialog extends BottomSheetDialogFragment {
    private View rootView;
    private RecyclerView rv_list;
    private TextView tv_title;
    private ImageView tv_close;
    private TextView tv_count;
    private OrderConfirmGiftAdapter adapter;

    /**
     * Owned list filled by setData; it is created once and never reassigned, so the adapter and
     * the count are both built from this same instance.
     */
    private List<OrderDetailInfo.GiftsInfo> list = new ArrayList<>();
    private int totalNum;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom bottom-sheet theme is applied here because setStyle must run before the
        // dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root so initView can look up its children later; this layout resource
        // is shared with the product-list sheet.
        rootView = inflater.inflate(R.layout.dialog_order_confirm_product_list, container);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already set. The labels are filled and the
        // adapter is notified only here, so setData must be called before this point for its data
        // to show.
        initView();
    }

    private void initView() {
        rv_list = rootView.findViewById(R.id.rv_list);
        tv_close = rootView.findViewById(R.id.tv_close);
        tv_count = rootView.findViewById(R.id.tv_count);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_title.setText("赠品清单");
        // The label counts pieces, not entries: gifts with quantities 2 and 1 plus a null entry
        // give 3.
        tv_count.setText("(共"+calTotalGiftsNum()+"件赠品)");
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderConfirmGiftAdapter(getActivity(), list);
        rv_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Closing dismisses the sheet first, then reports the click to the analytics helper.
        tv_close.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Sums getActualNumber over the list and skips null entries; an empty list yields 0.
     */
    private int calTotalGiftsNum() {
        int total = 0;
        if(list != null && list.size() > 0) {
            for(OrderDetailInfo.GiftsInfo info : list) {
                if(info != null) {
                    total  += info.getActualNumber();
                }
            }
        }
        return total;
    }

    /**
     * Replaces the contents rather than the field, so the same list instance is kept; a null
     * argument makes addAll throw. The gift count shown comes from calTotalGiftsNum rather than
     * from totalNum.
     */
    public void setData(List<OrderDetailInfo.GiftsInfo> list, int totalNum) {
        this.list.clear();
        this.list.addAll(list);
        this.totalNum = totalNum;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static OrderConfirmGiftListDialog newInstance() {
        OrderConfirmGiftListDialog fragment = new OrderConfirmGiftListDialog();
        return fragment;
    }

    public void show(FragmentManager manager, String tag) {
        try {
            // The remove is committed before super.show queues its own add, so an instance already
            // held by this manager is taken out first. Any exception from either step is printed
            // and swallowed, and the sheet then stays hidden.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the overrides below call the framework first and then pass the lifecycle or
        // visibility change to FragmentTrackHelper.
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
