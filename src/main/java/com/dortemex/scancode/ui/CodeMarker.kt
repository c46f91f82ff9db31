/*
 * Draws a circular overlay marker for one scanned code, with an abbreviation of the code type at
 * the top and its confidence as a percentage at the bottom. The three-argument constructor stores
 * the item and the tap callback, then builds the child views and the click handling. A tap plays a
 * short press animation and calls the callback 200 ms later. Callers run the show, hide and
 * highlight animations. Show and hide scale the whole marker, while highlight recolours and pulses
 * only the circle.
 */
package com.dortemex.scancode.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.dortemex.scancode.model.ScanCodeItem
import kotlin.math.roundToInt

class CodeMarker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read by setupUI and by the tap callback, so it must be assigned before either runs. The
     * three-argument constructor does this.
     */
    lateinit var codeItem: ScanCodeItem
    
    private lateinit var onTap: (ScanCodeItem) -> Unit
    /**
     * Given in dp and multiplied by the display density. For example, 60 dp at density 2.75
     * becomes 165 px.
     */
    private val markerSize = 60f
    /**
     * Stroke width in dp, converted the same way in setupUI and highlightWithAnimation so the
     * highlight ring keeps the same thickness.
     */
    private val borderWidth = 3f
    
    // UI elements
    private val circleView = View(context)
    private val codeTypeLabel = TextView(context)
    private val confidenceLabel = TextView(context)
    
    /**
     * Both fields are assigned before setupUI runs, because setupUI reads codeItem for the label
     * texts and the click handler later reads onTap.
     */
    constructor(context: Context, codeItem: ScanCodeItem, onTap: (ScanCodeItem) -> Unit) : this(context) {
        this.codeItem = codeItem
        this.onTap = onTap
        setupUI()
        setupGesture()
    }
    
    private fun setupUI() {
        val markerSizePx = (markerSize * context.resources.displayMetrics.density).roundToInt()
        // The marker sizes itself as a square of markerSizePx, and circleView fills the same
        // square, so the ring marks the marker's bounds.
        layoutParams = LayoutParams(markerSizePx, markerSizePx)
        
        // Circle border
        val borderWidthPx = (borderWidth * context.resources.displayMetrics.density).roundToInt()
        val borderDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.TRANSPARENT)
            setStroke(borderWidthPx, Color.parseColor("#007AFF"))
        }
        circleView.background = borderDrawable
        circleView.layoutParams = LayoutParams(markerSizePx, markerSizePx)
        addView(circleView)
        
        // Code type label
        codeTypeLabel.text = getCodeTypeDisplayName(codeItem.codeType.name)
        codeTypeLabel.textSize = 12f
        codeTypeLabel.setTextColor(Color.WHITE)
        codeTypeLabel.gravity = android.view.Gravity.CENTER
        codeTypeLabel.setPadding(8, 4, 8, 4)
        
        val codeTypeBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#CC007AFF"))
            cornerRadius = 16f
        }
        codeTypeLabel.background = codeTypeBackground
        
        val codeTypeLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // Pinned to the top centre, 20 px inside the circle. The confidence label mirrors this
            // at the bottom.
            gravity = android.view.Gravity.CENTER_HORIZONTAL or android.view.Gravity.TOP
            topMargin = 20
        }
        codeTypeLabel.layoutParams = codeTypeLayoutParams
        addView(codeTypeLabel)
        
        // Confidence label
        confidenceLabel.text = "${(codeItem.confidence * 100).roundToInt()}%"
        confidenceLabel.textSize = 10f
        confidenceLabel.setTextColor(Color.WHITE)
        confidenceLabel.gravity = android.view.Gravity.CENTER
        confidenceLabel.setPadding(6, 3, 6, 3)
        
        val confidenceBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#99000000"))
            cornerRadius = 12f
        }
        confidenceLabel.background = confidenceBackground
        
        val confidenceLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = android.view.Gravity.CENTER_HORIZONTAL or android.view.Gravity.BOTTOM
            bottomMargin = 20
        }
        confidenceLabel.layoutParams = confidenceLayoutParams
        addView(confidenceLabel)
    }
    
    private fun setupGesture() {
        setOnClickListener {
            handleTap()
            // The analytics tracking call runs after handleTap has started the press animation.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        isClickable = true
    }
    
    /**
     * Press feedback: a 100 ms shrink to 90 %, then a 100 ms return to 100 %. The second set
     * starts from the first set's end listener, so the two steps run in sequence rather than
     * overlapping.
     */
    private fun handleTap() {
        // Scale animation
        val scaleDownX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f)
        val scaleDownY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f)
        val scaleUpX = ObjectAnimator.ofFloat(this, "scaleX", 0.9f, 1f)
        val scaleUpY = ObjectAnimator.ofFloat(this, "scaleY", 0.9f, 1f)
        
        val scaleDown = AnimatorSet().apply {
            playTogether(scaleDownX, scaleDownY)
            duration = 100
        }
        
        val scaleUp = AnimatorSet().apply {
            playTogether(scaleUpX, scaleUpY)
            duration = 100
        }
        
        scaleDown.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                scaleUp.start()
            }
        })
        
        // The callback is posted 200 ms later, the length of both 100 ms phases, so it fires once
        // the press animation has finished. Each tap posts its own delayed callback.
        scaleDown.start()
        
        // Call the tap callback
        postDelayed({ onTap(codeItem) }, 200)
    }
    
    /**
     * Turns a code-type name into the short text of the top label. For example, "CODE_128" becomes
     * "128".
     */
    private fun getCodeTypeDisplayName(codeType: String): String {
        return when (codeType) {
            "QR_CODE" -> "QR"
            "EAN_13" -> "EAN13"
            "EAN_8" -> "EAN8"
            "CODE_128" -> "128"
            "CODE_39" -> "39"
            "CODE_93" -> "93"
            "CODABAR" -> "CB"
            "ITF_14" -> "ITF"
            "UPC_A" -> "UPCA"
            "UPC_E" -> "UPCE"
            "PDF417" -> "PDF"
            "AZTEC" -> "AZ"
            "DATA_MATRIX" -> "DM"
            "MANUAL_INPUT" -> "INPUT"
            else -> codeType
        }
    }
    
    /**
     * Sets alpha and scale to the starting values first, so the 300 ms fade and grow always begins
     * from a half-size, invisible marker.
     */
    fun showWithAnimation() {
        alpha = 0f
        scaleX = 0.5f
        scaleY = 0.5f
        
        val alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.5f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.5f, 1f)
        
        AnimatorSet().apply {
            playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
            duration = 300
            start()
        }
    }
    
    /**
     * The animators always start from 1 whatever the current alpha and scale are. The marker is
     * not removed here, so callers can remove it inside completion. For an AnimatorSet,
     * onAnimationEnd also fires after a cancel.
     */
    fun hideWithAnimation(completion: (() -> Unit)? = null) {
        val animators = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val scaleAnimators = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.5f)
        val scaleYAnimators = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.5f)
        
        AnimatorSet().apply {
            playTogether(animators, scaleAnimators, scaleYAnimators)
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    completion?.invoke()
                }
            })
            start()
        }
    }
    
    /**
     * Replaces the blue ring with a green one of the same width. No method here puts the blue ring
     * back. Only circleView pulses, while the labels keep their size.
     */
    fun highlightWithAnimation() {
        val success = Color.parseColor("#34C759")
        val borderWidthPx = (borderWidth * context.resources.displayMetrics.density).roundToInt()
        
        val highlightBackground = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.TRANSPARENT)
            setStroke(borderWidthPx, success)
        }
        circleView.background = highlightBackground
        
        // Slight size increase, then back to normal
        val scaleUpX = ObjectAnimator.ofFloat(circleView, "scaleX", 1f, 1.2f)
        val scaleUpY = ObjectAnimator.ofFloat(circleView, "scaleY", 1f, 1.2f)
        val scaleDownX = ObjectAnimator.ofFloat(circleView, "scaleX", 1.2f, 1f)
        val scaleDownY = ObjectAnimator.ofFloat(circleView, "scaleY", 1.2f, 1f)
        
        val scaleUp = AnimatorSet().apply {
            playTogether(scaleUpX, scaleUpY)
            duration = 200
        }
        
        val scaleDown = AnimatorSet().apply {
            playTogether(scaleDownX, scaleDownY)
            duration = 200
        }
        
        // The grow step finishes before the shrink starts. The pulse goes to 120 % and back over
        // 400 ms in total.
        scaleUp.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                scaleDown.start()
            }
        })
        
        scaleUp.start()
    }
}
