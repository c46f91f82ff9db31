/*
 * Shows an image as an avatar, clipped to a circle by default, with an optional stroke border
 * drawn over it. The constructor reads size, shape, border colour and width from XML attributes,
 * falls back to a default avatar image and prepares the border paint. onMeasure picks the pixel
 * size. onSizeChanged derives the circle radius or the rectangular border path from that size, and
 * onDraw clips and strokes with them, so those values exist only after the first layout.
 */
package cn.DorteMex.weidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import cn.DorteMex.designlibrary.R;
import cn.DorteMex.utils.DensityUtils;

/**
 * Bm
 * 路径：Bm/公共组件/设计系统/数据展示/头像
 * 代码：cn.DorteMex.weidget.THDesignAvatarView
 */
public class THDesignAvatarView extends AppCompatImageView {

    /**
     * 头像尺寸，单位dp
     */
    public @interface SizeType {
        int SIZE_64 = 64;
        int SIZE_56 = 56;
        int SIZE_48 = 48;
        int SIZE_40 = 40;
        int SIZE_32 = 32;
        int SIZE_24 = 24;
        int SIZE_20 = 20;
    }

    private Path path = new Path();
    /**
     * Circle radius in pixels. onSizeChanged assigns it only while it is 0 or less, so after the
     * first size change it is not recomputed.
     */
    private float radius = 0;

    /**
     * A dp value from SizeType, used as the side length whenever the parent does not fix both
     * dimensions exactly.
     */
    private int avatarSizeType = SizeType.SIZE_32;

    private boolean asCircle = true;
    private Path borderPath = new Path();
    private Paint borderPaint = null;
    private int borderColor = Color.TRANSPARENT;
    /**
     * Stroke width in pixels; 0 turns the border off in onDraw.
     */
    private float borderWidth = 0;

    public THDesignAvatarView(Context context) {
        this(context, null);
    }

    public THDesignAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THDesignAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.THDesignAvatarView);
        avatarSizeType = array.getInt(R.styleable.THDesignAvatarView_avatarSizeType, SizeType.SIZE_32);
        asCircle = array.getBoolean(R.styleable.THDesignAvatarView_asCircle, true);

        borderColor = array.getColor(R.styleable.THDesignAvatarView_borderColor, Color.TRANSPARENT);
        //单位是px
        int borderWidthDefault = DensityUtils.dip2px(context, 0.5f);
        // The default is 0.5dp converted to pixels.
        borderWidth = array.getDimension(R.styleable.THDesignAvatarView_borderWidth, borderWidthDefault * 1.0f);

        array.recycle();

        // CENTER_CROP scales the image to cover the whole view, so the clip in onDraw cuts away
        // only image content.
        setScaleType(ScaleType.CENTER_CROP);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            setImageResource(R.drawable.icon_avatar_default);
        }
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        updateBorderPaint();
    }

    /**
     * Copies the current colour and width into the stroke paint; the null check covers calls made
     * before the constructor creates the paint.
     */
    private void updateBorderPaint() {
        if (borderPaint == null) {
            return;
        }
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (asCircle) {
            if (radius <= 0) {
                //默认用短的做半径
                radius = Math.min(w, h) / 2f;
            }
        } else {
            // The border runs along the view's edge, pulled in by half its width like the circle's.
            borderPath.reset();
            borderPath.addRect(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2, Path.Direction.CW);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The layout size is honoured only when both dimensions are exact; for a circle, an exact
        // 120 by 80 px becomes 80 by 80.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (asCircle && widthSize > 0 && heightSize > 0 && widthSize != heightSize) {
                //  圆形中宽高不一致时，用小的一个
                int size = Math.min(widthSize, heightSize);
                setMeasuredDimension(size, size);
            } else {
                //  非圆形或宽高一致时，使用用户指定的宽高
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            //  未指定宽高，使用avatarSizeType对应的尺寸
            int avatarSize = DensityUtils.dip2px(getContext(), avatarSizeType * 1.0f);
            setMeasuredDimension(avatarSize, avatarSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (asCircle) {
            if (radius > 0) {
                path.reset();
                borderPath.reset();
                // The circle is centred at (radius, radius), so it sits in the top-left square of
                // side 2 × radius; clipping before super.onDraw keeps the image inside it.
                path.addCircle(radius, radius, radius, Path.Direction.CW);
                canvas.clipPath(path);
            }
        }
        super.onDraw(canvas);

        //  绘制边框
        if (borderWidth > 0) {
            if (borderPaint != null) {
                if (asCircle) {
                    // Shrinking the radius by half the stroke keeps the whole stroke inside the
                    // clip that is still active; with radius 48 and width 2 the stroke covers 46
                    // to 48 px from the centre.
                    canvas.drawCircle(radius, radius, radius - borderWidth / 2, borderPaint);
                } else {
                    canvas.drawPath(borderPath, borderPaint);
                }
            }
        }
    }

    /**
     * Only the colour can change at runtime; invalidate redraws the border with the updated paint.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
        updateBorderPaint();
        invalidate();
    }
}
