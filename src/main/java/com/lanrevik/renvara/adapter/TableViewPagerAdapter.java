/*
 * Hands a ViewPager the fragment list in order, one page per fragment, with tab titles read by
 * position from a parallel list. Built on FragmentStatePagerAdapter, so pages away from the
 * current one may be torn down with their state saved and fetched again through getItem.
 */
package com.lanrevik.renvara.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of fragments under a tab bar, each page titled from the list (no title when the list is shorter).
 */
public class TableViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public TableViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the mode where the current page is signalled by
        // setUserVisibleHint, and every added page's lifecycle can still reach RESUMED.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
