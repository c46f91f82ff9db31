/*
 * Carries one dictionary entry; Java serialization succeeds only when dictionaryValue is null or
 * itself serializable.
 */
package com.lanrevik.renvara.model

import java.io.Serializable

data class DictionaryNameEntity(
    val typeName: String,
    val dictionaryId: String,
    var dictionaryName: String?,
    val dictionaryValue: Any?,
    val displayNo: Int
) : Serializable
