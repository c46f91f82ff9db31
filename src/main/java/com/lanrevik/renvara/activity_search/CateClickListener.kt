/*
 * Forwards a category tap in the brand popup. ShowLoading is called over the popup's content view,
 * then resetBrandData receives the chosen category id.
 */
package com.lanrevik.renvara.activity_search

import com.lanrevik.renvara.utils.LoadingDialog
import com.lanrevik.renvara.view.ProductListBrandPopupWindow

class CateClickListener(private val activity: ProductListActivity) :
    ProductListBrandPopupWindow.OnCateClickListener {
    override fun onClick(selectedId: String, selectedName: String) {
        LoadingDialog.getInstance().ShowLoading(
            activity,
            activity.brandPopupWindow!!.contentView, false
        )
        //根据分类筛选品牌
        activity.resetBrandData(selectedId)
    }
}
