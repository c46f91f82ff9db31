/*
 * Abstract base for a vertical LinearLayout cell whose children (title, icons, tags, subtitle,
 * category title, arrow and divider) are created by a subclass. The constructor runs a fixed
 * sequence: default values, then the working fields copied from them, then subclass view creation
 * and attribute parsing, and finally every field pushed through the public setters. Every setter
 * null-checks its target view, so a subclass may leave any child out and the matching setter does
 * nothing. Apart from setDividerType, the setters change only the views and never write back to
 * the m-prefixed fields, which therefore keep their construction-time values.
 */
package com.dortemex.android.lib.uikit.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.cell.enumtype.THCellDividerType;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagIconOrientationType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * Description: Cell
 */
public abstract class THBaseCellView extends LinearLayout {

    /**
     * Working values filled by initDefaultPropertyValue and possibly overwritten by initProperty;
     * the constructor reads them once to configure the views.
     */
    protected int mPaddingStart, mPaddingEnd, mPaddingTop, mPaddingBottom;
    protected String mTitleText, mSubtitleText;
    protected int mTitleTextColor, mTitleIconColor, mSubtitleTextColor;
    protected int mSubtitleTextStyle, mTitleTextStyle;
    protected String mTitleIconText;
    protected String mTagTitleText, mTagContentText, mTagTitleIconLeft, mTagTitleIconRight;
    protected String mTagText, mTagIconLeft, mTagIconRight;
    protected THTagType mTagType;
    protected THTagColorType mTagColorType;

    /**
     * mCategoryTitleBackgroundStyle holds a color int, since it is passed straight to
     * setBackgroundColor.
     */
    protected String mCategoryTitleText;
    protected int mCategoryTitleTextStyle, mCategoryTitleTextColor, mCategoryTitleBackgroundStyle;
    protected THCellDividerType mDividerType;
    /**
     * Child views are assigned by the subclass in initView; any of them may stay null, and every
     * setter tolerates that.
     */
    protected ViewGroup mLayoutCellItem;
    protected THTextView mTvTitleText, mTvTitleIconLeft, mTvTitleIconRight, mTvCategoryTitle, mTvSubtitle, mTvArrow;
    protected THNewTagView mTvTitleTagRight, mTvTitleTagLeft;
    protected THDividerView mDvLine;

    /**
     * Defaults are instance fields rather than constants so that a subclass can override
     * initDefaultValue and change them before they are copied. DEFAULT_PADDING_TOP,
     * DEFAULT_PADDING_BOTTOM and DEFAULT_TITLE_TEXT_STYLE are not assigned here, so they keep
     * Java's default of 0 unless a subclass sets them.
     */
    protected int DEFAULT_CELL_TYPE, DEFAULT_TAG_TYPE, DEFAULT_TAG_COLOR_TYPE;
    protected int DEFAULT_TITLE_TEXT_COLOR, DEFAULT_SUBTITLE_TEXT_COLOR;
    protected int DEFAULT_TITLE_ICON_COLOR, DEFAULT_DIVIDER_TYPE;
    protected int DEFAULT_PADDING_START, DEFAULT_PADDING_END, DEFAULT_PADDING_TOP, DEFAULT_PADDING_BOTTOM;
    protected int DEFAULT_CATEGORY_TITLE_BACKGROUND_COLOR;
    protected int DEFAULT_SUBTITLE_TEXT_STYLE, DEFAULT_TITLE_TEXT_STYLE, DEFAULT_CATEGORY_TITLE_TEXT_STYLE;
    protected int DEFAULT_CATEGORY_TITLE_TEXT_COLOR;

    public THBaseCellView(Context context) {
        this(context, null);
    }

    public THBaseCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The call order matters: defaults must exist before they are copied, views must exist before
     * the setters below can reach them, and initProperty runs after the defaults so attributes
     * override them. These abstract methods run inside the superclass constructor, before any
     * subclass field initializers, so a subclass field initializer would later overwrite whatever
     * these methods stored in it.
     */
    public THBaseCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultValue();
        initDefaultPropertyValue();
        initView();
        initProperty(context, attrs);

        // Padding goes on mLayoutCellItem, the inner row, not on this LinearLayout itself.
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setCellPadding(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);

        // Each resolved field is applied through its public setter, so construction and later
        // runtime changes follow the same null-checked path.
        setTitleText(mTitleText);
        setTitleTextColor(mTitleTextColor);
        setTitleTextStyle(mTitleTextStyle);

        setIconText(mTitleIconText);
        setIconColor(mTitleIconColor);

        setSubtitleText(mSubtitleText);
        setSubtitleTextColor(mSubtitleTextColor);
        setSubtitleTextStyle(mSubtitleTextStyle);

        setTagType(mTagType);
        setTagColorType(mTagColorType);
        setTagText(mTagText);
        setGroupTagText(mTagTitleText, mTagContentText);
        setTagIconLeft(mTagIconLeft);
        setTagIconRight(mTagIconRight);
        setGroupTagTitleIconLeft(mTagTitleIconLeft);
        setGroupTagTitleIconRight(mTagTitleIconRight);

        setCategoryTitleText(mCategoryTitleText);
        setCategoryTitleTextStyle(mCategoryTitleTextStyle);
        setCategoryTitleTextColor(mCategoryTitleTextColor);
        setCategoryTitleBackgroundColor(mCategoryTitleBackgroundStyle);

        // The subclass hooks run last, once texts, tags and styles are set, so they can adjust the
        // layout based on the final state.
        updateCellType();
        updateArrowStyle();
        updateDividerStyle();
    }

    /**
     * Color lookups use getResources(), which works here because the View superclass constructor
     * has already run. Enum-backed defaults are stored as ints and converted via getType in
     * initDefaultPropertyValue.
     */
    protected void initDefaultValue() {
        DEFAULT_CELL_TYPE = 0;
        DEFAULT_TITLE_TEXT_COLOR = getResources().getColor(R.color.gray700);
        DEFAULT_SUBTITLE_TEXT_COLOR = getResources().getColor(R.color.gray400);
        DEFAULT_TITLE_ICON_COLOR = getResources().getColor(R.color.gray700);
        DEFAULT_TAG_TYPE = 0;
        DEFAULT_TAG_COLOR_TYPE = 0;
        DEFAULT_DIVIDER_TYPE = 0;
        // Only the horizontal padding gets a 16dp default; the vertical padding stays 0.
        DEFAULT_PADDING_START = THUiKitDensityUtil.dp2px(16f);
        DEFAULT_PADDING_END = THUiKitDensityUtil.dp2px(16f);
        DEFAULT_SUBTITLE_TEXT_STYLE = R.style.UIKIT_CN14_regular18;

        DEFAULT_CATEGORY_TITLE_TEXT_STYLE = R.style.UIKIT_CN14_regular18;
        DEFAULT_CATEGORY_TITLE_TEXT_COLOR = getResources().getColor(R.color.gray500);
        // 0 as an ARGB color is fully transparent, so the category title starts with no visible
        // background.
        DEFAULT_CATEGORY_TITLE_BACKGROUND_COLOR = 0;
    }

    /**
     * Strings start as empty rather than null, so setters receive "" when no attribute supplies a
     * value.
     */
    protected void initDefaultPropertyValue() {
        mDividerType = THCellDividerType.getType(DEFAULT_DIVIDER_TYPE);
        mPaddingStart = DEFAULT_PADDING_START;
        mPaddingEnd = DEFAULT_PADDING_END;
        mPaddingTop = DEFAULT_PADDING_TOP;
        mPaddingBottom = DEFAULT_PADDING_BOTTOM;
        mTitleText = "";
        mTitleTextColor = DEFAULT_TITLE_TEXT_COLOR;
        mTitleTextStyle = DEFAULT_TITLE_TEXT_STYLE;
        mTitleIconText = "";
        mTitleIconColor = DEFAULT_TITLE_ICON_COLOR;
        mSubtitleText = "";
        mSubtitleTextColor = DEFAULT_SUBTITLE_TEXT_COLOR;
        mSubtitleTextStyle = DEFAULT_SUBTITLE_TEXT_STYLE;
        mCategoryTitleText = "";
        mCategoryTitleTextColor = DEFAULT_CATEGORY_TITLE_TEXT_COLOR;
        mCategoryTitleBackgroundStyle = DEFAULT_CATEGORY_TITLE_BACKGROUND_COLOR;
        mCategoryTitleTextStyle = DEFAULT_CATEGORY_TITLE_TEXT_STYLE;
        mTagType = THTagType.getType(DEFAULT_TAG_TYPE);
        mTagColorType = THTagColorType.getType(DEFAULT_TAG_COLOR_TYPE);
        mTagText = "";
        mTagIconLeft = "";
        mTagIconRight  = "";
        mTagTitleText = "";
        mTagTitleIconLeft = "";
        mTagTitleIconRight  = "";
        mTagContentText  = "";
    }

    /**
     * Margins are dp2px(16f) for END_OPEN and 0 for every other visible type.
     */
    protected void updateDividerStyle() {
        if (null != mDvLine) {
            // The cast requires mDvLine's parent to be a LinearLayout; any other parent's params
            // type would throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDvLine.getLayoutParams();
            // mDividerType must be non-null, because switching on a null enum throws
            // NullPointerException.
            switch (mDividerType) {
                case NONE:
                    mDvLine.setVisibility(GONE);
                    break;
                case END_OPEN:
                    mDvLine.setVisibility(VISIBLE);
                    layoutParams.leftMargin = THUiKitDensityUtil.dp2px(16f);
                    layoutParams.rightMargin = THUiKitDensityUtil.dp2px(16f);
                    break;
                // Every type other than NONE and END_OPEN ends up here.
                default:
                    mDvLine.setVisibility(VISIBLE);
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    break;
            }
            // Re-setting the params triggers a relayout; the NONE branch passes them back
            // unchanged.
            mDvLine.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must assign whichever child view fields the subclass layout provides. It is called before
     * initProperty and before any setter.
     */
    protected abstract void initView();

    /**
     * Reads XML attributes into the m-prefixed fields; attrs is null when the view is built with
     * the one-argument constructor.
     */
    protected abstract void initProperty(Context context, AttributeSet attrs);

    /**
     * Called once at the end of construction, after all texts and tags are applied.
     */
    protected abstract void updateArrowStyle();

    /**
     * Called once at the end of construction, before updateArrowStyle and updateDividerStyle.
     */
    protected abstract void updateCellType();

    /**
     * Arguments are in start, top, end, bottom order, as the constructor passes them, though
     * View.setPadding reads them as left, top, right, bottom.
     */
    public void setCellPadding(int start, int top, int end, int bottom) {
        if (null != mLayoutCellItem) {
            mLayoutCellItem.setPadding(start, top, end, bottom);
        }
    }

    public void setTitleText(String titleText) {
        if (null != mTvTitleText) {
            mTvTitleText.setText(titleText);
        }
    }

    public void setTitleTextStyle(@StyleRes int titleTextStyle) {
        if (null != mTvTitleText) {
            mTvTitleText.setTextAppearance(titleTextStyle);
        }
    }

    public void setTitleTextColor(@ColorInt int titleTextColor) {
        if (null != mTvTitleText) {
            mTvTitleText.setTextColor(titleTextColor);
        }
    }

    /**
     * The left and right icon views always receive the same text, so a cell cannot show different
     * glyphs on each side through this method.
     */
    public void setIconText(String iconText) {
        if (null != mTvTitleIconLeft) {
            mTvTitleIconLeft.setText(iconText);
        }
        if (null != mTvTitleIconRight) {
            mTvTitleIconRight.setText(iconText);
        }
    }

    public void setIconColor(@ColorInt int iconColor) {
        if (null != mTvTitleIconLeft) {
            mTvTitleIconLeft.setTextColor(iconColor);
        }
        if (null != mTvTitleIconRight) {
            mTvTitleIconRight.setTextColor(iconColor);
        }
    }

    /**
     * Tag setters update both the left and the right tag view identically.
     */
    public void setTagType(THTagType tagType) {
        if (null != mTvTitleTagLeft) {
            mTvTitleTagLeft.setTagType(tagType);
        }
        if (null != mTvTitleTagRight) {
            mTvTitleTagRight.setTagType(tagType);
        }
    }

    public void setTagColorType(THTagColorType tagColorType) {
        if (null != mTvTitleTagLeft) {
            mTvTitleTagLeft.setTagColorType(tagColorType);
        }
        if (null != mTvTitleTagRight) {
            mTvTitleTagRight.setTagColorType(tagColorType);
        }
    }

    public void setTagText(String tagText) {
        if (null != mTvTitleTagLeft) {
            mTvTitleTagLeft.setTagText(tagText);
        }
        if (null != mTvTitleTagRight) {
            mTvTitleTagRight.setTagText(tagText);
        }
    }

    /**
     * "Left" selects the icon position inside each tag, not which tag view is updated: both tags
     * receive the icon with THTagIconOrientationType.LEFT.
     */
    public void setTagIconLeft(String tagIcon) {
        if (null != mTvTitleTagLeft) {
            mTvTitleTagLeft.setTagIcon(tagIcon, THTagIconOrientationType.LEFT);
        }
        if (null != mTvTitleTagRight) {
            mTvTitleTagRight.setTagIcon(tagIcon, THTagIconOrientationType.LEFT);
        }
    }

    public void setTagIconRight(String tagIcon) {
        if (null != mTvTitleTagLeft) {
            mTvTitleTagLeft.setTagIcon(tagIcon, THTagIconOrientationType.RIGHT);
        }
        if (null != mTvTitleTagRight) {
            mTvTitleTagRight.setTagIcon(tagIcon, THTagIconOrientationType.RIGHT);
        }
    }

    /**
     * Group form sets a title part and a content part on both tags together; the constructor calls
     * it after setTagText, so both values reach the tag views.
     */
    public void setGroupTagText(String tagTitleText, String tagContentText) {
        if (null != mTvTitleTagLeft) {
            mTvTitleTagLeft.setTagGroupText(tagTitleText, tagContentText);
        }
        if (null != mTvTitleTagRight) {
            mTvTitleTagRight.setTagGroupText(tagTitleText, tagContentText);
        }
    }

    public void setGroupTagTitleIconLeft(String tagTitleIcon) {
        if (null != mTvTitleTagLeft) {
            mTvTitleTagLeft.setTagGroupTitleIcon(tagTitleIcon, THTagIconOrientationType.LEFT);
        }
        if (null != mTvTitleTagRight) {
            mTvTitleTagRight.setTagGroupTitleIcon(tagTitleIcon, THTagIconOrientationType.LEFT);
        }
    }

    public void setGroupTagTitleIconRight(String tagTitleIcon) {
        if (null != mTvTitleTagLeft) {
            mTvTitleTagLeft.setTagGroupTitleIcon(tagTitleIcon, THTagIconOrientationType.RIGHT);
        }
        if (null != mTvTitleTagRight) {
            mTvTitleTagRight.setTagGroupTitleIcon(tagTitleIcon, THTagIconOrientationType.RIGHT);
        }
    }

    /**
     * Visibility follows the text: when THUiKitCheckUtil.checkNotNull rejects it the subtitle is
     * GONE and frees its space; otherwise it is VISIBLE.
     */
    public void setSubtitleText(String subTitleText) {
        if (null != mTvSubtitle) {
            mTvSubtitle.setText(subTitleText);
            mTvSubtitle.setVisibility(THUiKitCheckUtil.checkNotNull(subTitleText) ? View.VISIBLE : View.GONE);
        }
    }

    public void setSubtitleTextStyle(@StyleRes int subTitleTextStyle) {
        if (null != mTvSubtitle) {
            mTvSubtitle.setTextAppearance(subTitleTextStyle);
        }
    }

    public void setSubtitleTextColor(@ColorInt int subTitleTextColor) {
        if (null != mTvSubtitle) {
            mTvSubtitle.setTextColor(subTitleTextColor);
        }
    }

    /**
     * Only setter that stores its argument, because updateDividerStyle reads mDividerType rather
     * than taking a parameter.
     */
    public void setDividerType(THCellDividerType dividerType) {
        mDividerType = dividerType;
        updateDividerStyle();
    }

    /**
     * Same show-or-hide rule as setSubtitleText, applied to the category title.
     */
    public void setCategoryTitleText(String categoryTitleText) {
        if (null != mTvCategoryTitle) {
            mTvCategoryTitle.setText(categoryTitleText);
            mTvCategoryTitle.setVisibility(THUiKitCheckUtil.checkNotNull(categoryTitleText) ? View.VISIBLE : View.GONE);
        }
    }

    public void setCategoryTitleTextStyle(@StyleRes int categoryTitleTextStyle) {
        if (null != mTvCategoryTitle) {
            mTvCategoryTitle.setTextAppearance(categoryTitleTextStyle);
        }
    }

    public void setCategoryTitleTextColor(@ColorInt int categoryTitleTextColor) {
        if (null != mTvCategoryTitle) {
            mTvCategoryTitle.setTextColor(categoryTitleTextColor);
        }
    }

    /**
     * Expects a color int, not a drawable or style resource id.
     */
    public void setCategoryTitleBackgroundColor(@ColorInt int categoryTitleBackgroundColor) {
        if (null != mTvCategoryTitle) {
            mTvCategoryTitle.setBackgroundColor(categoryTitleBackgroundColor);
        }
    }

}
