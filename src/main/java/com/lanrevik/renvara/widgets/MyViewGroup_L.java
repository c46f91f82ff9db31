/*
 * Builds a row of image tiles from a list of entries and gives each tile an equal share of the
 * group's measured width and its full height. setData makes one MyImageView per entry, starts its
 * image load, attaches a click handler and appends it as a child. onLayout then places the
 * children left to right. The click handler reads the listener field only when a click happens, so
 * the listener can be set before or after setData.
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

import java.util.ArrayList;

public class MyViewGroup_L extends ViewGroup {

	private HomaPageL_Interface l_interface;
	ArrayList<String> data_list = new ArrayList<String>();
	private Context context;

	public interface HomaPageL_Interface {
		void ImageIndexClick(FastEntryModleType item, int pos);
	}

	public MyViewGroup_L(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyViewGroup_L(Context context) {
		super(context);
		this.context = context;
	}

	public MyViewGroup_L(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setHomaPageL_Interface_Interface(HomaPageL_Interface l_interface) {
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
		// Every child spans the full measured height, from top 0 to this bottom.
		childBottom = this.getMeasuredHeight();
		// split the width evenly between the children
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			// The right edge is computed from i + 1 and not by adding a fixed slice, so rounding
			// does not build up and the last child ends exactly at the width. For example, a width
			// of 1000 with 3 children gives right edges 333, 666 and 1000.
			childRight = measuredWidth * (i + 1) / childCount;
			childView.layout(childLeft, childTop, childRight, childBottom);
			childLeft = childRight;

		}
	}

	public void setData(ArrayList<FastEntryModleType> resources, int showlen) {
		for (int i = 0; i < resources.size(); i++) {
			final FastEntryModleType info = resources.get(i);
			final MyImageView view = new MyImageView(this.context);
			// A nonzero showlen makes the first tile use init(1, 0, 0, 0) and every later tile use
			// init(1, 0, 1, 0). A zero showlen makes every tile use init(0, 0, 0, 0).
			if (showlen != 0) {
				if (i == 0)
					view.init(1, 0, 0, 0);
				else
					view.init(1, 0, 1, 0);
			} else {
				view.init(0, 0, 0, 0);
			}
			view.setScaleType(ImageView.ScaleType.FIT_XY);// 设置填充类型
			// The image is requested only when getIsShow is nonzero. Otherwise the tile is added
			// without an image load.
			if (info.getIsShow() != 0) {
				ImageLoadManager.Companion.getInstance()
						.loadImage(context, new ImageLoadOption.Builder(view).
								url(info.getImgUrl()).
								placeHolder(R.drawable.banner).
								errorHolder(R.drawable.banner).
								build()
						);
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The index is copied to a final local so that each anonymous listener reports its own
			// position.
			final int pos = i;
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// If no listener is set, a click only reaches the analytics tracking call.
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

	/**
	 * These overrides give children MarginLayoutParams, but onLayout places children without
	 * reading their margins.
	 */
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
