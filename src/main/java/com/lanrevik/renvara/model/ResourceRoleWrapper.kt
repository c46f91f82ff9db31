/*
 * Pairs a list of ResourceRole objects with a list of plain strings.
 */
package com.lanrevik.renvara.model

data class ResourceRoleWrapper(
        var haveRoleList: List<ResourceRole>,
        var validateRoleList: List<String>
)
