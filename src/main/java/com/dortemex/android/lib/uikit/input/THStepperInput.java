/*
 * Builds a form row whose content is a numeric stepper and which shares the title, tag, icon and
 * divider handling of THBaseInput. initView inflates the layout, binds the inherited view fields
 * plus the content area and the stepper, and sets a plain white background. initProperty reads XML
 * attributes over local defaults and applies them through setters. The stepper methods only
 * forward to THStepperView and do nothing while the stepper is unbound, in which case
 * getStepperNumber reports 0. During setup, the disabled state, bounds and step are applied before
 * the number.
 */
package com.dortemex.android.lib.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.input.enumtype.THInputContentAlignmentType;
import com.dortemex.android.lib.uikit.input.enumtype.THInputDividerType;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTextStyle;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTitleType;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTitleWidthType;
import com.dortemex.android.lib.uikit.stepper.THStepperView;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 步进器输入框
 *
 */
public class THStepperInput extends THBaseInput {

    /**
     * 内容区域
     */
    private LinearLayout mLlContentArea;

    /**
     * 步进器
     */
    private THStepperView mSvStepper;

    public THStepperInput(final Context context) {
        this(context, null);
    }

    public THStepperInput(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THStepperInput(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initProperty(final Context context, final AttributeSet attrs) {
        THInputTitleType titleType = THInputTitleType.TEXT;
        THInputContentAlignmentType contentAlignmentType = THInputContentAlignmentType.LEFT;
        THInputDividerType dividerType = THInputDividerType.FULL_COLUMN;
        THInputTitleWidthType titleWidthType = THInputTitleWidthType.ADAPTIVE;
        THInputTextStyle titleTextStyle = THInputTextStyle.UIKIT_CN14_regular14;

        // Stepper rows default to 10dp of vertical padding, tighter than the 15dp a select row
        // uses.
        int verticalPadding = THUiKitDensityUtil.dp2px(10);

        boolean isNecessary = false;

        String titleText = "";

        String tagText = "";
        String tagTitleText = "";
        String tagContentText = "";

        THTagType tagType = THTagType.LIGHT;
        THTagColorType tagColorType = THTagColorType.BLUE;

        String tagIconLeft = "";
        String tagIconRight = "";
        String tagTitleIconLeft = "";
        String tagTitleIconRight = "";

        String iconText = "";
        int iconColor = getResources().getColor(R.color.gray700);

        // Without attributes, the stepper starts at 1, moves in steps of 1 within 1 to 999, and is
        // enabled.
        int stepperNumber = 1;
        int stepperStep = 1;
        int stepperMinNum = 1;
        int stepperMaxNum = 999;
        boolean stepperDisable = false;

        // Attributes are read only when both context and attrs exist; otherwise every local above
        // stays at its default.
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THStepperInput);
            if (typedArray != null) {
                titleType = THInputTitleType.getType(typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputTitleType, 0));
                contentAlignmentType = THInputContentAlignmentType.getType(typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputContentAlignmentType, 0));
                titleWidthType = THInputTitleWidthType.getType(typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputTitleWidthType, 2));
                dividerType = THInputDividerType.getType(typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputDividerLine, 0));
                verticalPadding = typedArray.getDimensionPixelOffset(R.styleable.THStepperInput_uikitStepperInputVerticalPadding, THUiKitDensityUtil.dp2px(10));
                isNecessary = typedArray.getBoolean(R.styleable.THStepperInput_uikitStepperInputIsNecessary, false);
                // getString returns null when the attribute is missing, so the string locals read
                // from here on can reach their setters as null instead of an empty string.
                titleText = typedArray.getString(R.styleable.THStepperInput_uikitStepperInputTitleText);
                // The fallback index passed here is 4, not the 3 a select row passes; getType
                // decides which style each index maps to.
                titleTextStyle = THInputTextStyle.getType(typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputTitleTextSize, 4));
                iconText = typedArray.getString(R.styleable.THStepperInput_uikitStepperInputTitleIconText);
                iconColor = typedArray.getColor(R.styleable.THStepperInput_uikitStepperInputTitleIconColor, getResources().getColor(R.color.gray700));
                tagType = THTagType.getType(typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputTagType, 0));
                tagColorType = THTagColorType.getType(typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputTagColorType, 0));
                tagText = typedArray.getString(R.styleable.THStepperInput_uikitStepperInputTagText);
                tagIconLeft = typedArray.getString(R.styleable.THStepperInput_uikitStepperInputTagIconLeft);
                tagIconRight = typedArray.getString(R.styleable.THStepperInput_uikitStepperInputTagIconRight);
                tagTitleText = typedArray.getString(R.styleable.THStepperInput_uikitStepperInputTagTitleText);
                tagTitleIconLeft = typedArray.getString(R.styleable.THStepperInput_uikitStepperInputTagTitleIconLeft);
                tagTitleIconRight = typedArray.getString(R.styleable.THStepperInput_uikitStepperInputTagTitleIconRight);
                tagContentText = typedArray.getString(R.styleable.THStepperInput_uikitStepperInputTagContentText);
                stepperDisable = typedArray.getBoolean(R.styleable.THStepperInput_uikitStepperInputStepperDisable, false);
                stepperMaxNum = typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputStepperMaxNum, 999);
                stepperMinNum = typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputStepperMinNum, 1);
                stepperStep = typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputStepperStep, 1);
                // The number falls back to the minimum read just above, so a row that declares
                // only a minimum of 5 starts at 5 rather than 1. For this reason the minimum must
                // be read before this line.
                stepperNumber = typedArray.getInt(R.styleable.THStepperInput_uikitStepperInputStepperNumber, stepperMinNum);
                typedArray.recycle();
            }
        }

        setInputTitleType(titleType);
        setContentAlignmentType(contentAlignmentType);
        setTitleWidthType(titleWidthType);
        setDividerType(dividerType);
        setIsNecessary(isNecessary);
        setTitleText(titleText);
        setTitleTextStyle(titleTextStyle);
        setIconText(iconText);
        setIconColor(iconColor);
        setTagType(tagType);
        setTagColorType(tagColorType);
        setTagText(tagText);
        setGroupTagText(tagTitleText, tagContentText);
        setTagIconLeft(tagIconLeft);
        setTagIconRight(tagIconRight);
        setGroupTagTitleIconLeft(tagTitleIconLeft);
        setGroupTagTitleIconRight(tagTitleIconRight);
        // The disabled state, max, min and step are passed before the number, so any limits
        // THStepperView keeps are already in place when the starting number arrives.
        setStepperDisabled(stepperDisable);
        setStepperMaxNum(stepperMaxNum);
        setStepperMinNum(stepperMinNum);
        setStepperStep(stepperStep);
        setStepperNumber(stepperNumber);
        // Padding is applied last here, unlike in the select row, but it only affects the content
        // area, so its position does not change what the other setters do.
        setVerticalPadding(verticalPadding);
    }

    @Override
    protected void initView() {
        // The two-argument inflate attaches the inflated views to this view because the root is
        // non-null, which matches the explicit attachToRoot used by the select row.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_input_stepper, this);
        setOrientation(VERTICAL);

        mLlBody = findViewById(R.id.ll_utlistp_body);
        mLlTitleArea = findViewById(R.id.ll_utlistp_input_title);
        mLlContentArea = findViewById(R.id.ll_utlistp_content_area);
        mDvLine = findViewById(R.id.dv_utlistp_line);

        mTvTitleText = findViewById(R.id.tv_utlistp_title_text);

        mTvAsterisk = findViewById(R.id.tv_utlistp_asterisk);
        mTvTitleTagLeft = findViewById(R.id.tv_utlistp_tag_left);
        mTvTitleIconLeft = findViewById(R.id.tv_utlistp_icon_left);
        mTvTitleTagRight = findViewById(R.id.tv_utlistp_tag_right);
        mTvTitleIconRight = findViewById(R.id.tv_utlistp_icon_right);
        mSvStepper = findViewById(R.id.sv_utlistp_stepper);

        // A single white colour replaces the state list the select row uses, and this view is not
        // made clickable, so the row itself gives no pressed feedback.
        setBackgroundColor(getResources().getColor(R.color.white100));
    }

    /**
     * 设置标题栏宽度
     *
     * @param widthType
     */
    public void setTitleWidthType(THInputTitleWidthType widthType) {
        if (mLlTitleArea != null) {
            // As in the select row, ADAPTIVE wraps the content, LONG is 134dp and any other type
            // is 92dp; the cast relies on the title area's params being this class's LayoutParams
            // type.
            LayoutParams layoutParams = (LayoutParams) mLlTitleArea.getLayoutParams();
            switch (widthType) {
                case ADAPTIVE:
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                case LONG:
                    layoutParams.width = THUiKitDensityUtil.dp2px(134);
                    break;
                default:
                    layoutParams.width = THUiKitDensityUtil.dp2px(92);
                    break;
            }
            // Setting the params again triggers the relayout that editing the width field alone
            // would not.
            mLlTitleArea.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置内容对齐方式
     *
     * @param alignmentType
     */
    public void setContentAlignmentType(THInputContentAlignmentType alignmentType) {
        // Only the container's gravity changes, so the stepper moves as a whole; any type other
        // than RIGHT aligns left.
        if (mLlContentArea != null) {
            switch (alignmentType) {
                case RIGHT:
                    mLlContentArea.setGravity(Gravity.RIGHT);
                    break;
                default:
                    mLlContentArea.setGravity(Gravity.LEFT);
                    break;
            }
        }
    }

    /**
     * 设置步进器数字
     *
     * @param number
     */
    public void setStepperNumber(int number) {
        if (mSvStepper != null) {
            // The value is passed on unchanged, and any limiting to min, max or step is left to
            // THStepperView.
            mSvStepper.setNumber(number);
        }
    }

    /**
     * 获取步进器数字
     *
     * @return 步进器数字，步进器不存在时为0
     */
    public int getStepperNumber() {
        // While the stepper is unbound this returns 0, which callers cannot tell apart from a real
        // 0 when the configured minimum allows it.
        if (mSvStepper != null) {
            return mSvStepper.getNumber();
        }
        return 0;
    }

    /**
     * 设置最大数字
     *
     * @param maxNum
     */
    public void setStepperMaxNum(int maxNum) {
        if (mSvStepper != null) {
            // Forwarded unchanged; during setup it is passed before the minimum, step and number.
            mSvStepper.setMaxNum(maxNum);
        }
    }

    /**
     * 设置最小数字
     *
     * @param minNum
     */
    public void setStepperMinNum(int minNum) {
        if (mSvStepper != null) {
            // Forwarded unchanged; initProperty uses the same value as the fallback for the
            // starting number.
            mSvStepper.setMinNum(minNum);
        }
    }

    /**
     * 设置步长
     *
     * @param step
     */
    public void setStepperStep(int step) {
        if (mSvStepper != null) {
            // Forwarded unchanged; the step is set before the number during initialisation.
            mSvStepper.setStep(step);
        }
    }

    /**
     * 设置步进器状态
     *
     * @param disable
     */
    public void setStepperDisabled(boolean disable) {
        if (mSvStepper != null) {
            // Forwarded unchanged, and during setup it is passed before any bound or number.
            mSvStepper.setDisabled(disable);
        }
    }

    /**
     * 设置步进器监听
     *
     * @param l
     */
    public void setStepperListener(THStepperView.StepperViewListener l) {
        if (mSvStepper != null) {
            // The listener is stored on the stepper only when the stepper is bound, so a call made
            // before that point has no effect.
            mSvStepper.setStepperListener(l);
        }
    }

    /**
     * 设置上下间距
     *
     * @param verticalPadding
     */
    public void setVerticalPadding(int verticalPadding) {
        if (mLlContentArea != null) {
            // Like the select row, the content area gets 0 on the left, a fixed 16dp on the right,
            // and the given pixels on top and bottom; the 10dp default gives 10dp above and below
            // the stepper.
            mLlContentArea.setPadding(0, verticalPadding, THUiKitDensityUtil.dp2px(16), verticalPadding);
        }
    }
}
