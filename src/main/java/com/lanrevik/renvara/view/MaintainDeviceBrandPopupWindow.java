/*
 * A full-screen popup that shows brand names in a three-column grid and lets the user toggle
 * several of them. setList copies in the brand list and the current name-to-selected map. Each tap
 * flips one entry and redraws the grid. Reset empties the map, and confirm closes the popup and
 * then hands the popup's own map to the OnSureClicklistener. A tap on the background container
 * closes it without calling the listener.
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
import com.lanrevik.renvara.model.MaintainDeviceBrandModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  保养品牌筛选框
 */
public class MaintainDeviceBrandPopupWindow extends PopupWindow {
    private Context mContext;
    List<MaintainDeviceBrandModel> list  = new ArrayList<>();
    RecyclerView recyclerView = null;
    LinearLayout ll_brandwindow = null;
    Button btn_sure;
    Button btn_reset;
    /**
     * Keyed by brand name, so brands with the same name share one selection state. A name missing
     * from the map or mapped to false counts as not selected.
     */
    Map<String,Boolean> brands_select = new HashMap<>();//选中的品牌
    BrandAdapter adapter = null;
    GridLayoutManager gridLayoutManager;
    private OnSureClicklistener onSureClicklistener;
    public MaintainDeviceBrandPopupWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.maintaindevice_brandpopupwindow, null);

        recyclerView = view.findViewById(R.id.recyclerview_brandpop);
        ll_brandwindow = view.findViewById(R.id.ll_brandwindow);
        btn_sure = view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onSureClicklistener!=null){
                    // The listener gets this popup's own map, not a copy. A later reset or setList
                    // changes what the listener holds. The map can also contain false entries for
                    // brands that were selected and then deselected.
                    onSureClicklistener.onSure(brands_select);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_reset = view.findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//重置品牌所有选择
                // The selection is cleared only inside the popup. The listener hears nothing until
                // confirm is pressed.
                brands_select.clear();
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //品牌Popwindow点击外面消失
        ll_brandwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window fills the screen, so a tap outside the grid and buttons lands on this
                // container. Closing the popup this way does not call onSure.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The grid has three columns, and one cell is bound per entry in list.
        gridLayoutManager = new GridLayoutManager(context,3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Each cell gets 20px on the left, right and top and none at the bottom. Neighbouring
        // columns therefore sit 40px apart.
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        adapter = new BrandAdapter();
        recyclerView.setAdapter(adapter);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        // Because the window is MATCH_PARENT in both directions, dismissal depends on the
        // ll_brandwindow click handler and not on outside touches.
        this.setOutsideTouchable(false);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
    /**
     * Copies into the popup's own collections with clear and then addAll or putAll. Toggles later
     * change only the internal map, and the caller's map is left alone.
     */
    public void setList(List<MaintainDeviceBrandModel> list, Map<String,Boolean> brands_select){
        this.list.clear();
        this.list.addAll(list);
        this.brands_select.clear();
        this.brands_select.putAll(brands_select);
        adapter.notifyDataSetChanged();

    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
    /**
     * 设置item间间隔样式
     *
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int space;

        public SpaceItemDecoration( int space) {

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
    class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setView(position);
        }

        @Override
        public int getItemCount() {
            return list == null?0:list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private TextView txt_brand;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_brand = itemView.findViewById(R.id.txt_category);
                txt_brand.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            }
            public void setView(int position){
                txt_brand.setText(list.get(position).getName());

                //设置品牌的选中状态
                if(brands_select.containsKey(list.get(position).getName())){
                    // This is reached only when the key exists, so get returns the stored Boolean.
                    // True gives the selected background and text color, and false gives the same
                    // look as a missing key.
                    if(brands_select.get(list.get(position).getName())){
                        txt_brand.setBackgroundResource(R.drawable.maintaindevice_brandselect);
                        txt_brand.setTextColor(mContext.getResources().getColor(R.color.price_carpart));
                    }else{
                        txt_brand.setBackgroundResource(R.drawable.flowlayout_no_select);
                        txt_brand.setTextColor(mContext.getResources().getColor(R.color.hottext));
                    }
                }else{
                    txt_brand.setBackgroundResource(R.drawable.flowlayout_no_select);
                    txt_brand.setTextColor(mContext.getResources().getColor(R.color.hottext));
                }
                txt_brand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles one brand: missing becomes true, true becomes false and false
                        // becomes true. The key stays in the map once it has been added.
                        if(brands_select.containsKey(list.get(position).getName())){
                            if(brands_select.get(list.get(position).getName())){
                                brands_select.put(list.get(position).getName(),false);
                            }else{
                                brands_select.put(list.get(position).getName(),true);
                            }
                        }else{
                            brands_select.put(list.get(position).getName(),true);
                        }
                        // Rebinds every cell, so all cells with the same name show the new state.
                        adapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        }
    }
    public void setOnSureClicklistener(OnSureClicklistener onSureClicklistener){
        this.onSureClicklistener = onSureClicklistener;
    };

    public interface OnSureClicklistener{
        public void onSure(Map<String,Boolean> brands_select);
    }
}
