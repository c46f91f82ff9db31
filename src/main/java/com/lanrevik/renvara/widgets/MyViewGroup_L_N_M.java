/*
 * Lays out a row of image tiles whose widths follow each entry's position width, scaled against a
 * reference width passed to setData. setData stores that reference width, replaces both data_list
 * and the children, and builds one clickable tile per entry. onLayout reads data_list by child
 * index, so it relies on setData being the only code that adds children, which keeps both lists
 * the same length and order. setData has to run before layout so that SmallWidth is set.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.FastEntryModleType;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.ArrayList;

public class MyViewGroup_L_N_M extends ViewGroup {

	private HomaPageL_N_M_Interface l_interface;
	ArrayList<FastEntryModleType> data_list = new ArrayList<>();
	private Context context;
	/**
	 * This is the denominator in onLayout. If it is zero, a positive position width gives an
	 * infinite quotient, which the int cast turns into Integer.MAX_VALUE.
	 */
	private int SmallWidth;

	public interface HomaPageL_N_M_Interface {
		void ImageIndexClick(FastEntryModleType item, int pos);
	}

	public MyViewGroup_L_N_M(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyViewGroup_L_N_M(Context context) {
		super(context);
		this.context = context;
	}

	public MyViewGroup_L_N_M(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setHomePageL_N_M_Interface(HomaPageL_N_M_Interface l_interface) {
		this.l_interface = l_interface;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int childTop = 0;
		int childRight = 0;
		int childBottom = 0;
		int childCount = 0;
		childCount = this.getChildCount();
		int measuredWidth = this.getMeasuredWidth();
		childBottom = this.getMeasuredHeight();

		// each child gets a share of the width proportional to its position width
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);

			// The position width is a string parsed on every layout pass, and a non-numeric value
			// throws NumberFormatException. A width larger than the screen sets the right edge to
			// the screen width itself, without adding childLeft.
			if(Integer.parseInt(data_list.get(i).getPositionWidth())>ScreenUtil.getScreenWidth(context)){
				childRight=ScreenUtil.getScreenWidth(context);
			}
			else {
				// The position width is scaled from reference units to pixels and added to the
				// previous right edge. For example, with measuredWidth 1080, SmallWidth 375 and
				// position width 125, the result is 125 * 1080 / 375 = 360. A second identical
				// entry then ends at 720.
				childRight = (int) ((Integer.parseInt(data_list.get(i).getPositionWidth()) * measuredWidth ) / (SmallWidth*1.0)+childLeft);
			}
			childView.layout(childLeft, childTop, childRight, childBottom);
			childLeft = childRight;
		}
	}

	public void setData(ArrayList<FastEntryModleType> resources, int showlen, int smallwidth) {
		// The reference width is stored first because onLayout divides by it.
		this.SmallWidth=smallwidth;

		data_list.clear();
		// The earlier tiles go with their items, so each child keeps its item at its index.
		removeAllViews();
		// The entries are copied in the same order the tiles are added below, so child i matches
		// data_list entry i.
		data_list.addAll(resources);

		for (int i = 0; i < resources.size(); i++) {
			final FastEntryModleType info = resources.get(i);
			final MyImageView view = new MyImageView(this.context);
			if (showlen != 0) {
				if (i == 0) {
					view.init(1, 0, 0, 0);
				}else {
					view.init(1, 0, 1, 0);
				}
			} else {
				view.init(0, 0, 0, 0);
			}

			view.setScaleType(ImageView.ScaleType.FIT_XY);// 设置填充类型

			if (info.getIsShow() != 0) {
				ImageLoadManager.Companion.getInstance()
						.loadImage(context, new ImageLoadOption.Builder(view).
								url(info.getImgUrl()).
								placeHolder(R.drawable.banner).
								errorHolder(R.drawable.banner).
								build()
						);
			}
			// This uses plain LayoutParams, not the MarginLayoutParams that the overrides below
			// produce.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			final int pos = i;
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (l_interface != null) {
						l_interface.ImageIndexClick(info, pos);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			addView(view, params);
		}
		invalidate();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
