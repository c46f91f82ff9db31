/*
 * Shows a fixed permission notice with reject and accept buttons and reports the choice to the
 * OnActionListener given through setOnActionListener. Accept notifies the listener and then
 * dismisses the dialog. Reject only notifies the listener and leaves closing to it. dismiss clears
 * the listener afterwards.
 */
package com.lanrevik.renvara.dialog

import android.graphics.Color
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R

class PermissionDialog : BaseDialog() {


    private var mActionListener: OnActionListener? = null

    override fun layoutRes(): Int {
        return R.layout.dialog_first_protocol

    }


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
        var spannableString =
            SpannableString("1、为了缓存您的数据，节省下次进入app的流量消耗，向您申请读取、写入的权限\n2、为了更精确的提供定制化数据，申请访问手机mac地址权限")
        getView()!!.findViewById<TextView>(R.id.tv_content).text = spannableString

        // The highlight color #00000000 has zero alpha, so tapping the text shows no colored
        // background.
        getView()!!.findViewById<TextView>(R.id.tv_content).movementMethod =
            LinkMovementMethod.getInstance()
        getView()!!.findViewById<TextView>(R.id.tv_content).highlightColor =
            Color.parseColor("#00000000")
    }

    fun setOnActionListener(listener: OnActionListener): PermissionDialog {
        this.mActionListener = listener
        return this
    }

    override fun dismiss() {
        super.dismiss()
        // The listener is cleared after super.dismiss, so a click that arrives later hits a null
        // listener and does nothing.
        mActionListener = null
    }

    interface OnActionListener {
        fun onReject()

        fun onAccept()
    }
}
