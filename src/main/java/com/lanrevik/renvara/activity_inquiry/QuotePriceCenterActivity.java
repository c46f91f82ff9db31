package com.lanrevik.renvara.activity_inquiry;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.fragment.BaseQuoteFragment;
import com.lanrevik.renvara.fragment.QuoteAllFragment;
import com.lanrevik.renvara.fragment.QuotePriceClosedFragment;
import com.lanrevik.renvara.fragment.QuotePriceedFragment;
import com.lanrevik.renvara.fragment.ToBeQuotePriceFragment;
import com.lanrevik.renvara.model.eventbus.CarTypeEvent;
import com.lanrevik.renvara.model.eventbus.NormalEvent;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.view.QuotePriceSortPopup;
import com.lanrevik.renvara.widgets.CusTabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuotePriceCenterActivity extends BaseActivity {

    //定义报价中心索引标签状态：待报价、已报价、已关闭、已生成订单
    public static final int STATUS_TOBEQUOTED = 0;
    public static final int STATUS_QUOTED = 1;
    public static final int STATUS_HAS_ORDER = 2;
    public static final int STATUS_QUOTECLOSED = 3;

    public static final int STATUS_TOBEQUOTED_SP = 4;// 4：计入待报价中

    public static final int STATUS_UNDEFINED = -1;


    public interface SortAndSearchListener {
        void sortandsearch(QuotePriceSortPopup.SortRule rule);
    }

    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mPageTitles = new ArrayList<>();

    private static Map<WeakReference<Fragment>, SortAndSearchListener> mSASListeners = new HashMap<>();

    private CusTabLayout mQuotePriceTabLayout;
    private ViewPager mQuotePriceViewPager;
    private MyPagerAdapter mPageAdpater;
    private QuotePriceSortPopup mQuotePriceSortPopup;
    private LinearLayout ll_search;
    private ImageView iv_cancel, new_indicator;
    private EditText search_content_et;
    private TextView tv_cartype, tv_sort;

    {
        //设置布局ID
        activity_LayoutId = R.layout.activity_quotepricecenter;
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, QuotePriceCenterActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelFullProgressView();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color),0);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void initView() {
        super.initView();
        String tabTitle[] = {"待报价", "已报价", "关闭", "全部"};
        contentView.setBackgroundColor(getResources().getColor(R.color.bg_listview));
        setTitleText("报价中心");
        //找到布局
        mQuotePriceTabLayout = findViewById(R.id.tabLayout);
        mQuotePriceViewPager = findViewById(R.id.viewpager);

        iv_cancel = findViewById(R.id.cancel_btn);
        iv_cancel.setVisibility(View.GONE);
        search_content_et = findViewById(R.id.search_content_et);
        search_content_et.setHint("询价单号、车型");
        search_content_et.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                QuotePriceSearchActivity.startActivity(QuotePriceCenterActivity.this, "");
            }
            return true;
        });


        //绑定Tablayout
        mQuotePriceTabLayout.setupWithViewPager(mQuotePriceViewPager, true);
        mQuotePriceTabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        //添加位置监听
        mQuotePriceTabLayout.addOnTabSelectedListener(new CusTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CusTabLayout.Tab tab) {
                mQuotePriceViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(CusTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(CusTabLayout.Tab tab) {

            }
        });

        //向Fragment列表中添加数据
        mFragmentList.add(new ToBeQuotePriceFragment());
        mFragmentList.add(new QuotePriceedFragment());
        mFragmentList.add(new QuotePriceClosedFragment());
        mFragmentList.add(new QuoteAllFragment());


        mPageTitles.add(tabTitle[0]);
        mPageTitles.add(tabTitle[1]);
        mPageTitles.add(tabTitle[2]);
        mPageTitles.add(tabTitle[3]);

        //绑定viewpage和adapter
        mPageAdpater = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mPageTitles);
        mQuotePriceViewPager.setAdapter(mPageAdpater);

        mQuotePriceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_sort.setTextColor(getResources().getColor(R.color.text_normal_color));
                BaseQuoteFragment quoteFragment = (BaseQuoteFragment) mPageAdpater.getItem(position);
                if (mQuotePriceSortPopup == null) {
                    return;
                }
                if (position == 1) {
                    mQuotePriceSortPopup.setUnreadStatus(true);
                    mQuotePriceSortPopup.reset(quoteFragment.getmSort(), quoteFragment.getmUnRead());

                } else {
                    mQuotePriceSortPopup.setUnreadStatus(false);
                    mQuotePriceSortPopup.reset(quoteFragment.getmSort());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (mQuotePriceSortPopup == null) {
            mQuotePriceSortPopup = new QuotePriceSortPopup(this);
        }

        ll_search = findViewById(R.id.ll_search);
        tv_sort = findViewById(R.id.tv_sort);
        tv_sort.setOnClickListener(v -> {
            showSortPopup();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_cartype = findViewById(R.id.tv_cartype);
        tv_cartype.setOnClickListener(v -> {
            Intent intent = new Intent(QuotePriceCenterActivity.this, GetBrandActivity.class);
            intent.putExtra("request_type", 16);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        CusTabLayout.Tab tab = mQuotePriceTabLayout.getTabAt(1);
        View parentView = View.inflate(QuotePriceCenterActivity.this, R.layout.tab_inquiry, null);
        TextView tv = (TextView) parentView.findViewById(R.id.tab_title);
        new_indicator = (ImageView) parentView.findViewById(R.id.new_indicator);
        tv.setText("已报价");

        if (tab != null) {
            tab.setCustomView(parentView);
            new_indicator.setVisibility(View.GONE);
        }
    }

    private void showSortPopup() {
        ScreenUtil.showSortPopup(mQuotePriceSortPopup, ll_search);
        mQuotePriceSortPopup.setQuotePriceSortListener(rule -> {
            mQuotePriceSortPopup.dismiss();
            fragmentBus(rule);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LesvinAppApplication.isLogin()) {
            QueryQuoteUnreadCount();
        }
    }

    private void fragmentBus(QuotePriceSortPopup.SortRule rule) {
        if (mSASListeners.size() > 0) {
            for (Map.Entry<WeakReference<Fragment>, SortAndSearchListener> wfSSListener : mSASListeners.entrySet()) {
                if (wfSSListener != null) {
                    final WeakReference<Fragment> wFragment = wfSSListener.getKey();
                    if (wFragment != null && wFragment.get() != null) {
                        if (mFragmentList.get(mQuotePriceViewPager.getCurrentItem()) == wFragment.get()) {
                            SortAndSearchListener ssListener = wfSSListener.getValue();
                            if (ssListener != null) {
                                ssListener.sortandsearch(rule);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    private void QueryQuoteUnreadCount() {
        JSONObject param = new JSONObject();
        client.postRequestJ("QueryQuoteUnreadCount", URL.HTTP_QueryQuoteUnreadCountJ, param, getActivityKey());
    }

    @Override
    public void onUserEvent(NormalEvent event) {
        super.onUserEvent(event);
        if (event instanceof CarTypeEvent) {
            if (!TextUtils.isEmpty(event.getMsg()) && event.getMsg().equals("get_car_success")) {
                CarTypeEvent carTypeEvent = (CarTypeEvent) event;
                if (carTypeEvent != null) {
                    QuotePriceSearchActivity.startActivity(QuotePriceCenterActivity.this, carTypeEvent.getBrandName());
                }
            }
        }
    }


    public static void setmSortAndSearchListener(Fragment fragment, SortAndSearchListener listener) {
        WeakReference<Fragment> wfSaS = new WeakReference<>(fragment);
        mSASListeners.put(wfSaS, listener);
    }

    public static void removeListener(Fragment fragment) {
        // 键为弱引用，需按引用的Fragment查找
        Iterator<WeakReference<Fragment>> iterator = mSASListeners.keySet().iterator();
        while (iterator.hasNext()) {
            WeakReference<Fragment> wFragment = iterator.next();
            if (wFragment != null && wFragment.get() == fragment) {
                iterator.remove();
            }
        }
    }

    public void removeAllListeners() {
        mSASListeners.clear();
    }

    @Override
    public void notifyDataChanged(JSONObject param) {
        super.notifyDataChanged(param);
        try {
            boolean isunread = param.optJSONObject("body").optBoolean("data");
            if (isunread) {
                new_indicator.setVisibility(View.VISIBLE);
            } else {
                new_indicator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeAllListeners();
    }

    public static class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public MyPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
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
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
