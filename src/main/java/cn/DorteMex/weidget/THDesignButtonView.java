/*
 * Draws a configurable button as a LinearLayout that inflates one layout with three alternative
 * sub-layouts and shows only one of them at a time. The normal sub-layout holds optional left,
 * right and top icons plus main, secondary and price text, the loading one holds a spinning icon
 * with a label, and the progress one holds a bar with percentage text. A style type and a size
 * type, from a constructor argument or XML attributes, become one ButtonStyle of sizes and flags
 * that initStyle applies to the child views. The current state lives in mState, and each change
 * goes through setState and onChangeState. onChangeState looks up that state's background drawable
 * and text color, picks the visible sub-layout and toggles enabled.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class THDesignButtonView extends LinearLayout {

    /**
     * Each table here has five entries indexed by the State constants (ENABLE 0, DISABLE 1,
     * LOADING 2, PROGRESS 3, PRESSED 4), so entry order must match those values; changeState reads
     * index mState directly, so a state outside 0–4 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] primaryBgResArray
            = {
            R.drawable.bg_button_primary_enabled,
            R.drawable.bg_button_primary_disabled,
            R.drawable.bg_button_primary_loading,
            R.drawable.bg_button_primary_progress,
            R.drawable.bg_button_primary_pressed};

    /**
     * All five states share one color, so for primary buttons only the background drawable tells
     * the states apart.
     */
    private static final int[] primaryTextColorResArray
            = {
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white};

    private static final int[] secondaryBgResArray
            = {
            R.drawable.bg_button_secondary_enabled,
            R.drawable.bg_button_secondary_disabled,
            R.drawable.bg_button_secondary_loading,
            R.drawable.bg_button_secondary_progress,
            R.drawable.bg_button_secondary_pressed};

    /**
     * Unlike primary, the text color varies by state here, e.g. DISABLE (index 1) gives
     * ued_blackblue4 while LOADING (2) and PRESSED (4) both give ued_red4.
     */
    private static final int[] secondaryTextColorResArray
            = {
            R.color.ued_red6,
            R.color.ued_blackblue4,
            R.color.ued_red4,
            R.color.ued_red6,
            R.color.ued_red4};

    private static final int[] tertiaryBgResArray
            = {
            R.drawable.bg_button_tertiary_enabled,
            R.drawable.bg_button_tertiary_disabled,
            R.drawable.bg_button_tertiary_loading,
            R.drawable.bg_button_tertiary_progress,
            R.drawable.bg_button_tertiary_pressed};

    private static final int[] tertiaryTextColorResArray
            = {
            R.color.ued_blackblue8,
            R.color.ued_blackblue4,
            R.color.ued_blackblue5,
            R.color.ued_blackblue8,
            R.color.ued_blackblue5};

    private static final int[] doubleLeftBgResArray
            = {
            R.drawable.bg_button_double_left_enabled,
            R.drawable.bg_button_double_left_disabled,
            R.drawable.bg_button_double_left_loading,
            R.drawable.bg_button_double_left_progress,
            R.drawable.bg_button_double_left_pressed};

    private static final int[] doubleLeftTextColorResArray
            = {
            R.color.ued_blackblue8,
            R.color.ued_blackblue4,
            R.color.ued_blackblue5,
            R.color.ued_blackblue8,
            R.color.ued_blackblue5};

    private static final int[] doubleRightBgResArray
            = {
            R.drawable.bg_button_double_right_enabled,
            R.drawable.bg_button_double_right_disabled,
            R.drawable.bg_button_double_right_loading,
            R.drawable.bg_button_double_right_progress,
            R.drawable.bg_button_double_right_pressed};

    /**
     * As with primary, every state uses the same color and only the background changes.
     */
    private static final int[] doubleRightTextColorResArray
            = {
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white,
            R.color.ued_white};

    /**
     * Shared by LINK and ICON styles, which have no background table, so for them only the text
     * color follows the state.
     */
    private static final int[] linkIconTextColorResArray
            = {
            R.color.ued_blackblue7,
            R.color.ued_blackblue3,
            R.color.ued_blackblue7,
            R.color.ued_blackblue7,
            R.color.ued_blackblue5};

    /**
     * Holds the size values and flags for one style and size pair, plus the state-dependent bgRes
     * and textColor; built once in init and then mutated by changeState on every state change.
     */
    private static class ButtonStyle implements Serializable {
        @StyleType
        public int mStyleType;
        @SizeType
        public int mSizeType;
        public int bgRes;
        public int iconSize;
        /**
         * Added to iconSize to form the main text's side padding when a left or right icon shows,
         * e.g. 14 + 4 gives 18dp at SIZE_44.
         */
        public int iconPadding = 4;
        public int textColor;
        public int textSize;
        public int textLineHeight;
        /**
         * These stay 0 for normal sizes 32 and below; those sizes also set singleLine, so the
         * secondary views are kept GONE and never need them.
         */
        public int secondaryTextSize;
        public int secondaryTextLineHeight;
        public int secondaryPriceSize;
        public int secondaryPriceLineHeight;
        public int iconTopTextSize;
        public int iconTopTextLineHeight;
        public boolean hasBg;
        /**
         * When false, onChangeState ignores LOADING or PROGRESS and leaves whichever sub-layout
         * was already visible.
         */
        public boolean hasLoadingState;
        public boolean hasProgressState;
        public boolean showProgressBar;   //针对进度条, 是否显示进度条
        /**
         * When true, setSecondaryText and setSecondaryPrice hide their views no matter what text
         * they get.
         */
        public boolean singleLine;
        public int heightDp = -1;  //按钮高度(单位: dp)

        /**
         * An unknown style type hits the default branch, leaving every flag false and every size
         * 0, apart from iconPadding 4 and heightDp -1.
         */
        public ButtonStyle(@StyleType int styleType, @SizeType int sizeType) {
            this.mStyleType = styleType;
            this.mSizeType = sizeType;

            switch (styleType) {
                case StyleType.PRIMARY:
                case StyleType.SECONDARY:
                case StyleType.TERTIARY:
                case StyleType.DOUBLE_LEFT:
                case StyleType.DOUBLE_RIGHT:
                    this.hasBg = true;
                    setNormalSizeType(sizeType);
                    this.hasLoadingState = true;
                    this.hasProgressState = true;
                    // Only PRIMARY and DOUBLE_RIGHT draw a real ProgressBar; the other background
                    // styles put the state drawable behind the progress text instead.
                    this.showProgressBar = styleType == StyleType.PRIMARY || styleType ==
                            StyleType.DOUBLE_RIGHT;
                    break;
                case StyleType.LINK:
                    this.hasBg = false;
                    setLinkSizeType(sizeType);
                    this.hasLoadingState = false;
                    this.hasProgressState = false;
                    this.showProgressBar = false;
                    break;
                case StyleType.ICON:
                    this.hasBg = false;
                    setIconSizeType(sizeType);
                    this.hasLoadingState = false;
                    this.hasProgressState = false;
                    this.showProgressBar = false;
                    break;
                default:
                    break;
            }
        }

        //普通类型的按钮样式(Primary, Secondary, Tertiary, Double_Left, Double_Right)
        private void setNormalSizeType(@SizeType int sizeType) {
            // For normal styles the size value equals the height in dp, e.g. SIZE_36 gives
            // heightDp 36, text 14, icon 10; link-only sizes such as SIZE_18 fall to the default
            // and render as 44.
            switch (sizeType) {
                case SizeType.SIZE_44:
                    this.heightDp = 44;
                    this.iconSize = 14;
                    this.textSize = 16;
                    this.textLineHeight = 24;
                    this.secondaryTextSize = 10;
                    this.secondaryTextLineHeight = 14;
                    this.secondaryPriceSize = 13;
                    this.secondaryPriceLineHeight = 14;
                    this.singleLine = false;
                    break;
                case SizeType.SIZE_40:
                    this.heightDp = 40;
                    this.iconSize = 14;
                    this.textSize = 16;
                    this.textLineHeight = 24;
                    this.secondaryTextSize = 10;
                    this.secondaryTextLineHeight = 14;
                    this.secondaryPriceSize = 13;
                    this.secondaryPriceLineHeight = 14;
                    this.singleLine = false;
                    break;
                case SizeType.SIZE_36:
                    this.heightDp = 36;
                    this.iconSize = 10;
                    this.textSize = 14;
                    this.textLineHeight = 18;
                    this.secondaryTextSize = 10;
                    this.secondaryTextLineHeight = 10;
                    this.secondaryPriceSize = 12;
                    this.secondaryPriceLineHeight = 12;
                    this.singleLine = false;
                    break;
                case SizeType.SIZE_32:
                    this.heightDp = 32;
                    this.iconSize = 10;
                    this.textSize = 14;
                    this.textLineHeight = 22;
                    this.singleLine = true;
                    break;
                case SizeType.SIZE_28:
                    this.heightDp = 28;
                    this.iconSize = 10;
                    this.textSize = 12;
                    this.textLineHeight = 20;
                    this.singleLine = true;
                    break;
                case SizeType.SIZE_24:
                    this.heightDp = 24;
                    this.iconSize = 10;
                    this.textSize = 12;
                    this.textLineHeight = 20;
                    this.singleLine = true;
                    break;
                case SizeType.SIZE_20:
                    this.heightDp = 20;
                    this.iconSize = 7;
                    this.textSize = 10;
                    this.textLineHeight = 14;
                    this.singleLine = true;
                    break;
                default:
                    this.heightDp = 44;
                    this.iconSize = 14;
                    this.textSize = 16;
                    this.textLineHeight = 24;
                    this.secondaryTextSize = 10;
                    this.secondaryTextLineHeight = 14;
                    this.secondaryPriceSize = 13;
                    this.secondaryPriceLineHeight = 14;
                    this.singleLine = false;
                    warn("该样式不支持 size_" + sizeType + ", 默认展示size_44");
                    break;
            }
        }

        //超链接样式按钮, sizeType支持 18|16|14|13|12|10|9
        private void setLinkSizeType(@SizeType int sizeType) {
            this.singleLine = true;

            // Link sizes equal the text size, e.g. SIZE_13 gives text 13, line height 22 and icon
            // 10; heightDp is never set here and stays -1.
            switch (sizeType) {
                case SizeType.SIZE_18:
                    this.iconSize = 14;
                    this.textSize = 18;
                    this.textLineHeight = 26;
                    break;
                case SizeType.SIZE_16:
                    this.iconSize = 14;
                    this.textSize = 16;
                    this.textLineHeight = 24;
                    break;
                case SizeType.SIZE_14:
                    this.iconSize = 10;
                    this.textSize = 14;
                    this.textLineHeight = 22;
                    break;
                case SizeType.SIZE_13:
                    this.iconSize = 10;
                    this.textSize = 13;
                    this.textLineHeight = 22;
                    break;
                case SizeType.SIZE_12:
                    this.iconSize = 10;
                    this.textSize = 12;
                    this.textLineHeight = 20;
                    break;
                case SizeType.SIZE_10:
                    this.iconSize = 7;
                    this.textSize = 10;
                    this.textLineHeight = 14;
                    break;
                case SizeType.SIZE_9:
                    this.iconSize = 7;
                    this.textSize = 9;
                    this.textLineHeight = 14;
                    break;
                default:
                    this.iconSize = 14;
                    this.textSize = 18;
                    this.textLineHeight = 26;
                    warn("Link样式不支持 size_" + sizeType + ", 默认展示size_18");
                    break;
            }
        }

        //带Icon样式的按钮, sizeType支持 24|20|16|12
        private void setIconSizeType(@SizeType int sizeType) {
            this.singleLine = true;

            // Here the size value is not the text size: SIZE_24 gives a 20 icon and 18 text, while
            // iconTopTextSize is the main text size used when a top icon is shown.
            switch (sizeType) {
                case SizeType.SIZE_24:
                    this.iconSize = 20;
                    this.textSize = 18;
                    this.textLineHeight = 18;
                    this.iconTopTextSize = 12;
                    this.iconTopTextLineHeight = 16;
                    break;
                case SizeType.SIZE_20:
                    this.iconSize = 17;
                    this.textSize = 16;
                    this.textLineHeight = 24;
                    this.iconTopTextSize = 10;
                    this.iconTopTextLineHeight = 14;
                    break;
                case SizeType.SIZE_16:
                    this.iconSize = 14;
                    this.textSize = 14;
                    this.textLineHeight = 18;
                    this.iconTopTextSize = 10;
                    this.iconTopTextLineHeight = 14;
                    break;
                case SizeType.SIZE_12:
                    this.iconSize = 10;
                    this.textSize = 12;
                    this.textLineHeight = 16;
                    this.iconTopTextSize = 10;
                    this.iconTopTextLineHeight = 14;
                    break;
                default:
                    this.iconSize = 20;
                    this.textSize = 18;
                    this.textLineHeight = 18;
                    this.iconTopTextSize = 12;
                    this.iconTopTextLineHeight = 16;
                    warn("Icon样式不支持 size_" + sizeType + ", 展示默认size_24");
                    break;
            }
        }

        //根据不同的状态, 配置不同的 背景图片\文字颜色
        private void changeState(@State int state) {
            // bgRes is written only for styles with a background table; LINK and ICON keep bgRes
            // 0, which onChangeState never reads because their hasBg is false.
            switch (mStyleType) {
                case StyleType.PRIMARY:
                    bgRes = primaryBgResArray[state];
                    textColor = primaryTextColorResArray[state];
                    break;
                case StyleType.SECONDARY:
                    bgRes = secondaryBgResArray[state];
                    textColor = secondaryTextColorResArray[state];
                    break;
                case StyleType.TERTIARY:
                    bgRes = tertiaryBgResArray[state];
                    textColor = tertiaryTextColorResArray[state];
                    break;
                case StyleType.DOUBLE_LEFT:
                    bgRes = doubleLeftBgResArray[state];
                    textColor = doubleLeftTextColorResArray[state];
                    break;
                case StyleType.DOUBLE_RIGHT:
                    bgRes = doubleRightBgResArray[state];
                    textColor = doubleRightTextColorResArray[state];
                    break;
                case StyleType.LINK:
                    textColor = linkIconTextColorResArray[state];
                    break;
                case StyleType.ICON:
                    textColor = linkIconTextColorResArray[state];
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts at ENABLE (0); the XML constructor may overwrite it before init, while the code
     * constructor leaves it.
     */
    private int mState = 0;
    private ButtonStyle mStyle;
    /**
     * Created lazily when loading starts and nulled by stopLoadingAnim, so each loading phase
     * builds a fresh animation.
     */
    private RotateAnimation loadingAnim;


    //正常状态
    private LinearLayout mLayoutNormalState;
    private THDesignIconFontTextView mTvIconLeft;
    private THDesignIconFontTextView mTvIconRight;
    private THDesignIconFontTextView mTvIconTop;
    private THDesignTextView mTvText;
    private THDesignTextView mTvSecondaryText;
    private THDesignTextView mTvSecondaryPrice;

    //加载状态
    private LinearLayout mLayoutLoadingState;
    private THDesignIconFontTextView mTvIconLoading;
    private THDesignTextView mTvLoading;

    //进度条状态
    private RelativeLayout mLayoutProgressState;
    private ProgressBar mPbProgress;
    private THDesignTextView mTvProgress;


    /**
     * Values read from XML so init can push them through the setters; the public setters update
     * only the views, not these fields.
     */
    private String mText;
    private String mSecondaryText;
    private String mSecondaryPrice;
    private String mIconLeft;
    private String mIconRight;
    private String mIconTop;
    private int mProgress;

    /**
     * Code-built buttons start ENABLE with null texts and icons and progress 0, so secondary text,
     * price and left and right icons start hidden and the progress text reads "0%".
     */
    public THDesignButtonView(@NonNull Context context, @StyleType int styleType, @SizeType int sizeType) {
        super(context);
        init(context, styleType, sizeType);
    }

    public THDesignButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are PRIMARY, SIZE_44, ENABLE and 0, and missing string attributes come back null,
     * which the setters treat as empty. The TypedArray is recycled in finally even if a read
     * throws, and init runs last because it consumes every field read here.
     */
    public THDesignButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int styleType = StyleType.PRIMARY;
        int sizeType = SizeType.SIZE_44;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THDesignButtonView);
        try {
            styleType = a.getInt(R.styleable.THDesignButtonView_buttonStyleType, StyleType.PRIMARY);
            sizeType = a.getInt(R.styleable.THDesignButtonView_buttonSizeType, SizeType.SIZE_44);
            mState = a.getInt(R.styleable.THDesignButtonView_buttonState, State.ENABLE);
            mProgress = a.getInt(R.styleable.THDesignButtonView_progressNum, 0);
            mText = a.getString(R.styleable.THDesignButtonView_mainText);
            mSecondaryText = a.getString(R.styleable.THDesignButtonView_secondaryText);
            mSecondaryPrice = a.getString(R.styleable.THDesignButtonView_secondaryPrice);
            mIconLeft = a.getString(R.styleable.THDesignButtonView_buttonIconLeft);
            mIconRight = a.getString(R.styleable.THDesignButtonView_buttonIconRight);
            mIconTop = a.getString(R.styleable.THDesignButtonView_buttonIconTop);
        } finally {
            a.recycle();
        }

        init(context, styleType, sizeType);
    }

    /**
     * Order matters: the style must exist before initStyle reads its sizes, and the views must be
     * bound before onChangeState colors them. setIconLeft and setIconRight run before setIconTop,
     * so for ICON style a top icon's smaller text size wins over the regular size they reapply.
     */
    private void init(Context context, @StyleType int styleType, @SizeType int sizeType) {
        setGravity(Gravity.CENTER);

        mStyle = new ButtonStyle(styleType, sizeType);
        inflateView(context);

        initStyle(mStyle);
        onChangeState();
        setText(mText);
        setSecondaryText(mSecondaryText);
        setSecondaryPrice(mSecondaryPrice);
        setProgress(mProgress);
        setIconLeft(mIconLeft);
        setIconRight(mIconRight);
        setIconTop(mIconTop);
    }


    private void inflateView(Context context) {
        // 这里要加入this, 否则布局中的 layout_width,layout_height 不生效
        View rootView = inflate(context, R.layout.layout_design_button, this);

        // Later methods use these fields without null checks, so the inflated layout must contain
        // every one of these ids.
        mLayoutNormalState = rootView.findViewById(R.id.layoutNormalState);
        mTvIconLeft = rootView.findViewById(R.id.icon_left);
        mTvIconRight = rootView.findViewById(R.id.icon_right);
        mTvIconTop = rootView.findViewById(R.id.icon_top);
        mTvText = rootView.findViewById(R.id.tv_text);
        mTvSecondaryText = rootView.findViewById(R.id.tv_secondary_text);
        mTvSecondaryPrice = rootView.findViewById(R.id.tv_secondary_price);

        mLayoutLoadingState = rootView.findViewById(R.id.layoutLoadingState);
        mTvIconLoading = rootView.findViewById(R.id.icon_loading);
        mTvLoading = rootView.findViewById(R.id.tv_loading);

        mLayoutProgressState = rootView.findViewById(R.id.layoutProgressState);
        mPbProgress = rootView.findViewById(R.id.pb_progress);
        mTvProgress = rootView.findViewById(R.id.tv_progress);
    }

    /**
     * Applies sizes only; colors and backgrounds come afterwards from onChangeState.
     */
    private void initStyle(ButtonStyle style) {
        //1.1 ICON Size
        mTvIconLeft.setTextSize(style.iconSize);
        mTvIconRight.setTextSize(style.iconSize);
        mTvIconTop.setTextSize(style.iconSize);

        //1.2 主文字Size (单行或双行)
        mTvText.setTextSize(style.textSize);
        mTvText.setLineHeightDp(style.textLineHeight);
        mTvSecondaryText.setTextSize(style.secondaryTextSize);
        mTvSecondaryText.setLineHeightDp(style.secondaryTextLineHeight);
        mTvSecondaryPrice.setTextSize(style.secondaryPriceSize);
        mTvSecondaryPrice.setLineHeightDp(style.secondaryPriceLineHeight);

        //2.1 加载文字Size
        mTvLoading.setTextSize(style.textSize);
        // The loading icon takes the text size, not iconSize, so it matches the loading label.
        mTvIconLoading.setTextSize(style.textSize);

        //3. 进度文字Size
        mTvProgress.setTextSize(style.textSize);

        //4. 整个按钮的大小, 以及是否含有背景
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutNormalState.getLayoutParams();
        // Background styles fill the whole button and keep 4dp horizontal padding; LINK and ICON
        // wrap their content with no padding.
        if (style.hasBg) {
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mLayoutNormalState.setPadding(DensityUtils.dip2px(getContext(), 4), 0, DensityUtils.dip2px(getContext(), 4), 0);
        } else {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mLayoutNormalState.setPadding(0, 0, 0, 0);
        }
        mLayoutNormalState.setLayoutParams(params);
    }

    public void setText(String text) {
        // A null value shows as empty text; mText is not updated.
        mTvText.setText(text);
    }

    public void setSecondaryText(String secondaryText){
        // Null or empty text hides the view, and a singleLine size hides it even when text is
        // given, without storing that text in the view.
        if (TextUtils.isEmpty(secondaryText) || mStyle.singleLine) {
            mTvSecondaryText.setVisibility(GONE);
        } else {
            mTvSecondaryText.setVisibility(VISIBLE);
            mTvSecondaryText.setText(secondaryText);
        }
    }

    public void setSecondaryPrice(String secondaryPrice){
        if (TextUtils.isEmpty(secondaryPrice) || mStyle.singleLine) {
            mTvSecondaryPrice.setVisibility(GONE);
        } else {
            // Prepends the yuan sign unless one appears anywhere, e.g. "99" becomes "¥99" while
            // "99¥" stays as is.
            if (!secondaryPrice.contains("¥")) {
                secondaryPrice = "¥" + secondaryPrice;
            }
            mTvSecondaryPrice.setVisibility(VISIBLE);
            mTvSecondaryPrice.setText(secondaryPrice);
        }
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        if (mStyle.hasProgressState) {
            mTvProgress.setText(progress + "%");
            if (mStyle.showProgressBar) {
                mPbProgress.setVisibility(View.VISIBLE);
                mPbProgress.setMax(100);
                mPbProgress.setProgress(progress);
            }
        }
    }

    /**
     * Each public overload resolves a string resource and delegates to the private String version;
     * an unknown id throws Resources.NotFoundException.
     */
    public void setIconLeft(@StringRes int iconLeft) {
        setIconLeft(getResources().getString(iconLeft));
    }

    public void setIconRight(@StringRes int iconRight) {
        setIconRight(getResources().getString(iconRight));
    }

    public void setIconTop(@StringRes int iconTop) {
        setIconTop(getResources().getString(iconTop));
    }

    /**
     * A shown left icon gives the main text a left padding of iconSize + iconPadding dp, e.g. 10 +
     * 4 = 14dp at SIZE_36; hiding it sets the left padding to 0 and keeps the other sides.
     */
    private void setIconLeft(String iconLeft) {
        if (TextUtils.isEmpty(iconLeft)) {
            mTvIconLeft.setVisibility(GONE);
            mTvText.setPadding(0, mTvText.getPaddingTop(), mTvText.getPaddingRight(), mTvText.getPaddingBottom());
        } else {
            mTvIconLeft.setVisibility(VISIBLE);
            mTvIconLeft.setText(iconLeft);
            mTvText.setPadding(DensityUtils.dip2px(getContext(), (mStyle.iconSize + mStyle.iconPadding)), mTvText.getPaddingTop(), mTvText.getPaddingRight(), mTvText.getPaddingBottom());

            // For ICON style this restores the regular main text size, so calling it after a top
            // icon was set reverts the smaller top-icon size until setIconTop runs again.
            if (mStyle.mStyleType == StyleType.ICON) {
                mTvText.setTextSize(mStyle.textSize);
                mTvText.setLineHeightDp(mStyle.textLineHeight);
            }
        }
    }

    /**
     * Mirrors setIconLeft on the right side: the right padding is reserved or cleared, and for
     * ICON style the regular text size is restored.
     */
    private void setIconRight(String iconRight) {
        if (TextUtils.isEmpty(iconRight)) {
            mTvIconRight.setVisibility(GONE);
            mTvText.setPadding(mTvText.getPaddingLeft(), mTvText.getPaddingTop(), 0, mTvText.getPaddingBottom());
        } else {
            mTvIconRight.setVisibility(VISIBLE);
            mTvIconRight.setText(iconRight);
            mTvText.setPadding(mTvText.getPaddingLeft(), mTvText.getPaddingTop(),
                    DensityUtils.dip2px(getContext(), mStyle.iconSize + mStyle.iconPadding), mTvText.getPaddingBottom());

            if (mStyle.mStyleType == StyleType.ICON) {
                mTvText.setTextSize(mStyle.textSize);
                mTvText.setLineHeightDp(mStyle.textLineHeight);
            }
        }
    }

    private void setIconTop(String iconTop) {
        // Top icons exist only for ICON style; other styles return here without touching the top
        // icon view, so its visibility stays as inflated.
        if (mStyle.mStyleType != StyleType.ICON) {
            return;
        }

        // Without a top icon the main text uses textSize and textLineHeight; with one it uses
        // iconTopTextSize, e.g. SIZE_20 drops from 16 on 24 to 10 on 14.
        if (TextUtils.isEmpty(iconTop)) {
            mTvIconTop.setVisibility(GONE);
            mTvText.setTextSize(mStyle.textSize);
            mTvText.setLineHeightDp(mStyle.textLineHeight);
        } else {
            mTvIconTop.setVisibility(VISIBLE);
            mTvIconTop.setText(iconTop);
            mTvText.setTextSize(mStyle.iconTopTextSize);
            mTvText.setLineHeightDp(mStyle.iconTopTextLineHeight);
        }
    }

    /**
     * Maps touch press onto the state: press turns ENABLE into PRESSED and release turns PRESSED
     * back into ENABLE, while DISABLE, LOADING and PROGRESS ignore presses. isPressed keeps the
     * last value, so repeated calls with the same value do nothing.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (pressed != isPressed) {
            isPressed = pressed;
            if (pressed) {
                if (mState == State.ENABLE) {
                    setState(State.PRESSED);
                }
            } else {
                if (mState == State.PRESSED) {
                    setState(State.ENABLE);
                }
            }
        }
    }

    private boolean isPressed;

    /**
     * Setting the current state again does nothing, and PRESSED is accepted only from ENABLE, so a
     * press cannot hide loading or progress. Every other transition is allowed, e.g. DISABLE
     * straight to LOADING, and the value is not range-checked before changeState indexes the
     * tables with it.
     */
    public void setState(@State int state) {
        if (state == mState) {
            return;
        }

        if (state == State.PRESSED && mState != State.ENABLE) {
            return;
        }

        this.mState = state;
        onChangeState();
    }

    //状态变化时, 进行UI逻辑调整
    private void onChangeState() {
        //配置背景和文字颜色
        mStyle.changeState(mState);

        //停止加载动画
        stopLoadingAnim();
        // Resolved after changeState so it holds the color for the new state; the table entries
        // are color resource ids, not colors.
        int textColor = ContextCompat.getColor(getContext(), mStyle.textColor);

        //1.切换到哪个layout
        switch (mState) {
            // These three share the normal layout and differ only in the drawable and color that
            // changeState picked.
            case State.ENABLE:
            case State.DISABLE:
            case State.PRESSED:
                mLayoutNormalState.setVisibility(VISIBLE);
                mLayoutLoadingState.setVisibility(GONE);
                mLayoutProgressState.setVisibility(GONE);

                if (mStyle.hasBg) {
                    mLayoutNormalState.setBackgroundResource(mStyle.bgRes);
                }
                mTvIconLeft.setTextColor(textColor);
                mTvIconRight.setTextColor(textColor);
                mTvIconTop.setTextColor(textColor);
                mTvText.setTextColor(textColor);
                mTvSecondaryText.setTextColor(textColor);
                mTvSecondaryPrice.setTextColor(textColor);
                break;
            case State.LOADING:
                // LINK and ICON have no loading layout, so the break leaves the earlier sub-layout
                // and colors showing even though mState is already LOADING.
                if (!mStyle.hasLoadingState) {
                    break;
                }

                mLayoutNormalState.setVisibility(GONE);
                mLayoutLoadingState.setVisibility(VISIBLE);
                mLayoutProgressState.setVisibility(GONE);

                if (mStyle.hasBg) {
                    mLayoutLoadingState.setBackgroundResource(mStyle.bgRes);
                }
                mTvLoading.setTextColor(textColor);
                mTvIconLoading.setTextColor(textColor);

                // Runs after stopLoadingAnim above, so entering LOADING again always starts a new
                // animation.
                startLoadingAnim();
                break;
            case State.PROGRESS:
                if (!mStyle.hasProgressState) {
                    break;
                }

                mLayoutNormalState.setVisibility(GONE);
                mLayoutLoadingState.setVisibility(GONE);
                mLayoutProgressState.setVisibility(VISIBLE);

                if (mStyle.hasBg) {
                    //是否显示进度条
                    if (mStyle.showProgressBar) {
                        mPbProgress.setVisibility(VISIBLE);
                        // With a bar, the state drawable becomes the bar's progress drawable so
                        // its fill shows the progress; without one, the same drawable is set as
                        // the plain layout background.
                        mPbProgress.setProgressDrawable(getResources().getDrawable(mStyle.bgRes));
                    } else {
                        mPbProgress.setVisibility(GONE);
                        mLayoutProgressState.setBackgroundResource(mStyle.bgRes);
                    }
                }
                mTvProgress.setTextColor(textColor);
                break;
            default:
                break;
        }

        //2.根据是否禁用, 禁用就禁止点击 背景和字体颜色均使用 disable
        if (mState == State.DISABLE) {
            // Only DISABLE turns clicks off; LOADING and PROGRESS stay enabled, and
            // dispatchSetPressed ignores presses made in them.
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }

    //开启 加载动画
    private void startLoadingAnim() {
        // A 600 ms linear spin about the icon's center that restarts 1000 more times, about 1001 ×
        // 0.6 s ≈ 10 minutes in total.
        if (loadingAnim == null) {
            loadingAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnim.setDuration(600);
            loadingAnim.setInterpolator(new LinearInterpolator());
            loadingAnim.setRepeatMode(Animation.RESTART);
            loadingAnim.setRepeatCount(1000);
        }
        // Started through post so it begins on a later main-thread pass; the null check skips it
        // if stopLoadingAnim ran in between, e.g. when the state leaves LOADING before the posted
        // task runs.
        post(() -> {
            if (loadingAnim != null) {
                mTvIconLoading.startAnimation(loadingAnim);
            }
        });
    }

    //停止 加载动画
    private void stopLoadingAnim() {
        // cancel stops the running spin, and nulling the field makes the next start build a new
        // animation and makes any pending posted start do nothing.
        if (loadingAnim != null) {
            loadingAnim.cancel();
            loadingAnim = null;
        }
    }

    private static void logInfo(String msg) {
    }

    private static void warn(String msg) {
    }

    /**
     * Source retention makes these lint checks only; at runtime any int passes through, and
     * unknown style values fall into the default branches.
     */
    @IntDef({StyleType.PRIMARY, StyleType.SECONDARY, StyleType.TERTIARY, StyleType.DOUBLE_LEFT, StyleType.DOUBLE_RIGHT, StyleType.LINK, StyleType.ICON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleType {
        int PRIMARY = 0;
        int SECONDARY = 1;
        int TERTIARY = 2;
        int DOUBLE_LEFT = 3;
        int DOUBLE_RIGHT = 4;
        int LINK = 5;
        int ICON = 6;
    }

    /**
     * Each style accepts only some sizes: normal styles 44 down to 20, LINK 18, 16, 14, 13, 12, 10
     * and 9, ICON 24, 20, 16 and 12. Any other size falls back to 44, 18 or 24 respectively.
     */
    @IntDef({SizeType.SIZE_44, SizeType.SIZE_40, SizeType.SIZE_36, SizeType.SIZE_32, SizeType.SIZE_28
            , SizeType.SIZE_24, SizeType.SIZE_20, SizeType.SIZE_18, SizeType.SIZE_16, SizeType.SIZE_14
            , SizeType.SIZE_13, SizeType.SIZE_12, SizeType.SIZE_10, SizeType.SIZE_9})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeType {
        int SIZE_44 = 44;
        int SIZE_40 = 40;
        int SIZE_36 = 36;
        int SIZE_32 = 32;
        int SIZE_28 = 28;
        int SIZE_24 = 24;
        int SIZE_20 = 20;
        int SIZE_18 = 18;
        int SIZE_16 = 16;
        int SIZE_14 = 14;
        int SIZE_13 = 13;
        int SIZE_12 = 12;
        int SIZE_10 = 10;
        int SIZE_9 = 9;
    }

    /**
     * These values double as indices into the resource tables at the top of the class, so they
     * must stay 0–4 in table order.
     */
    @IntDef({State.ENABLE, State.DISABLE, State.LOADING, State.PROGRESS, State.PRESSED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int ENABLE = 0;      //可点击
        int DISABLE = 1;     //不可点击
        int LOADING = 2;     //加载中..
        int PROGRESS = 3;    //进度条
        int PRESSED = 4;     //按下
    }
}
