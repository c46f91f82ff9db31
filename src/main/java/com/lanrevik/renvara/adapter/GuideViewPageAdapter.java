/*
 * Shows a fixed list of ready-made views as ViewPager pages. Each view is its own page key: it is
 * added to the container when the pager asks for the page and removed when the pager drops it. A
 * null list yields no pages.
 */
package com.lanrevik.renvara.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The first-run guide: one page per view.
 */
public class GuideViewPageAdapter extends PagerAdapter {
    private final List<View> views;

    public GuideViewPageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
