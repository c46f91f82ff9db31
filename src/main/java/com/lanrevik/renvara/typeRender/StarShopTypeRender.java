/*
 * Renders a list row as a paged carousel of shops, where each page shows up to three products
 * (price, name, image, promotion tag) under a shop header that opens the shop. initView finds the
 * pager. If the row's model has exactly one item, it also sets up a scaling transformer, a
 * scroller, the pager size and a page listener; otherwise it starts auto-scrolling. bindDatas
 * gives the pager an adapter over the row's shop list and starts auto-scrolling. The adapter
 * reports Integer.MAX_VALUE pages and wraps the position with a modulo, so pages cycle. startTime
 * and stopTimer share mTimer, and a timer thread posts to the main looper every 3 seconds to move
 * to the next page.
 */
package com.lanrevik.renvara.typeRender;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.base.typeRender.BaseTypeAdapter;
import com.lanrevik.renvara.base.typeRender.BaseTypeRender;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.Resource_StartShop;
import com.lanrevik.renvara.model.Resource_StartShop_item;
import com.lanrevik.renvara.model.StarShop;
import com.lanrevik.renvara.model.Statistic;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.widgets.DecoratorViewPager;
import com.lanrevik.renvara.widgets.PercentLinearLayout;
import com.lanrevik.renvara.widgets.PercentRelativeLayout;
import com.lanrevik.renvara.widgets.ViewPagerScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页明星店铺
 */
public class StarShopTypeRender extends BaseTypeRender<BaseMode> {

    /*-------------------轮播图相关-------------------*/
    RelativeLayout pager_layout;
    /**
     * Looked up in initView and read by the timer's posted runnable, which checks it for null
     * before paging.
     */
    DecoratorViewPager view_page;
    ScalePageTransformer scalePageTransformer;
    ViewPagerScroller viewPagerScroller;
    /*-------------------end--------------------*/

    Timer mTimer = null;

    /**
     * Created together with mTimer in startTime; stopTimer cancels only the timer and leaves this
     * reference in place.
     */
    TimerTask mTimerTask = null;

    ArrayList<StarShop> startshops = new ArrayList<StarShop>();

    MyPagerAdapter pagerAdapter = null;

    /**
     * Passes everything to the base renderer and adds no state of its own.
     */
    public StarShopTypeRender(Context context, int position,
                              BaseTypeAdapter<BaseMode> adapter, ListView mListView, int resID,
                              String mFlagPage) {
        super(context, position, adapter, mListView, resID, mFlagPage);
    }

    @Override
    public void initView() {
        // 初始化轮播图
        view_page = (DecoratorViewPager) obtainView(mConvertView, R.id.view_page);
        pager_layout = (RelativeLayout) obtainView(mConvertView,R.id.pager_layout);
        // The model for this row comes from the owning adapter at this row's position; models that
        // are not FastEntryModleJ leave the pager unconfigured.
        BaseMode baseMode = mBaseTypeAdapter.getItem(position);
        if(baseMode instanceof FastEntryModleJ){
            FastEntryModleJ fastEntryModle = (FastEntryModleJ) baseMode;
            // Only a non-null item list of size exactly one gets the transformer, scroller, sizing
            // and listener; a null list or any other size falls through to just starting the
            // timer.
            if(fastEntryModle.getItems()!=null && fastEntryModle.getItems().size()==1){
                view_page.setNestedpParent(pager_layout);
                scalePageTransformer = new ScalePageTransformer();
                view_page.setPageTransformer(true,scalePageTransformer);
                viewPagerScroller  = new ViewPagerScroller(mContext);
                viewPagerScroller.initViewPagerScroll(view_page);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_page.getLayoutParams();
                // Width is about 90% of the list width; height keeps a 190:375 ratio to it, so a
                // 375 px wide list gives a 190 px tall pager.
                layoutParams.width = (int) (mListViewWidth*0.8986667f);
                layoutParams.height = (int) (mListViewWidth * 190f/375);
                // Keeping three pages alive on each side lets the neighbouring, partly scaled
                // pages stay drawn around the current one.
                view_page.setOffscreenPageLimit(3);
                view_page.setOnPageChangeListener(new MyOnPageChangeListener2());
            }else{
                // bindDatas calls startTime again, but the null check on mTimer makes the second
                // call do nothing.
                startTime();
            }
        }
    }

    @Override
    public void bindDatas(BaseMode baseMode) {
        if(baseMode instanceof FastEntryModleJ){
            FastEntryModleJ j = (FastEntryModleJ) baseMode;
            // A null or empty shop list leaves the previous adapter, if any, in place and starts
            // no timer here.
            if(j.getResource_StartShops()!=null && j.getResource_StartShops().size()>0){
                view_page.setAdapter(new MyPagerAdapter(j.getResource_StartShops()));
                startTime();
            }
        }
    }

    @Override
    public void bindEvents() {

    }

    class MyPagerAdapter extends PagerAdapter{
        ArrayList<Resource_StartShop> starts = new ArrayList<Resource_StartShop>();

        public MyPagerAdapter(ArrayList<Resource_StartShop> shops) {
            // The list is copied, so later changes to the model's list do not reach a pager that
            // is already showing.
            starts.clear();
            starts.addAll(shops);
        }

        @Override
        public int getCount() {
            // 有数据时返回极大值，实现无限循环轮播
            if(starts.size()>0){
                // An empty list reports 0 pages, so instantiateItem, which takes a modulo by the
                // list size, is never asked for a page.
                return Integer.MAX_VALUE;
            }else{
                return starts.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual page to a shop, e.g. page 7 with 3 shops gives shop 1; Java's %
            // keeps the dividend's sign, hence the negative branch below.
            final int pos = position % starts.size();
            int realPos;
            if (pos < 0){
                realPos = starts.size() + position;
            }else{
                realPos = pos;
            }
            // Each page inflates a fresh layout; nothing is recycled between pages.
            View view = View.inflate(mContext,R.layout.recycle_item2,null);
            final int shopIndex = realPos;
            // The layout holds three product slots (left, center, right), which are filled in item
            // order.
            TextView[] left_tv_price = new TextView[3];
            TextView[] tv_product_name = new TextView[3];
            TextView[] tv_type = new TextView[3];
            ImageView[] iv_product_image = new ImageView[3];
            PercentRelativeLayout[] layout = new PercentRelativeLayout[3];
            int[] relative_layout_ids = new int[]{
                    R.id.left_percent_relative,
                    R.id.center_percent_relative,
                    R.id.right_percent_relative,
            };
            int[] left_tv_price_ids = new int[]{
                    R.id.left_tv_price,
                    R.id.center_tv_price,
                    R.id.right_tv_price,
            };
            int[] tv_product_name_ids = new int[]{
                    R.id.left_tv_product_name,
                    R.id.center_tv_product_name,
                    R.id.right_tv_product_name,
            };
            int[] tv_type_ids = new int[]{
                    R.id.left_tv_type,
                    R.id.center_tv_type,
                    R.id.right_tv_type,
            };
            int[] iv_product_image_ids = new int[]{
                    R.id.left_iv_product_image,
                    R.id.center_iv_product_image,
                    R.id.right_iv_product_image,
            };
            PercentLinearLayout linearLayout = (PercentLinearLayout) view.findViewById(R.id.pricent_linearlayout);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // The product row height drives every text size below; a 375 px list width gives 139
            // px, so a normal price gets 139 × 0.12 ≈ 16.7 px.
            layoutParams1.height = (int) (mListViewWidth*139f/375);

            Resource_StartShop startShop = starts.get(realPos);
            final Resource_StartShop starShop = startShop;
            List<Resource_StartShop_item> items = startShop.getItems();

            // Only slots that receive an item are made visible; unfilled slots keep whatever
            // visibility the layout gives them.
            for (int i=0;i<items.size();i++){
                final int itemIndex = i;
                final Resource_StartShop_item item = items.get(i);
                left_tv_price[i] = (TextView) view.findViewById(left_tv_price_ids[i]);
                try {
                    // The members-only price text is drawn smaller (10% of row height) than a
                    // numeric price (12%). A null price throws inside the try, so the price text
                    // stays unset, and the error is printed.
                    if(item.getListPrice().trim().equals("会员可见")){
                        left_tv_price[i].setText("¥"+item.getListPrice());
                        left_tv_price[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams1.height*0.1f);
                    }else {
                        left_tv_price[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams1.height*0.12f);
                        left_tv_price[i].setText("¥"+item.getListPrice());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                left_tv_price[i].setTextColor(mContext.getResources().getColor(R.color.txt_red2));
                left_tv_price[i].setMaxEms(6);
                tv_product_name[i] = (TextView) view.findViewById(tv_product_name_ids[i]);
                tv_product_name[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams1.height*0.1f);
                tv_product_name[i].setText(item.getProductName());
                iv_product_image[i] = (ImageView) view.findViewById(iv_product_image_ids[i]);
                // Loads the item's image into its slot through the shared image loader instance.
                ImageLoadManager.Companion.getInstance().loadImage(mContext, items.get(i).getImages(), iv_product_image[i]);
                tv_type[i] = (TextView) view.findViewById(tv_type_ids[i]);
                tv_type[i].setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams1.height * 0.08f);
                // Group items show a tag: "赠" when the promotion type is "3" and "促" otherwise;
                // non-group items hide it.
                if(item.getIsGroup()==1) {
                    tv_type[i].setVisibility(View.VISIBLE);
                    if ("3".equals(item.getPromotionType())) {
                        tv_type[i].setText("赠");
                    } else {
                        tv_type[i].setText("促");
                    }
                }else {
                    tv_type[i].setVisibility(View.GONE);
                }
                // Overrides the step above and hides the tag whenever getUsers returns null.
                if (LesvinAppApplication.getUsers() == null) {
                    tv_type[i].setVisibility(View.GONE);
                }

                layout[i] = (PercentRelativeLayout) view.findViewById(relative_layout_ids[i]);
                layout[i].setVisibility(View.VISIBLE);
                layout[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Statistic statistic = new Statistic();
                        statistic.setUID(item.getIID());
                        statistic.setModelType("MingXingDianPu");
                        // The position label is 1-based on both shop and item, e.g. shop index 0
                        // and item index 2 give "DianPu_1_3".
                        statistic.setPosition("DianPu_"+(shopIndex+1)+"_"+(itemIndex+1));
                        statistic.setTitle(item.getProductName());
                        // The cast requires mContext to be an Activity; any other context throws
                        // ClassCastException on click.
                        EWUtils.toProductDetail((Activity) mContext,item.getUserProductID());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) ((PercentRelativeLayout) view.findViewById(R.id.relative_shop)).getLayoutParams();
            // The shop header keeps a 52:375 ratio to the list width, e.g. 52 px for a 375 px
            // list.
            layoutParam.height = (int) (mListViewWidth*52f/375);

            ImageView iv_shop_image = (ImageView) view.findViewById(R.id.iv_shop_image);
            TextView tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            ImageView iv_image_right = (ImageView) view.findViewById(R.id.iv_image_right);
            tv_shop_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams1.height * 0.1f);
            tv_shop_name.setText(starShop.getShopName());
            TextView tv_shop_discount = (TextView) view.findViewById(R.id.tv_shop_discount);
            tv_shop_discount.setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams1.height * 0.08f);
            tv_shop_discount.setText(starShop.getPromotionDescribe());
            TextView tv_into_shopName = (TextView) view.findViewById(R.id.tv_into_shopName);
            tv_into_shopName.setTextSize(TypedValue.COMPLEX_UNIT_PX,layoutParams1.height * 0.1f);
            // The arrow and the "enter shop" text both route through IntoShop with the same shop.
            iv_image_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntoShop(starShop,shopIndex);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tv_into_shopName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntoShop(starShop,shopIndex);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            if (view != null) {
                ViewPager viewPager = (ViewPager) container;
                // The page view itself is the key object returned to the pager, which is what
                // isViewFromObject compares against.
                viewPager.addView(view,0);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager viewPager = (ViewPager) container;
            View view = (View) object;
            // Removes exactly the view that instantiateItem returned for this page.
            viewPager.removeView(view);
        }
    }

    /**
     * A shop without a URL opens trader detail by trader ID. Otherwise a FastEntry with content
     * type "7" carrying the URL is handed to assignmentJump, which requires mContext to be a
     * BaseActivity.
     */
    public void IntoShop(Resource_StartShop startShop,int pos){
        if (TextUtils.isEmpty(startShop.getShopUrl())) {
            EWUtils.toTraderDetail((Activity) mContext,startShop.getTraderID());
        }else {
            FastEntry entry = new FastEntry();
            entry.setContentType("7");
            entry.setUrl(startShop.getShopUrl());
            entry.setPositionMackTitle(startShop.getShopName());
            ((BaseActivity)mContext).assignmentJump(entry,null);
        }
    }

    public synchronized void startTime() {
        if (mTimer == null) {
            // A daemon timer, so it does not keep the process alive on its own.
            mTimer = new Timer(true);
            mTimerTask = new TimerTask() {
                public void run() {
                    // TimerTask runs on the timer's thread, so the page change is posted to the
                    // main looper, where views may be touched; a new Handler is made on each tick.
                    Handler handler = new Handler(mContext.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks are skipped while the global scroll status differs from the
                            // no-scroll value, so the carousel does not advance while that status
                            // says scrolling.
                            if (view_page != null
                                    && Constants.RenvaRaScrollStatus == Constants.RenvaRaNoScroll)
                                view_page.setCurrentItem(view_page
                                        .getCurrentItem() + 1);
                        }
                    });
                }
            };
            // The first advance comes after 2 seconds, then one every 3 seconds.
            mTimer.schedule(mTimerTask, 2000, 3000);
        }
    }

    public synchronized void stopTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot be scheduled again, so clearing the field lets the next
            // startTime build a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Scales only the page height: 1.0 at the center, falling linearly to 0.9 at one page away,
     * e.g. position 0.5 gives 0.9 + 0.1 × 0.5 = 0.95.
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer{

        public static final float MIN_SCALE = .90f;//缩小的
        public static final float MAX_SCALE = 1.0f;//固定的

        @Override
        public void transformPage(View page, float position) {
            // Positions beyond one page either side are clamped, so far pages stay at the minimum
            // scale of 0.9.
            if (position < -1.0F) {
                position = -1.0F;
            }
            if (position > 1.0F) {
                position = 1.0F;
            }
            float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));//初始按着默认方式算出缩放比例

            page.setScaleY(scaleFactor);

        }
    }

    public class MyOnPageChangeListener2 implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // The parent is redrawn on every scroll step so that its content follows the moving
            // pages.
            if (pager_layout != null) {
                pager_layout.invalidate();
            }
        }

        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
