/*
 * Shows the privacy consent text with a tappable policy title and reports the user's choice
 * through OnActionListener. initView wires the two buttons and builds the clickable span. dismiss
 * drops the listener, so set it with setOnActionListener before the dialog is shown. Accepting
 * closes the dialog, but rejecting leaves it open.
 */
package com.lanrevik.renvara.dialog

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.lanrevik.renvara.R
import com.lanrevik.renvara.activity_main.PrivacyDetailActivity

class PrivateProtocolDialogStep2 : BaseDialog() {

    /**
     * Cleared in dismiss; while null, both buttons do nothing.
     */
    private var mActionListener: OnActionListener? = null

    override fun layoutRes(): Int {
        return R.layout.dialog_private_protocol
    }

    override fun initView(view: View) {
        super.initView(view)
        // Reject only notifies the listener; the dialog stays showing and keeps its listener.
        getView()!!.findViewById<Button>(R.id.btn_reject).setOnClickListener {
            mActionListener?.onReject()
        }
        getView()!!.findViewById<Button>(R.id.btn_accept).setOnClickListener {
            // The listener is notified before dismiss, because dismiss sets it to null.
            mActionListener?.onAccept()
            dismiss()
        }
        val acceptStr =
                "尊敬的用户,为了优化您的用户体验，我们会使用神策分析SDK收集您的设备 MEID、 IMEI 、 IMSI 、 MAC 地址、手机号码、应用程序列表,（10次/分钟），点击《云驿通隐私政策》全文，请您认真阅读并充分理解，如您已阅读并同意，请点击\"同意\"开始使用我们的服务."

        val spannableString = SpannableString(acceptStr)
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#364FD9")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // Passes the policy address under the "url" key; the launch is skipped if the
                // dialog has no context.
                val intent = Intent(context, PrivacyDetailActivity::class.java)
                intent.putExtra("url",
                        "https://fast.example/app/commonFile/fileView?id=6&app=%E4%BA%91%E9%A9%BF%E9%80%9AAPP&from_wecom=1")
                context?.startActivity(intent)
            }

        }
        // The span runs from 《 to indexOf("隐私政策》") + 5, the index just past 》, because the end is
        // exclusive. For example, a marker at 50 gives an end of 55. Both markers must appear in
        // the text, since the bounds come from them.
        spannableString.setSpan(clickableSpan, acceptStr.indexOf("《"), acceptStr.indexOf("隐私政策》") + 5,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        getView()!!.findViewById<TextView>(R.id.tv_content).text = spannableString
        // Without LinkMovementMethod, the ClickableSpan never receives taps.
        getView()!!.findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
        // Fully transparent, so tapping the link paints no highlight behind it.
        getView()!!.findViewById<TextView>(R.id.tv_content).highlightColor = Color.parseColor("#00000000")
    }

    interface OnActionListener {

        fun onAccept()
        fun onReject()
    }

    fun setOnActionListener(listener: OnActionListener): PrivateProtocolDialogStep2 {
        this.mActionListener = listener
        return this
    }

    override fun dismiss() {
        super.dismiss()
        mActionListener = null
    }
}
