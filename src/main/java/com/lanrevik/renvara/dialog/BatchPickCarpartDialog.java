/*
 * Pops up the list of car parts picked for one brand. onCreate takes the parts list and the brand
 * from the arguments, and initView builds a list where each row shows the part's OE name and
 * number with a delete icon. Deleting a row or tapping clear posts a CarPartProductEvent on the
 * default EventBus. Event what 1 carries the single removed part, and what 2 carries the whole
 * list, so subscribers can update their own picks. An optional ClearAllListener is told when
 * everything is cleared.
 */
package com.lanrevik.renvara.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.eventbus.CarPartProductEvent;
import com.lanrevik.renvara.model.CarPartProductModel;
import com.lanrevik.renvara.recyclerview.DividerDecorationVertical;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 汽配单品 中 已挑选零件 弹出框
 */
public class BatchPickCarpartDialog extends BaseDialog {
    private TextView tv_brand, tv_clear;
    private ImageView iv_cancel;
    private RecyclerView recycleview;
    private CommonAdapter<CarPartProductModel> adapter;
    /**
     * A new event is built on each delete or clear, so only the latest one is kept here.
     */
    private CarPartProductEvent mPartProductEvent;
    /**
     * onCreate replaces this with the list from the arguments. initView hands whatever list is
     * held at that moment to the adapter, so onCreate has to run first for the passed parts to
     * show.
     */
    private List<CarPartProductModel> mParts = new ArrayList<>();
    private String brand;
    private ClearAllListener mClearAllListener;

    @Override
    public void initView(View root) {
        super.initView(root);
        tv_brand = (TextView) root.findViewById(R.id.tv_brand);
        tv_clear = (TextView) root.findViewById(R.id.tv_clear);
        iv_cancel = (ImageView) root.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_clear.setOnClickListener(v -> {
            // The clear event carries mParts itself with what 2. The optional ClearAllListener is
            // told after the post, and the dialog closes either way.
            mPartProductEvent = new CarPartProductEvent();
            mPartProductEvent.setPartproduct(mParts);
            mPartProductEvent.setWhat(2);
            EventBus.getDefault().post(mPartProductEvent);
            if (mClearAllListener != null) {
                mClearAllListener.onClearAll();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        recycleview = (RecyclerView) root.findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerDecorationVertical divider = new DividerDecorationVertical(getContext(), DividerItemDecoration.VERTICAL);
        recycleview.addItemDecoration(divider);
        adapter = new CommonAdapter<CarPartProductModel>(getContext(), R.layout.item_carpartshop, mParts) {

            @Override
            protected void convert(ViewHolder viewHolder, final CarPartProductModel carPartProductModel, int position) {
                // The add icon of the shared item_carpartshop row is swapped for a delete icon in
                // this list.
                final ImageView iv = viewHolder.getView(R.id.iv_addInquiry);
                iv.setImageResource(R.drawable.icon_carpartfitshop_delete);
                viewHolder.getView(R.id.iv_addInquiry).setOnClickListener(v -> {
                    // The part leaves mParts before the event is posted, so subscribers hear of it
                    // after the list has shrunk. Deleting the last part, size 1 to 0, also
                    // dismisses the dialog.
                    mParts.remove(carPartProductModel);
                    mPartProductEvent = new CarPartProductEvent();
                    mPartProductEvent.setPartproduct(carPartProductModel);
                    mPartProductEvent.setWhat(1);
                    EventBus.getDefault().post(mPartProductEvent);
                    if (mParts.size() == 0) {
                        dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                // Price, reference price and split line are hidden in this list, though the price
                // text below is still filled in.
                viewHolder.getView(R.id.tv_reference_price).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_price).setVisibility(View.GONE);
                viewHolder.getView(R.id.carpart_detail_split).setVisibility(View.GONE);
                ((TextView) viewHolder.getView(R.id.tv_productname)).setText(carPartProductModel.getOeName());
                ((TextView) viewHolder.getView(R.id.tv_OENo)).setText(carPartProductModel.getPartnum());
                // A parsable price above zero, e.g. "12.5", shows "¥12.5" in the price colour. The
                // text "暂无" in the normal colour is shown instead for "0", for a negative value,
                // for a non-numeric string that makes parseDouble throw, and for an empty or null
                // price.
                if (!TextUtils.isEmpty(carPartProductModel.getPrice())) {
                    try {
                        if (Double.parseDouble(carPartProductModel.getPrice()) > 0) {
                            ((TextView) viewHolder.getView(R.id.tv_price)).setText("¥" + carPartProductModel.getPrice());
                            ((TextView) viewHolder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.price_carpart));
                        } else {
                            ((TextView) viewHolder.getView(R.id.tv_price)).setText("暂无");
                            ((TextView) viewHolder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.text_normal_color));
                        }
                    } catch (Exception e) {
                        ((TextView) viewHolder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.text_normal_color));
                        ((TextView) viewHolder.getView(R.id.tv_price)).setText("暂无");
                    }

                } else {
                    ((TextView) viewHolder.getView(R.id.tv_price)).setTextColor(getResources().getColor(R.color.text_normal_color));
                    ((TextView) viewHolder.getView(R.id.tv_price)).setText("暂无");
                }
            }
        };
        recycleview.setAdapter(adapter);
        // Row clicks do nothing, and long clicks return false, so they are not consumed.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // brand comes from the arguments, and a null brand leaves the TextView blank.
        tv_brand.setText(brand);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This cast is unchecked, so the "parts" entry has to be a serialized List of
            // CarPartProductModel.
            mParts = (List<CarPartProductModel>) bundle.getSerializable("parts");
            brand = bundle.getString("brand");
        }
        // A missing "parts" entry falls back to an empty list, so mParts is not null after
        // onCreate.
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
    }

    public void setOnClearAllListener(ClearAllListener clearAllListener) {
        this.mClearAllListener = clearAllListener;
    }

    public interface ClearAllListener {
        void onClearAll();
    }

    @Override
    protected int layoutRes() {
        return R.layout.dialog_carpart_added;
    }
}
