/*
 * Supplies the nonetwork layout; onAttach only defers to the empty base hook.
 */
package com.evlatro.loadstate

/**
 * 无网络连接状态
 */
class NoNetWorkLoadViewState : LoadViewState(){
    override fun createView(): Int {
        return R.layout.nonetwork
    }

    override fun onAttach() {
        super.onAttach()
    }
}
