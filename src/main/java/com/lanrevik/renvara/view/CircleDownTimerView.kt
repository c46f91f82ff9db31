/*
 * Draws a translucent filled circle with centred label text and a white ring that empties
 * counterclockwise as a countdown runs. XML attributes set the label, the circle radius and the
 * duration in seconds. startAnim drives a ValueAnimator from -100 to 0, and each update recomputes
 * the ring sweep and redraws. onMeasure fixes the size and clamps the radius, onLayout builds the
 * arc rectangle, and onDraw uses both. When the animated value reaches 0 the registered end
 * listener is called, and stopAnim cancels the animator and drops that listener.
 */
package com.lanrevik.renvara.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lanrevik.renvara.R
import com.lanrevik.renvara.utils.MassageUtils

class CircleDownTimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var RADIUS = MassageUtils.dip2px(20f).toFloat()//圆形半径
    var ARC_RADIUS = MassageUtils.dip2px(2f).toFloat()//圆弧半径
    val DEFAULT_WIDTH = MassageUtils.dip2px(44f)//默认宽
    val DEFAULT_HEIGHT = MassageUtils.dip2px(44f)//默认高
    var mArcRing: Float = 0f//度数
    var mRectF: RectF? = null//圆弧内矩形
    val CirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val ContentPaint = Paint(Paint.ANTI_ALIAS_FLAG)//倒计时画笔
    val CircleRoundPaint = Paint(Paint.ANTI_ALIAS_FLAG)//圆弧画笔
    /**
     * The range -100..0 maps to a negative sweep, so the ring starts full and shrinks to nothing.
     */
    val mValueAnimator: ValueAnimator = ValueAnimator.ofInt(-100, 0)//动画
    val mContent: String //倒计时描述
    val mDuration: Long//动画时长
    fun startAnim() {
        // mDuration is in seconds and the animator needs milliseconds, so the default of 3 gives
        // 3000 ms.
        mValueAnimator.duration = mDuration*1000
        mValueAnimator.addUpdateListener{
            val animatedValue = it.animatedValue as Int
            // Turns progress into degrees: -100 gives -360 (full ring), -25 gives -90, and 0 gives
            // an empty arc.
            mArcRing = animatedValue / 100f * 360
            // Only the final value 0 meets this test, so the end callback fires on the last frame
            // of a run.
            if (animatedValue >= 0) {
                animatorEndListener?.end()
            }
            invalidate()
        }
        mValueAnimator.start()
    }

    fun stopAnim() {
        mValueAnimator?.removeAllListeners()
        mValueAnimator?.cancel()
        removeAnimatorEndListener()
    }

    init {
        CirclePaint.color = context.resources.getColor(R.color.hottext)
        CirclePaint.style = Paint.Style.FILL
        CirclePaint.alpha = 127

        ContentPaint.color = context.resources.getColor(R.color.white_text_color)
        ContentPaint.textSize = MassageUtils.dip2px(14f).toFloat()

        CircleRoundPaint.color = context.resources.getColor(R.color.white_text_color)
        CircleRoundPaint.style = Paint.Style.STROKE
        CircleRoundPaint.strokeWidth = ARC_RADIUS

        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CircleDownTimerView)
        mContent = obtainStyledAttributes.getString(R.styleable.CircleDownTimerView_rv_content) ?: ""
        // The attribute is read as a plain float and used directly as pixels; only the default
        // goes through the dp conversion.
        RADIUS = obtainStyledAttributes.getFloat(R.styleable.CircleDownTimerView_rv_radius, MassageUtils.dip2px(20f).toFloat())
        mDuration = obtainStyledAttributes.getInteger(R.styleable.CircleDownTimerView_rv_duration, 3).toLong()
        obtainStyledAttributes.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

        // Any mode other than EXACTLY, such as wrap_content, falls back to the 44dp default for
        // that side.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            widthSize = DEFAULT_WIDTH
        }
        if (heightMode != View.MeasureSpec.EXACTLY) {
            heightSize = DEFAULT_HEIGHT
        }
        // Keeps the circle inside the width. For example, a 30px-wide view caps RADIUS at 15, and
        // the reduced value stays for later draws.
        if (RADIUS > widthSize / 2) {
            RADIUS = widthSize / 2f
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // The rectangle is inset by the 2dp stroke width, so the ring stroke, which is centred on
        // the rectangle edge, stays inside the view bounds.
        mRectF = RectF(ARC_RADIUS, ARC_RADIUS, measuredWidth - ARC_RADIUS, measuredHeight - ARC_RADIUS)
    }

    override fun onDraw(canvas: Canvas?) {
        // The circle and text are drawn before the canvas is rotated, so the text stays upright.
        // The baseline is centre + (bottom - top)/2 - bottom, which puts the glyph box midway
        // vertically.
        super.onDraw(canvas)
        //画圆
        canvas?.drawCircle(measuredWidth / 2f, measuredHeight / 2f, RADIUS, CirclePaint)
        //画描述文字
        canvas?.drawText(mContent, (measuredWidth - ContentPaint.measureText(mContent)) / 2,
            measuredHeight / 2f + (ContentPaint.fontMetrics.bottom - ContentPaint.fontMetrics.top) / 2 - ContentPaint.fontMetrics.bottom, ContentPaint)
        //旋转画布
        canvas?.rotate(-90f, measuredWidth / 2f, measuredHeight / 2f)
        //画外圈圆弧
        val rectF = mRectF
        // With the canvas turned -90 degrees, angle -360 lands at twelve o'clock, and the negative
        // mArcRing sweeps counterclockwise from there. Nothing is drawn until onLayout has built
        // the rectangle.
        if (null != rectF) canvas?.drawArc(rectF, -360f, mArcRing, false, CircleRoundPaint)
    }

    /**
     * Called from the update listener when the countdown reaches 0; when null, no callback runs.
     */
    private var animatorEndListener: OnAnimatorEndListener? = null

    fun setOnAnimatorEndListener(listener: OnAnimatorEndListener) {
        animatorEndListener = listener
    }

    //动画结束监听
    interface OnAnimatorEndListener {
        fun end()
    }
    //取消监听
    fun removeAnimatorEndListener() {
        animatorEndListener = null
    }
}
