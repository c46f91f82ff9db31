/*
 * Builds a tappable form row, on top of THBaseInput, made of a title area, a select-text area and
 * a divider. initView inflates the layout, binds the inherited view fields plus the content area
 * and select text, and installs a background that reacts to press and focus. initProperty starts
 * from local defaults, overrides them with XML attributes when present, and then passes every
 * value through the setters. Each setter in this class checks its views for null, so it has an
 * effect only after initView has bound them. The select text falls back to a placeholder and takes
 * its colour from a status value.
 */
package com.dortemex.android.lib.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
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
import com.dortemex.android.lib.uikit.input.enumtype.THSelectInputStatusType;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 选择输入框
 *
 */
public class THSelectInput extends THBaseInput {

    /**
     * 内容区域
     */
    private LinearLayout mLlContentArea;

    /**
     * 选择文字内容
     */
    private THTextView mTvSelectText;

    public THSelectInput(final Context context) {
        this(context, null);
    }

    public THSelectInput(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THSelectInput(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initProperty(final Context context, final AttributeSet attrs) {
        // Defaults used when no attributes are supplied; each one is overwritten below only if an
        // AttributeSet is present.
        THInputTitleType titleType = THInputTitleType.TEXT;
        THInputContentAlignmentType contentAlignmentType = THInputContentAlignmentType.LEFT;
        THInputDividerType dividerType = THInputDividerType.FULL_COLUMN;
        THInputTitleWidthType titleWidthType = THInputTitleWidthType.ADAPTIVE;

        int verticalPadding = THUiKitDensityUtil.dp2px(15);

        boolean isNecessary = false;

        String titleText = "";
        THInputTextStyle titleTextStyle = THInputTextStyle.UIKIT_CN14_regular14;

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

        String selectText = "";
        THInputTextStyle selectTextStyle = THInputTextStyle.UIKIT_CN14_regular14;

        // Attributes are read only when both context and attrs exist, as during XML inflation; the
        // one-argument constructor passes null attrs, so every local keeps its default. Enum
        // attributes are read as raw integers and mapped through each type's getType, and the
        // getInt fallback is used when the attribute is absent.
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THSelectInput);
            if (typedArray != null) {
                titleType = THInputTitleType.getType(typedArray.getInt(R.styleable.THSelectInput_uikitSelectInputTitleType, 0));

                contentAlignmentType = THInputContentAlignmentType.getType(typedArray.getInt(R.styleable.THSelectInput_uikitSelectInputContentAlignmentType, 0));
                dividerType = THInputDividerType.getType(typedArray.getInt(R.styleable.THSelectInput_uikitSelectInputDividerLine, 0));
                titleWidthType = THInputTitleWidthType.getType(typedArray.getInt(R.styleable.THSelectInput_uikitSelectInputTitleWidthType, 2));
                // getDimensionPixelOffset converts the dimension to whole pixels; without the
                // attribute the row keeps 15dp of top and bottom padding.
                verticalPadding = typedArray.getDimensionPixelOffset(R.styleable.THSelectInput_uikitSelectInputVerticalPadding, THUiKitDensityUtil.dp2px(15));
                isNecessary = typedArray.getBoolean(R.styleable.THSelectInput_uikitSelectInputIsNecessary, false);
                // TypedArray.getString returns null for an absent attribute, so this and the other
                // string locals read below become null instead of keeping their empty-string
                // default, and the setters receive that null.
                titleText = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputTitleText);
                titleTextStyle = THInputTextStyle.getType(typedArray.getInt(R.styleable.THSelectInput_uikitSelectInputTitleTextSize, 3));
                iconText = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputTitleIconText);
                iconColor = typedArray.getColor(R.styleable.THSelectInput_uikitSelectInputTitleIconColor, getResources().getColor(R.color.gray700));
                tagType = THTagType.getType(typedArray.getInt(R.styleable.THSelectInput_uikitSelectInputTagType, 0));
                tagColorType = THTagColorType.getType(typedArray.getInt(R.styleable.THSelectInput_uikitSelectInputTagColorType, 0));
                tagText = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputTagText);
                tagIconLeft = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputTagIconLeft);
                tagIconRight = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputTagIconRight);
                tagTitleText = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputTagTitleText);
                tagTitleIconLeft = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputTagTitleIconLeft);
                tagTitleIconRight = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputTagTitleIconRight);
                tagContentText = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputTagContentText);
                selectText = typedArray.getString(R.styleable.THSelectInput_uikitSelectInputSelectText);
                selectTextStyle = THInputTextStyle.getType(typedArray.getInt(R.styleable.THSelectInput_uikitSelectInputSelectTextSize, 3));
                // Recycling hands the array back to the framework, so it must come after the last
                // read.
                typedArray.recycle();
            }
        }

        // Every value is applied through the same public setters a caller would use, so XML and
        // code configuration go through one path.
        setInputTitleType(titleType);
        setContentAlignmentType(contentAlignmentType);
        setDividerType(dividerType);
        setTitleWidthType(titleWidthType);
        setVerticalPadding(verticalPadding);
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
        // The initial status is always DEFAULT, so the text starts in gray400; callers move it to
        // FINISH or ERROR later through setSelectText.
        setSelectText(selectText, THSelectInputStatusType.DEFAULT);
        setSelectTextStyle(selectTextStyle);

    }

    @Override
    protected void initView() {
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below search inside them.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_input_select, this, true);
        setOrientation(VERTICAL);

        mLlBody = findViewById(R.id.ll_utlislt_body);
        mLlTitleArea = findViewById(R.id.ll_utlislt_input_title);
        mLlContentArea = findViewById(R.id.ll_utlislt_content_area);
        mDvLine = findViewById(R.id.dv_utlislt_line);

        mTvTitleText = findViewById(R.id.tv_utlislt_title_text);

        mTvAsterisk = findViewById(R.id.tv_utlislt_asterisk);
        mTvTitleTagLeft = findViewById(R.id.tv_utlislt_tag_left);
        mTvTitleIconLeft = findViewById(R.id.tv_utlislt_icon_left);
        mTvTitleTagRight = findViewById(R.id.tv_utlislt_tag_right);
        mTvTitleIconRight = findViewById(R.id.tv_utlislt_icon_right);
        mTvSelectText = findViewById(R.id.tv_utlislt_select_text);
        // Making the view clickable lets it enter the pressed state, which the background below
        // depends on.
        setClickable(true);
        // StateListDrawable uses the first entry whose state set matches, so focused and pressed
        // both map to gray50. The empty set matches any state, so it must be added last to act as
        // the white fallback; added first, it would hide the other two entries.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(this.getResources().getColor(R.color.gray50)));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(this.getResources().getColor(R.color.gray50)));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(this.getResources().getColor(R.color.white100)));
        setBackground(stateListDrawable);
    }

    /**
     * 设置内容对齐方式
     *
     * @param alignmentType
     */
    public void setContentAlignmentType(THInputContentAlignmentType alignmentType) {
        // Both the text's own gravity and the container's gravity change, so the text lines up the
        // same way whether it is shorter than its view or the view is narrower than the area. Any
        // type other than RIGHT aligns left.
        if (mTvSelectText != null && mLlContentArea != null) {
            switch (alignmentType) {
                case RIGHT:
                    mTvSelectText.setGravity(Gravity.RIGHT);
                    mLlContentArea.setGravity(Gravity.RIGHT);
                    break;
                default:
                    mTvSelectText.setGravity(Gravity.LEFT);
                    mLlContentArea.setGravity(Gravity.LEFT);
                    break;
            }
        }
    }

    /**
     * 设置标题栏宽度
     *
     * @param widthType
     */
    public void setTitleWidthType(THInputTitleWidthType widthType) {
        if (mLlTitleArea != null) {
            // The cast assumes the title area's params are of this class's LayoutParams type.
            // ADAPTIVE wraps the content, LONG is fixed at 134dp, and any other type falls through
            // to 92dp.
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
            // Setting the params again makes the view request a new layout; changing only the
            // width field would not.
            mLlTitleArea.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置选择输入框内容以及状态
     *
     * @param selectText
     * @param statusType
     */
    public void setSelectText(String selectText, THSelectInputStatusType statusType) {
        if (mTvSelectText != null) {
            // When checkNotNull rejects the text, the placeholder 请选择 is shown instead, so the row
            // never appears blank.
            selectText = THUiKitCheckUtil.checkNotNull(selectText) ? selectText : "请选择";
            int tvColor;
            // ERROR shows red500, FINISH shows gray700, and DEFAULT or any other status shows
            // gray400, so the same text can read as unset, chosen or invalid by colour alone.
            switch (statusType) {
                case ERROR:
                    tvColor = getResources().getColor(R.color.red500);
                    break;
                case FINISH:
                    tvColor = getResources().getColor(R.color.gray700);
                    break;
                default:
                    tvColor = getResources().getColor(R.color.gray400);
                    break;
            }
            mTvSelectText.setTextColor(tvColor);
            mTvSelectText.setText(selectText);
        }
    }

    /**
     * 设置选择文字大小
     *
     * @param textStyle
     */
    public void setSelectTextStyle(THInputTextStyle textStyle) {
        if (mTvSelectText != null) {
            // The enum is first mapped to a style resource by getTextInputTextStyle, and that
            // appearance is applied to the select text only.
            mTvSelectText.setTextAppearance(THInputTextStyle.getTextInputTextStyle(textStyle));
        }
    }

    /**
     * 设置上下边距间隔
     *
     * @param verticalPadding
     */
    public void setVerticalPadding(int verticalPadding) {
        if (mLlContentArea != null) {
            // Only the content area gets padding: 0 on the left, a fixed 16dp on the right, and
            // the given pixels on top and bottom. With the 15dp default from initProperty, the
            // content has 15dp above and 15dp below.
            mLlContentArea.setPadding(0, verticalPadding, THUiKitDensityUtil.dp2px(16), verticalPadding);
        }
    }
}
