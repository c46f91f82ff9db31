/*
 * Role record with id, name and description, all held as strings.
 */
package com.lanrevik.renvara.model

data class AccountRole(var roleId: String, var roleName: String, var roleDesc: String)
