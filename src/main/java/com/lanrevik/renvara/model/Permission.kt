/*
 * Permission is recursive: childs holds further Permission values, nested to any depth.
 */
package com.lanrevik.renvara.model

data class Permission(
        var id: Int,
        var parentId: Int,
        var code: String,
        var icon: String,
        var name: String,
        var route: String,
        var type: String,
        var childs: List<Permission>)
