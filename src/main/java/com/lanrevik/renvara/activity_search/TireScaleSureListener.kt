/*
 * Saves tire width, ratio and diameter from the scale popup and flags attribute slot 0. It then
 * refreshes attrSingleAdapter and reruns SearchProduct from page 1.
 */
package com.lanrevik.renvara.activity_search

import android.text.TextUtils
import com.lanrevik.renvara.view.ChooseTireScalePopup

class TireScaleSureListener(private val activity: ProductListActivity) :
    ChooseTireScalePopup.OnSureClicklistener {
    override fun onSure(tireWidth: String, ratio: String, diameter: String) {
        activity.tireWidth = tireWidth
        activity.ratio = ratio
        activity.diameter = diameter
        // Slot 0 is true when any of the three values is non-empty, and all three empty sets it to
        // false.
        activity.attributeSelectViews.put(0,
            !TextUtils.isEmpty(tireWidth) || !TextUtils.isEmpty(ratio) || !TextUtils.isEmpty(
                diameter
            )
        )
        activity.attrSingleAdapter.notifyDatasetChanged()
        activity.page = 1
        activity.SearchProduct()
    }
}
