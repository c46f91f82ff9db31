/*
 * Builds a consent row: a custom checkbox next to a line of text in which two bracketed titles are
 * tappable links. Each link opens PrivacyDetailActivity with a document address in the "url"
 * extra, and the second link also passes a "title". Toggling the box forwards its new state to the
 * registered OnStatusChangeListener, while isAgree reads the box directly.
 */
package com.lanrevik.renvara.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R
import com.lanrevik.renvara.activity_main.PrivacyDetailActivity
import com.lanrevik.renvara.utils.UIUtils

class AgreeWithPrivacyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val cb: CheckBox
    /**
     * This is set only through setOnStatusChangeListener. Being lateinit, reading it before that
     * call throws UninitializedPropertyAccessException, so a listener must be set before the box
     * is first toggled.
     */
    private lateinit var listener: OnStatusChangeListener

    /**
     * Builds the view tree once: an inner horizontal layout holding the checkbox and the text
     * becomes the only child of this vertical layout.
     */
    init {
        orientation = VERTICAL
        val l = LinearLayout(context)
        l.orientation = HORIZONTAL
        cb = CheckBox(context).apply {
            gravity = Gravity.CENTER
            setButtonDrawable(R.drawable.checkbox)
        }
        // The checkbox gets a fixed width of 30dp converted to pixels.
        l.addView(cb, LinearLayout.LayoutParams(UIUtils.dip2px(context, 30).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
        val tv = TextView(context).apply {
            textSize = 13f
        }
        // Span offsets are found by searching this literal for each title, so both titles must
        // stay exact substrings of it. Otherwise indexOf returns -1 and setSpan throws.
        val privacyPolicy = "同意《汽配龙隐私政策》《汽配龙用户服务协议》"
        val spannableString = SpannableString(privacyPolicy).apply {
            val s1 = privacyPolicy.indexOf("《汽配龙隐私政策》")
            // Each span opens the detail screen and reports the click to the tracking helper.
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val i = Intent(context, PrivacyDetailActivity::class.java)
                    i.putExtra("url", "https://docs.example/app/commonFile/fileView?id=6&from_wecom=1")
                    context?.startActivity(i)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Links are drawn in a fixed blue with no underline, replacing the default
                    // link style applied by super.
                    ds.color = Color.parseColor("#4889db")
                    ds.isUnderlineText = false
                }
            }, s1, s1 + "《汽配龙隐私政策》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val s2 = privacyPolicy.indexOf("《汽配龙用户服务协议》")
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val i = Intent(context, PrivacyDetailActivity::class.java)
                    i.putExtra("url", "https://docs.example/app/commonFile/fileView?id=32")
                    i.putExtra("title", "用户服务协议")
                    context?.startActivity(i)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#4889db")
                    ds.isUnderlineText = false
                }
            }, s2, s2 + "《汽配龙用户服务协议》".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        tv.apply {
            text = spannableString
            // A transparent highlight hides the pressed background that LinkMovementMethod would
            // paint. The movement method itself is what makes the spans respond to taps.
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
        }
        // Zero width with weight 1 lets the text fill whatever space is left after the checkbox.
        l.addView(tv, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        // This reads cb.isChecked instead of the lambda argument; both already hold the new state
        // when the callback runs.
        cb.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            listener.onChange(cb.isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        addView(l)
    }

    fun isAgree(): Boolean {
        return cb.isChecked
    }

    fun setOnStatusChangeListener(l: OnStatusChangeListener) {
        listener = l
    }

    interface OnStatusChangeListener {
        fun onChange(isChecked: Boolean)
    }
}
