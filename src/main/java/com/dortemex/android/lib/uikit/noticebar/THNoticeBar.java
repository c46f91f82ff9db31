/*
 * A horizontal notice bar that inflates a layout holding an icon, a message, an action button, a
 * close button and an expand/collapse toggle. The constructor reads XML attributes into fields,
 * then initView applies type colors, the collapsible mode and padding, in that order. Each public
 * setter changes a field, re-runs the matching update method and returns this for chaining.
 * Collapsible mode and the button and close views exclude each other: when collapsible, both are
 * hidden and a tap on the whole bar flips mIsExpand. Type changes swap only colors that still
 * equal a type default, so colors the user set survive.
 */
package com.dortemex.android.lib.uikit.noticebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * 通知栏
 */
public class THNoticeBar extends LinearLayout {
    /**
     * Holds the runtime class name, so a subclass logs under its own name; only the rejection log
     * in setNoticeBarCollapsible uses it.
     */
    private String TAG = this.getClass().getName();
    //*****************文本内容*******************//

    //通知栏图标
    private String mNoticeBarIconText;
    //通知栏文本最多展示行数
    private int mMaxLines = Integer.MAX_VALUE;
    //通知栏文案
    private String mNoticeBarText;
    //通知栏按钮文本
    private String mButtonText;
    //是否展示关闭按钮
    private boolean mCloseable;
    //是否允许折叠并展开
    private boolean mCollapsible;
    //各类型的默认主题色、辅助色、背景色
    private final int DEFAULT_WARNING_THEME_COLOR = THColor.getInstance().getRed600();
    /**
     * These defaults are declared above the color fields because instance initializers run in
     * textual order; mBgColor and the other colors start from the tips values, and
     * updateViewByType compares against all nine by exact int equality.
     */
    private final int DEFAULT_WARNING_THEME_SUB_COLOR = THColor.getInstance().getRed200();
    private final int DEFAULT_WARNING_THEME_BG_COLOR = THColor.getInstance().getRed50();

    private final int DEFAULT_SUCCEEDED_THEME_COLOR = THColor.getInstance().getGreen600();
    private final int DEFAULT_SUCCEEDED_THEME_SUB_COLOR = THColor.getInstance().getGreen200();
    private final int DEFAULT_SUCCEEDED_THEME_BG_COLOR = THColor.getInstance().getGreen50();

    private final int DEFAULT_TIPS_THEME_COLOR = THColor.getInstance().getOrange600();
    private final int DEFAULT_TIPS_THEME_SUB_COLOR = THColor.getInstance().getOrange200();
    private final int DEFAULT_TIPS_THEME_BG_COLOR = THColor.getInstance().getOrange50();

    //图标、文本、按钮、关闭按钮、展开收起按钮
    private THTextView mTvIcon, mTvText, mTvButton, mTvClose, mTvCollapsibleBtn;
    //按钮点击监听事件
    private OnClickListener mCloseClickListener, mCollapsibleClickListener, mButtonClickListener;
    //通知栏类型
    private THNoticeBarType mNoticeBarType = THNoticeBarType.TIPS;


    //*****************背景样式*******************//
    //四个角大小
    private int mLeftTopRadius = 0;
    private int mLeftBottomRadius = 0;
    private int mRightTopRadius = 0;
    private int mRightBottomRadius = 0;
    //padding
    private int mPaddingTop = 0;
    /**
     * All padding values are pixels, and zero means unset: initProperty replaces a zero with a dp
     * default, so an explicit zero in XML cannot be told apart from no attribute.
     */
    private int mPaddingBottom = 0;
    private int mPaddingStart = 0;
    private int mPaddingEnd = 0;
    //是否设置了纵向的padding
    private boolean mHasVerticalPadding;
    //是否展开
    private boolean mIsExpand;
    //控件是否初始化完毕
    private boolean mFinishInit = false;

    //通知栏的背景颜色
    private int mBgColor = DEFAULT_TIPS_THEME_BG_COLOR;
    //文本颜色
    private int mNoticeTextColor = DEFAULT_TIPS_THEME_COLOR;
    //图标颜色
    private int mNoticeIconColor = DEFAULT_TIPS_THEME_COLOR;
    //按钮文本颜色
    private int mNoticeButtonTextColor = DEFAULT_TIPS_THEME_COLOR;
    //按钮边框颜色
    private int mNoticeButtonBorderColor = DEFAULT_TIPS_THEME_COLOR;
    //展开收起按钮颜色
    private int mNoticeCollapsibleBtnColor = DEFAULT_TIPS_THEME_SUB_COLOR;

    public THNoticeBar(Context context) {
        this(context, null);
    }

    public THNoticeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initProperty must run before initView, because initView reads every field it fills.
     */
    public THNoticeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperty(context, attrs);
        initView();
    }

    /**
     * Without attrs every field keeps its declared default. With attrs, each missing attribute
     * falls back to the tips palette, a zero radius or zero padding, or Integer.MAX_VALUE lines,
     * which means no collapse limit.
     */
    private void initProperty(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THNoticeBar);

            if (typedArray != null) {
                int index = typedArray.getInt(R.styleable.THNoticeBar_uikitNoticeBarType, 0);
                mNoticeBarType = THNoticeBarType.getType(index);
                mNoticeBarText = typedArray.getString(R.styleable.THNoticeBar_uikitNoticeBarText);
                mButtonText = typedArray.getString(R.styleable.THNoticeBar_uikitNoticeBarButtonText);
                mCloseable = typedArray.getBoolean(R.styleable.THNoticeBar_uikitNoticeBarCloseable, false);
                mCollapsible = typedArray.getBoolean(R.styleable.THNoticeBar_uikitNoticeBarCollapsible, false);
                mMaxLines = typedArray.getInt(R.styleable.THNoticeBar_uikitNoticeBarMaxLines, Integer.MAX_VALUE);
                mLeftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.THNoticeBar_uikitNoticeBarLeftTopRadius, 0);
                mLeftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.THNoticeBar_uikitNoticeBarLeftBottomRadius, 0);
                mRightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.THNoticeBar_uikitNoticeBarRightTopRadius, 0);
                mRightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.THNoticeBar_uikitNoticeBarRightBottomRadius, 0);
                mPaddingTop = typedArray.getDimensionPixelOffset(R.styleable.THNoticeBar_uikitNoticeBarPaddingTop, 0);
                mPaddingBottom = typedArray.getDimensionPixelOffset(R.styleable.THNoticeBar_uikitNoticeBarPaddingBottom, 0);
                mPaddingStart = typedArray.getDimensionPixelOffset(R.styleable.THNoticeBar_uikitNoticeBarPaddingStart, 0);
                mPaddingEnd = typedArray.getDimensionPixelOffset(R.styleable.THNoticeBar_uikitNoticeBarPaddingEnd, 0);
                // Colors default to the tips palette here; updateViewByType later moves any of
                // them that still equals a default to the chosen type's palette.
                mBgColor = typedArray.getColor(R.styleable.THNoticeBar_uikitNoticeBarBackground, DEFAULT_TIPS_THEME_BG_COLOR);
                mNoticeTextColor = typedArray.getColor(R.styleable.THNoticeBar_uikitNoticeBarTextColor, DEFAULT_TIPS_THEME_COLOR);
                mNoticeIconColor = typedArray.getColor(R.styleable.THNoticeBar_uikitNoticeBarIconColor, DEFAULT_TIPS_THEME_COLOR);
                mNoticeButtonTextColor = typedArray.getColor(R.styleable.THNoticeBar_uikitNoticeBarButtonTextColor, DEFAULT_TIPS_THEME_COLOR);
                mNoticeButtonBorderColor = typedArray.getColor(R.styleable.THNoticeBar_uikitNoticeBarButtonBorderColor, DEFAULT_TIPS_THEME_COLOR);
                mNoticeCollapsibleBtnColor = typedArray.getColor(R.styleable.THNoticeBar_uikitNoticeBarCollapsibleBtnColor, DEFAULT_TIPS_THEME_SUB_COLOR);
                mNoticeBarIconText = typedArray.getString(R.styleable.THNoticeBar_uikitNoticeBarIconText);
                // The TypedArray is recycled only after the last read; reading from it after
                // recycle is not allowed.
                typedArray.recycle();
            }
        }
        // Example with no padding attributes: start and end become 12dp, mHasVerticalPadding is
        // false, and top and bottom become 6dp.
        mPaddingStart = mPaddingStart == 0 ? THUiKitDensityUtil.dp2px(12) : mPaddingStart;
        mPaddingEnd = mPaddingEnd == 0 ? THUiKitDensityUtil.dp2px(12) : mPaddingEnd;
        // Must be computed before the two defaults below; afterwards top and bottom are never
        // zero, and the flag would always be true.
        mHasVerticalPadding = mPaddingTop != 0 || mPaddingBottom != 0;
        mPaddingTop = mPaddingTop == 0 ? THUiKitDensityUtil.dp2px(6) : mPaddingTop;
        mPaddingBottom = mPaddingBottom == 0 ? THUiKitDensityUtil.dp2px(6) : mPaddingBottom;
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // attachToRoot is true, so the inflated children become children of this bar and the
        // findViewById calls below resolve against it.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_notice_bar, this, true);
        mTvIcon = (THTextView) findViewById(R.id.tv_utlnb_icon);
        mTvText = (THTextView) findViewById(R.id.tv_utlnb_text);
        mTvButton = (THTextView) findViewById(R.id.tv_utlnb_button);
        mTvClose = (THTextView) findViewById(R.id.tv_utlnb_close);
        mTvCollapsibleBtn = (THTextView) findViewById(R.id.tv_utlnb_change_status);
        // Order matters: colors first, then collapsible visibility, then padding, because
        // updatePadding depends on mCloseable and mCollapsible.
        mTvText.setText(mNoticeBarText);
        updateViewByType();
        updateNoticeBarCollapsible();
        updatePadding();

    }

    /**
     * 是否允许折叠，更新UI
     */
    private void updateNoticeBarCollapsible() {
        // Guards against a call before initView has found the child views.
        if (mTvButton == null || mTvClose == null || mTvCollapsibleBtn == null || mTvText == null) {
            return;
        }
        if (mCollapsible) {
            //用户定义了可以折叠，那么把关闭和按钮屏蔽掉
            mTvButton.setVisibility(GONE);
            mTvClose.setVisibility(GONE);

            updateCollapsibleBtn();

            //合法校验
            mTvText.setMaxLines(Integer.MAX_VALUE);
            // Integer.MAX_VALUE or a non-positive count means no limit; updateCollapsibleBtn has
            // already hidden the toggle for these values.
            if (mMaxLines == Integer.MAX_VALUE || mMaxLines <= 0) {
                return;
            }

            //文本行数需在布局完成后才能获取
            mTvText.post(new Runnable() {
                @Override
                public void run() {
                    // Example: mMaxLines is 2. Text that wraps to 3 lines shows the toggle, sets
                    // mFinishInit and clamps to 2 lines while collapsed. Text of 2 lines hides the
                    // toggle and stays unlimited.
                    if (mTvText.getLineCount() <= mMaxLines) {
                        //如果实际行数本身<=指定最大值，则不显示折叠按钮
                        mTvCollapsibleBtn.setVisibility(GONE);
                    } else {
                        mTvCollapsibleBtn.setVisibility(VISIBLE);
                        mFinishInit = true;
                        updateExpand();
                    }
                }
            });

        } else {
            //如果不允许折叠。那么把折叠按钮屏蔽掉，根据用户设置情况配合展示按钮和关闭按钮
            mTvCollapsibleBtn.setVisibility(GONE);
            // Both helpers also test !mCollapsible, so they hide their views even if called while
            // collapsible.
            updateNoticeButton();
            updateCloseView();
        }


    }


    /**
     * 设置按钮可见性以及点击监听
     */
    private void updateNoticeButton() {
        if (mTvButton == null) {
            return;
        }
        mTvButton.setText(mButtonText);
        // Shown only when THUiKitCheckUtil.checkNotNull accepts the button text and the bar is not
        // collapsible.
        mTvButton.setVisibility(THUiKitCheckUtil.checkNotNull(mButtonText) && !mCollapsible ? VISIBLE : GONE);
        // The handler reads mButtonClickListener at click time, so a listener set after this call
        // still fires; the tap is then passed to the auto-track helper.
        mTvButton.setOnClickListener(v -> {
            if (mButtonClickListener != null) {
                mButtonClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * 设置关闭按钮
     */
    private void updateCloseView() {
        if (mTvClose == null)
            return;
        mTvClose.setVisibility(mCloseable && !mCollapsible ? VISIBLE : GONE);
        mTvClose.setOnClickListener(v -> {
            // The whole bar hides itself before the user callback runs, so the callback sees it
            // already gone.
            this.setVisibility(GONE);
            if (mCloseClickListener != null) {
                mCloseClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Does nothing until the posted line-count check has found text longer than mMaxLines and set
     * mFinishInit. Collapsed: shows one icon string and clamps the lines. Expanded: shows the
     * other icon string and removes the limit.
     */
    private void updateExpand() {
        if (!mFinishInit)
            return;
        if (!mIsExpand) {
            //收起
            mTvCollapsibleBtn.setText(getContext().getString(R.string.uikit_icon_mianxing_xiala));
            // Guards the clamp; setMaxLines gets only a positive count.
            if (mMaxLines > 0)
                mTvText.setMaxLines(mMaxLines);

        } else {
            mTvCollapsibleBtn.setText(getContext().getString(R.string.uikit_icon_mianxing_shouqi));
            mTvText.setMaxLines(Integer.MAX_VALUE);
        }
    }


    /**
     * Sets the collapsed icon and a first visibility, which the posted line check may override.
     * The click listener is set on the bar itself, not on the toggle view, so a tap anywhere on
     * the bar flips the state.
     */
    private void updateCollapsibleBtn() {
        if (mTvCollapsibleBtn == null)
            return;
        //字体和默认展开样式有关
        mTvCollapsibleBtn.setText(getContext().getString(R.string.uikit_icon_mianxing_xiala));
        // Example: collapsible with mMaxLines 3 gives VISIBLE; mMaxLines 0 or Integer.MAX_VALUE
        // gives GONE.
        mTvCollapsibleBtn.setVisibility(mCollapsible && mMaxLines != Integer.MAX_VALUE && mMaxLines > 0 ? VISIBLE : GONE);

        //点击监听相关
        setOnClickListener(v -> {
            if (mTvText == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The flip happens even before mFinishInit; updateExpand then changes nothing on
            // screen, but the stored state is used once the check completes.
            mIsExpand = !mIsExpand;
            updateExpand();

            if (mCollapsibleClickListener != null) {
                mCollapsibleClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });

    }


    /**
     * 设置内边距
     */
    private void updatePadding() {
        // 如果没有设置纵向padding，最小高度按36dp计算。
        setMinimumHeight(THUiKitDensityUtil.dp2px(mHasVerticalPadding ? 0 : 36));

        // 没有设置纵向padding时，文本上下各留6dp外边距。
        if (mTvText != null && mTvText.getLayoutParams() instanceof LayoutParams) {
            // Margins are set on the existing params object; the later setPadding call triggers
            // the layout pass that picks them up.
            LayoutParams layoutParams = (LayoutParams) mTvText.getLayoutParams();
            layoutParams.topMargin = mHasVerticalPadding ? 0 : THUiKitDensityUtil.dp2px(6);
            layoutParams.bottomMargin = mHasVerticalPadding ? 0 : THUiKitDensityUtil.dp2px(6);
        }
        // When the close button is shown, top, bottom and end padding move onto the close button,
        // so its touch area reaches the bar's edges. The bar itself keeps only start padding.
        if (mCloseable && !mCollapsible && mTvClose != null) {
            // Example with no padding attributes: the close button gets (12dp, 6dp, 12dp, 6dp) and
            // the bar (12dp, 0, 0, 0). The 6dp comes from the defaults filled in by initProperty,
            // even though mHasVerticalPadding is false.
            mTvClose.setPadding(THUiKitDensityUtil.dp2px(12), mPaddingTop, mPaddingEnd, mPaddingBottom);
            setPadding(mPaddingStart, 0, 0, 0);
        } else {
            // With no explicit vertical padding the bar's top and bottom are zero, and the 6dp
            // text margins and the 36dp minimum height supply the vertical space.
            setPadding(mPaddingStart, mHasVerticalPadding ? mPaddingTop : 0, mPaddingEnd, mHasVerticalPadding ? mPaddingBottom : 0);
        }

    }

    private void updateBackground() {
        // The array holds each corner radius twice, going clockwise from top-left, in pixels.
        setBackground(THUiKitShapeUtil.getDrawable(new float[]{mLeftTopRadius, mLeftTopRadius, mRightTopRadius, mRightTopRadius, mRightBottomRadius, mRightBottomRadius, mLeftBottomRadius, mLeftBottomRadius}, mBgColor, 0, 0));
    }


    /**
     * 根据 type： 成功，告警，通知 去匹配颜色，以及icon。
     * 如果用户已经单独设置了颜色，不应该影响原来的颜色。
     */
    private void updateViewByType() {
        // Also runs from setNoticeBarType after construction; before inflation it returns and
        // leaves every color unchanged.
        if (mTvIcon == null || mTvText == null || mTvButton == null) {
            return;
        }
        String iconText = "";
        // In each branch a color is replaced only if it equals one of the other two types'
        // defaults. Example: a tips bar switched to WARNING has mBgColor equal to the tips
        // background, so it becomes the warning background. A custom background matches no default
        // and stays.
        switch (mNoticeBarType) {
            case WARNING:
                //清空背景颜色
                if (mBgColor == DEFAULT_TIPS_THEME_BG_COLOR || mBgColor == DEFAULT_SUCCEEDED_THEME_BG_COLOR) {
                    mBgColor = DEFAULT_WARNING_THEME_BG_COLOR;
                }
                if (mNoticeIconColor == DEFAULT_TIPS_THEME_COLOR || mNoticeIconColor == DEFAULT_SUCCEEDED_THEME_COLOR) {
                    mNoticeIconColor = DEFAULT_WARNING_THEME_COLOR;
                }
                if (mNoticeTextColor == DEFAULT_TIPS_THEME_COLOR || mNoticeTextColor == DEFAULT_SUCCEEDED_THEME_COLOR) {
                    mNoticeTextColor = DEFAULT_WARNING_THEME_COLOR;
                }
                if (mNoticeButtonTextColor == DEFAULT_TIPS_THEME_COLOR || mNoticeButtonTextColor == DEFAULT_SUCCEEDED_THEME_COLOR) {
                    mNoticeButtonTextColor = DEFAULT_WARNING_THEME_COLOR;
                }
                if (mNoticeButtonBorderColor == DEFAULT_TIPS_THEME_COLOR || mNoticeButtonBorderColor == DEFAULT_SUCCEEDED_THEME_COLOR) {
                    mNoticeButtonBorderColor = DEFAULT_WARNING_THEME_COLOR;
                }
                if (mNoticeCollapsibleBtnColor == DEFAULT_TIPS_THEME_SUB_COLOR || mNoticeCollapsibleBtnColor == DEFAULT_SUCCEEDED_THEME_SUB_COLOR) {
                    mNoticeCollapsibleBtnColor = DEFAULT_WARNING_THEME_SUB_COLOR;
                }
                iconText = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                break;
            case SUCCEEDED:
                //清空背景颜色
                if (mBgColor == DEFAULT_TIPS_THEME_BG_COLOR || mBgColor == DEFAULT_WARNING_THEME_BG_COLOR) {
                    mBgColor = DEFAULT_SUCCEEDED_THEME_BG_COLOR;
                }
                if (mNoticeIconColor == DEFAULT_TIPS_THEME_COLOR || mNoticeIconColor == DEFAULT_WARNING_THEME_COLOR) {
                    mNoticeIconColor = DEFAULT_SUCCEEDED_THEME_COLOR;
                }
                if (mNoticeTextColor == DEFAULT_TIPS_THEME_COLOR || mNoticeTextColor == DEFAULT_WARNING_THEME_COLOR) {
                    mNoticeTextColor = DEFAULT_SUCCEEDED_THEME_COLOR;
                }
                if (mNoticeButtonTextColor == DEFAULT_TIPS_THEME_COLOR || mNoticeButtonTextColor == DEFAULT_WARNING_THEME_COLOR) {
                    mNoticeButtonTextColor = DEFAULT_SUCCEEDED_THEME_COLOR;
                }
                if (mNoticeButtonBorderColor == DEFAULT_TIPS_THEME_COLOR || mNoticeButtonBorderColor == DEFAULT_WARNING_THEME_COLOR) {
                    mNoticeButtonBorderColor = DEFAULT_SUCCEEDED_THEME_COLOR;
                }
                if (mNoticeCollapsibleBtnColor == DEFAULT_TIPS_THEME_SUB_COLOR || mNoticeCollapsibleBtnColor == DEFAULT_WARNING_THEME_SUB_COLOR) {
                    mNoticeCollapsibleBtnColor = DEFAULT_SUCCEEDED_THEME_SUB_COLOR;
                }
                iconText = getResources().getString(R.string.uikit_icon_mianxing_gouxuan);

                break;
            default:
                //清空背景颜色
                if (mBgColor == DEFAULT_SUCCEEDED_THEME_BG_COLOR || mBgColor == DEFAULT_WARNING_THEME_BG_COLOR) {
                    mBgColor = DEFAULT_TIPS_THEME_BG_COLOR;
                }
                if (mNoticeIconColor == DEFAULT_SUCCEEDED_THEME_COLOR || mNoticeIconColor == DEFAULT_WARNING_THEME_COLOR) {
                    mNoticeIconColor = DEFAULT_TIPS_THEME_COLOR;
                }
                if (mNoticeTextColor == DEFAULT_SUCCEEDED_THEME_COLOR || mNoticeTextColor == DEFAULT_WARNING_THEME_COLOR) {
                    mNoticeTextColor = DEFAULT_TIPS_THEME_COLOR;
                }
                if (mNoticeButtonTextColor == DEFAULT_SUCCEEDED_THEME_COLOR || mNoticeButtonTextColor == DEFAULT_WARNING_THEME_COLOR) {
                    mNoticeButtonTextColor = DEFAULT_TIPS_THEME_COLOR;
                }
                if (mNoticeButtonBorderColor == DEFAULT_SUCCEEDED_THEME_COLOR || mNoticeButtonBorderColor == DEFAULT_WARNING_THEME_COLOR) {
                    mNoticeButtonBorderColor = DEFAULT_TIPS_THEME_COLOR;
                }
                if (mNoticeCollapsibleBtnColor == DEFAULT_SUCCEEDED_THEME_SUB_COLOR || mNoticeCollapsibleBtnColor == DEFAULT_WARNING_THEME_SUB_COLOR) {
                    mNoticeCollapsibleBtnColor = DEFAULT_TIPS_THEME_SUB_COLOR;
                }
                iconText = getResources().getString(R.string.uikit_icon_mianxing_gonggao);
                break;
        }
        // Icon text from XML or the setter wins; the type's icon string is used only when
        // THUiKitCheckUtil.checkNull accepts the stored icon text.
        mTvIcon.setText(THUiKitCheckUtil.checkNull(mNoticeBarIconText) ? iconText : mNoticeBarIconText);
        mTvIcon.setTextColor(mNoticeIconColor);
        mTvText.setTextColor(mNoticeTextColor);
        mTvButton.setTextColor(mNoticeButtonTextColor);
        mTvCollapsibleBtn.setTextColor(mNoticeCollapsibleBtnColor);
        // 0x00000000 has zero alpha, so the button is outlined by its border color over the bar
        // background.
        GradientDrawable gradientDrawable = THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(4), 0x00000000, THUiKitDensityUtil.dp2px(0.5f), mNoticeButtonBorderColor);
        mTvButton.setBackground(gradientDrawable);
        // Rebuilds the bar background so a mBgColor changed above takes effect.
        updateBackground();
    }


    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * The stored state applies at once only after the posted line check has set mFinishInit; until
     * then it is kept for that check.
     */
    public THNoticeBar setIsExpand(boolean isExpand) {
        mIsExpand = isExpand;
        updateExpand();
        return this;
    }

    /**
     * 设置通知栏类型： 警告，成功 ，普通
     *
     * @param noticeBarType 通知栏类型
     * @return Self
     */
    public THNoticeBar setNoticeBarType(THNoticeBarType noticeBarType) {
        mNoticeBarType = noticeBarType;
        // Recomputes every color and the icon; colors set through the setters below survive unless
        // they equal a type default.
        updateViewByType();
        return this;
    }

    /**
     * 设置通知栏文案
     *
     * @param text 文案
     * @return Self
     */
    public THNoticeBar setNoticeBarText(String text) {
        mNoticeBarText = text;
        if (mTvText != null)
            mTvText.setText(text);
        // New text can change the line count, so the toggle visibility and clamping are checked
        // again after the next layout.
        updateNoticeBarCollapsible();
        return this;
    }

    /**
     * 设置按钮文案
     *
     * @param text 文案
     * @return Self
     */
    public THNoticeBar setNoticeBarButtonText(String text) {
        mButtonText = text;
        updateNoticeButton();
        return this;
    }

    /**
     * 是否允许展示可关闭按钮
     *
     * @param closeable 是否展示
     * @return Self
     */
    public THNoticeBar setNoticeBarCloseable(boolean closeable) {
        mCloseable = closeable;
        updateCloseView();
        // Padding must follow, because a visible close button takes the bar's top, end and bottom
        // padding.
        updatePadding();
        return this;
    }

    /**
     * 是否允许折叠并设置收起时的最大行数
     *
     * @param collapsible 是否允许
     * @param maxLine     收起时的最大行数
     * @return Self
     */
    public THNoticeBar setNoticeBarCollapsible(boolean collapsible, int maxLine) {
        // Only negative counts are rejected; 0 is stored but treated as no limit, the same as
        // Integer.MAX_VALUE.
        if (maxLine < 0) {
            Log.e(TAG, "setNoticeBarCollapsible: maxLines must be greater than 0");
            return this;
        }
        mCollapsible = collapsible;
        mMaxLines = maxLine;
        updateNoticeBarCollapsible();
        // Resets the toggle icon and visibility; in non-collapsible mode the visibility works out
        // to GONE.
        updateCollapsibleBtn();
        // Padding is re-applied because collapsing hides the close button that may carry it.
        updatePadding();
        return this;
    }


    /**
     * 设置内边距
     *
     * @param paddingStart  左边距
     * @param paddingTop    上边距
     * @param paddingEnd    右边距
     * @param paddingBottom 下边距
     * @return Self
     */
    public THNoticeBar setNoticeBarPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        // Any explicit call counts as vertical padding, even with zeros. Example: (12, 0, 12, 0)
        // removes the 36dp minimum height and the 6dp text margins, so the bar hugs the text.
        mHasVerticalPadding = true;
        mPaddingTop = paddingTop;
        mPaddingBottom = paddingBottom;
        mPaddingStart = paddingStart;
        mPaddingEnd = paddingEnd;
        updatePadding();
        return this;
    }


    /**
     * 关闭按钮监听事件
     *
     * @param listener 监听
     * @return Self
     */
    public THNoticeBar setNoticeBarCloseClickListener(OnClickListener listener) {
        // Listeners are read only when a click happens, so these setters can be called in any
        // order relative to the others.
        mCloseClickListener = listener;
        return this;
    }

    /**
     * 按钮监听事件
     *
     * @param listener 监听
     * @return Self
     */
    public THNoticeBar setNoticeBarButtonClickListener(OnClickListener listener) {
        mButtonClickListener = listener;
        return this;
    }

    /**
     * 折叠和展开点击监听事件
     *
     * @param listener 监听
     * @return Self
     */
    public THNoticeBar setNoticeBarCollapsibleClickListener(OnClickListener listener) {
        mCollapsibleClickListener = listener;
        return this;
    }


    /**
     * 设置通知栏四个角的圆角
     *
     * @param leftTop     左上
     * @param rightTop    右上
     * @param rightBottom 右下
     * @param leftBottom  左下
     * @return Self
     */
    public THNoticeBar setNoticeBarRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        // Parameters come clockwise from top-left, which differs from the order the fields are
        // assigned, so keep the mapping when editing.
        mLeftTopRadius = leftTop;
        mLeftBottomRadius = leftBottom;
        mRightTopRadius = rightTop;
        mRightBottomRadius = rightBottom;
        updateBackground();
        return this;
    }

    /**
     * 设置通知栏背景颜色
     *
     * @param bgColor 颜色
     * @return Self
     */
    public THNoticeBar setNoticeBarBackground(int bgColor) {
        // Changes only the background; a later type change keeps this color unless it equals one
        // of the type defaults.
        mBgColor = bgColor;
        updateBackground();
        return this;
    }

    /**
     * 设置文本颜色
     *
     * @param textColor 文本颜色
     * @return Self
     */
    public THNoticeBar setNoticeBarTextColor(int textColor) {
        // Stored as well as applied, so updateViewByType keeps a custom value when the type
        // changes.
        mNoticeTextColor = textColor;
        if (mTvText != null) {
            mTvText.setTextColor(textColor);
        }
        return this;
    }

    /**
     * 设置图标颜色
     *
     * @param iconColor 图标颜色
     * @return Self
     */
    public THNoticeBar setNoticeBarIconColor(int iconColor) {
        mNoticeIconColor = iconColor;
        if (mTvIcon != null) {
            mTvIcon.setTextColor(iconColor);
        }
        return this;
    }

    /**
     * 设置按钮文本和边框颜色
     *
     * @param textColor   文本颜色
     * @param borderColor 边框颜色
     * @return Self
     */
    public THNoticeBar setNoticeBarIconColor(int textColor, int borderColor) {
        // Sets the action button's text color and border, rebuilding the same 4dp, 0.5dp outline
        // that updateViewByType draws.
        mNoticeButtonTextColor = textColor;
        mNoticeButtonBorderColor = borderColor;
        if (mTvButton != null) {
            mTvButton.setTextColor(textColor);
            GradientDrawable gradientDrawable = THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(4), 0x00000000, THUiKitDensityUtil.dp2px(0.5f), mNoticeButtonBorderColor);
            mTvButton.setBackground(gradientDrawable);
        }
        return this;
    }

    /**
     * 设置展开收起按钮颜色
     *
     * @param collapsibleBtnColor 展开收起按钮颜色
     * @return Self
     */
    public THNoticeBar setNoticeBarCollapsibleBtnColor(int collapsibleBtnColor) {
        // Stored so that a later updateViewByType keeps it unless it equals a default sub color.
        mNoticeCollapsibleBtnColor = collapsibleBtnColor;
        if (mTvIcon != null) {
            mTvCollapsibleBtn.setTextColor(mNoticeCollapsibleBtnColor);
        }
        return this;
    }


    /**
     * 设置图标icon
     *
     * @param iconText 图标文本
     * @return Self
     */
    public THNoticeBar setNoticeBarIconText(String iconText) {
        // The text is shown as given; the type icon comes back only on a later updateViewByType,
        // and only if THUiKitCheckUtil.checkNull accepts the stored value.
        mNoticeBarIconText = iconText;
        if (mTvIcon != null) {
            mTvIcon.setText(iconText);
        }
        return this;
    }

}
