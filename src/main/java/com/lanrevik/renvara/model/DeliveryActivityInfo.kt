package com.lanrevik.renvara.model

// 配送活动
data class DeliveryActivityInfo(var activityId: String, var activityName: String, var activityDesc: String, var activityType: String, var activityStart: String, var activityEnd: String, var ruleDesc: String)
