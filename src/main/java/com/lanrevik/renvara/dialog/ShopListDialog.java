/*
 * Bottom sheet that lists traders for picking one, with an extra first row standing for all
 * traders. setData fills the shared traderInfoList, and initView, run from onActivityCreated after
 * onCreateView has stored rootView, hands that same list to ShopAdapter and wires row taps. A tap
 * passes the chosen TraderInfo to the Callback from setOnItemClickListener before dismissing.
 * onDismiss forwards to an optional listener, and the remaining lifecycle overrides only report
 * fragment state to the Sensors Analytics tracker.
 */
package com.lanrevik.renvara.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.fragment.paymentafterarrival.PaymentAfterArrivalFragment;
import com.lanrevik.renvara.utils.Callback;

import java.util.ArrayList;
import java.util.List;

public class ShopListDialog extends BottomSheetDialogFragment {
    private View rootView;
    private ListView lvTrader;
    /**
     * Shared by setData, the adapter and the click handler; after setData it holds the "所有商户"
     * entry at index 0, followed by the given shops.
     */
    private List<PaymentAfterArrivalFragment.TraderInfo> traderInfoList = new ArrayList<>();
    ShopAdapter adapter;
    /**
     * Raw Callback type, while the setter takes a Callback<TraderInfo>; the click handler calls it
     * without a null check, so it must be set before the user can tap a row.
     */
    private com.lanrevik.renvara.utils.Callback onShopClickListener;
    private DialogInterface.OnDismissListener onDismissListener;


    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnItemClickListener(com.lanrevik.renvara.utils.Callback<PaymentAfterArrivalFragment.TraderInfo> onShopClickListener) {
        this.onShopClickListener = onShopClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here in onCreate, before the dialog is built, for the custom bottom
        // sheet theme to apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bottom_sheet_shop_list_dialog, container);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        lvTrader = rootView.findViewById(R.id.lv_trader);
        lvTrader.setDivider(new ColorDrawable(Color.parseColor("#ebebeb")));
        lvTrader.setDividerHeight(1);
        adapter = new ShopAdapter();
        adapter.setData(traderInfoList);
        lvTrader.setAdapter(adapter);
        // Position i indexes straight into traderInfoList, so row 0 yields the all-traders entry
        // whose first constructor argument was null; tracking runs after dismiss with the same
        // view and position.
        lvTrader.setOnItemClickListener((adapterView, view, i, l) -> {
            onShopClickListener.callback(traderInfoList.get(i));
            dismiss();
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the fragment's own dismissal handling finishes before the external
        // listener is told.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * For example, three shops give four rows, and tapping row 2 returns the second shop. A null
     * or empty list still leaves the single all-traders row.
     */
    public void setData(List<PaymentAfterArrivalFragment.TraderInfo> shopList) {
        traderInfoList.clear();
        traderInfoList.add(0, new PaymentAfterArrivalFragment.TraderInfo(null, "所有商户"));
        if (shopList != null && shopList.size() > 0) {
            traderInfoList.addAll(shopList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static ShopListDialog newInstance() {
        return new ShopListDialog();
    }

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


    /**
     * ListView adapter over the list reference passed to setData, reusing row views through a
     * ViewHolder kept in each view's tag.
     */
    class ShopAdapter extends BaseAdapter {
        private List<PaymentAfterArrivalFragment.TraderInfo> dataList;
        private ViewHolder holder;

        public void setData(List<PaymentAfterArrivalFragment.TraderInfo> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, but getItem and getView assume a non-null list and
            // a position below getCount.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position alone.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled views already carry their holder as a tag, so only freshly inflated rows
            // look up tv_name.
            if (view == null) {
                //创建View
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_simple_list, null);
                //创建viewHolder
                holder = new ViewHolder();
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                //绑定
                view.setTag(holder);
            } else {
                //取出holder
                holder = (ViewHolder) view.getTag();
            }

            holder.tvName.setText(dataList.get(position).getTraderName());
            return view;
        }

        class ViewHolder {
            public TextView tvName;
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }

}
