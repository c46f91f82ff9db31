/*
 * Draws a scanning overlay on top of a RelativeLayout: a dimmed backdrop with a square cut-out,
 * the frame and its corner marks, a moving scan line, a result-colored border and a fading focus
 * ring. It also builds four corner buttons and a status label in code. Both size changes and
 * setConfig recompute the square viewfinder rectangle, which feeds the animation manager's
 * scan-line setup and the label's top margin. onDraw reads scanState, viewfinderRect, focusPoint
 * and the animation manager's progress values, so callers change them through updateScanState,
 * showSuccess, showError or showFocusEffect. Button taps go to the registered OnScanListener, and
 * status messages hide themselves after three seconds through one shared Runnable.
 */
package com.dortemex.scancode.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.scancode.ui.animation.ScanAnimationManager
import com.dortemex.scancode.ui.config.ScanUIConfig
import com.dortemex.scancode.ui.feedback.ScanFeedbackManager
import kotlin.math.min

/**
 * 扫码界面视图
 * 包含取景框、扫描线动画、状态提示等
 */
class ScanCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // 配置
    private var config: ScanUIConfig = ScanUIConfig()
    
    // 动画管理器
    private val animationManager = ScanAnimationManager(this)
    
    // 反馈管理器
    private val feedbackManager = ScanFeedbackManager(context)
    
    // 扫描状态
    private var scanState: ScanState = ScanState.IDLE
    
    // 取景框矩形
    private var viewfinderRect: RectF? = null
    
    // 焦点位置（用于对焦动画）
    private var focusPoint: PointF? = null
    
    // 画笔
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused by drawBackground on every frame and reset before each use, so no Path is allocated
     * while drawing.
     */
    private val path = Path()
    
    // 控件
    private lateinit var btnBack: Button
    private lateinit var btnFlashlight: Button
    private lateinit var btnAlbum: Button
    private lateinit var btnManualInput: Button
    /**
     * Every lateinit control is assigned in createUI, which init calls, so all of them exist
     * before any public method can run.
     */
    private lateinit var statusLabel: TextView
    
    // 监听器
    private var onScanListener: OnScanListener? = null
    
    // 状态消息隐藏任务
    private val hideStatusRunnable = Runnable { hideStatusMessage() }
    
    /**
     * 扫描状态枚举
     */
    enum class ScanState {
        /**
         * IDLE is the starting state. Only SCANNING draws the scan line, and SUCCESS and ERROR
         * only add a colored border when showStatusLight is on.
         */
        IDLE,           // 空闲状态
        SCANNING,       // 扫描中
        SUCCESS,        // 扫码成功
        ERROR           // 扫码失败
    }
    
    /**
     * 扫码监听器接口
     */
    interface OnScanListener {
        /**
         * Each callback is optional; with no listener set, a tap only reaches the click-tracking
         * call.
         */
        fun onCancelClick()
        /**
         * enabled is the new flashlight state, which the click handler derives from the button's
         * current label.
         */
        fun onFlashlightToggle(enabled: Boolean)
        fun onAlbumClick()
        fun onManualInputClick()
    }
    
    /**
     * init runs after the property initializers, so the animation and feedback managers already
     * exist when createUI adds the children.
     */
    init {
        // A ViewGroup skips onDraw by default; without this call none of the overlay would be
        // painted.
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        
        // 创建并添加控件
        createUI()
    }
    
    /**
     * 创建 UI 控件
     */
    private fun createUI() {
        // 获取状态栏高度
        val statusBarHeight = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            .let { if (it > 0) context.resources.getDimensionPixelSize(it) else 0 }
        
        // 设置按钮样式
        val buttonStyle = { button: Button ->
            button.apply {
                // Shared by all four buttons. Padding is in raw pixels, and zeroing the minimum
                // size lets each button shrink to its text.
                setBackgroundColor(Color.parseColor("#80000000"))
                setTextColor(Color.WHITE)
                textSize = 14f
                setPadding(20, 10, 20, 10)
                minWidth = 0
                minHeight = 0
            }
        }
        
        // 返回按钮 - 左上角，考虑状态栏高度
        btnBack = Button(context).apply {
            // Every child is positioned only by parent-aligned rules, so the buttons do not depend
            // on each other's ids.
            id = generateViewId()
            text = "返回"
            buttonStyle(this)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                // statusBarHeight comes from the system dimen resource and falls back to 0 when it
                // is absent. For example, a 63 px status bar gives a top margin of 83 px.
                topMargin = statusBarHeight + 20 // 考虑状态栏高度 + 原始边距
                marginStart = 50
            }
            setOnClickListener { 
                onScanListener?.onCancelClick() 
                // Tracking runs after the listener, so it still fires when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            addView(this)
        }
        
        // 闪光灯按钮 - 右上角，考虑状态栏高度
        btnFlashlight = Button(context).apply {
            id = generateViewId()
            text = "手电筒"
            buttonStyle(this)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = statusBarHeight + 20 // 考虑状态栏高度 + 原始边距
                marginEnd = 50
            }
            setOnClickListener { 
                // The label text is the only record of flashlight state. While it reads "手电筒",
                // currentState is false, so the label flips and the listener receives true.
                val currentState = text == "关闭手电筒"
                text = if (currentState) "手电筒" else "关闭手电筒"
                onScanListener?.onFlashlightToggle(!currentState)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            addView(this)
        }
        
        // 相册按钮 - 左下角
        btnAlbum = Button(context).apply {
            id = generateViewId()
            text = "相册"
            buttonStyle(this)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // The bottom buttons use fixed 50 px margins and ignore any navigation bar inset.
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                bottomMargin = 50
                marginStart = 50
            }
            setOnClickListener { 
                onScanListener?.onAlbumClick() 
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            addView(this)
        }
        
        // 手动输入按钮 - 右下角
        btnManualInput = Button(context).apply {
            id = generateViewId()
            text = "手动输入"
            buttonStyle(this)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                bottomMargin = 50
                marginEnd = 50
            }
            setOnClickListener { 
                onScanListener?.onManualInputClick() 
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            addView(this)
        }
        
        // 状态标签 - 水平居中
        statusLabel = TextView(context).apply {
            id = generateViewId()
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER
            setPadding(20, 15, 20, 15)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#B3000000"))
                // The corner radius is converted from dp, and the label width is a fixed 320 dp.
                cornerRadius = 8f.dpToPx(context)
            }
            // Stays hidden until showStatusMessage makes it visible.
            visibility = View.GONE
            layoutParams = LayoutParams(
                320.dpToPx(context),
                LayoutParams.WRAP_CONTENT
            ).apply {
                // Only horizontal centering is set here; the vertical position comes from the
                // topMargin written in updateViewfinderRect.
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // 垂直位置在取景框更新时设置
            }
            addView(this)
        }
    }
    
    /**
     * 设置配置
     */
    fun setConfig(config: ScanUIConfig) {
        // Visibility is updated first, then the rectangle and scan-line setup are rebuilt from the
        // new config. Called before layout, width and height are 0, so the rectangle collapses to
        // (0,0) until onSizeChanged recomputes it.
        this.config = config
        updateUI()
        updateViewfinderRect()
        invalidate()
    }
    
    /**
     * 更新 UI
     */
    private fun updateUI() {
        // The back button is never toggled; only these three follow the config.
        btnFlashlight.visibility = if (config.showFlashlightButton) View.VISIBLE else View.GONE
        btnAlbum.visibility = if (config.showAlbumButton) View.VISIBLE else View.GONE
        btnManualInput.visibility = if (config.showManualInputButton) View.VISIBLE else View.GONE
    }
    
    /**
     * 更新取景框矩形
     */
    private fun updateViewfinderRect() {
        val centerX = width / 2f
        val centerY = height / 2f
        // frameSize is a fraction of the shorter side. For 1080x1920 with 0.7, the side is 756,
        // giving left 162, right 918, top 582 and bottom 1338.
        val frameSize = min(width, height) * config.viewfinderConfig.frameSize
        
        viewfinderRect = RectF(
            centerX - frameSize / 2,
            centerY - frameSize / 2,
            centerX + frameSize / 2,
            centerY + frameSize / 2
        )
        
        // 更新扫描线动画
        animationManager.initScanLineAnimation(config.animationConfig, viewfinderRect!!)
        // The scan line restarts only while scanning, so a resize mid-scan keeps the line moving
        // and an idle view stays still.
        if (scanState == ScanState.SCANNING) {
            animationManager.startScanLineAnimation()
        }
        
        // 更新状态标签位置：在取景框正下方
        val frameBottom = viewfinderRect!!.bottom
        val statusLabelMargin = 20.dpToPx(context) // 与取景框的间距
        // The label top is placed 20 dp below the frame bottom.
        var statusLabelTop = (frameBottom + statusLabelMargin).toInt()
        
        // 如果位置太低，向上移动，避免被底部按钮遮挡
        val minTopMargin = 50.dpToPx(context) // 与底部按钮保持最小距离
        // Clamps the label above the bottom band. At density 3 on a 1920 px view the limit is
        // 1920-150-60=1710, so a label top of 1338+60=1398 is kept as is.
        if (statusLabelTop > height - minTopMargin - statusLabelMargin) {
            statusLabelTop = height - minTopMargin - statusLabelMargin
        }
        
        // Reassigning layoutParams requests a new layout; the safe cast skips this when the params
        // are of another type.
        val layoutParams = statusLabel.layoutParams as? LayoutParams
        if (layoutParams != null) {
            layoutParams.topMargin = statusLabelTop
            statusLabel.layoutParams = layoutParams
        }
    }
    
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This is the first point where the size is known. Until then viewfinderRect is null and
        // drawBackground dims the whole view.
        updateViewfinderRect()
    }
    
    /**
     * 设置扫描状态
     */
    fun updateScanState(isScanning: Boolean) {
        // This only ever sets SCANNING or IDLE, so it also clears a SUCCESS or ERROR border.
        scanState = if (isScanning) {
            animationManager.startScanLineAnimation()
            ScanState.SCANNING
        } else {
            animationManager.stopScanLineAnimation()
            ScanState.IDLE
        }
        invalidate()
    }

    /**
     * 显示扫码成功
     */
    fun showSuccess(code: String, codeType: String) {
        // The scan line stops being drawn because onDraw needs SCANNING, but the animation manager
        // is not told to stop here.
        scanState = ScanState.SUCCESS
        // 根据配置确定是否应该震动/播放音效
        if (config.feedbackConfig.enableVibrate) {
            feedbackManager.doVibrate(config.feedbackConfig)
        }
        if (config.feedbackConfig.enableBeep) {
            feedbackManager.playBeep(config.feedbackConfig)
        }
        
        val message = "✅ 扫码成功\n📱 内容: $code\n🔍 类型: $codeType"
        showStatusMessage(message, Color.parseColor("#B332CD32"))
        invalidate()
    }

    /**
     * 显示扫码失败
     */
    fun showError(errorMessage: String) {
        scanState = ScanState.ERROR
        val message = "❌ 扫码失败\n⚠️ 失败原因: $errorMessage\n💡 请调整角度或距离后重试"
        showStatusMessage(message, Color.parseColor("#B3FF0000"))
        invalidate()
    }
    
    /**
     * 显示处理中状态
     */
    fun showProcessing() {
        // showProcessing and showAlbumError leave scanState and the border unchanged, and they do
        // not invalidate.
        val message = "🔄 正在识别中...\n请保持二维码在取景框内"
        showStatusMessage(message, Color.parseColor("#B30000FF"))
    }
    
    /**
     * 显示相册识别失败
     */
    fun showAlbumError(errorMessage: String) {
        val message = "📷 相册识别失败\n⚠️ 失败原因: $errorMessage\n💡 请继续扫码或重新选择图片"
        showStatusMessage(message, Color.parseColor("#B3FF0000"))
    }
    
    /**
     * 设置扫码监听器
     */
    fun setOnScanListener(listener: OnScanListener) {
        this.onScanListener = listener
    }
    
    /**
     * 显示对焦动画
     */
    fun showFocusEffect(x: Float, y: Float) {
        // With focus animation disabled the call does nothing. A new tap replaces the point and
        // re-initializes the animation.
        if (config.animationConfig.enableFocusAnimation) {
            focusPoint = PointF(x, y)
            animationManager.initFocusAnimation(config.animationConfig) {
                // Clearing focusPoint on completion is what stops onDraw from drawing the ring.
                focusPoint = null
                invalidate()
            }
            animationManager.startFocusAnimation()
        }
    }
    
    /**
     * Later layers paint over earlier ones, so the status border covers the frame edge and the
     * focus ring sits on top of everything.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        // 绘制半透明背景
        drawBackground(canvas)
        
        // 绘制取景框
        if (config.showViewfinder) {
            drawViewfinder(canvas)
        }
        
        // 绘制扫描线
        if (config.showScanLine && scanState == ScanState.SCANNING) {
            drawScanLine(canvas)
        }
        
        // 绘制状态指示器
        if (config.showStatusLight) {
            drawStatusIndicator(canvas)
        }
        
        // 绘制对焦效果
        focusPoint?.let { point ->
            drawFocusEffect(canvas, point)
        }
    }
    
    /**
     * 绘制半透明背景
     */
    private fun drawBackground(canvas: Canvas) {
        // Before the first size change there is no rectangle, so the whole view is dimmed.
        val rect = viewfinderRect ?: run {
            // 如果取景框为空，使用整个屏幕
            paint.color = Color.parseColor("#80000000")
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            return
        }
        
        // 创建挖去取景框的路径
        path.reset()
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        // The inner rectangle winds opposite to the outer one. Under the default winding fill rule
        // its interior has a net count of zero and stays unfilled, which leaves the hole.
        path.addRect(rect, Path.Direction.CCW)
        
        // 绘制取景框以外的半透明区域
        paint.color = Color.parseColor("#80000000")
        paint.style = Paint.Style.FILL
        // The paint is shared across all draw helpers, so fill style and xfermode are reset
        // explicitly here.
        paint.xfermode = null
        canvas.drawPath(path, paint)
    }
    
    /**
     * 绘制取景框
     */
    private fun drawViewfinder(canvas: Canvas) {
        val rect = viewfinderRect ?: return
        
        // 绘制取景框边框
        paint.color = config.viewfinderConfig.frameColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = config.viewfinderConfig.frameWidth
        canvas.drawRect(rect, paint)
        
        // 绘制四个角
        drawViewfinderCorners(canvas, rect)
    }
    
    /**
     * 绘制取景框四个角
     */
    private fun drawViewfinderCorners(canvas: Canvas, rect: RectF) {
        // Each corner gets two strokes of cornerLength running along the two edges that meet
        // there, drawn on top of the plain frame.
        val viewfinderConfig = config.viewfinderConfig
        paint.color = viewfinderConfig.cornerColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = viewfinderConfig.cornerWidth
        
        // 绘制左上角
        canvas.drawLine(rect.left, rect.top + viewfinderConfig.cornerLength, rect.left, rect.top, paint)
        canvas.drawLine(rect.left, rect.top, rect.left + viewfinderConfig.cornerLength, rect.top, paint)
        
        // 绘制右上角
        canvas.drawLine(rect.right - viewfinderConfig.cornerLength, rect.top, rect.right, rect.top, paint)
        canvas.drawLine(rect.right, rect.top, rect.right, rect.top + viewfinderConfig.cornerLength, paint)
        
        // 绘制左下角
        canvas.drawLine(rect.left, rect.bottom - viewfinderConfig.cornerLength, rect.left, rect.bottom, paint)
        canvas.drawLine(rect.left, rect.bottom, rect.left + viewfinderConfig.cornerLength, rect.bottom, paint)
        
        // 绘制右下角
        canvas.drawLine(rect.right - viewfinderConfig.cornerLength, rect.bottom, rect.right, rect.bottom, paint)
        canvas.drawLine(rect.right, rect.bottom - viewfinderConfig.cornerLength, rect.right, rect.bottom, paint)
    }
    
    /**
     * 绘制扫描线
     */
    private fun drawScanLine(canvas: Canvas) {
        val rect = viewfinderRect ?: return
        
        paint.color = config.animationConfig.scanLineColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
        // scanLineProgress is used directly as the y pixel coordinate of a horizontal line
        // spanning the frame width.
        canvas.drawLine(rect.left, animationManager.scanLineProgress, rect.right, animationManager.scanLineProgress, paint)
    }
    
    /**
     * 绘制状态指示器
     */
    private fun drawStatusIndicator(canvas: Canvas) {
        val rect = viewfinderRect ?: return
        
        // IDLE and SCANNING draw nothing here.
        when (scanState) {
            ScanState.SUCCESS -> {
                // 绘制成功状态 - 绿色边框
                paint.color = Color.GREEN
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 4f
                canvas.drawRect(rect, paint)
            }
            ScanState.ERROR -> {
                // 绘制失败状态 - 红色边框
                paint.color = Color.RED
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 4f
                canvas.drawRect(rect, paint)
            }
            else -> {}
        }
    }
    
    /**
     * 绘制对焦效果
     */
    private fun drawFocusEffect(canvas: Canvas, point: PointF) {
        // The radius and alpha shrink together as progress rises: 0 gives 50 and 255, 0.5 gives 25
        // and 127, and 1 gives 0 and 0.
        val radius = 50f * (1 - animationManager.focusAnimationProgress)
        val alpha = (255 * (1 - animationManager.focusAnimationProgress)).toInt()
        
        paint.color = config.viewfinderConfig.frameColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        // Alpha is set after the color because setting the color resets alpha. Every helper sets
        // its color first, so this alpha does not carry over to them.
        paint.alpha = alpha
        canvas.drawCircle(point.x, point.y, radius, paint)
    }
    
    /**
     * 显示状态消息
     */
    fun showStatusMessage(message: String, backgroundColor: Int = Color.parseColor("#B3000000")) {
        // The default background matches the label's initial color, and the color of the existing
        // GradientDrawable is replaced in place.
        statusLabel.text = message
        (statusLabel.background as? GradientDrawable)?.setColor(backgroundColor)
        // Each call cancels any pending hide and posts a fresh 3000 ms hide, so every message gets
        // its full display time.
        statusLabel.visibility = View.VISIBLE
        
        // 3秒后隐藏
        removeCallbacks(hideStatusRunnable)
        postDelayed(hideStatusRunnable, 3000)
    }
    
    /**
     * 隐藏状态消息
     */
    fun hideStatusMessage() {
        // Called by hideStatusRunnable or directly. Any pending delayed hide is left queued and
        // will run later without effect.
        statusLabel.visibility = View.GONE
    }

    /**
     * 更新手电筒按钮状态
     */
    fun updateFlashlightButtonState(isEnabled: Boolean) {
        // Writes the same two labels the click handler compares against, keeping the text-based
        // flashlight state in sync with external changes.
        btnFlashlight.text = if (isEnabled) "关闭手电筒" else "手电筒"
    }
    
    /**
     * 释放资源
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases both managers and drops the pending hide, so the Runnable cannot touch the
        // label after detach.
        animationManager.release()
        feedbackManager.release()
        removeCallbacks(hideStatusRunnable)
    }
    
    /**
     * 扩展函数：dp 转 px
     */
    private fun Int.dpToPx(context: Context): Int {
        // toInt truncates, so 20 dp at density 2.625 gives 52 px rather than 53.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 
            this.toFloat(), 
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * 扩展函数：dp 转 px (Float)
     */
    private fun Float.dpToPx(context: Context): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 
            this, 
            context.resources.displayMetrics
        )
    }
}
