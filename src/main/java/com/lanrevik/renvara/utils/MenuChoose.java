/*
 * Builds a row of tab-like menu items inside a caller-supplied LinearLayout and tracks which one
 * is highlighted. Each constructor stores the container, texts and listener, then inflates one
 * item per text through one of three builders that differ in layout, sizing and default selection.
 * An item's tag and id are its index. Clicking an item resets every child in the container to
 * black text (and a hidden underline where the item has one), highlights the clicked item in red
 * and reports its index to the listener. The default item is announced through onDefault during
 * construction, and selectPos and updateUI later change highlights by child index.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class MenuChoose {
	Context context;
	LinearLayout linear_menu;
	/**
	 * May be null; every callback checks it before use.
	 */
	public OnItemSelectClickListener listener;
	boolean isSelect;
	String[] menuTxt;
    /**
     * Set only by the constructor that builds text-fitted items; no method reads it afterward.
     */
    int count = 0;

	public MenuChoose(Context context, String[] menuTxt, LinearLayout linear,
			OnItemSelectClickListener listener, boolean isSelect) {
		super();
		this.context = context;
		this.menuTxt = menuTxt;
		this.linear_menu = linear;
		this.listener = listener;
		this.isSelect = isSelect;
		// Runs inside the constructor, so onDefault fires before the caller holds the new
		// instance.
		setMenu(menuTxt);
	}

    //只显示文字个数自适应
    public MenuChoose(Context context, String[] menuTxt, LinearLayout linear,
                      OnItemSelectClickListener listener, boolean isSelect, int count) {
        super();
        this.context = context;
        this.menuTxt = menuTxt;
        this.linear_menu = linear;
        this.listener = listener;
        this.isSelect = isSelect;
        this.count = count;
        // This builder always highlights the first item; its trailing 0 argument is not read.
        setMenu_count(menuTxt, count, 0);
    }

	public MenuChoose(Context context, String[] menuTxt, LinearLayout linear,
			OnItemSelectClickListener listener, boolean isSelect, View v,
			int defalt) {
		super();
		this.context = context;
		this.menuTxt = menuTxt;
		this.linear_menu = linear;
		this.listener = listener;
		this.isSelect = isSelect;
		// Unlike setMenu(String[]), this builder does not clear the container first, so its items
		// are appended after any existing children.
		setMenu(menuTxt, v, defalt);
	}

	/**
	 * Clears the container and gives every item an equal share of the screen width at 50dp high.
	 * For example, a 1080px-wide screen with 4 texts gives 270px per item, and integer division
	 * drops any remainder. An empty array adds nothing and never divides.
	 */
	public void setMenu(String[] menuTxt) {
		linear_menu.removeAllViews();
		for (int i = 0; i < menuTxt.length; i++) {
			final View v = LayoutInflater.from(context).inflate(
					R.layout.news_menu_item1, null);
			v.setId(i);
			LinearLayout linear_item = (LinearLayout) v
					.findViewById(R.id.linear_item);
			final TextView tv_menu = (TextView) v.findViewById(R.id.tv_menu);
			tv_menu.setText(menuTxt[i]);
			linear_item.setLayoutParams(new LinearLayout.LayoutParams(
					MassageUtils.getSceenWidth() / menuTxt.length,
					MassageUtils.dip2px(50)));
			v.setTag(i);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final TextView view = (TextView) v
							.findViewById(R.id.tv_menu);

					// Resets every child of the container, not only the ones built here, so each
					// child must contain a tv_menu TextView.
					for (int i = 0; i < linear_menu.getChildCount(); i++) {
						View childAt = linear_menu.getChildAt(i);
						TextView t = (TextView) childAt
								.findViewById(R.id.tv_menu);
						t.setTextColor(context.getResources().getColor(
								R.color.txt_black));

					}
					view.setTextColor(context.getResources().getColor(
							R.color.txt_red2));
					if (listener != null)
						listener.onItemClick(((Integer)v.getTag()), view);
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			linear_menu.addView(v);
			// With isSelect false nothing is highlighted and onDefault is never called.
			if (i == 0 && isSelect) {
				tv_menu.setTextColor(context.getResources().getColor(
						R.color.txt_red2));
				if(listener!=null)
					listener.onDefault(((Integer)v.getTag()));
			}
		}
	}
	/**
	 * Works like setMenu(String[]) but inflates an item with an underline view and uses a 38dp
	 * height. When isSelect is true, defalt picks the starting index: 2 highlights the third item,
	 * 0 the first, and a negative or out-of-range value highlights none.
	 */
	private void setMenu(String[] menuTxt, final View vv, int defalt) {
		for (int i = 0; i < menuTxt.length; i++) {
			final View v = LayoutInflater.from(context).inflate(
					R.layout.menu_item, null);
			v.setId(i);
			LinearLayout linear_item = (LinearLayout) v
					.findViewById(R.id.linear_item);
			final TextView tv_menu = (TextView) v.findViewById(R.id.tv_menu);
			tv_menu.setText(menuTxt[i]);
			final View line = (View) v.findViewById(R.id.v_line);
			linear_item.setLayoutParams(new LinearLayout.LayoutParams(
					MassageUtils.getSceenWidth() / menuTxt.length,
					MassageUtils.dip2px(38)));
			v.setTag(i);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final TextView view = (TextView) v
							.findViewById(R.id.tv_menu);

					for (int i = 0; i < linear_menu.getChildCount(); i++) {
						View childAt = linear_menu.getChildAt(i);
						View line = (View) childAt.findViewById(R.id.v_line);
						line.setVisibility(View.INVISIBLE);
						TextView t = (TextView) childAt
								.findViewById(R.id.tv_menu);
						t.setTextColor(context.getResources().getColor(
								R.color.txt_black));

					}
					// This is the captured underline of the clicked item, not the loop variable,
					// which is scoped to the loop body.
					line.setVisibility(View.VISIBLE);
					view.setTextColor(context.getResources().getColor(
							R.color.txt_red2));
					if (listener != null)
						listener.onItemClick(((Integer)v.getTag()), view);
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			linear_menu.addView(v);
			// The two branches give the same result for the matched index; one covers positive
			// defaults and the other covers zero.
			if (defalt > 0 && defalt == i && isSelect) {
				line.setVisibility(View.VISIBLE);
				tv_menu.setTextColor(context.getResources().getColor(
						R.color.txt_red2));
				if(listener!=null)
					listener.onDefault(((Integer)v.getTag()));
			} else if (defalt == 0 && i == 0 && isSelect) {
				line.setVisibility(View.VISIBLE);
				tv_menu.setTextColor(context.getResources().getColor(
						R.color.txt_red2));
				if(listener!=null)
					listener.onDefault(((Integer)v.getTag()));
			}
		}
	}

    /**
     * Items wrap their text width instead of splitting the screen, so long labels keep their full
     * width. The first item is highlighted and announced whatever isSelect says.
     */
    private void setMenu_count(String[] menuTxt, int count, int defaultSelect) {

        for (int i = 0; i < menuTxt.length; i++) {
            final View v = LayoutInflater.from(context).inflate(
                    R.layout.news_menu_item1, null);
            v.setId(i);
            LinearLayout linear_item = (LinearLayout) v
                    .findViewById(R.id.linear_item);
            final TextView tv_menu = (TextView) v.findViewById(R.id.tv_menu);
            final View line = v.findViewById(R.id.v_line);
            tv_menu.setText(menuTxt[i]);
            // The 10 and 5 margins are raw pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    MassageUtils.dip2px(38));
            layoutParams.setMargins(10,0,5,0);
            linear_item.setLayoutParams(layoutParams);
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    final TextView view = (TextView) v
                            .findViewById(R.id.tv_menu);

                    for (int i = 0; i < linear_menu.getChildCount(); i++) {
                        View childAt = linear_menu.getChildAt(i);
                        View line = (View) childAt.findViewById(R.id.v_line);
                        line.setVisibility(View.INVISIBLE);
                        TextView t = (TextView) childAt
                                .findViewById(R.id.tv_menu);
                        t.setTextColor(context.getResources().getColor(
                                R.color.txt_black));

                    }
                    line.setVisibility(View.VISIBLE);
                    view.setTextColor(context.getResources().getColor(
                            R.color.txt_red2));
                    if (listener != null)
                        listener.onItemClick(((Integer)v.getTag()), view);
                    SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
                }
            });
            linear_menu.addView(v);
            if (i == 0) {
                tv_menu.setTextColor(context.getResources().getColor(
                        R.color.txt_red2));
                line.setVisibility(View.VISIBLE);
                if(listener!=null)
                    listener.onDefault(((Integer)v.getTag()));
            }
        }
    }


	/**
	 * Only recolors and renames the matching child; the other children keep their colors, and an
	 * index outside the children changes nothing.
	 */
	public void updateUI(int postion, String txt) {

		for (int i = 0; i < linear_menu.getChildCount(); i++) {
			View childAt = linear_menu.getChildAt(i);
			if (postion == i) {
				TextView t = (TextView) childAt.findViewById(R.id.tv_menu);
				t.setTextColor(context.getResources().getColor(
						R.color.title_bg));
				t.setText(txt);
				break;
			}
		}
	}
	
	
	/**
	 * Highlights one index and resets all others without calling the listener, so each child must
	 * contain a v_line view.
	 */
	public void selectPos(int postion) {

		for (int i = 0; i < linear_menu.getChildCount(); i++) {
			View childAt = linear_menu.getChildAt(i);
			View line = (View) childAt.findViewById(R.id.v_line);
			TextView tv = (TextView) childAt.findViewById(R.id.tv_menu);
			if (postion == i) {
				line.setVisibility(View.VISIBLE);
				tv.setTextColor(context.getResources()
						.getColor(R.color.txt_red2));
			}else{
				line.setVisibility(View.INVISIBLE);
				tv.setTextColor(context.getResources()
						.getColor(R.color.txt_black));
			}
			
		}
	}

	/**
	 * onItemClick reports a user click together with the clicked TextView; onDefault reports the
	 * initially selected index during construction.
	 */
	public interface OnItemSelectClickListener {
		public void onItemClick(int postion, TextView v);

		public void onDefault(int postiion);
	}

}
