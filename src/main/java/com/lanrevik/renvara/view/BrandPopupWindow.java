/*
 * Shows a full-screen popup of brands as toggleable name tiles in a three-column grid, tracking
 * selection in a map from brand name to Boolean. setList loads the brands and a starting
 * selection, a tile tap flips that name's flag and rebinds the grid, and reset empties the map so
 * every tile shows unselected. The sure button dismisses and then passes the map to the registered
 * listener; a tap on ll_brandwindow only dismisses.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.Brand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandPopupWindow extends PopupWindow {
    List<Brand> list = new ArrayList<Brand>();
	RecyclerView recyclerView=null;
	LinearLayout ll_brandwindow=null;
	Button btn_sure,btn_reset;
	BrandAdapter adapter=null;
	private OnSureClicklistener onSureClicklistener;
	/**
	 * Keyed by brand name, so two Brand entries with the same name share one flag; a missing name
	 * counts as unselected.
	 */
	Map<String,Boolean> brands_select=new HashMap<String, Boolean>();
	GridLayoutManager gridLayoutManager;
	public BrandPopupWindow(Context context)
	{
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.brandpopupwindow, null);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_brandpop);
		ll_brandwindow=(LinearLayout) view.findViewById(R.id.ll_brandwindow);
		btn_sure=(Button)view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then gives the listener brands_select itself rather than a
                // copy, so later taps or setList calls change that same map.
                dismiss();
                if (onSureClicklistener != null) {
                    onSureClicklistener.onSure(brands_select);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
		btn_reset=(Button)view.findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing removes every entry, so after reset onSure receives an empty map, not
				// names mapped to false.
				brands_select.clear();
				adapter.notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		ll_brandwindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		gridLayoutManager = new GridLayoutManager(context, 3);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(gridLayoutManager);
		// With 20 px on left and right, neighbouring columns end up 40 px apart and rows 20 px
		// apart.
		recyclerView.addItemDecoration(new SpaceItemDecoration(20));
		adapter=new BrandAdapter();
		recyclerView.setAdapter(adapter);
		setContentView(view);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// Focusable so the popup receives key input; the transparent drawable supplies a
		// background with no visible colour.
		setFocusable(true); 
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
	/**
	 * Copies the brands and the selection into the popup's own collections, so toggles and reset
	 * leave the caller's map unchanged; the grid shows nothing until this is called.
	 */
	public void setList(List<Brand> list,Map<String,Boolean> brands_select) {
		this.list.clear();
		this.list.addAll(list);
		this.brands_select.clear();
		this.brands_select.putAll(brands_select);
		adapter.notifyDataSetChanged();

    }
	class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, viewGroup, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			viewHolder.setView(i);
		}

		@Override
		public int getItemCount() {
			return list == null ? 0 : list.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private TextView txt_brand;
			public ViewHolder(View itemView) {
				super(itemView);
				txt_brand = itemView.findViewById(R.id.txt_category);
				// Overrides the inflated layout params so the name fills its cell's width.
				txt_brand.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			/**
			 * Chooses the background from the name's flag: true selects, false or absent leaves
			 * unselected.
			 */
			public void setView(final int position) {
				txt_brand.setText(list.get(position).getBrandName());
				if(brands_select.containsKey(list.get(position).getBrandName())) {
					if(brands_select.get(list.get(position).getBrandName())){
						txt_brand.setBackgroundResource(R.drawable.flowlayout_select);
					}else{
						txt_brand.setBackgroundResource(R.drawable.flowlayout_no_select);
					}
				}else {
					txt_brand.setBackgroundResource(R.drawable.flowlayout_no_select);
				}
				txt_brand.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Flips the flag for the name at the position captured at bind: absent
						// becomes true, then false, then true on later taps; backgrounds are
						// repainted only by the rebind below.
						if(brands_select.containsKey(list.get(position).getBrandName())){
							if(brands_select.get(list.get(position).getBrandName())){
								brands_select.put(list.get(position).getBrandName(),false);
							}else {
								brands_select.put(list.get(position).getBrandName(),true);
							}
						}else {
							brands_select.put(list.get(position).getBrandName(),true);
						}
						adapter.notifyDataSetChanged();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	public void setOnSureClicklistener(OnSureClicklistener onSureClicklistener) {
		this.onSureClicklistener = onSureClicklistener;
	}
	public interface OnSureClicklistener {
		void onSure(Map<String,Boolean> brands_select);
	}
	/**
	 * Adds space pixels to left, right and top of each item, leaving the bottom at zero.
	 */
	class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		int space;
		public SpaceItemDecoration(int space) {
			this.space = space;
		}
		@Override
		public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			outRect.left=space;
			outRect.right=space;
			outRect.top=space;
		}
	}
}
