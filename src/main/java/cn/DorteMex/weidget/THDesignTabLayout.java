/*
 * Shows a horizontally scrolling row of tabs, each with a title and an optional icon-font glyph,
 * and draws a rounded indicator bar under the selected tab. setTabList builds one TabItemView per
 * entity inside an inner LinearLayout, then posts a task that applies the first selection. Clicks,
 * setSelectPosition and pager page changes all go through updateChose. It scrolls the tab into
 * view, runs the scale animation, restyles the new and previous tabs, and only then stores the new
 * position in mLastPosition. When a ViewPager is bound, its scroll position and offset drive
 * onDraw so the indicator slides between tabs; otherwise the indicator sits under
 * mCurrentPosition.
 */
package cn.DorteMex.weidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;
import cn.DorteMex.utils.StringUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选项卡
 */
public class THDesignTabLayout extends HorizontalScrollView {
    /**
     * tab 标签的选中字体颜色
     */
    private final int DEFAULT_SELECT_COLOR = ContextCompat.getColor(getContext(), R.color.ued_red6);
    /**
     * tab 标签的未选中字体颜色
     */
    private final int DEFAULT_UNSELECT_COLOR = ContextCompat.getColor(getContext(), R.color.ued_blackblue9);
    /**
     * 选中文字的直径放大倍率
     */
    private final float DEFAULT_SELECT_BIGGER_SCALE = 1.0f;
    /**
     * tab 标签文字大小
     */
    private final int DEFAULT_TEXT_SIZE = spToPx(16);
    /**
     * tab 标签文字行高
     */
    private final int DEFAULT_LINE_HEIGHT = dpToPx(24);
    /**
     * indicator 宽度
     */
    private final int DEFAULT_INDICATOR_WIDTH = dpToPx(24);
    /**
     * indicator 高度
     */
    private final int DEFAULT_INDICATOR_HEIGHT = dpToPx(4);
    /**
     * 默认加阴影
     */
    private final boolean DEFAULT_INDICATOR_SHADOW = true;
    /**
     * indicator 色值
     */
    private final int DEFAULT_INDICATOR_START_COLOR = Color.parseColor("#FF270A");
    /**
     * indicator 色值
     */
    private final int DEFAULT_INDICATOR_END_COLOR = Color.parseColor("#FF5500");
    /**
     * tab 标签达到多少个后改为滑动模式
     */
    private final int DEFAULT_WRAP_CONTENT_ITEM_COUNT = 6;
    /**
     * tab 标签文字左右内边距
     */
    private final int DEFAULT_TAB_ITEM_MARGIN_HOR = dpToPx(12);
    /**
     * 阴影横向偏移量
     */
    private final float INDICATOR_SHADOW_DX = 0;
    /**
     * 阴影偏移角度
     */
    private final float INDICATOR_SHADOW_ANGLE = 90;
    /**
     * 阴影y偏移量
     */
    private final float INDICATOR_SHADOW_DY = dpToPx(2);
    /**
     * 阴影范围
     */
    private final float INDICATOR_SHADOW_RADIUS = dpToPx(2);
    /**
     * 指示器圆角
     */
    private final float INDICATOR_CORNER_RADIUS = 30f;
    /**
     * 所有标签项 View
     */
    private List<TabItemView> mItemViewList = new ArrayList<>();
    /**
     * 所有标签项属性
     */
    private List<TabEntity> mTabEntityList = new ArrayList<>();
    /**
     * 标签数量
     */
    private int mItemCount = 0;
    /**
     * 上次选择位置
     */
    private int mLastPosition = 0;
    /**
     * 当前选择位置
     */
    private int mCurrentPosition = 0;
    /**
     * tab 选中字体颜色
     */
    private int mSelectColor;
    /**
     * tab 未选中字体颜色
     */
    private int mUnSelectColor;
    /**
     * 选中文字的直径放大倍率
     */
    private float mSelectBiggerScale;
    /**
     * tab 标签文字大小
     */
    private int mTabTextSize;
    /**
     * tab 标签省略文字最大长度
     */
    private int mTabTextMaxCharLength;
    /**
     * tab 标签文字行高
     */
    private int mTabLineHeight;
    /**
     * indicator 是否显示
     */
    private boolean mShowIndicator;
    /**
     * indicator 宽度
     */
    private int mIndicatorWidth;
    /**
     * indicator 高度
     */
    private int mIndicatorHeight;
    /**
     * indicator 是否加阴影
     */
    private boolean mIndicatorShadow;
    /**
     * indicator 渐变色
     */
    private int[] mIndicatorColorArray;
    /**
     * indicator 距离底部的距离
     */
    private int mIndicatorBottomMargin;
    /**
     * tab 标签达到多少个后改为滑动模式
     */
    private int mTabWrapContentItemCount;
    /**
     * tab item 容器
     */
    private LinearLayout mContainerLayout;
    /**
     * Paint shared by every onDraw call, which resets its shader, color and shadow layer from the
     * current indicator settings on each frame.
     */
    private final Paint mIndicatorPaint;
    /**
     * Created lazily by addOnTabSelectedListener, so it stays null until the first listener is
     * added; every notifying loop checks for null first.
     */
    private List<OnTabSelectedListener> mListeners;
    /**
     * When non-null, selection is routed through this pager and the indicator follows the pager's
     * scroll position instead of mCurrentPosition.
     */
    private ViewPager mViewPager;
    /**
     * One listener instance is reused across setupViewPager calls, so it can be removed from the
     * previous pager before being added to the next.
     */
    private TabOnPagerListener mPagerListener;
    /**
     * Fraction from 0 to 1 of the way the pager has moved from mScrollSelectedPosition toward the
     * next page; onDraw blends the indicator between the two tabs by it.
     */
    private float mScrollPositionOffset;
    /**
     * Left-hand page of the current pager scroll, or the selected index when no pager is bound;
     * onDraw reads it only while a pager is bound.
     */
    private int mScrollSelectedPosition;
    /**
     * Visible horizontal window in content coordinates, created lazily by getScrollBounds and kept
     * current by onScrollChanged.
     */
    private Rect scrollBounds;
    private OnScrollChangedListener mScrollChangedListener;

    public THDesignTabLayout(Context context) {
        this(context, null);
    }

    public THDesignTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int indicatorStartColor;
        int indicatorEndColor;
        // Attributes not set in XML fall back to the DEFAULT_ constants, and the finally block
        // recycles the array even if a read throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignTabView);
        try {
            mSelectColor = array.getColor(R.styleable.THDesignTabView_tabSelectedColor, DEFAULT_SELECT_COLOR);
            mUnSelectColor = array.getColor(R.styleable.THDesignTabView_tabUnselectedColor, DEFAULT_UNSELECT_COLOR);
            mSelectBiggerScale = array.getFloat(R.styleable.THDesignTabView_tabSelectedBiggerScale, DEFAULT_SELECT_BIGGER_SCALE);
            mTabTextSize = array.getDimensionPixelSize(R.styleable.THDesignTabView_tabTextSize, DEFAULT_TEXT_SIZE);
            mTabTextMaxCharLength = array.getInt(R.styleable.THDesignTabView_tabTextMaxCharLength, 0);
            mTabLineHeight = array.getDimensionPixelSize(R.styleable.THDesignTabView_tabLineHeight, DEFAULT_LINE_HEIGHT);
            mShowIndicator = array.getBoolean(R.styleable.THDesignTabView_tabShowIndicator, true);
            // A color of 0 counts as unset here, so an explicitly transparent start or end color
            // is handled the same as an absent one.
            indicatorStartColor = array.getColor(R.styleable.THDesignTabView_tabIndicatorStartColor, 0);
            indicatorEndColor = array.getColor(R.styleable.THDesignTabView_tabIndicatorEndColor, 0);
            mIndicatorWidth = array.getDimensionPixelSize(R.styleable.THDesignTabView_tabIndicatorWidth, DEFAULT_INDICATOR_WIDTH);
            mIndicatorHeight = array.getDimensionPixelSize(R.styleable.THDesignTabView_tabIndicatorHeight, DEFAULT_INDICATOR_HEIGHT);
            mIndicatorShadow = array.getBoolean(R.styleable.THDesignTabView_tabIndicatorShadow, DEFAULT_INDICATOR_SHADOW);
            mIndicatorBottomMargin = array.getDimensionPixelSize(R.styleable.THDesignTabView_tabIndicatorBottomMargin, 0);
            mTabWrapContentItemCount = array.getInt(R.styleable.THDesignTabView_tabWrapContentItemCount, DEFAULT_WRAP_CONTENT_ITEM_COUNT);
        } finally {
            array.recycle();
        }
        // Repeating the start color gives three colors, which onDraw spreads at stops 0, 0.5 and
        // 1, so the left half is solid and the gradient runs over the right half. A start color
        // with no end color gives a one-element array, which onDraw paints as a flat color.
        if (indicatorStartColor == 0) {
            mIndicatorColorArray = new int[]{DEFAULT_INDICATOR_START_COLOR, DEFAULT_INDICATOR_START_COLOR, DEFAULT_INDICATOR_END_COLOR};
        } else {
            if (indicatorEndColor != 0) {
                mIndicatorColorArray = new int[]{indicatorStartColor, indicatorStartColor, indicatorEndColor};
            } else {
                mIndicatorColorArray = new int[]{indicatorStartColor};
            }
        }

        // hsvView 相关配置
        this.setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the container to at least the scroll view's width, which
        // lets weighted tabs share the full width when there are too few to scroll.
        this.setFillViewport(true);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mContainerLayout = new LinearLayout(getContext());
        mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContainerLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The container is the scroll view's only child; every tab is added to it, never to this
        // view directly.
        this.addView(mContainerLayout, params);

        // paint initialize
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 添加项目
     */
    private void addTabItem(TabEntity entity) {
        final String icTitle = entity.getTabTitle();
        final String icUnselectedFont = entity.getTabUnselectedIconText();
        TabItemView tabItemView = new TabItemView(getContext());
        // An empty or null unselected icon text hides the icon view so it takes no space in the
        // row.
        if (!TextUtils.isEmpty(icUnselectedFont)) {
            tabItemView.mIconFontLeftTextView.setText(icUnselectedFont);
            tabItemView.mIconFontLeftTextView.setVisibility(VISIBLE);
        } else {
            tabItemView.mIconFontLeftTextView.setVisibility(GONE);
        }
        // A positive limit shortens the title through StringUtils.formatStrEndChar; the attribute
        // default of 0 leaves the title whole.
        if (mTabTextMaxCharLength > 0) {
            tabItemView.mTextView.setText(StringUtils.formatStrEndChar(icTitle, mTabTextMaxCharLength));
        } else {
            tabItemView.mTextView.setText(icTitle);
        }
        // The index in this list matches the entity's index in mTabEntityList because setTabList
        // adds entities in order; the click handler and updateChose rely on this.
        mItemViewList.add(tabItemView);
        // 展示的标签数量多于等于规定值时，使用滑动模式
        LinearLayout.LayoutParams itemParams;
        // mItemCount already holds the full list size when this runs, so every tab in one list
        // gets the same mode. With the default threshold of 6, five tabs get weight 1 and split
        // the width evenly, while six or more keep their natural width and the row scrolls.
        if (mItemCount >= mTabWrapContentItemCount) {
            itemParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
        } else {
            itemParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1);
        }
        mContainerLayout.addView(tabItemView, itemParams);
        // The handler finds the clicked tab's index by matching its hash code against each item in
        // mItemViewList rather than storing an index on the view.
        tabItemView.setOnClickListener(v -> {
            for (int i = 0; i < mItemViewList.size(); i++) {
                if (v.hashCode() == mItemViewList.get(i).hashCode()) {
                    mCurrentPosition = i;
                    // A click on the already selected tab fires only onTabReselected and returns
                    // before any restyling or pager change.
                    if (mLastPosition == mCurrentPosition) {
                        if (mListeners != null) {
                            // 多次点击同一个标签监听
                            for (OnTabSelectedListener l : mListeners) {
                                l.onTabReselected(mLastPosition, mTabEntityList.get(mLastPosition));
                            }
                        }
                        // The view is passed to the click-tracking helper on both paths, so the
                        // early return still records the click.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
            }
            // 选中后 mLastPosition 会被更新，先记录之前的选中位置
            int lastPosition = mLastPosition;
            setSelectPositionInternal(mCurrentPosition);
            if (mListeners != null) {   //监听
                for (OnTabSelectedListener l : mListeners) {
                    // Listeners hear onTabUnselected for the old tab before onTabSelected for the
                    // new one. With a pager bound, setSelectPositionInternal sets mCurrentPosition
                    // before the pager reports the page, so onPageSelected sees no change and
                    // listeners are not notified twice.
                    l.onTabUnselected(lastPosition, mTabEntityList.get(lastPosition));
                }
                for (OnTabSelectedListener l : mListeners) {
                    l.onTabSelected(mCurrentPosition, mTabEntityList.get(mCurrentPosition));
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 设置所有tab项
     *
     * @param defaultSelectPosition 默认选中位置，如果大于 tabList 位置会自动调整到到最后一位
     */
    public <T extends TabEntity> void setTabList(List<T> tabList, int defaultSelectPosition) {
        // Null entries are dropped, so positions refer to the filtered list; a null or all-null
        // list leaves the current tabs untouched.
        if (tabList == null) return;
        final List<TabEntity> entityList = new ArrayList<>();
        for (T tab : tabList) {
            if (tab != null) entityList.add(tab);
        }
        if (entityList.isEmpty()) return;
        // Clamps the default position into range: with 4 tabs, -2 becomes 0 and 9 becomes 3.
        mCurrentPosition = Math.min(Math.max(defaultSelectPosition, 0), entityList.size() - 1);
        // Making the last position equal to the current one means the first updateChose has no
        // previous tab to restyle.
        mLastPosition = mCurrentPosition;
        mTabEntityList = entityList;
        mItemCount = entityList.size();
        // Old views are discarded and rebuilt from scratch; listeners and the bound pager stay
        // attached.
        mItemViewList.clear();
        mContainerLayout.removeAllViews();
        for (TabEntity entity : entityList) {
            addTabItem(entity);
        }
        // Deferred to a later message on the UI thread, so styling, scrolling and the first
        // onTabSelected callback happen after this call returns. Listeners are told about the
        // default tab even though nothing was clicked.
        post(() -> {
            // Resets the scroll offset to the cached window's left edge before the selection
            // scrolls the tab into view.
            setScrollX(getScrollBounds().left);
            setSelectPositionInternal(mCurrentPosition);
            if (mListeners != null) { //加个监听
                for (OnTabSelectedListener l : mListeners) {
                    l.onTabSelected(mCurrentPosition, mTabEntityList.get(mCurrentPosition));
                }
            }
        });
    }

    /**
     * 设置指定位置选中
     *
     * @param position 选中位置
     */
    public void setSelectPosition(int position) {
        // Ignored when there are no tabs or the position is already selected; unlike a click, this
        // path notifies no OnTabSelectedListener.
        if (mItemCount > 0 && position != mCurrentPosition) {
            setSelectPositionInternal(position);
        }
    }

    /**
     * tabLayout 与viewpager 绑定关联
     */
    public void setupViewPager(ViewPager viewPager) {
        // Rebinding the same pager does nothing. A non-null pager is expected, and the listener
        // moves from any previously bound pager to this one.
        if (mViewPager == viewPager) return;
        if (mViewPager != null && mPagerListener != null) mViewPager.removeOnPageChangeListener(mPagerListener);
        mViewPager = viewPager;
        // Moves the pager to the tab already selected, so the two agree from the start.
        mViewPager.setCurrentItem(mCurrentPosition);
        if (mPagerListener == null) mPagerListener = new TabOnPagerListener();
        mViewPager.addOnPageChangeListener(mPagerListener);
    }

    private void setSelectPositionInternal(int position) {
        // Out-of-range positions are ignored, including any call made before a tab list is set,
        // while mItemCount is still 0.
        if (position < 0 || position >= mItemCount) return;
        mCurrentPosition = position;
        // 更新各项选中文字的颜色
        updateChose(position);
        // 会调用onPageSelected()
        if (mViewPager != null) {
            // Once a pager is bound, its scroll callbacks move mScrollSelectedPosition; without a
            // pager the field is set directly so onDraw stays consistent.
            mViewPager.setCurrentItem(position);
        } else {
            mScrollSelectedPosition = position;
        }
        invalidate();
    }

    /**
     * 重置各项选中文字的颜色
     */
    private void updateChose(int position) {
        // 滚动选中项到可见区域
        focusScrollItem(position);
        // selectAnim must run before mLastPosition is overwritten at the end, because it shrinks
        // the tab at the old position.
        selectAnim(position);

        // 调整为选中颜色
        if (position >= 0 && position < mItemViewList.size()) {
            mItemViewList.get(position).mTextView.setTextColor(mSelectColor);
            mItemViewList.get(position).mTextView.setFontWeight(Typeface.BOLD);
            mItemViewList.get(position).mIconFontLeftTextView.setTextColor(mSelectColor);
            mItemViewList.get(position).mIconFontLeftTextView.getPaint().setFakeBoldText(true);
            // The icon switches to the entity's selected text; an empty one hides the icon even if
            // the unselected text was showing.
            final String icSelectedFont = mTabEntityList.get(position).getTabSelectedIconText();
            if (!TextUtils.isEmpty(icSelectedFont)) {
                mItemViewList.get(position).mIconFontLeftTextView.setText(icSelectedFont);
                mItemViewList.get(position).mIconFontLeftTextView.setVisibility(VISIBLE);
            } else {
                mItemViewList.get(position).mIconFontLeftTextView.setVisibility(GONE);
            }
        }

        // 调整为未选中颜色
        if (mLastPosition != position && mLastPosition >= 0 && mLastPosition < mItemViewList.size()) {
            mItemViewList.get(mLastPosition).mTextView.setTextColor(mUnSelectColor);
            mItemViewList.get(mLastPosition).mTextView.setFontWeight(Typeface.NORMAL);
            mItemViewList.get(mLastPosition).mIconFontLeftTextView.setTextColor(mUnSelectColor);
            mItemViewList.get(mLastPosition).mIconFontLeftTextView.getPaint().setFakeBoldText(false);
            final String icUnselectedFont = mTabEntityList.get(mLastPosition).getTabUnselectedIconText();
            if (!TextUtils.isEmpty(icUnselectedFont)) {
                mItemViewList.get(mLastPosition).mIconFontLeftTextView.setText(icUnselectedFont);
                mItemViewList.get(mLastPosition).mIconFontLeftTextView.setVisibility(VISIBLE);
            } else {
                mItemViewList.get(mLastPosition).mIconFontLeftTextView.setVisibility(GONE);
            }
        }

        // Stored last, after both restyles, so the next call knows which tab to reset.
        mLastPosition = position;
    }

    /**
     * 放大缩小动画
     */
    private void selectAnim(int currentPosition) {
        // At a scale of 1 or less no animation runs and tabs keep their size.
        if (mSelectBiggerScale <= 1.0f) return;
        mItemViewList.get(currentPosition).showSizeBigAnim();
        // mLastPosition still holds the previous selection here, because updateChose updates it
        // afterwards.
        if (currentPosition != mLastPosition) {
            mItemViewList.get(mLastPosition).showSizeNormalAnim();
        }
    }


    /**
     * 滚动选中项到可见区域
     *
     * @param position 即将显示的项位置
     */
    private void focusScrollItem(int position) {
        final THDesignTabLayout.TabItemView childAt = mItemViewList.get(position);
        if (childAt == null) return;
        // Tab edges are in the container's coordinates, which are the scroll view's content
        // coordinates, so they compare directly with the cached window.
        final Rect scrollBounds = getScrollBounds();
        // 选中项未超出可见区域，不需要调整
        if (childAt.getLeft() >= scrollBounds.left && childAt.getRight() <= scrollBounds.right) return;
        int offsetX = 0;
        // Scrolls just far enough to bring the nearer edge into view. With bounds 0 to 1080 and a
        // tab at 1000 to 1200, offsetX is 120 and the row scrolls right by 120. With bounds 300 to
        // 1380 and a tab at 100 to 300, it is -200.
        if (childAt.getLeft() < scrollBounds.left) {
            // 选中项超出可见区域左侧
            offsetX = childAt.getLeft() - scrollBounds.left;
        } else if (childAt.getRight() > scrollBounds.right) {
            // 选中项超出可见区域右侧
            offsetX = childAt.getRight() - scrollBounds.right;
        }
        if (offsetX != 0) {
            // The cached window is shifted at once, so a second call before the smooth scroll ends
            // measures against the target position; onScrollChanged then overwrites it as the
            // scroll proceeds.
            getScrollBounds().offset(offsetX, 0);
            smoothScrollBy(offsetX, 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the cached window in step with the real scroll; the width is read on each change,
        // so a resized view is picked up on the next scroll.
        getScrollBounds().left = l;
        getScrollBounds().right = getWidth() + l;
        if (mScrollChangedListener != null)
            mScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
    }

    private Rect getScrollBounds() {
        // Created on first use with the width at that moment; before layout getWidth() is 0, so
        // the right edge stays 0 until the first scroll change updates it.
        if (scrollBounds != null) return scrollBounds;
        scrollBounds = new Rect();
        scrollBounds.left = 0;
        scrollBounds.right = getWidth();
        return scrollBounds;
    }

    /**
     * One tab cell: a RelativeLayout centering a horizontal row that holds the icon-font view and
     * the title. As an inner class it reads the outer layout's text size and colors when
     * constructed, so tabs built earlier keep their old colors until the list is rebuilt.
     */
    class TabItemView extends RelativeLayout {
        private final LinearLayout mTextContainer;
        private final THDesignIconFontTextView mIconFontLeftTextView;
        private final THDesignTextView mTextView;

        public TabItemView(Context context) {
            this(context, null);
        }

        public TabItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mTextContainer = new LinearLayout(getContext());
            mTextContainer.setOrientation(LinearLayout.HORIZONTAL);
            mTextContainer.setGravity(Gravity.CENTER);
            // 12 dp of padding on each side sets the gap between wrap-content tabs and counts
            // toward the width the indicator centers on.
            mTextContainer.setPadding(DEFAULT_TAB_ITEM_MARGIN_HOR, 0, DEFAULT_TAB_ITEM_MARGIN_HOR, 0);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            this.addView(mTextContainer, params);

            mIconFontLeftTextView = new THDesignIconFontTextView(getContext());
            mIconFontLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            mIconFontLeftTextView.setTextColor(mUnSelectColor);
            LinearLayout.LayoutParams iconFontParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // 5 dp gap between icon and title. The icon starts hidden; addTabItem and updateChose
            // show it when the entity supplies text.
            iconFontParams.rightMargin = DensityUtils.dip2px(getContext(), 5);
            mTextContainer.addView(mIconFontLeftTextView, iconFontParams);
            mIconFontLeftTextView.setVisibility(GONE);

            mTextView = new THDesignTextView(getContext());
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            mTextView.setTextColor(mUnSelectColor);
            mTextView.setLineHeight(mTabLineHeight);
            mTextContainer.addView(mTextView, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        }

        /**
         * 选中效果大小变化，放大
         */
        private void showSizeBigAnim() {
            View view = mTextContainer;
            // Measuring with unspecified specs gives the content's natural size, which puts the
            // pivot at its center so it grows in place rather than from the top-left corner.
            view.measure(0, 0);
            view.setPivotX(view.getMeasuredWidth() / 2f);
            view.setPivotY(view.getMeasuredHeight() / 2f);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX",
                    1.0f, mSelectBiggerScale);
            ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY",
                    1.0f, mSelectBiggerScale);
            // Both axes animate together over 200 ms from 1 to the configured scale on a
            // decelerating curve.
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(x).with(y);
            animatorSet.start();
        }

        /**
         * 未选中时恢复正常大小
         */
        private void showSizeNormalAnim() {
            // No pivot is set here, so the view keeps the pivot from its last showSizeBigAnim;
            // both axes shrink from the configured scale back to 1 over 200 ms.
            ViewGroup view = mTextContainer;
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX",
                    mSelectBiggerScale, 1.0f);
            ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY",
                    mSelectBiggerScale, 1.0f);
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(x).with(y);
            animatorSet.start();
        }

    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 24 dp gives 66 px. Field initializers call
     * this during construction, after the View constructor has set up resources.
     */
    int dpToPx(int dp) {
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Uses the font-scaled density, so the user's font size setting changes the result: 16 sp at
     * scaledDensity 3.0 gives 48.5, truncated to 48.
     */
    int spToPx(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * tab 选择监听器
     */
    public interface OnTabSelectedListener <T extends TabEntity> {
        /**
         * Called with the new position after a click, after a pager page change, or from the
         * deferred selection that setTabList posts.
         */
        void onTabSelected(int position, T entity);

        /**
         * Called only from a click on a different tab, before onTabSelected for the new one.
         */
        void onTabUnselected(int position, T entity);

        /**
         * Called when the already selected tab is clicked again; no restyling happens.
         */
        void onTabReselected(int position, T entity);
    }


    /**
     * The list is created on first add, and a listener already present (by equals) is not added
     * twice.
     */
    public <T extends TabEntity> void addOnTabSelectedListener(OnTabSelectedListener<T> listener) {
        if (listener == null) return;
        if (mListeners == null) mListeners = new ArrayList<>();
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    /**
     * 切换
     */
    class TabOnPagerListener implements ViewPager.OnPageChangeListener {

        /**
         * Invalidates on every scroll frame so onDraw redraws the indicator at the new blend.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 记录滑动位置，用于绘制指示器
            mScrollPositionOffset = positionOffset;
            mScrollSelectedPosition = position;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Positions that are already current are skipped. Selections made inside this layout
            // set mCurrentPosition before moving the pager, so only swipes or direct pager changes
            // reach the restyle here, and this path sends no onTabUnselected.
            if (position != mCurrentPosition) {
                mCurrentPosition = position;
                // 改变下标，文字颜色。
                updateChose(position);
                if (mListeners != null) {   //加个监听
                    for (OnTabSelectedListener l : mListeners) {
                        l.onTabSelected(position, mTabEntityList.get(position));
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 不显示或没有指示器，无需绘制
        if (isInEditMode() || mItemCount == 0 || !mShowIndicator) return;
        // 指示器宽高
        int indicatorWidth = mIndicatorWidth;
        int indicatorHeight = mIndicatorHeight;
        // 计算阴影内缩距离
        int sl = 0;
        int st = 0;
        int sr = 0;
        int sb = 0;
        // The angle is 90 degrees, so the cosine is effectively 0 and the sine is 1: sdx is about
        // 0 and sdy equals the 2 dp offset. At density 2 that gives a 4 px radius and offset, so
        // sl and sr are 4, st is 0 and sb is 8, lifting the bar above its shadow.
        if (mIndicatorShadow) {
            float sdx = (float) (INDICATOR_SHADOW_DX * Math.cos(Math.toRadians(INDICATOR_SHADOW_ANGLE)));
            float sdy = (float) (INDICATOR_SHADOW_DY * Math.sin(Math.toRadians(INDICATOR_SHADOW_ANGLE)));
            sl = Math.max(0, (int) (INDICATOR_SHADOW_RADIUS - sdx));
            st = Math.max(0, (int) (INDICATOR_SHADOW_RADIUS - sdy));
            sr = Math.max(0, (int) (INDICATOR_SHADOW_RADIUS + sdx));
            sb = Math.max(0, (int) (INDICATOR_SHADOW_RADIUS + sdy));
            mIndicatorPaint.setShadowLayer(INDICATOR_SHADOW_RADIUS, INDICATOR_SHADOW_DX, INDICATOR_SHADOW_DY, adjustShadowAlpha());
        } else {
            mIndicatorPaint.clearShadowLayer();
            // The bottom margin applies only without a shadow; with a shadow, the inset in sb
            // takes its place.
            sb = mIndicatorBottomMargin;
        }
        float indicatorLeft;
        float indicatorRight;
        float indicatorTop;
        float indicatorBottom;
        // 绑定 ViewPager 时跟随滑动位置绘制
        int selectedPosition;
        // Without a pager the offset is forced to 0, so the indicator sits exactly under
        // mCurrentPosition with no blending.
        if (mViewPager != null) {
            selectedPosition = mScrollSelectedPosition;
        } else {
            selectedPosition = mCurrentPosition;
            mScrollPositionOffset = 0f;
        }
        if (selectedPosition < 0 || selectedPosition >= mItemCount) return;
        int height = getHeight();

        // 指示器 left、right、top、bottom
        TabItemView selectedTab = mItemViewList.get(selectedPosition);
        float currentHalfWidth = selectedTab.getMeasuredWidth() / 2f;
        float halfIndicatorWidth = indicatorWidth / 2f;
        // Centers a bar of indicator width on the tab, widened by the shadow insets: a tab at 200
        // to 400 with a 48 px indicator and no shadow gives 276 to 324.
        indicatorLeft = selectedTab.getLeft() + currentHalfWidth - halfIndicatorWidth - sl;
        indicatorRight = selectedTab.getRight() - currentHalfWidth + halfIndicatorWidth + sr;
        indicatorBottom = height - sb;
        indicatorTop = indicatorBottom - indicatorHeight - st;
        // Blends linearly toward the next tab by the pager offset: a left edge of 100 under the
        // current tab and 300 under the next, at offset 0.25, gives 100 × 0.75 + 300 × 0.25 = 150.
        if (mScrollPositionOffset > 0 && selectedPosition + 1 < mItemCount) {
            // 当前选中项和临近导航项的位置偏差范围为 0 ~ 1
            TabItemView nextSelectedTab = mItemViewList.get(selectedPosition + 1);
            float nextHalfWidth = nextSelectedTab.getMeasuredWidth() / 2f;
            float nextItemLeft = nextSelectedTab.getLeft() + nextHalfWidth - halfIndicatorWidth - sl;
            float nextItemRight = nextSelectedTab.getRight() - nextHalfWidth + halfIndicatorWidth + sr;
            indicatorLeft = nextItemLeft * mScrollPositionOffset + (1.0f - mScrollPositionOffset) * indicatorLeft;
            indicatorRight = nextItemRight * mScrollPositionOffset + (1.0f - mScrollPositionOffset) * indicatorRight;
        }
        int[] indicatorColorArray = mIndicatorColorArray;
        if (indicatorColorArray != null) {
            if (indicatorColorArray.length > 1) {
                // Three colors use the stops below. Any other count is spread evenly.
                LinearGradient gradient = new LinearGradient(indicatorLeft - sl, indicatorTop - st,
                        indicatorRight - sr, indicatorBottom - sb,
                        mIndicatorColorArray, indicatorColorArray.length == 3 ? new float[]{0, 0.5f, 1} : null, Shader.TileMode.REPEAT);
                mIndicatorPaint.setShader(gradient);
            } else {
                // With one color the shader is cleared so that setColor takes effect.
                mIndicatorPaint.setShader(null);
                mIndicatorPaint.setColor(indicatorColorArray[0]);
            }
        }
        // drawRoundRect with float coordinates exists from API 21; older devices get square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom,
                    INDICATOR_CORNER_RADIUS, INDICATOR_CORNER_RADIUS, mIndicatorPaint);
        } else {
            canvas.drawRect(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom, mIndicatorPaint);
        }
    }

    /**
     * 根据颜色设置阴影色值
     */
    private int adjustShadowAlpha() {
        int shadowColor;
        int[] indicatorColor = mIndicatorColorArray;
        // The shadow takes its hue from the first indicator color; a null or empty array gives 0,
        // a fully transparent shadow.
        if (indicatorColor != null && indicatorColor.length != 0) {
            shadowColor = indicatorColor[0];
        } else {
            return 0;
        }
        // The color's own alpha is dropped and replaced; 51 out of 255 is the 20 percent in the
        // comment below.
        int R = Color.red(shadowColor);
        int G = Color.green(shadowColor);
        int B = Color.blue(shadowColor);
        // 默认阴影占比 20%
        int alpha = Color.argb(51, R, G, B);
        return alpha;
    }

    /**
     * 设置指示器尺寸
     */
    public void setIndicatorSize(int width, int height) {
        // No checks are made on the values; the new size is used on the next draw.
        mIndicatorWidth = width;
        mIndicatorHeight = height;
        invalidate();
    }

    /**
     * 设置指示器颜色
     */
    public void setIndicatorColorArray(int[] indicatorColorArray) {
        // Null or empty arrays are ignored, so onDraw always has at least one color. The caller's
        // array is kept by reference, so later changes to it show up on the next draw.
        if (indicatorColorArray == null || indicatorColorArray.length == 0) return;
        mIndicatorColorArray = indicatorColorArray;
        invalidate();
    }

    /**
     * 设置指示器阴影
     */
    public void setIndicatorShadow(boolean shadow) {
        // Redraws only when the value changes; onDraw sets or clears the shadow layer from this
        // flag on every frame.
        if (mIndicatorShadow == shadow) return;
        mIndicatorShadow = shadow;
        invalidate();
    }

    /**
     * 设置选中字体放大倍率
     *
     * @param ratio 默认 1.0f，不大于 1 时不放大
     */
    public void setSelectBiggerScale(float ratio) {
        if (mSelectBiggerScale == ratio) return;
        // selectAnim does nothing at a scale of 1 or less, so the enlarged tab shrinks back here.
        if (mItemCount > 0 && mSelectBiggerScale > 1.0f && ratio <= 1.0f)
            mItemViewList.get(mCurrentPosition).showSizeNormalAnim();
        mSelectBiggerScale = ratio;
        if (mItemCount > 0) {
            // Changing the scale applies it to the selected tab again without notifying listeners.
            setSelectPositionInternal(mCurrentPosition);
        }
    }

    /**
     * 设置多少位置均分 Tab 项
     */
    public void setTabWrapContentItemCount(int tabWrapContentItemCount) {
        // The list is rebuilt through setTabList because the weighted or wrap-content mode is
        // fixed when each tab's layout params are created. This also fires onTabSelected again for
        // the current tab.
        if (mTabWrapContentItemCount == tabWrapContentItemCount) return;
        mTabWrapContentItemCount = tabWrapContentItemCount;
        if (mTabEntityList != null && !mTabEntityList.isEmpty())
            setTabList(mTabEntityList, mCurrentPosition);

    }

    /** 设置 Tab 选中和未选中后的字体颜色 */
    public void setTabColors(int selectColor, int unSelectColor) {
        // Tab views take their colors at construction and on selection changes, so every tab is
        // rebuilt to repaint; listeners again receive onTabSelected for the current position.
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        if (mTabEntityList != null && !mTabEntityList.isEmpty())
            setTabList(mTabEntityList, mCurrentPosition);
    }

    /**
     * 滑动回调
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * 为滑动设置监听事件
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        // Holds a single listener: a new call replaces the previous one, and null clears it.
        mScrollChangedListener = listener;
    }

    /**
     * Supplies each tab's title and two icon-font texts; an empty icon text for a state hides the
     * icon in that state.
     */
    public interface TabEntity {
        String getTabTitle();

        String getTabSelectedIconText();

        String getTabUnselectedIconText();
    }
}
