/*
 * Draws a left-hand category list in which exactly one row is highlighted, shown by a visible
 * marker view and a light background, while every other row gets a white background and a hidden
 * marker. checkItemClick records the chosen position and redraws every row so that convert applies
 * the highlight again; before any click the first row is highlighted.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.valralio.base.commonadapter.rv.CommonAdapter
import com.valralio.base.commonadapter.rv.base.ViewHolder
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.MaintainDeviceCatalogModel

class MaintainCatalogLeftAdapter(context: Context, layoutId: Int, datas: List<MaintainDeviceCatalogModel>) :
    CommonAdapter<MaintainDeviceCatalogModel>(context, layoutId, datas) {

    val mActivity= context
    val mCategorys=datas
    /**
     * Index of the highlighted row, starting at 0; it is not checked against the list size, so a
     * value past the end highlights no row.
     */
    private var clickPosition: Int = 0


    override fun convert(holder: ViewHolder?, t: MaintainDeviceCatalogModel?, position: Int) {
        // Both branches set the marker and the background, because a reused row view would
        // otherwise keep the look of the item it showed before.
        if (clickPosition == position) {
            holder?.getView<View>(R.id.left__view)?.setVisibility(View.VISIBLE)
            holder?.convertView?.setBackgroundColor(mActivity.resources.getColor(R.color.light_bg))
        } else {
            holder?.getView<View>(R.id.left__view)?.setVisibility(View.GONE)
            holder?.convertView?.setBackgroundColor(mActivity.resources.getColor(R.color.white_text_color))
        }

        holder?.getView<TextView>(R.id.tv_sort)?.setText(t?.name)

    }

    fun checkItemClick(position: Int) {
        clickPosition = position
        // A full refresh is needed so the row that was highlighted before is redrawn without the
        // highlight.
        notifyDataSetChanged()
    }
}
