/*
 * Shows the car models that one VIN maps to and hands the tapped model back to the caller.
 * onCreate pulls the model list and the VIN out of the fragment arguments. initView then binds
 * that list to a RecyclerView and writes a prompt line containing the VIN. A tap forwards the
 * chosen VinCarVehicle to the listener registered through setOnItemClickListener and dismisses the
 * dialog.
 */
package com.lanrevik.renvara.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.MultiItemTypeAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.VinCarVehicle;

import java.util.ArrayList;
import java.util.List;

public class SelectCarDialog extends BaseDialog {
    private RecyclerView recycleview_cartype;
    private TextView tv_vin;
    /**
     * onCreate replaces this with the list from the arguments. The adapter and the click handler
     * both read whatever list this field holds, so it must stay the same object once initView has
     * bound it.
     */
    private List<VinCarVehicle> mCarVehicles = new ArrayList<>();//车型列表
    private CommonAdapter<VinCarVehicle> adapter;
    private OnClickItemListener mClickItemListener;
    private String vin;

    @Override
    protected int layoutRes() {
        return R.layout.dialog_baoyang_selectcar;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        tv_vin = rootView.findViewById(R.id.tv_vin);
        recycleview_cartype = rootView.findViewById(R.id.recycleview_cartype);
        recycleview_cartype.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonAdapter<VinCarVehicle>(getContext(), R.layout.item_dialog_baoyang_selectcar, mCarVehicles) {
            @Override
            protected void convert(ViewHolder holder, VinCarVehicle vinCarVehicle, int position) {
                TextView tv_car = holder.getView(R.id.tv_car);
                tv_car.setText(vinCarVehicle.getVehicleName());
            }
        };

        recycleview_cartype.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // With no listener registered, a tap does nothing at all, not even closing the
                // dialog; the dialog closes only after a listener has received the model.
                if (mClickItemListener != null) {
                    mClickItemListener.onItemClick(mCarVehicles.get(position));
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        tv_vin.setText(vin + "对应多个车型，请选择您的车型：");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCarVehicles = (List<VinCarVehicle>) arguments.getSerializable("carvehicles");
            vin = arguments.getString("vin");
        }

        // Covers a missing arguments bundle or a missing "carvehicles" entry, so the adapter and
        // get(position) always see a list, at worst an empty one.
        if (mCarVehicles == null) {
            mCarVehicles = new ArrayList<>();
        }

    }

    public void setOnItemClickListener(OnClickItemListener listener) {
        this.mClickItemListener = listener;
    }

    public interface OnClickItemListener {
        void onItemClick(VinCarVehicle carVehicle);
    }
}
