/*
 * Draws a filled triangle pointing left, up, right or down, for use beside a popover. The
 * constructors read the direction and colour from XML attributes, then init builds a
 * rounded-corner paint and falls back to BOTTOM when no direction was read. onMeasure picks a
 * default size that suits the direction. Each onDraw rebuilds the path from the measured size
 * through changePath before filling it, and the two setters change colour or direction at runtime
 * by requesting a redraw.
 */
package com.dortemex.android.lib.uikit.popover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class THPopoverArrowView extends View {
    private String TAG = this.getClass().getName();

    private int mPopoverArrowColor;
    private int mRadius;

    /*箭头方向*/
    private Direction mPopoverArrowDirection;

    /**
     * The codes 1 to 4 match the integers read from the uikitPopoverArrowDirection attribute.
     */
    public enum Direction {
        LEFT(1),
        TOP(2),
        RIGHT(3),
        BOTTOM(4);

        int value;

        Direction(int value) {
            this.value = value;
        }

        /**
         * Maps 1, 2 and 3 to LEFT, TOP and RIGHT; any other value, whether 4, 0 or negative,
         * yields BOTTOM.
         */
        public static Direction getType(int value) {
            switch (value) {
                case 1:
                    return LEFT;
                case 2:
                    return TOP;
                case 3:
                    return RIGHT;
                default:
                    return BOTTOM;
            }
        }
    }


    private Paint mPaint;
    private Path mPath;

    private int mWidth;
    private int mHeight;

    public THPopoverArrowView(Context context) {
        this(context, null);
    }

    public THPopoverArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initProperty must run before init, because init copies the colour read there into the paint.
     */
    public THPopoverArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperty(context, attrs);
        init();
    }

    /**
     * 属性初始化
     *
     * @param context
     * @param attrs
     */
    private void initProperty(Context context, AttributeSet attrs) {
        // Without attributes, as with the one-argument constructor, nothing is read: the colour
        // stays 0, fully transparent in ARGB, until setPopoverArrowColor is called.
        if (null == context || null == attrs) {
            return;
        }
        // 获取属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.THPopoverArrowView);
        if (typedArray == null) {
            return;
        }
        // When attributes exist but lack a direction, the default 1 gives LEFT, not the BOTTOM
        // used when there are no attributes at all.
        int popoverArrowDirectionType = typedArray.getInt(R.styleable.THPopoverArrowView_uikitPopoverArrowDirection, 1);
        mPopoverArrowDirection = Direction.getType(popoverArrowDirectionType);
        mPopoverArrowColor = typedArray.getColor(R.styleable.THPopoverArrowView_uikitPopoverArrowColor, getResources().getColor(R.color.black70));

        /*获取属性后必须要回收typedArray*/
        typedArray.recycle();
    }

    /**
     * 单个控件的属性初始化
     */
    private void init() {
        // The same radius also pads the base vertices in changePath.
        mRadius = THUiKitDensityUtil.dp2px(2);
        mPaint = new Paint();

        mPaint.setPathEffect(new CornerPathEffect(mRadius));
        mPaint.setAntiAlias(true);
        /*默认设置实心*/
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mPopoverArrowColor);

        mPath = new Path();

        // The fallback applies only when initProperty returned early, so mPopoverArrowDirection is
        // non-null after construction.
        mPopoverArrowDirection = THUiKitCheckUtil.checkNull(mPopoverArrowDirection) ? Direction.BOTTOM : mPopoverArrowDirection;
    }

    /**
     * Each base vertex is pushed mRadius past the view's edges so the corner rounding there falls
     * outside the drawn area, leaving only the tip rounded. For BOTTOM with mWidth 32, mHeight 16
     * and mRadius 4, the tip is (16, 16) and the base runs from (-4, -4) to (36, -4); integer
     * division puts a tip at 7 for a size of 15.
     */
    private void changePath() {
        mPath.reset();
        switch (mPopoverArrowDirection) {
            case LEFT:
                mPath.moveTo(0, mHeight / 2);
                mPath.lineTo(mWidth + mRadius, mHeight + mRadius);
                mPath.lineTo(mWidth + mRadius, -mRadius);
                break;
            case TOP:
                mPath.moveTo(mWidth / 2, 0);
                mPath.lineTo(-mRadius, mHeight + mRadius);
                mPath.lineTo(mWidth + mRadius, mHeight + mRadius);
                break;
            case RIGHT:
                mPath.moveTo(-mRadius, -mRadius);
                mPath.lineTo(-mRadius, mHeight + mRadius);
                mPath.lineTo(mWidth, mHeight / 2);
                break;
            default:
                mPath.moveTo(mWidth / 2, mHeight);
                mPath.lineTo(-mRadius, -mRadius);
                mPath.lineTo(mWidth + mRadius, -mRadius);
        }
        mPath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final boolean isHorizontal = mPopoverArrowDirection == Direction.LEFT || mPopoverArrowDirection == Direction.RIGHT;

        // The spec size is kept only when it is exact and non-zero; otherwise the size is 8 by 16
        // dp for LEFT or RIGHT and 16 by 8 dp for TOP or BOTTOM.
        if (mWidth == 0 || widthMode != MeasureSpec.EXACTLY) {
            this.mWidth = THUiKitDensityUtil.dp2px(isHorizontal ? 8 : 16);
        }
        if (mHeight == 0 || heightMode != MeasureSpec.EXACTLY) {
            this.mHeight = THUiKitDensityUtil.dp2px(isHorizontal ? 16 : 8);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilding the path on every draw picks up direction and size changes with no other
        // bookkeeping.
        changePath();
        canvas.drawPath(mPath, mPaint);
    }

    public void setPopoverArrowColor(int color) {
        this.mPopoverArrowColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Only invalidates, so the size measured for the old orientation stays until another layout
     * pass; pass a non-null direction, since changePath switches on it.
     */
    public void setPopoverArrowDirection(Direction direction) {
        this.mPopoverArrowDirection = direction;
        invalidate();
    }
}
