/*
 * Shows a dialog with three environment choices and wires each to a caller-supplied listener. The
 * nested Builder inflates the layout when constructed and stores one optional listener per choice.
 * create() then hands that view to a new dialog, finds the three text views and makes each click
 * call its listener and then the click tracker.
 */
package com.lanrevik.renvara.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R

class SwitchEnvDialog() : BaseDialog() {
    var tv_product: TextView? = null
    var tv_tuhutest: TextView? = null
    var tv_ut: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setD_OutCancel(false)
    }

    override fun layoutRes(): Int {
        return -1 // 布局由 Builder 通过 setD_LayoutView 传入
    }

    class Builder(context: Context) {
        var mProductButtonListener: OnClickQDialogListener? = null
        var mTuhuTestButtonListener: OnClickQDialogListener? = null
        var mUTButtonListener: OnClickQDialogListener? = null
        var mView: View? = null

        init {
            // Inflated once with no parent; every create() on the same Builder reuses this one
            // view.
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_switchenv, null)
        }

        // 设置 线上环境 监听
        fun setProduct(listener: OnClickQDialogListener): Builder {
            mProductButtonListener = listener
            return this
        }

        // 设置 测试环境 监听
        fun setTuhuTest(listener: OnClickQDialogListener): Builder {
            mTuhuTestButtonListener = listener
            return this
        }

        // 设置 UT测试环境 监听
        fun setUT(listener: OnClickQDialogListener): Builder {
            mUTButtonListener = listener
            return this
        }

        fun create(): SwitchEnvDialog {
            val dialog = SwitchEnvDialog()
            dialog.setD_LayoutView(mView!!)
            // If an id is absent from the layout, the field stays null and the `?.` skips wiring
            // that option.
            dialog.tv_product = mView?.findViewById(R.id.tv_product)
            dialog.tv_tuhutest = mView?.findViewById(R.id.tv_tuhutest)
            dialog.tv_ut = mView?.findViewById(R.id.tv_ut)
            dialog.tv_product?.setOnClickListener { view ->
                mProductButtonListener?.onClick(dialog)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            dialog.tv_tuhutest?.setOnClickListener { view ->
                mTuhuTestButtonListener?.onClick(dialog)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            dialog.tv_ut?.setOnClickListener { view ->
                mUTButtonListener?.onClick(dialog)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            return dialog
        }

        interface OnClickQDialogListener {
            fun onClick(dialog: SwitchEnvDialog)
        }
    }
}
