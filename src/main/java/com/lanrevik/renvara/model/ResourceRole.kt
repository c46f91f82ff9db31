/*
 * Holds a role's code and type strings with an integer id.
 */
package com.lanrevik.renvara.model

data class ResourceRole(
        var code: String,
        var id: Int,
        var type: String)
