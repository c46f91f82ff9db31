/*
 * Applies the attribute popup's confirmed choices: it replaces the chosen-attribute map, rebuilds
 * the header highlight flags and restarts the search at page one.
 */
package com.lanrevik.renvara.activity_search

import android.text.TextUtils
import com.lanrevik.renvara.model.ChildAttrItem
import com.lanrevik.renvara.view.ProductListAttributePopup

class AttributeSureListener(private val activity: ProductListActivity) : ProductListAttributePopup.OnSureClicklistener {

    override fun onSure(maps: Map<ChildAttrItem, Boolean>) {
        activity.extMap_item.clear()
        activity.extMap_item.putAll(maps)
        activity.attributeSelectViews.clear()
        for (attr in activity.extMap_item.keys) {
            if (activity.extMap_item[attr] != null && activity.extMap_item[attr] as Boolean) {
                // A header is flagged when its own attribute list contains a value picked true.
                // For example, picking one item of group 2 sets flag 2 only, and unpicked groups
                // stay absent.
                for (integer in activity.attributeSelectList.keys) {
                    if ((activity.attributeSelectList[integer] as List<Any>).contains(attr)) {
                        activity.attributeSelectViews[integer] = true
                    }
                }
            }
        }
        // For catalog id "301", header 0 instead reflects whether any of the three size fields is
        // set.
        if (activity.click_catalogId == "301") {
            activity.attributeSelectViews[0] = !TextUtils.isEmpty(activity.tireWidth) || !TextUtils.isEmpty(activity.ratio) || !TextUtils.isEmpty(activity.diameter)
        }
        activity.page = 1
        activity.SearchProduct()
    }
}
