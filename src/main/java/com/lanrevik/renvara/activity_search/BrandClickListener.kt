/*
 * Forwards a brand tap in the brand popup to the activity. ShowLoading is called over the popup's
 * content view, then the map of brand name to checked state goes to resetCateData.
 */
package com.lanrevik.renvara.activity_search

import com.lanrevik.renvara.utils.LoadingDialog
import com.lanrevik.renvara.view.ProductListBrandPopupWindow

class BrandClickListener(activity: ProductListActivity) :
    ProductListBrandPopupWindow.OnBrandClickListener {
    private val activity: ProductListActivity

    override fun onClick(brandSelecteds: Map<String, Boolean>) {
        //根据品牌筛选分类
        LoadingDialog.getInstance().ShowLoading(
            activity,
            activity.brandPopupWindow!!.contentView, false
        )
        activity.resetCateData(brandSelecteds)
    }

    init {
        this.activity = activity
    }
}
