/*
 * Holds two token strings alongside a list of Permission values.
 */
package com.lanrevik.renvara.model

data class LoginResult(
        var token: String,
        var tokenV2: String,
        var permissions: List<Permission>)
