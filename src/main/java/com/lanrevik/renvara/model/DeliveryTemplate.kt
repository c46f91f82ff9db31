/*
 * Holds a delivery template's fields as mutable data, with amount kept as text rather than a
 * number.
 */
package com.lanrevik.renvara.model

data class DeliveryTemplate(
    var templateID: String = "",
    var postTips: String = "",
    var amount : String,
    var status : Int,
    var isPost : Int,
    var displayOrder : Int,
    var notes : String
)
