/*
 * Drives the viewfinder's scan-line and focus animations and exposes their current values for a
 * view to draw. Each init method builds a ValueAnimator that stores its value in a progress
 * property and invalidates the view on every frame. The start and stop methods only act once init
 * has built the animator. The view is held weakly so the running animators do not keep it alive,
 * and release cancels everything and drops both the animators and the view.
 */
package com.dortemex.scancode.ui.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator
import com.dortemex.scancode.ui.config.AnimationConfig
import java.lang.ref.WeakReference

/**
 * 扫描动画管理器
 * 负责管理扫描相关的动画效果
 */
class ScanAnimationManager(view: View) {

    private var scanLineAnimator: ValueAnimator? = null
    private var focusAnimator: ValueAnimator? = null
    private val viewRef = WeakReference(view)

    // 动画进度值
    var scanLineProgress: Float = 0f
        private set
    var focusAnimationProgress: Float = 0f
        private set

    /**
     * 初始化扫描线动画
     */
    fun initScanLineAnimation(config: AnimationConfig, viewfinderRect: RectF) {
        scanLineAnimator?.cancel()

        // scanLineProgress holds an absolute Y value, not a fraction. With a viewfinder from top
        // 200 to bottom 800, it runs from 200 to 800 and back, repeating until cancelled.
        val startY = viewfinderRect.top
        val endY = viewfinderRect.bottom

        scanLineAnimator = ValueAnimator.ofFloat(startY, endY).apply {
            duration = config.scanLineDuration
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = LinearInterpolator()

            addUpdateListener { animation ->
                scanLineProgress = animation.animatedValue as Float
                viewRef.get()?.invalidate()
            }
        }
    }

    /**
     * 初始化对焦动画
     */
    fun initFocusAnimation(config: AnimationConfig, onComplete: () -> Unit) {
        focusAnimator?.cancel()

        focusAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = config.focusAnimationDuration
            interpolator = LinearInterpolator()

            addUpdateListener { animation ->
                focusAnimationProgress = animation.animatedValue as Float
                viewRef.get()?.invalidate()
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Android's cancel() on a started animator also calls onAnimationEnd, so stopping
                // or re-initialising a running focus animation still runs onComplete.
                override fun onAnimationEnd(animation: Animator) {
                    onComplete()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * 开始扫描线动画
     */
    fun startScanLineAnimation() {
        scanLineAnimator?.start()
    }

    /**
     * 停止扫描线动画
     */
    fun stopScanLineAnimation() {
        scanLineAnimator?.cancel()
    }

    /**
     * 开始对焦动画
     */
    fun startFocusAnimation() {
        focusAnimator?.start()
    }

    /**
     * 停止对焦动画
     */
    fun stopFocusAnimation() {
        focusAnimator?.cancel()
    }

    /**
     * 释放资源
     */
    fun release() {
        scanLineAnimator?.cancel()
        focusAnimator?.cancel()
        scanLineAnimator = null
        focusAnimator = null
        // After release, the start calls do nothing until init runs again, and a re-initialised
        // animator can no longer redraw the cleared view.
        viewRef.clear()
    }
}
