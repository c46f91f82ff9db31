/*
 * Restyles a category header when its attribute popup opens. An up arrow replaces the down arrow,
 * red if the selection map marks this position true, otherwise black with the title colour.
 */
package com.lanrevik.renvara.activity_search

import android.widget.TextView
import com.lanrevik.renvara.R

class AttributePopupShowListener(private val activity: ProductListActivity, private val position: Int, private val txtCategory: TextView) : ProductListActivity.OnPopupShowListener {

    override fun onPopupShow() {
        if (activity.attributeSelectViews.containsKey(position)) {
            val selected = activity.attributeSelectViews[position]!!
            if (selected as Boolean) {
                txtCategory.setTextColor(activity.resources.getColor(R.color.accent_red))
                txtCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.attr_red_up), null)
                // Returning here skips the default styling below, which covers both missing and
                // false entries.
                return
            }
        }
        txtCategory.setTextColor(activity.resources.getColor(R.color.text_content_title))
        txtCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.attr_black_up), null)
    }
}
