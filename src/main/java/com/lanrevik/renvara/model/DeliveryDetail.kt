/*
 * Holds a flat record of delivery values with no logic of its own; every property is a non-null
 * var, so callers must supply all values at construction and may change them later.
 */
package com.lanrevik.renvara.model

/**
 * The generated equals and hashCode read current property values, so changing a field after using
 * an instance as a hash map key breaks its lookup.
 */
data class DeliveryDetail(
  var deliveryTimeType: String,
  var expectedArrivedTime: String,
  var displayTime: Boolean,
  var expectedArrivedTimeStr: String,
  var deliveryReallyAmount: Double,
  var deliveryDiscountAmount: Double,
  var deliveryOriginAmount: Double,
  var deliveryAmountDesc: String,
  var deliveryDiscountDesc: String,
  var activeId: String,
  var activeRuleDesc: String,
  var deliveryTemplateId: Long,
  var deliveryTemplateDesc: String,
  var activityInfo: DeliveryActivityInfo,
  var freeDelivery: Boolean,
  var freeDeliveryDesc: String,
  var fee: Double,
  var addFee: Double,
  var timeType: String,
  var sendType: String,
  var deliverySubdivideType: String,
  var carrierName: String,
  var bindRoute: String,
  var startBusTime: String,
  var busPhone: String,
  var specialHit: String,
  var checkFlowingNo: String

)
