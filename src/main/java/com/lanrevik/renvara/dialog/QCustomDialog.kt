/*
 * Builds a two-button message dialog from a pre-inflated view instead of a layout id. Builder
 * collects the title, content, button labels and listeners. create then makes a QCustomDialog,
 * hands it the view through setD_LayoutView, looks up its text views and wires the clicks. The
 * buttons only call their listeners and pass them the dialog, so closing it is up to each
 * listener.
 */
package com.lanrevik.renvara.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.lanrevik.renvara.R

class QCustomDialog : BaseDialog() {

    var tv_title: TextView? = null
    var tv_content: TextView? = null
    var tv_negative: TextView? = null
    var tv_positive: TextView? = null

    override fun layoutRes(): Int {
        // Returns -1 rather than a layout id; the view is supplied by Builder.create.
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setD_OutCancel(false)
    }

    class Builder(context: Context) {

        /**
         * Inflated once per Builder with no parent, so every create call on the same Builder
         * reuses this one view.
         */
        var mView: View? = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null)
        var mTitle: String? = null
        var mContent: String? = null
        var mNegativeButtonContent: String? = null
        var mPositiveButtonContent: String? = null
        var mNegativeButtonListener: OnClickQDialogListener? = null
        var mPositiveButtonListener: OnClickQDialogListener? = null

        fun setTitle(title: String): Builder {
            this.mTitle = title
            return this
        }

        fun setContent(content: String): Builder {
            this.mContent = content
            return this
        }

        fun setNegative(name: String, listener: OnClickQDialogListener): Builder {
            this.mNegativeButtonContent = name
            this.mNegativeButtonListener = listener
            return this
        }

        fun setPositive(name: String, listener: OnClickQDialogListener): Builder {
            this.mPositiveButtonContent = name
            this.mPositiveButtonListener = listener
            return this
        }

        fun create(): QCustomDialog {
            val customDialog = QCustomDialog()
            customDialog.setD_LayoutView(mView!!)
            // The title id is taken from the livecore library's R class, not the app's.
            customDialog.tv_title = mView?.findViewById(com.baijiayun.livecore.R.id.tv_title)
            customDialog.tv_content = mView?.findViewById(R.id.tv_content)
            customDialog.tv_negative = mView?.findViewById(R.id.tv_negative)
            customDialog.tv_positive = mView?.findViewById(R.id.tv_positive)
            // Text left unset through the setters stays null and is passed on as is.
            customDialog.tv_title?.setText(mTitle)
            customDialog.tv_content?.setText(mContent)
            customDialog.tv_negative?.setText(mNegativeButtonContent)
            customDialog.tv_negative?.setOnClickListener {
                // The listener field is read at click time, so a setNegative call made after
                // create still applies.
                if (mNegativeButtonListener != null) mNegativeButtonListener!!.onClick(customDialog)
            }
            customDialog.tv_positive?.setText(mPositiveButtonContent)
            customDialog.tv_positive?.setOnClickListener {
                if (mPositiveButtonListener != null) mPositiveButtonListener!!.onClick(customDialog)
            }
            return customDialog
        }

        interface OnClickQDialogListener {

            fun onClick(dialog: QCustomDialog)
        }
    }
}
