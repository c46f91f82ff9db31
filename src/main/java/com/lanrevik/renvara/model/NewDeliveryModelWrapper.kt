/*
 * Wraps a mutable list of NewDeliveryTimeDetail, empty unless one is passed.
 */
package com.lanrevik.renvara.model

data class NewDeliveryModelWrapper(var deliveryTimeDetail: MutableList<NewDeliveryTimeDetail> = arrayListOf())
