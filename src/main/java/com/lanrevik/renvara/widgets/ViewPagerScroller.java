/*
 * Makes a ViewPager animate every page change over one fixed duration by putting this scroller in
 * place of the pager's own, found by reflection. Any duration the pager asks for is replaced by
 * scrollDuration, 800 ms unless set. Nothing changes until initViewPagerScroll is called with the
 * pager.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Slows an auto-scrolling banner's page change down to a fixed duration.
 */
public class ViewPagerScroller extends Scroller {
    private int scrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * Applies to scrolls started after the call.
     */
    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is dropped in favour of scrollDuration.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    /** Makes the pager scroll with this scroller. */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // Looks up the pager's private field by name; if it is missing or cannot be set, the
            // trace is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
