/*
 * Hosts three record-list fragments, created with arguments 1, 0 and 3, in a ViewPager with
 * sliding tabs titled from a string array, plus a shared search box. A page change, a search-key
 * press, or a tap outside the focused search box all call reSearchList. That method reads the
 * trimmed keyword and passes it to reSearch on the fragment currently shown. The order of
 * fragmentsList has to match the order of the title array, because both are indexed by page
 * position.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.adapter.TableViewPagerAdapter;
import com.lanrevik.renvara.fragment.MoneyReceivingCodeRecordFragment;
import com.lanrevik.renvara.utils.KeyboardUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.pageindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 收款码访问记录
 */
public class MoneyReceivingCodeRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TextView.OnEditorActionListener, View.OnClickListener {
    private LinearLayout ll_back;
    private LinearLayout ll_search_wrap;
    private SlidingTabLayout mTab;
    private ViewPager headViewPager;
    private EditText editText;
    private TableViewPagerAdapter tableViewPagerAdapter;
    private List<String> tabTitleList;
    /**
     * Indexed by ViewPager position; reSearchList casts the entry at the current item to
     * MoneyReceivingCodeRecordFragment.
     */
    List<Fragment> fragmentsList;

    public MoneyReceivingCodeRecordActivity() {
        activity_LayoutId = R.layout.activity_money_receiving_code_record;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must be looked up before initViewPager, which registers the editor listener on it.
        editText = (EditText) this.findViewById(R.id.edtTxt);
        setShowLoading(false);
        initViewDateStatus();
        initViewPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarUtil.setColor(this, Color.parseColor("#ffffff"), 0);
        StatusBarUtil.setLightMode(MoneyReceivingCodeRecordActivity.this);
    }

    private void initViewPager() {
        mTab = (SlidingTabLayout) this.findViewById(R.id.sliding_tab);
        headViewPager = (ViewPager) this.findViewById(R.id.head_viewpager);
        fragmentsList = new ArrayList<>();
        fragmentsList.add(MoneyReceivingCodeRecordFragment.newInstance(1));
        fragmentsList.add(MoneyReceivingCodeRecordFragment.newInstance(0));
        fragmentsList.add(MoneyReceivingCodeRecordFragment.newInstance(3));
        tabTitleList = Arrays.asList(getResources().getStringArray(R.array.money_receiving_code_record_title_tab));
        tableViewPagerAdapter = new TableViewPagerAdapter(getSupportFragmentManager(),
                fragmentsList,
                tabTitleList);
        headViewPager.setAdapter(tableViewPagerAdapter);
        // With three pages, a limit of 2 keeps every page's fragment attached while the user
        // switches tabs.
        headViewPager.setOffscreenPageLimit(2);
        // The same title list feeds both the adapter and the tabs, so the labels line up with the
        // pages.
        mTab.setViewPager(headViewPager, tabTitleList.toArray(new String[0]));
        headViewPager.addOnPageChangeListener(this);
        editText.setOnEditorActionListener(this);
    }

    private void initViewDateStatus() {
        ll_back = (LinearLayout) findViewById(com.dortemex.android.platform.dispatch.R.id.ll_back);
        ll_search_wrap = (LinearLayout) this.findViewById(R.id.ll_search_wrap);
        ViewBgUtil.setShapeBg(ll_search_wrap, Color.parseColor("#FFF7F7F7"), (int) UIUtils.dip2px(getBaseContext(), 18));
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // A newly selected tab is searched with whatever keyword is currently in the box.
        reSearchList();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, a touch outside the focused search box hides the keyboard and
        // re-searches the current tab before normal dispatch. Other actions go to the window and
        // fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                KeyboardUtils.hideSoftInput(editText);
                reSearchList();
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its window
     * rectangle; edge pixels count as outside because the comparisons are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideSoftInput(editText);
            reSearchList();
        }
        // Returning false leaves the IME's default action handling in place.
        return false;
    }

    private void reSearchList() {
        // The keyword is trimmed, so a blank box passes an empty string to the fragment.
        String keyword = editText.getText().toString().trim();
        int currentItem = headViewPager.getCurrentItem();
        MoneyReceivingCodeRecordFragment fragment = (MoneyReceivingCodeRecordFragment) fragmentsList.get(currentItem);
        fragment.reSearch(keyword);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.dortemex.android.platform.dispatch.R.id.ll_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
