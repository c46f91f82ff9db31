/*
 * Shows the order's coupons in a bottom sheet list with a tip line below and reports which coupon
 * was tapped. setData copies the coupons and the selected index before the sheet is shown.
 * initView runs when the host activity is created: it picks the tip text by whether coupons exist,
 * builds an OrderConfirmCouponAdapter from the list and index, and forwards its item clicks to the
 * OnClickListener. show removes the fragment before showing it, and the lifecycle overrides report
 * events to analytics.
 */
package com.lanrevik.renvara.activity_order_confirm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.adapter.OrderConfirmCouponAdapter;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmCouponDialog extends BottomSheetDialogFragment {
    /**
     * Created once and refilled in place by setData, so the adapter built from it keeps the same
     * list object.
     */
    private List<OrderDetailInfo.CouponInfo> list = new ArrayList<>();
    private RecyclerView rv_list;
    private OrderConfirmCouponAdapter adapter;
    private ImageView tv_close;

    /**
     * Starts at -1, the value DiscountView treats as no coupon applied.
     */
    private int currentCouponIndex = -1;
    private OrderConfirmCouponDialog.OnClickListener listener;
    private View rootView;
    private TextView bottomTips;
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
        rootView = inflater.inflate(R.layout.dialog_order_confirm_coupon, container);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is set; the list must be filled by setData before
        // this point for the tip text to match it.
        initView();
    }



    private void initView() {
        bottomTips = rootView.findViewById(R.id.bottom_tips);
        // A non-empty list selects bottom_tips1 and an empty list bottom_tips2. The text is chosen
        // once here and does not change on a later setData.
        if (null != bottomTips && null != list && !list.isEmpty() && list.size() > 0) {
            // 有优惠券
            bottomTips.setText(getString(R.string.bottom_tips1));
        } else {
            bottomTips.setText(getString(R.string.bottom_tips2));
        }
        rv_list = (RecyclerView) rootView.findViewById(R.id.rv_list);
        tv_close = (ImageView) rootView.findViewById(R.id.tv_close);
        LinearLayout linearLayout_tishi = (LinearLayout) rootView.findViewById(R.id.linearLayout_tishi);
        linearLayout_tishi.setVisibility(View.VISIBLE);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts from currentCouponIndex as it stands at this moment.
        adapter = new OrderConfirmCouponAdapter(getActivity(), list, currentCouponIndex);
        rv_list.setAdapter(adapter);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The listener field is read on each click, so setOnClickListener may be called before or
        // after the view exists.
        adapter.setOnClickListener(new OrderConfirmCouponAdapter.OnClickListener() {
            @Override
            public void onItemClick(int position, boolean isCheck) {
                if (listener != null) {
                    listener.onItemClick(position, isCheck);
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Refills the shared list and redraws an existing adapter. The new index is stored, but it
     * reaches an existing adapter only through setCurrent.
     */
    public void setData(List<OrderDetailInfo.CouponInfo> couponList, int index) {
        list.clear();
        list.addAll(couponList);
        currentCouponIndex = index;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be called after the view is created, because adapter is assigned only in initView.
     */
    public void setCurrent(int currentCouponIndex) {
        this.currentCouponIndex = currentCouponIndex;
        adapter.setCurrent(currentCouponIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public static OrderConfirmCouponDialog newInstance() {
        return new OrderConfirmCouponDialog();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onItemClick(int position, boolean isCheck);
    }

    private boolean isShowTag = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        show(manager,tag,false);
    }

    /**
     * Removes this fragment in a committed transaction before showing it again. Any exception is
     * printed and swallowed, leaving the sheet hidden.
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
     * This and the overrides below report lifecycle and visibility changes to the analytics
     * fragment tracker after the superclass call.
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
