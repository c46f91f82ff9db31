/*
 * Copies the four flag strings from the filter popup into the activity. It then reruns
 * SearchProduct from page 1, so paging starts over under the new filter.
 */
package com.lanrevik.renvara.activity_search

import com.lanrevik.renvara.view.FilterPopupWindow

class FilterSureListener(activity: ProductListActivity) : FilterPopupWindow.OnSureClicklistener {
    private val activity: ProductListActivity

    override fun onSure(is_self: String, is_post: String, is_group: String, is_stock: String) {
        activity.is_self = is_self
        activity.is_post = is_post
        activity.is_group = is_group
        activity.is_stock = is_stock
        activity.page = 1
        activity.SearchProduct()
    }

    init {
        this.activity = activity
    }
}
