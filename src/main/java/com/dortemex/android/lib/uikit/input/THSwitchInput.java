/*
 * Builds a labelled input row whose control is an on/off switch, on top of the shared title, tag,
 * divider and padding behaviour of THBaseInput. initProperty reads the THSwitchInput XML
 * attributes, falls back to fixed defaults, and pushes every value through the public setters, so
 * XML and code configure the view the same way. initView inflates the switch layout and binds the
 * views. Each switch method delegates to mSvSwitch and guards against it being unbound.
 */
package com.dortemex.android.lib.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.input.enumtype.THInputDividerType;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTextStyle;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTitleType;
import com.dortemex.android.lib.uikit.switchview.THSwitchView;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * THSwitchInput
 * DESC: 包含开关选择的输入控件
 * XML: 属性值{@link R.styleable#THSwitchInput}
 **/
@SuppressWarnings({"unused"})
public class THSwitchInput extends THBaseInput {

    // Row that holds the content; setVerticalPadding pads this view and not the whole input. It is
    // bound in initView.
    private LinearLayout mLlContentArea;
    // Switch that every switch getter and setter delegates to. While it is null the setters do
    // nothing and the getters return false.
    private THSwitchView mSvSwitch;

    // Creating the view from code passes a null attrs, so initProperty skips the attribute block
    // and applies only its hard-coded defaults.
    public THSwitchInput(Context context) {
        this(context, null);
    }

    public THSwitchInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Construction and setup are left to THBaseInput; this class only overrides initProperty and
    // initView.
    public THSwitchInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initProperty(Context context, AttributeSet attrs) {
        // These defaults apply unchanged whenever context or attrs is null, such as when the view
        // is created from code with the one-argument constructor.
        THInputTitleType inputTitleType = THInputTitleType.TEXT;
        THInputDividerType lineType = THInputDividerType.FULL_COLUMN;
        int verticalPaddingSize = THUiKitDensityUtil.dp2px(12.0f);
        boolean isNecessary = false;
        String titleTextString = "";
        THInputTextStyle titleTextStyle = THInputTextStyle.UIKIT_CN14_regular14;
        String iconTextString = "";
        int iconTextColor = getResources().getColor(R.color.gray700);
        THTagType tagType = THTagType.LIGHT;
        THTagColorType tagColorType = THTagColorType.BLUE;
        String tagTextString = "";
        String tagTitleTextString = "";
        String tagIconLeftString = "";
        String tagIconRightString = "";
        String tagTitleIconLeftString = "";
        String tagTitleIconRightString = "";
        String tagContentTextString = "";
        boolean switchCheck = false;
        boolean switchEnable = true;

        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THSwitchInput);
            if (typedArray != null) {
                // Enum-like attributes are stored as integer indices, read with a fallback of 0,
                // and mapped to their types through each type's getType.
                int ivInputTitleType = typedArray.getInt(R.styleable.THSwitchInput_uikitSwitchInputTitleType, 0);
                inputTitleType = THInputTitleType.getType(ivInputTitleType);

                int dividerLineType = typedArray.getInt(R.styleable.THSwitchInput_uikitSwitchInputDividerLine, 0);
                lineType = THInputDividerType.getType(dividerLineType);

                // The padding attribute falls back to the same 12dp default as above, so a missing
                // attribute and a null attrs give equal padding.
                verticalPaddingSize = typedArray.getDimensionPixelOffset(R.styleable.THSwitchInput_uikitSwitchInputVerticalPadding, THUiKitDensityUtil.dp2px(12.0f));
                isNecessary = typedArray.getBoolean(R.styleable.THSwitchInput_uikitSwitchInputIsNecessary, false);
                // TypedArray.getString returns null for an attribute that is not set. The
                // empty-string defaults above therefore hold only when no attributes are read, and
                // a null may reach the setters below.
                titleTextString = typedArray.getString(R.styleable.THSwitchInput_uikitSwitchInputTitleText);
                // Unlike the other enum-like attributes, the title text style falls back to index
                // 4 rather than 0.
                int inputTitleTextStyle = typedArray.getInt(R.styleable.THSwitchInput_uikitSwitchInputTitleTextSize, 4);
                titleTextStyle = THInputTextStyle.getType(inputTitleTextStyle);
                iconTextString = typedArray.getString(R.styleable.THSwitchInput_uikitSwitchInputTitleIconText);
                iconTextColor = typedArray.getColor(R.styleable.THSwitchInput_uikitSwitchInputTitleIconColor, getResources().getColor(R.color.gray700));
                int inputTagType = typedArray.getInt(R.styleable.THSwitchInput_uikitSwitchInputTagType, 0);
                tagType = THTagType.getType(inputTagType);
                int inputTagColorType = typedArray.getInt(R.styleable.THSwitchInput_uikitSwitchInputTagColorType, 0);
                tagColorType = THTagColorType.getType(inputTagColorType);
                tagTextString = typedArray.getString(R.styleable.THSwitchInput_uikitSwitchInputTagText);
                tagIconLeftString = typedArray.getString(R.styleable.THSwitchInput_uikitSwitchInputTagIconLeft);
                tagIconRightString = typedArray.getString(R.styleable.THSwitchInput_uikitSwitchInputTagIconRight);
                tagTitleTextString = typedArray.getString(R.styleable.THSwitchInput_uikitSwitchInputTagTitleText);
                tagTitleIconLeftString = typedArray.getString(R.styleable.THSwitchInput_uikitSwitchInputTagTitleIconLeft);
                tagTitleIconRightString = typedArray.getString(R.styleable.THSwitchInput_uikitSwitchInputTagTitleIconRight);
                tagContentTextString = typedArray.getString(R.styleable.THSwitchInput_uikitSwitchInputTagContentText);
                switchCheck = typedArray.getBoolean(R.styleable.THSwitchInput_uikitSwitchInputSwitchCheck, false);
                switchEnable = typedArray.getBoolean(R.styleable.THSwitchInput_uikitSwitchInputSwitchEnable, true);
                // Recycling returns the TypedArray to the system, so every read must happen before
                // this call.
                typedArray.recycle();
            }
        }

        // Values are applied through the same public setters a caller would use, so XML and code
        // go through one path.
        setInputTitleType(inputTitleType);
        setDividerType(lineType);
        setVerticalPadding(verticalPaddingSize);
        setIsNecessary(isNecessary);

        setTitleText(titleTextString);
        setTitleTextStyle(titleTextStyle);
        setIconText(iconTextString);
        setIconColor(iconTextColor);
        setTagType(tagType);
        setTagColorType(tagColorType);
        setTagText(tagTextString);
        // The group tag takes its title and content text in a single call rather than through
        // separate setters.
        setGroupTagText(tagTitleTextString, tagContentTextString);
        setTagIconLeft(tagIconLeftString);
        setTagIconRight(tagIconRightString);
        setGroupTagTitleIconLeft(tagTitleIconLeftString);
        setGroupTagTitleIconRight(tagTitleIconRightString);
        // The checked state is set before the enabled flag.
        setSwitchCheck(switchCheck);
        setSwitchEnable(switchEnable);
    }

    @Override
    protected void initView() {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // and the findViewById calls below rely on that.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_input_switch, this);
        setOrientation(LinearLayout.VERTICAL);

        // Apart from mLlContentArea and mSvSwitch, these fields are not declared in this class, so
        // they are inherited from THBaseInput, which uses them for title, asterisk, tag and
        // divider handling.
        mLlBody = findViewById(R.id.ll_utliswc_body);
        mLlTitleArea = findViewById(R.id.ll_utliswc_input_title);
        mLlContentArea = findViewById(R.id.ll_utlislt_content_area);
        mDvLine = findViewById(R.id.dv_utliswc_line);
        mTvTitleText = findViewById(R.id.tv_utliswc_title_text);
        mTvAsterisk = findViewById(R.id.tv_utliswc_asterisk);
        mTvTitleTagLeft = findViewById(R.id.tv_utliswc_tag_left);
        mTvTitleIconLeft = findViewById(R.id.tv_utliswc_icon_left);
        mTvTitleTagRight = findViewById(R.id.tv_utliswc_tag_right);
        mTvTitleIconRight = findViewById(R.id.tv_utliswc_icon_right);
        mSvSwitch = findViewById(R.id.sv_utliswc_switch);

        // The white background is set in code after inflation rather than taken from the layout.
        setBackgroundColor(getResources().getColor(R.color.white100));
    }


    /**
     * setSwitchCheck
     * DESC: 设置开关是否可选取（选中）状态
     *
     * @param check 是否选中
     **/
    public void setSwitchCheck(boolean check) {
        // The switch only exists after initView has run, so this check keeps an early call from
        // throwing.
        if (mSvSwitch != null) {
            mSvSwitch.setChecked(check);
        }
    }

    /**
     * setSwitchEnable
     * DESC: 设置开关是否可以被选取
     *
     * @param enable 是否可以被选取
     **/
    public void setSwitchEnable(boolean enable) {
        if(mSvSwitch != null) {
            mSvSwitch.setEnable(enable);
        }
    }


    /**
     * setOnSwitchStateChangeListener
     * DESC: 设置开关选中状态改变的监听器
     *
     * @param switchStateChangeListener 开关选中状态改变监听
     **/
    public void setOnSwitchStateChangeListener(THSwitchView.OnSwitchStateChangeListener switchStateChangeListener) {
        // Passing the listener straight to the switch means it is dropped if the switch is not
        // bound yet.
        if(mSvSwitch != null) {
            mSvSwitch.setOnSwitchStateChangeListener(switchStateChangeListener);
        }
    }

    /**
     * isSwitchEnable
     * DESC: 判断当前开关是否可选取
     *
     * @return boolean
     **/
    public boolean isSwitchEnable() {
        // Returns false both when the switch is disabled and when it is not bound yet.
        return mSvSwitch != null && mSvSwitch.isEnable();
    }

    /**
     * isSwitchChecked
     * DESC: 判断当前开关是否选中状态
     *
     * @return boolean
     **/
    public boolean isSwitchChecked() {
        // As with isSwitchEnable, an unbound switch reads as unchecked.
        return mSvSwitch != null && mSvSwitch.isChecked();
    }

    /**
     * setVerticalPadding
     * DESC: 设置上下边距
     *
     * @param verticalPaddingSize 上下边距
     **/
    public void setVerticalPadding(int verticalPaddingSize) {
        if (mLlContentArea != null) {
            // The top and bottom get the same value while the sides are fixed. For example,
            // passing 30 gives 30 px above and below, 0 on the left and dp2px(16) on the right.
            mLlContentArea.setPadding(0, verticalPaddingSize, THUiKitDensityUtil.dp2px(16.0f), verticalPaddingSize);
        }
    }
}
