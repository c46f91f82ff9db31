package com.lanrevik.renvara.view

/**
 * Supplies item text to a wheel. maximumLength is counted in characters of the longest item.
 */
interface OnWheelAdapter {
    /**
     * Gets maximum length of longest string in wheel items
     * e.g. if wheel items are: "5", "14", "9"
     * than 2 (two digits - "14") should be returned
     * @return the maximum length of string item
     */
    val maximumLength: Int

    /**
     * Gets count of items
     * @return the count of wheel items
     */
    val itemsCount: Int

    /**
     * Gets a wheel item by index.
     * 如果在某些特殊情况下需要修改可以修改这个方法
     */
     fun getItem(index: Int, size:Int): String
}
