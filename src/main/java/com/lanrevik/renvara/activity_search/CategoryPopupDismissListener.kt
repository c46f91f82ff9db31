/*
 * When the category popup closes, the header keeps red text and a red down arrow if any of tire
 * width, ratio or diameter is set. It returns to the title colour with a black arrow only when all
 * three are empty.
 */
package com.lanrevik.renvara.activity_search

import android.text.TextUtils
import android.widget.PopupWindow
import android.widget.TextView
import com.lanrevik.renvara.R

class CategoryPopupDismissListener(private val activity: ProductListActivity, private val txtCategory: TextView) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        if (TextUtils.isEmpty(activity.tireWidth) && TextUtils.isEmpty(activity.ratio) && TextUtils.isEmpty(activity.diameter)) {
            txtCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.attr_black_down), null)
            txtCategory.setTextColor(activity.resources.getColor(R.color.text_content_title))
        } else {
            txtCategory.setTextColor(activity.resources.getColor(R.color.accent_red))
            txtCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.attr_red_down), null)
        }
    }
}
