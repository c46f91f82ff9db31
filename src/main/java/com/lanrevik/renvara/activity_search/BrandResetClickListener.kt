/*
 * Undoes the brand and catalog choices by emptying brands_select and blanking select_brandId and
 * click_catalogId. It then calls SearchProductBrand and clearTire, shows et_Search in place of
 * ll_search_bac, and reruns SearchProduct.
 */
package com.lanrevik.renvara.activity_search

import android.view.View
import com.lanrevik.renvara.view.ProductListBrandPopupWindow

class BrandResetClickListener(private val activity: ProductListActivity) :
    ProductListBrandPopupWindow.OnResetClickClistener {
    override fun onClick() {
        activity.brands_select.clear()
        activity.select_brandId = ""
        activity.click_catalogId = ""
        //获取品牌、分类
        activity.SearchProductBrand()
        activity.clearTire()
        activity.ll_search_bac.visibility = View.GONE
        activity.et_Search.visibility = View.VISIBLE
        activity.SearchProduct()
    }
}
