/*
 * Builds a tooltip-style popover bubble from an inflated layout: a rounded body plus one of four
 * arrow views, filled with a caller-supplied custom view, a RecyclerView menu, or a text row with
 * an optional icon, two buttons and a close icon. State comes from XML attributes through
 * initProperty, or from the field-by-field protected constructor. initView then inflates the
 * layout, finds the child views, places the arrow through updateLayout and fills the content
 * through updateView. Most public setters store one field and rerun updateView, so the whole body
 * is rebuilt on each change. Arrow position, arrow margins and padding have narrower update paths,
 * and onMeasure caps the body width after the normal measure.
 */
package com.dortemex.android.lib.uikit.popover;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The root is a LinearLayout whose orientation and gravity change with the arrow position:
 * horizontal for side arrows and vertical for top and bottom ones, so the arrow view sits beside,
 * above or below the body.
 */
public class THPopoverView extends LinearLayout {

    private final String TAG = getClass().getName();
    /***
     * popover属性定义
     */
    // popover内容区Container
    private LinearLayout mLlPopoverBody;
    // 内容区
    private LinearLayout mLlPopoverCommon;
    // 列表
    private RecyclerView mRvPopoverMenu;
    // 4个方向的箭头
    private THPopoverArrowView mPavTop;
    private THPopoverArrowView mPavLeft;
    private THPopoverArrowView mPavRight;
    private THPopoverArrowView mPavBottom;
    // 左侧按钮
    private THButton mBtnLeftButton;
    // 右侧按钮
    private THButton mBtnRightButton;
    // 左侧图标
    private THTextView mTvLeftIcon;
    // 右侧删除图标
    private THTextView mTvRightIcon;
    // 文案信息
    private THTextView mTvPopoverText;


    // popover布局方向
    private THPopoverArrowPosition mPopoverArrowPosition = THPopoverArrowPosition.TOP_LEFT;
    // 展示的文本信息
    private String mPopoverText;
    // 左侧按钮文案
    private String mLeftButtonText;
    // 右侧按钮文案
    private String mRightButtonText;
    // 左侧图标数据
    private String mPopoverIcon;
    // 是否显示关闭按钮
    private boolean mIsCloseShow;
    // popover背景颜色
    private int mBackgroundColor = 0;
    // odover整体PopoverBody的padding设置
    private int mPadding = -1;
    /**
     * Per-side paddings in px, where -1 means unset. In updateView the uniform mPadding wins over
     * these when it is not -1, and unset sides fall back to 0 for a custom view or to 4dp for the
     * text layout. The custom-view and text branches write the resolved values back, so after such
     * a rebuild these fields no longer hold -1.
     */
    private int mPaddingStart = -1;
    private int mPaddingEnd = -1;
    private int mPaddingTop = -1;
    private int mPaddingBottom = -1;
    // 弹窗的最大宽度
    private int mMaxWidth = THUiKitDensityUtil.dp2px(335);
    // 箭头的margin
    private int mArrowMarginRight = 12;
    /**
     * Arrow margins are in dp and are converted with dp2px in updateTopAndBottomArrowMargin. Only
     * corner arrow positions apply them.
     */
    private int mArrowMarginLeft = 12;

    /**
     * The text style fields are read only by initCommonPopover, so they have no effect while a
     * custom view or menu list is shown.
     */
    private THFontStyle mTextFontStyle = THFontStyle.TYPEFACE_DEFAULT;
    // 文本行高
    private int mTextLineHeight = 22;
    // 文本size
    private int mTextSize = 14;
    private int mTextColor = THColor.getInstance().getWhite100();

    // menu列表数据
    private List<THPopoverListModel> mMenuList;

    /**
     * Button listeners are attached in initCommonPopover only when they are non-null. The close
     * listener is instead read from its field at click time.
     */
    private View.OnClickListener mLeftButtonClickListener;
    private View.OnClickListener mRightButtonClickListener;
    private View.OnClickListener mCloseClickListener;
    private OnPopoverMenuItemClickListener mOnPopoverMenuItemClickListener;

    /**
     * When non-null, this view takes priority over the menu and text content in updateView, and it
     * is re-parented into the body on each rebuild.
     */
    protected View mCustomView;

    /**
     * Used for instances created in code: attrs is null, so initProperty returns at once and the
     * field initializers stay as the defaults.
     */
    public THPopoverView(Context context) {
        this(context, null);
    }

    public THPopoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initProperty must run before initView, because the updateLayout and updateView calls inside
     * initView read the fields it fills.
     */
    public THPopoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperty(context, attrs);
        initView();
    }

    /**
     * Sets every field directly, skips attribute parsing and then builds the view. Values are
     * stored as given with no defaults substituted here, so padding values of -1 keep their unset
     * meaning and a background colour of 0 is only replaced later in updateView.
     */
    @SuppressWarnings("all")
    @Deprecated
    protected THPopoverView(@NonNull Context context, String popoverText, String leftButtonText,
                            String rightButtonText,
                            String popoverIcon, boolean isCloseShow, THPopoverArrowPosition popoverArrowPosition,
                            int backgroundColor,
                            View.OnClickListener leftButtonClickListener,
                            View.OnClickListener rightButtonClickListener,
                            View.OnClickListener closeClickListener,
                            int padding, int paddingStart, int paddingEnd,
                            int paddingTop, int paddingBottom, int maxWidth,
                            List<THPopoverListModel> popoverListModels,
                            OnPopoverMenuItemClickListener onPopoverMenuItemClickListener,
                            THFontStyle textFontStyle, int textLineHeight, int textSize, int textColor,
                            int arrowMarginRight, int arrowMarginLeft, View customView) {
        super(context);
        this.mPopoverText = popoverText;
        this.mLeftButtonText = leftButtonText;
        this.mRightButtonText = rightButtonText;
        this.mPopoverIcon = popoverIcon;
        this.mIsCloseShow = isCloseShow;
        this.mPopoverArrowPosition = popoverArrowPosition;
        this.mBackgroundColor = backgroundColor;

        this.mLeftButtonClickListener = leftButtonClickListener;
        this.mRightButtonClickListener = rightButtonClickListener;
        this.mCloseClickListener = closeClickListener;
        this.mPadding = padding;
        this.mPaddingStart = paddingStart;
        this.mPaddingEnd = paddingEnd;
        this.mPaddingTop = paddingTop;
        this.mPaddingBottom = paddingBottom;
        this.mMaxWidth = maxWidth;
        this.mMenuList = popoverListModels;
        this.mOnPopoverMenuItemClickListener = onPopoverMenuItemClickListener;
        this.mTextFontStyle = textFontStyle;
        this.mTextLineHeight = textLineHeight;
        this.mTextSize = textSize;
        this.mTextColor = textColor;
        this.mArrowMarginRight = arrowMarginRight;
        this.mArrowMarginLeft = arrowMarginLeft;
        this.mCustomView = customView;
        initView();
    }

    /**
     * With no attrs, every field keeps its initializer. Dimensions are read in px through
     * getDimensionPixelOffset, with -1 as the unset marker. Line height, text size and arrow
     * margins are read as plain integers, and the margins are later treated as dp.
     */
    private void initProperty(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THPopoverView);
        if (typedArray == null) {
            return;
        }
        mPopoverText = typedArray.getString(R.styleable.THPopoverView_uikitPopoverViewText);
        mLeftButtonText = typedArray.getString(R.styleable.THPopoverView_uikitPopoverViewLeftButtonText);
        mRightButtonText = typedArray.getString(R.styleable.THPopoverView_uikitPopoverViewRightButtonText);
        mPopoverIcon = typedArray.getString(R.styleable.THPopoverView_uikitPopoverViewIcon);
        mIsCloseShow = typedArray.getBoolean(R.styleable.THPopoverView_uikitPopoverViewShowClose, false);
        // Arrow position and font style are stored as integer codes and mapped through getType.
        // The default code is 1 for the arrow and 0 for the font style.
        mPopoverArrowPosition = THPopoverArrowPosition.getType(
                typedArray.getInt(R.styleable.THPopoverView_uikitPopoverViewArrowPosition, 1));
        mBackgroundColor = typedArray.getColor(R.styleable.THPopoverView_uikitPopoverViewBackgroundColor,
                getResources().getColor(R.color.black70));
        mPadding = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPadding, -1);
        mPaddingStart = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPaddingStart, -1);
        mPaddingEnd = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPaddingEnd, -1);
        mPaddingTop = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPaddingTop, -1);
        mPaddingBottom = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewPaddingBottom, -1);
        mMaxWidth = typedArray.getDimensionPixelOffset(R.styleable.THPopoverView_uikitPopoverViewMaxWidth,
                THUiKitDensityUtil.dp2px(335));

        mTextLineHeight = typedArray.getInt(R.styleable.THPopoverView_uikitPopoverViewTextLineHeight, 22);
        mTextSize = typedArray.getInt(R.styleable.THPopoverView_uikitPopoverViewTextSize, 14);
        mTextColor = typedArray.getColor(R.styleable.THPopoverView_uikitPopoverViewTextColor,
                THColor.getInstance().getWhite100());

        mArrowMarginLeft =
                typedArray.getInt(R.styleable.THPopoverView_uikitPopoverViewArrowMarginLeft, 12);
        mArrowMarginRight =
                typedArray.getInt(R.styleable.THPopoverView_uikitPopoverViewArrowMarginRight, 12);
        mTextFontStyle = THFontStyle.getType(
                typedArray.getInt(R.styleable.THPopoverView_uikitPopoverViewTextFontStyle, 0));
        // recycle hands the TypedArray back to the framework, so no attribute may be read after
        // this line.
        typedArray.recycle();
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this LinearLayout,
     * which is why findViewById resolves them here. updateLayout runs before updateView, and each
     * returns early if a required child is missing.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_popover, this, true);
        mLlPopoverBody = findViewById(R.id.ll_utlp_popover_item);
        mLlPopoverCommon = findViewById(R.id.ll_utlp_popover_common);
        mRvPopoverMenu = findViewById(R.id.rv_utlp_popover_menu);

        mPavTop = findViewById(R.id.pav_utlp_arrow_top);
        mPavLeft = findViewById(R.id.pav_utlp_arrow_left);
        mPavRight = findViewById(R.id.pav_utlp_arrow_right);
        mPavBottom = findViewById(R.id.pav_utlp_arrow_bottom);
        mBtnLeftButton = findViewById(R.id.btn_utlp_left_button);
        mBtnRightButton = findViewById(R.id.btn_utlp_right_button);
        mTvLeftIcon = findViewById(R.id.tv_utlp_left_icon);
        mTvRightIcon = findViewById(R.id.tv_utlp_right_icon);
        mTvPopoverText = findViewById(R.id.tv_utlp_popover_text);
        updateLayout();
        updateView();
    }

    /**
     * Measures normally, then fixes the body's layout width if the measured width exceeds
     * mMaxWidth. Example: with mMaxWidth equal to 335dp and a LEFT arrow, the width becomes 335 −
     * 8 = 327dp, converted back to px; other positions keep the full 335dp. The new width applies
     * through setLayoutParams, which requests another layout pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidthAndState(), getMeasuredHeightAndState());
        /**
         * 如果popover宽度测量值大于最大宽度，则更新宽度
         * */
        if (getMeasuredWidthAndState() > mMaxWidth) {
            // The px-to-dp conversion is truncated to an int, so any fractional dp is dropped
            // before the conversion back to px.
            int maxWidth = (int) THUiKitDensityUtil.px2dp(mMaxWidth);
            if (mPopoverArrowPosition == THPopoverArrowPosition.LEFT
                    || mPopoverArrowPosition == THPopoverArrowPosition.RIGHT) {
                // The 8dp is taken off only for side positions, where the arrow shares the
                // horizontal row with the body.
                maxWidth -= 8;
            }
            maxWidth = THUiKitDensityUtil.dp2px(maxWidth);
            LayoutParams layoutParams = (LayoutParams) mLlPopoverBody.getLayoutParams();
            layoutParams.width = maxWidth;
            mLlPopoverBody.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows exactly one of the four arrow views for the current position, hides the other three,
     * and sets this layout's orientation and gravity. Only the corner positions (TOP_LEFT and the
     * default, TOP_RIGHT, BOTTOM_LEFT and BOTTOM_RIGHT) apply the arrow side margins. Centred and
     * side positions leave the margins as they were.
     */
    private void updateLayout() {
        if (mPavLeft == null || mPavTop == null || mPavRight == null || mPavBottom == null) {
            return;
        }

        // A null position throws NullPointerException from this switch. Every case sets its own
        // gravity.
        switch (mPopoverArrowPosition) {
            case LEFT:
                mPavLeft.setVisibility(VISIBLE);
                mPavRight.setVisibility(GONE);
                mPavBottom.setVisibility(GONE);
                mPavTop.setVisibility(GONE);
                setOrientation(HORIZONTAL);
                // LEFT centres children on both axes, while RIGHT below centres them only
                // vertically.
                setGravity(Gravity.CENTER);
                break;
            case RIGHT:
                mPavRight.setVisibility(VISIBLE);
                mPavLeft.setVisibility(GONE);
                mPavBottom.setVisibility(GONE);
                mPavTop.setVisibility(GONE);
                setOrientation(HORIZONTAL);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case BOTTOM_LEFT:
                mPavBottom.setVisibility(VISIBLE);
                mPavLeft.setVisibility(GONE);
                mPavRight.setVisibility(GONE);
                mPavTop.setVisibility(GONE);
                setOrientation(VERTICAL);
                // START or END gravity pushes the arrow toward one edge, and the arrow margins set
                // next offset it from that edge.
                setGravity(Gravity.START);
                updateTopAndBottomArrowMargin();
                break;
            case BOTTOM_RIGHT:
                mPavBottom.setVisibility(VISIBLE);
                mPavLeft.setVisibility(GONE);
                mPavRight.setVisibility(GONE);
                mPavTop.setVisibility(GONE);
                setOrientation(VERTICAL);
                setGravity(Gravity.END);
                updateTopAndBottomArrowMargin();
                break;
            case BOTTOM_CENTER:
                mPavBottom.setVisibility(VISIBLE);
                mPavLeft.setVisibility(GONE);
                mPavRight.setVisibility(GONE);
                mPavTop.setVisibility(GONE);
                setOrientation(VERTICAL);
                setGravity(Gravity.CENTER);
                break;
            case TOP_CENTER:
                mPavTop.setVisibility(VISIBLE);
                mPavLeft.setVisibility(GONE);
                mPavRight.setVisibility(GONE);
                mPavBottom.setVisibility(GONE);
                setOrientation(VERTICAL);
                setGravity(Gravity.CENTER);
                break;
            case TOP_RIGHT:
                mPavTop.setVisibility(VISIBLE);
                mPavLeft.setVisibility(GONE);
                mPavRight.setVisibility(GONE);
                mPavBottom.setVisibility(GONE);
                setOrientation(VERTICAL);
                setGravity(Gravity.END);
                updateTopAndBottomArrowMargin();
                break;
            default:
                /**
                 * TOP_LEFT 和其他情况，统一显示top left箭头
                 * */
                mPavTop.setVisibility(VISIBLE);
                mPavLeft.setVisibility(GONE);
                mPavRight.setVisibility(GONE);
                mPavBottom.setVisibility(GONE);
                setOrientation(VERTICAL);
                setGravity(Gravity.START);
                updateTopAndBottomArrowMargin();
                break;
        }
    }

    /**
     * Writes the dp margins, converted to px, into both the top and bottom arrow params whichever
     * arrow is visible, so a later switch of position finds them already set. The params are
     * changed in place without setLayoutParams, so the new margins show on the next layout pass.
     * Example: the default 12 becomes dp2px(12) on both sides.
     */
    private void updateTopAndBottomArrowMargin() {
        // The instanceof checks guard the casts below. If either arrow's params are not
        // LinearLayout params, nothing is changed.
        if (mPavBottom == null || mPavTop == null
                || !(mPavTop.getLayoutParams() instanceof LayoutParams)
                || !(mPavBottom.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams topParams = (LayoutParams) mPavTop.getLayoutParams();
        LayoutParams bottomParams = (LayoutParams) mPavBottom.getLayoutParams();
        topParams.leftMargin = THUiKitDensityUtil.dp2px(mArrowMarginLeft);
        bottomParams.leftMargin = THUiKitDensityUtil.dp2px(mArrowMarginLeft);
        topParams.rightMargin = THUiKitDensityUtil.dp2px(mArrowMarginRight);
        bottomParams.rightMargin = THUiKitDensityUtil.dp2px(mArrowMarginRight);
    }

    /**
     * Rebuilds the body background, the arrow colours and the content. A custom view is used
     * first, then a menu list, then the text row, and the other content areas are hidden. Because
     * nearly every setter calls this method, each step must tolerate repeating: the custom view is
     * detached before it is re-added, and menu decorations are cleared before a new one is added.
     */
    private void updateView() {
        if (mLlPopoverBody == null || mPavLeft == null || mPavTop == null || mPavRight == null
                || mPavBottom == null
                || mRvPopoverMenu == null
                || mLlPopoverCommon == null
                || mTvRightIcon == null) {
            return;
        }
        // A colour of 0 counts as unset and becomes black70, which is stored back, so a colour
        // value of exactly 0 cannot be kept.
        mBackgroundColor = mBackgroundColor == 0 ? getResources().getColor(R.color.black70) : mBackgroundColor;
        // The body drawable and all four arrows take the same resolved colour.
        mLlPopoverBody.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(4), mBackgroundColor, 0, 0));
        mPavLeft.setPopoverArrowColor(mBackgroundColor);
        mPavTop.setPopoverArrowColor(mBackgroundColor);
        mPavRight.setPopoverArrowColor(mBackgroundColor);
        mPavBottom.setPopoverArrowColor(mBackgroundColor);

        /**
         * 自定义布局优先展示
         * */
        if (THUiKitCheckUtil.checkNotNull(mCustomView)) {
            // Padding precedence for the custom view: mPadding if set, else the side value, else
            // 0. Example: with mPadding at -1, mPaddingStart at 20 and the other sides at -1, the
            // start is 20 and every other side is 0. With mPadding at 8, all four sides are 8.
            int paddingStart = mPadding != -1 ? mPadding : mPaddingStart == -1 ? 0 : mPaddingStart;
            int paddingEnd = mPadding != -1 ? mPadding : mPaddingEnd == -1 ? 0 : mPaddingEnd;
            int paddingTop = mPadding != -1 ? mPadding : mPaddingTop == -1 ? 0 : mPaddingTop;
            int paddingBottom = mPadding != -1 ? mPadding : mPaddingBottom == -1 ? 0 : mPaddingBottom;
            // Writing the resolved values back replaces any -1, so a later updatePadding works
            // with real pixel values.
            mPaddingTop = paddingTop;
            mPaddingStart = paddingStart;
            mPaddingEnd = paddingEnd;
            mPaddingBottom = paddingBottom;
            mLlPopoverBody.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            mRvPopoverMenu.setVisibility(GONE);
            mLlPopoverCommon.setVisibility(GONE);
            /**
             * 界面变更时，必须先把父View里的控件移除掉
             * */
            ViewGroup parent = (ViewGroup) mCustomView.getParent();
            if (parent != null) {
                parent.removeView(mCustomView);
            }
            mLlPopoverBody.addView(mCustomView);

        } else if (THUiKitCheckUtil.checkNotNull(mMenuList)) { // 菜单优先展示
            initMenuPopover();
            // The menu layout uses only a 16dp start padding and ignores the padding fields.
            mLlPopoverBody.setPadding(THUiKitDensityUtil.dp2px(16), 0, 0, 0);
            mRvPopoverMenu.setVisibility(VISIBLE);
            mLlPopoverCommon.setVisibility(GONE);
        } else {
            // initCommonPopover must run first, because it sets the close icon's visibility and
            // the padding split below depends on it.
            initCommonPopover();
            // Uses the same precedence as the custom-view branch, but unset sides default to 4dp.
            // Example: if everything is -1, every side gets 4dp.
            int paddingStart = mPadding != -1 ? mPadding : mPaddingStart == -1 ? THUiKitDensityUtil.dp2px(4) : mPaddingStart;
            int paddingEnd = mPadding != -1 ? mPadding : mPaddingEnd == -1 ? THUiKitDensityUtil.dp2px(4) : mPaddingEnd;
            int paddingTop = mPadding != -1 ? mPadding : mPaddingTop == -1 ? THUiKitDensityUtil.dp2px(4) : mPaddingTop;
            int paddingBottom = mPadding != -1 ? mPadding : mPaddingBottom == -1 ? THUiKitDensityUtil.dp2px(4) : mPaddingBottom;

            // The top and bottom values become margins on the text view rather than body padding.
            // If the text's params are not LinearLayout params, neither the margins nor the body
            // padding are applied.
            if (mTvPopoverText.getLayoutParams() instanceof LayoutParams) {
                LayoutParams layoutParams = (LayoutParams) mTvPopoverText.getLayoutParams();
                layoutParams.topMargin = paddingTop;
                layoutParams.bottomMargin = paddingBottom;
                mTvPopoverText.setLayoutParams(layoutParams);
                // Without the close icon, the end padding goes on the body. With the icon, the end
                // padding moves into the icon's own end padding and the body's end padding is 0,
                // so the icon reaches the body's edge.
                if (mTvRightIcon.getVisibility() != VISIBLE) {
                    mLlPopoverBody.setPadding(paddingStart, 0, paddingEnd, 0);

                } else {
                    mTvRightIcon.setPadding(mTvRightIcon.getPaddingStart(), 0, paddingEnd, 0);
                    mLlPopoverBody.setPadding(paddingStart, 0, 0, 0);

                }
            }
            mPaddingTop = paddingTop;
            mPaddingStart = paddingStart;
            mPaddingEnd = paddingEnd;
            mPaddingBottom = paddingBottom;

            mRvPopoverMenu.setVisibility(GONE);
            mLlPopoverCommon.setVisibility(VISIBLE);
        }
    }


    /**
     * Pushes the text fields into the child views. The buttons and the left icon are shown only
     * when their text passes checkNotNull. Their listeners are attached only when non-null, so
     * passing null later leaves an earlier listener attached.
     */
    private void initCommonPopover() {
        // 文案信息设置
        mTvPopoverText.setText(mPopoverText);
        mTvPopoverText.setTextColor(mTextColor);
        mTvPopoverText.setTextSize(mTextSize);
        mTvPopoverText.setCustomFontStyle(this.mTextFontStyle);
        mTvPopoverText.setCustomLineHeight(mTextLineHeight);

        // 左侧按钮设置
        mBtnLeftButton.setVisibility(
                THUiKitCheckUtil.checkNotNull(mLeftButtonText) ? VISIBLE : GONE);
        if (THUiKitCheckUtil.checkNotNull(mLeftButtonText)) {
            mBtnLeftButton.setText(mLeftButtonText);
        }
        if (THUiKitCheckUtil.checkNotNull(mLeftButtonClickListener)) {
            mBtnLeftButton.setOnClickListener(mLeftButtonClickListener);
        }

        // 右侧按钮设置
        mBtnRightButton.setVisibility(
                THUiKitCheckUtil.checkNotNull(mRightButtonText) ? VISIBLE : GONE);
        if (THUiKitCheckUtil.checkNotNull(mRightButtonText)) {
            mBtnRightButton.setText(mRightButtonText);
        }
        if (THUiKitCheckUtil.checkNotNull(mRightButtonClickListener)) {
            mBtnRightButton.setOnClickListener(mRightButtonClickListener);
        }

        // 左侧图标设置
        mTvLeftIcon.setVisibility(THUiKitCheckUtil.checkNotNull(mPopoverIcon) ? VISIBLE : GONE);
        if (THUiKitCheckUtil.checkNotNull(mPopoverIcon)) {
            mTvLeftIcon.setText(mPopoverIcon);
        }

        // The close handler is replaced on every call. It hides this whole popover, then calls the
        // caller's listener, then reports the click to the analytics tracker. Because the lambda
        // reads mCloseClickListener at click time, setCloseClickListener works without a rebuild.
        mTvRightIcon.setVisibility(mIsCloseShow ? VISIBLE : GONE);
        mTvRightIcon.setOnClickListener(v -> {
            setVisibility(GONE);
            if (THUiKitCheckUtil.checkNotNull(mCloseClickListener)) {
                mCloseClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Reapplies the stored padding fields without resolving -1 or the uniform mPadding, and
     * without touching content or colours. It mirrors the layout split in updateView and is called
     * only from setPopoverPadding, which has already replaced any -1 values.
     */
    private void updatePadding() {
        if (mLlPopoverBody == null) {
            return;
        }
        /**
         * 菜单布局时，设置PopoverBody 的左padding
         * */
        if (THUiKitCheckUtil.checkNotNull(mMenuList)) {
            mLlPopoverBody.setPadding(THUiKitDensityUtil.dp2px(16), 0, 0, 0);
        } else {
            /**
             * 文本布局时，设置PopoverBody的左右padding及PopoverText的上下padding
             * */
            if (mTvRightIcon == null || mTvPopoverText == null
                    || !(mTvPopoverText.getLayoutParams() instanceof LayoutParams)) {
                return;
            }
            LayoutParams layoutParams = (LayoutParams) mTvPopoverText.getLayoutParams();
            layoutParams.topMargin = mPaddingTop;
            layoutParams.bottomMargin = mPaddingBottom;
            mTvPopoverText.setLayoutParams(layoutParams);
            // Reads the icon's current visibility, so the result depends on the last
            // initCommonPopover call having set it from mIsCloseShow.
            if (mTvRightIcon.getVisibility() != VISIBLE) {
                mLlPopoverBody.setPadding(mPaddingStart, 0, mPaddingEnd, 0);
            } else {
                mTvRightIcon.setPadding(mTvRightIcon.getPaddingStart(), 0, mPaddingEnd, 0);
                mLlPopoverBody.setPadding(mPaddingStart, 0, 0, 0);
            }
        }
    }

    /**
     * Builds a fresh adapter on each rebuild from the current list and the item listener. The
     * divider is 1dp if any item has an icon and 0.5dp otherwise, and the loop stops at the first
     * icon it finds.
     */
    private void initMenuPopover() {
        // 菜单列表设置
        THPopoverMenuAdapter adapter = new THPopoverMenuAdapter(mMenuList, mOnPopoverMenuItemClickListener);
        boolean isShowIcon = false;
        for (THPopoverListModel listModel : mMenuList) {
            if (THUiKitCheckUtil.checkNotNull(listModel.getItemIcon())) {
                isShowIcon = true;
                break;
            }
        }
        // Existing decorations are removed first. Otherwise every rebuild would add another
        // divider decoration and the gaps would stack.
        while (mRvPopoverMenu.getItemDecorationCount() > 0) {
            mRvPopoverMenu.removeItemDecorationAt(0);
        }
        mRvPopoverMenu.addItemDecoration(new THPopoverItemDecoration(THUiKitDensityUtil.dp2px(isShowIcon ? 1 : 0.5f)));

        mRvPopoverMenu.setAdapter(adapter);
        // A new LinearLayoutManager with default arguments lays the menu out as a vertical list.
        mRvPopoverMenu.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    /**
     * Reruns only the arrow placement, not the content or colours. onMeasure reads the new
     * position on the next measure.
     */
    public THPopoverView setPopoverArrowPosition(THPopoverArrowPosition popoverArrowPosition) {
        this.mPopoverArrowPosition = popoverArrowPosition;
        updateLayout();
        return this;
    }

    /**
     * Each content setter like this one stores one field, reruns the full updateView and returns
     * this for chaining.
     */
    public THPopoverView setPopoverBackgroundColor(@ColorInt int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
        updateView();
        return this;
    }

    public THPopoverView setPopoverText(String popoverText) {
        this.mPopoverText = popoverText;
        updateView();
        return this;
    }

    public THPopoverView setLeftButtonText(String leftButtonText) {
        this.mLeftButtonText = leftButtonText;
        updateView();
        return this;
    }

    public THPopoverView setRightButtonText(String rightButtonText) {
        this.mRightButtonText = rightButtonText;
        updateView();
        return this;
    }

    public THPopoverView setPopoverIcon(String popoverIcon) {
        this.mPopoverIcon = popoverIcon;
        updateView();
        return this;
    }

    /**
     * The close icon's visibility also decides which view receives the end padding in updateView.
     */
    public THPopoverView setCloseShow(boolean isCloseShow) {
        this.mIsCloseShow = isCloseShow;
        updateView();
        return this;
    }

    /**
     * 设置左边按钮的点击事件监听器
     */
    public THPopoverView setLeftButtonClickListener(View.OnClickListener leftButtonClickListener) {
        this.mLeftButtonClickListener = leftButtonClickListener;
        updateView();
        return this;
    }

    /**
     * 设置右边按钮的点击事件监听器
     */

    public THPopoverView setRightButtonClickListener(View.OnClickListener rightButtonClickListener) {
        this.mRightButtonClickListener = rightButtonClickListener;
        updateView();
        return this;
    }

    /**
     * popover 内边距padding设置，优先级(padding > pading方向 > -1为默认值4dp)
     * 由于popover不同布局的内边距各不相同，建议使用padding方向
     */
    public void setPopoverPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        // A value of -1 is replaced by the 4dp default. A later updateView resolves them again, and
        // there mPadding, if not -1, overrides them.
        this.mPaddingStart = paddingStart == -1 ? THUiKitDensityUtil.dp2px(4) : paddingStart;
        this.mPaddingTop = paddingTop == -1 ? THUiKitDensityUtil.dp2px(4) : paddingTop;
        this.mPaddingEnd = paddingEnd == -1 ? THUiKitDensityUtil.dp2px(4) : paddingEnd;
        this.mPaddingBottom = paddingBottom == -1 ? THUiKitDensityUtil.dp2px(4) : paddingBottom;
        // Only the padding is reapplied here. This setter does not call updateView and does not
        // return this.
        updatePadding();
    }

    /**
     * The value is stored only and takes effect at the next onMeasure, with no layout requested
     * here. It is in px and is compared directly against the measured width.
     */
    public THPopoverView setPopoverMaxWidth(int maxWidth) {
        this.mMaxWidth = maxWidth;
        return this;
    }

    /**
     * No rebuild is needed, because the close handler reads this field when clicked.
     */
    public THPopoverView setCloseClickListener(View.OnClickListener closeClickListener) {
        this.mCloseClickListener = closeClickListener;
        return this;
    }

    /**
     * A null list is stored as a new empty ArrayList before the rebuild.
     */
    public THPopoverView setMenuList(List<THPopoverListModel> menuList) {
        this.mMenuList = THUiKitCheckUtil.checkNull(menuList) ? new ArrayList<>() : menuList;
        updateView();
        return this;
    }

    /**
     * 设置菜单列表的点击事件监听器
     */
    public THPopoverView setOnPopoverMenuItemClickListener(
            OnPopoverMenuItemClickListener onPopoverMenuItemClickListener) {
        this.mOnPopoverMenuItemClickListener = onPopoverMenuItemClickListener;
        updateView();
        return this;
    }

    public THPopoverView setPopoverTextFontStyle(THFontStyle textFontStyle) {
        this.mTextFontStyle = textFontStyle;
        updateView();
        return this;
    }

    /**
     * Line height and text size are plain integers passed to the text view in initCommonPopover,
     * so they matter only for the text layout.
     */
    public THPopoverView setPopoverTextLineHeight(int textLineHeight) {
        this.mTextLineHeight = textLineHeight;
        updateView();
        return this;
    }

    public THPopoverView setPopoverTextSize(int textSize) {
        this.mTextSize = textSize;
        updateView();
        return this;
    }

    /**
     * This overload takes a colour int and sets the text colour, not the text.
     */
    public THPopoverView setPopoverText(@ColorInt int textColor) {
        this.mTextColor = textColor;
        updateView();
        return this;
    }

    /**
     * 如果PopoverView是bottom_end或者top_end布局，则表示箭头距离popover右边界的距离，单位dp
     */
    public THPopoverView setPopoverArrowMarginRight(int arrowMarginRight) {
        // The margin is in dp. It is written to both arrows' params immediately, even for
        // positions where updateLayout never applies margins, and no layout is requested.
        this.mArrowMarginRight = arrowMarginRight;
        updateTopAndBottomArrowMargin();
        return this;
    }

    /**
     * 如果PopoverView是bottom_end或者bottom_start，或者top_start或top_end布局，则表示箭头距离popover左边界的距离，单位dp
     */
    public THPopoverView setPopoverArrowMarginLeft(int arrowMarginLeft) {
        this.mArrowMarginLeft = arrowMarginLeft;
        updateTopAndBottomArrowMargin();
        return this;
    }

    /**
     * Removes the previously set custom view from the body before storing the new one, so the body
     * never holds both.
     */
    public THPopoverView setCustomView(View mCustomView) {
        if (mLlPopoverBody != null && this.mCustomView != null) {
            mLlPopoverBody.removeView(this.mCustomView);
        }
        this.mCustomView = mCustomView;
        updateView();
        return this;
    }

    /**
     * Receives the tapped row's index, its text and its model. The listener is handed to
     * THPopoverMenuAdapter in initMenuPopover.
     */
    public interface OnPopoverMenuItemClickListener {
        void onMenuItemClick(int textIndex, String text, THPopoverListModel item);
    }

}
