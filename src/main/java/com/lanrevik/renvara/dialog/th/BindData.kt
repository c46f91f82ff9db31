/*
 * Declares a callback that fills a ViewHolder with data.
 */
package com.lanrevik.renvara.dialog.th

interface BindData {
    fun bind(viewHolder: ViewHolder)
}
