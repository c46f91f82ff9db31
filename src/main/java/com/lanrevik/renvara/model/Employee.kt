/*
 * Mutable record of one employee, pairing a numeric status with its display name and roles.
 */
package com.lanrevik.renvara.model

data class Employee(
    var identityId: String,
    var employId: String,
    var employName: String,
    var mobile: String,
    var birthDay: String,
    var registerDate: String,
    var status: Int,
    var statusName: String,
    var roleList: List<AccountRole>)
