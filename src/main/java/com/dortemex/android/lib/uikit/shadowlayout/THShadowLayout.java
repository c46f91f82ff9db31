/*
 * Draws a blurred, offset drop shadow behind its children: they are rendered once into an
 * offscreen bitmap, that image's alpha becomes a tinted, blurred mask, and the cached result is
 * painted under the normal child drawing. setShadowType picks color, blur and offset, then
 * setShadow pads the view and requests layout, which marks the cache stale; onMeasure sizes the
 * cache and dispatchDraw rebuilds it on the next frame.
 */
package com.dortemex.android.lib.uikit.shadowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * @Description THShadowLayout
 */
public class THShadowLayout extends FrameLayout {
    /**
     * Shared by mask building and cache drawing, so each use sets its color first; it also carries
     * the blur filter.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setDither(true);
            setFilterBitmap(true);
        }
    };
    private final Canvas mCanvas = new Canvas();
    private final Rect mBounds = new Rect();
    private boolean mInvalidateShadow = true;

    private Bitmap mBitmap; //View绘制后的Bitmap
    private float mShadowDx; //阴影layout横向偏移量
    private float mShadowDy; //阴影layout纵向偏移量
    private float mShadowAngle;
    private float mShadowDistanceX; //阴影x方向距离
    private float mShadowDistanceY; //阴影y方向距离
    private int mShadowAlpha; //阴影色彩alpha
    private int mShadowColor;
    private float mShadowRadius;

    public THShadowLayout(@NonNull Context context) {
        this(context, null);
    }

    public THShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private THShadowType mTHShadowType;

    public THShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.THShadowLayout);
        try {
            // The attribute defaults to 0, which is SHADOW_GRAY_700; any value other than 0 or 1
            // maps to null, which makes the switch in setShadowType throw NullPointerException.
            mTHShadowType = THShadowType.getType(a.getInteger(R.styleable.THShadowLayout_shadowType, 0));
        } finally {
            a.recycle();
        }
        setShadowType(mTHShadowType);
    }

    private void setShadow() {
        // With the fixed 90-degree angle, cos is about 0 and sin is 1, so dx is nearly 0 and dy
        // equals the 6 dp distance: the shadow falls straight down.
        mShadowDx = (float) (mShadowDistanceX * Math.cos(mShadowAngle / 180 * Math.PI));
        mShadowDy = (float) (mShadowDistanceY * Math.sin(mShadowAngle / 180 * Math.PI));
        int defaultPadding = THUiKitDensityUtil.dp2px(16);
        // Any side padding of 0 counts as unset and becomes the dp2px(16) value, so an explicit
        // zero padding cannot be kept.
        setPadding(getPaddingStart() == 0 ? defaultPadding : getPaddingStart(),
                getPaddingTop() == 0 ? defaultPadding : getPaddingTop(),
                getPaddingEnd() == 0 ? defaultPadding : getPaddingEnd(),
                getPaddingBottom() == 0 ? defaultPadding : getPaddingBottom());
        requestLayout();
    }

    private int adjustShadowAlpha(boolean isDrawShadow) {
        // true gives the shadow color fully opaque for drawing the finished cache; false keeps the
        // color's own alpha for tinting the mask.
        int alpha = isDrawShadow ? 255 : mShadowAlpha;
        return Color.argb(alpha, Color.red(mShadowColor), Color.green(mShadowColor), Color.blue(mShadowColor));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void requestLayout() {
        // Every layout request, including the one from setShadow, makes the next draw rebuild the
        // cache.
        mInvalidateShadow = true;
        super.requestLayout();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        if (mInvalidateShadow) {
            // For an empty size only a 1x1 placeholder is made and the flag stays set, so a later
            // frame retries the build.
            if (mBounds.width() == 0 || mBounds.height() == 0) {
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            } else {
                if (mBitmap != null) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                mBitmap = Bitmap.createBitmap(mBounds.width(), mBounds.height(), Bitmap.Config.ARGB_8888);
                mCanvas.setBitmap(mBitmap);
                mInvalidateShadow = false;
                super.dispatchDraw(mCanvas);
                // The children's coverage becomes an alpha mask; the bitmap is then cleared and
                // the mask drawn back shifted by dx, dy in the shadow color, blurred by the
                // paint's filter.
                Bitmap extractedAlpha = mBitmap.extractAlpha();
                mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                mPaint.setColor(adjustShadowAlpha(false));
                mCanvas.drawBitmap(extractedAlpha, mShadowDx, mShadowDy, mPaint);
                extractedAlpha.recycle();
            }
        }

        // Each frame paints the cached shadow first, then the children on top.
        mPaint.setColor(adjustShadowAlpha(true));
        if (mCanvas != null && mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }

        super.dispatchDraw(canvas);
    }

    /**
     * 设置阴影样式
     */
    public void setShadowType(THShadowType shadowType) {
        mTHShadowType = shadowType;
        // Both styles use a 6 dp drop and a 16 dp blur and differ only in color.
        switch (mTHShadowType) {
            case SHADOW_GRAY_400:
                mShadowDistanceY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                mShadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                mShadowColor = THColor.getInstance().getShadowGray400();
                break;

            case SHADOW_GRAY_700:
            default:
                mShadowDistanceY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                mShadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                mShadowColor = THColor.getInstance().getShadowGray700();
                break;
        }

        mShadowAlpha = Color.alpha(mShadowColor);
        mShadowAngle = 90;
        mShadowDistanceX = 15;
        // The new blur radius takes effect when setShadow's layout request triggers the next cache
        // build.
        mPaint.setMaskFilter(new BlurMaskFilter(mShadowRadius, BlurMaskFilter.Blur.NORMAL));
        setShadow();
    }
}
