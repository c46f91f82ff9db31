/*
 * Pairs an account's IdentityInfo with its EmployeeInfo; both fields can be reassigned.
 */
package com.lanrevik.renvara.model

data class AccountInfo(var identityInfo: IdentityInfo, var employInfo: EmployeeInfo)
