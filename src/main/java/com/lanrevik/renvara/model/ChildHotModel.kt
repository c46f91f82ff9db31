/*
 * Wraps one CarFitHotModel as an expandable-list group whose only child is that same model.
 */
package com.lanrevik.renvara.model

import com.valralio.base.expandrecyclerview.BaseExpandableRecyclerViewAdapter

data class ChildHotModel(
        var GroupName: String,
        var SortNo: String,
        var GroupItems: CarFitHotModel
) : BaseExpandableRecyclerViewAdapter.BaseGroupBean<CarFitHotModel> {

    /**
     * childIndex is ignored, so every index returns the same wrapped model.
     */
    override fun getChildAt(childIndex: Int): CarFitHotModel {
        return GroupItems
    }

    override fun isExpandable(): Boolean {
        val model = GroupItems
        return model?.GroupItems?.equals("历史")?.not()!!
    }

    /**
     * GroupItems is non-null, so this always reports one child.
     */
    override fun getChildCount(): Int {
        return GroupItems?.let {
            1
        } ?: 0
    }
}
