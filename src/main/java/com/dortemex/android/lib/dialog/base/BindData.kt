/*
 * Contract for binding data into a dialog's ViewHolder.
 */
package com.dortemex.android.lib.dialog.base

interface BindData {
    fun bind(viewHolder: ViewHolder)
}
