/*
 * Success and failure callbacks, an optional onMerge with an empty default, and order-type
 * constants.
 */
package com.lanrevik.renvara.fragment

interface OrderTypeListener{
    fun onSuccess()

    fun onFail(errorMsg: String)


    fun onMerge(totalMoney: String) {
    }

    companion object {
        const val INQUIRY = 2
        const val NORMAL = 1
        const val ORDERTYPE = "ordertype"

    }

}
