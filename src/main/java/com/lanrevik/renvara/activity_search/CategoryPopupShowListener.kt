/*
 * Opening counterpart of the dismiss listener. When the category popup shows, the header gets an
 * up arrow: red with accent text if any of tire width, ratio or diameter is non-empty, black with
 * title text when all three are empty.
 */
package com.lanrevik.renvara.activity_search

import android.text.TextUtils
import android.widget.TextView
import com.lanrevik.renvara.R

class CategoryPopupShowListener(private val activity: ProductListActivity, private val txtCategory: TextView) : ProductListActivity.OnPopupShowListener {

    override fun onPopupShow() {
        if (TextUtils.isEmpty(activity.tireWidth) && TextUtils.isEmpty(activity.ratio) && TextUtils.isEmpty(activity.diameter)) {
            txtCategory.setTextColor(activity.resources.getColor(R.color.text_content_title))
            txtCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.attr_black_up), null)
        } else {
            txtCategory.setTextColor(activity.resources.getColor(R.color.accent_red))
            txtCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.attr_red_up), null)
        }
    }
}
