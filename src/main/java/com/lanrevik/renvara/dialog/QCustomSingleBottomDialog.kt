/*
 * Single-button counterpart of QCustomDialog. Builder inflates the single-bottom layout, and
 * create binds the title, content and one positive button to a new QCustomSingleBottomDialog.
 * Tapping the button calls only the positive listener, with the dialog as its argument.
 */
package com.lanrevik.renvara.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.lanrevik.renvara.R

class QCustomSingleBottomDialog : BaseDialog() {

    var tv_title: TextView? = null
    var tv_content: TextView? = null
    var tv_positive: TextView? = null

    override fun layoutRes(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setD_OutCancel(false)
    }

    class Builder(context: Context) {

        /**
         * There is one view per Builder, so calling create twice hands the same view to two
         * dialogs.
         */
        var mView: View? = LayoutInflater.from(context).inflate(R.layout.dialog_custom_singlebottom, null)
        var mTitle: String? = null
        var mContent: String? = null
        var mPositiveButtonContent: String? = null
        var mPositiveButtonListener: OnClickQDialogListener? = null

        fun setTitle(title: String): Builder {
            this.mTitle = title
            return this
        }

        fun setContent(content: String): Builder {
            this.mContent = content
            return this
        }

        fun setPositive(name: String, listener: OnClickQDialogListener): Builder {
            this.mPositiveButtonContent = name
            this.mPositiveButtonListener = listener
            return this
        }

        fun create(): QCustomSingleBottomDialog {
            val customDialog = QCustomSingleBottomDialog()
            // Throws if mView was set to null, because create needs the inflated view.
            customDialog.setD_LayoutView(mView!!)
            // As in QCustomDialog, the title id comes from the livecore R class.
            customDialog.tv_title = mView?.findViewById(com.baijiayun.livecore.R.id.tv_title)
            customDialog.tv_content = mView?.findViewById(R.id.tv_content)
            customDialog.tv_positive = mView?.findViewById(R.id.tv_positive)
            customDialog.tv_title?.setText(mTitle)
            customDialog.tv_content?.setText(mContent)
            customDialog.tv_positive?.setText(mPositiveButtonContent)
            customDialog.tv_positive?.setOnClickListener {
                // The dialog stays open after a tap unless the listener dismisses the dialog
                // passed to it.
                if (mPositiveButtonListener != null) mPositiveButtonListener!!.onClick(customDialog)
            }
            return customDialog
        }

        interface OnClickQDialogListener {

            fun onClick(dialog: QCustomSingleBottomDialog)
        }
    }
}
