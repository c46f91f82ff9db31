/*
 * One page of employees, with current index, next-page flag, and page and total counts.
 */
package com.lanrevik.renvara.model

data class EmployeeListResult(
    var currentIndex: Int,
    var hasNext: Boolean,
    var pageCount: Int,
    var results: List<Employee>,
    var total: Int
)
