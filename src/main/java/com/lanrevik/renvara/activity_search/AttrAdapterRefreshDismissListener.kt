/*
 * When the popup it is attached to closes, asks the activity's attribute adapter to rebind its
 * data.
 */
package com.lanrevik.renvara.activity_search

import android.widget.PopupWindow

class AttrAdapterRefreshDismissListener(private val activity: ProductListActivity) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        activity.attrSingleAdapter.notifyDatasetChanged()
    }
}
