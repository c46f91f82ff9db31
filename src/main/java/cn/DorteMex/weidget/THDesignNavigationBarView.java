/*
 * Builds an app navigation bar from the layout_navigation layout: a left button, a centre area
 * showing a plain title, a tab layout or a search view depending on the style, and a row of
 * right-side buttons built from ButtonRightItem descriptions. The constructors read the attributes
 * and then call init, which sets the left button, the style, the title and the light or dark mode
 * in a fixed order. The left button's minimum width and the measured width of the right buttons
 * are kept in fields. ensureTitleArea turns those widths into margins so the centre control never
 * overlaps the buttons. Right buttons are tracked through view holders keyed by tag, so later
 * calls can recolour them, replace one, or change its badge number.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class THDesignNavigationBarView extends LinearLayout {
    /**
     * Plain description of one right button, built through ButtonRightItemBuilder; buttonType
     * takes a ButtonRightType value and picks which creator method builds the view.
     */
    public static class ButtonRightItem {
        private int buttonType;
        // 右侧按钮的文案
        private String buttonText;
        // 右侧按钮类型为 ButtonRightType.ICON_TEXT 时的角标数字文案
        private String badgeNumberText;
        // 右侧按钮类型为 ButtonRightType.BUTTON 时，默认宽度 72
        private int buttonWidthDp = 72;
        // 右侧按钮类型为 ButtonRightType.BUTTON 时的按钮状态
        private int buttonState = 0;
        // 右侧文字（图标）点击事件
        private View.OnClickListener onClickListener;
        // 右侧文字（图标）标识
        private String tag;
        // 右侧按钮类型为 ButtonRightType.ICON_TEXT 时角标数字的最大值，大于 0 时生效
        private int badgeMaxNum;

    }

    public static class ButtonRightItemBuilder {
        /**
         * build() hands out this one instance, so setter calls made after build still change the
         * item that was returned.
         */
        private final ButtonRightItem item = new ButtonRightItem();

        public ButtonRightItemBuilder(int buttonType, String buttonText) {
            item.buttonType = buttonType;
            item.buttonText = buttonText;
        }

        public ButtonRightItemBuilder setButtonState(int buttonState) {
            item.buttonState = buttonState;
            return this;
        }

        public ButtonRightItemBuilder setButtonWidth(int buttonWidthDp) {
            item.buttonWidthDp = buttonWidthDp;
            return this;
        }

        public ButtonRightItemBuilder setButtonBadgeNumberText(String badgeNumberText) {
            item.badgeNumberText = badgeNumberText;
            return this;
        }

        public ButtonRightItemBuilder setButtonNumberMaxValue(int numberMaxValue) {
            item.badgeMaxNum = numberMaxValue;
            return this;
        }

        public ButtonRightItemBuilder setOnClickListener(View.OnClickListener onClickListener) {
            item.onClickListener = onClickListener;
            return this;
        }

        public ButtonRightItemBuilder setTag(String tag) {
            item.tag = tag;
            return this;
        }

        public ButtonRightItem build() {
            return item;
        }
    }

    /**
     * Used only as a holder for the int constants that createButtonRightItemView switches on; any
     * other value makes that method return null and the item is skipped.
     */
    public @interface ButtonRightType {
        int TEXT = 0; // 纯文本按钮
        int BUTTON = 1; // 小按钮
        int ICON_TEXT = 2; // 图标按钮（带小红点）图标位 IconFont
    }

    public static final int MODE_LIGHT = 0;
    public static final int MODE_DARK = 1;

    /**
     * These sizes are in dp, except the two text sizes, which are applied in sp.
     */
    private static final int DEFAULT_BTN_LEFT_MIN_WIDTH_DP = 44;
    private static final int DEFAULT_BTN_LEFT_PADDING_DP = 12;
    private static final int BTN_TEXT_SIZE = 16;
    private static final int BTN_ICON_FONT_SIZE = 20;
    private static final int BTN_AREA_SIZE = 24;

    public static final int TITLE_ALIGN_LEFT = 0;
    public static final int TITLE_ALIGN_CENTER = 1;

    private TextView btnLeftTv;
    private LinearLayout btnRightContainer;

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_WITH_TAB = 1;
    public static final int STYLE_WITH_SEARCH = 2;

    /**
     * Starts at 0 (STYLE_NORMAL) until setTitleStyle runs, so the first ensureTitleArea call in
     * init always positions the plain title.
     */
    private int style;
    private int normalTitleAlign;

    private View.OnClickListener buttonLeftClickListener;
    /**
     * Filled by setButtonRightList in the same order as the container's children; color updates,
     * item replacement and badge updates all look buttons up here by tag.
     */
    private List<ButtonRightItemViewHolder> buttonRightItemViewHolderList;

    /**
     * Starts at -1 so the first setNormalMode call in init always sees a change and applies
     * colors. For non-normal styles it stays -1, and every color method then takes the light
     * branch, because only MODE_DARK selects dark colors.
     */
    private int mode = -1;

    /**
     * Field initialisers run after the super constructor, so getResources is already usable here.
     */
    private final String defaultButtonLeftTextIcon =
            getResources().getString(R.string.arrow_left);
    private final String defaultButtonLeftTextStr = "取消";

    private String buttonLeftText;
    private boolean buttonLeftUseIconFont;
    private String normalTitleText;

    /**
     * Width reserved for the left button, set by setButtonLeft; ensureTitleArea uses it together
     * with btnRightWidthPx.
     */
    private int btnLeftMinWidthPx;
    /**
     * Stays 0 until the posted measurement in setButtonRightList runs, so before that the margins
     * only account for the left button.
     */
    private int btnRightWidthPx;

    private THDesignSearchView searchView;
    private THDesignTabLayout tabView;
    private TextView titleTv;


    public THDesignNavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        boolean navigationFitStatusBar;
        int navigationStyle;
        int navigationMode;

        // The TypedArray is recycled in finally, so every value has to be copied into locals or
        // fields before init runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THDesignNavigationBarView);
        try {
            navigationFitStatusBar = a.getBoolean(
                    R.styleable.THDesignNavigationBarView_navigationFitStatusBar, false);
            navigationStyle = a.getInt(R.styleable.THDesignNavigationBarView_navigationStyle,
                    STYLE_NORMAL);
            navigationMode = a.getInt(R.styleable.THDesignNavigationBarView_navigationNormalMode,
                    MODE_LIGHT);

            buttonLeftText = a.getString(
                    R.styleable.THDesignNavigationBarView_navigationButtonLeftText);
            buttonLeftUseIconFont = a.getBoolean(
                    R.styleable.THDesignNavigationBarView_navigationButtonLeftUseIconFont, true);
            normalTitleText = a.getString(
                    R.styleable.THDesignNavigationBarView_navigationNormalTitleText);
            normalTitleAlign = a.getInt(
                    R.styleable.THDesignNavigationBarView_navigationNormalTitleAlign,
                    TITLE_ALIGN_CENTER);
        } finally {
            a.recycle();
        }
        // init reads buttonLeftText, buttonLeftUseIconFont, normalTitleText and normalTitleAlign
        // from the fields just filled above.
        init(navigationFitStatusBar, navigationStyle, navigationMode);
    }


    // fitStatusBar 设置顶部预留空间，是否贴合状态栏，该参数用于 全面屏手机的贴合展示
    public THDesignNavigationBarView(Context context, boolean fitStatusBar,
                                     int style) {
        // No attributes are read on this path, so the fields keep Java defaults:
        // buttonLeftUseIconFont false gives the "取消" text button, and normalTitleAlign 0 means
        // TITLE_ALIGN_LEFT.
        super(context);
        init(fitStatusBar, style, MODE_LIGHT);
    }

    private void init(boolean fitStatusBar, int style, int mode) {
        // With vertical orientation the status-bar spacer is added before the inflated bar, so it
        // sits above it at the full status-bar height.
        if (fitStatusBar) {
            // 适配 全面屏设置上方预留的高度
            setOrientation(VERTICAL);
            View statusBarView = new View(getContext());
            LinearLayout.LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DensityUtils.getStatusBarHeight(getContext()));
            addView(statusBarView, lp);
        }

        // 如果style != STYLE_NORMAL, 默认使用亮色主题
        if (style != STYLE_NORMAL) {
            mode = MODE_LIGHT;
        }

        // The views must be inflated before any setter below, since each of them dereferences
        // btnLeftTv, titleTv, tabView or searchView.
        inflateView(getContext());

        setButtonLeft(buttonLeftText, buttonLeftUseIconFont);

        // 主要是为了初始化左右按钮宽度字段的预留
        ensureTitleArea();

        // setTitleStyle stores the style that setNormalCenterText and setNormalMode check, so it
        // must run before them.
        setTitleStyle(style);

        setNormalCenterText(normalTitleText, normalTitleAlign);

        setNormalMode(mode);
    }

    /**
     * Inflation attaches the layout to this view, so the ids are found among its own descendants.
     */
    private void inflateView(Context context) {
        inflate(context, R.layout.layout_navigation, this);
        btnLeftTv = findViewById(R.id.tv_btn_left);

        btnRightContainer = findViewById(R.id.ll_btn_right_container);

        titleTv = findViewById(R.id.tv_title);
        searchView = findViewById(R.id.search);
        tabView = findViewById(R.id.tab);

    }

    public THDesignNavigationBarView setButtonLeft(
            String buttonLeftText,
            boolean useIconFont) {
        this.buttonLeftText = buttonLeftText;
        this.buttonLeftUseIconFont = useIconFont;

        // An empty or null text falls back to the arrow icon string when icon font is used, and to
        // "取消" otherwise.
        if (TextUtils.isEmpty(this.buttonLeftText)) {
            this.buttonLeftText = this.buttonLeftUseIconFont ?
                    this.defaultButtonLeftTextIcon : this.defaultButtonLeftTextStr;
        }
        btnLeftTv.setText(this.buttonLeftText);

        // An icon gets a fixed 44dp minimum width, while text reserves its measured width plus
        // 12dp. For example, text measuring 60px at density 2 reserves 60 + 24 = 84px.
        if (useIconFont) {
            btnLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_ICON_FONT_SIZE);
            btnLeftMinWidthPx = DensityUtils.dip2px(getContext(), DEFAULT_BTN_LEFT_MIN_WIDTH_DP);
        } else {
            btnLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_TEXT_SIZE);
            btnLeftMinWidthPx = (int) (btnLeftTv.getPaint()
                    .measureText(this.buttonLeftText) + DensityUtils.dip2px(getContext(),
                    DEFAULT_BTN_LEFT_PADDING_DP));
        }
        // Recolours with the current mode because the icon and text variants use different colors.
        setBtnLeftTextColor(mode);

        return this;
    }

    /**
     * The listener is also kept in a field, but the TextView listener is what handles clicks.
     */
    public THDesignNavigationBarView setButtonLeftClickListener(
            View.OnClickListener buttonLeftClickListener) {
        this.buttonLeftClickListener = buttonLeftClickListener;
        btnLeftTv.setOnClickListener(this.buttonLeftClickListener);

        return this;
    }

    // 根据 style 切换标题区域展示的控件
    private void setTitleStyle(int style) {
        // Values outside the three styles leave visibility unchanged but are still stored, and
        // ensureTitleArea then positions nothing.
        switch (style) {
            case STYLE_WITH_TAB:
                titleTv.setVisibility(View.GONE);
                tabView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                break;
            case STYLE_WITH_SEARCH:
                titleTv.setVisibility(View.GONE);
                tabView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                break;
            case STYLE_NORMAL:
                titleTv.setVisibility(View.VISIBLE);
                tabView.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        this.style = style;

        ensureTitleArea();
    }

    public THDesignNavigationBarView setNormalCenterText(String title,
                                                         int align) {
        // Ignored for tab and search styles, so the stored title and alignment stay unchanged
        // there.
        if (style != STYLE_NORMAL) {
            return this;
        }

        normalTitleText = title;
        normalTitleAlign = align;

        titleTv.setText(normalTitleText);
        // Any align value other than TITLE_ALIGN_LEFT centres the text.
        if (align == TITLE_ALIGN_LEFT) {
            titleTv.setGravity(Gravity.LEFT);
        } else {
            titleTv.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public THDesignSearchView getCenterSearchView() {
        return searchView;
    }

    public THDesignTabLayout getCenterTabView() {
        return tabView;
    }

    public THDesignNavigationBarView setButtonRightList(
            List<ButtonRightItem> buttonRightItemList) {
        // The search style shows no right buttons. An empty list returns early too, which leaves
        // any existing buttons and holders in place.
        if (style == STYLE_WITH_SEARCH) {
            return this;
        }
        if (buttonRightItemList.isEmpty()) {
            return this;
        }
        // Resets the width, views and holders, so each call replaces the previous right buttons
        // instead of adding to them.
        btnRightWidthPx = 0;
        btnRightContainer.setVisibility(View.VISIBLE);
        btnRightContainer.removeAllViews();
        buttonRightItemViewHolderList = new ArrayList<>();

        for (int i = 0; i < buttonRightItemList.size(); i++) {
            ButtonRightItem buttonRightItem = buttonRightItemList.get(i);
            ButtonRightItemViewHolder holder = createButtonRightItemView(buttonRightItem);
            // A null holder comes from an item type outside ButtonRightType; such items are
            // dropped without adding a view or a holder.
            if (holder == null || holder.itemView == null) {
                continue;
            }
            // The holder keeps the item's tag, so later updates can find the button; items with
            // duplicate tags resolve to the first holder.
            holder.tag = buttonRightItem.tag;

            buttonRightItemViewHolderList.add(holder);
            View view = holder.itemView;
            view.setOnClickListener(buttonRightItem.onClickListener);
            // Button-type views arrive with their own fixed-size LinearLayout params, which are
            // kept; the other types get wrap_content params.
            LayoutParams layoutParams =
                    view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams() :
                            new LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 8);
            btnRightContainer.addView(view, layoutParams);
        }

        // The new views start with their own default colors, so the current mode is applied once
        // all holders exist.
        setButtonRightTextColor(mode);

        // Posted so the measuring runs after the new children are added; measure(0, 0) passes
        // UNSPECIFIED specs, which gives the container's natural width before the title margins
        // are updated.
        btnRightContainer.post(() -> {
            btnRightContainer.measure(0, 0);
            btnRightWidthPx = btnRightContainer.getMeasuredWidth();
            ensureTitleArea();
        });

        return this;
    }

    /**
     * Computes the horizontal margins of whichever centre control the style shows, so it stays
     * clear of both buttons.
     */
    private void ensureTitleArea() {
        // Centred layouts use the larger side plus 8dp on both sides so the centre stays centred.
        // For example, with a left width of 88px, a right width of 100px and density 2, both
        // margins become 100 + 16 = 116px.
        int margin = Math.max(btnLeftMinWidthPx, btnRightWidthPx)
                + DensityUtils.dip2px(getContext(), 8);
        // 只针对 STYLE_WITH_TAB STYLE_WITH_SEARCH STYLE_NORMAL 如何定位
        switch (style) {
            case STYLE_WITH_TAB:
                ViewGroup.MarginLayoutParams paramsWithTab = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                paramsWithTab.rightMargin = margin;
                paramsWithTab.leftMargin = margin;
                tabView.setLayoutParams(paramsWithTab);
                break;
            case STYLE_WITH_SEARCH:
                ViewGroup.MarginLayoutParams paramsWithSearch = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
                paramsWithSearch.rightMargin = margin;
                paramsWithSearch.leftMargin = margin;
                searchView.setLayoutParams(paramsWithSearch);
                break;
            case STYLE_NORMAL:
                ViewGroup.MarginLayoutParams paramsNormal = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
                // Left-aligned titles (align 0) reserve each side's own width plus 8dp, so the
                // title starts right after the left button.
                if (normalTitleAlign == 0) {
                    paramsNormal.leftMargin = btnLeftMinWidthPx + DensityUtils.dip2px(getContext(), 8);
                    paramsNormal.rightMargin = btnRightWidthPx + DensityUtils.dip2px(getContext(), 8);
                } else {
                    paramsNormal.rightMargin = margin;
                    paramsNormal.leftMargin = margin;
                }

                titleTv.setLayoutParams(paramsNormal);
                break;
            default:
                break;
        }
    }

    // 主要是为了 按钮存在数字变化时，更新按钮的展示
    public void updateButtonRightItemView(ButtonRightItem buttonRightItem) {
        // Does nothing before setButtonRightList has created holders.
        if (buttonRightItemViewHolderList == null || buttonRightItemViewHolderList.isEmpty()) {
            return;
        }
        for (ButtonRightItemViewHolder viewHolder : buttonRightItemViewHolderList) {
            if (TextUtils.equals(viewHolder.tag, buttonRightItem.tag)) {
                // The old position is saved so the rebuilt view goes back to the same slot; if the
                // view is not a child (index -1), it is appended at the end.
                int i = btnRightContainer.indexOfChild(viewHolder.itemView);
                btnRightContainer.removeView(viewHolder.itemView);

                ButtonRightItemViewHolder holder = createButtonRightItemView(buttonRightItem);
                View view = holder.itemView;
                view.setOnClickListener(buttonRightItem.onClickListener);
                LayoutParams layoutParams =
                        view.getLayoutParams() instanceof LayoutParams ? (LayoutParams) view.getLayoutParams() :
                                new LayoutParams(LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 8);
                if (i >= 0) {
                    btnRightContainer.addView(holder.itemView, i, layoutParams);
                } else {
                    btnRightContainer.addView(holder.itemView, layoutParams);
                }
                // Updates the existing holder in place, so the list order and tag stay the same
                // and later lookups reach the new views.
                viewHolder.itemView = holder.itemView;
                viewHolder.textView = holder.textView;
                viewHolder.buttonView = holder.buttonView;
                viewHolder.badgeView = holder.badgeView;
                // The new view starts with default colors, so the current mode is applied to it.
                setButtonRightTextColor(mode);
                break;
            }
        }

    }

    // 主要是为了 按钮存在数字变化时，更新按钮的展示
    public void updateButtonRightBadgeNumber(String tag, String badgeNumber) {
        if (buttonRightItemViewHolderList == null || buttonRightItemViewHolderList.isEmpty()) {
            return;
        }
        for (ButtonRightItemViewHolder viewHolder : buttonRightItemViewHolderList) {
            if (TextUtils.equals(viewHolder.tag, tag)) {
                // An empty or null number hides the badge instead of showing empty text.
                if (viewHolder.badgeView != null && viewHolder.textView != null) {
                    if (!TextUtils.isEmpty(badgeNumber)) {
                        viewHolder.badgeView.setText(badgeNumber);
                        viewHolder.badgeView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.badgeView.setVisibility(View.GONE);
                    }
                }
                // Stops at the first holder with this tag.
                return;
            }
        }
    }

    /**
     * Returns null for a null item or an unknown type, and setButtonRightList skips both.
     */
    private ButtonRightItemViewHolder createButtonRightItemView(ButtonRightItem buttonRightItem) {
        if (buttonRightItem == null) {
            return null;
        }
        switch (buttonRightItem.buttonType) {
            case ButtonRightType.TEXT:
                return createTextView(buttonRightItem.buttonText);
            case ButtonRightType.BUTTON:
                return createButtonView(buttonRightItem.buttonText, buttonRightItem.buttonState,
                        buttonRightItem.buttonWidthDp);
            case ButtonRightType.ICON_TEXT:
                return createIconTextView(buttonRightItem.buttonText,
                        buttonRightItem.badgeNumberText, buttonRightItem.badgeMaxNum);
            default:
                return null;
        }
    }

    // 创建 纯文本按钮
    private ButtonRightItemViewHolder createTextView(String buttonText) {
        // Bold 16sp text on a 24dp line height; the holder's textView is set so mode changes
        // recolour it.
        THDesignTextView textView = new THDesignTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_TEXT_SIZE);
        textView.setLineHeightDp(BTN_AREA_SIZE);
        textView.setFontWeight(Typeface.BOLD);
        if (!TextUtils.isEmpty(buttonText)) {
            textView.setText(buttonText);
        }
        ButtonRightItemViewHolder holder = new ButtonRightItemViewHolder();
        holder.itemView = textView;
        holder.textView = textView;
        return holder;
    }

    // 创建 按钮
    private ButtonRightItemViewHolder createButtonView(String buttonText, int buttonState,
                                                       int buttonWidthDp) {
        // Only buttonView is set on this holder, so setButtonRightTextColor never recolours small
        // buttons.
        THDesignButtonView buttonView =
                new THDesignButtonView(getContext(), 0, 32);
        buttonView.setState(buttonState);
        if (!TextUtils.isEmpty(buttonText)) {
            buttonView.setText(buttonText);
        }
        // A zero or negative width falls back to 72dp, the same default ButtonRightItem starts
        // with; the height is always 32dp.
        if (buttonWidthDp <= 0) {
            buttonWidthDp = 72;
        }
        buttonView.setLayoutParams(new LayoutParams(
                DensityUtils.dip2px(getContext(), buttonWidthDp),
                DensityUtils.dip2px(getContext(), 32)));
        ButtonRightItemViewHolder holder = new ButtonRightItemViewHolder();
        holder.itemView = buttonView;
        holder.buttonView = buttonView;
        return holder;
    }


    // 创建 图标按钮（带小红点）
    private ButtonRightItemViewHolder createIconTextView(String iconText, String badgeNumber,
                                                         int badgeMaxNum) {

        // The icon and the badge share a RelativeLayout so the badge can be placed relative to the
        // icon.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        THDesignIconFontTextView textView = new THDesignIconFontTextView(getContext());
        // The id is needed so the badge's ALIGN_END rule below can refer to the icon.
        textView.setId(R.id.button_right_icon);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BTN_ICON_FONT_SIZE);
        if (!TextUtils.isEmpty(iconText)) {
            textView.setText(iconText);
        }
        textView.setPadding(
                DensityUtils.dip2px(getContext(), 6),
                DensityUtils.dip2px(getContext(), 6),
                DensityUtils.dip2px(getContext(), 6),
                DensityUtils.dip2px(getContext(), 6));

        relativeLayout.addView(textView, new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        THDesignBadgeView badgeView = new THDesignBadgeView(getContext());
        badgeView.setBadgeType(1);
        // A limit of zero or less leaves the badge view's own maximum unchanged.
        if (badgeMaxNum > 0) {
            badgeView.setNumberMaxValue(badgeMaxNum);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Aligns the badge's end edge with the icon's end edge, placing it at the icon's corner.
        layoutParams.addRule(RelativeLayout.ALIGN_END, textView.getId());

        relativeLayout.addView(badgeView, layoutParams);

        // The same rule as updateButtonRightBadgeNumber: a non-empty number shows the badge,
        // otherwise it is hidden.
        if (!TextUtils.isEmpty(badgeNumber)) {
            badgeView.setText(badgeNumber);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
        ButtonRightItemViewHolder holder = new ButtonRightItemViewHolder();
        holder.itemView = relativeLayout;
        holder.textView = textView;
        holder.badgeView = badgeView;
        return holder;

    }


    // 模式切换
    public THDesignNavigationBarView setNormalMode(int mode) {
        // STYLE_NORMAL 模式下才生效
        if (style != STYLE_NORMAL) {
            // For tab and search styles the mode is left alone, which keeps the light colors.
            return this;
        }

        // Colors are re-applied only when the mode actually changes; passing the current mode
        // again does nothing.
        if (this.mode != mode) {
            this.mode = mode;
            // 设置 标题文字颜色
            setNormalCenterTextColor(this.mode);
            // 设置 左侧按钮文字颜色
            setBtnLeftTextColor(this.mode);
            // 设置 右侧操作文字颜色
            setButtonRightTextColor(this.mode);
        }
        return this;
    }

    /**
     * 模式切换
     * @param mode 切换模式
     * @param background 整个标题栏的背景颜色
     */
    public THDesignNavigationBarView setNormalMode(int mode, int background) {
        // STYLE_NORMAL 模式下才生效
        if (style != STYLE_NORMAL) {
            return this;
        }

        // Like the one-argument version, except that the background is only set when the mode
        // changes, so repeating the same mode with a new color has no effect.
        if (this.mode != mode) {
            this.mode = mode;
            // 设置 标题文字颜色
            setNormalCenterTextColor(this.mode);
            // 设置 左侧按钮文字颜色
            setBtnLeftTextColor(this.mode);
            // 设置 右侧操作文字颜色
            setButtonRightTextColor(this.mode);
            // 设置整个标题栏的背景色
            setBackgroundColor(background);
        }
        return this;
    }


    /**
     * Dark mode uses white text; any other mode value uses blackblue9.
     */
    private void setNormalCenterTextColor(int mode) {
        int textColor = (mode == MODE_DARK) ? ContextCompat.getColor(getContext(),R.color.ued_white): ContextCompat.getColor(getContext(),R.color.ued_blackblue9);
        titleTv.setTextColor(textColor);
    }

    /**
     * Chooses from four colors by mode and by whether the left button is an icon or text: white or
     * maskwhite80 in dark mode, and blackblue9 or blackblue7 otherwise.
     */
    private void setBtnLeftTextColor(int mode) {
        if (mode == MODE_DARK) {
            if (buttonLeftUseIconFont) {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(),R.color.ued_white));
            } else {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(),R.color.ued_maskwhite80));
            }
        } else {
            if (buttonLeftUseIconFont) {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(),R.color.ued_blackblue9));
            } else {
                btnLeftTv.setTextColor(ContextCompat.getColor(getContext(),R.color.ued_blackblue7));
            }
        }

    }


    /**
     * Recolours only holders that have a textView, which means text and icon buttons; small
     * buttons keep their own styling.
     */
    private void setButtonRightTextColor(int mode) {
        if (buttonRightItemViewHolderList == null || buttonRightItemViewHolderList.isEmpty()) {
            return;
        }
        int textColor = (mode == MODE_DARK) ? ContextCompat.getColor(getContext(),R.color.ued_white): ContextCompat.getColor(getContext(),R.color.ued_blackblue9);

        for (ButtonRightItemViewHolder viewHolder : buttonRightItemViewHolderList) {
            if (viewHolder.textView != null) {
                viewHolder.textView.setTextColor(textColor);
            }
        }

    }

    /**
     * Links one right button's views to its tag. itemView is the view in the container, and
     * textView, buttonView and badgeView are set only for the types that have them.
     */
    private static class ButtonRightItemViewHolder {
        private String tag;
        private View itemView;
        private TextView textView; // 文本按钮， 图标字体按钮（带小红点）才有的
        private THDesignButtonView buttonView; // 小按钮 才有的
        private THDesignBadgeView badgeView; // 图标字体按钮（带小红点）才有的
    }

}
