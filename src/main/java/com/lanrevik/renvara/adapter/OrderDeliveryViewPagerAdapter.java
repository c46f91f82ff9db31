/*
 * Supplies a ViewPager with one page per fragment, in list order. There is no getPageTitle
 * override, so pages take the base class's null title. Pages away from the current one may be
 * rebuilt through getItem with their saved state restored.
 */
package com.lanrevik.renvara.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The pages of an order's delivery list, one fragment each.
 */
public class OrderDeliveryViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<? extends Fragment> fragments;

    public OrderDeliveryViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages rather than an exception.
        return fragments == null ? 0 : fragments.size();
    }
}
