/*
 * Builds a horizontally scrolling step bar from a list of step models. For each step, a
 * ConstraintLayout gets a status-coloured point, a caption under it and a transparent click area;
 * every step after the first also gets a line drawn from the previous point. Each view gets a
 * generated id, stored in a map under a prefix-plus-index key, so single-item refreshes,
 * line-width changes and selection scrolling can find views again without a rebuild. Colours and
 * glyphs come from each model's status, type and selected flag, so the setters change a model
 * first and then restyle the matching views. Call setStepData first: until data exists, padding
 * and size changes are only stored and nothing is laid out.
 */
package com.dortemex.android.lib.uikit.steps;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointSizeType;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointStatus;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointType;
import com.dortemex.android.lib.uikit.steps.model.THStepPointModel;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitScreenUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * description: 步骤条，横向滑动
 *              布局采用 ConstraintLayout 约束实现
 *              所有 View 都是 ConstraintLayout 的子 View
 *              Point text 在 point 下方居中，底部与 text0 的底部对齐
 *              Point view 在 line 的右侧，上下与 line 对齐
 *              Line view 左侧与上一个 point 的右侧约束，上下与上一个 point 对齐
 *              自适应的 line 宽度：
 *              左侧 padding + width0 + (width + line_width) * (n - 2) + width(n-1) + 右侧 padding = 屏幕宽度
 * </pre>
 */
public class THStepView extends HorizontalScrollView {

    private final String TAG = getClass().getName();
    /**
     * Key prefixes for mViewIds. The step index is appended, so the point of step 2 is stored
     * under the point prefix plus "2". A rebuild overwrites each index's entry with the new view's
     * id.
     */
    private final String POINT_ID_PREFIX = "step_point_";
    private final String TEXT_ID_PREFIX = "step_text_";
    private final String LINE_ID_PREFIX = "step_line_";
    private final String CLICK_ID_PREFIX = "step_click_";

    /**
     * 文本最小宽度
     */
    private final int TEXT_MIN_WIDTH = 72;

    /**
     * 文字大小
     */
    private final int TEXT_SIZE = 14;

    /**
     * sizeType = small 的宽度
     */
    private final int SMALL_TYPE_WIDTH_SIZE = 9;

    /**
     * sizeType = medium 的宽度
     */
    private final int MIDDLE_TYPE_WIDTH_SIZE = 17;

    /**
     * sizeType = small 时，非数字的图标宽度
     */
    private final int SMALL_TYPE_POINT_SIZE = 8;

    /**
     * sizeType = medium 时，非数字的图标宽度
     */
    private final int MIDDLE_TYPE_POINT_SIZE = 16;

    /**
     * point 和 line 的水平方向的 margin
     */
    private final int MARGIN_POINT_AND_LINE = 3;

    /**
     * 滑动动画时长
     */
    private final int DEFAULT_DURATION = 300;

    /**
     * 默认的line_width
     */
    private final int DEFAULT_LINE_WIDTH = 48;

    /**
     * 默认的上部距离
     */
    private final int DEFAULT_PADDING_TOP = 12;

    /**
     * 默认的底部距离
     */
    private final int DEFAULT_PADDING_BOTTOM = 12;

    /**
     * 滑动动画
     */
    private ObjectAnimator mAnimator;

    /**
     * 数据源
     */
    private List<THStepPointModel> mStepData;

    /**
     * 容器
     */
    private ConstraintLayout mCvContainer;

    /**
     * Line length in pixels. Zero means not chosen yet; in that case setStepData or
     * setStepSizeType computes a width once and stores it. After that it stays fixed until
     * setStepLineWidth changes it.
     */
    private int mLineWidth;

    /**
     * Point diameter in pixels, from the small (9dp) or medium (17dp) size type. Used both for the
     * point layout params and for the adaptive line width.
     */
    private int mPointWidth;

    /**
     * ConstraintLayout 填充间隔
     */
    private int mPaddingTop;
    /**
     * Unlike the horizontal padding, top and bottom spacing are not container padding. They are
     * applied as margins: above the first point and below the first caption.
     */
    private int mPaddingBottom;

    /**
     * 选中下标
     */
    private int mSelectIndex = -1;

    /**
     * 记录是否自动滑动到指定位置
     */
    private boolean isScrolled = false;

    /**
     * 点击事件
     */
    private OnStepClickListener mOnStepClickListener;

    /**
     * 缓存 view 列表的id，以便精准获取 view
     */
    private Map<String, Integer> mViewIds = new HashMap<>();

    /**
     * 步骤条
     *
     * @param context 上下文
     */
    public THStepView(Context context) {
        this(context, null);
    }

    /**
     * 步骤条
     *
     * @param context  上下文
     * @param attrs    属性集合
     */
    public THStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 步骤条
     *
     * @param context  上下文
     * @param attrs    属性集合
     * @param defStyle 主题
     */
    public THStepView(Context context, AttributeSet attrs, int defStyle) {
        // initView must run before initProperty, because initProperty ends in setStepPadding,
        // which does nothing when the container does not exist yet.
        super(context, attrs, defStyle);
        initView();
        initProperty(context, attrs);
    }

    /**
     * 初始化XML中声明的属性
     *
     * @param context 上下文
     * @param attrs   属性
     */
    private void initProperty(Context context, AttributeSet attrs) {
        // Defaults used when no attributes are given: no horizontal padding, 12dp top and bottom,
        // a line width of zero (computed later) and the medium point size.
        int paddingStart = THUiKitDensityUtil.dp2px(0);
        int paddingEnd = THUiKitDensityUtil.dp2px(0);
        mPaddingTop = THUiKitDensityUtil.dp2px(DEFAULT_PADDING_TOP);
        mPaddingBottom = THUiKitDensityUtil.dp2px(DEFAULT_PADDING_BOTTOM);
        mLineWidth = 0;
        mPointWidth = THUiKitDensityUtil.dp2px(MIDDLE_TYPE_WIDTH_SIZE);
        if (context != null && attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THStepView);
            if (typedArray != null) {
                // 左右 padding
                paddingStart = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPaddingStart, 0);
                paddingEnd = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPaddingEnd, 0);

                // 上下 padding
                mPaddingTop = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPaddingTop, THUiKitDensityUtil.dp2px(DEFAULT_PADDING_TOP));
                mPaddingBottom = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepPaddingBottom, THUiKitDensityUtil.dp2px(DEFAULT_PADDING_BOTTOM));

                // 默认的 width
                mLineWidth = typedArray.getDimensionPixelOffset(R.styleable.THStepView_uikitStepLineWidth, 0);

                // 默认的点的 size 类型, 默认为 1 - medium
                int sizeType = typedArray.getInt(R.styleable.THStepView_uikitStepSizeType, 1);
                // The array is recycled only after every value has been read into locals. A
                // sizeType of 0 selects the small 9dp point; any other value selects the medium
                // 17dp one.
                typedArray.recycle();

                // 默认的 point width
                mPointWidth = THUiKitDensityUtil.dp2px(sizeType == 0 ? SMALL_TYPE_WIDTH_SIZE : MIDDLE_TYPE_WIDTH_SIZE);
            }
        }

        // During construction there is no step data, so this only stores the padding. The rebuild
        // it triggers returns early, and the container is attached to this view on the first
        // setStepData.
        setStepPadding(paddingStart, mPaddingTop, paddingEnd, mPaddingBottom);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The scroll view's only child. It wraps its content, so it can grow wider than the screen
        // and be scrolled.
        mCvContainer = new ConstraintLayout(getContext());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCvContainer.setLayoutParams(layoutParams);

        // This first animator is never started. It only lets the running check in
        // scrollToSelectIndex pass on the first scroll; each scroll then replaces it with a new
        // animator.
        mAnimator = new ObjectAnimator();
        mAnimator.setDuration(DEFAULT_DURATION);
    }

    /**
     * 添加点布局
     *
     * @param index 遍历下标
     */
    private void addPoint(int index) {
        // notifyDataSetChanged calls this for indices 0 to size-1 in order. Later indices depend
        // on ids stored by earlier calls: the previous point and the first caption.
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "addPoint: stepData is null");
            return;
        }

        if (mCvContainer == null) {
            Log.e(TAG, "addPoint: mCvContainer is null");
            return;
        }

        THStepPointModel pointModel = mStepData.get(index);

        GradientDrawable lineDrawable = getLineColor(index);

        // Both helpers register their view's id in mViewIds before returning, so the constraints
        // below can refer to these ids and to those of earlier steps.
        THTextView tvText = getPointTextView(pointModel, index);
        THTextView tvPoint = getPointView(pointModel, index);

        // 设置点监听事件
        View clView = new View(getContext());

        // A transparent empty view laid over the step takes the clicks, so the whole column under
        // a caption is tappable, not just the small point.
        int clViewId = generateViewId();
        mViewIds.put(CLICK_ID_PREFIX + index, clViewId);
        clView.setId(clViewId);

        int textId = tvText.getId();
        int pointId = tvPoint.getId();
        // The first step anchors the layout. Its caption sits at the container start, its point is
        // centred above it, and every later caption aligns its bottom with this caption.
        if (index == 0) {
            // 左侧第一个 图标的位置
            ConstraintLayout.LayoutParams pointLp = new ConstraintLayout.LayoutParams(mPointWidth, mPointWidth);
            // Constraining both start and end to the caption centres the point horizontally over
            // it. The top margin carries mPaddingTop.
            pointLp.endToEnd = textId;
            pointLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID; // 顶部，与父 View 对齐
            pointLp.startToStart = textId;
            pointLp.topMargin = mPaddingTop;
            tvPoint.setLayoutParams(pointLp);

            // 图标下方 文字的位置
            ConstraintLayout.LayoutParams tvTextLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvTextLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID; // 左侧，与父 View 对齐
            // The caption hangs 8dp below the point, and its bottom is tied to the parent with
            // mPaddingBottom. This chain from top to bottom sets the container's height.
            tvTextLp.topToBottom = pointId;
            tvTextLp.topMargin = THUiKitDensityUtil.dp2px(8);
            tvTextLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID; // 底部，与父 View 对齐
            tvTextLp.bottomMargin = mPaddingBottom;
            tvText.setLayoutParams(tvTextLp);

            // 点击事件的层级
            ConstraintLayout.LayoutParams clLp = new ConstraintLayout.LayoutParams(0, 0);
            // A size of 0 means match constraints, so the click area is as wide as the caption and
            // as tall as the container.
            clLp.endToEnd = textId;
            clLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            clLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            clLp.startToStart = textId;
            clView.setLayoutParams(clLp);

        } else if (index > 0) {
            // For later steps a 1dp-high line is placed first and the point goes to its right, so
            // the chain grows left to right from the previous point.
            View tvLine = new View(getContext());
            tvLine.setBackground(lineDrawable);

            int lineId = generateViewId();
            mViewIds.put(LINE_ID_PREFIX + index, lineId);
            tvLine.setId(lineId);

            ConstraintLayout.LayoutParams tvLineLp = new ConstraintLayout.LayoutParams(mLineWidth, THUiKitDensityUtil.dp2px(1));
            // The previous point's id is present because addPoint runs in index order. Tying the
            // line's top and bottom to that point centres the line vertically on it, and the 3dp
            // start margin leaves a gap after it.
            Integer lastId = mViewIds.get(POINT_ID_PREFIX + (index - 1));
            if (lastId != null) {
                tvLineLp.startToEnd = lastId; // 左侧，与上一个 point 的右侧对齐
                tvLineLp.topToTop = lastId;
                tvLineLp.bottomToBottom = lastId;
            }
            tvLineLp.leftMargin = THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE);
            tvLine.setLayoutParams(tvLineLp);

            // 圆点居中的位置
            ConstraintLayout.LayoutParams pointLp = new ConstraintLayout.LayoutParams(mPointWidth, mPointWidth);
            // Tying the point's top and bottom to the 1dp line centres the point on the line, so
            // every point shares the first point's vertical centre.
            pointLp.topToTop = lineId; // 顶部，与 line 对齐
            pointLp.bottomToBottom = lineId; // 底部，与 line 对齐
            pointLp.startToEnd = lineId; // 左侧，与 line 的右侧对齐
            pointLp.leftMargin = THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE);
            tvPoint.setLayoutParams(pointLp);

            // 文字左右居中的位置
            ConstraintLayout.LayoutParams tvTextLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Start and end on the point centre the caption beneath it. Tying its bottom to the
            // first caption's bottom keeps all captions on one row.
            tvTextLp.startToStart = pointId;
            tvTextLp.endToEnd = pointId;
            Integer text0Id = mViewIds.get(TEXT_ID_PREFIX + 0);
            if (text0Id != null) {
                tvTextLp.bottomToBottom = text0Id; // 底部，与 text0 底部对齐
            }
            tvText.setLayoutParams(tvTextLp);

            // 点击事件居中的位置
            ConstraintLayout.LayoutParams clLp = new ConstraintLayout.LayoutParams(0, 0);
            clLp.endToEnd = textId;
            clLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            clLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            clLp.startToStart = textId;
            clView.setLayoutParams(clLp);

            // The line is added before the caption and point, so it is drawn beneath them.
            mCvContainer.addView(tvLine);
        }

        // The click view is added last, so it is drawn above the caption and point and is offered
        // touches first.
        mCvContainer.addView(tvText);
        mCvContainer.addView(tvPoint);
        mCvContainer.addView(clView);

        // 设置点击事件
        clView.setOnClickListener(view -> {
            // index and pointModel are captured when the step is built. After a rebuild, the new
            // click views capture the current models.
            if (mOnStepClickListener != null && THUiKitCheckUtil.checkNotNull(mStepData)) {
                mOnStepClickListener.onStepClick(THStepView.this, index, view, pointModel);
            }
            // The analytics helper runs on every click, whether or not a listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * 获取 point 提示文字
     *
     * @param stepPointModel step point 数据源
     * @param index          遍历下标
     * @return point 提示文字 view
     */
    private THTextView getPointTextView(THStepPointModel stepPointModel, int index) {
        // The id is generated and stored before the null-model check, so even a blank caption for
        // a null model can still be found and constrained.
        THTextView tvText = new THTextView(getContext());
        int textViewId = generateViewId();
        tvText.setId(textViewId);
        mViewIds.put(TEXT_ID_PREFIX + index, textViewId);
        if (THUiKitCheckUtil.checkNull(stepPointModel)) {
            Log.e(TAG, "getPointTextView: pointModel is null");
            return tvText;
        }

        if (THUiKitCheckUtil.checkNull(mViewIds)) {
            mViewIds = new HashMap<>();
        }

        tvText.setGravity(Gravity.CENTER);
        // getAdaptiveLineWidth measures with the same 72dp minimum width and the same text size,
        // so its estimate matches these captions.
        tvText.setMinWidth(THUiKitDensityUtil.dp2px(TEXT_MIN_WIDTH));
        tvText.setTextColor(
                getTextColor(stepPointModel)
        );
        tvText.setTextSize(TEXT_SIZE);
        tvText.setText(stepPointModel.getStepName());
        // The selected step's caption is bold; updatePointTextView applies the same rule on
        // refresh.
        Typeface typeface = stepPointModel.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        tvText.setTypeface(typeface);
        return tvText;
    }

    /**
     * 获取 point view
     *
     * @param stepPointModel step point 数据源
     * @param index          遍历下标
     * @return point view
     */
    private THTextView getPointView(final THStepPointModel stepPointModel, final int index) {
        THTextView tvPoint = new THTextView(getContext());
        int pointTextViewId = generateViewId();
        tvPoint.setId(pointTextViewId);
        mViewIds.put(POINT_ID_PREFIX + index, pointTextViewId);
        if (THUiKitCheckUtil.checkNull(stepPointModel)) {
            Log.e(TAG, "getPointView: pointModel is null");
            return tvPoint;
        }

        if (THUiKitCheckUtil.checkNull(mViewIds)) {
            mViewIds = new HashMap<>();
        }

        // Styling is shared with notifyItemChanged, so a newly built point and a refreshed point
        // look the same.
        updatePointView(tvPoint, stepPointModel, index);
        return tvPoint;
    }

    /**
     * 获取 step line 的颜色
     *
     * @param position 遍历下标
     * @return step line color
     */
    private GradientDrawable getLineColor(final int position) {
        // Colours the segment that ends at point position. It is gray200 by default and solid
        // primary200 when this step is in progress or finished. An abnormal step after a finished
        // or in-progress step gets a primary200-to-red500 gradient.
        int primary200 = THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType);
        int gray200 = THColor.getInstance().getGray200();
        int red500 = THColor.getInstance().getRed500();
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{gray200, gray200});
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "getLineColor: mStepData is null");
            return gradientDrawable;
        }

        if (position > 0 && position < mStepData.size()) {
            THStepPointModel lastPointModel = mStepData.get(position - 1);
            THStepPointModel pointModel = mStepData.get(position);
            final THStepPointStatus lastStatus = lastPointModel.getStepPointStatus();
            final THStepPointStatus status = pointModel.getStepPointStatus();

            // An abnormal step after a step with any other status matches neither branch and stays
            // gray.
            if (status == THStepPointStatus.ABNORMAL && (lastStatus == THStepPointStatus.FINISH
                    || lastStatus == THStepPointStatus.IN_PROGRESS)) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{primary200, red500});
            } else if (status == THStepPointStatus.IN_PROGRESS || status == THStepPointStatus.FINISH) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{primary200, primary200});
            }
        } else {
            Log.e(TAG, "getLineColor: index is out of range");
        }
        return gradientDrawable;
    }

    /**
     * 获取文本颜色
     *
     * @param stepPointModel step point 数据源
     * @return text color
     */
    private int getTextColor(THStepPointModel stepPointModel) {
        // Caption colour: the theme colour only for a selected in-progress or finished step,
        // gray500 if that step is not selected, red500 for abnormal whether or not it is selected,
        // and gray500 for any other status.
        int primary500 = THUiKit.getInstance().mThemeColor;
        int gray500 = THColor.getInstance().getGray500();
        int red500 = THColor.getInstance().getRed500();
        if (THUiKitCheckUtil.checkNull(stepPointModel)) {
            Log.e(TAG, "getTextColor: pointModel is null");
            return gray500;
        }

        switch (stepPointModel.getStepPointStatus()) {
            case IN_PROGRESS:
            case FINISH:
                return stepPointModel.isSelected() ? primary500 : gray500;
            case ABNORMAL:
                return red500;
            default:
                return gray500;
        }
    }

    /**
     * 获取 point view 颜色
     *
     * @param stepPointModel step point 数据源
     * @return point text color
     */
    private int getPointColor(THStepPointModel stepPointModel) {
        // Same rules as the caption, except that unselected finished or in-progress steps use the
        // lighter primary200 and other statuses use gray200.
        int primary500 = THUiKit.getInstance().mThemeColor;
        int primary200 = THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType);
        int gray200 = THColor.getInstance().getGray200();
        int red500 = THColor.getInstance().getRed500();
        if (THUiKitCheckUtil.checkNull(stepPointModel)) {
            Log.e(TAG, "getPointColor: pointModel is null");
            return gray200;
        }

        switch (stepPointModel.getStepPointStatus()) {
            case IN_PROGRESS:
            case FINISH:
                return stepPointModel.isSelected() ? primary500 : primary200;
            case ABNORMAL:
                return red500;
            default:
                return gray200;
        }
    }

    /**
     * 获取序号文字颜色
     *
     * @param stepPointModel step point 数据源
     * @return number text color
     */
    private int getNumberTextColor(THStepPointModel stepPointModel) {
        // This colour is drawn on the filled number circle, so it is white for every coloured
        // status and gray500 otherwise.
        int gray500 = THColor.getInstance().getGray500();
        int white100 = THColor.getInstance().getWhite100();
        if (THUiKitCheckUtil.checkNull(stepPointModel)) {
            Log.e(TAG, "getNumberTextColor: pointModel is null");
            return gray500;
        }

        switch (stepPointModel.getStepPointStatus()) {
            case IN_PROGRESS:
            case FINISH:
            case ABNORMAL:
                return white100;
            default:
                return gray500;
        }
    }

    /**
     * (更新)设置步骤点布局
     *
     * @param tvPoint        步骤交点布局
     * @param stepPointModel 节点数据源
     * @param index          遍历下标
     */
    private void updatePointView(THTextView tvPoint, THStepPointModel stepPointModel, int index) {
        if (THUiKitCheckUtil.checkNull(stepPointModel)) {
            Log.e(TAG, "updatePointView: pointModel is null");
            return;
        }

        if (tvPoint == null) {
            Log.e(TAG, "updatePointView: tvPoint is null");
            return;
        }

        final int backgroundColor = getPointColor(stepPointModel);
        final int textColor = getNumberTextColor(stepPointModel);

        tvPoint.setGravity(Gravity.CENTER);

        // Only the NUMBER type uses textColor. Both glyph branches draw with the point colour as
        // the text colour.
        switch (stepPointModel.getStepPointType()) {
            case NUMBER:
                tvPoint.setCustomFontStyle(THFontStyle.TUHU_MEDIUM);
                tvPoint.setTextSize(12);
                // Numbers are one-based: index 0 shows "1".
                tvPoint.setText(String.valueOf(index + 1));
                tvPoint.setTextColor(textColor);
                // A filled 16dp circle in the point colour sits behind the number.
                GradientDrawable gradientDrawable = THUiKitShapeUtil.getDrawableCircle(
                        THUiKitDensityUtil.dp2px(MIDDLE_TYPE_POINT_SIZE), backgroundColor, 0, 0);
                tvPoint.setBackground(gradientDrawable);
                break;

            case ICON:
                tvPoint.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
                tvPoint.setTextSize(MIDDLE_TYPE_POINT_SIZE);
                // Glyphs come from an icon font, so the background is cleared and the glyph itself
                // carries the colour.
                tvPoint.setBackgroundColor(THColor.getInstance().getTransparent());

                int iconId;
                switch (stepPointModel.getStepPointStatus()) {
                    case FINISH:
                        iconId = R.string.uikit_icon_stepsjiedian_zhong_wancheng;
                        break;
                    case ABNORMAL:
                        iconId = R.string.uikit_icon_stepsjiedian_zhong_yichang;
                        break;
                    case IN_PROGRESS:
                        iconId = R.string.uikit_icon_stepsjiedian_zhong_jinhang;
                        break;
                    default:
                        // Statuses other than finished, abnormal and in progress shrink the text
                        // to 8 and show the small not-started glyph.
                        tvPoint.setTextSize(SMALL_TYPE_POINT_SIZE);
                        iconId = R.string.uikit_icon_stepsjiedian_xiao_weikaishi;
                        break;
                }
                String iconString = getContext().getResources().getString(iconId);
                tvPoint.setText(iconString);
                tvPoint.setTextColor(backgroundColor);
                break;
            default:
                tvPoint.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
                tvPoint.setTextSize(SMALL_TYPE_POINT_SIZE);
                tvPoint.setBackgroundColor(THColor.getInstance().getTransparent());

                int decolorIconId;
                // Any other point type picks its glyph by the selected flag alone, not by status.
                // Its colour still follows getPointColor.
                if (stepPointModel.isSelected()) {
                    decolorIconId = R.string.uikit_icon_stepsjiedian_zhong_weikaishi;
                } else {
                    decolorIconId = R.string.uikit_icon_stepsjiedian_xiao_weikaishi;
                }
                String text = getContext().getResources().getString(decolorIconId);
                tvPoint.setText(text);
                tvPoint.setTextColor(backgroundColor);
                break;
        }
    }

    /**
     * (更新)设置底部文本状态
     */
    private void updatePointTextView(THTextView tvText, THStepPointModel stepPointModel) {
        // Restyles an existing caption in place with the same colour, text and bold rules used at
        // creation. Text size and minimum width are left as they were set then.
        if (THUiKitCheckUtil.checkNull(stepPointModel)) {
            Log.e(TAG, "updatePointTextView: pointModel is null");
            return;
        }

        if (tvText == null) {
            Log.e(TAG, "updatePointTextView: tvText is null");
            return;
        }

        // 设置文本颜色
        tvText.setTextColor(getTextColor(stepPointModel));

        // 设置文本内容
        tvText.setText(stepPointModel.getStepName());

        // 加粗
        Typeface typeface = stepPointModel.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        tvText.setTypeface(typeface);
    }

    /**
     * 获取自适应宽度
     *
     * @return 自适应宽度
     */
    private int getAdaptiveLineWidth() {
        // Solves padding + first half + middles + lines = screen width for one line length.
        // Example: a 1080px screen, no padding, 3 steps, 216px captions, a 51px point and a 9px
        // margin give 108+25+9 twice = 284, plus one middle of 51+18 = 353. The line is then
        // (1080-353)/2 = 363.
        int lineWidth = THUiKitDensityUtil.dp2px(DEFAULT_LINE_WIDTH);
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "getAdaptiveLineWidth: mStepData is null");
            return lineWidth;
        }

        if (THUiKitCheckUtil.checkNull(mCvContainer)) {
            Log.e(TAG, "getAdaptiveLineWidth: mCvContainer is null");
            return lineWidth;
        }

        // The screen width is used, not this view's width, so the bar fills the screen only when
        // the view spans it.
        int screenWidth = THUiKitScreenUtil.getScreenWidth(getContext());
        int paddingWidth = mCvContainer.getPaddingLeft() + mCvContainer.getPaddingRight();

        int totalWidth = 0;

        int pointCount = mStepData.size();
        // 少于两个点时没有连接线
        if (pointCount < 2) {
            return lineWidth;
        }
        int pointTextCount = 0;

        // A detached caption styled like the real ones is measured. measure(0, 0) passes
        // unspecified specs, so this gives the natural text width, but never less than 72dp.
        THTextView tvText = new THTextView(getContext());
        tvText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvText.setTextSize(TEXT_SIZE);
        tvText.setMinWidth(THUiKitDensityUtil.dp2px(TEXT_MIN_WIDTH));

        tvText.setText(mStepData.get(pointTextCount).getStepName());
        tvText.measure(0, 0);
        // First step: half its caption (its point is centred on the caption), half the point, then
        // the gap before the first line.
        totalWidth += tvText.getMeasuredWidth() / 2 + mPointWidth / 2 + THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE);
        pointTextCount++;

        tvText.setText(mStepData.get(pointCount - 1).getStepName());
        tvText.measure(0, 0);
        // Last step, mirrored: the gap after the last line, half the point, then half its caption
        // past the point's centre.
        totalWidth += tvText.getMeasuredWidth() / 2 + mPointWidth / 2 + THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE);

        // Each middle step adds a full point plus a margin on each side.
        for (int i = pointTextCount; i < pointCount - 1; i++) {
            totalWidth += (mPointWidth + THUiKitDensityUtil.dp2px(MARGIN_POINT_AND_LINE) * 2);
        }

        // The remaining width is split over pointCount-1 lines. If the captions already overflow
        // the screen, the 48dp default is used instead.
        int adaptiveWidth = (screenWidth - paddingWidth - totalWidth) / (pointCount - 1);
        return adaptiveWidth > 0 ? adaptiveWidth : lineWidth;
    }

    /**
     * 刷新(单个item)
     * 根据下标，获取到需要刷新 item 的 point view 和 text view
     *
     * @param position 更新的元素下标
     */
    public void notifyItemChanged(int position) {
        // Finds one step's views by their stored ids and restyles them without a rebuild. A
        // position with no stored ids, such as -1, only logs and returns.
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "notifyItemChanged: stepData is null");
            return;
        }

        if (mCvContainer == null) {
            Log.e(TAG, "notifyItemChanged: mCvContainer is null");
            return;
        }

        if (mViewIds == null) {
            Log.e(TAG, "scrollToSelectTag: mViewIds is null");
            return;
        }

        // 获取 view id
        Integer textViewIdTemp = mViewIds.get(TEXT_ID_PREFIX + position);
        Integer pointViewIdTemp = mViewIds.get(POINT_ID_PREFIX + position);
        if (textViewIdTemp == null) {
            Log.e(TAG, "notifyItemChanged: textId is null");
            return;
        }

        if (pointViewIdTemp == null) {
            Log.e(TAG, "notifyItemChanged: pointId is null");
            return;
        }

        int textViewId = textViewIdTemp;
        int pointViewId = pointViewIdTemp;

        THStepPointModel stepPointModel = mStepData.get(position);

        THTextView tvText = mCvContainer.findViewById(textViewId);
        THTextView tvPoint = mCvContainer.findViewById(pointViewId);

        updatePointTextView(tvText, stepPointModel);
        updatePointView(tvPoint, stepPointModel, position);

        // 连接线的颜色
        if (position > 0) {
            // Only steps after the first own a line. Its colour is recomputed because it depends
            // on this step's status.
            Integer lineViewIdTemp = mViewIds.get(LINE_ID_PREFIX + position);
            if (lineViewIdTemp == null) {
                Log.e(TAG, "notifyItemChanged: lineId is null");
                return;
            }
            int lineViewId = lineViewIdTemp;
            View view = mCvContainer.findViewById(lineViewId);
            view.setBackground(getLineColor(position));
        }
    }

    /**
     * 全量刷新
     */
    public void notifyDataSetChanged() {
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "notifyDataSetChanged: stepData is null");
            return;
        }

        if (mCvContainer == null) {
            mCvContainer = new ConstraintLayout(getContext());
            mCvContainer.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // HorizontalScrollView accepts a single direct child, so everything is removed before the
        // container is added again. All step views are then recreated and their ids re-registered.
        mCvContainer.removeAllViews();
        removeAllViews();
        addView(mCvContainer);

        int pointCount = mStepData.size();
        for (int i = 0; i < pointCount; i++) {
            addPoint(i);
        }

        mCvContainer.requestLayout();
    }

    /**
     * 设置步骤条的上下左右 padding，width 和点的 size 不进行修改
     *
     * @param paddingStart 左侧 padding
     * @param paddingTop 上侧 padding
     * @param paddingEnd 右侧 padding
     * @param paddingBottom 底侧 padding
     */
    public void setStepPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
        if(mCvContainer == null) {
            Log.e(TAG, "setStepLineWidth: mCvContainer is null");
            return;
        }

        // Only horizontal padding goes on the container. The vertical values become margins in
        // addPoint, which is why a full rebuild follows.
        mCvContainer.setPadding(paddingStart, 0, paddingEnd, 0);
        mPaddingTop = paddingTop;
        mPaddingBottom = paddingBottom;
        notifyDataSetChanged();
    }

    /**
     * 设置折线宽度
     *
     * @param lineWidth 宽度
     */
    public void setStepLineWidth(int lineWidth) {
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "setStepLineWidth: stepData is null");
            return;
        }

        if (mCvContainer == null) {
            Log.e(TAG, "setStepLineWidth: mCvContainer is null");
            return;
        }

        if (THUiKitCheckUtil.checkNull(mViewIds)) {
            Log.e(TAG, "setStepLineWidth: mViewIds is null");
            return;
        }

        // Once the width is non-zero, later setStepData calls no longer compute an adaptive width.
        mLineWidth = lineWidth;

        int pointCount = mStepData.size();
        // 设置连接线的宽度
        for (int i = 0; i < pointCount; i++) {
            try {
                Integer id = mViewIds.get(LINE_ID_PREFIX + i);
                // 只有从 1 开始的
                if (id == null) {
                    continue;
                }
                View view = mCvContainer.findViewById(id);

                // The existing layout params are changed in place and a layout is requested, so no
                // views are recreated.
                if (view != null && view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) view.getLayoutParams()).width = mLineWidth;
                    view.requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置图标宽度和 Icon 的显示
     *
     * @param sizeType 图标宽度
     */
    public void setStepSizeType(THStepPointSizeType sizeType) {
        if (sizeType == null) {
            Log.e(TAG, "setStepSizeType: sizeType is null");
            return;
        }

        // The new point width takes effect at the rebuild below, and it is also used by the
        // adaptive calculation.
        mPointWidth = THUiKitDensityUtil.dp2px(sizeType == THStepPointSizeType.SMALL
                ? SMALL_TYPE_WIDTH_SIZE : MIDDLE_TYPE_WIDTH_SIZE);
        // If this runs before setStepData, the adaptive calculation finds no data and stores the
        // 48dp default. Data set later then keeps that length instead of filling the screen.
        if (mLineWidth == 0) {
            mLineWidth = getAdaptiveLineWidth();
        }

        notifyDataSetChanged();
    }

    /**
     * 设置点布局的数据源
     *
     * @param stepData 数据源
     */
    public void setStepData(List<THStepPointModel> stepData) {
        // The selection index is reset, but the models' selected flags are kept and drawn as
        // given.
        mStepData = stepData;
        mSelectIndex = -1;
        if (mLineWidth == 0) {
            mLineWidth = getAdaptiveLineWidth();
        }
        notifyDataSetChanged();
    }

    /**
     * 设置某位置上的点选中状态
     *
     * @param index 设置为选中的元素下标
     */
    public void setStepSelected(int index) {
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "setStepSelected: stepData is null");
            return;
        }

        if (index < 0 || index >= mStepData.size()) {
            Log.e(TAG, "setStepSelected: index is out of range");
            return;
        }

        // Clears and refreshes the previous selection, then marks and refreshes the new one. On
        // the first call mSelectIndex is -1, so the first refresh finds no ids and returns.
        if (mSelectIndex != -1) {
            mStepData.get(mSelectIndex).setSelected(false);
        }
        notifyItemChanged(mSelectIndex);
        mSelectIndex = index;
        mStepData.get(mSelectIndex).setSelected(true);
        notifyItemChanged(mSelectIndex);

        // 滑动到指定位置
        isScrolled = false;
        // Scrolling waits for the next layout pass, when the caption's position is known. The flag
        // together with removing the listener makes the scroll happen once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isScrolled) {
                    scrollToSelectIndex();
                    isScrolled = true;
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 设置某位置上的类型
     *
     * @param index           元素下标
     * @param stepPointStatus 点入参数据
     * @param stepPointType   点的样式入参
     */
    public void setStepPointType(int index, THStepPointStatus stepPointStatus, THStepPointType stepPointType) {
        if (THUiKitCheckUtil.checkNull(mStepData)) {
            Log.e(TAG, "setStepPointType: stepData is null");
            return;
        }

        if (index < 0 || index >= mStepData.size()) {
            Log.e(TAG, "setStepPointType: index is out of range");
            return;
        }

        if (stepPointType == null) {
            Log.e(TAG, "setStepPointType: stepPointType is null");
            return;
        }

        if (stepPointStatus == null) {
            Log.e(TAG, "setStepPointType: stepPointStatus is null");
            return;
        }

        // The model is updated first, then only this step is restyled.
        mStepData.get(index).setStepPointType(stepPointType);
        mStepData.get(index).setStepPointStatus(stepPointStatus);
        notifyItemChanged(index);
    }

    /**
     * 点击事件监听
     *
     * @param onStepClickListener 设置点击事件
     */
    public void setOnStepClickListener(OnStepClickListener onStepClickListener) {
        mOnStepClickListener = onStepClickListener;
    }

    /**
     * 滚动到选中的点
     */
    public void scrollToSelectIndex() {
        if (mStepData == null) {
            Log.e(TAG, "scrollToSelectIndex: mStepData is null");
            return;
        }

        if (mViewIds == null) {
            Log.e(TAG, "scrollToSelectIndex: mViewIds is null");
            return;
        }

        // A selection index of -1 (nothing selected yet) has no stored id, so this returns without
        // scrolling.
        Integer textViewIdTemp = mViewIds.get(TEXT_ID_PREFIX + mSelectIndex);
        if (textViewIdTemp == null) {
            Log.e(TAG, "scrollToSelectIndex: textId is null");
            return;
        }

        int textViewId = textViewIdTemp;

        THTextView tvText = mCvContainer.findViewById(textViewId);

        // 使文本在中间显示
        int target = tvText.getLeft() - getWidth() / 2 + tvText.getWidth() / 2;

        // The target centres the selected caption: with the caption's left at 600px, its width
        // 216px and this view 1080px wide, the target is 600 - 540 + 108 = 168. A new scroll
        // starts only when none is in progress, so a selection made during the animation does not
        // redirect it.
        if (mAnimator != null && !mAnimator.isRunning() && !mAnimator.isStarted()) {
            mAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), target);
            mAnimator.start();
            Log.e(TAG, "scrollToSelectIndex: scroll to select tag offset: " + target);
        }
    }

    /**
     * Receives clicks on a step's click area, along with the step's index and the model captured
     * when the bar was last built.
     */
    public interface OnStepClickListener {
        /**
         * 点view被点击的监听
         *
         * @param stepView       步骤条
         * @param position       被点击 item 的下标
         * @param view           点击的 view
         * @param stepPointModel 点数据模型
         */
        void onStepClick(THStepView stepView, int position, View view, THStepPointModel stepPointModel);
    }
}
