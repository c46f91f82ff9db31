/*
 * Mutable employee summary: id, a status held as text, and roles.
 */
package com.lanrevik.renvara.model

data class EmployeeInfo(
    var employId: String,
    var status: String,
    var roleList: List<AccountRole>
)
