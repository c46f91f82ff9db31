/*
 * Lays out an icon-font glyph and a label as two child text views in a LinearLayout and colors
 * both by pressed and enabled state. Construction sets defaults in initDefaultValue. It then takes
 * XML attributes through initProperty or an orientation argument, and initView adds the children
 * in the order that orientation needs. Public setters change the children, or change the shared
 * color fields and re-run setButtonColorByStatus. They do nothing until initView has created the
 * children. The enabled flag here only changes colors.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;

/**
 * DESC: 文本按钮，由用户点击操作，例如图标向上，向下，向左，向右
 */

public class THTextButton extends LinearLayout {

    /**
     * Log tag for the message setButtonColorByStatus writes when a child is missing.
     */
    private final String TAG = "THTextButton";

    /** 默认对其方式 */
    private final int DEFAULT_GRAVITY = Gravity.CENTER;



    /** VIEW */
    /** icon TextView */
    private THTextView mTvIcon;
    /** text TextView */
    private THTextView mTvText;

    // ####################### 属性 #################################
    /** icon & text 方向 */
    private int mOrientation;
    /** icon size */
    private int mIconSize;
    /** text size */
    private int mTextSize;
    /** default color */
    private int mDefaultColor;
    /** press color */
    private int mPressedColor;
    /** disable color */
    private int mDisableColor;
    /** gravity */
    private int mGravity;
    /**
     * Chooses between the pressed-aware colors and the flat disabled color; a button starts
     * enabled unless the XML attribute says otherwise.
     */
    private boolean mButtonEnabled = true;
    // ####################### 属性 #################################

    public THTextButton(Context context, int orientation) {
        // initProperty is skipped, so text and icon start empty and no spacing is set.
        // mOrientation must be assigned before initView, which reads it to order the children.
        super(context);
        initDefaultValue();
        mOrientation = orientation;
        initView();
    }

    public THTextButton(Context context) {
        // A null attrs makes the three-argument constructor build the children itself.
        this(context, null);
    }

    public THTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are created inside initProperty when attrs is non-null. With null attrs, as the
     * one- and two-argument constructors may pass, they are created here with default values.
     */
    public THTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults come first, so the XML path and the null-attrs path start from the same sizes
        // and colors.
        initDefaultValue();
        initProperty(context, attrs);
        if (attrs == null) {
            initView();
        }
    }

    /**
     * 初始化默认值
     */
    private void initDefaultValue(){
        // The same fallbacks initProperty uses for missing attributes: icon on the left, size 18,
        // and gray600, gray700 and gray200.
        mOrientation = THTextButtonOrientation.LEFT.getValue();
        mIconSize = 18;
        mTextSize = 18;
        mDefaultColor = getContext().getResources().getColor(R.color.gray600);
        mPressedColor = getContext().getResources().getColor(R.color.gray700);
        mDisableColor = getContext().getResources().getColor(R.color.gray200);
    }

    /**
     * 设置属性
     * @param context
     * @param attrs
     */
    private void initProperty(Context context, AttributeSet attrs) {
        String text = "";
        String iconFontText = "";
        int spacing = 0;
        boolean textIsBold = false;
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THTextButton);
            if (typedArray != null) {
                mOrientation = typedArray.getInt(R.styleable.THTextButton_uikitTextButtonOrientation, THTextButtonOrientation.LEFT.getValue());
                mIconSize = typedArray.getInt(R.styleable.THTextButton_uikitTextButtonIconSize, 18);
                mTextSize = typedArray.getInt(R.styleable.THTextButton_uikitTextButtonTextSize, 18);
                // Read as a dimension rounded to whole pixels, so a value given in dp arrives
                // already scaled to the screen density.
                spacing = typedArray.getDimensionPixelOffset(R.styleable.THTextButton_uikitTextButtonSpacing, 0);
                text = typedArray.getString(R.styleable.THTextButton_uikitTextButtonText);
                iconFontText = typedArray.getString(R.styleable.THTextButton_uikitTextButtonIcon);
                // When the attribute is absent, the label is bold.
                textIsBold = typedArray.getBoolean(R.styleable.THTextButton_uikitTextButtonIsBold, true);
                mButtonEnabled = typedArray.getBoolean(R.styleable.THTextButton_uikitTextButtonEnabled, true);
                mDefaultColor = typedArray.getColor(R.styleable.THTextButton_uikitTextButtonColor, getContext().getResources().getColor(R.color.gray600));
                mPressedColor = typedArray.getColor(R.styleable.THTextButton_uikitTextButtonPressedColor, getContext().getResources().getColor(R.color.gray700));
                mDisableColor = typedArray.getColor(R.styleable.THTextButton_uikitTextButtonDisableColor, getContext().getResources().getColor(R.color.gray200));
                typedArray.recycle();
            }
            // The children are created before the setters below, which skip silently while mTvText
            // or mTvIcon is null. Attaching them also gives mTvText the LinearLayout.LayoutParams
            // that setSpacing needs.
            initView();
            setButtonText(text);
            setButtonIcon(iconFontText);
            setTextBold(textIsBold);
            setSpacing(spacing);
        }
    }

    /**
     * 初始化控件
     */
    private void initView(){
        // Fresh children are created on each call, and removeAllViews drops earlier ones, so a
        // repeat call replaces the children rather than duplicating them.
        setGravity(DEFAULT_GRAVITY);
        mTvText = new THTextView(getContext());
        mTvIcon = new THTextView(getContext());
        mTvIcon.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
        mTvText.setTextSize(mTextSize);
        mTvIcon.setTextSize(mIconSize);
        // Runs once both children exist, since the color method only logs an error when either is
        // null.
        setButtonColorByStatus();
        removeAllViews();
        // An orientation other than 0, 1 or 2 adds no child. The views exist but are not shown,
        // and setSpacing then finds no layout params.
        if (mOrientation == THTextButtonOrientation.RIGHT.getValue()){
            addView(mTvText);
            addView(mTvIcon);
            setOrientation(LinearLayout.HORIZONTAL);
        }else if(mOrientation == THTextButtonOrientation.LEFT.getValue()){
            addView(mTvIcon);
            addView(mTvText);
            setOrientation(LinearLayout.HORIZONTAL);
        }else if(mOrientation == THTextButtonOrientation.TOP.getValue()){
            addView(mTvIcon);
            addView(mTvText);
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * 设置字体颜色和背景
     */
    private void setButtonColorByStatus(){
        if (mTvIcon != null && mTvText != null) {
            // An enabled button gets press feedback. A disabled one shows a single flat color in
            // every state.
            if (mButtonEnabled) {
                mTvIcon.setTextColor(obtainButtonColor());
                mTvText.setTextColor(obtainButtonColor());
            } else {
                mTvIcon.setTextColor(mDisableColor);
                mTvText.setTextColor(mDisableColor);
            }
        } else {
            Log.e(TAG, "setBackgroundAndColor: mTvIcon or mTvText is null");
        }
    }

    /**
     * 获取字体颜色
     * @return
     */
    private ColorStateList obtainButtonColor(){
        // States are matched in array order, and the empty set matches every state, so it must
        // come last. When pressed, the first entry gives mPressedColor; in any other state, the
        // second gives mDefaultColor.
        int[] state_pressed = {android.R.attr.state_pressed};
        int[] state_normal = {};
        int[][] states = {state_pressed, state_normal};
        int[] colors = {mPressedColor, mDefaultColor};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }


    /**
     * 设置文本
     * @param text 文字
     */
    public void setButtonText(String text){
        if (mTvText != null){
            mTvText.setText(text);
        }
    }

    /**
     * 设置图标
     * @param icon icon字体形式
     */
    public void setButtonIcon(String icon){
        if (mTvIcon != null){
            mTvIcon.setText(icon);
        }
    }

    /**
     * 设置字体是否加粗
     * @param isBold
     */
    public void setTextBold(boolean isBold){
        if (mTvText != null){
            mTvText.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * 设置文字大小
     * @param size
     */
    public void setTextSize(int size){
        // Changes only the live label; mTextSize is read only when initView builds the children.
        if (mTvText != null){
            mTvText.setTextSize(size);
        }
    }

    /**
     * 设置icon大小
     * @param size
     */
    public void setIconSize(int size){
        if (mTvIcon != null){
            mTvIcon.setTextSize(size);
        }
    }

    /**
     * 设置文字点击sub颜色
     * @param normal
     * @param press
     */
    public void setTextButtonColor(int normal , int press){
        // Stored even while disabled. They appear once setButtonEnabled(true) re-runs the color
        // logic.
        mDefaultColor = normal;
        mPressedColor = press;
        setButtonColorByStatus();
    }

    /**
     * 设置文字置灰颜色
     * @param disableColor
     */
    public void setTextButtonDisableColor(int disableColor){
        mDisableColor = disableColor;
        setButtonColorByStatus();
    }

    /**
     * 设置icon和font的距离
     * @param spacing
     */
    public void setSpacing(int spacing){
        // The margin goes on the side of the label that faces the icon. LEFT sets its left margin
        // and TOP its top margin; RIGHT sets its right margin, since the text comes first there.
        // For example, setSpacing(8) with LEFT leaves 8 px between icon and text. With an unknown
        // orientation, nothing changes.
        if (mTvText != null && mTvText.getLayoutParams() instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvText.getLayoutParams();
            if (mOrientation == THTextButtonOrientation.LEFT.getValue()){
                layoutParams.leftMargin = spacing;
            }else if(mOrientation == THTextButtonOrientation.RIGHT.getValue()){
                layoutParams.rightMargin = spacing;
            }else if(mOrientation == THTextButtonOrientation.TOP.getValue()){
                layoutParams.topMargin = spacing;
            }
            // The params are set again so the new margin is applied in the next layout.
            mTvText.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置是否可点
     * @param enabled
     */
    public void setButtonEnabled(boolean enabled){
        // Only the flag and the colors change; the view's own enabled state and click handling are
        // not touched here.
        mButtonEnabled = enabled;
        setButtonColorByStatus();
    }

    /**
     * 是否可以点击
     * @return
     */
    public boolean isButtonEnabled(){
        return mButtonEnabled;
    }

}
