/*
 * Holds a group name, a sort key and its items, all empty by default.
 */
package com.lanrevik.renvara.model

data class CarFitHotModel(
        var GroupName: String = "",
        var SortNo: String = "",
        var GroupItems: Array<String> = emptyArray()
)
