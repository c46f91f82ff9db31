/*
 * Shows a full-screen popup of ChildAttrItem values as toggleable tiles in a three-column grid,
 * with the selection held in a map from item to Boolean. setList loads items and a starting
 * selection, each tap flips one item's flag and rebinds the grid, and reset sets every flag
 * already in the map to false. The sure button dismisses and then hands the map to the listener,
 * while a tap on ll_brandwindow only dismisses.
 */
package com.lanrevik.renvara.view;

import android.app.Activity;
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
import com.lanrevik.renvara.model.ChildAttrItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributePopupWindow extends PopupWindow {
    List<ChildAttrItem> list = new ArrayList<ChildAttrItem>();
	RecyclerView recyclerView=null;
	LinearLayout ll_brandwindow=null;
	Button btn_sure,btn_reset;
	BrandAdapter adapter=null;
	private OnSureClicklistener onSureClicklistener;
	/**
	 * Selection state keyed by the item object, so HashMap lookups depend on ChildAttrItem
	 * equality; an item with no key counts as unselected.
	 */
	Map<ChildAttrItem,Boolean> extMap_item=new HashMap<ChildAttrItem,Boolean>();
	GridLayoutManager gridLayoutManager;
	public AttributePopupWindow(Activity context)
	{
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.brandpopupwindow, null);
		recyclerView = view.findViewById(R.id.recyclerview_brandpop);
		ll_brandwindow=view.findViewById(R.id.ll_brandwindow);
		btn_sure=(Button)view.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying; the listener receives extMap_item itself, not a
                // copy, so a later setList or tap changes the map it was given.
                dismiss();
                if (onSureClicklistener != null) {
                    onSureClicklistener.onSure(extMap_item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
		btn_reset=(Button)view.findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Only keys already in the map are set to false, not removed, so they still reach
                // onSure as false entries; list items never tapped stay absent.
                for (int i = 0; i < list.size(); i++){
                    if (extMap_item.containsKey(list.get(i))){
                        extMap_item.put(list.get(i),false);
                    }
                }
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
		recyclerView.addItemDecoration(new SpaceItemDecoration(10));
		adapter=new BrandAdapter();
		recyclerView.setAdapter(adapter);
		setContentView(view);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		
		// Focusable lets the popup receive key input; outside touches are not treated as dismiss
		// taps, and the transparent background drawable adds no visible colour.
		setFocusable(true); 
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		
	}
	/**
	 * Copies the given list and map into the popup's own collections, so toggles and reset edit
	 * only the popup's map; the grid stays empty until this is called.
	 */
	public void setList(List<ChildAttrItem> list, Map<ChildAttrItem, Boolean> ext) {
        this.list.clear();
        this.list.addAll(list);
        extMap_item.clear();
        this.extMap_item.putAll(ext);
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
				// Replaces the inflated parameters so the text spans the full width of its grid
				// cell.
				txt_brand.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			/**
			 * Picks the tile background from the map: true gives the selected drawable, false or a
			 * missing key the unselected one.
			 */
			public void setView(final int position) {
				txt_brand.setText(list.get(position).getValue());
				if(extMap_item.containsKey(list.get(position))) {
					if(extMap_item.get(list.get(position))){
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
						// Toggles the flag for the item at the position captured at bind time: an
						// absent item becomes true, so taps go absent, true, false, true.
						if(extMap_item.containsKey(list.get(position))){
							if(extMap_item.get(list.get(position))){
								extMap_item.put(list.get(position),false);
								txt_brand.setBackgroundResource(R.drawable.flowlayout_no_select);
							}else {
								extMap_item.put(list.get(position),true);
								txt_brand.setBackgroundResource(R.drawable.flowlayout_select);
							}
						}else {
							// This branch sets no background itself; the notifyDataSetChanged
							// below rebinds the tile and paints it selected.
							extMap_item.put(list.get(position),true);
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
		void onSure(Map<ChildAttrItem,Boolean> brands_select);
	}
	/**
	 * Pads each item by space pixels on left, right and top only; with 10, two neighbouring tiles
	 * sit 20 px apart and rows 10 px apart.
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
