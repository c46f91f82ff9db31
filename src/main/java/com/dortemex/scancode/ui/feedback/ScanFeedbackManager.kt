/*
 * Gives vibration and beep feedback after a scan. Each action is switched on or off by flags in
 * the FeedbackConfig passed to that call. The Context is kept only through a weak reference, so
 * both actions return without doing anything once the context has been collected or release has
 * cleared it. A single MediaPlayer is created on the first beep and reused for later beeps.
 */
package com.dortemex.scancode.ui.feedback

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.dortemex.scancode.ui.config.FeedbackConfig
import java.lang.ref.WeakReference

/**
 * 扫码反馈管理器
 *
 * 负责管理震动和蜂鸣音。
 */
internal class ScanFeedbackManager(context: Context) {

    private val contextRef = WeakReference(context)
    private var mediaPlayer: MediaPlayer? = null

    /**
     * The vibrator is looked up on every access instead of being cached, so it becomes null as
     * soon as the weak context is gone.
     */
    private val vibrator: Vibrator?
        get() {
            val context = contextRef.get()?: return null
            @Suppress("DEPRECATION")
            return context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }

    /**
     * 执行震动反馈
     */
    fun doVibrate(config: FeedbackConfig) {
        if (!config.enableVibrate) return

        val vib = vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vib.vibrate(VibrationEffect.createOneShot(config.vibrateDuration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vib.vibrate(config.vibrateDuration)
        }
    }

    /**
     * 执行蜂鸣反馈
     */
    fun playBeep(config: FeedbackConfig) {
        if (!config.enableBeep) return

        val context = contextRef.get()?: return
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer().apply {
                    // Resetting on completion puts the player back in its idle state after each
                    // beep.
                    setOnCompletionListener { reset() }
                }
            }

            // The reset comes before setDataSource because a data source can only be set on an
            // idle player; without it, the second beep would fail. Preparation is synchronous and
            // runs on the calling thread.
            mediaPlayer?.let { mp ->
                mp.reset()
                // 使用自定义音频资源
                val customResId = config.customBeepResId
                if (customResId!= null) {
                    val afd: AssetFileDescriptor = context.resources.openRawResourceFd(customResId)
                    try {
                        mp.setDataSource(afd)
                        mp.prepare()
                        mp.start()
                    } finally {
                        afd.close()
                    }
                }
                // 没有自定义资源则不播放声音
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        contextRef.clear()
    }

}
