/*
 * Draws a circle filled with a vertical orange-to-red gradient in the middle of the view, with a
 * camera bitmap centred on top of it. The constructor reads the bitmap and radius from layout
 * attributes, falls back to a bundled drawable, and then builds the paints in init(). onMeasure
 * keeps the 76dp default size unless the parent gives an exact size. onDraw paints the circle and
 * bitmap around the centre of the stored width and height.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

/**
 * 自定义相机选择器
 */


public class StoreCertificateCameraView extends View {

    private LinearGradient linearGradient;
    /**
     * Defaults to 76dp square. onMeasure overwrites each one with an exact measure size, and
     * onDraw centres the circle and bitmap on these values.
     */
    private int mWidth = MassageUtils.dip2px(76), mHeight = MassageUtils.dip2px(76);
    private float mRoundRaidus;
    private float mRadius;
    private Paint mPaint, mShadowPaint, mBitmapPaint;
    private BitmapDrawable mCamera_Src;
    private Bitmap mCamera_bitmap;


    public StoreCertificateCameraView(Context context) {
        this(context, null);
    }

    public StoreCertificateCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreCertificateCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.StoreCertificateCameraView);
        // Default values passed to getDimension are returned unchanged, so 5 and 38 are raw
        // pixels, not dp.
        mRoundRaidus = mTypedArray.getDimension(3, 5);
        mRadius = mTypedArray.getDimension(2, 38);
        // The attribute must resolve to a BitmapDrawable, or this cast throws ClassCastException.
        mCamera_Src = (BitmapDrawable) mTypedArray.getDrawable(0);
        // The bitmap is assigned inside the condition, so the bundled drawable is used only when
        // the attribute is absent or yields no bitmap.
        if (null == mCamera_Src || null == (mCamera_bitmap = mCamera_Src.getBitmap())) {
            mCamera_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.storecertificate_camera);
        }
        // Keeps at least 20 px of circle beyond half the bitmap width. For example, a 60 px bitmap
        // with radius 38 gives 38 - 30 = 8, which is under 20, so the radius becomes 50.
        if (mRadius - mCamera_bitmap.getWidth() / 2 < 20) {
            mRadius = 20 + mCamera_bitmap.getWidth() / 2;
        }
        // Recycled only after every attribute has been read.
        mTypedArray.recycle();
        init();
    }

    private void init() {
        // The gradient runs from the circle's top to its bottom at the size known at construction
        // time, shading from the first colour to the second and mirroring outside that band.
        linearGradient = new LinearGradient(mWidth / 2 - mRadius, mHeight / 2 - mRadius, mWidth / 2 - mRadius, mHeight / 2 + mRadius,
                Color.parseColor("#FF8359"), Color.parseColor("#F03744"), Shader.TileMode.MIRROR);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(linearGradient);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);  //mShadowLayer  must  be  here
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.WHITE);
        mShadowPaint.setShadowLayer(5, 0, 0, Color.parseColor("#1A000000"));

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // Only EXACTLY overrides the default. AT_MOST and UNSPECIFIED both report the stored
        // default, even when it exceeds an AT_MOST limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
            mWidth = widthSize;
        } else {
            width = mWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
            mHeight = heightSize;
        } else {
            height = mHeight;
        }
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division puts the centre at mWidth / 2, so an odd width rounds the centre down
        // by half a pixel.
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mPaint);
        // Drawn after the circle so the bitmap sits over it, offset by half the spare space on
        // each axis.
        canvas.drawBitmap(mCamera_bitmap, (mWidth - mCamera_bitmap.getWidth()) / 2, (mHeight - mCamera_bitmap.getHeight()) / 2, mBitmapPaint);
    }

}
