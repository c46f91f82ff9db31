/*
 * Supplies the nodatanoreloadloadstate layout; touches still call the reload listener through the
 * base getView.
 */
package com.evlatro.loadstate

/**
 * 无数据，无重连状态
 */
class NoDataNoReloadLoadState : LoadViewState() {
    /**
     * 创建View， 返回布局资源文件
     */
    override fun createView(): Int {
        return R.layout.nodatanoreloadloadstate
    }

    /**
     * 显示时回调该方法
     */
    override fun onAttach() {
        super.onAttach()
    }
}
