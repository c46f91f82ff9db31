/*
 * Pairs a deliveryTimeType string with a mutable DeliveryDetail list, empty by default.
 */
package com.lanrevik.renvara.model

data class NewDeliveryTimeDetail(var deliveryTimeType: String,
                                 var deliveryDetailList: MutableList<DeliveryDetail> = arrayListOf())
