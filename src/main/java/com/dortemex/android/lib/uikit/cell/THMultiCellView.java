/*
 * Builds a list cell that can hold a category title, a title row with an optional tag or icon, a
 * subtitle, a right arrow and a divider. It reads all of these from THMultiCellView XML attributes
 * and inflates a fixed layout. It then rearranges that layout in two ways: one method sets the
 * arrow's visibility, clickability, background and constraints, and another picks which title
 * decoration shows. The protected methods override THBaseCellView hooks whose call order is set in
 * the base class, and they share the inherited m-prefixed fields. The two public setters store a
 * new enum and re-run only the matching update, so both can change after construction.
 */
package com.dortemex.android.lib.uikit.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.cell.enumtype.THCellArrowType;
import com.dortemex.android.lib.uikit.cell.enumtype.THCellDividerType;
import com.dortemex.android.lib.uikit.cell.enumtype.THMultiCellType;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * Most state here, such as titles, tags, subtitle, divider, paddings and category title, lives in
 * inherited fields. This class adds only the title-variant and arrow enums and the default arrow
 * value.
 */
public class THMultiCellView extends THBaseCellView {

    /**
     * 类型
     */
    private THMultiCellType mMultiCellType;
    /**
     * 右侧箭头样式
     */
    private THCellArrowType mArrowType;
    /**
     * 默认箭头样式
     */
    private int DEFAULT_ARROW_TYPE;

    /**
     * The constructors only delegate; all setup runs through the base class and the overridden
     * hooks below.
     */
    public THMultiCellView(Context context) {
        super(context);
    }

    public THMultiCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public THMultiCellView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initDefaultValue() {
        // The base defaults are set first, then overridden: the title text style changes and the
        // top and bottom padding become 12 dp, converted to pixels by dp2px.
        super.initDefaultValue();
        DEFAULT_TITLE_TEXT_STYLE = R.style.UIKIT_CN16_medium16;
        DEFAULT_PADDING_TOP = THUiKitDensityUtil.dp2px(12);
        DEFAULT_PADDING_BOTTOM = THUiKitDensityUtil.dp2px(12);
        // This plain int is handed to THCellArrowType.getType, both here and as the attribute
        // fallback; which arrow style 0 maps to is decided by getType.
        DEFAULT_ARROW_TYPE = 0;
    }

    @Override
    protected void initDefaultPropertyValue() {
        super.initDefaultPropertyValue();
        // DEFAULT_CELL_TYPE comes from the base class. Both enums get a value here so the update
        // methods have one to switch on even when no XML attributes are read.
        mMultiCellType = THMultiCellType.getType(DEFAULT_CELL_TYPE);
        mArrowType = THCellArrowType.getType(DEFAULT_ARROW_TYPE);
    }

    @Override
    protected void initProperty(Context context, AttributeSet attrs) {
        // With no AttributeSet, for example a view built in code, nothing is read and the defaults
        // from initDefaultPropertyValue stay in place.
        if (context == null || attrs == null) {
            return;
        }
        // Each getInt, getColor, getResourceId and getDimensionPixelOffset call below falls back
        // to its DEFAULT_ value when the attribute is absent. The getString calls have no fallback
        // and give null instead.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THMultiCellView);
        if (typedArray == null) {
            return;
        }
        // The integer enum attributes are turned into enum constants through each type's getType.
        // This maps the title variant, the arrow style, and later the tag type, tag color and
        // divider type.
        mMultiCellType = THMultiCellType.getType(typedArray.getInt(R.styleable.THMultiCellView_uikitMultiCellTitleType, DEFAULT_CELL_TYPE));
        mArrowType = THCellArrowType.getType(typedArray.getInt(R.styleable.THMultiCellView_uikitMultiCellArrow, DEFAULT_ARROW_TYPE));
        mTitleText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTitleText);
        mTitleTextStyle = typedArray.getResourceId(R.styleable.THMultiCellView_uikitMultiCellTitleTextStyle, DEFAULT_TITLE_TEXT_STYLE);
        mTitleTextColor = typedArray.getColor(R.styleable.THMultiCellView_uikitMultiCellTitleTextColor, DEFAULT_TITLE_TEXT_COLOR);
        mTitleIconText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellIconText);
        mTitleIconColor = typedArray.getColor(R.styleable.THMultiCellView_uikitMultiCellIconColor, DEFAULT_TITLE_ICON_COLOR);
        mTagType = THTagType.getType(typedArray.getInt(R.styleable.THMultiCellView_uikitMultiCellTagType, DEFAULT_TAG_TYPE));
        mTagColorType = THTagColorType.getType(typedArray.getInt(R.styleable.THMultiCellView_uikitMultiCellTagColorType, DEFAULT_TAG_COLOR_TYPE));
        mTagText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagText);
        mTagIconLeft = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagIconLeft);
        mTagIconRight = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagIconRight);
        mTagTitleText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagTitleText);
        mTagTitleIconLeft = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagTitleIconLeft);
        mTagTitleIconRight = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagTitleIconRight);
        mTagContentText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellTagContentText);
        mSubtitleText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellSubtitleText);
        mSubtitleTextStyle = typedArray.getResourceId(R.styleable.THMultiCellView_uikitMultiCellSubtitleTextStyle, DEFAULT_SUBTITLE_TEXT_STYLE);
        mSubtitleTextColor = typedArray.getColor(R.styleable.THMultiCellView_uikitMultiCellSubtitleTextColor, DEFAULT_SUBTITLE_TEXT_COLOR);
        mDividerType = THCellDividerType.getType(typedArray.getInt(R.styleable.THMultiCellView_uikitMultiCellDividerLine, DEFAULT_DIVIDER_TYPE));
        // getDimensionPixelOffset truncates to whole pixels, so a dimension that resolves to 12.6
        // px is stored as 12.
        mPaddingStart = typedArray.getDimensionPixelOffset(R.styleable.THMultiCellView_uikitMultiCellPaddingStart, DEFAULT_PADDING_START);
        mPaddingEnd = typedArray.getDimensionPixelOffset(R.styleable.THMultiCellView_uikitMultiCellPaddingEnd, DEFAULT_PADDING_END);
        mPaddingTop = typedArray.getDimensionPixelOffset(R.styleable.THMultiCellView_uikitMultiCellPaddingTop, DEFAULT_PADDING_TOP);
        mPaddingBottom = typedArray.getDimensionPixelOffset(R.styleable.THMultiCellView_uikitMultiCellPaddingBottom, DEFAULT_PADDING_BOTTOM);
        //分类标题
        mCategoryTitleText = typedArray.getString(R.styleable.THMultiCellView_uikitMultiCellCategoryText);
        mCategoryTitleTextStyle = typedArray.getResourceId(R.styleable.THMultiCellView_uikitMultiCellCategoryTextStyle, DEFAULT_CATEGORY_TITLE_TEXT_STYLE);
        mCategoryTitleTextColor = typedArray.getColor(R.styleable.THMultiCellView_uikitMultiCellCategoryTextColor, DEFAULT_CATEGORY_TITLE_TEXT_COLOR);
        // Despite the field's Style name, this reads a color int, with
        // DEFAULT_CATEGORY_TITLE_BACKGROUND_COLOR as the fallback.
        mCategoryTitleBackgroundStyle = typedArray.getColor(R.styleable.THMultiCellView_uikitMultiCellCategoryBackgroundColor, DEFAULT_CATEGORY_TITLE_BACKGROUND_COLOR);
        // recycle must come after every read, because a TypedArray must not be used once it is
        // recycled.
        typedArray.recycle();
    }

    @Override
    protected void initView() {
        // attachToRoot is true, so the inflated children are added straight into this view, and
        // findViewById on this view can reach them below.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_cell_multi, this, true);
        // A view looked up here is null if its id is missing from the layout. Each update method
        // checks at least the views it uses first and returns early when one is null.
        mTvCategoryTitle = findViewById(R.id.ll_utlcm_category_title);
        mLayoutCellItem = findViewById(R.id.cl_utlcm_cell_item);
        mTvSubtitle = findViewById(R.id.tv_utlcm_cell_subtitle);
        mTvArrow = findViewById(R.id.tv_utlcm_cell_arrow);
        mDvLine = findViewById(R.id.dv_utlcm_line);
        mTvTitleText = findViewById(R.id.tv_utlcm_title_text);
        mTvTitleTagLeft = findViewById(R.id.tv_utlcm_tag_left);
        mTvTitleIconLeft = findViewById(R.id.tv_utlcm_icon_left);
        mTvTitleTagRight = findViewById(R.id.tv_utlcm_tag_right);
        mTvTitleIconRight = findViewById(R.id.tv_utlcm_icon_right);
    }

    @Override
    protected void updateArrowStyle() {
        // The body layout is looked up on each call instead of being stored in a field.
        LinearLayout llBody = findViewById(R.id.ll_utlcm_cell_body);
        // This guard makes a call that comes before initView do nothing, so setArrowType is
        // harmless before inflation.
        if (mTvArrow == null || mLayoutCellItem == null || llBody == null) {
            return;
        }
        // There are three outcomes: ALIGN_TITLE and ALIGN_VIEW show the arrow, and any other arrow
        // type hides it.
        switch (mArrowType) {
            // 1、箭头与标题对齐，整体可点击的
            case ALIGN_TITLE:
                mTvArrow.setVisibility(View.VISIBLE);
                // 设置，整体可点击的
                setClickable(true);
                // 设置，整体背景色
                StateListDrawable drawable = new StateListDrawable();
                // A StateListDrawable uses the first entry whose states match. The empty state set
                // matches everything, so it must be added last: focused or pressed shows gray50,
                // and every other state shows white100.
                drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(getResources().getColor(R.color.gray50)));
                drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.gray50)));
                drawable.addState(new int[]{}, new ColorDrawable(getResources().getColor(R.color.white100)));
                llBody.setBackground(drawable);

                // These casts require the arrow, the title row and the subtitle to be direct
                // children of a ConstraintLayout; any other parent would throw ClassCastException.
                ConstraintLayout.LayoutParams titleParams1 = (ConstraintLayout.LayoutParams) mTvArrow.getLayoutParams();
                ConstraintLayout.LayoutParams titleParams2 = (ConstraintLayout.LayoutParams) findViewById(R.id.ll_utlcm_title).getLayoutParams();
                ConstraintLayout.LayoutParams titleParams3 = (ConstraintLayout.LayoutParams) mTvSubtitle.getLayoutParams();
                // Pinning the arrow's top and bottom to the title row centers it vertically on the
                // title, not on the whole cell.
                titleParams1.topToTop = R.id.ll_utlcm_title;
                titleParams1.bottomToBottom = R.id.ll_utlcm_title;
                // The title row ends at the arrow's start with a 4 dp right margin, so the title
                // text never runs under the arrow.
                titleParams2.endToStart = R.id.tv_utlcm_cell_arrow;
                titleParams3.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                // Resetting endToStart to UNSET drops the arrow constraint that an earlier
                // ALIGN_VIEW call leaves on the subtitle, so the subtitle reaches the parent's
                // end.
                titleParams3.endToStart = ConstraintLayout.LayoutParams.UNSET;
                titleParams2.rightMargin = THUiKitDensityUtil.dp2px(4);
                titleParams3.rightMargin = 0;
                // The changed params are written back with setLayoutParams, and requestLayout on
                // the cell item then re-measures everything with the new constraints.
                mTvArrow.setLayoutParams(titleParams1);
                findViewById(R.id.ll_utlcm_title).setLayoutParams(titleParams2);
                mTvSubtitle.setLayoutParams(titleParams3);
                mLayoutCellItem.requestLayout();
                break;
            // 2、箭头在整体中居中显示，整体可点击的
            case ALIGN_VIEW:
                mTvArrow.setVisibility(View.VISIBLE);
                // 设置，整体可点击的
                setClickable(true);
                // 设置，整体背景色
                StateListDrawable drawableT2 = new StateListDrawable();
                drawableT2.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(getResources().getColor(R.color.gray50)));
                drawableT2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.gray50)));
                drawableT2.addState(new int[]{}, new ColorDrawable(getResources().getColor(R.color.white100)));
                llBody.setBackground(drawableT2);

                ConstraintLayout.LayoutParams layoutParams1T2 = (ConstraintLayout.LayoutParams) mTvArrow.getLayoutParams();
                ConstraintLayout.LayoutParams layoutParams2T2 = (ConstraintLayout.LayoutParams) findViewById(R.id.ll_utlcm_title).getLayoutParams();
                ConstraintLayout.LayoutParams layoutParams3T2 = (ConstraintLayout.LayoutParams) mTvSubtitle.getLayoutParams();
                // Constraining top and bottom to the parent centers the arrow vertically across
                // the whole cell, including the subtitle.
                layoutParams1T2.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams1T2.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams2T2.endToStart = R.id.tv_utlcm_cell_arrow;
                // Both the title row and the subtitle stop at the arrow with a 4 dp gap, since the
                // centered arrow sits beside both lines.
                layoutParams3T2.endToStart = R.id.tv_utlcm_cell_arrow;
                layoutParams2T2.rightMargin = THUiKitDensityUtil.dp2px(4);
                layoutParams3T2.rightMargin = THUiKitDensityUtil.dp2px(4);
                mTvArrow.setLayoutParams(layoutParams1T2);
                findViewById(R.id.ll_utlcm_title).setLayoutParams(layoutParams2T2);
                mTvSubtitle.setLayoutParams(layoutParams3T2);
                mLayoutCellItem.requestLayout();
                break;
            // 3、无箭头
            default:
                // GONE takes the arrow out of the layout entirely, and the cell stops being
                // clickable.
                mTvArrow.setVisibility(View.GONE);
                setClickable(false);
                // A plain white color replaces the state list, so pressing the body gives no gray
                // feedback.
                llBody.setBackgroundColor(getResources().getColor(R.color.white100));
                // 调整内容的margin
                ConstraintLayout.LayoutParams layoutParams1T3 = (ConstraintLayout.LayoutParams) findViewById(R.id.ll_utlcm_title).getLayoutParams();
                ConstraintLayout.LayoutParams layoutParams2T3 = (ConstraintLayout.LayoutParams) mTvSubtitle.getLayoutParams();
                layoutParams1T3.rightMargin = 0;
                layoutParams2T3.rightMargin = 0;
                // With no arrow, the title row and the subtitle both stretch to the parent's end
                // with no right margin.
                layoutParams1T3.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams2T3.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                findViewById(R.id.ll_utlcm_title).setLayoutParams(layoutParams1T3);
                mTvSubtitle.setLayoutParams(layoutParams2T3);
                mLayoutCellItem.requestLayout();
                break;
        }
    }

    @Override
    protected void updateCellType() {
        // mTvTitleText is part of the guard but its visibility is never changed here; only the
        // four decorations are toggled.
        if (mTvTitleText == null || mTvTitleIconLeft == null || mTvTitleTagLeft == null || mTvTitleIconRight == null || mTvTitleTagRight == null) {
            return;
        }

        // Each case shows at most one of left icon, left tag, right icon or right tag and sets the
        // other three to GONE. Any other type falls to the default case, which shows the text
        // alone.
        switch (mMultiCellType) {
            // 1-2、左tag
            case TEXT_WITH_LEFT_TAG:
                // 显示左tag
                mTvTitleIconLeft.setVisibility(View.GONE);
                mTvTitleTagLeft.setVisibility(View.VISIBLE);
                mTvTitleIconRight.setVisibility(View.GONE);
                mTvTitleTagRight.setVisibility(View.GONE);
                break;
            // 1-3、右tag
            case TEXT_WITH_RIGHT_TAG:
                // 显示右tag
                mTvTitleIconLeft.setVisibility(View.GONE);
                mTvTitleTagLeft.setVisibility(View.GONE);
                mTvTitleIconRight.setVisibility(View.GONE);
                mTvTitleTagRight.setVisibility(View.VISIBLE);
                break;
            // 3-1、左icon
            case TEXT_WITH_LEFT_ICON:
                // 显示左icon
                mTvTitleIconLeft.setVisibility(View.VISIBLE);
                mTvTitleTagLeft.setVisibility(View.GONE);
                mTvTitleIconRight.setVisibility(View.GONE);
                mTvTitleTagRight.setVisibility(View.GONE);
                break;
            // 3-2、右Icon
            case TEXT_WITH_RIGHT_ICON:
                // 显示右icon
                mTvTitleIconLeft.setVisibility(View.GONE);
                mTvTitleTagLeft.setVisibility(View.GONE);
                mTvTitleIconRight.setVisibility(View.VISIBLE);
                mTvTitleTagRight.setVisibility(View.GONE);
                break;
            // 4、仅文本
            default:
                mTvTitleIconLeft.setVisibility(View.GONE);
                mTvTitleTagLeft.setVisibility(View.GONE);
                mTvTitleIconRight.setVisibility(View.GONE);
                mTvTitleTagRight.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置样式
     *
     * @param type 枚举
     */
    public void setCellType(THMultiCellType type) {
        // The type must not be null, because switching on a null enum throws NullPointerException.
        // The view updates at once, and the guard in updateCellType makes a call before inflation
        // a no-op.
        mMultiCellType = type;
        updateCellType();
    }

    /**
     * 设置箭头样式
     *
     * @param type 枚举
     */
    public void setArrowType(THCellArrowType type) {
        // As with setCellType, a null type would make the switch in updateArrowStyle throw. The
        // layout, clickability and background are reapplied at once.
        mArrowType = type;
        updateArrowStyle();
    }
}
