/*
 * Shows a list of SearchSortModel titles in which the row at clickPosition (0 until changed) gets
 * the left__view marker and the bg_content background. checkItemClick moves that highlight and
 * rebinds every row.
 */
package com.lanrevik.renvara.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.valralio.base.commonadapter.rv.CommonAdapter
import com.valralio.base.commonadapter.rv.base.ViewHolder
import com.lanrevik.renvara.R
import com.lanrevik.renvara.model.SearchSortModel

class SearchSortLeftAdapter(
    private val mActivity: Context,
    layoutId: Int,
    private val mCategorys: List<SearchSortModel>
) : CommonAdapter<SearchSortModel>(mActivity, layoutId, mCategorys) {
    private var clickPosition = 0
    override fun convert(viewHolder: ViewHolder?, searchSortModel: SearchSortModel?, position: Int) {
        // Both branches set visibility and background because a recycled row keeps whatever the
        // previous binding set.
        if (clickPosition == position) {
            viewHolder?.getView<View>(R.id.left__view)?.visibility = View.VISIBLE
            viewHolder?.convertView?.setBackgroundColor(mActivity.resources.getColor(R.color.bg_content))
        } else {
            viewHolder?.getView<View>(R.id.left__view)?.visibility = View.GONE
            viewHolder?.convertView?.setBackgroundColor(mActivity.resources.getColor(R.color.white_text_color))
        }
        viewHolder?.getView<TextView>(R.id.tv_sort)?.text = searchSortModel?.title
    }

    /**
     * Any index is accepted. An index outside the list leaves no row highlighted.
     */
    fun checkItemClick(clickPosition: Int) {
        this.clickPosition = clickPosition
        notifyDataSetChanged()
    }

}
