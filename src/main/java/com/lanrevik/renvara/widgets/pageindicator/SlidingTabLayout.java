/*
 * Shows one centred, equal-width text tab per title in a horizontally scrolling row and links the
 * row to a ViewPager both ways. A tap on a tab sets the pager's current item; each page selection
 * recolours the tabs, red for the matching one and dark grey for the rest. setViewPager builds the
 * tabs, registers the page listener and marks the tab of the pager's current item at once.
 */
package com.lanrevik.renvara.widgets.pageindicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanrevik.renvara.utils.MassageUtils;

/**
 * Tabs over a pager, one title each: a tap turns to the page, turning the page marks the tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabs;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the view's width, so the weighted tabs share it when they fit.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        // The LinearLayout is this scroll view's single child and holds every tab.
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        this.viewPager = vp;
        // Clearing first means a later call replaces the tabs rather than appending to them.
        tabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            int pad = MassageUtils.dip2px(12);
            tab.setPadding(pad, 0, pad, 0);
            // Reads the field, so a tap goes to the pager of the latest setViewPager call.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 splits the row evenly: three tabs in a 300px row get 100px
            // each.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        mark(vp.getCurrentItem());
    }

    /**
     * Tab i turns red only when i equals position; a position past the last tab leaves every tab
     * grey. The cast holds because setViewPager adds only TextViews.
     */
    private void mark(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#FFE60012") : Color.parseColor("#FF333333"));
        }
    }
}
