/*
 * Models a delivery option holding a mutable list of DeliveryTemplate items; only amount and
 * differenceAmount have no defaults, so every caller must pass them.
 */
package com.lanrevik.renvara.model

data class DeliveryWay(
    var sort : Int = 0,
    var icon : String = "",
    var templateItem : MutableList<DeliveryTemplate> = mutableListOf(),
    var deliveryName : String = "",
    var amount : String,
    var expectedTime : String = "",
    var deliveryTime: String = "",
    var deliveryType : Int = 0,
    var status : Int = 0,
    var differenceAmount : String
)
