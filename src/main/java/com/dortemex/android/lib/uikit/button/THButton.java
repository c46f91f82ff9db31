/*
 * Builds the normal, pressed and disabled backgrounds and text colors of a themed button from one
 * of five styles. Both the buttonType XML attribute read in initProperty and the enum given to
 * setButtonType end in initBackgroundByType. That method first picks a palette from the global
 * THUiKit theme, then fills the drawable and text-color fields inherited from THBaseButton. Only
 * setButtonType then calls setBackgroundAndColor to apply the rebuilt fields to the view.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THThemeType;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * DESC: 按钮，由用户点击操作
 */

public class THButton extends THBaseButton {
    /**
     * Style value last passed to initBackgroundByType; the field default 0 is the same as
     * ONE_LEVEL's value.
     */
    private int mButtonType;

    public THButton(Context context) {
        this(context, null);
    }

    public THButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.initProperty runs first, so whatever it sets on the inherited radius and stroke fields
     * is in place before the shapes are built. With a null context or null attrs, no style is
     * built here.
     */
    @Override
    protected void initProperty(Context context, AttributeSet attrs) {
        super.initProperty(context, attrs);
        if (context != null && attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THButton);
            if (typedArray != null) {
                // Fallback when the attribute is absent. ONE_LEVEL's value is 0, so both branches
                // yield the current mButtonType: a fresh view gives 0, which is ONE_LEVEL.
                initBackgroundByType(typedArray.getInt(R.styleable.THButton_buttonType, mButtonType == 0 ? THButtonType.ONE_LEVEL.getValue() : mButtonType));
                // The TypedArray is recycled once its only value is read, and must not be read
                // after this.
                typedArray.recycle();
            }
        }
    }

    /**
     * Palette roles: pressColor is the light pressed fill, unEnableColor the disabled tint,
     * gradientColors the normal fill of the filled styles, and drawableColor the pressed fill or
     * outline.
     */
    private void initBackgroundByType(int buttonType){
        THThemeType THThemeType = THUiKit.getInstance().mThThemeType;
        int themeColor = THUiKit.getInstance().mThemeColor;
        int drawableColor;
        int pressColor;
        int unEnableColor;
        GradientDrawable gradientColors;
        // Any theme other than ZHUQUE and EASYGO gets the blue palette.
        switch (THThemeType){
            case ZHUQUE:
                pressColor = getContext().getResources().getColor(R.color.red50);
                unEnableColor = getContext().getResources().getColor(R.color.red200);
                gradientColors = THColor.getInstance().getGradientRed();
                drawableColor = getContext().getResources().getColor(R.color.red700);
                break;
            case EASYGO:
                pressColor = getContext().getResources().getColor(R.color.orange50);
                unEnableColor = getContext().getResources().getColor(R.color.orange200);
                gradientColors = THColor.getInstance().getGradientOrange();
                drawableColor = getContext().getResources().getColor(R.color.orange700);
                break;
            default:
                pressColor = getContext().getResources().getColor(R.color.blue50);
                unEnableColor = getContext().getResources().getColor(R.color.blue200);
                gradientColors = THColor.getInstance().getGradientBlue();
                drawableColor = getContext().getResources().getColor(R.color.blue700);
                break;
        }
        // Stored before matching. An unknown value such as 7 is kept even though no branch runs,
        // and the previous drawables and text colors stay as they were.
        mButtonType = buttonType;
        // Filled style: a gradient with no stroke, solid fills when pressed or disabled, and white
        // text in every state.
        if (mButtonType == THButtonType.ONE_LEVEL.getValue()){
            mNormalDrawable = THUiKitShapeUtil.getDrawable(gradientColors, mDefaultRadius, 0, 0);
            mPressedDrawable = THUiKitShapeUtil.getDrawable(mDefaultRadius, drawableColor, 0, 0);
            mUnEnableDrawable = THUiKitShapeUtil.getDrawable(mDefaultRadius, unEnableColor, 0, 0);
            mNormalTextColor = getContext().getResources().getColor(R.color.white100);
            mPressTextColor = getContext().getResources().getColor(R.color.white100);
            mUnEnableTextColor = getContext().getResources().getColor(R.color.white100);
            Log.d("THBaseButton", "initBackgroundByType: mUnEnableTextColor = " + mUnEnableTextColor);
        }else if (mButtonType == THButtonType.TWO_LEVEL.getValue()){
            mNormalDrawable = THUiKitShapeUtil.getDrawable(mDefaultRadius, THColor.getInstance().getTransparent(), (int) mDefaultStrokeWidth, themeColor);
            mPressedDrawable = THUiKitShapeUtil.getDrawable(mDefaultRadius, pressColor, (int) mDefaultStrokeWidth, drawableColor);
            mUnEnableDrawable = THUiKitShapeUtil.getDrawable(mDefaultRadius, THColor.getInstance().getTransparent(), (int) mDefaultStrokeWidth, unEnableColor);
            mNormalTextColor = themeColor;
            mPressTextColor = drawableColor;
            mUnEnableTextColor = unEnableColor;
            Log.d("THBaseButton", "initBackgroundByType: mUnEnableTextColor = " + mUnEnableTextColor);
        }else if (mButtonType == THButtonType.THREE_LEVEL.getValue()){
            mNormalDrawable = THUiKitShapeUtil.getDrawable(mDefaultRadius, THColor.getInstance().getTransparent(), (int) mDefaultStrokeWidth, getContext().getResources().getColor(R.color.gray300));
            mPressedDrawable = THUiKitShapeUtil.getDrawable(mDefaultRadius, getContext().getResources().getColor(R.color.gray100), (int) mDefaultStrokeWidth, getContext().getResources().getColor(R.color.gray500));
            mUnEnableDrawable = THUiKitShapeUtil.getDrawable(mDefaultRadius, THColor.getInstance().getTransparent(), (int) mDefaultStrokeWidth, getContext().getResources().getColor(R.color.gray300));
            mNormalTextColor = getContext().getResources().getColor(R.color.gray600);
            mPressTextColor = getContext().getResources().getColor(R.color.gray700);
            mUnEnableTextColor = getContext().getResources().getColor(R.color.gray300);
            Log.d("THBaseButton", "initBackgroundByType: mUnEnableTextColor = " + mUnEnableTextColor);
        }else if (mButtonType == THButtonType.CAPSULE_LEFT.getValue()){
            // Eight values, one x/y pair per corner. Only the first and last pairs are rounded,
            // which in GradientDrawable's corner order (top-left, top-right, bottom-right,
            // bottom-left) is the left side.
            float[] radius = {mDefaultRadius , mDefaultRadius , 0 , 0 , 0 , 0 , mDefaultRadius , mDefaultRadius};
            mNormalDrawable = THUiKitShapeUtil.getDrawable(radius, THColor.getInstance().getTransparent(), (int) mDefaultStrokeWidth, getContext().getResources().getColor(R.color.gray300));
            mPressedDrawable = THUiKitShapeUtil.getDrawable(radius, getContext().getResources().getColor(R.color.gray100), (int) mDefaultStrokeWidth, getContext().getResources().getColor(R.color.gray500));
            mUnEnableDrawable = THUiKitShapeUtil.getDrawable(radius, THColor.getInstance().getTransparent(), (int) mDefaultStrokeWidth, getContext().getResources().getColor(R.color.gray300));
            mNormalTextColor = getContext().getResources().getColor(R.color.gray600);
            mPressTextColor = getContext().getResources().getColor(R.color.gray700);
            mUnEnableTextColor = getContext().getResources().getColor(R.color.gray300);
        }else if (mButtonType == THButtonType.CAPSULE_RIGHT.getValue()){
            float[] radius = {0 , 0 , mDefaultRadius , mDefaultRadius , mDefaultRadius , mDefaultRadius , 0 , 0};
            mNormalDrawable = THUiKitShapeUtil.getDrawable(gradientColors, radius, 0, 0);
            mPressedDrawable = THUiKitShapeUtil.getDrawable(radius, drawableColor, 0, 0);
            mUnEnableDrawable = THUiKitShapeUtil.getDrawable(radius, unEnableColor, 0, 0);
            mNormalTextColor = getContext().getResources().getColor(R.color.white100);
            mPressTextColor = getContext().getResources().getColor(R.color.white100);
            mUnEnableTextColor = getContext().getResources().getColor(R.color.white100);
        }
    }

    /**
     * A null type is ignored. Otherwise the fields are rebuilt first and setBackgroundAndColor is
     * called only afterwards, so it sees the new style.
     */
    public void setButtonType(THButtonType buttonType){
        if (buttonType == null){
            return;
        }
        initBackgroundByType(buttonType.getValue());
        setBackgroundAndColor();
    }
}
