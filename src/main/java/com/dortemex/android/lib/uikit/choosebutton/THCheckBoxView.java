/*
 * A check-box variant of the choose button. It reads enabled and selected state, text, spacing,
 * icon size, divider, padding and colours from the THCheckBoxView XML attributes into the base
 * fields, and returns check-box glyphs and a drawable for the base class to render.
 */
package com.dortemex.android.lib.uikit.choosebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.divider.THDividerColor;
import com.dortemex.android.lib.uikit.divider.THDividerSize;

/**
 * @Desc check box view
 */

public class THCheckBoxView extends THBaseChooseButton {

    public THCheckBoxView(Context context) {
        super(context);
    }

    public THCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs inside the base constructor, after inflation and before the base class applies text,
     * icon and padding.
     */
    @Override
    protected void initProperty(Context context, AttributeSet attrs) {
        // Without attrs (construction from code) the colour setters below are skipped. Both
        // selected colours then keep the theme defaults of THBaseChooseButton until they are set.
        if(context == null || attrs == null) return;

        // These defaults take effect only when no TypedArray comes back. Otherwise the attribute
        // reads below replace them.
        THDividerColor dividerColor = THDividerColor.GRAY_100;
        THDividerSize dividerSize = THDividerSize.THIN;
        boolean isShow = false;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THCheckBoxView);
        if(array != null) {
            mIsEnable = array.getBoolean(R.styleable.THCheckBoxView_uikitCheckBoxEnable, true);
            mIsSelected = array.getBoolean(R.styleable.THCheckBoxView_uikitCheckBoxSelected, false);
            mText = array.getString(R.styleable.THCheckBoxView_uikitCheckBoxText);
            // A dimension attribute arrives already in pixels. When it is absent, the 8dp default
            // is converted to match, for example 16px at density 2.
            mSpacing =  array.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxSpacing, (int)(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SPACING,
                            getResources().getDisplayMetrics())));
            // Read as a plain integer, which the base class treats as dp.
            mIconSize= array.getInteger(R.styleable.THCheckBoxView_uikitCheckBoxIconSize, DEFAULT_ICON_SIZE);

            isShow = array.getBoolean(R.styleable.THCheckBoxView_uikitCheckBoxShowDivider, false);
            // The raw ints pass through the divider enums' getType. When the attributes are
            // absent, codes 1 and 0 are used.
            dividerColor = THDividerColor.getType(array.getInt(R.styleable.THCheckBoxView_uikitCheckBoxDividerColor, 1));
            dividerSize = THDividerSize.getType(array.getInt(R.styleable.THCheckBoxView_uikitCheckBoxDividerSize, 0));

            /**
             * 未设置时默认上下内边距各12dp，左右为0
             */
            mPadding = array.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPadding, -1);
            mPaddingStart = array.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingStart, -1);
            mPaddingEnd = array.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingEnd, -1);
            mPaddingTop = array.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingTop, -1);
            mPaddingBottom = array.getDimensionPixelOffset(R.styleable.THCheckBoxView_uikitCheckBoxPaddingBottom, -1);
            // An absent colour reads as -1. setEnableSelectedColor and setDisableSelectedColor
            // below then turn it into the theme colours.
            mEnableSelectedColor = array.getColor(R.styleable.THCheckBoxView_uikitCheckBoxEnableSelectedColor, -1);
            mDisableSelectedColor = array.getColor(R.styleable.THCheckBoxView_uikitCheckBoxDisableSelectedColor, -1);
            mTextColor = array.getColor(R.styleable.THCheckBoxView_uikitCheckBoxTextColor, -1);

            // The TypedArray is recycled before the setters run; every value they need is already
            // copied into local variables or fields.
            array.recycle();
        }

        // These succeed because initView has already set mIsUsable; before inflation they would be
        // skipped.
        setShowDivider(isShow);
        setDividerColor(dividerColor);
        setDividerSize(dividerSize);
        setEnableSelectedColor(mEnableSelectedColor);
        setDisableSelectedColor(mDisableSelectedColor);
        // Leaves the initial gray700 in place when the attribute was absent, because setTextColor
        // ignores -1.
        setTextColor(mTextColor);
    }

    @Override
    protected String getSelectedIcon() {
        // The glyph is a string resource that mTvIcon shows as text, tinted by the base class's
        // colour.
        return getResources().getString(R.string.uikit_icon_mianxing_fuxuan_yixuan);
    }

    @Override
    protected String getEnableUnselectedIcon() {
        return getResources().getString(R.string.uikit_icon_xianxing_fuxuan_weixuan);
    }

    @Override
    protected int getDisableUnselectedIcon() {
        // A drawable resource id, not a string; the base class shows it in an ImageView only when
        // disabled and unselected.
        return R.drawable.uikit_check_box_disabled_unselected;
    }
}
