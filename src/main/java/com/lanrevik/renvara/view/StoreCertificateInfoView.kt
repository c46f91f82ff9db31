/*
 * Draws a photo placeholder card. It is a white rounded rectangle with four corner brackets.
 * Unless setContent(true) was called, it also draws a hint text near the bottom, then a centered
 * background bitmap, a gradient circle and a camera bitmap, in that order. The constructor reads
 * the styled attributes and builds the paints once. onMeasure copies exact sizes into mWidth and
 * mHeight, and onDraw uses those for every coordinate. The circle gradient's endpoints are
 * computed in init from the default size, before any measure pass.
 */
package com.lanrevik.renvara.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View

import com.lanrevik.renvara.R
import com.lanrevik.renvara.utils.MassageUtils

class StoreCertificateInfoView : View {

    /**
     * Circle radius in pixels, taken from attribute index 2 or 31dp when absent; it also sets the
     * gradient's vertical span.
     */
    private val mRadius: Float

    private var mPathPaint: Paint? = null
    private var mRectPaint: Paint? = null
    private var mTextPaint: Paint? = null
    private var mCirclePaint: Paint? = null
    private var mBitmapPaint: Paint? = null
    /**
     * The 290dp by 186dp defaults stay unless onMeasure receives an EXACTLY spec, which overwrites
     * them.
     */
    var mWidth = MassageUtils.dip2px(290f)
    var mHeight = MassageUtils.dip2px(186f)
    //默认内边框长度 25dp
    private val pathLength = MassageUtils.dip2px(25f)
    private val sidePath = Path()
    /**
     * Inset of the corner brackets from each edge of the view.
     */
    private val padding = MassageUtils.dip2px(20f).toFloat()
    /**
     * Distance from the bottom edge up to the hint text's baseline.
     */
    private val textMarginBottom = MassageUtils.dip2px(30f).toFloat()
    private var text = ""
    /**
     * When true, onDraw skips the text, both bitmaps and the circle, leaving only the card and
     * brackets.
     */
    private var content = false
    private val mCamera_Src: BitmapDrawable
    private val mBg_Src: BitmapDrawable
    private var mCamera_bitmap: Bitmap? = null
    private var mBg_bitmap: Bitmap? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoreCertificateInfoView)
        // Indices are positions in the StoreCertificateInfoView styleable array: 3 is the text, 2
        // the radius, 1 the camera drawable and 0 the background drawable.
        text = typedArray.getString(3) ?: ""
        mRadius = typedArray.getDimension(2, MassageUtils.dip2px(31f).toFloat())
        // Both drawables must be set and must be BitmapDrawables, otherwise these casts throw.
        mCamera_Src = typedArray.getDrawable(1) as BitmapDrawable
        mBg_Src = typedArray.getDrawable(0) as BitmapDrawable
        mCamera_bitmap = mCamera_Src.bitmap
        mBg_bitmap = mBg_Src.bitmap
        // A missing camera bitmap falls back to the bundled camera resource, while a missing
        // background bitmap fails construction.
        if (mCamera_bitmap == null) {
            mCamera_bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.storecertificate_camera)
        }
        if (mBg_bitmap == null) {
            throw RuntimeException("please set bg image")
        }
        typedArray.recycle()
        init()
    }

    private fun init() {
        mRectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
        }
        mPathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
        }
        mPathPaint?.strokeWidth = MassageUtils.dip2px(3f).toFloat()
        mPathPaint?.color = Color.parseColor("#fffac3c6")
        mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.resources.getColor(R.color.gray_vin)
        }
        mTextPaint?.textSize = MassageUtils.dip2px(16f).toFloat()
        mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Vertical gradient across the circle; with the default size and 31dp radius it runs at
        // x=114dp from y=62dp to y=124dp.
        val gradient = LinearGradient(mWidth / 2 - mRadius,mHeight / 2 - mRadius,
                mWidth / 2 - mRadius,mHeight / 2 + mRadius,Color.parseColor("#FF8359"),Color.parseColor("#F03744"), Shader.TileMode.MIRROR)
        mCirclePaint?.style = Paint.Style.FILL
        mCirclePaint?.shader = gradient

        mBitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    }



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthModel = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightModel = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Example: an AT_MOST 400px width falls back to mWidth, while EXACTLY 600px stores 600 in
        // mWidth for onDraw to lay out against.
        when {
            widthModel == MeasureSpec.EXACTLY -> {
                mWidth = widthSize
            }
            else -> {
                widthSize = mWidth
            }
        }
        when {
            heightModel == MeasureSpec.EXACTLY -> {
                mHeight = heightSize
            }
            else -> {
                heightSize = mHeight
            }
        }
        //重置宽高
        setMeasuredDimension(widthSize,heightSize)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Card inset 10px from each side, with 5px corners.
        mRectPaint?.let { canvas?.drawRoundRect(RectF(10f,10f,mWidth - 10f,mHeight - 10f),5f,5f,it) }

        sidePath.apply {
            //先画 左上角坐标三段线
            moveTo(padding,padding + pathLength)
            lineTo(padding,padding)
            lineTo(padding + pathLength,padding)
            mPathPaint?.let { canvas?.drawPath(sidePath,it) }
            //右上角坐标
            moveTo(mWidth - padding - pathLength,padding)
            lineTo(mWidth - padding,padding)
            lineTo(mWidth - padding,padding + pathLength)
            mPathPaint?.let { canvas?.drawPath(sidePath,it) }
            //右下角坐标
            moveTo(mWidth - padding,mHeight - padding - pathLength)
            lineTo(mWidth - padding,mHeight - padding)
            lineTo(mWidth - padding - pathLength,mHeight - padding)
            mPathPaint?.let { canvas?.drawPath(sidePath,it) }
            //左下角坐标
            moveTo(padding + pathLength,mHeight - padding)
            lineTo(padding,mHeight - padding)
            lineTo(padding,mHeight - padding - pathLength)
            mPathPaint?.let { canvas?.drawPath(sidePath,it) }
        }

        if(!content){
            // Centered horizontally by subtracting the measured text width from mWidth and
            // halving.
            mTextPaint?.let { canvas?.drawText(text,(mWidth - it.measureText(text)) / 2, mHeight - textMarginBottom, it) }
            // Drawn before the circle and camera so those layer on top; each bitmap sits at (view
            // size minus bitmap size) / 2.
            mBg_bitmap?.let { canvas?.drawBitmap(it,(mWidth - mBg_bitmap?.width!!) / 2f,(mHeight - mBg_bitmap?.height!!) / 2f,mBitmapPaint) }
            mCirclePaint?.let { canvas?.drawCircle((mWidth / 2).toFloat(),(mHeight / 2).toFloat(),mRadius, it) }
            mCamera_bitmap?.let { canvas?.drawBitmap(it,(mWidth - mCamera_bitmap?.width!!) / 2f,(mHeight - mCamera_bitmap?.height!!) / 2f,mBitmapPaint) }
        }
    }

    /**
     * set 框内容，默认是相机，
     * @param content true 时不绘制默认的文字、背景图和相机
     */
    fun setContent(content: Boolean){
        this.content = content

        // Requests a redraw so onDraw sees the new flag.
        invalidate()
    }


}
