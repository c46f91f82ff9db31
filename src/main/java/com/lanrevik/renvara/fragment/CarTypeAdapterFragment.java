/*
 * Lists car brands, each with its car type names. The RecyclerView has one row per
 * CarTypeAdapterMode, and each row fills its ll_salesname LinearLayout with one view per type
 * through SingleAdapter and VGUtil. Data arrives only through setData, which relies on the adapter
 * created in onCreateView. The other overrides forward lifecycle and visibility changes to
 * FragmentTrackHelper for page tracking.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.valralio.base.commonadapter.viewgroupadapter.VGUtil;
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.CarTypeAdapterMode;
import com.lanrevik.renvara.recyclerview.DividerDecorationVertical;
import com.lanrevik.renvara.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型查询Fragemnt
 */

public class CarTypeAdapterFragment extends Fragment {
    private RecyclerView recyclerView;
    CommonAdapter<CarTypeAdapterMode> carTypeAdapterModeCommonAdapter;
    /**
     * Backing list shared with the adapter; setData refills it in place rather than replacing it.
     */
    private List<CarTypeAdapterMode> carTypeAdapterModes = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cartypeadapter, null);
        init(root);
        return root;
    }




    private void init(View root){
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecorationVertical(getContext()));
        // Each row sets the brand name and rebuilds the list of type names beneath it from
        // getCarTypes().
        recyclerView.setAdapter(carTypeAdapterModeCommonAdapter=new CommonAdapter<CarTypeAdapterMode>(getContext(),R.layout.item_fragmentcartypeadapter,carTypeAdapterModes) {
            @Override
            protected void convert(ViewHolder viewHolder,  CarTypeAdapterMode carTypeAdapterMode,int position) {
                // Logs the position and brand on every bind, including rebinds while scrolling.
                LogUtils.i("position=" + position + "," + carTypeAdapterMode.getBrandName());
                TextView brandname= viewHolder.getView(R.id.tv_brandname); //品牌
                brandname.setText(carTypeAdapterMode.getBrandName());
                LinearLayout salesname = viewHolder.getView(R.id.ll_salesname);
                SingleAdapter singleAdapter = new SingleAdapter<String>(getContext(), carTypeAdapterMode.getCarTypes(), R.layout.item_adaptercartype) {
                    @Override
                    public void onBindViewHolder(ViewGroup parent, com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder holder, String data, int pos) {
                        TextView textView = holder.findViewById(R.id.tv_value);
                        textView.setText(data);
                    }
                };
              // A new VGUtil is bound on each row bind with no click listener, so the type names
              // are display-only.
              new VGUtil(salesname, singleAdapter).bind();
            }
        });
    }

    /**
     * Must be called after onCreateView, because before that the adapter field is null. A null
     * list throws at addAll. The elements are copied into the existing list, so later changes to
     * the argument list do not reach the adapter.
     */
    public void setData(List<CarTypeAdapterMode> list){
        carTypeAdapterModes.clear();
        carTypeAdapterModes.addAll(list);
        carTypeAdapterModeCommonAdapter.notifyDataSetChanged();
    }

    /**
     * This and the following lifecycle overrides call super first and then report the same event
     * to FragmentTrackHelper.
     */
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void onPause()
    {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    public void onResume()
    {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Forwarded so that tracking also sees visibility changes when the fragment is used as a pager
     * page.
     */
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
