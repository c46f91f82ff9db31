/*
 * Binds each attribute group header in the attribute strip and colours it from the activity's
 * selection map. That map is keyed by adapter position and is rebuilt by the sure listener, so the
 * headers change only when a rebind follows that update.
 */
package com.lanrevik.renvara.activity_search

import android.view.ViewGroup
import android.widget.TextView
import com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder
import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.GroupAttrItem

class AttrDownAdapter(private val activity: ProductListActivity, list: List<GroupAttrItem>?) : SingleAdapter<GroupAttrItem>(activity, list, R.layout.item_attrs_down) {

    override fun onBindViewHolder(parent: ViewGroup, holder: ViewHolder, data: GroupAttrItem, pos: Int) {
        val txtCategory = holder.findViewById(R.id.txt_category) as TextView
        // A position that is absent from the map, or mapped to false, gets the title colour and a
        // black down arrow. Only true gives accent red with the red arrow.
        if (activity.attributeSelectViews.containsKey(pos)) {
            val selected = activity.attributeSelectViews[pos]!!
            if (selected as Boolean) {
                txtCategory.setTextColor(activity.resources.getColor(R.color.accent_red))
                txtCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.attr_red_down), null)
            } else {
                txtCategory.setTextColor(activity.resources.getColor(R.color.text_content_title))
                txtCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.attr_black_down), null)
            }
        } else {
            txtCategory.setTextColor(activity.resources.getColor(R.color.text_content_title))
            txtCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.resources.getDrawable(R.drawable.attr_black_down), null)
        }
        // Holders are reused, so every branch must reset both the colour and the drawable before
        // the label is set.
        holder.setText(R.id.txt_category, data.AttributeName)
    }
}
