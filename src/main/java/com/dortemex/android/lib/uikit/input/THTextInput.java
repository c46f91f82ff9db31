/*
 * A form-row input view: a title area above an EditText, with an optional unit label behind a
 * divider, a clear button and an error tip under the field. initView inflates the layout and binds
 * the child views. initProperty reads the XML attributes, wires this object in as the EditText's
 * TextWatcher and focus listener, and pushes every value through the public setters, so XML and
 * code take the same path. Text and focus events first update the clear icon, hint color and error
 * tip, then forward to the one TextWatcher and focus listener a caller registered.
 * updateContentAreaPadding derives paddings and margins from the current visibility of the clear
 * icon and unit divider, so it runs after each change to either.
 */
package com.dortemex.android.lib.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.input.enumtype.THInputContentAlignmentType;
import com.dortemex.android.lib.uikit.input.enumtype.THInputDividerType;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTextStyle;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTitleType;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTitleWidthType;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 输入框
 */
public class THTextInput extends THBaseInput implements TextWatcher, View.OnFocusChangeListener {
    /**
     * 输入框
     */
    private EditText mEtEditView;
    /**
     * 错误提示
     */
    private THTextView mTvErrorTip;
    /**
     * 竖直方向内边距
     */
    private int mVerticalPadding;
    /**
     * 重置图标
     */
    private THTextView mTvClearIcon;
    /**
     * 单位文本
     */
    private THTextView mTvUnitText;
    /**
     * 是否展示重置按钮
     */
    private boolean mShowClear;
    /**
     * 竖线
     */
    private View mViewUnitLine;
    /**
     * 内容区域View
     */
    private ConstraintLayout mClContentArea;

    /**
     * TextWatcher
     */
    private TextWatcher mTextWatcher;
    /**
     * OnFocusChangeListener
     */
    private OnFocusChangeListener mOnFocusChangeListener;

    public THTextInput(Context context) {
        this(context, null);
    }

    public THTextInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THTextInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts from hard-coded defaults and overwrites them from the THTextInput styleable when
     * attrs are given, then applies them all through the setters. TypedArray.getString returns
     * null for an absent string attribute, so with attrs present those strings become null rather
     * than the empty defaults.
     */
    @Override
    protected void initProperty(Context context, AttributeSet attrs) {
        THInputTitleType titleType = THInputTitleType.TEXT;
        THInputContentAlignmentType contentAlignmentType = THInputContentAlignmentType.LEFT;
        THInputDividerType dividerType = THInputDividerType.FULL_COLUMN;
        THInputTitleWidthType titleWidthType = THInputTitleWidthType.ADAPTIVE;
        boolean isNecessary = false;
        String titleText = "";
        THInputTextStyle titleTextStyle = THInputTextStyle.UIKIT_CN14_regular18;
        String iconText = "";
        int iconColor = getResources().getColor(R.color.gray700);
        THTagType tagType = THTagType.LIGHT;
        THTagColorType tagColorType = THTagColorType.BLUE;
        String tagText = "";
        String tagIconLeft = "";
        String tagIconRight = "";
        String tagTitleText = "";
        String tagTitleIconLeft = "";
        String tagTitleIconRight = "";
        String tagContentText = "";
        THInputTextStyle editTextStyle = THInputTextStyle.UIKIT_CN14_regular14;
        THInputTextStyle unitTextStyle = THInputTextStyle.UIKIT_CN14_regular18;
        THInputTextStyle errorTipTextStyle = THInputTextStyle.UIKIT_CN14_regular18;
        // Must be set before initTextLayout, which reads it for the field padding, error tip
        // padding, unit label margin and title margin; later changes are not re-applied there.
        mVerticalPadding = THUiKitDensityUtil.dp2px(15F);
        String hintText = "";
        String unitText = "";
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        TypedArray typedArray;
        // Every read happens inside this block, before recycle() at its end.
        if (context != null && attrs != null && (typedArray = context.obtainStyledAttributes(attrs, R.styleable.THTextInput)) != null) {
            titleType = THInputTitleType.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputTitleType, 0));
            contentAlignmentType = THInputContentAlignmentType.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputContentAlignmentType, 0));
            dividerType = THInputDividerType.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputDividerLine, 0));
            titleWidthType = THInputTitleWidthType.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputTitleWidthType, 2));
            // getDimensionPixelOffset truncates the dimension to whole pixels; 15dp is the
            // fallback when the attribute is absent.
            mVerticalPadding = typedArray.getDimensionPixelOffset(R.styleable.THTextInput_uikitTextInputVerticalPadding, THUiKitDensityUtil.dp2px(15F));
            isNecessary = typedArray.getBoolean(R.styleable.THTextInput_uikitTextInputIsNecessary, false);
            titleText = typedArray.getString(R.styleable.THTextInput_uikitTextInputTitleText);
            titleTextStyle = THInputTextStyle.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputTitleTextSize, 4));
            iconText = typedArray.getString(R.styleable.THTextInput_uikitTextInputTitleIconText);
            iconColor = typedArray.getColor(R.styleable.THTextInput_uikitTextInputTitleIconColor, getResources().getColor(R.color.gray700));
            tagType = THTagType.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputTagType, 0));
            tagColorType = THTagColorType.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputTagColorType, 0));
            tagText = typedArray.getString(R.styleable.THTextInput_uikitTextInputTagText);
            tagIconLeft = typedArray.getString(R.styleable.THTextInput_uikitTextInputTagIconLeft);
            tagIconRight = typedArray.getString(R.styleable.THTextInput_uikitTextInputTagIconRight);
            tagTitleText = typedArray.getString(R.styleable.THTextInput_uikitTextInputTagTitleText);
            tagTitleIconLeft = typedArray.getString(R.styleable.THTextInput_uikitTextInputTagTitleIconLeft);
            tagTitleIconRight = typedArray.getString(R.styleable.THTextInput_uikitTextInputTagTitleIconRight);
            tagContentText = typedArray.getString(R.styleable.THTextInput_uikitTextInputTagContentText);
            hintText = typedArray.getString(R.styleable.THTextInput_uikitTextInputHintText);
            unitText = typedArray.getString(R.styleable.THTextInput_uikitTextInputUnitText);
            editTextStyle = THInputTextStyle.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputEditTextSize, 3));
            unitTextStyle = THInputTextStyle.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputUnitTextSize, 4));
            errorTipTextStyle = THInputTextStyle.getType(typedArray.getInt(R.styleable.THTextInput_uikitTextInputErrorTipTextSize, 4));
            mShowClear = typedArray.getBoolean(R.styleable.THTextInput_uikitTextInputShowClear, false);
            // An explicit input type replaces the whole default, including the multi-line flag.
            inputType = typedArray.getInt(R.styleable.THTextInput_uikitTextInputEditInputType, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            typedArray.recycle();
        }
        // Runs before the setters so the listeners and vertical spacing are in place first; it
        // depends on the views bound in initView, and each of its steps is skipped when its view
        // is null.
        initTextLayout();
        setInputTitleType(titleType);
        setContentAlignmentType(contentAlignmentType);
        setDividerType(dividerType);
        setTitleWidthType(titleWidthType);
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
        setEditInputType(inputType);
        setEditHintText(hintText);
        setUnitText(unitText);
        setEditTextStyle(editTextStyle);
        setUnitTextStyle(unitTextStyle);
        setErrorTipTextStyle(errorTipTextStyle);
    }

    /**
     * Inflates the layout with this view as parent and binds both the inherited title-area fields
     * and this class's own views, which every other method reads.
     */
    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_input_text, this);
        setOrientation(VERTICAL);
        mLlBody = findViewById(R.id.ll_utlit_body);
        mLlTitleArea = findViewById(R.id.ll_utlit_input_title);
        mDvLine = findViewById(R.id.dv_utlit_line);
        mTvTitleText = findViewById(R.id.tv_utlit_title_text);
        mTvAsterisk = findViewById(R.id.tv_utlit_asterisk);
        mTvTitleTagLeft = findViewById(R.id.tv_utlit_tag_left);
        mTvTitleIconLeft = findViewById(R.id.tv_utlit_icon_left);
        mTvTitleTagRight = findViewById(R.id.tv_utlit_tag_right);
        mTvTitleIconRight = findViewById(R.id.tv_utlit_icon_right);
        mClContentArea = findViewById(R.id.cl_utlit_text_input);
        mEtEditView = findViewById(R.id.et_utlit_edit);
        mTvErrorTip = findViewById(R.id.tv_utlit_error_tip);
        mTvClearIcon = findViewById(R.id.tv_utlit_clear);
        mTvUnitText = findViewById(R.id.tv_utlit_unit);
        mViewUnitLine = findViewById(R.id.view_utlit_line);
    }

    private void initTextLayout() {
        setBackgroundColor(getResources().getColor(R.color.white100));
        if (mEtEditView != null) {
            // Registers this object itself, so a caller's watcher and focus listener are reached
            // only through the forwarding in onTextChanged and onFocusChange.
            mEtEditView.addTextChangedListener(this);
            mEtEditView.setOnFocusChangeListener(this);
            // Top and bottom padding both start at mVerticalPadding; setTextInputErrorTip and
            // setUnitText later drop the bottom to 8dp while an error tip shows.
            mEtEditView.setPadding(0, mVerticalPadding, 0, mVerticalPadding);
            mEtEditView.setHintTextColor(getResources().getColor(R.color.gray400));
        }
        if (mTvClearIcon != null) {
            // Clearing the text fires onTextChanged with an empty sequence, which hides the clear
            // icon when mShowClear is set and resets the error tip; the click is then reported to
            // the analytics helper.
            mTvClearIcon.setOnClickListener(view -> {
                mEtEditView.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        if (mTvErrorTip != null) {
            mTvErrorTip.setPadding(0, 0, 0, mVerticalPadding);
        }
        if (mTvUnitText != null) {
            // Changes the existing params object in place so the unit label's top lines up with
            // the edit view's top padding.
            ConstraintLayout.LayoutParams llUnit = (ConstraintLayout.LayoutParams) mTvUnitText.getLayoutParams();
            llUnit.topMargin = mVerticalPadding;
        }
        // The instanceof check guards the cast, so a title area with other layout params keeps its
        // margins.
        if (mLlTitleArea != null && mLlTitleArea.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) mLlTitleArea.getLayoutParams();
            if (title != null) {
                title.topMargin = mVerticalPadding;
                mLlTitleArea.setLayoutParams(title);
            }
        }
        // Sets the starting clear-icon and error-tip spacing from the views' initial visibility.
        updateContentAreaPadding();
    }

    /**
     * Recomputes the clear icon padding, the content area's end padding and the error tip's end
     * spacing from whether the unit divider and clear icon are visible. It does nothing unless all
     * five views are bound.
     */
    private void updateContentAreaPadding() {

        if (mClContentArea != null && mTvClearIcon != null && mViewUnitLine != null && mEtEditView != null && mTvErrorTip != null) {
            // Example: with no unit text and the clear icon visible, the icon gets 8,8,16,8 dp
            // padding and the content area 0 end padding, so the icon's own 16dp gives the right
            // gap; with the divider shown, the icon gets 0,8,20,8 dp and the content area 16dp.
            mTvClearIcon.setPadding(THUiKitDensityUtil.dp2px(mViewUnitLine.getVisibility() == VISIBLE ? 0 : 8), THUiKitDensityUtil.dp2px(8), THUiKitDensityUtil.dp2px(mViewUnitLine.getVisibility() == VISIBLE ? 20 : 16), THUiKitDensityUtil.dp2px(8));
            // Only GONE counts as no divider here, so an INVISIBLE divider still gets the 16dp end
            // padding.
            mClContentArea.setPadding(0, 0, THUiKitDensityUtil.dp2px(mTvClearIcon.getVisibility() == VISIBLE && mViewUnitLine.getVisibility() == GONE ? 0 : 16), 0);
            // With a divider the tip needs only an 8dp end margin to clear it.
            if (mViewUnitLine.getVisibility() == VISIBLE) {
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) mTvErrorTip.getLayoutParams();
                layoutParams2.setMarginEnd(THUiKitDensityUtil.dp2px(8));
            } else {
                ((ConstraintLayout.LayoutParams) mTvErrorTip.getLayoutParams()).setMarginEnd(0);
                // Without a divider the tip's end padding matches the clear icon's 16dp when the
                // icon shows, and its bottom padding is restored to mVerticalPadding.
                mTvErrorTip.setPadding(0, 0, THUiKitDensityUtil.dp2px(mTvClearIcon.getVisibility() == VISIBLE ? 16 : 0), mVerticalPadding);
            }
        }
    }

    /**
     * Pure pass-through to the caller's watcher, if one is set.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    /**
     * Any edit, typed or set in code, shows the clear icon when mShowClear is set and text
     * remains. It also turns a red hint from setNotEditErrorTip back to gray400 and clears the
     * error tip, all before the caller's watcher runs. Unlike onFocusChange, focus is not checked
     * here.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mShowClear && mTvClearIcon != null) {
            mTvClearIcon.setVisibility(s.length()>0?VISIBLE:GONE);
            updateContentAreaPadding();
        }
        if (mEtEditView != null) {
            mEtEditView.setHintTextColor(getResources().getColor(R.color.gray400));
        }
        // Passes an empty tip: setTextInputErrorTip empties the tip text and leaves its visibility
        // and the field's bottom padding to checkNotNull.
        setTextInputErrorTip("");
        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(s, start, before, count);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mTextWatcher != null) {
            mTextWatcher.afterTextChanged(s);
        }
    }

    /**
     * The clear icon shows only while the field is focused and holds text, so leaving the field
     * hides it. mEtEditView is non-null here because this listener is registered only on it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (mShowClear && mTvClearIcon != null) {
            mTvClearIcon.setVisibility(hasFocus && mEtEditView.getText().length() > 0 ? VISIBLE : GONE);
            updateContentAreaPadding();
        }
        if (mOnFocusChangeListener != null) {
            // The caller's listener runs after the clear icon update and receives the EditText as
            // v.
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 设置错误提示的字号
     *
     * @param textInputTextStyle 字号
     */
    public void setErrorTipTextStyle(THInputTextStyle textInputTextStyle) {
        if (mTvErrorTip != null) {
            mTvErrorTip.setTextAppearance(THInputTextStyle.getTextInputTextStyle(textInputTextStyle));
        }
    }

    /**
     * 设置单位文本的字号
     *
     * @param textInputTextStyle 字号
     */
    public void setUnitTextStyle(THInputTextStyle textInputTextStyle) {
        if (mTvUnitText != null) {
            mTvUnitText.setTextAppearance(THInputTextStyle.getTextInputTextStyle(textInputTextStyle));
        }
    }

    /**
     * 设置内容文本的字号
     *
     * @param textInputTextStyle 字号
     */
    public void setEditTextStyle(THInputTextStyle textInputTextStyle) {
        if (mEtEditView != null) {
            // This overload takes the context; the line height and hint color below are applied
            // after it so they win over the appearance.
            mEtEditView.setTextAppearance(getContext(), THInputTextStyle.getTextInputTextStyle(textInputTextStyle));
            // setLineHeight exists only from API 28, so older devices keep their existing line
            // spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int height;
                // Styles are grouped by the line height they get. For example, UIKIT_CN16_medium24
                // gives 24dp, and any style not listed, including the default
                // UIKIT_CN14_regular14, falls back to 14dp.
                switch (textInputTextStyle) {
                    case UIKIT_CN14_regular22:
                    case UIKIT_CN14_medium22:
                        height = THUiKitDensityUtil.dp2px(22F);
                        break;
                    case UIKIT_CN16_regular24:
                    case UIKIT_CN16_medium24:
                        height = THUiKitDensityUtil.dp2px(24F);
                        break;
                    case UIKIT_CN18_regular26:
                    case UIKIT_CN18_medium26:
                        height = THUiKitDensityUtil.dp2px(26F);
                        break;
                    case UIKIT_CN14_regular18:
                    case UIKIT_CN14_medium18:
                    case UIKIT_CN18_regular18:
                    case UIKIT_CN18_medium18:
                        height = THUiKitDensityUtil.dp2px(18F);
                        break;
                    case UIKIT_CN16_regular16:
                    case UIKIT_CN16_medium16:
                        height = THUiKitDensityUtil.dp2px(16F);
                        break;
                    default:
                        height = THUiKitDensityUtil.dp2px(14F);
                        break;
                }
                mEtEditView.setLineHeight(height);
            }
            // Re-applied after the appearance because a text appearance can set its own hint
            // color.
            mEtEditView.setHintTextColor(getResources().getColor(R.color.gray400));
        }
    }

    /**
     * 设置内容布局对齐方式
     *
     * @param alignmentType 对齐方式
     */
    public void setContentAlignmentType(THInputContentAlignmentType alignmentType) {
        if (mEtEditView != null && mTvErrorTip != null) {
            // RIGHT aligns both the field and the tip to the right; LEFT and any other value align
            // both to the left.
            switch (alignmentType) {
                case RIGHT:
                    mEtEditView.setGravity(Gravity.RIGHT);
                    mTvErrorTip.setGravity(Gravity.RIGHT);
                    break;
                case LEFT:
                default:
                    mEtEditView.setGravity(Gravity.LEFT);
                    mTvErrorTip.setGravity(Gravity.LEFT);
                    break;
            }
        }
    }

    /**
     * 获取输入内容
     *
     * @return 输入内容
     */
    public String getInputText() {
        // Returns null only when the edit view was not bound; an empty field gives an empty
        // string.
        if (mEtEditView != null) {
            return mEtEditView.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * 设置焦点监听
     *
     * @param onFocusChangeListener OnFocusChangeListener
     */
    public void setEditOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Only one listener is kept: a new call replaces the previous one, and null stops
        // forwarding.
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    /**
     * 设置TextWatcher
     *
     * @param mTextWatcher TextWatcher
     */
    public void setEditTextWatcher(TextWatcher mTextWatcher) {
        // Only one watcher is kept. The parameter shadows the field of the same name, and null
        // stops forwarding.
        this.mTextWatcher = mTextWatcher;
    }

    /**
     * 非编辑状态，可以设置报错颜色
     *
     * @param isError 是否报错
     */
    public void setNotEditErrorTip(boolean isError) {
        if (mEtEditView != null) {
            // The red hint lasts until the next text change, when onTextChanged sets gray400
            // again.
            mEtEditView.setHintTextColor(getResources().getColor(isError ? R.color.red500 : R.color.gray400));
        }
    }

    /**
     * 设置错误提示
     *
     * @param errorTip 错误提示
     */
    public void setTextInputErrorTip(String errorTip) {
        if (mTvErrorTip != null && mEtEditView != null) {
            // With a tip, the field's bottom padding drops to 8dp so the tip sits close; without
            // one, it returns to mVerticalPadding, 15dp by default.
            mEtEditView.setPadding(0, mVerticalPadding, 0, THUiKitCheckUtil.checkNotNull(errorTip) ? THUiKitDensityUtil.dp2px(8F) : mVerticalPadding);
            mTvErrorTip.setText(errorTip);
            mTvErrorTip.setVisibility(!THUiKitCheckUtil.checkNotNull(errorTip) ? GONE : VISIBLE);
        }
    }

    /**
     * 标题宽度
     *
     * @param widthType 标题宽度
     */
    public void setTitleWidthType(THInputTitleWidthType widthType) {
        if (mLlTitleArea != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlTitleArea.getLayoutParams();
            // LONG is 134dp, ADAPTIVE wraps content, and every other type is 92dp. The params
            // object is changed in place and set back, and a null widthType throws
            // NullPointerException.
            switch (widthType) {
                case LONG:
                    layoutParams.width = THUiKitDensityUtil.dp2px(134F);
                    break;
                case ADAPTIVE:
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                default:
                    layoutParams.width = THUiKitDensityUtil.dp2px(92);
                    break;
            }
            mLlTitleArea.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置是否展示重置按钮
     *
     * @param showClear 是否展示重置按钮
     */
    public void setShowClear(boolean showClear) {
        // Only stores the flag; the clear icon's visibility changes at the next text or focus
        // change, not now.
        this.mShowClear = showClear;
    }

    /**
     * 设置输入框提示文案
     *
     * @param hint 提示文案
     */
    public void setEditHintText(String hint) {
        if (mEtEditView != null) {
            mEtEditView.setHint(hint);
        }
    }

    /**
     * 设置输入类型
     *
     * @param type 输入类型
     */
    public void setEditInputType(int type) {
        if (mEtEditView != null) {
            // setInputType replaces the whole type, so a value without TYPE_TEXT_FLAG_MULTI_LINE
            // turns off the multi-line default.
            mEtEditView.setInputType(type);
        }
    }

    /**
     * 设置单位文本
     *
     * @param unitText 单位文本
     */
    public void setUnitText(String unitText) {
        if (mViewUnitLine != null && mTvUnitText != null) {
            mTvUnitText.setText(unitText);
            // The divider is shown when checkNotNull accepts the unit text, and the edit view's
            // end margin below follows the same test.
            mViewUnitLine.setVisibility(THUiKitCheckUtil.checkNotNull(unitText) ? VISIBLE : GONE);
            // Recomputes the bottom padding from the tip's current visibility, the same rule as
            // setTextInputErrorTip: 8dp while a tip shows, mVerticalPadding otherwise.
            mEtEditView.setPadding(0, mVerticalPadding, 0, mTvErrorTip.getVisibility() == VISIBLE ? THUiKitDensityUtil.dp2px(8F) : mVerticalPadding);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mEtEditView.getLayoutParams();
            // The 8dp end margin keeps the field clear of the unit divider; the params object is
            // changed in place.
            layoutParams.setMarginEnd(THUiKitCheckUtil.checkNotNull(unitText) ? THUiKitDensityUtil.dp2px(8F) : 0);
            // Runs after the divider visibility is set, since the clear icon and error tip spacing
            // are derived from it.
            updateContentAreaPadding();
        }
    }
}
