/*
 * Callback contract with separate methods for cancelling and for merging.
 */
package com.lanrevik.renvara.fragment

interface OrderMergeListener{
    fun onCancel()
    fun onMerge()
}
