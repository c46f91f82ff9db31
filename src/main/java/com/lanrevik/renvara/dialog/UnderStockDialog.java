/*
 * Builds and shows a modal list of product names as soon as it is constructed, with an OK button
 * that closes it. It wraps a plain Dialog instead of extending one, so the caller keeps the
 * instance and uses close to tear it down.
 */
package com.lanrevik.renvara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.CommonAdapter;
import com.valralio.base.commonadapter.rv.base.ViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

import java.util.ArrayList;
import java.util.List;

public class UnderStockDialog {
    private Dialog dialog;
    private TextView ok_btn;
    private RecyclerView stock_lv;
    private Context context;
    private List<String> productNames =new ArrayList<>();
    private CommonAdapter<String> adapter;
    public UnderStockDialog(Context context, List<String> productNames) {
        this.context = context;
        // Replaces the default empty list with the caller's list, which the adapter then displays.
        this.productNames=productNames;
        initView();
    }

    public void initView() {

        dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.dialog_under_stock);
        dialog.setCanceledOnTouchOutside(false);
        ok_btn = (TextView) dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        stock_lv = (RecyclerView) dialog.findViewById(R.id.stock_lv);
        stock_lv.setLayoutManager(new LinearLayoutManager(context));
        stock_lv.setAdapter(adapter=new CommonAdapter<String>(context, R.layout.item_dialog_under_stock,productNames) {
            @Override
            protected void convert(ViewHolder holder,String s, int position) {
                TextView name_tv = holder.getView(R.id.name_tv);
                // position + 1 is added as integers before the string concatenation, so the first
                // row reads "1、" followed by its name.
                name_tv.setText(position+1+"、"+s);

            }
        });
        dialog.show();
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference, so later calls do
     * nothing. Calling initView again builds and shows a fresh dialog.
     */
    public void close() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.cancel();
            dialog = null;
        }
    }
}
