/*
 * Hosts two pages in a NoScrollViewPager: the popular-and-history page and
 * CarPartFitGroupFragment. Pages change only through the SwitchTabView callback. The tab position
 * the callback passes is used directly as the page index, so the order of mFragments must match
 * the tab order.
 */
package com.lanrevik.renvara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrevik.renvara.BaseFragment;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.adapter.TableViewPagerAdapter;
import com.lanrevik.renvara.view.NoScrollViewPager;
import com.lanrevik.renvara.view.SwitchTabView;

import java.util.ArrayList;
import java.util.List;

public class CarPartFitNewFragment extends BaseFragment {
    private List<Fragment> mFragments;
    private SwitchTabView switchTab;
    private NoScrollViewPager mViewPager;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_carpartfitnew, null);
        initView(contentView);
        return contentView;
    }


    private void initView(View contentView) {
        switchTab = (SwitchTabView) contentView.findViewById(R.id.switchTab);
        mViewPager = (NoScrollViewPager) contentView.findViewById(R.id.viewpager);
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new CarPartFitHotFragment());
        mFragments.add(new CarPartFitGroupFragment());
        // The child fragment manager makes the two pages children of this fragment. The title list
        // is empty.
        mViewPager.setAdapter(new TableViewPagerAdapter(getChildFragmentManager(), mFragments, new ArrayList<>()));
        // The tab index maps one-to-one onto the page index: 0 is the popular page and 1 is the
        // group page.
        switchTab.setOnSwitchListener(postion -> mViewPager.setCurrentItem(postion));


    }
}
