/*
 * Builds a horizontally scrolling row of tabs from a list of labels or models and draws a small
 * rounded bar under the selected tab. notifyDataSetChanged rebuilds the row from mList: each tab
 * is a vertical LinearLayout with an optional number line above its label, and every created view
 * id is recorded in mViewIds so later restyling can find views by position. The selected index
 * mSelected is shared by clicks, setSelected and an attached ViewPager. selectTab restyles the
 * texts and centers that tab in the viewport. The bar's x comes from the pager's scroll offset
 * when a ViewPager is attached; otherwise it comes from mStart, which a Scroller animates.
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.tabselect.model.THTabBarModel;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class THTabBar extends HorizontalScrollView {
    private final String TAG = this.getClass().getName();
    private final int DEFAULT_DURATION = 300;
    /**
     * Indicator size, tab height and paddings are converted from dp to pixels once, when the view
     * is constructed. onDraw places the bar from DEFAULT_HEIGHT, not from this view's measured
     * height.
     */
    private final int INDICATOR_WIDTH = THUiKitDensityUtil.dp2px(16);
    private final int INDICATOR_HEIGHT = THUiKitDensityUtil.dp2px(4);
    private final int DEFAULT_HEIGHT = THUiKitDensityUtil.dp2px(48);
    private final int DEFAULT_PADDING_WIDTH = THUiKitDensityUtil.dp2px(16);
    private final int DEFAULT_PADDING_TOP = THUiKitDensityUtil.dp2px(4);
    private final int DEFAULT_PADDING_BOTTOM = THUiKitDensityUtil.dp2px(8);
    private final int DEFAULT_TOP_TEXT_SIZE = R.style.UIKIT_TH14_regular14;
    private final int DEFAULT_BOTTOM_TEXT_SIZE = R.style.UIKIT_CN14_regular18;
    private final int DEFAULT_BETWEEN_NUM_AND_TEXT_PADDING = THUiKitDensityUtil.dp2px(1);
    private final int DEFAULT_BETWEEN_INDICATOR_AND_TEXT_PADDING = THUiKitDensityUtil.dp2px(4);
    private final int DEFAULT_UNSELECT_COLOR = THColor.getInstance().getGray600();
    /**
     * These prefixes plus a tab position form the keys of mViewIds, e.g. "tab_bottom_text_2" for
     * the label of the third tab.
     */
    private final String TOP_TEXT_ID_PREFIX = "tab_top_text_";
    private final String BOTTOM_TEXT_ID_PREFIX = "tab_bottom_text_";
    private final String ITEM_ID_PREFIX = "tab_item_";
    private Paint mPaint;
    private int mSelectedColor;
    /**
     * Index of the selected tab. While a ViewPager scrolls, it holds the page at the left edge of
     * the swipe, and mCurrentPositionOffset gives the fraction toward the next page.
     */
    private int mSelected;
    /**
     * Fraction from 0 to 1 reported by ViewPager.onPageScrolled; it only affects drawing when a
     * pager is attached.
     */
    private float mCurrentPositionOffset;
    /**
     * Left x of the indicator in tab-container coordinates, used by onDraw only when no ViewPager
     * is attached. initStart sets it and computeScroll moves it during an animation.
     */
    private int mStart;
    /**
     * Screen width, not this view's width; fixed-width tabs each get an equal share of it.
     */
    private int mWidth;
    private Scroller mScroller;
    private boolean mAdaptiveWidth = false;
    /**
     * Value read from XML, kept apart from mAdaptiveWidth so the one-argument setList and
     * setTabList fall back to it even after an earlier long list forced adaptive widths on.
     */
    private boolean mAdaptiveWidthAttr = false;
    private LinearLayout mTabContainer;
    private List<THTabBarModel> mList = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * Maps a prefix plus position to the id from View.generateViewId so refreshView and
     * setSelected can use findViewById. Entries are overwritten, not removed, when the tabs are
     * rebuilt.
     */
    private Map<String, Integer> mViewIds = new HashMap<>();
    private OnSelectTabListener onSelectTabListener;

    public THTabBar(Context context) {
        this(context, null);
    }

    public THTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initProperty(context, attrs);
    }

    private void init(Context context) {
        // Fill-viewport stretches the content to at least the visible width, so a row of
        // fixed-width tabs spans the view.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator is painted in onDraw, so drawing
        // has to be enabled.
        setWillNotDraw(false);
        setBackgroundColor(getResources().getColor(R.color.white100));
        mSelected = 0;
        //初始化屏幕宽度
        this.mWidth = THUiKitScreenUtil.getScreenWidth(getContext());
        //初始化出TabContainer
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(mTabContainer);
        //初始化画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        // mSelectedColor is still 0 here because initProperty runs after init. onDraw sets the
        // paint color again before each draw.
        mPaint.setColor(this.mSelectedColor);
        //初始化滑动动画
        mScroller = new Scroller(getContext(), new FastOutSlowInInterpolator());
        addView(frameLayout);
        // Runs after the first layout pass, once the tabs have real positions, to center the
        // initially selected tab. The listener removes itself, so later layouts don't re-center.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //兼容不同平台getViewTreeObserver
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                scrollToSelect();
            }
        });
    }

    private void initStart() {
        if (mAdaptiveWidth) {
            // In adaptive mode the new children aren't laid out yet, so the container is measured
            // with unspecified (0) specs and laid out at its natural size to give each tab a left
            // and a width. For example, a tab at left 300 with width 200 and a 40px indicator
            // gives mStart = (200 - 40) / 2 + 300 = 380.
            mTabContainer.measure(0, 0);
            mTabContainer.layout(mTabContainer.getLeft(), mTabContainer.getTop(), mTabContainer.getMeasuredWidth(), mTabContainer.getMeasuredHeight());
            Log.d(TAG, "initStart: mTabContainer.getMeasuredWidth() = " + mTabContainer.getMeasuredWidth());
            View tabView = mTabContainer.getChildAt(mSelected);
            if (tabView == null) {
                Log.e(TAG, "initStart: tabView is null");
                return;
            }
            mStart = (tabView.getMeasuredWidth() - INDICATOR_WIDTH) / 2 + tabView.getLeft();
            Log.d(TAG, "initStart: mStart = " + mStart);
        } else {
            if (mList != null) {
                // Worked number for a tab of equal share: screen 1080px, 4 tabs, indicator 48px
                // gives (270 - 48) / 2 = 111 for the first tab, plus 270 per selected position.
                // This is measured from the container's left edge.
                mStart = (mWidth / mList.size() - INDICATOR_WIDTH) / 2 + mSelected * (mWidth / mList.size());
            }
        }
        invalidate();
    }

    private void initProperty(Context context, AttributeSet attributeSet) {
        int themeColor = THUiKit.getInstance().mThemeColor;
        this.mSelectedColor = themeColor;
        // Attributes are only read when an AttributeSet is given. A view built in code keeps
        // the theme color and fixed width until the setters change them.
        if (context != null && attributeSet != null) {
            TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.THTabBar);
            if (ta != null) {
                this.mSelectedColor = ta.getColor(R.styleable.THTabBar_uikitTabSelectedColor, themeColor);
                this.mAdaptiveWidth = ta.getBoolean(R.styleable.THTabBar_uikitTabAdaptiveWidth, false);
                this.mAdaptiveWidthAttr = this.mAdaptiveWidth;
                ta.recycle();
            }
        }
    }

    /**
     * Builds the tab for mList[position] and appends it to mTabContainer. mList must already be
     * set and the container emptied, as notifyDataSetChanged does.
     */
    private void addTab(int position) {
        if (mTabContainer == null) {
            Log.e(TAG, "addTab: mTabContainer is null");
            return;
        }
        if (THUiKitCheckUtil.checkNull(mList)) {
            Log.e(TAG, "addTab: mList is null");
            return;
        }
        THTabBarModel tabBarModel = mList.get(position);
        if (THUiKitCheckUtil.checkNull(tabBarModel)) {
            Log.e(TAG, "addTab: tabBarModel is null");
            return;
        }
        LinearLayout tabAllLinear = new LinearLayout(getContext());
        int tabAllLinearId = View.generateViewId();
        tabAllLinear.setId(tabAllLinearId);
        if (THUiKitCheckUtil.checkNull(mViewIds)) {
            mViewIds = new HashMap<>();
        }
        mViewIds.put(ITEM_ID_PREFIX + position, tabAllLinearId);
        tabAllLinear.setGravity(Gravity.CENTER);
        tabAllLinear.setOrientation(LinearLayout.VERTICAL);
        // Adaptive tabs wrap their text plus side padding, so the row can exceed the screen and
        // scroll. Fixed tabs take an equal share of the screen width, e.g. 1080 / 5 = 216px each,
        // with no side padding.
        if (this.mAdaptiveWidth) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DEFAULT_HEIGHT);
            tabAllLinear.setLayoutParams(params);
            int itemPaddingWidth = this.DEFAULT_PADDING_WIDTH;
            int itemPaddingTop = this.DEFAULT_PADDING_TOP;
            int itemPaddingBottom = this.DEFAULT_PADDING_BOTTOM;
            tabAllLinear.setPadding(itemPaddingWidth, itemPaddingTop, itemPaddingWidth, itemPaddingBottom);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth / mList.size(), DEFAULT_HEIGHT);
            tabAllLinear.setLayoutParams(params);
            int itemPaddingTop = this.DEFAULT_PADDING_TOP;
            int itemPaddingBottom = this.DEFAULT_PADDING_BOTTOM;
            tabAllLinear.setPadding(0, itemPaddingTop, 0, itemPaddingBottom);
        }
        // The number line exists only when the model has number text, so a tab holds one or two
        // children. refreshView applies the same check before looking up the top id.
        if (THUiKitCheckUtil.checkNotNull(tabBarModel.getItemNumberText())) {
            THTextView tvTopText = getTopTextView(tabBarModel.getItemNumberText(), position);
            tabAllLinear.addView(tvTopText);
        }
        THTextView tvBottomText = getBottomTextView(tabBarModel.getItemText(), position);
        tabAllLinear.addView(tvBottomText);
        // mSelected is set first because selectTab restyles from mSelected, not from its argument.
        // With a pager, the indicator follows the pager's scroll callbacks. Without one, it
        // animates from mStart to this tab's centered position, computed as in initStart.
        tabAllLinear.setOnClickListener(v -> {
            mSelected = position;
            selectTab(position);
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mSelected);
            } else {
                startScroll((tabAllLinear.getMeasuredWidth() - INDICATOR_WIDTH) / 2 + tabAllLinear.getLeft());
            }
            if (onSelectTabListener != null) {
                onSelectTabListener.onSelect(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTabContainer.addView(tabAllLinear);
    }

    /**
     * Records the id under TOP_TEXT_ID_PREFIX before the text check, so even null text leaves a
     * registered, blank view.
     */
    private THTextView getTopTextView(String topText, int position) {
        THTextView tvTopText = new THTextView(getContext());
        int tvTopTextId = View.generateViewId();
        tvTopText.setId(tvTopTextId);
        if (THUiKitCheckUtil.checkNull(mViewIds)) {
            mViewIds = new HashMap<>();
        }
        mViewIds.put(TOP_TEXT_ID_PREFIX + position, tvTopTextId);
        if (THUiKitCheckUtil.checkNull(topText)) {
            Log.e(TAG, "getTopTextView: topText is null");
            return tvTopText;
        }
        tvTopText.setGravity(Gravity.CENTER);
        tvTopText.setTextColor(DEFAULT_UNSELECT_COLOR);
        tvTopText.setTextAppearance(DEFAULT_TOP_TEXT_SIZE);
        tvTopText.setText(topText);
        tvTopText.setEllipsize(TextUtils.TruncateAt.END);
        tvTopText.setSingleLine();
        tvTopText.setPadding(0, 0, 0, DEFAULT_BETWEEN_NUM_AND_TEXT_PADDING);
        return tvTopText;
    }

    /**
     * Mirrors getTopTextView for the label. Item text that checkNull rejects yields an empty,
     * unstyled view, and refreshView later passes it over.
     */
    private THTextView getBottomTextView(String bottomText, int position) {
        THTextView tvBottomText = new THTextView(getContext());
        int tvBottomTextId = View.generateViewId();
        tvBottomText.setId(tvBottomTextId);
        if (THUiKitCheckUtil.checkNull(mViewIds)) {
            mViewIds = new HashMap<>();
        }
        mViewIds.put(BOTTOM_TEXT_ID_PREFIX + position, tvBottomTextId);
        if (THUiKitCheckUtil.checkNull(bottomText)) {
            Log.e(TAG, "getTopTextView: bottomText is null");
            return tvBottomText;
        }
        tvBottomText.setGravity(Gravity.CENTER);
        tvBottomText.setTextColor(DEFAULT_UNSELECT_COLOR);
        tvBottomText.setTextAppearance(DEFAULT_BOTTOM_TEXT_SIZE);
        tvBottomText.setText(bottomText);
        tvBottomText.setEllipsize(TextUtils.TruncateAt.END);
        tvBottomText.setSingleLine();
        return tvBottomText;
    }

    /**
     * The argument is only bounds-checked against the current children; the styling and centering
     * both use mSelected.
     */
    private void selectTab(int currentPosition) {
        if (mTabContainer == null) {
            Log.e(TAG, "selectTab: mTabContainer is null");
            return;
        }
        if (currentPosition < 0 || currentPosition >= mTabContainer.getChildCount()) {
            Log.e(TAG, "selectTab: position is out of range");
            return;
        }
        refreshView(mSelected);
        scrollToSelect();
    }

    /**
     * The tab at currentPosition gets mSelectedColor, a medium number font and a bold label; the
     * rest get gray and regular fonts. The loop stops at the first id or view it cannot find, so
     * any later tabs keep their previous styling.
     */
    private void refreshView(int currentPosition) {
        if (THUiKitCheckUtil.checkNull(mList)) {
            Log.e(TAG, "refreshView: mList is null");
            return;
        }
        if (mViewIds == null) {
            Log.e(TAG, "refreshView: mViewIds is null");
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            THTabBarModel tabBarModel = mList.get(i);
            if (THUiKitCheckUtil.checkNotNull(tabBarModel.getItemNumberText())) {
                Integer tabItemTopTextId = mViewIds.get(TOP_TEXT_ID_PREFIX + i);
                if (tabItemTopTextId == null) {
                    Log.e(TAG, "refreshView: viewId is null");
                    return;
                }
                THTextView tvTopText = mTabContainer.findViewById(tabItemTopTextId);
                if (tvTopText == null) {
                    Log.e(TAG, "refreshView: tvText is null");
                    return;
                }
                boolean isSelect = (i == currentPosition);
                tvTopText.setTextColor(isSelect ? mSelectedColor : DEFAULT_UNSELECT_COLOR);
                tvTopText.setText(tabBarModel.getItemNumberText());
                tvTopText.setCustomFontStyle(isSelect? THFontStyle.TUHU_MEDIUM: THFontStyle.TUHU_REGULAR);
            }
            if (THUiKitCheckUtil.checkNotNull(tabBarModel.getItemText())) {
                Integer tabItemTopTextId = mViewIds.get(BOTTOM_TEXT_ID_PREFIX + i);
                if (tabItemTopTextId == null) {
                    Log.e(TAG, "refreshView: viewId is null");
                    return;
                }
                THTextView tvBottomText = mTabContainer.findViewById(tabItemTopTextId);
                if (tvBottomText == null) {
                    Log.e(TAG, "refreshView: tvText is null");
                    return;
                }
                boolean isSelect = (i == currentPosition);
                tvBottomText.setTextColor(isSelect ? mSelectedColor : DEFAULT_UNSELECT_COLOR);
                tvBottomText.setText(tabBarModel.getItemText());
                tvBottomText.setTypeface(isSelect ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
        }
    }

    /**
     * Lines up the selected tab's center with this view's center. For example, a tab at left 900
     * and width 200 in a 1080px view gives 900 - 540 + 100 = 460. A negative result, as for the
     * first tab, is limited to the scrollable range by smoothScrollTo.
     */
    private void scrollToSelect() {
        if (mTabContainer == null || mTabContainer.getChildAt(mSelected) == null) {
            return;
        }
        View currentItem = mTabContainer.getChildAt(mSelected);
        int newScrollX = currentItem.getLeft() - getWidth() / 2 + currentItem.getWidth() / 2;
        Log.e(TAG, "scrollToSelect: newScrollX=" + newScrollX);
        this.smoothScrollTo(newScrollX, 0);
    }

    /**
     * Animates the indicator x from its current mStart to left over DEFAULT_DURATION ms. The
     * invalidate starts the frames in which computeScroll advances the Scroller.
     */
    private void startScroll(int left) {
        mScroller.startScroll(mStart, 0, left - mStart, 0, DEFAULT_DURATION);
        invalidate();
    }

    /**
     * Called by the framework while drawing. Each call advances the Scroller; only when no pager
     * is attached does it copy the x into mStart and request another frame, until the animation
     * ends.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            //没有ViewPager时，指示器位置由Scroller动画驱动
            if (mViewPager == null) {
                mStart = mScroller.getCurrX();
                invalidate();
            }
        }
    }

    /**
     * The canvas is already shifted by the scroll position, so child left values map directly onto
     * the drawn tabs. With a pager, the bar starts centered under the current tab and slides by
     * half the sum of the current and next widths times the offset. For widths 200 and 300 at
     * offset 0.5, that is (200 + 300) / 2 * 0.5 = 125px, and at offset 1 the shift equals the
     * distance between the two centers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mSelectedColor);
        View currentItem = mTabContainer.getChildAt(mSelected);
        View nextItem = mTabContainer.getChildAt(mSelected + 1);
        int nextWidth = 0;
        int width;
        int indicatorLeft;
        // The pager-driven position needs the current tab; the next tab only adds to the offset.
        // Without a current tab, width and left fall back to 0.
        if (currentItem != null) {
            nextWidth = nextItem != null ? nextItem.getWidth() : 0;
            width = currentItem.getWidth();
            indicatorLeft = currentItem.getLeft();
        } else {
            indicatorLeft = 0;
            width = 0;
        }
        float offset = (nextWidth + width) / 2.0f * mCurrentPositionOffset;
        float left;
        if (mViewPager == null) {
            left = mStart;
        } else {
            left = (width - INDICATOR_WIDTH) / 2.0f + indicatorLeft + offset;
        }
        float right = left + INDICATOR_WIDTH;
        RectF rect = new RectF();
        // The bar is INDICATOR_HEIGHT tall and ends DEFAULT_BETWEEN_INDICATOR_AND_TEXT_PADDING
        // above DEFAULT_HEIGHT, so it spans roughly 40dp to 44dp from the top.
        int bottom = DEFAULT_HEIGHT - DEFAULT_BETWEEN_INDICATOR_AND_TEXT_PADDING;
        int top = bottom - INDICATOR_HEIGHT;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, 10, 10, mPaint);

    }

    /**
     * Reaches the indicator at the next draw and the texts at the next refreshView; nothing is
     * restyled by this call itself.
     */
    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    /**
     * A null argument is ignored, so the previous listener stays registered.
     */
    public void setOnSelectTabListener(OnSelectTabListener onSelectTabListener) {
        if (onSelectTabListener != null) {
            this.onSelectTabListener = onSelectTabListener;
        }
    }

    /**
     * Ignored unless the position falls within the tabs currently built. Without a pager, the
     * indicator animation is posted to the container so that it reads the tab's left and measured
     * width later on the message queue, not during this call.
     */
    public void setSelected(int position) {
        if (mTabContainer == null) {
            Log.e(TAG, "setSelected: mTabContainer is null");
            return;
        }
        if (position < 0 || position >= mTabContainer.getChildCount()) {
            Log.e(TAG, "setSelected: position is out of range");
            return;
        }
        mSelected = position;
        selectTab(position);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mSelected);
        } else {
            mTabContainer.post(() -> {
                Integer viewId = mViewIds.get(ITEM_ID_PREFIX + position);
                if (viewId == null) {
                    Log.e(TAG, "setSelected: viewId is null");
                    return;
                }
                View tabItem = mTabContainer.findViewById(viewId);
                if (tabItem == null) {
                    Log.e(TAG, "updateTopTextView: tabItem is null");
                    return;
                }
                startScroll((tabItem.getMeasuredWidth() - INDICATOR_WIDTH) / 2 + tabItem.getLeft());
            });
        }
    }

    public void setList(List<String> list) {
        setList(list, mAdaptiveWidthAttr);
    }

    /**
     * Wraps each string in a THTabBarModel. The list is iterated directly, so it must not be null
     * here.
     */
    public void setList(List<String> list, boolean adaptiveWidth) {
        List<THTabBarModel> tempList = new ArrayList<>();
        for (String text : list) {
            tempList.add(new THTabBarModel(text));
        }
        setTabList(tempList, adaptiveWidth);
    }

    public void setTabList(List<THTabBarModel> list) {
        setTabList(list, mAdaptiveWidthAttr);
    }

    /**
     * A null list becomes an empty one. More than five tabs always switches to adaptive widths:
     * six tabs with adaptiveWidth false still wrap their text.
     */
    public void setTabList(List<THTabBarModel> list, boolean adaptiveWidth) {
        if (list == null) {
            Log.e(TAG, "setList: list is null");
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        mList = list;
        mAdaptiveWidth = (mList.size() > 5) || adaptiveWidth;
        notifyDataSetChanged();
    }

    /**
     * Syncs the pager to the current selection. From then on, onDraw positions the indicator from
     * the pager's scroll callbacks, and the Scroller-driven mStart is no longer drawn.
     */
    public void setViewPager(ViewPager pViewPager) {
        if (pViewPager == null) {
            Log.e(TAG, "setViewPager: viewPager is null!");
            return;
        }
        mViewPager = pViewPager;
        pViewPager.setCurrentItem(mSelected);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each callback gives the left page of the swipe and the fraction toward the next,
                // so the indicator tracks the finger between two tabs.
                mCurrentPositionOffset = positionOffset;
                mSelected = position;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                refreshView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0 is ViewPager.SCROLL_STATE_IDLE, so centering the tab at mSelected waits until
                // the swipe settles.
                if (state == 0) {
                    Log.e("TAG", "mSelected:" + mSelected);
                    scrollToSelect();
                }
            }
        });
    }

    /**
     * A new horizontal container replaces every child of this view, including the FrameLayout made
     * in init. One tab per model is added, the current selection is restyled and centered, and
     * initStart sets the indicator's resting x. mSelected is kept, so after a shorter list it can
     * lie past the last tab, and selectTab then does nothing.
     */
    public void notifyDataSetChanged() {
        if (THUiKitCheckUtil.checkNull(mList)) {
            Log.e(TAG, "notifyDataSetChanged: dataList is null");
            return;
        }
        // ORed with the value setTabList has just set. A direct call keeps the last chosen mode
        // unless the list now has more than five items.
        mAdaptiveWidth = (mList.size() > 5) || mAdaptiveWidth;
        //初始化出TabContainer
        mTabContainer = new LinearLayout(getContext());
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.removeAllViews();
        this.addView(mTabContainer);
        mTabContainer.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            addTab(i);
        }
        selectTab(mSelected);
        initStart();
    }

    /**
     * With a pager attached this follows onPageScrolled, so mid-swipe it reports the page at the
     * left edge of the swipe.
     */
    public int getSelectedPosition() {
        return this.mSelected;
    }

    /**
     * Receives the position after a tab click has updated the selection; setSelected doesn't call
     * it.
     */
    public interface OnSelectTabListener {
        void onSelect(int position);
    }
}
