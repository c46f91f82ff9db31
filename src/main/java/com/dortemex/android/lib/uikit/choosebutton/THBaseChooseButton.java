/*
 * A selectable row with an icon and a single-line label, whose look follows two flags: enabled and
 * selected. Construction inflates the layout, lets the subclass read its XML attributes into the
 * protected fields, then applies text, icon and padding from those fields in that order. The
 * subclass supplies the selected and unselected glyph strings and the drawable shown when disabled
 * and unselected. Most setters store state in the shared fields and reapply it, while the icon,
 * text and divider methods first check mIsUsable or a null view.
 */
package com.dortemex.android.lib.uikit.choosebutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.divider.THDividerColor;
import com.dortemex.android.lib.uikit.divider.THDividerSize;
import com.dortemex.android.lib.uikit.divider.THDividerView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * @Desc 公用Button
 */

public abstract class THBaseChooseButton extends LinearLayout {

    /**
     * Held in pixels and used as the end margin of both icon views. setSpacing converts from dp,
     * while subclasses read it from XML already in pixels.
     */
    protected int mSpacing; // Icon和Text间距
    /**
     * In dp. Subclasses convert it to pixels when the XML attribute is missing.
     */
    protected final int DEFAULT_SPACING = 8; // 默认dp间距值
    protected final int DEFAULT_ICON_SIZE = 20; // 默认icon大小

    protected boolean mIsEnable = true; //是否可用，默认可用
    protected boolean mIsSelected = false; // 是否已选中，默认未选中
    /**
     * In dp. It sizes both the glyph text and the square of the disabled image.
     */
    protected int mIconSize = DEFAULT_ICON_SIZE;    // icon大小

    protected String mText; // 文字内容

    /**
     * uikit_tuhu_layout_choose_button 中的每个ChildView
     */
    protected LinearLayout mLlItem; // 装载的容器
    protected ImageView mIvDisabledUnselectedIcon; // 用于圆形(单选)、方形(多选)背景的view(不可用的未选中)
    protected THTextView mTvIcon;  // icon样式文字view
    protected THTextView mTvText;  // Text文字样式的view
    protected THDividerView mDvDivider; // 分割线

    /**
     * 内边距
     * 未设置时默认上下各12dp，左右为0
     */
    protected int mPadding = -1;
    /**
     * -1 means unset. After updatePadding runs, each field holds the resolved pixel value, which
     * the single-side setters below reuse for the other three sides.
     */
    protected int mPaddingStart = -1;
    protected int mPaddingEnd = -1;
    protected int mPaddingTop = -1;
    protected int mPaddingBottom = -1;

    /**
     * icon是否选中，对应颜色也不同
     */
    protected int mEnableSelectedColor = THUiKit.getInstance().mThemeColor;//默认主题色
    protected int mDisableSelectedColor = THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType); //默认主题色200
    /**
     * -1 means unset. In that case the text keeps the gray700 chosen in initView.
     */
    protected int mTextColor = -1; //多选框和单选框文字颜色

    /**
     * Set only at the end of initView, so a null context leaves it false and the guarded methods
     * do nothing.
     */
    protected boolean mIsUsable = false; //UI是否已初始化

    /**
     * Constructor
     * @param context context
     */
    public THBaseChooseButton(Context context) {
        this(context, null);
    }

    public THBaseChooseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every construction path runs init exactly once.
     */
    public THBaseChooseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * 获取被选中时候的Icon
     * @return 选中Icon
     */
    protected abstract String getSelectedIcon();

    /**
     * 获取使用时未选中的Icon
     * @return 未选中Icon
     */
    protected abstract String getEnableUnselectedIcon();

    /**
     * 获取禁用的未选中Icon
     * @return 不可用的未选中Icon
     */
    protected abstract int getDisableUnselectedIcon();

    /**
     * 初始化属性
     * @param context context
     * @param attrs 属性集合
     */
    protected abstract void initProperty(Context context, AttributeSet attrs);

    /**
     * 初始化视图
     * @param context context
     * @param attrs attrs
     */
    private void init(Context context, AttributeSet attrs) {

        // Views must exist before initProperty, because the subclass calls the divider and colour
        // setters on them. The subclass's own field initializers have not run yet, since this runs
        // inside the superclass constructor.
        initView(context);
        initProperty(context, attrs);

        // These apply what initProperty loaded into the fields; without them, XML text, state and
        // padding would never reach the views.
        setText(mText);
        updateIcon();
        updatePadding();
    }

    /**
     * 初始化视图
     * @param context context
     */
    private void initView(Context context) {
        if (context == null) return;

        // attachToRoot is true, so the inflated children become children of this LinearLayout
        // itself.
        LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_choose_button, this, true);
        mLlItem = (LinearLayout)findViewById(R.id.iv_lutr_chooseButton_item);
        mIvDisabledUnselectedIcon = (ImageView)findViewById(R.id.iv_lutr_chooseButton_icon);
        mTvIcon = (THTextView)findViewById(R.id.tv_lutr_chooseButton_icon);
        mTvText = (THTextView)findViewById(R.id.tv_lutr_chooseButton_text);
        mDvDivider = (THDividerView)findViewById(R.id.dv_lutr_chooseButton_divider);

        setOrientation(LinearLayout.VERTICAL);
        mTvText.setSingleLine(); // 设置一行
        mTvText.setEllipsize(TextUtils.TruncateAt.END); // 超出文本进行省略号…处理
        // mTextColor is still -1 here because initProperty has not run yet, so the text starts
        // gray700 and a configured colour is applied later by setTextColor.
        mTvText.setTextColor(mTextColor == -1 ? getResources().getColor(R.color.gray700) : mTextColor);

        mIsUsable = true; //UI初始化完成，可用
    }

    private void updatePadding() {
        // A uniform mPadding wins over every side. Otherwise each side uses its own value, or
        // defaults to 0 horizontally and 12dp vertically. Example: mPadding -1, start 16px and the
        // rest -1 resolve to start 16, end 0, and top and bottom dp2px(12).
        int startPadding = mPadding != -1 ? mPadding : mPaddingStart == -1 ? 0 : mPaddingStart;
        int endPadding = mPadding != -1 ? mPadding : mPaddingEnd == -1 ? 0 : mPaddingEnd;
        int topPadding = mPadding != -1 ? mPadding : mPaddingTop == -1 ? THUiKitDensityUtil.dp2px(12.0F) : mPaddingTop;
        int bottomPadding = mPadding != -1 ? mPadding : mPaddingBottom == -1 ? THUiKitDensityUtil.dp2px(12.0F) : mPaddingBottom;
        mLlItem.setPadding(startPadding, topPadding, endPadding, bottomPadding);

        // Storing the resolved values replaces the -1 markers, so a later setViewPaddingTop keeps
        // the real start, end and bottom.
        mPaddingTop = topPadding;
        mPaddingStart = startPadding;
        mPaddingEnd = endPadding;
        mPaddingBottom = bottomPadding;
    }


    private void updateIcon() {
        // Before inflation the icon views are null, so the method leaves without touching them.
        if (!mIsUsable) return;

        mTvIcon.setTextSize(mIconSize);
        // Converts the dp size to pixels for the image square; 20dp on a density-3 screen gives
        // 60px.
        int dp = (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mIconSize, getResources().getDisplayMetrics()));
        LinearLayout.LayoutParams disabledUnselectedIconLayoutParams = new LinearLayout.LayoutParams(dp, dp);
        disabledUnselectedIconLayoutParams.setMarginEnd(mSpacing);
        mIvDisabledUnselectedIcon.setLayoutParams(disabledUnselectedIconLayoutParams);
        mIvDisabledUnselectedIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.setMarginEnd(mSpacing);
        mTvIcon.setLayoutParams(iconLayoutParams);

        // Four states. Enabled and selected shows the selected glyph in mEnableSelectedColor.
        // Enabled and unselected shows the unselected glyph in gray300. Disabled and selected
        // shows the selected glyph in mDisableSelectedColor. Disabled and unselected hides the
        // glyph and shows the subclass drawable instead.
        if(mIsEnable) {
            setEnabled(true);
            mIvDisabledUnselectedIcon.setVisibility(GONE);
            mTvIcon.setVisibility(VISIBLE);
            if(mIsSelected) {
                mTvIcon.setText(getSelectedIcon()); //选中的样式
                mTvIcon.setTextColor(mEnableSelectedColor);
            } else {
                mTvIcon.setText(getEnableUnselectedIcon()); //未选中的样式
                mTvIcon.setTextColor(THColor.getInstance().getGray300());
            }
        } else {
            // Disabling keeps the click listener but stops taps from reaching it until enabled again.
            setEnabled(false);
            if(mIsSelected) {
                mTvIcon.setVisibility(VISIBLE);
                mIvDisabledUnselectedIcon.setVisibility(GONE);
                mTvIcon.setText(getSelectedIcon()); //选中的样式
                mTvIcon.setTextColor(mDisableSelectedColor);
            } else {
                mTvIcon.setVisibility(GONE);
                mIvDisabledUnselectedIcon.setImageResource(getDisableUnselectedIcon());
                mIvDisabledUnselectedIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置大小
     * @param size size
     */
    public void setIconSize(int size) {
        mIconSize = size;
        updateIcon();
    }

    /**
     * 设置是否可用
     * @param isEnable isEnable
     */
    public void setEnable(boolean isEnable) {
        mIsEnable = isEnable;
        updateIcon();
    }

    /**
     * 设置是否选中
     * @param isSelected  isSelected
     */
    public void setButtonSelected(boolean isSelected) {
        mIsSelected = isSelected;
        updateIcon();
    }

    /**
     * 对外暴露整体是否可用
     * @return 是否可用
     */
    public boolean isEnable() {
        return mIsEnable;
    }

    /**
     * 是否选中
     * @return 是否选中
     */
    public boolean isButtonSelected() {
        return mIsSelected;
    }

    /**
     * 设置间距
     * @param spacing spacing
     */
    public void setSpacing(int spacing) {
        // The argument is in dp and the field is in pixels; 8 on a density-2 screen stores 16.
        // updateIcon then reapplies it as the icon margin.
        mSpacing = (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics()));
        updateIcon();
    }

    /**
     * 设置文字内容
     * @param text text
     */
    public void setText(String text) {
        if(mTvText == null) return;

        // mText is stored only after the null check, so a call made before inflation loses the
        // text.
        mText = text;
        mTvText.setText(text);
        // The label collapses with GONE unless THUiKitCheckUtil.checkNotNull accepts the text, so
        // the row shows only its icon.
        mTvText.setVisibility(THUiKitCheckUtil.checkNotNull(mText) ? VISIBLE : GONE);
    }

    /**
     * 设置分割线是否可见
     * @param isVisible isVisible
     */
    public void setShowDivider(boolean isVisible) {
        if(!mIsUsable) return;

        mDvDivider.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * 设置分割线尺寸
     * @param dividerSize dividerSize
     */
    public void setDividerSize(THDividerSize dividerSize) {
        if(!mIsUsable) return;

        mDvDivider.setDividerSize(dividerSize);
    }

    /**
     * 设置分割线颜色
     * @param dividerColor dividerColor
     */
    public void setDividerColor(THDividerColor dividerColor) {
        if(!mIsUsable) return;

        mDvDivider.setDividerColor(dividerColor);
    }

    /**
     * 统一设置四个方向的内边距
     * @param padding padding
     */
    public void setViewPadding(int padding) {
        // The value is in pixels and is written straight to the four side fields. mPadding is left
        // as it is, since it is read only once, inside updatePadding during init.
        mPaddingStart = mPaddingEnd = mPaddingTop = mPaddingBottom = padding;
        mLlItem.setPadding(padding, padding, padding, padding);
    }

    /**
     * 设置顶部内边距
     * @param paddingTop paddingTop
     */
    public void setViewPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
        // Only the top changes; the other sides come from the stored fields, which updatePadding
        // has already resolved.
        mLlItem.setPadding(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
    }

    /**
     * 设置底部内边距
     * @param paddingBottom paddingBottom
     */
    public void setViewPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
        mLlItem.setPadding(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
    }

    /**
     * 设置开始位置的内边距
     * @param paddingStart paddingStart
     */
    public void setViewPaddingStart(int paddingStart) {
        mPaddingStart = paddingStart;
        mLlItem.setPadding(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
    }

    /**
     * 设置结束位置的内边距
     * @param paddingEnd paddingEnd
     */
    public void setViewPaddingEnd(int paddingEnd) {
        mPaddingEnd = paddingEnd;
        mLlItem.setPadding(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom);
    }

    /**
     * 设置可用时选中的颜色
     * @param color selectedColor
     */
    public void setEnableSelectedColor(int color) {
        // -1 restores the theme colour, and updateIcon repaints at once if the button is currently
        // selected and enabled.
        mEnableSelectedColor = color == -1 ? THUiKit.getInstance().mThemeColor : color;
        updateIcon();
    }

    /**
     * 设置禁用时选中的颜色
     * @param color color
     */
    public void setDisableSelectedColor(int color) {
        // -1 restores the theme's 200 shade, which is seen only when the button is disabled and
        // selected.
        mDisableSelectedColor = color == -1 ? THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType) : color;
        updateIcon();
    }

    /**
     * 设置文字颜色
     * @param textColor textColor
     */
    public void setTextColor(int textColor) {
        // -1 is ignored, not reset, so once a colour is set this method cannot return the text to
        // gray700.
        if(mTvText != null && textColor != -1) {
            mTextColor = textColor;
            mTvText.setTextColor(mTextColor);
        }
    }
}
