/*
 * Shows a compact tag in one of two forms: a single rounded label with an optional icon on one
 * side, or a two-part group label whose title and content sit side by side with their own
 * backgrounds. Construction reads XML attributes into fields, then initView picks a palette for
 * the color type and builds the child views for the tag type. The palette step fills mDarkColor,
 * mLightColor and mTextColor. The common and group update methods copy these into the drawn colors
 * unless the color type is CUSTOM, in which case colors from XML or the custom setters are kept.
 * Public setters return this for chaining and update existing child views in place; only
 * setTagType rebuilds the children.
 */
package com.dortemex.android.lib.uikit.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagIconOrientationType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

public class THNewTagView extends LinearLayout {
    private final String TAG = "THNewTagView";

    /**
     * The palette is read from the THColor singleton while each instance's fields initialize.
     * Instance fields initialize in text order, and the defaults further down read these values,
     * so these must stay declared above them.
     */
    private final int COLOR_ORANGE_50 = THColor.getInstance().getOrange50();
    private final int COLOR_ORANGE_500 = THColor.getInstance().getOrange500();
    private final int COLOR_ORANGE_600 = THColor.getInstance().getOrange600();

    private final int COLOR_RED_50 = THColor.getInstance().getRed50();
    private final int COLOR_RED_500 = THColor.getInstance().getRed500();
    private final int COLOR_RED_600 = THColor.getInstance().getRed600();

    private final int COLOR_GREEN_50 = THColor.getInstance().getGreen50();
    private final int COLOR_GREEN_500 = THColor.getInstance().getGreen500();
    private final int COLOR_GREEN_600 = THColor.getInstance().getGreen600();

    private final int COLOR_GRAY_50 = THColor.getInstance().getGray50();
    private final int COLOR_GRAY_500 = THColor.getInstance().getGray500();
    private final int COLOR_GRAY_600 = THColor.getInstance().getGray600();

    private final int COLOR_BLUE_50 = THColor.getInstance().getBlue50();
    private final int COLOR_BLUE_500 = THColor.getInstance().getBlue500();
    private final int COLOR_BLUE_600 = THColor.getInstance().getBlue600();

    private final int COLOR_WHITE_100 = THColor.getInstance().getWhite100();

    /**
     * Corner radius in pixels. It is loaded in initView before any drawable is built and stays 0
     * until then.
     */
    private int mRadius;
    /**
     * 4dp converted to pixels. It is the default for the group title margins and the fixed spacing
     * around the common text and icons.
     */
    private int DEFAULT_MARGIN = THUiKitDensityUtil.dp2px(4.0f);
    private int DEFAULT_TITLE_TEXT_COLOR = COLOR_WHITE_100;
    private int DEFAULT_CONTENT_TEXT_COLOR = COLOR_BLUE_600;
    private int DEFAULT_TEXT_COLOR = DEFAULT_CONTENT_TEXT_COLOR;
    private int DEFAULT_BORDER_COLOR = COLOR_BLUE_500;
    private int DEFAULT_FILL_COLOR = COLOR_BLUE_50;

    /**
     * These defaults stand when the view is built from code without attributes, because
     * initProperty then returns early, giving a light blue common tag.
     */
    private THTagType mTagType = THTagType.LIGHT;
    private THTagColorType mColorType = THTagColorType.BLUE;
    /**
     * Derived palette filled by updateByColorType. For BLUE it is BLUE_500 as dark, BLUE_50 as
     * light and BLUE_600 as text.
     */
    private int mDarkColor;
    private int mLightColor;
    private int mTextColor;
    /**
     * Strings for the common form and for the group form are both kept whatever the type, so a
     * later setTagType shows whatever was stored for the new form.
     */
    private String mText;
    private String mIconLeft;
    private String mIconRight;
    private String mTitleText;
    private String mTitleIconLeft;
    private String mTitleIconRight;
    private String mContentText;
    private int mTitleTextMarginStart = DEFAULT_MARGIN;
    private int mTitleTextMarginEnd = DEFAULT_MARGIN;
    private THFontStyle mTitleTextStyle = THFontStyle.TYPEFACE_DEFAULT;
    private int mTitleBackgroundColor = DEFAULT_BORDER_COLOR;
    private int mContentFillColor = DEFAULT_FILL_COLOR;
    private int mContentBorderColor = DEFAULT_BORDER_COLOR;
    private int mTitleTextColor = DEFAULT_TITLE_TEXT_COLOR;
    private int mContentTextColor = DEFAULT_CONTENT_TEXT_COLOR;
    /**
     * Colors actually drawn for a common tag. updateCommonTag overwrites them from the palette
     * unless the color type is CUSTOM.
     */
    private int mFillColor = DEFAULT_FILL_COLOR;
    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mTagTextColor = DEFAULT_TEXT_COLOR;

    /**
     * Child view references. Each is set only by the create method of its own form and is null
     * until that form has been built.
     */
    private THTextView mTvText;
    private THTextView mTvIconLeft;
    private THTextView mTvIconRight;

    private LinearLayout mLlTitleLayout;
    private LinearLayout mLlContentLayout;

    private THTextView mTvTitleText;
    private THTextView mTvTitleIconLeft;
    private THTextView mTvTitleIconRight;

    private THTextView mTvContentText;

    public THNewTagView(Context context) {
        this(context, null);
    }

    public THNewTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THNewTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Properties must be read first, since initView builds views from mTagType, mColorType and
        // the stored strings and colors.
        initProperty(context, attrs);

        initView();
    }

    private void initView() {
        // The radius must be loaded before updateByType, because the drawables made there use
        // mRadius.
        mRadius = getResources().getDimensionPixelOffset(R.dimen.uikit_th_corner_dp_2);

        setOrientation(HORIZONTAL);

        setGravity(Gravity.CENTER);

        // The palette must be filled before the views are built, since both create paths read
        // mDarkColor, mLightColor and mTextColor.
        updateByColorType();

        updateByType();
    }

    private void initProperty(Context context, AttributeSet attrs) {
        // Without attributes every field keeps its initializer value.
        if (context == null || attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THNewTagView);
        if (typedArray == null) {
            return;
        }

        // Enum attributes are read as integers and mapped through getType; an absent attribute
        // reads as 0.
        int typeValue = typedArray.getInt(R.styleable.THNewTagView_uikitTagType, 0);
        mTagType = THTagType.getType(typeValue);
        int colorTypeValue = typedArray.getInt(R.styleable.THNewTagView_uikitTagColorType, 0);
        mColorType = THTagColorType.getType(colorTypeValue);

        mText = typedArray.getString(R.styleable.THNewTagView_uikitTagText);
        mIconLeft = typedArray.getString(R.styleable.THNewTagView_uikitTagIconLeft);
        mIconRight = typedArray.getString(R.styleable.THNewTagView_uikitTagIconRight);

        mTitleText = typedArray.getString(R.styleable.THNewTagView_uikitTagTitleText);
        mTitleIconLeft = typedArray.getString(R.styleable.THNewTagView_uikitTagTitleIconLeft);
        mTitleIconRight = typedArray.getString(R.styleable.THNewTagView_uikitTagTitleIconRight);

        mContentText = typedArray.getString(R.styleable.THNewTagView_uikitTagContentText);
        mTitleTextMarginStart = typedArray.getDimensionPixelOffset(R.styleable.THNewTagView_uikitTagTitleTextMarginStart,
                DEFAULT_MARGIN);
        mTitleTextMarginEnd = typedArray.getDimensionPixelOffset(R.styleable.THNewTagView_uikitTagTitleTextMarginEnd,
                DEFAULT_MARGIN);
        int styleValue = typedArray.getInt(R.styleable.THNewTagView_uikitTagTitleTextStyle, 0);
        mTitleTextStyle = THFontStyle.getType(styleValue);
        // These colors only show when the color type is CUSTOM, because otherwise updateCommonTag
        // and updateGroupTag replace them with palette colors.
        mTitleBackgroundColor = typedArray.getColor(R.styleable.THNewTagView_uikitTagTitleBackgroundColor, DEFAULT_BORDER_COLOR);
        mContentFillColor = typedArray.getColor(R.styleable.THNewTagView_uikitTagContentFillColor, DEFAULT_FILL_COLOR);
        mContentBorderColor = typedArray.getColor(R.styleable.THNewTagView_uikitTagContentBorderColor, DEFAULT_BORDER_COLOR);
        mTitleTextColor = typedArray.getColor(R.styleable.THNewTagView_uikitTagTitleTextColor, DEFAULT_TITLE_TEXT_COLOR);
        mContentTextColor = typedArray.getColor(R.styleable.THNewTagView_uikitTagContentTextColor, DEFAULT_CONTENT_TEXT_COLOR);

        mTagTextColor = typedArray.getColor(R.styleable.THNewTagView_uikitTagTextColor, DEFAULT_TEXT_COLOR);
        mFillColor = typedArray.getColor(R.styleable.THNewTagView_uikitTagFillColor, DEFAULT_FILL_COLOR);
        mBorderColor = typedArray.getColor(R.styleable.THNewTagView_uikitTagBorderColor, DEFAULT_BORDER_COLOR);

        // The TypedArray is recycled after its last read, so no reads may be added below this
        // line.
        typedArray.recycle();
    }

    /**
     * Maps the color type to the three palette entries. CUSTOM and any other unlisted value fall
     * to the default branch and get the blue set, so the palette is never left unset. For example,
     * ORANGE yields ORANGE_500, ORANGE_50 and ORANGE_600.
     */
    private void updateByColorType() {
        switch (mColorType) {
            case BLUE:
                mDarkColor = COLOR_BLUE_500;
                mLightColor = COLOR_BLUE_50;
                mTextColor = COLOR_BLUE_600;
                break;
            case ORANGE:
                mDarkColor = COLOR_ORANGE_500;
                mLightColor = COLOR_ORANGE_50;
                mTextColor = COLOR_ORANGE_600;
                break;
            case RED:
                mDarkColor = COLOR_RED_500;
                mLightColor = COLOR_RED_50;
                mTextColor = COLOR_RED_600;
                break;
            case GREEN:
                mDarkColor = COLOR_GREEN_500;
                mLightColor = COLOR_GREEN_50;
                mTextColor = COLOR_GREEN_600;
                break;
            case GRAY:
                mDarkColor = COLOR_GRAY_500;
                mLightColor = COLOR_GRAY_50;
                mTextColor = COLOR_GRAY_600;
                break;
            default:
                mDarkColor = COLOR_BLUE_500;
                mLightColor = COLOR_BLUE_50;
                mTextColor = COLOR_BLUE_600;
                break;
        }
    }

    /**
     * GROUP builds the two-part form, DARK builds a filled common tag, and every other value,
     * LIGHT included, builds the outlined common tag.
     */
    private void updateByType() {
        switch (mTagType) {
            case GROUP:
                createGroupTag();
                break;
            case DARK:
                createCommonTag(true);
                break;
            default:
                createCommonTag(false);
                break;
        }
    }

    private void createCommonTag(boolean isDark) {
        // Clearing first keeps a rebuild from setTagType from stacking a second copy of the
        // children.
        removeAllViews();

        // With attachToRoot true, the inflated views become children of this view, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_tag_view, this, true);

        mTvText = findViewById(R.id.tv_utltv_tag_text);
        mTvIconLeft = findViewById(R.id.tv_utltv_tag_icon_left);
        mTvIconRight = findViewById(R.id.tv_utltv_tag_icon_right);

        // The text gets DEFAULT_MARGIN on both sides, the left icon on its left and the right icon
        // on its right. The params objects are edited in place before the first layout.
        if (mTvText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvText.getLayoutParams();
            params.leftMargin = DEFAULT_MARGIN;
            params.rightMargin = DEFAULT_MARGIN;
        }

        if (mTvIconLeft.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvIconLeft.getLayoutParams();
            params.leftMargin = DEFAULT_MARGIN;
        }

        if (mTvIconRight.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvIconRight.getLayoutParams();
            params.rightMargin = DEFAULT_MARGIN;
        }

        // Coloring runs after the three views are found, so its null checks pass and the views
        // receive the tag text color.
        updateCommonTag(isDark);

        // The text appearance comes first; the text is then limited to one line with an ellipsis
        // at the end.
        mTvText.setTextAppearance(R.style.UIKIT_CN12_regular16);
        mTvText.setMaxLines(1);
        mTvText.setEllipsize(TextUtils.TruncateAt.END);
        mTvText.setText(mText);

        mTvIconLeft.setText(mIconLeft);
        mTvIconRight.setText(mIconRight);

        // The right icon shows only when the left one does not, so the left icon wins. If XML sets
        // both icons, only the left is visible.
        mTvIconLeft.setVisibility(THUiKitCheckUtil.checkNotNull(mIconLeft) ? VISIBLE : GONE);
        mTvIconRight.setVisibility(!THUiKitCheckUtil.checkNotNull(mIconLeft) && THUiKitCheckUtil.checkNotNull(mIconRight) ? VISIBLE : GONE);
    }

    private void createGroupTag() {
        removeAllViews();
        // The group form draws its backgrounds on the two child layouts, so any background left on
        // this view by a common tag is removed.
        setBackground(null);

        // Two fresh layouts are added title first, then content, so in this horizontal row the
        // title sits before the content.
        mLlTitleLayout = new LinearLayout(getContext());
        mLlContentLayout = new LinearLayout(getContext());

        addView(mLlTitleLayout);
        addView(mLlContentLayout);

        // inflate returns mLlTitleLayout because the views are attached to it, so the lookups
        // below find the copies inside the title half.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_tag_view, mLlTitleLayout, true);

        mTvTitleText = rootView.findViewById(R.id.tv_utltv_tag_text);
        mTvTitleIconLeft = rootView.findViewById(R.id.tv_utltv_tag_icon_left);
        mTvTitleIconRight = rootView.findViewById(R.id.tv_utltv_tag_icon_right);

        // The content text is made in code. addView gives it default LinearLayout params, so the
        // instanceof check further down holds for it.
        mTvContentText = new THTextView(getContext());

        mLlContentLayout.addView(mTvContentText);

        // Title margins come from the configurable start and end values, not DEFAULT_MARGIN.
        // setTagGroupTitleTextMargin later edits these same params.
        if (mTvTitleText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvTitleText.getLayoutParams();
            params.leftMargin = mTitleTextMarginStart;
            params.rightMargin = mTitleTextMarginEnd;
        }

        if (mTvTitleIconLeft.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvTitleIconLeft.getLayoutParams();
            params.leftMargin = DEFAULT_MARGIN;
        }

        if (mTvTitleIconRight.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvTitleIconRight.getLayoutParams();
            params.rightMargin = DEFAULT_MARGIN;
        }

        if (mTvContentText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvContentText.getLayoutParams();
            params.leftMargin = DEFAULT_MARGIN;
            params.rightMargin = DEFAULT_MARGIN;
        }

        mTvTitleText.setTextAppearance(R.style.UIKIT_CN12_regular16);
        // The custom font style is set after the text appearance, so the appearance's own typeface
        // settings cannot replace it.
        mTvTitleText.setCustomFontStyle(mTitleTextStyle);
        mTvTitleText.setMaxLines(1);
        mTvTitleText.setEllipsize(TextUtils.TruncateAt.END);

        mTvContentText.setTextAppearance(R.style.UIKIT_CN12_regular16);
        mTvContentText.setMaxLines(1);
        mTvContentText.setEllipsize(TextUtils.TruncateAt.END);

        mTvTitleText.setText(mTitleText);

        mTvTitleIconLeft.setText(mTitleIconLeft);
        mTvTitleIconRight.setText(mTitleIconRight);

        mTvContentText.setText(mContentText);

        // White is set here only as a first value; updateGroupTag just below sets the final colors
        // from mTitleTextColor.
        mTvTitleText.setTextColor(COLOR_WHITE_100);
        mTvTitleIconLeft.setTextColor(COLOR_WHITE_100);
        mTvTitleIconRight.setTextColor(COLOR_WHITE_100);

        updateGroupTag();

        // The same left-wins rule as the common tag applies to the title icons.
        mTvTitleIconLeft.setVisibility(THUiKitCheckUtil.checkNotNull(mTitleIconLeft) ? VISIBLE : GONE);
        mTvTitleIconRight.setVisibility(!THUiKitCheckUtil.checkNotNull(mTitleIconLeft) && THUiKitCheckUtil.checkNotNull(mTitleIconRight) ? VISIBLE : GONE);
    }

    /**
     * For a DARK blue tag: fill BLUE_500, border BLUE_500 with width 0, and text the white100
     * resource color. For a light blue tag: fill BLUE_50, border BLUE_500 at 0.5dp, and text
     * BLUE_600.
     */
    private void updateCommonTag(boolean isDark) {
        int white = getResources().getColor(R.color.white100);
        int fillColor = isDark ? mDarkColor : mLightColor;
        int borderColor = mDarkColor;
        int textColor = isDark ? white : mTextColor;

        // In CUSTOM mode the stored fill, border and text colors are kept as they are, and the
        // computed values are dropped.
        if (mColorType != THTagColorType.CUSTOM) {
            mFillColor = fillColor;
            mBorderColor = borderColor;
            mTagTextColor = textColor;
        }

        // A DARK tag gets a zero border width, so only the fill shows.
        GradientDrawable gradientDrawable = THUiKitShapeUtil
                .getDrawable(mRadius, mFillColor, isDark ? 0 : THUiKitDensityUtil.dp2px(0.5f),
                        mBorderColor);

        // The drawable is set on this view itself, so the whole tag shares one rounded shape.
        setBackground(gradientDrawable);

        // These views are null when the view has only ever been built as a group tag, yet the
        // color setters can still reach this method.
        if (mTvText != null) {
            mTvText.setTextColor(mTagTextColor);
        }

        if (mTvIconLeft != null) {
            mTvIconLeft.setTextColor(mTagTextColor);
        }

        if (mTvIconRight != null) {
            mTvIconRight.setTextColor(mTagTextColor);
        }
    }

    private void updateGroupTag() {
        // In GradientDrawable corner-radii order (x/y pairs for top-left, top-right, bottom-right,
        // bottom-left), the title rounds only its left corners and the content only its right, so
        // together they form one rounded tag.
        float[] titleCorner = {mRadius, mRadius, 0, 0, 0, 0, mRadius, mRadius};
        float[] contentCorner = {0, 0, mRadius, mRadius, mRadius, mRadius, 0, 0};

        // Without CUSTOM, the title gets the dark fill and white text. The content gets the light
        // fill, text in mTextColor, and a border in the title's fill color.
        if (mColorType != THTagColorType.CUSTOM) {
            mTitleTextColor = COLOR_WHITE_100;
            mContentTextColor = mTextColor;
            mTitleBackgroundColor = mDarkColor;
            mContentFillColor = mLightColor;
            mContentBorderColor = mTitleBackgroundColor;
        }

        // The title has zero border width, and its border color simply repeats its fill color.
        GradientDrawable titleDrawable = THUiKitShapeUtil
                .getDrawable(titleCorner, mTitleBackgroundColor, 0,
                        mTitleBackgroundColor);
        GradientDrawable contentDrawable = THUiKitShapeUtil
                .getDrawable(contentCorner, mContentFillColor,
                        THUiKitDensityUtil.dp2px(0.5f),
                        mContentBorderColor);

        // These are null when the view has only been built as a common tag.
        if (mLlTitleLayout != null) {
            mLlTitleLayout.setBackground(titleDrawable);
        }

        if (mLlContentLayout != null) {
            mLlContentLayout.setBackground(contentDrawable);
        }

        if (mTvContentText != null) {
            mTvContentText.setTextColor(mContentTextColor);
        }

        if (mTvTitleText != null) {
            mTvTitleText.setTextColor(mTitleTextColor);
        }

        if (mTvTitleIconLeft != null) {
            mTvTitleIconLeft.setTextColor(mTitleTextColor);
        }

        if (mTvTitleIconRight != null) {
            mTvTitleIconRight.setTextColor(mTitleTextColor);
        }
    }

    /**
     * The children are rebuilt for the new type. The palette is not recomputed because it depends
     * only on mColorType, which has not changed.
     */
    public THNewTagView setTagType(THTagType tagType) {
        mTagType = tagType;

        updateByType();

        return this;
    }

    /**
     * Recomputes the palette and then recolors the current form without rebuilding it. colorType
     * must not be null, since the switch in updateByColorType reads it. Passing CUSTOM keeps the
     * current custom colors.
     */
    public THNewTagView setTagColorType(THTagColorType colorType) {
        mColorType = colorType;

        updateByColorType();

        switch (mTagType) {
            case GROUP:
                updateGroupTag();
                break;
            case DARK:
                updateCommonTag(true);
                break;
            default:
                updateCommonTag(false);
                break;
        }

        return this;
    }

    /**
     * The text view is updated only if the common form exists; otherwise the text is stored for a
     * later build of the common form.
     */
    public THNewTagView setTagText(String text) {
        mText = text;

        if (mTvText != null) {
            mTvText.setText(mText);
        }

        return this;
    }

    public THNewTagView setTagIcon(String icon) {
        return setTagIcon(icon, THTagIconOrientationType.LEFT);
    }

    /**
     * Only one side's icon is shown at a time: setting one clears the other to "" and hides it.
     * The stored strings change only when the matching view exists. The orientation must not be
     * null, since it is switched on.
     */
    public THNewTagView setTagIcon(String icon, THTagIconOrientationType orientationType) {
        switch (orientationType) {
            case RIGHT:
                if (mTvIconRight != null) {
                    mIconRight = icon;
                    mTvIconRight.setText(mIconRight);
                    mTvIconRight.setVisibility(THUiKitCheckUtil.checkNotNull(mIconRight) ? VISIBLE : GONE);
                }
                if (mTvIconLeft != null) {
                    mIconLeft = "";
                    mTvIconLeft.setVisibility(GONE);
                }
                break;
            default:
                if (mTvIconLeft != null) {
                    mIconLeft = icon;
                    mTvIconLeft.setText(mIconLeft);
                    mTvIconLeft.setVisibility(THUiKitCheckUtil.checkNotNull(mIconLeft) ? VISIBLE : GONE);
                }
                if (mTvIconRight != null) {
                    mIconRight = "";
                    mTvIconRight.setVisibility(GONE);
                }
                break;
        }

        return this;
    }

    /**
     * Both strings are stored, and each view is updated only if the group form has built it.
     */
    public THNewTagView setTagGroupText(String titleText, String contentText) {
        mTitleText = titleText;
        mContentText = contentText;

        if (mTvTitleText != null) {
            mTvTitleText.setText(mTitleText);
        }

        if (mTvContentText != null) {
            mTvContentText.setText(mContentText);
        }

        return this;
    }

    public THNewTagView setTagGroupTitleIcon(String icon) {
        return setTagGroupTitleIcon(icon, THTagIconOrientationType.LEFT);
    }

    /**
     * Works the same way as setTagIcon, but for the title icons in the group form.
     */
    public THNewTagView setTagGroupTitleIcon(String icon, THTagIconOrientationType orientationType) {
        switch (orientationType) {
            case RIGHT:
                if (mTvTitleIconRight != null) {
                    mTitleIconRight = icon;
                    mTvTitleIconRight.setText(mTitleIconRight);
                    mTvTitleIconRight.setVisibility(THUiKitCheckUtil.checkNotNull(mTitleIconRight) ? VISIBLE : GONE);
                }
                if (mTvTitleIconLeft != null) {
                    mTitleIconLeft = "";
                    mTvTitleIconLeft.setVisibility(GONE);
                }
                break;
            default:
                if (mTvTitleIconLeft != null) {
                    mTitleIconLeft = icon;
                    mTvTitleIconLeft.setText(mTitleIconLeft);
                    mTvTitleIconLeft.setVisibility(THUiKitCheckUtil.checkNotNull(mTitleIconLeft) ? VISIBLE : GONE);
                }
                if (mTvTitleIconRight != null) {
                    mTitleIconRight = "";
                    mTvTitleIconRight.setVisibility(GONE);
                }
                break;
        }

        return this;
    }

    /**
     * A null style is ignored, so the previous style stays.
     */
    public THNewTagView setTagGroupTitleTextStyle(THFontStyle style) {
        if (style != null) {
            mTitleTextStyle = style;

            if (mTvTitleText != null) {
                mTvTitleText.setCustomFontStyle(mTitleTextStyle);
            }
        }

        return this;
    }

    /**
     * The margins are in pixels. They are stored for later builds and, if the title view exists,
     * written into its params in place.
     */
    public THNewTagView setTagGroupTitleTextMargin(int marginStart, int marginEnd) {
        mTitleTextMarginStart = marginStart;
        mTitleTextMarginEnd = marginEnd;

        if (mTvTitleText != null) {
            if (mTvTitleText.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) mTvTitleText.getLayoutParams();
                params.leftMargin = mTitleTextMarginStart;
                params.rightMargin = mTitleTextMarginEnd;
            }
        }

        return this;
    }

    /**
     * Switches to CUSTOM so that updateGroupTag keeps these values. A later setTagColorType with a
     * palette type replaces them.
     */
    public THNewTagView setTagGroupColor(int titleBackgroundColor, int titleTextColor,
                                         int contentFillColor, int contentBorderColor,
                                         int contentTextColor) {
        mColorType = THTagColorType.CUSTOM;

        mTitleBackgroundColor = titleBackgroundColor;
        mTitleTextColor = titleTextColor;

        mContentFillColor = contentFillColor;
        mContentBorderColor = contentBorderColor;
        mContentTextColor = contentTextColor;

        updateGroupTag();

        return this;
    }

    /**
     * Switches to CUSTOM and redraws with the outlined look, so the border is 0.5dp wide even on a
     * DARK tag.
     */
    public THNewTagView setTagColor(int textColor, int backgroundColor, int borderColor) {
        mColorType = THTagColorType.CUSTOM;

        mTagTextColor = textColor;
        mFillColor = backgroundColor;
        mBorderColor = borderColor;

        updateCommonTag(false);

        return this;
    }
}
