/*
 * Base for input rows made of a title area, a body and a divider line. The constructor calls
 * initView and then initProperty, so subclasses must assign the protected view fields in initView
 * before initProperty reads attributes and calls the setters here. Each setter acts only on views
 * that are non-null. The icon and tag setters write the same content to both the left and right
 * variants, leaving setInputTitleType to decide which one is visible.
 */
package com.dortemex.android.lib.uikit.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.input.enumtype.THInputDividerType;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTextStyle;
import com.dortemex.android.lib.uikit.input.enumtype.THInputTitleType;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagColorType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagIconOrientationType;
import com.dortemex.android.lib.uikit.tag.enumtype.THTagType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 【综合业务】信息录入（基础类）
 *
 */
public abstract class THBaseInput extends LinearLayout {

    /**
     * These protected views stay null until a subclass's initView assigns them.
     */
    protected LinearLayout mLlTitleArea;
    protected THTextView mTvAsterisk;
    protected THTextView mTvTitleIconLeft;
    protected THTextView mTvTitleText;
    protected THNewTagView mTvTitleTagLeft;
    protected THTextView mTvTitleIconRight;
    protected THNewTagView mTvTitleTagRight;
    protected LinearLayout mLlBody;
    protected THDividerView mDvLine;

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化参数
     *
     * @param context
     * @param attrs
     */
    protected abstract void initProperty(Context context, AttributeSet attrs);

    public THBaseInput(Context context) {
        this(context, null);
    }

    public THBaseInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both hooks run inside this constructor, before the subclass's own field initializers. A
     * subclass field declared with an initial value is reset to that value after initView returns,
     * so views it needs belong in fields without initializers or in the fields declared here.
     */
    public THBaseInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        /** 初始化View */
        initView();
        /** 初始化参数 */
        initProperty(context, attrs);
    }

    /**
     * 设置输入框的样式类型
     *
     * @param inputTitleType
     */
    public void setInputTitleType(THInputTitleType inputTitleType) {
        // Does nothing unless all five title views exist, so a subclass that leaves any of them
        // null cannot use this method.
        if (mTvTitleText != null && mTvTitleIconLeft != null && mTvTitleTagLeft != null
            && mTvTitleIconRight != null && mTvTitleTagRight != null) {
            // 默认-不显示其他小图标
            switch (inputTitleType){
                // The default branch matches every type not listed below, wherever it sits in the
                // switch, and hides all four decorations; each listed case shows exactly one.
                default:
                    mTvTitleIconLeft.setVisibility(GONE);
                    mTvTitleTagLeft.setVisibility(GONE);
                    mTvTitleIconRight.setVisibility(GONE);
                    mTvTitleTagRight.setVisibility(GONE);
                    break;
                case TEXT_WITH_LEFT_ICON:
                    // 标题左侧显示文字小图标
                    mTvTitleIconLeft.setVisibility(VISIBLE);
                    mTvTitleTagLeft.setVisibility(GONE);
                    mTvTitleIconRight.setVisibility(GONE);
                    mTvTitleTagRight.setVisibility(GONE);
                    break;
                case TEXT_WITH_RIGHT_ICON:
                    // 标题右侧显示文字小图标
                    mTvTitleIconLeft.setVisibility(GONE);
                    mTvTitleTagLeft.setVisibility(GONE);
                    mTvTitleIconRight.setVisibility(VISIBLE);
                    mTvTitleTagRight.setVisibility(GONE);
                    break;
                case TEXT_WITH_LEFT_TAG:
                    mTvTitleIconLeft.setVisibility(GONE);
                    mTvTitleTagLeft.setVisibility(VISIBLE);
                    mTvTitleIconRight.setVisibility(GONE);
                    mTvTitleTagRight.setVisibility(GONE);
                    break;
                case TEXT_WITH_RIGHT_TAG:
                    mTvTitleIconLeft.setVisibility(GONE);
                    mTvTitleTagLeft.setVisibility(GONE);
                    mTvTitleIconRight.setVisibility(GONE);
                    mTvTitleTagRight.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    /**
     * 设置分割线的样式类型
     *
     * @param type
     */
    public void setDividerType(THInputDividerType type) {

        if (mDvLine != null) {
            // The cast requires the divider's parent to be a LinearLayout, since the margins are
            // read from LinearLayout.LayoutParams.
            LayoutParams params = (LinearLayout.LayoutParams) mDvLine.getLayoutParams();
            switch (type) {
                // NONE only hides the line and leaves the margins as they were.
                case NONE:
                    mDvLine.setVisibility(GONE);
                    break;
                // Any type other than NONE and END_OPEN draws the line edge to edge.
                default:
                    mDvLine.setVisibility(VISIBLE);
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    break;
                case END_OPEN:
                    mDvLine.setVisibility(VISIBLE);
                    // Insets both ends by 16 dp, for example 48 px at density 3.
                    params.leftMargin = THUiKitDensityUtil.dp2px(16);
                    params.rightMargin = THUiKitDensityUtil.dp2px(16);
                    break;
            }
            // Setting the parameters back makes the new margins take effect, since the fields
            // above were changed on the existing object.
            mDvLine.setLayoutParams(params);
        }
    }

    /**
     * 设置标题文本
     *
     * @param text
     */
    public void setTitleText(String text) {
        if (mTvTitleText != null) {
            mTvTitleText.setText(text);
        }
    }

    /**
     * 设置标题文本样式
     *
     * @param type
     */
    public void setTitleTextStyle(THInputTextStyle type){
        if (mTvTitleText != null) {
            // The type is turned into a text appearance style through
            // THInputTextStyle.getTextInputTextStyle before it is applied.
            mTvTitleText.setTextAppearance(THInputTextStyle.getTextInputTextStyle(type));
        }
    }

    /**
     * 设置标题是否必填
     *
     * @param isNecessary
     */
    public void setIsNecessary(boolean isNecessary) {
        if (mTvAsterisk != null) {
            // GONE rather than INVISIBLE, so the asterisk also gives up its space in the layout.
            mTvAsterisk.setVisibility(isNecessary ? VISIBLE : GONE);
        }
    }

    /**
     * 设置icon文字样式
     *
     * @param mIconText
     */
    public void setIconText(String mIconText) {
        // Both icon views get the text, so whichever one setInputTitleType makes visible shows it.
        if(mTvTitleIconLeft != null){
            mTvTitleIconLeft.setText(mIconText);
        }
        if(mTvTitleIconRight != null){
            mTvTitleIconRight.setText(mIconText);
        }
    }

    /**
     * 设置icon文字颜色
     *
     * @param iconColor
     */
    public void setIconColor(int iconColor) {
        // Same color on both sides, matching the mirrored icon text.
        if(mTvTitleIconLeft != null){
            mTvTitleIconLeft.setTextColor(iconColor);
        }
        if(mTvTitleIconRight != null){
            mTvTitleIconRight.setTextColor(iconColor);
        }
    }

    /**
     * 设置标签类型
     *
     * @param type
     */
    public void setTagType(THTagType type) {
        // Each tag setter writes to both tag views, so switching between TEXT_WITH_LEFT_TAG and
        // TEXT_WITH_RIGHT_TAG needs no second call.
        if(mTvTitleTagLeft != null){
            mTvTitleTagLeft.setTagType(type);
        }
        if(mTvTitleTagRight != null){
            mTvTitleTagRight.setTagType(type);
        }
    }

    /**
     * 设置标签颜色类型
     *
     * @param colorType
     */
    public void setTagColorType(THTagColorType colorType) {
        if(mTvTitleTagLeft != null){
            mTvTitleTagLeft.setTagColorType(colorType);
        }
        if(mTvTitleTagRight != null){
            mTvTitleTagRight.setTagColorType(colorType);
        }
    }

    /**
     * 设置标签文字
     *
     * @param tagText
     */
    public void setTagText(String tagText) {
        if(mTvTitleTagLeft != null){
            mTvTitleTagLeft.setTagText(tagText);
        }
        if(mTvTitleTagRight != null){
            mTvTitleTagRight.setTagText(tagText);
        }
    }

    /**
     * 设置标签图标左
     *
     * @param tagIconText
     */
    public void setTagIconLeft(String tagIconText) {
        if(mTvTitleTagLeft != null){
            // The orientation argument places the tag's icon on its left; setTagIconRight makes
            // the same call with RIGHT, and both tag views receive it.
            mTvTitleTagLeft.setTagIcon(tagIconText, THTagIconOrientationType.LEFT);
        }
        if(mTvTitleTagRight != null){
            mTvTitleTagRight.setTagIcon(tagIconText, THTagIconOrientationType.LEFT);
        }
    }

    /**
     * 设置标签图标右
     *
     * @param tagIconText
     */
    public void setTagIconRight(String tagIconText) {
        if(mTvTitleTagLeft != null){
            mTvTitleTagLeft.setTagIcon(tagIconText, THTagIconOrientationType.RIGHT);
        }
        if(mTvTitleTagRight != null){
            mTvTitleTagRight.setTagIcon(tagIconText, THTagIconOrientationType.RIGHT);
        }
    }

    /**
     * 设置标签组子标题
     *
     * @param groupTagTitle
     * @param groupTagContent
     */
    public void setGroupTagText(String groupTagTitle, String groupTagContent) {
        if(mTvTitleTagLeft != null){
            // Passes title and content together to both tags through setTagGroupText.
            mTvTitleTagLeft.setTagGroupText(groupTagTitle, groupTagContent);
        }
        if(mTvTitleTagRight != null){
            mTvTitleTagRight.setTagGroupText(groupTagTitle, groupTagContent);
        }
    }

    /**
     * 设置标签组子标题icon左侧
     *
     * @param groupTagIconText
     */
    public void setGroupTagTitleIconLeft(String groupTagIconText) {
        if(mTvTitleTagLeft != null){
            // Sets the icon side for the group title: LEFT here, RIGHT in
            // setGroupTagTitleIconRight.
            mTvTitleTagLeft.setTagGroupTitleIcon(groupTagIconText, THTagIconOrientationType.LEFT);
        }
        if(mTvTitleTagRight != null){
            mTvTitleTagRight.setTagGroupTitleIcon(groupTagIconText, THTagIconOrientationType.LEFT);
        }
    }

    /**
     * 设置标签组子标题icon右侧
     *
     * @param groupTagIconText
     */
    public void setGroupTagTitleIconRight(String groupTagIconText) {
        if(mTvTitleTagLeft != null){
            mTvTitleTagLeft.setTagGroupTitleIcon(groupTagIconText, THTagIconOrientationType.RIGHT);
        }
        if(mTvTitleTagRight != null){
            mTvTitleTagRight.setTagGroupTitleIcon(groupTagIconText, THTagIconOrientationType.RIGHT);
        }
    }

}
