/*
 * Calls loadData at most once per view lifetime, when the activity has been created and the page
 * is visible; whichever of the two happens last triggers it.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lanrevik.renvara.BaseFragment;

/**
 * A page of a ViewPager that loads its data the first time it is both created and visible.
 */
public class LazyFragment extends BaseFragment {

    private boolean isPrepared;
    private boolean hasLoaded;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onActivityCreated; if it does, lazyLoad does nothing until
        // isPrepared is set.
        lazyLoad();
    }

    private void lazyLoad() {
        if (isPrepared && getUserVisibleHint() && !hasLoaded) {
            hasLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags lets a rebuilt view load again once it becomes visible.
        isPrepared = false;
        hasLoaded = false;
    }
}
