/*
 * Declares a callback that BaseDialog calls with itself when dismissing.
 */
package com.lanrevik.renvara.dialog.th

interface OnDismissListener {
    fun onDismiss(dialog: BaseDialog)
}
