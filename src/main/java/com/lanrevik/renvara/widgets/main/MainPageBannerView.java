/*
 * Shows a horizontally paged banner carousel whose pages are images loaded from a list of banner
 * models. setData hides the view when there are no banners and builds a fixed one-page pager for a
 * single banner. Otherwise it builds one view per banner, an endless ImageAdapter, and a
 * MyOnPageChangeListener that maps the selected page onto the GroupChooseView dots. A shared Timer
 * advances the pager one page every three seconds on the main thread. Touches on the pager stop it
 * and lifting the finger restarts it, attaching or detaching the view starts or stops it, and
 * tapping a page records an analytics event before opening the banner's link or the login screen.
 */
package com.lanrevik.renvara.widgets.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.autotrack.AutoTrackProperty;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.model.MainPageBannerModel;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.utils.AuthorCheckUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.GroupChooseView;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainPageBannerView extends LinearLayout {

    ViewPager viewPager;
    GroupChooseView groupChooseView;
    LinearLayout linaer_index;
    Context mContext;
    RelativeLayout r_bannder;

    public MainPageBannerView(Context context) {
        this(context, null);
    }

    public MainPageBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mContext must be set before initView, which uses it to build the indicator and measure the
     * screen.
     */
    public MainPageBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.main_page_banner_view, this);
        mContext = context;
        initView();
    }

    private void initView() {
        viewPager = findViewById(R.id.viewpagerGuide);
        r_bannder = findViewById(R.id.r_bannder);
        linaer_index = findViewById(R.id.linaer_index);
        // The dots are drawn inside linaer_index, using the selected and normal drawables set on
        // the next line.
        groupChooseView = new GroupChooseView(mContext, linaer_index, 1);
        groupChooseView.setImageResource(R.drawable.pagegroup_selected, R.drawable.pagegroup);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Lifting the finger or a cancelled gesture restarts auto-paging, and any other
                // touch stops it. Returning false lets the ViewPager still handle the swipe.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    startTime();
                } else {
                    stopTimer();
                }
                return false;
            }
        });
        // The banner box spans the screen less 12dp on each side and keeps a 351:140 ratio; for
        // example a 1000px width gives a height of 1000 * 140 / 351 = 398 after integer division.
        int with = ScreenUtil.getScreenWidth(mContext) - 2 * MassageUtils.dip2px(12.0F);

        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(with, with * 140 / 351);
        r_bannder.setLayoutParams(parm);
    }

    public void setData(List<MainPageBannerModel> banners) {
        // With no banners the view is only hidden; an adapter or timer from an earlier call is
        // left as it was.
        if(banners == null || banners.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ArrayList<View> viewlists = new ArrayList();
        // A single banner gets a one-page adapter but no indicator or timer.
        if(banners.size() == 1) {

            // The single page shows only the first image view; the second is hidden.
            View view = View.inflate(mContext, R.layout.branner_imageview, null);

            ImageView iv_image_1 = (ImageView) view.findViewById(R.id.iv_image_1);
            ImageView iv_image_2 = (ImageView) view.findViewById(R.id.iv_image_2);
            iv_image_2.setVisibility(GONE);
            ImageLoadManager.Companion.getInstance().loadImage(mContext, new ImageLoadOption.Builder(iv_image_1)
                    .url(banners.get(0).getImageUrl())
                    .placeHolder(R.drawable.moren_icon)
                    .errorHolder(R.drawable.moren_icon)
                    .corner(true)
                    .corner_radius(8)
                    .margin(2)
                    .cornerType(ImageLoadOption.CornerType.ALL)
                    .build());

            viewlists.add(view);
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return 1;
                }

                @Override
                public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
                    return v == o;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            return;
        }
        // is_screen marks the two-banner case. Its list is doubled to A, B, A, B by appending to
        // the caller's own list, so the pager has four distinct views to place across positions
        // and the dots must fold the copies back to two.
        boolean is_screen = false;
        if(banners.size() == 2) {
            is_screen = true;
            banners.add(banners.get(0));
            banners.add(banners.get(1));

        }
        // Each entry, copies included, gets its own inflated view, so view index and banner index
        // stay aligned for the click handler.
        for(int i = 0; i < banners.size(); i++) {

            View view = View.inflate(mContext, R.layout.branner_imageview, null);

            ImageView iv_image_1 = (ImageView) view.findViewById(R.id.iv_image_1);
            ImageView iv_image_2 = (ImageView) view.findViewById(R.id.iv_image_2);
            ImageLoadManager.Companion.getInstance().loadImage(mContext, new ImageLoadOption.Builder(iv_image_1)
                    .url(banners.get(i).getImageUrl())
                    .placeHolder(R.drawable.moren_icon)
                    .errorHolder(R.drawable.moren_icon)
                    .corner(true)
                    .corner_radius(8)
                    .margin(2)
                    .cornerType(ImageLoadOption.CornerType.ALL)
                    .build());
            viewlists.add(view);
        }
        // The listener and adapter each copy both lists, so later changes to banners or viewlists
        // don't reach them.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(viewlists, is_screen, banners));
        viewPager.setAdapter(new ImageAdapter(viewlists, banners));
        if(is_screen) {

            groupChooseView.setCount(2);
        } else {
            groupChooseView.setCount(viewlists.size());
        }
        /******************指示器********************/
        if(viewlists.size() != 1) {
            // Builds the dots and starts auto-paging; the single-banner case returned earlier, so
            // this runs for every multi-banner list.
            groupChooseView.initView();
            startTime();
        }
    }

    /**
     * Endless adapter: it reports Integer.MAX_VALUE pages and maps each position onto the same
     * small set of views by taking it modulo the view count.
     */
    private class ImageAdapter extends PagerAdapter {
        private ArrayList<View> viewlist = new ArrayList<>();
        private ArrayList<MainPageBannerModel> resourceBanners = new ArrayList<>();

        public ImageAdapter(ArrayList<View> viewlists, List<MainPageBannerModel> resourceBanner) {
            if(viewlist != null) {
                viewlist.clear();
                viewlist.addAll(viewlists);
                resourceBanners.clear();
                resourceBanners.addAll(resourceBanner);
            }
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // For example, with four views position 9 maps to view 1; the guard on a negative
            // remainder keeps the index in range.
            int i = position % viewlist.size();
            if(i < 0) {
                i = i + viewlist.size();
            }


            View view = viewlist.get(i);
            // The index is stored as the view id so the click listener can look up the matching
            // banner from the view alone.
            view.setId(i);
            int finalI = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tracking errors are caught and printed so the navigation below still runs.
                    // With no logged-in user the tap opens the login route; otherwise it opens
                    // FastEntryActivity with the banner's link and title, unless
                    // AuthorCheckUtil.first returns true.
                    MainPageBannerModel banner_bean = resourceBanners.get(view.getId());

                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("entrance_name", AutoTrackProperty.mainEntranceNameMap.get("banner"));
                        properties.put("entrance_position", finalI);
                        properties.put("entrance_content_title", banner_bean.getTitle());
                        properties.put("entrance_link_url", banner_bean.getToUrl());
                        AutoTrackUtil.INSTANCE.track_click("QPL_entranceMain", properties);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(LesvinAppApplication.getUsers() == null) {
                        RouterMapping.start(mContext, "valralio://www.valralio.cn/LoginActivity");


                    } else {
                        if(!AuthorCheckUtil.first(mContext, LesvinAppApplication.getUsers())) {
                            mContext.startActivity(new Intent(mContext, FastEntryActivity.class).putExtra("url", banner_bean.getToUrl()).putExtra("title", banner_bean.getTitle()).putExtra("postion", ""));
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // A view is reused for every position with the same remainder, and destroyItem never
            // removes it, so it may still sit in the pager from an earlier position. It must be
            // detached first, since adding a view that already has a parent throws.
            ViewParent vp = view.getParent();
            if(vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

    }

    /**
     * Turns each selected pager position into a dot index through getCurrPage.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        ArrayList<View> views = new ArrayList<View>();
        boolean is_Scrent = false;
        ArrayList<MainPageBannerModel> resourceBanners = new ArrayList<>();

        public MyOnPageChangeListener(ArrayList<View> view, boolean isScreen, List<MainPageBannerModel> resourceBanner) {
            this.is_Scrent = isScreen;
            views.clear();
            views.addAll(view);
            resourceBanners.clear();
            resourceBanners.addAll(resourceBanner);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            int i = getCurrPage(views, is_Scrent, arg0);
            groupChooseView.selectedViewIndex(i);

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Only one timer is kept at a time; startTime does nothing while one exists, so repeated calls
     * from touches, attach and setData don't stack timers.
     */
    Timer mTimer = null;
    TimerTask mTimerTask = null;

    public synchronized void startTime() {
        if(mTimer == null) {
            // The timer runs on its own daemon thread, so its task posts the page change to the
            // main looper, where the ViewPager may be touched.
            mTimer = new Timer(true);
            mTimerTask = new TimerTask() {
                @Override
                public void run() {

                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(viewPager != null) {
                                // The page advances only while the shared scroll status is
                                // RenvaRaNoScroll.
                                if(Constants.RenvaRaScrollStatus == Constants.RenvaRaNoScroll) {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                }
                            }
                        }
                    });

                }
            };

            // The first advance comes after 2000 ms, then one every 3000 ms.
            mTimer.schedule(mTimerTask, 2 * 1000, 3 * 1000);
        }
    }

    public synchronized void stopTimer() {
        // Cancelling and clearing the timer lets the next startTime build a fresh one, since a
        // cancelled Timer can't schedule again.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the multi-banner adapter restarts auto-paging on attach; a single banner never
        // pages.
        if(viewPager.getAdapter() instanceof ImageAdapter) {
            startTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detach keeps the timer from posting page changes for a view that is no
        // longer on screen.
        stopTimer();
        super.onDetachedFromWindow();
    }

    /**
     * In the two-banner case there are four views, so remainders 2 and 3 fold back to dots 0 and
     * 1; for example position 7 gives 7 % 4 = 3, shown as dot 1. Otherwise the remainder is used
     * as it is, made non-negative.
     */
    private int getCurrPage(ArrayList<View> views, boolean is_Scrent, int currPage) {
        int index = currPage % views.size();
        if(is_Scrent) {
            if(index == 2) {
                index = 0;
            } else if(index == 3) {
                index = 1;
            }
        } else {
            if(index < 0) {
                index = index + views.size();
            }
        }
        return index;
    }


}
