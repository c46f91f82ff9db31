/*
 * Shows a rounded gray bar of up to five equal-width buttons. The buttons are a RecyclerView whose
 * GridLayoutManager span count equals the button count, and a white rounded highlight is painted
 * behind the selected one. The view passes its button list object, size type, segment type and
 * badge spacing to a THSegmentAdapter and triggers rebinds. Clicks arrive through the adapter's
 * item-click listener, which starts a Scroller animation. computeScroll copies the animated x into
 * mStart, onDraw paints the highlight there, and onMeasure derives the item width and resets
 * mStart to the selected slot.
 */
package com.dortemex.android.lib.uikit.segment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.segment.enumtype.THSegmentSizeType;
import com.dortemex.android.lib.uikit.segment.enumtype.THSegmentType;
import com.dortemex.android.lib.uikit.segment.model.THSegmentModel;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：分段器，最多5个按钮，等宽展示
 */
public class THSegmentView extends FrameLayout {

    private final String TAG = this.getClass().getName();

    private RecyclerView mRvButtonList;
    private THSegmentAdapter mSegmentAdapter;
    private Paint mPaint;

    /**
     * Separate from the adapter's own selected index; the click listener and setSelectedPosition
     * each set both.
     */
    private int mSelectedPosition = 0;
    /**
     * 每个item的宽度
     */
    private int mItemWidth;
    /**
     * 选中背景的移动动画
     */
    private Scroller mScroller;
    /**
     * 移动动画的位置，用于重绘
     */
    private int mStart;

    /**
     * 动画移动时间
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * 选中背景
     */
    private RectF mRectF;

    /**
     * 分段器按钮列表
     */
    private List<THSegmentModel> mList;

    /**
     * 分段器样式类型，默认样式大
     */
    private THSegmentSizeType mSizeType;

    /**
     * 分段器模型类型
     */
    private THSegmentType mSegmentType;

    /**
     * 角标间距 > 0，向右偏移，< 0，向左偏移
     */
    private int mBadgeSpacing;

    public THSegmentView(@NonNull Context context) {
        this(context, null);
    }

    public THSegmentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initProperty fills the fields and initView builds the adapter around mList. Only after that
     * can the setters push type, size and spacing into the adapter, because each setter skips a
     * null adapter.
     */
    public THSegmentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperty(context, attrs);
        initView();
        setSegmentType(mSegmentType);
        setSizeType(mSizeType);
        setBadgeSpacing(mBadgeSpacing);
        notifyDataSetChanged();
    }

    /**
     * 方法描述：初始化参数
     */
    private void initProperty(@NonNull Context context, @Nullable AttributeSet attrs) {
        mList = new ArrayList<>();
        mSizeType = THSegmentSizeType.LARGE;
        mSegmentType = THSegmentType.TEXT;
        mBadgeSpacing = -THUiKitDensityUtil.dp2px(4);
        String firstButton = "", secondButton = "", thirdButton = "", fourthButton = "", fifthButton = "";
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THSegmentView);
            if (typedArray != null) {
                // Unset enum attributes read as 0 and go through getType, and unset badge spacing
                // falls back to -dp2px(4).
                mSizeType = THSegmentSizeType.getType(typedArray.getInt(R.styleable.THSegmentView_uikitSegmentSizeType, 0));
                mSegmentType = THSegmentType.getType(typedArray.getInt(R.styleable.THSegmentView_uikitSegmentType, 0));
                mBadgeSpacing = typedArray.getDimensionPixelOffset(R.styleable.THSegmentView_uikitSegmentBadgeSpacing, -THUiKitDensityUtil.dp2px(4));
                firstButton = typedArray.getString(R.styleable.THSegmentView_uikitSegmentFirstButton);
                secondButton = typedArray.getString(R.styleable.THSegmentView_uikitSegmentSecondButton);
                thirdButton = typedArray.getString(R.styleable.THSegmentView_uikitSegmentThirdButton);
                fourthButton = typedArray.getString(R.styleable.THSegmentView_uikitSegmentFourthButton);
                fifthButton = typedArray.getString(R.styleable.THSegmentView_uikitSegmentFifthButton);
                typedArray.recycle();
            }
        }

        // Buttons are appended in attribute order and unset ones are skipped, so setting only the
        // first and third gives two items, with the third at index 1.
        if (THUiKitCheckUtil.checkNotNull(firstButton)) {
            mList.add(new THSegmentModel(firstButton));
        }
        if (THUiKitCheckUtil.checkNotNull(secondButton)) {
            mList.add(new THSegmentModel(secondButton));
        }
        if (THUiKitCheckUtil.checkNotNull(thirdButton)) {
            mList.add(new THSegmentModel(thirdButton));
        }
        if (THUiKitCheckUtil.checkNotNull(fourthButton)) {
            mList.add(new THSegmentModel(fourthButton));
        }
        if (THUiKitCheckUtil.checkNotNull(fifthButton)) {
            mList.add(new THSegmentModel(fifthButton));
        }
    }

    /**
     * 方法描述：初始化布局、控件
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_segment, this, true);

        // 选中背景初始化
        mRectF = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.white100));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));


        // 初始化动画
        mScroller = new Scroller(getContext(), new FastOutSlowInInterpolator());

        // 背景
        setBackground(THUiKitShapeUtil.getDrawable(
                getResources().getDimensionPixelOffset(R.dimen.uikit_th_corner_dp_4),
                getResources().getColor(R.color.gray100),
                0, 0)
        );

        // 初始化列表
        mRvButtonList = findViewById(R.id.rv_utls_button_list);
        // The adapter gets this same list object, so in-place edits such as setBadgeNumber reach
        // it without setList.
        mSegmentAdapter = new THSegmentAdapter(mList);

        mSegmentAdapter.setOnItemClickListener(new THSegmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The target x is the 2dp inset plus whole item widths. The old and new rows are
                // then rebound so their text style and color swap.
                startScroll(THUiKitDensityUtil.dp2px(2) + mItemWidth * position);
                notifyItemChanged(mSelectedPosition);
                mSelectedPosition = position;
                notifyItemChanged(mSelectedPosition);
            }
        });

        // GridLayoutManager does not accept a span count below 1, so no layout manager is set
        // while the list is empty; setSegmentButton sets one later.
        if (THUiKitCheckUtil.checkNotNull(mList) && mList.size() > 0) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), (THUiKitCheckUtil.checkNotNull(mList) ? mList.size() : 1), GridLayoutManager.VERTICAL, false);
            mRvButtonList.setLayoutManager(gridLayoutManager);
        }
        mRvButtonList.setAdapter(mSegmentAdapter);
    }

    /**
     * 方法描述：测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        // 测量宽度
        if (mSegmentType == THSegmentType.ICON) {
            if (mSizeType == THSegmentSizeType.SMALL) {
                width = THUiKitDensityUtil.dp2px(52);
            } else {
                width = THUiKitDensityUtil.dp2px(76);
            }
            setMeasuredDimension(width, getMeasuredHeightAndState());
            Log.d(TAG, "width = " + width);
        } else {
            width = getMeasuredWidth();
        }

        if (THUiKitCheckUtil.checkNotNull(mList)) {
            // Items share the width minus a 2dp inset on each side. At 2 px per dp, a width of 300
            // with three buttons gives (300-8)/3 = 97 px each, and selection 2 puts mStart at 4 +
            // 194 = 198.
            mItemWidth = (width - THUiKitDensityUtil.dp2px(4)) / mList.size();
            // Each measure snaps the highlight to the selected slot without animation.
            mStart = THUiKitDensityUtil.dp2px(2) + mItemWidth * mSelectedPosition;
        }
    }

    /**
     * 方法描述：绘制图层
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the highlight sits beneath the button
        // text.
        super.onDraw(canvas);
        drawSelectedItem(canvas);
    }

    /**
     * 方法描述：画选中背景
     */
    private void drawSelectedItem(Canvas canvas) {
        int roundSize = THUiKitDensityUtil.dp2px(4);
        // The highlight is one item wide starting at mStart, inset 2dp from top and bottom, with
        // 4dp corners.
        mRectF.set(
                mStart,
                THUiKitDensityUtil.dp2px(2),
                mStart + mItemWidth,
                getMeasuredHeight() - THUiKitDensityUtil.dp2px(2)
        );
        canvas.drawRoundRect(mRectF, roundSize, roundSize, mPaint);
    }

    /**
     * 方法描述：开始移动
     */
    private void startScroll(int end) {
        // Scroller only computes positions. It moves from the current mStart by the distance to
        // end over 300 ms, and the invalidate starts the draw cycle that calls computeScroll.
        mScroller.startScroll(mStart, 0, end - mStart, 0, ANIMATION_DURATION);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the animation runs, each frame copies the current x into mStart and asks for
        // another draw. When it ends, mStart holds the target.
        if (mScroller.computeScrollOffset()) {
            mStart = mScroller.getCurrX();
            postInvalidate();
        }
    }

    /**
     * 方法描述：动态切换分段器模型类型
     */
    public void setSegmentType(THSegmentType segmentType) {
        // Stores the type for onMeasure and the adapter without rebinding, so a
        // notifyDataSetChanged must follow.
        this.mSegmentType = segmentType;
        if (mSegmentAdapter != null) {
            mSegmentAdapter.setSegmentType(mSegmentType);
        }
    }

    /**
     * 方法描述：动态切换分段器样式
     */
    public void setSizeType(THSegmentSizeType sizeType) {
        this.mSizeType = sizeType;
        if (mSegmentAdapter != null) {
            mSegmentAdapter.setSizeType(mSizeType);
        }
    }

    /**
     * 方法描述：角标间距
     */
    public void setBadgeSpacing(int badgeSpacing) {
        this.mBadgeSpacing = badgeSpacing;
        if (mSegmentAdapter != null) {
            mSegmentAdapter.setBadgeSpacing(mBadgeSpacing);
            // Unlike the type and size setters, this rebinds every row right away.
            notifyDataSetChanged();
        }
    }

    /**
     * 方法描述：设置监听回调
     */
    public interface OnSelectListener {
        void onSelect(int oldPosition, int newPosition);
    }

    /**
     * The listener is held only by the adapter, which calls it on each click with its own previous
     * and new selection.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        if (mSegmentAdapter != null) {
            mSegmentAdapter.setOnSelectListener(onSelectListener);
        }
    }

    /**
     * 方法描述：修改当前选择的分段器按钮
     */
    public void setSelectedPosition(int position) {
        // 仅当adapter创建以后修改
        if (mSegmentAdapter != null) {
            mSelectedPosition = position;
            mSegmentAdapter.setSelectedPosition(mSelectedPosition);
            // Rebinds all rows so text style and color follow; the highlight moves only at the
            // next measure, because mStart is otherwise set just by onMeasure and the scroll
            // animation.
            notifyDataSetChanged();
        }
    }

    /**
     * 方法描述：根据字符串列表设置按钮，最多5个
     */
    public void setSegmentButton(String[] buttonList) {

        if (THUiKitCheckUtil.checkNotNull(buttonList)) {
            mList = new ArrayList<>();
            // Extra strings beyond five are dropped.
            int maxCount = Math.min(buttonList.length, 5);
            for (int i = 0; i < maxCount; i++) {
                mList.add(new THSegmentModel(buttonList[i]));
            }

            if (mRvButtonList != null && mSegmentAdapter != null) {
                // 仅当adapter创建以后修改列表
                mSegmentAdapter.setList(mList);
                // Resets to the first button when the old index falls outside the new, shorter
                // list.
                if (mSelectedPosition >= mList.size()) {
                    mSelectedPosition = 0;
                    mSegmentAdapter.setSelectedPosition(mSelectedPosition);
                }
                // A new layout manager is created so the span count matches the new button count
                // and the widths stay equal.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(
                        getContext(),
                        (THUiKitCheckUtil.checkNotNull(mList) ? mList.size() : 1),
                        GridLayoutManager.VERTICAL,
                        false
                );
                mRvButtonList.setLayoutManager(gridLayoutManager);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 方法描述：修改每个按钮的badge
     */
    public void setBadgeNumber(int position, int badgeNumber) {
        if (!THUiKitCheckUtil.checkNotNull(mList) || position < 0 || position >= mList.size()) {
            return;
        }
        THSegmentModel model = mList.get(position);
        // Edits the model in the list shared with the adapter, then rebinds only that row.
        model.setBadgeNumber(badgeNumber);

        notifyItemChanged(position);
    }

    public void notifyDataSetChanged() {
        if (mSegmentAdapter != null) {
            mSegmentAdapter.notifyDataSetChanged();
        }
    }

    public void notifyItemChanged(int position) {
        // Indices are checked against the adapter's count, so stale ones are ignored instead of
        // being passed to RecyclerView.
        if (mSegmentAdapter != null && position >= 0 && position < mSegmentAdapter.getItemCount()) {
            mSegmentAdapter.notifyItemChanged(position);
        }
    }

}
