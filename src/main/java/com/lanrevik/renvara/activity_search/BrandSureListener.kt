/*
 * Applies the brand popup's confirmation. The checked brands are copied into the activity and
 * turned into a comma-separated id string. A changed catalog reloads its attributes, and the
 * search restarts from page 1.
 */
package com.lanrevik.renvara.activity_search

import android.view.ViewGroup
import com.lanrevik.renvara.model.BrandNew
import com.lanrevik.renvara.utils.LoadingDialog
import com.lanrevik.renvara.view.ProductListBrandPopupWindow

class BrandSureListener(activity: ProductListActivity) : ProductListBrandPopupWindow.OnSureClicklistener {
    private val activity: ProductListActivity

    override fun onSure(
        brandSelecteds: Map<String, Boolean>,
        selectedId: String,
        selectedName: String
    ) {
        activity.brands_select.clear()
        activity.brands_select.putAll(brandSelecteds)
        activity.select_brandId = ""
        // Matches map keys against brandName in arrayBrand. For example, brands A (uid 5) and B
        // (uid 9) with {A=true, B=false} give "5,", trailing comma included, and names absent from
        // arrayBrand add nothing.
        var i = 0
        val len = activity.arrayBrand.size
        while (i < len) {
            if (brandSelecteds.containsKey((activity.arrayBrand.get(i) as BrandNew).brandName)) {
                if (brandSelecteds.get((activity.arrayBrand.get(i) as BrandNew).brandName)!!) {
                    activity.select_brandId =
                        activity.select_brandId + (activity.arrayBrand.get(i) as BrandNew).uid + ","
                }
            }
            i++
        }

        //二级分类
        if (activity.click_catalogId != selectedId) {
            activity.click_catalogId = selectedId
            if (activity.click_catalogId != "301") {
                activity.clearTire()
            }
            LoadingDialog.getInstance().ShowLoading(activity, activity.contentView as ViewGroup, false)
            activity.GetCatalogAttributes(selectedId)
            activity.addSearchView(selectedName)
        }
        activity.page = 1
        activity.SearchProduct()
    }

    init {
        this.activity = activity
    }
}
