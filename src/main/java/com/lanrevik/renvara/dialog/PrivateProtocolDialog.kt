/*
 * Shows the privacy agreement text with reject and accept buttons, where one range of the text is
 * a link to PrivacyDetailActivity. Accept notifies the OnActionListener and then dismisses, reject
 * only notifies, and dismiss drops the listener. The link works only because the content TextView
 * gets LinkMovementMethod, which sends taps on the text to the ClickableSpan.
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

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R
import com.lanrevik.renvara.activity_main.PrivacyDetailActivity

class PrivateProtocolDialog : BaseDialog() {

    private var mActionListener: OnActionListener? = null

    override fun layoutRes(): Int = R.layout.dialog_private_protocol


    override fun initView(view: View) {
        super.initView(view)
        getView()!!.findViewById<Button>(R.id.btn_reject).setOnClickListener {
            mActionListener?.onReject()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        getView()!!.findViewById<Button>(R.id.btn_accept).setOnClickListener {
            mActionListener?.onAccept()
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        var commonText = "尊敬的用户,您将要开始使用的应用是由样例城市样例网络科技股份集团开发、拥有、运营的管理类应用。\n" +
                "在您使用汽配龙平台提供的服务时，我们会根据服务需要获取权限以保证您的正常使用。为了让您了解，我们就常用信息特意作出说明：为了保障您的顺利使用，使用本应用会产生联网行为，联网行为包括数据业务联网以及 WLAN 联网,流量费用请咨询当地运营商;在您进入应用时,我们会调用您的位置信息;在您拍照上传头像或评论时,我们会访问您的手机相机,在您需要存储照片时,我们会访问您的SD卡;在发布相关信息时,我们会调用您的录音设备;在您使用添加学习直播提醒时,我们会访问您的日历;我们会收集您的设备 MEID、 IMEI 、 IMSI 、 MAC 地址、手机号码、应用程序列表,（20次/分钟）、当前运行应用进程等信息,识别您的手机身份,以便我们确认访问者不是恶意用户。我们将严格按照法律法规的要求进行信息本软件确保未经允许绝不会泄露用户数据。个人信息的相关问题请详见《汽配龙隐私政策》全文，请您认真阅读并充分理解，如您已阅读并同意，请点击\"同意\"开始使用我们的服务."
        // The span covers UTF-16 indices 423 up to 432 exclusive of commonText, nine characters,
        // so any edit before that point moves the link onto other words. SPAN_INCLUSIVE_EXCLUSIVE
        // means text inserted at the start of the range joins the span and text inserted at its
        // end does not.
        var spannableString = SpannableString(commonText)
        // Clickable span over the privacy policy title, opening the full policy page
        spannableString.setSpan(object : ClickableSpan() {
            // super applies the default link color and underline first, and these two lines then
            // override them with #364FD9 and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#364FD9")
                ds.isUnderlineText = false
            }

            // Starts PrivacyDetailActivity with the policy address under the extra key "url", then
            // reports the tap to SensorsDataAutoTrackHelper.
            override fun onClick(view: View) {

                var intent = Intent(context, PrivacyDetailActivity::class.java)
                intent!!.putExtra(
                    "url", "https://docs.example/app/commonFile/fileView?id=6&app=%E6%B1%BD%E9%85%8D%E9%BE%99APP&from_wecom=1"
                )
                context?.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

        }, 423, 432, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        getView()!!.findViewById<TextView>(R.id.tv_content).text = spannableString

        // Without this movement method the TextView would not route taps to the ClickableSpan, and
        // the link would be inert. The transparent highlight hides the tap background.
        getView()!!.findViewById<TextView>(R.id.tv_content).movementMethod =
            LinkMovementMethod.getInstance()
        getView()!!.findViewById<TextView>(R.id.tv_content).highlightColor =
            Color.parseColor("#00000000")
    }

    fun setOnActionListener(listener: OnActionListener): PrivateProtocolDialog {
        this.mActionListener = listener
        return this
    }

    override fun dismiss() {
        super.dismiss()
        // The listener is cleared after super.dismiss, so no click reaches the caller once the
        // dialog has closed.
        mActionListener = null
    }

    interface OnActionListener {
        fun onReject()

        fun onAccept()
    }
}
