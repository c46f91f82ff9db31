/*
 * Wraps a plain Dialog that lists stores in a ListView. Building an instance creates and shows the
 * dialog at once, so callers never call show. Each tap goes first to the caller's ClickInterface,
 * then the adapter marks the tapped row, then the tap is reported to analytics. close() dismisses
 * and cancels the dialog and drops it, so the instance cannot be shown again.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.adapter.ChooseStoreAdapter;
import com.lanrevik.renvara.model.Store;

import java.util.List;

public class ChooseStoreDialog {
    private Dialog dialog;
    private Context context;
    private ListView storesLv;
    private ChooseStoreAdapter adapter;
    private List<Store> stores;
    private ClickInterface onItemClickListener;
    /**
     * Because the default is false, the first constructor keeps the dialog open when the user taps
     * outside it.
     */
    private boolean canceledOnTouchOutside = false;

    public ChooseStoreDialog(Context context, List<Store> stores, ClickInterface onItemClickListener) {
        this.context = context;
        this.stores = stores;
        this.onItemClickListener = onItemClickListener;
        // init() runs last because it reads the context, the store list and the listener set just
        // above.
        init();
    }

    public ChooseStoreDialog(Context context, List<Store> stores, boolean cancel, ClickInterface onItemClickListener) {
        this.context = context;
        this.stores = stores;
        this.onItemClickListener = onItemClickListener;
        this.canceledOnTouchOutside = cancel;
        init();
    }

    protected void init() {
        dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.dialog_choose_store);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        storesLv = (ListView) dialog.findViewById(R.id.stores_lv);
        adapter = new ChooseStoreAdapter(context, stores, -1);
        storesLv.setAdapter(adapter);
        // With a null listener no click handler is attached, so taps neither mark a row nor get
        // tracked.
        if (onItemClickListener != null) {
            storesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                    // The caller's callback runs before the row is marked, so the caller sees the
                    // tap first.
                    adapter.showChooseStatusIcon(position);

                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
        dialog.show();
    }

    public interface ClickInterface {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public void close() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.cancel();
            // Clearing the reference makes later close() calls do nothing.
            dialog = null;
        }
    }
}
