/*
 * Supplies the nodataloadstate layout; onAttach adds nothing to the base hook.
 */
package com.evlatro.loadstate

/**
 * 无数据状态
 */
class NoDataLoadState : LoadViewState() {
    override fun createView(): Int {
        return R.layout.nodataloadstate
    }

    override fun onAttach() {
        super.onAttach()
    }
}
