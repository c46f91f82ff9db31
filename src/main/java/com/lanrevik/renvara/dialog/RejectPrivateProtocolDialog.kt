/*
 * Offers three choices; each control calls one OnActionListener method and then closes the dialog.
 * Cancel maps to onReject, confirm to onAccept, and the protocol text to onBack. Because dismiss
 * sets the listener to null, it must be set again before the dialog is reused.
 */
package com.lanrevik.renvara.dialog

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.lanrevik.renvara.R

class RejectPrivateProtocolDialog : BaseDialog() {

    private var mActionListener: OnActionListener? = null

    override fun layoutRes(): Int {
        return R.layout.dialog_reject_private_protocol
    }

    override fun initView(view: View) {
        super.initView(view)
        getView()!!.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            mActionListener?.onReject()
            dismiss()
        }
        getView()!!.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            mActionListener?.onAccept()
            dismiss()
        }
        getView()!!.findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            mActionListener?.onBack()
            dismiss()
        }
    }

    interface OnActionListener {

        fun onAccept()
        fun onReject()
        fun onBack()
    }

    /**
     * Returns this so the call can be chained before the dialog is shown.
     */
    fun setOnActionListener(listener: OnActionListener): RejectPrivateProtocolDialog {
        this.mActionListener = listener
        return this
    }

    override fun dismiss() {
        super.dismiss()
        mActionListener = null
    }
}
