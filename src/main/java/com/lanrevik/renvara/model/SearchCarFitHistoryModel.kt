/*
 * Holds one saved search-history record as an immutable value; no field has a default, so every
 * value, including the removal flag, must be supplied at construction.
 */
package com.lanrevik.renvara.model

data class SearchCarFitHistoryModel (
    val IID: Int,
    //前缩码
    val Tid: String,
    //年份
    val Nian:String,
    //排量
    val PaiLiang: String,
    val VehicleId: String,
    val VehicleName: String,
    val LoginUserId: String,
    val ChejianId: String,
    //车架号
    val VinCode: String,
    //搜索类型
    val HistoryType: Int,
    //搜索关键字
    val SearchKeyword: String,
    //创建时间
    val CreateDate: String,
    //是否删除
    val IsRemove: Int
)
