package com.lanrevik.renvara.view

/**
 * Implemented by callers that react when TireScaleWheelView's current item changes.
 */
interface OnWheelChangedListener {
    /**
     * Notifies changing of current value of the wheel
     * 滚轮值更改时调用
     * @param wheel the wheel view
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    fun onChanged(wheel: TireScaleWheelView, oldValue: Int, newValue: Int)
}
