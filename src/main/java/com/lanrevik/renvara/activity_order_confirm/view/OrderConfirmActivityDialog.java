/*
 * Shows the order-level promotion activities in a bottom sheet list and reports selection changes.
 * setData copies the activities and the selected index into fields before the sheet is shown. When
 * the host activity is created, initView builds an OrderConfirmActivityAdapter from those fields
 * and forwards its position and checked-state changes to the OnActivityChangeListener. The show
 * overloads remove the fragment from the manager before showing it, and the lifecycle overrides
 * report fragment events to analytics.
 */
package com.lanrevik.renvara.activity_order_confirm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.adapter.OrderConfirmActivityAdapter;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivityDialog extends BottomSheetDialogFragment {
    /**
     * Created once and refilled in place by setData, so the adapter built from it keeps the same
     * list object.
     */
    private List<OrderDetailInfo.PromotionActivityInfo> list = new ArrayList<>();
    private RecyclerView rv_list;
    private OrderConfirmActivityAdapter adapter;
    private ImageView tv_close;
    private int currentIndex;
    private OnActivityChangeListener listener;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom bottom sheet style must be set in onCreate, before the dialog itself is
        // created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_order_confirm_activity, container);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already set; whatever setData stored before this
        // point is what the adapter starts with.
        initView();

    }

    private void initView() {
        rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
        tv_close = (ImageView) rootView.findViewById(R.id.tv_close);
        LinearLayout linearLayout_tishi = (LinearLayout) rootView.findViewById(R.id.linearLayout_tishi);
        linearLayout_tishi.setVisibility(View.VISIBLE);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderConfirmActivityAdapter(getActivity(), list, currentIndex);
        rv_list.setAdapter(adapter);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adapter.notifyDataSetChanged();
        // The listener field is read on each change, so setChangeListener may be called before or
        // after the view exists.
        adapter.setOnChangeListener((position, isChecked) -> {
            if (listener != null) {
                listener.onClick(position, isChecked);
            }
        });

    }

    /**
     * Replaces the contents of the shared list and the index; if the adapter already exists, only
     * the index is passed to it.
     */
    public void setData(List<OrderDetailInfo.PromotionActivityInfo> activityList, int index) {
        list.clear();
        list.addAll(activityList);
        currentIndex = index;

        if (adapter != null) {
            adapter.setIndex(index);
        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public static OrderConfirmActivityDialog newInstance() {
        return new OrderConfirmActivityDialog();
    }

    /**
     * Must be called after the view is created, because adapter is assigned only in initView and
     * is null before that.
     */
    public void setCurrent(int currentIndex) {
        this.currentIndex = currentIndex;
        adapter.setIndex(currentIndex);
    }


    public void setChangeListener(OrderConfirmActivityDialog.OnActivityChangeListener listener) {
        this.listener = listener;
    }

    public interface OnActivityChangeListener {
        void onClick(int position, boolean isCheck);
    }

    private boolean isShowTag = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager,tag,false);
    }

    /**
     * Removes this fragment in a committed transaction before showing it again. Any exception is
     * printed and swallowed, so the sheet simply does not appear.
     */
    public void show(FragmentManager manager, String tag,boolean isShowTag) {
        try {
            manager.beginTransaction().remove(this).commit();
            this.isShowTag = isShowTag;
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the overrides below pass lifecycle and visibility changes to the analytics fragment
     * tracker after the superclass call.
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
