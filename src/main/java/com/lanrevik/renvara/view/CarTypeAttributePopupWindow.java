/*
 * Runs a full-screen popup that shows option strings in a four-column grid, where each tap toggles
 * an option between selected and unselected. The selection lives in extMap_item, keyed by option
 * text. setList refreshes both the options and the selection and needs the adapter the constructor
 * creates. The confirm button and taps on the root layout close the popup, and dismiss is where
 * the current map goes to OnSureClicklistener, so every dismissal reports the selection.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarTypeAttributePopupWindow extends PopupWindow {
    List<String> list = new ArrayList<String>();
    RecyclerView recyclerView = null;
    LinearLayout ll_brandwindow = null;
    GridLayoutManager gridLayoutManager;
    BrandAdapter adapter = null;
    /**
     * A missing key and a false value both render as unselected; duplicate strings in the list
     * share one entry, so they toggle together.
     */
    Map<String, Boolean> extMap_item = new HashMap<>();
    Button btn_sure, btn_reset;

    /**
     * Copies the caller's entries into this popup's own list and map, so later changes to the
     * caller's collections have no effect here.
     */
    public void setList(List<String> list, Map<String, Boolean> extMap_item) {
        this.list.clear();
        this.list.addAll(list);
        this.extMap_item.clear();
        this.extMap_item.putAll(extMap_item);
        adapter.notifyDataSetChanged();
    }

    public CarTypeAttributePopupWindow(Context context) {

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        // Transparent background; the content view fills the whole window because width and height
        // are MATCH_PARENT.
        setBackgroundDrawable(new ColorDrawable(0));

        View view = LayoutInflater.from(context).inflate(
                R.layout.brandpopupwindow, null);
        setContentView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_brandpop);

        ll_brandwindow = (LinearLayout) view.findViewById(R.id.ll_brandwindow);
        btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is all this button does; the selection is reported from dismiss.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only keys already in the map are set to false; options never tapped stay absent,
                // which also renders as unselected.
                for (int i = 0; i < list.size(); i++) {
                    if (extMap_item.containsKey(list.get(i))) {
                        extMap_item.put(list.get(i), false);
                    }
                }
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A tap on this layout dismisses the popup, so it reports the selection the same way the
        // confirm button does.
        ll_brandwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setHasFixedSize(true);// 让RecyclerView避免重新计算大小
        recyclerView.setLayoutManager(gridLayoutManager);
        // Each cell gets 10px left, right and top, so neighboring cells sit 20px apart; there is
        // no bottom offset.
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        adapter = new BrandAdapter();
        recyclerView.setAdapter(adapter);
    }

    class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setView(position);
        }

        @Override
        public int getItemCount() {
            // The null check is defensive; the list field is created with the object and only
            // cleared or refilled.
            return list == null ? 0 : list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_brand;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_brand = (TextView) itemView.findViewById(R.id.txt_category);
            }

            public void setView(final int position) {
                txt_brand.setText(list.get(position));
                if (extMap_item.containsKey(list.get(position))) {
                    if (extMap_item.get(list.get(position))) {
                        txt_brand.setBackgroundResource(R.drawable.flowlayout_select);
                    } else {
                        txt_brand.setBackgroundResource(R.drawable.flowlayout_no_select);
                    }
                } else {
                    txt_brand.setBackgroundResource(R.drawable.flowlayout_no_select);
                }
                txt_brand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //需要判断是否已经包含，之前的选中状态
                        if (extMap_item.containsKey(list.get(position))) {
                            if (extMap_item.get(list.get(position))) {
                                extMap_item.put(list.get(position), false);
                                txt_brand.setBackgroundResource(R.drawable.flowlayout_no_select);
                            } else {
                                extMap_item.put(list.get(position), true);
                                txt_brand.setBackgroundResource(R.drawable.flowlayout_select);
                            }
                        } else {
                            extMap_item.put(list.get(position), true);
                        }
                        adapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
        }
    }

    @Override
    public void dismiss() {
        // Every dismissal calls the listener, and it receives extMap_item itself rather than a
        // copy.
        super.dismiss();
        LogUtils.i("ondismiss");
        if (onSureClicklistener != null)
            onSureClicklistener.onSure(extMap_item);
    }


    private OnSureClicklistener onSureClicklistener;


    public void setOnSureClicklistener(OnSureClicklistener onSureClicklistener) {
        this.onSureClicklistener = onSureClicklistener;
    }

    public interface OnSureClicklistener {
        void onSure(Map<String, Boolean> extMap);
    }
}
