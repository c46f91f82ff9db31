/*
 * Builds a confirmation dialog that shows a title, content text, a price and two buttons, and does
 * not cancel on outside touch. Callers fill a MergePayDialog.Builder with strings and button
 * listeners, then call create. create attaches the view inflated in the Builder, looks up the five
 * text views, copies the strings into them once, and wires each button to its listener. Text set
 * on the Builder after create never shows. Listeners are read only when a click happens, so a
 * listener set after create is still used.
 */
package com.lanrevik.renvara.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lanrevik.renvara.R
import com.lanrevik.renvara.utils.ScreenUtil

class MergePayDialog : BaseDialog() {
    var tv_title: TextView? = null
    var tv_content: TextView? = null
    var tv_negative: TextView? = null
    var tv_positive:TextView? = null
    var tv_price:TextView? = null

    override fun layoutRes(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setD_OutCancel(false)
        // Width is 80% of the screen width, truncated by toInt. For example, a 1080 px screen
        // gives 864 px.
        setD_Width((ScreenUtil.getScreenWidth(context) * 0.8).toInt())
    }

    class Builder(context: Context) {
        /**
         * The view is inflated once per Builder with no parent, so every dialog created from the
         * same Builder shares this one view instance.
         */
        var mView: View? = LayoutInflater.from(context).inflate(R.layout.dialog_custom_mergepay, null)
        var mTitle: String? = null
        var mContent: String? = null
        var mPrice: String? = null
        var mNegativeButtonContent: String? = null
        var mPositiveButtonContent: String? = null
        var mPositiveButtonListener: OnClickQDialogListener? = null
        var mNegativeButtonListener: OnClickQDialogListener? = null

        fun setTitle(title: String): Builder {
            mTitle = title
            return this
        }

        fun setContent(content: String): Builder {
            mContent = content
            return this
        }

        fun setPrice(price: String): Builder {
            mPrice = price
            return this
        }

        /**
         * The label and listener are set together; calling this again replaces both.
         */
        fun setNegative(name: String, listener: OnClickQDialogListener): Builder {
            mNegativeButtonContent = name
            mNegativeButtonListener = listener
            return this
        }

        fun setPositive(name: String, listener: OnClickQDialogListener): Builder {
            mPositiveButtonContent = name
            mPositiveButtonListener = listener
            return this
        }

        /**
         * A string that was never set reaches setText as null, which leaves that TextView blank.
         */
        fun create(): MergePayDialog {
            val dialog = MergePayDialog()
            dialog.setD_LayoutView(mView!!)
            dialog.tv_title = mView?.findViewById(R.id.tv_title)
            dialog.tv_content = mView?.findViewById(R.id.tv_content)
            dialog.tv_price = mView?.findViewById(R.id.tv_price)
            dialog.tv_negative = mView?.findViewById(R.id.tv_negative)
            dialog.tv_positive = mView?.findViewById(R.id.tv_positive)
            dialog.tv_title?.setText(mTitle)
            dialog.tv_content?.setText(mContent)
            dialog.tv_price?.setText(mPrice)
            dialog.tv_negative?.setText(mNegativeButtonContent)
            // The listener runs before the click is passed to SensorsDataAutoTrackHelper. Nothing
            // here dismisses the dialog, so the listener must do that if the dialog should close.
            dialog.tv_negative?.setOnClickListener(View.OnClickListener {
                mNegativeButtonListener?.onClick(dialog)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            })
            dialog.tv_positive?.setText(mPositiveButtonContent)
            dialog.tv_positive?.setOnClickListener(View.OnClickListener {
                mPositiveButtonListener?.onClick(dialog)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            })
            return dialog
        }

        /**
         * The listener receives the dialog that was clicked, so it can dismiss it. create always
         * passes a non-null dialog even though the parameter is nullable.
         */
        interface OnClickQDialogListener {
            fun onClick(dialog: MergePayDialog?)
        }
    }
}
