/*
 * Shows a brand directory as two tabbed pages, a BrandSelectedFragment and a BrandAllFragment, in
 * a ViewPager, with a search box above them. initView sets the title, then builds the back button,
 * pager, tabs and result list, then the search bar. Pressing Enter in the box switches to the
 * second page and posts the typed text on the default EventBus as a sticky NormalEvent with what
 * set to 1. Any subscriber, registered now or later, receives the search this way rather than
 * through a direct call.
 */
package com.lanrevik.renvara.activity_search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.adapter.InquiryViewPagerAdapter;
import com.lanrevik.renvara.fragment.BrandAllFragment;
import com.lanrevik.renvara.fragment.BrandSelectedFragment;
import com.lanrevik.renvara.model.eventbus.NormalEvent;
import com.lanrevik.renvara.recyclerview.DividerDecorationVertical;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.widgets.CusTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 品牌大全
 */
public class BrandListActivityV2 extends BaseActivity {


    private CusTabLayout tabs;
    private ViewPager headViewPager;
    List<String> tabTitleList;
    List<Fragment> fragmentsList;
    private EditText searchContentEt;
    private ImageView cancelBtn;
    private RecyclerView searchResultLv;
    private String searchContent;

    public BrandListActivityV2() {
        setShowLoading(false);
        activity_LayoutId = R.layout.activity_brand_list_v2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowLoading(false);
        // ADJUST_PAN pans the window to keep the focused box visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // White status bar in light mode, which gives dark status icons.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("品牌大全");
        initHead();
        initSearchBar();
    }

    /**
     * initViewPager must run before initTabLayout, because the tabs are bound to headViewPager and
     * its adapter.
     */
    private void initHead() {
        initBackBtn();
        initViewPager();
        initTabLayout();
        initSearchResultLv();
    }

    private void initSearchResultLv() {
        searchResultLv = (RecyclerView) findViewById(R.id.search_result_list);
        searchResultLv.addItemDecoration(new DividerDecorationVertical(this));
        searchResultLv.setLayoutManager(new LinearLayoutManager(this));
        searchResultLv.setItemAnimator(new DefaultItemAnimator());
    }

    private void initSearchBar() {
        searchContentEt = (EditText) findViewById(R.id.search_content_et);
        searchContentEt.setHint("请输入品牌名称");
        searchContentEt.addTextChangedListener(new TextWatcher() {

            // Holds the text from before each change, so afterTextChanged can tell when the box
            // went from non-empty to empty.
            String tmp = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tmp = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text. cancelBtn is looked up later in
                // initSearchBar, but the watcher reads it only when the text changes.
                if (s.length() > 0) {
                    cancelBtn.setVisibility(View.VISIBLE);
                } else {
                    cancelBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores the hint only on the change from some text to none.
                if (!TextUtils.isEmpty(tmp) && TextUtils.isEmpty(s.toString())) {
                    searchContentEt.setHint("请输入品牌名称");
                }
            }
        });
        searchContentEt.setOnKeyListener((view, keyCode, keyEvent) -> {
            // Only the key-down half of Enter searches, so one press searches once; an empty box
            // still searches with an empty string. Returning false lets the EditText handle the
            // key as usual.
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                search(searchContentEt.getText().toString());
            }
            return false;
        });

        cancelBtn = (ImageView) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(view -> {
            // Clearing the text fires the watcher, which hides this button.
            searchContentEt.setText("");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        // The cast requires the search layout's parent to be a FrameLayout. Margins are 15dp at
        // the sides, 10dp on top and none below.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
        params.setMargins(MassageUtils.dip2px(15), MassageUtils.dip2px(10), MassageUtils.dip2px(15), 0);
        searchLayout.setLayoutParams(params);

    }

    /**
     * Page 1 is BrandAllFragment, the second entry in fragmentsList. Sticky posting keeps the
     * latest event on the bus, so a subscriber that registers after this call still gets the text.
     */
    private void search(String searchContent) {
        setCurrentItem(1);
        NormalEvent event = new NormalEvent();
        event.setWhat(1);
        event.setMsg(searchContent);
        EventBus.getDefault().postSticky(event);
    }

    private void initBackBtn() {
        Button headBackBtn = (Button) findViewById(R.id.head_back_btn);
        headBackBtn.setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void initTabLayout() {
        tabs = (CusTabLayout) findViewById(R.id.tab_layout);
        // Choosing a tab moves the pager to that page with a smooth scroll, through the listener
        // below.
        tabs.setupWithViewPager(headViewPager, true);
        tabs.addOnTabSelectedListener(new CusTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CusTabLayout.Tab tab) {
                headViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(CusTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(CusTabLayout.Tab tab) {

            }
        });

        // The indicator line padding is half of 32dp, that is 16dp, with a 3dp corner radius.
        int padding = MassageUtils.dip2px(32);
        tabs.setLinePadding(padding / 2);
        tabs.setRadius(MassageUtils.dip2px(3));
    }


    private void initViewPager() {
        headViewPager = (ViewPager) findViewById(R.id.head_viewpager);
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new BrandSelectedFragment());
        fragmentsList.add(new BrandAllFragment());
        // Tab titles come from a string array resource and are passed with fragmentsList to the
        // pager adapter.
        tabTitleList = Arrays.asList(getActivity().getResources().getStringArray(R.array.brand_list_head_title));
        InquiryViewPagerAdapter contentAdapter = new InquiryViewPagerAdapter(getSupportFragmentManager(), fragmentsList, tabTitleList);
        headViewPager.setAdapter(contentAdapter);
        // The offscreen limit equals the number of titles, so with two pages both stay created
        // while the other is shown.
        headViewPager.setOffscreenPageLimit(tabTitleList.size());
    }

    public void setCurrentItem(int position) {
        headViewPager.setCurrentItem(position);
    }
}
