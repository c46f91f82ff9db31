/*
 * Handles the car popup. Choosing a car shows its name, stores its tid as a filter and turns the
 * arrow and title red. Choosing all hides the name, clears the filter and reverts to black and
 * grey. Both choices restart the search at page one.
 */
package com.lanrevik.renvara.activity_search

import android.view.View
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.productlist.CarName
import com.lanrevik.renvara.view.ProductListCarPopupWindow

class CarSelectListener(private val activity: ProductListActivity) : ProductListCarPopupWindow.OnSureClickListener {

    override fun onSure(carName: String, carModel: CarName?) {
        activity.ll_car_name_container.visibility = View.VISIBLE
        activity.tv_car_name!!.text = carName
        activity.page = 1

        // A car name without a model still shows the name and red styling but leaves tid empty, so
        // no car filter applies.
        if (carModel != null) {
            activity.tid = carModel.tid
        } else {
            activity.tid = ""
        }

        activity.iv_car_arrow.setImageDrawable(activity.resources.getDrawable(R.drawable.popup_red_down))
        activity.tv_car_vehicle_title.setTextColor(activity.resources.getColor(R.color.accent_red))
        activity.SearchProduct()
    }

    override fun onSelectAll() {
        activity.ll_car_name_container.visibility = View.GONE
        activity.tid = ""
        activity.page = 1

        activity.iv_car_arrow.setImageDrawable(activity.resources.getDrawable(R.drawable.popup_black_down))
        activity.tv_car_vehicle_title.setTextColor(activity.resources.getColor(R.color.light_deep_gray))
        activity.SearchProduct()
    }

    override fun onDismiss() {
        // Dismissing the popup with an empty tid restores the idle look, even after that no-model
        // case. A set tid keeps the red styling.
        if (activity.tid == null || activity.tid == "") {
            activity.iv_car_arrow.setImageDrawable(activity.resources.getDrawable(R.drawable.popup_black_down))
            activity.tv_car_vehicle_title.setTextColor(activity.resources.getColor(R.color.light_deep_gray))
        }
    }
}
