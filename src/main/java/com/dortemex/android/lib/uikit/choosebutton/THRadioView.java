/*
 * A radio-button variant of the choose button. Its initProperty fills the shared base fields from
 * the THRadioView attributes, and its icon methods supply radio glyphs and the disabled drawable,
 * while the base class handles layout and state.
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
 * @Desc radio view
 */

public class THRadioView extends THBaseChooseButton {

    public THRadioView(Context context) {
        super(context);
    }

    public THRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public THRadioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called by the base constructor between inflation and the final text, icon and padding pass,
     * so the fields set here are what the row first shows.
     */
    @Override
    protected void initProperty(Context context, AttributeSet attrs) {
        // Code-only construction skips this entire method, including the colour setters. The
        // selected colours then keep the theme defaults of THBaseChooseButton.
        if(context == null || attrs == null) return;

        // Fallback divider settings, used only if obtainStyledAttributes gives no array.
        THDividerColor dividerColor = THDividerColor.GRAY_100;
        THDividerSize dividerSize = THDividerSize.THIN;
        boolean isShow = false;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THRadioView);
        if(array != null) {
            mIsEnable = array.getBoolean(R.styleable.THRadioView_radioEnable, true);
            mIsSelected = array.getBoolean(R.styleable.THRadioView_radioSelected, false);
            mText = array.getString(R.styleable.THRadioView_radioText);
            // The result is in pixels. The fallback is DEFAULT_SPACING dp converted with the
            // current display metrics.
            mSpacing =  array.getDimensionPixelOffset(R.styleable.THRadioView_radioSpacing, (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SPACING, getResources().getDisplayMetrics())));
            // Kept in dp; the base class converts it when sizing the disabled image.
            mIconSize= array.getInteger(R.styleable.THRadioView_radioIconSize, DEFAULT_ICON_SIZE);

            isShow = array.getBoolean(R.styleable.THRadioView_radioShowDivider, false);
            dividerColor = THDividerColor.getType(array.getInt(R.styleable.THRadioView_radioDividerColor, 1));
            dividerSize = THDividerSize.getType(array.getInt(R.styleable.THRadioView_radioDividerSize, 0));

            /**
             * 未设置时默认上下内边距各12dp，左右为0
             */
            mPadding = array.getDimensionPixelOffset(R.styleable.THRadioView_radioPadding, -1);
            mPaddingStart = array.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingStart, -1);
            mPaddingEnd = array.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingEnd, -1);
            mPaddingTop = array.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingTop, -1);
            mPaddingBottom = array.getDimensionPixelOffset(R.styleable.THRadioView_radioPaddingBottom, -1);
            // -1 here means no colour given. The setter calls below map it to the theme default
            // and redraw the icon.
            mEnableSelectedColor = array.getColor(R.styleable.THRadioView_radioEnableSelectedColor, -1);
            mDisableSelectedColor = array.getColor(R.styleable.THRadioView_radioDisableSelectedColor, -1);
            mTextColor = array.getColor(R.styleable.THRadioView_radioTextColor, -1);

            array.recycle();
        }

        // The divider views already exist at this point, so the mIsUsable checks in these setters
        // pass.
        setShowDivider(isShow);
        setDividerColor(dividerColor);
        setDividerSize(dividerSize);
        setEnableSelectedColor(mEnableSelectedColor);
        setDisableSelectedColor(mDisableSelectedColor);
        // Skipped by setTextColor when the value is -1, keeping the gray700 from initView.
        setTextColor(mTextColor);
    }

    @Override
    protected String getSelectedIcon() {
        // A string resource rendered as icon text, used both when enabled and when disabled but
        // selected.
        return getResources().getString(R.string.uikit_icon_xianxing_danxuan_xuanzhong);
    }

    @Override
    protected String getEnableUnselectedIcon() {
        return getResources().getString(R.string.uikit_icon_xianxing_danxuan_weixuan);
    }

    @Override
    protected int getDisableUnselectedIcon() {
        // A drawable id for the ImageView shown when disabled and unselected.
        return R.drawable.uikit_radio_disabled_unselected;
    }
}
